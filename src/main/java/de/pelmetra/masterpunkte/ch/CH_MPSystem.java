/*
 * Plugs points verts into the generic masterpoint framework. It creates a CH_MPTurnier per
 * tournament, makes POINTS_VERTS the default category and marks membership as obligatory. It also
 * supplies tournament-level XML, configuration and administration objects, while the group-level
 * XML factories are empty and certificate printing and export return null.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.PelmeTra;
import de.pelmetra.masterpunkte.MPExport;
import de.pelmetra.masterpunkte.MPSystem;
import de.pelmetra.masterpunkte.MPZertifikatdruck;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.masterpunkte.ch.verwaltung.PVVerwaltung;
import de.pelmetra.masterpunkte.ch.xml.PointsVertsXMLFactory;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLFactory;

import java.io.File;
import java.util.Optional;

/**
 * Masterpunktsystem für Points verts.
 */
public class CH_MPSystem implements MPSystem<CH_MPTurnier> {

    /**
     * The directory is cached on first use, so later calls return the same File without touching
     * the file system.
     */
    private static File chmpdir;

    public static File getPointsVertsDir() {
        if (chmpdir == null) {
            // It is created as a "Points Verts" subdirectory of the program's base directory.
            chmpdir = Utilities.mkDir(PelmeTra.getBaseDir(), "Points Verts");
        }
        return chmpdir;
    }

    @Override
    public CH_MPTurnier createMPTurnier(Turnier turnier) {
        return new CH_MPTurnier(turnier, this);
    }

    @Override
    public void updateModus(CH_MPTurnier mpTurnier) {
    }

    @Override
    public CH_MPKategorie getDefaultKategorie() {
        return CH_MPKategorie.POINTS_VERTS;
    }

    @Override
    public Optional<XMLFactory<CH_MPTurnier>> getXMLFactory() {
        return Optional.of(new PointsVertsXMLFactory());
    }

    @Override
    public Optional<XMLFactory<?>> getPaarGruppeXMLFactory() {
        return Optional.empty();
    }

    @Override
    public Optional<XMLFactory<?>> getIndividualGruppeXMLFactory() {
        return Optional.empty();
    }

    @Override
    public Optional<XMLFactory<?>> getTeamGruppeXMLFactory() {
        return Optional.empty();
    }

    @Override
    public Masterpunktsystem.Mitgliedschaft getMitgliedschaft() {
        return Masterpunktsystem.Mitgliedschaft.OBLIGATORISCH;
    }

    @Override
    public CH_MPTurnierKonfiguration getTurnierkonfiguration() {
        return new CH_MPTurnierKonfiguration();
    }

    @Override
    public PVVerwaltung getVerwaltung() {
        // A new administration object is built on every call.
        return new PVVerwaltung();
    }

    @Override
    public MPZertifikatdruck getZertifikatdruck() {
        return null;
    }

    @Override
    public MPExport getExport() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances of exactly this class compare equal because the system holds no
        // instance state, and hashCode follows the class to stay consistent.
        if(obj == null || !(getClass().equals(obj.getClass()))) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
