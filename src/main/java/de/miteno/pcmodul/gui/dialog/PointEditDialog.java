/*
 * Modal dialog for editing one point's station and height and passing the parsed values to a
 * PointChangeListener. The three-argument constructor first runs the no-argument one to build the
 * layout, then fills the fields from the point and stores the listener. OK parses both fields and
 * reports them before closing, while Cancel and Escape close without reporting.
 */
package de.miteno.pcmodul.gui.dialog;

import de.miteno.baggersoftware.db.data_items.Point;
import de.miteno.pcmodul.model.CellContent;
import de.miteno.pcmodul.model.PointChangeListener;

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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PointEditDialog extends JDialog implements KeyListener {

	private static final long	serialVersionUID	= 1L;
	private final JPanel			contentPanel		= new JPanel();
	/**
	 * The station and height text fields are filled from Point.x and Point.y and read back on OK.
	 */
	private JTextField				mStation;
	private JTextField				mHoehe;
	/**
	 * Receives the new station and height; only the three-argument constructor sets it.
	 */
	private PointChangeListener pointChangeListener;
	/**
	 * Dialog height in pixels, applied by setSize after the fields are filled.
	 */
	private static final int hi = 170;

	/**
	 * Create the dialog.
	 */
	public PointEditDialog(Point p, String bandname, PointChangeListener changeListener)
	{
		// This call must come first, because mStation and mHoehe exist only after the no-argument
		// constructor has built them.
		this();
		setTitle(bandname);
		mStation.setText(CellContent.doubleToString(p.x));
		mHoehe.setText(CellContent.doubleToString(p.y));
		this.pointChangeListener = changeListener;
		// The dialog is never packed, so this call sets the size it opens with.
		setSize(280, hi);
	}

	/**
	 * Create the dialog.
	 */
	public PointEditDialog() {
		setModal(true);
		GridBagConstraints gbc_lblNewLabel;
		GridBagConstraints gbc_textField;
		GridBagConstraints gbc_lblNewLabel_1;
		GridBagConstraints gbc_textField_1;
		GridBagConstraints gbc_btnNewButton;
		// Collects the fields and buttons so the loop at the end can attach the Escape key
		// listener to each.
		Vector<Component> list = new Vector<>();
		
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Two real columns plus a filler. Column 1 has weight 1.0, so the text fields and button
		// stretch with the dialog width while column 0 keeps its label width.
		gbl_contentPanel.columnWidths = new int[] { 0, 0, 0 };
		gbl_contentPanel.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 1.0,
				Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		{
			JLabel lblNewLabel = new JLabel("Station ");
			gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 0;
			contentPanel.add(lblNewLabel, gbc_lblNewLabel);
		}
		{
			mStation =DoubleTextFieldFactory.createFilteredField();
			
			gbc_textField = new GridBagConstraints();
			gbc_textField.insets = new Insets(0, 0, 0, 0);
			gbc_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField.gridx = 1;
			gbc_textField.gridy = 0;
			contentPanel.add(mStation, gbc_textField);
			mStation.setColumns(10);
			list.add(mStation);
		}
		{
			JLabel lblNewLabel_1 = new JLabel("Höhe ");
			gbc_lblNewLabel_1 = new GridBagConstraints();
			gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_1.insets = new Insets(0, 0, 0, 0);
			gbc_lblNewLabel_1.gridx = 0;
			gbc_lblNewLabel_1.gridy = 1;
			contentPanel.add(lblNewLabel_1, gbc_lblNewLabel_1);
		}
		{
			mHoehe = DoubleTextFieldFactory.createFilteredField();
			gbc_textField_1 = new GridBagConstraints();
			gbc_textField_1.insets = new Insets(0, 0, 0, 0);
			gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField_1.gridx = 1;
			gbc_textField_1.gridy = 1;
			contentPanel.add(mHoehe, gbc_textField_1);
			mHoehe.setColumns(10);
			list.add(mHoehe);
		}
		{
			JButton btnNewButton = new JButton("Löschen");
			gbc_btnNewButton = new GridBagConstraints();
			gbc_btnNewButton.insets = new Insets(0, 0, 0, 0);
			gbc_btnNewButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_btnNewButton.gridx = 1;
			gbc_btnNewButton.gridy = 2;
			gbc_btnNewButton.gridwidth = 1;
			// Added to the list so that Escape also works while this button has focus.
			list.add(btnNewButton);
			contentPanel.add(btnNewButton, gbc_btnNewButton);

		}
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		{
			JButton okButton = new JButton("OK");
			buttonPane.add(okButton);
			getRootPane().setDefaultButton(okButton);
			list.add(okButton);
			okButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// check entries
					try
					{
					// Both fields accept a comma as decimal point, so "3,25" parses to 3.25. If
					// either fails, the listener is not called, yet the dialog still closes and
					// the edit is discarded.
					double s = Double.parseDouble(mStation.getText().replace(',', '.'));
					double h = Double.parseDouble(mHoehe.getText().replace(',', '.'));
					pointChangeListener.pointChanged(s, h);
					}
					catch(NumberFormatException ex)
					{
						
					}
					dispose();
				}
				
			});
		}
		{
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
				dispose();	
				}
				
			});
			buttonPane.add(cancelButton);
			list.add(cancelButton);
		}
		
		// Escape closes the dialog only while one of these components has focus, since the
		// listener is attached to them and not to the dialog.
		for (Component c : list) {
			c.addKeyListener(this);
		}
	}


	@Override
	public void keyTyped(KeyEvent e) {
		
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Other keys pass through untouched, and keyTyped and keyReleased do nothing.
		if(KeyEvent.VK_ESCAPE == e.getKeyCode())
		{
			dispose();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

}
