/*
 * Base of the modal question dialogs. The constructor builds a grid panel, which addLine and
 * addField fill row by row, and a right-aligned button row where OK comes first and is the default
 * button. OK first disposes the dialog and then runs ok(). The default ok() calls tell(), which
 * needs the listener and command from the three-argument constructor. Dialogs built with the
 * two-argument constructor override ok(). Subclasses add their rows and buttons and then call
 * pack().
 */
package de.miteno.pcmodul.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog with lines of text or labelled fields above OK and Abbrechen. OK calls ok() and
 * closes; a value that does not parse closes it without a change. Abbrechen and Escape only close.
 */
abstract class QuestionDialog extends JDialog implements KeyListener {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private final JPanel buttonPane = new JPanel();
	/**
	 * Set only by the three-argument constructor, null otherwise.
	 */
	private ActionListener listener;
	private String command;
	/**
	 * Next free row of contentPanel, shared by addLine and addField.
	 */
	private int rows = 0;

	QuestionDialog(String title, ActionListener listener, String command) {
		// This path always shows Abbrechen.
		this(title, true);
		this.listener = listener;
		this.command = command;
	}

	QuestionDialog(String title, boolean cancel) {
		setTitle(title);
		setModal(true);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new GridBagLayout());

		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = addButton("OK", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Because dispose() runs first, the dialog is closed even when ok() throws. Only
				// NumberFormatException is caught, and any other exception still propagates.
				dispose();
				try {
					ok();
				} catch (NumberFormatException ex) {
				}
			}
		});
		// Enter pressed in a field triggers OK.
		getRootPane().setDefaultButton(okButton);
		if (cancel) {
			addButton("Abbrechen", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
		}
	}

	/**
	 * Tells the listener; dialogs with fields override it.
	 */
	void ok() {
		tell();
	}

	void tell() {
		// The event's source is the dialog itself, and its command is the one passed in the
		// constructor.
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
	}

	void addLine(String text) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = rows++;
		// Spans both the label column and the field column.
		gc.gridwidth = 2;
		contentPanel.add(new JLabel(text), gc);
	}

	<T extends Component> T addField(String label, T field) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = rows++;
		// Labels are right-aligned in column 0. Fields in column 1 take the extra width and fill
		// it, so they line up and stretch together.
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(2, 0, 2, 5);
		contentPanel.add(new JLabel(label), gc);
		gc.gridx = 1;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		contentPanel.add(field, gc);
		// Each field and button listens for keys itself, so Escape is seen only while one of them
		// has the focus.
		field.addKeyListener(this);
		return field;
	}

	JButton addButton(String text, ActionListener l) {
		JButton b = new JButton(text);
		b.addActionListener(l);
		b.addKeyListener(this);
		buttonPane.add(b);
		return b;
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Escape only closes the dialog. Neither ok() nor tell() runs, as with Abbrechen.
		if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
			dispose();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}
