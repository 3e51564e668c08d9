package de.pelmetra.turnier.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.score.team.method.VP20ScoreMethode;
import de.pelmetra.turnier.AbstractTurnier;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.verwaltung.Spieler;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementierung eines Teamturniers.
 */
public class Teamturnier extends AbstractTurnier<TeamturnierGruppe, Team> {

    private TeamScoreMethode teamScoreMethode;


    /**
     * Erzeugt eine neue Teamturnier-Instanz.
     *
     * @param inLoadMode LoadMode, wenn eine existierende Turnierinstanz geladen werden soll.
     */
    public Teamturnier(boolean inLoadMode) {
        super(inLoadMode);
        // The default goes through the setter, so the tournament's Paarscoremethode is set from
        // the start too.
        setTeamScoreMethode(new VP20ScoreMethode(null, false));
    }

    @Override
    public Turnierart getArt() {
        return Turnierart.TEAM;
    }

    /**
     * Liefert die Teamscore-Methode, nach der die Teams der Gruppen bewertet werden sollen.
     *
     * @return Methode.
     */
    public TeamScoreMethode getTeamScoreMethode() {
        return teamScoreMethode;
    }

    /**
     * Setzt die Teamscore-Methode, nach der die Teams der Gruppen bewertet werden sollen.
     *
     * @param teamScoreMethode Methode.
     */
    public void setTeamScoreMethode(TeamScoreMethode teamScoreMethode) {
        // The method must not be null, because getPaarScoreMethode is called on it below. Only
        // groups that exist now receive it.
        this.teamScoreMethode = teamScoreMethode;
        // Methode an alle Gruppen weitergeben
        for (TeamturnierGruppe gruppe : getGruppen()) {
            gruppe.setTeamScoreMethode(teamScoreMethode);
        }
        // Paarscoremethode des Turniers aus der Teamscoremethode übernehmen
        setScoreMethode(teamScoreMethode.getPaarScoreMethode());
    }

    @Override
    protected TeamturnierGruppe createGruppe(String name) {
        return new TeamturnierGruppe(name, this);
    }

    @Override
    public void removeGruppe(Gruppe g) {
        // The group's teams are still read after removal. Each one is re-registered as a new team
        // with number 0, keeping name, Land and players but not results.
        super.removeGruppe(g);
        TeamturnierGruppe gruppe = (TeamturnierGruppe) g;
        for (Team team : gruppe.getTeams()) {
            // Neues Team mit gleichem Namen, Land und gleichen Spielern anlegen
            Team neuesTeam = new Team(0);
            neuesTeam.setName(team.getName());
            neuesTeam.setLand(team.getLand());
            // Spieler der Paare explizit übernehmen
            for (Paar paar : team.getPaare()) {
                neuesTeam.addPaar(paar.getSpieler1(), paar.getSpieler2());
            }
            // Anmelden
            anmelden(neuesTeam);
        }
    }

    /**
     * Liefert die Gruppe, der das Team zugeordnet ist.
     *
     * @param t Team.
     * @return Gruppe, oder <code>null</code> wenn keine zugeordnet.
     */
    public TeamturnierGruppe getGruppeFuerTeam(Team t) {
        for (TeamturnierGruppe g : getGruppen()) {
            // The first group holding the team wins; contains relies on Team.equals.
            if (g.getTeams().contains(t)) {
                return g;
            }
        }
        return null;
    }

    @Override
    public Team createTeilnehmer(int teamnummer) {
        return Team.create(teamnummer);
    }

    @Override
    public boolean istAngemeldet(Spieler spieler) {
        // The registrations are refreshed first so the check sees the current teams.
        updateAnmeldungen();
        return anmeldungen.stream().anyMatch(a -> a.getTeilnehmer().containsSpieler(spieler));
    }

    @Override
    public boolean isZuordenbar(Team team) {
        for (Paar paar : team.getPaare()) {
            for (Spieler spieler : paar) {
                // Empty seats are skipped. A team is assignable only while none of its players is
                // already a player in this tournament.
                if (spieler != null && isSpieler(spieler)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isZugeordnet(Team team) {
        // Leeres Team bestimmt nicht zugeordnet
        Set<Spieler> spieler = new HashSet<>(team.getSpieler());
        if (spieler.isEmpty())
            return false;
        // In Gruppen suchen
        for (TeamturnierGruppe gruppe : getGruppen()) {
            for (Team t : gruppe.getTeams()) {
                // Alle Spieler des gesuchten Teams müssen in diesem Team vorkommen (d.h. Spieler-Untermenge oder gleich)
                if (t.getSpieler().containsAll(spieler)) {
                    return true;
                }
            }
        }
        // Team nicht im Turnier vorhanden gefunden
        return false;
    }

    @Override
    protected Comparator<Team> getRatingComparator() {
        return PelmeTra.getRatingManager().getTeamRatingComparator(this);
    }
}
