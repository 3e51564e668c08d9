/*
 * Wraps a caller-supplied info panel with optional buttons to activate, update or replace a
 * licence. The constructor does not show the dialog; the caller shows it and afterwards reads
 * isNeueLizenz and isLizenzAktivieren. Both stay false unless the matching action succeeded.
 */
package de.pelmetra.lizenz;

import de.pelmetra.i18n.Licence;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class LizenzInfoDialog extends CenteredDialog {

	private boolean neueLizenz;
	private boolean lizenzAktivieren;
	
	public LizenzInfoDialog(JPanel infoPanel, final Lizenz lizenz, boolean neueLizenzOption, boolean lizenzAktualisierenOption,
			boolean lizenzAktivierenOption) {

		setTitle(Licence.LICENCE_INFORMATION());
		setLayout(new BorderLayout());
		add(infoPanel, BorderLayout.CENTER);
		add(Box.createHorizontalStrut(20), BorderLayout.WEST);
		add(Box.createHorizontalStrut(20), BorderLayout.EAST);
		ButtonPanel buttonPanel = new ButtonPanel();

		if(lizenzAktivierenOption) {
			buttonPanel.add(new JButton(new AbstractAction(Licence.ACTIVATE_LICENCE()) {
				public void actionPerformed(ActionEvent e) {
					lizenzAktivieren = true;
					dispose();
				}
			}));
		}

		// When an activate button is present this button reads Close, otherwise OK; either way it
		// only disposes the dialog and sets no flag.
		buttonPanel.add(new JButton(new AbstractAction(lizenzAktivierenOption? Basic.CLOSE() : Basic.OK()) {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}));

		if (lizenzAktualisierenOption && lizenz != null) {
			buttonPanel.add(new JButton(new AbstractAction(Licence.UPDATE_LICENCE()) {
				public void actionPerformed(ActionEvent e) {
					// The dialog hides while the update runs and reappears if no file came back or
					// reading it failed; the updater is asked not to show its own success message.
					setVisible(false);
					File neuesLizenzFile = new LizenzUpdater().updateLizenz(lizenz, false);
					if (neuesLizenzFile != null && Lizenz.readNeueLizenz(neuesLizenzFile)) {
						// Erfolgreich
						neueLizenz = true;
						dispose();
						return;
					}
					// Nicht erfolgreich
					setVisible(true);
				}
			}));
		}

		if (neueLizenzOption) {
			buttonPanel.add(new JButton(new AbstractAction(Licence.INSTALL_NEW_LICENCE_FILE()) {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					// Same hide, try, reappear pattern as the update action, but readNeueLizenz is
					// called without a file.
					if (Lizenz.readNeueLizenz()) {
						// Erfolgreich
						neueLizenz = true;
						dispose();
						return;
					}
					// Nicht erfolgreich
					setVisible(true);
				}
			}));
		}
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public boolean isNeueLizenz() {
		return neueLizenz;
	}

	public boolean isLizenzAktivieren() {
		return lizenzAktivieren;
	}
}
