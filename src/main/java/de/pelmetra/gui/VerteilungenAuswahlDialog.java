/*
 * Lets the user choose which of a tournament's deal sets is assigned to one board range. The
 * options come from the tournament's deal sets. Generating, combining or loading adds a new set to
 * the tournament, refreshes the options and selects the new set. OK assigns the selection to the
 * range, asking first if it would replace a different set. Saving writes the selected set while it
 * is briefly assigned to the range.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Messages;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.SelectionPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

public class VerteilungenAuswahlDialog extends CenteredDialog {

   /**
    * Board range whose deal set this dialog shows at start and changes on OK.
    */
   private final DurchgangVerteilungenAuswahlPanel.Boardserienbereich boardserienbereich;
   private final Turnier turnier;
   private final SelectionPanel<DealSet> selectionPanel;

   public VerteilungenAuswahlDialog(Turnier turnier, DurchgangVerteilungenAuswahlPanel.Boardserienbereich bs) {
      this.turnier = turnier;
      this.boardserienbereich = bs;

      setTitle(Deals.DEALS() + ":");

      setLayout(new BorderLayout());

      selectionPanel = new SelectionPanel<>(new SelectionPanel.ButtonConfigurator<DealSet>() {

         @Override
         public void configure(JToggleButton button, DealSet dealSet) {
            button.setText(dealSet.toString());
            // Deal sets without any board series are shown in blue so they stand out from filled
            // ones.
            if (dealSet.getBoardserien().isEmpty()) button.setForeground(Color.BLUE);
         }
      });
      add(Utilities.createScrollPane(selectionPanel), BorderLayout.CENTER);

      ButtonPanel buttonPanel = new ButtonPanel();
      JButton erzeugenButton = new JButton(new AbstractAction(Actions.GENERATE()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            erzeugen();
         }
      });
      JButton kombinierenButton = new JButton(new AbstractAction(Actions.COMBINE()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            kombinieren();
         }
      });
      JButton ladenButton = new JButton(new AbstractAction(Actions.LOAD()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            laden();
         }
      });
      JButton speichernButton = new JButton(new AbstractAction(Basic.SAVE()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            speichern();
         }
      });
      JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            // The dialog closes only if the assignment went through; a declined replacement keeps
            // it open.
            if (zuordnen()) dispose();
         }
      });
      JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            dispose();
         }
      });
      buttonPanel.add(erzeugenButton);
      buttonPanel.add(kombinierenButton);
      buttonPanel.add(ladenButton);
      buttonPanel.add(speichernButton);
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      add(buttonPanel, BorderLayout.SOUTH);

      // The options are filled before the range's current deal set is preselected, since the
      // selection has to match one of the options.
      updateSelectionOptions();
      selectionPanel.setSelected(boardserienbereich.getDealSet(), true);

      setAutoResizing(true);
      showCentered();
   }

   private void erzeugen() {
      // The range's lowest and highest board numbers bound the generated deals, and the default
      // name is derived from the tournament date; a null result leaves tournament and options
      // unchanged.
      DealSet dealSet = new VerteilungenErzeugenDialog(boardserienbereich.getMinBoardnummer(), boardserienbereich.getMaxBoardnummer(), DealSet.getDefaultName(turnier.getDatum())).getVerteilungen();
      if (dealSet != null) {
         turnier.addDealSet(dealSet);
         updateSelectionOptions();
         selectionPanel.setSelected(dealSet, true);
      }
   }

   private void kombinieren() {
      // All deal sets of the tournament are offered as sources for the combination.
      DealSet dealSet = new VerteilungenKombinierenDialog(turnier.getDealSets()).getVerteilungen();
      if (dealSet != null) {
         turnier.addDealSet(dealSet);
         updateSelectionOptions();
         selectionPanel.setSelected(dealSet, true);
      }
   }

   private void laden() {
      try {
         // A set is added to the tournament only after loading succeeds and returns a non-null
         // set; on an IOException nothing is added.
         DealSet dealSet = DealSet.load();
         if (dealSet != null) {
            turnier.addDealSet(dealSet);
            updateSelectionOptions();
            selectionPanel.setSelected(dealSet, true);
         }
      } catch (IOException e) {
         PelmeTra.showError(Messages.FILE_PROCESSING_ERROR(), e);
      }
   }

   private void speichern() {
      DealSet dealSet = selectionPanel.getSelectedObject();
      if (dealSet == null) {
         PelmeTra.showError(Deals.SELECT_DEALS_TO_SAVE());
         return;
      }
      // the deal set is saved in the context of this board range, then the previous assignment is restored
      DealSet oldDealSet = boardserienbereich.getDealSet();
      boardserienbereich.setDealSet(dealSet);
      try {
         dealSet.save();
      } catch (IOException e) {
         PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);
      } finally {
         // Restoring in finally means saving never changes the range's assignment, even when
         // writing fails.
         boardserienbereich.setDealSet(oldDealSet);
      }
   }

   private boolean zuordnen() {
      DealSet selected = selectionPanel.getSelectedObject();
      DealSet aktuell = boardserienbereich.getDealSet();
      // Confirmation is asked only when the range already has a set and the selection differs,
      // which includes selecting nothing. For example, if the range holds A, the user picks B and
      // then declines, the panel selects A again and false is returned.
      if (aktuell != null && !aktuell.equals(selected) && ApplicationFrame.showConfirmDialog(Deals.CONFIRM_REPLACE_DEALS(), Deals.DEALS(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
         selectionPanel.setSelected(aktuell, true);
         return false;
      }
      // Any selection that reaches this point is assigned, and it may be null.
      boardserienbereich.setDealSet(selectionPanel.getSelectedObject());
      return true;
   }

   private void updateSelectionOptions() {
      List<DealSet> dealSets = turnier.getDealSets();
      // The selection is remembered before the options are replaced and is restored only if that
      // set is still among the tournament's deal sets.
      DealSet selected = selectionPanel.getSelectedObject();
      selectionPanel.setOptions(dealSets, Deals.NO_DEALS());
      if (selected != null && dealSets.contains(selected)) selectionPanel.setSelected(selected, true);
   }

}
