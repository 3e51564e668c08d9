/*
 * Wraps another combo box editor, shows items as text through the owning box's itemToString and
 * parses typed text back through stringToItem. The last item is cached, so unchanged text returns
 * that same object; all other calls pass straight to the wrapped editor.
 */
package de.pelmetra.util.swing;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.ComboBoxEditor;
import javax.swing.text.JTextComponent;

public class AutoCompletionComboBoxEditor implements ComboBoxEditor {

	private final AutoCompletionComboBox<?> comboBox;
	private final ComboBoxEditor comboEditor;
	/**
	 * Last item set or parsed; text equal to its string form maps back to this object.
	 */
	private Object actItem;

	public AutoCompletionComboBoxEditor(AutoCompletionComboBox<?> comboBox, ComboBoxEditor editor) {
		this.comboBox = comboBox;
		this.comboEditor = editor;
	}

	@Override
	public void setItem(Object item) {
		// Text is rewritten only for a different item, yet the caret always returns to the start,
		// so the beginning of long text stays visible.
		if (!Objects.equals(item, actItem)) {
			actItem = item;
			comboEditor.setItem(comboBox.itemToString(actItem));
		}
		Component comp = comboEditor.getEditorComponent();
		if (comp instanceof JTextComponent) {
			((JTextComponent) comp).setCaretPosition(0);
		}
	}

	@Override
	public Object getItem() {
		String str = (String) comboEditor.getItem();
		// The wrapped editor's item is cast to String, and text is parsed only when it differs
		// from the cached item's text, e.g. after "Apple" is edited to "Apples".
		if (!str.equals(comboBox.itemToString(actItem))) {
			actItem = comboBox.stringToItem(str);
		}
		return actItem;
	}

	@Override
	public void addActionListener(ActionListener l) {
		comboEditor.addActionListener(l);
	}

	@Override
	public Component getEditorComponent() {
		return comboEditor.getEditorComponent();
	}

	@Override
	public void removeActionListener(ActionListener l) {
		comboEditor.removeActionListener(l);
	}

	@Override
	public void selectAll() {
		comboEditor.selectAll();
	}

	public AutoCompletionComboBox<?> getComboBox() {
		return comboBox;
	}

}
