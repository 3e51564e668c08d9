/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. One segment of a team match.
 */
package de.bridge_verband.turnier.upload;

public interface ISegment {
	void setNr(int nr);

	void setAnzBoards(int anz);

	void setBoard1(int boardId);

	void setIMP(double home, double visiting);

	void setSplit(Double home, Double visiting);

	void setPNr(int homeNS, int homeOW, int visitingNS, int visitingOW);

	void setOpenPlyPos(int n, int e, int s, int w);

	void setClosedPlyPos(int n, int e, int s, int w);

	void setButler(double homeNS, double homeOW, double visitingNS, double visitingOW);
}
