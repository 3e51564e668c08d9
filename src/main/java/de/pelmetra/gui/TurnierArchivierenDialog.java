/*
 * Lets the user delete or archive tournament files picked in a multi-selection table that can
 * switch between the tournaments, backups and archive directories. configureActions creates the
 * button actions, createButtonPanel places them and adaptActions enables them from the current
 * selection and directory. Both operations work on selectedTurnierFileInfos, show a wait cursor
 * while running and refresh the table afterwards, so files that are gone drop out of the list.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.TurnierFileInfo;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class TurnierArchivierenDialog extends AbstractTurnierAuswahlDialog<Void> {

	private Action loeschenAction;
	private Action archivierenAction;
	
	public TurnierArchivierenDialog() {
		super(Event.ARCHIVE_OR_DELETE_TOURNAMENTS(), Verzeichnis.TURNIERE, TurnierFileTable.SelectionMode.MULTI_SELECTION);
		// The returned value is not used; calculateResult yields null for this dialog anyway.
		getResult();
	}

	@Override
	protected void configureActions() {
		// The cancel action is relabelled as close because nothing is pending: every button press
		// takes effect on the files at once.
		abbrechenAction.putValue(Action.NAME, Basic.CLOSE());
		
		loeschenAction = new AbstractAction(Actions.DELETE()) {
			public void actionPerformed(ActionEvent e) {
				loeschen();
			}
		};
		archivierenAction = new AbstractAction(Actions.ARCHIVE()) {
			public void actionPerformed(ActionEvent e) {
				archivieren();
			}
		};
	}
	
	@Override
	protected ButtonPanel createButtonPanel() {

		ButtonPanel buttonPanel = new ButtonPanel();
		
		buttonPanel.add(verzeichnisComboBox);
		buttonPanel.add(Box.createHorizontalStrut(20));
		buttonPanel.add(new JButton(loeschenAction));
		buttonPanel.add(new JButton(archivierenAction));
		buttonPanel.add(Box.createHorizontalStrut(20));
		buttonPanel.add(new JButton(abbrechenAction));
		
		return buttonPanel;
	}
	
	@Override
	protected void adaptActions() {
		boolean empty = selectedTurnierFileInfos.isEmpty();
		Object verzeichnis = verzeichnisComboBox.getSelectedItem();

		loeschenAction.setEnabled(!empty);
		// Archiving only moves files out of the tournaments directory, so in the backups or
		// archive view only deleting is offered.
		archivierenAction.setEnabled(!empty && verzeichnis == Verzeichnis.TURNIERE);
	}
	
	@Override
	protected Verzeichnis[] getVerzeichnisse() {
		return new Verzeichnis[] { Verzeichnis.TURNIERE, Verzeichnis.SICHERUNGEN, Verzeichnis.ARCHIV };
	}
	
	@Override
	protected Void calculateResult() {
		// this dialog has no result
		return null;
	}
	
	private void loeschen() {
		if (selectedTurnierFileInfos.isEmpty())
			return;
		
		// Picks the singular or plural confirmation text; the plural one receives the count.
		String message = selectedTurnierFileInfos.size() == 1
				? Messages.CONFIRM_DELETE_SELECTED_FILE()
				: Messages.CONFIRM_DELETE_SELECTED_FILES(selectedTurnierFileInfos.size());
		
		if (JOptionPane.showConfirmDialog(this, message, Terms.DELETE_FILES(), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {

			// The refresh and cursor reset sit in finally, so the table drops deleted rows and the
			// cursor returns to normal even if a deletion throws.
			showBusy();
			try {
				for (TurnierFileInfo fileInfo : selectedTurnierFileInfos)
					if (fileInfo.getFile().exists())
						fileInfo.getFile().delete();
			} finally {
				turnierFileTable.refresh();
				showIdle();
			}
		}
	}
	
	private void archivieren() {
		if (selectedTurnierFileInfos.isEmpty())
			return;
		
		Calendar cal = Calendar.getInstance();
		showBusy();
		try {
			for (TurnierFileInfo fileInfo : selectedTurnierFileInfos) {
				// Skips files removed since the table was filled, which copyFile would otherwise
				// fail on.
				if (!fileInfo.getFile().exists())
					continue;
				
				Date datum = fileInfo.getDatum();
				File dir = PelmeTra.getArchivDir();
				// Dated files go into year/month subfolders of the archive directory and undated
				// ones straight into it. YEAR is padded to four digits, and the zero-based MONTH
				// is shifted, so MONTH 0 becomes 01 and MONTH 11 becomes 12.
				if (datum != null) {
					cal.setTime(datum);
					String jahr = String.format("%04d", cal.get(Calendar.YEAR));
					String monat = String.format("%02d", cal.get(Calendar.MONTH) + 1);
					dir = new File(new File(dir, jahr), monat);
				}
				File archivFile = new File(dir, fileInfo.getFileName());
				// mkdirs creates the whole year/month path. The copy comes before the delete, so a
				// source file is only removed after its copy call returned without an exception.
				dir.mkdirs();
				Utilities.copyFile(fileInfo.getFile(), archivFile);
				fileInfo.getFile().delete();
			}
		} catch (IOException e) {
			PelmeTra.showError(Messages.FILE_PROCESSING_ERROR(), e);
		} finally {
			turnierFileTable.refresh();
			showIdle();
		}
	}
	
	private void showBusy() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	private void showIdle() {
		setCursor(Cursor.getDefaultCursor());
	}
}
