/*
 * Maps Boolean to SQL_BIT for both the BIT and BOOLEAN JDBC types, carried as a 32-bit integer
 * through Long_C_Type with true as 1 and false as 0.
 */
package de.pelmetra.jdbcodbc.type;

import de.pelmetra.jdbcodbc.jna.SqlTypes;
import de.pelmetra.jdbcodbc.jna.type.Long_C_Type;

import java.sql.SQLException;
import java.sql.Types;

public class BooleanJdbcOdbcType extends JdbcOdbcType<Boolean, Integer> {

	private static int getSqlType(int jdbcType) {
		switch (jdbcType) {
		case Types.BIT:
			return SqlTypes.SQL_BIT;

		case Types.BOOLEAN:
			return SqlTypes.SQL_BIT;

		default:
			throw new IllegalArgumentException("Type " + jdbcType);
		}
	}

	public BooleanJdbcOdbcType(int jdbcType) {
		super(jdbcType, getSqlType(jdbcType), new Long_C_Type());
	}

	public BooleanJdbcOdbcType() {
		this(Types.BIT);
	}

	@Override
	protected Integer toC(Boolean obj) {
		return obj != null ? obj ? 1 : 0 : null;
	}

	@Override
	protected Boolean fromC(Integer cObj) {
		// Any nonzero integer reads back as true.
		return cObj != null ? cObj != 0 ? Boolean.TRUE : Boolean.FALSE : null;
	}

	@Override
	public Class<Boolean> getJavaClass() {
		return Boolean.class;
	}

	@Override
	public Boolean convert(Object obj) throws SQLException {
		// A string is true only for "true" in any letter case, so "yes" or "1" yield false; a
		// number is true when its double value is nonzero, so 0.5 is true.
		if (obj instanceof Boolean || obj == null)
			return (Boolean) obj;
		else if (obj instanceof String)
			return "true".equalsIgnoreCase((String) obj);
		else if (obj instanceof Number)
			if (((Number) obj).doubleValue() != 0) {
				return true;
			} else {
				return false;
			}
		else
			throw new SQLException("Conversion not supported: " + obj.toString());
	}

}
