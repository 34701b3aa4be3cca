/*
 * Checks the labels Treenode shows for a project, a Strecke and a profile, and that a station text
 * that is not a number leaves the profile node and its station as they were.
 */
package de.miteno.pcmodul.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.miteno.baggersoftware.db.data_items.ProjectData;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckeModelDataItem;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckenModelDataItem;
import de.miteno.pcmodul.model.CellContent;

import org.junit.jupiter.api.Test;

class TreenodeTest {

	static ProjectData project(String text, String nick) {
		ProjectData p = new ProjectData();
		p.text = text;
		p.nick = nick;
		return p;
	}

	@Test
	void labelsFollowTheirObjects() {
		String lang = "Ortsumgehung Musterstadt Bauabschnitt 2";
		// Expected labels: the short text with nick k, the nick OU2 for the long text, and the
		// first 35 characters of the long text when the nick is default.
		assertEquals("Kurz", new Treenode(project("Kurz", "k")).toString());
		assertEquals("OU2", new Treenode(project(lang, "OU2")).toString());
		assertEquals(lang.substring(0, 35), new Treenode(project(lang, "default")).toString());
		QuerprofilStreckenModelDataItem s = new QuerprofilStreckenModelDataItem();
		s.streckenname = "Hauptstrecke";
		assertEquals("Hauptstrecke", new Treenode(s).toString());
		QuerprofilStreckeModelDataItem q = new QuerprofilStreckeModelDataItem();
		q.station = 12.5;
		// A profile shows its station with three decimals, as CellContent.doubleToString formats
		// it.
		assertEquals(CellContent.doubleToString(12.5, 3), new Treenode(q).toString());
	}

	@Test
	void aStationThatDoesNotParseLeavesTheProfileAsItWas() {
		QuerprofilStreckenModelDataItem s = new QuerprofilStreckenModelDataItem();
		QuerprofilStreckeModelDataItem q = new QuerprofilStreckeModelDataItem();
		q.station = 7;
		Treenode strecke = new Treenode(s);
		Treenode profile = new Treenode(q);
		strecke.add(profile);
		profile.setUserObject("sieben");
		assertEquals(7, q.station);
		assertEquals(q, profile.getUserObject());
	}
}
