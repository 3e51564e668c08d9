/*
 * Maps a Java Double to an 8-byte double at offset 0 of the native buffer; the read length is
 * ignored and writes report length indicator 0.
 */
package de.pelmetra.jdbcodbc.jna.type;

import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.SqlTypes;

/**
 * JNA type for DOUBLE
 *
 */
public class Double_C_Type extends C_Type<Double> {

	public Double_C_Type() {
		super(SqlTypes.SQL_C_DOUBLE);
	}

	@Override
	public Double read(Pointer p, int len) {
		return p.getDouble(0);
	}

	@Override
	protected int writeNonNull(Pointer p, Double value) {
		p.setDouble(0, value);
		return 0;
	}

	@Override
	public int getSize() {
		return 8;
	}

}
