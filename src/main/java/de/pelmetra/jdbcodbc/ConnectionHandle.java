/*
 * Wraps an ODBC connection handle and turns each call into an Odbc32 function, passing the
 * returned code to the inherited handleErrorCode with the caller's warning handler before any
 * result is used. Statements allocated here are tracked in a shared set, so that disconnect can
 * free them all before the connection itself is closed. Attribute and info getters each allocate a
 * fresh native buffer per call and decode it after the code check.
 */
package de.pelmetra.jdbcodbc;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.Odbc32;
import de.pelmetra.jdbcodbc.jna.SqlConst;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

public final class ConnectionHandle extends OdbcHandle {
  /**
   * Synchronized because statements may be added or removed from several threads; LinkedHashSet
   * keeps allocation order, which is the order disconnect frees them in.
   */
  private final Set<StatementHandle> statements = Collections.synchronizedSet(new LinkedHashSet<>());

  public ConnectionHandle(Pointer handle) {
    super(handle);
  }

  @Override
  public short getType() {
    return SqlConst.SQL_HANDLE_DBC;
  }

  @Override
  public String toString() {
    return "Connection " + getPeer();
  }

  /**
   * The new handle is registered only after handleErrorCode returns, so a failed allocation never
   * enters the statements set.
   */
  public StatementHandle allocStmt(Consumer<SQLWarning> warningHandler) throws SQLException {
    final Odbc32.Result<StatementHandle> result = Odbc32.allocStmt(this);
    handleErrorCode(result.errorCode, warningHandler);

    statements.add(result.result);
    return result.result;
  }

  /**
   * Returns null once the driver reports anything other than SQL_NEED_DATA, after appending the
   * driver's completed connection string to validConnectionString when one is given; a non-null
   * return is the driver's list of attributes still required.
   */
  public String browseConnect(
      String dsn,
      StringBuilder validConnectionString,
      Consumer<SQLWarning> warningHandler) throws SQLException {

    final Odbc32.Result<String> result = Odbc32.browseConnect(this, dsn);
    if (result.errorCode != SqlConst.SQL_NEED_DATA) {
      handleErrorCode(result.errorCode, warningHandler);

      if (validConnectionString != null) {
        validConnectionString.append(result.result);
      }

      return null;
    }

    // Driver requesting the connection attributes
    return result.result;
  }

  public void commit(Consumer<SQLWarning> warningHandler) throws SQLException {
    endTran(true, warningHandler);
  }

  /**
   * Package-private so other handles in this package can deregister a statement; returns false if
   * the statement was not tracked, for example when it is dropped twice.
   */
  boolean dropStmt(StatementHandle hStmt) {
    return statements.remove(hStmt);
  }

  public void disconnect(Consumer<SQLWarning> warningHandler) throws SQLException {
    // Iterates over a copy, so the live set can change while statements are being freed without
    // disturbing the loop.
    final Set<StatementHandle> currentStatements = new LinkedHashSet<>(statements);
    for (final StatementHandle hStmt : currentStatements) {
      // Free all statements associated with this connection
      hStmt.freeHandle();
    }

    final short errorCode = Odbc32.disconnect(this);
    handleErrorCode(errorCode, warningHandler);
  }

  public String driverConnect(String connectionString, Consumer<SQLWarning> warningHandler)
      throws SQLException {
    final Odbc32.Result<String> result = Odbc32.driverConnect(this, connectionString);
    handleErrorCode(result.errorCode, warningHandler);
    return result.result;
  }

  public void endTran(boolean commit, Consumer<SQLWarning> warningHandler) throws SQLException {
    final short errorCode = Odbc32.endTran(this, commit);
    handleErrorCode(errorCode, warningHandler);
  }

  public int getConnectAttrNumeric(int attribute, Consumer<SQLWarning> warningHandler)
      throws SQLException {
    // Pointer-sized and zeroed so that any bytes the driver does not write read as zero; only the
    // first four bytes are returned as an int.
    final Memory buffer = new Memory(Native.POINTER_SIZE);
    buffer.clear();

    final short errorCode = Odbc32.getConnectAttr(this, attribute, buffer, 0, null);
    handleErrorCode(errorCode, warningHandler);

    return buffer.getInt(0);
  }

  public String getConnectAttrString(
      int attribute,
      String charSet,
      Consumer<SQLWarning> warningHandler) throws SQLException {
    // Cleared so the text ends with a zero byte when the driver writes fewer than 300 bytes;
    // getString reads up to that first zero.
    final Memory buffer = new Memory(300);
    buffer.clear();

    final short errorCode = Odbc32.getConnectAttr(
        this,
        attribute,
        buffer,
        (int) buffer.size(),
        null);
    handleErrorCode(errorCode, warningHandler);

    return buffer.getString(0, charSet);
  }

  public int getInfoInt(int infoType, Consumer<SQLWarning> warningHandler) throws SQLException {
    // Four bytes, sized to the int read back; unlike the string buffers it is not cleared before
    // the call.
    final Memory buffer = new Memory(Integer.BYTES);

    final short errorCode = Odbc32.getInfo(this, infoType, buffer, (int) buffer.size(), null);
    handleErrorCode(errorCode, warningHandler);

    return buffer.getInt(0);
  }

  public short getInfoShort(int infoType, Consumer<SQLWarning> warningHandler) throws SQLException {
    // Allocates four bytes although only the two-byte short at offset 0 is read back.
    final Memory buffer = new Memory(Short.BYTES * 2L);

    final short errorCode = Odbc32.getInfo(this, infoType, buffer, 0, null);
    handleErrorCode(errorCode, warningHandler);

    return buffer.getShort(0);
  }

  public String getInfoString(int infoType, String charSet, Consumer<SQLWarning> warningHandler)
      throws SQLException {
    // Convenience overload using a 300-byte buffer, the same size as the attribute string reads.
    return getInfoString(infoType, charSet, 300, warningHandler);
  }

  public String getInfoString(
      int infoType,
      String charSet,
      int bufferLength,
      Consumer<SQLWarning> warningHandler) throws SQLException {
    final Memory buffer = new Memory(bufferLength);
    buffer.clear();

    final short errorCode = Odbc32.getInfo(this, infoType, buffer, (int) buffer.size(), null);
    handleErrorCode(errorCode, warningHandler);

    return buffer.getString(0, charSet);
  }

  public String nativeSql(String sqlText, String charSet, Consumer<SQLWarning> warningHandler)
      throws SQLException {

    final Odbc32.Result<String> result = Odbc32.nativeSql(this, sqlText, charSet);
    handleErrorCode(result.errorCode, warningHandler);

    return result.result;
  }

  public void rollback(Consumer<SQLWarning> warningHandler) throws SQLException {
    endTran(false, warningHandler);
  }

  public void setConnectAttr(
      int attribute,
      Pointer valuePointer,
      Consumer<SQLWarning> warningHandler) throws SQLException {
    setConnectAttr(attribute, valuePointer, SqlConst.SQL_IS_POINTER, warningHandler);
  }

  public void setConnectAttr(
      int attribute,
      String value,
      String charSet,
      Consumer<SQLWarning> warningHandler) throws SQLException {

    final byte[] data = Native.toByteArray(value, charSet);

    // One extra byte for the terminating zero; for example "abc" in US-ASCII gives 3 data bytes
    // and a 4-byte buffer with the zero at offset 3.
    final Memory buffer = new Memory(data.length + 1);
    buffer.write(0, data, 0, data.length);
    buffer.setByte(data.length, (byte) 0);

    // Sent as SQL_NTS (-3), so the driver finds the end of the string by the zero byte rather
    // than by a length.
    setConnectAttr(attribute, buffer, SqlConst.SQL_NTS, warningHandler);
  }

  public void setConnectAttr(
      int attribute,
      int value,
      Consumer<SQLWarning> warningHandler) throws SQLException {
    // The int is carried in the pointer value itself, not at an address; toUnsignedLong stops sign
    // extension, so -1 becomes 4294967295 instead of all 64 bits set.
    setConnectAttr(attribute, new Pointer(Integer.toUnsignedLong(value)), SqlConst.SQL_IS_INTEGER, warningHandler);
  }

  public void setConnectAttr(
      int attribute,
      long value,
      Consumer<SQLWarning> warningHandler) throws SQLException {
    // The long passes through unchanged, so negative values keep their sign extension, unlike the
    // int overload.
    setConnectAttr(attribute, new Pointer(value), SqlConst.SQL_IS_INTEGER, warningHandler);
  }

  /**
   * Every public setConnectAttr overload ends here, differing only in how the value pointer and
   * its length indicator are built.
   */
  protected void setConnectAttr(
      int attribute,
      Pointer valuePointer,
      int strLen,
      Consumer<SQLWarning> warningHandler) throws SQLException {
    final short errorCode = Odbc32.setConnectAttr(this, attribute, valuePointer, strLen);
    handleErrorCode(errorCode, warningHandler);
  }
}
