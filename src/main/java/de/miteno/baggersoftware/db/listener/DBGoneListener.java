/*
 * Single-method callback taking no arguments and returning nothing.
 */
package de.miteno.baggersoftware.db.listener;

public interface DBGoneListener {
	void onDbGone();
}
