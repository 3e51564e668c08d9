/*
 * Shows a form for entering a club point tournament result or changing the header data of an
 * existing one, and builds a new result from the form. The constructor fills the form from the
 * given result, if there is one, and displays it. OK runs accept, which checks the inputs in
 * order. If every check passes, accept builds a new ClubpunktTurnierErgebnis with one group result
 * per shown group and copies over the old result's wins, matched by group letter.
 * getMPTurnierErgebnis returns that result, or null if the form was cancelled or no input passed
 * the checks.
 */
package de.pelmetra.masterpunkte.de.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.masterpunkte.de.Clubpunkte;
import de.pelmetra.masterpunkte.verwaltung.MPTurnierErgebnisDialog;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.DigitField;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Erfasst ein Clubpunkt-Turnierergebnis nachträglich oder ändert dessen Kopfdaten: Name, Datum,
 * Turnierart, Faktor und je Gruppe Art (M/H/I/T) und Tischzahl. Die Gewinne der Spieler werden
 * in der Sammlertabelle erfasst; beim Ändern werden die vorhandenen übernommen.
 */
public class ClubpunktTurnierErgebnisDialog extends MPTurnierErgebnisDialog {

	/**
	 * Choices offered in every group's type box. A non-editable JComboBox ignores setSelectedItem
	 * for a value not in this list and keeps its current selection.
	 */
	private static final Character[] ARTEN = { 'M', 'H', 'I', 'T' };
	/**
	 * Widgets for all ten groups are created up front, and gruppenAnzeigen shows only the first N
	 * of them. The group letters therefore run from 'A' to 'A'+9.
	 */
	private static final int MAX_GRUPPEN = 10;

	private final ClubpunktAbrechnung abrechnung;
	private final ClubpunktTurnierErgebnis initErgebnis;
	/**
	 * Stays null until accept has passed every check, so Cancel or closing the window leaves the
	 * caller with null.
	 */
	private ClubpunktTurnierErgebnis ergebnis;

	final JTextField name = new JTextField(20);
	final JTextField datum = new JTextField(10);
	final JTextField turnierart = new JTextField(10);
	final JComboBox<Clubpunkte.Faktor> faktor = new JComboBox<>(Clubpunkte.Faktor.values());
	/**
	 * Filled with 1..MAX_GRUPPEN in the constructor loop. Its value decides how many group rows
	 * are shown and read.
	 */
	final JComboBox<Integer> anzahlGruppen = new JComboBox<>();
	/**
	 * Index i belongs to group letter 'A'+i. Hidden entries keep their values, so lowering the
	 * group count and raising it again brings back the earlier input.
	 */
	final List<JComboBox<Character>> arten = new ArrayList<>();
	final List<DigitField> tische = new ArrayList<>();
	private final JPanel gruppenPanel = new JPanel(new GridLayout(0, 3, 4, 2));

	public ClubpunktTurnierErgebnisDialog(ClubpunktAbrechnung abrechnung, ClubpunktTurnierErgebnis erg) {
		this.abrechnung = abrechnung;
		this.initErgebnis = erg;
		setTitle(Masterpoints.ADD_TOURNAMENT());
		setLayout(new BorderLayout());

		JPanel kopf = new JPanel(new GridLayout(0, 2, 4, 2));
		kopf.add(new JLabel(Event.TOURNAMENT() + ":"));
		kopf.add(name);
		kopf.add(new JLabel(Basic.DATE() + ":"));
		kopf.add(datum);
		kopf.add(new JLabel(Event.TOURNAMENT_TYPE() + ":"));
		kopf.add(turnierart);
		kopf.add(new JLabel(Locale_DE.FACTOR() + ":"));
		kopf.add(faktor);
		kopf.add(new JLabel(Event.FLIGHTS() + ":"));
		kopf.add(anzahlGruppen);
		for (int i = 1; i <= MAX_GRUPPEN; i++) {
			anzahlGruppen.addItem(i);
			JComboBox<Character> art = new JComboBox<>(ARTEN);
			arten.add(art);
			tische.add(new DigitField(3));
		}
		// Default factor for a new result; prefilling from an existing result overrides it.
		faktor.setSelectedItem(Clubpunkte.Faktor.EINFACH);
		if (erg != null) {
			name.setText(erg.getTurniername());
			datum.setText(Utilities.getDatumString(erg.getDatum()));
			turnierart.setText(erg.getTurnierart() != null ? erg.getTurnierart() : "");
			faktor.setSelectedItem(erg.getFaktor());
			List<? extends ClubpunktGruppenErgebnis> gruppen = erg.getGruppenErgebnisse();
			// An existing result with more than ten groups only has its first ten prefilled.
			for (int i = 0; i < gruppen.size() && i < MAX_GRUPPEN; i++) {
				arten.get(i).setSelectedItem(gruppen.get(i).getTurnierart());
				tische.get(i).setText(Integer.toString(gruppen.get(i).getEigeneTische()));
			}
			// Clamps the count into 1..10: an empty group list selects 1, and twelve groups select
			// 10.
			anzahlGruppen.setSelectedItem(Math.max(1, Math.min(MAX_GRUPPEN, gruppen.size())));
		}
		// The listener is registered only after prefilling, so the setSelectedItem above does not
		// trigger a rebuild; the explicit call below builds the rows once.
		anzahlGruppen.addActionListener(e -> gruppenAnzeigen());
		gruppenAnzeigen();

		JPanel mitte = new JPanel(new BorderLayout());
		mitte.add(kopf, BorderLayout.NORTH);
		mitte.add(gruppenPanel, BorderLayout.CENTER);
		add(mitte, BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				ClubpunktTurnierErgebnisDialog.this.accept();
			}
		}));
		buttonPanel.add(new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}));
		add(buttonPanel, BorderLayout.SOUTH);
		setAutoResizing(true);
		showCentered();
	}

	private void gruppenAnzeigen() {
		// The same combo and field instances are added again on every call, so the old rows are
		// removed first.
		gruppenPanel.removeAll();
		int anz = (Integer) anzahlGruppen.getSelectedItem();
		for (int i = 0; i < anz; i++) {
			gruppenPanel.add(new JLabel(Event.FLIGHT() + " " + (char) ('A' + i)));
			gruppenPanel.add(arten.get(i));
			gruppenPanel.add(tische.get(i));
		}
		gruppenPanel.revalidate();
		// Resizes the window to the new number of rows.
		pack();
	}

	/**
	 * Each failed check shows an error and returns, which leaves the form open and ergebnis
	 * unchanged. The checks run in order: name, date, date within the settlement period,
	 * tournament type, then table counts.
	 */
	void accept() {
		String turniername = name.getText().trim();
		if (turniername.isEmpty()) {
			PelmeTra.showError(Masterpoints.INPUT_TOURNAMENT_NAME());
			return;
		}
		Date d;
		// A date that cannot be parsed and a null result are both treated as a missing date.
		try {
			d = Utilities.getDatum(datum.getText().trim());
		}
		catch (ParseException e) {
			d = null;
		}
		if (d == null) {
			PelmeTra.showError(Masterpoints.INPUT_TOURNAMENT_DATE());
			return;
		}
		if (!Utilities.isDatumInZeitraum(abrechnung.getZeitraumBeginn(), abrechnung.getZeitraumEnde(), d)) {
			PelmeTra.showError(Masterpoints.DATE_OUTSIDE_PERIOD());
			return;
		}
		if (turnierart.getText().trim().isEmpty()) {
			PelmeTra.showError(Masterpoints.INPUT_TOURNAMENT_TYPE());
			return;
		}
		int anz = (Integer) anzahlGruppen.getSelectedItem();
		int[] eigene = new int[anz];
		for (int i = 0; i < anz; i++) {
			String t = tische.get(i).getText().trim();
			// An empty field counts as 0. That makes the check below reject it, so every shown
			// group needs at least one table.
			eigene[i] = t.isEmpty() ? 0 : Integer.parseInt(t);
			if (eigene[i] <= 0) {
				PelmeTra.showError(Masterpoints.INPUT_COUNT_TABLES());
				return;
			}
		}
		Clubpunkte.Faktor f = (Clubpunkte.Faktor) faktor.getSelectedItem();
		// The category always uses BRONZE together with the chosen factor.
		ClubpunktTurnierErgebnis erg = new ClubpunktTurnierErgebnis(turniername, d,
				new Clubpunkte.Kategorie(Clubpunkte.Wertigkeit.BRONZE, f), turnierart.getText().trim(), true);
		for (int i = 0; i < anz; i++) {
			// Die Tischzahl einer Gruppe umfasst die der untergeordneten Gruppen.
			int summe = 0;
			// Worked example: with own tables {5, 3, 2}, group A gets a total of 10, B gets 5 and
			// C gets 2.
			for (int j = i; j < anz; j++) summe += eigene[j];
			char art = (Character) arten.get(i).getSelectedItem();
			// The factor for the group is taken from its index, so group A uses getFaktor(0).
			ClubpunktGruppenErgebnis gErg = new ClubpunktGruppenErgebnis(erg, (char) ('A' + i), art, summe, eigene[i], f.getFaktor(i));
			// Wins are copied only into groups whose letter existed before. If the count drops
			// from 3 to 2, the wins of group C are not carried over.
			if (initErgebnis != null) {
				for (ClubpunktGruppenErgebnis alt : initErgebnis.getGruppenErgebnisse()) {
					if (alt.getGruppe() == gErg.getGruppe()) {
						for (ClubpunktGewinnIntern g : alt.getErgebnisse())
							new ClubpunktGewinnIntern(gErg, g.getSpieler(), g.getRangAb(), g.getRangBis(), g.getWertung());
					}
				}
			}
		}
		// Set only after all groups have been built, so a caller never sees a half-built result.
		ergebnis = erg;
		dispose();
	}

	@Override
	public ClubpunktTurnierErgebnis getMPTurnierErgebnis() {
		return ergebnis;
	}
}
