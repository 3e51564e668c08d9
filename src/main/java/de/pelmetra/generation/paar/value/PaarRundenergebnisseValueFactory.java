/*
 * Builds a printable value for one session of a pair group over a range of rounds: the tournament
 * header data, then for each round a list of table rows. create fills the header and calls runden,
 * which walks the movement's pairings round by round. For each pairing it looks up both pairs'
 * match scores in one session result computed over the same round range, then formats them. runden
 * stores the board and result formatters from the scoring method in fields, so the formatting
 * depends on runden having run first.
 */
package de.pelmetra.generation.paar.value;

import de.pelmetra.generation.paar.value.PaarRundenergebnisseValue.MatchValue;
import de.pelmetra.generation.paar.value.PaarRundenergebnisseValue.RundenValue;
import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.turnier.paar.PaarDurchgang;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaarRundenergebnisseValueFactory extends ValueFactory {
	
	/** Formatierer für den Einsatz als Boardergebnis. */
	private FixedDecimal.Formatter boardFormatter;
	
	/** Formatierer für den Einsatz als Gesamtergebnis (Siegpunkte, Matchpunkte, Spielpunkte). */
	private FixedDecimal.Formatter ergFormatter;
	
	public PaarRundenergebnisseValueFactory(boolean publish) {
		super(publish);
	}
	
	public PaarRundenergebnisseValue create(PaarturnierGruppe gruppe, int durchgang, int abRunde, int bisRunde) {
		
		PaarRundenergebnisseValue value = new PaarRundenergebnisseValue();
		
		Paarturnier turnier = gruppe.getTurnier();
				
		value.turnier = turnier.getName();
		value.ort = turnier.getOrt();
		
		value.datum = turnier.getDatumVonBis();
		// A weekday is only shown for a single-day event, meaning a start date exists and no end
		// date is set; otherwise the field stays empty.
		value.wochentag = (turnier.getDatum() != null) && (turnier.getBisDatum() == null) ? (new SimpleDateFormat("EEEE")).format(turnier.getDatum()) : "";
						
		// The group name is only printed when the tournament has more than one group.
		value.gruppe = (gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "");
		
		PaarScoreverfahren svf = gruppe.getScoreverfahren();
		
		value.ergebnisEinheit = svf.getErgebnisEinheitSummiert();
		value.boardEinheit = svf.getBoardEinheitSummiert();
		// When result unit and board unit are equal, the result unit is set to null, so only the
		// board unit is left to show.
		if (value.ergebnisEinheit.equals(value.boardEinheit))
			value.ergebnisEinheit = null;
		
		// 0 marks a group with a single session, so no session number is shown.
		value.durchgang = (gruppe.getAnzahlDurchgaenge() > 1 ? durchgang : 0);
				
		// The round range is only filled in when it covers part of the session. In an 8-round
		// session, rounds 1 to 8 leave both fields null, while 3 to 8 sets "3" and "8".
		if ((abRunde > 1) || (bisRunde < gruppe.getDurchgang(durchgang).getRundenzahl())) {
			value.abRunde = Integer.toString(abRunde);
			value.bisRunde = Integer.toString(bisRunde);
		}

		List<RundenValue> rundenValues = runden(gruppe, durchgang, abRunde, bisRunde);
		value.runden = rundenValues.toArray(new RundenValue[rundenValues.size()]);
		
		return value;
	}
	
	private List<RundenValue> runden(PaarturnierGruppe gruppe, int durchgangNr, int abRunde, int bisRunde) {
		
		List<RundenValue> runden = new ArrayList<>();
		
		PaarDurchgang durchgang = gruppe.getDurchgang(durchgangNr);
		
		PaarScoreverfahren svf = gruppe.getScoreverfahren();
		
		boardFormatter = svf.getBoardSummiertFormatter();
		ergFormatter = svf.getErgebnisSummiertFormatter();
		// Negative scores are possible only if the method's minimum score is below zero, and this
		// decides how the minus columns are filled below.
		boolean negativMoeglich = svf.getMinimumScore().signum() < 0;
		boolean rundenBasiert = svf.isRundenBasiert();

		// One result over the whole range is fetched here and then queried per pair and round
		// inside the loop.
		NichtTeamDurchgangErgebnis erg = durchgang.getErgebnis(abRunde, bisRunde);
		
		for (int runde = abRunde; runde <= bisRunde; runde++) {

			RundenValue rundenValue = new RundenValue();
			rundenValue.runde = Integer.toString(runde);

			List<MatchValue> matchValues = new ArrayList<>();
			// Used after the table loop to find pairs with no row yet in this round.
			Set<Integer> paarnummern = new HashSet<>(); // Paare, die in dieser Runde eine Begegnung haben

			for (Begegnung b : durchgang.getMovement().getBegegnungenFuerRunde(runde)) {

				MatchValue matchValue = new MatchValue();

				int ns = b.getNordSued(); // Nord-Süd-Paar in der aktuellen Runde
				int ow = b.getOstWest(); // Ost-West-Paar in der aktuellen Runde

				matchValue.nordSuedNr = Integer.toString(ns);
				matchValue.ostWestNr = Integer.toString(ow);

				Paar nsPaar = gruppe.getPaar(ns);
				Paar owPaar = gruppe.getPaar(ow);

				// Without a round-based method, a table with a Fehlpaar is dropped, and its pair
				// numbers are not recorded. With one, the row stays with the missing side's names
				// left unset.
				if (!rundenBasiert && (nsPaar.isFehlpaar() || owPaar.isFehlpaar()))
					continue;

				paarnummern.add(nsPaar.getNummer());
				paarnummern.add(owPaar.getNummer());

				if (!nsPaar.isFehlpaar()) {
					Pair<Spieler, Spieler> sp = nsPaar.getSpieler();
					matchValue.nordSued1 = spieler(sp.first());
					matchValue.nordSued2 = spieler(sp.second());
				}

				if (!owPaar.isFehlpaar()) {
					Pair<Spieler, Spieler> sp = owPaar.getSpieler();
					matchValue.ostWest1 = spieler(sp.first());
					matchValue.ostWest2 = spieler(sp.second());
				}

				NichtTeamDurchgangErgebnis.Ergebnis nsErg = erg.getErgebnis(ns);
				NichtTeamDurchgangErgebnis.Ergebnis owErg = erg.getErgebnis(ow);

				MatchWertung nsmw = (nsErg != null ? nsErg.getPaarwertung().getMatchWertung(runde) : null);
				MatchWertung owmw = (owErg != null ? owErg.getPaarwertung().getMatchWertung(runde) : null);

				// If only one side has a match score, the other side counts as all zeros. If
				// neither has one, the row keeps only the pair numbers and names.
				if ((nsmw != null) || (owmw != null)) {

					if (nsmw == null) {
						FixedDecimal zero = new FixedDecimal(0, 0);
						nsmw = new MatchWertung(zero, zero, 0, new MatchBoardErgebnissumme(0, zero, zero));
					}

					if (owmw == null) {
						FixedDecimal zero = new FixedDecimal(0, 0);
						owmw = new MatchWertung(zero, zero, 0, new MatchBoardErgebnissumme(0, zero, zero));
					}

					if (rundenBasiert) {
						// TODO plus/minus bei Rundenverfahren
						matchValue.nordSuedErgebnis = ergFormatter.format(nsmw.getSiegpunkte());
						matchValue.ostWestErgebnis = ergFormatter.format(owmw.getSiegpunkte());
					}

					matchValue.nordSuedPluspunkte = boardFormatter.format(nsmw.getBoardErgebnissumme().getPlusPunkte());
					if (negativMoeglich) {
						matchValue.nordSuedMinuspunkte = boardFormatter.format(nsmw.getBoardErgebnissumme().getMinusPunkte());
						matchValue.splitOstWestPluspunkte = boardFormatter.format(owmw.getBoardErgebnissumme().getPlusPunkte());
						matchValue.splitOstWestMinuspunkte = boardFormatter.format(owmw.getBoardErgebnissumme().getMinusPunkte());
						// The OW split columns are cleared when they just mirror the NS columns.
						// For example, NS 3 plus and 1 minus against OW 1 plus and 3 minus clears
						// both OW fields.
						if (matchValue.nordSuedPluspunkte.equals(matchValue.splitOstWestMinuspunkte) && matchValue.nordSuedMinuspunkte.equals(matchValue.splitOstWestPluspunkte)) {
							matchValue.splitOstWestMinuspunkte = matchValue.splitOstWestPluspunkte = null;
						}
					} else {
						// Without negative scores, the NS minus column shows the points OW scored.
						matchValue.nordSuedMinuspunkte = boardFormatter.format(owmw.getBoardErgebnissumme().getPlusPunkte());
					}
				}

				matchValues.add(matchValue);
			}

			// For round-based methods, each listed pair with no table this round gets its own row
			// with only the NS side filled and an OW result of zero.
			if (rundenBasiert) {
				for (Paar paar : gruppe.getPaare(false, false)) {
					if (!paarnummern.contains(paar.getNummer())) {
						MatchValue matchValue = new MatchValue();
						matchValue.nordSuedNr = Integer.toString(paar.getNummer());
						matchValue.nordSued1 = spieler(paar.getSpieler1());
						matchValue.nordSued2 = spieler(paar.getSpieler2());
						MatchWertung nsmw = erg.getErgebnis(paar.getNummer()).getPaarwertung().getMatchWertung(runde);
						matchValue.nordSuedErgebnis = ergFormatter.format(nsmw.getSiegpunkte());
						matchValue.ostWestErgebnis = ergFormatter.format(new FixedDecimal(0, 0));
						matchValue.nordSuedPluspunkte = boardFormatter.format(nsmw.getBoardErgebnissumme().getPlusPunkte());
						matchValue.nordSuedMinuspunkte = boardFormatter.format(nsmw.getBoardErgebnissumme().getMinusPunkte());
						matchValues.add(matchValue);
					}
				}
			}

			// Rows appear in movement order, with any added rows for pairs without a table at the
			// end.
			rundenValue.matches = matchValues.toArray(new MatchValue[matchValues.size()]);
			runden.add(rundenValue);
		}
		
		return runden;
	}
}
