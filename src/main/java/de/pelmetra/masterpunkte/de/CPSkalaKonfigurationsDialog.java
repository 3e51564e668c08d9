/*
 * Lets the user edit a club-point scale as values by rank, with one numbered row and integer field
 * per rank. A blank trailing row grows and shrinks as the user types. The constructor builds rows
 * from the given array and shows the dialog. OK runs accept, which checks that values never rise
 * from one rank to the next and stores them in result, while Cancel sets result to null. getInput
 * creates the dialog and returns result once the constructor, including showCentered, has
 * returned.
 */
package de.pelmetra.masterpunkte.de;

import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.i18n.Result;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntegerField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Gestaltet einen Dialog zum Eintragen einer speziellen Clubpunkteskala.
 */
public class CPSkalaKonfigurationsDialog extends CenteredDialog {

    /**
     * Stays null unless accept succeeds, so cancelling or closing the window any other way yields
     * null.
     */
    private int[] result;
    private final JPanel mainPanel;
    /**
     * Rank-ordered: index i holds rank i+1, and addField derives the next row number and label
     * from the list size.
     */
    private final List<IntegerField> fields;

    public CPSkalaKonfigurationsDialog(int[] cpSkala) {
        setTitle(Locale_DE.SPECIAL_CP_SCALE());
        fields = new ArrayList<>();
        setLayout(new BorderLayout());
        mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.gridx = 0;
        // Row 0 holds the bold headings, so rank rows start at grid row 1.
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        JLabel label = new JLabel(Result.RANK());
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        mainPanel.add(label, c);
        c.gridx++;
        label = new JLabel(Locale_DE.CP());
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        mainPanel.add(label, c);
        if (cpSkala != null) {
            for (int value : cpSkala) {
                addField(value);
            }
        }
        // A null or empty scale still gets one editable row.
        if (fields.isEmpty()) {
            addField(0);
        }
        add(Utilities.createScrollPane(mainPanel), BorderLayout.CENTER);
        ButtonPanel buttonPanel = new ButtonPanel();
        JButton okButton = new JButton(new AbstractAction(Basic.OK()) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // If accept rejects the input, the dialog stays open for correction.
                if (CPSkalaKonfigurationsDialog.this.accept()) {
                    dispose();
                }
            }

        });
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {

            @Override
            public void actionPerformed(ActionEvent e) {
                result = null;
                dispose();
            }

        });
        buttonPanel.add(cancelButton);
        add(buttonPanel, BorderLayout.SOUTH);
        setAutoResizing(true);
        setKeepingLocationWhenAutoResizing(false);
        showCentered();
    }

    private IntegerField addField(int value) {
        // A 1-based rank that is also the grid row: with three fields present, the new one goes
        // into row 4 with the label "4".
        int platz = fields.size() + 1;
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.gridx = 0;
        c.gridy = platz;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(new JLabel(Integer.toString(platz)), c);

        IntegerField field = new IntegerField(5) {

            @Override
            protected void textChanged(String text) {
                // Deferred on the event thread, so rows are added or removed only after the
                // current text event has finished.
                SwingUtilities.invokeLater(() -> {
                    // Walks up from the last row. A filled last row holding a value of at least 0
                    // gets a new blank row after it. Empty rows are dropped while the row above is
                    // empty too. For example, with ranks 1 and 2 filled and 3 and 4 blank,
                    // clearing rank 2 removes row 4, then row 3, and stops at row 2 because row 1
                    // is filled.
                    for (int size = fields.size(); size > 0; size--) {
                        IntegerField lastField = fields.get(size - 1);
                        if (!lastField.getText().isEmpty()) {
                            Integer val = lastField.getValue();
                            if (val != null && val >= 0) {
                                addField(0);
                                mainPanel.revalidate();
                                repaint();
                            }
                            break;
                        } else if (size > 1 && fields.get(size - 2).getText().isEmpty()) {
                            fields.remove(lastField);
                            mainPanel.remove(lastField);
                            // The removed row's rank label carries the text of size, so it is
                            // found by scanning the panel's labels.
                            String labelText = Integer.toString(size);
                            for (Component comp : mainPanel.getComponents()) {
                                if (comp instanceof JLabel) {
                                    if (((JLabel) comp).getText().equals(labelText)) {
                                        mainPanel.remove(comp);
                                        break;
                                    }
                                }
                            }
                            mainPanel.revalidate();
                            repaint();
                        } else {
                            break;
                        }
                    }
                });
            };

        };
        field.setNonNegative(true);
        field.setSelectAllOnEnter(true);
        fields.add(field);
        // Zero and negative values leave the field blank, so a zero in the scale shows as an empty
        // row.
        if (value > 0) {
            field.setValue(value);
        }
        c.gridx++;
        c.fill = GridBagConstraints.NONE;
        mainPanel.add(field, c);
        return field;
    }

    private boolean accept() {
        // Starting at the maximum means the first value always passes.
        int lastVal = Integer.MAX_VALUE;
        IntStream.Builder builder = IntStream.builder();
        ListIterator<IntegerField> iter = fields.listIterator();
        while (iter.hasNext()) {
            IntegerField field = iter.next();
            Integer val = field.getValue();
            // A blank field sets lastVal to -1, so any value after a gap fails the next check. For
            // example, 100, blank, 50 is rejected at 50, which means blanks may only trail.
            if (val == null) {
                lastVal = -1;
            } else if (val > lastVal) {
                Utilities.beep(3);
                field.requestFocus();
                return false;
            } else {
                // Only non-negative values enter the scale.
                if (val >= 0) {
                    builder.accept(val);
                }
                lastVal = val;
            }
        }
        result = builder.build().toArray();
        // An all-blank scale becomes a single-element array holding 0.
        if (result.length == 0) {
            result = new int[1];
        }
        return true;
    }

    public static int[] getInput(int[] cpSkala) {
        CPSkalaKonfigurationsDialog dlg = new CPSkalaKonfigurationsDialog(cpSkala);
        return dlg.result;
    }

}
