package de.pelmetra.jdbcodbc;

import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.Odbc32;
import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.SqlTypes;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A base ODBC handle.
 */
public abstract class OdbcHandle {

	/**
	 * The handle.
	 */
	private final Pointer handle;

	/**
	 * Constructor.
	 * 
	 * @param handle
	 *          The JNA handle.
	 */
	protected OdbcHandle(final Pointer handle) {
		// A null pointer is rejected, so getHandle never returns null.
		if (handle == null)
			throw new IllegalArgumentException();
		this.handle = handle;
	}

	/**
	 * Gets the JNA handle.
	 * 
	 * @return The pointer.
	 */
	public final Pointer getHandle() {
		return handle;
	}

	/**
	 * Returns the handle as numeric value.
	 * 
	 * @return The pointer.
	 */
	public final long getPeer() {
		return Pointer.nativeValue(handle);
	}

	/**
	 * The handle type.
	 *
	 * @return The handle type.
	 */
	public abstract short getType();

	/**
	 * Frees this handle.
	 * 
	 * @throws SQLException
	 *           If SQLFreeHandle returns an error code.
	 */
	public void freeHandle() throws SQLException {
		// The error code is checked with no warning handler, so SUCCESS_WITH_INFO diagnostics are
		// built but only returned through handleErrorCode.
		final short errorCode = Odbc32.freeHandle(this);
		handleErrorCode(errorCode);
	}

	/**
	 * Handles an error code. Triggered warnings are sent to a warning hander. A
	 * SQLException is thrown on error.
	 * 
	 * @param errorCode
	 *          The error code (e.g. from {@link Odbc32#freeHandle(OdbcHandle)}.
	 * @param warningHandler
	 *          A handler for triggered warning.
	 * @return An exception if there was a warning. Otherwise null.
	 * @throws SQLException
	 *           If the error code indicates an error.
	 */
	public final SQLWarning handleErrorCode(final short errorCode, final Consumer<SQLWarning> warningHandler) throws SQLException {
		// The warning is both passed to the handler and returned, so callers must not also add the
		// returned one to the same chain.
		SQLWarning warning = handleErrorCode(errorCode);
		if (warning != null && warningHandler != null) {
			warningHandler.accept(warning);
		}
		return warning;
	}

	/**
	 * Handles an error code. A SQLException is thrown on error.
	 * 
	 * @param errorCode
	 *          The error code (e.g. from {@link Odbc32#freeHandle(OdbcHandle)}.
	 * @return An exception if there was a warning. Otherwise null;
	 * @throws SQLException
	 *           If the error code indicates an error.
	 */
	public final SQLWarning handleErrorCode(final short errorCode) throws SQLException {
		switch (errorCode) {
		case SqlConst.SQL_SUCCESS:
			return null;
		case SqlConst.SQL_SUCCESS_WITH_INFO:
			return getWarnings();
		case SqlConst.SQL_NO_DATA:
			// SQL_NO_DATA is thrown as an error here. A caller for which no data is a normal
			// outcome has to test for 100 before calling this.
			throw new SQLException("No data found: " + this);
		case SqlConst.SQL_INVALID_HANDLE:
			throw new SQLException("Invalid Handle: " + this);
		// The diagnostic records form the exception chain. With no records, the code falls into
		// the generic S1000 error.
		case SqlConst.SQL_ERROR: // without diagnostics it falls through to the general error
			final SQLException exception = createException();
			if (exception != null) {
				throw exception;
			}
		default:
			throw new SQLException("General error: " + errorCode + ": " + this, "S1000");
		}
	}

	/**
	 * Creates SQLWarnings from the diagnostic records. Does NOT close the
	 * records. The warnings are NOT sent to the connection!
	 * 
	 * @return The first SQLWarning of the chain, or null if there were no
	 *         warnings.
	 */
	public final SQLWarning getWarnings() {
		return getExceptions(this::getWarning);
	}

	/**
	 * Creates SQLExceptions from the diagnostic records. Does NOT close the
	 * records. The warnings are NOT sent to the connection!
	 * 
	 * @return The first SQLException of the chain, or null if there were no
	 *         warnings.
	 */
	public final SQLException createException() {
		return getExceptions(this::getException);
	}

	/**
	 * Produces a warning/exception chain.
	 * 
	 * @param excCreator
	 *          A conversion function from DiagRec to a suitable exception/warning
	 *          type.
	 * @return The first Exception of the chain, or null when there are none.
	 */
	private <E extends SQLException> E getExceptions(Function<SqlTypes.DiagRec, E> excCreator) {
		// Diagnostic records are 1-based. They are read in order until getDiagRec returns null,
		// and each is linked after the previous one.
		short recNum = 1;
		E exception = getException(recNum, excCreator);
		if (exception != null) {
			E lastException = exception;
			E nextException;
			while ((nextException = getException(++recNum, excCreator)) != null) {
				lastException.setNextException(nextException);
				lastException = nextException;
			}
			return exception;
		} else {
			return exception;
		}
	}

	/**
	 * Produces an exception or warning of a diagnostic record.
	 * 
	 * @param recNum
	 *          The diagnostic record number (1-based!).
	 * @param excCreator
	 *          A conversion function from DiagRec to the exception/warning type.
	 * @return The exception or warning, or null if none could be retrieved.
	 */
	private <E extends SQLException> E getException(short recNum, Function<SqlTypes.DiagRec, E> excCreator) {
		final SqlTypes.DiagRec diagRec = Odbc32.getDiagRec(this, recNum);
		return (diagRec != null) ? excCreator.apply(diagRec) : null;
	}

	/**
	 * Converts a DiagRec to a SQLException.
	 * 
	 * @param diagRec
	 *          The DiagRec.
	 * @return The SQLException.
	 */
	private SQLException getException(SqlTypes.DiagRec diagRec) {
		return new SQLException(diagRec.messageText, diagRec.sqlState, diagRec.errorCode);
	}

	/**
	 * Converts a DiagRec to a SQLWarning.
	 * 
	 * @param diagRec
	 *          The DiagRec.
	 * @return The SQLWarning.
	 */
	private SQLWarning getWarning(SqlTypes.DiagRec diagRec) {
		return new SQLWarning(diagRec.messageText, diagRec.sqlState, diagRec.errorCode);
	}

	@Override
	public int hashCode() {
		return Objects.hash(handle);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison: handles of different subclasses never compare equal, even when
		// they wrap the same pointer.
		if (getClass() != obj.getClass())
			return false;
		OdbcHandle other = (OdbcHandle) obj;
		return Objects.equals(handle, other.handle);
	}

	/**
	 * Tells whether a handle is null or not.
	 * 
	 * @param handle
	 *          The handle to examine.
	 * @return True if and only if the handle is null or points to null.
	 */
	public static boolean isNull(OdbcHandle handle) {
		// A null handle reference counts as null, because getPeer maps it to 0.
		if (getPeer(handle) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a handle's peer as long value. Works also for null.
	 * 
	 * @param handle
	 *          The handle.
	 * @return The long value of the handle's peer; zero if the handle is null or
	 *         points to null.
	 */
	public static long getPeer(OdbcHandle handle) {
		return (handle != null) ? handle.getPeer() : 0;
	}
}
