package de.miteno.pcmodul.model;

/**
 * Listener called if a point changes
 */
public interface PointChangeListener {
    /**
     * Reports the new x and y of a changed point.
     */
    public void pointChanged(final double x, final double y );
}
