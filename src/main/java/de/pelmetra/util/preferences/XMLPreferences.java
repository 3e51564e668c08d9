/*
 * Keeps a preferences tree in memory so that XMLPreferencesFactory can read and write it as XML.
 * Each node holds its child nodes and its key/value pairs in insertion-ordered maps. Every SPI
 * method locks XMLPreferences.class, the lock the factory also holds while it loads and writes the
 * file, so a write never sees a half-changed tree. Key changes and node removal mark the factory
 * dirty, and the factory does the writing; flush and sync here only climb to the root.
 */
package de.pelmetra.util.preferences;

import java.util.LinkedHashMap;
import java.util.prefs.AbstractPreferences;

/**
 * {@link java.util.prefs.Preferences} implementation to store preferences conveniently in a readable
 * XML format.
 */
public class XMLPreferences extends AbstractPreferences {

    /**
     * The insertion order of these maps fixes the order in which nodes and keys are written back
     * to the file.
     */
    LinkedHashMap<String, XMLPreferences> children = new LinkedHashMap<>();
    LinkedHashMap<String, String> values = new LinkedHashMap<>();

    XMLPreferences(final AbstractPreferences parent, final String name) {
        super(parent, name);
    }

    @Override
    protected AbstractPreferences childSpi(String name) {
        synchronized (XMLPreferences.class) {
            // A child already in the map is reused, so nodes made by node(name) during loading and
            // later lookups share one object; creating a child does not mark the factory dirty.
            XMLPreferences child = children.get(name);
            if (child == null) {
                child = new XMLPreferences(this, name);
                children.put(name, child);
            }
            return child;
        }
    }

    @Override
    protected String[] childrenNamesSpi() {
        synchronized (XMLPreferences.class) {
            String[] childrenNames = new String[children.size()];
            int i = 0;
            for (String key : children.keySet()) {
                childrenNames[i++] = key;
            }
            return childrenNames;
        }
    }


    @Override
    protected String getSpi(String key) {
        synchronized (XMLPreferences.class) {
            return values.get(key);
        }
    }

    @Override
    protected String[] keysSpi() {
        synchronized (XMLPreferences.class) {
            String[] keys = new String[values.size()];
            int i = 0;
            for (String key : values.keySet()) {
                keys[i++] = key;
            }
            return keys;
        }
    }

    @Override
    protected void putSpi(String key, String value) {
        synchronized (XMLPreferences.class) {
            values.put(key, value);
            XMLPreferencesFactory.setDirty();
        }
    }

    @Override
    protected void removeNodeSpi() {
        synchronized (XMLPreferences.class) {
            XMLPreferences parent = (XMLPreferences) parent();
            if (parent != null) {
                // Drops the map entry whose value is this node and marks the tree for writing; the
                // root has no parent, so nothing is changed for it.
                parent.children.values().remove(this);
                XMLPreferencesFactory.setDirty();
            }
        }
    }

    @Override
    protected void removeSpi(String key) {
        synchronized (XMLPreferences.class) {
            values.remove(key);
            XMLPreferencesFactory.setDirty();
        }
    }

    @Override
    public void sync() {
        // must not reach syncSpi(), which asserts false
        this.flush();
    }

    @Override
    public void flush() {
        synchronized (XMLPreferences.class) {
            // Each call recurses to the root, where parent() is null and nothing more happens, so
            // flushSpi is never reached.
            XMLPreferences parent = (XMLPreferences) parent();
            if (parent != null) {
                parent.flush();
            }
        }
    }

    @Override
    protected void flushSpi() {
        assert false;
    }

    @Override
    protected void syncSpi() {
        assert false;
    }
}
