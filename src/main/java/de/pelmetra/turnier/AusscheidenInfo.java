package de.pelmetra.turnier;

/**
 * Mit dieser Klasse wird beschrieben,
 * ab welcher Runde ein Paar ausgeschieden ist.
 *
 */
public record AusscheidenInfo(DurchgangRunde ersteAusfallRunde,
                              boolean ohneWertung,
                              boolean klassenwechsel) {

    /**
     * Without this flag, a change of class is taken as false.
     */
    public AusscheidenInfo(DurchgangRunde ersteAusfallRunde, boolean ohneWertung) {
        this(ersteAusfallRunde, ohneWertung, false);
    }

}
