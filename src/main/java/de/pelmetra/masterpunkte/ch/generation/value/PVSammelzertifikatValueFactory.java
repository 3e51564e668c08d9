/*
 * Builds certificate data for one player from a PVAbrechnung, and formats player names. create()
 * adds one ZertifikatValue per tournament result in which the player has a PV win, in
 * getTurnierErgebnisse() order. It returns null when there is none, so callers have to handle a
 * missing certificate. getSpielername() supplies the heading name, with the gender name prefixes
 * passed in.
 */
package de.pelmetra.masterpunkte.ch.generation.value;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.masterpunkte.ch.PV;
import de.pelmetra.masterpunkte.ch.generation.value.PVSammelzertifikatValue.ZertifikatValue;
import de.pelmetra.masterpunkte.ch.verwaltung.PVAbrechnung;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGewinn;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGruppenErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PVSammelzertifikatValueFactory extends ValueFactory {

	public PVSammelzertifikatValue create(final PVAbrechnung abrechnung,
			final Spieler spieler) {
		final PVSammelzertifikatValue value = new PVSammelzertifikatValue();
		value.spieler = getSpielername(spieler, Geschlecht.WEIBLICH.getNamenspraefix(), Geschlecht.MAENNLICH.getNamenspraefix());
		value.club = abrechnung.getClub();
		// An open settlement has no settlement date yet, so its certificate is dated with the
		// current date.
		value.datum = Utilities.getDatumString(abrechnung.isAbgeschlossen() ? abrechnung
				.getAbrechnungsdatum() : new Date());
		value.zeitraumBeginn = abrechnung.getZeitraumBeginn() != null ? Utilities
				.getDatumString(abrechnung.getZeitraumBeginn()) : "";
				value.zeitraumEnde = abrechnung.getZeitraumEnde() != null ? Utilities
						.getDatumString(abrechnung.getZeitraumEnde()) : "";
						final PV pv = abrechnung.getMPGesamt(spieler).get(PV.class);
						value.pvSumme = pv != null ? Integer.toString(pv.getPunkte()) : "";
						final List<ZertifikatValue> gewinne = new ArrayList<ZertifikatValue>();
						for (final PVTurnierErgebnis erg : abrechnung.getTurnierErgebnisse()) {
							// Same lookup as in the settlement table: null means no win at this
							// tournament.
							final PVGewinn g = (PVGewinn) abrechnung.getMPGewinnIntern(spieler, erg);
							if (g != null) {
								final ZertifikatValue zval = new ZertifikatValue();
								gewinne.add(zval);
								zval.pv = Integer.toString(g.getWertung().getPunkte());
								final PVGruppenErgebnis gErg = g.getGruppenErgebnis();
								zval.datum = Utilities.getDatumString(gErg.getTurnierErgebnis().getDatum());
								zval.rang = g.getRang();
								zval.teilnehmer = Integer.toString(gErg.getTeilnehmer());
								// Codes I, T and P map to the localized individual, team and pair
								// labels; any other code leaves the label empty.
								switch (gErg.getTurnierart()) {
								case 'I': zval.turnierart = BridgeTerms.INDIVIDUAL(); break;
								case 'T': zval.turnierart = BridgeTerms.TEAM(); break;
								case 'P': zval.turnierart = BridgeTerms.PAIR(); break;
								default: zval.turnierart = ""; break;
								}
							}
						}
						// Without wins no certificate value is returned, so zertifikate is set
						// only on values that reach a caller.
						if (gewinne.isEmpty()) {
							return null;
						} else {
							value.zertifikate = gewinne.toArray(new ZertifikatValue[gewinne.size()]);
							return value;
						}
	}

	/**
	 * For a player in the default player index, the name is built from an optional gender prefix,
	 * getGrad(), the first name and the surname with suffix. Each part before the surname is
	 * followed by one space. A woman with prefix frau and no grad yields frau, first name and
	 * surname, separated by spaces.
	 */
	public String getSpielername(final Spieler spieler, final String frau, final String herr) {
		if (PelmeTra.getDefaultSpielerkartei().containsSpieler(spieler)) {
			final StringBuilder sb = new StringBuilder();
			// The prefix is skipped when zusatzIstAnrede() is true, and also when the matching
			// prefix string is empty.
			if (!spieler.zusatzIstAnrede()) {
				if (spieler.getGeschlecht() == Geschlecht.WEIBLICH) {
					if (!frau.isEmpty()) {
						sb.append(frau);
						sb.append(' ');
					}
				} else {
					// Players whose gender is neither female nor male get no prefix.
					if (spieler.getGeschlecht() == Geschlecht.MAENNLICH) {
						if (!herr.isEmpty()) {
							sb.append(herr);
							sb.append(' ');
						}
					}
				}
			}
			if (spieler.getGrad() != null) {
				sb.append(spieler.getGrad().toString());
				sb.append(' ');
			}
			if (!spieler.getVorname().isEmpty()) {
				sb.append(spieler.getVorname());
				sb.append(' ');
			}
			sb.append(spieler.getNachnameMitZusatz());
			return sb.toString();
		} else {
			// Outside the index only the display string is known, so it is split into salutation,
			// name and gender. Without a salutation the bare name is returned. Otherwise the
			// salutation text is dropped and replaced by frau or herr according to the parsed
			// gender.
			final Triple<String, String, Geschlecht> anredeNameGeschlecht = Spieler.splitAnredeNameGeschlecht(spieler.getDarstellung());
			if (anredeNameGeschlecht.first().isEmpty()) {
				return anredeNameGeschlecht.second();
			} else {
				final StringBuilder sb = new StringBuilder();
				if (anredeNameGeschlecht.third() == Geschlecht.WEIBLICH) {
					if (!frau.isEmpty()) {
						sb.append(frau);
						sb.append(' ');
					}
				} else {
					if (anredeNameGeschlecht.third() == Geschlecht.MAENNLICH) {
						if (!herr.isEmpty()) {
							sb.append(herr);
							sb.append(' ');
						}
					}
				}
				sb.append(anredeNameGeschlecht.second());
				return sb.toString();
			}
		}
	}

}
