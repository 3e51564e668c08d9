/*
 * Maps java.sql.Time values to a TIME column through the Time C type, passing them unchanged and
 * converting strings and other date objects.
 */
package de.pelmetra.jdbcodbc.type;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.type.Time_C_Type;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

public class TimeJdbcOdbcType extends JdbcOdbcType<Time, Time> {

    public TimeJdbcOdbcType() {
        super(Types.TIME, SqlConst.SQL_TIME, new Time_C_Type());
    }

    @Override
    protected Time toC(final Time obj) {
        return obj;
    }

    @Override
    protected Time fromC(final Time cObj) {
        return cObj;
    }

    @Override
    public Class<Time> getJavaClass() {
        return Time.class;
    }

    /**
     * Time.valueOf expects hh:mm:ss and throws IllegalArgumentException otherwise; Timestamp and
     * other java.util.Date values keep their full millisecond instant, date part included, in the
     * new Time. A Calendar supplies its instant the same way.
     */
    @Override
    public Time convert(final Object obj) throws SQLException {
        if (obj instanceof Time || obj == null) {
            return (Time) obj;
        } else if (obj instanceof String) {
            return Time.valueOf((String) obj);
        } else if (obj instanceof Timestamp) {
            return new Time(((Timestamp) obj).getTime());
        } else if (obj instanceof Date) {
            return new Time(((Date) obj).getTime());
        } else if (obj instanceof Calendar) {
            return new Time(((Calendar) obj).getTimeInMillis());
        }

        throw new SQLException("Conversion not supported: " + obj.toString());
    }

}
