/*
 * A 2D point with an id and two editing marks; toJson writes only id, x and y, and the JSONObject
 * constructor reads those three back.
 */
package de.miteno.baggersoftware.db.data_items;

import org.json.JSONObject;

public class Point extends DataItem
{
	public enum Mark
    {
		none,
        activeated,
        moving,
        scheduledForTrash,
        onEdit,
        invalid
    }

    public double x;
    public double y;
    public Mark mark;
    public Mark followingLineMark;
    public int mId;
	@Override
	public JSONObject toJson()
    {
		JSONObject o = new JSONObject();
		o.put("id", mId);
		o.put("x", x);
		o.put("y", y);
		return o;
	}

    public Point(double x, double y, int id) {
        this.x = x;
        this.y = y;
        mark = Mark.none;
        mId = id;
    }

    /**
     * A restored point starts with mark none and followingLineMark null; org.json throws
     * JSONException if a key is missing.
     */
    public Point(JSONObject o) {
        this(o.getDouble("x"), o.getDouble("y"), o.getInt("id"));
    }
}
