/*
 * Public-field record whose constructor sets both strings empty and mId to -1; mDocId starts at 0.
 */
package de.miteno.baggersoftware.db.data_items;

public class GeraeteItem
{
    public GeraeteItem() {
        mBez = "";
        mKennzeichen = "";
        mId = -1;
    }
	public String mBez;
	public String mKennzeichen;
    public int mId;
    public long mDocId = 0;
}
