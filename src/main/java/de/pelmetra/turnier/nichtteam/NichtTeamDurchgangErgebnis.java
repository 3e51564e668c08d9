/*
 * Collects the per-pair scores of one session, optionally limited to a round range, and ranks
 * them. Callers add each pair's scoring with addErgebnis and dropped-out pairs with addAusfall,
 * then call berechneRang. For each inner Ergebnis, berechneRang computes the total, the normalized
 * result, the board result and the handicapped result. It uses the shared maximum score count and
 * the group's scoring method, together with the top-up flag and handicap method fixed in the
 * constructor. It then sorts the results and assigns shared ranks; the sorted list exists only
 * after that call.
 */
package de.pelmetra.turnier.nichtteam;

import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.Paarwertung;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Handicapverfahren;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.paar.PaarErgebnis;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repräsentiert das Ergebnis eines Durchgangs.
 */
public class NichtTeamDurchgangErgebnis
{
	/**
	 * Ergebnis für ein Paar.
	 */
	public class Ergebnis implements PaarErgebnis
	{
		private final Paarwertung wertung;
		private final Paar paar;
		private final List<Korrekturpunkte> korrekturpunktListe;
		/**
		 * Inclusive rank range, filled by berechneRang; both are equal when the pair shares its
		 * place with no one, and both are zero before ranking.
		 */
		private int rangAb, rangBis; // korrekter Rang bei Punktgleichheit
		/**
		 * Apart from korrekturpunktSumme, these stay null until errechneGesamtpunkte runs through
		 * berechneRang.
		 */
		private FixedDecimal korrekturpunktSumme, gesamtpunkte, ergebnisBereinigt, ergebnis, boardErgebnis;
		/**
		 * Number of missing scores filled with the top-up value; it stays zero when top-up is off.
		 */
		private int anzahlAufwertungen;

		private Ergebnis(Paar paar, Paarwertung wertung)
		{
			this.paar = paar;
			this.wertung = wertung;
			korrekturpunktListe = new ArrayList<Korrekturpunkte>();
			// Correction points are summed at the method's board-sum scale, and entries worth zero
			// are dropped from both the list and the sum.
			int scale = wertung.getScoreverfahren().getBoardSummiertNachkommastellen();
			korrekturpunktSumme = new FixedDecimal(0,scale);
			for (Korrekturpunkte kp : wertung.getKorrekturpunktListe())
				if (kp.getPunkte().signum() != 0)
				{
					korrekturpunktListe.add(kp);
					korrekturpunktSumme = korrekturpunktSumme.add(kp.getPunkte());
				}
		}

		/**
		 * The steps run in a fixed order: total, then normalized result, then board result, then
		 * handicap, which is applied to the normalized value.
		 */
		private void errechneGesamtpunkte(int wertungenGesamt, PaarScoreverfahren svf, boolean mitAufwertung)
		{
			this.gesamtpunkte = wertung.getPunktSumme().add(korrekturpunktSumme);
			
			if (mitAufwertung)
			{
				anzahlAufwertungen = wertungenGesamt - getAnzahlWertungen();
				
				// Example: the session has 26 scores and this pair has 24, so with a top-up value
				// of 50 there are 2 top-ups and 100 points are added.
				FixedDecimal aufwertung = this.getAufwertungswert().multiply(anzahlAufwertungen);
				this.gesamtpunkte = this.gesamtpunkte.add(aufwertung);
			}
			
			// falls erster Durchgang mit vorigem mitgezählt wird:
			Durchgang durchgang;
			NichtTeamDurchgang dg;
			// Only the first session of a non-team group that has a qualification takes over the
			// weighted qualification points.
			if ((durchgang = NichtTeamDurchgangErgebnis.this.durchgang) instanceof NichtTeamDurchgang
					&& (dg = (NichtTeamDurchgang) durchgang).getNummer() == 1 && dg.getGruppe().mitQualifikation())
			{
				// Vorrundenergebnis übernehmen
				FixedDecimal carryOverUngerundet = dg.getGruppe().getQualifikationsergebnis().getGewichtetePunkte(
						paar);
				// A pair without a qualification result skips the rescale, so its total stays at
				// the board-sum scale.
				if (carryOverUngerundet != null)
				{
					FixedDecimal carryOverGerundet = carryOverUngerundet.setScale(
							svf.getErgebnisSummiertNachkommastellen());
					
					// The carry-over is added unrounded so that rounding applies to the combined
					// sum, and then its own rounded value is subtracted. Example at scale 0: 100.4
					// plus 50.3 is 150.7, which rounds to 151, and minus 50 gives 101, where plain
					// rounding would give 100.
					gesamtpunkte = gesamtpunkte.add(carryOverUngerundet);
					gesamtpunkte = gesamtpunkte.setScale(svf.getErgebnisSummiertNachkommastellen());
					gesamtpunkte = gesamtpunkte.subtract(carryOverGerundet);
				}
			}
			else
				// ansonsten scale setzen
				gesamtpunkte = gesamtpunkte.setScale(svf.getErgebnisSummiertNachkommastellen());
			
			// With top-up, every pair is normalized over the same session-wide count; without it,
			// each pair is normalized over its own count.
			if (mitAufwertung)
				// normiertes Ergebnis
				ergebnisBereinigt = svf.getErgebnisNormiert(gesamtpunkte, wertungenGesamt);
			else 
				// normiertes Ergebnis 
				ergebnisBereinigt = svf.getErgebnisNormiert(gesamtpunkte, getAnzahlWertungen());
				

			// Round-based methods build the board result from board points over boards played
			// instead of from the total.
			if (svf.isRundenBasiert())
				boardErgebnis = svf.getBoardErgebnisNormiert(getBoardGesamtpunkte(), getAnzahlBoards());
			else
				boardErgebnis = svf.getBoardErgebnisNormiert(gesamtpunkte, mitAufwertung ? wertungenGesamt : getAnzahlWertungen());

			// The handicap is looked up by pair number and applied to the normalized result;
			// without a handicap, ergebnis and ergebnisBereinigt are the same object.
			if (handicap != null)
				ergebnis = handicap.getHandicapErgebnis(svf, ergebnisBereinigt, 
						handicap.getHandicap((NichtTeamGruppe)durchgang.getGruppe(), paar.getNummer()));
			else
				ergebnis = ergebnisBereinigt;
		}

		public Paar getPaar()
		{
			return paar;
		}

		public Paarwertung getPaarwertung()
		{
			return wertung;
		}

		public int getAnzahlWertungen()
		{
			return wertung.getAnzahlWertungen();
		}

		public int getAnzahlBoards()
		{
			return wertung.getAnzahlBoards();
		}

		public FixedDecimal getBoardGesamtpunkte()
		{
			return wertung.getBoardPunktSumme();
		}

		public List<Korrekturpunkte> getKorrekturpunkte()
		{
			return Collections.unmodifiableList(korrekturpunktListe);
		}

		public int getRangAb()
		{
			return rangAb;
		}

		public int getRangBis()
		{
			return rangBis;
		}

		public FixedDecimal getKorrekturpunktSumme()
		{
			return korrekturpunktSumme;
		}

		public FixedDecimal getGesamtpunkte()
		{
			return gesamtpunkte;
		}

		public FixedDecimal getErgebnis()
		{
			return ergebnis;
		}
		
		public FixedDecimal getBereinigtesErgebnis()
		{
			return ergebnisBereinigt;
		}

		public FixedDecimal getBoardErgebnis()
		{
			return this.boardErgebnis;
		}

		/**
		 * No separate adjusted board value is kept, so this returns the board result.
		 */
		public FixedDecimal getBereinigtesBoardErgebnis()
		{
			return getBoardErgebnis();
		}

		public FixedDecimal getSchnittErspielteScores()
		{
			return wertung.getErspielterSchnitt();
		}
		
		public FixedDecimal getAufwertungswert()
		{
			return wertung.getAufwertungswert();
		}
		
		public int getAnzahlAufwertungen()
		{
			return this.anzahlAufwertungen;
		}
	}
	
	private final Durchgang durchgang;
	private final boolean zwischenstand;
	private final int abRunde, bisRunde;
	/**
	 * Keyed by pair; adding the same pair again replaces its entry.
	 */
	private final Map<Paar, Ergebnis> ergebnisse = new HashMap<Paar, Ergebnis>();
	/**
	 * Null until berechneRang builds it.
	 */
	private List<Ergebnis> sortierteErgebnisse;
	private final Collection<Paar> ausfaelle = new ArrayList<Paar>();
	/**
	 * Highest score count over the added pairs, capped at anzWertungenRegulaer; it is the shared
	 * divisor for top-ups and normalization.
	 */
	private int anzWertungenGesamt;
	private final int anzWertungenRegulaer;
	private final boolean mitAufwertung;
	private final Handicapverfahren handicap;
	
	/**
	 * Erzeugt ein Durchgangsergebnis aus einem Durchgang ohne Rundenbeschr&auml;nkung
	 * @param durchgang
	 *            der Durchgang
	 */
	public NichtTeamDurchgangErgebnis(Durchgang durchgang)
	{
		// Zero for both bounds means the whole session.
		this(durchgang, 0, 0);
	}

	/**
	 * Erzeugt ein Durchgangsergebnis aus einem Durchgang, beschr&auml;nkt auf einen Rundenbereich
	 * @param durchgang
	 *            der Durchgang
	 * @param abRunde
	 *            erste Runde, die mitgez&auml;hlt werden soll (0 wenn bei Anfang)
	 * @param bisRunde
	 *            letzte Runde, die mitgez&auml;hlt werden soll (0 wenn bis Ende)
	 */
	public NichtTeamDurchgangErgebnis(Durchgang durchgang, int abRunde, int bisRunde)
	{
		assert (abRunde == 0 && bisRunde == 0) || (abRunde > 0 && bisRunde > 0 && bisRunde >= abRunde);
		
		this.durchgang = durchgang;
		this.abRunde = abRunde;
		this.bisRunde = bisRunde;
		// The result is an interim standing when the session, or the given round range, is not
		// completed.
		this.zwischenstand = (bisRunde > 0) ? !durchgang.isCompleted(abRunde, bisRunde) : !durchgang.isCompleted();
		anzWertungenRegulaer = durchgang.getGruppe().getScoreMethode().getAnzahlWertungen(durchgang, abRunde, bisRunde);
		
		// Top-up applies only outside team sessions, and only when the group's scoring method asks
		// for it.
		mitAufwertung = (!(durchgang instanceof TeamDurchgang)) && durchgang.getGruppe().getScoreverfahren().ergebnisMitAufwertung();

		// Team sessions get null here, which makes berechneRang use the ordinary comparator.
		handicap = durchgang instanceof NichtTeamDurchgang ? ((NichtTeamDurchgang)durchgang).getGruppe().getHandicapverfahren() : null;
	}

	public Durchgang getDurchgang()
	{
		return durchgang;
	}
	
	public void addErgebnis(Paar paar, Paarwertung wertung)
	{
		ergebnisse.put(paar, new Ergebnis(paar, wertung));
		// The count only grows. Example: with 27 regular scores, pairs with 24 and then 30 scores
		// set it to 24 and then to min(30, 27) = 27.
		int anzWertungen = wertung.getAnzahlWertungen();
		// höchstens die reguläre Anzahl Wertungen im Rundenbereich übernehmen
		if (anzWertungen > anzWertungenGesamt)
			anzWertungenGesamt = Math.min(anzWertungen, anzWertungenRegulaer);
	}

	/**
	 * Resolves the number to a pair through the group and returns null when that pair has no
	 * result here.
	 */
	public Ergebnis getErgebnis(int paarNr)
	{
		Paar paar = durchgang.getGruppe().getPaar(paarNr);
		return ergebnisse.get(paar);
	}
	public Map<Paar, Ergebnis> getErgebnisse()
	{
		return Collections.unmodifiableMap(ergebnisse);
	}

	public int getAnzWertungenGesamt()
	{
		return anzWertungenGesamt;
	}

	public void addAusfall(Paar paar)
	{
		ausfaelle.add(paar);
	}

	public Collection<Paar> getAusfaelle()
	{
		return Collections.unmodifiableCollection(ausfaelle);
	}

	/**
	 * Call berechneRang first; before that the list is null and wrapping it fails.
	 */
	public List<Ergebnis> getSortierteErgebnisListe()
	{
		return Collections.unmodifiableList(sortierteErgebnisse);
	}

	public void berechneRang()
	{
		Gruppe gruppe = durchgang.getGruppe();
		PaarScoreverfahren svf = gruppe.getScoreverfahren();
		sortierteErgebnisse = new ArrayList<Ergebnis>();

		// Totals are computed for every pair before sorting because both comparators read them.
		for (Ergebnis ergebnis : ergebnisse.values())
		{
			ergebnis.errechneGesamtpunkte(anzWertungenGesamt, svf, mitAufwertung);
			sortierteErgebnisse.add(ergebnis);
		}
		
		Comparator<Ergebnis> ergComparator;
		
		// With a handicap, the order is by handicapped result alone, highest first.
		if (handicap != null) // Handicap vorhanden, ergo sortiert nur nach Ergebnis
			ergComparator = Comparator.comparing(Ergebnis::getErgebnis).reversed();
		else
		// Handicap nicht vorhanden
		ergComparator = (e1, e2) ->
		{
			// wenn Anzahl Wertungen (inkl. Aufwertungen) gleich ist, Gesamtpunkte vergleichen
			if (e1.getAnzahlWertungen() + e1.getAnzahlAufwertungen() == e2.getAnzahlWertungen() + e2.getAnzahlAufwertungen())
				return e2.getGesamtpunkte().compareTo(e1.getGesamtpunkte());
			
			// Pairs with different score counts are compared by their normalized result, because
			// raw totals are not comparable; equal counts compare totals. Both orders put the
			// highest first.
			return e2.getErgebnis().compareTo(e1.getErgebnis());
		};
		
		// nach Ergebnis (bzw. Gesamtpunkte) und Paar sortieren und Raenge identifizieren 
		Collections.sort(sortierteErgebnisse, ergComparator.thenComparing(Ergebnis::getPaar));
		
		// The sort adds the pair as a last key only to fix the order within ties. This loop groups
		// runs that ergComparator alone sees as equal. Example: totals 60, 55, 55, 50 give ranks
		// 1, 2-3, 2-3 and 4.
		for (int i = 0; i < sortierteErgebnisse.size();)
		{
			int j = i;
			while (++j < sortierteErgebnisse.size() && ergComparator.compare(sortierteErgebnisse.get(i),
					sortierteErgebnisse.get(j)) == 0)
				;

			// rangAb is the 1-based first position of the run, and j equals its 1-based last
			// position.
			int rangAb = i + 1;
			for (; i < j; ++i)
			{
				Ergebnis erg = sortierteErgebnisse.get(i);
				erg.rangAb = rangAb;
				erg.rangBis = j;
			}
		}
	}

	/**
	 * Counts only pairs with results; pairs recorded in ausfaelle are not included.
	 */
	public int getAnzahlTeilnehmer()
	{
		return ergebnisse.size();
	}

	public boolean isZwischenstand()
	{
		return zwischenstand;
	}

	public int getAbRunde()
	{
		return abRunde;
	}

	public int getBisRunde()
	{
		return bisRunde;
	}
	
}
