/*
 * Maps Java Float values to a REAL column through a Float C type, passing values through unchanged
 * and converting other Java objects to Float on request.
 */
package de.pelmetra.jdbcodbc.type;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.type.Float_C_Type;

import java.sql.SQLException;
import java.sql.Types;

public class RealJdbcOdbcType extends JdbcOdbcType<Float, Float> {

    public RealJdbcOdbcType() {
        super(Types.REAL, SqlConst.SQL_REAL, new Float_C_Type());
    }

    @Override
    protected Float toC(final Float obj) {
        return obj;
    }

    @Override
    protected Float fromC(final Float cObj) {
        return cObj;
    }

    @Override
    public Class<Float> getJavaClass() {
        return Float.class;
    }

    /**
     * Null and Float pass through, strings go through Float.valueOf, booleans become 1 or 0, and
     * other numbers narrow with floatValue, so a Double of 0.1 becomes the nearest float.
     * Unparseable strings are rethrown as SQLException.
     */
    @Override
    public Float convert(final Object obj) throws SQLException {
        try {
            if (obj instanceof Float || obj == null) {
                return (Float) obj;
            } else if (obj instanceof String) {
                return Float.valueOf((String) obj);
            } else if (obj instanceof Boolean) {
                return ((Boolean) obj) ? 1F : 0F;
            } else if (obj instanceof Number) {
                return ((Number) obj).floatValue();
            }
        } catch (NumberFormatException e) {
            throw new SQLException("Conversion error: " + obj.toString(), e);
        }

        throw new SQLException("Conversion not supported: " + obj.toString());
    }

}
