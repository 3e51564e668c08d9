/*
 * Builds a TeamlisteValue for one group of a team tournament: the tournament's name, place and
 * dates, then, for each team of the group, its number, name and players. The NummerModus passed in
 * decides which number identifies each player, and each team's players are then sorted by that
 * number.
 */
package de.pelmetra.generation.team.value;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.StringNumberComparator;
import de.pelmetra.verwaltung.Spieler;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TeamlisteValueFactory extends ValueFactory {

	public TeamlisteValueFactory(boolean publish) {
		super(publish);
	}
	
	/**
	 * Mit welcher Nummer sollen die Spieler referenziert werden?
	 */
	public static enum NummerModus {
		LFD_NR, VERBANDS_NR,	SPIELER_NR;
		
		@Override
		public String toString() {
			// Each mode's label comes from the localized terms, and for VERBANDS_NR from the
			// country settings; the default branch trips the assertion when assertions are enabled
			// and otherwise returns null.
			switch(this) {
				case LFD_NR: return Terms.RUNNING_NR();
				case VERBANDS_NR: return PelmeTra.getLaendereinstellung().getVerbandsnrBez();
				case SPIELER_NR:	return Bridgemate.PLAYER_NUMBER();
				default:
					assert(false);
			}
			return null;
		}
	}
	
	public TeamlisteValue create(TeamturnierGruppe gruppe, NummerModus modus) {
		Teamturnier turnier = gruppe.getTurnier();
		TeamlisteValue value = new TeamlisteValue();
		value.turnier = turnier.getName();
		value.ort = turnier.getOrt();
		value.datum = turnier.getDatumVonBis();
		// The full weekday name is formatted only for a single-day tournament with a start date;
		// without a start date, or with an end date, the field is an empty string.
		value.wochentag = turnier.getDatum() != null && turnier.getBisDatum() == null
				? new SimpleDateFormat("EEEE").format(turnier.getDatum()) : "";
		List<? extends Team> teams = gruppe.getTeams();
		value.teams = new TeamlisteValue.TeamValue[teams.size()];
		int i = 0;
		for (Team team : teams) {
			TeamlisteValue.TeamValue tval = value.teams[i++] = new TeamlisteValue.TeamValue();
			tval.teamnummer = Integer.toString(team.getNummer());
			tval.teamname = team(team);
			List<Spieler> spieler = team.getSpieler();
			tval.spieler = new TeamlisteValue.SpielerValue[spieler.size()];
			int j = 0;
			for (Spieler s : spieler) {
				TeamlisteValue.SpielerValue sval = tval.spieler[j] = new TeamlisteValue.SpielerValue();
				// LFD_NR uses the number the group assigns to the player, while the other two
				// modes read a number stored on the player itself.
				switch(modus) {
				case LFD_NR:
					sval.nummer = Integer.toString(gruppe.getSpielerNummer(s).getNr());
					break;
				case VERBANDS_NR:
					sval.nummer = s.getVerbandsnummer();
					break;
				case SPIELER_NR:
					sval.nummer = s.getNummer();
					break;
				}
				sval.name = spieler(s);
				j++;
			}
			// The sort runs after every player entry is filled, so the output order follows the
			// chosen number, not the team's list order.
			Arrays.sort(tval.spieler, Comparator.comparing(sv -> sv.nummer, new StringNumberComparator()));
		}
		return value;
	}
}
