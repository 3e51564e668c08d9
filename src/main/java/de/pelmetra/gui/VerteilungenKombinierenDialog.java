/*
 * Dialog that builds a new deal set from board ranges taken from several existing deal sets. Each
 * source set is shown as a DealSetRow with a checkbox and start and end spinners, and rows are
 * added for the given sets, for sets loaded from a file, or as a copy of the last row the user
 * touched. On OK, the deals of each checked row within its range are added, in row order, to a new
 * DealSet named from the text field. getVerteilungen returns that set, or null when it is empty or
 * OK was not pressed.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Deal;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VerteilungenKombinierenDialog extends CenteredDialog
   {
      /**
       * One source set: a checkbox named after the set and two spinners bounded by its lowest and
       * highest board numbers.
       */
      private class DealSetRow
         {
            public final JCheckBox checkBox;
            public final IntSpinner von;
            public final IntSpinner bis;
            public final DealSet dealSet;

            public DealSetRow(DealSet dealSet)
               {
                  this.dealSet = dealSet;
                  this.checkBox = new JCheckBox(dealSet.getName());
                  int min = dealSet.getMinBoardnummer();
                  int max = dealSet.getMaxBoardnummer();
                  // Initially the range covers the whole set; both spinners stay disabled until
                  // the checkbox is ticked.
                  this.von = new IntSpinner(min, min, max);
                  this.bis = new IntSpinner(max, min, max);
                  this.von.setEnabled(false);
                  this.bis.setEnabled(false);
                  this.von.addChangeListener(new ChangeListener()
                     {
                        @Override
                        public void stateChanged(ChangeEvent e)
                           {
                              // Any change in a row makes it the one the duplicate button copies.
                              lastSelectedRow = DealSetRow.this;
                              // Keeps start <= end by raising the end: with range 1..16 and end at
                              // 5, moving the start to 8 sets the end to 8.
                              if (DealSetRow.this.von.value() > DealSetRow.this.bis.value())
                                 DealSetRow.this.bis.setValue(DealSetRow.this.von.value());
                           }
                     });
                  this.bis.addChangeListener(new ChangeListener()
                     {
                        @Override
                        public void stateChanged(ChangeEvent e)
                           {
                              lastSelectedRow = DealSetRow.this;
                              // The same rule from the other side: lowering the end below the
                              // start pulls the start down with it.
                              if (DealSetRow.this.von.value() > DealSetRow.this.bis.value())
                                 DealSetRow.this.von.setValue(DealSetRow.this.bis.value());
                           }
                     });
                  this.checkBox.addItemListener(new ItemListener()
                     {
                        @Override
                        public void itemStateChanged(ItemEvent e)
                           {
                              lastSelectedRow = DealSetRow.this;
                              // Ranges can be edited only while the row is checked; unchecked rows
                              // are skipped on OK.
                              DealSetRow.this.von.setEnabled(DealSetRow.this.checkBox.isSelected());
                              DealSetRow.this.bis.setEnabled(DealSetRow.this.checkBox.isSelected());
                           }
                     });
               }
         }

      private DealSet dealSet;
      private final JTextField name;
      /**
       * In the order added; each row's index equals its grid row, and OK walks them in this order.
       */
      private final List<DealSetRow> rows = new ArrayList<>();
      /**
       * Null until a row is touched, so duplicating does nothing before that.
       */
      private DealSetRow lastSelectedRow;

      public VerteilungenKombinierenDialog(Collection<? extends DealSet> dealSets)
         {
            setAutoResizing(true);
            setTitle(Deals.COMBINE_DEALS());
            setLayout(new BorderLayout());
            JPanel namenPanel = new JPanel(new FlowLayout());
            this.name = new JTextField(30);
            namenPanel.add(new JLabel(Terms.NAME() + ":"));
            namenPanel.add(this.name);
            add(namenPanel, BorderLayout.NORTH);
            final JPanel panel = new JPanel(new GridBagLayout());

            for (DealSet dealSet : dealSets)
               addDealSetRow(panel, dealSet);

            add(Utilities.createScrollPane(panel), BorderLayout.CENTER);
            ButtonPanel buttonPanel = new ButtonPanel();
            JButton ladenButton = new JButton(new AbstractAction(Actions.LOAD())
               {
                  @Override
                  public void actionPerformed(ActionEvent e)
                     {
                        try
                           {
                              // A null result adds no row; a read error is shown and the dialog
                              // stays open.
                              DealSet dealSet = DealSet.load();
                              if (dealSet != null)
                                 addDealSetRow(panel, dealSet);
                           }
                        catch (IOException ex)
                           {
                              PelmeTra.showError(Messages.FILE_PROCESSING_ERROR(), ex);
                           }
                     }
               });

            JButton doppelnButton = new JButton(new AbstractAction(Deals.DOUBLE_DEALS())
               {
                  @Override
                  public void actionPerformed(ActionEvent e)
                     {
                        if (lastSelectedRow != null)
                           addDealSetRow(panel, lastSelectedRow.dealSet);
                     }
               });

            JButton okButton = new JButton(new AbstractAction(Basic.OK())
               {
                  @Override
                  public void actionPerformed(ActionEvent e)
                     {
                        // A fresh set is built on every OK; deals are appended row by row, each
                        // row in the order getDeals returns for its range.
                        dealSet = new DealSet(name.getText());
                        for (DealSetRow row : rows)
                           if (row.checkBox.isSelected())
                              for (Deal deal : row.dealSet.getDeals(row.von.value(), row.bis.value()))
                                 dealSet.addDeal(deal);
                        // If no deal was collected, the result is null just as after cancelling.
                        if (dealSet.getDeals().isEmpty())
                           dealSet = null;
                        dispose();
                     }
               });
            JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
               {
                  @Override
                  public void actionPerformed(ActionEvent e)
                     {
                        dispose();
                     }
               });
            buttonPanel.add(ladenButton);
            buttonPanel.add(doppelnButton);
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            add(buttonPanel, BorderLayout.SOUTH);
            showCentered();
         }

      private void addDealSetRow(final JPanel panel, DealSet dealSet)
         {
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(5, 5, 5, 5);
            c.gridx = 0;
            // The row count before adding becomes the grid row, so each new row lands below the
            // earlier ones.
            c.gridy = rows.size();
            DealSetRow dealSetRow = new DealSetRow(dealSet);
            rows.add(dealSetRow);
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            panel.add(dealSetRow.checkBox, c);
            c.gridx++;
            panel.add(dealSetRow.von, c);
            c.gridx++;
            panel.add(dealSetRow.bis, c);
            // Needed because rows can be added while the dialog is already visible.
            panel.revalidate();
         }

      public DealSet getVerteilungen()
         {
            return dealSet;
         }
   }
