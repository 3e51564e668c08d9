/*
 * Connects the club-point system to the generic master-point framework. It creates CPTurnier
 * objects for tournaments and supplies XML factories for tournament and group data, the
 * configuration panel, management and export. updateModus sets each group's factor from the
 * tournament category, either the same factor for all groups or one per group by position.
 * Membership is obligatory, and the certificate print getter returns null. Equality depends on the
 * class alone.
 */
package de.pelmetra.masterpunkte.de;

import de.pelmetra.PelmeTra;
import de.pelmetra.masterpunkte.MPExport;
import de.pelmetra.masterpunkte.MPSystem;
import de.pelmetra.masterpunkte.MPZertifikatdruck;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.masterpunkte.de.verwaltung.CPVerwaltung;
import de.pelmetra.masterpunkte.de.xml.CPGruppeNichtTeamXMLFactory;
import de.pelmetra.masterpunkte.de.xml.CPGruppeTeamXMLFactory;
import de.pelmetra.masterpunkte.de.xml.ClubpunktXMLFactory;
import de.pelmetra.masterpunkte.de.zertifikat.CPExport;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLFactory;

import java.io.File;
import java.util.Optional;

/**
 * Das Clubpunktsystem entspricht den Clubpunkten nach MPO.
 */
public class CPSystem implements MPSystem<CPTurnier> {

    /**
     * Shared by all instances and created under the base directory on the first call only; later
     * calls return the cached file.
     */
    private static File clubpunkteDir;

    public static File getClubpunkteDir() {
        if (clubpunkteDir == null) {
            clubpunkteDir = Utilities.mkDir(PelmeTra.getBaseDir(), "Clubpunkte");
        }
        return clubpunkteDir;
    }

    @Override
    public CPTurnier createMPTurnier(Turnier turnier) {
        return new CPTurnier(turnier, this);
    }

    @Override
    public void updateModus(CPTurnier mpTurnier) {
        Clubpunkte.Kategorie kategorie = mpTurnier.getTurnierkategorie();
        Clubpunkte.Faktor faktor = kategorie.getFaktor();
        // index advances only when groups are ranked. Ranked groups get factors 0, 1, 2 in list
        // order, while groups of equal rank all get factor 0.
        int index = 0;
        for (CPGruppe<?> cpGruppe : mpTurnier.getMPGruppen()) {
            int i;
            if (mpTurnier.isGruppenGleichrangig()) {
                i = 0;
            } else {
                i = index;
                index++;
            }
            cpGruppe.setCpFaktor(faktor.getFaktor(i));
        }
    }

    @Override
    public Clubpunkte.Kategorie getDefaultKategorie() {
        // Bronze with the simple factor, which CPTurnierKonfiguration also falls back to when no
        // category is given.
        return new Clubpunkte.Kategorie(Clubpunkte.Wertigkeit.BRONZE, Clubpunkte.Faktor.EINFACH);
    }

    @Override
    public Optional<XMLFactory<CPTurnier>> getXMLFactory() {
        return Optional.of(new ClubpunktXMLFactory());
    }

    @Override
    public Optional<XMLFactory<?>> getPaarGruppeXMLFactory() {
        // Pair and individual groups share the non-team factory; only team groups use their own.
        return Optional.of(new CPGruppeNichtTeamXMLFactory());
    }

    @Override
    public Optional<XMLFactory<?>> getIndividualGruppeXMLFactory() {
        return Optional.of(new CPGruppeNichtTeamXMLFactory());
    }

    @Override
    public Optional<XMLFactory<?>> getTeamGruppeXMLFactory() {
        return Optional.of(new CPGruppeTeamXMLFactory());
    }

    @Override
    public CPTurnierKonfiguration getTurnierkonfiguration() {
        return new CPTurnierKonfiguration();
    }

    @Override
    public CPVerwaltung getVerwaltung() {
        return new CPVerwaltung();
    }

    @Override
    public MPZertifikatdruck getZertifikatdruck() {
        return null;
    }

    @Override
    public MPExport getExport() {
        return new CPExport();
    }

    @Override
    public Masterpunktsystem.Mitgliedschaft getMitgliedschaft() {
        return Masterpunktsystem.Mitgliedschaft.OBLIGATORISCH;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances of exactly this class are equal, which matches hashCode using the
        // class; a subclass instance never equals one of this class.
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

}
