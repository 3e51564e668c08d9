/*
 * Maps Java Short values to a SMALLINT column while the C side holds an Integer, so toC widens and
 * fromC narrows, with null passing through both.
 */
package de.pelmetra.jdbcodbc.type;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.type.Long_C_Type;

import java.sql.SQLException;
import java.sql.Types;

public class ShortJdbcOdbcType extends JdbcOdbcType<Short, Integer> {

    public ShortJdbcOdbcType() {
        super(Types.SMALLINT, SqlConst.SQL_SMALLINT, new Long_C_Type());
    }

    @Override
    protected Integer toC(final Short obj) {
        return obj != null ? obj.intValue() : null;
    }

    /**
     * Narrowing keeps the low 16 bits, so an Integer 70000 read back becomes 4464.
     */
    @Override
    protected Short fromC(final Integer cObj) {
        return cObj != null ? cObj.shortValue() : null;
    }

    @Override
    public Class<Short> getJavaClass() {
        return Short.class;
    }

    /**
     * Strings parse through Short.valueOf, so out-of-range text such as "40000" fails as
     * SQLException, while other Number types narrow through shortValue without a range check.
     */
    @Override
    public Short convert(final Object obj) throws SQLException {
        try {
            if (obj instanceof Short || obj == null) {
                return (Short) obj;
            } else if (obj instanceof String) {
                return Short.valueOf((String) obj);
            } else if (obj instanceof Boolean) {
                return ((Boolean) obj) ? (short) 1 : 0;
            } else if (obj instanceof Number) {
                return ((Number) obj).shortValue();
            }
        } catch (NumberFormatException e) {
            throw new SQLException("Conversion error: " + obj.toString(), e);
        }

        throw new SQLException("Conversion not supported: " + obj.toString());
    }

}
