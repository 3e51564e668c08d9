/*
 * Turns one pair's private score for a session into a PaarPrivatScoreValue made of formatted
 * strings. create reads the pair, its players, the tournament and the group, then takes the
 * group's scoring method. It stores that method's board and result formatters in fields that
 * korrekturpunkte, runde and board use later, so those helpers depend on create having set them
 * first. create then fills either a round-range result or the session and overall results,
 * followed by the upgrade values, the correction points, and one RundenValue per round holding one
 * BoardValue per board. Pair and individual rounds and boards are told apart by their runtime
 * type.
 */
package de.pelmetra.generation.paar.value;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.generation.paar.value.PaarPrivatScoreValue.BoardValue;
import de.pelmetra.generation.paar.value.PaarPrivatScoreValue.KorrekturpunkteValue;
import de.pelmetra.generation.paar.value.PaarPrivatScoreValue.RundenValue;
import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Result;
import de.pelmetra.rating.RatingAuswertung;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.method.MatchpunktScoreverfahren;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.DurchgangPrivatScore;
import de.pelmetra.turnier.DurchgangPrivatScore.BoardPrivatScore;
import de.pelmetra.turnier.DurchgangPrivatScore.RundenPrivatScore;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.IndividualBoardPrivatScore;
import de.pelmetra.turnier.individual.IndividualRundenPrivatScore;
import de.pelmetra.turnier.paar.PaarBoardPrivatScore;
import de.pelmetra.turnier.paar.PaarRundenPrivatScore;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.List;
import java.util.Objects;

public class PaarPrivatScoreValueFactory extends ValueFactory {

	/**
	 * Overwritten on every create call and read by the helpers. Two concurrent create calls on one
	 * instance would therefore mix up each other's formatters.
	 */
	private FixedDecimal.Formatter boardFormatter;
	private FixedDecimal.Formatter ergFormatter;

	public PaarPrivatScoreValueFactory(boolean publish) {
		super(publish);
	}

	/**
	 * auswertung may be null, which leaves both rating fields null. sortierungNachRunden is handed
	 * to getRundenScores and decides the order of runden.
	 */
	public PaarPrivatScoreValue create(DurchgangPrivatScore privatscore, RatingAuswertung<?> auswertung, boolean sortierungNachRunden) {
		PaarPrivatScoreValue value = new PaarPrivatScoreValue();
		Paar paar = privatscore.getPaar();
		value.paarnummer = Integer.toString(paar.getNummer());

		Pair<Spieler, Spieler> sp = paar.getSpieler();
		value.spieler1 = spieler(sp.first());
		value.spieler2 = spieler(sp.second());

		Durchgang durchgang = privatscore.getDurchgang();
		Gruppe gruppe = durchgang.getGruppe();
		Turnier turnier = gruppe.getTurnier();
		value.turnier = turnier.getName();
		value.isIndividualturnier = turnier.getArt() == Turnierart.INDIVIDUAL;
		value.ort = turnier.getOrt();
		value.datum = turnier.getDatumVonBis();
		// The group name is only shown when the tournament has more than one group.
		value.gruppe = (gruppe.getTurnier().getAnzahlGruppen() > 1) ? gruppe.getName() : "";
		PaarScoreverfahren svf =  gruppe.getScoreverfahren();
		boardFormatter = svf.getBoardSummiertFormatter();
		ergFormatter = svf.getErgebnisSummiertFormatter();

		value.isRundenBasiert = svf.isRundenBasiert();
		value.boardEinheitSummiert = svf.getBoardEinheitSummiert();
		value.boardEinheitNormiert = svf.getBoardEinheitNormiert();
		value.ergebnisEinheitSummiert = svf.getErgebnisEinheitSummiert();
		value.ergebnisEinheitNormiert = svf.getErgebnisEinheitNormiert();
		// When board and result share a normalized unit, an equal board result is blanked further
		// down so the same figure is not printed twice. For example, ergebnisNormiert and
		// boardErgebnis both formatted as 52.40 leaves boardErgebnis empty.
		final boolean gleicheNormierungseinheit = Objects.equals(value.boardEinheitNormiert, value.ergebnisEinheitNormiert);

		if (auswertung != null) {
			// A missing player gets an empty string instead of a rating lookup.
			value.ratingErfolg1 = (sp.first() != null) ? auswertung.getErfolg(sp.first()) : "";
			value.ratingErfolg2 = (sp.second() != null) ? auswertung.getErfolg(sp.second()) : "";
		}

		// The top value only exists for matchpoint scoring; for other methods top stays null.
		if (svf instanceof MatchpunktScoreverfahren) {
			value.top = svf.getTopValue().formatted(true);
		}
		if (!gruppe.isEinzeldurchgang()) {
			value.durchgang = durchgang.getNummer();
		}

		// A round limit of 0 or less means no limit and gives an empty string.
		value.abRunde = privatscore.getAbRunde() > 0 ? Integer.toString(privatscore.getAbRunde()) : "";
		value.bisRunde = privatscore.getBisRunde() > 0 ? Integer.toString(privatscore.getBisRunde()) : "";
		// A positive bisRunde means the score covers a round range. Only the gesamt fields are
		// filled, labelled as a round result, and the dg fields stay null.
		if (privatscore.getBisRunde() > 0) {
			// Rundenweise
			value.gesamtErgebnisart = Result.ROUND_RESULT();
			// A rank of 0 means not ranked: the rank is set to 0 and all three result strings are
			// set to empty.
			if (privatscore.getRang() > 0) {
				value.gesamtRang = privatscore.getRang();
				value.ergebnisSummiert = ergFormatter.format(privatscore.getPunkte());
				value.ergebnisNormiert = privatscore.getErgebnis().formatted();
				value.boardErgebnis = privatscore.getBoardErgebnis() != null ? privatscore.getBoardErgebnis().formatted() : "";

				if (gleicheNormierungseinheit && Objects.equals(value.ergebnisNormiert, value.boardErgebnis)) {
					value.boardErgebnis = "";
				}
			} else {
				value.gesamtRang = 0;
				value.boardErgebnis = "";
				value.ergebnisNormiert = "";
				value.ergebnisSummiert = "";
			}
		} else {
			// True for a single session without qualification. In that case the session result is
			// the final result, so the dg fields stay null and only the overall block below is
			// filled.
			boolean einzelDurchgangOhneQualifikation =
					gruppe.isEinzeldurchgang() &&
					(!(gruppe instanceof PaarturnierGruppe) ||
					!((PaarturnierGruppe) gruppe).mitQualifikation());
			// Output für den Durchgang nur, falls nicht ohnehin bereits das Endergebnis ausgegeben wird
			if (!einzelDurchgangOhneQualifikation) {
				if (privatscore.getRang() > 0) {
					value.dgRang = privatscore.getRang();
					value.dgErgebnisSummiert = ergFormatter.format(privatscore.getPunkte());
					value.dgErgebnisNormiert = privatscore.getErgebnis().formatted();
					value.dgBoardErgebnis = privatscore.getBoardErgebnis() != null ? privatscore.getBoardErgebnis().formatted() : "";

					if (gleicheNormierungseinheit && Objects.equals(value.dgErgebnisNormiert, value.dgBoardErgebnis)) {
						value.dgBoardErgebnis = "";
					}
				} else {
					value.dgRang = 0;
					value.dgBoardErgebnis = "";
					value.dgErgebnisNormiert = "";
					value.dgErgebnisSummiert = "";
				}
			}

			// For example, session 2 of 3 is labelled RESULT_AFTER_SESSION(2), and session 3 of 3
			// is labelled RESULT. Session 1 of a multi-session group gets no overall block, so
			// gesamtRang stays null.
			if (gruppe.isEinzeldurchgang() || durchgang.getNummer() > 1) {
				// Gesamtergebnis nur ausgeben, wenn es sich um einen Einzeldurchgang oder nach mehr als einem Durchgang handelt
				if (durchgang.getNummer() == gruppe.getAnzahlDurchgaenge()) {
					value.gesamtErgebnisart = Result.RESULT();
				} else {
					value.gesamtErgebnisart = Result.RESULT_AFTER_SESSION(durchgang.getNummer());
				}

				if (privatscore.getGesamtRang() > 0) {
					value.gesamtRang = privatscore.getGesamtRang();
					value.ergebnisSummiert= ergFormatter.format(privatscore.getGesamtPunkte());
					value.ergebnisNormiert = privatscore.getGesamtErgebnis().formatted();
					value.boardErgebnis = privatscore.getGesamtBoardErgebnis() != null ? privatscore.getGesamtBoardErgebnis().formatted() : "";

					if (gleicheNormierungseinheit && Objects.equals(value.ergebnisNormiert, value.boardErgebnis)) {
						value.boardErgebnis = "";
					}
				} else {
					value.gesamtRang = 0;
					value.boardErgebnis = "";
					value.ergebnisNormiert = "";
					value.ergebnisSummiert = "";
				}
			}
		}

		// The upgrade total is the earned average per board times the count; an average of 1.5
		// with anz 4 gives 6. The average uses the board formatter and the total uses the result
		// formatter. With anz 0, anzAufwertung stays 0 and both strings stay null.
		int anz = privatscore.getAnzahlAufwertungen();
		if (anz > 0) {
			FixedDecimal aufwertungswert = privatscore.getAufwertungswert();
			FixedDecimal punkte = aufwertungswert.multiply(anz);

			value.anzAufwertung = anz;
			value.erspielterSchnitt = boardFormatter.format(aufwertungswert);
			value.aufwertung = ergFormatter.format(punkte);
		}

		// The array is sized from the list and then filled in iteration order, so it is never
		// null, only possibly empty.
		value.korrekturpunkte = new PaarPrivatScoreValue.KorrekturpunkteValue[privatscore.getKorrekturpunkte().size()];
		int i = 0;
		for (Korrekturpunkte kp : privatscore.getKorrekturpunkte()) {
			value.korrekturpunkte[i++] = korrekturpunkte(kp);
		}

		List<RundenPrivatScore> rundenScores = privatscore.getRundenScores(sortierungNachRunden);
		value.runden = new PaarPrivatScoreValue.RundenValue[rundenScores.size()];
		i = 0;
		for (RundenPrivatScore rundenScore : rundenScores) {
			value.runden[i++] = runde(rundenScore);
		}

		value.kontrakt = gruppe.sollKontraktAnzeigen();
		// The lead is only shown when the contract is shown as well.
		value.ausspiel = value.kontrakt && gruppe.sollAusspielAnzeigen();

		return value;
	}

	/**
	 * The sign of the points decides malus or bonus, and zero counts as a bonus. An empty reason
	 * is replaced by a generic penalty-points or extra-points term matching that sign.
	 */
	private KorrekturpunkteValue korrekturpunkte(Korrekturpunkte kp) {
		KorrekturpunkteValue kval = new KorrekturpunkteValue();
		kval.punkte = ergFormatter.format(kp.getPunkte());
		boolean abzug = kp.getPunkte().signum() < 0;
		kval.abzugOderBonus = abzug ? BridgeTerms.MALUS() : BridgeTerms.BONUS();
		kval.grund = kp.getGrund().isEmpty() ? (abzug ? BridgeTerms.PENALTY_POINTS() : BridgeTerms.EXTRA_POINTS()) : kp.getGrund();
		return kval;
	}

	/**
	 * Builds one round row, using the formatters that create set. Board points and correction
	 * points use the board formatter, and the round result uses the result formatter.
	 */
	private RundenValue runde(RundenPrivatScore rundenScore) {
		RundenValue rval = new RundenValue();
		rval.runde = Integer.toString(rundenScore.getRunde());
		rval.boardErgebnisSummiert = boardFormatter.format(rundenScore.getBoardsSummiert());
		rval.boardErgebnisNormiert = rundenScore.getBoardsNormiert().formatted();
		rval.rundenErgebnis = ergFormatter.format(rundenScore.getRundenergebnis());
		FixedDecimal korrekturpunkte = rundenScore.getKorrekturpunkte();
		// Round correction points only appear when present and non-zero; otherwise the field stays
		// null.
		if (korrekturpunkte != null && korrekturpunkte.signum() != 0) {
			rval.korrekturpunkte = boardFormatter.format(korrekturpunkte);
		}

		rval.boards = new PaarPrivatScoreValue.BoardValue[rundenScore.getBoardScores().size()];
		int i = 0;
		for (BoardPrivatScore boardScore : rundenScore.getBoardScores()) {
			rval.boards[i++] = board(boardScore);
		}

		// Any round that is not a PaarRundenPrivatScore is cast to IndividualRundenPrivatScore.
		if (rundenScore instanceof PaarRundenPrivatScore) {
			PaarRundenPrivatScore rs = (PaarRundenPrivatScore) rundenScore;
			// Pair round: the players of the single opposing pair fill gegner1 and gegner2, and
			// only gegner1Ergebnis holds a result. gegner2Nummer, gegner2Ergebnis and the partner
			// fields stay null, and a missing opponent result also gives null.
			Paar gegner = rs.getGegner();
			rval.gegner1Nummer = Integer.toString(gegner.getNummer());
			Pair<Spieler, Spieler> sp = gegner.getSpieler();
			rval.gegner1 = spieler(sp.first());
			rval.gegner2 = spieler(sp.second());

			FixedDecimal gegnerErgebnis = rs.getGegnerErgebnis();
			rval.gegner1Ergebnis = gegnerErgebnis != null ? gegnerErgebnis.formatted() : null;
		} else {
			// Individual round: the partner and both opponents are each a Paar whose first player
			// is shown, each with its own number. Each missing result gives null rather than an
			// empty string.
			IndividualRundenPrivatScore rs = (IndividualRundenPrivatScore) rundenScore;
			Paar partner = rs.getPartner();
			rval.partnerNummer = Integer.toString(partner.getNummer());
			rval.partner = spieler(partner.getSpieler1());

			FixedDecimal partnerErgebnis = rs.getPartnerErgebnis();
			rval.partnerErgebnis = partnerErgebnis != null ? partnerErgebnis.formatted() : null;

			Paar gegner1 = rs.getGegner1();
			rval.gegner1Nummer = Integer.toString(gegner1.getNummer());
			rval.gegner1 = spieler(gegner1.getSpieler1());

			FixedDecimal gegner1Ergebnis = rs.getGegner1Ergebnis();
			rval.gegner1Ergebnis = gegner1Ergebnis != null ? gegner1Ergebnis.formatted() : null;

			Paar gegner2 = rs.getGegner2();
			rval.gegner2Nummer = Integer.toString(gegner2.getNummer());
			rval.gegner2 = spieler(gegner2.getSpieler1());

			FixedDecimal gegner2Ergebnis = rs.getGegner2Ergebnis();
			rval.gegner2Ergebnis = gegner2Ergebnis != null ? gegner2Ergebnis.formatted() : null;
		}
		return rval;
	}

	private BoardValue board(BoardPrivatScore boardScore) {
		BoardValue bval = new BoardValue();

		// Pair boards give North-South or East-West from the pair's seating. Any other board is
		// cast to IndividualBoardPrivatScore and shows its direction as text.
		bval.achse = boardScore instanceof PaarBoardPrivatScore ?
				((PaarBoardPrivatScore) boardScore).isNordSued() ? BridgeTerms.NORTH_SOUTH() : BridgeTerms.EAST_WEST()
				: ((IndividualBoardPrivatScore) boardScore).getDirection().toString();

		bval.board = Integer.toString(boardScore.getBoardNr());
		bval.boardserie = boardScore.getScope().getId();
		bval.score = boardScore.getScore().formatted();
		// Matchpoints are formatted with the board formatter, like the round's board totals.
		bval.punkte = boardFormatter.format(boardScore.getMatchpunkte());
		FixedDecimal prozent = boardScore.getProzent();
		// A missing percentage is shown as empty; the contract and lead below are likewise empty
		// when absent and otherwise use their symbol strings.
		bval.prozent = prozent != null ? prozent.formatted() : "";
		bval.kategorie = boardScore.getKategorie().toString();
		PlayedContract kontr = boardScore.getKontrakt();
		bval.kontrakt = kontr != null ? kontr.toSymbolString() : "";
		Card aussp = boardScore.getAusspiel();
		bval.ausspiel = aussp != null ? aussp.toSymbolString() : "";
		return bval;
	}

}
