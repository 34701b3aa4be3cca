/*
 * A named section with a document id. toJson gives only id and text, while toJson(db) also fetches
 * the section's profile records and nests their JSON under data. steckenJson builds one entry per
 * project, pairing the project id with the flat JSON of that project's sections.
 */
package de.miteno.baggersoftware.db.data_items;

import de.miteno.baggersoftware.db.IBsdb;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerprofilStreckenModelDataItem extends DataItem {
    public String streckenname;

    public QuerprofilStreckenModelDataItem(JSONObject o) {
        streckenname = o.getString("text");
        docId = o.getLong("id");
    }

    public QuerprofilStreckenModelDataItem() {

    }

    @Override
    public long docId() {
        return docId;
    }

    public long docId;
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", docId);
        o.put("text", streckenname);
        return o;
    }

    @Override
    public JSONObject toJson(IBsdb db) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", docId);
        o.put("text", streckenname);

        Vector<QuerprofilStreckeModelDataItem> strecke = new Vector<>();
        // getProfilList fills the vector with the profile records stored under this section's
        // document id.
        db.getProfilList(docId, strecke);
        JSONArray array = new JSONArray();
        for (QuerprofilStreckeModelDataItem di : strecke) {
            array.put(di.toJson());
        }
        o.put("data", array);

        return o;
    }

    /**
     * Produces each section's flat toJson output in vector order.
     */
    public static JSONArray projectStreckenArray(long projectId, Vector<QuerprofilStreckenModelDataItem> d) {
        JSONArray array = new JSONArray();
        for (QuerprofilStreckenModelDataItem p : d) {
            array.put(p.toJson());
        }
        return array;
    }

    public static JSONArray steckenJson(Vector<ProjectData> projectData, IBsdb db) {
        Vector<QuerprofilStreckenModelDataItem> qDataItems = new Vector<>();
        JSONArray array = new JSONArray();
        for (ProjectData p : projectData) {
            // Sections are looked up through the document id that docIdQFromProjectId gives for
            // the project, then emitted as an object of the project id and their array.
            db.getStreckenList(db.docIdQFromProjectId(p.id), qDataItems);
            JSONObject o = new JSONObject();
            o.put("id", p.id);
            o.put("data", projectStreckenArray(p.id, qDataItems));
            array.put(o);
        }
        return array;
    }
}
