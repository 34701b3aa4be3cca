package de.miteno.pcmodul.gui.dialog;

import de.miteno.pcmodul.db.PCModDB;

import java.awt.event.ActionListener;

/**
 * Asks before the backup with this uuid is installed on the device; OK tells the listener.
 */
public class RestoreBackupDialog extends QuestionDialog {

	private static final long serialVersionUID = 1L;

	public RestoreBackupDialog(ActionListener listener, String uuid) {
		// The listener gets "OK"; the caller starts the restore.
		super("Datensicherung installieren", listener, "OK");
		addLine("Soll die Datensicherung vom " + PCModDB.d().backup(uuid) + " installiert werden?");
		// Restoring replaces the data on the device.
		addLine("Die Daten auf dem Mobilgerät werden dabei ersetzt.");
		pack();
	}
}
