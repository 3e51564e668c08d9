/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. A class (group) of a tournament as the server knows it: number, ID, flag.
 */
package de.bridge_verband.turnier;

public interface TurnierKlasse {
	int getNr();

	long getID();

	void setID(long id);

	/** The durchgang shown; negative while the live ticker runs for the class. */
	int getFlag();

	void setFlag(int flag);
}
