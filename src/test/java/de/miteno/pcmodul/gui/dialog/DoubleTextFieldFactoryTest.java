/*
 * Checks the field from DoubleTextFieldFactory: text that is or starts a decimal number with a
 * comma or point is kept, while a letter, a second sign or separator, or a digit before the minus
 * is refused, and a digit inside the number is taken.
 */
package de.miteno.pcmodul.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DoubleTextFieldFactoryTest {

	@Test
	void theFieldTakesOnlyWhatADecimalNumberNeeds() throws Exception {
		JTextField f = DoubleTextFieldFactory.createFilteredField();
		for (String ok : new String[] { "-12,5", "3.25", "-", "0," }) {
			f.setText(ok);
			assertEquals(ok, f.getText());
		}
		f.setText("-12,5");
		for (String no : new String[] { "a", "-", ",", "." })
			f.getDocument().insertString(f.getText().length(), no, null);
		f.getDocument().insertString(0, "5", null);
		assertEquals("-12,5", f.getText());
		f.getDocument().insertString(3, "0", null);
		assertEquals("-120,5", f.getText());
	}
}
