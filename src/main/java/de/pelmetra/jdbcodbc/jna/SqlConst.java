/*
 * Holds the numeric codes of the ODBC C interface as Java constants, plus one JNA null pointer, so
 * Java code can pass and compare the same values that ODBC defines. Every field except
 * SQL_NULL_HANDLE is a static final int, short or String set by a constant expression, so the Java
 * compiler copies its value into each class that uses it, and after a number here changes every
 * user must be recompiled or it keeps the old value. Many names share a number, either as old and
 * new spellings of one code or because one number means different things to different functions,
 * so the function a value is given to decides its meaning. The single method builds a
 * data-at-execution length, and the private constructor blocks instances.
 */
package de.pelmetra.jdbcodbc.jna;

import com.sun.jna.Pointer;

/**
 * Acts only as a namespace: members are reached through the class name or a static import, the one
 * method depends on nothing but its argument, and no instance can exist because the only
 * constructor is private.
 */
public class SqlConst {
    /**
     * Length and indicator values, not return codes: a length buffer holding -1 after a fetch or
     * get-data call marks the value as SQL NULL. The numbers collide with SQL_ERROR (-1) and
     * SQL_INVALID_HANDLE (-2), so whether -1 means NULL or failure depends only on whether it came
     * from an indicator buffer or from a function's return value.
     */
    public final static int SQL_NULL_DATA = -1;
    public final static int SQL_DATA_AT_EXEC = -2;

    /**
     * Both SQL_SUCCESS (0) and SQL_SUCCESS_WITH_INFO (1) mean the call worked; a check that
     * accepts only 0 treats the second as a failure and leaves its diagnostics unread. SQL_NO_DATA
     * (100) is not an error either: it ends a fetch loop or reports that there was nothing to
     * return.
     */
    public final static int SQL_SUCCESS = 0;
    public final static int SQL_SUCCESS_WITH_INFO = 1;
    public final static int SQL_NO_DATA = 100;
    /**
     * Return code 101 follows SQL_NO_DATA and differs from every other return code in this class
     * (0, 1, 2, 99, 100, -1, -2), though it equals SQL_INTERVAL_YEAR in the type numbering.
     */
    public final static int SQL_PARAM_DATA_AVAILABLE = 101;

    public final static int SQL_ERROR = -1;

    public final static int SQL_INVALID_HANDLE = -2;

    /**
     * Seen only when asynchronous execution is on; the same call is repeated with the same
     * arguments until it returns something other than 2.
     */
    public final static int SQL_STILL_EXECUTING = 2;

    /**
     * Returned by an execute when a parameter bound with a length from SQL_LEN_DATA_AT_EXEC is
     * still waiting for its value. It is 99 like SQL_DEFAULT, but one is a return value and the
     * other a C type argument, so they never meet.
     */
    public final static int SQL_NEED_DATA = 99;

//    For SQLBindParameter()/SQLSetDescField()
    public final static int SQL_NTS = (-3);

//    SQL_MAX_MESSAGE_LENGTH always includes the null - terminator
    public final static int SQL_MAX_MESSAGE_LENGTH = 512;

//    date / time length constants
    public final static int SQL_DATE_LEN = 10;
    /**
     * With three fractional digits a time needs 8 + 3 + 1 = 12 characters, the extra 1 being the
     * decimal point.
     */
    public final static int SQL_TIME_LEN = 8;  //	 add P + 1 if precision is needed
    /**
     * A timestamp with precision 6 needs 19 + 6 + 1 = 26 characters; a C string buffer for it
     * needs one more place for the terminator.
     */
    public final static int SQL_TIMESTAMP_LEN = 19;  // add P + 1 if precision is needed

//    handle type identifiers
    public final static short SQL_HANDLE_ENV = 1;
    /**
     * Handle types are declared short because Java passes an int argument to a short parameter
     * only with an explicit cast; SQL_HANDLE_SENV further down is an int and needs that cast.
     */
    public final static short SQL_HANDLE_DBC = 2;
    public final static short SQL_HANDLE_STMT = 3;
    public final static short SQL_HANDLE_DESC= 4;

    /**
     * SQL_ATTR_OUTPUT_NTS and SQL_ATTR_AUTO_IPD are both 10001, as is the SQL_CURSOR_SENSITIVITY
     * info type below; the number is read by the function it is passed to (environment attribute,
     * connection attribute, info request), so one switch on the bare number cannot tell them
     * apart.
     */
    public final static int SQL_ATTR_OUTPUT_NTS = 10001;
    public final static int SQL_ATTR_AUTO_IPD = 10001;
    /**
     * When this statement attribute is true, string arguments of the catalog calls are taken as
     * identifiers, so characters such as % in them lose their wildcard meaning.
     */
    public final static int SQL_ATTR_METADATA_ID = 10014;

    /**
     * Statement attributes 10010 to 10013 return the handles of the four descriptors a statement
     * owns: application row, application parameter, implementation row and implementation
     * parameter; fields inside those descriptors are then addressed with the SQL_DESC_ codes.
     */
    public final static int SQL_ATTR_APP_ROW_DESC = 10010;
    public final static int SQL_ATTR_APP_PARAM_DESC = 10011;
    public final static int SQL_ATTR_IMP_ROW_DESC = 10012;
    public final static int SQL_ATTR_IMP_PARAM_DESC = 10013;

//  	Cursor attributes
//		-----------------

    public final static int SQL_ATTR_CURSOR_SCROLLABLE = (-1);
    /**
     * These two statement attributes are negative, -1 and -2, the same numbers as SQL_NULL_DATA,
     * SQL_ERROR and SQL_INVALID_HANDLE; they mean something only as attribute identifiers.
     */
    public final static int SQL_ATTR_CURSOR_SENSITIVITY = (-2);

//	SQL_ATTR_CURSOR_SCROLLABLE values
    public final static int SQL_NONSCROLLABLE = 0;
    public final static int SQL_SCROLLABLE = 1;

//  	Descriptor fields
//  	-----------------
    public final static int SQL_DESC_COUNT = 1001;
    /**
     * Descriptor fields 1001 to 1013 run without gaps, while SQL_DESC_ALLOC_TYPE jumps to 1099. A
     * second group of SQL_DESC_ codes further down reuses the small SQL_COLUMN_ numbers, so
     * SQL_DESC_TYPE (1002) and SQL_DESC_CONCISE_TYPE (2) are different fields with different
     * contents.
     */
    public final static int SQL_DESC_TYPE = 1002;
    public final static int SQL_DESC_LENGTH = 1003;
    public final static int SQL_DESC_OCTET_LENGTH_PTR = 1004;
    public final static int SQL_DESC_PRECISION = 1005;
    public final static int SQL_DESC_SCALE = 1006;
    public final static int SQL_DESC_DATETIME_INTERVAL_CODE = 1007;
    public final static int SQL_DESC_NULLABLE = 1008;
    public final static int SQL_DESC_INDICATOR_PTR = 1009;
    /**
     * The three _PTR fields in this group hold addresses of buffers, not numbers, so they are set
     * and read as pointer values.
     */
    public final static int SQL_DESC_DATA_PTR = 1010;
    public final static int SQL_DESC_NAME = 1011;
    public final static int SQL_DESC_UNNAMED = 1012;
    public final static int SQL_DESC_OCTET_LENGTH = 1013;
    public final static int SQL_DESC_ALLOC_TYPE = 1099;

//  	Header diagnostic fields
//  	------------------------

	public static final int SQL_DIAG_RETURNCODE = 1;
	/**
	 * Header fields 1 to 3 describe the whole call and ignore the record number; record fields
	 * from 4 up describe one diagnostic record, numbered from 1 up to the count that
	 * SQL_DIAG_NUMBER returns.
	 */
	public static final int SQL_DIAG_NUMBER = 2;
	public static final int SQL_DIAG_ROW_COUNT = 3;

//  	Record diagnostic fields
//  	-----------------------

    public final static int SQL_DIAG_SQLSTATE = 4;
    /**
     * SQL_DIAG_SQLSTATE yields a five-character code (SQL_SQLSTATE_SIZE), so a C character buffer
     * for it needs six places including the terminator; SQL_DIAG_NATIVE is the data source's own
     * error number.
     */
    public final static int SQL_DIAG_NATIVE = 5;
    public final static int SQL_DIAG_MESSAGE_TEXT = 6;
    public final static int SQL_DIAG_DYNAMIC_FUNCTION = 7;
    public final static int SQL_DIAG_CLASS_ORIGIN = 8;
    public final static int SQL_DIAG_SUBCLASS_ORIGIN = 9;
    public final static int SQL_DIAG_CONNECTION_NAME = 10;
    public final static int SQL_DIAG_SERVER_NAME = 11;
    /**
     * Yields the statement kind as one of the numeric codes below, where SQL_DIAG_DYNAMIC_FUNCTION
     * yields it as text.
     */
    public final static int SQL_DIAG_DYNAMIC_FUNCTION_CODE = 12;

//  	SQL_DIAG_DYNAMIC_FUNCTION codes
//  	--------------------------------
    public final static int SQL_DIAG_ALTER_DOMAIN = 3;
    /**
     * These codes are listed by name, not by value (CALL 7 sits before CREATE_ASSERTION 6), and
     * two of them are negative: CREATE_INDEX -1 and DROP_INDEX -2; 0 marks an unknown statement.
     */
    public final static int SQL_DIAG_ALTER_TABLE = 4;
    public final static int SQL_DIAG_CALL = 7;
    public final static int SQL_DIAG_CREATE_ASSERTION = 6;
    public final static int SQL_DIAG_CREATE_CHARACTER_SET = 8;
    public final static int SQL_DIAG_CREATE_COLLATION = 10;
    public final static int SQL_DIAG_CREATE_DOMAIN = 23;
    public final static int SQL_DIAG_CREATE_INDEX = (-1);
    public final static int SQL_DIAG_CREATE_SCHEMA = 64;
    public final static int SQL_DIAG_CREATE_TABLE = 77;
    public final static int SQL_DIAG_CREATE_TRANSLATION = 79;
    public final static int SQL_DIAG_CREATE_VIEW = 84;
    public final static int SQL_DIAG_DELETE_WHERE = 19;
    public final static int SQL_DIAG_DROP_ASSERTION = 24;
    public final static int SQL_DIAG_DROP_CHARACTER_SET = 25;
    public final static int SQL_DIAG_DROP_COLLATION = 26;
    public final static int SQL_DIAG_DROP_DOMAIN = 27;
    public final static int SQL_DIAG_DROP_INDEX = (-2);
    public final static int SQL_DIAG_DROP_SCHEMA = 31;
    public final static int SQL_DIAG_DROP_TABLE = 32;
    public final static int SQL_DIAG_DROP_TRANSLATION = 33;
    public final static int SQL_DIAG_DROP_VIEW = 36;
    public final static int SQL_DIAG_DYNAMIC_DELETE_CURSOR = 38;
    public final static int SQL_DIAG_DYNAMIC_UPDATE_CURSOR = 81;
    public final static int SQL_DIAG_GRANT = 48;
    public final static int SQL_DIAG_INSERT = 50;
    public final static int SQL_DIAG_REVOKE = 59;
    public final static int SQL_DIAG_SELECT_CURSOR = 85;
    public final static int SQL_DIAG_UNKNOWN_STATEMENT = 0;
    public final static int SQL_DIAG_UPDATE_WHERE = 82;

//    SQL data type codes
    public final static int SQL_UNKNOWN_TYPE = 0;
    /**
     * SQL type codes form one signed numbering, so a type code read from native memory must be
     * kept signed: the wide types below are -8, -9 and -10, and the binary and long types further
     * down are negative too.
     */
    public final static int SQL_CHAR = 1;
    public final static int SQL_NUMERIC = 2;
    public final static int SQL_DECIMAL = 3;
    public final static int SQL_INTEGER = 4;
    public final static int SQL_SMALLINT = 5;
    /**
     * SQL_FLOAT (6), SQL_REAL (7) and SQL_DOUBLE (8) are three separate SQL types; the C type
     * SQL_C_FLOAT further down equals SQL_REAL, not SQL_FLOAT, because a C float is single
     * precision.
     */
    public final static int SQL_FLOAT = 6;
    public final static int SQL_REAL = 7;
    public final static int SQL_DOUBLE = 8;
    /**
     * SQL_DATETIME is the verbose type stored in SQL_DESC_TYPE, and the exact kind then comes from
     * SQL_DESC_DATETIME_INTERVAL_CODE holding an SQL_CODE_ value. The older SQL_DATE further down
     * is also 9.
     */
    public final static int SQL_DATETIME = 9;
    public final static int SQL_VARCHAR = 12;
    /**
     * SQL_WCHAR (-8) equals SQL_IS_SMALLINT, and SQL_WVARCHAR (-9) and SQL_WLONGVARCHAR (-10) also
     * appear elsewhere only as unrelated numbers, so the context of a value decides which it is.
     */
    public final static int SQL_WCHAR = (-8);
    public final static int SQL_WVARCHAR = (-9);
    public final static int SQL_WLONGVARCHAR = (-10);

    /**
     * Each concise date/time type is 90 plus its SQL_CODE_ subcode: 90 + 1 = 91 for date, 90 + 2 =
     * 92 for time, 90 + 3 = 93 for timestamp. The older SQL_DATE, SQL_TIME and SQL_TIMESTAMP
     * further down are 9, 10 and 11.
     */
    public final static int SQL_TYPE_DATE = 91;
    public final static int SQL_TYPE_TIME = 92;
    public final static int SQL_TYPE_TIMESTAMP = 93;

//		Statement attribute values for cursor sensitivity
    public final static int SQL_UNSPECIFIED = 0;
    /**
     * Values of the cursor sensitivity attribute and info type; 0 leaves the choice to the driver.
     */
    public final static int SQL_INSENSITIVE = 1;
    public final static int SQL_SENSITIVE = 2;

//      GetTypeInfo() request for all data types
    public final static int SQL_ALL_TYPES = 0;

//			Default conversion code for SQLBindCol(), SQLBindParam() and SQLGetData()
    public final static int SQL_DEFAULT = 99;

//			SQLGetData() code indicating that the application row descriptor
//			specifies the data type
    public final static int SQL_ARD_TYPE = (-99);

//		SQL date/time type subcodes
//		---------------------------
    public final static int SQL_CODE_DATE = 1;
    /**
     * The subcodes 1 to 3 are also SQL_CODE_YEAR, SQL_CODE_MONTH and SQL_CODE_DAY further down:
     * the same small number names a date/time kind or an interval kind depending on whether
     * SQL_DESC_TYPE is SQL_DATETIME or SQL_INTERVAL.
     */
    public final static int SQL_CODE_TIME = 2;
    public final static int SQL_CODE_TIMESTAMP = 3;

    /**
     * ODBC truth values are the integers 0 and 1, not Java booleans, so attribute and descriptor
     * answers are compared against these numbers.
     */
    public final static int SQL_FALSE = 0;
    public final static int SQL_TRUE = 1;
    /**
     * Given as the target type so the application parameter descriptor decides the C type, as
     * SQL_ARD_TYPE (-99) does for get-data. The same -100 is also SQL_LEN_DATA_AT_EXEC_OFFSET and
     * SQL_LEN_BINARY_ATTR_OFFSET, in other roles.
     */
    public final static int SQL_APD_TYPE = (-100);

    /**
     * Nullability answers found in SQL_DESC_NULLABLE and in catalog result columns; 2 means the
     * driver cannot tell, so mapping to a yes/no flag needs a third case.
     */
    public final static int SQL_NO_NULLS = 0;
    public final static int SQL_NULLABLE = 1;
    public final static int SQL_NULLABLE_UNKNOWN = 2;
    /**
     * Searchability levels: these equal SQL_LIKE_ONLY (1) and SQL_ALL_EXCEPT_LIKE (2) further
     * down, SQL_PRED_SEARCHABLE there is 3, and 0 means the column cannot be used in a WHERE
     * clause.
     */
    public final static int SQL_PRED_NONE = 0;
    public final static int SQL_PRED_CHAR = 1;
    public final static int SQL_PRED_BASIC = 2;
    /**
     * Values of SQL_DESC_UNNAMED: 0 when the column or parameter has a name, 1 when it has none.
     */
    public final static int SQL_NAMED = 0;
    public final static int SQL_UNNAMED = 1;

//   SQL_DESC_ALLOC_TYPE
    public final static int SQL_DESC_ALLOC_AUTO = 1;
    /**
     * Values of SQL_DESC_ALLOC_TYPE: automatic descriptors come with a statement, user descriptors
     * are allocated separately as SQL_HANDLE_DESC.
     */
    public final static int SQL_DESC_ALLOC_USER = 2;

//   SQL_CLOSE       - closes the cursor associated with StatementHandle
//                   and discards all pending results.
//   SQL_DROP        - closes StatementHandle, discards all results, and
//                   frees all resources associated with StatementHandle.
//   SQL_UNBIND      - unbind StatementHandle bound columns
//   SQL_RESET_PARAMS - reset StatementHandle's parameters (see SQLBindParam )


    public final static short SQL_CLOSE = 0;
    /**
     * Declared short for the 16-bit option argument. Only SQL_DROP ends the handle's life; after
     * SQL_CLOSE, SQL_UNBIND or SQL_RESET_PARAMS the same statement handle can be used again.
     */
    public final static short SQL_DROP = 1;
    public final static short SQL_UNBIND = 2;
    public final static short SQL_RESET_PARAMS = 3;

    /**
     * Fetch orientations 1 to 6, plus SQL_FETCH_BOOKMARK (8) and the alias SQL_FETCH_PREV (4)
     * further down. Each maps to a bit of the SQL_FD_FETCH_ masks as 1 << (orientation - 1): NEXT
     * 1 gives 0x1, RELATIVE 6 gives 0x20, BOOKMARK 8 gives 0x80.
     */
    public final static int SQL_FETCH_NEXT  = 1;
    public final static int SQL_FETCH_FIRST         = 2;
    public final static int SQL_FETCH_LAST          = 3;
    public final static int SQL_FETCH_PRIOR         = 4;
    /**
     * With SQL_FETCH_ABSOLUTE a negative offset counts back from the end of the result set and
     * offset 0 places the cursor before the first row.
     */
    public final static int SQL_FETCH_ABSOLUTE      = 5;
    public final static int SQL_FETCH_RELATIVE      = 6;

	/**
	 * Completion types for ending a transaction, short for the 16-bit argument; they matter only
	 * while SQL_ATTR_AUTOCOMMIT is off.
	 */
	public final static short SQL_COMMIT = 0;
	public final static short SQL_ROLLBACK = 1;

	/**
	 * Null handles as int 0 for comparing handle numbers; native calls that take a handle pointer
	 * are given SQL_NULL_HANDLE below instead.
	 */
	public final static int SQL_NULL_HENV = 0;
	public final static int SQL_NULL_HDBC = 0;
	public final static int SQL_NULL_HSTMT = 0;

    public final static int SQL_NULL_HDESC = 0;
    /**
     * A JNA Pointer with native address 0, created once when the class is initialized and shared
     * by every user. It is a real Java object, so a Pointer variable holding it is not == null; a
     * test for a missing handle has to look at the address, not at Java null.
     */
    public final static Pointer SQL_NULL_HANDLE = new Pointer(0);

	/**
	 * Scope values of the special-columns catalog call: 0 holds only while positioned on the
	 * current row, 1 for the transaction, 2 for the session; the same numbers come back in the
	 * SCOPE column of its result.
	 */
	public final static int SQL_SCOPE_CURROW = 0;

	public static final int SQL_SCOPE_TRANSACTION = 1;
	public static final int SQL_SCOPE_SESSION = 2;

//	SQL_PC_x constants:
	public final static int SQL_PC_UNKNOWN = 0;
	/**
	 * Pseudo-column kinds; SQL_PC_NOT_PSEUDO near the end of the class is the same value 1 under
	 * another name.
	 */
	public final static int SQL_PC_NON_PSEUDO = 1;
	public final static int SQL_PC_PSEUDO = 2;

	/**
	 * Same value as SQL_BEST_ROWID further down; both ask for the columns that best identify a
	 * row.
	 */
	public static final int SQL_ROW_IDENTIFIER = 1;

//	Type parameter for SQLStatistics.
	public final static int SQL_INDEX_UNIQUE = 0;
	/**
	 * The unique argument of the statistics call: 0 returns only unique indexes, 1 all of them.
	 * SQL_INDEX_ALL (1) equals SQL_INDEX_CLUSTERED (1), but the first is an argument and the
	 * second a value of the TYPE column in the result, where SQL_TABLE_STAT (0) marks the
	 * table-statistics row.
	 */
	public final static int SQL_INDEX_ALL = 1;

	public final static int SQL_INDEX_CLUSTERED = 1;
	public final static int SQL_INDEX_HASHED = 2;
	public final static int SQL_INDEX_OTHER = 3;

	/**
	 * Function identifiers used to ask which functions a driver supports; they lie below 100,
	 * between 1001 and 1021, and at 1550. For SQL_API_ODBC3_ALL_FUNCTIONS (999) the answer is an
	 * array of 250 16-bit words, and function f is supported when bit (f & 15) of word (f >> 4) is
	 * set: SQL_API_SQLFETCHSCROLL 1021 is word 63, bit 13.
	 */
	public final static int SQL_API_SQLALLOCCONNECT = 1;
	public final static int SQL_API_SQLALLOCENV = 2;
	public final static int SQL_API_SQLALLOCHANDLE = 1001;
	public final static int SQL_API_SQLALLOCSTMT = 3;
	public final static int SQL_API_SQLBINDCOL = 4;
	public final static int SQL_API_SQLBINDPARAM = 1002;
	public final static int SQL_API_SQLCANCEL = 5;
	public final static int SQL_API_SQLCLOSECURSOR = 1003;
	/**
	 * Same number as SQL_API_SQLCOLATTRIBUTES further down, so one identifier covers both
	 * spellings.
	 */
	public final static int SQL_API_SQLCOLATTRIBUTE = 6;
	public final static int SQL_API_SQLCOLUMNS = 40;
	public final static int SQL_API_SQLCONNECT = 7;
	public final static int SQL_API_SQLCOPYDESC = 1004;

	public static final int SQL_API_SQLDATASOURCES = 57;
	public static final int SQL_API_SQLDESCRIBECOL = 8;
	public static final int SQL_API_SQLDISCONNECT = 9;
	public static final int SQL_API_SQLENDTRAN = 1005;
	public static final int SQL_API_SQLERROR = 10;
	public static final int SQL_API_SQLEXECDIRECT = 11;
	public static final int SQL_API_SQLEXECUTE = 12;
	public static final int SQL_API_SQLFETCH = 13;
	public static final int SQL_API_SQLFETCHSCROLL = 1021;
	public static final int SQL_API_SQLFREECONNECT = 14;
	public static final int SQL_API_SQLFREEENV = 15;
	public static final int SQL_API_SQLFREEHANDLE = 1006;
	public static final int SQL_API_SQLFREESTMT = 16;
	public static final int SQL_API_SQLGETCONNECTATTR = 1007;
	public static final int SQL_API_SQLGETCONNECTOPTION = 42;
	public static final int SQL_API_SQLGETCURSORNAME = 17;
	public static final int SQL_API_SQLGETDATA = 43;
	public static final int SQL_API_SQLGETDESCFIELD = 1008;
	public static final int SQL_API_SQLGETDESCREC = 1009;
	public static final int SQL_API_SQLGETDIAGFIELD = 1010;
	public static final int SQL_API_SQLGETDIAGREC = 1011;
	public static final int SQL_API_SQLGETENVATTR = 1012;
	public static final int SQL_API_SQLGETFUNCTIONS = 44;
	public static final int SQL_API_SQLGETINFO = 45;
	public static final int SQL_API_SQLGETSTMTATTR = 1014;
	public static final int SQL_API_SQLGETSTMTOPTION = 46;
	public static final int SQL_API_SQLGETTYPEINFO = 47;
	public static final int SQL_API_SQLNUMRESULTCOLS = 18;
	public static final int SQL_API_SQLPARAMDATA = 48;
	public static final int SQL_API_SQLPREPARE = 19;
	public static final int SQL_API_SQLPUTDATA = 49;
	public static final int SQL_API_SQLROWCOUNT = 20;
	public static final int SQL_API_SQLSETCONNECTATTR = 1016;
	public static final int SQL_API_SQLSETCONNECTOPTION = 50;
	public static final int SQL_API_SQLSETCURSORNAME = 21;
	public static final int SQL_API_SQLSETDESCFIELD = 1017;
	public static final int SQL_API_SQLSETDESCREC = 1018;
	public static final int SQL_API_SQLSETENVATTR = 1019;
	public static final int SQL_API_SQLSETPARAM = 22;  /* Deprecated */
	public final static int SQL_API_SQLSETSTMTATTR = 1020;
	public static final int SQL_API_SQLSETSTMTOPTION = 51;
	public static final int SQL_API_SQLSPECIALCOLUMNS = 52;
	public static final int SQL_API_SQLSTATISTICS = 53;
	public static final int SQL_API_SQLTABLES = 54;
	public static final int SQL_API_SQLTRANSACT = 23;
	/**
	 * 1550 lies far above the other identifiers but below 4000, the 250 × 16 bits of the
	 * all-functions bitmap, so it is found there as word 96, bit 14.
	 */
	public static final int SQL_API_SQLCANCELHANDLE = 1550;


	/**
	 * Info types for asking a driver about itself. Every SQL_MAXIMUM_ or SQL_TRANSACTION_ name in
	 * this block is only a second spelling of the value above it. 0 and 1 are real info types,
	 * also named SQL_ACTIVE_CONNECTIONS and SQL_ACTIVE_STATEMENTS, so 0 cannot serve as a missing
	 * info type.
	 */
	public final static int SQL_MAX_DRIVER_CONNECTIONS = 0;
	public final static int SQL_MAXIMUM_DRIVER_CONNECTIONS = SQL_MAX_DRIVER_CONNECTIONS;
	public final static int SQL_MAX_CONCURRENT_ACTIVITIES = 1;
	public final static int SQL_MAXIMUM_CONCURRENT_ACTIVITIES = SQL_MAX_CONCURRENT_ACTIVITIES;
	public final static int SQL_DATA_SOURCE_NAME = 2;
	/**
	 * Answered with a bitmask of the SQL_FD_FETCH_ flags.
	 */
	public final static int SQL_FETCH_DIRECTION = 8;
	public final static int SQL_SERVER_NAME = 13;
	public final static int SQL_SEARCH_PATTERN_ESCAPE = 14;
	public final static int SQL_DBMS_NAME = 17;
	public final static int SQL_DBMS_VER = 18;
	public final static int SQL_ACCESSIBLE_TABLES = 19;
	public final static int SQL_ACCESSIBLE_PROCEDURES = 20;
	/**
	 * Answered with SQL_CB_DELETE (0), SQL_CB_CLOSE (1) or SQL_CB_PRESERVE (2), the same numbers
	 * as the SQL_CC_ and SQL_CR_ names near the end; SQL_CURSOR_ROLLBACK_BEHAVIOR (24) uses the
	 * same answers.
	 */
	public final static int SQL_CURSOR_COMMIT_BEHAVIOR = 23;
	public final static int SQL_DATA_SOURCE_READ_ONLY = 25;
	public final static int SQL_DEFAULT_TXN_ISOLATION = 26;
	/**
	 * Answered with one SQL_IC_ value. Those are an enumeration 1 to 4, not flags:
	 * SQL_IC_SENSITIVE is 3, which equals SQL_IC_UPPER | SQL_IC_LOWER, so the answer is compared
	 * with == and never tested with &.
	 */
	public final static int SQL_IDENTIFIER_CASE = 28;
	public final static int SQL_IDENTIFIER_QUOTE_CHAR = 29;
	/**
	 * The maximum-length answers use 0 for no limit or unknown, so a buffer size taken from them
	 * needs a fallback when the answer is 0.
	 */
	public final static int SQL_MAX_COLUMN_NAME_LEN = 30;
	public final static int SQL_MAXIMUM_COLUMN_NAME_LENGTH = SQL_MAX_COLUMN_NAME_LEN;
	public final static int SQL_MAX_CURSOR_NAME_LEN = 31;
	public final static int SQL_MAXIMUM_CURSOR_NAME_LENGTH = SQL_MAX_CURSOR_NAME_LEN;
	/**
	 * SQL_MAX_SCHEMA_NAME_LEN (32) equals SQL_MAX_OWNER_NAME_LEN, and SQL_MAX_CATALOG_NAME_LEN
	 * (34) equals SQL_MAX_QUALIFIER_NAME_LEN; each pair is one info type under two names.
	 */
	public final static int SQL_MAX_SCHEMA_NAME_LEN = 32;
	public final static int SQL_MAXIMUM_SCHEMA_NAME_LENGTH = SQL_MAX_SCHEMA_NAME_LEN;
	public final static int SQL_MAX_CATALOG_NAME_LEN = 34;
	public final static int SQL_MAXIMUM_CATALOG_NAME_LENGTH = SQL_MAX_CATALOG_NAME_LEN;
	public final static int SQL_MAX_TABLE_NAME_LEN = 35;
	public final static int SQL_SCROLL_CONCURRENCY = 43;
	/**
	 * Answered with one SQL_TC_ value from 0 to 4. They are an enumeration too: SQL_TC_DDL_COMMIT
	 * (3) would read as SQL_TC_DML | SQL_TC_ALL if tested bit by bit.
	 */
	public final static int SQL_TXN_CAPABLE = 46;
	public final static int SQL_TRANSACTION_CAPABLE = SQL_TXN_CAPABLE;
	public final static int SQL_USER_NAME = 47;
	/**
	 * Answered with a bitmask of SQL_TXN_ isolation bits; 0xA has SQL_TXN_READ_COMMITTED (0x2) and
	 * SQL_TXN_SERIALIZABLE (0x8) set and nothing else.
	 */
	public final static int SQL_TXN_ISOLATION_OPTION = 72;
	public final static int SQL_TRANSACTION_ISOLATION_OPTION = SQL_TXN_ISOLATION_OPTION;
	public final static int SQL_INTEGRITY = 73;
	/**
	 * Answered with a bitmask of SQL_GD_ flags telling how freely columns can be read with
	 * get-data: any column, any order, in block cursors, when bound, and for output parameters.
	 */
	public final static int SQL_GETDATA_EXTENSIONS = 81;
	/**
	 * Answered with SQL_NC_HIGH (0), SQL_NC_LOW (1), SQL_NC_START (2) or SQL_NC_END (4).
	 */
	public final static int SQL_NULL_COLLATION = 85;
	/**
	 * Answered with a bitmask of the SQL_AT_ flags below.
	 */
	public final static int SQL_ALTER_TABLE = 86;
	public final static int SQL_ORDER_BY_COLUMNS_IN_SELECT = 90;
	public final static int SQL_SPECIAL_CHARACTERS = 94;
	public final static int SQL_MAX_COLUMNS_IN_GROUP_BY = 97;
	public final static int SQL_MAXIMUM_COLUMNS_IN_GROUP_BY = SQL_MAX_COLUMNS_IN_GROUP_BY;
	public final static int SQL_MAX_COLUMNS_IN_INDEX = 98;
	public final static int SQL_MAXIMUM_COLUMNS_IN_INDEX = SQL_MAX_COLUMNS_IN_INDEX;
	public final static int SQL_MAX_COLUMNS_IN_ORDER_BY = 99;
	public final static int SQL_MAXIMUM_COLUMNS_IN_ORDER_BY = SQL_MAX_COLUMNS_IN_ORDER_BY;
	public final static int SQL_MAX_COLUMNS_IN_SELECT = 100;
	public final static int SQL_MAXIMUM_COLUMNS_IN_SELECT = SQL_MAX_COLUMNS_IN_SELECT;
	public final static int SQL_MAX_COLUMNS_IN_TABLE = 101;
	public final static int SQL_MAX_INDEX_SIZE = 102;
	public final static int SQL_MAXIMUM_INDEX_SIZE = SQL_MAX_INDEX_SIZE;
	public final static int SQL_MAX_ROW_SIZE = 104;
	public final static int SQL_MAXIMUM_ROW_SIZE = SQL_MAX_ROW_SIZE;
	public final static int SQL_MAX_STATEMENT_LEN = 105;
	public final static int SQL_MAXIMUM_STATEMENT_LENGTH = SQL_MAX_STATEMENT_LEN;
	public final static int SQL_MAX_TABLES_IN_SELECT = 106;
	public final static int SQL_MAXIMUM_TABLES_IN_SELECT = SQL_MAX_TABLES_IN_SELECT;
	public final static int SQL_MAX_USER_NAME_LEN = 107;
	public static final int SQL_MAXIMUM_USER_NAME_LENGTH = SQL_MAX_USER_NAME_LEN;
	/**
	 * Answered with a bitmask of the SQL_OJ_ flags below.
	 */
	public static final int SQL_OJ_CAPABILITIES = 115;
	public static final int SQL_OUTER_JOIN_CAPABILITIES = SQL_OJ_CAPABILITIES;

	/**
	 * Info types from 10000 up. SQL_CURSOR_SENSITIVITY (10001) shares its number with
	 * SQL_ATTR_OUTPUT_NTS and SQL_ATTR_AUTO_IPD and means this only in an info request.
	 */
	public static final int SQL_XOPEN_CLI_YEAR = 10000;
	public static final int SQL_CURSOR_SENSITIVITY = 10001;
	public static final int SQL_DESCRIBE_PARAMETER = 10002;
	public static final int SQL_CATALOG_NAME = 10003;
	public static final int SQL_COLLATION_SEQ = 10004;
	public static final int SQL_MAX_IDENTIFIER_LEN = 10005;
	public static final int SQL_MAXIMUM_IDENTIFIER_LENGTH = SQL_MAX_IDENTIFIER_LEN;

	/**
	 * Bits of the SQL_ALTER_TABLE answer, tested as (answer & SQL_AT_ADD_COLUMN) != 0. The
	 * highest, 0x80000, is bit 19, so none of these masks reach the sign bit of a Java int.
	 */
	public static final int SQL_AT_ADD_COLUMN = 0x1;
	public static final int SQL_AT_DROP_COLUMN = 0x2;
	public static final int SQL_AT_ADD_CONSTRAINT = 0x8;
	public static final int SQL_AT_COLUMN_SINGLE = 0x20;
	public static final int SQL_AT_ADD_COLUMN_DEFAULT = 0x40;
	public static final int SQL_AT_ADD_COLUMN_COLLATION = 0x80;
	public static final int SQL_AT_SET_COLUMN_DEFAULT = 0x100;
	public static final int SQL_AT_DROP_COLUMN_DEFAULT = 0x200;
	public static final int SQL_AT_DROP_COLUMN_CASCADE = 0x400;
	public static final int SQL_AT_DROP_COLUMN_RESTRICT = 0x800;
	public static final int SQL_AT_ADD_TABLE_CONSTRAINT = 0x1000;
	public static final int SQL_AT_DROP_TABLE_CONSTRAINT_CASCADE = 0x2000;
	public static final int SQL_AT_DROP_TABLE_CONSTRAINT_RESTRICT = 0x4000;
	public static final int SQL_AT_CONSTRAINT_NAME_DEFINITION = 0x8000;
	public static final int SQL_AT_CONSTRAINT_INITIALLY_DEFERRED = 0x10000;
	public static final int SQL_AT_CONSTRAINT_INITIALLY_IMMEDIATE = 0x20000;
	public static final int SQL_AT_CONSTRAINT_DEFERRABLE = 0x40000;
	public static final int SQL_AT_CONSTRAINT_NON_DEFERRABLE = 0x80000;


	/**
	 * Answers for SQL_ASYNC_MODE: none, per connection or per statement.
	 */
	public static final int SQL_AM_NONE = 0x0;
	public static final int SQL_AM_CONNECTION = 0x1;
	public static final int SQL_AM_STATEMENT = 0x2;
	public static final int SQL_CB_DELETE = 0x0;
	public static final int SQL_CB_CLOSE = 0x1;
	public static final int SQL_CB_PRESERVE = 0x2;

	/**
	 * Bits of the SQL_FETCH_DIRECTION answer; SQL_FD_FETCH_BOOKMARK (0x80) is defined further
	 * down.
	 */
	public static final int SQL_FD_FETCH_NEXT = 0x1;
	public static final int SQL_FD_FETCH_FIRST = 0x2;
	public static final int SQL_FD_FETCH_LAST = 0x4;
	public static final int SQL_FD_FETCH_PRIOR = 0x8;
	public static final int SQL_FD_FETCH_ABSOLUTE = 0x10;
	public static final int SQL_FD_FETCH_RELATIVE = 0x20;
	/**
	 * First two SQL_GD_ bits; SQL_GD_BLOCK, SQL_GD_BOUND and SQL_GD_OUTPUT_PARAMS continue at 0x4,
	 * 0x8 and 0x10 further down.
	 */
	public static final int SQL_GD_ANY_COLUMN = 0x1;
	public static final int SQL_GD_ANY_ORDER = 0x2;
	public static final int SQL_IC_UPPER = 0x1;
	public static final int SQL_IC_LOWER = 0x2;
	public static final int SQL_IC_SENSITIVE = 0x3;
	public static final int SQL_IC_MIXED = 0x4;

	/**
	 * Bits of SQL_OJ_CAPABILITIES; a driver with left and full outer joins reports 0x1 | 0x4 =
	 * 0x5.
	 */
	public static final int SQL_OJ_LEFT = 0x1;
	public static final int SQL_OJ_RIGHT = 0x2;
	public static final int SQL_OJ_FULL = 0x4;
	public static final int SQL_OJ_NESTED = 0x8;
	public static final int SQL_OJ_NOT_ORDERED = 0x10;
	public static final int SQL_OJ_INNER = 0x20;
	public static final int SQL_OJ_ALL_COMPARISON_OPS = 0x40;

	/**
	 * Bits of the SQL_SCROLL_CONCURRENCY answer, one per concurrency kind.
	 */
	public static final int SQL_SCCO_READ_ONLY = 0x1;
	public static final int SQL_SCCO_LOCK = 0x2;
	public static final int SQL_SCCO_OPT_ROWVER = 0x4;
	public static final int SQL_SCCO_OPT_VALUES = 0x8;
	public static final int SQL_TC_NONE = 0x0;
	public static final int SQL_TC_DML = 0x1;
	public static final int SQL_TC_ALL = 0x2;
	public static final int SQL_TC_DDL_COMMIT = 0x3;
	public static final int SQL_TC_DDL_IGNORE = 0x4;
	/**
	 * Isolation levels are single bits so the same names serve as the one value of
	 * SQL_ATTR_TXN_ISOLATION and as members of the SQL_TXN_ISOLATION_OPTION mask; each
	 * SQL_TRANSACTION_ name is an alias.
	 */
	public static final int SQL_TXN_READ_UNCOMMITTED = 0x1;
	public static final int SQL_TRANSACTION_READ_UNCOMMITTED = SQL_TXN_READ_UNCOMMITTED;
	public static final int SQL_TXN_READ_COMMITTED = 0x2;
	public static final int SQL_TRANSACTION_READ_COMMITTED = SQL_TXN_READ_COMMITTED;
	public static final int SQL_TXN_REPEATABLE_READ = 0x4;
	public static final int SQL_TRANSACTION_REPEATABLE_READ = SQL_TXN_REPEATABLE_READ;
	public static final int SQL_TXN_SERIALIZABLE = 0x8;
	public static final int SQL_TRANSACTION_SERIALIZABLE = SQL_TXN_SERIALIZABLE;
	/**
	 * 0 is a real null-collation answer here, not an absent one.
	 */
	public static final int SQL_NC_HIGH = 0x0;
	public static final int SQL_NC_LOW = 0x1;

	public static final int SQL_SPEC_MAJOR = 3;
	public static final int SQL_SPEC_MINOR = 80;
	public static final String SQL_SPEC_STRING = "03.80";
	/**
	 * Length of an SQLSTATE without terminator; a C char buffer for one needs 5 + 1 = 6 places.
	 */
	public static final int SQL_SQLSTATE_SIZE = 5;
	public static final int SQL_MAX_DSN_LENGTH = 32;
	public static final int SQL_MAX_OPTION_STRING_LENGTH = 256;
	/**
	 * Older name for return code 100, so a test against either name catches the same end of data.
	 */
	public static final int SQL_NO_DATA_FOUND = 100;
	/**
	 * Unlike the short handle types above this is an int, so a (short) cast is needed to pass it
	 * where a short is declared.
	 */
	public static final int SQL_HANDLE_SENV = 5;

	/**
	 * Environment attribute that has to be set to one of the SQL_OV_ values before a connection is
	 * allocated from that environment; it decides, among other things, whether date columns are
	 * reported as SQL_DATE (9) or SQL_TYPE_DATE (91).
	 */
	public static final int SQL_ATTR_ODBC_VERSION = 200;
	/**
	 * Environment attribute taking the SQL_CP_ values; its default, SQL_CP_DEFAULT, is off (0).
	 */
	public static final int SQL_ATTR_CONNECTION_POOLING = 201;
	public static final int SQL_ATTR_CP_MATCH = 202;
	public static final int SQL_CP_OFF = 0x0;
	public static final int SQL_CP_ONE_PER_DRIVER = 0x1;
	public static final int SQL_CP_ONE_PER_HENV = 0x2;
	public static final int SQL_CP_DEFAULT = SQL_CP_OFF;
	/**
	 * Values of SQL_ATTR_CP_MATCH; 0 and 1 are the same numbers as SQL_CP_OFF and
	 * SQL_CP_ONE_PER_DRIVER, which belong to a different attribute.
	 */
	public static final int SQL_CP_STRICT_MATCH = 0x0;
	public static final int SQL_CP_RELAXED_MATCH = 0x1;
	public static final int SQL_CP_MATCH_DEFAULT = SQL_CP_STRICT_MATCH;
	public static final int SQL_OV_ODBC2 = 2;
	public static final int SQL_OV_ODBC3 = 3;
	/**
	 * 380 is major times 100 plus minor: 3 × 100 + 80, matching SQL_SPEC_MAJOR and SQL_SPEC_MINOR.
	 */
	public static final int SQL_OV_ODBC3_80 = 380;


	/**
	 * Connection option numbers 101 to 117; every SQL_ATTR_ name below that is set to one of them
	 * shares its number. They do not overlap the statement attributes 0 to 27 but do overlap info
	 * types such as SQL_MAX_COLUMNS_IN_TABLE (101), so the call decides the meaning.
	 */
	public static final int SQL_ACCESS_MODE = 101;
	public static final int SQL_AUTOCOMMIT = 102;
	public static final int SQL_LOGIN_TIMEOUT = 103;
	public static final int SQL_OPT_TRACE = 104;
	public static final int SQL_OPT_TRACEFILE = 105;
	public static final int SQL_TRANSLATE_DLL = 106;
	public static final int SQL_TRANSLATE_OPTION = 107;
	public static final int SQL_TXN_ISOLATION = 108;

	public static final int SQL_CURRENT_QUALIFIER = 109;
	public static final int SQL_ODBC_CURSORS = 110;
	public static final int SQL_QUIET_MODE = 111;
	public static final int SQL_PACKET_SIZE = 112;
	public static final int SQL_ATTR_ACCESS_MODE = SQL_ACCESS_MODE;
	public static final int SQL_ATTR_AUTOCOMMIT = SQL_AUTOCOMMIT;
	public static final int SQL_ATTR_CONNECTION_TIMEOUT = 113;
	public static final int SQL_ATTR_CURRENT_CATALOG = SQL_CURRENT_QUALIFIER;
	public static final int SQL_ATTR_DISCONNECT_BEHAVIOR = 114;
	public static final int SQL_ATTR_ENLIST_IN_DTC = 1207;
	public static final int SQL_ATTR_ENLIST_IN_XA = 1208;
	public static final int SQL_ATTR_LOGIN_TIMEOUT = SQL_LOGIN_TIMEOUT;
	public static final int SQL_ATTR_ODBC_CURSORS = SQL_ODBC_CURSORS;
	public static final int SQL_ATTR_PACKET_SIZE = SQL_PACKET_SIZE;
	public static final int SQL_ATTR_QUIET_MODE = SQL_QUIET_MODE;
	public static final int SQL_ATTR_TRACE = SQL_OPT_TRACE;
	public static final int SQL_ATTR_TRACEFILE = SQL_OPT_TRACEFILE;
	public static final int SQL_ATTR_TRANSLATE_LIB = SQL_TRANSLATE_DLL;
	public static final int SQL_ATTR_TRANSLATE_OPTION = SQL_TRANSLATE_OPTION;
	public static final int SQL_ATTR_TXN_ISOLATION = SQL_TXN_ISOLATION;
	/**
	 * Read as SQL_CD_TRUE (1) when the connection is gone, SQL_CD_FALSE (0) otherwise.
	 */
	public static final int SQL_ATTR_CONNECTION_DEAD = 1209;  /* GetConnectAttr only */
	public static final int SQL_ATTR_ANSI_APP = 115;
	public static final int SQL_ATTR_RESET_CONNECTION = 116;
	public static final int SQL_ATTR_ASYNC_DBC_FUNCTIONS_ENABLE = 117;

	/**
	 * Each _DEFAULT name in this block repeats one of the two values before it: read-write access,
	 * autocommit on, tracing off.
	 */
	public static final int SQL_MODE_READ_WRITE = 0;
	public static final int SQL_MODE_READ_ONLY = 1;
	public static final int SQL_MODE_DEFAULT = SQL_MODE_READ_WRITE;
	public static final int SQL_AUTOCOMMIT_OFF = 0;
	public static final int SQL_AUTOCOMMIT_ON = 1;
	public static final int SQL_AUTOCOMMIT_DEFAULT = SQL_AUTOCOMMIT_ON;
	/**
	 * Seconds; a login timeout of 0 means wait without limit.
	 */
	public static final int SQL_LOGIN_TIMEOUT_DEFAULT = 15;
	public static final int SQL_OPT_TRACE_OFF = 0;
	public static final int SQL_OPT_TRACE_ON = 1;
	public static final int SQL_OPT_TRACE_DEFAULT = SQL_OPT_TRACE_OFF;

	/**
	 * The doubled backslash is a Java escape, so the string holds one backslash followed by
	 * SQL.LOG, eight characters in all.
	 */
	public static final String SQL_OPT_TRACE_FILE_DEFAULT = "\\SQL.LOG";
	/**
	 * Values of SQL_ATTR_ODBC_CURSORS; the default 2 uses only the driver's own cursors.
	 */
	public static final int SQL_CUR_USE_IF_NEEDED = 0;
	public static final int SQL_CUR_USE_ODBC = 1;
	public static final int SQL_CUR_USE_DRIVER = 2;
	public static final int SQL_CUR_DEFAULT = SQL_CUR_USE_DRIVER;
	/**
	 * Values of SQL_ATTR_DISCONNECT_BEHAVIOR for pooled connections: 0 hands the connection back
	 * to the pool on disconnect, 1 closes it.
	 */
	public static final int SQL_DB_RETURN_TO_POOL = 0x0;
	public static final int SQL_DB_DISCONNECT = 0x1;
	public static final int SQL_DB_DEFAULT = SQL_DB_RETURN_TO_POOL;
	/**
	 * Setting SQL_ATTR_ENLIST_IN_DTC to 0 ends the connection's enlistment.
	 */
	public static final int SQL_DTC_DONE = 0x0;
	public static final int SQL_CD_TRUE = 0x1;
	public static final int SQL_CD_FALSE = 0x0;
	public static final int SQL_AA_TRUE = 0x1;
	public static final int SQL_AA_FALSE = 0x0;
	public static final int SQL_RESET_CONNECTION_YES = 0x1;
	public static final int SQL_ASYNC_DBC_ENABLE_ON = 1;
	public static final int SQL_ASYNC_DBC_ENABLE_OFF = 0;
	public static final int SQL_ASYNC_DBC_ENABLE_DEFAULT = SQL_ASYNC_DBC_ENABLE_OFF;

	/**
	 * Statement option numbers start at 0, so 0 is a real attribute, the query timeout, and cannot
	 * mark an attribute as unset. The SQL_ATTR_ names further down reuse 0 to 14 and add 15 to 27.
	 */
	public static final int SQL_QUERY_TIMEOUT = 0;

	/**
	 * A limit of 0 (SQL_MAX_ROWS_DEFAULT) returns all rows.
	 */
	public static final int SQL_MAX_ROWS = 1;

	public static final int SQL_NOSCAN = 2;

	/**
	 * Limits the bytes returned for long character or binary columns; 0 (SQL_MAX_LENGTH_DEFAULT)
	 * returns everything.
	 */
	public static final int SQL_MAX_LENGTH = 3;
	public static final int SQL_ASYNC_ENABLE = 4;

	/**
	 * 0 (SQL_BIND_BY_COLUMN) binds column-wise; any other value is taken as the byte length of one
	 * row structure for row-wise binding, for example 24 for a row of three 8-byte fields.
	 */
	public static final int SQL_BIND_TYPE = 5;

	public static final int SQL_CURSOR_TYPE = 6;

	public static final int SQL_CONCURRENCY = 7;

	public static final int SQL_KEYSET_SIZE = 8;

	/**
	 * Older rowset size with default 1; SQL_ATTR_ROW_ARRAY_SIZE (27) is a separate attribute.
	 */
	public static final int SQL_ROWSET_SIZE = 9;

	public static final int SQL_SIMULATE_CURSOR = 10;

	public static final int SQL_RETRIEVE_DATA = 11;

	/**
	 * Takes the SQL_UB_ values: 0 off, 1 fixed-length bookmarks, 2 variable-length ones.
	 */
	public static final int SQL_USE_BOOKMARKS = 12;

	public static final int SQL_GET_BOOKMARK = 13;

	public static final int SQL_ROW_NUMBER = 14;
	public static final int SQL_ATTR_ASYNC_ENABLE = SQL_ASYNC_ENABLE;
	public static final int SQL_ATTR_CONCURRENCY = SQL_CONCURRENCY;
	public static final int SQL_ATTR_CURSOR_TYPE = SQL_CURSOR_TYPE;
	public static final int SQL_ATTR_ENABLE_AUTO_IPD = 15;
	public static final int SQL_ATTR_FETCH_BOOKMARK_PTR = 16;
	public static final int SQL_ATTR_KEYSET_SIZE = SQL_KEYSET_SIZE;
	public static final int SQL_ATTR_MAX_LENGTH = SQL_MAX_LENGTH;
	public static final int SQL_ATTR_MAX_ROWS = SQL_MAX_ROWS;
	public static final int SQL_ATTR_NOSCAN = SQL_NOSCAN;
	/**
	 * Points to a byte offset added to every bound parameter address at execution, so one set of
	 * bindings can be moved over another buffer; SQL_ATTR_ROW_BIND_OFFSET_PTR (23) does the same
	 * for columns.
	 */
	public static final int SQL_ATTR_PARAM_BIND_OFFSET_PTR = 17;
	public static final int SQL_ATTR_PARAM_BIND_TYPE = 18;
	public static final int SQL_ATTR_PARAM_OPERATION_PTR = 19;
	public static final int SQL_ATTR_PARAM_STATUS_PTR = 20;
	public static final int SQL_ATTR_PARAMS_PROCESSED_PTR = 21;
	/**
	 * Number of parameter rows sent by one execute; with 10, each bound array holds 10 values and
	 * the array behind SQL_ATTR_PARAM_STATUS_PTR receives 10 SQL_PARAM_ codes.
	 */
	public static final int SQL_ATTR_PARAMSET_SIZE = 22;
	public static final int SQL_ATTR_QUERY_TIMEOUT = SQL_QUERY_TIMEOUT;
	public static final int SQL_ATTR_RETRIEVE_DATA = SQL_RETRIEVE_DATA;
	public static final int SQL_ATTR_ROW_BIND_OFFSET_PTR = 23;
	public static final int SQL_ATTR_ROW_BIND_TYPE = SQL_BIND_TYPE;
	public static final int SQL_ATTR_ROW_NUMBER = SQL_ROW_NUMBER; 	/*GetStmtAttr*/
	public static final int SQL_ATTR_ROW_OPERATION_PTR = 24;
	/**
	 * Array filled with one SQL_ROW_ code per rowset row; SQL_ATTR_ROWS_FETCHED_PTR receives how
	 * many rows really came back, which can be fewer than SQL_ATTR_ROW_ARRAY_SIZE on the last
	 * rowset.
	 */
	public static final int SQL_ATTR_ROW_STATUS_PTR = 25;
	public static final int SQL_ATTR_ROWS_FETCHED_PTR = 26;
	public static final int SQL_ATTR_ROW_ARRAY_SIZE = 27;
	public static final int SQL_ATTR_SIMULATE_CURSOR = SQL_SIMULATE_CURSOR;
	public static final int SQL_ATTR_USE_BOOKMARKS = SQL_USE_BOOKMARKS;

	/**
	 * A binary attribute value of n bytes is described by the length -100 - n, so 16 bytes give
	 * -116, the same arithmetic as SQL_LEN_DATA_AT_EXEC.
	 */
	public static final int SQL_LEN_BINARY_ATTR_OFFSET = -100;

	/**
	 * Given as the length argument when setting or getting an attribute to say the value is a
	 * pointer or a fixed-size integer rather than a string; all are -4 to -8, below SQL_NTS (-3),
	 * so none can be taken for a real length.
	 */
	public static final int SQL_IS_POINTER = -4;
	public static final int SQL_IS_UINTEGER = -5;
	public static final int SQL_IS_INTEGER = -6;
	public static final int SQL_IS_USMALLINT = -7;
	public static final int SQL_IS_SMALLINT = -8;

	public static final int SQL_PARAM_BIND_BY_COLUMN = 0;
	public static final int SQL_PARAM_BIND_TYPE_DEFAULT = SQL_PARAM_BIND_BY_COLUMN;
	public static final int SQL_QUERY_TIMEOUT_DEFAULT = 0;
	public static final int SQL_MAX_ROWS_DEFAULT = 0;
	public static final int SQL_NOSCAN_OFF = 0;
	public static final int SQL_NOSCAN_ON = 1;
	public static final int SQL_NOSCAN_DEFAULT = SQL_NOSCAN_OFF;
	public static final int SQL_MAX_LENGTH_DEFAULT = 0;
	public static final int SQL_ASYNC_ENABLE_OFF = 0;
	public static final int SQL_ASYNC_ENABLE_ON = 1;
	public static final int SQL_ASYNC_ENABLE_DEFAULT = SQL_ASYNC_ENABLE_OFF;
	public static final int SQL_BIND_BY_COLUMN = 0;
	public static final int SQL_BIND_TYPE_DEFAULT = SQL_BIND_BY_COLUMN;
	/**
	 * Concurrency values 1 to 4; SQL_CONCUR_TIMESTAMP near the end is 3, the same as
	 * SQL_CONCUR_ROWVER.
	 */
	public static final int SQL_CONCUR_READ_ONLY = 1;
	public static final int SQL_CONCUR_LOCK = 2;
	public static final int SQL_CONCUR_ROWVER = 3;
	public static final int SQL_CONCUR_VALUES = 4;
	public static final int SQL_CONCUR_DEFAULT = SQL_CONCUR_READ_ONLY;
	/**
	 * Cursor types 0 to 3 for SQL_ATTR_CURSOR_TYPE. The SQL_SCROLL_ values near the end name the
	 * same cursors as 0, -1, -2 and -3, so the two sets must not be mixed.
	 */
	public static final int SQL_CURSOR_FORWARD_ONLY = 0;
	public static final int SQL_CURSOR_KEYSET_DRIVEN = 1;
	public static final int SQL_CURSOR_DYNAMIC = 2;
	public static final int SQL_CURSOR_STATIC = 3;
	public static final int SQL_CURSOR_TYPE_DEFAULT = SQL_CURSOR_FORWARD_ONLY; /* Default value */
	public static final int SQL_ROWSET_SIZE_DEFAULT = 1;
	public static final int SQL_KEYSET_SIZE_DEFAULT = 0;
	public static final int SQL_SC_NON_UNIQUE = 0;
	public static final int SQL_SC_TRY_UNIQUE =  1;
	public static final int SQL_SC_UNIQUE = 2;
	/**
	 * With SQL_RD_OFF a fetch moves the cursor without returning any data.
	 */
	public static final int SQL_RD_OFF = 0;
	public static final int SQL_RD_ON = 1;
	public static final int SQL_RD_DEFAULT = SQL_RD_ON;
	public static final int SQL_UB_OFF = 0;
	public static final int SQL_UB_ON = 1;
	public static final int SQL_UB_DEFAULT = SQL_UB_OFF;
	public static final int SQL_UB_FIXED = SQL_UB_ON;
	public static final int SQL_UB_VARIABLE = 2;
	/**
	 * Diagnostic fields with negative identifiers; a record's row and column numbers can hold
	 * SQL_NO_ROW_NUMBER / SQL_NO_COLUMN_NUMBER (-1) or the _UNKNOWN values (-2) further down
	 * instead of a position.
	 */
	public static final int SQL_DIAG_CURSOR_ROW_COUNT = -1249;
	public static final int SQL_DIAG_ROW_NUMBER = -1248;
	public static final int SQL_DIAG_COLUMN_NUMBER = -1247;

	/**
	 * Older date/time codes. SQL_DATE (9) equals SQL_DATETIME, and SQL_INTERVAL and SQL_TIME are
	 * both 10, so a Java switch over type codes cannot list both names of a pair: duplicate case
	 * labels do not compile.
	 */
	public static final int SQL_DATE = 9;
	public static final int SQL_INTERVAL = 10;
	public static final int SQL_TIME = 10;
	public static final int SQL_TIMESTAMP = 11;
	public static final int SQL_LONGVARCHAR = (-1);

	public static final int SQL_BINARY = -2;
	public static final int SQL_VARBINARY = -3;
	public static final int SQL_LONGVARBINARY = -4;
	public static final int SQL_BIGINT = -5;
	public static final int SQL_TINYINT = -6;
	public static final int SQL_BIT = -7;
	public static final int SQL_GUID = -11;
	/**
	 * Interval subcodes 1 to 13, stored in SQL_DESC_DATETIME_INTERVAL_CODE when SQL_DESC_TYPE is
	 * SQL_INTERVAL; the same numbers return as SQL_YEAR to SQL_MINUTE_TO_SECOND near the end.
	 */
	public static final int SQL_CODE_YEAR = 1;
	public static final int SQL_CODE_MONTH = 2;
	public static final int SQL_CODE_DAY = 3;
	public static final int SQL_CODE_HOUR = 4;
	public static final int SQL_CODE_MINUTE = 5;
	public static final int SQL_CODE_SECOND = 6;
	public static final int SQL_CODE_YEAR_TO_MONTH = 7;
	public static final int SQL_CODE_DAY_TO_HOUR = 8;
	public static final int SQL_CODE_DAY_TO_MINUTE = 9;
	public static final int SQL_CODE_DAY_TO_SECOND = 10;
	public static final int SQL_CODE_HOUR_TO_MINUTE = 11;
	public static final int SQL_CODE_HOUR_TO_SECOND = 12;
	public static final int SQL_CODE_MINUTE_TO_SECOND = 13;
	/**
	 * Each concise interval type is 100 plus its subcode: SQL_INTERVAL_YEAR is 101,
	 * SQL_INTERVAL_DAY_TO_SECOND 110, SQL_INTERVAL_MINUTE_TO_SECOND 113; 101 also equals
	 * SQL_PARAM_DATA_AVAILABLE and 113 SQL_LIKE_ESCAPE_CLAUSE, in unrelated roles.
	 */
	public static final int SQL_INTERVAL_YEAR = (100 + SQL_CODE_YEAR);
	public static final int SQL_INTERVAL_MONTH = (100 + SQL_CODE_MONTH);
	public static final int SQL_INTERVAL_DAY = (100 + SQL_CODE_DAY);
	public static final int SQL_INTERVAL_HOUR = (100 + SQL_CODE_HOUR);
	public static final int SQL_INTERVAL_MINUTE = (100 + SQL_CODE_MINUTE);
	public static final int SQL_INTERVAL_SECOND = (100 + SQL_CODE_SECOND);
	public static final int SQL_INTERVAL_YEAR_TO_MONTH = (100 + SQL_CODE_YEAR_TO_MONTH);
	public static final int SQL_INTERVAL_DAY_TO_HOUR = (100 + SQL_CODE_DAY_TO_HOUR);
	public static final int SQL_INTERVAL_DAY_TO_MINUTE = (100 + SQL_CODE_DAY_TO_MINUTE);
	public static final int SQL_INTERVAL_DAY_TO_SECOND = (100 + SQL_CODE_DAY_TO_SECOND);
	public static final int SQL_INTERVAL_HOUR_TO_MINUTE = (100 + SQL_CODE_HOUR_TO_MINUTE);
	public static final int SQL_INTERVAL_HOUR_TO_SECOND = (100 + SQL_CODE_HOUR_TO_SECOND);
	public static final int SQL_INTERVAL_MINUTE_TO_SECOND = (100 + SQL_CODE_MINUTE_TO_SECOND);
	/**
	 * C type codes say how a buffer is laid out. Several are just the SQL code of the matching
	 * type: SQL_C_LONG is SQL_INTEGER (4), a 32-bit value, and SQL_C_FLOAT is SQL_REAL (7).
	 */
	public static final int SQL_C_CHAR = SQL_CHAR;
	public static final int SQL_C_LONG = SQL_INTEGER;
	public static final int SQL_C_SHORT = SQL_SMALLINT;
	public static final int SQL_C_FLOAT = SQL_REAL;
	public static final int SQL_C_DOUBLE = SQL_DOUBLE;
	public static final int SQL_C_NUMERIC = SQL_NUMERIC;
	public static final int SQL_C_WCHAR = SQL_WCHAR;
	public static final int SQL_C_DEFAULT = SQL_DEFAULT;
	/**
	 * Signed and unsigned integer C types are a base code plus one of these offsets: SQL_C_SLONG =
	 * 4 + (-20) = -16, SQL_C_ULONG = 4 + (-22) = -18, SQL_C_SBIGINT = -5 + (-20) = -25,
	 * SQL_C_UBIGINT = -5 + (-22) = -27.
	 */
	public static final int SQL_SIGNED_OFFSET = (-20);
	public static final int SQL_UNSIGNED_OFFSET = (-22);
	public static final int SQL_C_DATE = SQL_DATE;
	public static final int SQL_C_TIME = SQL_TIME;
	public static final int SQL_C_TIMESTAMP = SQL_TIMESTAMP;
	public static final int SQL_C_TYPE_DATE = SQL_TYPE_DATE;
	public static final int SQL_C_TYPE_TIME = SQL_TYPE_TIME;
	public static final int SQL_C_TYPE_TIMESTAMP = SQL_TYPE_TIMESTAMP;
	public static final int SQL_C_INTERVAL_YEAR = SQL_INTERVAL_YEAR;
	public static final int SQL_C_INTERVAL_MONTH = SQL_INTERVAL_MONTH;
	public static final int SQL_C_INTERVAL_DAY = SQL_INTERVAL_DAY;
	public static final int SQL_C_INTERVAL_HOUR = SQL_INTERVAL_HOUR;
	public static final int SQL_C_INTERVAL_MINUTE = SQL_INTERVAL_MINUTE;
	public static final int SQL_C_INTERVAL_SECOND = SQL_INTERVAL_SECOND;
	public static final int SQL_C_INTERVAL_YEAR_TO_MONTH = SQL_INTERVAL_YEAR_TO_MONTH;
	public static final int SQL_C_INTERVAL_DAY_TO_HOUR = SQL_INTERVAL_DAY_TO_HOUR;
	public static final int SQL_C_INTERVAL_DAY_TO_MINUTE = SQL_INTERVAL_DAY_TO_MINUTE;
	public static final int SQL_C_INTERVAL_DAY_TO_SECOND = SQL_INTERVAL_DAY_TO_SECOND;
	public static final int SQL_C_INTERVAL_HOUR_TO_MINUTE = SQL_INTERVAL_HOUR_TO_MINUTE;
	public static final int SQL_C_INTERVAL_HOUR_TO_SECOND = SQL_INTERVAL_HOUR_TO_SECOND;
	public static final int SQL_C_INTERVAL_MINUTE_TO_SECOND = SQL_INTERVAL_MINUTE_TO_SECOND;
	public static final int SQL_C_BINARY = SQL_BINARY;
	public static final int SQL_C_BIT = SQL_BIT;
	public static final int SQL_C_SBIGINT = (SQL_BIGINT+SQL_SIGNED_OFFSET);	/* SIGNED BIGINT */
	public static final int SQL_C_UBIGINT = (SQL_BIGINT+SQL_UNSIGNED_OFFSET);	/* UNSIGNED BIGINT */
	public static final int SQL_C_TINYINT = SQL_TINYINT;
	/**
	 * The rest work out to SQL_C_SSHORT -15, SQL_C_USHORT -17, SQL_C_STINYINT -26 and
	 * SQL_C_UTINYINT -28; the plain SQL_C_LONG, SQL_C_SHORT and SQL_C_TINYINT stay separate codes
	 * (4, 5, -6).
	 */
	public static final int SQL_C_SLONG = (SQL_C_LONG+SQL_SIGNED_OFFSET);	/* SIGNED INTEGER      */
	public static final int SQL_C_SSHORT = (SQL_C_SHORT+SQL_SIGNED_OFFSET);	/* SIGNED SMALLINT     */
	public static final int SQL_C_STINYINT = (SQL_TINYINT+SQL_SIGNED_OFFSET);	/* SIGNED TINYINT      */
	public static final int SQL_C_ULONG = (SQL_C_LONG+SQL_UNSIGNED_OFFSET);	/* UNSIGNED INTEGER    */
	public static final int SQL_C_USHORT = (SQL_C_SHORT+SQL_UNSIGNED_OFFSET);	/* UNSIGNED SMALLINT   */
	public static final int SQL_C_UTINYINT = (SQL_TINYINT+SQL_UNSIGNED_OFFSET);	/* UNSIGNED TINYINT    */
	/**
	 * A fixed bookmark is an unsigned 64-bit value, so its buffer needs 8 bytes, and read into a
	 * Java long a value above Long.MAX_VALUE appears negative.
	 */
	public static final int SQL_C_BOOKMARK = SQL_C_UBIGINT;	/* BOOKMARK            */
	public static final int SQL_C_GUID = SQL_GUID;
	public static final int SQL_TYPE_NULL = 0;
	/**
	 * Driver-specific codes in every category start at 0x4000 (16384); any value at or above it is
	 * outside the standard set and has no name here.
	 */
	public static final int SQL_DRIVER_C_TYPE_BASE = 0x4000;
	public static final int SQL_DRIVER_SQL_TYPE_BASE = 0x4000;
	public static final int SQL_DRIVER_DESC_FIELD_BASE = 0x4000;
	public static final int SQL_DRIVER_DIAG_FIELD_BASE = 0x4000;
	public static final int SQL_DRIVER_INFO_TYPE_BASE = 0x4000;
	public static final int SQL_DRIVER_CONN_ATTR_BASE = 0x4000;
	public static final int SQL_DRIVER_STMT_ATTR_BASE = 0x4000;
	public static final int SQL_C_VARBOOKMARK = SQL_C_BINARY;
	public static final int SQL_NO_ROW_NUMBER = -1;
	public static final int SQL_NO_COLUMN_NUMBER = -1;

	public static final int SQL_ROW_NUMBER_UNKNOWN = -2;
	public static final int SQL_COLUMN_NUMBER_UNKNOWN = -2;
	/**
	 * Indicator values put in a parameter's length buffer: -5 asks for the procedure parameter's
	 * default, -6 (SQL_COLUMN_IGNORE) leaves a column out of a bulk or positioned update.
	 */
	public static final int SQL_DEFAULT_PARAM = -5;
	public static final int SQL_IGNORE = -6;
	public static final int SQL_COLUMN_IGNORE = SQL_IGNORE;
	public static final int SQL_LEN_DATA_AT_EXEC_OFFSET = -100;

//  	SQLColAttributes field identifiers

	public static final int SQL_COLUMN_COUNT = 0;
	/**
	 * Older column attribute identifiers 0 to 18; SQL_COLATT_OPT_MIN and _MAX bound the range, so
	 * a loop from MIN to MAX inclusive visits 19 of them. Several SQL_DESC_ names below are the
	 * same numbers, so one attribute call accepts either spelling.
	 */
	public static final int SQL_COLUMN_NAME = 1;
	public static final int SQL_COLUMN_TYPE = 2;
	public static final int SQL_COLUMN_LENGTH = 3;
	public static final int SQL_COLUMN_PRECISION = 4;
	public static final int SQL_COLUMN_SCALE = 5;
	public static final int SQL_COLUMN_DISPLAY_SIZE = 6;
	public static final int SQL_COLUMN_NULLABLE = 7;
	public static final int SQL_COLUMN_UNSIGNED = 8;
	public static final int SQL_COLUMN_MONEY = 9;
	public static final int SQL_COLUMN_UPDATABLE = 10;
	public static final int SQL_COLUMN_AUTO_INCREMENT = 11;
	public static final int SQL_COLUMN_CASE_SENSITIVE = 12;
	public static final int SQL_COLUMN_SEARCHABLE = 13;
	public static final int SQL_COLUMN_TYPE_NAME = 14;
	public static final int SQL_COLUMN_TABLE_NAME = 15;
	public static final int SQL_COLUMN_OWNER_NAME = 16;
	public static final int SQL_COLUMN_QUALIFIER_NAME = 17;
	public static final int SQL_COLUMN_LABEL = 18;
	public static final int SQL_COLATT_OPT_MAX = SQL_COLUMN_LABEL;
	public static final int SQL_COLATT_OPT_MIN = SQL_COLUMN_COUNT;

	/**
	 * Values of SQL_DESC_UPDATABLE: 0 read-only, 1 writable, 2 unknown.
	 */
	public static final int SQL_ATTR_READONLY = 0;
	public static final int SQL_ATTR_WRITE = 1;
	public static final int SQL_ATTR_READWRITE_UNKNOWN = 2;
	/**
	 * Values of SQL_DESC_SEARCHABLE from 0 to 3; 3 allows every comparison, which is why
	 * SQL_PRED_SEARCHABLE shares it.
	 */
	public static final int SQL_UNSEARCHABLE = 0;
	public static final int SQL_LIKE_ONLY = 1;
	public static final int SQL_ALL_EXCEPT_LIKE = 2;
	public static final int SQL_SEARCHABLE = 3;
	public static final int SQL_PRED_SEARCHABLE = SQL_SEARCHABLE;
	/**
	 * Descriptor fields 20 to 35 fill the gap between the SQL_COLUMN_ range (0 to 18) and the 1001
	 * range, so among all SQL_DESC_ field names no number is used twice.
	 */
	public static final int SQL_DESC_ARRAY_SIZE = 20;
	public static final int SQL_DESC_ARRAY_STATUS_PTR = 21;
	public static final int SQL_DESC_AUTO_UNIQUE_VALUE = SQL_COLUMN_AUTO_INCREMENT;
	public static final int SQL_DESC_BASE_COLUMN_NAME = 22;
	public static final int SQL_DESC_BASE_TABLE_NAME = 23;
	public static final int SQL_DESC_BIND_OFFSET_PTR = 24;
	public static final int SQL_DESC_BIND_TYPE = 25;
	public static final int SQL_DESC_CASE_SENSITIVE = SQL_COLUMN_CASE_SENSITIVE;
	public static final int SQL_DESC_CATALOG_NAME = SQL_COLUMN_QUALIFIER_NAME;
	public static final int SQL_DESC_CONCISE_TYPE = SQL_COLUMN_TYPE;
	public static final int SQL_DESC_DATETIME_INTERVAL_PRECISION = 26;
	public static final int SQL_DESC_DISPLAY_SIZE = SQL_COLUMN_DISPLAY_SIZE;
	public static final int SQL_DESC_FIXED_PREC_SCALE = SQL_COLUMN_MONEY;
	public static final int SQL_DESC_LABEL = SQL_COLUMN_LABEL;
	public static final int SQL_DESC_LITERAL_PREFIX = 27;
	public static final int SQL_DESC_LITERAL_SUFFIX = 28;
	public static final int SQL_DESC_LOCAL_TYPE_NAME = 29;
	public static final int SQL_DESC_MAXIMUM_SCALE = 30;
	public static final int SQL_DESC_MINIMUM_SCALE = 31;
	public static final int SQL_DESC_NUM_PREC_RADIX = 32;
	public static final int SQL_DESC_PARAMETER_TYPE = 33;
	public static final int SQL_DESC_ROWS_PROCESSED_PTR = 34;
	public static final int SQL_DESC_ROWVER = 35;
	public static final int SQL_DESC_SCHEMA_NAME = SQL_COLUMN_OWNER_NAME;
	public static final int SQL_DESC_SEARCHABLE = SQL_COLUMN_SEARCHABLE;
	public static final int SQL_DESC_TYPE_NAME = SQL_COLUMN_TYPE_NAME;
	public static final int SQL_DESC_TABLE_NAME = SQL_COLUMN_TABLE_NAME;
	public static final int SQL_DESC_UNSIGNED = SQL_COLUMN_UNSIGNED;
	public static final int SQL_DESC_UPDATABLE = SQL_COLUMN_UPDATABLE;
	public static final int SQL_COL_PRED_CHAR = SQL_LIKE_ONLY;
	public static final int SQL_COL_PRED_BASIC = SQL_ALL_EXCEPT_LIKE;
	/**
	 * Put in a length buffer when the driver cannot tell how much data remains, so it gives no
	 * size and piecewise reading goes on until SQL_NO_DATA; -4 equals SQL_IS_POINTER in another
	 * role.
	 */
	public static final int SQL_NO_TOTAL = (-4);
	/**
	 * Identifiers of further functions, all below 100 and so also covered by the 100-flag array
	 * that SQL_API_ALL_FUNCTIONS (0) returns; SQL_API_SQLCOLATTRIBUTES shares 6 with
	 * SQL_API_SQLCOLATTRIBUTE.
	 */
	public static final int SQL_API_SQLALLOCHANDLESTD = 73;
	public static final int SQL_API_SQLBULKOPERATIONS = 24;
	public static final int SQL_API_SQLBINDPARAMETER = 72;
	public static final int SQL_API_SQLBROWSECONNECT = 55;
	public static final int SQL_API_SQLCOLATTRIBUTES = 6;
	public static final int SQL_API_SQLCOLUMNPRIVILEGES = 56;
	public static final int SQL_API_SQLDESCRIBEPARAM = 58;
	public static final int SQL_API_SQLDRIVERCONNECT = 41;
	public static final int SQL_API_SQLDRIVERS = 71;
	public static final int SQL_API_SQLEXTENDEDFETCH = 59;
	public static final int SQL_API_SQLFOREIGNKEYS = 60;
	public static final int SQL_API_SQLMORERESULTS = 61;
	public static final int SQL_API_SQLNATIVESQL = 62;
	public static final int SQL_API_SQLNUMPARAMS = 63;
	public static final int SQL_API_SQLPARAMOPTIONS = 64;
	public static final int SQL_API_SQLPRIMARYKEYS = 65;
	public static final int SQL_API_SQLPROCEDURECOLUMNS = 66;
	public static final int SQL_API_SQLPROCEDURES = 67;
	public static final int SQL_API_SQLSETPOS = 68;
	public static final int SQL_API_SQLSETSCROLLOPTIONS = 69;
	public static final int SQL_API_SQLTABLEPRIVILEGES = 70;
	/**
	 * Asking with 0 fills 100 flags indexed by identifier and so can describe only ids below 100;
	 * 999 fills the 250-word bitmap described with the first identifiers.
	 */
	public static final int SQL_API_ALL_FUNCTIONS = 0;
	public static final int SQL_API_LOADBYORDINAL = 199;
	public static final int SQL_API_ODBC3_ALL_FUNCTIONS = 999;
	public static final int SQL_API_ODBC3_ALL_FUNCTIONS_SIZE = 250;
	public static final int SQL_INFO_FIRST = 0;
	public static final int SQL_ACTIVE_CONNECTIONS = 0;    /* MAX_DRIVER_CONNECTIONS */
	public static final int SQL_ACTIVE_STATEMENTS = 1;    /* MAX_CONCURRENT_ACTIVITIES */
	/**
	 * These info types return the driver's own handles that stand behind the driver manager's
	 * handles.
	 */
	public static final int SQL_DRIVER_HDBC = 3;
	public static final int SQL_DRIVER_HENV = 4;
	public static final int SQL_DRIVER_HSTMT = 5;
	public static final int SQL_DRIVER_NAME = 6;
	public static final int SQL_DRIVER_VER = 7;
	public static final int SQL_ODBC_API_CONFORMANCE = 9;
	public static final int SQL_ODBC_VER = 10;
	public static final int SQL_ROW_UPDATES = 11;
	public static final int SQL_ODBC_SAG_CLI_CONFORMANCE = 12;
	public static final int SQL_ODBC_SQL_CONFORMANCE = 15;
	public static final int SQL_PROCEDURES = 21;
	public static final int SQL_CONCAT_NULL_BEHAVIOR = 22;
	public static final int SQL_CURSOR_ROLLBACK_BEHAVIOR = 24;
	public static final int SQL_EXPRESSIONS_IN_ORDERBY = 27;
	public static final int SQL_MAX_OWNER_NAME_LEN = 32;
	public static final int SQL_MAX_PROCEDURE_NAME_LEN = 33;
	public static final int SQL_MAX_QUALIFIER_NAME_LEN = 34;
	public static final int SQL_MULT_RESULT_SETS = 36;
	public static final int SQL_MULTIPLE_ACTIVE_TXN = 37;
	public static final int SQL_OUTER_JOINS = 38;
	public static final int SQL_OWNER_TERM = 39;
	public static final int SQL_PROCEDURE_TERM = 40;
	public static final int SQL_QUALIFIER_NAME_SEPARATOR = 41;
	public static final int SQL_QUALIFIER_TERM = 42;
	public static final int SQL_SCROLL_OPTIONS = 44;
	public static final int SQL_TABLE_TERM = 45;
	public static final int SQL_CONVERT_FUNCTIONS = 48;
	public static final int SQL_NUMERIC_FUNCTIONS = 49;
	public static final int SQL_STRING_FUNCTIONS = 50;
	public static final int SQL_SYSTEM_FUNCTIONS = 51;
	public static final int SQL_TIMEDATE_FUNCTIONS = 52;
	/**
	 * Each SQL_CONVERT_ info type names a source type and is answered with a bitmask of SQL_CVT_
	 * target types; the wide and interval sources (122 to 126) and GUID (173) are numbered apart
	 * from 53 to 71.
	 */
	public static final int SQL_CONVERT_BIGINT = 53;
	public static final int SQL_CONVERT_BINARY = 54;
	public static final int SQL_CONVERT_BIT = 55;
	public static final int SQL_CONVERT_CHAR = 56;
	public static final int SQL_CONVERT_DATE = 57;
	public static final int SQL_CONVERT_DECIMAL = 58;
	public static final int SQL_CONVERT_DOUBLE = 59;
	public static final int SQL_CONVERT_FLOAT = 60;
	public static final int SQL_CONVERT_INTEGER = 61;
	public static final int SQL_CONVERT_LONGVARCHAR = 62;
	public static final int SQL_CONVERT_NUMERIC = 63;
	public static final int SQL_CONVERT_REAL = 64;
	public static final int SQL_CONVERT_SMALLINT = 65;
	public static final int SQL_CONVERT_TIME = 66;
	public static final int SQL_CONVERT_TIMESTAMP = 67;
	public static final int SQL_CONVERT_TINYINT = 68;
	public static final int SQL_CONVERT_VARBINARY = 69;
	public static final int SQL_CONVERT_VARCHAR = 70;
	public static final int SQL_CONVERT_LONGVARBINARY = 71;
	public static final int SQL_ODBC_SQL_OPT_IEF = 73;
	public static final int SQL_CORRELATION_NAME = 74;
	public static final int SQL_NON_NULLABLE_COLUMNS = 75;
	public static final int SQL_DRIVER_HLIB = 76;
	public static final int SQL_DRIVER_ODBC_VER = 77;
	public static final int SQL_LOCK_TYPES = 78;
	public static final int SQL_POS_OPERATIONS = 79;
	public static final int SQL_POSITIONED_STATEMENTS = 80;
	public static final int SQL_BOOKMARK_PERSISTENCE = 82;
	public static final int SQL_STATIC_SENSITIVITY = 83;
	public static final int SQL_FILE_USAGE = 84;
	public static final int SQL_COLUMN_ALIAS = 87;
	public static final int SQL_GROUP_BY = 88;
	public static final int SQL_KEYWORDS = 89;
	public static final int SQL_OWNER_USAGE = 91;
	public static final int SQL_QUALIFIER_USAGE = 92;
	public static final int SQL_QUOTED_IDENTIFIER_CASE = 93;
	public static final int SQL_SUBQUERIES = 95;
	public static final int SQL_UNION = 96;


	public static final int SQL_UNION_STATEMENT = SQL_UNION;


	public static final int SQL_MAX_ROW_SIZE_INCLUDES_LONG = 103;
	public static final int SQL_MAX_CHAR_LITERAL_LEN = 108;
	public static final int SQL_TIMEDATE_ADD_INTERVALS = 109;
	public static final int SQL_TIMEDATE_DIFF_INTERVALS = 110;
	public static final int SQL_NEED_LONG_DATA_LEN = 111;
	public static final int SQL_MAX_BINARY_LITERAL_LEN = 112;
	public static final int SQL_LIKE_ESCAPE_CLAUSE = 113;
	public static final int SQL_QUALIFIER_LOCATION = 114;
	public static final int SQL_ACTIVE_ENVIRONMENTS = 116;
	public static final int SQL_ALTER_DOMAIN = 117;
	public static final int SQL_SQL_CONFORMANCE = 118;
	public static final int SQL_DATETIME_LITERALS = 119;
	/**
	 * Answered with SQL_AM_NONE, SQL_AM_CONNECTION or SQL_AM_STATEMENT.
	 */
	public static final int SQL_ASYNC_MODE = 10021;
	public static final int SQL_BATCH_ROW_COUNT = 120;
	public static final int SQL_BATCH_SUPPORT = 121;
	public static final int SQL_CATALOG_LOCATION = SQL_QUALIFIER_LOCATION;
	public static final int SQL_CATALOG_NAME_SEPARATOR = SQL_QUALIFIER_NAME_SEPARATOR;
	public static final int SQL_CATALOG_TERM = SQL_QUALIFIER_TERM;
	public static final int SQL_CATALOG_USAGE = SQL_QUALIFIER_USAGE;
	public static final int SQL_CONVERT_WCHAR = 122;
	public static final int SQL_CONVERT_INTERVAL_DAY_TIME = 123;
	public static final int SQL_CONVERT_INTERVAL_YEAR_MONTH = 124;
	public static final int SQL_CONVERT_WLONGVARCHAR = 125;
	public static final int SQL_CONVERT_WVARCHAR = 126;
	public static final int SQL_CREATE_ASSERTION = 127;
	public static final int SQL_CREATE_CHARACTER_SET = 128;
	public static final int SQL_CREATE_COLLATION = 129;
	public static final int SQL_CREATE_DOMAIN = 130;
	public static final int SQL_CREATE_SCHEMA = 131;
	public static final int SQL_CREATE_TABLE = 132;
	public static final int SQL_CREATE_TRANSLATION = 133;
	public static final int SQL_CREATE_VIEW = 134;
	public static final int SQL_DRIVER_HDESC = 135;
	public static final int SQL_DROP_ASSERTION = 136;
	public static final int SQL_DROP_CHARACTER_SET = 137;
	public static final int SQL_DROP_COLLATION = 138;
	public static final int SQL_DROP_DOMAIN = 139;
	public static final int SQL_DROP_SCHEMA = 140;
	public static final int SQL_DROP_TABLE = 141;
	public static final int SQL_DROP_TRANSLATION = 142;
	public static final int SQL_DROP_VIEW = 143;
	/**
	 * Info types in pairs per cursor kind: the ...1 answer is a mask of SQL_CA1_ bits and the ...2
	 * answer a mask of SQL_CA2_ bits; static cursors use 167 and 168.
	 */
	public static final int SQL_DYNAMIC_CURSOR_ATTRIBUTES1 = 144;
	public static final int SQL_DYNAMIC_CURSOR_ATTRIBUTES2 = 145;
	public static final int SQL_FORWARD_ONLY_CURSOR_ATTRIBUTES1 = 146;
	public static final int SQL_FORWARD_ONLY_CURSOR_ATTRIBUTES2 = 147;
	public static final int SQL_INDEX_KEYWORDS = 148;
	public static final int SQL_INFO_SCHEMA_VIEWS = 149;
	public static final int SQL_KEYSET_CURSOR_ATTRIBUTES1 = 150;
	public static final int SQL_KEYSET_CURSOR_ATTRIBUTES2 = 151;
	public static final int SQL_MAX_ASYNC_CONCURRENT_STATEMENTS = 10022;
	/**
	 * Answered with one SQL_OIC_ level.
	 */
	public static final int SQL_ODBC_INTERFACE_CONFORMANCE = 152;
	public static final int SQL_PARAM_ARRAY_ROW_COUNTS = 153;
	public static final int SQL_PARAM_ARRAY_SELECTS = 154;

	public static final int SQL_SCHEMA_TERM = SQL_OWNER_TERM;
	public static final int SQL_SCHEMA_USAGE = SQL_OWNER_USAGE;
	public static final int SQL_SQL92_DATETIME_FUNCTIONS = 155;
	public static final int SQL_SQL92_FOREIGN_KEY_DELETE_RULE = 156;
	public static final int SQL_SQL92_FOREIGN_KEY_UPDATE_RULE = 157;
	public static final int SQL_SQL92_GRANT = 158;
	public static final int SQL_SQL92_NUMERIC_VALUE_FUNCTIONS = 159;
	public static final int SQL_SQL92_PREDICATES = 160;
	public static final int SQL_SQL92_RELATIONAL_JOIN_OPERATORS = 161;
	public static final int SQL_SQL92_REVOKE = 162;
	public static final int SQL_SQL92_ROW_VALUE_CONSTRUCTOR = 163;
	public static final int SQL_SQL92_STRING_FUNCTIONS = 164;
	public static final int SQL_SQL92_VALUE_EXPRESSIONS = 165;
	public static final int SQL_STANDARD_CLI_CONFORMANCE = 166;
	public static final int SQL_STATIC_CURSOR_ATTRIBUTES1 = 167;
	public static final int SQL_STATIC_CURSOR_ATTRIBUTES2 = 168;
	public static final int SQL_AGGREGATE_FUNCTIONS = 169;
	public static final int SQL_DDL_INDEX = 170;
	public static final int SQL_DM_VER = 171;
	public static final int SQL_INSERT_STATEMENT = 172;
	public static final int SQL_CONVERT_GUID = 173;

	public static final int SQL_ASYNC_DBC_FUNCTIONS = 10023;
	public static final int SQL_DTC_TRANSITION_COST = 1750;

	/*   SQL_CONVERT_BIGINT
	   SQL_CONVERT_BINARY
	   SQL_CONVERT_BIT
	   */
	public static final int SQL_CVT_CHAR = 0x1;
	/**
	 * One SQL_CVT_ bit per target type from 0x1 up to 0x1000000 (bit 24); a driver that converts
	 * to CHAR and INTEGER answers 0x1 | 0x8 = 0x9.
	 */
	public static final int SQL_CVT_NUMERIC = 0x2;
	public static final int SQL_CVT_DECIMAL = 0x4;
	public static final int SQL_CVT_INTEGER = 0x8;
	public static final int SQL_CVT_SMALLINT = 0x10;
	public static final int SQL_CVT_FLOAT = 0x20;
	public static final int SQL_CVT_REAL = 0x40;
	public static final int SQL_CVT_DOUBLE = 0x80;
	public static final int SQL_CVT_VARCHAR = 0x100;
	public static final int SQL_CVT_LONGVARCHAR = 0x200;
	public static final int SQL_CVT_BINARY = 0x400;
	public static final int SQL_CVT_VARBINARY = 0x800;
	public static final int SQL_CVT_BIT = 0x1000;
	public static final int SQL_CVT_TINYINT = 0x2000;
	public static final int SQL_CVT_BIGINT = 0x4000;
	public static final int SQL_CVT_DATE = 0x8000;
	public static final int SQL_CVT_TIME = 0x10000;
	public static final int SQL_CVT_TIMESTAMP = 0x20000;
	public static final int SQL_CVT_LONGVARBINARY = 0x40000;
	public static final int SQL_CVT_INTERVAL_YEAR_MONTH = 0x80000;
	public static final int SQL_CVT_INTERVAL_DAY_TIME = 0x100000;
	public static final int SQL_CVT_WCHAR = 0x200000;
	public static final int SQL_CVT_WLONGVARCHAR = 0x400000;
	public static final int SQL_CVT_WVARCHAR = 0x800000;
	public static final int SQL_CVT_GUID = 0x1000000;

	/*   SQL_CONVERT_FUNCTIONS functions
	   */
	public static final int SQL_FN_CVT_CONVERT = 0x1;
	public static final int SQL_FN_CVT_CAST = 0x2;

	/*   SQL_STRING_FUNCTIONS functions
	   */
	public static final int SQL_FN_STR_CONCAT = 0x1;
	/**
	 * One bit per string scalar function for SQL_STRING_FUNCTIONS, from 0x1 to 0x800000;
	 * SQL_FN_STR_LOCATE (0x20) and SQL_FN_STR_LOCATE_2 (0x10000) are separate bits.
	 */
	public static final int SQL_FN_STR_INSERT = 0x2;
	public static final int SQL_FN_STR_LEFT = 0x4;
	public static final int SQL_FN_STR_LTRIM = 0x8;
	public static final int SQL_FN_STR_LENGTH = 0x10;
	public static final int SQL_FN_STR_LOCATE = 0x20;
	public static final int SQL_FN_STR_LCASE = 0x40;
	public static final int SQL_FN_STR_REPEAT = 0x80;
	public static final int SQL_FN_STR_REPLACE = 0x100;
	public static final int SQL_FN_STR_RIGHT = 0x200;
	public static final int SQL_FN_STR_RTRIM = 0x400;
	public static final int SQL_FN_STR_SUBSTRING = 0x800;
	public static final int SQL_FN_STR_UCASE = 0x1000;
	public static final int SQL_FN_STR_ASCII = 0x2000;
	public static final int SQL_FN_STR_CHAR = 0x4000;
	public static final int SQL_FN_STR_DIFFERENCE = 0x8000;
	public static final int SQL_FN_STR_LOCATE_2 = 0x10000;
	public static final int SQL_FN_STR_SOUNDEX = 0x20000;
	public static final int SQL_FN_STR_SPACE = 0x40000;
	public static final int SQL_FN_STR_BIT_LENGTH = 0x80000;
	public static final int SQL_FN_STR_CHAR_LENGTH = 0x100000;
	public static final int SQL_FN_STR_CHARACTER_LENGTH = 0x200000;
	public static final int SQL_FN_STR_OCTET_LENGTH = 0x400000;
	public static final int SQL_FN_STR_POSITION = 0x800000;

	/*   SQL_SQL92_STRING_FUNCTIONS
	   */
	public static final int SQL_SSF_CONVERT = 0x1;
	public static final int SQL_SSF_LOWER = 0x2;
	public static final int SQL_SSF_UPPER = 0x4;
	public static final int SQL_SSF_SUBSTRING = 0x8;
	public static final int SQL_SSF_TRANSLATE = 0x10;
	public static final int SQL_SSF_TRIM_BOTH = 0x20;
	public static final int SQL_SSF_TRIM_LEADING = 0x40;
	public static final int SQL_SSF_TRIM_TRAILING = 0x80;

	/*   SQL_NUMERIC_FUNCTIONS functions
	   */
	public static final int SQL_FN_NUM_ABS = 0x1;
	public static final int SQL_FN_NUM_ACOS = 0x2;
	public static final int SQL_FN_NUM_ASIN = 0x4;
	public static final int SQL_FN_NUM_ATAN = 0x8;
	public static final int SQL_FN_NUM_ATAN2 = 0x10;
	public static final int SQL_FN_NUM_CEILING = 0x20;
	public static final int SQL_FN_NUM_COS = 0x40;
	public static final int SQL_FN_NUM_COT = 0x80;
	public static final int SQL_FN_NUM_EXP = 0x100;
	public static final int SQL_FN_NUM_FLOOR = 0x200;
	public static final int SQL_FN_NUM_LOG = 0x400;
	public static final int SQL_FN_NUM_MOD = 0x800;
	public static final int SQL_FN_NUM_SIGN = 0x1000;
	public static final int SQL_FN_NUM_SIN = 0x2000;
	public static final int SQL_FN_NUM_SQRT = 0x4000;
	public static final int SQL_FN_NUM_TAN = 0x8000;
	public static final int SQL_FN_NUM_PI = 0x10000;
	public static final int SQL_FN_NUM_RAND = 0x20000;
	public static final int SQL_FN_NUM_DEGREES = 0x40000;
	public static final int SQL_FN_NUM_LOG10 = 0x80000;
	public static final int SQL_FN_NUM_POWER = 0x100000;
	public static final int SQL_FN_NUM_RADIANS = 0x200000;
	public static final int SQL_FN_NUM_ROUND = 0x400000;
	public static final int SQL_FN_NUM_TRUNCATE = 0x800000;

	/*   SQL_SQL92_NUMERIC_VALUE_FUNCTIONS
	   */
	public static final int SQL_SNVF_BIT_LENGTH = 0x1;
	public static final int SQL_SNVF_CHAR_LENGTH = 0x2;
	public static final int SQL_SNVF_CHARACTER_LENGTH = 0x4;
	public static final int SQL_SNVF_EXTRACT = 0x8;
	public static final int SQL_SNVF_OCTET_LENGTH = 0x10;
	public static final int SQL_SNVF_POSITION = 0x20;

	/*   SQL_TIMEDATE_FUNCTIONS functions
	   */
	public static final int SQL_FN_TD_NOW = 0x1;
	public static final int SQL_FN_TD_CURDATE = 0x2;
	public static final int SQL_FN_TD_DAYOFMONTH = 0x4;
	public static final int SQL_FN_TD_DAYOFWEEK = 0x8;
	public static final int SQL_FN_TD_DAYOFYEAR = 0x10;
	public static final int SQL_FN_TD_MONTH = 0x20;
	public static final int SQL_FN_TD_QUARTER = 0x40;
	public static final int SQL_FN_TD_WEEK = 0x80;
	public static final int SQL_FN_TD_YEAR = 0x100;
	public static final int SQL_FN_TD_CURTIME = 0x200;
	public static final int SQL_FN_TD_HOUR = 0x400;
	public static final int SQL_FN_TD_MINUTE = 0x800;
	public static final int SQL_FN_TD_SECOND = 0x1000;
	public static final int SQL_FN_TD_TIMESTAMPADD = 0x2000;
	public static final int SQL_FN_TD_TIMESTAMPDIFF = 0x4000;
	public static final int SQL_FN_TD_DAYNAME = 0x8000;
	public static final int SQL_FN_TD_MONTHNAME = 0x10000;
	public static final int SQL_FN_TD_CURRENT_DATE = 0x20000;
	public static final int SQL_FN_TD_CURRENT_TIME = 0x40000;
	public static final int SQL_FN_TD_CURRENT_TIMESTAMP = 0x80000;
	public static final int SQL_FN_TD_EXTRACT = 0x100000;

	/*   SQL_SQL92_DATETIME_FUNCTIONS
	   */
	public static final int SQL_SDF_CURRENT_DATE = 0x1;
	public static final int SQL_SDF_CURRENT_TIME = 0x2;
	public static final int SQL_SDF_CURRENT_TIMESTAMP = 0x4;

	/*   SQL_SYSTEM_FUNCTIONS functions
	   */
	public static final int SQL_FN_SYS_USERNAME = 0x1;
	public static final int SQL_FN_SYS_DBNAME = 0x2;
	public static final int SQL_FN_SYS_IFNULL = 0x4;

	/*   SQL_TIMEDATE_ADD_INTERVALS and SQL_TIMEDATE_DIFF_INTERVALS functions
	   */
	public static final int SQL_FN_TSI_FRAC_SECOND = 0x1;
	/**
	 * Interval units for the timestamp add and diff functions, one bit each from fractional second
	 * (0x1) to year (0x100).
	 */
	public static final int SQL_FN_TSI_SECOND = 0x2;
	public static final int SQL_FN_TSI_MINUTE = 0x4;
	public static final int SQL_FN_TSI_HOUR = 0x8;
	public static final int SQL_FN_TSI_DAY = 0x10;
	public static final int SQL_FN_TSI_WEEK = 0x20;
	public static final int SQL_FN_TSI_MONTH = 0x40;
	public static final int SQL_FN_TSI_QUARTER = 0x80;
	public static final int SQL_FN_TSI_YEAR = 0x100;

	public static final int SQL_CA1_NEXT = 0x1;
	public static final int SQL_CA1_ABSOLUTE = 0x2;
	public static final int SQL_CA1_RELATIVE = 0x4;
	public static final int SQL_CA1_BOOKMARK = 0x8;
	public static final int SQL_CA1_LOCK_NO_CHANGE = 0x40;
	public static final int SQL_CA1_LOCK_EXCLUSIVE = 0x80;
	public static final int SQL_CA1_LOCK_UNLOCK = 0x100;
	public static final int SQL_CA1_POS_POSITION = 0x200;
	public static final int SQL_CA1_POS_UPDATE = 0x400;
	public static final int SQL_CA1_POS_DELETE = 0x800;
	public static final int SQL_CA1_POS_REFRESH = 0x1000;
	public static final int SQL_CA1_POSITIONED_UPDATE = 0x2000;
	public static final int SQL_CA1_POSITIONED_DELETE = 0x4000;
	public static final int SQL_CA1_SELECT_FOR_UPDATE = 0x8000;
	public static final int SQL_CA1_BULK_ADD = 0x10000;
	public static final int SQL_CA1_BULK_UPDATE_BY_BOOKMARK = 0x20000;
	public static final int SQL_CA1_BULK_DELETE_BY_BOOKMARK = 0x40000;
	public static final int SQL_CA1_BULK_FETCH_BY_BOOKMARK = 0x80000;
	public static final int SQL_CA2_READ_ONLY_CONCURRENCY = 0x1;
	public static final int SQL_CA2_LOCK_CONCURRENCY = 0x2;
	public static final int SQL_CA2_OPT_ROWVER_CONCURRENCY = 0x4;
	public static final int SQL_CA2_OPT_VALUES_CONCURRENCY = 0x8;
	public static final int SQL_CA2_SENSITIVITY_ADDITIONS = 0x10;
	public static final int SQL_CA2_SENSITIVITY_DELETIONS = 0x20;
	public static final int SQL_CA2_SENSITIVITY_UPDATES = 0x40;
	public static final int SQL_CA2_MAX_ROWS_SELECT = 0x80;
	public static final int SQL_CA2_MAX_ROWS_INSERT = 0x100;
	public static final int SQL_CA2_MAX_ROWS_DELETE = 0x200;
	public static final int SQL_CA2_MAX_ROWS_UPDATE = 0x400;
	public static final int SQL_CA2_MAX_ROWS_CATALOG = 0x800;
	/**
	 * The five MAX_ROWS bits 0x80, 0x100, 0x200, 0x400 and 0x800 OR together to 0xF80; all five
	 * are set only when (mask & SQL_CA2_MAX_ROWS_AFFECTS_ALL) == SQL_CA2_MAX_ROWS_AFFECTS_ALL,
	 * while a nonzero & means at least one.
	 */
	public static final int SQL_CA2_MAX_ROWS_AFFECTS_ALL = (SQL_CA2_MAX_ROWS_SELECT | SQL_CA2_MAX_ROWS_INSERT | SQL_CA2_MAX_ROWS_DELETE | SQL_CA2_MAX_ROWS_UPDATE | SQL_CA2_MAX_ROWS_CATALOG);
	public static final int SQL_CA2_CRC_EXACT = 0x1000;
	public static final int SQL_CA2_CRC_APPROXIMATE = 0x2000;
	public static final int SQL_CA2_SIMULATE_NON_UNIQUE = 0x4000;
	public static final int SQL_CA2_SIMULATE_TRY_UNIQUE = 0x8000;
	public static final int SQL_CA2_SIMULATE_UNIQUE = 0x10000;
	public static final int SQL_OAC_NONE = 0x0;
	public static final int SQL_OAC_LEVEL1 = 0x1;
	public static final int SQL_OAC_LEVEL2 = 0x2;
	public static final int SQL_OSCC_NOT_COMPLIANT = 0x0;
	public static final int SQL_OSCC_COMPLIANT = 0x1;
	public static final int SQL_OSC_MINIMUM = 0x0;
	public static final int SQL_OSC_CORE = 0x1;
	public static final int SQL_OSC_EXTENDED = 0x2;
	/**
	 * Answers for SQL_CONCAT_NULL_BEHAVIOR; they reuse 0 and 1 of SQL_CB_DELETE and SQL_CB_CLOSE,
	 * which answer a different info type.
	 */
	public static final int SQL_CB_NULL = 0x0;
	public static final int SQL_CB_NON_NULL = 0x1;
	/**
	 * Bits of the SQL_SCROLL_OPTIONS answer, one per cursor kind.
	 */
	public static final int SQL_SO_FORWARD_ONLY = 0x1;
	public static final int SQL_SO_KEYSET_DRIVEN = 0x2;
	public static final int SQL_SO_DYNAMIC = 0x4;
	public static final int SQL_SO_MIXED = 0x8;
	public static final int SQL_SO_STATIC = 0x10;
	public static final int SQL_FD_FETCH_BOOKMARK = 0x80;
	public static final int SQL_CN_NONE = 0x0;
	public static final int SQL_CN_DIFFERENT = 0x1;
	public static final int SQL_CN_ANY = 0x2;
	public static final int SQL_NNC_NULL = 0x0;
	public static final int SQL_NNC_NON_NULL = 0x1;
	public static final int SQL_NC_START = 0x2;
	public static final int SQL_NC_END = 0x4;
	public static final int SQL_FILE_NOT_SUPPORTED = 0x0;
	public static final int SQL_FILE_TABLE = 0x1;
	public static final int SQL_FILE_QUALIFIER = 0x2;
	public static final int SQL_FILE_CATALOG = SQL_FILE_QUALIFIER;
	public static final int SQL_GD_BLOCK = 0x4;
	public static final int SQL_GD_BOUND = 0x8;
	public static final int SQL_GD_OUTPUT_PARAMS = 0x10;
	public static final int SQL_PS_POSITIONED_DELETE = 0x1;
	public static final int SQL_PS_POSITIONED_UPDATE = 0x2;
	public static final int SQL_PS_SELECT_FOR_UPDATE = 0x4;
	/**
	 * SQL_GROUP_BY answers form an enumeration 0 to 4, so compare with ==; SQL_GB_NO_RELATION (3)
	 * is not GROUP_BY_EQUALS_SELECT plus GROUP_BY_CONTAINS_SELECT.
	 */
	public static final int SQL_GB_NOT_SUPPORTED = 0x0;
	public static final int SQL_GB_GROUP_BY_EQUALS_SELECT = 0x1;
	public static final int SQL_GB_GROUP_BY_CONTAINS_SELECT = 0x2;
	public static final int SQL_GB_NO_RELATION = 0x3;
	public static final int SQL_GB_COLLATE = 0x4;
	/**
	 * Usage bits shared by four info types: the SQL_SU_, SQL_QU_ and SQL_CU_ names below are the
	 * same bits, so one set of tests reads the owner, schema, qualifier or catalog usage answer.
	 */
	public static final int SQL_OU_DML_STATEMENTS = 0x1;
	public static final int SQL_OU_PROCEDURE_INVOCATION = 0x2;
	public static final int SQL_OU_TABLE_DEFINITION = 0x4;
	public static final int SQL_OU_INDEX_DEFINITION = 0x8;
	public static final int SQL_OU_PRIVILEGE_DEFINITION = 0x10;
	public static final int SQL_SU_DML_STATEMENTS = SQL_OU_DML_STATEMENTS;
	public static final int SQL_SU_PROCEDURE_INVOCATION = SQL_OU_PROCEDURE_INVOCATION;
	public static final int SQL_SU_TABLE_DEFINITION = SQL_OU_TABLE_DEFINITION;
	public static final int SQL_SU_INDEX_DEFINITION = SQL_OU_INDEX_DEFINITION;
	public static final int SQL_SU_PRIVILEGE_DEFINITION = SQL_OU_PRIVILEGE_DEFINITION;
	public static final int SQL_QU_DML_STATEMENTS = SQL_OU_DML_STATEMENTS;
	public static final int SQL_QU_PROCEDURE_INVOCATION = SQL_OU_PROCEDURE_INVOCATION;
	public static final int SQL_QU_TABLE_DEFINITION = SQL_OU_TABLE_DEFINITION;
	public static final int SQL_QU_INDEX_DEFINITION = SQL_OU_INDEX_DEFINITION;
	public static final int SQL_QU_PRIVILEGE_DEFINITION = SQL_OU_PRIVILEGE_DEFINITION;
	public static final int SQL_CU_DML_STATEMENTS = SQL_OU_DML_STATEMENTS;
	public static final int SQL_CU_PROCEDURE_INVOCATION = SQL_OU_PROCEDURE_INVOCATION;
	public static final int SQL_CU_TABLE_DEFINITION = SQL_OU_TABLE_DEFINITION;
	public static final int SQL_CU_INDEX_DEFINITION = SQL_OU_INDEX_DEFINITION;
	public static final int SQL_CU_PRIVILEGE_DEFINITION = SQL_OU_PRIVILEGE_DEFINITION;
	public static final int SQL_SQ_COMPARISON = 0x1;
	public static final int SQL_SQ_EXISTS = 0x2;
	public static final int SQL_SQ_IN = 0x4;
	public static final int SQL_SQ_QUANTIFIED = 0x8;
	public static final int SQL_SQ_CORRELATED_SUBQUERIES = 0x10;
	public static final int SQL_U_UNION = 0x1;
	public static final int SQL_U_UNION_ALL = 0x2;
	public static final int SQL_BP_CLOSE = 0x1;
	public static final int SQL_BP_DELETE = 0x2;
	public static final int SQL_BP_DROP = 0x4;
	public static final int SQL_BP_TRANSACTION = 0x8;
	public static final int SQL_BP_UPDATE = 0x10;
	public static final int SQL_BP_OTHER_HSTMT = 0x20;
	public static final int SQL_BP_SCROLL = 0x40;
	public static final int SQL_SS_ADDITIONS = 0x1;
	public static final int SQL_SS_DELETIONS = 0x2;
	public static final int SQL_SS_UPDATES = 0x4;
	public static final int SQL_CV_CREATE_VIEW = 0x1;
	public static final int SQL_CV_CHECK_OPTION = 0x2;
	public static final int SQL_CV_CASCADED = 0x4;
	public static final int SQL_CV_LOCAL = 0x8;
	/**
	 * Lock-type bits are 1 << lock code: SQL_LOCK_NO_CHANGE 0 gives 0x1, SQL_LOCK_EXCLUSIVE 1
	 * gives 0x2, SQL_LOCK_UNLOCK 2 gives 0x4.
	 */
	public static final int SQL_LCK_NO_CHANGE = 0x1;
	public static final int SQL_LCK_EXCLUSIVE = 0x2;
	public static final int SQL_LCK_UNLOCK = 0x4;
	/**
	 * Positioning-operation bits are 1 << operation code: SQL_POSITION 0 gives 0x1 and SQL_ADD 4
	 * gives 0x10, so SQL_POS_ masks and the SQL_POSITION to SQL_ADD codes near the end are
	 * different numbers for the same operations.
	 */
	public static final int SQL_POS_POSITION = 0x1;
	public static final int SQL_POS_REFRESH = 0x2;
	public static final int SQL_POS_UPDATE = 0x4;
	public static final int SQL_POS_DELETE = 0x8;
	public static final int SQL_POS_ADD = 0x10;
	public static final int SQL_QL_START = 0x1;
	public static final int SQL_QL_END = 0x2;
	public static final int SQL_AF_AVG = 0x1;
	public static final int SQL_AF_COUNT = 0x2;
	public static final int SQL_AF_MAX = 0x4;
	public static final int SQL_AF_MIN = 0x8;
	public static final int SQL_AF_SUM = 0x10;
	public static final int SQL_AF_DISTINCT = 0x20;
	public static final int SQL_AF_ALL = 0x40;
	public static final int SQL_SC_SQL92_ENTRY = 0x1;
	public static final int SQL_SC_FIPS127_2_TRANSITIONAL = 0x2;
	public static final int SQL_SC_SQL92_INTERMEDIATE = 0x4;
	public static final int SQL_SC_SQL92_FULL = 0x8;
	public static final int SQL_DL_SQL92_DATE = 0x1;
	public static final int SQL_DL_SQL92_TIME = 0x2;
	public static final int SQL_DL_SQL92_TIMESTAMP = 0x4;
	public static final int SQL_DL_SQL92_INTERVAL_YEAR = 0x8;
	public static final int SQL_DL_SQL92_INTERVAL_MONTH = 0x10;
	public static final int SQL_DL_SQL92_INTERVAL_DAY = 0x20;
	public static final int SQL_DL_SQL92_INTERVAL_HOUR = 0x40;
	public static final int SQL_DL_SQL92_INTERVAL_MINUTE = 0x80;
	public static final int SQL_DL_SQL92_INTERVAL_SECOND = 0x100;
	public static final int SQL_DL_SQL92_INTERVAL_YEAR_TO_MONTH = 0x200;
	public static final int SQL_DL_SQL92_INTERVAL_DAY_TO_HOUR = 0x400;
	public static final int SQL_DL_SQL92_INTERVAL_DAY_TO_MINUTE = 0x800;
	public static final int SQL_DL_SQL92_INTERVAL_DAY_TO_SECOND = 0x1000;
	public static final int SQL_DL_SQL92_INTERVAL_HOUR_TO_MINUTE = 0x2000;
	public static final int SQL_DL_SQL92_INTERVAL_HOUR_TO_SECOND = 0x4000;
	public static final int SQL_DL_SQL92_INTERVAL_MINUTE_TO_SECOND = 0x8000;
	public static final int SQL_CL_START = 0x1;
	public static final int SQL_CL_END = 0x2;
	public static final int SQL_BRC_PROCEDURES = 0x1;
	public static final int SQL_BRC_EXPLICIT = 0x2;
	public static final int SQL_BRC_ROLLED_UP = 0x4;
	public static final int SQL_BS_SELECT_EXPLICIT = 0x1;
	public static final int SQL_BS_ROW_COUNT_EXPLICIT = 0x2;
	public static final int SQL_BS_SELECT_PROC = 0x4;
	public static final int SQL_BS_ROW_COUNT_PROC = 0x8;
	public static final int SQL_PARC_BATCH = 0x1;
	public static final int SQL_PARC_NO_BATCH = 0x2;
	/**
	 * SQL_PAS_ answers are the values 1, 2, 3, not bits: SQL_PAS_NO_SELECT (3) must be compared
	 * with ==.
	 */
	public static final int SQL_PAS_BATCH = 0x1;
	public static final int SQL_PAS_NO_BATCH = 0x2;
	public static final int SQL_PAS_NO_SELECT = 0x3;
	public static final int SQL_IK_NONE = 0x0;
	public static final int SQL_IK_ASC = 0x1;
	public static final int SQL_IK_DESC = 0x2;
	/**
	 * Both index-keyword bits ORed: 0x1 | 0x2 = 0x3.
	 */
	public static final int SQL_IK_ALL = (SQL_IK_ASC | SQL_IK_DESC);
	public static final int SQL_ISV_ASSERTIONS = 0x1;
	public static final int SQL_ISV_CHARACTER_SETS = 0x2;
	public static final int SQL_ISV_CHECK_CONSTRAINTS = 0x4;
	public static final int SQL_ISV_COLLATIONS = 0x8;
	public static final int SQL_ISV_COLUMN_DOMAIN_USAGE = 0x10;
	public static final int SQL_ISV_COLUMN_PRIVILEGES = 0x20;
	public static final int SQL_ISV_COLUMNS = 0x40;
	public static final int SQL_ISV_CONSTRAINT_COLUMN_USAGE = 0x80;
	public static final int SQL_ISV_CONSTRAINT_TABLE_USAGE = 0x100;
	public static final int SQL_ISV_DOMAIN_CONSTRAINTS = 0x200;
	public static final int SQL_ISV_DOMAINS = 0x400;
	public static final int SQL_ISV_KEY_COLUMN_USAGE = 0x800;
	public static final int SQL_ISV_REFERENTIAL_CONSTRAINTS = 0x1000;
	public static final int SQL_ISV_SCHEMATA = 0x2000;
	public static final int SQL_ISV_SQL_LANGUAGES = 0x4000;
	public static final int SQL_ISV_TABLE_CONSTRAINTS = 0x8000;
	public static final int SQL_ISV_TABLE_PRIVILEGES = 0x10000;
	public static final int SQL_ISV_TABLES = 0x20000;
	public static final int SQL_ISV_TRANSLATIONS = 0x40000;
	public static final int SQL_ISV_USAGE_PRIVILEGES = 0x80000;
	public static final int SQL_ISV_VIEW_COLUMN_USAGE = 0x100000;
	public static final int SQL_ISV_VIEW_TABLE_USAGE = 0x200000;
	public static final int SQL_ISV_VIEWS = 0x400000;


	/*  SQL_ALTER_DOMAIN
												  */
	public static final int SQL_AD_CONSTRAINT_NAME_DEFINITION = 0x1;
	public static final int SQL_AD_ADD_DOMAIN_CONSTRAINT = 0x2;
	public static final int SQL_AD_DROP_DOMAIN_CONSTRAINT = 0x4;
	public static final int SQL_AD_ADD_DOMAIN_DEFAULT = 0x8;
	public static final int SQL_AD_DROP_DOMAIN_DEFAULT = 0x10;
	public static final int SQL_AD_ADD_CONSTRAINT_INITIALLY_DEFERRED = 0x20;
	public static final int SQL_AD_ADD_CONSTRAINT_INITIALLY_IMMEDIATE = 0x40;
	public static final int SQL_AD_ADD_CONSTRAINT_DEFERRABLE = 0x80;
	public static final int SQL_AD_ADD_CONSTRAINT_NON_DEFERRABLE = 0x100;


	/*  SQL_CREATE_SCHEMA
												  */
	public static final int SQL_CS_CREATE_SCHEMA = 0x1;
	public static final int SQL_CS_AUTHORIZATION = 0x2;
	public static final int SQL_CS_DEFAULT_CHARACTER_SET = 0x4;


	/*  SQL_CREATE_TRANSLATION
												  */
	public static final int SQL_CTR_CREATE_TRANSLATION = 0x1;

	/*  SQL_CREATE_ASSERTION
												  */
	public static final int SQL_CA_CREATE_ASSERTION = 0x1;
	public static final int SQL_CA_CONSTRAINT_INITIALLY_DEFERRED = 0x10;
	public static final int SQL_CA_CONSTRAINT_INITIALLY_IMMEDIATE = 0x20;
	public static final int SQL_CA_CONSTRAINT_DEFERRABLE = 0x40;
	public static final int SQL_CA_CONSTRAINT_NON_DEFERRABLE = 0x80;


	/*  SQL_CREATE_CHARACTER_SET
												  */
	public static final int SQL_CCS_CREATE_CHARACTER_SET = 0x1;
	public static final int SQL_CCS_COLLATE_CLAUSE = 0x2;
	public static final int SQL_CCS_LIMITED_COLLATION = 0x4;

	/*  SQL_CREATE_COLLATION
												  */
	public static final int SQL_CCOL_CREATE_COLLATION = 0x1;

	/*  SQL_CREATE_DOMAIN
												  */
	public static final int SQL_CDO_CREATE_DOMAIN = 0x1;
	public static final int SQL_CDO_DEFAULT = 0x2;
	public static final int SQL_CDO_CONSTRAINT = 0x4;
	public static final int SQL_CDO_COLLATION = 0x8;
	public static final int SQL_CDO_CONSTRAINT_NAME_DEFINITION = 0x10;
	public static final int SQL_CDO_CONSTRAINT_INITIALLY_DEFERRED = 0x20;
	public static final int SQL_CDO_CONSTRAINT_INITIALLY_IMMEDIATE = 0x40;
	public static final int SQL_CDO_CONSTRAINT_DEFERRABLE = 0x80;
	public static final int SQL_CDO_CONSTRAINT_NON_DEFERRABLE = 0x100;

	/*  SQL_CREATE_TABLE
												  */
	public static final int SQL_CT_CREATE_TABLE = 0x1;
	public static final int SQL_CT_COMMIT_PRESERVE = 0x2;
	public static final int SQL_CT_COMMIT_DELETE = 0x4;
	public static final int SQL_CT_GLOBAL_TEMPORARY = 0x8;
	public static final int SQL_CT_LOCAL_TEMPORARY = 0x10;
	public static final int SQL_CT_CONSTRAINT_INITIALLY_DEFERRED = 0x20;
	public static final int SQL_CT_CONSTRAINT_INITIALLY_IMMEDIATE = 0x40;
	public static final int SQL_CT_CONSTRAINT_DEFERRABLE = 0x80;
	public static final int SQL_CT_CONSTRAINT_NON_DEFERRABLE = 0x100;
	public static final int SQL_CT_COLUMN_CONSTRAINT = 0x200;
	public static final int SQL_CT_COLUMN_DEFAULT = 0x400;
	public static final int SQL_CT_COLUMN_COLLATION = 0x800;
	public static final int SQL_CT_TABLE_CONSTRAINT = 0x1000;
	public static final int SQL_CT_CONSTRAINT_NAME_DEFINITION = 0x2000;


	/*  SQL_DDL_INDEX
												  */
	public static final int SQL_DI_CREATE_INDEX = 0x1;
	public static final int SQL_DI_DROP_INDEX = 0x2;

	/*  SQL_DROP_COLLATION
												  */
	public static final int SQL_DC_DROP_COLLATION = 0x1;

	/*  SQL_DROP_DOMAIN
												  */
	public static final int SQL_DD_DROP_DOMAIN = 0x1;
	public static final int SQL_DD_RESTRICT = 0x2;
	public static final int SQL_DD_CASCADE = 0x4;

	/*  SQL_DROP_SCHEMA
												  */
	public static final int SQL_DS_DROP_SCHEMA = 0x1;
	public static final int SQL_DS_RESTRICT = 0x2;
	public static final int SQL_DS_CASCADE = 0x4;
	public static final int SQL_DCS_DROP_CHARACTER_SET = 0x1;

	/*  SQL_DROP_ASSERTION
												  */
	public static final int SQL_DA_DROP_ASSERTION = 0x1;

	/*  SQL_DROP_TABLE
												  */
	public static final int SQL_DT_DROP_TABLE = 0x1;
	public static final int SQL_DT_RESTRICT = 0x2;
	public static final int SQL_DT_CASCADE = 0x4;
	public static final int SQL_DTR_DROP_TRANSLATION = 0x1;
	public static final int SQL_DV_DROP_VIEW = 0x1;
	public static final int SQL_DV_RESTRICT = 0x2;
	public static final int SQL_DV_CASCADE = 0x4;

	/*  SQL_INSERT_STATEMENT
												  */
	public static final int SQL_IS_INSERT_LITERALS = 0x1;
	public static final int SQL_IS_INSERT_SEARCHED = 0x2;
	public static final int SQL_IS_SELECT_INTO = 0x4;
	/**
	 * Interface conformance levels 1, 2, 3: SQL_OIC_CORE takes SQL_OAC_LEVEL1's value and
	 * SQL_OIC_LEVEL1 takes SQL_OAC_LEVEL2's, so the names are one step apart across the two sets
	 * and are compared by value.
	 */
	public static final int SQL_OIC_CORE = SQL_OAC_LEVEL1;
	public static final int SQL_OIC_LEVEL1 = SQL_OAC_LEVEL2;
	public static final int SQL_OIC_LEVEL2 = 0x3;
	public static final int SQL_SFKD_CASCADE = 0x1;
	public static final int SQL_SFKD_NO_ACTION = 0x2;
	public static final int SQL_SFKD_SET_DEFAULT = 0x4;
	public static final int SQL_SFKD_SET_NULL = 0x8;
	public static final int SQL_SFKU_CASCADE = 0x1;
	public static final int SQL_SFKU_NO_ACTION = 0x2;
	public static final int SQL_SFKU_SET_DEFAULT = 0x4;
	public static final int SQL_SFKU_SET_NULL = 0x8;
	public static final int SQL_SG_USAGE_ON_DOMAIN = 0x1;
	public static final int SQL_SG_USAGE_ON_CHARACTER_SET = 0x2;
	public static final int SQL_SG_USAGE_ON_COLLATION = 0x4;
	public static final int SQL_SG_USAGE_ON_TRANSLATION = 0x8;
	public static final int SQL_SG_WITH_GRANT_OPTION = 0x10;
	public static final int SQL_SG_DELETE_TABLE = 0x20;
	public static final int SQL_SG_INSERT_TABLE = 0x40;
	public static final int SQL_SG_INSERT_COLUMN = 0x80;
	public static final int SQL_SG_REFERENCES_TABLE = 0x100;
	public static final int SQL_SG_REFERENCES_COLUMN = 0x200;
	public static final int SQL_SG_SELECT_TABLE = 0x400;
	public static final int SQL_SG_UPDATE_TABLE = 0x800;
	public static final int SQL_SG_UPDATE_COLUMN = 0x1000;
	public static final int SQL_SP_EXISTS = 0x1;
	public static final int SQL_SP_ISNOTNULL = 0x2;
	public static final int SQL_SP_ISNULL = 0x4;
	public static final int SQL_SP_MATCH_FULL = 0x8;
	public static final int SQL_SP_MATCH_PARTIAL = 0x10;
	public static final int SQL_SP_MATCH_UNIQUE_FULL = 0x20;
	public static final int SQL_SP_MATCH_UNIQUE_PARTIAL = 0x40;
	public static final int SQL_SP_OVERLAPS = 0x80;
	public static final int SQL_SP_UNIQUE = 0x100;
	public static final int SQL_SP_LIKE = 0x200;
	public static final int SQL_SP_IN = 0x400;
	public static final int SQL_SP_BETWEEN = 0x800;
	public static final int SQL_SP_COMPARISON = 0x1000;
	public static final int SQL_SP_QUANTIFIED_COMPARISON = 0x2000;
	public static final int SQL_SRJO_CORRESPONDING_CLAUSE = 0x1;
	public static final int SQL_SRJO_CROSS_JOIN = 0x2;
	public static final int SQL_SRJO_EXCEPT_JOIN = 0x4;
	public static final int SQL_SRJO_FULL_OUTER_JOIN = 0x8;
	public static final int SQL_SRJO_INNER_JOIN = 0x10;
	public static final int SQL_SRJO_INTERSECT_JOIN = 0x20;
	public static final int SQL_SRJO_LEFT_OUTER_JOIN = 0x40;
	public static final int SQL_SRJO_NATURAL_JOIN = 0x80;
	public static final int SQL_SRJO_RIGHT_OUTER_JOIN = 0x100;
	public static final int SQL_SRJO_UNION_JOIN = 0x200;
	public static final int SQL_SR_USAGE_ON_DOMAIN = 0x1;
	public static final int SQL_SR_USAGE_ON_CHARACTER_SET = 0x2;
	public static final int SQL_SR_USAGE_ON_COLLATION = 0x4;
	public static final int SQL_SR_USAGE_ON_TRANSLATION = 0x8;
	public static final int SQL_SR_GRANT_OPTION_FOR = 0x10;
	public static final int SQL_SR_CASCADE = 0x20;
	public static final int SQL_SR_RESTRICT = 0x40;
	public static final int SQL_SR_DELETE_TABLE = 0x80;
	public static final int SQL_SR_INSERT_TABLE = 0x100;
	public static final int SQL_SR_INSERT_COLUMN = 0x200;
	public static final int SQL_SR_REFERENCES_TABLE = 0x400;
	public static final int SQL_SR_REFERENCES_COLUMN = 0x800;
	public static final int SQL_SR_SELECT_TABLE = 0x1000;
	public static final int SQL_SR_UPDATE_TABLE = 0x2000;
	public static final int SQL_SR_UPDATE_COLUMN = 0x4000;
	public static final int SQL_SRVC_VALUE_EXPRESSION = 0x1;
	public static final int SQL_SRVC_NULL = 0x2;
	public static final int SQL_SRVC_DEFAULT = 0x4;
	public static final int SQL_SRVC_ROW_SUBQUERY = 0x8;


	/* SQL_SQL92_VALUE_EXPRESSIONS
												  */
	public static final int SQL_SVE_CASE = 0x1;
	public static final int SQL_SVE_CAST = 0x2;
	public static final int SQL_SVE_COALESCE = 0x4;
	public static final int SQL_SVE_NULLIF = 0x8;
	public static final int SQL_SCC_XOPEN_CLI_VERSION1 = 0x1;
	public static final int SQL_SCC_ISO92_CLI = 0x2;
	public static final int SQL_US_UNION = SQL_U_UNION;
	public static final int SQL_US_UNION_ALL = SQL_U_UNION_ALL;
	public static final int SQL_DTC_ENLIST_EXPENSIVE = 0x1;
	public static final int SQL_DTC_UNENLIST_EXPENSIVE = 0x2;


	/*
	* SQL_ASYNC_DBC_FUNCTIONS values
	*/
	public static final int SQL_ASYNC_DBC_NOT_CAPABLE = 0x0;
	public static final int SQL_ASYNC_DBC_CAPABLE = 0x1;

	/**
	 * Directions for listing data sources: like SQL_FETCH_FIRST but limited to user or system
	 * sources; later calls continue with SQL_FETCH_NEXT.
	 */
	public static final int SQL_FETCH_FIRST_USER = 31;
	public static final int SQL_FETCH_FIRST_SYSTEM = 32;

	/**
	 * Row number 0 in a positioning call applies the operation to every row of the rowset; real
	 * rows count from 1.
	 */
	public static final int SQL_ENTIRE_ROWSET = 0;

	public static final int SQL_POSITION = 0x0000;
	public static final int SQL_REFRESH = 0x0001;
	public static final int SQL_UPDATE = 0x0002;
	public static final int SQL_DELETE = 0x0003;
	public static final int SQL_ADD = 0x0004;
	/**
	 * Upper bound of the operation codes 0 to 4, giving the range check 0 <= op <= 4; the three
	 * BY_BOOKMARK codes (5, 6, 7) lie above it and belong to bulk operations.
	 */
	public static final int SQL_SETPOS_MAX_OPTION_VALUE = SQL_ADD;
	public static final int SQL_UPDATE_BY_BOOKMARK = 5;
	public static final int SQL_DELETE_BY_BOOKMARK = 6;
	public static final int SQL_FETCH_BY_BOOKMARK = 7;

	public static final int SQL_LOCK_NO_CHANGE = 0x0000;
	public static final int SQL_LOCK_EXCLUSIVE = 0x0001;
	public static final int SQL_LOCK_UNLOCK = 0x0002;
	public static final int SQL_SETPOS_MAX_LOCK_VALUE = SQL_LOCK_UNLOCK;

	public static final int SQL_BEST_ROWID = 1;
	public static final int SQL_ROWVER = 2;

	public static final int SQL_PC_NOT_PSEUDO = 1; /* PseudoColumn */

	/**
	 * Accuracy argument of the statistics call: 0 lets the driver return cardinality and pages it
	 * already has, 1 asks for current values.
	 */
	public static final int SQL_QUICK = 0;
	public static final int SQL_ENSURE = 1;
	public static final int SQL_TABLE_STAT = 0;

	/**
	 * Search patterns that match anything; all three are the same one-character string and act as
	 * wildcards only while SQL_ATTR_METADATA_ID is false.
	 */
	public static final String SQL_ALL_CATALOGS = "%";
	public static final String SQL_ALL_SCHEMAS = "%";
	public static final String SQL_ALL_TABLE_TYPES = "%";

	/**
	 * Completion options for driver-connect, short for the 16-bit argument; only
	 * SQL_DRIVER_NOPROMPT never opens a dialog.
	 */
	public static final short SQL_DRIVER_NOPROMPT = 0;
	public static final short SQL_DRIVER_COMPLETE = 1;
	public static final short SQL_DRIVER_PROMPT = 2;
	public static final short SQL_DRIVER_COMPLETE_REQUIRED = 3;

	public static final int SQL_FETCH_BOOKMARK = 8;

	// result row definitions
	public static final int SQL_ROW_SUCCESS = 0;
	/**
	 * Row status codes written to the SQL_ATTR_ROW_STATUS_PTR array; SQL_ROW_ERROR (5) and
	 * SQL_ROW_SUCCESS_WITH_INFO (6) equal SQL_PARAM_ERROR and SQL_PARAM_SUCCESS_WITH_INFO below,
	 * so code reading either array can share those cases.
	 */
	public static final int SQL_ROW_DELETED = 1;
	public static final int SQL_ROW_UPDATED = 2;
	public static final int SQL_ROW_NOROW = 3;
	public static final int SQL_ROW_ADDED = 4;
	public static final int SQL_ROW_ERROR = 5;
	public static final int SQL_ROW_SUCCESS_WITH_INFO = 6;
	/**
	 * Put by the application into the row operation array to include (0) or skip (1) a row.
	 */
	public static final int SQL_ROW_PROCEED = 0;
	public static final int SQL_ROW_IGNORE = 1;

	// result parameter definitions
	public static final int SQL_PARAM_SUCCESS = 0;
	/**
	 * Parameter status codes; SQL_PARAM_DIAG_UNAVAILABLE (1) equals SQL_PARAM_IGNORE, which goes
	 * into the operation array rather than the status array.
	 */
	public static final int SQL_PARAM_SUCCESS_WITH_INFO = 6;
	public static final int SQL_PARAM_ERROR = 5;
	public static final int SQL_PARAM_UNUSED = 7;
	public static final int SQL_PARAM_DIAG_UNAVAILABLE = 1;
	public static final int SQL_PARAM_PROCEED = 0;
	public static final int SQL_PARAM_IGNORE = 1;

	/**
	 * Referential rules 0 to 4 appear in the UPDATE_RULE and DELETE_RULE columns of the
	 * foreign-key catalog result, and 5 to 7 in its DEFERRABILITY column.
	 */
	public static final int SQL_CASCADE = 0x0;
	public static final int SQL_RESTRICT = 0x1;

	public static final int SQL_SET_NULL = 0x2;
	public static final int SQL_NO_ACTION = 0x3;

	public static final int SQL_SET_DEFAULT = 0x4;

	public static final int SQL_INITIALLY_DEFERRED = 0x5;
	public static final int SQL_INITIALLY_IMMEDIATE = 0x6;
	public static final int SQL_NOT_DEFERRABLE = 0x7;

	// SQL_PARAM_TYPE values
	public static final int SQL_PARAM_TYPE_UNKNOWN = 0;
	/**
	 * Parameter roles: 1, 2 and 4 are input, in-out and output, 3 marks a result-set column and 5
	 * a return value in procedure-column results; the stream roles 8 and 16 are separate values.
	 */
	public static final int SQL_PARAM_INPUT = 1;
	public static final int SQL_PARAM_INPUT_OUTPUT = 2;
	public static final int SQL_RESULT_COL = 3;
	public static final int SQL_PARAM_OUTPUT = 4;

	public static final int SQL_RETURN_VALUE = 5;
	public static final int SQL_PARAM_INPUT_OUTPUT_STREAM = 8;
	public static final int SQL_PARAM_OUTPUT_STREAM = 16;
	public static final int SQL_PARAM_TYPE_DEFAULT = SQL_PARAM_INPUT_OUTPUT;
	public static final int SQL_SETPARAM_VALUE_MAX = (-1);
	public static final int SQL_PT_UNKNOWN = 0;
	public static final int SQL_PT_PROCEDURE = 1;
	public static final int SQL_PT_FUNCTION = 2;

	// interval code values
	public static final int SQL_YEAR = 1;
	public static final int SQL_MONTH = 2;
	public static final int SQL_DAY = 3;
	public static final int SQL_HOUR = 4;
	public static final int SQL_MINUTE = 5;
	public static final int SQL_SECOND = 6;
	public static final int SQL_YEAR_TO_MONTH = 7;
	public static final int SQL_DAY_TO_HOUR = 8;
	public static final int SQL_DAY_TO_MINUTE = 9;
	public static final int SQL_DAY_TO_SECOND = 10;
	public static final int SQL_HOUR_TO_MINUTE = 11;
	public static final int SQL_HOUR_TO_SECOND = 12;
	public static final int SQL_MINUTE_TO_SECOND = 13;
	/**
	 * Info type 16, also the number of SQL_COLUMN_OWNER_NAME and SQL_DESC_SCHEMA_NAME in the
	 * column-attribute numbering.
	 */
	public static final int SQL_DATABASE_NAME = 16;

	public static final int SQL_FETCH_PREV = 4;
	public static final int SQL_CONCUR_TIMESTAMP = 3;
	public static final int SQL_CC_DELETE = 0;
	public static final int SQL_CR_DELETE = 0;
	public static final int SQL_CC_CLOSE = 1;
	public static final int SQL_CR_CLOSE = 1;
	public static final int SQL_CC_PRESERVE = 2;
	public static final int SQL_CR_PRESERVE = 2;

	public static final int SQL_SCROLL_FORWARD_ONLY = 0;
	public static final int SQL_SCROLL_KEYSET_DRIVEN = (-1);
	public static final int SQL_SCROLL_DYNAMIC = (-2);
	public static final int SQL_SCROLL_STATIC = (-3);

	// trace flags
	public static final int TRACE_VERSION = 1000;
	/**
	 * Flags combined with |: Unicode arguments plus Unicode return strings give 1 | 2 = 3;
	 * TRACE_VERSION is not one of the flag bits.
	 */
	public static final int ODBC_VS_FLAG_UNICODE_ARG = 1;    // Pass Unicode args
	public static final int ODBC_VS_FLAG_UNICODE_COR = 2;    // Return Unicode String
	public static final int ODBC_VS_FLAG_RETCODE = 4;    // Return UNICODE/ANSI (unused but...)
	public static final int ODBC_VS_FLAG_STOP = 8;    // Stop all written to log file

	// length indicator for a data-at-execution parameter of the given length
	public static int SQL_LEN_DATA_AT_EXEC(int length) {
		// Computes -length - 100: a length of 50 gives -150, 0 gives -100, and -5 gives -95, above
		// the offset. Integer.MIN_VALUE negates to itself and the subtraction wraps, giving
		// Integer.MAX_VALUE - 99. Placed in a parameter's length buffer, the result makes execute
		// return SQL_NEED_DATA so the value can be sent in pieces.
		return (-(length) + SQL_LEN_DATA_AT_EXEC_OFFSET);
	}

	/**
	 * Private so no instance can be made from outside; every field and the method are static.
	 */
	private SqlConst() {}
}
