/*
 * Builds an Apache POI workbook, XLS or XLSX, and fills sheets from a Grid or a Swing JTable: one
 * header row, then one row per grid row. Each cell value passes through a CellFormatter, which is
 * looked up first by column index and otherwise by the value's class or its superclasses; the
 * formatter may convert the value and names a style. Style names map to CellStylers, which create
 * their CellStyle on first use and cache it. Defaults make headers bold, show dates as dd.MM.yyyy
 * and write booleans as centered localized yes/no text.
 */
package de.pelmetra.util.generation;

import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelGenerator {

	public enum ExcelFormat {

		XLS("XLS (Excel 97 - 2003)", ".xls"), XLSX("XLSX (Excel 2007)", ".xlsx");

		private String text;
		private String fileSuffix;

		ExcelFormat(String text, String fileSuffix) {
			this.text = text;
			this.fileSuffix = fileSuffix;
		}

		/**
		 * Any constant other than XLSX falls through to an HSSF workbook.
		 */
		public Workbook createWorkbook() {
			switch (this) {
				case XLSX:
					return new XSSFWorkbook();
				case XLS:
				default:
					return new HSSFWorkbook();
			}
		}

		public String getFileSuffix() {
			return fileSuffix;
		}

		@Override
		public String toString() {
			return text;
		}

	};

	/**
	 * Keys into the styler map; calling setCellStyler with one of these names replaces the default
	 * styler.
	 */
	public static final String HEADER_STYLE = "HeaderStyle";
	public static final String DATE_STYLE = "DateStyle";
	public static final String CENTER_ALIGN_STYLE = "CenterAlignStyle";
	public static final String RIGHT_ALIGN_STYLE = "RightAlignStyle";

	private final Workbook workbook;
	private final Map<String, CellStyler> cellStyles = new HashMap<String, CellStyler>();
	/**
	 * Keyed by exact class; lookups walk superclasses but not interfaces.
	 */
	private final Map<Class<?>, CellFormatter> cellFormatters = new HashMap<Class<?>, CellFormatter>();
	/**
	 * Keyed by column index; these win over class formatters and stay in place across sheets until
	 * resetColumnFormatters.
	 */
	private final Map<Integer, CellFormatter> columnFormatters = new HashMap<Integer, CellFormatter>();

	public ExcelGenerator() {
		this(ExcelFormat.XLS);
	}

	public ExcelGenerator(ExcelFormat excelFormat) {
		this(excelFormat.createWorkbook());
	}

	public ExcelGenerator(Workbook workbook) {
		this.workbook = workbook;
		initDefaults();
	}

	protected void initDefaults() {
		setCellStyler(HEADER_STYLE, new BoldStyler());
		setCellStyler(DATE_STYLE, new DateStyler());
		setCellStyler(CENTER_ALIGN_STYLE, new AlignStyler(HorizontalAlignment.CENTER));
		setCellStyler(RIGHT_ALIGN_STYLE, new AlignStyler(HorizontalAlignment.RIGHT));

		setCellFormatter(Date.class, new CellFormatter(DATE_STYLE));
		setCellFormatter(Boolean.class, new CellFormatter(CENTER_ALIGN_STYLE) {
			@Override
			public Object format(Object value) {
				if (value instanceof Boolean) {
					return Boolean.TRUE.equals(value) ? Basic.YES() : Basic.NO();
				}
				return null;
			}
		});
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	/**
	 * Reports XLS for any workbook that is not XSSF; the assert checks this only when assertions
	 * are enabled.
	 */
	public ExcelFormat getExcelFormat() {
		if (workbook instanceof XSSFWorkbook) {
			return ExcelFormat.XLSX;
		}
		assert workbook instanceof HSSFWorkbook;
		return ExcelFormat.XLS;
	}

	public void writeToFile(File file) throws IOException {
		try (FileOutputStream fileOut = new FileOutputStream(file)) {
			workbook.write(fileOut);
		}
	}

	public Sheet createSheetFromGrid(Grid grid) {
		Sheet sheet = workbook.createSheet();
		// Sets each column's default style from its column formatter, or else from the formatter
		// for the grid's column class.
		for (int i = 0; i < grid.getColumnCount(); i++) {
			CellFormatter formatter = getCellFormatter(i);
			if (formatter == null) {
				Class<?> colClass = grid.getColumnClass(i);
				formatter = getCellFormatter(colClass);
			}
			if (formatter != null) {
				String stylename = formatter.getStylename();
				if (stylename != null) {
					CellStyle style = getCellStyle(stylename);
					if (style != null) {
						sheet.setDefaultColumnStyle(i, style);
					}
				}
			}
		}
		// Row 0 holds the headers, so grid row i goes to sheet row i + 1.
		Row row = sheet.createRow(0);
		CellStyle headerStyle = getCellStyle(HEADER_STYLE);
		for (int i = 0; i < grid.getColumnCount(); i++) {
			Cell cell = row.createCell(i);
			cell.setCellStyle(headerStyle);
			Object val = grid.getHeaderValue(i);
			if (val != null) {
				cell.setCellValue(workbook.getCreationHelper().createRichTextString(val.toString()));
			}
		}
		for (int i = 0; i < grid.getRowCount(); i++) {
			row = sheet.createRow(i + 1);
			for (int j = 0; j < grid.getColumnCount(); j++) {
				Cell cell = row.createCell(j);
				Object val = grid.getValue(i, j);
				// Only the column formatter is passed on; without one, setCellValue chooses by the
				// value's own class, which may differ from the grid's column class.
				CellFormatter colFormatter = getCellFormatter(j);
				setCellValue(cell, val, colFormatter);
			}
		}
		// Runs last so widths reflect the written contents.
		for (int i = 0; i < grid.getColumnCount(); i++) {
			sheet.autoSizeColumn(i);
		}
		return sheet;
	}

	public Sheet createSheetFromTable(JTable table) {
		return createSheetFromGrid(new TableGrid(table));
	}

	/**
	 * A formatter passed in is used as is, and only a null one is looked up by the value's class.
	 * The formatter's style replaces the cell's style, and the formatted value is written by type:
	 * Boolean, Date and Calendar natively, any Number as a double, anything else as rich text.
	 */
	public void setCellValue(Cell cell, Object val, CellFormatter formatter) {
		if (val == null) {
			// Null values get no formatter or style.
			cell.setCellValue((RichTextString) null);
		}
		else {
			if (formatter == null) {
				formatter = getCellFormatter(val.getClass());
			}
			if (formatter != null) {
				val = formatter.format(val);
				String stylename = formatter.getStylename();
				if (stylename != null) {
					CellStyle style = getCellStyle(stylename);
					if (style != null) {
						cell.setCellStyle(style);
					}
				}
			}
			if (val instanceof Boolean) {
				cell.setCellValue(((Boolean) val).booleanValue());
			}
			else if (val instanceof Date) {
				cell.setCellValue((Date) val);
			}
			else if (val instanceof Calendar) {
				cell.setCellValue((Calendar) val);
			}
			else if (val instanceof Number) {
				cell.setCellValue(((Number) val).doubleValue());
			}
			else {
				cell.setCellValue(workbook.getCreationHelper().createRichTextString(Utilities.toStringHandleNull(val)));
			}
		}
	}

	/**
	 * Returns null for an unknown name; otherwise the styler's style is created in this workbook
	 * on the first request and that same instance is returned afterwards, so all cells using the
	 * name share one CellStyle.
	 */
	public CellStyle getCellStyle(String stylename) {
		CellStyler styler = cellStyles.get(stylename);
		if (styler == null) {
			return null;
		}
		CellStyle style = styler.getStyle();
		if (style == null) {
			style = styler.createStyle(workbook);
			styler.setStyle(style);
		}
		return style;
	}

	public void setCellStyler(String stylename, CellStyler styler) {
		cellStyles.put(stylename, styler);
	}

	/**
	 * E.g. java.sql.Date falls back to the Date entry; the walk ends with null after Object, whose
	 * superclass is null.
	 */
	public CellFormatter getCellFormatter(Class<?> c) {
		CellFormatter formatter = cellFormatters.get(c);
		if (formatter == null && c.getSuperclass() != null) {
			formatter = getCellFormatter(c.getSuperclass());
		}
		return formatter;
	}

	public CellFormatter getCellFormatter(int col) {
		return columnFormatters.get(col);
	}

	public void setCellFormatter(Class<?> c, CellFormatter cellFormatter) {
		cellFormatters.put(c, cellFormatter);
	}

	public void setCellFormatter(int col, CellFormatter cellFormatter) {
		columnFormatters.put(col, cellFormatter);
	}

	public void resetColumnFormatters() {
		columnFormatters.clear();
	}

	/**
	 * The base formatter returns the value unchanged; subclasses override format and may name a
	 * style, or null for none.
	 */
	public static class CellFormatter {

		private final String stylename;

		public CellFormatter() {
			this(null);
		}

		public CellFormatter(String stylename) {
			this.stylename = stylename;
		}

		public final String getStylename() {
			return stylename;
		}

		public Object format(Object value) {
			return value;
		}
	}

	public static class DecimalStyler extends DataFormatStyler {

		public DecimalStyler(int decimals) {
			super(createFormat(decimals));
		}

		/**
		 * Builds a leading zero, a point and then the zeros for the decimals, e.g. 2 gives "0.00";
		 * negative counts throw.
		 */
		private static String createFormat(int decimals) {
			char[] c = new char[decimals + 2];
			Arrays.fill(c, '0');
			c[1] = '.';
			return String.valueOf(c);
		}
	}

	public static class DataFormatStyler extends CellStyler {

		private final String dataFormat;

		public DataFormatStyler(String dataFormat) {
			this.dataFormat = dataFormat;
		}

		@Override
		public CellStyle createStyle(Workbook workbook) {
			CellStyle style = workbook.createCellStyle();
			DataFormat format = workbook.createDataFormat();
			style.setDataFormat(format.getFormat(dataFormat));
			return style;
		}
	}

	protected static class DateStyler extends CellStyler {

		@Override
		public CellStyle createStyle(Workbook workbook) {
			CellStyle style = workbook.createCellStyle();
			// A fixed day.month.year pattern that does not depend on the locale.
			style.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("dd.MM.yyyy"));
			return style;
		}
	}

	protected static class AlignStyler extends CellStyler {

		private final HorizontalAlignment alignment;

		public AlignStyler(HorizontalAlignment alignment) {
			this.alignment = alignment;
		}

		@Override
		public CellStyle createStyle(Workbook workbook) {
			CellStyle style = workbook.createCellStyle();
			style.setAlignment(alignment);
			return style;
		}
	}

	protected static class BoldStyler extends CellStyler {

		@Override
		public CellStyle createStyle(Workbook workbook) {
			CellStyle style = workbook.createCellStyle();
			Font boldFont = workbook.createFont();
			boldFont.setBold(true);
			style.setFont(boldFont);
			return style;
		}
	}

	/**
	 * Holds one lazily created style; because setStyle refuses a second value, a styler stays
	 * bound to the workbook of the first getCellStyle call that created its style.
	 */
	public static abstract class CellStyler {

		private CellStyle style;

		public abstract CellStyle createStyle(Workbook workbook);

		public final CellStyle getStyle() {
			return style;
		}

		/**
		 * A second call throws IllegalStateException, even when given the same style.
		 */
		final void setStyle(CellStyle style) {
			if (this.style != null) {
				throw new IllegalStateException();
			}
			this.style = style;
		}
	}
}
