/*
 * Shows an editing panel for the board the shared BoardNavigator currently points at, or for that
 * board's department when the navigator has one selected, with a row of navigation buttons below
 * it. The frame registers itself as a navigator listener. Board and series changes arrive through
 * boardChanged and department changes through abteilungChanged, and both end in
 * aktualisiereBoardzettel and setBoardzettel, which swap the panel's content and move the board
 * listener. Edits reported by that listener set changeFlag. When the shown Boardzettel is replaced
 * or the frame is disposed, registered BoardzettelChangeListeners receive one edit-done event for
 * it.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Terms;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardAbteilung;
import de.pelmetra.scorezettel.BoardEvent;
import de.pelmetra.scorezettel.BoardListener;
import de.pelmetra.scorezettel.Boardzettel;
import de.pelmetra.scorezettel.BoardzettelChangeEvent;
import de.pelmetra.scorezettel.BoardzettelChangeListener;
import de.pelmetra.util.Utilities;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

public class BoardEingabeFrame extends PelmeTraInternalFrame implements
		BoardNavigatorListener {

	private BoardzettelEingabePanel panel;
	private Board board;
	private Boardzettel boardzettel;
	private final BoardNavigator navigator;
	private JPanel navPanel;
	/**
	 * Copy-on-write, so a listener may remove itself while fireBoardzettelEditDone iterates over
	 * the list.
	 */
	private final List<BoardzettelChangeListener> boardzettelChangeListenerList = new CopyOnWriteArrayList<BoardzettelChangeListener>();
	/**
	 * True once the currently shown Boardzettel has reported a change. It is cleared whenever that
	 * Boardzettel is left, so each edit session produces at most one edit-done event.
	 */
	private boolean changeFlag;
	/**
	 * Height cap the user set by resizing. Integer.MAX_VALUE means the frame follows its preferred
	 * height (see the resize listener and boardChanged).
	 */
	private int maxHeight;

	private final BoardListener boardListener = new BoardListener() {
		@Override
		public void changed(BoardEvent e) {
			changeFlag = true;
			// Structural changes can alter the Boardzettel's toString, so the title is rebuilt.
			if (e.isStrukturGeaendert()) {
				setTitle();
			}
		}
	};

	/**
	 * Konstrukter.
	 *
	 * @param navigator currentBoardNavigator
	 */
	public BoardEingabeFrame(BoardNavigator navigator) {
		maxHeight = Integer.MAX_VALUE;
		this.navigator = navigator;
		Board initialBoard = navigator.getAktuellesBoard();
		// Registered before setBoard, so a navigator move triggered by aktualisiereBoardzettel
		// during construction already reaches this frame.
		navigator.addBoardNavigatorListener(this);
		setResizable(true);
		setClosable(true);
		setFocusable(false);
		setMaximizable(false);
		// The navigation panel must exist before setBoard, because updatePanel removes and
		// rebuilds it once a panel is created.
		navPanel = createNavigationsPanel();
		getContentPane().add(navPanel, BorderLayout.SOUTH);
		setBoard(initialBoard);
		setTitle();
		pack();
		setVisible(true);

		// Reset der maximalen Höhe des Frames bei Größenänderung zwischen
		// minimal Größe und anderer Größe
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				int prefHeight = getPreferredSize().height;
				int height = getSize().height;
				// Example with preferred height 400: shrinking to 300 stores 300, growing to 350
				// stores 350, and resizing to exactly 400 resets the cap to Integer.MAX_VALUE.
				// Heights between the preferred height and the cap leave it unchanged.
				if (height < prefHeight || height > maxHeight) {
					maxHeight = height == prefHeight ? Integer.MAX_VALUE
							: height;
				}
			}
		});
	}

	@Override
	public void abteilungChanged(BoardNavigationEvent e) {
		// Unlike boardChanged, a department switch resizes the frame to its preferred size.
		aktualisiereBoardzettel();
		pack();
	}

	@Override
	public void dispose() {
		// Closing ends the edit session of the shown Boardzettel the same way switching away from
		// it does in setBoardzettel.
		if (boardzettel != null) {
			boardzettel.removeBoardListener(boardListener);
			if (changeFlag) {
				fireBoardzettelEditDone(boardzettel);
			}
			changeFlag = false;
		}
		navigator.removeBoardNavigatorListener(this);
		super.dispose();
	}

	@Override
	public void boardChanged(BoardNavigationEvent e) {
		// Checked before setBoard, because the new content may change the preferred width. A frame
		// sitting at its preferred width follows the new one, while a frame the user resized keeps
		// its width.
		boolean isPrefWidth = getSize().width == getPreferredSize().width;
		setBoard(navigator.getAktuellesBoard());
		int width = isPrefWidth ? getPreferredSize().width : getSize().width;
		// The height follows the new preferred height but never exceeds a height the user shrank
		// the frame to.
		int height = Math.min(getPreferredSize().height, maxHeight);
		setSize(width, height);
	}

	@Override
	public void boardserieChanged(BoardNavigationEvent e) {
		// A series change is handled like a board change; in both cases the navigator's current
		// board is read again.
		boardChanged(e);
	}

	private void setBoard(Board b) {
		// Compared with equals, so an equal board delivered again neither reloads the Boardzettel
		// nor requests focus.
		if (!Objects.equals(b, board)) {
			board = b;
			aktualisiereBoardzettel();
			activateFocus();
		}
	}

	/**
	 * aktiviert das Input-Fokussierung
	 */
	public void activateFocus() {
		try {
			// setSelected can be vetoed; the veto is ignored and the panel still gets its focus
			// request.
			setSelected(true);
		} catch (PropertyVetoException e) {
			// ignorieren
		}
		if (panel != null) {
			Utilities.delayedRequestForFocus(panel);
		}
	}

	public void spaltenAnpassen() {
		if (panel != null) {
			panel.spaltenAnpassen();
			// Column widths change the preferred size, so the frame is packed again.
			pack();
		}
	}

	public void farbeGeaendert() {
		if (panel != null) {
			panel.updateColor();
		}
	}

	/**
	 * Setzt die Boardzettelanzeige entsprechend des Navigators.
	 */
	private void aktualisiereBoardzettel() {
		// A negative department number means the whole board is shown, and Board is passed here as
		// a Boardzettel.
		if (navigator.getAktuelleAbteilung() < 0) {
			setBoardzettel(board);
		} else {
			BoardAbteilung bz = board != null ? board
					.getBoardabteilung(navigator.getAktuelleAbteilung()) : null;
			// When the board is missing or lacks the selected department, nothing is set here and
			// the navigator moves on instead. If that changes the current board, its boardChanged
			// event comes back into this frame and reloads from the new board.
			if (bz == null) {
				navigator.naechstesUnkomplettesBoard();
			} else {
				setBoardzettel(bz);
			}
		}
	}

	private void setBoardzettel(Boardzettel b) {
		// Identity check: handing in the same Boardzettel object leaves its listener and the flag
		// untouched.
		if (b != boardzettel) {
			Boardzettel old = boardzettel;
			boardzettel = b;
			updatePanel(b);
			setTitle();
			// The new Boardzettel is listened to before the old one is released. An edit-done
			// event for the old one fires only if it reported a change while it was shown.
			if (boardzettel != null) {
				boardzettel.addBoardListener(boardListener);
			}
			if (old != null) {
				old.removeBoardListener(boardListener);
				if (changeFlag) {
					fireBoardzettelEditDone(old);
				}
				changeFlag = false;
			}
		}
	}

	/**
	 * Four cases: the first content creates the panel, later content goes to the existing panel,
	 * null content removes the panel, and null with no panel does nothing. Whenever the panel
	 * appears or disappears, the navigation panel is rebuilt, because its pass and special buttons
	 * take their actions from the current panel.
	 */
	private void updatePanel(Boardzettel boardzettel) {
		if (panel == null) {
			if (boardzettel != null) {
				panel = new BoardzettelEingabePanel(boardzettel, false);
				panel.setNavigator(navigator);
				getContentPane().remove(navPanel);
				navPanel = createNavigationsPanel();
				getContentPane().add(panel, BorderLayout.CENTER);
				getContentPane().add(navPanel, BorderLayout.SOUTH);
				revalidate();
			}
		} else {
			if (boardzettel != null) {
				panel.setBoardzettel(boardzettel);
			} else {
				getContentPane().remove(panel);
				getContentPane().remove(navPanel);
				panel = null;
				navPanel = createNavigationsPanel();
				getContentPane().add(navPanel, BorderLayout.SOUTH);
				revalidate();
			}
		}
	}

	/**
	 * Liefert den aktuell angezeigte Boardzettel.
	 *
	 * @return aktuell Boardzettel
	 */
	public Boardzettel getBoardzettel() {
		return boardzettel;
	}

	public Board getBoard() {
		return board;
	}

	public void addBoardzettelChangeListener(BoardzettelChangeListener l) {
		// Duplicates are ignored, so a listener gets each edit-done event once.
		if (!boardzettelChangeListenerList.contains(l)) {
			boardzettelChangeListenerList.add(l);
		}
	}

	public void removeBoardzettelChangeListener(BoardzettelChangeListener l) {
		boardzettelChangeListenerList.remove(l);
	}

	private void fireBoardzettelEditDone(Boardzettel boardzettel) {
		// Callers pass the Boardzettel being left or closed, not its replacement.
		assert boardzettel != null;
		BoardzettelChangeEvent e = new BoardzettelChangeEvent(boardzettel);
		for (BoardzettelChangeListener l : boardzettelChangeListenerList) {
			l.changed(e);
		}
	}

	private void setTitle() {
		setTitle(Terms.INPUT() + (boardzettel != null ? " - " + boardzettel.toString() : ""));
	}

	private JPanel createNavigationsPanel() {
		// One row, with as many columns as buttons added.
		JPanel navPanel = new JPanel(new GridLayout(1, 0));
		JButton vorigesUnkomplettesButton = new JButton("<<");
		vorigesUnkomplettesButton.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigator.vorigesUnkomplettesBoard();
			}
		});
		// The buttons are not focusable, so clicking them leaves keyboard focus in the input
		// panel.
		vorigesUnkomplettesButton.setFocusable(false);
		vorigesUnkomplettesButton.setToolTipText(ScoreEdit.TO_PREVIOUS_INCOMPLETE_BOARD());
		JButton vorigesButton = new JButton("<");
		vorigesButton.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigator.vorigesBoard();
			}
		});
		vorigesButton.setFocusable(false);
		vorigesButton.setToolTipText(ScoreEdit.TO_PREVIOUS_BOARD());
		JButton naechstesButton = new JButton(">");
		naechstesButton.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigator.naechstesBoard();
			}
		});
		naechstesButton.setFocusable(false);
		naechstesButton.setToolTipText(ScoreEdit.TO_NEXT_BOARD());
		JButton naechstesUnkomplettesButton = new JButton(">>");
		naechstesUnkomplettesButton.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigator.naechstesUnkomplettesBoard();
			}
		});
		naechstesUnkomplettesButton.setFocusable(false);
		naechstesUnkomplettesButton.setToolTipText(ScoreEdit.TO_NEXT_INCOMPLETE_BOARD());
		// The pass and special buttons reuse the panel's actions and are built with no action when
		// there is no panel. Their texts are set afterwards and replace the action's name.
		JButton passButton = new JButton(panel != null ? panel
				.getRundpassAction() : null);
		passButton.setText("PAS");
		passButton.setFocusable(false);
		JButton spezialButton = new JButton(
				panel != null ? panel.getSpezialScoreAction() : null);
		spezialButton.setText("§§...");
		spezialButton.setFocusable(false);
		navPanel.add(vorigesUnkomplettesButton);
		navPanel.add(vorigesButton);
		navPanel.add(passButton);
		navPanel.add(spezialButton);
		navPanel.add(naechstesButton);
		navPanel.add(naechstesUnkomplettesButton);
		return navPanel;
	}
}
