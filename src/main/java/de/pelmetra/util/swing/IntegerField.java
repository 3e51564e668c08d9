package de.pelmetra.util.swing;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.stream.IntStream;

/**
 * Ein primitives Eingabefeld für eine {@link Integer Ganzzahl}.
 * Eine Beschränkung auf eine bestimmte Breite ({@link #setColumns(int)}) oder des Bereichs ({@link #setNonNegative(boolean)}) ist möglich.
 */
public class IntegerField extends RestrictedTextField {

	/** the width of one number */
	private int columnWidth;
	/** whether only a nonnegative number can be chosen */
	private boolean nonNegative;

	/** default creator; may be set ({@link #setColumns}) later */
	public IntegerField() {
		init();
	}

	/** other creator; any number of columns */
	public IntegerField(int cols) {
		super(cols);
		init();
	}

	private void init() {
		setHorizontalAlignment(RIGHT);
	}

	/**
	 * Whether only a nonnegative number can be chosen.
	 * (That means no "-" sign.)
	 */
	public void setNonNegative(boolean nonNegative) {
		this.nonNegative = nonNegative;
		// Text that no longer passes check after the change is cleared.
		if (!check(getText())) {
			setText("");
		}
	}

	/** @return the number of the input */
	public Integer getValue() {
		try {
			return Integer.parseInt(getText());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Shows the number on the TextField.
	 *
	 * @param value the value to show
	 */
	public void setValue(int value) {
		setText(Integer.toString(value));
	}

	@Override
	protected boolean check(String s) {
		// An empty field is always accepted, so the text can be cleared.
		if (s.isEmpty()) return true;
		// The length limit counts the minus sign as a column.
		if (getColumns() > 0 && s.length() > getColumns()) return false;
		try {
			int i = Integer.parseInt(s);
			return !nonNegative || i >= 0;
		} catch(NumberFormatException e) {
			// A lone "-" passes while negatives are allowed, so a negative number can be typed.
			return !nonNegative && "-".equals(s); // allow starting a negative value
		}
	}

	@Override
	protected int getColumnWidth() {
		if (columnWidth == 0) {
			FontMetrics metrics = getFontMetrics(getFont());
			// Width of the widest digit plus one pixel, cached until setFont resets it.
			columnWidth = IntStream.rangeClosed('0', '9').map(metrics::charWidth).max().orElseThrow() + 1;
		}
		return columnWidth;
	}

	@Override
	public void setFont(Font f) {
		super.setFont(f);
		columnWidth = 0;
	}
}
