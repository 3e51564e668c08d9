/*
 * Reads the current result of a statement handle forward, in rowsets of one or more rows.
 * initialize creates one column object per result column, chooses the rowset size, and gives the
 * handle a buffer that receives the row count of each fetch. next moves through the rows already
 * fetched and fetches the next rowset when they run out. Every typed getter reads through
 * getObject at the current row and then converts the Java value it returns. close gives the handle
 * back according to whether the statement or this object owns it. Scrolling, updates and most LOB
 * types throw UnsupportedOperationException.
 */
package de.pelmetra.jdbcodbc;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.SqlTypes;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * The JDBC ResultSet over the bound columns of a statement handle. It reads forward, one rowset
 * at a time.
 */
public class JdbcOdbcResultSet implements ResultSet {

	/**
	 * The connection.
	 */
	private final JdbcOdbcConnection connection;

	/**
	 * The connection handle.
	 */
	private ConnectionHandle hDbc;

	/**
	 * The statement handle.
	 */
	private StatementHandle hStmt;

	/**
	 * Whether the statement owns the handle (then it is only closed, not freed).
	 */
	private boolean statementOwnsHandle;

	/**
	 * The statement, may be null.
	 */
	private JdbcOdbcStatement statement;

	/**
	 * The columns.
	 */
	private ResultSetColumn[] columns = new ResultSetColumn[0];

	/**
	 * Number of rows per fetch.
	 */
	private int rowSetSize;

	/**
	 * Receives the number of rows fetched (SQLULEN).
	 */
	private Memory rowsFetched;

	/**
	 * Rows in the current rowset.
	 */
	private int rowsInRowSet;

	/**
	 * Current row inside the rowset, -1 before the first.
	 */
	private int currentRow = -1;

	/**
	 * Whether the end was reached.
	 */
	private boolean afterLast;

	/**
	 * Whether this result set is closed.
	 */
	private boolean closed;

	/**
	 * Whether the last value read was SQL NULL.
	 */
	private boolean lastWasNull;

	/**
	 * The warning.
	 */
	private SQLWarning warning;

	/**
	 * The meta data, created on demand.
	 */
	private JdbcOdbcResultSetMetaData metaData;

	/**
	 * Constructs a result set; it is usable after {@link #initialize}.
	 * 
	 * @param connection
	 *          The connection.
	 */
	public JdbcOdbcResultSet(JdbcOdbcConnection connection) {
		// Only the connection is set here. The handles, columns and rowset size keep their
		// defaults until initialize, so getColumnCount returns 0 before then.
		this.connection = connection;
	}

	/**
	 * Creates and binds the columns of the statement's current result.
	 * 
	 * @param hDbc
	 *          The connection handle.
	 * @param hStmt
	 *          The statement handle.
	 * @param statementOwnsHandle
	 *          Whether the statement owns the handle.
	 * @param stmt
	 *          The statement or null.
	 * @throws SQLException
	 *           If describing or binding fails.
	 */
	public void initialize(ConnectionHandle hDbc, StatementHandle hStmt, boolean statementOwnsHandle, JdbcOdbcStatement stmt)
			throws SQLException {
		// The handles and owner are stored before the columns are created, because each column is
		// constructed with this result set.
		this.hDbc = hDbc;
		this.hStmt = hStmt;
		this.statementOwnsHandle = statementOwnsHandle;
		this.statement = stmt;
		final int n = hStmt.numResultCols(this::addWarning);
		columns = new ResultSetColumn[n];
		// Any long column forces a rowset size of 1. Otherwise the statement's fetch size is used,
		// with a floor of 1: a fetch size of 0 gives 1, a fetch size of 50 gives 50, and without a
		// statement the size is 1.
		boolean hasLongColumn = false;
		for (int i = 0; i < n; i++) {
			// Column objects use 1-based indexes, matching the driver's column numbering.
			columns[i] = new JdbcOdbcColumn(this, i + 1);
			hasLongColumn |= columns[i].isLongColumn();
		}
		// Long columns are read with SQLGetData, which works only on single-row rowsets.
		rowSetSize = hasLongColumn ? 1 : Math.max(1, stmt != null ? stmt.getFetchSize() : 1);
		// The buffer is sized for an SQLLEN and zeroed, so it reads 0 before any fetch. The field
		// keeps it reachable while the handle holds its address.
		rowsFetched = new Memory(SqlTypes.SQLLEN.SIZE);
		rowsFetched.clear();
		// The row array size and the rows-fetched pointer are set on the handle before the columns
		// size their buffers for the same number of rows.
		hStmt.setStmtAttr(SqlConst.SQL_ATTR_ROW_ARRAY_SIZE, rowSetSize, this::addWarning);
		hStmt.setStmtAttr(SqlConst.SQL_ATTR_ROWS_FETCHED_PTR, rowsFetched, this::addWarning);
		for (final ResultSetColumn column : columns) {
			column.setRowSet(rowSetSize);
		}
	}

	/**
	 * Throws a SQLException if the result set is already closed.
	 * 
	 * @throws SQLException
	 *           If it is closed.
	 */
	private void checkOpen() throws SQLException {
		// Every public read that must fail on a closed result set goes through this check.
		if (closed) {
			throw new SQLException("ResultSet is closed");
		}
	}

	/**
	 * Throws a SQLException if there is no current row.
	 * 
	 * @throws SQLException
	 *           If not on a row.
	 */
	private void checkRow() throws SQLException {
		checkOpen();
		// A valid row index is 0 through rowsInRowSet - 1. Before the first next it is -1, and
		// after the end rowsInRowSet is 0, so both cases throw.
		if (currentRow < 0 || currentRow >= rowsInRowSet) {
			throw new SQLException("No current row");
		}
	}

	public JdbcOdbcConnection getConnection() {
		return connection;
	}

	public StatementHandle getHandle() {
		return hStmt;
	}

	/**
	 * Adds a SQLWarning to the warning chain.
	 * 
	 * @param warning
	 *          The warning to add.
	 */
	public void addWarning(final SQLWarning warning) {
		// setNextWarning appends to the end of the chain, so warnings are kept in the order they
		// arrived.
		if (this.warning == null) {
			this.warning = warning;
		} else {
			this.warning.setNextWarning(warning);
		}
	}

	/**
	 * Returns the column with the 1-based index.
	 * 
	 * @param index
	 *          The column index.
	 * @return The column.
	 * @throws SQLException
	 *           If there is no such column.
	 */
	protected ResultSetColumn getColumn(int index) throws SQLException {
		// Column indexes are 1-based, so columns[0] is column 1.
		if (index < 1 || index > columns.length) {
			throw new SQLException("Illegal Column index: " + index);
		}
		return columns[index - 1];
	}

	public int getColumnCount() throws SQLException {
		return columns.length;
	}

	int getColumnType(int column) throws SQLException {
		return getColumn(column).getJdbcType();
	}

	public String getColAttributeString(int column, int field) throws SQLException {
		// The driver is asked using the column object's own index. Both attribute forms throw for
		// an index out of range.
		return hStmt.colAttributeString(getColumn(column).getIndex(), field, connection.getCharSet(), this::addWarning);
	}

	int getColAttribute(int column, int field) throws SQLException {
		return hStmt.colAttributeNumeric(getColumn(column).getIndex(), field, this::addWarning);
	}

	@Override
	public boolean next() throws SQLException {
		// With a rowset size of 10, the first call moves currentRow from -1 to 0, finds 0 rows in
		// hand, fetches, reads 10 and stays on row 0. The next nine calls only increment. The
		// eleventh reaches 10, which is not below 10, so it fetches again; if the driver then
		// returns 3 rows, rows 0 to 2 follow.
		checkOpen();
		// Once the end is reached, no later call goes back to the driver.
		if (afterLast) {
			return false;
		}
		currentRow++;
		if (currentRow < rowsInRowSet) {
			return true;
		}
		// Every column is prepared before every fetch, not only before the first one.
		for (final ResultSetColumn column : columns) {
			column.prepareFetch();
		}
		if (!hStmt.fetchScroll(SqlConst.SQL_FETCH_NEXT, 0, this::addWarning)) {
			// When the fetch finds no more rows, the state changes to after-last and an empty
			// rowset, so checkRow rejects reads from then on.
			afterLast = true;
			rowsInRowSet = 0;
			return false;
		}
		// The count is the value the driver wrote to the buffer registered in initialize, and it
		// may be smaller than the rowset size on the last fetch.
		rowsInRowSet = SqlTypes.SQLLEN.getInt(rowsFetched, 0);
		currentRow = 0;
		return true;
	}

	@Override
	public synchronized void close() throws SQLException {
		// The closed flag makes repeated calls do nothing. Open streams or readers of the columns
		// are closed before the handle is touched.
		if (!closed) {
			closed = true;
			for (final ResultSetColumn column : columns) {
				if (column instanceof JdbcOdbcColumn) {
					((JdbcOdbcColumn) column).closeStreamOrReader();
				}
			}
			if (hStmt != null) {
				if (statementOwnsHandle) {
					// Closed and unbound: the next execute binds new buffers
					hStmt.free(SqlConst.SQL_CLOSE, this::addWarning);
					hStmt.free(SqlConst.SQL_UNBIND, this::addWarning);
					// The rows-fetched pointer is cleared so that the kept handle no longer holds
					// the address of this object's buffer.
					hStmt.setStmtAttr(SqlConst.SQL_ATTR_ROWS_FETCHED_PTR, (Pointer) null, this::addWarning);
				} else {
					// When the statement does not own the handle, this object frees the whole
					// handle.
					hStmt.freeHandle();
				}
			}
		}
	}

	@Override
	public boolean isClosed() throws SQLException {
		return closed;
	}

	@Override
	public boolean wasNull() throws SQLException {
		// Only reads that go through getObject update this flag; the stream getters leave it as it
		// was.
		return lastWasNull;
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// The current row is checked first, and then the value is read at its position within the
		// fetched rowset.
		checkRow();
		final Object value = getColumn(columnIndex).getObject(currentRow);
		lastWasNull = value == null;
		return value;
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		// All label-based getters resolve the label to an index through the meta data, and then
		// use the index form.
		return getObject(findColumn(columnLabel));
	}

	/**
	 * Reads a column as a number; NULL gives null.
	 */
	private Number getNumber(int columnIndex) throws SQLException {
		// A Number is returned as it is. A Boolean becomes 1 or 0. Anything else is parsed as
		// trimmed text, so " 42 " gives 42, while "abc" throws a SQLException.
		final Object value = getObject(columnIndex);
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		try {
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			throw new SQLException("Not a number: " + value);
		}
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		final Object value = getObject(columnIndex);
		// Whatever object the column returns is turned into text with toString; SQL NULL gives
		// null.
		return value != null ? value.toString() : null;
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		// SQL NULL gives false. Any nonzero number gives true, so 0.5 is true. Text gives true
		// only for "true" in any case, "1" or "-1", so "yes" gives false.
		final Object value = getObject(columnIndex);
		if (value == null) {
			return false;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		final String s = value.toString().trim();
		return s.equalsIgnoreCase("true") || s.equals("1") || s.equals("-1");
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		final Number n = getNumber(columnIndex);
		// SQL NULL gives 0, and wasNull tells it apart from a stored 0. Narrowing works like a
		// Java cast, so 300 becomes 44.
		return n != null ? n.byteValue() : 0;
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		final Number n = getNumber(columnIndex);
		return n != null ? n.shortValue() : 0;
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		final Number n = getNumber(columnIndex);
		// Larger or fractional numbers are cut like a Java cast, so 2.9 gives 2.
		return n != null ? n.intValue() : 0;
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		final Number n = getNumber(columnIndex);
		return n != null ? n.longValue() : 0;
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		final Number n = getNumber(columnIndex);
		// A NULL value reads as 0.0, which only wasNull can tell apart from a stored zero.
		return n != null ? n.floatValue() : 0;
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		final Number n = getNumber(columnIndex);
		return n != null ? n.doubleValue() : 0;
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		final Number n = getNumber(columnIndex);
		// Numbers other than BigDecimal are rebuilt from their text form, so a Double 0.1 becomes
		// exactly 0.1 and not its binary expansion.
		return n == null ? null : n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		final BigDecimal value = getBigDecimal(columnIndex);
		// Half-up rounding turns 2.345 at scale 2 into 2.35.
		return value != null ? value.setScale(scale, BigDecimal.ROUND_HALF_UP) : null;
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		final Object value = getObject(columnIndex);
		// Only a byte array or NULL passes. Any other value throws, with the column's JDBC type
		// code in the message.
		if (value == null || value instanceof byte[]) {
			return (byte[]) value;
		}
		throw new SQLException("Conversion not supported: Type = " + getColumnType(columnIndex));
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		final Object value = getObject(columnIndex);
		// A java.sql.Date passes as it is. Other java.util.Date values, such as a Timestamp, are
		// copied by their millisecond value, and the time of day is not removed.
		if (value == null || value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof java.util.Date) {
			return new Date(((java.util.Date) value).getTime());
		}
		throw new SQLException("Conversion not supported: Type = " + getColumnType(columnIndex));
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		final Object value = getObject(columnIndex);
		// Any other java.util.Date value is copied by its millisecond value, so a Timestamp keeps
		// its date part in the result.
		if (value == null || value instanceof Time) {
			return (Time) value;
		}
		if (value instanceof java.util.Date) {
			return new Time(((java.util.Date) value).getTime());
		}
		throw new SQLException("Conversion not supported: Type = " + getColumnType(columnIndex));
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		final Object value = getObject(columnIndex);
		// A Timestamp made from another java.util.Date carries only millisecond precision.
		if (value == null || value instanceof Timestamp) {
			return (Timestamp) value;
		}
		if (value instanceof java.util.Date) {
			return new Timestamp(((java.util.Date) value).getTime());
		}
		throw new SQLException("Conversion not supported: Type = " + getColumnType(columnIndex));
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		// The stream getters check the row but do not update wasNull.
		checkRow();
		return getColumn(columnIndex).getAsciiStream(currentRow);
	}

	@Override
	@Deprecated
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		checkRow();
		return getColumn(columnIndex).getUnicodeStream(currentRow);
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		checkRow();
		return getColumn(columnIndex).getBinaryStream(currentRow);
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		checkRow();
		return getColumn(columnIndex).getCharacterStream(currentRow);
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		// Each label-based call looks up the column again; the meta data behind the lookup is
		// built once, on first use.
		return getString(findColumn(columnLabel));
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return getAsciiStream(findColumn(columnLabel));
	}

	@Override
	@Deprecated
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return getUnicodeStream(findColumn(columnLabel));
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		// The warning chain cannot be read once the result set is closed.
		checkOpen();
		return warning;
	}

	@Override
	public void clearWarnings() throws SQLException {
		checkOpen();
		warning = null;
	}

	@Override
	public String getCursorName() throws SQLException {
		checkOpen();
		// The cursor name comes from the handle and is decoded with the connection's character
		// set.
		return hStmt.getCursorName(connection.getCharSet(), this::addWarning);
	}

	@Override
	public synchronized ResultSetMetaData getMetaData() throws SQLException {
		checkOpen();
		if (metaData == null) {
			metaData = new JdbcOdbcResultSetMetaData(this);
		}
		return metaData;
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		// getMetaData is called for its side effects: it rejects a closed result set and makes
		// sure metaData is set before it is used.
		getMetaData();
		return metaData.findColumn(columnLabel);
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		checkOpen();
		// This is true only before the first next, including for a result that has no rows. After
		// any next it is false.
		return currentRow < 0 && !afterLast;
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		checkOpen();
		// This becomes true only once a fetch finds no more rows, not on the last row itself.
		return afterLast;
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return FETCH_FORWARD;
	}

	@Override
	public int getFetchSize() throws SQLException {
		// This reports the rowset size chosen in initialize, which is 1 whenever a long column
		// exists, whatever the statement's fetch size was.
		return rowSetSize;
	}

	@Override
	public int getType() throws SQLException {
		// The type is taken from the statement when there is one, but next only ever moves
		// forward.
		return statement != null ? statement.getResultSetType() : TYPE_FORWARD_ONLY;
	}

	@Override
	public int getConcurrency() throws SQLException {
		return CONCUR_READ_ONLY;
	}

	@Override
	public Statement getStatement() throws SQLException {
		return statement;
	}

	@Override
	public int getHoldability() throws SQLException {
		return CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// No interface is unwrapped: unwrap returns null and isWrapperFor returns false.
		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	//
	// Not supported: scrolling, updating and the remaining getters.
	//
	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		// Updates and cursor moves other than next throw the unchecked
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean last() throws SQLException {
		// The position is only an index inside the current rowset, so last, first, previous,
		// absolute and relative all throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean first() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		// getObject with a type map or a target class throws; the plain getObject is the supported
		// form.
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean previous() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean absolute(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		// Calendar forms of the date and time getters throw; the plain forms convert through
		// getObject instead.
		throw new UnsupportedOperationException();
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean relative(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isFirst() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isLast() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void beforeFirst() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void afterLast() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getRow() throws SQLException {
		// Row numbers are not tracked, so getRow throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setFetchDirection(int parameterIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setFetchSize(int parameterIndex) throws SQLException {
		// The rowset size is fixed in initialize and cannot be changed afterward.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean rowInserted() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {
		// Every update method throws, whether it takes an index or a label, so the result set is
		// read-only, as getConcurrency reports.
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateLong(int columnIndex, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateLong(String columnLabel, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateObject(String columnLabel, Object x, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateObject(int columnIndex, Object x, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void insertRow() throws SQLException {
		// Inserting, updating, deleting and refreshing rows all throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void refreshRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		// Blob and Clob getters throw; getBytes and the stream getters are the ways to read large
		// values.
		throw new UnsupportedOperationException();
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateClob(String columnLabel, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateClob(int columnIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNString(int columnIndex, String x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNString(String columnLabel, String x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNClob(String columnLabel, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		// NClob getters throw as well.
		throw new UnsupportedOperationException();
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		// SQLXML is not supported for reading or for writing.
		throw new UnsupportedOperationException();
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		// National-character getters throw; getString and getCharacterStream are the supported
		// ways to read text.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		// The national-character update forms throw, like every other update method.
		throw new UnsupportedOperationException();
	}
}
