/*
 * Bridgemate variant of the external-score panel. It ties the panel to the shared Bridgemate
 * session, shows the session's database file name in a read-only field and supplies the close,
 * settings and crash-wizard actions. The crash wizard picks a recovery path by whether sections
 * exist. Without sections, it lets the user choose sections and recovers them. With sections, it
 * checks whether BCS is running and then either restarts BCS and recovers, restarts chosen
 * sections from a given round, or shows a message with a support contact.
 */
package de.pelmetra.bridgemate.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgemate.Bridgemate;
import de.pelmetra.bridgemate.BridgemateSession;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ExternalScorePanel;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.CloseAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BridgematePanel extends ExternalScorePanel
{
    private JTextField databaseField;

    public BridgematePanel()
    {
        // Runs before the panel is used: it fetches the BCS file, or asks the user for it.
        Bridgemate.getOrAskForBCSFile();
    }

    @Override
    protected BridgemateSession createSession()
    {
        return BridgemateSession.getSession();
    }

    @Override
    protected void initPanel()
    {
        super.initPanel();

        databaseField = new JTextField();
        databaseField.setEditable(false);
        add(databaseField, BorderLayout.NORTH);
    }

    @Override
    public void update()
    {
        // The file name is set before super.update(), so the field is current whenever the rest of
        // the panel refreshes.
        databaseField.setText(((BridgemateSession)session).getFileName());
        super.update();
    }

    @Override
    protected void initActions()
    {
        // All three actions are assigned before super.initActions(), so that call finds them set.
        closeAction = new CloseAction(this, Basic.OK());
        stoerungshelferAction = new AbstractAction(de.pelmetra.i18n.Bridgemate.BREAK_FIX())
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                crashWizard();
            }
        };
        einstellungenAction = new AbstractAction(de.pelmetra.i18n.Bridgemate.BRIDGEMATE_SETTINGS())
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                new BridgemateEinstellungenDialog();
            }
        };

        super.initActions();
    }

    private void crashWizard()
    {
        // Without sections there is nothing to restart, so the wizard offers to rebuild them from
        // a selection instead.
        if(session.getSections().isEmpty())
        {
            if(ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.Bridgemate.CRASH_WIZARD(), de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_TITLE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
            {
                return;
            }

            ApplicationFrame.showMessageDialog(de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_SELECTION(), de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_TITLE(), JOptionPane.INFORMATION_MESSAGE);

            // The dialog opens with recover enabled and OK disabled; a null selection means the
            // user backed out, and nothing happens.
            BridgemateScoreSectionAuswahlDialog auswahlDialog = new BridgemateScoreSectionAuswahlDialog(session, null, true, false);
            Map<Character, PelmeTraScoreSection> auswahl = auswahlDialog.getSelection();


            if(auswahl != null)
            {
                recover(auswahl);
            }
        }
        else
        {
            // Three states: true, false, or null when the running check is unavailable and throws
            // NoSuchMethodException.
            Boolean running;
            try
            {
                running = Bridgemate.testBCSRunning();
            }
            catch(NoSuchMethodException nsme)
            {
                running = null;
            }


            // When BCS is known not to be running, the question is skipped and BCS is restarted
            // directly. Otherwise a restart is offered, with the running warning only when that is
            // known, and answering yes also leads to the restart.
            if(!Boolean.FALSE.equals(running) && ApplicationFrame.showConfirmDialog((running == null ? "" : de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_BCS_RUNNING() + "\n") + de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_ASK_RESTART(), de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_TITLE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
            {
                // Declining the restart leads to the offer to restart single sections from a
                // chosen round.
                if(ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_REINIT(), de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_TITLE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
                {
                    Box restartBox = new Box(BoxLayout.Y_AXIS);
                    List<ExternalScoreSection> sections = session.getSections();
                    JComboBox[] roundComboBox = new JComboBox[sections.size()];

                    for(int i = 0; i < sections.size(); ++i)
                    {
                        ExternalScoreSection section = sections.get(i);

                        // This becomes the highest round among the section's encounters; with none
                        // it stays 0, and the box then holds only the placeholder.
                        int runden = 0;

                        for(Begegnung b : section.getPelmeTraScoreSection().getBegegnungen())
                        {
                            if(b.getRunde() > runden)
                            {
                                runden = b.getRunde();
                            }
                        }

                        // Index 0 holds the placeholder and index r holds round r, so seven rounds
                        // give eight entries: "---" followed by 1 to 7.
                        Object[] abRunde = new Object[runden + 1];

                        abRunde[0] = "---";

                        for(int r = 1; r <= runden; ++r)
                        {
                            abRunde[r] = r;
                        }

                        roundComboBox[i] = new JComboBox(abRunde);

                        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

                        panel.add(new JLabel(Movements.ROUND()));
                        panel.add(roundComboBox[i]);
                        panel.add(new JLabel(section.toString()));

                        restartBox.add(panel);
                    }

                    if(ApplicationFrame.showOptionDialog(restartBox, de.pelmetra.i18n.Bridgemate.RESTART_ROUND(), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[] {Basic.OK(), Basic.CANCEL()}, null) == JOptionPane.YES_OPTION)
                    {
                        for(int i = 0; i < sections.size(); ++i)
                        {
                            // Sections left on the placeholder are skipped. A failure on one
                            // section is logged and shown, and the loop goes on with the next.
                            if(roundComboBox[i].getSelectedIndex() > 0)
                            {
                                try
                                {
                                    session.restartMovement(sections.get(i), (Integer)roundComboBox[i].getSelectedItem());
                                }
                                catch(ExternalScoreException e)
                                {
                                    session.logInfo(e);
                                    PelmeTra.showError(e);
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Reached when both the restart and the reinitialisation are declined: only a
                    // message with a support contact is shown.
                    ApplicationFrame.showMessageDialog(de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_REGRET() + "\n" + Terms.E_MAIL() + ": support@helpdesk.example", de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_TITLE(), JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else
            {
                neustartBCS((BridgemateSession)session);
            }
        }
    }

    @Override
    protected void recover(Map<Character, PelmeTraScoreSection> selection)
    {
        // Sections are added to the session before recover runs, and the confirmation appears only
        // if recover does not throw.
        session.addSections(selection);


        try
        {
            session.recover();
            ApplicationFrame.showMessageDialog(de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_RECOVER(), de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_TITLE(), JOptionPane.INFORMATION_MESSAGE);
        }
        catch(Exception e)
        {
            session.logInfo(e);
            PelmeTra.showError(e);
        }
    }

    /**
     * Tells the user to restart BCS, then recovers the session; errors are logged and shown rather
     * than thrown. The parameter hides the field of the same name.
     */
    private void neustartBCS(BridgemateSession session)
    {
        ApplicationFrame.showMessageDialog(de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_RESTART(), de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_TITLE(), JOptionPane.INFORMATION_MESSAGE);

        try
        {
            session.recover();
        }
        catch(Exception e)
        {
            session.logInfo(e);
            PelmeTra.showError(e);
        }
    }

    @Override
    protected ScoreSectionAuswahlDialog createScoreSectionAuswahlDialog(Map<Character, PelmeTraScoreSection> preSelection, boolean recoverOption, boolean okOption)
    {
        // Supplies the Bridgemate dialog, so the superclass's section selection uses it with the
        // same options.
        return new BridgemateScoreSectionAuswahlDialog(session, preSelection, recoverOption, okOption);
    }
}
