/*
 * Links two sections, each given with a scheme number, and carries a mode that says how the link
 * is handled: an extra board set or a permutation of the board set. The four numbers are fixed at
 * construction, and only the mode can change afterwards. clone makes a field-by-field copy, which
 * is enough because every field is a primitive or an enum constant.
 */
package de.pelmetra.movement.paar;

public final class Abteilungsverbindung implements Cloneable {

    public enum Modus {
        EXTRA_BOARDSATZ,
        BOARDSATZ_PERMUTATION
    }

    private final int abteilung1;
    private final int abteilung2;

    private final int schemanummer1;
    private final int schemanummer2;

    /**
     * Not set by the constructor, so it stays null until setModus is called.
     */
    private Modus modus;

    public Abteilungsverbindung(int abteilung1, int schemanummer1, int abteilung2, int schemanummer2) {
        this.abteilung1 = abteilung1;
        this.schemanummer1 = schemanummer1;
        this.abteilung2 = abteilung2;
        this.schemanummer2 = schemanummer2;
    }

    public int getAbteilung1() {
        return abteilung1;
    }

    public int getAbteilung2() {
        return abteilung2;
    }

    public int getSchemanummer1() {
        return schemanummer1;
    }

    public int getSchemanummer2() {
        return schemanummer2;
    }

    public Modus getModus() {
        return modus;
    }

    public void setModus(Modus modus) {
        this.modus = modus;
    }

    @Override
    public Abteilungsverbindung clone() {
        try {
            return (Abteilungsverbindung)super.clone();
        }
        catch (CloneNotSupportedException ex) {
            // This cannot happen because the class implements Cloneable. The checked exception is
            // wrapped only to satisfy the compiler.
            throw new RuntimeException(ex);
        }
    }
}
