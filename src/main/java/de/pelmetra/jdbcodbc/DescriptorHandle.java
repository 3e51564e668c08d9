package de.pelmetra.jdbcodbc;

import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.SqlConst;

/**
 * Wraps an ODBC descriptor handle, reporting SQL_HANDLE_DESC as its type and otherwise relying on
 * inherited OdbcHandle behaviour.
 */
public final class DescriptorHandle extends OdbcHandle {

  public DescriptorHandle(Pointer handle) {
    super(handle);
  }

  @Override
  public short getType() {
    return SqlConst.SQL_HANDLE_DESC;
  }

  @Override
  public String toString() {
    return "Descriptor " + getPeer();
  }
}
