package de.pelmetra.util.generation;

import de.pelmetra.util.Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Dateien konfigurieren und oeffnen und erleichtern das Schreiben in passendem Zeichensatz.
 */
public class FileCodeWriter implements CodeWriter {

	/**
	 * Abstimmungswert, wenn die Datei sich nicht geaendert hat oder nicht geschrieben wird.
	 */
	public static final int UNMODIFIED = 0;
	/**
	 * Abstimmungswert, wenn die Datei geaendert (geschrieben) wird.
	 */
	public static final int MODIFIED = 1;
	/**
	 * Abstimmungswert, wenn die Datei neu geschrieben wird.
	 */
	public static final int CREATED = 2;
	
	private File file;
	private boolean backupCopy;
	private boolean appendMode;
	private final List<String> content = new LinkedList<>();
	private File outputDirectory; // wenn gegeben, Ausgabedateien daher
	private String extension;

	/**
	 * Erzeugt eine Instanz. Dateien werden zur Hauptsache mit setFile(String) bearbeitet.
	 * @param root Ein Verzeichnis oder Datei (Arbeitsverzeichnis).
	 */
	public FileCodeWriter(File root) {
		if (root.isDirectory()) {
			setOutputDirectory(root);
		} else {
			file = root;
		}
	}

	/**
	 * Erzeugt eine Instanz, ohne Ausgangsdatei/-verzeichnis.
	 */
	public FileCodeWriter() {
	}
	
	@Override
	public boolean getAutoFlush() {
		return false;
	}
	
	/**
	 * Setzt ein Ausgangsverzeichnis fuer die Pfadangaben zur Datei.
	 * @param outputDirectory Das Ausgangsverzeichnis.
	 */
	public final void setOutputDirectory(File outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

	/**
	 * Fragt das Ausgangsverzeichnis fuer Dateinamen ab.
	 * @return Ausgangverzeichnis.
	 */
	public final File getOutputDirectory() {
		return outputDirectory;
	}
	
	/**
	 * Legt die Ausgangsdatei fest oder setzt eine neue Ausgabedatei.
	 * Wuerde die Datei ersetzt, verliert das Objekt den zwischengespeicherten Inhalt.
	 * @param file Die neue Bearbeitungsdatei.
	 */
	public void setFile(File file) {
		if (file.isAbsolute()) {
			this.file = file;
		} else {
			this.file = new File(outputDirectory, file.getPath());
		}
		
		content.clear();
	}

	/**
	 * Legt die Bearbeitungsdatei relativ zum Ausgabeverzeichnis fest.
	 * @param fileName Der Pfad relativ zum Ausgabeverzeichnis ohne Dateiendung.
	 */
	public void setFile(String fileName) {
		if (extension != null) {
			setFile(new File(convertFileName(fileName) + "." + extension));
		} else {
			setFile(new File(convertFileName(fileName)));
		}
	}
	
	private String convertFileName(String fileName) {
		return fileName.replace(getSeparator(), File.separatorChar);
	}
	
	/**
	 * Separator, mit dem die Pfadangaben in Soll-Form gegeben sind.
	 * @return Der Separator. 
	 */
	public char getSeparator() {
		return File.separatorChar;
	}
	
	/**
	 * Fragt die Bearbeitungsdatei ab (voller Pfad).
	 * @return Die Ausgabedatei, ggf. null.
	 */
	public final File getFile() {
		return file;
	}
	
	/**
	 * Legt eine Erweiterung fuer die Erzeugung von Dateinamen fest, nicht notwendig.
	 * @param extension Erweiterung (ohne Punkt).
	 */
	public final void setExtension(String extension) {
		this.extension = extension;
	}
	
	/**
	 * Fragt die Erweiterung ab. 
	 * @return Erweiterung (o. Punkt), ggf. null.
	 */
	public final String getExtension() {
		return extension;
	}
	
	/**
	 * Kurzer Dateiname ohne Verzeichnisse und Endung.
	 * @return Kurzer Dateiname.
	 */
	public final String getShortName() {
		String fileName = getFile().getName();
		int dotIndex = fileName.lastIndexOf('.');
		
		return dotIndex < 0 ? fileName : fileName.substring(0, dotIndex);
	}

	/**
	 * Dateiname inkusive Verzeichnisse, relativ zur Root, mit dem Separatorzeichen.
	 * @return Der Dateiname.
	 */
	public String getFullName() {
		String fullName = getFile().getAbsolutePath();
		
		if (outputDirectory != null) {
			String outDirName = getOutputDirectory().getAbsolutePath();
			
			if (fullName.startsWith(outDirName)) {
				fullName = fullName.substring(outDirName.length() + 1);
			}
		}
		
		return fullName.replace(File.separatorChar, getSeparator());
	}
	
	/**
	 * Relativer Pfad der Verzeichnisse, ohne Dateinamen, mit Sereparationszeichen, ohne abschliessendes Zeichen.
	 * @return Relativer Pfad.
	 */
	public String getDirName() {
		String fileName = getFile().getName();
		String fullName = getFullName();
		
		if (fileName.equals(fullName)) {
			return "";
		} else {
			return fullName.substring(0, fullName.length() - fileName.length() - 1);
		}
	}
	
	/**
	 * Kontrolliert, ob vorhandene Dateien durch eine Sicherungskopie, deren Name um eine Tilde verlaengert wird, gesichert werden sollen.
	 * @param backup True, wenn die Datei kopiert werden soll.
	 */
	public final void setBackupCopy(boolean backup) {
		backupCopy = backup;
	}

	/**
	 * Legt fest, ob die Datei angehaengt (true) oder komplett neu angefangen werden soll.
	 * @param append True, wenn die Datei Fortsetzung erfahren soll.
	 */
	public final void setAppendMode(boolean append) {
		appendMode = append;
	}

	/**
	 * Oeffnet die Datei zur Ausgabe.
	 * @return Ein Writer passend zur Datei.
	 * @throws IOException Wenn die Datei nicht oeffenbar ist.
	 */
	public final BufferedWriter openFile() throws IOException {
		File file = this.file;
		
		if (file.exists() && !appendMode) {
			file.delete();
		}
		
		File parentFile = file.getParentFile();
		
		if (parentFile != null) {
			parentFile.mkdirs();
		}
		
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, appendMode), getCharset()));
	}
	
	/**
	 * Fragt den Inhalt der Zieldatei ab.
	 * @return Inhalt der Datei.
	 */
	protected List<String> getFileContent() {
		try {
			List<String> content = new LinkedList<>();
			
			try (Reader base = new InputStreamReader(new FileInputStream(file), getCharset()); BufferedReader reader = new BufferedReader(base)) {
				while (reader.ready()) {
					String line = reader.readLine();
					
					if (line == null) {
						break;
					}
					
					content.add(line);
				}
			}
			
			return content;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Erzeugt eine Sicherungskopie von der Originaldatei.
	 * @throws IOException Wenn die Aktion scheitert.
	 */
	protected void createBackupCopy() throws IOException {
		Path path = getFile().toPath();
		Path backupCopy = path.resolveSibling(path.getName(path.getNameCount() - 1) + "~");
		
		if (appendMode) {
			Files.copy(path, backupCopy, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		} else {
			Files.move(path, backupCopy, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		}
	}
	
	@Override
	public void write(String text) {
		content.add(text);
	}
	
	/**
	 * Schreibt den Inhalt in die Datei, sofern er sich vom vorhandenen Dateiinhalt unterscheidet.
	 * Danach wird der zwischengespeicherte Inhalt verworfen.
	 * @return Ein Wert zum Abstimmen.
	 * @throws IOException Wenn die Schreibaktion scheitert.
	 */
	public int writeFile() throws IOException {
		int result = writeContent();
		
		content.clear();
		
		return result;
	}
	
	/**
	 * Prueft, ob die Datei existiert und bereits den zwischengespeicherten Inhalt hat.
	 * @return True, wenn sich die Datei durch das Schreiben nicht aendern wuerde.
	 */
	public boolean isUnchanged() {
		if (file.exists() && content.equals(getFileContent())) {
			return true;
		}

		return false;
	}

	/**
	 * Kurzname inkusive Verzeichnisse, vollstaendig.
	 * @return Dateiname, so volll wie moeglich.
	 */
	public String getFullFileName() {
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			return file.getAbsolutePath();
		}
	}

	/**
	 * Fragt den Inhalt des noch nicht geschriebenen CodeWriters ab.
	 * @return Inhalt lesonly.
	 */
	protected List<String> getContent() {
		return Collections.unmodifiableList(content);
	}

	private int writeContent() throws IOException {
		boolean exists = file.exists();
		
		if (exists) {
			List<String> oldContent = getFileContent();
			
			if (oldContent.equals(content)) {
				return UNMODIFIED;
			}
			
			if (backupCopy) {
				createBackupCopy();
			}
		}

		try (BufferedWriter out = openFile()) {
			for (Iterator<String> iter = content.iterator(); iter.hasNext();) {
				out.write(iter.next());
				out.newLine();
			}
			
			out.flush();
		}
		
		return exists ? MODIFIED : CREATED;
	}
	
	/**
	 * Fragt den Zeichensatz ab, der fuer Input und Output benutzt wird.
	 * @return Default der Plattform-Zeichensatz.
	 */
	public Charset getCharset() {
		return encoding != null ? Charset.forName(encoding) : Charset.defaultCharset();
	}
	
	/**
	 * Fragt den Zeichensatz ab, der fuer Input und Output benutzt wird.
	 * @return Die Abkuerzung fuer die Codierung, ggf. null.
	 */
	public String getEncoding() {
		return encoding;
	}
	
	/**
	 * Legt den Zeichensatz fest, der fuer Input und Output benutzt wird.
	 * @param code Die Abkuerzung fuer die Codierung.
	 */
	public void setEncoding(String code) {
		encoding = Utilities.isEmptyString(code) ? null : code;
	}
	
	private String encoding = null;

}
