/*
 * Swing editor for picking a pair scoring method. A combo box lists the factories, and choosing
 * one swaps that factory's Configurator into the next column, seeded with the parameters stored
 * for it in MovementPreferences. Events from the combo box or the inner configurator are passed on
 * as change events, and getValue lets the current configurator build the method. addTo must run
 * before _setValue or getValue, because it creates the combo box and installs the initial value.
 */
package de.pelmetra.score.method;

import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Properties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ParamConfigurator for PaarScoreMethode
 * 
 * @see PaarScoreMethodeFactory
 */
public class PaarScoreMethodeSelector extends ParamConfigurator<PaarScoreMethode> {
  /**
   * Combo box entries, in collection order, plus the initial value's own factory at the end when
   * it is missing.
   */
  private final PaarScoreMethodeFactory<?>[] paarScoreMethodeFactories;
  private final PaarScoreMethode initialValue;
  private final boolean teamMode;

  private JPanel panel;
  private JComboBox<PaarScoreMethodeFactory<?>> paarScoreComboBox;
  /**
   * Configurator currently shown beside the combo box; it is replaced on each new selection.
   */
  private PaarScoreMethodeFactory<? extends PaarScoreMethode>.Configurator paarConfigurator;

  private final ChangeListener changeListener = new ChangeListener() {
    @Override
    public void stateChanged(ChangeEvent e) {
      fireChange();
    }
  };

  private final ItemListener itemListener = new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent e) {
      // A selection change sends DESELECTED for the old item and SELECTED for the new one, so only
      // the latter rebuilds the configurator.
      if (e.getStateChange() == ItemEvent.DESELECTED)
        return;
      paarScoreChanged();
    }
  };

  public PaarScoreMethodeSelector(Collection<? extends PaarScoreMethodeFactory<?>> factories,
      PaarScoreMethode initialValue, boolean aktWert, boolean teamMode) {
    this.teamMode = teamMode;
    PaarScoreMethodeFactory<?> extraFactory = null;
    if (initialValue != null) {
      this.initialValue = initialValue;
      // With aktWert, the current method stays selectable even if its factory is not offered.
      if (aktWert && !factories.contains(initialValue.getFactory())) {
        extraFactory = initialValue.getFactory();
      }
    } else {
      // Without an initial value, the first factory's method is built with null parameters. An
      // empty collection throws NoSuchElementException here.
      this.initialValue = factories.iterator().next().create(null);
    }
    int len = factories.size() + (extraFactory != null ? 1 : 0);
    this.paarScoreMethodeFactories = new PaarScoreMethodeFactory[len];
    // toArray fills the leading slots, leaving the last one free for the extra factory.
    factories.toArray(this.paarScoreMethodeFactories);
    if (extraFactory != null) {
      this.paarScoreMethodeFactories[len - 1] = extraFactory;
    }
  }

  protected final PaarScoreMethodeFactory<?> getPaarScoreMethodeFactory() {
    return (PaarScoreMethodeFactory<?>) this.paarScoreComboBox.getSelectedItem();
  }

  public PaarScoreMethode getValue() {
    return paarConfigurator.createScoreMethode();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  protected void _setValue(PaarScoreMethode paarScoreMethode) {
    if (paarScoreMethode != null) {
      // The listener is detached so that selecting programmatically does not rebuild with default
      // parameters; the method's own properties are applied right after.
      this.paarScoreComboBox.removeItemListener(itemListener);
      paarScoreComboBox.setSelectedItem(paarScoreMethode.getFactory());
      paarScoreComboBox.addItemListener(itemListener);
      paarScoreChanged(paarScoreMethode);
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public void addTo(JPanel panel) {
    this.panel = panel;
    GridBagLayout layout = (GridBagLayout) panel.getLayout();
    Object constraints = panel.getClientProperty(PaarScoreMethodeSelector.class);
    GridBagConstraints c = constraints instanceof GridBagConstraints ? (GridBagConstraints) ((GridBagConstraints) constraints)
        .clone() : new GridBagConstraints();
    this.paarScoreComboBox = new JComboBox();
    // The prototype value sets the combo box width.
    paarScoreComboBox.setPrototypeDisplayValue(new ImpsScoreMethodeFactory());
    paarScoreComboBox.setModel(new DefaultComboBoxModel<PaarScoreMethodeFactory<?>>(paarScoreMethodeFactories));
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(paarScoreComboBox, c);
    // The next column with weight 1 is reserved for the configurator. Its constraints are stored
    // under PaarScoreMethodeFactory.class, where Configurator.getConstraints reads them.
    c.gridx++;
    c.weightx = 1;
    // Gives the configurator column, e.g. column 1 when the combo box sits in column 0, the combo
    // box's preferred width as its minimum.
    layout.columnWidths = new int[c.gridx + 1];
    layout.columnWidths[c.gridx] = paarScoreComboBox.getPreferredSize().width;
    panel.putClientProperty(PaarScoreMethodeFactory.class, c);

    // The initial value is applied only after the combo box and the stored constraints exist.
    setValue(initialValue);
  }

  public void removeFrom(JPanel panel) {
    removeConfigurator();
    panel.remove(this.paarScoreComboBox);
    panel.revalidate();
    panel.repaint();
  }

  private void paarScoreChanged() {
    paarScoreChanged(getPaarScoreMethodeFactory());
  }

  private void paarScoreChanged(PaarScoreMethode paarScoreMethode) {
    paarScoreChanged(paarScoreMethode.getFactory(), paarScoreMethode.getProperties());
  }

  private void paarScoreChanged(PaarScoreMethodeFactory<?> factory) {
    paarScoreChanged(factory, getDefaultParam(factory));
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void paarScoreChanged(PaarScoreMethodeFactory<?> factory, Properties param) {
    removeConfigurator();
    PaarScoreMethodeFactory.Configurator paarConfigurator = factory.getConfigurator(this.teamMode);
    paarConfigurator.addTo(panel);
    paarConfigurator.setValue(param);
    paarConfigurator.addChangeListener(changeListener);
    this.paarConfigurator = paarConfigurator;
    fireChange();
  }

  @SuppressWarnings("unchecked")
  private void removeConfigurator() {
    if (paarConfigurator != null) {
      paarConfigurator.removeChangeListener(changeListener);
      paarConfigurator.removeFrom(panel);
      panel.revalidate();
      panel.repaint();
    }
  }

  protected Properties getDefaultParam(PaarScoreMethodeFactory<?> factory) {
    PaarScoreMethode psm = MovementPreferences.getPaarScoreMethodeFuerFactory(factory);
    // No stored method for this factory gives null parameters.
    return psm != null ? psm.getProperties() : null;
  }

}
