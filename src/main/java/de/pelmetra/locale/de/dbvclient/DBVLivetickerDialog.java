/*
 * Shows the live-ticker state of one tournament upload and lets the user start or stop it, set the
 * update interval and choose the two after-round options. Both public constructors delegate to the
 * private one, which builds the widgets, calls refresh once and starts a one-second timer that
 * calls refresh again on the Swing event thread. The nine-argument constructor takes the upload
 * parameters from its caller and keeps the tournament choice locked. The one-argument constructor
 * fills them through adapt, and the user can switch to any other active ticker. dispose must run
 * to cancel that timer.
 */
package de.pelmetra.locale.de.dbvclient;

import de.bridge_verband.turnier.IExtraKategorie;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

public class DBVLivetickerDialog extends CenteredDialog {

	private final JTextField statusField;

	private final IntSpinner intervallSpinner;

	private final JCheckBox autoStopCheckBox, autoUploadCheckBox;

	private final JButton liveTickerButton;

	private final JComboBox<DBVTurnierUpload> liveTickerComboBox;

	/**
	 * Health snapshot from the last refresh; triggerLiveticker uses it to decide between stopping
	 * and starting.
	 */
	private boolean liveTickerActive;

	/**
	 * Upload the dialog currently controls; adapt replaces it when another ticker is chosen in the
	 * combo box.
	 */
	private DBVTurnierUpload dbvUpload;

	/**
	 * This field and the ones down to username are the arguments triggerLiveticker passes to
	 * upload when it starts a ticker.
	 */
	private List<? extends Gruppe> gruppen;

	private Kategorie kategorie;

	private IExtraKategorie extraKategorie;

	private Sichtbarkeit secLevel;

	private String websitePasswort;

	private Sicherheit sicherheit;

	private int clubNr;

	private String username;

	private Timer refreshTimer;

	public DBVLivetickerDialog(final DBVTurnierUpload dbvUpload, final List<? extends Gruppe> gruppen,
	                           final Kategorie kategorie, final IExtraKategorie extraKategorie,
	                           final Sichtbarkeit secLevel, final String websitePasswort,
	                           final Sicherheit sicherheit, final int clubNr, final String username) {

		// Fields are assigned only after the private constructor has already run refresh and
		// started the timer; refresh reads only dbvUpload, so it does not depend on them.
		this(dbvUpload, false);

		this.gruppen = gruppen;
		this.kategorie = kategorie;
		this.extraKategorie = extraKategorie;
		this.secLevel = secLevel;
		this.websitePasswort = websitePasswort;
		this.sicherheit = sicherheit;
		this.clubNr = clubNr;
		this.username = username;

	}

	public DBVLivetickerDialog(final DBVTurnierUpload dbvUpload) {

		// The private constructor already seeded the spinner and check boxes from this upload;
		// adapt also fills the upload parameters, falling back to preferences.
		this(dbvUpload, true);

		this.adapt(dbvUpload);

	}

	/**
	 * @param dbvUpload     the upload whose live ticker is configured
	 * @param switchAllowed whether another active live ticker can be selected in the dialog
	 */
	private DBVLivetickerDialog(final DBVTurnierUpload dbvUpload, final boolean switchAllowed) {

		super("Liveticker-Konfiguration");

		// Fails with NullPointerException before any widget or timer exists.
		this.dbvUpload = Objects.requireNonNull(dbvUpload);

		/*
		 * create elements
		 */

		this.statusField = new JTextField();
		this.statusField.setEditable(false);



		// Starts at the upload's interval, limited to 5 to 300, moving in steps of 5.
		this.intervallSpinner = new IntSpinner(dbvUpload.getLiveTickerIntervall(), 5, 300);
		this.intervallSpinner.setStepSize(5);

		this.autoStopCheckBox = new JCheckBox("Liveticker endet nach Durchgang: " ,
		                                      dbvUpload.isLiveTickerAutoStopNachDurchgang());
		this.autoStopCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);

		this.autoUploadCheckBox = new JCheckBox("Hochladen nach Durchgang: ",
		                                        dbvUpload.isLiveTickerAutoUploadNachDurchgang());
		this.autoUploadCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);

		// at least one of both options stays selected
		final ChangeListener autoOptionChangeListener = e -> {
			final Object source;
			if((source = e.getSource()) instanceof JCheckBox) {
				final JCheckBox cb = (JCheckBox)source;
				if(!cb.isSelected()) {
					final JCheckBox otherCB = cb == this.autoStopCheckBox ? this.autoUploadCheckBox : this.autoStopCheckBox;
					otherCB.setSelected(true);
				}
			}
		};

		this.autoStopCheckBox.addChangeListener(autoOptionChangeListener);
		this.autoUploadCheckBox.addChangeListener(autoOptionChangeListener);

		// Insertion order makes the given upload the first entry, and the set drops it if
		// getAllActiveLiveTickers returns it again.
		final Set<DBVTurnierUpload> liveTickers = new LinkedHashSet<>();
		liveTickers.add(dbvUpload);
		if(switchAllowed) liveTickers.addAll(DBVTurnierUpload.getAllActiveLiveTickers());

		this.liveTickerComboBox = new JComboBox<>(new DefaultComboBoxModel<>(Utilities.asArray(liveTickers, DBVTurnierUpload.class)));
		this.liveTickerComboBox.setEditable(false);
		if(switchAllowed) {
			this.liveTickerComboBox.addItemListener(e -> {
				// Only reacts to the newly selected item and ignores re-selecting the upload
				// already shown.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					final DBVTurnierUpload item = (DBVTurnierUpload) e.getItem();
					if (item != this.dbvUpload) {
						this.adapt(item);
						this.refresh();
					}
				}
			});
		}
		else this.liveTickerComboBox.setEnabled(false);

		this.liveTickerComboBox.setRenderer(new DefaultListCellRenderer(){
			@Override
			public Component getListCellRendererComponent(
					JList<?> list,
					Object value,
					int index,
					boolean isSelected,
					boolean cellHasFocus) {

				// Shows the tournament name instead of the upload's toString.
				if(value instanceof DBVTurnierUpload)
					value = ((DBVTurnierUpload) value).getTurnier().getName();
				return super.getListCellRendererComponent(list,
						value,
						index,
						isSelected,
						cellHasFocus);
			}
		});


		// The action has no name; the call to refresh before the dialog is laid out sets the
		// button's text and colour.
		this.liveTickerButton = new JButton(new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				DBVLivetickerDialog.this.triggerLiveticker();
			}
		});



		/*
		 * create buttons
		 */

		final JButton applyButton = new JButton(new AbstractAction(Basic.APPLY()) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				DBVLivetickerDialog.this.applySettings();
			}
		});

		final JButton closeButton = new JButton(new AbstractAction(Basic.CLOSE()) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				DBVLivetickerDialog.this.dispose();
			}
		});

		final JButton configurationButton = new JButton(new AbstractAction(Terms.CONFIGURATION()) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Disposing first cancels the refresh timer before the upload dialog opens for the
				// same tournament.
				DBVLivetickerDialog.this.dispose();
				new DBVUploadDialog(DBVLivetickerDialog.this.dbvUpload.getTurnier());
			}
		});



		/*
		 * init refresh timer
		 */

		this.refresh();
		// A daemon timer does not keep the JVM alive. Its tasks run on the timer thread, so each
		// one hands refresh to the event thread with invokeLater.
		this.refreshTimer = new Timer(true);
		this.refreshTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(()->DBVLivetickerDialog.this.refresh());
			}
		}, 1000, 1000);



		/*
		 * layout
		 */

		this.setLayout(new BorderLayout());

		final JPanel mainPanel = new JPanel(new GridBagLayout());

		final GridBagConstraints c = new GridBagConstraints();

		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 2, 2, 2);
		mainPanel.add(new JLabel("Turnier: "), c);

		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(this.liveTickerComboBox, c);



		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(new JLabel("Status: "), c);

		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(this.statusField, c);



		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(new JLabel("Update-Intervall: "), c);

		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(this.intervallSpinner, c);

		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(this.autoStopCheckBox, c);



		// The start/stop button spans the label and spinner columns, and auto-upload sits in the
		// third column under auto-stop.
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(this.liveTickerButton, c);

		c.gridx += 2;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(this.autoUploadCheckBox, c);



		this.add(mainPanel, BorderLayout.CENTER);


		final ButtonPanel buttonPanel = new ButtonPanel();

		buttonPanel.add(applyButton);
		// The configuration button appears only in the switchable variant.
		if (switchAllowed) buttonPanel.add(configurationButton);
		buttonPanel.add(closeButton);

		this.add(buttonPanel, BorderLayout.SOUTH);


	}

	/**
	 * Reads the health once and derives everything from it. The status text shows the last update
	 * as HH:mm:ss (e.g. 14:05:09), and the button shows red for stop or green for start.
	 */
	private void refresh() {

		final DBVLiveTickerHealth health = this.dbvUpload.getLiveTickerHealth();
		this.liveTickerActive = health.isActive();

		if(this.liveTickerActive) {
			final LocalTime lastUpdate = this.dbvUpload.getLastUpdate();
			if(lastUpdate == null)
				statusField.setText("Liveticker gestartet");
			else
				statusField.setText("Liveticker aktualisiert: " + lastUpdate.format(DateTimeFormatter.ofPattern("HH:mm:ss")));

			this.liveTickerButton.setText("Liveticker stoppen");
			this.liveTickerButton.setBackground(Styler.get().getRedBackground());
		}
		else {

			this.statusField.setText("Kein Liveticker aktiv");

			this.liveTickerButton.setText("Liveticker starten");
			this.liveTickerButton.setBackground(Styler.get().getGreenBackground());

		}

		// A null background for NOT_ACTIVE restores the look-and-feel default. As a switch
		// expression over the enum it must cover every constant to compile.
		statusField.setBackground(
				switch (health) {
					case NOT_ACTIVE -> null;
			    case OK -> Styler.get().getGreenBackground();
			    case WARNING -> Styler.get().getYellowBackground();
			    case ERROR -> Styler.get().getRedBackground();
		    }
		);

		this.revalidate();

	}

	/**
	 * Each Optional setting is used when present; otherwise orElseGet reads the preference. For
	 * example, an upload without a club number uses Integer.parseInt on the stored club number,
	 * which throws NumberFormatException if that text is empty or not numeric. An empty website
	 * password is likewise replaced by the stored one.
	 */
	private void adapt(final DBVTurnierUpload dbvUpload) {

		this.dbvUpload = Objects.requireNonNull(dbvUpload);

		this.gruppen = dbvUpload.getGruppen();
		this.kategorie = dbvUpload.getKategorie().orElseGet(DE_Preferences::getKategorie);
		this.extraKategorie = dbvUpload.getExtraKategorie().orElseGet(DE_Preferences::getExtraKategorie);
		this.secLevel = dbvUpload.getSichtbarkeit().orElseGet(DE_Preferences::getSichtbarkeit);

		this.websitePasswort = dbvUpload.getWebsitePasswort();
		if(Utilities.isEmptyString(this.websitePasswort))
			this.websitePasswort = DE_Preferences.getWebsitePasswort();

		this.sicherheit = dbvUpload.getSicherheit().orElseGet(DE_Preferences::getSicherheit);

		this.clubNr = dbvUpload.getClubNr().orElseGet(()->Integer.parseInt(DE_Preferences.getClubnummer()));
		this.username = dbvUpload.getUsername().orElseGet(DE_Preferences::getDBVNummer);

		// Syncs the widgets with the newly chosen upload so applySettings writes its own values
		// back.
		this.intervallSpinner.setValueWithinLimits(dbvUpload.getLiveTickerIntervall());
		this.autoStopCheckBox.setSelected(dbvUpload.isLiveTickerAutoStopNachDurchgang());
		this.autoUploadCheckBox.setSelected(dbvUpload.isLiveTickerAutoUploadNachDurchgang());

	}

	private void triggerLiveticker() {

		if(this.liveTickerActive) {
			this.dbvUpload.stopLiveTicker();
		}
		else {
			// Stores the current widget values on the upload first, so the ticker starts with the
			// interval and options shown.
			this.applySettings();
			this.dbvUpload.upload(this.gruppen,
			                      this.kategorie,
			                      this.extraKategorie,
			                      this.secLevel,
			                      this.websitePasswort,
			                      this.sicherheit,
			                      this.clubNr,
			                      this.username,
			                      true);
		}

		// Updates status and button immediately instead of waiting up to a second for the timer.
		this.refresh();

	}

	/**
	 * Writes the same three values to the current upload and to the preferences used as defaults
	 * later.
	 */
	private void applySettings() {

		// extract values
		final int liveTickerIntervall = this.intervallSpinner.value();
		final boolean liveTickerAutoStopNachDurchgang = this.autoStopCheckBox.isSelected();
		final boolean liveTickerAutoUploadNachDurchgang = this.autoUploadCheckBox.isSelected();

		// apply for current process
		this.dbvUpload.setLiveTickerIntervall(liveTickerIntervall);
		this.dbvUpload.setLiveTickerAutoStopNachDurchgang(liveTickerAutoStopNachDurchgang);
		this.dbvUpload.setLiveTickerAutoUploadNachDurchgang(liveTickerAutoUploadNachDurchgang);

		// apply for future processes
		DE_Preferences.setLiveTickerIntervall(liveTickerIntervall);
		DE_Preferences.setLiveTickerAutoStopNachDurchgang(liveTickerAutoStopNachDurchgang);
		DE_Preferences.setLiveTickerAutoUploadNachDurchgang(liveTickerAutoUploadNachDurchgang);

	}

	@Override
	public void dispose() {
		// Stops scheduling further refreshes; without this the timer would keep calling refresh on
		// the disposed dialog.
		this.refreshTimer.cancel();
		super.dispose();
	}

}
