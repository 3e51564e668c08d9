/*
 * Carries the IMP scoring settings, which cannot change after construction: normalisation, an IMP
 * limit and whether it applies per comparison, an optional plus average, and the victory-point
 * flags. create passes all six settings to a new ImpsScoreverfahren for a group, and getFactory
 * returns the matching factory.
 */
package de.pelmetra.score.method;

import de.pelmetra.bridge.score.Imps;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;

import java.util.Optional;

public class ImpsScoreMethode extends PaarScoreMethode {

	private final boolean normiert;
	private final int impLimit;
	private final boolean impLimitProVergleich;
	private final boolean vp;
	private final boolean vpInterpoliert;
	private final FixedDecimal plusDurchschnitt;

	public ImpsScoreMethode(boolean normiert) {
		// Defaults: the limit is Imps.getMaxImps(), it does not apply per comparison, there is no
		// plus average, and victory points are off.
		this(normiert, Imps.getMaxImps(), false, null, false, false);
	}

	public ImpsScoreMethode(boolean normiert, int impLimit, boolean impLimitProVergleich, FixedDecimal plusDurchschnitt, boolean vp, boolean vpInterpoliert) {
		this.normiert = normiert;
		this.impLimit = impLimit;
		this.impLimitProVergleich = impLimitProVergleich;
		this.plusDurchschnitt = plusDurchschnitt;
		this.vp = vp;
		this.vpInterpoliert = vpInterpoliert;
	}

	public boolean isNormiert() {
		return normiert;
	}

	public int getImpLimit() {
		return impLimit;
	}

	public boolean isImpLimitProVergleich() {
		return impLimitProVergleich;
	}

	/**
	 * A null plus average is reported as an empty Optional.
	 */
	public Optional<FixedDecimal> getPlusDurchschnitt() {
		return Optional.ofNullable(plusDurchschnitt);
	}

	public boolean isVp() {
		return vp;
	}

	public boolean isVpInterpoliert() {
		return vpInterpoliert;
	}

	@Override
	public PaarScoreverfahren create(Gruppe gruppe) {
		return new ImpsScoreverfahren(gruppe, normiert, impLimit, impLimitProVergleich, plusDurchschnitt, vp, vpInterpoliert);
	}

	@Override
	public PaarScoreMethodeFactory<? extends PaarScoreMethode> getFactory() {
		return new ImpsScoreMethodeFactory();
	}

}
