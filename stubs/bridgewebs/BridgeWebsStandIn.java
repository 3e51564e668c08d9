/*
 * Stand-in for the BridgeWebs result upload, written from PelmeTra's BridgeWebsGenerator.senden;
 * not BridgeWebs' code. Single file, JDK HTTP server only:
 *
 *   java stubs/bridgewebs/BridgeWebsStandIn.java <port> <dataDir> <clubCode> <password>
 *
 * Port 0 takes a free port; the first line printed is "BridgeWebs stand-in listening on port <n>".
 * Plain HTTP on localhost (PelmeTra reaches it through de.pelmetra.bridgewebs.server). A POST to
 * /cgi-bin/bwx/bw.cgi with the right club and password keeps the multipart part "file" as
 * dataDir/<club>/<filename> and answers "OK <filename> <n> lines"; otherwise "ERROR ...".
 */
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class BridgeWebsStandIn {
	public static void main(String[] args) throws Exception {
		Path data = Paths.get(args[1]);
		String club = args[2], password = args[3];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/cgi-bin/bwx/bw.cgi", ex -> {
			Map<String, String> q = new HashMap<>();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) for (String kv : query.split("&")) {
				String[] p = kv.split("=", 2);
				q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String answer;
			if (!club.equals(q.get("club"))) answer = "ERROR unknown club code";
			else if (!password.equals(q.get("password"))) answer = "ERROR wrong password";
			else {
				String boundary = "--" + ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
				String name = body.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				int start = body.indexOf("\r\n\r\n");
				int end = body.lastIndexOf("\r\n" + boundary);
				if (start < 0 || end <= start || name.contains("/") || name.contains("\\")) answer = "ERROR no file";
				else {
					String content = body.substring(start + 4, end);
					Path dir = data.resolve(club);
					Files.createDirectories(dir);
					Files.writeString(dir.resolve(name), content, StandardCharsets.UTF_8);
					answer = "OK " + name + " " + content.lines().count() + " lines";
				}
			}
			byte[] b = (answer + "\n").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(b); }
		});
		server.start();
		System.out.println("BridgeWebs stand-in listening on port " + server.getAddress().getPort());
		System.out.flush();
	}
}
