/*
 * Builds a modal notice with the product name and a two-line message saying the software is
 * already running or a network resource is occupied; OK, Enter or Escape closes it.
 */
package de.miteno.pcmodul.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class AlreadyRunningDialog extends JDialog implements KeyListener {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private static final String PCMODUL = "Baggersoftware PC-Modul";
	
	

	/**
	 * Create the dialog.
	 */
	public AlreadyRunningDialog() {
		setTitle(PCMODUL);

		Component verticalGlue;
		setModal(true);
		setBounds(100, 100, 280, 200);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// One column of equal-height rows, with glue at both ends padding the three labels
		// vertically.
		contentPanel.setLayout(new GridLayout(0, 1, 0, 0));
		
		 verticalGlue = Box.createVerticalGlue();
		contentPanel.add(verticalGlue);
		
		JLabel lblNewLabel = new JLabel(PCMODUL);
		lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		contentPanel.add(lblNewLabel);
		
		String s =  "Software läuft bereits";
		
		JLabel lblNewLabel_1 = new JLabel(s);
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		contentPanel.add(lblNewLabel_1);
		
		s =  "oder Netzwerk Resource belegt";
		
		 // The label variable is reused, so the second message line becomes a separate row below
		 // the first.
		 lblNewLabel_1 = new JLabel(s);
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		contentPanel.add(lblNewLabel_1);
		
		 verticalGlue = Box.createVerticalGlue();
		contentPanel.add(verticalGlue);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Escape is handled only while OK has focus, since only the button gets this key listener.
		okButton.addKeyListener(this);
		buttonPane.add(okButton);
		// As default button, OK also answers Enter and disposes the dialog.
		getRootPane().setDefaultButton(okButton);
		
		
	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}

	@Override
	public void keyPressed(KeyEvent e) {

		// Keys other than Escape are ignored; disposing releases the dialog's window resources.
		if(KeyEvent.VK_ESCAPE == e.getKeyCode())
		{
			dispose();
		}
		
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

}
