/*
 * Edits the header data of the settlement held by the owning MPVerwaltungPanel: club number and
 * name, the bridge-trip text and a period from–to, plus a read-only settlement date. When an
 * editable field permanently loses focus, it writes its text into the object returned by
 * getAbrechnung() and then calls the owner's refresh(). This class's refresh() does the reverse
 * and copies every value from the settlement back into the fields. Whether the settlement is a
 * bridge trip decides the labels and the visible fields, and a closed settlement disables all
 * input. The constructor already reads getAbrechnung(), so the owner must hold a settlement before
 * this panel is built.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.DateTextField;
import de.pelmetra.util.swing.DigitField;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AbrechnungsdatenPanel extends JPanel {

	
	/**
	 * All reads and writes go through this owner's getAbrechnung(), and the panel keeps no copy of
	 * the settlement data, so the edited settlement is whatever the owner currently returns.
	 */
	protected final MPVerwaltungPanel mpPanel;
	
	protected final DigitField clubNrField;
	protected final JTextField clubField, reiseField, datumField;
	protected final DateTextField vonField, bisField;

	protected final JLabel clubLabel, reiseLabel;

	
	
	public AbrechnungsdatenPanel(MPVerwaltungPanel mpp) {
		mpPanel = mpp;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Three-column grid of label, club number and stretching text field; the trip row leaves
		// column 1 empty so its field lines up under the club name.
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		
		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.NONE;
		clubLabel = new JLabel();
		panel.add(clubLabel, c);
		c.gridx++;
		clubNrField = new DigitField(4);
		// Making the minimum equal to the preferred size keeps GridBagLayout from shrinking the
		// four-column number field when the panel is narrow.
		clubNrField.setMinimumSize(clubNrField.getPreferredSize());
		panel.add(clubNrField, c);
		c.gridx++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		clubField = new JTextField(50);
		panel.add(clubField, c);
		
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		reiseLabel = new JLabel(Masterpoints.BRIDGE_TRAVEL() + ":");
		panel.add(reiseLabel, c);
		c.gridx = 2;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		reiseField = new JTextField(50);
		panel.add(reiseField, c);
		
		add(panel);
		
		panel = new JPanel(new FlowLayout());
		
		panel.add(new JLabel(Basic.DATE() + ":"));
		datumField = new JTextField();
		vonField = new DateTextField();
		bisField = new DateTextField();

		Date datum = mpPanel.getAbrechnung().getAbrechnungsdatum();
		// Until a settlement date exists the field starts with today's date; refresh() later
		// replaces that with the open marker.
		datumField.setText(Utilities.getDatumString(datum != null ? datum : new Date()));
		// The size is measured from a filled-in date and reused for the period fields, so all
		// three date fields get the same width.
		Dimension prefSize = datumField.getPreferredSize();
		datumField.setMinimumSize(prefSize);
		datumField.setPreferredSize(prefSize);
		datumField.setHorizontalAlignment(SwingConstants.CENTER);
		vonField.setPreferredSize(prefSize);
		vonField.setMinimumSize(prefSize);
		bisField.setPreferredSize(prefSize);
		bisField.setMinimumSize(prefSize);

		datumField.setEditable(false);
		datumField.setFocusable(false);
		
		panel.add(datumField);
		
		// The gap scales with the font; for example, a 12-point font gives a 36-pixel strut.
		panel.add(Box.createHorizontalStrut(3 * getFont().getSize()));
		panel.add(new JLabel(Masterpoints.PERIOD() + ":"));
		panel.add(vonField);
		panel.add(new JLabel(Terms.TO_DATE()));
		panel.add(bisField);

		add(panel);

		clubNrField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus losses, such as switching to another window, are ignored, so the
				// settlement only changes when the user really leaves the field.
				if (!e.isTemporary()) {
					String s = clubNrField.getText();
					try {
						// An empty field clears the club number to null; the refresh that follows
						// redisplays whatever value is stored.
						Integer clubNr = s.isEmpty() ? null : Integer.parseInt(s);
						mpPanel.getAbrechnung().setClubNr(clubNr);
						mpPanel.refresh();
					}
					catch (NumberFormatException e1) {
						assert false;
					}
				}
			}
		});
		clubField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					mpPanel.getAbrechnung().setClub(clubField.getText());
					mpPanel.refresh();
				}
			}
		});
		reiseField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					mpPanel.getAbrechnung().setBridgereise(reiseField.getText());
					mpPanel.refresh();
				}
			}
		});
		// A new start later than the stored end clears the end in both the settlement and the
		// field, so the period never runs backwards; with the end on the 10th and a new start on
		// the 15th, only the start remains. A null start leaves the end untouched.
		vonField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					Date datum = vonField.getValue();
					mpPanel.getAbrechnung().setZeitraumBeginn(datum);
					Date bisDatum = mpPanel.getAbrechnung().getZeitraumEnde();
					if (datum != null && bisDatum != null && bisDatum.before(datum)) {
						mpPanel.getAbrechnung().setZeitraumEnde(null);
						bisField.setText(null);
					}
					mpPanel.refresh();
				}
			}
		});
		// Mirror of the start check: an end earlier than the stored start clears the start
		// instead.
		bisField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					Date datum = bisField.getValue();
					mpPanel.getAbrechnung().setZeitraumEnde(datum);
					Date vonDatum = mpPanel.getAbrechnung().getZeitraumBeginn();
					if (datum != null && vonDatum != null && vonDatum.after(datum)) {
						mpPanel.getAbrechnung().setZeitraumBeginn(null);
						vonField.setText(null);
					}
					mpPanel.refresh();
				}
			}
		});
	
		Utilities.transferFocusOnEnter(clubNrField);
		Utilities.transferFocusOnEnter(clubField);
		Utilities.transferFocusOnEnter(reiseField);
		Utilities.transferFocusOnEnter(vonField);
		Utilities.transferFocusOnEnter(bisField);
	}

	
	
	/**
	 * Every field is reloaded from the settlement, so anything typed but not yet committed by a
	 * focus loss is overwritten.
	 */
	public void refresh() {
		MPAbrechnung abr = mpPanel.getAbrechnung();
		boolean enabled = !abr.isAbgeschlossen();
		// For a bridge trip the first row shows the organizer without a club number and the trip
		// text is filled in; otherwise the trip row is hidden.
		if (abr.isBridgereise()) {
			clubLabel.setText(Masterpoints.ORGANIZER() + ":");
			clubNrField.setVisible(false);
			reiseField.setText(abr.getBridgereise());
		}
		else {
			clubLabel.setText(Event.CLUB() + ":");
			clubNrField.setVisible(true);
			reiseLabel.setVisible(false);
			reiseField.setVisible(false);
		}
		// Once the settlement is closed no field accepts input; the date field is never editable
		// anyway.
		vonField.setEnabled(enabled);
		bisField.setEnabled(enabled);
		clubField.setEnabled(enabled);
		clubNrField.setEnabled(enabled);
		reiseField.setEnabled(enabled);

		Date datum = abr.getAbrechnungsdatum();
		// A missing settlement date shows the localized open marker between dashes here, not
		// today's date as in the constructor.
		datumField.setText(datum != null ? Utilities.getDatumString(datum) : "- " + Masterpoints.OPEN() + " -");
		Date von = abr.getZeitraumBeginn();
		vonField.setValue(von);
		Date bis = abr.getZeitraumEnde();
		bisField.setValue(bis);
		Integer clubNr = abr.getClubNr();
		clubNrField.setText(clubNr != null ? clubNr.toString() : "");
		clubField.setText(abr.getClub());
	}
	
	/**
	 * This panel adds nothing to the owner's shared button bar.
	 */
	public void updateButtonPanel(ButtonPanel buttonPanel) {
	}

	
}
