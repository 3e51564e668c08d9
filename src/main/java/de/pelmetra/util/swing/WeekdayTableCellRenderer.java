package de.pelmetra.util.swing;

import java.awt.Component;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * TableCellRenderer f&uuml;r Wochentage. In der Spalte k&ouml;nnen
 * Date-Objekte oder Number-Objekte mit der Nummerierung von
 * Calendar.DAY_OF_WEEK stehen.
 */
public class WeekdayTableCellRenderer extends DefaultTableCellRenderer {

	private final String[] weekdays;
	
	/**
	 * Erzeugt einen WeekdayTableCellRenderer mit den kurzen Namen der
	 * Wochentage in der Standard-Spracheinstellung.
	 */
	public WeekdayTableCellRenderer() {
		this(false);
	}
	
	/**
	 * Erzeugt einen WeekdayTableCellRenderer in der
	 * Standard-Spracheinstellung.
	 * 
	 * @param	full
	 * 			Erlaubt die Auswahl zwischen langen und kurzen Bezeichnern.
	 */
	public WeekdayTableCellRenderer(boolean full) {
		this(Locale.getDefault(), full);
	}

	/**
	 * Erzeugt einen neuen WeekdayTableCellRenderer.
	 * 
	 * @param	locale
	 * 			Die Spracheinstellung f&uuml;r die Namen der Wochentage.
	 * @param	full
	 * 			Erlaubt die Auswahl zwischen langen und kurzen Bezeichnern.
	 */
	public WeekdayTableCellRenderer(Locale locale, boolean full) {
		DateFormatSymbols fs = new DateFormatSymbols(locale);
		// The arrays are indexed by Calendar.DAY_OF_WEEK, from 1 for SUNDAY to 7 for SATURDAY.
		// Index 0 is not a weekday.
		weekdays = full ? fs.getWeekdays() : fs.getShortWeekdays();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value == null) {
			label.setText("");
			return label;
		}
		// Values that are neither Date nor Number keep index 0.
		int wochentag = 0;
		if (value instanceof Date) {
		    // The day of week is taken in the default time zone and locale.
		    Calendar cal = Calendar.getInstance();
		    cal.setTime((Date) value);
		    wochentag = cal.get(Calendar.DAY_OF_WEEK);
		} else if (value instanceof Number) {
			wochentag = ((Number)value).intValue();
			if (wochentag >= weekdays.length) {
				// zu grosse Werte zyklisch auf die Wochentage ab Index 1 abbilden
				wochentag = ((wochentag - 1) % (weekdays.length-1)) + 1;
			}
		}
		label.setText(weekdays[wochentag]);
		return label;
	}
}
