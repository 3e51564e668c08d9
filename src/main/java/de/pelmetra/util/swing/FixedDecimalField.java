/*
 * Holds a fixed-point decimal number as right-aligned text. check accepts only text that parses as
 * a FixedDecimal within the sign and scale limits, plus a lone minus or a trailing separator, and
 * substitute maps '.' to the locale's decimal separator and the minus symbol to '-'. getValue
 * parses the text, and setValue renders a value after applying the configured scale and zero
 * stripping. On permanent focus loss the two are chained, so the shown text is normalised.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.FixedDecimal;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import javax.swing.SwingConstants;

/**
 * A field where you can enter a decimal number. This is always done with the decimal point '.' (even
 * in locales where this isn't the default). Only the presentation depends on the current locale.
 */
public class FixedDecimalField extends RestrictedTextField
{
    private int         columnWidth;
    /**
     * -1 means no fixed scale: values keep the scale they were typed with, and trailing fractional
     * zeros are stripped by default.
     */
    private int         decimals = -1;
    private char        separator;
    private boolean     nonNegative;
    /**
     * Null means isStripTrailingFractionalZeros derives the choice from decimals; a non-null value
     * overrides that.
     */
    private Boolean     stripTrailingFractionalZeros;

    public FixedDecimalField()
    {
        init();
    }

    public FixedDecimalField(int cols)
    {
        super(cols);
        init();
    }

    private void init()
    {
        // The default locale's separator is read once here; substitute and check compare against
        // it.
        separator = new DecimalFormatSymbols().getDecimalSeparator();
        setHorizontalAlignment(SwingConstants.RIGHT);
        addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
                // Temporary focus loss, such as switching windows, leaves the text as typed, and
                // empty text is not reformatted.
                if (!e.isTemporary() && !getText().isEmpty())
                {
                    setValue(getValue());
                }
            }
        });
    }

    public void setNonNegative(boolean nonNegative)
    {
        this.nonNegative = nonNegative;
        // Text that became invalid under the new sign rule, such as "-5" once nonNegative is set,
        // is cleared.
        if (!check(getText()))
        {
            setText("");
        }
    }

    public void setDecimals(int decimals)
    {
        this.decimals = decimals;
        FixedDecimal value = getValue();
        if (value != null)
        {
            setValue(value.setScale(decimals));
        }
    }

    public void setStripTrailingFractionalZeros(Boolean stripTrailingFractionalZeros)
    {
        this.stripTrailingFractionalZeros = stripTrailingFractionalZeros;
        setValue(getValue());
    }

    public boolean isStripTrailingFractionalZeros()
    {
        if (stripTrailingFractionalZeros == null)
        {
            // For example, decimals 2 gives false, so trailing zeros stay; decimals 5 or -1 gives
            // true.
            return decimals < 0 || decimals > 3;
        } else
        {
            return stripTrailingFractionalZeros;
        }
    }

    public FixedDecimal getValue()
    {
        if (getText().isEmpty())
        {
            return null;
        } else
        {
            try
            {
                final FixedDecimal fd = FixedDecimal.parse(getText());
                // Unparseable text yields null, just as empty text does, so callers cannot tell
                // the two apart.
                return decimals < 0 ? fd : fd.setScale(decimals);
            } catch (ParseException e)
            {
                return null;
            }
        }
    }

    public void setValue(FixedDecimal value)
    {
        if (value == null)
        {
            setText("");
        } else
        {
            if (decimals >= 0)
            {
                value = value.setScale(decimals);
            }
            if (isStripTrailingFractionalZeros())
            {
                value = value.stripTrailingFractionalZeros();
            }
            setText(value.toString());
        }
    }

    @Override
    protected String substitute(String s)
    {
        return s.replace('.', separator).
                replace(FixedDecimal.getMinusSymbol(), "-");
    }

    @Override
    protected boolean check(String s)
    {
        if (s.isEmpty())
        {
            return true;
        }
        try
        {
            // Text ending in the separator while typing, such as "12,", is completed to "12,0" so
            // it parses. The appended zero counts as scale 1, so with decimals 0 a trailing
            // separator is rejected.
            if (s.charAt(s.length() - 1) == separator)
            {
                s += "0";
            }
            FixedDecimal value = FixedDecimal.parse(s);
            if (nonNegative && value.signum() < 0)
            {
                return false;
            }
            if (decimals >= 0 && value.scale() > decimals)
            {
                return false;
            }
            return true;
        } catch (ParseException e)
        {
            // A lone "-" cannot parse but starts a negative number, so it is allowed unless
            // nonNegative is set.
            if (!nonNegative && "-".equals(s))
            {
                return true;
            } else
            {
                return false;
            }
        }
    }

    @Override
    protected int getColumnWidth()
    {
        if (columnWidth == 0)
        {
            FontMetrics metrics = getFontMetrics(getFont());
            // Width is measured on the digit '9', so the configured columns fit that many digits.
            columnWidth = metrics.charWidth('9');
        }
        return columnWidth;
    }

    @Override
    public void setFont(Font f)
    {
        super.setFont(f);
        // Cleared so the next getColumnWidth call measures with the new font.
        columnWidth = 0;
    }
}
