/*
 * Creates a new tournament from the base-data dialog, either empty or seeded from a saved
 * tournament. The constructor's actions lead into initTurnier, which builds a tournament of the
 * kind chosen in the panel, applies the base data, then either creates groups or only sets the
 * score method, and reports the result to the tournament manager. The copy path runs
 * getKopiergrundlage to pick a template and copy options, then kopiereTurnierdaten copies base
 * data, then groups with movements, then registers the tournament, and only then fills the entry
 * list. The actions must be assigned before initPanel, because the superclass names them and
 * builds buttons from them.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Event;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.turnier.AbstractNichtTeamTurnier;
import de.pelmetra.turnier.Anmeldung;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.IndividualSpieler;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Triple;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.SelectionPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Panel für die Initialisierung des Turniers. Das Turnier wird angelegt und die Grunddaten
 * an das neue Turnier weitergeleitet. Soll das Turnier kopiert werden, wird eine
 * entsprechende Aktion für das Kopieren ausgeführt. Gegenüber
 * <code>TurnierGrunddatenBearbeitenPanel</code> kommt die Aktion für
 * den Import von Daten aus einem bestehenden Turnier hinzu.
 */
public class TurnierGrunddatenInitPanel extends TurnierGrunddatenBearbeitenPanel {

    /**
     * All four actions are set before initPanel(null), since initPanel puts names on three of them
     * and adds a separate copy button only when kopierenAction is not null; null is passed because
     * no tournament exists yet.
     */
    public TurnierGrunddatenInitPanel() {
        meldelisteAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Creates the tournament without groups, so only the score method is set; invalid
                // panel data yield null and the entry list is not shown.
                Turnier turnier = initTurnier(false);
                if (turnier == null) {
                    return;
                }

                turnier.getView().showMeldeliste();
            }
        };
        okAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Creates the groups as well; the result is not needed because initTurnier has
                // already reported the tournament to the manager.
                initTurnier(true);
            }
        };
        abbrechenAction = new AbstractAction(Basic.CANCEL()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancelling reports a null tournament to the manager together with this panel.
                PelmeTra.getTurnierManager().turnierInitialisiert(null, TurnierGrunddatenInitPanel.this);
            }
        };
        // Giving this action a value makes the superclass add the copy button after a spacer.
        kopierenAction = new AbstractAction(Event.COPY_FROM_SAVED_TOURNAMENT()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                kopiereTurnierdaten();
            }
        };
        initPanel(null);
    }

    /**
     * Legt ein neues Turnier an, überträgt die Grunddaten und meldet
     * das Turnier dem Turniermanager. Wird die Methode mit <code>true</code>
     * aufgerufen werden die Gruppen für das Turnier erzeugt.
     *
     * @param gruppenErzeugen
     *            wenn <code>true</code> werden die Gruppen erzeugt
     * @return das neu angelegte Turnier oder <code>null</code> wenn die Daten nicht gültig sind
     */
    private Turnier initTurnier(boolean gruppenErzeugen) {
        // A null result means the panel input is not valid, so no tournament is created or
        // reported.
        TurnierGrunddatenPanel.Turnierdaten turnierdaten = getTurnierdaten();
        if (turnierdaten == null) {
            return null;
        }
        // The kind selected in the panel decides which tournament class is instantiated.
        Turnier turnier = turnierdaten.art().createTurnier();
        setBasisdaten(turnier, turnierdaten);

        // erzeugeGruppen asserts that there are no groups yet, which a fresh tournament satisfies,
        // and sets the score method itself; the else branch therefore only sets the score method.
        if (gruppenErzeugen) {
            erzeugeGruppen(turnier, turnierdaten);
        } else {
            setScoreverfahren(turnier, turnierdaten);
        }

        PelmeTra.getTurnierManager().turnierInitialisiert(turnier, this);
        return turnier;
    }

    /**
     * Each constant overrides toString to return a localized label instead of the constant name.
     */
    private enum Kopieroption {
        GRUNDDATEN {
            @Override
            public String toString() {
                return Event.COPY_OPTION_BASIC_DATA();
            }
        },
        MOVEMENTS {
            @Override
            public String toString() {
                return Event.COPY_OPTION_FLIGHTS_MOVEMENTS();
            }
        },
        TEILNEHMER {
            @Override
            public String toString() {
                return Event.COPY_OPTION_CONTESTANTS();
            }
        }
    }

    /**
     * Builds a new tournament from a template chosen by the user; a null selection means cancelled
     * or nothing chosen, and then nothing happens.
     */
    private void kopiereTurnierdaten() {
        Triple<Turnier, List<Kopieroption>, Boolean> vorlage = getKopiergrundlage();
        if (vorlage == null) {
            return;
        }

        // The busy state is reset by showIdle on both exits that follow, the early return for
        // invalid panel data and the normal end.
        PelmeTra.getFrame().showBusy();
        // Die Auswahl hat funktioniert
        Turnier turnierVorlage = vorlage.first();
        List<Kopieroption> optionen = vorlage.second();

        boolean startnummernKopieren = vorlage.third();

        // The new tournament always takes the template's kind, not the kind chosen in the panel.
        Turnier turnier = turnierVorlage.getArt().createTurnier();
        if (optionen.contains(Kopieroption.GRUNDDATEN)) {
            kopiereGrunddaten(turnierVorlage, turnier);
        } else {
            // Without GRUNDDATEN the base data come from the panel, so invalid panel input aborts
            // the whole copy.
            TurnierGrunddatenPanel.Turnierdaten turnierdaten = getTurnierdaten();
            if (turnierdaten == null) {
                PelmeTra.getFrame().showIdle();
                return;
            }
            setBasisdaten(turnier, turnierdaten);
            // The panel's score method fits only a tournament of the kind chosen in the panel; the
            // new tournament has the template's kind.
            if (turnierdaten.art() == turnier.getArt()) {
                setScoreverfahren(turnier, turnierdaten);
            }
        }

        if (optionen.contains(Kopieroption.MOVEMENTS)) {
            // The casts hold because the template and the new tournament share the same kind.
            switch (turnier.getArt()) {
                case PAAR:
                    kopierePaarmovements((Paarturnier) turnierVorlage, (Paarturnier) turnier, startnummernKopieren);
                    break;
                case TEAM:
                    kopiereTeammovements((Teamturnier) turnierVorlage, (Teamturnier) turnier, startnummernKopieren);
                    break;
                case INDIVIDUAL:
                    kopiereIndividualmovements((Individualturnier) turnierVorlage, (Individualturnier) turnier, startnummernKopieren);
                    break;
            }
        }

        // Called after the base data and groups are in place, so the mode reflects the copied
        // state.
        turnier.updateMPModus();

        // The tournament is registered before any participants are added, so the entry list is
        // filled into the already registered tournament.
        PelmeTra.getTurnierManager().turnierInitialisiert(turnier, this);

        if (optionen.contains(Kopieroption.TEILNEHMER)) {
            boolean show = false;
            switch (turnier.getArt()) {
                case PAAR:
                    show = kopiereMeldeliste((Paarturnier) turnierVorlage, (Paarturnier) turnier);
                    break;
                case TEAM:
                    show = kopiereMeldeliste((Teamturnier) turnierVorlage, (Teamturnier) turnier);
                    break;
                case INDIVIDUAL:
                    show = kopiereMeldeliste((Individualturnier) turnierVorlage, (Individualturnier) turnier);
                    break;
            }
            // The entry list is opened only if at least one participant was actually registered.
            if (show) {
                turnier.getView().showMeldeliste();
            }
        }
        PelmeTra.getFrame().showIdle();
    }

    /**
     * Copies the entry list for pair and individual tournaments. Fehlpaar entries are skipped,
     * each other entry becomes a new participant with number 0 and the same players, and it is
     * registered only if isZugeordnet is false. Returns true if any entry was registered, for
     * example 3 entries with one Fehlpaar give at most 2 registrations.
     */
    private <P extends Paar> boolean kopiereMeldeliste(AbstractNichtTeamTurnier<?, P> vorlage, AbstractNichtTeamTurnier<?, P> turnier) {
        var result = false;
        for (Anmeldung<?, P> anmeldung : vorlage.getAnmeldungen()) {
            var p  = anmeldung.getTeilnehmer();
            if (!p.isFehlpaar()) {
                P paar = turnier.createTeilnehmer(0);
                paar.setSpieler(p.getSpieler1(), p.getSpieler2());
                if (!turnier.isZugeordnet(paar)) {
                    turnier.anmelden(paar);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Team variant: each team is rebuilt with number 0, the same name and country and the players
     * of every pair. Fehlpaar is not checked here, and true is returned if any team was
     * registered.
     */
    private boolean kopiereMeldeliste(Teamturnier vorlage, Teamturnier turnier) {
        boolean result = false;
        for (Anmeldung<?, Team> anmeldung : vorlage.getAnmeldungen()) {
            var t = anmeldung.getTeilnehmer();
            var team = new Team(0);
            team.setName(t.getName());
            team.setLand(t.getLand());
            for (var p : t.getPaare()) {
                team.addPaar(p.getSpieler1(), p.getSpieler2());
            }
            if (!turnier.isZugeordnet(team)) {
                turnier.anmelden(team);
                result = true;
            }
        }
        return result;
    }

    /**
     * Copies name, location, management, group ranking and rating flags from the template, but
     * sets the date to the current date. The masterpoint category is inherited only when both
     * tournaments have a masterpoint tournament with an equal system. Team tournaments also get
     * the team score method, and every kind gets the template's score method.
     */
    private void kopiereGrunddaten(Turnier vorlage, Turnier turnier) {
        turnier.setName(vorlage.getName());
        turnier.setDatum(new Date());
        turnier.setOrt(vorlage.getOrt());
        PelmeTra.getFrame().turnierNameGeaendert(turnier);
        turnier.setTurnierleitung(vorlage.getTurnierleitung());
        turnier.setGruppenGleichrangig(vorlage.isGruppenGleichrangig());
        turnier.setRatingGewertet(vorlage.isRatingGewertet());
        turnier.getMPTurnier().ifPresent(mpTurnier -> vorlage.getMPTurnier().ifPresent(vorlageMPTurnier -> {
            if (mpTurnier.getMasterpunktsystem().equals(vorlageMPTurnier.getMasterpunktsystem())) {
                // Das Masterpunktsystem ist das gleiche, neue Turnier erbt die Turnierkategorie von der Vorlage
                mpTurnier.setTurnierkategorie(vorlageMPTurnier.getTurnierkategorie());
            }
        }));

        if (turnier.getArt() == Turnierart.TEAM) {
            ((Teamturnier) turnier).setTeamScoreMethode(((Teamturnier) vorlage).getTeamScoreMethode());
        }
        turnier.setScoreMethode(vorlage.getScoreMethode());
    }

    /**
     * Adds one group per template group with the same name and score method. A group whose
     * template has no movement stays without movement and is not initialised. Otherwise the group
     * gets a clone of the movement instead of the same object, optionally new pairs with the same
     * start number, players and Fehlpaar flag, and init runs only after these are set.
     */
    private void kopierePaarmovements(Paarturnier vorlage, Paarturnier turnier, boolean paareKopieren) {
        for (PaarturnierGruppe g : vorlage.getGruppen()) {
            PaarturnierGruppe gruppe = turnier.addGruppe(g.getName());
            gruppe.setScoreMethode(g.getScoreMethode());
            PaarMovement movement = g.getMovement();
            if (movement != null) {
                gruppe.setMovement(movement.clone());
                if (paareKopieren) {
                    List<Paar> paare = new ArrayList<>();
                    for (Paar p : g.getPaare()) {
                        Paar paar = new Paar(p.getNummer(), p.getSpieler1(), p.getSpieler2());
                        paar.setFehlpaar(p.isFehlpaar());
                        paare.add(paar);
                    }
                    gruppe.setPaare(paare);
                }
                gruppe.init();
            }
        }
    }

    /**
     * Same pattern for teams: a copied team keeps its number, name and country, and its pairs keep
     * their numbers and players, while init again runs after movement and teams are set.
     */
    private void kopiereTeammovements(Teamturnier vorlage, Teamturnier turnier, boolean teamsKopieren) {
        for (TeamturnierGruppe g : vorlage.getGruppen()) {
            TeamturnierGruppe gruppe = turnier.addGruppe(g.getName());
            gruppe.setTeamScoreMethode(g.getTeamScoreMethode());

            TeamMovement movement = g.getMovement();
            if (movement != null) {
                gruppe.setMovement(movement.clone());

                if (teamsKopieren) {
                    List<Team> teams = new ArrayList<>();
                    for (Team t : g.getTeams()) {
                        Team team = new Team(t.getNummer());
                        team.setName(t.getName());
                        team.setLand(t.getLand());
                        for (Paar p : t.getPaare()) {
                            Paar paar = new Paar(p.getNummer(), p.getSpieler1(), p.getSpieler2());
                            team.addPaar(paar);
                        }
                        teams.add(team);
                    }
                    gruppe.setTeams(teams);
                }
                gruppe.init();
            }
        }
    }

    /**
     * Individual variant: each copied entry becomes an IndividualSpieler built from the number and
     * only the first player, keeping the Fehlpaar flag.
     */
    private void kopiereIndividualmovements(Individualturnier vorlage, Individualturnier turnier, boolean spielerKopieren) {
        for (IndividualturnierGruppe g : vorlage.getGruppen()) {
            IndividualturnierGruppe gruppe = turnier.addGruppe(g.getName());
            gruppe.setScoreMethode(g.getScoreMethode());
            IndividualMovement movement = g.getMovement();
            if (movement != null) {
                gruppe.setMovement(movement.clone());
                if (spielerKopieren) {
                    List<IndividualSpieler> paare = new ArrayList<>();
                    for (Paar p : g.getPaare()) {
                        IndividualSpieler paar = new IndividualSpieler(p.getNummer(), p.getSpieler1());
                        paar.setFehlpaar(p.isFehlpaar());
                        paare.add(paar);
                    }
                    gruppe.setPaare(paare);
                }
                gruppe.init();
            }
        }
    }

    /**
     * Returns template, chosen options and start-number flag, or null when the selection dialog
     * returns nothing, the option dialog is not confirmed with OK, no option is selected, or the
     * start-number question gets neither yes nor no, for example when it is closed.
     */
    private Triple<Turnier, List<Kopieroption>, Boolean> getKopiergrundlage() {
        TurnierAuswahlDialog turnierAuswahlDialog = new TurnierAuswahlDialog(Event.ADOPT_TOURNAMENT_DATA(),
                AbstractTurnierAuswahlDialog.Verzeichnis.TURNIERE, TurnierFileTable.SelectionMode.SINGLE_SELECTION, false);
        // The raw cast adapts the dialog result to a list of tournaments.
        List<? extends Turnier> turnierListe = (List) turnierAuswahlDialog.getResult();
        if (turnierListe == null || turnierListe.isEmpty()) {
            return null;
        }
        // Single selection mode allows at most one tournament, so the first element is the
        // template.
        assert turnierListe.size() == 1;
        Turnier turnier = turnierListe.get(0);

        // Feld zur Auswahl was kopiert werden soll
        SelectionPanel<Kopieroption> selPanel = new SelectionPanel<>(Kopieroption.values(), true);
        // All copy options start selected.
        selPanel.setSelectedAll(true);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JLabel label = new JLabel(turnier.toString());
        label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        panel.add(label);
        panel.add(new JSeparator());
        label = new JLabel(Event.SELECT_DATA_TO_ADOPT() + ":");
        label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        panel.add(label);
        panel.add(Box.createVerticalStrut(20));
        panel.add(selPanel);
        if (ApplicationFrame.showOptionDialog(panel, Event.SELECTION_OF_DATA_TO_ADOPT(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {

            List<Kopieroption> optionen = selPanel.getSelectedObjectsAsList();
            if (optionen.isEmpty()) {
                return null;
            }

            // Flag zur Festlegung, ob die Startnummern aus dem bestehenden Turnier übernommen werden sollen,
            // wenn beide Kopieroptionen ausgewählt sind.
            boolean startnummernKopieren = false;
            // The start-number question is asked only when both movements and participants are
            // copied; otherwise the flag stays false.
            if (optionen.contains(Kopieroption.MOVEMENTS) && optionen.contains(Kopieroption.TEILNEHMER)) {
                int option = ApplicationFrame.showOptionDialog(Event.SAME_START_NUMBERS(), Event.ADOPT_START_NUMBERS(),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                if (option == JOptionPane.YES_OPTION) {
                    startnummernKopieren = true;
                } else if (option != JOptionPane.NO_OPTION) {
                    return null;
                }
            }
            return new Triple<>(turnier, optionen, startnummernKopieren);
        }
        return null;
    }
}
