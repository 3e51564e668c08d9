/*
 * Exposes the native ODBC driver manager, loaded through JNA, as static Java methods. Each method
 * converts Java strings, handles and lengths into native arguments and returns the raw ODBC return
 * code. Methods that also produce a value pair it with that code in a Result. Handles are built
 * parent to child: allocEnv, then allocConnect with the environment, then allocStmt with the
 * connection, all through allocHandle. Only allocEnv calls initODBC; every other method reads the
 * shared ODBC field directly, so allocEnv must run first. Diagnostics for any handle are read with
 * getDiagRec.
 */
package de.pelmetra.jdbcodbc.jna;

import com.sun.jna.Function;
import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import de.pelmetra.jdbcodbc.ConnectionHandle;
import de.pelmetra.jdbcodbc.EnvironmentHandle;
import de.pelmetra.jdbcodbc.OdbcHandle;
import de.pelmetra.jdbcodbc.StatementHandle;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

public class Odbc32 {

    /**
     * Private so that the class is used only through its static methods.
     */
    private Odbc32() {
    }

    /**
     * The loaded binding shared by every method. It stays null until initODBC runs. It is volatile
     * so that a thread passing the unlocked null check in initODBC sees a fully loaded library.
     */
    static volatile Odbc32Lib ODBC;

    /**
     * Double-checked locking. The outer check skips the lock once the library is loaded. The inner
     * check stops a second thread that waited on the lock from loading the library again.
     */
    private static void initODBC() {
        if (ODBC == null) {
            synchronized (Odbc32.class) {
                if (ODBC == null) {
                    // Windows loads odbc32 with JNA's default options. Every other platform loads
                    // the odbc library.
                    if (Platform.isWindows()) {
                        ODBC = Native.load("odbc32", Odbc32Lib.class);
                    } else {
                        // unixODBC driver manager (libodbc.so) with the C calling convention
                        ODBC = Native.load("odbc", Odbc32Lib.class,
                                Map.of(Library.OPTION_CALLING_CONVENTION, Function.C_CONVENTION));
                    }
                }
            }
        }
    }

    /**
     * A null parent becomes SQL_NULL_HANDLE, which is what an environment handle needs because it
     * has no parent. The new handle comes back through the reference and is returned whatever the
     * code is, so callers test it for null.
     */
    private static Result<Pointer> allocHandle(short handleType, OdbcHandle hOdbc) {
        Pointer handle = hOdbc != null ? hOdbc.getHandle() : SqlConst.SQL_NULL_HANDLE;
        PointerByReference hRef = new PointerByReference();
        short errorCode = ODBC.SQLAllocHandle(handleType, handle, hRef);
        Pointer newHandle = hRef.getValue();
        return new Result<Pointer>(errorCode, newHandle);
    }

    public static Result<EnvironmentHandle> allocEnv() {
        initODBC();
        Result<Pointer> result = allocHandle(SqlConst.SQL_HANDLE_ENV, null);
        Pointer hEnv = result.result;
        // Only a non-null pointer is wrapped. If allocation fails, the Result carries the error
        // code with a null handle.
        EnvironmentHandle handle = hEnv != null ? new EnvironmentHandle(hEnv) : null;
        return new Result<EnvironmentHandle>(result.errorCode, handle);
    }

    /**
     * Uses the handle's own type, so this one method frees environment, connection and statement
     * handles alike.
     */
    public static short freeHandle(OdbcHandle hOdbc) {
        short errorCode = ODBC.SQLFreeHandle(hOdbc.getType(), hOdbc.getHandle());
        return errorCode;
    }

    public static Result<ConnectionHandle> allocConnect(EnvironmentHandle hEnv) {
        Result<Pointer> result = allocHandle(SqlConst.SQL_HANDLE_DBC, hEnv);
        Pointer hDbc = result.result;
        ConnectionHandle handle = hDbc != null ? new ConnectionHandle(hDbc) : null;
        return new Result<ConnectionHandle>(result.errorCode, handle);
    }

    /**
     * Under ODBC, ending a transaction on an environment handle applies to every connection
     * allocated on that environment.
     */
    public static short endTran(EnvironmentHandle hEnv, boolean commit) {
        return endTran(SqlConst.SQL_HANDLE_ENV, hEnv, commit);
    }

    /**
     * The commit flag picks SQL_COMMIT when true and SQL_ROLLBACK when false.
     */
    private static short endTran(int handleType, OdbcHandle handle, boolean commit) {
        short errorCode = ODBC.SQLEndTran((short) handleType, handle.getHandle(), commit ? SqlConst.SQL_COMMIT : SqlConst.SQL_ROLLBACK);
        return errorCode;
    }

    /**
     * The caller owns the value buffer and states its size in bytes. The driver reports the full
     * attribute length through strLen.
     */
    public static short getEnvAttr(EnvironmentHandle hEnv, int attribute, Pointer valuePointer, int bufferLength, IntByReference strLen) {
        short errorCode = ODBC.SQLGetEnvAttr(hEnv.getHandle(), attribute, valuePointer, bufferLength, strLen);
        return errorCode;
    }

    public static short setEnvAttr(EnvironmentHandle hEnv, int attribute, Pointer valuePointer, int strLen) {
        short errorCode = ODBC.SQLSetEnvAttr(hEnv.getHandle(), attribute, valuePointer, strLen);
        return errorCode;
    }

    public static Result<StatementHandle> allocStmt(ConnectionHandle hDbc) {
        Result<Pointer> result = allocHandle(SqlConst.SQL_HANDLE_STMT, hDbc);
        Pointer hStmt = result.result;
        // The statement handle keeps a reference to its connection handle as well as the native
        // pointer.
        StatementHandle handle = hStmt != null ? new StatementHandle(hStmt, hDbc) : null;
        return new Result<StatementHandle>(result.errorCode, handle);
    }

    /**
     * The output buffer is 300 bytes plus the DSN's character count, so a 20-character DSN gets
     * 320 bytes. The DSN's character count is also passed as its input length.
     */
    public static Result<String> browseConnect(ConnectionHandle hDbc, String dsn) {
        byte[] outConnectionString = new byte[300 + dsn.length()];
        ShortByReference stringLenRef = new ShortByReference();
        short errorCode = ODBC.SQLBrowseConnect(hDbc.getHandle(), dsn, (short) dsn.length(), outConnectionString, (short) outConnectionString.length, stringLenRef);
        // The reported length can exceed the buffer when the driver truncates. Capping at length
        // minus one leaves room for the terminating null byte. For example, a report of 500 into a
        // 320-byte buffer keeps 319 bytes, decoded in the platform default charset.
        String value = new String(outConnectionString, 0, Math.min(stringLenRef.getValue(), outConnectionString.length - 1));
        return new Result<String>(errorCode, value);
    }

    public static short disconnect(ConnectionHandle hDbc) {
        short errorCode = ODBC.SQLDisconnect(hDbc.getHandle());
        return errorCode;
    }

    public static Result<String> driverConnect(ConnectionHandle hDbc, String connectionString) {
        byte[] outConnectionString = new byte[1024];
        ShortByReference stringLenRef = new ShortByReference();

        // JNA's byte array ends with a null terminator, and its full length is passed as the input
        // length.
        byte[] inConnectionString = Native.toByteArray(connectionString, Charset.defaultCharset().name());
        // The null window handle and the last argument SQL_DRIVER_NOPROMPT mean the driver
        // never shows a dialog. If the string lacks required information, the connection fails
        // instead of asking the user.
        short errorCode = ODBC.SQLDriverConnect(hDbc.getHandle(), new Pointer(0), inConnectionString, (short) inConnectionString.length, outConnectionString, (short) outConnectionString.length, stringLenRef, SqlConst.SQL_DRIVER_NOPROMPT);
        // Same cap as browseConnect. A reported length of 2000 keeps 1023 of the 1024 bytes.
        String value = new String(outConnectionString, 0, Math.min(stringLenRef.getValue(), outConnectionString.length - 1));
        return new Result<String>(errorCode, value);
    }

    /**
     * With a connection handle, the commit or rollback covers only this connection.
     */
    public static short endTran(ConnectionHandle hDbc, boolean commit) {
        return endTran(SqlConst.SQL_HANDLE_DBC, hDbc, commit);
    }

    public static short getConnectAttr(ConnectionHandle hDbc, int attribute, Pointer valuePointer, int bufferLength, IntByReference strLen) {
        short errorCode = ODBC.SQLGetConnectAttr(hDbc.getHandle(), attribute, valuePointer, bufferLength, strLen);
        return errorCode;
    }

    /**
     * The info type and buffer length are narrowed to short for the native SQLSMALLINT arguments.
     * A buffer length above 32767 would wrap to a negative value.
     */
    public static short getInfo(ConnectionHandle hDbc, int infoType, Pointer valuePointer, int bufferLength, ShortByReference strLen) {
        short errorCode = ODBC.SQLGetInfo(hDbc.getHandle(), (short) infoType, valuePointer, (short) bufferLength, strLen);
        return errorCode;
    }

    /**
     * The statement is encoded in the given charset. The output buffer is three times the encoded
     * size to leave room for the driver's rewrite, so 10 input bytes give 30 bytes of output
     * space.
     */
    public static Result<String> nativeSql(ConnectionHandle hDbc, String statement, String charSet) {
        byte[] encodedStatement = encode(statement, charSet);
        byte[] outStatement = new byte[3 * encodedStatement.length];
        IntByReference strLen = new IntByReference();
        short errorCode = ODBC.SQLNativeSql(hDbc.getHandle(), encodedStatement, encodedStatement.length, outStatement, outStatement.length, strLen);
        // Math.max keeps the cap at 0 for an empty statement, whose output buffer has no bytes.
        // Otherwise the cap is buffer size minus one, so 29 for a 30-byte buffer.
        int outLen = Math.min(strLen.getValue(), Math.max(outStatement.length - 1, 0));
        String value;
        try {
            value = new String(outStatement, 0, outLen, charSet);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default.
            value = new String(outStatement, 0, outLen);
        }
        return new Result<String>(errorCode, value);
    }

    public static short setConnectAttr(ConnectionHandle hDbc, int attribute, Pointer valuePointer, int strLen) {
        short errorCode = ODBC.SQLSetConnectAttr(hDbc.getHandle(), attribute, valuePointer, strLen);
        return errorCode;
    }

    /**
     * Under ODBC, the driver reads the bound value and length buffers when the statement executes,
     * so that memory must stay allocated until then. The short arguments are narrowed from int.
     * Column size and buffer length are wrapped as SQLLEN.
     */
    public static short bindParameter(StatementHandle hStmt, int paramNr, int inout, int cType, int sqlType,
            int columnSize, int decimalDigits, Pointer valuePointer, long valueBufferLength, Pointer valueLengthRef) {
        short errorCode = ODBC.SQLBindParameter(hStmt.getHandle(), (short) paramNr, (short) inout, (short) cType,
                (short) sqlType, new SqlTypes.SQLLEN(columnSize), (short) decimalDigits, valuePointer, new SqlTypes.SQLLEN(valueBufferLength),
                valueLengthRef);
        return errorCode;
    }

    public static short bindCol(StatementHandle hStmt, int colNr, int cType, Pointer valuePointer,
            long valueBufferLength, Pointer valueLengthRef) {
        // The driver writes into the bound buffers on each fetch, so they must live as long as the
        // binding.
        short errorCode = ODBC.SQLBindCol(hStmt.getHandle(), (short) colNr, (short) cType, valuePointer, new SqlTypes.SQLLEN(
                valueBufferLength), valueLengthRef);
        return errorCode;
    }

    public static short bulkOperations(StatementHandle hStmt, int operation) {
        short errorCode = ODBC.SQLBulkOperations(hStmt.getHandle(), (short) operation);
        return errorCode;
    }

    public static short cancel(StatementHandle hStmt) {
        short errorCode = ODBC.SQLCancel(hStmt.getHandle());
        return errorCode;
    }

    /**
     * A numeric attribute is returned through the last argument, which is an SQLLEN-sized block.
     * The character buffer is a null pointer with length 0.
     */
    public static Result<Integer> colAttributeNumeric(StatementHandle hStmt, int column, int field) {
        // SQLLEN: 8 bytes on 64-bit
        Memory valueRef = new Memory(SqlTypes.SQLLEN.SIZE);
        // The block is zeroed so that the read below gives 0 when the driver writes nothing.
        valueRef.clear();
        short errorCode = ODBC.SQLColAttribute(hStmt.getHandle(), (short) column, (short) field, new Pointer(0), (short) 0, new ShortByReference(), valueRef);
        return new Result<Integer>(errorCode, SqlTypes.SQLLEN.getInt(valueRef, 0));
    }

    /**
     * Reads a character attribute into a 300-byte native buffer. The numeric output goes to a
     * separate SQLLEN block that is then discarded.
     */
    public static Result<String> colAttributeString(StatementHandle hStmt, int column, int field, String charSet) {
        int bufSize = 300;
        Memory valuePointer = new Memory(bufSize);
        valuePointer.clear();
        ShortByReference strLenRef = new ShortByReference();
        short errorCode = ODBC.SQLColAttribute(hStmt.getHandle(), (short) column, (short) field, valuePointer, (short) bufSize, strLenRef, new Memory(SqlTypes.SQLLEN.SIZE));
        String value;
        short strLen = strLenRef.getValue();
        // Decodes only when the reported length fits the buffer. A truncated attribute reporting
        // 450 bytes gives a null value rather than a partial string.
        if (strLen >= 0 && strLen <= bufSize) {
            byte[] strBytes = valuePointer.getByteArray(0, strLen);
            try {
                value = new String(strBytes, charSet);
            } catch (UnsupportedEncodingException e) {
                value = new String(strBytes);
            }
        } else {
            value = null;
        }
        return new Result<String>(errorCode, value);
    }

    /**
     * Each name is encoded in the caller's charset and passed with an explicit byte count, because
     * the encoded bytes carry no null terminator. A null name stays null and is passed as a null
     * pointer with length 0.
     */
    public static short columnPrivileges(StatementHandle hStmt,
            String catalog, String schema, String table, String column, String charSet) {
        byte[] encodedCatalog = encode(catalog, charSet);
        byte[] encodedSchema = encode(schema, charSet);
        byte[] encodedTable = encode(table, charSet);
        byte[] encodedColumn = encode(column, charSet);
        short errorCode = ODBC.SQLColumnPrivileges(hStmt.getHandle(), encodedCatalog, shortLength(encodedCatalog),
                encodedSchema, shortLength(encodedSchema),
                encodedTable, shortLength(encodedTable),
                encodedColumn, shortLength(encodedColumn));
        return errorCode;
    }

    public static short columns(StatementHandle hStmt,
            String catalog, String schema, String table, String column, String charSet) {
        byte[] encodedCatalog = encode(catalog, charSet);
        byte[] encodedSchema = encode(schema, charSet);
        byte[] encodedTable = encode(table, charSet);
        byte[] encodedColumn = encode(column, charSet);
        short errorCode = ODBC.SQLColumns(hStmt.getHandle(), encodedCatalog, shortLength(encodedCatalog),
                encodedSchema, shortLength(encodedSchema),
                encodedTable, shortLength(encodedTable),
                encodedColumn, shortLength(encodedColumn));
        return errorCode;
    }

    /**
     * The parameter size comes back through a zeroed SQLLEN-sized block, read with
     * SqlTypes.SQLLEN.getInt. The type, digits and nullability come back as shorts, and all four
     * are packed into one ParamDescription.
     */
    public static Result<SqlTypes.ParamDescription> describeParam(StatementHandle hStmt, short paramNumber) {
        ShortByReference sqlDataTypeRef = new ShortByReference();
        Memory paramSizeRef = new Memory(SqlTypes.SQLLEN.SIZE);
        paramSizeRef.clear();
        ShortByReference decimalDigitsRef = new ShortByReference();
        ShortByReference nullableRef = new ShortByReference();
        short errorCode = ODBC.SQLDescribeParam(hStmt.getHandle(), paramNumber, sqlDataTypeRef, paramSizeRef, decimalDigitsRef, nullableRef);
        SqlTypes.ParamDescription descr = new SqlTypes.ParamDescription(sqlDataTypeRef.getValue(), SqlTypes.SQLLEN.getInt(paramSizeRef, 0), decimalDigitsRef.getValue(), nullableRef.getValue());
        return new Result<SqlTypes.ParamDescription>(errorCode, descr);
    }

    public static short execute(StatementHandle hStmt) {
        short errorCode = ODBC.SQLExecute(hStmt.getHandle());
        return errorCode;
    }

    /**
     * The statement is passed as encoded bytes with an int byte count, not as a null-terminated
     * string.
     */
    public static short execDirect(StatementHandle hStmt, String statementText, String charSet) {
        byte[] encodedStatementText = encode(statementText, charSet);
        short errorCode = ODBC.SQLExecDirect(hStmt.getHandle(), encodedStatementText, encodedStatementText.length);
        return errorCode;
    }

    /**
     * The offset is wrapped in SQLLEN to match the native width. Whether it is used depends on the
     * fetch orientation.
     */
    public static short fetchScroll(StatementHandle hStmt, short fetchOrientation, long fetchOffset) {
        short errorCode = ODBC.SQLFetchScroll(hStmt.getHandle(), fetchOrientation, new SqlTypes.SQLLEN(fetchOffset));
        return errorCode;
    }

    public static short foreignKeys(StatementHandle hStmt,
            String pkCatalogName, String pkSchemaName, String pkTableName,
            String fkCatalogName, String fkSchemaName, String fkTableName, String charSet) {
        byte[] encodedPkCatalogName = encode(pkCatalogName, charSet);
        byte[] encodedPkSchemaName = encode(pkSchemaName, charSet);
        byte[] encodedPkTableName = encode(pkTableName, charSet);
        byte[] encodedFkCatalogName = encode(fkCatalogName, charSet);
        byte[] encodedFkSchemaName = encode(fkSchemaName, charSet);
        byte[] encodedFkTableName = encode(fkTableName, charSet);
        // The three primary-key names come before the three foreign-key names, matching the native
        // argument order.
        short errorCode = ODBC.SQLForeignKeys(hStmt.getHandle(),
                encodedPkCatalogName, shortLength(encodedPkCatalogName),
                encodedPkSchemaName, shortLength(encodedPkSchemaName),
                encodedPkTableName, shortLength(encodedPkTableName),
                encodedFkCatalogName, shortLength(encodedFkCatalogName),
                encodedFkSchemaName, shortLength(encodedFkSchemaName),
                encodedFkTableName, shortLength(encodedFkTableName));
        return errorCode;
    }

    /**
     * The option value is passed straight through and decides what the driver releases on the
     * statement.
     */
    public static short freeStmt(StatementHandle hStmt, short option) {
        short errorCode = ODBC.SQLFreeStmt(hStmt.getHandle(), option);
        return errorCode;
    }

    /**
     * Same pattern as colAttributeString. The name is written into 300 bytes of native memory, and
     * a reported length outside 0 to 300 yields null.
     */
    public static Result<String> getCursorName(StatementHandle hStmt, String charSet) {
        Memory buffer = new Memory(300);
        ShortByReference lengthRef = new ShortByReference();
        short errorCode = ODBC.SQLGetCursorName(hStmt.getHandle(), buffer, (short) buffer.size(), lengthRef);
        String value;
        short strLen = lengthRef.getValue();
        if (strLen >= 0 && strLen <= buffer.size()) {
            byte[] strBytes = buffer.getByteArray(0, strLen);
            try {
                value = new String(strBytes, charSet);
            } catch (UnsupportedEncodingException e) {
                value = new String(strBytes);
            }
        } else {
            value = null;
        }
        return new Result<String>(errorCode, value);
    }

    public static short getData(StatementHandle hStmt, int column, int cType, Pointer valuePointer,
            long valueBufferLength, Pointer valueLengthRef) {
        // Unlike bindCol, the driver fills the buffer during this one call, so it only has to last
        // for the call.
        short errorCode = ODBC.SQLGetData(hStmt.getHandle(), (short) column, (short) cType, valuePointer,
                new SqlTypes.SQLLEN(valueBufferLength), valueLengthRef);
        return errorCode;
    }

    public static short getStmtAttr(StatementHandle hStmt, int attribute, Pointer valuePointer, int bufferLength,
            IntByReference strLen) {
        // Follows the same buffer convention as getEnvAttr and getConnectAttr.
        short errorCode = ODBC.SQLGetStmtAttr(hStmt.getHandle(), attribute, valuePointer, bufferLength, strLen);
        return errorCode;
    }

    public static short getTypeInfo(StatementHandle hStmt, int infoType) {
        short errorCode = ODBC.SQLGetTypeInfo(hStmt.getHandle(), (short) infoType);
        return errorCode;
    }

    public static short moreResults(StatementHandle hStmt) {
        short errorCode = ODBC.SQLMoreResults(hStmt.getHandle());
        return errorCode;
    }

    public static Result<Short> numParams(StatementHandle hStmt) {
        // A ShortByReference starts at 0, so a failed call that writes nothing reports 0
        // parameters.
        ShortByReference paramCount = new ShortByReference();
        short errorCode = ODBC.SQLNumParams(hStmt.getHandle(), paramCount);
        short value = paramCount.getValue();
        return new Result<Short>(errorCode, value);
    }

    public static Result<Short> numResultCols(StatementHandle hStmt) {
        ShortByReference colCount = new ShortByReference();
        short errorCode = ODBC.SQLNumResultCols(hStmt.getHandle(), colCount);
        short value = colCount.getValue();
        return new Result<Short>(errorCode, value);
    }

    /**
     * In ODBC's data-at-execution sequence, this call returns the value pointer the application
     * bound for the parameter that needs data. The caller then sends that data with putData.
     */
    public static Result<Pointer> paramData(StatementHandle hStmt) {
        PointerByReference pointerRef = new PointerByReference();
        short errorCode = ODBC.SQLParamData(hStmt.getHandle(), pointerRef);
        Pointer valuePtr = pointerRef.getValue();
        return new Result<Pointer>(errorCode, valuePtr);
    }

    public static short prepare(StatementHandle hStmt, String statementText, String charSet) {
        byte[] encodedStatementText = encode(statementText, charSet);
        short errorCode = ODBC.SQLPrepare(hStmt.getHandle(), encodedStatementText, encodedStatementText.length);
        return errorCode;
    }

    public static short primaryKeys(StatementHandle hStmt,
            String catalog, String schema, String table, String charSet) {
        byte[] encodedCatalog = encode(catalog, charSet);
        byte[] encodedSchema = encode(schema, charSet);
        byte[] encodedTable = encode(table, charSet);
        short errorCode = ODBC.SQLPrimaryKeys(hStmt.getHandle(), encodedCatalog, shortLength(encodedCatalog),
                encodedSchema, shortLength(encodedSchema),
                encodedTable, shortLength(encodedTable));
        return errorCode;
    }

    public static short procedureColumns(StatementHandle hStmt,
            String catalog, String schema, String proc, String column, String charSet) {
        byte[] encodedCatalog = encode(catalog, charSet);
        byte[] encodedSchema = encode(schema, charSet);
        byte[] encodedProc = encode(proc, charSet);
        byte[] encodedColumn = encode(column, charSet);
        short errorCode = ODBC.SQLProcedureColumns(hStmt.getHandle(), encodedCatalog, shortLength(encodedCatalog),
                encodedSchema, shortLength(encodedSchema),
                encodedProc, shortLength(encodedProc),
                encodedColumn, shortLength(encodedColumn));
        return errorCode;
    }

    public static short procedures(StatementHandle hStmt,
            String catalog, String schema, String proc, String charSet) {
        byte[] encodedCatalog = encode(catalog, charSet);
        byte[] encodedSchema = encode(schema, charSet);
        byte[] encodedProc = encode(proc, charSet);
        short errorCode = ODBC.SQLProcedures(hStmt.getHandle(), encodedCatalog, shortLength(encodedCatalog),
                encodedSchema, shortLength(encodedSchema),
                encodedProc, shortLength(encodedProc));
        return errorCode;
    }

    public static short putData(StatementHandle hStmt, Pointer valuePointer, int length) {
        // The int length is widened into SQLLEN for the native call.
        short errorCode = ODBC.SQLPutData(hStmt.getHandle(), valuePointer, new SqlTypes.SQLLEN(length));
        return errorCode;
    }

    public static Result<Integer> rowCount(StatementHandle hStmt) {
        // The count is read from a zeroed SQLLEN-sized block, so it is 0 if the driver writes
        // nothing. It is narrowed to int through SqlTypes.SQLLEN.getInt.
        Memory rowCount = new Memory(SqlTypes.SQLLEN.SIZE);
        rowCount.clear();
        short errorCode = ODBC.SQLRowCount(hStmt.getHandle(), rowCount);
        int value = SqlTypes.SQLLEN.getInt(rowCount, 0);
        return new Result<Integer>(errorCode, value);
    }

    public static short setPos(StatementHandle hStmt, int row, int operation, int lockType) {
        // The row number, operation and lock type are all narrowed to short, so a row above 32767
        // would wrap.
        short errorCode = ODBC.SQLSetPos(hStmt.getHandle(), (short) row, (short) operation, (short) lockType);
        return errorCode;
    }

    public static short setCursorName(StatementHandle hStmt, String cursorName, String charSet) {
        byte[] encodedCursorName = encode(cursorName, charSet);
        short errorCode = ODBC.SQLSetCursorName(hStmt.getHandle(), encodedCursorName, shortLength(encodedCursorName));
        return errorCode;
    }

    public static short setStmtAttr(StatementHandle hStmt, int attribute, Pointer valuePointer, int strLen) {
        short errorCode = ODBC.SQLSetStmtAttr(hStmt.getHandle(), attribute, valuePointer, strLen);
        return errorCode;
    }

    public static short specialColumns(StatementHandle hStmt,
            int identifierType, String catalog, String schema, String table,
            int scope, boolean nullable, String charSet) {
        byte[] encodedCatalog = encode(catalog, charSet);
        byte[] encodedSchema = encode(schema, charSet);
        byte[] encodedTable = encode(table, charSet);
        // The nullable flag is passed as 1 for true and 0 for false.
        short errorCode = ODBC.SQLSpecialColumns(hStmt.getHandle(), (short) identifierType,
                encodedCatalog, shortLength(encodedCatalog),
                encodedSchema, shortLength(encodedSchema),
                encodedTable, shortLength(encodedTable),
                (short) scope, (short) (nullable ? 1 : 0));
        return errorCode;
    }

    public static short statistics(StatementHandle hStmt,
            String catalog, String schema, String table, boolean unique, boolean reserved, String charSet) {
        byte[] encodedCatalog = encode(catalog, charSet);
        byte[] encodedSchema = encode(schema, charSet);
        byte[] encodedTable = encode(table, charSet);
        short errorCode = ODBC.SQLStatistics(hStmt.getHandle(), encodedCatalog, shortLength(encodedCatalog),
                encodedSchema, shortLength(encodedSchema),
                encodedTable, shortLength(encodedTable),
                (short) (unique ? SqlConst.SQL_INDEX_UNIQUE : SqlConst.SQL_INDEX_ALL), (short) (reserved ? SqlConst.SQL_QUICK : SqlConst.SQL_ENSURE));
        return errorCode;
    }

    public static short tablePrivileges(StatementHandle hStmt,
            String catalog, String schema, String table, String charSet) {
        byte[] encodedCatalog = encode(catalog, charSet);
        byte[] encodedSchema = encode(schema, charSet);
        byte[] encodedTable = encode(table, charSet);
        short errorCode = ODBC.SQLTablePrivileges(hStmt.getHandle(), encodedCatalog, shortLength(encodedCatalog),
                encodedSchema, shortLength(encodedSchema),
                encodedTable, shortLength(encodedTable));
        return errorCode;
    }

    public static short tables(StatementHandle hStmt,
            String catalog, String schema, String table, String tableType, String charSet) {
        byte[] encodedCatalog = encode(catalog, charSet);
        byte[] encodedSchema = encode(schema, charSet);
        byte[] encodedTable = encode(table, charSet);
        byte[] encodedTableType = encode(tableType, charSet);
        // The table-type string is encoded and length-counted like the names, and a null value is
        // passed as a null pointer.
        short errorCode = ODBC.SQLTables(hStmt.getHandle(), encodedCatalog, shortLength(encodedCatalog),
                encodedSchema, shortLength(encodedSchema),
                encodedTable, shortLength(encodedTable),
                encodedTableType, shortLength(encodedTableType));
        return errorCode;
    }

    /**
     * Maps the parameter direction flags to the ODBC parameter input/output type.
     */
    public static short inout(boolean isInput, boolean isOutput, boolean isOutputStream) {
        // Input and output together give INPUT_OUTPUT_STREAM with the stream flag and INPUT_OUTPUT
        // without it. Input alone gives INPUT and ignores the stream flag. Output alone gives
        // OUTPUT_STREAM or OUTPUT by the stream flag. Neither direction throws.
        if (isInput) {
            if (isOutput) {
                if (isOutputStream) {
                    return SqlConst.SQL_PARAM_INPUT_OUTPUT_STREAM;
                } else {
                    return SqlConst.SQL_PARAM_INPUT_OUTPUT;
                }
            } else {
                return SqlConst.SQL_PARAM_INPUT;
            }
        } else {
            if (isOutput) {
                if (isOutputStream) {
                    return SqlConst.SQL_PARAM_OUTPUT_STREAM;
                } else {
                    return SqlConst.SQL_PARAM_OUTPUT;
                }
            }
        }
        throw new IllegalArgumentException("isInput or isOutput must be true");
    }

    /**
     * A null or unsupported charset falls back to the platform default. The whole buffer is
     * decoded first, then cut at the first NUL character, so the bytes a, b, 0, c, d decode to
     * "ab".
     */
    public static String decode(byte[] buf, String charSet) {
        String s = null;
        if (charSet != null) {
            try {
                s = new String(buf, charSet);
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
        }
        if (s == null) {
            s = new String(buf);
        }
        int nullTermination = s.indexOf(0);
        if (nullTermination >= 0) {
            s = s.substring(0, nullTermination);
        }
        return s;
    }

    /**
     * A null string maps to a null array, which callers pass as an absent argument of length 0. An
     * unsupported charset name falls back to the platform default encoding.
     */
    private static byte[] encode(String s, String charSet) {
        if (s == null) {
            return null;
        } else {
            try {
                return s.getBytes(charSet);
            } catch (UnsupportedEncodingException e) {
                return s.getBytes();
            }
        }
    }

    /**
     * Returns 0 for null. A byte count above 32767 wraps to a negative short when cast.
     */
    private static short shortLength(byte[] b) {
        return (short) (b != null ? b.length : 0);
    }

    /**
     * Reads one diagnostic record for any handle type, using the handle's own type. The six-byte
     * state buffer holds the five-character SQLSTATE plus its terminator.
     */
    public static SqlTypes.DiagRec getDiagRec(OdbcHandle handle, short recNum) {
        byte[] stateBuffer = new byte[6];
        IntByReference nativeError = new IntByReference();

        byte[] messageBuffer = new byte[1024];
        ShortByReference textLength = new ShortByReference();
        short res = ODBC.SQLGetDiagRec(handle.getType(), handle.getHandle(), recNum, stateBuffer, nativeError, messageBuffer, (short) 1024, textLength);
        // Negative codes are failures. SQL_NO_DATA means the record number is past the last
        // record. Both return null, which lets callers stop looping over record numbers.
        if(res < 0 || res == SqlConst.SQL_NO_DATA) {
            return null;
        }
        // The message is capped at 1023 bytes like the connect strings. The SQLSTATE always takes
        // exactly its five bytes.
        String messageText = new String(messageBuffer, 0, Math.min(textLength.getValue(), messageBuffer.length - 1));
        String sqlState = new String(stateBuffer, 0, 5);
        int errorCode = nativeError.getValue();
        return new SqlTypes.DiagRec(messageText, sqlState, errorCode);
    }

    /**
     * An immutable pair of a return code and a value. When the code signals failure, the value may
     * be null, zero or partial, so callers check the code first.
     */
    public static class Result<T> {

        public Result(short errorCode, T result) {
            super();
            this.errorCode = errorCode;
            this.result = result;
        }

        public final short errorCode;
        public final T result;
    }
}
