/*
 * Shows the association register's players in a VerbandskarteiTable, with a text filter, a
 * checkbox that hides players already in the player register, and buttons to copy the selection
 * into the player register, run the register's own actions, and close. Typing in the filter field
 * is debounced: each change starts a sleeping thread, and only the last pending one applies the
 * filter on the event thread. Copying updates or adds players in the default player register,
 * saves it, and refreshes the table so the red markings in VerbandskarteiTable follow the new
 * state.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMetaAccess;
import de.pelmetra.verwaltung.Spielerkartei;
import de.pelmetra.verwaltung.Verbandskartei;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class VerbandskarteiPanel extends JPanel {

	final VerbandskarteiTable spielerTable;

	public VerbandskarteiPanel() {
		setLayout(new BorderLayout());
		spielerTable = new VerbandskarteiTable();
		JScrollPane scrollPane = new JScrollPane(spielerTable);
		add(scrollPane, BorderLayout.CENTER);
		// nur Spieler anzeigen, die noch nicht in der Spielerkartei sind
		final JCheckBox nichtKarteiCheckBox = new JCheckBox(Players.WITHOUT_PLAYER_REGISTER());
		nichtKarteiCheckBox.setToolTipText(Utilities.toHTML(Players.WITHOUT_PLAYER_REGISTER_TOOLTIP(new SpielerMetaAccess.VerbandsNrColumn().getName())));
		nichtKarteiCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				spielerTable.setFilterInKartei(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
		final JTextField filterTextField = new JTextField(15);
		filterTextField.getDocument().addDocumentListener(new DocumentListener() {
			// Counts pending delay threads. It is incremented in the listener and decremented only
			// inside invokeLater, on the event thread.
			private int queued;
			@Override
			public void removeUpdate(DocumentEvent e) {
				setFilterText();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				setFilterText();
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				setFilterText();
			}


			// filter only once the input has paused for 500 ms
			private void setFilterText() {
				queued++;
				Thread delayThread = new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							// nop
						}
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								if (--queued == 0)
									spielerTable.setFilterText(filterTextField.getText().trim());
							}
						});
					}
				};
				// Daemon threads, so pending waits do not keep the JVM alive.
				delayThread.setDaemon(true);
				delayThread.setPriority(Thread.MIN_PRIORITY);
				delayThread.start();
			}
		});
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0,5,5,0);
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.;
		c.weighty = 0.;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(Terms.FILTER()+":"),c);
		c.gridx++;
		panel.add(filterTextField,c);
		c.gridx++;
		panel.add(nichtKarteiCheckBox,c);
		c.gridx++;
		JPanel buttonPanel = new ButtonPanel();
		final Action uebernehmenAction = new AbstractAction(">> "+Players.PLAYER_REGISTER()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				uebernehmen();
			}
		};
		JButton uebernehmenButton = new JButton(uebernehmenAction);
		buttonPanel.add(uebernehmenButton);
		Verbandskartei verbandskartei = PelmeTra.getDefaultVerbandskartei();
		if (verbandskartei != null) {
			// Each register action is wrapped with its name and large icon. After it runs, the
			// filter text is cleared, which restarts the debounce, and the table is reloaded with
			// the register's current players.
			verbandskartei.getActions().forEach(action -> buttonPanel
					.add(new JButton(new AbstractAction((String)action.getValue(Action.NAME), (Icon)action.getValue(Action.LARGE_ICON_KEY)) {
				@Override
				public void actionPerformed(ActionEvent e) {
					action.actionPerformed(e);
					filterTextField.setText("");
					spielerTable.setSpieler(verbandskartei.getSpieler());
				}
			})));
		}
		Action okAction = new AbstractAction(Basic.CLOSE()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				new CloseAction(VerbandskarteiPanel.this).close();
			}
		};
		JButton okButton = new JButton(okAction);
		buttonPanel.add(okButton);
		// Caps the button panel at its preferred size, so it only widens up to what its buttons
		// need.
		buttonPanel.setMaximumSize(buttonPanel.getPreferredSize());
		// The button panel takes the remaining horizontal space in the row.
		c.weightx = 1.;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buttonPanel,c);
		add(panel, BorderLayout.SOUTH);
		// The panel itself does not take focus; addNotify passes focus to the table instead.
		setFocusable(false);
	}
	
	@Override
	public void addNotify() {
		super.addNotify();
		spielerTable.requestFocusInWindow();
	}

	/**
	 * With no selection, only an info message appears. After OK is confirmed, each selected player
	 * updates its existing entry in the player register or, if updateSpieler returns false, is
	 * added as a clone. The register is then saved, and the table is redrawn so the newly
	 * registered players show up red.
	 */
	private void uebernehmen() {
		int[] selectedRows = spielerTable.getSelectedRows();
		String title = Players.INCLUSION_TO_PLAYER_REGISTER();
		String message1a = Players.SELECT_PLAYERS_FOR_PLAYER_REGISTER();
		String message1b = Players.SELECTED_PLAYERS_FOR_PLAYER_REGISTER();
		String message2 = Players.SELECTED_PLAYERS_FOR_PLAYER_REGISTER2();
		if (selectedRows.length == 0)
			PelmeTra.showInfo(message1a+"\n"+message2, title);
		else if (ApplicationFrame.showConfirmDialog(message1b+"\n"+message2, title,
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			Spielerkartei kartei = PelmeTra.getDefaultSpielerkartei();
			for (int row : selectedRows) {
				Spieler spieler = spielerTable.getSpieler(row);
				// Rows without a player are skipped.
				if (spieler != null)
					if (!kartei.updateSpieler(spieler))
						kartei.addSpieler(spieler.clone());
			}
			kartei.speichern(1);
			spielerTable.model.fireTableDataChanged();
		}
	}

}
