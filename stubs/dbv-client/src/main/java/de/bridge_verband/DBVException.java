/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. Error of a connection-level call.
 */
package de.bridge_verband;

public class DBVException extends Exception {
	private final DBVError error;

	public DBVException(DBVError error) {
		super(error.message);
		this.error = error;
	}

	public DBVError getError() {
		return error;
	}

	public DBVError.ErrorType getErrorType() {
		return error.type;
	}

	/** The matching exception type for an error reply. */
	static DBVException of(DBVError error) {
		switch (error.type) {
			case WRONGLOGIN: return new DBVClient.DBVWrongLoginException(error);
			case PERMISSION: return new DBVPermissionException(error);
			default: return new DBVException(error);
		}
	}
}
