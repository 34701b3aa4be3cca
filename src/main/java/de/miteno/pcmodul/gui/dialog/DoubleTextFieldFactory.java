package de.miteno.pcmodul.gui.dialog;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text fields for decimal numbers: digits, a leading minus and one ',' or '.' as separator.
 */
public class DoubleTextFieldFactory {

	public static JTextField createFilteredField() {
		JTextField field = new JTextField();
		((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentFilter() {

			@Override
			public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
				// Insertion is handled as replacing zero characters, so typing and pasting pass
				// the same check.
				replace(fb, offset, 0, string, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				String old = fb.getDocument().getText(0, fb.getDocument().getLength());
				// This is the text the field would hold after the edit; a null text is a pure
				// deletion. For example, "12" with "," typed at offset 2 gives "12,".
				String now = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
				// Only text that can still become a number is taken; anything else leaves the field as it was.
				if (now.matches("-?[0-9]*([.,][0-9]*)?"))
					fb.replace(offset, length, text, attrs);
			}
		});
		return field;
	}
}
