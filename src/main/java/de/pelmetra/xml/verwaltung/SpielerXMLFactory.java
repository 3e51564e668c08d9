/*
 * Converts players (Spieler) to and from XML. On output, getID builds the element's attributes
 * from the key, the Verbandsnummer and an optional Lfd-Nr. writeXML then adds one child element
 * per field that is set, while writeXML_name writes only the default display text as content. On
 * input, init registers the accepted child tags and their converters, and getResult turns the
 * collected state into a Spieler. It uses the name elements when Nachname is present and otherwise
 * parses the element text and passes the result through the default player file. Lfd-Nr values
 * read back are stored in the optional map given to the second constructor.
 */
package de.pelmetra.xml.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.preferences.NamenPreferences.VornamenModus;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spieler.Key;
import de.pelmetra.verwaltung.SpielerMap;
import de.pelmetra.xml.turnier.TurnierXMLFactory;

import java.util.regex.Pattern;

public class SpielerXMLFactory extends XMLFactory<Spieler> {
	public static final String ROOT = "Spieler";
	public static final String NACHNAME = "Nachname";
	public static final String VORNAME = "Vorname";
	public static final String GRAD = "Grad";
	public static final String NAMENSZUSATZ = "Namenszusatz";
	public static final String GESCHLECHT = "Geschlecht";
	public static final String ZUSATZ_IST_ANREDE = "Zusatz-ist-Anrede";
	public static final String SPIELERNUMMER = "Spielernummer";
	public static final String VERBANDSNUMMER = "Verbandsnummer";
	public static final String CLUB = "Club";
	public static final String MP_SAMMLER = "Masterpunktsammler";
	public static final String OEFFENTLICHER_NAME = "Oeffentlicher-Name";
	public static final String VORNAMEN_ANZEIGE = "Vornamen-Anzeige";
	public static final String ID = "ID";
	public static final String LFD_NR = "Lfd-Nr";

	private static final String DBVNUMMER = "DBV-Nummer";
	private static final String CP_SAMMLER = "CP-Sammler";

	/**
	 * Stays null with the no-argument constructor, and then getResult records no Lfd-Nr values.
	 */
	private SpielerMap<Integer> lfdNrMap;

	public static void writeXML_name(XMLCodeGenerator cg, Spieler spieler) {
		writeXML_name(cg, spieler, null);
	}

	/**
	 * This short form has no Nachname child, so reading it back goes through the text-parsing
	 * branch of getResult.
	 */
	public static void writeXML_name(XMLCodeGenerator cg, Spieler spieler, Integer lfdNr) {
		cg.println(ROOT, getID(cg, spieler, lfdNr), spieler.getDefaultDarstellung());
	}

	public static void writeXML(XMLCodeGenerator cg, Spieler spieler) {
		cg.printlnTag(ROOT, getID(cg, spieler, null));
		String i = spieler.getNachname();
		if (!Utilities.isEmptyString(i))
			cg.println(NACHNAME, i);
		i = spieler.getVorname();
		if (!Utilities.isEmptyString(i))
			cg.println(VORNAME, i);
		i = spieler.getGrad();
		if (!Utilities.isEmptyString(i))
			cg.println(GRAD, i);
		i = spieler.getZusatz();
		if (!Utilities.isEmptyString(i))
			cg.println(NAMENSZUSATZ, i);
		// Written as an empty flag element, because getResult only checks whether the tag is
		// present and ignores its content.
		if (spieler.zusatzIstAnrede())
			cg.println(ZUSATZ_IST_ANREDE, null);
		if (spieler.getGeschlecht() != null)
			cg.println(GESCHLECHT, spieler.getGeschlecht() == Geschlecht.WEIBLICH ? "W" : "M");
		i = spieler.getNummer();
		if (!Utilities.isEmptyString(i))
			cg.println(SPIELERNUMMER, i);
		i = spieler.getClub();
		if (!Utilities.isEmptyString(i))
			cg.println(CLUB, i);
		i = spieler.getOeffentlicherName();
		if (!Utilities.isEmptyString(i))
			cg.println(OEFFENTLICHER_NAME, i);
		VornamenModus m = spieler.getVornamenModus();
		if (m != VornamenModus.DEFAULT)
			cg.println(VORNAMEN_ANZEIGE, m.name());
		// Unlike the optional fields, this is always written, as J or N. On reading, any value
		// other than N counts as true.
		cg.println(MP_SAMMLER, spieler.isPunktesammler() ? "J" : "N");
		cg.printlnTagEnd(ROOT);
	}

	/**
	 * Builds the attribute string step by step, passing the previous result back into
	 * cg.attributes to add each further pair. It returns null when there is no key, an empty
	 * Verbandsnummer and no lfdNr.
	 */
	private static String getID(XMLCodeGenerator cg, Spieler spieler, Integer lfdNr) {
		Key key = spieler.getKey();
		String result = key == null ? null : cg.attributes(ID, key.toString());
		// Calls isEmpty directly, so getVerbandsnummer must not return null here.
		if (!spieler.getVerbandsnummer().isEmpty())
			result = cg.attributes(result, VERBANDSNUMMER, spieler.getVerbandsnummer());
		if (lfdNr != null)
			result = cg.attributes(result, LFD_NR, lfdNr.toString());
		return result;
	}

	public SpielerXMLFactory() {
		super(ROOT);
	}

	public SpielerXMLFactory(SpielerMap<Integer> lfdNrMap) {
		this();
		this.lfdNrMap = lfdNrMap;
	}

	@Override
	protected Spieler getResult(StateMap map, String text, Object parent) {
		Key k = (Key) map.getState(ID);
		String nn = (String) map.getState(NACHNAME);
		String vn = (String) map.getState(VORNAME);
		String grd = (String) map.getState(GRAD);
		// Falls back to the state stored under Zusatz when no Grad was read.
		if (grd == null)
			grd = (String) map.getState("Zusatz");
		String zu = (String) map.getState(NAMENSZUSATZ);
		boolean zadreflektiert = map.containsKey(ZUSATZ_IST_ANREDE);
		Geschlecht sex = (Geschlecht) map.getState(GESCHLECHT);
		String nr = (String) map.getState(SPIELERNUMMER);
		String dbv = (String) map.getState(VERBANDSNUMMER);
		// Reads the obsolete DBV-Nummer tag when no Verbandsnummer element is present.
		if (dbv == null)
			dbv = (String) map.getState(DBVNUMMER);
		String club = (String) map.getState(CLUB);
		boolean mps = !"N".equals(map.getState(MP_SAMMLER));
		// Without a Masterpunktsammler element, the obsolete CP-Sammler value decides instead. If
		// both are missing, the value is true, because null is not N.
		if (!map.containsKey(MP_SAMMLER))
			mps = !"N".equals(map.getState(CP_SAMMLER));
		String an = (String) map.getState(OEFFENTLICHER_NAME);
		VornamenModus m = (VornamenModus) map.getState(VORNAMEN_ANZEIGE);

		Spieler result;
		// No Nachname element means the name is parsed from the element's text, as written by
		// writeXML_name.
		if (nn == null) {
			final String s = Utilities.trim(text);
			Spieler tmp = new Spieler(s, false);
			// The second parse (flag true) happens only when the text has no comma, the first
			// parse found a first name, the file is from version 2.3.6 or earlier, and the legacy
			// property is on (default true). The parsed surname must also consist only of capital
			// initials. For example, "K." and "H.-P." match the pattern, but "Keller" does not.
			if (s.indexOf(',') < 0 && !tmp.getVorname().isEmpty())
				if (TurnierXMLFactory.isBeforeIncluding("2.3.6") && PelmeTra.getBoolProperty("de.pelmetra.name.legacy-extended-parse", true))
					if (Pattern.matches("((\\p{javaUpperCase}\\.?)(\\s|-))*\\p{javaUpperCase}\\.?", tmp.getNachname()))
						tmp = new Spieler(s, true);
			// Key and Verbandsnummer are set before adaptSpieler, and the player it returns, not
			// tmp, becomes the result.
			tmp.setKey(k);
			tmp.setVerbandsnummer(dbv);
			result = PelmeTra.getDefaultSpielerkartei().adaptSpieler(tmp);
		} else
			result = new Spieler(k, nn, vn, grd, zu, zadreflektiert, sex, nr, dbv, club, mps, an, m);
		// Records the player's Lfd-Nr only when a map was supplied and the value was read.
		if (lfdNrMap != null && map.containsKey(LFD_NR))
			lfdNrMap.put(result, (Integer) map.getState(LFD_NR));
		return result;
	}

	@Override
	protected void init() {
		// An ID that is blank after trimming becomes a null key (see idConverter).
		tagConvert(ID, idConverter);
		tag(NACHNAME);
		tag(VORNAME);
		tag(GRAD);
		tag(NAMENSZUSATZ);
		tagConvert(GESCHLECHT, geschlechtConverter);
		tag(ZUSATZ_IST_ANREDE);
		tag(SPIELERNUMMER);
		tag(VERBANDSNUMMER);
		tagConvert(LFD_NR, intConverter);
		tag(CLUB);
		tag(MP_SAMMLER);
		// Obsolet:
		tag(DBVNUMMER);
		tag(CP_SAMMLER);
		tag(OEFFENTLICHER_NAME);
		// The name is upper-cased before lookup. Any failure, including null or an unknown name,
		// yields DEFAULT rather than an error.
		tagConvert(VORNAMEN_ANZEIGE, new Converter<VornamenModus>() {
			@Override
			public VornamenModus convert(String s) {
				try {
					return VornamenModus.valueOf(s.toUpperCase());
				} catch (Exception x) {
					return VornamenModus.DEFAULT;
				}
			}
		});
		// Needed so the element text reaches getResult as text, which the parsing branch relies
		// on.
		acceptText();
	}

	public static final Converter<Key> idConverter = new Converter<Key>() {
		@Override
		public Key convert(String s) {
			return Utilities.isEmptyTrimString(s) ? null : new Key(s);
		}
	};

	public static final Converter<Geschlecht> geschlechtConverter = new Converter<Geschlecht>() {
		@Override
		public Geschlecht convert(String s) {
			// Mirrors writeXML's W/M output, ignoring case. Any other value gives null, meaning no
			// gender.
			if ("W".equalsIgnoreCase(s))
				return Geschlecht.WEIBLICH;
			else if ("M".equalsIgnoreCase(s))
				return Geschlecht.MAENNLICH;
			else
				return null;
		}
	};
}
