/*
 * A Swing desktop for a team-tournament Durchgang that adds three toggleable internal frames (pair
 * results, match score sheet, match list) to the desktop it extends, and keeps the board
 * navigator's current board series in step with the match navigator. Each frame has an Action that
 * creates the frame when it is absent and closes it otherwise. The frame's own close button is
 * routed back through that same Action, so the checkbox menu item and the enabled flag in settings
 * stay consistent. The menu items wrap the Action fields, so initActions has to have run before
 * initMenu. initFrames reads the settings flags to reopen the frames that were last open.
 */
package de.pelmetra.gui.team;

import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.gui.PelmeTraInternalFrame;
import de.pelmetra.gui.paar.PaarDurchgangZwischenstandFrame;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Result;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchEvent;
import de.pelmetra.turnier.team.MatchListener;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class TeamDesktop
extends DurchgangDesktop
{
    /* guis */
    
    private PaarDurchgangZwischenstandFrame paarwertungFrame;
    private JCheckBoxMenuItem paarwertungFrameCheckBoxMenuItem;
    private Action paarwertungFrameAction;
    private MatchEingabeFrame matchEingabeFrame;
    private JCheckBoxMenuItem matchEingabeFrameCheckBoxMenuItem;
    protected Action matchEingabeFrameAction;
    private TeamRundenFrame teamRundenFrame;
    private JCheckBoxMenuItem teamRundenFrameCheckBoxMenuItem;
    protected Action teamRundenFrameAction;
    /**
     * Shared by the match score sheet and the match list frames, and observed by the listener
     * below to choose the board series.
     */
    protected MatchNavigator matchNavigator;
    
    public TeamDesktop(final TeamDurchgang teamDurchgang) {
        super("TeamDesktop", teamDurchgang);
        
        // The listener's instance initializer calls updateBoardserie at once, so a series is set
        // before any navigation event; this relies on boardNavigator already existing from the
        // superclass constructor.
        this.matchNavigator = new MatchNavigator(teamDurchgang);
        
        this.matchNavigator.addMatchNavigatorListener(new MatchNavigatorListener() {
            // The match currently observed; it lets the MatchListener be moved when the navigator
            // switches to another match.
            private Match match;
            
            private final MatchListener matchListener = new MatchListener() {
                public void changed(MatchEvent e) {
                    // Only structural changes re-pick the board series; other match edits leave it
                    // as it is.
                    if (e.isStrukturGeaendert())
                        updateBoardserie();
                }};
            
            { /* initialization */
                updateBoardserie();
            }

            public void rundeChanged(MatchNavigationEvent event) {
                updateBoardserie();
            }

            public void matchChanged(MatchNavigationEvent event) {
                updateBoardserie();
            }

            public void segmentChanged(MatchNavigationEvent event) {
                updateBoardserie();
            }
            
            private void updateBoardserie() {
                final int segmentNr = TeamDesktop.this.matchNavigator.getAktuellesSegment();
                final Match aktMatch = TeamDesktop.this.matchNavigator.getAktuellesMatch();

                // The labeled block lets a hit inside the loop skip the fallback at the end of the
                // branch, which clears the series.
                search: {
                    if (aktMatch != null) {
                        // With a current match, the series comes straight from that match's
                        // current segment, with no scope lookup.
                        Boardserie boardserie = aktMatch.getSegment(segmentNr).getBoardserie();
                        TeamDesktop.this.boardNavigator.setAktuelleBoardserie(boardserie);
                    }
                    else if (!TeamDesktop.this.getDurchgang().getBoardserien().isEmpty()) {
                        final int runde = TeamDesktop.this.matchNavigator.getAktuelleRunde();
                        final int segment = TeamDesktop.this.matchNavigator.getAktuellesSegment();
                        // The first series in iteration order whose scope matches wins. A round
                        // scope matches on the round alone, while a segment scope needs both round
                        // and segment; for round 2, segment 3 a round scope of 2 is taken, but a
                        // segment scope of round 2, segment 1 is skipped.
                        for (Iterator<Boardserie> iterator = TeamDesktop.this.getDurchgang()
                                .getBoardserien().iterator(); iterator.hasNext();) {
                            Boardserie bs = iterator.next();
                            BoardserienScope scope = bs.getScope();
                            if ((scope instanceof RundenBoardserienScope) && ((RundenBoardserienScope) scope)
                                    .getRunde() == runde) {
                                TeamDesktop.this.boardNavigator.setAktuelleBoardserie(bs);
                                break search;
                            }
                            if ((scope instanceof SegmentBoardserienScope)
                                    && (((SegmentBoardserienScope) scope).getRunde() == runde)
                                    && (((SegmentBoardserienScope) scope).getSegment() == segment)) {
                                TeamDesktop.this.boardNavigator.setAktuelleBoardserie(bs);
                                break search;
                            }
                        }
                        // Reached only when no series in the Durchgang matched the current round
                        // and segment.
                        TeamDesktop.this.boardNavigator.setAktuelleBoardserie(null);
                    }
                    else {
                        // The series is also cleared when there is no current match and the
                        // Durchgang has no series at all.
                        TeamDesktop.this.boardNavigator.setAktuelleBoardserie(null);
                    }
                }
                
                // The listener is moved only when the match identity changes, so repeated updates
                // for the same match do not add it again, and at most the current match is
                // observed.
                if (match != aktMatch) {
                    if (match != null)
                        match.removeMatchListener(matchListener);
                    
                    match = aktMatch;
                    
                    if (match != null)
                        match.addMatchListener(matchListener);
                }
            }
        });
    }

    @Override
    public TeamDurchgang getDurchgang() {
        // Narrows the return type; the desktop is always constructed with a TeamDurchgang.
        return (TeamDurchgang)super.getDurchgang();
    }

    @Override
    protected void initActions() {
        super.initActions();
        initPaarwertungFrameAction();
        initMatchEingabeFrameAction();
        initTeamRundenFrameAction();
    }

    private void initPaarwertungFrameAction() {
        // Toggle: opens and lays out the frame when it is absent, otherwise disposes it, removes
        // it from the desktop, unchecks the menu item and stores the disabled flag.
        paarwertungFrameAction = new AbstractAction(Result.PAIR_RESULTS()) {
            public void actionPerformed(ActionEvent e) {
                if (paarwertungFrame == null) {
                    createPaarwertungFrame();
                    reLayout();
                }
                else {
                    paarwertungFrame.dispose();
                    removeFrame(paarwertungFrame);
                    setSelected(paarwertungFrameCheckBoxMenuItem, false);
                    settings.setEnabled(Result.PAIR_RESULT(), false);
                    paarwertungFrame = null;
                }
            }
        };
    }
    
    private void initMatchEingabeFrameAction() {
        matchEingabeFrameAction = new AbstractAction(Result.MATCH_SCORE_SHEET()) {

            public void actionPerformed(ActionEvent e) {
                if (matchEingabeFrame == null) {
                    createMatchEingabeFrame();
                    try {
                        // A veto of the selection is ignored; the frame then stays open but
                        // unselected.
                        matchEingabeFrame.setSelected(true);
                    }
                    catch (PropertyVetoException e1) {
                    }
                    reLayout();
                }
                else {
                    closeMatchEingabeFrame();
                }
            }};
    }

    private void initTeamRundenFrameAction() {
        teamRundenFrameAction = new AbstractAction(BridgeTerms.MATCH_LIST()) {

            public void actionPerformed(ActionEvent e) {
                if (teamRundenFrame == null) {
                    createTeamRundenFrame();
                    try {
                        teamRundenFrame.setSelected(true);
                    }
                    catch (PropertyVetoException e1) {
                    }
                    reLayout();
                }
                else {
                    closeTeamRundenFrame();
                }
            }};
    }

    /**
     * Tolerates an already closed frame and clears the settings flag and the checkbox in either
     * case.
     */
    private void closeMatchEingabeFrame() {
        if (matchEingabeFrame != null) {
            matchEingabeFrame.dispose();
            matchEingabeFrame = null;
        }
        settings.setEnabled(Result.MATCH_SCORE_SHEET(), false);
        setSelected(matchEingabeFrameCheckBoxMenuItem, false);
    }
    
    private void closeTeamRundenFrame() {
        if (teamRundenFrame != null) {
            teamRundenFrame.dispose();
            teamRundenFrame = null;
        }
        settings.setEnabled(BridgeTerms.MATCH_LIST(), false);
        setSelected(teamRundenFrameCheckBoxMenuItem, false);
    }

    @Override
    protected void initMenu() {
        // The call order here fixes the order of the entries in the menu.
        addMenuTeamRundenFrame();
        addMenuBoardEingabeFrame();
        addMenuSlipEingabeFrame();
        addMenuPaarFormularEingabeFrame();
        addMenuMatchEingabeFrame();
        addMenuKontrollFrame();
        menu.addSeparator();
        addMenuZwischenstandFrame();
        addMenuPaarwertungFrame();
        menu.addSeparator();
        addMenuBoardButtonPanel();
    }

    protected void addMenuPaarwertungFrame() {
        paarwertungFrameCheckBoxMenuItem = new JCheckBoxMenuItem(paarwertungFrameAction);
        menu.add(paarwertungFrameCheckBoxMenuItem);
    }
    
    protected void addMenuMatchEingabeFrame() {
        matchEingabeFrameCheckBoxMenuItem = new JCheckBoxMenuItem(matchEingabeFrameAction);
        menu.add(matchEingabeFrameCheckBoxMenuItem);
    }
    
    protected void addMenuTeamRundenFrame() {
        teamRundenFrameCheckBoxMenuItem = new JCheckBoxMenuItem(teamRundenFrameAction);
        menu.add(teamRundenFrameCheckBoxMenuItem);
    }

    @Override
    protected void initFrames() {
        // Runs after the superclass frames; each flag defaults to true when it is unset, so a
        // fresh setup opens all three frames.
        super.initFrames();
        initPaarwertungFrame();
        initMatchEingabeFrame();
        initTeamRundenFrame();
    }

    private void initPaarwertungFrame() {
        if (settings.isEnabled(Result.PAIR_RESULT(), true)) {
            setSelected(paarwertungFrameCheckBoxMenuItem, true);
            createPaarwertungFrame();
        }
        else {
            setSelected(paarwertungFrameCheckBoxMenuItem, false);
        }
    }
    
    private void initMatchEingabeFrame() {
        // The score sheet also needs a current match; without one it starts closed even when the
        // stored flag is on, and the flag itself is left unchanged.
        if (settings.isEnabled(Result.MATCH_SCORE_SHEET(), true) && matchNavigator.getAktuellesMatch() != null) {
            createMatchEingabeFrame();
        }
        else {
            setSelected(matchEingabeFrameCheckBoxMenuItem, false);
        }
    }

    private void initTeamRundenFrame() {
        if (settings.isEnabled(BridgeTerms.MATCH_LIST(), true)) {
            createTeamRundenFrame();
        }
        else {
            setSelected(teamRundenFrameCheckBoxMenuItem, false);
        }
    }

    @Override
    protected PelmeTraInternalFrame createZwischenstandFrameInstance() {
        // The Zwischenstand frame of a team desktop is built on the group cast to
        // TeamturnierGruppe.
        return new TeamZwischenstandFrame((TeamturnierGruppe)durchgang.getGruppe());
    }
    
    private void createPaarwertungFrame() {
        // Callers check the field first; with assertions disabled, a second call would overwrite
        // the reference to a frame that is still open.
        assert paarwertungFrame == null;
        paarwertungFrame = new PaarDurchgangZwischenstandFrame(Result.PAIR_RESULT(), durchgang);
        paarwertungFrame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                // Closing the frame runs the toggle Action; because the field is still set, the
                // Action takes its close path and keeps the menu and settings in step.
                paarwertungFrameAction.actionPerformed(new ActionEvent(paarwertungFrame, ActionEvent.ACTION_PERFORMED, "closing"));
            }
        });
        paarwertungFrame.setName(Result.PAIR_RESULT());
        
        setSelected(paarwertungFrameCheckBoxMenuItem, true);
        settings.setEnabled(Result.PAIR_RESULT(), true);
        
        showFrame(paarwertungFrame, -20, 20);
    }

    private void createMatchEingabeFrame() {
        assert matchEingabeFrame == null;
        matchEingabeFrame = new MatchEingabeFrame(matchNavigator);
        matchEingabeFrame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                matchEingabeFrameAction.actionPerformed(new ActionEvent(matchEingabeFrame, ActionEvent.ACTION_PERFORMED, "closing"));
            }
        });
        matchEingabeFrame.setName(Result.MATCH_SCORE_SHEET());
        matchEingabeFrame.addMatchChangeListener(new MatchChangeListener() {

            public void changed(MatchChangeEvent e) {
                // Every change made in the score sheet triggers an autosave signal.
                signalAutoSaveEvent();
            }});
        
        setSelected(matchEingabeFrameCheckBoxMenuItem, true);
        settings.setEnabled(Result.MATCH_SCORE_SHEET(), true);
        
        showFrame(matchEingabeFrame, 20, -20);
    }
    
    private void createTeamRundenFrame() {
        assert teamRundenFrame == null;
        teamRundenFrame = new TeamRundenFrame(matchNavigator);
        teamRundenFrame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                teamRundenFrameAction.actionPerformed(new ActionEvent(teamRundenFrame, ActionEvent.ACTION_PERFORMED, "closing"));
            }
        });
        teamRundenFrame.setName(BridgeTerms.MATCH_LIST());
        
        setSelected(teamRundenFrameCheckBoxMenuItem, true);
        settings.setEnabled(BridgeTerms.MATCH_LIST(), true);
        
        showFrame(teamRundenFrame, 20, 50);
    }
    
    @Override
    public void reset() {
        super.reset();
        
        // Fields are assigned only after the superclass constructor returns, so matchNavigator can
        // be null if reset runs during construction.
        if (matchNavigator != null)
            matchNavigator.reset();
    }

    @Override
    public void spaltenAnpassen() {
        super.spaltenAnpassen();
        
        if (matchEingabeFrame != null)
            matchEingabeFrame.spaltenAnpassen();
    }

    @Override
    public void scoreverfahrenGeaendert() {
        // A change of scoring method is passed only to the pair results frame, and only while it
        // is open.
        if (paarwertungFrame != null)
            paarwertungFrame.scoreverfahrenGeaendert();
    }

    public void activateMatchEingabeFrame() {
        // Unlike initMatchEingabeFrame, this opens the score sheet without checking for a current
        // match and without a reLayout.
        if (matchEingabeFrame == null)
            createMatchEingabeFrame();

        matchEingabeFrame.activateFocus();
    }
    
    @Override
    protected void packFramesImmediately() {
        // The team frames are packed before the superclass packs its own frames.
        if (matchEingabeFrame != null)
            matchEingabeFrame.pack();
        if (teamRundenFrame != null)
            teamRundenFrame.pack();
        if (paarwertungFrame != null)
            paarwertungFrame.pack();
        
        super.packFramesImmediately();
    }

}
