/*
 * Plain holder for a photo's document id, creation time, file name and description.
 */
package de.miteno.baggersoftware.db.data_items;

public class PhotoItem extends DataItem {
    public long docId;
    public long creationTime;
    public String filename;
    public String description;

    @Override
    public long docId() {
        return docId;
    }
}
