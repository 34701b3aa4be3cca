/*
 * Paints its text in bold 22 point type, centred horizontally. The baseline is placed at (height -
 * line height) / 2; for example, a 100 pixel panel with a 28 pixel line puts the baseline at 36.
 */
package de.miteno.pcmodul.gui;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

public class NewsPanel extends JPanel 
{
	private static final long serialVersionUID = 1L;
	@Override
	protected void paintComponent(Graphics g) 
	{
		super.paintComponent(g);
		Font f = getFont();
		f = new Font(f.getName(), Font.BOLD, 22);
		g.setFont(f);
		float len = TextMeasure.len(mText, getFontMetrics(f));
		g.drawString(mText, (int)((getWidth() - len)/2F), (getHeight() - TextMeasure.hig(getFontMetrics(f)))/2);
	}
	public void setText(String t) 
	{
		// Repainting at once makes the new text show without any other trigger.
		mText  = t;
		repaint();
	}
	/**
	 * Starts empty, so a paint before setText draws nothing.
	 */
	private String mText = "";
}
