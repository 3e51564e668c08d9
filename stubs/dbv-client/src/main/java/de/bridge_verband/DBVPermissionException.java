/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. The user may not read or change the club's data.
 */
package de.bridge_verband;

public class DBVPermissionException extends DBVException {
	public DBVPermissionException(DBVError error) {
		super(error);
	}
}
