/*
 * Builds the registration-list value from a non-team tournament and its registrations, each a pair
 * with its assignment or null. It copies the header fields, then walks the tournament's groups
 * followed by a trailing null bucket for unassigned registrations. For each bucket it scans the
 * whole registration list and turns matching entries into rows, so the work grows with groups
 * times registrations. Groups that end up with no rows are dropped, and the rating flag is raised
 * once any row carries a rating.
 */
package de.pelmetra.generation.nichtteam.value;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.i18n.Event;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.Zuordnung;
import de.pelmetra.turnier.nichtteam.NichtTeamTurnier;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NichtTeamMeldelisteValueFactory extends ValueFactory {
	public NichtTeamMeldelisteValueFactory(boolean publish) {
		super(publish);
	}

	public <T extends Gruppe> NichtTeamMeldelisteValue create(NichtTeamTurnier paarturnier, List<Pair<Paar, Zuordnung<T>>> anmeldungen) {
		NichtTeamMeldelisteValue value = new NichtTeamMeldelisteValue();
		Turnier turnier = paarturnier;
		value.turnier = turnier.getName();
		value.ort = turnier.getOrt();
		value.datum = turnier.getDatumVonBis();
		// A weekday is shown only for single-day events, meaning a start date and no end date; the
		// full weekday name follows the default locale.
		value.wochentag = turnier.getDatum() != null && turnier.getBisDatum() == null ? new SimpleDateFormat("EEEE").format(turnier.getDatum()) : "";
		value.isPaarturnier = turnier.getArt() == Turnierart.PAAR;

		List<NichtTeamMeldelisteValue.GruppenValue> gruppenValues = new ArrayList<>();
		List<Gruppe> gruppen = new ArrayList<>(paarturnier.getGruppen());
		// The null bucket goes last, so unassigned registrations are listed after every real
		// group.
		gruppen.add(null);
		
		for (Gruppe gruppe : gruppen) {
			NichtTeamMeldelisteValue.GruppenValue gVal = new NichtTeamMeldelisteValue.GruppenValue();
			
			// "Keine Einteilung" wird mit null als Gruppe repräsentiert
			gVal.gruppe = gruppe == null ? Event.NO_FLIGHT_ASSIGNED() : paarturnier.getAnzahlGruppen() > 1 ? gruppe.getName() : "";
			
			List<NichtTeamMeldelisteValue.PaarValue> paarValues = new ArrayList<>();
			
			for (Pair<Paar, Zuordnung<T>> anmeldung : anmeldungen) {
				Paar paar = anmeldung.first();
				Zuordnung<?> z = anmeldung.second();
				
				
				// Unnamed pairs without an assignment are skipped everywhere; an unnamed pair that
				// has an assignment is still listed.
				if (z == null && paar.isUnbenannt()) {
					continue;
				}
				// A null assignment compares as a null group, so it matches only the trailing null
				// bucket; an assignment whose group is null lands there too.
				if (!Objects.equals(z != null ? z.gruppe() : null, gruppe)) {
					continue;
				}
				
				NichtTeamMeldelisteValue.PaarValue pVal = new NichtTeamMeldelisteValue.PaarValue();
				
				// The number comes from the assignment, so unassigned rows get an empty number.
				pVal.paarnummer = z != null ? Utilities.toStringHandleNull(z.nummer()) : "";

				// Rows marked as Fehlpaar carry no player names at all, not empty strings.
				if (paar.isFehlpaar()) {
					pVal.spieler2 = null;
					pVal.spieler1 = null;
				} else {
					Pair<Spieler, Spieler> sp = paar.getSpieler();
					pVal.spieler1 = spieler(sp.first());
					pVal.spieler2 = spieler(sp.second());
				}
				// The rating is looked up through the global rating manager for each row, and an
				// empty string means no rating.
				pVal.rating = Utilities.toStringHandleNull(PelmeTra.getRatingManager().getPaarRating(turnier, anmeldung.first()));
				// The flag is never reset, so a single rated row in any group makes the whole list
				// show ratings.
				if (!pVal.rating.isEmpty()) {
					value.mitRating = true;
				}
				paarValues.add(pVal);
			}
			// Omitting empty groups means the unassigned bucket only appears when it has rows; if
			// nothing qualifies, gruppen ends up as an empty array.
			if (!paarValues.isEmpty()) {
				gVal.paare = paarValues.toArray(new NichtTeamMeldelisteValue.PaarValue[paarValues.size()]);
				gruppenValues.add(gVal);
			}
		}
		value.gruppen = gruppenValues.toArray(new NichtTeamMeldelisteValue.GruppenValue[gruppenValues.size()]);
		
		return value;
	}

}
