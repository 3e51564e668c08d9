/*
 * Provides a Swing panel for editing a team-league movement as a table of home and visiting team
 * pairs, one round at a time. All entered matches live in the flat list vorlageMatches, where each
 * SchemaMatch carries its round, 1-based table, home team and visiting team. The team-count and
 * round spinners and the triangle and rematch checkboxes feed initTable and getMaxRunde, which
 * rebuild the Rundenkarte model from that list; the model writes each cell edit back into the
 * list. The blocked flag holds off rebuilding while new, clear and load set several controls, and
 * each of these ends with one explicit initTable. vorlageGeaendert marks unsaved edits, which
 * fortsetzenNachNachfrage protects; saving and loading run through two inner dialogs backed by
 * TeamMovementFactory families.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.MovementException;
import de.pelmetra.movement.team.SchemaMatch;
import de.pelmetra.movement.team.SchemaSandkasten;
import de.pelmetra.movement.team.SchemaTeamLigaMovement;
import de.pelmetra.movement.team.SchemaTeamLigaMovementFamilie;
import de.pelmetra.movement.team.TeamLigaSchema;
import de.pelmetra.movement.team.TeamMovementFactory;
import de.pelmetra.movement.team.TeamMovementFamilie;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.util.swing.FramedPanel;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.StatefulKeySelectionManager;
import de.pelmetra.util.swing.TableCellAlignRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The constructor builds the whole panel and ends with neuesMovement, so the editor always starts
 * with 3 teams, round 1 and no matches.
 */
public class TeamLigaMovementEditor extends FramedPanel {

  /**
   * Matches of every round in insertion order; a match is found by its round and table number, and
   * the table model drops duplicates for the shown round when it is built.
   */
  private List<SchemaMatch> vorlageMatches;
  /**
   * While true, initTable returns at once, so listeners fired by setValue or setSelected during
   * bulk updates do not rebuild the table from a half-set state.
   */
  private boolean blocked;

  /**
   * Set by cell edits and by changes to team count or checkboxes; cleared after new, clear and
   * load, and after a successful save or delete.
   */
  private boolean vorlageGeaendert;
  /**
   * Mirrors teamzahlSpinner; the team-count listener compares against it to detect a real change
   * and to know the previous count.
   */
  private int teamzahl;
  /**
   * Derived in initTable from teamzahl and the triangle checkbox; it is the row count of the round
   * table.
   */
  private int tischzahl;
  /**
   * Mirrors aktRundenSpinner, but the Tab/Enter key handler also changes it directly before
   * updating the spinner.
   */
  private int aktRunde;

  private JPanel mainPanel;
  private JScrollPane tableScrollPane;
  private Rundenkarte rundenkarte;

  private IntSpinner teamzahlSpinner;
  private IntSpinner aktRundenSpinner;
  private JTextField movementTextField;
  private JCheckBox sandkastenCheckBox;
  private JCheckBox doppelrundigCheckBox;

  private final TableCellRenderer centerRenderer = new TableCellAlignRenderer(new DefaultTableCellRenderer(),
          JLabel.CENTER);

  /**
   * Key handling for the team combo boxes: digits are passed to the superclass's addKey, while
   * space, backspace and delete reset the collected input.
   */
  private final StatefulKeySelectionManager intKeySelectionManager = new StatefulKeySelectionManager() {
    @Override
    protected boolean testKey(char key) {
      // Returns false for any key other than a digit, space, backspace or delete.
      if (Character.isDigit(key) || key == ' ' || key == KeyEvent.VK_BACK_SPACE || key == KeyEvent.VK_DELETE) {
        return true;
      }
      return false;
    }

    @Override
    protected void addKey(char key) {
      // Rather than being appended, these keys replace whatever was gathered with a single space,
      // the same character as the blank first item in the team combo.
      if (key == ' ' || key == KeyEvent.VK_BACK_SPACE || key == KeyEvent.VK_DELETE) {
        input.delete(0, input.length());
        input.append(' ');
      } else {
        super.addKey(key);
      }
    }
  };

  /**
   * Placeholder names shown in movementTextField when the movement has no real family; both
   * dialogs compare the field with them to decide whether it names a stored family.
   */
  private final String NEW_MOVEMENT = "(" + Movements.NEW_MOVEMENT() + ")";
  private final String IMPORTED_MOVEMENT = "(" + Movements.IMPORTED_MOVEMENT() + ")";

  public TeamLigaMovementEditor() {

    mainPanel = new JPanel(new BorderLayout());
    vorlageMatches = new ArrayList<>();

    tableScrollPane = new JScrollPane();

    // initTable later sets this spinner's maximum from getMaxRunde.
    aktRundenSpinner = new IntSpinner(1, 1, 1, 2);
    aktRundenSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // The guard matters for keyboard navigation: the key handler sets aktRunde before calling
        // setValue and then rebuilds the table itself, so this listener sees no change and does
        // not rebuild again.
        if (aktRunde != aktRundenSpinner.value()) {
          aktRunde = aktRundenSpinner.value();
          initTable();
        }
      }
    });

    // Toggling the triangle changes tischzahl and the round count, so the table is rebuilt;
    // matches of the shown round that no longer fit are removed by the RundenkarteModel
    // constructor. vorlageGeaendert is set even during blocked updates, which is why the bulk
    // operations clear it afterwards.
    sandkastenCheckBox = new JCheckBox(BridgeTerms.TRIANGLE_MATCH());
    sandkastenCheckBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        initTable();
        vorlageGeaendert = true;
      }
    });

    doppelrundigCheckBox = new JCheckBox(Movements.WITH_REMATCHES());
    doppelrundigCheckBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // By the time the listener runs the checkbox already has its new state, so getMaxRunde
        // returns the single-round count; for 4 teams it drops from 6 to 3 and matches of rounds 4
        // to 6 are deleted.
        if (!doppelrundigCheckBox.isSelected()) {

          int maxRunde = getMaxRunde();
          Iterator<SchemaMatch> iter = vorlageMatches.iterator();
          while (iter.hasNext()) {
            SchemaMatch match = iter.next();
            if (match.getRunde() > maxRunde) {
              iter.remove();
            }
          }
        }
        initTable();
        vorlageGeaendert = true;
      }
    });

    Box box = new Box(BoxLayout.Y_AXIS);

    mainPanel.add(tableScrollPane, BorderLayout.CENTER);

    movementTextField = new JTextField(25);
    movementTextField.setEditable(false);
    movementTextField.setFocusable(false);

    box.add(movementTextField);

    teamzahlSpinner = new IntSpinner(4, 3, 49, 2);
    teamzahlSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {

        // Returning early avoids shrinking the list and marking the movement changed when the
        // value did not really change.
        if (teamzahl == teamzahlSpinner.value()) {
          return;
        }
        int vorher = teamzahl;
        teamzahl = teamzahlSpinner.value();

        // Removes teams one at a time, from the old count down to the new one. For each removed
        // team, its matches are dropped and, in every affected round, later tables move down by
        // one. Example going from 6 to 5 teams: round 1 holds tables 1:(1,6), 2:(2,3), 3:(4,5);
        // (1,6) is removed, the map stores round 1 to table 1, and the other two become tables 1
        // and 2. If a round had several such matches, only the last table seen is kept in the map.
        if (vorher > teamzahl) {
          for (int anz = vorher; anz > teamzahl; anz--) {
            Map<Integer, Integer> rundeTischMap = new HashMap<>();
            Iterator<SchemaMatch> iter = vorlageMatches.iterator();
            while (iter.hasNext()) {
              SchemaMatch match = iter.next();
              if (match.getHome() >= anz || match.getVisiting() >= anz) {
                rundeTischMap.put(match.getRunde(), match.getTisch());
                iter.remove();
              }
            }
            List<SchemaMatch> neueVorlagen = new ArrayList<>();
            for (SchemaMatch match : vorlageMatches) {
              Integer rundeTisch = rundeTischMap.get(match.getRunde());
              if (rundeTisch != null && match.getTisch() > rundeTisch) {
                int tisch = match.getTisch() - 1;
                if (tisch < anz) {
                  neueVorlagen.add(new SchemaMatch(match.getRunde(), tisch, match.getHome(), match.getVisiting()));
                }
              } else {
                neueVorlagen.add(match);
              }
            }
            vorlageMatches = neueVorlagen;
          }
        }

        // An even team count allows no triangle, so the box is cleared and locked; clearing a
        // selected box fires its own listener, which rebuilds the table once before the call
        // below.
        if (teamzahl % 2 == 0) {
          sandkastenCheckBox.setSelected(false);
          sandkastenCheckBox.setEnabled(false);
        } else {
          sandkastenCheckBox.setEnabled(true);
        }
        initTable();
        vorlageGeaendert = true;
      }
    });

    // Must exist before teamzahlSpinner.setValue(3) below, because that change reaches this
    // listener, and through initTable it calls rundenkarte.init; teamzahl is still 0 at this
    // point, so the listener's guard does not stop it.
    rundenkarte = new Rundenkarte();
    tableScrollPane.setViewportView(rundenkarte);

    // Fill top panel
    teamzahlSpinner.setValue(3);

    // First grid row holds team label, team spinner, triangle box, round label and round spinner;
    // the rematch box sits in the second row under the round controls.
    JPanel topPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2, 5, 2, 5);
    topPanel.add(new JLabel(BridgeTerms.TEAMS() + ":"), c);
    c.gridx++;
    topPanel.add(teamzahlSpinner, c);
    c.gridx++;
    topPanel.add(sandkastenCheckBox, c);
    c.gridx++;
    topPanel.add(new JLabel(Movements.ROUND() + ":"), c);
    c.gridx++;
    topPanel.add(aktRundenSpinner, c);
    c.gridy++;
    c.gridwidth = 2;
    c.gridx = 3;
    topPanel.add(doppelrundigCheckBox, c);

    box.add(topPanel);
    box.add(Box.createVerticalStrut(10));

    mainPanel.add(box, BorderLayout.NORTH);
    ButtonPanel buttonPanel = new ButtonPanel();
    // Two rows of three buttons.
    buttonPanel.setLayout(new GridLayout(2, 3, 2, 2));

    JButton neuButton = new JButton(new AbstractAction(Terms.NEW_()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (fortsetzenNachNachfrage()) {
          neuesMovement();
        }
      }
    });
    buttonPanel.add(neuButton);

    // Clears all matches but keeps team count and checkboxes; the list is replaced before the
    // spinner is reset, and blocked keeps the rebuild to the single initTable that follows.
    JButton leerenButton = new JButton(new AbstractAction(Actions.CLEAR()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (fortsetzenNachNachfrage()) {
          blocked = true;
          vorlageMatches = new ArrayList<>();
          aktRundenSpinner.setValue(1);
          blocked = false;
          initTable();
          vorlageGeaendert = false;
          rundenkarte.requestFocusInWindow();
        }
      }
    });
    buttonPanel.add(leerenButton);

    // Replaces the current movement with one chosen in the selection dialog, after confirming any
    // unsaved edits.
    JButton uebernehmenButton = new JButton(new AbstractAction(Actions.LOAD()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (fortsetzenNachNachfrage()) {
          movementLaden();
        }
      }
    });
    buttonPanel.add(uebernehmenButton);

    // Validating changes nothing, so no confirmation is asked.
    JButton validierenButton = new JButton(new AbstractAction(Actions.VALIDATE()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        movementValidieren();
      }
    });
    buttonPanel.add(validierenButton);

    JButton speichernButton = new JButton(new AbstractAction(Basic.SAVE()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        movementSpeichern();
      }
    });
    buttonPanel.add(speichernButton);

    // Closes the editor, after confirming any unsaved edits.
    JButton beendenButton = new JButton(new AbstractAction(Actions.FINISH()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (fortsetzenNachNachfrage()) {
          (new CloseAction(TeamLigaMovementEditor.this)).close();
        }
      }
    });
    buttonPanel.add(beendenButton);

    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    setFramedComponent(mainPanel);
    // Also clears the vorlageGeaendert flag set by the team-count listener during setup.
    neuesMovement();
  }

  /**
   * Returns true without asking when nothing is unsaved; otherwise returns true only when the user
   * answers Yes in the warning dialog.
   */
  private boolean fortsetzenNachNachfrage() {
    if (!vorlageGeaendert) {
      return true;
    }
    if (ApplicationFrame.showOptionDialog(Movements.UNSAVED_MOVEMENT(), "",
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null) == JOptionPane.YES_OPTION) {
      return true;
    }
    return false;
  }

  /**
   * The list is emptied before the spinners are set, so the team-count shrink loop and the rematch
   * trimming find nothing to remove; blocked lets those listeners update only their fields, one
   * initTable follows, and the changed flag is cleared last because the listeners set it.
   */
  private void neuesMovement() {
    blocked = true;
    vorlageMatches = new ArrayList<>();
    movementTextField.setText(NEW_MOVEMENT);
    teamzahlSpinner.setValue(3);
    aktRundenSpinner.setValue(1);
    doppelrundigCheckBox.setSelected(false);
    blocked = false;
    initTable();
    vorlageGeaendert = false;
    teamzahlSpinner.getTextComponent().requestFocusInWindow();
  }

  /**
   * The dialog returns null on cancel or when there is nothing to load, and then nothing changes.
   * Rematches are switched off first, before the new list is installed, so any trimming that
   * triggers hits only the old list.
   */
  private void movementLaden() {
    SchemaTeamLigaMovement movement = new SchemaTeamMovementAuswahlDialog().getMovement();
    if (movement != null) {
      blocked = true;
      doppelrundigCheckBox.setSelected(false);
      vorlageMatches = new ArrayList<>(movement.getSchema().getMatches());
      // Each stored triangle is expanded into three ordinary matches in its start round, on its
      // three tables, with the pairs team1-team2, team2-team3 and team3-team1, the same ring the
      // table's triangle defaults build.
      for (SchemaSandkasten sandkasten : movement.getSchema().getSandkaesten()) {
        vorlageMatches.add(new SchemaMatch(sandkasten.getStartrunde(), sandkasten.getTisch1(), sandkasten.getTeam1(),
                sandkasten.getTeam2()));
        vorlageMatches.add(new SchemaMatch(sandkasten.getStartrunde(), sandkasten.getTisch2(), sandkasten.getTeam2(),
                sandkasten.getTeam3()));
        vorlageMatches.add(new SchemaMatch(sandkasten.getStartrunde(), sandkasten.getTisch3(), sandkasten.getTeam3(),
                sandkasten.getTeam1()));
      }
      aktRundenSpinner.setValue(1);

      movementTextField.setText(movement.getMovementFamilie().getName());
      // If this lowers the team count, the shrink loop runs on the loaded list, but it only
      // removes teams above the new count, which the loaded movement does not use.
      teamzahlSpinner.setValue(movement.getAnzahlTeams());
      sandkastenCheckBox.setSelected(movement.hasSandkasten());
      // getMaxRunde now uses the loaded team count and triangle state with rematches off; for 4
      // teams a stored movement of 6 rounds exceeds 3, so rematches are switched on.
      if (movement.getRundenzahl() > getMaxRunde()) {
        doppelrundigCheckBox.setSelected(true);
      }
      blocked = false;
      initTable();
      vorlageGeaendert = false;
    }
  }

  /**
   * An empty table means the stored movement for this team count is deleted instead of saved.
   * Otherwise the movement is validated first, and warnings or errors only stop the save if the
   * user declines to go on.
   */
  private void movementSpeichern() {
    if (vorlageMatches.isEmpty()) {
      movementLoeschen();
    } else {
      try {
        String warnungen = _movementValidieren();
        if (!warnungen.isEmpty()) {
          if (ApplicationFrame.showConfirmDialog(
                  Movements.MOVEMENT_HAS_WARNINGS() + "\n\n" + warnungen + "\n" + Movements.SAVE_MOVEMENT_NEVERTHELESS(),
                  Movements.SAVE_MOVEMENT(), JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
          }
        }
      } catch (MovementException e) {
        if (ApplicationFrame.showConfirmDialog(
                Movements.MOVEMENT_HAS_ERRORS() + "\n\n" + e.getMessage() + "\n\n"
                + Movements.SAVE_MOVEMENT_NEVERTHELESS(), Movements.SAVE_MOVEMENT(),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
          return;
        }
      }
      // The dialog's constructor shows it; the actual saving happens in its speichern method.
      new SchemaTeamMovementSpeichernDialog();
    }
  }

  /**
   * Acts only when the text field names an existing schema league family, so the placeholder names
   * normally do nothing. It removes that family's movement for the current team count, and only a
   * successful save clears the changed flag.
   */
  private void movementLoeschen() {

    String name = movementTextField.getText();
    TeamMovementFamilie tmf = TeamMovementFactory.getFactory().getMovementFamilie(name);
    if (tmf instanceof SchemaTeamLigaMovementFamilie) {
      SchemaTeamLigaMovementFamilie etmf = (SchemaTeamLigaMovementFamilie) tmf;
      if (ApplicationFrame.showConfirmDialog(Movements.CONFIRM_DELETE_MOVEMENT(), Movements.DELETE_MOVEMENT(),
              JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
        etmf.removeMovement(teamzahl);
        if (etmf.save()) {
          vorlageGeaendert = false;
        }
      }
    }
  }

  /**
   * Builds a throwaway family with the shown name and a movement from the current team count and
   * matches, then validates it; errors arrive as a MovementException whose message the callers
   * show.
   */
  private String _movementValidieren() throws MovementException {
    SchemaTeamLigaMovementFamilie etmf = new SchemaTeamLigaMovementFamilie(movementTextField.getText());
    SchemaTeamLigaMovement movement = new SchemaTeamLigaMovement(etmf, teamzahl, new TeamLigaSchema(vorlageMatches));
    movement.validate();

    StringBuilder warnungen = new StringBuilder();
    return warnungen.toString();
  }

  /**
   * Shows either a success note, the warnings, or the error message from validation.
   */
  private void movementValidieren() {
    try {
      String warnungen = _movementValidieren();
      if (warnungen.isEmpty()) {
        PelmeTra.showInfo(Movements.MOVEMENT_IS_VALID());
      } else {
        PelmeTra.showInfo(Movements.MOVEMENT_HAS_WARNINGS() + "\n\n" + warnungen);
      }
    } catch (MovementException e) {
      PelmeTra.showError(e.getMessage());
    }
  }

  /**
   * Table count: an even count gives n/2 tables. An odd count with a triangle gives n/2+2, for
   * example 7 teams give 3+2 = 5 tables (three triangle tables plus two for the other four teams).
   * Without a triangle, 7 teams give 3 tables.
   */
  private void initTable() {
    if (blocked) {
      return;
    }

    if (teamzahl % 2 != 0 && sandkastenCheckBox.isSelected()) {
      tischzahl = teamzahl / 2 + 2;
    } else {
      tischzahl = teamzahl / 2;
    }

    // The spinner's maximum follows the current round count so the user cannot pick a round that
    // does not exist.
    aktRundenSpinner.setMaximum(getMaxRunde());
    rundenkarte.init();
    revalidate();
  }

  /**
   * An odd team count without a triangle needs n rounds, otherwise n-1, doubled with rematches.
   * For example 7 teams give 7 rounds, 6 with a triangle, and 14 or 12 with rematches.
   */
  private int getMaxRunde() {
    int maxRundenFaktor = doppelrundigCheckBox.isSelected() ? 2 : 1;
    if (teamzahl % 2 != 0 && !sandkastenCheckBox.isSelected()) {
      return maxRundenFaktor * teamzahl;
    } else {
      return maxRundenFaktor * (teamzahl - 1);
    }
  }

  /**
   * Shows the matches of the current round: column 0 is the read-only table number and columns 1
   * and 2 hold the home and visiting team. Entry is keyboard-driven, and Tab/Enter move across
   * rounds.
   */
  private class Rundenkarte extends EnhancedTable {

    /**
     * Remembered by prepareEditor so the key manager's input is cleared only when a different cell
     * starts editing.
     */
    int lastEditedRow = -1;
    int lastEditedCol = -1;

    public Rundenkarte() {
      setMinimumScrollableHeight(0);
      setAutoAdapt(false);
      setModel(new RundenkarteModel());
      // Switched off after the first model is set so the columns, with their headers, renderers
      // and editors, survive the setModel calls in init.
      setAutoCreateColumnsFromModel(false);

      TableColumnModel cm = getColumnModel();
      cm.getColumn(0).setHeaderValue(Movements.TABLE());
      cm.getColumn(1).setHeaderValue(BridgeTerms.HOME());
      cm.getColumn(2).setHeaderValue(BridgeTerms.VISITING());

      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      setCellSelectionEnabled(true);
      getTableHeader().setReorderingAllowed(false);
      getTableHeader().setResizingAllowed(false);

      setTableHeaderAlignment(SwingConstants.CENTER);
      TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
      // Every column gets the width of the visiting header label plus 10 pixels, as both minimum
      // and preferred width.
      int prefWidth = Utilities.getPrototypeDim(this, headerRenderer, BridgeTerms.VISITING()).width + 10;
      TableColumn col;
      for (int i = 0; i < 3; i++) {
        col = cm.getColumn(i);
        col.setCellRenderer(centerRenderer);
        col.setPreferredWidth(prefWidth);
        col.setMinWidth(prefWidth);
      }
      // A standard JTable client property that ends an active edit when the table loses focus.
      putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
      setSurrendersFocusOnKeystroke(true);
      adaptTable();

      // On a permanent focus gain with no selection, the home cell of the first table is selected.
      // When focus comes from no visible component while the read-only number column is selected,
      // the selection moves to the home column.
      addFocusListener(new FocusAdapter() {
        @Override
        public void focusGained(FocusEvent e) {
          if (e.isTemporary()) {
            return;
          }
          if (getSelectedColumn() < 0 || getSelectedRow() < 0) {
            changeSelection(0, 1, false, false);
          } else {
            Component other = e.getOppositeComponent();
            if ((other == null || !other.isShowing()) && getSelectedColumn() == 0) {
              changeSelection(getSelectedRow(), 1, false, false);
            }
          }
        }
      });

      // Handles Tab and Enter itself, wrapping across rounds; Delete or Backspace on the number
      // column clears the row, and any other key starts editing the selected cell.
      addKeyListener(new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
          // Ignoring these keys leaves arrows, function keys and shortcuts to the normal table
          // handling, and an active editor handles its own keys.
          if (isEditing() || e.isActionKey() || e.isControlDown() || e.isAltDown()
                  || e.getKeyCode() == KeyEvent.VK_SHIFT) {
            return;
          }

          int row = getSelectedRow();
          int col = getSelectedColumn();
          int keyCode = e.getKeyCode();
          if (keyCode == KeyEvent.VK_TAB || keyCode == KeyEvent.VK_ENTER) {
            boolean shift = (e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0;
            // Backward from the number or home column goes to the previous row's visiting cell.
            // From row 0 it goes to the previous round (round 1 wraps to the maximum) and selects
            // the last row's visiting cell, or row tischzahl-4 when the last three rows are
            // read-only in a triangle display round.
            if (col < 2 && shift) {
              if (row == 0) {
                if (--aktRunde == 0) {
                  aktRunde = aktRundenSpinner.maximum();
                }
                aktRundenSpinner.setValue(aktRunde);
                init();
                if (isCellEditable(tischzahl - 1, 2)) {
                  changeSelection(tischzahl - 1, 2, false, false);
                } else if (tischzahl > 3) {
                  changeSelection(tischzahl - 4, 2, false, false);
                }
              } else {
                changeSelection(row - 1, 2, false, false);
              }
            } else if (col == 2 && !shift) {
              if (row != tischzahl - 1 && isCellEditable(row + 1, 1)) {
                changeSelection(row + 1, 1, false, false);
              } else {
                if (++aktRunde > aktRundenSpinner.maximum()) {
                  aktRunde = 1;
                }
                aktRundenSpinner.setValue(aktRunde);
                init();
                changeSelection(0, 1, false, false);
              }
            } else {
              // Other Tab/Enter presses move one column within the row, for example Tab from home
              // to visiting and Shift+Tab from visiting to home.
              changeSelection(row, col + (shift ? -1 : 1), false, false);
            }
            // Consuming the event stops the table's own Tab/Enter key bindings from moving the
            // selection a second time.
            e.consume();
            return;
          }
          // On the number column, Delete or Backspace removes the whole match of that table.
          if (col == 0 && (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE)) {
            ((RundenkarteModel) getModel()).clearRow(row);
            e.consume();
            return;
          }
          if (row < 0 || col < 0 || !isCellEditable(row, col)) {
            return;
          }
          // Starts editing and passes the same keystroke to the editor component, so the first
          // typed digit is not lost.
          editCellAt(row, col);
          getEditorComponent().dispatchEvent(e);
          return;
        }
      });
    }

    /**
     * A fresh model reads the current round and table count. The editors are rebuilt because their
     * team list depends on teamzahl.
     */
    public void init() {
      setModel(new RundenkarteModel());
      setEditors();
      adaptTable();
      TeamLigaMovementEditor.this.revalidate();
      requestFocusInWindow();
    }

    /**
     * One combo instance serves both team columns; it holds the blank character followed by
     * Integer teams 1 to n. Picking the blank yields a non-Integer value, which setValueAt treats
     * as deleting the table's match.
     */
    private void setEditors() {
      TableColumnModel cm = getColumnModel();
      JComboBox<Object> teamCB = new JComboBox<>();
      teamCB.addItem(' ');
      for (int i = 1; i <= teamzahl; i++) {
        teamCB.addItem(i);
      }
      teamCB.setKeySelectionManager(intKeySelectionManager);
      cm.getColumn(1).setCellEditor(new DefaultCellEditor(teamCB));
      cm.getColumn(2).setCellEditor(new DefaultCellEditor(teamCB));
    }

    /**
     * The last three rows are coloured in triangle mode: blue in odd rounds and red in even ones,
     * as background when selected and as text colour otherwise. Other rows use black text, or
     * white when selected.
     */
    @Override
    protected Component modifyRendererComp(Component comp, int row, int column, boolean isSelected) {
      if (sandkastenCheckBox.isSelected() && row >= tischzahl - 3) {
        Color color = aktRunde % 2 == 0 ? Color.RED : Color.BLUE;
        if (isSelected) {
          comp.setBackground(color);
        } else {
          comp.setForeground(color);
        }
      } else {
        comp.setForeground(isSelected ? Color.WHITE : Color.BLACK);
      }
      return comp;
    }

    /**
     * Returns false for any cell other than the currently selected one, so editing always starts
     * on the selection the key handler tracks.
     */
    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
      if (getSelectedRow() != row || getSelectedColumn() != column) {
        return false;
      }
      if (super.editCellAt(row, column, e)) {
        return true;
      }
      return false;
    }

    /**
     * Clearing the key manager's collected input only on a change of cell keeps digits typed into
     * one cell from carrying over to the next.
     */
    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
      if (row != lastEditedRow || column != lastEditedCol) {
        lastEditedRow = row;
        lastEditedCol = column;
        intKeySelectionManager.clear();
      }
      return super.prepareEditor(editor, row, column);
    }

    /**
     * A snapshot of one round, built from vorlageMatches; matches[i] holds the match on table i+1
     * or null.
     */
    private class RundenkarteModel extends AbstractTableModel {

      private final SchemaMatch[] matches;
      /**
       * True for an odd team count with the triangle box checked.
       */
      private final boolean sandkastenModus;
      /**
       * In triangle mode, an even round shows the previous round's matches on the last three
       * tables, and those cells are read-only.
       */
      private final boolean sandkastenNurAnzeige;

      RundenkarteModel() {
        matches = new SchemaMatch[tischzahl];
        sandkastenModus = teamzahl % 2 != 0 && sandkastenCheckBox.isSelected();
        sandkastenNurAnzeige = sandkastenModus && aktRunde % 2 == 0;
        // aktuelle Runde:
        Iterator<SchemaMatch> iter = vorlageMatches.iterator();
        while (iter.hasNext()) {
          SchemaMatch match = iter.next();
          if (match.getRunde() == aktRunde) {
            int index = match.getTisch() - 1;
            if (index < tischzahl && matches[index] == null) {
              matches[index] = match;
            } else {
              iter.remove();
            }
          } else if (sandkastenNurAnzeige && match.getRunde() == aktRunde - 1 && match.getTisch() > tischzahl - 3) {
            matches[match.getTisch() - 1] = match;
          }
        }
      }

      @Override
      public int getColumnCount() {
        return 3;
      }

      @Override
      public int getRowCount() {
        return tischzahl;
      }

      @Override
      public Class<?> getColumnClass(int colIndex) {
        return Integer.class;
      }

      @Override
      public Object getValueAt(int rowIndex, int colIndex) {
        // Column 0 shows the 1-based table number.
        if (colIndex == 0) {
          return rowIndex + 1;
        }
        SchemaMatch match = matches[rowIndex];
        if (match == null) {
          return null;
        }
        if (colIndex == 1) {
          return match.getHome();
        }
        return match.getVisiting();
      }

      /**
       * An empty row gets a new match whose other side defaults to the lowest team not used at
       * another table of this round and not equal to the typed value. Example with 6 teams, other
       * tables (1,2) and (3,4): typing 5 as home makes the match (5,6). If every team is taken,
       * the default is teamzahl. An existing match keeps its other side and is replaced by a new
       * SchemaMatch.
       */
      @Override
      public void setValueAt(Object val, int rowIndex, int colIndex) {
        if (val == null) {
          return;
        }
        SchemaMatch match = matches[rowIndex];
        int home;
        int visiting;
        if (match == null) {
          boolean[] used = new boolean[teamzahl];
          for (int i = 0; i < matches.length; i++) {
            if (i == rowIndex || matches[i] == null) {
              continue;
            }
            int homeIndex = matches[i].getHome() - 1;
            used[matches[i].getVisiting() - 1] = true;
            used[homeIndex] = true;
          }
          if (val instanceof Integer) {
            used[(Integer) val - 1] = true;
          }
          int firstUnused = teamzahl;
          for (int i = 0; i < teamzahl; i++) {
            if (!used[i]) {
              firstUnused = i + 1;
              break;
            }
          }
          if (colIndex == 1) {
            home = 1;
            visiting = firstUnused;
          } else {
            home = firstUnused;
            visiting = 1;
          }
          // Triangle defaults for the second and third triangle tables. The second takes home from
          // the first table's visiting team; the third takes home from the second's visiting team
          // and, when the first is filled, visiting from the first's home team, closing the ring.
          // Example: with the first triangle table (2,5), typing 7 as visiting on the second gives
          // (5,7), and the third defaults to (7,2).
          if (sandkastenModus && rowIndex > tischzahl - 3) {
            if (rowIndex == tischzahl - 2 && matches[tischzahl - 3] != null && matches[tischzahl - 1] == null) {
              home = matches[tischzahl - 3].getVisiting();
              visiting = firstUnused;
            } else if (rowIndex == tischzahl - 1 && matches[tischzahl - 2] != null) {
              if (matches[tischzahl - 3] != null) {
                home = matches[tischzahl - 2].getVisiting();
                visiting = matches[tischzahl - 3].getHome();
              } else {
                home = matches[tischzahl - 2].getVisiting();
                visiting = firstUnused;
              }
            }
          }
        } else {
          home = match.getHome();
          visiting = match.getVisiting();
          vorlageMatches.remove(match);
        }
        // The typed value then overrides the edited column; a non-Integer value leaves the row
        // empty, and a previous match has already been removed from the list.
        if (val instanceof Integer) {
          if (colIndex == 1) {
            home = (Integer) val;
          } else {
            visiting = (Integer) val;
          }
          match = new SchemaMatch(aktRunde, rowIndex + 1, home, visiting);
          matches[rowIndex] = match;
          vorlageMatches.add(match);
        } else {
          matches[rowIndex] = null;
        }
        vorlageGeaendert = true;
        fireTableRowsUpdated(rowIndex, rowIndex);
      }

      /**
       * Does nothing for an empty row.
       */
      public void clearRow(int rowIndex) {
        SchemaMatch match = matches[rowIndex];
        if (match != null) {
          vorlageMatches.remove(match);
          matches[rowIndex] = null;
          vorlageGeaendert = true;
          fireTableRowsUpdated(rowIndex, rowIndex);
        }
      }

      /**
       * The number column is never editable, and in a triangle display round the last three rows
       * are read-only.
       */
      @Override
      public boolean isCellEditable(int rowIndex, int colIndex) {
        if (colIndex > 0 && (!sandkastenNurAnzeige || rowIndex < tischzahl - 3)) {
          return true;
        }
        return false;
      }
    }
  }

  /**
   * Asks for the target family name and saves there. The editable combo lists only user-defined
   * schema league families, and a new name may be typed in.
   */
  private class SchemaTeamMovementSpeichernDialog extends CenteredDialog {

    private final JComboBox<String> movementFamilieCB;

    public SchemaTeamMovementSpeichernDialog() {

      String name = movementTextField.getText();

      movementFamilieCB = new JComboBox<>();
      movementFamilieCB.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXX");
      movementFamilieCB.setEditable(true);
      for (TeamMovementFamilie tmf : TeamMovementFactory.getFactory().getMovementList()) {
        if (tmf instanceof SchemaTeamLigaMovementFamilie
                && !((SchemaTeamLigaMovementFamilie) tmf).istVordefiniert()) {
          movementFamilieCB.addItem(tmf.getName());
        }
      }
      // For a placeholder name, the stored export name is preselected; if it is not in the list,
      // getIndexOf gives -1 and the selection stays empty.
      if (NEW_MOVEMENT.equals(name) || IMPORTED_MOVEMENT.equals(name)) {
        String exportMovement = MovementPreferences.getExportMovement();
        int index = ((DefaultComboBoxModel<?>) movementFamilieCB.getModel()).getIndexOf(exportMovement);
        movementFamilieCB.setSelectedIndex(index);
      } else {
        movementFamilieCB.setSelectedItem(name);
      }
      movementFamilieCB.getEditor().selectAll();

      setLayout(new BorderLayout());
      JPanel panel = new JPanel(new FlowLayout());
      panel.add(new JLabel(Movements.MOVEMENT() + ": "));
      panel.add(movementFamilieCB);

      add(panel, BorderLayout.CENTER);

      panel = new JPanel(new FlowLayout());
      JButton okButton = new JButton(new AbstractAction(Basic.SAVE()) {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The dialog closes only after a successful save, so on an error or a declined overwrite
          // the user can pick another name. Only a new or imported movement updates the remembered
          // export name.
          if (speichern()) {
            if (NEW_MOVEMENT.equals(name) || IMPORTED_MOVEMENT.equals(name)) {
              MovementPreferences.setExportMovement((String) movementFamilieCB.getSelectedItem());
            }
            dispose();
          }
        }
      });
      JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
        @Override
        public void actionPerformed(ActionEvent e) {
          dispose();
        }
      });
      panel.add(okButton);
      panel.add(cancelButton);

      add(panel, BorderLayout.SOUTH);
      setTitle(Movements.SAVE_MOVEMENT());
      showCentered();
    }

    /**
     * Trims the name and rejects a blank one. An unknown name creates a new family, which is
     * registered with the factory after the movement is added and before the save. A preinstalled
     * name, or one used by another kind of family, is rejected. An existing movement for this team
     * count is replaced only after the user confirms.
     */
    private boolean speichern() {
      String name = (String) movementFamilieCB.getSelectedItem();
      boolean neu = false;
      if (name != null) {
        name = name.trim();
      }
      if (name == null || name.length() == 0) {
        PelmeTra.showError(Movements.INPUT_MOVEMENT_NAME());
        return false;
      }

      TeamMovementFamilie tmf = TeamMovementFactory.getFactory().getMovementFamilie(name);
      SchemaTeamLigaMovementFamilie etmf;

      if (tmf == null) {
        etmf = new SchemaTeamLigaMovementFamilie(name);
        neu = true;
      } else if (tmf instanceof SchemaTeamLigaMovementFamilie && !((SchemaTeamLigaMovementFamilie) tmf).istVordefiniert()) {
        etmf = (SchemaTeamLigaMovementFamilie) tmf;
      } else {
        PelmeTra.showError(Movements.PREINSTALLED_MOVEMENT_NAME(name));
        return false;
      }
      SchemaTeamLigaMovement movement = new SchemaTeamLigaMovement(etmf, teamzahl, new TeamLigaSchema(vorlageMatches));
      if (etmf.getMovement(teamzahl) != null) {
        if (ApplicationFrame.showOptionDialog(
                Movements.MOVEMENT_NAME_PRESENT(name, tischzahl, movement.getRundenzahl()) + "\n"
                + Movements.CONFIRM_OVERWRITE_MOVEMENT(), Movements.SAVE_MOVEMENT(),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null,
                null) != JOptionPane.YES_OPTION) {
          return false;
        }
        etmf.replaceMovement(movement);
      } else {
        etmf.addMovement(movement);
      }
      if (neu) {
        TeamMovementFactory.getFactory().addSchemaTeamMovementFamilie(etmf);
      }
      // Only a successful save clears the changed flag and shows the family name in the field.
      if (etmf.save()) {
        vorlageGeaendert = false;
        movementTextField.setText(etmf.getName());
        return true;
      }
      return false;
    }
  }

  /**
   * Picks a stored movement: the first combo lists user-defined selectable families and the second
   * lists that family's movements. movementLaden reads getMovement right after the constructor
   * returns.
   */
  private class SchemaTeamMovementAuswahlDialog extends CenteredDialog {

    private SchemaTeamLigaMovement movement;
    private SchemaTeamLigaMovementFamilie etmf;
    private JComboBox<String> movementFamilieCB;
    private JComboBox<String> movementCB = new JComboBox<>();

    public SchemaTeamMovementAuswahlDialog() {

      movementFamilieCB = new JComboBox<>();
      movementFamilieCB.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          // Each selection change also delivers a DESELECTED event for the old item, which is
          // skipped.
          if (e.getStateChange() == ItemEvent.DESELECTED) {
            return;
          }
          // Fills the second combo with one label per movement and selects the first, which sets
          // movement through the other listener; a family without movements is removed from the
          // list instead.
          etmf = (SchemaTeamLigaMovementFamilie) TeamMovementFactory.getFactory().getMovementFamilie((String) e.getItem());
          List<SchemaTeamLigaMovement> movements = etmf.getValidAndInvalidMovements();
          if (!movements.isEmpty()) {
            movementCB.setModel(new DefaultComboBoxModel<>());
            for (SchemaTeamLigaMovement schemaMovement : movements) {
              movementCB.addItem(schemaMovement.getTischzahl() + " " + BridgeTerms.TEAMS());
            }
            movementCB.setSelectedIndex(0);
          } else {
            movementFamilieCB.removeItem(e.getItem());
          }
        }
      });
      movementCB.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (e.getStateChange() == ItemEvent.DESELECTED) {
            return;
          }
          // The leading number is parsed back from the label and used as the key for getMovement,
          // with getInvalidMovement as the fallback when no valid movement is found.
          Matcher matcher = Pattern.compile("(\\d+) " + BridgeTerms.TEAMS()).matcher((String) e.getItem());
          if (matcher.matches()) {
            int teamzahl = Integer.parseInt(matcher.group(1));
            movement = etmf.getMovement(teamzahl);
            if (movement == null) {
              movement = etmf.getInvalidMovement(teamzahl);
            }
          }
        }
      });

      // Adding the first item selects it, which fires the family listener, so a movement is
      // already chosen before the user does anything.
      for (TeamMovementFamilie tmf : TeamMovementFactory.getFactory().getMovementList()) {
        if (tmf instanceof SchemaTeamLigaMovementFamilie) {
          if (!((SchemaTeamLigaMovementFamilie) tmf).istVordefiniert()
                  && ((SchemaTeamLigaMovementFamilie) tmf).istAuswaehlbar()) {
            movementFamilieCB.addItem(tmf.getName());
          }
        }
      }
      // With no family to offer, the dialog closes before being shown and movement stays null, so
      // loading does nothing.
      if (movementFamilieCB.getItemCount() == 0) {
        PelmeTra.showError(Movements.NO_EDITABLE_MOVEMENTS());
        dispose();
        return;
      }
      movementCB.setPrototypeDisplayValue("99 " + BridgeTerms.TEAMS());
      String name = movementTextField.getText();
      // A real family name in the editor preselects that family instead of the first one.
      if (!NEW_MOVEMENT.equals(name) && !IMPORTED_MOVEMENT.equals(name)) {
        movementFamilieCB.setSelectedItem(name);
      }

      setLayout(new BorderLayout());
      JPanel panel = new JPanel(new FlowLayout());
      panel.add(new JLabel(Movements.MOVEMENT() + ": "));
      panel.add(movementFamilieCB);
      panel.add(movementCB);

      add(panel, BorderLayout.CENTER);

      panel = new JPanel(new FlowLayout());
      // Adopt keeps the current selection; Cancel sets movement to null so the caller loads
      // nothing.
      JButton okButton = new JButton(new AbstractAction(Actions.ADOPT()) {
        @Override
        public void actionPerformed(ActionEvent e) {
          dispose();
        }
      });
      JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
        @Override
        public void actionPerformed(ActionEvent e) {
          movement = null;
          dispose();
        }
      });
      panel.add(okButton);
      panel.add(cancelButton);

      add(panel, BorderLayout.SOUTH);
      setTitle(Movements.SELECT_MOVEMENT_FOR_EDIT());
      showCentered();
    }

    public SchemaTeamLigaMovement getMovement() {
      return movement;
    }
  }
}
