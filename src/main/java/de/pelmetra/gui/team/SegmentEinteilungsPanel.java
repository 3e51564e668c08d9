/*
 * Edits how a match's boards split into segments: a duplicated-boards checkbox, an optional table
 * spinner, a segment-count spinner, and one row per segment with a from field and a to field. The
 * FullMatch constructor loads an existing match's ranges. The FreierTeamDurchgang constructor
 * creates the table spinner before layout and refills defaults through vorbelegung whenever the
 * table or the checkbox's enabled state changes. segmentBoardList holds the rows, each as label,
 * from field, dash and to field, so indexes 1 and 3 are the fields that getSegmente and
 * vorbelegung read and write. configureSegmente grows or shrinks these rows to the spinner's
 * value.
 */
package de.pelmetra.gui.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.team.ExtendedFullTeamDurchgangMovement;
import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.Pair;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SegmentEinteilungsPanel extends JPanel {

  private JCheckBox dupliziertCheckBox;
  private IntSpinner segmente;
  private IntSpinner tisch;

  /**
   * One entry per visible segment row, in segment order; each inner list holds label, from field,
   * dash and to field at indexes 0 to 3.
   */
  private List<List<JComponent>> segmentBoardList;
  private boolean isSandkastenMatch;

  /**
   * Set only through the public vorbelegung and false until then; it selects the short-match
   * sandbox defaults.
   */
  private boolean isKurzMatch;

  public SegmentEinteilungsPanel(FullMatch match) {
    // tisch stays null on this path, so init lays out no table row and getTisch returns 0.
    init();
    isSandkastenMatch = match.isSandkastenMatch();
    FullTeamDurchgangMovement movement = match.getDurchgang()
        .getMovement();
    boolean dupliziertEnabled;
    // In a sandbox match duplication is allowed only when the movement is an
    // ExtendedFullTeamDurchgangMovement that permits duplicated boards in the sandbox.
    if (isSandkastenMatch) {
      if (movement instanceof ExtendedFullTeamDurchgangMovement eftdm) {
        dupliziertEnabled = eftdm.isDuplizierteBoardsImSandkasten();
      } else {
        dupliziertEnabled = false;
      }
    } else {
      dupliziertEnabled = movement.isDuplizierfaehig();
    }
    setDupliziertEnabled(dupliziertEnabled);
    segmente.setValue(match.getAnzahlSegmente());
    // Duplicated starts as true only if the box is enabled. Any segment whose board series scope
    // is not duplicated clears it, while segments without a series leave it unchanged.
    boolean dupliziert = dupliziertCheckBox.isEnabled();
    for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
      Match.Segment s = match.getSegment(i);
      Boardserie serie = s.getBoardserie();
      if (serie != null && !serie.getScope().isDupliziert()) {
        dupliziert = false;
      }
      List<Board> boards = s.getBoards();
      if (!boards.isEmpty()) {
        // The range runs from the first to the last board in the segment's list, so that list is
        // taken in board order; segments without boards leave their fields as they were.
        int minNr = boards.get(0).getNummer();
        int maxNr = boards.get(boards.size() - 1).getNummer();
        List<JComponent> comps = segmentBoardList.get(i - 1);
        ((IntegerField) comps.get(1)).setValue(minNr);
        ((IntegerField) comps.get(3)).setValue(maxNr);
      }
    }
    dupliziertCheckBox.setSelected(dupliziert);
  }

  public SegmentEinteilungsPanel(FreierTeamDurchgang durchgang,
      int runde,
      List<Integer> verfuegbareTische,
      boolean isSandkastenMatch) {
    this.isSandkastenMatch = isSandkastenMatch;
    // Built before init so that init lays out the table row. The spinner starts at the first
    // available table, and an empty list fails here with an IndexOutOfBoundsException.
    tisch = new IntSpinner(verfuegbareTische.get(0), verfuegbareTische, 2);
    tisch.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Any table change replaces the segment rows and the checkbox state with that table's
        // defaults, discarding edits.
        vorbelegung(durchgang, runde);
      }
    });
    init();
    FreiesTeamDurchgangMovement movement = durchgang.getMovement();
    segmente.setValue(isSandkastenMatch
        ? movement.getAnzahlSegmenteImSandkasten()
        : movement.getAnzahlSegmente());
    // Refills the defaults each time the checkbox's enabled state changes, again overwriting
    // edited ranges.
    dupliziertCheckBox.addPropertyChangeListener("enabled", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        vorbelegung(durchgang, runde);
      }
    });
    // Initial fill, which also replaces the segment count set just above with the size of the
    // default list.
    vorbelegung(durchgang, runde);
  }

  /**
   * Lays out the fixed header rows: the checkbox in grid row 0, the table in row 1 only when tisch
   * exists, and the segment count in row 2. It then builds the first segment rows, which start at
   * grid row 3.
   */
  private void init() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(2, 2, 2, 2);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    dupliziertCheckBox = new JCheckBox(Movements.DUPLICATED_BOARDS());
    c.gridx = 1;
    c.gridwidth = 4;
    add(dupliziertCheckBox, c);
    c.gridy++;
    c.gridwidth = 1;
    if (tisch != null) {
      add(new JLabel(Movements.TABLE() + ":"), c);
      c.gridx++;
      c.gridwidth = 3;
      c.anchor = GridBagConstraints.CENTER;
      add(tisch, c);
    }
    c.gridy++;
    c.gridx = 1;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    add(new JLabel(BridgeTerms.SEGMENTS() + ":"), c);
    c.gridx++;
    c.gridwidth = 3;
    c.anchor = GridBagConstraints.CENTER;
    segmente = new IntSpinner(2, 1, 99, 2);
    add(segmente, c);
    segmente.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        configureSegmente();
      }
    });
    // Must exist before configureSegmente runs, both on the next line and from the spinner's
    // listener.
    segmentBoardList = new ArrayList<List<JComponent>>();
    configureSegmente();

  }

  /**
   * Disabling also unchecks the box, so isDupliziert cannot report true for a box the user cannot
   * change.
   */
  private void setDupliziertEnabled(boolean dupliziertEnabled) {
    if (dupliziertEnabled) {
      dupliziertCheckBox.setEnabled(true);
    } else {
      dupliziertCheckBox.setSelected(false);
      dupliziertCheckBox.setEnabled(false);
    }
  }

  public boolean isDupliziert() {
    return dupliziertCheckBox.isSelected();
  }

  public int getTisch() {
    return tisch != null ? tisch.value() : 0;
  }

  /**
   * Returns one pair per row, in row order, holding the raw field values; either value can be null
   * when its field holds no number.
   */
  public List<Pair<Integer, Integer>> getSegmente() {
    List<Pair<Integer, Integer>> segmente = new ArrayList<Pair<Integer, Integer>>();
    for (List<JComponent> comps : segmentBoardList) {
      IntegerField abField = (IntegerField) comps.get(1);
      IntegerField bisField = (IntegerField) comps.get(3);
      Integer ab = abField.getValue();
      Integer bis = bisField.getValue();
      segmente.add(new Pair<Integer, Integer>(ab, bis));
    }
    return segmente;
  }

  @SuppressWarnings("unchecked")
  public void vorbelegung(boolean isSandkastenMatch,
      FreierTeamDurchgang durchgang,
      int runde,
      boolean isKurzMatch) {
    // Both flags persist, so later refills triggered by the table spinner or the checkbox use them
    // too.
    this.isSandkastenMatch = isSandkastenMatch;
    this.isKurzMatch = isKurzMatch;
    vorbelegung(durchgang, runde);
  }

  @SuppressWarnings("unchecked")
  private void vorbelegung(FreierTeamDurchgang durchgang, int runde) {
    // Needs the table spinner, so this runs only on panels built with the list of available
    // tables.
    int tischNr = tisch.value();
    List<Pair<Integer, Integer>> segmente;
    if (isSandkastenMatch) {
      // Splits the round's matches into sandbox and other matches and collects each side's lowest
      // and highest open-room table. partitioningBy always supplies both keys, and a side with no
      // matches keeps the start pair MAX_VALUE, MIN_VALUE.
      Map<Boolean, int[]> minMaxTische =
          durchgang
              .getMatchesFuerRunde(runde)
              .stream()
              .collect(Collectors.partitioningBy(
                  Match::isSandkastenMatch,
                  Collectors.mapping(
                      Match::getTischOpen,
                      Collector.of(
                          () -> new int[] { Integer.MAX_VALUE, Integer.MIN_VALUE },
                          ((minMax, t) -> {
                            minMax[0] = Math.min(minMax[0], t);
                            minMax[1] = Math.max(minMax[1], t);
                          }),
                          (mm1, mm2) -> {
                            mm1[0] = Math.min(mm1[0], mm2[0]);
                            mm1[1] = Math.max(mm1[1], mm2[1]);
                            return mm1;
                          }))));
      // First sandbox table is the smaller of (teams - 3) / 2 + 1 and the lowest sandbox table.
      // For example, 9 teams give 4, and sandbox matches at tables 5 and 6 leave it at 4.
      int sandkastenMin = Math.min((durchgang.getAnzahlTeams() - 3) / 2 + 1, minMaxTische.get(true)[0]);
      int[] sstm = minMaxTische.get(false);
      // When the other matches reach that table yet all sit above both the chosen table and 3, the
      // sandbox is counted from table 1 instead. With no other matches sstm[1] is MIN_VALUE and
      // this never applies.
      if (sstm[1] >= sandkastenMin && sstm[0] > Math.max(tischNr, 3)) sandkastenMin = 1;
      int offset = durchgang.getMovement().getTischOffset(0);
      // Maps the table to its position 1 to 3 in a cycle of three sandbox tables, with negative
      // distances counting as 0. With offset 0 and sandkastenMin 4, table 4 gives 1, table 6 gives
      // 3 and table 7 gives 1 again.
      tischNr = Math.max(tischNr - offset - sandkastenMin, 0) % 3 + 1;
      if (isKurzMatch) {
        segmente = durchgang.getDefaultSegmenteKurzSandkasten(runde, tischNr);
      } else {
        segmente = durchgang.getDefaultSegmenteSandkasten(runde, tischNr);
      }
      // Checked only when the movement allows duplicated sandbox boards and either the position is
      // 1 or 2 or the round's sandbox scope is duplicated.
      dupliziertCheckBox.setSelected(
          durchgang.getMovement()
              .isDuplizierteBoardsImSandkasten()
              &&
              (tischNr < 3
                  || BoardserienScope
                      .isDupliziert(durchgang.getMovement().getSandkastenScope(runde))));
    } else {
      segmente = durchgang.getDefaultSegmente(runde, tischNr);
      dupliziertCheckBox.setSelected(durchgang.getMovement()
          .isDuplizierteBoards());
    }
    // Keeps at least one row, so with an empty default list the single row keeps its old values.
    // configureSegmente is called directly so the rows match the new count before they are filled.
    this.segmente.setValue(Math.max(segmente.size(), 1));
    configureSegmente();
    Iterator<Pair<Integer, Integer>> segIter = segmente.iterator();
    for (List<JComponent> comps : segmentBoardList) {
      if (segIter.hasNext()) {
        Pair<Integer, Integer> seg = segIter.next();
        ((IntegerField) comps.get(1)).setValue(seg.first());
        ((IntegerField) comps.get(3)).setValue(seg.second());
      }
    }
  }

  /**
   * Removes surplus rows from both the panel and the list, or appends rows at grid row index + 3
   * until the count matches; existing rows keep their values.
   */
  private void configureSegmente() {
    int anzSegmente = segmente.value();
    if (anzSegmente < segmentBoardList.size()) {
      ListIterator<List<JComponent>> iter = segmentBoardList.listIterator(anzSegmente);
      while (iter.hasNext()) {
        List<JComponent> comps = iter.next();
        for (JComponent comp : comps) {
          remove(comp);
        }
        iter.remove();
      }
    } else {
      while (anzSegmente > segmentBoardList.size()) {
        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridy = segmentBoardList.size() + 3;
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        List<JComponent> comps = new ArrayList<JComponent>();
        segmentBoardList.add(comps);
        // Label numbers are 1-based because the row list is added before the label is made.
        JLabel label = new JLabel(BridgeTerms.SEGMENT() + " " + segmentBoardList.size() + ":");
        add(label, c);
        comps.add(label);
        c.gridx++;
        final IntegerField abField = new IntegerField(3) {
          @Override
          protected boolean check(String s) {
            // Rejects text starting with 0, which refuses 0 itself and leading zeros; everything
            // else goes to IntegerField's own check.
            if (s.startsWith("0")) {
              return false;
            }
            return super.check(s);
          }
        };
        abField.setNonNegative(true);
        abField.setSelectAllOnEnter(true);
        add(abField, c);
        comps.add(abField);
        c.gridx++;
        c.anchor = GridBagConstraints.CENTER;
        label = new JLabel("-");
        add(label, c);
        comps.add(label);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        final IntegerField bisField = new IntegerField(3) {
          @Override
          protected boolean check(String s) {
            if (s.startsWith("0")) {
              return false;
            }
            return super.check(s);
          }
        };
        bisField.setNonNegative(true);
        bisField.setSelectAllOnEnter(true);
        add(bisField, c);
        comps.add(bisField);
        // Leaving the from field with a value above the to field raises the to field to match,
        // e.g. 12 and 8 become 12 and 12. The to field's listener lowers the from field instead.
        abField.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent e) {
            Integer ab = abField.getValue();
            Integer bis = bisField.getValue();
            if (ab != null && bis != null) {
              if (ab > bis) {
                bisField.setValue(ab);
              }
            }
          }
        });
        bisField.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent e) {
            Integer ab = abField.getValue();
            Integer bis = bisField.getValue();
            if (ab != null && bis != null) {
              if (ab > bis) {
                abField.setValue(bis);
              }
            }
          }
        });
      }
    }
    // Relayout only while displayed; before the panel sits in a window, getRootPane returns null.
    if (isShowing()) {
      getRootPane().revalidate();
      repaint();
    }
  }

}
