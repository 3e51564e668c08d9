/*
 * Collects per-board data from Board objects, keyed by board number, so it can be looked up again
 * later. The stored data is the known results (Paarung), their score groups, pair-number swap
 * groups, deviating team results, vulnerabilities that differ from the standard, and one DealSet
 * per scope. addBoards can be called several times with a section offset and a pair-number mapping
 * to merge several sources into one export. Score groups from later calls are shifted so they do
 * not collide with groups already stored for the same board. The package-private getters read the
 * data back, and removePaarung also takes a matched result out.
 */
package de.pelmetra.turnier;

import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.score.MatchUnbekanntScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BoardExport
{
	/**
	 * For each board, a list of swap groups; each map sends a pair number, after paarNrMap
	 * renumbering, to the number it swaps with.
	 */
	private final Map<Integer,List<Map<Integer,Integer>>>	paarnummernTauschMap	= new HashMap<>();
	private final Map<Integer,Map<Integer,FixedDecimal>>	abweichendesTeamergebnisMap = new HashMap<>();
	private final Map<Integer,List<Paarung>>				paarungenMap = new HashMap<>();
	/**
	 * Holds entries only for pairings whose score group is above zero, so a lookup for any other
	 * pairing yields null.
	 */
	private final Map<Paarung,Integer>						scoregruppenMap = new HashMap<>();
	private final Map<BoardserienScope,DealSet>				dealSetMap = new HashMap<>();
	/**
	 * Filled only for boards whose vulnerability differs from the standard for their number, so a
	 * missing entry means standard.
	 */
	private final Map<Integer,Vulnerability> 				gefahrenlagenMap = new HashMap<>();
	
	
	public BoardExport()
	{
		;
	}


	public BoardExport(final Collection<Board> boards)
	{
		// Offset 0 and no mapping, so addPaarungen stores each Paarung instance unchanged.
		addBoards(boards, 0, null);
	}
	
	
	public void addBoards(final Collection<Board> boards, final int abtOffset, final Map<Integer,Integer> paarNrMap)
	{
		for (final Board board : boards)
		{
			addBoard(board, abtOffset, paarNrMap);
		}
	}
	
	
	private void addBoard(final Board board, final int abtOffset, final Map<Integer,Integer> paarNrMap)
	{
		final int boardnummer = board.getNummer();
		
		if (Vulnerability.getVulnerability(boardnummer) != board.getGefahrenlage())
		{
			gefahrenlagenMap.put(boardnummer, board.getGefahrenlage());
		}
		
		List<Paarung> paarungen = board.getPaarungen();
		
		addPaarungen(boardnummer, paarungen, abtOffset, paarNrMap);
		// Receives the original pairings, so opponents are found by the old numbers; paarNrMap is
		// applied only to the numbers stored in each swap group.
		addPaarnummernTausche(boardnummer, board.getPaarnummernTausche(), paarungen, paarNrMap);
		addAbweichendeTeamergebnisse(boardnummer, board.getAbweichendeTeamergebnisse());
		
		final Boardserie boardserie = board.getBoardserie();
		
		if (boardserie != null)
		{
			dealSetMap.put(boardserie.getScope(), boardserie.getDealSet());
		}
	}


	private void addPaarungen(final int boardnummer, final List<Paarung> paarungen, final int abtOffset, final Map<Integer,Integer> paarNrMap)
	{
		// For a board already seen, the offset is the highest score group stored so far; for
		// example, stored groups 1 and 2 plus an incoming group 1 give group 3.
		List<Paarung> pList = paarungenMap.get(boardnummer);
		int scoregruppenOffset = 0;
		
		if (pList != null)
		{
			for (final Paarung p : pList)
			{
				final Integer scoregruppe = scoregruppenMap.get(p);
				
				if (scoregruppe != null)
				{
					scoregruppenOffset = Math.max(scoregruppenOffset, scoregruppe);
				}
			}
		}
		else
		{
			pList = new ArrayList<Paarung>();
			paarungenMap.put(boardnummer, pList);
		}
		
		for (Paarung p : paarungen)
		{
			// unbekannte Ergebnisse werden nicht gespeichert
			if (p.getScore() instanceof MatchUnbekanntScore) continue;
			
			// Read before any copy is made, because the Paarung constructor below takes no score
			// group and the group is kept in scoregruppenMap.
			final int scoregruppe = p.getScoregruppe();
			
			// A copy is made only when numbers or sections change; otherwise the caller's instance
			// itself goes into the list.
			if ((paarNrMap != null) || (abtOffset > 0))
			{
				final Object id = p.getId();
				int nordSued = p.getNordSued();
				int ostWest = p.getOstWest();
				
				if (paarNrMap != null)
				{
					// paarNrMap must contain every pair number on the board, because a missing key
					// unboxes null and throws NullPointerException.
					nordSued = paarNrMap.get(nordSued);
					ostWest = paarNrMap.get(ostWest);
				}
				
				p = new Paarung(nordSued, ostWest, abtOffset + p.getAbteilung(),
						p.getUrsprungsrunde(), p.getRunde(), p.getTisch(), p.getScore(), p.isZweifelhaft(), p.getKontrakt(),
						p.getAusspiel());
				// Keeps the id of the source pairing on the renumbered copy.
				p.setId(id);
			}
			
			pList.add(p);
			
			// A group of 0 or less means the result belongs to no score group.
			if (scoregruppe > 0)
			{
				scoregruppenMap.put(p, scoregruppenOffset + scoregruppe);
			}
		}
	}


	/**
	 * Splits the swap map into groups. A chain is followed from the first unhandled number until
	 * it reaches a number already taken out of nummern. While following it, the opponent of each
	 * reached pair on this board is noted, and the chain goes on from any opponent that still has
	 * an open swap. Example: swaps 1↔2 and 3↔4 with pairings 1–3 and 2–4 end up together as one
	 * map {1:2, 2:1, 4:3, 3:4}.
	 */
	private void addPaarnummernTausche(final int boardnummer, final Map<Integer,Integer> tausche, final List<Paarung> paarungen, final Map<Integer,Integer> paarNrMap)
	{
		if (!tausche.isEmpty())
		{
			List<Map<Integer,Integer>> tList = paarnummernTauschMap.get(boardnummer);
			
			if (tList == null)
			{
				tList = new ArrayList<Map<Integer,Integer>>();
				paarnummernTauschMap.put(boardnummer, tList);
			}
			
			final List<Integer> nummern = new ArrayList<Integer>(tausche.keySet());
			// Lookups and chain following use the original numbers; only the stored keys and
			// values are renumbered.
			final Map<Integer,Integer> nummernMap = (paarNrMap != null) ? paarNrMap : Collections.emptyMap();
			
			while (true)
			{
				final Map<Integer,Integer> zyklus = new HashMap<Integer,Integer>();
				final List<Integer> gegner = new ArrayList<Integer>();
				// Removes by index here; later calls pass an Integer, so they remove by value.
				Integer nr = nummern.remove(0);
				
				while (true)
				{
					final Integer tauschNr = tausche.get(nr);
					
					zyklus.put(nummernMap.getOrDefault(nr, nr), nummernMap.getOrDefault(tauschNr, tauschNr));
					nr = tauschNr;
					
					final Paarung p = getPaarung(paarungen, nr);
					
					if (p != null)
					{
						final int g = getGegner(p, nr); 
						
						gegner.add(g);
					}
					
					if (nummern.remove(nr)) continue;		// Kette noch offen => weiter mit dem Tauschpartner
					
					// Keeps only opponents whose own swaps have not been handled yet.
					gegner.retainAll(nummern);
					
					if (gegner.isEmpty())				// Zyklus abgeschlossen
					{
						tList.add(zyklus);
						
						if (nummern.isEmpty()) return;
						
						break;
					}
					
					// Continues into the same map, so swaps linked through opponents form one
					// group.
					nr = gegner.get(0);		// weiter mit einem noch offenen Gegner
					nummern.remove(nr);
				}
			}	// Ende Zyklen-Prüfung
		}
	}


	private void addAbweichendeTeamergebnisse(final int boardnummer, final Map<Integer,FixedDecimal> abweichendeTeamergebnisse)
	{
		if (!abweichendeTeamergebnisse.isEmpty())
		{
			Map<Integer,FixedDecimal> map = abweichendesTeamergebnisMap.get(boardnummer);
			
			if (map == null)
			{
				map = new HashMap<>();
				abweichendesTeamergebnisMap.put(boardnummer, map);
			}
			
			map.putAll(abweichendeTeamergebnisse);
		}
	}
	
	
	Vulnerability getAbweichendeGefahrenlage(final int boardnummer)
	{
		return gefahrenlagenMap.get(boardnummer);
	}
	
	
	DealSet getDealSet(final BoardserienScope scope)
	{
		return dealSetMap.get(scope);
	}
	
	
	/**
	 * Removes the match only from the board's pairing list; its score-group entry stays.
	 */
	Pair<Paarung,Integer> removePaarung(final int boardnummer, final Paarung paarung, final boolean achsentauschErlaubt)
	{
		return getPaarung(boardnummer, paarung, achsentauschErlaubt, true);
	}
	
	
	Pair<Paarung,Integer> getPaarung(final int boardnummer, final Paarung paarung, final boolean achsentauschErlaubt)
	{
		return getPaarung(boardnummer, paarung, achsentauschErlaubt, false);
	}
	
	
	/**
	 * Finds a stored result whose original round equals the query's round. It tries an exact
	 * North-South/East-West match over the whole list first, and only then, if allowed, a match
	 * with the axes swapped. Returns the stored Paarung with its score group (null if it has
	 * none), or null if the board is unknown or nothing matches.
	 */
	private Pair<Paarung,Integer> getPaarung(final int boardnummer, final Paarung paarung, final boolean achsentauschErlaubt, final boolean remove)
	{
		final List<Paarung> paarungen = paarungenMap.get(boardnummer);
		final int ns1 = paarung.getNordSued();
		final int ow1 = paarung.getOstWest();
		
		if (paarungen != null)
		{
			for (Paarung p : paarungen)
			{
				if (p.getUrsprungsrunde() != paarung.getRunde()) continue;
				
				final int ns2 = p.getNordSued();
				final int ow2 = p.getOstWest();
				
				if ((ns1 == ns2) && (ow1 == ow2))
				{
					// Removing during the loop is fine here because the method returns right
					// afterwards.
					if (remove) paarungen.remove(p);
					return new Pair<>(p, scoregruppenMap.get(p));
				}
			}
			
			if (achsentauschErlaubt)
			{
				for (Paarung p : paarungen)
				{
					if (p.getUrsprungsrunde() != paarung.getRunde()) continue;
					
					final int ns2 = p.getNordSued();
					final int ow2 = p.getOstWest();
					
					if ((ns1 == ow2) && (ns2 == ow1))
					{
						if (remove) paarungen.remove(p);
						return new Pair<>(p, scoregruppenMap.get(p));
					}
				}
			}
		}
		
		return null;
	}
	
	
	List<Map<Integer,Integer>> getPaarnummernTausche(final int boardnummer)
	{
		return paarnummernTauschMap.get(boardnummer);
	}


	Map<Integer,FixedDecimal> getAbweichendeTeamergebnisse(final int boardnummer)
	{
		return abweichendesTeamergebnisMap.get(boardnummer);
	}


	/**
	 * Returns the first pairing in which the number sits on either axis, or null.
	 */
	private Paarung getPaarung(final List<Paarung> paarungen, final int paarnummer)
	{
		for (final Paarung p : paarungen)
		{
			if ((p.getNordSued() == paarnummer) || (p.getOstWest() == paarnummer)) return p;
		}
		
		return null;
	}
	
	
	/**
	 * The caller must pass a number that sits in p; an assertion checks the East-West side.
	 */
	private int getGegner(final Paarung p, final int paarnummer)
	{
		if (p.getNordSued() == paarnummer) return p.getOstWest();
		
		assert p.getOstWest() == paarnummer;
		
		return p.getNordSued();
	}
}
