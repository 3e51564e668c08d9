/*
 * Score method whose properties and name come from its factory; equality needs the same runtime
 * class and equal properties, and hashCode hashes both values, so the two stay consistent.
 */
package de.pelmetra.score.method;

import de.pelmetra.util.Properties;

import java.util.Objects;

public abstract class ScoreMethode {

    public final Properties getProperties() {
        return getFactory()._getProperties(this);
    }

    public abstract ScoreMethodeFactory<? extends ScoreMethode> getFactory();

    public final String name() {
        return getFactory().name();
    }

    @Override
    public boolean equals(Object obj) {
        // Properties are fetched anew from the factory on each comparison.
        if (obj == null || !getClass().equals(obj.getClass()) || !Objects.equals(getProperties(), ((ScoreMethode) obj).getProperties()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), getProperties());
    }

}
