/*
 * Pairs a client name with its rowid. toString shows only the name.
 */
package de.miteno.pcmodul.db.data_items;

public class ClientItem {
public String clientName;
public int id;

	public String toString() {
		return clientName;
	}
}
