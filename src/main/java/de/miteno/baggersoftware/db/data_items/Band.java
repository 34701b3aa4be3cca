/*
 * Represents a band as an ordered line of profile points with an id, a name, a lock value and
 * gradients at its begin and end, and it carries transient state while the band is moved. The JSON
 * constructor and toJson use the same keys (id, text, lock, g, data), so a band written by toJson
 * can be read back. The moving flag, offsets and index offset are not part of that form, and a
 * band read from JSON starts not moving.
 */
package de.miteno.baggersoftware.db.data_items;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Band extends DataItem
{
    public Band(int id) {
        mId = id;
        mName = "";
        mMoving = false;
    }

    /**
     * Every key is read with a strict getter, so a missing id, text, lock, g or data entry throws
     * instead of falling back to a default; the points keep the order of the data array.
     */
    public Band(JSONObject json) {
        mId = json.getInt("id");
        mName = json.getString("text");
        mLock = json.getInt("lock");
        mGradients = new Gradients((JSONObject) json.get("g"));
        JSONArray ar = json.getJSONArray("data");
        for (int i = 0; i < ar.length(); i++) {
            JSONObject o = (JSONObject) ar.get(i);
            mProfilLine.add(new Point(o));
        }
        mMoving = false;
    }

    public String name() { return mName; }
    public void setName(String n) { mName = n; }
    public int lock() { return mLock; }
    public void setLock(int l) { mLock = l; }
    /**
     * The overload without an argument locks the band with its own id, unlike the default lock of
     * -1.
     */
    public void setLock() { mLock = mId; }
    public int id() { return mId; }

    public Point firstElement() {
        if (mProfilLine.isEmpty())
            return null;
        return mProfilLine.firstElement();
    }
    public Point lastElement() {
        if (mProfilLine.isEmpty())
            return null;
        return mProfilLine.lastElement();
    }
    public double steigungLi() { return mGradients.atBegin(); }
    public double steigungRe() { return mGradients.atEnd(); }
    /**
     * Packs the two infinity flags as bits, with begin worth 2 and end worth 1: begin only gives
     * 2, end only gives 1, both give 3. Gradients.setInfs decodes the same values.
     */
    public int steigungSwich() { return (mGradients.infBegin() ? 2 : 0) + (mGradients.infEnd() ? 1 : 0); }
    public boolean moving() { return mMoving; }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("id", mId);
        json.put("text", mName);
        json.put("lock", mLock);
        json.put("g", mGradients.toJson());
        JSONArray ar = new JSONArray();
        for (int i = 0; i < mProfilLine.size(); i++)
            ar.put(mProfilLine.get(i).toJson());
        json.put("data", ar);
        return json;
    }

    /**
     * Switching moving on starts a fresh offset pair at (0, 0) and resets the index offset;
     * switching it off keeps the last offsets.
     */
    public void setMoving(boolean m) {
        mMoving = m;
        if (m) {
            mMovingOffset = new double[2];
            mIndexOffset = 0;
        }
    }

    public void setOffsetIndex(int i) {
        mIndexOffset = i;
    }

    /**
     * @return first element of movingOffset or 0, if not initialized
     */
    public double offsetX() { return null != mMovingOffset ? mMovingOffset[0] : 0; }

    /**
     * @return second element of movingOffset or 0, if not initialized
     */
    public double offsetY() { return null != mMovingOffset ? mMovingOffset[1] : 0; }

    /**
     * Returns the internal vector itself, so changes made through it change the band's profile
     * line.
     */
    public Vector<Point> profilLine() { return mProfilLine; }
    public Gradients gradients() { return mGradients; }
    public int indexOffset() { return mIndexOffset; }

    public void setGradients(Gradients gs) {
        mGradients = gs;
    }
    public void setProfilLine(Vector<Point> pl) {
        mProfilLine = pl;
    }

    String mName;
    protected int mId;
    Vector<Point> mProfilLine = new Vector<Point>();
    private int mLock = -1;
    private Gradients mGradients = new Gradients();
    private boolean mMoving;
    public double[] mMovingOffset;
    int mIndexOffset;
}
