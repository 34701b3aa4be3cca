/*
 * Holds static paint settings shared by views. init builds bold 14 point Arial metrics once, from
 * the first Graphics it receives; width measurements rely on them afterwards.
 */
package de.miteno.pcmodul.gui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class QPS 
{
	public static FontMetrics pStandartBold;
	public static int errorColor;
	public static int rubberLineColor;
	
	static void init(Graphics g) 
	{
		// The flag makes later calls no-ops, so the metrics stay those of the first Graphics.
		if(inited)
			return;
		inited  = true;
		Font pStandardBoldFont = new Font("Arial", Font.BOLD, 14);
		pStandartBold = g.getFontMetrics(pStandardBoldFont);
	}
	private static boolean inited = false;
}
