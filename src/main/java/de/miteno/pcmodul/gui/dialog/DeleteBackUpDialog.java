package de.miteno.pcmodul.gui.dialog;

import de.miteno.pcmodul.db.PCModDB;

import java.awt.event.ActionListener;

/**
 * Asks before the backup with this uuid is deleted; OK tells the listener.
 */
public class DeleteBackUpDialog extends QuestionDialog {

	private static final long serialVersionUID = 1L;

	public DeleteBackUpDialog(ActionListener listener, String uuid) {
		// The listener gets the action command "OK".
		super("Datensicherung löschen", listener, "OK");
		// The backup is named by its toString(), as in the info panel.
		addLine("Soll die Datensicherung vom " + PCModDB.d().backup(uuid) + " gelöscht werden?");
		pack();
	}
}
