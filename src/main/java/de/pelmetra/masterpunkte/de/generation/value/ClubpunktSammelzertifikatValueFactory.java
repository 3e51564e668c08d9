/*
 * Builds a single player's summary of internal club points from a settlement. The name is
 * formatted through ClubpunktzertifikatValueFactory.getSpielername with the gender name prefixes,
 * and the header follows the club-or-travel choice. Each tournament result for which
 * getMPGewinnIntern returns a gain adds one row, in the order the settlement lists them. create
 * returns null when no row came out, so callers must treat null as nothing to print.
 */
package de.pelmetra.masterpunkte.de.generation.value;

import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.masterpunkte.de.CP;
import de.pelmetra.masterpunkte.de.Clubpunkte;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktAbrechnung;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGruppenErgebnis;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktTurnierErgebnis;
import de.pelmetra.masterpunkte.verwaltung.MPGewinn;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClubpunktSammelzertifikatValueFactory extends ValueFactory {

	public ClubpunktSammelzertifikatValue create(ClubpunktAbrechnung abrechnung, Spieler spieler, boolean isZertifikat) {
		ClubpunktSammelzertifikatValue value = new ClubpunktSammelzertifikatValue();
		
		value.isZertifikat = isZertifikat;
		value.spieler = new ClubpunktzertifikatValueFactory().getSpielername(spieler,
				Geschlecht.WEIBLICH.getNamenspraefix(), Geschlecht.MAENNLICH.getNamenspraefix());
		
		if (abrechnung.isBridgereise()) {
			value.isBridgereise = true;
			value.bridgereise = abrechnung.getBridgereise();
			value.reiseveranstalter = abrechnung.getClub();
		} else {
			value.isBridgereise = false;
			value.club = abrechnung.getClub();
		}
		// An open settlement is dated with the current date instead of the settlement date.
		value.datum = Utilities.getDatumString(abrechnung.isAbgeschlossen() ? abrechnung
				.getAbrechnungsdatum() : new Date());
		
		value.zeitraumBeginn = abrechnung.getZeitraumBeginn() != null ? Utilities
				.getDatumString(abrechnung.getZeitraumBeginn()) : "";
		value.zeitraumEnde = abrechnung.getZeitraumEnde() != null ? Utilities
				.getDatumString(abrechnung.getZeitraumEnde()) : "";
		
		CP cp = abrechnung.getMPIntern(spieler).get(CP.class);
		value.cpSumme = cp != null ? Integer.toString(cp.getPunkte()) : "";
		
		List<ClubpunktSammelzertifikatValue.ZertifikatValue> gewinne = new ArrayList<>();
		MPGewinn g;
		ClubpunktGruppenErgebnis gErg;
		ClubpunktSammelzertifikatValue.ZertifikatValue zval;
		for (ClubpunktTurnierErgebnis erg : abrechnung.getTurnierErgebnisse()) {
			g = abrechnung.getMPGewinnIntern(spieler, erg);
			if (g == null) {
				// A tournament without an internal gain adds no row.
				continue;
			}
			zval = new ClubpunktSammelzertifikatValue.ZertifikatValue();
			gewinne.add(zval);
			zval.clubpunkte = Integer.toString(g.getWertung().getPunkte());
			// The cast requires the gain's group result to be a ClubpunktGruppenErgebnis; any
			// other type throws ClassCastException.
			gErg = (ClubpunktGruppenErgebnis) g.getGruppenErgebnis();
			zval.datum = Utilities.getDatumString(gErg.getTurnierErgebnis().getDatum());
			// A factor of exactly 1 leaves the factor column empty.
			zval.faktor = gErg.getFaktor() != 1 ? Clubpunkte.getFaktorString(gErg.getFaktor()) : "";
			zval.rang = g.getRang();
			zval.tische = Integer.toString(gErg.getTische());
			// The four known letter codes map to full names; any other code falls back to the
			// tournament result's own turnierart text.
			switch (gErg.getTurnierart()) {
			case 'H':
				zval.turnierart = "Howell";
				break;
			case 'I':
				zval.turnierart = "Individual";
				break;
			case 'M':
				zval.turnierart = "Mitchell";
				break;
			case 'T':
				zval.turnierart = "Team";
				break;
			default:
				zval.turnierart = ((ClubpunktTurnierErgebnis) gErg.getTurnierErgebnis())
						.getTurnierart();
				break;
			}
		}
		
		// If no tournament produced a gain, no certificate is made, so zertifikate is never an
		// empty array.
		if (gewinne.isEmpty()) {
			return null;
		}
		value.zertifikate = gewinne.toArray(new ClubpunktSammelzertifikatValue.ZertifikatValue[gewinne
				.size()]);
		
		return value;
	}

}
