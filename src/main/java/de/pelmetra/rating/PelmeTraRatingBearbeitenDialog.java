/*
 * Edits one player's entry in a manual rating list, or adds a new one when no player is given. The
 * constructor prepares the fields, prefilling them from the list for an existing player, builds
 * the form and button bar, and shows the dialog centered. OK runs uebernehmen, which validates the
 * input and writes the entry into the list, and Cancel runs abbrechen. The spieler field serves as
 * both input and result: getSpieler reports the player saved, or null after a cancel.
 */
package de.pelmetra.rating;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.SpielerField;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Rating;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.DateTextField;
import de.pelmetra.util.swing.FixedDecimalField;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PelmeTraRatingBearbeitenDialog
							extends CenteredDialog
{

    /**
     * Null means insert mode; replaced by the saved player on OK and reset to null on Cancel.
     */
    private Spieler spieler;
	private final Ratingliste<PelmeTraRatingzahl> ratingliste;
	private SpielerField spielerField;
	private FixedDecimalField ratingField;
	private IntSpinner turniereSpinner;
	private IntegerField boardsField;
	private DateTextField dateField;


	public PelmeTraRatingBearbeitenDialog(
		Spieler spieler,
		Ratingliste<PelmeTraRatingzahl> ratingliste)
	{
		setTitle(spieler != null ? Rating.EDIT_RATING() : Rating.ADD_RATING());
        this.spieler = spieler;
		this.ratingliste = ratingliste;
		// Checked only when assertions are enabled; the dialog writes into the list through
		// setRating.
		assert ratingliste.isManuell();
		// Must run before createPanel, which adds these fields to the form and would otherwise add
		// nulls.
		initFields();
		setLayout(new BorderLayout());

		JPanel panel = createPanel();
		add(panel, BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();

		Action okAction = new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				uebernehmen();
			}
		};
		JButton okButton = new JButton(okAction);
		buttonPanel.add(okButton);

		Action abbrechenAction = new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				abbrechen();
			}
		};
		JButton abbrechenButton = new JButton(abbrechenAction);
		buttonPanel.add(abbrechenButton);

		add(buttonPanel, BorderLayout.SOUTH);
        // Insert mode starts at the player field; when editing, the player is already known, so
        // focus goes to the rating.
        Component firstFocusComponent = 
		(spieler == null) ? spielerField : ratingField;
        showCentered(firstFocusComponent);
	}


    public Spieler getSpieler() {
        return spieler;
    }

	/**
	 * Checks run in order (player chosen, player not already listed, rating given, board count
	 * given); the first failure shows an error, focuses its field and keeps the dialog open with
	 * nothing written.
	 */
	private void uebernehmen() {
        Spieler neuerSpieler = spielerField.getSpieler();
        if (neuerSpieler == null) {
			PelmeTra.showError(Event.INPUT_PLAYER_NAME());
            spielerField.requestFocusInWindow();
            return;
        } else if (((spieler == null) || !neuerSpieler.equals(spieler))
                        && (ratingliste.getRating(neuerSpieler) != null))
		{
			// Reached when adding, or when switching an edited entry to another player, and that
			// player already has a rating; keeping the same player while editing is allowed.
			PelmeTra.showError(Rating.PLAYER_ALREADY_IN_RATINGLIST());
            spielerField.requestFocusInWindow();
            return;
        }

		FixedDecimal rating = ratingField.getValue();
		if (rating == null) {
			PelmeTra.showError(Rating.INPUT_RATING());
			ratingField.requestFocusInWindow();
			return;
		}

		int auswertungen = turniereSpinner.value();
		Integer boards = boardsField.getValue();
		if (boards == null) {
			// A fresh PelmeTraRating is created here only to show its board limit in the message.
			int max = new PelmeTraRating().getMaximumGewerteteBoards();
			PelmeTra.showError(Rating.INPUT_RATING_BOARD_COUNT(max));
			boardsField.requestFocusInWindow();
			return;
		}

		// The date is not checked; whatever the field returns goes into the rating.
		Date datum = dateField.getValue();

		PelmeTraRatingzahl ratingzahl =
						new PelmeTraRatingzahl(rating, auswertungen, boards, datum);

        // When the edit switches to another player, the old player's entry is cleared first, so
        // the list does not hold both.
        if ((spieler != null) && !spieler.equals(neuerSpieler))
       		ratingliste.setRating(spieler, null);

        // Set before writing so getSpieler returns the player actually saved.
        spieler = neuerSpieler;
        ratingliste.setRating(spieler, ratingzahl);

		dispose();
	}


	private void abbrechen() {
        // Null tells the caller that nothing was saved.
        spieler = null;
		dispose();
	}


	/**
	 * Rating takes two decimals and boards must be non-negative. Fields are prefilled only when a
	 * player is given and the list already holds a rating for them; otherwise they start empty.
	 */
	private void initFields() {
        spielerField = new SpielerField();
        spielerField.enablePopup();

        ratingField = new FixedDecimalField(6);
		ratingField.setDecimals(2);
		ratingField.setSelectAllOnEnter(true);
		turniereSpinner = new IntSpinner(0, 0, 9999);

		boardsField = new IntegerField(6);
		boardsField.setNonNegative(true);
		boardsField.setSelectAllOnEnter(true);

		dateField = new DateTextField();
		dateField.setSelectAllOnEnter(true);

        if (spieler != null) {
            spielerField.setSpieler(spieler);

			PelmeTraRatingzahl rating = ratingliste.getRating(spieler);
			if (rating != null) {
				ratingField.setValue(rating.getRating());
				turniereSpinner.setValue(rating.getAuswertungen());
				boardsField.setValue(rating.getGewerteteBoards());
				dateField.setValue(rating.getLetzteAuswertung());
			}
		}
	}


	/**
	 * Three-row grid: the player field spans three columns, then rating with date, then
	 * tournaments with boards; the 20-pixel left inset sets each second label apart from the field
	 * before it.
	 */
	private JPanel createPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);

		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(Players.PLAYER() + ":"), c);
		c.gridx++;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(spielerField, c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(Rating.RATING() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(ratingField, c);
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 20, 2, 2);
		panel.add(new JLabel(Basic.DATE() + ":"), c);
		c.gridx++;
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		panel.add(dateField, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 20, 2, 2);
		panel.add(new JLabel(Event.TOURNAMENTS() + ":"), c);
		c.gridx++;
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		panel.add(turniereSpinner, c);
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 20, 2, 2);
		panel.add(new JLabel(Movements.BOARDS() + ":"), c);
		c.gridx++;
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		panel.add(boardsField, c);

		return panel;
	}

}
