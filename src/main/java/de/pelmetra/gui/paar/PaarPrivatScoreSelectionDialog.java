/*
 * A dialog for choosing which pairs' private scores to print, plus an optional durchgang and round
 * whose start list sets their order. The superclass offers every pair from gruppe.getPaare(false,
 * false) as a button labelled with its long string. initMainLayout wraps that selection in a
 * scroll pane inside centerPanel, and the constructor then adds the order chooser below it.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.gui.OptionalDurchgangRundeAuswahlPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Result;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.SelectionDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class PaarPrivatScoreSelectionDialog
        extends SelectionDialog<Paar> {

    private OptionalDurchgangRundeAuswahlPanel dgRdAuswahl;

    private JPanel centerPanel;

    public PaarPrivatScoreSelectionDialog(Gruppe gruppe,
            DurchgangRunde dgRunde) {
        super(Result.PRINT_PRIVATE_SCORES(),
              gruppe.getPaare(false, false),
              (button,
                      paar) -> button.setText(paar.toLongString()));

        // The order chooser is preset to the durchgang and round suggested by the calling panel.
        dgRdAuswahl = new OptionalDurchgangRundeAuswahlPanel(gruppe,
                                                             BridgeTerms.PAIR_NUMBERS(),
                                                             false);
        dgRdAuswahl.setDurchgangRunde(dgRunde);

        JPanel sortierungPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridy = 0;
        c.gridx = 0;
        // An ipadx of 20 widens only the label; it is reset to 0 so the chooser gets no padding.
        c.ipadx = 20;
        sortierungPanel.add(new JLabel(Layout.ORDER() + ":"), c);
        c.ipadx = 0;
        c.gridx++;
        sortierungPanel.add(dgRdAuswahl, c);

        // centerPanel is assigned only in initMainLayout, so this add needs that override to have
        // run already. A field initializer would reset it to null after the superclass
        // constructor.
        centerPanel.add(sortierungPanel, BorderLayout.SOUTH);
    }

    @Override
    protected void initMainLayout() {
        Dimension dim = Utilities.getScreenSize();

        // The scroll area is limited to 85% of the screen; for example, a 1920 x 1080 screen gives
        // 1632 x 918.
        int maxWidth = dim.width * 85 / 100;
        int maxHeight = dim.height * 85 / 100;

        // set width to avoid unnecessary horizontal scroll bar
        int scrollbarWidth = new JScrollBar().getPreferredSize().width;
        // Subtracting the scrollbar width leaves room for a vertical scrollbar inside the 85%
        // limit.
        selectionPanel.setMaximumWidth(maxWidth - scrollbarWidth);

        JScrollPane scrollPane = Utilities.createScrollPane(selectionPanel,
                                                            maxWidth,
                                                            maxHeight);

        centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(scrollPane, BorderLayout.CENTER);

        add(centerPanel, BorderLayout.CENTER);
    }

    /**
     * Empty when no order round was chosen; the panel then keeps the pairs in their selected
     * order.
     */
    public Optional<DurchgangRunde> getDurchgangRunde() {
        return dgRdAuswahl.getDurchgangRunde();
    }
}
