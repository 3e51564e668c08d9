package de.pelmetra.util.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.preferences.PelmeTraPreferences;

import java.io.File;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The portable preferences file as PelmeTra uses it with a data directory: one JVM stores settings
 * and writes the file at exit, a second JVM reads it at start. Each runs in its own process, because
 * XMLPreferencesFactory allows one root per JVM and writes only from its timer or shutdown hook.
 */
class XMLPreferencesFileTest {

	private static final String NODE = "Prüfung & <Test>/inner";

	private static Map<String, String> values() {
		Map<String, String> values = new LinkedHashMap<>();
		values.put("plain", "value");
		values.put("Größe \"a&b\" 'c'", "<tag attr=\"x\"> & 'y' </tag>");
		values.put("umlauts", "Müller, Jörg; Straße äöüÄÖÜ €");
		values.put("blanks", "  leading and trailing  ");
		values.put("empty", "");
		return values;
	}

	/** Child process: "write FILE" stores the values and exits, "read FILE" checks them. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.prefs.PreferencesFactory", XMLPreferencesFactory.class.getName());
		XMLPreferencesFactory.createRoot(new File(args[1]));
		Preferences node = PelmeTraPreferences.node(NODE);
		int errors = 0;
		for (Map.Entry<String, String> e : values().entrySet()) {
			if (args[0].equals("write")) {
				node.put(e.getKey(), e.getValue());
			} else if (!e.getValue().equals(node.get(e.getKey(), null))) {
				System.out.println("[" + e.getKey() + "] = [" + node.get(e.getKey(), null) + "]");
				errors++;
			}
		}
		System.exit(errors);
	}

	@Test
	void preferencesFileIsWrittenAtExitAndReadAtStart(@TempDir Path dir) throws Exception {
		File file = dir.resolve("PelmeTra.preferences").toFile();
		run("write", file);
		String xml = Files.readString(file.toPath(), StandardCharsets.UTF_8);
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"), xml);
		assertTrue(xml.contains("&lt;tag attr=&quot;x&quot;&gt; &amp; &apos;y&apos; &lt;/tag&gt;"), xml);
		run("read", file);
	}

	private static void run(String mode, File file) throws Exception {
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		for (ClassLoader l = XMLPreferencesFileTest.class.getClassLoader(); l != null; l = l.getParent()) {
			if (l instanceof URLClassLoader) {
				for (java.net.URL url : ((URLClassLoader) l).getURLs()) {
					cp.append(File.pathSeparator).append(new File(url.toURI()));
				}
			}
		}
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.awt.headless=true", "-Duser.home=" + file.getParent(), "-cp", cp.toString(), XMLPreferencesFileTest.class.getName(),
				mode, file.getPath()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue(), mode + ": " + out);
	}
}
