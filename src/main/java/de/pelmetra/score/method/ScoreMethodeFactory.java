package de.pelmetra.score.method;

import de.pelmetra.util.Properties;

/**
 * Base of the pair and team score method factories. toString gives the localized name, name() a
 * fixed id used in files and preference keys.
 */
public abstract class ScoreMethodeFactory<S extends ScoreMethode> {

    /**
     * Fixed, locale-independent identifier of the factory.
     */
    public abstract String name();

    /**
     * Parameters of the given method. Methods without parameters give null.
     */
    public Properties getProperties(S methode) {
        return null;
    }

    /**
     * Lets ScoreMethode, which only knows a factory of some subtype, ask for its own properties.
     */
    @SuppressWarnings("unchecked")
    final Properties _getProperties(ScoreMethode methode) {
        return getProperties((S) methode);
    }

    /**
     * Every getFactory() call builds a new instance, so factories are equal by class.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass().equals(obj.getClass());
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

}
