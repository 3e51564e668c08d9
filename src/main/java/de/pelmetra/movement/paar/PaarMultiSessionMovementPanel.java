/*
 * Builds the Swing editor for a pairs movement that spans several sessions. A row of spinner pairs
 * at the top defines the pair-number lines, and below it each session has a closeable tab holding
 * a mapping tab plus one tab per section, each section with its own movement configuration.
 * Editing the spinners recomputes the shared linien list and marks every session's mapping dirty;
 * a mapping rebuilds its combo grid only while it is shown or just before its data is read.
 * checkInput validates the sessions in tab order and stores the warnings that confirm shows, so
 * checkInput must run before confirm. createMovement assembles the result from lines, section
 * movements and mappings, and setInitialMovement rebuilds the editor from an existing movement.
 * When mitVerbindungslinie is set, the last line becomes a connection line whose numbers, read two
 * at a time, link positions of two sections.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.IconManager;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.CloseableTabbedPane;
import de.pelmetra.util.swing.FixedScrollPane;
import de.pelmetra.util.swing.FramedPanel;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.MultiCharKeySelectionManager;
import de.pelmetra.util.swing.OptionalTabbedPane;
import de.pelmetra.util.swing.SimpleComboBoxModel;
import de.pelmetra.util.swing.WarningBorderListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The inner panels are non-static and read linien and mitVerbindungslinie from this instance
 * directly, so one line layout and one connection-line flag apply to every session at once.
 */
public class PaarMultiSessionMovementPanel extends PaarMovementFactory.MovementKonfigurationsPanel {

    /**
     * Combo entry for a position without a pair. setZuordnung never stores it, so choosing it
     * removes any mapping. It is always first in the label array, which makes it the initial
     * selection of every new combo box.
     */
    private static final String SITOUT = "---";

    /**
     * Holds one DurchgangKonfigurationsPanel per session, in session order. checkInput and
     * createMovement walk the tabs by index and cast every component to that type.
     */
    private CloseableTabbedPane durchgangsPane;
    private LinienPanel linienPanel;
    /**
     * Rebuilt from the spinners by LinienPanel.linienAnpassen and replaced through setLinien. It
     * is null only until the LinienPanel constructor adds the first line.
     */
    private List<Pair<Integer, Integer>> linien; // je Linie: erste Paar-Nummer und Anzahl
    /**
     * When true and more than one line exists, the last line is the connection line.
     * createMovement leaves it out of the movement's lines, the mapping reads its numbers two by
     * two as section links, and the mapping checks do not count its pairs. Removing lines until
     * only one is left clears the flag.
     */
    private boolean mitVerbindungslinie;

    /**
     * Adds a session tab at the end. From the second session on, the new session takes over the
     * section movements of the session that was last before it.
     */
    private final Action durchgangHinzufuegenAction = new AbstractAction(Movements.ADD_SESSION()) {
        @Override
        public void actionPerformed(ActionEvent e) {
            addDurchgangsTab();
            // getTabCount already includes the new tab, so nr - 1 is the new session and nr - 2
            // the one before it. For example, with two sessions present, nr is 3 and session 2
            // becomes the template for session 3.
            int nr = durchgangsPane.getTabCount();
            if (nr > 1) {
                DurchgangKonfigurationsPanel konfPanel = (DurchgangKonfigurationsPanel) durchgangsPane.getComponentAt(nr - 1);
                // Accessing the previous DurchgangKonfigurationsPanel for creating the abteilungen of the following DurchgangKonfigurationsPanel
                DurchgangKonfigurationsPanel initPanel = (DurchgangKonfigurationsPanel) durchgangsPane.getComponentAt(nr - 2);
                
                // If any section of the template fails its own check, initFrom copies nothing and
                // the new session keeps its single default section.
                konfPanel.initFrom(initPanel);
            }
        }
    };

    /**
     * Adds a section to the selected session tab. Nothing happens when no session is selected.
     */
    private final Action abteilungHinzufuegenAction = new AbstractAction(Movements.ADD_SECTION()) {
        @Override
        public void actionPerformed(ActionEvent e) {
            DurchgangKonfigurationsPanel dgKonfPanel = (DurchgangKonfigurationsPanel) durchgangsPane.getSelectedComponent();
            if (dgKonfPanel != null) {
                dgKonfPanel.addAbteilungsTab();
            }
        }
    };

    /**
     * Appends a pair-number line after the last one; LinienPanel.linieHinzufuegen chooses its
     * range.
     */
    private final Action linieHinzufuegenAction = new AbstractAction(Movements.ADD_LINE()) {
        @Override
        public void actionPerformed(ActionEvent e) {
            linienPanel.linieHinzufuegen();
        }
    };

    /**
     * Filled by checkInput and read by confirm; it stays null until checkInput has run once.
     */
    private List<String> warnungen;


    public PaarMultiSessionMovementPanel() {
        setLayout(new BorderLayout());

        durchgangsPane = new CloseableTabbedPane();
        // Every add or remove of a session renumbers all titles, because closing a middle session
        // shifts the later ones. Sessions can be closed only while more than one exists.
        durchgangsPane.addContainerListener(new ContainerListener() {
            @Override
            public void componentAdded(ContainerEvent e) {
                check();
            }

            @Override
            public void componentRemoved(ContainerEvent e) {
                check();
            }

            public void check() {
                int tabCount = durchgangsPane.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    durchgangsPane.setTitleAt(i, tabName(i));
                    ((JComponent) durchgangsPane.getComponentAt(i)).putClientProperty("closeable", tabCount > 1);
                }
            }
        });
        add(durchgangsPane, BorderLayout.CENTER);

        // Created after durchgangsPane because its constructor already adds the first line.
        // linienAnpassen then calls setLinien, which iterates the session tabs.
        linienPanel = new LinienPanel();

        // Limit the maximum panel size to the Frame, so that a long list of
        // linien scrolls instead of growing the movement panel.
        JScrollPane linienScrollPane = new FixedScrollPane(linienPanel) {
            @Override
            public Dimension getMaximumSize() {
                // Computed from the frame's current size on every call, so the limit follows
                // resizing of the window. The height limit is the full frame height.
                Dimension dim = PelmeTra.getFrame().getSize();
                // leave a margin of 50 px
                dim.width -= 50;
                return dim;
            }

            // return "true" since the maximum size is defined to limit the panel size
            @Override
            public boolean isMaximumSizeSet() {
                return true;
            }
        };
        linienScrollPane.setName("LINIEN");
        // The lines are laid out side by side, so only a horizontal scroll bar is allowed.
        linienScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        linienScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add(linienScrollPane, BorderLayout.NORTH);

        // Every editor starts with one session; setInitialMovement reuses this tab for session 1.
        addDurchgangsTab();
    }

    /**
     * New sessions always go at the end and become selected. The container listener then corrects
     * titles and closeability.
     */
    private void addDurchgangsTab() {
        int nr = durchgangsPane.getTabCount();
        durchgangsPane.addTab(tabName(nr), new DurchgangKonfigurationsPanel());
        durchgangsPane.setSelectedIndex(nr);
    }

    /**
     * Session titles are 1-based: tab index 0 is shown as session 1.
     */
    private String tabName(int index) {
        return Movements.SESSION_X(index + 1);
    }

    /**
     * Storing the new lines only marks each session's mapping dirty. A visible mapping rebuilds at
     * once; hidden ones rebuild when they are next shown or when their data is read.
     */
    private void setLinien(List<Pair<Integer, Integer>> linien) {
        this.linien = linien;
        for (Component comp : durchgangsPane.getComponents()) {
            if (comp instanceof DurchgangKonfigurationsPanel) {
                ((DurchgangKonfigurationsPanel) comp).zuordnungsPanel.setDirty();
            }
        }
    }

    /**
     * Collects errors and warnings from all sessions in tab order. The same paareDesVordurchgangs
     * set is passed to each session, which compares it with its own mapped pairs and then replaces
     * its contents. Session 2 is therefore checked against session 1, session 3 against session 2,
     * and so on. Errors are shown in a scrollable dialog and make the result false; warnings are
     * only stored for confirm.
     */
    @Override
    public boolean checkInput() {
        List<String> fehler = new ArrayList<>();
        warnungen = new ArrayList<>();

        // Kontrolle der Zuordnungsbereiche einbinden:
        Set<Integer> paareDesVordurchgangs = new HashSet<>();
        for (int i = 0; i < durchgangsPane.getTabCount(); i++) {
            DurchgangKonfigurationsPanel konfPanel = (DurchgangKonfigurationsPanel) durchgangsPane.getComponentAt(i);
            konfPanel.checkInput(fehler, warnungen, tabName(i), paareDesVordurchgangs);
        }

        if (!fehler.isEmpty()) {
            Box textBox = Box.createVerticalBox();
            JLabel label = new JLabel(Movements.MOVEMENT_HAS_ERRORS() + ":");
            label.setForeground(Color.RED);
            textBox.add(label);
            textBox.add(Box.createVerticalStrut(label.getPreferredSize().height));
            for (String fText : fehler) {
                textBox.add(new JLabel(fText));
            }

            JScrollPane textScrollPane = Utilities.createScrollPane(textBox, 800, 600);
            JOptionPane.showMessageDialog(this, textScrollPane, Movements.MOVEMENT_ERROR(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Accepts at once when there are no warnings. Otherwise it lists them above a question and
     * returns true only if the user answers yes. It reads the warnings left by the last
     * checkInput.
     */
    @Override
    public boolean confirm() {
        if (!warnungen.isEmpty()) {
            Box textBox = Box.createVerticalBox();
            for (String wText : warnungen) {
                textBox.add(new JLabel(wText));
            }
            JLabel label = new JLabel(Movements.CONFIRM_MOVEMENT());
            textBox.add(Box.createVerticalStrut(label.getPreferredSize().height));
            textBox.add(label);

            JScrollPane textScrollPane = new JScrollPane(textBox);

            // Groesse auf 800x600 begrenzen, dabei Platz fuer die Scrollbars lassen
            Dimension prefSize = textScrollPane.getPreferredSize();
            // Each bound is checked on its own. Clamping one side means that side will scroll, so
            // the other side grows by the scroll bar's thickness. For example, a preferred 900x400
            // becomes 800 wide and 400 plus the horizontal bar's height tall. If the height then
            // exceeds 600, it becomes 600 and the width gains the vertical bar, clamped again to
            // 800.
            if (prefSize.width > 800) {
                prefSize.width = 800;
                prefSize.height += textScrollPane.getHorizontalScrollBar().getPreferredSize().height;
            }
            if (prefSize.height > 600) {
                prefSize.height = 600;
                prefSize.width += textScrollPane.getVerticalScrollBar().getPreferredSize().width;
                if (prefSize.width > 800) {
                    prefSize.width = 800;
                }
            }
            textScrollPane.setPreferredSize(prefSize);

            if (JOptionPane.showConfirmDialog(this, textScrollPane, Movements.MOVEMENT_WARNING(),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns null as soon as any session has a section whose configuration yields no movement.
     * Lines are added first, without the connection line. For each session, the first section then
     * creates the session movement, which receives any section links. The remaining sections
     * follow through addAbteilung right after addDurchgang, in section order, each with its own
     * start numbers.
     */
    @Override
    public PaarMultiSessionMovement createMovement() {
        PaarMultiSessionMovement movement = new PaarMultiSessionMovement();
        int maxIndex = linien.size();
        if (maxIndex > 1 && mitVerbindungslinie) {
            maxIndex--;
        }
        for (int i = 0; i < maxIndex; i++) {
            Pair<Integer, Integer> linie = linien.get(i);
            movement.addLinie(linie.first(), linie.second());
        }
        for (int i = 0; i < durchgangsPane.getTabCount(); i++) {
            DurchgangKonfigurationsPanel konfPanel = (DurchgangKonfigurationsPanel) durchgangsPane.getComponentAt(i);
            List<PaarBegegnungAbteilungMovement> abteilungMovements = konfPanel.getAbteilungMovements();
            if (abteilungMovements == null) {
                return null;
            }

            // Holds one list per section, in section order, with one entry per position: a pair
            // number, a negative link code for connection-line pairs, or null. Index k matches
            // section k of abteilungMovements.
            List<List<Integer>> zuordnungen = konfPanel.getZuordnungen();
            assert zuordnungen.size() == abteilungMovements.size();
            Iterator<List<Integer>> zIter = zuordnungen.iterator();
            Iterator<PaarBegegnungAbteilungMovement> abtIter = abteilungMovements.iterator();

            // The two iterators advance together, so each section gets its own mapping list. Only
            // the first section builds the session movement.
            PaarBegegnungAbteilungMovement abtMov = abtIter.next();
            abtMov.setStartnummern(zIter.next());
            PaarBegegnungDurchgangMovement durchgangMovement = abtMov.createDurchgangMovement();
            // Null when no connection line is active, and the session then gets no links.
            List<Abteilungsverbindung> verbindungen = konfPanel.getAbteilungsverbindungen();
            if (verbindungen != null) {
                for (Abteilungsverbindung verbindung : verbindungen) {
                    durchgangMovement.addAbteilungsverbindung(verbindung);
                }
            }
            movement.addDurchgang(durchgangMovement);

            while (abtIter.hasNext()) {
                movement.addAbteilung(abtIter.next(), zIter.next());
            }
        }
        movement.done();
        return movement;
    }

    /**
     * Rebuilds the editor from an existing movement: first the lines from its offsets, then the
     * sections and the mapping of every session. The constructor's tab serves session 1, and one
     * tab is added per further session. Along the way it grows a connection line big enough for
     * the session with the most section links.
     */
    @Override
    public void setInitialMovement(PaarMovement initialMovement) {
        // Reset first so the connection line is created afresh below; setInitial does not touch
        // the flag.
        mitVerbindungslinie = false;
        linienPanel.setInitial(initialMovement.getLinienOffsets());
        for (int dg = 1; dg <= initialMovement.getAnzahlDurchgaenge(); dg++) {
            PaarDurchgangMovement dgMov = initialMovement.getDurchgangMovement(dg);
            if (dgMov instanceof PaarBegegnungDurchgangMovement) {
                // Each link takes two pair numbers on the connection line, one per linked section.
                // For example, three links need six numbers.
                int v = 2 * ((PaarBegegnungDurchgangMovement) dgMov).getAbteilungsverbindungen().size();
                if (v > 0) {
                    // The first session with links appends the connection line after the lines
                    // from the offsets; later sessions reuse it.
                    if (!mitVerbindungslinie) {
                        linienPanel.linieHinzufuegen();
                    }
                    // The connection line is the last spinner pair, either just added or added for
                    // an earlier session.
                    Pair<IntSpinner, IntSpinner> lastSpinner = linienPanel.spinner.get(linienPanel.spinner.size() - 1);
                    // The last line is resized when it was just created or is shorter than this
                    // session needs, so it ends up as long as the largest need of any session. For
                    // example, a line starting at 301 for three links ends at 306.
                    if (!mitVerbindungslinie 
                            || lastSpinner.second().value() - lastSpinner.first().value() + 1 < v) {
                        mitVerbindungslinie = true;
                        // Verbindungslinie muss alle Verbindungen dieses Durchgangs aufnehmen
                        lastSpinner.second().setValue(lastSpinner.first().value() + v - 1);
                    } 
                }
            }
            if (dg > 1) {
                addDurchgangsTab();
            }
            // Session dg sits at tab dg - 1, because tabs are 0-based and sessions are 1-based.
            DurchgangKonfigurationsPanel dgPanel = (DurchgangKonfigurationsPanel) durchgangsPane.getComponentAt(dg - 1);
            dgPanel.setInitialMovement(dgMov);
        }
    }

    /**
     * Ignored; table counts are carried only per section, through each section's configuration
     * panel.
     */
    @Override
    public void setInitialeTischzahl(int initialeTischzahl) {
        // not applicable
    }

    @Override
    public Action[] getActions() {
        return new Action[] { durchgangHinzufuegenAction, abteilungHinzufuegenAction, linieHinzufuegenAction };
    }


    // =====================================================================================


    protected class LinienPanel extends JPanel {

        /**
         * Holds one pair of spinners (start and end pair number) per line, in display order.
         * linienAnpassen derives the shared linien list and all spinner limits from this list, so
         * it must keep the order of the panels shown.
         */
        private final List<Pair<IntSpinner, IntSpinner>> spinner;
        private final List<JPanel> spinnerPanels;
        /**
         * A single listener instance serves every spinner, so any change re-runs linienAnpassen
         * over all lines.
         */
        private final ChangeListener listener;

        /**
         * Starts with one line. Through linienAnpassen this also sets the outer linien for the
         * first time.
         */
        public LinienPanel() {
            this.spinner = new ArrayList<>();
            this.spinnerPanels = new ArrayList<>();
            this.listener = new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    linienAnpassen();
                }
            };

            setLayout(new FlowLayout());
            setBorder(BorderFactory.createTitledBorder(Movements.PAIR_NUMBERS_BY_LINE()));
            linieHinzufuegen();
        }

        private void linienAnpassen() {
            List<Pair<Integer, Integer>> linien = new ArrayList<>();
            int val = 0;
            Pair<IntSpinner, IntSpinner> recent = null;
            for (Pair<IntSpinner, IntSpinner> p : spinner) {
                if (recent != null) {
                    recent.first().setMaximum(p.first().value() - 1);
                    // The start spinner steps by 100 only when it sits on an x01 value and there
                    // is room for a full step up or down, so the arrows jump between hundred
                    // blocks (for example 101 to 201). Any other start moves by 1.
                    if (recent.first().value() % 100 == 1 &&
                            (recent.first().maximum() - recent.first().value() >= 100 ||
                                    recent.first().value() - recent.first().minimum() >= 100)) {
                        recent.first().setStepSize(100);
                    } else {
                        recent.first().setStepSize(1);
                    }
                    int maxVal = Math.min(p.first().value() - 1, 100 * (recent.first().value() / 100) + 99);
                    recent.second().setMaximum(maxVal);
                }
                // val still holds the previous line's start (0 before the first line), so this
                // start must be at least one above it; the first line starts at 1 or higher.
                p.first().setMinimum(val + 1);
                val = p.first().value();
                // An end below the start is raised to the start, so every line keeps at least one
                // pair and the count appended below, end - start + 1, is never below 1.
                if (p.second().value() < val) {
                    p.second().setValue(val);
                }
                p.second().setMinimum(val);
                recent = p;
                linien.add(new Pair<>(val, p.second().value() - val + 1));
            }
            // The last line has no successor, so its start may go up to 9999 and its end only to
            // the end of its hundred block. For example, start 205 allows ends up to 299.
            if (recent != null) {
                recent.first().setMaximum(9999);
                if (recent.first().value() % 100 == 1) {
                    recent.first().setStepSize(100);
                } else {
                    recent.first().setStepSize(1);
                }
                recent.second().setMaximum(100 * (recent.first().value() / 100) + 99);
            }

            // Only the last line can be the connection line, and it is shown red while the flag is
            // set. The line before it is reset to black because it may have been the red last line
            // before a line was added.
            if (linien.size() > 1) {
                Pair<IntSpinner, IntSpinner> lastSpinner = spinner.get(spinner.size() - 1);
                Color color = mitVerbindungslinie ? Color.RED : Color.BLACK;
                lastSpinner.first().getTextComponent().setForeground(color);
                lastSpinner.second().getTextComponent().setForeground(color);
                Pair<IntSpinner, IntSpinner> preLastSpinner = spinner.get(spinner.size() - 2);
                preLastSpinner.first().getTextComponent().setForeground(Color.BLACK);
                preLastSpinner.second().getTextComponent().setForeground(Color.BLACK);
            }

            // Publishing the list marks every session's mapping dirty.
            setLinien(linien);
        }

        /**
         * The new line starts at the x01 of the hundred block after the previous line's last pair
         * and keeps the previous count. For example, after 101..124 it becomes 201..224, and after
         * 1..10 it becomes 101..110. With no lines yet it starts as 1..10. The call to
         * linienAnpassen at the end clamps and publishes the new range at once, and the returned
         * pair lets setInitial overwrite the values.
         */
        private Pair<IntSpinner, IntSpinner> linieHinzufuegen() {
            int start;
            int ende;
            if (linien != null && !linien.isEmpty()) {
                Pair<Integer, Integer> p = linien.get(linien.size() - 1);
                start = 100 * ((p.first() + p.second() - 1) / 100) + 101;
                ende = start + p.second() - 1;
            } else {
                start = 1;
                ende = 10;
            }

            // Both spinners start with the wide range 1..9999; linienAnpassen narrows them right
            // after.
            IntSpinner anfangSpinner = new IntSpinner(start, 1, 9999);
            IntSpinner endeSpinner = new IntSpinner(ende, 1, 9999);

            Pair<IntSpinner, IntSpinner> p = new Pair<>(anfangSpinner, endeSpinner);
            spinner.add(p);
            anfangSpinner.addChangeListener(listener);
            endeSpinner.addChangeListener(listener);

            final JPanel panel = new JPanel(new FlowLayout());
            spinnerPanels.add(panel);
            panel.setBorder(Styler.get().getDefaultBorder());
            panel.add(anfangSpinner);

            JButton linieEntfernenButton = new JButton();
            linieEntfernenButton.setAction(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Removes this line's panel and spinners. With fewer than two lines no
                    // connection line is possible, so the flag is cleared before linienAnpassen
                    // recolours and republishes the lines.
                    remove(panel);
                    spinner.remove(p);
                    if (spinner.size() < 2) {
                        mitVerbindungslinie = false;
                    }
                    revalidate();
                    repaint();
                    linienAnpassen();
                }
            });
            linieEntfernenButton.setIcon(IconManager.getImageIcon("minus.png"));
            linieEntfernenButton.setMargin(new Insets(0, 0, 0, 0));
            // A line's remove button is enabled only if another line already existed when the line
            // was added, so the first line's button stays disabled.
            linieEntfernenButton.setEnabled(spinner.size() > 1);
            // Not focusable, so keyboard focus moves from spinner to spinner.
            linieEntfernenButton.setFocusable(false);
            linieEntfernenButton.setBorder(null);
            panel.add(linieEntfernenButton);

            panel.add(endeSpinner);
            add(panel);

            revalidate();
            linienAnpassen();
            return p;
        }

        /**
         * Discards all lines and recreates one per (first pair, count) entry, setting start and
         * then end. Each setValue fires linienAnpassen, so the limits and linien follow the
         * restored values.
         */
        private void setInitial(List<Pair<Integer, Integer>> linienListe) {
            removeAll();
            spinner.clear();
            spinnerPanels.clear();
            for (Pair<Integer, Integer> linie : linienListe) {
                Pair<IntSpinner, IntSpinner> spinnerPair = linieHinzufuegen();
                spinnerPair.first().setValue(linie.first());
                spinnerPair.second().setValue(linie.first() + linie.second() - 1);
            }
        }
    }


    // =====================================================================================


    protected class DurchgangKonfigurationsPanel extends JPanel {

        /**
         * Tab 0 is always the mapping and tabs 1..n are sections A, B, C and so on. Section
         * lookups therefore use 1-based tab indexes, while the mapping numbers sections from 0.
         */
        private final OptionalTabbedPane tabbedPane;
        /**
         * Owned by this session; the outer panel marks it dirty whenever the lines change.
         */
        private final ZuordnungsPanel zuordnungsPanel;

        private DurchgangKonfigurationsPanel() {
            setLayout(new BorderLayout());
            tabbedPane = new OptionalTabbedPane();
            add(tabbedPane, BorderLayout.CENTER);

            zuordnungsPanel = new ZuordnungsPanel();
            JScrollPane scrollPane = new FixedScrollPane(zuordnungsPanel);
            // The mapping tab can never be closed; section tabs get their flag in
            // checkAbteilungsPane.
            scrollPane.putClientProperty("closeable", false);
            tabbedPane.addTab(Terms.MAPPING(), scrollPane);
            // Every session starts with one section.
            addAbteilungsTab();
        }

        /**
         * Copies another session's section layout: as many sections as it has, each initialized
         * from that session's section movement. If any of its sections fails its check,
         * getAbteilungMovements is null and nothing is copied. The mapping itself is never copied.
         */
        public void initFrom(DurchgangKonfigurationsPanel initPanel) {
            List<PaarBegegnungAbteilungMovement> abtMovs = initPanel.getAbteilungMovements();
            if (abtMovs != null) {
                for (int abt = 0; abt < abtMovs.size(); abt++) {
                    // Section A already exists from the constructor, so tabs are added only from
                    // the second section on.
                    if (abt > 0) {
                        addAbteilungsTab();
                    }
                    AbteilungMovementPanel abtMovPanel = getAbteilungMovementPanel(abt + 1);
                    abtMovPanel.setInitialMovement(abtMovs.get(abt));
                }
            }
        }

        /**
         * Adds an error for each invalid section, named by its letter (index 0 is A), and a
         * warning when sections play different numbers of rounds. It then runs the mapping checks,
         * which also update paareDesVordurchgangs for the next session.
         */
        public void checkInput(List<String> fehler, List<String> warnungen, String context,
                Set<Integer> paareDesVordurchgangs) {
            // Minus one for the mapping tab.
            int anzAbt = tabbedPane.getTabCount() - 1;
            // Any real round count replaces these start values. For example, rounds of 7 and 9
            // give min 7, max 9 and a warning; equal counts give no warning.
            int minRunden = Integer.MAX_VALUE;
            int maxRunden = 0;

            for (int i = 0; i < anzAbt; i++) {
                AbteilungMovementPanel abtMovPanel = getAbteilungMovementPanel(i + 1);
                if (!abtMovPanel.checkInput()) {
                    fehler.add(context + ": " + Movements.SECTION_MOVEMENT_HAS_ERRORS(Character.toString((char) ('A' + i))));
                }

                int runden = abtMovPanel.konfPanel.getZuSpielendeRunden();
                if (runden < minRunden) {
                    minRunden = runden;
                }
                if (runden > maxRunden) {
                    maxRunden = runden;
                }
            }

            if (minRunden != maxRunden) {
                warnungen.add(context + ": " + Movements.ROUNDS_VARY(minRunden, maxRunden));
            }

            zuordnungsPanel.checkInput(fehler, warnungen, context, paareDesVordurchgangs);
        }

        /**
         * The new section starts from the selected section's movement, or from the last section
         * when the mapping tab or nothing is selected. For example, with tabs Mapping, A, B and
         * the mapping selected, B is used. A session holding only the mapping gives aktIndex 0,
         * and the new section then starts blank. It also starts blank when
         * getMovementOhneZusatzpaare of the template returns null because its input fails the
         * check.
         */
        private void addAbteilungsTab() {
            int index = tabbedPane.getTabCount();
            int aktIndex = tabbedPane.getSelectedIndex();
            if (aktIndex < 1) {
                aktIndex = index - 1;
            }

            PaarAbteilungMovement initMovement = aktIndex >= 1 ? getAbteilungMovementPanel(aktIndex).getMovementOhneZusatzpaare() : null;
            tabbedPane.addTab(tabName(index), new AbteilungMovementPanel(initMovement));
            // Renames and re-flags all section tabs and marks the mapping dirty, since a new
            // section brings new labels.
            checkAbteilungsPane();

            tabbedPane.setSelectedIndex(index);
        }

        /**
         * Section titles follow tab order, so after a removal the later sections move up one
         * letter. Sections can be closed only while at least two exist. Marking the mapping dirty
         * makes it rebuild its label lists from the current sections.
         */
        private void checkAbteilungsPane() {
            int tabCount = tabbedPane.getTabCount();
            for (int i = 1; i < tabCount; i++) {
                tabbedPane.setTitleAt(i, tabName(i));
                ((JComponent)tabbedPane.getComponentAt(i)).putClientProperty("closeable", tabCount > 2);
            }
            zuordnungsPanel.setDirty();
        }

        private AbteilungMovementPanel getAbteilungMovementPanel(int i) {
            return (AbteilungMovementPanel) tabbedPane.getComponentAt(i);
        }

        /**
         * Shadows the outer tabName inside this class: tab index 1 gives section A, 2 gives B.
         */
        private String tabName(int index) {
            return Movements.SECTION() + " " + Character.toString((char) ('A' + index - 1));
        }

        /**
         * All or nothing: returns null as soon as one section fails its own check, otherwise one
         * movement per section in tab order.
         */
        public List<PaarBegegnungAbteilungMovement> getAbteilungMovements() {
            List<PaarBegegnungAbteilungMovement> movements = new ArrayList<>();
            for (int i = 1; i < tabbedPane.getTabCount(); i++) {
                AbteilungMovementPanel abtMovPanel = getAbteilungMovementPanel(i);
                PaarBegegnungAbteilungMovement abtMovement = abtMovPanel.getMovement();
                if (abtMovement == null) {
                    return null;
                }
                movements.add(abtMovement);
            }
            return movements;
        }

        /**
         * Recreates one session's sections and its mapping. Each section's start numbers are
         * copied as that section's mapping list. For a session with links, the linked positions
         * are then overwritten with consecutive connection-line numbers, two per link.
         */
        public void setInitialMovement(PaarDurchgangMovement dgMov) {
            List<List<Integer>> zuordnungen = new ArrayList<>();
            for (int abt = 0; abt < dgMov.getAnzahlAbteilungen(); abt++) {
                if (abt > 0) {
                    addAbteilungsTab();
                }
                AbteilungMovementPanel abtMovPanel = getAbteilungMovementPanel(abt + 1);
                abtMovPanel.setInitialMovement(dgMov.getAbteilungMovement(abt));
                zuordnungen.add(new ArrayList(dgMov.getAbteilungMovement(abt).getStartnummern()));
            }
            if (dgMov instanceof PaarBegegnungDurchgangMovement) {
                List<? extends Abteilungsverbindung> verbindungen = ((PaarBegegnungDurchgangMovement) dgMov).getAbteilungsverbindungen();
                // Numbering starts at the first pair of the last line, which the outer
                // setInitialMovement made the connection line. For example, with the line at 301,
                // a first link from section A position 5 to section B position 3 puts 301 at index
                // 4 of A's list and 302 at index 2 of B's.
                int nr = linien.get(linien.size() - 1).first();
                for (Abteilungsverbindung verbindung : verbindungen) {
                    int abt = verbindung.getAbteilung1();
                    zuordnungen.get(abt).set(verbindung.getSchemanummer1() - 1, nr++);
                    abt = verbindung.getAbteilung2();
                    zuordnungen.get(abt).set(verbindung.getSchemanummer2() - 1, nr++);
                }
            }
            zuordnungsPanel.setInitialMovement(zuordnungen);
        }

        /**
         * Marks the mapping for a rebuild; a visible mapping rebuilds at once.
         */
        public void abteilungUpdated() {
            zuordnungsPanel.setDirty();
        }

        /**
         * Rebuilds first if dirty, so the lists match the current sections and lines.
         */
        public List<List<Integer>> getZuordnungen() {
            zuordnungsPanel.updatePanel();
            return zuordnungsPanel.getZuordnungen();
        }

        /**
         * Also rebuilds first; returns null when no connection line is active.
         */
        public List<Abteilungsverbindung> getAbteilungsverbindungen() {
            zuordnungsPanel.updatePanel();
            return zuordnungsPanel.getAbteilungsverbindungen();
        }

        // =================================================================================================


        private class ZuordnungsPanel extends JPanel {

            /**
             * True when lines or sections have changed since the last rebuild; updatePanel returns
             * at once while it is false.
             */
            private boolean dirty;
            /**
             * Every pair-number combo box of the current grid, one per pair on all lines;
             * checkInput uses its size as the number of pair slots.
             */
            private final List<JComboBox<?>> cbList;
            /**
             * For each section with valid axes, its labels in position order; a label's index plus
             * one is its schema number.
             */
            private final List<List<String>> bezeichnerList;
            /**
             * Keyed by label: every pair number currently mapped to it. More than one entry marks
             * a duplicate, and the list may be empty after removals.
             */
            private final Map<String, List<Integer>> paarNrZuBezMap;
            /**
             * Keyed by pair number: its single label. setZuordnung and updatePanel keep this map
             * in step with paarNrZuBezMap.
             */
            private final Map<Integer, String> bezZuPaarNrMap;

            /**
             * In the drop-down list, labels already used by any pair are flagged. The shown
             * selection is flagged only when several pairs use its label, for example two pairs
             * both on A3.
             */
            private final ListCellRenderer<Object> renderer = new WarningBorderListCellRenderer() {

                @Override
                protected boolean shouldWarnForSelectableItem(Object value) {
                    List<Integer> paarNummern = paarNrZuBezMap.get(value);
                    if (paarNummern != null && paarNummern.size() > 0) {
                        return true;
                    }
                    return false;
                }

                @Override
                protected boolean shouldWarnForSelectedItem(Object value) {
                    List<Integer> paarNummern = paarNrZuBezMap.get(value);
                    if (paarNummern != null && paarNummern.size() > 1) {
                        return true;
                    }
                    return false;
                }
            };

            private final JComboBox.KeySelectionManager keySelectionManager = new MultiCharKeySelectionManager();

            /**
             * A selection change fires DESELECTED for the old item and SELECTED for the new one.
             * Only SELECTED updates the mapping of the combo's pair, and the repaint refreshes the
             * warning borders of all combos.
             */
            private final ItemListener itemListener = new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }
                    JComboBox<?> cb  = (JComboBox<?>) e.getSource();
                    Integer paarNr = (Integer) cb.getClientProperty("paarNr");
                    ZuordnungsPanel.this.setZuordnung(paarNr, (String)cb.getSelectedItem());
                    repaint();
                }
            };

            private final Action ausfuellenAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The line index comes from the client property that updatePanel set on the
                    // button.
                    int index = (Integer) ((JComponent)e.getSource()).getClientProperty("achse");

                    Pair<Integer, Integer> linie = linien.get(index);
                    int start = linie.first();
                    int ende = start + linie.second() - 1;

                    // Ist das erste Paar der Linie noch nicht zugeordnet, wird der Startbezeichner
                    // abgefragt. Danach erhaelt jedes nicht zugeordnete Paar den naechsten freien
                    // Bezeichner der Abteilung, die den zuletzt verwendeten Bezeichner enthaelt.

                    String bezeichner = null;
                    if (bezZuPaarNrMap.get(start) == null) {
                        // Offers the first label of every axis of every section: the section's
                        // first label, then prefix + 101, prefix + 201 and so on while such labels
                        // exist, for example A1, A101, B1.
                        List<String> optionList = new ArrayList<>();
                        for (List<String> bezList : bezeichnerList) {
                            String bez = bezList.get(0);
                            int nr = 101;
                            do {
                                optionList.add(bez);
                                bez = bez.substring(0, 1) + nr;
                                nr += 100;
                            } while (bezList.contains(bez));
                        }

                        String[] options = optionList.toArray(new String[optionList.size()]);
                        // The dialog is skipped with one option (index 0) or none (index -1, so
                        // nothing is assigned). Closing the dialog also gives a negative result.
                        int option = options.length > 1 ? 
                                JOptionPane.showOptionDialog(PaarMultiSessionMovementPanel.this,
                                        Movements.ASSIGN_PAIR_TO_AXIS(start), Movements.MAP_PAIR(),
                                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                null, options, null) : options.length - 1;
                        if (option >= 0) {
                            bezeichner = options[option];
                            // start moves past the pair just mapped, so the loop below begins with
                            // the next pair.
                            setZuordnung(start++, bezeichner);
                        }
                    }

                    // While no label has been chosen, unmapped pairs stay as they are until an
                    // already mapped pair supplies a label to continue from.
                    for (int nr = start; nr <= ende; nr++) {
                        String bez = bezZuPaarNrMap.get(nr);
                        if (bez != null) {
                            // vorhandene Zuordnung wird uebernommen
                            bezeichner = bez;
                        } else if (bezeichner != null) {
                            // suche Bezeichner in den Bezeichner-Listen
                            suche:
                            for (List<String> abtBez : bezeichnerList) {
                                Iterator<String> iter = abtBez.iterator();
                                while (iter.hasNext()) {
                                    if (bezeichner.equals(iter.next())) {
                                        // bezeichner in aktueller Liste gefunden
                                        // -> Folgebezeichner in Liste suchen
                                        while (iter.hasNext()) {
                                            // Only labels after the current one in the same
                                            // section are tried. If none is free, the pair stays
                                            // unmapped and bezeichner is left at the section's
                                            // last label, so later unmapped pairs get nothing
                                            // unless a mapped pair sets a new label.
                                            bezeichner = iter.next();
                                            List<Integer> pList = paarNrZuBezMap.get(bezeichner);
                                            if (pList == null || pList.isEmpty()) {
                                                // Neuer Bezeichner zum Belegen gefunden!
                                                setZuordnung(nr, bezeichner);
                                                break suche; // naechster 'nr'
                                            }
                                        }
                                        break suche;
                                    }
                                }
                            }
                        }
                    }

                    // Rebuilds the grid so the combos show the new mapping.
                    setDirty();
                }
            };

            /**
             * Clears the mapping of every pair on one line; pairs on other lines keep their
             * labels.
             */
            private final Action ruecksetzenAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int index = (Integer) ((JComponent)e.getSource()).getClientProperty("achse");

                    Pair<Integer, Integer> linie = linien.get(index);
                    int start = linie.first();
                    int ende = start + linie.second() - 1;

                    for (Integer nr = start; nr <= ende; nr++) {
                        setZuordnung(nr, null);
                    }
                    setDirty();
                }
            };

            /**
             * The flag belongs to the outer panel, so toggling it here changes the connection line
             * for every session. linienAnpassen recolours the last line and republishes the lines,
             * which marks all mappings dirty.
             */
            private final Action verbindungsAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Toggle Verbindungslinie
                    mitVerbindungslinie = !mitVerbindungslinie;
                    setDirty();
                    linienPanel.linienAnpassen();
                }
            };

            public ZuordnungsPanel() {
                this.cbList = new ArrayList<>();
                this.bezeichnerList = new ArrayList<>();
                this.paarNrZuBezMap = new HashMap<>();
                this.bezZuPaarNrMap = new HashMap<>();

                setLayout(new GridBagLayout());
                setFocusTraversalPolicyProvider(true);
                // Tab traversal follows container order, which is the order in which updatePanel
                // adds components, and skips labels and scroll bars.
                ContainerOrderFocusTraversalPolicy ftp = new ContainerOrderFocusTraversalPolicy() {
                    @Override
                    protected boolean accept(Component aComponent) {
                        if (aComponent instanceof JLabel || aComponent instanceof JScrollBar) {
                            return false;
                        }
                        return super.accept(aComponent);
                    }
                };
                setFocusTraversalPolicy(ftp);
                // Performs the rebuild that setDirty put off while the panel was hidden, as soon
                // as it becomes visible.
                addHierarchyListener(new HierarchyListener() {
                    @Override
                    public void hierarchyChanged(HierarchyEvent e) {
                        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                            if (isShowing()) {
                                updatePanel();
                            }
                        }
                    }
                });
            }

            /**
             * Moves a pair to a new label, or unmaps it when the label is null or SITOUT. The old
             * label's list loses the pair first; since paarNr is an Integer, List.remove removes
             * that element and not an index. Several pairs may share a label; checkInput reports
             * this rather than preventing it here.
             */
            private void setZuordnung(Integer paarNr, String bezeichner) {
                String alteBez = bezZuPaarNrMap.remove(paarNr);
                if (alteBez != null) {
                    paarNrZuBezMap.get(alteBez).remove(paarNr);
                }
                if (bezeichner != null && !SITOUT.equals(bezeichner)) {
                    bezZuPaarNrMap.put(paarNr, bezeichner);

                    List<Integer> paarNrList = paarNrZuBezMap.get(bezeichner);
                    if (paarNrList == null) {
                        paarNrList = new ArrayList<>();
                        paarNrZuBezMap.put(bezeichner, paarNrList);
                    }
                    paarNrList.add(paarNr);
                }
            }

            /**
             * Rebuilds now only when visible; otherwise the hierarchy listener or the next data
             * read does it.
             */
            public void setDirty() {
                dirty = true;
                if (isShowing()) {
                    updatePanel();
                }
            }

            /**
             * Rebuilds the whole grid from linien and the current sections. Each line takes a
             * block of columns: a button row on top, then its pairs in columns of ten rows, with
             * two grid columns per pair (number and combo) or three on a connection line for the
             * link icon. For example, a 25-pair line fills rows 1 to 10, 1 to 10 and 1 to 5 of
             * three pair columns and uses six grid columns.
             */
            public void updatePanel() {
                if (!dirty) {
                    return;
                }

                removeAll();
                cbList.clear();

                // Also rebuilds bezeichnerList, so the labels follow each section's current axes.
                List<String> alleBezeichner = updateZuordnungsBezeichnungen();
                String[] zuordnungsBezeichner = new String[alleBezeichner.size()];
                zuordnungsBezeichner = alleBezeichner.toArray(zuordnungsBezeichner);

                // Collects every pair number shown, so mappings of pairs no longer on any line can
                // be dropped afterwards.
                Set<Integer> paarNummern = new HashSet<>();
                int spalte = 0;
                GridBagConstraints c = new GridBagConstraints();
                c.insets = new Insets(2, 2, 2, 2);

                for (int i = 0; i < linien.size(); i++) {
                    Pair<Integer, Integer> linie = linien.get(i);

                    c.gridx = spalte;
                    c.gridy = 0;
                    c.anchor = GridBagConstraints.CENTER;
                    c.fill = GridBagConstraints.HORIZONTAL;

                    JButton ruecksetzenButton = new JButton(ruecksetzenAction);
                    ruecksetzenButton.setIcon(IconManager.getImageIcon("close.png"));
                    ruecksetzenButton.putClientProperty("achse", i);
                    add(ruecksetzenButton, c);

                    // Only the last line, when it is not the only one and the flag is set, gets
                    // the extra icon column.
                    int blockspalten = (i == linien.size() - 1 && i > 0 && mitVerbindungslinie) ? 3 : 2;

                    c.gridx = spalte + 1;
                    // Together with the reset button in the first column, the fill button covers
                    // the whole width of the line. For example, 25 pairs with two columns per
                    // block use three blocks: the line spans 6 columns, so the button spans 2*2+1
                    // = 5.
                    c.gridwidth = (blockspalten * ((linie.second() - 1) / 10)) + 1;

                    JButton ausfuellenButton = new JButton(ausfuellenAction);
                    ausfuellenButton.setIcon(IconManager.getImageIcon("lightning-bolt.png"));
                    if (linie.second() > 10) {
                        ausfuellenButton.setText(Actions.FILL());
                    }
                    ausfuellenButton.putClientProperty("achse", i);
                    add(ausfuellenButton, c);

                    // The connection-line toggle sits after the last line's fill button, only when
                    // at least two lines exist, and its icon shows the current state.
                    if (i == linien.size() - 1 && i > 0) {
                        c.gridx += c.gridwidth;
                        c.gridwidth = 1;
                        JButton verbindungsButton = new JButton(verbindungsAction);
                        verbindungsButton.setIcon(IconManager.getImageIcon(
                                mitVerbindungslinie ? "broken-link.png" : "link.png"));
                        add(verbindungsButton, c);
                    }

                    c.gridx = spalte;
                    c.gridwidth = 1;

                    int j = 0;
                    int nr = linie.first();
                    while (j < linie.second()) {
                        paarNummern.add(nr);
                        // Pair j goes to column block j/10 and row j%10 + 1, with row 0 holding
                        // the buttons. For example, j = 13 lands in the second block, row 4.
                        c.gridx = spalte + blockspalten * (j / 10);
                        c.gridy = (j++ % 10) + 1;
                        c.anchor = GridBagConstraints.EAST;
                        c.fill = GridBagConstraints.NONE;
                        add(new JLabel(Integer.toString(nr) + ":"), c);

                        // All combos share the label array; a pair without a mapping keeps the
                        // first entry, SITOUT.
                        JComboBox<String> cb = new JComboBox<>(zuordnungsBezeichner);
                        String bezeichner = bezZuPaarNrMap.get(nr);
                        if (bezeichner != null) {
                            cb.setSelectedItem(bezeichner);
                        }
                        cb.setRenderer(renderer);
                        cb.putClientProperty("paarNr", nr);
                        // The listener is attached after the initial selection, so restoring a
                        // mapping does not call setZuordnung again.
                        cb.addItemListener(itemListener);
                        cb.setKeySelectionManager(keySelectionManager);

                        c.gridx++;
                        c.anchor = GridBagConstraints.WEST;
                        add(cb, c);

                        cbList.add(cb);

                        // On the connection line, each even pair number gets a link icon two rows
                        // high, beside its own row and the row above. With the line starting at an
                        // odd number such as 301, this joins 301/302, 303/304 and so on.
                        if (mitVerbindungslinie && i == linien.size() - 1 && nr % 2 == 0) {
                            c.gridx++;
                            c.gridy--;
                            c.gridheight = 2;
                            add(new JLabel(IconManager.getImageIcon("link.png")), c);
                            c.gridheight = 1;
                        }

                        nr++;
                    }
                    // j now equals the line's pair count, so (j-1)/10 + 1 blocks are used. For
                    // example, 10 pairs use one block and 11 pairs use two.
                    spalte += blockspalten * ((j - 1) / 10) + blockspalten;
                }

                // Drops the mappings of pair numbers that are no longer on any line, for example
                // after a line was shortened, and keeps both maps in step.
                Iterator<Map.Entry<Integer, String>> iter = bezZuPaarNrMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, String> entry = iter.next();
                    if (!paarNummern.contains(entry.getKey())) {
                        iter.remove();
                        paarNrZuBezMap.get(entry.getValue()).remove(entry.getKey());
                    }
                }

                dirty = false;
                revalidate();
                repaint();
            }

            /**
             * Each label is the section letter (by tab position, A for tab 1) followed by 100*axis
             * + position. For example, axes 4 and 3 give B1..B4 and B101..B103 for the second
             * section. A section whose configuration fails its check gets no list, so its labels
             * disappear from the combos.
             */
            private List<String> updateZuordnungsBezeichnungen() { // returns all Bezeichner including SITOUT
                List<String> alleBezeichner = new ArrayList<>();
                alleBezeichner.add(SITOUT);

                bezeichnerList.clear();

                for (int i = 1; i < tabbedPane.getTabCount(); i++) {
                    AbteilungMovementPanel abtMovPanel = getAbteilungMovementPanel(i);
                    int[] achsen = abtMovPanel.getAchsen();
                    if (achsen != null) {
                        List<String> abtBezeichner = new ArrayList<>();
                        bezeichnerList.add(abtBezeichner);
                        String prefix = Character.toString((char)('A' + i - 1));

                        for (int j = 0; j < achsen.length; j++) {
                            for (int nr = 1; nr <= achsen[j]; nr++) {
                                String bez = prefix + Integer.toString(100 * j + nr);
                                abtBezeichner.add(bez);
                                alleBezeichner.add(bez);
                            }
                        }
                    }
                }

                return alleBezeichner;
            }

            /**
             * Maps a label to (0-based section, 1-based schema number) using its first letter and
             * its position in that section's list. For example, if B's axes are 4 and 3, B102 is
             * at index 5 and gives (1, 6). Returns null for an empty label or one not found in the
             * current lists.
             */
            private Pair<Integer, Integer> getAbteilungUndSchemaNummer(String bezeichner) {
                if (Utilities.isEmptyString(bezeichner)) {
                    return null;
                }

                int abteilung = bezeichner.charAt(0) - 'A';
                if (abteilung >= bezeichnerList.size()) {
                    return null;
                }
                int index = bezeichnerList.get(abteilung).indexOf(bezeichner);
                if (index < 0) {
                    return null;
                }
                return new Pair<>(abteilung, index + 1);
            }

            /**
             * Applies initial mappings position by position: entry j of section k's list maps that
             * pair number to section k's j-th label, and null entries leave the position unmapped.
             * It expects one list per current section, each as long as that section's labels.
             */
            public void setInitialMovement(List<List<Integer>> initZuordnungen) {
                updateZuordnungsBezeichnungen();
                assert initZuordnungen.size() == bezeichnerList.size();

                for (int abt = 0; abt < bezeichnerList.size(); abt++) {
                    List<String> abtBezeichnungen = bezeichnerList.get(abt);
                    List<Integer> abtZuordnungen = initZuordnungen.get(abt);
                    assert abtZuordnungen.size() == abtBezeichnungen.size();
                    for (int j = 0; j < abtZuordnungen.size(); j++) {
                        Integer paarNr = abtZuordnungen.get(j);
                        if (paarNr != null) {
                            String bezeichnung = abtBezeichnungen.get(j);
                            setZuordnung(paarNr, bezeichnung);
                        }
                    }
                }
            }

            /**
             * Returns, per section and per label, the pair mapped to it, or null when no pair or
             * several pairs share it. Connection-line pairs become negative link codes through
             * Java's truncating division in (offset - n) / 2 - 1. For example, with the line at
             * 301, pairs 301 and 302 give -1, and 303 and 304 give -2.
             */
            public List<List<Integer>> getZuordnungen() {
                int verbindungsOffset = mitVerbindungslinie ? linien.get(linien.size() - 1).first() : Integer.MAX_VALUE;
                List<List<Integer>> zuordnungsListe = new ArrayList<>();
                for (List<String> abtBezeichner : bezeichnerList) {
                    List<Integer> abtZuordnung = new ArrayList<>();
                    zuordnungsListe.add(abtZuordnung);
                    for (String bez : abtBezeichner) {
                        List<Integer> paarnummern = paarNrZuBezMap.get(bez);
                        if (paarnummern != null && paarnummern.size() == 1) {
                            int paarNr = paarnummern.get(0);
                            if (paarNr >= verbindungsOffset) {
                                paarNr = (verbindungsOffset - paarNr) / 2 - 1;
                            }
                            abtZuordnung.add(paarNr);
                        } else {
                            abtZuordnung.add(null);
                        }
                    }
                }
                return zuordnungsListe;
            }

            public List<Abteilungsverbindung> getAbteilungsverbindungen() {
                if (!mitVerbindungslinie) {
                    return null;
                }
                boolean fehler = false;
                List<Abteilungsverbindung> verbindungen = new ArrayList<>();
                Pair<Integer, Integer> verbindungslinie = linien.get(linien.size() - 1);
                for (int i = 0; i < verbindungslinie.second(); i += 2) {
                    String bez1 = bezZuPaarNrMap.get(verbindungslinie.first() + i);
                    String bez2 = bezZuPaarNrMap.get(verbindungslinie.first() + i + 1);
                    if (bez1 == null || bez2 == null) {
                        verbindungen.add(null);
                        if (bez1 != null || bez2 != null) {
                            fehler = true;
                        }
                    } else {
                        Pair<Integer, Integer> p1 = getAbteilungUndSchemaNummer(bez1);
                        Pair<Integer, Integer> p2 = getAbteilungUndSchemaNummer(bez2);
                        if (p1 != null && p2 != null) {
                            verbindungen.add(new Abteilungsverbindung(
                                    p1.first(), p1.second(), p2.first(), p2.second()));
                        } else {
                            // Bezeichner gehoert zu keiner aktuellen Abteilung
                            verbindungen.add(null);
                            if (p1 != null || p2 != null) {
                                fehler = true;
                            }
                        }
                    }
                }
                if (!fehler) {
                    // nachgestellte null-Eintraege entfernen
                    while (!verbindungen.isEmpty() && verbindungen.get(verbindungen.size() - 1) == null) {
                        verbindungen.remove(verbindungen.size() - 1);
                    }
                }
                return verbindungen;
            }

            /**
             * Checks one session's mapping. A label used by several pairs is an error, and so is a
             * section with no mapped label at all; unmapped labels of a section give a sit-out
             * warning. Connection-line pairs do not count as mapped pairs. The pair set is
             * compared with the previous session's and then overwritten with this session's pairs.
             */
            public void checkInput(List<String> fehler, List<String> warnungen, String context,
                    Set<Integer> paareDesVordurchgangs) {
                updatePanel();

                // Connection-line pairs start at the last line's first number, and everything
                // below counts as a real pair. Without the flag there is no limit.
                int maxPaarNr = mitVerbindungslinie ? linien.get(linien.size() - 1).first() - 1 : Integer.MAX_VALUE;
                Set<Integer> zugeordnetePaare = new HashSet<>();
                for (List<String> abtBezeichner : bezeichnerList) {
                    int fehlpaarCounter = 0;
                    for (String bez : abtBezeichner) {
                        List<Integer> paarnummern = paarNrZuBezMap.get(bez);
                        if (paarnummern == null || paarnummern.isEmpty()) {
                            fehlpaarCounter++;
                        } else {
                            if (paarnummern.size() > 1) {
                                fehler.add(context + ": " + Movements.PAIR_MAPPING_NOT_UNIQUE(bez));
                            }
                            for (int nr : paarnummern) {
                                if (nr <= maxPaarNr) {
                                    // Paare der Verbindungslinie werden nicht mitgezaehlt
                                    zugeordnetePaare.add(nr);
                                }
                            }
                        }
                    }

                    if (fehlpaarCounter > 0) {
                        // A section whose labels are all free gets an error and the sit-out
                        // warning as well.
                        if (fehlpaarCounter == abtBezeichner.size()) {
                            fehler.add(context + ": " + 
                                    Movements.PAIR_MAPPING_EMPTY_SECTION(abtBezeichner.get(0).substring(0, 1)));
                        }
                        warnungen.add(context + " " + Movements.SECTION() + " " + abtBezeichner.get(0).substring(0, 1) + ": " +
                                (fehlpaarCounter > 1 ? Movements.PAIR_MAPPING_SITOUTS(fehlpaarCounter) : Movements.PAIR_MAPPING_SITOUT()));
                    }
                }

                // An empty set means either the first session or a previous session without mapped
                // pairs. In that case only the number of distinct mapped pairs is compared with
                // the number of pair slots.
                if (!paareDesVordurchgangs.isEmpty()) {
                    // prüfen, ob alle Paare des vorherigen Durchgangs auch
                    // hier zugeordnet sind
                    for (Integer nr : paareDesVordurchgangs) {
                        if (!zugeordnetePaare.contains(nr)) {
                            warnungen.add(context + ": " + Movements.PAIR_NOT_MAPPED(nr));
                        }
                    }
                    // prüfen, ob alle zugeordneten Paare im vorherigen Durchgang auch vorkommen
                    for (Integer nr : zugeordnetePaare) {
                        if (!paareDesVordurchgangs.contains(nr)) {
                            warnungen.add(context + ": " + Movements.PAIR_MISSED_PREVIOUS_SESSION(nr));
                        }
                    }
                } else {
                    // Pair slots are all combo boxes minus those on the connection line. For
                    // example, two lines of 10 plus a 6-pair connection line give 26 - 6 = 20.
                    int anzPaare = cbList.size();
                    if (mitVerbindungslinie) {
                        anzPaare -= linien.get(linien.size() - 1).second();
                    }
                    if (zugeordnetePaare.size() < anzPaare) {
                        warnungen.add(context + ": " + Movements.UNMAPPED_PAIRS());
                    }
                }
                // Hands this session's real pairs to the next session's check.
                paareDesVordurchgangs.clear();
                paareDesVordurchgangs.addAll(zugeordnetePaare);

                List<Abteilungsverbindung> verbindungen = getAbteilungsverbindungen();
                if (verbindungen != null) {
                    // Any null link, whether it is an empty step between used ones or a
                    // half-filled step, makes the links incomplete.
                    if (verbindungen.contains(null)) {
                        fehler.add(Movements.LINKING_TABLES_INCOMPLETE());
                    }

                    for (Abteilungsverbindung v : verbindungen) {
                        // The two placeholders of a link must lie in different sections.
                        if (v != null && v.getAbteilung1() == v.getAbteilung2()) {
                            fehler.add(Movements.LINKING_TABLE_PLACEHOLDERS_IN_SAME_SECTION());
                        }
                    }
                }
            }
        }

        // =================================================================================================


        private class AbteilungMovementPanel extends FramedPanel {

            /**
             * Shows the family combo on top and, below it, the configuration panel of the selected
             * family, which is swapped whenever the selection changes.
             */
            private final JPanel framedPanel;
            private final JComboBox<PaarEinzelMovementFamilie<?, ?>> movementComboBox;
            /**
             * Replaced on every family change; the section's movement, axes and validation all
             * come from it.
             */
            private PaarAbteilungMovementKonfigurationsPanel<?, ?> konfPanel;

            /**
             * Ignores DESELECTED so that each change builds exactly one new configuration panel.
             */
            private final ItemListener movementListener = new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }
                    konfigurationsPanelAnpassen(
                            (PaarEinzelMovementFamilie<?, ?>) movementComboBox.getSelectedItem());
                }
            };

            
            /**
             * Any initial movement is applied after the combo is set up. addAbteilungsTab passes
             * the selected section's movement here, so a new section starts as a copy of it.
             */
            private AbteilungMovementPanel(PaarAbteilungMovement initMovement) {
                super.setAnchor(Anchor.NORTH);
                setBorder(new EmptyBorder(10, 10, 10, 10));

                framedPanel = new JPanel(new BorderLayout());

                movementComboBox = new JComboBox<>();
                initComboBoxMovements();

                JPanel topPanel = new JPanel(new FlowLayout());
                topPanel.add(new JLabel(Movements.MOVEMENT() + ": "));
                topPanel.add(movementComboBox);
                framedPanel.add(topPanel, BorderLayout.NORTH);

                setFramedComponent(framedPanel);
                // setInitialMovement below calls konfPanel, which only movementListener assigns.
                movementComboBox.setSelectedIndex(0);
                if (initMovement != null) {
                    setInitialMovement(initMovement);
                }
            }

            /**
             * Replaces the configuration panel with one for the chosen family. When the old panel
             * had a positive table count, its table count and minimum board number carry over. If
             * the old family is no longer selectable (for example one added by
             * setInitialMovement), the combo model is rebuilt without it.
             */
            private void konfigurationsPanelAnpassen(PaarEinzelMovementFamilie<?, ?> pmf) {
                boolean cbNeedsInit = false;
                int tischzahl = 0;
                int minimumBoardNr = 0;
                if (konfPanel != null) {
                    cbNeedsInit = !getAuswaehlbareMovements().contains(konfPanel.getMovementFamilie());
                    tischzahl = konfPanel.getTischzahl();
                    minimumBoardNr = konfPanel.getMinimumBoardNr();
                    framedPanel.remove(konfPanel);
                }
                
                konfPanel = pmf.createAbteilungKonfigurationsPanel();
                if (cbNeedsInit) {
                    // bisheriges Movement ist nicht auswaehlbar -> rebuild combobox!
                    initComboBoxMovements();
                }

                // Gives the new panel this session's panel, whose abteilungUpdated marks the
                // mapping dirty.
                konfPanel.registerDurchgangKonfigurationsPanel(DurchgangKonfigurationsPanel.this);
                konfPanel.addHierarchyListener(new HierarchyListener() {
                    @Override
                    public void hierarchyChanged(HierarchyEvent e) {
                        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                            if (isShowing()) {
                                konfPanel.update();
                            }
                        }
                    }
                });

                if (tischzahl > 0) {
                    konfPanel.setInitialeTischzahl(tischzahl);
                    konfPanel.setInitialeMinimumBoardNr(minimumBoardNr);
                }
                
                framedPanel.add(konfPanel, BorderLayout.CENTER);
                konfPanel.revalidate();
            }

            /**
             * Null while there is no configuration panel or while its input fails its check.
             */
            public PaarBegegnungAbteilungMovement getMovement() {
                if (konfPanel != null && konfPanel.checkInput()) {
                    return konfPanel.createMovement();
                }
                return null;
            }

            public PaarAbteilungMovement getMovementOhneZusatzpaare() {
                if (konfPanel != null && konfPanel.checkInput()) {
                    return konfPanel.createMovementOhneZusatzpaare();
                }
                return null;
            }

            /**
             * Returns the axis sizes used for labels: the movement's own axes, with extra pairs
             * forming a new last axis when there are several axes, or added to the only axis
             * otherwise. For example, 8 and 8 with 2 extra give 8, 8, 2 (labels up to x202), and
             * 12 with 2 extra gives 14. Null when the input fails its check.
             */
            public int[] getAchsen() {
                PaarAbteilungMovement movement = getMovementOhneZusatzpaare();
                if (movement == null) {
                    return null;
                }
                int[] achsen = movement.getAchsen();
                int zusatzpaare = konfPanel.getAnzahlZusatzpaare();
                if (zusatzpaare > 0) {
                    if (achsen.length > 1) {
                        int[] a = new int[achsen.length + 1];
                        System.arraycopy(achsen, 0, a, 0, achsen.length);
                        achsen = a;
                    } 
                    achsen[achsen.length - 1] += zusatzpaare;
                }
                return achsen;
            }

            /**
             * Howell is preferred for movements it recognizes, provided the combo offers it.
             * Otherwise the movement's own family is used and added to the combo if missing. The
             * family is selected before the movement is applied, so konfPanel matches it.
             */
            public void setInitialMovement(PaarAbteilungMovement abtMov) {
                PaarEinzelMovementFamilie<?, ?> pmf = abtMov.getMovementFamilie();
                @SuppressWarnings("unchecked")
                SimpleComboBoxModel<PaarEinzelMovementFamilie<?, ?>> model =
                        (SimpleComboBoxModel<PaarEinzelMovementFamilie<?, ?>>) movementComboBox.getModel(); 
                HowellMovementFamilie hmf = HowellMovementFamilie.getInstance();

                if(model.getIndexOf(hmf) >= 0 && hmf.isHowellMovement(abtMov)) {
                    pmf = hmf;
                } else if (model.getIndexOf(pmf) < 0) {
                    model.addElement(pmf);
                }
                movementComboBox.setSelectedItem(pmf);
                konfPanel.setInitialMovement(abtMov);
            }

            public boolean checkInput() {
                return konfPanel.checkInput();
            }

            /**
             * The listener is detached while the model is swapped, so rebuilding the combo does
             * not replace the configuration panel. The previous selection is handed back to the
             * new model.
             */
            private void initComboBoxMovements() {
                movementComboBox.removeItemListener(movementListener);
                Object selected = movementComboBox.getSelectedItem();
                List<PaarEinzelMovementFamilie<?, ?>> movements = getAuswaehlbareMovements();
                movementComboBox.setModel(new SimpleComboBoxModel<PaarEinzelMovementFamilie<?, ?>>(movements));
                movementComboBox.setSelectedItem(selected);
                movementComboBox.addItemListener(movementListener);
            }

            /**
             * Offers the selectable families in factory order, minus those whose preference value
             * is 2. Howell is the fallback when nothing is left.
             */
            private List<PaarEinzelMovementFamilie<?,?>> getAuswaehlbareMovements() {
                List<PaarEinzelMovementFamilie<?, ?>> movements = new ArrayList<>();
                Map<String, Integer> movementAuswahl = MovementPreferences.getPaarMovementauswahl();
                for (PaarEinzelMovementFamilie<?, ?> pmf : PaarMovementFactory.getFactory().getAbteilungMovementList()) {
                    if (!pmf.istAuswaehlbar()) {
                        continue;
                    }

                    Integer val = movementAuswahl.get(pmf.getName());
                    if (val != null && val == 2) {
                        continue;
                    }
                    movements.add(pmf);
                }

                if(movements.isEmpty()) {
                    // make sure there is at least 1 item in the ComboBox
                    movements.add(HowellMovementFamilie.getInstance());
                }
                return movements;
            }

            // Wird die Abteilung entfernt, Tabs und Zuordnung aktualisieren
            @Override
            public void removeNotify() {
                // Runs whenever this section panel leaves the displayed hierarchy, including when
                // its tab is closed. The remaining tabs are then retitled and re-flagged, and the
                // mapping is marked dirty so it drops the missing section's labels.
                super.removeNotify();
                checkAbteilungsPane();
            }
        }
    }

}
