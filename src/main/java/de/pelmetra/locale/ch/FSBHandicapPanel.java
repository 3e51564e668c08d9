/*
 * Shows a scrollable grid for one group in which every seated player gets an editable handicap
 * field backed by the group's FSBHandicap. If the group uses another handicap method, an error is
 * shown and the panel closes itself through a deferred close action. The grid is rebuilt each time
 * the panel becomes visible, driven by a hierarchy listener that defers its check with
 * invokeLater. When a field loses focus it stores the value, or reverts to the register value if
 * the field was emptied, then recolours itself and tells the group that results changed.
 */
package de.pelmetra.locale.ch;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.GruppeFramedPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.FixedScrollPane;
import de.pelmetra.util.swing.IntegerField;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class FSBHandicapPanel extends GruppeFramedPanel {

	private final NichtTeamGruppe gruppe;
	private final FSBHandicap fsbHandicap;
	private final JPanel mainPanel = new JPanel(new BorderLayout());
	private final JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private final JPanel handicapPanel = new JPanel(new GridBagLayout());
	private final ButtonPanel buttonPanel = new ButtonPanel();
	private final Action closeAction;

	public FSBHandicapPanel(NichtTeamGruppe grp) {
		super(grp);
		gruppe = grp;
		// The deferred close inside checkFSBHandicap reads closeAction only when it runs, and
		// closeAction is assigned below. When the check fails, fsbHandicap stays null and every
		// field skips reading and writing handicaps.
		fsbHandicap = checkFSBHandicap() ? (FSBHandicap) gruppe.getHandicapverfahren() : null;

		closeAction = new CloseAction(this);

		showScrollPane(false);
		setFramedComponent(mainPanel);

		JButton closeButton = new JButton(closeAction);
		closeButton.setText(Basic.CLOSE());
		buttonPanel.add(closeButton);
		// The heading names the flight only when the tournament has more than one group.
		JLabel ueberschrift = new JLabel(BridgeTerms.HANDICAP() + (grp.getTurnier().getAnzahlGruppen() > 1 ? " " + Terms.FOR_() + " " + Event.FLIGHT() + " " + grp.getName() : ""));
		ueberschrift.setFont(ueberschrift.getFont().deriveFont(Font.BOLD));
		topPanel.add(ueberschrift);

		mainPanel.add(topPanel, BorderLayout.NORTH);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		JScrollPane scrollPane = new FixedScrollPane(handicapPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		mainPanel.add(scrollPane, BorderLayout.CENTER);

		addHierarchyListener(new HierarchyListener() {
			// flag records that init already ran for the current visible period. It is cleared on
			// hide, so the next time the panel is shown the grid is rebuilt with fresh values.
			private boolean flag = false;

			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							// isShowing is read inside the deferred runnable, after the hierarchy
							// change has been processed, and not in the event itself.
							if (isShowing()) {
								if (!flag) {
									flag = true;
									init();
								}
							} else
								flag = false;
						}
					});
				}
			}
		});
	}

	private boolean checkFSBHandicap() {
		if (!(gruppe.getHandicapverfahren() instanceof FSBHandicap)) {
			// The message argument is the menu path text for the tournament's basic data, where
			// the handicap method is chosen.
			PelmeTra.showError(BridgeTerms.HANDICAP_NOT_AVAILABLE("\"" + Event.TOURNAMENT() + " -> " + Event.BASIC_DATA() + "\""));
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					closeAction.actionPerformed(null);
				}
			});
			return false;
		}
		return true;
	}

	private void init() {
		// The check is repeated on every showing, but the grid is still built afterwards from the
		// fsbHandicap captured at construction.
		checkFSBHandicap();
		// A group with no handicap method at all also gets a deferred close.
		if (gruppe.getHandicapverfahren() == null) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					closeAction.actionPerformed(null);
				}
			});
		}

		// Old rows are cleared so that showing the panel again does not add a second copy of every
		// row.
		handicapPanel.removeAll();

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 3, 5);
		c.gridy = 0;
		c.gridx = 0;

		// One row per pair: pair number, then name and handicap field for each player
		for (Paar paar : gruppe.getPaare(false, false)) {
			JLabel paarnummerLabel = new JLabel(Integer.toString(paar.getNummer()));
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.EAST;
			// Column 0 holds the right-aligned pair number, and each player takes the next two
			// columns, so a two-player pair fills columns 0 to 4 of its row.
			handicapPanel.add(paarnummerLabel, c);
			c.gridx++;

			for (Spieler spieler : paar) {
				Pair<JComponent, JComponent> components = createComponents(spieler);
				c.anchor = GridBagConstraints.WEST;
				handicapPanel.add(components.first(), c);

				c.gridx++;
				// The wider right inset after each handicap field separates one player from the
				// next.
				c.insets = new Insets(3, 5, 3, 35);
				handicapPanel.add(components.second(), c);
				c.gridx++;
				// The normal inset is restored for the next player's name label.
				c.insets = new Insets(3, 5, 3, 5);
			}
			c.gridy++;
			c.gridx = 0;
		}
		// revalidate makes the layout pick up the rows added after removeAll.
		mainPanel.revalidate();
	}

	private Pair<JComponent, JComponent> createComponents(Spieler spieler) {

		// An empty seat shows a red "N. N." with a "---" placeholder and has no editable field.
		if (spieler != null) {
			JLabel spielerLabel = new JLabel(spieler.toString());
			HandicapField handicapField = new HandicapField(spieler, spielerLabel);
			return new Pair<>(spielerLabel, handicapField);
		} else {
			JLabel spielerLabel = new JLabel("N. N.");
			JLabel handicapLabel = new JLabel("---");
			spielerLabel.setForeground(Color.RED);
			handicapLabel.setForeground(Color.RED);
			return new Pair<>(spielerLabel, handicapLabel);
		}
	}

	/**
	 * Integer field bound to one player that colours both itself and the player's name label to
	 * show the state of the handicap.
	 */
	private class HandicapField extends IntegerField {

		private final Spieler spieler;
		private final JLabel label;

		public HandicapField(Spieler spieler, JLabel label) {
			super(1);
			this.spieler = spieler;
			this.label = label;

			setSelectAllOnEnter(true);
			adaptValue();

			addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent e) {
					// Temporary focus losses, such as switching windows, are ignored, and nothing
					// is written when the group has no FSBHandicap.
					if (!e.isTemporary() && fsbHandicap != null) {
						Integer value = getValue();
						if (value != null) {
							fsbHandicap.setHandicap(spieler, value);
						} else {
							fsbHandicap.resetHandicap(spieler);
							fsbHandicap.getHandicap(spieler).ifPresent(val -> setValue(val));
						}

						adaptColor();
						// Notifies the group so that results depending on the handicap are
						// recomputed.
						gruppe.fireErgebnisGeaendert();
					}
				}
			});
		}

		@Override
		protected boolean check(String str) {
			// The pattern matches only empty text or a single digit from 0 to 5.
			return Pattern.matches("[0-5]?", str);
		}

		public void adaptValue() {
			if (fsbHandicap != null) {
				Integer handicap = fsbHandicap.getHandicap(spieler).orElse(null);
				if (handicap != null)
					setValue(handicap);
				else
					setText(null);
				adaptColor();
			}
		}

		public void adaptColor() {
			if (fsbHandicap != null) {
				Color color;
				// Red means no value, black means the register value is unchanged, and blue means
				// a manual override.
				if (getValue() == null)
					color = Color.RED;
				else if (fsbHandicap.isFSBHandicap(spieler))
					color = Color.BLACK;
				else
					color = Color.BLUE;
				setForeground(color);
				label.setForeground(color);
			}
		}
	}
}
