/*
 * Base for data items, giving a default document id of -1 and empty JSON objects for both toJson
 * forms; subclasses override what they carry. The key constants name the JSON fields used across
 * the items, such as those LvItem reads and writes.
 */
package de.miteno.baggersoftware.db.data_items;

import de.miteno.baggersoftware.db.IBsdb;

import org.json.JSONException;
import org.json.JSONObject;

public class DataItem
{
    /**
     * -1 means the item has no document id; list items that know their document override this.
     */
    public long docId() {
        return -1;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        return object;
    }
    public JSONObject toJson(IBsdb idb) {
       JSONObject object = new JSONObject();
       return object;
    }

    /**
     * Band and CalcPointItem write the same key texts as string literals ("id", "text", "lock",
     * "data", "switch"), so renaming a constant here does not change their JSON.
     */
    public final static String idKey = "id";
    public final static String projIdKey = "pid";
    public final static String textKey = "text";
    public final static String nickKey = "nick";
    public final static String dataKey = "data";
    public final static String ozKey = "oz";
    public final static String epKey = "ep";
    public final static String unitKey = "unit";
    public final static String stationKey = "station";
    public final static String colorKey = "color";
    public final static String querprofilstreckenKey = "qstrecken";
    public final static String dateKey = "date";
    public final static String date2ndKey = "2nddate";
    public final static String draftsmanKey = "draftsm";
    public final static String lockKey = "lock";
    public final static String xKey = "x";
    public final static String yKey = "y";
    public final static String indexKey = "idx";
    public final static String calcKey = "calc";
    public final static String switchKey = "switch";
}
