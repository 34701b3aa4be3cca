/*
 * Draws a cross profile from a QuerprofilModel. It shows the bands of measured points as lines,
 * dropped verticals and slope extensions. Calculated point lists appear as translucent closed
 * areas or thick open lines. Value labels are collected for BandNamePainter. All scaling state
 * lives in static fields that paintComponent resets on each paint, in a fixed order: horizonte,
 * the extents, the canvas size, then the baseline. xval, yval and the PointLabeling constructor
 * read that state, so they give current results only while a paint is running.
 */
package de.miteno.pcmodul.gui;

import de.miteno.baggersoftware.db.data_items.Point;
import de.miteno.baggersoftware.model.querprofil.EllingPointList;
import de.miteno.pcmodul.model.CellContent;
import de.miteno.pcmodul.model.QuerprofilLineList;
import de.miteno.pcmodul.model.QuerprofilModel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.JPanel;

public class QuerprofilView extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * A label's text plus the pixel x where it should appear. Ordering by desiredX lets labels be
	 * sorted left to right.
	 */
	static class PointLabeling implements Comparable<Object>
	{
		/**
		 * Both the text and the position come from the same x value, which makes this a station
		 * label. It uses xval, so it reads the current paint's scaling.
		 */
		public PointLabeling(double val) 
		{
			label = CellContent.doubleToString(val);
			desiredX = (int) xval(val);
		}
		/**
		 * Labels a y value at a pixel x that the caller has already converted.
		 */
		public PointLabeling(double val, double x) 
		{
			label = CellContent.doubleToString(val);
			desiredX = (int) x;
		}

		String label;
		int desiredX;
		@Override
		public int compareTo(Object o) 
		{
			return desiredX - ((PointLabeling)o).desiredX;
		}
	}
	
	private QuerprofilModel model;

	public QuerprofilView() {
		super();
		setBackground(Color.white);
	}

	public QuerprofilView(LayoutManager arg0) {
		super(arg0);
		setBackground(Color.white);
	}

	public QuerprofilView(boolean arg0) {
		super(arg0);
		setBackground(Color.white);
	}

	public QuerprofilView(LayoutManager arg0, boolean arg1) {
		super(arg0, arg1);
		setBackground(Color.white);
	}
	
	@Override
	protected void paintComponent(Graphics g) 
	{
		super.paintComponent(g);
		QPS.init(g);
		QuerprofilLineList pl = model.querprofilLineList();
		// Must run before mH is reassigned below, because horizonte reads mH; it therefore sees
		// the previous paint's height, or 0 on the first paint.
		horizonte(pl);
		// The world extents come from the oli and ure corners. For example, oli = (0, 120) and ure
		// = (40, 100) give mW 40, mH 20 and an origin of (0, 100).
		mW = pl.ure[0] - pl.oli[0];
		mH = pl.oli[1] - pl.ure[1];
		xOrigin = pl.oli[0];
		yOrigin = pl.ure[1];
		canWidth = getWidth();
		canHeight = getHeight();
		// The baseline pixel row, where drop lines end and band labels are drawn.
		paintHorizont = (int)yval(mHorizont);
		paintLeft = (int)xval(mLeft);
		pointlabeling = new Vector<>();
		// Needs QPS.init above; otherwise pStandartBold would still be unset.
		bandWidth = TextMeasure.len("XXXXX.xxx", QPS.pStandartBold);
		Vector<PointLabeling> stationLabeling = new Vector<>();
		// Fills go first so that lines and markers are painted over them.
		envision(g, pl);
		for(int b=0;b<pl.count();b++)
		{
			Vector<Point> band = pl.band(b);
			// One label vector per band, added in band order, so index b matches the band indices
			// that epl.bands returns later.
			pointlabeling.add(new Vector<>());
			
			for(int i=0;i<band.size();i++)
			{
				markPoint(g, band.get(i));
				stationLabeling.add(new PointLabeling(band.get(i).x));
				pointlabeling.lastElement().add(new PointLabeling(band.get(i).y, xval(band.get(i).x)));
				// A vertical drops from every point to the baseline. It uses the current colour,
				// which the previous drawLine call may have left set.
				g.drawLine((int)xval(band.get(i).x), (int)yval(band.get(i).y), (int)xval(band.get(i).x), (int)paintHorizont);
				if(i>0)
				{
					// A segment joins each point to the one before it. It is drawn 4 pixels wide
					// in rubberLineColor when the later point's followingLineMark is onEdit, and
					// otherwise 1 pixel wide in black.
					if(band.get(i).followingLineMark == Point.Mark.onEdit)
						drawLine(g, xval(band.get(i-1).x), yval(band.get(i-1).y), xval(band.get(i).x), yval(band.get(i).y), QPS.rubberLineColor, 4);
					else
						drawLine(g, xval(band.get(i-1).x), yval(band.get(i-1).y), xval(band.get(i).x), yval(band.get(i).y));
				}
			}
		}

		for(int i=0;i<pl.count();i++)
		{
			Double f;
			f = pl.gradient(i, false);
			// The slope line is 4 pixels wide when its gradient is being edited, and 1 pixel
			// otherwise.
			int blueLineWidth = pl.gradientMark(i, false) == Point.Mark.onEdit?4:1;
			if(pl.senkrecht(i, false))
				drawLine(g, xval(pl.band(i).get(0).x), 0F, xval(pl.band(i).get(0).x), canHeight, QPS.rubberLineColor, blueLineWidth);
			else if(f != null)
			{
				// Extends the slope from the band's first point back to the left edge. For the
				// point (10, 105), f 0.5 and xOrigin 0, ybs = 105 - 0.5 * 10 = 100.
				double ybs =  pl.band(i).get(0).y - f*(pl.band(i).get(0).x - xOrigin);
				drawLine(g, xval(xOrigin), yval(ybs), xval(pl.band(i).get(0).x), yval(pl.band(i).get(0).y), QPS.rubberLineColor, blueLineWidth);
			}
			f = pl.gradient(i, true);
			blueLineWidth = pl.gradientMark(i, true) == Point.Mark.onEdit?4:1;
			if(pl.senkrecht(i, true))
			{
				g.drawLine((int)xval(pl.band(i).lastElement().x), 0, (int)xval(pl.band(i).lastElement().x), (int)canHeight);
				drawLine(g, xval(pl.band(i).lastElement().x), 0F, xval(pl.band(i).lastElement().x), canHeight, QPS.rubberLineColor, blueLineWidth);
			}
			else if(f != null)
			{
				// Extends to the right edge, xOrigin + mW, which xval maps to canWidth. For the
				// last point (30, 110), f 0.5 and an edge at 40, ybs = 110 + 5 = 115.
				double ybs =  pl.band(i).lastElement().y + f*(xOrigin + mW - pl.band(i).lastElement().x);
				drawLine(g, canWidth, yval(ybs), xval(pl.band(i).lastElement().x), yval(pl.band(i).lastElement().y), QPS.rubberLineColor, blueLineWidth);
			}
			// Coloured drawLine calls leave their colour set, so black is restored for the next
			// band.
			g.setColor(Color.black);
		}
		for(EllingPointList epl : pl.mCalculations)
		{
			double[] p1 = epl.val(0);
			// A null entry means that point has no value; it is skipped for drawing and labelling.
			if(p1 != null)
			{
				if(!epl.isLinePoint(0))
					g.drawLine((int)xval(p1[0]), (int)yval(p1[1]), (int)xval(p1[0]), (int)paintHorizont);
				// Lists the bands whose label rows receive this point's y value; null means none.
				int[] bands= epl.bands(pl.band(), 0);
				stationLabeling.add(new PointLabeling(p1[0]));
				if(bands != null)
					for(int j=0;j<bands.length;j++)
						pointlabeling.get(bands[j]).add(new PointLabeling(p1[1], xval(p1[0])));
			}
			for(int i=1;i<epl.count();i++)
			{
				p1 = epl.val(i-1);
				double[] p2 = epl.val(i);
				if(p1 != null && p2 != null)
				{
					// Open lists are drawn 4 pixels wide in their own colour. Closed ones get a
					// thin black outline, because envision has already filled them.
					if(!epl.closed())
						drawLine(g, xval(p1[0]), yval(p1[1]), xval(p2[0]), yval(p2[1]), pl.colorForOz(epl.mOzId), 4);
					else
						drawLine(g, xval(p1[0]), yval(p1[1]), xval(p2[0]), yval(p2[1]));
					stationLabeling.add(new PointLabeling(p2[0]));
					int[] bands = epl.bands(pl.band(), i);
					if(bands != null)
						for(int j=0;j<bands.length;j++)
							pointlabeling.get(bands[j]).add(new PointLabeling(p2[1], xval(p2[0])));
					if(!epl.isLinePoint(i))
						drawLine(g, xval(p2[0]), yval(p2[1]), xval(p2[0]), paintHorizont);
				}
			}
			// Only the currently selected calculation gets a double marker on its last point.
			if(epl.mOzId == pl.actualCalcOz())
				markPoint(g, epl.val(epl.count() - 1), new Color(pl.colorForOz(epl.mOzId)));
		}
		// Station labels are added last, so they sit at index pl.count(), after all the band rows.
		pointlabeling.add(stationLabeling);
		BandNamePainter.printBandText(g, pointlabeling, paintHorizont, bandWidth);
		BandNamePainter.paint(g, pl.band(), paintLeft, paintHorizont, bandWidth, xval(mRight), getWidth(), getHeight());
	}
	public void setModel(QuerprofilModel m) 
	{
		model = m;
		repaint();
	}
	/**
	 * For example, canWidth 800, mW 40 and xOrigin 0 map x = 10 to pixel 200.
	 */
	private static float xval(double x)
	{
		return (float)(canWidth/mW*(x - xOrigin));
	}
	/**
	 * The y axis is flipped because screen rows grow downward. With canHeight 600, yOrigin 100 and
	 * mH 20, y = 105 maps to 600 - 150 = 450.
	 */
	private static float yval(double y)
	{
		return (float)(canHeight - (y - yOrigin)/mH*canHeight);
	}
	/**
	 * Finds the x range and the y minimum and maximum over all band points and calculated values.
	 * From these it sets mLeft, mRight and the baseline mHorizont below the lowest value.
	 */
	private static void horizonte(QuerprofilLineList pl) 
	{
		// With no points in band 0, min and max stay 0, and mLeft and mRight keep their values
		// from the previous paint unless calculations widen them.
		double min = 0, max = 0;
		if(pl.count() > 0 && pl.band(0).size() > 0)
		{
			min = max = pl.band(0).get(0).y;
			mLeft = mRight = pl.band(0).get(0).x;
			for(int i=0;i<pl.count();i++)
			{
				for(Point point : pl.band(i))
				{
					max = Math.max(max, point.y);
					min = Math.min(min, point.y);
					mLeft = Math.min(mLeft, point.x);
					mRight = Math.max(mRight, point.x);
				}
			}
		}
		Vector<EllingPointList> ell = pl.mCalculations;
		for(EllingPointList ep : ell)
		{
			for(int i=0;i<ep.count();i++)
			{
				double[] val = ep.val(i);
				if(val != null)
				{
					mLeft = Math.min(mLeft, val[0]);
					mRight = Math.max(mRight, val[0]);
					max = Math.max(max,  val[1]);
					min = Math.min(min,  val[1]);
				}
			}
		}
		// The baseline lies below the minimum by the larger of a third of the y range and a
		// quarter of mH. For min 100, max 112 and mH 20 this gives 100 - max(4, 5) = 95.
		mHorizont = min - Math.max((max - min)/3, mH/4);
	}
	/**
	 * Draws in black (colour 0) with whatever stroke is current.
	 */
	public static void drawLine(Graphics g, float x1, float y1, float x2, float y2)
	{
		drawLine(g, (int)x1, (int)y1, (int)x2, (int)y2, 0);
	}
	/**
	 * Sets the Graphics colour and leaves it set after returning.
	 */
	public static void drawLine(Graphics g, float x1, float y1, float x2, float y2, int col)
	{
		g.setColor(new Color(col));
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.drawLine((int)x1, (int)y1, (int)x2, (int)y2);
	}
	/**
	 * Draws with the given stroke width, then resets the stroke to 1. The colour stays set.
	 */
	public static void drawLine(Graphics g, float x1, float y1, float x2, float y2, int col, int stroke)
	{
		Graphics2D g2 = (Graphics2D)g;
		g2.setStroke(new BasicStroke(stroke));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		drawLine(g2, (int)x1, (int)y1, (int)x2, (int)y2, col);
		g2.setStroke(new BasicStroke(1));
	}
	
	/**
	 * Reset on every paint and kept public for drawing code outside this class.
	 */
	public static float paintHorizont;
	public static float paintLeft;
	public static float bandWidth;

	/**
	 * Fills each closed calculation as a half-transparent polygon in its colour, then restores
	 * full opacity. Open lists are skipped.
	 */
	private static void envision(Graphics g, QuerprofilLineList pl) 
	{
		for(EllingPointList epl : pl.mCalculations)
		{
			if(!epl.closed())
				continue;
			Graphics2D g2 = ((Graphics2D)g);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f));		
			g2.setColor(new Color(pl.colorForOz(epl.mOzId)));
			Polygon p = new Polygon();
			double[] p1 = epl.val(0);
			// Null values are left out, so the polygon may have fewer vertices than epl.count().
			if(p1 != null)
				p.addPoint((int)xval(p1[0]), (int)yval(p1[1]));
			for(int i=1;i<epl.count();i++)
			{
				p1 = epl.val(i);
				if(p1 !=null)
					p.addPoint((int)xval(p1[0]), (int)yval(p1[1]));
			}
			g2.fillPolygon(p);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		}
		g.setColor(Color.black);
	}
	/**
	 * Draws a 10x10 square around points that are activeated or onEdit; other points get no
	 * marker.
	 */
	private static void markPoint(Graphics g, Point p)
	{
		if(Point.Mark.activeated == p.mark || Point.Mark.onEdit == p.mark)
			g.drawRect((int)xval(p.x) - smallSqare, (int)yval(p.y) - smallSqare, 2*smallSqare, 2*smallSqare);
	}
	/**
	 * Draws two nested squares, 10 and 16 pixels wide, in the given colour. A null value draws
	 * nothing.
	 */
	private static void markPoint(Graphics g, double[] val, Color c)
	{
		if(val == null)
			return;
		g.setColor(c);
		g.drawRect((int)xval(val[0]) - smallSqare, (int)yval(val[1]) - smallSqare, 2*smallSqare, 2*smallSqare);
		g.drawRect((int)xval(val[0]) - nextSqare, (int)yval(val[1]) - nextSqare, 2*nextSqare, 2*nextSqare);
	}
	/**
	 * This scaling state is shared by every instance and overwritten on each paint.
	 */
	static private double mW, mH, mHorizont, mLeft, mRight, xOrigin, yOrigin; 
	private static float canWidth, canHeight;
	private static int smallSqare = 5, nextSqare = 8;
	private static Vector<Vector<PointLabeling>> pointlabeling;

}
