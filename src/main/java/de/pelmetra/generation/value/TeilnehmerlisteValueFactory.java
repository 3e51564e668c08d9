/*
 * Builds a participant list for one group whose columns follow a TeilnehmerlisteStyle. getIndexes
 * maps the style's headers to the positions of the name, pair, team and number columns and adjusts
 * them to the tournament kind. create uses that map to decide whether a row is a player, a pair or
 * a team, and the spieler, paare and teams methods walk the group to match. The fill overloads
 * write text and numbers only into cells whose column exists.
 */
package de.pelmetra.generation.value;

import de.pelmetra.generation.style.TeilnehmerlisteStyle;
import de.pelmetra.generation.style.TeilnehmerlisteStyle.SpaltenInfo;
import de.pelmetra.generation.value.TeilnehmerlisteValue.TeilnehmerValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.verwaltung.Spieler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeilnehmerlisteValueFactory extends ValueFactory {

    public TeilnehmerlisteValueFactory(boolean publish) {
        super(publish);
    }

    /**
     * The finest listed unit sets the row kind: a name column gives one row per player, else a
     * pair column one per pair, else a team column one per team. With none of these, rows are
     * players.
     */
    public TeilnehmerlisteValue create(Gruppe gruppe, TeilnehmerlisteStyle style) {
        Turnier turnier = gruppe.getTurnier();

        TeilnehmerlisteValue value = turnier(turnier);
        value.gruppe = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";

        int[] indexes = getIndexes(gruppe.getTurnier(), style);

        List<TeilnehmerValue> teilnehmerValues;
        if (indexes[1] >= 0) {
            teilnehmerValues = spieler(gruppe, indexes);
        } else if (indexes[2] >= 0) {
            teilnehmerValues = paare(gruppe, indexes);
        } else if (indexes[3] >= 0) {
            teilnehmerValues = teams(gruppe, indexes);
        } else {
            teilnehmerValues = spieler(gruppe, indexes);
        }
        value.teilnehmer = teilnehmerValues.toArray(new TeilnehmerValue[teilnehmerValues.size()]);

        return value;
    }

    private List<TeilnehmerValue> spieler(Gruppe gruppe, int[] indexes) {
        if (gruppe instanceof TeamturnierGruppe) {
            return spieler((TeamturnierGruppe) gruppe, indexes);
        } else {
            // Any group that is not a TeamturnierGruppe is treated as a NichtTeamGruppe; the cast
            // throws for any other type.
            return spieler((NichtTeamGruppe) gruppe, indexes);
        }
    }

    private List<TeilnehmerValue> spieler(TeamturnierGruppe gruppe, int[] indexes) {
        List<TeilnehmerValue> teilnehmerValues = new ArrayList<>();
        for (Team team : gruppe.getTeams()) {
            // i counts the team's players so the loop below can pad every team to at least four
            // rows.
            int i = 0;
            for (Spieler spieler : team.getSpieler()) {
                TeilnehmerValue tval = new TeilnehmerValue(indexes[0]);
                fill(tval, team, indexes);
                fill(tval, spieler, indexes);
                // The team number written by fill(team) is replaced here by the player's own
                // number in the group.
                if (indexes[4] >= 0) {
                    tval.values[indexes[4]] = Integer.toString(gruppe.getSpielerNummer(spieler).getNr());
                }
                teilnehmerValues.add(tval);
                i++;
            }
            // Padding rows carry only the team cells and a number of team number times ten plus
            // slot, e.g. team 3, slot 2 gives 32.
            for ( ; i < 4; i++) {
                TeilnehmerValue tval = new TeilnehmerValue(indexes[0]);
                fill(tval, team, indexes);
                if (indexes[4] >= 0 && i < 10) {
                    tval.values[indexes[4]] = Integer.toString(team.getNummer() * 10 + i);
                }
                teilnehmerValues.add(tval);
            }
        }
        return teilnehmerValues;
    }

    private List<TeilnehmerValue> spieler(NichtTeamGruppe gruppe, int[] indexes) {
        List<TeilnehmerValue> teilnehmerValues = new ArrayList<>();
        for (Paar paar : gruppe.getPaare(false, false)) {
            for (Spieler spieler : paar) {
                TeilnehmerValue tval = new TeilnehmerValue(indexes[0]);
                // fill(paar) runs before fill(spieler), and fill(spieler) never writes the number
                // cell, so each player row shows its pair's number.
                fill(tval, paar, indexes);
                fill(tval, spieler, indexes);
                teilnehmerValues.add(tval);
            }
        }
        return teilnehmerValues;
    }

    private List<TeilnehmerValue> paare(Gruppe gruppe, int[] indexes) {
        if (gruppe instanceof TeamturnierGruppe) {
            return paare((TeamturnierGruppe) gruppe, indexes);
        } else {
            return paare((NichtTeamGruppe) gruppe, indexes);
        }
    }

    private List<TeilnehmerValue> paare(TeamturnierGruppe gruppe, int[] indexes) {
        List<TeilnehmerValue> teilnehmerValues = new ArrayList<>();
        for (Team team : gruppe.getTeams()) {
            for (Paar paar : team.getPaare()) {
                TeilnehmerValue tval = new TeilnehmerValue(indexes[0]);
                fill(tval, team, indexes);
                fill(tval, paar, indexes);
                teilnehmerValues.add(tval);
            }
        }
        return teilnehmerValues;
    }

    private List<TeilnehmerValue> paare(NichtTeamGruppe gruppe, int[] indexes) {
        List<TeilnehmerValue> teilnehmerValues = new ArrayList<>();
        for (Paar paar : gruppe.getPaare(false, false)) {
            TeilnehmerValue tval = new TeilnehmerValue(indexes[0]);
            fill(tval, paar, indexes);
            teilnehmerValues.add(tval);
        }
        return teilnehmerValues;
    }

    private List<TeilnehmerValue> teams(Gruppe gruppe, int[] indexes) {
        List<TeilnehmerValue> teilnehmerValues = new ArrayList<>();
        // Reached only when a team column survives getIndexes, which happens only for
        // Turnierart.TEAM tournaments.
        for (Team team : ((TeamturnierGruppe) gruppe).getTeams()) {
            TeilnehmerValue tval = new TeilnehmerValue(indexes[0]);
            fill(tval, team, indexes);
            teilnehmerValues.add(tval);
        }
        return teilnehmerValues;
    }

    /**
     * In the team paths fill(team) runs first, so a later fill(paar) overwrites the team number
     * with the pair number.
     */
    private void fill(TeilnehmerValue tval, Team team, int[] indexes) {
        if (indexes[3] >= 0) {
            tval.values[indexes[3]] = team(team);
        }
        if (indexes[4] >= 0) {
            tval.values[indexes[4]] = Integer.toString(team.getNummer());
        }
    }

    private void fill(TeilnehmerValue tval, Paar paar, int[] indexes) {
        if (indexes[2] >= 0) {
            // An unnamed pair leaves its pair cell empty.
            tval.values[indexes[2]] = paar.isUnbenannt() ? "" : paar(paar);
        }
        if (indexes[4] >= 0) {
            tval.values[indexes[4]] = Integer.toString(paar.getNummer());
        }
    }

    private void fill(TeilnehmerValue tval, Spieler spieler, int[] indexes) {
        if (indexes[1] >= 0) {
            tval.values[indexes[1]] = spieler(spieler);
        }
    }

    private int[] getIndexes(Turnier turnier, TeilnehmerlisteStyle style) {
        // Slot 0 is the column count; slots 1 to 4 hold the positions of the name, pair, team and
        // number columns, with -1 for a column the style lacks. A header must equal the localized
        // term exactly to count.
        int[] indexes = new int[5];
        Arrays.fill(indexes, -1);
        indexes[0] = style.spaltenInfo.length;
        for (int i = 0; i < style.spaltenInfo.length; i++) {
            SpaltenInfo spalte = style.spaltenInfo[i];
            if (Terms.NAME().equals(spalte.header)) {
                indexes[1] = i;
            } else if (BridgeTerms.PAIR().equals(spalte.header)) {
                indexes[2] = i;
            } else if (BridgeTerms.TEAM().equals(spalte.header)) {
                indexes[3] = i;
            } else if (Terms.NR().equals(spalte.header)) {
                indexes[4] = i;
            }
        }
        // A team column in a non-team event moves to the pair slot unless a pair column exists. A
        // pair column in an individual event moves to the name slot in the same way. Example:
        // individual, columns Nr, Team ends as name 1, pair -1, team -1, number 0, so players are
        // listed.
        if (indexes[3] >= 0 && turnier.getArt() != Turnierart.TEAM) {
            if (indexes[2] < 0) {
                indexes[2] = indexes[3];
            }
            indexes[3] = -1;
        }
        if (indexes[2] >= 0 && turnier.getArt() == Turnierart.INDIVIDUAL) {
            if (indexes[1] < 0) {
                indexes[1] = indexes[2];
            }
            indexes[2] = -1;
        }
        return indexes;
    }

    private TeilnehmerlisteValue turnier(Turnier turnier) {
        TeilnehmerlisteValue value = new TeilnehmerlisteValue();
        value.turnier = turnier.getName();
        value.ort = turnier.getOrt();
        value.datum = turnier.getDatumVonBis();
        // The weekday is set only when the tournament has a start date and no end date.
        value.wochentag = turnier.getDatum() != null && turnier.getBisDatum() == null ? new SimpleDateFormat("EEEE").format(turnier.getDatum()) : "";
        return value;
    }
}
