/*
 * Holds one cross-section profile: its data item, its document id, the project id looked up from
 * the database, and the line list loaded for that document, filled with the project's OZ items and
 * colors. Undo and redo change the document in the database and then swap in a freshly loaded line
 * list.
 */
package de.miteno.pcmodul.model;

import de.miteno.baggersoftware.db.data_items.LvItem;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckeModelDataItem;
import de.miteno.pcmodul.db.Bsdb;

import java.util.Vector;

/**
 * 
 * QuerprofilModel holds the data of a single Querprofil
 */
public class QuerprofilModel {
    private QuerprofilStreckeModelDataItem mProfil;
    private long mDocId=0;
    private long mProjId=0;
    QuerprofilLineList mPoints;
    
    
    
    public QuerprofilModel( QuerprofilStreckeModelDataItem d){
        mProfil=d;
        mDocId = d.docId;
        mProjId = Bsdb.d().projectId(mDocId);
        mPoints=new QuerprofilLineList(mDocId);
        loadColumnInfo();
    }
    
    private void loadColumnInfo() {
        Vector<LvItem> ozList = new Vector<LvItem>();
        mPoints.mColor.clear();
        Bsdb.d().getQOZList(mProjId, ozList, mPoints.mColor);
        for( LvItem i:ozList)
            mPoints.mOz.add(i);
    }

    public void undo() {
        Bsdb.d().undo(mDocId);
        reloadKeepCalcModus();
    }
    
    public void redo(){
        Bsdb.d().redo(mDocId);
        reloadKeepCalcModus();
    }
    /**
     * Keeps the calc mode across the reload; a list fetched earlier through querprofilLineList()
     * is still the old one.
     */
    private void reloadKeepCalcModus() {
        int calcModus = mPoints.mCalcModus;
        mPoints = new QuerprofilLineList(mDocId);
        mPoints.mCalcModus = calcModus;
        loadColumnInfo();
    }


    public QuerprofilStreckeModelDataItem profil(){return mProfil;}
    public long docId(){return mDocId;}
    public QuerprofilLineList querprofilLineList() { return mPoints; }
}
