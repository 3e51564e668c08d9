/*
 * Models a team match whose open and closed rooms may be played in different rounds and at
 * different tables, as in a sandbox. The match answers round and table questions from its two
 * rounds. The inner segment class refines these answers when the movement splits sandbox segments:
 * the first half of the segments then belongs to the earlier round and the rest to the later one.
 * Adding a board to a segment also writes the lineup's two room pairings onto that board.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.ExtendedFullTeamDurchgangMovement;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;

import java.util.function.Predicate;

public class FullMatch extends Match {

	public FullMatch(FullMatchTeamDurchgang durchgang, int homeTeam, int visitingTeam, int anzahlSegmente,
			int rundeOpen, int rundeClosed, int tischOpen, int tischClosed) {
		super(durchgang, homeTeam, visitingTeam, anzahlSegmente, rundeOpen, rundeClosed, tischOpen, tischClosed);
	}
	
	@Override
	public FullMatchTeamDurchgang getDurchgang() {
		return (FullMatchTeamDurchgang) super.getDurchgang();
	}

	@Override
	protected FullMatchSegment createSegment(int segmentNr) {
		return new FullMatchSegment(segmentNr);
	}
	
	@Override
	public int getBeendetInRunde() {
		// The match ends with the later of its two rounds, so open in 3 and closed in 4 gives 4.
		return Math.max(getRundeOpen(), getRundeClosed());
	}

	@Override
	public boolean spieltInRunde(int runde) {
		if (getRundeOpen() != runde && getRundeClosed() != runde) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int getTischOpenFuerRunde(int runde) {
		// -1 means the open room does not play in the given round; the closed-room method below
		// works the same way.
		return getRundeOpen() == runde ? getTischOpen() : -1;
	}

	@Override
	public int getTischClosedFuerRunde(int runde) {
		return getRundeClosed() == runde ? getTischClosed() : -1;
	}
	
	public class FullMatchSegment extends Segment {

		protected FullMatchSegment(int nr) {
			super(nr);
		}

		@Override
		public int getBeendetInRunde() {
			// With split sandbox segments, segments up to half the count finish in the earlier
			// round. With 5 segments, 5 / 2 = 2, so segments 1 and 2 end early and segments 3 to 5
			// end in the later round.
			if (FullMatch.this.isSandkastenMatch()
					&& FullMatch.this.getDurchgang().getMovement() instanceof ExtendedFullTeamDurchgangMovement) {
				ExtendedFullTeamDurchgangMovement dm = (ExtendedFullTeamDurchgangMovement) FullMatch.this.getDurchgang().getMovement();
				if (dm.isSegmenteImSandkastenSplitten() && this.getNr() <= FullMatch.this.getAnzahlSegmente() / 2) {
					return Math.min(getRundeOpen(), getRundeClosed());
				} 
			} 
			
			return FullMatch.this.getBeendetInRunde();

		}

		@Override
		public int getRunde() {
			if (FullMatch.this.isSandkastenMatch()) {
				FullTeamDurchgangMovement movement;
				if ((movement = FullMatch.this.getDurchgang().getMovement()) instanceof ExtendedFullTeamDurchgangMovement) {
					ExtendedFullTeamDurchgangMovement dm = (ExtendedFullTeamDurchgangMovement) movement;

					if (dm.isSegmenteImSandkastenSplitten()) {
						if (this.getNr() <= FullMatch.this.getAnzahlSegmente() / 2) {
							return Math.min(getRundeOpen(), getRundeClosed());
						} else 
						{
							return Math.max(getRundeOpen(), getRundeClosed());
						}
					}
				} 

				// Unsplit sandbox segments take their round from a duplicated board series, and
				// round and segment scopes carry that round directly.
				BoardserienScope scope = getBoardserie().getScope();
				if (scope.isDupliziert()){

					if (scope instanceof RundenBoardserienScope rbs) {
						return rbs.getRunde();
					} else if (scope instanceof SegmentBoardserienScope sbs) {
						return sbs.getRunde();
					} else if (scope instanceof DurchgangsBoardserienScope) {
						// For a session-wide scope, the round comes from the earliest finishing
						// non-sandbox match that plays the same boards. With no such match the
						// value is 0, which matches neither room, so the earlier of the two rounds
						// is used.
						int minRunde = getBoards().stream()
								.flatMap(b -> FullMatch.this.getDurchgang().getMatches(b).stream())
								.filter(Predicate.not(Match::isSandkastenMatch))
								.mapToInt(Match::getBeendetInRunde)
								.min()
								.orElse(0);

						//TODO Mehr Informationen im Scope um fälle sauber abzufangen

						if (minRunde == getRundeOpen()
								|| minRunde == getRundeClosed()) {

							return minRunde;

						} else {
							return Math.min(getRundeOpen(), getRundeClosed());
						}
					}
				}
			}

			// Non-sandbox matches and non-duplicated series fall back to the match's finishing
			// round.
			return getBeendetInRunde();
		}

		@Override
		public int getRundeOpen() {
			// Segments always report the rounds of their own match.
			return getMatch().getRundeOpen();
		}

		@Override
		public int getRundeClosed() {
			return getMatch().getRundeClosed();
		}

		@Override
		public boolean spieltInRunde(int runde) {
			// Split sandbox segments play only in their half's round; any other segment plays
			// whenever its match does.
			if (FullMatch.this.isSandkastenMatch() && FullMatch.this.getDurchgang().getMovement() instanceof ExtendedFullTeamDurchgangMovement) {
				ExtendedFullTeamDurchgangMovement dm = (ExtendedFullTeamDurchgangMovement) FullMatch.this.getDurchgang().getMovement();
				if (dm.isSegmenteImSandkastenSplitten()) {
					if (this.getNr() <= FullMatch.this.getAnzahlSegmente() / 2) {
						if (runde == Math.min(getRundeOpen(), getRundeClosed())) {
							return true;
						} else {
							return false;
						}
					} else {
						if (runde == Math.max(getRundeOpen(), getRundeClosed())) {
							return true;
						} else {
							return false;
						}
					}
				} else {
					return FullMatch.this.spieltInRunde(runde);
				}

			} else {
				return FullMatch.this.spieltInRunde(runde);
			}
		}


		@Override
		public void addBoard(Board board) {
			super.addBoard(board);

			LineUp lineUp = getLineUp();
			
			int rundeOpen = getRundeOpen();
			int rundeClosed = getRundeClosed();
			
			// The value passed after the pair numbers is 0 for the open room. For the closed room
			// it is 1 outside the sandbox and 0 inside it.
			int abtClosed = 0;
			if (!FullMatch.this.isSandkastenMatch()) {
				abtClosed = 1;
			} else {
				FullTeamDurchgangMovement movement;
				if ((movement = FullMatch.this.getDurchgang().getMovement()) instanceof ExtendedFullTeamDurchgangMovement) {
					ExtendedFullTeamDurchgangMovement dm = (ExtendedFullTeamDurchgangMovement) movement;
					if (dm.isSegmenteImSandkastenSplitten()) {
						// For split sandbox segments, both rooms are recorded in the same round:
						// the earlier one for the first half and the later one for the rest.
						rundeOpen = rundeClosed = this.getNr() <= FullMatch.this.getAnzahlSegmente() / 2 ? Math.min(rundeOpen, rundeClosed) : Math.max(rundeOpen, rundeClosed);
					}
				}
			}
				
			// In the open room, home North-South plays visiting East-West. The closed room swaps
			// sides, with visiting North-South against home East-West at the closed table.
			board.addPaarung(new Paarung(lineUp.getHomeNordSued().getNummer(),
					lineUp.getVisitingOstWest().getNummer(), 0,
					rundeOpen, FullMatch.this.getTischOpen()));
			board.addPaarung(new Paarung(lineUp.getVisitingNordSued().getNummer(),
					lineUp.getHomeOstWest().getNummer(), abtClosed,
					rundeClosed, FullMatch.this.getTischClosed()));
			
		}
	}

}
