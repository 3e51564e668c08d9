/*
 * Lists the known pair scoring factories and finds one by name. It also supplies each factory's
 * Configurator, which edits the parameters inside a Swing panel and builds the method from them.
 * The default configurator has no parameters and only holds a glue component in the panel.
 */
package de.pelmetra.score.method;

import de.pelmetra.util.Properties;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

public abstract class PaarScoreMethodeFactory<S extends PaarScoreMethode> extends ScoreMethodeFactory<S> {

  public static List<PaarScoreMethodeFactory<?>> values() {
    // A new set of instances is built on every call.
    return Arrays.asList(new MatchpunktScoreMethodeFactory(),
        new ImpsScoreMethodeFactory(), new ButlerScoreMethodeFactory(), new MatchScoreMethodeFactory());
  }

  public abstract S create(Properties param);

  public static PaarScoreMethodeFactory<?> valueOf(String s) {
    for (PaarScoreMethodeFactory<?> m : values()) {
      if (m.name().equalsIgnoreCase(s))
        return m;
    }
    // A name matching no factory, ignoring case, has no result and throws.
    throw new IllegalArgumentException();
  }

  public PaarScoreMethodeFactory<S>.Configurator getConfigurator(boolean teamMode) {
    return new NoParamConfigurator();
  }

  public abstract class Configurator extends ParamConfigurator<Properties> {

    public final S createScoreMethode() {
      return PaarScoreMethodeFactory.this.create(getValue());
    }

    protected GridBagConstraints getConstraints(final JPanel panel) {
      // PaarScoreMethodeSelector.addTo stores the next free cell under this key. It is cloned so
      // that changes here do not alter the stored constraints.
      Object constraints = panel.getClientProperty(PaarScoreMethodeFactory.class);
      return constraints instanceof GridBagConstraints ? (GridBagConstraints) ((GridBagConstraints) constraints)
          .clone() : new GridBagConstraints();
    }

  }

  public class NoParamConfigurator extends Configurator {
    private Component glue;

    public NoParamConfigurator() {
    }

    @Override
    public Properties getValue() {
      // With no parameters, create receives null.
      return null;
    }

    @Override
    protected void _setValue(Properties param) {
    }

    @Override
    public void addTo(JPanel panel) {
      GridBagConstraints c = getConstraints(panel);
      // The glue is kept so removeFrom takes out the same component that addTo placed.
      this.glue = Box.createHorizontalGlue();
      panel.add(this.glue, c);
    }

    @Override
    public void removeFrom(JPanel panel) {
      panel.remove(this.glue);
      panel.revalidate();
    }
  }

}
