/*
 * Computes a coordinate pair for an item built from points and bands inherited from CalcPointItem,
 * and maps its bands back to indexes in a band list. val chooses one Cross overload by checking
 * which fields are non-null, and the first match wins. bands reports band positions by reference
 * identity, not by equals.
 */
package de.miteno.baggersoftware.model.querprofil;

import de.miteno.baggersoftware.db.data_items.Band;
import de.miteno.baggersoftware.db.data_items.CalcPointItem;
import de.miteno.baggersoftware.db.data_items.Point;

import java.util.Vector;

public class CalcPoint extends CalcPointItem {

    public CalcPoint(Point p1, Point p2, Point p3, Point p4) {
        super(p1, p2, p3, p4);
    } 
    
    public CalcPoint(Point p1, Point p2, Point p3) {
        super(p1, p2, p3);
    }

    public CalcPoint(Band b1, Band b2, int endSwitch) {
        super(b1, b2, endSwitch);
    }

    public CalcPoint(Band b, Point p1, Point p2, int endSwitch) {
        super(b, p1, p2, endSwitch);
    }

    public CalcPoint(Band b, Point p, int endSwitch) {
        super(b, p, endSwitch);
    }

    public CalcPoint(Point p1, Point p2, Point p3, Point p4, Band b1, Band b2, int endSwitch) {
        super(p1, p2, p3, p4, b1, b2, endSwitch);
    }

    /**
     * The order of checks matters: a four-point item never reaches the later branches, even when
     * bands are also set by the seven-argument constructor. The band-plus-two-points case is
     * reached only when p3 and b2 are null. A lone p1 that is not marked invalid yields its own x
     * and y. Every other mix returns null.
     */
    public double[] val() {
        if (p1 != null && p2 != null && p3 != null && p4 != null) {
            return Cross.cross(p1, p2, p3, p4);
        }
        if (p1 != null && p2 != null && p3 != null) {
            return Cross.cross(p1, p2, p3);
        }
        if (p1 != null && p2 == null && b1 != null) {
            return Cross.cross(b1, p1, endSwitch);
        }
        if (b2 != null && b1 != null) {
            return Cross.cross(b1, b2, endSwitch);
        }
        if (b1 != null && p2 != null && p1 != null) {
            return Cross.cross(b1, p1, p2, endSwitch);
        }
        if (null != p1 && p1.mark != Point.Mark.invalid) {
            double d [] = {p1.x, p1.y};
            return d;
        }
        return null;
    }

    /**
     * A band missing from allBands leaves its slot at 0, and when the same band appears more than
     * once the last index wins.
     */
    public int[] bands(Vector<Band> allBands) {
        if (b1 != null && b2 != null) {
            int res[] = new int[2];
            for (int i = 0; i < allBands.size(); i++) {
                if (allBands.get(i) == b1) {
                    res[0] = i;
                }
                if (allBands.get(i) == b2) {
                    res[1] = i;
                }
            }
            return res;
        }
        // Only b1's index is reported; the two points add nothing.
        if (b1 != null && p2 != null) {
            int res[] = new int[1];
            for (int i = 0; i < allBands.size(); i++) {
                if (allBands.get(i) == b1) {
                    res[0] = i;
                }
            }
            return res;
        }
        // This case also catches a band-plus-one-point item, because p2 is null there. In that
        // case p1 is looked up in each band's profilLine, not b1, so the result is the last band
        // holding p1.
        if (null != p1) {
            int res[] = new int[1];
            for (int i = 0; i < allBands.size(); i++) {
                for (Point p : allBands.get(i).profilLine()) {
                    if (p == p1) {
                        res[0] = i;
                    }
                }
            }
            return res;
        }
        return null;
    }
}
