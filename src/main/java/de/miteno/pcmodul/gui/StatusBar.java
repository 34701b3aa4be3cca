/*
 * Shows a text label, a spacer and a progress bar in one row. As a ConnectionListener it shows the
 * text of STATUSBAR events. Progress only moves forward, except for an explicit reset to 0.
 */
package de.miteno.pcmodul.gui;

import de.miteno.pcmodul.model.listener.ConnectionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class StatusBar extends JPanel implements ConnectionListener
{
	private static final long serialVersionUID = 1L;
	JLabel lblNewLabel;
	JProgressBar progressBar;
	public StatusBar() 
	{
		setLayout(new GridLayout(1, 0, 0, 0));
		
		lblNewLabel = new JLabel("");
		lblNewLabel.setBackground(Color.LIGHT_GRAY);
		add(lblNewLabel);
		
		Component horizontalStrut = Box.createHorizontalStrut(20);
		add(horizontalStrut);
		
		progressBar = new JProgressBar();
		add(progressBar);
	}
	@Override
	public void connectionState(boolean state) 
	{
	}
	
	@Override
	public void connectionState(Task state) 
	{
		// Events with any other task value are ignored.
		if (state.task == Task.STATUSBAR)
		{
			lblNewLabel.setText(state.data);
		}		
	}
	public void setProgress(int percent) 
	{
		// 0 always resets the bar, and any higher value advances it. Lower values are ignored: at
		// 40, setProgress(30) changes nothing.
		if(percent == 0 || (percent > progress()))
			progressBar.setValue(percent);
	}
	private int progress() 
	{
		// Converts the bar's 0.0 to 1.0 completion fraction to a whole percent, rounding down.
		return (int) (progressBar.getPercentComplete() * 100);
	}
	public void setProgressString(String s) 
	{
		progressBar.setString(s);		
	}
}
