/*
 * List entry sorted by title through compareTo, which needs both titles to be non-null; docId
 * returns the stored document id instead of the default -1.
 */
package de.miteno.baggersoftware.db.data_items;

public class GeraeteListItem extends DataItem implements Comparable<GeraeteListItem>
{
	public String mTitle;
	public String mKennzeichen;
    public long mDocId;

    public int compareTo(GeraeteListItem another) {
        return (mTitle.compareTo(another.mTitle));
    }

    public long docId() {
        return mDocId;
    }
}
