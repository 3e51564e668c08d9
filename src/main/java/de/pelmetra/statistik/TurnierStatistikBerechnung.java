/*
 * Turns a list of tournament files into a TurnierStatistik. It loads each tournament, builds a
 * TurnierStatistikSatz for it and fills in one player record per participant according to the
 * tournament type. Completed groups yield rated records with averaged rank and result, while
 * retired entries and all players of unfinished groups yield records without rating. Every player
 * passes through adaptSpieler, which uses the spielerColl list to hand out one instance per player
 * within a berechneStatistik call, so the per-player maps downstream merge that player's
 * tournaments.
 */
package de.pelmetra.statistik;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Event;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierFileInfo;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Berechnung der Turnierstatistik aus einer Liste von Turnieren
 */
public class TurnierStatistikBerechnung {
	/**
	 * Holds the players already handed out during the current run; it is reset at the start of
	 * each berechneStatistik call, so instance sharing holds within one run only.
	 */
	private List<Spieler> spielerColl;
		
	public TurnierStatistik berechneStatistik(List<TurnierFileInfo> turnierInfos) {
		TurnierStatistik turnierStatistik = new TurnierStatistik();
	
		spielerColl = new ArrayList<>();
		for (TurnierFileInfo fileInfo : turnierInfos) {
			// An exception while loading or evaluating a tournament skips only that file:
			// addTurnier is never reached, so no partial record is kept, and the user is shown
			// which file was left out.
			try {
				Turnier turnier = getTurnier(fileInfo);
				// The record is built before the type-specific pass fills it; a type without a
				// case below is still added, with tournament data but no player records.
				TurnierStatistikSatz satz = new TurnierStatistikSatz(turnier);
				
				// Abschnitt abhängig von Art/Typ des Turniers
				switch (turnier.getArt()) {
					case PAAR:
						berechnePaar(satz, (Paarturnier)turnier);
						break;
					case TEAM:
						berechneTeam(satz, (Teamturnier)turnier);
						break;
					case INDIVIDUAL:
						berechneIndividual(satz, (Individualturnier)turnier);
						break;
				}
				
				turnierStatistik.addTurnier(satz);
			} catch (Exception e) {
				PelmeTra.showInfo(
						Event.TOURNAMENT_NOT_INCLUDED_IN_STATISTICS() + "\n" + fileInfo, 
						Event.STATISTICS());
			}
		}
		
		return turnierStatistik;
	}
	
	protected final Turnier getTurnier(TurnierFileInfo fileInfo) {
		Turnier turnier = fileInfo.getTurnier();
		// Turnier laden, falls es nicht bereits im FileInfo vorliegt
		if (turnier == null) {
			turnier = PelmeTra.getTurnierManager().turnierLaden(fileInfo.getFile());
		}
		return turnier;
	}
	
	private void berechneTeam(TurnierStatistikSatz turnierSatz, Teamturnier turnier) {
		for (TeamturnierGruppe gruppe : turnier.getGruppen()) {
			TeamturnierGruppenErgebnis gruppenErgebnis = gruppe.getErgebnis();
			// Ergebnis für Gruppen, die beendet sind
			Collection<? extends Team> ohneWertung = null;
			// An unfinished group turns all its teams into participations without rating, so those
			// players still count as participants.
			if (gruppe.isCompleted()) {
				String einheit = gruppe.getTeamScoreverfahren().getEinheit();
				for (Map.Entry<Team, TeamturnierGruppenErgebnis.Ergebnis> entry : gruppenErgebnis.getErgebnisse().entrySet()) {
					TeamturnierGruppenErgebnis.Ergebnis erg = entry.getValue();
					FixedDecimal resultat = erg.getGesamtSiegpunkte();
					int anzMatches = erg.getAnzahlMatches();
					// Total victory points become a per-match value, so 45 over 3 matches gives
					// 15; with 0 or 1 match the total is kept as it is.
					if (anzMatches > 1) {
						resultat = resultat.divide(anzMatches);
					}
					// Shared ranks are stored as their midpoint: a tie over ranks 3 to 5 gives
					// 4.0, and one over 3 to 4 gives 3.5.
					double rang = (erg.getRangAb() + erg.getRangBis()) / 2.0; // Mittelwert
					for (Spieler spieler : entry.getKey().getSpieler()) {
						// The master-point rating is looked up with the player as it appears in
						// the team, before adaptSpieler may swap in another instance.
						MPWertung mpWertung = erg.getMPFuerSpieler(spieler);
						spieler = adaptSpieler(spieler);
						SpielerTurnierStatistikSatz spielerSatz = new SpielerTurnierStatistikSatz(turnierSatz, spieler, rang, resultat, einheit, anzMatches, mpWertung);
						turnierSatz.addSpielerSatz(spielerSatz);
					}
				}
				// Retired teams are added after the rated ones; TurnierStatistikSatz keys by
				// player, so such a record replaces an earlier record of the same player instance
				// in this tournament.
				ohneWertung = gruppenErgebnis.getAusfaelle(); // ausgefallene Teams ohne Wertung
			} else {
				ohneWertung = gruppe.getTeams(); // alle Spieler sind ohne Wertung
			}
			
			// Spieler, die ohne Wertung teilgenommen haben
			for (Team team : ohneWertung) {
				for (Spieler spieler : team.getSpieler()) {
					addTeilnahmeOhneWertung(turnierSatz, spieler);
				}
			}
		}
	}


	private void berechnePaar(TurnierStatistikSatz turnierSatz, Paarturnier turnier) {
		for (PaarturnierGruppe gruppe : turnier.getGruppen()) {
			NichtTeamturnierGruppenErgebnis gruppenErgebnis = gruppe.getErgebnis();
			// Ergebnis für Gruppen, die beendet sind
			if (gruppe.isCompleted()) {
				String einheit = gruppe.getScoreverfahren().getErgebnisEinheitNormiert();
				for (Map.Entry<Paar, de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis.Ergebnis> entry : gruppenErgebnis.getErgebnisse().entrySet()) {
					NichtTeamturnierGruppenErgebnis.Ergebnis erg = entry.getValue();
					FixedDecimal resultat = erg.getErgebnis();
					double rang = (erg.getRangAb() + erg.getRangBis()) / 2.0; // Mittelwert
					int anzWertungen = erg.getAnzahlWertungen();
					MPWertung mpWertung = erg.getMP();
					// Each player of the pair receives the pair's rank, result and rating, and
					// null slots in the player array are skipped.
					for (Spieler spieler : entry.getKey().getSpielerArray()) {
						if (spieler != null) {
							spieler = adaptSpieler(spieler);
							SpielerTurnierStatistikSatz spielerSatz = new SpielerTurnierStatistikSatz(turnierSatz, spieler, rang, resultat, einheit, anzWertungen, mpWertung);
							turnierSatz.addSpielerSatz(spielerSatz);
						}
					}
				}
				addTeilnahmenOhneWertung(turnierSatz, gruppenErgebnis.getAusfaelle());
			}
			// Alle Teilnahmen als ohne Wertung, wenn Gruppe nicht beendet
			else {
				addTeilnahmenOhneWertung(turnierSatz, gruppe.getPaare(false, false));
			}
		}
	}
	
	private void berechneIndividual(TurnierStatistikSatz turnierSatz, Individualturnier turnier) {
		for (IndividualturnierGruppe gruppe : turnier.getGruppen()) {
			NichtTeamturnierGruppenErgebnis gruppenErgebnis = gruppe.getErgebnis();
			// Ergebnis für Gruppen, die beendet sind
			if (gruppe.isCompleted()) {
				String einheit = gruppe.getScoreverfahren().getErgebnisEinheitNormiert();
				for (Map.Entry<Paar, de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis.Ergebnis> entry : gruppenErgebnis.getErgebnisse().entrySet()) {
					NichtTeamturnierGruppenErgebnis.Ergebnis erg = entry.getValue();
					FixedDecimal resultat = erg.getErgebnis();
					double rang = (erg.getRangAb() + erg.getRangBis()) / 2.0; // Mittelwert
					int anzWertungen = erg.getAnzahlWertungen();
					MPWertung mpWertung = erg.getMP();
					// Only the first player of each entry is recorded here.
					Spieler spieler = entry.getKey().getSpieler1();
					if (spieler != null) {
						spieler = adaptSpieler(spieler);
						SpielerTurnierStatistikSatz spielerSatz = new SpielerTurnierStatistikSatz(turnierSatz, spieler, rang, resultat, einheit, anzWertungen, mpWertung);
						turnierSatz.addSpielerSatz(spielerSatz);
					}
				}
				addTeilnahmenOhneWertung(turnierSatz, gruppenErgebnis.getAusfaelle());
			}
			// Alle Teilnahmen als ohne Wertung, wenn Gruppe nicht beendet
			else {
				addTeilnahmenOhneWertung(turnierSatz, gruppe.getPaare(false, false));
			}
		}
	}
	
	private void addTeilnahmenOhneWertung(TurnierStatistikSatz turnierSatz, Collection<? extends Paar> paare) {
		for (Paar paar : paare) {
			for (Spieler spieler : paar.getSpielerArray()) {
				addTeilnahmeOhneWertung(turnierSatz, spieler);
			}
		}		
	}
	
	private void addTeilnahmeOhneWertung(TurnierStatistikSatz turnierSatz, Spieler spieler) {
		// Null players, such as empty pair slots, are ignored, so callers may pass whole player
		// arrays.
		if (spieler != null) {
			spieler = adaptSpieler(spieler);
			SpielerTurnierStatistikSatz spielerSatz = new SpielerTurnierStatistikSatz(turnierSatz, spieler);
			turnierSatz.addSpielerSatz(spielerSatz);
		}
	}
	
	/**
	 * Ersetzt den Spieler ggf. durch die Instanz aus der Spielerkartei und
	 * liefert für identische Spieler immer dieselbe Instanz zurück.
	 */
	private Spieler adaptSpieler(Spieler nonKarteiSpieler) {
		
		// Spieler ggf. durch Instanz aus Kartei ersetzen
		Spieler s = PelmeTra.getDefaultSpielerkartei().getSpieler(nonKarteiSpieler, true);
		if (s != null) {
			nonKarteiSpieler = s;
		}
		
		// Prüfe, ob für diesen Spieler eine Instanz schon vorliegt
		s = Spieler.getIdentischenSpieler(spielerColl, nonKarteiSpieler);
       	if (s != null) {
    		// Wenn die Instanz hinterlegt ist, existiert der Spieler schon,
       		// dann wird die hinterlegte Instanz zurückgegeben
       		return s;
       	}
       	
       	// Wenn der Spieler noch nicht auf der Liste steht, dann wird er hinzugefügt
       	spielerColl.add(nonKarteiSpieler);
		return nonKarteiSpieler;
	}
}
