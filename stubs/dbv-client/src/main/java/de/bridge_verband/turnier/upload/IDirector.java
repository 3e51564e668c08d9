/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. The tournament director of a tournament or class.
 */
package de.bridge_verband.turnier.upload;

public interface IDirector {
	void setName(String name);
}
