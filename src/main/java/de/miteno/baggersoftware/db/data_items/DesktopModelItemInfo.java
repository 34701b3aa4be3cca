/*
 * Holds a text, an image link and a position given as x and y percentages, all private with no
 * accessors.
 */
package de.miteno.baggersoftware.db.data_items;

public class DesktopModelItemInfo
{
    private String mText;
    private String mImageLink;
    private int mXPercent;
    private int mYPercent;
}
