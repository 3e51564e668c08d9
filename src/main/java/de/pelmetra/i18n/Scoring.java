/*
 * Supplies localised labels for scoring terms, each through a pair of static accessors. The one
 * taking a Locale asks getResourceBundle for the bundle named after this class's simple name and
 * reads the string stored under a fixed key. If that lookup fails, it falls back to a German
 * literal, and the no-argument one forwards the default locale. getResourceBundle picks its class
 * loader through classLoader(), which may instantiate a loader class named by a system property
 * and remember it in a static field. The class is also a ListResourceBundle whose getContents
 * table holds the same keys and German texts as the fallbacks.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Internationalisation of scoring terms.
 *
 */
public class Scoring extends ListResourceBundle {
    
    /**
     * Every Locale-taking accessor below has this shape: fetch the bundle for the locale, read the
     * key equal to the method name, and return the German literal if a MissingResourceException
     * escapes. That exception can come from getResourceBundle when no bundle is found at all, or
     * from getString when the key is in none of the bundles of the parent chain. Both end in the
     * same fallback, so callers never see it. A null locale goes straight to the bundle lookup,
     * which throws NullPointerException, and that is not caught here.
     */
    public static String EDIT_SCORES(Locale l) {
	String msg;
	try {
	    // getString searches the located bundle and then its parents, so a locale-specific bundle
	    // only needs the keys it overrides; the key string must match the getContents entry
	    // character for character.
	    msg = getResourceBundle(l).getString("EDIT_SCORES");
	} catch (MissingResourceException e) {
	    // Kept identical to the EDIT_SCORES entry in getContents, so a missing bundle yields the
	    // same text as the built-in table; change both together.
	    msg = "Score-Eingabe";
	}
	return msg;
    }
    
    /**
     * Reads Locale.getDefault() on every call, so a later change of the default locale affects the
     * next lookup; no locale is cached here.
     */
    public static String EDIT_SCORES() { return EDIT_SCORES(Locale.getDefault()); }

    public static String MATCHPOINTS(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("MATCHPOINTS");
	} catch (MissingResourceException e) {
	    msg = "Matchpunkte";
	}
	return msg;
    }
    
    public static String MATCHPOINTS() { return MATCHPOINTS(Locale.getDefault()); }

    public static String PERCENTAGE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("PERCENTAGE");
	} catch (MissingResourceException e) {
	    msg = "Prozent";
	}
	return msg;
    }

    public static String PERCENTAGE() { return PERCENTAGE(Locale.getDefault()); }

    public static String VICTORY_POINTS(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("VICTORY_POINTS");
	} catch (MissingResourceException e) {
	    msg = "Siegpunkte";
	}
	return msg;
    }

    public static String VICTORY_POINTS() { return VICTORY_POINTS(Locale.getDefault()); }

    public static String VICTORY_POINTS_ABBREVIATION(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("VICTORY_POINTS_ABBREVIATION");
	} catch (MissingResourceException e) {
	    msg = "SP";
	}
	return msg;
    }
    
    public static String VICTORY_POINTS_ABBREVIATION() { return VICTORY_POINTS_ABBREVIATION(Locale.getDefault()); }

    public static String SCOREGROUP(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("SCOREGROUP");
	} catch (MissingResourceException e) {
	    msg = "Scoregruppe";
	}
	return msg;
    }
    
    public static String SCOREGROUP() { return SCOREGROUP(Locale.getDefault()); }
    
    public static String SCORE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("SCORE");
	} catch (MissingResourceException e) {
	    msg = "Score";
	}
	return msg;
    }
    
    public static String SCORE() { return SCORE(Locale.getDefault()); }
    
    public static String WEIGHTED_SCORE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("WEIGHTED_SCORE");
	} catch (MissingResourceException e) {
	    msg = "Gewichteter Score";
	}
	return msg;
    }
    
    public static String WEIGHTED_SCORE() { return WEIGHTED_SCORE(Locale.getDefault()); }
    
    public static String MATCHPOINTS_ABBREVIATION(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("MATCHPOINTS_ABBREVIATION");
	} catch (MissingResourceException e) {
	    msg = "MP";
	}
	return msg;
    }
    
    public static String MATCHPOINTS_ABBREVIATION() { return MATCHPOINTS_ABBREVIATION(Locale.getDefault()); }
    
    public static String SCORING_METHOD(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("SCORING_METHOD");
	} catch (MissingResourceException e) {
	    msg = "Scoreverfahren";
	}
	return msg;
    }
    
    public static String SCORING_METHOD() { return SCORING_METHOD(Locale.getDefault()); }
    
    public static String ALL_PASS(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("ALL_PASS");
	} catch (MissingResourceException e) {
	    msg = "Rundpass";
	}
	return msg;
    }
    
    public static String ALL_PASS() { return ALL_PASS(Locale.getDefault()); }
    
    public static String SPLIT(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("SPLIT");
	} catch (MissingResourceException e) {
	    msg = "Split";
	}
	return msg;
    }
    
    public static String SPLIT() { return SPLIT(Locale.getDefault()); }
    
    public static String POINTS(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("POINTS");
	} catch (MissingResourceException e) {
	    msg = "Punkte";
	}
	return msg;
    }

    public static String POINTS() { return POINTS(Locale.getDefault()); }
    
    public static String PARTLY_SELF_INFLICTED_DAMAGE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("PARTLY_SELF_INFLICTED_DAMAGE");
	} catch (MissingResourceException e) {
	    msg = "Mitschuld";
	}
	return msg;
    }
    
    public static String PARTLY_SELF_INFLICTED_DAMAGE() { return PARTLY_SELF_INFLICTED_DAMAGE(Locale.getDefault()); }
    
    public static String TABLE_SCORE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("TABLE_SCORE");
	} catch (MissingResourceException e) {
	    msg = "Tisch-Score";
	}
	return msg;
    }
    
    public static String TABLE_SCORE() { return TABLE_SCORE(Locale.getDefault()); }
    
    public static String SCORE_AT_TABLE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("SCORE_AT_TABLE");
	} catch (MissingResourceException e) {
	    msg = "Am Tisch erzielter Score";
	}
	return msg;
    }

    public static String SCORE_AT_TABLE() { return SCORE_AT_TABLE(Locale.getDefault()); }
    
    public static String ASSIGNED_SCORE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("ASSIGNED_SCORE");
	} catch (MissingResourceException e) {
	    msg = "Zugewiesener Score";
	}
	return msg;
    }
    
    public static String ASSIGNED_SCORE() { return ASSIGNED_SCORE(Locale.getDefault()); }
    
    public static String SCORE_WITHOUT_SELF_INFLICTED_DAMAGE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("SCORE_WITHOUT_SELF_INFLICTED_DAMAGE");
	} catch (MissingResourceException e) {
	    msg = "Score ohne Mitschuld";
	}
	return msg;
    }
    
    public static String SCORE_WITHOUT_SELF_INFLICTED_DAMAGE() { return SCORE_WITHOUT_SELF_INFLICTED_DAMAGE(Locale.getDefault()); }
    
    public static String PLAUSIBLE_ATTAINABLE_SCORE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("PLAUSIBLE_ATTAINABLE_SCORE");
	} catch (MissingResourceException e) {
	    msg = "Plausibel erzielbarer Score";
	}
	return msg;
    }

    public static String PLAUSIBLE_ATTAINABLE_SCORE() { return PLAUSIBLE_ATTAINABLE_SCORE(Locale.getDefault()); }
    
    public static String TOP(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("TOP");
	} catch (MissingResourceException e) {
	    msg = "Top";
	}
	return msg;
    }
    
    public static String TOP() { return TOP(Locale.getDefault()); }
    
    public static String PERCENT_OF_TOP(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("PERCENT_OF_TOP");
	} catch (MissingResourceException e) {
	    // The percent sign is literal text; getString hands the value back unformatted.
	    msg = "% des Tops";
	}
	return msg;
    }
    
    public static String PERCENT_OF_TOP() { return PERCENT_OF_TOP(Locale.getDefault()); }
    
    public static String SPLIT_SCORE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("SPLIT_SCORE");
	} catch (MissingResourceException e) {
	    msg = "Splitscore";
	}
	return msg;
    }
    
    public static String SPLIT_SCORE() { return SPLIT_SCORE(Locale.getDefault()); }
    
    /**
     * The key is spelled exactly as its getContents entry, and the two must change together with
     * every locale bundle, or lookups fall through to the German fallback. Its spelling differs
     * from the ARTIFICIAL_SCORES key below, so the two are separate entries.
     */
    public static String ARTIFICAL_SCORE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("ARTIFICAL_SCORE");
	} catch (MissingResourceException e) {
	    // Java unicode escapes are translated when the source is read, so the string holds the
	    // umlaut itself, not a backslash sequence.
	    msg = "K\u00fcnstlicher Score";
	}
	return msg;
    }

    public static String ARTIFICAL_SCORE() { return ARTIFICAL_SCORE(Locale.getDefault()); }
    
    public static String ARTIFICIAL_SCORES(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("ARTIFICIAL_SCORES");
	} catch (MissingResourceException e) {
	    msg = "K\u00fcnstliche Scores";
	}
	return msg;
    }

    public static String ARTIFICIAL_SCORES() { return ARTIFICIAL_SCORES(Locale.getDefault()); }
    
    public static String AVERAGE_PLUS(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("AVERAGE_PLUS");
	} catch (MissingResourceException e) {
	    msg = "Plusdurchschnitt";
	}
	return msg;
    }
    
    public static String AVERAGE_PLUS() { return AVERAGE_PLUS(Locale.getDefault()); }
    
    public static String AVERAGE_MINUS(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("AVERAGE_MINUS");
	} catch (MissingResourceException e) {
	    msg = "Minusdurchschnitt";
	}
	return msg;
    }
    
    public static String AVERAGE_MINUS() { return AVERAGE_MINUS(Locale.getDefault()); }
    
    public static String SESSION_AVERAGE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("SESSION_AVERAGE");
	} catch (MissingResourceException e) {
	    msg = "Durchgangsschnitt";
	}
	return msg;
    }
    
    public static String SESSION_AVERAGE() { return SESSION_AVERAGE(Locale.getDefault()); }
    
    public static String SESSION_AVERAGE_TO_BOTH_SIDES(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("SESSION_AVERAGE_TO_BOTH_SIDES");
	} catch (MissingResourceException e) {
	    msg = "Durchgangsschnitt f\u00fcr beide Seiten";
	}
	return msg;
    }
    
    public static String SESSION_AVERAGE_TO_BOTH_SIDES() { return SESSION_AVERAGE_TO_BOTH_SIDES(Locale.getDefault()); }
    
    public static String AVERAGE_CALCULATION(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("AVERAGE_CALCULATION");
	} catch (MissingResourceException e) {
	    msg = "Durchschnittberechnung";
	}
	return msg;
    }
    
    public static String AVERAGE_CALCULATION() { return AVERAGE_CALCULATION(Locale.getDefault()); }
    
    public static String BUTLER(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("BUTLER");
	} catch (MissingResourceException e) {
	    msg = "Butler";
	}
	return msg;
    }
    
    public static String BUTLER() { return BUTLER(Locale.getDefault()); }
    
    public static String SCORE_DISCARDS(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("SCORE_DISCARDS");
	} catch (MissingResourceException e) {
	    msg = "Streichresultate";
	}
	return msg;
    }
    
    public static String SCORE_DISCARDS() { return SCORE_DISCARDS(Locale.getDefault()); }
    
    public static String IMP(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("IMP");
	} catch (MissingResourceException e) {
	    msg = "IMP";
	}
	return msg;
    }
    
    public static String IMP() { return IMP(Locale.getDefault()); }
    
    public static String IMPS_ACROSS_THE_FIELD(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("IMPS_ACROSS_THE_FIELD");
	} catch (MissingResourceException e) {
	    msg = "Imps-Across-The-Field";
	}
	return msg;
    }
    
    public static String IMPS_ACROSS_THE_FIELD() { return IMPS_ACROSS_THE_FIELD(Locale.getDefault()); }
    
    public static String NORMALISED(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("NORMALISED");
	} catch (MissingResourceException e) {
	    msg = "normiert";
	}
	return msg;
    }
    
    public static String NORMALISED() { return NORMALISED(Locale.getDefault()); }
    
    public static String MATCHPLAY(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("MATCHPLAY");
	} catch (MissingResourceException e) {
	    msg = "Matchplay";
	}
	return msg;
    }
    
    public static String MATCHPLAY() { return MATCHPLAY(Locale.getDefault()); }
    
    public static String LIMIT_PER_COMPARISON(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("LIMIT_PER_COMPARISON");
	} catch (MissingResourceException e) {
	    msg = "Beschr\u00e4nkung gilt pro Vergleich";
	}
	return msg;
    }
    
    public static String LIMIT_PER_COMPARISON() { return LIMIT_PER_COMPARISON(Locale.getDefault()); }
    
    public static String IMP_MAX_PER_BOARD(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("IMP_MAX_PER_BOARD");
	} catch (MissingResourceException e) {
	    msg = "IMP-Maximum (normiert) pro Board";
	}
	return msg;
    }
    
    public static String IMP_MAX_PER_BOARD() { return IMP_MAX_PER_BOARD(Locale.getDefault()); }
    
    public static String AVERAGE_PLUS_IN_IMP(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("AVERAGE_PLUS_IN_IMP");
	} catch (MissingResourceException e) {
	    // As with PERCENT_OF_TOP, the 60% is returned verbatim; a caller that passes it to
	    // String.format or MessageFormat has to escape the percent sign itself.
	    msg = "Plus-Durchschnitt (60%) in IMP";
	}
	return msg;
    }
    
    public static String AVERAGE_PLUS_IN_IMP() { return AVERAGE_PLUS_IN_IMP(Locale.getDefault()); }
    
    public static String DIFFERING_VP_SCALE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("DIFFERING_VP_SCALE");
	} catch (MissingResourceException e) {
	    msg = "Abweichende Boardzahl f\u00fcr SP-Skala";
	}
	return msg;
    }
    
    public static String DIFFERING_VP_SCALE() { return DIFFERING_VP_SCALE(Locale.getDefault()); }
    
    public static String VICTORY_POINTS_CONVERSION(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("VICTORY_POINTS_CONVERSION");
	} catch (MissingResourceException e) {
	    msg = "Umrechnung in Siegpunkte";
	}
	return msg;
    }
    
    public static String VICTORY_POINTS_CONVERSION() { return VICTORY_POINTS_CONVERSION(Locale.getDefault()); }
    
    public static String INTERPOLATE_VP(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("INTERPOLATE_VP");
	} catch (MissingResourceException e) {
	    msg = "Interpolation der Siegpunkte";
	}
	return msg;
    }
    
    public static String INTERPOLATE_VP() { return INTERPOLATE_VP(Locale.getDefault()); }
    
    public static String REFERENCE_BOARDS(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("REFERENCE_BOARDS");
	} catch (MissingResourceException e) {
	    msg = "Referenzboardzahl";
	}
	return msg;
    }
    
    public static String REFERENCE_BOARDS() { return REFERENCE_BOARDS(Locale.getDefault()); }
    
    public static String BOARD_A_MATCH(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("BOARD_A_MATCH");
	} catch (MissingResourceException e) {
	    msg = "Board-A-Match";
	}
	return msg;
    }
    
    public static String BOARD_A_MATCH() { return BOARD_A_MATCH(Locale.getDefault()); }
    
    public static String KNOCK_OUT_MATCH(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("KNOCK_OUT_MATCH");
	} catch (MissingResourceException e) {
	    msg = "K.O.-Match";
	}
	return msg;
    }
    
    public static String KNOCK_OUT_MATCH() { return KNOCK_OUT_MATCH(Locale.getDefault()); }
    
    /**
     * VP20, VP25 and VP25SHORT are separate keys, each with its own table entry. A locale bundle
     * that lacks one of them makes that label come from a parent bundle or from the German
     * literal.
     */
    public static String VP20(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("VP20");
	} catch (MissingResourceException e) {
	    msg = "Siegpunkte (Skala 20)";
	}
	return msg;
    }
    
    public static String VP20() { return VP20(Locale.getDefault()); }
    
    public static String VP25(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("VP25");
	} catch (MissingResourceException e) {
	    msg = "Siegpunkte (Skala 25)";
	}
	return msg;
    }
    
    public static String VP25() { return VP25(Locale.getDefault()); }
    
    public static String DISCRETE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("DISCRETE");
	} catch (MissingResourceException e) {
	    msg = "ganzzahlig";
	}
	return msg;
    }
    
    public static String DISCRETE() { return DISCRETE(Locale.getDefault()); }
    
    public static String VP25SHORT(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("VP25SHORT");
	} catch (MissingResourceException e) {
	    msg = "Kurzmatches (Skala 25)";
	}
	return msg;
    }
    
    public static String VP25SHORT() { return VP25SHORT(Locale.getDefault()); }
    
    public static String DATUM_SCORE(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("DATUM_SCORE");
	} catch (MissingResourceException e) {
	    msg = "Datumscore";
	}
	return msg;
    }
    
    public static String DATUM_SCORE() { return DATUM_SCORE(Locale.getDefault()); }
    
    public static String STANDARD_PENALTY(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("STANDARD_PENALTY");
	} catch (MissingResourceException e) {
	    msg = "Standard-Strafma\u00df";
	}
	return msg;
    }
    
    public static String STANDARD_PENALTY() { return STANDARD_PENALTY(Locale.getDefault()); }
    
    public static String STANDARD_PENALTY_ABBREVIATION(Locale l) {
	String msg;
	try {
	    msg = getResourceBundle(l).getString("STANDARD_PENALTY_ABBREVIATION");
	} catch (MissingResourceException e) {
	    msg = "SSM";
	}
	return msg;
    }
    
    public static String STANDARD_PENALTY_ABBREVIATION() { return STANDARD_PENALTY_ABBREVIATION(Locale.getDefault()); }
    
    /**
     * Cached loader for bundle lookups. It stays null until classLoader() runs with the
     * ResourceBundleClassLoader system property set. After that it holds either an instance of the
     * named class or this class's own loader. getResourceBundle also reads it to decide whether a
     * second lookup is worth trying.
     */
    private static ClassLoader classLoader;
    
    /**
     * Convenience overload using the default locale at call time; unlike the string accessors it
     * lets MissingResourceException propagate to the caller.
     */
    public final static ResourceBundle getResourceBundle() { return getResourceBundle(Locale.getDefault()); }
    
    /**
     * Returns the bundle for base name "Scoring" (the simple name, without package) and the given
     * locale, with the lookup strategy supplied by ResourceBundleControl.getControl(). Candidate
     * order and locale fallback are decided by that control, not here. Failure surfaces as
     * MissingResourceException, which the string accessors in this class catch.
     */
    public final static ResourceBundle getResourceBundle(Locale l) {
	try {
	    // classLoader() is evaluated as an argument before getBundle runs. When the property is
	    // set, the field is therefore already populated by the time the catch block reads it.
	    return ResourceBundle.getBundle(Scoring.class.getSimpleName(),l,classLoader(),ResourceBundleControl.getControl());
	} catch (MissingResourceException e){
	    // A second attempt only makes sense when a loader was cached. With the field still null,
	    // the first call already used this class's own loader, so the exception is rethrown.
	    // Example: the property names a loader that cannot see any Scoring bundle; the first
	    // lookup fails, the field is non-null, and the retry below searches again.
	    if (classLoader != null) {
		// This overload takes no loader argument and uses the loader of the calling code, here
		// this class. It can therefore find bundles the custom loader could not see.
		return ResourceBundle.getBundle(Scoring.class.getSimpleName(),l,ResourceBundleControl.getControl());
	    } else {
		throw e;
	    }
	}
    }
    
    /** Implementation of ResourceBundle::getContents.
     */
    protected final Object[][] getContents() {
	// ListResourceBundle calls this when it first needs its lookup table and turns each {key,
	// value} row into a map entry. The keys are the same strings the accessors pass to getString.
	// Whether this class is chosen as the bundle for a locale depends on the control and loader
	// used in getResourceBundle. When it is chosen, these texts match the accessors' fallback
	// literals, so a found bundle and a missing one read the same. A new array is built on each
	// call.
	return new Object[][]{
	    {"EDIT_SCORES", "Score-Eingabe"},
	    {"MATCHPOINTS", "Matchpunkte"},
	    {"PERCENTAGE", "Prozent"},
	    {"VICTORY_POINTS", "Siegpunkte"},
	    {"VICTORY_POINTS_ABBREVIATION", "SP"},
	    {"SCOREGROUP", "Scoregruppe"},
	    {"SCORE", "Score"},
	    {"WEIGHTED_SCORE", "Gewichteter Score"},
	    {"MATCHPOINTS_ABBREVIATION", "MP"},
	    {"SCORING_METHOD", "Scoreverfahren"},
	    {"ALL_PASS", "Rundpass"},
	    {"SPLIT", "Split"},
	    {"POINTS", "Punkte"},
	    {"PARTLY_SELF_INFLICTED_DAMAGE", "Mitschuld"},
	    {"TABLE_SCORE", "Tisch-Score"},
	    {"SCORE_AT_TABLE", "Am Tisch erzielter Score"},
	    {"ASSIGNED_SCORE", "Zugewiesener Score"},
	    {"SCORE_WITHOUT_SELF_INFLICTED_DAMAGE", "Score ohne Mitschuld"},
	    {"PLAUSIBLE_ATTAINABLE_SCORE", "Plausibel erzielbarer Score"},
	    {"TOP", "Top"},
	    {"PERCENT_OF_TOP", "% des Tops"},
	    {"SPLIT_SCORE", "Splitscore"},
	    {"ARTIFICAL_SCORE", "K\u00fcnstlicher Score"},
	    {"ARTIFICIAL_SCORES", "K\u00fcnstliche Scores"},
	    {"AVERAGE_PLUS", "Plusdurchschnitt"},
	    {"AVERAGE_MINUS", "Minusdurchschnitt"},
	    {"SESSION_AVERAGE", "Durchgangsschnitt"},
	    {"SESSION_AVERAGE_TO_BOTH_SIDES", "Durchgangsschnitt f\u00fcr beide Seiten"},
	    {"AVERAGE_CALCULATION", "Durchschnittberechnung"},
	    {"BUTLER", "Butler"},
	    {"SCORE_DISCARDS", "Streichresultate"},
	    {"IMP", "IMP"},
	    {"IMPS_ACROSS_THE_FIELD", "Imps-Across-The-Field"},
	    {"NORMALISED", "normiert"},
	    {"MATCHPLAY", "Matchplay"},
	    {"LIMIT_PER_COMPARISON", "Beschr\u00e4nkung gilt pro Vergleich"},
	    {"IMP_MAX_PER_BOARD", "IMP-Maximum (normiert) pro Board"},
	    {"AVERAGE_PLUS_IN_IMP", "Plus-Durchschnitt (60%) in IMP"},
	    {"DIFFERING_VP_SCALE", "Abweichende Boardzahl f\u00fcr SP-Skala"},
	    {"VICTORY_POINTS_CONVERSION", "Umrechnung in Siegpunkte"},
	    {"INTERPOLATE_VP", "Interpolation der Siegpunkte"},
	    {"REFERENCE_BOARDS", "Referenzboardzahl"},
	    {"BOARD_A_MATCH", "Board-A-Match"},
	    {"KNOCK_OUT_MATCH", "K.O.-Match"},
	    {"VP20", "Siegpunkte (Skala 20)"},
	    {"VP25", "Siegpunkte (Skala 25)"},
	    {"DISCRETE", "ganzzahlig"},
	    {"VP25SHORT", "Kurzmatches (Skala 25)"},
	    {"DATUM_SCORE", "Datumscore"},
	    {"STANDARD_PENALTY", "Standard-Strafma\u00df"},
	    {"STANDARD_PENALTY_ABBREVIATION", "SSM"}
	};
    }
    
    /**
     * Chooses the loader for getResourceBundle. A loader already cached in the field wins.
     * Otherwise, if the ResourceBundleClassLoader system property is set, it names a ClassLoader
     * subclass to instantiate with its no-argument constructor, and the result is cached. Without
     * the property nothing is cached and this class's own loader is returned, so the property is
     * read again on the next call.
     */
    private final static ClassLoader classLoader() {
	if (classLoader != null) return classLoader;
	// Read through System.getProperty, so it can be supplied as a -D option when the JVM starts or
	// set programmatically before the first lookup that should use it.
	String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        if (classLoaderProperty != null) {
	    try {
		// asSubclass throws ClassCastException if the named class is not a ClassLoader. That case,
		// a class that cannot be found, and a constructor that fails all land in the catch below.
		Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
		classLoader = classLoaderClass.newInstance();
	    } catch (Exception e) {
		// Any failure while resolving or constructing the named loader falls back to this class's
		// loader and caches it. A bad property value is therefore tried only once, and later calls
		// return the cached fallback.
		classLoader = Scoring.class.getClassLoader();
	    }
	    return classLoader;
	}
        // Only reached when the property is absent. The field stays null, which also makes
        // getResourceBundle rethrow instead of retrying.
        return Scoring.class.getClassLoader();
    }
}
