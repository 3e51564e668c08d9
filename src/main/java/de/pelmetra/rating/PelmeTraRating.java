/*
 * Implements a rating method in which each player holds a decimal rating, and pairs or teams get
 * the mean of whichever members have one. getPaarPrognose drives the forecast: getRatings collects
 * pair ratings by pair number, the atom walk in getProzentPrognose turns rating differences into
 * weighted expected percentages per pair, and the score converter maps those into the group's
 * scoring unit, rounded to two decimals. Updating ratings after an event is handed to
 * PelmeTraRatingAuswertung, and manual edits go to PelmeTraRatingBearbeitenDialog. The one
 * converter instance is shared by the forecast and by callers of getScoreConverter.
 */
package de.pelmetra.rating;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.score.ScoreConverter;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PelmeTraRating implements Ratingverfahren<PelmeTraRatingzahl> {

	private static Logger getLogger() { return PelmeTraLogging.getRatingLogger(); }


	/**
	 * Board cap, set to 300 by the constructor; the edit dialog reads it through
	 * getMaximumGewerteteBoards for its error text.
	 */
	private final int maxGewerteteBoards;
	private final ScoreConverter scoreConverter = new PelmeTraRatingScoreConverter();


	public PelmeTraRating() {
		maxGewerteteBoards = 300;
	}


	public ScoreConverter getScoreConverter() {
		return scoreConverter;
	}


	/**
	 * Liefert die maximale Anzahl Boards, die bei der Rating-Aktualisierung
	 * gezählt werden.
	 * @return	maximale Anzahl Boards
	 */
	public int getMaximumGewerteteBoards() {
		return maxGewerteteBoards;
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#getName()
	 */
	@Override
	public String getName() {
		return "PelmeTraRating";
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#getRatingClass()
	 */
	@Override
	public Class<?> getRatingClass() {
		return FixedDecimal.class;
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#getRatingExcelDataFormatString()
	 */
	@Override
	public String getRatingExcelDataFormatString() {
		return "0.00";
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#getRatingDiffClass()
	 */
	@Override
	public Class<?> getRatingDiffClass() {
		return FixedDecimal.class;
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#getRatingDiffExcelDataFormatString()
	 */
	@Override
	public String getRatingDiffExcelDataFormatString() {
		return "0.00";
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#getDiff(PELMETRA_RATINGZAHL, PELMETRA_RATINGZAHL)
	 */
	@Override
	public FixedDecimal getDiff(PelmeTraRatingzahl r1, PelmeTraRatingzahl r2) {
		// A missing rating on either side yields null rather than a difference; otherwise r1 minus
		// r2, e.g. 52.30 and 50.00 give 2.30.
		if (r1 == null || r2 == null)
			return null;
		else
			return r1.getRating().subtract(r2.getRating());
		
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#createRatingliste(
	 * 		java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public PelmeTraRatingliste createRatingliste(String stand, String grundlage,
	                                             boolean manuell)
	{
		return new PelmeTraRatingliste(stand, grundlage, manuell);
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#createRatingliste(
	 * 		java.lang.String, java.lang.String, boolean, Ratingliste)
	 */
	@Override
	public PelmeTraRatingliste createRatingliste(
		String stand, String grundlage,
		boolean manuell, Ratingliste<PelmeTraRatingzahl> basis)
	{
		return new PelmeTraRatingliste(stand, grundlage, manuell, basis);
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#getPaarRating(
	 * 		de.pelmetra.turnier.Paar, Ratingliste)
	 */
	@Override
	public PelmeTraRatingzahl getPaarRating(Paar paar, Ratingliste<PelmeTraRatingzahl> ratingliste) {
		PelmeTraRatingzahl r1 = ratingliste.getRating(paar.getSpieler1());
		PelmeTraRatingzahl r2 = ratingliste.getRating(paar.getSpieler2());
		// If only one partner is rated, the pair gets a new object carrying that partner's rating;
		// if neither is, the pair has no rating.
		if (r1 == null)
			return r2 == null ? null : new PelmeTraRatingzahl(r2.getRating());
		else if (r2 == null)
			return new PelmeTraRatingzahl(r1.getRating());
		else {
			// Both partners rated: plain mean, e.g. 50.00 and 54.00 give 52.00.
			FixedDecimal rating = r1.getRating().add(r2.getRating()).divide(2L);
			return new PelmeTraRatingzahl(rating);
		}
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#getTeamRating(
	 * 		de.pelmetra.turnier.team.Team, Ratingliste)
	 */
	@Override
	public PelmeTraRatingzahl getTeamRating(Team team, Ratingliste<PelmeTraRatingzahl> ratingliste) {
		FixedDecimal rating = null;
		int anzRatings = 0;
		// Members without a rating are skipped, not counted as zero, so ratings 50, 54 and one
		// missing give 52, not 34.67.
		for (Spieler s : team.getSpieler()) {
			PelmeTraRatingzahl r = ratingliste.getRating(s);
			if (r != null && r.getRating() != null) {
				rating = rating == null ? r.getRating() : rating.add(r.getRating());
				++anzRatings;
			}
		}
		// This guard also ensures rating is non-null before divide; a team with no rated member
		// has no rating.
		if (anzRatings == 0)
			return null;
		rating = rating.divide(anzRatings);
		return new PelmeTraRatingzahl(rating);
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#getPaarPrognose(
	 * 		de.pelmetra.turnier.Gruppe, Ratingliste)
	 */
	@Override
	public Map<Paar, FixedDecimal> getPaarPrognose(
		Gruppe gruppe, Ratingliste<PelmeTraRatingzahl> ratingliste)
	{
		Turnier t = gruppe.getTurnier();
		getLogger().fine("PelmeTraRating expectation: " + t
						+ (t.getAnzahlGruppen() > 1 ? " / Flight " + gruppe.getName() : ""));
		// Pairs that have no rating, or that never appear in an atom whose players are all rated,
		// are absent from this map and so from the result.
		Map<Paar,Double> dPrognose = getProzentPrognose(gruppe, ratingliste);

		// in IMPs, etc., umrechnen
		for (Map.Entry<?,Double> entry : dPrognose.entrySet())
			entry.setValue(scoreConverter.umrechnenAusProzenten(gruppe, (double) entry.getValue()));

		// in FixedDecimal umwandeln
		Map<Paar,FixedDecimal> prognose = new HashMap<>();
		// Values are already in the group's unit here; each is rounded into a two-decimal
		// FixedDecimal.
		for (Map.Entry<Paar,Double> entry : dPrognose.entrySet())
			prognose.put(entry.getKey(), new FixedDecimal(entry.getValue(), 2));

		// The loop runs only when FINE logging is on; pairs without a forecast are left out of the
		// log.
		if (getLogger().isLoggable(Level.FINE)) {
			// Ausgabe zur "Kontrolle"
			String einheit = gruppe.getScoreverfahren().getBoardEinheitNormiert();
			for (Paar paar : gruppe.getPaare(false, false)) {
				FixedDecimal fd = prognose.get(paar);
				if (fd != null)
					getLogger().fine(String.format(BridgeTerms.PAIR() + " %-3d %6.2f %s : %s",
											   paar.getNummer(), fd.doubleValue(),
											   einheit, paar));
			}
		}
		return prognose;
	}


	/**
	 * Keys are pair numbers, matching the numbers the balance atoms use; unrated pairs are left
	 * out so atom lookups for them return null.
	 */
	private Map<Integer,Double> getRatings(
		Gruppe gruppe, Ratingliste<PelmeTraRatingzahl> ratingliste)
	{
		Map<Integer,Double> ratings = new HashMap<>();
		for (Paar paar : gruppe.getPaare(false, false)) {
			PelmeTraRatingzahl rating = getPaarRating(paar, ratingliste);
			if (rating != null)
				ratings.put(paar.getNummer(), rating.getRating().doubleValue());
		}
		return ratings;
	}


	/**
	 * Only the expectation (first) is kept; the level value (second) computed alongside it is
	 * dropped here.
	 */
	private Map<Paar,Double> getProzentPrognose(
		Gruppe gruppe, Ratingliste<PelmeTraRatingzahl> ratingliste)
	{
		RatingBalance balance = new RatingBalance(gruppe, true);
		Map<Integer,Double> ratings = getRatings(gruppe, ratingliste);
		Map<Integer,Pair<Double,Double>> prozentPrognose = getProzentPrognose(balance, ratings);
		Map<Paar,Double> prognose = new HashMap<>();
		for (Map.Entry<Integer,Pair<Double,Double>> entry : prozentPrognose.entrySet()) {
			Paar paar = gruppe.getPaar(entry.getKey());
			prognose.put(paar, entry.getValue().first());
		}

		return prognose;
	}


	/**
	 * For every rated number, stand holds three sums: [0] total atom weight, [1] weighted expected
	 * percentage, [2] weighted rating of the other side minus the rest of its own side. In each
	 * atom NS1 and OW2 share one side of the comparison and get p, while OW1 and NS2 get 100 minus
	 * p.
	 */
	private Map<Integer,Pair<Double,Double>> getProzentPrognose(
		RatingBalance balance, Map<Integer,Double> ratings)
	{
		Map<Integer,Pair<Double,Double>> prognose = new HashMap<>();
		Map<Integer,double[]> stand = new HashMap<>();
		for (Integer nr : ratings.keySet())
			stand.put(nr, new double[3]);
		List<? extends RatingBalance.RatingAtom> atome = balance.getRatingAtome();
		// Individual events: each of the four positions is split by Individualturnier.nr1 and nr2
		// into two numbers, and each number is looked up in ratings on its own.
		if (balance.isIndividual()) {
			for (RatingBalance.RatingAtom atom : atome) {
				int ns1 = atom.getNordSued1();
				int ow1 = atom.getOstWest1();
				int ns2 = atom.getNordSued2();
				int ow2 = atom.getOstWest2();
				int n1 = Individualturnier.nr1(ns1);
				int s1 = Individualturnier.nr2(ns1);
				int o1 = Individualturnier.nr1(ow1);
				int w1 = Individualturnier.nr2(ow1);
				int n2 = Individualturnier.nr1(ns2);
				int s2 = Individualturnier.nr2(ns2);
				int o2 = Individualturnier.nr1(ow2);
				int w2 = Individualturnier.nr2(ow2);

				// A single missing rating among the eight skips the whole atom, so no position
				// gets weight from a partly rated comparison.
				Double ratingN1 = ratings.get(n1);
				if (ratingN1 == null)
					continue;
				Double ratingS1 = ratings.get(s1);
				if (ratingS1 == null)
					continue;
				Double ratingO1 = ratings.get(o1);
				if (ratingO1 == null)
					continue;
				Double ratingW1 = ratings.get(w1);
				if (ratingW1 == null)
					continue;
				Double ratingN2 = ratings.get(n2);
				if (ratingN2 == null)
					continue;
				Double ratingS2 = ratings.get(s2);
				if (ratingS2 == null)
					continue;
				Double ratingO2 = ratings.get(o2);
				if (ratingO2 == null)
					continue;
				Double ratingW2 = ratings.get(w2);
				if (ratingW2 == null)
					continue;

				// The eight-argument form averages each partnership, then applies the pair
				// formula.
				double p = getPrognose(
								ratingN1, ratingS1, ratingO1, ratingW1,
								ratingN2, ratingS2, ratingO2, ratingW2);
				double faktor = atom.getFaktor();
				double[] dn1 = stand.get(n1);
				double[] ds1 = stand.get(s1);
				double[] do1 = stand.get(o1);
				double[] dw1 = stand.get(w1);
				double[] dn2 = stand.get(n2);
				double[] ds2 = stand.get(s2);
				double[] do2 = stand.get(o2);
				double[] dw2 = stand.get(w2);

				// For each player, [2] adds the four ratings on the opposing side minus the three
				// others on the player's own side.
				dn1[0] += faktor;
				dn1[1] += faktor * p;
				dn1[2] += faktor * (ratingO1 + ratingW1 + ratingN2 + ratingS2 - ratingO2 - ratingW2 - ratingS1);

				ds1[0] += faktor;
				ds1[1] += faktor * p;
				ds1[2] += faktor * (ratingO1 + ratingW1 + ratingN2 + ratingS2 - ratingO2 - ratingW2 - ratingN1);

				do2[0] += faktor;
				do2[1] += faktor * p;
				do2[2] += faktor * (ratingO1 + ratingW1 + ratingN2 + ratingS2 - ratingN1 - ratingS1 - ratingW2);

				dw2[0] += faktor;
				dw2[1] += faktor * p;
				dw2[2] += faktor * (ratingO1 + ratingW1 + ratingN2 + ratingS2 - ratingN1 - ratingS1 - ratingO2);

				do1[0] += faktor;
				// The opposing side's players are credited with the complement 100 minus p.
				do1[1] += faktor * (100.0 - p);
				do1[2] += faktor * (ratingN1 + ratingS1 + ratingO2 + ratingW2 - ratingN2 - ratingS2 - ratingW1);

				dw1[0] += faktor;
				dw1[1] += faktor * (100.0 - p);
				dw1[2] += faktor * (ratingN1 + ratingS1 + ratingO2 + ratingW2 - ratingN2 - ratingS2 - ratingO1);

				dn2[0] += faktor;
				dn2[1] += faktor * (100.0 - p);
				dn2[2] += faktor * (ratingN1 + ratingS1 + ratingO2 + ratingW2 - ratingO1 - ratingW1 - ratingS2);

				ds2[0] += faktor;
				ds2[1] += faktor * (100.0 - p);
				ds2[2] += faktor * (ratingN1 + ratingS1 + ratingO2 + ratingW2 - ratingO1 - ratingW1 - ratingN2);
			}
		} else { // Paare
			for (RatingBalance.RatingAtom atom : atome) {
				int ns1 = atom.getNordSued1();
				int ow1 = atom.getOstWest1();
				int ns2 = atom.getNordSued2();
				int ow2 = atom.getOstWest2();

				Double ratingNS1 = ratings.get(ns1);
				if (ratingNS1 == null)
					continue;
				Double ratingOW1 = ratings.get(ow1);
				if (ratingOW1 == null)
					continue;
				Double ratingNS2 = ratings.get(ns2);
				if (ratingNS2 == null)
					continue;
				Double ratingOW2 = ratings.get(ow2);
				if (ratingOW2 == null)
					continue;

				// Example: NS1 55, OW1 50, NS2 50, OW2 50 give diff 5 and p of about 54.93 for NS1
				// and OW2, 45.07 for OW1 and NS2.
				double p = getPrognose(ratingNS1, ratingOW1, ratingNS2, ratingOW2);
				double faktor = atom.getFaktor();

				double[] dns1 = stand.get(ns1);
				double[] dow1 = stand.get(ow1);
				double[] dns2 = stand.get(ns2);
				double[] dow2 = stand.get(ow2);

				dns1[0] += faktor;
				dns1[1] += faktor * p;
				// Here [2] adds the two opposing ratings minus the partner on the own side of the
				// comparison.
				dns1[2] += faktor * (ratingOW1 + ratingNS2 - ratingOW2);

				dow2[0] += faktor;
				dow2[1] += faktor * p;
				dow2[2] += faktor * (ratingOW1 + ratingNS2 - ratingNS1);

				dow1[0] += faktor;
				dow1[1] += faktor * (100.0 - p);
				dow1[2] += faktor * (ratingNS1 + ratingOW2 - ratingNS2);

				dns2[0] += faktor;
				dns2[1] += faktor * (100.0 - p);
				dns2[2] += faktor * (ratingNS1 + ratingOW2 - ratingOW1);
			}

		}

		for (Map.Entry<Integer,Double> entry : ratings.entrySet()) {
			Integer paarnummer = entry.getKey();
			double[] p = stand.get(paarnummer);
			// A rated pair that no usable atom touched has weight zero; it is skipped, which
			// avoids dividing by zero and leaves it out of the result.
			if (p[0] == 0.0)
				continue;
			// Weighted means, e.g. weights 1 and 2 with p 60 and 45 give (60 + 90) / 3 = 50.
			double erwartung = p[1] / p[0];
			double niveau = p[2] / p[0];
			prognose.put(paarnummer, new Pair<>(erwartung, niveau));
		}

		return prognose;
	}


	/**
	 * diff adds NS1 and OW2 and subtracts OW1 and NS2, so equal strength gives exactly 50.
	 */
	public double getPrognose(double rNS1, double rOW1, double rNS2, double rOW2) {
		double diff = rNS1 + rOW2 - rOW1 - rNS2;
		// Logistic curve scaled into the open range 25 to 75: diff 5 gives exp(-0.4) ≈ 0.670, 100
		// / 3.341 ≈ 29.93, plus 25 ≈ 54.93.
		return 100.0 / (2 * (1 + Math.exp(-2.0 * diff / 25.0))) + 25.0;
	}


	public double getPrognose(
		double rN1, double rS1, double rO1, double rW1,
		double rN2, double rS2, double rO2, double rW2)
	{
		return getPrognose((rN1+rS1) / 2, (rO1+rW1) / 2, (rN2+rS2) / 2, (rO2+rW2) / 2);
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#berechne(
	 * 		de.pelmetra.turnier.Gruppe, Ratingliste)
	 */
	@Override
	public PelmeTraRatingAuswertung berechne(
		Gruppe gruppe, Ratingliste<PelmeTraRatingzahl> ratingliste)
	{
		// The list must be a PelmeTraRatingliste, or this cast throws ClassCastException.
		return new PelmeTraRatingAuswertung(this, gruppe, (PelmeTraRatingliste) ratingliste);
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#openEditRatingDialog(
	 * 		de.pelmetra.verwaltung.Spieler, Ratingliste)
	 */
	@Override
	public Spieler openEditRatingDialog(
		Spieler spieler, Ratingliste<PelmeTraRatingzahl> ratingliste)
	{
		// The player read from the dialog once its constructor returns is passed on: the saved
		// player, or null if Cancel was chosen.
		return new PelmeTraRatingBearbeitenDialog(spieler, ratingliste).getSpieler();
	}


	/* (nicht-Javadoc)
	 * @see de.pelmetra.rating.Ratingverfahren#openInsertRatingDialog(
	 * 		Ratingliste)
	 */
	@Override
	public Spieler openInsertRatingDialog(Ratingliste<PelmeTraRatingzahl> ratingliste) {
		// A null player puts the dialog into insert mode: the add title, empty fields and focus on
		// the player field.
		return openEditRatingDialog(null, ratingliste);
	}


}
