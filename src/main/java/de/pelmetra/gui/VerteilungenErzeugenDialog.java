/*
 * Dialog that asks for a name and a board range and, on OK, creates a new deal set with
 * DealSet.shuffle for that range. The constructor limits the range to boards 1..99, builds a
 * two-row form and shows the dialog centred. getVerteilungen returns the created set, or null if
 * OK was never pressed.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VerteilungenErzeugenDialog extends CenteredDialog
   {
      /**
       * Stays null unless OK is pressed.
       */
      private DealSet dealSet;
      private final JTextField name;
      private final IntSpinner von;
      private final IntSpinner bis;

      public VerteilungenErzeugenDialog(int minBoardNr, int maxBoardNr, String defaultName)
         {
            // Limits min to 1..99 and max to min..99, e.g. (0, 120) becomes 1 and 99, and (50, 10)
            // becomes 50 and 50.
            if (minBoardNr < 1)
               minBoardNr = 1;
            if (minBoardNr > 99)
               minBoardNr = 99;
            if (maxBoardNr < minBoardNr)
               maxBoardNr = minBoardNr;
            if (maxBoardNr > 99)
               maxBoardNr = 99;

            setTitle(Deals.GENERATE_DEALS());
            setLayout(new BorderLayout());
            JPanel panel = new JPanel(new GridBagLayout());
            this.name = new JTextField();
            this.name.setText(defaultName);
            this.von = new IntSpinner(minBoardNr, 1, 99);
            // The end spinner starts at max, with the start board as its lower limit.
            this.bis = new IntSpinner(maxBoardNr, minBoardNr, 99);
            this.von.addChangeListener(new ChangeListener()
               {
                  @Override
                  public void stateChanged(ChangeEvent e)
                     {
                        // Keeps the lower limit of the end spinner at the current start board, so
                        // the range cannot be entered reversed.
                        bis.setMinimum(von.value());
                     }
               });

            // Row 0 holds the name label and field; row 1 holds the boards label, start spinner,
            // range word and end spinner.
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(5, 5, 5, 5);
            c.gridy = 0;
            c.gridx = 0;
            c.anchor = GridBagConstraints.EAST;
            panel.add(new JLabel(Terms.NAME() + ":"), c);
            c.gridx++;
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            // Lets the name field span the three columns used by the spinners and the range word
            // in the row below.
            c.gridwidth = 3;
            panel.add(this.name, c);
            c.gridx = 0;
            c.gridy++;
            c.gridwidth = 1;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.EAST;
            panel.add(new JLabel(Movements.BOARDS() + ":"), c);
            c.gridx++;
            c.anchor = GridBagConstraints.CENTER;
            panel.add(this.von, c);
            c.gridx++;
            panel.add(new JLabel(Terms.TO_RANGE()), c);
            c.gridx++;
            panel.add(this.bis, c);
            add(panel, BorderLayout.CENTER);

            ButtonPanel buttonPanel = new ButtonPanel();
            JButton okButton = new JButton(new AbstractAction(Basic.OK())
               {
                  @Override
                  public void actionPerformed(ActionEvent e)
                     {
                        ApplicationFrame.showBusy();
                        // Shuffles a deal set named by the text field for boards von..bis; the
                        // busy indicator covers this call.
                        dealSet = DealSet.shuffle(name.getText(), von.value(), bis.value());
                        ApplicationFrame.showIdle();
                        dispose();
                     }
               });
            JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
               {
                  @Override
                  public void actionPerformed(ActionEvent e)
                     {
                        // Closes without setting dealSet, so getVerteilungen stays null.
                        dispose();
                     }
               });
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            add(buttonPanel, BorderLayout.SOUTH);
            showCentered();
         }

      public DealSet getVerteilungen()
         {
            return dealSet;
         }
   }
