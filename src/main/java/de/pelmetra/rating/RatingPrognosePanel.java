/*
 * Shows the rating expectation for each pair of one group and lets the user switch each pair's
 * rating valuation on or off. The constructor only builds the frame, the heading, the close button
 * and the scroll area. A hierarchy listener runs init once each time the panel becomes visible.
 * init rebuilds one grid row per pair. Every component in the grid carries its pair as the "paar"
 * client property. The shared checkbox listener and adaptColors use that property to find the
 * pair, so the pair's flag, the colours and the group's result notification stay in step.
 */
package de.pelmetra.rating;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.GruppeFramedPanel;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.FixedScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class RatingPrognosePanel extends GruppeFramedPanel {

	private final Gruppe gruppe;
	private final JPanel mainPanel = new JPanel(new BorderLayout());
	private final JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private final JPanel prognosePanel = new JPanel(new GridBagLayout());
	private final ButtonPanel buttonPanel = new ButtonPanel();
	private final Action closeAction;

	/**
	 * One listener serves every checkbox and finds its pair through the client property. A ticked
	 * box means the pair is valued, so the flag is set to the negation. It then recolours all rows
	 * and notifies the group that results changed.
	 */
	private final ItemListener wertungListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			final JCheckBox checkBox = (JCheckBox) e.getSource();
			final Paar paar = (Paar) checkBox.getClientProperty("paar");
			paar.setOhneRatingWertung(!checkBox.isSelected());
			adaptColors();
			gruppe.fireErgebnisGeaendert();
		}
	};

	public RatingPrognosePanel(Gruppe grp) {
		super(grp);
		gruppe = grp;
		closeAction = new CloseAction(this);

		// Hauptpanel einrichten
		showScrollPane(false);
		setFramedComponent(mainPanel);
		// Knopf "Schließen" hinzufügen
		JButton closeButton = new JButton(closeAction);
		closeButton.setText(Basic.CLOSE());
		buttonPanel.add(closeButton);

		// Überschrift
		JLabel ueberschrift = new JLabel(Rating.EXPECTATION() + (grp.getTurnier().getAnzahlGruppen() > 1 ? (" " + Terms.FOR_() + " " + Event.FLIGHT() + " " + grp.getName()) : ""));
		ueberschrift.setFont(ueberschrift.getFont().deriveFont(Font.BOLD));
		topPanel.add(ueberschrift);

		mainPanel.add(topPanel, BorderLayout.NORTH);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		JScrollPane scrollPane = new FixedScrollPane(prognosePanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		// Listener beim Einfügen ins Hauptfenster hinzufügen
		addHierarchyListener(new HierarchyListener() {
			// Keeps init from running again while the panel stays visible. It is reset when the
			// panel is hidden, so the rows are rebuilt with fresh data on the next show.
			private boolean flag = false;
			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					// isShowing benutzen und Initialisierung verzögern
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							if (isShowing()) {
								if (!flag) {
									flag = true;
									init();
								}
							} else {
								flag = false;
							}
						}
					});
				}
			}

		});
	}

	private void init() {
		// Prüfen, ob Rating ausgewertet wird
		if (!gruppe.getTurnier().isRatingGewertet()) {
			PelmeTra.showError(Rating.EXPECTATION_NOT_AVAILABLE("\"" + Event.TOURNAMENT() + " -> " + Event.BASIC_DATA() + "\""));
			// The close is queued as a later event, so it runs after init has returned.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					closeAction.actionPerformed(null);
				}
			});
			return;
		}
		// Daten laden
		Map<Paar, FixedDecimal> prognose = PelmeTra.getRatingManager().getPaarPrognose(
				gruppe);
		String einheit = gruppe.getScoreverfahren().getBoardEinheitNormiert();
		// Removing the old rows first keeps a repeated init from adding each pair twice.
		prognosePanel.removeAll();
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 3, 5);
		c.gridy = 0;
		c.gridx = 0;
		// Each pair fills one row of four columns: number, name, expectation and checkbox. gridx
		// is incremented per column and reset to 0 when gridy advances.
		for (Paar paar : gruppe.getPaare(false, false)) {
			// Paarnummer
			JLabel paarnummerLabel = new JLabel(Integer.toString(paar
					.getNummer()));
			// adaptColors casts this property on every grid component, so each component added
			// here must carry its pair.
			paarnummerLabel.putClientProperty("paar", paar);
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.EAST;
			prognosePanel.add(paarnummerLabel, c);
			// Paar
			c.gridx++;
			JLabel paarLabel = new JLabel(paar.toString());
			paarLabel.putClientProperty("paar", paar);
			c.anchor = GridBagConstraints.WEST;
			prognosePanel.add(paarLabel, c);
			// Prognose
			c.gridx++;
			FixedDecimal paarPrognose = prognose.get(paar);
			// A pair missing from the prognosis map shows dashes instead of a value with the
			// normalised board unit.
			JLabel prognoseLabel = new JLabel(paarPrognose != null ? (paarPrognose
					.formatted()
					+ " " + einheit)
					: "-----------");
			prognoseLabel.putClientProperty("paar", paar);
			c.anchor = GridBagConstraints.EAST;
			prognosePanel.add(prognoseLabel, c);
			// Wertung
			c.gridx++;
			JCheckBox wertung = new JCheckBox(Terms.VALUATION(), !paar.isOhneRatingWertung());
			wertung.putClientProperty("paar", paar);
			wertung.addItemListener(wertungListener);
			prognosePanel.add(wertung, c);
			// nächste Zeile
			c.gridy++;
			c.gridx = 0;
		}
		adaptColors();
		mainPanel.revalidate();
	}

	private void adaptColors() {
		for (Component comp: prognosePanel.getComponents()) {
			JComponent jcomp = (JComponent) comp;
			Paar paar = (Paar) jcomp.getClientProperty("paar");
			// Red marks pairs excluded from rating valuation. The colour is applied to all four
			// cells of the pair's row.
			Color color = paar.isOhneRatingWertung() ? Color.RED : Color.BLACK;
			jcomp.setForeground(color);
		}
	}

}
