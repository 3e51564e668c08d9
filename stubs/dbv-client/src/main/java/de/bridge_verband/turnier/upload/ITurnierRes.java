/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. One result row (final, per durchgang, intermediate or Butler).
 */
package de.bridge_verband.turnier.upload;

public interface ITurnierRes {
	void setStNr(int stNr);

	/** Rank as start and span: shared 3rd to 5th is (3, 2). */
	void setRang(int rang, int spanne);

	void setPunkte(double punkte);

	void setProzent(double prozent);

	void setIMPAwayBoards(double imp);

	void setBezeichnung(String bezeichnung);

	void setSpieler(int[] spieler);

	void setGruppe(int gruppe);

	void setGegnGruppe(int gruppe);
}
