/*
 * Reads the first sheet of an Excel workbook into a rectangular grid of display strings for other
 * programs to process. read opens the workbook through createWorkbook, which chooses the format by
 * file extension. It takes the column span from the sheet's first row and converts each cell by
 * its type into text. Formulas are evaluated and then converted the same way. isExcelFile lets
 * callers check beforehand whether a file is handled by this importer.
 */
package de.pelmetra.util.generation;

import de.pelmetra.util.Lazy;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Tabellendaten aus einer Excel-Datei werden andere Programmen zum Weiterverarbeiten bereitgestellt.
 */
public class ExcelImporter extends AbstractImporter {
	
	private final File file;

	/**
	 * Legt eine neue Instanz mit der genannten Datei an.
	 * @param file Eine Excel-Datei.
	 */
	public ExcelImporter(File file) {
		this.file = file;
	}
	
	/**
	 * Importiert die Daten in einer Tabelle.
	 * @return Feld aus Zeilen mit Feldern aus Zellen, null bei leerer Tabelle.
	 */
	@Override
	public String[][] read() throws IOException {
		// The workbook is closed when reading ends, including on an early return or an exception.
		try (Workbook wb = createWorkbook()) {
			String[][] data;
			Sheet sheet = wb.getSheetAt(0);
			int firstRow = sheet.getFirstRowNum();
			int lastRow = sheet.getLastRowNum();
			
			Row row = sheet.getRow(firstRow);
			
			// A sheet whose first row index has no row object is treated as empty, and the caller
			// gets null instead of an array.
			if (row == null) {
				return null;
			}
			
			// The column span comes from the first row only, so later cells left of firstCol or
			// right of lastCol are dropped. getLastCellNum is one past the last index: cells in
			// columns B to D give firstCol 1 and lastCol 3, so the width is 3.
			int firstCol = row.getFirstCellNum();
			int lastCol = row.getLastCellNum() - 1;
			
			// Missing rows and cells leave null entries in this array.
			data = new String[lastRow - firstRow + 1][lastCol - firstCol + 1];
			
			// Numbers are written without grouping separators and with at most 8 fractional
			// digits.
			DecimalFormat df = new DecimalFormat();
			df.setGroupingUsed(false);
			df.setMaximumFractionDigits(8);
			
			DataFormatter formatter = new DataFormatter();
			formatter.setDefaultNumberFormat(df);
			
			// The evaluator is built only when the first formula cell is met.
			Lazy<FormulaEvaluator> evaluator = Lazy.of(() -> wb.getCreationHelper().createFormulaEvaluator());
		
			for (int r = firstRow; r <= lastRow; ++r) {
				row = sheet.getRow(r);
				
				if (row != null) {
					for (int c = firstCol; c <= lastCol; ++c) {
						Cell cell = row.getCell(c);
						
						if (cell != null) {
							String value;
							CellType cellType = cell.getCellType();
							
							if (cellType == CellType.NUMERIC) {
								if (isCellDateFormatted(cell)) {
									value = Utilities.getDatumString(cell.getDateCellValue());
								} else {
									// The double is rounded to 8 decimals and trailing zeros are
									// removed, so 2.50 becomes 2.5. 100 would become 1E+2, and the
									// check below resets such negative scales and zero to scale 0
									// so the result reads 100.
									BigDecimal v = new BigDecimal(cell.getNumericCellValue()).setScale(8, RoundingMode.HALF_UP).stripTrailingZeros();
									
									if (v.scale() < 0 || v.signum() == 0) { 
										v = v.setScale(0);
									}
									
									value = df.format(v);
								}
							}
							else if (cellType == CellType.BOOLEAN) {
								// Boolean cells become the localized yes or no text.
								value = cell.getBooleanCellValue() ? Basic.YES() : Basic.NO();
							}
							else if (cellType == CellType.FORMULA) {
								CellValue cellValue = evaluator.get().evaluate(cell);
								
								switch (cellValue.getCellType()) {
									case NUMERIC:
										BigDecimal v = new BigDecimal(cellValue.getNumberValue()).setScale(8, RoundingMode.HALF_UP).stripTrailingZeros();
										
										if (v.scale() < 0 || v.signum() == 0) { 
											v = v.setScale(0);
										}
										
										value = df.format(v);
										
										break;

									case STRING:
										value = formatter.formatCellValue(cell, evaluator.get());
										
										break;
										
									case BOOLEAN:
										value = cellValue.getBooleanValue() ? Basic.YES() : Basic.NO();
										
										break;
										
									default:
										// Formula results of any other type, such as errors, are
										// stored as null.
										value = null;
										
										break;
								}
							}
							else {
								// Text, blank and remaining cell types go through DataFormatter as
								// displayed.
								value = formatter.formatCellValue(cell);
							}
						
							// Indices are shifted so the array starts at the first row and column
							// that were used.
							data[r - firstRow][c - firstCol] = value;
						}
					}
				}
			}
			
			return data;
		}
	}
	
	private Workbook createWorkbook() throws IOException {
		FileInputStream stream = new FileInputStream(file);
		
		// Only a name ending in .xlsx, in any case, selects the XML format; every other file is
		// opened as the older binary format.
		return file.getName().toLowerCase().endsWith(".xlsx") ? new XSSFWorkbook(stream) : new HSSFWorkbook(stream);
	}

	private boolean isCellDateFormatted(Cell cell) {
		if (DateUtil.isCellDateFormatted(cell)) {
			return true;
		}
		
		/*
		 * Zusaetzliche Pruefung anhand des Formatstrings.
		 */
		String formatString = cell.getCellStyle().getDataFormatString();
		
		// This is a fallback for formats that POI does not recognise as dates, e.g. "dd.mm.yyyy",
		// which contains all three parts.
		if (formatString.contains("dd") && formatString.contains("mm") && formatString.contains("yy")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * True, wenn die Datei eine Excel-Datei ist und von diesem Importer verarbeitet wird.
	 * @param file Eine Datei.
	 * @return Siehe Beschreibung.
	 */
	public static boolean isExcelFile(File file) {
        String fileNameLowerCase = file.getName().toLowerCase();

        // The extension check ignores case, so "DATA.XLS" is accepted.
        if (!fileNameLowerCase.endsWith(".xls") && !fileNameLowerCase.endsWith(".xlsx")) {
            return false;
        }

        return true;
	}

}
