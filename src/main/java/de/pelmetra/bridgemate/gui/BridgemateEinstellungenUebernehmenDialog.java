/*
 * Dialog in which the user picks which Bridgemate session sections should take over the current
 * settings. It lists the session's sections in a selection panel and offers OK, Cancel and, when
 * there is more than one section, Select all. OK closes the dialog and passes the chosen sections
 * to the session's updateSettings. With no sections the constructor returns before building
 * anything, so nothing is shown.
 */
package de.pelmetra.bridgemate.gui;

import de.pelmetra.bridgemate.BridgemateSession;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.SelectionPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

public class BridgemateEinstellungenUebernehmenDialog extends CenteredDialog
{
    private SelectionPanel<ExternalScoreSection> selectionPanel;

    public BridgemateEinstellungenUebernehmenDialog()
    {
        final List<ExternalScoreSection> sections = BridgemateSession.getSession().getSections();

        // When the session has no sections, nothing is built or shown and selectionPanel stays
        // null.
        if(sections.isEmpty())
        {
            return;
        }

        selectionPanel = new SelectionPanel<ExternalScoreSection>(sections, true);
        setLayout(new BorderLayout());
        setTitle(Bridgemate.ADOPT_SETTINGS_TITLE());
        JLabel header = new JLabel(Utilities.toHTML(Bridgemate.ADOPT_SETTINGS()));
        add(header, BorderLayout.NORTH);
        add(selectionPanel, BorderLayout.CENTER);

        ButtonPanel buttonPanel = new ButtonPanel();

        JButton okButton = new JButton(new AbstractAction(Basic.OK())
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                einstellungenUebernehmen();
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

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // A select-all button is added only when there is more than one section to tick.
        if(sections.size() > 1)
        {
            JButton selectAllButton = new JButton(new AbstractAction(Actions.SELECT_ALL())
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    selectionPanel.setSelectedAll(true);
                }
            });

            buttonPanel.add(selectAllButton);
        }

        add(buttonPanel, BorderLayout.SOUTH);

        selectionPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        getRootPane().setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The dialog is shown only after every component and border is in place.
        showCentered();
    }

    private void einstellungenUebernehmen()
    {
        // The dialog is disposed first; the session then receives the sections ticked at that
        // moment, and that list may be empty.
        dispose();
        BridgemateSession.getSession().updateSettings(selectionPanel.getSelectedObjectsAsList());
    }
}
