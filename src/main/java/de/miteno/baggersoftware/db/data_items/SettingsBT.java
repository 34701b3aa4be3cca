/*
 * Carries a document id and an int signature field, next to three SIG_ constants numbered 0 to 2.
 */
package de.miteno.baggersoftware.db.data_items;

public class SettingsBT extends DataItem {
    public static final int SIG_DAILY = 0;
    public static final int SIG_END = 1;
    public static final int SIG_NONE = 2;

    public long docId;
    public int signatureField;

}
