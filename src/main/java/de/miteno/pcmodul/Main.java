/*
 * Starts the program: unless Extractor handles the command-line arguments, it builds the shared
 * LocalData, opens the network listener on port 9430, and builds the window and its controller on
 * the Swing event thread. The accept thread is started only if the port could be bound. The
 * window, its main navigation and the controller are registered as connection listeners, and the
 * controller's progress listener is set, before the frame is shown, so connection events are wired
 * up before the user sees the window.
 */
package de.miteno.pcmodul;

import de.miteno.pcmodul.communication.HomeCall;
import de.miteno.pcmodul.communication.NetworkListener;
import de.miteno.pcmodul.controller.MainWinController;
import de.miteno.pcmodul.extractor.Extractor;
import de.miteno.pcmodul.gui.MainWin;
import de.miteno.pcmodul.log.Logger;

import java.awt.EventQueue;
import java.io.IOException;

public class Main {

    public static void main(String[] args) {

        // A true result ends the program here, before any network or GUI setup.
        if (Extractor.handleArgs(args))
            return;

        final LocalData localData = new LocalData();

        localData.networkListener = new NetworkListener(9430);
        // listening() is false when no server socket exists, and the accept thread is then left
        // unstarted.
        if (localData.networkListener.listening())
            localData.networkListener.start();

        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    MainWin frame = new MainWin();
                    frame.setTitle("Baggersoftware PC-Modul");

                    MainWinController c = new MainWinController(frame, localData);

                    localData.networkListener.addConnectionListener(frame.connectionListener());
                    localData.networkListener.addConnectionListener(c.mainNavigation());
                    localData.networkListener.addConnectionListener(c);

                    localData.networkListener.setProgressListener(c.progressListener());

                    frame.setVisible(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static class LocalData {

        /**
         * The update check runs before the logger is created. A logger that fails to start is only
         * printed, and startup continues without it.
         */
        LocalData() {
            homecall.call();
            try {
                logger = new Logger();
                logger.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public NetworkListener networkListener;

        public HomeCall homecall = new HomeCall();

        private Logger logger;

    }
}
