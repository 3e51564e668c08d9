/*
 * Marshals java.sql.Date through the native date structure: reads map a DateStruct over the
 * pointer and convert it, and writes fill one and flush it to memory. The read length is ignored,
 * writes return 0, and getSize is the structure's native size.
 */
package de.pelmetra.jdbcodbc.jna.type;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.SqlTypes;

import java.sql.Date;

/**
 * JNA type for date structure
 *
 */
public class Date_C_Type extends C_Type<Date> {

	public Date_C_Type() {
		super(SqlConst.SQL_C_DATE);
	}

	@Override
	public Date read(Pointer p, int len) {
		SqlTypes.DateStruct cT = Structure.newInstance(SqlTypes.DateStruct.class, p);
		cT.read();
		return cT.get();
	}

	@Override
	protected int writeNonNull(Pointer p, Date value) {
		SqlTypes.DateStruct p_date = new SqlTypes.DateStruct(p);
		p_date.set(value);
		p_date.write();

		return 0;
	}

	@Override
	public int getSize() {
		return Native.getNativeSize(SqlTypes.DateStruct.class);
	}

}
