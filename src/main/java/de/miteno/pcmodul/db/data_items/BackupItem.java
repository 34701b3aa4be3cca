/*
 * Holds one backup row. toString formats timeStamp as epoch milliseconds in the pattern dd.MM.yyyy
 * HH:mm:ss, using the default time zone.
 */
package de.miteno.pcmodul.db.data_items;

import java.text.SimpleDateFormat;

public class BackupItem {
	public String uuid;
	public String md5;
	public int client;
	public long timeStamp;
	public String comment;

	public String toString() {
	    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		return formatter.format(timeStamp);
	}
}
