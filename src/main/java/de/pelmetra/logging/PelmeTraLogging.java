/*
 * Hands out java.util.logging loggers that share the "de.pelmetra" parent, and builds a
 * properties-format text in memory that initLogging feeds to the LogManager. When asked, the level
 * lines come from LogPreferences. The closing config line makes the LogManager construct the
 * nested Config class, whose constructor passes on to Logging.initLogging. The getters only look
 * loggers up by name, so levels set here apply to them whenever they are fetched.
 */
package de.pelmetra.logging;

import de.pelmetra.preferences.LogPreferences;
import de.pelmetra.util.logging.Logging;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Hilfsklasse zum Auslesen von Logeinstellungen
 */
public class PelmeTraLogging
{
    private static final String BRIDGEMATE = "de.pelmetra.Bridgemate";
    private static final String E_CATS = "de.pelmetra.ECats";
    private static final String ROY_RENE = "de.pelmetra.RoyRene";
    private static final String TURNIER_MANAGER = "de.pelmetra.TournamentManager";
    private static final String RATING = "de.pelmetra.Rating";
    private static final String INTERFACES = "de.pelmetra.Interfaces";

    private PelmeTraLogging()
    {
        // private Konstruktor
    }

    public static Logger getLogger()
    {
        // Cutting at the last dot gives "de.pelmetra", the parent of every logger below, so its
        // level applies wherever no child level is set.
        return Logger.getLogger(BRIDGEMATE.substring(0, BRIDGEMATE.lastIndexOf('.')));
    }

    public static Logger getBridgemateLogger()
    {
        return Logger.getLogger(BRIDGEMATE);
    }

    public static Logger getECatsLogger()
    {
        return Logger.getLogger(E_CATS);
    }

    public static Logger getRoyReneLogger()
    {
        return Logger.getLogger(ROY_RENE);
    }

    public static Logger getPreferencesLogger()
    {
        return Logger.getLogger("de.pelmetra.Preferences");
    }

    public static Logger getTurnierManagerLogger()
    {
        return Logger.getLogger(TURNIER_MANAGER);
    }

    public static Logger getRatingLogger()
    {
        return Logger.getLogger(RATING);
    }

    public static Logger getPrintLogger()
    {
        return Logger.getLogger("de.pelmetra.Printing");
    }

    public static Logger getUtilitiesLogger()
    {
        return Logger.getLogger("de.pelmetra.Utilities");
    }

    public static Logger getXMLLogger()
    {
        return Logger.getLogger("de.pelmetra.XML");
    }

    public static Logger getInterfacesLogger()
    {
        return Logger.getLogger(INTERFACES);
    }

    /**
     * readConfiguration replaces the LogManager's whole configuration, so with readPreferences
     * false the text holds only the config line and this method sets no level.
     */
    public static void initLogging(boolean readPreferences)
    {
        StringBuffer s = new StringBuffer();
        if (readPreferences)
        {
            // The bare ".level" key sets the root logger, and the next line sets the "de.pelmetra"
            // parent that every other name here falls under.
            s.append(".level=" + LogPreferences.getSystemLogLevel() + "\n");
            s.append(BRIDGEMATE.substring(0, BRIDGEMATE.lastIndexOf('.')) + ".level="
                + LogPreferences.getPelmeTraLogLevel() + "\n");
            // ECats, RoyRene, TournamentManager, Preferences and Utilities get no level line and
            // inherit the "de.pelmetra" level.
            s.append(BRIDGEMATE + ".level=" + LogPreferences.getBridgemateLogLevel() + "\n");
            s.append("de.pelmetra.Printing.level=" + LogPreferences.getPrintLogLevel() + "\n");
            s.append("de.pelmetra.Rating.level=" + LogPreferences.getRatingLogLevel() + "\n");
            s.append("de.pelmetra.XML.level=" + LogPreferences.getXMLLogLevel() + "\n");
            s.append("de.pelmetra.Interfaces.level=" + LogPreferences.getInterfacesLogLevel() + "\n");
        }
        // The LogManager instantiates each class listed under config after reading the properties.
        // "$" is the binary name of the nested Config class, so Logging.initLogging("PelmeTra")
        // runs once the levels above are in place.
        s.append("config=de.pelmetra.logging.PelmeTraLogging$Config\n");
        try
        {
            // Properties read from a byte stream are decoded as ISO-8859-1, so encoding the text
            // the same way keeps the key names intact.
            InputStream ins = new ByteArrayInputStream(s.toString().getBytes("ISO-8859-1"));
            LogManager.getLogManager().readConfiguration(ins);
        }
        catch (Exception e)
        {
            // A failure is reported only when assertions are enabled; otherwise the method returns
            // without notice.
            assert false : e.toString();
        }
    }

    /**
     * Must stay public with a public no-argument constructor, because the LogManager creates it by
     * reflection from the config line.
     */
    public static class Config
    {
        public Config()
        {
            Logging.initLogging("PelmeTra");
        }
    }
}
