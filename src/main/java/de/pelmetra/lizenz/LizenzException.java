/*
 * Licence failure that logs itself at SEVERE and shows an error to the user as soon as it is
 * constructed, whether or not it is thrown; the one-argument form uses generic technical texts.
 */
package de.pelmetra.lizenz;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Messages;
import de.pelmetra.logging.PelmeTraLogging;

import java.util.logging.Level;

public class LizenzException extends Exception {

	public LizenzException(String logMessage, String userMessage) {
		super(logMessage);
		PelmeTraLogging.getLogger().log(Level.SEVERE, logMessage);
		PelmeTra.showError(userMessage);
	}

	public LizenzException(String logMessage, Exception e, String userMessage) {
		super(logMessage, e);
		PelmeTraLogging.getLogger().log(Level.SEVERE, logMessage, e);
		PelmeTra.showError(userMessage, e);
	}

	public LizenzException(Exception e) {
		this(Messages.TECHNICAL_ERROR(), e, Licence.TECHNICAL_LICENCE_ERROR());
	}
}
