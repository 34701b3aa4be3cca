/*
 * Accepts client connections on a server port and keeps at most one running BSConnection. A client
 * arriving while another is running is passed to BSBusyClose instead. This object is the active
 * connection's listener and relays every connection-state event to all registered listeners. If
 * the port cannot be bound, a dialog is shown at the last main-window position and the program
 * exits.
 */
package de.miteno.pcmodul.communication;

import de.miteno.pcmodul.controller.CentralNetworkListener;
import de.miteno.pcmodul.db.PCModDB;
import de.miteno.pcmodul.gui.ProgressListener;
import de.miteno.pcmodul.gui.dialog.AlreadyRunningDialog;
import de.miteno.pcmodul.model.listener.ConnectionListener;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class NetworkListener extends Thread implements ConnectionListener{

	public NetworkListener(int port) {
		try {
			mListener = new ServerSocket(port);
		} catch (IOException e) {
			AlreadyRunningDialog dialog = new AlreadyRunningDialog();
			int[] pos = PCModDB.d().lastMainWinPos();
			dialog.setBounds(pos[0], pos[1], dialog.getWidth(), dialog.getHeight());
			dialog.setVisible(true);
			System.exit(0);
			e.printStackTrace();
		}
	}
	
	public void run(){
		if(mListener == null)
			return;
		while(true) {
			try {
				Socket s = mListener.accept();
				// A connection whose loops have stopped is replaced by the new one.
				if(actualconnection == null || !actualconnection.runnig){ // Das busy darf nur bei Anfragen mit einem PC erscheine die nachtrglich geschehen!
					// BSConnection's constructor reads two lines from the client, so no further
					// connection is accepted until they arrive.
					actualconnection = new BSConnection(s);
					CentralNetworkListener.instance().setBSConnection(actualconnection);
					connectionState(new Task(Task.STATUSBAR, "Verbunden mit " + s.getRemoteSocketAddress()));
					actualconnection.setConnectionListener(this);
					// Both listeners are set before start(), because run() may report to them at
					// once.
					actualconnection.progressListener = progressListener;
					actualconnection.start();
					// das folgende Setzen, muss nach dem Start des Threads passieren, um auf Reaktionen auf dem
					// Pocket PC richtig reagieren zu können
					connectionState(actualconnection.isAlive());
				}
				else 
					BSBusyClose.busyClose(s);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean listening(){
		if(mListener != null)
		return true;
		else
			return false;
	}
	
	/**
	 * -1 when no server socket exists.
	 */
	public int port(){
		if(mListener != null)
			return mListener.getLocalPort();
		else 
			return -1;
	}
	
	private ServerSocket mListener = null;
	private Vector<ConnectionListener> connectionListener = new Vector<ConnectionListener>();
	private ProgressListener progressListener;
	BSConnection actualconnection;
	
	public void addConnectionListener(ConnectionListener c){
		connectionListener.add(c);
	}
	
	public void setProgressListener(ProgressListener p){
		progressListener = p;
	}
	
	
	@Override
	public void connectionState(Task state) {
		for(ConnectionListener c: connectionListener)
			c.connectionState(state);
	}


	@Override
	public void connectionState(boolean state) {
		for(ConnectionListener c: connectionListener)
			c.connectionState(state);
	}
	

}
