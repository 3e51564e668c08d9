package de.pelmetra.util.swing;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * TableCellRenderer f&uuml;r Date-Objekte. Ohne Angabe wird das Format
 * dd.MM.yyyy verwendet; null wird als leerer Text dargestellt.
 */
public class DateTableCellRenderer extends DefaultTableCellRenderer {

	private final DateFormat format;

	public DateTableCellRenderer() {
		this("dd.MM.yyyy");
	}

	public DateTableCellRenderer(String pattern) {
		this(new SimpleDateFormat(pattern));
	}

	public DateTableCellRenderer(DateFormat format) {
		this.format = format;
	}

	@Override
	protected void setValue(Object value) {
		if (value instanceof Date) {
			setText(format.format((Date) value));
		} else {
			super.setValue(value);
		}
	}
}
