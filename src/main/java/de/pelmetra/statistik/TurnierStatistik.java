/*
 * Accumulates the statistics of several tournaments and indexes them by player. addTurnier is the
 * only way in, and it keeps the tournament list and the player map in step by appending each
 * player record to that player's SpielerStatistikSatz. The query methods derive tournament types,
 * units and master-point rating classes from the stored tournaments on each call. excelExport
 * hands the whole object to the Excel writer.
 */
package de.pelmetra.statistik;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.statistik.TurnierStatistikExcelPort;
import de.pelmetra.i18n.Event;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TurnierStatistik {
	private final List<TurnierStatistikSatz> turnierSaetze = new ArrayList<>();
	/**
	 * Keyed by the Spieler instances in the player records, so one player's tournaments merge only
	 * when the records carry equal Spieler objects, as adaptSpieler in TurnierStatistikBerechnung
	 * provides within a run.
	 */
	private final Map<Spieler, SpielerStatistikSatz> spielerSaetze = new HashMap<>();
	
	public void addTurnier(TurnierStatistikSatz turnierSatz) {
		turnierSaetze.add(turnierSatz);
		for (SpielerTurnierStatistikSatz spielerTurnierSatz : turnierSatz.getSpielerSaetze()) {
			Spieler spieler = spielerTurnierSatz.getSpieler();
			SpielerStatistikSatz spielerSatz = spielerSaetze.get(spieler);
			if (spielerSatz == null) {
				spielerSatz = new SpielerStatistikSatz(spieler);
				spielerSaetze.put(spieler, spielerSatz);
			}
			spielerSatz.addTurnier(spielerTurnierSatz);
		}
	}
	
	public List<TurnierStatistikSatz> getTurnierSaetze() {
		return Collections.unmodifiableList(turnierSaetze);
	}
	
	public List<TurnierStatistikSatz> getTurnierSaetze(Turnierart turnierart, String scoreEinheit) {
		List<TurnierStatistikSatz> result = new ArrayList<>();
		for (TurnierStatistikSatz turnierSatz : turnierSaetze) {
			// Keeps a tournament only if it has the given type and at least one of its completed
			// groups used the given unit.
			if (turnierSatz.getArt() == turnierart &&
					turnierSatz.getScoreEinheiten().keySet().contains(scoreEinheit)) {
				result.add(turnierSatz);
			}
		}
		return result;
	}
	
	public Set<Spieler> getSpieler() {
		return Collections.unmodifiableSet(spielerSaetze.keySet());
	}
	
	public SpielerStatistikSatz getSpielerStatistik(Spieler spieler) {
		return spielerSaetze.get(spieler);
	}
	
	public Set<Turnierart> getTurnierarten() {
		// A new EnumSet is built on each call, so callers may change it without touching this
		// statistic.
		EnumSet<Turnierart> arten = EnumSet.noneOf(Turnierart.class);
		for (TurnierStatistikSatz turnierSatz : turnierSaetze) {
			arten.add(turnierSatz.getArt());
		}
		return arten;
	}
	
	public Map<String, Integer> getScoreEinheiten(Turnierart turnierart) {
		Map<String, Integer> scoreEinheiten = new HashMap<>();
		for (TurnierStatistikSatz turnierSatz : turnierSaetze) {
			if (turnierSatz.getArt() == turnierart) {
				// If several tournaments use the same unit, the decimal places of the last one
				// added win.
				scoreEinheiten.putAll(turnierSatz.getScoreEinheiten());
			}
		}
		return scoreEinheiten;
	}
	
	public Set<Class<? extends MPWertung>> getMPWertungClasses() {
		Set<Class<? extends MPWertung>> mpWertungClasses = new HashSet<>();
		for (TurnierStatistikSatz turnierSatz : turnierSaetze) {
			mpWertungClasses.addAll(turnierSatz.getMPWertungClasses());
		}
		return mpWertungClasses;
	}
	
	/**
	 * Exportiert die Statistik in eine Excel-Datei
	 */
	public void excelExport() {
		TurnierStatistikExcelPort.createExcelFile(this, PelmeTra.getExcelDir(), Event.STATISTICS());
	}
}
