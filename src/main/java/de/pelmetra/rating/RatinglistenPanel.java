/*
 * Shows a rating list in a table, optionally next to an older list for comparison. It also lets
 * the user filter the rows, edit single ratings on the newest list, delete lists, and export to
 * Excel, print or HTML. init rebuilds both combo boxes from the rating manager's file map.
 * Choosing list 1 limits list 2 to the entries after it and passes both lists to the table. Each
 * edit goes through getManuelleRatingliste, which may swap in a manual working copy, then saves
 * and refreshes, and drops that copy if it matches the compared list. Filter settings are saved to
 * preferences on removal, and init runs again when the panel is shown after being hidden.
 */
package de.pelmetra.rating;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.ExcelFileGenerator;
import de.pelmetra.generation.rating.RatinglisteHTMLGenerator;
import de.pelmetra.generation.rating.value.RatinglisteValue;
import de.pelmetra.generation.rating.value.RatinglisteValueFactory;
import de.pelmetra.generation.style.RatinglisteStyle;
import de.pelmetra.generation.style.RatinglisteStyleSelectionDialog;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.RatingPreferences;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.HTMLUtilities;
import de.pelmetra.util.Pair;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.print.HTMLPrintable;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.DateTextField;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.SimpleComboBoxModel;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RatinglistenPanel extends JPanel {
  /**
   * Table that displays stand1's list, stand2's list as comparison, and the filter from
   * adaptFilter; all edits and exports read its selection or contents.
   */
  private RatinglistenTable<?> ratinglistenTable;
  /**
   * Key (the pair's first element) of the list chosen in the first combo box; null until a
   * selection is made.
   */
  private String stand1;
  /**
   * Key of the comparison list, or null while the blank entry of the second combo box is selected.
   */
  private String stand2;
  private JComboBox<Pair<String, String>> ratingliste1ComboBox;
  private JComboBox<Pair<String, String>> ratingliste2ComboBox;
  private IntSpinner mindestTurniere;
  private IntSpinner maxInaktivWochen;
  private JCheckBox filterEnabled;
  private JCheckBox nurMitglieder;

  /**
   * Fetched once in the constructor and assigned before init runs; init checks it for emptiness
   * again after the initial-list dialog, through the same reference.
   */
  private Map<String, Pair<String, File>> fileMap;
  /**
   * Pairs of map key and the first element of the map value, in reverse map iteration order
   * because each entry is inserted at the front; the second combo box offers the entries after the
   * chosen one.
   */
  private List<Pair<String, String>> ratinglisten;


  /**
   * Wraps the combo box's own renderer and hands it a formatted String instead of the Pair.
   */
  private static class RatinglistListCellRenderer implements ListCellRenderer<Pair<String, String>> {
    private final ListCellRenderer<Object> renderer;

    @SuppressWarnings("unchecked")
    RatinglistListCellRenderer(ListCellRenderer<?> renderer) {
      // The unchecked cast lets the delegate accept the String built below rather than a Pair.
      this.renderer = (ListCellRenderer<Object>) renderer;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Pair<String, String>> list,
                                                  Pair<String, String> value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      String text;
      // The blank (null, null) entry of the second combo box becomes a single space, so it renders
      // as an empty but non-empty label.
      if (value == null || value.first() == null) {
        text = " ";
      } else {
        // The key is left-justified in 7 characters: first "A1" and second "B" give "A1" plus five
        // spaces, then " - B".
        text = String.format("%-7s - %s", value.first(), value.second());
      }
      return renderer.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
  }

  /**
   * Shared by both combo boxes. A selection change fires a DESELECTED and a SELECTED event, and
   * only the latter is acted on. init and adaptRatingliste2ComboBox detach it while swapping
   * models, so the rebuild does not trigger these handlers halfway through.
   */
  private final ItemListener ratinglistenListener =
          new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
              JComboBox<?> cb = (JComboBox<?>) e.getSource();
              if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
              } else if (cb == ratingliste1ComboBox) {
                ratingliste1Selected();
              } else if (cb == ratingliste2ComboBox) {
                ratingliste2Selected();
              }
            }
          };

  private final Action listeLoeschenAction =
          new AbstractAction(Rating.REMOVE_LIST()) {
            public void actionPerformed(ActionEvent e) {
              listeLoeschen();
            }
          };

  private final Action ratingLoeschenAction =
          new AbstractAction(Rating.REMOVE_RATING()) {
            public void actionPerformed(ActionEvent e) {
              ratingLoeschen();
            }
          };

  private final Action ratingAendernAction =
          new AbstractAction(Rating.EDIT_RATING()) {
            public void actionPerformed(ActionEvent e) {
              ratingAendern();
            }
          };

  private final Action ratingHinzufuegenAction =
          new AbstractAction(Rating.ADD_RATING()) {
            public void actionPerformed(ActionEvent e) {
              ratingErfassen();
            }
          };

  private final Action excelExportAction =
          new AbstractAction(">> Excel") {
            public void actionPerformed(ActionEvent e) {
              createExcelFile();
            }
          };

  private Action okAction;

  /**
   * Prints with the default style's margin. It has no button of its own and is handed to the style
   * dialog through styleUndDruckenAction. The finally block restores the cursor even if printing
   * throws.
   */
  private final Action druckenAction =
          new AbstractAction(Basic.PRINT()) {
            public void actionPerformed(ActionEvent e) {
              // false selects non-file mode for both the value factory and the HTML generator.
              HTMLDocumentWriter writer = createHTMLDocumentWriter(false);
              if (writer != null) {
                try {
                  setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                  RatinglisteStyle style = RatinglisteStyle.getDefault();
                  PelmeTraUtilities.print(new HTMLPrintable(writer), Rating.RATINGLIST(), style.margin);
                } finally {
                  setCursor(null);
                }
              }
            }
          };

  private final Action htmlAction =
          new AbstractAction("HTML") {
            public void actionPerformed(ActionEvent e) {
              // A non-null writer means a list exists for stand1, so the getRatingliste call below
              // returns the same list used to build it.
              HTMLDocumentWriter writer = createHTMLDocumentWriter(true);
              if (writer != null) {
                Ratingliste<?> ratingliste = PelmeTra.getRatingManager().getRatingliste(stand1);
                String jobName = Rating.RATINGLIST();
                if (PelmeTraPreferences.getHTMLFileDatePrefix()) {
                  // With the date-prefix preference set, the job name becomes stand1, an
                  // underscore, then the translated title.
                  jobName = stand1 + "_" + jobName;
                }
                File dir = PelmeTra.getHTMLDir();
                if (PelmeTraPreferences.getHTMLFileFolderMode() != PelmeTraPreferences.FolderMode.KEINE) {
                  // For any folder mode other than KEINE, the file goes into a subdirectory named
                  // from the list's date in yyyy_MM_dd form.
                  dir = Utilities.mkDir(dir, Utilities.yyyy_MM_dd(ratingliste.getDatum()));
                }
                HTMLUtilities.saveHTMLFile(writer, jobName, dir, true,
                        PelmeTraPreferences.getHTMLAskForImmediateDisplay());
              }
            }
          };

  /**
   * Both style actions open the selection dialog with the default style and pass on the action
   * that does the printing or HTML output.
   */
  private final Action styleUndDruckenAction =
          new AbstractAction(Basic.PRINT()) {
            public void actionPerformed(ActionEvent e) {
              new RatinglisteStyleSelectionDialog(RatinglisteStyle.getDefault(), druckenAction);
            }
          };

  private final Action styleUndHTMLAction =
          new AbstractAction("HTML") {
            public void actionPerformed(ActionEvent e) {
              new RatinglisteStyleSelectionDialog(RatinglisteStyle.getDefault(), htmlAction);
            }
          };


  public RatinglistenPanel() {
    // Busy and idle are paired in finally, so the busy indicator is cleared even if building the
    // panel fails.
    ApplicationFrame.showBusy();
    try {
      setLayout(new BorderLayout());

      ratinglistenTable = RatinglistenTable.create();
      ratinglistenTable.addMouseListener(
              new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                  // Only a double click released while a player is selected opens the edit dialog.
                  if (e.getClickCount() == 2 && ratinglistenTable.getSelectedSpieler() != null) {
                    ratingAendern();
                  }
                }
              });
      ratinglistenTable
              .getSelectionModel()
              .addListSelectionListener(
                      new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                          // Adjusting events are skipped, so the action states are updated once
                          // per finished selection change.
                          if (!e.getValueIsAdjusting()) {
                            adaptActions();
                          }
                        }
                      });

      add(new JScrollPane(ratinglistenTable), BorderLayout.CENTER);


      ratingliste1ComboBox = new JComboBox<>();
      ratingliste2ComboBox = new JComboBox<>();
      ratingliste1ComboBox.setRenderer(new RatinglistListCellRenderer(ratingliste1ComboBox.getRenderer()));
      ratingliste2ComboBox.setRenderer(new RatinglistListCellRenderer(ratingliste2ComboBox.getRenderer()));
      // Both spinners start from the saved preferences and accept values from 0 to 99.
      mindestTurniere = new IntSpinner(RatingPreferences.getRatinglistenMindestTurniere(), 0, 99);
      // Capping the maximum size at the preferred size stops the horizontal Box from stretching
      // the spinner.
      mindestTurniere.setMaximumSize(mindestTurniere.getPreferredSize());
      maxInaktivWochen = new IntSpinner(RatingPreferences.getRatinglistenMaxInaktivWochen(), 0, 99);
      maxInaktivWochen.setMaximumSize(maxInaktivWochen.getPreferredSize());
      final ChangeListener filterChangeListener =
              e -> adaptFilter();
      mindestTurniere.addChangeListener(filterChangeListener);
      maxInaktivWochen.addChangeListener(filterChangeListener);

      nurMitglieder = new JCheckBox(Players.MEMBERS_ONLY(), RatingPreferences.isRatinglistenNurMitglieder());
      filterEnabled = new JCheckBox(Terms.FILTER(), RatingPreferences.isRatinglistenFilterEnabled());
      final ItemListener filterItemListener =
              e -> adaptFilter();
      filterEnabled.addItemListener(filterItemListener);
      nurMitglieder.addItemListener(filterItemListener);
      // Applies the restored filter settings to the table and sets the spinners' enabled state
      // before any list is loaded.
      adaptFilter();

      // Must be set before init is called below, because init reads it straight away.
      fileMap = PelmeTra.getRatingManager().getRatinglistenFileMap();

      Box box = Box.createHorizontalBox();
      box.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      box.add(ratingliste1ComboBox);
      box.add(Box.createHorizontalStrut(4));
      box.add(ratingliste2ComboBox);
      box.add(Box.createHorizontalGlue());
      box.add(Box.createHorizontalGlue());
      box.add(Box.createHorizontalGlue());
      box.add(nurMitglieder);
      box.add(Box.createHorizontalGlue());
      filterEnabled.setFont(filterEnabled.getFont().deriveFont(Font.BOLD));
      box.add(filterEnabled);
      box.add(Box.createHorizontalGlue());
      // The label is the first character of the tournament term followed by a greater-or-equal
      // sign.
      box.add(new JLabel(Event.TOURNAMENT().substring(0, 1) + " \u2265 "));
      box.add(mindestTurniere);
      box.add(Box.createHorizontalGlue());
      box.add(new JLabel(" " + Rating.ACTIVE() + " "));
      box.add(maxInaktivWochen);
      box.add(new JLabel(" " + Rating.WEEKS()));

      add(box, BorderLayout.NORTH);

      ButtonPanel buttonPanel = new ButtonPanel();
      add(buttonPanel, BorderLayout.SOUTH);

      // Created before init, because init fires this action to close the panel when no list
      // exists.
      okAction = new CloseAction(this);

      JButton ratingAendernButton = new JButton(ratingAendernAction);
      buttonPanel.add(ratingAendernButton);

      JButton ratingLoeschenButton = new JButton(ratingLoeschenAction);
      buttonPanel.add(ratingLoeschenButton);

      JButton ratingHinzufuegenButton = new JButton(ratingHinzufuegenAction);
      buttonPanel.add(ratingHinzufuegenButton);

      JButton listeLoeschenButton = new JButton(listeLoeschenAction);
      buttonPanel.add(listeLoeschenButton);

      JButton excelButton = new JButton(excelExportAction);
      buttonPanel.add(excelButton);

      JButton styleUndDruckenButton = new JButton(styleUndDruckenAction);
      buttonPanel.add(styleUndDruckenButton);

      JButton styleUndHTMLButton = new JButton(styleUndHTMLAction);
      buttonPanel.add(styleUndHTMLButton);

      JButton okButton = new JButton(okAction);
      buttonPanel.add(okButton);

      // Fills both combo boxes and selects the first list, which also feeds the table and sets the
      // action states.
      init();

      ratingliste1ComboBox.requestFocusInWindow();
    } finally {
      ApplicationFrame.showIdle();
    }

    // flag starts true because the constructor has already run init. Hiding the panel clears flag,
    // and the next time it is shown init runs again to reload the lists. The check is deferred
    // with invokeLater so that isShowing reflects the settled state, and the focus request is
    // deferred once more.
    addHierarchyListener(
            new HierarchyListener() {
              private boolean flag = true;

              public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                  SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                      if (isShowing()) {
                        if (!flag) {
                          flag = true;
                          init();
                        }
                        SwingUtilities.invokeLater(new Runnable() {
                          public void run() {
                            ratingliste1ComboBox.requestFocusInWindow();
                          }
                        });
                      } else {
                        flag = false;
                      }
                    }
                  });
                }
              }
            });
  }

  /**
   * A null selection is ignored. Otherwise stand1 and the table's main list are updated, then the
   * second combo box is rebuilt because its choices depend on list 1, and finally the action
   * states are refreshed.
   */
  private void ratingliste1Selected() {
    Pair<?, ?> p = (Pair<?, ?>) ratingliste1ComboBox.getSelectedItem();
    if (p == null) return;
    stand1 = p.first().toString();
    Ratingliste<?> ratingliste1 = PelmeTra.getRatingManager().getRatingliste(stand1);
    ratinglistenTable.setRatingliste1(ratingliste1);

    // Ends by calling ratingliste2Selected, so the table's comparison list is updated too.
    adaptRatingliste2ComboBox();

    adaptActions();
  }

  private void ratingliste2Selected() {
    Pair<?, ?> p = (Pair<?, ?>) ratingliste2ComboBox.getSelectedItem();
    // The blank entry has a null first element, so choosing it clears stand2 and gives the table a
    // null comparison list.
    stand2 = (p == null || p.first() == null ? null : p.first().toString());
    Ratingliste<?> ratingliste2 = (stand2 != null ? PelmeTra.getRatingManager().getRatingliste(stand2) : null);
    ratinglistenTable.setRatingliste2(ratingliste2);
  }


  /**
   * Editing and deleting are only possible on the current list; changing or removing a rating also
   * needs a selected player.
   */
  private void adaptActions() {
    boolean isAktuell = isAktuell();
    boolean isSelected = ratinglistenTable.getSelectedSpieler() != null;
    listeLoeschenAction.setEnabled(isAktuell);
    ratingHinzufuegenAction.setEnabled(isAktuell);
    ratingLoeschenAction.setEnabled(isAktuell && isSelected);
    ratingAendernAction.setEnabled(isAktuell && isSelected);
  }

  /**
   * With the filter switched off, the tournament and weeks values are both passed as 0, whatever
   * the spinners show. The members-only box is applied either way: for example, filter off with
   * spinners at 3 and 10 gives setFilter(0, 0, members).
   */
  private void adaptFilter() {
    ApplicationFrame.showBusy();
    try {
      boolean enabled = filterEnabled.isSelected();
      boolean valMitglieder = nurMitglieder.isSelected();

      int valTurniere;
      int valAktiv;
      if (enabled) {
        valTurniere = mindestTurniere.value();
        valAktiv = maxInaktivWochen.value();
      } else {
        valTurniere = valAktiv = 0;
      }
      ratinglistenTable.setFilter(valTurniere, valAktiv, valMitglieder);
      mindestTurniere.setEnabled(enabled);
      maxInaktivWochen.setEnabled(enabled);
    } finally {
      ApplicationFrame.showIdle();
    }
  }

  private boolean isAktuell() {
    // Compares the keys with equals; a null stand1 always gives false.
    if (stand1 != null && stand1.equals(PelmeTra.getRatingManager().getAktuellerStand())) {
      return true;
    }
    return false;
  }

  /**
   * Runs after every edit. If list 1 is a manual copy whose ratings equal those of the comparison
   * list, the copy is deleted with false as the second argument and the combo boxes are rebuilt.
   * Nothing happens unless both lists are chosen.
   */
  private void checkManuelleListeLoeschenWennUnveraendert() {
    if (stand1 == null || stand2 == null) return;
    Ratingliste<?> ratingliste1 = PelmeTra.getRatingManager().getRatingliste(stand1);
    if (ratingliste1.isManuell()) {
      Ratingliste<?> ratingliste2 = PelmeTra.getRatingManager().getRatingliste(stand2);
      if (ratingliste1.equalsRatings(ratingliste2)) {
        PelmeTra.getRatingManager().ratinglisteLoeschen(stand1, false);
        init();
      }
    }
  }

  private void listeLoeschen() {
    if (stand1 == null) {
      return;
    }
    // Passes true as the second argument, unlike the automatic deletion above, then rebuilds the
    // combo boxes.
    PelmeTra.getRatingManager().ratinglisteLoeschen(stand1, true);
    init();
  }

  private void ratingLoeschen() {
    // May replace the selection with a manual copy and rebuild the combo boxes before the player
    // is read.
    Ratingliste<?> ratingliste = getManuelleRatingliste();
    if (ratingliste == null) {
      showFehlerNichtAktuelleRanglisteAendern();
      return;
    }
    Spieler spieler = ratinglistenTable.getSelectedSpieler();
    if (spieler != null && JOptionPane.showConfirmDialog(this,
            Rating.CONFIRM_REMOVE_RATING(spieler.getDarstellung()),
            Rating.REMOVE_RATING(),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
      // A null rating removes the player from the list, which is then saved by its key.
      ratingliste.setRating(spieler, null);
      PelmeTra.getRatingManager().ratinglisteSpeichern(ratingliste.getStand());
    }
    // Refresh and the unchanged-copy check also run when the user declines or no player is
    // selected.
    ratinglistenTable.refresh();
    checkManuelleListeLoeschenWennUnveraendert();
  }

  private void ratingAendern() {
    Ratingliste<?> ratingliste = getManuelleRatingliste();
    if (ratingliste == null) {
      showFehlerNichtAktuelleRanglisteAendern();
      return;
    }
    Spieler spieler = ratinglistenTable.getSelectedSpieler();
    if (spieler != null) {
      // The dialog's result replaces spieler; when it is null nothing is saved and the selection
      // below is cleared.
      spieler = PelmeTra.getRatingManager().openEditRatingDialog(spieler);
      if (spieler != null) {
        PelmeTra.getRatingManager().ratinglisteSpeichern(ratingliste.getStand());
      }
    }
    ratinglistenTable.refresh();
    ratinglistenTable.setSelectedSpieler(spieler);
    checkManuelleListeLoeschenWennUnveraendert();
  }

  private void ratingErfassen() {
    Ratingliste<?> ratingliste = getManuelleRatingliste();
    if (ratingliste == null) {
      showFehlerNichtAktuelleRanglisteAendern();
      return;
    }
    // A player is saved and selected only if the dialog returns one; a null result clears the
    // selection.
    Spieler spieler = PelmeTra.getRatingManager().openInsertRatingDialog();
    if (spieler != null) {
      PelmeTra.getRatingManager().ratinglisteSpeichern(ratingliste.getStand());
    }
    ratinglistenTable.refresh();
    ratinglistenTable.setSelectedSpieler(spieler);
    checkManuelleListeLoeschenWennUnveraendert();
  }

  /**
   * liefert die aktuelle Rating Liste, wenn sie manuelle ist. Falls nötig, wird eine neue manuelle
   * Liste als Arbeitskopie erzeugt.
   */
  private Ratingliste<?> getManuelleRatingliste() {
    // Returns null unless stand1's list is the same object as the manager's current list. If that
    // list is not manual, a manual copy for stand1 is fetched and the combo boxes are rebuilt.
    // Then the first list is selected as list 1 and index 1 of the second box (the first real
    // entry after the blank) as list 2. Those selections fire the item listener, which updates
    // stand1 and stand2.
    if (stand1 == null) {
      return null;
    }
    Ratingliste<?> ratingliste = PelmeTra.getRatingManager().getRatingliste(stand1);
    if (PelmeTra.getRatingManager().getAktuelleRatingliste() != ratingliste) {
      return null;
    } else {
      if (!ratingliste.isManuell()) {
        ratingliste = PelmeTra.getRatingManager().getManuelleRatingliste(stand1);
        init();
        ratingliste1ComboBox.setSelectedIndex(0);
        ratingliste2ComboBox.setSelectedIndex(1);
      }
      return ratingliste;
    }
  }

  private void showFehlerNichtAktuelleRanglisteAendern() {
    PelmeTra.showError(Rating.ONLY_NEWEST_RATINGLIST_EDITABLE());
  }

  private void init() {
    // With no lists, the user is asked for a reference date to create a first list. If still none
    // exists, the panel closes via okAction, deferred so the constructor or current event finishes
    // first.
    if (fileMap.isEmpty()) {
      showInitialeRatinglisteDialog();
      if (fileMap.isEmpty()) {
        SwingUtilities.invokeLater(
                new Runnable() {
                  public void run() {
                    okAction.actionPerformed(null);
                  }
                });
        return;
      }
    }

    // The previous selection is remembered so a rebuild keeps the same list selected when it still
    // exists.
    Object s1 = ratingliste1ComboBox.getSelectedItem();

    ratinglisten = new LinkedList<>();
    for(Map.Entry<String, Pair<String, File>> entry : fileMap.entrySet()) {
      ratinglisten.add(0, new Pair<>(entry.getKey(), entry.getValue().first()));
    }

    // Removed so that setModel and setSelectedItem do not fire ratingliste1Selected while the
    // model is half set up; it is called explicitly at the end instead.
    ratingliste1ComboBox.removeItemListener(ratinglistenListener);
    ratingliste1ComboBox.setModel(new SimpleComboBoxModel<>(ratinglisten));
    ratingliste1ComboBox.setSelectedItem(s1);
    if (ratingliste1ComboBox.getSelectedItem() == null) {
      // The emptiness check above ensures at least one entry, so index 0 is valid here.
      ratingliste1ComboBox.setSelectedIndex(0);
    }

    adaptRatingliste2ComboBox();

    Dimension dim = ratingliste1ComboBox.getPreferredSize();
    // The minimum width is one sixth of the preferred width, for example 300 gives 50, so the box
    // may shrink a lot before its height is touched.
    ratingliste1ComboBox.setMinimumSize(new Dimension(dim.width / 6, dim.height));
    // The second box gets the first box's size, so both stay equally wide.
    ratingliste2ComboBox.setPreferredSize(dim);
    ratingliste2ComboBox.setMinimumSize(ratingliste1ComboBox.getMinimumSize());

    ratingliste1ComboBox.addItemListener(ratinglistenListener);

    // Called explicitly because the listener was detached while the selection was restored.
    ratingliste1Selected();
  }

  private void adaptRatingliste2ComboBox() {
    Object s1 = ratingliste1ComboBox.getSelectedItem();
    Object s2 = ratingliste2ComboBox.getSelectedItem();

    List<Pair<String, String>> r2List = new LinkedList<>();
    if (s1 != null) {
      // Only lists after list 1 are offered: with lists [A, B, C], choosing B gives [blank, C] and
      // choosing C gives [blank]. An unknown s1 gives only the blank entry.
      int index = ratinglisten.indexOf(s1);
      if (index >= 0 && index + 1 < ratinglisten.size()) {
        r2List.addAll(ratinglisten.subList(index + 1, ratinglisten.size()));
      }
    }
    // The (null, null) entry always heads the list and means no comparison.
    r2List.add(0, new Pair<>(null, null));

    ratingliste2ComboBox.removeItemListener(ratinglistenListener);
    ratingliste2ComboBox.setModel(new SimpleComboBoxModel<>(r2List));
    // The previous comparison list stays selected if it is still offered; otherwise the blank
    // entry at index 0 is chosen.
    ratingliste2ComboBox.setSelectedItem(s2);
    if (ratingliste2ComboBox.getSelectedItem() == null) {
      ratingliste2ComboBox.setSelectedIndex(0);
    }
    ratingliste2ComboBox.addItemListener(ratinglistenListener);

    // Called directly because the listener was detached during the rebuild, so stand2 and the
    // table's comparison list match the new selection.
    ratingliste2Selected();
  }


  private void showInitialeRatinglisteDialog() {
    final CenteredDialog dialog = new CenteredDialog();

    dialog.setTitle(Rating.NO_RATINGLIST_AVAILABLE_TITLE());

    // The message points the user to the tournament basic-data menu as another way to set things
    // up.
    String text = Rating.NO_RATINGLIST_AVAILABLE(Event.TOURNAMENT() + "->" + Event.BASIC_DATA());
    JTextArea meldung = new JTextArea(text);
    meldung.setEditable(false);
    meldung.setBackground(new Color(240, 240, 240));

    // The reference date defaults to the current date.
    final DateTextField dateField = new DateTextField(new Date());
    dateField.setSelectAllOnEnter(true);

    JPanel panel = new JPanel();
    panel.add(new JLabel(Terms.REFERENCE_DATE() + ": "));
    panel.add(dateField);

    ButtonPanel buttonPanel = new ButtonPanel();

    JButton okButton =
            new JButton(
                    new AbstractAction(Basic.OK()) {
                      public void actionPerformed(ActionEvent e) {
                        Date date = dateField.getValue();
                        // An empty or invalid date keeps the dialog open and returns focus to the
                        // field; only a valid date creates the initial list and closes the dialog.
                        if (date == null) {
                          PelmeTra.showError(Rating.INPUT_REFERENCE_DATE());
                          dateField.requestFocusInWindow();
                        } else {
                          PelmeTra.getRatingManager().createInitialeRatingliste(date);
                          dialog.dispose();
                        }
                      }
                    });
    JButton cancelButton =
            new JButton(
                    new AbstractAction(Basic.CANCEL()) {
                      public void actionPerformed(ActionEvent e) {
                        dialog.dispose();
                      }
                    });

    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    mainPanel.add(meldung);
    mainPanel.add(panel);
    mainPanel.add(buttonPanel);

    dialog.add(mainPanel);
    dialog.showCentered(dateField);
  }

  private HTMLDocumentWriter createHTMLDocumentWriter(boolean fileMode) {
    // Returns null when no list exists for stand1, and both print and HTML then do nothing. Only
    // list 1 is exported.
    Ratingliste<?> ratingliste1 = PelmeTra.getRatingManager().getRatingliste(stand1);
    if (ratingliste1 == null) {
      return null;
    }
    RatinglisteStyle style = RatinglisteStyle.getDefault();
    // The sort order comes from the default style; the minimum tournaments and minimum stand come
    // from the table's current filter.
    RatinglisteValue value =
            new RatinglisteValueFactory(fileMode)
                    .create(
                            ratingliste1,
                            style.sortierungNachRang,
                            ratinglistenTable.getMindestTurniere(),
                            ratinglistenTable.getMinStand());
    HTMLDocumentWriter writer = new HTMLDocumentWriter();
    new RatinglisteHTMLGenerator(value, style, writer, fileMode).generate();
    return writer;
  }

  private void createExcelFile() {
    // The anonymous generator supplies generate(), which sets up the formats and builds the sheet
    // from the table before naming the target file.
    new ExcelFileGenerator(Rating.RATINGLIST()) {
      protected File generate() {
        Ratingverfahren<?> rv = PelmeTra.getRatingManager().getRatingverfahren();
        // Number formats for rating values and rating differences come from the active rating
        // method.
        setCellStyler("RatingStyle", new ExcelGenerator.DataFormatStyler(rv.getRatingExcelDataFormatString()));
        setCellStyler("RatingDiffStyle", new ExcelGenerator.DataFormatStyler(rv.getRatingDiffExcelDataFormatString()));
        // Columns 2 and 7 use the rating format and column 6 the difference format.
        setCellFormatter(2, new ExcelGenerator.CellFormatter("RatingStyle"));
        setCellFormatter(7, new ExcelGenerator.CellFormatter("RatingStyle"));
        setCellFormatter(6, new ExcelGenerator.CellFormatter("RatingDiffStyle"));

        createSheetFromTable(ratinglistenTable);
        // The file is named Ratingliste with the suffix of the chosen Excel format and is placed
        // in the rating directory.
        return new File(PelmeTra.getRatingDir(), "Ratingliste" + getExcelFormat().getFileSuffix());
      }
    }
            .createExcelFile();
  }

  /**
   * Saves the four filter settings as the panel is removed; the spinner values are saved even
   * while the filter is off. super.removeNotify runs in finally, so removal goes ahead even if
   * saving throws.
   */
  public void removeNotify() {
    try {
      RatingPreferences.setRatinglistenNurMitglieder(nurMitglieder.isSelected());
      RatingPreferences.setRatinglistenFilterEnabled(filterEnabled.isSelected());
      RatingPreferences.setRatinglistenMindestTurniere(mindestTurniere.value());
      RatingPreferences.setRatinglistenMaxInaktivWochen(maxInaktivWochen.value());
    } finally {
      super.removeNotify();
    }
  }
}
