/*
 * Maps Integer to INTEGER, carried unchanged as a 32-bit integer through Long_C_Type.
 */
package de.pelmetra.jdbcodbc.type;

import de.pelmetra.jdbcodbc.jna.SqlTypes;
import de.pelmetra.jdbcodbc.jna.type.Long_C_Type;

import java.sql.SQLException;
import java.sql.Types;

public class IntJdbcOdbcType extends JdbcOdbcType<Integer, Integer> {

	public IntJdbcOdbcType() {
		super(Types.INTEGER, SqlTypes.SQL_INTEGER, new Long_C_Type());
	}

	@Override
	protected Integer toC(Integer obj) {
		return obj;
	}

	@Override
	protected Integer fromC(Integer cObj) {
		return cObj;
	}

	@Override
	public Class<Integer> getJavaClass() {
		return Integer.class;
	}

	@Override
	public Integer convert(Object obj) throws SQLException {
		try {
			// Other numbers narrow with intValue, so a Long of 2^32 + 5 gives 5 and a Double of
			// 3.9 gives 3; strings must be decimal integers within int range.
			if (obj instanceof Integer || obj == null)
				return (Integer) obj;
			else if (obj instanceof String)
				return Integer.valueOf((String) obj);
			else if (obj instanceof Boolean)
				return ((Boolean) obj) ? 1 : 0;
			else if (obj instanceof Number)
				return ((Number) obj).intValue();
		} catch (NumberFormatException e) {
			throw new SQLException("Conversion error: " + obj.toString(), e);
		}
		// Reached only for non-null inputs of unsupported types.
		throw new SQLException("Conversion not supported: " + obj.toString());
	}

}
