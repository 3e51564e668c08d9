/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. One result (table) on a board.
 */
package de.bridge_verband.turnier.upload;

public interface IBoardRes {
	void setMtcNr_Open(int matchNr, boolean open);

	void setPNrNO(int nord, int ost);

	void setPNrSW(int sued, int west);

	void setIMP(double imp);

	void setIMPSplit(double imp);

	void setMP(double ns, double ow);

	void setDateScore(String date);

	void setRunde(int runde);

	void setVerfBoard(int verf);

	void setScoretype(int type);

	void setContract(String contract);

	void setLead(String lead);

	void setScoreNS(int score);

	void setSplitScore(String score);

	void setGewScore(String score);
}
