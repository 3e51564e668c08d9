/*
 * Shows a team tournament's entries as one editable TeamPanel row per team: name, Land, pair
 * count, rating, a note, a Gruppe and team number choice, and SpielerField pairs. initMainPanel
 * rebuilds all rows from turnier.getAnmeldungen() followed by the unregistered neueTeams.
 * componentMap links each Team to its row, and getZuordnung and getAnmerkung read the pending
 * choices back from those rows. The rows therefore hold working state until teamnummernZuordnen
 * writes the numbers into the tournament. The buttons draw or assign numbers, import, sort, print
 * and close; closing asks before pending numbers are dropped. A hierarchy listener rebuilds the
 * list each time the panel becomes showing again.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.MeldelisteStyle;
import de.pelmetra.generation.style.MeldelisteStyleSelectionDialog;
import de.pelmetra.generation.team.TeamMeldelisteHTMLGenerator;
import de.pelmetra.generation.team.value.TeamMeldelisteValue;
import de.pelmetra.generation.team.value.TeamMeldelisteValueFactory;
import de.pelmetra.gui.IconManager;
import de.pelmetra.gui.LandComboBox;
import de.pelmetra.gui.MeldelistePanel;
import de.pelmetra.gui.SpielerField;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Countries;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.rating.Ratingzahl;
import de.pelmetra.turnier.Anmeldung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Land;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Zuordnung;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.AbstractImporter;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.print.HTMLPrintable;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.MultiCharKeySelectionManager;
import de.pelmetra.util.swing.SimpleComboBoxModel;
import de.pelmetra.util.swing.WarningBorderListCellRenderer;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class TeamMeldelistePanel extends MeldelistePanel
{

    /**
     * The tournament whose entries are listed. Registration, removal, sorting and numbering all go
     * through it, and every rebuild reads its registrations again.
     */
    private Teamturnier turnier;

    /**
     * Row order of the panel, rebuilt by initMainPanel as registered teams followed by neueTeams.
     * A row's position here is the INDEX client property stored on its delete and note buttons, so
     * those indices are only valid until the next rebuild.
     */
    private List<Team> teams;
    /**
     * Teams created in this panel but not yet registered. teamUpdated registers a team and removes
     * it from here once it is named and isZuordenbar. deleteTeam removes single entries and
     * importieren clears the whole list.
     */
    private List<Team> neueTeams;

    /**
     * Each shown team's current row. TeamPanel's constructor fills it and initMainPanel prunes it.
     * A team without an entry has no Zuordnung and no note as far as getZuordnung and getAnmerkung
     * are concerned.
     */
    private Map<Team,TeamPanel> componentMap;

    private JPanel framedPanel;
    private JPanel mainPanel;
    private JScrollPane scrollPane;

    private ButtonPanel buttonPanel1;
    private ButtonPanel buttonPanel2;
    private JButton sortNrButton;
    private JButton zulosenButton;
    private JButton zuweisenButton;
    private JButton zuordnenButton;
    private JButton einteilenButton;
    /**
     * Decides whether a LandComboBox is added to each row. It starts true when any registered team
     * has a Land and then follows landToggle. Rows read it only while being built, so a change
     * takes effect only through refresh.
     */
    private boolean laenderAnzeigen;
    private JToggleButton landToggle;

    /**
     * One action shared by every SpielerField in every row; initMainPanel resets it before the
     * rows are built again.
     */
    private SpielerField.KarteiUebernahmeAction inKarteiUebernehmenAction;

    /**
     * One key selection manager shared by all team number combos.
     */
    private JComboBox.KeySelectionManager keySelectionManager;

    /* Anmeldungen nach Rating sortieren */
    private final Action sortRatingAction = new AbstractAction(Event.SORT_RATING())
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Reorders the tournament's registrations and then rebuilds, because row order
                    // is taken from getAnmeldungen. initMainPanel enables this action only when
                    // the rating manager supplies a team comparator for this tournament.
                    turnier.sortAnmeldungNachRating();
                    refresh();
                }
            };

    /* nach Gruppen und Zuordnungen sortieren */
    private final Action sortNrAction = new AbstractAction(Event.SORT_NUMBER())
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Reorders the registrations by their Zuordnung. The button is visible only
                    // while at least one Gruppe is initialised (see adaptButtonPanel).
                    turnier.sortAnmeldungenNachZuordnung();
                    refresh();
                }
            };

    private final Action deleteAction = new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Reads the row index that TeamPanel stored on its delete button when the row
                    // was built.
                    int index = (Integer)((JComponent)e.getSource()).getClientProperty(INDEX);
                    deleteTeam(index);
                }
            };

    private final Action hinzufuegenAction = new AbstractAction(Actions.ADD())
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Team anlegen und zur Liste hinzufügen
                    Team neuesTeam = turnier.createTeilnehmer(0);
                    // The new team goes only into neueTeams and teams, not into the tournament.
                    // Its row is built with no Zuordnung and no note, so the combos fall back to
                    // their defaults. The row is appended without a full rebuild, so revalidate
                    // and repaint are needed for the visible container to lay it out.
                    neueTeams.add(neuesTeam);
                    teams.add(neuesTeam);

                    initTeam(neuesTeam, teams.size() - 1, null, null);
                    mainPanel.revalidate();
                    mainPanel.repaint();

                    // Focus goes to the new row's name field so the name can be typed at once.
                    componentMap.get(neuesTeam).teamNamenField.requestFocusInWindow();
                }
            };

    private final Action druckenAction = new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // Prints whatever is on screen. Each team in teams, including rows not yet
                        // registered, is paired with its pending Zuordnung from the row combos; a
                        // team whose Gruppe is "---" gets null.
                        MeldelisteStyle style = MeldelisteStyle.getDefault();

                        List<Pair<Team,Zuordnung<TeamturnierGruppe>>> anmeldungen = new ArrayList<Pair<Team,Zuordnung<TeamturnierGruppe>>>();

                        for (Team team : teams)
                        {
                            Zuordnung<TeamturnierGruppe> zuordnung = getZuordnung(team);
                            anmeldungen.add(new Pair<Team,Zuordnung<TeamturnierGruppe>>(team,zuordnung));
                        }

                        TeamMeldelisteValue value = new TeamMeldelisteValueFactory(false).create(turnier,anmeldungen);

                        // The wait cursor is set just before HTML generation and printing. The
                        // finally block restores it even when generation or printing throws.
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                        HTMLDocumentWriter writer = new HTMLDocumentWriter();
                        new TeamMeldelisteHTMLGenerator(value,style,writer,false).generate();

                        PelmeTraUtilities.print(new HTMLPrintable(writer),Players.ENTRY_LIST(),style.margin);

                    }
                    finally
                    {
                        // A null cursor makes this component use its parent's cursor again.
                        setCursor(null);
                    }
                }
            };

    private final Action styleUndDruckenAction = new AbstractAction(Basic.PRINT())
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Opens the style selection dialog and hands it druckenAction. druckenAction
                    // reads MeldelisteStyle.getDefault() itself when it runs.
                    new MeldelisteStyleSelectionDialog(MeldelisteStyle.getDefault(), true, druckenAction);
                }
            };

    private final Action importAction = new AbstractAction(Actions.IMPORT())
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    importieren();
                }
            };

    private final Action closeAction = new CloseAction(this)
            {
                @Override
                public boolean close()
                {
                    // Collects teams whose row shows a number that is not yet adopted. That is the
                    // case when the shown number differs from the team's own number, or when the
                    // chosen Gruppe holds a different team under that number. Example: a team with
                    // number 3 whose combo shows 5 is collected. A row with "---" as its number is
                    // never collected.
                    List<Team> changed = new ArrayList<Team>();

                    for (Team team : teams)
                    {
                        Zuordnung<TeamturnierGruppe> zuordnung = getZuordnung(team);

                        if (zuordnung != null && zuordnung.nummer() != null && (!zuordnung.nummer().equals(team.getNummer())
                                || zuordnung.gruppe().getTeam(zuordnung.nummer()) != team))
                        {
                            changed.add(team);
                        }
                    }

                    // Without pending changes the panel closes without asking.
                    if (!changed.isEmpty())
                    {
                        // Only Yes continues closing. Any other answer, or
                        // dismissing the dialog, keeps the list open.
                        if (ApplicationFrame.showOptionDialog(Event.ENTRY_LIST_UNSAVED(), Event.CLOSE_ENTRY_LIST(),
                                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) != JOptionPane.YES_OPTION)
                        {
                            return false;
                        }

                        // On Yes, each collected row is set back to "---" so its pending choice is
                        // dropped. Selecting index 0 of the Gruppe combo can rebuild the number
                        // combo through its item listener, so the number combo is reset
                        // afterwards.
                        for (Team team : changed)
                        {
                            TeamPanel components = componentMap.get(team);

                            if (components != null && components.gruppenComboBox != null)
                            {
                                components.gruppenComboBox.setSelectedIndex(0);
                                components.teamNrComboBox.setSelectedIndex(0);
                            }
                        }
                    }

                    // The inherited close finally closes the panel.
                    return super.close();
                }
            };

    public TeamMeldelistePanel(Teamturnier trn)
    {
        turnier = trn;

        // The map and the neueTeams list must exist before the padding loop and initMainPanel
        // below use them.
        componentMap = new HashMap<Team,TeamPanel>();

        neueTeams = new ArrayList<Team>();

        inKarteiUebernehmenAction = new SpielerField.KarteiUebernahmeAction();
        framedPanel = new JPanel(new BorderLayout());
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));

        // Button-Panel anlegen
        buttonPanel1 = new ButtonPanel();
        buttonPanel2 = new ButtonPanel();

        buttonPanel1.add(new JButton(hinzufuegenAction));
        buttonPanel1.add(new JButton(importAction));

        // The rating sort button is only added when ratings are enabled in UIPreferences. Whether
        // it is enabled is decided separately in initMainPanel.
        if (UIPreferences.getRatingEnabled())
        {
            JButton sortRatingButton = new JButton(sortRatingAction);
            buttonPanel1.add(sortRatingButton);
        }

        sortNrButton = new JButton(sortNrAction);
        buttonPanel1.add(sortNrButton);

        zulosenButton = new JButton(new AbstractAction(Event.DRAW_NUMBERS())
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        teamnummernVergeben(true);
                    }
                });
        buttonPanel1.add(zulosenButton);

        zuweisenButton = new JButton(new AbstractAction(Event.ASSIGN_NUMBERS())
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        teamnummernVergeben(false);
                    }
                });
        buttonPanel1.add(zuweisenButton);

        einteilenButton = new JButton(new AbstractAction(Event.SETUP_FLIGHTS())
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        turnier.getView().grunddatenAendern();
                    }
                });
        buttonPanel2.add(einteilenButton);

        JButton uebernehmenButton = new JButton(inKarteiUebernehmenAction);
        buttonPanel2.add(uebernehmenButton);

        buttonPanel2.add(new JButton(styleUndDruckenAction));

        zuordnenButton = new JButton(new AbstractAction(Actions.ADOPT())
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        teamnummernZuordnen();
                    }
                });
        buttonPanel2.add(zuordnenButton);

        // The country column starts shown only if at least one registered team already has a Land.
        laenderAnzeigen = trn.getAnmeldungen().stream().map(Anmeldung::getTeilnehmer).anyMatch(team -> team.getLand() != null);

        landToggle = new JToggleButton(Countries.COUNTRIES());
        landToggle.setSelected(laenderAnzeigen);
        // Toggling rebuilds every row, because the LandComboBox is added only while a row is
        // constructed.
        landToggle.addItemListener(e -> {
                    laenderAnzeigen = landToggle.isSelected();
                    refresh();
                });
        buttonPanel2.add(landToggle);

        // Schließen-Button
        JButton closeButton = new JButton(closeAction);
        buttonPanel2.add(closeButton);

        JPanel buttonPanel = new JPanel(new GridLayout(2,1));

        buttonPanel.add(buttonPanel1);
        buttonPanel.add(buttonPanel2);

        scrollPane = Utilities.createScrollPane(mainPanel);
        framedPanel.add(scrollPane,BorderLayout.CENTER);
        framedPanel.add(buttonPanel,BorderLayout.SOUTH);

        setFramedComponent(framedPanel);

        showScrollPane(false);

        keySelectionManager = new MultiCharKeySelectionManager();

        // Pads the list with unregistered blank teams so that at least three rows appear. With 1
        // registration, anz++ < 3 is true for 1 and 2, so two teams are created. With 0
        // registrations three are created, and with 3 or more none.
        int anz = trn.getAnmeldungen().size();
        while (anz++ < 3)
        {
            Team team = turnier.createTeilnehmer(0);
            neueTeams.add(team);
        }

        // Runs last because the rows need keySelectionManager, componentMap and the shared
        // actions, and adaptButtonPanel needs all the buttons above.
        initMainPanel();
        adaptButtonPanel();

        // The flag allows one rebuild for each change to showing. Hiding clears the flag so the
        // next showing rebuilds again.
        addHierarchyListener(new HierarchyListener()
                {
                    private boolean flag = false;

                    @Override
                    public void hierarchyChanged(HierarchyEvent e)
                    {
                        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
                        {
                            // Deferred so that isShowing is read after the hierarchy change has
                            // completed, not in the middle of it.
                            SwingUtilities.invokeLater(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            if (isShowing())
                                            {
                                                if (!flag)
                                                {
                                                    flag = true;
                                                    refresh();
                                                }
                                            }
                                            else
                                            {
                                                flag = false;
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Rebuilds every row from the tournament and then updates which buttons are visible.
     */
    @Override
    public void refresh()
    {
        initMainPanel();
        adaptButtonPanel();
    }

    /**
     * The numbering buttons make sense only once some Gruppe is initialised. Before that only the
     * setup button is shown, which opens the view's grunddatenAendern.
     */
    private void adaptButtonPanel()
    {
        boolean isEineGruppeInitialisiert = false;

        for (Gruppe gruppe : turnier.getGruppen())
        {
            if (gruppe.isInitialisiert())
            {
                isEineGruppeInitialisiert = true;
                break;
            }
        }

        sortNrButton.setVisible(isEineGruppeInitialisiert);
        zuweisenButton.setVisible(isEineGruppeInitialisiert);
        zulosenButton.setVisible(isEineGruppeInitialisiert);
        zuordnenButton.setVisible(isEineGruppeInitialisiert);

        einteilenButton.setVisible(!isEineGruppeInitialisiert);
    }

    private void initMainPanel()
    {
        // Reset before new SpielerFields are created, since all of them share this action.
        inKarteiUebernehmenAction.reset();

        teams = new ArrayList<Team>();

        // These maps are filled before mainPanel.removeAll, while componentMap still points at the
        // old rows, so edits survive a rebuild. For the Zuordnung, a selection in an existing row
        // wins over the registration's stored one. For the note, non-blank row text wins;
        // otherwise the registration's note is used.
        Map<Team,Zuordnung<TeamturnierGruppe>> zuordnungen = new HashMap<Team,Zuordnung<TeamturnierGruppe>>();
        Map<Team,String> anmerkungen = new HashMap<Team,String>();

        for (Anmeldung<TeamturnierGruppe,Team> anmeldung : turnier.getAnmeldungen())
        {
            Team team = anmeldung.getTeilnehmer();
            teams.add(team);

            Zuordnung<TeamturnierGruppe> zuordnung = getZuordnung(team);
            if (zuordnung != null)
            {
                zuordnungen.put(team,zuordnung);
            }
            else
            {
                zuordnungen.put(team,anmeldung.getZuordnung());
            }

            String anmerkung = getAnmerkung(team);
            if (!Utilities.isEmptyTrimString(anmerkung))
            {
                anmerkungen.put(team,anmerkung);
            }
            else
            {
                anmerkungen.put(team,anmeldung.getAnmerkung());
            }
        }

        // Unregistered teams follow the registered ones, and a team that is already registered is
        // skipped. Their values come only from existing rows, so a brand-new team gets null for
        // both.
        for (Team team : neueTeams)
        {
            if (!teams.contains(team))
            {
                teams.add(team);
            }
            zuordnungen.put(team,getZuordnung(team));
            anmerkungen.put(team,getAnmerkung(team));
        }

        sortRatingAction.setEnabled(PelmeTra.getRatingManager().getTeamRatingComparator(turnier) != null);

        // All rows are removed and recreated. Each new TeamPanel replaces its team's entry in
        // componentMap as it is built.
        mainPanel.removeAll();

        for (int i = 0; i < teams.size(); i++)
        {
            Team team = teams.get(i);
            initTeam(team,i,zuordnungen.get(team),anmerkungen.get(team));
        }

        // Drops rows of teams that are no longer listed, for example after deleteTeam. Without
        // this, the duplicate warning in shouldWarnForSelectableItem would still compare against
        // their stale combos.
        Iterator<Team> iter = componentMap.keySet().iterator();
        while (iter.hasNext())
        {
            if (!teams.contains(iter.next()))
            {
                iter.remove();
            }
        }

        mainPanel.revalidate();
        mainPanel.repaint();

        // Focus goes to the first row's name field after every rebuild.
        if (!teams.isEmpty())
        {
            componentMap.get(teams.get(0)).teamNamenField.requestFocusInWindow();
        }
    }

    private void initTeam(Team team, int index, Zuordnung<TeamturnierGruppe> zuordnung, String anmerkung)
    {
        // Without a Zuordnung the row starts with no preselected Gruppe and number 0. TeamPanel
        // then searches the groups itself.
        TeamturnierGruppe selectedGruppe = zuordnung != null ? zuordnung.gruppe() : null;
        int selectedTeamNr = zuordnung != null ? Utilities._int(zuordnung.nummer()) : 0;

        // Building the row also registers it in componentMap.
        TeamPanel panel = this.new TeamPanel(team,index,selectedGruppe,selectedTeamNr,anmerkung);
        mainPanel.add(panel);
    }

    /**
     * The note field is shown while the toggle is selected, with a yellow icon and no tooltip.
     * When the toggle is not selected the field is hidden and its text becomes the tooltip; the
     * icon is yellow if the text is non-blank and white otherwise. index is resolved through teams
     * to this team's row.
     */
    private void updateAnmerkung(int index)
    {
        Team team = teams.get(index);

        TeamPanel pc = componentMap.get(team);

        if (pc.anmerkungButton.isSelected())
        {
            pc.anmerkungButton.setIcon(IconManager.getImageIcon("note-yellow.png"));
            pc.anmerkungButton.setToolTipText("");
            pc.anmerkung.setVisible(true);
        }
        else
        {
            pc.anmerkungButton.setIcon(IconManager
                    .getImageIcon(Utilities.isEmptyTrimString(pc.anmerkung.getText()) ? "note-white.png" : "note-yellow.png"));
            pc.anmerkungButton.setToolTipText(pc.anmerkung.getText());
            pc.anmerkung.setVisible(false);
        }

        pc.revalidate();
        pc.repaint();
    }

    private void deleteTeam(int index)
    {
        Team team = teams.get(index);

        // Works on a copy because removePaar changes the team's pair list during the loop.
        List<Paar> paare = new ArrayList<Paar>(team.getPaare());

        for (Paar paar : paare)
        {
            // Pairs numbered below 200 stay in the team with their players cleared; pairs numbered
            // 200 or above are removed.
            if (paar.getNummer() < 200)
            {
                paar.setSpieler(null,null);
            }
            else
            {
                team.removePaar(paar);
            }
        }

        // Name and Land are cleared before the team is unregistered and removed from neueTeams;
        // refresh then drops its row.
        team.setName(null);
        team.setLand(null);

        neueTeams.remove(team);

        turnier.abmelden(team);

        refresh();
    }

    /**
     * One row of the list: a header with controls, a note field that can be hidden, and a
     * two-column grid with one panel per pair.
     */
    private class TeamPanel extends JPanel
    {

        public JButton deleteButton;
        public JToggleButton anmerkungButton;

        private Team team;

        private JPanel teamNamenPanel;
        private JPanel paarePanel;

        private JTextField teamNamenField;
        private IntSpinner paarAnzahlSpinner;
        private LandComboBox landBox;

        /**
         * Shared by all SpielerFields of this row, so any player edit runs teamUpdated.
         */
        private ChangeListener changeListener;

        public JLabel ratingLabel;

        /**
         * The first entry is the "---" placeholder, followed by the tournament's groups;
         * getZuordnung treats "---" as no assignment.
         */
        public JComboBox<Object> gruppenComboBox;

        /**
         * Holds "---" followed by start numbers formatted as "%3d", so 7 appears as "  7".
         * getZuordnung trims and parses the selected entry back to an Integer.
         */
        public JComboBox<String> teamNrComboBox;

        /**
         * Kept so that initTeamNrComboBox can remove the previous listener before adding a new one
         * when the number list is rebuilt after a Gruppe change.
         */
        private ItemListener teamNrListener;

        public JTextField anmerkung;

        public TeamPanel(Team team, int index, TeamturnierGruppe selectedGruppe, int selectedTeamNr, String anm)
        {

            super();

            this.team = team;

            // Registered first, because updateAnmerkung below looks this row up through
            // componentMap and teams.get(index).
            componentMap.put(team,this);

            changeListener = e -> teamUpdated();

            // Math.max makes the spinner start at no less than 2 even when the team has fewer
            // pairs.
            paarAnzahlSpinner = new IntSpinner(Math.max(team.getPaare().size(),2),2,98);

            setLayout(new net.miginfocom.swing.MigLayout("wrap 1"));
            setBorder(BorderFactory.createRaisedBevelBorder());

            JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

            teamNamenPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));

            deleteButton = new JButton(deleteAction);
            deleteButton.setIcon(IconManager.getImageIcon("minus.png"));
            deleteButton.setFocusable(false);
            // Lets deleteAction find this row's position in teams.
            deleteButton.putClientProperty(INDEX,index);
            teamNamenPanel.add(deleteButton);

            anmerkungButton = new JToggleButton();
            // The listener reads the index from the button and opens or closes the note. On
            // selection it moves focus into the note field.
            anmerkungButton.addItemListener(e ->
            {
                int idx = (Integer)((JComponent)e.getSource()).getClientProperty(INDEX);
                updateAnmerkung(idx);

                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    anmerkung.requestFocusInWindow();
                }
            });
            anmerkungButton.setFocusable(false);

            anmerkung = new JTextField(anm);
            // On focus loss the note is written into the registration, if there is one. For an
            // unregistered team the text stays in the field until anmelden reads it through
            // getAnmerkung.
            anmerkung.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    int idx = (Integer)anmerkungButton.getClientProperty(INDEX);
                    Anmeldung<TeamturnierGruppe,Team> anmeldung = turnier.getAnmeldung(teams.get(idx));
                    if (anmeldung != null)
                    {
                        anmeldung.setAnmerkung(anmerkung.getText());
                    }
                }
            });

            anmerkungButton.putClientProperty(INDEX,index);

            // Sets the first icon and hides the note; this needs the INDEX property set just
            // above.
            updateAnmerkung(index);

            teamNamenPanel.add(anmerkungButton);

            // Shows a 1-based row number padded to width 3, so index 0 becomes "Team   1".
            JLabel nrLabel = new JLabel(String.format("Team %3d",index + 1));
            teamNamenPanel.add(nrLabel);

            teamNamenField = new JTextField(40);
            teamNamenField.setText(team.toString());
            teamNamenField.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusGained(FocusEvent e)
                {
                    // Temporary focus changes, such as switching windows, neither select the text
                    // nor commit the name.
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

                    // Blank or whitespace-only text clears the name. Other text is stored only
                    // when it differs from toString(), so an unchanged default text is not saved
                    // as an explicit name.
                    String teamName = teamNamenField.getText();
                    if (teamName == null || (teamName = teamName.trim()).length() == 0)
                    {
                        team.setName(null);
                    }
                    else
                    {
                        if (!teamName.equals(TeamPanel.this.team.toString()))
                        {
                            TeamPanel.this.team.setName(teamName);
                        }
                    }
                    // teamUpdated puts the default text back when the name was cleared and may
                    // register the team.
                    teamUpdated();
                }
            });
            teamNamenPanel.add(teamNamenField);

            landBox = new LandComboBox();
            landBox.setSelectedItem(team.getLand());
            // DESELECTED clears the Land and SELECTED sets the new one. Changing from one Land to
            // another fires both events, in that order, and ends with the new Land.
            landBox.addItemListener(e ->
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    team.setLand((Land)e.getItem());
                }
                else
                {
                    team.setLand(null);
                }
            });
            // The box always exists and writes to the team, but it is placed in the row only when
            // countries are shown.
            if (laenderAnzeigen)
            {
                teamNamenPanel.add(landBox);
            }

            teamNamenPanel.add(new JLabel(BridgeTerms.PAIRS() + ":"));
            teamNamenPanel.add(paarAnzahlSpinner);
            paarAnzahlSpinner.addChangeListener(new PaarAnzahlChangeListener());

            Ratingzahl<?> rating = PelmeTra.getRatingManager().getTeamRating(turnier,team);
            String ratingText = rating != null && rating.getRating() != null ? String.format("%s",rating.getRating()) : "";

            // The wide placeholder fixes the label's preferred width before the real text is set,
            // so rating columns line up whatever the rating's length.
            ratingLabel = new JLabel("#########");
            ratingLabel.setPreferredSize(ratingLabel.getPreferredSize());
            ratingLabel.setText(ratingText);
            ratingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            teamNamenPanel.add(ratingLabel);

            SimpleComboBoxModel<Object> model = new SimpleComboBoxModel<Object>("---");
            model.addAllElements(turnier.getGruppen());
            gruppenComboBox = new JComboBox<Object>(model);
            gruppenComboBox.setEditable(false);


            // Without a given Gruppe, the first group that already contains this team is used.
            if (selectedGruppe == null)
            {
                for (TeamturnierGruppe g : turnier.getGruppen())
                {
                    if (g.getTeams().contains(team))
                    {
                        selectedGruppe = g;
                        break;
                    }
                }
            }

            if (selectedGruppe != null)
            {
                gruppenComboBox.setSelectedItem(selectedGruppe);
            }
            else
            {
                // With exactly one group that group is preselected, at index 1 right after "---".
                // Otherwise "---" stays selected.
                if (turnier.getAnzahlGruppen() == 1)
                {
                    gruppenComboBox.setSelectedIndex(1);
                }
                else
                {
                    gruppenComboBox.setSelectedIndex(0);
                }
            }

            // With fewer than two groups the combo is hidden and gets no listener; getZuordnung
            // still reads its selection. The listener is added only after the initial selection
            // above, when teamNrComboBox does not exist yet.
            if (turnier.getAnzahlGruppen() < 2)
            {
                gruppenComboBox.setVisible(false);
            }
            else
            {
                gruppenComboBox.addItemListener(new ItemListener()
                {
                    @Override
                    public void itemStateChanged(ItemEvent e)
                    {
                        // On a Gruppe change the number list is rebuilt for the new group.
                        // getZuordnung still reads the old number combo here, so a chosen number
                        // is kept if the new group offers it. Example: "  4" in group A stays
                        // selected after switching to a group that also has start number 4.
                        if (e.getStateChange() == ItemEvent.SELECTED)
                        {
                            TeamPanel p = componentMap.get(team);
                            if (p != null)
                            {
                                Zuordnung<TeamturnierGruppe> zuordnung = getZuordnung(TeamPanel.this.team);
                                p.initTeamNrComboBox(zuordnung != null ? Utilities._int(zuordnung.nummer()) : 0);
                            }
                        }
                    }
                });
            }

            teamNrComboBox = new JComboBox<String>();
            teamNrComboBox.setEditable(false);
            // Up to 17 numbers are visible before the list scrolls.
            teamNrComboBox.setMaximumRowCount(17);
            teamNrComboBox.setKeySelectionManager(keySelectionManager);

            // Needs the Gruppe selection above to be final, since the number list is built from
            // it.
            initTeamNrComboBox(selectedTeamNr);

            teamNamenPanel.add(gruppenComboBox);
            teamNamenPanel.add(teamNrComboBox);

            topPanel.add(teamNamenPanel);

            add(topPanel);

            // MigLayout hidemode 3 makes the hidden note field take no space.
            add(anmerkung,"gapx 2 2, growx, hidemode 3");

            // Two columns in one size group, so every pair panel gets the same width and two fit
            // on each line.
            paarePanel = new JPanel(new net.miginfocom.swing.MigLayout("ins 0, wrap 2","[sg, fill][sg, fill]"));

            fillPaarePanel();

            add(paarePanel);
        }

        /**
         * Rebuilds the model from the selected Gruppe's start numbers. The selection is the
         * requested number if the list contains it, otherwise the team's own number if it is above
         * 0, otherwise "---".
         */
        private void initTeamNrComboBox(int selectedTeamNr)
        {
            Object obj = gruppenComboBox.getSelectedItem();
            TeamturnierGruppe gruppe = obj instanceof TeamturnierGruppe ? (TeamturnierGruppe)obj : null;

            SimpleComboBoxModel<String> nummern = new SimpleComboBoxModel<String>(new String[] { "---" });

            if (gruppe != null)
            {
                for (int nr : gruppe.getStartnummern())
                {
                    nummern.addElement(String.format("%3d",nr));
                }
            }

            teamNrComboBox.setModel(nummern);

            Object val = selectedTeamNr > 0 ? String.format("%3d",selectedTeamNr) : null;
            if (val != null && nummern.getData().contains(val))
            {
                teamNrComboBox.setSelectedItem(val);
            }
            else if (team.getNummer() > 0)
            {
                teamNrComboBox.setSelectedItem(String.format("%3d",team.getNummer()));
            }
            else
            {
                teamNrComboBox.setSelectedIndex(0);
            }

            // With no groups at all the number combo is hidden and gets no renderer or listener.
            if (turnier.getAnzahlGruppen() == 0)
            {
                teamNrComboBox.setVisible(false);
            }
            else
            {
                // A named team that still has number 0 is registered with the row's current
                // choices.
                if (team.getNummer() == 0 && !team.isUnbenannt())
                {
                    turnier.anmelden(team,getZuordnung(team),getAnmerkung(team));
                }

                // For the closed combo (index below 0), a green border marks a chosen number that
                // is not yet adopted but does not clash with another row. A selected cell gets a
                // dashed compound border instead. gruppe is the group captured when this model was
                // built.
                teamNrComboBox.setRenderer(new WarningBorderListCellRenderer()
                {
                    private final Border okBorder = BorderFactory.createLineBorder(java.awt.Color.GREEN,2);

                    @Override
                    public Component getListCellRendererComponent(JList<?> list,
                            Object value,
                            int index,
                            boolean isSelected,
                            boolean cellHasFocus)
                    {
                        JLabel label = (JLabel)super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);

                        if (index < 0)
                        {
                            Zuordnung<TeamturnierGruppe> zuordnung = getZuordnung(TeamPanel.this.team);

                            if (zuordnung != null && zuordnung.nummer() != null)
                            {
                                if (!zuordnung.nummer().equals(TeamPanel.this.team.getNummer())
                                        || gruppe.getTeam(zuordnung.nummer()) != TeamPanel.this.team)
                                    // Nummer wurde noch nicht in der Datenbank eingetragen
                                {
                                    if (!shouldWarnForSelectedItem(value))
                                    {
                                        label.setBorder(isSelected ? createCompoundDashedBorder(java.awt.Color.GREEN,list.getForeground())
                                                : okBorder);
                                    }
                                }
                            }
                        }

                        return label;
                    }

                    @Override
                    protected boolean shouldWarnForSelectableItem(Object value)
                    {
                        // The placeholder never clashes.
                        if ("---".equals(value))
                        {
                            return false;
                        }

                        // Another row clashes when it has the same Gruppe object selected and the
                        // same formatted number. Example: two rows both on group A with "  3".
                        for (Map.Entry<Team,TeamPanel> entry : componentMap.entrySet())
                        {
                            if (entry.getKey() != TeamPanel.this.team)
                            {
                                TeamPanel panel = entry.getValue();

                                if (gruppe == panel.gruppenComboBox.getSelectedItem()
                                        && value.equals(panel.teamNrComboBox.getSelectedItem()))
                                {
                                    return true;
                                }
                            }
                        }

                        return false;
                    }

                    @Override
                    protected boolean shouldWarnForSelectedItem(Object value)
                    {
                        return shouldWarnForSelectableItem(value);
                    }
                });

                // Removes the listener from the previous call; on the first call the field is
                // still null.
                teamNrComboBox.removeItemListener(teamNrListener);
                teamNrListener = new ItemListener()
                {
                    @Override
                    public void itemStateChanged(ItemEvent e)
                    {
                        if (e.getStateChange() == ItemEvent.SELECTED)
                        {
                            if (team.getNummer() == 0 && !team.isUnbenannt())
                            {
                                turnier.anmelden(team,getZuordnung(team),getAnmerkung(team));
                            }
                            // Every number combo is repainted so that clash borders in other rows
                            // update as well.
                            for (TeamPanel panel : componentMap.values())
                            {
                                panel.teamNrComboBox.repaint();
                            }
                        }
                    }
                };
                teamNrComboBox.addItemListener(teamNrListener);
            }
        }

        /**
         * Looks inside each pair panel for JPanels whose first child is a SpielerField. The first
         * field found gets focus. The first field whose pair isUnbenannt takes focus and ends the
         * search.
         */
        public void initFocus()
        {
            boolean found = false;

            for (Component c : paarePanel.getComponents())
            {
                for (Component c2 : ((JComponent)c).getComponents())
                {
                    Component[] c3;
                    if (c2 instanceof JPanel && (c3 = ((JPanel)c2).getComponents()).length != 0)
                    {
                        Component c4 = c3[0];
                        if (c4 instanceof SpielerField)
                        {
                            if (((SpielerField)c4).getPaar().isUnbenannt())
                            {
                                c4.requestFocusInWindow();
                                return;
                            }
                            else if (!found)
                            {
                                c4.requestFocusInWindow();
                                found = true;
                            }
                        }
                    }
                }
            }
        }

        /**
         * aktualisiert den Text für die Rating-Zahl des Teams
         */
        private void refreshRating()
        {
            Ratingzahl<?> rating = PelmeTra.getRatingManager().getTeamRating(turnier,team);
            String ratingText = rating != null && rating.getRating() != null ? String.format("%s",rating.getRating()) : "";

            // The text goes to the row currently registered for this team in componentMap; nothing
            // changes if there is none.
            TeamPanel tp = componentMap.get(team);
            if (tp != null)
            {
                tp.ratingLabel.setText(ratingText);
            }
        }

        /**
         * Rebuilds the pair grid after the pair count changed. initFocus then moves focus to a
         * field of the new layout.
         */
        private void refreshPaarePanel()
        {
            paarePanel.removeAll();
            fillPaarePanel();
            paarePanel.revalidate();

            repaint();

            initFocus();
        }

        private void fillPaarePanel()
        {
            for (Paar paar : team.getPaare())
            {
                paarePanel.add(createPanel(paar));
            }
        }

        private JPanel createPanel(Paar paar)
        {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING,2,2));

            Pair<SpielerField,SpielerField> fields = SpielerField.create(paar,turnier,false);

            fields.first().setKarteiUebernahmeAction(inKarteiUebernehmenAction);
            fields.second().setKarteiUebernahmeAction(inKarteiUebernehmenAction);

            fields.first().setChangeListener(changeListener);
            fields.second().setChangeListener(changeListener);

            panel.add(fields.first());
            panel.add(fields.second());

            return panel;
        }

        /**
         * Shows the default name text again when there is no explicit name, and updates the
         * rating. An unregistered team is registered once it is named and turnier.isZuordenbar
         * allows it. It is then removed from neueTeams so it cannot be registered twice.
         */
        private void teamUpdated()
        {
            if (team.getName() == null)
            {
                teamNamenField.setText(team.toString());
            }

            refreshRating();

            if (neueTeams.contains(team) && !team.isUnbenannt())
            {
                if (turnier.isZuordenbar(team))
                {
                    turnier.anmelden(team,getZuordnung(team),getAnmerkung(team));
                    neueTeams.remove(team);
                }
            }
        }

        /**
         * Keeps the team's pair count in line with the spinner, adding empty pairs or removing
         * pairs that may be removed.
         */
        private class PaarAnzahlChangeListener implements ChangeListener
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                int anz = team.getPaare().size();
                int anzNeu = paarAnzahlSpinner.value();

                // The Gruppe is looked up before any change so it can be notified afterwards.
                TeamturnierGruppe gruppe = turnier.getGruppeFuerTeam(TeamPanel.this.team);

                // The do-while adds at least one pair. Example: going from 2 to 4 adds two empty
                // pairs.
                if (anzNeu > anz)
                {
                    do
                    {
                        team.addPaar(null,null);
                    } while (++anz < anzNeu);

                    if (gruppe != null)
                    {
                        gruppe.fireErgebnisGeaendert();
                    }

                    refreshPaarePanel();
                    refreshRating();
                }
                else if (anzNeu < anz)
                {
                    List<Paar> loeschbarePaare = new ArrayList<Paar>();

                    for (Paar paar : team.getPaare())
                    {
                        int nr = paar.getNummer();

                        // Only pairs numbered 200 or above may be removed, and within a Gruppe
                        // only those for which isOhneEinsatz holds.
                        if (nr >= 200 && (gruppe == null || gruppe.isOhneEinsatz(paar)))
                        {
                            loeschbarePaare.add(paar);
                        }
                    }

                    // Candidates are removed in reverse of Paar's natural order.
                    Collections.sort(loeschbarePaare,Collections.reverseOrder());

                    Iterator<Paar> iter = loeschbarePaare.iterator();

                    // Stops when the target is reached or no candidate is left. Example: 5 pairs,
                    // target 3, one candidate: one pair is removed, anz becomes 4, and the check
                    // below resets the spinner to 4.
                    while (iter.hasNext() && anzNeu < anz--)
                    {
                        team.removePaar(iter.next());
                    }

                    if (gruppe != null)
                    {
                        gruppe.fireErgebnisGeaendert();
                    }

                    refreshPaarePanel();
                    refreshRating();

                    // Setting the spinner fires this listener again with equal counts, which does
                    // nothing.
                    if (anz > anzNeu)
                    {
                        PelmeTra.showInfo(Event.CANNOT_REMOVE_PAIRS_WITH_SCORES());
                        paarAnzahlSpinner.setValue(anz);
                    }
                }
            }

        }
    }

    /* Teamnummern vergeben */

    private void teamnummernZuordnen()
    {
        // Writes the on-screen numbers into the tournament. Only rows with a Gruppe and a number
        // take part.
        Set<Zuordnung<TeamturnierGruppe>> nummern = new HashSet<Zuordnung<TeamturnierGruppe>>();
        Map<Team,Zuordnung<TeamturnierGruppe>> zuordnungsMap = new HashMap<Team,Zuordnung<TeamturnierGruppe>>();

        for (Team team : teams)
        {
            Zuordnung<TeamturnierGruppe> zuordnung = getZuordnung(team);

            if (zuordnung != null && zuordnung.nummer() != null)
            {
                // A second team with an equal Zuordnung makes add return false. An error is then
                // shown and nothing is changed.
                if (!nummern.add(zuordnung))
                {
                    PelmeTra.showError(Event.FLIGHT() + " "
                    		+ zuordnung.gruppe() + ": "
                    		+ Event.NON_UNIQUE_TEAM_NUMBER(zuordnung.nummer()));
                    return;
                }

                zuordnungsMap.put(team,zuordnung);
            }
        }

        // Works off one pending entry at a time. The team is unregistered while its list position
        // is kept, it is exchanged through tauschen with the team that the Gruppe holds under that
        // number, and that team is registered at the same position. A pending Zuordnung of the
        // displaced team is moved to entryTeam and handled in a later round.
        while (!zuordnungsMap.isEmpty())
        {
            Iterator<Map.Entry<Team,Zuordnung<TeamturnierGruppe>>> iterator = zuordnungsMap.entrySet().iterator();
            Map.Entry<Team,Zuordnung<TeamturnierGruppe>> entry = iterator.next();
            iterator.remove();

            Team entryTeam = entry.getKey();

            String anmerkung = getAnmerkung(entryTeam);

            int index = turnier.abmelden(entryTeam);

            Zuordnung<TeamturnierGruppe> zuordnung = entry.getValue();
            Integer nr = zuordnung != null ? zuordnung.nummer() : null;

            if (nr != null)
            {
                Team zugeordnetesTeam = zuordnung.gruppe().getTeam(zuordnung.nummer());

                if (entryTeam != zugeordnetesTeam)
                {
                    entryTeam.tauschen(zugeordnetesTeam);
                }

                // Removing both rows makes the rebuild use the registration's stored Zuordnung for
                // these teams rather than the old combos.
                componentMap.remove(entryTeam);
                componentMap.remove(zugeordnetesTeam);

                turnier.anmelden(zugeordnetesTeam,index,zuordnung,anmerkung);

                zuordnung = zuordnungsMap.remove(zugeordnetesTeam);
                if (zuordnung != null)
                {
                    zuordnungsMap.put(entryTeam,zuordnung);
                }
            }
            else
            {
                Team neuesTeam = turnier.createTeilnehmer(0);
                entryTeam.tauschen(neuesTeam);

                turnier.anmelden(neuesTeam,index,null,anmerkung);

                componentMap.remove(entryTeam);
            }
        }

        // Every group and its view are told about the change so results and names are shown again.
        for (Gruppe gruppe : turnier.getGruppen())
        {
            gruppe.fireErgebnisGeaendert();
            gruppe.getView().namenGeaendert();
        }

        refresh();
    }

    /**
     * Returns null when the team has no row or its Gruppe is "---". The number is null when "---"
     * is chosen. This applies even while the combos are hidden.
     */
    private Zuordnung<TeamturnierGruppe> getZuordnung(Team team)
    {
        TeamPanel panel = componentMap.get(team);
        if (panel == null) return null;

        Object obj = panel.gruppenComboBox.getSelectedItem();

        if ("---".equals(obj)) return null;

        TeamturnierGruppe gruppe = (TeamturnierGruppe)obj;

        obj = panel.teamNrComboBox.getSelectedItem();

        // Entries are "%3d" text, so "  7" is trimmed and parsed to 7.
        Integer teamNr = "---".equals(obj) ? null : Integer.parseInt(obj.toString().trim());

        return new Zuordnung<TeamturnierGruppe>(gruppe,teamNr);
    }

    /**
     * Returns null for a team without a row.
     */
    private String getAnmerkung(Team team)
    {
        TeamPanel panel = componentMap.get(team);
        return panel != null ? panel.anmerkung.getText() : null;
    }

    /**
     * Fills missing numbers. Each group starts with the free numbers 1..getAnzahlTeams, minus
     * those already chosen on screen. Teams with a Gruppe but no number take from their own group.
     * Teams without a Gruppe fill the groups in list order. random shuffles both the numbers and
     * the teams; otherwise the lowest free number comes first. Example: group A with 4 numbers, 1
     * and 3 chosen: the next teams get A 2 and A 4, then move on to the second group.
     */
    private void teamnummernVergeben(boolean random)
    {
        Map<TeamturnierGruppe,List<Integer>> nummern = new HashMap<TeamturnierGruppe,List<Integer>>();
        List<Team> freiZuzuordnen = new ArrayList<Team>();
        List<Team> zuordnenInGruppe = new ArrayList<Team>();
        Set<Gruppe> ueberfuellteGruppen = new TreeSet<Gruppe>();

        // Without groups there is nothing to assign, so an error is shown.
        if (turnier.getAnzahlGruppen() == 0)
        {
            PelmeTra.showError(Event.MISSING_SETUP_FLIGHTS_AND_MOVEMENTS());
            return;
        }

        for (TeamturnierGruppe gruppe : turnier.getGruppen())
        {
            List<Integer> teamnummern = new ArrayList<Integer>();
            for (int i = 1; i <= gruppe.getAnzahlTeams(); i++)
            {
                teamnummern.add(i);
            }
            nummern.put(gruppe,teamnummern);
        }

        for (Team team : teams)
        {
            Zuordnung<TeamturnierGruppe> zuordnung = getZuordnung(team);
            if (zuordnung == null)
            {
                freiZuzuordnen.add(team);
            }
            else
            {
                if (zuordnung.nummer() == null)
                {
                    zuordnenInGruppe.add(team);
                }
                else
                {
                    // nummer() is an Integer, so this removes that value, not the element at that
                    // index. A number outside 1..getAnzahlTeams is simply not found.
                    nummern.get(zuordnung.gruppe()).remove(zuordnung.nummer());
                }
            }
        }

        if (random)
        {
            Collections.shuffle(zuordnenInGruppe);

            for (List<Integer> nrList : nummern.values())
            {
                Collections.shuffle(nrList);
            }
        }

        // A team whose group has no free number left is not numbered, and its group is reported
        // below.
        for (Team team : zuordnenInGruppe)
        {
            TeamturnierGruppe gruppe = getZuordnung(team).gruppe();
            List<Integer> nrList = nummern.get(gruppe);
            if (!nrList.isEmpty())
            {
                componentMap.get(team).teamNrComboBox.setSelectedItem(String.format("%3d",nrList.get(0)));
                nrList.remove(0);
            }
            else
            {
                ueberfuellteGruppen.add(gruppe);
            }
        }

        Comparator<Team> comparator = PelmeTra.getRatingManager().getTeamRatingComparator(turnier);

        // Teams without a Gruppe are placed in descending rating order only with several groups of
        // unequal rank and an available comparator. Otherwise they are shuffled when random is set
        // and keep row order when it is not.
        if (turnier.getAnzahlGruppen() > 1 && comparator != null && !turnier.isGruppenGleichrangig())
        {
            Collections.sort(freiZuzuordnen,Collections.reverseOrder(comparator));
        }
        else if (random)
        {
            Collections.shuffle(freiZuzuordnen);
        }

        // Index 0 exists because groups were checked above.
        int grIndex = 0;
        TeamturnierGruppe gruppe = turnier.getGruppen().get(grIndex);
        int grAnz = turnier.getAnzahlGruppen();
        List<Integer> nrList = nummern.get(gruppe);

        boolean nichtAlleTeamsZugeordnet = false;

        nextTeam:
        for (Team team : freiZuzuordnen)
        {
            // Moves on to the next group when the current one has no numbers left. When every
            // group is full the loop stops and the rest stay unnumbered.
            while (nrList.isEmpty())
            {
                if (++grIndex < grAnz)
                {
                    gruppe = turnier.getGruppen().get(grIndex);
                    nrList = nummern.get(gruppe);
                }
                else
                {
                    nichtAlleTeamsZugeordnet = true;
                    break nextTeam;
                }
            }

            TeamPanel panel = componentMap.get(team);
            // The Gruppe is set first because its listener can rebuild the number combo, which
            // would drop a number chosen earlier.
            panel.gruppenComboBox.setSelectedItem(gruppe);
            panel.teamNrComboBox.setSelectedItem(String.format("%3d",nrList.get(0)));
            nrList.remove(0);
        }

        // One message covers both unnumbered teams without a Gruppe and full groups.
        if (nichtAlleTeamsZugeordnet || !ueberfuellteGruppen.isEmpty())
        {
            StringBuilder meldung = new StringBuilder();

            meldung.append(Movements.TEAMS_WITHOUT_NUMBERS());

            for (Gruppe g : ueberfuellteGruppen)
            {
                meldung.append(Movements.MORE_TEAMS_THAN_NUMBERS(g.toString()));
                meldung.append("\n");
            }

            PelmeTra.showInfo(meldung.toString(),Movements.INCOMPLETE_ASSIGNMENT());
        }
    }

    /**
     * Reads a file through importFile. A null result means nothing is imported.
     */
    private void importieren()
    {
        AbstractImporter.ImportData data = importFile();

        if (data != null)
        {
            // Unregistered blank rows are discarded; each imported line becomes a registered team.
            neueTeams.clear();

            int bereitsAngemeldet = 0;

            ImportDataIndex dataIndex = getImportDataIndex(data,10);
            // Daten importieren
            for (Object[] zeile : data.data)
            {
                // Zeile importieren; bereits angemeldete Spieler werden mit * markiert

                Pair<Spieler[],String> satz = importZeile(zeile,dataIndex);

                boolean treffer = false;

                for (int spielerIndex = 0; spielerIndex < satz.first().length; spielerIndex++)
                {
                    Spieler s = satz.first()[spielerIndex];
                    // A player already in the tournament is replaced in the array by a clone whose
                    // surname ends in "*", and the line's note is marked as a double entry.
                    if (turnier.istAngemeldet(s))
                    {
                        bereitsAngemeldet++;
                        treffer = true;
                        s = s.clone();
                        s.setNachname(s.getNachname() + "*");

                        satz.first()[spielerIndex] = s;
                    }
                }

                String anmerkung = satz.second();

                if (treffer)
                {
                    anmerkung = "[" + Movements.DOUBLE_ENTRY() + "]" + (anmerkung != null ? " " + anmerkung : "");
                }

                // The new team's existing pairs are filled first. Once they run out, iter is set
                // to null and further players go into new pairs. Players are taken two at a time.
                // Example: 5 players give (0,1), (2,3) and (4,null). A pair with both players null
                // is skipped.
                Team neuesTeam = turnier.createTeilnehmer(0);
                Iterator<Paar> iter = neuesTeam.getPaare().iterator();
                for (int paarIndex = 0; paarIndex < satz.first().length; paarIndex += 2)
                {
                    Spieler s1 = satz.first()[paarIndex];
                    Spieler s2 = paarIndex + 1 < satz.first().length ? satz.first()[paarIndex + 1] : null;
                    if (s1 != null || s2 != null)
                    {
                        if (iter != null && iter.hasNext())
                        {
                            iter.next().setSpieler(s1,s2);
                        }
                        else
                        {
                            iter = null;
                            neuesTeam.addPaar(s1,s2);
                        }
                    }
                }

                // Registered without a Zuordnung, so numbering happens later through the buttons.
                turnier.anmelden(neuesTeam,null,anmerkung);
            }

            refresh();

            // One notice is shown if any imported player was marked with an asterisk.
            if (bereitsAngemeldet > 0)
            {
                PelmeTra.showInfo(Event.PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT(),Actions.IMPORT());
            }
        }
    }
}
