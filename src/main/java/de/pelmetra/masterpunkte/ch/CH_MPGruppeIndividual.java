/*
 * Computes PV for a group of an individual tournament, where each entry is ranked against all
 * entrants of the group. berechnePV maps each result to points by its rank range.
 * berechnePVErgebnis later reads the group's stored results back, expects their points to be the
 * PV objects from berechnePV, and records a win for each non-null player.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.MPTeamErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGewinn;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGruppenErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.verwaltung.Spieler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CH_MPGruppeIndividual extends CH_MPGruppe<IndividualturnierGruppe> {

    public CH_MPGruppeIndividual(CH_MPTurnier chmpTurnier, IndividualturnierGruppe gruppe) {
        super(chmpTurnier, gruppe);
    }

    @Override
    public Map<Paar, PV> berechnePV(NichtTeamturnierGruppenErgebnis ergebnis) {
        Map<Paar, PV> pvMap = new HashMap<>();
        // The field size for the PV lookup is the group's entrant count, taken once for all
        // entries.
        int anzSpieler = gruppe.getAnzahlPaare(false);
        for (Map.Entry<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> entry : ergebnis.getErgebnisse().entrySet()) {
            NichtTeamturnierGruppenErgebnis.Ergebnis erg = entry.getValue();
            // Shared places arrive as a range, so a tie over places 3 to 4 is looked up with both
            // bounds.
            int pv = PointsVerts.getPVIndividual(anzSpieler, erg.getMpRangAb(), erg.getMpRangBis());
            // Entries worth zero points are left out of the map rather than stored as zero.
            if (pv > 0) {
                pvMap.put(entry.getKey(), new PV(pv));
            }
        }
        return pvMap;
    }

    @Override
    public void berechnePVErgebnis(PVTurnierErgebnis pvTurnierErgebnis) {
        int index = pvTurnierErgebnis.getGruppenErgebnisse().size();
        // The letter comes from how many group results already exist: 0 gives 'A', 25 gives 'Z',
        // 26 gives 'a' and 27 gives 'b'.
        char kuerzel = index < 26 ? (char)('A' + index) : (char)('a' + index - 26);
        PVGruppenErgebnis pvGruppenErgebnis = new PVGruppenErgebnis(pvTurnierErgebnis, kuerzel, 'I', gruppe.getAnzahlPaare(false));
        NichtTeamturnierGruppenErgebnis ergebnis = gruppe.getErgebnis();
        List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getErgebnisListe();
        for (NichtTeamturnierGruppenErgebnis.Ergebnis erg : ergebnisse) {
            // Entries without points are skipped; the cast requires the stored value to be a PV,
            // otherwise it throws ClassCastException.
            if (erg.getMP() != null) {
                for (Spieler spieler : erg.getPaar()) {
                    if (spieler != null) {
                        // The object is built only for its constructor's effect and the reference
                        // is not kept; null seats in the player collection are skipped.
                        new PVGewinn(pvGruppenErgebnis, spieler, erg.getMpRangAb(), erg.getMpRangBis(), (PV)erg.getMP());
                    }
                }
            }
        }
    }

    @Override
    public Map<Team, ? extends MPTeamErgebnis> berechne(TeamturnierGruppenErgebnis ergebnis) {
        // With assertions enabled this throws AssertionError, otherwise it returns null.
        assert false;
        return null;
    }

    @Override
    protected Map<Team, ? extends MPTeamErgebnis> berechnePV(TeamturnierGruppenErgebnis ergebnis) {
        assert false;
        return null;
    }
}
