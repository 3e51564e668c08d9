/*
 * Builds the data for printed table cards (TischkarteValue) for one table, or for every table of a
 * section, in a given round of a movement. The public create overloads differ only in where
 * section names come from, and all of them end in the private create. That method checks the
 * movement type, fills the header via createRumpf and works out the table range. It builds one
 * lookup object over all Begegnungen of the round and then calls the pair or individual
 * createTischValue for each table. The lookup objects tell, per participant and round, where they
 * sit, and which tables play the same boards; createTischValue uses them for next-round moves and
 * board exchanges, then folds the per-round moves into card-wide summaries where they are
 * constant.
 */
package de.pelmetra.generation.value;

import de.pelmetra.PelmeTraException;
import de.pelmetra.bridge.Direction;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.movement.AbteilungMovement;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.Movement;
import de.pelmetra.movement.individual.IndividualDurchgangMovement;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * Factory whose overloads taking a Gruppe take section names from the group for the round, while
 * the overloads taking a Movement take them from the section movement itself.
 */
public class TischkarteValueFactory extends ValueFactory {
    /**
     * Passes table 0, which makes the call produce cards for every table of the section.
     */
    public TischkarteValue create(Gruppe gruppe, int durchgang, int abteilung) {
        return create(gruppe, durchgang, abteilung, 0);
    }

    /**
     * Erzeugt die Datenstruktur für die Ausgabe von Tischkarten für einen Tisch oder alle Tische einer Abteilung
     * @param gruppe Gruppe, für die die Tischkarten erzeugt werden sollen
     * @param durchgang Durchgang
     * @param abteilung Abteilung
     * @param tisch Tischnummer; falls 0 werden die Tischkarten für alle Tische einer Abteilung erzeugt
     * @return Datenstruktur, die alle Informationen für die Ausgabe der Tischkarten enthält
     * @throws PelmeTraException falls für das Movement des Durchgangs keine Tischkarten möglich sind
     */
    public TischkarteValue create(Gruppe gruppe, int durchgang, int abteilung, int tisch) {
        // The lambda resolves section names through the group for this round, so moves into other
        // sections can be labelled with the group's names.
        return create(gruppe.getMovement(), durchgang, abteilung, tisch,  i -> gruppe.getAbteilungsname(durchgang, i));
    }

    public TischkarteValue create(Movement movement, int durchgang, int abteilung) {
        return create(movement, durchgang, abteilung, 0);
    }

    public TischkarteValue create(Movement movement, int durchgang, int abteilung, int tisch) {
        // Section names here come from the name of each section movement of the round.
        return create(movement, durchgang, abteilung, tisch,  (i) -> movement.getDurchgangMovement(durchgang).getAbteilung(i).getName());
    }

    /**
     * Throws PelmeTraException for any round movement that is not a BegegnungDurchgangMovement.
     * The individual branch below is reached only by objects that passed that check as well.
     */
    private TischkarteValue create(Movement movement, int durchgang, int abteilung, int tisch, IntFunction<String> abteilungsnamen) {
        DurchgangMovement dgMovement = movement.getDurchgangMovement(durchgang);

        if (!(dgMovement instanceof BegegnungDurchgangMovement)) {
            throw new PelmeTraException(GuideCard.NO_TABLE_GUIDE_CARDS_AVAILABLE(movement.getName()));
        }

        BegegnungDurchgangMovement begDgMov = (BegegnungDurchgangMovement)dgMovement;
        TischkarteValue value = createRumpf(movement, durchgang, abteilung);
        int tischAb;
        int tischBis;
        // A positive table number yields exactly one card and is not checked against the section's
        // range. For 0 the range comes from the section's offset and table count: offset 10 with 8
        // tables gives tables 11 to 18 and an array of 8 entries, indexed by table minus tischAb.
        if (tisch > 0) {
            tischAb = tischBis = tisch;
        } else {
            int offset = begDgMov.getAbteilungMovement(abteilung).getTischOffset();
            tischAb = 1 + offset;
            tischBis = begDgMov.getAbteilungMovement(abteilung).getTischzahl() + offset;
        }
        value.tische = new TischkarteValue.TischValue[tischBis - tischAb + 1];

        // The info object is built once per call from all Begegnungen of the round, across every
        // section, so a move into another section can still be resolved; building it per table
        // would repeat the same work.
        if (dgMovement instanceof IndividualDurchgangMovement) {
            IndividualTischkartenInfo info = new IndividualTischkartenInfo((IndividualDurchgangMovement)dgMovement);
            for (int i = tischAb; i <= tischBis; ++i) {
                value.tische[i - tischAb] = createTischValue((IndividualDurchgangMovement)dgMovement, abteilung, i, abteilungsnamen, info);
            }
        } else {
            PaarTischkartenInfo info = new PaarTischkartenInfo(begDgMov);
            for (int i = tischAb; i <= tischBis; ++i) {
                value.tische[i - tischAb] = createTischValue(begDgMov, abteilung, i, abteilungsnamen, info);
            }
        }

        return value;
    }

    /**
     * Builds the card header. With a single round in the movement both round fields are set to 0
     * rather than 1/1, so the output can leave the round information out.
     */
    private TischkarteValue createRumpf(Movement movement, int durchgang, int abteilung) {
        TischkarteValue value = new TischkarteValue();
        int anzDurchgaenge = movement.getAnzahlDurchgaenge();
        if (anzDurchgaenge > 1) {
            value.durchgang = durchgang;
            value.anzahlDurchgaenge = anzDurchgaenge;
        } else {
            value.anzahlDurchgaenge = 0;
            value.durchgang = 0;
        }
        return value;
    }

    /**
     * Builds one pair-movement card. The loop fills one entry per round, tracks which pair stays
     * at the table, and merges each round's next-round move into card-wide values. After the loop
     * it resolves the staying pair and the uniform move of the opponents.
     */
    private TischkarteValue.TischValue createTischValue(BegegnungDurchgangMovement movement, int abteilung, int tisch, IntFunction<String> abteilungsnamen, PaarTischkartenInfo info) {
        TischkarteValue.PaarTischValue tval = new TischkarteValue.PaarTischValue();
        // The section name is shown only when the round has more than one section; otherwise it is
        // the empty string.
        tval.abteilung = (movement.getAnzahlAbteilungen() > 1) ? abteilungsnamen.apply(abteilung) : "";
        tval.tischnummer = Integer.toString(tisch);

        AbteilungMovement abtMov = movement.getAbteilungMovement(abteilung);
        int rundenzahl = abtMov.getRundenzahl();
        tval.movement = abtMov.getName();
        tval.rundenzahl = rundenzahl;
        tval.boardsProRunde = abtMov.getBoardsProRunde();
        tval.anzahl = abtMov.getTischzahl() + " " + Movements.TABLES();
        // Indexed by round minus one; a round with no Begegnung at this table leaves its entry
        // null, which the later loop skips.
        tval.runden = new TischkarteValue.PaarRundenValue[rundenzahl];

        // Detects a pair that stays at this table. sitzpaarNS and sitzpaarOW hold the first
        // round's pairs as candidates for staying in that direction, and -1 rules a candidate out.
        // sitzpaar holds a pair that stays but changes direction, with -1 ruling that out for
        // good.
        int sitzpaar = 0;

        int sitzpaarNS = 0;
        int sitzpaarOW = 0;

        List<Begegnung> begegnungen = movement.getBegegnungenFuerTisch(abteilung, tisch);
        for (Begegnung b : begegnungen) {

            TischkarteValue.PaarRundenValue rval = new TischkarteValue.PaarRundenValue();
            tval.runden[b.getRunde() - 1] = rval;

            // The first Begegnung in list order seeds both candidates. Once sitzpaar is -1 none of
            // these branches run again. Example: NS 3 and OW 7, then NS 7 and OW 5: NS 3 fits
            // neither seat and becomes -1; OW 7 now sits NS, so sitzpaar becomes 7 and OW becomes
            // -1.
            if (sitzpaarNS == 0) {
                sitzpaarNS = b.getNordSued();
                sitzpaarOW = b.getOstWest();
            } else if (sitzpaar > 0) {
                if (sitzpaar != b.getNordSued()  && sitzpaar != b.getOstWest()) {
                    sitzpaar = -1;
                }
            } else if (sitzpaar == 0) {
                if (sitzpaarNS > 0 && sitzpaarNS != b.getNordSued()) {
                    if (sitzpaarNS == b.getOstWest()) {
                        sitzpaar = sitzpaarNS;
                    }
                    sitzpaarNS = -1;
                }
                if (sitzpaarOW > 0 && sitzpaarOW != b.getOstWest()) {
                    if (sitzpaarOW == b.getNordSued()) {
                        sitzpaar = sitzpaarOW;
                    }
                    sitzpaarOW = -1;
                }
                // Both fixed-direction candidates are gone and no pair has been found moving
                // between directions, so no pair stays at this table.
                if (sitzpaar == 0 && sitzpaarNS < 0 && sitzpaarOW < 0) {
                    sitzpaar = -1;
                }
            }

            rval.nordSued = b.getNordSued();
            rval.ostWest = b.getOstWest();
            rval.runde = b.getRunde();

            List<Integer> boards = b.getBoardnummern();
            // A start and end board are stored only for consecutive board numbers; otherwise both
            // are 0 and only the board string describes the boards.
            if (b.hatFortlaufendeBoardnummern()) {
                rval.boardsAb = boards.get(0);
                rval.boardsBis = boards.get(boards.size() - 1);
            } else {
                rval.boardsBis = rval.boardsAb = 0;
            }

            rval.boards = b.getBoardnummernAsString();

            // Looks up where each pair sits in the following round. The Triple holds section,
            // table, and true if the pair sits NS; null means the pair has no seat in that round.
            Triple<Integer, Integer, Boolean> nsWechsel = info.getPosition(b.getNordSued(), b.getRunde() + 1);
            Triple<Integer, Integer, Boolean> owWechsel = info.getPosition(b.getOstWest(), b.getRunde() + 1);

            if (nsWechsel != null) {
                // The section name is prefixed only for a move into another section, followed by a
                // space if it is longer than one character. Example: same section, table 4 gives
                // "4"; section "B" gives "B4"; section "Nord" gives "Nord 4".
                rval.nordSuedWechseltAnTisch = (nsWechsel.first().equals(abteilung)) ? "" : abteilungsnamen.apply(nsWechsel.first());
                if (rval.nordSuedWechseltAnTisch.length() > 1) {
                    rval.nordSuedWechseltAnTisch += " ";
                }
                rval.nordSuedWechseltAnTisch += String.valueOf(nsWechsel.second());
                rval.nordSuedWechseltAls = nsWechsel.third() ? BridgeTerms.NORTH_SOUTH_ABBREVIATION() : BridgeTerms.EAST_WEST_ABBREVIATION();

                // Card-wide summary: the first round's move is taken. Later rounds with the same
                // table but a different direction clear only the direction. A different table sets
                // the marker "", which stays once set because it matches neither a move nor "BYE".
                if (tval.nordSuedWechseltAnTisch == null) {
                    tval.nordSuedWechseltAnTisch = rval.nordSuedWechseltAnTisch;
                    tval.nordSuedWechseltAls = rval.nordSuedWechseltAls;
                } else {
                    if (tval.nordSuedWechseltAnTisch.equals(rval.nordSuedWechseltAnTisch)) {
                        if (!rval.nordSuedWechseltAls.equals(tval.nordSuedWechseltAls)) {
                            tval.nordSuedWechseltAls = null;
                        }
                    } else {
                        tval.nordSuedWechseltAnTisch = "";
                        tval.nordSuedWechseltAls = null;
                    }
                }
            } else if (b.getRunde() < rundenzahl) {
                if (tval.nordSuedWechseltAnTisch == null) {
                    tval.nordSuedWechseltAnTisch = "BYE";
                } else if (!tval.nordSuedWechseltAnTisch.equals("BYE")) {
                    tval.nordSuedWechseltAnTisch = "";
                    tval.nordSuedWechseltAls = null;
                }
            }

            // Same merging for the EW pair as for the NS pair above.
            if (owWechsel != null) {
                rval.ostWestWechseltAnTisch = (owWechsel.first().equals(abteilung)) ? "" : abteilungsnamen.apply(owWechsel.first());
                if (rval.ostWestWechseltAnTisch.length() > 1) {
                    rval.ostWestWechseltAnTisch += " ";
                }
                rval.ostWestWechseltAnTisch += String.valueOf(owWechsel.second());
                rval.ostWestWechseltAls = owWechsel.third() ? BridgeTerms.NORTH_SOUTH_ABBREVIATION() : BridgeTerms.EAST_WEST_ABBREVIATION();

                if (tval.ostWestWechseltAnTisch == null) {
                    tval.ostWestWechseltAnTisch = rval.ostWestWechseltAnTisch;
                    tval.ostWestWechseltAls = rval.ostWestWechseltAls;
                } else {
                    if (tval.ostWestWechseltAnTisch.equals(rval.ostWestWechseltAnTisch)) {
                        if (!rval.ostWestWechseltAls.equals(tval.ostWestWechseltAls)) {
                            tval.ostWestWechseltAls = null;
                        }
                    } else {
                        tval.ostWestWechseltAnTisch = "";
                        tval.ostWestWechseltAls = null;
                    }
                }
            } else  if (b.getRunde() < rundenzahl) {
                if (tval.ostWestWechseltAnTisch == null) {
                    tval.ostWestWechseltAnTisch = "BYE";
                } else if (!tval.ostWestWechseltAnTisch.equals("BYE")) {
                    tval.ostWestWechseltAnTisch = "";
                    tval.ostWestWechseltAls = null;
                }
            }

            // Tables in the same section and round that play the same board list, compared with
            // List equality, so order matters. In a non-barometer movement the other tables are
            // listed for exchanging boards. Example: tables 2 and 7 share boards in round 3, so
            // table 2's round shows "7". The array size assumes this table appears once in the
            // list.
            List<Integer> tische = info.getTische(b.getAbteilung(), b.getBoardnummern(), b.getRunde());
            assert(!tische.isEmpty());
            if (!movement.isBarometer() && tische.size() > 1) {
                rval.tausch = new String[tische.size() - 1];
                int i = 0;
                for (int nr : tische) {
                    if (nr != b.getTisch()) {
                        rval.tausch[i++] = Integer.toString(nr);
                    }
                }
                tval.tauschVorhanden = true;
            } else {
                rval.tausch = new String[0];
            }
        }

        // The "" marker from the merging becomes null, so null means there is no single move to
        // print for the whole card, either because moves differ or none was found.
        if (Utilities.isEmptyString(tval.nordSuedWechseltAnTisch)) {
            tval.nordSuedWechseltAnTisch = null;
        }
        if (Utilities.isEmptyString(tval.ostWestWechseltAnTisch)) {
            tval.ostWestWechseltAnTisch = null;
        }

        // An NS-stationary pair wins over an EW-stationary one, and both win over a pair that
        // changes direction; for the last case no direction abbreviation is set.
        if (sitzpaarNS > 0) {
            tval.sitzpaar = sitzpaarNS;
            tval.sitzpaarAls = BridgeTerms.NORTH_SOUTH_ABBREVIATION();
        } else if (sitzpaarOW > 0) {
            tval.sitzpaar = sitzpaarOW;
            tval.sitzpaarAls = BridgeTerms.EAST_WEST_ABBREVIATION();
        } else if (sitzpaar > 0) {
            tval.sitzpaar = sitzpaar;
        }

        // With a known staying pair, works out whether the opposing pair always moves to the same
        // table. The last round is excluded because it has no next move. A round whose move is
        // missing, including a sit-out (kept only card-wide as "BYE"), or a change of target table
        // clears both values. A change of direction only clears the direction.
        if (tval.sitzpaar > 0) {
            for (int i = 0; i < rundenzahl - 1; ++i) {
                TischkarteValue.PaarRundenValue rval = tval.runden[i];
                if (rval == null) {
                    continue;
                }

                String laufpaarWechseltAnTisch;
                String laufpaarWechseltAls;

                // If the staying pair sits NS this round, the opponents are EW; otherwise they are
                // NS, which also covers a staying pair that switches direction.
                if (tval.sitzpaar == rval.nordSued) {
                    laufpaarWechseltAnTisch = rval.ostWestWechseltAnTisch;
                    laufpaarWechseltAls = rval.ostWestWechseltAls;
                } else {
                    laufpaarWechseltAnTisch = rval.nordSuedWechseltAnTisch;
                    laufpaarWechseltAls = rval.nordSuedWechseltAls;
                }

                if (laufpaarWechseltAnTisch == null) {
                    tval.laufpaarWechseltAnTisch = tval.laufpaarWechseltAls = null;
                    break;
                }

                if (tval.laufpaarWechseltAnTisch == null) {
                    tval.laufpaarWechseltAnTisch = laufpaarWechseltAnTisch;
                    tval.laufpaarWechseltAls = laufpaarWechseltAls;
                } else {
                    if (!tval.laufpaarWechseltAnTisch.equals(laufpaarWechseltAnTisch)) {
                        tval.laufpaarWechseltAnTisch = tval.laufpaarWechseltAls = null;
                        break;
                    } else if (!laufpaarWechseltAls.equals(tval.laufpaarWechseltAls)) {
                        tval.laufpaarWechseltAls = null;
                    }
                }
            }
        }

        return tval;
    }

    /**
     * Individual counterpart of the pair card. The four players are taken from the NS and EW
     * values of each Begegnung via nr1 and nr2. Each seat's next-round move is merged into
     * card-wide values with the same rules as for pairs. The count shows players rather than
     * tables, and no staying or moving participant is worked out.
     */
    private TischkarteValue.TischValue createTischValue(IndividualDurchgangMovement movement, int abteilung, int tisch, IntFunction<String> abteilungsnamen, IndividualTischkartenInfo info) {
        TischkarteValue.IndividualTischValue tval = new TischkarteValue.IndividualTischValue();
        tval.abteilung = (movement.getAnzahlAbteilungen() > 1) ? abteilungsnamen.apply(abteilung) : "";
        tval.tischnummer = Integer.toString(tisch);

        AbteilungMovement abtMov = movement.getAbteilungMovement(abteilung);
        int rundenzahl = abtMov.getRundenzahl();
        tval.movement = abtMov.getName();
        tval.rundenzahl = rundenzahl;
        tval.boardsProRunde = abtMov.getBoardsProRunde();
        tval.anzahl = Integer.toString(abtMov.getAnzahlStarter()) + " " + Players.PLAYERS();
        tval.runden = new TischkarteValue.IndividualRundenValue[rundenzahl];

        List<Begegnung> begegnungen = movement.getBegegnungenFuerTisch(abteilung, tisch);
        for (Begegnung b : begegnungen) {
            TischkarteValue.IndividualRundenValue rval = new TischkarteValue.IndividualRundenValue();
            tval.runden[b.getRunde() - 1] = rval;

            // North and south come from the NS value, east and west from the EW value; the info
            // object decodes them the same way, so lookups match.
            int n = Individualturnier.nr1(b.getNordSued());
            int s = Individualturnier.nr2(b.getNordSued());
            int o = Individualturnier.nr1(b.getOstWest());
            int w = Individualturnier.nr2(b.getOstWest());

            rval.nord = n;
            rval.sued = s;
            rval.ost = o;
            rval.west = w;
            rval.runde = b.getRunde();

            List<Integer> boards = b.getBoardnummern();
            if (b.hatFortlaufendeBoardnummern()) {
                rval.boardsAb = boards.get(0);
                rval.boardsBis = boards.get(boards.size() - 1);
            } else {
                rval.boardsBis = rval.boardsAb = 0;
            }

            rval.boards = b.getBoardnummernAsString();

            // Here the Triple's third element is the seat direction for the next round, and its
            // abbreviation is what gets shown.
            Triple<Integer, Integer, Direction> nWechsel = info.getPosition(n, b.getRunde() + 1);
            Triple<Integer, Integer, Direction> sWechsel = info.getPosition(s, b.getRunde() + 1);
            Triple<Integer, Integer, Direction> oWechsel = info.getPosition(o, b.getRunde() + 1);
            Triple<Integer, Integer, Direction> wWechsel = info.getPosition(w, b.getRunde() + 1);

            // Same merging rules as the pair card: first move taken, a different direction clears
            // only the direction, a different table gives the sticky marker "", and a sit-out
            // before the last round gives "BYE".
            if (nWechsel != null) {
                rval.nordWechseltAnTisch = (nWechsel.first().equals(abteilung)) ? "" : abteilungsnamen.apply(nWechsel.first());
                if (rval.nordWechseltAnTisch.length() > 1) {
                    rval.nordWechseltAnTisch += " ";
                }
                rval.nordWechseltAnTisch += String.valueOf(nWechsel.second());
                rval.nordWechseltAls = nWechsel.third().getAbbrevation();

                if (tval.nordWechseltAnTisch == null) {
                    tval.nordWechseltAnTisch = rval.nordWechseltAnTisch;
                    tval.nordWechseltAls = rval.nordWechseltAls;
                } else {
                    if (tval.nordWechseltAnTisch.equals(rval.nordWechseltAnTisch)) {
                        if (!rval.nordWechseltAls.equals(tval.nordWechseltAls)) {
                            tval.nordWechseltAls = null;
                        }
                    } else {
                        tval.nordWechseltAnTisch = "";
                        tval.nordWechseltAls = null;
                    }
                }
            } else if (b.getRunde() < rundenzahl) {
                if (tval.nordWechseltAnTisch == null) {
                    tval.nordWechseltAnTisch = "BYE";
                } else if (!tval.nordWechseltAnTisch.equals("BYE")) {
                    tval.nordWechseltAnTisch = "";
                    tval.nordWechseltAls = null;
                }
            }

            if (sWechsel != null) {
                rval.suedWechseltAnTisch = (sWechsel.first().equals(abteilung)) ? "" : abteilungsnamen.apply(sWechsel.first());
                if (rval.suedWechseltAnTisch.length() > 1) {
                    rval.suedWechseltAnTisch += " ";
                }
                rval.suedWechseltAnTisch += String.valueOf(sWechsel.second());
                rval.suedWechseltAls = sWechsel.third().getAbbrevation();

                if (tval.suedWechseltAnTisch == null) {
                    tval.suedWechseltAnTisch = rval.suedWechseltAnTisch;
                    tval.suedWechseltAls = rval.suedWechseltAls;
                } else {
                    if (tval.suedWechseltAnTisch.equals(rval.suedWechseltAnTisch)) {
                        if (!rval.suedWechseltAls.equals(tval.suedWechseltAls)) {
                            tval.suedWechseltAls = null;
                        }
                    } else {
                        tval.suedWechseltAnTisch = "";
                        tval.suedWechseltAls = null;
                    }
                }
            } else if (b.getRunde() < rundenzahl) {
                if (tval.suedWechseltAnTisch == null) {
                    tval.suedWechseltAnTisch = "BYE";
                } else if (!tval.suedWechseltAnTisch.equals("BYE")) {
                    tval.suedWechseltAnTisch = "";
                    tval.suedWechseltAls = null;
                }
            }

            if (oWechsel != null) {
                rval.ostWechseltAnTisch = (oWechsel.first().equals(abteilung)) ? "" : abteilungsnamen.apply(oWechsel.first());
                if (rval.ostWechseltAnTisch.length() > 1) {
                    rval.ostWechseltAnTisch += " ";
                }
                rval.ostWechseltAnTisch += String.valueOf(oWechsel.second());
                rval.ostWechseltAls = oWechsel.third().getAbbrevation();

                if (tval.ostWechseltAnTisch == null) {
                    tval.ostWechseltAnTisch = rval.ostWechseltAnTisch;
                    tval.ostWechseltAls = rval.ostWechseltAls;
                } else {
                    if (tval.ostWechseltAnTisch.equals(rval.ostWechseltAnTisch)) {
                        if (!rval.ostWechseltAls.equals(tval.ostWechseltAls)) {
                            tval.ostWechseltAls = null;
                        }
                    } else {
                        tval.ostWechseltAnTisch = "";
                        tval.ostWechseltAls = null;
                    }
                }
            } else if (b.getRunde() < rundenzahl) {
                if (tval.ostWechseltAnTisch == null) {
                    tval.ostWechseltAnTisch = "BYE";
                } else if (!tval.ostWechseltAnTisch.equals("BYE")) {
                    tval.ostWechseltAnTisch = "";
                    tval.ostWechseltAls = null;
                }
            }

            if (wWechsel != null) {
                rval.westWechseltAnTisch = (wWechsel.first().equals(abteilung)) ? "" : abteilungsnamen.apply(wWechsel.first());
                if (rval.westWechseltAnTisch.length() > 1) {
                    rval.westWechseltAnTisch += " ";
                }
                rval.westWechseltAnTisch += String.valueOf(wWechsel.second());
                rval.westWechseltAls = wWechsel.third().getAbbrevation();

                if (tval.westWechseltAnTisch == null) {
                    tval.westWechseltAnTisch = rval.westWechseltAnTisch;
                    tval.westWechseltAls = rval.westWechseltAls;
                } else {
                    if (tval.westWechseltAnTisch.equals(rval.westWechseltAnTisch)) {
                        if (!rval.westWechseltAls.equals(tval.westWechseltAls)) {
                            tval.westWechseltAls = null;
                        }
                    } else {
                        tval.westWechseltAnTisch = "";
                        tval.westWechseltAls = null;
                    }
                }
            } else if (b.getRunde() < rundenzahl) {
                if (tval.westWechseltAnTisch == null) {
                    tval.westWechseltAnTisch = "BYE";
                } else if (!tval.westWechseltAnTisch.equals("BYE")) {
                    tval.westWechseltAnTisch = "";
                    tval.westWechseltAls = null;
                }
            }

            // Board exchange tables are found exactly as for pair cards; barometer movements never
            // list any.
            List<Integer> tische = info.getTische(b.getAbteilung(), b.getBoardnummern(), b.getRunde());
            assert(!tische.isEmpty());
            if (!movement.isBarometer() && tische.size() > 1) {
                rval.tausch = new String[tische.size() - 1];
                int i = 0;
                for (int nr : tische) {
                    if (nr != b.getTisch()) {
                        rval.tausch[i++] = Integer.toString(nr);
                    }
                }
                tval.tauschVorhanden = true;
            } else {
                rval.tausch = new String[0];
            }
        }

        // The "" marker becomes null for each seat, leaving only moves that are the same on every
        // round.
        if (Utilities.isEmptyString(tval.nordWechseltAnTisch)) {
            tval.nordWechseltAnTisch = null;
        }
        if (Utilities.isEmptyString(tval.suedWechseltAnTisch)) {
            tval.suedWechseltAnTisch = null;
        }
        if (Utilities.isEmptyString(tval.ostWechseltAnTisch)) {
            tval.ostWechseltAnTisch = null;
        }
        if (Utilities.isEmptyString(tval.westWechseltAnTisch)) {
            tval.westWechseltAnTisch = null;
        }

        return tval;
    }

    /**
     * Lookup tables for pair cards, filled in one pass over all Begegnungen of the round. The
     * first map gives a pair's section, table and NS flag for a round. If a pair appeared twice in
     * a round, the later Begegnung would win. The second map collects the tables sharing a
     * section, board list and round, in Begegnung order.
     */
    private class PaarTischkartenInfo {
        private final Map<Pair<Integer, Integer>, Triple<Integer, Integer, Boolean>> paarRundenMap = new HashMap<>();
        private final Map<Triple<Integer, List<Integer>, Integer>, List<Integer>> abtBoardsRundenMap = new HashMap<>();

        /**
         * Each Begegnung adds two position entries, one for its NS pair flagged true and one for
         * its EW pair flagged false, and adds its table to its board group.
         */
        PaarTischkartenInfo(BegegnungDurchgangMovement dgMovement) {
            for (Begegnung b : dgMovement.getBegegnungen()) {
                Pair<Integer, Integer> paarRunde = new Pair<>(b.getNordSued(), b.getRunde());
                Triple<Integer, Integer, Boolean> abteilungTischNS =
                        new Triple<>(b.getAbteilung(), b.getTisch(), true);
                paarRundenMap.put(paarRunde, abteilungTischNS);
                paarRunde = new Pair<>(b.getOstWest(), b.getRunde());
                abteilungTischNS = new Triple<>(b.getAbteilung(), b.getTisch(), false);
                paarRundenMap.put(paarRunde, abteilungTischNS);

                // The board list is part of the key, so grouping depends on its equals and
                // hashCode; a list changed after insertion could no longer be found.
                Triple<Integer, List<Integer>, Integer> abtBoardsatzRunde = new Triple<>(b.getAbteilung(), b.getBoardnummern(), b.getRunde());
                List<Integer> tische = abtBoardsRundenMap.get(abtBoardsatzRunde);
                if (tische == null) {
                    tische = new ArrayList<>();
                    abtBoardsRundenMap.put(abtBoardsatzRunde, tische);
                }
                tische.add(b.getTisch());
            }
        }

        /**
         * Returns null when the pair has no seat in that round, for example after the last round
         * or when sitting out; createTischValue relies on that null.
         */
        Triple<Integer, Integer, Boolean> getPosition(int paarnummer, int runde) {
            return paarRundenMap.get(new Pair<>(paarnummer, runde));
        }

        /**
         * Returns a read-only view of the collected tables, or an empty list when no Begegnung
         * matched the key.
         */
        List<Integer> getTische(int abteilung, List<Integer> boardnummern, int runde) {
            List<Integer> tische = abtBoardsRundenMap.get(new Triple<>(abteilung, boardnummern, runde));
            return tische != null ? Collections.unmodifiableList(tische) : Collections.emptyList();
        }
    }

    /**
     * Individual counterpart of PaarTischkartenInfo: positions are kept per player and round with
     * the seat direction, and board groups are built the same way.
     */
    private class IndividualTischkartenInfo {
        private final Map<Pair<Integer, Integer>, Triple<Integer, Integer, Direction>> spielerRundenMap = new HashMap<>();
        private final Map<Triple<Integer, List<Integer>, Integer>, List<Integer>> abtBoardsRundenMap = new HashMap<>();

        /**
         * For each Begegnung, adds one position entry for each of the four players, each with its
         * own direction, plus the table's board group entry.
         */
        IndividualTischkartenInfo(IndividualDurchgangMovement dgMovement) {
            for (Begegnung b : dgMovement.getBegegnungen()) {
                int n = Individualturnier.nr1(b.getNordSued());
                int s = Individualturnier.nr2(b.getNordSued());
                int o = Individualturnier.nr1(b.getOstWest());
                int w = Individualturnier.nr2(b.getOstWest());

                Pair<Integer, Integer> paarRunde = new Pair<>(n, b.getRunde());
                Triple<Integer, Integer, Direction> abteilungTischRichtung =
                        new Triple<>(b.getAbteilung(), b.getTisch(), Direction.NORTH);
                spielerRundenMap.put(paarRunde, abteilungTischRichtung);

                paarRunde = new Pair<>(s, b.getRunde());
                abteilungTischRichtung = new Triple<>(b.getAbteilung(), b.getTisch(), Direction.SOUTH);
                spielerRundenMap.put(paarRunde, abteilungTischRichtung);

                paarRunde = new Pair<>(o, b.getRunde());
                abteilungTischRichtung = new Triple<>(b.getAbteilung(), b.getTisch(), Direction.EAST);
                spielerRundenMap.put(paarRunde, abteilungTischRichtung);

                paarRunde = new Pair<>(w, b.getRunde());
                abteilungTischRichtung = new Triple<>(b.getAbteilung(), b.getTisch(), Direction.WEST);
                spielerRundenMap.put(paarRunde, abteilungTischRichtung);

                Triple<Integer, List<Integer>, Integer> abtBoardsatzRunde = new Triple<>(b.getAbteilung(), b.getBoardnummern(), b.getRunde());
                List<Integer> tische = abtBoardsRundenMap.get(abtBoardsatzRunde);
                if (tische == null) {
                    tische = new ArrayList<>();
                    abtBoardsRundenMap.put(abtBoardsatzRunde, tische);
                }
                tische.add(b.getTisch());
            }
        }

        /**
         * Returns null when the player has no seat in that round, which the card code treats as a
         * sit-out before the last round.
         */
        Triple<Integer, Integer, Direction> getPosition(int spielernummer, int runde) {
            return spielerRundenMap.get(new Pair<>(spielernummer, runde));
        }

        /**
         * Read-only view of the matching tables, or an empty list when none matched.
         */
        List<Integer> getTische(int abteilung, List<Integer> boardnummern, int runde) {
            List<Integer> tische = abtBoardsRundenMap.get(new Triple<>(abteilung, boardnummern, runde));
            return tische != null ? Collections.unmodifiableList(tische) : Collections.emptyList();
        }
    }
}
