/*
 * Holds one row of a quantity table. The row has eight numeric cells addressed by 1-based public
 * column numbers and a remark string. Char bitmasks record which columns carry input, which carry
 * a contribution and which are blocked, and one subtotal column is kept, 0 meaning none. Every
 * column lookup goes through flagFromPublicColumn and indexFromPublicColumn, so column c lives in
 * values[c - 1] and in bit c - 1 of each mask. The list constructor and persistValues mirror each
 * other: both walk columns 1 to 8 in order and pair each flagged column with the next stored
 * value, while setValue parses cell text per tab and a mask of 0xFF marks a calculator entry whose
 * text is kept as the remark.
 */
package de.miteno.baggersoftware.db.data_items;

import java.util.Vector;

public class MassenItem extends DataItem implements Comparable<MassenItem> {

    /**
     * Cell values by internal index 0 to 7; a number counts only while its input flag is set,
     * since erase clears the flag but leaves the number in place.
     */
    public double[] values;
    protected String mBem = "";
    private int mId;
    /**
     * Bit c - 1 is set when public column c holds a user value; the full value 0xFF instead marks
     * a calculator entry.
     */
    protected char mInputColumns;
    protected char mContributinonColumns;
    protected char mBlockedColumns;
    /**
     * Public column number of the subtotal, or 0 when the row has none.
     */
    protected int mSubtotal;
    private boolean mContributionItem;
    /**
     * Holds one of regularGaeb, suppressGaeb or querprofileGaeb; both constructors start with
     * regularGaeb.
     */
    private int mGaebBeavior;
    /**
     * Public 1-based column numbers, as taken by getValue, hasInputValue and the flag helpers.
     */
    protected static final int externStationIdx = 1;
    protected static final int externBreiteIdx = 2;
    protected static final int externMBreiteIdx = 3;
    public static final int externLaengeIdx = 4;
    public static final int externFlaecheIdx = 5;
    protected static final int externHoeheIdx = 6;
    protected static final int externMHoeheIdx = 7;
    public static final int externVolumenIdx = 8;

    public static final int querprofileGaeb = -2;
    public static final int suppressGaeb = -1;
    public static final int regularGaeb = 0;

    public MassenItem(int id) {
        values = new double[8];
        mSubtotal = 0;
        setContributionItem(false);
        mId = id;
        mGaebBeavior = regularGaeb;
    }

    /**
     * type is the input bitmask and val holds only the flagged columns' values, in column order;
     * with type 5 (bits 0 and 2), val[0] goes to column 1 and val[1] to column 3.
     */
    public MassenItem(int id, int type, int subtotal, Vector<Double> val, String bem) {
        values = new double[8];
        mId = id;
        mSubtotal = subtotal;
        mBem = bem;
        mInputColumns = (char) type;
        int valueIndex = 0;
        for (int i = 1; i <= 8; ++i) {
            if (0 != (mInputColumns & flagFromPublicColumn(i))) {
                // If val is too short, the remaining flagged cells stay 0.0 but keep their input
                // flags.
                try {
                    values[indexFromPublicColumn(i)] = val.get(valueIndex);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                ++valueIndex;
            }
        }
        mGaebBeavior = regularGaeb;
    }

    public void setValue(String toParse, int column, int tab) {
        // The remark column (1 on tab 0, 9 on tab 1) takes the text without parsing.
        if (bemColumnfromTab(tab) == column) {
            mBem = toParse;
            return;
        }

        switch (tab) {
            case 0:
                // Typing a number over a calculator entry turns it back into an ordinary row, so
                // all flags and the stored expression are dropped first.
                if (0xFF == mInputColumns) {
                    mInputColumns = 0;
                    mContributinonColumns = 0;
                    mBem = "";
                }
                try {
                    // Tab 0 always writes column 8 whatever column was edited, but on a parse
                    // failure erase gets the edited column, not column 8.
                    values[indexFromPublicColumn(8)] = Double.parseDouble(toParse);
                    mInputColumns = setFlag(mInputColumns, 8);
                } catch (NumberFormatException e) {
                    erase(column);
                }
                break;
            case 1:
                int internCol = indexFromPublicColumn(column);
                try {
                    // A value wrapped in parentheses, e.g. "(2.5)", is stored as 2.5.
                    if (toParse.startsWith("(") && toParse.endsWith(")")) {
                        toParse = toParse.substring(1, toParse.length() - 1);
                    }
                    values[internCol] = Double.parseDouble(toParse);
                    mInputColumns = setFlag(mInputColumns, column);
                } catch (NumberFormatException e) {
                    erase(column);
                }

                break;
        }
    }

    public void setSubTotal(int col) {
        // The chosen column loses its input and contribution flags before it is recorded, and any
        // earlier subtotal column is replaced.
        mContributinonColumns = negiate(mContributinonColumns, col);
        mInputColumns = negiate(mInputColumns, col);
        mSubtotal = col;
    }

    public void resetSubTotal(int col) {
        if (mSubtotal == col) {
            mSubtotal = 0;
        }
    }

    // all input flags set marks the item as a calculator entry; the input is kept in mBem
    public void setCalculator(String input) {
        mInputColumns = (char) 0xFF;
        mBem = input;
    }

    public boolean isCalculator() {
        return 0xFF == mInputColumns;
    }

    public Vector<Double> persistValues() {
        Vector<Double> ret = new Vector<>();
        // Emits the flagged cells in column order, the layout the list constructor reads back; a
        // calculator row (0xFF) emits all eight cells.
        for (int i = 1; i <= 8; ++i) {
            if (0 != (mInputColumns & flagFromPublicColumn(i))) {
                ret.add(values[indexFromPublicColumn(i)]);
            }
        }

        // At least three entries are returned, padded with 0.0, so a row with no input gives [0.0,
        // 0.0, 0.0].
        while (ret.size() < 3) {
            ret.add(0.0);
        }

        return ret;
    }

    public void erase(int column) {
        resetSubTotal(column);
        // XOR with 0xFFFF builds a mask with every bit but the column's; for column 3 it clears
        // bit value 4 and keeps the rest.
        mInputColumns &= 0xFFFF ^ flagFromPublicColumn(column);
    }

    public double getValue(int c) {
        return values[indexFromPublicColumn(c)];
    }

    public boolean hasInputValue(int column) {
        return 0 != (flagFromPublicColumn(column) & mInputColumns);
    }

    protected boolean hasInputValue(MassenItem data, int column) {
        if (null != data) {
            return data.hasInputValue(column);
        }
        return false;
    }

    protected boolean hasValue(int column) {
        return hasInputValue(column) || contributesTo(column);
    }

    private boolean hasValue(MassenItem data, int column) {
        if (null != data) {
            return data.hasValue(column);
        }
        return false;
    }

    public boolean contributesTo(int column) {
        return 0 != (flagFromPublicColumn(column) & mContributinonColumns);
    }

    private boolean contributesTo(MassenItem data, int column) {
        if (null != data) {
            return data.contributesTo(column);
        }
        return false;
    }

    public boolean isSubTotal(int column) {
        // Column 0 never matches, because mSubtotal 0 means no subtotal.
        return 0 != column && column == mSubtotal;
    }

    public boolean hasSubTotal() {
        return 0 != mSubtotal;
    }

    public boolean isBlocked(int column) {
        return 0 != (flagFromPublicColumn(column) & mBlockedColumns);
    }

    protected char flagFromPublicColumn(int column) {
        // Column 1 maps to bit value 1 and column 8 to 0x80.
        int internColIndex = column - 1;
        return (char) (1 << internColIndex);
    }

    protected int indexFromPublicColumn(int column) {
        return column - 1;
    }

    public boolean isBemCol(int col, int tab) {
        return bemColumnfromTab(tab) == col;
    }

    /**
     * Any tab other than 0 or 1 gives -1, so no column counts as a remark there.
     */
    public static int bemColumnfromTab(int tab) {
        switch (tab) {
            case 0:
                return 1;
            case 1:
                return 9;
        }
        return -1;
    }

    public void print() {
        for (int i = 0; i < 8; ++i) {

        }
    }

    public void resetFlags() {
        mBlockedColumns = 0;
        mContributinonColumns = 0;
    }

    protected double round3(double value) {
        // Rounds to three decimals, e.g. 1.23456 becomes 1235 / 1000.0 = 1.235.
        return Math.round(1000.0 * value) / 1000.0;
    }

    /**
     * Returns flags with the column's bit cleared; the item's own fields are untouched.
     */
    private char negiate(char flags, int externIndex) {
        return (char) (flags & (0xFFFF ^ flagFromPublicColumn(externIndex)));
    }

    protected char setFlag(char flags, int externIndex) {
        return (char) (flags | flagFromPublicColumn(externIndex));
    }

    protected void setBlocked(int externColumnIndex) {
        mBlockedColumns = setFlag(mBlockedColumns, externColumnIndex);
    }

    public String bem() {
        return mBem;
    }

    public int id() {
        return mId;
    }

    public int inputColumns() {
        return mInputColumns;
    }

    public int subtotal() {
        return mSubtotal;
    }

    public void setContributionItem(boolean contributionItem) {
        this.mContributionItem = contributionItem;
    }

    public boolean isContributionItem() {
        return mContributionItem;
    }

    public int gaebBeavior() {
        return mGaebBeavior;
    }
    public void setGaebBeavior(int behavior) {
        mGaebBeavior = behavior;
    }

    /**
     * Every pair compares equal, so items carry no order of their own.
     */
    @Override
    public int compareTo(MassenItem another) {
        return 0;
    }
}
