/*
 * Builds the printable start list of one group, recording for each pair the table, section and
 * axis where it starts in one round of one session or of every session. create first gathers, per
 * session, the encounters of the wanted round, taken from the movement or from the first segment
 * of each team match. It then finds each pair's seat in those lists. With team names and a single
 * session, it finally merges pairs of rows into team rows. The tournament header fields come from
 * turnier.
 */
package de.pelmetra.generation.value;

import de.pelmetra.generation.value.StartlisteValue.PaarValue;
import de.pelmetra.generation.value.StartlisteValue.StartplatzValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class StartlisteValueFactory extends ValueFactory {

    public StartlisteValueFactory(boolean publish) {
        super(publish);
    }

    /**
     * A null durchgangRunde covers every session of the group in round 1; otherwise only that
     * session and round are shown. teamnamen takes effect only for team groups.
     */
    public StartlisteValue create(Gruppe gruppe, DurchgangRunde durchgangRunde, boolean teamnamen) {
        Turnier turnier = gruppe.getTurnier();

        boolean isIndividualturnier = turnier.getArt() == Turnierart.INDIVIDUAL;

        StartlisteValue value = turnier(turnier);
        value.isIndividualturnier = isIndividualturnier;
        value.teamnamen = teamnamen && gruppe instanceof TeamturnierGruppe;
        value.gruppe = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";
        // Example: three sessions and a null durchgangRunde give anzahlDurchgaenge 3 and durchgang
        // 0, so the loops use sessions 1 to 3. Round (2, 4) in a multi-session group gives 1 and
        // 2. In a single-session group durchgang stays 0 and session 1 is read.
        value.anzahlDurchgaenge = durchgangRunde != null ? 1 : gruppe.getAnzahlDurchgaenge();
        value.durchgang = durchgangRunde != null && !gruppe.isEinzeldurchgang() ? durchgangRunde.durchgang() : 0;
        value.runde = durchgangRunde != null ? durchgangRunde.runde() : 1;

        // The pairs are copied into a new list before removeIf, so the filter never alters the
        // list getPaare returned.
        List<Paar> paare = new ArrayList<>(gruppe.getPaare(true, false));
        if (gruppe instanceof TeamturnierGruppe) {
            paare.removeIf(p -> p.getNummer() > 200); // bei Teamturnieren nur die Paare bis Nummer 200 aufnehmen
        }
        value.paare = new PaarValue[paare.size()];

        // One entry per shown session, index-aligned with mehrereAbteilungen and with each pair's
        // startplaetze; a null entry means no seating is known for that session.
        List<List<Begegnung>> rundenBegegnungen = new ArrayList<>();
        boolean[] mehrereAbteilungen = new boolean[value.anzahlDurchgaenge];
        for (int i = 0; i < value.anzahlDurchgaenge; i++) {
            int dg = value.durchgang > 0 ? value.durchgang : i + 1;
            Durchgang dgang = gruppe.getDurchgang(dg);
            DurchgangMovement movement = dgang.getMovement();
            if (movement instanceof BegegnungDurchgangMovement bdgm) {
                rundenBegegnungen.add(bdgm.getBegegnungenFuerRunde(value.runde));
            } else if (dgang instanceof TeamDurchgang tdg) {
                List<Begegnung> begegnungen = new ArrayList<>();
                // Team sessions without an encounter-based movement take segment 1 of each match
                // of the round, keeping either of its two encounters only if it is scheduled in
                // the requested round.
                List<Match> erstrundenMatches = tdg.getMatchesFuerRunde(value.runde);
                for (Match match : erstrundenMatches) {
                    Pair<Begegnung, Begegnung> segmentBegegnungen = match.getSegment(1).getBegegnungen();
                    Begegnung b = segmentBegegnungen.first();
                    if (b.getRunde() == value.runde) {
                        begegnungen.add(b);
                    }
                    b = segmentBegegnungen.second();
                    if (b.getRunde() == value.runde) {
                        begegnungen.add(b);
                    }
                }
                // An empty result is stored as null so every pair gets empty table, section and
                // axis strings below.
                rundenBegegnungen.add(begegnungen.isEmpty() ? null : begegnungen);
            } else {
                rundenBegegnungen.add(null);
            }
            mehrereAbteilungen[i] = movement.isAbteilungsbezeichnungErforderlich();
        }

        int i = 0;
        for (Paar paar : paare) {
            PaarValue pval = value.paare[i++] = new PaarValue();
            int paarnummer = paar.getNummer();
            pval.paarnummer = Integer.toString(paarnummer);
            if (value.teamnamen) {
                // The team is looked up by pair number modulo 100, e.g. pair 103 as team 3, and
                // its whole name goes into spieler1.
                pval.spieler1 = ((TeamturnierGruppe) gruppe).getTeam(paarnummer % 100).toString();
                pval.spieler2 = "";
            } else {
                if (!paar.isFehlpaar()) {
                    Pair<Spieler, Spieler> sp = paar.getSpieler();
                    pval.spieler1 = spieler(sp.first());
                    pval.spieler2 = spieler(sp.second());
                }
            }
            pval.startplaetze = new StartplatzValue[value.anzahlDurchgaenge];
            for (int j = 0; j < value.anzahlDurchgaenge; j++) {
                StartplatzValue sval = pval.startplaetze[j] = new StartplatzValue();
                List<Begegnung> begegnungen = rundenBegegnungen.get(j);
                if (begegnungen != null) {
                    int dg = value.durchgang > 0 ? value.durchgang : j + 1;
                    for (Begegnung b : begegnungen) {
                        // In an individual event each side holds two participants: the first
                        // number of the Nord-Süd side is North and the second South, and likewise
                        // East and West for Ost-West. Otherwise the pair takes a whole axis.
                        // Encounters without this number are skipped, and the first match found
                        // ends the search via break.
                        if (isIndividualturnier) {
                            if (Individualturnier.nr1(b.getNordSued()) == paarnummer) {
                                sval.achse = BridgeTerms.NORTH_ABBREVIATION();
                            } else if (Individualturnier.nr2(b.getNordSued()) == paarnummer) {
                                sval.achse = BridgeTerms.SOUTH_ABBREVIATION();
                            } else if (Individualturnier.nr1(b.getOstWest()) == paarnummer) {
                                sval.achse = BridgeTerms.EAST_ABBREVIATION();
                            } else if (Individualturnier.nr2(b.getOstWest()) == paarnummer) {
                                sval.achse = BridgeTerms.WEST_ABBREVIATION();
                            } else {
                                continue;
                            }
                        } else if (b.getNordSued() == paarnummer) {
                            sval.achse = BridgeTerms.NORTH_ABBREVIATION() + "-" + BridgeTerms.SOUTH_ABBREVIATION();
                        } else if (b.getOstWest() == paarnummer) {
                            sval.achse = BridgeTerms.EAST_ABBREVIATION() + "-" + BridgeTerms.WEST_ABBREVIATION();
                        } else {
                            continue;
                        }
                        sval.tisch = Integer.toString(b.getTisch());
                        // dg is the real session number, so the section name comes from the
                        // session shown, not from slot j.
                        sval.abteilung = mehrereAbteilungen[j] ? gruppe.getAbteilungsname(dg, b.getAbteilung()) : "";
                        break;
                    }
                } else {
                    sval.abteilung = "";
                    sval.tisch = "";
                    sval.achse = "";
                }
            }
        }

        // Rows 2i and 2i+1 are merged into one team row with the first row's number and name and
        // both rows' seats, so consecutive rows must be the two pairs of one team; e.g. six pair
        // rows become three team rows.
        if (value.teamnamen && value.anzahlDurchgaenge == 1) {
            PaarValue[] teamVals = new PaarValue[value.paare.length / 2];
            for (i = 0; i < teamVals.length; i++) {
                PaarValue val = teamVals[i] = new PaarValue();
                val.paarnummer = value.paare[2 * i].paarnummer;
                val.spieler1 = value.paare[2 * i].spieler1;
                val.spieler2 = "";
                val.startplaetze = new StartplatzValue[2];
                val.startplaetze[0] = value.paare[2 * i].startplaetze[0];
                val.startplaetze[1] = value.paare[2 * i + 1].startplaetze[0];
            }
            value.paare = teamVals;
        }

        return value;
    }

    private StartlisteValue turnier(Turnier turnier) {
        StartlisteValue value = new StartlisteValue();
        value.turnier = turnier.getName();
        value.ort = turnier.getOrt();
        value.datum = turnier.getDatumVonBis();
        // The weekday is filled only for a tournament with a start date and no end date, using the
        // default locale's day name.
        value.wochentag = turnier.getDatum() != null && turnier.getBisDatum() == null ? new SimpleDateFormat("EEEE").format(turnier.getDatum()) : "";
        return value;
    }
}
