/*
 * Maps a Java Integer to a 4-byte signed integer at offset 0 of the native buffer; the read length
 * is ignored and writes report length indicator 0.
 */
package de.pelmetra.jdbcodbc.jna.type;

import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.SqlTypes;

/**
 * JNA type for INTEGER
 *
 */
public class Long_C_Type extends C_Type<Integer> {

	public Long_C_Type() {
		super(SqlTypes.SQL_C_SLONG);
	}

	@Override
	public Integer read(Pointer p, int len) {
		return p.getInt(0);
	}

	@Override
	protected int writeNonNull(Pointer p, Integer value) {
		p.setInt(0, value);
		return 0;
	}

	@Override
	public int getSize() {
		return 4;
	}

}
