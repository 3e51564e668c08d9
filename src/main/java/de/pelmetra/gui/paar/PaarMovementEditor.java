/*
 * Provides a Swing editor for pair movement schemas: a list of encounters (round, table,
 * north-south pair, east-west pair, board set) held in vorlageBegegnungen and edited one slice at
 * a time. In guide-card mode a Laufkarte shows the rounds of the pair chosen in nrCB; in
 * table-card mode a Tischkarte shows the rounds of the chosen table. Each card model rebuilds its
 * rows from the shared list whenever initTable runs and writes edits straight back to it. Spinners
 * for the table and round counts trim entries that fall out of range, and edits set
 * vorlageGeaendert so New, Clear, Load, Import and Finish ask before discarding. Validation builds
 * a SchemaPaarMovement from the list, and saving goes through a dialog that stores it in a
 * user-defined SchemaPaarMovementFamilie.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Keys;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.MovementException;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.paar.PaarBegegnungAbteilungMovement;
import de.pelmetra.movement.paar.PaarEinzelMovementFamilie;
import de.pelmetra.movement.paar.PaarMovementFactory;
import de.pelmetra.movement.paar.PaarMovementFamilie;
import de.pelmetra.movement.paar.SchemaPaarMovement;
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
import java.awt.event.InputEvent;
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
import javax.swing.JCheckBox;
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

public class PaarMovementEditor extends FramedPanel
{
   /**
    * Shared store of all encounters of the movement being edited. Both card models read their rows
    * from it and replace, add or remove entries in it directly, and validation, saving and
    * deleting work from it. Pair numbers are decoded from the 101+ display form before the card
    * models write them here.
    */
   private List<SchemaBegegnung> vorlageBegegnungen;
   /**
    * Set by edits of the encounter list and by the spinner changes, cleared after New, Clear,
    * Import, Load or a successful save; fortsetzenNachNachfrage only asks the user while it is
    * true.
    */
   private boolean vorlageGeaendert;
   /**
    * True when the pair guide card (Laufkarte) is shown, false for the table card (Tischkarte);
    * after setPaarModus exactly one of laufkarte and tischkarte is non-null, matching this flag.
    */
   private boolean paarModus;
   private int tischzahl;
   /**
    * 1-based number of the pair or table whose card is shown. For pairs it equals the selected
    * nrCB index plus one, so in two-line mode it is the internal number, not the displayed 101+
    * label.
    */
   private int nr;
   /**
    * Boards per board set, 1 to 5, taken from anzBoardsCB; it only changes how board sets are
    * shown and parsed, not the stored board set numbers.
    */
   private int anzBoards;
   private int runden;
   /**
    * Two-line mode: pairs above tischzahl are shown as 100 plus their offset, e.g. with 4 tables
    * internal pair 6 appears as 102. Validation and saving pass this flag to the movement.
    */
   private boolean zweiachsig;
   private JPanel mainPanel;
   private JScrollPane tableScrollPane;
   private Laufkarte laufkarte;
   private Tischkarte tischkarte;
   private JCheckBox zweiachsigCheckBox;
   private JLabel nrLabel;
   private JComboBox<Integer> nrCB;
   private JComboBox<String> anzBoardsCB;
   private IntSpinner tischeSpinner;
   private IntSpinner rundenSpinner;
   /**
    * Shows the family name of the loaded or saved movement, or a placeholder; the save, delete,
    * validate and load paths read its text as the family name.
    */
   private JTextField movementTextField;
   private final TableCellRenderer centerRenderer 
      = new TableCellAlignRenderer(new DefaultTableCellRenderer(), SwingConstants.CENTER);
   /**
    * Shared digit-only key manager for nrCB and the numeric cell editors; the tables call clear()
    * on it when editing moves to another cell.
    */
   private final StatefulKeySelectionManager intKeySelectionManager = new StatefulKeySelectionManager()
   {
      @Override
      protected boolean testKey(char key)
      {
         return Character.isDigit(key);
      }
   };
   /**
    * Maps a key to an index in the axis combo box: the localized north key, '1' or '+' pick index
    * 0 (north-south); the east key, '2' or '-' pick index 1 (east-west); any other key returns -1,
    * which leaves the selection as it is.
    */
   private final JComboBox.KeySelectionManager achseKeySelectionManager = new JComboBox.KeySelectionManager()
   {
      @Override
      public int selectionForKey(char key, ComboBoxModel cbModel)
      {
         if (Keys.isKeyIgnoreCase(Keys.KEY_NORTH(), key) || key == '1' || key == '+')
            return 0;
         if (Keys.isKeyIgnoreCase(Keys.KEY_EAST(), key) || key == '2' || key == '-')
            return 1;
         return -1;
      }
   };
   
   /**
    * Placeholder names shown in movementTextField for a movement without a family. The save and
    * load dialogs compare against them to decide whether to preselect a family by this name or
    * from the export preference.
    */
   private final String NEW_MOVEMENT = "(" + Movements.NEW_MOVEMENT() + ")";
   private final String IMPORTED_MOVEMENT = "(" + Movements.IMPORTED_MOVEMENT() + ")";

   public PaarMovementEditor()
   {
      mainPanel = new JPanel(new BorderLayout());
      vorlageBegegnungen = new ArrayList<>();
      nrLabel = new JLabel();

      tableScrollPane = new JScrollPane();

      zweiachsigCheckBox = new JCheckBox("2 " + Movements.LINES());
      zweiachsigCheckBox.addItemListener(new ItemListener()
      {
         @Override
         public void itemStateChanged(ItemEvent e)
         {
            zweiachsig = zweiachsigCheckBox.isSelected();
            // setNrCBModel rebuilds nrCB and selects index 0, which fires nrCB's listener and sets
            // nr to 1, so the current number is kept here and reselected afterwards. Only the
            // labels change, e.g. with 3 tables 4, 5, 6 become 101, 102, 103.
            final int aktNr = nr;
            setNrCBModel();
            nrCB.setSelectedIndex(aktNr-1);
            initTable();
         }
      });

      nrCB = new JComboBox<>();
      // Sorgt für eine passende Breite auch bei dreistelligen Nummern:
      nrCB.setPrototypeDisplayValue(999);
      nrCB.setKeySelectionManager(intKeySelectionManager);
      nrCB.addItemListener(new ItemListener()
      {
         @Override
         public void itemStateChanged(ItemEvent e)
         {
            // A selection change fires a DESELECTED event for the old item and a SELECTED one for
            // the new; only the second is handled.
            if (e.getStateChange() == ItemEvent.DESELECTED)
               return;
            final int neueNr = nrCB.getSelectedIndex()+1;
            // Code that sets nr before selecting the matching index, such as the Tab navigation in
            // the cards, makes this a no-op and calls init itself.
            if (nr != neueNr)
            {
               nr = neueNr;
               initTable();
            }
         }
      });

      // tischzahl must be set before setPaarModus because the number list is built from it, and
      // the guide card must exist before anzBoardsCB is selected below, since that listener calls
      // into laufkarte.
      tischzahl = 3;
      setPaarModus(true);

      anzBoardsCB = new JComboBox<>();
      anzBoardsCB.addItem("1 " + Movements.BOARDS_PER_ROUND().replace(Movements.BOARDS(), Movements.BOARD()));
      anzBoardsCB.addItem("2 " + Movements.BOARDS_PER_ROUND());
      anzBoardsCB.addItem("3 " + Movements.BOARDS_PER_ROUND());
      anzBoardsCB.addItem("4 " + Movements.BOARDS_PER_ROUND());
      anzBoardsCB.addItem("5 " + Movements.BOARDS_PER_ROUND());
      anzBoardsCB.addItemListener(new ItemListener()
      {
         @Override
         public void itemStateChanged(ItemEvent e)
         {
            if (e.getStateChange() == ItemEvent.DESELECTED)
               return;
            // Reads the leading digit of the label, e.g. a label starting with "3" gives 3; this
            // works because the labels start with the single digits 1 to 5.
            anzBoards = Integer.parseInt(anzBoardsCB.getSelectedItem().toString().substring(0, 1));
            // Only the board set editor and the displayed ranges change. A full table change event
            // makes every row redraw with the new range text, and adaptTable resizes for the wider
            // strings.
            if (paarModus)
            {
               laufkarte.setBoardsatzEditor();
               TableModelEvent evt = new TableModelEvent(laufkarte.getModel());
               laufkarte.tableChanged(evt);
               laufkarte.adaptTable();
            }
            else
            {
               tischkarte.setBoardsatzEditor();
               TableModelEvent evt = new TableModelEvent(tischkarte.getModel());
               tischkarte.tableChanged(evt);
               tischkarte.adaptTable();
            }
         }
      });
      // Selects two boards per set as the default and, through the listener, sets anzBoards and
      // builds the first board set editor.
      anzBoardsCB.setSelectedIndex(1);

      JPanel paarPanel = new JPanel(new FlowLayout());
      paarPanel.add(nrLabel);
      paarPanel.add(nrCB);
      paarPanel.add(Box.createHorizontalStrut(10));
      paarPanel.add(zweiachsigCheckBox);
      paarPanel.add(Box.createHorizontalStrut(10));
      paarPanel.add(new JLabel(Terms.INPUT_USING()));
      paarPanel.add(anzBoardsCB);
      Box box = new Box(BoxLayout.Y_AXIS);
      box.add(paarPanel);
      box.add(Box.createVerticalStrut(10));
      box.add(tableScrollPane);
      mainPanel.add(box, BorderLayout.CENTER);

      JPanel topPanel = new JPanel(new FlowLayout());
      movementTextField = new JTextField(25);
      movementTextField.setEditable(false);
      movementTextField.setFocusable(false);
      topPanel.add(movementTextField);

      tischeSpinner = new IntSpinner(3, 2, 99, 2);
      tischeSpinner.addChangeListener(new ChangeListener()
      {
         @Override
         public void stateChanged(ChangeEvent e)
         {
            // Skips all work when the value matches the stored count, e.g. when code sets the
            // spinner to a value already written into tischzahl.
            if (tischzahl == tischeSpinner.value())
               return;
            tischzahl = tischeSpinner.value();
            // Drops encounters that no longer fit: those at a table above the new count or with a
            // pair number above 2*tischzahl. With 4 tables, an entry at table 5 or with pair 9 is
            // removed.
            for (Iterator<SchemaBegegnung> iter = vorlageBegegnungen.iterator(); iter.hasNext(); )
            {
               SchemaBegegnung b = iter.next();
               if (b.getTisch() > tischzahl || b.getNordSued() > 2*tischzahl || b.getOstWest() > 2*tischzahl)
                  iter.remove();
            }
            setNrCBModel();
            initTable();
            vorlageGeaendert = true;
         }
      });
      topPanel.add(Box.createHorizontalStrut(10));
      topPanel.add(new JLabel(Movements.TABLES() + ":"));
      topPanel.add(tischeSpinner);

      rundenSpinner = new IntSpinner(3, 2, 49, 2);
      rundenSpinner.addChangeListener(new ChangeListener()
      {
         @Override
         public void stateChanged(ChangeEvent e)
         {
            if (runden == rundenSpinner.value())
               return;
            runden = rundenSpinner.value();
            // Drops encounters in rounds beyond the new count, which keeps their round indices
            // inside the card models' arrays of length runden.
            for (Iterator<SchemaBegegnung> iter = vorlageBegegnungen.iterator(); iter.hasNext(); )
            {
               SchemaBegegnung b = iter.next();
               if (b.getRunde() > runden)
                  iter.remove();
            }
            initTable();
            vorlageGeaendert = true;
         }
      });
      topPanel.add(Box.createHorizontalStrut(10));
      topPanel.add(new JLabel(Movements.ROUNDS() + ":"));
      topPanel.add(rundenSpinner);
      mainPanel.add(topPanel, BorderLayout.NORTH);

      ButtonPanel buttonPanel = new ButtonPanel();

      JButton neuButton = new JButton(new AbstractAction(Terms.NEW_())
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if (fortsetzenNachNachfrage())
               neuesMovement();
         }
      });
      buttonPanel.add(neuButton);

      final JButton leerenButton = new JButton(new AbstractAction(Actions.CLEAR())
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if (fortsetzenNachNachfrage())
            {
               // Clear keeps the table and round counts and only empties the encounter list; the
               // flag is reset since there is nothing left to lose.
               vorlageBegegnungen = new ArrayList<>();
               initTable();
               vorlageGeaendert = false;
               if (paarModus)
                  laufkarte.requestFocusInWindow();
               else
                  tischkarte.requestFocusInWindow();
            }
         }
      });
      buttonPanel.add(leerenButton);

      final JButton validierenButton = new JButton(new AbstractAction(Actions.VALIDATE())
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            movementValidieren();
         }
      });
      buttonPanel.add(validierenButton);

      final JButton uebernehmenButton = new JButton(new AbstractAction(Actions.LOAD())
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if (fortsetzenNachNachfrage())
               movementLaden();
         }
      });
      buttonPanel.add(uebernehmenButton);

      final JButton speichernButton = new JButton(new AbstractAction(Basic.SAVE())
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            movementSpeichern();
         }
      });
      buttonPanel.add(speichernButton);

      box = new Box(BoxLayout.Y_AXIS);
      box.add(buttonPanel);
      JPanel panel = new JPanel(new FlowLayout());
      ButtonGroup buttonGroup = new ButtonGroup();
      final JRadioButton paarButton = new JRadioButton(GuideCard.GUIDE_CARD());
      paarButton.setSelected(true);
      JRadioButton tischButton = new JRadioButton(GuideCard.TABLE_GUIDE_CARD());
      buttonGroup.add(paarButton);
      buttonGroup.add(tischButton);
      
      paarButton.addItemListener(new ItemListener()
      {
         @Override
         public void itemStateChanged(ItemEvent e)
         {
            if (e.getStateChange() == ItemEvent.DESELECTED)
               return;
            setPaarModus(true);
         }
      });
      tischButton.addItemListener(new ItemListener()
      {
         @Override
         public void itemStateChanged(ItemEvent e)
         {
            if (e.getStateChange() == ItemEvent.DESELECTED)
               return;
            setPaarModus(false);
         }
      });
      panel.add(paarButton);
      panel.add(tischButton);
      panel.add(Box.createHorizontalStrut(20));

      panel.add(new JButton(new AbstractAction(Actions.IMPORT())
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if (fortsetzenNachNachfrage())
               movementImportieren();
         }
      }));

      panel.add(new JButton(new AbstractAction(Actions.FINISH())
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if (fortsetzenNachNachfrage())
               (new CloseAction(PaarMovementEditor.this)).close();
         }
      }));

      box.add(panel);
      mainPanel.add(box, BorderLayout.SOUTH);
      setFramedComponent(mainPanel);
      // Sets the starting state of 3 tables and 3 rounds; until here runden was 0, so the card
      // built by setPaarModus had no rows.
      neuesMovement();
   }

   /**
    * Refills nrCB: in guide-card mode with the 2*tischzahl pair numbers in display form, in
    * table-card mode with 1 to tischzahl. Selecting index 0 at the end fires the nrCB listener,
    * which sets nr to 1 and rebuilds the table if nr was different.
    */
   private void setNrCBModel()
   {
      nrCB.setModel(new DefaultComboBoxModel<Integer>());
      if (paarModus)
      {
         for (int i = 1; i <= 2*tischzahl; i++)
            nrCB.addItem(zweiachsig && i > tischzahl ? 100+i-tischzahl : i);
      }
      else
      {
         for (int i = 1; i <= tischzahl; i++)
            nrCB.addItem(i);
      }
      nrCB.setSelectedIndex(0);
   }

   /**
    * Switches between the guide card and the table card by creating a fresh table, showing it in
    * the scroll pane and dropping the other one, then rebuilds the number list and the table
    * content for the new mode.
    */
   private void setPaarModus(boolean paarModus)
   {
      this.paarModus = paarModus;
      if (paarModus)
      {
         laufkarte = new Laufkarte();
         tischkarte = null;
         tableScrollPane.setViewportView(laufkarte);
         nrLabel.setText(BridgeTerms.PAIR() + ":");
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
    * Returns true at once when nothing is unsaved; otherwise shows a yes/no warning and returns
    * true only for yes.
    */
   private boolean fortsetzenNachNachfrage()
   {
      if (!vorlageGeaendert)
         return true;
      if (ApplicationFrame.showOptionDialog(
         Movements.UNSAVED_MOVEMENT(), "", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null)
         == JOptionPane.YES_OPTION)
      {
         return true;
      }
      return false;
   }

   /**
    * Resets to an empty 3-table, 3-round movement. The fields are set before the spinners, so the
    * spinner listeners see no change and skip trimming; setNrCBModel and initTable then rebuild
    * explicitly, and the flag is cleared last.
    */
   private void neuesMovement()
   {
      vorlageBegegnungen = new ArrayList<>();
      movementTextField.setText(NEW_MOVEMENT);
      tischzahl = 3;
      runden = 3;
      nr = 1;
      zweiachsigCheckBox.setSelected(false);
      tischeSpinner.setValue(tischzahl);
      rundenSpinner.setValue(runden);
      setNrCBModel();
      initTable();
      vorlageGeaendert = false;
      tischeSpinner.getTextComponent().requestFocusInWindow();
   }

   /**
    * Reads a movement from a text file chosen by the user. Lines starting with # or [ may be table
    * headers; other lines starting with a digit are split into integers and read as encounters
    * according to the last header format seen. Pair numbers are then renumbered by rank, and the
    * table count, round count and two-line mode are derived from the data before the editor is
    * refilled.
    */
   private void movementImportieren()
   {
      File importDir = MovementPreferences.getImportDirectory();
      JFileChooser chooser = new JFileChooser(importDir);
      if (chooser.showOpenDialog(PelmeTra.getFrame()) != JFileChooser.APPROVE_OPTION)
         return;
      File file = chooser.getSelectedFile();
      MovementPreferences.setImportDirectory(file.getParentFile());

      List<SchemaBegegnung> begegnungen = new ArrayList<>();
      // Two header styles, one like [TABLE "n"] and one like # TABLE n, where TABLE is the
      // localized table word; the table number is captured as group 1.
      final Pattern TISCH_PATTERN_1 = Pattern.compile("\\[" + Movements.TABLE() + "\\s*\"(\\d+)\"\\s*\\].*");
      final Pattern TISCH_PATTERN_2 = Pattern.compile("#\\s*" + Movements.TABLE() + "\\s*(\\d+)\\s?.*");
      int tisch = 0;
      int runde = 0;
      int ns = 0;
      int ow = 0;
      int boardsatz = 0;
      int maxTisch = 0;
      int maxRunde = 0;
      int maxBoardsatz = 0;
      Set<Integer> paarnummern = new HashSet<>();
      // 0: noch keine Tischkopfzeile, 1: Kopfzeile im Format [Tisch "n"], 2: Kopfzeile im Format # Tisch n
      int formattype = 0;
      try (BufferedReader reader = new BufferedReader(new FileReader(file)))
      {
         // Each header resets runde to 0 and sets the current table and formattype, which decide
         // how the following data lines are read.
         while (reader.ready())
         {
            String s = reader.readLine();
            if (s == null)
               break;
            s = s.trim();
            if (s.isEmpty())
               continue;
            if (!s.startsWith("#") && !s.startsWith("["))
            {
               if (Character.isDigit(s.charAt(0)))
               {
                  // A comma or semicolon with any surrounding whitespace, or a run of whitespace,
                  // is one separator. Any token that is not an integer drops the whole line.
                  String[] splitted = s.split("\\s*[,;]\\s*|\\s+");
                  // One parsed value per token; the line "1, 2;3  4" gives the tokens 1, 2, 3 and
                  // 4.
                  int[] splittedNumbers = new int[splitted.length];
                  try
                  {
                     for (int i = 0; i < splitted.length; i++)
                        splittedNumbers[i] = Integer.parseInt(splitted[i]);
                  }
                  catch (NumberFormatException ex)
                  {
                     continue;
                  }
                  // Under a [TABLE "n"] header a line holds round, north-south pair, east-west
                  // pair and board set, extra tokens ignored; under a # TABLE n header exactly
                  // four tokens are read the same way. E.g. under table 2, "3 5 1 4" is round 3,
                  // pairs 5 and 1, board set 4.
                  if (formattype == 1 && splitted.length >= 4 || formattype == 2 && splitted.length == 4)
                  {
                     runde = splittedNumbers[0];
                     ns = splittedNumbers[1];
                     ow = splittedNumbers[2];
                     boardsatz = splittedNumbers[3];
                  }
                  else if (splitted.length == 5)
                  {
                     // Five tokens mean north-south, east-west, board set, table, round, with no
                     // header needed; "5 1 4 2 3" gives the same encounter as the example above.
                     // Such a line also sets the current table for later lines.
                     assert(formattype == 0 || tisch == splittedNumbers[3]);
                     ns = splittedNumbers[0];
                     ow = splittedNumbers[1];
                     boardsatz = splittedNumbers[2];
                     tisch = splittedNumbers[3];
                     runde = splittedNumbers[4];
                  }
                  else if (splitted.length == 3 && formattype ==2)
                  {
                     // Under a # TABLE n header a three-token line carries no round: rounds are
                     // counted from the header, so the first such line is round 1, the next round
                     // 2.
                     runde += 1;
                     ns = splittedNumbers[0];
                     ow = splittedNumbers[1];
                     boardsatz = splittedNumbers[2];
                  }
                  else
                     continue;
                  // Lines read while table or round is still 0, as before any header, are dropped.
                  // The maxima and the set of raw pair numbers feed the checks and derivations
                  // below.
                  if (tisch > 0 && runde > 0)
                  {
                     begegnungen.add(new SchemaBegegnung(runde, tisch, ns, ow, boardsatz));
                     if (tisch > maxTisch)
                        maxTisch = tisch;
                     if (runde > maxRunde)
                        maxRunde = runde;
                     if (boardsatz > maxBoardsatz)
                        maxBoardsatz = boardsatz;
                     paarnummern.add(ns);
                     paarnummern.add(ow);
                  }
               }
            }
            else
            {
               // A NumberFormatException from a digit run too large for int leaves the previous
               // header state unchanged; other # or [ lines are skipped.
               final Matcher tischMatcher1 = TISCH_PATTERN_1.matcher(s);
               try
               {
                  if (tischMatcher1.matches())
                  {
                     tisch = Integer.parseInt(tischMatcher1.group(1));
                     runde = 0;
                     formattype = 1;
                  }
                  else
                  {
                     final Matcher tischMatcher2 = TISCH_PATTERN_2.matcher(s);
                     if (tischMatcher2.matches())
                     {
                        tisch = Integer.parseInt(tischMatcher2.group(1));
                        runde = 0;
                        formattype = 2;
                     }
                  }
               }
               catch (NumberFormatException ex) { /* ignorieren */ }
            }
         }
         
         // Rejects files with no encounters or beyond the editor's ranges: more than 99 tables, 49
         // rounds or 198 distinct pair numbers.
         if (begegnungen.isEmpty() || maxTisch > 99 || maxRunde > 49 || paarnummern.size() > 198)
         {
            PelmeTra.showError(Movements.UNKNOWN_FORMAT() + "\n\n" + Movements.MOVEMENT_FORMAT_ERROR());
            return;
         }
         
         // Raw pair numbers are mapped to their rank in ascending order, e.g. 3, 7, 12, 15 become
         // 1, 2, 3, 4; with pairs 1, 2, 3, 101, 102, 103 the last three become 4, 5, 6.
         List<Integer> paarnummernListe = new ArrayList<>(paarnummern);
         Collections.sort(paarnummernListe);
         vorlageBegegnungen = new ArrayList<>();
         for (SchemaBegegnung b : begegnungen)
         {
            vorlageBegegnungen.add(new SchemaBegegnung(
               b.getRunde(),
               b.getTisch(),
               paarnummernListe.indexOf(b.getNordSued()) + 1,
               paarnummernListe.indexOf(b.getOstWest()) + 1,
               b.getBoardsatz()));
         }
         movementTextField.setText(IMPORTED_MOVEMENT);
         // Enough tables for all ranked pairs, rounded up: 5 pairs need (5+1)/2 = 3 tables, unless
         // the file names a higher table.
         tischzahl = Math.max(maxTisch, (paarnummernListe.size()+1)/2);
         runden = maxRunde;
         // A board set above both 2*tischzahl and runden+1 raises the round count to one less than
         // that set: 3 tables, 5 rounds and board set 8 give 8 > max(6, 6), so runden becomes 7.
         if (maxBoardsatz > Math.max(2*tischzahl, runden+1))
            runden = maxBoardsatz-1;
         tischeSpinner.setValue(tischzahl);
         rundenSpinner.setValue(runden);
         setNrCBModel();
         // Two-line mode is assumed when the highest raw pair number exceeds both 100 and
         // 2*tischzahl, e.g. 103 with 3 tables. This local is separate from the field; the
         // checkbox listener sets the field and rebuilds when the checkbox state changes.
         boolean zweiachsig = paarnummernListe.get(paarnummernListe.size()-1) > Math.max(100, 2*tischzahl);
         zweiachsigCheckBox.setSelected(zweiachsig);
         initTable();
         vorlageGeaendert = false;
      }
      catch (IOException e)
      {
         PelmeTra.showError(Messages.FILE_PROCESSING_ERROR(), e);
      }
   }

   /**
    * Takes a stored movement chosen in a dialog and does nothing when the dialog gives null. The
    * encounter list is copied into a new list, so additions and removals here do not touch the
    * stored movement's list.
    */
   private void movementLaden()
   {
      SchemaPaarMovement movement = (new SchemaPaarMovementAuswahlDialog()).getMovement();
      if (movement != null)
      {
         vorlageBegegnungen = new ArrayList<>(movement.getSchema().getBegegnungen());
         movementTextField.setText(movement.getMovementFamilie().getName());
         tischzahl = movement.getTischzahl();
         runden = movement.getRegulaereRundenzahl();
         nr = 1;
         // More than one axis in the stored movement switches two-line mode on; the checkbox
         // listener then rebuilds the number list.
         zweiachsigCheckBox.setSelected(movement.getAchsen().length > 1);
         tischeSpinner.setValue(tischzahl);
         rundenSpinner.setValue(runden);
         setNrCBModel();
         initTable();
         vorlageGeaendert = false;
      }
   }

   /**
    * Saving an empty list is treated as deleting. Otherwise validation runs first; errors and
    * warnings are shown with a choice to save anyway, and only then does the save dialog open.
    */
   private void movementSpeichern()
   {
      if (vorlageBegegnungen.isEmpty())
      {
         movementLoeschen();
      }
      else
      {
         try
         {
            String warnungen = _movementValidieren();
            if (!warnungen.isEmpty())
            {
               if (ApplicationFrame.showConfirmDialog(
                  Movements.MOVEMENT_HAS_WARNINGS() + "\n\n" + warnungen + "\n" + Movements.SAVE_MOVEMENT_NEVERTHELESS(),
                  Movements.SAVE_MOVEMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                  != JOptionPane.YES_OPTION)
               {
                  return;
               }
            }
         }
         catch (MovementException e)
         {
            if (ApplicationFrame.showConfirmDialog(
               Movements.MOVEMENT_HAS_ERRORS() + "\n\n" + e.getMessage() + "\n\n" + Movements.SAVE_MOVEMENT_NEVERTHELESS(),
               Movements.SAVE_MOVEMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
               != JOptionPane.YES_OPTION)
            {
               return;
            }
         }
         new SchemaPaarMovementSpeichernDialog();
      }
   }

   /**
    * Deletes the movement for the current table and round counts from the family named in
    * movementTextField, after confirmation, if that name resolves to a SchemaPaarMovementFamilie;
    * the flag is cleared only when saving the family succeeds.
    */
   private void movementLoeschen()
   {
      final String name = movementTextField.getText();
      final PaarMovementFamilie pmf = PaarMovementFactory.getFactory().getMovementFamilie(name);
      if (pmf instanceof SchemaPaarMovementFamilie)
      {
         SchemaPaarMovementFamilie epmf = (SchemaPaarMovementFamilie) pmf;
         if (ApplicationFrame.showConfirmDialog(
            Movements.CONFIRM_DELETE_MOVEMENT(), Movements.DELETE_MOVEMENT(), JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
         {
            epmf.removeMovement(tischzahl, runden);
            if (epmf.save())
               vorlageGeaendert = false;
         }
      }
   }

   /**
    * Builds a movement from the encounter list under the name in movementTextField and checks it.
    * Throws MovementException for an empty list, for a regular round count other than runden, or
    * from validate(); otherwise returns sit-out warnings, one line per pair, or an empty string.
    */
   private String _movementValidieren() throws MovementException
   {
      if (vorlageBegegnungen.isEmpty())
         throw new MovementException(Messages.INPUT_INCOMPLETE());
      final SchemaPaarMovementFamilie epmf
         = new SchemaPaarMovementFamilie(movementTextField.getText());
      final SchemaPaarMovement movement = new SchemaPaarMovement(
         epmf, tischzahl, zweiachsig, PaarBegegnungAbteilungMovement.createMovementSchema(vorlageBegegnungen));
      if (movement.getRegulaereRundenzahl() != runden)
         throw new MovementException(Messages.INPUT_INCOMPLETE());
      movement.validate();

      // first() holds per pair the rounds it sits out; second(), when non-null, goes into the
      // always-sits-out warning.
      final Pair<List<Pair<Integer,List<Integer>>>,Integer> sitzrundenInfo = movement.getSitzrunden();
      final StringBuilder warnungen = new StringBuilder();
      if (sitzrundenInfo.second() != null)
      {
         warnungen.append(Movements.PAIR_ALWAYS_SITOUT(sitzrundenInfo.second()));
         warnungen.append("\n");
      }
      for (Pair<Integer,List<Integer>> paarSitzrunden : sitzrundenInfo.first())
      {
         warnungen.append(Movements.PAIR_SITOUT_ROUNDS(paarSitzrunden.first()) + " ");
         for (Integer runde : paarSitzrunden.second())
         {
            warnungen.append(runde);
            warnungen.append(",");
            warnungen.append(" ");
         }
         // Replaces the trailing ", " after the last round with a line break, so rounds 2 and 5
         // give "2, 5" followed by a new line.
         warnungen.replace(warnungen.length()-2, warnungen.length(), "\n");
      }
      return warnungen.toString();
   }

   /**
    * Shows the result of _movementValidieren as information, or its error message.
    */
   private void movementValidieren()
   {
      try
      {
         final String warnungen = _movementValidieren();
         if (warnungen.isEmpty())
            PelmeTra.showInfo(Movements.MOVEMENT_IS_VALID());
         else
            PelmeTra.showInfo(Movements.MOVEMENT_HAS_WARNINGS() + "\n\n" + warnungen);
      }
      catch (MovementException e)
      {
         PelmeTra.showError(e.getMessage());
      }
   }

   /**
    * Rebuilds the visible card from vorlageBegegnungen with the current nr, runden, tischzahl and
    * mode.
    */
   private void initTable()
   {
      if (paarModus)
         laufkarte.init();
      else
         tischkarte.init();
   }

   /**
    * Turns a board set number into display text: with one board per set the number itself,
    * otherwise the range of its boards, e.g. set 3 with 2 boards gives "5 - 6". The cell editors
    * reverse this by taking the number after the last '-' and dividing by anzBoards: 6 / 2 = 3.
    */
   private String boards(int boardsatz)
   {
      if (anzBoards == 1)
         return Integer.toString(boardsatz);
      final int letzte = boardsatz * anzBoards;
      final int erste  = letzte - anzBoards + 1;
      return erste + " - " + letzte;
   }

   /**
    * Guide card for one pair: a row per round with the pair's axis, table, opponent and board set.
    * Typing starts editing, and Tab or Enter move along the editable cells and on to the next or
    * previous pair at the ends.
    */
   private class Laufkarte extends EnhancedTable
   {
      /**
       * Last cell handed to prepareEditor, used to tell when editing has moved to another cell.
       */
      int lastEditedRow = -1;
      int lastEditedCol = -1;

      public Laufkarte()
      {
         setMinimumScrollableHeight(0);
         setAutoAdapt(false);
         setModel(new LaufkarteModel());
         setAutoCreateColumnsFromModel(false);

         // Überschriften festlegen
         final TableColumnModel cm = getColumnModel();
         cm.getColumn(0).setHeaderValue(Movements.ROUND());
         cm.getColumn(1).setHeaderValue(Movements.AXIS());
         cm.getColumn(2).setHeaderValue(Movements.TABLE());
         cm.getColumn(3).setHeaderValue(BridgeTerms.OPPONENTS());
         cm.getColumn(4).setHeaderValue(Movements.BOARDS());

         setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         setCellSelectionEnabled(true);
         getTableHeader().setReorderingAllowed(false);
         getTableHeader().setResizingAllowed(false);
         setTableHeaderAlignment(SwingConstants.CENTER);
         final TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
         for (int i = 0; i < 5; i++)
         {
            final TableColumn col = cm.getColumn(i);
            col.setCellRenderer(centerRenderer);
            col.setMinWidth(Utilities.getPrototypeDim(this, headerRenderer, col.getHeaderValue()).width);
         }
         putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
         setSurrendersFocusOnKeystroke(true);
         adaptTable();

         // Column 0 holds the read-only round number, so on gaining focus the selection goes to
         // row 0, column 1 when nothing is selected, or to column 1 of the same row when focus
         // comes from no visible component and column 0 is selected.
         addFocusListener(new FocusAdapter()
         {
            @Override
            public void focusGained(FocusEvent e)
            {
               if (e.isTemporary())
                  return;
               if (getSelectedColumn() < 0 || getSelectedRow() < 0)
                  changeSelection(0, 1, false, false);
               else
               {
                  final Component c = e.getOppositeComponent();
                  if ((c == null || !c.isShowing()) && getSelectedColumn() == 0)
                     changeSelection(getSelectedRow(), 1, false, false);
               }
            }
         });
         
         // Handles keys itself while not editing: Delete or Backspace on the round column clears
         // the row, other plain keys start editing the selected cell, and Tab and Enter move the
         // selection.
         addKeyListener(new KeyAdapter()
         {
            @Override
            public void keyPressed(KeyEvent e)
            {
               if (isEditing())
                  return;
               if (e.isActionKey() || e.isControlDown() || e.isAltDown() || e.getKeyCode() == KeyEvent.VK_SHIFT)
                  return;
               final int row = getSelectedRow();
               final int col = getSelectedColumn();
               final int keyCode = e.getKeyCode();
               
               if (keyCode != KeyEvent.VK_TAB && keyCode != KeyEvent.VK_ENTER)
               {
                  if (col == 0 && (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE))
                  {
                     ((LaufkarteModel)getModel()).clearRow(row);
                     e.consume();
                  }
                  else
                  {
                     // The event is dispatched again to the new editor component so the first
                     // keystroke acts on the combo box, e.g. a digit choosing a number.
                     if (row < 0 || col < 0 || !isCellEditable(row, col))
                        return;
                     editCellAt(row, col);
                     getEditorComponent().dispatchEvent(e);
                  }
               }
               else
               {
                  // Shift+Tab or Shift+Enter on column 0 or 1 goes back to column 4 of the
                  // previous row; Tab or Enter on column 4 goes to column 1 of the next row;
                  // elsewhere the selection moves one column left or right.
                  final boolean shift = (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
                  if (col < 2 && shift)
                  {
                     if (row == 0)
                     {
                        // From row 0 the previous pair's card opens at its last row; pair 1 wraps
                        // to 2*tischzahl, e.g. 6 with 3 tables. nr is set before nrCB so its
                        // listener sees no change, and init rebuilds explicitly.
                        if (--nr == 0)
                           nr = 2*tischzahl;
                        nrCB.setSelectedIndex(nr-1);
                        init();
                        changeSelection(runden-1, 4, false, false);
                     }
                     else
                        changeSelection(row-1, 4, false, false);
                  }
                  else if (col == 4 && !shift)
                  {
                     if (row == runden-1)
                     {
                        // Post-increment compares the old value, so leaving the last pair
                        // 2*tischzahl wraps to 1, otherwise nr is one higher.
                        if (nr++ == 2*tischzahl)
                           nr = 1;
                        nrCB.setSelectedIndex(nr-1);
                        init();
                        changeSelection(0, 1, false, false);
                     }
                     else
                        changeSelection(row+1, 1, false, false);
                  }
                  else
                     changeSelection(row, col + (shift ? -1 : 1), false, false);
                  e.consume();
               }
            }
         });
      }
      
      /**
       * A new model is built each time because it reads its rows from vorlageBegegnungen in its
       * constructor; the editors are recreated because their choices depend on tischzahl, nr and
       * zweiachsig.
       */
      public void init()
      {
         setModel(new LaufkarteModel());
         setEditors();
         adaptTable();
         PaarMovementEditor.this.revalidate();
         requestFocusInWindow();
      }

      /**
       * Table choices are 1 to tischzahl; opponents are all pairs but the current one, in display
       * form, e.g. pair 2 with 3 tables in two-line mode offers 1, 3, 101, 102, 103.
       */
      private void setEditors()
      {
         final TableColumnModel cm = getColumnModel();
         final JComboBox<Integer> tischCB = new JComboBox<>();
         tischCB.setKeySelectionManager(intKeySelectionManager);
         for (int i = 1; i <= tischzahl; tischCB.addItem(i++));
         cm.getColumn(2).setCellEditor(new DefaultCellEditor(tischCB));

         final JComboBox<String> achseCB = new JComboBox<>();
         achseCB.addItem(BridgeTerms.NORTH_SOUTH_ABBREVIATION());
         achseCB.addItem(BridgeTerms.EAST_WEST_ABBREVIATION());
         achseCB.setKeySelectionManager(achseKeySelectionManager);
         cm.getColumn(1).setCellEditor(new DefaultCellEditor(achseCB));
         
         final JComboBox<Integer> gegnerCB = new JComboBox<>();
         for (int i = 1; i <= 2*tischzahl; i++)
            if (i != nr)
               gegnerCB.addItem(zweiachsig && i > tischzahl ? 100+i-tischzahl : i);
         gegnerCB.setKeySelectionManager(intKeySelectionManager);
         cm.getColumn(3).setCellEditor(new DefaultCellEditor(gegnerCB));

         setBoardsatzEditor();
      }

      /**
       * Offers board sets 1 to max(2*tischzahl-1, 5*runden/3) in display form, e.g. 3 tables and 9
       * rounds give max(5, 15) = 15 sets. Called again when anzBoards changes so the texts match
       * the board count.
       */
      public void setBoardsatzEditor()
      {
         JComboBox<String> boardsatzCB = new JComboBox<>();
         int maxBoardsatz = Math.max(2*tischzahl-1, 5*runden/3);
         for (int i = 1; i <= maxBoardsatz; boardsatzCB.addItem(boards(i++)));
         boardsatzCB.setKeySelectionManager(intKeySelectionManager);
         boardsatzCB.addKeyListener(new KeyAdapter()
         {
            @Override
            public void keyPressed(KeyEvent e)
            {
               // Damit löse ich das Laufkarten-Problem,
               // an verschiedenen Edit-Components verschiedene Tab-Zells setzen zu wollen.
               if (e.getKeyCode() == KeyEvent.VK_TAB)
               {
                  // Ends the edit and hands Tab to the table, so the table's key listener applies
                  // its own Tab movement.
                  getCellEditor().stopCellEditing();
                  dispatchEvent(e);
                  e.consume();
               }
            }
         });
         // The column is widened, never narrowed, to fit the longest range text.
         final TableColumn col = getColumnModel().getColumn(4);
         col.setCellEditor(new DefaultCellEditor(boardsatzCB));
         final int minWidth = boardsatzCB.getPreferredSize().width;
         col.setMinWidth(Math.max(col.getMinWidth(), minWidth));
      }

      /**
       * Editing starts only for the cell that is already selected; a request for any other cell
       * returns false without opening an editor.
       */
      @Override
      public boolean editCellAt(int row, int column, EventObject e)
      {
         if (getSelectedRow() == row
         &&  getSelectedColumn() == column
         &&  super.editCellAt(row, column, e))
            return true;
         return false;
      }
      
      /**
       * clear() is called on the shared intKeySelectionManager only when the edited cell differs
       * from the last one; reopening the same cell leaves its state as it is.
       */
      @Override
      public Component prepareEditor(TableCellEditor editor, int row, int column)
      {
         if (row != lastEditedRow || column != lastEditedCol)
         {
            lastEditedRow = row;
            lastEditedCol = column;
            intKeySelectionManager.clear();
         }
         return super.prepareEditor(editor, row, column);
      }

      /**
       * Row model for pair nr: array index r holds the encounter of round r+1 in which nr plays on
       * either axis, or null.
       */
      private class LaufkarteModel extends AbstractTableModel
      {
         private final SchemaBegegnung[] begegnungen;

         LaufkarteModel()
         {
            // Entries are placed by round; a second entry for the same round with this pair is
            // removed from the shared list, leaving at most one per round for this pair. It relies
            // on their rounds lying between 1 and runden.
            begegnungen = new SchemaBegegnung[runden];
            for (Iterator<SchemaBegegnung> iter = vorlageBegegnungen.iterator(); iter.hasNext(); )
            {
               SchemaBegegnung b = iter.next();
               if (b.getNordSued() == nr || b.getOstWest() == nr)
               {
                  final int index = b.getRunde()-1;
                  if (begegnungen[index] != null)
                     iter.remove();
                  else
                     begegnungen[index] = b;
               }
            }
         }

         @Override
         public int getColumnCount()
         {
            return 5;
         }

         @Override
         public int getRowCount()
         {
            return runden;
         }

         @Override
         public Class<?> getColumnClass(int colIndex)
         {
            if (colIndex == 2 || colIndex == 3)
               return Integer.class;
            else
               return String.class;
         }

         /**
          * Column 0 shows the round number even for empty rows; the other columns are null there.
          * The opponent is whichever pair is not nr, shown in display form.
          */
         @Override
         public Object getValueAt(int rowIndex, int colIndex)
         {
            if (colIndex == 0)
               return rowIndex+1;

            SchemaBegegnung b = begegnungen[rowIndex];
            if (b == null)
               return null;
            
            switch (colIndex)
            {
               case 1:
                  return b.getNordSued() == nr ? BridgeTerms.NORTH_SOUTH_ABBREVIATION() : BridgeTerms.EAST_WEST_ABBREVIATION();
               case 2:
                  return b.getTisch();
               case 3:
                  int gegner = b.getNordSued() == nr ? b.getOstWest() : b.getNordSued();
                  return zweiachsig && gegner > tischzahl ? 100+gegner-tischzahl : gegner;
               case 4:
                  return boards(b.getBoardsatz());
               default:
                  throw new IllegalArgumentException();
            }
         }

         /**
          * Merges one edited cell into the row's encounter: existing values, or defaults for an
          * empty row, are taken, one field is replaced, and a new SchemaBegegnung replaces the old
          * one both in the array and in vorlageBegegnungen.
          */
         @Override
         public void setValueAt(Object val, int rowIndex, int colIndex)
         {
            if (val == null)
               return;
            
            int tisch, nordSued, ostWest, boardsatz;
            SchemaBegegnung b = begegnungen[rowIndex];
            // Defaults for a new row: table 1, board set 1, this pair north-south against pair 2,
            // or against pair 1 when this is pair 1.
            if (b == null)
            {
               tisch = 1;
               nordSued = nr;
               ostWest = nr == 1 ? 2 : 1;
               boardsatz = 1;
            }
            else
            {
               tisch = b.getTisch();
               nordSued = b.getNordSued();
               ostWest = b.getOstWest();
               boardsatz = b.getBoardsatz();
            }
            
            switch (colIndex)
            {
               // Choosing an axis moves this pair to that side and the opponent to the other;
               // choosing the side it already sits on changes nothing. E.g. pair 3 north-south
               // against 5, set to east-west, gives north-south 5, east-west 3.
               case 1:
                  if (BridgeTerms.NORTH_SOUTH_ABBREVIATION().equals(val))
                  {
                     if (ostWest == nr)
                     {
                        ostWest = nordSued;
                        nordSued = nr;
                     }
                  }
                  else if (BridgeTerms.EAST_WEST_ABBREVIATION().equals(val))
                  {
                     if (nordSued == nr)
                     {
                        nordSued = ostWest;
                        ostWest = nr;
                     }
                  }
                  break;
               case 2:
                  tisch = (Integer)val;
                  break;
               // The display number is decoded to the internal one: with 3 tables, 102 - (100 - 3)
               // = 5. The opponent replaces whichever side this pair is not on.
               case 3:
                  int gegner = (Integer)val;
                  if (zweiachsig && gegner > tischzahl)
                     gegner -= 100-tischzahl;
                  if (nr == nordSued)
                     ostWest = gegner;
                  else
                     nordSued = gegner;
                  break;
               // The last number of the range divided by anzBoards gives the set, e.g. "7 - 8"
               // with 2 boards gives 4.
               case 4:
                  int i = val.toString().lastIndexOf('-');
                  boardsatz = Integer.valueOf(val.toString().substring(i+1).trim()) / anzBoards;
                  break;
            }
            
            // Removed and re-added rather than changed in place, so the new object ends up at the
            // end of the shared list.
            if (b != null)
               vorlageBegegnungen.remove(b);
            b = new SchemaBegegnung(rowIndex+1, tisch, nordSued, ostWest, boardsatz);
            begegnungen[rowIndex] = b;
            vorlageBegegnungen.add(b);
            vorlageGeaendert = true;
            
            fireTableRowsUpdated(rowIndex, rowIndex);
         }
         
         /**
          * Removes the row's encounter from the shared list and empties the row; an empty row is
          * left as is and does not mark the movement changed.
          */
         public void clearRow(int rowIndex)
         {
            final SchemaBegegnung b = begegnungen[rowIndex];
            if (b != null)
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
            if (colIndex > 0)
               return true;
            else
               return false;
         }
      }
   }

   /**
    * Table card for table nr: a row per round with the north-south pair, east-west pair and board
    * set. Navigation mirrors the guide card but cycles through tables 1 to tischzahl, and F2 swaps
    * the two pairs of the selected row.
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

         // Überschriften festlegen
         final TableColumnModel cm = getColumnModel();
         cm.getColumn(0).setHeaderValue(Movements.ROUND());
         cm.getColumn(1).setHeaderValue(BridgeTerms.NORTH_SOUTH());
         cm.getColumn(2).setHeaderValue(BridgeTerms.EAST_WEST());
         cm.getColumn(3).setHeaderValue(Movements.BOARDS());

         setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         setCellSelectionEnabled(true);
         getTableHeader().setReorderingAllowed(false);
         getTableHeader().setResizingAllowed(false);
         setTableHeaderAlignment(SwingConstants.CENTER);
         final TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
         for (int i = 0; i < 4; i++)
         {
            final TableColumn col = cm.getColumn(i);
            col.setCellRenderer(centerRenderer);
            col.setMinWidth(Utilities.getPrototypeDim(this, headerRenderer, col.getHeaderValue()).width);
         }
         putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
         setSurrendersFocusOnKeystroke(true);
         adaptTable();

         // When focus comes from a visible component the selection moves to row 0, column 1;
         // otherwise a selection on the read-only round column moves to column 1 of its row.
         addFocusListener(new FocusAdapter()
         {
            @Override
            public void focusGained(FocusEvent e)
            {
               if (e.isTemporary())
                  return;
               final Component c = e.getOppositeComponent();
               if (c != null && c.isShowing())
                  changeSelection(0, 1, false, false);
               else
               {
                  final int col = getSelectedColumn();
                  if (col == 0)
                     changeSelection(getSelectedRow(), 1, false, false);
               }
            }
         });
         
         addKeyListener(new KeyAdapter()
         {
            @Override
            public void keyPressed(KeyEvent e)
            {
               if (isEditing())
                  return;
               
               // Among action keys F2 swaps north-south and east-west in the selected row; other
               // action keys and Ctrl, Alt and Shift combinations are left to the table.
               if (e.isActionKey() || e.isControlDown() || e.isAltDown() || e.getKeyCode() == KeyEvent.VK_SHIFT)
               {
                  if (e.getKeyCode() == KeyEvent.VK_F2 && getSelectedColumn() < 5)
                  {
                     ((TischkarteModel)getModel()).arrowSwitch(getSelectedRow());
                     e.consume();
                  }
                  return;
               }
               final int row = getSelectedRow();
               final int col = getSelectedColumn();
               final int keyCode = e.getKeyCode();
               
               if (keyCode != KeyEvent.VK_TAB && keyCode != KeyEvent.VK_ENTER)
               {
                  if (col == 0 && (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE))
                  {
                     ((TischkarteModel)getModel()).clearRow(row);
                     e.consume();
                  }
                  else
                  {
                     if (row < 0 || col < 0 || !isCellEditable(row, col))
                        return;
                     editCellAt(row, col);
                     getEditorComponent().dispatchEvent(e);
                  }
               }
               else
               {
                  final boolean shift = (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
                  // Same movement as in the guide card, with column 3 as the last column and
                  // tables wrapping between 1 and tischzahl. nrCB holds the table numbers
                  // themselves here, so the item equal to nr is selected.
                  if (col < 2 && shift)
                  {
                     if (row == 0)
                     {
                        if (--nr == 0)
                           nr = tischzahl;
                        nrCB.setSelectedItem(nr);
                        init();
                        changeSelection(runden-1, 3, false, false);
                     }
                     else
                        changeSelection(row-1, 3, false, false);
                  }
                  else if (col == 3 && !shift)
                  {
                     if (row == runden-1)
                     {
                        if (nr++ == tischzahl)
                           nr = 1;
                        nrCB.setSelectedItem(nr);
                        init();
                        changeSelection(0, 1, false, false);
                     }
                     else
                        changeSelection(row+1, 1, false, false);
                  }
                  else
                     changeSelection(row, col + (shift ? -1 : 1), false, false);
                  e.consume();
               }
            }
         });
      }
      
      public void init()
      {
         setModel(new TischkarteModel());
         setEditors();
         adaptTable();
         PaarMovementEditor.this.revalidate();
         requestFocusInWindow();
      }

      /**
       * One editor instance serves both pair columns, offering all 2*tischzahl pairs in display
       * form, e.g. 1, 2, 3, 101, 102, 103 for 3 tables in two-line mode.
       */
      private void setEditors()
      {
         final TableColumnModel cm = getColumnModel();
         final JComboBox<Integer> paarCB = new JComboBox<>();
         for (int i = 1; i <= 2*tischzahl; i++)
            paarCB.addItem(zweiachsig && i > tischzahl ? 100+i-tischzahl : i);
         paarCB.setKeySelectionManager(intKeySelectionManager);
         DefaultCellEditor editor = new DefaultCellEditor(paarCB);
         cm.getColumn(1).setCellEditor(editor);
         cm.getColumn(2).setCellEditor(editor);

         setBoardsatzEditor();
      }

      public void setBoardsatzEditor()
      {
         JComboBox<String> boardsatzCB = new JComboBox<>();
         // Same board set choices as in the guide card; here the boards are in column 3.
         int maxBoardsatz = Math.max(2*tischzahl-1, 5*runden/3);
         for (int i = 1; i <= maxBoardsatz; boardsatzCB.addItem(boards(i++)));
         boardsatzCB.setKeySelectionManager(intKeySelectionManager);
         boardsatzCB.addKeyListener(new KeyAdapter()
         {
            @Override
            public void keyPressed(KeyEvent e)
            {
               if (e.getKeyCode() == KeyEvent.VK_TAB)
               {
                  getCellEditor().stopCellEditing();
                  dispatchEvent(e);
                  e.consume();
               }
            }
         });
         final TableColumn col = getColumnModel().getColumn(3);
         col.setCellEditor(new DefaultCellEditor(boardsatzCB));
         final int minWidth = boardsatzCB.getPreferredSize().width;
         col.setMinWidth(Math.max(col.getMinWidth(), minWidth));
      }

      @Override
      public boolean editCellAt(int row, int column, EventObject e)
      {
         if (getSelectedRow() == row
         &&  getSelectedColumn() == column
         &&  super.editCellAt(row, column, e))
            return true;
         return false;
      }
      
      @Override
      public Component prepareEditor(TableCellEditor editor, int row, int column)
      {
         if (row != lastEditedRow || column != lastEditedCol)
         {
            lastEditedRow = row;
            lastEditedCol = column;
            intKeySelectionManager.clear();
         }
         return super.prepareEditor(editor, row, column);
      }

      private class TischkarteModel extends AbstractTableModel
      {
         private final SchemaBegegnung[] begegnungen;

         /**
          * Rows for table nr: the encounter played at this table in each round; a second entry for
          * a round is removed from the shared list as in the guide card model.
          */
         TischkarteModel()
         {
            begegnungen = new SchemaBegegnung[runden];
            for (Iterator<SchemaBegegnung> iter = vorlageBegegnungen.iterator(); iter.hasNext(); )
            {
               SchemaBegegnung b = iter.next();
               if (b.getTisch() == nr)
               {
                  final int index = b.getRunde()-1;
                  if (begegnungen[index] != null)
                     iter.remove();
                  else
                     begegnungen[index] = b;
               }
            }
         }

         @Override
         public int getColumnCount()
         {
            return 4;
         }

         @Override
         public int getRowCount()
         {
            return runden;
         }

         @Override
         public Class<?> getColumnClass(int colIndex)
         {
            if (colIndex < 3)
               return Integer.class;
            else
               return String.class;
         }

         @Override
         public Object getValueAt(int rowIndex, int colIndex)
         {
            if (colIndex == 0)
               return rowIndex+1;
            
            SchemaBegegnung b = begegnungen[rowIndex];
            if (b == null)
               return null;
            switch (colIndex)
            {
               // In two-line mode pairs above tischzahl are shown as 100 plus their offset, e.g.
               // pair 5 with 3 tables as 102.
               case 1:
                  final int nSnr = b.getNordSued();
                  return zweiachsig && nSnr > tischzahl ? nSnr+100-tischzahl : nSnr;
               case 2:
                  final int oWnr = b.getOstWest();
                  return zweiachsig && oWnr > tischzahl ? oWnr+100-tischzahl : oWnr;
               case 3:
                  return boards(b.getBoardsatz());
               default:
                  throw new IllegalArgumentException();
            }
         }

         @Override
         public void setValueAt(Object val, int rowIndex, int colIndex)
         {
            if (val == null)
               return;

            int nordSued, ostWest, boardsatz;
            SchemaBegegnung b = begegnungen[rowIndex];
            // Defaults for a new row: pair 1 north-south, pair 2 east-west, board set 1; the table
            // is always nr.
            if (b == null)
            {
               nordSued = 1;
               ostWest = 2;
               boardsatz = 1;
            }
            else
            {
               nordSued = b.getNordSued();
               ostWest = b.getOstWest();
               boardsatz = b.getBoardsatz();
            }

            switch (colIndex)
            {
               case 1:
                  nordSued = (Integer)val;
                  if (zweiachsig && nordSued > tischzahl)
                     nordSued -= 100-tischzahl;
                  // On a new row, choosing a north-south pair other than 1 makes pair 1 the
                  // east-west default, e.g. north-south 4 gives east-west 1.
                  if (b == null && nordSued != 1)
                     ostWest = 1;
                  break;
               case 2:
                  ostWest = (Integer)val;
                  if (zweiachsig && ostWest > tischzahl)
                     ostWest -= 100-tischzahl;
                  break;
               case 3:
                  int i = val.toString().lastIndexOf('-');
                  boardsatz = Integer.valueOf(val.toString().substring(i+1).trim()) / anzBoards;
                  break;
            }
            if (b != null)
               vorlageBegegnungen.remove(b);
            b = new SchemaBegegnung(rowIndex+1, nr, nordSued, ostWest, boardsatz);
            begegnungen[rowIndex] = b;
            vorlageBegegnungen.add(b);
            vorlageGeaendert = true;

            fireTableRowsUpdated(rowIndex, rowIndex);
         }

         public void clearRow(int rowIndex)
         {
            final SchemaBegegnung b = begegnungen[rowIndex];
            if (b != null)
            {
               vorlageBegegnungen.remove(b);
               begegnungen[rowIndex] = null;
               vorlageGeaendert = true;
               fireTableRowsUpdated(rowIndex, rowIndex);
            }
         }

         /**
          * Swaps the two pairs of a row by replacing its encounter with a new one; an empty row is
          * left unchanged.
          */
         public void arrowSwitch(int rowIndex)
         {
            SchemaBegegnung b = begegnungen[rowIndex];
            if (b != null)
            {
               vorlageBegegnungen.remove(b);
               b = new SchemaBegegnung(rowIndex+1, nr, b.getOstWest(), b.getNordSued(), b.getBoardsatz());
               begegnungen[rowIndex] = b;
               vorlageBegegnungen.add(b);
               vorlageGeaendert = true;
               fireTableRowsUpdated(rowIndex, rowIndex);
            }
         }

         @Override
         public boolean isCellEditable(int rowIndex, int colIndex)
         {
            if (colIndex > 0)
               return true;
            else
               return false;
         }
      }
   }

   /**
    * Dialog asking for a family name and saving the current encounter list into it. The editable
    * combo box lists user-defined schema families and also accepts a typed name, which creates a
    * new family.
    */
   private class SchemaPaarMovementSpeichernDialog extends CenteredDialog
   {
      private final JComboBox<String> movementFamilieCB;

      public SchemaPaarMovementSpeichernDialog()
      {
         final String name = movementTextField.getText();

         movementFamilieCB = new JComboBox<>();
         movementFamilieCB.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXX");
         movementFamilieCB.setEditable(true);
         for (PaarEinzelMovementFamilie<?,?> pmf : PaarMovementFactory.getFactory().getAbteilungMovementList())
         {
            if (pmf instanceof SchemaPaarMovementFamilie
            &&  !((SchemaPaarMovementFamilie)pmf).istVordefiniert())
            {
               movementFamilieCB.addItem(pmf.getName());
            }
         }
         // A movement without a family name starts from the family last used for such saves, read
         // from the preferences; if it is not among the items, getIndexOf gives -1 and the
         // selection is cleared.
         if (NEW_MOVEMENT.equals(name) || IMPORTED_MOVEMENT.equals(name))
         {
            final String exportMovement = MovementPreferences.getExportMovement();
            int index = ((DefaultComboBoxModel<String>) movementFamilieCB.getModel()).getIndexOf(exportMovement);
            movementFamilieCB.setSelectedIndex(index);
         }
         else
         {
            movementFamilieCB.setSelectedItem(name);
         }
         movementFamilieCB.getEditor().selectAll();

         setLayout(new BorderLayout());

         JPanel panel = new JPanel(new FlowLayout());
         panel.add(new JLabel(Movements.MOVEMENT() + ": "));
         panel.add(movementFamilieCB);
         add(panel, BorderLayout.CENTER);

         panel = new JPanel(new FlowLayout());

         final JButton okButton = new JButton(new AbstractAction(Basic.SAVE())
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               if (speichern())
               {
                  // Only saves of new or imported movements update the remembered family.
                  if (NEW_MOVEMENT.equals(name) || IMPORTED_MOVEMENT.equals(name))
                     MovementPreferences.setExportMovement((String) movementFamilieCB.getSelectedItem());
                  dispose();
               }
            }
         });

         final JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
         {
            @Override
            public void actionPerformed(ActionEvent e)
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
       * Returns true when the movement was saved. The trimmed name must be non-empty and must not
       * belong to a predefined or non-schema family; an unknown name creates a new family,
       * registered with the factory only after the movement is added to it.
       */
      private boolean speichern()
      {
         String name = (String)movementFamilieCB.getSelectedItem();
         boolean neu = false;
         if (name != null)
            name = name.trim();
         if (name == null || name.length() == 0)
         {
            PelmeTra.showError(Movements.INPUT_MOVEMENT_NAME());
            return false;
         }

         final PaarMovementFamilie pmf = PaarMovementFactory.getFactory().getMovementFamilie(name);
         final SchemaPaarMovementFamilie epmf;
         if (pmf == null)
         {
            epmf = new SchemaPaarMovementFamilie(name);
            neu = true;
         }
         else if (pmf instanceof SchemaPaarMovementFamilie
         && !((SchemaPaarMovementFamilie)pmf).istVordefiniert())
         {
            epmf = (SchemaPaarMovementFamilie)pmf;
         }
         else
         {
            PelmeTra.showError(Movements.PREINSTALLED_MOVEMENT_NAME(name));
            return false;
         }

         final SchemaPaarMovement movement = new SchemaPaarMovement(
            epmf, tischzahl, zweiachsig, PaarBegegnungAbteilungMovement.createMovementSchema(vorlageBegegnungen));
         // A family holds one movement per table count and regular round count; an existing one is
         // replaced only after the user agrees.
         if (epmf.getMovement(tischzahl, movement.getRegulaereRundenzahl()) != null)
         {
            if (ApplicationFrame.showOptionDialog(
               Movements.MOVEMENT_NAME_PRESENT(name, tischzahl, movement.getRegulaereRundenzahl()) + "\n"
               + Movements.CONFIRM_OVERWRITE_MOVEMENT(),
               Movements.SAVE_MOVEMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null)
               != JOptionPane.YES_OPTION)
            {
               return false;
            }
            epmf.replaceMovement(movement);
         }
         else
         {
            epmf.addMovement(movement);
         }
         if (neu)
            PaarMovementFactory.getFactory().addSchemaPaarMovementFamilie(epmf);

         // On success the editor takes the family name, so later saves and deletes refer to it and
         // the dialogs preselect it.
         if (epmf.save())
         {
            vorlageGeaendert = false;
            movementTextField.setText(epmf.getName());
            return true;
         }
         else
            return false;
      }
   }

   /**
    * Dialog choosing a stored movement to edit: the first combo box lists selectable user-defined
    * schema families, the second the chosen family's movements as "n TABLES / m ROUNDS" labels.
    * getMovement returns the last chosen movement, or null after Cancel or when there is nothing
    * to choose.
    */
   private class SchemaPaarMovementAuswahlDialog extends CenteredDialog
   {
      private SchemaPaarMovement movement;
      private SchemaPaarMovementFamilie epmf;

      private JComboBox<String> movementFamilieCB;
      private JComboBox<String> movementCB = new JComboBox<>();

      public SchemaPaarMovementAuswahlDialog()
      {
         movementFamilieCB = new JComboBox<>();
         movementFamilieCB.addItemListener(new ItemListener()
         {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
               if (e.getStateChange() == ItemEvent.DESELECTED)
                  return;
               // A family with no movements, valid or invalid, is removed from the list instead of
               // filling the second box.
               epmf = (SchemaPaarMovementFamilie) PaarMovementFactory.getFactory().getMovementFamilie((String) e.getItem());
               final List<SchemaPaarMovement> movements = epmf.getValidAndInvalidMovements();
               if (!movements.isEmpty())
               {
                  movementCB.setModel(new DefaultComboBoxModel<String>());
                  for (SchemaPaarMovement m : movements)
                     movementCB.addItem(m.getTischzahl() + " " + Movements.TABLES() + " / " + m.getRegulaereRundenzahl()
                        + " " + Movements.ROUNDS());
                  movementCB.setSelectedIndex(0);
               }
               else
                  movementFamilieCB.removeItem(e.getItem());
            }
         });

         movementCB.addItemListener(new ItemListener()
         {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
               if (e.getStateChange() == ItemEvent.DESELECTED)
                  return;
               // The label is parsed back into its two numbers to look the movement up, first
               // among the valid movements and then among the invalid ones.
               final Matcher matcher = Pattern.compile("(\\d+) " + Movements.TABLES() + " / (\\d+) " + Movements.ROUNDS())
                  .matcher((String)e.getItem());
               if (!matcher.matches())
                  return;
               final int tischzahl = Integer.parseInt(matcher.group(1));
               final int runden = Integer.parseInt(matcher.group(2));
               movement = epmf.getMovement(tischzahl, runden);
               if (movement == null)
                  movement = epmf.getInvalidMovement(tischzahl, runden);
            }
         });

         // Adding the first family selects it, which fires the listener above and fills the
         // movement list.
         for (PaarEinzelMovementFamilie<?,?> pmf : PaarMovementFactory.getFactory().getAbteilungMovementList())
         {
            if (pmf instanceof SchemaPaarMovementFamilie
            &&  !((SchemaPaarMovementFamilie)pmf).istVordefiniert()
            &&  ((SchemaPaarMovementFamilie)pmf).istAuswaehlbar())
            {
               movementFamilieCB.addItem(pmf.getName());
            }
         }
         // With no family to offer, an error is shown and the dialog is closed before it is laid
         // out; movement stays null.
         if (movementFamilieCB.getItemCount() == 0)
         {
            PelmeTra.showError(Movements.NO_EDITABLE_MOVEMENTS());
            dispose();
            return;
         }
         movementCB.setPrototypeDisplayValue("99 " + Movements.TABLES() + " / 99 " + Movements.ROUNDS());

         final String name = movementTextField.getText();
         // The family named in movementTextField is preselected unless the text is one of the
         // placeholders.
         if (!NEW_MOVEMENT.equals(name) && !IMPORTED_MOVEMENT.equals(name))
            movementFamilieCB.setSelectedItem(name);

         setLayout(new BorderLayout());

         JPanel panel = new JPanel(new FlowLayout());
         panel.add(new JLabel(Movements.MOVEMENT() + ": "));
         panel.add(movementFamilieCB);
         panel.add(movementCB);
         add(panel, BorderLayout.CENTER);

         panel = new JPanel(new FlowLayout());

         final JButton okButton = new JButton(new AbstractAction(Actions.ADOPT())
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               dispose();
            }
         });

         final JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               // Cancel drops the choice so movementLaden leaves the editor unchanged; Adopt keeps
               // it.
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

      public SchemaPaarMovement getMovement()
      {
         return movement;
      }
   }
}
