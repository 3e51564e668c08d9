/*
 * Holds elements through weak references, so an entry disappears once the garbage collector clears
 * its referent. Each reference is registered with one shared queue, and cleanUp drains that queue
 * and removes the matching references from the list. Size, lookup, removal and iteration call
 * cleanUp first. getSnapshot copies the live elements into an ordinary list, which toArray and
 * toString then use. Null elements are rejected.
 */
package de.pelmetra.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class WeakCollection<T> extends AbstractCollection<T> {
	/**
	 * Kept in insertion order; duplicates are allowed because add always appends.
	 */
	private final List<Reference<T>> references = new ArrayList<Reference<T>>();
	private final ReferenceQueue<T> queue = new ReferenceQueue<T>();

	public WeakCollection() {
	}

	public WeakCollection(Collection<? extends T> c) {
		addAll(c);
	}

	@Override
	public int size() {
		cleanUp();
		return references.size();
	}

	@Override
	public boolean add(T o) {
		// A null referent could not be told apart from one the collector has cleared, since get
		// returns null in both cases.
		if (o == null) {
			throw new IllegalArgumentException();
		}

		references.add(new WeakReference<T>(o, queue));
		return true;
	}

	@Override
	public boolean remove(Object o) {
		// Only the first live element equal to o is removed.
		Iterator<Reference<T>> iter = iterateTo(o);
		if (iter != null) {
			iter.remove();
			return true;
		}
		return false;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		boolean modified = false;

		cleanUp();

		// Goes through this collection's iterator, whose next throws
		// ConcurrentModificationException if a referent is cleared during the pass.
		Iterator<T> iter = iterator();
		while (iter.hasNext()) {
			T obj = iter.next();
			if (c.contains(obj)) {
				modified = true;
				iter.remove();
			}
		}
		return modified;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		boolean modified = false;

		cleanUp();

		Iterator<T> iter = iterator();
		while (iter.hasNext()) {
			T obj = iter.next();
			if (!c.contains(obj)) {
				modified = true;
				iter.remove();
			}
		}
		return modified;
	}

	@Override
	public boolean contains(Object o) {
		if (iterateTo(o) != null) {
			return true;
		}
		return false;
	}

	@Override
	public void clear() {
		// References still waiting in the queue are harmless later: cleanUp's list removal simply
		// finds nothing.
		references.clear();
	}

	@Override
	public Object[] toArray() {
		return getSnapshot().toArray();
	}

	@Override
	public <S> S[] toArray(S[] a) {
		return getSnapshot().toArray(a);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append(Utilities.concatWithDelimiter(getSnapshot(), ", "));
		buf.append("]");

		return buf.toString();
	}

	/**
	 * Returns the list iterator positioned just after the match so the caller can remove it; null
	 * for a null argument or no match.
	 */
	private Iterator<Reference<T>> iterateTo(Object o) {
		if (o == null) {
			return null;
		}

		cleanUp();

		Iterator<Reference<T>> iter = references.iterator();
		while (iter.hasNext()) {
			T obj = iter.next().get();
			if (o.equals(obj)) {
				return iter;
			}
		}
		return null;
	}

	@Override
	public Iterator<T> iterator() {
		return new WeakCollectionIterator();
	}

	public Collection<T> getSnapshot() {
		cleanUp();

		Collection<T> snapshot = new ArrayList<T>();
		Iterator<Reference<T>> iter = references.iterator();
		while (iter.hasNext()) {
			T o = iter.next().get();
			if (o != null) { // check for strong references while iterating
				snapshot.add(o);
			}
		}

		return snapshot;
	}

	/**
	 * Reference does not override equals, so the exact enqueued reference object is removed; each
	 * removal scans the list.
	 */
	private void cleanUp() {
		Reference<? extends T> ref;
		while ((ref = queue.poll()) != null) {
			references.remove(ref);
		}
	}

	private class WeakCollectionIterator implements Iterator<T> {
		private final Iterator<Reference<T>> refIter;

		public WeakCollectionIterator() {
			WeakCollection.this.cleanUp();
			this.refIter = references.iterator();
		}

		@Override
		public boolean hasNext() {
			WeakCollection.this.cleanUp();
			return this.refIter.hasNext();
		}

		@Override
		public T next() {
			// If cleanUp removed anything after refIter was created, the ArrayList iterator throws
			// ConcurrentModificationException here.
			WeakCollection.this.cleanUp();
			T o = this.refIter.next().get();
			// The referent was cleared but not yet enqueued; its entry is dropped and the cleared
			// element is reported as a concurrent change.
			if (o == null) {
				this.refIter.remove();
				throw new ConcurrentModificationException();
			}
			return o;
		}

		@Override
		public void remove() {
			WeakCollection.this.cleanUp();
			this.refIter.remove();
		}
	}
}
