/*
 * Five visibility levels, declared from least to most restrictive. Each gives a short label
 * through toString, a longer text through getBeschreibung, and three flags that say when results
 * and deals may be shown.
 */
package de.pelmetra.locale.de.dbvclient;

public enum Sicherheit
{
    GERING, MITTEL, HOCH, SEHR_HOCH, HOECHSTMOEGLICH;

    @Override
    public String toString()
    {
        // Every constant has its own case, so the default branch throws only for a constant added
        // here without one; getBeschreibung follows the same rule.
        switch (this)
        {
            case GERING :
                return "gering: Anschriften und Verteilungen sofort";
            case MITTEL :
                return "mittel: Anschriften sofort, Verteilungen wenn vollständig";
            case HOCH :
                return "hoch: Anschriften und Verteilungen wenn vollständig";
            case SEHR_HOCH :
                return "sehr hoch: Anschriften und Verteilungen wenn klassenübergreifend vollständig";
            case HOECHSTMOEGLICH :
                return "höchstmöglich: Keine Anschriften und Verteilungen im Liveticker";
            default :
                throw new IncompatibleClassChangeError();
        }
    }

    public String getBeschreibung()
    {
        switch (this)
        {
            case GERING :
                return "Anschriften und Verteilungen sind nach dem 1. Spiel sichtbar.";
            case MITTEL :
                return "Anschriften sind sofort sichtbar.\n"
                    + "Verteilungen sind nur bei vollständigem Boardzettel sichtbar.";
            case HOCH :
                return "Anschriften und Verteilungen sind nur bei vollständigem Boardzettel sichtbar.\n"
                    + "Eventuelle weitere Klassen werden nicht berücksichtigt.";
            case SEHR_HOCH :
                return "Anschriften und Verteilungen sind nur bei vollständigem Boardzettel sichtbar.\n"
                    + "Es werden auch andere Klassen, die die gleichen Verteilungen spielen, berücksichtigt.";
            case HOECHSTMOEGLICH :
                return "Im Liveticker sind keine Anschriften und Verteilungen sichtbar.";
            default :
                throw new IncompatibleClassChangeError();
        }
    }

    /**
     * True only for GERING and MITTEL; from HOCH on, results wait until the board is complete.
     */
    public boolean isResultVisibleBeforeBoardCompletion()
    {
        if ((this == GERING) || (this == MITTEL))
            return true;
        return false;
    }

    /**
     * Only GERING shows deals early, so MITTEL yields true in the method above but false here.
     */
    public boolean isDealVisibleBeforeBoardCompletion()
    {
        if (this == GERING)
            return true;
        return false;
    }

    /**
     * True for SEHR_HOCH and HOECHSTMOEGLICH only; HOCH also waits for completion but gets false
     * here.
     */
    public boolean isCheckKlassenuebergreifend()
    {
        if ((this == SEHR_HOCH) || (this == HOECHSTMOEGLICH))
            return true;
        return false;
    }
}
