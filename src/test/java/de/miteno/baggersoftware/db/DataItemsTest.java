/*
 * Checks that a CalcPointItem's descriptor holds its ids, stays the same after toJson and the JSON
 * constructor, and becomes all zeros for null parts. Also checks that every DocType maps back from
 * its value.
 */
package de.miteno.baggersoftware.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.miteno.baggersoftware.db.IBsdb.DocType;
import de.miteno.baggersoftware.db.data_items.Band;
import de.miteno.baggersoftware.db.data_items.CalcPointItem;
import de.miteno.baggersoftware.db.data_items.Point;

import org.junit.jupiter.api.Test;

class DataItemsTest {

	@Test
	void aCalcPointsDescriptorNamesItsIdsAndSurvivesJson() {
		CalcPointItem item = new CalcPointItem(new Band(9), new Point(1, 2, 5), new Point(3, 4, 7), 1);
		// The points' third arguments 5 and 7 and the band id 9 appear in the descriptor.
		assertEquals("5:7:0:0:9:0:1", item.descriptor());
		assertEquals("5:7:0:0:9:0:1", new CalcPointItem(item.toJson()).descriptor());
		assertEquals("0:0:0:0:0:0:0", new CalcPointItem(null, null, null).descriptor());
	}

	@Test
	void docTypesComeBackFromTheirCodes() {
		for (DocType t : DocType.values())
			assertEquals(t, DocType.formInt(t.value()));
		// Code 99 is expected to give none instead of throwing.
		assertEquals(DocType.none, DocType.formInt(99));
	}
}
