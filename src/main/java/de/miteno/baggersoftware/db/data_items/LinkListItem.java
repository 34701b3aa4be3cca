/*
 * Pairs a source and a sink link end and exposes their string forms. Two items are equal only when
 * both ends match in the same direction, so swapping source and sink gives a different link.
 */
package de.miteno.baggersoftware.db.data_items;

public class LinkListItem
{
	public LinkListItem(LinkEnd so, LinkEnd si) {
		mSource = so;
		mSink = si;
	}

	public String sourceString() {
		return mSource.dbStr();
	}

	public String sinkString() {
		return mSink.dbStr();
	}

	public boolean compareEq(LinkListItem other) {
        return this.mSource.compareEq(other.mSource)
            && this.mSink.compareEq(other.mSink);
    }

	public LinkEnd mSource;
	public LinkEnd mSink;
}
