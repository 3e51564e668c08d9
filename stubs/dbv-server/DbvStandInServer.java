/*
 * Stand-in for the federation's (DBV) result and club server, written from PelmeTra's calls; not
 * the federation's code. Counterpart of stubs/dbv-client. Single file, no dependencies:
 *
 *   java stubs/dbv-server/DbvStandInServer.java <port> <dataDir>
 *
 * Port 0 takes a free port; the first line printed is "DBV stand-in listening on port <n>". It
 * listens on localhost only, without SSL. Protocol: UTF-8 lines; one command line, for PUT,
 * UPDATE, LIVE, HEAD, PUTCLASS and CLASSHEAD followed by payload lines ("key=value", escaped as in
 * java.util.Properties) and a line "."; the reply is "OK [value]", data lines and ".", or
 * "ERR <ErrorType> <text>".
 *
 * Read from dataDir (kept by the tester):
 *   users.csv    dbvNr;password;clubs   (clubs: comma list of club numbers, or *)
 *   clubs.csv    nr;verband;name        (club 0 with verband 0 is the root)
 *   members.csv  dbvNr;sex;first;middle;last;title;firstClubNr;collectsCP;clubNr
 *   extrakategorien.csv (optional)  MinTur.Kategorie;plainName;isDefault
 * Written to dataDir: turniere/<id>.properties (one per tournament), ids.properties (ID
 * counters), log.txt (LOG lines).
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class DbvStandInServer {
	private final Path dataDir;
	private final Object lock = new Object();

	DbvStandInServer(Path dataDir) {
		this.dataDir = dataDir;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8121;
		Path dir = Path.of(args.length > 1 ? args[1] : ".");
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("DBV stand-in listening on port " + server.getLocalPort());
		System.out.flush();
		DbvStandInServer s = new DbvStandInServer(dir);
		while (true) {
			Socket socket = server.accept();
			Thread t = new Thread(() -> s.session(socket), "dbv-session");
			t.setDaemon(true);
			t.start();
		}
	}

	/** An error reply. */
	static final class Fehler extends Exception {
		final String type;

		Fehler(String type, String text) {
			super(text);
			this.type = type;
		}
	}

	private void session(Socket socket) {
		try (socket;
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8))) {
			String[] user = { null };
			String line;
			while ((line = in.readLine()) != null && !line.equals("QUIT")) {
				String[] cmd = line.split(" ", 3);
				Properties payload = null;
				if (Set.of("PUT", "UPDATE", "LIVE", "HEAD", "PUTCLASS", "CLASSHEAD").contains(cmd[0])) {
					StringBuilder sb = new StringBuilder();
					String l;
					while ((l = in.readLine()) != null && !l.equals("."))
						sb.append(l).append('\n');
					payload = new Properties();
					payload.load(new StringReader(sb.toString()));
				}
				List<String> reply = new ArrayList<>();
				try {
					String value;
					synchronized (lock) {
						value = befehl(cmd, payload, user, reply);
					}
					out.print(value.isEmpty() ? "OK\n" : "OK " + value + "\n");
					for (String r : reply)
						out.print(r + "\n");
					out.print(".\n");
				} catch (Fehler f) {
					out.print("ERR " + f.type + " " + f.getMessage().replace('\n', ' ') + "\n");
				} catch (RuntimeException e) {
					out.print("ERR OTHER " + String.valueOf(e).replace('\n', ' ') + "\n");
				}
				out.flush();
			}
		} catch (IOException e) {
			// connection ended
		}
	}

	private String befehl(String[] cmd, Properties payload, String[] user, List<String> reply) throws Fehler, IOException {
		if (user[0] == null && Set.of("MEMBERS", "PUT", "UPDATE", "LIVE", "HEAD", "PUTCLASS", "CLASSHEAD", "DELCLASS", "DELETE").contains(cmd[0]))
			throw new Fehler("NOTLOGGEDIN", "Nicht angemeldet");
		switch (cmd[0]) {
			case "LOGIN": {
				String pass = cmd.length > 2 ? cmd[2] : "";
				for (String[] u : csv("users.csv"))
					if (u[0].equals(cmd[1]) && u.length > 1 && u[1].equals(pass)) {
						user[0] = cmd[1];
						return "";
					}
				throw new Fehler("WRONGLOGIN", "Benutzername oder Passwort falsch");
			}
			case "CLUBS":
				for (String[] c : csv("clubs.csv"))
					reply.add(c[0] + ";" + c[1] + ";" + c[2]);
				return "";
			case "MEMBERS": {
				int club = Integer.parseInt(cmd[1]);
				darf(user, club);
				TreeMap<String, String[]> clubs = new TreeMap<>();
				for (String[] c : csv("clubs.csv"))
					clubs.put(c[0], c);
				for (String[] m : csv("members.csv")) {
					if (m.length < 9 || !m[8].equals(cmd[1]))
						continue;
					String[] first = clubs.get(m[6]);
					reply.add(String.join(";", m[0], m[1], m[2], m[3], m[4], m[5],
							first != null ? first[0] : "", first != null ? first[1] : "", first != null ? first[2] : "", m[7]));
				}
				return "";
			}
			case "EXTRAKAT":
				if (Files.exists(dataDir.resolve("extrakategorien.csv")))
					for (String[] e : csv("extrakategorien.csv"))
						reply.add(String.join(";", e));
				return "";
			case "CLASSES": {
				Properties t = turnier(Long.parseLong(cmd[1]));
				for (int nr : klassen(t))
					reply.add(nr + ";" + t.getProperty("klasse." + nr + ".id") + ";" + t.getProperty("klasse." + nr + ".flag", "0"));
				return "";
			}
			case "PUT": {
				long id = Long.parseLong(cmd[1]);
				darf(user, club(payload));
				if (id != 0 && Files.exists(datei(id)))
					darf(user, club(turnier(id)));
				if (id == 0)
					id = naechsteId("turnier", 1000);
				ids(payload, reply);
				speichern(id, payload);
				return Long.toString(id);
			}
			case "UPDATE":
			case "LIVE":
			case "HEAD": {
				long id = Long.parseLong(cmd[1]);
				Properties t = turnier(id);
				darf(user, club(t));
				darf(user, club(payload));
				entfernen(t, "head.");
				if (!cmd[0].equals("HEAD")) {
					for (int nr : klassen(payload))
						entfernen(t, "klasse." + nr + ".");
					ids(payload, reply);
				}
				t.putAll(payload);
				speichern(id, t);
				return "";
			}
			case "PUTCLASS": {
				long id = Long.parseLong(cmd[1]);
				int nr = Integer.parseInt(cmd[2]);
				Properties t = turnier(id);
				darf(user, club(t));
				String key = "klasse." + nr + ".id";
				// a class not (any more) in the tournament is stored anew, under a new ID
				if (!t.containsKey(key))
					payload.setProperty(key, "0");
				entfernen(t, "klasse." + nr + ".");
				ids(payload, reply);
				t.putAll(payload);
				speichern(id, t);
				reply.clear();
				return payload.getProperty("klasse." + nr + ".id");
			}
			case "CLASSHEAD": {
				long id = Long.parseLong(cmd[1]);
				int nr = Integer.parseInt(cmd[2]);
				Properties t = turnier(id);
				darf(user, club(t));
				String prefix = "klasse." + nr + ".";
				if (!t.containsKey(prefix + "id"))
					throw new Fehler("NOTEXISTING", "Klasse " + nr + " nicht vorhanden");
				String klassenId = t.getProperty(prefix + "id");
				// only the class's own values; its results stay
				t.keySet().removeIf(k -> k.toString().startsWith(prefix) && k.toString().indexOf('.', prefix.length()) < 0);
				t.putAll(payload);
				t.setProperty(prefix + "id", klassenId);
				speichern(id, t);
				return "";
			}
			case "DELCLASS": {
				long id = Long.parseLong(cmd[1]);
				int nr = Integer.parseInt(cmd[2]);
				Properties t = turnier(id);
				darf(user, club(t));
				if (!t.containsKey("klasse." + nr + ".id"))
					throw new Fehler("NOTEXISTING", "Klasse " + nr + " nicht vorhanden");
				entfernen(t, "klasse." + nr + ".");
				speichern(id, t);
				return "";
			}
			case "DELETE": {
				long id = Long.parseLong(cmd[1]);
				Properties t = turnier(id);
				darf(user, club(t));
				Files.delete(datei(id));
				return "";
			}
			case "LOG":
				Files.writeString(dataDir.resolve("log.txt"), (cmd.length > 1 ? cmd[1] : "") + " " + (cmd.length > 2 ? cmd[2] : "") + "\n",
						StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				return "";
			default:
				throw new Fehler("OTHER", "Unbekannter Befehl " + cmd[0]);
		}
	}

	private List<String[]> csv(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(dataDir.resolve(name), StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#"))
				rows.add(Arrays.stream(line.split(";", -1)).map(String::trim).toArray(String[]::new));
		return rows;
	}

	private void darf(String[] user, int club) throws Fehler, IOException {
		if (user[0] == null)
			throw new Fehler("NOTLOGGEDIN", "Nicht angemeldet");
		for (String[] u : csv("users.csv"))
			if (u[0].equals(user[0])) {
				String clubs = u.length > 2 ? u[2] : "";
				if (clubs.equals("*") || Arrays.asList(clubs.split(",")).contains(Integer.toString(club)))
					return;
			}
		throw new Fehler("PERMISSION", "Keine Berechtigung für Club " + club);
	}

	private static int club(Properties t) {
		return Integer.parseInt(t.getProperty("head.club", "-1"));
	}

	private Path datei(long id) {
		return dataDir.resolve("turniere").resolve(id + ".properties");
	}

	private Properties turnier(long id) throws Fehler, IOException {
		Path f = datei(id);
		if (!Files.exists(f))
			throw new Fehler("NOTEXISTING", "Turnier " + id + " nicht vorhanden");
		Properties t = new Properties();
		try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
			t.load(r);
		}
		return t;
	}

	private void speichern(long id, Properties t) throws IOException {
		Files.createDirectories(datei(id).getParent());
		try (Writer w = Files.newBufferedWriter(datei(id), StandardCharsets.UTF_8)) {
			t.store(w, null);
		}
	}

	private static Set<Integer> klassen(Properties t) {
		Set<Integer> nrs = new TreeSet<>();
		for (Object k : t.keySet()) {
			String[] p = k.toString().split("\\.");
			if (p.length == 3 && p[0].equals("klasse") && p[2].equals("id"))
				nrs.add(Integer.parseInt(p[1]));
		}
		return nrs;
	}

	/** Classes without an ID get a new one; every class is reported as "nr;id". */
	private void ids(Properties t, List<String> reply) throws IOException {
		for (int nr : klassen(t)) {
			String key = "klasse." + nr + ".id";
			if (Long.parseLong(t.getProperty(key)) <= 0)
				t.setProperty(key, Long.toString(naechsteId("klasse", 1)));
			reply.add(nr + ";" + t.getProperty(key));
		}
	}

	private static void entfernen(Properties t, String prefix) {
		t.keySet().removeIf(k -> k.toString().startsWith(prefix));
	}

	private long naechsteId(String art, long start) throws IOException {
		Path f = dataDir.resolve("ids.properties");
		Properties ids = new Properties();
		if (Files.exists(f))
			try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
				ids.load(r);
			}
		long id = Long.parseLong(ids.getProperty(art, Long.toString(start)));
		ids.setProperty(art, Long.toString(id + 1));
		try (Writer w = Files.newBufferedWriter(f, StandardCharsets.UTF_8)) {
			ids.store(w, null);
		}
		return id;
	}
}
