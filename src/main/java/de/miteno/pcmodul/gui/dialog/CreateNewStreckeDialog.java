package de.miteno.pcmodul.gui.dialog;

import de.miteno.pcmodul.model.listener.NewStreckeListener;

import javax.swing.JTextField;

/**
 * Asks for the name of a new Strecke; OK hands it to the listener.
 */
public class CreateNewStreckeDialog extends QuestionDialog {

	private static final long serialVersionUID = 1L;
	private final NewStreckeListener listener;
	private final JTextField mName;

	public CreateNewStreckeDialog(NewStreckeListener listener) {
		// true adds Abbrechen. Without fields that parse, OK always reaches the listener.
		super("Neue Strecke", true);
		this.listener = listener;
		mName = addField("Name", new JTextField(20));
		pack();
	}

	@Override
	void ok() {
		// The name goes to the listener as typed, even when it is empty.
		listener.newStrecke(mName.getText());
	}
}
