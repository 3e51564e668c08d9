/*
 * Dialog that exports a finished tournament's club-point result to Excel files. The constructor
 * first checks that the tournament is complete and has a club-point result; otherwise it shows a
 * notice and closes without building anything. It then lays out organizer and date fields,
 * prefilled from the preferences and from the tournament end. The Excel button calls excelExport,
 * which passes the stored result and the field values to ClubpunktEinzelturnierExcelGenerator,
 * reports the created files and offers to open them.
 */
package de.pelmetra.masterpunkte.de.zertifikat;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Terms;
import de.pelmetra.masterpunkte.de.CPTurnier;
import de.pelmetra.masterpunkte.de.generation.ClubpunktEinzelturnierExcelGenerator;
import de.pelmetra.masterpunkte.de.preferences.ClubpunktPreferences;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktTurnierErgebnis;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.DateTextField;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ClubpunktExportDialog
extends CenteredDialog
{
	private JTextField veranstalterField;
	private DateTextField datumField;
	/**
	 * Set once in the constructor and read by excelExport; it is non-null whenever the dialog is
	 * shown.
	 */
	private ClubpunktTurnierErgebnis cpErgebnis;
	
	public ClubpunktExportDialog(Turnier turnier)
	{
		// Incomplete scores end construction here after dispose, so the dialog is never laid out
		// or shown.
		if (!turnier.isCompleted())
		{
			PelmeTra.showInfo(Event.SCORES_UNCOMPLETE());
			dispose();
			return;
		}
		
		// The MPTurnier is cast straight to CPTurnier; an absent one gives a null result, which is
		// handled just below.
		cpErgebnis = turnier.getMPTurnier().map(mpTurnier ->
		    ((CPTurnier) mpTurnier).getClubpunktErgebnis()).orElse(null);
		
		if (cpErgebnis == null)
		{
		    PelmeTra.showInfo(Masterpoints.TOURNAMENT_WITHOUT_POINTS());
		    dispose();
		    return;
		}

		setTitle("Clubpunkt-"+ Terms.EXPORT());
		setLayout(new BorderLayout());
	
		JLabel label = new JLabel(turnier.getName(), SwingConstants.CENTER);
		Font boldFont = label.getFont().deriveFont(Font.BOLD);
		label.setFont(boldFont);
		add(label, BorderLayout.NORTH);
		
		veranstalterField = new JTextField(30);
		datumField = new DateTextField();
		veranstalterField.setMinimumSize(veranstalterField.getPreferredSize());
		datumField.setMinimumSize(datumField.getPreferredSize());
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2,2,2,2);
		panel.add(new JLabel(Masterpoints.ORGANIZER()), c);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		panel.add(veranstalterField, c);
		c.gridy++;
		c.gridx = 0;
		// weightx goes back to 0 so that the label column stays narrow while the field column
		// takes the extra width; fill is still HORIZONTAL from the row above.
		c.weightx = 0;
		panel.add(new JLabel(Basic.DATE()), c);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		panel.add(datumField, c);
		
		add(panel, BorderLayout.CENTER);
		
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton excelButton = new JButton(new AbstractAction(">> Excel")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				excelExport();
			}
		});
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		buttonPanel.add(excelButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
		
		// Prefills the date with the tournament end and the organizer with the stored Verein, then
		// selects both texts so that typing replaces them.
		datumField.setValue(turnier.getTurnierende());
		veranstalterField.setText(ClubpunktPreferences.getVerein());
		datumField.selectAll();
		veranstalterField.selectAll();
		setMinimumSize(getMinimumSize());
		setMaximumSize(getMaximumSize());
		setAutoResizing(true);
		showCentered(veranstalterField);
	}

    private void excelExport()
    {
        try {
            List<File> files = new ClubpunktEinzelturnierExcelGenerator()
                        .createExcelFiles(cpErgebnis, veranstalterField.getText().trim(), datumField.getValue());
            StringBuilder sb = new StringBuilder(Locale_DE.CP_EXPORTED_TO_EXCEL());
            sb.append("\n");
            files.forEach(file ->
            {
                sb.append(file.getAbsolutePath());
                sb.append("\n");
            });
            
            // Opening the files is offered only where the desktop supports opening them; otherwise
            // the file list is shown as plain information.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
            {
                sb.append("\n");
                sb.append(Masterpoints.ASK_SHOW_FILES());
                // A file that fails to open is reported, and the loop goes on.
                if (ApplicationFrame.showConfirmDialog(sb.toString(), "Clubpunkt-Excel-"+Terms.EXPORT(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    files.forEach(file -> {
                        try {
                            Desktop.getDesktop().open(file);
                        } catch(IOException e1) {
                            PelmeTra.showError(Masterpoints.SHOW_EXCEL_ERROR(), e1);
                        }
                               });
            }
            else
                PelmeTra.showInfo(sb.toString(), "Clubpunkt-Excel-"+Terms.EXPORT());
            
            // Reached only when generation and reporting finish; any exception skips this line,
            // shows the save error and leaves the dialog open for another try.
            dispose();
        }
        catch(Exception cause)
        {
            PelmeTra.showError(Masterpoints.SAVE_EXCEL_ERROR(), cause);

        }
    }
}
