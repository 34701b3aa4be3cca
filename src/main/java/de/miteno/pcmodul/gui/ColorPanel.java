/*
 * Swing panel with a colour swatch on the left and a text label beside it, both placed by fixed
 * bounds.
 */
package de.miteno.pcmodul.gui;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ColorPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	public JPanel panel;
	JLabel lblNewLabel ;

	/**
	 * The int is used as packed RGB for the swatch, and the label shows oz and kt separated by two
	 * spaces.
	 */
	public ColorPanel(String oz, String kt, int col) {
		this();
		lblNewLabel.setText(oz + "  " + kt);
		panel.setBackground(new Color(col));

	}
	
	
	public ColorPanel() {
		// With a null layout, the hard-coded bounds below are the only thing that positions the
		// two children.
		setLayout(null);
		
		panel = new JPanel();
		panel.setBackground(Color.LIGHT_GRAY);
		panel.setBounds(0, 0, 126, 20);
		add(panel);
		
		  lblNewLabel = new JLabel("New label");
		lblNewLabel.setBounds(132, 0, 318, 20);
		add(lblNewLabel);
	}
}
