package de.pelmetra.util;

import java.util.Arrays;

/**
 * A field of 1 to 64 bits held in one long, with bit 0 as the least significant bit. The
 * constructor, setBits, or and xor mask their input to the length, so bits above it are dropped
 * there.
 */
public class BitField64 implements Cloneable {
	
	private long bits;
	private final int length;
	private final long maxIndexMask;
	
	/**
	 * All 64 bits set. Shifting it unsigned right by -n keeps the low n bits, because Java uses
	 * only the low six bits of a long shift distance.
	 */
	private static final long MASK = 0xFF_FF_FF_FF_FF_FF_FF_FFL;
	
	public BitField64() {
		this(64);
	}
	
	public BitField64(final int length) {
		this(length, 0);
	}
	
	public BitField64(final int length, final long bits) {
		if (length < 1 || length > 64)
			throw new IllegalArgumentException("length not in 1..64: " + length);
		// Example: length 5 shifts by -5 & 63 = 59, giving 0x1F. Length 64 shifts by 0 and keeps
		// all ones.
		this.maxIndexMask = MASK >>> -length;
		this.length = length;
		this.bits = bits & this.maxIndexMask;
	}
	
	/**
	 * With length 64 and bit 63 set, the returned long is negative.
	 */
	public long getBits() {
		return this.bits;
	}
	
	public void setBits(final long bits) {
		this.bits = bits & this.maxIndexMask;
	}
	
	/**
	 * Flips the bit at specified index. Index starts at 0.
	 * 
	 * @param bitIndex the bit index between 0 (inclusive) and the length of the bitfield (exclusive) to flip
	 */
	public void flip(final int bitIndex) {
		if (bitIndex < 0 || bitIndex >= this.length)
			throw new IndexOutOfBoundsException("bitIndex not in [0, " + this.length + "): " + bitIndex);
		// The long literal 1L is required, because an int 1 shifted by 32 to 63 would use only the
		// low five bits of the distance and hit a low bit instead.
		this.bits ^= (1L << bitIndex);
	}
	
	/**
	 * Flips a range of bits. Index starts at 0, <tt>fromIndex</tt> is included, <tt>toIndex</tt> is not.
	 * 
	 * @param fromIndex the index of the first bit to flip
	 * @param toIndex one index after the last bit to flip
	 */
	public void flip(final int fromIndex, final int toIndex) {
		this.checkRange(fromIndex, toIndex);
		// The mask covers bits fromIndex to toIndex - 1. Example: 2 and 5 give ...11111100 & 0x1F
		// = 0b11100. A toIndex of 64 shifts by 0 and keeps all upper bits.
		this.bits ^= (toIndex == 0 ? 0L : ((MASK << fromIndex) & (MASK >>> -toIndex)));
	}
	
	/**
	 * Sets the bit at index <tt>bitIndex</tt> to <tt>true</tt>. Index starts at 0.
	 * 
	 * @param bitIndex a bit index
	 */
	public void set(final int bitIndex) {
		if (bitIndex < 0 || bitIndex >= this.length)
			throw new IndexOutOfBoundsException("bitIndex not in [0, " + this.length + "): " + bitIndex);
		this.bits |= (1L << bitIndex);
	}
	
	/**
	 * Sets a range of bits to <tt>true</tt>. Index starts at 0, <tt>fromIndex</tt> is included, <tt>toIndex</tt> is not.
	 * 
	 * @param fromIndex the index of the first bit to set to true
	 * @param toIndex one index after the last bit to set to true
	 */
	public void set(final int fromIndex, final int toIndex) {
		this.checkRange(fromIndex, toIndex);
		// Same range mask as in the range flip.
		this.bits |= (toIndex == 0 ? 0L : ((MASK << fromIndex) & (MASK >>> -toIndex)));
	}
	
	/**
	 * Sets the bit at <tt>bitIndex</tt> to <tt>true</tt> if the <tt>value</tt> is <tt>true</tt>, to <tt>false</tt> otherwise.
	 * 
	 * @param bitIndex a bit index
	 * @param value the value to set
	 */
	public void set(final int bitIndex, final boolean value) {
		if (value)
			this.set(bitIndex);
		else
			this.clear(bitIndex);
	}
	
	/**
	 * Sets a range of bits to <tt>true</tt> if the <tt>value</tt> is <tt>true</tt>, to <tt>false</tt> otherwise.
	 * 
	 * @param fromIndex the index of the first bit to set
	 * @param toIndex one index after the last bit to set
	 * @param value the value to set
	 */
	public void set(final int fromIndex, final int toIndex, final boolean value) {
		if (value)
			this.set(fromIndex, toIndex);
		else
			this.clear(fromIndex, toIndex);
	}
	
	/**
	 * Clears the bit at index <tt>bitIndex</tt>, setting it to <tt>false</tt>. Index starts at 0.
	 * 
	 * @param bitIndex a bit index
	 */
	public void clear(final int bitIndex) {
		if (bitIndex < 0 || bitIndex >= this.length)
			throw new IndexOutOfBoundsException("bitIndex not in [0, " + this.length + "): " + bitIndex);
		this.bits &= ~(1L << bitIndex);
	}
	
	/**
	 * Clears a range of bits, setting them to <tt>false</tt>. Index starts at 0, <tt>fromIndex</tt> is included, <tt>toIndex</tt> is not.
	 * 
	 * @param fromIndex the index of the first bit to clear
	 * @param toIndex one index after the last bit to clear
	 */
	public void clear(final int fromIndex, final int toIndex) {
		this.checkRange(fromIndex, toIndex);
		// The range mask is inverted, so only bits inside the range are cleared.
		this.bits &= ~(toIndex == 0 ? 0L : ((MASK << fromIndex) & (MASK >>> -toIndex)));
	}
	
	/**
	 * Clears all bits, effectively making all bits equal to <tt>0</tt>.
	 */
	public void clear() {
		this.bits = 0;
	}
	
	/**
	 * Returns the value of the bit at <tt>bitIndex</tt>. Index starts at 0.
	 * 
	 * @param bitIndex a bit index
	 * @return boolean value at <tt>bitIndex</tt>
	 */
	public boolean get(final int bitIndex) {
		if (bitIndex < 0 || bitIndex >= this.length)
			throw new IndexOutOfBoundsException("bitIndex not in [0, " + this.length + "): " + bitIndex);
		return (this.bits & (1L << bitIndex)) != 0;
	}
	
	/**
	 * Returns a {@link BitField64} with identical length to this {@link BitField64} instance
	 * that holds only the bits of this one within the specified range, at their original positions.
	 * 
	 * @param fromIndex the index of the first bit of the range
	 * @param toIndex one index after the last bit of the range
	 * @return a new {@link BitField64} holding the bits of the specified range
	 */
	public BitField64 get(final int fromIndex, final int toIndex) {
		this.checkRange(fromIndex, toIndex);
		// The result has this field's length, and the bits keep their original positions rather
		// than being shifted down.
		return new BitField64(this.length, this.bits & (toIndex == 0 ? 0L : ((MASK << fromIndex) & (MASK >>> -toIndex))));
	}
	
	public int nextSetBit(final int fromIndex) {
		if (fromIndex < 0 || fromIndex >= this.length)
			throw new IndexOutOfBoundsException("fromIndex not in [0, " + this.length + "): " + fromIndex);
		// Keeps only bits from fromIndex upward. Returns -1 when none of them are set.
		long bits = this.bits & (MASK << fromIndex);
		bits &= this.maxIndexMask;
		return bits != 0 ? Long.numberOfTrailingZeros(bits) : -1;
	}
	
	public int nextClearBit(final int fromIndex) {
		if (fromIndex < 0 || fromIndex >= this.length)
			throw new IndexOutOfBoundsException("fromIndex not in [0, " + this.length + "): " + fromIndex);
		// The complement also sets every bit above the length, so the maxIndexMask step below
		// keeps the result under the length. Returns -1 when all bits from fromIndex up are set.
		long bits = ~ this.bits & (MASK << fromIndex);
		bits &= this.maxIndexMask;
		return bits != 0 ? Long.numberOfTrailingZeros(bits) : -1;
	}
	
	public int previousSetBit(final int fromIndex) {
		if (fromIndex < 0 || fromIndex >= this.length)
			throw new IndexOutOfBoundsException("fromIndex not in [0, " + this.length + "): " + fromIndex);
		// Keeps bits 0 through fromIndex. Example: fromIndex 3 shifts by -4 & 63 = 60, giving 0xF,
		// and fromIndex 63 shifts by 0. The result is the highest set bit at or below fromIndex,
		// or -1.
		long bits = this.bits & (MASK >>> -(fromIndex + 1));
		return bits != 0 ? 63 - Long.numberOfLeadingZeros(bits) : -1;
	}
	
	public int previousClearBit(final int fromIndex) {
		if (fromIndex < 0 || fromIndex >= this.length)
			throw new IndexOutOfBoundsException("fromIndex not in [0, " + this.length + "): " + fromIndex);
		// No length mask is needed here, because fromIndex is below the length and the shift
		// already cuts off the complement's upper bits.
		long bits = ~ this.bits & (MASK >>> -(fromIndex + 1));
		return bits != 0 ? 63 - Long.numberOfLeadingZeros(bits) : -1;
	}
	
	
	/**
	 * Returns <tt>true</tt> if the specified <tt>BitField64</tt> has any bits set to <tt>true</tt> that are also set to <tt>true</tt> in this <tt>BitField64</tt>.
	 * 
	 * @param set {@link BitField64} to intersect with
	 * @return boolean indicating whether this {@link BitField64} intersects the specified {@link BitField64}
	 */
	public boolean intersects(final BitField64 set) {
		// Compares raw bits. The lengths of the two fields are not checked.
		return intersects(set.bits);
	}
	
	/**
	 * Returns <tt>true</tt> if the specified <tt>long</tt> has any bits set to <tt>true</tt> that are also set to <tt>true</tt> in this <tt>BitField64</tt>.
	 * It is assumed that the other <tt>long</tt> is a bitfield, representing a {@link BitField64} with identical length to this {@link BitField64} instance.
	 * 
	 * @param bitfield bitfield to intersect with
	 * @return boolean indicating whether this {@link BitField64} intersects the specified bitfield
	 */
	public boolean intersects(final long bitfield) {
		return (this.bits & bitfield) != 0;
	}
	
	/**
	 * Returns -1 when no bit is set.
	 */
	public int lowestSetBit() {
		return this.nextSetBit(0);
	}
	
	/**
	 * Returns -1 when no bit is set.
	 */
	public int highestSetBit() {
		return this.previousSetBit(this.length - 1);
	}
	
	public boolean isEmpty() {
		return this.bits == 0;
	}
	
	public int cardinality() {
		return Long.bitCount(this.bits);
	}
	
	public void and(final BitField64 set) {
		and(set.bits);
	}
	
	public void and(final long bitfield) {
		// AND can only clear bits, so no length mask follows.
		this.bits &= bitfield;
	}
	
	public void or(final BitField64 set) {
		or(set.bits);
	}
	
	public void or(final long bitfield) {
		this.bits |= bitfield;
		this.bits &= maxIndexMask;		// drop bits beyond the length
	}
	
	public void xor(final BitField64 set) {
		xor(set.bits);
	}
	
	public void xor(final long bitfield) {
		this.bits ^= bitfield;
		this.bits &= maxIndexMask;		// drop bits beyond the length
	}
	
	/**
	 * Clears all bits that are set in the specified {@link BitField64}.
	 */
	public void andNot(final BitField64 set) {
		andNot(set.bits);
	}
	
	public void andNot(final long bitfield) {
		// This can only clear bits, so no length mask follows.
		this.bits &= ~ bitfield;
	}
	
	/**
	 * Sets a bit in the Bitfield64.
	 * 
	 * @param bitIndex index between 0 (inclusive) and the length of the bitfield (exclusive) to set
	 * @return whether this bitfield has been changed
	 */
	public boolean add(final int bitIndex) {
		// Returns true only if the bit was clear before. An index outside the field throws before
		// anything changes.
		final long oldValue = this.bits;
		this.set(bitIndex);
		if (oldValue != this.bits)
			return true;
		else
			return false;
	}
	
	/**
	 * Removes a bit from the Bitfield64.
	 * 
	 * @param bitIndex index between 0 (inclusive) and the length of the bitfield (exclusive) to clear
	 * @return whether this bitfield has been changed
	 */
	public boolean remove(final int bitIndex) {
		final long oldValue = this.bits;
		this.clear(bitIndex);
		if (oldValue != this.bits)
			return true;
		else
			return false;
	}
	
	/**
	 * Bitwise add function of {@link BitField64}.
	 * The bits of {@code set} get added to this bitfield at their positions.
	 * Bits that don't fit into this bitfield will be ignored.
	 * 
	 * @param set the {@link BitField64} to add
	 * @return whether this {@link BitField64} has been changed
	 */
	public boolean addAll(final BitField64 set) {
		return addAll(set.bits);
	}
	
	/**
	 * Bitwise add function on a long.
	 * The bits of the other bitfield (long) get added to this bitfield.
	 * It is assumed that the {@code long} is a bitfield, representing a {@link BitField64} with identical length to this {@link BitField64} instance.
	 * 
	 * @param bitfield the bitfield to add
	 * @return whether this {@link BitField64} has been changed
	 */
	public boolean addAll(final long bitfield) {
		// Bits beyond this length are dropped by or, so they never count as a change.
		final long oldValue = this.bits;
		or(bitfield);
		if (oldValue != this.bits)
			return true;
		else
			return false;
	}
	
	public boolean removeAll(final BitField64 set) {
		return removeAll(set.bits);
	}
	
	public boolean removeAll(final long bitfield) {
		final long oldValue = this.bits;
		andNot(bitfield);
		if (oldValue != this.bits)
			return true;
		else
			return false;
	}
	
	public boolean retainAll(final BitField64 set) {
		return retainAll(set.bits);
	}
	
	public boolean retainAll(final long bitfield) {
		final long oldValue = this.bits;
		and(bitfield);
		if (oldValue != this.bits)
			return true;
		else
			return false;
	}
	
	/**
	 * Checks if another {@link BitField64} is contained in this {@link BitField64}, i.e. every bit set in the other one is also set in this one.
	 * 
	 * @param set the {@link BitField64} to look for
	 * @return <tt>true</tt> if the specified {@link BitField64} is contained in this one, <tt>false</tt> otherwise
	 */
	public boolean containsAll(final BitField64 set) {
		return containsAll(set.bits);
	}
	
	/**
	 * Checks if another bitfield is contained in this {@link BitField64}, i.e. every bit set in the other one is also set in this one.
	 * It is assumed that the {@code long} is a bitfield, representing a {@link BitField64} with identical length to this {@link BitField64} instance.
	 * 
	 * @param bitfield the bitfield to look for
	 * @return <tt>true</tt> if the specified bitfield is contained in this one, <tt>false</tt> otherwise
	 */
	public boolean containsAll(final long bitfield) {
		// A bit set in bitfield above this length makes the result false, since the complement has
		// those bits set.
		return (~this.bits & bitfield) == 0;
	}
	
	public int getLength() {
		return this.length;
	}
	
	@Override
	public int hashCode() {
		// Folds the high half onto the low half, as Long.hashCode does, so all 64 bits affect the
		// hash and equal fields hash alike.
		return (int)((this.bits ^ (this.bits >>> 32)));
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof BitField64))
			return false;
		BitField64 set = (BitField64)obj;
		// Both bits and length must match, so fields of different lengths holding the same value
		// are not equal.
		if (this.bits != set.bits)
			return false;
		if (this.length != set.length)
			return false;
		return true;
	}
	
	@Override
	public BitField64 clone() {
		// Built through the constructor rather than super.clone, so the copy has its own state,
		// the same length, and its bits masked to that length.
		return new BitField64(length, bits);
	}
	
	@Override
	public String toString() {
		// toBinaryString drops leading zeros. The padding restores them up to the length, with bit
		// 0 as the last character. Example: length 8 and bits 5 give "00000101".
		final StringBuilder sb = new StringBuilder(Long.toBinaryString(this.bits));
		final int noOfLeadingZeros = this.length - sb.length();
		if (noOfLeadingZeros > 0) {
			final char[] zeros = new char[noOfLeadingZeros];
			Arrays.fill(zeros, '0');
			sb.insert(0, zeros);
		}
		return sb.toString();
	}
	
	/**
	 * fromIndex must lie inside the field, so a range starting at the length is rejected even
	 * though toIndex may equal the length.
	 */
	private void checkRange(final int fromIndex, final int toIndex) {
		if (fromIndex < 0 || fromIndex >= this.length)
			throw new IndexOutOfBoundsException("fromIndex not in [0, " + this.length + "): " + fromIndex);
		if (toIndex < 0 || toIndex > this.length)
			throw new IndexOutOfBoundsException("toIndex not in [0, " + this.length + "]: " + toIndex);
		if (fromIndex > toIndex)
			throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
	}
	
}
