/*
 * Writes one member of a card index as a Mitglied element and rebuilds it from one when reading.
 * writeXML emits only non-empty fields, then one Freies-Feld element per free field defined in the
 * card index. On reading, getResult collects the tag states registered in init and converts the
 * free-field pairs using the types defined in the parent card index. It then replaces any member
 * with the same key. Reading relies on the parent being a Mitgliederkartei whose free-field
 * definitions are already set.
 */
package de.pelmetra.xml.verwaltung;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.FreifeldTyp;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.Mitgliederkartei;
import de.pelmetra.verwaltung.Spieler;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MitgliedXMLFactory
 * für das Einlesen und Schreiben von Mitgliederdatensatz
 */
public class MitgliedXMLFactory extends XMLFactory<Mitglied>
{
	public static final String ROOT = "Mitglied";

	public static final String NACHNAME = "Nachname";
	public static final String VORNAME = "Vorname";
	public static final String GRAD = "Grad";
	public static final String NAMENSZUSATZ = "Namenszusatz";
	public static final String GESCHLECHT = "Geschlecht";
	public static final String ZUSATZ_IST_ANREDE = "Zusatz-ist-Anrede";
	public static final String VERBANDSNUMMER = "Verbandsnummer";
	public static final String MP_SAMMLER = "Masterpunktsammler";
	public static final String STRASSE_HNR = "Strasse-Hausnummer";
	public static final String PLZ = "PLZ";
	public static final String WOHNORT = "Wohnort";
	public static final String TELEFON = "Telefon";
	public static final String E_MAIL = "E-Mail";
	public static final String ERSTMITGLIED = "Erstmitglied";
	public static final String GEBURTSDATUM = "Geburtsdatum";
	public static final String EINTRITTSDATUM = "Eintrittsdatum";
	public static final String AUSTRITTSDATUM = "Austrittsdatum";

	public static final String ID = "ID";

	// Alte Tag-Namen, werden nur noch beim Einlesen ausgewertet
	private static final String DBVNUMMER = "DBV-Nummer";
	private static final String CP_SAMMLER = "CP-Sammler";


	public static void writeXML(XMLCodeGenerator cg, Mitgliederkartei kartei, Mitglied mitglied)
	{
		// getID yields null when the member has no key, so the element is then written without an
		// ID attribute.
		cg.printlnTag(ROOT, getID(cg, mitglied));
		String value;

		value = mitglied.getNachname();
		if (!Utilities.isEmptyString(value))
			cg.println(NACHNAME, value);

		value = mitglied.getVorname();
		if (!Utilities.isEmptyString(value))
			cg.println(VORNAME, value);
			
		value = mitglied.getGrad();
		if (!Utilities.isEmptyString(value))
			cg.println(GRAD, value);
			
		value = mitglied.getZusatz();
		if (!Utilities.isEmptyString(value))
			cg.println(NAMENSZUSATZ, value);
			
		// This is a flag element with no text; reading only checks whether the tag is present.
		if (mitglied.zusatzIstAnrede())
			cg.println(ZUSATZ_IST_ANREDE, null);
			
		if (mitglied.getGeschlecht() != null)
			cg.println(GESCHLECHT, mitglied.getGeschlecht() == Geschlecht.WEIBLICH ? "W" : "M");
			
		value = mitglied.getVerbandsnummer();
		if (!Utilities.isEmptyString(value))
			cg.println(VERBANDSNUMMER, mitglied.getVerbandsnummer());

		// Unlike the optional fields, both flags are always written as J or N, so reading sees
		// them explicitly.
		cg.println(MP_SAMMLER, mitglied.isPunktesammler() ? "J" : "N");

		cg.println(ERSTMITGLIED, mitglied.isErstmitglied() ? "J" : "N");

		value = Utilities.getDatumString(mitglied.getGeburtsdatum());
		if (!Utilities.isEmptyString(value))
			cg.println(GEBURTSDATUM, value);

		value = Utilities.getDatumString(mitglied.getEintrittsdatum());
		if (!Utilities.isEmptyString(value))
			cg.println(EINTRITTSDATUM, value);

		value = Utilities.getDatumString(mitglied.getAustrittsdatum());
		if (!Utilities.isEmptyString(value))
			cg.println(AUSTRITTSDATUM, value);

		value = mitglied.getStrasseHnr();
		if (!Utilities.isEmptyString(value))
			cg.println(STRASSE_HNR, value);

		value = mitglied.getPlz();
		if (!Utilities.isEmptyString(value))
			cg.println(PLZ, value);

		value = mitglied.getWohnort();
		if (!Utilities.isEmptyString(value))
			cg.println(WOHNORT, value);

		value = mitglied.getTelefon();
		if (!Utilities.isEmptyString(value))
			cg.println(TELEFON, value);

		value = mitglied.getEMail();
		if (!Utilities.isEmptyString(value))
			cg.println(E_MAIL, value);

        // Freie Felder der Mitgliederkartei
		Map<String, FreifeldTyp> freieFelder = kartei.getFreieFelder();
		for (Map.Entry<String, FreifeldTyp> entry: freieFelder.entrySet())
		{
			String name = entry.getKey();
			FreifeldTyp typ = entry.getValue();
			Object val = mitglied.getFreiesFeld(name);
			if (val == null) continue;
			String valString;

			switch (typ)
			{
				case DATE:
					assert val instanceof Date;
					valString = Utilities.getDatumString((Date) val);
					break;

				case BOOLEAN:
					assert val instanceof Boolean;
					// Booleans use the same J/N form as the fixed flags; the reader maps every
					// text except N to true.
					valString = Boolean.TRUE.equals(val) ? "J" : "N";
					break;

				default:
					// DECIMAL and any other types are written with toString; for DECIMAL the
					// reader parses that text back into a FixedDecimal.
					valString = val.toString();

			}

			FreiesFeldXMLFactory.writeXML(cg, name, valString);
		}

		cg.printlnTagEnd(ROOT);
	}


	private static String getID(XMLCodeGenerator cg, Mitglied mitglied)
	{
		Spieler.Key key = mitglied.getKey();

		return key == null
			?
			null
			:
			cg.attributes(ID, key.toString());
	}


	public MitgliedXMLFactory()
	{
		super(ROOT);
	}


	@Override
	protected Mitglied getResult(StateMap stateMap, String text, Object parent)
	{
		// The cast relies on creator(MitgliederkarteiXMLFactory.ROOT) in init making the card
		// index the parent.
		Mitgliederkartei kartei = (Mitgliederkartei) parent;

		Spieler.Key key = stateMap.getState(ID);
		String nachname = stateMap.getState(NACHNAME);
		String vorname = stateMap.getState(VORNAME);
		String grad = stateMap.getState(GRAD);
		String namenszusatz = stateMap.getState(NAMENSZUSATZ);
		// A flag is true when its tag is present at all; its text is ignored.
		boolean zusatzIstAnrede = stateMap.containsKey(ZUSATZ_IST_ANREDE);
		Geschlecht geschlecht = stateMap.getState(GESCHLECHT);
		String verbandsnummer = stateMap.getState(VERBANDSNUMMER);
		// Older files use the DBV-Nummer tag; it is read only when the current tag is absent.
		if (verbandsnummer == null)	verbandsnummer = stateMap.getState(DBVNUMMER);
		// A missing tag counts as true, because only an explicit N gives false. If
		// Masterpunktsammler is absent, the old CP-Sammler tag decides instead. For example, a
		// file with only CP-Sammler set to N gives false, and a file with neither tag gives true.
		boolean mpSammler = !"N".equals(stateMap.getState(MP_SAMMLER));
		if (!stateMap.containsKey(MP_SAMMLER)) mpSammler = !"N".equals(stateMap.getState(CP_SAMMLER));

		// Erstmitglied follows the same rule: it is false only when the text is exactly N.
		boolean erstmitglied = !"N".equals(stateMap.getState(ERSTMITGLIED));
		String strasseHnr = stateMap.getState(STRASSE_HNR);
		String plz = stateMap.getState(PLZ);
		String wohnort = stateMap.getState(WOHNORT);
		String telefon = stateMap.getState(TELEFON);
		String eMail = stateMap.getState(E_MAIL);
		Date gebDat = stateMap.getState(GEBURTSDATUM);
		Date eintritt = stateMap.getState(EINTRITTSDATUM);
		Date austritt = stateMap.getState(AUSTRITTSDATUM);

		// The free-field tag is registered as multi, so its state is a list of name/value pairs in
		// file order, or null when none occur.
		List<Pair<String, String>> freieFelder = stateMap.getState(FreiesFeldXMLFactory.ROOT);
		Map<String, FreifeldTyp> typen = kartei.getFreieFelder();
		// LinkedHashMap keeps the free fields in the order they appear in the file.
		Map<String, Object> freiFeldMap = new LinkedHashMap<>();

		if (freieFelder != null)
			for (Pair<String, String> p: freieFelder)
			{
				// The type is looked up by name in the parent's definitions. These are written
				// before the members by MitgliederkarteiXMLFactory.writeXML.
				FreifeldTyp typ = typen.get(p.first());
				Object val;

				switch (typ)
				{
					case DECIMAL:
						val = new FixedDecimal(p.second());
						break;

					case DATE:
						val = dateConverter.convert(p.second());
						break;

					case BOOLEAN:
						val = !"N".equals(p.second());
						break;

					default:
						val = p.second();
				}

				freiFeldMap.put(p.first(), val);
			}

		// An existing member with the same key is removed first, so a repeated ID in the file
		// leaves the later record in place of the earlier one.
		Mitglied mitglied = kartei.getMitglied(key);
		if (mitglied != null) kartei.removeMitglied(mitglied);

		mitglied = new Mitglied(
			kartei, key, nachname, vorname, grad, namenszusatz, zusatzIstAnrede,
			geschlecht, verbandsnummer, gebDat,	eintritt, austritt,	erstmitglied,
			mpSammler, strasseHnr, plz, wohnort, telefon, eMail, freiFeldMap);

		return mitglied;
	}


	@Override
	protected void init()
	{
		// Elements of this kind are created with the Mitgliederkartei as parent, which getResult
		// casts to.
		creator(MitgliederkarteiXMLFactory.ROOT);

		tagMulti(new FreiesFeldXMLFactory());
		// ID and the three dates are converted while reading, so getResult receives a Spieler.Key
		// and Date objects rather than strings.
		tagConvert(ID, SpielerXMLFactory.idConverter);
		tagConvert(GEBURTSDATUM, dateConverter);
		tagConvert(EINTRITTSDATUM, dateConverter);
		tagConvert(AUSTRITTSDATUM, dateConverter);
		tag(NACHNAME);
		tag(VORNAME);
		tag(GRAD);
		tag(NAMENSZUSATZ);
		tagConvert(GESCHLECHT, SpielerXMLFactory.geschlechtConverter);
		tag(ZUSATZ_IST_ANREDE);
		tag(VERBANDSNUMMER);
		tag(MP_SAMMLER);
		tag(STRASSE_HNR);
		tag(PLZ);
		tag(WOHNORT);
		tag(TELEFON);
		tag(E_MAIL);
		tag(ERSTMITGLIED);
		// The old tag names are registered only so that older files are still accepted on reading;
		// writeXML never emits them.
		tag(DBVNUMMER);
		tag(CP_SAMMLER);
	}
}
