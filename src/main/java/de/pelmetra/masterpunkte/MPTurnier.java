/*
 * Masterpoint view of one tournament: its system, its category, per-group objects, saving and XML
 * output.
 */
package de.pelmetra.masterpunkte;

import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.generation.XMLCodeGenerator;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

public interface MPTurnier
{
    Turnier getTurnier();

    MPSystem<?> getMasterpunktsystem();

    Optional<? extends MPGruppe> getMPGruppe(Gruppe gruppe);

    /**
     * Walks the tournament's groups in order and keeps only those that have a masterpoint group;
     * the returned list cannot be modified.
     */
    default List<? extends MPGruppe> getMPGruppen()
    {
        return getTurnier().getGruppen().stream().map(this::getMPGruppe).flatMap(Optional::stream).toList();
    }

    void setTurnierkategorie(Turnierkategorie mpTurnierkategorie);

    Turnierkategorie getTurnierkategorie();

    void updateModus();

    void loadCompleted();

    void speichern() throws IOException;

    void writeXML(XMLCodeGenerator out);
}
