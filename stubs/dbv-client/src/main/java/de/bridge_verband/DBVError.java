/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. One error reply of the stand-in server (stubs/dbv-server).
 */
package de.bridge_verband;

public class DBVError {
	public enum ErrorType {
		NOTLOGGEDIN, WRONGLOGIN, PERMISSION, NOTEXISTING, CONNECTION, OTHER;

		static ErrorType parse(String s) {
			try {
				return valueOf(s);
			} catch (IllegalArgumentException e) {
				return OTHER;
			}
		}
	}

	public ErrorType type;
	public String usermessage;
	public String message;

	public DBVError(ErrorType type, String usermessage, String message) {
		this.type = type;
		this.usermessage = usermessage;
		this.message = message;
	}

	@Override
	public String toString() {
		return type + ": " + message;
	}
}
