/*
 * Holds a pair's team-match result: victory points, secondary points, number of boards and the
 * board result sum, all fixed at construction. scale aligns the decimal places and reuses the
 * instance when nothing changes; equals and hashCode cover all four values.
 */
package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

import java.util.Objects;

public class MatchWertung {
    private final FixedDecimal siegpunkte;
    private final FixedDecimal sekundaerpunkte;
    private final int anzahlBoards;
    private final MatchBoardErgebnissumme ergebnissumme;

    public MatchWertung(final FixedDecimal siegpunkte,
                        final FixedDecimal sekundaerpunkte,
                        final int anzahlBoards,
                        final MatchBoardErgebnissumme ergebnissumme) {
        // A null for any of the three objects fails at once with NullPointerException; the board
        // count is not checked.
        this.siegpunkte = Objects.requireNonNull(siegpunkte);
        this.sekundaerpunkte = Objects.requireNonNull(sekundaerpunkte);
        this.anzahlBoards = anzahlBoards;
        this.ergebnissumme = Objects.requireNonNull(ergebnissumme);
    }

    public final FixedDecimal getSiegpunkte() {
        return siegpunkte;
    }

    public final FixedDecimal getSekundaerpunkte() {
        return sekundaerpunkte;
    }

    public final int getAnzahlBoards() {
        return anzahlBoards;
    }

    public final MatchBoardErgebnissumme getBoardErgebnissumme() {
        return ergebnissumme;
    }

    /**
     * Rounds victory points to scale and both secondary points and the board result sum to
     * sekundaerScale. The instance is reused only when both scales already match and
     * ergebnissumme.scale returned the identical object; an equal but new object still leads to a
     * new MatchWertung.
     */
    public MatchWertung scale(final int scale, final int sekundaerScale) {
        final MatchBoardErgebnissumme scaledErgebnissumme  = ergebnissumme.scale(sekundaerScale);
        if (siegpunkte.scale() == scale &&
                sekundaerpunkte.scale() == sekundaerScale &&
                ergebnissumme == scaledErgebnissumme) {
            return this;
        } else {
            return new MatchWertung(siegpunkte.setScale(scale),
                    sekundaerpunkte.setScale(sekundaerScale), anzahlBoards, scaledErgebnissumme);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(siegpunkte, sekundaerpunkte, anzahlBoards, ergebnissumme);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals a plain MatchWertung, which
        // keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MatchWertung mw = (MatchWertung) obj;
        if (siegpunkte.equals(mw.siegpunkte)
                && sekundaerpunkte.equals(mw.sekundaerpunkte)
                && ergebnissumme.equals(mw.ergebnissumme)
                && anzahlBoards == mw.anzahlBoards) {
            return true;
        }
        return false;
    }
}
