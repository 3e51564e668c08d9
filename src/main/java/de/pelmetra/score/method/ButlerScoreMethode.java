/*
 * Carries the three Butler settings, which cannot change after construction: discards,
 * victory-point conversion and VP interpolation. create builds a ButlerScoreverfahren for a group
 * from them, and getFactory returns the factory that reads, writes and edits these settings.
 */
package de.pelmetra.score.method;

import de.pelmetra.turnier.Gruppe;

public class ButlerScoreMethode extends PaarScoreMethode {

	private final boolean streichResultate, vp, vpInterpoliert;

	/**
	 * Sets only the discards flag; victory-point conversion and interpolation stay off.
	 */
	public ButlerScoreMethode(boolean streichResultate) {
		this(streichResultate, false, false);
	}

	public ButlerScoreMethode(boolean streichResultate, boolean vp, boolean vpInterpoliert) {
		this.streichResultate = streichResultate;
		this.vp = vp;
		this.vpInterpoliert = vpInterpoliert;
	}

	public boolean isStreichResultate() {
		return streichResultate;
	}

	public boolean isVp() {
		return vp;
	}

	public boolean isVpInterpoliert() {
		return vpInterpoliert;
	}

	@Override
	public PaarScoreverfahren create(Gruppe gruppe) {
		return new ButlerScoreverfahren(gruppe, streichResultate, vp, vpInterpoliert);
	}
	
	@Override
	public PaarScoreMethodeFactory<? extends PaarScoreMethode> getFactory() {
		return new ButlerScoreMethodeFactory();
	}
	
}
