package de.pelmetra.jdbcodbc;

import com.sun.jna.Pointer;

/**
 * Wraps an ODBC descriptor handle, adding only its handle type and label.
 */
public final class DescriptorHandle extends OdbcHandle {

  public DescriptorHandle(Pointer handle) {
    super(handle);
  }

  @Override
  public short getType() {
    // SQL_HANDLE_DESC
    return 4;
  }

  @Override
  public String toString() {
    return "Descriptor " + getPeer();
  }
}
