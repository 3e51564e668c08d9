/*
 * Maps byte arrays to BINARY, VARBINARY or LONGVARBINARY, passing them unchanged through
 * Binary_C_Type, and supports joining chunks and truncating a value to a maximum length.
 */
package de.pelmetra.jdbcodbc.type;

import de.pelmetra.jdbcodbc.jna.SqlTypes;
import de.pelmetra.jdbcodbc.jna.type.Binary_C_Type;

import java.sql.SQLException;
import java.sql.Types;

public class BytesJdbcOdbcType extends JdbcOdbcType<byte[], byte[]> {

	private static int getSqlType(int jdbcType) {
		switch (jdbcType) {
		case Types.BINARY:
			return SqlTypes.SQL_BINARY;

		case Types.VARBINARY:
			return SqlTypes.SQL_VARBINARY;

		case Types.LONGVARBINARY:
			return SqlTypes.SQL_LONGVARBINARY;

		default:
			throw new IllegalArgumentException("Type " + jdbcType);
		}
	}

	public BytesJdbcOdbcType(int jdbcType) {
		super(jdbcType, getSqlType(jdbcType), new Binary_C_Type());
	}

	public BytesJdbcOdbcType() {
		this(Types.BINARY);
	}

	@Override
	public int getDefaultBufferSize() {
		return 300;
	}

	@Override
	protected byte[] toC(byte[] obj) {
		return obj;
	}

	@Override
	protected byte[] fromC(byte[] cObj) {
		return cObj;
	}

	@Override
	public Class<byte[]> getJavaClass() {
		return byte[].class;
	}

	@Override
	public byte[] concat(byte[] head, byte[] tail) {
		// Builds a new array with head first, then tail; both inputs must be non-null since their
		// lengths are read.
		byte[] result = new byte[head.length + tail.length];
		System.arraycopy(head, 0, result, 0, head.length);
		System.arraycopy(tail, 0, result, head.length, tail.length);
		return result;
	}

	@Override
	public byte[] convert(Object obj) throws SQLException {
		// Only byte arrays or null are accepted; no other type is converted.
		if (obj instanceof byte[] || obj == null)
			return (byte[]) obj;
		else
			throw new SQLException("Conversion not supported: " + obj.toString());
	}

	@Override
	public byte[] shorten(int maxLen, byte[] value) {
		// Returns the same array when null or within maxLen, otherwise a new copy of its first
		// maxLen bytes, e.g. 5 bytes with maxLen 3 keep bytes 0 to 2.
		if (value != null && value.length > maxLen) {
			byte[] shortenedValue = new byte[maxLen];
			System.arraycopy(value, 0, shortenedValue, 0, maxLen);
			return shortenedValue;
		} else {
			return value;
		}
	}

}
