/*
 * Handles club points for one tournament. It creates a club-point group object per tournament
 * group by type and holds the flag for a final after qualification. It also computes the
 * tournament result from completed groups. speichern writes that result via getClubpunktErgebnis
 * to a .r7c file named by getMPFile and tells the active management panel. Because the file name
 * follows the tournament's string form, speichern first removes a file saved earlier under a
 * different name.
 */
package de.pelmetra.masterpunkte.de;

import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.masterpunkte.AbstractMPTurnier;
import de.pelmetra.masterpunkte.de.preferences.ClubpunktPreferences;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGruppenErgebnis;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktTurnierErgebnis;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktVerwaltungPanel;
import de.pelmetra.masterpunkte.de.xml.ClubpunktTurnierErgebnisXMLFactory;
import de.pelmetra.masterpunkte.de.xml.ClubpunktXMLFactory;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Das Clubpunktturnier verwaltet die Clubpunkte eines Turniers.
 */
public class CPTurnier extends AbstractMPTurnier<CPTurnier, CPSystem, CPGruppe<?>> {

    private boolean finalturnier;

    public CPTurnier(Turnier turnier, CPSystem mpSystem) {
        super(turnier, mpSystem);
    }

    @Override
    protected CPGruppe<?> createMPGruppe(Gruppe gruppe) {
        // Any group that is neither pair nor team is cast to an individual group; another type
        // would throw ClassCastException.
        if (gruppe instanceof PaarturnierGruppe) {
            return new CPGruppePaar(this, (PaarturnierGruppe) gruppe);
        } else if (gruppe instanceof TeamturnierGruppe) {
            return new CPGruppeTeam(this, (TeamturnierGruppe) gruppe);
        } else {
            return new CPGruppeIndividual(this, (IndividualturnierGruppe) gruppe);
        }
    }

    @Override
    public Clubpunkte.Kategorie getTurnierkategorie() {
        // Narrows the inherited category to the club-point type; a category of another kind would
        // throw ClassCastException.
        return (Clubpunkte.Kategorie) super.getTurnierkategorie();
    }

    /**
     * Setze das Attribut, ob das Turnier einer vorhergehenden Qualifikation
     * entspringt. Nach §8 MPO gilt die Begrenzung, dass höchstens die
     * Hälfte der Meldungen Clubpunkte erhalten, nur für Turniere, deren
     * Teilnehmer von vornherein in Klassen eingeteilt sind.
     * 
     * @param isMitQualfikation ein Finalturnier
     */
    public void setFinalturnier(boolean isMitQualfikation) {
        this.finalturnier = isMitQualfikation;
    }

    /**
     * Gib das Attribut zurück, ob das Turnier einer vorhergehenden Qualifikation
     * entspringt.
     * 
     * @return ein Finalturnier
     */
    public boolean isFinalturnier() {
        return finalturnier;
    }

    @Override
    public void speichern() throws IOException {
        // Lösche alte Datei, falls andere mögliche
        ClubpunktVerwaltungPanel cpVerwaltungPanel =
                getMasterpunktsystem().getVerwaltung().getAktivesVerwaltungspanel();
        File cpFile = getMPFile();
        // The old file goes only when its path differs from the current one. A failed delete is
        // logged and saving continues, the panel learns that the old file's result is gone, and
        // lastSaved is cleared.
        if (lastSaved != null && !lastSaved.equals(cpFile) && lastSaved.exists()) {
            try {
                if (!lastSaved.delete()) {
                    throw new IllegalStateException();
                }
            } catch (Exception e) {
                PelmeTraLogging.getLogger().warning("Old CP file couldn't be deleted: " + lastSaved.getAbsolutePath()); //$NON-NLS-1$
            }
            if (cpVerwaltungPanel != null) {
                cpVerwaltungPanel.turnierErgebnisGeaendert(lastSaved, null);
            }
            lastSaved = null;
        }

        // Writing or removing happens only when Utilities.isDatumInZeitraum accepts the tournament
        // end for the period starting at the current billing start; otherwise neither the file nor
        // the panel is touched.
        Date von = ClubpunktPreferences.getAktuelleAbrechnungBeginn();
        if (Utilities.isDatumInZeitraum(von, null, getTurnier().getTurnierende())) {
            // Ergebnis nur für bronzene Turniere
            ClubpunktTurnierErgebnis cpTurnierErgebnis = getTurnierkategorie().getWertigkeit()
                    == Clubpunkte.Wertigkeit.BRONZE
                            ? getClubpunktErgebnis()
                            : null;
            // A null result (not bronze, no points, unfinished or empty) deletes an existing file
            // so no stale result remains.
            if (cpTurnierErgebnis != null) {
                ClubpunktTurnierErgebnisXMLFactory.save(cpTurnierErgebnis, cpFile);
                lastSaved = cpFile;
            } else if (cpFile.exists()) {
                cpFile.delete();
            }
            // The panel gets the current file with its result, or null when the file was removed.
            if (cpVerwaltungPanel != null) {
                cpVerwaltungPanel.turnierErgebnisGeaendert(cpFile, cpTurnierErgebnis);
            }
        }
    }

    /**
     * @return das Clubpunkteergebnis des Turniers, oder null, wenn das Turnier
     * nicht abgeschlossen ist oder keine Clubpunkte vergibt
     */
    public ClubpunktTurnierErgebnis getClubpunktErgebnis() {
        Clubpunkte.Kategorie kategorie = getTurnierkategorie();
        // The OHNE factor awards no club points at all.
        if (kategorie.getFaktor() == Clubpunkte.Faktor.OHNE) {
            return null;
        }
        List<? extends Gruppe> gruppen = getTurnier().getGruppen();
        if (gruppen.isEmpty()) {
            return null;
        }
        ClubpunktTurnierErgebnis cpTurnierErgebnis = new ClubpunktTurnierErgebnis(
                getTurnier().getName(),
                getTurnier().getTurnierende(),
                kategorie);
        for (Gruppe g : gruppen) {
            // One unfinished group discards the whole result, even if earlier groups already added
            // their results to it.
            if (!g.isCompleted()) {
                return null;
            }
            // Groups without a club-point counterpart add nothing.
            getMPGruppe(g).ifPresent(cpg -> cpg.berechneClubpunktErgebnis(cpTurnierErgebnis));
        }
        // Null if every group's result list is empty, and also if no group results exist, since
        // allMatch on an empty stream is true.
        return cpTurnierErgebnis.getGruppenErgebnisse().stream()
                .map(ClubpunktGruppenErgebnis::getErgebnisse)
                .allMatch(Collection::isEmpty)
                        ? null
                        : cpTurnierErgebnis;
    }

    @Override
    public void writeXML(XMLCodeGenerator cg) {
        ClubpunktXMLFactory.writeXML(cg, this);
    }

    @Override
    protected File getMPFile() {
        // The name comes from the tournament's toString, so renaming the tournament changes the
        // path.
        String cpFileName = Utilities.convertToFileName(getTurnier().toString()) + ".r7c"; //$NON-NLS-1$
        return new File(CPSystem.getClubpunkteDir(), cpFileName);
    }

}
