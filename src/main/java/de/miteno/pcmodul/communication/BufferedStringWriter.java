/*
 * Writes each value as one newline-terminated line and flushes at once, so the peer receives every
 * protocol line without waiting for the buffer to fill.
 */
package de.miteno.pcmodul.communication;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

public class BufferedStringWriter extends BufferedWriter{

	public BufferedStringWriter(Writer out) {
		super(out);
	}
	
	public void writeString(String s) throws IOException{
		write(s);
		newLine();
		flush();
	}
	
	public void writeInt(int i) throws IOException{
		writeString(""+i);
	}
}
