/*
 * Builds a polygon of CalcPoints that counts as closed once its last entry equals its first, and
 * computes the polygon's area and orientation from their coordinates. add appends until the
 * polygon closes; a point equal to the last one undoes that entry instead. open reopens a closed
 * polygon by dropping the closing point. Any failure found by checkValid, val or rawResult sets
 * mErr, which stays set. json writes only the two ids.
 */
package de.miteno.baggersoftware.model.querprofil;

import de.miteno.baggersoftware.db.data_items.Band;
import de.miteno.baggersoftware.db.data_items.LvItem;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class EllingPointList {
    public long mOzId;

    public enum action {
        add,
        remove,
        none
    }

    /**
     * Set in several places and never cleared in this class.
     */
    boolean mErr;
    /**
     * Closed state is not stored; it comes from the first point being repeated at the end, so a
     * closed list holds that point twice.
     */
    private Vector<CalcPoint> poligon = new Vector<CalcPoint>();
    int mId;

    public EllingPointList(long oz, int id) {
        mOzId = oz;
        mId = id;
    }

    /**
     * Stops at the first point whose err() is true. It can only set mErr, never clear it.
     */
    public void checkValid() {
        for (CalcPoint c : poligon) {
            if (c.err()) { // ein fehler
                mErr = true;
                break;
            }
        }
    }

    /**
     * Returns none once closed, so the polygon must be reopened with open before it can change.
     */
    public action add(CalcPoint p) {
        if (closed()) {
            return action.none;
        }
        if (poligon.size() > 0 && p.equal(poligon.lastElement())) { // wenn p2 == p1 dann ist Erfassung der Ellingpoint abgeschlossen
            poligon.removeElement(poligon.lastElement()); // wegen erneuter berechnung
            return action.remove;
        }
        poligon.add(p);
        return action.add;
    }

    /**
     * Reopens only when p equals the closing duplicate; removing it makes closed() false again.
     */
    public boolean open(CalcPoint p) {
        if (closed() && poligon.lastElement().equal(p)) { // wenn p2 == p1 dann ist Erfassung der Ellingpoint abgeschlossen
            poligon.removeElement(poligon.lastElement()); // wegen erneuter berechnung
            return true;
        }
        return false;
    }

    public int count() {
        return poligon.size();
    }

    /**
     * Needs at least three entries, that is two distinct corners plus the repeated first; an open
     * polygon gives 0.
     */
    public double result() {
        if (closed() && poligon.size() > 2) {
            return Math.abs(rawResult());
        }
        return 0;
    }

    /**
     * For an open polygon rawResult is 0, so this returns false.
     */
    public boolean counterClockWise() {
        return rawResult() < 0;
    }

    /**
     * Adds up y_i*(x_{i+1}-x_{i-1}) over the corners. The second-to-last entry is put first in v
     * as the neighbour before corner 0, and the closing duplicate serves as the neighbour after
     * the last corner. Example: the square (0,0),(1,0),(1,1),(0,1),(0,0) gives terms 0, 0, -1, -1,
     * so the sum is -2 and the result is -1; the counter-clockwise order comes out negative.
     */
    private double rawResult() {
        if (closed() && poligon.size() > 2) {
            Vector<double[]> v = new Vector<double[]>();
            v.add(poligon.get(poligon.size() - 2).val());
            for (int i = 0; i < poligon.size(); i++) {
                v.add(poligon.get(i).val());
            }
            double sum = 0.0d;
            // If val() returns null, the sum stops at that point and mErr is set; the partial sum
            // is still halved and returned.
            try {
                for (int i = 1; i < v.size() - 1; i++) {
                    sum += v.get(i)[1] * (v.get(i + 1)[0] - v.get(i - 1)[0]);
                }
            } catch (NullPointerException npe) { // todo NPE
                mErr = true;
            }
            return sum / 2;
        }
        return 0;
    }

    public boolean err() {
        return mErr;
    }

    /**
     * An out-of-range index returns null without setting mErr; an in-range point that has no
     * position does set it.
     */
    public double[] val(int i) {
        double[] val = null;
        if (i >= 0 && i < poligon.size()) {
            val = poligon.get(i).val();
            if (null == val) {
                mErr = true;
            }
        }
        return val;
    }

    public boolean isLinePoint(int i) {
        if (i >= 0 && i < poligon.size()) {
            return poligon.get(i).isLinePoint();
        }
        return false;
    }

    public boolean closed() {
        return poligon.size() > 1 && poligon.lastElement().equal(poligon.firstElement());
    }

    public CalcPoint last() {
        if (poligon.size() > 0) {
            return poligon.lastElement();
        } else {
            return null;
        }
    }

    public int[] bands(Vector<Band> allBands, int i) {
        if (i >= 0 && i < poligon.size()) {
            return poligon.get(i).bands(allBands);
        }
        return null;
    }

    /**
     * Linear search comparing each docId with mOzId; returns -1 when nothing matches.
     */
    public int ozId(Vector<LvItem> mOz) {
        for (int i = 0; i < mOz.size(); i++) {
            if (mOz.get(i).docId() == mOzId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * If put throws, the exception is printed and whatever was added so far is still returned.
     */
    public String json() {
        JSONObject j = new JSONObject();
        try {
            j.put("mOzId", mOzId);
            j.put("mId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    public int id() {
        return mId;
    }
}
