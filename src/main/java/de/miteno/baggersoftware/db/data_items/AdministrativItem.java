/*
 * Holds one administrative entry: a text and a remark tied to an event id, plus its own id. The id
 * stays -1 until setId is called, and the event id starts at 0.
 */
package de.miteno.baggersoftware.db.data_items;

public class AdministrativItem
{
    public AdministrativItem() {
       text = "";
       bem = "";
       mId = -1;
    }

    public int ereignisId() {
        return ereignisId;
    }
    public String text() {
        return text;
    }
    public String bem() {
        return bem;
    }

    public void setEreignisId(int eId) {
        ereignisId = eId;
    }
    public void setText(String t) {
        text = t;
    }
    public void setBem(String b) {
        bem = b;
    }

    /**
     * An entry counts as valid when either string is non-empty; both start empty, so a freshly
     * built item is invalid until a text or a remark is set.
     */
    public boolean valid() {
        return (text.length() > 0) || (bem.length() > 0);
    }

    public void setId(int id) {
        mId = id;
    }

    public int id() {
        return mId;
    }

    private int ereignisId = 0;
    private String text;
    private String bem;
    private int mId;
}
