/*
 * Carries the changed Paar to each PaarListener; getPaar casts the event source back to Paar.
 */
package de.pelmetra.turnier;

import java.util.EventObject;

public class PaarEvent extends EventObject {

    public PaarEvent(Paar paar) {
        super(paar);
    }

    public Paar getPaar() {
        return (Paar) getSource();
    }

}
