/*
 * Panel showing the deals of one group, with a round and board selector and a button plus label
 * for the deal set on top. The range currently picked in the selector provides the deal set and
 * board numbers the base class asks for, so nothing of that kind is stored here. Every selector
 * change, and every deal set change, goes through updateHauptPanel, which refreshes the label and
 * then lets the base class redraw. In component mode the controller is narrowed to the single
 * board chosen in the selector.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Gruppe;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.SortedSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VerteilungenPanel extends AbstractVerteilungenPanel
   {
      private DurchgangVerteilungenAuswahlPanel auswahlPanel;
      private JLabel dealSetLabel;

      public VerteilungenPanel(Gruppe gruppe)
         {
            super(gruppe);
         }

      @Override
      protected JPanel createTopPanel()
         {
            JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 5));
            auswahlPanel = new DurchgangVerteilungenAuswahlPanel(gruppe);
            auswahlPanel.addChangeListener(new ChangeListener()
               {
                  @Override
                  public void stateChanged(ChangeEvent e)
                     {
                        updateHauptPanel();
                     }
               });
            topPanel.add(auswahlPanel);

            JPanel dealSetPanel = new JPanel();
            JButton dealSetButton = new JButton(new AbstractAction(Deals.DEALS() + ":")
               {
                  @Override
                  public void actionPerformed(ActionEvent e)
                     {
                        // Opens the selection dialog for the tournament and the current range;
                        // afterwards the show-deal toggle is cleared and the view is rebuilt.
                        new VerteilungenAuswahlDialog(gruppe.getTurnier(), getBoardserienbereich());
                        showDealButton.setSelected(false);
                        updateHauptPanel();
                     }
               });
            dealSetLabel = new JLabel();
            dealSetPanel.add(dealSetButton);
            dealSetPanel.add(dealSetLabel);
            topPanel.add(dealSetPanel);
            return topPanel;
         }

      @Override
      public void setMode(HTMLBasedPanel.Mode mode)
         {
            // Board selection is enabled only in COMPONENT mode.
            auswahlPanel.setBoardAuswahlEnabled(mode == HTMLBasedPanel.Mode.COMPONENT);
            super.setMode(mode);
         }

      private DurchgangVerteilungenAuswahlPanel.Boardserienbereich getBoardserienbereich()
         {
            return auswahlPanel.getBoardserienbereich();
         }

      @Override
      protected DealSet getDealSet()
         {
            return getBoardserienbereich().getDealSet();
         }

      @Override
      protected void setDealSet(DealSet dealSet)
         {
            getBoardserienbereich().setDealSet(dealSet);
            // The set is also added to the group's tournament before the view is redrawn.
            gruppe.getTurnier().addDealSet(dealSet);
            updateHauptPanel();
         }

      @Override
      protected int getBoardNr()
         {
            return auswahlPanel.getBoardNummer();
         }

      @Override
      protected int getMinBoardNr()
         {
            return getBoardserienbereich().getMinBoardnummer();
         }

      @Override
      protected int getMaxBoardNr()
         {
            return getBoardserienbereich().getMaxBoardnummer();
         }

      @Override
      protected SortedSet<Integer> getBoardnummern()
         {
            return getBoardserienbereich().getBoardnummern();
         }

      @Override
      protected void updateHauptPanel()
         {
            DealSet dealSet = getDealSet();
            if (dealSet != null)
               dealSetLabel.setText(dealSet.getName());
            else
               dealSetLabel.setText(Terms.UNKNOWN());
            super.updateHauptPanel();
         }

      @Override
      protected void updateController()
         {
            super.updateController();
            // In component mode the controller the base class prepared gets its board selection
            // replaced by the one board picked in the selector.
            if (isComponentMode())
               controller.setBoardNr(auswahlPanel.getBoardNummer());
         }

      @Override
      protected void shown()
         {
            auswahlPanel.adaptBoardserienComboBox();
         }

      @Override
      public VerteilungenPanel createCopy()
         {
            // The copy receives the same controller state and the same selector choice.
            VerteilungenPanel panel = new VerteilungenPanel(gruppe);
            copyControllerInto(panel);
            auswahlPanel.copyInto(panel.auswahlPanel);
            return panel;
         }
   }
