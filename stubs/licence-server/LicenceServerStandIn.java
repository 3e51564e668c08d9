/*
 * Stand-in for PelmeTra's licence server (Verwaltung -> "Lizenz aktualisieren"), written from
 * PelmeTra's LizenzUpdater; not the maker's server. It ALWAYS REFUSES: it holds no licences and
 * never returns one. Single file, JDK HTTP server only:
 *
 *   java stubs/licence-server/LicenceServerStandIn.java <port> [<dataDir>]
 *
 * Port 0 takes a free port; the first line printed is "Licence server stand-in listening on port <n>".
 * Plain HTTP on localhost; PelmeTra reaches it through de.pelmetra.licence.server=http://localhost:<n>.
 * A POST to /Lizenzserver/LizenzUpdate carries the licence values as headers (URL-encoded) and the
 * signature as body. The answer is the refusal LizenzUpdater reads: status 500 with header
 * "error: -2" (licence file corrupt) when the licensee or the signature is missing, otherwise
 * "error: -3" (no licence information found). With <dataDir>, every request is kept there as
 * request-<n>.txt: the request line, the decoded headers, a blank line and the body.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

public class LicenceServerStandIn {
	public static void main(String[] args) throws Exception {
		Path data = args.length > 1 ? Paths.get(args[1]) : null;
		if (data != null)
			Files.createDirectories(data);
		AtomicInteger count = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/Lizenzserver/LizenzUpdate", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			StringBuilder kept = new StringBuilder(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n");
			Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			ex.getRequestHeaders().forEach((name, list) -> {
				String value = URLDecoder.decode(list.get(0), StandardCharsets.UTF_8);
				values.put(name, value);
				kept.append(name).append(": ").append(value).append('\n');
			});
			kept.append('\n').append(body);
			if (data != null)
				Files.writeString(data.resolve("request-" + count.incrementAndGet() + ".txt"), kept, StandardCharsets.UTF_8);
			boolean complete = "POST".equals(ex.getRequestMethod()) && !body.isBlank()
					&& values.getOrDefault("lizenznehmer", "").length() > 0;
			String error = complete ? "-3" : "-2";
			System.out.println("refused " + values.get("lizenznehmer") + " (error " + error + ")");
			ex.getResponseHeaders().set("error", error);
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		server.start();
		System.out.println("Licence server stand-in listening on port " + server.getAddress().getPort());
	}
}
