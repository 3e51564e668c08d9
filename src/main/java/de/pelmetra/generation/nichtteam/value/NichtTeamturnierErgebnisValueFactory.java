/*
 * Turns scoring results of a non-team group into the result value, either for a whole group across
 * rounds with an optional rating evaluation, or for one single round. Both create methods first
 * set the two formatter fields from the group's scoring method. They then build the header with
 * turnier, the group with gruppe, ranked rows with achse and paar, and dropouts and correction
 * entries with ausfaelle and korrekturpunkte. Those helpers read the formatter fields, so they
 * only work after a create call has set them. Two overlapping create calls on one instance would
 * overwrite each other's formatters.
 */
package de.pelmetra.generation.nichtteam.value;

import de.pelmetra.generation.nichtteam.value.NichtTeamturnierErgebnisValue.AchsenValue;
import de.pelmetra.generation.nichtteam.value.NichtTeamturnierErgebnisValue.AusfallValue;
import de.pelmetra.generation.nichtteam.value.NichtTeamturnierErgebnisValue.GruppenValue;
import de.pelmetra.generation.nichtteam.value.NichtTeamturnierErgebnisValue.KorrekturpunkteValue;
import de.pelmetra.generation.nichtteam.value.NichtTeamturnierErgebnisValue.PaarValue;
import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Result;
import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.rating.RatingAuswertung;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.PlusDurchschnittKorrekturpunkte;
import de.pelmetra.score.method.MatchpunktScoreverfahren;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.method.RundenPaarScoreverfahren;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis.Ergebnis;
import de.pelmetra.turnier.paar.PaarErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NichtTeamturnierErgebnisValueFactory extends ValueFactory {

	/**
	 * Per-call state set at the start of each create; the board formatter is used only for the
	 * average.
	 */
	private FixedDecimal.Formatter boardFormatter;
	private FixedDecimal.Formatter ergFormatter;

	public NichtTeamturnierErgebnisValueFactory(boolean publish) {
		super(publish);
	}
	
	/**
	 * Group-level result, covering all rounds up to the result's last round and producing exactly
	 * one group value.
	 */
	public NichtTeamturnierErgebnisValue create(NichtTeamturnierGruppenErgebnis ergebnis, RatingAuswertung<?> auswertung) {
		NichtTeamGruppe gruppe = ergebnis.getGruppe();
		Turnier turnier = gruppe.getTurnier();
		PaarScoreverfahren scoreverfahren = gruppe.getScoreverfahren();
		
		boardFormatter = scoreverfahren.getBoardSummiertFormatter();
		ergFormatter = scoreverfahren.getErgebnisSummiertFormatter();
		
		NichtTeamturnierErgebnisValue value = turnier(turnier);
		value.endOderZwischenstand = ergebnis.isZwischenstand() ? Result.INTERMEDIATE_RESULT() : Result.RESULT();
		// Rating success columns are shown only when an evaluation is passed in.
		value.mitRatingErfolg = auswertung != null;
		value.isPaarturnier = turnier.getArt() == Turnierart.PAAR;
		value.turnierleitung = turnier.getTurnierleitung();
		
		value.gruppen = new GruppenValue[1];
		GruppenValue gval = value.gruppen[0] = gruppe(gruppe);
		gval.gruppenleitung = gruppe.getGruppenleitung();
		if (gval.gruppenleitung == null) {
			gval.gruppenleitung = "";
		}
		gval.mitQualifikation = ergebnis.mitQualifikation();
		gval.mitHandicap = gruppe.getHandicapverfahren() != null;
		gval.anzahlDurchgaenge = ergebnis.getBisDurchgang();
		gval.mpKuerzel = gruppe.getMPGruppe().map(MPGruppe::getKuerzel).orElse("");
		// 0 marks the overall result; otherwise this is the last included round, for example 3 for
		// a standing after round three.
		gval.durchgang = ergebnis.isGesamtErgebnis() ? 0 : gval.anzahlDurchgaenge;
		gval.bisRunde = ergebnis.getBisRunde() == 0 ? 0 : ergebnis.getBisRunde();
		// Weights are listed per round with three decimals in the default locale. For example, 1
		// and 0.5 give 1.000 and 0.500, while weights that are all exactly 1 reset the array to
		// null so no weighting is shown.
		if (scoreverfahren instanceof RundenPaarScoreverfahren) {
			gval.gewichtung = new String[gval.anzahlDurchgaenge];
			boolean nonStandard = false;
			for (int i = 1; i <= gval.anzahlDurchgaenge; i++) {
				double gewicht = ((RundenPaarScoreverfahren) scoreverfahren).getGewichtung(i);
				if (gewicht != 1) {
					nonStandard = true;
				}
				gval.gewichtung[i - 1] = String.format("%.3f", gewicht);
			}
			if (!nonStandard) {
				gval.gewichtung = null;
			}
		}
		
		AchsenValue aval;
		// In Mitchell mode the group has two lists, index 0 for north-south and index 1 for
		// east-west; otherwise there is one unlabeled list.
		gval.achsen = new AchsenValue[ergebnis.isMitchellMode() ? 2 : 1];
		if (ergebnis.isMitchellMode()) {
			aval = gval.achsen[0] = achse(ergebnis.getErgebnisListe(0), auswertung);
			aval.achse = BridgeTerms.NORTH_SOUTH();
			aval = gval.achsen[1] = achse(ergebnis.getErgebnisListe(1), auswertung);
			aval.achse = BridgeTerms.EAST_WEST();
		} else {
			aval = gval.achsen[0] = achse(ergebnis.getErgebnisListe(), auswertung);
			aval.achse = "";
		}
	
		// Removal works on a fresh list, and pairs that left through a class change are not
		// reported as dropouts.
		List<Paar> ausfaelle = new ArrayList<>(ergebnis.getAusfaelle());
		ausfaelle.removeIf(paar -> {
			AusscheidenInfo ausscheidenInfo = gruppe.getAusscheidenInfo(paar.getNummer());
			if (ausscheidenInfo != null && ausscheidenInfo.klassenwechsel()) {
				return true;
			} else {
				return false;
			}
		});
		gval.ausfaelle = ausfaelle(ausfaelle);
		
		// The average exists only for matchpoint scoring: the middle score times the total number
		// of scorings, so a middle score of 5 with 24 scorings gives 120.
		if (scoreverfahren instanceof MatchpunktScoreverfahren) {
			FixedDecimal middle = scoreverfahren.getMiddleScore().multiply(ergebnis.getWertungenGesamt());
			gval.durchschnitt = boardFormatter.format(middle);
		} else {
			gval.durchschnitt = "";
		}
		
		List<KorrekturpunkteValue> korrekturpunkte = new ArrayList<>();
		// Iterating sorted pair numbers and then rounds in order yields correction entries ordered
		// by pair, then round; rounds count from 1 but show as 0 in a single-round group.
		for (int paarNr : gruppe.getSortedPaarnummern()) {
			Ergebnis paarErgebnis = ergebnis.getErgebnis(paarNr);
			if (paarErgebnis != null) {
				List<NichtTeamDurchgangErgebnis.Ergebnis> dgErgebnisse = paarErgebnis.getDurchgangsErgebnisse();
				
				for (int dg = 1; dg <= dgErgebnisse.size(); dg++) {
					NichtTeamDurchgangErgebnis.Ergebnis erg = dgErgebnisse.get(dg - 1);
					for (Korrekturpunkte kp : erg.getKorrekturpunkte()) {
						KorrekturpunkteValue kval = korrekturpunkte(kp);
						// A null here means the entry is hidden from reports.
						if (kval != null) {
							kval.paarnummer = Integer.toString(paarNr);
							kval.durchgang = gruppe.isEinzeldurchgang() ? 0 : dg;
							korrekturpunkte.add(kval);
						}
					}		
				}
			}
		}
		gval.korrekturpunkte = korrekturpunkte.toArray(new KorrekturpunkteValue[korrekturpunkte.size()]);
		
		if (!gval.mpKuerzel.isEmpty()) {
			// Wenn kein Paar eine MP-Gruppe bekommen hat, die der des Gesamtergebnis nicht entspricht, werden die MP-Kürzel der Paare entfernt
			boolean mpKuerzelLeeren = true;
			// If any row shows a non-empty code different from the group's, all codes are kept;
			// otherwise all are cleared. For example, a group code A with rows A and empty is
			// cleared.
			for (AchsenValue av : gval.achsen) {
				for (PaarValue pv : av.ergebnisse) {
					if (!pv.mpKuerzel.isEmpty() && !pv.mpKuerzel.equals(gval.mpKuerzel)) {
						mpKuerzelLeeren = false;
						break;
					}
				}
			}
			if (mpKuerzelLeeren) {
				for (AchsenValue av : gval.achsen) {
					for (PaarValue pv : av.ergebnisse) {
						pv.mpKuerzel = "";
					}
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Single-round result. It has no rating columns and no master-point code, and uses one axis
	 * from the sorted list. Qualification, weights and the round count keep their defaults, and
	 * correction entries always show round 0.
	 */
	public NichtTeamturnierErgebnisValue create(NichtTeamDurchgangErgebnis ergebnis) {
		Durchgang durchgang = ergebnis.getDurchgang();
		Gruppe gruppe = durchgang.getGruppe();
		Turnier turnier = gruppe.getTurnier();
		PaarScoreverfahren scoreverfahren = gruppe.getScoreverfahren();
		
		boardFormatter = scoreverfahren.getBoardSummiertFormatter();
		ergFormatter = scoreverfahren.getErgebnisSummiertFormatter();
		
		NichtTeamturnierErgebnisValue value = turnier(turnier);
		value.endOderZwischenstand = ergebnis.isZwischenstand() ? Result.INTERMEDIATE_RESULT() : Result.RESULT();
		value.turnierleitung = turnier.getTurnierleitung();
		value.isPaarturnier = turnier.getArt() == Turnierart.PAAR;
		
		value.gruppen = new GruppenValue[1];
		GruppenValue gval = value.gruppen[0] = gruppe(gruppe);
		gval.gruppenleitung = gruppe.getGruppenleitung();
		if (gval.gruppenleitung == null) {
			gval.gruppenleitung = "";
		}
		// Handicap can only be set for non-team groups, so any other group reports none.
		gval.mitHandicap = gruppe instanceof NichtTeamGruppe && ((NichtTeamGruppe) gruppe).getHandicapverfahren() != null;
		gval.durchgang = durchgang.getNummer();
		gval.bisRunde = ergebnis.getBisRunde();
		gval.mpKuerzel = "";
		
		gval.achsen = new AchsenValue[1];
		gval.achsen[0] = achse(ergebnis.getSortierteErgebnisListe(), null);
	
		gval.ausfaelle = ausfaelle(ergebnis.getAusfaelle());
		
		if (scoreverfahren instanceof MatchpunktScoreverfahren) {
			FixedDecimal middle = scoreverfahren.getMiddleScore().multiply(ergebnis.getAnzWertungenGesamt());
			gval.durchschnitt = boardFormatter.format(middle);
		} else {
			gval.durchschnitt = "";
		}
		
		List<KorrekturpunkteValue> korrekturpunkte = new ArrayList<>();
		for (int paarNr : gruppe.getSortedPaarnummern()) {
			NichtTeamDurchgangErgebnis.Ergebnis erg = ergebnis.getErgebnis(paarNr);
			if (erg != null) {
				for (Korrekturpunkte kp : erg.getKorrekturpunkte()) {
					KorrekturpunkteValue kval = korrekturpunkte(kp);
					if (kval != null) {
						kval.paarnummer = Integer.toString(paarNr);
						kval.durchgang = 0;
						korrekturpunkte.add(kval);
					}
				}		
			}
		}
		gval.korrekturpunkte = korrekturpunkte.toArray(new KorrekturpunkteValue[korrekturpunkte.size()]);
		
		return value;
	}

	/**
	 * Header fields shared by both create methods, using the same single-day weekday rule as the
	 * registration list.
	 */
	private NichtTeamturnierErgebnisValue turnier(Turnier turnier) {
		NichtTeamturnierErgebnisValue value = new NichtTeamturnierErgebnisValue();
		value.turnier = turnier.getName();
		value.ort = turnier.getOrt();
		value.datum = turnier.getDatumVonBis();
		value.wochentag = turnier.getDatum() != null && turnier.getBisDatum() == null ? new SimpleDateFormat("EEEE").format(turnier.getDatum()) : "";
		return value;
	}

	/**
	 * The group name is shown only when the tournament has more than one group; both units come
	 * from the group's scoring method.
	 */
	private GruppenValue gruppe(Gruppe gruppe) {
		GruppenValue gval = new GruppenValue();
		gval.gruppe = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";
		PaarScoreverfahren svf = gruppe.getScoreverfahren();
		gval.einheit1 = svf.getErgebnisEinheitSummiert();
		gval.einheit2 = svf.getErgebnisEinheitNormiert();
		return gval;
	}

	/**
	 * The list size is passed on as the pair count, so in Mitchell mode each axis judges the last
	 * rank against its own size.
	 */
	private AchsenValue achse(List<? extends PaarErgebnis> ergebnisse, RatingAuswertung<?> auswertung) {
		AchsenValue aval = new AchsenValue();
		aval.achse = "";
		aval.ergebnisse = new PaarValue[ergebnisse.size()];
		int i = 0;
		for (PaarErgebnis erg : ergebnisse) {
			aval.ergebnisse[i++] = paar(erg, ergebnisse.size(), auswertung);
		}
		return aval;
	}
	
	private PaarValue paar(PaarErgebnis erg, int anzahl, RatingAuswertung<?> auswertung) {
		PaarValue pval = new PaarValue();
		// With 10 rows, rank 10 to 10 counts as last, but a shared rank 1 to 10 does not.
		pval.rangAb = erg.getRangAb();
		pval.rangBis = erg.getRangBis();
		Paar paar = erg.getPaar();
		// Letzter, aber nicht Alleiniger
		pval.letzter = erg.getRangBis() == anzahl && erg.getRangAb() != 1;
		pval.paarnummer = Integer.toString(paar.getNummer());
		Pair<Spieler, Spieler> sp = paar.getSpieler();
		pval.spieler1 = spieler(sp.first());
		pval.spieler2 = spieler(sp.second());
		
		// The total points use the result formatter, while the result and the adjusted result use
		// their own formatting.
		pval.punkte1 = ergFormatter.format(erg.getGesamtpunkte());
		pval.punkte2 = erg.getErgebnis().formatted();
		pval.punkte3 = erg.getBereinigtesErgebnis().formatted();
		// A missing player gets an empty rating success; without an evaluation both fields stay
		// null.
		if (auswertung != null) {
			pval.ratingErfolg1 = sp.first() != null ? auswertung.getErfolg(sp.first()) : "";
			pval.ratingErfolg2 = sp.second() != null ? auswertung.getErfolg(sp.second()) : "";
		}
		
		// Only group-level rows carry per-round totals, qualification and master points;
		// single-round rows leave these null.
		if (erg instanceof NichtTeamturnierGruppenErgebnis.Ergebnis) {
			paar(pval, (NichtTeamturnierGruppenErgebnis.Ergebnis) erg);
		}
		
		
		
		return pval;
	}
	
	/**
	 * Per-round totals follow round order, and master points and code are empty when the pair
	 * received none.
	 */
	private void paar(PaarValue pval, NichtTeamturnierGruppenErgebnis.Ergebnis erg) {
		List<NichtTeamDurchgangErgebnis.Ergebnis> durchgangsErgebnisse = erg.getDurchgangsErgebnisse();
		pval.durchgangsErgebnisse = new String[durchgangsErgebnisse.size()];
		for (int i = 0; i < durchgangsErgebnisse.size(); i++) {
			pval.durchgangsErgebnisse[i] = ergFormatter.format(durchgangsErgebnisse.get(i).getGesamtpunkte());
		}
		FixedDecimal qualErg = erg.getQualifikationsErgebnis();
		pval.qualifikationsErgebnis = ergFormatter.format(qualErg);
		
		MPWertung mp = erg.getMP();
		pval.mpPunkte = mp != null ? Integer.toString(mp.getPunkte()) : "";
		pval.mpKuerzel = mp != null ? mp.getKuerzel() : "";
	}
	
	/**
	 * Works on a sorted copy using the pairs' natural order, so the caller's collection is not
	 * reordered.
	 */
	private AusfallValue[] ausfaelle(Collection<Paar> ausfaelle) {
		List<Paar> ausfallListe = new ArrayList<>(ausfaelle);
		Collections.sort(ausfallListe);
		AusfallValue[] avals = new AusfallValue[ausfallListe.size()];
		int i = 0;
		for (Paar paar : ausfallListe) {
			avals[i] = new AusfallValue();
			avals[i].paarnummer = Integer.toString(paar.getNummer());
			Pair<Spieler, Spieler> sp = paar.getSpieler();
			avals[i].spieler1 = spieler(sp.first());
			avals[i].spieler2 = spieler(sp.second());
			i++;
		}
		return avals;
	}	
	
	/**
	 * Returns null for plus-average entries and for zero points, which both stay hidden. A
	 * positive value gets a leading plus before the formatted number, and other values are
	 * formatted as they are.
	 */
	private KorrekturpunkteValue korrekturpunkte(Korrekturpunkte kp) {
		if (kp instanceof PlusDurchschnittKorrekturpunkte) {
			// Wird in Berichten nicht angezeigt
			return null;
		}
		if (kp.getPunkte().signum() == 0) {
			// Korrekturpunkte-Objekte mit 0 Punkten werden nicht angezeigt
			return null;
		}
		KorrekturpunkteValue kval = new KorrekturpunkteValue();
		kval.punkte = (kp.getPunkte().signum() > 0 ? "+" : "") + ergFormatter.format(kp.getPunkte());
		kval.grund = kp.getGrund();
		return kval;
	}	

}
