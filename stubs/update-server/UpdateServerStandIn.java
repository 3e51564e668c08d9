/*
 * Stand-in for PelmeTra's update server (Verwaltung -> "Update suchen" and the check at start),
 * written from PelmeTra's VersionManager; not the maker's server. Single file, JDK HTTP server only:
 *
 *   java stubs/update-server/UpdateServerStandIn.java <port> <version> [<downloadFile>]
 *
 * Port 0 takes a free port; the first line printed is "Update server stand-in listening on port <n>".
 * Plain HTTP on localhost; PelmeTra reaches it through de.pelmetra.update.server=http://localhost:<n>/
 * (with the closing "/"). pelmetra.json, pelmetra-portable.json and pelmetra-mac.json announce
 * <version>, dated the day the stand-in started (which is also the maintenance date the program
 * compares with the licence's updates date); neuerungen.html names it. With <downloadFile>, the JSON
 * also gives its link, size and MD5 checksum, and the stand-in serves it for the download.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.HexFormat;

public class UpdateServerStandIn {
	public static void main(String[] args) throws Exception {
		String version = args[1];
		String date = LocalDate.now().toString();
		Path download = args.length > 2 ? Paths.get(args[2]) : null;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		int port = server.getAddress().getPort();
		String json;
		if (download != null) {
			byte[] bytes = Files.readAllBytes(download);
			String name = download.getFileName().toString();
			json = "{\"version\": \"" + version + "\", \"date\": \"" + date + "\", \"size\": " + bytes.length
					+ ", \"checksum\": \"" + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes))
					+ "\", \"link\": \"http://localhost:" + port + "/download/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20") + "\"}\n";
			server.createContext("/download/", ex -> send(ex, 200, "application/octet-stream", bytes));
		} else {
			json = "{\"version\": \"" + version + "\", \"date\": \"" + date + "\"}\n";
		}
		byte[] jsonBytes = json.getBytes(StandardCharsets.UTF_8);
		for (String file : new String[] { "/pelmetra.json", "/pelmetra-portable.json", "/pelmetra-mac.json" })
			server.createContext(file, ex -> send(ex, 200, "application/json", jsonBytes));
		byte[] html = ("<html><body><h1>PelmeTra " + version + "</h1><p>" + date + "</p></body></html>\n").getBytes(StandardCharsets.UTF_8);
		server.createContext("/neuerungen.html", ex -> send(ex, 200, "text/html; charset=UTF-8", html));
		// The program first checks that the server's root answers at all.
		server.createContext("/", ex -> send(ex, ex.getRequestURI().getPath().equals("/") ? 200 : 404, "text/plain",
				("PelmeTra " + version + "\n").getBytes(StandardCharsets.UTF_8)));
		server.start();
		System.out.println("Update server stand-in listening on port " + port);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getRequestBody().readAllBytes();
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
