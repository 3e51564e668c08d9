/*
 * Reads and writes a schema-based team league movement as a "Movement" XML element. init registers
 * the child tags and their converters, the parsing framework gathers child values into a StateMap,
 * and getResult builds the movement from it. The movement's family comes from the parent object,
 * the movement factory or the static cache, in that order. writeXML emits the same tags and writes
 * the optional parts only when writeAll is set. The static cacheFuerTurnier, opened by
 * initCacheFuerTurnier and closed by clearCacheFuerTurnier, lets a schema written once per family
 * and table count be left out of later movements and taken from the cache when they are read back.
 */
package de.pelmetra.xml.movement.team;

import de.pelmetra.movement.team.SchemaTeamLigaMovement;
import de.pelmetra.movement.team.SchemaTeamLigaMovementFamilie;
import de.pelmetra.movement.team.TeamLigaSchema;
import de.pelmetra.movement.team.TeamMovementFactory;
import de.pelmetra.movement.team.TeamMovementFamilie;
import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.BoardserienfolgeXMLFactory;

import java.util.ArrayList;
import java.util.List;

public class SchemaTeamLigaMovementXMLFactory extends XMLFactory<SchemaTeamLigaMovement> {

	public static final String	ROOT						= "Movement";

	public static final String	TISCHZAHL					= "Tischzahl";
	public static final String	NAME						= "Name";
	public static final String	SEGMENTE					= "Segmente";
	public static final String	BOARDS_PRO_SEGMENT			= "Boards-pro-Segment";
	public static final String	AB_BOARD					= "Ab-Board";
	public static final String	BIS_BOARD					= "Bis-Board";
	public static final String	SANDKASTEN_AB_BOARD			= "Sandkasten-ab-Board";
	public static final String	SANDKASTEN_BIS_BOARD		= "Sandkasten-bis-Board";
	public static final String	SANDKASTEN_BOARDSERIENFOLGE	= "Sandkasten-Boardserienfolge";
	public static final String	TISCH_OFFSET_OPEN			= "Tisch-Offset-Open";
	public static final String	TISCH_OFFSET_CLOSED			= "Tisch-Offset-Closed";
	public static final String	DUPLIZIERT					= "Dupliziert";
	public static final String	EINHEITLICHE_BOARDNUMMERN	= "Einheitliche-Boardnummern";
	public static final String	SANDKASTEN_EINHEITLICH		= "Sandkasten-Einheitlich";
	public static final String	SANDKASTEN_DUPLIZIERT		= "Sandkasten-Dupliziert";
	public static final String	SANDKASTEN_SEGMENTE_SPLITTED= "Sandkasten-Segmente-Splitted";
	public static final String	SANDKASTEN_ACHSENWECHSEL	= "Sandkasten-Achsenwechsel";

	/**
	 * Null until initCacheFuerTurnier is called. While it is set, writeXML adds each movement
	 * whose schema it writes, and getResult adds each movement it reads with its own schema, so
	 * later movements of the same family ID and table count can reuse that schema.
	 */
	private static List<SchemaTeamLigaMovement>	cacheFuerTurnier			= null;

	public SchemaTeamLigaMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	protected void init() {

		// getResult unboxes the table count without a null check, so every Movement element must
		// carry this tag.
		tagConvert(TISCHZAHL, intConverter);

		tagConvert(SEGMENTE, intConverter);
		tagConvert(BOARDS_PRO_SEGMENT, intConverter);

		tagConvert(AB_BOARD, intConverter);
		tagConvert(BIS_BOARD, intConverter);

		tagConvert(TISCH_OFFSET_OPEN, intConverter);
		tagConvert(TISCH_OFFSET_CLOSED, intConverter);

		// getResult reads these flags with containsKey, so only the presence of the tag counts.
		tag(DUPLIZIERT); //bei Kennzeichen null/1 reicht ein Tag ohne "Inhalt"
		tag(EINHEITLICHE_BOARDNUMMERN);

		tagConvert(SANDKASTEN_AB_BOARD, intConverter);
		tagConvert(SANDKASTEN_BIS_BOARD, intConverter);

		tag(SANDKASTEN_EINHEITLICH);
		tag(SANDKASTEN_DUPLIZIERT);
		tag(SANDKASTEN_SEGMENTE_SPLITTED);
		tag(SANDKASTEN_ACHSENWECHSEL);

		// Holds the movement family ID, which writeXML emits as an attribute of the root element.
		tag(NAME);
		// getResult looks up this unnamed child's result under the key "Boardserienfolge", and the
		// sandbox sequence under SANDKASTEN_BOARDSERIENFOLGE.
		tag(new BoardserienfolgeXMLFactory()); //anonymer KindFaktory
		tagDelegate(SANDKASTEN_BOARDSERIENFOLGE, new BoardserienfolgeXMLFactory());
		// getResult looks up the nested schema under "_TeamSchema", the root name of
		// TeamLigaSchemaXMLFactory.
		delegate(new TeamLigaSchemaXMLFactory());
		creator("Movement-Familie");
		creator(null); //Objekt wird spätestens bei getResult erzeugt
	}

	/**
	 * Works in three steps: resolve the family, take the schema either from the element itself or
	 * from a cached movement, then copy the offsets. Board range and sandbox settings are copied
	 * only if Segmente was read.
	 */
	@Override
	protected SchemaTeamLigaMovement getResult(final StateMap si, final String t, final Object pr) {

		int tischzahl = ((Integer) si.getState(TISCHZAHL)).intValue();

		//Familie bestimmen/erzeugen
		SchemaTeamLigaMovementFamilie mf = null;
		// pr is the parsing parent, so a movement nested in a family that is being read joins that
		// family directly.
		if (pr instanceof SchemaTeamLigaMovementFamilie) { //die Familie wird gerade selbst eingelesen
			mf = (SchemaTeamLigaMovementFamilie) pr;
		} else { //Fallback: existierendes MF Objekt per ID referenzieren oder ein neues erzeugen
			final String movementFamilieId = (String) si.getState(NAME);
			TeamMovementFamilie bestehendeMF = TeamMovementFactory.getFactory().getMovementFamilieByID(movementFamilieId);

			//fallback: suche im Cache nach Objekt der gleichen ID:
			if (!(bestehendeMF instanceof SchemaTeamLigaMovementFamilie) && cacheFuerTurnier != null) {
				// The cache is searched only when the factory knows no
				// SchemaTeamLigaMovementFamilie under this ID, and the first cached movement with
				// a matching family ID wins.
				for (final SchemaTeamLigaMovement stlm : cacheFuerTurnier) {
					if (stlm.getMovementFamilie().getID().equals(movementFamilieId)) {
						bestehendeMF = stlm.getMovementFamilie();
						break;
					}
				}
			}
			if (bestehendeMF instanceof SchemaTeamLigaMovementFamilie) {
				mf = (SchemaTeamLigaMovementFamilie) bestehendeMF;
			} else {
				mf = new SchemaTeamLigaMovementFamilie(movementFamilieId); //unbekannte MF neu erzeugen
			}
		}

		SchemaTeamLigaMovement movement = null;

		// This key is absent when writeXML left the schema out because an equal one had already
		// been written for this family and table count.
		TeamLigaSchema vorgabe = (TeamLigaSchema) si.getState("_TeamSchema");
		if (vorgabe == null) {
			//fallback: nimm Schema aus erstem Movement dieser Familie mit gleicher Tischzahl
			for (final SchemaTeamLigaMovement m : cacheFuerTurnier) {
				// Matches on family ID and table count, the same pair writeXML checks before it
				// leaves a schema out.
				if ((m.getMovementFamilie().getID().equals(mf.getID())) && (m.getTischzahl() == tischzahl)) {
					movement = new SchemaTeamLigaMovement(mf, tischzahl, m.getSchema());
					break;
				}
			}
			assert movement != null && !movement.getSchema().getMatches().isEmpty(); //es muss entweder ein anderes movement existieren oder eine eigene vorlage!
		} else {
			movement = new SchemaTeamLigaMovement(mf, tischzahl, vorgabe); //Movement mit eigener Vorgabe erzeugen

			// Only the first movement per table count is entered into the family. A later one with
			// the same count leaves the family's entry unchanged.
			if (mf.getMovement(tischzahl) == null) {
				mf.addMovement(pr instanceof SchemaTeamLigaMovementFamilie ? movement : movement.clone()); //beim Einlesen der Familie selbst das Original, sonst eine Kopie eintragen
			}

			//und im Cache speichern
			if (cacheFuerTurnier != null) {
				// Only movements read with their own schema are cached, so later ones of the same
				// family and table count can borrow it.
				cacheFuerTurnier.add(movement);
			}
		}

		//Tischoffsets übernehmen:
		int toh_open = Utilities._int((Integer) si.getState(TISCH_OFFSET_OPEN));
		int toh_closed = Utilities._int((Integer) si.getState(TISCH_OFFSET_CLOSED));
		// writeXML omits offsets that are not positive, so either tag may be missing here.
		movement.setTischOffsets(toh_open, toh_closed);

		// writeXML emits Segmente together with Boards-pro-Segment, Ab-Board and Bis-Board only
		// under writeAll, so its presence signals all four. Without it, only the table count, the
		// offsets and the schema are applied.
		if (si.containsKey(SEGMENTE)) {
			int segmente = ((Integer) si.getState(SEGMENTE)).intValue();
			int breite = ((Integer) si.getState(BOARDS_PRO_SEGMENT)).intValue();
			int vonbrett = ((Integer) si.getState(AB_BOARD)).intValue();
			int bisbrett = ((Integer) si.getState(BIS_BOARD)).intValue();
			// This is null when the sequence was simple, because writeXML skips simple sequences.
			Boardserienfolge folge = (Boardserienfolge) si.getState("Boardserienfolge");
			// Both flags are read independently, but writeXML emits at most one of them, and
			// Dupliziert takes precedence.
			boolean duplizieterte_boards = si.containsKey(DUPLIZIERT);
			boolean einheitliche_boardnumern = si.containsKey(EINHEITLICHE_BOARDNUMMERN);

			movement.setAnzahlSegmente(segmente);
			movement.setBoardsProSegment(breite);
			movement.setMinimumBoardnummer(vonbrett);
			movement.setMaximumBoardnummer(bisbrett);
			movement.setBoardserienfolge(folge);
			movement.setEinheitlicheBoardnummern(einheitliche_boardnumern);
			movement.setDuplizierteBoards(duplizieterte_boards);

			//Sandkasten:

			if (si.containsKey(SANDKASTEN_AB_BOARD)) {
				// writeXML writes the sandbox ab and bis boards together whenever hasSandkasten()
				// holds, so the ab tag alone marks a sandbox.
				int vonbrettSandkasten = ((Integer) si.getState(SANDKASTEN_AB_BOARD)).intValue();
				int bisbrettSandkasten = ((Integer) si.getState(SANDKASTEN_BIS_BOARD)).intValue();

				// This is null when the sandbox sequence was simple or absent.
				Boardserienfolge folgeSandkasten = (Boardserienfolge) si.getState(SANDKASTEN_BOARDSERIENFOLGE);

				boolean einheitliche_boardnummern_im_sandkasten = si.containsKey(SANDKASTEN_EINHEITLICH);
				boolean duplizieterte_boards_im_sandkasten = si.containsKey(SANDKASTEN_DUPLIZIERT);
				boolean segmente_splired = si.containsKey(SANDKASTEN_SEGMENTE_SPLITTED);
				boolean achsenwechsel = si.containsKey(SANDKASTEN_ACHSENWECHSEL);

				movement.setMinimumSandkastenBoardnummer(vonbrettSandkasten);
				movement.setMaximumSandkastenBoardnummer(bisbrettSandkasten);
				movement.setSandkastenBoardserienfolge(folgeSandkasten);
				movement.setEinheitlicheBoardnummernImSandkasten(einheitliche_boardnummern_im_sandkasten);
				movement.setDuplizierteBoardsImSandkasten(duplizieterte_boards_im_sandkasten);
				movement.setSegmenteImSandkastenSplitten(segmente_splired);
				movement.setSandkastenAchsenwechsel(achsenwechsel);
			}
		}
		return movement;

	}

	/**
	 * Writes everything, including the family ID attribute.
	 */
	public static void writeXML(final XMLCodeGenerator cg, final SchemaTeamLigaMovement movement) {
		writeXML(cg, movement, true);
	}

	/**
	 * speichert das Movement; die Tischzahl und das Schema werden immer geschrieben, die übrigen Parameter nur bei writeAll.
	 * 
	 * @param writeAll
	 *            if all parameters ought to be stored
	 */
	public static void writeXML(final XMLCodeGenerator cg, final SchemaTeamLigaMovement movement, final boolean writeAll) {
		// Without writeAll the root gets no NAME attribute, so getResult finds no family ID in its
		// state.
		cg.printlnTag(
			ROOT,
			writeAll ? cg.attributes(NAME, movement.getMovementFamilie().getID()) : "");
		cg.println(TISCHZAHL, Integer.toString(movement.getTischzahl()));

		if (writeAll) {

			int segmente = movement.getAnzahlSegmente();
			int breite = movement.getBoardsProSegment();
			int vonBoard = movement.getMinimumBoardnummer();
			int bisBoard = movement.getMaximumBoardnummer();

			cg.println(SEGMENTE, Integer.toString(segmente));
			cg.println(BOARDS_PRO_SEGMENT, Integer.toString(breite));
			cg.println(AB_BOARD, Integer.toString(vonBoard));
			cg.println(BIS_BOARD, Integer.toString(bisBoard));

			Boardserienfolge folge = movement.getBoardserienfolge();
			// A simple sequence is not written, and getResult then receives null for it.
			if (folge != null && !folge.isSimple()) {
				BoardserienfolgeXMLFactory.writeXML(cg, folge);
			}

			// Index 0 is open and 1 is closed, the same order setTischOffsets takes. Only positive
			// offsets are written.
			int tohOpen = movement.getTischOffset(0);
			int tohClosed = movement.getTischOffset(1);
			if (tohOpen > 0) {
				cg.println(TISCH_OFFSET_OPEN, Integer.toString(tohOpen));
			}
			if (tohClosed > 0) {
				cg.println(TISCH_OFFSET_CLOSED, Integer.toString(tohClosed));
			}

			//Kennzeichen
			if (movement.isDuplizierteBoards()) {
				// Because of the else-if, a movement that is both duplicated and uniform writes
				// only Dupliziert, and reading it back yields false for uniform board numbers.
				cg.println(cg.tagged(DUPLIZIERT)); //bei Kennzeichen null/1 reicht ein Tag ohne "Inhalt"
			} else if (movement.isEinheitlicheBoardnummern()) {
				cg.println(cg.tagged(EINHEITLICHE_BOARDNUMMERN));
			}

			//Sonderfall Sandkasten vorliegend:
			if (movement.hasSandkasten()) {
				// Both bounds are always written together, which getResult relies on by checking
				// only the ab tag.
				cg.println(SANDKASTEN_AB_BOARD, Integer.toString(movement.getMinimumSandkastenBoardnummer()));
				cg.println(SANDKASTEN_BIS_BOARD, Integer.toString(movement.getMaximumSandkastenBoardnummer()));

				folge = movement.getSandkastenBoardserienfolge();
				if (folge != null && !folge.isSimple()) {
					BoardserienfolgeXMLFactory.writeXML(cg, SANDKASTEN_BOARDSERIENFOLGE, folge);
				}

				// Each sandbox flag is written on its own, unlike the exclusive main pair above.
				if (movement.isEinheitlicheBoardnummernImSandkasten()) {
					cg.println(cg.tagged(SANDKASTEN_EINHEITLICH));
				}
				if (movement.isDuplizierteBoardsImSandkasten()) {
					cg.println(cg.tagged(SANDKASTEN_DUPLIZIERT));
				}
				if (movement.isSegmenteImSandkastenSplitten()) {
					cg.println(cg.tagged(SANDKASTEN_SEGMENTE_SPLITTED));
				}
				if (movement.isSandkastenAchsenwechsel()) {
					cg.println(cg.tagged(SANDKASTEN_ACHSENWECHSEL));
				}
			}
		}

		//Schema: (Cache vermeidet mehrfach geschriebene gleiche Schemata)
		boolean schon_enthalten = false;
		// While the cache is active, a schema equal to the first one written for the same family
		// and table count is omitted. Later movements omit it and get it back from the cache when read.
		if (cacheFuerTurnier != null) {
			// The first cached movement with the same family and table count decides. For example,
			// for family A with 8 tables: S1 is written and cached, a second S1 is omitted, an S2
			// is written and cached, and a later S2 is written again because the lookup still
			// compares against S1.
			for (final SchemaTeamLigaMovement tmm : cacheFuerTurnier) {
				if (tmm.getMovementFamilie().getID().equals(movement.getMovementFamilie().getID())) {
					if (tmm.getTischzahl() == movement.getTischzahl()) {
						schon_enthalten = tmm.getSchema().equals(movement.getSchema());
						break;
					}
				}
			}
		}
		if (!schon_enthalten) {
			TeamLigaSchemaXMLFactory.writeXML(cg, movement.getSchema());

			if (cacheFuerTurnier != null) {
				cacheFuerTurnier.add(movement);
			}
		}

		cg.printlnTagEnd(ROOT);
	}

	/**
	 * Must run before a tournament's movements are written or read. The assertion, active only
	 * when assertions are enabled, guards against opening the cache twice.
	 */
	public static void initCacheFuerTurnier() {
		assert cacheFuerTurnier == null;
		cacheFuerTurnier = new ArrayList<SchemaTeamLigaMovement>();
	}

	/**
	 * Setting the cache to null ends caching and drops all entries.
	 */
	public static void clearCacheFuerTurnier() {
		assert cacheFuerTurnier != null;
		cacheFuerTurnier = null;
	}

}
