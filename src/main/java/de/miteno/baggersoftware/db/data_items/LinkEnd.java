/*
 * Identifies one end of a link by document id, row, column and tab, with a comma-joined string
 * form and field-by-field equality.
 */
package de.miteno.baggersoftware.db.data_items;

public class LinkEnd
{
	public LinkEnd(long d, int r, int c, int t) {
		docId = d;
		rowId = r;
		col = c;
		tab = t;
	}

	/**
	 * Joins the four values in fixed order: document 12, row 3, column 1 and tab 0 give
	 * "12,3,1,0".
	 */
	public String dbStr() { return (docId
            + "," + rowId
			+ "," + col
			+ "," + tab); }

    public boolean compareEq(LinkEnd le) {
        return docId == le.docId
            && rowId == le.rowId
            && col == le.col
            && tab == le.tab;
    }

	public long docId;
	public int rowId;
	public int col;
	public int tab;
}
