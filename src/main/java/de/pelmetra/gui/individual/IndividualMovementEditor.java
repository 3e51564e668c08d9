/*
 * Edits an individual movement as a list of per-round encounters, each holding round, table, the
 * four seated player numbers and a board set, kept in the shared list vorlageBegegnungen. Two
 * table views edit that one list: Laufkarte shows the rounds of the player chosen in nrCB, and
 * Tischkarte shows the rounds of the chosen table. Each view's model is rebuilt from the list by
 * initTable, and every edit replaces an encounter in both the model and the list and sets
 * vorlageGeaendert. The player and round spinners prune encounters that fall outside the new
 * range. Import parses a text file, load and save go through IndividualMovementFactory and its
 * schema families, and validation builds a SchemaIndividualMovement from the list.
 */
package de.pelmetra.gui.individual;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Keys;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.MovementException;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.individual.IndividualBegegnungAbteilungMovement;
import de.pelmetra.movement.individual.IndividualEinzelMovementFamilie;
import de.pelmetra.movement.individual.IndividualMovementFactory;
import de.pelmetra.movement.individual.IndividualMovementFamilie;
import de.pelmetra.movement.individual.SchemaIndividualBegegnung;
import de.pelmetra.movement.individual.SchemaIndividualMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovementFamilie;
import de.pelmetra.movement.paar.SchemaPaarMovementFamilie;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Pair;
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
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The inner table and dialog classes are non-static, so they read and write this panel's fields
 * (anzSpieler, runden, nr, anzBoards, vorlageBegegnungen) directly rather than receiving them as
 * arguments.
 */
public class IndividualMovementEditor extends FramedPanel
{

  // Aktuelle Vorlage, pro Tisch gespeichert (unabhaengig davon, ob
  // Paarkarten- oder Tischkarten-Modus)

  private List<SchemaIndividualBegegnung> vorlageBegegnungen;
  /**
   * Set to true by every cell edit and spinner change, and reset to false by new, clear, load,
   * import, a successful save or a successful delete; fortsetzenNachNachfrage asks before
   * discarding only while it is true.
   */
  private boolean vorlageGeaendert;

  /**
   * true shows the player view (Laufkarte), false shows the table view (Tischkarte); setPaarModus
   * keeps exactly one of laufkarte and tischkarte non-null.
   */
  private boolean paarModus;
  /**
   * nr is the 1-based number of the shown player or table, matching nrCB index + 1; tischzahl is
   * always derived as anzSpieler / 4 with integer division, so 10 players give 2 tables.
   */
  private int anzSpieler, tischzahl,  nr;
  /**
   * Boards per round, 1 to 5, taken from anzBoardsCB; boards() uses it to turn a board-set number
   * into a label, and setValueAt divides by it to turn a label back into a set number.
   */
  private int anzBoards;
  /**
   * Row count of both table models and the size of their per-round arrays.
   */
  private int runden;

  // GUI-Elemente

  private JPanel mainPanel;
  private JScrollPane tableScrollPane;
  /**
   * Only one of these two views exists at a time; the other is null until setPaarModus switches.
   */
  private Laufkarte laufkarte;
  private Tischkarte tischkarte;
  private JLabel nrLabel;
  /**
   * Items are the numbers 1..N in order, so the selected index + 1 is the number itself.
   */
  private JComboBox<Integer> nrCB;
  private JComboBox<String> anzBoardsCB;

  private IntSpinner spielerSpinner;
  private IntSpinner rundenSpinner;

  /**
   * Besides showing the name, its text is the family name used by movementLoeschen,
   * _movementValidieren and both dialogs; the NEW_MOVEMENT and IMPORTED_MOVEMENT texts mark a
   * template that has no saved name yet.
   */
  private JTextField movementTextField;

  // Layout fuer alle numerischen Tabellenspalten (mittig)

  private final TableCellRenderer centerRenderer = new TableCellAlignRenderer(new DefaultTableCellRenderer(),
      SwingConstants.CENTER);

  // Tastatur-Auswahl fuer numerische JComboBoxes: nur Ziffern beachten

  private final StatefulKeySelectionManager intKeySelectionManager = new StatefulKeySelectionManager()
  {
    @Override
    protected boolean testKey(char key)
    {
      // Only digits reach the stateful matching; its typed buffer is cleared by prepareEditor
      // whenever a different cell starts editing.
      return Character.isDigit(key);
    }
  };

  // Tastatur-Auswahl fuer Achsen-JComboBoxes: n, s, o, w (oder 1 bis 4) und Leerzeichen/Minus entsprechen ihrem Index

  private final javax.swing.JComboBox.KeySelectionManager achseKeySelectionManager = new javax.swing.JComboBox.KeySelectionManager()
  {
    @Override
    public int selectionForKey(char aKey, ComboBoxModel cbModel)
    {
      // The returned indices must match the item order added to achseCB in Laufkarte.setEditors:
      // north, south, east, west, blank; -1 leaves the current selection unchanged.
      if (Keys.isKeyIgnoreCase(Keys.KEY_NORTH(), aKey) || aKey == '1')
        return 0;
      else if (Keys.isKeyIgnoreCase(Keys.KEY_SOUTH(), aKey) || aKey == '2')
        return 1;
      else if (Keys.isKeyIgnoreCase(Keys.KEY_EAST(), aKey) || aKey == '3')
        return 2;
      else if (Keys.isKeyIgnoreCase(Keys.KEY_WEST(), aKey) || aKey == '4')
        return 3;
      else if (aKey == ' ' || aKey == '-')
        return 4;
      else
        return -1;
    }
  };

  /**
   * Parentheses keep these placeholders apart from real family names; the save and load dialogs
   * compare the displayed name against them with equals.
   */
  private final String NEW_MOVEMENT = "(" + Movements.NEW_MOVEMENT() + ")";
  private final String IMPORTED_MOVEMENT = "(" + Movements.IMPORTED_MOVEMENT() + ")";

  // Konstruktor

  public IndividualMovementEditor()
  {
    // Panel mit BorderLayout, nimmt die anderen Panels auf
    mainPanel = new JPanel(
        new BorderLayout());
    // Must exist before setPaarModus below, because building a table model iterates this list.
    vorlageBegegnungen = new ArrayList<>();

    // Beschriftung der Auswahl des Tisches/Spielers
    nrLabel = new JLabel();

    // ScrollPane, die die Tabelle mit einem Tisch/Spieler enthaelt (wird spaeter erzeugt)
    tableScrollPane = new JScrollPane();

    // ComboBox zum Auswaehlen des Tisches/Spielers
    nrCB = new JComboBox<>();
    // Width is sized for a three-digit number, so the combo does not change size as its item list
    // changes.
    nrCB.setPrototypeDisplayValue(999);  // waehle passende Zellengroesse
    nrCB.setKeySelectionManager(intKeySelectionManager);
    nrCB.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent ev)
      {
        // Each selection change fires a DESELECTED and a SELECTED event; only the latter is acted
        // on, so the table is rebuilt once.
        if(ev.getStateChange() == ItemEvent.DESELECTED) return;

        // Keyboard navigation in both tables sets nr before changing the selection, so this check
        // skips a second rebuild there; their own init call does it.
        int neueNr = nrCB.getSelectedIndex() + 1;
        if(nr != neueNr)
        {
          nr = neueNr;
          initTable();
        }
      }
    });

    // Both counts must be set before setPaarModus, which fills nrCB and builds the first table
    // from them; runden is still 0 here, so that table has no rows until neuesMovement runs at the
    // end of the constructor.
    tischzahl = 2;
    anzSpieler = 8;
    setPaarModus(false);

    // ComboBox zum Auswaehlen der Boards/Boardsatz
    anzBoardsCB = new JComboBox<>();
    // The first entry replaces the plural board word with the singular for the "1" label.
    anzBoardsCB.addItem("1 " + Movements.BOARDS_PER_ROUND().replace(Movements.BOARDS(), Movements.BOARD()));
    anzBoardsCB.addItem("2 " + Movements.BOARDS_PER_ROUND());
    anzBoardsCB.addItem("3 " + Movements.BOARDS_PER_ROUND());
    anzBoardsCB.addItem("4 " + Movements.BOARDS_PER_ROUND());
    anzBoardsCB.addItem("5 " + Movements.BOARDS_PER_ROUND());
    anzBoardsCB.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent ev)
      {
        if(ev.getStateChange() == ItemEvent.DESELECTED) return;
        // The count is read from the first character of the label, which works because every label
        // starts with a single digit from 1 to 5.
        anzBoards = Integer.parseInt(anzBoardsCB.getSelectedItem().toString().substring(0, 1));
        // Board-set labels depend on anzBoards, so the current view's board editor is rebuilt, a
        // full table change redraws the boards column with the new ranges, and adaptTable refits
        // the table.
        if(paarModus)
        {
          laufkarte.setBoardsatzEditor();
          laufkarte.tableChanged(new TableModelEvent(laufkarte.getModel()));
          laufkarte.adaptTable();
        }
        else
        {
          tischkarte.setBoardsatzEditor();
          tischkarte.tableChanged(new TableModelEvent(tischkarte.getModel()));
          tischkarte.adaptTable();
        }
      }
    });
    // Selecting index 1 fires the listener above, so anzBoards starts at 2; the view already
    // exists because setPaarModus ran earlier.
    anzBoardsCB.setSelectedIndex(1);

    // JPanel fuer die ComboBox zum Auswaehlen des Tisches/Spielers
    JPanel paarPanel = new JPanel(new FlowLayout());
    paarPanel.add(nrLabel);
    paarPanel.add(nrCB);
    paarPanel.add(Box.createHorizontalStrut(10));
    JLabel label = new JLabel(Terms.INPUT_USING());
    paarPanel.add(label);
    paarPanel.add(anzBoardsCB);

    // Hauptteil mit ComboBox und Tabelle
    Box box = new Box(BoxLayout.Y_AXIS);
    box.add(paarPanel);
    box.add(Box.createVerticalStrut(10));
    box.add(tableScrollPane);

    mainPanel.add(box, BorderLayout.CENTER);

    // JPanel fuer die Spielerzahl und Rundenzahl
    JPanel topPanel = new JPanel(new FlowLayout());

    // Anzeige des Movementnamens
    {
      // Display only: neither editable nor focusable, so Tab skips it.
      movementTextField = new JTextField(25);
      movementTextField.setEditable(false);
      movementTextField.setFocusable(false);
      topPanel.add(movementTextField);
    }

    spielerSpinner = new IntSpinner(8, 8, 399, 3);
    spielerSpinner.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent ev)
      {
        // Ignoring an unchanged value matters because neuesMovement, movementLaden and
        // movementImportieren set anzSpieler before calling setValue, and pruning or marking the
        // template as changed must not happen then.
        if(anzSpieler == spielerSpinner.value()) return;

        anzSpieler = spielerSpinner.value();
        // For example, 13 players give 3 tables.
        tischzahl = anzSpieler / 4;
        // Entferne illegale Begegnungen
        Iterator<SchemaIndividualBegegnung> iter = vorlageBegegnungen.iterator();
        for(SchemaIndividualBegegnung b; iter.hasNext();)
        {
          // Drops every encounter whose table or any seat number is out of range; shrinking from
          // 12 to 8 players removes encounters at table 3 and those seating players 9 to 12.
          b = iter.next();
          if(b.getTisch() > tischzahl || b.getNord() > anzSpieler || b.getOst() > anzSpieler
              || b.getSued() > anzSpieler || b.getWest() > anzSpieler)
            iter.remove();
        }
        // The nrCB items depend on the player or table count, so the combo is refilled before the
        // table is rebuilt.
        setNrCBModel();
        initTable();
        vorlageGeaendert = true;
      }
    });

    topPanel.add(Box.createHorizontalStrut(10));
    JLabel spielerLabel = new JLabel(Players.PLAYER() + ":");
    topPanel.add(spielerLabel);
    topPanel.add(spielerSpinner);

    rundenSpinner = new IntSpinner(3, 3, 49, 2);
    rundenSpinner.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent ev)
      {
        // Same guard as the player spinner: setValue after runden is already set does nothing
        // here.
        if(runden == rundenSpinner.value()) return;

        runden = rundenSpinner.value();
        // Entferne illegale Begegnungen (in falschen Runden)
        Iterator<SchemaIndividualBegegnung> iter = vorlageBegegnungen.iterator();
        for(SchemaIndividualBegegnung b; iter.hasNext();)
        {
          b = iter.next();
          // Removing later rounds keeps every round within the runden-sized arrays of the table
          // models built next.
          if(b.getRunde() > runden) iter.remove();
        }
        initTable();
        vorlageGeaendert = true;
      }
    });

    topPanel.add(Box.createHorizontalStrut(10));
    JLabel rundenLabel = new JLabel(Movements.ROUNDS() + ":");
    topPanel.add(rundenLabel);
    topPanel.add(rundenSpinner);
    mainPanel.add(topPanel, BorderLayout.NORTH);

    // ButtonPanel
    ButtonPanel buttonPanel = new ButtonPanel();
    JButton button = new JButton(new AbstractAction(Terms.NEW_())
    {
      @Override
      public void actionPerformed(ActionEvent ev)
      {
        // Discards unsaved edits only after the user confirms.
        if(fortsetzenNachNachfrage())
          neuesMovement();
      }
    });
    buttonPanel.add(button);

    button = new JButton(new AbstractAction(Actions.CLEAR())
    {
      @Override
      public void actionPerformed(ActionEvent ev)
      {
        if(fortsetzenNachNachfrage())
        {
          // Clearing keeps player count, round count and name, and resets the changed flag because
          // nothing is left to lose.
          vorlageBegegnungen = new ArrayList<>();
          initTable();
          vorlageGeaendert = false;
          // Focus goes back to whichever view is currently shown.
          if(paarModus)
            laufkarte.requestFocusInWindow();
          else
            tischkarte.requestFocusInWindow();
        }
      }
    });
    buttonPanel.add(button);

    // validieren einer Vorlage
    button = new JButton(new AbstractAction(Actions.VALIDATE())
    {
      @Override
      public void actionPerformed(ActionEvent ev)
      {
        // Only reports the result; the template is not changed.
        movementValidieren();
      }
    });

    buttonPanel.add(button);

    button = new JButton(new AbstractAction(Actions.LOAD())
    {
      @Override
      public void actionPerformed(ActionEvent ev)
      {
        // Loading asks first because it replaces the template; saving below does not, since it
        // discards nothing.
        if(fortsetzenNachNachfrage())
          movementLaden();
      }
    });
    buttonPanel.add(button);

    button = new JButton(new AbstractAction(Basic.SAVE())
    {
      @Override
      public void actionPerformed(ActionEvent ev)
      {
        movementSpeichern();
      }
    });
    buttonPanel.add(button);

    box = new Box(BoxLayout.Y_AXIS);
    box.add(buttonPanel);
    JPanel panel = new JPanel(new FlowLayout());

    ButtonGroup buttonGroup = new ButtonGroup();
    JRadioButton paarButton = new JRadioButton(GuideCard.GUIDE_CARD());
    JRadioButton tischButton = new JRadioButton(GuideCard.TABLE_GUIDE_CARD());
    // Selected before any listener is attached, so no event fires, and it matches the
    // setPaarModus(false) call made earlier.
    tischButton.setSelected(true);

    buttonGroup.add(paarButton);
    buttonGroup.add(tischButton);

    paarButton.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent ev)
      {
        // The template list is kept across the switch, so encounters entered in one view show up
        // in the other.
        if(ev.getStateChange() == ItemEvent.DESELECTED) return;
        setPaarModus(true);
      }
    });
    tischButton.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent ev)
      {
        if(ev.getStateChange() == ItemEvent.DESELECTED) return;
        setPaarModus(false);
      }
    });

    panel.add(paarButton);
    panel.add(tischButton);
    panel.add(Box.createHorizontalStrut(20));

    button = new JButton(new AbstractAction(Actions.IMPORT())
    {
      @Override
      public void actionPerformed(ActionEvent ev)
      {
        if(fortsetzenNachNachfrage())
          movementImportieren();
      }
    });

    panel.add(button);

    button = new JButton(new AbstractAction(Actions.FINISH())
    {
      @Override
      public void actionPerformed(ActionEvent ev)
      {
        // CloseAction closes this panel only after any unsaved changes have been confirmed away.
        if(fortsetzenNachNachfrage())
          new CloseAction(IndividualMovementEditor.this).close();
      }
    });
    panel.add(button);

    box.add(panel);

    mainPanel.add(box, BorderLayout.SOUTH);

    setFramedComponent(mainPanel);
    // Sets the real starting values (8 players, 3 rounds, number 1) and clears the changed flag,
    // replacing the provisional state used while building.
    neuesMovement();
  }

  /**
   * Installs a fresh empty model and then adds 1..anzSpieler in player mode or 1..tischzahl in
   * table mode; selecting index 0 makes the listener set nr to 1 and rebuild if nr differed.
   */
  private void setNrCBModel()
  {
    nrCB.setModel(new DefaultComboBoxModel<Integer>());
    if(paarModus)
      for(int i = 1; i <= anzSpieler; i++)
        nrCB.addItem(i);
    else
      for(int i = 1; i <= tischzahl; i++)
        nrCB.addItem(i);
    nrCB.setSelectedIndex(0);
  }

  /**
   * Each switch creates a new view instance whose constructor builds its model from the current
   * list; the combo and table are then refilled so their items and editors match the new mode.
   */
  private void setPaarModus(boolean paarModus)
  {
    this.paarModus = paarModus;
    if(paarModus)
    {
      laufkarte = new Laufkarte();
      tischkarte = null;
      tableScrollPane.setViewportView(laufkarte);
      nrLabel.setText(Players.PLAYER() + ":");
    }
    else
    {
      tischkarte = new Tischkarte();
      laufkarte = null;
      tableScrollPane.setViewportView(tischkarte);
      nrLabel.setText(Movements.TABLE() + ":");
    }
    setNrCBModel();
    initTable();
    revalidate();
  }

  /**
   * Returns true right away when nothing is unsaved; otherwise only a Yes answer continues, and
   * any other answer, including closing the dialog, cancels the calling action.
   */
  private boolean fortsetzenNachNachfrage()
  {
    if(!vorlageGeaendert) return true;

    int re = ApplicationFrame
        .showOptionDialog(Movements.UNSAVED_MOVEMENT(), "", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null,
            null);
    if(re == JOptionPane.YES_OPTION) return true;
    return false;
  }

  /**
   * Fields are set before the spinners so the spinner listeners see equal values and skip their
   * pruning; the combo and table are then rebuilt for player or table 1.
   */
  private void neuesMovement()
  {
    vorlageBegegnungen = new ArrayList<>();
    movementTextField.setText(NEW_MOVEMENT);
    anzSpieler = 8;
    tischzahl = 2;
    runden = 3;
    nr = 1;
    spielerSpinner.setValue(anzSpieler);
    rundenSpinner.setValue(runden);
    setNrCBModel();
    initTable();
    vorlageGeaendert = false;
    spielerSpinner.getTextComponent().requestFocusInWindow();
  }

  /**
   * Accepts two text layouts, one with data lines under a table header line and round numbers
   * taken from line order, and one with explicit round numbers; player numbers from the file are
   * then renumbered to 1..n without gaps.
   */
  private void movementImportieren()
  {
    // Erstelle einen FileChooser mit vorgegebenem Importpfad
    File importDir = MovementPreferences.getImportDirectory();
    JFileChooser chooser = new JFileChooser(importDir);
    if(chooser.showOpenDialog(PelmeTra.getFrame()) != JFileChooser.APPROVE_OPTION) return;

    File file = chooser.getSelectedFile();
    MovementPreferences.setImportDirectory(file.getParentFile());

    // Das Eingabeformat versuchen wir nicht wirklich zu pruefen,
    // gewisse Strukturen und Formatierungen werden aber durchaus erwartet

    // Eingelesene Begegnungen (mit den Spielernummern aus der Datei)
    List<SchemaIndividualBegegnung> begegnungen = new ArrayList<>();

    // Laufkarte: "Tisch \d+( .*)?"
    Pattern tischPattern1 = Pattern.compile(Movements.TABLE() + "\\s*(\\d+)\\s?.*");
    // Tischkarte: "\[Tisch "\d+" \].*"
    Pattern tischPattern2 = Pattern.compile("\\[" + Movements.TABLE() + "\\s*\"(\\d+)\"\\s*\\].*");
    // Tischkarte: "# Tisch \d+( .*)"
    Pattern tischPattern3 = Pattern.compile("#\\s*" + Movements.TABLE() + "\\s*(\\d+)\\s?.*");
    // tisch and runde carry over from line to line; each table header resets runde to 0, so the
    // first data line under it is round 1 in the line-ordered layout.
    int tisch = 0, runde = 0, nord = 0, sued = 0, ost = 0, west = 0,  boardsatz = 0;
    int maxTisch = 0, maxRunde = 0, maxBoardsatz = 0;
    // Distinct player numbers seen; their count becomes the player count.
    Set<Integer> spielernummern = new HashSet<>();
    // 1 = Laufkarte, 2 = Tischkarte
    int formattype = 0;
    // try-with-resources closes the reader; an IOException is reported below and leaves the
    // current template untouched.
    try(BufferedReader reader = new BufferedReader(new FileReader(file)))
    {
      // ready() ends the loop at end of input, and the null check guards against readLine
      // returning null anyway.
      for(String s; reader.ready();)
      {
        s = reader.readLine();
        if(s == null) break;
        s = s.trim();
        if(s.isEmpty()) continue;
        // A line containing the table word is only ever tested as a header: a match sets the table
        // and layout and restarts rounds, and any other such line is skipped even if it starts
        // with a digit.
        if(s.contains(Movements.TABLE()))
        {
          Matcher tischMatcher1 = tischPattern1.matcher(s);
          try
          {
            if(tischMatcher1.matches())
            {
              // The group is all digits, so NumberFormatException arises only for a number too
              // large for int; that line is then skipped through the catch below.
              tisch = Integer.parseInt(tischMatcher1.group(1));
              runde = 0;
              // Layout 1 counts rounds by data-line order, layouts 2 and 3 both read the round
              // from the line.
              formattype = 1;
              continue;
            }
            Matcher tischMatcher2 = tischPattern2.matcher(s);
            if(tischMatcher2.matches())
            {
              tisch = Integer.parseInt(tischMatcher2.group(1));
              runde = 0;
              formattype = 2;
              continue;
            }
            Matcher tischMatcher3 = tischPattern3.matcher(s);
            if(tischMatcher3.matches())
            {
              tisch = Integer.parseInt(tischMatcher3.group(1));
              runde = 0;
              formattype = 2;
              continue;
            }
            continue;
          }
          catch(NumberFormatException ex)
          {
            continue;
          }
        }
        // Data lines must start with a digit; everything else, such as titles or comments, is
        // ignored.
        if(!Character.isDigit(s.charAt(0))) continue;
        // Tokens are split by a comma or semicolon with any surrounding whitespace, or by a run of
        // whitespace. Any token that does not parse as a whole number drops the whole line
        // through the catch below.
        String[] splitted = s.split("\\s*[,;]\\s*|\\s+");
        int[] splittedNumbers = new int[splitted.length];
        try
        {
          for(int i = 0; i < splitted.length; i++)
            splittedNumbers[i] = Integer.parseInt(splitted[i]);
          // Layout 1 reads north, south, east, west, board set; under a table 2 header the third
          // data line becomes round 3 of table 2; tokens after the fifth are ignored.
          if(splitted.length >= 5 && formattype == 1)
          {
            runde++;
            nord = splittedNumbers[0];
            sued = splittedNumbers[1];
            ost = splittedNumbers[2];
            west = splittedNumbers[3];
            boardsatz = splittedNumbers[4];
          }
          else if(splitted.length >= 6 && formattype == 2)
          {
            // Layout 2 starts with the round and then reads north, east, south, west, board set,
            // so east and south swap positions compared with layout 1.
            runde = splittedNumbers[0];
            nord = splittedNumbers[1];
            ost = splittedNumbers[2];
            sued = splittedNumbers[3];
            west = splittedNumbers[4];
            boardsatz = splittedNumbers[5];
          }
          else
            continue;
          // Importiere, wenn Tisch / Runde angegeben
          if(tisch > 0 && runde > 0)
          {
            // Data lines before any table header (tisch 0) or before a round is known are dropped;
            // the maxima feed the range check after the loop.
            begegnungen.add(new SchemaIndividualBegegnung(runde, tisch, nord, sued, ost, west, boardsatz));
            if(tisch > maxTisch) maxTisch = tisch;
            if(runde > maxRunde) maxRunde = runde;
            if(boardsatz > maxBoardsatz) maxBoardsatz = boardsatz;
            spielernummern.add(nord);
            spielernummern.add(sued);
            spielernummern.add(ost);
            spielernummern.add(west);
          }
        }
        catch(NumberFormatException ex)
        {
        }
      }
      // Rejects the file when nothing was read, when table or round exceeds 49, or when more than
      // 99 distinct players appear; lines read before any header set the layout never produce
      // encounters.
      if(begegnungen.isEmpty() || maxTisch > 49 || maxRunde > 49 || spielernummern.size() > 99)
      {
        PelmeTra.showError(Movements.UNKNOWN_FORMAT() + "\n\n" + Movements.INDIVIDUAL_MOVEMENT_FORMAT_ERROR());
        return;
      }
      // Passe jetzt die Spielernummern an, Luecken zwischen den Spielernummern werden geschlossen
      List<Integer> spielernummernListe = new ArrayList<>(spielernummern);
      // Sorted distinct numbers, so indexOf + 1 renumbers densely: file numbers 3, 5, 9, 12 become
      // 1, 2, 3, 4.
      Collections.sort(spielernummernListe);
      vorlageBegegnungen = new ArrayList<>();
      for(SchemaIndividualBegegnung b : begegnungen)
      {
        // Each encounter is rebuilt with renumbered seats; round, table and board set keep their
        // file values.
        vorlageBegegnungen.add(new SchemaIndividualBegegnung(b.getRunde(), b.getTisch(),
            spielernummernListe.indexOf(b.getNord()) + 1, spielernummernListe.indexOf(b.getSued()) + 1,
            spielernummernListe.indexOf(b.getOst()) + 1, spielernummernListe.indexOf(b.getWest()) + 1, b.getBoardsatz()));
      }
      movementTextField.setText(IMPORTED_MOVEMENT);
      // Player count is the number of distinct players and the round count is the highest round
      // seen; the fields are set before the spinners so their listeners skip pruning.
      anzSpieler = spielernummernListe.size();
      tischzahl = anzSpieler / 4;
      runden = maxRunde;
      spielerSpinner.setValue(anzSpieler);
      rundenSpinner.setValue(runden);
      setNrCBModel();
      initTable();
      vorlageGeaendert = false;
    }
    catch(IOException e)
    {
      PelmeTra.showError(Messages.FILE_PROCESSING_ERROR(), e);
    }
  }

  private void movementLaden()
  {
    // The dialog constructor shows it; getMovement is null after Cancel or when no editable family
    // exists, and then nothing changes.
    SchemaIndividualMovement movement = new SchemaIndividualMovementAuswahlDialog().getMovement();
    if(movement != null)
    {
      // A new list is built from the schema's encounters, so the editor's adds and removes do not
      // change the loaded schema's list.
      vorlageBegegnungen = new ArrayList<>(movement.getSchema().getBegegnungen());
      movementTextField.setText(movement.getMovementFamilie().getName());
      // Fields come before the spinner updates so the spinner listeners see no change and prune
      // nothing.
      anzSpieler = movement.getAnzahlStarter();
      tischzahl = movement.getTischzahl();
      runden = movement.getRegulaereRundenzahl();
      spielerSpinner.setValue(anzSpieler);
      rundenSpinner.setValue(runden);
      setNrCBModel();
      initTable();
      vorlageGeaendert = false;
    }
  }

  private void movementSpeichern()
  {
    // Saving an empty template deletes the stored movement for the current name, player count and
    // round count instead.
    if(vorlageBegegnungen.isEmpty())
    {
      movementLoeschen();
    }
    else
    {
      try
      {
        // Warnings and errors both allow saving after a Yes; any other answer returns before the
        // save dialog opens.
        String warnungen = _movementValidieren();
        if(!warnungen.isEmpty())
        {
          if(ApplicationFrame.showConfirmDialog(
              Movements.MOVEMENT_HAS_WARNINGS() + "\n\n" + warnungen + "\n" + Movements.SAVE_MOVEMENT_NEVERTHELESS(),
              Movements.SAVE_MOVEMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) return;
        }
      }
      catch(MovementException ex)
      {
        if(ApplicationFrame.showConfirmDialog(
            Movements.MOVEMENT_HAS_ERRORS() + "\n\n" + ex.getMessage() + "\n\n" + Movements.SAVE_MOVEMENT_NEVERTHELESS(),
            Movements.SAVE_MOVEMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) return;
      }
      // The dialog does the saving itself in its constructor and its buttons.
      new SchemaIndividualMovementSpeichernDialog();
    }
  }

  private void movementLoeschen()
  {
    // Deletion keys on the displayed name; when it names no schema family the instanceof test
    // fails and nothing happens.
    String name = movementTextField.getText();
    IndividualMovementFamilie pmf = IndividualMovementFactory.getFactory().getMovementFamilie(name);
    if(pmf instanceof SchemaIndividualMovementFamilie)
    {
      SchemaIndividualMovementFamilie epmf = (SchemaIndividualMovementFamilie) pmf;
      if(ApplicationFrame.showConfirmDialog(Movements.CONFIRM_DELETE_MOVEMENT(), Movements.DELETE_MOVEMENT(),
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
      {
        // The movement is removed for the current anzSpieler and runden, and the changed flag is
        // cleared only if writing the family succeeds.
        epmf.removeMovement(anzSpieler, runden);
        if(epmf.save()) vorlageGeaendert = false;
      }
    }
  }

  /**
   * Builds a throwaway movement in a family named after the current text field without registering
   * it; an empty list, or a round count derived from the schema that differs from the spinner (for
   * example when the last round has no encounters), fails as incomplete input before validate
   * runs.
   */
  private String _movementValidieren() throws MovementException
  {
    if(vorlageBegegnungen.isEmpty()) throw new MovementException(Messages.INPUT_INCOMPLETE());
    SchemaIndividualMovementFamilie epmf = new SchemaIndividualMovementFamilie(movementTextField.getText());
    SchemaIndividualMovement movement = new SchemaIndividualMovement(epmf, anzSpieler,
        IndividualBegegnungAbteilungMovement.createMovementSchema(vorlageBegegnungen));
    if(movement.getRegulaereRundenzahl() != runden) throw new MovementException(Messages.INPUT_INCOMPLETE());
    movement.validate();
    // When the second element of the pair is not null it goes into the always-sit-out warning;
    // each warning ends with a newline, and an empty string means no warnings.
    Pair<List<Pair<Integer, List<Integer>>>, Integer> sitzrundenInfo = movement.getSitzrunden();
    StringBuilder warnungen = new StringBuilder();
    // Warnung anhaengen, wenn ein Spieler immer aussitzen muss
    if(sitzrundenInfo.second() != null)
    {
      warnungen.append(Movements.PLAYER_ALWAYS_SITOUT(sitzrundenInfo.second()));
      warnungen.append("\n");
    }
    return warnungen.toString();
  }

  private void movementValidieren()
  {
    try
    {
      String warnungen = _movementValidieren();
      // An empty warning string reports the movement as valid; a MovementException from any check
      // is shown as an error.
      if(warnungen.isEmpty()) PelmeTra.showInfo(Movements.MOVEMENT_IS_VALID());
      else PelmeTra.showInfo(Movements.MOVEMENT_HAS_WARNINGS() + "\n\n" + warnungen);
    }
    catch(MovementException ex)
    {
      PelmeTra.showError(ex.getMessage());
    }
  }

  private void initTable()
  {
    if(paarModus)
      laufkarte.init();
    else
      tischkarte.init();
  }

  /**
   * Board set k with n boards per round covers boards (k-1)*n+1 to k*n: set 3 with 2 boards gives
   * "5 - 6", and with 1 board just "3"; setValueAt reverses this by dividing the number after the
   * last '-' by anzBoards, so 6 / 2 gives 3 again.
   */
  private String boards(int boardsatz)
  {
    if(anzBoards == 1)
    {
      return Integer.toString(boardsatz);
    }
    int letzte = boardsatz * anzBoards;
    int erste = letzte - anzBoards + 1;
    return erste + " - " + letzte;
  }

  /**
   * Player view: one row per round for player nr, with columns round, seat, table, partner,
   * opponent 1, opponent 2 and boards; partner and opponents are derived from nr's seat.
   */
  private class Laufkarte extends EnhancedTable
  {
    /**
     * The cell most recently prepared for editing, used by prepareEditor to decide when to clear
     * the typed digit buffer.
     */
    int lastEditedRow = -1;
    int lastEditedCol = -1;

    public Laufkarte()
    {
      setMinimumScrollableHeight(0);

      // The columns are created from this first model and automatic creation is then turned off,
      // so the setModel calls in init keep these columns, headers, renderers and editors.
      setAutoAdapt(false);
      setModel(new LaufkarteModel());
      setAutoCreateColumnsFromModel(false);

      TableColumnModel cm = getColumnModel();
      cm.getColumn(0).setHeaderValue(Movements.ROUND());
      cm.getColumn(1).setHeaderValue(Movements.AXIS());
      cm.getColumn(2).setHeaderValue(Movements.TABLE());
      cm.getColumn(3).setHeaderValue(BridgeTerms.PARTNER());
      cm.getColumn(4).setHeaderValue(BridgeTerms.OPPONENT() + " 1");
      cm.getColumn(5).setHeaderValue(BridgeTerms.OPPONENT() + " 2");
      cm.getColumn(6).setHeaderValue(Movements.BOARDS());

      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      setCellSelectionEnabled(true);

      // Spalten weder verschiebbar noch in der Breite veraenderbar
      getTableHeader().setReorderingAllowed(false);
      getTableHeader().setResizingAllowed(false);

      // Tabellenheader zentriert
      setTableHeaderAlignment(SwingConstants.CENTER);

      TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
      // Minimum widths come from the header text; the boards column may widen further in
      // setBoardsatzEditor.
      for(int i = 0; i < 7; i++)
      {
        TableColumn col = cm.getColumn(i);
        col.setCellRenderer(centerRenderer);
        col.setMinWidth(Utilities.getPrototypeDim(this, headerRenderer, col.getHeaderValue()).width);
      }
      // Standard JTable client property: editing stops when focus leaves the table, so a
      // half-edited cell does not stay open.
      putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
      // A keystroke that starts editing hands focus to the combo editor, which then receives the
      // following keys.
      setSurrendersFocusOnKeystroke(true);
      adaptTable();

      addFocusListener(new FocusAdapter()
      {
        @Override
        public void focusGained(FocusEvent ev)
        {
          // Temporary focus changes, such as an open popup, leave the selection alone.
          if(ev.isTemporary()) return;

          // Fokus auf Tabelle: wenn noch keine Zelle ausgewaehlt ist, nimm die erste
          if(getSelectedColumn() < 0 || getSelectedRow() < 0)
            changeSelection(0, 1, false, false);
          else
          {
            // When focus returns from nowhere visible and the read-only round column is selected,
            // the selection moves to the seat column of the same row.
            Component c = ev.getOppositeComponent();
            if((c == null || !c.isShowing()) && getSelectedColumn() == 0)
              changeSelection(getSelectedRow(), 1, false, false);
          }
        }
      });

      addKeyListener(new KeyAdapter()
      {
        @Override
        public void keyPressed(KeyEvent ev)
        {
          // Keys are ignored while a cell is editing, for action keys, with Ctrl or Alt, or for
          // Shift alone.
          if(isEditing() || ev.isActionKey() || ev.isControlDown() || ev.isAltDown() || ev.getKeyCode() == KeyEvent.VK_SHIFT) return;

          int row = getSelectedRow(), col = getSelectedColumn();
          int keyCode = ev.getKeyCode();

          // Tabulator oder Enter: bewege Auswahl
          if(keyCode == KeyEvent.VK_TAB || keyCode == KeyEvent.VK_ENTER)
          {
            // Tab and Enter walk the cells row by row: forward from the boards column goes to the
            // seat column of the next row, and from the last row to the next player, whose table
            // is rebuilt; Shift walks backwards the same way.
            boolean shift = (ev.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0;
            // von Spielerspalte 1 Shift-Tab: Vorgaengerspieler bearbeiten
            if(col < 2 && shift)
            {
              if(row == 0)
              {
                // Wraps from player 1 to the last player; nr is set before the combo selection so
                // the combo listener sees no change and only the init call below rebuilds.
                if(--nr == 0) nr = anzSpieler;
                nrCB.setSelectedIndex(nr - 1);
                init();
                // The backward move lands on the boards cell of the last round.
                changeSelection(runden - 1, 6, false, false);
              }
              else
                changeSelection(row - 1, 6, false, false);
            }
            else if(col == 6 && !shift)
            {
              if(row == runden - 1)
              {
                // Post-increment compares the old value, so with 8 players moving on from player 8
                // wraps to 1.
                if(nr++ == anzSpieler) nr = 1;
                nrCB.setSelectedIndex(nr - 1);
                init();
                changeSelection(0, 1, false, false);
              }
              else
                changeSelection(row + 1, 1, false, false);
            }
            else
              changeSelection(row, col + (shift ? -1 : 1), false, false);
            // Consumed so JTable's own Tab and Enter handling does not move the selection a second
            // time.
            ev.consume();
            return;
          }
          // Del oder Backspace in der Rundenspalte: loesche Zeile
          if(col == 0 && (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE))
          {
            ((LaufkarteModel) getModel()).clearRow(row);
            // Only the round column clears a row, since it is the one column without an editor.
            ev.consume();
            return;
          }
          // Edit-Mode falls noch nicht ausgewaehlte Zelle bearbeitet werden soll oder
          // direkt in die Editor-Komponente reintippen.
          if(row < 0 || col < 0) return;
          if(!isCellEditable(row, col)) return;
          // Editing starts on the selected cell and the key is forwarded to the combo, whose key
          // selection manager picks the matching item, so typing a digit both opens and sets the
          // cell.
          editCellAt(row, col);
          getEditorComponent().dispatchEvent(ev);
        }
      });
    }

    /**
     * A new model picks up the current nr, runden and list; the editors are rebuilt because their
     * item lists depend on tischzahl, anzSpieler and nr; the outer panel is revalidated because
     * the row count may have changed.
     */
    public void init()
    {
      setModel(new LaufkarteModel());
      setEditors();
      adaptTable();
      IndividualMovementEditor.this.revalidate();
      requestFocusInWindow();
    }

    private void setEditors()
    {
      TableColumnModel cm = getColumnModel();

      // Tisch-Editor (Spalte 2)
      {
        JComboBox<Integer> tischCB = new JComboBox<>();
        tischCB.setKeySelectionManager(intKeySelectionManager);
        // Tables offered are 1..tischzahl, matching the table combo in table mode.
        for(int i = 1; i <= tischzahl; i++)
          tischCB.addItem(i);
        cm.getColumn(2).setCellEditor(new DefaultCellEditor(tischCB));
      }

      // Achsen-Editor
      {
        JComboBox<String> achseCB = new JComboBox<>();
        achseCB.addItem(BridgeTerms.NORTH_ABBREVIATION());
        achseCB.addItem(BridgeTerms.SOUTH_ABBREVIATION());
        achseCB.addItem(BridgeTerms.EAST_ABBREVIATION());
        achseCB.addItem(BridgeTerms.WEST_ABBREVIATION());
        // The blank fifth entry matches key index 4; choosing it matches none of the seat branches
        // in setValueAt, so seats stay as they are, though an empty row still gets a default
        // encounter.
        achseCB.addItem(" ");
        achseCB.setKeySelectionManager(achseKeySelectionManager);
        cm.getColumn(1).setCellEditor(new DefaultCellEditor(achseCB));
      }

      // Spielernummern-Editor
      {
        JComboBox<Integer> spielerCB = new JComboBox<>();
        // The shown player is left out, so nr cannot be chosen as their own partner or opponent.
        for(int i = 1; i <= anzSpieler; i++)
          if(i != nr) spielerCB.addItem(i);
        spielerCB.setKeySelectionManager(intKeySelectionManager);
        // gleicher Editor fuer alle Spalten
        TableCellEditor spielerCellEditor = new DefaultCellEditor(spielerCB);
        // One editor instance is shared by partner and both opponent columns, which works because
        // only one cell edits at a time.
        cm.getColumn(3).setCellEditor(spielerCellEditor);
        cm.getColumn(4).setCellEditor(spielerCellEditor);
        cm.getColumn(5).setCellEditor(spielerCellEditor);
      }

      // Boardsatz-Editor
      setBoardsatzEditor();
    }

    /**
     * Public because the boards-per-round listener calls it; the number of sets offered is the
     * larger of anzSpieler and 5 * runden / 3, so 8 players and 3 rounds give 8 sets and 20
     * players with 15 rounds give 25.
     */
    public void setBoardsatzEditor()
    {
      // Boardsatz-Editor
      JComboBox<String> boardsatzCB = new JComboBox<>();
      int maxBoardsatz = Math.max(anzSpieler, 5 * runden / 3);
      for(int i = 1; i <= maxBoardsatz; i++)
        boardsatzCB.addItem(boards(i));
      boardsatzCB.setKeySelectionManager(intKeySelectionManager);
      // Weiter mit Tab
      boardsatzCB.addKeyListener(new KeyAdapter()
      {
        @Override
        public void keyPressed(KeyEvent e)
        {
          // Tab in the open boards combo commits the value, re-dispatches the key to this table so
          // its key listener moves to the next row, and is consumed so the combo does nothing more
          // with it.
          if(e.getKeyCode() == KeyEvent.VK_TAB)
          {
            getCellEditor().stopCellEditing();
            dispatchEvent(e);
            e.consume();
          }
        }
      });
      TableColumn col = getColumnModel().getColumn(6);
      col.setCellEditor(new DefaultCellEditor(boardsatzCB));
      // Spaltenbreite
      int minWidth = boardsatzCB.getPreferredSize().width;
      col.setMinWidth(Math.max(col.getMinWidth(), minWidth));
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e)
    {
      /* Bearbeitung nur in der gerade ausgewaehlten Zelle starten */
      if(getSelectedRow() == row && getSelectedColumn() == column)
        if(super.editCellAt(row, column, e)) return true;
      // For any cell other than the selected one, false is returned, so a click there only moves
      // the selection, while the key listener's call on the selected cell goes through.
      return false;
    }

    /* loescht den Tastaturpuffer, wenn sich Editor oder Zelle aendert */
    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column)
    {
      // Editing the same cell again keeps the buffer, so consecutive digits typed into one cell
      // combine.
      if(row != lastEditedRow || column != lastEditedCol)
      {
        lastEditedRow = row;
        lastEditedCol = column;
        intKeySelectionManager.clear();
      }
      return super.prepareEditor(editor, row, column);
    }

    private class LaufkarteModel extends AbstractTableModel
    {
      /**
       * Sized from runden when the model is built; init builds a new model, so the size follows
       * round changes.
       */
      private final SchemaIndividualBegegnung[] begegnungen = new SchemaIndividualBegegnung[runden];

      LaufkarteModel()
      {
        Iterator<SchemaIndividualBegegnung> iter = vorlageBegegnungen.iterator();
        for(SchemaIndividualBegegnung b; iter.hasNext();)
        {
          b = iter.next();
          // Encounters in which nr holds no seat do not belong to this player's card.
          if(b.getNord() != nr && b.getOst() != nr && b.getSued() != nr && b.getWest() != nr) continue;
          int index = b.getRunde() - 1;
          // A second encounter for the same player and round is removed from the shared list
          // itself, so afterwards the player appears once per round.
          if(begegnungen[index] != null)
            iter.remove();
          else
            begegnungen[index] = b;
        }
      }

      @Override
      public int getColumnCount()
      {
        return 7;
      }

      @Override
      public int getRowCount()
      {
        return runden;
      }

      @Override
      public Class<?> getColumnClass(int colIndex)
      {
        // Seat and boards columns hold label strings; the others hold Integers.
        return (colIndex == 1 || colIndex == 6) ? String.class : Integer.class;
      }

      @Override
      public Object getValueAt(int rowIndex, int colIndex)
      {
        // The round column is the row number and never read from an encounter.
        if(colIndex == 0) return rowIndex + 1;
        SchemaIndividualBegegnung b = begegnungen[rowIndex];
        if(b == null) return null;
        switch(colIndex)
        {
        case 1:
          // Gives the abbreviation of the seat nr holds; west is the fallback, since the
          // constructor only keeps encounters that seat nr.
          return b.getNord() == nr ? BridgeTerms.NORTH_ABBREVIATION()
              : b.getOst() == nr ? BridgeTerms.EAST_ABBREVIATION()
                  : b.getSued() == nr ? BridgeTerms.SOUTH_ABBREVIATION() : BridgeTerms.WEST_ABBREVIATION();
        case 2:
          return b.getTisch();
        case 3:
          // The partner sits opposite: north pairs with south, east with west.
          return b.getNord() == nr ? b.getSued() : b.getSued() == nr ? b.getNord() : b.getOst() == nr ? b.getWest() : b.getOst();
        case 4:
          // When nr sits north or south the opponents are east then west, otherwise north then
          // south; if nr sits east, opponent 1 is north.
          return (b.getNord() == nr || b.getSued() == nr) ? b.getOst() : b.getNord();
        case 5:
          return (b.getNord() == nr || b.getSued() == nr) ? b.getWest() : b.getSued();
        case 6:
          return boards(b.getBoardsatz());
        default:
          throw new IllegalArgumentException();
        }
      }

      @Override
      public void setValueAt(Object val, int rowIndex, int colIndex)
      {
        // A null value, for example from an editor with nothing selected, leaves the row
        // unchanged.
        if(val == null) return;
        SchemaIndividualBegegnung b = begegnungen[rowIndex];
        int tisch, nord, sued, ost, west, boardsatz;
        // lege eine neue Begegnung mit Standardwerten an (fuer neue Zeile)
        if(b == null)
        {
          // A new row seats nr north at table 1 with the three lowest other numbers: nr 1 gives 1,
          // 2, 3, 4 for north, south, east, west, and nr 5 gives 5, 1, 2, 3.
          tisch = 1;
          nord = nr;
          sued = nr == 1 ? 2 : 1;
          ost = nord == 1 || sued == 1 ? (nord == 2 || sued == 2 ? 3 : 2) : 1;
          west = nord == 1 || sued == 1 || ost == 1 ? (nord == 2 || sued == 2 || ost == 2)
              ? (nord == 3 || sued == 3 || ost == 3 ? 4 : 3) : 2 : 1;
          boardsatz = 1;
        }
        else
        {
          tisch = b.getTisch();
          nord = b.getNord();
          sued = b.getSued();
          ost = b.getOst();
          west = b.getWest();
          boardsatz = b.getBoardsatz();
        }
        switch(colIndex)
        {
        // Moving nr to another seat rearranges the other three so nr keeps the same partner, now
        // opposite the new seat, and the former opponents take the two remaining seats.
        case 1:
          if(BridgeTerms.NORTH_ABBREVIATION().equals(val))
          {
            if(sued == nr)
            {
              // alt: Spieler sitzt Sued
              sued = nord;
            }
            else if(west == nr)
            {
              // alt: Spieler sitzt West
              west = nord;
              // Example: north a, south b, east c, west nr becomes north nr, south c, east b, west
              // a, so partner c still sits opposite nr.
              int x = ost;
              ost = sued;
              sued = x;
            }
            else if(ost == nr)
            {
              // alt: Spieler sitzt Ost
              ost = nord;
              int x = west;
              west = sued;
              sued = x;
            }
            nord = nr;
          }
          else if(BridgeTerms.SOUTH_ABBREVIATION().equals(val))
          {
            if(nord == nr)
            {
              // alt: Spieler sitzt Nord
              nord = sued;
            }
            else if(west == nr)
            {
              // alt: Spieler sitzt West
              west = sued;
              int x = ost;
              ost = nord;
              nord = x;
            }
            else if(ost == nr)
            {
              // alt: Spieler sitzt Ost
              ost = sued;
              int x = west;
              west = nord;
              nord = x;
            }
            sued = nr;
          }
          else if(BridgeTerms.EAST_ABBREVIATION().equals(val))
          {
            if(west == nr)
            {
              // alt: Spieler sitzt West
              west = ost;
            }
            else if(nord == nr)
            {
              // alt: Spieler sitzt Nord
              nord = ost;
              int x = sued;
              sued = west;
              west = x;
            }
            else if(sued == nr)
            {
              // alt: Spieler sitzt Sued
              sued = ost;
              int x = nord;
              nord = west;
              west = x;
            }
            ost = nr;
          }
          else if(BridgeTerms.WEST_ABBREVIATION().equals(val))
          {
            if(ost == nr)
            {
              // alt: Spieler sitzt Ost
              ost = west;
            }
            else if(nord == nr)
            {
              // alt: Spieler sitzt Nord
              nord = west;
              int x = sued;
              sued = ost;
              ost = x;
            }
            else if(sued == nr)
            {
              // alt: Spieler sitzt Sued
              sued = west;
              int x = nord;
              nord = ost;
              ost = x;
            }
            west = nr;
          }
          break;
        case 2:
          // Editor values for the table and player columns are Integers, so the cast unboxes them.
          tisch = (int) val;
          break;
        case 3:
          // The chosen partner replaces whoever sits opposite nr; opponent edits below likewise
          // replace one of the other pair.
          int partner = (int) val;
          if(nr == nord)
            sued = partner;
          else if(nr == sued)
            nord = partner;
          else if(nr == ost)
            west = partner;
          else if(nr == west) ost = partner;
          break;
        case 4:
          int gegner1 = (int) val;
          if(nr == nord || nr == sued)
            ost = gegner1;
          else
            nord = gegner1;
          break;
        case 5:
          int gegner2 = (int) val;
          if(nr == nord || nr == sued)
            west = gegner2;
          else
            sued = gegner2;
          break;
        case 6:
          int i = val.toString().lastIndexOf('-');
          // The set number is the last board in the label divided by anzBoards: "5 - 6" with 2
          // boards gives set 3, and "4" with 1 board gives set 4.
          boardsatz = Integer.valueOf(val.toString().substring(i + 1).trim()) / anzBoards;
          break;
        }
        // entferne alte Begegnung
        if(b != null) vorlageBegegnungen.remove(b);
        // erzeuge neue Begegnung
        b = new SchemaIndividualBegegnung(rowIndex + 1, tisch, nord, sued, ost, west, boardsatz);
        // Encounters are replaced rather than changed: the old object leaves the shared list, and
        // the new one with round rowIndex + 1 goes into both the model array and the list, keeping
        // the two in step.
        begegnungen[rowIndex] = b;
        vorlageBegegnungen.add(b);
        vorlageGeaendert = true;
        fireTableRowsUpdated(rowIndex, rowIndex);
      }

      /**
       * Removes the row's encounter from both the array and the shared list; an empty row is left
       * alone and does not mark the template changed.
       */
      public void clearRow(int rowIndex)
      {
        // entferne alte Begegnung
        SchemaIndividualBegegnung b = begegnungen[rowIndex];
        if(b != null)
        {
          vorlageBegegnungen.remove(b);
          begegnungen[rowIndex] = null;
          vorlageGeaendert = true;
          fireTableRowsUpdated(rowIndex, rowIndex);
        }
      }

      @Override
      public boolean isCellEditable(int rowIndex, int colIndex)
      {
        // Only the round column is read-only.
        if(colIndex > 0) return true;
        return false;
      }
    }
  }

  /**
   * Table view: one row per round at table nr, with columns round, north, south, east, west and
   * boards, where the four player numbers are entered directly.
   */
  private class Tischkarte extends EnhancedTable
  {
    int lastEditedRow = -1;
    int lastEditedCol = -1;

    public Tischkarte()
    {
      setMinimumScrollableHeight(0);

      setAutoAdapt(false);
      setModel(new TischkarteModel());
      setAutoCreateColumnsFromModel(false);

      TableColumnModel cm = getColumnModel();
      cm.getColumn(0).setHeaderValue(Movements.ROUND());
      cm.getColumn(1).setHeaderValue(BridgeTerms.NORTH());
      cm.getColumn(2).setHeaderValue(BridgeTerms.SOUTH());
      cm.getColumn(3).setHeaderValue(BridgeTerms.EAST());
      cm.getColumn(4).setHeaderValue(BridgeTerms.WEST());
      cm.getColumn(5).setHeaderValue(Movements.BOARDS());

      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      setCellSelectionEnabled(true);

      // Spalten weder verschiebbar noch in der Breite veraenderbar
      getTableHeader().setReorderingAllowed(false);
      getTableHeader().setResizingAllowed(false);

      // Tabellenheader zentriert
      setTableHeaderAlignment(SwingConstants.CENTER);

      TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
      for(int i = 0; i < 6; i++)
      {
        TableColumn col = cm.getColumn(i);
        col.setCellRenderer(centerRenderer);
        col.setMinWidth(
            Utilities.getPrototypeDim(this, headerRenderer, col.getHeaderValue()).width);
      }
      putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
      setSurrendersFocusOnKeystroke(true);
      adaptTable();

      addFocusListener(new FocusAdapter()
      {
        @Override
        public void focusGained(FocusEvent ev)
        {
          if(ev.isTemporary()) return;

          Component c = ev.getOppositeComponent();
          // Focus arriving from a visible component always restarts at the first round's north
          // cell; otherwise only a selection in the read-only round column moves to north.
          if(c != null && c.isShowing())
            changeSelection(0, 1, false, false);
          else
          {
            int col = getSelectedColumn();
            if(col == 0) changeSelection(getSelectedRow(), 1, false, false);
          }
        }
      });

      addKeyListener(new KeyAdapter()
      {
        @Override
        public void keyPressed(KeyEvent ev)
        {
          if(isEditing()) return;
          // F2 is an action key, so it is handled in this branch: it swaps the north-south pair
          // with the east-west pair of the selected row, but not from the boards column.
          if(ev.isActionKey() || ev.isControlDown() || ev.isAltDown() || ev.getKeyCode() == KeyEvent.VK_SHIFT)
          {
            // F2: Achsen tauschen (Nord/Sued <-> Ost/West)
            if(ev.getKeyCode() == KeyEvent.VK_F2 && getSelectedColumn() < 5)
            {
              ((TischkarteModel) getModel()).arrowSwitch(getSelectedRow());
              ev.consume();
            }
            return;
          }

          int row = getSelectedRow(), col = getSelectedColumn();
          int keyCode = ev.getKeyCode();

          // Tabulator oder Enter: bewege Auswahl
          if(keyCode == KeyEvent.VK_TAB || keyCode == KeyEvent.VK_ENTER)
          {
            boolean shift = (ev.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0;
            if(col < 2 && shift)
            {
              if(row == 0)
              {
                // Wraps from table 1 to the last table; nr is set before selecting the Integer
                // item so the combo listener skips its rebuild and the init call below does it
                // once.
                if(--nr == 0) nr = tischzahl;
                nrCB.setSelectedItem(nr);
                init();
                changeSelection(runden - 1, 5, false, false);
              }
              else
                changeSelection(row - 1, 5, false, false);
            }
            else if(col == 5 && !shift)
            {
              if(row == runden - 1)
              {
                if(nr++ == tischzahl) nr = 1;
                nrCB.setSelectedItem(nr);
                init();
                changeSelection(0, 1, false, false);
              }
              else
                changeSelection(row + 1, 1, false, false);
            }
            else
              changeSelection(row, col + (shift ? -1 : 1), false, false);
            ev.consume();
            return;
          }
          if(col == 0 && (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE))
          {
            ((TischkarteModel) getModel()).clearRow(row);
            ev.consume();
            return;
          }
          if(row < 0 || col < 0) return;
          if(!isCellEditable(row, col)) return;
          editCellAt(row, col);
          getEditorComponent().dispatchEvent(ev);
        }
      });
    }

    public void init()
    {
      setModel(new TischkarteModel());
      setEditors();
      adaptTable();
      IndividualMovementEditor.this.revalidate();
      requestFocusInWindow();
    }

    private void setEditors()
    {
      TableColumnModel cm = getColumnModel();

      // Spielernummern-Editor
      JComboBox<Integer> spielerCB = new JComboBox<>();
      // Unlike the player view, every player number is offered in all four seat columns.
      for(int i = 1; i <= anzSpieler; i++)
        spielerCB.addItem(i);
      spielerCB.setKeySelectionManager(intKeySelectionManager);
      // gleicher Editor fuer alle Spalten
      TableCellEditor editor = new DefaultCellEditor(spielerCB);
      for(int i = 1; i < 5; i++)
      {
        cm.getColumn(i).setCellEditor(editor);
      }

      setBoardsatzEditor();
    }

    public void setBoardsatzEditor()
    {
      // Boardsatz-Editor
      JComboBox<String> boardsatzCB = new JComboBox<>();
      // Same board-set range as in the player view: the larger of anzSpieler and 5 * runden / 3.
      int maxBoardsatz = Math.max(anzSpieler, 5 * runden / 3);
      for(int i = 1; i <= maxBoardsatz; i++)
        boardsatzCB.addItem(boards(i));
      boardsatzCB.setKeySelectionManager(intKeySelectionManager);
      boardsatzCB.addKeyListener(new KeyAdapter()
      {
        @Override
        public void keyPressed(KeyEvent e)
        {
          // Commits the boards value and hands Tab on to this table so selection moves to the next
          // row, as in the player view.
          if(e.getKeyCode() == KeyEvent.VK_TAB)
          {
            getCellEditor().stopCellEditing();
            dispatchEvent(e);
            e.consume();
          }
        }
      });
      TableColumn col = getColumnModel().getColumn(5);
      col.setCellEditor(new DefaultCellEditor(boardsatzCB));
      // Spaltenbreite
      int minWidth = boardsatzCB.getPreferredSize().width;
      col.setMinWidth(Math.max(col.getMinWidth(), minWidth));
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e)
    {
      /* Bearbeitung nur in der gerade ausgewaehlten Zelle starten */
      if(getSelectedRow() == row && getSelectedColumn() == column)
        if(super.editCellAt(row, column, e)) return true;
      return false;
    }

    /* loescht den Tastaturpuffer, wenn sich Editor oder Zelle aendert */
    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column)
    {
      if(row != lastEditedRow || column != lastEditedCol)
      {
        lastEditedRow = row;
        lastEditedCol = column;
        intKeySelectionManager.clear();
      }
      return super.prepareEditor(editor, row, column);
    }

    private class TischkarteModel extends AbstractTableModel
    {
      private final SchemaIndividualBegegnung[] begegnungen = new SchemaIndividualBegegnung[runden];

      TischkarteModel()
      {
        Iterator<SchemaIndividualBegegnung> iter = vorlageBegegnungen.iterator();
        for(SchemaIndividualBegegnung b; iter.hasNext();)
        {
          b = iter.next();
          // Only encounters at table nr are shown; a second encounter for the same table and round
          // is removed from the shared list.
          if(b.getTisch() != nr) continue;
          int index = b.getRunde() - 1;
          if(begegnungen[index] != null)
            iter.remove();
          else
            begegnungen[index] = b;
        }
      }

      @Override
      public int getColumnCount()
      {
        return 6;
      }

      @Override
      public int getRowCount()
      {
        return runden;
      }

      @Override
      public Class<?> getColumnClass(int colIndex)
      {
        // Round and seat columns are Integers; only the boards column holds labels.
        return colIndex < 5 ? Integer.class : String.class;
      }

      @Override
      public Object getValueAt(int rowIndex, int colIndex)
      {
        if(colIndex == 0) return rowIndex + 1;
        SchemaIndividualBegegnung b = begegnungen[rowIndex];
        if(b == null) return null;
        switch(colIndex)
        {
        case 1:
          return b.getNord();
        case 2:
          return b.getSued();
        case 3:
          return b.getOst();
        case 4:
          return b.getWest();
        case 5:
          return boards(b.getBoardsatz());
        default:
          throw new IllegalArgumentException();
        }
      }

      @Override
      public void setValueAt(Object val, int rowIndex, int colIndex)
      {
        if(val == null) return;
        SchemaIndividualBegegnung b = begegnungen[rowIndex];
        int nord, sued, ost, west, boardsatz;
        // lege eine neue Begegnung mit Standardwerten an (fuer neue Zeile)
        if(b == null)
        {
          // A new row seats players 1 to 4 and board set 1 until the edited cell overrides one
          // value; the table is always nr.
          nord = 1;
          sued = 2;
          ost = 3;
          west = 4;
          boardsatz = 1;
        }
        else
        {
          nord = b.getNord();
          sued = b.getSued();
          ost = b.getOst();
          west = b.getWest();
          boardsatz = b.getBoardsatz();
        }
        // Seat columns take the Integer editor value directly; the boards column parses the label
        // back to a set number as in the player view.
        if(colIndex < 5)
        {
          int v = (int) val;
          switch(colIndex)
          {
          case 1:
            nord = v;
            break;
          case 2:
            sued = v;
            break;
          case 3:
            ost = v;
            break;
          case 4:
            west = v;
            break;
          }
        }
        else
        {
          int i = val.toString().lastIndexOf('-');
          boardsatz = Integer.valueOf(val.toString().substring(i + 1).trim()) / anzBoards;
        }
        // entferne alte Begegnung
        if(b != null) vorlageBegegnungen.remove(b);
        // erzeuge neue Begegnung
        b = new SchemaIndividualBegegnung(rowIndex + 1, nr, nord, sued, ost, west, boardsatz);
        // As in the player view, the old encounter leaves the shared list and its replacement goes
        // into both the array and the list.
        begegnungen[rowIndex] = b;
        vorlageBegegnungen.add(b);
        vorlageGeaendert = true;
        fireTableRowsUpdated(rowIndex, rowIndex);
      }

      public void clearRow(int rowIndex)
      {
        // entferne alte Begegnung
        SchemaBegegnung b = begegnungen[rowIndex];
        if(b != null)
        {
          vorlageBegegnungen.remove(b);
          begegnungen[rowIndex] = null;
          vorlageGeaendert = true;
          fireTableRowsUpdated(rowIndex, rowIndex);
        }
      }

      /**
       * Swaps the axes: new north and south are the old east and west, and new east and west the
       * old north and south, so both pairs stay together; an empty row is ignored.
       */
      public void arrowSwitch(int rowIndex)
      {
        SchemaIndividualBegegnung b = begegnungen[rowIndex];
        if(b != null)
        {
          vorlageBegegnungen.remove(b);
          b = new SchemaIndividualBegegnung(rowIndex + 1, nr, b.getOst(), b.getWest(), b.getNord(), b.getSued(), b.getBoardsatz());
          begegnungen[rowIndex] = b;
          vorlageBegegnungen.add(b);
          vorlageGeaendert = true;
          fireTableRowsUpdated(rowIndex, rowIndex);
        }
      }

      @Override
      public boolean isCellEditable(int rowIndex, int colIndex)
      {
        if(colIndex > 0) return true;
        return false;
      }
    }
  }

  /**
   * Asks for a family name and saves the current template into that family; opening happens in the
   * constructor.
   */
  private class SchemaIndividualMovementSpeichernDialog extends CenteredDialog
  {
    private final JComboBox<String> movementFamilieCB;

    public SchemaIndividualMovementSpeichernDialog()
    {
      String name = movementTextField.getText();
      movementFamilieCB = new JComboBox<>();
      // Prototype text fixes the combo width independent of the names listed.
      movementFamilieCB.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXX");
      // Editable so a new family name can be typed.
      movementFamilieCB.setEditable(true);
      // Only schema families that are not predefined are offered, since predefined ones cannot be
      // overwritten.
      for(IndividualEinzelMovementFamilie<?, ?> pmf : IndividualMovementFactory.getFactory()
          .getAbteilungMovementList())
      {
        if(pmf instanceof SchemaIndividualMovementFamilie)
        {
          if(!((SchemaIndividualMovementFamilie) pmf).istVordefiniert())
            movementFamilieCB.addItem(pmf.getName());
        }
      }

      // For an unnamed template the name used for the last such save is preselected; getIndexOf
      // returns -1 when it is not listed, which leaves the combo with no selection.
      if(NEW_MOVEMENT.equals(name) || IMPORTED_MOVEMENT.equals(name))
      {
        String exportMovement = MovementPreferences.getExportMovement();
        int index = ((DefaultComboBoxModel<String>) movementFamilieCB.getModel()).getIndexOf(exportMovement);
        movementFamilieCB.setSelectedIndex(index);
      }
      else
        movementFamilieCB.setSelectedItem(name);
      // Selecting the editor text lets typing replace the proposed name.
      movementFamilieCB.getEditor().selectAll();

      setLayout(new BorderLayout());
      JPanel panel = new JPanel(new FlowLayout());
      panel.add(new JLabel(Movements.MOVEMENT() + ": "));
      panel.add(movementFamilieCB);
      add(panel, BorderLayout.CENTER);

      panel = new JPanel(new FlowLayout());
      JButton okButton = new JButton(new AbstractAction(Basic.SAVE())
      {
        @Override
        public void actionPerformed(ActionEvent ev)
        {
          // The dialog stays open when saving fails; the chosen name is remembered only when the
          // template had no name of its own.
          if(speichern())
          {
            // Speichere Movement-Namen fuer nachfolgende Exports als Standard-Movementnamen
            if(NEW_MOVEMENT.equals(name) || IMPORTED_MOVEMENT.equals(name))
              MovementPreferences.setExportMovement((String) movementFamilieCB.getSelectedItem());
            dispose();
          }
        }
      });
      JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
      {
        @Override
        public void actionPerformed(ActionEvent ev)
        {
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
     * Returns true only after the family was written; an empty name or the name of a non-schema or
     * predefined family is refused with an error.
     */
    private boolean speichern()
    {
      String name = (String) movementFamilieCB.getSelectedItem();
      boolean neu = false;
      if(name != null) name = name.trim();
      if(name == null || name.length() == 0)
      {
        PelmeTra.showError(Movements.INPUT_MOVEMENT_NAME());
        return false;
      }

      SchemaIndividualMovementFamilie epmf;
      IndividualMovementFamilie pmf = IndividualMovementFactory.getFactory().getMovementFamilie(name);
      if(pmf == null)
      {
        // An unknown name creates a new family, which is registered with the factory only after
        // the movement has been added.
        epmf = new SchemaIndividualMovementFamilie(name);
        neu = true;
      }
      else
      {
        if(!(pmf instanceof SchemaIndividualMovementFamilie)
            || ((SchemaIndividualMovementFamilie) pmf).istVordefiniert())
        {
          PelmeTra.showError(Movements.PREINSTALLED_MOVEMENT_NAME(name));
          return false;
        }
        epmf = (SchemaIndividualMovementFamilie) pmf;
      }
      SchemaIndividualMovement movement = new SchemaIndividualMovement(epmf, anzSpieler,
          IndividualBegegnungAbteilungMovement.createMovementSchema(vorlageBegegnungen));
      // A movement is identified within its family by player count and the round count derived
      // from the schema; an existing one is overwritten only after a Yes.
      if(epmf.getMovement(anzSpieler, movement.getRegulaereRundenzahl()) != null)
      {
        if(ApplicationFrame.showOptionDialog(
            Movements.INDIVIDUAL_MOVEMENT_NAME_PRESENT(name, anzSpieler, movement.getRegulaereRundenzahl()) + "\n"
                + Movements.CONFIRM_OVERWRITE_MOVEMENT(), Movements.SAVE_MOVEMENT(), JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE, null, null, null) != JOptionPane.YES_OPTION) return false;
        epmf.replaceMovement(movement);
      }
      else
        epmf.addMovement(movement);
      if(neu)
        IndividualMovementFactory.getFactory().addSchemaIndividualMovementFamilie(epmf);
      // On success the changed flag is cleared and the saved family name becomes the displayed
      // name, which later saves and deletes use.
      if(epmf.save())
      {
        vorlageGeaendert = false;
        movementTextField.setText(epmf.getName());
      }
      else
        return false;
      return true;
    }
  }

  /**
   * Lets the user choose a family and then one of its movements by player and round count; the
   * choice stays in movement for getMovement.
   */
  private class SchemaIndividualMovementAuswahlDialog extends CenteredDialog
  {
    private SchemaIndividualMovement movement;
    private SchemaIndividualMovementFamilie epmf;

    private JComboBox<String> movementFamilieCB;
    private JComboBox<String> movementCB = new JComboBox<>();

    public SchemaIndividualMovementAuswahlDialog()
    {
      movementFamilieCB = new JComboBox<>();
      movementFamilieCB.addItemListener(new ItemListener()
      {
        @Override
        public void itemStateChanged(ItemEvent ev)
        {
          if(ev.getStateChange() == ItemEvent.DESELECTED) return;

          // The cast holds because only schema families are added to this combo below.
          epmf = (SchemaIndividualMovementFamilie) IndividualMovementFactory.getFactory()
              .getMovementFamilie((String) ev.getItem());
          // wir verwenden nur die editierbaren Movements (d.h. mit Schemas)
          List<SchemaIndividualMovement> movements = epmf.getValidAndInvalidMovements();
          if(!movements.isEmpty())
          {
            movementCB.setModel(new DefaultComboBoxModel<String>());
            for(SchemaIndividualMovement m : movements)
              movementCB.addItem(m.getAnzahlStarter() + " " + Players.PLAYERS() + " / " + m.getRegulaereRundenzahl() + " "
                  + Movements.ROUNDS());
            movementCB.setSelectedIndex(0);
            return;
          }
          // A family with no movements is removed from the combo instead of being shown.
          movementFamilieCB.removeItem(ev.getItem());
        }
      });

      movementCB.addItemListener(new ItemListener()
      {
        @Override
        public void itemStateChanged(ItemEvent ev)
        {
          if(ev.getStateChange() == ItemEvent.DESELECTED) return;
          // Parses the label built by the family listener back into player and round counts; the
          // movement is looked up among valid movements first, then invalid ones.
          Pattern p = Pattern.compile("(\\d+) " + Players.PLAYERS() + " / (\\d+) " + Movements.ROUNDS());
          Matcher matcher = p.matcher((String) ev.getItem());
          if(matcher.matches())
          {
            int spielerzahl = Integer.parseInt(matcher.group(1));
            int runden = Integer.parseInt(matcher.group(2));
            movement = epmf.getMovement(spielerzahl, runden);
            if(movement == null) movement = epmf.getInvalidMovement(spielerzahl, runden);
          }
        }
      });

      // The first item added selects itself and fires the family listener, which fills movementCB
      // and through it sets movement.
      for(IndividualEinzelMovementFamilie<?, ?> pmf : IndividualMovementFactory.getFactory()
          .getAbteilungMovementList())
      {
        if(pmf instanceof SchemaIndividualMovementFamilie)
          if(!((SchemaIndividualMovementFamilie) pmf).istVordefiniert()
              && ((SchemaIndividualMovementFamilie) pmf).istAuswaehlbar())
          {
            movementFamilieCB.addItem(pmf.getName());
          }
      }

      // Without any editable family the dialog closes at once and movement stays null, so
      // movementLaden changes nothing.
      if(movementFamilieCB.getItemCount() == 0)
      {
        PelmeTra.showError(Movements.NO_EDITABLE_MOVEMENTS());
        dispose();
        return;
      }
      // Sized for two-digit counts so the combo width stays fixed.
      movementCB.setPrototypeDisplayValue("99 " + Players.PLAYERS() + " / 99 " + Movements.ROUNDS());
      String name = movementTextField.getText();
      // A real displayed name preselects that family; placeholder names keep the first family.
      if(!NEW_MOVEMENT.equals(name) && !IMPORTED_MOVEMENT.equals(name))
        movementFamilieCB.setSelectedItem(name);

      setLayout(new BorderLayout());
      JPanel panel = new JPanel(new FlowLayout());
      panel.add(new JLabel(Movements.MOVEMENT() + ": "));
      panel.add(movementFamilieCB);
      panel.add(movementCB);
      add(panel, BorderLayout.CENTER);

      panel = new JPanel(new FlowLayout());
      JButton okButton = new JButton(new AbstractAction(Actions.ADOPT())
      {
        @Override
        public void actionPerformed(ActionEvent ev)
        {
          // Adopt only closes, because the movement combo's listener has already stored the
          // selection.
          dispose();
        }
      });
      JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
      {
        @Override
        public void actionPerformed(ActionEvent ev)
        {
          // Cancel clears the selection so the caller sees null.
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

    /**
     * Read by movementLaden once the dialog has been shown; null after Cancel or when no editable
     * family exists.
     */
    public SchemaIndividualMovement getMovement()
    {
      return movement;
    }
  }

}
