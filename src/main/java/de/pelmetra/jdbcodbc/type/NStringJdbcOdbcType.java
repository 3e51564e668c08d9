/*
 * Maps Java strings to wide character columns of the NCHAR, NVARCHAR or LONGNVARCHAR kind through
 * the WChar C type. Values pass through unchanged; concat lets the base getData join the pieces of
 * a long value, shorten trims to a maximum length, and convert renders numbers, booleans and date
 * or time objects as text.
 */
package de.pelmetra.jdbcodbc.type;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.SqlTypes;
import de.pelmetra.jdbcodbc.jna.type.WChar_C_Type;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * Provides compatibility data access for strings.
 */
public class NStringJdbcOdbcType extends JdbcOdbcType<String, String> {

    /**
     * Rejects any JDBC type other than the three national character types with
     * IllegalArgumentException, so construction fails early.
     */
    private static int getSqlType(final int jdbcType) {
        switch(jdbcType) {
            case Types.NCHAR:       return SqlConst.SQL_WCHAR;
            case Types.NVARCHAR:    return SqlConst.SQL_WVARCHAR;
            case Types.LONGNVARCHAR: return SqlConst.SQL_WLONGVARCHAR;

            default:                throw new IllegalArgumentException("Type " + jdbcType);
        }
    }

    public NStringJdbcOdbcType(final int jdbcType) {
        super(jdbcType, getSqlType(jdbcType), new WChar_C_Type());
    }

    public NStringJdbcOdbcType() {
        this(Types.NCHAR);
    }

    /**
     * Fixed default buffer size replacing the size reported by the WChar C type.
     */
    @Override
    public int getDefaultBufferSize() {
        return 520;
    }

    @Override
    protected String toC(final String obj) {
        return obj;
    }

    @Override
    protected String fromC(final String cObj) {
        return cObj;
    }

    @Override
    public Class<String> getJavaClass() {
        return String.class;
    }

    /**
     * Used by the base getData to join chunks read in several calls; null pieces are filtered out
     * before it runs.
     */
    @Override
    public String concat(final String head, final String tail) {
        return head + tail;
    }

    /**
     * Subclasses of java.util.Date come first, because the final branch would also match them; a
     * plain java.util.Date goes through a Calendar and the Timestamp struct.
     */
    @Override
    public String convert(final Object obj) throws SQLException {
        if (obj instanceof String || obj == null) {
            return (String) obj;
        } else if (obj instanceof Number || obj instanceof Boolean) {
            return obj.toString();
        } else if (obj instanceof Date) {
            SqlTypes.DateStruct ds = new SqlTypes.DateStruct();
            ds.set((Date) obj);

            return ds.toString();
        } else if (obj instanceof Time) {
            SqlTypes.TimeStruct ts = new SqlTypes.TimeStruct();
            ts.set((Time) obj);

            return ts.toString();
        } else if (obj instanceof Timestamp) {
            SqlTypes.TimestampStruct ts = new SqlTypes.TimestampStruct();
            ts.set((Timestamp) obj);

            return ts.toString();
        } else if (obj instanceof Calendar) {
            SqlTypes.TimestampStruct ts = new SqlTypes.TimestampStruct();
            ts.set((Calendar) obj);

            return ts.toString();
        } else if (obj instanceof java.util.Date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime((java.util.Date) obj);

            return convert(cal);
        }

        throw new SQLException("Conversion not supported: " + obj.toString());
    }

    @Override
    public String shorten(final int maxLen, final String value) {
        if (value != null && value.length() > maxLen) {
            return value.substring(0, maxLen);
        }

        return value;
    }

    /**
     * Declares a fixed column size of 255 to the driver regardless of the value's length.
     */
    @Override
    protected int bindParamColumnSize() {
        return 255;
    }

}
