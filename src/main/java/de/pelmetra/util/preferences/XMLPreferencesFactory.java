/*
 * Loads, holds and saves a single tree of XMLPreferences nodes in one XML file. createRoot must
 * run once before anything else: it records the file, parses it into the root through getResult,
 * and starts a low-priority daemon thread and a shutdown hook that both call flush. Node changes
 * set the static dirty flag, and flush rewrites the whole file through writeXML only while that
 * flag is set. All static state is guarded by the XMLPreferences.class lock that the nodes also
 * use.
 */
package de.pelmetra.util.preferences;

import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.util.logging.Logging;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

import org.xml.sax.SAXException;

/**
 * {@link PreferencesFactory} implementation to store preferences conveniently in
 * a readable XML format.
 */
public class XMLPreferencesFactory extends XMLFactory<XMLPreferences> implements
        PreferencesFactory {

    private static XMLPreferences root;

    private static File preferencesFile;

    private static Thread flushThread;

    private static boolean dirty;


    /**
     * Reads and writes one key as a Key element with a name attribute and the value as text;
     * writeXML and getResult mirror each other, so a key round-trips as a name/text pair.
     */
    private static class KeyXMLFactory extends XMLFactory<Pair<String, String>> {

        KeyXMLFactory() {
            super("Key");
        }

        static void writeXML(XMLCodeGenerator cg, Pair<String, String> key) {
            cg.println("Key", cg.attributes("name", key.first()), key.second());
        }

        @Override
        protected Pair<String, String> getResult(
                final StateMap stateMap,
                final String text, Object parent) {
            String name = (String) stateMap.getState("name");
            return new Pair<>(name, text);
        }

        @Override
        protected void init() {
            tag("name");
            acceptText();
        }
    }

    private static Logger getLogger() {
        return Logger.getLogger(Logging.PREFERENCES);
    }

    /**
     * Creates a new XMLPreferencesFactory.
     */
    public XMLPreferencesFactory() {
        super("Node");

        // createRoot sets preferencesFile before it builds, so creating this factory any other way
        // before that call fails here.
        if (preferencesFile == null) {
            throw new IllegalStateException();
        }
    }

    private static void writeXML(XMLCodeGenerator cg, XMLPreferences pref) {
        // The root is written without a name attribute, and getResult maps a Node that has no
        // parent back to root, so names appear only on nested nodes.
        if (pref == root) {
            cg.printlnTag("Node");
        } else {
            cg.printlnTag("Node", cg.attributes("name", pref.name()));
        }

        // Keys are written before child nodes, each in map insertion order, and the recursion goes
        // as deep as the tree.
        for (Map.Entry<String, String> e : pref.values.entrySet()) {
            KeyXMLFactory.writeXML(cg, new Pair<>(e.getKey(), e.getValue()));
        }

        for (XMLPreferences child : pref.children.values()) {
            writeXML(cg, child);
        }

        cg.printlnTagEnd();
    }

    @Override
    protected XMLPreferences getResult(
            final StateMap stateMap,
            final String text, Object parent) {

        XMLPreferences pref;
        // A Node with no parent result is the top element of the file, and it fills the existing
        // root instead of making a new node.
        if (parent == null) {
            pref = root;
        } else {
            String name = (String) stateMap.getState("name");
            // node(name) creates the child through childSpi or reuses it, so a name repeated under
            // one parent merges into a single node.
            pref = (XMLPreferences)((XMLPreferences)parent).node(name);
        }

        List<Pair<String, String>> keys = (List<Pair<String, String>>) stateMap
                .getState("Key");
        if (keys != null) {
            for (Pair<String, String> k : keys) {
                // put runs through putSpi, which marks the tree dirty; createRoot clears that flag
                // after loading.
                pref.put(k.first(), k.second());
            }
            return pref;
        } else {
            return pref;
        }
    }

    @Override
    protected void init() {
        creator("Node");

        tagDelayedMulti(this);
        tagMulti(new KeyXMLFactory());
        tag("name");
    }

    /**
     * System and user preferences are the same tree.
     */
    @Override public Preferences systemRoot() {
        return root;
    }

    @Override public Preferences userRoot() {
        return root;
    }

    /**
     * Marks the current preferences as dirty, ie. they should be stored in a
     * file.
     */
    protected static void setDirty() {
        dirty = true;
    }

    /**
     * Creates a new preference hierarchy located in the specified preferences
     * file, if not already existing.
     *
     * @param preferencesFile the preferences file
     */
    public static void createRoot(final File preferencesFile) {
        synchronized (XMLPreferences.class) {
            if (root != null) {
                throw new IllegalStateException();
            }

            XMLPreferencesFactory.preferencesFile = preferencesFile;

            root = new XMLPreferences(null, "");

            if (preferencesFile.exists()) {
                try {
                    new XMLPreferencesFactory().buildFromFile(preferencesFile);
                    getLogger().log(Level.INFO, "Preferences loaded successfully from: "
                            + preferencesFile.getAbsolutePath());
                } catch (Exception e) {
                    Exception e1 = e;
                    // A SAXException that wraps another exception is unwrapped, so the log shows
                    // the underlying cause.
                    if (e1 instanceof SAXException && ((SAXException) e1).getException() != null) {
                        e1 = ((SAXException) e1).getException();
                    }
                    getLogger().log(Level.SEVERE, "Error reading preferences from: "
                            + preferencesFile.getAbsolutePath(), e1);
                }
            } else {
                try {
                    preferencesFile.createNewFile();
                } catch (Exception e) {
                    getLogger().log(Level.SEVERE, "Error creating file: " + preferencesFile.getAbsolutePath(), e);
                    // Returning here leaves no flush thread and no shutdown hook, so later changes
                    // are never written.
                    return;
                }
            }
            // Loading called put for every key; clearing the flag keeps an unchanged file from
            // being rewritten at the first flush.
            dirty = false;

            // Writes pending changes on a repeating cycle. As a daemon it does not keep the JVM
            // alive, so the shutdown hook below writes any changes made since the last pass.
            flushThread = new Thread() {
                @Override public void run() {
                    while (true) {
                        Utilities.sleep(60000);
                        flush();
                    }
                }
            };
            flushThread.setPriority(Thread.MIN_PRIORITY);
            flushThread.setDaemon(true);
            flushThread.start();

            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override public void run() {
                    flush();
                }
            });
        }
    }

    private static void flush() {
        synchronized (XMLPreferences.class) {
            // dirty is cleared only after writeFile returns, so a failed write is tried again on
            // the next pass; holding the lock stops nodes from changing during the write.
            if (dirty) {
                try {
                    FileCodeWriter fcw = new FileCodeWriter(preferencesFile);
                    fcw.setBackupCopy(true);
                    XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
                    writeXML(cg, root);
                    cg.done();
                    fcw.writeFile();
                    dirty = false;
                    getLogger().log(Level.FINE, "Preferences successfully flushed");
                } catch (Exception e) {
                    getLogger().log(Level.SEVERE, "Error flushing preferences", e);
                }
            }
        }
    }
}
