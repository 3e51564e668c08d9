/*
 * Lets the user pick a Durchgang and a round, and notifies the registered listeners whenever
 * either spinner changes. The round spinner's maximum follows the number of rounds in the chosen
 * Durchgang. setDurchgangFix pins the Durchgang so it can no longer be changed.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.IntSpinner;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DurchgangRundeAuswahlPanel extends JPanel {

  private final IntSpinner durchgangSpinner;
  private final IntSpinner rundeSpinner;
  private final List<ChangeListener> changeListenerList = new ArrayList<>();

  @SuppressWarnings("synthetic-access")
  public DurchgangRundeAuswahlPanel(final Gruppe gruppe) {
    // The round limit is taken from Durchgang 1, which matches the Durchgang spinner's start value
    // of 1.
    final int maxRunden = gruppe.getDurchgang(1).getRundenzahl();
    rundeSpinner = new IntSpinner(1, 1, maxRunden, 2);
    durchgangSpinner = new IntSpinner(1, 1, gruppe.getAnzahlDurchgaenge());
    rundeSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        fireStateChanged();
      }
    });
    // The Durchgang spinner and its listener exist on screen only when there are several
    // Durchgänge; otherwise the value stays 1.
    if (gruppe.getAnzahlDurchgaenge() > 1) {
      add(new JLabel(Movements.SESSION() + ":"));
      add(durchgangSpinner);
      add(Box.createHorizontalStrut(20));
      durchgangSpinner.addChangeListener(new ChangeListener() {
        @SuppressWarnings("synthetic-access")
        @Override
        public void stateChanged(final ChangeEvent e) {
          // Choosing a Durchgang with fewer rounds lowers the round spinner's maximum before
          // listeners are told.
          final int maxRunden = gruppe.getDurchgang(getDurchgang()).getRundenzahl();
          rundeSpinner.setMaximum(maxRunden);
          fireStateChanged();
        }
      });
    }
    add(new JLabel(Movements.ROUND() + ":"));
    add(rundeSpinner);
  }

  @Override
  public void setEnabled(final boolean enabled) {
    super.setEnabled(enabled);
    durchgangSpinner.setEnabled(enabled);
    rundeSpinner.setEnabled(enabled);
  }

  public int getDurchgang() {
    return durchgangSpinner.value();
  }

  public int getRunde() {
    return rundeSpinner.value();
  }

  public DurchgangRunde getDurchgangRunde() {
    return new DurchgangRunde(getDurchgang(), getRunde());
  }

  public void setDurchgang(final int durchgang) {
    // A value outside the spinner's limits may not be taken, which is why setDurchgangFix checks
    // the result.
    durchgangSpinner.setValueWithinLimits(durchgang);
  }

  public void setRunde(final int runde) {
    rundeSpinner.setValueWithinLimits(runde);
  }

  public void setDurchgangRunde(final DurchgangRunde dgRd) {
    setDurchgang(dgRd.durchgang());
    setRunde(dgRd.runde());
  }

  public void setDurchgangFix(final int durchgang) {
    setDurchgang(durchgang);
    // The spinner is pinned only if the value was accepted. Setting the minimum and maximum to the
    // same number locks it.
    if (getDurchgang() == durchgang) {
      durchgangSpinner.setMinimum(durchgang);
      durchgangSpinner.setMaximum(durchgang);
    }
  }

  public void addChangeListener(final ChangeListener listener) {
    if (!changeListenerList.contains(listener)) {
      changeListenerList.add(listener);
    }
  }

  public void removeChangeListener(final ChangeListener listener) {
    changeListenerList.remove(listener);
  }

  @SuppressWarnings("synthetic-access")
  private void fireStateChanged() {
    final ChangeEvent evt = new ChangeEvent(this);
    // A copy is iterated, so listeners may register or unregister themselves during notification.
    for (final ChangeListener listener : new ArrayList<>(changeListenerList)) {
      listener.stateChanged(evt);
    }
  }
}
