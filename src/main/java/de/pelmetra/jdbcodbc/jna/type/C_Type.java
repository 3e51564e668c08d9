package de.pelmetra.jdbcodbc.jna.type;

import com.sun.jna.Pointer;

import de.pelmetra.jdbcodbc.jna.SqlTypes;

/**
 * Base mapping between a Java value and an ODBC C buffer type, identified by its type code.
 * Instances with the same class and code are interchangeable as map keys.
 */
public abstract class C_Type<T> {

	private final int typeCode;

	protected C_Type(int typeCode) {
		this.typeCode = typeCode;
	}

	public final int getTypeCode() {
		return typeCode;
	}

	public abstract T read(Pointer p, int length);

	public void write(Pointer p, Pointer lenRef, T value) {
		// A null value writes nothing into p and only sets the indicator to SQL_NULL_DATA.
		int lenVal = value != null ? writeNonNull(p, value) : SqlTypes.SQL_NULL_DATA;
		// The indicator is optional. It is stored as an SQLLEN, which is pointer-sized.
		if (lenRef != null)
			lenRef.setPointer(0, new SqlTypes.SQLLEN(lenVal));
	}

	/**
	 * Write a non-null value into p.
	 * 
	 * @param p pointer to write to
	 * @param value the value, must not be null
	 * @return length indicator
	 */
	protected abstract int writeNonNull(Pointer p, T value);

	/**
	 * 0 for variable-length types, which override getSize(T) instead.
	 */
	public int getSize() {
		return 0;
	}

	public int getSize(T value) {
		return getSize();
	}

	@Override
	public int hashCode() {
		return typeCode;
	}

	@Override
	public boolean equals(Object obj) {
		// Subclasses with extra state must extend this check, as Char_C_Type does with its
		// charset.
		return obj != null && obj.getClass() == getClass() && ((C_Type<?>)obj).typeCode == typeCode;
	}

}
