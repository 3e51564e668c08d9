/*
 * Summarises one tournament for the statistics. The constructor copies its descriptive data and
 * collects the units of its completed groups, and TurnierStatistikBerechnung adds the player
 * records afterwards. Player records are kept per player in insertion order, and compareTo sorts
 * tournaments by date, then name, then place.
 */
package de.pelmetra.statistik;

import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.verwaltung.Spieler;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TurnierStatistikSatz implements Comparable<TurnierStatistikSatz> {
	/**
	 * Insertion-ordered; putting a second record for an equal player replaces the value but keeps
	 * the position of the first one.
	 */
	private final Map<Spieler, SpielerTurnierStatistikSatz> spielerSaetze = new LinkedHashMap<>();
	private final Turnierart art;
	/**
	 * Maps each unit to its number of decimal places and is filled from completed groups only;
	 * several groups with the same unit leave one entry holding the last group's decimal places.
	 */
	private final Map<String, Integer> scoreEinheiten;
	private final int anzGruppen;
	private final String name;
	private final String ort;
	private final Date datum;
	private final BigDecimal anzTische;
	
	public TurnierStatistikSatz(Turnier turnier) {
		this.art = turnier.getArt();
		this.anzGruppen = turnier.getAnzahlGruppen();
		this.name = turnier.getName();
		this.ort = turnier.getOrt();
		this.datum = turnier.getDatum();
		this.anzTische = turnier.getAnzahlTische();
		
		this.scoreEinheiten = new HashMap<>();
		// Team groups read the unit from the team scoring method and other types read the
		// normalised unit, the same calls TurnierStatistikBerechnung uses for the player records,
		// so the units here match those records.
		if (turnier instanceof Teamturnier) {
			for (TeamturnierGruppe gruppe : ((Teamturnier)turnier).getGruppen()) {
				if (gruppe.isCompleted()) {  // nur beendete Gruppen berücksichtigen
					TeamScoreverfahren sv = gruppe.getTeamScoreverfahren();
					scoreEinheiten.put(sv.getEinheit(), sv.getNachkommastellen());
				}
			}
		} else {
			for (Gruppe gruppe : turnier.getGruppen()) {
				if (gruppe.isCompleted()) {  // nur beendete Gruppen berücksichtigen
					PaarScoreverfahren sv = gruppe.getScoreverfahren();
					scoreEinheiten.put(sv.getErgebnisEinheitNormiert(), sv.getErgebnisNormiertNachkommastellen());
				}
			}
		}
	}
	
	/**
	 * Hinzufügen des Satzes eines Spielers
	 */
	public void addSpielerSatz(SpielerTurnierStatistikSatz satz) {
		spielerSaetze.put(satz.getSpieler(), satz);
	}
	
	public Collection<SpielerTurnierStatistikSatz> getSpielerSaetze() {
		return Collections.unmodifiableCollection(spielerSaetze.values());
	}
	
	public SpielerTurnierStatistikSatz getSpielerSatz(Spieler spieler) {
		return spielerSaetze.get(spieler);
	}

	public Turnierart getArt() {
		return art;
	}

	public Map<String, Integer> getScoreEinheiten() {
		return Collections.unmodifiableMap(scoreEinheiten);
	}

	/**
	 * Collects the concrete classes of all non-null master-point ratings, so players without a
	 * rating add nothing.
	 */
	public Set<Class<? extends MPWertung>> getMPWertungClasses() {
		Set<Class<? extends MPWertung>> mpWertungClasses = new HashSet<>();
		for (SpielerTurnierStatistikSatz spielerSatz : spielerSaetze.values()) {
			MPWertung mpWertung = spielerSatz.getMpWertung();
			if (mpWertung != null) {
				mpWertungClasses.add(mpWertung.getClass());
			}
		}
		return mpWertungClasses;
	}

	public int getAnzGruppen() {
		return anzGruppen;
	}

	public String getName() {
		return name;
	}

	public String getOrt() {
		return ort;
	}

	public Date getDatum() {
		return datum;
	}

	public BigDecimal getAnzTische() {
		return anzTische;
	}

	@Override
	public int compareTo(TurnierStatistikSatz satz) {
		int result;
		
		// Tournaments without a date sort before dated ones, and two undated tournaments fall
		// through to name and place.
		if (datum == null) { // Turniere ohne Datum ganz nach oben
			if (satz.datum != null) {
				return -1;
			}
		} else {
			if (satz.datum == null) {
				return 1;
			}
			// nach Datum sortieren
			result = datum.compareTo(satz.datum);
			if (result != 0) { 
				return result;
			}
		}
		
		// Null names and places are replaced before comparing, so compareTo never dereferences a
		// null field.
		String name1 = name != null ? name : "";
		String name2 = satz.name != null ? satz.name : "";
		result = name1.compareTo(name2);
		if (result != 0) { 
			return result;
		}
		
		String ort1 = ort != null ? ort : "";
		String ort2 = satz.ort != null ? satz.ort : "";
		result = ort1.compareTo(ort2);
		return result;
	}
}
