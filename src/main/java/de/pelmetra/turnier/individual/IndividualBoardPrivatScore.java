/*
 * Holds one player's result on one board of an individual event, adding the partner, both
 * opponents, each one's session result and the player's seat to the base board data. It can also
 * produce the matching per-round record and an identifier built from round and player numbers.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.DurchgangPrivatScore;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

public class IndividualBoardPrivatScore extends DurchgangPrivatScore.BoardPrivatScore {

	private final Paar partner;
	private final Paar gegner1;
	private final Paar gegner2;
	/**
	 * The session results of partner and opponents may be null when that player has no result.
	 */
	private final FixedDecimal partnerErgebnis;
	private final FixedDecimal gegner1Ergebnis;
	private final FixedDecimal gegner2Ergebnis;
	private final Direction direction;
	
	public IndividualBoardPrivatScore(int runde, Board board, Paar partner, FixedDecimal partnerErgebnis, Paar gegner1, FixedDecimal gegner1Ergebnis,
			Paar gegner2, FixedDecimal gegner2Ergebnis, Direction direction, SingleScore score, FixedDecimal matchpunkte, FixedDecimal prozent,
			PaarScoreverfahren.Kategorie kategorie, PlayedContract kontrakt, Card ausspiel) {
		super(runde, board, score, matchpunkte, prozent, kategorie, kontrakt, ausspiel);
		this.partner = partner;
		this.partnerErgebnis = partnerErgebnis;
		this.gegner1 = gegner1;
		this.gegner1Ergebnis = gegner1Ergebnis;
		this.gegner2 = gegner2;
		this.gegner2Ergebnis = gegner2Ergebnis;
		this.direction = direction;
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

	public Direction getDirection() {
		return direction;
	}
	
	@Override
	protected DurchgangPrivatScore.RundenPrivatScore createRundenPrivatScore() {
		// Only round-level data is passed on; the board, score, contract and lead stay on this
		// object.
		return new IndividualRundenPrivatScore(getRunde(), partner, partnerErgebnis, gegner1, gegner1Ergebnis, gegner2, gegner2Ergebnis);
	}

	@Override
	protected Object getIdentifier() {
		// Built from the round and the partner's number, plus both opponents' numbers in the
		// stored order gegner1, gegner2.
		return new Pair<>(new Pair<>(getRunde(), partner.getNummer()), new Pair<>(gegner1.getNummer(), gegner2.getNummer()));
	}

}
