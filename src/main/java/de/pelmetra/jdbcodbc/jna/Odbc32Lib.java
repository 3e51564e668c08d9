/*
 * Declares the native ODBC functions as a JNA interface, so each Java method is bound to the C
 * function of the same name using the stdcall convention inherited from StdCallLibrary. Every
 * method returns the ODBC short return code, and results come back through ByReference holders,
 * caller-supplied byte arrays or Pointer buffers. Handles are opaque Pointers: a handle from
 * SQLAllocHandle is passed to the later calls on that environment, connection or statement and
 * released with SQLFreeHandle. Pointer-width lengths and offsets use SqlTypes.SQLLEN, so their
 * size follows the platform.
 */
package de.pelmetra.jdbcodbc.jna;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Method names must match the exported function names exactly, because JNA looks each function up
 * by its Java name. Parameter order and widths must match the C prototypes, or the stdcall stack
 * cleanup goes wrong.
 */
public interface Odbc32Lib extends StdCallLibrary {

	short SQLFreeHandle(short handleType, Pointer handle);
	short SQLCancel(Pointer statementHandle);
	
	/**
	 * recNumber counts from 1. sqlState needs room for five characters plus a terminator.
	 * textLength reports the full message length, which can exceed bufferLength when the text was
	 * truncated.
	 */
	short SQLGetDiagRec(short handleType, Pointer handle, short recNumber, byte[] sqlState, IntByReference nativeError, byte[] messageText, short bufferLength, ShortByReference textLength);
	short SQLEndTran(short handleType, Pointer handle, short completionType);
  
	/**
	 * For integer attributes the driver writes the value into the caller's buffer; bufferLength
	 * and stringLength only matter for string attributes.
	 */
	short SQLGetEnvAttr(Pointer environmentHandle, int attribute, Pointer value, int bufferLength, IntByReference stringLength);
	/**
	 * For integer attributes the value travels as the pointer's own address rather than as memory
	 * it points to. For string attributes it is a real address, with stringLength giving the
	 * length or SQL_NTS.
	 */
	short SQLSetEnvAttr(Pointer environmentHandle, int attribute, Pointer value, int stringLength);
	
	short SQLGetConnectAttr(Pointer connectionHandle, int attribute, Pointer value, int bufferLength, IntByReference stringLength);
	short SQLSetConnectAttr(Pointer connectionHandle, int attribute, Pointer value, int stringLength);
	
	short SQLGetStmtAttr(Pointer statementHandle, int attribute, Pointer value, int bufferLength, IntByReference stringLength);
	short SQLSetStmtAttr(Pointer statementHandle, int attribute, Pointer value, int stringLength);
	
	/**
	 * Unlike the attribute calls, the lengths here are short.
	 */
	short SQLGetInfo(Pointer connectionHandle, short infoType, Pointer infoValue, short bufferLength, ShortByReference stringLength);
	/**
	 * String results go to characterAttribute and numeric ones to numericAttribute, which must
	 * point to a SQLLEN-sized buffer.
	 */
	short SQLColAttribute(Pointer statementHandle, short columnNumber, short fieldIdentifier, Pointer characterAttribute, short bufferLength, ShortByReference stringLength, Pointer numericAttribute);
	
	/**
	 * The SQL text is passed as raw bytes with an explicit length, so the caller picks the
	 * character encoding.
	 */
	short SQLExecDirect(Pointer statementHandle, byte[] statementText, int textLength);
	short SQLExecute(Pointer statementHandle);
	short SQLPrepare(Pointer statementHandle, byte[] statementText, int textLength);
	
	short SQLGetTypeInfo(Pointer statementHandle, short dataType);
	
	/**
	 * targetValue and strLenOrInd must stay valid native memory for as long as the column is
	 * bound, because the driver writes into them on every fetch.
	 */
	short SQLBindCol(Pointer statementHandle, short columnNumber, short targetType, Pointer targetValue, SqlTypes.SQLLEN bufferLength, Pointer strLenOrInd);
	/**
	 * The driver reads parameterValue and strLenOrInd at execute time, so both must outlive the
	 * binding. The indicator holds a byte length, SQL_NULL_DATA or SQL_NTS.
	 */
	short SQLBindParameter(Pointer statementHandle, short parameterNumber, short inputOutputType, short valueType, short parameterType, SqlTypes.SQLLEN columnSize, short decimalDigits, Pointer parameterValue, SqlTypes.SQLLEN bufferLength, Pointer strLenOrInd);
	
	/**
	 * Long values can be read in chunks by calling repeatedly. strLenOrInd then gives the
	 * remaining length, SQL_NO_TOTAL or SQL_NULL_DATA.
	 */
	short SQLGetData(Pointer statementHandle, short columnNumber, short targetType, Pointer targetValue, SqlTypes.SQLLEN bufferLength, Pointer strLenOrInd);
	
	/**
	 * JNA converts inConnectionString into a native char string itself.
	 */
	short SQLBrowseConnect(Pointer connectionHandle, String inConnectionString, short inStringLength, byte[] outConnectionString, short bufferLength, ShortByReference outStringLength);
	/**
	 * windowHandle is only used when driverCompletion allows prompting. outConnectionString
	 * receives the completed connection string.
	 */
	short SQLDriverConnect(Pointer connectionHandle, Pointer windowHandle, byte[] inConnectionString, short inStringLength, byte[] outConnectionString, short bufferLength, ShortByReference stringLength, short driverCompletion);
	short SQLDisconnect(Pointer connectionHandle);
	
	/**
	 * inputHandle is the parent handle, and the new handle is written into outputHandle.
	 */
	short SQLAllocHandle(short handleType, Pointer inputHandle, PointerByReference outputHandle);
	
	short SQLBulkOperations(Pointer statementHandle, short operation);
	short SQLColumnPrivileges(Pointer statementHandle, byte[] catalogName, short catalogNameLength, byte[] schemaName, short schemaNameLength, byte[] tableName, short tableNameLength, byte[] columnName, short columnNameLength);
	
	/**
	 * The catalog functions take each name pattern as a byte array with its own length, which may
	 * be SQL_NTS.
	 */
	short SQLColumns(Pointer statementHandle, byte[] catalogName, short catalogNameLength, byte[] schemaName, short schemaNameLength, byte[] tableName, short tableNameLength, byte[] columnName, short columnNameLength);
	
	short SQLFreeStmt(Pointer statementHandle, short option);
	short SQLGetCursorName(Pointer statementHandle, Pointer cursorName, short bufferLength, ShortByReference nameLength);
	
	short SQLForeignKeys(Pointer statementHandle, byte[] pkCatalogName, short pkCatalogNameLength, byte[] pkSchemaName, short pkSchemaNameLength, byte[] pkTableName, short pkTableNameLength, byte[] fkCatalogName, short fkCatalogNameLength, byte[] fkSchemaName, short fkSchemaNameLength, byte[] fkTableName, short fkTableNameLength);
	/**
	 * Returns SQL_NO_DATA once no further result set or count remains.
	 */
	short SQLMoreResults(Pointer statementHandle);
	short SQLNativeSql(Pointer connectionHandle, byte[] inStatementText, int InTextLength, byte[] outStatementText, int bufferLength, IntByReference outTextLength);
	short SQLNumParams(Pointer statementHandle, ShortByReference parameterCount);
	short SQLNumResultCols(Pointer statementHandle, ShortByReference columnCount);
	
	/**
	 * parameterSize is a Pointer because its C type is pointer-width; read it with
	 * SqlTypes.SQLLEN.getLong.
	 */
	short SQLDescribeParam(Pointer statementHandle, short parameterNumber, ShortByReference dataType, Pointer parameterSize, ShortByReference decimalDigits, ShortByReference nullable);
	/**
	 * fetchOffset only matters for absolute and relative orientations.
	 */
	short SQLFetchScroll(Pointer statementHandle, short fetchOrientation, SqlTypes.SQLLEN fetchOffset);
	
	/**
	 * For data-at-execution parameters, this yields the bound parameterValue of the parameter that
	 * needs data. The caller sends it with SQLPutData and repeats until no more data is requested.
	 */
	short SQLParamData(Pointer statementHandle, PointerByReference valuePointer);
	
	short SQLPrimaryKeys(Pointer statementHandle, byte[] catalogName, short catalogNameLength, byte[] schemaName, short schemaNameLength, byte[] tableName, short tableNameLength);
	short SQLProcedureColumns(Pointer statementHandle, byte[] catalogName, short catalogNameLength, byte[] schemaName, short schemaNameLength, byte[] procName, short procNameLength, byte[] columnName, short columnNameLength);
	short SQLProcedures(Pointer statementHandle, byte[] catalogName, short catalogNameLength, byte[] schemaName, short schemaNameLength, byte[] procName, short procNameLength);
	short SQLPutData(Pointer statementHandle, Pointer data, SqlTypes.SQLLEN strLenOrInd);
	/**
	 * rowCount must point to a SQLLEN-sized buffer.
	 */
	short SQLRowCount(Pointer statementHandle, Pointer rowCount);
	short SQLSetCursorName(Pointer statementHandle, byte[] cursorName, short nameLength);
	short SQLSetPos(Pointer statementHandle, short rowNumber, short operation, short lockType);
	short SQLSpecialColumns(Pointer statementHandle, short identifierType, byte[] catalogName, short catalogNameLength, byte[] schemaName, short schemaNameLength, byte[] tableName, short tableNameLength, short scope, short nullable);
	short SQLStatistics(Pointer statementHandle, byte[] catalogName, short catalogNameLength, byte[] schemaName, short schemaNameLength, byte[] tableName, short tableNameLength, short unique, short reserved);
	short SQLTablePrivileges(Pointer statementHandle, byte[] catalogName, short catalogNameLength, byte[] schemaName, short schemaNameLength, byte[] tableName, short tableNameLength);
	short SQLTables(Pointer statementHandle, byte[] catalogName, short catalogNameLength, byte[] schemaName, short schemaNameLength, byte[] tableName, short tableNameLength, byte[] tableType, short tableTypeLength);
	
}
