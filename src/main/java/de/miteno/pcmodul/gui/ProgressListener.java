/*
 * Receives progress values and a completion call naming which Task finished.
 */
package de.miteno.pcmodul.gui;

public interface ProgressListener 
{
	public enum Task{backup, resore_sent}
	
	public void setProgress(int prog);
	
	public void ready(Task task);
}
