/*
 * Marshals java.sql.Timestamp through the native timestamp structure: reads map a TimestampStruct
 * over the pointer and convert it, and writes fill one and flush it to memory. The read length is
 * ignored, writes always return 0, and getSize is the structure's native size.
 */
package de.pelmetra.jdbcodbc.jna.type;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.SqlTypes;

import java.sql.Timestamp;

/**
 * timestamp structure
 *
 */
public class Timestamp_C_Type extends C_Type<Timestamp> {

	public Timestamp_C_Type() {
		super(SqlConst.SQL_C_TIMESTAMP);
	}

	@Override
	public Timestamp read(Pointer p, int len) {
		SqlTypes.TimestampStruct cT = Structure.newInstance(SqlTypes.TimestampStruct.class, p);
		cT.read();
		return cT.get();
	}

	@Override
	protected int writeNonNull(Pointer p, Timestamp value) {
		SqlTypes.TimestampStruct p_time = new SqlTypes.TimestampStruct(p);
		p_time.set(value);
		p_time.write();

		return 0;
	}

	@Override
	public int getSize() {
		return Native.getNativeSize(SqlTypes.TimestampStruct.class);
	}

}
