package de.miteno.pcmodul.gui.dialog;

/**
 * Tells that the app on the device is too old for backup and restore through the PC module; with a
 * backup path it names the file so it can be copied by hand.
 */
public class RestoreInsufficientVersionAlert extends QuestionDialog {

	private static final long serialVersionUID = 1L;

	public RestoreInsufficientVersionAlert(String backupPath) {
		// false leaves only OK. This dialog has no listener, so ok() below does nothing.
		super("Baggersoftware PC-Modul", false);
		addLine("Die Baggersoftware auf dem Mobilgerät ist zu alt");
		addLine("für Datensicherung und Wiederherstellung über das PC-Modul.");
		// Without a path, the lines about copying by hand are left out.
		if (backupPath != null) {
			addLine("Die Datensicherung liegt unter");
			addLine(backupPath);
			addLine("und kann von Hand auf das Mobilgerät kopiert werden.");
		}
		pack();
	}

	@Override
	void ok() {
	}
}
