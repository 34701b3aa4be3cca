/*
 * Groups the points and bands that one calculation works on, together with the gradient switch of
 * the bands. The constructors fill only the fields their shape uses and leave the rest null.
 * toJson and the JSON constructor mirror each other: org.json drops a key whose value is null, so
 * an absent field is written with no key and read back as null. descriptor builds a key from ids,
 * while equal compares object identity, and err checks whether any point involved is marked
 * invalid.
 */
package de.miteno.baggersoftware.db.data_items;

import java.util.Vector;

import org.json.JSONObject;

/**
 * describes a structured sequence of points
 *
 * Sequence may consist of four points / two bands or three points
 */
public class CalcPointItem
{
    /**
     *  elements of a 4 point calc item
     */
    public CalcPointItem(Point _p1, Point _p2, Point _p3, Point _p4) {
        p1 = _p1;
        p2 = _p2;
        p3 = _p3;
        p4 = _p4;
    }
    /**
     *  elements of a 3 point calc item
     */
    public CalcPointItem(Point _p1, Point _p2, Point _p3) {
        p1 = _p1;
        p2 = _p2;
        p3 = _p3;
    }

    /**
     * Band, Band, switch
     */
    public CalcPointItem(Band band1, Band band2, int endSwitch) {
        b1 = band1;
        b2 = band2;
        this.endSwitch = endSwitch;
    }
    /**
     * points at band 1
     */
    public CalcPointItem(Band band1, Point _p1, Point _p2, int endSwitch) {
        b1 = band1;
        p1 = _p1;
        p2 = _p2;
        this.endSwitch = endSwitch;
    }
    public CalcPointItem(Band band1, Point _p1, int endSwitch) {
        b1 = band1;
        p1 = _p1;
        this.endSwitch = endSwitch;
    }

    public CalcPointItem(Point _p1, Point _p2, Point _p3, Point _p4, Band band1, Band band2, int endSwitch) {
        p1 = _p1;
        p2 = _p2;
        p3 = _p3;
        p4 = _p4;
        b1 = band1;
        b2 = band2;
        this.endSwitch = endSwitch;
    }

    /**
     * Points and bands are optional and become null when their key is absent, but "switch" is
     * required and throws if it is missing.
     */
    public CalcPointItem(JSONObject json) {
        p1 = json.has("p1") ? new Point((JSONObject) json.get("p1")) : null;
        p2 = json.has("p2") ? new Point((JSONObject) json.get("p2")) : null;
        p3 = json.has("p3") ? new Point((JSONObject) json.get("p3")) : null;
        p4 = json.has("p4") ? new Point((JSONObject) json.get("p4")) : null;
        b1 = json.has("b1") ? new Band((JSONObject) json.get("b1")) : null;
        b2 = json.has("b2") ? new Band((JSONObject) json.get("b2")) : null;
        endSwitch = json.getInt("switch");
    }

    /**
     * Compares with ==, so two items that hold equal but separately built points or bands, for
     * example two items read from the same JSON, are not equal; use descriptor to compare by ids.
     */
    public boolean equal(CalcPointItem other) {
        return    other.p1 == p1
               && other.p2 == p2
               && other.p3 == p3
               && other.p4 == p4
               && other.b1 == b1
               && other.b2 == b2
               && other.endSwitch == endSwitch;
    }
    /**
     * Joins the ids of p1 to p4, b1 and b2, using 0 for a missing one, then appends the switch: p1
     * with id 5, p2 with id 7, b1 with id 3 and switch 1 give "5:7:0:0:3:0:1".
     */
    public String descriptor() {
        return (pString(p1)
                + pString(p2)
                + pString(p3)
                + pString(p4)
                + bString(b1)
                + bString(b2)
                + endSwitch);
   }
    private String pString(Point p) {
        if (null == p) return "0:";
        return p.mId + ":";
    }

    private String bString(Band b) {
        if (null == b) return "0:";
        return b.id() + ":";
    }

    /**
     * True when there is neither a first band nor a second point.
     */
    public boolean isLinePoint() {
        return (b1 == null && p2 == null);
    }

    /**
     * Reports an error when any present point, or any profile point of a present band, is marked
     * invalid.
     */
    public boolean err() {
        if (p1 != null && p1.mark == Point.Mark.invalid
                || p2 != null && p2.mark == Point.Mark.invalid
                || p3 != null && p3.mark == Point.Mark.invalid
                || p4 != null && p4.mark == Point.Mark.invalid)
            return true;
        if (bandErr(b1) || bandErr(b2))
            return true;
        return false;
    }
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("p1", null != p1 ? p1.toJson() : null);
        json.put("p2", null != p2 ? p2.toJson() : null);
        json.put("p3", null != p3 ? p3.toJson() : null);
        json.put("p4", null != p4 ? p4.toJson() : null);
        json.put("b1", null != b1 ? b1.toJson() : null);
        json.put("b2", null != b2 ? b2.toJson() : null);
        json.put("switch", endSwitch);
        return json;
    }
    /**
     * A missing band contributes no error.
     */
    private boolean bandErr(Band b) {
        if (null != b) {
            Vector<Point> pv = b.profilLine();
            for (Point p : pv) {
                if (p.mark == Point.Mark.invalid)
                    return true;
            }
        }
        return false;
    }

    protected Point p1;
    protected Point p2;
    protected Point p3;
    protected Point p4;
    protected Band b1;
    protected Band b2;
    /*
    gradient switch of the bands
     0: no inf, 1: end point inf, 2: begin point inf
    */
    protected int endSwitch = 0;
}
