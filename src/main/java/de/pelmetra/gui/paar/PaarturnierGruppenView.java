/*
 * Provides the tabbed view for one group of a pair tournament, built on the shared group view
 * base. Its menu holds actions that each open a panel tab for the group, start a dialog, or write
 * a matrix spreadsheet. The constructor fills that menu according to the rating preference, the
 * club license, the Windows check and country-specific actions. It then either shows an
 * initialisation panel with nearly every action disabled, or shows the desktops of the group's
 * sessions. initialisierungErfolgt leaves the initialisation state, and namenGeaendert gathers
 * bursts of name changes into a single refresh on the event thread.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.MatrixExcelPort;
import de.pelmetra.gui.BoardzettelPanel;
import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.gui.GruppenView;
import de.pelmetra.gui.LaufkartenPanel;
import de.pelmetra.gui.NichtTeamKorrekturpunktePanel;
import de.pelmetra.gui.NichtTeamQualifikationsPanel;
import de.pelmetra.gui.RundenplanPanel;
import de.pelmetra.gui.StartlistePanel;
import de.pelmetra.gui.TeilnehmerlistePanel;
import de.pelmetra.gui.TischkartenPanel;
import de.pelmetra.gui.TurnierView;
import de.pelmetra.gui.VerteilungenPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.i18n.Withdrawal;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.rating.RatingPrognosePanel;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class PaarturnierGruppenView extends GruppenView {

    /**
     * The group this view is built on; it is handed to every panel and dialog opened here and
     * returned by getGruppe.
     */
    private final PaarturnierGruppe gruppe;
    /**
     * True while a refresh from namenGeaendert is queued but has not yet run, so that repeated
     * calls queue only one refresh.
     */
    private boolean namenGeaendertInQueue;

    /**
     * Each action's label is also the tab title that its show method selects or adds, so the menu
     * text and the tab stay in step.
     */
    private final Action grunddatenAction =
            new AbstractAction(Event.BASIC_DATA()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showGrunddaten();
                }
            };
    private final Action namensEingabeAction =
            new AbstractAction(Terms.NAMES()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showNamenseingabe();
                }
            };
    private final Action verteilungenAction =
            new AbstractAction(Deals.DEALS()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showVerteilungenPanel();
                }
            };
    private final Action qualifikationsAction =
            new AbstractAction(Qualification.QUALIFIER()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showQualifikationsPanel();
                }
            };
    private final Action finalEinteilungAction =
            new AbstractAction(Qualification.CARRYOVER_TO_FINAL()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showFinalEinteilung();
                }
            };
    private final Action prognoseAction =
            new AbstractAction(Rating.EXPECTATION()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showPrognosePanel();
                }
            };
    private final Action korrekturPunkteAction =
            new AbstractAction(BridgeTerms.CORRECTION_POINTS()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showKorrekturpunkte();
                }
            };
    private final Action ergebnisAction =
            new AbstractAction(Result.RESULT()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showErgebnis();
                }
            };
    private final Action privatScoreAction =
            new AbstractAction(Result.PRIVATE_SCORES()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showPrivatScore();
                }
            };
    private final Action boardzettelAction =
            new AbstractAction(BridgeTerms.TRAVELLERS()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showBoardzettel();

                }
            };
    private final Action laufkartenAction =
            new AbstractAction(GuideCard.GUIDE_CARDS()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showLaufkarten();
                }
            };
    private final Action tischkartenAction =
            new AbstractAction(GuideCard.TABLE_GUIDE_CARDS()) {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    showTischkarten();
                }
            };
    private final Action movementAction =
            new AbstractAction(Movements.MOVEMENT()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showMovement();
                }
            };
    private final Action startlisteAction =
            new AbstractAction(Movements.START_POSITIONS()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showStartliste();
                }
            };
    private final Action teilnehmerlisteAction =
            new AbstractAction(Event.CONTESTANTS()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showTeilnehmerliste();
                }
            };
    /**
     * Unlike most actions, this one opens a dialog and adds no tab.
     */
    private final Action ausscheidenAction =
            new AbstractAction(Withdrawal.WITHDRAWAL()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    new PaarAusscheidenDialog(gruppe);
                }
            };
    private final Action rundenplanAction
            = new AbstractAction(Movements.PLAYING_SCHEDULE()) {
        @Override
        public void actionPerformed(final ActionEvent e) {
            showRundenplan();
        }
    };
    private final Action rundenergebnisseAction
            = new AbstractAction(Result.ROUND_RESULTS()) {
        @Override
        public void actionPerformed(final ActionEvent e) {
            showRundenergebnisse();
        }
    };
    /**
     * Writes the group's matrix to a spreadsheet file and does not open a tab.
     */
    private final Action matrixAction =
            new AbstractAction(Result.MATRIX()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    MatrixExcelPort.createExcelFile(gruppe);
                }
            };
    /**
     * Country-specific actions supplied by the country settings; a final field, so it is set once
     * in the constructor.
     */
    private final List<? extends Action> laenderActions;

    /**
     * The menu is built in a fixed order, with separators between blocks; items depending on the
     * rating preference, the club license or Windows are left out when those checks fail.
     */
    public PaarturnierGruppenView(PaarturnierGruppe gruppe) {
        this.gruppe = gruppe;
        setAutoSelectNewTab(true);
        getMenu().add(grunddatenAction);
        getMenu().addSeparator();
        getMenu().add(namensEingabeAction);
        getMenu().add(startlisteAction);
        getMenu().add(teilnehmerlisteAction);
        getMenu().add(korrekturPunkteAction);
        getMenu().add(movementAction);
        getMenu().add(verteilungenAction);
        if(UIPreferences.getRatingEnabled()) {
            getMenu().add(prognoseAction);
        }
        getMenu().addSeparator();
        getMenu().add(ergebnisAction);
        getMenu().add(rundenplanAction);
        getMenu().add(rundenergebnisseAction);
        getMenu().add(privatScoreAction);
        getMenu().add(boardzettelAction);
        getMenu().add(matrixAction);
        getMenu().add(laufkartenAction);
        getMenu().add(tischkartenAction);
        getMenu().addSeparator();
        if(Lizenz.isClubversion()) {
            getMenu().add(qualifikationsAction);
            getMenu().add(finalEinteilungAction);
        }
        getMenu().add(ausscheidenAction);
        getMenu().addSeparator();
        if (Utilities.isWindows()) {
            getMenu().add(importScoresAction);
            getMenu().addSeparator();
        }
        // laenderActions must be assigned before initialisiereGruppe runs, because that method
        // disables each entry; calling it earlier would hit an unset field.
        laenderActions = PelmeTra.getLaendereinstellung().getPaarturnierActions(gruppe);
        // An empty list adds neither items nor a trailing separator.
        if (!laenderActions.isEmpty()) {
            laenderActions.forEach(getMenu()::add);
            getMenu().addSeparator();
        }

        setFocusable(false);

        // An uninitialised group gets only the initialisation panel; an initialised one gets its
        // session desktops straight away.
        if (!gruppe.isInitialisiert()) {
            initialisiereGruppe();
        } else {
            showDurchgangDesktops();
        }
        setVisible(true);
    }

    @Override
    public Gruppe getGruppe() {
        return gruppe;
    }

    /**
     * Disables every action that needs an initialised group, including prognoseAction and
     * qualifikationsAction even when they are not in the menu. movementAction stays enabled: the
     * initialisation panel uses the same tab title, so showMovement just reselects that panel.
     */
    private void initialisiereGruppe() {
        grunddatenAction.setEnabled(false);
        namensEingabeAction.setEnabled(false);
        prognoseAction.setEnabled(false);
        startlisteAction.setEnabled(false);
        teilnehmerlisteAction.setEnabled(false);
        korrekturPunkteAction.setEnabled(false);
        qualifikationsAction.setEnabled(false);
        finalEinteilungAction.setEnabled(false);
        verteilungenAction.setEnabled(false);
        ergebnisAction.setEnabled(false);
        rundenplanAction.setEnabled(false);
        rundenergebnisseAction.setEnabled(false);
        privatScoreAction.setEnabled(false);
        boardzettelAction.setEnabled(false);
        matrixAction.setEnabled(false);
        laufkartenAction.setEnabled(false);
        tischkartenAction.setEnabled(false);
        ausscheidenAction.setEnabled(false);
        importScoresAction.setEnabled(false);
        laenderActions.forEach(action -> action.setEnabled(false));

        // The panel goes under the Movement title, which is why initialisierungErfolgt removes the
        // tab by that title.
        PaarturnierGruppeInitPanel initPanel = new PaarturnierGruppeInitPanel(gruppe);
        addTab(Movements.MOVEMENT(), initPanel);
        setSelectedComponent(initPanel);
    }

    /**
     * Initialises the group, removes the initialisation tab, enables again every action that
     * initialisiereGruppe disabled, and shows the session desktops.
     */
    public void initialisierungErfolgt() {
        gruppe.init();
        removeTab(Movements.MOVEMENT());

        grunddatenAction.setEnabled(true);
        namensEingabeAction.setEnabled(true);
        prognoseAction.setEnabled(true);
        startlisteAction.setEnabled(true);
        teilnehmerlisteAction.setEnabled(true);
        korrekturPunkteAction.setEnabled(true);
        qualifikationsAction.setEnabled(true);
        finalEinteilungAction.setEnabled(true);
        verteilungenAction.setEnabled(true);
        ergebnisAction.setEnabled(true);
        rundenplanAction.setEnabled(true);
        rundenergebnisseAction.setEnabled(true);
        privatScoreAction.setEnabled(true);
        boardzettelAction.setEnabled(true);
        matrixAction.setEnabled(true);
        laufkartenAction.setEnabled(true);
        tischkartenAction.setEnabled(true);
        ausscheidenAction.setEnabled(true);
        importScoresAction.setEnabled(true);
        laenderActions.forEach(action -> action.setEnabled(true));

        showDurchgangDesktops();
        final Paarturnier turnier = gruppe.getTurnier();
        // A registration list is used only when there are registrations not yet assigned and the
        // preference for it is on; otherwise the user goes straight to name entry.
        boolean hasAnmListe = !turnier.getNichtZugeordneteAnmeldungen().isEmpty() && UIPreferences.getMeldelisteEnabled();
        if (!hasAnmListe) {
            showNamenseingabe();
        }

        final TurnierView tv = turnier.getView();
        // The count of pairs is worked out only when showNaechsteUninitialisierteGruppe returns
        // false and a registration list is in use.
        if (!tv.showNaechsteUninitialisierteGruppe() && hasAnmListe) {
            // Sums the pairs over all groups of the tournament. Example: groups of 10 and 7 pairs
            // give 17; with 16 unassigned registrations the check below is true and one more
            // participant, marked as Fehlpaar, is registered.
            int anzPaare = 0;
            for (final PaarturnierGruppe g : turnier.getGruppen()) {
                anzPaare += g.getAnzahlPaare(true);
            }
            // one registration short of the pair count: register a missing pair
            if (anzPaare - 1 == turnier.getNichtZugeordneteAnmeldungen().size()) {
                final Paar fehlpaar = turnier.createTeilnehmer(0);
                fehlpaar.setFehlpaar(true);
                turnier.anmelden(fehlpaar);
            }
            // The registration list is opened whether or not a Fehlpaar was added.
            tv.showMeldeliste();
        }
    }

    /**
     * With check false the reset goes ahead without calling checkBeforeMovementReset. All desktops
     * and tabs are removed before the group is reset, and then only the desktops are rebuilt;
     * other panels come back only through their actions.
     */
    public void resetMovement(PaarMovement movement, boolean check) {
        if (!check || checkBeforeMovementReset(movement)) {
            removeDurchgangDesktops();
            removeAll();
            gruppe.resetMovement(movement);
            showDurchgangDesktops();
        }
    }

    /**
     * Opens the qualifier tab only once. If the club license check throws, the exception is caught
     * and no tab is added.
     */
    private void showQualifikationsPanel() {
        if(!selectTab(Qualification.QUALIFIER())) {
            try {
                Lizenz.checkClubversion();
                addTab(Qualification.QUALIFIER(), new NichtTeamQualifikationsPanel(gruppe));
            } catch (LizenzException e) {
            }
        }
    }

    /**
     * Needs the club license; a failed check ends the method without any change.
     */
    private void showFinalEinteilung() {
        try {
            Lizenz.checkClubversion();
            final PaarFinalEinteilungDialog dlg = new PaarFinalEinteilungDialog(gruppe);
            final Set<Paar> uebernommenePaare = dlg.getResult();
            final DurchgangRunde dgRd = dlg.getZwischenstand();
            // Nothing changes unless the dialog returns both the chosen pairs and a standing, and
            // the user then answers yes.
            if(uebernommenePaare != null && dgRd != null) {
                if (ApplicationFrame.showConfirmDialog(
                        Qualification.ASK_PAIRS_LEAVE_AFTER_ROUND(dgRd.runde()),
                        Qualification.LEAVING_GROUP(),
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    // Pairs leave in the round after the standing's round within the same session.
                    // Example: a standing after session 1, round 3 gives session 1, round 4.
                    DurchgangRunde ausscheiden = new DurchgangRunde(dgRd.durchgang(), dgRd.runde() + 1);
                    for(final Paar paar : uebernommenePaare) {
                        // Any earlier withdrawal of the pair is cleared before the new one is
                        // recorded, so the pair ends up with exactly this entry.
                        gruppe.resetAusscheiden(paar.getNummer());
                        gruppe.ausscheiden(paar.getNummer(), true, new AusscheidenInfo(ausscheiden, true, true));
                    }
                }
            }
        } catch (LizenzException e) {
        }
    }

    /**
     * selectTab returns true when a tab with this title already exists, so each panel is created
     * at most once and later calls just bring it forward; this pattern repeats in every show
     * method below.
     */
    private void showNamenseingabe() {
        if(!selectTab(Terms.NAMES())) {
            addTab(Terms.NAMES(), new PaarNamenEingabePanel(gruppe));
        }
    }

    private void showVerteilungenPanel() {
        if(!selectTab(Deals.DEALS())) {
            addTab(Deals.DEALS(), new VerteilungenPanel(gruppe));
        }
    }

    private void showPrognosePanel() {
        if(!selectTab(Rating.EXPECTATION())) {
            addTab(Rating.EXPECTATION(), new RatingPrognosePanel(gruppe));
        }
    }

    /**
     * Calls made while a refresh is queued are dropped, so a burst of name changes leads to one
     * refresh run later on the event thread.
     */
    @Override
    public void namenGeaendert() {
        if(!namenGeaendertInQueue) {
            namenGeaendertInQueue = true;
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared first, so a name change during this refresh queues a new
                    // one instead of being lost.
                    namenGeaendertInQueue = false;
                    gruppe.getTurnier().getView().gruppenNamenGeaendert();
                    // The casts rely on the qualifier and names tabs holding the panel types that
                    // showQualifikationsPanel and showNamenseingabe put there.
                    int index = indexOfTab(Qualification.QUALIFIER());
                    if (index >= 0) {
                        ((NichtTeamQualifikationsPanel) getComponentAt(index)).refresh();
                    }
                    index = indexOfTab(Terms.NAMES());
                    if (index >= 0) {
                        ((PaarNamenEingabePanel) getComponentAt(index)).refresh();
                    }
                    // Sessions are numbered from 1 up to and including the count; a session whose
                    // desktop is null is skipped.
                    for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++) {
                        final DurchgangDesktop desktop = gruppe.getDurchgang(i).getDesktop();
                        if (desktop != null) {
                            desktop.packFrames();
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the group result panel once; later calls reselect it.
     */
    private void showErgebnis() {
        if(!selectTab(Result.RESULT())) {
            addTab(Result.RESULT(), new PaarturnierGruppenErgebnisPanel(gruppe));
        }
    }

    /**
     * The correction-points panel is shared with the non-team views and gets this group.
     */
    private void showKorrekturpunkte() {
        if(!selectTab(BridgeTerms.CORRECTION_POINTS())) {
            addTab(BridgeTerms.CORRECTION_POINTS(), new NichtTeamKorrekturpunktePanel(gruppe));
        }
    }

    private void showPrivatScore() {
        if(!selectTab(Result.PRIVATE_SCORES())) {
            addTab(Result.PRIVATE_SCORES(), new PaarPrivatScorePanel(gruppe));
        }
    }

    /**
     * The travellers panel comes from the shared package and is given this group.
     */
    private void showBoardzettel() {
        if(!selectTab(BridgeTerms.TRAVELLERS())) {
            addTab(BridgeTerms.TRAVELLERS(), new BoardzettelPanel(gruppe));
        }
    }

    private void showStartliste() {
        if(!selectTab(Movements.START_POSITIONS())) {
            addTab(Movements.START_POSITIONS(), new StartlistePanel(gruppe));
        }
    }

    private void showTeilnehmerliste() {
        if(!selectTab(Event.CONTESTANTS())) {
            addTab(Event.CONTESTANTS(), new TeilnehmerlistePanel(gruppe));
        }
    }

    /**
     * Guide cards per pair, kept apart from the per-table cards that showTischkarten opens.
     */
    private void showLaufkarten() {
        if(!selectTab(GuideCard.GUIDE_CARDS())) {
            addTab(GuideCard.GUIDE_CARDS(), new LaufkartenPanel(gruppe));
        }
    }

    private void showTischkarten() {
        if(!selectTab(GuideCard.TABLE_GUIDE_CARDS())) {
            addTab(GuideCard.TABLE_GUIDE_CARDS(), new TischkartenPanel(gruppe));
        }
    }

    private void showRundenplan() {
        if(!selectTab(Movements.PLAYING_SCHEDULE())) {
            addTab(Movements.PLAYING_SCHEDULE(), new RundenplanPanel(gruppe));
        }
    }

    private void showRundenergebnisse() {
        if(!selectTab(Result.ROUND_RESULTS())) {
            addTab(Result.ROUND_RESULTS(), new PaarRundenergebnissePanel(gruppe));
        }
    }

    /**
     * Once initialised, this title holds the panel that changes the movement; before that it is
     * held by the initialisation panel.
     */
    private void showMovement() {
        if(!selectTab(Movements.MOVEMENT())) {
            addTab(Movements.MOVEMENT(), new PaarMovementAendernPanel(gruppe));
        }
    }

    /**
     * Opens the basic data panel for the group, reusing the tab if it is already open.
     */
    private void showGrunddaten() {
        if(!selectTab(Event.BASIC_DATA())) {
            addTab(Event.BASIC_DATA(), new PaarGruppeGrunddatenPanel(gruppe));
        }
    }

}
