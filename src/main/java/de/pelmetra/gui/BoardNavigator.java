/*
 * Keeps the current board series, board and department number for several views and tells
 * registered listeners when any of them changes. Setting a board from another series switches the
 * series as well, firing boardserieChanged before boardChanged. Change events from the current
 * series itself are also passed on as boardserieChanged. The navigation methods walk board numbers
 * between the series' minimum and maximum with wrap-around, skipping missing boards and, while a
 * department is selected, boards without it. The incomplete variants also skip completed boards or
 * departments.
 */
package de.pelmetra.gui;

import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardAbteilung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienEvent;
import de.pelmetra.turnier.BoardserienListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BoardNavigator {

	private Boardserie aktuelleBoardserie;
	/**
	 * A negative value means no department is selected and whole boards are navigated; the initial
	 * value is -1.
	 */
	private int aktAbteilung = -1;
	private Board aktuellesBoard;
	private final List<BoardNavigatorListener> boardNavigatorListener = new CopyOnWriteArrayList<BoardNavigatorListener>();
	/**
	 * One event instance is reused for every notification; it carries only the navigator.
	 */
	private final BoardNavigationEvent boardNavigationEvent = new BoardNavigationEvent(
			this);

	private final BoardserienListener boardserienListener = new BoardserienListener() {
		@Override
		public void changed(BoardserienEvent e) {
			// Only events from the series currently followed are passed on.
			if (e.getSource() == aktuelleBoardserie) {
				fireBoardserieChanged();
			}
		}

		@Override
		public void dealSetChanged(BoardserienEvent e) {
			// irrelevant
		}
	};

	/**
	 * Konstruktor.
	 */
	public BoardNavigator(Boardserie boardserie) {
		// No events are fired here, since no listener can be registered yet; the default board is
		// set directly for the same reason.
		_setAktuelleBoardserie(boardserie);
		aktuellesBoard = getDefaultBoard(aktuelleBoardserie);
	}

	/**
	 * @param boardserie aktuelle Boardserie
	 */
	public void setAktuelleBoardserie(Boardserie boardserie) {
		// With a default board, setAktuellesBoard switches the series through that board and fires
		// the events. Without one (null series, or no board at its lowest number), the current
		// board is cleared first and the series is set separately, so listeners may see
		// boardChanged before boardserieChanged.
		if (boardserie != aktuelleBoardserie) {
			Board board = getDefaultBoard(boardserie);
			setAktuellesBoard(board);
			if (board == null) {
				_setAktuelleBoardserie(boardserie);
				fireBoardserieChanged();
			}
		}
	}

	/**
	 * Setzt ohne separate Event-Auslösung.
	 *
	 * @param p Boardserie
	 */
	private void _setAktuelleBoardserie(Boardserie p) {
		if (aktuelleBoardserie != p) {
			if (aktuelleBoardserie != null) {
				aktuelleBoardserie.removeBoardserienListener(boardserienListener);
			}
			aktuelleBoardserie = p;
			if (aktuelleBoardserie != null) {
				aktuelleBoardserie.addBoardserienListener(boardserienListener);
			}
		}
	}

	/**
	 * Returns the board with the series' lowest number, or null if the series is null or has no
	 * board at that number.
	 */
	private Board getDefaultBoard(Boardserie p) {
		if (p == null) {
			return null;
		}
		return p.getBoard(p.getMinBoardnummer());
	}

	/**
	 * @return aktuelle Boardserie
	 */
	public Boardserie getAktuelleBoardserie() {
		return aktuelleBoardserie;
	}

	/**
	 * @return aktuelle Abteilungsnummer
	 */
	public int getAktuelleAbteilung() {
		return aktAbteilung;
	}

	/**
	 * @param abteilung Abteilungsnummer
	 */
	public void setAktuelleAbteilung(int abteilung) {
		if (aktAbteilung != abteilung) {
			aktAbteilung = abteilung;
			fireAbteilungChanged();
		}
	}

	/**
	 * @return aktuelles Board
	 */
	public Board getAktuellesBoard() {
		return aktuellesBoard;
	}

	/**
	 * @param board aktuelles Board
	 */
	public void setAktuellesBoard(Board board) {
		if (board != aktuellesBoard) {
			aktuellesBoard = board;
			// A board from another series pulls the navigator over to that series; null leaves the
			// series unchanged.
			if (board != null && !board.getBoardserie().equals(aktuelleBoardserie)) {
				_setAktuelleBoardserie(board.getBoardserie());
				fireBoardserieChanged();
			}
			fireBoardChanged();
		}
	}

	public Board getBoard(int boardNr) {
		return aktuelleBoardserie != null ? aktuelleBoardserie.getBoard(boardNr) : null;
	}

	public int getMinBoardnummer() {
		// Without a series, minimum and maximum are both 0, so the navigation loops stop after one
		// step on a null board.
		return aktuelleBoardserie != null ? aktuelleBoardserie.getMinBoardnummer() : 0;
	}

	public int getMaxBoardnummer() {
		return aktuelleBoardserie != null ? aktuelleBoardserie.getMaxBoardnummer() : 0;
	}

	/**
	 * Setzt aktuelles Board auf das Nächste.
	 */
	public void naechstesBoard() {
		boolean inAbteilung = getAktuelleAbteilung() >= 0;
		Board board = getAktuellesBoard();
		// With no current board, the search starts at the maximum, so the first step wraps to the
		// minimum. Example with boards 1 to 4: current 4 steps to 1, and if board 1 lacks the
		// selected department, 2 is tried next, and so on.
		int nr = board != null ? board.getNummer() : getMaxBoardnummer();
		int startNr = nr;
		do {
			nr++;
			if (nr > getMaxBoardnummer()) {
				nr = getMinBoardnummer();
			}
			board = getBoard(nr);
		} while (nr != startNr && (board == null || (inAbteilung && board
				.getBoardabteilung(getAktuelleAbteilung()) == null)));
		setAktuellesBoard(board);
	}

	/**
	 * Setzt aktuelles Board auf das Voherige.
	 */
	public void vorigesBoard() {
		boolean inAbteilung = getAktuelleAbteilung() >= 0;
		Board board = getAktuellesBoard();
		int nr = board != null ? board.getNummer() : getMinBoardnummer();
		int startNr = nr;
		do {
			nr--;
			if (nr < getMinBoardnummer()) {
				nr = getMaxBoardnummer();
			}
			board = getBoard(nr);
		} while (nr != startNr && (board == null || (inAbteilung && board
				.getBoardabteilung(getAktuelleAbteilung()) == null)));
		setAktuellesBoard(board);
	}

	/**
	 * Setzt aktuelles Board auf das Nächste, wo Boardzettel nicht vollständig ist.
	 */
	public void naechstesUnkomplettesBoard() {
		Board board = getAktuellesBoard();
		// Without a current board, the lowest-numbered board is checked first, because the loop
		// below never tests its start number.
		if (board == null) {
			board = getBoard(getMinBoardnummer());
			if (board != null && setAktuellWennNichtKomplett(board)) {
				return;
			}
		}
		int nr = board != null ? board.getNummer() : getMinBoardnummer();
		int startNr = nr;
		do {
			nr++;
			if (nr > getMaxBoardnummer()) {
				nr = getMinBoardnummer();
			}
			// Back at the start without an incomplete board, the method falls back to the plain
			// next board. Example with boards 1 to 3 and current 2: boards 3 and 1 are checked,
			// then the next number is 2 and naechstesBoard takes over.
			if (nr == startNr) {
				naechstesBoard(); // komplettes Zettel wird auch markiert
				return;
			}
			board = getBoard(nr);
		} while (board == null || !setAktuellWennNichtKomplett(board));
	}

	/**
	 * Setzt aktuelles Board auf das Voherige, wo Boardzettel nicht vollständig ist.
	 */
	public void vorigesUnkomplettesBoard() {
		Board board = getAktuellesBoard();
		// Mirror of the forward search, starting from the highest-numbered board.
		if (board == null) {
			board = getBoard(getMaxBoardnummer());
			if (board != null && setAktuellWennNichtKomplett(board)) {
				return;
			}
		}
		int nr = board != null ? board.getNummer() : getMaxBoardnummer();
		int startNr = nr;
		do {
			nr--;
			if (nr < getMinBoardnummer()) {
				nr = getMaxBoardnummer();
			}
			if (nr == startNr) {
				vorigesBoard(); // komplettes Zettel wird auch markiert
				return;
			}
			board = getBoard(nr);
		} while (board == null || !setAktuellWennNichtKomplett(board));
	}

	/**
	 * Sets the board and returns true only if the relevant part is incomplete. That is the
	 * selected department when one is selected, and a board without it is skipped; otherwise it is
	 * the whole board.
	 */
	private boolean setAktuellWennNichtKomplett(Board b) {
		int aktAbteilung = getAktuelleAbteilung();
		if (aktAbteilung >= 0) {
			BoardAbteilung bz = b.getBoardabteilung(aktAbteilung);
			if (bz != null && !bz.isCompleted()) {
				setAktuellesBoard(b);
				return true;
			}
		} else {
			if (!b.isCompleted()) {
				setAktuellesBoard(b);
				return true;
			}
		}
		return false;
	}

	/**
	 * Fügt einen Listener hinzu.
	 *
	 * @param listener neuer Listener
	 */
	public void addBoardNavigatorListener(BoardNavigatorListener listener) {
		// No duplicate check is made, so a listener added twice is notified twice.
		boardNavigatorListener.add(listener);
	}

	/**
	 * Entfernt einen Listener.
	 *
	 * @param listener zu entfernender Listener
	 */
	public void removeBoardNavigatorListener(BoardNavigatorListener listener) {
		boardNavigatorListener.remove(listener);
	}

	private void fireAbteilungChanged() {
		for (BoardNavigatorListener listener : boardNavigatorListener) {
			listener.abteilungChanged(boardNavigationEvent);
		}
	}

	private void fireBoardChanged() {
		for (BoardNavigatorListener listener : boardNavigatorListener) {
			listener.boardChanged(boardNavigationEvent);
		}
	}

	private void fireBoardserieChanged() {
		for (BoardNavigatorListener listener : boardNavigatorListener) {
			listener.boardserieChanged(boardNavigationEvent);
		}
	}
}
