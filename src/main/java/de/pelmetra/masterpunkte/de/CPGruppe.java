package de.pelmetra.masterpunkte.de;

import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGruppenErgebnis;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktTurnierErgebnis;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;

import java.util.Arrays;
import java.util.List;

/**
 * Abstrakte Klasse, die Clubpunkte für eine Gruppe eines Turniers verwaltet.
 * Clubpunkte haben bzgl. der Berechnung noch verschiedenen Parameter, 
 * die hier verwaltet werden und aus denen die konkrete Wertung der Gruppe
 * berechnet wird.
 *
 * @param <G> Art der Gruppe
 */
public abstract class CPGruppe<G extends Gruppe> implements MPGruppe {
		
	protected final CPTurnier cpTurnier;
	
	protected final G gruppe;
	
	private float cpFaktor;
	
	/**
	 * A value of -1 means no base table count has been set explicitly. getCpTischzahl then derives
	 * the base from the next group in the MP group list.
	 */
	private int cpBasisTischzahl = -1;
	
	protected int[] cpSkala;
	
	protected CPGruppe(CPTurnier cpTurnier, G gruppe) {
		this.cpTurnier = cpTurnier;
		this.gruppe = gruppe;
	}

	/**
	 * Liefert die Gruppe, für die Clubpunkte berechnet werden.
	 * 
	 * @return Gruppe
	 */
	public final G getGruppe() {
		return gruppe;
	}

	/**
	 * Liefert das Turnier, in dem die Gruppe enthalten ist.
	 * 
	 * @return Turnier
	 */
	public final Turnier getTurnier() {
		return gruppe.getTurnier();
	}

	/**
	 * Liefert das Kürzel der Wertung.
	 * Ist der Faktor 0, ist dies leer, sonst "CP".
	 * 
	 * @return Kürzel
	 */
	@Override
	public String getKuerzel() {
		// A factor of 0 gives an empty abbreviation. The subclasses' berechne also returns an
		// empty map for this factor.
		return (cpFaktor == 0.0F) ? "" : "CP";
	}

	/**
	 * Benachrichtigt die übergeordneten Gruppen, wenn es eine Veränderung der Gruppe gibt. 
	 */
	@Override
	public void movementChanged() {
		benachrichtigeUebergeordneteGruppen();
	}

	private void benachrichtigeUebergeordneteGruppen() {
		// Equal-ranking groups have no superior groups, so nothing is notified.
		if (getTurnier().isGruppenGleichrangig()) return;

		//TODO Nur Gruppen übergeordnet: Sollte sichergestellt sein!?
		for (Gruppe g: getTurnier().getGruppen()) {
			// Groups listed before this one count as superior. The loop stops at this group, so
			// later groups are never notified. If this group is not in the list, every group is
			// notified.
			if (gruppe.equals(g))
				return; // ab hier sind die Gruppen untergeordnet
			else
				g.fireErgebnisGeaendert();
		}
	}
	
	/**
	 * Setzt den Clubpunktfaktor der Gruppe auf den übergebenen Wert.
	 * <br>
	 * Die Punkte berechnen sich im Normalfall aus 1/1 CP * Feldgröße * Faktor.
	 * 
	 * @param faktor Faktor
	 */
	public final void setCpFaktor(float faktor) {
		// This is an exact float comparison. Only a real change fires a result event, which avoids
		// needless recalculation.
		if (this.cpFaktor != faktor) {
			this.cpFaktor = faktor;
			gruppe.fireErgebnisGeaendert();
		}
	}
	
	/**
	 * Liefert den Clubpunktfaktor der Gruppe.
	 * 
	 * @return Faktor
	 */
	public final float getCpFaktor() {
		return cpFaktor;
	}
	
	/**
	 * Setzt die Basistischzahl der Qualifikationsgruppe auf diesen Wert.
	 * Die Basistischzahl liefert die Zahl der gespielten Tische, die nur in den Vorgruppen ermittelt
	 * werden kann, nicht in der Gruppe selbst.
	 * Werden Paare in die Endrunde gereicht, ist deren Tischzahl wesentlich höher als
	 * die Tischzahl der Qualifikationsrunde.
 	 *
	 * @param basisTischzahl Tischzahl
	 */
	public final void setCpBasisTischzahl(int basisTischzahl) {
		if (this.cpBasisTischzahl != basisTischzahl) {
			this.cpBasisTischzahl = basisTischzahl;
			gruppe.fireErgebnisGeaendert();
			// Earlier groups read this group's table count recursively in getCpTischzahl, so they
			// must be told about the change as well.
			benachrichtigeUebergeordneteGruppen();
		}
	}

	/**
	 * Basistischzahl der Qualifikationsgruppe.
	 * 
	 * @return cpBasisTischzahl
	 */
	public final int getCpBasisTischzahl() {
		return cpBasisTischzahl;
	}

	/**
	 * Liefert die Tischzahl (also die Summe der gespielten Tischel aller Untergruppen).
	 * Da noch nicht bekannt ist, ob die Gruppe später als Qualifikationsgruppe in die 
	 * nächste Runde gibt, wird die Tischzahl hier bei allen Gruppen unabhängig von der
	 * Gleichrangigkeit separat ermittelt.
	 * <br>
	 * Als Basis für die Clubpunkte wird hier die Tischzahl mit einem ganzzahligen Rest
	 * genutzt.
	 * Gegenüber einer Rechnung mit Tischäquivalenten ergibt sich damit eine geringe
	 * Differenz, die nur Umpunktungen in geringem Maße beeinflußen.
	 * 
	 * @return Tischzahl
	 */
	public final int getCpTischzahl() {
		// A qualification group always returns 0, even when a base count is set. Its tables are
		// counted in the groups before it.
		if (gruppe.isQualifikation()) return 0; //Qualifikation enthält nur die Tischzahl der Vorgruppen

		Turnier turnier = getTurnier();
		
		//BasisTischzahl wird explizit gesetzt - z.B. im Swiss: Qualifikationsgruppe hat keine Endranglisten mit Tischzahlen
		int tischzahl = cpBasisTischzahl;
		// Without an explicit base, the count of the next group in the list is used, recursively
		// down the list. The last group, or one not in the list, gets 0. For example, groups A, B,
		// C with 5, 4 and 3 own tables give C 3, B 7 and A 12.
		if (tischzahl == -1) {
			tischzahl = 0;
			if (!turnier.isGruppenGleichrangig()) {
				MPTurnier mpTurnier = turnier.getMPTurnier().orElse(null);
				if (mpTurnier instanceof CPTurnier cpTurnier) {
					List<CPGruppe<?>> mpGruppen = cpTurnier.getMPGruppen();
					int index = mpGruppen.indexOf(this);
					tischzahl = ((index >= 0) && (index < mpGruppen.size()-1)) ? mpGruppen.get(index+1).getCpTischzahl() : 0;
				}
			}
		}
		
		// The group's own tables are always added on top of the base.
		tischzahl += getCpTischzahlInEigenerGruppe();

		return tischzahl;
	}
	
	/**
	 * Tischzahl der übergeordneten Gruppen, also die Summe der eigenen
	 * Tischzahlen aller vorangehenden Gruppen.
	 * Wenn die Gruppen des Turniers gleichrangig sind, ist diese 0.
	 * <br>
	 * Für Turniere auf Individualbasis liefert die Tischzahl nur die maximale 
	 * Tischzahl, die sich für diese Gruppe unter Annahme von vollen, geschlossenen
	 * Tischen ergibt.
	 * Haben die Paare z.B. nur gegen die Hälfte der Tische gespielt, ist die Tischzahl
	 * im Bezug auf die gespielten CP hier entsprechend niedriger.
	 * 
	 * @return Tischzahl
	 */
	public final int getTischzahlInUebergeordnetenGruppen() {
		Turnier turnier = gruppe.getTurnier();
		int uebergeordneteTische = 0;
		if (!turnier.isGruppenGleichrangig()) {
			MPTurnier mpTurnier = turnier.getMPTurnier().orElse(null);
			if (mpTurnier instanceof CPTurnier cpTurnier) {
				List<CPGruppe<?>> mpGruppen = cpTurnier.getMPGruppen();
				int index = mpGruppen.indexOf(this);
				// This group must be in the list, because an index of -1 makes subList throw
				// IndexOutOfBoundsException. For example, preceding groups with 5 and 4 own tables
				// give 9.
				uebergeordneteTische = mpGruppen.subList(0, index).stream().mapToInt(CPGruppe::getCpTischzahlInEigenerGruppe).sum();
			}
		}
		return uebergeordneteTische;
	}
	
	/**
	 * Berechnet die Clubpunkte für die Turniergruppe und schreibt diese in das
	 * übergebene Ergebnis.
	 * Parameter wie Skala werden dabei in diesem Objekt direkt ermittelt und
	 * an das Ergebnis übergeben. Die Paarermittlung und Berechnung wird
	 * dann aber für das Ergebnis ausgeführt.
	 * 
	 * @param cpTurnierErgebnis Clubpunkt-Turnierergebnis für tabellarische Ausgaben
	 */
	public void berechneClubpunktErgebnis(ClubpunktTurnierErgebnis cpTurnierErgebnis) {
		MPTurnier mpTurnier = getTurnier().getMPTurnier().orElse(null);
		if (mpTurnier == null) return;  //wenn es keine MPTurnier gibt, ergibt sich auch bei der 
		                                //Berechnung einer CP-Wertung nichts
		
		//Synchronisation der Gruppeninformation mit der Turnierdarstellung über den laufenden
		//Index der Gruppe im übergeordneten Turnier
		int index = mpTurnier.getMPGruppen().indexOf(this);
		// A group that is not in the MP group list produces no group result.
		if (index < 0) return;
		
		//Index in Buchstabe konvertieren: erste 26 mit A(BCDEF...), dann a(bcdef...)
		char kuerzel = (index < 26) ? (char) ('A' + index) : (char) ('a' + index - 26);
		char art = getCpTurnierart();
		ClubpunktGruppenErgebnis cpGruppenErgebnis = new ClubpunktGruppenErgebnis(cpTurnierErgebnis, kuerzel, art,
				getCpTischzahl(), getCpTischzahlInEigenerGruppe(), getCpFaktor());
		
		berechneClubpunktGewinne(cpGruppenErgebnis);
	}

	/**
	 * Berechnet und schreibt die Clubpunkte für die Turniergruppe in ein Teilergebnis.
	 * 
	 * @param cpGruppenErgebnis Gruppenergebnis
	 */
	public abstract void berechneClubpunktGewinne(ClubpunktGruppenErgebnis cpGruppenErgebnis);

	/**
	 * Liefert die Clubpunktart.
	 * 
	 * @return Turnierart
	 */
	public abstract char getCpTurnierart();
	
	/**
	 * Liefert die Tischzahl, die nur die nur diese Gruppe betrifft, 
	 * in der selbst die Clubpunkte ermittelt werden.
	 * 
	 * @return Tischzahl
	 */
	public abstract int getCpTischzahlInEigenerGruppe();
	
	/**
	 * Setzt Clubpunkte als explizite Skala.
	 * 
	 * @param cpSkala Skala
	 */
	public final void setCpSkala(int[] cpSkala) {
		// Arrays.equals accepts null on either side. The scale is copied here and in the getter,
		// so the stored array is never shared with callers.
		if (!Arrays.equals(this.cpSkala, cpSkala)) {
			this.cpSkala = (cpSkala != null) ? Arrays.copyOf(cpSkala, cpSkala.length) : null;
			gruppe.fireErgebnisGeaendert();
		}
	}
	
	/**
	 * Liefert die Clubpunkte als explizite Skala, 
	 * falls diese gesetzt sind.
	 * 
	 * @return CP-Skala
	 */
	public int[] getCpSkala() {
		return (cpSkala != null) ? Arrays.copyOf(cpSkala, cpSkala.length) : null;
	}

}
