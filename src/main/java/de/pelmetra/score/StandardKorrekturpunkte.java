/*
 * Records a penalty as a count of standard-penalty units. The point value is computed from a
 * standard penalty supplied by the caller and stored through setStandardStrafmass.
 */
package de.pelmetra.score;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.util.FixedDecimal;

import java.util.Objects;

public class StandardKorrekturpunkte extends Korrekturpunkte {

	private final FixedDecimal anzahlEinheiten;

	public StandardKorrekturpunkte(final FixedDecimal anzahlEinheiten, final String grund, final int runde) {
		super(grund, Korrekturpunktart.STANDARD, runde);
		this.anzahlEinheiten = anzahlEinheiten;
	}

	public FixedDecimal getPunkte(final FixedDecimal standardStrafmass) {
		return standardStrafmass.multiply(anzahlEinheiten);
	}

	public void setStandardStrafmass(final FixedDecimal standardStrafmass) {
		// The stored points change only through this call, so a new standard penalty takes effect
		// only after calling it again; for example, 1.5 units at 4 store 6.
		setPunkte(getPunkte(standardStrafmass));
	}

	public FixedDecimal getAnzahlEinheiten() {
		return anzahlEinheiten;
	}

	@Override
	public FixedDecimal getParameter() {
		return anzahlEinheiten;
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), anzahlEinheiten);
	}

	@Override
	public boolean equals(final Object o) {
		if (!super.equals(o)) {
			return false;
		}
		// The cast is reached only after super.equals has accepted o.
		if (!Objects.equals(((StandardKorrekturpunkte) o).getAnzahlEinheiten(), getAnzahlEinheiten())) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return (anzahlEinheiten.signum() > 0 ? "+" : "") + anzahlEinheiten.formatted(true) + " "
				+ Scoring.STANDARD_PENALTY() + " : " + getGrund();
	}

}
