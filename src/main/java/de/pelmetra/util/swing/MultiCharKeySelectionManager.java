package de.pelmetra.util.swing;

import java.lang.ref.WeakReference;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A {@code KeySelectionManager} that is capable of handling multiple characters input by a user.
 */
public class MultiCharKeySelectionManager implements JComboBox.KeySelectionManager {

	private WeakReference<ComboBoxModel<?>> lastActive;
	private StringBuilder input;
	private final Character repeatChar = ' ';

	@Override
	public int selectionForKey(char key, ComboBoxModel cbModel) {
		// A different model starts a fresh prefix. The weak reference does not keep a discarded
		// model alive.
		if (lastActive == null || lastActive.get() != cbModel) {
			lastActive = new WeakReference<>(cbModel); // new
																// model
																// recognized
			input = new StringBuilder(); // empty current input
		}

		int pos = 0;
		// Space is never appended. It jumps to the next item after the selection that matches the
		// current prefix.
		if (repeatChar != null && key == repeatChar) {
			// If this is the repeat key, startSearch at current
			// selected element:
			Object selectedItem = cbModel.getSelectedItem();
			if (selectedItem != null) {
				for (int i = 0; i < cbModel.getSize(); i++) {
					if (selectedItem.equals(cbModel.getElementAt(i))) {
						// startSearch after current element:
						pos = i + 1;
						break;
					}
				}
			}
		} else {
			// add to input:
			input.append(Character.toLowerCase(key));
		}

		// actual search process, begin at pos:
		while (true) {
			for (int i = pos; i < cbModel.getSize(); i++) {
				Object obj = cbModel.getElementAt(i);
				// Matches are case-insensitive prefixes of the trimmed toString(). Null items are
				// skipped.
				if (obj != null && obj.toString().trim().toLowerCase().startsWith(input.toString())) {
					return i;
				}
			}
			// if nothing found, wrap around:
			for (int i = 0; i < pos; i++) {
				Object obj = cbModel.getElementAt(i);
				if (obj != null && obj.toString().trim().toLowerCase().startsWith(input.toString())) {
					return i;
				}
			}
			// if input was multi char, retry with the single key char:
			boolean retry = input.length() > 1;
			input = new StringBuilder();
			if (retry) {
				input.append(Character.toLowerCase(key));
			} else {
				break;
			}
		}

		return -1;
	}

}
