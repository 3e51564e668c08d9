/*
 * Holds one result-set column's ODBC buffers and moves its values between those buffers, a per-row
 * cache and Java readers or streams. The constructor reads the column's type and length from the
 * statement handle and picks a per-row buffer size. setRowSet must run next: it sizes the data and
 * length buffers for the rowset and binds them unless the column is long. Short columns are read
 * and written directly in the bound buffers, while long columns (size over 255) are fetched with
 * getData and sent with data-at-exec and putData. A length slot set to -6 makes getObject and the
 * stream methods take the row's value from updatedRowsCache instead of the buffer.
 */
package de.pelmetra.jdbcodbc;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.SqlConst;
import de.pelmetra.jdbcodbc.jna.SqlTypes;
import de.pelmetra.jdbcodbc.jna.type.C_Type;
import de.pelmetra.jdbcodbc.jna.type.Char_C_Type;
import de.pelmetra.jdbcodbc.jna.type.WChar_C_Type;
import de.pelmetra.jdbcodbc.type.BytesJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.JdbcOdbcDataIterator;
import de.pelmetra.jdbcodbc.type.JdbcOdbcType;
import de.pelmetra.jdbcodbc.type.NStringJdbcOdbcType;
import de.pelmetra.jdbcodbc.type.StringJdbcOdbcType;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.function.Consumer;

/**
 * Java-ODBC-BridgeResultSetColumn.
 * 
 */
public class JdbcOdbcColumn implements ResultSetColumn {

    /** BufferSizeFromLongColumns. */
    private static final int LONG_COLUMN_BUFFER_SIZE = 256;

    /** SchwelleLongColumns. */
    private static final int LONG_COLUMN_SIZE_LIMIT = 255;

    /**
     * Sentinel meaning no long value is waiting for putData. It is compared by identity, so null
     * stays a valid queued value.
     */
    private static final Object NO_PENDING_PUT_DATA_VALUE = new Object();

    /** Position. */
    private final int index;

    /** ResultSet. */
    private final JdbcOdbcResultSet resultSet;

    /** Warningbehandlung. */
    private final Consumer<SQLWarning> warningHandler;

    /** VorgemerkteRowset-Size. */
    private int rowSetSize;

    /** DatenBuffer. */
    private Memory dataBuffer;

    /** Datenbufferlänge für eine Zeile. */
    private int singleBufLen;
    /** LängenBuffer. */
    private Memory lengthBuffer;
    /** Datentyp. */
    private final JdbcOdbcType<?, ?> jdbcOdbcType;
    /** max. Columnlength. */
    private final int columnSize;

    /**
     * Per-row values for rows whose length slot holds -6, such as fetched long values and values
     * kept across a row update. setRowSet replaces it with one slot per rowset row.
     */
    private Object[] updatedRowsCache;

    /**
     * The last reader or stream handed out. It is closed before another one is created for this
     * column, so only one is open at a time.
     */
    private Closeable streamOrReader;

    /**
     * Value for a long column that setObject has queued and putData will send. It holds
     * NO_PENDING_PUT_DATA_VALUE while nothing is queued.
     */
    private Object pendingPutDataValue;

    /**
     * Konstruktor.
     *
     * @param resultSet
     *            ResultSet
     * @param parPos
     *            Position
     * @throws SQLException
     */
    public JdbcOdbcColumn(final JdbcOdbcResultSet resultSet, final int parPos) throws SQLException {
        index = parPos;
        this.resultSet = resultSet;
        warningHandler = resultSet::addWarning;
        // 1002 = SQL_DESC_CONCISE_TYPE
        final int sqlType = getHandle().colAttributeNumeric(parPos, 1002, warningHandler);
        // The ODBC type is mapped to a JDBC type and then to the converter that reads, writes,
        // binds and fetches this column's values.
        final int jdbcTyp = resultSet.getConnection().getJdbcType(sqlType);
        jdbcOdbcType = resultSet.getConnection().getType(jdbcTyp);
        // This length decides whether the column counts as long; see isLongColumn.
        columnSize = getHandle().colAttributeNumeric(parPos, SqlConst.SQL_DESC_LENGTH, warningHandler);
        // Long columns are fetched piecewise rather than bound, so they get a fixed 256-byte chunk
        // buffer per row.
        if (isLongColumn()) {
            singleBufLen = LONG_COLUMN_BUFFER_SIZE;
        } else {
            final C_Type<?> cType = jdbcOdbcType.getCType();
            // A fixed-size C type uses its own size. Variable-length types report 0 and fall back
            // to the column's octet length.
            singleBufLen = cType.getSize();
            if (singleBufLen == 0) {
                singleBufLen = getHandle().colAttributeNumeric(parPos, SqlConst.SQL_DESC_OCTET_LENGTH, warningHandler);
                // Character buffers need room for a terminator: one byte for narrow characters and
                // two for wide ones. For example, an octet length of 20 gives 21 or 22 bytes.
                if (cType instanceof Char_C_Type) {
                    singleBufLen++;
                } else if (cType instanceof WChar_C_Type) {
                    singleBufLen += 2;
                }
            }
        }
        pendingPutDataValue = NO_PENDING_PUT_DATA_VALUE;
    }

    private StatementHandle getHandle() {
        return resultSet.getHandle();
    }

    @Override
    public boolean isLongColumn() {
        // Only sizes above 255 count as long; a column of exactly 255 is still short.
        if (columnSize > LONG_COLUMN_SIZE_LIMIT) {
            return true;
        }
        return false;
    }

    @Override
    public void setRowSet(final int parRSSize) throws SQLException {
        rowSetSize = parRSSize;
        // The column is bound again only when a buffer was reallocated, because a bound column
        // refers to the old buffer addresses. Long columns are bound only while a put is pending
        // (see setObject).
        if (_allocBindDataBuffer()) {
            if (!isLongColumn()) {
                bind();
            }
        }
        // The cache is always replaced, so values kept from the previous rowset are dropped.
        updatedRowsCache = new Object[parRSSize];
    }

    /**
     * Passes the rowset's data and length buffers with singleBufLen bytes per row.
     */
    private void bind() throws SQLException {
        jdbcOdbcType.bindCol(getHandle(), index, dataBuffer, singleBufLen, lengthBuffer, warningHandler);
    }

    /**
     * Releases the binding by passing null buffers and a length of 0.
     */
    private void unbind() throws SQLException {
        jdbcOdbcType.bindCol(getHandle(), index, null, 0, null, warningHandler);
    }

    /**
     * Bereitet den Buffer vor.
     *
     * @return true, wenn neuer Buffer allociert, ansonsten false.
     */
    private boolean _allocBindDataBuffer() {
        // Buffers only grow and a large enough buffer is kept. For example, singleBufLen 8 and
        // rowSetSize 10 need 80 bytes, so an earlier 100-byte buffer is reused.
        boolean newLengthBuffer = false;
        final long lengthBufLen = SqlTypes.SQLLEN.SIZE * rowSetSize;
        if (lengthBuffer == null || lengthBuffer.size() < lengthBufLen) {
            lengthBuffer = new Memory(lengthBufLen);
            newLengthBuffer = true;
        }
        final int bufLen = singleBufLen * rowSetSize;
        // When the data buffer is kept, the method still reports whether the length buffer was
        // replaced, so the caller rebinds if either address changed.
        if (dataBuffer != null && dataBuffer.size() >= bufLen) {
            return newLengthBuffer;
        }
        dataBuffer = new Memory(bufLen);
        return true;

    }

    /**
     * Slices one row out of the shared data buffer. Rows are zero-based, so row 3 with
     * singleBufLen 8 starts at byte 24. Callers check the row with checkRow first.
     */
    private Pointer getDataPointer(final int rowIndex) {
        return dataBuffer.share(rowIndex * singleBufLen, singleBufLen);
    }

    /**
     * Slices the length buffer the same way, one SQLLEN per row.
     */
    private Pointer getLengthPointer(final int rowIndex) {
        return lengthBuffer.share(rowIndex * SqlTypes.SQLLEN.SIZE, SqlTypes.SQLLEN.SIZE);
    }

    private void checkRow(final int rowIdx) throws SQLException {
        // Valid rows run from 0 to rowSetSize-1. Before setRowSet, rowSetSize is 0, so every row
        // is rejected.
        if (rowIdx < 0 || rowIdx >= rowSetSize) {
            throw new SQLException("Row outside Rowset");
        }
    }

    @Override
    public Object getObject(final int row) throws SQLException {
        checkRow(row);
        final Pointer dataPointer = getDataPointer(row);
        final Pointer lenPointer = getLengthPointer(row);
        // -6 marks a row whose value is held in updatedRowsCache
        if (SqlTypes.SQLLEN.getInt(lenPointer, 0) == -6) {
            return updatedRowsCache[row];
        }
        // A long column is fetched from the driver only once per row. The value is then cached and
        // the slot marked -6, so later calls read the cache instead of fetching again.
        if (isLongColumn()) {
            if (pendingPutDataValue == NO_PENDING_PUT_DATA_VALUE) {
                final Object value = jdbcOdbcType.getData(getHandle(), index, dataPointer, singleBufLen, lenPointer,
                        warningHandler);
                updatedRowsCache[row] = value;
                lenPointer.setPointer(0, new SqlTypes.SQLLEN(-6L));
                return value;
            } else {
                return pendingPutDataValue;
            }
        }
        // Short columns decode directly from the bound buffer, using the row's length slot.
        return jdbcOdbcType.read(dataPointer, lenPointer);
    }

    @Override
    public void setObject(final int row, final Object val) throws SQLException {
        checkRow(row);
        final Pointer dataPointer = getDataPointer(row);
        final Pointer lenPointer = getLengthPointer(row);
        // The first set on a long column binds the buffers and writes a data-at-exec marker into
        // the row, so the value is later supplied through putData. Further sets before that only
        // replace the queued value.
        if (isLongColumn()) {
            if (pendingPutDataValue == NO_PENDING_PUT_DATA_VALUE) {
                bind();
                jdbcOdbcType.writeDataAtExec(dataPointer, lenPointer, index);
            }
            pendingPutDataValue = val;
        } else {
            // Short values are converted, cut to columnSize and written straight into the bound
            // buffer.
            _setObject(jdbcOdbcType, val, dataPointer, lenPointer);
        }
    }

    private <T> void _setObject(final JdbcOdbcType<T, ?> type, final Object val, final Pointer dataPointer,
            final Pointer lenPointer) throws SQLException {
        // Conversion runs before shortening, so the size limit applies to the converted value.
        final T converted = type.convert(val);
        final T shortened = type.shorten(columnSize, converted);
        type.write(dataPointer, lenPointer, shortened);
    }

    @Override
    public void putData() throws SQLException {
        _putData(jdbcOdbcType);
    }

    private <T> void _putData(final JdbcOdbcType<T, ?> type) throws SQLException {
        // Sends the queued long value the same way _setObject handles short ones. It does not
        // reset pendingPutDataValue; rowUpdated or cancelRowUpdate do that.
        final T converted = type.convert(pendingPutDataValue);
        final T shortened = type.shorten(columnSize, converted);
        type.putData(getHandle(), shortened, warningHandler);
    }

    void closeStreamOrReader() {
        if (streamOrReader != null) {
            try {
                // A failing close is swallowed, so it does not stop the caller from opening the
                // next stream.
                streamOrReader.close();
            } catch (final IOException e) {
                // ignore
            }
            streamOrReader = null;
        }
    }

    @Override
    public Reader getCharacterStream(final int row) throws SQLException {
        final Reader reader;
        // Binary columns are decoded as UTF-8 text. getBinaryStream records the byte stream, and
        // the wrapping reader then replaces it in streamOrReader.
        if (jdbcOdbcType instanceof BytesJdbcOdbcType) {
            final InputStream inputStream = getBinaryStream(row);
            if (inputStream != null) {
                reader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
            } else {
                // An SQL NULL yields a null reader, which also leaves streamOrReader null.
                reader = null;
            }
        } else if (jdbcOdbcType instanceof StringJdbcOdbcType) {
            // Both string kinds check the row and close any earlier stream before building the
            // iterator, because a long column's iterator reads from the statement handle.
            checkRow(row);
            closeStreamOrReader();
            reader = _getReader(_getIterator((StringJdbcOdbcType) jdbcOdbcType, row));
        } else if (jdbcOdbcType instanceof NStringJdbcOdbcType) {
            checkRow(row);
            closeStreamOrReader();
            reader = _getReader(_getIterator((NStringJdbcOdbcType) jdbcOdbcType, row));
        } else {
            // Any other type cannot be read as a character stream.
            throw new SQLException("Conversion not supported: Type = " + jdbcOdbcType.getJdbcType());
        }
        streamOrReader = reader;
        return reader;
    }

    @Override
    public InputStream getBinaryStream(final int row) throws SQLException {
        checkRow(row);
        if (jdbcOdbcType instanceof BytesJdbcOdbcType) {
            closeStreamOrReader();
            final InputStream inputStream = _getInputStream(_getIterator((BytesJdbcOdbcType) jdbcOdbcType, row));
            streamOrReader = inputStream;
            return inputStream;
        }
        throw new SQLException("Conversion not supported: Type = " + jdbcOdbcType.getJdbcType());
    }

    @Override
    public InputStream getAsciiStream(final int row) throws SQLException {
        if (jdbcOdbcType instanceof BytesJdbcOdbcType) {
            return getBinaryStream(row);
        }
        // String columns are encoded to ISO-8859-1 chunk by chunk. NString columns are not
        // accepted here and fall through to the exception.
        if (jdbcOdbcType instanceof StringJdbcOdbcType) {
            checkRow(row);
            closeStreamOrReader();
            final InputStream inputStream = _getInputStream(
                    _getBytesIterator(Charset.forName("ISO-8859-1"), row));
            streamOrReader = inputStream;
            return inputStream;
        }
        throw new SQLException("Conversion not supported: Type = " + jdbcOdbcType.getJdbcType());
    }

    @Override
    public InputStream getUnicodeStream(final int row) throws SQLException {
        if (jdbcOdbcType instanceof BytesJdbcOdbcType) {
            return getBinaryStream(row);
        }
        // Works like getAsciiStream but encodes as UTF-16BE, two bytes per character.
        if (jdbcOdbcType instanceof StringJdbcOdbcType) {
            checkRow(row);
            closeStreamOrReader();
            final InputStream inputStream = _getInputStream(_getBytesIterator(Charset.forName("UTF-16BE"), row));
            streamOrReader = inputStream;
            return inputStream;
        }
        throw new SQLException("Conversion not supported: Type = " + jdbcOdbcType.getJdbcType());
    }

    private Iterator<byte[]> _getBytesIterator(final Charset charset, final int row) throws SQLException {
        // Wraps the string chunk iterator and encodes each chunk on demand. A null chunk (SQL
        // NULL) stays null, so _getInputStream can return null.
        return new Iterator<byte[]>() {
            private final Iterator<String> stringIterator;
            {
                stringIterator = _getIterator((StringJdbcOdbcType) jdbcOdbcType, row);
            }

            @Override
            public boolean hasNext() {
                return stringIterator.hasNext();
            }

            @Override
            public byte[] next() {
                final String s = stringIterator.next();
                return s != null ? s.getBytes(charset) : null;
            }
        };

    }

    private InputStream _getInputStream(final Iterator<byte[]> bytesIterator) {
        // The first chunk is read eagerly. A null first chunk means SQL NULL and yields a null
        // stream rather than an empty one.
        final byte[] firstData = bytesIterator.next();
        if (firstData == null) {
            return null;
        } else {
            return new InputStream() {

                private int index;
                private byte[] current;
                {
                    current = firstData;
                }

                @Override
                public int read() throws IOException {
                    // Bytes are served from the current chunk. When it runs out, the next chunk is
                    // fetched and read retries, which also skips empty chunks. SQL errors from the
                    // iterator arrive wrapped and are rethrown as IOException with the original
                    // cause.
                    if (index < current.length) {
                        return Byte.toUnsignedInt(current[index++]);
                    } else {
                        if (bytesIterator.hasNext()) {
                            try {
                                current = bytesIterator.next();
                            } catch (final WrappedSQLException e) {
                                throw new IOException(e.getCause());
                            }
                            index = 0;
                            return read();
                        } else {
                            return -1;
                        }
                    }
                }

                @Override
                public int available() throws IOException {
                    // Counts only the bytes left in the current chunk, not the whole value.
                    return current.length - index;
                }

            };
        }
    }

    private Reader _getReader(final Iterator<String> stringIterator) {
        // As in _getInputStream, a null first chunk yields a null reader.
        final String firstData = stringIterator.next();
        if (firstData == null) {
            return null;
        } else {
            return new Reader() {

                private int index;
                private char[] current;
                private boolean closed;
                {
                    current = firstData.toCharArray();
                }

                @Override
                public boolean ready() throws IOException {
                    // True only while the current chunk has characters left; it does not look
                    // ahead to the next chunk.
                    if (current.length > index) {
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public int read(final char[] cbuf, final int off, final int len) throws IOException {
                    if (closed) {
                        throw new IOException("Reader is closed.");
                    }
                    int available;
                    // Loops so that empty chunks are skipped. It returns -1 only when the iterator
                    // has no more chunks.
                    while ((available = current.length - index) <= 0) {
                        if (stringIterator.hasNext()) {
                            try {
                                current = stringIterator.next().toCharArray();
                            } catch (final WrappedSQLException e) {
                                throw new IOException(e.getCause());
                            }
                            index = 0;
                        } else {
                            return -1;
                        }
                    }
                    // Copies at most len characters and never across a chunk boundary, so one call
                    // may return fewer than asked. For example, 5 characters left and len 10
                    // returns 5.
                    final int toRead = Math.min(available, len);
                    // A len of 0 returns 0 without consuming anything.
                    if (toRead > 0) {
                        System.arraycopy(current, index, cbuf, off, toRead);
                        index += toRead;
                        return toRead;
                    } else {
                        return 0;
                    }
                }

                @Override
                public void close() throws IOException {
                    // Closing only marks the reader, and later reads fail. The iterator is left as
                    // it is.
                    closed = true;
                }
            };
        }
    }

    /**
     * Returns the value as chunks. A cached value (slot -6) or a short column gives a
     * single-element iterator. A long column gets a JdbcOdbcDataIterator built from the handle,
     * the column index and the chunk buffer.
     */
    private <T> Iterator<T> _getIterator(final JdbcOdbcType<T, ?> type, final int row) throws SQLException {
        final Pointer dataPointer = getDataPointer(row);
        final Pointer lenPointer = getLengthPointer(row);
        if (SqlTypes.SQLLEN.getInt(lenPointer, 0) == -6) {
            // The cached value is converted because rowUpdated stores the caller's value as it was
            // given to setObject.
            return Collections.singleton(type.convert(updatedRowsCache[row])).iterator();
        }
        if (isLongColumn()) {
            return new JdbcOdbcDataIterator<T>(type, getHandle(), index, dataPointer, singleBufLen, lenPointer,
                    warningHandler);

        } else {
            return Collections.singleton(type.read(dataPointer, lenPointer)).iterator();
        }
    }

    @Override
    public void prepareRowUpdate(final int row) throws SQLException {
        checkRow(row);
        final Pointer lenPointer = getLengthPointer(row);
        // Captures the current value into the cache once, before the row changes. A row already
        // marked -6 keeps its cached value.
        if (SqlTypes.SQLLEN.getInt(lenPointer, 0) != -6) {
            updatedRowsCache[row] = getObject(row);
            lenPointer.setPointer(0, new SqlTypes.SQLLEN(-6L));
        }
    }

    @Override
    public void cancelRowUpdate(final int row) throws SQLException {
        checkRow(row);
        final Pointer lenPointer = getLengthPointer(row);
        // Marks the row so reads return its cached value. Any queued long value is dropped and the
        // data-at-exec binding released.
        lenPointer.setPointer(0, new SqlTypes.SQLLEN(-6L));
        if (pendingPutDataValue != NO_PENDING_PUT_DATA_VALUE) {
            pendingPutDataValue = NO_PENDING_PUT_DATA_VALUE;
            unbind();
        }
    }

    @Override
    public void rowUpdated(final int row) throws SQLException {
        checkRow(row);
        // Only a queued long value needs work: it becomes the row's cached value and the binding
        // made by setObject is released. Short columns already hold their value in the bound
        // buffer.
        if (pendingPutDataValue != NO_PENDING_PUT_DATA_VALUE) {
            final Pointer lenPointer = getLengthPointer(row);
            lenPointer.setPointer(0, new SqlTypes.SQLLEN(-6L));
            updatedRowsCache[row] = pendingPutDataValue;
            pendingPutDataValue = NO_PENDING_PUT_DATA_VALUE;
            unbind();
        }
    }

    @Override
    public void prepareFetch() {
        // Long columns are not bound, so their buffers and cache still hold the previous fetch.
        // Clearing them also removes the -6 marks. Short columns are left alone because the fetch
        // rewrites their bound buffers.
        if (isLongColumn()) {
            dataBuffer.clear();
            lengthBuffer.clear();
            Arrays.fill(updatedRowsCache, null);
        }
    }

    @Override
    public void clearRow(final int row) throws SQLException {
        checkRow(row);
        final Pointer dataPointer = getDataPointer(row);
        final Pointer lenPointer = getLengthPointer(row);
        // Zeroing the length slot also removes a -6 mark, and the row's cached value is dropped
        // with it.
        dataPointer.clear(singleBufLen);
        lenPointer.clear(SqlTypes.SQLLEN.SIZE);
        updatedRowsCache[row] = null;
    }

    /**
     * Index der Spalte.
     *
     * @return Index
     */
    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public int getJdbcType() {
        return jdbcOdbcType.getJdbcType();
    }

}
