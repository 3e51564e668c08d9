/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. An error that arose on the client side (connection, bad reply); its log
 * sends a LOG line to the server and ignores failures.
 */
package de.bridge_verband;

import java.util.List;

public class DBVClientError extends DBVError implements DBVLogable {
	public DBVClientError(ErrorType type, String message) {
		super(type, "Verbindungsfehler", message);
	}

	@Override
	public void log(DBVClient.Interface channel) {
		try {
			ConnectionManager cm = ConnectionManager.open();
			try {
				cm.request("LOG " + channel + " " + type + " " + String.valueOf(message).replace('\n', ' '), List.of());
			} finally {
				cm.closeConnSafely();
			}
		} catch (Exception e) {
			// ignore
		}
	}
}
