/*
 * Computes each player's average result per score unit across a collection of tournament records,
 * and holds one such average as an immutable record. calculate groups every player-tournament
 * record first by unit and then by player. It sums the results in each group, divides by the group
 * size and sorts each unit's list best first. The returned map is keyed by unit, so averages in
 * different units are never mixed.
 */
package de.pelmetra.statistik;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DurchschnittsergebnisSatz {
	private final Spieler spieler;
	/**
	 * Number of tournament records the average was taken over; the sort uses it as the first
	 * tie-breaker.
	 */
	private final int anzahl;
	private final FixedDecimal resultat;
	private final String einheit;
	
	public DurchschnittsergebnisSatz(Spieler spieler, int anzahl,	FixedDecimal resultat, String einheit) {
		this.spieler = spieler;
		this.anzahl = anzahl;
		this.resultat = resultat;
		this.einheit = einheit;
	}
	
	public Spieler getSpieler() {
		return spieler;
	}
	public int getAnzahl() {
		return anzahl;
	}
	public FixedDecimal getResultat() {
		return resultat;
	}
	public String getEinheit() {
		return einheit;
	}
	
	public static Map<String, List<DurchschnittsergebnisSatz>> calculate(Collection<TurnierStatistikSatz> turniere) {
		// Ergebnis spielerweise und gleichzeitig nach Einheit gruppieren
		Map<String, Map<Spieler, List<SpielerTurnierStatistikSatz>>> map = new HashMap<>();
		for (TurnierStatistikSatz turnierSatz : turniere) {
			for (SpielerTurnierStatistikSatz spielerSatz : turnierSatz.getSpielerSaetze()) {
				String einheit = spielerSatz.getEinheit();
				// This is a two-level grouping: the outer key is the unit string and the inner key
				// is the player, so one player gets a separate list for each unit played.
				Map<Spieler, List<SpielerTurnierStatistikSatz>> subMap = map.get(einheit);
				if (subMap == null) {
					subMap = new HashMap<>();
					map.put(einheit, subMap);
				}
				Spieler spieler = spielerSatz.getSpieler();
				List<SpielerTurnierStatistikSatz> spielerSatzList = subMap.get(spieler);
				if (spielerSatzList == null) {
					spielerSatzList = new ArrayList<>();
					subMap.put(spieler, spielerSatzList);
				}
				spielerSatzList.add(spielerSatz);
			}
		}
		
		// Durchschnitte pro Einheit erstellen
		Map<String, List<DurchschnittsergebnisSatz>> durchschnittMap = new HashMap<>();
		for (Map.Entry<String, Map<Spieler, List<SpielerTurnierStatistikSatz>>> entry : map.entrySet()) {
			List<DurchschnittsergebnisSatz> durchschnittList = new ArrayList<>();
			durchschnittMap.put(entry.getKey(), durchschnittList);
			for (Map.Entry<Spieler, List<SpielerTurnierStatistikSatz>> subEntry : entry.getValue().entrySet()) {
				FixedDecimal summe = null;
				for (SpielerTurnierStatistikSatz spielerSatz : subEntry.getValue()) {
					FixedDecimal resultat = spielerSatz.getResultat();
					// The first result seeds the sum, so no zero value of FixedDecimal is needed.
					// For example, results 52.0, 48.0 and 56.0 give 156.0, which divided by anzahl
					// 3 yields an average of 52.0.
					summe = summe != null ? summe.add(resultat) : resultat;
				}
				int anzahl = subEntry.getValue().size();
				DurchschnittsergebnisSatz durchschnittSatz =
						new DurchschnittsergebnisSatz(subEntry.getKey(), anzahl, summe.divide(anzahl), entry.getKey());
				durchschnittList.add(durchschnittSatz);
			}
			// Durchschnitte sortieren: Absteigend nach Ergebnis
			Collections.sort(durchschnittList, new Comparator<DurchschnittsergebnisSatz>() {
				@Override
				public int compare(DurchschnittsergebnisSatz s1, DurchschnittsergebnisSatz s2) {
					// The arguments are swapped to give descending order, so the higher average
					// comes first.
					int result = s2.resultat.compareTo(s1.resultat);
					if (result == 0) {
						// gleiches Ergebnis: Absteigend nach Anzahl
						result = s2.anzahl - s1.anzahl;
						if (result == 0) {
							// gleiches Ergebnis und gleiche Anzahl: nach Spieler
							result = s1.spieler.compareTo(s2.spieler);
						}
					}
					return result;
				}
			});
		}
		
		return durchschnittMap;
	}
}
