package de.pelmetra.score;

import java.util.EventObject;

/**
 * Diese Klasse erzeugt eine sehr einfache Event-Message, die nur mitteilt, da&szlig; sich ein Ergebnis
 * ver&auml;ndert hat.
 */
public class ErgebnisEvent extends EventObject {
  /**
   * Konstruktor f&uuml;r dieses Event.
   * 
   * @param source Objekt, welches das Event ausl&ouml;st.
   */
  public ErgebnisEvent(Object source) {
    // EventObject throws IllegalArgumentException for a null source.
    super(source);
  }
}
