package de.pelmetra.external.score;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.GruppenView;
import de.pelmetra.gui.MeldelistePanel;
import de.pelmetra.gui.NichtTeamNamenEingabePanel;
import de.pelmetra.gui.TurnierView;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Determines automaticaly when changes of the movement are transmitted to the
 * external score program
 */
public class MovementUpdateScheduler {

    /**
     * Pending sections, with no duplicates, kept in insertion order. The list is not synchronized
     * and is only used from the EDT: through the listener's invokeLater and through
     * updateMovements.
     */
    private final List<ExternalScoreSection> sectionsToUpdate = new LinkedList<>();

    private final ExternalScoreSession session;

    public MovementUpdateScheduler(ExternalScoreSession session) {
        this.session = session;
    }

    /**
     * Adds sections to the scheduler for updating
     * 
     * @param sections
     *            section to be updated
     */
    public void addSectionsToUpdate(Collection<? extends ExternalScoreSection> sections) {
        for (ExternalScoreSection section : sections) {
            // Uses equals, so a section already waiting is not queued twice.
            if (!sectionsToUpdate.contains(section)) {
                sectionsToUpdate.add(section);
            }
        }
    }

    /**
     * Perform the update of the movement for all sections added to the scheduler
     * with <code>addSectionsToUpdate</code> immediatly, if updateing a movement is
     * currently allowed.
     */
    public void updateMovements() {
        assert SwingUtilities.isEventDispatchThread();
        if (!sectionsToUpdate.isEmpty()) {
            performUpdates();
        }
    }

    /**
     * Perform the updates for all known sections. The sections have to be checked
     * for a running session and several sections might be blocked.
     */
    private void performUpdates() {
        List<ExternalScoreSection> updatableSections = new LinkedList<>();

        // Remove sections, which are not valid anymore
        for (Iterator<ExternalScoreSection> iter = sectionsToUpdate.iterator(); iter.hasNext();) {
            ExternalScoreSection section = iter.next();
            if (!isValid(section)) {
                iter.remove();
            }
        }

        // Sections whose update is currently blocked stay queued and are tried again on the next
        // updateMovements call.
        for (ExternalScoreSection section : sectionsToUpdate) {
            // Check, if update for this section is allowed
            if (isUpdateAllowed(section)) {
                updatableSections.add(section);
            }
        }

        if (!updatableSections.isEmpty()) {
            // Update all sections, which allow it
            synchronized (session) {
                ApplicationFrame.showBusy();
                try {
                    for (ExternalScoreSection section : updatableSections) {
                        updateMovement(section);
                    }
                } finally {
                    // Runs even if an unchecked exception escapes, so recovery data is refreshed
                    // and the busy indicator is always cleared.
                    PelmeTra.getRecoveryManager().updateRecoveryInformation();
                    ApplicationFrame.showIdle();
                }
            }
        }
    }

    private void updateMovement(ExternalScoreSection section) {
        // Removed before the attempt, so a section whose update fails with ExternalScoreException
        // is not retried. The error is logged and shown to the user instead.
        sectionsToUpdate.remove(section);
        try {
            section.updateMovement();
            session.logInfo(Bridgemate.BM_SECTION() + " " + section.getLetter() + ": "
                    + Movements.MOVEMENT_CHANGE());
        } catch (ExternalScoreException ex) {
            session.logInfo(ex);
            PelmeTra.showError(ex);
        }
    }

    private boolean isValid(ExternalScoreSection section) {
        // session must be active and the section managed by the session
        if (session.getState() == ExternalScoreSession.State.ACTIVE
                && session.getSections().contains(section)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Updates are blocked only while this tournament's view is the selected tab and its entry list
     * is shown, or its group view shows name entry. In every other case, including no view at all,
     * the update is allowed.
     */
    private boolean isUpdateAllowed(ExternalScoreSection section) {
        // Currently a tournament view containing the section is selected
        TurnierView tv = PelmeTra.getFrame().getTurnierView(section.getTurnier());
        if (tv != null && tv == PelmeTra.getFrame().getSelectedComponent()) {
            Component comp = tv.getSelectedComponent();
            // MeldelistePanel selected, no update allowed
            if (comp instanceof MeldelistePanel) {
                return false;
            }
            // NichtTeamNamenEingabePanel selected, no update allowed
            GruppenView gv = section.getGruppe().getView();
            if (comp == gv && gv.getSelectedComponent() instanceof NichtTeamNamenEingabePanel) {
                return false;
            }
        }
        return true;
    }
}
