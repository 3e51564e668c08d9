package de.pelmetra;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Lädt Ressourcen ausschließlich aus dem Verzeichnis "language" unterhalb des Basisverzeichnisses.
 */
public class ResourceBundleClassLoader extends URLClassLoader {
	public ResourceBundleClassLoader() throws MalformedURLException {
		// A null parent means lookups skip the application class path and search only the language
		// directory.
		super(new URL[] {new File(PelmeTra.getBaseDir(), "language").toURI().toURL()}, null);
	}
}
