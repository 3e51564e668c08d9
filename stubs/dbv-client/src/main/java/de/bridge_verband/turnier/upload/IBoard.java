/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. One board of a durchgang with its results.
 */
package de.bridge_verband.turnier.upload;

public interface IBoard {
	void setDist(String[] hands);

	void setPar(String par);

	void setDD(String dd);

	IBoardRes createBrdRes();
}
