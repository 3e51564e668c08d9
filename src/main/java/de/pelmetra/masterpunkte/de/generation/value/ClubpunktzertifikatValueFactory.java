/*
 * Produces club-point certificates as (player, value) pairs, either from finished tournament
 * groups or from a settlement's guest collectors. create(Turnier) joins the lists of
 * create(Gruppe) over all groups. create(Gruppe) handles pair/individual and team groups, making
 * one certificate per entitled player; the players share a rank string and the turnierart text
 * built by getTurnierart. getSpielername is public because ClubpunktSammelzertifikatValueFactory
 * also uses it with other name prefixes.
 */
package de.pelmetra.masterpunkte.de.generation.value;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.masterpunkte.de.CP;
import de.pelmetra.masterpunkte.de.CPGruppe;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktAbrechnung;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktTurnierErgebnis;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClubpunktzertifikatValueFactory extends ValueFactory {

	public List<Pair<Spieler, ClubpunktzertifikatValue>> create(Turnier turnier) {
		List<Pair<Spieler, ClubpunktzertifikatValue>> clubpunkte = new ArrayList<>();
		for (Gruppe gruppe : turnier.getGruppen()) {
			List<Pair<Spieler, ClubpunktzertifikatValue>> gruppenValue = create(gruppe);
			// Groups that are not completed return null and are skipped rather than aborting the
			// whole tournament.
			if (gruppenValue != null) {
				clubpunkte.addAll(gruppenValue);
			}
		}
		return clubpunkte;
	}
	
	public List<Pair<Spieler, ClubpunktzertifikatValue>> create(Gruppe gruppe) {
		// An uncompleted group gives null, not an empty list, while any other group kind reaches
		// the end and returns an empty list.
		if (!gruppe.isCompleted()) {
			return null;
		}
		List<Pair<Spieler, ClubpunktzertifikatValue>> clubpunkte = new ArrayList<>();
		
		ClubpunktzertifikatValue czValue;
		String datum;
		String turnierart;
		String rang;
		String cp;
		List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisse;
		List<TeamturnierGruppenErgebnis.Ergebnis> sErgebnisse;
		
		// The weekday and date come from the tournament end and use the JVM default locale.
		datum = new SimpleDateFormat("EE, dd.MM.yyyy").format(gruppe.getTurnier().getTurnierende());
		turnierart = getTurnierart(gruppe);
		
		if (gruppe instanceof NichtTeamGruppe) {
			// Paar- / Individual-Turnier
			NichtTeamGruppe pGruppe = (NichtTeamGruppe) gruppe;
			NichtTeamturnierGruppenErgebnis ergebnis = pGruppe.getErgebnis();
			ergebnisse = ergebnis.getErgebnisListe();
			for (NichtTeamturnierGruppenErgebnis.Ergebnis erg : ergebnisse) {
				if (erg.getMP() == null) {
					continue;
				}
				cp = Integer.toString(erg.getMP().getPunkte());
				// A tied placement becomes a range: ranks 3 to 4 print as 3-4, and equal bounds
				// print as just 3.
				rang = Integer.toString(erg.getMpRangAb());
				if (erg.getMpRangBis() != erg.getMpRangAb()) {
					rang += "-" + erg.getMpRangBis();
				}
				for (Spieler s : erg.getPaar()) {
					if (s == null) {
						// Individual-Turnier
						continue;
					}
					czValue = new ClubpunktzertifikatValue();
					czValue.unterschrift = "";
					czValue.verein = "";
					czValue.spieler = getGewonnenVon(s);
					czValue.datum = datum;
					czValue.rang = rang;
					czValue.clubpunkte = cp;
					czValue.turnierart = turnierart;
					clubpunkte.add(new Pair<>(s, czValue));
				}
			}
		} else if (gruppe instanceof TeamturnierGruppe) {
			// Team-Turnier
			TeamturnierGruppe tGruppe = (TeamturnierGruppe) gruppe;
			TeamturnierGruppenErgebnis ergebnis = tGruppe.getErgebnis();
			sErgebnisse = ergebnis.getSortierteErgebnisListe();
			for (TeamturnierGruppenErgebnis.Ergebnis erg : sErgebnisse) {
				if (erg.getMP() == null) {
					continue;
				}
				rang = Integer.toString(erg.getMpRangAb());
				if (erg.getMpRangBis() != erg.getMpRangAb()) {
					rang += "-" + erg.getMpRangBis();
				}
				// The rank is shared by the team, but the points are looked up for each entitled
				// player, because getMPFuerSpieler gives a separate value per player.
				for (Spieler s : erg.getMPBerechtigte()) {
					cp = Integer.toString(erg.getMPFuerSpieler(s).getPunkte());
					czValue = new ClubpunktzertifikatValue();
					czValue.unterschrift = "";
					czValue.verein = "";
					czValue.spieler = getGewonnenVon(s);
					czValue.datum = datum;
					czValue.rang = rang;
					czValue.clubpunkte = cp;
					czValue.turnierart = turnierart;
					clubpunkte.add(new Pair<>(s, czValue));
				}
			}
		}

		return clubpunkte;
	}
	
	/**
	 * Makes one certificate per guest collector with internal CP, summing the whole settlement
	 * period. The rank is "---" because the points cover several tournaments.
	 */
	public List<Pair<Spieler, ClubpunktzertifikatValue>> create(ClubpunktAbrechnung abrechnung) {
		List<Pair<Spieler, ClubpunktzertifikatValue>> clubpunkte = new ArrayList<>();
		Date abrechnungsDatum = abrechnung.isAbgeschlossen() ? abrechnung.getAbrechnungsdatum() : new Date();
		String datum = new SimpleDateFormat("EE, dd.MM.yyyy").format(abrechnungsDatum);
		CP cp;
		ClubpunktzertifikatValue czValue;
		
		Date vonDatum = abrechnung.getZeitraumBeginn();
		// If no period start is set, the first tournament result's date is used. If there are no
		// results either, vonDatum stays null.
		if (vonDatum == null) {
			List<? extends ClubpunktTurnierErgebnis> ergebnisse = abrechnung.getTurnierErgebnisse();
			if (!ergebnisse.isEmpty()) {
				vonDatum = ergebnisse.get(0).getDatum();
			}
		}
		Date bisDatum = abrechnung.getZeitraumEnde();
		// If no period end is set, the certificate date is used, which is today for an open
		// settlement.
		if (bisDatum == null) {
			bisDatum = abrechnungsDatum;
		}
		// The label is the event kind, then a space and the start and end dates joined by " - ".
		String turnierart = (abrechnung.isBridgereise() ? "Bridgereise " + abrechnung.getBridgereise() : "Clubturniere") +
				" " + Utilities.getDatumString(vonDatum) + " - " + Utilities.getDatumString(bisDatum);
		
		for (Spieler spieler : abrechnung.getGastsammler()) {
			cp = abrechnung.getMPIntern(spieler).get(CP.class);
			if (cp == null) {
				continue;
			}
			czValue = new ClubpunktzertifikatValue();
			// Unlike the tournament certificates, these show the club; for a travel event that is
			// the tour operator text.
			czValue.verein = abrechnung.getClub();
			czValue.unterschrift = "";
			czValue.spieler = getGewonnenVon(spieler);
			czValue.datum = datum;
			czValue.rang = "---";
			czValue.clubpunkte = Integer.toString(cp.getPunkte());
			czValue.turnierart = turnierart;
			clubpunkte.add(new Pair<>(spieler, czValue));
		}
		
		return clubpunkte;
	}
	
	/**
	 * Players found in the default card index are built from their fields, each part followed by
	 * one space: prefix, grade, first name, then last name with suffix. The prefix is frau or herr
	 * by gender, is left out when the suffix is itself a salutation, and is dropped when the
	 * argument is empty. Other players are parsed from their display text. Without a salutation
	 * only the name is returned; otherwise the prefix follows the parsed gender. A gender other
	 * than the two gets no prefix.
	 */
	public String getSpielername(Spieler spieler, String frau, String herr) {
		if (PelmeTra.getDefaultSpielerkartei().containsSpieler(spieler)) {
			StringBuilder sb = new StringBuilder();
			if (!spieler.zusatzIstAnrede()) {
				if (spieler.getGeschlecht() == Geschlecht.WEIBLICH) {
					if (!frau.isEmpty()) {
						sb.append(frau);
						sb.append(' ');
					}
				} else if (spieler.getGeschlecht() == Geschlecht.MAENNLICH) {
					if (!herr.isEmpty()) {
						sb.append(herr);
						sb.append(' ');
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
			Triple<String, String, Geschlecht> anredeNameGeschlecht = Spieler.splitAnredeNameGeschlecht(spieler.getDarstellung());
			if (anredeNameGeschlecht.first().isEmpty()) {
				// Nur der Name
				return anredeNameGeschlecht.second();
			}
			StringBuilder sb = new StringBuilder();
			if (anredeNameGeschlecht.third() == Geschlecht.WEIBLICH) {
				if (!frau.isEmpty()) {
					sb.append(frau);
					sb.append(' ');
				}
			} else if (anredeNameGeschlecht.third() == Geschlecht.MAENNLICH) {
				if (!herr.isEmpty()) {
					sb.append(herr);
					sb.append(' ');
				}
			}
			sb.append(anredeNameGeschlecht.second());
			return sb.toString();
		}
	}

	/**
	 * Single certificates use "Frau" and "Herrn" as prefixes.
	 */
	private String getGewonnenVon(Spieler spieler) {
		return getSpielername(spieler, "Frau", "Herrn");
	}
	
	/**
	 * Returns an empty string when the group has no MP group or it is not a CPGruppe. Otherwise,
	 * for example, 6 tables, a pair group in Mitchell mode and factor 2 give "6 Tische Mitchell
	 * (2x-Wertung)".
	 */
	private String getTurnierart(Gruppe gruppe) {
		StringBuilder sb = new StringBuilder();
		
		gruppe.getMPGruppe().ifPresent(mpGruppe -> {
			if (mpGruppe instanceof CPGruppe<?>) {
				CPGruppe<?> cpGruppe = (CPGruppe<?>) mpGruppe;
				sb.append(Integer.toString(cpGruppe.getCpTischzahl()));
				sb.append(" Tische ");
				// A group of none of the three kinds gets only the table count and "Tische ", with
				// a trailing space.
				if (gruppe instanceof TeamturnierGruppe) {
					sb.append("Team");
				} else if (gruppe instanceof PaarturnierGruppe) {
					if (((PaarturnierGruppe)gruppe).getErgebnis().isMitchellMode()) {
						sb.append("Mitchell");
					} else {
						sb.append("Howell");
					}
				} else if (gruppe instanceof IndividualturnierGruppe) {
					sb.append("Individual");
				}
				float faktor = cpGruppe.getCpFaktor();
				if (faktor != 1) {
					String faktorString;
					// Any factor below 1 prints as "1/2". A factor above 1 is cast to int, so for
					// example 3.0 gives "3x-" and any fractional part is dropped.
					if (faktor < 1) {
						faktorString = "1/2 ";
					} else {
						faktorString = Integer.toString((int) faktor) + "x-";
					}
					sb.append(" (");
					sb.append(faktorString);
					sb.append("Wertung)");
				}
			}
		});
		
		return sb.toString();
	}
	
}
