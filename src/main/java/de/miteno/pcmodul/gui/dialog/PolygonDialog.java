/*
 * Edits band bandIndex of the model's QuerprofilLineList, or builds a new one when bandIndex is
 * -1, starting from the defaults of new Band(-1). The fields are filled from the band's name and
 * gradients. OK parses both slopes, turns the combo selection back into a band id and hands
 * everything to createOrUpdateBand. Then tell() sends POLYGONCHANGED to the listener. Löschen,
 * shown only for an existing band, removes it and tells the listener in the same way.
 */
package de.miteno.pcmodul.gui.dialog;

import de.miteno.baggersoftware.db.data_items.Band;
import de.miteno.pcmodul.model.CellContent;
import de.miteno.pcmodul.model.QuerprofilLineList;
import de.miteno.pcmodul.model.QuerprofilModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Creates a band (bandIndex -1) or edits band bandIndex: name, slopes, vertical ends and the band it
 * is locked to. An existing band can be deleted. The listener is told afterwards so the view is
 * repainted.
 */
public class PolygonDialog extends QuestionDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Action command of every event this dialog sends through tell().
	 */
	private static final String POLYGONCHANGED = "polygon";
	private final QuerprofilLineList lineList;
	private final int bandIndex;
	private final JTextField mName, mLeft, mRight;
	private final JCheckBox mLeftVertical, mRightVertical;
	private final JComboBox<String> mLock;

	public PolygonDialog(QuerprofilModel model, int bandIndex, ActionListener listener) {
		super(-1 == bandIndex ? "Neues Polygon" : "Polygon bearbeiten", listener, POLYGONCHANGED);
		this.lineList = model.querprofilLineList();
		this.bandIndex = bandIndex;
		Vector<Band> bands = lineList.band();
		Band band = -1 == bandIndex ? new Band(-1) : bands.get(bandIndex);

		mName = addField("Name", new JTextField(band.name(), 20));
		mLeft = addField("Steigung links", DoubleTextFieldFactory.createFilteredField());
		mLeft.setText(CellContent.doubleToString(band.gradients().atBegin()));
		mRight = addField("Steigung rechts", DoubleTextFieldFactory.createFilteredField());
		mRight.setText(CellContent.doubleToString(band.gradients().atEnd()));
		mLeftVertical = addField("", new JCheckBox("links senkrecht", band.gradients().infBegin()));
		mRightVertical = addField("", new JCheckBox("rechts senkrecht", band.gradients().infEnd()));

		// Entry 0 is "keine" (-1), entry i+1 is band i.
		mLock = addField("Gesperrt an", new JComboBox<String>());
		mLock.addItem("keine");
		for (int i = 0; i < bands.size(); i++) {
			mLock.addItem(bands.get(i).name());
			// The selection follows the band id, not the list position. When no id equals
			// band.lock(), the first added entry "keine" stays selected. If several ids matched,
			// the last one would win.
			if (bands.get(i).id() == band.lock())
				mLock.setSelectedIndex(i + 1);
		}
		// For a new band the lock can't be changed, so ok() reads whatever this loop selected.
		mLock.setEnabled(-1 != bandIndex);

		if (-1 != bandIndex) {
			addButton("Löschen", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The dialog closes before the band is deleted and the listener is told, as OK
					// does.
					dispose();
					lineList.deleteBand(PolygonDialog.this.bandIndex);
					tell();
				}
			});
		}
		pack();
	}

	@Override
	void ok() {
		// The filter accepts ',' and '.', so ',' is turned into '.' first: "1,5" gives 1.5. An
		// empty field or a lone "-" throws NumberFormatException, which QuestionDialog catches, so
		// no band is changed and nothing is told.
		double left = Double.parseDouble(mLeft.getText().replace(',', '.'));
		double right = Double.parseDouble(mRight.getText().replace(',', '.'));
		// The band list is read again at OK time. Entry 2 gives the id of band 1, and entry 0
		// gives -1.
		int lock = mLock.getSelectedIndex() > 0 ? lineList.band().get(mLock.getSelectedIndex() - 1).id() : -1;
		lineList.createOrUpdateBand(bandIndex, mName.getText(), left, right, mLeftVertical.isSelected(), mRightVertical.isSelected(), lock);
		tell();
	}
}
