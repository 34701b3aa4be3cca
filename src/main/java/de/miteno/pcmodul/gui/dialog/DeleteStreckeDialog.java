package de.miteno.pcmodul.gui.dialog;

import java.awt.event.ActionListener;

/**
 * Asks before a Strecke with all its Querprofile is deleted; OK tells the listener.
 */
public class DeleteStreckeDialog extends QuestionDialog {

	private static final long serialVersionUID = 1L;

	public DeleteStreckeDialog(ActionListener listener) {
		// The listener gets "OK"; the caller does the deleting.
		super("Strecke löschen", listener, "OK");
		addLine("Soll die Strecke mit allen Querprofilen gelöscht werden?");
		pack();
	}
}
