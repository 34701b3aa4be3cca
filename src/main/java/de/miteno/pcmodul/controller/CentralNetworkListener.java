/*
 * Routes commands that arrive over the connection. Project data becomes a tree model on a
 * background thread, PDF paths are opened through the desktop, and the listed data commands are
 * wrapped as results and passed to Bsdb. Outgoing requests are queued on the BSConnection given to
 * setBSConnection. The one shared instance is reached through instance(), and its tree listener
 * and project model receiver are injected by setters.
 */
package de.miteno.pcmodul.controller;

import de.miteno.pcmodul.communication.BSConnection;
import de.miteno.pcmodul.communication.Commands;
import de.miteno.pcmodul.db.Bsdb;
import de.miteno.pcmodul.gui.TreeNavigationListener;
import de.miteno.pcmodul.log.Logger;
import de.miteno.pcmodul.model.ProjectTreeModel;
import de.miteno.pcmodul.model.ProjectTreeModelFactory;

import java.awt.Desktop;
import java.io.File;

import org.json.JSONArray;

/**
 * Die Zentrale empfängt Befehle über die Verbindung und verteilt diese im Programm
 * entsprechend.
 */
public class CentralNetworkListener {

    /**
     * Shared instance, created on the first call to instance().
     */
    private static CentralNetworkListener _instance;
    private ProjectTreeModelFactory projectTreeModelUser; // Nimmt an übertragungen der Projektdaten teil.
    private BSConnection bsConnection; // Wir senden alle Requests über diese Connection.
    /**
     * Passed to each ProjectTreeModel built from incoming project data. It stays null until
     * setTreenavigationListener is called.
     */
    private TreeNavigationListener treeNavigationListener;

    /**
     * Es wurde ein Kommando mit StringArgument empfangen. Das Kommando und die weitergegebenen Daten
     * werden hier weiterverarbeitet/verteilt.
     * @param command
     * @param data
     */
    public void command(int command, String data) {
	switch (command) {
	    case Commands.PROJECT_DATA:
		// The JSON text is parsed here on the calling thread; only building the tree model is
		// moved to a new thread.
		forwardProjectData(new JSONArray(data));
		break;
	    case Commands.CREATEPDF:
		displayPdf(data);
		break;
            // Bsdb (rest. Kommandos):
            case Commands.LOADBANDS:
            case Commands.CALCULATIONDESCRIPTION:
	    case Commands.PROJECTID:
	    case Commands.REMOVECALCPOINT:
	    case Commands.ADDCALCPOINT:
	    case Commands.CREATECALCULATION:
	    case Commands.UPDATEPROFILLINE:
	    case Commands.UPDATEPROFILLINES:
	    case Commands.UNDO:
	    case Commands.REDO:
	    case Commands.UNDOABLE:
	    case Commands.REDOABLE:
	    case Commands.UPDATEBAND:
	    case Commands.CREATEBAND:
	    case Commands.REMOVEBAND:
            case Commands.DUPLICATEPROFILE:
            case Commands.REMOVEPROFIL:
	    case Commands.ADDORUPDATEPROFIL:
	    case Commands.UPDATESTRECKE:
	    case Commands.REMOVESTRECKE:
	    case Commands.ADDSTRECKE:
		// Each of these commands yields one result holding the command code and the single data
		// string. Commands not listed in this switch are ignored.
		Bsdb.Results r = new Bsdb.Results();
		r.command = command;
		r.data.add(data);
		Bsdb.d().addResult(r);
	    break;
	}
    }

    public void command(int command, String[] data){
	switch (command) {
	    // Bsdb (rest. Kommandos):
	    case Commands.GETQOZLIST:
		// GETQOZLIST stores exactly data[0] and data[1], so the array needs at least two elements.
		Bsdb.Results r = new Bsdb.Results();
		r.command = command;
		r.data.add(data[0]);
		r.data.add(data[1]);
		Bsdb.d().addResult(r);
	    break;
	}
    }

    /**
     * Senden eines Requests an das Handy
     * @param command
     * @param data
     */
    public void request(int command, String data){
	// Without a connection the request is dropped without notice.
	if (bsConnection != null){
	    Commands c = new Commands(command, data);
	    bsConnection.addRequest(c);
	}
    }

    /**
     * Same as the two-argument request, but also passes an initial progress value to the Commands
     * object.
     */
    public void request(int command, String data, int initalProgr){
	if (bsConnection != null){
	    Commands c = new Commands(command, data, initalProgr);
	    bsConnection.addRequest(c);
	}
    }

    public void disconnected() {
	Bsdb.d().disconnected();
    }

    public void timeout() {
	// Queues a DISCONNECT request before interrupting the connection, using the connection set by
	// setBSConnection.
	Commands c = new Commands(Commands.DISCONNECT, "");
	bsConnection.addRequest(c);
	bsConnection.interrupt();
    }

    private void forwardProjectData(final JSONArray data){
	// Wir nehmen ein Thread, damit die Weiterverarbeitung der Daten den
	// Aufrufer nicht aufhält.
	Runnable r = new Runnable(){
	    public void run(){
		// Without a receiver the data is discarded. Client name and version are read from the
		// connection at this point.
		if (projectTreeModelUser != null){
		    ProjectTreeModel p = new ProjectTreeModel(treeNavigationListener);
		    p.setProjectData(data, bsConnection.clientName(), bsConnection.clientVersion());
		    projectTreeModelUser.setProjectTreeModel(p);
		}
	    }
	};
	Thread t = new Thread(r);
	t.start();
    }

    /**
     * Wir Zeigen ein PDF an.
     * @param file
     */
    private void displayPdf(String file){
	try {
	    File pdfFile = new File(file);
	    // A missing file is skipped silently, and errors while opening are only printed.
	    if (pdfFile.exists()) {

		Logger.log("file:" + file);


		if (Desktop.isDesktopSupported()) {
		    Desktop.getDesktop().open(pdfFile);
		} else {
		    Logger.log("Error in dislpaying file, awt desktop is not supported.");
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void setTreenavigationListener(TreeNavigationListener l){
	treeNavigationListener = l;
    }

    public static CentralNetworkListener instance() {
	// Every call after the first returns the same object.
	if (_instance == null) {
	    _instance = new CentralNetworkListener();
	}
	return _instance;
    }

    private CentralNetworkListener() {
    }

    public void setProjectTreeModelUser(ProjectTreeModelFactory pu) {
	projectTreeModelUser = pu;
    }

    public void setBSConnection(BSConnection con) {
	bsConnection = con;
    }
}
