/*
 * Shows a dialog that carries the final standings of a qualification team tournament over into the
 * flights of another team tournament. The constructor first collects the target's team slots. It
 * then lists the ranked teams of each completed qualification flight, giving each team a combo box
 * or check box whose choice is kept in zuordnung. It also adds one weighting field per target
 * flight, backed by gewichtungen. The shared renderer reads zuordnung to flag slots chosen more
 * than once, and OK runs qualifikationUebernehmen, which rejects duplicate slots before writing
 * names, players, weightings and point totals into the target flights.
 */
package de.pelmetra.gui.team;

import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Functions;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.FixedDecimalField;
import de.pelmetra.util.swing.WarningBorderListCellRenderer;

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
import java.util.Iterator;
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

public class TeamQualifikationsUebernahmeDialog extends CenteredDialog {

	private final Teamturnier turnier;
	/**
	 * Slots offered to qualification teams with no same-named team in the target: the placeholder
	 * at index 0, then every unnamed team of each initialised target flight.
	 */
	private Nummer[] verfuegbar;
	/**
	 * Named target teams grouped by name; a qualification team whose name matches is offered only
	 * these slots.
	 */
	private final Map<String, List<Nummer>> teams = new HashMap<>();
	/**
	 * Maps a qualification team to its chosen target slot; teams left on the placeholder have no
	 * entry. Nummer compares by instance, so duplicate detection here works because every control
	 * draws from the instances built once in berechneVerfuegbareTeamnummern.
	 */
	private final Map<Team, Nummer> zuordnung = new HashMap<>();
	/**
	 * Filled by showList so qualifikationUebernehmen can look up the point total of each assigned
	 * team.
	 */
	private final Map<Team, TeamturnierGruppenErgebnis.Ergebnis> ergebnisse = new HashMap<>();
	/**
	 * Last accepted weighting per target flight, seeded from the flight's qualification result and
	 * used to restore a field after invalid input.
	 */
	private final Map<TeamturnierGruppe, FixedDecimal> gewichtungen = new HashMap<>();

	private final JPanel mainPanel;
	/**
	 * Shared by the constructor and showList; showList advances gridy once per row and leaves
	 * gridx at 0.
	 */
	private final GridBagConstraints c;

	/**
	 * In an open list, marks any slot that some team already holds, including the one this box
	 * itself has chosen.
	 */
	private final ListCellRenderer<Object> renderer = new WarningBorderListCellRenderer() {
		@Override
		protected boolean shouldWarnForSelectableItem(Object value) {
			return zuordnung.values().contains(value);
		}

		@Override
		protected boolean shouldWarnForSelectedItem(Object value) {
			// The shown selection is flagged only when at least two teams hold the same slot,
			// since one holder is just this box's own choice.
			boolean found = false;
			for (Nummer nr : zuordnung.values()) {
				if (value.equals(nr)) {
					if (found)
						return true;
					found = true;
				}
			}
			return false;
		}
	};

	private final ItemListener itemListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// A new selection fires DESELECTED for the old item and SELECTED for the new one;
			// acting only on the latter updates the map once.
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;

			JComboBox<?> cb = (JComboBox<?>) e.getSource();
			Team team = (Team) cb.getClientProperty("team");
			Nummer nummer = (Nummer) cb.getSelectedItem();
			// The placeholder has no flight, so choosing it clears the team's assignment.
			if (nummer.gruppe == null)
				zuordnung.remove(team);
			else
				zuordnung.put(team, nummer);

			// Repaints so every box's renderer re-evaluates its warnings against the changed map.
			repaint();
		}
	};

	private final ItemListener checkBoxItemListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			JCheckBox cb = (JCheckBox) e.getSource();
			Team team = (Team) cb.getClientProperty("team");
			if (cb.isSelected())
				zuordnung.put(team, (Nummer) cb.getClientProperty("number"));
			else
				zuordnung.remove(team);
		}
	};

	private final FocusListener gewichtungFocusListener = new FocusListener() {

		@Override
		public void focusLost(FocusEvent e) {
			// A temporary focus loss, such as switching to another window, leaves the value
			// unchecked.
			if (e.isTemporary())
				return;
			FixedDecimalField f = (FixedDecimalField) e.getSource();
			TeamturnierGruppe g = (TeamturnierGruppe) f.getClientProperty("flight");
			FixedDecimal val = f.getValue();
			// Accepts values from zero up to FixedDecimal(1, 0), inclusive. Null, negative or
			// larger input beeps and restores the last accepted value, so no such value entered
			// here reaches gewichtungen.
			if (val == null || val.signum() < 0 || val.compareTo(new FixedDecimal(1, 0)) > 0) {
				Utilities.beep();
				f.setValue(gewichtungen.get(g));
			} else {
				gewichtungen.put(g, val);
			}
		}

		@Override
		public void focusGained(FocusEvent e) {
			if (e.isTemporary())
				return;
			((JTextField) e.getSource()).selectAll();
		}
	};

	public TeamQualifikationsUebernahmeDialog(Teamturnier turnier, Teamturnier qualifikationsTurnier) {
		this.turnier = turnier;
		// Must run before the rows are built, because showList reads verfuegbar and teams.
		berechneVerfuegbareTeamnummern();

		setTitle(Qualification.ADOPTION_QUALIFICATION_RESULT());

		setLayout(new BorderLayout());

		JLabel label = new JLabel(qualifikationsTurnier.toString(), JLabel.CENTER);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		add(label, BorderLayout.NORTH);

		mainPanel = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridy = 0;

		List<? extends TeamturnierGruppe> gruppen = qualifikationsTurnier.getGruppen();
		for (TeamturnierGruppe g : gruppen) {
			c.gridx = 0;

			// Flight headings appear only when there is more than one flight, and they span the
			// rank, number and name columns.
			if (gruppen.size() > 1) {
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

			// An incomplete flight shows a notice and offers none of its teams for transfer.
			if (!g.isCompleted()) {
				label = new JLabel(Result.NO_FINAL_RESULT());
				c.anchor = GridBagConstraints.WEST;
				c.insets = new Insets(2, 5, 2, 5);
				c.gridwidth = 3;
				mainPanel.add(label, c);
				c.gridwidth = 1;
				c.gridy++;
			} else {
				TeamturnierGruppenErgebnis ergebnis = g.getErgebnis();
				List<TeamturnierGruppenErgebnis.Ergebnis> ergListe = ergebnis.getSortierteErgebnisListe();
				showList(ergListe, g);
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

		// Weighting fields belong to the target tournament's flights, not to the qualification
		// flights listed above.
		gruppen = turnier.getGruppen();
		for (TeamturnierGruppe g : gruppen) {
			gc.gridx = 0;

			label = new JLabel(Terms.WEIGHTING()
					+ (gruppen.size() > 1 ? " " + Event.FLIGHT() + " " + g.getName() : ""));
			label.setFont(label.getFont().deriveFont(Font.BOLD));
			gewichtungsPanel.add(label, gc);
			gc.gridx++;

			FixedDecimalField gewichtungsField = new FixedDecimalField(6);
			gewichtungsField.setDecimals(4);
			gewichtungsField.setToolTipText(Utilities.toHTML(Qualification.QUALIFICATION_WEIGHTING_TOOLTIP()
					+ "\n"
					+ Qualification.QUALIFICATION_WEIGHTING_TOOLTIP2()));
			gewichtungsField.putClientProperty("flight", g);
			FixedDecimal gewichtung = g.getQualifikationsergebnis().getGewichtung();
			gewichtungsField.setValue(gewichtung);
			gewichtungen.put(g, gewichtung);
			gewichtungsField.addFocusListener(gewichtungFocusListener);
			gewichtungsPanel.add(gewichtungsField, gc);
			gc.gridy++;
		}

		gewichtungsPanel.setBorder(BorderFactory.createEtchedBorder());
		c.gridx = 0;
		// Spans all five columns of the result rows.
		c.gridwidth = 5;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(gewichtungsPanel, c);

		JScrollPane scrollPane = Utilities.createScrollPane(mainPanel, 800, 600, 250, -1, 20);
		add(scrollPane, BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				qualifikationUebernehmen();
			}
		});
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);

		showCentered();
	}

	private void showList(List<TeamturnierGruppenErgebnis.Ergebnis> ergListe, TeamturnierGruppe g) {
		for (TeamturnierGruppenErgebnis.Ergebnis erg : ergListe) {
			JLabel label;
			// Tied ranks are shown as a range; for example, rangAb 3 and rangBis 4 give the labels
			// for 3 and 4 joined by a slash.
			if (erg.getRangAb() == erg.getRangBis())
				label = new JLabel(Result.RANK_NUMBER(erg.getRangAb()));
			else
				label = new JLabel(Result.RANK_NUMBER(erg.getRangAb()) + "/" + Result.RANK_NUMBER(erg.getRangBis()));
			// Each row has five columns: rank, team number, name, points with the flight's scoring
			// unit, and the slot control.
			c.insets = new Insets(5, 5, 5, 5);
			c.anchor = GridBagConstraints.EAST;
			mainPanel.add(label, c);

			Team t = erg.getTeam();
			ergebnisse.put(t, erg);

			label = new JLabel(Integer.toString(t.getNummer()));
			c.gridx++;
			mainPanel.add(label, c);

			label = new JLabel(t.getName());
			c.anchor = GridBagConstraints.WEST;
			c.gridx++;
			mainPanel.add(label, c);

			label = new JLabel(
					erg.getGesamtSiegpunkte().formatted() + " " + g.getTeamScoreverfahren().getEinheit());
			c.anchor = GridBagConstraints.EAST;
			c.gridx++;
			mainPanel.add(label, c);
			c.insets = new Insets(0, 5, 0, 5);

			List<Nummer> tNummern = teams.get(t.getName());
			// With no same-named team in the target, all free slots are offered.
			if (tNummern == null || tNummern.isEmpty()) {
				@SuppressWarnings("unchecked")
				JComboBox<Nummer> cb = new JComboBox<>(verfuegbar);
				cb.setRenderer(renderer);
				// The index is set before the listener is attached, so the box starts on the
				// placeholder without firing, and the team stays unassigned.
				cb.setSelectedIndex(0);
				cb.putClientProperty("team", t);
				cb.addItemListener(itemListener);
				c.anchor = GridBagConstraints.WEST;
				c.gridx++;
				mainPanel.add(cb, c);
			} else if (tNummern.size() == 1) {
				Nummer nummer = tNummern.get(0);
				JCheckBox cb = new JCheckBox(nummer.toString());
				cb.putClientProperty("team", t);
				cb.putClientProperty("number", nummer);
				cb.addItemListener(checkBoxItemListener);
				// The box is ticked after the listener is attached, so the event fires and the
				// slot is assigned at once.
				cb.setSelected(true);
				c.anchor = GridBagConstraints.WEST;
				c.gridx++;
				mainPanel.add(cb, c);
			} else {
				// Copied so that prepending the placeholder leaves the shared list in teams
				// unchanged.
				tNummern = new ArrayList<>(tNummern);
				tNummern.add(0, new Nummer(null, 0));
				@SuppressWarnings("unchecked")
				JComboBox<Nummer> cb = new JComboBox<>(tNummern.toArray(new Nummer[tNummern.size()]));
				cb.setRenderer(renderer);
				cb.setSelectedIndex(0);
				cb.putClientProperty("team", t);
				cb.addItemListener(itemListener);
				c.anchor = GridBagConstraints.WEST;
				c.gridx++;
				mainPanel.add(cb, c);
			}

			c.gridx = 0;
			c.gridy++;
		}
	}

	/**
	 * A target slot given by flight and team number; a null flight marks the placeholder meaning
	 * no assignment. Without an equals override, two slots are equal only when they are the same
	 * instance.
	 */
	private class Nummer {
		final TeamturnierGruppe gruppe;
		final int teamnummer;

		Nummer(TeamturnierGruppe gruppe, int teamnummer) {
			this.gruppe = gruppe;
			this.teamnummer = teamnummer;
		}

		@Override
		public String toString() {
			if (gruppe == null)
				return "---";
			// With several target flights the flight name is prefixed; for example, flight A and
			// team 7 give "A - 7".
			if (turnier.getAnzahlGruppen() > 1)
				return gruppe.getName() + " - " + teamnummer;
			return Integer.toString(teamnummer);
		}
	}

	private void berechneVerfuegbareTeamnummern() {
		List<Nummer> nummern = new ArrayList<>();
		// The placeholder comes first, so index 0 of each free-slot box means no assignment.
		nummern.add(new Nummer(null, 0));
		for (TeamturnierGruppe g : turnier.getGruppen()) {
			if (!g.isInitialisiert())
				continue;
			for (Team t : g.getTeams()) {
				Nummer nummer = new Nummer(g, t.getNummer());
				if (t.isUnbenannt())
					nummern.add(nummer);
				else
					teams.computeIfAbsent(t.getName(), Functions.supply(ArrayList::new)).add(nummer);
			}
		}
		verfuegbar = nummern.toArray(new Nummer[nummern.size()]);
	}

	private void qualifikationUebernehmen() {

		// Fewer distinct values than assignments means two teams share a slot. For example, teams
		// X and Y both on slot 5 give two values but a set of one, so nothing is written and the
		// dialog stays open.
		if (zuordnung.values().size() != new HashSet<>(zuordnung.values()).size()) {
			JOptionPane.showMessageDialog(this, Event.NON_UNIQUE_TEAM_NUMBERS(),
					Basic.ERROR(), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// A weighting of zero is not stored, so that flight keeps its previous weighting.
		for (Map.Entry<TeamturnierGruppe, FixedDecimal> entry : gewichtungen.entrySet()) {
			TeamturnierGruppe g = entry.getKey();
			FixedDecimal gewichtung = entry.getValue();
			if (gewichtung.signum() > 0)
				g.getQualifikationsergebnis().setGewichtung(gewichtung);
		}

		for (Map.Entry<Team, Nummer> entry : zuordnung.entrySet()) {
			Team team = entry.getKey();
			Nummer nummer = entry.getValue();

			Team aktTeam = nummer.gruppe.getTeam(nummer.teamnummer);
			// Only an unnamed slot takes over the qualification team's name, country and players;
			// a named slot keeps its data and only receives the points.
			if (aktTeam.isUnbenannt()) {
				aktTeam.setName(team.getName());
				aktTeam.setLand(team.getLand());
				// Regular pairs are copied in order onto the slot's existing regular pairs. When
				// the slot has fewer, new pairs are added, and any surplus pairs on the slot are
				// left as they were.
				Iterator<Paar> aktIter = aktTeam.getPaare().stream().filter(Paar::isRegulaer).iterator();
				for (Paar p : team.getPaare()) {
					if (p.isRegulaer()) {
						Paar aktPaar = aktIter.hasNext() ? aktIter.next() : aktTeam.addPaar(null, null);
						aktPaar.setSpieler(p.getSpieler1(), p.getSpieler2());
					}
				}
			}

			FixedDecimal gewichtung = gewichtungen.get(nummer.gruppe);

			// The point total is recorded only for flights with a positive weighting.
			if (gewichtung.signum() > 0) {
				TeamturnierGruppenErgebnis.Ergebnis erg = ergebnisse.get(team);
				FixedDecimal gesamtpunkte = erg.getGesamtSiegpunkte();
				nummer.gruppe.getQualifikationsergebnis().setErgebnis(aktTeam, gesamtpunkte);
			}
		}

		// Every target flight is notified, whether or not any team was assigned to it.
		for (TeamturnierGruppe gruppe : gewichtungen.keySet()) {
			gruppe.getView().namenGeaendert();
			gruppe.fireErgebnisGeaendert();
		}

		dispose();
	}
}
