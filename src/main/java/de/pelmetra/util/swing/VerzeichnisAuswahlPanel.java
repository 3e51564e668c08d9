/*
 * Lets the user choose a directory either by typing into a text field or through a "..." button
 * that opens a directory-only file chooser. The field verzeichnis holds the committed directory,
 * and setVerzeichnis keeps the text field in sync with it. An input verifier keeps focus in the
 * field while its text is not an absolute path. A permanent focus loss with an absolute path
 * commits it, and both ways of choosing call the hook anwenderHatVerzeichnisGewaehlt.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Panel mit Text-Eingabefeld und Auswahl-Schaltfl&auml;che zur Auswahl von
 * Verzeichnissen
 */
public class VerzeichnisAuswahlPanel extends JPanel {

	private File verzeichnis;
	
	private JTextField textField;

	public VerzeichnisAuswahlPanel(File verzeichnis, String dialogTitle) {
		this(verzeichnis, dialogTitle, null);
	}
	
	public VerzeichnisAuswahlPanel(File verzeichnis, String dialogTitle, final FileFilter filter) {
		super();
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		textField = new JTextField(40);
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1D;
		add(textField, c);
		JButton auswahlButton = new JButton(new AbstractAction("...") {
			public void actionPerformed(ActionEvent e) {
				// naechstes existierendes Verzeichnis als Startpunkt
				File dir = VerzeichnisAuswahlPanel.this.verzeichnis;
				// Walks up to the nearest existing ancestor. If none is found, dir is null and the
				// chooser opens in its default directory.
				while ((dir != null) && (!dir.exists())) {
					dir = dir.getParentFile();
				}
				JFileChooser jfc = new JFileChooser(dir);
				jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				jfc.setDialogTitle(dialogTitle);
				if (filter != null) {
					jfc.setFileFilter(filter);
				}
				if (jfc.showDialog(VerzeichnisAuswahlPanel.this, Basic.SELECT()) == JFileChooser.APPROVE_OPTION) {
					setVerzeichnis(jfc.getSelectedFile());
					anwenderHatVerzeichnisGewaehlt();
				}
			}
		});
		// Lets the button take focus even while the field holds invalid text. The field's
		// focusLost then runs and puts a relative entry back to the committed directory.
		auswahlButton.setVerifyInputWhenFocusTarget(false);
		c.gridx = 1;
		c.weightx = 0D;
		c.fill = GridBagConstraints.NONE;
		add(auswahlButton, c);
		// Must run after textField is created. A null directory fails here because setVerzeichnis
		// calls getAbsolutePath.
		setVerzeichnis(verzeichnis);
		textField.setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {
				return new File(((JTextField)input).getText()).isAbsolute();
			}
			@Override
			public boolean shouldYieldFocus(JComponent input, JComponent target) {
				// The inherited check calls verify, so only non-absolute text causes the beep and
				// keeps the focus.
				if (super.shouldYieldFocus(input, target)) {
					return true;
				} else {
					Utilities.beep(3);
					return false;
				}
			}			
		});
		textField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus losses, such as switching windows, leave the typed text
				// uncommitted.
				if (!e.isTemporary()) {
					try {
						File dir = new File(textField.getText());
						if (dir.isAbsolute()) {
							setVerzeichnis(dir);
							anwenderHatVerzeichnisGewaehlt();
						} else {
							// Reached when the verifier was bypassed, e.g. when focus goes to the
							// "..." button.
							textField.setText(VerzeichnisAuswahlPanel.this.verzeichnis.getAbsolutePath());
						}
					} catch (Exception ex) {
						// An exception from setVerzeichnis or the hook returns focus to the field
						// so the entry can be corrected.
						Utilities.beep(3);
						textField.requestFocus();
					}
				}
			}			
		});
	}

	public void setVerzeichnis(File dir) {
		verzeichnis = dir;
		textField.setText(verzeichnis.getAbsolutePath());
	}

	public File getVerzeichnis() {
		return verzeichnis;
	}
	
	/**
	 * Called after a dialog choice or a typed absolute path, even if the directory did not change.
	 * It is not called by setVerzeichnis itself.
	 */
	protected void anwenderHatVerzeichnisGewaehlt() {
		// muss nichts tun
	}
}
