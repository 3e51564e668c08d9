/*
 * A Map keyed by Spieler that wraps a HashMap and falls back to an identity search. get, put and
 * remove first try the exact key, then Spieler.getIdentischenSpieler over the current keys. put
 * passes a player with no identical key through the default register's adaptSpieler before storing
 * it, so the stored key can be a different object from the one passed in. All other methods
 * delegate to the wrapped map unchanged.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Diese Map legt Werte nach Spieler ab.<br/>
 * <br/>
 * Ist ein übergebener Spieler nicht direkt als Schlüssel enthalten, so wird nach einem identischen Spieler gesucht.
 * Wird bei put(Spieler, Wert) ein Spieler hinzugefügt, zu dem es keinen identischen gibt, so wird er zuvor von der
 * Standard-Spielerkartei angepasst.
 */
public class SpielerMap<T> implements Map<Spieler, T>
{
    /**
     * Holds the entries; every lookup ends in this map with either the exact or an identical key.
     */
    private Map<Spieler, T> base = new HashMap<Spieler, T>();

    public boolean containsIdentischenSpieler(Spieler s)
    {
        return Spieler.containsIdentischenSpieler(keySet(), s);
    }

    public Spieler getIdentischenSpieler(Spieler s)
    {
        return Spieler.getIdentischenSpieler(keySet(), s);
    }

    @Override
    public T get(Object key)
    {
        // The exact hash lookup comes first so the linear identity search runs only on a miss.
        if (containsKey(key))
            return base.get(key);

        if (key instanceof Spieler)
        {
            // Scans all keys for a player identical to the given one; a non-Spieler key just
            // returns null.
            Spieler s = getIdentischenSpieler((Spieler)key);
            if (s != null) return base.get(s);
        }

        return null;
    }

    @Override
    public T put(Spieler key, T value)
    {
        Spieler s;
        // If an identical key is already stored, that key object is kept and only the value is
        // replaced, so the map never holds two identical players.
        if (containsKey(key))
            s = key;
        else
        {
            s = Spieler.getIdentischenSpieler(keySet(), key);
            if (s == null)
                s = PelmeTra.getDefaultSpielerkartei().adaptSpieler(key);
        }
        
        return base.put(s, value);
    }

    @Override
    public T remove(Object key)
    {
        // Removal also falls back to an identical key, like get.
        if (containsKey(key))
            return base.remove(key);
        if (key instanceof Spieler)
        {
            Spieler s = Spieler.getIdentischenSpieler(keySet(), (Spieler)key);
            if (s != null)
                return base.remove(s);
        }
        return null;
    }

    @Override
    public int size()
    {
        return base.size();
    }

    @Override
    public boolean isEmpty()
    {
        return base.isEmpty();
    }

    @Override
    public boolean containsKey(Object key)
    {
        // Checks the exact key only; use containsIdentischenSpieler for the identity-based check
        // that get uses.
        return base.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value)
    {
        return base.containsValue(value);
    }

    @Override
    public void putAll(Map<? extends Spieler, ? extends T> m)
    {
        // Goes through put, so every incoming key gets the same identity matching and adaptation.
        m.forEach(this::put);
    }

    @Override
    public void clear()
    {
        base.clear();
    }

    @Override
    public Set<Spieler> keySet()
    {
        return base.keySet();
    }

    @Override
    public Collection<T> values()
    {
        return base.values();
    }

    @Override
    public Set<Entry<Spieler, T>> entrySet()
    {
        // Views of the wrapped map; changes made through them bypass the identity matching.
        return base.entrySet();
    }

    @Override
    public int hashCode()
    {
        return base.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Compared as an ordinary map of the wrapped entries.
        return base.equals(obj);
    }
}
