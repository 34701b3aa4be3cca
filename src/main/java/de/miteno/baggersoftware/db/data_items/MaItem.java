/*
 * Public-field record; the initializer block sets the strings empty and mArbeiter to 1 before the
 * constructor zeroes the three date ints, and id and mDocId start at 0.
 */
package de.miteno.baggersoftware.db.data_items;

public class MaItem
{
    public MaItem() {
        mEintrittsdatum = 0;
        mAustrittsdatum = 0;
        mGegurtsdatum = 0;
    }

	public String mVorname;
	public String mName;
	public String mEmail;
	public int mGegurtsdatum;
	public int mEintrittsdatum;
	public int mAustrittsdatum;
	public int mArbeiter;
	public long mDocId;
    public int id;

    {
        mVorname = "";
        mName = "";
        mEmail = "";
        mArbeiter = 1;
    }
}
