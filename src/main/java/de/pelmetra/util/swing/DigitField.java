package de.pelmetra.util.swing;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.swing.SwingConstants;

public class DigitField extends RestrictedTextField
{
	private int columnWidth;
	private FocusListener autoFillListener;

	public DigitField(int cols)
	{
		super(cols);
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * Setting this to <code>true</code> causes the field to be filled with leading zeros on focus
	 * lost.
	 */
	public void setAutoFill(boolean val)
	{
		if (val)
		{
			// The null check keeps repeated calls from registering the listener twice.
			if (autoFillListener == null)
			{
				autoFillListener = new FocusAdapter()
				{
					@Override
					public void focusLost(FocusEvent e)
					{
						String text = getText();
						int len = text.length();
						// Pads to the column count, e.g. with 4 columns "7" becomes "0007". Empty
						// or full text is left as is.
						if (len > 0 && len < getColumns())
						{
							char[] c = new char[getColumns()];
							Arrays.fill(c, 0, c.length - len, '0');
							System.arraycopy(text.toCharArray(), 0, c, c.length - len, len);
							setText(String.valueOf(c));
						}
					}
				};
				addFocusListener(autoFillListener);
			}
		} else
		{
			if (autoFillListener != null)
			{
				removeFocusListener(autoFillListener);
				autoFillListener = null;
			}
		}
	}

	/**
	 * Prüft, ob der übergebene String Teilstring einer gültigen Eingabe sein könnte.
	 *
	 * @param s
	 *            der zu prüfende String
	 *
	 * @return <code>true</code> gdw. der String ein Teilstring der gültigen Eingabe sein könnte.
	 */
	@Override
	protected boolean check(String s)
	{
		// Allows only digits, at most as many as there are columns; empty text passes.
		return Pattern.matches("\\d{0," + getColumns() + "}+", s);
	}

	@Override
	public void setFont(Font f)
	{
		columnWidth = 0;
		super.setFont(f);
	}

	@Override
	protected int getColumnWidth()
	{
		if (columnWidth == 0)
		{
			FontMetrics metrics = getFontMetrics(getFont());
			columnWidth = metrics.charWidth('9');
		}
		return columnWidth;
	}
}
