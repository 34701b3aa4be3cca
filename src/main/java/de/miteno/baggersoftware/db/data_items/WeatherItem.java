package de.miteno.baggersoftware.db.data_items;

/**
 * Pairs an aspect code with a value, remark and id, and records through valid whether a value has
 * been set since the last aspect change.
 */
public class WeatherItem {
    private int mAspect;
    private int mValue;
    private String mBem = "";
    private int mId;
    private boolean valid;

    /**
     * Starts with aspect 0, id -1 and no valid value.
     */
    public WeatherItem() {
        setAspect(0);
        setId(-1);
    }

    /**
     * Changing the aspect marks the value invalid until setValue runs again, so the aspect must be
     * set before the value.
     */
    public void setAspect(int aspect) {
        mAspect = aspect;
        valid = false;
    }

    public void setValue(int value) {
        mValue = value;
        valid = true;
    }

    public int aspect() {
        return mAspect;
    }

    public int value() {
        return mValue;
    }

    public boolean valid() {
        return valid;
    }

    public String bemerkung() {
        return mBem;
    }

    public void setBemerkung(String bemerkung) {
        mBem = bemerkung;
    }

    public int id() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
}
