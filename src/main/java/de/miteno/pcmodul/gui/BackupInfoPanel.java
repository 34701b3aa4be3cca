/*
 * Shows one backup, read once from PCModDB by its uuid, as label and value rows, with a button
 * under the last row that stores the text area's current text as the backup's comment. addRow puts
 * each pair into the next grid row and advances row, and the button's constraints read row
 * afterwards. So the button must be added after every addRow call.
 */
package de.miteno.pcmodul.gui;

import de.miteno.pcmodul.db.PCModDB;
import de.miteno.pcmodul.db.data_items.BackupItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a backup: its date, the device it came from, its MD5 and its comment, which can be changed
 * and stored.
 */
public class BackupInfoPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Next free grid row. addRow uses it and then increments it, and the constructor reads it to
	 * place the button below the last row.
	 */
	private int row = 0;

	public BackupInfoPanel(final String uuid) {
		setLayout(new GridBagLayout());
		setBackground(Color.white);
		// The uuid must name a stored backup. backup() gives null for a deleted uuid (BackupTest
		// checks this), and bi.toString() would then throw.
		BackupItem bi = PCModDB.d().backup(uuid);

		addRow("Datum", new JLabel(bi.toString()));
		addRow("Mobilgerät", new JLabel(PCModDB.d().client(bi.client).clientName));
		addRow("MD5", new JLabel(bi.md5));
		final JTextArea comment = new JTextArea(bi.comment, 5, 30);
		comment.setLineWrap(true);
		addRow("Kommentar", new JScrollPane(comment));

		JButton save = new JButton("Kommentar speichern");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The text is read at click time, so whatever the area holds then is stored under
				// the uuid captured from the constructor.
				PCModDB.d().setUpdateComment(uuid, comment.getText());
			}
		});
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = row;
		// The button row takes all extra height, and FIRST_LINE_START keeps the button at its top
		// left. The rows above stay packed at the top.
		gc.weighty = 1.0;
		gc.anchor = GridBagConstraints.FIRST_LINE_START;
		add(save, gc);
	}

	private void addRow(String label, Component value) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = row++;
		gc.insets = new Insets(5, 5, 5, 5);
		gc.anchor = GridBagConstraints.FIRST_LINE_END;
		add(new JLabel(label), gc);
		gc.gridx = 1;
		// Only the value column gets the extra width. Labels keep their size and sit right-aligned
		// next to their value.
		gc.weightx = 1.0;
		gc.anchor = GridBagConstraints.FIRST_LINE_START;
		add(value, gc);
	}
}
