/*
 * Maps a Java Float to a 4-byte float at offset 0 of the native buffer; the read length is ignored
 * and writes report length indicator 0.
 */
package de.pelmetra.jdbcodbc.jna.type;

import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.SqlConst;

/**
 * JNA type for FLOAT
 *
 */
public class Float_C_Type extends C_Type<Float> {

	public Float_C_Type() {
		super(SqlConst.SQL_C_FLOAT);
	}

	@Override
	public Float read(Pointer p, int len) {
		return p.getFloat(0);
	}

	@Override
	protected int writeNonNull(Pointer p, Float value) {
		p.setFloat(0, value);
		return 0;
	}

	@Override
	public int getSize() {
		return 4;
	}

}
