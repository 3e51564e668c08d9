/*
 * Records one played board at one table: the nordSued and ostWest numbers, abteilung, runde,
 * tisch, an optional Score, a doubt flag, and an optional contract and opening card. The
 * package-private setters let the surrounding package link each Paarung to its Board.
 * getScoregruppe, the lead checks and setKontrakt all need that Board set first. Contract, score
 * and lead are kept consistent with each other: a score that no longer matches the contract clears
 * the contract and the lead, and a RUNDPASS score clears the lead. Static helpers sort lists by
 * round or by board number.
 */
package de.pelmetra.scorezettel;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.score.Score;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.SpielpunktScore;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Paarung {

	private int nordSued;
	private int ostWest;
	private final int abteilung;
	private int runde;
	private int ursprungsrunde;
	private final int tisch;
	private Board board;
	private Score score;
	private boolean zweifelhaft;
	private PlayedContract kontrakt;
	private Card ausspiel;
	/**
	 * Each instance starts with its own fresh Object, so two Paarungen differ by getId until setId
	 * replaces the token.
	 */
	private Object idToken = new Object();

	public Paarung(int nordSued, int ostWest, int abteilung, int ursprungsrunde, int runde, int tisch, Score score,
			boolean zweifelhaft, PlayedContract kontrakt, Card ausspiel) {
		this(nordSued, ostWest, abteilung, runde, tisch);
		this.ursprungsrunde = ursprungsrunde;
		// At this point kontrakt is still null, so the contract check and its call to getBoard are
		// skipped. The kontrakt and ausspiel arguments are then assigned as given, without the
		// RUNDPASS check or the match check that setScore applies later.
		setScore(score);
		this.zweifelhaft = zweifelhaft;
		this.kontrakt = kontrakt;
		this.ausspiel = ausspiel;
	}

	public Paarung(int nordSued, int ostWest, int abteilung, int runde, int tisch) {
		assert nordSued > 0 && ostWest > 0 && abteilung >= 0 && runde > 0 && tisch > 0;
		assert nordSued != ostWest;

		this.nordSued = nordSued;
		this.ostWest = ostWest;
		this.abteilung = abteilung;
		this.runde = runde;
		// ursprungsrunde starts equal to runde; only the long constructor gives it its own value,
		// and setRunde later changes runde alone.
		this.ursprungsrunde = runde;
		this.tisch = tisch;
	}

	public SingleScore getNordSuedScore() {
		return score != null ? score.getNordSuedScore() : null;
	}

	public SingleScore getOstWestScore() {
		return score != null ? score.getOstWestScore() : null;
	}

	public Score getScore() {
		return score;
	}

	public int getScoregruppe() {
		return board.getScoregruppe(this);
	}

	public int getNordSued() {
		return nordSued;
	}

	public int getOstWest() {
		return ostWest;
	}

	public Board getBoard() {
		return board;
	}

	public int getAbteilung() {
		return abteilung;
	}

	public int getRunde() {
		return runde;
	}

	public int getUrsprungsrunde() {
		return ursprungsrunde;
	}

	public int getTisch() {
		return tisch;
	}

	public boolean isCompleted() {
		if (score != null)
			return true;
		return false;
	}

	public boolean isZweifelhaft() {
		return zweifelhaft;
	}

	public PlayedContract getKontrakt() {
		return kontrakt;
	}

	public Card getAusspiel() {
		return ausspiel;
	}

	public boolean isAusspielVonFalscherSeite() {
		// Only checked in Scoregruppe 0. Returns true when the holder of the lead card is not
		// declarer.getLHO(), and false if the contract, lead, deal or declarer is missing.
		if (kontrakt != null && getScoregruppe() == 0) {
			Direction ausspieler = getHalterAusspielkarte();
			if (ausspieler != null) {
				Direction declarer = kontrakt.getDeclarer();
				if (declarer != null && declarer.getLHO() != ausspieler)
					return true;
			}
		}
		return false;
	}

	public boolean isAusspielVonFalscherAchse() {
		if (kontrakt != null && getScoregruppe() == 0) {
			Direction ausspieler = getHalterAusspielkarte();
			if (ausspieler != null) {
				Direction declarer = kontrakt.getDeclarer();
				// Looser than isAusspielVonFalscherSeite: true only when the holder is neither
				// declarer.getLHO() nor declarer.getRHO().
				if (declarer != null && declarer.getLHO() != ausspieler && declarer.getRHO() != ausspieler)
					return true;
			}
		}
		return false;
	}

	private Direction getHalterAusspielkarte() {
		if (ausspiel != null) {
			Deal teilung = board.getTeilung();
			if (teilung != null) {
				// Finds who held the lead card by searching each hand of the board's Deal; returns
				// null if there is no lead, no deal, or no hand contains the card.
				for (Direction direction : Direction.VALUES)
					if (teilung.getHand(direction).contains(ausspiel))
						return direction;
			}
		}
		return null;
	}

	void setNordSued(int nordSued) {
		this.nordSued = nordSued;
	}

	void setOstWest(int ostWest) {
		this.ostWest = ostWest;
	}

	void setBoard(Board board) {
		this.board = board;
	}

	/**
	 * Swaps the two numbers; the stored score is left as it is.
	 */
	void tauscheAchsen() {
		int i = nordSued;
		this.nordSued = ostWest;
		this.ostWest = i;
	}

	void setRunde(int runde) {
		this.runde = runde;
	}

	void bestaetigeScore() {
		this.zweifelhaft = false;
	}

	void setScore(Score score) {
		this.score = score;
		// Clears contract and lead when the score is removed, or when it is a SpielpunktScore
		// whose result differs from what the board computes for the contract. Other Score types
		// leave the contract in place.
		if (this.kontrakt != null)
			if (score == null || (score instanceof SpielpunktScore
					&& ((SpielpunktScore) score).getResultat() != getBoard().score(kontrakt)))
				resetKontrakt();
		// A RUNDPASS score can have no opening lead.
		if (SpielpunktScore.RUNDPASS.equals(score))
			ausspiel = null;
	}

	void resetScore() {
		this.score = null;
		this.zweifelhaft = false;
	}

	void checkScore(Vulnerability gefahrenlage) {
		if (isCompleted())
			this.zweifelhaft = kontrakt == null && !score.isPlausibel(gefahrenlage);
	}

	void setKontrakt(PlayedContract kontrakt) {
		if (kontrakt == null)
			resetKontrakt();
		else {
			this.kontrakt = kontrakt;
			// Stores the contract, then passes the board's score for it to Board.setScore instead
			// of assigning score here.
			int kontraktScore = getBoard().score(kontrakt);
			getBoard().setScore(this, SpielpunktScore.get(kontraktScore));
		}
	}

	void setAusspiel(Card ausspiel) {
		// Any lead is dropped while the score is RUNDPASS.
		if (SpielpunktScore.RUNDPASS.equals(score))
			this.ausspiel = null;
		else
			this.ausspiel = ausspiel;
	}

	void resetKontrakt() {
		this.kontrakt = null;
		this.ausspiel = null;
	}

	public void setId(Object id) {
		idToken = id;
	}

	public Object getId() {
		return idToken;
	}

	public static void sortiereNachRunden(List<? extends Paarung> paarungen) {
		Collections.sort(paarungen, new Comparator<Paarung>() {

			@Override
			public int compare(Paarung p1, Paarung p2) {
				// Orders by runde, then abteilung, then tisch, all ascending.
				int val = p1.runde - p2.runde;
				if (val != 0)
					return val;
				val = p1.abteilung - p2.abteilung;
				if (val != 0)
					return val;
				val = p1.tisch - p2.tisch;
				return val;
			}
		});
	}

	public static void sortiereNachBoardnummern(List<? extends Paarung> paarungen) {
		Collections.sort(paarungen, new Comparator<Paarung>() {

			@Override
			public int compare(Paarung p1, Paarung p2) {
				// Board number comes first, then the same runde, abteilung, tisch order; every
				// element needs its board set.
				int val = p1.board.getNummer() - p2.board.getNummer();
				if (val != 0)
					return val;
				val = p1.runde - p2.runde;
				if (val != 0)
					return val;
				val = p1.abteilung - p2.abteilung;
				if (val != 0)
					return val;
				val = p1.tisch - p2.tisch;
				return val;
			}
		});
	}
}
