/*
 * Declares what a team round offers beyond Durchgang: correction points per team, elimination and
 * its reset over a range of rounds, team results and scores for all rounds or a range, and lookups
 * of matches and byes by board, round and team. Matches, their boards and byes each have add and
 * remove methods next to their queries, and start-list order is obtained through comparators for
 * teams and for pairs.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Paar;

import java.util.Comparator;
import java.util.List;

public interface TeamDurchgang extends Durchgang {

	@Override
	TeamturnierGruppe getGruppe();

	int getAnzahlTeams();

	void addKorrekturpunkte(Team team, Korrekturpunkte korrekturpunkte);

	void removeKorrekturpunkte(Team team, Korrekturpunkte korrekturpunkte);

	List<Korrekturpunkte> getKorrekturpunkte(Team team);

	public void ausscheiden(int abRunde, int bisRunde);

	public void resetAusscheiden(int abRunde, int bisRunde);

	public TeamturnierGruppenErgebnis getTeamErgebnis();

	public TeamturnierGruppenErgebnis getTeamErgebnis(int abRunde, int bisRunde, boolean nurRegulaer);

	public TeamScore getTeamScore(int teamnummer);

	public TeamScore getTeamScore(int teamnummer, int abRunde, int bisRunde);

	List<Match> getMatches();

	List<Match> getMatches(Board board);

	List<Match> getMatchesFuerRunde(int runde);

	List<Match> getMatchesBeendetInRunde(int runde);

	List<Match> getMatchesFuerTeam(Team team);

	void addMatch(Match match);

	void removeMatch(Match match);

	void addMatchBoard(Match match, Board board);

	void removeMatchBoard(Match match, Board board);

	void addBye(Bye bye);

	void removeBye(Bye bye);

	List<Bye> getByes();

	List<Bye> getByesFuerRunde(int runde);

	List<Bye> getByesFuerTeam(Team team);

	/**
	 * Comparators are requested per round, so each round can order the start list by its own rule.
	 */
	Comparator<Team> getStartlisteTeamComparator(int runde);

	Comparator<Paar> getStartlisteComparator(int runde);

	@Override
	public TeamDurchgangMovement getMovement();

}
