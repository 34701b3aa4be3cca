package de.miteno.pcmodul.model.listener;

/**
 * The NewStreckeListener is informed if a new Strecke is created
 */
public interface NewStreckeListener {
	/**
	 * Receives the data of the newly created Strecke.
	 */
	public void newStrecke(String data);
}
