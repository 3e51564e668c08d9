/*
 * Lets the user either pick a fixed alternative, shown as a text label, or choose a DurchgangRunde
 * through an embedded DurchgangRundeAuswahlPanel. Two radio buttons in one ButtonGroup switch
 * between the two options, and clicks on the label or on the inner panel select the matching
 * button. Change events from the inner panel either select the second button or are passed on to
 * this panel's own ChangeListeners. getDurchgangRunde yields a value only while the second button
 * is selected, so callers read an empty Optional as "the alternative was chosen".
 */
package de.pelmetra.gui;

import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OptionalDurchgangRundeAuswahlPanel extends JPanel
{
  private DurchgangRundeAuswahlPanel dgRdAuswahl;
  private JRadioButton altButton;
  private JRadioButton dgRdButton;

  public OptionalDurchgangRundeAuswahlPanel(Gruppe gruppe, String altOption, boolean vertical)
  {
    this(gruppe, altOption, vertical, null);
  }

  public OptionalDurchgangRundeAuswahlPanel(Gruppe gruppe, String altOption, boolean vertical, Integer fixDurchgang)
  {
    // The delegated constructor must run first, because dgRdAuswahl is only assigned there before
    // setDurchgangFix can be applied to it.
    this(new DurchgangRundeAuswahlPanel(gruppe), altOption, vertical);
    if (fixDurchgang != null)
      dgRdAuswahl.setDurchgangFix(fixDurchgang);
  }

  public OptionalDurchgangRundeAuswahlPanel(DurchgangRundeAuswahlPanel dgRdAuswahl, String altOption, boolean vertical)
  {
    this.dgRdAuswahl = dgRdAuswahl;
    altButton = new JRadioButton();
    dgRdButton = new JRadioButton();
    ButtonGroup bg = new ButtonGroup();
    bg.add(altButton);
    bg.add(dgRdButton);
    // The alternative starts selected, so getDurchgangRunde returns empty until the second option
    // is picked.
    altButton.setSelected(true);

    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    // The same constraints object, including its Insets instance, is reused for every add, so each
    // later change to insets or grid position carries over to the components added after it.
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2, 2, 2, 2);

    add(altButton, c);
    c.gridx++;
    c.weightx = 1.0;
    // In a single row, the label gets 20 extra pixels of right inset (2 + 20 = 22) to separate the
    // two options; the right inset is reset to 2 further down.
    if (!vertical)
    {
      c.insets.right += 20;
    }
    JLabel altLabel = new JLabel(altOption);
    JPanel altPanel = new JPanel();
    altPanel.add(altLabel);
    add(altPanel, c);

    c.weightx = 0.0;
    // Vertical places the second button at column 0, row 1, under the first one, with the inner
    // panel beside it in column 1; horizontal continues row 0 with columns 2 and 3.
    if (vertical)
    {
      c.gridy++;
      c.gridx = 0;
    }
    else
    {
      c.gridx++;
      c.insets.right = 2;
    }
    add(dgRdButton, c);
    c.weightx = 1.0;
    c.gridx++;
    add(dgRdAuswahl, c);

    // An item event is raised on deselection as well as on selection, so listeners hear about a
    // switch in either direction.
    dgRdButton.addItemListener(e -> { fireStateChanged(); });

    dgRdAuswahl.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        // Only a left click on the inner panel's own area selects the second option.
        if (e.getButton() == MouseEvent.BUTTON1)
          dgRdButton.setSelected(true);
      }
    });
    
    // Only while this panel is on screen: change events the inner panel raises beforehand, for
    // example during setup, neither select the button nor notify listeners.
    dgRdAuswahl.addChangeListener(e -> 
    { 
      // Ist der Button bereits selektiert, wird das Event durchgeleitet, sonst wird der Button selektiert.
      if (isShowing())
      {
        if (dgRdButton.isSelected())
          fireStateChanged();
        else
          dgRdButton.setSelected(true);
      }
    });

    altLabel.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        if (e.getButton() == MouseEvent.BUTTON1)
          altButton.setSelected(true);
      }
    });
  }

  public Optional<DurchgangRunde> getDurchgangRunde()
  {
    // The inner panel is only queried while the second option is active; a null from it also gives
    // an empty Optional.
    return Optional.ofNullable(dgRdButton.isSelected() ? dgRdAuswahl.getDurchgangRunde() : null);
  }

  public void setDurchgangRunde(DurchgangRunde dgRd)
  {
    // A non-null value only updates the inner panel and does not itself select the second button;
    // null switches to the alternative.
    if (dgRd != null)
      dgRdAuswahl.setDurchgangRunde(dgRd);
    else
      altButton.setSelected(true);
  }

  public void setDurchgangFix(int durchgang)
  {
    dgRdAuswahl.setDurchgangFix(durchgang);
  }

  private final List<ChangeListener> changeListenerList = new ArrayList<>();

  public void addChangeListener(ChangeListener listener)
  {
    // Registering the same listener twice has no effect, so each listener is notified at most once
    // per change.
    if (!changeListenerList.contains(listener))
      changeListenerList.add(listener);
  }

  public void removeChangeListener(ChangeListener listener)
  {
    changeListenerList.remove(listener);
  }

  private void fireStateChanged()
  {
    ChangeEvent evt = new ChangeEvent(this);
    // The loop runs over a copy, so a listener can add or remove listeners while being notified.
    for (ChangeListener listener : new ArrayList<>(changeListenerList))
      listener.stateChanged(evt);
  }
}
