/*
 * Maps a Java Long to an 8-byte signed integer at offset 0 of the native buffer; the read length
 * is ignored and writes report length indicator 0.
 */
package de.pelmetra.jdbcodbc.jna.type;

import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.SqlTypes;

/**
 * JNA type for BigInt
 *
 */
public class BigInt_C_Type extends C_Type<Long> {

	public BigInt_C_Type() {
		super(SqlTypes.SQL_C_SBIGINT);
	}

	@Override
	public Long read(Pointer p, int len) {
		return p.getLong(0);
	}

	@Override
	protected int writeNonNull(Pointer p, Long value) {
		p.setLong(0, value);
		return 0;
	}

	@Override
	public int getSize() {
		return 8;
	}

}
