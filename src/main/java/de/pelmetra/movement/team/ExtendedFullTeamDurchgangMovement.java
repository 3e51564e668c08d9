/*
 * Full team round movement that also answers board layout questions. It reports flags for
 * duplicated boards and for the Sandkasten (uniform numbering, duplication, segment splitting,
 * axis switch), and the Sandkasten board number range. It also supplies a scope class per round,
 * board schemas from segment positions to board sets (plain, Sandkasten and shifted Sandkasten),
 * and board series orders.
 */
package de.pelmetra.movement.team;

import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.turnier.team.Boardsatz;
import de.pelmetra.turnier.team.SegmentPosition;

import java.util.Map;

public interface ExtendedFullTeamDurchgangMovement
	extends FullTeamDurchgangMovement
{

	boolean isDuplizierteBoards();

	boolean isEinheitlicheBoardnummernImSandkasten();

	boolean isDuplizierteBoardsImSandkasten();

	boolean isSegmenteImSandkastenSplitten();

	boolean isSandkastenAchsenwechsel();

	int getMinimumSandkastenBoardnummer();

	int getMaximumSandkastenBoardnummer();

	@SuppressWarnings( "rawtypes" )
	Class<? extends BoardserienScope> getSandkastenScope( int runde );

	Map<SegmentPosition, Boardsatz> getBoardSchema();

	Map<SegmentPosition, Boardsatz> getSandkastenBoardSchema();

	Map<SegmentPosition, Boardsatz> getShiftedSandkastenBoardSchema();

	Boardserienfolge getBoardserienfolge();

	Boardserienfolge getSandkastenBoardserienfolge();
}
