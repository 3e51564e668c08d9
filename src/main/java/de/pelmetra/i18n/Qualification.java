/*
 * Supplies the localized texts for qualification and final features, each through a static getter
 * that looks up its key in the "Qualification" resource bundle for a given or default locale and
 * falls back to a built-in German literal when the lookup fails. Bundle lookup goes through
 * getResourceBundle, which uses a class loader chosen once from a system property and retries
 * without it if the first attempt finds nothing. The two round-question getters also turn the
 * stored "#1" marker into a numbered placeholder and pass the result to a lazily created shared
 * formatter. The class is itself a ListResourceBundle, and its getContents table repeats every key
 * with the same German text as the fallbacks.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Qualification extends ListResourceBundle {
	/**
	 * Loader built from the "ResourceBundleClassLoader" system property, cached by classLoader();
	 * it stays null while that property is unset, and getResourceBundle reads this null to decide
	 * whether a failed lookup gets a second try.
	 */
	private static ClassLoader classLoader;
    /**
     * Shared formatter, created on first use by formatter() and reused by every parameterized
     * getter.
     */
    private static LocaleMessageFormatter formatter;		


    
    /**
     * Both a missing bundle and a missing key raise MissingResourceException, so either case ends
     * in the German literal; the other single-text getters below work the same way with their own
     * key and literal.
     */
    public static String QUALIFIER(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("QUALIFIER");
		} catch (java.util.MissingResourceException e) {
			msg="Qualifikation";
		}
    	return msg;
	}
	
    /**
     * Uses the JVM default locale at call time, so a later change of the default changes what this
     * returns.
     */
    public static String QUALIFIER() {
		return QUALIFIER(Locale.getDefault());
	}
	

    
    public static String QUALIFIER_ABBREVIATION(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("QUALIFIER_ABBREVIATION");
		} catch (java.util.MissingResourceException e) {
			msg="Qfkt.";
		}
    	return msg;
	}
	
    public static String QUALIFIER_ABBREVIATION() {
		return QUALIFIER_ABBREVIATION(Locale.getDefault());
	}
	

    
    public static String FINAL(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("FINAL");
		} catch (java.util.MissingResourceException e) {
			msg="Finale";
		}
    	return msg;
	}
	
    public static String FINAL() {
		return FINAL(Locale.getDefault());
	}
	

    
    public static String IMPORT_QUALIFIER(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("IMPORT_QUALIFIER");
		} catch (java.util.MissingResourceException e) {
			msg="Qualifikationsturnier wählen";
		}
    	return msg;
	}
	
    public static String IMPORT_QUALIFIER() {
		return IMPORT_QUALIFIER(Locale.getDefault());
	}
	

    
    public static String QUALIFICATION_WEIGHTING_TOOLTIP(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("QUALIFICATION_WEIGHTING_TOOLTIP");
		} catch (java.util.MissingResourceException e) {
			msg="Geben Sie hier die Gewichtung, also den Faktor ein, wie viel ein Board\naus der Qualifikation im Vergleich zu einem Finalboard zählt.\nZulässig sind Werte zwischen 0 und 1.\nSoll bspw. ein Qualifikationsboard halb so viel wie ein Finalboard\nzählen, so tragen Sie 0,5 in dieses Feld ein.";
		}
    	return msg;
	}
	
    public static String QUALIFICATION_WEIGHTING_TOOLTIP() {
		return QUALIFICATION_WEIGHTING_TOOLTIP(Locale.getDefault());
	}
	

    
    public static String QUALIFICATION_WEIGHTING_TOOLTIP2(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("QUALIFICATION_WEIGHTING_TOOLTIP2");
		} catch (java.util.MissingResourceException e) {
			msg="Wenn Sie 0 eintragen, werden nur die Namen, aber nicht die\nQualifikationsergebnisse übernommen.";
		}
    	return msg;
	}
	
    public static String QUALIFICATION_WEIGHTING_TOOLTIP2() {
		return QUALIFICATION_WEIGHTING_TOOLTIP2(Locale.getDefault());
	}
	

    
    public static String QUALIFICATION_POINTS_TOOLTIP(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("QUALIFICATION_POINTS_TOOLTIP");
		} catch (java.util.MissingResourceException e) {
			msg="Geben Sie hier bitte die Punktzahl ein, die in der\nQualifikation erspielt wurde. PelmeTra berücksichtigt\nunterschiedliche Topscores automatisch.";
		}
    	return msg;
	}
	
    public static String QUALIFICATION_POINTS_TOOLTIP() {
		return QUALIFICATION_POINTS_TOOLTIP(Locale.getDefault());
	}
	

    
    public static String QUALIFICATION_NUMBER_OF_SCORES_TOOLTIP(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("QUALIFICATION_NUMBER_OF_SCORES_TOOLTIP");
		} catch (java.util.MissingResourceException e) {
			msg="Geben Sie hier bitte an, wie viele Scores in der Qualifikation maximal\nmiteinander verglichen wurden. Bei Abrechnung nach Matchpunkten gilt:";
		}
    	return msg;
	}
	
    public static String QUALIFICATION_NUMBER_OF_SCORES_TOOLTIP() {
		return QUALIFICATION_NUMBER_OF_SCORES_TOOLTIP(Locale.getDefault());
	}
	

    
    public static String QUALIFICATION_NUMBER_OF_BOARDS_TOOLTIP(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("QUALIFICATION_NUMBER_OF_BOARDS_TOOLTIP");
		} catch (java.util.MissingResourceException e) {
			msg="In dieses Feld geben Sie bitte an, wie viele Boards in der Qualifikation\ngespielt wurden. Eventuelle Aussetzrunden müssen mitgezählt werden.";
		}
    	return msg;
	}
	
    public static String QUALIFICATION_NUMBER_OF_BOARDS_TOOLTIP() {
		return QUALIFICATION_NUMBER_OF_BOARDS_TOOLTIP(Locale.getDefault());
	}
	

    
    public static String QUALIFICATION_NUMBER_OF_ROUNDS_TOOLTIP(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("QUALIFICATION_NUMBER_OF_ROUNDS_TOOLTIP");
		} catch (java.util.MissingResourceException e) {
			msg="In dieses Feld geben Sie bitte an, auf wie vielen Wertungen (Runden) die\nQualifikation basiert.";
		}
    	return msg;
	}
	
    public static String QUALIFICATION_NUMBER_OF_ROUNDS_TOOLTIP() {
		return QUALIFICATION_NUMBER_OF_ROUNDS_TOOLTIP(Locale.getDefault());
	}
	

    
    public static String ADOPTION_QUALIFICATION_RESULT(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("ADOPTION_QUALIFICATION_RESULT");
		} catch (java.util.MissingResourceException e) {
			msg="Übernahme des Qualifikationsergebnisses";
		}
    	return msg;
	}
	
    public static String ADOPTION_QUALIFICATION_RESULT() {
		return ADOPTION_QUALIFICATION_RESULT(Locale.getDefault());
	}
	

    
    public static String CARRYOVER_TO_FINAL(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("CARRYOVER_TO_FINAL");
		} catch (java.util.MissingResourceException e) {
			msg="Übernahme ins Finale";
		}
    	return msg;
	}
	
    public static String CARRYOVER_TO_FINAL() {
		return CARRYOVER_TO_FINAL(Locale.getDefault());
	}
	

    
    public static String QUALIFIER_NOT_PAIR_TYPE(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("QUALIFIER_NOT_PAIR_TYPE");
		} catch (java.util.MissingResourceException e) {
			msg="Als Qualifikationsturniere dürfen nur Paarturniere ausgewählt werden.";
		}
    	return msg;
	}
	
    public static String QUALIFIER_NOT_PAIR_TYPE() {
		return QUALIFIER_NOT_PAIR_TYPE(Locale.getDefault());
	}
	

    
    public static String QUALIFIER_NOT_INDIVIDUAL_TYPE(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("QUALIFIER_NOT_INDIVIDUAL_TYPE");
		} catch (java.util.MissingResourceException e) {
			msg="Als Qualifikationsturniere dürfen nur Individualturniere ausgewählt werden.";
		}
    	return msg;
	}
	
    public static String QUALIFIER_NOT_INDIVIDUAL_TYPE() {
		return QUALIFIER_NOT_INDIVIDUAL_TYPE(Locale.getDefault());
	}
	

    
    public static String ACTUAL_TOURNAMENT_SELECTED(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("ACTUAL_TOURNAMENT_SELECTED");
		} catch (java.util.MissingResourceException e) {
			msg="Das aktuelle Turnier darf nicht ausgewählt werden.";
		}
    	return msg;
	}
	
    public static String ACTUAL_TOURNAMENT_SELECTED() {
		return ACTUAL_TOURNAMENT_SELECTED(Locale.getDefault());
	}
	

    
    /**
     * Returns the question with the round number filled in; for round 3 a stored text "nach der
     * #1. Runde" becomes "nach der {0, number}. Runde" and is then formatted with 3 for the
     * locale.
     */
    public static String ASK_TEAMS_LEAVE_AFTER_ROUND(Locale locale,int round) {
		String msg;
		try {msg=getResourceBundle(locale).getString("ASK_TEAMS_LEAVE_AFTER_ROUND");
// The lookahead matches "#1" only when no digit follows, so a marker such as "#12" is left as it
// stands.
msg=msg.replaceAll("#1(?!\\d)","{0, number}");
// Runs after the marker step, so "#_" works as an escape for a literal "#" that must not be read
// as a marker.
msg=msg.replaceAll("#_","#");

		} catch (java.util.MissingResourceException e) {
			// The fallback already holds the MessageFormat-style placeholder, since no marker
			// conversion happens on this path.
			msg="Verlassen die ausgewählten Teams die Gruppe nach der {0, number}. Runde?";
		}
// Formatting sits outside the try, so bundle text and fallback literal both receive the round
// number the same way.
msg=formatter().format(msg,locale,round);
    	return msg;
	}
	
    public static String ASK_TEAMS_LEAVE_AFTER_ROUND(int round) {
		return ASK_TEAMS_LEAVE_AFTER_ROUND(Locale.getDefault(),round);
	}
	

    
    /**
     * Same steps as the teams question, with its own key and fallback literal.
     */
    public static String ASK_PAIRS_LEAVE_AFTER_ROUND(Locale locale,int round) {
		String msg;
		try {msg=getResourceBundle(locale).getString("ASK_PAIRS_LEAVE_AFTER_ROUND");
msg=msg.replaceAll("#1(?!\\d)","{0, number}");
msg=msg.replaceAll("#_","#");

		} catch (java.util.MissingResourceException e) {
			msg="Verlassen die ausgewählten Paare die Gruppe nach der {0, number}. Runde?";
		}
msg=formatter().format(msg,locale,round);
    	return msg;
	}
	
    public static String ASK_PAIRS_LEAVE_AFTER_ROUND(int round) {
		return ASK_PAIRS_LEAVE_AFTER_ROUND(Locale.getDefault(),round);
	}
	

    
    public static String LEAVING_GROUP(Locale locale) {
		String msg;
		try {msg=getResourceBundle(locale).getString("LEAVING_GROUP");
		} catch (java.util.MissingResourceException e) {
			msg="Verlassen der Gruppe";
		}
    	return msg;
	}
	
    public static String LEAVING_GROUP() {
		return LEAVING_GROUP(Locale.getDefault());
	}
	


    /**
     * Shorthand for the lookup below using the JVM default locale.
     */
    public static final ResourceBundle getResourceBundle() {
    	return getResourceBundle(Locale.getDefault());
    }

    
    
    
    public static final ResourceBundle getResourceBundle(Locale locale) {
    	try {
    		// First attempt uses the configured or class-own loader together with the shared
    		// control from ResourceBundleControl.
    		return ResourceBundle.getBundle("Qualification",locale,classLoader(),ResourceBundleControl.getControl());
    	} catch (MissingResourceException e) {
    		// A second try without an explicit loader happens only when a loader was cached from
    		// the system property; when the property is unset the field is still null and the
    		// first failure is final.
    		if (classLoader!=null) {
    			return ResourceBundle.getBundle("Qualification",locale,ResourceBundleControl.getControl());
    		} else {
    			// The rethrown exception reaches the calling getter, which catches it and returns
    			// its literal.
    			throw e;
    		}
    	}
    }

    
    
    
	/**
	 * Keys here must match the string literals passed to getString in the getters, and the values
	 * match their fallback texts, so a text changed in one place needs the same change in the
	 * other.
	 */
	@Override
	protected final Object[][] getContents() {
		return new Object[][] {
{"QUALIFIER","Qualifikation"},
{"QUALIFIER_ABBREVIATION","Qfkt."},
{"FINAL","Finale"},
{"IMPORT_QUALIFIER","Qualifikationsturnier wählen"},
{"QUALIFICATION_WEIGHTING_TOOLTIP","Geben Sie hier die Gewichtung, also den Faktor ein, wie viel ein Board\naus der Qualifikation im Vergleich zu einem Finalboard zählt.\nZulässig sind Werte zwischen 0 und 1.\nSoll bspw. ein Qualifikationsboard halb so viel wie ein Finalboard\nzählen, so tragen Sie 0,5 in dieses Feld ein."},
{"QUALIFICATION_WEIGHTING_TOOLTIP2","Wenn Sie 0 eintragen, werden nur die Namen, aber nicht die\nQualifikationsergebnisse übernommen."},
{"QUALIFICATION_POINTS_TOOLTIP","Geben Sie hier bitte die Punktzahl ein, die in der\nQualifikation erspielt wurde. PelmeTra berücksichtigt\nunterschiedliche Topscores automatisch."},
{"QUALIFICATION_NUMBER_OF_SCORES_TOOLTIP","Geben Sie hier bitte an, wie viele Scores in der Qualifikation maximal\nmiteinander verglichen wurden. Bei Abrechnung nach Matchpunkten gilt:"},
{"QUALIFICATION_NUMBER_OF_BOARDS_TOOLTIP","In dieses Feld geben Sie bitte an, wie viele Boards in der Qualifikation\ngespielt wurden. Eventuelle Aussetzrunden müssen mitgezählt werden."},
{"QUALIFICATION_NUMBER_OF_ROUNDS_TOOLTIP","In dieses Feld geben Sie bitte an, auf wie vielen Wertungen (Runden) die\nQualifikation basiert."},
{"ADOPTION_QUALIFICATION_RESULT","Übernahme des Qualifikationsergebnisses"},
{"CARRYOVER_TO_FINAL","Übernahme ins Finale"},
{"QUALIFIER_NOT_PAIR_TYPE","Als Qualifikationsturniere dürfen nur Paarturniere ausgewählt werden."},
{"QUALIFIER_NOT_INDIVIDUAL_TYPE","Als Qualifikationsturniere dürfen nur Individualturniere ausgewählt werden."},
{"ACTUAL_TOURNAMENT_SELECTED","Das aktuelle Turnier darf nicht ausgewählt werden."},
{"ASK_TEAMS_LEAVE_AFTER_ROUND","Verlassen die ausgewählten Teams die Gruppe nach der {0, number}. Runde?"},
{"ASK_PAIRS_LEAVE_AFTER_ROUND","Verlassen die ausgewählten Paare die Gruppe nach der {0, number}. Runde?"},
{"LEAVING_GROUP","Verlassen der Gruppe"},
		};
	}

    /**
     * Returns the cached loader when there is one; otherwise reads the system property, which
     * names a ClassLoader subclass to create.
     */
    private final static ClassLoader classLoader() {
    	if (classLoader!=null) return classLoader;
    	String classLoaderProperty=System.getProperty("ResourceBundleClassLoader");
    	if (classLoaderProperty!=null) {
    		try {
    			// asSubclass rejects a named class that is not a ClassLoader, and newInstance
    			// needs a usable no-argument constructor.
    			Class<? extends ClassLoader> classLoaderClass=Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
    			classLoader=classLoaderClass.newInstance();
    		} catch (Exception e) {
    			// Any failure here (unknown class, wrong type, failed construction) falls back to
    			// this class's own loader, and that loader is also cached, so the property is
    			// never read again.
    			classLoader=Qualification.class.getClassLoader();
    		}
    		return classLoader;
    	} else {
    		// Nothing is cached on this path, so the property is read again on every later lookup
    		// and can still take effect if it is set afterwards.
    		return Qualification.class.getClassLoader();
    	}
    }	

    
    /**
     * Created on first call and kept in the static field, so every parameterized getter shares one
     * DefaultLocaleMessageFormatter.
     */
    private final static LocaleMessageFormatter formatter() {
    	if (formatter == null) formatter = new DefaultLocaleMessageFormatter();
    	return formatter;
    }
}
