/*
 * Turns a ClubpunktAbrechnung into a ClubpunktAbrechnungValue of preformatted strings. create
 * fills the header and one TurnierValue per tournament result, then builds main and guest rows
 * through createSammlerValues. createSammlerValues fetches getTurnierErgebnisse again and works by
 * position, so its cells match value.turniere only while that list keeps its order between the two
 * calls. It also raises value.maxAnzahlExterneZertifikate, so the value passed in must be the
 * fresh one from create, where the field starts at 0.
 */
package de.pelmetra.masterpunkte.de.generation.value;

import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.masterpunkte.de.CP;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktAbrechnung;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktTurnierErgebnis;
import de.pelmetra.masterpunkte.verwaltung.MPGewinn;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ClubpunktAbrechnungValueFactory extends ValueFactory {

	public ClubpunktAbrechnungValue create(ClubpunktAbrechnung abrechnung) {
		// This short two-digit-year format is used only for the tournament column; the header
		// dates go through Utilities.getDatumString.
		DateFormat df = new SimpleDateFormat("dd.MM.yy");
		
		ClubpunktAbrechnungValue value = new ClubpunktAbrechnungValue();
		
		if (abrechnung.isBridgereise()) {
			value.isBridgereise = true;
			value.bridgereise = Utilities.toStringHandleNull(abrechnung.getBridgereise());
			// For a travel event, the settlement's club text is shown as the tour operator and
			// clubNr stays null.
			value.reiseveranstalter = Utilities.toStringHandleNull(abrechnung.getClub());
		} else {
			value.isBridgereise = false;
			value.clubNr = Utilities.toStringHandleNull(abrechnung.getClubNr());
			value.club = Utilities.toStringHandleNull(abrechnung.getClub());
		}
		// The settlement date is printed only once the settlement is closed; an open one gets an
		// empty field.
		value.abrechnungsdatum = abrechnung.isAbgeschlossen() ? Utilities.getDatumString(abrechnung
				.getAbrechnungsdatum()) : "";
		
		value.zeitraumBeginn = abrechnung.getZeitraumBeginn() != null ? Utilities
				.getDatumString(abrechnung.getZeitraumBeginn()) : "";
		value.zeitraumEnde = abrechnung.getZeitraumEnde() != null ? Utilities
				.getDatumString(abrechnung.getZeitraumEnde()) : "";
		
		List<? extends ClubpunktTurnierErgebnis> turniere = abrechnung.getTurnierErgebnisse();
		value.turniere = new ClubpunktAbrechnungValue.TurnierValue[turniere.size()];
		for (int i = 0; i < turniere.size(); i++) {
			ClubpunktAbrechnungValue.TurnierValue tval = value.turniere[i] = new ClubpunktAbrechnungValue.TurnierValue();
			ClubpunktTurnierErgebnis erg = turniere.get(i);
			tval.datum = df.format(erg.getDatum());
			tval.faktor = erg.getFaktorString();
			tval.turnierart = erg.getTischeUndTurnierart();
			tval.gruppen = erg.getGruppen();
		}
		
		List<? extends Spieler> sammler;
		// A travel event has no main collectors, so its guest collectors fill the main list.
		// gastsammler becomes an empty array, not null, so templates can loop over it either way.
		if (abrechnung.isBridgereise()) {
			sammler = abrechnung.getGastsammler();
			sammler = abrechnung.filterSpielerMitWertung(sammler);
			value.sammler = createSammlerValues(sammler, abrechnung, value);
			value.gastsammler = new ClubpunktAbrechnungValue.SammlerValue[0];
		} else {
			// The list is filtered before the rows are built, so only the players kept count
			// toward maxAnzahlExterneZertifikate.
			sammler = abrechnung.getHauptsammler();
			sammler = abrechnung.filterSpielerMitWertung(sammler);
			value.sammler = createSammlerValues(sammler, abrechnung, value);
			sammler = abrechnung.getGastsammler();
			sammler = abrechnung.filterSpielerMitWertung(sammler);
			value.gastsammler = createSammlerValues(sammler, abrechnung, value);
		}
		
		return value;
	}

	private ClubpunktAbrechnungValue.SammlerValue[] createSammlerValues(List<? extends Spieler> sammler, ClubpunktAbrechnung abrechnung, ClubpunktAbrechnungValue value) {
		final int tps = ClubpunktAbrechnungValue.TURNIERE_PRO_SEITE;
		final int eps = ClubpunktAbrechnungValue.EXTERNE_ZERTIFIKATE_PRO_SEITE;
		MPGewinn g;
		List<? extends ClubpunktTurnierErgebnis> turniere = abrechnung.getTurnierErgebnisse();
		// This is ceiling division. For example, 23 tournaments at 10 per page give (23+9)/10 = 3
		// pages, and 0 tournaments give 0.
		int anzSeiten = (turniere.size() + tps - 1) / tps;
		
		ClubpunktAbrechnungValue.SammlerValue[] sammlerValues = new ClubpunktAbrechnungValue.SammlerValue[sammler.size()];
		for (int i = 0; i < sammler.size(); i++) {
			ClubpunktAbrechnungValue.SammlerValue sval = sammlerValues[i] = new ClubpunktAbrechnungValue.SammlerValue();
			Spieler s = sammler.get(i);
			sval.nachname = s.getNachnameMitZusatz();
			sval.vorname = s.getVorname();
			sval.dbvNummer = s.getVerbandsnummer();
			// Each of the three sums becomes an empty string when the returned map has no CP
			// entry.
			CP cp = abrechnung.getMPGesamt(s).get(CP.class);
			sval.cpSumme = cp != null ? Integer.toString(cp.getPunkte()) : "";
			cp = abrechnung.getMPIntern(s).get(CP.class);
			sval.cpSummeIntern = cp != null ? Integer.toString(cp.getPunkte()) : "";
			cp = abrechnung.getMPExtern(s).get(CP.class);
			sval.cpSummeExtern = cp != null ? Integer.toString(cp.getPunkte()) : "";
			
			List<? extends MPWertung> externeZertifikate = abrechnung.getExterneZertifikate(s);
			int anzExtern = externeZertifikate.size();
			value.maxAnzahlExterneZertifikate = Math.max(value.maxAnzahlExterneZertifikate, anzExtern);
			sval.externeZertifikate = new String[anzExtern];
			// There is one subtotal slot per started block of 20 certificates; for example, 45
			// certificates give (45+19)/20 = 3 slots.
			sval.zwischenSummenExtern = new String[(anzExtern + eps - 1) / eps];
			int zwischenSumme = 0;
			for (int j = 0; j < anzExtern; j++) {
				int zert = externeZertifikate.get(j).getPunkte();
				sval.externeZertifikate[j] = Integer.toString(zert);
				zwischenSumme += zert;
				// A full block closes here. At j = 19, slot 0 gets the sum of the first 20
				// certificates and the running sum restarts at 0.
				if ((j + 1) % eps == 0) {
					sval.zwischenSummenExtern[j / eps] = Integer.toString(zwischenSumme);
					zwischenSumme = 0;
				}
			}
			// Leftover certificates fill the last slot; for example, with 45 the last 5 go to slot
			// (45-1)/20 = 2. A count that is an exact multiple, including 0, leaves nothing over.
			if (anzExtern % eps != 0) {
				sval.zwischenSummenExtern[(anzExtern - 1) / eps] = Integer.toString(zwischenSumme);
			}
			
			sval.interneErgebnisse = new ClubpunktAbrechnungValue.CpErgebnisValue[turniere.size()];
			sval.zwischenSummen = new String[anzSeiten];
			zwischenSumme = 0;
			for (int j = 0; j < turniere.size(); j++) {
				ClubpunktAbrechnungValue.CpErgebnisValue cval = sval.interneErgebnisse[j] = new ClubpunktAbrechnungValue.CpErgebnisValue();
				// A tournament without an internal gain still takes its index, with empty rank and
				// CP cells, so the columns stay aligned; it adds 0 to the subtotal.
				g = abrechnung.getMPGewinnIntern(s, turniere.get(j));
				if (g != null) {
					int punkte = g.getWertung().getPunkte();
					zwischenSumme += punkte;
					cval.cp = Integer.toString(punkte);
					cval.rang = g.getGruppeUndRang();
				} else {
					cval.rang = "";
					cval.cp = "";
				}
				if ((j + 1) % tps == 0) {
					sval.zwischenSummen[j / tps] = Integer.toString(zwischenSumme);
					zwischenSumme = 0;
				}
			}
			// The remainder rule matches the external one: 23 tournaments put the sum of the last
			// 3 into slot anzSeiten-1 = 2.
			if (turniere.size() % tps != 0) {
				sval.zwischenSummen[anzSeiten - 1] = Integer.toString(zwischenSumme);
			}
		}
		
		return sammlerValues;
	}
	
}
