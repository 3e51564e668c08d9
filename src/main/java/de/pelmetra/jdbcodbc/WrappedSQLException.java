package de.pelmetra.jdbcodbc;

import java.sql.SQLException;

/**
 * Runtime-Ausnahme für SQLExceptions, die bei der Verwendung von Lambdas und Streams nicht geworfen werden können.
 */
public class WrappedSQLException extends RuntimeException {

	private static final long serialVersionUID = 3680258674477649678L;

	/**
	 * The only constructor takes an SQLException, and a cause can be set only once, so the cast in
	 * getCause holds.
	 */
	public WrappedSQLException(SQLException cause) {
		super(cause);
	}

	@Override
	public synchronized SQLException getCause() {
		return (SQLException) super.getCause();
	}
}
