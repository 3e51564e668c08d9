/*
 * Immutable holder that pairs a JdbcOdbcType with a value and an optional InputStream, so one
 * object carries all three together; each getter returns the constructor argument unchanged.
 */
package de.pelmetra.jdbcodbc;

import de.pelmetra.jdbcodbc.type.JdbcOdbcType;

import java.io.InputStream;

public final class BoundData {
  private final JdbcOdbcType<?, ?> jdbcOdbcType;
  private final Object value;
  private final InputStream inputStream;

  public BoundData(JdbcOdbcType<?, ?> jdbcOdbcType, Object value, InputStream inputStream) {
    this.jdbcOdbcType = jdbcOdbcType;
    this.value = value;
    this.inputStream = inputStream;
  }

  public JdbcOdbcType<?, ?> getJdbcOdbcType() {
    return jdbcOdbcType;
  }

  public Object getValue() {
    return value;
  }

  public InputStream getInputStream() {
    return inputStream;
  }
}
