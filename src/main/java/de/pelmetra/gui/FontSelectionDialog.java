/*
 * Lets the user pick which installed font families are offered elsewhere, showing each as a
 * checkbox next to a sample line rendered in that font. The constructor splits the installed
 * families by UIPreferences.isGewaehlt into a checked block and an unchecked block, each sorted,
 * with a separator between them. The shared selectedFonts list starts as the checked block and is
 * kept in step by itemListener as boxes are toggled. It is written back through
 * UIPreferences.setGewaehlteFonts only when OK is pressed; Cancel just disposes.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Sample;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class FontSelectionDialog extends CenteredDialog {

  /**
   * One fixed font for every checkbox, so the names stay readable while the sample beside each
   * shows the font itself.
   */
  private final Font cbFont = new Font(Font.SANS_SERIF, Font.PLAIN, 18);

  private final JPanel mainPanel;
  private final List<String> selectedFonts = new ArrayList<String>();

  /**
   * Shared by all checkboxes; a box's text is its family name, so checking adds that name and
   * unchecking removes one occurrence.
   */
  private final ItemListener itemListener = new ItemListener() {

    public void itemStateChanged(ItemEvent e) {
      String font = ((JCheckBox) e.getSource()).getText();
      if (e.getStateChange() == ItemEvent.SELECTED) {
        selectedFonts.add(font);
      } else {
        selectedFonts.remove(font);
      }
    }
  };

  public FontSelectionDialog() {
    setTitle(Layout.SELECTION_OF_USEABLE_FONTS());

    mainPanel = new JPanel();
    mainPanel.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();

    List<String> unselectedFonts = new ArrayList<String>();
    for (String fontFamilyName : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
      if (UIPreferences.isGewaehlt(fontFamilyName)) {
        selectedFonts.add(fontFamilyName);
      } else {
        unselectedFonts.add(fontFamilyName);
      }
    }
    // The logical families are taken out of the unchecked block so they are not offered here;
    // FontSelectionPanel puts three of them at the top of its list anyway.
    unselectedFonts.remove(Font.DIALOG);
    unselectedFonts.remove(Font.DIALOG_INPUT);
    unselectedFonts.remove(Font.MONOSPACED);
    unselectedFonts.remove(Font.SERIF);
    unselectedFonts.remove(Font.SANS_SERIF);

    Collections.sort(selectedFonts);
    Collections.sort(unselectedFonts);

    // All rows share one constraints object: addFont fills columns 0 and 1 at the current gridy
    // and then advances it.
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;

    for (String font : selectedFonts) {
      addFont(font, true, c);
    }
    // The separator appears only when both blocks have entries; it spans both columns on a row of
    // its own, after which fill and width are restored for the rows that follow.
    if (!selectedFonts.isEmpty() && !unselectedFonts.isEmpty()) {
      // Trennlinie
      c.gridx = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridwidth = 2;
      mainPanel.add(new JSeparator(), c);

      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      c.gridy++;
    }
    for (String font : unselectedFonts) {
      addFont(font, false, c);
    }

    JFrame applFrame = ApplicationFrame.getFrame();
    // The scroll area follows the application frame but has a floor: a 1000x700 frame gives
    // 950x600, a 500x350 frame gives 600x300.
    int width = Math.max(applFrame.getWidth() - 50, 600);
    int height = Math.max(applFrame.getHeight() - 100, 300);
    JScrollPane scrollPane = Utilities.createScrollPane(mainPanel, width, height);

    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);

    ButtonPanel buttonPanel = new ButtonPanel();
    JButton okButton = new JButton(new AbstractAction(Basic.OK()) {

      public void actionPerformed(ActionEvent e) {
        // Sorted again because toggling appends newly checked fonts at the end.
        Collections.sort(selectedFonts);
        UIPreferences.setGewaehlteFonts(selectedFonts);
        dispose();
      }
    });
    JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {

      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    add(buttonPanel, BorderLayout.SOUTH);

    showCentered();
  }

  private void addFont(String font, boolean selected, GridBagConstraints c) {
    c.gridx = 0;
    JCheckBox cb = new JCheckBox(font);
    cb.setFont(cbFont);
    cb.setSelected(selected);
    cb.addItemListener(itemListener);
    mainPanel.add(cb, c);
    c.gridx++;

    // The same fixed sample text is drawn in each font at size 24 so families can be compared side
    // by side.
    JLabel label = new JLabel(Result.RANK_NUMBER(13) + " " + Sample.SAMPLE_PLAYER1() + " - "
            + Sample.SAMPLE_PLAYER2() + "   " + new FixedDecimal(53.74, 2) + " %");
    label.setFont(new Font(font, Font.PLAIN, 24));
    mainPanel.add(label, c);

    c.gridy++;
  }

  public static List<String> getSelectedFonts() {
    return UIPreferences.getGewaehlteFonts();
  }
}
