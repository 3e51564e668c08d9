/*
 * Holds the native buffers and binding state for one prepared-statement parameter. setObject and
 * registerOut both go through bind, which picks the type (reusing a compatible one already bound),
 * grows the data buffer if needed, records the input/output direction, and re-binds on the
 * statement handle only when type, buffer or direction changed. setObject then writes the value
 * into the buffers, getObject reads it back after execution, and stream parameters keep an
 * InputStream that putData sends later. getBoundData and setBoundData take and restore a snapshot
 * of this state.
 */
package de.pelmetra.jdbcodbc;

import com.sun.jna.Memory;

import de.pelmetra.jdbcodbc.jna.SqlTypes;
import de.pelmetra.jdbcodbc.type.JdbcOdbcType;
import de.pelmetra.jdbcodbc.type.StreamJdbcOdbcType;

import java.io.InputStream;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.function.Consumer;

public class JdbcOdbcParam {

	private final int index;
	private final JdbcOdbcPreparedStatement statement;
	/**
	 * Binding and put-data warnings are added to the owning statement.
	 */
	private final Consumer<SQLWarning> warningHandler;
	private Memory dataBuffer;
	private Memory lengthBuffer;
	private boolean isInput;
	private boolean isOutput;
	private JdbcOdbcType<?, ?> boundJdbcOdbcType;
	private Object boundValue;
	private InputStream inputStream;

	public JdbcOdbcParam(JdbcOdbcPreparedStatement statement, int index) {
		this.index = index;
		this.statement = statement;
		this.warningHandler = statement::addWarning;
		// The length buffer is allocated once, sized for SQLLEN, and reused across rebinds; only
		// the data buffer is replaced.
		this.lengthBuffer = new Memory(SqlTypes.SQLLEN.SIZE);
	}

	private StatementHandle getHandle() {
		return statement.getHandle();
	}

	public void clear() {
		// With the type and data buffer dropped, the next bind allocates a new buffer and always
		// calls bindParam again.
		this.dataBuffer = null;
		this.lengthBuffer.clear();
		this.inputStream = null;
		this.boundJdbcOdbcType = null;
		this.isInput = false;
		this.isOutput = false;
	}

	private boolean allocBindDataBuffer(int bufLen) {
		// Returns true only when a new buffer is made, which tells bind to rebind because the
		// native address changed; e.g. a 256-byte buffer is kept for a request of 100, but a
		// request of 300 allocates 300 and returns true.
		if (dataBuffer != null && dataBuffer.size() >= bufLen) {
			return false;
		}

		this.dataBuffer = new Memory(bufLen);
		return true;
	}

	public int getIndex() {
		return index;
	}

	public int getJdbcType() {
		// Returns 0 while nothing is bound.
		return boundJdbcOdbcType != null ? boundJdbcOdbcType.getJdbcType() : 0;
	}

	public boolean isInput() {
		return isInput;
	}

	public void setStream(StreamType streamType, int length, InputStream stream) throws SQLException {
		setObject(new StreamJdbcOdbcType(streamType, length), index);
		// Stored after setObject, because setObject resets inputStream to null.
		inputStream = stream;
	}

	public <T> void setObject(JdbcOdbcType<T, ?> jdbcOdbcType, T value) throws SQLException {
		// Input is always set while the current output flag is kept, so a prior registerOut
		// survives; the write follows bind because bind may have replaced dataBuffer.
		bind(jdbcOdbcType, value, true, isOutput).write(dataBuffer, lengthBuffer, value);
		boundValue = value;
		inputStream = null;
	}

	@SuppressWarnings("unchecked")
	private <T> void _setObject(JdbcOdbcType<T, ?> jdbcOdbcType, Object value) throws SQLException {
		final T converted = jdbcOdbcType.convert(value);
		// The assertion expects convert to return the same object, and is checked only when
		// assertions are enabled.
		assert converted == value;
		setObject(jdbcOdbcType, converted);
	}

	public void setBoundData(BoundData boundData) throws SQLException {
		if (boundData.getJdbcOdbcType() instanceof StreamJdbcOdbcType) {
			StreamJdbcOdbcType streamJdbcOdbcType = (StreamJdbcOdbcType) boundData.getJdbcOdbcType();
			setStream(streamJdbcOdbcType.getStreamType(), streamJdbcOdbcType.getLength(), boundData.getInputStream());
		} else {
			_setObject(boundData.getJdbcOdbcType(), boundData.getValue());
		}
	}

	public void registerOut(JdbcOdbcType<?, ?> jdbcOdbcType) throws SQLException {
		// With no value, the buffer is sized by the type's default size alone, and the current
		// input flag is kept.
		bind(jdbcOdbcType, null, isInput, true);
	}

	public Object getObject() {
		if (boundJdbcOdbcType != null) {
			// Reading replaces boundValue, so a later getBoundData carries the value returned by
			// the driver.
			Object readObject = boundJdbcOdbcType.read(dataBuffer, lengthBuffer);
			this.boundValue = readObject;
			return this.boundValue;
		}
		return null;
	}

	public void putData() throws SQLException {
		// Needs both a bound stream type and a stream; any other state throws.
		if (boundJdbcOdbcType instanceof StreamJdbcOdbcType && inputStream != null) {
			((StreamJdbcOdbcType) boundJdbcOdbcType).putData(getHandle(), inputStream, warningHandler);
		} else {
			throw new SQLException("No InputStream available");
		}
	}

	@SuppressWarnings("unchecked")
	private <T> JdbcOdbcType<T, ?> bindJdbcOdbcType(JdbcOdbcType<T, ?> jdbcOdbcType) {
		// When a type is already bound, it may supply a compatible type, which is kept instead so
		// the reference stays equal and no rebind is needed.
		JdbcOdbcType<T, ?> compatible = boundJdbcOdbcType != null ? (JdbcOdbcType<T, ?>) boundJdbcOdbcType.getCompatible(jdbcOdbcType) : null;
		final JdbcOdbcType<T, ?> newBoundType = compatible != null ? compatible : jdbcOdbcType;
		this.boundJdbcOdbcType = newBoundType;
		return newBoundType;
	}

	private <T> JdbcOdbcType<T, ?> bind(JdbcOdbcType<T, ?> jdbcOdbcType, T value, boolean input, boolean output) throws SQLException {
		final JdbcOdbcType<?, ?> oldBoundJdbcOdbcType = this.boundJdbcOdbcType;
		final JdbcOdbcType<T, ?> newBoundJdbcOdbcType = bindJdbcOdbcType(jdbcOdbcType);
		final boolean typeChanged = oldBoundJdbcOdbcType != newBoundJdbcOdbcType;

		// Starts from the requested type's default size and grows to the value's size as measured
		// by the type actually bound.
		int bufLen = jdbcOdbcType.getDefaultBufferSize();
		if (value != null) {
			bufLen = Math.max(bufLen, newBoundJdbcOdbcType.getSize(value));
		}
		final boolean allocated = allocBindDataBuffer(bufLen);
		boolean inoutChanged = false;
		if (isInput != input) {
			this.isInput = input;
			inoutChanged = true;
		}
		if (isOutput != output) {
			this.isOutput = output;
			inoutChanged = true;
		}

		// Rebinding is skipped when type, buffer and direction are unchanged, since the addresses
		// already given to the handle are still valid.
		if (typeChanged || allocated || inoutChanged) {
			newBoundJdbcOdbcType.bindParam(getHandle(), index, isInput, isOutput, dataBuffer, lengthBuffer, warningHandler);
		}

		return newBoundJdbcOdbcType;
	}

	public BoundData getBoundData() {
		return new BoundData(boundJdbcOdbcType, boundValue, inputStream);
	}
}
