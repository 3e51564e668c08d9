/*
 * A Set view over a BitField64, where a Codec maps each element to a bit index and back.
 * Membership calls encode to find the index, then reads or changes that bit. Iteration walks the
 * set bits in ascending order and decodes each index. Bulk operations on another set of this type
 * with an equal codec combine the two bitfields in one step; otherwise they use AbstractSet's
 * per-element loops.
 */
package de.pelmetra.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class BitField64Set<E> extends AbstractSet<E> {
	
	private Codec<E> codec;
	private final BitField64 bits;
	
	public interface Codec<E> {
		public int encode(Object o);
		public E decode(int i);
	}
	
	public BitField64Set() {
		bits = new BitField64();
	}
	
	/**
	 * The given field is used as is, not copied, so changes through either reference show in both.
	 */
	public BitField64Set(BitField64 bits) {
		this.bits = bits;
	}
	
	public BitField64Set(Codec<E> codec) {
		this();
		this.codec = codec;
	}
	
	public BitField64Set(BitField64 bits, Codec<E> codec) {
		this(bits);
		this.codec = codec;
	}
	
	protected void setCodec(final Codec<E> codec) {
		this.codec = codec;
	}
	
	protected BitField64 getBitField() {
		return this.bits;
	}
	
	public long getBits() {
		return this.bits.getBits();
	}
	
	public void setBits(final long bits) {
		this.bits.setBits(bits);
	}
	
	@Override
	public int size() {
		return this.bits.cardinality();
	}
	
	@Override
	public boolean isEmpty() {
		return this.bits.isEmpty();
	}
	
	@Override
	public boolean contains(final Object o) {
		// A negative index marks an object the codec cannot place; testing it first keeps get from
		// throwing on it.
		final int index = this.codec.encode(o);
		if (index >= 0 && this.bits.get(index))
			return true;
		else
			return false;
	}
	
	@Override
	public Iterator<E> iterator() {
		return new BitFieldIterator();
	}
	
	@Override
	public boolean add(E o) {
		final int index = codec.encode(o);
		if (index < 0) {
			throw new IllegalArgumentException("Addition not allowed: " + o);
		} else {
			return this.bits.add(index);
		}
	}
	
	@Override
	public boolean remove(final Object o) {
		final int index = codec.encode(o);
		// An element the codec cannot place is never stored, so removing it changes nothing.
		if (index < 0) {
			return false;
		} else {
			return this.bits.remove(index);
		}
	}
	
	@Override
	public boolean containsAll(final Collection<?> c) {
		// With equal codecs, equal bit positions stand for equal elements, so one bitwise test
		// replaces the element loop.
		if (c instanceof BitField64Set<?> && this.codec.equals(((BitField64Set<?>)c).codec))
			return this.bits.containsAll(((BitField64Set<?>)c).bits);
		else
			return super.containsAll(c);
	}
	
	@Override
	public boolean addAll(final Collection<? extends E> c) {
		if (c instanceof BitField64Set<?> && this.codec.equals(((BitField64Set<?>)c).codec))
			return this.bits.addAll((((BitField64Set<?>)c).bits));
		else
			return super.addAll(c);
	}
	
	@Override
	public boolean retainAll(final Collection<?> c) {
		if (c instanceof BitField64Set<?> && this.codec.equals(((BitField64Set<?>)c).codec))
			return this.bits.retainAll((((BitField64Set<?>)c).bits));
		else
			return super.retainAll(c);
	}
	
	@Override
	public boolean removeAll(final Collection<?> c) {
		if (c instanceof BitField64Set<?> && this.codec.equals(((BitField64Set<?>)c).codec))
			return this.bits.removeAll((((BitField64Set<?>)c).bits));
		else
			return super.removeAll(c);
	}
	
	@Override
	public void clear() {
		this.bits.clear();
	}
	
	
	private class BitFieldIterator implements Iterator<E> {
		
		private int index = 0;
		/**
		 * Index of the bit last returned by next, or -1 when no element may be removed.
		 */
		private int returned = -1;
		
		@Override
		public boolean hasNext() {
			return index >= 0 && BitField64Set.this.bits.nextSetBit(index) > -1;
		}
		
		@Override
		public E next() {
			if (index >= 0) {
				index = BitField64Set.this.bits.nextSetBit(index);
			}
			
			if (index < 0) {
				throw new NoSuchElementException();
			} else {
				returned = index;
				// Past the last bit, index becomes -1, so neither hasNext nor next passes an
				// out-of-range index to nextSetBit, which would throw. For example, with length 64
				// and only bit 63 set, next returns bit 63, and index reaches 64 and becomes -1.
				if (++index >= BitField64Set.this.bits.getLength())
					index = -1;
				return BitField64Set.this.codec.decode(returned);
			}
		}
		
		@Override
		public void remove() {
			if (returned < 0) {
				throw new IllegalStateException();
			} else {
				BitField64Set.this.bits.clear(returned);
				// Resetting makes a second remove throw until next is called again.
				returned = -1;
			}
		}
		
	}
	
}
