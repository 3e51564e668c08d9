/*
 * Converts Java strings to and from narrow character buffers in one charset, falling back to JNA's
 * default encoding when none or an empty one is given; writes are null-terminated and report
 * SQL_NTS as their length.
 */
package de.pelmetra.jdbcodbc.jna.type;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.Odbc32;
import de.pelmetra.jdbcodbc.jna.SqlTypes;

import java.util.Objects;

/**
 * JNA type for SQLCHAR
 *
 */
public class Char_C_Type extends C_Type<String> {

	private final String charSet;

	public Char_C_Type() {
		this(null);
	}
	
	public Char_C_Type(String charSet) {
		super(SqlTypes.SQL_C_CHAR);
		this.charSet = charSet != null && !charSet.isEmpty() ? charSet : Native.DEFAULT_ENCODING;
	}

	@Override
	public String read(Pointer p, int length) {
		// A non-negative length decodes exactly that many bytes; a negative one is taken as
		// SQL_NTS and read up to the terminator.
		if (length >= 0) {
			byte[] chars = p.getByteArray(0, length);
			return Odbc32.decode(chars, charSet);
		} else {
			assert length == SqlTypes.SQL_NTS;
			return p.getString(0L, charSet);
		}
	}

	@Override
	public int writeNonNull(Pointer p, String value) {
		p.setString(0, value, charSet);
		return SqlTypes.SQL_NTS;
	}

	@Override
	public int getSize(String value) {
		return Native.toByteArray(value, charSet).length;
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), charSet);
	}

	@Override
	public boolean equals(Object obj) {
		// super.equals has already matched the exact class, so the cast holds; charSet is never
		// null after construction.
		return super.equals(obj)
				&& charSet.equals(((Char_C_Type)obj).charSet);
	}

}
