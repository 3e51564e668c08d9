package de.pelmetra.score;

import java.util.EventListener;

/**
 * Diese Klasse definiert einen Listener f&uuml;r {@link ErgebnisEvent ErgebnisEvents}.
 */
public interface ErgebnisListener extends EventListener {
  /**
   * Wird aufgerufen, wenn sich ein Ergebnis ver&auml;ndert hat.
   * 
   * @param ereignis Das ausl&ouml;sende Ereignis.
   */
  public void ergebnisGeaendert(ErgebnisEvent ereignis);
}
