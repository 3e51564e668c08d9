/*
 * Desktop for a session of an individual tournament. Beyond the inherited frames it adds a session
 * intermediate-result frame, toggled by one action shared by a check-box menu item, the frame's
 * close event and adaptZwischenstand. A non-null durchgangZwischenstandFrame means the frame is
 * shown, and the setting stored under zwischenstandDurchgang records whether it is wanted. The
 * menu item is built from the action, and initDurchgangZwischenstandFrame uses the item, so
 * actions come before menu and frames. For single-session groups, adaptZwischenstand closes the
 * frame and hides the item.
 */
package de.pelmetra.gui.individual;

import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.gui.GesamtZwischenstandFrame;
import de.pelmetra.gui.PelmeTraInternalFrame;
import de.pelmetra.gui.paar.PaarDurchgangZwischenstandFrame;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.turnier.individual.IndividualDurchgang;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class IndividualDesktop extends DurchgangDesktop
{
    /**
     * Null whenever the session result frame is not shown.
     */
    private PaarDurchgangZwischenstandFrame durchgangZwischenstandFrame;
    private JCheckBoxMenuItem               durchgangZwischenstandFrameCheckBoxMenuItem;
    private Action                          durchgangZwischenstandFrameAction;

    public IndividualDesktop(IndividualDurchgang durchgang)
    {
        super("IndividualDurchgangDesktop", durchgang);
    }

    @Override
    protected void initActions()
    {
        super.initActions();
        initDurchgangZwischenstandFrameAction();
    }

    private void initDurchgangZwischenstandFrameAction()
    {
        // The label reads as the intermediate-result text followed by the session text in
        // parentheses.
        durchgangZwischenstandFrameAction = new AbstractAction(
                String.format("%s (%s)", Result.INTERMEDIATE_RESULT(), Movements.SESSION())) {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Toggles the frame: creates and lays it out when absent, otherwise disposes and
                // removes it and unchecks the menu item.
                if (durchgangZwischenstandFrame == null) {
                    createDurchgangZwischenstandFrame();
                    reLayout();
                }
                else {
                    durchgangZwischenstandFrame.dispose();
                    removeFrame(durchgangZwischenstandFrame);
                    setSelected(durchgangZwischenstandFrameCheckBoxMenuItem, false);
                    durchgangZwischenstandFrame = null;
                    // Only menu clicks and frame closing switch the stored setting off. A close
                    // with command "adapt" keeps it, so the frame returns when the group allows it
                    // again.
                    if (!"adapt".equals(e.getActionCommand())) {
                        settings.setEnabled(zwischenstandDurchgang, false);
                    }
                }
            }
        };
    }

    @Override
    protected void initMenu()
    {
        addMenuBoardEingabeFrame();
        addMenuSlipEingabeFrame();
        addMenuPaarFormularEingabeFrame();
        addMenuKontrollFrame();
        menu.addSeparator();
        addMenuZwischenstandFrame();
        addMenuDurchgangZwischenstandFrame();
        menu.addSeparator();
        addMenuBoardButtonPanel();
        addMenuAbteilungen();
    }

    protected void addMenuDurchgangZwischenstandFrame()
    {
        durchgangZwischenstandFrameCheckBoxMenuItem = new JCheckBoxMenuItem(durchgangZwischenstandFrameAction);
        menu.add(durchgangZwischenstandFrameCheckBoxMenuItem);
    }

    @Override
    protected void initFrames()
    {
        super.initFrames();
        initDurchgangZwischenstandFrame();
    }

    private void initDurchgangZwischenstandFrame()
    {
        // Without a stored setting the frame is shown by default.
        if (settings.isEnabled(zwischenstandDurchgang, true)) {
            setSelected(durchgangZwischenstandFrameCheckBoxMenuItem, true);
            createDurchgangZwischenstandFrame();
        }
        else {
            setSelected(durchgangZwischenstandFrameCheckBoxMenuItem, false);
        }
        // Immediately closes or hides the frame if the group is a single-session group.
        adaptZwischenstand();
    }

    @Override
    protected PelmeTraInternalFrame createZwischenstandFrameInstance()
    {
        // The overall intermediate result frame is built for this session, cast to
        // IndividualDurchgang.
        return new GesamtZwischenstandFrame((IndividualDurchgang) durchgang);
    }

    private void createDurchgangZwischenstandFrame()
    {
        // Callers create the frame only when none exists.
        assert durchgangZwischenstandFrame == null;
        durchgangZwischenstandFrame = new PaarDurchgangZwischenstandFrame(zwischenstandDurchgang, durchgang);
        durchgangZwischenstandFrame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosing(InternalFrameEvent e)
            {
                // Closing the frame itself runs the same path as unchecking the menu item, with
                // command "closing", so the stored setting is switched off.
                durchgangZwischenstandFrameAction
                        .actionPerformed(new ActionEvent(durchgangZwischenstandFrame, 1001, "closing"));
            }
        });
        durchgangZwischenstandFrame.setName(zwischenstandDurchgang);
        setSelected(durchgangZwischenstandFrameCheckBoxMenuItem, true);
        settings.setEnabled(zwischenstandDurchgang, true);
        showFrame(durchgangZwischenstandFrame, -20, 20);
    }

    @Override
    protected void packFramesImmediately()
    {
        // Packs the session frame before the inherited frames.
        if (durchgangZwischenstandFrame != null) {
            durchgangZwischenstandFrame.pack();
        }
        super.packFramesImmediately();
    }

    @Override
    public void reset()
    {
        // The overall result frame is reset before the inherited reset, and the division menu is
        // rebuilt afterwards.
        if (zwischenstandFrame instanceof GesamtZwischenstandFrame) {
            ((GesamtZwischenstandFrame) zwischenstandFrame).reset();
        }
        super.reset();
        updateMenuAbteilungen();
    }

    @Override
    public void scoreverfahrenGeaendert()
    {
        // Both result frames are told about the new scoring method.
        if (zwischenstandFrame instanceof GesamtZwischenstandFrame) {
            ((GesamtZwischenstandFrame) zwischenstandFrame).scoreverfahrenGeaendert();
        }
        if (durchgangZwischenstandFrame != null) {
            durchgangZwischenstandFrame.scoreverfahrenGeaendert();
        }
    }

    @Override
    public void movementGeaendert()
    {
        // A movement change can change whether the group is a single-session group.
        adaptZwischenstand();
    }

    private void adaptZwischenstand()
    {
        boolean durchgangZwischenstandEnabled = !durchgang.getGruppe().isEinzeldurchgang();
        // The action runs only when the state is wrong: a frame shown but not allowed, or allowed,
        // enabled in the stored setting and absent.
        if (durchgangZwischenstandEnabled == (durchgangZwischenstandFrame == null)
                && (!durchgangZwischenstandEnabled || settings.isEnabled(zwischenstandDurchgang, true))) {
            // For example, a single-session group with the frame open closes it here. A
            // multi-session group with no frame and the setting on opens it, and with the setting
            // off nothing happens.
            durchgangZwischenstandFrameAction.actionPerformed(new ActionEvent(this, 1001, "adapt"));
        }
        // For single-session groups the action is disabled and the menu item hidden.
        durchgangZwischenstandFrameAction.setEnabled(durchgangZwischenstandEnabled);
        durchgangZwischenstandFrameCheckBoxMenuItem.setVisible(durchgangZwischenstandEnabled);
    }

}
