/*
 * Holds the profile bands of one document and turns normalized clicks and drags on a view into
 * edits of them, writing every change through Bsdb.d(). Each band is a polyline of points with a
 * gradient ray at its begin and end. A view point x,y in 0..1 maps to world coordinates through
 * the window corners oli and ure, with y flipped, and findDist holds the hit tolerance. While
 * mCalcModus is -1, click marks, selects and inserts points; otherwise it gathers intersections
 * into EllingPointList calculations for the mOz entry at mCalcModus. A drag is a series of move
 * calls ended by stop: move records the dragged point or ray in mMovingPoint or mMovingBeamIdx,
 * and stop persists it and clears that state.
 */
package de.miteno.pcmodul.model;

import de.miteno.baggersoftware.db.data_items.Band;
import de.miteno.baggersoftware.db.data_items.LvItem;
import de.miteno.baggersoftware.db.data_items.Point;
import de.miteno.baggersoftware.db.data_items.Point.Mark;
import de.miteno.baggersoftware.model.querprofil.CalcPoint;
import de.miteno.baggersoftware.model.querprofil.Cross;
import de.miteno.baggersoftware.model.querprofil.EllingPointList;
import de.miteno.pcmodul.db.Bsdb;

import java.util.Vector;

public class QuerprofilLineList implements PointChangeListener {

	/**
	 * Band order matters: indices returned by the hit tests point into this vector, and
	 * stopBandMoving reorders it and re-indexes it in the database.
	 */
	private Vector<Band> mBand;
	/**
	 * Entries selectable as calculation target; mCalcModus indexes into this vector and mColor is
	 * read at the same index.
	 */
	public Vector<LvItem> mOz;
	Vector<Integer> mColor;

	public Vector<EllingPointList> mCalculations;
		
	/**
	 * oli[0] is the left world x and oli[1] the top world y of the visible window.
	 */
	public double[] oli;
	/**
	 * ure[0] is the right world x and ure[1] the bottom world y, so ure[0]>oli[0] and
	 * oli[1]>ure[1] while the window is valid.
	 */
	public double[] ure;
	/**
	 * Half-widths of the hit rectangle in world units, index 0 for x and 1 for y, always 2% of the
	 * window width and height.
	 */
	private double findDist[];
	
	/**
	 * One counter supplies ids for new points, bands and calculations, so it must stay above every
	 * id loaded from the database.
	 */
	private int mNextId;
	
	private boolean mOutSide;

	/**
	 * -1 means edit mode; any other value is an index into mOz and switches click to collecting
	 * calculation points.
	 */
	public int mCalcModus;

	/**
	 * Drag state: the point being dragged, or the index of the band whose ray is dragged and
	 * whether it is the begin ray; set during move and cleared in stop.
	 */
	private Point mMovingPoint;
	private Integer mMovingBeamIdx;
	private boolean mMovingBeamBegin;

	private long mDocId;

	
	public QuerprofilLineList(long docId)
	 {
		mDocId = docId;
		mBand = new Vector<Band>();
		mNextId = Bsdb.d().loadBands(docId, mBand);
		
		Vector<String> calculationDescriptors = Bsdb.d().calculationDescription(mDocId);
		
		mCalculations = new Vector<EllingPointList>();
		int nextIdExtended = calculationFromDescriptors(mCalculations, calculationDescriptors);
		// Takes the larger of the band and calculation ids plus one; for example loadBands
		// returning 10 and a highest calculation id of 12 gives 13.
		mNextId = 1 + Math.max(mNextId, nextIdExtended);
		
		mOz = new Vector<LvItem>();
		mColor = new Vector<Integer>();
		oli = new double[2];
		ure = new double[2];
		findDist = new double[2];
		
		oli[0]=-5; oli[1]= 5;
		ure[0]= 5; ure[1]=-5;
		// adjustBorders overwrites the defaults just set; with no bands maxNmin yields zeros,
		// giving a window from -5 to 5 on both axes.
		adjustBorders();
		mCalcModus = -1;		
 	}
	
	public void click(double x, double y)
	{
		// Berechnungspunkt hinzufügen/entfernen
		if (mCalcModus>-1)
		{
			// Hit tests run in a fixed order and the first non-null result wins: existing point,
			// segment with segment, ray with ray, ray with segment, segment with point, ray with
			// point.
			CalcPoint thePoint = null;
			
			Point p = ident(x, y);
			if (p!=null)
				thePoint = new CalcPoint(p, null, null, null);
			
			if (thePoint==null) thePoint = streckestreckedent(x, y);
			if (thePoint==null) thePoint = strahlstrahldent(x, y);			
			if (thePoint==null) thePoint = strahlstreckedent(x, y);
			if (thePoint==null) thePoint = streckepointdent(x, y);
			if (thePoint==null) thePoint = strahlpointdent(x, y);

			if (thePoint!=null)
				newCalculationPoint(thePoint);
			return;
		}
		
		// Punkte, Strecken oder Strahlen markieren und editieren
	 	
		Point p = ident(x, y);
		// Point marks are cleared on every edit click, so at most one point carries onEdit
		// afterwards.
		markAllPoints(Mark.none);
		if (p!=null)
		{
			p.mark = Mark.onEdit;
			markAllLines(Mark.none);
			markAllBeams(Mark.none);
		}
		else
		{
			// A hit yields x and y of the foot on the segment, the band index and the index j of
			// the segment end point.
			Vector<Double> v = lineHit(x, y);				
			if (v!=null && v.size()==4) 
			{
				int idx = v.get(2).intValue();
				int jdx = v.get(3).intValue();
				// The first click on a segment only marks it; a second click on the marked segment
				// inserts a point there, but only for an unlocked band (lock -1).
				if (mBand.get(idx).profilLine().get(jdx).followingLineMark != Mark.onEdit)
				{
					markAllLines(Mark.none);
					mBand.get(idx).profilLine().get(jdx).followingLineMark = Mark.onEdit;
				}
				else
				{	
					if (-1==mBand.get(idx).lock())
					{
						// Inserting at jdx places the new point between points jdx-1 and jdx, the
						// two ends of the hit segment.
						mBand.get(idx).profilLine().insertElementAt(new Point(v.get(0), v.get(1), mNextId++), jdx);
						mBand.get(idx).profilLine().get(jdx).mark = Mark.activeated;
						Bsdb.d().updateProfilLine(mDocId, mBand.get(idx).id(), mBand.get(idx).profilLine());
					}
					markAllLines(Mark.none);
				}
				markAllBeams(Mark.none);
				return;
			}

			// There is no return after a begin-ray hit, so the end rays are also tested on the
			// same click.
			v = beamHitAtBegin(x, y);				
			if (v!=null && v.size()==3) 
			{
				int idx = v.get(2).intValue();
				if (mBand.get(idx).gradients().beginMark() != Mark.onEdit)
				{
					
					mBand.get(idx).gradients().setBeginMark(Mark.onEdit);
				}	
				else if (-1==mBand.get(idx).lock())
				{
					// A second click on a marked begin ray extends the polyline at its start with
					// the foot of the click on the ray.
					mBand.get(idx).profilLine().insertElementAt(new Point(v.get(0), v.get(1), mNextId++), 0);
					mBand.get(idx).profilLine().firstElement().mark = Mark.activeated;
					Bsdb.d().updateProfilLine(mDocId, mBand.get(idx).id(), mBand.get(idx).profilLine());					
				}
				else
					mBand.get(idx).gradients().setBeginMark(Mark.none);
				markAllLines(Mark.none);
			}
			
			v = beamHitAtEnd(x, y);
			if (v!=null && v.size()==3) 
			{
				int idx = v.get(2).intValue();
				if (mBand.get(idx).gradients().endMark() != Mark.onEdit)
				{
					mBand.get(idx).gradients().setEndMark(Mark.onEdit);
				}	
				else if (-1==mBand.get(idx).lock())
				{
					
					// A second click on a marked end ray appends the foot of the click on the ray
					// as the new last point.
					mBand.get(idx).profilLine().add(new Point(v.get(0), v.get(1), mNextId++));
					mBand.get(idx).profilLine().lastElement().mark = Mark.activeated;
					Bsdb.d().updateProfilLine(mDocId, mBand.get(idx).id(), mBand.get(idx).profilLine());
				}
				else
					mBand.get(idx).gradients().setEndMark(Mark.none);
				markAllLines(Mark.none);
			}
		}
	}

	/**
	 * Returns the first point marked onEdit in band order, or null when none is marked.
	 */
	public Point singleMarkedPoint()
	{
 	   for (Band vecPoinz : mBand) 
 	   {
   	     for (Point point : vecPoinz.profilLine()) 
   	     {
           if (point.mark==Mark.onEdit)
        	   return point;
         }
 	   }
 	   return null;
 	}
	
	private Point ident(double x, double y)
	{
		// Example: with oli=(-5,5), ure=(5,-5) and a click at x=0.5, y=0.25 this gives px=0 and
		// py=2.5, since view y grows downward.
		double px = oli[0]+(ure[0]-oli[0])*x;
		double py = ure[1]+(oli[1]-ure[1])*(1.-y);
		
 	   for (Band vecPoinz : mBand) 
 	   {
   	     for (Point point : vecPoinz.profilLine()) 
   	     {
      		   if(findDist(px-point.x,py-point.y)) return point;
         }
 	   }
 	   return null;
	}

	/**
	 * Segments of band i are paired with segments of every band k>=i, so each pair of bands is
	 * tried in one order only; Cross.cross decides whether the crossing lies near the click.
	 */
	private CalcPoint streckestreckedent(double x, double y)
	{
		double realWordX = oli[0]+x*(ure[0]-oli[0]);
		double realWordY = ure[1]+(1.-y)*(oli[1]-ure[1]);
		for (int i=0; i<mBand.size(); i++)
		{
			// The size()-1 bound walks segments j..j+1, so a band with one point contributes no
			// segment.
			for (int j=0; j< mBand.get(i).profilLine().size()-1; j++)
			{
				for (int k=i; k<mBand.size(); k++)
				{
					for (int l=0; l< mBand.get(k).profilLine().size()-1; l++)
					{
						CalcPoint c = Cross.cross(realWordX, realWordY, findDist, 
								band().get(i).profilLine().get(j), band().get(i).profilLine().get(j+1),
								band().get(k).profilLine().get(l), band().get(k).profilLine().get(l+1));
						if (c!=null) return c;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Tries each unordered pair of bands, the same band included, and lets Cross.cross test their
	 * rays against the click.
	 */
	private CalcPoint strahlstrahldent(double x, double y)
	{
		double realWordX = oli[0]+x*(ure[0]-oli[0]);
		double realWordY = ure[1]+(1.-y)*(oli[1]-ure[1]);
		for (int i=0; i<mBand.size(); i++)
		{
			for (int j=i; j<mBand.size(); j++)
			{
				CalcPoint c = Cross.cross(realWordX, realWordY, findDist, mBand.get(i), mBand.get(j));
				if (c!=null) return c;
			}
		}
		return null;
	}

	/**
	 * Every band's rays are tried against every segment of every band, including the band's own
	 * segments.
	 */
	private CalcPoint strahlstreckedent(double x, double y)
	{
		double realWordX = oli[0]+x*(ure[0]-oli[0]);
		double realWordY = ure[1]+(1.-y)*(oli[1]-ure[1]);
		for (int i=0; i<mBand.size(); i++)
		{
			for (int j=0; j<mBand.size(); j++)
			{
				for (int k=0; k<mBand.get(j).profilLine().size()-1; k++)
				{
					CalcPoint c = Cross.cross(realWordX, realWordY, findDist, 
							mBand.get(i),
							mBand.get(j).profilLine().get(k), mBand.get(j).profilLine().get(k+1));
					if (c!=null) return c;
				}
			}
		}
		return null;
	}

	private CalcPoint strahlpointdent(double x, double y)
	{
		for (int i=0; i<mBand.size(); i++)
			for (int j=0; j<mBand.get(i).profilLine().size(); j++)
			{
				// The world position does not depend on i or j and comes out the same on every
				// pass.
				double realWordX = oli[0]+x*(ure[0]-oli[0]);
				double realWordY = ure[1]+(1.-y)*(oli[1]-ure[1]);
				for (int k=0; k<mBand.size(); k++)
				{
					CalcPoint c = Cross.cross(realWordX, realWordY, 
										 findDist, mBand.get(k), mBand.get(i).profilLine().get(j));
					if (c!=null) return c;
				}
			}
		return null;
	}

	/**
	 * Tests every segment against every point of every band, including the segment's own end
	 * points.
	 */
	private CalcPoint streckepointdent(double x, double y)
	{
		double realWordX = oli[0]+x*(ure[0]-oli[0]);
		double realWordY = ure[1]+(1.-y)*(oli[1]-ure[1]);
		for (int i=0; i<mBand.size(); i++)
		{
			for (int j=0; j<mBand.get(i).profilLine().size()-1; j++)
			{			
				for (int k=0; k<mBand.size(); k++)
				{
					for (int l=0; l<mBand.get(k).profilLine().size(); l++)
					{
						CalcPoint c = Cross.cross(realWordX, realWordY, findDist, 
								band().get(i).profilLine().get(j), band().get(i).profilLine().get(j+1),
								band().get(k).profilLine().get(l));
						if (c!=null) return c;
					}
				}
			}
		}		
		return null;
	}
	
	/**
	 * Offers p first to an open list of the current mOz entry; an add is stored at index count-1,
	 * a remove drops the last stored point and deletes the list once empty, and any other result
	 * moves on to the next list.
	 */
	private void newCalculationPoint(CalcPoint p)
	{
		for (EllingPointList epl : mCalculations)
		{
			if (epl.mOzId==mOz.get(mCalcModus).docId() && false==epl.closed())
			{
				switch (epl.add(p))
				{
				case add:
					Bsdb.d().addCalcPoint(mDocId, epl.count()-1, epl.id(), p);
					return;
				case remove:
					Bsdb.d().removeCalcPoint(mDocId, epl.count(), epl.id());
					if (0==epl.count()) mCalculations.remove(epl);					
					return;
				}
			}
		}
		// With no open list taking p, a closed list of the same mOz entry may reopen on p, which
		// deletes its stored point at index count.
		for (EllingPointList epl : mCalculations)
		{
			if (epl.mOzId==mOz.get(mCalcModus).docId())
			{				
				if (epl.open(p))
				{
					Bsdb.d().removeCalcPoint(mDocId, epl.count(), epl.id());
					return;
				}
			}
		}
		// Otherwise a new list with a fresh id is started with p as its first point.
		mCalculations.add(new EllingPointList(mOz.get(mCalcModus).docId(), mNextId++));
		mCalculations.lastElement().add(p);
		Bsdb.d().createCalculation(mDocId, mCalculations.lastElement().id(), mCalculations.lastElement().mOzId, p);
	}
	
	/**
	 * Projects the click onto the line through each segment: x=(m(py-b)+px)/(m²+1). Example:
	 * segment (0,0)-(2,2) with a click at (2,0) gives m=1, b=0 and the foot (1,1).
	 */
	private Vector<Double> lineHit(double x0, double y0)
	{
		double px = oli[0]+(ure[0]-oli[0])*x0;
		double py = ure[1]+(oli[1]-ure[1])*(1.-y0);
		
		for (int i=0; i<mBand.size(); i++)
		{
			Vector<Point> vecPoinz = mBand.get( i).profilLine(); 
			for (int j=1; j<vecPoinz.size(); j ++) 
			{
				double x1=vecPoinz.get(j-1).x,y1=vecPoinz.get(j-1).y,x2=vecPoinz.get(j).x,y2=vecPoinz.get(j).y;
				// Vertical segments are handled separately because the slope would divide by zero.
				if(x1!=x2) 
				{
					double m1=(y2-y1)/(x2-x1);
					double b1=y1-x1*m1;
					double x=(m1*(py-b1)+px)/(m1*m1+1.);
					double y=m1*x+b1;
					// Besides the tolerance check, the foot must lie in the segment's bounding box
					// widened by findDist, which keeps hits off the line's extension.
					if(findDist(x-px,y-py) && x<Math.max(x1,x2)+findDist[0] && x>Math.min(x1,x2)-findDist[0] && y<Math.max(y1,y2)+findDist[1] && y>Math.min(y1,y2)-findDist[1]) 
					{
						Vector<Double> res = new Vector<Double>();
						res.add(x);
						res.add(y);
						res.add((double)i);
						res.add((double)j);
						return res;
					}
				}
				else
					if(Math.abs(px-x1)<findDist[0] && py<Math.max(y1,y2)+findDist[1] && py>Math.min(y1,y2)-findDist[1]) 
					{
						Vector<Double> res = new Vector<Double>();
						res.add(x1);
						res.add(py);
						res.add((double)i);
						res.add((double)j);
						return res;
					}
				// A missed segment loses its line mark as a side effect of the search.
				vecPoinz.get(j-1).followingLineMark = Mark.none;
			}
		}
		return null;
	}
	
	/**
	 * A vertical begin ray is hit by x distance alone and the click's y is returned; a sloped ray
	 * through the first point counts only when the foot lies left of that point. Missed rays get
	 * their begin mark cleared.
	 */
	private Vector<Double> beamHitAtBegin(double x0, double y0)
	{
		double px = oli[0]+(ure[0]-oli[0])*x0;
		double py = ure[1]+(oli[1]-ure[1])*(1.-y0);
		
		for (int i=0; i<count(); i++)
		{
			if (mBand.get(i).gradients().infBegin())
			{
				double x1=mBand.get(i).profilLine().firstElement().x;
				if(findDist(px-x1, 0.))
				{
					Vector<Double> res = new Vector<Double>();
					res.add(x1);
					res.add(py);
					res.add((double)i);
					return res;	
				}
				else
					mBand.get(i).gradients().setBeginMark(Mark.none);
			}
			else
			{
				Double m = mBand.get(i).gradients().atBegin();
				double y1=mBand.get(i).profilLine().firstElement().y, x1=mBand.get(i).profilLine().firstElement().x;
				double b1=y1-x1*m;
				double x=(m*(py-b1)+px)/(m*m+1.);
				double y=m*x+b1;
				if(findDist(x-px,y-py)&&x<x1) 
				{
					Vector<Double> res = new Vector<Double>();
					res.add(x);
					res.add(y);
					res.add((double)i);
					return res;					
				}
				else
					mBand.get(i).gradients().setBeginMark(Mark.none);
			}
		}
		return null;
	}

	/**
	 * Mirrors beamHitAtBegin for the end ray, anchored at the last point, where the foot must lie
	 * right of that point.
	 */
	private Vector<Double> beamHitAtEnd(double x0, double y0)
	{
		double px = oli[0]+(ure[0]-oli[0])*x0;
		double py = ure[1]+(oli[1]-ure[1])*(1.-y0);
		
		for (int i=0; i<count(); i++)
		{
			if (mBand.get(i).gradients().infEnd())
			{
				double x1=mBand.get(i).profilLine().lastElement().x;
				if(findDist(px-x1,0.))
				{
					Vector<Double> res = new Vector<Double>();
					res.add(x1);
					res.add(py);
					res.add((double)i);
					return res;	
				}
				else
					mBand.get(i).gradients().setEndMark(Mark.none);
			}
			else
			{
				Double m = mBand.get(i).gradients().atEnd();
				double y1=mBand.get(i).profilLine().lastElement().y, x1=mBand.get(i).profilLine().lastElement().x;
				double b1=y1-x1*m;
				double x=(m*(py-b1)+px)/(m*m+1.);
				double y=m*x+b1;
				if(findDist(x-px,y-py)&&x>x1) 
				{
					Vector<Double> res = new Vector<Double>();
					res.add(x);
					res.add(y);
					res.add((double)i);
					return res;					
				}
				else
					mBand.get(i).gradients().setEndMark(Mark.none);
			}
		}
		return null;
	}

	/**
	 * In edit mode at scale 1, a drag first tries to move a point, then a ray; otherwise it pans
	 * by the drag and zooms by scale around the cursor.
	 */
	public void move(double fromX, double fromY, double toX, double toY, double scale)
	{		
		// einen Punkt verschieben?
		if(mCalcModus<0)
		{
			if (moveAPoint(fromX, fromY, toX, toY, scale))
				return;
			
			if (moveABeam(fromX, fromY, toX, toY, scale))
				return;
		}		
		
		// blättern
		
		double dx = (ure[0]-oli[0])*(toX-fromX);
		// Example: a window 10 units wide dragged from x 0.5 to 0.6 gives dx=1, so the window
		// shifts left by 1 and the content follows the cursor.
		double dy = (oli[1]-ure[1])*(toY-fromY);
  		oli[0] -= dx;
  		ure[0] -= dx;
  		oli[1] += dy;
  		ure[1] += dy;  		
  		       
  		// skalieren

  		double xp = oli[0]+(ure[0]-oli[0])*toX;
  		double yp = oli[1]+(ure[1]-oli[1])*toY;
  		oli[0] = xp-(xp-oli[0])/scale;
  		ure[0] = xp+(ure[0]-xp)/scale;
  		oli[1] = yp-(yp-oli[1])/scale;
  		ure[1] = yp+(ure[1]-yp)/scale;
		
 	  	// The tolerance is recomputed so it stays 2% of the new window.
 	  	findDist[0] = (ure[0]-oli[0])*0.02;
  		findDist[1] = (oli[1]-ure[1])*0.02;
  		
  		checkOutside();
  	}

	/**
	 * Persists a dragged ray's band, or a dragged point's whole lock group or its own band, then
	 * clears the drag state and every mark except scheduledForTrash.
	 */
	public void stop()
	{
		// Maus losgelassen - Layout stabilisieren
		if(null!=mMovingBeamIdx)			
			Bsdb.d().updateBand(mDocId, mBand.get(mMovingBeamIdx));
		
		if (null!=mMovingPoint)
		{
			Vector<Integer> allMovePoints = lockList(mMovingPoint);
			if (allMovePoints.size()>0)
			{
				Vector<Vector<Point>> lines = new Vector<Vector<Point>>();
				for (Integer mp : allMovePoints)
					for (Band b : mBand)
						if (b.id()==mp)
							lines.add(b.profilLine());
				Bsdb.d().updateProfilLines(mDocId, allMovePoints, lines);
			}
			else
			{
				Band b = bandForPoint(mMovingPoint);
				if (null!=b) Bsdb.d().updateProfilLine(mDocId, b.id(), b.profilLine());
			}
		}

		mMovingPoint = null;
		mMovingBeamIdx = null;
		for (Band pl : mBand)
		{
			for (Point p : pl.profilLine())
			{
				if (p.mark!=Mark.scheduledForTrash)
					p.mark = Mark.none;

				// Only the first trashed point in a band with more than one point is removed per
				// call; the early return then skips stopBandMoving. A trashed point in a one-point
				// band stays.
				if (Mark.scheduledForTrash==p.mark && pl.profilLine().size()>1)
				{
					pl.profilLine().remove(p);
					Bsdb.d().updateProfilLine(mDocId, pl.id(), pl.profilLine());
					// The removed point is marked invalid so checkValid on each calculation can
					// detect references to it.
					p.mark = Mark.invalid;
					for (EllingPointList e : mCalculations)
					{
						e.checkValid();						
					}
					return;
				}
			}
		}
		stopBandMoving();
 	}
	
	/**
	 * idx -1 creates a band; any other idx updates that band's name, rays and lock. lock -1 means
	 * unlocked.
	 */
	public void createOrUpdateBand(int idx, String name, double left, double right, boolean leftVertical, boolean rightVertical, int lock)
	{
		if (-1==idx)
		{
			createBand();
			mBand.lastElement().gradients().setBegin(left);
			mBand.lastElement().gradients().setEnd(right);
			mBand.lastElement().gradients().setInfBegin(leftVertical);
			mBand.lastElement().gradients().setInfEnd(rightVertical);			
			mBand.lastElement().setName(name);
			
			double minx=0., maxx=0., miny=0., maxy=0.;
			
			// The new band is already in mBand with an empty line, so this branch requires band 0
			// to have points.
			if (mBand.size()>0 && mBand.get(0).profilLine().size()>0)
			{
				minx = maxx = mBand.get(0).profilLine().get(0).x;
				miny = maxy = mBand.get(0).profilLine().get(0).y;
				
				for (Band pv : mBand)
					for (Point p : pv.profilLine())
					{
						maxx = Math.max(maxx, p.x);
						minx = Math.min(minx, p.x);
						maxy = Math.max(maxy, p.y);
						miny = Math.min(miny, p.y);					
					}
				// Example: points spanning x 0..4 at a single y of 1 give maxy 3 and place the new
				// point at (2,2).
				if (maxx==minx) maxx+=2;
				if (maxy==miny) maxy+=2;
				mBand.lastElement().profilLine().add(new Point((maxx+minx)/2., (maxy+miny)/2., mNextId++));					
			}
			else
				mBand.lastElement().profilLine().add(new Point(0., 0., mNextId++));
			// The new point is marked onEdit so moveAPoint accepts it as a drag target right away.
			mBand.lastElement().profilLine().lastElement().mark = Mark.onEdit;

			Bsdb.d().createBand(mBand.lastElement(), mDocId, mBand.size()-1);

		}
		else
		{
			mBand.get(idx).setName(name);
			mBand.get(idx).gradients().setBegin(left);
			mBand.get(idx).gradients().setEnd(right);
			mBand.get(idx).gradients().setInfBegin(leftVertical);
			mBand.get(idx).gradients().setInfEnd(rightVertical);
			mBand.get(idx).setLock(lock);
			// The band named by lock becomes its own lock root by taking its own id, if it was
			// unlocked, so lockList treats it as locked.
			if (-1!=lock)
			{
				for (int i=0; i<mBand.size(); i++)
				{
					if (mBand.get(i).id()==lock && -1==mBand.get(i).lock())
					{
						mBand.get(i).setLock(mBand.get(i).id());
						Bsdb.d().updateBand(mDocId, mBand.get(i));
					}
				}
			}
			Bsdb.d().updateBand(mDocId, mBand.get(idx));
		}
	}
		
	private void createBand()
	{
		mBand.add(new Band(mNextId++));		
	}
	
	/**
	 * Points are marked invalid before the band is removed so checkValid on each calculation can
	 * detect references to them.
	 */
	public void deleteBand(int i)
	{	
		if (i<0 || i>=mBand.size()) return;
		for (Point p : mBand.get(i).profilLine())
			p.mark = Mark.invalid;
		Bsdb.d().removeBand(mDocId, mBand.get(i).id());
		mBand.remove(i);
		for (EllingPointList e : mCalculations)
		{
			e.checkValid();						
		}
	}
	
	/**
	 * Runs only at scale 1 with no ray drag, and the first drag event must start on an onEdit
	 * point; later events reuse mMovingPoint.
	 */
	private boolean moveAPoint(double fromX, double fromY, double toX, double toY, double scale)
	{
	    if(1.!=scale || null!=mMovingBeamIdx) return false;
	    
	    Point p = mMovingPoint;
	    if(null==p)
	    	p = ident(fromX, fromY);
	    if (null==p) return false;
		if(null==mMovingPoint)
		{
			if(p.mark!=Mark.onEdit)	return false;
			mMovingPoint = p;
		}
		
	    Vector<Integer> allMovePoints = lockList(p);
	    if (allMovePoints.size()>0)
	    {
	    	// Offset in world units that brings p under the cursor; example: window width 10,
	    	// oli[0]=-5 and p.x=0 give 0.5 normalized, so toX 0.6 yields dx=1.
	    	double dx = (toX   -  (p.x-oli[0])/(ure[0]-oli[0]))*(ure[0]-oli[0]);
	    	double dy = (1.-toY-  (p.y-ure[1])/(oli[1]-ure[1]))*(oli[1]-ure[1]);
	    	// Every point of every band in the lock group shifts by the same offset.
	    	for (Integer mp : allMovePoints)
				for (Band b : mBand)
					if (b.id()==mp)
						for (Point pkt : b.profilLine())
						{
							pkt.x += dx;
							pkt.y += dy;
						}
	    	checkOutside();
	    	return true;
	    }
	    // An unlocked point is placed exactly at the cursor's world position.
	    p.mark = Mark.moving;
		p.x = oli[0]+(ure[0]-oli[0])*toX;
		p.y = ure[1]+(oli[1]-ure[1])*(1.-toY);
		checkOutside();
	    return true;
	}

	/**
	 * Grabs a ray on the first event only if it is already marked onEdit; the slope then runs from
	 * the ray's anchor point to the cursor.
	 */
	private boolean moveABeam(double fromX, double fromY, double toX, double toY, double scale)
	{
	    if(1.!=scale) return false;
	    // Angefasster Strahl verschieben?
		if(null==mMovingBeamIdx)
		{
	    	Vector<Double> hit = beamHitAtBegin(fromX,  fromY);		
			if (null!=hit && hit.size()==3)	
			{
				// An unmarked begin ray under the cursor ends the search, so end rays are not
				// tried on this event.
				if (mBand.get(hit.get(2).intValue()).gradients().beginMark()!=Mark.onEdit) return false;
				mMovingBeamIdx = hit.get(2).intValue();
				mMovingBeamBegin = true;			
			}
		}
  		double toXWorld = oli[0]+(ure[0]-oli[0])*toX;
  		double toYWorld = ure[1]+(oli[1]-ure[1])*(1.-toY);
		if (null!=mMovingBeamIdx && mMovingBeamBegin)
		{
			int idx = mMovingBeamIdx;
	  		double x0 = mBand.get(idx).profilLine().firstElement().x,
  				   y0 = mBand.get(idx).profilLine().firstElement().y;
	  		if (x0!=toXWorld)
	  		{
	  			// Example: anchor (0,0) and cursor (-2,1) give slope -0.5; a cursor with the
	  			// anchor's x makes the ray vertical.
	  			double m = (toYWorld-y0)/(toXWorld-x0);
	  			mBand.get(idx).gradients().setBegin(m);
	  			mBand.get(idx).gradients().setInfBegin(false);
	  		}
	  		else
	  			mBand.get(idx).gradients().setInfBegin(true);
			return true;
		}
		
	    if(null==mMovingBeamIdx)
	    {
			Vector<Double> hit = beamHitAtEnd(fromX,  fromY);		
			if (null!=hit && hit.size()==3)	
			{
				if (mBand.get(hit.get(2).intValue()).gradients().endMark()!=Mark.onEdit) return false;
				mMovingBeamIdx = hit.get(2).intValue();
				mMovingBeamBegin = false;			
			}
		}
		if (null!=mMovingBeamIdx && !mMovingBeamBegin)
		{
			int idx = mMovingBeamIdx;
	  		double x0 = mBand.get(idx).profilLine().lastElement().x,
				   y0 = mBand.get(idx).profilLine().lastElement().y;
	  		if (x0!=toXWorld)
	  		{
	  			double m = (toYWorld-y0)/(toXWorld-x0);
	  			mBand.get(idx).gradients().setEnd(m);
	  			mBand.get(idx).gradients().setInfEnd(false);
	  		}
	  		else
	  			mBand.get(idx).gradients().setInfEnd(true);
			return true;
		}
	    return false;
	}
	
	
	/**
	 * Matches by identity, not by coordinates.
	 */
	public Band bandForPoint(Point qp)
	{
		for (int i=0; i<mBand.size(); i++)
		{
			for (Point p : mBand.get(i).profilLine())
			{
				if (p==qp)
				{
					return mBand.get(i);
				}
			}	
		}
		return null;
	}
	
	/**
	 * qp must lie in some band, otherwise get(-1) throws. Starting from qp's band if it is locked,
	 * bands whose lock is an id already in res are added until none is found; so from root A with
	 * B locked to A both move, but from B only B and bands locked to B.
	 */
	private Vector<Integer> lockList(Point qp)
	{
		Vector<Integer> res = new Vector<Integer>();
	   	// findet alle vom übergebenen Punkt ausgehend gesperrten Linien und legt deren ID in res ab
		int idx = -1;
		for (int i=0; i<mBand.size(); i++)
			for (Point p : mBand.get(i).profilLine())
				if (p==qp)
					idx = i;
		if(mBand.get(idx).lock()>=0)
			res.add(mBand.get(idx).id());

		if(res.size()>0)
		{
			boolean found = true;
			while(found)
			{
				found = false;
				for (int i=0; i<mBand.size(); i++)
					if(hasMember(res, mBand.get(i).lock()) && !hasMember(res, mBand.get(i).id()))
					{
						res.add(mBand.get(i).id());
						found = true;
					}
			}
			return res;
		}
		return res;
	}
	
	private boolean hasMember(Vector<Integer>v, int q)
	{
		for (Integer i : v)
			if (i==q) return true;
		return false;		
	}

	/**
	 * Moves each band flagged moving to its indexOffset, clamped to 0..size-1, and re-indexes all
	 * bands in the database.
	 */
	private void stopBandMoving()
	{
		for (int i=0; i<mBand.size(); i++)
		{
			if (mBand.get(i).moving())
			{
				mBand.get(i).setMoving(false);
				int newIdx = mBand.get(i).indexOffset();
				if (newIdx<0) newIdx = 0;
				else if (newIdx>=mBand.size()) newIdx = mBand.size()-1;
				Band b = mBand.get(i);
				mBand.remove(i);
				mBand.insertElementAt(b, newIdx);
				Bsdb.d().reIndexBands(mDocId, mBand);
			}
		}
	}
	
	/**
	 * True when both offsets are strictly inside the tolerance rectangle.
	 */
	private boolean findDist(double xQuery, double yQuery)
	{
		if(Math.abs(xQuery)<findDist[0] && Math.abs(yQuery)<findDist[1])
			return true;
		return false;
	}
	
	private void markAllLines(Mark mark)
	{		
		for (int i=0; i<mBand.size(); i++)
		{
			Vector<Point> vecPoinz = mBand.get( i).profilLine(); 
			for (int j=0; j<vecPoinz.size(); j ++) 
			{
				vecPoinz.get(j).followingLineMark = mark;
			}
		}		
	}

	private void markAllPoints(Mark mark)
	{
 	   for (Band vecPoinz : mBand) 
 	   {
   	     for (Point point : vecPoinz.profilLine()) 
   	     {
           point.mark = mark;
         }
 	   }
	}
	
	private void markAllBeams(Mark mark)
	{
		for (Band band : mBand)
		{
			band.gradients().setBeginMark(Mark.none);
			band.gradients().setEndMark(Mark.none);
		}
	}
	
	/**
	 * Clears ray, segment and point marks of every band.
	 */
	public void unmarkAll()
	{
		markAllBeams(Mark.none);
		markAllLines(Mark.none);
		markAllPoints(Mark.none);
	}

	/**
	 * A row "new:id:ozId" starts a calculation; every other row holds four point ids, two band ids
	 * and a key, appended to the last started calculation, so such rows must follow a new row.
	 * Returns the highest calculation id.
	 */
	private int calculationFromDescriptors(Vector<EllingPointList>calculations, Vector<String>descriptors)
	{
		// ein String pro Berechnungspunkt, die einzelnen Infos sind durch ":" getrennt
		int highesIdSeen = 0;
		
		for (int i=0; i<descriptors.size(); i++)
		{
			String[] d = descriptors.get(i).split(":");
	
			if (d[0].equals("new"))
			{
				int id = Integer.parseInt(d[1]); 
				highesIdSeen = Math.max(highesIdSeen, id);
				calculations.add(new EllingPointList(Long.parseLong(d[2]), id));
			}
			else
			{
				Point p1 = pointFromId(d[0]);
				Point p2 = pointFromId(d[1]);
				Point p3 = pointFromId(d[2]);
				Point p4 = pointFromId(d[3]);
				Band b1 = bandFromId(d[4]);
				Band b2 = bandFromId(d[5]);
				int key = Integer.parseInt(d[6]);
				calculations.lastElement().add(new CalcPoint(p1, p2, p3, p4, b1, b2, key));
			}
		}
		return highesIdSeen;
	}	
	
	private Band bandFromId(String idString)
	{
		int id = Integer.parseInt(idString);
		
		for (Band band : mBand)
		{
			if (band.id()==id) return band;
		}
		return null;
	}

	private Point pointFromId(String idString)
	{
		int id = Integer.parseInt(idString);
		// Id 0 stands for no point and yields null.
		if (0==id) return null; 
		for (Band band : mBand)
		{
			for (Point p : band.profilLine())
			{
				if (p.mId==id)
					return p;
			}
		}
		return null;
	}
	
	public int count()                       {return mBand.size();}
	/**
	 * Indices at or above count give null or defaults; a negative index reaches Vector.get and
	 * throws.
	 */
	public Vector<Point> band(int i)        	{if(i<count()) return mBand.get(i).profilLine(); return null;}
	public Point.Mark gradientMark(int i, boolean atEnd)  {if(i<count()) return atEnd?mBand.get(i).gradients().endMark():mBand.get(i).gradients().beginMark(); return Mark.none;}
	public Double gradient(int i, boolean atEnd) {if(i<count()) return atEnd?(mBand.get(i).gradients().atEnd()!=null?mBand.get(i).gradients().atEnd():null):(mBand.get(i).gradients().atBegin()!=null?mBand.get(i).gradients().atBegin():null); return null;}    
	public boolean  senkrecht(int i, boolean atEnd){if(i<count()) return atEnd?(mBand.get(i).gradients().atEnd()!=null?mBand.get(i).gradients().infEnd():false):(mBand.get(i).gradients().atBegin()!=null?mBand.get(i).gradients().infBegin():false); return false;}
	public Vector<Band> band() {return mBand;}

	/**
	 * Returns -1 in edit mode.
	 */
	public long actualCalcOz() {return mCalcModus>-1?mOz.get(mCalcModus).docId():-1;}
	public int colorForOz(long oz)
	{	
		for (int i=0; i<mOz.size(); i++)
			if (mOz.get(i).docId()==oz)	return mColor.get(i);
		// Returns 0 when oz is not in mOz.
		return 0;
	}
	
	public String actualOzText() {return mCalcModus>-1?(""+mOz.get(mCalcModus).oz()+"  "+mOz.get(mCalcModus).kurzText()):"";}	
	
	/**
	 * Fits the window to the content with a margin of 5 units. Example: x 0..10 and y -2..3 give
	 * oli=(-5,8), ure=(15,-7) and findDist=(0.4,0.3).
	 */
	public void adjustBorders()
	{
		double[] mm = maxNmin();
	  	oli[0] = mm[2]-5;
  		ure[0] = mm[0]+5;
 	  	oli[1] = mm[1]+5;
  		ure[1] = mm[3]-5;
	  	
  		findDist[0] = (ure[0]-oli[0])*0.02;
  		findDist[1] = (oli[1]-ure[1])*0.02;
  		
  		mOutSide = false;
	}
		
	/**
	 * Returns maxX, maxY, minX, minY over all band points and calculation values; all zeros with
	 * no bands. Band 0 must hold at least one point.
	 */
	public double[] maxNmin()
	{
		double[] mima = new double[4];
		if (0==mBand.size()) return mima;
		
		mima[0] = mima[2] = mBand.get(0).profilLine().get(0).x;
		mima[1] = mima[3] = mBand.get(0).profilLine().get(0).y;
		
		for (Band pv : mBand)
			for (Point pkt : pv.profilLine())
			{
				mima[0] = Math.max(mima[0], pkt.x);
				mima[2] = Math.min(mima[2], pkt.x);
				mima[1] = Math.max(mima[1], pkt.y);
				mima[3] = Math.min(mima[3], pkt.y);					
			}

		for (EllingPointList ep : mCalculations)
			for (int i=0; i<ep.count(); i++)
			{
				double val[] = ep.val(i);
				if (null!=val)
				{
					mima[0] = Math.max(mima[0], val[0]);
					mima[2] = Math.min(mima[2], val[0]);
					mima[1] = Math.max(mima[1], val[1]);
					mima[3] = Math.min(mima[3], val[1]);
				}
			}
		return mima;
	}		
		
	public boolean outside()
	{ return mOutSide ;
	}
	
	private void checkOutside()
	{
		double[] b = maxNmin();
		// True when any content lies beyond the current window on any side.
		mOutSide = b[0]>ure[0] || b[1]>oli[1] || b[2]<oli[0] || b[3]<ure[1];
	}
	
	/**
	 * Moves the first onEdit point of each band to (x,y); for a locked band the whole lock group
	 * shifts by the same offset and all its lines are written.
	 */
	@Override
	public void pointChanged(double x, double y)
	{
		double dx = 0, dy = 0;
		for(int i=0; i<mBand.size(); i++) 
		{
			Vector<Point> vecPoinz = mBand.get(i).profilLine();
 	    	for (Point point : vecPoinz) 
   	    	{
    		   if(Mark.onEdit!=point.mark) 
    			   continue;
    		   dx = x-point.x;
   	    	   dy = y-point.y;
   	    	   
   	    	   if (-1==mBand.get(i).lock())
   	    	   {
	    		   point.x += dx;
	    		   point.y += dy;
	   	    	   Bsdb.d().updateProfilLine(mDocId, mBand.get(i).id(), mBand.get(i).profilLine());
   	    	   }else{
   	   	    	   Vector<Integer> allMovePoints = lockList(point);
   	   	    	   if (allMovePoints.size()>0)
   	   	    	   {
   	   	    	   	  for (Integer mp : allMovePoints)
   	   	    	   		  for (Band b : mBand)
	   	    	   			if (b.id()==mp)
   	   	    	   				for (Point pkt : b.profilLine())
   	   	    	   				{
   	   	    	   					pkt.x += dx;
   	   	    	   					pkt.y += dy;
   	   	    	   				}
   	   	    	   }
   	   	    	   Vector<Vector<Point>> lines = new Vector<Vector<Point>>();
  	   	    	   for (Integer listId : allMovePoints)
  		    		   for (Band b : mBand)
   	    				   if (b.id()==listId)
   	    					   lines.add(b.profilLine());
   	   	    	   Bsdb.d().updateProfilLines(mDocId, allMovePoints, lines);
   	   	    	   
   	    	   }
			    // break leaves only this band's point loop; the remaining bands are still
			    // searched.
			    break;
   	    	}
		}
	}	
}
