package de.pelmetra.score;

/**
 * Interface für einfache, robuste Scores.
 */
public interface ErspielterScore extends SingleScore {
}
