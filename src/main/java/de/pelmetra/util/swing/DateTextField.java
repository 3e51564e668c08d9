package de.pelmetra.util.swing;

import de.pelmetra.util.Utilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

public class DateTextField extends RestrictedTextField
{
	public interface LenientParser
	{
		/**
		 * Diese Methode wird aufgerufen, wenn der String keinen Punkt enthält. Der String
		 * besteht nur aus Ziffern und kann bereits Inhalt des JTextFields sein.
		 *
		 * @param s
		 *            ein String, der generell keinen Punkt enthält, also unstrukturiert ist
		 *
		 * @return der String muss zur anschließenden Interpretation wieder mit Punkten
		 *         dd.MM.yyyy enthalten.
		 */
		String interpret(String s);
	}

	/**
	 * Matches partial input while typing: up to two digits, an optional dot, up to two digits,
	 * another optional dot, up to four digits. Empty text matches, and without dots up to eight
	 * digits match, which the LenientParser then splits.
	 */
	private static Pattern	pattern			= Pattern.compile("\\d{0,2}\\.?\\d{0,2}\\.?\\d{0,4}");
	/**
	 * One static verifier serves every instance; it holds no state of its own.
	 */
	private static InputVerifier	inputVerifier	= new DateTextFieldInputVerifier();
	public static final LenientParser	defaultParser	= new LenientParser()
														{
															@Override
															public String interpret(String s)
															{
																// Inserts dots after the 2nd and 4th digit, e.g.
																// "010224" gives "01.02.24" and "0102" gives
																// "01.02.", which getValue completes with the
																// current year.
																if (s.length() > 1) s = s.substring(0, 2) + '.'
																	+ s.substring(2);
																if (s.length() > 4) s = s.substring(0, 5) + '.'
																	+ s.substring(5);
																return s;
															}
														};

	public static final LenientParser	yearMonthParser	= new LenientParser()
														{
															@Override
															public String interpret(String s)
															{
																// Six digits whose 3rd and 4th digits exceed 12 are
																// read as MMyyyy, e.g. "032024" gives "01.03.2024".
																if (s.length() == 6)
																{
																	try
																	{
																		int monthOfYear = Integer.parseInt(s.substring(2, 4));
																		if (monthOfYear > 12) return "01." + s.substring(0, 2) + '.'
																			+ s.substring(2);
																	} catch (NumberFormatException e)
																	{
																	}
																}
																// Four digits above 12 in front are a year ("2024"
																// gives "01.01.2024"), otherwise MMyy ("0324" gives
																// "01.03.24").
																if (s.length() == 4)
																{
																	try
																	{
																		int monthOfYear = Integer.parseInt(s.substring(0, 2));
																		if (monthOfYear > 12) return "01.01." + s;
																		return "01." + s.substring(0, 2) + '.'
																			+ s.substring(2);
																	} catch (NumberFormatException e)
																	{
																	}
																}
																// Two digits are a year whose century getValue adds.
																if (s.length() == 2) return "01.01." + s;
																return defaultParser.interpret(s);
															}
														};

	private final SimpleDateFormat		df				= new SimpleDateFormat("dd.MM.yyyy");
	private int							prefWidthCalculated;
	private LenientParser				parser;

	public DateTextField()
	{
		setInputVerifier(inputVerifier);
		df.setLenient(false);
		parser = defaultParser;
	}

	public DateTextField(Date initialValue)
	{
		this();
		setValue(initialValue);
	}

	public Date getValue()
	{
		String s = getText().trim();
		if (s.isEmpty()) return null;
		// The parser is consulted only for text without any dot.
		if (s.indexOf('.') < 0) s = parser.interpret(s);
		if (s.endsWith("."))
		{
			s += Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
		} else
		{
			// A two-digit year gets the current century. A result more than three years ahead
			// drops back a century: in year 2050, "53" stays 2053, "54" becomes 1954.
			if (s.length() > 2 && s.charAt(s.length() - 3) == '.')
			{
				try
				{
					int year = Integer.parseInt(s.substring(s.length() - 2));
					// jetzt auf vierstellig erweitern
					int current = Calendar.getInstance().get(Calendar.YEAR);
					year += 100 * (current / 100);
					// jedoch wenn zu weit in der Zukunft, dann 100 abziehen
					if (year - current > 3) year -= 100;
					s = s.substring(0, s.length() - 2) + year;

				} catch (NumberFormatException ignore)
				{
				}
			}
		}
		try
		{
			// df is non-lenient, so impossible dates such as "31.02.2024" fail here.
			return df.parse(s);
		} catch (ParseException ignored)
		{
		}
		// Unparsable text also yields null, like empty text; the verifier checks emptiness
		// separately to tell them apart.
		return null;
	}

	public void setValue(Date date)
	{
		setText(Utilities.getDatumString(date));
	}

	public void format()
	{
		setValue(getValue());
	}

	/**
	 * @param parser
	 *            the parser to set, may be null for the default parser
	 */
	public void setParser(LenientParser parser)
	{
		this.parser = parser != null ? parser : defaultParser;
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
		return pattern.matcher(s).matches();
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension prefSize = super.getPreferredSize();

		// just set the width so that the height is ok in all cases
		if (!isPreferredSizeSet())
		{
			// Cached; setFont resets it to 0 so the width is recomputed for the new font.
			if (prefWidthCalculated == 0)
			{
				int w = getFontMetrics(getFont()).charsWidth("88.88.8888".toCharArray(), 0, 10);
				Insets insets = getInsets();
				prefWidthCalculated = w + insets.left + insets.right + 1;
			}
			prefSize.width = prefWidthCalculated;
		}
		return prefSize;
	}

	@Override
	public void setFont(Font f)
	{
		super.setFont(f);
		prefWidthCalculated = 0;
	}

	public static class DateTextFieldInputVerifier extends InputVerifier
	{
		@Override
		public boolean verify(JComponent component)
		{
			// Works only on DateTextField; any other component throws ClassCastException.
			DateTextField dtf = (DateTextField) component;
			// Empty text is accepted and means no date.
			if (dtf.getText().trim().isEmpty()) return true;

			Date date = dtf.getValue();
			if (date != null) return true;

			return false;
		}

		@Override
		public boolean shouldYieldFocus(JComponent c)
		{
			// Valid text is rewritten in the canonical format before focus leaves; invalid text
			// keeps the focus.
			if (verify(c))
			{
				((DateTextField) c).format();
				return true;
			} else
			{
				Utilities.beep(); // Warnton
				return false; // Rückgabe: Text ist fehlerhaft, Eingabe darf den Fokus nicht wechseln
			}
		}
	}
}
