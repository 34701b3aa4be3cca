package de.miteno.baggersoftware.db.data_items;

import java.io.PrintWriter;

/**
 * A project entry with id, key and name that is written as one "id:key:name" line and parsed back
 * from that form.
 */
public class ProjectString {
    private int mId;
    private String mKey;
    private String mName;

    public ProjectString(int id, String name) {
        mId = id;
        mKey = "";
        mName = name;
    }

    /**
     * Only the first three colon parts are read, so a name containing ':' comes back cut at that
     * colon; a non-numeric id throws NumberFormatException.
     */
    public ProjectString(String line) {
        String parts[] = line.split(":");
        mId = Integer.parseInt(parts[0]);
        mKey = parts[1];
        mName = parts[2];
    }

    private ProjectString() {
    }

    public int id() {
        return mId;
    }

    public String string() {
        return mId + ":" + mKey + ":" + mName;
    }

    public String key() {
        return mKey;
    }

    public String name() {
        return mName;
    }

    public void setKey(String k) {
        mKey = k;
    }

    public void saveTo(PrintWriter writer) {
        writer.println(string());
    }
}
