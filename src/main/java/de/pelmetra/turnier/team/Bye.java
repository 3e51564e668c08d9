package de.pelmetra.turnier.team;

import de.pelmetra.score.MatchWertung;

/**
 * Ein Bye ist eine Runde, in der ein Team keine Begegnung spielt.
 */
public record Bye(TeamDurchgang durchgang, int teamNr, int runde) {

    /**
     * Erzeugt Bye in Runde und registriert es im Durchgang
     * @param teamNr Teamnummer
     * @param runde Runde
     */
    public Bye(TeamDurchgang durchgang, int teamNr, int runde) {
        // addBye receives this before the fields are assigned, so at that point durchgang, teamNr
        // and runde are still unset.
        durchgang.addBye(this);
        this.durchgang = durchgang;
        this.runde = runde;
        this.teamNr = teamNr;
    }

    public Team getTeam() {
        return durchgang.getGruppe().getTeam(teamNr);
    }

    /**
     * @return Anzahl zu scorender Boards
     */
    public int getAnzahlBoards() {
        // A bye is scored over as many boards as one round.
        return durchgang().getMovement().getBoardsProRunde();
    }

    public MatchWertung getMatchWertung() {
        TeamturnierGruppe gruppe = durchgang().getGruppe();
        return gruppe.getTurnier().getReglement().getTeamKampflosScorer().getByeWertung(durchgang, gruppe.getTeam(teamNr), runde);
    }

    public void remove() {
        durchgang.removeBye(this);
    }

    /**
     * For example, team 3 in round 2 gives "Bye 3 R2".
     */
    public String getId() {
        return "Bye " + teamNr + " R" + runde;
    }
}
