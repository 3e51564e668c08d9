package de.pelmetra.external.score;

/**
 * Serviert zur Behandlung auftretender Fehler der externen Verbindungen wie
 * Bridgmates und Scoringsysteme
 */
public class ExternalScoreException extends Exception {

    /**
     * Fehlerklasse zur Bestimmung und Erkennung auftretender Fehler
     * 
     * @param message Nachricht zum anzeigen bei auftretendem Fehler
     */
    public ExternalScoreException(String message) {
        // Thrown by prepare and retrieve. The retrieve thread catches it without logging, calls
        // cleanUp and starts again with prepare.
        super(message);
    }
    
    /**
     * Fehlerklasse zur Bestimmung und Erkennung auftretender Fehler
     * 
     * @param message Nachricht zum anzeigen bei auftretendem Fehler
     * @param cause Verursachender Fehler
     */    
    public ExternalScoreException(String message, Throwable cause) {
        // Keeps the cause attached to this exception.
        super(message, cause);
    }
}
