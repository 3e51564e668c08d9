/*
 * Shows a single Boardzettel, handed in from outside, in a resizable frame titled with the
 * verification term, using the same entry panel as the input frame. setBoardzettel moves a
 * BoardListener, which only keeps the title current, to the new Boardzettel. It then resizes the
 * frame while keeping a user-chosen width and height cap. The frame is visible only while it has a
 * Boardzettel: updatePanel shows it when the panel is created and hides it when the panel is
 * removed.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Terms;
import de.pelmetra.scorezettel.BoardEvent;
import de.pelmetra.scorezettel.BoardListener;
import de.pelmetra.scorezettel.Boardzettel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class BoardKontrollFrame extends PelmeTraInternalFrame {

	private BoardzettelEingabePanel panel;
	private Boardzettel boardzettel;
	private int maxHeight;

	private final BoardListener boardListener = new BoardListener() {
		@Override
		public void changed(BoardEvent e) {
			if (e.isStrukturGeaendert()) {
				setTitle();
			}
		}
	};

	/**
	 * Konstrukter.
	 *
	 * @param boardzettel anzuzeigender Boardzettel
	 */
	public BoardKontrollFrame(Boardzettel boardzettel) {
		maxHeight = Integer.MAX_VALUE;
		setResizable(true);
		setClosable(true);
		// The field is still null here, so a null argument does nothing, while a non-null one
		// creates the panel and shows the frame.
		setBoardzettel(boardzettel);
		setTitle();
		pack();
		setVisible(boardzettel != null);

		// Reset der maximalen Höhe des Frames bei Größenänderung zwischen
		// minimaler Größe und anderer Größe
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				int prefHeight = getPreferredSize().height;
				int height = getSize().height;
				// Same cap rule as the input frame: a height below the preferred one, or above the
				// stored cap, becomes the new cap, and resizing to exactly the preferred height
				// clears it.
				if (height < prefHeight || height > maxHeight) {
					maxHeight = height == prefHeight ? Integer.MAX_VALUE
							: height;
				}
			}
		});
	}

	public void spaltenAnpassen() {
		if (panel != null) {
			panel.spaltenAnpassen();
			pack();
		}
	}

	public void farbeGeaendert() {
		if (panel != null) {
			panel.updateColor();
		}
	}

	@Override
	public void dispose() {
		if (boardzettel != null) {
			boardzettel.removeBoardListener(boardListener);
		}
		super.dispose();
	}

	public void setBoardzettel(Boardzettel b) {
		if (b != boardzettel) {
			if (boardzettel != null) {
				boardzettel.removeBoardListener(boardListener);
			}
			boardzettel = b;
			if (boardzettel != null) {
				boardzettel.addBoardListener(boardListener);
			}
			// Taken before the panel changes, since the new content may change the preferred
			// width.
			boolean isPrefWidth = getSize().width == getPreferredSize().width;
			setTitle();
			updatePanel(b);
			int width = isPrefWidth ? getPreferredSize().width : getSize().width;
			int height = Math.min(getPreferredSize().height, maxHeight);
			setSize(width, height);
		}
	}

	private void updatePanel(Boardzettel boardzettel) {
		if (panel == null) {
			if (boardzettel != null) {
				panel = new BoardzettelEingabePanel(boardzettel, false);
				getContentPane().add(panel);
				setVisible(true);
			}
		} else {
			if (boardzettel != null) {
				panel.setBoardzettel(boardzettel);
			} else {
				getContentPane().remove(panel);
				revalidate();
				setVisible(false);
				panel = null;
			}
		}
	}

	private void setTitle() {
		setTitle(Terms.VERIFICATION() + (boardzettel != null ? " - " + boardzettel.toString() : ""));
	}
}
