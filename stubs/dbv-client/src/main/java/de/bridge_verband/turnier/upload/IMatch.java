/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. One team match of a durchgang.
 */
package de.bridge_verband.turnier.upload;

public interface IMatch {
	void setTeamNr(int home, int visiting);

	void setAnzBoards(int anz);

	void setAnzSegmente(int anz);

	void setIMP(double plus, double minus, double vpHome, double vpVisiting);

	void setSplit(Double home, Double visiting);

	void setFlag(int flag);

	/** The segment with this number (setNr), or null. */
	ISegment getSegment(int nr);

	ISegment createSegment();
}
