package de.pelmetra.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A set backed by a list; it iterates in the order the elements were added.
 */
public class ArraySet<E> extends AbstractSet<E> {

    private final ArrayList<E> elements = new ArrayList<>();

    @Override
    public boolean add(E e) {
        if (elements.contains(e)) {
            return false;
        }
        return elements.add(e);
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public boolean contains(Object o) {
        return elements.contains(o);
    }

    @Override
    public void clear() {
        elements.clear();
    }

}
