/*
 * Converts a PVAbrechnung into a PVAbrechnungValue of display strings. create() fills the header
 * dates and one TurnierValue per tournament result. It then runs createSammlerValues() twice, for
 * main and then guest collectors, each list first reduced by filterSpielerMitWertung. Both tables
 * use the order of getTurnierErgebnisse(), so result j of a collector belongs to
 * value.turniere[j].
 */
package de.pelmetra.masterpunkte.ch.generation.value;

import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.masterpunkte.ch.PV;
import de.pelmetra.masterpunkte.ch.generation.value.PVAbrechnungValue.PVErgebnisValue;
import de.pelmetra.masterpunkte.ch.generation.value.PVAbrechnungValue.SammlerValue;
import de.pelmetra.masterpunkte.ch.generation.value.PVAbrechnungValue.TurnierValue;
import de.pelmetra.masterpunkte.ch.verwaltung.PVAbrechnung;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGewinn;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class PVAbrechnungValueFactory extends ValueFactory {

	public PVAbrechnungValue create(final PVAbrechnung abrechnung) {
		// Tournament columns use a short two-digit-year pattern, unlike the header dates formatted
		// by Utilities.getDatumString.
		final DateFormat df = new SimpleDateFormat("dd.MM.yy");
		final PVAbrechnungValue value = new PVAbrechnungValue();
		value.club = Utilities.toStringHandleNull(abrechnung.getClub());
		// The settlement date is shown only once the settlement is closed; missing dates become
		// empty strings.
		value.abrechnungsdatum = abrechnung.isAbgeschlossen() ? Utilities
				.getDatumString(abrechnung.getAbrechnungsdatum()) : "";
		value.zeitraumBeginn = abrechnung.getZeitraumBeginn() != null ? Utilities
				.getDatumString(abrechnung.getZeitraumBeginn()) : "";
				value.zeitraumEnde = abrechnung.getZeitraumEnde() != null ? Utilities
						.getDatumString(abrechnung.getZeitraumEnde()) : "";
				final List<? extends PVTurnierErgebnis> turniere = abrechnung.getTurnierErgebnisse();
				value.turniere = new TurnierValue[turniere.size()];
				for (int i = 0; i < turniere.size(); i++) {
					final TurnierValue tval = value.turniere[i] = new TurnierValue();
					final PVTurnierErgebnis erg = turniere.get(i);
					tval.datum = df.format(erg.getDatum());
					tval.gruppen = erg.getGruppen();
				}
				List<? extends Spieler> sammler = abrechnung.getHauptsammler();
				sammler = abrechnung.filterSpielerMitWertung(sammler);
				value.sammler = createSammlerValues(sammler, abrechnung, value);
				sammler = abrechnung.getGastsammler();
				sammler = abrechnung.filterSpielerMitWertung(sammler);
				value.gastsammler = createSammlerValues(sammler, abrechnung, value);
				return value;
	}

	/**
	 * Builds one SammlerValue per player, with a result cell for every tournament (empty where the
	 * player won nothing) and one subtotal per page of TURNIERE_PRO_SEITE tournaments.
	 */
	private SammlerValue[] createSammlerValues(
			final List<? extends Spieler> sammler, final PVAbrechnung abrechnung, final PVAbrechnungValue value) {
		final int tps = PVAbrechnungValue.TURNIERE_PRO_SEITE;
		final List<? extends PVTurnierErgebnis> turniere = abrechnung.getTurnierErgebnisse();
		// Ceiling division: 23 tournaments at 10 per page gives (23 + 9) / 10 = 3 pages; 0
		// tournaments gives 0 pages.
		final int anzSeiten = (turniere.size() + tps - 1) / tps;
		final SammlerValue[] sammlerValues = new SammlerValue[sammler.size()];
		for (int i = 0; i < sammler.size(); i++) {
			final SammlerValue sval = sammlerValues[i] = new SammlerValue();
			final Spieler s = sammler.get(i);
			sval.nachname = s.getNachnameMitZusatz();
			sval.vorname = s.getVorname();
			sval.fsbNummer = s.getVerbandsnummer();
			final PV pv = abrechnung.getMPGesamt(s).get(PV.class);
			// A missing PV total yields an empty string rather than "0".
			sval.pvSumme = pv != null ? Integer.toString(pv.getPunkte()) : "";
			sval.ergebnisse = new PVErgebnisValue[turniere.size()];
			int zwischenSumme = 0;
			sval.zwischenSummen = new String[anzSeiten];
			for (int j = 0; j < turniere.size(); j++) {
				final PVErgebnisValue cval = sval.ergebnisse[j] = new PVErgebnisValue();
				// null means the player has no win at this tournament; a non-null gain is cast to
				// PVGewinn.
				final PVGewinn g = (PVGewinn) abrechnung.getMPGewinnIntern(s, turniere.get(j));
				if (g != null) {
					final int punkte = g.getWertung().getPunkte();
					zwischenSumme += punkte;
					cval.pv = Integer.toString(punkte);
					cval.rang = g.getGruppeUndRang();
				} else {
					cval.rang = "";
					cval.pv = "";
				}
				// At the last tournament of each full page, the running subtotal is stored under
				// that page's index and reset. For example, j = 9 fills page 0 and j = 19 fills
				// page 1.
				if ((j + 1) % tps == 0) {
					sval.zwischenSummen[j / tps] = Integer.toString(zwischenSumme);
					zwischenSumme = 0;
				}
			}
			// A partial last page never reaches the check in the loop, so its subtotal is stored
			// here; with 23 tournaments, the last 3 go to page 2. When the count is an exact
			// multiple, the loop has already filled every page.
			if (turniere.size() % tps != 0) {
				sval.zwischenSummen[anzSeiten - 1] = Integer.toString(zwischenSumme);
			}
		}
		return sammlerValues;
	}

}
