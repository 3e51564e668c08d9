/*
 * Maps Java Long values to a BIGINT column through a BigInt C type, passing values through
 * unchanged in both directions and converting other Java objects on request.
 */
package de.pelmetra.jdbcodbc.type;

import de.pelmetra.jdbcodbc.jna.type.BigInt_C_Type;

import java.sql.SQLException;

public class LongJdbcOdbcType extends JdbcOdbcType<Long, Long> {

    public LongJdbcOdbcType() {
        super(java.sql.Types.BIGINT, -5, new BigInt_C_Type());
    }

    @Override
    protected Long toC(final Long obj) {
        return obj;
    }

    @Override
    protected Long fromC(final Long cObj) {
        return cObj;
    }

    @Override
    public Class<Long> getJavaClass() {
        return Long.class;
    }

    /**
     * Null and Long pass through, strings are parsed, booleans become 1 or 0, and other numbers
     * are truncated by longValue, so 3.9 gives 3. A string such as "12a" is rethrown as
     * SQLException.
     */
    @Override
    public Long convert(final Object obj) throws SQLException {
        try {
            if (obj instanceof Long || obj == null) {
                return (Long) obj;
            } else if (obj instanceof String) {
                return Long.valueOf((String) obj);
            } else if (obj instanceof Boolean) {
                return ((Boolean) obj) ? 1L : 0L;
            } else if (obj instanceof Number) {
                return ((Number) obj).longValue();
            }
        } catch (NumberFormatException e) {
            throw new SQLException("Conversion error: " + obj.toString(), e);
        }

        throw new SQLException("Conversion not supported: " + obj.toString());
    }

}
