/*
 * Runs a team round in which all matches share one Boardserie, overriding setup hooks of
 * AbstractTeamDurchgang. initBoardserien builds the series from the movement's Begegnungen, and
 * postInitBoardserie has the movement create the matches and then sorts them; until a series
 * exists there is no desktop and getBoards is empty. The line-up methods edit Match.Segment
 * line-ups: one clears seats for a range of rounds, the others carry a regular pair that a user
 * put in place of a placeholder into every line-up of that team still holding the placeholder's
 * number.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Direction;
import de.pelmetra.gui.team.TeamDesktop;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.team.TeamBegegnungAbteilungMovement;
import de.pelmetra.movement.team.TeamBegegnungDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.BegegnungDurchgang;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.Lazy;
import de.pelmetra.verwaltung.Spieler;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.JOptionPane;

public abstract class TeamBegegnungDurchgang<S extends TeamBegegnungAbteilungMovement, T extends TeamBegegnungDurchgangMovement<S>>
		extends AbstractTeamDurchgang<T>
		implements BegegnungDurchgang {

	private Boardserie boardserie;

	protected TeamBegegnungDurchgang(Class<T> durchgangMovementClass, TeamturnierGruppe gruppe) {
		super(durchgangMovementClass, gruppe);
	}

	@Override
	protected void clearBoardserien() {
		super.clearBoardserien();
		boardserie = null;
	}

	@Override
	protected void initBoardserien() {
		// The series must be cleared with clearBoardserien before a second init, or the assertion
		// fails.
		assert boardserie == null;
		boardserie = createBoardserie(new DurchgangsBoardserienScope());
		initBoardserie(boardserie, getMovement().getBegegnungen());
	}

	@Override
	protected void postInitBoardserie(Boardserie boardserie) {
		getMovement().createMatches(this);
		sortMatches();
	}

	@Override
	protected TeamDesktop createDesktop() {
		if (boardserie == null) {
			return null;
		}
		return super.createDesktop();
	}

	@Override
	public Boardserie getBoardserie() {
		return boardserie;
	}

	@Override
	public Collection<Board> getBoards() {
		return boardserie != null ? boardserie.getBoards() : Collections.emptySet();
	}

	/**
	 * Empties all four seats of a table in every segment whose round lies in abRunde..bisRunde
	 * inclusive; table 0 follows getRundeOpen and table 1 getRundeClosed, so a segment whose
	 * tables lie in different rounds may be cleared on one table only.
	 */
	public void clearLineUps(int abRunde, int bisRunde) {
		for (Match match : getMatches()) {
			for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
				Match.Segment seg = match.getSegment(i);
				if (seg.getRundeOpen() >= abRunde && seg.getRundeOpen() <= bisRunde) {
					Match.Segment.LineUpSpieler lineUpSpieler = seg.getLineUp().getSpieler()
							.setSpieler(0, Direction.NORTH, null)
							.setSpieler(0, Direction.SOUTH, null)
							.setSpieler(0, Direction.EAST, null)
							.setSpieler(0, Direction.WEST, null);
					seg.lineUp(lineUpSpieler);
				}
				// Rereads getLineUp after the table-0 write, so when both tables are in range both
				// clearings are kept.
				if (seg.getRundeClosed() >= abRunde && seg.getRundeClosed() <= bisRunde) {
					Match.Segment.LineUpSpieler lineUpSpieler = seg.getLineUp().getSpieler()
							.setSpieler(1, Direction.NORTH, null)
							.setSpieler(1, Direction.SOUTH, null)
							.setSpieler(1, Direction.EAST, null)
							.setSpieler(1, Direction.WEST, null);
					seg.lineUp(lineUpSpieler);
				}
			}
		}
	}

	/**
	 * Compares the old and new line-up at each of the four pair positions; where a placeholder was
	 * replaced by a regular pair, that pair is written into all other line-ups of the team that
	 * still hold the placeholder.
	 */
	public void userChangedLineUp(Match.Segment segment, Match.Segment.LineUp altesLineUp) {
			// User has changed a player in the line up
			// --> a placeholder pair may now refer to a regular pair.
				Lazy<Match.Segment.LineUp> lineUp = Lazy.of(segment::getLineUp);
			// This list and the first-player list below must stay in the same position order,
			// since the iterator is advanced in step with this loop.
			List<Function<Match.Segment.LineUp, Paar>> lineUpPaarMethods = List.of(
					Match.Segment.LineUp::getHomeNordSued,
					Match.Segment.LineUp::getHomeOstWest,
					Match.Segment.LineUp::getVisitingNordSued,
					Match.Segment.LineUp::getVisitingOstWest);
			List<Function<Match.Segment.LineUp, Spieler>> lineUpErsterSpielerMethods = List.of(
					Match.Segment.LineUp::getHomeNord,
					Match.Segment.LineUp::getHomeOst,
					Match.Segment.LineUp::getVisitingNord,
					Match.Segment.LineUp::getVisitingOst);
			Iterator<Function<Match.Segment.LineUp, Spieler>> iter = lineUpErsterSpielerMethods.iterator();
			for (Function<Match.Segment.LineUp, Paar> lineUpPaarMethod : lineUpPaarMethods) {
			// for that Paar, replace the pair number in all segments of all matches
				Function<Match.Segment.LineUp, Spieler> ersterSpielerMethod = iter.next();
				Paar altesPaar = lineUpPaarMethod.apply(altesLineUp);
				// Only a placeholder in the old line-up triggers propagation; a change from one
				// regular pair to another does not.
				if (!altesPaar.isRegulaer()) {
					Paar neuesPaar = lineUpPaarMethod.apply(lineUp.get());
					if (neuesPaar.isRegulaer()) {
						// edge case: ersetztes Paar könnte in anderer Richtung aufgestellt sein
						boolean vertauscht = neuesPaar.getSpieler2() == ersterSpielerMethod.apply(lineUp.get());
						replacePaarInLineUps(altesPaar.getNummer(), neuesPaar, vertauscht, true);
					}
				}
			}
	}

	/**
	 * Finds every segment of the team's matches where one of the four positions holds paarNummer
	 * and seats the given pair there, optionally after asking the user once.
	 */
	public void replacePaarInLineUps(int paarNummer, Paar paar, boolean vertauscht, boolean nachfrage) {
		// Works for regular and placeholder numbers, since the offsets are multiples of 100: 9907
		// and 207 both give team 7.
		Team team = getGruppe().getTeam(paarNummer % 100);
		for (Match match : getMatchesFuerTeam(team)) {
			for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
				Match.Segment seg = match.getSegment(i);
				Match.Segment.LineUp lineUp = seg.getLineUp();
				final Direction dir;
				final boolean home;
				// A North-South position maps to NORTH and East-West to EAST; home tells which
				// team's side is changed.
				if (lineUp.getHomeNordSued().getNummer() == paarNummer) {
					dir = Direction.NORTH;
					home = true;
				} else if (lineUp.getHomeOstWest().getNummer() == paarNummer) {
					dir = Direction.EAST;
					home = true;
				} else if (lineUp.getVisitingNordSued().getNummer() == paarNummer) {
					dir = Direction.NORTH;
					home = false;
				} else if (lineUp.getVisitingOstWest().getNummer() == paarNummer) {
					dir = Direction.EAST;
					home = false;
				} else {
					continue;
				}
				// The question comes before the first write, so answering no returns with nothing
				// changed, and a yes stops further questions for later segments.
				if (nachfrage) {
					String message;
					if (paarNummer > Team.UNBEKANNT_OFFSET) {
						message = Movements.REPLACE_PLACEHOLDER_IN_ALL_LINEUPS(Integer.toString(paarNummer), paar.getNummer(), paar.toString());
					} else {
						message = Movements.REPLACE_PAIR_IN_ALL_LINEUPS(paarNummer, paar.getNummer(), paar.toString());
					}
					if (JOptionPane.showConfirmDialog(PelmeTra.getFrame(), message, BridgeTerms.LINE_UPS() + " " + BridgeTerms.PAIR() + " " + paarNummer, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
						nachfrage = false;
					} else {
						return;
					}

				}
				// With dir NORTH and vertauscht true, spieler1 goes to SOUTH and spieler2 to
				// NORTH.
				final Direction richtung = vertauscht ? dir.getPartner() : dir;
				Match.Segment.LineUpSpieler lineUpSpieler = lineUp.getSpieler()
						.setSpieler(home, richtung, paar.getSpieler1())
						.setSpieler(home, richtung.getPartner(), paar.getSpieler2());
				seg.lineUp(lineUpSpieler);
			}
		}
	}

}
