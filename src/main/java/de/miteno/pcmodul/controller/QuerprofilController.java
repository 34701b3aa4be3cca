package de.miteno.pcmodul.controller;

import de.miteno.baggersoftware.db.data_items.Band;
import de.miteno.baggersoftware.db.data_items.Point;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckeModelDataItem;
import de.miteno.pcmodul.db.Bsdb;
import de.miteno.pcmodul.gui.BandNamePainter;
import de.miteno.pcmodul.gui.QuerprofilView;
import de.miteno.pcmodul.gui.dialog.DeleteQuerprofilDialog;
import de.miteno.pcmodul.gui.dialog.PointEditDialog;
import de.miteno.pcmodul.gui.dialog.PolygonDialog;
import de.miteno.pcmodul.model.QuerprofilModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Controller for one cross profile. Mouse positions go to the line list as fractions of the view
 * size. For example, x = 200 in an 800-pixel-wide view becomes 0.25.
 */
public class QuerprofilController implements MouseListener, MouseWheelListener, MouseMotionListener, ActionListener {

    private final ActionListener actionListener;
    private QuerprofilView view;
    private QuerprofilModel model; // Das Modell bereitet die Daten des Querprofils auf (es setzt auch die Zeichnung und interagiert mit dem View)
    private int mouseX, mouseY; // zum veschieben der Graphen
    private JButton mCenter, mSwichCalculation, mUndo, mRedo, mAddPolygon, mDelete;
    /**
     * Set once the profile is deleted. After that the tool buttons are no longer updated.
     */
    private boolean deleted;

    /**
     * Erzeugt View, Model und bindet alles an den MainWinController.
     *
     * @param data Daten für das Model
     */
    public QuerprofilController(QuerprofilStreckeModelDataItem data, ActionListener al) {
        actionListener = al;

        // View erzeugen
        view = new QuerprofilView(new BorderLayout());

        // Buttons
        JToolBar toolBar = new JToolBar("");
        mCenter = new JButton("Zentrieren");
        mCenter.setToolTipText("Zeichnung zentrieren");
        mCenter.addActionListener(this);
        toolBar.add(mCenter);

        mSwichCalculation = new JButton("Zeichenstift");
        mSwichCalculation.setToolTipText("Wechsel Profil<->Berechnung");
        mSwichCalculation.addActionListener(this);
        toolBar.add(mSwichCalculation);

        mUndo = new JButton("U");
        mUndo.setToolTipText("Rückgängig (undo)");
        mUndo.addActionListener(this);
        toolBar.add(mUndo);

        mRedo = new JButton("R");
        mRedo.addActionListener(this);
        mRedo.setToolTipText("Wiederholen (redo)");
        toolBar.add(mRedo);

        mAddPolygon = new JButton("+");
        mAddPolygon.addActionListener(this);
        mAddPolygon.setToolTipText("Neues Polygon hinzufügen");
        toolBar.add(mAddPolygon);
	
        mDelete = new JButton("L");
        mDelete.addActionListener(this);
        mDelete.setToolTipText("Querprofil löschen");
        toolBar.add(mDelete);

        // ToolBar fixieren
        toolBar.setFloatable(false);
        view.add(toolBar, BorderLayout.PAGE_START);

        // Wir erzeugen das Model und verbinden es mit dem View.
        model = new QuerprofilModel(data);
        view.setModel(model);

        // Controller und view sind nun verbunden
        view.addMouseListener(this);
        view.addMouseWheelListener(this);
        view.addMouseMotionListener(this);
    }

    public void mouseReleased(MouseEvent e) {
        model.querprofilLineList().stop();
    }

    public void mousePressed(MouseEvent e) {
        // Starting point for dragging. mouseDragged moves the drawing from here.
        mouseX = e.getX();
        mouseY = e.getY();
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        if (model != null) {
            // Folgender Block prüft, ob ein Band oder die Linie gedrückt wurde.
            // Namen der Bänder anklicken -> Polygon editieren
            int b = BandNamePainter.bandClicked(e.getX(), e.getY(), model.querprofilLineList().band(),
                    QuerprofilView.paintLeft, QuerprofilView.paintHorizont, QuerprofilView.bandWidth);
            // -1 means no band name was hit. The click is still passed to the line list
            // afterwards.
            if (-1 != b) {
                polygonDialog(b);
            }

            model.querprofilLineList().click((double) e.getX() / view.getWidth(), (double) e.getY() / view.getHeight());
            // Wir zeigen nach dem Klick ein Dialogfeld für den Punkt
            Point p = model.querprofilLineList().singleMarkedPoint();
            if (p != null) {
                // Wir erstellen einzelnen Punkt Dialog.
                Band band = model.querprofilLineList().bandForPoint(p);
                view.repaint();
                PointEditDialog ped = new PointEditDialog(p, band.name(), model.querprofilLineList());
                ped.setLocationRelativeTo(view);
                // The dialog sits 15 pixels right of the cursor and is vertically centred on it.
                ped.setLocation(e.getXOnScreen() + 15, e.getYOnScreen() - ped.getHeight() / 2);
                ped.setVisible(true);

            }
	    
            view.repaint();
            updateToolButtons();
        }
    }

    /**
     * Wir zoomen.
     *
     * @param e
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Zoom step is 1.5% per wheel event, or 6% with Ctrl held. A positive rotation zooms out,
        // for example with scale 0.985.
        double factor = 0.015;
        // Strg gedrückt -> mehr
        if ((MouseEvent.CTRL_MASK & e.getModifiers()) != 0) {
            factor = 0.06;
        }

        // Wir untersuchen: positiv oder negative Drehung?
        if (e.getPreciseWheelRotation() > 0) {
            factor = -factor;
        }

        // Start and end are the same point, so there is no shift, only scaling by 1 + factor at
        // the cursor.
        model.querprofilLineList().move((double) e.getX() / view.getWidth(), (double) e.getY() / view.getHeight(),
                (double) e.getX() / view.getWidth(), (double) e.getY() / view.getHeight(),
                1 + factor);

        view.repaint();

    }

    /**
     * Wir verschieben hier die Zeichnung.
     *
     * @param e
     */
    public void mouseDragged(MouseEvent e) {
        // Moves from the last position to the current one at scale 1. The position is stored
        // afterwards, so each event moves only by the distance since the previous event.
        model.querprofilLineList().move((double) mouseX / view.getWidth(), (double) mouseY / view.getHeight(),
                (double) e.getX() / view.getWidth(), (double) e.getY() / view.getHeight(), 1);

        mouseX = e.getX();
        mouseY = e.getY();

        view.repaint();
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void actionPerformed(ActionEvent e) {
        // Wir Zentrieren den Graph
        if (mCenter == e.getSource()) {
            model.querprofilLineList().adjustBorders();
        }

        if (mSwichCalculation == e.getSource()) {
            // Wir wechseln zum nächsten Berechnungsmodus, nach dem letzten zurück zur reinen Profilansicht
            if (model.querprofilLineList().mCalcModus < model.querprofilLineList().mOz.size() - 1) {
                model.querprofilLineList().mCalcModus++;
                model.querprofilLineList().unmarkAll();
            } else {
                model.querprofilLineList().mCalcModus = -1;
            }
        }
        if (mUndo == e.getSource()) {
            model.undo();
        }
	if (mRedo == e.getSource()){
	    model.redo();
	}

        if (mAddPolygon == e.getSource()) {
            polygonDialog(-1);
        }
	if (mDelete == e.getSource()){
            deleteDialog();
        }
	
        // DUPLICATE comes from the main menu, where only the controller of the profile now shown
        // is registered.
        if (e.getActionCommand().equals(MainWinController.DUPLICATE)){
            Bsdb.d().duplicateProfile(model.docId());
        }
        
        if (e.getActionCommand().equals(MainWinController.DELETEQUERPROFIL)) {
	    // Wir informieren den MainWinController (oben), dass das Profil gelöscht werden soll (Navigationsbaum).
	    ActionEvent ae = new ActionEvent(this, 0, MainWinController.DELETEQUERPROFIL);
	    actionListener.actionPerformed(ae);
	    deleted = true;
            Bsdb.d().removeProfil(model.profil());
        }
	
        view.repaint();
	// After deletion the buttons are no longer updated.
	if (!deleted) updateToolButtons();
    }

    /**
     * mSwichCalculation einfärben je nach Mode der Berechnung
     */
    private void updateToolButtons() {
	if (deleted) return;
        int color = model.querprofilLineList().colorForOz(model.querprofilLineList().actualCalcOz());
        // A colour of 0 means no calculation colour. The button then takes the default background
        // of mCenter.
        if (0 == color) {
            mSwichCalculation.setBackground(mCenter.getBackground());
            mSwichCalculation.setToolTipText(null);
        } else {
            mSwichCalculation.setBackground(new Color(color));
            mSwichCalculation.setToolTipText(model.querprofilLineList().actualOzText());
        }
	
	// In einem extra Thread wegen der Datenbankabfragen, damit die UI nicht aufgehalten wird;
	// die Buttons werden danach im Event-Thread gesetzt.
	Thread t = new Thread(new Runnable() {
            public void run() {
			// redoable(docId, true) answers whether undo is possible, and false asks about redo.
			// Each call starts its own thread, and the results are applied on the event thread.
			final boolean undoable = Bsdb.d().redoable(model.docId(), true);
			final boolean redoable = Bsdb.d().redoable(model.docId(), false);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mUndo.setEnabled(undoable);
					mRedo.setEnabled(redoable);
				}
			});
	    }
	});
	t.start();
	
    }

    /**
     * Mittig frei positioniertes Polygon-Dialog-Feld mit allen Eigenschaften
     *
     * @param pn Soll ein neues Polygon erstellt werden (-1) oder ein bestehendes bearbeitet werden
     */
    private void polygonDialog(int pn) {
        // pn is -1 for a new polygon. Otherwise it is the band index from BandNamePainter.
        PolygonDialog pd = new PolygonDialog(model, pn, this);
        pd.setLocationRelativeTo(view);
        pd.setVisible(true);
    }
    
    private void deleteDialog(){
        DeleteQuerprofilDialog dqd = new DeleteQuerprofilDialog(this);
        dqd.setLocationRelativeTo(view);
        dqd.setVisible(true);
    }

    public QuerprofilStreckeModelDataItem profil() {
        return model.profil();
    }

    public QuerprofilView view() {
        return view;
    }
}
