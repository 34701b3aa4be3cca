/*
 * Keeps a Swing tree whose root holds a backup node, which updateBackUpData inserts first, and a
 * client node that setProjectData builds from a JSON array of projects. Each project node gets a
 * Querprofile node whose first child is a "Leistungen" node of color entries, followed by one node
 * per Strecke with its profile nodes. Both rebuilds find the old subtree by the type of its user
 * object, remove it and attach a fresh one. The versions array passed to setProjectData is kept,
 * and clientVersion() reads its first entry.
 */
package de.miteno.pcmodul.model;

import de.miteno.baggersoftware.db.data_items.ProjectData;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckeModelDataItem;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckenModelDataItem;
import de.miteno.pcmodul.db.PCModDB;
import de.miteno.pcmodul.db.data_items.BackupItem;
import de.miteno.pcmodul.db.data_items.ClientItem;
import de.miteno.pcmodul.gui.TreeNavigationListener;
import de.miteno.pcmodul.gui.Treenode;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectTreeModel extends DefaultTreeModel {
    
    
    private static final long serialVersionUID = 1L;
    public static final String QuerprofileLabel = "Querprofile";

    public ProjectTreeModel( TreeNavigationListener treeNavigationListener) {
        super(new Treenode("root"));
        this.treeNavigationListener = treeNavigationListener;
        // Holds -1 until setProjectData supplies the real versions.
        clientVersion = new int[]{-1};
    }

    TreeNavigationListener treeNavigationListener;
    private int[] clientVersion;


    public void setProjectData(JSONArray data, String clientName, int[] versions) {
        // remove the old state
        
    	for( int i=0; i<((DefaultMutableTreeNode)getRoot()).getChildCount(); i++)
    		if( ((DefaultMutableTreeNode)((DefaultMutableTreeNode)getRoot()).getChildAt(i)).getUserObject() instanceof ProjectUserObj ){
    			((DefaultMutableTreeNode)getRoot()).remove(i);
    			break;
    		}
        //
        // create the client node
        
        Treenode clientNode = new Treenode( new ProjectUserObj( clientName ));
        // Keeps the caller's array itself, so clientVersion() sees later writes to it and throws
        // on an empty array.
        clientVersion = versions;
        
        //
        // Parse the JSON Data
        //
        ((DefaultMutableTreeNode)getRoot()).removeAllChildren();
        for (int i = 0; i < data.length(); i++) {
          JSONObject proj = data.getJSONObject(i);
          Treenode tproject = new Treenode( new ProjectData( proj));
          
          // Each project needs "qstrecken" with "id" and "data", plus a "color" array; org.json
          // throws JSONException when a key is missing.
          JSONObject qData = proj.getJSONObject("qstrecken");
          long projektQuerprofileDocId = qData.getLong("id");
          JSONArray strecken = qData.getJSONArray("data");
          JSONArray colors   = proj.getJSONArray("color");
          Treenode tQuerprofile = new Treenode( new QuerprofilProjectData(projektQuerprofileDocId));
          Treenode cNode = new Treenode("Leistungen");
          
          // Listeners go on the Querprofile, Leistungen, Strecke and profile nodes, but not on the
          // project or color nodes.
          tQuerprofile.setTreeNavigationListener(treeNavigationListener);
          cNode.setTreeNavigationListener(treeNavigationListener);

          
          for( int j=0; j<colors.length(); j++){
              String oz = ((JSONObject)colors.get(j)).getString("oz");
              String kt = ((JSONObject)colors.get(j)).getString("text");
              int color = ((JSONObject)colors.get(j)).getInt("data");
              
              cNode.add(new Treenode( new ColorData(oz, kt, color)));
          }
          tQuerprofile.add(cNode);
          // For example, two colors and one Strecke with three profiles give a Leistungen node
          // with two leaves, then one Strecke node with three leaves.
          for( int j=0; j<strecken.length(); j++){
              QuerprofilStreckenModelDataItem qi = new QuerprofilStreckenModelDataItem( (JSONObject)strecken.get(j) );
              Treenode tqprofilstrecken = new Treenode(qi);
              tqprofilstrecken.setTreeNavigationListener(treeNavigationListener);
              JSONArray profile = ((JSONObject)strecken.get(j)).getJSONArray("data");
              for( int k=0; k<profile.length(); k++ ){
                  QuerprofilStreckeModelDataItem strMod = new QuerprofilStreckeModelDataItem( (JSONObject)profile.get(k));
                  Treenode gnode = new Treenode( strMod);
                  gnode.setTreeNavigationListener(treeNavigationListener);
                  tqprofilstrecken.add(gnode);                   
              }
              tQuerprofile.add(tqprofilstrecken);
          }
          tproject.add(tQuerprofile);
          clientNode.add(tproject);
        }
        
        ((DefaultMutableTreeNode)getRoot()).add(clientNode);
        // Fires a structure change so attached views redraw the rebuilt tree.
        reload();
    }
    
    public static class ColorData{
        public String         oz;
        public String         kt;
        public int            color;
        
        ColorData(String oz, String kt, int col){
            this.oz = oz;
            this.kt = kt;
            this.color=col;
        }
        /**
         * The tree shows the oz value as the node label.
         */
        public String toString(){
            return oz;
        }
    }
    
    /**
     * Carries the Querprofile document id while always rendering as the fixed label.
     */
    public static class QuerprofilProjectData{
        public long docId;
        QuerprofilProjectData( long docId ){
            this.docId = docId;
        }
        public String toString(){
            return QuerprofileLabel;
        }
    }

    /**
     * Labels the backup node and marks it for the instanceof lookup in updateBackUpData.
     */
    private static class BackupUserObj{
    	@Override
		public String toString() {
			return "Datensicherung";
		}
    }

    private static class ProjectUserObj{
    	String projectName = "";
    	public ProjectUserObj( String n ){
    		projectName = n;
    	}
    	@Override
		public String toString() {
			return projectName;
		}
    }

	/**
	 * Datensicherung im Model ersetzen
	 */
	public void updateBackUpData() {
		Vector<ClientItem> cis = PCModDB.d().clients();
		
		// Drops the earlier backup node, first match only, before a fresh one is built.
		for( int i=0; i<((DefaultMutableTreeNode)getRoot()).getChildCount(); i++){
			if( ((Treenode)((DefaultMutableTreeNode)getRoot()).getChildAt(i)).getUserObject() instanceof BackupUserObj ){
				((DefaultMutableTreeNode)getRoot()).remove(i);
				break;
			}
		}
		
		// Gives the backup node one child per client from the database, each holding that client's
		// backups.
		Treenode backupNode = new Treenode(new BackupUserObj());
		for( ClientItem ci : cis){
			Treenode ciNode = new Treenode(ci);
			Vector<BackupItem> bus = PCModDB.d().backups(ci.id);
			for( BackupItem bu : bus )
				ciNode.add(new Treenode(bu));
			backupNode.add(ciNode);
		}
		
		((DefaultMutableTreeNode)getRoot()).insert(backupNode, 0);
	}

	/**
	 * Returns the first version entry, which is -1 before any project data is set.
	 */
	public Integer clientVersion() {
		return clientVersion[0];
	}
}
