package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.MovementSchema;
import de.pelmetra.movement.paar.PaarMovementFactory;
import de.pelmetra.movement.paar.PaarMovementFamilie;
import de.pelmetra.movement.paar.SchemaPaarMovement;
import de.pelmetra.movement.paar.SchemaPaarMovementFamilie;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.IntegerListConverter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.MovementSchemaXMLFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Reads and writes one schema movement. While the per-tournament cache is active, a schema that
 * was already written is emitted only as its count of regular rounds.
 */
public class SchemaPaarAbteilungMovementXMLFactory extends XMLFactory<SchemaPaarMovement>
{
	//	Wurzelelement des XML:
	public static final String ROOT = "Movement";

	//	Weitere Tags:
	public static final String TISCHZAHL = "Tischzahl";
	public static final String REGULAERE_RUNDEN = "Regulaere-Runden";
	public static final String ACHSEN = "Achsen";

	//	Freie Movements:
	public static final String NAME = "Name";
	public static final String ERSTE_RUNDE = "Erste-Runde";
	public static final String LETZTE_RUNDE = "Letzte-Runde";
	public static final String BOARDS_PRO_RUNDE = "Boards-pro-Runde";
	public static final String BOARDSAETZE = "Boardsaetze";
	public static final String AB_BOARD = "Ab-Board";
	public static final String TISCH_OFFSET = "Tisch-Offset";
	
	//	Bereits rekonstruierte SchemaPaarMovements fuer dieses Turnier:
	//	Falls auf null gesetzt, entfaellt das Caching von MovementSchema-Objekten.
	private static List<SchemaPaarMovement> cacheFuerTurnier;

	public static void writeXML(XMLCodeGenerator cg, SchemaPaarMovement movement)
	{
		writeXML(cg, movement, true);
	}
	
	/**
	 * withAttributes is false when writing inside a Movement-Familie: name, round range, boards
	 * and offset are then left out.
	 */
	public static void writeXML(XMLCodeGenerator cg, SchemaPaarMovement movement, boolean withAttributes)
	{
		int ersteRunde = movement.getErsteRunde(), letzteRunde = movement.getLetzteRunde(), regulaereRunden = movement.getRegulaereRundenzahl(), abBoard = movement.getMinBoardnummer();
		//	Root-Tag erzeugen:
		final String attributes;
		if(withAttributes)
		{
			String _attributes = cg.attributes(NAME, movement.getMovementFamilie().getID());		//	Name
			// First and last round are written only when they differ from the default range
			// 1..regulaereRunden. When they are absent, the reader leaves the movement's own
			// values untouched.
			if(ersteRunde != 1 || letzteRunde != regulaereRunden)
				_attributes += " " + cg.attributes(ERSTE_RUNDE, Integer.toString(ersteRunde),		//	Erste-Runde ...
						LETZTE_RUNDE, Integer.toString(letzteRunde));
			// Ab-Board appears only when it is not 1, and Tisch-Offset only when it is positive.
			if(abBoard != 1)
				_attributes = cg.attributes(_attributes, AB_BOARD, Integer.toString(abBoard));		//	Ab-Board ...
			final int offset = movement.getTischOffset();
			if(offset > 0)
				_attributes = cg.attributes(_attributes, TISCH_OFFSET, Integer.toString(offset));		//	Tisch-Offset ...
			attributes = _attributes;
		}
		else
		{
			attributes = "";
		}
		final String tag;
		// Achsen is written only for more than one axis. The reader treats a missing value as a
		// single axis. The separating space is omitted when no other attributes precede it.
		if(movement.getAchsen().length > 1)
			tag = attributes + (attributes.isEmpty() ? "" : " ") + cg.attributes(ACHSEN, Integer.toString(movement.getAchsen().length));
														//	Achsen ...
		else
			tag = attributes;
		cg.printlnTag(ROOT, tag);
		//	Tischzahl:
		cg.println(TISCHZAHL, Integer.toString(movement.getTischzahl()));
		//	Boards pro Runde und Boardsaetze:
		if(withAttributes)
		{
			cg.println(BOARDS_PRO_RUNDE, Integer.toString(movement.getBoardsProRunde()));
			boolean defaultBoardsaetze = true;
			final List<Integer> boardsaetze = movement.getBoardsaetze();
			// The board sets are default when the element at index i equals i+1. For example,
			// [1,2,3] is default and omitted, while [1,1,2] is written. An empty list counts as
			// default.
			for(final ListIterator<Integer> iter = boardsaetze.listIterator(); iter.hasNext();)
				if(iter.next().intValue() != iter.nextIndex())
				{
					defaultBoardsaetze = false;
					break;
				}
			if(!defaultBoardsaetze)
				cg.println(BOARDSAETZE, IntegerListConverter.toString(boardsaetze));
		}
		// A match needs an equal schema in the first entry with the same family ID, table count and
		// regular rounds, since the reader takes the schema of that first entry.
		boolean cached = false;		//	true, falls bereits ein gleichartiges Movement im Cache zu finden war
		if(cacheFuerTurnier != null)
			for(final SchemaPaarMovement epm : cacheFuerTurnier)
				if(epm.getMovementFamilie().getID().equals(movement.getMovementFamilie().getID()) && epm.getTischzahl() == movement.getTischzahl()
						&& epm.getRegulaereRundenzahl() == movement.getRegulaereRundenzahl())
				{
					cached = epm.getSchema().equals(movement.getSchema());
					break;
				}

		// The short form is readable only if the reader's cache is active and the full movement
		// came earlier in the same document. The reader matches on family, table count and rounds
		// alone.
		if(cached)
		{
			//	Das rekonstruierbare Movement ist im Cache zu finden. Schreibe Anzahl der regulaeren Runden:
			cg.println(REGULAERE_RUNDEN, Integer.toString(movement.getRegulaereRundenzahl()));
		}
		else
		{
			//	MovementSchema explizit ausgeben:
			MovementSchemaXMLFactory.writeXML(cg, movement.getSchema());
			//	MovementSchema ist in Cache einzupflegen:
			if(cacheFuerTurnier != null)
				cacheFuerTurnier.add(movement);
		}
		cg.printlnTagEnd(ROOT);
	}
	
	public SchemaPaarAbteilungMovementXMLFactory()
	{
		super(ROOT);
	}

	@Override
	protected SchemaPaarMovement getResult(StateMap stateMap, String text, Object parent)
	{
		//	Benoetigte Daten:
		final int tischzahl = (Integer)stateMap.getState(TISCHZAHL);
		//	Familienobjekt?
		final boolean initPaarMovementFactoryInProgress = parent instanceof SchemaPaarMovementFamilie;
		final SchemaPaarMovementFamilie epmf;
		// Inside a Movement-Familie, the parent is the family being built.
		if(initPaarMovementFactoryInProgress)
			epmf = (SchemaPaarMovementFamilie)parent;
		else
		{
			//	Aufgrund Name nach bekanntem PaarMovement oder einem passenden SchemaPaarMovement suchen:
			final String id = (String)stateMap.getState(NAME);
			// Family lookup order: registered factory families, then the cache, else a new family
			// with this ID.
			PaarMovementFamilie pmf = PaarMovementFactory.getFactory().getMovementFamilieByID(id);
			if(!(pmf instanceof SchemaPaarMovementFamilie))
			{
				//	Familien-Objekt nicht bekannt:
				if(cacheFuerTurnier != null)
					outer_for_loop: for(final SchemaPaarMovement epm : cacheFuerTurnier)
						if(epm.getMovementFamilie().getID().equals(id))
						{
							//	Verwandte Movement-Familie gefunden:
							pmf = epm.getMovementFamilie();
							break outer_for_loop;
						}
				//	Falls diese Familie auch nicht im Cache zu finden war: neu erzeugen
				epmf = pmf instanceof SchemaPaarMovementFamilie ? (SchemaPaarMovementFamilie)pmf : new SchemaPaarMovementFamilie(id);
			}
			else
			{
				//	Familien-Objekt bekannt:
				epmf = (SchemaPaarMovementFamilie)pmf;
			}
		}
		
		SchemaPaarMovement movement = null;
		final Integer achsen = (Integer)stateMap.getState(ACHSEN);		//	Anzahl der Achsen
		final boolean zweiachsig = achsen != null && achsen.intValue() > 1;
		final MovementSchema vorgabe = (MovementSchema)stateMap.getState("_MovementSchema");
		// Without a schema the cache must be active, since it is iterated unconditionally.
		if(vorgabe == null)
		{
			//	Kein MovementSchema angegeben, nur die Anzahl der regulaeren Runden:
			final int regulaereRunden = (Integer)stateMap.getState(REGULAERE_RUNDEN);
			//	Rundenzahl bekannt, Movementschema aus Cache suchen:
			for(final SchemaPaarMovement epm : cacheFuerTurnier)
				if(epm.getMovementFamilie().getID().equals(epmf.getID()) && epm.getTischzahl() == tischzahl && epm.getRegulaereRundenzahl() == regulaereRunden)
				{
					//	Das im Cache vorgefundene Schema wird uebernommen:
					movement = new SchemaPaarMovement(epmf, tischzahl, zweiachsig, epm.getSchema());
					break;
				}
			// A missing cache match leaves movement null, which this assertion reports.
			assert(movement != null && !movement.getSchema().getBegegnungen().isEmpty());
		}
		else
		{
			//	Vorgabeschema ok, neues SchemaPaarMovement aufbauen:
			movement = new SchemaPaarMovement(epmf, tischzahl, zweiachsig, vorgabe);
			// A movement is registered only if the family has none for this table and round count.
			// During family initialization the movement itself is added. Otherwise the family
			// receives movement.clone(), not the instance that the setters below adjust.
			if(epmf.getMovement(tischzahl, movement.getRegulaereRundenzahl()) == null)
				//	Falls das Movement hierdrin noch nicht registriert war, neu einfuegen.
				epmf.addMovement(initPaarMovementFactoryInProgress ? movement : movement.clone());
			if(cacheFuerTurnier != null)
				cacheFuerTurnier.add(movement);
		}
		//	Optionale Attribute setzen:
		if(stateMap.containsKey(ERSTE_RUNDE))
		{
			final int ersteRunde = (Integer)stateMap.getState(ERSTE_RUNDE);
			movement.setErsteRunde(ersteRunde);
		}
		if(stateMap.containsKey(LETZTE_RUNDE))
		{
			final int letzteRunde = (Integer)stateMap.getState(LETZTE_RUNDE);
			movement.setLetzteRunde(letzteRunde);
		}
		if(stateMap.containsKey(BOARDS_PRO_RUNDE))
		{
			final int boardsProRunde = (Integer)stateMap.getState(BOARDS_PRO_RUNDE);
			movement.setBoardsProRunde(boardsProRunde);
		}
		if(stateMap.containsKey(BOARDSAETZE))
		{
			@SuppressWarnings("unchecked")
			final List<Integer> boardsaetze = (List<Integer>)stateMap.getState(BOARDSAETZE);
			movement.setBoardsaetze(boardsaetze);
		}
		if(stateMap.containsKey(AB_BOARD))
		{
			final int abBoard = (Integer)stateMap.getState(AB_BOARD);
			movement.setMinBoardnummer(abBoard);
		}
		if(stateMap.containsKey(TISCH_OFFSET))
		{
			final int offset = (Integer)stateMap.getState(TISCH_OFFSET);
			movement.setTischOffset(offset);
		}
		return movement;
	}

	@Override
	protected void init()
	{
		//	Tischzahl:
		tagConvert(TISCHZAHL, intConverter);
		//	Anzahl der regulaeren Runden:
		tagConvert(REGULAERE_RUNDEN, intConverter);
		//	Anzahl der Achsen (i.e. 1, 2):
		tagConvert(ACHSEN, intConverter);
		//	Optionale numerische Parameter:
		tagConvert(ERSTE_RUNDE, intConverter);
		tagConvert(LETZTE_RUNDE, intConverter);
		tagConvert(BOARDS_PRO_RUNDE, intConverter);
		tagConvert(BOARDSAETZE, new IntegerListConverter());
		tagConvert(AB_BOARD, intConverter);
		tagConvert(TISCH_OFFSET, intConverter);
		//	Name der Movement-Familie:
		tag(NAME);
		//	MovementSchema:
		delegate(new MovementSchemaXMLFactory());
		//	Referenz auf das Familienobjekt holen:
		creator(SchemaPaarMovementFamilieXMLFactory.ROOT);
		//	Originalobjekt, also Ausgang
		creator(null);
	}
	
	//	Methoden fuer Cache:
	public static void initCacheFuerTurnier()
	{
		// Must not already be active. Pair every call with clearCacheFuerTurnier.
		assert(cacheFuerTurnier == null);
		cacheFuerTurnier = new ArrayList<SchemaPaarMovement>();
	}
	
	public static void clearCacheFuerTurnier()
	{
		// Setting the cache to null turns caching off for both writing and reading.
		assert(cacheFuerTurnier != null);
		cacheFuerTurnier = null;
	}
}
