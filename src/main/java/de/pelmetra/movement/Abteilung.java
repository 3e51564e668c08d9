package de.pelmetra.movement;

public interface Abteilung extends Cloneable {
    /** Name
     *  @return Name.
     */
    String getName();

    /** Tischzahl
     *  @return Tischzahl.
     */
    int getTischzahl();

    /** Abteilung
     *  @return Abteilung.
     */
    int getAbteilung();

    /** Tischoffset, standardmäßig 0.
     *  @return Tischoffset.
     */
    default int getTischOffset() {
        // Implementations without their own offset report 0.
        return 0;
    }

    @Override
    String toString();
}
