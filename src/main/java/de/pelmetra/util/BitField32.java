package de.pelmetra.util;

import java.util.Arrays;

/**
 * A field of 1 to 32 bits held in one int, with bit 0 as the least significant bit. The
 * constructor, setBits, or and xor mask their input to the length, so bits above it are dropped
 * there.
 */
public class BitField32 implements Cloneable {
	
	private int bits;
	private final int length;
	private final int maxIndexMask;
	
	/**
	 * All 32 bits set. Shifting it unsigned right by -n keeps the low n bits, because Java uses
	 * only the low five bits of an int shift distance.
	 */
	private static final int MASK = 0xFF_FF_FF_FF;
	
	public BitField32() {
		this(32);
	}
	
	public BitField32(final int length) {
		this(length, 0);
	}
	
	public BitField32(final int length, final int bits) {
		if (length < 1 || length > 32)
			throw new IllegalArgumentException("length not in 1..32: " + length);
		// Example: length 5 shifts by -5 & 31 = 27, giving 0x1F. Length 32 shifts by 0 and keeps
		// all ones.
		this.maxIndexMask = MASK >>> -length;
		this.length = length;
		this.bits = bits & this.maxIndexMask;
	}
	
	/**
	 * With length 32 and bit 31 set, the returned int is negative.
	 */
	public int getBits() {
		return this.bits;
	}
	
	public void setBits(final int bits) {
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
		this.bits ^= (1 << bitIndex);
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
		// = 0b11100. A toIndex of 32 shifts by 0 and keeps all upper bits.
		this.bits ^= (toIndex == 0 ? 0 : (MASK << fromIndex) & (MASK >>> -toIndex));
	}
	
	/**
	 * Sets the bit at index <tt>bitIndex</tt> to <tt>true</tt>. Index starts at 0.
	 * 
	 * @param bitIndex a bit index
	 */
	public void set(final int bitIndex) {
		if (bitIndex < 0 || bitIndex >= this.length)
			throw new IndexOutOfBoundsException("bitIndex not in [0, " + this.length + "): " + bitIndex);
		this.bits |= (1 << bitIndex);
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
		this.bits |= (toIndex == 0 ? 0 : (MASK << fromIndex) & (MASK >>> -toIndex));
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
		this.bits &= ~(1 << bitIndex);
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
		this.bits &= ~(toIndex == 0 ? 0 : (MASK << fromIndex) & (MASK >>> -toIndex));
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
		return (this.bits & (1 << bitIndex)) != 0;
	}
	
	/**
	 * Returns a {@link BitField32} with identical length to this {@link BitField32} instance
	 * that holds only the bits of this one within the specified range, at their original positions.
	 * 
	 * @param fromIndex the index of the first bit of the range
	 * @param toIndex one index after the last bit of the range
	 * @return a new {@link BitField32} holding the bits of the specified range
	 */
	public BitField32 get(final int fromIndex, final int toIndex) {
		this.checkRange(fromIndex, toIndex);
		// The result has this field's length, and the bits keep their original positions rather
		// than being shifted down.
		return new BitField32(this.length, this.bits & (toIndex == 0 ? 0 : (MASK << fromIndex) & (MASK >>> -toIndex)));
	}
	
	public int nextSetBit(final int fromIndex) {
		if (fromIndex < 0 || fromIndex >= this.length)
			throw new IndexOutOfBoundsException("fromIndex not in [0, " + this.length + "): " + fromIndex);
		// Keeps only bits from fromIndex upward. Returns -1 when none of them are set.
		int bits = this.bits & (MASK << fromIndex);
		bits &= this.maxIndexMask;
		return bits != 0 ? Integer.numberOfTrailingZeros(bits) : -1;
	}
	
	public int nextClearBit(final int fromIndex) {
		if (fromIndex < 0 || fromIndex >= this.length)
			throw new IndexOutOfBoundsException("fromIndex not in [0, " + this.length + "): " + fromIndex);
		// The complement also sets every bit above the length, so the maxIndexMask step below
		// keeps the result under the length. Returns -1 when all bits from fromIndex up are set.
		int bits = ~ this.bits & (MASK << fromIndex);
		bits &= this.maxIndexMask;
		return bits != 0 ? Integer.numberOfTrailingZeros(bits) : -1;
	}
	
	public int previousSetBit(final int fromIndex) {
		if (fromIndex < 0 || fromIndex >= this.length)
			throw new IndexOutOfBoundsException("fromIndex not in [0, " + this.length + "): " + fromIndex);
		// Keeps bits 0 through fromIndex. Example: fromIndex 3 shifts by -4 & 31 = 28, giving 0xF,
		// and fromIndex 31 shifts by 0. The result is the highest set bit at or below fromIndex,
		// or -1.
		int bits = this.bits & (MASK >>> -(fromIndex + 1));
		return bits != 0 ? 31 - Integer.numberOfLeadingZeros(bits) : -1;
	}
	
	public int previousClearBit(final int fromIndex) {
		if (fromIndex < 0 || fromIndex >= this.length)
			throw new IndexOutOfBoundsException("fromIndex not in [0, " + this.length + "): " + fromIndex);
		// No length mask is needed here, because fromIndex is below the length and the shift
		// already cuts off the complement's upper bits.
		int bits = ~ this.bits & (MASK >>> -(fromIndex + 1));
		return bits != 0 ? 31 - Integer.numberOfLeadingZeros(bits) : -1;
	}
	
	
	/**
	 * Returns <tt>true</tt> if the specified <tt>BitField32</tt> has any bits set to <tt>true</tt> that are also set to <tt>true</tt> in this <tt>BitField32</tt>.
	 * 
	 * @param set {@link BitField32} to intersect with
	 * @return boolean indicating whether this {@link BitField32} intersects the specified {@link BitField32}
	 */
	public boolean intersects(final BitField32 set) {
		// Compares raw bits. The lengths of the two fields are not checked.
		return intersects(set.bits);
	}
	
	/**
	 * Returns <tt>true</tt> if the specified <tt>int</tt> has any bits set to <tt>true</tt> that are also set to <tt>true</tt> in this <tt>BitField32</tt>.
	 * It is assumed that the other <tt>int</tt> is a bitfield, representing a {@link BitField32} with identical length to this {@link BitField32} instance.
	 * 
	 * @param bitfield bitfield to intersect with
	 * @return boolean indicating whether this {@link BitField32} intersects the specified bitfield
	 */
	public boolean intersects(final int bitfield) {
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
		return Integer.bitCount(this.bits);
	}
	
	public void and(final BitField32 set) {
		and(set.bits);
	}
	
	public void and(final int bitfield) {
		// AND can only clear bits, so no length mask follows.
		this.bits &= bitfield;
	}
	
	public void or(final BitField32 set) {
		or(set.bits);
	}
	
	public void or(final int bitfield) {
		this.bits |= bitfield;
		this.bits &= maxIndexMask;		// drop bits beyond the length
	}
	
	public void xor(final BitField32 set) {
		xor(set.bits);
	}
	
	public void xor(final int bitfield) {
		this.bits ^= bitfield;
		this.bits &= maxIndexMask;		// drop bits beyond the length
	}
	
	/**
	 * Clears all bits that are set in the specified {@link BitField32}.
	 */
	public void andNot(final BitField32 set) {
		andNot(set.bits);
	}
	
	public void andNot(final int bitfield) {
		// This can only clear bits, so no length mask follows.
		this.bits &= ~ bitfield;
	}
	
	/**
	 * Sets a bit in the Bitfield32.
	 * 
	 * @param bitIndex index between 0 (inclusive) and the length of the bitfield (exclusive) to set
	 * @return whether this bitfield has been changed
	 */
	public boolean add(final int bitIndex) {
		// Returns true only if the bit was clear before. An index outside the field throws before
		// anything changes.
		final int oldValue = this.bits;
		this.set(bitIndex);
		if (oldValue != this.bits)
			return true;
		else
			return false;
	}
	
	/**
	 * Removes a bit from the Bitfield32.
	 * 
	 * @param bitIndex index between 0 (inclusive) and the length of the bitfield (exclusive) to clear
	 * @return whether this bitfield has been changed
	 */
	public boolean remove(final int bitIndex) {
		// Returns true only if the bit was set before. An index outside the field throws.
		final int oldValue = this.bits;
		this.clear(bitIndex);
		if (oldValue != this.bits)
			return true;
		else
			return false;
	}
	
	/**
	 * Bitwise add function of {@link BitField32}.
	 * The bits of {@code set} get added to this bitfield at their positions.
	 * Bits that don't fit into this bitfield will be ignored.
	 * 
	 * @param set the {@link BitField32} to add
	 * @return whether this {@link BitField32} has been changed
	 */
	public boolean addAll(final BitField32 set) {
		return addAll(set.bits);
	}
	
	/**
	 * Bitwise add function on an int.
	 * The bits of the other bitfield (integer) get added to this bitfield.
	 * It is assumed that the {@code int} is a bitfield, representing a {@link BitField32} with identical length to this {@link BitField32} instance.
	 * 
	 * @param bitfield the bitfield to add
	 * @return whether this {@link BitField32} has been changed
	 */
	public boolean addAll(final int bitfield) {
		// Bits beyond this length are dropped by or, so they never count as a change.
		final int oldValue = this.bits;
		or(bitfield);
		if (oldValue != this.bits)
			return true;
		else
			return false;
	}
	
	public boolean removeAll(final BitField32 set) {
		return removeAll(set.bits);
	}
	
	public boolean removeAll(final int bitfield) {
		final int oldValue = this.bits;
		andNot(bitfield);
		if (oldValue != this.bits)
			return true;
		else
			return false;
	}
	
	public boolean retainAll(final BitField32 set) {
		return retainAll(set.bits);
	}
	
	public boolean retainAll(final int bitfield) {
		final int oldValue = this.bits;
		and(bitfield);
		if (oldValue != this.bits)
			return true;
		else
			return false;
	}
	
	/**
	 * Checks if another {@link BitField32} is contained in this {@link BitField32}, i.e. every bit set in the other one is also set in this one.
	 * 
	 * @param set the {@link BitField32} to look for
	 * @return <tt>true</tt> if the specified {@link BitField32} is contained in this one, <tt>false</tt> otherwise
	 */
	public boolean containsAll(final BitField32 set) {
		return containsAll(set.bits);
	}
	
	/**
	 * Checks if another bitfield is contained in this {@link BitField32}, i.e. every bit set in the other one is also set in this one.
	 * It is assumed that the {@code int} is a bitfield, representing a {@link BitField32} with identical length to this {@link BitField32} instance.
	 * 
	 * @param bitfield the bitfield to look for
	 * @return <tt>true</tt> if the specified bitfield is contained in this one, <tt>false</tt> otherwise
	 */
	public boolean containsAll(final int bitfield) {
		// A bit set in bitfield above this length makes the result false, since the complement has
		// those bits set.
		return (~this.bits & bitfield) == 0;
	}
	
	public int getLength() {
		return this.length;
	}
	
	@Override
	public int hashCode() {
		// Equal fields have equal bits, so this agrees with equals. Fields of different lengths
		// with the same bits share a hash.
		return this.bits;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof BitField32))
			return false;
		BitField32 set = (BitField32)obj;
		// Both bits and length must match, so a 5-bit and an 8-bit field holding the same value
		// are not equal.
		if (this.bits != set.bits)
			return false;
		if (this.length != set.length)
			return false;
		return true;
	}
	
	@Override
	public BitField32 clone() {
		// Built through the constructor rather than super.clone, so the copy has its own state,
		// the same length, and its bits masked to that length.
		return new BitField32(length, bits);
	}
	
	@Override
	public String toString() {
		// toBinaryString drops leading zeros. The padding restores them up to the length, with bit
		// 0 as the last character. Example: length 8 and bits 5 give "101", padded to "00000101".
		final StringBuilder sb = new StringBuilder(Integer.toBinaryString(this.bits));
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
