/*
 * Swiss team tie-breaking, choosing criteria by the number of tied teams. Two teams are compared
 * by direct victory points, direct IMPs, IMP quotient, total point quotient and finally direct
 * total points. Three teams try direct victory points and otherwise fall back to the Rosenblum
 * breaker, which also handles every group of four or more. The overridden direct victory point
 * comparison keeps a result only if it names a single team at the first rank, and re-breaks any
 * teams below it.
 */
package de.pelmetra.locale.ch;

import de.pelmetra.turnier.TieBreakResult;
import de.pelmetra.turnier.team.AbstractTeamTieBreaker;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamTieBreaker_CH extends AbstractTeamTieBreaker   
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
			
			// A fresh Rosenblum breaker applies its own sequence to four or more teams; none of
			// this class's criteria are used for them.
			RosenblumTeamTieBreaker subTieBreaker = new RosenblumTeamTieBreaker();
			// Uses the four-argument entry point, which receives the team list.
			return subTieBreaker.tiebreak(gruppe, ergebnis, rang, teams);
		}
	}
	
	private List<TieBreakResult<Team>> tiebreak2(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams)
	{		
		assert(teams.size() == 2) ;

		List<TieBreakResult<Team>> result = direktVPVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;
		
		result = direktIMPVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;
				
		result = impQuotientVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;
		
		result = gesamtpunktQuotientVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;

		result = direktGesamtpunktVergleich(gruppe, ergebnis, rang, teams);
		return result;		
	}
	
	/**
	 * If direct victory points leave the three tied, the whole group goes to a fresh Rosenblum
	 * breaker instead of this class's two-team sequence.
	 */
	private List<TieBreakResult<Team>> tiebreak3(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams)
	{		
		assert(teams.size() == 3) ;

		List<TieBreakResult<Team>> result = direktVPVergleich(gruppe, ergebnis, rang, teams);
		if (!result.isEmpty())
			return result;
		
		RosenblumTeamTieBreaker subTieBreaker = new RosenblumTeamTieBreaker();
		result = subTieBreaker.tiebreak(gruppe, ergebnis, rang, teams);
		return result;
	}
		
	/**
	 * Re-runs this class's sequence on the teams passed in; if nothing separates them, all share
	 * rang to rang + size - 1.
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
	
	@Override
	protected List<TieBreakResult<Team>> direktVPVergleich(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams)
	{
		List<TieBreakResult<Team>> result = super.direktVPVergleich(gruppe, ergebnis, rang, teams);

		List<Team> winner = new ArrayList<>();
		List<Team> loser = new ArrayList<>();
		List<TieBreakResult<Team>> winnerResult = new ArrayList<>();
		List<TieBreakResult<Team>> loserResult = new ArrayList<>();
		// Teams placed at rang by the inherited comparison count as winners; every other placement
		// counts as a loser.
		for (TieBreakResult<Team> tbr : result)
		{
			if (tbr.rangAb == rang)
			{
				winner.add(tbr.teilnehmer);
				winnerResult.add(tbr);
			}
			else
			{
				loser.add(tbr.teilnehmer);
				loserResult.add(tbr);
			}
		}
		
		// More than one team at the first rank means direct victory points did not decide the top,
		// so the empty result lets the next criterion run.
		if (winner.size() > 1)
			return Collections.emptyList();
		
		// Teams ranked after the winner are re-broken from the next free rank. Example: three
		// teams at rang 2 where the comparison puts A at 2 and B and C at 3–4 means B and C are
		// re-broken starting at rank 3.
		if (loser.size() > 1)
		{
			loserResult = subTiebreak(gruppe, ergebnis, rang + winner.size(), loser);
		}
		
		// Winners come first, then the losers' refined results, keeping rank order.
		result = new ArrayList<>(winnerResult);
		result.addAll(loserResult);
		
		return result;
	}
}
