/*
 * Computes PV for a pair tournament group in one of two modes, chosen by the result's Mitchell
 * flag. In Howell mode every pair is ranked against the whole field. In Mitchell mode pairs are
 * split into north-south and east-west lines by the movement's north-south pair numbers, and each
 * pair's rank is scored against the size of its own line. berechnePV produces the per-pair points,
 * and berechnePVErgebnis later copies the stored results, whose points must be PV objects, into
 * one or two PVGruppenErgebnis entries with per-player wins.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.MPTeamErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGewinn;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGruppenErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.verwaltung.Spieler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Berechnet Points verts für eine Gruppe in einem Paarturnier.
 */
public class CH_MPGruppePaar extends CH_MPGruppe<PaarturnierGruppe> {

    public CH_MPGruppePaar(CH_MPTurnier chmpTurnier, PaarturnierGruppe gruppe) {
        super(chmpTurnier, gruppe);
    }

    @Override
    public Map<Paar, PV> berechnePV(NichtTeamturnierGruppenErgebnis ergebnis) {
        // The same flag also steers berechnePVErgebnis, so the points and the recorded field sizes
        // come from the same split.
        if(ergebnis.isMitchellMode()) {
            return berechnePVMitchell(ergebnis);
        } else {
            return berechnePVHowell(ergebnis);

        }
    }

    private Map<Paar, PV> berechnePVHowell(NichtTeamturnierGruppenErgebnis ergebnis) {
        Map<Paar, PV> pvMap = new HashMap<>();
        // In the Howell case there is a single ranking over all pairs of the group.
        int anzPaare = gruppe.getAnzahlPaare(false);
        for (Map.Entry<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> entry : ergebnis.getErgebnisse().entrySet()) {
            NichtTeamturnierGruppenErgebnis.Ergebnis erg = entry.getValue();
            int pv = PointsVerts.getPVPaar(anzPaare, erg.getMpRangAb(), erg.getMpRangBis());
            // Pairs scoring zero get no map entry.
            if (pv > 0) {
                pvMap.put(entry.getKey(), new PV(pv));
            }
        }
        return pvMap;
    }

    public Map<Paar, PV> berechnePVMitchell(NichtTeamturnierGruppenErgebnis ergebnis) {
        Map<Paar, PV> pvMap = new HashMap<>();
        // A pair counts as north-south exactly when its number is in this set; every other pair of
        // the group counts as east-west.
        Set<Integer> nordSuedNummern = gruppe.getMovement().getNordSuedPaarnummern();
        Set<Paar> nordSued = new HashSet<>();
        Set<Paar> ostWest = new HashSet<>();
        for (Paar paar : gruppe.getPaare(false, false)) {
            (nordSuedNummern.contains(paar.getNummer()) ? nordSued : ostWest).add(paar);
        }
        int anzNordSued = nordSued.size();
        int anzOstWest = ostWest.size();

        for (Map.Entry<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> entry : ergebnis.getErgebnisse().entrySet()) {
            NichtTeamturnierGruppenErgebnis.Ergebnis erg = entry.getValue();
            // The field size is the pair's own line. For example, with 7 north-south and 6
            // east-west pairs, a north-south second place is looked up with 7 and an east-west
            // second place with 6.
            int anzPaare = nordSued.contains(entry.getKey()) ? anzNordSued : anzOstWest;
            int pv = PointsVerts.getPVPaar(anzPaare, erg.getMpRangAb(), erg.getMpRangBis());
            if (pv > 0) {
                pvMap.put(entry.getKey(), new PV(pv));
            }
        }
        return pvMap;
    }

    @Override
    public void berechnePVErgebnis(PVTurnierErgebnis pvTurnierErgebnis) {
        NichtTeamturnierGruppenErgebnis ergebnis = gruppe.getErgebnis();
        if(ergebnis.isMitchellMode()) {
            berechnePVErgebnisMitchell(pvTurnierErgebnis, ergebnis);
        } else {
            berechnePVErgebnisHowell(pvTurnierErgebnis, ergebnis);
        }
    }

    private void berechnePVErgebnisHowell(PVTurnierErgebnis pvTurnierErgebnis, NichtTeamturnierGruppenErgebnis ergebnis) {
        int index = pvTurnierErgebnis.getGruppenErgebnisse().size();
        // This takes the next free letter after the existing group results: index 2 gives 'C' and
        // index 26 gives 'a'.
        char kuerzel = index < 26 ? (char)('A' + index) : (char)('a' + index - 26);
        PVGruppenErgebnis pvGruppenErgebnis = new PVGruppenErgebnis(pvTurnierErgebnis, kuerzel, 'P', gruppe.getAnzahlPaare(false));
        List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getErgebnisListe();
        for (NichtTeamturnierGruppenErgebnis.Ergebnis erg : ergebnisse) {
            // Only entries with points produce wins, and the cast expects the PV that berechnePV
            // stored.
            if (erg.getMP() != null) {
                for (Spieler spieler : erg.getPaar()) {
                    if (spieler != null) {
                        // Each non-null player of the pair gets its own win record with the pair's
                        // rank range and points; the reference is not kept.
                        new PVGewinn(pvGruppenErgebnis, spieler, erg.getMpRangAb(), erg.getMpRangBis(), (PV)erg.getMP());
                    }
                }
            }
        }
    }

    private void berechnePVErgebnisMitchell(PVTurnierErgebnis pvTurnierErgebnis, NichtTeamturnierGruppenErgebnis ergebnis) {
        // Two consecutive letters are taken, north-south first. With 25 existing results,
        // north-south becomes 'Z' and east-west becomes 'a'.
        int indexNS = pvTurnierErgebnis.getGruppenErgebnisse().size();
        char kuerzelNS = indexNS < 26 ? (char)('A' + indexNS) : (char)('a' + indexNS - 26);
        int indexOW = indexNS + 1;
        char kuerzelOW = indexOW < 26 ? (char)('A' + indexOW) : (char)('a' + indexOW - 26);
        // The lines are rebuilt exactly as in berechnePVMitchell, so the field sizes stored here
        // match those used for the points.
        Set<Integer> nordSuedNummern = gruppe.getMovement().getNordSuedPaarnummern();

        Set<Paar> nordSued = new HashSet<>();
        Set<Paar> ostWest = new HashSet<>();
        for (Paar paar : gruppe.getPaare(false, false)) {
            (nordSuedNummern.contains(paar.getNummer()) ? nordSued : ostWest).add(paar);
        }
        int anzNordSued = nordSued.size();
        int anzOstWest = ostWest.size();
        PVGruppenErgebnis pvGruppenErgebnisNS = new PVGruppenErgebnis(pvTurnierErgebnis, kuerzelNS, 'P', anzNordSued);
        // Result list 0 feeds the north-south entry and list 1 feeds the east-west entry.
        List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getErgebnisListe(0);
        for (NichtTeamturnierGruppenErgebnis.Ergebnis erg : ergebnisse) {
            if (erg.getMP() != null) {
                for (Spieler spieler : erg.getPaar()) {
                    if (spieler != null) {
                        new PVGewinn(pvGruppenErgebnisNS, spieler, erg.getMpRangAb(), erg.getMpRangBis(), (PV)erg.getMP());
                    }
                }
            }
        }
        // The east-west entry is created after all north-south wins and takes the second letter.
        PVGruppenErgebnis pvGruppenErgebnisOW = new PVGruppenErgebnis(pvTurnierErgebnis, kuerzelOW, 'P', anzOstWest);
        ergebnisse = ergebnis.getErgebnisListe(1);
        for (NichtTeamturnierGruppenErgebnis.Ergebnis erg : ergebnisse) {
            if (erg.getMP() != null) {
                for (Spieler spieler : erg.getPaar()) {
                    if (spieler != null) {
                        new PVGewinn(pvGruppenErgebnisOW, spieler, erg.getMpRangAb(), erg.getMpRangBis(), (PV)erg.getMP());
                    }
                }
            }
        }
    }

    @Override
    public Map<Team, ? extends MPTeamErgebnis> berechnePV(TeamturnierGruppenErgebnis ergebnis) {
        // With assertions enabled this throws AssertionError, otherwise it returns null.
        assert false;
        return null;
    }
}
