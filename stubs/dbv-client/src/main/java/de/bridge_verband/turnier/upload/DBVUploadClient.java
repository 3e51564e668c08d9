/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. Deletes a tournament on the stand-in server.
 */
package de.bridge_verband.turnier.upload;

import de.bridge_verband.ConnectionManager;
import de.bridge_verband.DBVException;

public final class DBVUploadClient {
	private DBVUploadClient() {
	}

	public static void DeleteTur(ConnectionManager cm, long turId) throws DBVException {
		cm.request("DELETE " + turId, null);
	}
}
