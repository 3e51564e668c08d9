/*
 * Breaks ties between teams with a sequence of criteria chosen by the number of tied teams. Two
 * teams go through IMP quotient, direct IMPs, direct total points and total point quotient; three
 * teams go through IMP quotient, direct wins, direct IMPs, direct total points and total point
 * quotient; four or more use IMP quotient, direct wins and total point quotient. Each step returns
 * an empty list when it cannot separate the teams, and the next step runs. The quotient steps hand
 * leftover ties to a nested sub-breaker, and the direct-wins step re-enters the whole sequence for
 * the teams it leaves tied.
 */
package de.pelmetra.locale.ch;

import de.pelmetra.turnier.TieBreakResult;
import de.pelmetra.turnier.team.AbstractTeamTieBreaker;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class RosenblumTeamTieBreaker extends AbstractTeamTieBreaker   
{
	@Override
	protected List<TieBreakResult<Team>> tiebreak(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams)
	{		
		if (teams.size() == 2)
		{
			return tiebreak2(gruppe, ergebnis, rang, teams);			
		}
		else if (teams.size() == 3)
		{
			return tiebreak3(gruppe, ergebnis, rang, teams);
		}
		else
		{	
			assert(teams.size() >= 4) ;
			
			// Larger groups skip the direct IMP and direct total point comparisons used for two or
			// three teams.
			List<TieBreakResult<Team>> result = impQuotientVergleich(gruppe, ergebnis, rang, teams); 
			if (!result.isEmpty())
				return result;
			
			result = direktSiegeVergleich(gruppe, ergebnis, rang, teams);
			if (!result.isEmpty())
				return result;

			result = gesamtpunktQuotientVergleich(gruppe, ergebnis, rang, teams);
			return result;
		}
	}
	
	private List<TieBreakResult<Team>> tiebreak2(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams)
	{		
		assert(teams.size() == 2) ;

		List<TieBreakResult<Team>> result = impQuotientVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;
		
		result = direktIMPVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;
				
		result = direktGesamtpunktVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;

		result = gesamtpunktQuotientVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;
		
		return result;
	}
	
	private List<TieBreakResult<Team>> tiebreak3(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams)
	{		
		assert(teams.size() == 3) ;

		List<TieBreakResult<Team>> result = impQuotientVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;
		
		result = direktSiegeVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;

		result = direktIMPVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;
				
		result = direktGesamtpunktVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;

		result = gesamtpunktQuotientVergleich(gruppe, ergebnis, rang, teams);
		return result;
	}
	
	/**
	 * Re-runs the full sequence on a reduced team list; if nothing separates them, every team gets
	 * the shared range from rang to rang + size - 1, e.g. two teams at rang 5 both get 5–6.
	 */
	private List<TieBreakResult<Team>> subTiebreak(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams)
	{
		List<TieBreakResult<Team>> result = tiebreak(gruppe, ergebnis, rang, teams);
		if (result.isEmpty())
		{
			result = new ArrayList<>();
			int rangBis = rang + teams.size() - 1;
			for (Team team : teams)
			{
				result.add(new TieBreakResult<Team>(team, rang, rangBis));
			}
			return result;
		}
		else
		{
			return result;
		}
	}
	
	private List<TieBreakResult<Team>> direktSiegeVergleich(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams)
	{
		// Per team, sums the value erg.getResultat(match).getSiegpunkteHome() of that team's
		// result record, keyed by opponent, over its matches against the other tied teams only;
		// repeated meetings add up.
		Map<Team, TeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getErgebnisse();
		Map<Team, Map<Team, FixedDecimal>> teamResults = new HashMap<>();		
		for (Team team : teams)
		{
			TeamturnierGruppenErgebnis.Ergebnis erg = ergebnisse.get(team);
			Map<Team, FixedDecimal> matchResults = new HashMap<>();
			teamResults.put(team, matchResults);
			
			for (Match match : getMatchesGegen(ergebnis, team, teams))
			{
				Team gegner = (team.equals(match.getHomeTeam())) ? match.getVisitingTeam() : match.getHomeTeam();
				FixedDecimal vp = erg.getResultat(match).getSiegpunkteHome(); 
				FixedDecimal vpVorher = matchResults.put(gegner, vp);
				if (vpVorher != null)
				{
					matchResults.put(gegner, vpVorher.add(vp));
				}
			}						
		}
		
		List<Team> winsOnly = new ArrayList<>();
		List<Team> winsAndOneTieOnly = new ArrayList<>();
		List<Team> lostOnly = new ArrayList<>();
		for (Team team : teams)
		{
			Map<Team, FixedDecimal> matchResults = teamResults.get(team);
			// Gives up unless the team met every other tied team at least once.
			if (matchResults.size() != teams.size() - 1)
				return Collections.emptyList();

			int wins = 0;
			int ties = 0;
			int lost = 0;
			for (Entry<Team, FixedDecimal> entry : matchResults.entrySet())
			{
				// A meeting counts as won, lost or tied by comparing the team's summed points with
				// the opponent's summed points against it.
				FixedDecimal vpGegner = teamResults.get(entry.getKey()).get(team);
				int vergleich = entry.getValue().compareTo(vpGegner);
				if (vergleich < 0)
				{
					lost++;
				}
				else if (vergleich > 0)
				{
					wins++;
				}
				else
				{
					ties++;
				}
			}
			
			// A team qualifies as wins-only with no losses and no ties, as wins-and-one-tie with
			// no losses and exactly one tie, and as lost-only when every meeting was lost; other
			// records join no list.
			if (wins > 0)
			{
				if (lost == 0)
				{
					if (ties == 0)
						winsOnly.add(team);
					else if (ties == 1)
						winsAndOneTieOnly.add(team);
				}
			} 
			else
			{
				if ((ties == 0) && (lost > 0))
					lostOnly.add(team);
			}
		}
		
		List<TieBreakResult<Team>> result = new ArrayList<>();
		// A single wins-only team takes rang; if several teams are wins-only the result stays
		// empty. The wins-and-one-tie and lost-only rules are consulted only when no team is
		// wins-only.
		if (!winsOnly.isEmpty())
		{
			if (winsOnly.size() == 1)
			{
				result.add(new TieBreakResult<Team>(winsOnly.get(0), rang, rang));
				
				// Removes the winner from the list passed in, so the caller's list shrinks too;
				// the remaining teams are re-broken from rang + 1.
				teams.remove(winsOnly.get(0));
				List<TieBreakResult<Team>> loserResult = subTiebreak(gruppe, ergebnis, rang + 1, teams);
				result.addAll(loserResult);
			}
		}
		else if (winsAndOneTieOnly.size() == 1)
		{
			result.add(new TieBreakResult<Team>(winsAndOneTieOnly.get(0), rang, rang));
			
			teams.remove(winsAndOneTieOnly.get(0));
			List<TieBreakResult<Team>> loserResult = subTiebreak(gruppe, ergebnis, rang + 1, teams);
			result.addAll(loserResult);
		}
		else if (lostOnly.size() == 1)
		{
			// The lost-only rule applies only to three teams; the loser takes the last rank, e.g.
			// rang 4 puts it at 6, and the other two are re-broken from rang.
			if (teams.size() == 3)
			{
				int loserRang = rang + teams.size() - 1;
				result.add(new TieBreakResult<Team>(lostOnly.get(0), loserRang, loserRang));
	
				teams.remove(lostOnly.get(0));
				List<TieBreakResult<Team>> winnerResult = subTiebreak(gruppe, ergebnis, rang, teams);
				// The winners' results are inserted before the loser's so the list stays in rank
				// order.
				result.addAll(0, winnerResult);
			}
		}
		
		return result;
	}
	
	@Override
	protected List<TieBreakResult<Team>> impQuotientVergleich(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams)
	{
		List<TieBreakResult<Team>> result = super.impQuotientVergleich(gruppe, ergebnis, rang, teams);
		// Passes the quotient's outcome to the inherited subTiebreak overload with a sub-breaker
		// in modus 1.
		return subTiebreak(gruppe, ergebnis, result, new RosenblumSubTieBreaker(1));
	}
	
	@Override
	protected List<TieBreakResult<Team>> gesamtpunktQuotientVergleich(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams)
	{
		List<TieBreakResult<Team>> result = super.gesamtpunktQuotientVergleich(gruppe, ergebnis, rang, teams);
		// Same as for the IMP quotient, but with the sub-breaker in modus 2.
		return subTiebreak(gruppe, ergebnis, result, new RosenblumSubTieBreaker(2));
	}
	
	/**
	 * Sub-breaker used for teams still tied after a quotient step; its modus records which
	 * quotient produced the tie.
	 */
	private static class RosenblumSubTieBreaker extends RosenblumTeamTieBreaker
	{
		private final int modus;
		
		RosenblumSubTieBreaker(int modus)
		{
			this.modus = modus;
		}
		
		@Override
		protected List<TieBreakResult<Team>> tiebreak(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams)
		{
			// Groups under four teams rerun the full two- or three-team sequence. Four or more
			// still tied after the IMP quotient go straight to the total point quotient rather
			// than restarting with the IMP quotient, and four or more still tied after the total
			// point quotient get an empty result.
			if (teams.size() < 4)
				return super.tiebreak(gruppe, ergebnis, rang, teams);
			
			else if (modus == 1)
				return gesamtpunktQuotientVergleich(gruppe, ergebnis, rang, teams);
			
			else
				return Collections.emptyList();
		}
	}
}
