/*
 * Holds the installed licence as a static singleton and answers licence queries for the rest of
 * the application. A licence is loaded in one of two ways: from stored settings via readLizenz, or
 * from a file parsed by the SAX handler. After loading, an RSA signature over its fields is
 * verified, and the licence is shown in an info dialog; if accepted, it is written to settings and
 * reloaded through readLizenz. Static getters and checks delegate to the singleton: getters return
 * null or false when none is installed, while most check methods call it directly and wrap the
 * resulting exception. initSignatureAndKey must run before any signature check, since
 * checkSignature uses the shared engine and key it creates. Table-count checks run on the Swing
 * event thread and toggle a read-only state plus a status message.
 */
package de.pelmetra.lizenz;

import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraMessage;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.movement.Movement;
import de.pelmetra.preferences.LizenzSettings;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.Lazy;
import de.pelmetra.util.SAXParseHandler;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Not instantiable from outside the package: the private no-argument constructor serves loading
 * from settings, and the package-private File constructor serves parsing a licence file.
 */
public final class Lizenz {

	/**
	 * Extension of the files that readNeueLizenz copies from the program directory and offers in
	 * the chooser; it is compared against lower-cased names.
	 */
	public static final String LIZENZ_EXT = ".r7l";

	public static final String BRIDGEMATE = "Bridgemate";
	public static final String RATING = "Rating";
	public static final String MASTER = "Master";
	/**
	 * Primary charset for turning fields into bytes before verification; checkSignature falls back
	 * to UTF-8 and then the platform default when verification fails with it.
	 */
	static final Charset DEFAULT_CHARSET = Charset.forName("windows-1252");
	private static final Charset ALT_CHARSET = Charset.forName("UTF-8");
	/**
	 * Lazy, so the message is created only when the table limit is first exceeded; isResolved lets
	 * _checkTischzahl skip removal if it was never created.
	 */
	private static Lazy<PelmeTraMessage> readOnlyMessage = Lazy.of(
			() -> new PelmeTraMessage(PelmeTraMessage.Level.ERROR, Licence.LICENSED_TABLES_EXCEEDED(), PelmeTra::showReadOnlyInfo));
	public static final List<String> MODULE = Collections.unmodifiableList(Arrays.asList(BRIDGEMATE, RATING));
	/**
	 * Hex modulus of the built-in RSA verification key, combined with publicExponent in
	 * initSignatureAndKey.
	 */
	private static final String publicKey = "b5725465953045f6c0bc23e1a1b457bafd63939c78048a9cab960896b955fe153ce0e8de36234a5b6b130f83e491849fb6a4976912b71"
	    + "554ef3a6fdcf7d9d94979576b53aa457a0c873affc3a3956efdd68bf57e5f2db45fa5dea4c7c45f4279235b5375287a09bcb9531b02ea4ecdb3b7cacbd213eb13b999155460df07edff";
	/**
	 * Public exponent in hex, parsed with radix 16 like the modulus.
	 */
	private static final String publicExponent = "10001";
	/**
	 * The installed licence; null until readLizenz assigns it, and replaced by a new object on
	 * each readLizenz.
	 */
	private static Lizenz instance;
	/**
	 * Created once by initSignatureAndKey and shared by all instances; checkSignature
	 * reinitialises it with key before every use.
	 */
	private static Signature sigEngine;
	private static PublicKey key;
	/**
	 * Set while a table-count check is queued on the event thread, so repeated calls collapse into
	 * one check.
	 */
	private static boolean checkTischzahlQueued;
	/**
	 * Raw text values as read from the file or settings; dates stay in dd.MM.yyyy form because the
	 * signature covers these strings, not the parsed Date values.
	 */
	private String format, lizenzNehmer, art, version, gueltigAb, gueltigBis, updatesBis, module,
			signatur, aussteller, masterKey, anwender, lizenzBis;
	/**
	 * Parsed counterparts of the date strings, set by the setGueltigAb, setGueltigBis and
	 * setUpdatesBis methods; null means no limit.
	 */
	private Date gueltigAbDatum, gueltigBisDatum, updatesBisDatum;
	/**
	 * Maximum total tables across all tournaments; null means unlimited.
	 */
	private Integer maxTische;
	/**
	 * Per-instance engine and key for licences that carry an issuer; key2 is built from the tail
	 * of the signature string on first verification and then reused.
	 */
	private Signature sigEngine2;
	private PublicKey key2;
	/**
	 * True while the current tournaments use more tables than maxTische; this is what
	 * isReadOnlyMode reports.
	 */
	private boolean maxTischzahlUeberschritten;

	private Lizenz() {
	}

	/**
	 * Fills the fields through LizenzHandler callbacks, then verifies the signature, so a
	 * successfully constructed instance has passed verification under at least one charset. Any
	 * parse failure, including a malformed date or table count, becomes a LizenzException.
	 * initSignatureAndKey must have run first.
	 */
	Lizenz(File lizenzFile) throws LizenzException {
		SAXParseHandler handler = new SAXParseHandler(new LizenzHandler(), "PelmeTra-Lizenz");
		try {
			handler.parse(lizenzFile);
		} catch(Exception e) {
			throw new LizenzException(Messages.TECHNICAL_ERROR(), e, Licence.LICENCE_FILE_RROR());
		}
		// Runs only after parsing because the signed data includes every parsed field.
		checkSignature();
	}

	/**
	 * Synchronized and guarded by the null check so the engine and key are built at most once; any
	 * failure is wrapped into a LizenzException.
	 */
	private static synchronized void initSignatureAndKey() throws LizenzException {
		if(sigEngine == null) {
			try {
				sigEngine = Signature.getInstance("SHA1withRSA");
				assert key == null;
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				// Both hex strings are parsed with radix 16 into BigIntegers that form the RSA
				// public key spec.
				key = keyFactory.generatePublic(new RSAPublicKeySpec(new BigInteger(publicKey, 16), new BigInteger(publicExponent, 16)));
			} catch(Exception e) {
				throw new LizenzException(e);
			}
		}
	}

	public static Lizenz getLizenz() {
		return instance;
	}

	public static String getFormat() {
		return instance != null ? instance.format : null;
	}

	public static String getLizenznehmer() {
		return instance != null ? instance.lizenzNehmer : null;
	}

	public static String getAnwender() {
		return instance != null ? instance.anwender : null;
	}

	public static String getAussteller() {
		return instance != null ? instance.aussteller : null;
	}

	public static String getArt() {
		return instance != null ? instance.art : null;
	}

	public static String getModule() {
		return instance != null ? instance.module : null;
	}

	public static Date getGueltigAb() {
		return instance != null ? instance.gueltigAbDatum : null;
	}

	public static Date getGueltigBis() {
		return instance != null ? instance.gueltigBisDatum : null;
	}

	public static String getVersion() {
		return instance != null ? instance.version : null;
	}

	public static Date getUpdatesBis() {
		return instance != null ? instance.updatesBisDatum : null;
	}

	public static Integer getMaxTische() {
		return instance != null ? instance.maxTische : null;
	}

	/**
	 * Anzahl der Tage bis die Lizenz ablaeuft.
	 * @return -1, falls keine Lizenz vorhanden.
	 * Integer.MAX_VALUE, falls keine zeitliche Begrenzung vorliegt.
	 */
	public static int getRestlaufzeit() {
		if(instance == null) {
			return -1;
		}
		if(instance.gueltigBisDatum == null) {
			return Integer.MAX_VALUE;
		}
		// Moves the current time to noon today before taking the difference to the expiry at
		// 23:59:59. Dividing by the milliseconds of one day truncates toward zero. For example,
		// expiry today gives about 12 hours, so 0 days; expiry tomorrow gives about 36 hours, so 1
		// day; expiry yesterday gives about minus 12 hours, which also yields 0.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 12);
		long timeNow = cal.getTimeInMillis();
		cal.setTime(instance.gueltigBisDatum);
		long timeLicenceExpires = cal.getTimeInMillis();
		long diff = timeLicenceExpires - timeNow;
		// One day is 86,400,000 ms; the product fits in int before the long division.
		long days = diff / (24 * 60 * 60 * 1000);
		return (int) days;
	}

	/**
	 * True only with an installed licence whose start, end and updates dates all pass against now;
	 * the signature is not rechecked here.
	 */
	public static boolean isValid() {
		if(instance != null && instance.testValid()) {
			return true;
		}
		return false;
	}

	public static boolean isTestversion() {
		if(instance != null && instance._isTestversion()) {
			return true;
		}
		return false;
	}

	public static boolean isDemoversion() {
		if(instance != null && instance._isDemoversion()) {
			return true;
		}
		return false;
	}

	public static boolean isClubversion() {
		if(instance != null && instance._isClubversion()) {
			return true;
		}
		return false;
	}

	public static boolean isReadOnlyMode() {
		if(instance != null && instance.maxTischzahlUeberschritten) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing without a licence. checkDatum, checkModul, checkTischzahl(int) and
	 * checkClubversion call the instance directly instead.
	 */
	public static void checkVersion() throws LizenzException {
		if(instance != null) {
			instance._checkVersion();
		}
	}

	public static Map<String, String> getParams() {
		return instance != null ? instance._getParams() : null;
	}

	/**
	 * Any exception other than a LizenzException, including the NullPointerException raised when
	 * no licence is installed, is wrapped so that callers handle one exception type.
	 */
	public static void checkDatum(Date date) throws LizenzException {
		try {
			instance._checkDatum(date);
		} catch(LizenzException e) {
			throw e;
		} catch(Exception e) {
			throw new LizenzException(e);
		}
	}

	/**
	 * Only the first call before the queued task runs schedules a check. The flag is cleared at
	 * the start of the task, so calls made during the check queue a fresh one.
	 */
	public static void checkTischzahl() {
		if(!checkTischzahlQueued) {
			checkTischzahlQueued = true;
			SwingUtilities.invokeLater(() -> {
				checkTischzahlQueued = false;
				if(instance != null) {
					instance._checkTischzahl();
				}
			});
		}
	}

	public static void checkModul(String modul) throws LizenzException {
		try {
			instance._checkModul(modul);
		} catch(LizenzException e) {
			throw e;
		} catch(Exception e) {
			throw new LizenzException(e);
		}
	}

	public static void checkTischzahl(int tischzahl) throws LizenzException {
		try {
			instance._checkTischzahl(tischzahl);
		} catch(LizenzException e) {
			throw e;
		} catch(Exception e) {
			throw new LizenzException(e);
		}
	}

	public static void checkClubversion() throws LizenzException {
		try {
			instance._checkClubversion();
		} catch(LizenzException e) {
			throw e;
		} catch(Exception e) {
			throw new LizenzException(e);
		}
	}

	public static boolean hasModul(String modul) {
		if(instance != null && instance._hasModul(modul)) {
			return true;
		}
		return false;
	}

	public static String getMasterKey() {
		return instance != null ? instance.masterKey : null;
	}

	/**
	 * Requires an installed licence; the text comes from toString.
	 */
	public static String info() {
		return instance.toString();
	}

	/**
	 * Loads the licence from stored settings when a licensee is stored, otherwise asks the user
	 * for a file. After loading it logs and refreshes the title, then checks version, dates
	 * against now and the signature. It then queues the table check, reinitialises each
	 * tournament's master point system, and refreshes menu and frame. instance is assigned before
	 * the checks, so it stays set even when one of them throws.
	 */
	public static void readLizenz() throws LizenzException {
		// Must precede the checks below, which verify the signature with the shared engine.
		initSignatureAndKey();
		String lizenznehmer = LizenzSettings.getLizenznehmer();
		if(lizenznehmer != null) {
			instance = new Lizenz();
			instance.lizenzNehmer = lizenznehmer;
			instance.format = LizenzSettings.getFormat();
			instance.aussteller = LizenzSettings.getAussteller();
			instance.anwender = LizenzSettings.getAnwender();
			instance.art = LizenzSettings.getArt();
			instance.module = LizenzSettings.getModule();
			// The setters also parse the date strings; a malformed stored date throws an unchecked
			// exception out of this method.
			instance.setGueltigAb(LizenzSettings.getGueltigAb());
			instance.setGueltigBis(LizenzSettings.getGueltigBis());
			instance.setUpdatesBis(LizenzSettings.getUpdatesBis());
			instance.lizenzBis = LizenzSettings.getLizenzBis();
			instance.maxTische = LizenzSettings.getMaxTische();
			instance.version = LizenzSettings.getVersion();
			instance.masterKey = LizenzSettings.getMasterKey();
			instance.signatur = LizenzSettings.getSignatur();
			PelmeTraLogging.getLogger().info(info());
			PelmeTra.showTitle();
			// checkVersion and checkDatum each verify the signature again after their own test.
			checkVersion();
			checkDatum(new Date());
			checkTischzahl();
			for(Turnier turnier : PelmeTra.getTurnierManager().getTurniere()) {
				turnier.initMasterpunktsystem();
			}
			PelmeTra.updateMenu();
			PelmeTra.getFrame().repaint();
		} else if(!readNeueLizenz()) {
			throw new LizenzException(Licence.NO_LICENCE_FILE(),
			        Licence.LICENCE_FILE_MANDATORY() + "\n" + Util.FURTHER_INFORMATION_AT_HOMEPAGE());
		}
	}

	/**
	 * Copies licence files found in the program directory into the licence directory, skipping
	 * names already present there. It preselects the first of them in a file chooser over that
	 * directory. Returns the result of readNeueLizenz(File) for an existing chosen file, or false
	 * when the dialog is not approved.
	 */
	public static boolean readNeueLizenz() {
		File[] lizenzFiles = PelmeTra.getProgDir().listFiles((dir, name) -> name.toLowerCase().endsWith(LIZENZ_EXT));
		File lizenzDir = PelmeTra.getLizenzenDir();
		File initialSelection = null;
		if(lizenzFiles != null) {
			for(File file : lizenzFiles) {
				// The preselection points to the target path even if the copy failed and only
				// logged a warning.
				File copyFile = new File(lizenzDir, file.getName());
				if(!copyFile.exists()) {
					try {
						Utilities.copyFile(file, copyFile);
					} catch(IOException e) {
						PelmeTraLogging.getLogger().log(Level.WARNING, "Error when copying file " + file.getAbsolutePath(), e);
					}
				}
				if(initialSelection == null) {
					initialSelection = copyFile;
				}
			}
		}
		JFileChooser fc = new JFileChooser(lizenzDir);
		fc.setDialogTitle(Licence.SELECT_LICENCE_FILE());
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Accepts three naming schemes: one exact file name ignoring case, a prefixed name ending
		// in .txt, and the licence extension. startsWith is case-sensitive, while the endings are
		// compared in lower case.
		FilenameFilter filenameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if("Lizenz.xml".equalsIgnoreCase(name)
				        || (name.startsWith("PelmeTra-Lizenz") && name.toLowerCase().endsWith(".txt")) || name.toLowerCase().endsWith(LIZENZ_EXT)) {
					return true;
				}
				return false;
			}
		};
		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Directories pass so the user can navigate; the name filter ignores its dir
				// argument, hence null.
				if(file.isDirectory() || filenameFilter.accept(null, file.getName())) {
					return true;
				}
				return false;
			}

			@Override
			public String getDescription() {
				return Licence.PELMETRA_LICENCE_FILE();
			}
		};
		fc.setFileFilter(filter);
		if(initialSelection != null) {
			fc.setSelectedFile(initialSelection);
		}
		if(fc.showDialog(ApplicationFrame.getActiveFrame(), Basic.SELECT()) == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			if(file != null && file.exists()) {
				return readNeueLizenz(file);
			}
		}
		return false;
	}

	/**
	 * Parses and verifies the file, then shows its details. If the user asks in that dialog for a
	 * new licence, it returns true without installing this one. Otherwise a licence that passes
	 * the date and version tests and that shouldInstallLizenz approves is written to settings and
	 * loaded. Any LizenzException yields false.
	 */
	public static boolean readNeueLizenz(File file) {
		try {
			// Needed because the constructor verifies the signature with the shared engine and
			// key.
			initSignatureAndKey();
			Lizenz lizenz = new Lizenz(file);
			if(lizenz._showLizenzInfo(false, false)) {
				return true;
			}
			if(lizenz.testValid() && shouldInstallLizenz(lizenz)) {
				lizenz.writeLizenz();
				readLizenz();
				return true;
			}
		} catch(LizenzException e) {
		}
		return false;
	}

	/**
	 * Asks only when the new licence would downgrade the current one: a non-demo replaced by a
	 * demo, or a full licence (neither test nor demo) replaced by a test licence. Every other
	 * case, including no installed licence, installs without asking.
	 */
	private static boolean shouldInstallLizenz(Lizenz lizenz) {
		if(instance == null) {
			return true;
		} else if(lizenz._isDemoversion() && !instance._isDemoversion()) {
			if(ApplicationFrame.showConfirmDialog(Licence.CHANGE_TO_DEMO_LICENCE() + "\n" + Licence.CHANGE_LICENCE_CONFIRM(),
			        Licence.REPLACE_LICENCE(), JOptionPane.YES_NO_OPTION,
			        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				return true;
			}
			return false;
		} else if(lizenz._isTestversion() && !instance._isTestversion() && !instance._isDemoversion()) {
			if(ApplicationFrame.showConfirmDialog(Licence.CHANGE_TO_TEST_LICENCE() + "\n" + Licence.CHANGE_LICENCE_CONFIRM(),
			        Licence.REPLACE_LICENCE(), JOptionPane.YES_NO_OPTION,
			        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				return true;
			}
			return false;
		}
		return true;
	}

	public static void showLizenzbedingungen() {
		new LizenzbedingungenDialog();
	}

	/**
	 * Without an installed licence, shows a panel with a red notice and offers only the
	 * new-licence option.
	 */
	public static void showLizenzInfo() {
		if(instance != null) {
			instance._showLizenzInfo(true, false);
		} else {
			JPanel infoPanel = new JPanel();
			JLabel label = new JLabel(Licence.NO_LICENCE_INSTALLED());
			label.setForeground(Color.RED);
			infoPanel.add(label);
			showLizenzInfo(infoPanel, null, true, false, false);
		}
	}

	/**
	 * Reads the dialog's choices once showCentered returns. If the user chose to activate a
	 * licence that passes the date and version tests, it is written to settings and reloaded, and
	 * a reload failure is ignored. The result tells whether the user asked for a new licence.
	 */
	private static boolean showLizenzInfo(JPanel infoPanel, Lizenz lizenz, boolean neueLizenzOption, boolean lizenzAktualisierenOption,
	        boolean lizenzAktivierenOption) {
		LizenzInfoDialog lizenzInfoDialog = new LizenzInfoDialog(infoPanel, lizenz, neueLizenzOption, lizenzAktualisierenOption, lizenzAktivierenOption);
		lizenzInfoDialog.showCentered();
		if(lizenzInfoDialog.isLizenzAktivieren() && lizenz != null && lizenz.testValid()) {
			lizenz.writeLizenz();
			try {
				Lizenz.readLizenz();
			} catch(LizenzException e) {
			}
		}
		return lizenzInfoDialog.isNeueLizenz();
	}

	/**
	 * Parses dd.MM.yyyy in the default time zone to midnight at the start of that day; a malformed
	 * value throws an unchecked exception. A null argument leaves gueltigAbDatum as it was.
	 */
	private void setGueltigAb(String gueltigAb) {
		this.gueltigAb = gueltigAb;
		if(gueltigAb != null) {
			try {
				Calendar cal = Calendar.getInstance();
				cal.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(gueltigAb));
				this.gueltigAbDatum = cal.getTime(); // this is midnight
			} catch(ParseException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Stores the end of the given day: parsing yields midnight, and adding a day then subtracting
	 * one second gives 23:59:59 of that same day. This keeps the licence valid throughout its last
	 * day.
	 */
	private void setGueltigBis(String gueltigBis) {
		this.gueltigBis = gueltigBis;
		if(gueltigBis != null) {
			try {
				Calendar cal = Calendar.getInstance();
				cal.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(gueltigBis));
				cal.add(Calendar.DAY_OF_MONTH, 1);
				cal.add(Calendar.SECOND, -1);
				this.gueltigBisDatum = cal.getTime(); // one second before midnight
			} catch(ParseException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Same end-of-day rule as setGueltigBis, applied to the updates limit.
	 */
	private void setUpdatesBis(String updatesBis) {
		this.updatesBis = updatesBis;
		if(updatesBis != null) {
			try {
				Calendar cal = Calendar.getInstance();
				cal.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(updatesBis));
				cal.add(Calendar.DAY_OF_MONTH, 1);
				cal.add(Calendar.SECOND, -1);
				this.updatesBisDatum = cal.getTime(); // one second before midnight
			} catch(ParseException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private boolean _isTestversion() {
		return "Testversion".equals(art);
	}

	private boolean _isDemoversion() {
		return "Demoversion".equals(art);
	}

	/**
	 * Counts as club version unless it is limited to 7 tables or fewer and is not a demo. Example:
	 * maxTische 7 on a full licence is private, while maxTische 8, no limit, or a demo with 4 are
	 * club.
	 */
	private boolean _isClubversion() {
		if(maxTische != null && maxTische.intValue() <= 7 && !_isDemoversion()) {
			return false;
		}
		return true;
	}

	/**
	 * LinkedHashMap keeps insertion order. Licensee and signature are always present, even as
	 * null, while the other keys appear only when set; maxTische is stored in decimal.
	 */
	public Map<String, String> _getParams() {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("lizenznehmer", lizenzNehmer);
		__param(params, "anwender", anwender);
		__param(params, "format", format);
		__param(params, "art", art);
		__param(params, "version", version);
		__param(params, "gueltigAb", gueltigAb);
		__param(params, "gueltigBis", gueltigBis);
		__param(params, "updatesBis", updatesBis);
		__param(params, "module", module);
		__param(params, "aussteller", aussteller);
		__param(params, "masterKey", masterKey);
		__param(params, "lizenzBis", lizenzBis);
		if(maxTische != null) {
			params.put("maxTische", maxTische.toString());
		}
		params.put("signatur", signatur);
		return params;
	}

	private void __param(Map<String, String> params, String param, String value) {
		if(value != null) {
			params.put(param, value);
		}
	}

	/**
	 * Builds a one-line summary in which each optional part appears only when set, marked with F,
	 * V and U->; art and licensee are printed even when null.
	 */
	@Override
	public String toString() {
		return Licence.LICENCE() + " (" + art + (gueltigAb != null ? " " + gueltigAb : "")
		        + (gueltigBis != null ? " -> " + gueltigBis : "") + ") " +
		        (format != null ? "F" + format + " " : "") +
		        (version != null ? "V" + version + " " : "") +
		        (updatesBis != null ? "U-> " + updatesBis + " " : "") +
		        (maxTische != null ? maxTische + " " + Movements.TABLES() + " " : "") + lizenzNehmer +
		        (anwender != null ? " <" + anwender + ">" : "") +
		        (module != null ? " [" + module + "]" : "");
	}

	/**
	 * Clears all settings first so that values absent from this licence don't survive from the
	 * previous one. Licensee, type and signature are always written; other fields only when
	 * non-null, matching how readLizenz reads them back.
	 */
	private void writeLizenz() {
		LizenzSettings.reset();
		LizenzSettings.setLizenznehmer(lizenzNehmer);
		LizenzSettings.setArt(art);
		if(format != null)
			LizenzSettings.setFormat(format);
		if(aussteller != null) {
			LizenzSettings.setAussteller(aussteller);
		}
		if(anwender != null) {
			LizenzSettings.setAnwender(anwender);
		}
		if(module != null) {
			LizenzSettings.setModule(module);
		}
		if(version != null) {
			LizenzSettings.setVersion(version);
		}
		if(gueltigAb != null) {
			LizenzSettings.setGueltigAb(gueltigAb);
		}
		if(gueltigBis != null) {
			LizenzSettings.setGueltigBis(gueltigBis);
		}
		if(updatesBis != null) {
			LizenzSettings.setUpdatesBis(updatesBis);
		}
		if(lizenzBis != null) {
			LizenzSettings.setLizenzBis(lizenzBis);
		}
		if(maxTische != null) {
			LizenzSettings.setMaxTische(maxTische);
		}
		if(masterKey != null) {
			LizenzSettings.setMasterKey(masterKey);
		}
		LizenzSettings.setSignatur(signatur);
	}

	/**
	 * Tests the version first, then the signature; either failure throws.
	 */
	public void _checkVersion() throws LizenzException {
		if(!testVersion()) {
			throw new LizenzException(Licence.LICENCE_UPDATE_EXPIRED() + ": " + version + " / " + PelmeTra.VERSION,
			        Licence.LICENCE_INVALID_MESSAGE());
		}
		checkSignature();
	}

	/**
	 * Compares the updates limit with a fixed build reference date using strict after. Since the
	 * limit ends at 23:59:59, a limit on the reference day itself still passes. Without any
	 * updates limit the check passes.
	 */
	private boolean testVersion() {
		if(_getUpdatesBis() != null) {
			try {
				Date pelmeTraVersionDatum = new SimpleDateFormat("yyyyMMdd")
				        .parse("20250531");
				return _getUpdatesBis().after(pelmeTraVersionDatum);
			} catch(ParseException e) {
				throw new RuntimeException(e);
			}
		}
		return true;
	}

	/**
	 * Expiry is tested before the start date, so a date failing both reports expiry; the signature
	 * is verified only when both pass.
	 */
	public void _checkDatum(Date date) throws LizenzException {
		if(!testGueltigBis(date)) {
			throw new LizenzException(Licence.LICENCE_EXPIRED() + ": " + gueltigBis + " / " + Utilities.getDatumString(date),
			        Licence.LICENCE_EXPIRED_MESSAGE(gueltigBis));
		}
		if(!testGueltigAb(date)) {
			throw new LizenzException(Licence.LICENCE_NOT_VALID_YET() + ": " + gueltigAb + " / " + Utilities.getDatumString(date),
			        Licence.LICENCE_NOT_VALID_YET_MESSAGE(gueltigAb));
		}
		checkSignature();
	}

	/**
	 * Verifies the signature before the type test, unlike _checkDatum, which tests dates first.
	 */
	public void _checkClubversion() throws LizenzException {
		checkSignature();
		if(!_isClubversion()) {
			throw new LizenzException(Licence.FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE(), Licence.FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE_MESSAGE());
		}
	}

	private boolean testValid() {
		if(testGueltigBis() && testGueltigAb() && testVersion()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean testGueltigBis() {
		return testGueltigBis(new Date());
	}

	/**
	 * Valid while the end time is strictly after date; null means no end.
	 */
	private boolean testGueltigBis(Date date) {
		if(gueltigBisDatum != null && !gueltigBisDatum.after(date)) {
			return false;
		}
		return true;
	}

	private boolean testGueltigAb() {
		return testGueltigAb(new Date());
	}

	/**
	 * Requires the start midnight to be strictly before date, so exactly midnight of the start day
	 * still fails; null means no start.
	 */
	private boolean testGueltigAb(Date date) {
		if(gueltigAbDatum != null && !gueltigAbDatum.before(date)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the parsed updates limit. For a licence with a version beginning "2." and no updates
	 * limit, it returns a fixed fallback date that keeps the current time of day, since
	 * Calendar.set leaves the hour untouched. Otherwise it returns null, meaning unlimited.
	 */
	public Date _getUpdatesBis() {
		if(updatesBisDatum != null) {
			return updatesBisDatum;
		}
		// Compatibility
		if(version != null && version.startsWith("2.")) {
			Calendar cal = Calendar.getInstance();
			cal.set(2024, Calendar.MARCH, 1);
			return cal.getTime();
		}
		return null;
	}

	public void _checkModul(String modul) throws LizenzException {
		checkSignature();
		if(!_hasModul(modul)) {
			throw new LizenzException(Licence.NO_LICENCE_MODULE(modul),
			        Licence.LICENCE_MODULE_REQUIRED("\"" + modul + "\""));
		}
	}

	/**
	 * Runs on the event thread via checkTischzahl and acts on state changes. On entering the
	 * exceeded state it adds the message once and shows the info popup, except for demo licences.
	 * Leaving the state removes the message if it was ever created.
	 */
	public void _checkTischzahl() {
		if(isMaxTischzahlUeberschritten()) {
			if(!maxTischzahlUeberschritten) {
				maxTischzahlUeberschritten = true;
				if(!isDemoversion()) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							PelmeTra.showReadOnlyInfo();
						}
					});
				}
				PelmeTra.addMessage(readOnlyMessage.get());
			}
		} else {
			maxTischzahlUeberschritten = false;
			if(readOnlyMessage.isResolved()) {
				PelmeTra.removeMessage(readOnlyMessage.get());
			}
		}
	}

	/**
	 * Sums the table count of each group's movement across all tournaments, skipping groups
	 * without a movement. The comparison is strict, so exactly maxTische tables is allowed.
	 */
	public boolean isMaxTischzahlUeberschritten() {
		if(maxTische == null) {
			return false;
		}
		int anzTische = PelmeTra.getTurnierManager().getTurniere().stream()
				.flatMap(turnier -> turnier.getGruppen().stream()).map(Gruppe::getMovement).filter(Objects::nonNull)
				.mapToInt(Movement::getTischzahl).sum();
		if(anzTische > maxTische) {
			return true;
		}
		return false;
	}

	/**
	 * Throws only when the requested count exceeds maxTische; an equal count passes, and null
	 * means unlimited.
	 */
	public void _checkTischzahl(int tischzahl) throws LizenzException {
		checkSignature();
		if(maxTische != null && maxTische < tischzahl) {
			throw new LizenzException(Licence.LICENCE_MAX_TABLES_EXCEEDED() + ": " + maxTische + " / " + Movements.TABLES() + ": " + tischzahl,
			        Licence.LICENCE_MAX_TABLES_EXCEEDED_MESSAGE(maxTische));
		}
	}

	/**
	 * Plain substring test on the module text, so a name contained inside a longer module name
	 * also matches.
	 */
	private boolean _hasModul(String modul) {
		if(module != null && module.indexOf(modul) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Evaluates the three tests against now, then builds a two-column GridBag panel with labels in
	 * column 0 and values in column 1. Issuer, user and start rows appear only when set. Failing
	 * rows are drawn in red, and a red banner spans both columns when any test fails. The update
	 * option is offered only when both dates pass and only the version test fails.
	 */
	public boolean _showLizenzInfo(boolean neueLizenzOption, boolean lizenzAktivierenOption) {
		boolean testGueltigAb = testGueltigAb();
		boolean testGueltigBis = testGueltigBis();
		boolean testVersion = testVersion();
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		infoPanel.add(new JLabel(Licence.LICENCEE() + ":"), c);
		if(aussteller != null) {
			c.gridy++;
			infoPanel.add(new JLabel(Licence.ISSUER() + ":"), c);
		}
		if(anwender != null) {
			c.gridy++;
			infoPanel.add(new JLabel(Licence.USER() + ":"), c);
		}
		c.gridy++;
		infoPanel.add(new JLabel(Licence.LICENCE_TYPE() + ":"), c);
		c.gridy++;
		infoPanel.add(new JLabel(Licence.MODULES() + ":"), c);
		c.gridy++;
		JLabel updatesBisLabel = new JLabel(Licence.UPDATES_TO() + ":");
		if(!testVersion) {
			updatesBisLabel.setForeground(Color.RED);
		}
		infoPanel.add(updatesBisLabel, c);
		c.gridy++;
		if(gueltigAb != null) {
			JLabel gueltigAbLabel = new JLabel(Terms.VALID_FROM() + ":");
			if(!testGueltigAb) {
				gueltigAbLabel.setForeground(Color.RED);
			}
			infoPanel.add(gueltigAbLabel, c);
			c.gridy++;
		}
		JLabel gueltigBisLabel = new JLabel(Terms.VALID_THROUGH() + ":");
		if(!testGueltigBis) {
			gueltigBisLabel.setForeground(Color.RED);
		}
		infoPanel.add(gueltigBisLabel, c);
		c.gridy++;
		infoPanel.add(new JLabel(Licence.MAX_TABLES() + ":"), c);
		// Restarts at the top row for the value column; rows must be skipped under the same
		// conditions as above so that labels and values line up.
		c.gridy = 0;
		c.gridx = 1;
		infoPanel.add(new JLabel(lizenzNehmer), c);
		if(aussteller != null) {
			c.gridy++;
			infoPanel.add(new JLabel(aussteller), c);
		}
		if(anwender != null) {
			c.gridy++;
			infoPanel.add(new JLabel(anwender), c);
		}
		c.gridy++;
		infoPanel.add(new JLabel(art), c);
		c.gridy++;
		infoPanel.add(new JLabel(module), c);
		c.gridy++;
		updatesBisLabel = new JLabel(Utilities.getDatumString(_getUpdatesBis()));
		if(!testVersion) {
			updatesBisLabel.setForeground(Color.RED);
		}
		infoPanel.add(updatesBisLabel, c);
		c.gridy++;
		if(gueltigAb != null) {
			JLabel gueltigAbLabel = new JLabel(gueltigAb);
			if(!testGueltigAb) {
				gueltigAbLabel.setForeground(Color.RED);
			}
			infoPanel.add(gueltigAbLabel, c);
			c.gridy++;
		}
		gueltigBisLabel = new JLabel(gueltigBis != null ? gueltigBis : Terms.UNLIMITED());
		if(!testGueltigBis) {
			gueltigBisLabel.setForeground(Color.RED);
		}
		infoPanel.add(gueltigBisLabel, c);
		c.gridy++;
		infoPanel.add(new JLabel(maxTische != null ? maxTische.toString() : Terms.UNLIMITED()), c);
		if(!(testGueltigAb&&testGueltigBis&&testVersion)) {
			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 2;
			c.fill = GridBagConstraints.BOTH;
			c.anchor = GridBagConstraints.CENTER;
			JLabel ungueltigLabel = new JLabel(Licence.LICENCE_INVALID(), SwingUtilities.CENTER);
			ungueltigLabel.setOpaque(true);
			ungueltigLabel.setBackground(Color.RED);
			ungueltigLabel.setForeground(Color.WHITE);
			infoPanel.add(ungueltigLabel, c);
		}
		return showLizenzInfo(infoPanel, this, neueLizenzOption, !testVersion && testGueltigAb && testGueltigBis, lizenzAktivierenOption);
	}

	/**
	 * Tries the charsets in a fixed order and accepts the first that verifies. Exceptions from the
	 * engine are wrapped; a mismatch under all three throws the invalid-signature exception.
	 */
	private void checkSignature() throws LizenzException {
		try {
			if(checkSignature(DEFAULT_CHARSET)) {
				return;
			}
			if(checkSignature(ALT_CHARSET)) {
				return;
			}
			if(checkSignature(Charset.defaultCharset())) {
				return;
			}
		} catch(Exception e) {
			throw new LizenzException(e);
		}
		throw new LizenzException(Licence.INVALID_SIGNATURE(), Licence.LICENCE_FILE_CORRUPT());
	}

	/**
	 * With an issuer present, this first verifies the issuer part, hex characters 256 to 512,
	 * against the built-in key over issuer and version. It then checks the main data with a second
	 * key whose modulus and exponent come from characters 512 to 768 and the remainder. Without an
	 * issuer, the built-in key checks the main data. The field order below is the order in which
	 * the signed bytes are fed.
	 */
	private boolean checkSignature(Charset charset) throws Exception {
		// Starts with the built-in engine; sigEngine2 replaces it when an issuer is present.
		Signature engine = sigEngine;
		sigEngine.initVerify(key);
		if(aussteller != null) {
			sigEngine.update(aussteller.getBytes(charset));
			if(version != null) {
				sigEngine.update(version.getBytes(charset));
			}
			byte[] signBytes = Utilities.parseHexString(signatur.substring(256, 512));
			if(!sigEngine.verify(signBytes)) {
				return false;
			}
			if(sigEngine2 == null) {
				try {
					sigEngine2 = Signature.getInstance("SHA1withRSA");
					assert key2 == null;
					KeyFactory keyFactory = KeyFactory.getInstance("RSA");
					key2 = keyFactory.generatePublic(new RSAPublicKeySpec(
					        new BigInteger(signatur.substring(512, 768), 16), new BigInteger(signatur.substring(768), 16)));
				} catch(Exception e) {
					throw new LizenzException(e);
				}
			}
			sigEngine2.initVerify(key2);
			engine = sigEngine2;
		}
		if(format != null) {
			engine.update(format.getBytes(charset));
		}
		// An absent date contributes "-" for licences with a format, or nothing for licences
		// without one.
		byte[] subst = format != null ? new byte[]{'-'} : new byte[0];
		engine.update(lizenzNehmer.getBytes(charset));
		engine.update(art.getBytes(charset));
		if(module != null) {
			engine.update(module.getBytes(charset));
		}
		if(version != null) {
			engine.update(version.getBytes(charset));
		}
		engine.update(gueltigAb != null ? gueltigAb.getBytes(charset) : subst);
		// With a user, lizenzBis takes the place of gueltigBis in the signed data, while
		// gueltigBis feeds the start offset of the mask applied by encode.
		if(anwender != null) {
			engine.update(lizenzBis != null ? lizenzBis.getBytes(charset) : subst);
		} else {
			engine.update(gueltigBis != null ? gueltigBis.getBytes(charset) : subst);
		}
		engine.update(updatesBis != null ? updatesBis.getBytes(charset) : subst);
		if(maxTische != null) {
			engine.update(maxTische.toString().getBytes(charset));
		}
		if(masterKey != null) {
			engine.update(masterKey.getBytes(charset));
		}
		// The first 256 hex characters, 128 bytes, hold the main signature, which is unmasked via
		// encode before verification.
		byte[] signBytes = _generiereSignatur(anwender, gueltigBis, charset);
		if(!engine.verify(signBytes)) {
			return false;
		}
		return true;
	}

	private byte[] _generiereSignatur(String anwender, String gueltigBis, Charset charset) {
		byte[] bytes = Utilities.parseHexString(signatur.substring(0, 256));
		encode(bytes, anwender, gueltigBis, charset);
		return bytes;
	}

	/**
	 * Hex-encodes the main signature bytes XOR-masked with the given user and end date and appends
	 * the remaining parts unchanged; it always uses DEFAULT_CHARSET.
	 */
	private String _generiereSignaturString(String anwender, String gueltigBis) {
		String sig = Utilities.toHexString(_generiereSignatur(anwender, gueltigBis, DEFAULT_CHARSET));
		return sig + signatur.substring(256);
	}

	/**
	 * XORs each byte in place with the user's bytes, cycling through them from a start index
	 * derived from the end date's hash. Example: a 3-byte key and a hash remainder of -2 give
	 * start 2, so bytes 0, 1, 2, 3 use key bytes 2, 0, 1, 2. Without a user nothing changes, and
	 * without an end date the start is 0. Applying it twice with the same arguments restores the
	 * input.
	 */
	static void encode(byte[] bytes, String anwender, String gueltigBis, Charset charset) {
		if(anwender != null) {
			byte[] keyBytes = anwender.getBytes(charset);
			int i = gueltigBis != null ? Math.abs(gueltigBis.hashCode() % keyBytes.length) : 0;
			for(int j = 0;j < bytes.length;j++) {
				bytes[j] ^= keyBytes[(i++) % keyBytes.length];
			}
		}
	}

	/**
	 * Requires an installed licence.
	 */
	static String generiereSignatur(String anwender, String gueltigBis) {
		return instance._generiereSignaturString(anwender, gueltigBis);
	}

	/**
	 * Copies each recognised element's text into the enclosing Lizenz, matching names
	 * case-insensitively. Unknown elements are ignored, and a repeated element overwrites the
	 * earlier value. getResult returns null because the results live in the outer fields.
	 */
	private class LizenzHandler extends SAXParseHandler.ElementHandler {

		@Override
		public void text(String text) {
		}

		@Override
		public void element(String name, Object value) {
			if("lizenznehmer".equalsIgnoreCase(name)) {
				lizenzNehmer = value.toString();
			} else if("art".equalsIgnoreCase(name)) {
				art = value.toString();
			} else if("module".equalsIgnoreCase(name)) {
				module = value.toString();
			} else if("version".equalsIgnoreCase(name)) {
				version = value.toString();
			} else if("gueltig_ab".equalsIgnoreCase(name)) {
				setGueltigAb(value.toString());
			} else if("gueltig_bis".equalsIgnoreCase(name)) {
				setGueltigBis(value.toString());
			} else if("updates_bis".equalsIgnoreCase(name)) {
				setUpdatesBis(value.toString());
			} else if("max_tische".equalsIgnoreCase(name)) {
				// A non-numeric value throws, and the constructor turns that into a
				// LizenzException.
				maxTische = Integer.parseInt(value.toString());
			} else if("aussteller".equalsIgnoreCase(name)) {
				aussteller = value.toString();
			} else if("masterkey".equalsIgnoreCase(name)) {
				masterKey = value.toString();
			} else if("anwender".equalsIgnoreCase(name)) {
				anwender = value.toString();
			} else if("lizenz_bis".equalsIgnoreCase(name)) {
				lizenzBis = value.toString();
			} else if("signatur".equalsIgnoreCase(name)) {
				signatur = value.toString();
			} else if("format".equalsIgnoreCase(name)) {
				format = value.toString();
			}
		}

		@Override
		public Object getResult() {
			return null;
		}
	}
}
