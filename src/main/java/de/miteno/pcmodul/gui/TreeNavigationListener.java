/*
 * Callback for tree selections, either a DataItem component or a general Treenode.
 */
package de.miteno.pcmodul.gui;

import de.miteno.baggersoftware.db.data_items.DataItem;


public interface TreeNavigationListener 
{
	public void componentSelected(DataItem object);
	public void commonTreenodeSelected(Treenode object);
}
