/*
 * Draws the band column of a cross-section view: a row per band with its name and separating
 * lines, point labels rotated upright inside each band, and a hit test that maps a mouse position
 * to a band index. The private paint method caches font metrics from a new Canvas in the static
 * fontMetrics field. bandClicked measures band names with those cached metrics, so a paint call
 * must come before any hit test. Before drawing, nicePointLabeling removes duplicate point labels,
 * sorts them and pushes them apart, changing the passed vectors in place.
 */
package de.miteno.pcmodul.gui;

import de.miteno.baggersoftware.db.data_items.Band;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Vector;

public class BandNamePainter {

	/**
	 * for printing aligned labeled points
	 */
	public static void printBandText (
		final Graphics g,
		Vector<Vector<QuerprofilView.PointLabeling>> pointlabeling,
		double paintHorizont,
		double bandWidth
	) {
		// The colour is set here because the private overload draws with whatever colour the
		// Graphics already holds.
		g.setColor(Color.black);
		printBandText(g, pointlabeling, paintHorizont, bandWidth, false);
	}

	/**
	 * Gibt zurück, ob und welches Band gedrückt wurde.
	 */
	public static int bandClicked(
		float x,
		float y,
		Vector<Band> bands,
		float xOrigin,
		float yOrigin,
		float bandHeight
	) {
		// Mausposition x: zwischen "left" und "right"?
		float bandTextSpace = space(bands);
		// Names are measured with the metrics cached by the last paint call. The text width is
		// never negative, so the column spans the text width plus one band height. For example, a
		// width of 60, bandHeight 20 and xOrigin 200 accept x strictly between 120 and 200.
		float left = xOrigin
			- Math.max(bandTextSpace + bandHeight, bandHeight);
		if ((x > left) && (x < xOrigin)) {
			// Band an Position y?
			for (int i = 0; i < bands.size(); i++) {
				float top = yOrigin + i * bandHeight;
				float bottom = yOrigin + (i + 1) * bandHeight;
				// The comparisons are strict, so a click exactly on a separating line hits no band
				// and ends in -1, as does a y outside every row.
				if ((y > top) && (y < bottom)) {
					return i;
				}
			}
			return -1;
		} else
			return -1;
	}

	private static FontMetrics fontMetrics;

	private static void printBandText(
		final Graphics g,
		Vector<Vector<QuerprofilView.PointLabeling>> pointlabeling,
		double paintHorizont,
		double bandWidth,
		boolean pdf
	) {
		// 90° drehen
		Graphics2D g2 = (Graphics2D) g;

		// Labels are cleaned up first, so the desiredX values read below are already spread apart.
		nicePointLabeling
			(pointlabeling, g.getFontMetrics());

		for (int i = 0; i < pointlabeling.size(); i++) {
			for (int j = 0; j < pointlabeling.elementAt(i).size(); j++) {
				float tw = TextMeasure.len ((pointlabeling.elementAt(i)
					.elementAt(j)).label
					, g.getFontMetrics());
				int x = (pointlabeling.elementAt(i)
					.elementAt(j)).desiredX;

				// The text is rotated -90° about its start point, so it runs upward from y. Adding
				// its length tw puts its upper end 4 pixels below the top of band i, which is
				// paintHorizont + i * bandWidth.
				int y = (int) (paintHorizont + i * bandWidth + tw + 4);
				g2.rotate(-Math.PI / 2, x, y);
				g2.drawString((pointlabeling.elementAt(i)
					.elementAt(j)).label, x, y);
				// Rotating back about the same point restores the transform, so each label starts
				// from an unrotated Graphics.
				g2.rotate(Math.PI / 2, x, y);
			}
		}
	}

	/**
	 * Malt die Achsen, die Bandachse und die Bänder für die Plotdatei.
	 */
	public static void paint(
		final Graphics g,
		Vector<Band> bands,
		float xOrigin,
		float yOrigin,
		float bandHeight,
		float right,
		float width,
		float height
	) {
		// The private overload locks each band while drawing it; moving() is then called on every
		// band after all of them are drawn.
		paint(g,
			bands, xOrigin, yOrigin, bandHeight, right, false);

		for (int i = 0; i < bands.size(); i++) {
			bands.elementAt(i).moving();
		}
	}

	private static void paint(
		final Graphics g,
		Vector<Band> bands,
		float xOrigin,
		float yOrigin,
		float bandHeight,
		float right,
		boolean pdf
	) {
		{
			// The metrics are taken from a throwaway Canvas for the current font and kept in the
			// static field for bandClicked, which has no Graphics of its own.
			final Canvas c = new Canvas();
			fontMetrics = c.getFontMetrics(g.getFontMetrics().getFont());
		}

		float bandTextSpace = space (bands, g);

		float bandh = TextMeasure.hig (g.getFontMetrics());

		// Centres the name vertically. With bandHeight 20 and a text height of 12, offs is 4, so
		// the baseline sits 4 pixels above the row's lower line.
		float offs = (bandHeight - bandh) / 2;

		// Von rechts nach links
		float left = xOrigin
			- Math.max(bandTextSpace + bandHeight, bandHeight);
		// For PDF output the column is narrowed by half a band height, but it is never narrower
		// than one band height.
		if (pdf)
			left =
				xOrigin
					- Math.max
						(bandTextSpace + bandHeight / 2, bandHeight);

		QuerprofilView.drawLine(g,
			left, yOrigin, right, yOrigin);

		// Each row gets its name and the line under it. Together with the top line and the closing
		// vertical line at left, this frames bands.size() rows.
		for (int i = 0; i < bands.size(); i++) {
			g.drawString
				((bands.elementAt(i)).name(),
					(int) (left + 3),
					(int) (yOrigin + (i + 1) * bandHeight - offs));
			QuerprofilView.drawLine(g,
				left,
				yOrigin + (i + 1) * bandHeight,
				right,
				yOrigin + (i + 1) * bandHeight);

			if (!pdf) {
				bands.elementAt(i).lock();
			}
		}
		QuerprofilView.drawLine(g,
			left, yOrigin, left, yOrigin + bands.size() * bandHeight);
	}

	/**
	 * 
	 * @param labelings point labels per band.
     * @param fm 
	 */
	static void nicePointLabeling
		(Vector<Vector<QuerprofilView.PointLabeling>> labelings
		, FontMetrics fm) {

		// remove same labels (at same points)
		for(Vector<QuerprofilView.PointLabeling> v : labelings)  {
															// The scan restarts after every removal, because
															// removing index i shifts the later elements and
															// would otherwise skip pairs.
															boolean found = true;
			while (found)
			{
				found = false;
				for (int i = 0; i < v.size (); i++)
				{
					for (int j = i + 1; j < v.size (); j++)
					{
						// In the last band, equal labels are merged regardless of position; in
						// every other band they are merged only when they also share desiredX.
						if
							(v.elementAt (i).label.equals
								(v.elementAt (j).label)

							&& 

								(   v == labelings.lastElement()

								||  v != labelings.lastElement()
								 && 
								 	v.elementAt (i).desiredX == 
								 	v.elementAt (j).desiredX
								)
							)
						{
							// remove one
							found = true;
							// Removes the earlier entry and keeps the later of the two equal ones.
							v.remove (i);
							break;
						}
					}
					if (found)
						break;
				}
			}
		}

		for (Vector<QuerprofilView.PointLabeling> v : labelings)
		{
			// Puts the labels into PointLabeling's natural order before neighbours are compared
			// below.
			Collections.sort (v); // sorted
		}

		// label distance
		final float h = 1 + TextMeasure.hig (fm);
		// push neighbouring labels apart until they are at least h apart
		for(Vector<QuerprofilView.PointLabeling> v : labelings)     {
			// Each round nudges every pair that is closer than h by one pixel each way, in a
			// forward and a backward pass, until no pair is too close. For example, with h 13 and
			// desiredX 100 and 105, the rounds give 98/107 and then 96/109 (a gap of 13), and the
			// loop stops.
			boolean ready = false;
			while (!ready)
			{
				ready = true;
				for (int i = 1; i < v.size (); i++)
				{
					if (v.elementAt (i).desiredX -
						v.elementAt (i - 1).desiredX < h)
					{
						ready = false;
						v.elementAt (i).desiredX++;
						v.elementAt(i - 1).desiredX--;
					}
				}
				// right to left
				for (int i = v.size() - 1; i > 0; i--)
				{
					if (v.elementAt (i).desiredX - 
						v.elementAt (i - 1).desiredX < h)
					{
						ready = false;
						v.elementAt (i).desiredX++;
						v.elementAt(i - 1).desiredX--;
					}
				}
			}
			// desiredX is an integer field, so the compound assignment truncates. With h 13 each
			// label moves right by 6, giving 102 and 115 in the example.
			for(QuerprofilView.PointLabeling pl : v) 
				pl.desiredX += h / 2;
		}
	} // pointlabeling

	/**
	 * Find the longest band name and return its width.
	 */
	private static float space (
		Vector<Band> bands,
		Graphics g
	) {
		// Returns 0 for an empty band list, which leaves the column one band height wide.
		float w = 0;
		for(Band b : bands) {
			w = Math.max(w, TextMeasure.len(b.name(), g.getFontMetrics()));
		}
		return w;
	}

	/**
	 * Same measure as the overload above, but it uses the statically cached metrics, so it depends
	 * on an earlier paint call.
	 */
	private static float space(Vector<Band> bands) {
		float w = 0;
		for(Band b : bands) {
			w = Math.max(w, TextMeasure.len(b.name(), fontMetrics));
		}
		return w;
	}
}
