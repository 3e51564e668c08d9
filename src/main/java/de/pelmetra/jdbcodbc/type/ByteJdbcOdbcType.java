/*
 * Maps Byte to TINYINT, carried as a 32-bit integer through Long_C_Type.
 */
package de.pelmetra.jdbcodbc.type;

import de.pelmetra.jdbcodbc.jna.SqlTypes;
import de.pelmetra.jdbcodbc.jna.type.Long_C_Type;

import java.sql.SQLException;
import java.sql.Types;

public class ByteJdbcOdbcType extends JdbcOdbcType<Byte, Integer> {

	public ByteJdbcOdbcType() {
		super(Types.TINYINT, SqlTypes.SQL_TINYINT, new Long_C_Type());
	}

	@Override
	protected Integer toC(Byte obj) {
		return obj != null ? Integer.valueOf(obj) : null;
	}

	@Override
	protected Byte fromC(Integer cObj) {
		// byteValue keeps only the low 8 bits, so 200 read back becomes -56.
		return cObj != null ? Byte.valueOf(cObj.byteValue()) : null;
	}

	@Override
	public Class<Byte> getJavaClass() {
		return Byte.class;
	}

	@Override
	public Byte convert(Object obj) throws SQLException {
		try {
			// Numbers narrow through byteValue without a range check, e.g. 300 becomes 44, while
			// an out-of-range string such as "300" throws NumberFormatException and becomes a
			// conversion error.
			if (obj instanceof Byte || obj == null)
				return (Byte) obj;
			else if (obj instanceof String)
				return Byte.valueOf((String) obj);
			else if (obj instanceof Boolean)
				return ((Boolean) obj) ? (byte) 1 : (byte) 0;
			else if (obj instanceof Number)
				return ((Number) obj).byteValue();
		} catch (NumberFormatException e) {
			throw new SQLException("Conversion error: " + obj.toString(), e);
		}
		throw new SQLException("Conversion not supported: " + obj.toString());
	}

}
