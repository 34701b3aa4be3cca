/*
 * Describes one entry of a document list with a selection flag and orders entries by their
 * dot-separated date text.
 */
package de.miteno.baggersoftware.db.data_items;

public class NivListItem extends DataItem implements Comparable<NivListItem> {
    public String mTitle;
    public String mDate;
    public String projectname;
    public long mDocId;
    private boolean mSelected;


    public NivListItem(String title, String date, long docId) {
        mTitle = title;
        mDate = date;
        mDocId = docId;
    }

    public NivListItem() {
        this("", "", -1);
    }

    @Override
    public long docId() {
        return mDocId;
    }

    public boolean selected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Compares the third dot-separated part first, then the second, then the first, all as
     * strings: "1.2.2020" sorts before "1.3.2020", but "5" sorts after "12". Dates with fewer than
     * three parts compare equal to everything.
     */
    @Override
    public int compareTo(NivListItem another) {
        String other[] = another.mDate.split("\\.");
        String my[] = mDate.split("\\.");

        if (my.length < 3 || other.length < 3) {
            return 0;
        }

        // compare year, then month, then day
        for (int i = 2; i >= 0; --i) {
            if (0 != my[i].compareTo(other[i])) {
                return my[i].compareTo(other[i]);
            }
        }
        return 0;
    }
}
