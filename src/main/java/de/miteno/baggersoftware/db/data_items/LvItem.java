/*
 * Describes one list view item with an oz string, a short text, a unit, a price and a selected
 * flag, plus a document id, position flag, string id and an attached object. JSON carries document
 * id, oz, text, price and unit, and the binary stream carries oz, text, unit, price and selected
 * in that order, so each form keeps only part of the state. Ordering and greatherThan compare oz
 * as plain strings.
 */
package de.miteno.baggersoftware.db.data_items;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * description of a ListView Item
 */
public class LvItem extends DataItem implements Comparable
{
    public LvItem() {
        mUnit = "";
    }
    /**
     * Items built from oz and short text start selected.
     */
    private LvItem(String oz, String kurztext) {
        this();
        mOz = oz;
        mKurzText = kurztext;
        mSelected = true;
    }
    /**
     * Every key is read strictly, so a missing oz, text, ep, unit or id throws.
     */
    public LvItem(JSONObject json) {
        this(json.getString(DataItem.ozKey), json.getString(DataItem.textKey));
        mEp = json.getFloat(DataItem.epKey);
        mUnit = json.getString(DataItem.unitKey);
        mDocId = json.getLong(DataItem.idKey);
    }

    // Member for marking Item as position
    public boolean pos() { return mPos; }

    public String id() { return mId; }

    public long docId() { return mDocId; }
    public void setDocId(long id) {
        mDocId = id;
    }

    public String oz() { return mOz; }
    public String kurzText() { return mKurzText; }
    public String unit() { return mUnit; }
    public float ep() { return mEp; }

    public boolean selected() { return mSelected; }
    public void setSelected(boolean noCalc) {
        mSelected = noCalc;
    }

	public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put(DataItem.idKey, Long.valueOf(mDocId));
        json.put(DataItem.ozKey, mOz);
        json.put(DataItem.textKey, mKurzText);
        json.put(DataItem.epKey, Float.valueOf(mEp));
        json.put(DataItem.unitKey, mUnit);
		return json;
	}

    /**
     * readFrom must read in exactly this order; document id, position flag, id and object are not
     * written.
     */
    public void writeTo(DataOutputStream dos) throws IOException {
        dos.writeUTF(mOz);
        dos.writeUTF(mKurzText);
        dos.writeUTF(mUnit);
        dos.writeFloat(mEp);
        dos.writeBoolean(mSelected);
    }

    public void readFrom(DataInputStream dis) throws IOException {
        mOz = dis.readUTF();
        mKurzText = dis.readUTF();
        mUnit = dis.readUTF();
        mEp = dis.readFloat();
        mSelected = dis.readBoolean();
    }

    /**
     * Compares strings, not numbers: "10" against "9" gives false, because "1" sorts before "9".
     */
    public boolean greatherThan(LvItem rhs) {
        return 0 < oz().compareTo(rhs.oz());
    }

    public String projectname;

    public void setmOz(String oz) { mOz = oz; }
    public void setKurzText(String kurzText) { mKurzText = kurzText; }
    public void setUnit(String unit) { mUnit = unit; }
    public void setEp(float ep) { mEp = ep; }
    public void setPos(boolean p) { mPos = p; }
    /**
     * Adds the "ID" prefix only when it is missing: "42" becomes "ID42", and "ID42" stays as it
     * is.
     */
    public void setId(String id) { mId = id.startsWith("ID") ? id : "ID" + id; }
    public void setObject(Object o) { mO = o; }
    public Object object() {
        return mO;
    }

    /**
     * Uses the raw Comparable, so comparing with anything other than an LvItem throws a
     * ClassCastException.
     */
    public int compareTo(Object another) {
        return oz().compareTo(((LvItem)another).oz());
    }
    private String mOz;
    private String mKurzText;
    private String mUnit;
    private float mEp;
    private boolean mSelected;
    private long mDocId;

    /**
     * Items count as positions unless setPos turns this off.
     */
    private boolean mPos = true;
    private String mId = "";
    private Object mO;
}
