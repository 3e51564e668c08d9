/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. An error found on the client side that can be reported to the server.
 */
package de.bridge_verband;

public interface DBVLogable {
	void log(DBVClient.Interface channel);
}
