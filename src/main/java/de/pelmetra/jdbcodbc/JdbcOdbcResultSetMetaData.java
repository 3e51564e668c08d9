/*
 * Implements JDBC result set metadata by forwarding each query to the result set's ODBC column
 * attribute calls and turning the returned codes into booleans or ints. Column labels are fetched
 * lazily and cached in an array, and a lowercase label-to-index map built from that cache lets
 * findColumn skip a scan. getColumnLabel and findColumn are synchronized because they share these
 * two caches.
 */
package de.pelmetra.jdbcodbc;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.type.JdbcOdbcType;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class JdbcOdbcResultSetMetaData implements ResultSetMetaData {

	private final JdbcOdbcResultSet resultSet;
	/**
	 * Created on the first getColumnLabel call, sized from the column count at that time; entries
	 * are filled one column at a time.
	 */
	private String[] columnLabels;
	/**
	 * Holds only labels already fetched, each lowercased and mapped to the lowest column index
	 * seen with it.
	 */
	private final Map<String, Integer> columnLabelIndexMap;

	public JdbcOdbcResultSetMetaData(JdbcOdbcResultSet rs) {
		this.resultSet = rs;
		this.columnLabelIndexMap = new HashMap<>();
	}

	@Override
	public int getColumnCount() throws SQLException {
		return resultSet.getColumnCount();
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		return getColAttributeBoolean(column, SqlConst.SQL_COLUMN_AUTO_INCREMENT);
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		return getColAttributeBoolean(column, SqlConst.SQL_COLUMN_CASE_SENSITIVE);
	}

	@Override
	public boolean isSearchable(int column) throws SQLException {
		// Any value other than SQL_UNSEARCHABLE counts as searchable.
		if (getColAttribute(column, SqlConst.SQL_COLUMN_SEARCHABLE) != SqlConst.SQL_UNSEARCHABLE) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isCurrency(int column) throws SQLException {
		return getColAttributeBoolean(column, SqlConst.SQL_COLUMN_MONEY);
	}

	@Override
	public int isNullable(int column) throws SQLException {
		return getColAttribute(column, SqlConst.SQL_COLUMN_NULLABLE);
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		// Signed is the negation of the unsigned attribute, so any value other than 1 reads as
		// signed.
		return !getColAttributeBoolean(column, SqlConst.SQL_COLUMN_UNSIGNED);
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		return getColAttribute(column, SqlConst.SQL_COLUMN_DISPLAY_SIZE);
	}

	@Override
	public synchronized String getColumnLabel(int column) throws SQLException {
		if (columnLabels == null) {
			columnLabels = new String[getColumnCount()];
		}
		// Checked against the cached array length, so an out-of-range index throws without asking
		// the driver.
		if (column < 1 || column > columnLabels.length) {
			throw new SQLException("Illegal Column index: " + column);
		}
		String label = columnLabels[column - 1];
		if (label == null) {
			// Each label is fetched from the driver once and then served from the array.
			columnLabels[column - 1] = label = getColAttributeString(column, SqlConst.SQL_COLUMN_LABEL);
			final String lowercaseLabel = label.toLowerCase();
			// Put, then restore a lower index, so duplicate labels resolve to the first column
			// whichever is fetched first; e.g. with "ID" at 2 and "id" at 5, fetching 2 then 5
			// puts 5, sees old 2 < 5 and restores 2.
			final Integer oldCol = columnLabelIndexMap.put(lowercaseLabel, column);
			if (oldCol != null && oldCol < column) {
				columnLabelIndexMap.put(lowercaseLabel, oldCol);
			}
		}
		return label;
	}

	public synchronized int findColumn(String columnLabel) throws SQLException {
		final String lowercaseLabel = columnLabel.toLowerCase();

		// A miss here only means the label has not been fetched yet, so the scan below follows.
		final Integer column = columnLabelIndexMap.get(lowercaseLabel);
		if (column != null) {
			return column;
		}

		final int colCount = getColumnCount();
		// The scan calls getColumnLabel, which fills both caches as it goes, and returns the first
		// column that matches without regard to case.
		for (int i = 1; i <= colCount; i++) {
			String label = getColumnLabel(i);
			if (lowercaseLabel.equalsIgnoreCase(label)) {
				return i;
			}
		}
		// SQLState S0022 is set on the exception when no column matches.
		throw new SQLException("Column not found: " + columnLabel, "S0022");
	}

	@Override
	public String getColumnName(int column) throws SQLException {
		return getColAttributeString(column, SqlConst.SQL_COLUMN_NAME);
	}

	@Override
	public String getSchemaName(int column) throws SQLException {
		return getColAttributeString(column, SqlConst.SQL_COLUMN_OWNER_NAME);
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		return getColAttribute(column, SqlConst.SQL_COLUMN_PRECISION);
	}

	@Override
	public int getScale(int column) throws SQLException {
		return getColAttribute(column, SqlConst.SQL_COLUMN_SCALE);
	}

	@Override
	public String getTableName(int column) throws SQLException {
		return getColAttributeString(column, SqlConst.SQL_COLUMN_TABLE_NAME);
	}

	@Override
	public String getCatalogName(int column) throws SQLException {
		return getColAttributeString(column, SqlConst.SQL_COLUMN_QUALIFIER_NAME);
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		return resultSet.getColumnType(column);
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		return getColAttributeString(column, SqlConst.SQL_COLUMN_TYPE_NAME);
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException {
		// Only the exact read-only code counts, so isWritable treats any other updatability value,
		// including an unknown one, as writable.
		if (getColAttribute(column, SqlConst.SQL_COLUMN_UPDATABLE) == SqlConst.SQL_ATTR_READONLY) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isWritable(int column) throws SQLException {
		return !isReadOnly(column);
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		// True only for the exact write code; an unknown updatability returns false here.
		if (getColAttribute(column, SqlConst.SQL_COLUMN_UPDATABLE) == SqlConst.SQL_ATTR_WRITE) {
			return true;
		}
		return false;
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		// The JDBC type comes from the result set; if the connection has no type for it and
		// throws, the class name of Object is returned.
		final int jdbcType = getColumnType(column);
		try {
			final JdbcOdbcType<?, ?> jdbcOdbcType = resultSet.getConnection().getType(jdbcType);
			return jdbcOdbcType.getJavaClass().getName();
		} catch (SQLException e) {
			return Object.class.getName();
		}
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Unwrapping always throws, and isWrapperFor always answers false.
		throw new SQLException();
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	// type is an ODBC column attribute identifier
	protected int getColAttribute(int column, int type) throws SQLException {
		return resultSet.getColAttribute(column, type);
	}

	protected boolean getColAttributeBoolean(int column, int type) throws SQLException {
		// Only an attribute value of exactly 1 counts as true; any other value, including negative
		// ones, is false.
		if (getColAttribute(column, type) == 1) {
			return true;
		}
		return false;
	}

	protected String getColAttributeString(int column, int type) throws SQLException {
		return resultSet.getColAttributeString(column, type);
	}
}
