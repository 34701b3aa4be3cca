/*
 * Holds a project's id, text and nick and converts it to and from JSON. toJson gives the flat
 * form, while toJson(db) adds a color list built from database queries and a qstrecken object that
 * nests each section's own JSON, so that export grows with the stored data. The static helpers
 * turn vectors of projects into JSON arrays and parse a JSON array string back into projects.
 */
package de.miteno.baggersoftware.db.data_items;

import de.miteno.baggersoftware.db.IBsdb;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectData extends DataItem {
    public long id;
    public String text;
    public String nick;

    public ProjectData() {

    }

    /**
     * A missing key is printed and ignored: fields read before it keep their values and the rest
     * stay at defaults, 0 or null.
     */
    public ProjectData(JSONObject o) {
        try {
            id = o.getLong("id");
            text = o.getString("text");
            nick = o.getString("nick");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("text", text);
        o.put("nick", nick);
        return o;
    }

    @Override
    public JSONObject toJson(IBsdb db) throws JSONException {
        JSONObject o = toJson();
        long querprofilDataDocId = db.docIdQFromProjectId(id);

        Vector<LvItem> ozList = new Vector<>();
        Vector<Integer> color = new Vector<>();
        // getQOZList fills ozList and color as parallel lists, and entry i of color is paired with
        // entry i of ozList below.
        db.getQOZList(id, ozList, color);
        JSONArray colorArray = new JSONArray();

        for (int i = 0; i < ozList.size(); ++i) {
            JSONObject colorobj = new JSONObject();
            colorobj.put("id", ozList.get(i).docId());
            colorobj.put("oz", ozList.get(i).oz());
            colorobj.put("text", ozList.get(i).kurzText());
            colorobj.put("data", color.get(i));

            colorArray.put(colorobj);
        }

        o.put("color", colorArray);

        JSONObject qData = new JSONObject();
        // The section data is keyed by the document id looked up for this project, not by the
        // project id.
        qData.put("id", querprofilDataDocId);

        Vector<QuerprofilStreckenModelDataItem> qstr = new Vector<>();
        db.getStreckenList(querprofilDataDocId, qstr);
        JSONArray array = new JSONArray();
        for (QuerprofilStreckenModelDataItem qdi : qstr) {
            array.put(qdi.toJson(db));
        }
        qData.put("data", array);
        o.put("qstrecken", qData);

        return o;
    }

    public static JSONArray jsonArray(Vector<ProjectData> d) throws JSONException {
        JSONArray array = new JSONArray();
        for (ProjectData p : d) {
            array.put(p.toJson());
        }

        return array;
    }

    public static JSONArray jsonArray(Vector<ProjectData> data, IBsdb db) throws JSONException {
        JSONArray array = new JSONArray();
        for (ProjectData p : data) {
            array.put(p.toJson(db));
        }
        return array;
    }

    /**
     * Each array element must be a JSON object, or the cast throws ClassCastException; malformed
     * text makes the JSONArray constructor throw.
     */
    public static Vector<ProjectData> fromJsonString(String json) {
        Vector<ProjectData> res = new Vector<>();
        JSONArray array = new JSONArray(json);

        for (int i = 0; i < array.length(); ++i) {
            res.add(new ProjectData((JSONObject)array.get(i)));
        }

        return res;
    }
}
