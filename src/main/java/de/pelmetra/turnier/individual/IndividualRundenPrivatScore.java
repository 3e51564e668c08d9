/*
 * Carries the round-level view of an individual-event result: the player's partner and two
 * opponents for one round, each with a session result that may be null.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.turnier.DurchgangPrivatScore;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;

public class IndividualRundenPrivatScore extends DurchgangPrivatScore.RundenPrivatScore {

	private final Paar partner;
	private final Paar gegner1;
	private final Paar gegner2;
	private final FixedDecimal partnerErgebnis;
	private final FixedDecimal gegner1Ergebnis;
	private final FixedDecimal gegner2Ergebnis;
	
	public IndividualRundenPrivatScore(int runde, Paar partner, FixedDecimal partnerErgebnis, Paar gegner1, FixedDecimal gegner1Ergebnis,
			Paar gegner2, FixedDecimal gegner2Ergebnis) {
		super(runde);
		this.partner = partner;
		this.partnerErgebnis = partnerErgebnis;
		this.gegner1 = gegner1;
		this.gegner1Ergebnis = gegner1Ergebnis;
		this.gegner2 = gegner2;
		this.gegner2Ergebnis = gegner2Ergebnis;
	}

	public Paar getPartner() {
		return partner;
	}

	public FixedDecimal getPartnerErgebnis() {
		return partnerErgebnis;
	}

	public Paar getGegner1() {
		return gegner1;
	}

	public FixedDecimal getGegner1Ergebnis() {
		return gegner1Ergebnis;
	}

	public Paar getGegner2() {
		return gegner2;
	}

	public FixedDecimal getGegner2Ergebnis() {
		return gegner2Ergebnis;
	}

}
