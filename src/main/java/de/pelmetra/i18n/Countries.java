/*
 * Supplies display names for countries, for a few regions such as ENGLAND, SCOTLAND, WALES and
 * TRANSNATIONAL, and for the heading word under the COUNTRIES key. Each name has a pair of static
 * methods. The Locale variant gets a bundle from getResourceBundle and reads its own key with
 * getString. If the lookup throws MissingResourceException, it returns a German literal instead.
 * The no-argument variant forwards Locale.getDefault(). getResourceBundle searches with the loader
 * from classLoader(), which may cache that loader in the static classLoader field, and retries
 * with the caller's loader only when that field is set. getContents holds the same German strings
 * as the fallback literals, so the built-in bundle and a failed lookup give the same text.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translations of localized countries. The built-in contents and the
 * fallbacks for missing keys are German.
 */

public class Countries extends ListResourceBundle {
	/**
	 * Lookup is key first, literal second. getString searches the resolved bundle and then its
	 * parent chain, and only when all of them lack "COUNTRIES" does MissingResourceException land
	 * in the catch. The same catch also takes a failure inside getResourceBundle itself, whether
	 * it is the rethrow at its end or an exception from its retry. So a bundle that cannot be
	 * resolved at all still yields "Länder" rather than an exception reaching the caller.
	 */
	public static String COUNTRIES(Locale locale) {
		String msg;
		try {
			// getString never hands back null on this path. A key absent from the whole parent
			// chain throws instead. A value that is not a String raises ClassCastException, which
			// this catch does not take and which therefore reaches the caller.
			msg = getResourceBundle(locale).getString("COUNTRIES");
		} catch (MissingResourceException e) {
			msg = "Länder";
		}
		return msg;
	}

	/**
	 * Locale.getDefault() is read on every call, so a later Locale.setDefault changes what this
	 * returns. Nothing is stored in this class, so each call repeats the getBundle lookup and
	 * relies on ResourceBundle's own cache to avoid reloading.
	 */
	public static String COUNTRIES() {
		return COUNTRIES(Locale.getDefault());
	}

	/**
	 * A null locale is not checked here. ResourceBundle.getBundle rejects it with
	 * NullPointerException, and that passes straight through because only MissingResourceException
	 * is caught.
	 */
	public static String AFGHANISTAN(Locale locale) {
		String msg;
		try {
			// The key string must match the key in getContents, and in any other bundle for this
			// base name, character for character. A mismatch does not fail loudly: it returns the
			// German literal below for every locale.
			msg = getResourceBundle(locale).getString("AFGHANISTAN");
		} catch (MissingResourceException e) {
			// Example: if no bundle resolves for the requested locale and getResourceBundle
			// rethrows, control arrives here and "Afghanistan" is returned. The caller cannot tell
			// this apart from a bundle that maps the key to the same text.
			msg = "Afghanistan";
		}
		return msg;
	}

	/**
	 * The result follows the JVM-wide default locale at the moment of the call, not any per-user
	 * or per-request locale. A caller with a specific locale in hand gets its text only through
	 * AFGHANISTAN(Locale).
	 */
	public static String AFGHANISTAN() {
		return AFGHANISTAN(Locale.getDefault());
	}

	/**
	 * The fallback "Åland-Inseln" is the same text as the ALAND_ISLANDS entry in getContents. The
	 * key itself stays plain ASCII, and only the value carries the accented letter.
	 */
	public static String ALAND_ISLANDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ALAND_ISLANDS");
		} catch (MissingResourceException e) {
			// This literal, like the other non-ASCII fallbacks, comes out right only if the
			// compiler reads the source file with the encoding it was saved in. Otherwise the
			// literal and the getContents value would both be garbled in the same way.
			msg = "Åland-Inseln";
		}
		return msg;
	}

	public static String ALAND_ISLANDS() {
		return ALAND_ISLANDS(Locale.getDefault());
	}

	/**
	 * Example: a bundle for some locale lacks ALBANIA, and no parent in its chain holds the key
	 * either. getString throws, and the method returns "Albanien", the value getContents would
	 * also supply.
	 */
	public static String ALBANIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ALBANIA");
		} catch (MissingResourceException e) {
			msg = "Albanien";
		}
		return msg;
	}

	/**
	 * This variant adds nothing but the default locale. Any behaviour change belongs in
	 * ALBANIA(Locale), since this method only delegates to it.
	 */
	public static String ALBANIA() {
		return ALBANIA(Locale.getDefault());
	}

	/**
	 * The method name and the key are English identifiers, while the fallback "Algerien" is German
	 * display text. Code that renames the method must leave the key string unchanged, or existing
	 * translations stop matching.
	 */
	public static String ALGERIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ALGERIA");
		} catch (MissingResourceException e) {
			msg = "Algerien";
		}
		return msg;
	}

	public static String ALGERIA() {
		return ALGERIA(Locale.getDefault());
	}

	/**
	 * When the key's country name and the German text coincide, as with "Andorra", the returned
	 * string alone does not show whether a translation was found or the fallback was used.
	 */
	public static String ANDORRA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ANDORRA");
		} catch (MissingResourceException e) {
			msg = "Andorra";
		}
		return msg;
	}

	public static String ANDORRA() {
		return ANDORRA(Locale.getDefault());
	}

	/**
	 * A failed lookup is not remembered by this class, so the next call asks getResourceBundle
	 * again. Whether getBundle repeats its search then is up to ResourceBundle's cache and the
	 * control returned by ResourceBundleControl.getControl().
	 */
	public static String ANGOLA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ANGOLA");
		} catch (MissingResourceException e) {
			msg = "Angola";
		}
		return msg;
	}

	public static String ANGOLA() {
		return ANGOLA(Locale.getDefault());
	}

	/**
	 * Multi-word names join their parts with underscores in the key. The German value joins the
	 * same parts with "und", so ANTIGUA_AND_BARBUDA maps to "Antigua und Barbuda".
	 */
	public static String ANTIGUA_AND_BARBUDA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ANTIGUA_AND_BARBUDA");
		} catch (MissingResourceException e) {
			msg = "Antigua und Barbuda";
		}
		return msg;
	}

	/**
	 * The JVM default locale is the only input. Two calls made in the same JVM between
	 * Locale.setDefault changes target the same locale, so they take the same lookup path.
	 */
	public static String ANTIGUA_AND_BARBUDA() {
		return ANTIGUA_AND_BARBUDA(Locale.getDefault());
	}

	/**
	 * The resolved bundle may come from a class or from a properties resource, depending on the
	 * control. Either way only the key "ARGENTINA" is read, and "Argentinien" covers the case
	 * where no bundle in the chain has it.
	 */
	public static String ARGENTINA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ARGENTINA");
		} catch (MissingResourceException e) {
			msg = "Argentinien";
		}
		return msg;
	}

	public static String ARGENTINA() {
		return ARGENTINA(Locale.getDefault());
	}

	/**
	 * getString is called on the bundle object that getResourceBundle returns. A translation
	 * placed only in a bundle outside that bundle's parent chain is not seen, and the literal
	 * "Armenien" is used instead.
	 */
	public static String ARMENIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ARMENIA");
		} catch (MissingResourceException e) {
			msg = "Armenien";
		}
		return msg;
	}

	public static String ARMENIA() {
		return ARMENIA(Locale.getDefault());
	}

	/**
	 * Example: AUSTRALIA(Locale.ENGLISH) resolves whatever candidates the control offers for
	 * English. If one of them defines AUSTRALIA, that value is returned. Otherwise the result is
	 * "Australien".
	 */
	public static String AUSTRALIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("AUSTRALIA");
		} catch (MissingResourceException e) {
			msg = "Australien";
		}
		return msg;
	}

	public static String AUSTRALIA() {
		return AUSTRALIA(Locale.getDefault());
	}

	/**
	 * Example: Countries.AUSTRIA(Locale.GERMAN) returns "Österreich" both when the lookup reaches
	 * the getContents entry and when every lookup fails. For German, the two paths are
	 * indistinguishable.
	 */
	public static String AUSTRIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("AUSTRIA");
		} catch (MissingResourceException e) {
			msg = "Österreich";
		}
		return msg;
	}

	/**
	 * Shorthand for AUSTRIA(Locale.getDefault()). With a JVM default of Locale.FRANCE, for
	 * instance, the lookup targets French candidates first, in the order the control chooses.
	 */
	public static String AUSTRIA() {
		return AUSTRIA(Locale.getDefault());
	}

	/**
	 * Transliteration lives in the value only. The key "AZERBAIJAN" stays ASCII, while the
	 * fallback reads "Aserbaidschan".
	 */
	public static String AZERBAIJAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("AZERBAIJAN");
		} catch (MissingResourceException e) {
			msg = "Aserbaidschan";
		}
		return msg;
	}

	public static String AZERBAIJAN() {
		return AZERBAIJAN(Locale.getDefault());
	}

	/**
	 * Names that are plural in English, such as BAHAMAS, still use one key and one string. Nothing
	 * here selects a grammatical form.
	 */
	public static String BAHAMAS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BAHAMAS");
		} catch (MissingResourceException e) {
			msg = "Bahamas";
		}
		return msg;
	}

	public static String BAHAMAS() {
		return BAHAMAS(Locale.getDefault());
	}

	public static String BAHRAIN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BAHRAIN");
		} catch (MissingResourceException e) {
			msg = "Bahrain";
		}
		return msg;
	}

	public static String BAHRAIN() {
		return BAHRAIN(Locale.getDefault());
	}

	/**
	 * The exception object is discarded without logging. A caller sees only the string
	 * "Bangladesch" and has no signal that a translation was missing.
	 */
	public static String BANGLADESH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BANGLADESH");
		} catch (MissingResourceException e) {
			msg = "Bangladesch";
		}
		return msg;
	}

	public static String BANGLADESH() {
		return BANGLADESH(Locale.getDefault());
	}

	public static String BARBADOS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BARBADOS");
		} catch (MissingResourceException e) {
			msg = "Barbados";
		}
		return msg;
	}

	public static String BARBADOS() {
		return BARBADOS(Locale.getDefault());
	}

	/**
	 * Example: a locale whose bundle maps BELARUS to some other text returns that text. The German
	 * "Belarus" is used only when no bundle in the chain defines the key.
	 */
	public static String BELARUS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BELARUS");
		} catch (MissingResourceException e) {
			msg = "Belarus";
		}
		return msg;
	}

	public static String BELARUS() {
		return BELARUS(Locale.getDefault());
	}

	/**
	 * The method does not trim, case-convert or otherwise post-process the translation. The bundle
	 * value, or "Belgien", is returned exactly as stored.
	 */
	public static String BELGIUM(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BELGIUM");
		} catch (MissingResourceException e) {
			msg = "Belgien";
		}
		return msg;
	}

	public static String BELGIUM() {
		return BELGIUM(Locale.getDefault());
	}

	public static String BELIZE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BELIZE");
		} catch (MissingResourceException e) {
			msg = "Belize";
		}
		return msg;
	}

	public static String BELIZE() {
		return BELIZE(Locale.getDefault());
	}

	public static String BENIN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BENIN");
		} catch (MissingResourceException e) {
			msg = "Benin";
		}
		return msg;
	}

	public static String BENIN() {
		return BENIN(Locale.getDefault());
	}

	public static String BHUTAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BHUTAN");
		} catch (MissingResourceException e) {
			msg = "Bhutan";
		}
		return msg;
	}

	public static String BHUTAN() {
		return BHUTAN(Locale.getDefault());
	}

	/**
	 * Each Locale variant builds its own try block around a single key. One missing key therefore
	 * affects only this method's result, never the other names.
	 */
	public static String BOLIVIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOLIVIA");
		} catch (MissingResourceException e) {
			msg = "Bolivien";
		}
		return msg;
	}

	public static String BOLIVIA() {
		return BOLIVIA(Locale.getDefault());
	}

	/**
	 * Longer compound names are still a single key. BOSNIA_AND_HERZEGOVINA must appear in a
	 * translated bundle exactly so; a bundle with separate BOSNIA and HERZEGOVINA keys would not
	 * be consulted by this method.
	 */
	public static String BOSNIA_AND_HERZEGOVINA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOSNIA_AND_HERZEGOVINA");
		} catch (MissingResourceException e) {
			msg = "Bosnien und Herzegowina";
		}
		return msg;
	}

	public static String BOSNIA_AND_HERZEGOVINA() {
		return BOSNIA_AND_HERZEGOVINA(Locale.getDefault());
	}

	public static String BOTSWANA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOTSWANA");
		} catch (MissingResourceException e) {
			msg = "Botswana";
		}
		return msg;
	}

	public static String BOTSWANA() {
		return BOTSWANA(Locale.getDefault());
	}

	/**
	 * Example: with a translated bundle that defines BRAZIL, that text comes back. With none
	 * defining it, the return value is "Brasilien", matching getContents.
	 */
	public static String BRAZIL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BRAZIL");
		} catch (MissingResourceException e) {
			msg = "Brasilien";
		}
		return msg;
	}

	public static String BRAZIL() {
		return BRAZIL(Locale.getDefault());
	}

	/**
	 * Short names whose German form equals the key word, here "Brunei", behave like all others.
	 * The literal is reached only through MissingResourceException.
	 */
	public static String BRUNEI(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BRUNEI");
		} catch (MissingResourceException e) {
			msg = "Brunei";
		}
		return msg;
	}

	public static String BRUNEI() {
		return BRUNEI(Locale.getDefault());
	}

	public static String BULGARIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BULGARIA");
		} catch (MissingResourceException e) {
			msg = "Bulgarien";
		}
		return msg;
	}

	public static String BULGARIA() {
		return BULGARIA(Locale.getDefault());
	}

	/**
	 * The space in "Burkina Faso" belongs to the value. Keys use underscores in its place, so a
	 * translated bundle must define BURKINA_FASO, not a spaced key.
	 */
	public static String BURKINA_FASO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BURKINA_FASO");
		} catch (MissingResourceException e) {
			msg = "Burkina Faso";
		}
		return msg;
	}

	public static String BURKINA_FASO() {
		return BURKINA_FASO(Locale.getDefault());
	}

	public static String BURUNDI(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BURUNDI");
		} catch (MissingResourceException e) {
			msg = "Burundi";
		}
		return msg;
	}

	public static String BURUNDI() {
		return BURUNDI(Locale.getDefault());
	}

	/**
	 * The key follows the name "Cabo Verde", while the German fallback is "Kap Verde". Translators
	 * adding a bundle must use the key CABO_VERDE, not the German wording.
	 */
	public static String CABO_VERDE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CABO_VERDE");
		} catch (MissingResourceException e) {
			msg = "Kap Verde";
		}
		return msg;
	}

	public static String CABO_VERDE() {
		return CABO_VERDE(Locale.getDefault());
	}

	public static String CAMBODIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CAMBODIA");
		} catch (MissingResourceException e) {
			msg = "Kambodscha";
		}
		return msg;
	}

	public static String CAMBODIA() {
		return CAMBODIA(Locale.getDefault());
	}

	public static String CAMEROON(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CAMEROON");
		} catch (MissingResourceException e) {
			msg = "Kamerun";
		}
		return msg;
	}

	public static String CAMEROON() {
		return CAMEROON(Locale.getDefault());
	}

	/**
	 * The bundle returned by getResourceBundle is used for this one getString call and is not
	 * kept. The next name lookup asks for it again.
	 */
	public static String CANADA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CANADA");
		} catch (MissingResourceException e) {
			msg = "Kanada";
		}
		return msg;
	}

	public static String CANADA() {
		return CANADA(Locale.getDefault());
	}

	/**
	 * Example: CENTRAL_AFRICAN_REPUBLIC(Locale.ITALIAN) with no Italian entry anywhere in the
	 * chain returns "Zentralafrikanische Republik". The German text is the last resort regardless
	 * of the requested language.
	 */
	public static String CENTRAL_AFRICAN_REPUBLIC(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CENTRAL_AFRICAN_REPUBLIC");
		} catch (MissingResourceException e) {
			msg = "Zentralafrikanische Republik";
		}
		return msg;
	}

	public static String CENTRAL_AFRICAN_REPUBLIC() {
		return CENTRAL_AFRICAN_REPUBLIC(Locale.getDefault());
	}

	/**
	 * CHAD's German form "Tschad" differs from the key, so a returned "Tschad" for a non-German
	 * locale indicates that the fallback or the built-in German bundle was used.
	 */
	public static String CHAD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CHAD");
		} catch (MissingResourceException e) {
			msg = "Tschad";
		}
		return msg;
	}

	public static String CHAD() {
		return CHAD(Locale.getDefault());
	}

	public static String CHILE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CHILE");
		} catch (MissingResourceException e) {
			msg = "Chile";
		}
		return msg;
	}

	public static String CHILE() {
		return CHILE(Locale.getDefault());
	}

	/**
	 * getString takes only the key. The locale was fixed earlier, when getResourceBundle selected
	 * the bundle, so the same bundle instance serves all keys for that locale.
	 */
	public static String CHINA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CHINA");
		} catch (MissingResourceException e) {
			msg = "China";
		}
		return msg;
	}

	public static String CHINA() {
		return CHINA(Locale.getDefault());
	}

	public static String COLOMBIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("COLOMBIA");
		} catch (MissingResourceException e) {
			msg = "Kolumbien";
		}
		return msg;
	}

	public static String COLOMBIA() {
		return COLOMBIA(Locale.getDefault());
	}

	public static String COMOROS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("COMOROS");
		} catch (MissingResourceException e) {
			msg = "Komoren";
		}
		return msg;
	}

	public static String COMOROS() {
		return COMOROS(Locale.getDefault());
	}

	/**
	 * Two Congo keys exist. This one falls back to the plain "Kongo", while CONGO_KINSHASA adds
	 * "(DRC)", so the two stay distinguishable even when no translation is present.
	 */
	public static String CONGO_BRAZZAVILLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONGO_BRAZZAVILLE");
		} catch (MissingResourceException e) {
			msg = "Kongo";
		}
		return msg;
	}

	public static String CONGO_BRAZZAVILLE() {
		return CONGO_BRAZZAVILLE(Locale.getDefault());
	}

	/**
	 * Counterpart of CONGO_BRAZZAVILLE. The fallback "Kongo (DRC)" carries the qualifier, so
	 * swapping the two key strings would swap the displayed names.
	 */
	public static String CONGO_KINSHASA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONGO_KINSHASA");
		} catch (MissingResourceException e) {
			msg = "Kongo (DRC)";
		}
		return msg;
	}

	public static String CONGO_KINSHASA() {
		return CONGO_KINSHASA(Locale.getDefault());
	}

	public static String COSTA_RICA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("COSTA_RICA");
		} catch (MissingResourceException e) {
			msg = "Costa Rica";
		}
		return msg;
	}

	public static String COSTA_RICA() {
		return COSTA_RICA(Locale.getDefault());
	}

	/**
	 * The key drops the accent and apostrophe of the French name to stay ASCII. The German
	 * fallback "Elfenbeinküste" is a translated name, not a spelling of the key.
	 */
	public static String COTE_DIVOIRE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("COTE_DIVOIRE");
		} catch (MissingResourceException e) {
			msg = "Elfenbeinküste";
		}
		return msg;
	}

	public static String COTE_DIVOIRE() {
		return COTE_DIVOIRE(Locale.getDefault());
	}

	public static String CROATIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CROATIA");
		} catch (MissingResourceException e) {
			msg = "Kroatien";
		}
		return msg;
	}

	public static String CROATIA() {
		return CROATIA(Locale.getDefault());
	}

	public static String CUBA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CUBA");
		} catch (MissingResourceException e) {
			msg = "Kuba";
		}
		return msg;
	}

	public static String CUBA() {
		return CUBA(Locale.getDefault());
	}

	/**
	 * The key spells CURACAO without the cedilla, while the value "Curaçao" keeps it. Keys are
	 * plain identifiers, and only values hold display text.
	 */
	public static String CURACAO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CURACAO");
		} catch (MissingResourceException e) {
			msg = "Curaçao";
		}
		return msg;
	}

	public static String CURACAO() {
		return CURACAO(Locale.getDefault());
	}

	public static String CYPRUS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CYPRUS");
		} catch (MissingResourceException e) {
			msg = "Zypern";
		}
		return msg;
	}

	public static String CYPRUS() {
		return CYPRUS(Locale.getDefault());
	}

	/**
	 * Example: CZECHIA() under a default locale with no CZECHIA entry returns "Tschechien".
	 * Setting the default to a locale with an entry changes the result on the next call.
	 */
	public static String CZECHIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CZECHIA");
		} catch (MissingResourceException e) {
			msg = "Tschechien";
		}
		return msg;
	}

	public static String CZECHIA() {
		return CZECHIA(Locale.getDefault());
	}

	/**
	 * Like the other lookups, this one can return a value from a parent bundle when the most
	 * specific bundle lacks the key. "Dänemark" appears only after the whole chain has been
	 * searched.
	 */
	public static String DENMARK(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DENMARK");
		} catch (MissingResourceException e) {
			msg = "Dänemark";
		}
		return msg;
	}

	public static String DENMARK() {
		return DENMARK(Locale.getDefault());
	}

	public static String DJIBOUTI(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DJIBOUTI");
		} catch (MissingResourceException e) {
			msg = "Dschibuti";
		}
		return msg;
	}

	public static String DJIBOUTI() {
		return DJIBOUTI(Locale.getDefault());
	}

	/**
	 * DOMINICA and DOMINICAN_REPUBLIC are separate keys with separate fallbacks. getString matches
	 * whole keys only, so the shared prefix has no effect.
	 */
	public static String DOMINICA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DOMINICA");
		} catch (MissingResourceException e) {
			msg = "Dominica";
		}
		return msg;
	}

	public static String DOMINICA() {
		return DOMINICA(Locale.getDefault());
	}

	/**
	 * The fallback "Dominikanische Republik" equals the getContents entry for DOMINICAN_REPUBLIC.
	 * Changing one without the other would make the built-in bundle and the fallback disagree.
	 */
	public static String DOMINICAN_REPUBLIC(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DOMINICAN_REPUBLIC");
		} catch (MissingResourceException e) {
			msg = "Dominikanische Republik";
		}
		return msg;
	}

	public static String DOMINICAN_REPUBLIC() {
		return DOMINICAN_REPUBLIC(Locale.getDefault());
	}

	public static String ECUADOR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ECUADOR");
		} catch (MissingResourceException e) {
			msg = "Ecuador";
		}
		return msg;
	}

	public static String ECUADOR() {
		return ECUADOR(Locale.getDefault());
	}

	/**
	 * The initial "Ä" in "Ägypten" also means a plain String sort would not place this name among
	 * the E entries. Any ordering of returned names is the caller's concern, not this method's.
	 */
	public static String EGYPT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EGYPT");
		} catch (MissingResourceException e) {
			msg = "Ägypten";
		}
		return msg;
	}

	public static String EGYPT() {
		return EGYPT(Locale.getDefault());
	}

	public static String EL_SALVADOR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EL_SALVADOR");
		} catch (MissingResourceException e) {
			msg = "El Salvador";
		}
		return msg;
	}

	public static String EL_SALVADOR() {
		return EL_SALVADOR(Locale.getDefault());
	}

	/**
	 * ENGLAND, SCOTLAND, WALES and NORTHERN_IRELAND each have their own key next to
	 * UNITED_KINGDOM, so the parts and the whole can be shown separately.
	 */
	public static String ENGLAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENGLAND");
		} catch (MissingResourceException e) {
			msg = "England";
		}
		return msg;
	}

	public static String ENGLAND() {
		return ENGLAND(Locale.getDefault());
	}

	/**
	 * This is one of four keys containing GUINEA, alongside GUINEA, GUINEA_BISSAU and
	 * PAPUA_NEW_GUINEA. Each is looked up by its exact name, so no partial match can return
	 * another's text.
	 */
	public static String EQUATORIAL_GUINEA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EQUATORIAL_GUINEA");
		} catch (MissingResourceException e) {
			msg = "Äquatorialguinea";
		}
		return msg;
	}

	public static String EQUATORIAL_GUINEA() {
		return EQUATORIAL_GUINEA(Locale.getDefault());
	}

	public static String ERITREA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ERITREA");
		} catch (MissingResourceException e) {
			msg = "Eritrea";
		}
		return msg;
	}

	public static String ERITREA() {
		return ERITREA(Locale.getDefault());
	}

	public static String ESTONIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ESTONIA");
		} catch (MissingResourceException e) {
			msg = "Estland";
		}
		return msg;
	}

	public static String ESTONIA() {
		return ESTONIA(Locale.getDefault());
	}

	/**
	 * Example: ESWATINI(Locale.GERMAN) gives "Eswatini" on either path, because the getContents
	 * value and the literal are identical.
	 */
	public static String ESWATINI(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ESWATINI");
		} catch (MissingResourceException e) {
			msg = "Eswatini";
		}
		return msg;
	}

	public static String ESWATINI() {
		return ESWATINI(Locale.getDefault());
	}

	public static String ETHIOPIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ETHIOPIA");
		} catch (MissingResourceException e) {
			msg = "Äthiopien";
		}
		return msg;
	}

	public static String ETHIOPIA() {
		return ETHIOPIA(Locale.getDefault());
	}

	/**
	 * The fallback "Färöer" and its getContents entry both hold non-ASCII letters. A
	 * source-encoding mismatch would corrupt both identically, and no runtime check would notice.
	 */
	public static String FAROE_ISLANDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FAROE_ISLANDS");
		} catch (MissingResourceException e) {
			msg = "Färöer";
		}
		return msg;
	}

	public static String FAROE_ISLANDS() {
		return FAROE_ISLANDS(Locale.getDefault());
	}

	public static String FIJI(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FIJI");
		} catch (MissingResourceException e) {
			msg = "Fidschi";
		}
		return msg;
	}

	public static String FIJI() {
		return FIJI(Locale.getDefault());
	}

	public static String FINLAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FINLAND");
		} catch (MissingResourceException e) {
			msg = "Finnland";
		}
		return msg;
	}

	public static String FINLAND() {
		return FINLAND(Locale.getDefault());
	}

	/**
	 * The key passed to getString is a string literal, not a constant shared with getContents.
	 * Consistency between the two places is kept only by writing the same text twice.
	 */
	public static String FRANCE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FRANCE");
		} catch (MissingResourceException e) {
			msg = "Frankreich";
		}
		return msg;
	}

	public static String FRANCE() {
		return FRANCE(Locale.getDefault());
	}

	public static String GABON(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GABON");
		} catch (MissingResourceException e) {
			msg = "Gabun";
		}
		return msg;
	}

	public static String GABON() {
		return GABON(Locale.getDefault());
	}

	public static String GAMBIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GAMBIA");
		} catch (MissingResourceException e) {
			msg = "Gambia";
		}
		return msg;
	}

	public static String GAMBIA() {
		return GAMBIA(Locale.getDefault());
	}

	public static String GEORGIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GEORGIA");
		} catch (MissingResourceException e) {
			msg = "Georgien";
		}
		return msg;
	}

	public static String GEORGIA() {
		return GEORGIA(Locale.getDefault());
	}

	/**
	 * GERMANY() yields "Deutschland" both when the resolved bundle chain reaches the getContents
	 * entry and when every lookup fails.
	 */
	public static String GERMANY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GERMANY");
		} catch (MissingResourceException e) {
			msg = "Deutschland";
		}
		return msg;
	}

	public static String GERMANY() {
		return GERMANY(Locale.getDefault());
	}

	public static String GHANA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GHANA");
		} catch (MissingResourceException e) {
			msg = "Ghana";
		}
		return msg;
	}

	public static String GHANA() {
		return GHANA(Locale.getDefault());
	}

	public static String GREECE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GREECE");
		} catch (MissingResourceException e) {
			msg = "Griechenland";
		}
		return msg;
	}

	public static String GREECE() {
		return GREECE(Locale.getDefault());
	}

	/**
	 * Example: GREENLAND(Locale.getDefault()) and GREENLAND() do the same work. The no-argument
	 * form exists so callers need not name the locale.
	 */
	public static String GREENLAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GREENLAND");
		} catch (MissingResourceException e) {
			msg = "Grönland";
		}
		return msg;
	}

	public static String GREENLAND() {
		return GREENLAND(Locale.getDefault());
	}

	public static String GRENADA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GRENADA");
		} catch (MissingResourceException e) {
			msg = "Grenada";
		}
		return msg;
	}

	public static String GRENADA() {
		return GRENADA(Locale.getDefault());
	}

	public static String GUATEMALA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GUATEMALA");
		} catch (MissingResourceException e) {
			msg = "Guatemala";
		}
		return msg;
	}

	public static String GUATEMALA() {
		return GUATEMALA(Locale.getDefault());
	}

	/**
	 * GUINEA is also a substring of three other keys. It still resolves only its own entry, with
	 * fallback "Guinea".
	 */
	public static String GUINEA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GUINEA");
		} catch (MissingResourceException e) {
			msg = "Guinea";
		}
		return msg;
	}

	public static String GUINEA() {
		return GUINEA(Locale.getDefault());
	}

	/**
	 * The hyphen in "Guinea-Bissau" is part of the value, while the key uses an underscore.
	 * Hyphens and spaces in keys are avoided throughout.
	 */
	public static String GUINEA_BISSAU(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GUINEA_BISSAU");
		} catch (MissingResourceException e) {
			msg = "Guinea-Bissau";
		}
		return msg;
	}

	public static String GUINEA_BISSAU() {
		return GUINEA_BISSAU(Locale.getDefault());
	}

	public static String GUYANA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GUYANA");
		} catch (MissingResourceException e) {
			msg = "Guyana";
		}
		return msg;
	}

	public static String GUYANA() {
		return GUYANA(Locale.getDefault());
	}

	public static String HAITI(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HAITI");
		} catch (MissingResourceException e) {
			msg = "Haiti";
		}
		return msg;
	}

	public static String HAITI() {
		return HAITI(Locale.getDefault());
	}

	public static String HONDURAS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HONDURAS");
		} catch (MissingResourceException e) {
			msg = "Honduras";
		}
		return msg;
	}

	public static String HONDURAS() {
		return HONDURAS(Locale.getDefault());
	}

	/**
	 * Each name method returns a fresh lookup result. Callers that compare the text with equals
	 * rather than == are unaffected by whether the bundle or the literal supplied it.
	 */
	public static String HUNGARY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HUNGARY");
		} catch (MissingResourceException e) {
			msg = "Ungarn";
		}
		return msg;
	}

	public static String HUNGARY() {
		return HUNGARY(Locale.getDefault());
	}

	/**
	 * "Island" is the German name for Iceland, not an English word. Code that checks the returned
	 * text for English meanings would misread this fallback.
	 */
	public static String ICELAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ICELAND");
		} catch (MissingResourceException e) {
			msg = "Island";
		}
		return msg;
	}

	public static String ICELAND() {
		return ICELAND(Locale.getDefault());
	}

	public static String INDIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INDIA");
		} catch (MissingResourceException e) {
			msg = "Indien";
		}
		return msg;
	}

	public static String INDIA() {
		return INDIA(Locale.getDefault());
	}

	public static String INDONESIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INDONESIA");
		} catch (MissingResourceException e) {
			msg = "Indonesien";
		}
		return msg;
	}

	public static String INDONESIA() {
		return INDONESIA(Locale.getDefault());
	}

	/**
	 * The method catches only MissingResourceException. A bundle that throws something else while
	 * loading, for example an IllegalArgumentException from the control, propagates to the caller.
	 */
	public static String IRAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IRAN");
		} catch (MissingResourceException e) {
			msg = "Iran";
		}
		return msg;
	}

	public static String IRAN() {
		return IRAN(Locale.getDefault());
	}

	public static String IRAQ(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IRAQ");
		} catch (MissingResourceException e) {
			msg = "Irak";
		}
		return msg;
	}

	public static String IRAQ() {
		return IRAQ(Locale.getDefault());
	}

	public static String IRELAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IRELAND");
		} catch (MissingResourceException e) {
			msg = "Irland";
		}
		return msg;
	}

	public static String IRELAND() {
		return IRELAND(Locale.getDefault());
	}

	public static String ISRAEL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ISRAEL");
		} catch (MissingResourceException e) {
			msg = "Israel";
		}
		return msg;
	}

	public static String ISRAEL() {
		return ISRAEL(Locale.getDefault());
	}

	/**
	 * Example: ITALY(Locale.ITALY) asks for the Italian-for-Italy bundle and its parents. Without
	 * an ITALY entry among them, the result is "Italien".
	 */
	public static String ITALY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ITALY");
		} catch (MissingResourceException e) {
			msg = "Italien";
		}
		return msg;
	}

	public static String ITALY() {
		return ITALY(Locale.getDefault());
	}

	public static String JAMAICA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("JAMAICA");
		} catch (MissingResourceException e) {
			msg = "Jamaika";
		}
		return msg;
	}

	public static String JAMAICA() {
		return JAMAICA(Locale.getDefault());
	}

	public static String JAPAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("JAPAN");
		} catch (MissingResourceException e) {
			msg = "Japan";
		}
		return msg;
	}

	public static String JAPAN() {
		return JAPAN(Locale.getDefault());
	}

	public static String JORDAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("JORDAN");
		} catch (MissingResourceException e) {
			msg = "Jordanien";
		}
		return msg;
	}

	public static String JORDAN() {
		return JORDAN(Locale.getDefault());
	}

	/**
	 * The try block spans the whole lookup, bundle resolution included, so even a class-loading
	 * failure that surfaces as MissingResourceException produces "Kasachstan".
	 */
	public static String KAZAKHSTAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("KAZAKHSTAN");
		} catch (MissingResourceException e) {
			msg = "Kasachstan";
		}
		return msg;
	}

	public static String KAZAKHSTAN() {
		return KAZAKHSTAN(Locale.getDefault());
	}

	public static String KENYA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("KENYA");
		} catch (MissingResourceException e) {
			msg = "Kenia";
		}
		return msg;
	}

	public static String KENYA() {
		return KENYA(Locale.getDefault());
	}

	/**
	 * Keys for disputed or partially recognised places, such as KOSOVO, are handled exactly like
	 * the others. The class makes no distinction between entries.
	 */
	public static String KOSOVO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("KOSOVO");
		} catch (MissingResourceException e) {
			msg = "Kosovo";
		}
		return msg;
	}

	public static String KOSOVO() {
		return KOSOVO(Locale.getDefault());
	}

	public static String KUWAIT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("KUWAIT");
		} catch (MissingResourceException e) {
			msg = "Kuwait";
		}
		return msg;
	}

	public static String KUWAIT() {
		return KUWAIT(Locale.getDefault());
	}

	public static String KYRGYZSTAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("KYRGYZSTAN");
		} catch (MissingResourceException e) {
			msg = "Kirgisistan";
		}
		return msg;
	}

	public static String KYRGYZSTAN() {
		return KYRGYZSTAN(Locale.getDefault());
	}

	/**
	 * Short keys such as LAOS follow the same pattern as long ones. The length of the key plays no
	 * part in the lookup.
	 */
	public static String LAOS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LAOS");
		} catch (MissingResourceException e) {
			msg = "Laos";
		}
		return msg;
	}

	public static String LAOS() {
		return LAOS(Locale.getDefault());
	}

	public static String LATVIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LATVIA");
		} catch (MissingResourceException e) {
			msg = "Lettland";
		}
		return msg;
	}

	public static String LATVIA() {
		return LATVIA(Locale.getDefault());
	}

	public static String LEBANON(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LEBANON");
		} catch (MissingResourceException e) {
			msg = "Libanon";
		}
		return msg;
	}

	public static String LEBANON() {
		return LEBANON(Locale.getDefault());
	}

	public static String LESOTHO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LESOTHO");
		} catch (MissingResourceException e) {
			msg = "Lesotho";
		}
		return msg;
	}

	public static String LESOTHO() {
		return LESOTHO(Locale.getDefault());
	}

	public static String LIBERIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LIBERIA");
		} catch (MissingResourceException e) {
			msg = "Liberia";
		}
		return msg;
	}

	public static String LIBERIA() {
		return LIBERIA(Locale.getDefault());
	}

	public static String LIBYA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LIBYA");
		} catch (MissingResourceException e) {
			msg = "Libyen";
		}
		return msg;
	}

	public static String LIBYA() {
		return LIBYA(Locale.getDefault());
	}

	public static String LIECHTENSTEIN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LIECHTENSTEIN");
		} catch (MissingResourceException e) {
			msg = "Liechtenstein";
		}
		return msg;
	}

	public static String LIECHTENSTEIN() {
		return LIECHTENSTEIN(Locale.getDefault());
	}

	public static String LITHUANIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LITHUANIA");
		} catch (MissingResourceException e) {
			msg = "Litauen";
		}
		return msg;
	}

	public static String LITHUANIA() {
		return LITHUANIA(Locale.getDefault());
	}

	/**
	 * Example: a bundle that defines LUXEMBOURG as an empty string would return that empty string.
	 * Only a missing key, not an empty value, triggers the "Luxemburg" fallback.
	 */
	public static String LUXEMBOURG(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LUXEMBOURG");
		} catch (MissingResourceException e) {
			msg = "Luxemburg";
		}
		return msg;
	}

	public static String LUXEMBOURG() {
		return LUXEMBOURG(Locale.getDefault());
	}

	public static String MADAGASCAR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MADAGASCAR");
		} catch (MissingResourceException e) {
			msg = "Madagaskar";
		}
		return msg;
	}

	public static String MADAGASCAR() {
		return MADAGASCAR(Locale.getDefault());
	}

	public static String MALAWI(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MALAWI");
		} catch (MissingResourceException e) {
			msg = "Malawi";
		}
		return msg;
	}

	public static String MALAWI() {
		return MALAWI(Locale.getDefault());
	}

	public static String MALAYSIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MALAYSIA");
		} catch (MissingResourceException e) {
			msg = "Malaysia";
		}
		return msg;
	}

	public static String MALAYSIA() {
		return MALAYSIA(Locale.getDefault());
	}

	public static String MALDIVES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MALDIVES");
		} catch (MissingResourceException e) {
			msg = "Malediven";
		}
		return msg;
	}

	public static String MALDIVES() {
		return MALDIVES(Locale.getDefault());
	}

	public static String MALI(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MALI");
		} catch (MissingResourceException e) {
			msg = "Mali";
		}
		return msg;
	}

	public static String MALI() {
		return MALI(Locale.getDefault());
	}

	public static String MALTA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MALTA");
		} catch (MissingResourceException e) {
			msg = "Malta";
		}
		return msg;
	}

	public static String MALTA() {
		return MALTA(Locale.getDefault());
	}

	/**
	 * "Marshallinseln" is written as one word, while the key keeps MARSHALL and ISLANDS apart. Key
	 * and value formats are independent.
	 */
	public static String MARSHALL_ISLANDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MARSHALL_ISLANDS");
		} catch (MissingResourceException e) {
			msg = "Marshallinseln";
		}
		return msg;
	}

	public static String MARSHALL_ISLANDS() {
		return MARSHALL_ISLANDS(Locale.getDefault());
	}

	public static String MAURITANIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MAURITANIA");
		} catch (MissingResourceException e) {
			msg = "Mauretanien";
		}
		return msg;
	}

	public static String MAURITANIA() {
		return MAURITANIA(Locale.getDefault());
	}

	public static String MAURITIUS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MAURITIUS");
		} catch (MissingResourceException e) {
			msg = "Mauritius";
		}
		return msg;
	}

	public static String MAURITIUS() {
		return MAURITIUS(Locale.getDefault());
	}

	public static String MEXICO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MEXICO");
		} catch (MissingResourceException e) {
			msg = "Mexiko";
		}
		return msg;
	}

	public static String MEXICO() {
		return MEXICO(Locale.getDefault());
	}

	public static String MICRONESIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MICRONESIA");
		} catch (MissingResourceException e) {
			msg = "Mikronesien";
		}
		return msg;
	}

	public static String MICRONESIA() {
		return MICRONESIA(Locale.getDefault());
	}

	/**
	 * MOLDOVA's fallback "Moldawien" mirrors the getContents entry. A translated bundle may use
	 * any other form, and that form wins whenever it is found.
	 */
	public static String MOLDOVA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOLDOVA");
		} catch (MissingResourceException e) {
			msg = "Moldawien";
		}
		return msg;
	}

	public static String MOLDOVA() {
		return MOLDOVA(Locale.getDefault());
	}

	public static String MONACO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MONACO");
		} catch (MissingResourceException e) {
			msg = "Monaco";
		}
		return msg;
	}

	public static String MONACO() {
		return MONACO(Locale.getDefault());
	}

	public static String MONGOLIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MONGOLIA");
		} catch (MissingResourceException e) {
			msg = "Mongolei";
		}
		return msg;
	}

	public static String MONGOLIA() {
		return MONGOLIA(Locale.getDefault());
	}

	public static String MONTENEGRO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MONTENEGRO");
		} catch (MissingResourceException e) {
			msg = "Montenegro";
		}
		return msg;
	}

	public static String MONTENEGRO() {
		return MONTENEGRO(Locale.getDefault());
	}

	public static String MOROCCO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOROCCO");
		} catch (MissingResourceException e) {
			msg = "Marokko";
		}
		return msg;
	}

	public static String MOROCCO() {
		return MOROCCO(Locale.getDefault());
	}

	public static String MOZAMBIQUE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOZAMBIQUE");
		} catch (MissingResourceException e) {
			msg = "Mosambik";
		}
		return msg;
	}

	public static String MOZAMBIQUE() {
		return MOZAMBIQUE(Locale.getDefault());
	}

	/**
	 * Example: with the JVM default set to a locale lacking MYANMAR, MYANMAR() returns "Myanmar".
	 * Calling MYANMAR(Locale) with a locale that has an entry returns the translated text instead.
	 */
	public static String MYANMAR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MYANMAR");
		} catch (MissingResourceException e) {
			msg = "Myanmar";
		}
		return msg;
	}

	public static String MYANMAR() {
		return MYANMAR(Locale.getDefault());
	}

	public static String NAMIBIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NAMIBIA");
		} catch (MissingResourceException e) {
			msg = "Namibia";
		}
		return msg;
	}

	public static String NAMIBIA() {
		return NAMIBIA(Locale.getDefault());
	}

	public static String NAURU(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NAURU");
		} catch (MissingResourceException e) {
			msg = "Nauru";
		}
		return msg;
	}

	public static String NAURU() {
		return NAURU(Locale.getDefault());
	}

	public static String NEPAL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEPAL");
		} catch (MissingResourceException e) {
			msg = "Nepal";
		}
		return msg;
	}

	public static String NEPAL() {
		return NEPAL(Locale.getDefault());
	}

	public static String NETHERLANDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NETHERLANDS");
		} catch (MissingResourceException e) {
			msg = "Niederlande";
		}
		return msg;
	}

	public static String NETHERLANDS() {
		return NETHERLANDS(Locale.getDefault());
	}

	public static String NEW_ZEALAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEW_ZEALAND");
		} catch (MissingResourceException e) {
			msg = "Neuseeland";
		}
		return msg;
	}

	public static String NEW_ZEALAND() {
		return NEW_ZEALAND(Locale.getDefault());
	}

	public static String NICARAGUA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NICARAGUA");
		} catch (MissingResourceException e) {
			msg = "Nicaragua";
		}
		return msg;
	}

	public static String NICARAGUA() {
		return NICARAGUA(Locale.getDefault());
	}

	/**
	 * NIGER is a key of its own, not a prefix of NIGERIA. Both fallbacks, "Niger" and "Nigeria",
	 * happen to match their English names.
	 */
	public static String NIGER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NIGER");
		} catch (MissingResourceException e) {
			msg = "Niger";
		}
		return msg;
	}

	public static String NIGER() {
		return NIGER(Locale.getDefault());
	}

	/**
	 * Lookup by getString is exact, so NIGER's entry can never satisfy this method. A bundle with
	 * only NIGER still gives "Nigeria" here.
	 */
	public static String NIGERIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NIGERIA");
		} catch (MissingResourceException e) {
			msg = "Nigeria";
		}
		return msg;
	}

	public static String NIGERIA() {
		return NIGERIA(Locale.getDefault());
	}

	/**
	 * Methods and getContents entries follow the ASCII order of the keys. That is why
	 * NORTHERN_IRELAND, with E after NORTH, precedes NORTH_MACEDONIA, with an underscore after
	 * NORTH. The order has no effect on lookups.
	 */
	public static String NORTHERN_IRELAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NORTHERN_IRELAND");
		} catch (MissingResourceException e) {
			msg = "Nordirland";
		}
		return msg;
	}

	public static String NORTHERN_IRELAND() {
		return NORTHERN_IRELAND(Locale.getDefault());
	}

	/**
	 * Renaming this key in getContents alone would leave the method asking for NORTH_MACEDONIA, so
	 * every locale would fall back to "Nordmazedonien".
	 */
	public static String NORTH_MACEDONIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NORTH_MACEDONIA");
		} catch (MissingResourceException e) {
			msg = "Nordmazedonien";
		}
		return msg;
	}

	public static String NORTH_MACEDONIA() {
		return NORTH_MACEDONIA(Locale.getDefault());
	}

	public static String NORWAY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NORWAY");
		} catch (MissingResourceException e) {
			msg = "Norwegen";
		}
		return msg;
	}

	public static String NORWAY() {
		return NORWAY(Locale.getDefault());
	}

	public static String OMAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OMAN");
		} catch (MissingResourceException e) {
			msg = "Oman";
		}
		return msg;
	}

	public static String OMAN() {
		return OMAN(Locale.getDefault());
	}

	public static String PAKISTAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAKISTAN");
		} catch (MissingResourceException e) {
			msg = "Pakistan";
		}
		return msg;
	}

	public static String PAKISTAN() {
		return PAKISTAN(Locale.getDefault());
	}

	public static String PALAU(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PALAU");
		} catch (MissingResourceException e) {
			msg = "Palau";
		}
		return msg;
	}

	public static String PALAU() {
		return PALAU(Locale.getDefault());
	}

	/**
	 * Example: PALESTINE(Locale.GERMANY) returns "Palästina" whether the lookup reaches the
	 * getContents entry or fails outright.
	 */
	public static String PALESTINE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PALESTINE");
		} catch (MissingResourceException e) {
			msg = "Palästina";
		}
		return msg;
	}

	public static String PALESTINE() {
		return PALESTINE(Locale.getDefault());
	}

	public static String PANAMA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PANAMA");
		} catch (MissingResourceException e) {
			msg = "Panama";
		}
		return msg;
	}

	public static String PANAMA() {
		return PANAMA(Locale.getDefault());
	}

	public static String PAPUA_NEW_GUINEA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAPUA_NEW_GUINEA");
		} catch (MissingResourceException e) {
			msg = "Papua-Neuguinea";
		}
		return msg;
	}

	public static String PAPUA_NEW_GUINEA() {
		return PAPUA_NEW_GUINEA(Locale.getDefault());
	}

	public static String PARAGUAY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PARAGUAY");
		} catch (MissingResourceException e) {
			msg = "Paraguay";
		}
		return msg;
	}

	public static String PARAGUAY() {
		return PARAGUAY(Locale.getDefault());
	}

	public static String PERU(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PERU");
		} catch (MissingResourceException e) {
			msg = "Peru";
		}
		return msg;
	}

	public static String PERU() {
		return PERU(Locale.getDefault());
	}

	public static String PHILIPPINES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PHILIPPINES");
		} catch (MissingResourceException e) {
			msg = "Philippinen";
		}
		return msg;
	}

	public static String PHILIPPINES() {
		return PHILIPPINES(Locale.getDefault());
	}

	public static String POLAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("POLAND");
		} catch (MissingResourceException e) {
			msg = "Polen";
		}
		return msg;
	}

	public static String POLAND() {
		return POLAND(Locale.getDefault());
	}

	public static String PORTUGAL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PORTUGAL");
		} catch (MissingResourceException e) {
			msg = "Portugal";
		}
		return msg;
	}

	public static String PORTUGAL() {
		return PORTUGAL(Locale.getDefault());
	}

	/**
	 * "Katar" differs from the key spelling. For a non-German locale, the text reveals that no
	 * translation was found along the chain.
	 */
	public static String QATAR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("QATAR");
		} catch (MissingResourceException e) {
			msg = "Katar";
		}
		return msg;
	}

	public static String QATAR() {
		return QATAR(Locale.getDefault());
	}

	public static String ROMANIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROMANIA");
		} catch (MissingResourceException e) {
			msg = "Rumänien";
		}
		return msg;
	}

	public static String ROMANIA() {
		return ROMANIA(Locale.getDefault());
	}

	public static String RUSSIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RUSSIA");
		} catch (MissingResourceException e) {
			msg = "Russland";
		}
		return msg;
	}

	public static String RUSSIA() {
		return RUSSIA(Locale.getDefault());
	}

	public static String RWANDA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RWANDA");
		} catch (MissingResourceException e) {
			msg = "Ruanda";
		}
		return msg;
	}

	public static String RWANDA() {
		return RWANDA(Locale.getDefault());
	}

	/**
	 * The fallback abbreviates "Saint" to "St.", while the key spells it out. Translations may
	 * choose either form, since only the key must match.
	 */
	public static String SAINT_KITTS_AND_NEVIS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAINT_KITTS_AND_NEVIS");
		} catch (MissingResourceException e) {
			msg = "St. Kitts und Nevis";
		}
		return msg;
	}

	public static String SAINT_KITTS_AND_NEVIS() {
		return SAINT_KITTS_AND_NEVIS(Locale.getDefault());
	}

	public static String SAINT_LUCIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAINT_LUCIA");
		} catch (MissingResourceException e) {
			msg = "St. Lucia";
		}
		return msg;
	}

	public static String SAINT_LUCIA() {
		return SAINT_LUCIA(Locale.getDefault());
	}

	/**
	 * The longest key in the set follows the same pattern. Its fallback "St. Vincent und die
	 * Grenadinen" is also the getContents value.
	 */
	public static String SAINT_VINCENT_AND_THE_GRENADINES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAINT_VINCENT_AND_THE_GRENADINES");
		} catch (MissingResourceException e) {
			msg = "St. Vincent und die Grenadinen";
		}
		return msg;
	}

	public static String SAINT_VINCENT_AND_THE_GRENADINES() {
		return SAINT_VINCENT_AND_THE_GRENADINES(Locale.getDefault());
	}

	public static String SAMOA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMOA");
		} catch (MissingResourceException e) {
			msg = "Samoa";
		}
		return msg;
	}

	public static String SAMOA() {
		return SAMOA(Locale.getDefault());
	}

	public static String SAN_MARINO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAN_MARINO");
		} catch (MissingResourceException e) {
			msg = "San Marino";
		}
		return msg;
	}

	public static String SAN_MARINO() {
		return SAN_MARINO(Locale.getDefault());
	}

	/**
	 * "São Tomé und Príncipe" holds three accented letters. The key strips all of them, so a
	 * translated bundle must define the ASCII SAO_TOME_AND_PRINCIPE.
	 */
	public static String SAO_TOME_AND_PRINCIPE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAO_TOME_AND_PRINCIPE");
		} catch (MissingResourceException e) {
			msg = "São Tomé und Príncipe";
		}
		return msg;
	}

	public static String SAO_TOME_AND_PRINCIPE() {
		return SAO_TOME_AND_PRINCIPE(Locale.getDefault());
	}

	public static String SAUDI_ARABIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAUDI_ARABIA");
		} catch (MissingResourceException e) {
			msg = "Saudi-Arabien";
		}
		return msg;
	}

	public static String SAUDI_ARABIA() {
		return SAUDI_ARABIA(Locale.getDefault());
	}

	/**
	 * SCOTLAND is looked up independently of UNITED_KINGDOM. A bundle can translate one without
	 * the other, and the missing one then falls back to German alone.
	 */
	public static String SCOTLAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCOTLAND");
		} catch (MissingResourceException e) {
			msg = "Schottland";
		}
		return msg;
	}

	public static String SCOTLAND() {
		return SCOTLAND(Locale.getDefault());
	}

	public static String SENEGAL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SENEGAL");
		} catch (MissingResourceException e) {
			msg = "Senegal";
		}
		return msg;
	}

	public static String SENEGAL() {
		return SENEGAL(Locale.getDefault());
	}

	public static String SERBIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SERBIA");
		} catch (MissingResourceException e) {
			msg = "Serbien";
		}
		return msg;
	}

	public static String SERBIA() {
		return SERBIA(Locale.getDefault());
	}

	public static String SEYCHELLES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SEYCHELLES");
		} catch (MissingResourceException e) {
			msg = "Seychellen";
		}
		return msg;
	}

	public static String SEYCHELLES() {
		return SEYCHELLES(Locale.getDefault());
	}

	public static String SIERRA_LEONE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SIERRA_LEONE");
		} catch (MissingResourceException e) {
			msg = "Sierra Leone";
		}
		return msg;
	}

	public static String SIERRA_LEONE() {
		return SIERRA_LEONE(Locale.getDefault());
	}

	public static String SINGAPORE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SINGAPORE");
		} catch (MissingResourceException e) {
			msg = "Singapur";
		}
		return msg;
	}

	public static String SINGAPORE() {
		return SINGAPORE(Locale.getDefault());
	}

	public static String SLOVAKIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SLOVAKIA");
		} catch (MissingResourceException e) {
			msg = "Slowakei";
		}
		return msg;
	}

	public static String SLOVAKIA() {
		return SLOVAKIA(Locale.getDefault());
	}

	public static String SLOVENIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SLOVENIA");
		} catch (MissingResourceException e) {
			msg = "Slowenien";
		}
		return msg;
	}

	public static String SLOVENIA() {
		return SLOVENIA(Locale.getDefault());
	}

	public static String SOLOMON_ISLANDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SOLOMON_ISLANDS");
		} catch (MissingResourceException e) {
			msg = "Salomonen";
		}
		return msg;
	}

	public static String SOLOMON_ISLANDS() {
		return SOLOMON_ISLANDS(Locale.getDefault());
	}

	public static String SOMALIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SOMALIA");
		} catch (MissingResourceException e) {
			msg = "Somalia";
		}
		return msg;
	}

	public static String SOMALIA() {
		return SOMALIA(Locale.getDefault());
	}

	public static String SOUTH_AFRICA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SOUTH_AFRICA");
		} catch (MissingResourceException e) {
			msg = "Südafrika";
		}
		return msg;
	}

	public static String SOUTH_AFRICA() {
		return SOUTH_AFRICA(Locale.getDefault());
	}

	/**
	 * SOUTH_SUDAN and SUDAN are distinct keys. This one's fallback "Südsudan" carries the "Süd"
	 * prefix, so the two names stay apart even without translations.
	 */
	public static String SOUTH_SUDAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SOUTH_SUDAN");
		} catch (MissingResourceException e) {
			msg = "Südsudan";
		}
		return msg;
	}

	public static String SOUTH_SUDAN() {
		return SOUTH_SUDAN(Locale.getDefault());
	}

	public static String SPAIN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SPAIN");
		} catch (MissingResourceException e) {
			msg = "Spanien";
		}
		return msg;
	}

	public static String SPAIN() {
		return SPAIN(Locale.getDefault());
	}

	public static String SRI_LANKA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SRI_LANKA");
		} catch (MissingResourceException e) {
			msg = "Sri Lanka";
		}
		return msg;
	}

	public static String SRI_LANKA() {
		return SRI_LANKA(Locale.getDefault());
	}

	/**
	 * Example: a bundle defining only SOUTH_SUDAN still leaves SUDAN missing. This method then
	 * returns "Sudan", not the South Sudan text.
	 */
	public static String SUDAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SUDAN");
		} catch (MissingResourceException e) {
			msg = "Sudan";
		}
		return msg;
	}

	public static String SUDAN() {
		return SUDAN(Locale.getDefault());
	}

	public static String SURINAME(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SURINAME");
		} catch (MissingResourceException e) {
			msg = "Suriname";
		}
		return msg;
	}

	public static String SURINAME() {
		return SURINAME(Locale.getDefault());
	}

	public static String SWEDEN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SWEDEN");
		} catch (MissingResourceException e) {
			msg = "Schweden";
		}
		return msg;
	}

	public static String SWEDEN() {
		return SWEDEN(Locale.getDefault());
	}

	/**
	 * Example: SWITZERLAND() under a German default locale with the built-in contents returns
	 * "Schweiz".
	 */
	public static String SWITZERLAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SWITZERLAND");
		} catch (MissingResourceException e) {
			msg = "Schweiz";
		}
		return msg;
	}

	public static String SWITZERLAND() {
		return SWITZERLAND(Locale.getDefault());
	}

	public static String SYRIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SYRIA");
		} catch (MissingResourceException e) {
			msg = "Syrien";
		}
		return msg;
	}

	public static String SYRIA() {
		return SYRIA(Locale.getDefault());
	}

	/**
	 * Entries are plain strings with no political qualifiers added by code. Whatever a bundle
	 * holds for TAIWAN, or else "Taiwan", is returned unchanged.
	 */
	public static String TAIWAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TAIWAN");
		} catch (MissingResourceException e) {
			msg = "Taiwan";
		}
		return msg;
	}

	public static String TAIWAN() {
		return TAIWAN(Locale.getDefault());
	}

	public static String TAJIKISTAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TAJIKISTAN");
		} catch (MissingResourceException e) {
			msg = "Tadschikistan";
		}
		return msg;
	}

	public static String TAJIKISTAN() {
		return TAJIKISTAN(Locale.getDefault());
	}

	public static String TANZANIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TANZANIA");
		} catch (MissingResourceException e) {
			msg = "Tansania";
		}
		return msg;
	}

	public static String TANZANIA() {
		return TANZANIA(Locale.getDefault());
	}

	public static String THAILAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("THAILAND");
		} catch (MissingResourceException e) {
			msg = "Thailand";
		}
		return msg;
	}

	public static String THAILAND() {
		return THAILAND(Locale.getDefault());
	}

	public static String TIMOR_LESTE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TIMOR_LESTE");
		} catch (MissingResourceException e) {
			msg = "Timor-Leste";
		}
		return msg;
	}

	public static String TIMOR_LESTE() {
		return TIMOR_LESTE(Locale.getDefault());
	}

	public static String TOGO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TOGO");
		} catch (MissingResourceException e) {
			msg = "Togo";
		}
		return msg;
	}

	public static String TOGO() {
		return TOGO(Locale.getDefault());
	}

	public static String TONGA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TONGA");
		} catch (MissingResourceException e) {
			msg = "Tonga";
		}
		return msg;
	}

	public static String TONGA() {
		return TONGA(Locale.getDefault());
	}

	/**
	 * This is not a country name, but it is handled the same way: key "TRANSNATIONAL", German
	 * fallback "Transnational". It can therefore be shown next to country names.
	 */
	public static String TRANSNATIONAL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TRANSNATIONAL");
		} catch (MissingResourceException e) {
			msg = "Transnational";
		}
		return msg;
	}

	public static String TRANSNATIONAL() {
		return TRANSNATIONAL(Locale.getDefault());
	}

	public static String TRINIDAD_AND_TOBAGO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TRINIDAD_AND_TOBAGO");
		} catch (MissingResourceException e) {
			msg = "Trinidad und Tobago";
		}
		return msg;
	}

	public static String TRINIDAD_AND_TOBAGO() {
		return TRINIDAD_AND_TOBAGO(Locale.getDefault());
	}

	public static String TUNISIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TUNISIA");
		} catch (MissingResourceException e) {
			msg = "Tunesien";
		}
		return msg;
	}

	public static String TUNISIA() {
		return TUNISIA(Locale.getDefault());
	}

	/**
	 * "Türkei" differs from the key and from the English name. Callers matching returned text
	 * against fixed strings must expect locale-dependent results.
	 */
	public static String TURKEY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TURKEY");
		} catch (MissingResourceException e) {
			msg = "Türkei";
		}
		return msg;
	}

	public static String TURKEY() {
		return TURKEY(Locale.getDefault());
	}

	public static String TURKMENISTAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TURKMENISTAN");
		} catch (MissingResourceException e) {
			msg = "Turkmenistan";
		}
		return msg;
	}

	public static String TURKMENISTAN() {
		return TURKMENISTAN(Locale.getDefault());
	}

	public static String TUVALU(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TUVALU");
		} catch (MissingResourceException e) {
			msg = "Tuvalu";
		}
		return msg;
	}

	public static String TUVALU() {
		return TUVALU(Locale.getDefault());
	}

	public static String UGANDA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UGANDA");
		} catch (MissingResourceException e) {
			msg = "Uganda";
		}
		return msg;
	}

	public static String UGANDA() {
		return UGANDA(Locale.getDefault());
	}

	public static String UKRAINE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UKRAINE");
		} catch (MissingResourceException e) {
			msg = "Ukraine";
		}
		return msg;
	}

	public static String UKRAINE() {
		return UKRAINE(Locale.getDefault());
	}

	public static String UNITED_ARAB_EMIRATES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNITED_ARAB_EMIRATES");
		} catch (MissingResourceException e) {
			msg = "Vereinigte Arabische Emirate";
		}
		return msg;
	}

	public static String UNITED_ARAB_EMIRATES() {
		return UNITED_ARAB_EMIRATES(Locale.getDefault());
	}

	/**
	 * The fallback is "Großbritannien", matching getContents. The "ß" is another non-ASCII literal
	 * that relies on the compiler reading the source in its real encoding.
	 */
	public static String UNITED_KINGDOM(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNITED_KINGDOM");
		} catch (MissingResourceException e) {
			msg = "Großbritannien";
		}
		return msg;
	}

	public static String UNITED_KINGDOM() {
		return UNITED_KINGDOM(Locale.getDefault());
	}

	/**
	 * Example: UNITED_STATES(Locale.US) returns the bundle value when one in the chain defines
	 * UNITED_STATES. Otherwise it returns "Vereinigte Staaten".
	 */
	public static String UNITED_STATES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNITED_STATES");
		} catch (MissingResourceException e) {
			msg = "Vereinigte Staaten";
		}
		return msg;
	}

	public static String UNITED_STATES() {
		return UNITED_STATES(Locale.getDefault());
	}

	public static String URUGUAY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("URUGUAY");
		} catch (MissingResourceException e) {
			msg = "Uruguay";
		}
		return msg;
	}

	public static String URUGUAY() {
		return URUGUAY(Locale.getDefault());
	}

	public static String UZBEKISTAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UZBEKISTAN");
		} catch (MissingResourceException e) {
			msg = "Usbekistan";
		}
		return msg;
	}

	public static String UZBEKISTAN() {
		return UZBEKISTAN(Locale.getDefault());
	}

	public static String VANUATU(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("VANUATU");
		} catch (MissingResourceException e) {
			msg = "Vanuatu";
		}
		return msg;
	}

	public static String VANUATU() {
		return VANUATU(Locale.getDefault());
	}

	/**
	 * The fallback "Vatikanstadt" is a single German word, while the key has two parts. Nothing
	 * ties the number of words in the value to the key.
	 */
	public static String VATICAN_CITY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("VATICAN_CITY");
		} catch (MissingResourceException e) {
			msg = "Vatikanstadt";
		}
		return msg;
	}

	public static String VATICAN_CITY() {
		return VATICAN_CITY(Locale.getDefault());
	}

	public static String VENEZUELA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("VENEZUELA");
		} catch (MissingResourceException e) {
			msg = "Venezuela";
		}
		return msg;
	}

	public static String VENEZUELA() {
		return VENEZUELA(Locale.getDefault());
	}

	public static String VIETNAM(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("VIETNAM");
		} catch (MissingResourceException e) {
			msg = "Vietnam";
		}
		return msg;
	}

	public static String VIETNAM() {
		return VIETNAM(Locale.getDefault());
	}

	/**
	 * WALES shares the pattern of the other UK parts. Its German fallback happens to equal the
	 * English word, "Wales".
	 */
	public static String WALES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WALES");
		} catch (MissingResourceException e) {
			msg = "Wales";
		}
		return msg;
	}

	public static String WALES() {
		return WALES(Locale.getDefault());
	}

	public static String YEMEN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("YEMEN");
		} catch (MissingResourceException e) {
			msg = "Jemen";
		}
		return msg;
	}

	public static String YEMEN() {
		return YEMEN(Locale.getDefault());
	}

	/**
	 * "Sambia" and the next method's "Simbabwe" both start with S in German, while their keys
	 * start with Z. Ordering by key and ordering by returned text differ.
	 */
	public static String ZAMBIA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ZAMBIA");
		} catch (MissingResourceException e) {
			msg = "Sambia";
		}
		return msg;
	}

	public static String ZAMBIA() {
		return ZAMBIA(Locale.getDefault());
	}

	/**
	 * This is the last name method. Adding a country means a new pair of methods here plus a
	 * matching getContents entry with the same key and German text.
	 */
	public static String ZIMBABWE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ZIMBABWE");
		} catch (MissingResourceException e) {
			msg = "Simbabwe";
		}
		return msg;
	}

	/**
	 * Delegates with the current default locale. A null default locale is not possible through
	 * Locale.getDefault(), so the Locale variant always receives a value.
	 */
	public static String ZIMBABWE() {
		return ZIMBABWE(Locale.getDefault());
	}

	/**
	 * Get ResourceBundle of "natural" name for default Locale.
	 */
	public static final ResourceBundle getResourceBundle() {
		// Reads Locale.getDefault() at call time, so it follows any later Locale.setDefault. A
		// failure to resolve propagates as MissingResourceException, because this pair of methods
		// has no literal to fall back on.
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Get ResourceBundle of "natural" name for given Locale.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		// The first attempt passes classLoader() explicitly, so a loader named by the
		// ResourceBundleClassLoader system property takes part in the search. A
		// MissingResourceException from this attempt goes to the catch below; any other exception
		// propagates.
		try {
			// The base name is the bare "Countries", without the "de.pelmetra.i18n" package. Which
			// class or resource it resolves to, and how candidate locales and fallbacks are
			// chosen, is decided by the control from ResourceBundleControl together with the
			// loader. ResourceBundle caches loaded bundles per base name, locale and loader, so
			// repeated calls normally reuse an instance rather than reloading, as far as the
			// control's time-to-live allows.
			return ResourceBundle.getBundle("Countries", locale,
					classLoader(), ResourceBundleControl.getControl());
		} catch (final MissingResourceException e) {
			// The field is tested directly, not classLoader(). It is non-null only after
			// classLoader() took the property path and stored either the created loader or this
			// class's own loader. Only then is a second lookup tried, through the three-argument
			// getBundle, which searches with the loader of the calling class. An exception from
			// that retry is not caught here.
			if (classLoader != null) {
				return ResourceBundle.getBundle("Countries", locale,
						ResourceBundleControl.getControl());
			}
			// Without the property, the first attempt already used this class's own loader, so the
			// original exception is rethrown. The name methods catch it and return their German
			// literal, while direct callers of getResourceBundle receive it.
			throw e;
		}
	}

	/**
	 * ListResourceBundle reads this array when it first needs a key and copies the pairs into its
	 * own map, so the fresh array built on each call is not retained. Every key and value must be
	 * non-null, and the keys must be exactly the strings the name methods pass to getString.
	 */
	@Override
	protected final Object[][] getContents() {
	// Each value here equals the literal the matching method returns on MissingResourceException,
	// for example "Deutschland" for GERMANY. So a lookup that reaches this bundle and a lookup
	// that fails give the same German text.
	return new Object[][] {
	
	{"COUNTRIES", "Länder"},
	{"AFGHANISTAN", "Afghanistan"},
	{"ALAND_ISLANDS", "Åland-Inseln"},
	{"ALBANIA", "Albanien"},
	{"ALGERIA", "Algerien"},
	{"ANDORRA", "Andorra"},
	{"ANGOLA", "Angola"},
	{"ANTIGUA_AND_BARBUDA", "Antigua und Barbuda"},
	{"ARGENTINA", "Argentinien"},
	{"ARMENIA", "Armenien"},
	{"AUSTRALIA", "Australien"},
	{"AUSTRIA", "Österreich"},
	{"AZERBAIJAN", "Aserbaidschan"},
	{"BAHAMAS", "Bahamas"},
	{"BAHRAIN", "Bahrain"},
	{"BANGLADESH", "Bangladesch"},
	{"BARBADOS", "Barbados"},
	{"BELARUS", "Belarus"},
	{"BELGIUM", "Belgien"},
	{"BELIZE", "Belize"},
	{"BENIN", "Benin"},
	{"BHUTAN", "Bhutan"},
	{"BOLIVIA", "Bolivien"},
	{"BOSNIA_AND_HERZEGOVINA", "Bosnien und Herzegowina"},
	{"BOTSWANA", "Botswana"},
	{"BRAZIL", "Brasilien"},
	{"BRUNEI", "Brunei"},
	{"BULGARIA", "Bulgarien"},
	{"BURKINA_FASO", "Burkina Faso"},
	{"BURUNDI", "Burundi"},
	{"CABO_VERDE", "Kap Verde"},
	{"CAMBODIA", "Kambodscha"},
	{"CAMEROON", "Kamerun"},
	{"CANADA", "Kanada"},
	{"CENTRAL_AFRICAN_REPUBLIC", "Zentralafrikanische Republik"},
	{"CHAD", "Tschad"},
	{"CHILE", "Chile"},
	{"CHINA", "China"},
	{"COLOMBIA", "Kolumbien"},
	{"COMOROS", "Komoren"},
	{"CONGO_BRAZZAVILLE", "Kongo"},
	{"CONGO_KINSHASA", "Kongo (DRC)"},
	{"COSTA_RICA", "Costa Rica"},
	{"COTE_DIVOIRE", "Elfenbeinküste"},
	{"CROATIA", "Kroatien"},
	{"CUBA", "Kuba"},
	{"CURACAO", "Curaçao"},
	{"CYPRUS", "Zypern"},
	{"CZECHIA", "Tschechien"},
	{"DENMARK", "Dänemark"},
	{"DJIBOUTI", "Dschibuti"},
	{"DOMINICA", "Dominica"},
	{"DOMINICAN_REPUBLIC", "Dominikanische Republik"},
	{"ECUADOR", "Ecuador"},
	{"EGYPT", "Ägypten"},
	{"EL_SALVADOR", "El Salvador"},
	{"ENGLAND", "England"},
	{"EQUATORIAL_GUINEA", "Äquatorialguinea"},
	{"ERITREA", "Eritrea"},
	{"ESTONIA", "Estland"},
	{"ESWATINI", "Eswatini"},
	{"ETHIOPIA", "Äthiopien"},
	{"FAROE_ISLANDS", "Färöer"},
	{"FIJI", "Fidschi"},
	{"FINLAND", "Finnland"},
	{"FRANCE", "Frankreich"},
	{"GABON", "Gabun"},
	{"GAMBIA", "Gambia"},
	{"GEORGIA", "Georgien"},
	{"GERMANY", "Deutschland"},
	{"GHANA", "Ghana"},
	{"GREECE", "Griechenland"},
	{"GREENLAND", "Grönland"},
	{"GRENADA", "Grenada"},
	{"GUATEMALA", "Guatemala"},
	{"GUINEA", "Guinea"},
	{"GUINEA_BISSAU", "Guinea-Bissau"},
	{"GUYANA", "Guyana"},
	{"HAITI", "Haiti"},
	{"HONDURAS", "Honduras"},
	{"HUNGARY", "Ungarn"},
	{"ICELAND", "Island"},
	{"INDIA", "Indien"},
	{"INDONESIA", "Indonesien"},
	{"IRAN", "Iran"},
	{"IRAQ", "Irak"},
	{"IRELAND", "Irland"},
	{"ISRAEL", "Israel"},
	{"ITALY", "Italien"},
	{"JAMAICA", "Jamaika"},
	{"JAPAN", "Japan"},
	{"JORDAN", "Jordanien"},
	{"KAZAKHSTAN", "Kasachstan"},
	{"KENYA", "Kenia"},
	{"KOSOVO", "Kosovo"},
	{"KUWAIT", "Kuwait"},
	{"KYRGYZSTAN", "Kirgisistan"},
	{"LAOS", "Laos"},
	{"LATVIA", "Lettland"},
	{"LEBANON", "Libanon"},
	{"LESOTHO", "Lesotho"},
	{"LIBERIA", "Liberia"},
	{"LIBYA", "Libyen"},
	{"LIECHTENSTEIN", "Liechtenstein"},
	{"LITHUANIA", "Litauen"},
	{"LUXEMBOURG", "Luxemburg"},
	{"MADAGASCAR", "Madagaskar"},
	{"MALAWI", "Malawi"},
	{"MALAYSIA", "Malaysia"},
	{"MALDIVES", "Malediven"},
	{"MALI", "Mali"},
	{"MALTA", "Malta"},
	{"MARSHALL_ISLANDS", "Marshallinseln"},
	{"MAURITANIA", "Mauretanien"},
	{"MAURITIUS", "Mauritius"},
	{"MEXICO", "Mexiko"},
	{"MICRONESIA", "Mikronesien"},
	{"MOLDOVA", "Moldawien"},
	{"MONACO", "Monaco"},
	{"MONGOLIA", "Mongolei"},
	{"MONTENEGRO", "Montenegro"},
	{"MOROCCO", "Marokko"},
	{"MOZAMBIQUE", "Mosambik"},
	{"MYANMAR", "Myanmar"},
	{"NAMIBIA", "Namibia"},
	{"NAURU", "Nauru"},
	{"NEPAL", "Nepal"},
	{"NETHERLANDS", "Niederlande"},
	{"NEW_ZEALAND", "Neuseeland"},
	{"NICARAGUA", "Nicaragua"},
	{"NIGER", "Niger"},
	{"NIGERIA", "Nigeria"},
	{"NORTHERN_IRELAND", "Nordirland"},
	{"NORTH_MACEDONIA", "Nordmazedonien"},
	{"NORWAY", "Norwegen"},
	{"OMAN", "Oman"},
	{"PAKISTAN", "Pakistan"},
	{"PALAU", "Palau"},
	{"PALESTINE", "Palästina"},
	{"PANAMA", "Panama"},
	{"PAPUA_NEW_GUINEA", "Papua-Neuguinea"},
	{"PARAGUAY", "Paraguay"},
	{"PERU", "Peru"},
	{"PHILIPPINES", "Philippinen"},
	{"POLAND", "Polen"},
	{"PORTUGAL", "Portugal"},
	{"QATAR", "Katar"},
	{"ROMANIA", "Rumänien"},
	{"RUSSIA", "Russland"},
	{"RWANDA", "Ruanda"},
	{"SAINT_KITTS_AND_NEVIS", "St. Kitts und Nevis"},
	{"SAINT_LUCIA", "St. Lucia"},
	{"SAINT_VINCENT_AND_THE_GRENADINES", "St. Vincent und die Grenadinen"},
	{"SAMOA", "Samoa"},
	{"SAN_MARINO", "San Marino"},
	{"SAO_TOME_AND_PRINCIPE", "São Tomé und Príncipe"},
	{"SAUDI_ARABIA", "Saudi-Arabien"},
	{"SCOTLAND", "Schottland"},
	{"SENEGAL", "Senegal"},
	{"SERBIA", "Serbien"},
	{"SEYCHELLES", "Seychellen"},
	{"SIERRA_LEONE", "Sierra Leone"},
	{"SINGAPORE", "Singapur"},
	{"SLOVAKIA", "Slowakei"},
	{"SLOVENIA", "Slowenien"},
	{"SOLOMON_ISLANDS", "Salomonen"},
	{"SOMALIA", "Somalia"},
	{"SOUTH_AFRICA", "Südafrika"},
	{"SOUTH_SUDAN", "Südsudan"},
	{"SPAIN", "Spanien"},
	{"SRI_LANKA", "Sri Lanka"},
	{"SUDAN", "Sudan"},
	{"SURINAME", "Suriname"},
	{"SWEDEN", "Schweden"},
	{"SWITZERLAND", "Schweiz"},
	{"SYRIA", "Syrien"},
	{"TAIWAN", "Taiwan"},
	{"TAJIKISTAN", "Tadschikistan"},
	{"TANZANIA", "Tansania"},
	{"THAILAND", "Thailand"},
	{"TIMOR_LESTE", "Timor-Leste"},
	{"TOGO", "Togo"},
	{"TONGA", "Tonga"},
	{"TRANSNATIONAL", "Transnational"},
	{"TRINIDAD_AND_TOBAGO", "Trinidad und Tobago"},
	{"TUNISIA", "Tunesien"},
	{"TURKEY", "Türkei"},
	{"TURKMENISTAN", "Turkmenistan"},
	{"TUVALU", "Tuvalu"},
	{"UGANDA", "Uganda"},
	{"UKRAINE", "Ukraine"},
	{"UNITED_ARAB_EMIRATES", "Vereinigte Arabische Emirate"},
	{"UNITED_KINGDOM", "Großbritannien"},
	{"UNITED_STATES", "Vereinigte Staaten"},
	{"URUGUAY", "Uruguay"},
	{"UZBEKISTAN", "Usbekistan"},
	{"VANUATU", "Vanuatu"},
	{"VATICAN_CITY", "Vatikanstadt"},
	{"VENEZUELA", "Venezuela"},
	{"VIETNAM", "Vietnam"},
	{"WALES", "Wales"},
	{"YEMEN", "Jemen"},
	{"ZAMBIA", "Sambia"},
	{"ZIMBABWE", "Simbabwe"} 
	};
	}

	/**
	 * Class loader for ResourceBundle lookups: the cached one, else an instance
	 * of the class named by the "ResourceBundleClassLoader" system property,
	 * else the ClassLoader of the Countries class.
	 */
	private static final ClassLoader classLoader() {
		// Once the field is set, this early return answers every later call, so the system
		// property is read only until a loader has been stored.
		if (classLoader != null) {
			return classLoader;
		}
		// Reached only while nothing is cached. The property names a ClassLoader subclass by its
		// binary class name.
		final String classLoaderProperty = System
				.getProperty("ResourceBundleClassLoader");
		// When the property is absent, control falls through to return this class's loader without
		// storing it. The property is consulted again on the next call, so a value set later still
		// takes effect.
		if (classLoaderProperty != null) {
			try {
				// Class.forName resolves the name through the loader of Countries and initializes
				// the class. asSubclass throws ClassCastException when the named class does not
				// extend ClassLoader, and the catch below turns that into the default loader.
				final Class<? extends ClassLoader> classLoaderClass = Class
						.forName(classLoaderProperty).asSubclass(
								ClassLoader.class);
				// newInstance needs an accessible no-argument constructor. The instance is created
				// once and stored in the static field, and every later getBundle call receives it,
				// so all lookups share one loader.
				classLoader = classLoaderClass.newInstance();
			} catch (Exception e) {
				// Any Exception, from an unknown class name to a failing constructor, leaves this
				// class's own loader cached instead. That also marks the property path as taken:
				// the property is not re-read, and getResourceBundle's retry becomes possible.
				// Errors are not caught and leave the field null.
				classLoader = Countries.class.getClassLoader();
			}
			// Returns whichever loader was just stored. From here on, the early return at the top
			// answers every call.
			return classLoader;
		}
		// Example: with no property set, two successive calls each read the property, find null
		// and return Countries.class.getClassLoader(), leaving the field untouched.
		return Countries.class.getClassLoader();
	}

	/**
	 * Static and shared by all lookups in the JVM's copy of this class. It is null until
	 * classLoader() has handled a set property, and getResourceBundle's catch reads it directly to
	 * decide whether a retry is attempted.
	 */
	private static ClassLoader classLoader;
}
