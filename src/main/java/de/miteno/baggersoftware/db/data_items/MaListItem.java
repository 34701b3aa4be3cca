/*
 * List entry sorted by mMaNo as a string, which needs both values to be non-null; docId returns
 * the stored document id.
 */
package de.miteno.baggersoftware.db.data_items;

public class MaListItem extends DataItem implements Comparable<MaListItem>
{
	public String mMaNo;
	public String mName;
	public String mEmail;
    public long mDocId;
	public int mEintrittsdatum;
	public int mAustrittsdatum;

    public int compareTo(MaListItem another) {
        return (mMaNo.compareTo(another.mMaNo));
    }

    public long docId() {
        return mDocId;
    }
}
