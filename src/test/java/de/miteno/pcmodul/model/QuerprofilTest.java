/*
 * Drives QuerprofilModel and its QuerprofilLineList against a fake device. open() connects, queues
 * the answers the model loads (project id, the bands in BANDS, the calculation lines in CALCS and
 * one Leistung with colour 255) and then loads profile 31. Tests click in view coordinates, edit,
 * drag, change bands and build calculations, then read the requests through sent() in the order
 * they were sent. Each test has its own connection, which close() ends.
 */
package de.miteno.pcmodul.model;

import static de.miteno.pcmodul.communication.Commands.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.miteno.baggersoftware.db.data_items.CalcPointItem;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckeModelDataItem;
import de.miteno.baggersoftware.model.querprofil.EllingPointList;
import de.miteno.pcmodul.FakeDevice;
import de.miteno.pcmodul.controller.QuerprofilController;
import de.miteno.pcmodul.db.Bsdb;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Profile work as QuerprofilController drives it. The highest loaded id is point 40, so new ids
 * start at 41.
 */
class QuerprofilTest {

	static final String BANDS = "[{\"id\":1,\"text\":\"Boden\",\"lock\":-1,\"g\":{\"b\":0.2,\"e\":-0.2,\"ib\":false,\"ie\":false},"
			+ "\"data\":[{\"id\":2,\"x\":-8,\"y\":1.5},{\"id\":3,\"x\":0,\"y\":2},{\"id\":40,\"x\":8,\"y\":1.5}]},"
			+ "{\"id\":5,\"text\":\"Planum\",\"lock\":-1,\"g\":{\"b\":-1,\"e\":1,\"ib\":false,\"ie\":false},"
			+ "\"data\":[{\"id\":6,\"x\":-4,\"y\":0},{\"id\":7,\"x\":4,\"y\":0}]}]";
	/**
	 * One calculation, 8 for Leistung 11, through points 6, 7, 3 and back to 6: the triangle (-4,
	 * 0), (4, 0), (0, 2), whose area of 8 is the expected result.
	 */
	static final String CALCS = "[{\"d\":\"new:8:11\"},{\"d\":\"6:0:0:0:0:0:0\"},{\"d\":\"7:0:0:0:0:0:0\"},"
			+ "{\"d\":\"3:0:0:0:0:0:0\"},{\"d\":\"6:0:0:0:0:0:0\"}]";

	FakeDevice d;
	QuerprofilModel model;
	QuerprofilLineList list;

	@BeforeEach
	void open() throws Exception {
		d = FakeDevice.connect("Bagger Q", 25);
		d.answer(PROJECTID, "{\"id\":1}");
		d.answer(LOADBANDS, BANDS);
		d.answer(CALCULATIONDESCRIPTION, CALCS);
		d.answer(GETQOZLIST, "[{\"id\":11,\"oz\":\"01.01\",\"text\":\"Aushub\",\"ep\":1.5,\"unit\":\"m3\"}]", "[255]");
		model = new QuerprofilModel(new QuerprofilStreckeModelDataItem(new JSONObject(FakeDevice.profile(31, 0))));
		list = model.querprofilLineList();
	}

	@AfterEach
	void close() throws Exception {
		d.close();
	}

	/** Clicks the world point (x, y) in view coordinates. */
	void click(double x, double y) {
		list.click(viewX(x), viewY(y));
	}

	/**
	 * World to view: x runs from 0 at oli[0] to 1 at ure[0], while y is flipped, 0 at oli[1] and 1
	 * at ure[1]; with oli[0] = -10 and ure[0] = 10, x = 4 gives 0.7.
	 */
	double viewX(double x) {
		return (x - list.oli[0]) / (list.ure[0] - list.oli[0]);
	}

	double viewY(double y) {
		return 1 - (y - list.ure[1]) / (list.oli[1] - list.ure[1]);
	}

	JSONObject sent(int command) throws Exception {
		return new JSONObject(d.next(command));
	}

	@Test
	void aProfileLoadsItsBandsCalculationsAndLeistungen() {
		assertEquals(2, list.count());
		assertEquals("Planum", list.band().get(1).name());
		EllingPointList calc = list.mCalculations.get(0);
		assertTrue(calc.closed());
		assertEquals(8, calc.result(), 1e-9);
		assertEquals(255, list.colorForOz(11));
	}

	@Test
	void pointsInsertedEditedAndDraggedAreSentWithNewIdsAboveTheLoadedOnes() throws Exception {
		// (4, 1.75) lies halfway along Boden's segment from point 3 (0, 2) to point 40 (8, 1.5);
		// after the second click the new point is expected at index 2 of band 1 with id 41.
		click(4, 1.75);
		click(4, 1.75);
		JSONObject inserted = sent(UPDATEPROFILLINE);
		assertEquals(1, inserted.getInt("calc"));
		assertEquals(41, inserted.getJSONArray("data").getJSONObject(2).getInt("id"));

		click(0, 2);
		assertEquals(3, list.singleMarkedPoint().mId);
		list.pointChanged(1, 3);
		JSONObject edited = sent(UPDATEPROFILLINE).getJSONArray("data").getJSONObject(1);
		assertEquals(1, edited.getDouble("x"), 1e-9);
		assertEquals(3, edited.getDouble("y"), 1e-9);

		click(-4, 0);
		// Drags Planum's point 6 from (-4, 0) to (-5, -1); stop() then sends band 5 with the moved
		// point first.
		list.move(viewX(-4), viewY(0), viewX(-5), viewY(-1), 1);
		list.stop();
		JSONObject dragged = sent(UPDATEPROFILLINE);
		assertEquals(5, dragged.getInt("calc"));
		assertEquals(-5, dragged.getJSONArray("data").getJSONObject(0).getDouble("x"), 1e-9);
		assertEquals(-1, dragged.getJSONArray("data").getJSONObject(0).getDouble("y"), 1e-9);
	}

	@Test
	void bandsAreCreatedChangedLockedAndDeleted() throws Exception {
		// Index -1 makes a new band, sent at idx 2 after the two loaded ones, with id 41 and first
		// point 42; the fifth argument comes back as g.ie.
		list.createOrUpdateBand(-1, "Sohle", 0.5, -0.5, false, true, -1);
		JSONObject created = sent(CREATEBAND);
		assertEquals(2, created.getInt("idx"));
		assertEquals(41, created.getJSONObject("data").getInt("id"));
		assertEquals(42, created.getJSONObject("data").getJSONArray("data").getJSONObject(0).getInt("id"));
		assertTrue(created.getJSONObject("data").getJSONObject("g").getBoolean("ie"));

		list.createOrUpdateBand(0, "Boden neu", 0.3, -0.3, false, false, 5);
		// Two UPDATEBAND requests are expected, both with lock 5, the second with the new name.
		assertEquals(5, sent(UPDATEBAND).getJSONObject("data").getInt("lock"));
		JSONObject changed = sent(UPDATEBAND).getJSONObject("data");
		assertEquals("Boden neu", changed.getString("text"));
		assertEquals(5, changed.getInt("lock"));

		// Removing Planum (id 5) leaves the count at 2 because of the band created above, and
		// calculation 0, which used Planum's points 6 and 7, is expected to report an error.
		list.deleteBand(1);
		assertEquals(5, sent(REMOVEBAND).getInt("data"));
		assertEquals(2, list.count());
		assertTrue(list.mCalculations.get(0).err());
	}

	@Test
	void aCalculationIsCreatedAddedToAndClosed() throws Exception {
		list.mCalcModus = 0;
		// With mCalcModus 0, point 2 starts calculation 41 for Leistung 11, points 3 and 6 follow
		// at idx 1 and 2, and point 2 again closes it; the triangle (-8, 1.5), (0, 2), (-4, 0) has
		// area 7, the expected result.
		click(-8, 1.5);
		JSONObject created = sent(CREATECALCULATION);
		assertEquals(41, created.getInt("calc"));
		assertEquals(11, created.getLong("oz"));
		assertEquals("2:0:0:0:0:0:0", new CalcPointItem(created.getJSONObject("data")).descriptor());
		click(0, 2);
		assertEquals(1, sent(ADDCALCPOINT).getInt("idx"));
		click(-4, 0);
		assertEquals(2, sent(ADDCALCPOINT).getInt("idx"));
		EllingPointList calc = list.mCalculations.lastElement();
		assertFalse(calc.closed());
		click(-8, 1.5);
		assertEquals(3, sent(ADDCALCPOINT).getInt("idx"));
		assertTrue(calc.closed());
		assertEquals(7, calc.result(), 1e-9);
	}

	@Test
	void undoAndRedoShowTheDevicesStateAndAskWhetherAStepIsThere() throws Exception {
		list.mCalcModus = 0;
		d.answer(LOADBANDS, "[" + new org.json.JSONArray(BANDS).getJSONObject(0) + "]");
		// UNDO carries the profile id as plain text; the line list is fetched again from the
		// model, shows the bands LOADBANDS answers, and keeps mCalcModus 0.
		model.undo();
		assertEquals("31", d.next(UNDO));
		assertEquals(1, model.querprofilLineList().count());
		assertEquals(0, model.querprofilLineList().mCalcModus);
		d.answer(LOADBANDS, BANDS);
		model.redo();
		assertEquals("31", d.next(REDO));
		assertEquals(2, model.querprofilLineList().count());

		d.answer(UNDOABLE, "{\"data\":true}");
		d.answer(REDOABLE, "{\"data\":false}");
		// The answers pair the flag true with UNDOABLE and false with REDOABLE.
		assertTrue(Bsdb.d().redoable(31, true));
		assertFalse(Bsdb.d().redoable(31, false));

		// The toolbar's U follows the answer, set in the event thread.
		d.answer(UNDOABLE, "{\"data\":false}");
		QuerprofilController c = new QuerprofilController(new QuerprofilStreckeModelDataItem(new JSONObject(FakeDevice.profile(31, 0))), e -> {
		});
		JToolBar bar = (JToolBar) c.view().getComponent(0);
		List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
		// Records, for each change of the third toolbar component's enabled flag, whether it ran
		// on the event thread; the list is written there and read by the test thread.
		bar.getComponent(2).addPropertyChangeListener("enabled", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
		c.actionPerformed(new ActionEvent(bar.getComponent(0), 0, "Zentrieren"));
		d.await(() -> !onEventThread.isEmpty());
		assertEquals(List.of(true), onEventThread);
	}
}
