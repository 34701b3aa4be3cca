/*
 * Holds one line item as text fields (OZ, short text, quantity, unit) plus an order number, which
 * id() returns, and sorts items by their OZ text. The default constructor gives empty strings and
 * order number -1.
 */
package de.miteno.baggersoftware.db.data_items;

public class TagelohnLeistungsItem extends DataItem implements Comparable<TagelohnLeistungsItem>{

    private String OZ;
    private String mKurztext;
    private String mMassen;
    private String mUnit;
    private int mOrderNo;

    public TagelohnLeistungsItem() {
        this("", "", "", "", -1);
    }

    /**
     * Arguments come in the order OZ, short text, quantity, unit, order number.
     */
    public TagelohnLeistungsItem(String o, String k, String m, String u, int id) {
        setOZ(o);
        setKurztext(k);
        setMassen(m);
        setOrderNo(id);
        setmUnit(u);
    }

    /**
     * OZ text is compared character by character, so "10" sorts before "9"; a null OZ throws
     * NullPointerException.
     */
    @Override
    public int compareTo(TagelohnLeistungsItem another) {
        return OZ.compareTo(another.OZ);
    }

    public String unit() {
        return mUnit;
    }

    public void setmUnit(String u) {
        mUnit = u;
    }

    public void setOrderNo(int orderNo) {
        this.mOrderNo = orderNo;
    }

    public void setOZ(String OZ) {
        this.OZ = OZ;
    }

    public void setKurztext(String krurztext) {
        this.mKurztext = krurztext;
    }

    public void setMassen(String massen) {
        this.mMassen = massen;
    }

    public String oz() {
        return OZ;
    }

    public String kurztext() {
        return mKurztext;
    }

    public String massen() {
        return mMassen;
    }

    public int id() {
        return mOrderNo;
    }
}
