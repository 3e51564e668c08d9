/*
 * Shows the private scores of a pair group in an HTML panel, and prints or exports several of
 * them. A top bar holds a pair chooser and a durchgang/round-range chooser. Any change there
 * triggers updateHauptPanel, and updateController copies both choices into the shared controller.
 * Printing several pairs goes through PaarPrivatScoreSelectionDialog and a separate controller, so
 * the displayed report keeps its own pair. setMode decides which choosers and actions are visible,
 * and createCopy duplicates the panel with the same selections.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.PaarPrivatScoreStyle;
import de.pelmetra.generation.style.PaarPrivatScoreStyleSelectionDialog;
import de.pelmetra.gui.DurchgangRundenbereichAuswahlPanel;
import de.pelmetra.gui.HTMLBasedPanel;
import de.pelmetra.i18n.Actions;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.print.HTMLPrintable;
import de.pelmetra.util.print.HTMLPrintableBook;
import de.pelmetra.util.print.PrintUtilities;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class PaarPrivatScorePanel
        extends HTMLBasedPanel<Gruppe, PaarPrivatScoreStyle, PaarPrivatScoreController> {

    private final DurchgangRundenbereichAuswahlPanel rundenAuswahl;
    private final PaarAuswahlPanel paarAuswahl;

    private final JPanel topPanel;

    public PaarPrivatScorePanel(Gruppe gruppe) {
        super(new PaarPrivatScoreController(gruppe));
        // The print-all action is relabelled because it prints a chosen set of pairs rather than a
        // fixed report.
        printAllAction.putValue(Action.NAME, Actions.PRINT_SEVERAL());

        // A change in either chooser rebuilds the displayed report through updateHauptPanel.
        paarAuswahl = new PaarAuswahlPanel(gruppe, false);
        paarAuswahl.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateHauptPanel();
            }
        });

        rundenAuswahl = new DurchgangRundenbereichAuswahlPanel(gruppe,
                                                               true);
        rundenAuswahl.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateHauptPanel();
            }
        });

        JPanel tPanel = new JPanel();
        tPanel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        // The pair chooser takes column 0 with weight 1 and a 30-pixel gap on its right. The round
        // chooser follows in column 1 with no margin and no extra weight.
        c.insets = new Insets(0, 0, 0, 30);
        c.anchor=GridBagConstraints.WEST;
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 1.0;
        tPanel.add(paarAuswahl,c);
        c.gridx++;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 0;
        tPanel.add(rundenAuswahl,c);

        // The outer panel centres the row of choosers with a 3-pixel margin. The constraints
        // object is reused, so gridy is still 0.
        topPanel = new JPanel(new GridBagLayout());
        c.insets = new Insets(3, 3, 3, 3);
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        topPanel.add(tPanel, c);
        add(topPanel, BorderLayout.NORTH);
    }

    @Override
    protected boolean alleDrucken() {
        // In read-only mode nothing is printed and false is returned.
        if (PelmeTra.isReadOnlyMode(false)) {
            return false;
        }

        int dg = rundenAuswahl.getDurchgang();
        DurchgangRunde dgRunde;
        // Suggests a round for the dialog's order setting. After a whole durchgang that is not the
        // last one, it suggests round 1 of the next; for example, fully showing durchgang 1 of 2
        // gives (2, 1). Otherwise it suggests the round after bisRunde, capped at the round count:
        // rounds 1-3 of 8 give round 4, and 1-8 of 8 in the last durchgang give 8.
        if (rundenAuswahl.isVollerDurchgang()
             && gruppe.getAnzahlDurchgaenge() > dg) {
            dgRunde = new DurchgangRunde(dg + 1, 1);
        }
        else {
            dgRunde = new DurchgangRunde(dg,
                                         Math.min(rundenAuswahl.getBisRunde() + 1, gruppe
                                                 .getDurchgang(dg)
                                                 .getRundenzahl()));
        }

        PaarPrivatScoreSelectionDialog selectionDialog = new PaarPrivatScoreSelectionDialog(gruppe,
                                                                                            dgRunde);
        List<? extends Paar> paare = selectionDialog.showAndGetResult();

        // With no pairs selected there is nothing to print.
        if (paare.isEmpty()) {
            return false;
        }

        // If the user picked an order round, the pairs are reordered by that round's start list.
        // For a BegegnungDurchgangMovement, pair numbers are compared with its comparator;
        // otherwise, for a TeamDurchgang, its own comparator is used. In any other case, or with
        // no round picked, the order from the dialog is kept.
        selectionDialog.getDurchgangRunde()
                .ifPresent(sortierungRunde -> {
                    DurchgangMovement movement;
                    if ((movement = gruppe.getDurchgang(sortierungRunde.durchgang())
                            .getMovement()) instanceof BegegnungDurchgangMovement) {
                        BegegnungDurchgangMovement bdgMov = (BegegnungDurchgangMovement) movement;

                        Collections.sort(paare,
                                         Comparator.comparing(Paar::getNummer,
                                                              bdgMov.getStartlisteComparator(sortierungRunde
                                                                      .runde())));
                    }
                    else {
                        Durchgang durchgang;
                        if ((durchgang = gruppe.getDurchgang(sortierungRunde.durchgang())) instanceof TeamDurchgang) {
                            TeamDurchgang tdg = (TeamDurchgang) durchgang;

                            Collections.sort(paare,
                                             tdg.getStartlisteComparator(sortierungRunde
                                                     .runde()));
                        }
                    }
                });

        // A separate controller is used so that the panel's own controller keeps its pair while
        // each selected pair is set here in turn.
        PaarPrivatScoreController controller = new PaarPrivatScoreController(
                gruppe);
        controller.setDurchgang(rundenAuswahl.getDurchgang());
        controller.setRunden(rundenAuswahl.getAbRunde(),
                             rundenAuswahl.getBisRunde());

        // Without a printer job the method returns false and prints nothing.
        PrinterJob pJob = PelmeTraUtilities.getPrinterJob(controller.getName());
        if (pJob != null) {
            // The busy indicator is reset in the finally block, even if building the pages or
            // printing throws.
            ApplicationFrame.showBusy();
            try {
                PaarPrivatScoreStyle style = controller.getStyle(false);
                // Every pair's pages share one page format, taken from the style's margin.
                PageFormat pf = PrintUtilities.getDefaultPageFormat(pJob,
                                                                    style.margin);
                HTMLPrintableBook book = new HTMLPrintableBook();

                for (Paar paar : paare) {
                    controller.setPaar(paar);
                    HTMLDocumentWriter writer = controller.createHTMLDocumentWriter(false);
                    // Pairs for which no writer is produced are left out of the book.
                    if (writer != null) {
                        book.append(new HTMLPrintable(writer), pf);
                    }
                }

                // All collected pairs go to the printer as a single job.
                PrintUtilities.print(book, pJob);
                return true;
            }
            finally {
                ApplicationFrame.showIdle();
            }
        }
        else {
            return false;
        }
    }

    @Override
    protected File createHTML() {
        if (PelmeTra.isReadOnlyMode(false)) {
            return null;
        }

        PaarPrivatScoreController controller = new PaarPrivatScoreController(
                gruppe);
        controller.setDurchgang(rundenAuswahl.getDurchgang());
        controller.setRunden(rundenAuswahl.getAbRunde(),
                             rundenAuswahl.getBisRunde());
        return controller.createHTMLFile();
    }

    @Override
    protected void selectStyle() {
        PaarPrivatScoreStyle style = PaarPrivatScoreStyle.getDefault();

        PaarPrivatScoreStyleSelectionDialog dlg = new PaarPrivatScoreStyleSelectionDialog(
                style);
    }

    @Override
    protected void updateController() {
        controller.setDurchgang(rundenAuswahl.getDurchgang());
        controller.setRunden(rundenAuswahl.getAbRunde(),
                             rundenAuswahl.getBisRunde());
        // Outside component mode no pair is set, so the report lists every pair.
        controller.setPaar(isComponentMode() ? paarAuswahl.getPaar() : null);
    }

    @Override
    public void setMode(Mode mode) {
        // Display mode hides the whole top bar. The pair chooser and the single-pair print are
        // available only in component mode.
        topPanel.setVisible(mode != Mode.DISPLAY);
        paarAuswahl.setVisible(mode == Mode.COMPONENT);
        printAction.setEnabled(mode == Mode.COMPONENT);
        super.setMode(mode);
    }

    @Override
    public PaarPrivatScorePanel createCopy() {
        PaarPrivatScorePanel panel = new PaarPrivatScorePanel(gruppe);
        // The new panel receives this panel's controller state, round selection and pair
        // selection, in that order.
        controller.copyInto(panel.getController());
        rundenAuswahl.copyInto(panel.rundenAuswahl);
        paarAuswahl.copyInto(panel.paarAuswahl);
        return panel;
    }
}
