package de.pelmetra.util.swing;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import de.pelmetra.util.FixedDecimal;

/**
 * TableCellRenderer f&uuml;r FixedDecimal-Objekte, rechtsb&uuml;ndig und
 * mit der Skalierung des jeweiligen Werts. null wird als leerer Text
 * dargestellt.
 */
public class FixedDecimalTableCellRenderer extends DefaultTableCellRenderer {

	public FixedDecimalTableCellRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	protected void setValue(Object value) {
		if (value == null || value instanceof FixedDecimal) {
			setText(FixedDecimal.formatHandleNull((FixedDecimal) value));
		} else {
			super.setValue(value);
		}
	}
}
