/*
 * Supplies twenty German texts about withdrawing a player, pair or team and about undoing a
 * withdrawal, each through a static accessor pair: a Locale version and a no-argument version that
 * uses the default locale. Each Locale version asks getResourceBundle for the bundle named
 * "Withdrawal" and reads the key spelled like the method name. If any MissingResourceException
 * occurs, it returns a hard-coded literal that matches the corresponding getContents row.
 * getResourceBundle picks its loader through classLoader(), whose static field also decides
 * whether a failed lookup is retried with the caller's loader.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Withdrawal extends java.util.ListResourceBundle {

	/**
	 * The key equals the method name, and the fallback equals the WITHDRAWAL row in getContents.
	 * Every accessor here follows that pattern, so a new message needs a key, a literal and a
	 * getContents pair that agree.
	 */
	public static String WITHDRAWAL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL");
		} catch (final java.util.MissingResourceException e) {
			msg = "Ausscheiden";
		}
		return msg;
	}

	/**
	 * Resolves Locale.getDefault() on each call, so a later change of the JVM default locale
	 * affects the results of later calls. All no-argument accessors in this class delegate the
	 * same way.
	 */
	public static String WITHDRAWAL() {
		return WITHDRAWAL(Locale.getDefault());
	}

	public static String WITHDRAWAL_PLAYER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PLAYER");
		} catch (final java.util.MissingResourceException e) {
			msg = "Ausscheiden eines Spielers";
		}
		return msg;
	}

	public static String WITHDRAWAL_PLAYER() {
		return WITHDRAWAL_PLAYER(Locale.getDefault());
	}

	public static String WITHDRAWAL_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PAIR");
		} catch (final java.util.MissingResourceException e) {
			msg = "Ausscheiden eines Paares";
		}
		return msg;
	}

	public static String WITHDRAWAL_PAIR() {
		return WITHDRAWAL_PAIR(Locale.getDefault());
	}

	public static String WITHDRAWAL_TEAM(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_TEAM");
		} catch (final java.util.MissingResourceException e) {
			msg = "Ausscheiden eines Teams";
		}
		return msg;
	}

	public static String WITHDRAWAL_TEAM() {
		return WITHDRAWAL_TEAM(Locale.getDefault());
	}

	/**
	 * Returns the fixed text or its fallback unchanged; no round value is inserted by this method.
	 */
	public static String WITHDRAWAL_BEFORE_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_BEFORE_ROUND");
		} catch (final java.util.MissingResourceException e) {
			msg = "Ausscheiden vor Runde";
		}
		return msg;
	}

	public static String WITHDRAWAL_BEFORE_ROUND() {
		return WITHDRAWAL_BEFORE_ROUND(Locale.getDefault());
	}

	public static String UNDO_WITHDRAWAL_PLAYER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNDO_WITHDRAWAL_PLAYER");
		} catch (final java.util.MissingResourceException e) {
			msg = "Das Ausscheiden des Spielers wurde storniert.";
		}
		return msg;
	}

	public static String UNDO_WITHDRAWAL_PLAYER() {
		return UNDO_WITHDRAWAL_PLAYER(Locale.getDefault());
	}

	public static String UNDO_WITHDRAWAL_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNDO_WITHDRAWAL_PAIR");
		} catch (final java.util.MissingResourceException e) {
			msg = "Das Ausscheiden des Paares wurde storniert.";
		}
		return msg;
	}

	public static String UNDO_WITHDRAWAL_PAIR() {
		return UNDO_WITHDRAWAL_PAIR(Locale.getDefault());
	}

	/**
	 * The fallback contains literal \n characters, giving a three-line string. The getContents row
	 * carries the same breaks, and a localized bundle without them would return a layout that
	 * differs from the fallback.
	 */
	public static String UNDO_WITHDRAWAL_REMARK(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNDO_WITHDRAWAL_REMARK");
		} catch (final java.util.MissingResourceException e) {
			msg = "Alle künstlichen Plusdurchschnitt-Scores,\nbeginnend mit der ersten Ausfallrunde, wurden\ngelöscht.";
		}
		return msg;
	}

	public static String UNDO_WITHDRAWAL_REMARK() {
		return UNDO_WITHDRAWAL_REMARK(Locale.getDefault());
	}

	/**
	 * Player and pair variants come in parallel keys, such as this one and
	 * WITHDRAWAL_PAIR_SCORES_CLEARED, whose final sentences differ. Keeping the pair in step means
	 * editing both keys, both literals and both getContents rows.
	 */
	public static String WITHDRAWAL_PLAYER_SCORES_CLEARED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PLAYER_SCORES_CLEARED");
		} catch (final java.util.MissingResourceException e) {
			msg = "Der Spieler hat keinen vollen Durchgang und weniger als ein\nDrittel der Boards gespielt. Daher verlieren alle Scores\nihre Gültigkeit. Die anderen Spieler erhalten Plusdurchschnitt.";
		}
		return msg;
	}

	public static String WITHDRAWAL_PLAYER_SCORES_CLEARED() {
		return WITHDRAWAL_PLAYER_SCORES_CLEARED(Locale.getDefault());
	}

	public static String WITHDRAWAL_PAIR_SCORES_CLEARED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PAIR_SCORES_CLEARED");
		} catch (final java.util.MissingResourceException e) {
			msg = "Das Paar hat keinen vollen Durchgang und weniger als ein\nDrittel der Boards gespielt. Daher verlieren alle Scores\nihre Gültigkeit. Die Gegner erhalten Plusdurchschnitt.";
		}
		return msg;
	}

	public static String WITHDRAWAL_PAIR_SCORES_CLEARED() {
		return WITHDRAWAL_PAIR_SCORES_CLEARED(Locale.getDefault());
	}

	/**
	 * Unlike the SCORES_CLEARED texts, this and the PLAYED_HALF_OF_BOARDS texts are single-line
	 * statements without \n.
	 */
	public static String WITHDRAWAL_PLAYER_DIDNT_MISS_FULL_SESSION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PLAYER_DIDNT_MISS_FULL_SESSION");
		} catch (final java.util.MissingResourceException e) {
			msg = "Der Spieler hat keinen vollständigen Durchgang verpasst.";
		}
		return msg;
	}

	public static String WITHDRAWAL_PLAYER_DIDNT_MISS_FULL_SESSION() {
		return WITHDRAWAL_PLAYER_DIDNT_MISS_FULL_SESSION(Locale.getDefault());
	}

	public static String WITHDRAWAL_PAIR_DIDNT_MISS_FULL_SESSION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PAIR_DIDNT_MISS_FULL_SESSION");
		} catch (final java.util.MissingResourceException e) {
			msg = "Das Paar hat keinen vollständigen Durchgang verpasst.";
		}
		return msg;
	}

	public static String WITHDRAWAL_PAIR_DIDNT_MISS_FULL_SESSION() {
		return WITHDRAWAL_PAIR_DIDNT_MISS_FULL_SESSION(Locale.getDefault());
	}

	public static String WITHDRAWAL_PLAYER_PLAYED_HALF_OF_BOARDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PLAYER_PLAYED_HALF_OF_BOARDS");
		} catch (final java.util.MissingResourceException e) {
			msg = "Der Spieler hat mindestens die Hälfte der Boards gespielt.";
		}
		return msg;
	}

	public static String WITHDRAWAL_PLAYER_PLAYED_HALF_OF_BOARDS() {
		return WITHDRAWAL_PLAYER_PLAYED_HALF_OF_BOARDS(Locale.getDefault());
	}

	public static String WITHDRAWAL_PAIR_PLAYED_HALF_OF_BOARDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PAIR_PLAYED_HALF_OF_BOARDS");
		} catch (final java.util.MissingResourceException e) {
			msg = "Das Paar hat mindestens die Hälfte der Boards gespielt.";
		}
		return msg;
	}

	public static String WITHDRAWAL_PAIR_PLAYED_HALF_OF_BOARDS() {
		return WITHDRAWAL_PAIR_PLAYED_HALF_OF_BOARDS(Locale.getDefault());
	}

	/**
	 * Worded as a question; the method only returns the text and takes no answer.
	 */
	public static String WITHDRAWAL_PLAYER_ASK_RANKED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PLAYER_ASK_RANKED");
		} catch (final java.util.MissingResourceException e) {
			msg = "Die verbleibenden Gegner erhalten Plusdurchschnitt.\nSoll der Spieler für die Gesamtwertung zählen?";
		}
		return msg;
	}

	public static String WITHDRAWAL_PLAYER_ASK_RANKED() {
		return WITHDRAWAL_PLAYER_ASK_RANKED(Locale.getDefault());
	}

	public static String WITHDRAWAL_PAIR_ASK_RANKED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PAIR_ASK_RANKED");
		} catch (final java.util.MissingResourceException e) {
			msg = "Die verbleibenden Gegner erhalten Plusdurchschnitt.\nSoll das Paar für die Gesamtwertung zählen?";
		}
		return msg;
	}

	public static String WITHDRAWAL_PAIR_ASK_RANKED() {
		return WITHDRAWAL_PAIR_ASK_RANKED(Locale.getDefault());
	}

	/**
	 * The four-line text is split by \n at the same points in the literal and in getContents.
	 */
	public static String WITHDRAWAL_PLAYER_NOT_RANKED_SCORES_STAY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PLAYER_NOT_RANKED_SCORES_STAY");
		} catch (final java.util.MissingResourceException e) {
			msg = "Die bis zum Ausscheiden erzielten Scores bleiben\nbestehen. Der Spieler hat jedoch nicht genügend Boards\ngespielt, um in der Gesamtwertung berücksichtigt zu\nwerden. Die verbleibenden Gegner erhalten Plusdurchschnitt.";
		}
		return msg;
	}

	public static String WITHDRAWAL_PLAYER_NOT_RANKED_SCORES_STAY() {
		return WITHDRAWAL_PLAYER_NOT_RANKED_SCORES_STAY(Locale.getDefault());
	}

	public static String WITHDRAWAL_PAIR_NOT_RANKED_SCORES_STAY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PAIR_NOT_RANKED_SCORES_STAY");
		} catch (final java.util.MissingResourceException e) {
			msg = "Die bis zum Ausscheiden erzielten Scores bleiben\nbestehen. Das Paar hat jedoch nicht genügend Boards\ngespielt, um in der Gesamtwertung berücksichtigt zu\nwerden. Die verbleibenden Gegner erhalten Plusdurchschnitt.";
		}
		return msg;
	}

	public static String WITHDRAWAL_PAIR_NOT_RANKED_SCORES_STAY() {
		return WITHDRAWAL_PAIR_NOT_RANKED_SCORES_STAY(Locale.getDefault());
	}

	/**
	 * The longest message: eight lines joined by \n, and it has no pair counterpart in this class.
	 * The same text appears verbatim in getContents, so both must be edited together.
	 */
	public static String WITHDRAWAL_PLAYER_PARTNER_INFORMATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHDRAWAL_PLAYER_PARTNER_INFORMATION");
		} catch (final java.util.MissingResourceException e) {
			msg = "ACHTUNG! Der Spieler und seine verbleibenden Partner\nerhalten Minusdurchschnitt! Dies sollte durch manuelle\nVergabe von Zusatzpunkten von 20% eines Tops pro Board\nan die verbleibenden Partner ausgeglichen werden.\nWenn ein verbleibender Partner unter 40% oder über 60%\nerzielt, sollten die Zusatzpunkte um die über- oder\nunterschreitende Prozentzahl erhöht werden.\nDie Zusatzpunkte müssen MANUELL vergeben werden.";
		}
		return msg;
	}

	public static String WITHDRAWAL_PLAYER_PARTNER_INFORMATION() {
		return WITHDRAWAL_PLAYER_PARTNER_INFORMATION(Locale.getDefault());
	}

	/**
	 * The last key in getContents; a short single-line text.
	 */
	public static String NOTE_WHEN_EDITING_SCORES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NOTE_WHEN_EDITING_SCORES");
		} catch (final java.util.MissingResourceException e) {
			msg = "Bitte bei der Scoreeingabe beachten!";
		}
		return msg;
	}

	public static String NOTE_WHEN_EDITING_SCORES() {
		return NOTE_WHEN_EDITING_SCORES(Locale.getDefault());
	}

	/**
	 * Unlike the message accessors, this overload lets MissingResourceException reach the caller.
	 */
	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * The first lookup uses the loader from classLoader() with the shared Control. If it throws
	 * MissingResourceException and the static classLoader field is non-null, a second getBundle
	 * runs with the caller's class loader; otherwise the first exception is rethrown. Example:
	 * property unset and no bundle found, so the field stays null and the exception propagates,
	 * and the message accessors then return their German literals.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("Withdrawal", locale, classLoader(), ResourceBundleControl.getControl());
		} catch (MissingResourceException e) {
			if (classLoader != null) {
				return ResourceBundle.getBundle("Withdrawal", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	/**
	 * Each row pairs a key with a String, as ListResourceBundle expects. There are twenty rows,
	 * one per message accessor, and a new array is built on every call.
	 */
	protected final Object[][] getContents() {
		return new Object[][] {{"WITHDRAWAL","Ausscheiden"},{"WITHDRAWAL_PLAYER","Ausscheiden eines Spielers"},{"WITHDRAWAL_PAIR","Ausscheiden eines Paares"},{"WITHDRAWAL_TEAM","Ausscheiden eines Teams"},{"WITHDRAWAL_BEFORE_ROUND","Ausscheiden vor Runde"},{"UNDO_WITHDRAWAL_PLAYER","Das Ausscheiden des Spielers wurde storniert."},{"UNDO_WITHDRAWAL_PAIR","Das Ausscheiden des Paares wurde storniert."},{"UNDO_WITHDRAWAL_REMARK","Alle künstlichen Plusdurchschnitt-Scores,\nbeginnend mit der ersten Ausfallrunde, wurden\ngelöscht."},{"WITHDRAWAL_PLAYER_SCORES_CLEARED","Der Spieler hat keinen vollen Durchgang und weniger als ein\nDrittel der Boards gespielt. Daher verlieren alle Scores\nihre Gültigkeit. Die anderen Spieler erhalten Plusdurchschnitt."},{"WITHDRAWAL_PAIR_SCORES_CLEARED","Das Paar hat keinen vollen Durchgang und weniger als ein\nDrittel der Boards gespielt. Daher verlieren alle Scores\nihre Gültigkeit. Die Gegner erhalten Plusdurchschnitt."},{"WITHDRAWAL_PLAYER_DIDNT_MISS_FULL_SESSION","Der Spieler hat keinen vollständigen Durchgang verpasst."},{"WITHDRAWAL_PAIR_DIDNT_MISS_FULL_SESSION","Das Paar hat keinen vollständigen Durchgang verpasst."},{"WITHDRAWAL_PLAYER_PLAYED_HALF_OF_BOARDS","Der Spieler hat mindestens die Hälfte der Boards gespielt."},{"WITHDRAWAL_PAIR_PLAYED_HALF_OF_BOARDS","Das Paar hat mindestens die Hälfte der Boards gespielt."},{"WITHDRAWAL_PLAYER_ASK_RANKED","Die verbleibenden Gegner erhalten Plusdurchschnitt.\nSoll der Spieler für die Gesamtwertung zählen?"},{"WITHDRAWAL_PAIR_ASK_RANKED","Die verbleibenden Gegner erhalten Plusdurchschnitt.\nSoll das Paar für die Gesamtwertung zählen?"},{"WITHDRAWAL_PLAYER_NOT_RANKED_SCORES_STAY","Die bis zum Ausscheiden erzielten Scores bleiben\nbestehen. Der Spieler hat jedoch nicht genügend Boards\ngespielt, um in der Gesamtwertung berücksichtigt zu\nwerden. Die verbleibenden Gegner erhalten Plusdurchschnitt."},{"WITHDRAWAL_PAIR_NOT_RANKED_SCORES_STAY","Die bis zum Ausscheiden erzielten Scores bleiben\nbestehen. Das Paar hat jedoch nicht genügend Boards\ngespielt, um in der Gesamtwertung berücksichtigt zu\nwerden. Die verbleibenden Gegner erhalten Plusdurchschnitt."},{"WITHDRAWAL_PLAYER_PARTNER_INFORMATION","ACHTUNG! Der Spieler und seine verbleibenden Partner\nerhalten Minusdurchschnitt! Dies sollte durch manuelle\nVergabe von Zusatzpunkten von 20% eines Tops pro Board\nan die verbleibenden Partner ausgeglichen werden.\nWenn ein verbleibender Partner unter 40% oder über 60%\nerzielt, sollten die Zusatzpunkte um die über- oder\nunterschreitende Prozentzahl erhöht werden.\nDie Zusatzpunkte müssen MANUELL vergeben werden."},{"NOTE_WHEN_EDITING_SCORES","Bitte bei der Scoreeingabe beachten!"}};
	}

	/**
	 * A cached field is returned first. Otherwise the ResourceBundleClassLoader property names a
	 * class that is loaded, checked with asSubclass and instantiated through its no-argument
	 * constructor. Any exception in that chain stores this class's own loader instead. Without the
	 * property, the class's loader is returned but not stored, so the property is read again on
	 * every call.
	 */
	private static final ClassLoader classLoader() {
		if (classLoader != null) return classLoader;
		final String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty != null) {
			try {
				final Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				classLoader = classLoaderClass.newInstance();
			} catch (Exception e) {
				classLoader = Withdrawal.class.getClassLoader();
			}
			return classLoader;
		} else {
			return Withdrawal.class.getClassLoader();
		}
	}

	/**
	 * Stays null until the property drives a choice. Its nullness is what getResourceBundle tests
	 * to decide whether a retry with the caller's loader happens. The field is static and shared
	 * by every lookup in the class.
	 */
	private static ClassLoader classLoader;

}
