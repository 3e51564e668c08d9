/*
 * A Masterpunktsystem bound to its tournament type T, supplying the default category and
 * recomputing a tournament's mode.
 */
package de.pelmetra.masterpunkte;

public interface MPSystem<T extends MPTurnier> extends Masterpunktsystem
{
    void updateModus(T mpTurnier);

    Turnierkategorie getDefaultKategorie();
}
