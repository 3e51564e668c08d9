/*
 * Holds one fixed club team movement, read from a MovementSchema whose entries each give round,
 * table, north-south pair, east-west pair and board set. berechneSchemaBegegnungen passes every
 * schema entry to the inherited add. validate checks the entries, the schema as a whole and the
 * inherited match map, and stops at the first problem with a SchemaClubTeamMovementException.
 * getSitzrunden reports, per pair, the regular rounds in which it has no entry. Pair numbers run
 * from 1 to twice the table count, and paarnummer turns them into the numbers shown in messages
 * and results.
 */
package de.pelmetra.movement.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.MovementException;
import de.pelmetra.movement.MovementSchema;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SchemaClubTeamAbteilungMovement
        extends TeamBegegnungAbteilungMovement {
    private final MovementSchema schema;
    /**
     * Family this movement belongs to; getName and getMovementFamilie both answer from it, while
     * the round count comes from the schema.
     */
    private final SchemaClubTeamMovementFamilie pmf;


    public SchemaClubTeamAbteilungMovement(SchemaClubTeamMovementFamilie pmf, int tische, MovementSchema vorlage) {
        super(tische);
        this.pmf = pmf;
        schema = vorlage;
    }
    
    @Override
    protected void berechneSchemaBegegnungen() {
        // Each schema entry goes unchanged to the inherited add, in the order the schema lists
        // them.
        for (SchemaBegegnung b : schema.getBegegnungen()) {
            add(b.getRunde(), b.getTisch(), b.getNordSued(),
                    b.getOstWest(), b.getBoardsatz());
        }
    }


    @Override
    public final SchemaClubTeamDurchgangMovement createDurchgangMovement() {
        // The new Durchgang movement takes this movement as its only Abteilung movement.
        return new SchemaClubTeamDurchgangMovement(this);
    }


    @Override
    public int getRegulaereRundenzahl() {
        return schema.getRegulaereRundenzahl();
    }
    
    
    public MovementSchema getSchema() {
        return schema;
    }
    
    
    public SchemaClubTeamMovementFamilie getMovementFamilie() {
        return pmf;
    }
    
    
    @Override
    public String getName() {
        return pmf.getName();
    }
    
    
    @Override
    public SchemaClubTeamAbteilungMovement clone() {
        // Casts the inherited copy so that callers such as the family's getMovement get this type
        // back.
        return (SchemaClubTeamAbteilungMovement) super.clone();
    }
    
    
    /**
     * Checks every entry in one pass, then the schema as a whole, and throws at the first problem
     * found; a schema that passes every check returns normally.
     */
    public void validate() throws SchemaClubTeamMovementException {
        int tische = getTischzahl();
        int regulaereRundenzahl = getRegulaereRundenzahl();
        
        // Each set finds a repeated key because add returns false: one entry per table and round,
        // one per pair and round, and each pair meets a board set at most once.
        Set<Pair<Integer,Integer>> tischRundeSet = new HashSet<>();
        Set<Pair<Integer,Integer>> rundePaarSet = new HashSet<>();
        Set<Pair<Integer,Integer>> paarBoardsatzSet = new HashSet<>();
        Set<Integer> boardSaetze = new HashSet<>();
        // Indexed by round minus 1 and by pair minus 1, pairs running from 1 to 2 * tische.
        boolean[] rundeWirdGespielt = new boolean[regulaereRundenzahl];
        boolean[] spielendePaare = new boolean[2 * tische];
        int maxBoardsatz = 0;
        
        for (SchemaBegegnung b : schema.getBegegnungen()) {
            // The range checks come first, so the array indexes used at the end of the loop are
            // within bounds.
            if (b.getTisch() < 1 || b.getTisch() > tische)
                throw new SchemaClubTeamMovementException(this, b,
                        Movements.ILLEGAL_TABLE() + " " + b.getTisch());
            if (b.getRunde() < 1)
                throw new SchemaClubTeamMovementException(this, b,
                        Movements.ILLEGAL_ROUND() + " " + b.getRunde());
            if (b.getNordSued() < 1 || b.getNordSued() > 2 * tische)
                throw new SchemaClubTeamMovementException(this, b,
                        Movements.ILLEGAL_PAIR() + " " + paarnummer(b.getNordSued()));
            if (b.getOstWest() < 1 || b.getOstWest() > 2 * tische)
                throw new SchemaClubTeamMovementException(this, b,
                        Movements.ILLEGAL_PAIR() + " " + paarnummer(b.getOstWest()));
            if (b.getBoardsatz() < 1)
                throw new SchemaClubTeamMovementException(this, b,
                        Movements.ILLEGAL_BOARDSET() + " " + b.getBoardsatz());
            
            boardSaetze.add(b.getBoardsatz());
            maxBoardsatz = Math.max(maxBoardsatz, b.getBoardsatz());
            
            if (!tischRundeSet.add(new Pair<>(b.getTisch(), b.getRunde())))
                throw new SchemaClubTeamMovementException(this, b,
                        Movements.DOUBLE_ENTRY() + ": " + Movements.TABLE() + " " + b.getTisch() + " / "
                                + Movements.ROUND() + " " + b.getRunde());
            // Both pairs of an entry go into the same set, so an entry whose two pairs are equal
            // fails on the second add.
            if (!rundePaarSet.add(new Pair<>(b.getRunde(), b.getNordSued())))
                throw new SchemaClubTeamMovementException(this, b,
                        Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.PAIR() + " " + paarnummer(b.getNordSued()) + " / "
                                + Movements.ROUND() + " " + b.getRunde());
            if (!rundePaarSet.add(new Pair<>(b.getRunde(), b.getOstWest())))
                throw new SchemaClubTeamMovementException(this, b,
                        Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.PAIR() + " " + paarnummer(b.getOstWest()) + " / "
                                + Movements.ROUND() + " " + b.getRunde());
            // Pairs p and p + tische leave the same remainder modulo tische and count as
            // teammates; with 4 tables, pairs 1 and 5 (remainder 1) or 4 and 8 (remainder 0) may
            // not meet.
            if ((b.getNordSued() % tische) == (b.getOstWest() % tische))
                throw new SchemaClubTeamMovementException(this, b,
                        Movements.PAIR_MUST_NOT_PLAY_AGAINST_TEAMMATES(paarnummer(b.getNordSued())) + " / "
                                + Movements.ROUND() + " " + b.getRunde());
            if (!paarBoardsatzSet.add(new Pair<>(b.getNordSued(), b.getBoardsatz())))
                throw new SchemaClubTeamMovementException(this, b,
                        Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.PAIR() + " " + paarnummer(b.getNordSued()) + " / "
                                + Movements.BOARDSET() + " " + b.getBoardsatz());
            if (!paarBoardsatzSet.add(new Pair<>(b.getOstWest(), b.getBoardsatz())))
                throw new SchemaClubTeamMovementException(this, b,
                        Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.PAIR() + " " + paarnummer(b.getOstWest()) + " / "
                                + Movements.BOARDSET() + " " + b.getBoardsatz());
            
            // Rounds above the regular count are accepted but not tracked, so only rounds 1 to
            // regulaereRundenzahl must be covered.
            if (b.getRunde() <= regulaereRundenzahl)
                rundeWirdGespielt[b.getRunde() - 1] = true;
            spielendePaare[b.getNordSued() - 1] = true;
            spielendePaare[b.getOstWest() - 1] = true;
        } // for (SchemaBegegnung b...)

        
        // This check runs after the loop, so entry errors are reported before a round count below
        // 2.
        if (regulaereRundenzahl < 2)
            throw new SchemaClubTeamMovementException(this,
                    Movements.MINIMUM_ROUNDS() + ": 2 " + Movements.ROUNDS());
        
        // Every pair must appear in at least one entry; all missing pairs are listed together, and
        // the substring drops the trailing comma and space.
        List<Integer> fehlpaare = new ArrayList<>();
        for (int p = 1; p <= 2 * tische; ++p)
            if (!spielendePaare[p-1])
                fehlpaare.add(p);
        if (!fehlpaare.isEmpty()) {
            StringBuilder sb = new StringBuilder(Movements.MULTIPLE_SITOUT_PAIRS() + ": ");
            for (int p : fehlpaare)
                sb.append(paarnummer(p)).append(",").append(" ");
            throw new SchemaClubTeamMovementException(this, sb.substring(0, sb.length() - 2));
        }
        
        // Board sets are at least 1, so the distinct count reaches the maximum only when every set
        // from 1 to the maximum is used; sets {1, 2, 4} give 3 < 4, and the loop reports set 3.
        // The maximum itself is present, hence s < maxBoardsatz.
        if (boardSaetze.size() < maxBoardsatz) {
            for (int s = 1; s < maxBoardsatz; ++s)
                if (!boardSaetze.contains(s))
                    throw new SchemaClubTeamMovementException(this,
                            Movements.MISSING_BOARDSET(s));
        }
        
        for (int r = 1; r <= regulaereRundenzahl; ++r)
            if (!rundeWirdGespielt[r - 1])
                throw new SchemaClubTeamMovementException(this,
                        Movements.MISSING_ROUND(r));
        
        // For each match map entry, keyed by a pair of team numbers, the board numbers collected
        // from the first list must equal those from the second list; otherwise the match between
        // the two teams is reported incomplete.
        for (Map.Entry<Pair<Integer, Integer>, Pair<List<Begegnung>, List<Begegnung>>> entry
                : getMatchMap().entrySet()) {
            Pair<List<Begegnung>, List<Begegnung>> begegnungen = entry.getValue();
            Set<Integer> boardnummern1 = new HashSet<>();
            Set<Integer> boardnummern2 = new HashSet<>();
            for (Begegnung b : begegnungen.first())
                boardnummern1.addAll(b.getBoardnummern());
            for (Begegnung b : begegnungen.second())
                boardnummern2.addAll(b.getBoardnummern());
            if (!boardnummern1.equals(boardnummern2)) {
                Pair<Integer, Integer> teams = entry.getKey();
                throw new SchemaClubTeamMovementException(this,
                        Movements.MATCH_INCOMPLETE(teams.first(), teams.second()));
            }
        }
    } // validate
    
    
    /**
     * Numbers up to the table count stay as they are, and higher ones are shifted to start at 101;
     * with 4 tables, pair 3 shows as 3 and pair 6 as 6 + 100 - 4 = 102.
     */
    private int paarnummer(int nr) {
        return nr > this.getTischzahl() ? (nr + 100 - this.getTischzahl()) : nr;
    }
    
    
    /**
     * Returns the display number and missing regular rounds of each pair that misses some rounds,
     * plus the display number of a pair that misses every regular round, or null.
     */
    public Pair<List<Pair<Integer,List<Integer>>>,Integer> getSitzrunden() {
        Integer fehlpaar = null; // Mitglied, das in keiner Runde gespielt hat, ist keine Sitzrunde
        List<Pair<Integer,List<Integer>>> sitzrunden = new ArrayList<>();
        
        // Rounds beyond the regular count enter the set too, but they are never looked up.
        Set<Pair<Integer,Integer>> rundePaarSet = new HashSet<>();
        for (SchemaBegegnung b : schema.getBegegnungen()) {
            rundePaarSet.add(new Pair<>(b.getRunde(), b.getNordSued()));
            rundePaarSet.add(new Pair<>(b.getRunde(), b.getOstWest()));
        }
        
        for (int p = 1; p <= 2 * getTischzahl(); ++p) {
            List<Integer> runden = new ArrayList<>();
            int regulaereRundenzahl = getRegulaereRundenzahl();
            for (int r = 1; r <= regulaereRundenzahl; ++r)
                if (!rundePaarSet.contains(new Pair<>(r, p)))
                    runden.add(r);
            if (!runden.isEmpty()) {
                int paarnr = paarnummer(p);
                // A pair absent from all regular rounds becomes the second result instead of a
                // list entry; if several pairs are, only the last one checked is kept.
                if (runden.size() == regulaereRundenzahl)
                    fehlpaar = paarnr;
                else
                    sitzrunden.add(new Pair<>(paarnr, runden));
            }
        }
        
        return new Pair<>(sitzrunden, fehlpaar);
    }
    
    
    
    /**
     * Exception für Fehler in SchemaClubTeamMovements
     */
    public static class SchemaClubTeamMovementException extends MovementException {    
        
        SchemaClubTeamMovementException(SchemaClubTeamAbteilungMovement mov, String msg) {
            // The movement's string form comes first, with the message on its own line.
            super(mov + "\n" + msg);
        }

        SchemaClubTeamMovementException(SchemaClubTeamAbteilungMovement mov, SchemaBegegnung b, String msg) {
            // Prefixes the message with the table, round, both pairs as display numbers and board
            // set of the entry at fault.
            this(mov,
                 Movements.TABLE() + " " + b.getTisch() + " / " + Movements.ROUND() + " " + b.getRunde()
                         + ": " + mov.paarnummer(b.getNordSued()) + " - " + mov.paarnummer(b.getOstWest())
                         + " / " + Movements.BOARDSET() + " " + b.getBoardsatz() + ":\n "
                         + msg);
        }
        
    } // class SchemaClubTeamMovementException
    
} // class SchemaClubTeamAbteilungMovement
