/*
 * Stores movement settings in the "movements" preferences node and turns structured values into
 * strings that the node can hold. Board ranges are kept as separate min/max integer keys; a getter
 * that finds max below min raises max and writes it back. Score methods are written as XML text
 * through the XML factories. Each one is stored under a general key and under a key derived from
 * its factory, so the last choice for each factory can be recalled. Movement selections become
 * "name=mode" pairs joined by ";". The rover balance function is rebuilt by reflection from its
 * stored class name.
 */
package de.pelmetra.preferences;

import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.balance.DefaultMovementBalanceFunction;
import de.pelmetra.movement.balance.MovementBalanceFunction;
import de.pelmetra.movement.balance.Q4MovementBalanceFunction;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreMethodeFactory;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethodeFactory;
import de.pelmetra.util.Pair;
import de.pelmetra.util.generation.StringBuilderCodeWriter;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.score.PaarScoreMethodeXMLFactory;
import de.pelmetra.xml.score.team.TeamScoreMethodeXMLFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 * Verwaltet die Einstellungen der Movements.
 * 
 */
public class MovementPreferences
{
	/**
	 * Stored by name through putEnum/getEnum; toString only supplies the localized display text
	 * from Movements, so renaming a constant breaks values already stored.
	 */
	public enum RoverMitchellMode
	{
		SITZPAARE
		{
			@Override
			public String toString()
			{
				return Movements.ROVER_PAIR_NS();
			}
		},
		LAUFPAARE
		{
			@Override
			public String toString()
			{
				return Movements.ROVER_PAIR_EW();
			}
		},
		BEIDE
		{
			@Override
			public String toString()
			{
				return Movements.ROVER_PAIR_ALL();
			}
		}
	}

	private static final Preferences preferences = PelmeTraPreferences.node("movements");

	/**
	 * Plain int codes; the selection maps below hold Integer values, but this class does not check
	 * them against these constants.
	 */
	public static final int AUSWAEHLBAR = 0;
	public static final int ABT_AUSWAEHLBAR = 1;
	public static final int NICHT_AUSWAEHLBAR = 2;

	/**
	 * Only static members, so no instances.
	 */
	private MovementPreferences()
	{}

	public static Pair<Integer, Integer> getOptimumBoards()
	{
		// Default sind 26 Boards
		int min = preferences.getInt("optimumBoardsMin", 26);
		// When no max is stored it defaults to min, so an empty node gives (26, 26). A stored pair
		// of min 30 and max 24 comes back as (30, 30), and the corrected max is saved.
		int max = preferences.getInt("optimumBoardsMax", min);
		if (max < min)
		{
			max = min;
			preferences.putInt("optimumBoardsMax", min);
		}
		return new Pair<>(min, max);
	}

	public static void setOptimumBoards(int min, int max)
	{
		preferences.putInt("optimumBoardsMin", min);
		preferences.putInt("optimumBoardsMax", max);
		// Drops the single "optimumBoards" key, so only the min/max pair describes the range.
		preferences.remove("optimumBoards");
	}

	public static Pair<Integer, Integer> getTeamOptimumBoards()
	{
		Pair<Integer, Integer> result = getOptimumBoards();
		// Each team bound falls back to the matching pair bound. With a pair range of (24, 28) and
		// no team keys, the result is (24, 28). The call to getOptimumBoards may itself write back
		// a corrected pair max.
		int min = preferences.getInt("teamOptimumBoardsMin", result.first());
		int max = preferences.getInt("teamOptimumBoardsMax", result.second());
		if (max < min)
		{
			max = min;
			preferences.putInt("teamOptimumBoardsMax", min);
		}
		return new Pair<>(min, max);
	}

	public static void setTeamOptimumBoards(int min, int max)
	{
		preferences.putInt("teamOptimumBoardsMin", min);
		preferences.putInt("teamOptimumBoardsMax", max);
		preferences.remove("teamOptimumBoards");
	}

	public static Pair<Integer, Integer> getIndividualOptimumBoards()
	{
		// Default sind 26 Boards
		int min = preferences.getInt("individualOptimumBoardsMin", 26);
		// Separate from the pair range: the individual range falls back to 26 on its own, not to
		// getOptimumBoards.
		int max = preferences.getInt("individualOptimumBoardsMax", min);
		if (max < min)
		{
			max = min;
			preferences.putInt("individualOptimumBoardsMax", min);
		}
		return new Pair<>(min, max);
	}

	public static void setIndividualOptimumBoards(int min, int max)
	{
		preferences.putInt("individualOptimumBoardsMin", min);
		preferences.putInt("individualOptimumBoardsMax", max);
	}

	public static File getImportDirectory()
	{
		// Returns null unless the stored path names an existing directory, so a directory deleted
		// since it was saved reads as unset. Callers must handle null.
		String dirName = preferences.get("importDir", "");
		if (dirName != null)
		{
			File f = new File(dirName);
			if (f.exists() && f.isDirectory())
			{
				return f;
			}
		}
		return null;
	}

	public static void setImportDirectory(File dir)
	{
		preferences.put("importDir", dir.getAbsolutePath());
	}

	public static String getExportMovement()
	{
		// Null until a value has been saved.
		return preferences.get("exportMovement", null);
	}

	public static void setExportMovement(String exportMovement)
	{
		preferences.put("exportMovement", exportMovement);
	}

	// Mitchell ------------------------------------------------------

	public static boolean getMitchellScramble()
	{
		// Each Mitchell and team flag below is a single boolean key with its own default; here the
		// default is true.
		return preferences.getBoolean("mitchell-scramble", true);
	}

	public static void setMitchellScramble(boolean scramble)
	{
		preferences.putBoolean("mitchell-scramble", scramble);
	}

	public static boolean getMitchellRelais()
	{
		return preferences.getBoolean("mitchell-relais", false);
	}

	public static void setMitchellRelais(boolean relais)
	{
		preferences.putBoolean("mitchell-relais", relais);
	}

	public static boolean getMitchellRevancheEnabled()
	{
		return preferences.getBoolean("mitchell-revanche", true);
	}

	public static void setMitchellRevancheEnabled(boolean revanche)
	{
		preferences.putBoolean("mitchell-revanche", revanche);
	}

	public static boolean getMitchellHammelsprungNachHalberTischzahl()
	{
		return preferences.getBoolean("mitchell-hammelsprung-nach-halber-tischzahl", true);
	}

	public static void setMitchellHammelsprungNachHalberTischzahl(boolean value)
	{
		preferences.putBoolean("mitchell-hammelsprung-nach-halber-tischzahl", value);
	}

	// Team-Movements ------------------------------------------------

	public static boolean getTeamMitchellOhneVersatzBevorzugt()
	{
		return preferences.getBoolean("team-mitchell-ohne-versatz", false);
	}

	public static void setTeamMitchellOhneVersatzBevorzugt(boolean ohneVersatz)
	{
		preferences.putBoolean("team-mitchell-ohne-versatz", ohneVersatz);
	}

	public static boolean getTeamStaggerBevorzugt()
	{
		return preferences.getBoolean("team-stagger", false);
	}

	public static void setTeamStaggerBevorzugt(boolean stagger)
	{
		preferences.putBoolean("team-stagger", stagger);
	}

	public static boolean getTeamInterwovenBevorzugt()
	{
		return preferences.getBoolean("team-interwoven", false);
	}

	public static void setTeamInterwovenBevorzugt(boolean interwoven)
	{
		preferences.putBoolean("team-interwoven", interwoven);
	}

	public static boolean getTeamNordSuedStationaer()
	{
		return preferences.getBoolean("team-nord-sued-stationaer", false);
	}

	public static void setTeamNordSuedStationaer(boolean stationaer)
	{
		preferences.putBoolean("team-nord-sued-stationaer", stationaer);
	}

	public static boolean getTeamPaar1SitztBeiVollkaempfen()
	{
		return preferences.getBoolean("team-paar1-sitzt-bei-vollkaempfen", false);
	}

	public static void setTeamPaar1SitztBeiVollkaempfen(boolean paar1Sitzt)
	{
		preferences.putBoolean("team-paar1-sitzt-bei-vollkaempfen", paar1Sitzt);
	}

	public static TeamScoreMethode getTeamScoreMethode()
	{
		// Null when nothing is stored and also when the stored XML no longer decodes, because
		// decodeTeamScoreMethode returns null on any exception.
		String encoded = preferences.get("team-scoremethode", null);
		if (encoded != null)
		{
			return decodeTeamScoreMethode(encoded);
		}
		else
		{
			return null;
		}
	}

	public static void setTeamScoreMethode(TeamScoreMethode teamScoreMethode)
	{
		// A null argument is ignored, so an earlier choice can't be cleared here. A non-null
		// method updates both the general key and the per-factory key.
		if (teamScoreMethode != null)
		{
			preferences.put("team-scoremethode", encodeTeamScoreMethode(teamScoreMethode));
			// Auch für Factory merken
			setTeamScoreMethodeFuerFactory(teamScoreMethode);
		}
	}

	/**
	 * Liefert die zuletzt für die übergebene Factory verwendete Score-Methode.
	 * 
	 * @param factory
	 *            Factory, nach deren zuletzt verwendeter Score-Methode gesucht
	 *            wird.
	 * @return Score-Methode oder null, falls diese Factory noch nicht verwendet
	 *         wurde.
	 */
	public static TeamScoreMethode getTeamScoreMethodeFuerFactory(TeamScoreMethodeFactory<?> factory)
	{
		// The key is "team-scoremethode-" plus the factory's name in lower case, the same key that
		// setTeamScoreMethodeFuerFactory writes.
		String encoded = preferences.get("team-scoremethode-" + factory.name().toLowerCase(), null);
		if (encoded != null)
		{
			TeamScoreMethode teamScoreMethode = decodeTeamScoreMethode(encoded);
			// A stored method that decodes to a different factory is not returned, so the caller
			// gets null rather than a method of another kind.
			if (teamScoreMethode != null && factory.equals(teamScoreMethode.getFactory()))
			{
				return teamScoreMethode;
			}
		}
		return null;
	}

	private static void setTeamScoreMethodeFuerFactory(TeamScoreMethode teamScoreMethode)
	{
		preferences.put("team-scoremethode-" + teamScoreMethode.getFactory().name().toLowerCase(), encodeTeamScoreMethode(teamScoreMethode));
	}


	// Paar-Movements ------------------------------------------------

	public static PaarScoreMethode getPaarScoreMethode()
	{
		// Pair and individual methods use different general keys but share the
		// "paar-scoremethode-" per-factory keys. Saving an individual method therefore also
		// replaces what getPaarScoreMethodeFuerFactory returns for that factory.
		return getPaarScoreMethode("paar-scoremethode");
	}

	public static void setPaarScoreMethode(PaarScoreMethode paarScoreMethode)
	{
		setPaarScoreMethode("paar-scoremethode", paarScoreMethode);
	}

	// Individual-Movements ------------------------------------------------

	public static PaarScoreMethode getIndividualScoreMethode()
	{
		return getPaarScoreMethode("individual-scoremethode");
	}

	public static void setIndividualScoreMethode(PaarScoreMethode paarScoreMethode)
	{
		setPaarScoreMethode("individual-scoremethode", paarScoreMethode);
	}

	// Paar- und Individual-Movements --------------------------------------

	private static PaarScoreMethode getPaarScoreMethode(String key)
	{
		// Decoding failures come back as null, the same as an unset key.
		String encoded = preferences.get(key, null);
		if (encoded != null)
		{
			return decodePaarScoreMethode(encoded);
		}
		else
		{
			return null;
		}
	}

	private static void setPaarScoreMethode(String key, PaarScoreMethode paarScoreMethode)
	{
		if (paarScoreMethode != null)
		{
			preferences.put(key, encodePaarScoreMethode(paarScoreMethode));
			// Auch für Factory merken
			setPaarScoreMethodeFuerFactory(paarScoreMethode);
		}
	}

	/**
	 * Liefert die zuletzt für die übergebene Factory verwendete Score-Methode.
	 * 
	 * @param factory
	 *            Factory, nach deren zuletzt verwendeter Score-Methode gesucht
	 *            wird.
	 * @return Score-Methode oder null, falls diese Factory noch nicht verwendet
	 *         wurde.
	 */
	public static PaarScoreMethode getPaarScoreMethodeFuerFactory(PaarScoreMethodeFactory<?> factory)
	{
		// Same lookup as the team version; the factory check rejects stored text that decodes to a
		// method of another factory.
		String encoded = preferences.get("paar-scoremethode-" + factory.name().toLowerCase(), null);
		if (encoded != null)
		{
			PaarScoreMethode paarScoreMethode = decodePaarScoreMethode(encoded);
			if (paarScoreMethode != null && factory.equals(paarScoreMethode.getFactory()))
			{
				return paarScoreMethode;
			}
		}
		return null;
	}

	private static void setPaarScoreMethodeFuerFactory(PaarScoreMethode paarScoreMethode)
	{
		preferences.put("paar-scoremethode-" + paarScoreMethode.getFactory().name().toLowerCase(), encodePaarScoreMethode(paarScoreMethode));
	}

	// Kodierung ---------------------------------------------------------------

	private static String encodePaarScoreMethode(PaarScoreMethode paarScoreMethode)
	{
		// Renders the method as XML into an in-memory writer and returns the text;
		// decodePaarScoreMethode reads the same form back.
		StringBuilderCodeWriter writer = new StringBuilderCodeWriter();
		XMLCodeGenerator codeGenerator = new XMLCodeGenerator(writer);
		PaarScoreMethodeXMLFactory.writeXML(codeGenerator, paarScoreMethode);
		codeGenerator.done();
		return writer.getContent().toString();
	}

	private static PaarScoreMethode decodePaarScoreMethode(String encoded)
	{
		PaarScoreMethodeXMLFactory factory = new PaarScoreMethodeXMLFactory();
		PaarScoreMethode paarScoreMethode;
		try
		{
			// Any exception while parsing becomes null, so unreadable stored text acts like a
			// missing setting instead of failing the caller.
			paarScoreMethode = factory.buildFromString(encoded);
		}
		catch (Exception e)
		{
			return null;
		}
		return paarScoreMethode;
	}

	private static String encodeTeamScoreMethode(TeamScoreMethode teamScoreMethode)
	{
		StringBuilderCodeWriter writer = new StringBuilderCodeWriter();
		XMLCodeGenerator codeGenerator = new XMLCodeGenerator(writer);
		TeamScoreMethodeXMLFactory.writeXML(codeGenerator, teamScoreMethode);
		codeGenerator.done();
		return writer.getContent().toString();
	}

	private static TeamScoreMethode decodeTeamScoreMethode(String encoded)
	{
		// The stored text is wrapped in a DUMMY element, and "DUMMY" is also the tag name given to
		// SuperTypeXMLFactory. The two must stay equal for the wrapped text to parse.
		final XMLFactory<TeamScoreMethode> factory = new SuperTypeXMLFactory<>("DUMMY", new TeamScoreMethodeXMLFactory());
		TeamScoreMethode teamScoreMethode;
		try
		{
			teamScoreMethode = factory.buildFromString("<DUMMY>" + encoded + "</DUMMY>");
		}
		catch (Exception e)
		{
			return null;
		}
		return teamScoreMethode;
	}

	public static int getRoverQuickModeLimit()
	{
		// Read-only here: no setter exists, so the default of 200 applies unless the key is set
		// some other way.
		return preferences.getInt("rover-quick-mode-limit", 200);
	}

	public static int getRoverIteratorStepLimit()
	{
		// Read-only like the quick-mode limit, with a default of 10,000,000.
		return preferences.getInt("rover-iterator-step-limit", 10000000);
	}

	public static RoverMitchellMode getRoverMitchellMode()
	{
		// Altes Boolean-Flag dient als Default
		return getEnum("rover-mitchell-mode",
				"true".equals(preferences.get("rover-mitchell-laufpaar", "")) ? RoverMitchellMode.LAUFPAARE
						: RoverMitchellMode.BEIDE);
	}

	public static void setRoverMitchellMode(RoverMitchellMode laeufer)
	{
		// Removing the boolean key keeps it from feeding the default in getRoverMitchellMode once
		// a mode has been saved.
		preferences.remove("rover-mitchell-laufpaar");
		putEnum("rover-mitchell-mode", laeufer);
	}

	public static MovementBalanceFunction getRoverBalanceFunction()
	{
		String clName = preferences.get("rover-balance", null);
		if (clName != null)
		{
			try
			{
				// The stored class must have a no-argument constructor and implement
				// MovementBalanceFunction. Otherwise, or on any reflection error, the method falls
				// through to DefaultMovementBalanceFunction.
				Class<?> cl = Class.forName(clName);
				Object o = cl.getDeclaredConstructor().newInstance();
				if (o instanceof MovementBalanceFunction)
				{
					return (MovementBalanceFunction) o;
				}
			}
			catch (ClassNotFoundException e)
			{
				// A class name ending in "Q4MovementBalanceFunction" that can't be loaded is
				// replaced by the current Q4 class, and its name is saved, so the next call loads
				// it directly.
				if (clName.endsWith("Q4MovementBalanceFunction"))
				{
					MovementBalanceFunction o = new Q4MovementBalanceFunction();
					setRoverBalanceFunction(o);
					return o;
				}
			}
			catch (Exception e)
			{
				// Ignorieren, Default verwenden
			}
		}
		return new DefaultMovementBalanceFunction();
	}

	public static void setRoverBalanceFunction(MovementBalanceFunction func)
	{
		// Stores the fully qualified class name, which getRoverBalanceFunction loads by
		// reflection, so the class needs a no-argument constructor.
		preferences.put("rover-balance", func.getClass().getName());
	}

	public static boolean getHowellAlsMovementnamenVerwenden()
	{
		return preferences.getBoolean("howell-als-name", true);
	}

	public static void setHowellAlsMovementnamenVerwenden(boolean value)
	{
		preferences.putBoolean("howell-als-name", value);
	}

	public static String getHowellMovementFamilie()
	{
		return preferences.get("howell", "Howell (PelmeTra)");
	}

	public static void setHowellMovementFamilie(String name)
	{
		preferences.put("howell", name);
	}

	public static String getHowellMovementAlternative()
	{
		// Defaults to an empty string rather than null, unlike getExportMovement.
		return preferences.get("howell-alternative", "");
	}

	public static void setHowellMovementAlternative(String name)
	{
		preferences.put("howell-alternative", name);
	}

	// Paar-Movements ------------------------------------------------------

	public static Map<String, Integer> getPaarMovementauswahl()
	{
		return getMovementauswahl("paarmovementauswahl");
	}

	public static void setPaarMovementauswahl(Map<String, Integer> auswahl)
	{
		setMovementauswahl("paarmovementauswahl", auswahl);
	}

	// Team-Movements ------------------------------------------------------

	public static Map<String, Integer> getTeamMovementauswahl()
	{
		return getMovementauswahl("teammovementauswahl");
	}

	public static void setTeamMovementauswahl(Map<String, Integer> auswahl)
	{
		setMovementauswahl("teammovementauswahl", auswahl);
	}

	// Individual-Movements ------------------------------------------------

	public static Map<String, Integer> getIndividualMovementauswahl()
	{
		return getMovementauswahl("individualmovementauswahl");
	}

	public static void setIndividualMovementauswahl(Map<String, Integer> auswahl)
	{
		setMovementauswahl("individualmovementauswahl", auswahl);
	}

	// Generisch -----------------------------------------------------------

	private static Map<String, Integer> getMovementauswahl(String key)
	{
		// Parses the text written by setMovementauswahl. For example, "A=0;B=2" gives {A=0, B=2}.
		// A missing or empty value gives an empty, modifiable map.
		String auswahl = preferences.get(key, null);
		Map<String, Integer> auswahlMap = new HashMap<>();
		if (auswahl == null || auswahl.isEmpty())
		{
			return auswahlMap;
		}
		for (String s : auswahl.split(";"))
		{
			try
			{
				// lastIndexOf splits at the final "=", so a name may itself contain "=". An entry
				// whose mode is not an integer is skipped, and the other entries are still read.
				int index = s.lastIndexOf("=");
				String name = s.substring(0, index);
				Integer modus = Integer.valueOf(s.substring(index + 1));
				auswahlMap.put(name, modus);
			}
			catch (NumberFormatException e)
			{
				// Ignorieren
			}
		}
		return auswahlMap;
	}


	/**
	 * Speichert die vom Benutzer gewählte Auswahl an Movements als
	 * "name=wert"-Paare, getrennt durch ";".
	 * 
	 * @param key
	 * @param auswahlMap
	 *            Movementauswahl
	 * 
	 */

	private static void setMovementauswahl(String key, Map<String, Integer> auswahlMap)
	{
		// A null or empty map stores an empty string, which getMovementauswahl reads back as an
		// empty map. Pairs are written in the map's iteration order.
		StringBuilder sb = new StringBuilder();
		if (auswahlMap != null && !auswahlMap.isEmpty())
		{
			Iterator<Map.Entry<String, Integer>> iter = auswahlMap.entrySet().iterator();
			while (true)
			{
				Map.Entry<String, Integer> entry = iter.next();
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
				// The separator goes only between entries, so the text never ends with ";".
				if (iter.hasNext())
				{
					sb.append(";");
				}
				else
				{
					break;
				}
			}
		}
		preferences.put(key, sb.toString());
	}

	// Enums ---------------------------------------------------------------

	private static <T extends Enum<T>> T getEnum(String key, T defaultValue)
	{
		// Delegates to PreferencesUtil with this class's node, so enum keys share the "movements"
		// node with all other settings here.
		return PreferencesUtil.getEnum(preferences, key, defaultValue);
	}

	private static void putEnum(String key, Enum<?> value)
	{
		PreferencesUtil.putEnum(preferences, key, value);
	}
}
