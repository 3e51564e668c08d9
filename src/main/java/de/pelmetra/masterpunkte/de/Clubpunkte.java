package de.pelmetra.masterpunkte.de;

import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.masterpunkte.Turnierkategorie;

import java.util.Objects;

/**
 * Hilfsklasse, die die Clubpunkte nach der Masterpunktordnung (MPO) des DBV kapselt.
 * <br>
 * Grundlage (§§ 8 - 10 MPO): die Clubpunkte hängen von der Turnierart, der Tischzahl und dem
 * Wertungsfaktor ab. Höchstens die Hälfte der Meldungen einer Gruppe erhält Clubpunkte
 * (außer in Finalrunden nach einer Qualifikation).
 * Die Werte je Rang sind NICHT die veröffentlichte Tabelle des § 10 MPO (sie lag nicht vor),
 * sondern eine eigene Regel: der Sieger erhält bei einfacher Wertung 10 CP je Tisch der Wertung,
 * die folgenden Ränge gleichmäßig abnehmend weniger.
 * Bei Mitchell werden die Richtungen getrennt gewertet (je die halbe Punktmenge),
 * im Individual erhält jeder Spieler die Punkte eines halben Paares, im Team die Mannschaft
 * die Punkte zweier Paare.
 * Geteilte Ränge erhalten den gerundeten Durchschnitt (wie bei den PointsVerts).
 */
public final class Clubpunkte
{
	/**
	 * CP des Siegers je Tisch bei einfacher Wertung.
	 */
	private static final int CP_PRO_TISCH = 10;

	private Clubpunkte() {
	}

	/**
	 * Wertigkeit eines Turniers. Nur bronzene Turniere sind Clubturniere mit Clubpunkten.
	 */
	public enum Wertigkeit {
		BRONZE {
			@Override public String toString() { return Locale_DE.BRONZE(); }
		},
		SILBER {
			@Override public String toString() { return Locale_DE.SILVER(); }
		},
		GOLD {
			@Override public String toString() { return Locale_DE.GOLD(); }
		};
	}

	/**
	 * Wertungsfaktor eines Turniers.
	 */
	public enum Faktor {
		OHNE(0f, "0"),
		HALBE(0.5f, "1/2"),
		EINFACH(1f, "1"),
		DOPPELT(2f, "2"),
		DREIFACH(3f, "3"),
		FUENFFACH(5f, "5"),
		ACHTFACH(8f, "8"),
		ZEHNFACH(10f, "10");

		private final float faktor;
		private final String faktorString;

		Faktor(float faktor, String faktorString) {
			this.faktor = faktor;
			this.faktorString = faktorString;
		}

		/**
		 * Die oberste Gruppe (Index 0) erhält den vollen Faktor, jede untergeordnete Gruppe
		 * den halben.
		 *
		 * @param gruppenIndex Position der Gruppe, 0 = oberste
		 * @return Faktor der Gruppe
		 */
		public float getFaktor(int gruppenIndex) {
			return gruppenIndex <= 0 ? faktor : faktor / 2;
		}

		public String getFaktorString() {
			return faktorString;
		}

		@Override
		public String toString() {
			return this == OHNE ? Locale_DE.NO_FACTOR() : faktorString + "x-" + Locale_DE.VALUE();
		}
	}

	/**
	 * Ergebnis eines Teammatches für die Clubpunkte je gewonnenem Match.
	 */
	public enum Matchwertung {
		SIEG, UNENTSCHIEDEN, NIEDERLAGE
	}

	/**
	 * Turnierkategorie aus Wertigkeit und Faktor.
	 */
	public static final class Kategorie implements Turnierkategorie {
		private final Wertigkeit wertigkeit;
		private final Faktor faktor;

		public Kategorie(Wertigkeit wertigkeit, Faktor faktor) {
			this.wertigkeit = wertigkeit;
			this.faktor = faktor;
		}

		public Wertigkeit getWertigkeit() {
			return wertigkeit;
		}

		public Faktor getFaktor() {
			return faktor;
		}

		@Override
		public String getName() {
			return wertigkeit + " " + faktor;
		}

		@Override
		public String toString() {
			return getName();
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Kategorie)) return false;
			Kategorie k = (Kategorie) obj;
			return wertigkeit == k.wertigkeit && faktor == k.faktor;
		}

		@Override
		public int hashCode() {
			return Objects.hash(wertigkeit, faktor);
		}
	}

	/**
	 * @return Faktor zum Text aus {@link Faktor#getFaktorString()} oder dem Namen, sonst null
	 */
	public static Faktor getFaktor(String s) {
		if (s == null) return null;
		for (Faktor f : Faktor.values()) {
			if (f.getFaktorString().equals(s.trim()) || f.name().equals(s.trim())) return f;
		}
		return null;
	}

	/**
	 * @return Wertigkeit zum Text aus {@link Wertigkeit#toString()} oder dem Namen, sonst null
	 */
	public static Wertigkeit getWertigkeit(String s) {
		if (s == null) return null;
		for (Wertigkeit w : Wertigkeit.values()) {
			if (w.toString().equals(s.trim()) || w.name().equals(s.trim())) return w;
		}
		return null;
	}

	/**
	 * Text zu einem gespeicherten Gruppenfaktor, z. B. 0.5 → "1/2", 2.0 → "2", 1.5 → "1,5".
	 */
	public static String getFaktorString(float faktor) {
		if (faktor == 0.5f) return "1/2";
		if (faktor == (int) faktor) return Integer.toString((int) faktor);
		return Float.toString(faktor).replace('.', ',');
	}

	/**
	 * CP nach einer vom Benutzer gesetzten Skala: skala[r-1] für Rang r, 0 hinter dem Ende.
	 */
	public static int getCp(int[] skala, int rangAb, int rangBis, float faktor) {
		float summe = 0;
		for (int rang = rangAb; rang <= rangBis; rang++) {
			if (rang >= 1 && rang <= skala.length) summe += skala[rang - 1];
		}
		return runde(summe, rangBis - rangAb + 1, faktor);
	}

	/**
	 * Linear abnehmende Punkte: Rang 1 erhält siegerCp, Rang n (letzter gewerteter Rang) siegerCp/n,
	 * spätere Ränge 0.
	 */
	private static float getLinear(float siegerCp, int gewerteteRaenge, int rang) {
		if (rang < 1 || rang > gewerteteRaenge || gewerteteRaenge <= 0) return 0;
		return siegerCp * (gewerteteRaenge - rang + 1) / gewerteteRaenge;
	}

	private static int getLinear(float siegerCp, int gewerteteRaenge, int rangVersatz, int rangAb, int rangBis, float faktor) {
		float summe = 0;
		for (int rang = rangAb; rang <= rangBis; rang++) {
			summe += getLinear(siegerCp, gewerteteRaenge, rang + rangVersatz);
		}
		return runde(summe, rangBis - rangAb + 1, faktor);
	}

	private static int runde(float summe, int anzahl, float faktor) {
		if (anzahl <= 0) return 0;
		return Math.round(summe * faktor / anzahl);
	}

	/**
	 * Howell: 2 Paare je Tisch, die Hälfte der Paare (= eigene Tische) erhält Punkte.
	 */
	public static int getCpHowell(int tische, int eigeneTische, int rangAb, int rangBis, float faktor) {
		return getLinear(CP_PRO_TISCH * tische, eigeneTische, 0, rangAb, rangBis, faktor);
	}

	/**
	 * Mitchell: jede Richtung getrennt mit der halben Punktmenge; die Hälfte der Paare einer
	 * Richtung erhält Punkte.
	 */
	public static int getCpMitchell(int tische, int eigeneTische, int rangAb, int rangBis, float faktor) {
		return getLinear(CP_PRO_TISCH * tische / 2f, (eigeneTische + 1) / 2, 0, rangAb, rangBis, faktor);
	}

	/**
	 * Individual: 4 Spieler je Tisch, jeder Spieler erhält die Punkte eines halben Paares.
	 */
	public static int getCpIndividual(int tische, int eigeneTische, int rangAb, int rangBis, float faktor) {
		return getLinear(CP_PRO_TISCH * tische / 2f, 2 * eigeneTische, 0, rangAb, rangBis, faktor);
	}

	/**
	 * Team: ein Team je Tisch, die Mannschaft erhält die Punkte zweier Paare.
	 */
	public static int getCpTeam(int tische, int eigeneTische, int rangAb, int rangBis, float faktor) {
		return getLinear(2 * CP_PRO_TISCH * tische, (eigeneTische + 1) / 2, 0, rangAb, rangBis, faktor);
	}

	/*
	 * Finalrunden nach Qualifikation: die Ränge zählen hinter denen der übergeordneten Gruppen,
	 * die Begrenzung auf die Hälfte der Meldungen (§ 8 MPO) gilt nicht; gewertet wird über das
	 * ganze Feld.
	 */

	public static int getCpHowellMitQualifikation(int tische, int eigeneTische, int uebergeordneteTische, int rangAb, int rangBis, float faktor) {
		return getLinear(CP_PRO_TISCH * tische, 2 * tische, 2 * uebergeordneteTische, rangAb, rangBis, faktor);
	}

	public static int getCpMitchellMitQualifikation(int tische, int eigeneTische, int uebergeordneteTische, int rangAb, int rangBis, float faktor) {
		return getLinear(CP_PRO_TISCH * tische / 2f, tische, uebergeordneteTische, rangAb, rangBis, faktor);
	}

	public static int getCpIndividualMitQualifikation(int tische, int eigeneTische, int uebergeordneteTische, int rangAb, int rangBis, float faktor) {
		return getLinear(CP_PRO_TISCH * tische / 2f, 4 * tische, 4 * uebergeordneteTische, rangAb, rangBis, faktor);
	}

	public static int getCpTeamMitQualifikation(int tische, int eigeneTische, int uebergeordneteTische, int rangAb, int rangBis, float faktor) {
		return getLinear(2 * CP_PRO_TISCH * tische, tische, uebergeordneteTische, rangAb, rangBis, faktor);
	}

	public static int getCpTeamProSpieler(int tische, int eigeneTische, int rangAb, int rangBis, float faktor, int anzSpieler) {
		return divide(getCpTeam(tische, eigeneTische, rangAb, rangBis, faktor), anzSpieler);
	}

	/**
	 * Rundet auf den nächsten Wert, Hälften aufwärts: divide(7, 2) = 4.
	 */
	public static int divide(int cp, int divisor) {
		return (cp + (divisor / 2)) / divisor;
	}
}
