/*
 * Holds a list's scroll position and its column layout and stores them in a binary stream. writeTo
 * and readFrom use the same order: the scroll int, the column count, then each column as
 * ListModelColumnInfo writes it. readFrom replaces the columns with a new vector and returns the
 * object itself, so it can be chained after construction.
 */
package de.miteno.baggersoftware.db.data_items;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CommonListMetaData
{
    public CommonListMetaData(int scroll, Vector<ListModelColumnInfo> columns) {
        mScroll = scroll;
        mColumns = columns;
    }

    public CommonListMetaData(DataInputStream dis) {
    }

    /**
     * Column alignment is not part of this format, so it is not kept across a write and read.
     */
    public void writeTo(DataOutputStream dos) throws IOException {
        dos.writeInt(mScroll);
        dos.writeInt(mColumns.size());
        for (int i = 0; i < mColumns.size(); i++)
            mColumns.elementAt(i).writeTo(dos);
    }

    /**
     * The count read here decides how many columns are parsed, so the stream must have been
     * written by writeTo with matching column records.
     */
    public CommonListMetaData readFrom(DataInputStream dis) throws IOException {
        mScroll = dis.readInt();
        int count = dis.readInt();
        mColumns = new Vector<ListModelColumnInfo>();
        for (int i = 0; i < count; i++)
            mColumns.add(new ListModelColumnInfo(dis));
        return this;
    }

    public int scroll() {
        return mScroll;
    }

    public Vector<ListModelColumnInfo> columns() {
        return mColumns;
    }

    int mScroll;
    Vector<ListModelColumnInfo> mColumns;
}
