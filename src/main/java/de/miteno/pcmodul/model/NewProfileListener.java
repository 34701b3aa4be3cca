package de.miteno.pcmodul.model;

/**
 * Listener called if a new Profil is requested
 */
public interface NewProfileListener {
    /**
     * Requests a profile at x_pos for the given profiloz.
     */
    public void createNewProfile( final double x_pos, final String profiloz );
}
