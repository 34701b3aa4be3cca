package de.miteno.pcmodul.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class AboutDialog extends JDialog implements KeyListener {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private static final String PCMODUL = "Baggersoftware PC-Modul";
	
	

	/**
	 * Create the dialog.
	 */
	public AboutDialog() {
		setTitle(PCMODUL);

		Component verticalGlue;
		setModal(true);
		setBounds(100, 100, 280, 200);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Zero rows and one column give each added component its own equal-height row, so the glue
		// at top and bottom takes whole rows that pad the three labels.
		contentPanel.setLayout(new GridLayout(0, 1, 0, 0));
		
		 verticalGlue = Box.createVerticalGlue();
		contentPanel.add(verticalGlue);
		
		JLabel lblNewLabel = new JLabel(PCMODUL);
		lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		contentPanel.add(lblNewLabel);
		
		String s =  "Version 3\n";
		
		JLabel lblNewLabel_1 = new JLabel(s);
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		contentPanel.add(lblNewLabel_1);
		
		
	    
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		
		
		String actualYear = "";
		if(!sdf.format(Calendar.getInstance().getTime()).equals("2020"))
		{
			actualYear = " - " + sdf.format(Calendar.getInstance().getTime()) ;
		}
		s = "© 2020" + actualYear + " Erika Muster";
		
		JLabel lblNewLabel_2 = new JLabel(s);
		lblNewLabel_2.setHorizontalAlignment(SwingConstants.CENTER);
		contentPanel.add(lblNewLabel_2);
		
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
		// Only the button gets this key listener, so Escape closes the dialog only while OK has
		// keyboard focus.
		okButton.addKeyListener(this);
		buttonPane.add(okButton);
		// As default button, OK also answers Enter and so disposes the dialog.
		getRootPane().setDefaultButton(okButton);
		
		
		
		
	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}

	@Override
	public void keyPressed(KeyEvent e) {

		// Escape disposes the dialog just like OK. Other keys are ignored, as are keyTyped and
		// keyReleased.
		if(KeyEvent.VK_ESCAPE == e.getKeyCode())
		{
			dispose();
		}
		
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

}
