/*
 * Copies byte arrays to and from a native buffer: reads take exactly the given number of bytes,
 * and writes return the array length as both length indicator and size.
 */
package de.pelmetra.jdbcodbc.jna.type;

import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.SqlTypes;

public class Binary_C_Type extends C_Type<byte[]> {

	public Binary_C_Type() {
		super(SqlTypes.SQL_C_BINARY);
	}

	@Override
	public byte[] read(Pointer p, int length) {
		return p.getByteArray(0, length);
	}

	@Override
	public int writeNonNull(Pointer p, byte[] value) {
		p.write(0, value, 0, value.length);
		return value.length;
	}

	@Override
	public int getSize(byte[] value) {
		return value.length;
	}

}
