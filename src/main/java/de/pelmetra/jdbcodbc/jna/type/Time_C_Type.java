/*
 * Marshals java.sql.Time through the native time structure: reads map a TimeStruct over the
 * pointer and convert it, and writes fill one and flush it to memory. The read length is ignored,
 * writes return 0, and getSize is the structure's native size.
 */
package de.pelmetra.jdbcodbc.jna.type;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.SqlTypes;

import java.sql.Time;

/**
 * JNA type for time structure
 *
 */
public class Time_C_Type extends C_Type<Time> {

	public Time_C_Type() {
		super(SqlConst.SQL_C_TIME);
	}

	@Override
	public Time read(Pointer p, int len) {
		SqlTypes.TimeStruct cT = Structure.newInstance(SqlTypes.TimeStruct.class, p);
		cT.read();
		return cT.get();
	}

	@Override
	protected int writeNonNull(Pointer p, Time value) {
		SqlTypes.TimeStruct p_time = new SqlTypes.TimeStruct(p);
		p_time.set(value);
		p_time.write();

		return 0;
	}

	@Override
	public int getSize() {
		return Native.getNativeSize(SqlTypes.TimeStruct.class);
	}

}
