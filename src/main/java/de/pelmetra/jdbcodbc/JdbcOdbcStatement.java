/*
 * Implements a JDBC statement over an ODBC statement handle. The constructor validates the
 * requested result set type and concurrency and pushes matching cursor attributes to the handle.
 * execute sends SQL directly and uses the column count to decide whether a result set or an update
 * count follows, and result sets are then built lazily on the same handle. Every driver call
 * passes addWarning, so warnings gather in one chain until clearWarnings or the next execute.
 * close releases the result set and the handle and deregisters from the connection, after which
 * checkOpen rejects most calls.
 */
package de.pelmetra.jdbcodbc;

import de.pelmetra.jdbcodbc.jna.SqlConst;

import java.sql.BatchUpdateException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * The JDBC Statement.
 */
public class JdbcOdbcStatement implements Statement {

	/**
	 * The connection handle.
	 */
	protected final ConnectionHandle hDbc;

	/**
	 * The statement handle.
	 */
	protected final StatementHandle hStmt;

	/**
	 * The connection.
	 */
	protected final JdbcOdbcConnection connection;

	/**
	 * Whether this statement is closed.
	 */
	private boolean closed;

	/**
	 * The batch statements.
	 */
	private List<String> batchStatements;

	/**
	 * The result set.
	 */
	private JdbcOdbcResultSet resultSet;

	/**
	 * Whether we have more results available.
	 */
	private Boolean moreResults;

	/**
	 * The warning.
	 */
	private SQLWarning warning;

	/**
	 * The resultSetType.
	 */
	private int resultSetType;

	/**
	 * The resultSetConcurrency.
	 */
	private final int resultSetConcurrency;

	/**
	 * A rowSetSize.
	 */
	private int rowSetSize;

	/**
	 * The fetch direction.
	 */
	private int fetchDirection;

	/**
	 * The fetch size.
	 */
	private int fetchSize;

	/**
	 * Constructs a JDBC statement.
	 * 
	 * @param con
	 *          The connection.
	 * @param hdbc
	 *          The connection handle.
	 * @param hstmt
	 *          The statement handle.
	 * @param resultSetType
	 *          The JDBC result set type.
	 * @param resultSetConcurrency
	 *          The JDBC result set concurrency.
	 */
	public JdbcOdbcStatement(JdbcOdbcConnection con, ConnectionHandle hdbc, StatementHandle hstmt, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		this.connection = con;
		this.fetchDirection = ResultSet.FETCH_FORWARD;
		this.fetchSize = 1;
		this.hDbc = hdbc;
		this.hStmt = hstmt;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;

		// An invalid argument closes the statement first, which frees the ODBC handle and
		// deregisters it, so a failed constructor leaves no live handle. Errors from close are
		// dropped so that the argument error is what surfaces.
		if (resultSetType != ResultSet.TYPE_FORWARD_ONLY && resultSetType != ResultSet.TYPE_SCROLL_INSENSITIVE
				&& resultSetType != ResultSet.TYPE_SCROLL_SENSITIVE) {
			try {
				close();
			} catch (Exception e) {
				// Swallow exception.
			}
			throw new SQLException("Invalid Cursor Type: " + resultSetType);
		}

		if (resultSetConcurrency != ResultSet.CONCUR_READ_ONLY && resultSetConcurrency != ResultSet.CONCUR_UPDATABLE) {
			try {
				close();
			} catch (Exception e) {
				// Swallow exception.
			}
			throw new SQLException("Invalid Concurrency: " + resultSetConcurrency);
		}
		// getCursorType returns -1 when the connection has no ODBC cursor for the JDBC type. The
		// code then falls back to the preferred cursor and rewrites resultSetType to match: a
		// requested TYPE_SCROLL_SENSITIVE with a static preferred cursor becomes
		// TYPE_SCROLL_INSENSITIVE plus a warning.
		int odbcCursorType = connection.getCursorType(resultSetType);
		if (odbcCursorType == -1) {
			odbcCursorType = connection.getPreferredCursorType();
			if (odbcCursorType == -1) {
				try {
					close();
				} catch (Exception e) {
					// Swallow exception.
				}
				throw new SQLException("The Cursor Type is not supported.");
			}
			addWarning(new SQLWarning("The Cursor Type was changed."));
			switch (odbcCursorType) {
			case SqlConst.SQL_CURSOR_FORWARD_ONLY:
				this.resultSetType = ResultSet.TYPE_FORWARD_ONLY;
				break;
			case SqlConst.SQL_CURSOR_KEYSET_DRIVEN:
			case SqlConst.SQL_CURSOR_STATIC:
				this.resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
				break;
			// Any other preferred cursor type, such as dynamic, leaves resultSetType as requested.
			default:
				break;
			}
		}
		// This overrides any cursor type chosen above, including a fallback, while resultSetType
		// keeps the value already set.
		if (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE) {
			// Updatable result sets use a dynamic cursor.
			odbcCursorType = SqlConst.SQL_CURSOR_DYNAMIC;
		}
		try {
			hStmt.setStmtAttr(SqlConst.SQL_ATTR_CURSOR_TYPE, odbcCursorType, this::addWarning);
		} catch (SQLException e) {
			// A failure is tolerated only for forward-only, which is the ODBC default cursor type
			// the handle already has; any other cursor type that fails is rethrown.
			if (odbcCursorType != SqlConst.SQL_CURSOR_FORWARD_ONLY) {
				throw e;
			}
		}
		final int odbcConcurrency = connection.getOdbcConcurrency(resultSetConcurrency);
		try {
			hStmt.setStmtAttr(SqlConst.SQL_ATTR_CONCURRENCY, odbcConcurrency, this::addWarning);
		} catch (SQLException e) {
			// Likewise, a failure is ignored only for read-only, which is the ODBC default
			// concurrency.
			if (odbcConcurrency != SqlConst.SQL_CONCUR_READ_ONLY) {
				throw e;
			}
		}
	}

	/**
	 * Returns the statement handle.
	 * 
	 * @return The statement handle.
	 */
	public final StatementHandle getHandle() {
		return hStmt;
	}

	/**
	 * Destructor. Closes the statement if not already closed.
	 */
	@Override
	protected void finalize() {
		// Releases the ODBC handle of a statement that was never closed; after an explicit close
		// this does nothing, because close runs only once.
		try {
			close();
		} catch (final SQLException e) {
			// Swallow exception.
		}
	}

	/**
	 * Throws a SQLException if the statement is already closed.
	 * 
	 * @throws SQLException
	 *           If it is closed.
	 */
	protected void checkOpen() throws SQLException {
		if (closed) {
			throw new SQLException("Statement is closed");
		}
	}

	@Override
	public ResultSet executeQuery(final String sql) throws SQLException {
		// execute has just reset the statement, so resultSet is null as buildResultSet asserts,
		// and the column count was already found positive, so the check is skipped.
		if (execute(sql)) {
			buildResultSet(false);
			return resultSet;
		} else {
			throw new SQLException("Statement didn't yield a ResultSet.");
		}
	}

	@Override
	public int executeUpdate(final String sql) throws SQLException {
		// A false result means zero result columns, and reset has cleared moreResults to null, so
		// getUpdateCount returns the driver's row count.
		if (!execute(sql)) {
			return getUpdateCount();
		} else {
			throw new SQLException("Statement didn't yield a row count.");
		}
	}

	@Override
	public synchronized boolean execute(final String sql) throws SQLException {
		// Order matters: the open check comes first, then the pending batch is dropped and reset
		// closes the previous result set and driver cursor so that new SQL can run on the same
		// handle. executeBatch holds its own iterator over the list, so clearing the field here
		// does not stop a running batch.
		checkOpen();
		clearBatch();
		reset();
		// Upper-cased text with whitespace before FOR and UPDATE, e.g. "select * from t for
		// update", switches the handle to lock concurrency before the SQL runs.
		if (sql.toUpperCase().matches(".*\\sFOR\\s+UPDATE.*")) {
			hStmt.setStmtAttr(SqlConst.SQL_ATTR_CONCURRENCY, SqlConst.SQL_CONCUR_LOCK, this::addWarning);
		}
		hStmt.execDirect(sql, getConnection().getCharSet(), this::addWarning);
		// A positive column count marks a query; zero means an update count or no result at all.
		if (hStmt.numResultCols(this::addWarning) > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		checkOpen();
		// Built lazily; checkCount is true because the current result may have no columns, in
		// which case resultSet stays null and null is returned.
		if (resultSet == null) {
			buildResultSet(true);
		}
		return resultSet;
	}

	/**
	 * Builds a resultSet. Called from execute() and getResultSet().
	 * 
	 * @param checkCount
	 *          Whether to check first that the statement has result columns.
	 * @throws SQLException
	 *           If building the resultSet fails.
	 */
	protected synchronized void buildResultSet(boolean checkCount) throws SQLException {
		assert resultSet == null;
		if (checkCount && hStmt.numResultCols(this::addWarning) <= 0) {
			clearResultSet();
		} else {
			// For scrollable types, the cursor type the driver actually set is read back. If it
			// differs from the connection's mapping, the type drops to forward-only or
			// scroll-insensitive and a warning is added.
			if (resultSetType != ResultSet.TYPE_FORWARD_ONLY) {
				final int cursorType = hStmt.getStmtAttrNumeric(SqlConst.SQL_ATTR_CURSOR_TYPE, this::addWarning);
				if (cursorType != connection.getCursorType(resultSetType)) {
					resultSetType = (cursorType == SqlConst.SQL_CURSOR_FORWARD_ONLY) ? ResultSet.TYPE_FORWARD_ONLY : ResultSet.TYPE_SCROLL_INSENSITIVE;
					addWarning(new SQLWarning("ResultSetType has been changed."));
				}
			}
			resultSet = new JdbcOdbcResultSet(getConnection());
			resultSet.initialize(hDbc, hStmt, true, this);
		}
	}

	@Override
	public int getUpdateCount() throws SQLException {
		checkOpen();
		// moreResults is null until getMoreResults runs, so the first result reports its row
		// count. Once getMoreResults has reported no more results, or while the current result has
		// columns, the answer is -1.
		if (Boolean.FALSE.equals(moreResults) || hStmt.numResultCols(this::addWarning) != 0) {
			return -1;
		} else {
			return hStmt.rowCount(this::addWarning);
		}
	}

	@Override
	public final synchronized void close() throws SQLException {
		if (!closed) {
			// closeImpl runs before closed is set because it calls clearWarnings, which checkOpen
			// would reject once closed. If closeImpl throws, the statement stays open and
			// registered.
			closeImpl();
			closed = true;
			connection.deregisterStatement(this);
		}
	}

	/**
	 * Releases the result set, the batch, the warnings and the statement handle.
	 * 
	 * @throws SQLException
	 *           If closing fails.
	 */
	protected void closeImpl() throws SQLException {
		clearResultSet();
		clearBatch();
		clearWarnings();
		// The handle is freed last, after the result set that reads from it has been closed.
		hStmt.freeHandle();
	}

	/**
	 * Resets everything.
	 * 
	 * @throws SQLException
	 *           If resetting fails.
	 */
	protected void reset() throws SQLException {
		clearWarnings();
		clearResultSet();
		moreResults = null;
		// SQL_CLOSE closes the open cursor and discards pending results but keeps the handle for
		// the next execution.
		hStmt.free(SqlConst.SQL_CLOSE, this::addWarning);
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		checkOpen();
		clearWarnings();
		// The reference is dropped so getResultSet builds a new one for the next result. The
		// driver's answer is stored so getUpdateCount can tell exhausted results from a pending
		// count.
		resultSet = null;
		moreResults = hStmt.moreResults(this::addWarning);
		if (Boolean.TRUE.equals(moreResults) && hStmt.numResultCols(this::addWarning) != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		checkOpen();
		return hStmt.getStmtAttrNumeric(SqlConst.SQL_ATTR_MAX_LENGTH, this::addWarning);
	}

	@Override
	public void setMaxFieldSize(final int max) throws SQLException {
		checkOpen();
		hStmt.setStmtAttr(SqlConst.SQL_ATTR_MAX_LENGTH, max, this::addWarning);
	}

	@Override
	public int getMaxRows() throws SQLException {
		checkOpen();
		return hStmt.getStmtAttrNumeric(SqlConst.SQL_ATTR_MAX_ROWS, this::addWarning);
	}

	@Override
	public void setMaxRows(final int max) throws SQLException {
		checkOpen();
		// Zero passes through and means no row limit.
		if (max < 0) {
			throw new SQLException("maxRows must not be negative");
		}
		hStmt.setStmtAttr(SqlConst.SQL_ATTR_MAX_ROWS, max, this::addWarning);
	}

	@Override
	public void setEscapeProcessing(final boolean enable) throws SQLException {
		checkOpen();
		// Escape processing on means the driver must scan for escapes, so true maps to NOSCAN_OFF
		// and false to NOSCAN_ON.
		hStmt.setStmtAttr(SqlConst.SQL_ATTR_NOSCAN, enable ? SqlConst.SQL_NOSCAN_OFF : SqlConst.SQL_NOSCAN_ON, this::addWarning);
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		checkOpen();
		return hStmt.getStmtAttrNumeric(SqlConst.SQL_ATTR_QUERY_TIMEOUT, this::addWarning);
	}

	@Override
	public void setQueryTimeout(final int seconds) throws SQLException {
		checkOpen();
		hStmt.setStmtAttr(SqlConst.SQL_ATTR_QUERY_TIMEOUT, seconds, this::addWarning);
	}

	@Override
	public void cancel() throws SQLException {
		checkOpen();
		clearWarnings();
		hStmt.cancel(this::addWarning);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		checkOpen();
		return warning;
	}

	@Override
	public void clearWarnings() throws SQLException {
		checkOpen();
		warning = null;
	}

	/**
	 * Adds a SQLWarning to the warning chain.
	 * 
	 * @param warning
	 *          The warning to add.
	 */
	public void addWarning(final SQLWarning warning) {
		// Not guarded by checkOpen, because it is the callback for every driver call, including
		// those made in the constructor and in close. setNextWarning appends to the end of the
		// existing chain.
		if (this.warning == null) {
			this.warning = warning;
		} else {
			this.warning.setNextWarning(warning);
		}
	}

	@Override
	public void setCursorName(final String name) throws SQLException {
		checkOpen();
		hStmt.setCursorName(name, connection.getCharSet(), this::addWarning);
	}

	@Override
	public void setFetchDirection(final int direction) throws SQLException {
		checkOpen();
		// Direction and size are only recorded and reported back; nothing in this class passes
		// them to the handle.
		if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE && direction != ResultSet.FETCH_UNKNOWN) {
			throw new SQLException("Invalid value for fetchDirection");
		}
		this.fetchDirection = direction;
	}

	@Override
	public int getFetchDirection() throws SQLException {
		checkOpen();
		return this.fetchDirection;
	}

	@Override
	public void setFetchSize(final int fetchSize) throws SQLException {
		checkOpen();
		if (fetchSize < 0) {
			throw new SQLException("fetchSize must not be negative");
		}
		this.fetchSize = fetchSize;
	}

	@Override
	public int getFetchSize() throws SQLException {
		checkOpen();
		return this.fetchSize;
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		checkOpen();
		return this.resultSetConcurrency;
	}

	@Override
	public int getResultSetType() throws SQLException {
		checkOpen();
		return this.resultSetType;
	}

	@Override
	public void addBatch(final String sql) throws SQLException {
		checkOpen();
		if (sql != null) {
			if (this.batchStatements == null) {
				this.batchStatements = new ArrayList<>();
			}
			this.batchStatements.add(sql);
		}
	}

	@Override
	public void clearBatch() {
		this.batchStatements = null;
	}

	@Override
	public int[] executeBatch() throws BatchUpdateException {
		// The batch is emulated by running each entry through execute; an entry that yields a
		// result set counts as a failure.
		int[] emulateBatchCount;
		if (this.batchStatements != null) {
			try {
				emulateBatchCount = new int[batchStatements.size()];
				final ListIterator<String> iter = batchStatements.listIterator();
				while (iter.hasNext()) {
					final String batchSql = iter.next();
					try {
						if (!execute(batchSql)) {
							emulateBatchCount[iter.previousIndex()] = getUpdateCount();
						} else {
							throw new SQLException("No row count was produced from executeBatch: " + batchSql);
						}
					} catch (final SQLException e) {
						// previousIndex is the failing entry's position, so the copied counts
						// cover only the entries that succeeded: with three entries and the second
						// failing, the exception carries one count.
						final int[] exceptionCount = new int[iter.previousIndex()];
						System.arraycopy(emulateBatchCount, 0, exceptionCount, 0, exceptionCount.length);
						throw new BatchUpdateException(e.getMessage(), e.getSQLState(), exceptionCount);
					}
				}
			} finally {
				// The batch is discarded whether it completed or failed.
				clearBatch();
			}
		} else {
			// With no added statements, the result is an empty array rather than an error.
			emulateBatchCount = new int[0];
		}
		return emulateBatchCount;
	}

	@Override
	public JdbcOdbcConnection getConnection() throws SQLException {
		return connection;
	}

	/**
	 * Returns the rowSetSize attribute.
	 * 
	 * @return the rowSetSize.
	 */
	public int getRowSetSize() {
		return rowSetSize;
	}

	/**
	 * Sets the rowSetSize attribute.
	 * 
	 * @param rowSetSize
	 *          The rowSetSize to set.
	 */
	public void setRowSetSize(final int rowSetSize) {
		this.rowSetSize = rowSetSize;
	}

	/**
	 * Closes the resultSet if it's not null.
	 * 
	 * @throws SQLException
	 *           If closing the result set fails.
	 */
	private synchronized void clearResultSet() throws SQLException {
		if (resultSet != null) {
			resultSet.close();
			resultSet = null;
		}
	}

	//
	// JDBC 3
	//
	@Override
	public boolean getMoreResults(final int current) throws SQLException {
		// These JDBC 3 methods throw an unchecked exception rather than SQLException, so callers
		// catching only SQLException will not intercept it.
		throw new UnsupportedOperationException();
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int executeUpdate(final String sql, final int flag) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int executeUpdate(final String sql, final int[] columnIndexes) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int executeUpdate(final String sql, final String[] columnNames) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean execute(final String sql, final int flag) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean execute(final String sql, final int[] columnIndexes) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean execute(final String sql, final String[] columnNames) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		throw new UnsupportedOperationException();
	}

	//
	// New methods in JDBC 4.
	//

	@Override
	public boolean isClosed() throws SQLException {
		// Reflects only a completed close; a close whose closeImpl threw leaves this false.
		return closed;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Any interface yields null, matching isWrapperFor, which always answers false.
		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> interfaces) throws SQLException {
		return false;
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return false;
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		// IGNORE
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		// IGNORE
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return false;
	}
}
