/*
 * Describes one list column by width percentage, caption, shift flag and alignment, and writes and
 * reads the first three in a stream. A shared static records which column was last asked to
 * resize.
 */
package de.miteno.baggersoftware.db.data_items;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ListModelColumnInfo
{
    public ListModelColumnInfo(int percentage, String caption) {
        this.percentage = percentage;
        this.caption = caption;
        this.shift = false;
        this.align = 0;
    }
    public ListModelColumnInfo(int percentage, String caption, boolean shift) {
        this.percentage = percentage;
        this.caption = caption;
        this.shift = shift;
        this.align = 0;
    }
    /**
     * Reads in the order writeTo writes; alignment is not stored, so it stays 0 after reading.
     */
    public ListModelColumnInfo(DataInputStream dis) throws IOException {
        percentage = dis.readInt();
        caption = dis.readUTF();
        shift = dis.readBoolean();
    }
    /**
     * The target is a cumulative width: the columns up to and including colNo are summed, and only
     * column colNo absorbs the difference. With widths 30, 20, 50, colNo 1 and newFactor 60, the
     * sum is 50 and the delta 10, so column 1 becomes 30. The change is skipped when the column
     * would not stay above 1, and later columns are untouched, so the total can move away from
     * 100. The changing index is recorded even when the change is skipped.
     */
    public static void changeColumns(Vector<ListModelColumnInfo> columns, int colNo, float newFactor) {
        if (colNo >= columns.size()) return;
        mChangingIndex = colNo;
        float oldFactor = 0;
        for (int i = 0; i <= colNo; i++)
            oldFactor += columns.elementAt(i).percentage;
        float deltaFactor = newFactor - oldFactor;
        if (columns.elementAt(colNo).percentage + deltaFactor > 1) {
            ListModelColumnInfo info = columns.elementAt(colNo);
            // The compound assignment truncates the float result back to an int.
            info.percentage += deltaFactor;
        }
    }
    public void writeTo(DataOutputStream dos) throws IOException {
        dos.writeInt(percentage);
        dos.writeUTF(caption);
        dos.writeBoolean(shift);
    }
    public static int changingIndex() { return mChangingIndex; }

    public int percentage;
    public String caption;
    public boolean shift;
    public int align;
    private static int mChangingIndex;
}
