package de.pelmetra.verwaltung;

/**
 * Diese Klasse beschreibt die Partnerschaft zweier Spieler.
 */
public class Partnerschaft implements Comparable<Partnerschaft>
{
    private Spieler spieler1, spieler2;

    public Partnerschaft(Spieler spieler1, Spieler spieler2)
    {
        this.spieler1 = spieler1;
        this.spieler2 = spieler2;
    }

    public Spieler getSpieler1()
    {
        return spieler1;
    }

    public Spieler getSpieler2()
    {
        return spieler2;
    }

    /**
     * The sum is symmetric, so A-B and B-A give the same hash. Players without a key add 0, which
     * matches equals treating them by reference only.
     */
    @Override
    public int hashCode()
    {
        // es zählt nicht, ob spieler1 und spieler2 vertauscht sind, deswegen addieren wir hier die Hash-Codes
        return (spieler1.getKey() != null ? spieler1.getKey().hashCode() : 0) + (spieler2.getKey() != null ? spieler2.getKey().hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj)
    {
        try
        {
            // A null argument yields false. A non-partnership makes the cast fail, which trips the
            // assertion or returns false.
            Partnerschaft p = (Partnerschaft)obj;
    
            // Spieler in beiden Reihenfolgen vergleichen
            return
                (p != null &&
                ((areIdentisch(spieler1, p.spieler1) && areIdentisch(spieler2, p.spieler2))
                || (areIdentisch(spieler1, p.spieler2) && areIdentisch(spieler2, p.spieler1))));
        }
        catch (ClassCastException e)
        {
            assert false : e;
            return false;
        }
    }

    /**
     * Nutzt den Vergleich von Spieler. <br>
     * Die hier durchgeführte Sortierung ergibt keine offizielle Sortierreihenfolge, soll aber nur zur 
     * Bestimmung von Gleichheit mit equals und sinnvollen Sortierreihenfolgen in Tabellen dienen.
     */
    @Override
    public int compareTo(Partnerschaft p)
    {
        // equals-Bedingung herstellen
        if (this.equals(p)) return 0;

        // was übrig bleibt: Stabile, möglichst natürliche Sortierreihenfolge
        // Beispiele:
        // 1:A-B < 1:A-C < 1:B-C < 1:B-D
        // A-B < B-C
        int res = this.getSpieler1().compareTo(p.getSpieler1());
        // Swapped but equal pairs have already returned 0. Other pairs compare in stored order:
        // first player, then second.
        if (res == 0) res = this.getSpieler2().compareTo(p.getSpieler2());
        return res;
    }

    public boolean isSpieler(Spieler s)
    {
        if (!areIdentisch(spieler1, s) && !areIdentisch(spieler2, s))
            return false;
        return true;
    }

    public Spieler getPartner(Spieler s)
    {
        if (areIdentisch(spieler1, s))
            return spieler2;

        if (areIdentisch(spieler2, s))
            return spieler1;

        // Null when s belongs to neither side.
        return null;
    }

    /**
     * Same object, or both keys set and equal. Without a key only the same object counts. Neither
     * argument may be null.
     */
    private boolean areIdentisch(Spieler s1, Spieler s2)
    {
        if (s1 == s2) return true;
        
        Spieler.Key key1 = s1.getKey();
        Spieler.Key key2 = s2.getKey();

        if (key1 != null && key2 != null && key1.equals(key2))
            return true;

        return false;
    }
}
