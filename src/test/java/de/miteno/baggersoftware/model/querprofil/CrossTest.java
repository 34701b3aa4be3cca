/*
 * Checks Cross's intersection helpers on small hand-computed cases: two segments, a crossing near
 * a cursor, the beams beyond two bands' ends, a beam against a segment or a point, and a point
 * dropped vertically onto a segment. band() builds two-point bands whose end slopes are given
 * directly, with NaN for a vertical end.
 */
package de.miteno.baggersoftware.model.querprofil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.miteno.baggersoftware.db.data_items.Band;
import de.miteno.baggersoftware.db.data_items.Point;

import org.junit.jupiter.api.Test;

class CrossTest {

	static Point p(double x, double y) {
		return new Point(x, y, 0);
	}

	/** A band through the points, with slopes at begin and end; NaN makes that end vertical. */
	static Band band(double begin, double end, Point... points) {
		Band b = new Band(1);
		for (Point p : points)
			b.profilLine().add(p);
		// Verticality is a separate flag, so a NaN slope is stored as 0 alongside it.
		b.gradients().setBegin(Double.isNaN(begin) ? 0 : begin);
		b.gradients().setEnd(Double.isNaN(end) ? 0 : end);
		b.gradients().setInfBegin(Double.isNaN(begin));
		b.gradients().setInfEnd(Double.isNaN(end));
		return b;
	}

	@Test
	void segmentsCrossOnlyWithinBoth() {
		// The square's diagonals meet at (1,1). The vertical x=1 meets y=x/2 at (1,0.5).
		assertArrayEquals(new double[] { 1, 1 }, Cross.cross(p(0, 0), p(2, 2), p(0, 2), p(2, 0)), 1e-9);
		assertArrayEquals(new double[] { 1, 0.5 }, Cross.cross(p(1, -1), p(1, 3), p(0, 0), p(2, 1)), 1e-9);
		// Parallel lines give null. The next three lines would meet at (1.5,1.5) or (3,3), outside
		// the first segment, which ends at x=2.
		assertNull(Cross.cross(p(0, 0), p(2, 2), p(0, 1), p(2, 3)));
		assertNull(Cross.cross(p(0, 0), p(1, 1), p(3, 0), p(4, -1)));
		assertNull(Cross.cross(p(0, 0), p(2, 2), p(3, 0), p(3, 5)));
		assertNull(Cross.cross(p(3, 0), p(3, 5), p(0, 0), p(2, 2)));
	}

	@Test
	void aCrossingIsHitNearTheCursorButNotAtAnEndPoint() {
		double[] near = { 0.1, 0.1 };
		Point a = p(0, 0);
		// The cursor (1.05,0.95) lies within 0.1 of the crossing (1,1), while (3,3) is too far.
		// Segments that share the end point a give no hit even with the cursor on it.
		assertArrayEquals(new double[] { 1, 1 }, Cross.cross(1.05, 0.95, near, a, p(2, 2), p(0, 2), p(2, 0)).val(), 1e-9);
		assertNull(Cross.cross(3, 3, near, a, p(2, 2), p(0, 2), p(2, 0)));
		assertNull(Cross.cross(0, 0, near, a, p(2, 2), a, p(2, 0)));
	}

	@Test
	void beamsCrossBeyondTheirBandEnds() {
		Band a = band(1, -1, p(0, 0), p(4, 0));
		Band b = band(-1, 1, p(-2, -4), p(6, -4));
		// With the beams y=x (left of a) and y=-x-6 (left of b), index 0 meets at x=-3. With y=4-x
		// (right of a) and y=x-10 (right of b), index 3 meets at x=7. Index 2 pairs a's begin beam
		// y=x with b's end beam y=x-10, which are parallel.
		assertArrayEquals(new double[] { -3, -3 }, Cross.cross(a, b, 0), 1e-9);
		assertArrayEquals(new double[] { 7, -3 }, Cross.cross(a, b, 3), 1e-9);
		assertNull(Cross.cross(a, b, 2));
		Band vertical = band(1, Double.NaN, p(0, 0), p(4, 0));
		// The vertical end x=4 meets the other band's begin beam y=x-9 at y=-5.
		assertArrayEquals(new double[] { 4, -5 }, Cross.cross(vertical, band(1, 1, p(5, -4), p(8, -4)), 1), 1e-9);
	}

	@Test
	void aBeamMeetsASegmentOrIsProjectedToAPoint() {
		Band a = band(1, -1, p(0, 0), p(4, 0));
		assertArrayEquals(new double[] { 5.667, -1.667 }, Cross.cross(a, p(5, -3), p(7, 1), 1), 1e-9);
		assertNull(Cross.cross(a, p(5, -3), p(7, 1), 0));
		// The end beam y=4-x crosses x=6 at y=-2, which lies within the segment's y range of -5 to
		// 0.
		assertArrayEquals(new double[] { 6, -2 }, Cross.cross(a, p(6, -5), p(6, 0), 1), 1e-9);
		// x=2 lies between the band's ends, where the end beam does not reach.
		assertNull(Cross.cross(a, p(2, -1), p(2, 5), 1));
		assertNull(Cross.cross(band(1, Double.NaN, p(0, 0), p(4, 0)), p(5, -3), p(7, 1), 1));
		// The point is dropped vertically to the beam: x=6 gives 4-6=-2. x=3 lies within the band,
		// so there is no hit.
		assertArrayEquals(new double[] { 6, -2 }, Cross.cross(a, p(6, 9), 1), 1e-9);
		assertNull(Cross.cross(a, p(3, 9), 1));
		// The drop is vertical: (2,5) lands on y=x/2 at (2,1). At x=4 it would hit the segment's
		// end point, which gives null.
		assertArrayEquals(new double[] { 2, 1 }, Cross.cross(p(0, 0), p(4, 2), p(2, 5)), 1e-9);
		assertNull(Cross.cross(p(0, 0), p(4, 2), p(4, 5)));
	}
}
