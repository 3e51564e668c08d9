/*
 * Launches a local server process from a single-file Java source, seeds its data directory with
 * four CSV resources from the test classpath, and then points the program's upload settings at
 * that server by replacing PelmeTra's static properties through reflection. start runs only once
 * per JVM: later calls return the same directory, so several test classes can call it in any
 * order. turnier reads back the file the server wrote for one tournament ID, so start must have
 * run before it, since dataDir is null until then.
 */
package de.pelmetra.locale.de.dbvclient;

import de.pelmetra.PelmeTra;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * Starts the stand-in server (stubs/dbv-server) as its own process on a free localhost port with
 * the sample data of src/test/resources/de/pelmetra/locale/dbv, and points the program at it
 * through the settings it reads from PelmeTra.properties (de.pelmetra.dbv-upload.*).
 */
final class DbvStandIn {
	private static Process process;
	static Path dataDir;

	private DbvStandIn() {
	}

	static synchronized Path start() throws Exception {
		// A non-null process marks the server as already running; the method is synchronized, so
		// two threads cannot both launch it.
		if (process != null)
			return dataDir;
		dataDir = Files.createTempDirectory("dbv-standin");
		for (String name : new String[] { "users.csv", "clubs.csv", "members.csv", "extrakategorien.csv" })
			try (InputStream in = DbvStandIn.class.getResourceAsStream("/de/pelmetra/locale/dbv/" + name)) {
				Files.copy(in, dataDir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
			}
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		// The server is passed port 0, so the port it really uses is read from its first output
		// line below.
		process = new ProcessBuilder(java, new File("stubs/dbv-server/DbvStandInServer.java").getAbsolutePath(), "0",
				dataDir.toString()).redirectErrorStream(true).start();
		// The shutdown hook ends the child process when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line = out.readLine();
		// Because stderr is merged into stdout, a startup error arrives as the first line and ends
		// up in the exception message.
		if (line == null || !line.startsWith("DBV stand-in listening on port "))
			throw new IllegalStateException("stand-in server did not start: " + line);
		String port = line.substring(line.lastIndexOf(' ') + 1);

		// As PelmeTra's start reads them from PelmeTra.properties in the data folder.
		Properties properties = new Properties();
		properties.setProperty("de.pelmetra.dbv-upload.server", "localhost");
		properties.setProperty("de.pelmetra.dbv-upload.port", port);
		properties.setProperty("de.pelmetra.dbv-upload.ssl", "false");
		properties.setProperty("de.pelmetra.dbv-upload.timeout", "10000");
		Field f = PelmeTra.class.getDeclaredField("properties");
		f.setAccessible(true);
		// This replaces the whole properties object, so any settings loaded earlier are gone for
		// the rest of the JVM.
		f.set(null, properties);
		return dataDir;
	}

	static Properties turnier(long id) throws IOException {
		Properties p = new Properties();
		// The server's file is read from dataDir/turniere/<id>.properties; if no tournament was
		// stored under that ID, opening it throws.
		try (var r = Files.newBufferedReader(dataDir.resolve("turniere").resolve(id + ".properties"), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		return p;
	}
}
