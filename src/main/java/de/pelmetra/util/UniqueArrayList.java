package de.pelmetra.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that takes each element only once; add and addAll skip elements already
 * contained and keep the order of the others.
 */
public class UniqueArrayList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    public UniqueArrayList() {
        super();
    }

    public UniqueArrayList(Collection<? extends E> c) {
        super();
        addAll(c);
    }

    @Override
    public boolean add(E e) {
        if (contains(e)) {
            return false;
        }
        return super.add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean changed = false;
        for (E e : c) {
            changed |= add(e);
        }
        return changed;
    }

}
