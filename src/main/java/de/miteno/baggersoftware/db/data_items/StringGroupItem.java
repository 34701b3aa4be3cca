package de.miteno.baggersoftware.db.data_items;

/**
 * A fixed number of string slots with an id that is -1 unless one is given.
 */
public class StringGroupItem {
    private String[] mData;
    private int mId;

    public StringGroupItem(int size) {
        mData = new String[size];
        mId = -1;
    }

    public StringGroupItem(int size, int id) {
        mData = new String[size];
        mId = id;
    }

    /**
     * An index past the end or an unset slot yields "" rather than null; a negative index still
     * throws ArrayIndexOutOfBoundsException.
     */
    public String string(int index) {
        if (index < mData.length && null != mData[index]) {
            return mData[index];
        }
        return "";
    }

    /**
     * Writes past the end are ignored without error.
     */
    public void set(int index, String value) {
        if (index < mData.length) {
            mData[index] = value;
        }
    }

    public int id() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
}
