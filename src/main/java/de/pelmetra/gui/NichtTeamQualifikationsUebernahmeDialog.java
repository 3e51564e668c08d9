/*
 * Lets the user carry pairs and their scores from a finished qualification tournament over to pair
 * numbers of a target tournament, with an optional weighting per target flight. The constructor
 * first indexes the target's pair numbers: empty ones form a shared free list, and occupied ones
 * are filed under each of their players. It then builds one row per qualification result with a
 * selector, and listeners keep the chosen assignment map up to date. OK checks that no number is
 * chosen twice, stores the weightings, fills empty target pairs with the chosen players, writes
 * weighted scores and notifies every target flight.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamTurnier;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Functions;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.FixedDecimalField;
import de.pelmetra.util.swing.WarningBorderListCellRenderer;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class NichtTeamQualifikationsUebernahmeDialog extends CenteredDialog
{
	private final NichtTeamTurnier turnier;
	/**
	 * Free target numbers, meaning pairs without players, preceded by the placeholder at index 0;
	 * every combo box for a pair whose players are unknown in the target shares this array.
	 */
	private Nummer[] verfuegbar;
	/**
	 * Maps each target player to the numbers of the pairs they already sit in; a player in two
	 * pairs gets two entries.
	 */
	private final SpielerMap<List<Nummer>> paare = new SpielerMap<>();
	/**
	 * Current choice per qualification pair; choosing the placeholder removes the entry, so only
	 * real numbers are stored, but two pairs may hold the same number until OK rejects it.
	 */
	private final Map<Paar, Nummer> zuordnung = new HashMap<>();
	/**
	 * Filled by showList so that qualifikationUebernehmen can find the result of each assigned
	 * pair.
	 */
	private final Map<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisse = new HashMap<>();
	/**
	 * Last accepted weighting per target flight, seeded from the flight's stored value; an invalid
	 * entry in the field is reverted to this.
	 */
	private final Map<NichtTeamGruppe, FixedDecimal> gewichtungen = new HashMap<>();
	private final JPanel mainPanel;
	/**
	 * Shared by the constructor and showList; gridy only ever grows, so the rows of all flights
	 * stack in one grid.
	 */
	private final GridBagConstraints c;
	private final ListCellRenderer<Object> renderer = new WarningBorderListCellRenderer()
	{
		@Override
		protected boolean shouldWarnForSelectableItem(Object value)
		{
			// In an open list, any number already taken by some pair is marked, including the
			// number this combo's own pair holds.
			return zuordnung.values().contains(value);
		}

		@Override
		protected boolean shouldWarnForSelectedItem(Object value)
		{
			// The shown selection is marked only on a real conflict: the loop returns as soon as a
			// second pair with the same number turns up, e.g. two pairs both on 5.
			boolean found = false;
			for (Nummer nr : zuordnung.values())
				if (value.equals(nr))
				{
					if (found)
						return true;
					found = true;
				}
			return false;
		}
	};
	private final ItemListener itemListener = new ItemListener()
	{
		@Override
		public void itemStateChanged(ItemEvent e)
		{
			// A change fires a DESELECTED event for the old item and a SELECTED event for the new
			// one; only the new item matters.
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;
			JComboBox<?> cb = (JComboBox<?>)e.getSource();
			Paar paar = (Paar)cb.getClientProperty("pair");
			Nummer nummer = (Nummer)cb.getSelectedItem();
			// The placeholder has no flight, so choosing it clears the pair's assignment.
			if (nummer.gruppe == null)
				zuordnung.remove(paar);
			else
				zuordnung.put(paar, nummer);
			// Repaint so that the warning borders of the other combo boxes show the new conflicts.
			repaint();
		}
	};
	private final ItemListener checkBoxItemListener = new ItemListener()
	{
		@Override
		public void itemStateChanged(ItemEvent e)
		{
			JCheckBox cb = (JCheckBox)e.getSource();
			Paar paar = (Paar)cb.getClientProperty("pair");
			// The check box stands for the pair's single matching number; because the listener is
			// attached before setSelected(true), that number is assigned by default.
			if (cb.isSelected())
				zuordnung.put(paar, (Nummer)cb.getClientProperty("number"));
			else
				zuordnung.remove(paar);
		}
	};
	private final FocusListener gewichtungFocusListener = new FocusListener()
	{
		@Override
		public void focusGained(FocusEvent e)
		{
			// Temporary focus changes, such as switching windows, neither select the text nor
			// validate it.
			if (e.isTemporary())
				return;
			((JTextField)e.getSource()).selectAll();
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			if (e.isTemporary())
				return;
			FixedDecimalField f = (FixedDecimalField)e.getSource();
			NichtTeamGruppe g = (NichtTeamGruppe)f.getClientProperty("flight");
			FixedDecimal val = f.getValue();
			// Only weightings from 0 to 1 inclusive are accepted; an empty or unparsable field
			// (null), -0.1 or 1.5 beeps and restores the last accepted value.
			if ((val == null) || (val.signum() < 0)
				|| (val.compareTo(new FixedDecimal(1, 0)) > 0))
			{
				Utilities.beep();
				f.setValue(gewichtungen.get(g));
			}
			else
				gewichtungen.put(g, val);
		}
	};

	public NichtTeamQualifikationsUebernahmeDialog(
		NichtTeamTurnier turnier, NichtTeamTurnier qualifikationsTurnier)
	{
		this.turnier = turnier;
		// Must run before the rows are built, because showList reads verfuegbar and paare.
		berechneVerfuegbarePaarnummern();
		setTitle(Qualification.ADOPTION_QUALIFICATION_RESULT());
		setLayout(new BorderLayout());
		JLabel label = new JLabel(qualifikationsTurnier.toString(),
			SwingConstants.CENTER);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		add(label, BorderLayout.NORTH);
		mainPanel = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridy = 0;
		List<? extends NichtTeamGruppe> gruppen = qualifikationsTurnier
			.getGruppen();
		// Each qualification flight gets a header (only when there are several), then either a
		// note that no final result exists or its result rows, then a spacer.
		for (NichtTeamGruppe g : gruppen)
		{
			c.gridx = 0;
			if (gruppen.size() > 1)
			{
				label = new JLabel(g.getName());
				label.setFont(label.getFont().deriveFont(Font.BOLD));
				c.anchor = GridBagConstraints.WEST;
				c.insets = new Insets(2, 5, 10, 5);
				c.gridwidth = 3;
				mainPanel.add(label, c);
				c.gridwidth = 1;
				c.insets = new Insets(2, 5, 2, 5);
				c.gridy++;
			}
			if (!g.isCompleted())
			{
				label = new JLabel(Result.NO_FINAL_RESULT());
				c.anchor = GridBagConstraints.WEST;
				c.insets = new Insets(2, 5, 2, 5);
				c.gridwidth = 3;
				mainPanel.add(label, c);
				c.gridwidth = 1;
				c.gridy++;
			}
			else
			{
				NichtTeamturnierGruppenErgebnis ergebnis = g.getErgebnis();
				// In Mitchell mode, list 0 (north-south) and list 1 (east-west) are shown
				// separately, each under its own italic heading.
				if (ergebnis.isMitchellMode())
				{
					label = new JLabel(BridgeTerms.NORTH_SOUTH() + " ");
					label.setFont(label.getFont().deriveFont(Font.ITALIC));
					c.anchor = GridBagConstraints.WEST;
					c.insets = new Insets(2, 5, 8, 5);
					c.gridwidth = 3;
					mainPanel.add(label, c);
					c.gridwidth = 1;
					c.gridy++;
					List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergListe = ergebnis.getErgebnisListe(0);
					showList(ergListe, g);
					label = new JLabel(BridgeTerms.EAST_WEST() + " ");
					label.setFont(label.getFont().deriveFont(Font.ITALIC));
					c.anchor = GridBagConstraints.WEST;
					c.insets = new Insets(2, 5, 8, 5);
					c.gridwidth = 3;
					mainPanel.add(label, c);
					c.gridwidth = 1;
					c.gridy++;
					ergListe = ergebnis.getErgebnisListe(1);
					showList(ergListe, g);
				}
				else
				{
					List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergListe = ergebnis.getErgebnisListe();
					showList(ergListe, g);
				}
			}
			c.insets = new Insets(2, 5, 2, 5);
			mainPanel.add(Box.createVerticalStrut(12), c);
			c.gridy++;
		}
		JPanel gewichtungsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = 0;
		gc.insets = new Insets(5, 5, 5, 5);
		gc.anchor = GridBagConstraints.WEST;
		// The weighting rows belong to the target tournament's flights, not to those of the
		// qualification.
		gruppen = turnier.getGruppen();
		for (NichtTeamGruppe g : gruppen)
		{
			gc.gridx = 0;
			label = new JLabel(Terms.WEIGHTING() + (gruppen.size() > 1
				? " " + Event.FLIGHT() + " " + g.getName() : ""));
			label.setFont(label.getFont().deriveFont(Font.BOLD));
			gewichtungsPanel.add(label, gc);
			gc.gridx++;
			FixedDecimalField gewichtungsField = new FixedDecimalField(6);
			gewichtungsField.setDecimals(4);
			gewichtungsField.setToolTipText(
				Utilities.toHTML(Qualification.QUALIFICATION_WEIGHTING_TOOLTIP()
					+ "\n" + Qualification.QUALIFICATION_WEIGHTING_TOOLTIP2()));
			gewichtungsField.putClientProperty("flight", g);
			FixedDecimal gewichtung = g.getQualifikationsergebnis()
				.getGewichtung();
			gewichtungsField.setValue(gewichtung);
			gewichtungen.put(g, gewichtung);
			gewichtungsField.addFocusListener(gewichtungFocusListener);
			gewichtungsPanel.add(gewichtungsField, gc);
			gc.gridy++;
		}
		gewichtungsPanel.setBorder(BorderFactory.createEtchedBorder());
		c.gridx = 0;
		// Spans the five columns of a result row: rank, number, name, score and selector.
		c.gridwidth = 5;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(gewichtungsPanel, c);
		JScrollPane scrollPane = Utilities.createScrollPane(mainPanel, 800, 600, 250, -1,
			20);
		add(scrollPane, BorderLayout.CENTER);
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton(new AbstractAction(Basic.OK())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				qualifikationUebernehmen();
			}
		});
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
		showCentered();
	}

	private void showList(List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergListe,
		NichtTeamGruppe g)
	{
		for (NichtTeamturnierGruppenErgebnis.Ergebnis erg : ergListe)
		{
			JLabel label;
			// Tied pairs show a range of ranks, e.g. 3/4 when rangAb is 3 and rangBis is 4.
			if (erg.getRangAb() == erg.getRangBis())
				label = new JLabel(Result.RANK_NUMBER(erg.getRangAb()));
			else
				label = new JLabel(Result.RANK_NUMBER(erg.getRangAb())
					+ "/" + Result.RANK_NUMBER(erg.getRangBis()));
			c.insets = new Insets(5, 5, 5, 5);
			c.anchor = GridBagConstraints.EAST;
			mainPanel.add(label, c);
			Paar p = erg.getPaar();
			ergebnisse.put(p, erg);
			label = new JLabel(Integer.toString(p.getNummer()));
			c.gridx++;
			mainPanel.add(label, c);
			label = new JLabel(p.toString());
			c.anchor = GridBagConstraints.WEST;
			c.gridx++;
			mainPanel.add(label, c);
			label = new JLabel(erg.getErgebnis().formatted() + " "
				+ g.getScoreverfahren().getErgebnisEinheitNormiert());
			c.anchor = GridBagConstraints.EAST;
			c.gridx++;
			mainPanel.add(label, c);
			c.insets = new Insets(0, 5, 0, 5);
			// Looks up both players among the target's occupied pairs.
			List<Nummer> p1 = paare.get(p.getSpieler1());
			List<Nummer> p2 = paare.get(p.getSpieler2());
			// Neither player is known in the target, so any free number may be chosen; the
			// placeholder is preselected, so nothing is assigned yet.
			if ((p1 == null) && (p2 == null))
			{
				JComboBox<Nummer> cb = new JComboBox<>(verfuegbar);
				cb.setRenderer(renderer);
				cb.setSelectedIndex(0);
				cb.putClientProperty("pair", p);
				cb.addItemListener(itemListener);
				c.anchor = GridBagConstraints.WEST;
				c.gridx++;
				mainPanel.add(cb, c);
			}
			else if ((p1 != null)
				&& ((p2 != null) || (turnier instanceof Individualturnier)))
			{
				// Falls das Turnier kein Einzelturnier ist, dann werden
				// Übereinstimmungen bzw. eindeutige Zuordnungen nur dann gesucht,
				// wenn für alle Spieler Nummern gefunden werden konnten
				List<Nummer> p12 = new ArrayList<>(p1);
				// Keeps only the numbers that contain both players. For example, p1 in 3 and 5 and
				// p2 in 5 leaves 5, which becomes a check box. In an individual tournament a
				// missing p2 leaves p1's numbers unfiltered.
				if (p2 != null)
					p12.retainAll(p2);
				// An empty intersection gets no selector; the same holds outside individual
				// tournaments when only one player was found, so such a pair cannot be assigned.
				if (!p12.isEmpty())
				{
					if (p12.size() == 1)
					{
						Nummer nummer = p12.get(0);
						JCheckBox cb = new JCheckBox(nummer.toString());
						cb.putClientProperty("pair", p);
						cb.putClientProperty("number", nummer);
						cb.addItemListener(checkBoxItemListener);
						cb.setSelected(true);
						c.anchor = GridBagConstraints.WEST;
						c.gridx++;
						mainPanel.add(cb, c);
					}
					else
					{
						// With several matches the placeholder comes first, so the user must pick
						// one explicitly.
						p12.add(0, new Nummer(null, 0));
						JComboBox<Nummer> cb = new JComboBox<>(
							p12.toArray(new Nummer[p12.size()]));
						cb.setRenderer(renderer);
						cb.setSelectedIndex(0);
						cb.putClientProperty("pair", p);
						cb.addItemListener(itemListener);
						c.anchor = GridBagConstraints.WEST;
						c.gridx++;
						mainPanel.add(cb, c);
					}
				}
			}
			// Back to the first column for the next result's row.
			c.gridx = 0;
			c.gridy++;
		}
	}

	// Sammelt die noch unbesetzten Paarnummern und ordnet bereits besetzte
	// Nummern ihren Spielern zu
	private void berechneVerfuegbarePaarnummern()
	{
		List<Nummer> nummern = new ArrayList<>();
		// Placeholder at index 0; combo boxes preselect index 0.
		nummern.add(new Nummer(null, 0));
		for (NichtTeamGruppe g : turnier.getGruppen())
		{
			// Flights that are not initialised contribute no numbers at all.
			if (!g.isInitialisiert())
				continue;
			for (int nr : g.getSortedPaarnummern())
			{
				Paar p = g.getPaar(nr);
				if (p.isFehlpaar())
					continue;
				Nummer nummer = new Nummer(g, nr);
				Spieler[] sp = p.getSpielerArray();
				// A pair counts as free only if both seats are empty; a pair with one player is
				// indexed under that player instead.
				if ((sp[0] == null) && (sp[1] == null))
					nummern.add(nummer);
				else
				{
					if (sp[0] != null)
						paare.computeIfAbsent(sp[0], Functions.supply(ArrayList::new)).add(nummer);
					if (sp[1] != null)
						paare.computeIfAbsent(sp[1], Functions.supply(ArrayList::new)).add(nummer);
				}
			}
		}
		verfuegbar = nummern.toArray(new Nummer[nummern.size()]);
	}

	private void qualifikationUebernehmen()
	{
		// Nummer keeps identity equality. This works because each target pair number gets exactly
		// one Nummer object, and the same object sits in verfuegbar or in both players' lists, so
		// a smaller set means a number was picked twice.
		if (zuordnung.values().size() != new HashSet<>(zuordnung.values()).size())
		{
			JOptionPane.showMessageDialog(this, Event.NON_UNIQUE_PAIR_NUMBERS(),
				Basic.ERROR(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		for (Map.Entry<NichtTeamGruppe, FixedDecimal> entry
			: gewichtungen.entrySet())
		{
			NichtTeamGruppe g = entry.getKey();
			FixedDecimal gewichtung = entry.getValue();
			// A weighting of zero leaves the stored weighting untouched and, further down, skips
			// writing results for that flight.
			if (gewichtung.signum() > 0)
				g.getQualifikationsergebnis().setGewichtung(gewichtung);
		}
		for (Map.Entry<Paar, Nummer> entry : zuordnung.entrySet())
		{
			Paar paar = entry.getKey();
			Nummer nummer = entry.getValue();
			Paar aktPaar = nummer.gruppe.getPaar(nummer.paarnummer);
			// Players are written only into an empty target pair; an occupied pair was matched
			// through its own players and keeps them.
			if ((aktPaar.getSpieler1() == null) && (aktPaar.getSpieler2() == null))
				aktPaar.setSpieler(paar.getSpieler1(), paar.getSpieler2());
			// The weighting is taken from the target flight the number belongs to.
			FixedDecimal gewichtung = gewichtungen.get(nummer.gruppe);
			if (gewichtung.signum() > 0)
			{
				NichtTeamturnierGruppenErgebnis.Ergebnis erg = ergebnisse.get(paar);
				NichtTeamGruppe gr = erg.getGruppenErgebnis().getGruppe();
				double anzWertungen = gr.getAnzahlWertungenMitGewichteterQualifikation();
				// Rounds the qualification flight's count down, with a tolerance of 0.01 so that
				// 2.999 counts as 3. When the count is fractional the points are scaled, e.g. 2.5
				// becomes 2 and the points are multiplied by 0.8.
				double anzWertungenAbgerundet = Math.floor(anzWertungen + 0.01);
				FixedDecimal gesamtpunkte = erg.getGesamtpunkte();
				if (anzWertungen != anzWertungenAbgerundet)
					gesamtpunkte = gesamtpunkte.multiply(anzWertungenAbgerundet / anzWertungen);
				// Stored with the qualification flight's maximum number of entries and the rounded
				// count.
				nummer.gruppe.getQualifikationsergebnis().setErgebnis(aktPaar,
					gesamtpunkte, gr.getMaximaleAnzahlAnschriften(),
					(int)anzWertungenAbgerundet);
			}
		}
		// Every target flight is notified, including flights that received no assignment.
		for (NichtTeamGruppe gruppe : gewichtungen.keySet())
		{
			gruppe.getView().namenGeaendert();
			gruppe.fireErgebnisGeaendert();
		}
		dispose();
	}

	/**
	 * A pair number in a target flight; a null flight marks the "---" placeholder. It is an inner
	 * class so that toString can read the tournament's flight count.
	 */
	private class Nummer
	{
		final NichtTeamGruppe gruppe;
		final int paarnummer;

		Nummer(NichtTeamGruppe gruppe, int paarnummer)
		{
			this.gruppe = gruppe;
			this.paarnummer = paarnummer;
		}

		@Override
		public String toString()
		{
			if (gruppe == null)
				return "---";
			// The flight name is prefixed only when the target has several flights, e.g. "A - 7".
			if (turnier.getAnzahlGruppen() > 1)
				return gruppe.getName() + " - " + paarnummer;
			return Integer.toString(paarnummer);
		}
	}
}
