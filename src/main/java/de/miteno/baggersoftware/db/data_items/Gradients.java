/*
 * Stores the gradients at a band's begin and end, whether each end is infinite, and a point mark
 * for each end. The two infinity flags can be set together from a two-bit switch that matches
 * Band.steigungSwich. JSON keeps only the values and flags (b, e, ib, ie), so the marks are lost
 * when an object is written and read back.
 */
package de.miteno.baggersoftware.db.data_items;

import org.json.JSONObject;

public class Gradients extends DataItem
{
    /**
     * All four keys are required; a missing one throws rather than defaulting.
     */
    public Gradients(JSONObject json) {
        atBegin = json.getDouble("b");
        atEnd = json.getDouble("e");
        infBegin = json.getBoolean("ib");
        infEnd = json.getBoolean("ie");
    }

    /**
     * Infinity flags start false and both marks start null.
     */
    public Gradients() {
        atBegin = Double.valueOf(0);
        atEnd = Double.valueOf(0);
    }

    public void setBegin(double g) {
        atBegin = Double.valueOf(g);
    }
    public void setEnd(double g) {
        atEnd = Double.valueOf(g);
    }
    /**
     * Bit 2 sets the begin flag and bit 1 sets the end flag: 3 sets both, 2 only the begin, 1 only
     * the end, 0 neither.
     */
    public void setInfs(int swtch) {
        infBegin = 0 != (swtch & 2);
        infEnd = 0 != (swtch & 1);
    }
    /**
     * The values are boxed; they start at 0 in both constructors, so unboxing them, as Band does,
     * only fails if a caller passes null in through the fields.
     */
    public Double atBegin() { return atBegin; }
    public Double atEnd() { return atEnd; }
    public void setInfBegin(boolean inf) {
        infBegin = inf;
    }
    public void setInfEnd(boolean inf) {
        infEnd = inf;
    }
    public boolean infBegin() { return infBegin; }
    public boolean infEnd() { return infEnd; }
    public void setBeginMark(Point.Mark m) {
        beginMark = m;
    }
    public void setEndMark(Point.Mark m) {
        endMark = m;
    }
    public Point.Mark beginMark() { return beginMark; }
    public Point.Mark endMark() { return endMark; }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("b", atBegin);
        json.put("e", atEnd);
        json.put("ib", infBegin);
        json.put("ie", infEnd);
        return json;
    }

    Double atBegin;
    Double atEnd;
    boolean infBegin;
    boolean infEnd;
    Point.Mark beginMark;
    Point.Mark endMark;
}
