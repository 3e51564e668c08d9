/*
 * Builds a dialog that carries the ranked result of a qualification group over into other groups
 * of the same tournament: each ranked pair gets a combo box of position numbers (group plus start
 * position), and the chosen mapping is written back on OK. The constructor first computes the
 * offered numbers and suggestions from pairs already placed, then creates the weighting widgets,
 * then the result rows. The rows' item listener keeps the assignment map, the per-group weights
 * and the visibility of the weighting and keep-numbers panels in step. Fill buttons assign free
 * numbers in seeded order. On OK the dialog checks that numbers are unique, updates weights,
 * renumbers groups without score entry if asked, copies players, stores scaled qualification
 * points and exposes the carried pairs via getResult.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.IconManager;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamQualifikation;
import de.pelmetra.turnier.nichtteam.NichtTeamTurnier;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Functions;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.DoubleIcon;
import de.pelmetra.util.swing.FixedDecimalField;
import de.pelmetra.util.swing.StatefulKeySelectionManager;
import de.pelmetra.util.swing.WarningBorderListCellRenderer;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PaarFinalEinteilungDialog extends CenteredDialog {

  private final NichtTeamTurnier turnier;
  private final NichtTeamGruppe qualiGruppe;
  /**
   * Captured once; when false the dialog shows an interim result up to bisRunde and colours the
   * points blue.
   */
  private final boolean qualiGruppeCompleted;
  /**
   * Last round included in the interim result; 0 when the qualification group is completed.
   */
  private final int bisRunde;

  /**
   * Wrapper für Paarnummern. gruppe == null ist die spezielle, kein Paar
   * zugeordnete Paarnummer.
   */
  private class Nummer implements Comparable<Nummer> {

    /**
     * Nummer does not override equals or hashCode, so every map, list and set lookup on it
     * compares instances; combo boxes and maps therefore work on the instances created in
     * berechneVerfuegbarePaarnummern.
     */
    final NichtTeamGruppe gruppe;
    final int startnummer;
    
    Nummer(NichtTeamGruppe gruppe, int startnummer) {
      this.gruppe = gruppe;
      this.startnummer = startnummer;
    }
    
    @Override
    public String toString() {
      if (gruppe == null) {
        return "---";
      } else {
        return gruppe.getName() + " - " + startnummer;
      }
    }

    /**
     * Orders the unassigned entry first, then by group index and start position, e.g. (none) <
     * (index 0, 3) < (index 0, 7) < (index 1, 1); sorting with this keeps the unassigned entry at
     * verfuegbar[0] and each group's numbers contiguous, which the fill and seeding code rely on.
     */
    @Override
    public int compareTo(Nummer nr) {
      if (gruppe == null) {
        return nr.gruppe == null ? 0 : -1;
      }
      if (nr.gruppe == null) {
        return 1;
      }
      int result = gruppe.getIndex() - nr.gruppe.getIndex();
      if (result == 0) {
        result = startnummer - nr.startnummer;
      }
      return result;
    }
  }

  /**
   * Mapping der Paare auf Paarnummern (Gruppe und Startnummer)
   */
  private final Map<Paar, Nummer> vorschlag = new HashMap<>();
  /**
   * Pairs whose combo box currently shows a real number; pairs on the unassigned entry have no
   * key. Several pairs may map to the same Nummer until OK rejects it.
   */
  private final Map<Paar, Nummer> zuordnung = new HashMap<>();
  /**
   * Result row per pair of the qualification group, filled while the rows are built and read for
   * points by the item listener and on OK.
   */
  private final Map<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisse = new HashMap<>();
  /**
   * Weight per target group, added by the item listener when a pair is assigned there and removed
   * when the last pair leaves that group.
   */
  private final Map<NichtTeamGruppe, FixedDecimal> gewichtungen = new HashMap<>();
  /**
   * Per target group: name label, weight field and, only for groups without score entry, the
   * keep-numbers check box (null otherwise).
   */
  private final Map<NichtTeamGruppe, Triple<JLabel, FixedDecimalField, JCheckBox>> gewichtungComps = new HashMap<>();
  private final JLabel keineZuordnungLabel;
  private final JPanel gewichtungsPanel;
  private final JPanel nummernBeibehaltenPanel;
  /**
   * All offered numbers in sorted order with the unassigned entry at index 0; the same array backs
   * every full combo box model.
   */
  private Nummer[] verfuegbar;
  private final List<JComboBox<Nummer>> cbList = new ArrayList<>();
  /**
   * Number of scored results in the qualification result; it can be fractional.
   */
  private double anzQualiWertungen;
  private final int anzQualiMaxAnschriften;
  /**
   * anzQualiWertungen rounded down after adding 0.01, so 25.995 gives 26 and 26.5 gives 26.
   */
  private final int anzQualiBoards;

  /**
   * Pairs carried over on OK; stays null if the dialog is cancelled.
   */
  private Set<Paar> result;

  /**
   * Marks combo entries: a listed number already used by some pair, and a shown number used by two
   * or more pairs.
   */
  private final ListCellRenderer<Object> renderer = new WarningBorderListCellRenderer() {
    @Override
    protected boolean shouldWarnForSelectableItem(Object value) {
      return zuordnung.values().contains(value);
    }

    @Override
    protected boolean shouldWarnForSelectedItem(Object value) {
      // The combo's own pair supplies the first hit, so a second hit means a duplicate; e.g. two
      // pairs on the same number both get the warning border.
      boolean found = false;
      for (Nummer nr : zuordnung.values()) {
        if (value.equals(nr)) {
          if (found) {
            return true;
          } else {
            found = true;
          }
        }
      }
      return false;
    }
  };

  private final ItemListener itemListener = new ItemListener() {

    @Override
    public void itemStateChanged(ItemEvent e) {
      // Only SELECTED events are processed; a change also fires DESELECTED for the old item, which
      // would otherwise run the bookkeeping twice.
      if (e.getStateChange() == ItemEvent.DESELECTED) {
        return;
      }
      JComboBox<?> cb = (JComboBox<?>)e.getSource();
      Paar paar = (Paar)cb.getClientProperty("paar");
      JLabel ergLabel = (JLabel)cb.getClientProperty("ergLabel");
      Nummer nummer = (Nummer)cb.getSelectedItem();
      // The points colour is reset first, so a red mismatch mark from an earlier selection is
      // cleared; null removes the explicit colour.
      ergLabel.setForeground(qualiGruppeCompleted ? null : Styler.get().getBlueForeground());
      // Choosing the unassigned entry removes the pair, any other entry replaces its mapping;
      // either way alt is the pair's previous number or null.
      Nummer alt = nummer.gruppe == null ? zuordnung.remove(paar) : zuordnung.put(paar, nummer);
      // When the pair left a group and no other pair remains assigned there, that group's widgets
      // are hidden and its weight dropped so it is not written on OK; moving within the same group
      // changes nothing here.
      if (alt != null && alt.gruppe != nummer.gruppe) {
        if (zuordnung.values().stream().map(n -> n.gruppe).noneMatch(Predicate.isEqual(alt.gruppe))) {
          Triple<JLabel, FixedDecimalField, JCheckBox> comps = gewichtungComps.get(alt.gruppe);
          comps.first().setVisible(false);
          comps.second().setVisible(false);
          if (comps.third() != null) {
            comps.third().setVisible(false);
            // The keep-numbers panel is hidden only when no check box of any group remains
            // visible.
            if (gewichtungComps.values().stream().map(Triple::third).filter(Objects::nonNull)
                .noneMatch(Component::isVisible)) {
              nummernBeibehaltenPanel.setVisible(false);
            }
          }
          gewichtungsPanel.setVisible(!zuordnung.isEmpty());
          keineZuordnungLabel.setVisible(zuordnung.isEmpty());
          gewichtungen.remove(alt.gruppe);
        }
      }
      // The target group's widgets are shown and its weight is taken from the field, so a group
      // hidden and shown again keeps the value last entered.
      if (nummer.gruppe != null) {
        Triple<JLabel, FixedDecimalField, JCheckBox> comps = gewichtungComps.get(nummer.gruppe);
        comps.first().setVisible(true);
        comps.second().setVisible(true);
        if (comps.third() != null) {
          comps.third().setVisible(true);
          nummernBeibehaltenPanel.setVisible(true);
        }
        gewichtungsPanel.setVisible(true);
        keineZuordnungLabel.setVisible(false);
        gewichtungen.put(nummer.gruppe, comps.second().getValue());
        // For the suggested number, the points already stored for the pair at that position are
        // compared with this pair's points at three decimals; a difference, e.g. 152.500 stored
        // against 154.000 now, turns the label red.
        if (nummer.equals(vorschlag.get(paar))) {
          // getZuordnung maps a start position to the pair number placed there.
          int nr = nummer.gruppe.getZuordnung().get(nummer.startnummer);
          Paar aktPaar = nummer.gruppe.getPaar(nr);
          NichtTeamQualifikation.Ergebnis qErg = nummer.gruppe
              .getQualifikationsergebnis().getErgebnis(aktPaar);
          if (qErg != null && !ergebnisse.get(paar).getGesamtpunkte().setScale(3).equals(qErg.punkte.setScale(3))) {
            ergLabel.setForeground(Styler.get().getRedForeground());
          }
        }
      }
      revalidate();
      repaint();
    }
  };

  private final FocusListener gewichtungFocusListener = new FocusListener() {

    @Override
    public void focusGained(FocusEvent e) {
      // Temporary focus changes are ignored, so the field is neither reselected nor validated for
      // them.
      if (e.isTemporary()) {
        return;
      }
      ((JTextField)e.getSource()).selectAll();
    }

    @Override
    public void focusLost(FocusEvent e) {
      if (e.isTemporary()) {
        return;
      }
      FixedDecimalField f = (FixedDecimalField)e.getSource();
      NichtTeamGruppe g = (NichtTeamGruppe)f.getClientProperty("flight");
      FixedDecimal val = f.getValue();
      // Weights must lie in 0..1 inclusive: 1.2, a negative value or an empty field beep and
      // restore the last accepted weight, while 0 is accepted and later clears the group's
      // qualification result.
      if (val == null || val.signum() < 0 || val.compareTo(new FixedDecimal(1,0)) > 0) {
        Utilities.beep();
        f.setValue(gewichtungen.get(g));
      } else {
        gewichtungen.put(g, val);
      }
    }
  };

  /**
   * Order matters: numbers and suggestions must exist before the rows are built, and the weight
   * widgets, both panels, the empty-state label and ergebnisse must exist before a row selects its
   * suggestion, because that selection already runs the item listener.
   */
  public PaarFinalEinteilungDialog(NichtTeamGruppe qualiGruppe) {
    setAutoResizing(true);
    this.qualiGruppe = qualiGruppe;
    this.turnier = qualiGruppe.getTurnier();
    qualiGruppeCompleted = qualiGruppe.isCompleted();
    if (!qualiGruppeCompleted) {
      // For an unfinished group the interim cut-off starts at the highest round with entered
      // scores of the last round set and steps back until isCompleted(1, runde) holds, never below
      // round 1; e.g. round 5 incomplete and 4 complete gives bisRunde 4.
      NichtTeamDurchgang durchgang = qualiGruppe.getDurchgang(qualiGruppe.getAnzahlDurchgaenge());
      int runde = durchgang.getMaxRundeMitScoreErfassung(true);
      while (!durchgang.isCompleted(1, runde) && runde > 1) {
        --runde;
      }
      bisRunde = runde;
    } else {
      bisRunde = 0;
    }
    berechneVerfuegbarePaarnummern();
    initGewichtungen();
    NichtTeamturnierGruppenErgebnis ergebnis = 
        qualiGruppeCompleted ? qualiGruppe.getErgebnis() : qualiGruppe.getErgebnisBisRunde(1, bisRunde);
    List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergListe = ergebnis.getErgebnisListe();
    anzQualiWertungen = ergebnis.getWertungenGesamt();
    anzQualiBoards = (int)Math.floor(anzQualiWertungen + 0.01);
    anzQualiMaxAnschriften = qualiGruppe.getMaximaleAnzahlAnschriften();
    this.keineZuordnungLabel = new JLabel(Event.ASSIGN_PLACE_NUMBERS_TO_PAIRS());
    setTitle(Qualification.CARRYOVER_TO_FINAL());
    setLayout(new BorderLayout());
    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.setBorder(null);
    String result = qualiGruppeCompleted ? Result.RESULT() : 
        Result.RESULT_AFTER_ROUND(Result.RESULT(), bisRunde);
    JLabel label = new JLabel(qualiGruppe.getName() + " \u2013 " + result, SwingConstants.CENTER);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    if (!qualiGruppeCompleted) {
      label.setForeground(Styler.get().getBlueForeground());
    }
    add(label, BorderLayout.NORTH);
    JPanel mainPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    // Created before the result rows because selecting a suggestion in getErgListPanel already
    // shows or hides these panels.
    gewichtungsPanel = getGewichtungsPanel();
    nummernBeibehaltenPanel = getNummernBeibehaltenPanel();
    JPanel ergListPanel = getErgListPanel(ergListe);
    JScrollPane scrollPane = Utilities.createScrollPane(ergListPanel);
    mainPanel.add(scrollPane, c);
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 5, 2, 5);
    c.gridy++;
    mainPanel.add(Box.createVerticalStrut(12), c);
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    mainPanel.add(keineZuordnungLabel, c);
    c.gridy++;
    c.fill = GridBagConstraints.HORIZONTAL;
    mainPanel.add(gewichtungsPanel, c);
    c.gridy++;
    mainPanel.add(nummernBeibehaltenPanel, c);
    add(mainPanel, BorderLayout.CENTER);
    ButtonPanel buttonPanel = new ButtonPanel();
    JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        qualifikationUebernehmen();
      }
    });
    JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    Icon ausfuellenIcon = IconManager.getImageIcon("lightning-bolt.png");    
    // Counted after the rows applied their suggestions. When free numbers and open rows match, one
    // fill button suffices; otherwise one fills from the top ranks and one aligns the numbers with
    // the bottom ranks.
    int nrSize = nochVerfuegbareNummern().size();
    int cbSize = nochZuordenbareComboBoxes().size();
    if (nrSize == cbSize) {
      JButton ausfuellenButton = new JButton(new AbstractAction("", ausfuellenIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
          ausfuellen(true);
        }
      });
      buttonPanel.add(ausfuellenButton);
    } else {
      Icon upIcon = IconManager.getImageIcon("sort-up.png");
      Icon downIcon = IconManager.getImageIcon("sort-down.png");
      Icon fromTopAusfuellenIcon = new DoubleIcon(ausfuellenIcon, downIcon);
      Icon fromBottomAusfuellenIcon = new DoubleIcon(ausfuellenIcon, upIcon);
      JButton fromTopAusfuellenButton = new JButton(new AbstractAction("", fromTopAusfuellenIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
          ausfuellen(true);
        }
      });
      JButton fromBottomAusfuellenButton = new JButton(new AbstractAction("", fromBottomAusfuellenIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
          ausfuellen(false);
        }
      });
      buttonPanel.add(fromTopAusfuellenButton);
      buttonPanel.add(fromBottomAusfuellenButton);
    }
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    add(buttonPanel, BorderLayout.SOUTH);
    // Only the unassigned entry is offered and nothing is suggested, so nothing can be carried
    // over; the message and dispose are queued with invokeLater and so run after the constructor
    // has reached showCentered.
    if (verfuegbar.length == 1 && vorschlag.isEmpty()) {
      SwingUtilities.invokeLater(() -> {
        PelmeTra.showInfo(Event.REQUEST_FOR_FINAL_GROUP());
        dispose();
      });
    }
    showCentered();
  }

  /**
   * Creates hidden widgets for every group except the qualification group; each field starts with
   * the weight already stored in that group's qualification result.
   */
  private void initGewichtungen() {
    for (NichtTeamGruppe g : turnier.getGruppen()) {
      if (g == qualiGruppe) {
        continue;
      }
      JLabel label = new JLabel(Event.FLIGHT() + " " + g.getName());
      label.setFont(label.getFont().deriveFont(Font.BOLD));
      FixedDecimalField gewichtungsField = new FixedDecimalField(6);
      gewichtungsField.setDecimals(4);
      gewichtungsField.putClientProperty("flight", g);
      FixedDecimal gewichtung = g.getQualifikationsergebnis().getGewichtung();
      gewichtungsField.setValue(gewichtung);
      gewichtungsField.addFocusListener(gewichtungFocusListener);
      JCheckBox nummernBeibehalten;
      // Only groups without score entry get a keep-numbers check box, preselected when the group's
      // numbering is not canonical.
      if (g.isOhneScoreErfassung(true)) {
        nummernBeibehalten = new JCheckBox(Event.FLIGHT() + " " + g.getName());
        nummernBeibehalten.setSelected(!g.isZuordnungKanonisch());
        nummernBeibehalten.setVisible(false);
      } else {
        nummernBeibehalten = null;
      }
      gewichtungComps.put(g, new Triple<>(label, gewichtungsField, nummernBeibehalten));
      label.setVisible(false);
      gewichtungsField.setVisible(false);
    }
  }

  /**
   * One row per result in list order: rank or shared rank range, pair number, pair, points and a
   * combo box that carries its pair and points label as client properties for the item listener.
   */
  private JPanel getErgListPanel(List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergListe) {
    JPanel ergListPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    JComboBox.KeySelectionManager keySelectionManager = new NummerKeySelectionManager();
    for (NichtTeamturnierGruppenErgebnis.Ergebnis erg : ergListe) {
      JLabel label;
      if (erg.getRangAb() == erg.getRangBis()) {
        label = new JLabel(Result.RANK_NUMBER(erg.getRangAb()));
      } else {
        label = new JLabel(Result.RANK_NUMBER(erg.getRangAb()) + "/" + Result.RANK_NUMBER(erg.getRangBis()));
      }
      c.insets = new Insets(5, 5, 5, 5);
      c.anchor = GridBagConstraints.EAST;
      ergListPanel.add(label, c);
      Paar p = erg.getPaar();
      ergebnisse.put(p, erg);
      label = new JLabel(Integer.toString(p.getNummer()));
      c.gridx++;
      ergListPanel.add(label, c);
      label = new JLabel(p.toString());
      c.anchor = GridBagConstraints.WEST;
      c.gridx++;
      ergListPanel.add(label, c);
      label = new JLabel(erg.getGesamtpunkte().formatted() + " "
          + qualiGruppe.getScoreverfahren().getErgebnisEinheitSummiert());
      if (!qualiGruppeCompleted) {
        label.setForeground(Styler.get().getBlueForeground());
      }
      c.anchor = GridBagConstraints.EAST;
      c.gridx++;
      ergListPanel.add(label, c);
      c.insets = new Insets(0, 5, 0, 5);
      JComboBox<Nummer> cb = new JComboBox<>(verfuegbar);
      cb.setKeySelectionManager(keySelectionManager);
      cbList.add(cb);
      cb.setRenderer(renderer);
      // Index 0 is selected before the listener is added, so this initial choice records nothing.
      cb.setSelectedIndex(0);
      cb.putClientProperty("paar", p);
      cb.putClientProperty("ergLabel", label);
      cb.addItemListener(itemListener);
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx++;
      ergListPanel.add(cb, c);

      Nummer nummer = vorschlag.get(p);
      if (nummer != null) {
        // A suggestion into a group with score entry is not among the offered numbers, so that
        // row's model holds just the unassigned entry and the suggestion; groups without score
        // entry keep the full list.
        if (!nummer.gruppe.isOhneScoreErfassung(true)) {
          cb.setModel(new DefaultComboBoxModel<>(new Nummer[] {verfuegbar[0], nummer}));
        }
        // Fires the item listener, which records the suggestion in zuordnung and shows the group's
        // weight widgets.
        cb.setSelectedItem(nummer);
      }
      c.gridx = 0;
      c.gridy++;
      c.fill = GridBagConstraints.NONE;
    }
    return ergListPanel;
  }
  
  /**
   * Lays out label and weight field of every other group, one per grid row; the item listener then
   * shows or hides each row.
   */
  private JPanel getGewichtungsPanel() {
    JPanel gewichtungsPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.insets = new Insets(5, 5, 5, 5);
    c.gridwidth = 1;
    for (NichtTeamGruppe g : turnier.getGruppen()) {
      if (g == qualiGruppe) {
        continue;
      }
      c.anchor = GridBagConstraints.EAST;
      c.gridx = 0;
      Triple<JLabel, FixedDecimalField, JCheckBox> comps = gewichtungComps.get(g);
      gewichtungsPanel.add(comps.first(), c);
      c.anchor = GridBagConstraints.WEST;
      c.gridx++;
      gewichtungsPanel.add(comps.second(), c);
      c.gridy++;
    }
    gewichtungsPanel.setBorder(BorderFactory.createTitledBorder(Terms.WEIGHTING()));
    gewichtungsPanel.setVisible(false);
    return gewichtungsPanel;
  }

  /**
   * Adds check boxes only where they exist, i.e. for groups without score entry.
   */
  private JPanel getNummernBeibehaltenPanel() {
    JPanel nummernBeibehaltenPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    for (NichtTeamGruppe g : turnier.getGruppen()) {
      if (g == qualiGruppe) {
        continue;
      }
      JCheckBox cb = gewichtungComps.get(g).third();
      if (cb != null) {
        c.gridy++;
        nummernBeibehaltenPanel.add(cb, c);
      }
    }
    nummernBeibehaltenPanel.setBorder(BorderFactory.createTitledBorder(Event.KEEP_PAIR_NUMBERS()));
    nummernBeibehaltenPanel.setVisible(false);
    return nummernBeibehaltenPanel;
  }

  /**
   * A group is a target if it is initialised, is not the qualification group, is a qualification
   * group only when the source is one too and, when both share that status, does not come before
   * the source by index; e.g. from a qualification group every initialised non-qualification group
   * counts, plus later qualification groups.
   */
  private void berechneVerfuegbarePaarnummern() {
    // Zuerst alle verfuegbaren Paarnummern ermitteln:
    List<Nummer> nummern = new ArrayList<>();
    nummern.add(new Nummer(null, 0));
    for (NichtTeamGruppe g : turnier.getGruppen()) {
      if (g.isInitialisiert() &&
          g != qualiGruppe &&
          (!g.isQualifikation() || qualiGruppe.isQualifikation()) &&
          (g.isQualifikation() != qualiGruppe.isQualifikation() || g.getIndex() >= qualiGruppe.getIndex()))
      {
        // Only positions of groups without score entry are offered in the list; positions of other
        // groups can still become suggestions.
        boolean ohneScoreerfassung = g.isOhneScoreErfassung(true);
        g.getZuordnung().forEach((pos,nr) -> {
          Nummer nummer = new Nummer(g, pos);
          if (ohneScoreerfassung) {
            nummern.add(nummer);
          }
          Paar p = g.getPaar(nr);
          // For a named pair at a position, the first pair of the qualification group with the
          // same two players is suggested there; putIfAbsent keeps the first position found for
          // that pair.
          if (!p.isUnbenannt()) {
            qualiGruppe.getPaare().stream()
                .filter(paar -> paar.matches(p.getSpieler1(), p.getSpieler2()))
                .findFirst()
                .ifPresent(paar -> vorschlag.putIfAbsent(paar, nummer));
          }
        });
      }
    }
    // Sorting puts the unassigned entry at index 0.
    Collections.sort(nummern);
    verfuegbar = nummern.toArray(new Nummer[nummern.size()]);
  }

  /**
   * Assigns free numbers in seeded order to rows in rank order that have neither an assignment nor
   * a suggestion; each setSelectedItem runs the item listener.
   */
  private void ausfuellen(boolean fromTop) {
    List<Nummer> nummern = nochVerfuegbareNummernSeeded();
    List<JComboBox<Nummer>> comboBoxes = nochZuordenbareComboBoxes();
    // From the bottom: while numbers outnumber rows, whole leading group blocks are dropped unless
    // only one group remains; e.g. A1, A2, B1, B2, B3 for three rows drops A and leaves B1 to B3.
    if (!fromTop) {
      int nSize = nummern.size();
      int cbSize = comboBoxes.size();
      // remove unassignable padding from top:
      while (nSize > cbSize) {
        NichtTeamGruppe gruppe = nummern.get(0).gruppe;
        int index = (int)nummern.stream().map(nr -> nr.gruppe).takeWhile(Predicate.isEqual(gruppe)).count();
        if (index >= nSize) {
          break;
        }
        nummern = nummern.subList(index, nSize);
        nSize -= index;
      }
      // now adjust from bottom:
      if (nSize < cbSize) {
        comboBoxes = comboBoxes.subList(cbSize - nSize, cbSize);
      } else if (nSize > cbSize) {
        nummern = nummern.subList(nSize - cbSize, nSize);
      }
    }
    // Numbers and rows are paired in order until either runs out.
    Iterator<Nummer> iter = nummern.iterator();
    for (JComboBox<Nummer> cb : comboBoxes) {
      if (!iter.hasNext()) {
        break;
      }
      cb.setSelectedItem(iter.next());
    }
  }

  /**
   * Offered numbers minus the unassigned entry, the chosen ones and the suggested ones; removal
   * compares instances.
   */
  private List<Nummer> nochVerfuegbareNummern() {
    List<Nummer> nochVerfuegbar = new ArrayList<>();
    Arrays.stream(verfuegbar, 1, verfuegbar.length).forEach(nochVerfuegbar::add);
    nochVerfuegbar.removeAll(zuordnung.values());
    nochVerfuegbar.removeAll(vorschlag.values());
    return nochVerfuegbar;
  }

  /**
   * Within each contiguous group block of the sorted list, numbers are reordered by their index in
   * the movement's seeded start number list; a number missing from that list gets index -1 and
   * moves to the block's front.
   */
  private List<Nummer> nochVerfuegbareNummernSeeded() {
    List<Nummer> nochVerfuegbar = nochVerfuegbareNummern();
    int index, lastIndex;
    index = 0;
    while (index < nochVerfuegbar.size()) {
      NichtTeamGruppe g = nochVerfuegbar.get(index).gruppe;
      lastIndex = index;
      do {
        ++lastIndex;
      } while (lastIndex < nochVerfuegbar.size() && nochVerfuegbar.get(lastIndex).gruppe == g);
      List<Integer> seededStartnummern = g.getMovement().getSeededStartnummern();
      Collections.sort(nochVerfuegbar.subList(index, lastIndex),
          (pos1,pos2) -> seededStartnummern.indexOf(pos1.startnummer) - seededStartnummern.indexOf(pos2.startnummer));
      index = lastIndex;
    }
    return nochVerfuegbar;
  }

  /**
   * Rows in rank order whose pair has neither an assignment nor a suggestion; a suggested pair's
   * row is excluded even after its choice was changed.
   */
  private List<JComboBox<Nummer>> nochZuordenbareComboBoxes() {
    List<JComboBox<Nummer>> nochZuordenbar = new ArrayList<>(cbList);
    nochZuordenbar.removeIf(cb -> {
      Object paar = cb.getClientProperty("paar");
      if (zuordnung.containsKey(paar) || vorschlag.containsKey(paar)) {
        return true;
      }
      return false;
    });
    return nochZuordenbar;
  }

  /**
   * Applies the carry-over; if two pairs share a number nothing is written and the dialog stays
   * open.
   */
  private void qualifikationUebernehmen() {
    if (zuordnung.values().size() != new HashSet<>(zuordnung.values()).size()) {
      JOptionPane.showMessageDialog(this, Event.NON_UNIQUE_PLACE_NUMBERS(), Basic.ERROR(), 
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    Set<Paar> uebernommenePaare = new HashSet<>();
    // Positive weights are stored; a weight of 0 clears the group's qualification result instead.
    gewichtungen.forEach((g,gewichtung) -> {
      NichtTeamQualifikation qualErg = g.getQualifikationsergebnis();
      if (gewichtung.signum() > 0) {
        qualErg.setGewichtung(gewichtung);
      } else {
        qualErg.clear();
      }
    });
    
    // Group to a map from start position to the number of the qualification pair chosen for that
    // position.
    Map<NichtTeamGruppe,Map<Integer,Integer>> gruppenZuordnungen = new HashMap<>();
    zuordnung.forEach((paar,nummer) -> 
        gruppenZuordnungen.computeIfAbsent(nummer.gruppe, Functions.supply(HashMap::new))
            .put(nummer.startnummer, paar.getNummer()));
    
    // Groups with a keep-numbers check box are renumbered: checked gives each assigned position
    // the qualification pair's number, unchecked gives the identity mapping over all existing
    // positions. Other groups keep their mapping. Afterwards each entry holds the mapping in
    // force.
    gruppenZuordnungen.entrySet().forEach(entry -> {
      NichtTeamGruppe g = entry.getKey();
      JCheckBox cb = gewichtungComps.get(g).third();
      if (cb != null) {
        HashMap<Integer,Integer> gZuord = new HashMap<>(g.getZuordnung());
        Map<Integer,Integer> neuZuord;
        if (cb.isSelected()) {
          neuZuord = entry.getValue();
        } else {
          neuZuord = new HashMap<>();
          gZuord.keySet().forEach(pos -> neuZuord.put(pos,pos));          
        }
        // zuerst Spieler hinter Paarnummerierung speichern,
        HashMap<Integer,Pair<Spieler,Spieler>> pZuord = new HashMap<>();
        gZuord.forEach((pos, nr) -> pZuord.put(pos, g.getPaar(nr).getSpieler()));
        // dann neue Zuordnung setzen
        g.setZuordnung(neuZuord);
        // dann Spieler wieder setzen (jetzt mit neuer Zuordnung)
        neuZuord.forEach((pos,nr) -> {
          Pair<Spieler,Spieler> p = pZuord.get(pos);
          g.getPaar(nr).setSpieler(p.first(), p.second());
        });
        entry.setValue(neuZuord);
      } else {
        entry.setValue(g.getZuordnung());
      }
    });

    // Each assigned pair's players are copied to the pair now at its position; with a positive
    // weight its points are stored, scaled to whole boards when the result count is fractional,
    // e.g. 26.5 results give 26 boards and points times 26/26.5.
    zuordnung.forEach((paar,nummer) -> {
      int nr = gruppenZuordnungen.get(nummer.gruppe).get(nummer.startnummer);
      Paar aktPaar = nummer.gruppe.getPaar(nr);
      aktPaar.setSpieler(paar.getSpieler1(), paar.getSpieler2());
      FixedDecimal gewichtung = gewichtungen.get(nummer.gruppe);
      if (gewichtung.signum() > 0) {
        NichtTeamturnierGruppenErgebnis.Ergebnis erg = ergebnisse.get(paar);
        FixedDecimal gesamtpunkte = erg.getGesamtpunkte();
        if (anzQualiBoards != anzQualiWertungen) {
          gesamtpunkte = gesamtpunkte.multiply(anzQualiBoards / anzQualiWertungen);
        }
        nummer.gruppe.getQualifikationsergebnis()
            .setErgebnis(aktPaar, gesamtpunkte, anzQualiMaxAnschriften, anzQualiBoards);
      }
      uebernommenePaare.add(paar);
    });

    // Groups with a weight entry are refreshed and notified, including those whose result was just
    // cleared.
    for (NichtTeamGruppe gruppe : gewichtungen.keySet()) {
      gruppe.getView().namenGeaendert();
      gruppe.fireErgebnisGeaendert();
    }
    result = uebernommenePaare;
    dispose();
  }

  public Set<Paar> getResult() {
    return result;
  }

  /**
   * Round range 1 to bisRunde of the interim result, or null when the group was completed.
   */
  public DurchgangRunde getZwischenstand() {
    return (!qualiGruppeCompleted && bisRunde >= 1) ? new DurchgangRunde(1, bisRunde) : null;
  }
  
  
  /**
   * Key selection for the number combos: typed text is split into a group-name prefix and a
   * start-number prefix, e.g. "b12" or "b-12" into "b" and "12".
   */
  private class NummerKeySelectionManager extends StatefulKeySelectionManager {

    private Pattern pattern = Pattern.compile("(.*?)(\\d*)");
    private String gruppePrefix;
    private String nummerPrefix;

    @Override
    protected int performSearch(ComboBoxModel<?> aModel) {
      prepareSearch();
      return super.performSearch(aModel);
    }

    /**
     * Splits at the last '-'; otherwise the lazy first group and the trailing digits of the
     * pattern split the text, and since both groups may be empty, matches() succeeds on any input.
     */
    private void prepareSearch() {
      String s = input.toString();
      int splitIndex = s.lastIndexOf('-');
      if (splitIndex >= 0) {
        gruppePrefix = s.substring(0, splitIndex);
        nummerPrefix = s.substring(splitIndex + 1);
      } else {
        Matcher matcher = pattern.matcher(s);
        matcher.matches();
        gruppePrefix = matcher.group(1);
        nummerPrefix = matcher.group(2);
      }
    }

    @Override
    protected void resetInput() {
      // With more than one number digit typed, the search restarts from the group prefix plus the
      // last digit, e.g. "b12" becomes "b2"; prepareSearch then refreshes both prefixes.
      if (nummerPrefix.length() > 1) {
        input = new StringBuilder(gruppePrefix);
        input.append(nummerPrefix.charAt(nummerPrefix.length() - 1));
      } else {
        super.resetInput();
      }
      prepareSearch();
    }

    @Override
    protected boolean matches(Object obj) {
      // The unassigned entry matches only an empty group prefix; other entries need the lower-case
      // group name to start with the group prefix and the start number to start with the number
      // prefix, so an empty number prefix matches every position.
      if (obj instanceof Nummer nummer) {
        if (nummer.gruppe == null) {
          if (!gruppePrefix.isEmpty()) {
            return false;
          }
        } else if (!nummer.gruppe.getName().toLowerCase().startsWith(gruppePrefix)) {
          return false;
        }
        if (!Integer.toString(nummer.startnummer).startsWith(nummerPrefix)) {
          return false;
        }
        return true;
      }
      return false;
    }
  }
}
