/*
 * Holds one board's open-room and closed-room scores, set in the constructor and only read
 * afterwards.
 */
package de.pelmetra.score.team;

import de.pelmetra.score.Score;

public class TeamBoardScore
{
	private Score open;
	private Score closed;
	
	public TeamBoardScore(Score open, Score closed)
	{
		this.open = open;
		this.closed = closed;
	}
	
	public Score getOpenRoomScore()
	{
		return open;
	}
	
	public Score getClosedRoomScore()
	{
		return closed;
	}
}
