/*
 * Wraps one ODBC statement handle and exposes the ODBC statement calls as Java methods that
 * forward to Odbc32 and pass each native return code, with the caller's warning listener, to the
 * inherited handleErrorCode. Return codes that are not errors in ODBC, SQL_NO_DATA and
 * SQL_NEED_DATA, are checked first and turned into boolean or int results for the caller.
 * Data-at-execution follows a fixed order: execute or setPos returns true, then the caller
 * alternates paramData and putData. Releasing the handle goes through the owning ConnectionHandle.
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

/**
 * Enthält die HSTMT-Logik.
 * 
 * @see de.pelmetra.jdbcodbc.ConnectionHandle
 */
public final class StatementHandle extends OdbcHandle {

	/**
	 * Owning connection, consulted in freeHandle before the native handle is released.
	 */
	private final ConnectionHandle connection;

	public StatementHandle(Pointer hstmt, ConnectionHandle connection) {
		super(hstmt);
		this.connection = connection;
	}

	@Override
	public short getType() {
		return SqlConst.SQL_HANDLE_STMT;
	}

	@Override
	public String toString() {
		return "Statement " + getPeer();
	}

	public ConnectionHandle getConnection() {
		return connection;
	}

	public void bindParameter(int paramNum, boolean isInput, boolean isOutput, boolean isStream, int valueType,
			int paramType, int colSize, int decimalDigits, Memory cbValue, Pointer pcbValue,
			Consumer<SQLWarning> warningListener) throws SQLException {
		// The three direction and stream flags are folded into the single short that ODBC expects
		// as the parameter's input/output type.
		short inout = Odbc32.inout(isInput, isOutput, isStream);

		// The buffer length is taken from cbValue.size(), so cbValue must be a non-null Memory
		// whose allocated size is the length the driver may use.
		short returnCode = Odbc32.bindParameter(this, paramNum, inout, valueType, paramType, colSize, decimalDigits,
				cbValue, cbValue.size(), pcbValue);
		handleErrorCode(returnCode, warningListener);
	}

	public void bindCol(int colNum, int valueType, Pointer targetValue, int bufferLength, Pointer strLen_or_Ind,
			Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.bindCol(this, colNum, valueType, targetValue, bufferLength, strLen_or_Ind);
		handleErrorCode(returnCode, warningListener);
	}

	public void bulkOperations(int operation, Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.bulkOperations(this, operation);
		handleErrorCode(returnCode, warningListener);
	}

	public void cancel(Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.cancel(this);
		handleErrorCode(returnCode, warningListener);
	}

	public int colAttributeNumeric(int columnNumber, int fieldIdentifier, Consumer<SQLWarning> warningListener)
			throws SQLException {
		// If handleErrorCode throws, the unpacked result is never returned, so callers only see
		// values from calls that were not rejected.
		Odbc32.Result<Integer> result = Odbc32.colAttributeNumeric(this, columnNumber, fieldIdentifier);
		handleErrorCode(result.errorCode, warningListener);
		return result.result;
	}

	public String colAttributeString(int columnNumber, int fieldIdentifier, String charSet,
			Consumer<SQLWarning> warningListener) throws SQLException {
		Odbc32.Result<String> result = Odbc32.colAttributeString(this, columnNumber, fieldIdentifier, charSet);
		handleErrorCode(result.errorCode, warningListener);
		return result.result;
	}

	public void columnPrivileges(String catalogName, String schemaName, String tableName, String columnName,
			String charSet, Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.columnPrivileges(this, catalogName, schemaName, tableName, columnName, charSet);
		handleErrorCode(returnCode, warningListener);
	}

	public void columns(String catalogName, String schemaName, String tableName, String columnName, String charSet,
			Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.columns(this, catalogName, schemaName, tableName, columnName, charSet);
		handleErrorCode(returnCode, warningListener);
	}

	public void execDirect(String statementText, String charSet, Consumer<SQLWarning> warningListener)
			throws SQLException {
		short returnCode = Odbc32.execDirect(this, statementText, charSet);

		// SQL_NO_DATA is skipped because ODBC returns it for a searched UPDATE or DELETE that
		// affected no rows, which is not an error.
		if (returnCode != SqlConst.SQL_NO_DATA)
			handleErrorCode(returnCode, warningListener);
	}

	/**
	 * Returns true when the driver answers SQL_NEED_DATA, meaning data-at-execution parameters are
	 * pending and must be supplied through paramData and putData before the statement completes;
	 * SQL_NO_DATA yields false without error handling.
	 */
	public boolean execute(Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.execute(this);

		if (returnCode == SqlConst.SQL_NEED_DATA)
			return true;

		if (returnCode != SqlConst.SQL_NO_DATA)
			handleErrorCode(returnCode, warningListener);

		return false;
	}

	public boolean fetchScroll(int fetchOrientation, int fetchOffset, Consumer<SQLWarning> warningListener)
			throws SQLException {
		// The orientation is narrowed to short for the native call, so only values that fit in 16
		// bits reach the driver unchanged.
		short returnCode = Odbc32.fetchScroll(this, (short) fetchOrientation, fetchOffset);

		// False signals the cursor moved past the result set, so a loop like while
		// (fetchScroll(...)) stops cleanly without an exception.
		if (returnCode == SqlConst.SQL_NO_DATA)
			return false;

		handleErrorCode(returnCode, warningListener);
		return true;
	}

	public void foreignKeys(String pkCatalogName, String pkSchemaName, String pkTableName, String fkCatalogName,
			String fkSchemaName, String fkTableName, String charSet, Consumer<SQLWarning> warningListener)
			throws SQLException {
		short returnCode = Odbc32.foreignKeys(this, pkCatalogName, pkSchemaName, pkTableName, fkCatalogName,
				fkSchemaName, fkTableName, charSet);
		handleErrorCode(returnCode, warningListener);
	}

	public void free(short option, Consumer<SQLWarning> warningListener) throws SQLException {
		// SQL_DROP is routed through freeHandle so the connection's bookkeeping runs; other
		// options such as closing the cursor or resetting parameters go to freeStmt and keep the
		// handle alive.
		if (option == SqlConst.SQL_DROP)
			freeHandle();

		else {
			short returnCode = Odbc32.freeStmt(this, option);
			handleErrorCode(returnCode, warningListener);
		}
	}

	@Override
	public void freeHandle() throws SQLException {
		// The native handle is released by the base class only when the connection's dropStmt
		// returns true; otherwise this call does nothing further.
		if (connection.dropStmt(this))
			super.freeHandle();
	}

	public String getCursorName(String charSet, Consumer<SQLWarning> warningListener) throws SQLException {
		Odbc32.Result<String> result = Odbc32.getCursorName(this, charSet);
		handleErrorCode(result.errorCode, warningListener);
		return result.result;
	}

	/**
	 * Returns true only when the value was truncated and more remains, so the caller keeps calling
	 * with the same column to read the next block; false means the value is complete or
	 * SQL_NO_DATA reported nothing left.
	 */
	public boolean getData(int colNum, int valueType, Pointer targetValue, int bufferLength, Pointer pcbValue,
			Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.getData(this, colNum, valueType, targetValue, bufferLength, pcbValue);

		if (returnCode == SqlConst.SQL_NO_DATA)
			return false;

		// The warning returned here is the one inspected for the truncation state below.
		SQLWarning warning = handleErrorCode(returnCode, warningListener);

		// 01004 // Data truncated // The buffer specified to receive the data was too small for the data. -> we always
		// use the next Block
		if (returnCode == SqlConst.SQL_SUCCESS_WITH_INFO && warning != null && "01004".equals(warning.getSQLState()))
			return true;

		return false;
	}

	public int getStmtAttrNumeric(int attribute, Consumer<SQLWarning> warningListener) throws SQLException {
		// The buffer is pointer-sized so a driver writing a full-width attribute value stays
		// inside it; clearing it makes bytes the driver leaves untouched read as zero, and only
		// the first int is returned.
		Memory buffer = new Memory(Native.POINTER_SIZE);
		buffer.clear();

		short returnCode = Odbc32.getStmtAttr(this, attribute, buffer, 0, null);
		handleErrorCode(returnCode, warningListener);
		int value = buffer.getInt(0);

		return value;
	}

	public String getStmtAttrString(int attribute, String charSet, Consumer<SQLWarning> warningListener)
			throws SQLException {
		// A fixed 300-byte zeroed buffer is offered to the driver with its size as the buffer
		// length; the string is read from offset 0 up to the first zero byte using charSet.
		Memory buffer = new Memory(300L);
		buffer.clear();

		short returnCode = Odbc32.getStmtAttr(this, attribute, buffer, (int) buffer.size(), null);
		handleErrorCode(returnCode, warningListener);
		String value = buffer.getString(0, charSet);

		return value;
	}

	public void getTypeInfo(int dataType, Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.getTypeInfo(this, dataType);
		handleErrorCode(returnCode, warningListener);
	}

	/**
	 * True means another result set or row count is available on this handle; false (SQL_NO_DATA)
	 * means all results are consumed.
	 */
	public boolean moreResults(Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.moreResults(this);

		if (returnCode == SqlConst.SQL_NO_DATA)
			return false;

		handleErrorCode(returnCode, warningListener);
		return true;
	}

	public int numParams(Consumer<SQLWarning> warningListener) throws SQLException {
		Odbc32.Result<Short> result = Odbc32.numParams(this);
		handleErrorCode(result.errorCode, warningListener);
		// The native count arrives as Short and is widened to int on return.
		return result.result;
	}

	public int numResultCols(Consumer<SQLWarning> warningListener) throws SQLException {
		Odbc32.Result<Short> result = Odbc32.numResultCols(this);
		handleErrorCode(result.errorCode, warningListener);
		return result.result;
	}

	public int paramData(Consumer<SQLWarning> warningListener) throws SQLException {
		Odbc32.Result<Pointer> result = Odbc32.paramData(this);

		// SQL_NEED_DATA is the expected answer while parameters are still pending, so it bypasses
		// error handling.
		if (result.errorCode != SqlConst.SQL_NEED_DATA)
			handleErrorCode(result.errorCode, warningListener);

		// Reads the first int of the value pointer the driver reports for the parameter that needs
		// data; -1 is returned when the driver reports no pointer, which callers can use to end
		// the paramData/putData loop.
		return result.result != null ? result.result.getInt(0) : -1;
	}

	public void primaryKeys(String catalogName, String schemaName, String tableName, String charSet,
			Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.primaryKeys(this, catalogName, schemaName, tableName, charSet);
		handleErrorCode(returnCode, warningListener);
	}

	public void procedureColumns(String catalogName, String schemaName, String procName, String columnName,
			String charSet, Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.procedureColumns(this, catalogName, schemaName, procName, columnName, charSet);
		handleErrorCode(returnCode, warningListener);
	}

	public void procedures(String catalogName, String schemaName, String procName, String charSet,
			Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.procedures(this, catalogName, schemaName, procName, charSet);
		handleErrorCode(returnCode, warningListener);
	}

	public void prepare(String statementText, String charSet, Consumer<SQLWarning> warningListener)
			throws SQLException {
		short returnCode = Odbc32.prepare(this, statementText, charSet);
		handleErrorCode(returnCode, warningListener);
	}

	public void putData(Pointer data, int strLen_or_Ind, Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.putData(this, data, strLen_or_Ind);
		handleErrorCode(returnCode, warningListener);
	}

	public int rowCount(Consumer<SQLWarning> warningListener) throws SQLException {
		Odbc32.Result<Integer> result = Odbc32.rowCount(this);
		handleErrorCode(result.errorCode, warningListener);
		return result.result;
	}

	public void setCursorName(String cursorName, String charSet, Consumer<SQLWarning> warningListener)
			throws SQLException {
		short returnCode = Odbc32.setCursorName(this, cursorName, charSet);
		handleErrorCode(returnCode, warningListener);
	}

	public boolean setPos(int rowNumber, int operation, int lock, Consumer<SQLWarning> warningListener)
			throws SQLException {
		short returnCode = Odbc32.setPos(this, rowNumber, operation, lock);

		// Like execute, true means data-at-execution columns are pending for the positioned
		// operation and must be sent with paramData and putData.
		if (returnCode == SqlConst.SQL_NEED_DATA)
			return true;

		handleErrorCode(returnCode, warningListener);
		return false;
	}

	public void setStmtAttr(int attribute, Pointer valuePointer, Consumer<SQLWarning> warningListener)
			throws SQLException {
		setStmtAttr(attribute, valuePointer, SqlConst.SQL_IS_POINTER, warningListener);
	}

	public void setStmtAttr(int attribute, int value, Consumer<SQLWarning> warningListener) throws SQLException {
		// ODBC passes integer attributes in the pointer argument itself, so the value becomes the
		// pointer's address; toUnsignedLong keeps it from being sign-extended, e.g. -1 becomes
		// 4294967295 rather than all 64 bits set.
		Pointer valuePointer = new Pointer(Integer.toUnsignedLong(value));
		setStmtAttr(attribute, valuePointer, SqlConst.SQL_IS_INTEGER, warningListener);
	}

	/**
	 * The strLen argument tells the driver how to interpret valuePointer: SQL_IS_POINTER for a
	 * real address, SQL_IS_INTEGER for a value stored in the pointer itself.
	 */
	protected void setStmtAttr(int attribute, Pointer valuePointer, int strLen, Consumer<SQLWarning> warningListener)
			throws SQLException {
		short returnCode = Odbc32.setStmtAttr(this, attribute, valuePointer, strLen);
		handleErrorCode(returnCode, warningListener);
	}

	public void specialColumns(int identifierType, String catalogName, String schemaName, String tableName, int scope,
			boolean nullable, String charSet, Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.specialColumns(this, identifierType, catalogName, schemaName, tableName, scope,
				nullable, charSet);
		handleErrorCode(returnCode, warningListener);
	}

	public void statistics(String catalogName, String schemaName, String tableName, boolean unique, boolean reserved,
			String charSet, Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.statistics(this, catalogName, schemaName, tableName, unique, reserved, charSet);
		handleErrorCode(returnCode, warningListener);
	}

	public void tablePrivileges(String catalogName, String schemaName, String tableName, String charSet,
			Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.tablePrivileges(this, catalogName, schemaName, tableName, charSet);
		handleErrorCode(returnCode, warningListener);
	}

	public void tables(String catalogName, String schemaName, String tableName, String tableType, String charSet,
			Consumer<SQLWarning> warningListener) throws SQLException {
		short returnCode = Odbc32.tables(this, catalogName, schemaName, tableName, tableType, charSet);
		handleErrorCode(returnCode, warningListener);
	}
}
