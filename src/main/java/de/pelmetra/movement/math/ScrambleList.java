/*
 * Presents the positions of a boolean array whose flag is set as a read-only sequential list of
 * numbers, each being the position plus an offset; e.g. flags {false, true, true} with the default
 * offset 1 give [2, 3]. Traversal goes through a list iterator that walks the array and skips
 * cleared flags, while size and contains read the array directly. The array is held, not copied,
 * so later changes to its flags show up in the list.
 */
package de.pelmetra.movement.math;

import java.util.AbstractSequentialList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/*
 * Liste der Zahlen offset bis offset+n-1 (Standard: 1 bis n): die, bei denen das base-Flag true ist, sind enthalten
 */
public class ScrambleList extends AbstractSequentialList<Integer> {
    private class ScrambleListIterator implements ListIterator<Integer> {
        /**
         * next is the array position of the element next() returns, nextIndex its list index; both
         * start before the first element.
         */
        int nextIndex = -1, next = -1;

        private ScrambleListIterator(int nextIndex) {
            // Steps index + 1 times so that next lands on the element with that list index;
            // running past the end is allowed only on the last step, so an index equal to size
            // gives an iterator at the end and a larger one throws.
            for (int i = nextIndex; i >= 0; i--) {
                stepNext();
                if (!hasNext() && i > 0) throw new IndexOutOfBoundsException();
            }
        }

        @Override
        public boolean hasNext() {
            if (next >= length) return false;
            else return true;
        }

        @Override
        public boolean hasPrevious() {
            if (nextIndex <= 0) return false;
            else return true;
        }

        @Override
        public Integer next() {
            if (!hasNext()) throw new NoSuchElementException();
            // Convert the array position into the value by adding the offset.
            int result = next + offset;
            stepNext();
            return result;
        }

        @Override
        public int nextIndex() {
            return nextIndex;
        }

        @Override
        public Integer previous() {
            if (!hasPrevious()) throw new NoSuchElementException();
            // Moves back to the previous set flag, which is the element next() last returned.
            stepPrevious();
            return next + offset;
        }

        @Override
        public int previousIndex() {
            return nextIndex - 1;
        }

        @Override
        public void add(Integer element) {
            // The list is read-only: add, remove and set all throw.
            throw new UnsupportedOperationException();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void set(Integer e) {
            throw new UnsupportedOperationException();
        }

        private void stepNext() {
            while (++next < length && !base[next]);
            nextIndex++;
        }

        private void stepPrevious() {
            while (--next >= 0 && !base[next]);
            nextIndex--;
        }
    }

    private final boolean[] base;
    private final int length;
    private final int offset;

    public ScrambleList(boolean[] base) {
        this(base, 1);
    }

    public ScrambleList(boolean[] base, int offset) {
        this.base = base;
        this.length = base.length;
        this.offset = offset;
    }

    @Override
    public int size() {
        // Counts set flags on every call, so it takes time proportional to the array length.
        int size = 0;
        for (boolean bit : base) if (bit) size++;
        return size;
    }

    @Override
    public boolean contains(Object o) {
        if (!(o instanceof Integer)) return false;
        // Map the value back to its array position; values outside the array are never contained.
        int index = ((Integer)o) - offset;
        if (index < 0 || index >= length) return false;
        return base[index];
    }

    @Override
    public ListIterator<Integer> listIterator(int index) {
        return new ScrambleListIterator(index);
    }
}
