/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. One durchgang (round) of a class.
 */
package de.bridge_verband.turnier.upload;

import java.util.List;

public interface IDurchgang {
	int getNr();

	List<IPenalty> getStrafen();

	IPenalty createPenalty();

	ITurnierRes getDuResByStNr(int stNr);

	ITurnierRes createDuRes();

	ITurnierRes getZwResByStNr(int stNr);

	ITurnierRes createZwStand();

	ITurnierRes getButlerByStNr(int stNr);

	ITurnierRes createButler();

	IMatch getMatchByNr(int nr);

	IMatch createMatch(int nr);

	IBoard getBoardByID(int id);

	IBoard createBoard(int boardNr, int boardId, byte vulnerability, byte dealer);

	void setAnzBoards(int anz);

	void setAnzBoardsGes(int anz);

	void setTop(int top);
}
