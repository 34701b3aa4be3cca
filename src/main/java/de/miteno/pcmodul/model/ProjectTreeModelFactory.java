package de.miteno.pcmodul.model;

/**
 * Receives a created ProjectTreeModel and requests to update
 * the backup list
 */
public interface ProjectTreeModelFactory {
	/**
	 * Hands over the built tree model.
	 */
	public void setProjectTreeModel(ProjectTreeModel model);
	/**
	 * Asks for the backup list to be refreshed.
	 */
	public void updateBackupList();
}
