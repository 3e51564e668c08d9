/*
 * Lets the user carry the result of one team group over into other groups of the same tournament.
 * Each team in the group's result gets a row with its rank, number, name, points and a combo box
 * for choosing a target group and start position. The constructor works out which rounds the
 * result covers, gathers the positions that can be chosen and suggests positions by matching team
 * names, then builds the rows and panels. The item listener keeps `zuordnung` in step with the
 * combo boxes and shows weighting fields for the groups in use, and the focus listener checks the
 * weights typed into them. On OK, `qualifikationUebernehmen` writes the weights, ladder orders,
 * team data and qualifying points into the target groups; `getResult` then returns the carried
 * teams.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.IconManager;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamQualifikation;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Functions;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.DoubleIcon;
import de.pelmetra.util.swing.FixedDecimalField;
import de.pelmetra.util.swing.StatefulKeySelectionManager;
import de.pelmetra.util.swing.WarningBorderListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class TeamFinalEinteilungDialog extends CenteredDialog
{
    private final Teamturnier turnier;
    private final TeamturnierGruppe qualiGruppe;
    /**
     * Captured once in the constructor; every later choice between final and interim result reads
     * this field.
     */
    private final boolean qualiGruppeCompleted;
    /**
     * Last round of the interim result when the group is not completed; 0 when it is.
     */
    private final int bisRunde;
    
    /**
     * A selectable target: a group and a start position in it, or the "do not assign" entry when
     * `gruppe` is null. Since `equals` is not overridden, two `Nummer` objects are equal only if
     * they are the same instance, so maps, `removeAll` and `setSelectedItem` all depend on reusing
     * the instances created in `berechneVerfuegbareTeamnummern`.
     */
    private class Nummer implements Comparable<Nummer>
    {
        final TeamturnierGruppe gruppe; // null: "nicht einteilen"
        final int               startnummer;
        
        Nummer(TeamturnierGruppe gruppe, int startnummer)
        {
            this.gruppe = gruppe;
            this.startnummer = startnummer;
        }
        
        @Override
        public String toString()
        {
            if (gruppe == null)
            {
                return "---";
            }
            return gruppe.getName() + " - " + startnummer;
        }
        
        /**
         * Sorts the null entry before everything else, then by group index, then by start
         * position; e.g. group index 1 position 3 comes before group index 2 position 1.
         */
        @Override
        public int compareTo(Nummer nr)
        {
            if (gruppe == null)
            {
                return (nr.gruppe == null) ? 0 : -1;
            }
            if (nr.gruppe == null)
            {
                return 1;
            }
            int result = gruppe.getIndex() - nr.gruppe.getIndex();
            if (result == 0)
            {
                result = startnummer - nr.startnummer;
            }
            return result;
        }
    }
    
    /**
     * Sorted targets shown in every combo box; index 0 is always the single null entry, because it
     * sorts first.
     */
    private Nummer[]                     verfuegbar;
    /**
     * Team of the qualifying group mapped to a suggested target found by name; the first match
     * found is kept.
     */
    private final Map<Team, Nummer>      vorschlag    = new HashMap<>();
    /**
     * Current choice per team, mirroring the combo boxes; a team is removed from it when "---" is
     * chosen.
     */
    private final Map<Team, Nummer>      zuordnung    = new HashMap<>();
    /**
     * Result row per team, filled while the rows are built and read later for points.
     */
    private final Map<Team, TeamturnierGruppenErgebnis.Ergebnis> ergebnisse   = new HashMap<>();
    /**
     * Weight per target group that currently holds at least one team.
     */
    private final Map<TeamturnierGruppe, FixedDecimal>           gewichtungen = new HashMap<>();
    /**
     * Label, weight field and keep-numbers checkbox per group other than the qualifying group; the
     * checkbox is null for groups with score entry.
     */
    private final Map<TeamturnierGruppe, Triple<JLabel, FixedDecimalField, JCheckBox>> gewichtungComps = new HashMap<>();
    private final JLabel                 keineZuordnungLabel;
    private final JPanel                 gewichtungsPanel;
    private final JPanel                 nummernBeibehaltenPanel;
    private final List<JComboBox<Nummer>> cbList     = new ArrayList<>();
    /**
     * Total count of scorings in the shown result, written into each group that receives a
     * positive weight.
     */
    private double                       anzQualiWertungen;
    /**
     * Stays null until OK succeeds, so a cancel or early close returns null.
     */
    private Set<Team>                    result;
    
    public TeamFinalEinteilungDialog(TeamturnierGruppe qualiGruppe)
    {
        setAutoResizing(true);
        this.qualiGruppe = qualiGruppe;
        this.turnier = qualiGruppe.getTurnier();
        
        // Walks back from the highest round with score entry until rounds 1 through `runde` are
        // all completed, never going below 1. E.g. highest round 5 with rounds 1 to 3 complete
        // gives `bisRunde` 3; if none is complete the loop stops at 1.
        this.qualiGruppeCompleted = qualiGruppe.isCompleted();
        if (!qualiGruppeCompleted)
        {
            int runde = qualiGruppe.getDurchgang().getMaxRundeMitScoreErfassung(true);
            while (!qualiGruppe.getDurchgang().isCompleted(1, runde) && runde > 1)
            {
                --runde;
            }
            bisRunde = runde;
        }
        else
        {
            bisRunde = 0;
        }
        
        // Must run before the rows are built, since the combo boxes take `verfuegbar` and
        // `vorschlag`; `initGewichtungen` must run before the two panels below, which read
        // `gewichtungComps`.
        berechneVerfuegbareTeamnummern();
        initGewichtungen();

        // An incomplete group shows its interim result over rounds 1 to `bisRunde`.
        TeamturnierGruppenErgebnis ergebnis = qualiGruppeCompleted ? qualiGruppe.getErgebnis() : qualiGruppe.getErgebnis(1, bisRunde, false);
        List<TeamturnierGruppenErgebnis.Ergebnis> ergListe = ergebnis.getSortierteErgebnisListe();
        anzQualiWertungen = ergebnis.getWertungenGesamt();
        
        // Shown while no team is assigned; the item listener toggles it against the weighting
        // panel.
        keineZuordnungLabel = new JLabel(Event.ASSIGN_PLACE_NUMBERS_TO_TEAMS());
        
        setTitle(Qualification.CARRYOVER_TO_FINAL());
        setLayout(new BorderLayout());
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(null);
        String result = qualiGruppeCompleted ? Result.RESULT() : Result.RESULT_AFTER_ROUND(Result.RESULT(), bisRunde);
        JLabel label = new JLabel(qualiGruppe.getName() + " \u2013 " + result, SwingConstants.CENTER);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        if (!qualiGruppeCompleted)
        {
            label.setForeground(Styler.get().getBlueForeground());
        }
        add(label, BorderLayout.NORTH);
        
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        
        // Both panels must exist before the rows are built, because selecting a suggestion there
        // fires the item listener, which shows or hides these panels.
        gewichtungsPanel = getGewichtungsPanel();
        
        nummernBeibehaltenPanel = getNummernBeibehaltenPanel();
        
        JPanel ergListPanel = getErgListPanel(ergListe);
        
        JScrollPane scrollPane = Utilities.createScrollPane(ergListPanel);
        mainPanel.add(scrollPane, c);
        
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(2,5,2,5);
        c.gridy++;
        mainPanel.add(Box.createVerticalStrut(12), c);
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        mainPanel.add(keineZuordnungLabel, c);
        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(gewichtungsPanel, c);
        c.gridy++;
        mainPanel.add(nummernBeibehaltenPanel, c);
        
        add(mainPanel, BorderLayout.CENTER);

        ButtonPanel buttonPanel = new ButtonPanel();
        
        JButton okButton = new JButton(new AbstractAction(Basic.OK())
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                qualifikationUebernehmen();
            }
        });
        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        
        // Counted after the rows are built, so suggestions selected there already count as taken.
        Icon ausfuellenIcon = IconManager.getImageIcon("lightning-bolt.png");
        int nrSize = nochVerfuegbareNummern().size();
        int cbSize = nochZuordenbareComboBoxes().size();
        // With equal counts a single fill button is enough; otherwise the user can fill starting
        // from the first or from the last combo box.
        if (nrSize == cbSize)
        {
            JButton ausfuellenButton = new JButton(new AbstractAction("", ausfuellenIcon)
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    ausfuellen(true);
                }
            });
            buttonPanel.add(ausfuellenButton);
        }
        else
        {
            Icon upIcon = IconManager.getImageIcon("sort-up.png");
            Icon downIcon = IconManager.getImageIcon("sort-down.png");
            Icon fromTopAusfuellenIcon = new DoubleIcon(ausfuellenIcon, downIcon);
            Icon fromBottomAusfuellenIcon = new DoubleIcon(ausfuellenIcon, upIcon);
            JButton fromTopAusfuellenButton = new JButton(new AbstractAction("", fromTopAusfuellenIcon)
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    ausfuellen(true);
                }
            });
            JButton fromBottomAusfuellenButton = new JButton(new AbstractAction("", fromBottomAusfuellenIcon)
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    ausfuellen(false);
                }
            });
            buttonPanel.add(fromTopAusfuellenButton);
            buttonPanel.add(fromBottomAusfuellenButton);
        }
        
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        add(buttonPanel, BorderLayout.SOUTH);
        
        // Only the "---" entry is available and nothing was suggested, so no assignment is
        // possible; the message and close are queued on the event thread so they run after the
        // constructor has finished.
        if (verfuegbar.length == 1 && vorschlag.isEmpty())
        {
            SwingUtilities.invokeLater(() ->
            {
                PelmeTra.showInfo(Event.REQUEST_FOR_FINAL_GROUP());
                dispose();
            });
        }
        
        showCentered();
    }
    
    /**
     * Builds the weighting components for every group other than the qualifying group, starting
     * with the group's stored weight. Only groups without score entry get a keep-numbers checkbox,
     * preselected when their assignment is not canonical. All components start hidden and are
     * shown by the item listener once a team is assigned to their group.
     */
    private void initGewichtungen()
    {
        for (TeamturnierGruppe g : turnier.getGruppen())
        {
            if (g == qualiGruppe)
            {
                continue;
            }
            JLabel label = new JLabel(Event.FLIGHT() + " " + g.getName());
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            FixedDecimalField gewichtungsField = new FixedDecimalField(6);
            gewichtungsField.setDecimals(4);
            // The focus listener uses this property to find which group's weight is being edited.
            gewichtungsField.putClientProperty("flight", g);
            FixedDecimal gewichtung = g.getQualifikationsergebnis().getGewichtung();
            gewichtungsField.setValue(gewichtung);
            gewichtungsField.addFocusListener(gewichtungFocusListener);
            JCheckBox nummernBeibehalten;
            if (g.isOhneScoreErfassung(true))
            {
                nummernBeibehalten = new JCheckBox(Event.FLIGHT() + " " + g.getName());
                nummernBeibehalten.setSelected(!g.isZuordnungKanonisch());
                nummernBeibehalten.setVisible(false);
            }
            else
            {
                nummernBeibehalten = null;
            }
            gewichtungComps.put(g, new Triple<>(label, gewichtungsField, nummernBeibehalten));
            // Die Gewichtungsanzeige ist nur bei tatsächlicher Zuordnung sichtbar:
            label.setVisible(false);
            gewichtungsField.setVisible(false);
        }
    }

    /**
     * Adds one row per result entry in sorted order, with the rank or the shared rank range, team
     * number, name and icon, points and a combo box. The combo box carries its team and points
     * label as client properties for the item listener. Every team is recorded in `ergebnisse`
     * here.
     */
    private JPanel getErgListPanel(List<TeamturnierGruppenErgebnis.Ergebnis> ergListe)
    {
        JPanel ergListPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        JComboBox.KeySelectionManager keySelectionManager = new NummerKeySelectionManager();
        for (TeamturnierGruppenErgebnis.Ergebnis erg : ergListe)
        {
            JLabel label;
            if (erg.getRangAb() == erg.getRangBis())
            {
                label = new JLabel(Result.RANK_NUMBER(erg.getRangAb()));
            }
            else
            {
                label = new JLabel(Result.RANK_NUMBER(erg.getRangAb()) + "/" + Result.RANK_NUMBER(erg.getRangBis()));
            }
            c.insets = new Insets(5, 5, 5, 5);
            c.anchor = GridBagConstraints.EAST;
            ergListPanel.add(label, c);
            Team t = erg.getTeam();
            ergebnisse.put(t, erg);
            
            label = new JLabel(Integer.toString(t.getNummer()));
            c.gridx++;
            ergListPanel.add(label, c);
            
            label = new JLabel(t.toString());
            label.setIcon(t.getIcon());
            c.anchor = GridBagConstraints.WEST;
            c.gridx++;
            ergListPanel.add(label, c);
            // This label is the one the item listener colours red when the suggested position's
            // stored points differ.
            label = new JLabel(erg.getGesamtSiegpunkte().formatted() + " " + qualiGruppe.getTeamScoreverfahren().getEinheit());
            if (!qualiGruppeCompleted) // momentan vorläufige Wertung
            {
                label.setForeground(Styler.get().getBlueForeground());
            }
            c.anchor = GridBagConstraints.EAST;
            c.gridx++;
            ergListPanel.add(label, c);
            
            c.insets = new Insets(0, 5, 0, 5);
            // Each combo box gets its own model over the same `Nummer` instances, so choices in
            // different boxes can be compared by identity.
            JComboBox<Nummer> cb = new JComboBox<>(verfuegbar);
            cb.setKeySelectionManager(keySelectionManager);
            cbList.add(cb);
            cb.setRenderer(renderer);
            // Set before the listener is attached, so starting on "---" does not touch
            // `zuordnung`.
            cb.setSelectedIndex(0);
            cb.putClientProperty("team", t);
            cb.putClientProperty("ergLabel", label);
            cb.addItemListener(itemListener);
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx++;
            ergListPanel.add(cb, c);
            
            Nummer nummer = vorschlag.get(t);
            if (nummer != null)
            {
                // Positions of groups with score entry are not in `verfuegbar`, so for such a
                // suggestion the box offers only "---" and the suggested position.
                if (!nummer.gruppe.isOhneScoreErfassung(true))
                {
                    cb.setModel(new DefaultComboBoxModel<>(new Nummer[] {verfuegbar[0], nummer}));
                }
                // Fires the item listener, which enters the suggestion into `zuordnung` and shows
                // the group's weight field.
                cb.setSelectedItem(nummer);
            }
            
            c.gridx = 0;
            c.gridy++;
            c.fill = GridBagConstraints.NONE;
        }
        return ergListPanel;
    }

    /**
     * One row per other group with its label and weight field; the whole panel stays hidden until
     * some team is assigned.
     */
    private JPanel getGewichtungsPanel()
    {
        JPanel gewichtungsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.insets = new Insets(5,5,5,5);
        c.gridwidth = 1;
        for (TeamturnierGruppe g : turnier.getGruppen())
        {
            if (g == qualiGruppe)
            {
                continue;
            }
            c.anchor = GridBagConstraints.EAST;
            c.gridx = 0;
            Triple<JLabel, FixedDecimalField, JCheckBox> comps = gewichtungComps.get(g);
            gewichtungsPanel.add(comps.first(), c);
            c.anchor = GridBagConstraints.WEST;
            c.gridx++;
            gewichtungsPanel.add(comps.second(), c);
            c.gridy++;
        }
        gewichtungsPanel.setBorder(BorderFactory.createTitledBorder(Terms.WEIGHTING()));
        gewichtungsPanel.setVisible(false);
        return gewichtungsPanel;
    }

    /**
     * Collects the keep-numbers checkboxes of groups without score entry; hidden until the item
     * listener shows one.
     */
    private JPanel getNummernBeibehaltenPanel()
    {
        JPanel nummernBeibehaltenPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        for (TeamturnierGruppe g : turnier.getGruppen())
        {
            if (g == qualiGruppe)
            {
                continue;
            }
            JCheckBox cb = gewichtungComps.get(g).third();
            if (cb != null)
            {
                c.gridy++;
                nummernBeibehaltenPanel.add(cb, c);
            }
        }
        nummernBeibehaltenPanel.setBorder(BorderFactory.createTitledBorder(Event.KEEP_TEAM_NUMBERS()));
        nummernBeibehaltenPanel.setVisible(false);
        return nummernBeibehaltenPanel;
    }

    /**
     * Skips groups that are not initialised, the qualifying group itself, qualifying groups when
     * the source is not a qualifying group, and groups of the same kind with a lower index. Only
     * positions of groups without score entry become selectable, but every eligible group can give
     * suggestions: a named team whose `toString` equals that of a team in the qualifying group
     * suggests its position for that team.
     */
    private void berechneVerfuegbareTeamnummern()
    {
        List<Nummer> nummern = new ArrayList<>();
        nummern.add(new Nummer(null, 0)); // nicht einteilen

        for (TeamturnierGruppe g : turnier.getGruppen())
        {
            if (!g.isInitialisiert() || g == qualiGruppe ||
                (g.isQualifikation() && !qualiGruppe.isQualifikation()) ||
                (g.isQualifikation() == qualiGruppe.isQualifikation() && g.getIndex() < qualiGruppe.getIndex()))
            {
                continue;
            }
            boolean ohneScoreerfassung = g.isOhneScoreErfassung(true);
            // The group's assignment maps start position to team number, which is then used to
            // look up the team.
            g.getZuordnung().forEach((pos, nr) ->
            {
                Nummer nummer = new Nummer(g, pos);
                if (ohneScoreerfassung) 
                {
                    nummern.add(nummer);
                }
                Team t = g.getTeam(nr);
                if (!t.isUnbenannt())
                {
                    // `putIfAbsent` keeps the first match in group order, so a later group with
                    // the same team name does not replace it.
                    qualiGruppe.getTeams().stream().filter(team -> t.toString().equals(team.toString())).findFirst().ifPresent(team -> vorschlag.putIfAbsent(team, nummer));
                }
            });
        }
        
        // Puts the "---" entry at index 0, which `getErgListPanel` and `nochVerfuegbareNummern`
        // rely on.
        Collections.sort(nummern);
        verfuegbar = nummern.toArray(new Nummer[nummern.size()]);
    }

    /**
     * Flags list entries that some team already holds, and flags a box's selected entry only when
     * at least two teams hold that same position.
     */
    private final ListCellRenderer<Object> renderer = new WarningBorderListCellRenderer()
    {
        @Override
        protected boolean shouldWarnForSelectableItem(Object value)
        {
            return TeamFinalEinteilungDialog.this.zuordnung.values().contains(value);
        }
        
        @Override
        protected boolean shouldWarnForSelectedItem(Object value)
        {
            boolean found = false;
            for (Nummer nr : TeamFinalEinteilungDialog.this.zuordnung.values())
            {
                if (value.equals(nr))
                {
                    if (found)
                    {
                        return true;
                    }
                    found = true;
                }
            }
            return false;
        }
    };
    
    private final ItemListener itemListener = new ItemListener()
    {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
            // A change of selection also fires a DESELECTED event; ignoring it handles each change
            // once.
            if (e.getStateChange() == ItemEvent.DESELECTED)
            {
                return;
            }
            JComboBox<?> cb = (JComboBox<?>)e.getSource();
            Team team = (Team)cb.getClientProperty("team");
            JLabel ergLabel = (JLabel)cb.getClientProperty("ergLabel");
            Nummer nummer = (Nummer)cb.getSelectedItem();
            // Resets the points colour before a possible name-mismatch check below colours it
            // again.
            ergLabel.setForeground(qualiGruppeCompleted ? null : Styler.get().getBlueForeground());
            // Both calls return the team's previous target, or null if it had none.
            Nummer alt = (nummer.gruppe == null) ? zuordnung.remove(team) : zuordnung.put(team, nummer);
            if (alt != null)
            {
                // The old group is hidden only when no other team is still assigned to it; its
                // weight is dropped so it is not written on OK.
                if (zuordnung.values().stream().map(n -> n.gruppe).noneMatch(Predicate.isEqual(alt.gruppe)))
                {
                    // nicht mehr benötigte Gruppe ausblenden
                    Triple<JLabel, FixedDecimalField, JCheckBox> comps = gewichtungComps.get(alt.gruppe);
                    comps.first().setVisible(false);
                    comps.second().setVisible(false);
                    if (comps.third() != null)
                    {
                        comps.third().setVisible(false);
                        if (gewichtungComps.values().stream().map(Triple::third).filter(Objects::nonNull).noneMatch(Component::isVisible))
                        {
                            nummernBeibehaltenPanel.setVisible(false);
                        }
                    }
                    // If the team just moved to another group, the block below makes the panel
                    // visible again right away.
                    gewichtungsPanel.setVisible(!zuordnung.isEmpty());
                    keineZuordnungLabel.setVisible(zuordnung.isEmpty());
                    gewichtungen.remove(alt.gruppe);
                }
            }
            if (nummer.gruppe != null)
            {
                // evtl. ausgeblendete Gruppe wieder einblenden
                Triple<JLabel, FixedDecimalField, JCheckBox> comps = gewichtungComps.get(nummer.gruppe);
                comps.first().setVisible(true);
                comps.second().setVisible(true);
                if (comps.third() != null)
                {
                    comps.third().setVisible(true);
                    nummernBeibehaltenPanel.setVisible(true);
                }
                gewichtungsPanel.setVisible(true);
                keineZuordnungLabel.setVisible(false);
                // Takes the field's current value as this group's weight.
                gewichtungen.put(nummer.gruppe, comps.second().getValue());
                
                // Only for a suggested position: the group's stored qualifying points for the team
                // now at that position are compared with the shown points at three decimals, and a
                // mismatch is marked red.
                if (nummer.equals(vorschlag.get(team)))
                {
                    int nr = nummer.gruppe.getZuordnung().get(nummer.startnummer);
                    Team aktTeam = nummer.gruppe.getTeam(nr);
                    FixedDecimal qErg = nummer.gruppe.getQualifikationsergebnis().getErgebnis(aktTeam);
                    if (qErg != null && !ergebnisse.get(team).getGesamtSiegpunkte().setScale(3).equals(qErg.setScale(3)))
                    {
                        ergLabel.setForeground(Styler.get().getRedForeground());
                    }
                }
            }
            TeamFinalEinteilungDialog.this.revalidate();
            TeamFinalEinteilungDialog.this.repaint();
        }
    };

    private final FocusListener gewichtungFocusListener = new FocusListener()
    {
        @Override
        public void focusGained(FocusEvent e)
        {
            // Temporary focus changes, such as switching windows, neither select the text nor
            // validate it.
            if (e.isTemporary())
            {
                return;
            }
            ((JTextField)e.getSource()).selectAll();
        }

        @Override
        public void focusLost(FocusEvent e)
        {
            if (e.isTemporary())
            {
                return;
            }
            FixedDecimalField f = (FixedDecimalField) e.getSource();
            TeamturnierGruppe g = (TeamturnierGruppe)f.getClientProperty("flight");
            FixedDecimal val = f.getValue();
            // Accepts weights from 0 to 1 inclusive; e.g. 1.5, -0.1 or an empty field beeps and
            // restores the weight last stored for the group.
            if (val == null || val.signum() < 0 || val.compareTo(new FixedDecimal(1,0)) > 0)
            {
                Utilities.beep();
                f.setValue(gewichtungen.get(g));
            }
            else
            {
                gewichtungen.put(g, val);
            }
        }
    };

    /**
     * Pairs free positions with free combo boxes in list order. From the top the first free
     * position goes to the first free box until one list runs out. From the bottom, while there
     * are more positions than boxes, whole leading groups of positions are dropped, unless that
     * would drop everything, and then both lists are aligned at their ends. E.g. positions A1, A2,
     * B1, B2, B3 with three boxes: group A is dropped and B1 to B3 fill the boxes. With A1 to A4
     * and two boxes nothing is dropped, and A3, A4 go to the two boxes.
     */
    private void ausfuellen(boolean fromTop)
    {
        List<Nummer> nummern = nochVerfuegbareNummern();
        List<JComboBox<Nummer>> comboBoxes = nochZuordenbareComboBoxes();
        if (!fromTop)
        {
            int nSize = nummern.size();
            int cbSize = comboBoxes.size();
            while (nSize > cbSize)
            {
                TeamturnierGruppe gruppe = nummern.get(0).gruppe;
                // Number of leading positions that share the first position's group.
                int index = (int) nummern.stream().map(n -> n.gruppe).takeWhile(Predicate.isEqual(gruppe)).count();
                if (index >= nSize)
                {
                    break;
                }
                nummern = nummern.subList(index, nSize);
                nSize -= index;
            }
            if (nSize < cbSize)
            {
                // Fewer positions than boxes: the last boxes receive them.
                comboBoxes = comboBoxes.subList(cbSize - nSize, cbSize);
            }
            else if (nSize > cbSize)
            {
                // More positions than boxes: the last positions are used.
                nummern = nummern.subList(nSize - cbSize, nSize);
            }
        }
        Iterator<Nummer> iter = nummern.iterator();
        for (JComboBox<Nummer> cb : comboBoxes)
        {
            if (!iter.hasNext())
            {
                break;
            }
            // Each selection fires the item listener; the lists were copied beforehand, so the
            // updates to `zuordnung` do not change them during the loop.
            cb.setSelectedItem(iter.next());
        }
    }
    
    /**
     * All real targets, skipping the "---" entry at index 0, minus those already chosen or
     * suggested; removal works by instance identity.
     */
    private List<Nummer> nochVerfuegbareNummern()
    {
        List<Nummer> nochVerfuegbar = new ArrayList<>();
        Arrays.stream(verfuegbar, 1, verfuegbar.length).forEach(nochVerfuegbar::add);
        nochVerfuegbar.removeAll(zuordnung.values());
        nochVerfuegbar.removeAll(vorschlag.values());
        return nochVerfuegbar;
    }
    
    /**
     * Boxes whose team has neither a current choice nor a suggestion.
     */
    private List<JComboBox<Nummer>> nochZuordenbareComboBoxes()
    {
        List<JComboBox<Nummer>> nochZuordenbar = new ArrayList<>(cbList);
        nochZuordenbar.removeIf(cb -> {
            Object team = cb.getClientProperty("team");
            if (zuordnung.containsKey(team) || vorschlag.containsKey(team))
            {
                return true;
            }
            return false;
        });
        return nochZuordenbar;
    }
    
    private void qualifikationUebernehmen()
    {
        // Two teams on the same position collapse into one set entry, e.g. list size 2 against set
        // size 1; the dialog then stays open.
        if (zuordnung.values().size() != new HashSet<>(zuordnung.values()).size())
        {
            JOptionPane.showMessageDialog(this, Event.NON_UNIQUE_PLACE_NUMBERS(), Basic.ERROR(), JOptionPane.ERROR_MESSAGE);
            return;
        }

        Set<Team> uebernommeneTeams = new HashSet<>();
        
        // A positive weight stores the weight and the number of scorings rounded to four decimals;
        // a weight of zero clears the group's qualification result.
        gewichtungen.forEach((g, gewichtung) ->
        {
            TeamQualifikation qualErg = g.getQualifikationsergebnis();
            if (gewichtung.signum() > 0)
            {
                qualErg.setGewichtung(gewichtung);
                qualErg.setAnzahlWertungen(new FixedDecimal(anzQualiWertungen, 4).stripTrailingFractionalZeros());
            }
            else
            {
                qualErg.clear();
            }
        });
        
        Map<TeamturnierGruppe, Map<Integer, Integer>> gruppenZuordnungen = new HashMap<>();
        // Group mapped to (start position to team number of the carried team).
        zuordnung.forEach((team, nummer) -> gruppenZuordnungen.computeIfAbsent(nummer.gruppe, Functions.supply(HashMap::new)).put(nummer.startnummer, team.getNummer()));
        // Only groups with a keep-numbers checkbox (no score entry) are reordered. The new order
        // is either the requested positions or, when unchecked, the canonical order of the current
        // positions. Each team's name, country and pairs are copied by position before the order
        // changes and written back afterwards to the team now at that position. This way the team
        // data stays at its position while the team numbers move.
        gruppenZuordnungen.entrySet().forEach(entry -> {
            TeamturnierGruppe g = entry.getKey();
            JCheckBox cb = gewichtungComps.get(g).third();
            if (cb != null)
            {
                // aktuelle Leiterreihenfolge der betroffenen Gruppe merken
                HashMap<Integer, Integer> gZuord = new HashMap<>(g.getZuordnung());
                Map<Integer, Integer> neuZuord;
                if (cb.isSelected())
                {
                    neuZuord = entry.getValue();
                }
                else
                {
                    // kanonische Leiterreihenfolge (Position = Teamnummer), Teamdaten werden trotzdem vertauscht
                    neuZuord = new HashMap<>();
                    // Canonical order: each position maps to the team number equal to it, e.g. 1
                    // to 1, 2 to 2.
                    gZuord.keySet().forEach(pos -> neuZuord.put(pos, pos));
                }
                // Teamdaten zwischenspeichern
                HashMap<Integer, Team> tZuord = new HashMap<>();
                gZuord.forEach((pos, nr) ->
                {
                    // Copies are needed because the teams are rewritten in place once the new
                    // order is set.
                    Team team = new Team(nr);
                    Team t = g.getTeam(nr);
                    // Teamname und -land übernehmen, die Paare werden kopiert
                    team.setName(t.getName());
                    team.setLand(t.getLand());
                    for (Paar p : t.getPaare())
                    {
                        Paar paar = new Paar(p.getNummer(), p.getSpieler1(), p.getSpieler2());
                        team.addPaar(paar);
                    }
                    tZuord.put(pos, team);
                });
                // neue Leiterreihenfolge setzen
                g.setZuordnung(neuZuord);
                // und Teamdaten mit neuem Team vertauschen
                neuZuord.forEach((pos, nr) ->
                {
                    Team t = tZuord.get(pos);
                    Team team = g.getTeam(nr);
                    // Paare entfernen und neu anlegen
                    team.setName(t.getName());
                    team.setLand(t.getLand());
                    List<Paar> paare = new ArrayList<>(team.getPaare());
                    // Removing while iterating the team's own list is avoided by going over a
                    // copy.
                    paare.forEach(team::removePaar);
                    for (Paar p : t.getPaare())
                    {
                        team.addPaar(p.getSpieler1(), p.getSpieler2());
                    }
                });
                // Neue Leiterreihenfolge zurückgeben:
                entry.setValue(neuZuord);
            }
            else
            {
                // bisherige Leiterreihenfolge zurückgeben:
                entry.setValue(g.getZuordnung());
            }
        });
        // Leiterreihenfolgen erneut setzen bzw. übernehmen:
        gruppenZuordnungen.entrySet().forEach(entry -> {
            TeamturnierGruppe g = entry.getKey();
            JCheckBox cb = gewichtungComps.get(g).third();
            if (cb != null && cb.isSelected())
            {
                g.setZuordnung(entry.getValue());
            }
            else
            {
                // bisherige Leiterreihenfolge zurückgeben:
                entry.setValue(g.getZuordnung());
            }
        });
        // jetzt erst übernehmen, damit die Gruppenzuordnungen bereits aktualisiert sind
        zuordnung.forEach((team, nummer) ->
        {
            // Position to team number in the target group, then that team.
            int nr = gruppenZuordnungen.get(nummer.gruppe).get(nummer.startnummer);
            Team aktTeam = nummer.gruppe.getTeam(nr);
            if (!Objects.equals(aktTeam.getName(), team.getName()))
            {
                // Nur wenn der Teamname nicht stimmt, darf/soll er überschrieben werden!
                aktTeam.setName(team.getName());
                // Und dann werden alle regulären Paare, die im übernommenen Team nicht vorkommen, geleert oder entfernt
                for (Paar p : new ArrayList<>(aktTeam.getPaare()))
                {
                    if (p.isRegulaer() && !p.isUnbenannt() && 
                        team.getPaare().stream().noneMatch(paar -> paar.matches(p.getSpieler1(), p.getSpieler2())))
                    {
                        // Paar entfernen, falls Nummer über 200 und ohne Einsatz, sonst nur die Spieler leeren
                        if (p.getNummer() <= 200 || !nummer.gruppe.isOhneEinsatz(p))
                        {
                            p.setSpieler(null, null);
                        }
                        else
                        {
                            aktTeam.removePaar(p);
                        }
                    }
                }
            }
            aktTeam.setLand(team.getLand());
            for (Paar p : team.getPaare())
            {
                // A regular named pair of the carried team that is missing from the target fills
                // the first unnamed pair there, or a newly added one when none is unnamed.
                if (p.isRegulaer() && !p.isUnbenannt() &&
                    aktTeam.getPaare().stream().noneMatch(paar -> paar.matches(p.getSpieler1(), p.getSpieler2())))
                {
                    aktTeam.getPaare().stream().filter(Paar::isUnbenannt).findFirst().orElseGet(() -> aktTeam.addPaar(null, null)).setSpieler(p.getSpieler1(), p.getSpieler2());
                }
            }
            
            FixedDecimal gewichtung = gewichtungen.get(nummer.gruppe);
            // Points are recorded only for groups with a positive weight, matching the clear above
            // for weight zero.
            if (gewichtung.signum() > 0)
            {
                TeamturnierGruppenErgebnis.Ergebnis erg = ergebnisse.get(team);
                FixedDecimal gesamtpunkte = erg.getGesamtSiegpunkte();
                nummer.gruppe.getQualifikationsergebnis().setErgebnis(aktTeam, gesamtpunkte);
            }
            uebernommeneTeams.add(team);
        });
        
        // Refreshes names and results of every group that received a team.
        for (TeamturnierGruppe gruppe : gewichtungen.keySet())
        {
            gruppe.getView().namenGeaendert();
            gruppe.fireErgebnisGeaendert();
        }

        // Only reached after a successful check, so `getResult` stays null otherwise.
        result = uebernommeneTeams;
        dispose();
    }
    
    /**
     * @return die übernommenen Teams oder <tt>null</tt>, falls die Eingabe abgebrochen wurde
     */
    public Set<Team> getResult()
    {
        return result;
    }
    
    /**
     * Rounds 1 to `bisRunde` when an interim result was carried; null when the group was
     * completed.
     */
    public DurchgangRunde getZwischenstand()
    {
        return !qualiGruppeCompleted && bisRunde >= 1 ? new DurchgangRunde(1, bisRunde) : null;
    }
    
    /**
     * Type-ahead for the combo boxes that matches a typed group-name prefix and start-position
     * prefix separately.
     */
    private class NummerKeySelectionManager extends StatefulKeySelectionManager
    {
        // "<Gruppenname><Startnummer>"
        private Pattern pattern = Pattern.compile("(.*?)(\\d*)");
        
        private String gruppePrefix, nummerPrefix;

        @Override
        protected int performSearch(ComboBoxModel<?> cbModel)
        {
            // The input is split into its two prefixes before every search.
            prepareSearch();
            
            return super.performSearch(cbModel);
        }
        
        private void prepareSearch()
        {
            String s = input.toString();
            // Input containing '-' is split at the last one, matching the "group - position"
            // display text.
            int splitIndex = s.lastIndexOf('-');
            if (splitIndex >= 0)
            {
                gruppePrefix = s.substring(0, splitIndex);
                nummerPrefix = s.substring(splitIndex + 1);
            }
            else
            {
                Matcher matcher = pattern.matcher(s);
                matcher.matches();
                gruppePrefix = matcher.group(1);
                nummerPrefix = matcher.group(2);
            }
        }
        
        @Override
        protected void resetInput()
        {
            // With two or more digits typed, only the group prefix and the last digit are kept,
            // e.g. "a12" becomes "a2"; the prefixes are then recomputed from the new input.
            if (nummerPrefix.length() > 1)
            {
                // Gruppenpräfix und nur die letzte Ziffer der Startnummer behalten
                input = new StringBuilder(gruppePrefix);
                input.append(nummerPrefix.charAt(nummerPrefix.length() - 1));
            }
            else
            {
                super.resetInput();
            }
            prepareSearch();
        }

        @Override
        protected boolean matches(Object obj)
        {
            if (obj instanceof Nummer nummer)
            {
                // "---" matches only when no group prefix is typed; its position 0 then has to
                // match the number prefix like any other.
                if (nummer.gruppe == null)
                {
                    if (!gruppePrefix.isEmpty())
                    {
                        return false;
                    }
                }
                else if (!nummer.gruppe.getName().toLowerCase().startsWith(gruppePrefix))
                {
                    return false;
                }
                if (!Integer.toString(nummer.startnummer).startsWith(nummerPrefix))
                {
                    return false;
                }
                return true;
            }
            else
            {
                return false;
            }
        }
    }
}
