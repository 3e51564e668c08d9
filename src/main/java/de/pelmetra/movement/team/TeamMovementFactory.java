package de.pelmetra.movement.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.util.FilenameComparator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * Bietet Zugriff auf à la carte erzeugte Movements, führt die entsprechenden
 * Familien, verwaltet die Registrierung neuer Familien und vermittelt
 * Konfigurationspanels.
 * 
 *
 */
public class TeamMovementFactory {

    /**
     * Grundlegende Funktionalitäten für System-Move-Konfigurationspanels.
     * Jedes Konfigurationspanel sollte von dieser Klasse abgeleitet sein.
     */
    public static abstract class MovementKonfigurationsPanel extends JPanel {

        /**
         * Initialisiert das Panel mit gegebenem Movement.
         * 
         * @param initialMovement
         *            das initial zu konfigurierende Movement
         */
        public abstract void setInitialMovement(TeamMovement initialMovement);

        /**
         * Initialisiert das Panel für erzeugung gegebener Tischzahl.
         * 
         * @param initialeTischzahl
         *            die initiale Tischzahl
         */
        public abstract void setInitialeTischzahl(int initialeTischzahl);

        /**
         * Erzeugt das Movement basierend auf den Werten im Konfigurationspanel.
         * 
         * @return das entsprechende Movement
         */
        public abstract TeamMovement createMovement();

        /**
         * Registriert die OK-Action für das Konfigurationspanel (typischerweise
         * den Button).
         * Das Panel darf nur OKEnabled auf true setzen wenn sämtliche
         * geforderten Daten vollständig sind.
         * 
         * @param okAction
         *            das Action für das Betätigen von OK
         */
        public void registerOKAction(Action okAction) {
            // By default OK is enabled at once. Panels with required input must override this and
            // enable OK only when their data is complete.
            okAction.setEnabled(true);
        }

        /**
         * Überprüft die Werte im Panel einschließlich der Möglichkeit, dass
         * externe Einstellungen wie z.B. Dateiinhalte geprüft werden müssen.
         * 
         * @return
         *         {@code false}, wenn die Prüfung die Verhinderung eines
         *         schwerwiegenden Fehlers bedeutet, {@code true} sonst
         */
        public boolean checkInput() {
            return true;
        }

        /**
         * Lässt den Benutzer letzte Bestätigung für die Erzeugung des
         * entsprechenden Ergebnisses geben.
         * 
         * @return
         *         {@code false}, wenn der Benutzer das Ergebnis
         *         zurückgewiesen hat, {@code true} sonst
         */
        public boolean confirm() {
            return true;
        }

        /**
         * Gibt, ggf. erzeugte, Actions zurück (siehe {@link Action}).
         * 
         * @return das array von Actions bzw. {@code null}
         */
        public Action[] getActions() {
            // The default is null, not an empty array, so callers must check for null.
            return null;
        }
    }

    /**
     * An eager singleton, so init runs once when the class loads. Families are read from disk only
     * at that point.
     */
    private static TeamMovementFactory instance = new TeamMovementFactory();

    private final List<TeamMovementFamilie> movementFamilien = new ArrayList<TeamMovementFamilie>();

    /**
     * Privater Konstruktor für Singleton
     */
    private TeamMovementFactory() {
        init();
    }

    /**
     * Liefert Zugriff auf die Factory.
     *
     * @return die Instanz der Factory
     */
    public static TeamMovementFactory getFactory() {
        return instance;
    }

    /**
     * Liefert das SchemaTeamLigaMovement der MovementFamilie mit gegebener ID
     * für die gegebene Tischzahl.
     * 
     * @param id
     *            die ID der MovementFamilie
     * @param tische
     *            die Anzahl der Tische
     * @return
     *         das TeamMovement oder {@code null}, wenn ein solches nicht angeboten
     *         wird
     */
    public static SchemaTeamLigaMovement getSchemaTeamMovement(String id, int tische) {
        TeamMovementFamilie tmf = getFactory().getMovementFamilieByID(id);
        if (tmf instanceof SchemaTeamLigaMovementFamilie) {
            // Returns null both for an unknown ID and for a family that is not schema-based.
            return ((SchemaTeamLigaMovementFamilie) tmf).getMovement(tische);
        }
        return null;
    }

    /**
     * Liefert eine Liste von verfügbaren MovementFamilien. Diese Liste ist
     * unveränderbar.
     *
     * @return die unveränderbare Liste
     */
    public List<TeamMovementFamilie> getMovementList() {
        return Collections.unmodifiableList(movementFamilien);
    }

    /**
     * Liefert die MovementFamilie mit gegebenem Namen.
     * 
     * @param name
     *            der Name der Familie
     * @return die MovementFamilie, wenn vorhanden, {@code null} sonst
     */
    public TeamMovementFamilie getMovementFamilie(String name) {
        // The first family in list order with this name wins.
        for (TeamMovementFamilie tmf : movementFamilien) {
            if (tmf.getName().equals(name)) {
                return tmf;
            }
        }
        return null;
    }

    /**
     * Liefert die MovementFamilie mit gegebener ID.
     * 
     * @param id
     *            die ID der Familie
     * @return die MovementFamilie, wenn vorhanden, {@code null} sonst
     */
    public TeamMovementFamilie getMovementFamilieByID(String id) {
        for (TeamMovementFamilie tmf : movementFamilien) {
            if (tmf.getID().equals(id)) {
                return tmf;
            }
        }
        return null;
    }

    /**
     * Fügt die übergebene MovementFamilie ganz hinten an die angebotenen
     * Familien an. Name und ID dürfen noch nicht vergeben sein.
     * 
     * @param epmf
     *            die hinzuzufügende Familie
     */
    public void addSchemaTeamMovementFamilie(TeamMovementFamilie epmf) {
        // These checks run only with assertions enabled. Otherwise a duplicate is appended
        // silently, and lookups keep returning the earlier family.
        assert getMovementFamilie(epmf.getName()) == null;
        assert getMovementFamilieByID(epmf.getID()) == null;
        movementFamilien.add(epmf);
    }

    /**
     * Initialisiert das MovementFactorysystem. Dies lädt systemeigene sowie
     * kundenspezifische Movements.
     */
    private void init() {
        // List order is the offering order: club family, installed Team files, installed Club-Team
        // files, Penta, Freies, then customer Team and Club-Team files.
        movementFamilien.add(ClubTeamMovementFamilie.getInstance());

        // System-Movements erzeugen
        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                // Only files ending in .r7m are loaded as movement families.
                return name.endsWith(".r7m"); //$NON-NLS-1$
            }
        };
        Comparator<File> fc = new FilenameComparator();

        File dir = new File(PelmeTra.getInstMovementDir(), "Team"); //$NON-NLS-1$
        File[] files = dir.listFiles(filter);
        // listFiles returns null if the directory is missing, is not a directory, or cannot be
        // read. In that case this source is skipped.
        if (files != null) {
            // listFiles gives no guaranteed order, so files are sorted to keep the family order
            // stable.
            Arrays.sort(files, fc);
            for (File movementFile : files) {
                SchemaTeamLigaMovementFamilie tmf = new SchemaTeamLigaMovementFamilie(movementFile, true, true);
                movementFamilien.add(tmf);
            }
        }

        dir = new File(PelmeTra.getInstMovementDir(), "Club-Team"); //$NON-NLS-1$
        files = dir.listFiles(filter);
        if (files != null) {
            Arrays.sort(files, fc);
            for (File movementFile : files) {
                SchemaClubTeamMovementFamilie tmf = new SchemaClubTeamMovementFamilie(movementFile, true);
                movementFamilien.add(tmf);
            }
        }

        movementFamilien.add(PentaTeamMovementFamilie.getInstance());
        movementFamilien.add(FreiesTeamMovementFamilie.getInstance());

        // Kundenspezifische MovementFamilien
        dir = new File(PelmeTra.getMovementDir(), "Team"); //$NON-NLS-1$
        if (dir.exists()) {
            files = dir.listFiles(filter);
            if (files != null) {
                Arrays.sort(files, fc);
                for (File movementFile : files) {
                    // Same constructor as for the installed Team files, but with the second
                    // argument false.
                    SchemaTeamLigaMovementFamilie tmf = new SchemaTeamLigaMovementFamilie(movementFile, false, true);
                    movementFamilien.add(tmf);
                }
            }
        }

        dir = new File(PelmeTra.getMovementDir(), "Club-Team"); //$NON-NLS-1$
        if (dir.exists()) {
            files = dir.listFiles(filter);
            if (files != null) {
                Arrays.sort(files, fc);
                for (File movementFile : files) {
                    SchemaClubTeamMovementFamilie tmf = new SchemaClubTeamMovementFamilie(movementFile, true);
                    movementFamilien.add(tmf);
                }
            }
        }
    }

}
