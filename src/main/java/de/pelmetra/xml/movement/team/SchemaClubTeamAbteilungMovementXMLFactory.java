/*
 * Writes and reads the XML form of one club-team movement for a single table count. It has two
 * forms: a plain "Movement" element inside a movement family, and tournament mode, which uses the
 * Schema-Club-Team-Movement root with the family name as an attribute plus board settings. The
 * static cacheFuerTurnier is shared by writeXML and getResult while a tournament run is active.
 * During such a run a schema is written in full only the first time, and later entries carry just
 * their regular round count. getResult resolves the family, takes the schema either from the
 * nested schema element or from that cache, and applies the board settings. initCacheFuerTurnier
 * must be called before clearCacheFuerTurnier.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.movement.MovementSchema;
import de.pelmetra.movement.team.SchemaClubTeamAbteilungMovement;
import de.pelmetra.movement.team.SchemaClubTeamMovementFamilie;
import de.pelmetra.movement.team.TeamMovementFactory;
import de.pelmetra.movement.team.TeamMovementFamilie;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.MovementSchemaXMLFactory;

import java.util.ArrayList;
import java.util.List;

public class SchemaClubTeamAbteilungMovementXMLFactory extends XMLFactory<SchemaClubTeamAbteilungMovement> {

    public static final String ROOT = "Movement";
    public static final String TISCHZAHL = "Tischzahl";
    public static final String REGULAERE_RUNDEN = "Regulaere-Runden";
    public static final String NAME = "Name";
    public static final String BOARDS_PRO_RUNDE = "Boards-pro-Runde";
    public static final String AB_BOARD = "Ab-Board";
    public static final String TISCH_OFFSET = "Tisch-Offset";


    /**
     * Movements written or read since initCacheFuerTurnier, kept in that order. While it is null,
     * writeXML always writes the full schema and neither method adds entries.
     */
    private static List<SchemaClubTeamAbteilungMovement> cacheFuerTurnier;

    /**
     * With turnierModus the root carries Name, and Boards-pro-Runde, Ab-Board and Tisch-Offset are
     * added. Without it, the element holds only the table count and then either the schema or the
     * round count.
     */
    public static void writeXML(XMLCodeGenerator cg, SchemaClubTeamAbteilungMovement movement,
                                boolean turnierModus) {
        String root;
        if (turnierModus) {
            String attrs = cg.attributes(NAME,
                    movement.getMovementFamilie().getID()
            );
            root = SchemaClubTeamMovementXMLFactory.ROOT;
            cg.printlnTag(root, attrs);
        } else {
            root = ROOT;
            cg.printlnTag(root);
        }

        cg.println(TISCHZAHL, Integer.toString(movement.getTischzahl()));
        if (turnierModus) {
            cg.println(BOARDS_PRO_RUNDE, Integer.toString(movement.getBoardsProRunde()));
            cg.println(AB_BOARD, Integer.toString(movement.getMinBoardnummer()));
            int tischOffset = movement.getTischOffset();
            // An offset of zero or less is not written, so getResult finds no Tisch-Offset tag in
            // that case.
            if (tischOffset > 0) {
                cg.println(TISCH_OFFSET, Integer.toString(tischOffset));
            }
        }
        // A movement counts as already written only if its schema equals that of the first earlier
        // entry with the same family ID, table count and regular round count, since the reader
        // takes the schema of that first entry.
        boolean movementBereitsGeschrieben = false;
        if (cacheFuerTurnier != null) {
            for (final SchemaClubTeamAbteilungMovement x : cacheFuerTurnier) {
                if (x.getMovementFamilie().getID().equals(
                        movement.getMovementFamilie().getID()
                )
                        && x.getTischzahl() == movement.getTischzahl()
                        && x.getRegulaereRundenzahl() == movement.getRegulaereRundenzahl()) {
                    movementBereitsGeschrieben = x.getSchema().equals(movement.getSchema());
                    break;
                }
            }
        }
        // Only Regulaere-Runden is written here. getResult combines it with the family ID and
        // table count to find the schema in its own cache, so both sides must have filled the
        // cache in the same order.
        if (movementBereitsGeschrieben) {
            cg.println(REGULAERE_RUNDEN,
                    Integer.toString(movement.getRegulaereRundenzahl()));
        } else {
            MovementSchemaXMLFactory.writeXML(cg, movement.getSchema());
            // Only fully written movements enter the cache. Therefore the first cached entry for a
            // key is always one whose schema is actually in the output.
            if (cacheFuerTurnier != null) {
                cacheFuerTurnier.add(movement);
            }
        }

        cg.printlnTagEnd(root);
    }

    /**
     * The root must match what writeXML emits for the same mode, otherwise the element is not
     * recognised.
     */
    public SchemaClubTeamAbteilungMovementXMLFactory(final boolean turnierModus) {
        super(turnierModus ? SchemaClubTeamMovementXMLFactory.ROOT : ROOT);
    }

    @Override
    protected SchemaClubTeamAbteilungMovement getResult(final StateMap sm, final String id,
                                                          final Object semanticAction) {
        final int tischzahl = (Integer) sm.getState(TISCHZAHL);
        // A SchemaClubTeamMovementFamilie passed as semanticAction means the family itself is
        // being loaded. The movement then belongs to that family directly and is added without
        // cloning.
        final boolean initMovementFactoryInProgress =
                semanticAction instanceof SchemaClubTeamMovementFamilie;
        SchemaClubTeamMovementFamilie pmf;
        if (initMovementFactoryInProgress) {
            pmf = (SchemaClubTeamMovementFamilie) semanticAction;
        } else {
            // Otherwise the family is looked up by the Name tag, first in TeamMovementFactory and
            // then in the tournament cache. If neither has a club-team family of that name, a new
            // family with that name is created.
            final String name = (String) sm.getState(NAME);
            TeamMovementFamilie movementFamilie =
                    TeamMovementFactory.getFactory().getMovementFamilieByID(name);
            if (!(movementFamilie instanceof SchemaClubTeamMovementFamilie)) {
                // nicht in der Factory gefunden, daher im Turnier-Cache suchen
                if (cacheFuerTurnier != null) {
                    for (final SchemaClubTeamAbteilungMovement x : cacheFuerTurnier) {
                        if (x.getMovementFamilie().getID().equals(name)) {
                            movementFamilie = x.getMovementFamilie();
                            break;
                        }
                    }
                }
                if (movementFamilie instanceof SchemaClubTeamMovementFamilie) {
                    pmf = (SchemaClubTeamMovementFamilie) movementFamilie;
                } else {
                    pmf = new SchemaClubTeamMovementFamilie(name);
                }
            }
            if (movementFamilie instanceof SchemaClubTeamMovementFamilie) {
                pmf = (SchemaClubTeamMovementFamilie) movementFamilie;
            } else {
                pmf = new SchemaClubTeamMovementFamilie(name);
            }
        }
        SchemaClubTeamAbteilungMovement movement = null;
        // A non-null value means a nested schema element was read. Null means the writer emitted
        // only Regulaere-Runden.
        final MovementSchema vorgabe = (MovementSchema) sm.getState("_MovementSchema");
        if (vorgabe == null) {
            final int regulaereRundenzahl =
                    (Integer) sm.getState(REGULAERE_RUNDEN);
            // The lookup key matches writeXML: family ID, table count and regular round count. The
            // first match supplies the schema for the new movement.
            for (final SchemaClubTeamAbteilungMovement x : cacheFuerTurnier) {
                if (x.getMovementFamilie().getID().equals(pmf.getID())
                        && x.getTischzahl() == tischzahl
                        && x.getRegulaereRundenzahl() == regulaereRundenzahl) {
                    movement = new SchemaClubTeamAbteilungMovement(
                            pmf, tischzahl, x.getSchema());
                    break;
                }
            }
            assert movement != null && !movement.getSchema().getBegegnungen().isEmpty();
        } else {
            movement = new SchemaClubTeamAbteilungMovement(pmf, tischzahl, vorgabe);
            // The family receives the movement only if it has none yet for this table and round
            // count. Outside family loading, a clone is added before the board settings below are
            // applied to the returned movement.
            if (pmf.getMovement(tischzahl, movement.getRegulaereRundenzahl()) == null) {
                pmf.addMovement(initMovementFactoryInProgress ? movement : movement.clone());
            }
            // evtl. dem cacheFuerTurnier das neue Movement hinzufuegen
            if (cacheFuerTurnier != null) {
                cacheFuerTurnier.add(movement);
            }
        }
        // Without Boards-pro-Runde the movement keeps its own value, and without Ab-Board its own
        // minimum board number.
        if (sm.containsKey(BOARDS_PRO_RUNDE)) {
            int boardsProRunde = (Integer) sm.getState(BOARDS_PRO_RUNDE);
            movement.setBoardsProRunde(boardsProRunde);
        }
        // The table offset is set on every path, including when writeXML left the tag out.
        int tischOffset = Utilities._int((Integer) sm.getState(TISCH_OFFSET));
        movement.setTischOffset(tischOffset);
        Integer boardVon = (Integer) sm.getState(AB_BOARD);
        if (boardVon != null) {
            movement.setMinBoardnummer(boardVon);
        }
        return movement;
    }

    @Override
    protected void init() {
        // Numeric tags are converted to Integer here because getResult casts them, while Name
        // stays a String.
        tagConvert(TISCHZAHL, intConverter);
        tagConvert(AB_BOARD, intConverter);
        tagConvert(TISCH_OFFSET, intConverter);
        tagConvert(REGULAERE_RUNDEN, intConverter);
        tagConvert(BOARDS_PRO_RUNDE, intConverter);
        tag(NAME);
        delegate(new MovementSchemaXMLFactory());
        creator(SchemaClubTeamMovementFamilieXMLFactory.ROOT);
        creator(null);
    }

    /**
     * Starts a tournament run. The assert rejects a second start only when assertions are enabled.
     */
    public static void initCacheFuerTurnier() {
        assert cacheFuerTurnier == null;
        cacheFuerTurnier = new ArrayList<>();
    }

    /**
     * Ends the run and drops every cached movement, so later writes repeat full schemas again.
     */
    public static void clearCacheFuerTurnier() {
        assert cacheFuerTurnier != null;
        cacheFuerTurnier = null;
    }
}
