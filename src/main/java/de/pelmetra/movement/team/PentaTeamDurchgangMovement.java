/*
 * Configures and builds the five-team sandbox round: four rounds at five tables in one division,
 * each match split into anzSegmente segments of boardsProSegment boards. The setters for
 * duplicated boards, uniform board numbers and board reuse keep duplication exclusive of the other
 * two. Together with the board range, these flags choose the board-series scope class.
 * createMatches lays out all ten pairings of the five teams as FullMatch objects, five starting in
 * round 1 and five in round 3, each at one table shifted by tischOffset.
 */
package de.pelmetra.movement.team;

import de.pelmetra.movement.Abteilung;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.MatchBoardserienScope;
import de.pelmetra.turnier.team.MatchSegmentBoardserienScope;
import de.pelmetra.turnier.team.PentaTeamDurchgang;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TischBoardserienScope;

import java.util.List;

/**
 * Ein Bewegungsschema der {@link PentaTeamMovementFamilie}.
 *
 */
public class PentaTeamDurchgangMovement extends AbstractFullTeamDurchgangMovement {

	/**
	 * Segments per match; times boardsProSegment it gives the boards of one match and of one
	 * round, e.g. 2 × 1 = 2 with the defaults.
	 */
	private int	anzSegmente		   = 2;
	private int	boardsProSegment   = 1;
	private int	minBoardNr		   = 1;
	/**
	 * With the defaults min 1 and max 0 the range holds zero boards, so getBoardserienScope falls
	 * through to MatchSegmentBoardserienScope until a maximum is set.
	 */
	private int	maxBoardNr		   = 0;
	private boolean	einheitlicheBoardnummern = false;
	private boolean	boardsWiederverwenden = false;
	private boolean	achsenwechsel	= true;
	private boolean	duplizierteBoards = false;
        /**
         * Added to table numbers 1 to 5 in createMatches and passed to the division; the panel
         * stores the chosen first table minus one here.
         */
        private int             tischOffset;

	public PentaTeamMovementFamilie getMovementFamilie() {
		return PentaTeamMovementFamilie.getInstance();
	}

        @Override
	public TeamDurchgang createDurchgang(final TeamturnierGruppe gruppe) {
		return new PentaTeamDurchgang(gruppe);
	}

	@Override
	public Abteilung getAbteilung(final int abteilung) {
		// Only one division exists, so only index 0 is expected; it is built with the table count
		// five and tischOffset.
		assert abteilung < 1;
                final int offset = getTischOffset();
		return new TeamAbteilung(5, offset, true);
	}

        public int getTischOffset() {
            return tischOffset;
        }

        public void setTischOffset(int tischOffset) {
            this.tischOffset = tischOffset;
        }

	@Override
	public int getAnzahlAbteilungen() {
		return 1;
	}

	@Override
	public int getAnzahlZuSpielendeBoards() {
		// Four rounds each playing getBoardsProRunde() boards, e.g. 4 × (2 × 4) = 32.
		return 4 * getBoardsProRunde();
	}
	
	@Override
	public int getBoardsProRunde() {
		return getAnzahlSegmente() * boardsProSegment;
	}
	
	public void setBoardsProSegment(final int boardsProSegment) {
		assert boardsProSegment > 0;
		this.boardsProSegment = boardsProSegment;
	}
	
	@Override
	public int getBoardsProSegment() {
		return boardsProSegment;
	}

	@Override
	public int getAnzahlSegmente() {
		return anzSegmente;
	}
	
	public void setAnzahlSegmente(final int anzSegmente) {
		this.anzSegmente = anzSegmente;
	}
        
        @Override
        public int getMinimumBoardnummer() {
            return minBoardNr;
        }

        public void setMinimumBoardnummer(final int minBoardNr) {
            this.minBoardNr = minBoardNr;
        }

        @Override
        public int getMaximumBoardnummer() {
            return maxBoardNr;
        }

        public void setMaximumBoardnummer(final int maxBoardNr) {
            this.maxBoardNr = maxBoardNr;
        }

        @Override
        public boolean isEinheitlicheBoardnummern() {
            return einheitlicheBoardnummern;
        }

        public void setEinheitlicheBoardnummern(final boolean einheitlicheBoardnummern) {
            this.einheitlicheBoardnummern = einheitlicheBoardnummern;
            // Enabling uniform numbers clears duplication; only a true value triggers the call, so
            // the mutual setters never bounce back and forth.
            if (einheitlicheBoardnummern)
                setDuplizierteBoards(false); // duplizierte Boards verbieten uniforme Boardnummern pro Runde
        }
	
	public boolean isBoardsWiederverwenden() {
		return boardsWiederverwenden;
	}
	
	public void setBoardsWiederverwenden(final boolean boardsWiederverwenden) {
		this.boardsWiederverwenden = boardsWiederverwenden;
                if (boardsWiederverwenden)
                    setDuplizierteBoards(false); // duplizierte Boards verbieten Boardwiederverwendung
	}
	
	public boolean isAchsenwechsel() {
		return achsenwechsel;
	}
	
	public void setAchsenwechsel(final boolean achsenwechsel) {
		this.achsenwechsel = achsenwechsel;
	}
	
	public boolean isDuplizierteBoards() {
		return duplizierteBoards;
	}
	
	public void setDuplizierteBoards(final boolean duplizierteBoards) {
		this.duplizierteBoards = duplizierteBoards;
                // Duplication clears both reuse and uniform numbers; turning it off leaves them
                // unchanged.
                if (duplizierteBoards) {
                    setBoardsWiederverwenden(false); // duplizierte Boards verbieten Boardwiederverwendung
                    setEinheitlicheBoardnummern(false); // duplizierte Boards verbieten uniforme Boardnummern pro Runde
                }
	}

	@Override
	public int getAnzahlSegmenteImSandkasten() {
		return getAnzahlSegmente();
	}

	@Override
	public List<Integer> getStartnummern() {
		return List.of(Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5));
	}

	@Override
	public int getTischzahl() {
		return 5;
	}

	@Override
	public boolean isBoardsProRundeEinheitlich() {
		return true;
	}

	@Override
	public boolean isDuplizierfaehig() {
		return true;
	}

	@Override
	public String getName() {
		return getMovementFamilie().getName();
	}
        
        @Override
        public PentaTeamDurchgangMovement clone() {
            return (PentaTeamDurchgangMovement) super.clone();
        }
        
        @Override
        public final int getRundenzahl() {
                return 4;
        }

        @Override
        public Class<? extends BoardserienScope> getBoardserienScope(final int runde) {
            // The runde argument is not used; only the range and flags decide. With 2 segments of
            // 4 boards and boards 1 to 40, boardsProMatch is 8 and anzBoards 40.
            final int boardsProMatch = anzSegmente * boardsProSegment;
            final int anzBoards = maxBoardNr - minBoardNr + 1;
            
            // Six matches' worth selects DurchgangsBoardserienScope, three matches' worth
            // RundenBoardserienScope, otherwise SegmentBoardserienScope; for 8 and 40, 48 > 40 but
            // 24 ≤ 40 gives RundenBoardserienScope.
            if (duplizierteBoards) {
                if (6 * boardsProMatch <= anzBoards) {
                    return DurchgangsBoardserienScope.class;
                }
                else if (3 * boardsProMatch <= anzBoards) {
                    return RundenBoardserienScope.class;
                }
                else {
                    return SegmentBoardserienScope.class;
                }
            }
            else if (boardsWiederverwenden) {
                if (!einheitlicheBoardnummern && 5 * boardsProMatch <= anzBoards) {
                    return DurchgangsBoardserienScope.class;
                }
                else {
                    return TischBoardserienScope.class;
                }
            }
            else {
                // Without duplication or reuse the thresholds are ten matches, five matches and
                // five segments' worth, each requiring non-uniform numbers; for 8 and 40, 80 > 40
                // fails and 40 ≤ 40 gives RundenBoardserienScope.
                if (!einheitlicheBoardnummern && 10 * boardsProMatch <= anzBoards) {
                    return DurchgangsBoardserienScope.class;
                }
                else if (!einheitlicheBoardnummern && 5 * boardsProMatch <= anzBoards) {
                    return RundenBoardserienScope.class;
                }
                else if (!einheitlicheBoardnummern && 5 * boardsProSegment <= anzBoards) {
                    return SegmentBoardserienScope.class;
                }
                else {
                    // Uniform numbers or a small range end here: one match's worth selects
                    // MatchBoardserienScope, fewer boards MatchSegmentBoardserienScope.
                    if (boardsProMatch <= anzBoards) {
                        return MatchBoardserienScope.class;
                    }
                    else {
                        // Fallback für zu wenige Boards
                        return MatchSegmentBoardserienScope.class;
                    }
                }
            }
        }

	public void createMatches(final PentaTeamDurchgang durchgang, final boolean dupliziert) {
		// Each row pairs two start numbers; rows 0–4 and rows 5–9 each let every team play twice,
		// and together the ten rows hold every pair of the five teams exactly once.
		final int[][] schema = new int[][] {
			{ 5, 1 }, { 1, 2 }, { 2, 4 }, { 4, 3 }, { 3, 5 },
			{ 2, 3 }, { 4, 5 }, { 3, 1 }, { 5, 2 }, { 1, 4 }
		};
		
		// For duplication the second and third rows swap, moving pairs 1–2 and 2–4 between tables
		// 2 and 3 of round 1.
		if (dupliziert) {
			final int[] m = schema[1];
			schema[1] = schema[2];
			schema[2] = m;
		}
		
		for (int i = 0; i < 10; ++i) {
			final int[] m = schema[i];
			// Rows 0–4 start in round 1 and rows 5–9 in round 3; each match runs from that round
			// to the next at the same table, so the four rounds are covered.
			final int runde = i < 5 ? 1 : 3;
			// Table i % 5 + 1 shifted by tischOffset, e.g. row 7 with offset 2 sits at table 3 + 2
			// = 5.
			final int tisch = i % 5 + 1 + tischOffset;
			new FullMatch(durchgang, convert(m[0]), convert(m[1]), anzSegmente, runde, runde + 1, tisch, tisch);
		}
	}
}
