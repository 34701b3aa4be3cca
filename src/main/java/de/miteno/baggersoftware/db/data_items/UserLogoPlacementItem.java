package de.miteno.baggersoftware.db.data_items;

/**
 * Placement of the user's logo; IBsdb names it, but the PC module stores no placement.
 */
public class UserLogoPlacementItem extends DataItem {
}
