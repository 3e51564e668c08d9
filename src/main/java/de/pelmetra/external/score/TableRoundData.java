/*
 * Holds the input for one table in one round: NS and EW pair numbers, optional south and west
 * player numbers, the board list, and per-board score, contract and opening lead. The three result
 * arrays run parallel to the board list, are sized once at construction, and are filled via set,
 * transferAbspiel or clone. Equality and hash use only the identifying fields, so instances with
 * different entered results are still equal. Any instance with no boards is a bye, and an optional
 * panel is refreshed by updatePanel.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.external.score.gui.TableRoundDataPanel;
import de.pelmetra.score.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Transitories Eingabeobjekt für Spielstand, Kontrakte und Ausspiel zu einem Tisch in einer Runde
 * 
 */
public final class TableRoundData implements Cloneable {
	
	public static final TableRoundData BYE = new TableRoundData(0, 0, Collections.emptyList());

	public TableRoundData(int nsPair, int ewPair, List<Integer> boards) {
		// Player numbers default to 0.
		this(nsPair, ewPair, 0, 0 , boards);
	}
	
	public TableRoundData(int nsPair, int ewPair, int southPlayer, int westPlayer, List<Integer> boards) {
		this.nsPair = nsPair;
		this.ewPair = ewPair;
		this.southPlayer = southPlayer;
		this.westPlayer = westPlayer;
		// The board list is copied and wrapped unmodifiable, so later changes to the caller's list
		// do not affect it. The array lengths follow the board count.
		this.boards = Collections.unmodifiableList(new ArrayList<>(boards));
		int size = boards.size();
		score = new Score[size];
		kontrakt = new PlayedContract[size];
		ausspiel = new Card[size];
	}
	
	public void transferAbspiel(TableRoundData source) {
		// Intended only between equal instances, so both board lists, and thus the array indexes,
		// line up. Element references are copied, and null entries in the source overwrite
		// existing values.
		assert equals(source);
		assert score.length == kontrakt.length;
		assert kontrakt.length == ausspiel.length;
		assert score.length == source.score.length;
		assert kontrakt.length == source.kontrakt.length;
		assert ausspiel.length == source.ausspiel.length;
		for (int i = 0; i < score.length; i++) {
			score[i] = source.score[i];
			kontrakt[i] = source.kontrakt[i];
			ausspiel[i] = source.ausspiel[i];
		}
	}
	
	
	private final int nsPair;
	private final int ewPair;
	private final int southPlayer;
	private final int westPlayer;
	private final List<Integer> boards;
	
	/**
	 * Index wie in boards
	 */
	private final Score[] score;
	private final PlayedContract[] kontrakt;
	private final Card[] ausspiel;

	public int getIndex(final int boardnummer) {
		// Returns -1 if the board is not in the list; the index getters and set expect a valid
		// index.
		return boards.indexOf(boardnummer);
	}

	public boolean isBye() {
		return boards.isEmpty();
	}
	
	public boolean isScored() {
		// True if at least one board has a score; contract and lead are not checked. With no
		// boards, isScored is false and isCompletelyScored is true.
		for (int i = 0; i < score.length; i++) {
			if (isScored(i)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isCompletelyScored() {
		for (int i = 0; i < score.length; i++) {
			if (!isScored(i)) {
				return false;
			}
		}
		return true;
	}	
	public boolean isScored(int i) {
		if (score[i] != null) {
			return true;
		}
		return false;
	}	
	
	public Score getScore(int i) {
		return score[i];
	}
	
	public PlayedContract getKontrakt(int i) {
		return kontrakt[i];
	}
	
	public Card getAusspiel(int i) {
		return ausspiel[i];
	}

	public void set(int i, Score s, PlayedContract k, Card a) {
		// i is the board's index from getIndex, and passing nulls clears that board.
		score[i] = s;
		kontrakt[i] = k;
		ausspiel[i] = a;
	}
	
	public int getLength() {
		return score.length;
	}

	public int getNSPair() {	
		return nsPair;
	}
	
	public int getEWPair() {	
		return ewPair;
	}

	public int getSouthPlayer() {	
		return southPlayer;
	}
	
	public int getWestPlayer() {	
		return westPlayer;
	}

	public List<Integer> getBoards() {
		return boards;
	}
	
	private TableRoundDataPanel panel;
	
	public void setPanel(TableRoundDataPanel panel) {
		this.panel = panel;
	}
	
	public void updatePanel() {
		// Without an attached panel this does nothing.
		if (panel != null) {
			panel.update();
		}
	}

	@Override
	public int hashCode() {
		// Covers the same fields as equals, leaving out the result arrays and the panel.
		final int prime = 31;
		int result = 1;
		result = prime * result + nsPair;
		result = prime * result + ewPair;
		result = prime * result + southPlayer;
		result = prime * result + westPlayer;
		result = prime * result + boards.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TableRoundData other = (TableRoundData) obj;
		if (nsPair != other.nsPair) {
			return false;
		}
		if (ewPair != other.ewPair) {
			return false;
		}
		if (southPlayer != other.southPlayer) {
			return false;
		}
		if (westPlayer != other.westPlayer) {
			return false;
		}
		if (!boards.equals(other.boards)) {
			return false;
		}
		return true;
	}
	
	@Override
	protected TableRoundData clone() {
		// The constructor copies the board list again and creates fresh arrays, but their elements
		// are the same objects as in this instance.
		TableRoundData cloned = new TableRoundData(nsPair, ewPair, southPlayer, westPlayer, boards);
		for (int i = 0; i < score.length; i++) {
			cloned.score[i]=score[i];
			cloned.kontrakt[i]=kontrakt[i];
			cloned.ausspiel[i]=ausspiel[i];
		}
		return cloned;
	}

}
