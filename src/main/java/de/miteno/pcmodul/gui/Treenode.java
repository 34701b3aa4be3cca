/*
 * Labels tree nodes from their data item and writes edits back through Bsdb.d(). setUserObject
 * keeps the existing item and changes its station or streckenname instead. A
 * QuerprofilStreckenModelDataItem node is the parent of QuerprofilStreckeModelDataItem nodes, and
 * sortAndStoreProfiles orders those children by station and saves each with its index. projectId
 * climbs the parents to the nearest ProjectData and gives -1 if there is none.
 */
package de.miteno.pcmodul.gui;

import de.miteno.baggersoftware.db.data_items.DataItem;
import de.miteno.baggersoftware.db.data_items.ProjectData;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckeModelDataItem;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckenModelDataItem;
import de.miteno.pcmodul.db.Bsdb;
import de.miteno.pcmodul.model.CellContent;

import javax.swing.tree.DefaultMutableTreeNode;

public class Treenode extends DefaultMutableTreeNode{

	private static final long serialVersionUID = 1L;
	/**
	 * Notified after a station edit; if null, the notice is skipped.
	 */
	private TreeNavigationListener treeNavigationListener;
	public Treenode(Object object) {
		super(object);
	}
	
	@Override
	public String toString() 
	{
		// A project text over 35 characters is replaced by the nick unless the nick is "default".
		// A 40-character text with nick "default" shows its first 35 characters.
		if(userObject instanceof ProjectData)
		{
			String pn = ((ProjectData) userObject).text;
	        if( pn.length() > 35 ) {
	            if(!((ProjectData) userObject).nick.equals("default"))
	            {
	                return ((ProjectData) userObject).nick;
	            }
	            return pn.substring( 0, 35 );
	        }
	        return ((ProjectData) userObject).text;
		}

		     
		 if(userObject instanceof QuerprofilStreckenModelDataItem)
			{
				return ((QuerprofilStreckenModelDataItem) userObject).streckenname;
			}
		 else if(userObject instanceof QuerprofilStreckeModelDataItem)
			{
				return CellContent.doubleToString(((QuerprofilStreckeModelDataItem) userObject).station, 3);
			}
			return super.toString();
	}
	
	@Override
	public void setUserObject(Object userObject) {
		if(getUserObject() instanceof QuerprofilStreckeModelDataItem)
		{
		try {
		// A comma counts as decimal point, so "12,5" gives 12.5. Text that still fails to parse is
		// ignored and changes nothing.
		double station = Double.parseDouble(userObject.toString().replace(",", "."));
		((QuerprofilStreckeModelDataItem) getUserObject()).station = station;
		((Treenode)this.getParent()).sortAndStoreProfiles();	
		if(treeNavigationListener != null)
		{
			treeNavigationListener.componentSelected((DataItem) getUserObject());
		}
		}
		catch(NumberFormatException ex)
		{
			
		}
		}
		// Here the argument must be a String, and the new name is saved at once.
		if(getUserObject() instanceof QuerprofilStreckenModelDataItem)
		{
			((QuerprofilStreckenModelDataItem) getUserObject()).streckenname = (String) userObject;
			Bsdb.d().updateStecke((QuerprofilStreckenModelDataItem) getUserObject());
			
		}
	}
	/**
	 * sort and store profiles  in directions
	 */
	public void sortAndStoreProfiles()
	{	
		// Each step does a forward compare of children i and i+1 and a backward compare of c-1-i
		// and c-2-i, swapping items that are out of ascending station order. Stations 3,1,2 become
		// 1,3,2 and then 1,2,3 in the first step.
		int c = this.getChildCount();
		if(this.getUserObject() instanceof QuerprofilStreckenModelDataItem)
		{	
			for (int i = 0; i < c-1; i++) {
				Treenode tn1 = (Treenode) this.getChildAt(i);
				Treenode tn2 = (Treenode) this.getChildAt(i+1);
				QuerprofilStreckeModelDataItem profil1 = (QuerprofilStreckeModelDataItem) tn1.getUserObject();
				QuerprofilStreckeModelDataItem profil2 = (QuerprofilStreckeModelDataItem) tn2.getUserObject();
				if(profil1.station > profil2.station)
				{
					QuerprofilStreckeModelDataItem pn = (QuerprofilStreckeModelDataItem) tn2.getUserObject();
					// Swaps through the field because the setUserObject override would parse the
					// item rather than store it; the node objects stay in place.
					tn2.userObject = tn1.userObject;
					tn1.userObject = pn;
					
				}
				tn1 = (Treenode) this.getChildAt(c-1-i);
				tn2 = (Treenode) this.getChildAt(c-2-i);
				profil1 = (QuerprofilStreckeModelDataItem) tn1.getUserObject();
				profil2 = (QuerprofilStreckeModelDataItem) tn2.getUserObject();
				if(profil1.station < profil2.station)
				{
					QuerprofilStreckeModelDataItem pn = (QuerprofilStreckeModelDataItem) tn2.getUserObject();
					tn2.userObject = tn1.userObject;
					tn1.userObject = pn;
					
				}
			}
		}
		// Saves each child with its child index as its stored position.
		long docId = ((QuerprofilStreckenModelDataItem) this.getUserObject()).docId;
		for (int i = 0; i < this.getChildCount(); i++) {
			Treenode tn  = (Treenode) this.getChildAt(i);
			Bsdb.d().addOrUpdateProfil((QuerprofilStreckeModelDataItem) tn.getUserObject(), docId, i);
			
		}
	}
/**
 * 
 * @return current projectid
 */
	public long projectId() {
		Treenode tn = this;
		while(tn != null)
		{
			if(tn.getUserObject() instanceof ProjectData)
			{
				return ((ProjectData) tn.getUserObject()).id;
			}
			else
			{
				tn = (Treenode) tn.getParent();
				
			}
		}
		return -1;
	}

	public void setTreeNavigationListener(TreeNavigationListener value) {
		treeNavigationListener = value ;
		
	}

}
