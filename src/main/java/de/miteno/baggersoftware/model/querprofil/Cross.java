package de.miteno.baggersoftware.model.querprofil;

import de.miteno.baggersoftware.db.data_items.Band;
import de.miteno.baggersoftware.db.data_items.Point;

/**
 * Line intersections in slope-intercept form, with vertical segments handled separately; band ends
 * are extended by their begin or end gradient.
 */
public class Cross {
    /**
     * Tolerance for treating two x values as equal, so a segment with x difference below this
     * counts as vertical in the four-point cross.
     */
    private static final double epsilon = 0.0000005;

    /**
     * Hit test for a crossing of two point segments near the cursor (x, y). findDist holds the
     * allowed x and y distance.
     */
    public static CalcPoint cross(double x, double y, double[] findDist, Point p00, Point p01, Point p10, Point p11) {
        if (p00 == p10) { // wenn keine Strecke dann Schnittpunkt ist ein Punkt der Strecken
            return null;
        }
        double[] cross = Cross.cross(p00, p01, p10, p11);
        if (null == cross) {
            return null;
        }
        // A crossing at any segment endpoint is rejected, since that is already an existing point.
        if (!equ(p00, cross) && !equ(p01, cross) && !equ(p10, cross) && !equ(p11, cross)) { // kann Schnittpunkt nicht ein Punkt der Strecken sein
            if (Math.abs(cross[0] - x) < findDist[0] && Math.abs(cross[1] - y) < findDist[1]) { // muss innerhalb der Mouse liegen
                CalcPoint c = new CalcPoint(p00, p01, p10, p11);
                return c;
            }
        }
        return null;
    }

    public static CalcPoint cross(double x, double y, double[] findDist, Band b1, Band b2) {
        // i runs 0..3; bit 0 selects begin or end of b1, bit 1 the same for b2. The first match in
        // that order wins.
        for (int i = 0; i < 4; i++) { // pruefe enden untereinander
            double[] cross = Cross.cross(b1, b2, i);
            if (null != cross && Math.abs(cross[0] - x) < findDist[0] && Math.abs(cross[1] - y) < findDist[1]) { // muss innerhalb der Mouse liegen
                CalcPoint c = new CalcPoint(b1, b2, i);
                return c;
            }
        }
        return null;
    }

    public static CalcPoint cross(double x, double y, double[] findDist, Band band, Point p0, Point p1) {
        for (int i = 0; i < 2; i++) { // pruefe enden untereinander
            double[] cross = Cross.cross(band, p0, p1, i);
            if (null != cross && Math.abs(cross[0] - x) < findDist[0] && Math.abs(cross[1] - y) < findDist[1]) { // muss innerhalb der Mouse liegen
                CalcPoint c = new CalcPoint(band, p0, p1, i);
                return c;
            }
        }
        return null;
    }

    public static CalcPoint cross(double x, double y, double[] findDist, Band b, Point p) {
        CalcPoint res = null;
        for (int i = 0; i < 2; i++) { // pruefe anfang / ende untereinander
            double[] cross = Cross.cross(b, p, i);
            // Begin extension only for points left of the first band point, end extension only for
            // points right of the last.
            if (null != cross && (0 != i || !(p.x >= b.firstElement().x)) && (1 != i || !(p.x <= b.lastElement().x))) { // pruefe ob punkt angefuegt werden soll
                if (Math.abs(cross[0] - x) < findDist[0] && Math.abs(cross[1] - y) < findDist[1]) { // muss innerhalb der Mouse liegen
                    CalcPoint c = new CalcPoint(b, p, i);
                    return c;
                }
            }
        }
        return res;
    }

    public static CalcPoint cross(double x, double y, double[] findDist, Point p1, Point p2, Point p3) {
        CalcPoint res = null;
        // A vertical p1-p2 has no function line, so no hit is possible.
        if (p1.x == p2.x) { // senkrechte strecke
            return null;
        }
        // erstelle fuktionsGerade durch p1, p2
        final double m = (p2.y - p1.y) / (p2.x - p1.x);
        final double b = p1.y - p1.x * m;
        double y0 = x * m + b; //finde y0 zu x
        // Hit needs the line's y at cursor x near y, p3.x near x, and p3.x strictly between the
        // endpoints so it is not an endpoint.
        if (Math.abs(y0 - y) < findDist[1] && Math.abs(x - p3.x) < findDist[0] && // muss innerhalb der Mouse liegen
                p3.x > Math.min(p1.x, p2.x) && p3.x < Math.max(p1.x, p2.x) // nicht auf einem punkt
               ) {
            CalcPoint c = new CalcPoint(p1, p2, p3);
            return c;
        }
        return res;
    }

    /**
     * Projects p vertically onto the extended band begin (bit 0 clear) or end (bit 0 set). E.g.
     * slope 2 at end (10,5) gives b = -15, so p.x = 12 yields (12, 9).
     */
    public static double[] cross (Band band, Point p, int endSwitch) {
        double[] res = new double[2];
        boolean senkrecht;
        double m;
        double b;
        if ((endSwitch & 1) > 0) {
            senkrecht = band.gradients().infEnd();
            m = band.gradients().atEnd();
            b = band.lastElement().y - m * band.lastElement().x;
        } else {
            senkrecht = band.gradients().infBegin();
            m = band.gradients().atBegin();
            b = band.firstElement().y - m * band.firstElement().x;
        }
        // The x check uses endSwitch == 1 and == 0 exactly, so other values skip it even though
        // bit 0 picked the end.
        if (senkrecht
                ||
                (endSwitch == 1 && p.x <= band.lastElement().x)
                ||
                (endSwitch == 0 && p.x >= band.firstElement().x)
           ) {
            return null;
        }
        res[0] = p.x;
        res[1] = m * p.x + b;
        return res;
    }

    /**
     * Schnittpunkt mit senkrechter Beriecksichtigung
     */
    public static double[] cross(Band band, Point p0, Point p1, int endSwich) {
        boolean m1Senkrecht = false;
        double m1 = 0;
        if (p1.x == p0.x) {
            m1Senkrecht = true;
        } else {
            m1 = (p1.y - p0.y) / (p1.x - p0.x);
        }
        // When p0-p1 is vertical, m1 is 0 and b1 equals p0.y; it is only used if the band end is
        // vertical too, which returns null earlier.
        final double b1 = p0.y - p0.x * m1;

        double m2;
        double b2;
        boolean m2Senkrecht = false;
        if ((endSwich & 1) > 0) {
            m2Senkrecht = band.gradients().infEnd();
            m2 = band.gradients().atEnd();
            b2 = band.lastElement().y - m2 * band.lastElement().x;
        } else {
            m2Senkrecht = band.gradients().infBegin();
            m2 = band.gradients().atBegin();
            b2 = band.firstElement().y - m2 * band.firstElement().x;
        }
        // Exact float comparison: nearly parallel lines are not caught here and give a far-off
        // intersection.
        if (m1 == m2 && !m1Senkrecht && !m2Senkrecht) {
            return null; // strecken haben gleichen gradienten
        }
        if (m1Senkrecht && m2Senkrecht) {
            return null; // zwei senkrechte Strecken ersetzen kann nicht zum Schnitt fuehren
        }
        double[] res = new double[2];
        if (m1 != m2 && !m1Senkrecht && !m2Senkrecht) {
            res[0] = (b2 - b1) / (m1 - m2); // x-wert fuer Schnittpunkt
            res[1] = res[0] * m1 + b1; // y-Wert fuer Schnittpunkt
            // The result must lie inside the segment's bounding box and beyond the chosen band
            // end.
            if (!liesOn(res, p0, p1) // ueberpruefe ob Schnittpunkt auf Strecke 0
                    || !liesOn(res, band, endSwich)// ueberpruefe ob Schnittpunkt auf Strecke 1
                    ) {
                return null;
            }
        }

        if (m1Senkrecht) { // erste strecke ist senkrecht
            res[0] = p1.x;
            res[1] = res[0] * m2 + b2;
            if (res[1] < Math.min(p0.y, p1.y) // ist gefundener punkt innerhalb der Strecke erster punkt
                    || res[1] > Math.max(p0.y, p1.y) // ist gefundener punkt innerhalb der Strecke erster punkt
                    || !liesOn(res, band, endSwich)) { // und jenseits des Bandendes
                return null;
            }
        }
        // A vertical band end uses the extreme band point's x, which must lie in the segment's x
        // range.
        if (m2Senkrecht) { // zweite strecke ist senkrecht
            if ((endSwich & 1) > 0) {
                res[0] = band.lastElement().x;
            } else {
                res[0] = band.firstElement().x;
            }
            res[1] = res[0] * m1 + b1;
            if (res[0] < Math.min(p0.x, p1.x) || res[0] > Math.max(p0.x, p1.x)) { // ist gefundener punkt innerhalb der Strecke
                return null;
            }
        }

        // Rounding to 3 decimals, e.g. 1.23456 becomes 1.235; makes results from different paths
        // comparable with ==.
        res[0] = (double) Math.round(res[0] * 1000) / 1000; // runde auf 3 stellen nach komma
        res[1] = (double) Math.round(res[1] * 1000) / 1000; // runde auf 3 stellen nach komma
        return res;
    }

    /**
     * endSwich bit 0 picks band1's begin or end, bit 1 band2's. So 3 means both ends, 2 means
     * band1 begin and band2 end.
     */
    public static double[] cross(Band band1, Band band2, int endSwich) {
        boolean m1Senkrecht = false;
        boolean m2Senkrecht = false;

        double m1, b1;
        if ((endSwich & 1) > 0) {
            m1Senkrecht = band1.gradients().infEnd();
            m1 = band1.gradients().atEnd();
            b1 = band1.lastElement().y - m1 * band1.lastElement().x;
        } else {
            m1Senkrecht = band1.gradients().infBegin();
            m1 = band1.gradients().atBegin();
            b1 = band1.firstElement().y - m1 * band1.firstElement().x;
        }

        double m2, b2;
        if ((endSwich & 2) > 0) {
            m2Senkrecht = band2.gradients().infEnd();
            m2 = band2.gradients().atEnd();
            b2 = band2.lastElement().y - m2 * band2.lastElement().x;
        } else {
            m2Senkrecht = band2.gradients().infBegin();
            m2 = band2.gradients().atBegin();
            b2 = band2.firstElement().y - m2 * band2.firstElement().x;
        }
        if (m1Senkrecht && m2Senkrecht) {
            return null;
        }
        if (m1 == m2 && !m1Senkrecht && !m2Senkrecht) {
            return null;
        }

        double[] res = new double[2];
        // If both lines are vertical the method has already returned, so this division is only
        // reached with non-vertical lines and distinct slopes.
        if (m1 != m2) {
            res[0] = (b2 - b1) / (m1 - m2);
            res[1] = res[0] * m1 + b1;
        }
        if (m1Senkrecht) {
            // todo x-Wert richtig ?
            if ((endSwich & 1) > 0) {
                res[0] = band1.lastElement().x;
            } else {
                res[0] = band1.firstElement().x;
            }
            res[1] = res[0] * m2 + b2;
        }
        if (m2Senkrecht) {
            // todo x-Wert richtig ?
            if ((endSwich & 2) > 0) {
                res[0] = band2.lastElement().x;
            } else {
                res[0] = band2.firstElement().x;
            }
            res[1] = res[0] * m1 + b1;
        }
        // endSwich % 2 and / 2 split the two bits for each band's side check.
        if (!liesOn(res, band1, endSwich % 2) || !liesOn(res, band2, endSwich / 2)) {
            return null;
        }

        res[0] = (double) Math.round(res[0] * 1000) / 1000;
        res[1] = (double) Math.round(res[1] * 1000) / 1000;
        return res;
    }

    /**
     * Schnittpunkt mit senkrechter Beriecksichtigung
     */
    public static double[] cross(Point p00, Point p01, Point p10, Point p11) {
        // Verticality here uses epsilon, unlike the exact x comparison in the other overloads.
        boolean m1Senkrecht = Math.abs(p00.x - p01.x) < epsilon;
        boolean m2Senkrecht = Math.abs(p10.x - p11.x) < epsilon;
        double[] res = new double[2];

        double m1 = 0, m2 = 0;
        double b1 = 0, b2 = 0;

        if (!m1Senkrecht) {
            m1 = (p01.y - p00.y) / (p01.x - p00.x);
            b1 = p00.y - p00.x * m1;
        }
        if (!m2Senkrecht) {
            m2 = (p11.y - p10.y) / (p11.x - p10.x);
            b2 = p10.y - p10.x * m2;
        }
        if (m1Senkrecht && m2Senkrecht) {
            return null; // zwei senkrechte Strecken ersetzen kann nicht zum Schnitt fuehren
        }
        if (m1 == m2 && !m1Senkrecht && !m2Senkrecht) {
            return null; // strecken haben gleichen gradienten
        }
        if (m1 != m2 && !m1Senkrecht && !m2Senkrecht) {
            res[0] = (b2 - b1) / (m1 - m2); // x-wert fuer Schnittpunkt
            res[1] = res[0] * m1 + b1; // y-Wert fuer Schnittpunkt
            if (!liesOn(res, p00, p01) // ueberpruefe ob Schnittpunkt auf Strecke 0
                    || !liesOn(res, p10, p11)// ueberpruefe ob Schnittpunkt auf Strecke 1
                    ) {
                return null;
            }
        }

        if (m1Senkrecht) { // erste strecke ist senkrecht
            res[0] = p00.x;
            res[1] = res[0] * m2 + b2;
            if (res[1] < Math.min(p00.y, p01.y) // ist gefundener punkt innerhalb der Strecke erster punkt
                    || res[1] > Math.max(p00.y, p01.y) // ist gefundener punkt innerhalb der Strecke erster punkt
                    || res[0] < Math.min(p10.x, p11.x) || res[0] > Math.max(p10.x, p11.x)) { // und innerhalb der zweiten Strecke
                return null;
            }
        }
        if (m2Senkrecht) { // zweite strecke ist senkrecht
            res[0] = p10.x;
            res[1] = res[0] * m1 + b1;
            if (res[1] < Math.min(p10.y, p11.y) // ist gefundener punkt innerhalb der Strecke erster punkt
                    || res[1] > Math.max(p10.y, p11.y)
                    || res[0] < Math.min(p00.x, p01.x) || res[0] > Math.max(p00.x, p01.x)) { // und innerhalb der ersten Strecke
                return null;
            }
        }

        res[0] = (double) Math.round(res[0] * 1000) / 1000; // runde auf 3 stellen nach komma
        res[1] = (double) Math.round(res[1] * 1000) / 1000; // runde auf 3 stellen nach komma
        return res;
    }

    /**
     * Vertical projection of p3 onto segment p1-p2. Null if the segment is vertical or p3.x is not
     * strictly inside its x range.
     */
    public static double[] cross(Point p1, Point p2, Point p3) {
        double[] res = null;
        if (p1.x != p2.x) { // nicht senkrechte strecke
            if (p3.x > Math.min(p2.x, p1.x) && p3.x < Math.max(p2.x, p1.x)) {
                res = new double[2];
                // erstelle fuktionsGerade p1, p2
                final double m = (p2.y - p1.y) / (p2.x - p1.x);
                final double b = p1.y - m * p1.x;
                res[0] = p3.x;
                res[1] = m * p3.x + b; //finde y0 zu x
            }
        }
        return res;
    }

    /**
     * Exact equality; works because crossings are rounded and points are compared to stored
     * coordinates.
     */
    private static boolean equ(Point p, double[] other) {
        if (p.x == other[0] && p.y == other[1]) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Liegt query auf den Strecke die durch p1, p2 definiert wird ?
     */
    private static boolean liesOn(double[] query, Point p1, Point p2) {
        return  query[0] >= Math.min(p1.x, p2.x)
                && query[0] <= Math.max(p1.x, p2.x)
                && query[1] >= Math.min(p1.y, p2.y)
                && query[1] <= Math.max(p1.y, p2.y);
    }

    /**
     * Band side test is only on x: beyond the last point for the end, before the first point for
     * the begin.
     */
    private static boolean liesOn(double[] query, Band b, int endSwitch) {
        if (endSwitch != 0) {
            return query[0] >= b.lastElement().x;
        } else {
            return query[0] <= b.firstElement().x;
        }
    }

}
