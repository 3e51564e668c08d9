/*
 * Wraps an ODBC result set used for metadata queries so that the caller can turn driver type codes
 * in one column into JDBC type codes, override column names and labels, and remap which underlying
 * columns are visible. getColumn and getColumnCount read through the optional column map, and a
 * zero entry in that map yields a placeholder string column. mapColumns checks the underlying
 * columns before installing the map, and renameColumn only affects the name and label attributes.
 */
package de.pelmetra.jdbcodbc;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.type.StringJdbcOdbcType;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class JdbcOdbcMetaDataResultSet extends JdbcOdbcResultSet {

	/**
	 * One-based column whose Short values are converted with the connection's getJdbcType in
	 * getObject.
	 */
	private final int sqlTypeColumn;
	private final Map<Integer, String> renamedColumnMap;
	/**
	 * Null means columns pass through unchanged; otherwise entry i-1 holds the underlying column
	 * for visible column i, and 0 marks a placeholder.
	 */
	private int[] columnMap;

	public JdbcOdbcMetaDataResultSet(JdbcOdbcConnection connection, int sqlTypeColumn) {
		super(connection);
		this.sqlTypeColumn = sqlTypeColumn;
		this.renamedColumnMap = new HashMap<>();
	}

	@Override
	public Object getObject(int column) throws SQLException {
		Object result = super.getObject(column);
		// Only Short values are translated; null or values of other types are returned as read.
		if (column == sqlTypeColumn && result instanceof Short) {
			final short sqlType = (Short) result;
			return (short) getConnection().getJdbcType(sqlType);
		}
		return result;
	}

	@Override
	public String getColAttributeString(int column, int type) throws SQLException {
		// column name and column label attributes
		if (type == SqlConst.SQL_COLUMN_NAME || type == SqlConst.SQL_COLUMN_LABEL) {
			final String replacement = renamedColumnMap.get(column);
			if (replacement != null) {
				return replacement;
			}
		}
		return super.getColAttributeString(column, type);
	}

	@Override
	protected ResultSetColumn getColumn(int index) throws SQLException {
		int mappedIndex;
		if (columnMap != null) {
			if (index < 1 || index > columnMap.length) {
				throw new SQLException("Illegal Column index: " + index);
			}
			// Example: with map {3, 0, 1}, visible column 2 gets a DummyColumn and visible column
			// 3 reads underlying column 1.
			mappedIndex = columnMap[index - 1];
			if (mappedIndex == 0) {
				return new DummyColumn(index, new StringJdbcOdbcType());
			}
		} else {
			mappedIndex = index;
		}
		return super.getColumn(mappedIndex);
	}

	@Override
	public int getColumnCount() throws SQLException {
		if (columnMap != null) {
			return columnMap.length;
		}
		return super.getColumnCount();
	}

	void renameColumn(int column, String replacementName) {
		renamedColumnMap.put(column, replacementName);
	}

	void mapColumns(int[] columnMap) throws SQLException {
		if (columnMap != null) {
			// All indexes are checked through the superclass before the field is assigned, so a
			// map with a bad index throws and leaves the previous map in place.
			for (int index : columnMap) {
				if (index != 0) {
					// Check whether the column exists
					super.getColumn(index);
				}
			}
		}
		this.columnMap = columnMap;
	}

}
