/*
 * Builds the tabbed view for one group of an individual tournament, with a menu of Swing actions
 * that each open or re-select a tab holding a panel bound to that group. The constructor fills the
 * menu, partly depending on the rating preference, the club licence, the operating system and the
 * country settings. It then shows either an initialisation panel or the round desktops. While the
 * group is uninitialised every action is disabled; initialisierungErfolgt turns them back on,
 * swaps the init tab for the desktops and decides whether name entry or the registration list
 * comes next. Name changes are coalesced through the Swing event queue before dependent panels are
 * refreshed.
 */
package de.pelmetra.gui.individual;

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
import de.pelmetra.gui.paar.PaarPrivatScorePanel;
import de.pelmetra.gui.paar.PaarturnierGruppenErgebnisPanel;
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
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.rating.RatingPrognosePanel;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.individual.IndividualSpieler;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.Utilities;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class IndividualturnierGruppenView extends GruppenView
{
    private final IndividualturnierGruppe gruppe;
    /**
     * Set to true when namenGeaendert queues a refresh and back to false when that refresh starts,
     * so a burst of name changes before the queued task runs results in a single refresh.
     */
    private boolean namenGeaendertInQueue;

    /**
     * Each action takes its menu label from the i18n classes and only delegates to a show method,
     * so the enabled state set in initialisiereGruppe and initialisierungErfolgt is what gates the
     * menu entries.
     */
    private final Action grunddatenAction = new AbstractAction(Event.BASIC_DATA())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showGrunddaten();
        }
    };

    private final Action namensEingabeAction = new AbstractAction(Terms.NAMES())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showNamenseingabe();
        }
    };

    private final Action verteilungenAction = new AbstractAction(Deals.DEALS())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showVerteilungenPanel();
        }
    };

    private final Action qualifikationsAction = new AbstractAction(Qualification.QUALIFIER())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showQualifikationsPanel();
        }
    };

    private final Action prognoseAction = new AbstractAction(Rating.EXPECTATION())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showPrognosePanel();
        }
    };

    private final Action korrekturPunkteAction = new AbstractAction(BridgeTerms.CORRECTION_POINTS())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showKorrekturpunkte();
        }
    };

    private final Action ergebnisAction = new AbstractAction(Result.RESULT())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showErgebnis();
        }
    };

    private final Action privatScoreAction = new AbstractAction(Result.PRIVATE_SCORES())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showPrivatScore();
        }
    };

    private final Action boardzettelAction = new AbstractAction(BridgeTerms.TRAVELLERS())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showBoardzettel();
        }
    };

    private final Action laufkartenAction = new AbstractAction(GuideCard.GUIDE_CARDS())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showLaufkarten();
        }
    };

    private final Action tischkartenAction = new AbstractAction(GuideCard.TABLE_GUIDE_CARDS())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showTischkarten();
        }
    };

    private final Action movementAction = new AbstractAction(Movements.MOVEMENT())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showMovement();
        }
    };

    private final Action startlisteAction = new AbstractAction(Movements.START_POSITIONS())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showStartliste();
        }
    };

    private final Action teilnehmerlisteAction = new AbstractAction(Event.CONTESTANTS())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showTeilnehmerliste();
        }
    };

    private final Action ausscheidenAction = new AbstractAction(Withdrawal.WITHDRAWAL())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Opens a dialog for the group instead of a tab; the created object is not kept here.
            new IndividualAusscheidenDialog(gruppe);
        }
    };

    private final Action rundenplanAction = new AbstractAction(Movements.PLAYING_SCHEDULE())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            showRundenplan();
        }
    };

    private final Action matrixAction = new AbstractAction(Result.MATRIX())
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Writes an Excel file for the group rather than opening a tab.
            MatrixExcelPort.createExcelFile(gruppe);
        }
    };

    /**
     * Country-specific actions obtained from the country settings for this group; assigned once in
     * the constructor and disabled and re-enabled together with the built-in actions.
     */
    private final List<? extends Action> laenderActions;

    public IndividualturnierGruppenView(IndividualturnierGruppe gruppe)
    {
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
        // The prognosis entry appears only when rating is enabled, but prognoseAction is still
        // toggled by the init methods whether or not it is in the menu.
        if (UIPreferences.getRatingEnabled())
        {
            getMenu().add(prognoseAction);
        }
        getMenu().addSeparator();
        getMenu().add(ergebnisAction);
        getMenu().add(rundenplanAction);
        getMenu().add(privatScoreAction);
        getMenu().add(boardzettelAction);
        getMenu().add(matrixAction);
        getMenu().add(laufkartenAction);
        getMenu().add(tischkartenAction);
        getMenu().addSeparator();
        // Qualifier only for the club version; showQualifikationsPanel checks the licence again
        // before building the panel.
        if (Lizenz.isClubversion())
        {
            getMenu().add(qualifikationsAction);
        }
        getMenu().add(ausscheidenAction);
        getMenu().addSeparator();
        // The inherited import-scores action is offered only on Windows, followed by its own
        // separator.
        if (Utilities.isWindows())
        {
            getMenu().add(importScoresAction);
            getMenu().addSeparator();
        }

        laenderActions = PelmeTra.getLaendereinstellung().getIndividualturnierActions(gruppe);
        // The separator is added only when there are country actions, so an empty list leaves no
        // extra trailing separator.
        if (!laenderActions.isEmpty())
        {
            laenderActions.forEach(getMenu()::add);
            getMenu().addSeparator();
        }

        setFocusable(false);

        // A group not yet set up gets the initialisation panel; an already initialised one goes
        // straight to its round desktops.
        if (!gruppe.isInitialisiert())
        {
            initialisiereGruppe();
        }
        else
        {
            showDurchgangDesktops();
        }

        setVisible(true);
    }

    @Override
    public Gruppe getGruppe()
    {
        return gruppe;
    }

    /**
     * Disables every action so that only the initialisation panel can be used, then adds that
     * panel under the movement title, the same title initialisierungErfolgt later uses to remove
     * it.
     */
    private void initialisiereGruppe()
    {
        grunddatenAction.setEnabled(false);
        namensEingabeAction.setEnabled(false);
        prognoseAction.setEnabled(false);
        startlisteAction.setEnabled(false);
        teilnehmerlisteAction.setEnabled(false);
        korrekturPunkteAction.setEnabled(false);
        qualifikationsAction.setEnabled(false);
        verteilungenAction.setEnabled(false);
        ergebnisAction.setEnabled(false);
        rundenplanAction.setEnabled(false);
        privatScoreAction.setEnabled(false);
        boardzettelAction.setEnabled(false);
        matrixAction.setEnabled(false);
        laufkartenAction.setEnabled(false);
        tischkartenAction.setEnabled(false);
        ausscheidenAction.setEnabled(false);
        importScoresAction.setEnabled(false);
        laenderActions.forEach(action -> action.setEnabled(false));

        IndividualturnierGruppeInitPanel initPanel = new IndividualturnierGruppeInitPanel(gruppe);
        addTab(Movements.MOVEMENT(), initPanel);
        setSelectedComponent(initPanel);
    }

    /**
     * Completes setup once the initialisation panel is done: gruppe.init runs before the init tab
     * is removed and before the desktops are shown, so the desktops are built from the initialised
     * group.
     */
    public void initialisierungErfolgt()
    {
        gruppe.init();

        removeTab(Movements.MOVEMENT());

        grunddatenAction.setEnabled(true);
        namensEingabeAction.setEnabled(true);
        prognoseAction.setEnabled(true);
        startlisteAction.setEnabled(true);
        teilnehmerlisteAction.setEnabled(true);
        korrekturPunkteAction.setEnabled(true);
        qualifikationsAction.setEnabled(true);
        verteilungenAction.setEnabled(true);
        ergebnisAction.setEnabled(true);
        rundenplanAction.setEnabled(true);
        privatScoreAction.setEnabled(true);
        boardzettelAction.setEnabled(true);
        matrixAction.setEnabled(true);
        laufkartenAction.setEnabled(true);
        tischkartenAction.setEnabled(true);
        ausscheidenAction.setEnabled(true);
        importScoresAction.setEnabled(true);
        laenderActions.forEach(action -> action.setEnabled(true));

        showDurchgangDesktops();

        Individualturnier turnier = gruppe.getTurnier();
        // With unassigned registrations and the registration list enabled, players are expected to
        // come from that list, so name entry is opened only otherwise.
        boolean hasAnmListe = !turnier.getNichtZugeordneteAnmeldungen().isEmpty() && UIPreferences.getMeldelisteEnabled();
        if (!hasAnmListe)
        {
            showNamenseingabe();
        }
        TurnierView tv = turnier.getView();
        // The registration list is considered only when showNaechsteUninitialisierteGruppe returns
        // false, so the view moves to another group first when it reports one.
        if (!tv.showNaechsteUninitialisierteGruppe())
        {
            if (hasAnmListe)
            {
                // Sums getAnzahlPaare(true) over all groups; if the unassigned registrations are
                // exactly one short, one participant flagged as fehlpaar is registered to fill the
                // gap. Example: 10 in total with 9 registrations gives 10 - 1 == 9, so one is
                // added; with 8 registrations nothing is added.
                int anzPaare = 0;
                for (IndividualturnierGruppe g : turnier.getGruppen())
                {
                    anzPaare += g.getAnzahlPaare(true);
                }
                if (anzPaare - 1 == turnier.getNichtZugeordneteAnmeldungen().size())
                {
                    IndividualSpieler fehlpaar = turnier.createTeilnehmer(0);
                    fehlpaar.setFehlpaar(true);
                    turnier.anmelden(fehlpaar);
                }
                tv.showMeldeliste();
            }
        }
    }

    /**
     * With check false the confirmation from checkBeforeMovementReset is skipped. Desktops and all
     * tabs, including open panels built on the old movement, are removed before the group is
     * reset, and desktops are then rebuilt from the new movement.
     */
    public void resetMovement(IndividualMovement movement, boolean check)
    {
        if (!check || checkBeforeMovementReset(movement))
        {
            removeDurchgangDesktops();
            removeAll();

            gruppe.resetMovement(movement);

            showDurchgangDesktops();
        }
    }

    /**
     * Like the other show methods, reuses the tab with this title when selectTab finds one and
     * otherwise creates a new panel; here the panel is created only if checkClubversion does not
     * throw.
     */
    private void showQualifikationsPanel()
    {
        if (!selectTab(Qualification.QUALIFIER()))
        {
            try
            {
                Lizenz.checkClubversion();
                addTab(Qualification.QUALIFIER(), new NichtTeamQualifikationsPanel(gruppe));
            }
            catch (LizenzException e)
            {
                // without club licence the panel is simply not shown
            }
        }
    }

    /**
     * One IndividualNamenEingabePanel at most per view, since an existing tab is selected instead
     * of adding another.
     */
    private void showNamenseingabe()
    {
        if (!selectTab(Terms.NAMES()))
        {
            addTab(Terms.NAMES(), new IndividualNamenEingabePanel(gruppe));
        }
    }

    private void showVerteilungenPanel()
    {
        if (!selectTab(Deals.DEALS()))
        {
            addTab(Deals.DEALS(), new VerteilungenPanel(gruppe));
        }
    }

    private void showPrognosePanel()
    {
        if (!selectTab(Rating.EXPECTATION()))
        {
            addTab(Rating.EXPECTATION(), new RatingPrognosePanel(gruppe));
        }
    }

    /**
     * Defers the refresh with invokeLater so that repeated calls while one is still queued are
     * dropped by the flag.
     */
    @Override
    public void namenGeaendert()
    {
        if (!namenGeaendertInQueue)
        {
            namenGeaendertInQueue = true;
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // Cleared before refreshing, so a name change made during this run queues a
                    // new refresh rather than being lost.
                    namenGeaendertInQueue = false;
                    gruppe.getTurnier().getView().gruppenNamenGeaendert();

                    // The casts depend on the show methods having put exactly these panel types
                    // under these tab titles.
                    int index = indexOfTab(Qualification.QUALIFIER());
                    if (index >= 0)
                    {
                        ((NichtTeamQualifikationsPanel) getComponentAt(index)).refresh();
                    }

                    index = indexOfTab(Terms.NAMES());
                    if (index >= 0)
                    {
                        ((IndividualNamenEingabePanel) getComponentAt(index)).refresh();
                    }

                    // Rounds are numbered from 1 to getAnzahlDurchgaenge inclusive; a round whose
                    // desktop is still null is skipped, the others repack their frames for the
                    // changed names.
                    for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++)
                    {
                        DurchgangDesktop desktop = gruppe.getDurchgang(i).getDesktop();
                        if (desktop != null)
                        {
                            desktop.packFrames();
                        }
                    }
                }
            });
        }
    }

    /**
     * Result and private score tabs use the pair tournament panels with this individual group.
     */
    private void showErgebnis()
    {
        if (!selectTab(Result.RESULT()))
        {
            addTab(Result.RESULT(), new PaarturnierGruppenErgebnisPanel(gruppe));
        }
    }

    /**
     * Correction points use the panel shared with other non-team events; an existing tab is
     * reused.
     */
    private void showKorrekturpunkte()
    {
        if (!selectTab(BridgeTerms.CORRECTION_POINTS()))
        {
            addTab(BridgeTerms.CORRECTION_POINTS(), new NichtTeamKorrekturpunktePanel(gruppe));
        }
    }

    private void showPrivatScore()
    {
        if (!selectTab(Result.PRIVATE_SCORES()))
        {
            addTab(Result.PRIVATE_SCORES(), new PaarPrivatScorePanel(gruppe));
        }
    }

    /**
     * Travellers tab for the group, created once and reselected afterwards.
     */
    private void showBoardzettel()
    {
        if (!selectTab(BridgeTerms.TRAVELLERS()))
        {
            addTab(BridgeTerms.TRAVELLERS(), new BoardzettelPanel(gruppe));
        }
    }

    /**
     * Start list tab; an existing one is selected instead of building a second.
     */
    private void showStartliste()
    {
        if (!selectTab(Movements.START_POSITIONS()))
        {
            addTab(Movements.START_POSITIONS(), new StartlistePanel(gruppe));
        }
    }

    private void showTeilnehmerliste()
    {
        if (!selectTab(Event.CONTESTANTS()))
        {
            addTab(Event.CONTESTANTS(), new TeilnehmerlistePanel(gruppe));
        }
    }

    /**
     * Guide cards and table cards are separate tabs with separate titles.
     */
    private void showLaufkarten()
    {
        if (!selectTab(GuideCard.GUIDE_CARDS()))
        {
            addTab(GuideCard.GUIDE_CARDS(), new LaufkartenPanel(gruppe));
        }
    }

    private void showTischkarten()
    {
        if (!selectTab(GuideCard.TABLE_GUIDE_CARDS()))
        {
            addTab(GuideCard.TABLE_GUIDE_CARDS(), new TischkartenPanel(gruppe));
        }
    }

    /**
     * Playing schedule tab for the group, created on first use.
     */
    private void showRundenplan()
    {
        if (!selectTab(Movements.PLAYING_SCHEDULE()))
        {
            addTab(Movements.PLAYING_SCHEDULE(), new RundenplanPanel(gruppe));
        }
    }

    /**
     * Uses the same movement title as the initialisation panel; that tab is removed in
     * initialisierungErfolgt, so after setup this title opens the movement change panel.
     */
    private void showMovement()
    {
        if (!selectTab(Movements.MOVEMENT()))
        {
            addTab(Movements.MOVEMENT(), new IndividualMovementAendernPanel(gruppe));
        }
    }

    /**
     * Basic data tab; selectTab reuses one already open.
     */
    private void showGrunddaten()
    {
        if (!selectTab(Event.BASIC_DATA()))
        {
            addTab(Event.BASIC_DATA(), new IndividualGruppeGrunddatenPanel(gruppe));
        }
    }
}
