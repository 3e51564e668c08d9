/*
 * Registry and base class of the team scoring method factories. The static methods list, look up
 * and offer the factories. The inner Configurator adds a pair-method selector and a parameter
 * component to a Swing GridBagLayout panel, takes them out again, and builds a TeamScoreMethode
 * from the chosen pair method and parameters. addTo must run before the methods that use the
 * selector.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreMethodeFactory;
import de.pelmetra.score.method.PaarScoreMethodeSelector;
import de.pelmetra.score.method.ParamConfigurator;
import de.pelmetra.score.method.ScoreMethodeFactory;
import de.pelmetra.util.Properties;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class TeamScoreMethodeFactory<S extends TeamScoreMethode>
extends ScoreMethodeFactory<S>{

    /**
     * A new list with new factory instances is built on each call.
     */
    public static List<TeamScoreMethodeFactory<?>> values() {
        return Arrays.asList(
                new VP20ScoreMethodeFactory(),
                new VP25ScoreMethodeFactory(),
                new VP25KurzScoreMethodeFactory(),
                new BoardAMatchScoreMethodeFactory(),
                new KOTeamScoreMethodeFactory()
        );
    }
    /**
     * Looks up a factory by its key, ignoring case. Throws IllegalArgumentException if no factory
     * matches.
     */
    public static TeamScoreMethodeFactory<?> valueOf(String name) {
        for (TeamScoreMethodeFactory<?> factory : values()) {
            if (factory.name().equalsIgnoreCase(name)) {
                return factory;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Lists the factories offered for selection, a subset of values() without the VP25 variants,
     * as an unmodifiable list.
     */
    public static List<TeamScoreMethodeFactory<?>> getSelectableValues() {
        return List.of(
                new VP20ScoreMethodeFactory(),
                new BoardAMatchScoreMethodeFactory(),
                new KOTeamScoreMethodeFactory()
        );
    }

    /**
     * An inner class, so each configurator belongs to the factory that created it and calls that
     * factory's create and getPaarScoreMethodeFactories.
     */
    public class Configurator extends ParamConfigurator<Properties> {
        private PaarScoreMethodeSelector selector;
        private Component paramConfigurator;
        /**
         * Passes the selector's change events on as this configurator's change events.
         */
        private final ChangeListener changeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                fireChange();
            }
        };

        /**
         * In this class getValue returns null, so the properties passed are null unless a subclass
         * overrides getValue.
         */
        public final TeamScoreMethode createScoreMethode() {
            return TeamScoreMethodeFactory.this.create(getValue(), getPaarScoreMethode());
        }

        protected final PaarScoreMethode getPaarScoreMethode() {
            // Returns null until addTo has created the selector.
            return selector != null ? selector.getValue() : null;
        }

        /**
         * Must be called after addTo, because the selector is dereferenced. The listener is
         * detached during setValue so that the selector's own event is not passed on, and then
         * exactly one change is fired. A null argument does nothing.
         */
        public void setPaarScoreMethode(PaarScoreMethode paarScoreMethode) {
            if (paarScoreMethode != null) {
                selector.removeChangeListener(changeListener);
                selector.setValue(paarScoreMethode);
                selector.addChangeListener(changeListener);
                fireChange();
            }
        }

        @Override
        public Properties getValue() {
            return null;
        }

        @Override
        protected void _setValue(Properties param) {
            // A null parameter is ignored without firing a change. Otherwise the subclass hook
            // runs first, then listeners are notified.
            if (param != null) {
                __setValue(param);
                fireChange();
            }
        }

        /**
         * Hook that subclasses override to take parameters over; here it does nothing.
         */
        protected void __setValue(Properties param) {
        }

        @Override
        public void addTo(JPanel panel) {
            assert panel.getLayout() instanceof GridBagLayout;

            // Starting constraints are read from a client property keyed by
            // TeamScoreMethodeFactory.class and cloned, so the shared object is never changed; if
            // the property is missing, default constraints are used.
            Object constraints = panel.getClientProperty(TeamScoreMethodeFactory.class);
            GridBagConstraints c = constraints instanceof GridBagConstraints
                    ? (GridBagConstraints) ((GridBagConstraints)constraints).clone()
                    : new GridBagConstraints();
            // A copy one row lower is stored under the PaarScoreMethodeSelector key, and then c
            // goes back to its own row.
            c.gridy++;
            panel.putClientProperty(PaarScoreMethodeSelector.class, c.clone());
            c.gridy--;

            List<? extends PaarScoreMethodeFactory<?>> factories = getPaarScoreMethodeFactories();
            // The selector starts on the pair method saved in the preferences for this factory, or
            // on none if nothing is saved.
            TeamScoreMethode tsm = MovementPreferences.getTeamScoreMethodeFuerFactory(TeamScoreMethodeFactory.this);
            PaarScoreMethode initialValue = tsm != null ? tsm.getPaarScoreMethode() : null;
            selector = new PaarScoreMethodeSelector(
                    factories, initialValue, true, true);
            selector.addTo(panel);

            // The parameter component goes one column to the right on the starting row, one cell
            // wide and stretched horizontally.
            c.gridx++;
            c.gridwidth = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            paramConfigurator = createParamConfigurator();
            panel.add(paramConfigurator, c);
        }

        /**
         * The default is empty horizontal glue; subclasses with parameters return their own
         * component.
         */
        protected Component createParamConfigurator() {
            return Box.createHorizontalGlue();
        }

        @Override
        public void removeFrom(JPanel panel) {
            // Expects addTo to have run, since both components it removes are created there.
            panel.remove(paramConfigurator);
            selector.removeFrom(panel);
            panel.revalidate();
            panel.repaint();
        }
    }

    /**
     * Builds the method from the given properties and pair method; the subclasses shown here
     * ignore the properties.
     */
    public abstract S create(Properties property, PaarScoreMethode paarScoreMethode);

    public abstract List<? extends PaarScoreMethodeFactory<?>> getPaarScoreMethodeFactories();

    public TeamScoreMethodeFactory<S>.Configurator getConfigurator() {
        // Each call returns a new configurator with no selector yet.
        return new Configurator();
    }
}
