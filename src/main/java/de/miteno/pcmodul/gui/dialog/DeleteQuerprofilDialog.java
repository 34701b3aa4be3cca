package de.miteno.pcmodul.gui.dialog;

import de.miteno.pcmodul.controller.MainWinController;

import java.awt.event.ActionListener;

/**
 * Asks before a Querprofil is deleted; OK tells the listener with MainWinController.DELETEQUERPROFIL.
 */
public class DeleteQuerprofilDialog extends QuestionDialog {

	private static final long serialVersionUID = 1L;

	public DeleteQuerprofilDialog(ActionListener listener) {
		// The listener gets MainWinController.DELETEQUERPROFIL as the action command.
		super("Querprofil löschen", listener, MainWinController.DELETEQUERPROFIL);
		addLine("Soll das Querprofil gelöscht werden?");
		pack();
	}
}
