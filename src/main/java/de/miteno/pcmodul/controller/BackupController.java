/*
 * Deletes a backup's file under the backup path and its database entry, or asks the connected
 * device to restore it.
 */
package de.miteno.pcmodul.controller;

import de.miteno.pcmodul.communication.Commands;
import de.miteno.pcmodul.db.PCModDB;
import de.miteno.pcmodul.log.Logger;

import java.io.File;

/**
 * Controller für die Backups.
 */
public class BackupController {

    public static void removeBackup(String id){
	String path = Settings.backupPath() + id;
	File f = new File(path);
        // The result of delete is not checked, so the database entry is removed even if no file
        // existed.
        f.delete();
        PCModDB.d().removeBackup(id);
    }
    public static void restoreBackup(String id){
	Logger.log("Restore " + id);
	CentralNetworkListener.instance().request(Commands.RESTORE, id);
    }
}
