/*
 * Wraps the ODBC environment handle, the root from which connections are allocated. Creation
 * requests ODBC 3 behaviour straight away, as ODBC requires that version to be set before any
 * connection is allocated from the environment. Other methods map attribute access and
 * environment-wide transaction end onto Odbc32 calls and check each return code through the
 * inherited handleErrorCode.
 */
package de.pelmetra.jdbcodbc;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.Odbc32;
import de.pelmetra.jdbcodbc.jna.SqlConst;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.function.Consumer;

public final class EnvironmentHandle extends OdbcHandle {

  public EnvironmentHandle(Pointer handle) {
    super(handle);
  }

  public static EnvironmentHandle create() throws SQLException {
    final Odbc32.Result<EnvironmentHandle> result = Odbc32.allocEnv();
    // A code other than SQL_SUCCESS or SQL_SUCCESS_WITH_INFO is fatal; with no handle there are no
    // diagnostics to read, so only a generic message can be given.
    if (result.errorCode != SqlConst.SQL_SUCCESS && result.errorCode != SqlConst.SQL_SUCCESS_WITH_INFO) {
      if (result.result == null) {
        throw new SQLException("Cannot alloc environment");
      }
      else {
        throw result.result.createException();
      }
    }

    // Warnings from setting the version are passed to a null handler, since create has no
    // caller-supplied handler.
    result.result.setEnvAttr(SqlConst.SQL_ATTR_ODBC_VERSION, SqlConst.SQL_OV_ODBC3, null);
    return result.result;
  }

  @Override
  public short getType() {
    return SqlConst.SQL_HANDLE_ENV;
  }

  @Override
  public String toString() {
    return "Environment " + getPeer();
  }

  public ConnectionHandle allocConnect() throws SQLException {
    final Odbc32.Result<ConnectionHandle> result = Odbc32.allocConnect(this);
    // Uses the overload without a warning handler, so warnings from allocation are not passed to
    // the caller.
    handleErrorCode(result.errorCode);

    return result.result;
  }

  public void commit(Consumer<SQLWarning> warningHandler) throws SQLException {
    endTran(true, warningHandler);
  }

  public void rollback(Consumer<SQLWarning> warningHandler) throws SQLException {
    endTran(false, warningHandler);
  }

  /**
   * Ending a transaction on the environment handle applies to every connection allocated from it,
   * unlike ConnectionHandle.endTran.
   */
  public void endTran(boolean commit, Consumer<SQLWarning> warningHandler) throws SQLException {
    final short errorCode = Odbc32.endTran(this, commit);
    handleErrorCode(errorCode, warningHandler);
  }

  public int getEnvAttrNumeric(int attribute, Consumer<SQLWarning> warningHandler) throws SQLException {
    // Zeroed pointer-sized buffer read back as a four-byte int, the same scheme as
    // ConnectionHandle.getConnectAttrNumeric.
    final Memory buffer = new Memory(Native.POINTER_SIZE);
    buffer.clear();

    final short errorCode = Odbc32.getEnvAttr(this, attribute, buffer, 0, null);
    handleErrorCode(errorCode, warningHandler);

    return buffer.getInt(0);
  }

  public String getEnvAttrString(
      int attribute,
      String charSet,
      Consumer<SQLWarning> warningHandler) throws SQLException {

    final Memory buffer = new Memory(300);
    buffer.clear();

    final short errorCode = Odbc32.getEnvAttr(this, attribute, buffer, (int) buffer.size(), null);
    handleErrorCode(errorCode, warningHandler);

    return buffer.getString(0, charSet);
  }

  public void setEnvAttr(
      int attribute,
      Pointer valuePointer,
      Consumer<SQLWarning> warningHandler) throws SQLException {
    setEnvAttr(attribute, valuePointer, SqlConst.SQL_IS_POINTER, warningHandler);
  }

  public void setEnvAttr(
      int attribute,
      int value,
      Consumer<SQLWarning> warningHandler) throws SQLException {
    // toUnsignedLong keeps a negative int from being sign-extended, so -1 is passed as 4294967295.
    setEnvAttr(attribute, new Pointer(Integer.toUnsignedLong(value)), SqlConst.SQL_IS_INTEGER, warningHandler);
  }

  /**
   * Both public setEnvAttr overloads funnel into this call, supplying SQL_IS_POINTER or
   * SQL_IS_INTEGER as the length indicator.
   */
  protected void setEnvAttr(
      int attribute,
      Pointer valuePointer,
      int strLen,
      Consumer<SQLWarning> warningHandler) throws SQLException {
    final short errorCode = Odbc32.setEnvAttr(this, attribute, valuePointer, strLen);
    handleErrorCode(errorCode, warningHandler);
  }
}
