/*
 * Keeps a named family of schema club team movements, one per table count and regular round count,
 * split into a valid list and an invalid list. The lists are filled lazily: the list accessors and
 * lookups call init, which on first use reads the family's XML file if one is set and moves
 * entries that fail validate into the invalid list. replaceMovement and the lookups select
 * movements by table count and round count, while istErlaubt and the min/max methods use only the
 * valid list. save writes the family as XML and chooses a file under the movement directory if
 * none is set yet.
 */
package de.pelmetra.movement.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.xml.movement.MovementFamilieXMLFilePeek;
import de.pelmetra.xml.movement.team.SchemaClubTeamMovementFamilieXMLFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class SchemaClubTeamMovementFamilie implements TeamMovementFamilie {
    private final String id;
    private List<SchemaClubTeamAbteilungMovement> movements; // wird erst bei Bedarf gefüllt
    private List<SchemaClubTeamAbteilungMovement> invalidMovements; // wird erst bei Bedarf gefüllt
    /**
     * Null for a family created in the editor until save picks a file; init reads from the file
     * only when it is set.
     */
    private File movementFile;
    private final boolean auswaehlbar;
    
    
    /**
     * Konstruktor für leere Movement-Familie im Editor
     * @param name 
     */
    public SchemaClubTeamMovementFamilie(String name) {
        // With no file set, init starts this family with an empty list.
        this.id   = name;
        this.auswaehlbar = true;
     }
        

    /**
     * Konstruktor für Movement-Familie aus XML-Datei
     * @param movementFile 
     */
    public SchemaClubTeamMovementFamilie(File movementFile, boolean auswaehlbar) {
        this.id = getMovementName(movementFile);
        this.movementFile = movementFile;
        this.auswaehlbar = auswaehlbar;
     }

    
    /**
     * Takes the name from the XML file; on any failure it logs the failure and falls back to the
     * file name without its last extension, so "abc.r7m" becomes "abc", and a name without a dot
     * stays whole.
     */
    private static String getMovementName(File movementFile) {
        try {
            return MovementFamilieXMLFilePeek.getMovementFamilienName(movementFile);
        } catch (Exception e) {
            PelmeTraLogging.getXMLLogger().log(Level.SEVERE,
                    Movements.ERROR_IDENTIFICATION_MOVEMENT_FAMILY_NAME()
                            + ": " + movementFile.getAbsolutePath(), e);
            String fileName = movementFile.getName();
            int punkt = fileName.lastIndexOf('.');
            return punkt >= 0 ? fileName.substring(0, punkt) : fileName;
        }
    }
    
    
    @Override
    public boolean istAuswaehlbar() {
        return auswaehlbar;
    }
    
    
    /**
     * Fügt das übergebene Movement hinzu.
     * Der Aufrufer muss sicherstellen, daß noch keines mit gleichem Namen in diesem System existiert.
     * @param movement 
     */
    public void addMovement(SchemaClubTeamAbteilungMovement movement) {
        // Unlike replaceMovement, this neither validates nor checks for duplicates.
        init();
        movements.add(movement);
    }
    
    
    /**
     * Ersetzt das entsprechende Movement. 
     * Das alte Movement muss nicht in der Liste stehen.
     * Ungültige Movements landen in der Liste der ungültigen Movements.
     * @param movement Das neue Movement
     */
    public void replaceMovement(SchemaClubTeamAbteilungMovement movement) {
        init();
        // Removes at most one stored movement with the same table count and round count, looking
        // in the valid list first and in the invalid list only if the valid list has none.
        removeMovement(movement.getTischzahl(), movement.getRegulaereRundenzahl());
        try {
            // A movement that fails validation is kept in the invalid list instead of being
            // dropped, so getInvalidMovements still returns it.
            movement.validate();
            movements.add(movement);
        } catch (SchemaClubTeamAbteilungMovement.SchemaClubTeamMovementException e) {
            if (invalidMovements == null)
                invalidMovements = new ArrayList<>();
            invalidMovements.add(movement);
        }
    }
    
    
    public void removeMovement(int tischzahl, int regulaereRundenzahl) {
        // The lists must already be loaded; replaceMovement calls init before this.
        assert (movements != null);
        SchemaClubTeamAbteilungMovement vorlage = getVorlage(tischzahl, regulaereRundenzahl);
        if (vorlage != null)
            movements.remove(vorlage);
        else {
            vorlage = getInvalidMovement(tischzahl, regulaereRundenzahl);
            if (vorlage != null)
                invalidMovements.remove(vorlage);
        }
    }
    
    
    public List<SchemaClubTeamAbteilungMovement> getMovements() {
        init();
        // Read-only view of the live list, so later additions and removals show through.
        return Collections.unmodifiableList(movements);
    }
    

    public List<SchemaClubTeamAbteilungMovement> getInvalidMovements() {
        init();
        return invalidMovements != null ? Collections.unmodifiableList(invalidMovements) : Collections.emptyList();
    }
    
    
    public List<SchemaClubTeamAbteilungMovement> getValidAndInvalidMovements() {
        List<SchemaClubTeamAbteilungMovement> allMovements = new ArrayList<>();
        allMovements.addAll(getMovements());
        allMovements.addAll(getInvalidMovements());
        // Orders by table count, then by regular round count, both ascending.
        Collections.sort(allMovements, new Comparator<SchemaClubTeamAbteilungMovement>() {
            @Override
            public int compare(SchemaClubTeamAbteilungMovement m1, SchemaClubTeamAbteilungMovement m2) {
                int result = m1.getTischzahl() - m2.getTischzahl();
                return (result != 0) ? result : m1.getRegulaereRundenzahl() - m2.getRegulaereRundenzahl();
            }
        });
        return allMovements;
    }
    
    
    /**
     * With no valid movements this returns 1; with movements but none for this table count it
     * returns Integer.MAX_VALUE, so istErlaubt rejects every round count for that table count.
     */
    public int getMinimumRegulaereRunden(int tischzahl) {
        init();
        if (movements.isEmpty())
            return 1;
        
        int result = Integer.MAX_VALUE;
        for (SchemaClubTeamAbteilungMovement movement : movements)
            if (movement.getTischzahl() == tischzahl)
                result = Math.min(result, movement.getRegulaereRundenzahl());
        return result;
    }

    public int getMaximumRegulaereRunden(int tischzahl) {
        init();
        // Starts from 1, so a table count without movements also gives 1.
        int result = 1;
        for (SchemaClubTeamAbteilungMovement movement : movements)
            if (movement.getTischzahl() == tischzahl)
                result = Math.max(result, movement.getRegulaereRundenzahl());
        return result;
    }

    public int getMinimumTischzahl() {
        init();
        if (movements.isEmpty())
            return 1;
        
        int result = Integer.MAX_VALUE;
        for (SchemaClubTeamAbteilungMovement movement : movements)
           result = Math.min(result, movement.getTischzahl());
        return result;
    }
    
    
    public int getMaximumTischzahl() {
        init();
        int result = 1;
        for (SchemaClubTeamAbteilungMovement movement : movements)
            result = Math.max(result, movement.getTischzahl());
        return result;
    }
    
    
    /**
     * Returns the stored instance itself, the first match in the valid list, or null; getMovement
     * clones it for outside callers.
     */
    private SchemaClubTeamAbteilungMovement getVorlage(int tischzahl, int regulaereRunden) {
        init();
        for (SchemaClubTeamAbteilungMovement movement : movements)
            if (movement.getTischzahl() == tischzahl) {
                if (movement.getRegulaereRundenzahl() == regulaereRunden)
                    return movement;
            }
        return null;
    }
    
    /**
     * Liefert eine Kopie des gültigen Movements mit der angegebenen Tisch- und Rundenzahl.
     * @param tischzahl
     * @param regulaereRunden
     * @return Kopie des Movements oder null, wenn keines existiert
     */
    public SchemaClubTeamAbteilungMovement getMovement(int tischzahl, int regulaereRunden) {
        SchemaClubTeamAbteilungMovement movement = getVorlage(tischzahl, regulaereRunden);
        // Callers get the clone rather than the instance held in the list.
        return movement != null ? movement.clone() : null;
    }
    
    
    /**
     * Searches the invalid list, which stays null until a movement fails validation, and returns
     * the stored instance, not a copy.
     */
    public SchemaClubTeamAbteilungMovement getInvalidMovement(int tischzahl, int regulaereRunden) {
        init();
        if (invalidMovements != null)
            for (SchemaClubTeamAbteilungMovement movement : invalidMovements) {
                if (movement.getTischzahl() == tischzahl) {
                    if (movement.getRegulaereRundenzahl() == regulaereRunden)
                        return movement;
                }
            }
        return null;
    }
  
    
    /**
     * Prüft, ob für tischzahl und regulaereRunden ein gültiges Movement existiert.
     * @param tischzahl
     * @param regulaereRunden
     * @return true, wenn ein passendes Movement vorhanden ist
     */
    public boolean istErlaubt(int tischzahl, int regulaereRunden) {
        // The range checks only cut the answer short, and the exact lookup decides. For an empty
        // family both ranges are 1 to 1, but getVorlage finds nothing, so the result is false.
        if ((tischzahl < getMinimumTischzahl()) || (tischzahl > getMaximumTischzahl()))
            return false;
        if ((regulaereRunden < getMinimumRegulaereRunden(tischzahl)) || (regulaereRunden > getMaximumRegulaereRunden(tischzahl)))
            return false;
        return getVorlage(tischzahl, regulaereRunden) != null;
    }
    
    
    public boolean save() {
        // On the first save of an editor family, the file goes to the Club-Team folder of the
        // movement directory, named from the ID with extension .r7m, and is kept for later saves.
        if (movementFile == null) {
            File dir = new File(PelmeTra.getMovementDir(), "Club-Team");
            dir.mkdirs();
            movementFile = new File(dir, Utilities.convertToFileName(getID()) + ".r7m");
        }
        
        // The XML is generated and closed with done before writeFile runs; any exception on the
        // way is logged and shown, and save returns false instead of throwing.
        try {
            FileCodeWriter fcw = new FileCodeWriter(movementFile);
            fcw.setBackupCopy(true);
            XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
            SchemaClubTeamMovementFamilieXMLFactory.writeXML(cg, this);
            cg.done();
            fcw.writeFile();
            PelmeTraLogging.getLogger().info("Movement Family saved: " + getID());
            return true;
        } catch (Exception e) {
            PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Save Movement", e);
            PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);
        }
        return false;
    }

    
    /*
     * !!!!!!!!!
     * Sonstige interne Methoden
     * !!!!!!!!!
     */
    

    /**
     * Legt die Liste der Movements an und liest sie, falls ein MovementFile gesetzt ist,
     * aus der Datei. Ungültige Movements werden in die Liste der ungültigen Movements verschoben.
     */
    private void init() {
        // Only the first call does any work; afterwards movements is non-null, even after a failed
        // read, so the file is not read again.
        if (movements == null) {
            // The list is set before reading, so a call back into init during the read, for
            // example through addMovement, returns at once and adds to this list.
            movements = new ArrayList<>();
            if (movementFile != null) {
                SchemaClubTeamMovementFamilieXMLFactory factory = new SchemaClubTeamMovementFamilieXMLFactory();                
                try {
                    SchemaClubTeamMovementFamilie pmf = factory.buildFromFile(movementFile);
                    // The factory must return this very instance; any other result raises
                    // IllegalStateException, which the catch below handles like a read error.
                    if (pmf != this)
                        throw new IllegalStateException("ID: " + pmf.getID() + " / " + Terms.EXPECTED() + ": " + getID());

                    // Checks the entries the read placed in this list; each one that fails
                    // validate is moved to the invalid list and reported, and the rest stay.
                    for (Iterator<SchemaClubTeamAbteilungMovement> iter = movements.iterator(); iter.hasNext();) {
                        SchemaClubTeamAbteilungMovement epm = iter.next();
                        try {
                            epm.validate();
                        } catch (SchemaClubTeamAbteilungMovement.SchemaClubTeamMovementException e) {
                            iter.remove();
                            if (invalidMovements == null)
                                invalidMovements = new ArrayList<>();
                            invalidMovements.add(epm);
                            PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Read Movement " + movementFile.getName(), e);
                            PelmeTra.showError(Movements.READ_MOVEMENT_ERROR() + ":\n" + movementFile.getAbsolutePath(), e);
                        }
                    }
                } catch (Exception e) { // Exception während des Einlesens des Movements
                    // A failed read leaves an empty valid list, and entries already moved to the
                    // invalid list stay there.
                    movements.clear();
                    PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Read Movement " + movementFile.getName(), e);
                    PelmeTra.showError(Movements.READ_MOVEMENT_ERROR() + ":\n" + movementFile.getAbsolutePath());
                }
            }
        }
    }
   
    
    @Override
    public String getID() {
        return id;
    }

    
    /*
     * !!!!!!!
     * Methoden aus Object
     * !!!!!!!
     */
    

    @Override
    public String toString() {
        return getName();
    }

    
    @Override
    public TeamMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel() {
        return new SchemaClubTeamPanel(this);
    }
    
} // class SchemaClubTeamMovementFamilie
