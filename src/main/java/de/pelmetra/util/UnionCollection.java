/*
 * Joins several collections into one read-only view. Iteration walks the parts in the order of the
 * outer collection, and size adds up their current sizes on every call, so later changes to the
 * parts show. Add and remove come from AbstractCollection, and the iterator has no remove of its
 * own.
 */
package de.pelmetra.util;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A read-only live view over several collections. Changes to the parts show in the view.
 */
public class UnionCollection<E> extends AbstractCollection<E> {

    private final Collection<? extends Collection<? extends E>> parts;

    public UnionCollection(Collection<? extends Collection<? extends E>> parts) {
        this.parts = parts;
    }

    @SafeVarargs
    public UnionCollection(Collection<? extends E>... parts) {
        // Arrays.asList wraps the array without copying, so the parts are exactly the arguments in
        // their given order.
        this(Arrays.asList(parts));
    }

    @Override
    public Iterator<E> iterator() {
        final Iterator<? extends Collection<? extends E>> partIterator = parts.iterator();
        return new Iterator<E>() {

            private Iterator<? extends E> current = Collections.emptyIterator();

            @Override
            public boolean hasNext() {
                // This loops instead of testing once, so empty parts are skipped. For example,
                // with parts [], [] and [x], the first call reaches x.
                while (!current.hasNext() && partIterator.hasNext()) {
                    current = partIterator.next().iterator();
                }
                return current.hasNext();
            }

            @Override
            public E next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return current.next();
            }
        };
    }

    @Override
    public int size() {
        int size = 0;
        for (Collection<? extends E> part : parts) {
            size += part.size();
        }
        return size;
    }

}
