/*
 * Maps java.sql.Timestamp values to a TIMESTAMP column through the Timestamp C type, passing them
 * unchanged and converting strings and other date objects on request.
 */
package de.pelmetra.jdbcodbc.type;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.type.Timestamp_C_Type;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

public class TimestampJdbcOdbcType extends JdbcOdbcType<Timestamp, Timestamp> {

    public TimestampJdbcOdbcType() {
        super(Types.TIMESTAMP, SqlConst.SQL_TIMESTAMP, new Timestamp_C_Type());
    }

    @Override
    protected Timestamp toC(final Timestamp obj) {
        return obj;
    }

    @Override
    protected Timestamp fromC(final Timestamp cObj) {
        return cObj;
    }

    @Override
    public Class<Timestamp> getJavaClass() {
        return Timestamp.class;
    }

    /**
     * Strings must match the yyyy-mm-dd hh:mm:ss form of Timestamp.valueOf; any java.util.Date,
     * including java.sql.Date and Time, becomes a Timestamp at its millisecond instant, and a
     * Calendar via getTimeInMillis.
     */
    @Override
    public Timestamp convert(final Object obj) throws SQLException {
        if (obj instanceof Timestamp || obj == null) {
            return (Timestamp) obj;
        } else if (obj instanceof String) {
            return Timestamp.valueOf((String) obj);
        } else if (obj instanceof Date) {
            return new Timestamp(((Date) obj).getTime());
        } else if (obj instanceof Calendar) {
            return new Timestamp(((Calendar) obj).getTimeInMillis());
        }

        throw new SQLException("Conversion not supported: " + obj.toString());
    }

}
