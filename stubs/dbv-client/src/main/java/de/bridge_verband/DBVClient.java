/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. Static entry: connection settings, login, club list and club members, all
 * read from the stand-in server (stubs/dbv-server).
 */
package de.bridge_verband;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class DBVClient {
	public enum Interface {
		NORMAL
	}

	public static class DBVWrongLoginException extends DBVException {
		public DBVWrongLoginException(DBVError error) {
			super(error);
		}
	}

	public static String Username = "";
	public static String Password = "";

	static String HOST = "localhost";
	static int PORT = 8121;
	static boolean USESSL = false;
	static int TIMEOUT = 30000;

	static Consumer<String> readLineNotifier;
	static Consumer<String> printLineNotifier;

	/** The session of the last connect(), kept for calls from other threads. */
	static volatile ConnectionManager current;

	private static MinClub[] savedClubs = new MinClub[0];

	private DBVClient() {
	}

	public static void setReadLineNotifier(Consumer<String> notifier) {
		readLineNotifier = notifier;
	}

	public static void setPrintLineNotifier(Consumer<String> notifier) {
		printLineNotifier = notifier;
	}

	public static void setConnectionProperties(String host, int port, boolean ssl) {
		HOST = host;
		PORT = port;
		USESSL = ssl;
	}

	/** Connect and read timeout in milliseconds. */
	public static void setConnectionTimeout(int timeout) {
		TIMEOUT = timeout;
	}

	/** Opens a session and logs in when a user name is set. */
	public static ConnectionManager connect() throws DBVException {
		ConnectionManager cm = ConnectionManager.open();
		login(cm);
		current = cm;
		return cm;
	}

	static void login(ConnectionManager cm) throws DBVException {
		String user = Username;
		if (user != null && !user.isEmpty()) {
			try {
				cm.request("LOGIN " + user + " " + (Password != null ? Password : ""), null);
			} catch (DBVException e) {
				cm.closeConnSafely();
				throw e;
			}
		}
	}

	/** Downloads the club list (no login needed) and keeps it for getSavedClubs(). */
	public static void initClubs() throws DBVException {
		ConnectionManager cm = ConnectionManager.open();
		try {
			List<MinClub> clubs = new ArrayList<>();
			List<String> reply = cm.request("CLUBS", null);
			for (String line : reply.subList(1, reply.size())) {
				String[] f = line.split(";", 3);
				clubs.add(new MinClub(Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()), f[2]));
			}
			savedClubs = clubs.toArray(new MinClub[0]);
		} catch (RuntimeException e) {
			throw new DBVException(new DBVClientError(DBVError.ErrorType.OTHER, "Clubliste unlesbar: " + e));
		} finally {
			cm.closeConnSafely();
		}
	}

	public static MinClub[] getSavedClubs() {
		return savedClubs.clone();
	}

	/** Members of a club, read through the logged-in session of the last connect(). */
	public static MinClub.ClubMember[] getClubMembers(int clubNr) throws DBVException {
		ConnectionManager cm = current;
		if (cm == null)
			throw new DBVException(new DBVError(DBVError.ErrorType.NOTLOGGEDIN, "Nicht angemeldet", "Keine Verbindung"));
		List<String> reply = cm.request("MEMBERS " + clubNr, null);
		List<MinClub.ClubMember> members = new ArrayList<>();
		for (String line : reply.subList(1, reply.size())) {
			// dbvNr;sex;first;middle;last;title;firstClubNr;firstClubVerband;firstClubName;collectsCP
			String[] f = line.split(";", -1);
			if (f.length < 10)
				throw new DBVException(new DBVClientError(DBVError.ErrorType.OTHER, "Mitgliedszeile unlesbar: " + line));
			MinClub firstClub = f[6].isEmpty() ? null : new MinClub(Integer.parseInt(f[6]), Integer.parseInt(f[7]), f[8]);
			members.add(new MinClub.ClubMember(f[0], f[1], f[2], f[3], f[4], f[5], firstClub, Boolean.parseBoolean(f[9])));
		}
		return members.toArray(new MinClub.ClubMember[0]);
	}
}
