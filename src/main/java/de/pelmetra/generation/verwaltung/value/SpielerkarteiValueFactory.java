/*
 * Builds a SpielerkarteiValue from a player index. Every player is copied, sorted by the requested
 * key and turned into display strings, with the name laid out in the chosen style. Unlike the
 * member list, no filter is applied, and the date is the moment of creation.
 */
package de.pelmetra.generation.verwaltung.value;

import de.pelmetra.generation.style.SpielerkarteiStyle;
import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SpielerkarteiValueFactory extends ValueFactory
{
	
	public SpielerkarteiValue create(Spielerkartei kartei, SpielerkarteiStyle.Sortierung sortierung, SpielerkarteiStyle.Namensdarstellung darstellung)
	{
		SpielerkarteiValue value = new SpielerkarteiValue();
		value.datum = Utilities.getDatumString(new Date());
		
		// Sorting works on this copy, so the index's own list keeps its order.
		List<Spieler> spielerListe = new ArrayList<Spieler>(kartei.getSpieler());
		
		// Spielerliste sortieren
		Comparator<Spieler> comparator;
		switch (sortierung)
		{
			case NUMMER:
				comparator = Spieler.getNummerComparator();
				break;
			case VERBANDSNUMMER:
				comparator = Spieler.getVerbandsnummerComparator();
				break;
			default:
				comparator = null;
				break;
		}
		// Orders other than NUMMER and VERBANDSNUMMER pass null, so players fall back to their
		// natural ordering.
		Collections.sort(spielerListe, comparator);
		
		value.spieler = new SpielerkarteiValue.SpielerValue[spielerListe.size()];
		int i = 0;
		for (Spieler s : spielerListe)
		{
			SpielerkarteiValue.SpielerValue sval = value.spieler[i++] = new SpielerkarteiValue.SpielerValue();
			// A salutation prefix is set only when the addition is not itself the salutation and a
			// gender is known; otherwise it is empty.
			if (s.zusatzIstAnrede() || s.getGeschlecht() == null)
			{
				sval.anrede = "";
			}
			else
			{
				sval.anrede = s.getGeschlecht()
					.getNamenspraefix();
			}
			sval.nummer = s.getNummer();
			sval.verbandsnummer = s.getVerbandsnummer();
			sval.mpSammler = s.isPunktesammler();
			
			// Name
			switch (darstellung)
			{
				case GRAD_ZUSATZ_NACHNAME_VORNAME:
					sval.name = s.getGrad();
					sval.name = (sval.name + " " + s.getZusatz()).trim();
					sval.name = (sval.name + " " + s.getNachname()).trim();
					if (!s.getVorname()
						.isEmpty())
					{
						sval.name = (sval.name + ", " + s.getVorname()).trim();
					}
					break;
				case GRAD_VORNAME_ZUSATZ_NACHNAME:
					sval.name = s.getGrad();
					sval.name = (sval.name + " " + s.getVorname()).trim();
					sval.name = (sval.name + " " + s.getZusatz()).trim();
					sval.name = (sval.name + " " + s.getNachname()).trim();
					break;
				case NACHNAME_GRAD_VORNAME_ZUSATZ:
					sval.name = s.getNachname();
					// The comma is appended only when the first name, grade or addition is
					// non-empty, so a bare surname N stays "N" without a trailing comma.
					if (!s.getVorname()
						.isEmpty() || !s.getGrad()
							.isEmpty() || !s.getZusatz()
								.isEmpty())
					{
						sval.name = (sval.name + ", " + s.getGrad()).trim();
						sval.name = (sval.name + " " + s.getVorname()).trim();
						sval.name = (sval.name + " " + s.getZusatz()).trim();
					}
					break;
				default:
					// Any other layout uses the player's own display form.
					sval.name = s.getDarstellung();
					break;
			}
		}
		
		return value;
	}
	
}
