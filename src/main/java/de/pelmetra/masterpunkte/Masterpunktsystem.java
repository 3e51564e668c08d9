/*
 * Entry point of a masterpoint scheme. It creates the tournament wrapper and supplies the
 * configuration, administration, certificate printing, export and optional XML factories for each
 * group kind.
 */
package de.pelmetra.masterpunkte;

import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Optional;

public interface Masterpunktsystem
{
    enum Mitgliedschaft
    {
        /**
         * Whether membership is required or optional, and, if optional, which choice is preset.
         */
        OBLIGATORISCH, OPTIONAL_DEFAULT_JA, OPTIONAL_DEFAULT_NEIN;
    }

    MPTurnier createMPTurnier(Turnier turnier);

    Optional<? extends XMLFactory<? extends MPTurnier>> getXMLFactory();

    Optional<XMLFactory<?>> getPaarGruppeXMLFactory();

    Optional<XMLFactory<?>> getIndividualGruppeXMLFactory();

    Optional<XMLFactory<?>> getTeamGruppeXMLFactory();

    MPTurnierKonfiguration getTurnierkonfiguration();

    MPVerwaltung getVerwaltung();

    MPZertifikatdruck getZertifikatdruck();

    MPExport getExport();

    Mitgliedschaft getMitgliedschaft();
}
