/*
 * Deletes a tournament from the DBV result display. The user gives a club number, whose name is
 * looked up as they type, plus a DBV number, a password and a tournament number. Club and DBV
 * numbers come from preferences, and the password is filled from the session cache for that DBV
 * number. The delete button validates the fields, stores the login and calls
 * DBVTurnierUpload.delete. On success it removes the stored ID from the active tournament if it
 * matches, saves that tournament and clears the number for the next deletion. The constructor
 * shows the dialog itself.
 */
package de.pelmetra.locale.de.dbvclient;

import de.pelmetra.PelmeTra;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.DigitField;
import de.pelmetra.util.swing.IntegerField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DBVLoeschenDialog extends CenteredDialog {

	private final IntegerField clubNrField, dbvNrField;
	private final JTextField clubField = new JTextField(32);
	private final JPasswordField passwordField;
	private final DigitField turnierNrField;
	private final JButton deleteButton;


	/**
	 * id pre-fills the tournament number; null leaves it empty.
	 */
	public DBVLoeschenDialog(final Long id) {

		super("DBV-Ergebnisanzeige");

		this.clubField.setEditable(false);
		this.clubField.setFocusable(false);


		this.clubNrField = new IntegerField(5);
		this.clubNrField.setMinimumSize(this.clubNrField.getPreferredSize());
		this.clubNrField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				this.adaptClubField();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				this.adaptClubField();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				this.adaptClubField();
			}

			// Looks up the club for every edit; an empty, non-numeric or unknown number clears the
			// name.
			private void adaptClubField() {
				final Integer clubNr = DBVLoeschenDialog.this.clubNrField.getValue();
				final DBVClub dbvClub = clubNr != null ? DBVClub.get(clubNr) : null;
				DBVLoeschenDialog.this.clubField.setText(dbvClub != null ? dbvClub.getName() : "");
			}
		});
		// Set after the listener is registered so the club name for the stored number appears at
		// once.
		this.clubNrField.setText(DE_Preferences.getClubnummer());
		this.clubNrField.selectAll();


		this.dbvNrField = new IntegerField(6);
		this.dbvNrField.setNonNegative(true);
		this.dbvNrField.setMinimumSize(this.dbvNrField.getPreferredSize());

		this.passwordField = new JPasswordField();
		this.passwordField.setEchoChar('*');

		this.dbvNrField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				// Only a permanent focus loss with an empty password loads the cached one, so a
				// typed password is never overwritten.
				if(!e.isTemporary() && DBVLoeschenDialog.this.passwordField.getPassword().length == 0)
					DBVLoeschenDialog.this.adaptPassword();
			}
		});
		this.dbvNrField.setText(DE_Preferences.getDBVNummer());
		this.dbvNrField.selectAll();

		// Initial fill for the pre-set DBV number, since setting the text fires no focus event.
		this.adaptPassword();


		this.turnierNrField = new DigitField(6);
		if(id != null)
			this.turnierNrField.setText(id.toString());
		this.turnierNrField.selectAll();
		this.turnierNrField.setMinimumSize(this.turnierNrField.getPreferredSize());

		this.deleteButton = new JButton(new AbstractAction("Turnier löschen") {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if(DBVLoeschenDialog.this.checkInput()) {

					final Turnier turnier = PelmeTra.getFrame().getAktivesTurnier();
					// checkInput has rejected a null club number, so this unboxing does not fail.
					final int clubNr = DBVLoeschenDialog.this.clubNrField.getValue();
					final String username = DBVLoeschenDialog.this.dbvNrField.getText();
					// DigitField text that checkInput found non-empty.
					final Long id = Long.valueOf(DBVLoeschenDialog.this.turnierNrField.getText());
					// On a false result the fields stay as entered.
					if(DBVTurnierUpload.delete(id, clubNr, username)) {

						// Long.equals is false for a null ID, so tournaments without a stored ID
						// are left untouched.
						if(turnier != null && id.equals(DBVTurnierUpload.getID(turnier))) {
							turnier.getProperties().remove("dbvclient.id");
							PelmeTra.getTurnierManager().turnierSpeichern(turnier);
						}

						// Clears and refocuses the number so another tournament can be deleted
						// with the same login.
						DBVLoeschenDialog.this.turnierNrField.setText("");
						DBVLoeschenDialog.this.turnierNrField.requestFocusInWindow();

					}
				}
			}
		});


		final JButton closeButton = new JButton(new AbstractAction(Basic.CLOSE()) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				DBVLoeschenDialog.this.dispose();
			}
		});

		final JButton clubAuswahlButton = new JButton(new AbstractAction("Club-Nr.:") {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final DBVClub club = DBVClubDialog.selectDBVClub(DBVLoeschenDialog.this.clubNrField.getValue());
				// A cancelled selection returns null and keeps the current number; setValue
				// triggers the document listener, which updates the name.
				if(club != null)
					DBVLoeschenDialog.this.clubNrField.setValue(club.getNr());
			}
		});


		/*
		 * layout
		 */
		this.setLayout(new BorderLayout());

		final JPanel mainPanel = new JPanel(new GridBagLayout());

		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);

		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(clubAuswahlButton, c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(this.clubNrField, c);
		c.gridx++;
		c.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(this.clubField, c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(new JLabel("Turnier-Nr.: "), c);

		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(this.turnierNrField, c);

		c.gridx++;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(new JLabel("DBV-Nr.: "), c);

		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(this.dbvNrField, c);

		c.gridx++;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(new JLabel("Passwort: "), c);

		c.gridx++;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		mainPanel.add(this.passwordField, c);

		this.add(mainPanel, BorderLayout.CENTER);


		final ButtonPanel buttonPanel = new ButtonPanel();

		buttonPanel.add(this.deleteButton);
		buttonPanel.add(closeButton);

		this.add(buttonPanel, BorderLayout.SOUTH);

		// Focus goes to the first empty field in the order club, DBV, tournament, password, and to
		// the delete button if all are filled.
		JComponent firstFocusComponent = this.deleteButton;
		if(this.clubNrField.getText().isEmpty())
			firstFocusComponent = this.clubNrField;
		else if(this.dbvNrField.getText().isEmpty())
			firstFocusComponent = this.dbvNrField;
		else if(this.turnierNrField.getText().isEmpty())
			firstFocusComponent = this.turnierNrField;
		else if(this.passwordField.getPassword().length == 0)
			firstFocusComponent = this.passwordField;

		this.showCentered(firstFocusComponent);

	}

	/**
	 * Asks the session cache for the given DBV number; an empty number leaves the password as it
	 * is.
	 */
	private void adaptPassword() {
		final String user = this.dbvNrField.getText();
		if(!user.isEmpty())
			this.passwordField.setText(DBVUploadSession.getSession().getPassword(user));
	}

	/**
	 * Checks club, tournament, DBV number and password in that order. The first missing one shows
	 * an error, takes focus and returns false. On success the login is saved before delete runs,
	 * so it is kept even if the deletion fails.
	 */
	private boolean checkInput() {

		if(this.clubNrField.getValue() == null) {
			PelmeTra.showError("Bitte geben Sie die Clubnummer ein!");
			this.clubNrField.requestFocusInWindow();
			return false;
		}
		else if(this.turnierNrField.getText().isEmpty()) {
			PelmeTra.showError("Bitte geben Sie die Turniernummer ein!");
			this.turnierNrField.requestFocusInWindow();
			return false;
		}
		else if(this.dbvNrField.getText().isEmpty()) {
			PelmeTra.showError("Bitte geben Sie die DBV-Nummer ein!");
			this.dbvNrField.requestFocusInWindow();
			return false;
		}
		else if(this.passwordField.getPassword().length == 0) {
			PelmeTra.showError("Bitte geben Sie Ihr Passwort ein!");
			this.passwordField.requestFocusInWindow();
			return false;
		}

		// store login for later use
		this.setLoginPreferences();

		return true;

	}

	/**
	 * Stores only non-empty numbers; the password is cached under the DBV number and only when one
	 * is given.
	 */
	private void setLoginPreferences() {
		final String clubNr = this.clubNrField.getText();
		if(!clubNr.isEmpty())
			DE_Preferences.setClubnummer(clubNr);

		final String dbvNr = this.dbvNrField.getText();
		if(!dbvNr.isEmpty()) {
			DE_Preferences.setDBVNummer(dbvNr);
			DBVUploadSession.getSession().cachePassword(dbvNr, this.passwordField.getPassword());
		}
	}

}
