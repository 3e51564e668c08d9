/*
 * Keeps one shared, lazily built list of individual movement families and answers lookups on it by
 * name, ID or kind. The first getFactory call builds the list. It reads schema files ending in
 * .r7m from the installed Individual directory, then from its Intern subdirectory, then from the
 * user's Individual directory, sorting each group with FilenameComparator. The free multi-session
 * family is appended last. More schema families can be added later with
 * addSchemaIndividualMovementFamilie. The nested panel classes define what a family's
 * configuration dialog must provide, and one of them lets a single-division panel configure a
 * one-session movement.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.PelmeTra;
import de.pelmetra.util.FilenameComparator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;

public class IndividualMovementFactory
{
    /**
     * Set from inside the constructor, not by getFactory, so it already points at this factory
     * while init runs.
     */
    private static IndividualMovementFactory instance;

    private final List<IndividualMovementFamilie> movementFamilien;

    private IndividualMovementFactory()
    {
        movementFamilien = new ArrayList<>();
        // Assigned before init, so a getFactory call reached while the families are being loaded
        // returns this partly filled factory instead of building a second one.
        instance = this;
        init();
    }

    public static IndividualMovementFactory getFactory()
    {
        if (instance == null)
            new IndividualMovementFactory();
        return instance;
    }

    public List<IndividualMovementFamilie> getMovementList()
    {
        // Read-only view of the live list, so families added later show through it.
        return Collections.unmodifiableList(movementFamilien);
    }

    public List<IndividualEinzelMovementFamilie<?, ?>> getAbteilungMovementList()
    {
        // Fresh list holding only the single-division families, in factory order; callers may
        // change it freely.
        List<IndividualEinzelMovementFamilie<?, ?>> movementList = new ArrayList<>();
        for (IndividualMovementFamilie familie : movementFamilien)
            if (familie instanceof IndividualEinzelMovementFamilie)
                movementList.add((IndividualEinzelMovementFamilie<?, ?>) familie);
        return movementList;
    }

    public IndividualMovementFamilie getMovementFamilie(String name)
    {
        // Linear search where the first match wins; null means no family has that name.
        for (IndividualMovementFamilie familie : movementFamilien)
            if (familie.getName().equals(name))
                return familie;
        return null;
    }
    
    public IndividualMovementFamilie getMovementFamilieByID(String ID)
    {
        // Same as the name lookup but compares getID; null when nothing matches.
        for (IndividualMovementFamilie familie : movementFamilien)
            if (familie.getID().equals(ID))
                return familie;
        return null;
    }

    public void addSchemaIndividualMovementFamilie(SchemaIndividualMovementFamilie epmf)
    {
        // The asserts only run with assertions enabled (-ea). Without them a duplicate name or ID
        // is added silently, and lookups keep returning the earlier family.
        assert (getMovementFamilie(epmf.getName()) == null);
        assert (getMovementFamilieByID(epmf.getID()) == null);
        movementFamilien.add(epmf);
    }

    private void init()
    {
        FilenameFilter fileNameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".r7m");
            }

        };
        FilenameComparator filenameComparator = new FilenameComparator();

        // For a directory that is missing or unreadable, listFiles returns null, and that group is
        // simply skipped.
        File dir = new File(PelmeTra.getInstMovementDir(), "Individual");
        File[] files = dir.listFiles(fileNameFilter);
        if (files != null)
        {
            // Sorting gives a family order that does not depend on the order in which the file
            // system lists the files.
            Arrays.sort(files, filenameComparator);
            for (File file : files)
            {
                SchemaIndividualMovementFamilie familie = new SchemaIndividualMovementFamilie(file, true, true);
                movementFamilien.add(familie);
            }
        }

        // dir still points at the installed Individual directory here, so Intern is searched
        // beneath it.
        dir = new File(dir, "Intern");
        files = dir.listFiles(fileNameFilter);
        if (files != null)
        {
            Arrays.sort(files, filenameComparator);
            for (File file : files)
            {
                SchemaIndividualMovementFamilie familie = new SchemaIndividualMovementFamilie(file, true, false);
                movementFamilien.add(familie);
            }
        }

        // User schemas come after the installed ones, so when names are equal getMovementFamilie
        // finds the installed family first.
        dir = new File(PelmeTra.getMovementDir(), "Individual");
        if (dir.exists())
        {
            files = dir.listFiles(fileNameFilter);
            if (files != null)
            {
                Arrays.sort(files, filenameComparator);
                for (File file : files)
                {
                    SchemaIndividualMovementFamilie familie = new SchemaIndividualMovementFamilie(file, false, true);
                    movementFamilien.add(familie);
                }
            }
        }

        // Always the final entry of the list.
        movementFamilien.add(IndividualMultiSessionMovementFamilie.getInstance());
    }

    /**
     * Base for a family's configuration dialog. It receives an initial movement and a player
     * count, validates the input and builds the movement with createMovement. The defaults accept
     * any input and offer no extra actions.
     */
    public abstract static class MovementKonfigurationsPanel extends JPanel
    {
        public abstract void setInitialMovement(IndividualMovement initialMovement);
        public abstract void setInitialeSpielerzahl(int spieler);
        public abstract IndividualMovement createMovement();

        /**
         * Unless a panel does its own checking, the OK action is enabled at once.
         */
        public void registerOKAction(Action action)
        {
            action.setEnabled(true);
        }

        public boolean checkInput()
        {
            return true;
        }

        public boolean confirm()
        {
            return true;
        }

        public Action[] getActions()
        {
            // Returns null, not an empty array, when the panel has no extra actions.
            return null;
        }
    }

    /**
     * Wraps a single-division panel so it can be used where a whole individual movement is
     * configured; every call is forwarded to the wrapped panel.
     */
    public static class EinzelDurchgangKonfigurationsPanel extends MovementKonfigurationsPanel
    {
        private final IndividualAbteilungMovementKonfigurationsPanel<?, ?> panel;

        public EinzelDurchgangKonfigurationsPanel(IndividualAbteilungMovementKonfigurationsPanel<?, ?> panel)
        {
            this.panel = panel;
            add(panel);
        }

        @Override
        public void setInitialMovement(IndividualMovement initialMovement)
        {
            // Takes division 0 of session movement 1.
            panel.setInitialMovement(initialMovement.getDurchgangMovement(1).getAbteilungMovement(0));
        }

        @Override
        public void setInitialeSpielerzahl(int spieler)
        {
            panel.setInitialeSpielerzahl(spieler);
        }

        @Override
        public void registerOKAction(Action action)
        {
            panel.registerOKAction(action);
        }

        @Override
        public boolean checkInput()
        {
            return panel.checkInput();
        }

        @Override
        public boolean confirm()
        {
            return panel.confirm();
        }

        @Override
        public IndividualMovement createMovement()
        {
            IndividualAbteilungMovement movement = panel.createMovement();
            // If the wrapped panel builds nothing, its null is passed on as null. Otherwise the
            // division is turned into one session and wrapped as a complete movement.
            if (movement == null)
                return null;
            return new IndividualMovement(movement.createDurchgangMovement());
        }
    }
}
