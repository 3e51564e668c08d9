/*
 * Holds a schema as a sorted copy of its encounters. The regular round count is the round of the
 * last encounter after sorting, and equality and hash code depend only on that list, whatever the
 * subclass.
 */
package de.pelmetra.movement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractMovementSchema<S extends SchemaBegegnung> implements MovementSchema {

    private final List<S> begegnungen;

    public AbstractMovementSchema(final List<? extends S> begegnungen) {
        this.begegnungen = new ArrayList<>(begegnungen);
        Collections.sort(this.begegnungen);
    }

    @Override
    public List<? extends S> getBegegnungen() {
        return Collections.unmodifiableList(begegnungen);
    }

    @Override
    public int getRegulaereRundenzahl() {
        // An empty encounter list makes get(-1) throw.
        return begegnungen.get(begegnungen.size() - 1).getRunde();
    }

    @Override
    public int hashCode() {
        return begegnungen.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof AbstractMovementSchema)) {
            return false;
        }
        return begegnungen.equals(((AbstractMovementSchema<?>) o).begegnungen);
    }
}
