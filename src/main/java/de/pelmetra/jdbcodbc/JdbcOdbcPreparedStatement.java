/*
 * Prepares the SQL text on the statement handle once, at construction, and keeps one JdbcOdbcParam
 * per marker the driver reports. Setters reach those parameters through getParam and setParam,
 * each passing a JdbcOdbcType that matches the Java value. execute runs the prepared statement and
 * then streams any data-at-execution parameters the driver asks for. The batch methods save the
 * bound data of every parameter as one row, and executeBatch later rebinds each saved row and runs
 * it as an update. The params array and parameterBatch are the state shared between the setters,
 * execute and the batch methods.
 */
package de.pelmetra.jdbcodbc;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.type.BigDecimalJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.BooleanJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.ByteJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.BytesJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.DoubleJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.IntJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.JdbcOdbcType;
import de.pelmetra.jdbcodbc.type.LongJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.RealJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.ShortJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.StringJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.TimeJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.TimestampJdbcOdbcType;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The JDBC PreparedStatement. Parameters are bound once and rebound only when their type or
 * buffer changes.
 */
public class JdbcOdbcPreparedStatement extends JdbcOdbcStatement implements PreparedStatement {

	/**
	 * The parameters, index 0 is parameter 1.
	 */
	private final JdbcOdbcParam[] params;

	/**
	 * The parameter rows of the batch.
	 */
	private List<BoundData[]> parameterBatch;

	/**
	 * Constructs a prepared statement.
	 * 
	 * @param con
	 *          The connection.
	 * @param hdbc
	 *          The connection handle.
	 * @param hstmt
	 *          The statement handle.
	 * @param sql
	 *          The SQL text.
	 * @param resultSetType
	 *          The JDBC result set type.
	 * @param resultSetConcurrency
	 *          The JDBC result set concurrency.
	 * @throws SQLException
	 *           If preparing fails.
	 */
	public JdbcOdbcPreparedStatement(JdbcOdbcConnection con, ConnectionHandle hdbc, StatementHandle hstmt, String sql,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		// The superclass sets up the handles first, so that hStmt is usable by the prepare call
		// below; both calls report driver warnings through this statement's addWarning.
		super(con, hdbc, hstmt, resultSetType, resultSetConcurrency);
		try {
			hStmt.prepare(sql, con.getCharSet(), this::addWarning);
			params = new JdbcOdbcParam[hStmt.numParams(this::addWarning)];
		} catch (SQLException e) {
			// When preparing or counting fails, the caller never receives this object and so
			// cannot close it, so it is closed here before the exception is rethrown.
			close();
			throw e;
		}
		// Each parameter is told its 1-based driver index, so params[0] handles marker 1 and
		// params[2] handles marker 3.
		for (int i = 0; i < params.length; i++) {
			params[i] = new JdbcOdbcParam(this, i + 1);
		}
	}

	/**
	 * Every setter passes through here, so a closed statement is rejected before its index is
	 * checked. With 3 markers, index 3 maps to params[2], while 0 and 4 throw.
	 */
	private JdbcOdbcParam getParam(int parameterIndex) throws SQLException {
		checkOpen();
		if (parameterIndex < 1 || parameterIndex > params.length) {
			throw new SQLException("Illegal Parameter index: " + parameterIndex);
		}
		return params[parameterIndex - 1];
	}

	/**
	 * The type parameter T ties the Java value to the converter, so a setter cannot pair a value
	 * with a converter for another Java type.
	 */
	private <T> void setParam(int parameterIndex, JdbcOdbcType<T, ?> type, T value) throws SQLException {
		getParam(parameterIndex).setObject(type, value);
	}

	@Override
	public synchronized boolean execute() throws SQLException {
		// reset() runs before each execution, so state left from a previous run is dealt with
		// before the handle executes again.
		checkOpen();
		reset();
		if (hStmt.execute(this::addWarning)) {
			// Data at execution: the driver names the parameter by the index written to its buffer.
			int index = hStmt.paramData(this::addWarning);
			while (index > 0) {
				getParam(index).putData();
				index = hStmt.paramData(this::addWarning);
			}
		}
		// The result says whether the executed statement produced columns, which is how the two
		// callers below choose between a result set and an update count.
		return hStmt.numResultCols(this::addWarning) > 0;
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		// The result set is built only when execute saw result columns. Otherwise an exception is
		// thrown, and the statement has still run.
		if (execute()) {
			buildResultSet(false);
			return getResultSet();
		} else {
			throw new SQLException("Statement didn't yield a ResultSet.");
		}
	}

	@Override
	public int executeUpdate() throws SQLException {
		// A statement that produces columns is rejected here, after it has run, rather than having
		// its rows dropped.
		if (!execute()) {
			return getUpdateCount();
		} else {
			throw new SQLException("Statement didn't yield a row count.");
		}
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		// All the SQL-string forms of execute and addBatch throw, because this statement is tied
		// to the text prepared in its constructor.
		throw new SQLException("Not allowed on a PreparedStatement.");
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		throw new SQLException("Not allowed on a PreparedStatement.");
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		throw new SQLException("Not allowed on a PreparedStatement.");
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		throw new SQLException("Not allowed on a PreparedStatement.");
	}

	@Override
	public void addBatch() throws SQLException {
		// The current bound data of every parameter is taken as one row, in marker order. The list
		// is created on the first call.
		checkOpen();
		final BoundData[] row = new BoundData[params.length];
		for (int i = 0; i < params.length; i++) {
			row[i] = params[i].getBoundData();
		}
		if (parameterBatch == null) {
			parameterBatch = new ArrayList<>();
		}
		parameterBatch.add(row);
	}

	@Override
	public void clearBatch() {
		// The superclass's batch state is cleared as well as the saved parameter rows.
		super.clearBatch();
		parameterBatch = null;
	}

	@Override
	public int[] executeBatch() throws BatchUpdateException {
		// The batch is detached before any row runs, so it is emptied whether the rows succeed or
		// fail. With no rows added, an empty array is returned.
		final List<BoundData[]> rows = parameterBatch;
		parameterBatch = null;
		if (rows == null) {
			return new int[0];
		}
		final int[] counts = new int[rows.size()];
		for (int r = 0; r < rows.size(); r++) {
			try {
				final BoundData[] row = rows.get(r);
				for (int i = 0; i < params.length; i++) {
					// All parameters are rebound from the saved row before that row runs. A row
					// that yields a result set fails in executeUpdate and ends the batch.
					params[i].setBoundData(row[i]);
				}
				counts[r] = executeUpdate();
			} catch (final SQLException e) {
				// Only the counts of the rows that finished are reported. If row r = 2 fails, the
				// exception carries the two counts of rows 0 and 1.
				final int[] done = new int[r];
				System.arraycopy(counts, 0, done, 0, r);
				throw new BatchUpdateException(e.getMessage(), e.getSQLState(), done);
			}
		}
		return counts;
	}

	@Override
	public void clearParameters() throws SQLException {
		checkOpen();
		// The driver's parameter bindings are reset first, and then each parameter's own state is
		// cleared, so both sides agree that nothing is bound.
		hStmt.free(SqlConst.SQL_RESET_PARAMS, this::addWarning);
		for (final JdbcOdbcParam param : params) {
			param.clear();
		}
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// The converter comes from the connection's mapping of the JDBC type code, and the value
		// is null.
		setParam(parameterIndex, connection.getType(sqlType), null);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		// The type name is ignored; only the JDBC type code decides the binding.
		setNull(parameterIndex, sqlType);
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		setParam(parameterIndex, new BooleanJdbcOdbcType(), x);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		setParam(parameterIndex, new ByteJdbcOdbcType(), x);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		setParam(parameterIndex, new ShortJdbcOdbcType(), x);
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		setParam(parameterIndex, new IntJdbcOdbcType(), x);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		setParam(parameterIndex, new LongJdbcOdbcType(), x);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		// A Java float is bound with the Real converter.
		setParam(parameterIndex, new RealJdbcOdbcType(), x);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		setParam(parameterIndex, new DoubleJdbcOdbcType(), x);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		setParam(parameterIndex, new BigDecimalJdbcOdbcType(), x);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		// Strings are bound as VARCHAR and encoded with the connection's character set.
		setParam(parameterIndex, new StringJdbcOdbcType(Types.VARCHAR, connection.getCharSet()), x);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		setParam(parameterIndex, new BytesJdbcOdbcType(), x);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		setParam(parameterIndex, new TimeJdbcOdbcType(), x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		setParam(parameterIndex, new TimestampJdbcOdbcType(), x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		// The stream forms use setStream with the declared length, not a value converter.
		getParam(parameterIndex).setStream(StreamType.ASCII, length, x);
	}

	@Override
	@Deprecated
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		getParam(parameterIndex).setStream(StreamType.UNICODE, length, x);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		getParam(parameterIndex).setStream(StreamType.BINARY, length, x);
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		// A null without a type is bound as a VARCHAR null. Each other class is routed to its
		// typed setter. Any class not listed, such as java.sql.Date or Character, throws a
		// SQLException.
		if (x == null) {
			setNull(parameterIndex, Types.VARCHAR);
		} else if (x instanceof String) {
			setString(parameterIndex, (String) x);
		} else if (x instanceof Integer) {
			setInt(parameterIndex, (Integer) x);
		} else if (x instanceof Boolean) {
			setBoolean(parameterIndex, (Boolean) x);
		} else if (x instanceof Long) {
			setLong(parameterIndex, (Long) x);
		} else if (x instanceof Short) {
			setShort(parameterIndex, (Short) x);
		} else if (x instanceof Byte) {
			setByte(parameterIndex, (Byte) x);
		} else if (x instanceof Double) {
			setDouble(parameterIndex, (Double) x);
		} else if (x instanceof Float) {
			setFloat(parameterIndex, (Float) x);
		} else if (x instanceof BigDecimal) {
			setBigDecimal(parameterIndex, (BigDecimal) x);
		} else if (x instanceof byte[]) {
			setBytes(parameterIndex, (byte[]) x);
		} else if (x instanceof Timestamp) {
			setTimestamp(parameterIndex, (Timestamp) x);
		} else if (x instanceof Time) {
			setTime(parameterIndex, (Time) x);
		} else {
			throw new SQLException("Conversion not supported: " + x.getClass().getName());
		}
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// This and the following methods throw the unchecked UnsupportedOperationException, not
		// SQLException, so code that catches only SQLException does not catch it.
		throw new UnsupportedOperationException();
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new UnsupportedOperationException();
	}

	//
	// Not supported.
	//
	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		// Only the two-argument setTime binds a value; this Calendar form throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		// Neither form of setDate binds a value, and setObject rejects java.sql.Date as well.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		// The long-length and no-length stream forms throw; the int-length setAsciiStream and
		// setBinaryStream above are the ones that bind a stream.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setObject(int parameterIndex, Object x, int length, int y) throws SQLException {
		// The setObject forms that take a type or a scale throw; only the one-argument setObject
		// converts a value.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setObject(int parameterIndex, Object x, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException {
		// Character streams cannot be bound in any form.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setClob(int parameterIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setNString(int parameterIndex, String x) throws SQLException {
		// National-character setters throw; setString is the way to bind text.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setNClob(int parameterIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		// XML values cannot be bound either.
		throw new UnsupportedOperationException();
	}
}
