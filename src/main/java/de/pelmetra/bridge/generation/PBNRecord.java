/*
 * Mutable holder for the values of one PBN record, read by PBNCodeGenerator.write. Three kinds of
 * score (points, IMPs, matchpoints) are each stored as a North-South value plus an optional
 * East-West value. The East-West field stays null while it is just the negated North-South value,
 * and "splitted" means the two sides are not zero-sum. Getters derive the missing side and choose
 * the declarer's side from the contract, so setting the contract changes which value the
 * ...ForDeclarer getters return.
 */
package de.pelmetra.bridge.generation;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Contract;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.util.FixedDecimal;

import java.util.Date;

public final class PBNRecord implements Cloneable {

	private String event; // Event
	private String site; //Site
	private Date date; //Date
	private String west; // West
	private String north; //North
	private String east; //East
	private String south; //South
	private Deal deal; // Deal
	private String scoring; // Scoring
	private Contract contract; // Contract
	private Integer result; // Result
	private String competition; // Competition
	private Card leadCard; // Play.
	private Integer scoreNorthSouth; //Score
	/**
	 * Null unless it differs from the negated North-South score; isScoreSplitted tests exactly
	 * this.
	 */
	private Integer scoreEastWest;
	private FixedDecimal scoreIMPNorthSouth; // ScoreIMP
	private FixedDecimal scoreIMPEastWest;
	private FixedDecimal scoreMPNorthSouth; //ScoreMP
	private FixedDecimal scoreMPEastWest;
	private String section; //Section
	private String stage; //Stage

	public String getEvent() {
		return event;
	}

	public void setEvent(final String event) {
		this.event = event;
	}

	public String getSite() {
		return site;
	}

	public void setSite(final String site) {
		this.site = site;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(final Date date) {
		this.date = date;
	}

	public String getWest() {
		return west;
	}

	public void setWest(final String west) {
		this.west = west;
	}

	public String getNorth() {
		return north;
	}

	public void setNorth(final String north) {
		this.north = north;
	}

	public String getEast() {
		return east;
	}

	public void setEast(final String east) {
		this.east = east;
	}

	public String getSouth() {
		return south;
	}

	public void setSouth(final String south) {
		this.south = south;
	}

	public Deal getDeal() {
		return deal;
	}

	public void setDeal(final Deal deal) {
		this.deal = deal;
	}

	public String getScoring() {
		return scoring;
	}

	public void setScoring(final String scoring) {
		this.scoring = scoring;
	}

	public Contract getContract() {
		return contract;
	}

	public void setContract(final Contract contract) {
		this.contract = contract;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(final Integer result) {
		this.result = result;
	}

	/**
	 * A passed-out contract keeps its Contract object but has no trick count, so the result
	 * becomes null.
	 */
	public void setPlayedContract(final PlayedContract playedContract) {
		if (playedContract == null) {
			setContract(null);
			setResult(null);
		}
		else {
			setContract(playedContract.getContract());
			setResult(playedContract.isPass() ? null : playedContract.getTricks());
		}
	}

	public String getCompetition() {
		return competition;
	}

	public void setCompetition(final String competition) {
		this.competition = competition;
	}

	public Integer getScoreNorthSouth() {
		return scoreNorthSouth;
	}

	public Integer getScoreEastWest() {
		// Unsplit scores are zero-sum: a North-South score of 420 reads as -420 for East-West, and
		// a null North-South score gives null.
		return isScoreSplitted() ? scoreEastWest : (scoreNorthSouth != null ? -scoreNorthSouth : null);
	}

	public Integer getScoreForDeclarer() {
		// When there is no contract or the declarer is North-South, the North-South side is
		// returned.
		return isDeclarerEastWest() ? getScoreEastWest() : getScoreNorthSouth();
	}

	public boolean isScoreSplitted() {
		return scoreEastWest != null;
	}

	/**
	 * Clears the East-West value, so afterwards the score is unsplit and East-West reads as the
	 * negated value.
	 */
	public void setScore(final Integer score) {
		scoreNorthSouth = score;
		scoreEastWest = null;
	}

	public void setScore(final int scoreNS, final int scoreEW) {
		// Zero-sum pairs collapse to a single value: (100, -100) is stored as 100 unsplit, while
		// (100, 0) stays split.
		if (scoreNS == -scoreEW) {
			setScore(Integer.valueOf(scoreNS));
		}
		else {
			scoreNorthSouth = scoreNS;
			scoreEastWest = scoreEW;
		}
	}

	public FixedDecimal getScoreIMPNorthSouth() {
		return scoreIMPNorthSouth;
	}

	public FixedDecimal getScoreIMPEastWest() {
		return isScoreIMPSplitted() ? scoreIMPEastWest : (scoreIMPNorthSouth != null ? scoreIMPNorthSouth.negate() : null);
	}

	public FixedDecimal getScoreIMPForDeclarer() {
		return isDeclarerEastWest() ? getScoreIMPEastWest() : getScoreIMPNorthSouth();
	}

	public boolean isScoreIMPSplitted() {
		return scoreIMPEastWest != null;
	}

	public void setScoreIMP(final FixedDecimal scoreIMP) {
		scoreIMPNorthSouth = scoreIMP;
		scoreIMPEastWest = null;
	}

	public void setScoreIMP(final FixedDecimal scoreIMPNS, final FixedDecimal scoreIMPEW) {
		// A null East-West value, or one equal to the negated North-South value under
		// FixedDecimal.equals, stores the score unsplit.
		if (scoreIMPEW == null || scoreIMPEW.negate().equals(scoreIMPNS)) {
			setScoreIMP(scoreIMPNS);
		}
		else {
			scoreIMPNorthSouth = scoreIMPNS;
			scoreIMPEastWest = scoreIMPEW;
		}
	}

	public FixedDecimal getScoreMPNorthSouth() {
		return scoreMPNorthSouth;
	}

	public FixedDecimal getScoreMPEastWest() {
		return isScoreMPSplitted() ? scoreMPEastWest : (scoreMPNorthSouth != null ? scoreMPNorthSouth.negate() : null);
	}

	public FixedDecimal getScoreMPForDeclarer() {
		return isDeclarerEastWest() ? getScoreMPEastWest() : getScoreMPNorthSouth();
	}

	public boolean isScoreMPSplitted() {
		return scoreMPEastWest != null;
	}

	public void setScoreMP(final FixedDecimal scoreMP) {
		scoreMPNorthSouth = scoreMP;
		scoreMPEastWest = null;
	}

	public void setScoreMP(final FixedDecimal scoreMPNS, final FixedDecimal scoreMPEW) {
		// Uses the same collapsing rule as setScoreIMP, applied to matchpoints.
		if (scoreMPEW == null || scoreMPEW.negate().equals(scoreMPNS)) {
			setScoreMP(scoreMPNS);
		}
		else {
			scoreMPNorthSouth = scoreMPNS;
			scoreMPEastWest = scoreMPEW;
		}
	}

	public String getSection() {
		return section;
	}

	public void setSection(final String section) {
		this.section = section;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(final String stage) {
		this.stage = stage;
	}

	public Card getLeadCard() {
		return leadCard;
	}

	public void setLeadCard(final Card leadCard) {
		this.leadCard = leadCard;
	}

	/**
	 * False when there is no contract or it has no declarer, so those records fall back to
	 * North-South scores.
	 */
	private boolean isDeclarerEastWest() {
		if (contract != null) {
			final Direction declarer = contract.getDeclarer();

			return declarer != null && declarer.isEastWest();
		}
		return false;
	}

	@Override
	public PBNRecord clone() {
		try {
			// Object.clone copies field values only, so the clone shares the Deal, Date, Contract,
			// Card and FixedDecimal objects with the original.
			return (PBNRecord) super.clone();
		}
		catch (final CloneNotSupportedException e) {
			// Unreachable in practice, since the class implements Cloneable.
			throw new RuntimeException(e);
		}
	}
}
