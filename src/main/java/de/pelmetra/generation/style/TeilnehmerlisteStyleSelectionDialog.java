/*
 * Lets the user edit the column list of the participant-list style, along with its stretch and
 * landscape flags. init copies the style's column descriptors into the working list spalten,
 * createPanel builds the form from that list, and adapt writes the list and the check boxes back
 * into a style. Every structural edit (add, remove, rename, move, mode switch) changes spalten and
 * then calls anpassen, which discards and rebuilds the whole panel, so the widgets are only
 * throwaway views of the list. At most one column is the key column naming the contestants; it is
 * derived from the headers on each rebuild and cannot be renamed or removed through its own row.
 */
package de.pelmetra.generation.style;

import de.pelmetra.gui.IconManager;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.Pair;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.IntegerField;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class TeilnehmerlisteStyleSelectionDialog extends LayoutStyleSelectionDialog<TeilnehmerlisteStyle, Void> {

  private JCheckBox stretchCheckBox;
  private JCheckBox landscapeCheckBox;
  private JPanel panel;
  /**
   * Input row for a new column; both fields are recreated on every rebuild, so they refer to the
   * widgets currently shown.
   */
  private JTextField neueSpalteName;
  private IntegerField neueSpalteBreite;

  /** Index der Spalte mit der Spielerbezeichnung, -1 wenn keine vorhanden ist. */
  private int keyIndex;

  /**
   * Hilfsvariable:
   * 
   * 0 Spieler, 1 Paare, 2 Team, 3 None.
   */
  private int modus;

  /**
   * name - Spaltenüberschrift, width - Spaltenbreite, width == null -> keine festgelegte
   * Breite.
   */
  private List<Pair<String, Integer>> spalten;

  public TeilnehmerlisteStyleSelectionDialog(final TeilnehmerlisteStyle style) {
    // The dialog takes no extra parameter, hence null for the Void type argument.
    super(style, null);
  }

  @Override
  protected void adapt(final TeilnehmerlisteStyle style) {
    // spaltenInfo is rebuilt as a fresh array in the current list order, so moves and removals
    // carry over; e.g. a list [(Name, null), (Club, 20)] yields two SpaltenInfo entries in that
    // order with widths null and 20.
    style.stretch = this.stretchCheckBox.isSelected();
    style.landscape = this.landscapeCheckBox.isSelected();
    style.spaltenInfo = new TeilnehmerlisteStyle.SpaltenInfo[spalten.size()];
    for (int i = 0; i < style.spaltenInfo.length; i++) {
      final Pair<String, Integer> spalte = spalten.get(i);
      style.spaltenInfo[i] = new TeilnehmerlisteStyle.SpaltenInfo(spalte.first(), spalte.second());
    }
  }

  @Override
  protected JPanel createPanel() {
    // Relies on init having already filled spalten and created both check boxes, since anpassen
    // reads them at once.
    this.panel = new JPanel(new GridBagLayout());
    this.anpassen();
    this.hidePreview();
    return panel;
  }

  @Override
  protected void init(final TeilnehmerlisteStyle style, final Void param) {
    this.setTitle(Layout.CONTESTANTS_LIST_SETTINGS());
    this.stretchCheckBox = new JCheckBox(Layout.STRETCH_PAGE());
    this.stretchCheckBox.setSelected(style.stretch);
    this.landscapeCheckBox = new JCheckBox(Layout.LANDSCAPE());
    this.landscapeCheckBox.setSelected(style.landscape);
    // The descriptors go into a mutable list, so edits stay inside the dialog until adapt writes
    // them back.
    this.spalten = new ArrayList<Pair<String, Integer>>();
    for (final TeilnehmerlisteStyle.SpaltenInfo info : style.spaltenInfo) {
      this.spalten.add(new Pair<String, Integer>(info.header, info.width));
    }
  }

  @Override
  protected void adaptButtonPanel(final ButtonPanel buttonPanel) {
    // Schriftartbutton entfernen
    final Component component = buttonPanel.getComponent(2);
    // The button is chosen by position 2 alone; with assertions enabled this check stops at once
    // if that slot is not the fonts button, otherwise any JButton there is removed.
    assert component instanceof JButton
        && (Layout.AVAILABLE_FONTS() + "...").equals(((JButton) component).getText());
    if (component instanceof JButton) {
      buttonPanel.remove(component);
    }
  }

  /**
   * Baut die GUI entsprechend der aktullen Daten. ACHTUNG! Dadurch werden sämtliche aktionslisteners
   * entfernt, die den Zustand von this zum Inhalt haben.
   */
  private void anpassen() {
    /* Modus bestimmen */
    this.keyIndex = -1;
    // Key column priority: a NAME header wins at once (hence the break), else the first PAIR
    // header, else the first TEAM header; modus 3 with keyIndex -1 means none. The modus guards
    // let only the first PAIR or TEAM count, while a later PAIR still overrides an earlier TEAM,
    // e.g. headers [Team, Club, Pair] give modus 1 and keyIndex 2.
    this.modus = 3;
    for (int i = 0; i < spalten.size(); i++) {
      final Pair<String, Integer> spalte = spalten.get(i);
      if (Terms.NAME().equals(spalte.first())) {
        this.modus = 0;
        this.keyIndex = i;
        break;
      } else if (BridgeTerms.PAIR().equals(spalte.first()) && this.modus > 1) {
        this.modus = 1;
        this.keyIndex = i;
      } else if (BridgeTerms.TEAM().equals(spalte.first()) && this.modus > 2) {
        this.modus = 2;
        this.keyIndex = i;
      }
    } // for spalten
    /* Panel reinitialisieren */
    panel.removeAll();
    // The old widgets and their listeners were dropped just above, so every listener created below
    // sees only the list state of this rebuild.
    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;

    for (int i = 0; i < spalten.size(); i++) {
    	final Pair<String, Integer> spalte = spalten.get(i);
      // Equals i, because gridy starts at 0 and rises once per row; copied into a final local
      // because the anonymous listeners cannot capture the changing loop variable.
      final int index = constraints.gridy;

      final String spaltenname = spalte.first();
      final JTextField namensfeld = new JTextField(15);
      namensfeld.setText(spaltenname);
      panel.add(namensfeld, constraints);
      // Listener zum Umbenennen bei Fokusverlust
      if (i == this.keyIndex) {
        // The key column's header follows the selected radio button, so it is changed only through
        // those buttons.
        namensfeld.setEditable(false);
      } else {
        namensfeld.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(final FocusEvent e) {
            final JTextField textField = (JTextField) e.getSource();
            final String neuerName = textField.getText();
            // spalteUmbenennen rebuilds only when the text actually differs, so leaving the field
            // unchanged does not rebuild the panel.
            TeilnehmerlisteStyleSelectionDialog.this.spalteUmbenennen(index, neuerName);
          }
        }); // addFocusLister
      } // else
      constraints.gridx++;

      // Breite
      final IntegerField widthFeld = new IntegerField(3);
      widthFeld.setNonNegative(true);
	  // Without a stored width the field keeps its initial content, standing for no fixed width.
	  if (spalte.second() != null) {
		widthFeld.setValue(spalte.second().intValue());
	  }
      widthFeld.addFocusListener(new FocusAdapter() {
        @Override
        public void focusLost(final FocusEvent e) {
          final IntegerField field = (IntegerField) e.getSource();
          final Integer neueBreite = field.getValue();
          // Width edits update spalten without a rebuild, since the field already shows the new
          // value.
          TeilnehmerlisteStyleSelectionDialog.this.spaltenbreite(index, neueBreite);
        } // focusLost
      }); // addFocusListener
      panel.add(widthFeld, constraints);
      constraints.gridx++;

      // Spalte entfernen
      final JButton button = new JButton(new AbstractAction(Actions.REMOVE()) {
        @Override
        public void actionPerformed(final ActionEvent e) {
          TeilnehmerlisteStyleSelectionDialog.this.spalteEntfernen(index);
        }
      });
      // Keeps the key column from being removed through its own row.
      if (i == this.keyIndex) {
        button.setEnabled(false);
      }
      panel.add(button, constraints);
      constraints.gridx++;

      // NACH OBEN
      if (constraints.gridy > 0) {
        // Spalte nach oben verschieben
        JButton upButton = new JButton(new AbstractAction("Up") {
          @Override
          public void actionPerformed(final ActionEvent e) {
            TeilnehmerlisteStyleSelectionDialog.this.up(index);
          }
        });
        // The action name only serves as initial text; clearing it leaves a button showing just
        // the icon.
        upButton.setText("");
        upButton.setIcon(IconManager.getImageIcon("sort-up.png"));
        panel.add(upButton, constraints);
      } // NACH OBEN, if
      // With at most two columns no row has both arrows (row 0 lacks Up, the last row lacks Down),
      // so both share one grid column; with more, Down gets its own column. E.g. for two rows, row
      // 0 puts Down and row 1 puts Up at gridx 3.
      if (this.spalten.size() > 2) {
        constraints.gridx++;
      }

      // NACH UNTEN
      if (constraints.gridy < spalten.size() - 1) {
        // Spalte nach unten verschieben
        JButton downButton = new JButton(new AbstractAction("Down") {
          @Override
          public void actionPerformed(final ActionEvent e) {
            TeilnehmerlisteStyleSelectionDialog.this.down(index);
          }
        });
        downButton.setText("");
        downButton.setIcon(IconManager.getImageIcon("sort-down.png"));
        panel.add(downButton, constraints);
      } // NACH UNTEN, if

      // After the loop gridy equals the number of columns, which places the separator directly
      // below them.
      constraints.gridy++;
      constraints.gridx = 0;
    } // for spalten

    // With GridBagConstraints.REMAINDER, the separator spans the rest of the row. The gridwidth
    // is reset to 1 for the input row.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    panel.add(new JSeparator(), constraints);
    constraints.gridwidth = 1;
    constraints.gridy++;

    // Neuen Spalteninhalt eingeben
    this.neueSpalteName = new JTextField(15);
    panel.add(neueSpalteName, constraints);
    constraints.gridx++;
    this.neueSpalteBreite = new IntegerField(3);
    this.neueSpalteBreite.setNonNegative(true);
    panel.add(neueSpalteBreite, constraints);
    constraints.gridx++;
    final JButton button = new JButton(new AbstractAction(Actions.ADD()) {
      @Override
      public void actionPerformed(final ActionEvent e) {
        TeilnehmerlisteStyleSelectionDialog.this.spalteHinzufuegen();
      }
    });
    panel.add(button, constraints);

    // Auswahlknöpfe eintragen
    final JPanel radioButtonPanel = new JPanel();
    // For modus 0 to 2 exactly one button starts selected; with modus 3 none is, so the first
    // click inserts a key column.
    final JRadioButton spielerButton = new JRadioButton(Players.PLAYER(), this.modus == 0);
    final JRadioButton paarButton = new JRadioButton(BridgeTerms.PAIR(), this.modus == 1);
    final JRadioButton teamButton = new JRadioButton(BridgeTerms.TEAM(), this.modus == 2);
    radioButtonPanel.add(spielerButton);
    radioButtonPanel.add(paarButton);
    radioButtonPanel.add(teamButton);
    constraints.gridy++;
    constraints.gridx = 0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    panel.add(radioButtonPanel, constraints);
    // Gruppieren
    final ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(spielerButton);
    buttonGroup.add(paarButton);
    buttonGroup.add(teamButton);
    // Only SELECTED events act, so the DESELECTED event the group sends to the previous button is
    // ignored; keyIndex is read when the event fires, i.e. as computed by the rebuild that created
    // this button.
    spielerButton.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          TeilnehmerlisteStyleSelectionDialog.this.spalteUmbenennen(keyIndex, Terms.NAME());
        }
      }
    });
    paarButton.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          TeilnehmerlisteStyleSelectionDialog.this.spalteUmbenennen(TeilnehmerlisteStyleSelectionDialog.this.keyIndex, BridgeTerms.PAIR());
        }
      }
    });
    teamButton.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          TeilnehmerlisteStyleSelectionDialog.this.spalteUmbenennen(TeilnehmerlisteStyleSelectionDialog.this.keyIndex, BridgeTerms.TEAM());
        }
      }
    });

    // unten
    constraints.gridy++;
    constraints.gridx = 0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.anchor = GridBagConstraints.CENTER;
    // The same check box instances are added again on each rebuild, so their selection survives
    // removeAll.
    panel.add(this.stretchCheckBox, constraints);
    constraints.gridy++;
    panel.add(this.landscapeCheckBox, constraints);

    // Needed because the components were replaced after the panel may already have been laid out.
    panel.revalidate();
  } // anpassen

  /**
   * Appends the typed name and width at the end of spalten; the rebuild then shows fresh, empty
   * input fields.
   */
  private void spalteHinzufuegen() {
    final String feldname = this.neueSpalteName.getText();
    final Integer feldbreite = this.neueSpalteBreite.getValue();
    this.spalten.add(new Pair<String, Integer>(feldname, feldbreite));
    this.anpassen();
  } // spalteHinzufuegen

  private void spalteEntfernen(final int index) {
    // Later columns shift up by one, and the following rebuild gives every row its new index.
    this.spalten.remove(index);
    this.anpassen();
  }

  /**
   * With a key column present, its header is replaced and the panel rebuilt only if the name
   * changed; the rebuild re-derives the mode, e.g. renaming the key column from Name to Pair
   * switches to pair mode. A negative index, passed by the radio buttons when no key column
   * exists, inserts the new key column at the top with no fixed width.
   */
  private void spalteUmbenennen(final int index, final String neuerName) {
    if (index >= 0) {
      final Pair<String, Integer> feld = this.spalten.get(index);
      if (!feld.first().equals(neuerName)) {
        this.spalten.set(index, new Pair<String, Integer>(neuerName, feld.second()));
        this.anpassen();
      }
    } else {
      // Spieler soll bezeichnet werden
      this.spalten.add(0, new Pair<String, Integer>(neuerName, null));
      this.anpassen();
    }
  }

  private void up(final int index) {
    // Remove, then reinsert one slot earlier: [A, B, C] with index 2 becomes [A, B] and then [A,
    // C, B]. Up buttons exist only from row 1 on, so index - 1 is never negative.
    this.spalten.add(index - 1, this.spalten.remove(index));
    this.anpassen();
  }

  private void down(final int index) {
    // Mirror of up: [A, B, C] with index 0 becomes [B, C] and then [B, A, C]; Down buttons exist
    // only above the last row.
    this.spalten.add(index + 1, this.spalten.remove(index));
    this.anpassen();
  }

  private void spaltenbreite(final int index, final Integer neueBreite) {
    final Pair<String, Integer> feld = this.spalten.get(index);
    // The whole pair is replaced, keeping its header and taking the new width.
    this.spalten.set(index, new Pair<String, Integer>(feld.first(), neueBreite));
  }
}
