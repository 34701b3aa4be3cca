/*
 * Turns tree selection changes into actions. When the selected node's user object is a
 * QuerprofilStreckeModelDataItem, its document id is sent as a QUERPROFIL request, but only when
 * the event reports the path as added. The navigation listener is then told of the selection
 * either way. Path components that are not a Treenode are ignored.
 */
package de.miteno.pcmodul.controller;

import de.miteno.baggersoftware.db.data_items.DataItem;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckeModelDataItem;
import de.miteno.pcmodul.communication.Commands;
import de.miteno.pcmodul.gui.TreeNavigationListener;
import de.miteno.pcmodul.gui.Treenode;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TreeListener implements TreeSelectionListener {
	private TreeNavigationListener treeNavigationListener;
	
	public TreeListener(TreeNavigationListener l) {
		treeNavigationListener = l;
	}
	public void valueChanged(TreeSelectionEvent event) {
		if(event.getPath().getLastPathComponent() instanceof Treenode) {
			Treenode tn = (Treenode)event.getPath().getLastPathComponent();
			if(tn.getUserObject() instanceof QuerprofilStreckeModelDataItem &&
					event.isAddedPath()) {
				long id = ((QuerprofilStreckeModelDataItem)tn.getUserObject()).docId();
				// The document id is sent as a decimal string with the QUERPROFIL request.
				CentralNetworkListener.instance().request(Commands.QUERPROFIL, Long.toString(id));
			}
			// This runs for added and removed paths alike, so the navigation listener also hears
			// about deselections.
			if(tn.getUserObject() instanceof DataItem) {
				treeNavigationListener.componentSelected((DataItem)tn.getUserObject());
			}
			else {
				treeNavigationListener.commonTreenodeSelected(tn);
			}
		}
		
	}
}
