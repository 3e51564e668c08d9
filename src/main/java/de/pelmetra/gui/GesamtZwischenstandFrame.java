/*
 * Internal frame that shows the intermediate standings of one NichtTeamDurchgang. It shows the
 * table for index 0 and, when the group's result is in Mitchell mode, adds a table for index 1
 * below it in a vertical split. layoutFrame builds whichever layout the current mode needs and
 * sets the minimum size, while reset compares the mode with the built layout and rebuilds when
 * they differ. Both auto-scroll panes read and write the same "ResultFrame" preference.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.paar.PaarGruppeZwischenstandTable;
import de.pelmetra.i18n.Result;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.util.swing.AutoScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class GesamtZwischenstandFrame extends PelmeTraInternalFrame {

  /** Zugehöriger Durchgang */
  private final NichtTeamDurchgang durchgang;

  private final PaarGruppeZwischenstandTable zwischenstandTable1;
  private PaarGruppeZwischenstandTable zwischenstandTable2;
  private final AutoScrollPane autoScrollPane1;
  private AutoScrollPane autoScrollPane2;
  private JSplitPane splitPane;


// <editor-fold desc="Konstruktoren">

  public GesamtZwischenstandFrame(NichtTeamDurchgang durchgang) {
    super(Result.INTERMEDIATE_RESULT(), true, true);
    this.durchgang = durchgang;

    zwischenstandTable1 = new PaarGruppeZwischenstandTable(durchgang, 0);
    autoScrollPane1 = new AutoScrollPane(zwischenstandTable1);
    zwischenstandTable1.setVisible(true);
    autoScrollPane1.setVisible(true);
    // Auto-scrolling is on only if both the stored preference and the global default allow it.
    autoScrollPane1.setAutoScrollingEnabled(UIPreferences.getAutoScrollEnabled("ResultFrame") && AutoScrollPane.isDefaultAutoScrollingEnabled());
    // Deferred until the current event has been dispatched, so the state stored is the one after
    // the click has been handled.
    autoScrollPane1.getStopScrollButton().addActionListener(e ->
        SwingUtilities.invokeLater(() -> UIPreferences.setAutoScrollEnabled("ResultFrame", autoScrollPane1.isAutoScrollingEnabled())));

    layoutFrame();
    setVisible(true);
  }

  private void layoutFrame() {
    // Minimum width is the wider table, plus the split pane's insets in Mitchell mode, plus one
    // vertical scroll bar and the frame insets; e.g. tables of 400 and 420, split insets 2+2,
    // scroll bar 15 and frame insets 5+5 give 420+4+15+10 = 449.
    int minWidth = zwischenstandTable1.getMinimumSize().width;
    if (durchgang.getGruppe().getErgebnis().isMitchellMode()) {
      zwischenstandTable2 = new PaarGruppeZwischenstandTable(durchgang, 1);
      autoScrollPane2 = new AutoScrollPane(zwischenstandTable2);
      zwischenstandTable2.setVisible(true);
      autoScrollPane2.setVisible(true);
      autoScrollPane2.setAutoScrollingEnabled(UIPreferences.getAutoScrollEnabled("ResultFrame") && AutoScrollPane.isDefaultAutoScrollingEnabled());
      autoScrollPane2.getStopScrollButton().addActionListener(e ->
          SwingUtilities.invokeLater(() -> UIPreferences.setAutoScrollEnabled("ResultFrame", autoScrollPane2.isAutoScrollingEnabled())));
      minWidth = Math.max(minWidth, zwischenstandTable2.getMinimumSize().width);
      splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, autoScrollPane1, autoScrollPane2);
      splitPane.setResizeWeight(0.5);
      Insets insets = splitPane.getInsets();
      minWidth += insets.left + insets.right;
      add(splitPane, BorderLayout.CENTER);
    } else {
      add(autoScrollPane1, BorderLayout.CENTER);
    }
    // Packed before reading insets and preferred size, from which the minimum size is derived.
    pack();

    Insets insets = getInsets();
    int scrollBarWidth = autoScrollPane1.getVerticalScrollBar().getPreferredSize().width;
    minWidth += scrollBarWidth + insets.left + insets.right;
    // The minimum height is capped at 150 so a long table does not force a tall frame.
    int minHeight = Math.min(getPreferredSize().height, 150);

    setMinimumSize(new Dimension(minWidth, minHeight));
  }

  @Override
  public void pack() {
    // Tables are adapted before packing so the preferred size reflects their content, and their
    // columns are fitted afterwards to the width packing settled on.
    zwischenstandTable1.adapt();
    if (zwischenstandTable2 != null) {
      zwischenstandTable2.adapt();
    }
    super.pack();  // darf automatisch die Frame vergrößern
    zwischenstandTable1.adaptTableColumns();
    if (zwischenstandTable2 != null) {
      zwischenstandTable2.adaptTableColumns();
    }
  }

  @Override
  protected Dimension calcMinimumSize() {
    // Same width rule as layoutFrame, but the height is the full preferred height; in Mitchell
    // mode it needs the second table and split pane that layoutFrame builds.
    int minWidth = zwischenstandTable1.getMinimumSize().width;
    if (durchgang.getGruppe().getErgebnis().isMitchellMode()) {
      minWidth = Math.max(minWidth, zwischenstandTable2.getMinimumSize().width);
      Insets insets = splitPane.getInsets();
      minWidth += insets.left + insets.right;
    }

    Insets insets = getInsets();
    int scrollBarWidth = autoScrollPane1.getVerticalScrollBar().getPreferredSize().width;
    minWidth += scrollBarWidth + insets.left + insets.right;
    int minHeight = getPreferredSize().height;

    return new Dimension(minWidth, minHeight);
  }

  public void scoreverfahrenGeaendert() {
    zwischenstandTable1.adaptHeader();
    if (zwischenstandTable2 != null) {
      zwischenstandTable2.adaptHeader();
    }
  }

  public void reset() {
    // Four cases: Mitchell mode without a second table rebuilds with a split, Mitchell mode with
    // one just resets the divider, no Mitchell mode with a second table drops it and rebuilds with
    // one pane, and otherwise nothing changes.
    if (durchgang.getGruppe().getErgebnis().isMitchellMode()) {
      if (zwischenstandTable2 == null) {
        remove(autoScrollPane1);
        layoutFrame();
        // validate is needed so the container lays out the component that replaced the removed
        // one.
        validate();
      } else {
        splitPane.resetToPreferredSizes();
      }
    } else {
      if (zwischenstandTable2 != null) {
        remove(splitPane);
        splitPane = null;
        autoScrollPane2 = null;
        zwischenstandTable2 = null;
        layoutFrame();
        validate();
      }
    }
  }
}
