/*
 * Holds the project tree of the navigation panel and builds a right-click menu for each kind of
 * node. Menu actions open dialogs and, once confirmed, write through Bsdb or BackupController,
 * then change the tree nodes directly and call updateUI. The panel registers itself with
 * CentralNetworkListener as the user of the project tree model. setProjectTreeModel installs a new
 * model, and connectionState(false) replaces it with an empty model built like the constructor's.
 * The stored connection state decides whether backups may be restored, and the client version of
 * the current model decides which PDF and restore entries are offered.
 */
package de.miteno.pcmodul.gui;

import de.miteno.baggersoftware.db.data_items.DataItem;
import de.miteno.baggersoftware.db.data_items.ProjectData;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckeModelDataItem;
import de.miteno.baggersoftware.db.data_items.QuerprofilStreckenModelDataItem;
import de.miteno.pcmodul.communication.Commands;
import de.miteno.pcmodul.controller.BackupController;
import de.miteno.pcmodul.controller.CentralNetworkListener;
import de.miteno.pcmodul.controller.MainWinController;
import de.miteno.pcmodul.controller.Settings;
import de.miteno.pcmodul.controller.TreeListener;
import de.miteno.pcmodul.db.Bsdb;
import de.miteno.pcmodul.db.data_items.BackupItem;
import de.miteno.pcmodul.gui.dialog.CreateNewProfileDialog;
import de.miteno.pcmodul.gui.dialog.CreateNewStreckeDialog;
import de.miteno.pcmodul.gui.dialog.DeleteBackUpDialog;
import de.miteno.pcmodul.gui.dialog.DeleteStreckeDialog;
import de.miteno.pcmodul.gui.dialog.DoubleTextFieldFactory;
import de.miteno.pcmodul.gui.dialog.RestoreBackupDialog;
import de.miteno.pcmodul.gui.dialog.RestoreInsufficientVersionAlert;
import de.miteno.pcmodul.model.NewProfileListener;
import de.miteno.pcmodul.model.ProjectTreeModel;
import de.miteno.pcmodul.model.ProjectTreeModelFactory;
import de.miteno.pcmodul.model.listener.ConnectionListener;
import de.miteno.pcmodul.model.listener.NewStreckeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class MainNavigation extends
		JPanel implements ConnectionListener, ProjectTreeModelFactory {

	private static final long serialVersionUID = 1L;
	JTree tree;
	/**
	 * The constructor, setProjectTreeModel and connectionState keep this field in step with the
	 * tree's model; the menu code reads both this field and tree.getModel().
	 */
	ProjectTreeModel projectTreeModel;

	/**
	 * Receives the event fired after two profiles have been swapped.
	 */
	final ActionListener actionListener;
	/**
	 * Anchor frame used to position most of the dialogs opened from the menus.
	 */
	final JFrame dialogCenterComponent;

	public MainNavigation(TreeNavigationListener treeNavigationListener,
			ActionListener listener, JFrame centerComponent) {
		super();
		this.dialogCenterComponent = centerComponent;
		this.actionListener = listener;
		// Starts with an empty model that carries backup data, until a model arrives through
		// setProjectTreeModel.
		this.projectTreeModel = new ProjectTreeModel(null);
		this.projectTreeModel.updateBackUpData();

		CentralNetworkListener.instance().setProjectTreeModelUser(this);

		// The JTree is subclassed so that toolTip supplies the tooltip for the hovered row; the
		// ToolTipManager registration below is what makes Swing ask for tooltips at all.
		tree = new JTree() {

			private static final long serialVersionUID = 1L;

			public String getToolTipText(MouseEvent event) {
				return toolTip(event.getX(), event.getY(), this);
			}

		};
		ToolTipManager.sharedInstance().registerComponent(tree);

		tree.setModel(projectTreeModel);
		tree.addTreeSelectionListener(new TreeListener(treeNavigationListener));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);

		tree.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a click of the third mouse button opens a context menu; selection itself is
				// handled by the TreeListener.
				if (MouseEvent.BUTTON3 == e.getButton()) {
					showPopup(e.getX(), e.getY(), tree);
				}

			}
		});
		setBackground(Color.white);

		add(tree);

		// Editing is switched on here, but the matching cell editor for a node is installed by the
		// popup's edit item just before editing starts.
		tree.setEditable(true);
		tree.setMinimumSize(new Dimension(200, 0));

	}

	private void showPopup(int x, int y, JTree t) {
        // Read from the tree's current model, so it reflects the client that model was built for.
        final int clientversion = ((ProjectTreeModel) tree.getModel())
                                                          .clientVersion();

        final int row = t.getRowForLocation(x, y);
        JPopupMenu po; 
		JMenuItem mi;

        // clicks outside of any node have no popup
        final TreePath clickedPath = t.getPathForLocation(x, y);
        if (clickedPath == null) return;
        final Treenode c = (Treenode) clickedPath
                                       .getLastPathComponent();

        if ((c.getUserObject() instanceof QuerprofilStreckeModelDataItem) ||
            (c.getUserObject() instanceof QuerprofilStreckenModelDataItem)) {
            po = new JPopupMenu();
            // Profiles get an "Edit" item and strecken an "Umbenennen" item; both run the same
            // in-place edit action.
            mi = new JMenuItem("Edit");

            if (c.getUserObject() instanceof QuerprofilStreckenModelDataItem) {
                mi = new JMenuItem("Umbenennen");
            }

            mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        t.setSelectionPath(t.getPathForLocation(x, y));

                        TreeCellEditor tce;

                        if (c.getUserObject() instanceof QuerprofilStreckeModelDataItem) {
                            // Profiles are edited in a field made by DoubleTextFieldFactory,
                            // strecken in a plain text field. The editor is rebuilt on every use
                            // around the tree's renderer, which must be a DefaultTreeCellRenderer
                            // for the cast to succeed.
                            tce = new DefaultCellEditor(DoubleTextFieldFactory.createFilteredField());
                        } else
                            tce = new DefaultCellEditor(new JTextField());

                        tree.setCellEditor(new DefaultTreeCellEditor(tree,
                                (DefaultTreeCellRenderer) tree.getCellRenderer(),
                                tce));
                        // The selection is set before editing, so the node being edited is also
                        // the selected node.
                        t.startEditingAtPath(t.getPathForLocation(x, y));
                    }
                });
            po.add(mi);

            if (c.getUserObject() instanceof QuerprofilStreckeModelDataItem) {
                // Ergebnisse Anzeigen && Zeichnung Anzeigen
                if (projectTreeModel.clientVersion() > 20) {
                    mi = new JMenuItem(showResults);
                    mi.addActionListener(
                        pdfActionListener(
                                ((DataItem) c.getUserObject()).docId(),
                                false)
                    );
                    po.add(mi);
                    mi = new JMenuItem(showDrawing);
                    mi.addActionListener(
                        pdfActionListener(
                                ((DataItem) c.getUserObject()).docId(),
                                true)
                    );
                    po.add(mi);
                }

                // nach unten
                Treenode next = (row + 1 < t.getRowCount()) ? (Treenode) t.getPathForRow(row + 1)
                                                                           .getLastPathComponent()
                                                             : null;

                // A profile can move down only when the next visible row is another profile with
                // exactly the same station; profiles at different stations are never offered a
                // swap.
                if ((next != null) &&
                    (next.getUserObject() instanceof QuerprofilStreckeModelDataItem)) {
                    double st0 = ((QuerprofilStreckeModelDataItem) next.getUserObject()).station;
                    double st1 = ((QuerprofilStreckeModelDataItem) c.getUserObject()).station;

                    if (st0 == st1) {
                        mi = new JMenuItem("Nach unten");
                        mi.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    // The lower neighbour is passed second, which is the order
                                    // exchangeProfiles expects (first directly above second).
                                    exchangeProfiles(c, next);
                                }
                            });
                        po.add(mi);
                    }
                }

                // nach oben
                Treenode prev = ((row - 1) > 0) ? (Treenode) t.getPathForRow(row - 1)
                                                         .getLastPathComponent()
                                                 : null;

                if ((prev != null) &&
                    (prev.getUserObject() instanceof QuerprofilStreckeModelDataItem)) {
                    double st0 = ((QuerprofilStreckeModelDataItem) prev.getUserObject()).station;
                    double st1 = ((QuerprofilStreckeModelDataItem) c.getUserObject()).station;

                    if (st0 == st1) {
                        mi = new JMenuItem("Nach oben");
                        mi.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    // Here the current profile is the lower one, so the previous
                                    // row is passed first.
                                    exchangeProfiles(prev, c);
                                }
                            });
                        po.add(mi);
                    }
                }
            }

            if (c.getUserObject() instanceof QuerprofilStreckenModelDataItem) {
                mi = new JMenuItem("Neues Querprofil");
                mi.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            final String strecke = ((QuerprofilStreckenModelDataItem) c.getUserObject()).streckenname;
                            final long docId = ((QuerprofilStreckenModelDataItem) c.getUserObject()).docId;

                            CreateNewProfileDialog d = new CreateNewProfileDialog(strecke,
                                    new NewProfileListener() {
                                        public void createNewProfile(
                                            double station, String draftsman) {
                                            // The new profile is stored with position 0 and
                                            // inserted as the strecke's first child, before
                                            // sortAndStoreProfiles runs on the strecke node.
                                            final QuerprofilStreckeModelDataItem qpsd = new QuerprofilStreckeModelDataItem();
                                            qpsd.station = station;
                                            qpsd.draftsman = draftsman;
                                            Bsdb.d().addOrUpdateProfil(qpsd,
                                                docId, 0);
                                            c.insert(new Treenode(qpsd), 0);
                                            c.sortAndStoreProfiles();
                                            tree.updateUI();
                                        }
                                    });
                            d.setLocationRelativeTo(MainNavigation.this);
                            d.setVisible(true);
                        }
                    });
                // Inserted at index 0 so that "Neues Querprofil" heads the menu, above the rename
                // item.
                po.insert(mi, 0);

                mi = new JMenuItem("Strecke Löschen");
                mi.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            final long docId = ((QuerprofilStreckenModelDataItem) c.getUserObject()).docId;

                            DeleteStreckeDialog d = new DeleteStreckeDialog(new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            Bsdb.d().removeStrecke(docId);

                                            // The parent's path is captured before c is removed,
                                            // so the selection moves to the parent instead of to a
                                            // detached node.
                                            TreePath path = new TreePath(
                                                    ((Treenode) c.getParent()).getPath());
                                            ((Treenode) c.getParent()).remove(c);
                                            tree.setSelectionPath(path);
                                            tree.updateUI();
                                        }
                                    });
                            d.setLocationRelativeTo(dialogCenterComponent);
                            d.setVisible(true);
                        }
                    });
                po.add(mi);
            }

            // Shown only for profile and strecke nodes; project and backup nodes build their own
            // menus below.
            po.show(t, x, y);
        }

        if (c.getUserObject() instanceof ProjectTreeModel.QuerprofilProjectData) {
            po = new JPopupMenu();
            mi = new JMenuItem("Neue Strecke");
            mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        CreateNewStreckeDialog csd = new CreateNewStreckeDialog(new NewStreckeListener() {
                                    public void newStrecke(String streckenName) {
                                        long docId = ((ProjectTreeModel.QuerprofilProjectData) c.getUserObject()).docId;
                                        // A projectId of -1 is treated as no project, and then
                                        // nothing is stored and no node is added.
                                        final long projId = c.projectId();

                                        if (-1l != projId) {
                                            QuerprofilStreckenModelDataItem di = Bsdb.d()
                                                                                     .addStrecke(streckenName,
                                                                                                 docId, projId);
                                            c.add(new Treenode(di));
                                            tree.updateUI();
                                        }
                                    }
                                });

                        csd.setLocationRelativeTo(dialogCenterComponent);
                        csd.setVisible(true);
                    }
                });

            po.add(mi);

            // Ergebnisse Anzeigen && Zeichnung Anzeigen
            if (clientversion > 20) {
                mi = new JMenuItem(showResults);
                mi.addActionListener(
                        pdfActionListener(
                                ((ProjectTreeModel.QuerprofilProjectData) c.getUserObject()).docId,
                                false
                        )
                );
                po.add(mi);

                mi = new JMenuItem(showDrawing);
                mi.addActionListener(
                        pdfActionListener(
                                ((ProjectTreeModel.QuerprofilProjectData) c.getUserObject()).docId,
                                true
                        )
                );
                po.add(mi);
            }

            po.show(t, x, y);
        }

        if (c.getUserObject() instanceof BackupItem) {
            po = new JPopupMenu();

            // Restore is offered only while the last call to connectionState(boolean) reported a
            // connection, while deleting a backup is always offered.
            if (savedConnectionState) {
                mi = new JMenuItem("Datensicherung installieren");
                mi.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Clients below version 20 cannot restore; they get an alert naming
                            // the backup's path, which is the backup directory plus the uuid, and
                            // nothing is restored. Version 20 itself passes this check.
                            if (clientversion < 20) {
                                RestoreInsufficientVersionAlert ri = new RestoreInsufficientVersionAlert(
                                        Settings.backupPath() +
                                        ((BackupItem) c.getUserObject()).uuid);
                                ri.setLocationRelativeTo(dialogCenterComponent);
                                ri.setVisible(true);

                                return;
                            }

                            RestoreBackupDialog dbd = new RestoreBackupDialog(new ActionListener() {
                                        public void actionPerformed(
                                            ActionEvent e) {
                                            // After a restore or a deletion, the backup nodes are
                                            // reloaded so the tree matches the backup store.
                                            BackupController.restoreBackup(((BackupItem) c.getUserObject()).uuid);
                                            updateBackupList();
                                        }
                                    }, ((BackupItem) c.getUserObject()).uuid);

                            dbd.setLocationRelativeTo(dialogCenterComponent);
                            dbd.setVisible(true);
                        }
                    });
                po.add(mi);
            }

            mi = new JMenuItem("Löschen");
            mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        DeleteBackUpDialog dbd = new DeleteBackUpDialog(new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                        BackupController.removeBackup(((BackupItem) c.getUserObject()).uuid);
                                        updateBackupList();
                                    }
                                }, ((BackupItem) c.getUserObject()).uuid);

                        dbd.setLocationRelativeTo(dialogCenterComponent);
                        dbd.setVisible(true);
                    }
                });
            po.add(mi);
            po.show(t, x, y);
        }
    }

    private String toolTip(int x, int y, JTree t) {
        final int row = t.getRowForLocation(x, y);
        // getRowForLocation yields -1 when no row is under the mouse, getPathForRow then returns
        // null, and no tooltip is shown.
        if (t.getPathForRow(row) == null) return null;
        final Treenode c = (Treenode) t.getPathForRow(row)
                                       .getLastPathComponent();

        if (c.getUserObject() instanceof ProjectTreeModel.ColorData) {
            final ProjectTreeModel.ColorData cd = (ProjectTreeModel.ColorData) c.getUserObject();

            // Colour nodes show oz and kt, project nodes show their text, and every other node has
            // no tooltip.
            return cd.oz + "  " + cd.kt;
        }

        if (c.getUserObject() instanceof ProjectData) {
            final ProjectData cd = (ProjectData) c.getUserObject();

            return cd.text;
        }

        return null;
    }

    public void exchangeProfiles(Treenode first, Treenode second) {
        // Only siblings can be swapped. The shared parent must hold a
        // QuerprofilStreckenModelDataItem, whose docId is used when storing the new positions.
        if (first.getParent() != second.getParent()) return;

        Treenode p = (Treenode) first.getParent();
        final long docId = ((QuerprofilStreckenModelDataItem) p.getUserObject()).docId;

        // Assumes second directly follows first. For example, with first at index 3, first is
        // stored at 4 and second at 3; first's node is then removed from 3, second slides up to 3,
        // and first is reinserted at 4.
        for (int i = 0; i < p.getChildCount(); ++i) {
            if (p.getChildAt(i) == first) {
                Bsdb.d().addOrUpdateProfil((QuerprofilStreckeModelDataItem) first.getUserObject(),
                    docId, i + 1);
                Bsdb.d().addOrUpdateProfil((QuerprofilStreckeModelDataItem) second.getUserObject(),
                    docId, i);

                Treenode moved = (Treenode) p.getChildAt(i);
                p.remove(i);
                p.insert(moved, i + 1);

                break;
            }
        }

        // Passes the current selection, or the tree when nothing is selected, with command QUERPROFILEXCANGED to the action listener after the swap.
        ActionEvent ae = new ActionEvent(tree.isSelectionEmpty() ? tree : tree.getLastSelectedPathComponent(), 0,
                MainWinController.QUERPROFILEXCANGED);
        actionListener.actionPerformed(ae);

        tree.updateUI();
    }

    public void deleteTreeElement(Object userObject) {
        // Finds the node by the identity of its user object; removeNodeFromParent then notifies
        // the model's listeners.
        Treenode tn = search(userObject,
                (Treenode) this.projectTreeModel.getRoot());

        ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(tn);
        tree.updateUI();
    }

    public Treenode search(Object userObject, Treenode node) {
        // Searches depth-first in pre-order, comparing with == rather than equals, and returns the
        // first match, or null when no node matches.
        if (node.getUserObject() == userObject) {
            return node;
        }

        for (int i = 0; i < node.getChildCount(); i++) {
            Treenode child = (Treenode) node.getChildAt(i);
            Treenode found = search(userObject, child);

            if (found != null) {
                return found;
            }
        }

        return null;
    }

    public ProjectTreeModel projectTreeModel() {
        return (ProjectTreeModel) tree.getModel();
    }

	// Listener
	private boolean savedConnectionState = false;
	private final static String showResults = "Ergebnisse Anzeigen";
	private final static String showDrawing = "Zeichnung Anzeigen";

	/**
	 * Task updates are ignored; only the boolean overload changes this panel.
	 */
	public void connectionState(ConnectionListener.Task state) {
	}

	public void connectionState(boolean state) {
		// Stored for the backup menu, which offers restore only when this is true.
		this.savedConnectionState = state;
		if (!state) {
			// On disconnect, the first row is selected, then an empty model built the same way as
			// in the constructor replaces the project tree.
			tree.setSelectionPath(tree.getPathForRow(0));
			this.projectTreeModel = new ProjectTreeModel(null);
			this.projectTreeModel.updateBackUpData();
			tree.setModel(this.projectTreeModel);
			tree.updateUI();
		}
	}

	public void setProjectTreeModel(ProjectTreeModel model) {
		// Backup data is loaded into the incoming model before it is installed, and the field and
		// the tree are kept in step.
		model.updateBackUpData();
		this.projectTreeModel = model;
		tree.setModel(model);
		tree.updateUI();
	}

	public void updateBackupList() {
		// Reloads the backups on whichever model the tree currently shows.
		ProjectTreeModel pm = (ProjectTreeModel) tree.getModel();
		pm.updateBackUpData();
		tree.updateUI();
	}


	//connects Send Querprofil PDF to ws request
    private ActionListener pdfActionListener(final long docId, final boolean drawing) {
    	return new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// docId is sent as a decimal string. Drawings use CREATEPDFDRAWING with an extra
    			// argument of 12, and results use CREATEPDF.
    			if (drawing)
    				CentralNetworkListener.instance().request(Commands.CREATEPDFDRAWING, docId+"", 12);
    			else
    				CentralNetworkListener.instance().request(Commands.CREATEPDF, docId+"");
    		}
    	};    		
    }

}
