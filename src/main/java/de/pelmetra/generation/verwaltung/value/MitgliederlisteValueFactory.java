/*
 * Builds a MitgliederlisteValue from a member index. Members who pass the optional filters and the
 * date check against the reference date are collected and sorted. Each one is then turned into
 * display strings for running number, salutation, birth date, membership period, address and name.
 * The sort order and the name layout come from the list style enums.
 */
package de.pelmetra.generation.verwaltung.value;

import de.pelmetra.generation.style.MitgliederlisteStyle;
import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.Mitgliederkartei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MitgliederlisteValueFactory extends ValueFactory
{
	
	public MitgliederlisteValue create(Mitgliederkartei kartei, Date stichtag, boolean nurErstmitglieder, boolean nurCpSammler, MitgliederlisteStyle.Sortierung sortierung, MitgliederlisteStyle.Namensdarstellung darstellung)
	{
		MitgliederlisteValue value = new MitgliederlisteValue();
		value.club = kartei.getClub();
		value.stichtag = Utilities.getDatumString(stichtag);
		
		// Mitgliederliste zum Stichtag generieren
		List<Mitglied> mitgliederListe = new ArrayList<Mitglied>();
		for (Mitglied m : kartei.getMitglieder())
		{
			// A filter flag set to false lets every member through; a member is kept only when it
			// passes both flags and the date check.
			if (!nurErstmitglieder || m.isErstmitglied())
			{
				if (!nurCpSammler || m.isPunktesammler())
				{
					if (Utilities.isDatumInZeitraum(m.getEintrittsdatum(), m.getAustrittsdatum(), stichtag))
					{
						mitgliederListe.add(m);
					}
				}
			}
		}
		
		// Mitgliederliste sortieren
		Comparator<Mitglied> comparator;
		switch (sortierung)
		{
			case VERBANDSNUMMER:
				comparator = Mitglied.getVerbandsnummerComparator();
				break;
			default:
				comparator = null;
				break;
		}
		// Every order other than VERBANDSNUMMER passes a null comparator, which makes
		// Collections.sort fall back to the members' natural ordering.
		Collections.sort(mitgliederListe, comparator);
		
		value.mitglieder = new MitgliederlisteValue.MitgliedValue[mitgliederListe.size()];
		int i = 0;
		for (Mitglied m : mitgliederListe)
		{
			MitgliederlisteValue.MitgliedValue mval = value.mitglieder[i++] = new MitgliederlisteValue.MitgliedValue();
			// i has already been incremented at this point, so the first entry gets "1", the
			// second "2", and so on.
			mval.lfdNr = Integer.toString(i);
			if (m.zusatzIstAnrede() || m.getGeschlecht() == null)
			{
				mval.anrede = "";
			}
			else
			{
				mval.anrede = m.getGeschlecht()
					.getNamenspraefix();
			}
			mval.verbandsnummer = m.getVerbandsnummer();
			mval.mpSammler = m.isPunktesammler();
			mval.erstmitglied = m.isErstmitglied();
			mval.telefon = m.getTelefon();
			mval.eMail = m.getEMail();
			mval.geburtsdatum = Utilities.getDatumString(m.getGeburtsdatum());
			// There are four cases: no dates gives an empty string, only an exit date gives the
			// to-date term plus that date, only an entry date gives the since term plus that date,
			// and both give "entry - exit".
			if (m.getEintrittsdatum() == null)
			{
				if (m.getAustrittsdatum() == null)
				{
					mval.mitgliedschaftsdauer = "";
				}
				else
				{
					mval.mitgliedschaftsdauer = Terms.TO_DATE() + " " + Utilities.getDatumString(m.getAustrittsdatum());
				}
			}
			else
			{
				if (m.getAustrittsdatum() == null)
				{
					mval.mitgliedschaftsdauer = Terms.SINCE() + " " + Utilities.getDatumString(m.getEintrittsdatum());
				}
				else
				{
					mval.mitgliedschaftsdauer = Utilities.getDatumString(m.getEintrittsdatum()) + " - " + Utilities.getDatumString(m.getAustrittsdatum());
				}
			}
			
			// Adresse
			StringBuilder s = new StringBuilder(m.getStrasseHnr());
			// Parts are joined without a dangling separator: street "S 1", empty postcode and town
			// "O" give "S 1, O"; no street, postcode "P" and town "O" give "P O".
			if (!m.getPlz()
				.isEmpty())
			{
				if (s.length() > 0)
				{
					s.append(", ");
				}
				s.append(m.getPlz());
				if (!m.getWohnort()
					.isEmpty())
				{
					s.append(" ");
					s.append(m.getWohnort());
				}
			}
			else if (!m.getWohnort()
				.isEmpty())
			{
				if (s.length() > 0)
				{
					s.append(", ");
				}
				s.append(m.getWohnort());
			}
			mval.adresse = s.toString();
			
			// Name
			switch (darstellung)
			{
				case GRAD_ZUSATZ_NACHNAME_VORNAME:
					mval.name = m.getGrad();
					// trim drops the space left by an empty part, so an empty grade and addition
					// with surname N and first name V give "N, V".
					mval.name = (mval.name + " " + m.getZusatz()).trim();
					mval.name = (mval.name + " " + m.getNachname()).trim();
					mval.name = m.getVorname().isEmpty() ? mval.name : (mval.name + ", " + m.getVorname()).trim();
					break;
				case GRAD_VORNAME_ZUSATZ_NACHNAME:
					mval.name = m.getGrad();
					mval.name = (mval.name + " " + m.getVorname()).trim();
					mval.name = (mval.name + " " + m.getZusatz()).trim();
					mval.name = (mval.name + " " + m.getNachname()).trim();
					break;
				case NACHNAME_GRAD_VORNAME_ZUSATZ:
				default:
					mval.name = m.getNachname();
					mval.name = (mval.name + ", " + m.getGrad()).trim();
					mval.name = (mval.name + " " + m.getVorname()).trim();
					mval.name = (mval.name + " " + m.getZusatz()).trim();
					// When grade, first name and addition are all empty, the trimmed text is "N,",
					// so the trailing comma is cut to leave "N".
					mval.name = mval.name.endsWith(",") ? mval.name.substring(0, mval.name.length() - 1) : mval.name;
					break;
			}
		}
		
		return value;
	}
	
}
