/*
 * Reads one column's value in pieces from a statement, each next() fetching a chunk into one
 * reused buffer and decoding it through the column's type. Iteration starts with a chunk pending
 * and stops once getData returns false; a failure ends iteration and is rethrown unchecked as
 * WrappedSQLException.
 */
package de.pelmetra.jdbcodbc.type;

import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.StatementHandle;
import de.pelmetra.jdbcodbc.WrappedSQLException;
import de.pelmetra.jdbcodbc.jna.SqlTypes;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

public class JdbcOdbcDataIterator<T> implements Iterator<T> {

	private final JdbcOdbcType<T, ?> jdbcOdbcType;
	private final StatementHandle hStmt;
	private final int index;
	private final Pointer dataBuffer;
	private final int bufferLength;
	private final Pointer dataLengthRef;
	private final Consumer<SQLWarning> warningHandler;

	private boolean hasNext;

	public JdbcOdbcDataIterator(JdbcOdbcType<T, ?> jdbcOdbcType, StatementHandle hStmt, int index,
			Pointer dataBuffer, int bufferLength, Pointer dataLengthRef, Consumer<SQLWarning> warningHandler) {
		this.jdbcOdbcType = jdbcOdbcType;
		this.hStmt = hStmt;
		this.index = index;
		this.dataBuffer = dataBuffer;
		this.bufferLength = bufferLength;
		this.dataLengthRef = dataLengthRef;
		this.warningHandler = warningHandler;
		this.hasNext = true;
	}

	@Override
	public boolean hasNext() {
		return hasNext;
	}

	@Override
	public T next() {
		if (hasNext) {
			try {
				hasNext = hStmt.getData(index, jdbcOdbcType.getCType().getTypeCode(),
						dataBuffer, bufferLength, dataLengthRef, warningHandler);
			} catch (SQLException e) {
				hasNext = false;
				throw new WrappedSQLException(e);
			}

			// SQL_NULL_DATA yields null; an unknown total or a length above the buffer is clamped
			// to bufferLength, so only the bytes actually in the buffer are decoded.
			int length = dataLengthRef.getInt(0);
			if (length == SqlTypes.SQL_NULL_DATA)
				return null;
			if (length == SqlTypes.SQL_NO_TOTAL || length > bufferLength)
				length = bufferLength;

			return jdbcOdbcType.read(dataBuffer, length);
		} else {
			// Once getData has returned false or failed, every further call throws.
			throw new NoSuchElementException();
		}
	}

}
