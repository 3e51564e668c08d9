/*
 * Builds the editing panel for a group's basic data: its name, qualifier flag, group leadership,
 * position among the tournament's groups, scoring method, master-point configuration, display
 * options, and per-session/section names and colours. The constructor runs initPanel, which
 * creates every control and wires listeners that write each change straight into the group. adapt
 * rebuilds the data-dependent parts from the current group state: MP visibility, the
 * colour/section grid and the index choices. It runs once during construction, after each
 * qualifier toggle and whenever the panel becomes showing. Subclasses supply the score method
 * configurator and the hooks scoreverfahrenAnpassen (on configurator change) and adaptScoringPanel
 * (at the end of every adapt).
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Terms;
import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPGruppenKonfiguration;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.score.method.ParamConfigurator;
import de.pelmetra.score.method.ScoreMethode;
import de.pelmetra.turnier.BegegnungDurchgang;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseButton;
import de.pelmetra.util.swing.StringAutoCompletionComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * GUI zum Bearbeiten der Grunddaten einer Gruppe
 */

public abstract class GruppeGrunddatenPanel<T extends Gruppe> extends GruppeFramedPanel
{
  protected final T         gruppe;
  private final JPanel      mainPanel;
  private JTextField        nameTextField;
  private JCheckBox         qualiCheckBox;
  /**
   * Created only when the tournament has more than one group; it stays null otherwise, which is
   * why adapt checks it before rebuilding.
   */
  private JComboBox<String> indexComboBox;

  /**
   * Like indexComboBox, this is only created when the tournament has more than one group.
   */
  private JComboBox<String> gruppenleitungComboBox;

  private ParamConfigurator<? extends ScoreMethode> scoreMethodeConfigurator;
  private JPanel                                    farbenPanel;
  protected JPanel                                  scoreverfahrenPanel;
  protected JPanel                                  scoringPanel;

  /**
   * Null when the group has no MP group; adapt then leaves master-point handling out entirely.
   */
  private MPGruppenKonfiguration mpGruppenKonfiguration;

  /**
   * mainPanel must exist before initPanel because initPanel adds every section to it. The button
   * panel is added afterwards so the close button ends up at the bottom of the vertical box. The
   * listener fields declared further down are already initialised here, because instance
   * initialisers run before the constructor body.
   */
  protected GruppeGrunddatenPanel(final T gruppe)
  {
    super(gruppe);
    this.gruppe = gruppe;
    this.mainPanel = new JPanel();
    this.mainPanel.setLayout(new BoxLayout(this.mainPanel, BoxLayout.Y_AXIS));
    initPanel(gruppe);
    final JButton closeButton = new CloseButton();
    final ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.add(closeButton);
    this.mainPanel.add(buttonPanel);
    setFramedComponent(this.mainPanel);
    setVisible(true);
  }

  /**
   * Called whenever the score method configurator reports a change.
   */
  protected abstract void scoreverfahrenAnpassen();

  /**
   * Called at the end of every adapt, including the first call made during construction, so
   * implementations run before the subclass constructor body and must not rely on the subclass's
   * own instance fields.
   */
  protected abstract void adaptScoringPanel();

  /**
   * Called once from initPanel during construction, under the same restriction as
   * adaptScoringPanel regarding subclass fields.
   */
  protected abstract ParamConfigurator<? extends ScoreMethode> createScoreMethodeConfigurator();

  private void initPanel(final T grp)
  {
    // A tournament with exactly one group gets neither the leadership row nor the index row, and
    // its border title is just the designation.
    final boolean einzelgruppe = this.gruppe.getTurnier().getAnzahlGruppen() == 1;

    JPanel panel = new JPanel(new GridBagLayout());

    {
      String panelTitle = Terms.DESIGNATION();
      if (!einzelgruppe)
      {
        panelTitle += " " + Terms.AND() + " " + Terms.FLIGHT_ORDER();
      }
      panel.setBorder(BorderFactory.createTitledBorder(panelTitle));
    }

    final GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(5, 5, 5, 5);

    c.gridx = 0;
    c.gridy = 0;

    c.weightx = 0.;
    c.weighty = 0.;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Event.FLIGHT()), c);

    this.nameTextField = new JTextField(20);
    this.nameTextField.setText(this.gruppe.getName());
    // Selecting all text on focus lets a typed name replace the old one directly.
    this.nameTextField.addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusGained(final FocusEvent e)
      {
        GruppeGrunddatenPanel.this.nameTextField.selectAll();
      }

      @Override
      public void focusLost(final FocusEvent e)
      {
        // Temporary focus loss, such as switching to another window, is ignored so an unfinished
        // name is not committed.
        if (e.isTemporary())
        {
          return;
        }
        final String text = GruppeGrunddatenPanel.this.nameTextField.getText().trim();
        // A blank or already used name is rejected and the field shows the group's stored name
        // again. For example, "  Nord  " is trimmed to "Nord" and reverted if that name is already
        // taken.
        if (text.isEmpty() || GruppeGrunddatenPanel.this.gruppe.getTurnier().istNameVergeben(text))
        {
          // Anzeige wieder zurueckstellen
          GruppeGrunddatenPanel.this.nameTextField.setText(GruppeGrunddatenPanel.this.gruppe.getName());
          GruppeGrunddatenPanel.this.nameTextField.setCaretPosition(0);
        }
        else
        {
          GruppeGrunddatenPanel.this.gruppe.setName(text);
          // Other group views display the name, so they are refreshed after each accepted rename.
          GruppeGrunddatenPanel.this.gruppe.getTurnier().getView().refreshGruppenViews();
        }
      }
    });
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx++;
    panel.add(this.nameTextField, c);

    this.qualiCheckBox = new JCheckBox(Qualification.QUALIFIER(), gruppe.isQualifikation());
    // Toggling the qualifier flag changes the tournament's MP mode and calls adapt, which hides
    // the MP configuration for qualifier groups.
    this.qualiCheckBox.addItemListener((e) ->
    {
      gruppe.setQualifikation(this.qualiCheckBox.isSelected());
      gruppe.getTurnier().updateMPModus();
      adapt();
    });

    c.gridx++;
    // The extra 10 pixels of left inset separate the checkbox from the name field. REMAINDER ends
    // the row; both settings are undone before the next row is laid out.
    c.insets.left += 10;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.NONE;
    panel.add(this.qualiCheckBox, c);

    if (!einzelgruppe)
    {
      c.gridwidth = 1;
      c.insets.left -= 10;

      c.anchor = GridBagConstraints.EAST;
      c.gridy++;
      c.gridx = 0;
      panel.add(new JLabel(Event.FLIGHT_DIRECTOR() + ":"), c);

      final String[] turnierleitungen = PelmeTraPreferences.getDefaultTurnierleitung();

      this.gruppenleitungComboBox = new StringAutoCompletionComboBox(turnierleitungen);
      this.gruppenleitungComboBox.setEditable(true);
      // The prototype value fixes the combo box width independently of the stored entries.
      this.gruppenleitungComboBox.setPrototypeDisplayValue("Frau Prof. Schneidewohl-Squeezenie");
      this.gruppenleitungComboBox.setSelectedItem(gruppe.getGruppenleitung());
      this.gruppenleitungComboBox.addItemListener(new ItemListener()
      {

        @Override
        public void itemStateChanged(final ItemEvent e)
        {
          // bei deselected tun wir nichts ...
          if (e.getStateChange() == ItemEvent.DESELECTED)
          {
            return;
          }

          String gruppenleitung = (String) GruppeGrunddatenPanel.this.gruppenleitungComboBox.getSelectedItem();
          gruppenleitung = gruppenleitung != null ? gruppenleitung.trim() : "";
          // A non-empty leadership becomes the first suggestion and the other non-empty entries
          // follow without duplicates. For example, model ["A","B",""] with "B" selected stores
          // ["B","A"].
          if (!gruppenleitung.isEmpty())
          {
            // Vorgabe an den Anfang schieben ...
            final List<String> vorgaben = new ArrayList<>();
            vorgaben.add(gruppenleitung);
            final ComboBoxModel<String> cbm = GruppeGrunddatenPanel.this.gruppenleitungComboBox.getModel();
            for (int i = 0; i < cbm.getSize(); i++)
            {
              final String s = cbm.getElementAt(i);
              if (!gruppenleitung.equals(s) && !s.isEmpty())
              {
                vorgaben.add(s);
              }
            }
            PelmeTraPreferences.setDefaultTurnierleitung(vorgaben);
          }
          else
          {
            // A blank entry clears the group's leadership and leaves the stored suggestions
            // untouched.
            gruppenleitung = null;
          }

          GruppeGrunddatenPanel.this.gruppe.setGruppenleitung(gruppenleitung);
        }
      });
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      panel.add(this.gruppenleitungComboBox, c);

      c.gridx++;
      c.anchor = GridBagConstraints.EAST;
      c.fill = GridBagConstraints.NONE;
      c.insets.left += 10;
      panel.add(new JLabel(Terms.INDEX() + ":"), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      c.insets.left -= 10;
      this.indexComboBox = new JComboBox<>();
      panel.add(this.indexComboBox, c);
    }

    this.mainPanel.add(panel);

    this.scoringPanel = new JPanel(new BorderLayout());
    this.scoringPanel.setBorder(BorderFactory.createTitledBorder(Terms.TOURNAMENT_SCORING()));

    this.scoreverfahrenPanel = new JPanel(new GridBagLayout());
    this.scoreMethodeConfigurator = createScoreMethodeConfigurator();
    // The configurator places its controls into scoreverfahrenPanel. Putting that panel NORTH in
    // scoringPanel leaves the other BorderLayout regions to the subclass hooks.
    this.scoreMethodeConfigurator.addTo(this.scoreverfahrenPanel);
    scoreMethodeConfigurator.addChangeListener(new ChangeListener()
    {

      @Override
      public void stateChanged(ChangeEvent e)
      {
        scoreverfahrenAnpassen();
      }
    });
    this.scoringPanel.add(this.scoreverfahrenPanel, BorderLayout.NORTH);

    this.mainPanel.add(scoringPanel);

    // Yields the configuration of the group's MP group, or null when the group has none.
    this.mpGruppenKonfiguration =
                                gruppe.getMPGruppe().map(MPGruppe::getKonfiguration).orElse(null);
    if (this.mpGruppenKonfiguration != null)
    {
      this.mainPanel.add(mpGruppenKonfiguration.getComponent());
    }

    panel = new JPanel(new FlowLayout());
    panel.setBorder(BorderFactory.createTitledBorder(Terms.PRESENTATION()));
    final JCheckBox kontraktAnzeigenCheckBox = new JCheckBox(ScoreEdit.SHOW_CONTRACT(), gruppe.sollKontraktAnzeigen());
    final JCheckBox ausspielAnzeigenCheckBox = new JCheckBox(ScoreEdit.SHOW_LEAD(), gruppe.sollAusspielAnzeigen());
    panel.add(kontraktAnzeigenCheckBox);
    panel.add(Box.createHorizontalStrut(20));
    panel.add(ausspielAnzeigenCheckBox);
    // Each display checkbox writes its flag and then re-reads the other flag from the group, so
    // any dependency the group enforces between contract and lead display is mirrored in the UI.
    // setSelected only fires the other listener when the state actually changes.
    kontraktAnzeigenCheckBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(final ItemEvent e)
      {
        GruppeGrunddatenPanel.this.gruppe.setKontraktAnzeigen(kontraktAnzeigenCheckBox.isSelected());
        ausspielAnzeigenCheckBox.setSelected(GruppeGrunddatenPanel.this.gruppe.sollAusspielAnzeigen());
      }
    });
    ausspielAnzeigenCheckBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(final ItemEvent e)
      {
        GruppeGrunddatenPanel.this.gruppe.setAusspielAnzeigen(ausspielAnzeigenCheckBox.isSelected());
        kontraktAnzeigenCheckBox.setSelected(GruppeGrunddatenPanel.this.gruppe.sollKontraktAnzeigen());
      }
    });
    this.mainPanel.add(panel);

    // farbenPanel must exist before the first adapt call, which fills it.
    this.farbenPanel = new JPanel(new GridBagLayout());
    adapt();
    this.mainPanel.add(this.farbenPanel);

    // beim Sichtbarwerden die Anzeige neu aufbauen
    addHierarchyListener(new HierarchyListener()
    {
      @Override
      public void hierarchyChanged(final HierarchyEvent e)
      {
        // The rebuild happens only when the panel becomes showing, not when it is hidden, so
        // changes made elsewhere while it was invisible (sessions, sections, group names) appear
        // on return.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
        {
          adapt();
        }
      }
    });
  }

  /**
   * Gives subclasses the score method currently chosen in the configurator.
   */
  protected ScoreMethode getSelectedScoreMethode()
  {
    return scoreMethodeConfigurator.getValue();
  }

  /*
   * Baut die Anzeige anhand der aktuellen Gruppendaten neu auf
   */
  private void adapt()
  {
    // Qualifier groups hide the MP configuration; all other groups show it and refresh its
    // content.
    if (this.mpGruppenKonfiguration != null)
    {
      if (gruppe.isQualifikation())
      {
        this.mpGruppenKonfiguration.getComponent().setVisible(false);
      }
      else
      {
        this.mpGruppenKonfiguration.getComponent().setVisible(true);
        this.mpGruppenKonfiguration.adapt();
      }
    }

    // The shared colorListener is detached from the colour boxes that are about to be discarded
    // before the panel is cleared.
    for (final Component c : this.farbenPanel.getComponents())
    {
      if (c instanceof FarbauswahlComboBox)
      {
        ((FarbauswahlComboBox) c).removeItemListener(this.colorListener);
      }
    }

    this.farbenPanel.removeAll();
    final GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(5, 5, 5, 5);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.gridy = 0;
    final int anzDurchgaenge = this.gruppe.getAnzahlDurchgaenge();
    boolean mehrereAbteilungen = false;
    // Sessions are numbered from 1 and sections from 0. Each section gets one row: column 0 holds
    // the session label beside its first section (only when there are several sessions), column 1
    // holds the section name (only when the session has several sections), and column 2 holds the
    // colour box.
    for (int i = 1; i <= anzDurchgaenge; i++)
    {
      c.gridx = 0;
      if (anzDurchgaenge > 1)
      {
        this.farbenPanel.add(new JLabel(Movements.SESSION_X(i)), c);
      }
      final Durchgang dg = this.gruppe.getDurchgang(i);
      final int anzAbteilungen = dg.getAnzahlAbteilungen();
      for (int j = 0; j < anzAbteilungen; j++)
      {
        c.gridx = 1;
        if (anzAbteilungen > 1)
        {
          // Section names are editable only in BegegnungDurchgang sessions; only those switch the
          // border title to include sections.
          if (dg instanceof BegegnungDurchgang)
          {
            mehrereAbteilungen = true;
            final JTextField namenField = new JTextField(12);
            // The client properties carry the session and section numbers to the shared listeners,
            // which read them back from the event source.
            namenField.putClientProperty("session", Integer.valueOf(i));
            namenField.putClientProperty("section", Integer.valueOf(j));
            namenField.setText(this.gruppe.getAbteilungsname(i, j));
            namenField.addFocusListener(this.abteilungsnameListener);
            this.farbenPanel.add(namenField, c);
          }
          else
          {
            this.farbenPanel.add(new JLabel(this.gruppe.getAbteilungsname(i, j)), c);
          }
        }
        c.gridx++;
        final FarbauswahlComboBox farbauswahlComboBox = new FarbauswahlComboBox();
        farbauswahlComboBox.putClientProperty("session", Integer.valueOf(i));
        farbauswahlComboBox.putClientProperty("section", Integer.valueOf(j));
        farbauswahlComboBox.setSelectedColor(this.gruppe.getColor(i, j));
        farbauswahlComboBox.addItemListener(this.colorListener);
        this.farbenPanel.add(farbauswahlComboBox, c);
        c.gridy++;
      }
    }
    {
      this.farbenPanel.setBorder(BorderFactory.createTitledBorder(mehrereAbteilungen ? Movements.SECTIONS() + " / "
          + BridgeTerms.TRAVELLER_COLOURS() : BridgeTerms.TRAVELLER_COLOURS()));
    }
    if (this.indexComboBox != null)
    {
      // The listener is removed while the items are rebuilt and reselected, so the rebuild cannot
      // trigger setIndex.
      this.indexComboBox.removeItemListener(this.indexListener);
      this.indexComboBox.removeAllItems();
      final boolean gleichrangig = this.gruppe.getTurnier().isGruppenGleichrangig();
      final int index = this.gruppe.getIndex();
      final List<? extends Gruppe> gruppen = this.gruppe.getTurnier().getGruppen();
      // There is one entry per group in tournament order, and entry i stands for position i. With
      // three equal-ranked groups and this group at index 1, the entries read "in front of flight
      // X (1)", "unchanged (2)" and "behind flight Y (3)". Groups that are not equal-ranked use
      // above/beneath instead.
      for (int i = 0; i < gruppen.size(); i++)
      {
        if (i == index)
        {
          this.indexComboBox.addItem(Terms.UNCHANGED() + " (" + (index + 1) + ")");
        }
        else
        {
          final Gruppe g = gruppen.get(i);
          final String s = gleichrangig ? i < index ? Terms.IN_FRONT_OF() : Terms.BEHIND()
              : i < index ? Terms.ABOVE() : Terms.BENEATH();
          this.indexComboBox.addItem(s + " " + Event.FLIGHT() + " " + g.getName() + " (" + (i + 1) + ")");
        }
      }
      this.indexComboBox.setSelectedIndex(index);
      this.indexComboBox.addItemListener(this.indexListener);
    }
    adaptScoringPanel();
    // Components were removed and added, so the layout is recomputed from mainPanel down.
    this.mainPanel.revalidate();
  }

  /**
   * Shared by every colour box. It stores the chosen colour for the box's session and section,
   * then tells that session's desktop, if there is one, that a colour changed.
   */
  private final ItemListener colorListener = new ItemListener()
  {
    @Override
    public void itemStateChanged(final ItemEvent e)
    {
      final FarbauswahlComboBox farbauswahlComboBox = (FarbauswahlComboBox) e.getSource();
      final int durchgang = (Integer) farbauswahlComboBox.getClientProperty("session");
      final int abteilung = (Integer) farbauswahlComboBox.getClientProperty("section");
      GruppeGrunddatenPanel.this.gruppe.setColor(durchgang, abteilung, farbauswahlComboBox.getSelectedColor());
      // The desktop lookup is skipped when the session number exceeds the group's current session
      // count.
      if (durchgang <= GruppeGrunddatenPanel.this.gruppe.getAnzahlDurchgaenge())
      {
        final DurchgangDesktop desktop = GruppeGrunddatenPanel.this.gruppe.getDurchgang(durchgang).getDesktop();
        if (desktop != null)
        {
          desktop.farbeGeaendert();
        }
        repaint(); // da benutzen wir mal das großzügige Neuzeichnen
      }
    }
  };

  /**
   * Shared by all editable section name fields. They select all text on focus and commit the name
   * on focus loss.
   */
  private final FocusListener abteilungsnameListener = new FocusAdapter()
  {
    @Override
    public void focusGained(final FocusEvent e)
    {
      final JTextField textField = (JTextField) e.getSource();
      textField.selectAll();
    }

    @Override
    public void focusLost(final FocusEvent e)
    {
      final JTextField textField = (JTextField) e.getSource();
      final int durchgang = (Integer) textField.getClientProperty("session");
      final int abteilung = (Integer) textField.getClientProperty("section");
      final String alterName = GruppeGrunddatenPanel.this.gruppe.getAbteilungsname(durchgang, abteilung);
      // The name is read back after setting it and shown in the field, so the field displays
      // exactly what the group stored. The session's desktop is reset only when that stored name
      // actually differs from the previous one.
      GruppeGrunddatenPanel.this.gruppe.setAbteilungsname(durchgang, abteilung, textField.getText());
      final String neuerName = GruppeGrunddatenPanel.this.gruppe.getAbteilungsname(durchgang, abteilung);
      textField.setText(neuerName);
      textField.setCaretPosition(0);
      if (!alterName.equals(neuerName))
      {
        if (durchgang <= GruppeGrunddatenPanel.this.gruppe.getAnzahlDurchgaenge())
        {
          final DurchgangDesktop desktop = GruppeGrunddatenPanel.this.gruppe.getDurchgang(durchgang).getDesktop();
          if (desktop != null)
          {
            desktop.reset();
          }
        }
      }
    }
  };

  /**
   * Moves the group to the chosen position. getSelectedIndex is -1 when nothing is selected, and
   * choosing the current position does nothing.
   */
  private final ItemListener indexListener = new ItemListener()
  {
    @Override
    public void itemStateChanged(final ItemEvent e)
    {
      // bei deselected tun wir nichts ...
      if (e.getStateChange() == ItemEvent.DESELECTED)
      {
        return;
      }
      final int i = GruppeGrunddatenPanel.this.indexComboBox.getSelectedIndex();
      if (i >= 0)
      {
        if (i != GruppeGrunddatenPanel.this.gruppe.getIndex())
        {
          GruppeGrunddatenPanel.this.gruppe.setIndex(i);
        }
      }

    }

  };

}
