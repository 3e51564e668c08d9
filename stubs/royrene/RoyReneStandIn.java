/*
 * Stand-in for the Roy René / BridgePlus result upload (validation_post.php), written from
 * PelmeTra's RoyReneGenerator.sendFile; not BridgePlus' code. Single file, JDK HTTP server only:
 *
 *   java stubs/royrene/RoyReneStandIn.java <port> <dataDir>
 *
 * Port 0 takes a free port; the first line printed is "Roy Rene stand-in listening on port <n>".
 * Plain HTTP on localhost (PelmeTra reaches it through de.pelmetra.royrene.server). Every POST is
 * kept as dataDir/<rep>-<cl>-<n>.pbn (the multipart part "fichier"). The reply lists the deals
 * found ([Board] sections: "* <n> donnes reçues ...") or, for a file without boards or without rep/cl, a line
 * starting with "!".
 */
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

public class RoyReneStandIn {
	public static void main(String[] args) throws Exception {
		Path data = Paths.get(args[1]);
		Files.createDirectories(data);
		AtomicInteger count = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/validation_post.php", ex -> {
			Map<String, String> q = new HashMap<>();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) for (String kv : query.split("&")) {
				String[] p = kv.split("=", 2);
				q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			int start = body.indexOf("\r\n\r\n");
			String boundary = "--" + ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
			int end = body.lastIndexOf(boundary);
			String file = start >= 0 && end > start ? body.substring(start + 4, end) : "";
			String answer;
			if (!q.containsKey("rep") || !q.containsKey("cl")) {
				answer = "! parametres rep et cl requis";
			}
			else {
				Path target = data.resolve(q.get("rep") + "-" + q.get("cl") + "-" + count.incrementAndGet() + ".pbn");
				Files.writeString(target, file, StandardCharsets.ISO_8859_1);
				long deals = file.lines().filter(l -> l.startsWith("[Board ")).count();
				answer = deals > 0 ? "* " + deals + " donnes recues pour " + q.get("rep") + " club " + q.get("cl")
						: "! aucune donne dans le fichier";
			}
			byte[] b = ("<html><body>\n" + answer + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(b); }
		});
		server.start();
		System.out.println("Roy Rene stand-in listening on port " + server.getAddress().getPort());
		System.out.flush();
	}
}
