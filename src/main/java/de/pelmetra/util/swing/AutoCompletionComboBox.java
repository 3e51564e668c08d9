/*
 * Editable combo box whose editor is always wrapped in an AutoCompletionComboBoxEditor, which
 * converts text to items through the abstract stringToItem and back through itemToString. While
 * autocompletion is enabled, an AutoCompletionKeyListener sits on the editor component. Restricted
 * mode ties editing to autocompletion: making a restricted box editable, or restricting an
 * editable one, turns autocompletion on. Turning autocompletion off in a restricted box makes it
 * non-editable. Helpers size the editor from a prototype value and find the best case-insensitive
 * prefix match.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.Utilities;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public abstract class AutoCompletionComboBox<E> extends JComboBox<E> {

	private boolean restricted;
	/**
	 * Non-null exactly while autocompletion is enabled; it is the listener currently attached to
	 * the editor component.
	 */
	private AutoCompletionKeyListener<E> autoCompletionKeyListener;

	public AutoCompletionComboBox() {
		super();
		init();
	}

	public AutoCompletionComboBox(ComboBoxModel<E> model) {
		super(model);
		init();
	}

	public AutoCompletionComboBox(E[] items) {
		super(items);
		init();
	}

	private void init() {
		setEditable(true);
		setAutoCompletionEnabled(true);

		// Selects all text on focus so typing replaces it, and closes the popup only on a
		// permanent focus loss.
		getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				getEditor().selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					setPopupVisible(false);
				}
			}

		});
	}

	@Override
	public void setEditor(ComboBoxEditor editor) {
		ComboBoxEditor oldEditor = getEditor();
		// Any editor not already wrapping for this box is wrapped. With autocompletion on, the
		// listener moves to the new editor component as a fresh instance.
		if (!(editor instanceof AutoCompletionComboBoxEditor) || ((AutoCompletionComboBoxEditor) editor).getComboBox() != this) {
			editor = new AutoCompletionComboBoxEditor(this, editor);
		}
		if (autoCompletionKeyListener != null) {
			removeAutoCompletionKeyListener(oldEditor);
		}
		super.setEditor(editor);
		if (autoCompletionKeyListener != null) {
			autoCompletionKeyListener = new AutoCompletionKeyListener<>(this);
			addAutoCompletionKeyListener(getEditor());
		}
	}

	public void setAutoCompletionEnabled(boolean enable) {
		if (enable) {
			if (autoCompletionKeyListener != null) {
				return;
			}
			autoCompletionKeyListener = new AutoCompletionKeyListener<>(this);
			addAutoCompletionKeyListener(getEditor());
			setEditable(true);
		} else {
			if (autoCompletionKeyListener == null) {
				return;
			}
			removeAutoCompletionKeyListener(getEditor());
			autoCompletionKeyListener = null;
			if (isRestricted()) {
				setEditable(false);
			}
		}
	}

	private void addAutoCompletionKeyListener(ComboBoxEditor editor) {
		Component editorComponent = editor.getEditorComponent();
		if (editorComponent != null) {
			editorComponent.addKeyListener(autoCompletionKeyListener);
		}
	}

	private void removeAutoCompletionKeyListener(ComboBoxEditor editor) {
		Component editorComponent = editor.getEditorComponent();
		if (editorComponent != null) {
			editorComponent.removeKeyListener(autoCompletionKeyListener);
		}
	}

	public boolean isAutoCompletionEnabled() {
		if (autoCompletionKeyListener != null) {
			return true;
		}
		return false;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean b) {
		restricted = b;
		if (b) {
			if (isEditable()) {
				setAutoCompletionEnabled(true);
			}
		}
	}

	@Override
	public void setEditable(boolean b) {
		super.setEditable(b);
		if (b) {
			if (isRestricted()) {
				setAutoCompletionEnabled(true);
			}
		}
	}

	@Override
	public void setPrototypeDisplayValue(E displayValue) {
		// Only the editable text field is resized here; the null check skips the column update for
		// a null value.
		if (isEditable()) {
			if (displayValue != null) {
				String displayString = itemToString(displayValue);
				int columnCount = getColumnCount(displayString);
				((JTextField) getEditor().getEditorComponent()).setColumns(columnCount);
			}
		}
		super.setPrototypeDisplayValue(displayValue);
	}

	/**
	 * Columns are the string width divided by the width of 'm', rounded up unless within 1e-6 of a
	 * whole number: 45/10 gives 5, and 40/10 gives 4.
	 */
	private int getColumnCount(String string) {
		if (string == null) {
			return 0;
		}
		FontMetrics metrics = getFontMetrics(getFont());
		int width = metrics.stringWidth(string);
		int mWidth = metrics.charWidth('m');
		float ratio = width / (float) mWidth;
		int columnCount = (int) ratio;
		return ratio - columnCount < 1e-6 ? columnCount : columnCount + 1;
	}

	/**
	 * Returns the widest item by rendered text, keeping the earlier item on ties, or null for an
	 * empty model.
	 */
	public E computePrototypeDisplayValue() {
		ComboBoxModel<E> model = getModel();
		int size = model.getSize();
		if (size == 0) {
			return null;
		}

		E displayValue = model.getElementAt(0);
		FontMetrics metrics = getFontMetrics(getFont());
		int width = metrics.stringWidth(itemToString(displayValue));

		for (int i = 1; i < size; i++) {
			E item = model.getElementAt(i);
			int itemWidth = metrics.stringWidth(itemToString(item));
			if (width < itemWidth) {
				displayValue = item;
				width = itemWidth;
			}
		}
		return displayValue;
	}

	public String itemToString(Object item) {
		return Utilities.toStringHandleNull(item);
	}

	public abstract E stringToItem(String string);

	/**
	 * Matches prefixes ignoring case and keeps the lowest lower-cased text, the earlier item on
	 * ties. For "ap" over Apple, apricot and Banana, it returns Apple; with no match it returns
	 * null.
	 */
	protected E searchItem(String prefix) {
		String resultStr = null;
		E resultItem = null;
		ComboBoxModel<E> model = getModel();
		for (int i = 0; i < model.getSize(); i++) {
			E item = model.getElementAt(i);
			String itStr = itemToString(item).toLowerCase();
			if (itStr.startsWith(prefix.toLowerCase())) {
				if (resultStr == null || itStr.compareTo(resultStr) < 0) {
					resultStr = itStr;
					resultItem = item;
				}
			}
		}
		return resultItem;
	}

}
