/*
 * Base for Excel exports, in which subclasses build the workbook in generate() and return the
 * target file. createExcelFile runs generate() through ThreadUtilities with a progress message and
 * then passes the returned file to writeToFile. It then reports the saved path, asking whether to
 * open the file where the desktop allows it. Any failure along this path ends in one error dialog.
 */
package de.pelmetra.generation;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Messages;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

public abstract class ExcelFileGenerator extends ExcelGenerator {
	
	private final String subject;
	
	/**
	 * The format comes from the user preferences.
	 */
	public ExcelFileGenerator(String subject) {
		this(PelmeTraPreferences.getExcelFormat(), subject);
	}
	
	public ExcelFileGenerator(ExcelFormat excelFormat, String subject) {
		super(excelFormat);
		this.subject = subject;
	}

	protected abstract File generate() throws Exception;
	
	public void createExcelFile() {
		try {
			final Callable<File> callable = new Callable<File>() {
				@Override
				public File call() throws Exception {
					return generate();
				}
			};
			
			File file = ThreadUtilities.invokeAndWaitProgress(callable, 0L, Data.GENERATING_EXCEL_FILE(), Data.SAVE_IN_EXCEL_FORMAT(subject));
			writeToFile(file);
			
	        StringBuilder sb = new StringBuilder(Data.SAVED_IN_EXCEL_FORMAT(subject));
	        sb.append("\n");
	        sb.append("\n");
	        sb.append(file.getAbsolutePath());
	        sb.append("\n");

	        // The open offer is made only when the platform supports Desktop OPEN. Otherwise the
	        // same text is shown as a plain info message.
	        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
	        	sb.append("\n");
		        sb.append(Messages.SHOW_FILE_QUESTION());
		        if (ApplicationFrame.showConfirmDialog(sb.toString(), subject, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					try {
						Desktop.getDesktop().open(file);
					}
					catch (IOException ioe) {
						// A failure to open is reported on its own and does not count as a save
						// error.
						PelmeTra.showError(Messages.SHOW_FILE_QUESTION(), ioe);
					}
		        }
	        }
	        else {
	        	PelmeTra.showInfo(sb.toString(), subject);
	        }
	        
		}
	    catch (Exception e) {
	    	PelmeTra.showError(subject + ": " + Messages.FILE_SAVE_ERROR(), e);
	    }
	}
	
}
