/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. One session with the stand-in server (stubs/dbv-server): UTF-8 lines over
 * TCP (SSL only when DBVClient.USESSL). A request is one command line, optionally followed by
 * payload lines and a line "."; the reply is "OK [value]", data lines and ".", or
 * "ERR <ErrorType> <text>".
 */
package de.bridge_verband;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public class ConnectionManager {
	private final Socket socket;
	private final BufferedReader in;
	private final PrintWriter out;

	private ConnectionManager(Socket socket) throws IOException {
		this.socket = socket;
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), false);
	}

	/** Opens a session to the configured server, without login. */
	public static ConnectionManager open() throws DBVException {
		try {
			Socket s = DBVClient.USESSL ? SSLSocketFactory.getDefault().createSocket() : new Socket();
			s.connect(new InetSocketAddress(DBVClient.HOST, DBVClient.PORT), DBVClient.TIMEOUT);
			s.setSoTimeout(DBVClient.TIMEOUT);
			return new ConnectionManager(s);
		} catch (IOException e) {
			throw new DBVException(new DBVClientError(DBVError.ErrorType.CONNECTION,
					"Keine Verbindung zu " + DBVClient.HOST + ":" + DBVClient.PORT + " (" + e + ")"));
		}
	}

	/**
	 * Sends one command with its payload (null or empty for none) and returns the reply: element 0
	 * is the value after "OK", the rest are the data lines. An error reply is thrown as the
	 * matching DBVException.
	 */
	public List<String> request(String command, Collection<String> payload) throws DBVException {
		try {
			print(command);
			if (payload != null && !payload.isEmpty()) {
				for (String line : payload)
					print(line);
				print(".");
			}
			out.flush();
			String status = read();
			if (status == null)
				throw new IOException("Verbindung vom Server geschlossen");
			if (status.startsWith("ERR ")) {
				String[] parts = status.split(" ", 3);
				throw DBVException.of(new DBVError(DBVError.ErrorType.parse(parts[1]),
						parts.length > 2 ? parts[2] : "", parts.length > 2 ? parts[2] : parts[1]));
			}
			if (!status.equals("OK") && !status.startsWith("OK "))
				throw new IOException("Unerwartete Antwort: " + status);
			List<String> reply = new ArrayList<>();
			reply.add(status.length() > 3 ? status.substring(3) : "");
			String line;
			while ((line = read()) != null && !line.equals("."))
				reply.add(line);
			if (line == null)
				throw new IOException("Antwort unvollständig");
			return reply;
		} catch (IOException e) {
			throw new DBVException(new DBVClientError(DBVError.ErrorType.CONNECTION, e.toString()));
		}
	}

	private void print(String line) {
		if (DBVClient.printLineNotifier != null)
			DBVClient.printLineNotifier.accept(line.startsWith("LOGIN ") ? line.replaceFirst("^(LOGIN \\S*) .*$", "$1 ****") : line);
		out.print(line);
		out.print('\n');
	}

	private String read() throws IOException {
		String line = in.readLine();
		if (line != null && DBVClient.readLineNotifier != null)
			DBVClient.readLineNotifier.accept(line);
		return line;
	}

	public void closeConnSafely() {
		try {
			print("QUIT");
			out.flush();
		} catch (Exception e) {
			// ignore
		}
		try {
			socket.close();
		} catch (Exception e) {
			// ignore
		}
		if (DBVClient.current == this)
			DBVClient.current = null;
	}
}
