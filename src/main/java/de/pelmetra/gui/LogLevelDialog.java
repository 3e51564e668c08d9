/*
 * Dialog showing a 7 by 7 grid of radio buttons: one row per logging area and one column per
 * level, from OFF to FINEST. Each row is its own ButtonGroup, preselected from LogPreferences
 * through getIndex. OK passes each row's selected column through getLevel into the matching
 * LogPreferences setter and then reinitialises logging. Cancel only closes the dialog. The row
 * order of labels, the preselection and accept must stay aligned, for example row 4 ("save/load")
 * maps to the XML log level.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.LogPreferences;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog zur Auswahl der Log-Level.
 */
public class LogLevelDialog extends CenteredDialog {

	private final JRadioButton[][] radioButtons;

	public LogLevelDialog() {
		setLayout(new BorderLayout());
		setTitle(Terms.LOG_SETTINGS());

		// Indexed [area row][level column]. Column x stands for getLevel(x).
		radioButtons = new JRadioButton[7][7];

		// Grid mit Labels
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		// Labels fill column 0, rows 0 to 6, and the radio buttons use columns 1 to 7.
		panel.add(new JLabel("PelmeTra " + Layout.BASE()), c);
		c.gridy++;
		panel.add(new JLabel(Bridgemate.BRIDGEMATE()), c);
		c.gridy++;
		panel.add(new JLabel(Rating.RATING()), c);
		c.gridy++;
		panel.add(new JLabel(Basic.PRINT()), c);
		c.gridy++;
		panel.add(new JLabel(Basic.SAVE() + "/" + Actions.LOAD()), c);
		c.gridy++;
		panel.add(new JLabel(Terms.INTERFACES()), c);
		c.gridy++;
		panel.add(new JLabel(Terms.SYSTEM()), c);

		// Auswahl
		for (int y = 0; y < 7; y++) {
			// One group per row, so each area has exactly one selected level.
			ButtonGroup bg = new ButtonGroup();
			c.gridy = y;
			for (int x = 0; x < 7; x++) {
				// The button text is just the column index, and the tooltip names the level.
				JRadioButton rb = new JRadioButton(Integer.toString(x));
				radioButtons[y][x] = rb;
				bg.add(rb);
				rb.setToolTipText("Level " + getLevel(x).getLocalizedName());
				c.gridx = x + 1;
				panel.add(rb, c);
			}
		}
		// Aktuelle Einstellungen
		radioButtons[0][getIndex(LogPreferences.getPelmeTraLogLevel())].setSelected(true);
		radioButtons[1][getIndex(LogPreferences.getBridgemateLogLevel())]
				.setSelected(true);
		radioButtons[2][getIndex(LogPreferences.getRatingLogLevel())].setSelected(true);
		radioButtons[3][getIndex(LogPreferences.getPrintLogLevel())].setSelected(true);
		radioButtons[4][getIndex(LogPreferences.getXMLLogLevel())].setSelected(true);
		radioButtons[5][getIndex(LogPreferences.getInterfacesLogLevel())].setSelected(true);
		radioButtons[6][getIndex(LogPreferences.getSystemLogLevel())].setSelected(true);
		add(panel, BorderLayout.CENTER);

		// Buttons
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				LogLevelDialog.this.accept();
				dispose();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);

		showCentered();
	}

	private void accept() {
		// The inner break stops at the first selected column of a row, and the outer loop
		// continues with the next area.
		for (int y = 0; y < 7; y++) {
			for (int x = 0; x < 7; x++) {
				if (radioButtons[y][x].isSelected()) {
					Level level = getLevel(x);
					switch (y) {
					case 0:
						LogPreferences.setPelmeTraLogLevel(level);
						break;
					case 1:
						LogPreferences.setBridgemateLogLevel(level);
						break;
					case 2:
						LogPreferences.setRatingLogLevel(level);
						break;
					case 3:
						LogPreferences.setPrintLogLevel(level);
						break;
					case 4:
						LogPreferences.setXMLLogLevel(level);
						break;
					case 5:
						LogPreferences.setInterfacesLogLevel(level);
						break;
					case 6:
						LogPreferences.setSystemLogLevel(level);
						break;
					}
					break;
				}
			}
		}
		// Logging mit den neuen Einstellungen neu initialisieren
		PelmeTraLogging.initLogging(true);
	}

	/**
	 * Column index to level, in order of increasing detail. Indices outside 0 to 6 throw.
	 */
	private Level getLevel(int index) {
		switch (index) {
		case 0:
			return Level.OFF;
		case 1:
			return Level.SEVERE;
		case 2:
			return Level.WARNING;
		case 3:
			return Level.INFO;
		case 4:
			return Level.FINE;
		case 5:
			return Level.FINER;
		case 6:
			return Level.FINEST;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Maps any level to the column of the highest listed level not above it, by intValue. For
	 * example, CONFIG (700) lies between FINE (500) and INFO (800) and gives 4. ALL gives 6, and
	 * OFF gives 0.
	 */
	private int getIndex(Level level) {
		int val = level.intValue();
		if (val >= Level.OFF.intValue()) {
			return 0;
		} else if (val >= Level.SEVERE.intValue()) {
			return 1;
		} else if (val >= Level.WARNING.intValue()) {
			return 2;
		} else if (val >= Level.INFO.intValue()) {
			return 3;
		} else if (val >= Level.FINE.intValue()) {
			return 4;
		} else if (val >= Level.FINER.intValue()) {
			return 5;
		} else {
			return 6;
		}
	}
}
