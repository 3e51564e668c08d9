package de.pelmetra.turnier.nichtteam;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;

import java.util.HashMap;
import java.util.Map;

/**
 * Klasse zum Speichern eines Ergebnisses aus einem in der Gruppe vorangegangenen Turnierteil
 */
public class NichtTeamQualifikation
{
	/**
	 * Zum Speichern eines Ergebnisses
	 */
	public static class Ergebnis
	{
		public final FixedDecimal punkte;
		public final int anzahlWertungen;
		public final int anzahlAnschriften;
		
		/**
		 * Takes anzahlAnschriften before anzahlWertungen, the reverse of the field order.
		 */
		public Ergebnis(FixedDecimal punkte, int anzahlAnschriften, int anzahlWertungen)
		{
			this.punkte = punkte;
			this.anzahlWertungen = anzahlWertungen;
			this.anzahlAnschriften = anzahlAnschriften;
		}
	}

	private final Map<Paar, Ergebnis> ergebnisse = new HashMap<Paar, Ergebnis>();
	private final NichtTeamGruppe gruppe;
	/**
	 * Default weight is 1.0, stored with one decimal place.
	 */
	private FixedDecimal gewichtung = new FixedDecimal(1,1);
	// maximale Anzahl Wertungen aller gespeicherten Ergebnisse
	private int anzahlWertungen;

	public NichtTeamQualifikation(NichtTeamGruppe gruppe)
	{
		this.gruppe = gruppe;
	}

	/**
	 * Punkte fuer ggf. auf Boardbasis gerundete und jedenfalls auf Gruppenbasis normierte Punktesumme aus den Qualifikationsrunden prozentual skaliert nach Gewichtung
	 * @param p Paar
	 * @return Punkte, wenn Paar an der Qualifikation beteiligt, sonst null
	 */
	public FixedDecimal getGewichtetePunkte(Paar p)
	{
		Ergebnis erg = getErgebnis(p);
		if (erg == null)
			return null;

		PaarScoreverfahren svf = gruppe.getScoreverfahren();
		
		// Scales to the longest qualification in the group, multiplying before dividing. For
		// example, a maximum of 30 scores and a pair with 24 scores and 120 points gives 120*30/24
		// = 150, and then this is multiplied by the weight.
		FixedDecimal result = svf.transformiere(erg.punkte, erg.anzahlAnschriften);
		// Normierung innerhalb des Qualifikationsergebnis
		result = result.multiply(anzahlWertungen).divide(erg.anzahlWertungen);
		result = result.multiply(gewichtung);
		
		return result;
	}

	/**
	 * setzt Gewichtung fuer die Qualifikationsergebnisse
	 * @param gewichtung
	 */
	public void setGewichtung(FixedDecimal gewichtung)
	{
		// The weight must be positive. This is checked only with assertions enabled.
		assert gewichtung.signum() > 0;
		this.gewichtung = gewichtung;
	}

	/**
	 * 
	 * @return Gewichtung, moeglicherweise 1.0
	 */
	public FixedDecimal getGewichtung()
	{
		return gewichtung;
	}

	/**
	 * 
	 * @param p
	 *            Paar
	 * @param punkte
	 *            Gesamtpunkte aus dem Vorrundenteil
	 * @param anzahlAnschriften
	 * 			  Anzahl Anschriften
	 * @param anzahlWertungen
	 *            Anzahl Wertungen der Vorrunde für dieses Paar
	 */
	public void setErgebnis(Paar p, FixedDecimal punkte, int anzahlAnschriften, int anzahlWertungen)
			
	{
		// Keeps the maximum current. An equal or larger count sets it directly. A smaller count
		// forces a rescan only when the replaced entry held the maximum.
		Ergebnis altesErgebnis = ergebnisse.put(p, new Ergebnis(punkte, anzahlAnschriften, anzahlWertungen));
		if (anzahlWertungen >= this.anzahlWertungen)
			// Mindestens genauso lange Qualifikation -> wird direkt uebernommen.
			this.anzahlWertungen = anzahlWertungen;
		else if ((altesErgebnis != null) && (altesErgebnis.anzahlWertungen == this.anzahlWertungen))
			// ersetztes Ergebnis bestimmte das Maximum -> neu berechnen
			recalcAnzahlBoards();
	}

	public Ergebnis getErgebnis(Paar p)
	{
		return ergebnisse.get(p);
	}

	public void removeErgebnis(Paar p)
	{
		ergebnisse.remove(p);
		// Always rescans, because the removed entry may have held the maximum.
		recalcAnzahlBoards();
	}

	public void clear()
	{
		ergebnisse.clear();
		anzahlWertungen = 0;
	}

	private void recalcAnzahlBoards()
	{
		anzahlWertungen = 0;
		for (Ergebnis erg : ergebnisse.values())
			if (erg.anzahlWertungen > anzahlWertungen)
			{
				anzahlWertungen = erg.anzahlWertungen;
			}
	}

	/**
	 * @return true, wenn für alle Paare der Gruppe ein Ergebnis vorliegt
	 */
	public boolean isComplete()
	{
		// Only pairs from getPaare(false, false) are checked. If that is empty, the result is
		// true.
		for (Paar p : gruppe.getPaare(false, false))
			if (getErgebnis(p) == null)
				return false;

		return true;
	}

	public boolean isEmpty()
	{
		return ergebnisse.isEmpty();
	}
	
	/**
	 * 
	 * @return die Anzahl Wertungen, mit denen gerade gerechnet wird
	 */
	public int getAnzahlQualifikationsWertungen()
	{
		return anzahlWertungen;
	}
	
	/**
	 * 
	 * @return die (ggf. gewichtete) Anzahl Wertungen, mit denen gerade gerechnet wird
	 */
	public double getGewichteteAnzahlQualifikationsWertungen()
	{
		// The weight is applied to the maximum count, for example 1.5 times 20 gives 30.0.
		return gewichtung.doubleValue() * anzahlWertungen;
	}
	
	
}
