package de.pelmetra.jdbcodbc.type;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.StatementHandle;
import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.SqlTypes;
import de.pelmetra.jdbcodbc.jna.type.C_Type;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Spliterators;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 *
 * @param <T> The type used in the Java API
 * @param <C> The type used in the ODBC C-API
 */
public abstract class JdbcOdbcType<T, C> {

    /**
     * Upper bound in bytes for one putData chunk. Larger values are sent in several calls.
     */
    protected static final int MAX_BUF_LEN = 2000;

    private final int jdbcType;
    private final int sqlType;
    private final C_Type<C> cType;

    protected JdbcOdbcType(final int jdbcType, final int sqlType, final C_Type<C> cType) {
        this.jdbcType = jdbcType;
        this.sqlType = sqlType;
        this.cType = cType;
    }

    //<editor-fold defaultstate="collapsed" desc="Type information">
    public final int getJdbcType() {
        return jdbcType;
    }

    public final int getSqlType() {
        return sqlType;
    }

    public final C_Type<C> getCType() {
        return cType;
    }
    //</editor-fold>

    public abstract Class<T> getJavaClass();

    //<editor-fold defaultstate="collapsed" desc="Sizes, conversions & compatibility">
    public int getDefaultBufferSize() {
        // The default buffer is the fixed size of the C type. Types with variable-length data
        // override this.
        return cType.getSize();
    }

    public int getSize(final T obj) {
        return cType.getSize(toC(obj));
    }

    public abstract T convert(final Object obj) throws SQLException;

    public T shorten(final int maxLen, final T value) {
        return value;
    }

    /**
     * Two types are interchangeable when both the SQL type and the C type match. The JDBC type is
     * not compared.
     */
    public boolean isCompatible(final JdbcOdbcType<?, ?> jdbcOdbcType) {
        if (sqlType == jdbcOdbcType.sqlType && cType.equals(jdbcOdbcType.cType)) {
            return true;
        }

        return false;
    }

    public JdbcOdbcType<?, ?> getCompatible(final JdbcOdbcType<?, ?> jdbcOdbcType) {
        if (isCompatible(jdbcOdbcType)) {
            return this;
        }

        // Falls back to createCompatible, which yields null in this class. A null result means no
        // compatible type exists.
        return createCompatible(jdbcOdbcType);

    }

    protected JdbcOdbcType<?, ?> createCompatible(final JdbcOdbcType<?, ?> jdbcOdbcType) {
        return null;
    }
    //</editor-fold>

    protected abstract C toC(final T obj);
    protected abstract T fromC(final C cObj);

    //<editor-fold defaultstate="collapsed" desc="Binding and data retrieval">
    //<editor-fold defaultstate="collapsed" desc="Binding">
    public void bindParam(final StatementHandle hStmt, final int index, final boolean isInput, final boolean isOutput,
            final Memory dataBuffer, final Pointer dataLengthRef, final Consumer<SQLWarning> warningHandler) throws SQLException {
        hStmt.bindParameter(index, isInput, isOutput, false, cType.getTypeCode(), getSqlType(), bindParamColumnSize(),
                bindParamDecimalDigits(), dataBuffer, dataLengthRef, warningHandler);
    }

    protected int bindParamColumnSize() {
        return cType.getSize();
    }

    protected int bindParamDecimalDigits() {
        return 0;
    }

    public void bindCol(final StatementHandle hStmt, final int index, final Pointer dataBuffer, final int bufferLength,
            final Pointer dataLengthRef, final Consumer<SQLWarning> warningHandler) throws SQLException {
        hStmt.bindCol(index, cType.getTypeCode(), dataBuffer, bufferLength, dataLengthRef, warningHandler);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Data read">
    public T getData(final StatementHandle hStmt, final int index, final Pointer dataBuffer, final int bufferLength,
            final Pointer dataLengthRef, final Consumer<SQLWarning> warningHandler) {
        // Null chunks are dropped and the rest are joined by concat. An empty stream gives null.
        // More than one non-null chunk needs a type that overrides concat, otherwise
        // UnsupportedOperationException is thrown.
        return stream(hStmt, index, dataBuffer, bufferLength, dataLengthRef, warningHandler)
                .filter(t -> t != null)
                .reduce(this::concat).orElse(null);
    }

    public Stream<T> stream(final StatementHandle hStmt, final int index, final Pointer dataBuffer, final int bufferLength,
            final Pointer dataLengthRef, final Consumer<SQLWarning> warningHandler) {
        final JdbcOdbcDataIterator<T> iterator = new JdbcOdbcDataIterator<>(this, hStmt, index, dataBuffer,
                bufferLength, dataLengthRef, warningHandler);

        // Data is pulled lazily as the stream is consumed, so the statement, buffer and length
        // pointer must stay valid until then. 1024 is Spliterator.IMMUTABLE, and the stream is
        // sequential.
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator, 1024), false);

    }

    public T read(final Pointer buffer, final Pointer lenPointer) {
        final int length = SqlTypes.SQLLEN.getInt(lenPointer, 0L);

        // -1 marks a NULL value
        if (length == -1) {
            return null;
        }

        return read(buffer, length);
    }

    public T read(final Pointer buffer, final int length) {
        return fromC(cType.read(buffer, length));
    }

    /**
     * Concatenate two values of type T to one.
     *
     * @param head The beginning of the result of the concatenation
     * @param tail The value to be appended behind {@code head}
     * @return The concatenation result
     */
    public T concat(final T head, final T tail) {
        // By default values cannot be joined, so getData fails for such types when a value arrives
        // in more than one part.
        throw new UnsupportedOperationException();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Data write">
    public void write(final Pointer buffer, final Pointer lenRef, final T value) {
        cType.write(buffer, lenRef, toC(value));
    }

    /**
     * Write marker for later data-at-exec.
     *
     * @param buffer Pointer to the buffer previously bound by
     * {@link #bindParam(de.pelmetra.jdbcodbc.StatementHandle, int, boolean, boolean, com.sun.jna.Memory, com.sun.jna.Pointer, java.util.function.Consumer)}
     * @param lenRef Pointer to the length reference previously bound by
     * {@link #bindParam(de.pelmetra.jdbcodbc.StatementHandle, int, boolean, boolean, com.sun.jna.Memory, com.sun.jna.Pointer, java.util.function.Consumer)}
     * @param index The index of the current bound type
     */
    public void writeDataAtExec(final Pointer buffer, final Pointer lenRef, final int index) {
        // The buffer carries the parameter index so the matching value can be found when data is
        // requested at execution. The -2 in the length slot is the data-at-exec marker.
        buffer.setInt(0L, index);
        lenRef.setPointer(0L, new SqlTypes.SQLLEN(SqlConst.SQL_DATA_AT_EXEC));
    }

    public void putData(final StatementHandle hStmt, final T value, final Consumer<SQLWarning> warningHandler) throws SQLException {
        final C cValue = toC(value);
        final int length = cType.getSize(cValue);

        // The whole value is written to native memory once, then sent from offsets within that
        // block.
        final Memory mem = new Memory(length);
        cType.write(mem, null, cValue);

        if (value != null) {
            // Example: a length of 4500 gives chunks of 2000, 2000 and 500 bytes at offsets 0,
            // 2000 and 4000.
            int bufLen = Math.min(length, MAX_BUF_LEN);

            for (int offset = 0; offset < length; offset += bufLen) {
                int part = Math.min(bufLen, length - offset);
                hStmt.putData(mem.share(offset), part, warningHandler);
            }
        } else {
            // A null value is sent in a single call with length -1, the same NULL marker that
            // read() recognizes.
            hStmt.putData(mem, -1, warningHandler);
        }
    }
    //</editor-fold>
    //</editor-fold>
}
