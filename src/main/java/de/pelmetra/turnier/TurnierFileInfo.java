/*
 * Describes a saved tournament file through the parts of its file name and its modification time,
 * optionally linked to an open tournament. One constructor takes a file; the other asks the
 * tournament manager for a tournament's file. Both run init, which derives name, place and date
 * from the file name. getFileInfos walks a folder tree and wraps every tournament file it finds.
 */
package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ThreadUtilities;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TurnierFileInfo {

	/**
	 * Group 1 is the shortest leading name. Group 2 is an optional place that cannot contain a
	 * space-dash-space. Group 3 is a dd.MM.yyyy date. An Autosave suffix may come before the
	 * extension.
	 */
	public static final Pattern pattern = Pattern.compile("(.+?)(?: - ((?:\\S|(?:\\s(?!-\\s)))+))? - (\\d{2}\\.\\d{2}\\.\\d{4})(?: \\(Autosave\\))?"
			+ ".r7t");

	private File file;

	private String fileName;

	private File folder;

	private String turnierName;

	private String ort;

	private Date datum;

	private Date letzteAenderung;

	private Turnier turnier;

	public TurnierFileInfo(File turnierFile) {
		this.file = turnierFile;
		init();
	}

	public TurnierFileInfo(Turnier turnier) {
		this.file = PelmeTra.getTurnierManager().getFile(turnier);
		if (this.file == null) {
			// Without a saved file, the default file supplies the name parts, and the modification
			// time is cleared afterwards.
			this.file = PelmeTra.getTurnierManager().getDefaultFile(turnier);
			init();
			letzteAenderung = null;
		} else {
			init();
		}
		this.turnier = turnier;
	}

	private void init() {
		this.fileName = this.file.getName();
		this.folder = this.file.getParentFile();
		Matcher matcher = pattern.matcher(fileName);
		if (matcher.matches()) {
			this.turnierName = matcher.group(1);
			this.ort = matcher.group(2);
			try {
				// An unparsable date leaves datum null, while name and place stay set.
				this.datum = new SimpleDateFormat("dd.MM.yyyy").parse(matcher.group(3));
			} catch (ParseException ignore) {
			}
		}
		else {
			// A name that does not fit the pattern keeps everything before its last dot as the
			// name and leaves place and date null; a name whose only dot is at the start is kept
			// whole.
			int dotIndex = fileName.lastIndexOf('.');
			turnierName = dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName;
		}
		long lastModified = this.file.lastModified();
		// File.lastModified returns 0 when the file does not exist, and that is stored as null.
		this.letzteAenderung = lastModified != 0 ? new Date(lastModified) : null;
	}

	public File getFile() {
		return this.file;
	}

	public String getFileName() {
		return this.fileName;
	}

	public File getFolder() {
		return this.folder;
	}

	public String getTurnierName() {
		return this.turnierName;
	}

	public String getOrt() {
		return this.ort;
	}

	public Date getDatum() {
		return this.datum;
	}

	public int getWochentag() {
		if (this.datum != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(this.datum);
			// Uses Calendar numbering, Sunday 1 to Saturday 7; 0 means no date.
			return cal.get(Calendar.DAY_OF_WEEK);
		}
		return 0;
	}

	public Date getLetzteAenderung() {
		return this.letzteAenderung;
	}

	public Turnier getTurnier() {
		return this.turnier;
	}

	@Override
	public int hashCode() {
		return this.file.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TurnierFileInfo t))
			return false;
		// The tournament is compared by identity. hashCode uses only the file, which stays
		// consistent because equal objects share a file.
		if (this.file.equals(t.file) && this.turnier == t.turnier)
			return true;
		return false;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append(this.turnierName);
		if (!Utilities.isEmptyString(this.ort)) {
			s.append(" - ");
			s.append(this.ort);
		}
		if (this.datum != null) {
			s.append(" - ");
			s.append(Utilities.getDatumString(this.datum));
		}
		return s.toString();
	}

	public static List<TurnierFileInfo> getFileInfos(File dirFile) {
		List<TurnierFileInfo> fileInfoList = new ArrayList<TurnierFileInfo>();
		FileFilter fileFilter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory() || file.getName().endsWith(".r7t")) {
					return true;
				}
				return false;
			}
		};
		addAllFiles(dirFile, fileFilter, fileInfoList);
		return fileInfoList;
	}

	private static void addAllFiles(File dirFile, FileFilter fileFilter, List<TurnierFileInfo> fileInfoList) {
		File[] files = dirFile.listFiles(fileFilter);
		if (files != null) {
			for (File file : files) {
				// A soft interrupt ends the loop at this folder level and leaves the list partly
				// filled.
				if (ThreadUtilities.isSoftInterrupted())
					return;
				if (file.isDirectory()) {
					addAllFiles(file, fileFilter, fileInfoList);
				}
				else
					fileInfoList.add(new TurnierFileInfo(file));
			}
		}
	}

}
