/*
 * Checks that edits in the main navigation tree reach the device as the expected requests: a
 * changed station, swapped profiles, a deleted profile, and new, renamed and removed profiles and
 * Strecken. Before each test connect() opens a fresh FakeDevice, takes the Querprofile node from
 * the client's tree and registers an ADDORUPDATEPROFIL answer, and close() ends the connection
 * after the test. Requests are read with d.next in the order the code sends them, so assertions on
 * one command must follow that order.
 */
package de.miteno.pcmodul.gui;

import static de.miteno.pcmodul.communication.Commands.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.miteno.baggersoftware.db.data_items.QuerprofilStreckeModelDataItem;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckenModelDataItem;
import de.miteno.pcmodul.FakeDevice;
import de.miteno.pcmodul.controller.MainWinController;
import de.miteno.pcmodul.controller.QuerprofilController;
import de.miteno.pcmodul.db.Bsdb;

import java.awt.event.ActionEvent;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Strecken and profiles in the tree after a device connected: Strecke A holds the stations 0, 20
 * and 30 (ids 31, 32, 34), Strecke B the station 5 (id 33).
 */
class NavigationTest {

	FakeDevice d;
	MainNavigation navigation;
	/**
	 * Querprofile node of the connected client; strecke() reads its Strecken from child index 1
	 * on.
	 */
	Treenode querprofile;

	@BeforeEach
	void connect() throws Exception {
		d = FakeDevice.connect("Bagger N", 25);
		navigation = FakeDevice.navigation;
		querprofile = (Treenode) FakeDevice.client("Bagger N").getChildAt(0).getChildAt(0);
		// Each ADDORUPDATEPROFIL request is answered with its own data object, so the reply
		// carries the profile as it was sent.
		d.answer(ADDORUPDATEPROFIL, data -> new Object[] { new JSONObject(data).getJSONObject("data") });
	}

	@AfterEach
	void close() throws Exception {
		d.close();
	}

	Treenode strecke(int i) {
		return (Treenode) querprofile.getChildAt(i + 1);
	}

	long id(Treenode profile) {
		return ((QuerprofilStreckeModelDataItem) profile.getUserObject()).docId;
	}

	void assertStored(long id, int idx) throws Exception {
		// Takes the next ADDORUPDATEPROFIL request and checks the profile id in its data and the
		// position sent as idx.
		JSONObject o = new JSONObject(d.next(ADDORUPDATEPROFIL));
		assertEquals(id, o.getJSONObject("data").getLong("id"));
		assertEquals(idx, o.getInt("idx"));
	}

	@Test
	void aChangedStationResortsTheProfilesAndStoresEachPosition() throws Exception {
		Treenode a = strecke(0);
		((Treenode) a.getChildAt(0)).setUserObject("25,5");
		assertStored(32, 0);
		assertStored(31, 1);
		assertStored(34, 2);
		assertEquals(25.5, ((QuerprofilStreckeModelDataItem) ((Treenode) a.getChildAt(1)).getUserObject()).station);
	}

	@Test
	void exchangedProfilesSwapPlacesAndAreStored() throws Exception {
		Treenode a = strecke(0);
		navigation.tree.clearSelection();
		// Swapping the first two profiles sends 31 at index 1 before 32 at index 0, and 32 is then
		// first in the tree.
		navigation.exchangeProfiles((Treenode) a.getChildAt(0), (Treenode) a.getChildAt(1));
		assertStored(31, 1);
		assertStored(32, 0);
		assertEquals(32, id((Treenode) a.getChildAt(0)));
	}

	@Test
	void aDeletedProfileLeavesTheTreeAndTheDevice() throws Exception {
		// Answers for what the controller loads for its profile, queued before it is built;
		// GETQOZLIST takes two lines, the Leistungen and their colours.
		d.answer(PROJECTID, "{\"id\":1}");
		d.answer(LOADBANDS, "[]");
		d.answer(CALCULATIONDESCRIPTION, "[]");
		d.answer(GETQOZLIST, "[]", "[]");
		Treenode b = strecke(1);
		QuerprofilController c = new QuerprofilController((QuerprofilStreckeModelDataItem) ((Treenode) b.getChildAt(0)).getUserObject(),
				e -> navigation.deleteTreeElement(((QuerprofilController) e.getSource()).profil()));
		c.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, MainWinController.DELETEQUERPROFIL));
		assertEquals(0, b.getChildCount());
		assertEquals(33, new JSONObject(d.next(REMOVEPROFIL)).getJSONObject("data").getLong("id"));
	}

	@Test
	void newProfilesAndStreckenAreStoredRenamedAndRemoved() throws Exception {
		QuerprofilStreckeModelDataItem neu = new QuerprofilStreckeModelDataItem();
		d.answer(ADDORUPDATEPROFIL, data -> new Object[] { new JSONObject(data).getJSONObject("data").put("id", 60) });
		// A new profile has no id yet, so -1 is sent with Strecke 22 and index 0, and the 60 from
		// the reply is written into neu.docId.
		Bsdb.d().addOrUpdateProfil(neu, 22, 0);
		assertStored(-1, 0);
		assertEquals(60, neu.docId);

		d.answer(ADDSTRECKE, "{\"id\":50,\"text\":\"Neu\"}");
		// The request carries 20 as id and 1 as pid, and the id 50 in the reply becomes the new
		// Strecke's docId.
		QuerprofilStreckenModelDataItem s = Bsdb.d().addStrecke("Neu", 20, 1);
		assertEquals(50, s.docId);
		JSONObject add = new JSONObject(d.next(ADDSTRECKE));
		assertEquals(20, add.getLong("id"));
		assertEquals(1, add.getLong("pid"));

		// Renaming Strecke B's tree node sends UPDATESTRECKE with its id 22 and the new text.
		strecke(1).setUserObject("B2");
		JSONObject renamed = new JSONObject(d.next(UPDATESTRECKE));
		assertEquals(22, renamed.getLong("id"));
		assertEquals("B2", renamed.getString("text"));
		Bsdb.d().removeStrecke(22);
		assertEquals(22, new JSONObject(d.next(REMOVESTRECKE)).getLong("id"));
	}
}
