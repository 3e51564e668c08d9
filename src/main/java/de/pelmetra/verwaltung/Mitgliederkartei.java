/*
 * Holds a club's member register: the members in insertion order, an index from Spieler.Key to
 * member, the free-field definitions, table column names, the club name and the file name.
 * addMitglied, removeMitglied and updateKey keep the list and the key index in step. Adding,
 * removing and syncing members notify the ChangeListeners unless the change runs inside
 * executeBulk, which notifies once at the end. Members are matched against a Spielerkartei first
 * by key and then by matches, in both directions. speichern writes the register as XML into the
 * management directory.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.Triple;
import de.pelmetra.util.concurrent.ProgressViewManager;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.xml.verwaltung.MitgliederkarteiXMLFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Mitgliederkartei
{
    /**
     * Resolved against PelmeTra.getVerwaltungDir() in speichern; it is null until set.
     */
    private String fileName;
    private String club = "";
    private final List<Mitglied> mitglieder = new ArrayList<>();
    /**
     * Rule: every member with a non-null key is in this map under that key. Members without a key
     * exist only in the list.
     */
    private final Map<Spieler.Key, Mitglied> mitgliederKeyMap = new HashMap<>();

    /**
     * Copy-on-write, so a listener may add or remove listeners inside stateChanged without
     * disturbing the loop in fireChanged.
     */
    private final List<ChangeListener> changeListenerList = new CopyOnWriteArrayList<>();
    /**
     * One event object is reused for every notification; its source is always this register.
     */
    private final ChangeEvent event = new ChangeEvent(this);
    /**
     * While true, fireChanged sends nothing; only executeBulk sets it.
     */
    private boolean bulkMode;

    /**
     * Insertion order is kept, and re-putting an existing name changes its type without moving it.
     */
    private final Map<String, FreifeldTyp> freieFelder = new LinkedHashMap<>();

    /**
     * Starts as an immutable empty list; the setter always stores its own copy.
     */
    private List<String> tabellenspalten = Collections.emptyList();

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void addFreiesFeld(String name, FreifeldTyp typ)
    {
        freieFelder.put(name, typ);
    }

    public void removeFreiesFeld(String name)
    {
        // Removes only the definition; values stored on members under this name are not touched
        // here.
        freieFelder.remove(name);
    }

    /**
     * Each triple is (new name, type, previous name). For example, ("Rang", STRING, "Stufe")
     * defines Rang and renames each member's Stufe value to Rang. A null or unchanged previous
     * name just defines the field. The definitions are replaced in list order, and no change event
     * is fired.
     */
    public void setFreieFelder(List<Triple<String, FreifeldTyp, String>> neueFreieFelder)
    {
        freieFelder.clear();
        Map<String, String> umbenennung = new HashMap<>();
        for (Triple<String, FreifeldTyp, String> feld : neueFreieFelder)
        {
            freieFelder.put(feld.first(), feld.second());

            if (feld.third() != null && !feld.third().equals(feld.first()))
                umbenennung.put(feld.third(), feld.first());
        }

        // Members are visited only when at least one rename exists.
        if (!umbenennung.isEmpty())
            for (Mitglied m : mitglieder)
                m.renameFreieFelder(umbenennung);
    }

    public Map<String, FreifeldTyp> getFreieFelder()
    {
        // A read-only view that still reflects later changes to the definitions.
        return Collections.unmodifiableMap(freieFelder);
    }

    public List<String> getTabellenspalten()
    {
        return Collections.unmodifiableList(tabellenspalten);
    }

    public void setTabellenspalten(List<String> tabellenspalten)
    {
        this.tabellenspalten = new ArrayList<>(tabellenspalten);
    }

    public void setClub(String club)
    {
        // Null becomes the empty string, and surrounding whitespace is trimmed.
        this.club = club != null ? club.trim() : "";
    }

    public String getClub()
    {
        return club;
    }

    void addMitglied(Mitglied mitglied)
    {
        // The member must already point to this register.
        assert mitglied != null;
        assert mitglied.getMitgliederkartei() == this;
        Spieler.Key key = mitglied.getKey();
        if (key != null)
        {
            // put returns any earlier entry under the key, even the same object. In that case the
            // old mapping is restored and the call throws, so the member is not added to the list
            // and no event fires.
            Mitglied m = mitgliederKeyMap.put(key, mitglied);
            if (m != null)
            {
                mitgliederKeyMap.put(key, m);
                throw new IllegalArgumentException(Movements.DOUBLE_ENTRY() + ": " + key);
            }
        }
        // Members without a key are not checked for duplicates.
        mitglieder.add(mitglied);
        fireChanged();
    }

    public boolean removeMitglied(Mitglied mitglied)
    {
        if (mitglieder.remove(mitglied))
        {
            // The index entry is removed under the member's current key.
            if (mitglied.getKey() != null)
                mitgliederKeyMap.remove(mitglied.getKey());

            fireChanged();
            return true;
        }
        else return false;
    }

    public Mitglied getMitglied(Spieler.Key key)
    {
        return mitgliederKeyMap.get(key);
    }

    public Mitglied getMitgliedByVerbandsnummer(String verbandsnummer)
    {
        // Null or empty numbers never match, even if some members have an empty number.
        if (verbandsnummer == null || verbandsnummer.isEmpty()) return null;
        // Linear scan; the first member in list order with an equal number wins.
        for (Mitglied m : mitglieder)
            if (verbandsnummer.equals(m.getVerbandsnummer()))
                return m;
        return null;
    }

    /**
     * Callers must report every key change here so the index follows the member. The assertions
     * require the old key to map to this member and the new key to be free. No event fires.
     */
    public void updateKey(Spieler.Key oldKey, Spieler.Key newKey, Mitglied mitglied)
    {
        if (!Objects.equals(oldKey, newKey))
        {
            assert oldKey == null || mitglied.equals(mitgliederKeyMap.get(oldKey));
            assert newKey == null || !mitgliederKeyMap.containsKey(newKey);
            if (oldKey != null) mitgliederKeyMap.remove(oldKey);
            if (newKey != null) mitgliederKeyMap.put(newKey, mitglied);
        }
    }

    public Mitglied uebernehmenAusSpielerkartei(Spieler spieler)
    {
        // Key ist das wichtigste Kriterium für Identität
        if (spieler.getKey() != null)
        {
            // A key hit returns the indexed member, updated from the player, without trying
            // matches.
            Mitglied m = getMitglied(spieler.getKey());
            if (m != null)
            {
                m.updateFrom(spieler);
                fireChanged();
                return m;
            }
        }
        
        // ansonsten nach einem passenden Mitglied suchen
        for (Mitglied m : mitglieder)
        {
            // The first member in list order that matches is updated and returned.
            if (m.matches(spieler))
            {
                m.updateFrom(spieler);
                fireChanged();
                return m;
            }
        }
        
        // No matching member exists, so a new Mitglied is built from the player for this register.
        // This method fires no event on that path.
        return new Mitglied(this, spieler);
    }

    /**
     * Sucht entweder: zu Mitglied m passend <br>
     * (a) per Key einen Spieler aus kartei oder <br>
     * (b) per matches(Spieler) einen Spieler aus kartei <br>
     * und passt diesen jeweils an das Mitglied an. <br>
     * Sollte keiner der beiden Ansätze funktionieren, so wird neu in kartei angelegt. <br>
     * Der Rückgabwert ist eine davon unabhängige Information, sie zeigt nämlich an, ob ein <em>neuer</em> Spieler angelegt wurde.
     * @return true: Wenn kein passender Spieler existierte und ein neuer angelegt wurde. false, wenn keine Änderung, oder existierender Spieler angepasst wurde.
     */
    public boolean uebernehmenInSpielerkartei(Mitglied m, Spielerkartei kartei)
    {
        boolean neuerSpielerAngelegt = false;
        Spieler spieler;
        
        // key-Match:
        if (m.getKey() == null)
        {
            // versuchen, passenden Spieler zu finden
            spieler = null;
            // The first player in the register's order that matches wins, and the member takes
            // over that player's key.
            for (Spieler s : kartei.getSpieler())
                if (m.matches(s))
                {
                    spieler = s;
                    break;
                }
            
            // falls noch nicht vorhanden, einen neuen Spieler anlegen
            if (spieler == null)
            {
                // The new player gets an empty name string; all its data comes from updateSpieler
                // below.
                spieler = new Spieler("");
                neuerSpielerAngelegt = true;
                kartei.addSpieler(spieler);
            }
            
            // beim Mitglied den neuen Key speichern
            m.setKey(spieler.getKey());
        }
        else
        {
            // versuchen, passenden Spieler zu finden
            spieler = kartei.getSpieler(m.getKey());
        
            // falls noch nicht vorhanden, einen neuen Spieler anlegen
            if (spieler == null)
            {
                spieler = new Spieler("");
                neuerSpielerAngelegt = true;
                // Setting the key before adding means the new player carries the member's existing
                // key.
                spieler.setKey(m.getKey());
                kartei.addSpieler(spieler);
            }
        }
        
        // Runs on every path, so the found or created player always receives the member's current
        // data.
        m.updateSpieler(spieler, kartei);
        return neuerSpielerAngelegt;
    }
    
    public List<Mitglied> getMitglieder()
    {
        // A read-only view of the live list.
        return Collections.unmodifiableList(mitglieder);
    }

    public int getAnzahlMitglieder()
    {
        return mitglieder.size();
    }

    public int getAnzahlErstmitglieder()
    {
        int anz = 0;
        for (Mitglied m : mitglieder)
            if (m.isErstmitglied())
                anz++;
        return anz;
    }

    public void addChangeListener(ChangeListener listener)
    {
        // A listener that is already registered is not added a second time, so each listener gets
        // one call per change.
        if (!changeListenerList.contains(listener))
            changeListenerList.add(listener);
    }

    public void removeChangeListener(ChangeListener listener)
    {
        changeListenerList.remove(listener);
    }

    /**
     * Nesting works: an inner call restores the outer true flag, so its fireChanged stays silent
     * and only the outermost call notifies. Notification happens even if nothing changed or the
     * runnable threw.
     */
    public void executeBulk(Runnable runnable)
    {
        boolean oldBulkMode = bulkMode;
        bulkMode = true;
        try
        {
            runnable.run();
        }
        finally
        {
            bulkMode = oldBulkMode;
            fireChanged();
        }
    }

    private void fireChanged()
    {
        if (!bulkMode)
        {
            for(ChangeListener listener : changeListenerList)
                listener.stateChanged(event);
        }
    }

    public boolean speichern(int meldungsModus)
    {
        // Records whether a busy indicator was shown, so it is switched back to idle only in that
        // case.
        boolean frame = ApplicationFrame.showBusy();
        try
        {
            ProgressViewManager.setDetailText(Players.SAVING_MEMBER_REGISTER_IN_PROGRESS() + "...");
            
            // neuen Code generieren
            final String karteiFileName = getFileName();
            File karteiFile = new File(PelmeTra.getVerwaltungDir(), karteiFileName);
            FileCodeWriter fcw = new FileCodeWriter(karteiFile); 
            // Asks the writer to keep a backup copy when it writes the file.
            fcw.setBackupCopy(true);
            XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
            MitgliederkarteiXMLFactory.writeXML(cg, this);
            // The generator is finished before the file is written, so the XML is complete when
            // writeFile runs.
            cg.done();
            int status = fcw.writeFile();
            if (frame)
                ApplicationFrame.showIdle();
            
            PelmeTraLogging.getLogger().info("Member register saved: " + karteiFile.getAbsolutePath());
    
            // A nonzero status from writeFile counts as a change to the file.
            final boolean modified = (status != 0);
    
            // Modus 2: immer melden, Modus 1: nur bei Änderung melden
            if (meldungsModus == 2 || (meldungsModus == 1 && modified))
                PelmeTra.showInfo(Players.MEMBER_REGISTER_SAVED() + "\n" + Terms.FILE() + ": " + getFileName() + "\n" + Terms.DIRECTORY() + ": " + PelmeTra.getVerwaltungDir());
        }
        catch (Exception e)
        {
            if (frame)
                ApplicationFrame.showIdle();
            PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at save member register: " + getFileName(), e);
            PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);
            // On failure the error is logged and shown, and the caller gets false. The finally
            // block still resets the busy indicator.
            return false;
        }
        finally
        {
            if (frame)
                ApplicationFrame.showIdle();
        }
        return true;
    }
}
