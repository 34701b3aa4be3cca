package de.miteno.pcmodul.communication;

import de.miteno.pcmodul.log.Logger;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * Turns away a device that connects while another one is connected.
 */
public class BSBusyClose {

	/**
	 * Logged whether or not the busy answer could be written and the socket closed.
	 */
	public static void busyClose(Socket s) {
		try {
			BufferedStringWriter out = new BufferedStringWriter(new OutputStreamWriter(s.getOutputStream()));
			out.writeInt(Commands.BUSY);
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.log("busy: " + s.getRemoteSocketAddress());
	}
}
