/*
 * One profile record of a section, with station, two int dates, draftsman and document id. The
 * JSONObject constructor and toJson use the same keys, so an exported object can be read back.
 */
package de.miteno.baggersoftware.db.data_items;

import org.json.JSONObject;

public class QuerprofilStreckeModelDataItem extends DataItem {

    public double station;
    public int createDate;
    public int changeDate;
    public String draftsman;
    public long docId;

    /**
     * Any missing key makes org.json throw JSONException.
     */
    public QuerprofilStreckeModelDataItem(JSONObject o) {
        docId = o.getLong("id");
        draftsman = o.getString("draftsm");
        station = o.getDouble("station");
        createDate = o.getInt("date");
        changeDate = o.getInt("2nddate");
    }

    public QuerprofilStreckeModelDataItem() {
        docId = -1;
        draftsman = "";
    }

    @Override
    public long docId() {
        return docId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        o.put("id", docId);
        o.put("station", station);
        o.put("date", createDate);
        o.put("2nddate", changeDate);
        o.put("draftsm", draftsman);
        return o;
    }
}
