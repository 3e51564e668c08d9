/*
 * Implements a JDBC Connection on top of an ODBC connection handle that the driver allocates. The
 * constructor builds an ODBC connection string from the sub-name and the properties, connects, and
 * then tells the optional life cycle handler. Every ODBC call passes addWarning, so driver
 * warnings collect in one chain that getWarnings reads. Statements created here are kept in a
 * synchronized set, and close closes them, rolls back an open transaction, disconnects and marks
 * the connection closed. Helpers map JDBC result set types, concurrency and SQL types to ODBC
 * values and choose a data access type per JDBC type, while several optional JDBC features throw
 * UnsupportedOperationException.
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
import de.pelmetra.jdbcodbc.type.NStringJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.RealJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.ShortJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.StringJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.TimeJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.TimestampJdbcOdbcType;

import java.nio.charset.Charset;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * The JDBC Connection over an ODBC connection handle.
 */
public class JdbcOdbcConnection implements Connection {

	/**
	 * Callback for opening and closing connections.
	 */
	public interface LifeCycleHandler {

		/**
		 * Called at the end of the constructor, only after the driver connect succeeded, and never
		 * when connecting throws.
		 */
		void opened(JdbcOdbcConnection connection);

		/**
		 * Called from close after the handle is disconnected, even when the rollback before it
		 * threw, and only once, because close runs its body only while not closed.
		 */
		void closed(JdbcOdbcConnection connection);
	}

	/**
	 * The driver.
	 */
	private final JdbcOdbcDriver driver;

	/**
	 * The life cycle handler, may be null.
	 */
	private final LifeCycleHandler lifeCycleHandler;

	/**
	 * The connection handle.
	 */
	private final ConnectionHandle hDbc;

	/**
	 * The URL.
	 */
	private final String url;

	/**
	 * Charset for SQL text and CHAR data.
	 */
	private final String charSet;

	/**
	 * The open statements.
	 */
	private final Set<JdbcOdbcStatement> statements = Collections.synchronizedSet(new LinkedHashSet<>());

	/**
	 * Whether this connection is closed.
	 */
	private boolean closed;

	/**
	 * The warning.
	 */
	private SQLWarning warning;

	/**
	 * SQL_SCROLL_OPTIONS of the driver, -1 until read.
	 */
	private int scrollOptions = -1;

	/**
	 * Constructs a connection.
	 * 
	 * @param driver
	 *          The driver.
	 * @param lifeCycleHandler
	 *          The life cycle handler or null.
	 * @param url
	 *          The URL.
	 * @param subName
	 *          The part of the URL after "jdbc:odbc:": a data source name or a connection string.
	 * @param info
	 *          Further connection attributes.
	 * @param timeOut
	 *          Login timeout in seconds, &lt;= 0 for none.
	 * @throws SQLException
	 *           If connecting fails.
	 */
	public JdbcOdbcConnection(JdbcOdbcDriver driver, LifeCycleHandler lifeCycleHandler, String url, String subName,
			Properties info, int timeOut) throws SQLException {
		this.driver = driver;
		this.lifeCycleHandler = lifeCycleHandler;
		this.url = url;
		// A null info counts as no properties, so the loop below appends nothing to the sub-name.
		final Properties props = info != null ? info : new Properties();
		final String cs = props.getProperty("charSet");
		// Without a charSet property the JVM default charset is used. The property stays in props,
		// so it is also passed to the driver in the connection string.
		this.charSet = cs != null ? cs : Charset.defaultCharset().name();
		// The handle is allocated before the try so that any failure during setup or connect
		// releases it through closeConnection.
		this.hDbc = driver.allocConnect();
		try {
			// A timeout of zero or less leaves the driver's own login timeout unchanged.
			if (timeOut > 0) {
				hDbc.setConnectAttr(SqlConst.SQL_ATTR_LOGIN_TIMEOUT, timeOut, this::addWarning);
			}
			// A sub-name containing '=' is taken as a complete connection string, and anything
			// else as a data source name. For example, Scores becomes DSN=Scores, while
			// DSN=Scores;UID=a stays as it is.
			final StringBuilder connectionString = new StringBuilder(subName.contains("=") ? subName : "DSN=" + subName);
			// Each property is appended as ;name=value in the unspecified order of
			// stringPropertyNames. The JDBC names user and password, in any case, become the ODBC
			// keys UID and PWD.
			for (String name : props.stringPropertyNames()) {
				final String value = props.getProperty(name);
				if (name.equalsIgnoreCase("user")) {
					name = "UID";
				} else if (name.equalsIgnoreCase("password")) {
					name = "PWD";
				}
				// quoteValue keeps a ';' inside a value from splitting the string. For example,
				// password a;b is appended as ;PWD={a;b}.
				connectionString.append(';').append(name).append('=').append(quoteValue(value));
			}
			hDbc.driverConnect(connectionString.toString(), this::addWarning);
		} catch (SQLException e) {
			// On failure the handle is released and the exception rethrown, so the handler is not
			// told and no half-open connection is left.
			driver.closeConnection(hDbc);
			throw e;
		}
		if (lifeCycleHandler != null) {
			lifeCycleHandler.opened(this);
		}
	}

	/**
	 * A value holding ';', '{' or '}' is braced, with '}' doubled, as ODBC connection strings need.
	 */
	static String quoteValue(final String value) {
		// For example, a}b;c becomes {a}}b;c}, while abc is returned unchanged. An opening brace
		// is kept as it is inside the braces.
		final boolean quote = value.indexOf(';') >= 0 || value.indexOf('{') >= 0 || value.indexOf('}') >= 0;
		return quote ? "{" + value.replace("}", "}}") + "}" : value;
	}

	/**
	 * Throws a SQLException if the connection is already closed.
	 * 
	 * @throws SQLException
	 *           If it is closed.
	 */
	private void checkOpen() throws SQLException {
		// Statement creation, transactions, attributes and warning access call this first.
		// isClosed, isValid and close do not.
		if (closed) {
			throw new SQLException("Connection is closed");
		}
	}

	/**
	 * Returns the charset for SQL text and CHAR data.
	 * 
	 * @return The charset name.
	 */
	public String getCharSet() {
		return charSet;
	}

	/**
	 * Adds a SQLWarning to the warning chain.
	 * 
	 * @param warning
	 *          The warning to add.
	 */
	public void addWarning(final SQLWarning warning) {
		// The first warning becomes the head of the chain, and later ones go to the head's
		// setNextWarning, which appends them at the end of the chain. Warnings raised by the
		// constructor's connect already land here.
		if (this.warning == null) {
			this.warning = warning;
		} else {
			this.warning.setNextWarning(warning);
		}
	}

	/**
	 * Removes a closed statement from the open statements.
	 * 
	 * @param statement
	 *          The statement.
	 */
	void deregisterStatement(JdbcOdbcStatement statement) {
		// Removes the statement so that close does not close it again, and removing one not in the
		// set has no effect.
		statements.remove(statement);
	}

	private int getScrollOptions() throws SQLException {
		// -1 marks the value as not yet read, so the driver is asked once and the bit mask is
		// cached for the life of the connection.
		if (scrollOptions == -1) {
			scrollOptions = hDbc.getInfoInt(SqlConst.SQL_SCROLL_OPTIONS, this::addWarning);
		}
		return scrollOptions;
	}

	/**
	 * Maps a JDBC result set type to an ODBC cursor type.
	 * 
	 * @param jdbcResultSetType
	 *          The JDBC result set type.
	 * @return The ODBC cursor type, or -1 if the driver has none for it.
	 * @throws SQLException
	 *           If the driver cannot be asked.
	 */
	public int getCursorType(int jdbcResultSetType) throws SQLException {
		// The options are read before the switch, so a failing info call throws even for
		// forward-only.
		final int options = getScrollOptions();
		switch (jdbcResultSetType) {
		case ResultSet.TYPE_FORWARD_ONLY:
			return SqlConst.SQL_CURSOR_FORWARD_ONLY;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			// Scroll-insensitive needs a static cursor, and without SQL_SO_STATIC in the mask the
			// result is -1.
			return (options & SqlConst.SQL_SO_STATIC) != 0 ? SqlConst.SQL_CURSOR_STATIC : -1;
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			// Scroll-sensitive prefers a keyset-driven cursor and takes a dynamic one only when
			// keyset is not offered. A mask with only the dynamic bit gives SQL_CURSOR_DYNAMIC.
			if ((options & SqlConst.SQL_SO_KEYSET_DRIVEN) != 0) {
				return SqlConst.SQL_CURSOR_KEYSET_DRIVEN;
			}
			return (options & SqlConst.SQL_SO_DYNAMIC) != 0 ? SqlConst.SQL_CURSOR_DYNAMIC : -1;
		// Unknown JDBC result set types also yield -1 rather than an exception.
		default:
			return -1;
		}
	}

	/**
	 * Returns the cursor type to use when the requested one is not available.
	 * 
	 * @return static (3), keyset (1), forward only (0) or -1.
	 * @throws SQLException
	 *           If the driver cannot be asked.
	 */
	public int getPreferredCursorType() throws SQLException {
		// Tries static, then keyset, then forward-only, and returns the first the driver offers. A
		// mask with the keyset and forward-only bits gives keyset, and a dynamic cursor is never
		// chosen here.
		final int options = getScrollOptions();
		if ((options & SqlConst.SQL_SO_STATIC) != 0) {
			return SqlConst.SQL_CURSOR_STATIC;
		}
		if ((options & SqlConst.SQL_SO_KEYSET_DRIVEN) != 0) {
			return SqlConst.SQL_CURSOR_KEYSET_DRIVEN;
		}
		if ((options & SqlConst.SQL_SO_FORWARD_ONLY) != 0) {
			return SqlConst.SQL_CURSOR_FORWARD_ONLY;
		}
		return -1;
	}

	/**
	 * Maps a JDBC concurrency to an ODBC concurrency.
	 * 
	 * @param jdbcConcurrency
	 *          The JDBC concurrency.
	 * @return SQL_CONCUR_READ_ONLY (1) or SQL_CONCUR_LOCK (2).
	 */
	public int getOdbcConcurrency(int jdbcConcurrency) {
		// Only CONCUR_UPDATABLE maps to locking, and any other value, including invalid ones, maps
		// to read-only.
		return jdbcConcurrency == ResultSet.CONCUR_UPDATABLE ? SqlConst.SQL_CONCUR_LOCK : SqlConst.SQL_CONCUR_READ_ONLY;
	}

	/**
	 * Maps an ODBC SQL type to a JDBC type.
	 * 
	 * @param odbcSqlType
	 *          The ODBC SQL type.
	 * @return The java.sql.Types code.
	 */
	public int getJdbcType(int odbcSqlType) {
		// The listed codes are returned unchanged because ODBC and java.sql.Types use the same
		// value for them.
		switch (odbcSqlType) {
		case 1:
		case 12:
		case -1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case -5:
		case -6:
		case -7:
		case -2:
		case -3:
		case -4:
			return odbcSqlType;
		// Two ODBC codes each map to DATE, TIME and TIMESTAMP.
		case 9:
		case 91:
			return Types.DATE;
		case 10:
		case 92:
			return Types.TIME;
		case 11:
		case 93:
			return Types.TIMESTAMP;
		case -8:
			return Types.NCHAR;
		case -9:
			return Types.NVARCHAR;
		case -10:
			return Types.LONGNVARCHAR;
		case -11:
			// SQL_GUID
			return Types.CHAR;
		// Any other code becomes Types.OTHER, which getType then rejects with a SQLException.
		default:
			return Types.OTHER;
		}
	}

	/**
	 * Returns the data access type for a JDBC type.
	 * 
	 * @param jdbcType
	 *          The java.sql.Types code.
	 * @return The type.
	 * @throws SQLException
	 *           If the type is not supported.
	 */
	public JdbcOdbcType<?, ?> getType(int jdbcType) throws SQLException {
		// A new type object is created on each call. Only CHAR, VARCHAR and LONGVARCHAR receive
		// the connection charset, and the national character types do not take one.
		switch (jdbcType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			return new StringJdbcOdbcType(jdbcType, getCharSet());
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
			return new NStringJdbcOdbcType(jdbcType);
		case Types.BIT:
		case Types.BOOLEAN:
			return new BooleanJdbcOdbcType(jdbcType);
		case Types.TINYINT:
			return new ByteJdbcOdbcType();
		case Types.SMALLINT:
			return new ShortJdbcOdbcType();
		case Types.INTEGER:
			return new IntJdbcOdbcType();
		case Types.BIGINT:
			return new LongJdbcOdbcType();
		case Types.REAL:
			return new RealJdbcOdbcType();
		case Types.FLOAT:
		case Types.DOUBLE:
			return new DoubleJdbcOdbcType(jdbcType);
		case Types.NUMERIC:
		case Types.DECIMAL:
			return new BigDecimalJdbcOdbcType(jdbcType);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return new BytesJdbcOdbcType(jdbcType);
		case Types.TIME:
			return new TimeJdbcOdbcType();
		// DATE shares the timestamp type, while TIME has its own.
		case Types.DATE:
		case Types.TIMESTAMP:
			return new TimestampJdbcOdbcType();
		default:
			throw new SQLException("Type not supported: " + jdbcType);
		}
	}

	@Override
	public Statement createStatement() throws SQLException {
		// Defaults to forward-only and read-only, the same as the one-argument prepareStatement.
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		checkOpen();
		// The ODBC statement handle is allocated on this connection's handle and handed to the
		// statement together with the connection.
		final JdbcOdbcStatement statement = new JdbcOdbcStatement(this, hDbc, hDbc.allocStmt(this::addWarning),
				resultSetType, resultSetConcurrency);
		// Registered so that close can close it, and deregisterStatement removes it again.
		statements.add(statement);
		return statement;
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		checkOpen();
		final JdbcOdbcPreparedStatement statement = new JdbcOdbcPreparedStatement(this, hDbc,
				hDbc.allocStmt(this::addWarning), sql, resultSetType, resultSetConcurrency);
		statements.add(statement);
		return statement;
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		checkOpen();
		// The SQL text is converted with the connection charset.
		return hDbc.nativeSql(sql, getCharSet(), this::addWarning);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		checkOpen();
		hDbc.setConnectAttr(SqlConst.SQL_ATTR_AUTOCOMMIT, autoCommit ? SqlConst.SQL_AUTOCOMMIT_ON : SqlConst.SQL_AUTOCOMMIT_OFF, this::addWarning);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		checkOpen();
		// Any value other than SQL_AUTOCOMMIT_OFF is reported as autocommit on.
		return hDbc.getConnectAttrNumeric(SqlConst.SQL_ATTR_AUTOCOMMIT, this::addWarning) != SqlConst.SQL_AUTOCOMMIT_OFF;
	}

	@Override
	public void commit() throws SQLException {
		checkOpen();
		hDbc.commit(this::addWarning);
	}

	@Override
	public void rollback() throws SQLException {
		checkOpen();
		hDbc.rollback(this::addWarning);
	}

	@Override
	public synchronized void close() throws SQLException {
		// The method is synchronized and checks the flag, so a second or concurrent call finds the
		// connection closed and does nothing.
		if (!closed) {
			final List<JdbcOdbcStatement> open;
			// The copy is taken under the set's lock because iterating a synchronized set needs
			// it, and a statement's close can remove itself from the set through
			// deregisterStatement.
			synchronized (statements) {
				open = new ArrayList<>(statements);
			}
			for (final JdbcOdbcStatement statement : open) {
				// If a statement's close throws, the loop ends there and the connection stays
				// open, because the try below is not reached.
				statement.close();
			}
			// An open transaction is rolled back; ODBC refuses to disconnect while one is active.
			try {
				if (!getAutoCommit()) {
					hDbc.rollback(this::addWarning);
				}
			} finally {
				// Runs even when reading autocommit or the rollback throws. That exception
				// propagates only after the handle is disconnected, the flag is set and the
				// handler is told.
				driver.disconnect(hDbc);
				closed = true;
				if (lifeCycleHandler != null) {
					lifeCycleHandler.closed(this);
				}
			}
		}
	}

	@Override
	public boolean isClosed() throws SQLException {
		// Reports only the local flag without asking the driver.
		return closed;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		// Warnings can be read or cleared only while the connection is open.
		checkOpen();
		return warning;
	}

	@Override
	public void clearWarnings() throws SQLException {
		checkOpen();
		// Dropping the head discards the whole chain.
		warning = null;
	}

	@Override
	public String toString() {
		return url;
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		// Metadata, catalog, isolation level, callable statements and type maps are not offered,
		// and these calls throw UnsupportedOperationException, not SQLException.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		checkOpen();
		hDbc.setConnectAttr(SqlConst.SQL_ATTR_ACCESS_MODE, readOnly ? SqlConst.SQL_MODE_READ_ONLY : SqlConst.SQL_MODE_READ_WRITE, this::addWarning);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		checkOpen();
		// Only the exact read-only mode counts as read-only, and any other value reads as
		// read-write.
		return hDbc.getConnectAttrNumeric(SqlConst.SQL_ATTR_ACCESS_MODE, this::addWarning) == SqlConst.SQL_MODE_READ_ONLY;
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getCatalog() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		throw new UnsupportedOperationException();
	}

	//
	// JDBC 3
	//
	@Override
	public void setHoldability(int holdability) throws SQLException {
		// Holdability, savepoints and the statement variants with holdability, generated keys or
		// column lists are not offered either.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getHoldability() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		throw new UnsupportedOperationException();
	}

	//
	// New methods in JDBC 4.
	//
	@Override
	public Clob createClob() throws SQLException {
		// The JDBC 4 object factories, schemas, abort and network timeouts are likewise not
		// offered.
		throw new UnsupportedOperationException();
	}

	@Override
	public Blob createBlob() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public NClob createNClob() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		// Only the local closed flag is checked, so the timeout is ignored and the driver is not
		// asked.
		return !closed;
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		throw new SQLClientInfoException();
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		throw new SQLClientInfoException();
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		// No client info is kept. A name always gives null, and the full set is a new empty
		// Properties on each call.
		return null;
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return new Properties();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getSchema() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}
}
