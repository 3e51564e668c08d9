package de.pelmetra.jdbcodbc;

/**
 * Möglichkeiten um Streams über die JDBC-ODBC-Bridge einzulesen.
 */
public enum StreamType {
	/** {@link java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream)} */
	ASCII,

	/** {@link java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader)} */
	CHARACTER,

	/** {@link java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream)} */
	BINARY,

	/** {@link java.sql.PreparedStatement#setUnicodeStream(int, java.io.InputStream, int)} */
	UNICODE
}
