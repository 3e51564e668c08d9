/*
 * Turns a table of strings, whose first row holds column headers, into typed import data.
 * Subclasses supply read(), which yields the raw string table. analyze() drops columns with a
 * blank header, infers one DataType per remaining column by testing every non-blank cell against
 * each type's getValue, and then converts the cells with the chosen type. DataType parses single
 * values and, through toString, also gives a localized label for the type.
 */
package de.pelmetra.util.generation;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractImporter {

	/**
	 * Result of analyze: header and types are parallel arrays over the kept columns, and each data
	 * row has one entry per kept column, null where the cell was blank or did not convert.
	 */
	public static class ImportData {

		public String[] header;

		public DataType[] types;

		public Object[][] data;
	}

	public enum DataType {

		STRING {

			@Override
			public String getValue(String val) {
				return val;
			}

			@Override
			public String toString() {
				return Util.ALPHANUMERIC();
			}
		},

		INTEGER {

			@Override
			public Integer getValue(String val) {
				try {
					Integer intVal = Integer.parseInt(val);
					// Rejects inputs that parse to zero but are not written as "0", so "00" or
					// "-0" give null while "007" gives 7.
					return intVal == 0 && !"0".equals(val) ? null : intVal;
				}
				catch (NumberFormatException e) {
					return null;
				}
			}

			@Override
			public String toString() {
				return Util.INTEGER();
			}
		},

		DECIMAL {

			@Override
			public FixedDecimal getValue(String val) {
				try {
					return FixedDecimal.parse(val.toString().trim());
				}
				catch (ParseException e) {
					return null;
				}
			}

			@Override
			public String toString() {
				return Util.NUMERIC();
			}

		},

		DIGITS {

			@Override
			public String getValue(String val) {
				// An empty string is accepted too, since \d* matches zero digits.
				return val != null && val.matches("\\d*") ? val : null;
			}

			@Override
			public String toString() {
				return Util.DIGITS();
			}

		},

		DATE {

			@Override
			public Date getValue(String val) {
				if (val == null) {
					return null;
				}
				try {
					return Utilities.getDatum(val.trim());
				}
				catch (ParseException e) {
					return null;
				}
			}

			@Override
			public String toString() {
				return Basic.DATE();
			}
		},

		BOOLEAN {

			@Override
			public Boolean getValue(String val) {
				if (val == null) {
					return null;
				}
				// Matches the first letter or the whole word of the localized yes, "1", or "true"
				// in any case; yes is tested before no, so a single letter shared by both counts
				// as true.
				if (Basic.YES().substring(0, 1).equalsIgnoreCase(val) || Basic.YES().equalsIgnoreCase(val) || "1".equals(val) || "true".equals(val.toLowerCase())) {
					return true;
				}
				if (Basic.NO().substring(0, 1).equalsIgnoreCase(val) || Basic.NO().equalsIgnoreCase(val) || "0".equals(val) || "false".equals(val.toLowerCase())) {
					return false;
				}
				return null;
			}

			@Override
			public String toString() {
				return Basic.YES() + "/" + Basic.NO();
			}
		};

		abstract public Object getValue(String val);

	}

	public abstract String[][] read() throws IOException;

	/**
	 * Expects at least the header row, and every data row at least as long as it.
	 */
	public ImportData analyze(String[][] stringDataWithHeader) {
		final int rows = stringDataWithHeader.length - 1;
		final int cols = stringDataWithHeader[0].length;

		// Maps each source column to its position among the kept columns, or to -1 when its header
		// is blank; e.g. headers "a", "", "b" give 0, -1, 1.
		int[] colIndexes = new int[cols]; // index in types array
		List<String> filledHeaders = new ArrayList<String>();

		int index = 0;
		for (int i = 0; i < stringDataWithHeader[0].length; i++) {
			String s = stringDataWithHeader[0][i];
			if (s != null) {
				s = s.trim();
			}
			if (Utilities.isEmptyString(s)) {
				colIndexes[i] = -1;
			}
			else {
				colIndexes[i] = index++;
				filledHeaders.add(s);
			}
		}
		final int importCols = index;
		DataType[] types = new DataType[importCols];

		for (int i = 0; i < cols; i++) {
			index = colIndexes[i];
			if (index < 0) {
				continue;
			}

			// A type stays possible only while every non-blank cell of the column converts to it;
			// a column with no non-blank cells keeps all flags and ends up DATE.
			boolean boolFlag = true, dateFlag = true, digFlag = true, decFlag = true, intFlag = true;
			for (int j = 0; j < rows; j++) {
				String val = stringDataWithHeader[j + 1][i];
				if (Utilities.isEmptyString(val)) {
					continue;
				}

				val = val.trim();

				intFlag = intFlag && DataType.INTEGER.getValue(val) != null;
				decFlag = decFlag && DataType.DECIMAL.getValue(val) != null;
				digFlag = digFlag && DataType.DIGITS.getValue(val) != null;
				dateFlag = dateFlag && DataType.DATE.getValue(val) != null;
				boolFlag = boolFlag && DataType.BOOLEAN.getValue(val) != null;
			}

			// Picks the first type still possible in the order date, boolean, integer, digits,
			// decimal, string; e.g. if no cell parses as a date, cells "1" and "0" give BOOLEAN,
			// "1" and "2" give INTEGER, and "12345678901", too large for an int, gives DIGITS.
			types[index] = dateFlag ? DataType.DATE : boolFlag ? DataType.BOOLEAN : intFlag ? DataType.INTEGER : digFlag ? DataType.DIGITS : decFlag ? DataType.DECIMAL : DataType.STRING;
		}

		List<Object[]> values = new ArrayList<Object[]>();
		for (int i = 0; i < rows; i++) {
			Object[] rowValues = new Object[importCols];
			boolean notNull = false;
			for (int j = 0; j < cols; j++) {
				index = colIndexes[j];
				if (index < 0) {
					continue;
				}

				String val = stringDataWithHeader[i + 1][j];
				if (val != null) {
					val = val.trim();
				}
				if (Utilities.isEmptyString(val)) {
					continue;
				}

				Object convertedVal = types[index].getValue(val);
				if (convertedVal != null) {
					notNull = true;
					rowValues[index] = convertedVal;
				}
			}
			// Rows where no kept cell converted are dropped, so data may have fewer rows than the
			// input.
			if (notNull) {
				values.add(rowValues);
			}
		}

		ImportData importData = new ImportData();
		importData.header = filledHeaders.toArray(new String[importCols]);
		importData.types = types;
		importData.data = values.toArray(new Object[values.size()][]);

		return importData;
	}
}
