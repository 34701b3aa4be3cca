/*
 * Callback receiving an alert as either literal text or an int string id.
 */
package de.miteno.baggersoftware.db.listener;

public interface DBAlertListener {
	void alert(String text);
	void alert(int stringId);
}
