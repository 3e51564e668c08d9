/*
 * Stand-in for the ECatsBridge FTP server (sims.ecats.co.uk), written from PelmeTra's FtpUploader
 * calls; not ECats' code. Single file, no dependencies:
 *
 *   java stubs/ecats-ftp/ECatsFtpStandIn.java <port> <dataDir>
 *
 * Port 0 takes a free port; the first line printed is "ECats FTP stand-in listening on port <n>".
 * Localhost only. Commands: USER, PASS (any login), PWD, CWD, TYPE, PASV, STOR, QUIT; other commands
 * get 502. Every stored file is kept under dataDir/<cwd>/<name>.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;

public class ECatsFtpStandIn {
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		Path data = Paths.get(args[1]);
		Files.createDirectories(data);
		ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		System.out.println("ECats FTP stand-in listening on port " + server.getLocalPort());
		System.out.flush();
		while (true) {
			Socket s = server.accept();
			new Thread(() -> session(s, data)).start();
		}
	}

	private static void session(Socket s, Path data) {
		try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
			String cwd = "/";
			ServerSocket pasv = null;
			reply(out, "220 ECats stand-in ready");
			String line;
			while ((line = in.readLine()) != null) {
				String cmd = line.contains(" ") ? line.substring(0, line.indexOf(' ')).toUpperCase() : line.trim().toUpperCase();
				String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
				switch (cmd) {
				case "USER": reply(out, "331 Password required"); break;
				case "PASS": reply(out, "230 Logged in"); break;
				case "PWD": reply(out, "257 \"" + cwd + "\""); break;
				case "CWD": cwd = arg.startsWith("/") ? arg : cwd + arg; reply(out, "250 OK"); break;
				case "TYPE": reply(out, "200 Type set to " + arg); break;
				case "PASV":
					pasv = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
					int p = pasv.getLocalPort();
					reply(out, "227 Entering Passive Mode (127,0,0,1," + (p / 256) + "," + (p % 256) + ")");
					break;
				case "STOR":
					if (pasv == null) { reply(out, "425 Use PASV first"); break; }
					Path dir = data.resolve(cwd.replaceAll("^/+", ""));
					Files.createDirectories(dir);
					Path target = dir.resolve(Paths.get(arg).getFileName().toString());
					reply(out, "150 Opening data connection");
					try (Socket d = pasv.accept(); InputStream din = d.getInputStream()) {
						Files.copy(din, target, StandardCopyOption.REPLACE_EXISTING);
					}
					pasv.close();
					pasv = null;
					reply(out, "226 Transfer complete, " + Files.size(target) + " bytes");
					break;
				case "QUIT": reply(out, "221 Bye"); return;
				default: reply(out, "502 Command not implemented");
				}
			}
		}
		catch (IOException e) {
			System.err.println("session ended: " + e);
		}
	}

	private static void reply(Writer out, String text) throws IOException {
		out.write(text + "\r\n");
		out.flush();
	}
}
