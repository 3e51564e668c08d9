/*
 * Writes and reads a schema-based individual movement as a "Movement" element. An optional static
 * per-tournament cache lets a repeated schema be written as just its regular round count. writeXML
 * prints the name, round range and first board as attributes, then the player count, board
 * details, and either the full schema or only "Regulaere-Runden" when the cache already holds a
 * matching schema. getResult finds the movement family in one of four ways: from the parent, the
 * movement factory, the cache, or a new family. It then takes the schema from the delegate or the
 * cache and applies any round and board overrides present. initCacheFuerTurnier and
 * clearCacheFuerTurnier enclose a tournament so that writing and reading see the cache filled in
 * the same order.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.IndividualMovementFactory;
import de.pelmetra.movement.individual.IndividualMovementFamilie;
import de.pelmetra.movement.individual.IndividualMovementSchema;
import de.pelmetra.movement.individual.SchemaIndividualMovement;
import de.pelmetra.movement.individual.SchemaIndividualMovementFamilie;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.IntegerListConverter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SchemaIndividualAbteilungMovementXMLFactory extends XMLFactory<SchemaIndividualMovement> {
    public final static String ROOT = "Movement";
    public final static String SPIELERZAHL = "Spielerzahl";
    public final static String REGULAERE_RUNDEN = "Regulaere-Runden";
    public final static String NAME = "Name";
    public final static String ERSTE_RUNDE = "Erste-Runde";
    public final static String LETZTE_RUNDE = "Letzte-Runde";
    public final static String BOARDS_PRO_RUNDE = "Boards-pro-Runde";
    public final static String BOARDSAETZE = "Boardsaetze";
    public final static String AB_BOARD = "Ab-Board";
    /**
     * Null means caching is off. Otherwise the cache lists movements in the order their full
     * schema was first written or read, and both writeXML and getResult search and append to it.
     */
    static List<SchemaIndividualMovement> cacheFuerTurnier = null;

    /* ********** Generierung der XML-Files aus Movement-Objekten ****************** */

    public static void writeXML(XMLCodeGenerator cg, SchemaIndividualMovement movement) {
        writeXML(cg, movement, true);
    }

    /**
     * With withAttributes false, only Spielerzahl and the schema (or Regulaere-Runden) are
     * written. There are no Name or round/board attributes and no Boards-pro-Runde or Boardsaetze.
     */
    public static void writeXML(XMLCodeGenerator cg, SchemaIndividualMovement movement, boolean withAttributes) {
        int ersteRunde = movement.getErsteRunde();
        int letzteRunde = movement.getLetzteRunde();
        int regulaereRunden = movement.getRegulaereRundenzahl();
        int abBoard = movement.getMinBoardnummer();
        String attributes;
        if (withAttributes) {
            attributes = cg.attributes(NAME, movement.getMovementFamilie().getID());
            // The round range is written only when it differs from the default 1..regulaereRunden.
            // With 7 regular rounds, 1..7 is omitted, while 1..6 writes both Erste-Runde and
            // Letzte-Runde.
            if (ersteRunde != 1 || letzteRunde != regulaereRunden) {
                attributes += " " + cg.attributes(ERSTE_RUNDE, Integer.toString(ersteRunde),
                                                  LETZTE_RUNDE, Integer.toString(letzteRunde));
            }
            if (abBoard != 1) {
                attributes += " " + cg.attributes(AB_BOARD, Integer.toString(abBoard));
            }
        } else {
            attributes = "";
        }
        cg.printlnTag(ROOT, attributes);
        cg.println(SPIELERZAHL, Integer.toString(movement.getAnzahlStarter()));
        if (withAttributes) {
            cg.println(BOARDS_PRO_RUNDE, Integer.toString(movement.getBoardsProRunde()));
            List<Integer> boardsaetze = movement.getBoardsaetze();
            // No boardsaetze-Tag required, if boardsaetze are [1,2,3,4,...]
            {
                // After next(), nextIndex() equals the 1-based position of the value just read.
                // For [1,2,3] every value matches and nothing is written. For [1,3,2] the second
                // value 3 differs from 2, so the whole list is written once and the loop stops. An
                // empty list writes nothing.
                ListIterator<Integer> iter = boardsaetze.listIterator();
                while (true) {
                    if (!iter.hasNext())
                        break;
                    if (iter.next().intValue() != iter.nextIndex()) {
                        cg.println(BOARDSAETZE, IntegerListConverter.toString(boardsaetze));
                        break;
                    }
                }
            }
        }
        // A cache match needs an equal schema in the first entry with the same family ID, starter
        // count and regular round count, since the reader takes the schema of that first entry.
        boolean cached = false;
        if (cacheFuerTurnier != null) {
            for (SchemaIndividualMovement epm : cacheFuerTurnier) {
                if (epm.getMovementFamilie().getID().equals(movement.getMovementFamilie().getID())) {
                    if (epm.getAnzahlStarter() == movement.getAnzahlStarter()) {
                        if (epm.getRegulaereRundenzahl() == movement.getRegulaereRundenzahl()) {
                            // Because of the break, a different schema under the same key is
                            // written in full every time, since later entries with that key are
                            // never checked.
                            cached = epm.getSchema().equals(movement.getSchema());
                            break;
                        }
                    }
                }
            }
        }
        // The cached form can only be read back while the same cache is active and already holds
        // the matching entry.
        if (cached) {
            cg.println(REGULAERE_RUNDEN, Integer.toString(movement.getRegulaereRundenzahl()));
        } else {
            IndividualMovementSchemaXMLFactory.writeXML(cg, movement.getSchema());
            if (cacheFuerTurnier != null) {
                // Even the first occurrence is appended, so that later movements with the same key
                // can be written in the short form.
                cacheFuerTurnier.add(movement);
            }
        }
        cg.printlnTagEnd(ROOT);
    }

    /* ********** Generierung der Movement-Objekte aus XML-Files ****************** */

    /**
     * Default-Konstruktor, erzeugt einen XMLFactory für das XML-Tag "Movement"
     */
    public SchemaIndividualAbteilungMovementXMLFactory() {
        super(ROOT);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected SchemaIndividualMovement getResult(StateMap stateMap, String text, Object parent) {
        int anzSpieler = (int) stateMap.getState(SPIELERZAHL);
        // A SchemaIndividualMovementFamilie parent means the movement is read while that family
        // loads its own movements, so it belongs directly to that family.
        boolean initIndividualMovementFactoryInProgress = parent instanceof SchemaIndividualMovementFamilie;
        // Movementfamilie bestimmen oder erzeugen:
        SchemaIndividualMovementFamilie epmf;
        if (initIndividualMovementFactoryInProgress) {
            epmf = (SchemaIndividualMovementFamilie) parent;
        } else {
            // Otherwise the family is looked up by Name, first in the IndividualMovementFactory
            // and then among the cached movements. If neither has it, a new family with that ID is
            // created.
            String id = (String) stateMap.getState(NAME);
            IndividualMovementFamilie pmf = IndividualMovementFactory.getFactory().getMovementFamilieByID(id);
            if (pmf instanceof SchemaIndividualMovementFamilie) {
                epmf = (SchemaIndividualMovementFamilie) pmf;
            } else {
                if (cacheFuerTurnier != null) {
                    for (SchemaIndividualMovement epm : cacheFuerTurnier) {
                        if (epm.getMovementFamilie().getID().equals(id)) {
                            pmf = (SchemaIndividualMovementFamilie) epm.getMovementFamilie();
                            break;
                        }
                    }
                }
                if (pmf instanceof SchemaIndividualMovementFamilie) {
                    epmf = (SchemaIndividualMovementFamilie) pmf;
                } else {
                    epmf = new SchemaIndividualMovementFamilie(id);
                }
            }
        }
        // Movement-Objekt bestimmen bzw. erzeugen:
        SchemaIndividualMovement movement = null;
        IndividualMovementSchema vorgabe = (IndividualMovementSchema) stateMap.getState("_IndividualMovementSchema");
        // No schema element means the movement was written in cached form. It is matched by family
        // ID, player count and Regulaere-Runden, and the matching cached schema is reused. This
        // branch reads cacheFuerTurnier directly, so it requires initCacheFuerTurnier to have been
        // called.
        if (vorgabe == null) {
            int regulaereRunden = (int) stateMap.getState(REGULAERE_RUNDEN);
            for (SchemaIndividualMovement epm : cacheFuerTurnier) {
                if (epm.getMovementFamilie().getID().equals(epmf.getID())) {
                    if (epm.getAnzahlStarter() == anzSpieler) {
                        if (epm.getRegulaereRundenzahl() == regulaereRunden) {
                            movement = new SchemaIndividualMovement(epmf, anzSpieler, epm.getSchema());
                            break;
                        }
                    }
                }
            }
            assert movement != null && !movement.getSchema().getBegegnungen().isEmpty();
        } else {
            movement = new SchemaIndividualMovement(epmf, anzSpieler, vorgabe);
            // The movement is added to the family only if the family has none for this player
            // count and round count. Outside family loading, the clone rather than the returned
            // instance is stored, so the overrides set below go to the returned movement.
            if (epmf.getMovement(anzSpieler, movement.getRegulaereRundenzahl()) == null) {
                epmf.addMovement(initIndividualMovementFactoryInProgress ? movement : movement.clone());
            }
            // Cached so that later Movement elements in cached form can find this schema.
            if (cacheFuerTurnier != null) {
                cacheFuerTurnier.add(movement);
            }
        }
        // Each override is applied only when its tag is present; absent values keep what the
        // constructor set.
        if (stateMap.containsKey(ERSTE_RUNDE)) {
            int ersteRunde = (int) stateMap.getState(ERSTE_RUNDE);
            movement.setErsteRunde(ersteRunde);
        }
        if (stateMap.containsKey(LETZTE_RUNDE)) {
            int letzteRunde = (int) stateMap.getState(LETZTE_RUNDE);
            movement.setLetzteRunde(letzteRunde);
        }
        if (stateMap.containsKey(BOARDS_PRO_RUNDE)) {
            int boardsProRunde = (int) stateMap.getState(BOARDS_PRO_RUNDE);
            movement.setBoardsProRunde(boardsProRunde);
        }
        if (stateMap.containsKey(BOARDSAETZE)) {
            List<Integer> boardsaetze = (List<Integer>) stateMap.getState(BOARDSAETZE);
            movement.setBoardsaetze(boardsaetze);
        }
        if (stateMap.containsKey(AB_BOARD)) {
            int abBoard = (int) stateMap.getState(AB_BOARD);
            movement.setMinBoardnummer(abBoard);
        }
        return movement;
    }

    @Override
    protected void init() {
        // Every numeric field is converted to int, Boardsaetze to an integer list, and Name stays
        // a string. The schema parsed by the delegate arrives under "_IndividualMovementSchema".
        tagConvert(SPIELERZAHL, intConverter);
        tagConvert(REGULAERE_RUNDEN, intConverter);
        tagConvert(ERSTE_RUNDE, intConverter);
        tagConvert(LETZTE_RUNDE, intConverter);
        tagConvert(BOARDS_PRO_RUNDE, intConverter);
        tagConvert(BOARDSAETZE, new IntegerListConverter());
        tagConvert(AB_BOARD, intConverter);
        tag(NAME);
        delegate(new IndividualMovementSchemaXMLFactory());
        creator("Movement-Familie");
        creator(null);
    }

    // ********** Caching-Infrastruktur **********************************************

    public static void initCacheFuerTurnier() {
        // Calls must alternate: init only while the cache is off and clear only while it is on, so
        // tournaments cannot nest.
        assert cacheFuerTurnier == null;
        cacheFuerTurnier = new ArrayList<SchemaIndividualMovement>();
    }

    public static void clearCacheFuerTurnier() {
        assert cacheFuerTurnier != null;
        cacheFuerTurnier = null;
    }
}
