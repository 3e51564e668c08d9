/*
 * Builds the team entry list from a tournament and its registrations. Each registration pairs a
 * team with an optional group assignment. create passes over the tournament's groups plus one
 * final null entry for unassigned teams. On each pass it picks the registrations whose group
 * matches, builds team and pair rows with ratings from the global rating manager, and drops groups
 * that end up with no teams.
 */
package de.pelmetra.generation.team.value;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Zuordnung;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TeamMeldelisteValueFactory extends ValueFactory {

    public TeamMeldelisteValueFactory(boolean publish) {
        super(publish);
    }

    public TeamMeldelisteValue create(Teamturnier teamturnier, List<Pair<Team, Zuordnung<TeamturnierGruppe>>> anmeldungen) {
        TeamMeldelisteValue value = new TeamMeldelisteValue();
        Turnier turnier = teamturnier;
        value.turnier = turnier.getName();
        value.ort = turnier.getOrt();
        value.datum = turnier.getDatumVonBis();
        // A weekday is shown only for a one-day event, meaning a start date and no end date;
        // SimpleDateFormat uses the default locale.
        value.wochentag = turnier.getDatum() != null && turnier.getBisDatum() == null ?
                new SimpleDateFormat("EEEE").format(turnier.getDatum()) : "";
        List<TeamMeldelisteValue.GruppenValue> gruppenValues = new ArrayList<>();
        List<Gruppe> gruppen = new ArrayList<>(teamturnier.getGruppen());
        // The extra null pass collects registrations that have no group assignment.
        gruppen.add(null);
        for (Gruppe gruppe : gruppen) {
            TeamMeldelisteValue.GruppenValue gVal = new TeamMeldelisteValue.GruppenValue();
            gVal.gruppe = gruppe == null ? Event.NO_FLIGHT_ASSIGNED() :
                    teamturnier.getAnzahlGruppen() > 1 ? gruppe.getName() : "";
            List<TeamMeldelisteValue.TeamValue> teamValues = new ArrayList<>();
            for (Pair<Team, Zuordnung<TeamturnierGruppe>> anmeldung : anmeldungen) {
                Zuordnung<TeamturnierGruppe> z = anmeldung.second();
                // Unassigned teams are listed only if they have a name; assigned teams are always
                // listed. Teams without an assignment match only the null pass.
                if ((z != null || !anmeldung.first().isUnbenannt()) &&
                        Objects.equals(z != null ? z.gruppe() : null, gruppe)) {
                    TeamMeldelisteValue.TeamValue tVal = new TeamMeldelisteValue.TeamValue();
                    tVal.teamnummer = z != null ? Utilities.toStringHandleNull(z.nummer()) : "";
                    Team team = anmeldung.first();
                    tVal.teamname = team(team);
                    // A blank team name is replaced by the localized placeholder for unnamed
                    // teams.
                    if (tVal.teamname.isEmpty()) tVal.teamname = BridgeTerms.TEAM_WITHOUT_NAME();
                    tVal.rating = Utilities.toStringHandleNull(PelmeTra.getRatingManager().getTeamRating(turnier, team));
                    List<TeamMeldelisteValue.PaarValue> paarValues = new ArrayList<>();
                    for (Paar paar : team.getPaare()) {
                        TeamMeldelisteValue.PaarValue pVal = new TeamMeldelisteValue.PaarValue();
                        if (z != null && z.nummer() != null) {
                            // The pair keeps the hundreds of its own number and takes the team
                            // number as its last two digits: pair 305 in team 7 gives 305 - 5 + 7
                            // = 307.
                            int paarnummer = paar.getNummer() - (paar.getNummer() % 100) + z.nummer();
                            pVal.paarnummer = Integer.toString(paarnummer);
                        } else {
                            pVal.paarnummer = "";
                        }
                        Pair<Spieler, Spieler> sp = paar.getSpieler();
                        pVal.spieler1 = spieler(sp.first());
                        pVal.spieler2 = spieler(sp.second());
                        pVal.rating = Utilities.toStringHandleNull(PelmeTra.getRatingManager().getPaarRating(turnier, paar));
                        // Only pair ratings set this flag; team ratings are shown but do not
                        // affect it.
                        if (!pVal.rating.isEmpty()) value.mitRating = true;
                        paarValues.add(pVal);
                    }
                    tVal.paare = paarValues.toArray(new TeamMeldelisteValue.PaarValue[paarValues.size()]);
                    teamValues.add(tVal);
                }
            }
            if (!teamValues.isEmpty()) {
                gVal.teams = teamValues.toArray(new TeamMeldelisteValue.TeamValue[teamValues.size()]);
                gruppenValues.add(gVal);
            }
        }
        value.gruppen = gruppenValues.toArray(new TeamMeldelisteValue.GruppenValue[gruppenValues.size()]);
        return value;
    }
}
