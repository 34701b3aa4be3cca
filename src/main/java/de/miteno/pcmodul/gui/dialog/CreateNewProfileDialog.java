package de.miteno.pcmodul.gui.dialog;

import de.miteno.pcmodul.model.NewProfileListener;

import javax.swing.JTextField;

/**
 * Asks for station and draftsman of a new Querprofil in the Strecke; OK hands them to the listener
 * when the station parses.
 */
public class CreateNewProfileDialog extends QuestionDialog {

	private static final long serialVersionUID = 1L;
	private final NewProfileListener listener;
	private final JTextField mStation;
	private final JTextField mDraftsman;

	public CreateNewProfileDialog(String streckenname, NewProfileListener listener) {
		super("Neues Querprofil in " + streckenname, true);
		this.listener = listener;
		// The filter still lets "", "-" and "," through; these fail to parse in ok().
		mStation = addField("Station", DoubleTextFieldFactory.createFilteredField());
		mStation.setColumns(10);
		mDraftsman = addField("Zeichner", new JTextField(20));
		pack();
	}

	/**
	 * Reached with the listener only when the station parses; otherwise QuestionDialog drops the
	 * NumberFormatException and the dialog closes without creating anything.
	 */
	@Override
	void ok() {
		// Comma or dot are both accepted as decimal separator.
		double station = Double.parseDouble(mStation.getText().replace(',', '.'));
		listener.createNewProfile(station, mDraftsman.getText());
	}
}
