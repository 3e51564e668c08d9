/*
 * Collects a PBN table tag. Columns are defined first, each with an optional minimum width and
 * alignment, and rows of string elements follow. getDescription produces the tag's format value,
 * such as "Result\2R", and getElementLines produces one padded, space-separated line per row.
 * Column lookup ignores case: columnIndexMap maps each lower-cased name to that column's position
 * in columns.
 */
package de.pelmetra.bridge.generation;

import de.pelmetra.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PBNTable {

	private final List<Column> columns = new ArrayList<Column>();

	/**
	 * One array per row, each as long as the column list was when the row was added.
	 */
	private final List<String[]> elements = new ArrayList<String[]>();

	/**
	 * Keys are lower-cased names, so "Result" and "result" name the same column.
	 */
	private final Map<String,Integer> columnIndexMap = new HashMap<String, Integer>();

	public Set<String> getColumns() {
		return Collections.unmodifiableSet(columnIndexMap.keySet());
	}

	public int getRowCount() {
		return elements.size();
	}

	public String get(final int row, final String column) {
		final Integer colIndex = indexOf(column);
		if (colIndex == null) throw new IllegalArgumentException("No such column: " + column);
		return elements.get(row)[colIndex];
	}

	public void addColumn(final String name) {
		addColumn(name, 0);
	}

	public void addColumn(final String name, final int minWidth) {
		addColumn(name, minWidth, (char)0);
	}

	public void addColumn(final String name, final int minWidth, char alignment) {
		// Columns are frozen once a row exists, because rows are fixed-length arrays sized to the
		// column count.
		if (!elements.isEmpty()) {
			throw new IllegalStateException("Define columns before elements are added.");
		}

		// The duplicate check ignores case: after "Result", adding "result" throws.
		if (indexOf(name) != null) throw new IllegalArgumentException("Column " + name + " was defined before.");

		// An alignment of 0 means none is given; lower-case 'l' or 'r' is accepted and
		// upper-cased.
		if (alignment != 0) {
			alignment = Character.toUpperCase(alignment);
			if (alignment != 'L' && alignment != 'R') throw new IllegalArgumentException("Illegal alignment '" + alignment + "'" );
		}

		columnIndexMap.put(name.toLowerCase(), columns.size());
		columns.add(new Column(name, minWidth, alignment));
	}

	public void addRow(final String ... row) {
		if (row.length != columns.size()) {
			throw new IllegalArgumentException("Expected: " + columns.size()
					+ " elements. Found: " + row.length + " Elements.");
		}
		// The array is stored as it is, so a caller who passes an explicit array and later changes
		// it also changes the table.
		elements.add(row);
	}

	/**
	 * The new row starts with all elements null and is filled through addElement.
	 */
	public void newRow() {
		elements.add(new String[columns.size()]);
	}

	public void addElement(final String colName, final String element) {
		final Integer index = indexOf(colName);
		if (index == null) throw new IllegalArgumentException("Unknown column: " + colName);

		addElement(index, element);
	}

	public void addElement(final int index, final String element) {
		// Always writes into the last row, so addRow or newRow must come first; with no rows,
		// get(-1) throws.
		final String[] row = elements.get(elements.size() - 1);

		row[index] = element;
	}


	public String getDescription() {
		final StringBuilder sb = new StringBuilder();
		for (final Column column : columns) {
			if (sb.length() > 0) sb.append(';');

			sb.append(column.getDescription());
		}
		return sb.toString();
	}

	public String[] getElementLines() {
		final String lines[] = new String[elements.size()];

		final String formats[] = new String[columns.size()];
		for (int i = 0; i < formats.length; i++) {
			formats[i] = columns.get(i).getFormat();
		}

		for (int i = 0; i < lines.length; i++) {
			final String[] row = elements.get(i);

			final StringBuilder sb = new StringBuilder();

			for (int j = 0; j < row.length; j++) {
				if (j > 0) sb.append(' ');
				// Each element is quoted if needed and then padded by its column format: "7" under
				// "%2s" becomes " 7", and under "%-2s" becomes "7 ".
				sb.append(String.format(formats[j], getElementToken(row[j])));
			}

			lines[i] = sb.toString();
		}

		return lines;
	}

	private String getElementToken(final String element) {
		if (Utilities.isEmptyString(element)) {
			return "?";
		}

		// Quotes are added when an element starts with '"' or contains a space, brace or
		// semicolon. Example: "a b" becomes "\"a b\"".
		boolean stringToken = element.charAt(0) == '"';
		if (!stringToken) {
			for (final char c : element.toCharArray()) {
				if (c == ' ' || c == '{' || c == '}' || c == ';') {
					stringToken = true;
					break;
				}
			}
		}
		return stringToken ? "\"" + element + "\"" : element;
	}

	private Integer indexOf(final String name) {
		return columnIndexMap.get(name.toLowerCase());
	}


	private static class Column {

		private final String name;
		private final int minWidth;
		private final char alignment;

		Column(final String name, final int minWidth, final char alignment) {
			this.name = name;
			this.minWidth = minWidth;
			this.alignment = alignment;
		}

		/**
		 * Width and alignment are written only for a positive width: ("Result", 2, 'R') gives
		 * "Result\2R", and a width of 0 gives just the name, even if an alignment was set.
		 */
		String getDescription() {
			final StringBuilder sb = new StringBuilder(name);
			if (minWidth > 0) {
				sb.append('\\').append(minWidth);

				if (alignment != 0) sb.append(alignment);
			}

			return sb.toString();
		}


		/**
		 * Only 'L' left-justifies; 'R' and no alignment both produce the right-justified "%Ns"
		 * form, for example "%2s".
		 */
		String getFormat() {
			final StringBuilder sb = new StringBuilder("%");
			if (alignment == 'L') sb.append('-');

			if (minWidth > 0) sb.append(minWidth);

			sb.append('s');

			return sb.toString();
		}
	}
}
