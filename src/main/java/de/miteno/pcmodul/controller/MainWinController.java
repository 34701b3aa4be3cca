/*
 * Builds the main window's menu, the navigation tree on the left and the content pane on the
 * right. It swaps the right pane as tree nodes are selected or the connection state changes.
 * actionPerformed dispatches partly by source component and partly by action command strings,
 * which QuerprofilController and tree nodes also send here. A connection listener enables or
 * disables the connection and backup menu items. The right pane's empty NewsPanel is rebuilt on
 * each reset and kept, so client version notices can be written onto it later.
 */
package de.miteno.pcmodul.controller;

import de.miteno.baggersoftware.db.data_items.DataItem;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckeModelDataItem;
import de.miteno.pcmodul.Main;
import de.miteno.pcmodul.Version;
import de.miteno.pcmodul.communication.Commands;
import de.miteno.pcmodul.db.data_items.BackupItem;
import de.miteno.pcmodul.gui.BackupInfoPanel;
import de.miteno.pcmodul.gui.ColorPanel;
import de.miteno.pcmodul.gui.MainNavigation;
import de.miteno.pcmodul.gui.MainWin;
import de.miteno.pcmodul.gui.NewsPanel;
import de.miteno.pcmodul.gui.ProgressListener;
import de.miteno.pcmodul.gui.QRDisplay;
import de.miteno.pcmodul.gui.TreeNavigationListener;
import de.miteno.pcmodul.gui.Treenode;
import de.miteno.pcmodul.gui.dialog.AboutDialog;
import de.miteno.pcmodul.gui.dialog.RestoreInsufficientVersionAlert;
import de.miteno.pcmodul.model.ProjectTreeModel;
import de.miteno.pcmodul.model.listener.ConnectionListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Steuert das Hauptfenster: Menü, Navigationsbaum und rechte Ansicht.
 */
public class MainWinController implements TreeNavigationListener, ActionListener, ConnectionListener {

    MainWin mainWin;
    Main.LocalData localData;
    /**
     * Compared by identity in actionPerformed to find which menu item fired.
     */
    JMenuItem mNeueVerbindung, mDisconnect, mProfilDuplizieren, mBackup;
    JSplitPane splitPane;
    private NewsPanel emptyWhite;
    private MainNavigation mMainNavigation;
    /**
     * Action command codes, also used by QuerprofilController. Some branches compare them with ==,
     * so senders must pass these constants rather than strings built at runtime.
     */
    public static final String DUPLICATE = "001";
    public static final String DELETEQUERPROFIL = "002";
    public static final String QUERPROFILEXCANGED = "003";
    public static final String ABOUT = "004";

    public MainWinController(MainWin w, Main.LocalData ld) {
        mainWin = w;


        // Jetzt fügen wir das Hauptmenü hinzu
        localData = ld;
        JMenuBar mb = mainWin.menuBar();

        JMenu mnFile = new JMenu("File");
        mb.add(mnFile);

        mNeueVerbindung = new JMenuItem("Neue Verbindung");
        mnFile.add(mNeueVerbindung);
        mNeueVerbindung.addActionListener(this);

        mDisconnect = new JMenuItem("Verbindung trennen");
        mBackup = new JMenuItem("Datensicherung");
        // Keeps the menu in step with the connection: New Connection is enabled only while
        // disconnected, Disconnect and Backup only while connected.
        localData.networkListener.addConnectionListener(new ConnectionListener() {
            @Override
            public void connectionState(boolean state) {
                mNeueVerbindung.getModel().setEnabled(!state);
                mDisconnect.getModel().setEnabled(state);
                mBackup.getModel().setEnabled(state);
            }

            @Override
            public void connectionState(ConnectionListener.Task state) {
            }
        });
        // Disabled until the first connection state arrives.
        mDisconnect.getModel().setEnabled(false);
        mnFile.add(mDisconnect);
        mDisconnect.addActionListener(this);

        mBackup.getModel().setEnabled(false);
        mnFile.add(mBackup);
        mBackup.addActionListener(this);

        JMenu mBearbeiten = new JMenu("Bearbeiten");
        mb.add(mBearbeiten);

        // No listener is added here; componentSelected attaches the controller of the profile
        // currently shown.
        mProfilDuplizieren = new JMenuItem("Querprofil duplizieren");
        mProfilDuplizieren.setActionCommand(DUPLICATE);
        mProfilDuplizieren.getModel().setEnabled(false);
        mBearbeiten.add(mProfilDuplizieren);
        
        JMenu help = new JMenu("Hilfe");
        mb.add(help);
        JMenuItem about = new JMenuItem("Über");
        about.setActionCommand(ABOUT);
        about.addActionListener(this);
        help.add(about);
	
        splitPane = mainWin.splitPane();

        mMainNavigation = new MainNavigation(this, this, mainWin);
        JPanel middlePanel = new JPanel();
        middlePanel.setLayout(new GridBagLayout());
        middlePanel.setBackground(Color.white);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        // Full weights with a top-left anchor keep the tree in the corner instead of centered in
        // the scroll pane.
        gc.anchor = GridBagConstraints.FIRST_LINE_START;
        middlePanel.add(mMainNavigation, gc);

        JScrollPane treeScrollPane = new JScrollPane(middlePanel);
        treeScrollPane.setBackground(Color.white);
        treeScrollPane.setMinimumSize(new Dimension(250, 200));


        // On resize, 10% of the extra width goes to the tree and 90% to the right pane.
        splitPane.setResizeWeight(0.1);
        splitPane.setLeftComponent(treeScrollPane);
        splitPane.setRightComponent(emptyWhite());
        splitPane.getRightComponent().setBackground(Color.white);

        // Shows the version announcement in the status bar when homecall reports a higher version
        // than this build.
        if (localData.homecall.highestVersion > Version.VERSION) {
            mainWin.statusBar().connectionState(new ConnectionListener.Task(ConnectionListener.Task.STATUSBAR, localData.homecall.VersionAnouncement()));
        }
	
        CentralNetworkListener.instance().setTreenavigationListener(this);
    }

    public void actionPerformed(ActionEvent e) {
	
        if (e.getSource() == mNeueVerbindung) {
            // Info, nochmal aufrufen.
            mainWin.splitPane().setRightComponent(new QRDisplay(localData.networkListener.port()));
            // Sets the divider to the tree's current width after the right component is replaced.
            splitPane.setDividerLocation(splitPane.getLeftComponent().getWidth());
        }
        // Reference comparison that matches the constant QuerprofilController sends; the source is
        // then cast to QuerprofilController.
        if (e.getActionCommand() == DELETEQUERPROFIL) {
            // Wir entfernen das Profil aus dem Navigationsbaum
            QuerprofilController q = (QuerprofilController) e.getSource();
            mMainNavigation.deleteTreeElement(q.profil());
            splitPane.setRightComponent(emptyWhite());
        }
        // Reopens the profile view when a tree node holding a profile reports a change; other
        // sources are ignored.
        if (e.getActionCommand() == QUERPROFILEXCANGED) {
            if (e.getSource() instanceof Treenode
                    && ((Treenode) e.getSource()).getUserObject() instanceof QuerprofilStreckeModelDataItem) {
                componentSelected((DataItem) ((Treenode) e.getSource()).getUserObject());
            }
        }
        if (e.getActionCommand().equals(ABOUT)){
	    AboutDialog a = new AboutDialog();
            a.setLocationRelativeTo(mainWin);
            a.setVisible(true);
        }
	
        // Menü Verbindung trennen wurde gedrückt
        if (e.getSource() == mDisconnect) {
            CentralNetworkListener.instance().request(Commands.DISCONNECT, "");
        }
        // Menü Datensicherung wurde geklickt.
        if (e.getSource() == mBackup){
            // Backup needs client version 20 or higher. For example, a client reporting 19 gets
            // the alert and no BACKUP request is sent.
            ProjectTreeModel ptm = mMainNavigation.projectTreeModel();
            if (ptm.clientVersion().intValue() < 20){
                RestoreInsufficientVersionAlert ri = new RestoreInsufficientVersionAlert(null);
                ri.setLocationRelativeTo(mainWin);
                ri.setVisible(true);
                return;
            }
            CentralNetworkListener.instance().request(Commands.BACKUP, "");
        }
    }
    
    public ProgressListener progressListener(){
        // Builds a new listener on each call. Progress goes to the window, and a finished backup
        // refreshes the backup list.
        return new ProgressListener(){
            public void setProgress(int p){mainWin.setProgrss(p);}
            @Override
            public void ready(Task t) {
                switch (t){
                    case backup: mMainNavigation.updateBackupList();
			break;
                }
            }
        };
    }
    
    public MainNavigation mainNavigation(){
        return mMainNavigation;
    }

    private JPanel emptyWhite() {
        // A fresh NewsPanel is created on each call and stored, so connectionState(Task) writes
        // onto the most recently built panel.
        emptyWhite = new NewsPanel();
        emptyWhite.setBackground(Color.white);
        return emptyWhite;
    }

    public void componentSelected(DataItem d) {

        // Profile items get a new QuerprofilController that becomes the right pane and the target
        // of the duplicate menu item. Anything else clears the pane and disables duplication.
        if (d instanceof QuerprofilStreckeModelDataItem) {
            QuerprofilController c = new QuerprofilController((QuerprofilStreckeModelDataItem) d, this);
            // Earlier listeners are removed first; otherwise duplicating would also act on every
            // profile opened before.
            while (mProfilDuplizieren.getActionListeners().length > 0) {
                mProfilDuplizieren.removeActionListener(mProfilDuplizieren.getActionListeners()[0]);
            }
            mProfilDuplizieren.addActionListener(c);
            splitPane.setRightComponent(c.view());
            mProfilDuplizieren.getModel().setEnabled(true);

        } else {
            splitPane.setRightComponent(emptyWhite());
            mProfilDuplizieren.getModel().setEnabled(false);
        }
        splitPane.setDividerLocation(splitPane.getLeftComponent().getWidth());
    }

    public void commonTreenodeSelected(Treenode tn){
	// Ansicht ändern!
	if (tn.getUserObject() instanceof ProjectTreeModel.QuerprofilProjectData){
	    splitPane.setRightComponent(emptyWhite());
        } else if (tn.getUserObject() instanceof ProjectTreeModel.ColorData){
            ProjectTreeModel.ColorData pk = (ProjectTreeModel.ColorData)tn.getUserObject();
	    splitPane.setRightComponent(new ColorPanel(pk.oz, pk.kt,  pk.color));
	} else if (tn.getUserObject() instanceof BackupItem){
            splitPane.setRightComponent(new BackupInfoPanel(((BackupItem)tn.getUserObject()).uuid));
        } else {
	    splitPane.setRightComponent(emptyWhite());
	}
	mProfilDuplizieren.getModel().setEnabled(false);
        splitPane.setDividerLocation(splitPane.getLeftComponent().getWidth());
    }

    public void connectionState(ConnectionListener.Task state) {
        // Only CLIENTVERSION tasks are handled, and only once an empty panel exists. state.data
        // must be a decimal integer. Example: actuallBSVersion 12 with a client reporting 11 shows
        // the update notice.
        if (emptyWhite != null && state.task == ConnectionListener.Task.CLIENTVERSION) {
            int connectedVersion = Integer.parseInt(state.data);
            if (localData.homecall.actuallBSVersion > connectedVersion) {
                emptyWhite.setText("Für Ihr Mobilgerät steht eine aktuelle Version der Baggerdoftware bereit.");
            }
        }
    }

    public void connectionState(boolean state) {
        // Any change, whether connecting or disconnecting, resets the right pane to a new empty
        // panel and restores the divider.
        splitPane.setRightComponent(emptyWhite());
        splitPane.setDividerLocation(splitPane.getLeftComponent().getWidth());
    }
}
