/*
 * Breaks a tie by comparing the tied teams against blocks of other teams. It walks the sorted
 * group result from the top, one block at a time; a block is a run of teams sharing the same rank
 * start. The tied teams' own block is skipped. Each block is reduced to the teams every tied team
 * has played. The tied teams are then ranked by average victory points against that block, then by
 * average secondary points. The first block yielding a non-empty result decides; if none does, an
 * empty list is returned.
 */
package de.pelmetra.locale.de;

import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.TieBreakCollector;
import de.pelmetra.turnier.TieBreakResult;
import de.pelmetra.turnier.team.AbstractTeamTieBreaker;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TeamTieBreaker2_DE extends AbstractTeamTieBreaker {

	@Override
	protected List<TieBreakResult<Team>> tiebreak(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams) {
		List<TeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getSortierteErgebnisListe();
		
		// i is a 1-based position in the sorted list and is advanced inside the loop body, not in
		// the header.
		for (int i=1; i <= ergebnisse.size();) {
			// Assumes the tied teams occupy positions rang to rang+size−1, so jumping by their
			// count lands on the next block.
			if(i == rang) { // die Teams im Tiebreak selbst werden übersprungen
				i += teams.size();
				continue;
			}
			
			List<Team> vergleichsTeams = new ArrayList<>();
			TeamturnierGruppenErgebnis.Ergebnis erg = ergebnisse.get(i-1);
			int vergleichsRangAb = erg.getMpRangAb();
			// Collects consecutive entries with the same getMpRangAb into one block. On exit, i
			// points just past the block.
			do {
				vergleichsTeams.add(ergebnisse.get(i-1).getTeam());
				i++;
			} while(i <= ergebnisse.size() && ergebnisse.get(i-1).getMpRangAb() == vergleichsRangAb);
			// The decrement and the later increment cancel out, so the next pass starts at the
			// block's first successor. Example: ranks 1, 1, 3 starting at i=1 collect positions 1
			// and 2, leaving i=3.
			i--;
			List<TieBreakResult<Team>> result = stichwertungsVergleich(gruppe, ergebnis, rang, teams, vergleichsTeams);
			if(!result.isEmpty())
				return result;
			i++;
		}
		
		return Collections.emptyList();
	}

	private List<TieBreakResult<Team>> stichwertungsVergleich(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams, List<Team> vergleichsTeams) {
		// An explicit iterator is needed to remove entries while walking the list.
		Iterator<Team> iter = vergleichsTeams.iterator();
		while(iter.hasNext()) {
			Team vergleichsTeam = iter.next();
			for (Team team : teams) {
				if(team == vergleichsTeam)
					continue;
				// A block team that any tied team never played is dropped, so every tied team is
				// measured against the same opponents.
				if(getErgebnisseGegen(ergebnis, team, Collections.singletonList(vergleichsTeam)).isEmpty()) {
					iter.remove();
					break;
				}
			}
		}
		
		if(vergleichsTeams.isEmpty()) // keine vergleichbaren Teams: mit der nächsten Ranggruppe fortfahren
			return Collections.emptyList();
	
		// Vergleich nach durchschnittlichen Siegpunkten gegen die Vergleichsteams, danach nach Sekundärpunkten.
		TieBreakCollector<Team, Pair<FixedDecimal, FixedDecimal>> collector = new TieBreakCollector<>(rang, new Comparator<Pair<FixedDecimal, FixedDecimal>>() {
			@Override
			public int compare(Pair<FixedDecimal, FixedDecimal> p1, Pair<FixedDecimal, FixedDecimal> p2) {
				int value = p1.first().compareTo(p2.first());
				return value != 0 ? value : p1.second().compareTo(p2.second());
			}
		 });
		TeamScoreverfahren tsvf = gruppe.getTeamScoreverfahren();
		// Im zweiten Subturnier werden die Durchschnitts-Siegpunkte benutzt, also wird die Genauigkeit hier garantiert 2 höher gehalten.
		int genauigkeit1 = tsvf.getNachkommastellen()+2;
		int genauigkeit2 = tsvf.getSekundaerNachkommastellen()+2;
		for (Team team : teams) {
			List<MatchWertung> resultate = getErgebnisseGegen(ergebnis, team, vergleichsTeams);
			
			FixedDecimal siegpunkte = new FixedDecimal(0, genauigkeit1);
			FixedDecimal sekundaerpunkte = new FixedDecimal(0, genauigkeit2);
			for (MatchWertung resultat : resultate) {
					siegpunkte = siegpunkte.add(resultat.getSiegpunkte());
					sekundaerpunkte = sekundaerpunkte.add(resultat.getSekundaerpunkte());
			}
			
			// Averages make teams comparable when they met the block a different number of times.
			// Example: 12 and 18 over two matches give 15.
			siegpunkte = siegpunkte.divide(resultate.size());
			sekundaerpunkte = sekundaerpunkte.divide(resultate.size());
			
			collector.add(team, new Pair<>(siegpunkte, sekundaerpunkte));
		}
		
		return collector.getResult();
	}
	
}
