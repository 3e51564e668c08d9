/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. A bye, penalty or bonus of a participant in a durchgang.
 */
package de.bridge_verband.turnier.upload;

public interface IPenalty {
	void setBye(double bye);

	void setStrafe(double strafe);

	void setBonus(double bonus);

	void setBemerkung(String bemerkung);

	void setPNr(int nr);
}
