/*
 * Adapts a subclass's getNextElement, which returns null at the end, into an Iterator. hasNext and
 * next share a one-element look-ahead buffer, and whichever runs first calls init once. The first
 * null ends iteration for good. remove hands the last returned element to an overridable hook.
 */
package de.pelmetra.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class LookAheadIterator<T> implements Iterator<T> {
    private enum State {
        CREATED,
        ALIVE,
        TERMINATED;
    }

    private State state;
    
    private T currentElem;
    private T nextElem;
    
    public LookAheadIterator() {
        this.state = State.CREATED;
    }

    @Override
    public boolean hasNext() {
        if (this.state == State.TERMINATED) {
            return false;
        } else if (this.state == State.CREATED) {
            this.init();
            this.state = State.ALIVE;
        }

        // The fetched element waits in nextElem for next, so repeated hasNext calls consume at
        // most one element.
        if (this.nextElem == null) {
            this.nextElement();
            return (this.state == State.ALIVE);
        } else {
            return true;
        }
    }

    @Override
    public T next() {
        if (this.state == State.TERMINATED) {
            throw new NoSuchElementException();
        } else if (this.state == State.CREATED) {
            this.init();
            this.state = State.ALIVE;
        }

        if (this.nextElem == null) {
            this.nextElement();
            // The recursive call either returns the freshly fetched element or, if the fetch gave
            // null and set TERMINATED, throws NoSuchElementException.
            return this.next();
        } else {
            this.currentElem = this.nextElem;
            this.nextElem = null;
            return this.currentElem;
        }
    }

    @Override
    public void remove() {
        // Null before any next and after a remove, so removing twice in a row throws
        // IllegalStateException.
        if (this.currentElem == null) {
            throw new IllegalStateException();
        } else { 
            this.remove(this.currentElem);
            this.currentElem = null;
        }
    }

    protected void init() {}

    protected abstract T getNextElement();

    protected void remove(T element) {
        throw new UnsupportedOperationException();
    }

    private void nextElement() {
        this.nextElem = this.getNextElement();
        if (this.nextElem == null) {
            this.state = State.TERMINATED;
        }
    }

}
