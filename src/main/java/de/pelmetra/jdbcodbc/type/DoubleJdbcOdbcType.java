/*
 * Maps Double to FLOAT or DOUBLE, both carried as an 8-byte double through Double_C_Type with no
 * change between Java and C values.
 */
package de.pelmetra.jdbcodbc.type;

import de.pelmetra.jdbcodbc.jna.SqlTypes;
import de.pelmetra.jdbcodbc.jna.type.Double_C_Type;

import java.sql.SQLException;
import java.sql.Types;

public class DoubleJdbcOdbcType extends JdbcOdbcType<Double, Double> {

	private static int getSqlType(int jdbcType) {
		switch (jdbcType) {
		case Types.FLOAT:
			return SqlTypes.SQL_FLOAT;

		case Types.DOUBLE:
			return SqlTypes.SQL_DOUBLE;

		default:
			throw new IllegalArgumentException("Type " + jdbcType);
		}
	}

	public DoubleJdbcOdbcType(int jdbcType) {
		super(jdbcType, getSqlType(jdbcType), new Double_C_Type());
	}

	public DoubleJdbcOdbcType() {
		this(Types.DOUBLE);
	}

	@Override
	protected Double toC(Double obj) {
		return obj;
	}

	@Override
	protected Double fromC(Double cObj) {
		return cObj;
	}

	@Override
	public Class<Double> getJavaClass() {
		return Double.class;
	}

	@Override
	public Double convert(Object obj) throws SQLException {
		try {
			// Strings parse by Double.valueOf, booleans become 1.0 or 0.0, and other numbers widen
			// through doubleValue; an unparsable string becomes an SQLException wrapping the
			// NumberFormatException.
			if (obj instanceof Double || obj == null)
				return (Double) obj;
			else if (obj instanceof String)
				return Double.valueOf((String) obj);
			else if (obj instanceof Boolean)
				return ((Boolean) obj) ? 1D : 0D;
			else if (obj instanceof Number)
				return ((Number) obj).doubleValue();
		} catch (NumberFormatException e) {
			throw new SQLException("Conversion error: " + obj.toString(), e);
		}
		// Reached only for non-null inputs of any other type.
		throw new SQLException("Conversion not supported: " + obj.toString());
	}

}
