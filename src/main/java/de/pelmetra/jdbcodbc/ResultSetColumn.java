/*
 * Declares the per-column contract a result set works through: values are read and written by row
 * number within a row set, long values can be streamed, and row updates can be staged, cancelled
 * or committed, with each column reporting its index and JDBC type.
 */
package de.pelmetra.jdbcodbc;

import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

public interface ResultSetColumn {

	boolean isLongColumn();

	void setRowSet(int rowSetSize) throws SQLException;

	Object getObject(int rowNum) throws SQLException;

	void setObject(int rowNum, Object value) throws SQLException;

	void putData() throws SQLException;

	Reader getCharacterStream(int rowNum) throws SQLException;

	InputStream getBinaryStream(int rowNum) throws SQLException;

	InputStream getAsciiStream(int rowNum) throws SQLException;

	InputStream getUnicodeStream(int rowNum) throws SQLException;

	void prepareRowUpdate(int rowNum) throws SQLException;

	void cancelRowUpdate(int rowNum) throws SQLException;

	void rowUpdated(int rowNum) throws SQLException;

	void prepareFetch();

	void clearRow(int rowNum) throws SQLException;

	int getIndex();

	int getJdbcType();
}
