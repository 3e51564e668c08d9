/*
 * Converts strings to and from two-byte UTF-16LE buffers; reads take an exact byte length or, for
 * SQL_NTS, scan to the wide terminator, and writes are null-terminated and report SQL_NTS.
 */
package de.pelmetra.jdbcodbc.jna.type;

import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.Odbc32;
import de.pelmetra.jdbcodbc.jna.SqlTypes;

/**
 * JNA type for SQLWCHAR
 *
 */
public class WChar_C_Type extends C_Type<String> {

	public static final int CHARSIZE = 2;
	public static final String CHARSET = "UTF-16LE";

	public WChar_C_Type() {
		super(SqlTypes.SQL_C_WCHAR);
	}

	@Override
	public String read(Pointer p, int length) {
		if (length >= 0) {
			byte[] chars = p.getByteArray(0, length);
			return Odbc32.decode(chars, CHARSET);
		} else {
			assert length == SqlTypes.SQL_NTS;
			return p.getWideString(0);
		}
	}

	@Override
	public int writeNonNull(Pointer p, String value) {
		p.setWideString(0, value);
		return SqlTypes.SQL_NTS;
	}

	@Override
	public int getSize(String value) {
		// Two bytes per UTF-16 unit plus one unit for the terminator, e.g. "abc" needs 2 * (3 + 1)
		// = 8 bytes.
		return CHARSIZE * (value.length() + 1);
	}

}
