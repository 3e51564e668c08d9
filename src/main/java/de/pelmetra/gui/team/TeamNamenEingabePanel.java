/*
 * Builds a Swing panel for editing the names, country codes and pairs of every team in a
 * team-tournament group. The outer panel puts one TeamPanel per team into a scrolling box and
 * rebuilds them all on refresh(). Each TeamPanel shows a name field, an optional country box, a
 * pair-count spinner and rows holding two pairs each, with two player fields per pair. All pair
 * panels share one fixed size, kept in width, height and eqSizePanels, which grows whenever a
 * larger panel is created. The spinner adds or removes pairs in the Team and rebuilds that team's
 * rows, and player-field changes resync the name field and the spinner.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.gui.GruppeFramedPanel;
import de.pelmetra.gui.LandComboBox;
import de.pelmetra.gui.SpielerField;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Countries;
import de.pelmetra.i18n.Event;
import de.pelmetra.turnier.Land;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseButton;
import de.pelmetra.util.swing.FixedScrollPane;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TeamNamenEingabePanel extends GruppeFramedPanel {
  private final TeamturnierGruppe gruppe;
  /**
   * Every pair panel currently built, so all of them can be given the same fixed size; a team's
   * entries are removed before its rows are rebuilt.
   */
  private final Collection<JPanel> eqSizePanels;
  /**
   * Largest preferred pair-panel width and height seen so far; the code only ever raises them, and
   * init does not reset them, so the shared size persists across rebuilds.
   */
  private int width, height;
  private final ButtonPanel buttonPanel;
  private final SpielerField.KarteiUebernahmeAction inKarteiUebernehmenAction;
  private final JPanel innerPanel;
  private final Box innerBox;
  private final JToggleButton landToggle;
  /**
   * Read when each TeamPanel is built, so a change only takes effect after the panels are rebuilt.
   */
  private boolean laenderAnzeigen;

  /**
   * @param grp Gruppe
   */
  public TeamNamenEingabePanel(TeamturnierGruppe grp) {
    super(grp);
    gruppe = grp;
    eqSizePanels = new ArrayList<>();
    innerBox = new Box(BoxLayout.Y_AXIS);
    innerPanel = new JPanel(new BorderLayout());

    // init buttons first because init() uses the Kartei action
    buttonPanel = new ButtonPanel();
    // Ok button
    JButton closeButton = new CloseButton();
    closeButton.setText(Basic.OK());
    buttonPanel.add(closeButton);
    // In Kartei übernehmen button
    inKarteiUebernehmenAction = new SpielerField.KarteiUebernahmeAction();
    JButton uebernehmenButton = new JButton(inKarteiUebernehmenAction);
    buttonPanel.add(uebernehmenButton);

    // Länder ein-/ausblenden
    laenderAnzeigen = gruppe.getTeams().stream().anyMatch(team -> team.getLand() != null);
    landToggle = new JToggleButton(Countries.COUNTRIES());
    landToggle.setSelected(laenderAnzeigen);
    // The country box is added to a TeamPanel only in its constructor, so toggling has to rebuild
    // every team panel.
    landToggle.addItemListener(e -> {
      laenderAnzeigen = landToggle.isSelected();
      refresh();
    });
    buttonPanel.add(landToggle);

    FixedScrollPane scrollPane = new FixedScrollPane(innerBox);
    scrollPane.getVerticalScrollBar().setUnitIncrement(20);
    innerPanel.add(scrollPane, BorderLayout.CENTER);
    innerPanel.add(buttonPanel, BorderLayout.SOUTH);
    showScrollPane(false);
    setFramedComponent(innerPanel);

    addHierarchyListener(new HierarchyListener() {
      // True from the first rebuild after the panel becomes visible until it is hidden, so each
      // showing causes one rebuild and each hiding one desktop repack.
      private boolean flag = false;

      @Override
      public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
          // Deferred so that isShowing() is read after the hierarchy event has been fully
          // dispatched.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              if (isShowing()) {
                // beim ersten Anzeigen neu aufbauen
                if (!flag) {
                  flag = true;
                  refresh();
                }
              } else {
                if (flag) {
                  // Desktop-Größe anpassen
                  DurchgangDesktop desktop = gruppe.getDurchgang().getDesktop();
                  if (desktop != null) {
                    desktop.packFrames();
                  }
                  flag = false;
                }
              }
            }
          });
        }
      }
    });

    // Builds the initial content; the first showing rebuilds it once more through refresh().
    init();
  }

  private void init() {
    // get rid of the old stuff
    innerBox.removeAll();

    // build a new one
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Only the newly built panels should be resized, but width and height keep their earlier
    // maxima.
    eqSizePanels.clear();

    // Reset before the new player fields are given the shared action.
    inKarteiUebernehmenAction.reset();
    for (Team team : gruppe.getTeams()) {
      TeamPanel teamPanel = new TeamPanel(team);
      innerBox.add(teamPanel);
    }
    // After all teams are built, every pair panel gets the final shared size.
    Dimension dim = new Dimension(width, height);
    for (JPanel panel : eqSizePanels) {
      panel.setPreferredSize(dim);
      panel.setMinimumSize(dim);
      panel.setMaximumSize(dim);
    }
    innerBox.revalidate();
    innerBox.repaint();
  }

  public void refresh() {
    init();
  }

  private class TeamPanel extends JPanel {
    private Team team;
    private JPanel teamNamenPanel;
    private JPanel paarePanel;
    private JTextField teamNamenField;
    private ChangeListener changeListener;
    private IntSpinner paarAnzahlSpinner;
    private LandComboBox landBox;

    public TeamPanel(Team team) {
      this.team = team;

      changeListener = new TeamSpielerFieldChangeListener();

      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setBorder(BorderFactory.createRaisedBevelBorder());

      JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
      teamNamenPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
      teamNamenPanel.add(new JLabel(BridgeTerms.TEAM() + " " + team.getNummer()));
      teamNamenField = new JTextField(40);
      // Shows team.toString(), which is also what the field is reset to while the team has no name
      // of its own.
      teamNamenField.setText(team.toString());
      teamNamenField.addFocusListener(new FocusAdapter() {
        @Override
        public void focusGained(FocusEvent e) {
          // Temporary focus changes, for example to another window, neither select the text nor
          // commit it.
          if (e.isTemporary()) {
            return;
          }
          ((JTextField) e.getSource()).selectAll();
        }

        @Override
        public void focusLost(FocusEvent e) {
          if (e.isTemporary()) {
            return;
          }

          // Blank input clears the name: "  " trims to an empty string and becomes null. Non-blank
          // text is stored only if it differs from toString(), so leaving an untouched field does
          // not turn the displayed default into an explicit name.
          String teamName = teamNamenField.getText();
          if (teamName != null) {
            teamName = teamName.trim();
            if (teamName.length() == 0) {
              teamName = null;
            }
          }
          // nur setzen, wenn anders
          if (teamName == null) {
            team.setName(null);
          } else if (!teamName.equals(team.toString())) {
            team.setName(teamName);
          }
        }
      });
      teamNamenPanel.add(teamNamenField);
      topPanel.add(teamNamenPanel);

      // Ländercode
      landBox = new LandComboBox();
      landBox.setSelectedItem(team.getLand());
      // A combo box fires DESELECTED for the old item before SELECTED for the new one, so the null
      // set here is replaced right away when another country is picked.
      landBox.addItemListener(e -> {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          team.setLand((Land) e.getItem());
        } else {
          team.setLand(null);
        }
      });
      if (laenderAnzeigen) {
        topPanel.add(landBox);
      }

      topPanel.add(new JLabel(BridgeTerms.PAIRS() + ":"));
      // The range is 2 to 98, and the start value is at least 2. For example, a team with one pair
      // shows 2 without a pair being added.
      paarAnzahlSpinner = new IntSpinner(Math.max(team.getPaare().size(), 2), 2, 98);
      topPanel.add(paarAnzahlSpinner);
      // Added after the spinner is built, so its initial value neither adds nor removes pairs.
      paarAnzahlSpinner.addChangeListener(new PaarAnzahlChangeListener());

      add(topPanel);

      paarePanel = new JPanel();
      paarePanel.setLayout(new BoxLayout(paarePanel, BoxLayout.Y_AXIS));
      fillPaarePanel();
      add(paarePanel);
    }

    private void refreshPaarePanel() {
      // Each row's JPanel children are pair panels, while the strut between them is not a JPanel.
      // Removing them from eqSizePanels keeps discarded panels out of later resizing.
      for (Component c : paarePanel.getComponents()) {
        for (Component cc : ((JPanel) c).getComponents()) {
          if (cc instanceof JPanel) {
            eqSizePanels.remove(cc);
          }
        }
      }
      paarePanel.removeAll();
      fillPaarePanel();
      paarePanel.revalidate();
      repaint();

      // Focus setzen
      boolean found = false;
      // Component 1 of a pair panel is its first player field, after the number label. The first
      // pair's field asks for focus first, then every unnamed pair's field asks again, so an
      // unnamed pair, if there is one, asks last.
      for (JPanel panel : eqSizePanels) {
        if (paarePanel.isAncestorOf(panel)) {
          SpielerField spielerField = (SpielerField) panel.getComponent(1);
          if (!found) {
            spielerField.requestFocus();
            found = true;
          }
          if (spielerField.getPaar().isUnbenannt()) {
            spielerField.requestFocus();
          }
        }
      }
    }

    private void fillPaarePanel() {
      // Pairs go two to a row with a 20-pixel gap. For example, five pairs give rows of 2, 2 and
      // 1.
      Iterator<Paar> iter = team.getPaare().iterator();
      while (iter.hasNext()) {
        JPanel zweiPaarePanel;
        zweiPaarePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 5));
        zweiPaarePanel.add(createPanel(iter.next()));
        if (iter.hasNext()) {
          zweiPaarePanel.add(Box.createHorizontalStrut(20));
          zweiPaarePanel.add(createPanel(iter.next()));
        }
        paarePanel.add(zweiPaarePanel);
      }
    }

    private JPanel createPanel(Paar paar) {
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 2, 2));
      panel.add(new JLabel(Integer.toString(paar.getNummer())));

      Pair<SpielerField, SpielerField> fields =
          SpielerField.create(paar, team, gruppe);
      fields.first().setKarteiUebernahmeAction(inKarteiUebernehmenAction);
      fields.second().setKarteiUebernahmeAction(inKarteiUebernehmenAction);
      fields.first().setChangeListener(changeListener);
      fields.second().setChangeListener(changeListener);
      panel.add(fields.first());
      panel.add(fields.second());

      // The preferred size is taken from the label and both fields before any fixed size is set.
      Dimension dim = panel.getPreferredSize();
      boolean changed = false;
      // Suppose width is 300 and the new panel is 320 wide. Width becomes 320, every listed panel
      // (including other teams') is resized and the whole panel revalidated. Otherwise only the
      // new panel gets the current shared size.
      if (dim.width > width) {
        width = dim.width;
        changed = true;
      }
      if (dim.height > height) {
        height = dim.height;
        changed = true;
      }
      eqSizePanels.add(panel); // mit denselben Abmessungen
      dim = new Dimension(width, height);
      if (changed) { // alles ändern!
        for (JPanel pnl : eqSizePanels) {
          pnl.setPreferredSize(dim);
          pnl.setMinimumSize(dim);
          pnl.setMaximumSize(dim);
        }
        TeamNamenEingabePanel.this.revalidate();
      } else {
        panel.setPreferredSize(dim);
        panel.setMinimumSize(dim);
        panel.setMaximumSize(dim);
      }
      return panel;
    }

    private class PaarAnzahlChangeListener implements ChangeListener {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Anzahl Paare
        int anz = team.getPaare().size();
        int anzNeu = paarAnzahlSpinner.value();

        // Adds unnamed pairs until the count reaches the spinner value; for example, going from 4
        // to 6 adds two pairs.
        if (anzNeu > anz) { // es sind neue Paare hinzuzufügen
          do {
            team.addPaar(null, null);
          } while (++anz < anzNeu);
          // abspeichern und evtl. Ergebnisse updaten
          gruppe.fireErgebnisGeaendert();
          refreshPaarePanel();
        } else if (anzNeu < anz) { // Paare sind zu löschen
          int nr;
          List<Paar> loeschbarePaare = new ArrayList<Paar>();
          for (Paar paar : team.getPaare()) {
            nr = paar.getNummer();
            // Only pairs numbered above 200 for which gruppe.isOhneEinsatz is true may be removed.
            if (nr > 200) {
              // nur Paare ohne Einsatz
              if (gruppe.isOhneEinsatz(paar)) {
                loeschbarePaare.add(paar);
              }
            }
          }
          // Candidates are removed starting from the end of Paar's natural order.
          Collections.sort(loeschbarePaare, Collections.reverseOrder());
          Iterator<Paar> iter = loeschbarePaare.iterator();
          // anz counts down with each removal. For example, with anz 6, anzNeu 3 and two
          // candidates, two pairs are removed and the loop stops when the iterator runs out,
          // leaving anz at 4. Because 4 > 3, the info below is shown and the spinner is set to 4.
          while (iter.hasNext() && anzNeu < anz--) {
            team.removePaar(iter.next());
          }
          // abspeichern und evtl. Ergebnisse updaten
          gruppe.fireErgebnisGeaendert();
          refreshPaarePanel();
          if (anz > anzNeu) {
            PelmeTra.showInfo(Event.CANNOT_REMOVE_PAIRS_WITH_SCORES());
            paarAnzahlSpinner.setValue(anz);
          }
        }
        // else: do nothing
      }
    }

    private class TeamSpielerFieldChangeListener implements ChangeListener {
      @Override
      public void stateChanged(ChangeEvent e) {
        // While the team has no explicit name, the field follows the name derived from its
        // players.
        if (team.getName() == null) {
          teamNamenField.setText(team.toString());
        }

        // nach dem Event prüfen, ob sich die Paaranzahl geändert hat
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            int anz = team.getPaare().size();
            if (anz != paarAnzahlSpinner.value()) {
              paarAnzahlSpinner.setValue(anz);
              refreshPaarePanel();
            }
          }
        });
      }
    }
  }
}
