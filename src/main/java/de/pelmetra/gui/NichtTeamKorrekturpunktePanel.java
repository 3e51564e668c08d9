/*
 * Lists the correction points of a non-team group's pairs in a table and lets the user add, edit
 * and remove them. Add and edit open a KorrekturPunkteDialog, whose constructors end by calling
 * showCentered, and then read its result right away. The result is a triple of pass number, pair
 * and correction points, and it is handed to the table; a null result leaves the table unchanged.
 * Table selection switches edit and remove on and off, and the table reloads each time the panel
 * becomes visible.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.paar.PaarDurchgangAuswahlPanel;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.DirektKorrekturpunkte;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.Korrekturpunkte.Korrekturpunktart;
import de.pelmetra.score.PlusDurchschnittKorrekturpunkte;
import de.pelmetra.score.ProzentualKorrekturpunkte;
import de.pelmetra.score.SekundaerKorrekturpunkte;
import de.pelmetra.score.StandardKorrekturpunkte;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.CloseButton;
import de.pelmetra.util.swing.FixedDecimalField;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NichtTeamKorrekturpunktePanel extends JPanel {

	/**
	 * Passed to every dialog, which reads the scoring method and the pass data from it.
	 */
	private NichtTeamGruppe gruppe;
	private NichtTeamKorrekturpunkteTable korrTable;

	public NichtTeamKorrekturpunktePanel(NichtTeamGruppe grp) {
		gruppe = grp;
		setLayout(new BorderLayout());

		korrTable = new NichtTeamKorrekturpunkteTable(gruppe);
		JScrollPane scrollPane = new JScrollPane(korrTable);
		add(scrollPane, BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();
		JButton hinzufuegenButton = new JButton(new AbstractAction(Actions.ADD()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Reading the result straight after construction assumes the dialog has been
				// closed by then; a null means it was cancelled or the input was invalid.
				var dlg = new KorrekturPunkteDialog(gruppe);
				var neuKp = dlg.getResult();
				if (neuKp != null) {
					// The pass number is boxed in the triple and unboxed here for the table call.
					korrTable.addKorrekturpunkte(neuKp.first().intValue(), neuKp.second(), neuKp.third());
				}
			}
		});
		Action entfernenAction = new AbstractAction(Actions.REMOVE()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				korrTable.removeSelectedKorrekturpunkte();
			}
		};
		Action bearbeitenAction = new AbstractAction(Actions.EDIT()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This action is only enabled while a row is selected, so the selected triple is
				// taken as present.
				Triple<Integer, Paar, Korrekturpunkte> triple = korrTable.getSelectedObject();
				var dlg = new KorrekturPunkteDialog(gruppe, triple.first().intValue(), triple.second(), triple.third());
				var neuKp = dlg.getResult();
				if (neuKp != null) {
					korrTable.updateKorrekturpunkte(neuKp.first().intValue(), neuKp.second(), neuKp.third());
				}
			}
		};
		// A left double-click runs the same edit action, but only while it is enabled, so a click
		// with no row selected does nothing.
		korrTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
					if (bearbeitenAction.isEnabled()) {
						bearbeitenAction.actionPerformed(new ActionEvent(e.getSource(), e.getID(), "doubleClick"));
					}
				}
			}
		});
		// Nothing is selected at first, so remove and edit start disabled until the selection
		// listener turns them on.
		entfernenAction.setEnabled(false);
		bearbeitenAction.setEnabled(false);
		JButton bearbeitenButton = new JButton(bearbeitenAction);
		JButton entfernenButton = new JButton(entfernenAction);
		JButton closeButton = new CloseButton();
		// The close button is relabelled OK because edits reach the table as they are made,
		// leaving nothing to confirm.
		closeButton.setText(Basic.OK());
		buttonPanel.add(hinzufuegenButton);
		buttonPanel.add(bearbeitenButton);
		buttonPanel.add(entfernenButton);
		buttonPanel.add(closeButton);
		add(buttonPanel, BorderLayout.SOUTH);

		korrTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the interim events sent while a selection is still being dragged, so the
				// actions are set only once per change.
				if (e.getValueIsAdjusting()) {
					return;
				}

				boolean selected = korrTable.getSelectedRow() > -1;
				entfernenAction.setEnabled(selected);
				bearbeitenAction.setEnabled(selected);
			}
		});

		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				// Reacts only to visibility changes and reloads only when the panel is now
				// showing, so points changed elsewhere appear.
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					if (isShowing()) {
						korrTable.update();
					}
				}
			}
		});
	}

	/**
	 * Collects a pass, a pair and one correction entry. getResult gives the triple after OK, or
	 * null after cancel.
	 */
	static class KorrekturPunkteDialog extends CenteredDialog {

		private final NichtTeamGruppe gruppe;
		private JComboBox<String> minusPlusComboBox;
		JComboBox<String> artComboBox;
		FixedDecimalField punkteField;
		private JTextField grundField;
		PaarDurchgangAuswahlPanel auswahlPanel;
		private JLabel rundenLabel;
		private IntSpinner rundenAuswahl;
		private int ergebnisScale;
		/**
		 * ergebnisScale and boardScale are the decimal places applied to direct and secondary
		 * points when they are built.
		 */
		private int boardScale;
		/**
		 * Runs parallel to the entries of artComboBox: entry i of the combo box stands for
		 * kpArten.get(i).
		 */
		List<Korrekturpunktart> kpArten;
		Triple<Integer, Paar, Korrekturpunkte> result;
		/**
		 * Set only by the edit constructor; when it is a plus-average entry, buildKorrekturpunkte
		 * keeps its board and points.
		 */
		private Korrekturpunkte original;

		public KorrekturPunkteDialog(NichtTeamGruppe gruppe) {
			this.gruppe = gruppe;
			init();
			setTitle(ScoreEdit.ADD_CORRECTION_POINTS());
			showCentered();
		}

		public KorrekturPunkteDialog(NichtTeamGruppe gruppe, int durchgang, Paar paar, Korrekturpunkte kp) {
			this.gruppe = gruppe;
			this.original = kp;
			init();
			setTitle(ScoreEdit.EDIT_CORRECTION_POINTS());
			auswahlPanel.setDurchgang(durchgang);
			auswahlPanel.setPaar(paar);
			// The field shows the magnitude and the sign goes to the malus/bonus box; for example,
			// -3 shows as 3 with malus.
			punkteField.setValue(kp.getParameter().abs());
			// A plus-average entry locks points, reason, sign and type; pass, pair and round can
			// still change.
			punkteField.setEnabled(!(kp instanceof PlusDurchschnittKorrekturpunkte));
			grundField.setText(kp.getGrund());
			grundField.setEnabled(punkteField.isEnabled());
			minusPlusComboBox.setEnabled(punkteField.isEnabled());
			// Index 1 (bonus) is used for zero or positive values, index 0 (malus) for negative
			// ones.
			minusPlusComboBox.setSelectedIndex(kp.getParameter().signum() >= 0 ? 1 : 0);
			artComboBox.setEnabled(punkteField.isEnabled());
			// A type that is not offered here, such as secondary when no board unit is listed,
			// falls back to direct.
			int index = kpArten.indexOf(kp.getArt());
			if (index < 0) {
				index = kpArten.indexOf(Korrekturpunkte.Korrekturpunktart.DIREKT);
			}
			artComboBox.setSelectedIndex(index);
			// The round is prefilled only when the entry belongs to one round.
			if (kp.isRunde()) {
				rundenAuswahl.setValue(kp.getRunde());
			}
			showCentered();
		}

		private void init() {
			setResizable(false);
			PaarScoreverfahren svf = gruppe.getScoreverfahren();
			boolean rundenBasiert = svf.isRundenBasiert();
			String einheit = svf.getErgebnisEinheitSummiert();
			String boardEinheit = svf.getBoardEinheitSummiert();
			boardScale = svf.getBoardSummiertNachkommastellen();
			// When both summed units are equal, no separate board-unit type is offered and results
			// use the board decimals.
			if (einheit.equals(boardEinheit)) {
				ergebnisScale = boardScale;
				boardEinheit = null;
			} else {
				ergebnisScale = svf.getErgebnisSummiertNachkommastellen();
				// With different units, the board unit is offered as the secondary type only for
				// round-based methods.
				if (!rundenBasiert) {
					boardEinheit = null;
				}
			}
			// The top value appears as a bold info label only for methods that are not
			// round-based.
			FixedDecimal top = rundenBasiert ? null : svf.getTopValue();

			setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

			auswahlPanel = new PaarDurchgangAuswahlPanel(gruppe);
			add(auswahlPanel);

			JPanel korrPunktePanel = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			punkteField = new FixedDecimalField(6);
			punkteField.setSelectAllOnEnter(true);
			grundField = new JTextField(40);

			c.insets = new Insets(2, 2, 2, 2);
			c.gridx = 0;
			c.gridy = 0;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			if (top != null) { // nur bei nicht rundenbasierten Verfahren
				JLabel topInfoLabel = new JLabel(Scoring.TOP() + ": " + top.formatted(true) + " " + einheit);
				topInfoLabel.setFont(topInfoLabel.getFont().deriveFont(Font.BOLD));
				korrPunktePanel.add(topInfoLabel, c);
			}
			c.weightx = 1.0;
			c.gridx = 1;
			c.fill = GridBagConstraints.BOTH;
			c.anchor = GridBagConstraints.CENTER;
			korrPunktePanel.add(punkteField, c);

			c.gridx = 2;
			// Labels and types must be added in the same order, since the selected index is looked
			// up in kpArten.
			List<String> arten = new ArrayList<String>();
			kpArten = new ArrayList<Korrekturpunkte.Korrekturpunktart>();
			arten.add(Scoring.STANDARD_PENALTY());
			arten.add(einheit);
			arten.add(Scoring.PERCENT_OF_TOP());
			kpArten.add(Korrekturpunktart.STANDARD);
			kpArten.add(Korrekturpunktart.DIREKT);
			kpArten.add(Korrekturpunktart.PROZENT);
			if (boardEinheit != null) {
				arten.add(boardEinheit);
				kpArten.add(Korrekturpunktart.SEKUNDAER);
			}
			artComboBox = new JComboBox<String>(arten.toArray(new String[arten.size()]));
			// '%' oder der Anfangsbuchstabe von "Prozent" wählt die prozentuale Art
			artComboBox.setKeySelectionManager(new JComboBox.KeySelectionManager() {

				// Evaluated before setKeySelectionManager installs this manager, so it holds the
				// combo box's previous manager for all other keys.
				JComboBox.KeySelectionManager defaultManager = artComboBox.getKeySelectionManager();
				// Both the lower and the upper case of the first letter of the localized
				// percentage word are accepted.
				char key1 = Character.toLowerCase(Scoring.PERCENTAGE().charAt(0));
				char key2 = Character.toUpperCase(key1);

				@Override
				public int selectionForKey(char key, ComboBoxModel model) {
					if (key == '%' || key == key1 || key == key2) {
						return kpArten.indexOf(Korrekturpunktart.PROZENT);
					}
					return defaultManager.selectionForKey(key, model);
				}
			});
			korrPunktePanel.add(artComboBox, c);

			c.gridx = 3;
			// The order matters: index 0 negates the points in buildKorrekturpunkte and index 1
			// keeps them.
			minusPlusComboBox = new JComboBox<String>(new String[]{ BridgeTerms.MALUS(), BridgeTerms.BONUS() });
			korrPunktePanel.add(minusPlusComboBox, c);

			JPanel grundPanel = new JPanel(new GridBagLayout());
			grundPanel.setBorder(BorderFactory.createEmptyBorder());
			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 0;
			rundenLabel = new JLabel(Movements.ROUND());
			rundenAuswahl = new IntSpinner(null, 1, 99, true);
			int runden = gruppe.getDurchgang(auswahlPanel.getDurchgang()).getRundenzahl();
			// The spinner maximum is the number of rounds in the pass selected at first;
			// initRundenAuswahl keeps it current.
			rundenAuswahl.setMaximum(runden);
			// Changing the pass or the type both re-run initRundenAuswahl, so the round limit and
			// the null rule stay correct.
			auswahlPanel.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					initRundenAuswahl();
				}
			});
			artComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					initRundenAuswahl();
				}
			});
			c.insets = new Insets(2, 0, 2, 0);
			c.ipadx = 4;
			grundPanel.add(rundenLabel, c);
			c.gridx++;
			c.ipadx = 0;
			rundenAuswahl.setMinimumSize(rundenAuswahl.getPreferredSize());
			grundPanel.add(rundenAuswahl, c);
			c.gridx++;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			grundPanel.add(grundField, c);

			c.gridx = 0;
			c.gridy = 1;
			c.weightx = 0;
			c.ipadx = 0;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.insets = new Insets(2, 2, 2, 2);
			korrPunktePanel.add(grundPanel, c);

			JPanel buttonPanel = new JPanel(new FlowLayout());
			JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					var paar = auswahlPanel.getPaar();
					var durchgang = auswahlPanel.getDurchgang();
					var kp = buildKorrekturpunkte();
					// Invalid input keeps the dialog open, beeps, and moves focus back to the
					// points field.
					if (kp != null) {
						result = new Triple<Integer, Paar, Korrekturpunkte>(durchgang, paar, kp);
						dispose();
					} else {
						Utilities.beep();
						punkteField.requestFocusInWindow();
					}
				}
			});
			JButton abbrechenButton = new JButton(new AbstractAction(Basic.CANCEL()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Cancel clears any earlier result, so the caller sees null.
					result = null;
					dispose();
				}
			});
			buttonPanel.add(okButton);
			buttonPanel.add(abbrechenButton);

			c.gridy = 2;
			korrPunktePanel.add(buttonPanel, c);

			add(korrPunktePanel);

			// Applies the round limit and the null rule once for the starting pass and type.
			initRundenAuswahl();
		}

		final void initRundenAuswahl() {
			int runden = gruppe.getDurchgang(auswahlPanel.getDurchgang()).getRundenzahl();
			rundenAuswahl.setMaximum(runden);
			// An empty round is allowed for every type except secondary, which needs a round.
			rundenAuswahl.setNullAllowed(kpArten.get(artComboBox.getSelectedIndex()) != Korrekturpunktart.SEKUNDAER);
		}

		public Triple<Integer, Paar, Korrekturpunkte> getResult() {
			return result;
		}

		/**
		 * Returns null when the points field is empty or no type matches, and the OK action treats
		 * that as invalid input.
		 */
		final Korrekturpunkte buildKorrekturpunkte() {
			if (original instanceof PlusDurchschnittKorrekturpunkte) {
				// Only the round may have changed; board and points stay those of the original.
				var pdk = new PlusDurchschnittKorrekturpunkte(((PlusDurchschnittKorrekturpunkte) original).getBoardnummer(), rundenAuswahl.value());
				// Only the round comes from the dialog; board number and points are taken from the
				// original.
				pdk.setKorrektur(original.getPunkte());
				return pdk;
			}
			Korrekturpunkte kp = null;
			FixedDecimal punkte = punkteField.getValue();
			if (punkte != null) {
				// Malus negates the entered value; for example, 2.5 with malus becomes -2.5.
				if (minusPlusComboBox.getSelectedIndex() == 0) {
					punkte = punkte.multiply(-1L);
				}
				int runde = rundenAuswahl.value();
				switch (kpArten.get(artComboBox.getSelectedIndex())) {
					case STANDARD -> {
						kp = new StandardKorrekturpunkte(punkte, grundField.getText(), runde);
					}
					case DIREKT -> {
						// Direct points are brought to the result decimals; with ergebnisScale 2,
						// an entry of 4 is stored at scale 2.
						punkte = punkte.setScale(ergebnisScale);
						kp = new DirektKorrekturpunkte(punkte, grundField.getText(), runde);
					}
					case PROZENT -> {
						// Percent of top is stored as a whole number, taken from the field's value
						// through intValue.
						int prozent = punkte.intValue();
						kp = new ProzentualKorrekturpunkte(prozent, grundField.getText(), runde);
					}
					case SEKUNDAER -> {
						// Secondary points use the board decimals, not the result decimals.
						punkte = punkte.setScale(boardScale);
						kp = new SekundaerKorrekturpunkte(punkte, grundField.getText(), runde);
					}
					default -> {
					}
				}
			}
			return kp;
		}
	};
}
