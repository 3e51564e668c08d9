/*
 * Lets the user pick pair-tournament groups and merges them into the first selected one. After the
 * size and duplicate-player checks, gruppenZusammenfuehren builds one multi-session movement,
 * shifting each group's start numbers by an offset rounded up to the next hundred and renumbering
 * pairs so that no number is used twice. Each round's boards are collected into one BoardExport
 * per round. The first group then gets the new assignment and movement, and its rounds are
 * reinitialised from the exports and recalculated. Dropouts, correction points and pair data of
 * the other groups are copied over before those groups are removed.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.gui.NichtTeamGruppenZusammenfassenDialog;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Event;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarBegegnungDurchgangMovement;
import de.pelmetra.movement.paar.PaarDurchgangMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.movement.paar.PaarMultiSessionMovement;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.paar.PaarDurchgang;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.SelectionPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog, in dem ausgewählte Gruppen eines Paarturniers in einer Gruppe
 * zusammengefasst werden können.
 */
public class PaarGruppenZusammenfassenDialog extends NichtTeamGruppenZusammenfassenDialog {

	private final Paarturnier turnier;
	private final SelectionPanel<PaarturnierGruppe> selectionPanel;

	public PaarGruppenZusammenfassenDialog(Paarturnier turnier) {
		this.turnier = turnier;
		setLayout(new BorderLayout());

		setTitle(Event.SELECTION_MERGE_FLIGHTS());
		JLabel label = new JLabel(turnier.toString());
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		add(label, BorderLayout.NORTH);

		List<? extends PaarturnierGruppe> gruppen = turnier.getGruppen();
		selectionPanel = new SelectionPanel<>(gruppen, true);
		JPanel panel = new JPanel();
		panel.add(selectionPanel);
		add(panel, BorderLayout.CENTER);

		if (gruppen.size() == 2)
			selectionPanel.setSelectedAll(true);

		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				gruppenZusammenfuehren();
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

		JButton selectAllButton = new JButton(new AbstractAction(Actions.SELECT_ALL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectionPanel.setSelectedAll(true);
			}
		});
		buttonPanel.add(selectAllButton);

		add(buttonPanel, BorderLayout.SOUTH);

		showCentered();
	}

	private void gruppenZusammenfuehren() {
		List<PaarturnierGruppe> selectedGruppen = selectionPanel.getSelectedObjectsAsList();

		if (!checkSize(selectedGruppen))
			return;
		if (!checkAufDoppelteSpieler(selectedGruppen))
			return;

		// The first selected group is the anchor that receives the merged data; all other selected
		// groups are removed at the end.
		PaarturnierGruppe anker = selectedGruppen.get(0);
		PaarMultiSessionMovement movement = new PaarMultiSessionMovement();
		// startNrOffsets[0] stays 0; each later offset is filled in at the end of the previous
		// group's iteration.
		int[] startNrOffsets = new int[selectedGruppen.size()];
		Map<Integer, Integer> zuordnung = new HashMap<>();
		Set<Integer> paarNummern = new HashSet<>();
		List<BoardExport> exports = new ArrayList<>();

		for (int i = 0; i < selectedGruppen.size(); i++) {
			PaarturnierGruppe gruppe = selectedGruppen.get(i);
			PaarMovement mov = gruppe.getMovement();
			int offset = startNrOffsets[i];
			List<Integer> startNummern = mov.getStartnummern();
			// maxNr starts at the shifted last start number and is raised whenever a pair needs a
			// fresh number.
			int maxNr = offset + startNummern.get(startNummern.size() - 1);

			Map<Integer, Integer> gZuordnung = gruppe.getZuordnung();
			Map<Integer, Integer> paarNrMap = new HashMap<>();
			// A group whose positions all map to the same pair number counts as default: its
			// numbers are shifted with the positions, while custom numbers are kept unshifted
			// where possible.
			boolean isDefault = gZuordnung.entrySet().stream().allMatch(e -> e.getKey().equals(e.getValue()));
			for (Entry<Integer, Integer> entry : gZuordnung.entrySet()) {
				int pos = entry.getKey();
				int nr = entry.getValue();
				int neueNr = isDefault ? nr + offset : nr;
				// On a collision, default groups, or custom ones whose shifted number is also
				// taken, get the next free number above maxNr; otherwise the shifted number is
				// used. Example: offset 100, custom number 5 already used, 105 free, so the pair
				// becomes 105.
				if (paarNummern.contains(neueNr)) {
					if (isDefault || paarNummern.contains(nr + offset)) {
						do {
							maxNr++;
							neueNr = maxNr;
						}
						while (paarNummern.contains(neueNr));
					}
					else
						neueNr = nr + offset;
				}

				zuordnung.put(pos + offset, neueNr);
				paarNummern.add(neueNr);
				// paarNrMap maps this group's old pair numbers to the new ones so that addBoards
				// can rewrite the board results.
				paarNrMap.put(nr, neueNr);
			}

			if (i < selectedGruppen.size() - 1)
				startNrOffsets[i + 1] = 100 * (maxNr / 100 + 1);

			for (Pair<Integer, Integer> linie : mov.getLinienOffsets())
				movement.addLinie(offset + linie.first(), linie.second());

			for (int dg = 1; dg <= mov.getAnzahlDurchgaenge(); dg++) {
				PaarDurchgangMovement dgMov = mov.getDurchgangMovement(dg);
				// Rounds are added as needed, so the merged movement has as many rounds as the
				// longest group.
				if (dg > movement.getAnzahlDurchgaenge())
					movement.addDurchgangMovement(new PaarBegegnungDurchgangMovement());
				PaarBegegnungDurchgangMovement dgMovement = (PaarBegegnungDurchgangMovement) movement
						.getDurchgangMovement(dg);
				// The number of sections already in this round, so this group's boards are placed
				// after the sections of earlier groups.
				int abtOffset = dgMovement.getAnzahlAbteilungen();

				for (int abt = 0; abt < dgMov.getAnzahlAbteilungen(); abt++) {
					PaarAbteilungMovement abtMov = dgMov.getAbteilungMovement(abt);
					List<Integer> startnummern = new ArrayList<>(abtMov.getStartnummern());
					ListIterator<Integer> iter = startnummern.listIterator();
					while (iter.hasNext()) {
						Integer nr = iter.next();
						// Empty slots stay null; only real start numbers are shifted by the group
						// offset.
						if (nr != null)
							iter.set(offset + nr);
					}
					dgMovement.addAbteilungMovement(abtMov.clone(), startnummern);
				}

				Collection<Board> boards = gruppe.getDurchgang(dg).getBoards();
				// One export per round, created the first time a group reaches that round.
				if (exports.size() < dg)
					exports.add(new BoardExport());
				BoardExport scoreExport = exports.get(dg - 1);
				scoreExport.addBoards(boards, abtOffset, paarNrMap);
			}
		}

		// The assignment is set before the movement is reset, and the rounds are then initialised
		// from the exports and recalculated.
		anker.setZuordnung(zuordnung);
		anker.getView().resetMovement(movement, false);

		for (int dg = 1; dg <= movement.getAnzahlDurchgaenge(); dg++) {
			PaarDurchgang durchgang = anker.getDurchgang(dg);
			BoardExport export = exports.get(dg - 1);
			durchgang.init(export);
			durchgang.neuBerechnen();
		}

		Map<Integer, Paar> paare = new HashMap<>();
		// Index 0 is skipped because the anchor already holds its own pairs, dropouts and
		// correction points.
		for (int i = 1; i < selectedGruppen.size(); i++) {
			int offset = startNrOffsets[i];
			PaarturnierGruppe gruppe = selectedGruppen.get(i);
			for (Entry<Integer, Integer> entry : gruppe.getZuordnung().entrySet()) {
				int pos = entry.getKey();
				int nr = entry.getValue();
				Paar p = gruppe.getPaar(nr);
				// Uses the same shifted-position key that the first loop stored, giving the pair's
				// new number.
				int neueNr = zuordnung.get(offset + pos);
				paare.put(neueNr, p);

				AusscheidenInfo dr = gruppe.getAusscheidenInfo(nr);
				if (dr != null)
					anker.ausscheiden(neueNr, false, dr);

				Paar ankerPaar = anker.getPaar(neueNr);
				for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++) {
					PaarDurchgang ankerDurchgang = anker.getDurchgang(dg);
					PaarDurchgang durchgang = gruppe.getDurchgang(dg);
					// Correction points are copied round by round to the pair under its new number
					// in the anchor.
					for (Korrekturpunkte kp : durchgang.getKorrekturpunkte(p))
						ankerDurchgang.addKorrekturpunkte(ankerPaar, kp);
				}
			}

			// The group is removed only after all its data has been copied.
			turnier.removeGruppe(gruppe);
		}

		boolean fehlpaarEnthalten = false;
		for (Entry<Integer, Paar> entry : paare.entrySet()) {
			Paar p = entry.getValue();
			int nr = entry.getKey();
			Paar ankerPaar = anker.getPaar(nr);
			// If any copied pair is a missing pair, the anchor is reinitialised after the loop.
			if (p.isFehlpaar()) {
				ankerPaar.setFehlpaar(true);
				fehlpaarEnthalten = true;
			}
			else {
				ankerPaar.setFehlpaar(false);
				ankerPaar.setSpieler(p.getSpieler1(), p.getSpieler2());
				ankerPaar.setOhneRatingWertung(p.isOhneRatingWertung());
			}
		}
		if (fehlpaarEnthalten)
			anker.reInit();

		turnier.getView().refreshGruppenViews();

		dispose();
	}

}
