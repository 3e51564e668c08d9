/*
 * Describes a parameter whose data is pushed from an InputStream at execution time rather than
 * read from a bound buffer. The stream kind picks the JDBC type, the SQL type and the C type code.
 * bindParam binds with the declared length as column size, write stores the Integer value and then
 * marks the length as data-at-exec, and putData later sends the stream contents chunk by chunk.
 */
package de.pelmetra.jdbcodbc.type;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.StatementHandle;
import de.pelmetra.jdbcodbc.StreamType;
import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.SqlTypes;
import de.pelmetra.jdbcodbc.jna.type.Long_C_Type;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.function.Consumer;

public class StreamJdbcOdbcType extends JdbcOdbcType<Integer, Integer> {

    private final StreamType streamType;
    private final int length;

    /**
     * Binary and Unicode streams get their own long types; every other stream kind falls back to
     * the long character type.
     */
    private static int getSqlType(final StreamType streamType) {
        switch(streamType) {
            case BINARY:        return SqlConst.SQL_LONGVARBINARY;
            case UNICODE:       return SqlConst.SQL_WLONGVARCHAR;

            default:
                return SqlConst.SQL_LONGVARCHAR;
        }
    }

    private static int getJdbcType(final StreamType streamType) {
        switch(streamType) {
            case BINARY:        return java.sql.Types.LONGVARBINARY;
            case UNICODE:       return java.sql.Types.LONGNVARCHAR;

            default:
                return java.sql.Types.LONGVARCHAR;
        }
    }

    public StreamJdbcOdbcType(final StreamType streamType, final int length) {
        super(getJdbcType(streamType), getSqlType(streamType), new Long_C_Type());
        this.streamType = streamType;
        // non-positive lengths are stored as -4 (unknown total length)
        this.length = length > 0 ? length : -4;
    }

    /**
     * Two stream types match only when the base SQL and C types agree and both the stream kind and
     * stored length are equal, so lengths 100 and 200 differ; a non-stream type is never
     * compatible.
     */
    @Override
    public boolean isCompatible(final JdbcOdbcType<?, ?> jdbcOdbcType) {
        if (super.isCompatible(jdbcOdbcType)) {
            if (jdbcOdbcType instanceof StreamJdbcOdbcType) {
                final StreamJdbcOdbcType other = (StreamJdbcOdbcType) jdbcOdbcType;

                return other.streamType == streamType &&
                        other.length == length;
            }
        }

        return false;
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

    /**
     * Overwrites the length the C type just wrote with the data-at-exec marker, so the driver asks
     * for the data through putData; this must follow the super call or the marker would be
     * replaced.
     */
    @Override
    public void write(final Pointer buffer, final Pointer lenRef, final Integer value) {
        super.write(buffer, lenRef, value);
        lenRef.setPointer(0L, new SqlTypes.SQLLEN(SqlConst.SQL_DATA_AT_EXEC));
    }

    /**
     * Uses the stream kind's C type code instead of the Integer C type, and the stored length,
     * possibly -4, as column size.
     */
    @Override
    public void bindParam(final StatementHandle hStmt, final int index, final boolean isInput, final boolean isOutput,
            final Memory dataBuffer, final Pointer dataLengthRef, final Consumer<SQLWarning> warningHandler) throws SQLException {
        hStmt.bindParameter(index, isInput, isOutput, true, getStreamCTypeCode(), getSqlType(), length, 0,
                dataBuffer, dataLengthRef, warningHandler);
    }

    /**
     * Sends at most the declared length, or everything up to end of stream when it is unknown, in
     * chunks of up to MAX_BUF_LEN bytes; a length of 5000 gives chunks of 2000, 2000 and 1000. The
     * stream is closed in every case, and an IOException becomes SQLException.
     */
    public void putData(final StatementHandle hStmt, final InputStream stream, final Consumer<SQLWarning> warningHandler) throws SQLException {
        int bufLen = length < 0 ? MAX_BUF_LEN : Math.min(length, MAX_BUF_LEN);

        Memory mem = new Memory(bufLen);
        byte[] buffer = new byte[bufLen];
        int len = length < 0 ? Integer.MAX_VALUE : length;

        try {
            try {
                while (len > 0) {
                    int read = stream.read(buffer, 0, Math.min(bufLen, len));

                    if (read < 0) {
                        break;
                    }

                    len -= read;
                    mem.write(0L, buffer, 0, read);
                    hStmt.putData(mem, read, warningHandler);
                }
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            throw new SQLException("Error while reading InputStream", e);
        }
    }

    private int getStreamCTypeCode() {
        switch(streamType) {
            case BINARY:        return SqlConst.SQL_C_BINARY;
            case UNICODE:       return SqlConst.SQL_C_WCHAR;

            default:
                return SqlConst.SQL_C_CHAR;
        }
    }

    @Override
    public Integer convert(final Object obj) throws SQLException {
        if (obj instanceof Integer || obj == null) {
            return (Integer) obj;
        }

        throw new SQLException("Conversion not supported: " + obj.toString());
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public int getLength() {
        return length;
    }

}
