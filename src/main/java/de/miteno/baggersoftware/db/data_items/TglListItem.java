/*
 * A list entry for a document with a number, text, title, date and project name, ordered ascending
 * by tglNumber.
 */
package de.miteno.baggersoftware.db.data_items;

public class TglListItem extends DataItem implements Comparable<TglListItem> {

    public int tglNumber;
    public String text;
    public String mTitle;
    public String mDate;
    public String mProjectname;
    public long mDocId;

    public void setDocId(long docId) {
        mDocId = docId;
    }

    @Override
    public long docId() {
        return mDocId;
    }

    /**
     * The difference is negative when this number is smaller, e.g. 3 against 7 gives -4.
     */
    @Override
    public int compareTo(TglListItem another) {
        return tglNumber - another.tglNumber;
    }

}
