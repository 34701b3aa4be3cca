/*
 * Thin wrappers that return a string's pixel width and a font's line height.
 */
package de.miteno.pcmodul.gui;

import java.awt.FontMetrics;

public class TextMeasure 
{
	public static float len(String s, FontMetrics fm)
	{
		return fm.stringWidth(s);
	}
	public static int hig(FontMetrics fm) 
	{
		return fm.getHeight();
	}
}
