/*
 * Dialog for entering or editing one player's Points Verts win in a tournament. The user picks a
 * group when there is more than one, enters a rank or rank range, and sees the points. Every rank
 * edit recomputes the points through updatePV. Leaving a rank field runs adaptFields, which first
 * clears ranks that are out of range. OK revokes the edited win, if any, and creates a new
 * PVGewinn when the points are above zero.
 */
package de.pelmetra.masterpunkte.ch.verwaltung;

import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Result;
import de.pelmetra.masterpunkte.ch.PV;
import de.pelmetra.masterpunkte.ch.PointsVerts;
import de.pelmetra.masterpunkte.verwaltung.MPGewinnInternDialog;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.DigitField;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PVGewinnInternDialog extends MPGewinnInternDialog {
	private PVTurnierErgebnis turnierErgebnis;
	/**
	 * The group the win belongs to; it is replaced when another group is chosen and is read by
	 * every points computation.
	 */
	private PVGruppenErgebnis gruppenErgebnis;
	/**
	 * The win being edited, or null for a new entry.
	 */
	private PVGewinn initGewinn;
	private Spieler spieler;
	/**
	 * Set only by accept, so closing with Cancel leaves isAccepted false.
	 */
	private boolean accepted;
	
	private DigitField rangAb, rangBis;
	private DigitField pv;
	private JComboBox<Character> gruppe;
	
	
	public PVGewinnInternDialog(PVTurnierErgebnis tErg, Spieler spieler, PVGewinn initGewinn) {
		this.turnierErgebnis = tErg;
		this.initGewinn = initGewinn;
		this.spieler = spieler;

		// A new entry starts in the first group, so the tournament needs at least one group
		// result.
		gruppenErgebnis = (initGewinn != null) ? initGewinn.getGruppenErgebnis() : (PVGruppenErgebnis) turnierErgebnis.getGruppenErgebnisse().get(0);
		
		setTitle("PV-"+Event.TOURNAMENT()+" - "+Masterpoints.PLAYER_RESULT());
		setLayout(new BorderLayout());

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		JLabel turnier = new JLabel(Utilities.getDatumString(turnierErgebnis.getDatum())+" - "+turnierErgebnis.getTurniername());
		turnier.setFont(turnier.getFont().deriveFont(Font.BOLD));
		panel.add(turnier, c);
		
		c.gridy++;
		c.anchor = GridBagConstraints.CENTER;
		JLabel spielerName = new JLabel(spieler.getDarstellung());
		spielerName.setFont(spielerName.getFont().deriveFont(Font.BOLD));
		panel.add(spielerName, c);
		
		
		c.gridy++;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.LINE_END;
		panel.add(new JLabel(Result.RANK() + ":"), c);
		
		c.gridx++;
		// The group selector is added only when there are several groups; otherwise its grid cell
		// stays empty, because gridx still advances.
		if (turnierErgebnis.getGruppenErgebnisse().size() > 1) {
			final Character[] bezeichner = new Character[turnierErgebnis.getGruppenErgebnisse().size()];
			for (int i=0; i<bezeichner.length; i++) bezeichner[i] = ((PVGruppenErgebnis) turnierErgebnis.getGruppenErgebnisse().get(i)).getGruppe();
			
			gruppe = new JComboBox<Character>(bezeichner);
			gruppe.setSelectedItem(gruppenErgebnis.getGruppe());
			gruppe.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// The selected letter becomes the list index below, e.g. 'C' - 'A' = 2.
						// adaptFields then rechecks the ranks against the new group's size.
						char bez = (Character) gruppe.getSelectedItem();
						// Gruppen sind fortlaufend ab 'A' bezeichnet
						gruppenErgebnis = (PVGruppenErgebnis) turnierErgebnis.getGruppenErgebnisse().get(bez-'A');
						adaptFields();
					}
				}
			});
			gruppe.setKeySelectionManager(new JComboBox.KeySelectionManager() {
				@Override
				public int selectionForKey(char key, ComboBoxModel model) {
					// Typing a letter jumps to its group regardless of case, e.g. 'b' gives index
					// 1. Letters beyond the group count return -1, which leaves the selection
					// unchanged.
					int index = Character.toUpperCase(key)-'A';
					return (index >= 0 && index < model.getSize()) ? index : -1;
				}
			});
			c.anchor = GridBagConstraints.LINE_START;
			
			panel.add(gruppe, c);
		}
		
		
		c.gridx++;
		// These fields recompute the points on every text change; the focus listener below also
		// validates the ranks.
		rangAb = new UpdatePVDigitField(2);
		rangBis = new UpdatePVDigitField(2);
		rangAb.setSelectAllOnEnter(true);
		rangBis.setSelectAllOnEnter(true);
		FocusListener rangListener = new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				adaptFields();
			}
		};
		rangAb.addFocusListener(rangListener);
		rangBis.addFocusListener(rangListener);

		c.anchor = GridBagConstraints.LINE_START;
		panel.add(rangAb, c);
		
		
		c.gridx++;
		c.anchor = GridBagConstraints.CENTER;
		panel.add(new JLabel("-"), c);
		
		c.gridx++;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(rangBis, c);
		
		
		c.gridx++;
		c.anchor = GridBagConstraints.LINE_END;
		panel.add(new JLabel("    Points Verts:"), c);
		
		c.gridx++;
		c.anchor = GridBagConstraints.LINE_START;
		pv = new DigitField(4);
		pv.setSelectAllOnEnter(true);
		panel.add(pv, c);
		
		add(panel, BorderLayout.CENTER);
		
		
		ButtonPanel buttonPanel = new ButtonPanel();
		
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				PVGewinnInternDialog.this.accept();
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
		
		// Runs before any values are filled in, which sets the points field's enabled state for
		// the initial group.
		adaptFields();
		
		if (initGewinn != null) {
			rangAb.setText(Integer.toString(initGewinn.getRangAb()));
			// A single rank is shown with an empty end field.
			rangBis.setText( (initGewinn.getRangAb() != initGewinn.getRangBis()) ? Integer.toString(initGewinn.getRangBis()) : "");
			// Points are set last, so the stored value is shown even if the rank text changes
			// above recomputed it.
			pv.setText(Integer.toString(initGewinn.getWertung().getPunkte()));
		}
		
		
		showCentered();
	}
	

	private void adaptFields() {
		// Rules kept here: the end rank is either empty or above the start rank, and the start
		// rank is at most the participant count. E.g. with 12 participants, start 5 and end 3
		// clears only the end, while start 14 clears both fields.
		if (!rangAb.getText().isEmpty()) {
			int rAb = Integer.parseInt(rangAb.getText());
			if (rAb > getMaxRang()) {
				rangAb.setText("");
				rangBis.setText("");
			} else if (!rangBis.getText().isEmpty() && Integer.parseInt(rangBis.getText()) <= rAb) {
				rangBis.setText("");
			}
		} else {
			rangBis.setText("");
		}
		
		updatePV();
	}
	
	private void updatePV() {
		char bez = gruppenErgebnis.getTurnierart();
		
		// The points field is editable only for tournament types other than M, H and I. For M and
		// H nothing is computed, so the field's text is left as it is.
		pv.setEnabled((bez != 'M') && (bez != 'H') && (bez != 'I'));
	
		if (!rangAb.getText().isEmpty()) {
			final int rAb = Integer.parseInt(rangAb.getText());
			if (rAb > getMaxRang()) {
				pv.setText("");
				return;
			}
			
			// An empty end rank, or one below the start, counts as a single rank; e.g. start 5
			// with end 3 is computed as 5-5.
			final int rBis = rangBis.getText().isEmpty() ? rAb : Math.max(rAb, Integer.parseInt(rangBis.getText()));
			switch(bez) {
				case 'I':
					pv.setText(Integer.toString(PointsVerts.getPVIndividual(gruppenErgebnis.getTeilnehmer(), rAb, rBis)));
					break;
				case 'P':
					pv.setText(Integer.toString(PointsVerts.getPVPaar(gruppenErgebnis.getTeilnehmer(), rAb, rBis)));
					break;
				case 'T':
					pv.setText(Integer.toString(PointsVerts.getPVTeamProSpieler(gruppenErgebnis.getTeilnehmer(), rAb, rBis, 4)));
					break;
			}
		} else {
			pv.setText("");
		}
	}

	private int getMaxRang() {
		return gruppenErgebnis.getTeilnehmer();
	}

	private void accept() {
		final int punkte = pv.getText().isEmpty() ? 0 : Integer.parseInt(pv.getText());
		// Points without a start rank cannot be stored, so it beeps and the dialog stays open.
		if (punkte > 0 && rangAb.getText().isEmpty()) {
			Utilities.beep();
			rangAb.requestFocusInWindow();
			return;
		}
		
		accepted = true;
		
		// The old win is revoked before any replacement is made. With zero or empty points nothing
		// replaces it, so the entry is removed.
		if (initGewinn != null) initGewinn.revoke();
		
		if (punkte > 0) {
			final int rAb = Integer.parseInt(rangAb.getText());
			final int rBis = rangBis.getText().isEmpty() ? rAb : Integer.parseInt(rangBis.getText());
			
			// The new win is not assigned here; the constructor call is the only step taken with
			// it.
			new PVGewinn(gruppenErgebnis, spieler, rAb, rBis, new PV(punkte));
		}
		
		dispose();
	}

	@Override
	public boolean isAccepted() { return accepted; }

	/**
	 * Rank field that reruns updatePV on each text change, so the points follow typing without
	 * waiting for the field to lose focus.
	 */
	private class UpdatePVDigitField extends DigitField {

		public UpdatePVDigitField(int cols) { super(cols); }

		@Override
		protected void textChanged(String s) {
			updatePV();
		}
		
	}
}
