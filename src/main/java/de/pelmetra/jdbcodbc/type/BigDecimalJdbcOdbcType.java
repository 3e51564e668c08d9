/*
 * Binds NUMERIC or DECIMAL values by carrying them as character strings through Char_C_Type, with
 * a requested precision capped at MAX_PRECISION and a scale enforced when values are converted to
 * text. forValue derives a type from a single value, convert coerces various Java inputs, and toC
 * rounds to the bound scale before producing the string. isCompatible and createCompatible compare
 * and merge two such types so one binding can hold values of both.
 */
package de.pelmetra.jdbcodbc.type;

import de.pelmetra.jdbcodbc.jna.SqlTypes;
import de.pelmetra.jdbcodbc.jna.type.Char_C_Type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.sql.Types;

/**
 * JdbcOdbcType for BigDecimal. All BigDecimals are transferred as character strings (SQL_C_CHAR).
 * 
 * Both NUMERIC and DECIMAL are supported
 *
 */
public class BigDecimalJdbcOdbcType extends JdbcOdbcType<BigDecimal, String> {

	private static final int MAX_PRECISION = 15;
	private static final int DEFAULT_BUFFER_SIZE = 24;

	private final int precision;
	private final int scale;

	public static BigDecimalJdbcOdbcType forValue(BigDecimal d) {
		if (d != null) {
			int precision = d.precision();
			int scale = d.scale();
			// Excess digits are taken from the scale: 123456789.0123456789 has precision 19 and
			// scale 10, so the type becomes precision 15, scale 6.
			if (precision > MAX_PRECISION) {
				scale -= precision - MAX_PRECISION;
				precision = MAX_PRECISION;
			}
			return new BigDecimalJdbcOdbcType(precision, scale);
		} else {
			return new BigDecimalJdbcOdbcType();
		}
	}

	private static int getSqlType(int jdbcType) {
		switch (jdbcType) {
		case Types.NUMERIC:
			return SqlTypes.SQL_NUMERIC;

		case Types.DECIMAL:
			return SqlTypes.SQL_DECIMAL;

		default:
			throw new IllegalArgumentException("Type " + jdbcType);
		}
	}

	public BigDecimalJdbcOdbcType(int jdbcType, int precision, int scale) {
		super(jdbcType, getSqlType(jdbcType), new Char_C_Type());
		// Precision is capped at MAX_PRECISION but never below the scale, and the scale then never
		// exceeds it; e.g. (20, 3) gives 15 and 3, while (5, 8) gives 8 and 8.
		this.precision = Math.max(Math.min(precision, MAX_PRECISION), scale);
		this.scale = Math.min(scale, this.precision);
	}

	public BigDecimalJdbcOdbcType(int jdbcType) {
		this(jdbcType, 12, 0);
	}

	public BigDecimalJdbcOdbcType(int precision, int scale) {
		this(Types.NUMERIC, precision, scale);
	}

	public BigDecimalJdbcOdbcType() {
		this(Types.NUMERIC);
	}

	@Override
	public BigDecimal convert(Object obj) throws SQLException {
		try {
			// Long keeps its exact value, while other Number types pass through doubleValue and
			// BigDecimal.valueOf, so a Float takes the decimal form of its widened double.
			if (obj instanceof BigDecimal || obj == null)
				return (BigDecimal) obj;
			else if (obj instanceof String)
				return new BigDecimal((String) obj);
			else if (obj instanceof Boolean)
				return new BigDecimal(((Boolean) obj) ? 1 : 0);
			else if (obj instanceof BigInteger)
				return new BigDecimal((BigInteger) obj);
			else if (obj instanceof Long)
				return BigDecimal.valueOf((Long) obj);
			else if (obj instanceof Number)
				return BigDecimal.valueOf(((Number) obj).doubleValue());
		} catch (NumberFormatException e) {
			throw new SQLException("Conversion error: " + obj.toString(), e);
		}
		// Reached only for non-null inputs of types no branch handles.
		throw new SQLException("Conversion not supported: " + obj.toString());
	}

	@Override
	protected String toC(BigDecimal obj) {
		if (obj != null) {
			// Only excess scale is rounded, half-up, e.g. 2.345 at scale 2 becomes 2.35; a value
			// with smaller scale is sent unchanged.
			if (obj.scale() > scale)
				obj = obj.setScale(scale, RoundingMode.HALF_UP);
			return obj.toString();
		} else {
			return null;
		}
	}

	@Override
	protected BigDecimal fromC(String cObj) {
		return cObj != null ? new BigDecimal(cObj) : null;
	}

	@Override
	public Class<BigDecimal> getJavaClass() {
		return BigDecimal.class;
	}

	@Override
	public boolean isCompatible(JdbcOdbcType<?, ?> jdbcOdbcType) {
		if (!super.isCompatible(jdbcOdbcType))
			return false;
		BigDecimalJdbcOdbcType other = (BigDecimalJdbcOdbcType) jdbcOdbcType;
		// Compatible when this type has at least as many integer digits and fraction digits as the
		// other, e.g. (10,2) accepts (8,2) since 8 >= 6 and 2 >= 2.
		return precision - scale >= other.precision - other.scale && scale >= other.scale;
	}

	@Override
	protected BigDecimalJdbcOdbcType createCompatible(JdbcOdbcType<?, ?> jdbcOdbcType) {
		if (jdbcOdbcType instanceof BigDecimalJdbcOdbcType) {
			BigDecimalJdbcOdbcType other = (BigDecimalJdbcOdbcType) jdbcOdbcType;

			// Keeps the larger scale and enough precision for the larger integer part: (10,2) with
			// (6,4) gives scale 4 and precision max(12, 6) = 12.
			int maxScale = Math.max(scale, other.scale);
			int maxPrecision = Math.max(precision - scale + maxScale,
					other.precision - other.scale + maxScale);

			// Past the cap, the scale gives up the overflow but not below the other type's scale:
			// (14,2) with (5,4) needs 16, so scale is max(4, 4 + 15 - 16) = 4 and precision 15.
			if (maxPrecision > MAX_PRECISION) {
				maxScale = Math.max(other.scale, maxScale + MAX_PRECISION - maxPrecision);
				maxPrecision = MAX_PRECISION;
			}

			return new BigDecimalJdbcOdbcType(maxPrecision, maxScale);
		} else {
			return null;
		}
	}

	@Override
	public int getDefaultBufferSize() {
		return DEFAULT_BUFFER_SIZE;
	}

	@Override
	protected int bindParamColumnSize() {
		// Column size and decimal digits for parameter binding come from the clamped precision and
		// scale.
		return precision;
	}

	@Override
	protected int bindParamDecimalDigits() {
		return scale;
	}

}
