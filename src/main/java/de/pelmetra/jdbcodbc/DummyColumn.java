/*
 * Placeholder ResultSetColumn that keeps only its index and type. getObject and every stream
 * getter return null, setObject always throws a message-less SQLException, and the row, fetch and
 * update hooks do nothing. It never reports a long column, so callers treat it as an ordinary
 * fixed-size column that holds no data; getJdbcType is the only method that reads the stored type.
 */
package de.pelmetra.jdbcodbc;

import de.pelmetra.jdbcodbc.type.JdbcOdbcType;

import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

public class DummyColumn implements ResultSetColumn {
  private final int index;
  private final JdbcOdbcType<?, ?> jdbcOdbcType;

  public DummyColumn(int index, JdbcOdbcType<?, ?> jdbcOdbcType) {
    this.index = index;
    this.jdbcOdbcType = jdbcOdbcType;
  }

  @Override public boolean isLongColumn() {
    return false;
  }

  @Override public void setRowSet(int rowSetSize) throws SQLException {

  }

  @Override public Object getObject(int row) throws SQLException {
    return null;
  }

  @Override public void setObject(int row, Object value) throws SQLException {
    // Writing is refused outright rather than ignored, so an update aimed at this column fails
    // instead of being silently dropped.
    throw new SQLException();
  }

  @Override public void putData() throws SQLException {

  }

  @Override public Reader getCharacterStream(int row) throws SQLException {
    return null;
  }

  @Override public InputStream getBinaryStream(int row) throws SQLException {
    return null;
  }

  @Override public InputStream getAsciiStream(int row) throws SQLException {
    return null;
  }

  @Override public InputStream getUnicodeStream(int row) throws SQLException {
    return null;
  }

  @Override public void prepareRowUpdate(int row) throws SQLException {

  }

  @Override public void cancelRowUpdate(int row) throws SQLException {

  }

  @Override public void rowUpdated(int row) throws SQLException {

  }

  @Override public void prepareFetch() {

  }

  @Override public void clearRow(int row) throws SQLException {

  }

  @Override public int getIndex() {
    return index;
  }

  @Override public int getJdbcType() {
    return jdbcOdbcType.getJdbcType();
  }
}
