package de.pelmetra.score;

import de.pelmetra.bridge.Vulnerability;

/**
 * Score, etwa ein {@link ErspielterScore} oder ein {@link SplitScore}. Ein
 * SplitScore unterscheidet sich je nachdem, ob man ihn von der Nord-Süd-Seite
 * oder von der Ost-West-Seite aus betrachtet.
 * 
 * @see ErspielterScore
 * @see SplitScore
 */
public interface SingleScore {

	/**
	 * True if the score counts as plausible for the given vulnerability.
	 */
	boolean isPlausibel(Vulnerability vul);

	/**
	 * Formatierte Form. Bei einer Darstellung als {@link #toString()} wird ein
	 * negatives Vorzeichen durch ein ASCII {@code '-'} dargestellt, bei einer
	 * formatierten Darstellung durch ein typografisch korrektes Minus-Symbol.
	 * 
	 * @see de.pelmetra.preferences.UIPreferences#getMinusSymbol()
	 */
	String formatted();

}
