/*
 * Holds the program version that HomeCall compares with the version announced by the server.
 */
package de.miteno.pcmodul;

public class Version {
    public final static int VERSION = 3;
}
