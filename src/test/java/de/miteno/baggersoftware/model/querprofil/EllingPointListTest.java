/*
 * Drives EllingPointList with the unit square's corners. The tests add points, take the last one
 * back by adding it again, close the list by re-adding the first point, reopen it, and follow a
 * point's mark into err().
 */
package de.miteno.baggersoftware.model.querprofil;

import static de.miteno.baggersoftware.model.querprofil.EllingPointList.action.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.miteno.baggersoftware.db.data_items.Point;

import org.junit.jupiter.api.Test;

class EllingPointListTest {

	/**
	 * A new test instance is made per method by default, so the mark set on b in one test does not
	 * reach the other.
	 */
	final Point a = new Point(0, 0, 1), b = new Point(1, 0, 2), c = new Point(1, 1, 3), d = new Point(0, 1, 4);

	static CalcPoint at(Point p) {
		return new CalcPoint(p, null, null, null);
	}

	@Test
	void pointsAreAddedTakenBackClosedAndReopened() {
		EllingPointList e = new EllingPointList(11, 8);
		assertEquals(add, e.add(at(a)));
		assertEquals(add, e.add(at(b)));
		// Adding the last point again drops it, and 2 points become 1.
		assertEquals(remove, e.add(at(b)));
		assertEquals(1, e.count());
		e.add(at(b));
		e.add(at(c));
		e.add(at(d));
		assertFalse(e.closed());
		assertEquals(0, e.result());
		// Re-adding a after a, b, c, d closes the list. Its result is the square's area 1, and
		// a→b→c→d runs counterclockwise.
		assertEquals(add, e.add(at(a)));
		assertTrue(e.closed());
		// A closed list takes no more points.
		assertEquals(none, e.add(at(c)));
		assertEquals(1, e.result(), 1e-9);
		assertTrue(e.counterClockWise());

		// In this case only a, the closing point, reopens the list, and the 4 corners stay.
		assertFalse(e.open(at(b)));
		assertTrue(e.open(at(a)));
		assertFalse(e.closed());
		assertEquals(4, e.count());
	}

	@Test
	void aCalculationOnARemovedPointIsInError() {
		EllingPointList e = new EllingPointList(11, 8);
		e.add(at(a));
		e.add(at(b));
		e.checkValid();
		assertFalse(e.err());
		// The list sees this change on the same Point object, so checkValid now reports the error.
		b.mark = Point.Mark.invalid;
		e.checkValid();
		assertTrue(e.err());
	}
}
