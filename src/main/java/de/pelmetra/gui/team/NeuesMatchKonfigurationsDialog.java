/*
 * Collects the input for one new match, or a bye, in a given round of a free team round series,
 * then builds it and closes the dialog. The constructor works out which teams and tables are still
 * free in that round and builds the form. The triangle and bye check boxes switch the team lists
 * and the visible parts of the form. OK runs matchHinzufuegen, which checks the input, creates the
 * match, attaches a board series and boards to each segment, and notifies listeners of the
 * movement change. If no table is free, the constructor shows an error and returns without showing
 * the dialog.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.KurzSandkastenMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.util.IntegerRange;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//TODO spielfrei / Heim / Gast anordnen
public class NeuesMatchKonfigurationsDialog extends CenteredDialog {

    private FreierTeamDurchgang durchgang;
    private int runde;
    /**
     * Teams with neither a match nor a bye in this round. This list is computed once in the
     * constructor and is not refreshed while the dialog is open.
     */
    private List<Team> verfuegbareTeams;

    /**
     * Assigned only after the free tables are computed, so it stays null when the constructor
     * returns early because every table is taken.
     */
    private SegmentEinteilungsPanel segmentPanel;
    private JScrollPane segmentScrollPane;
    private TeamAuswahlPanel homePanel, visitingPanel;
    private JCheckBox sandkastenCheckBox, byeCheckBox;
    private IntSpinner visitingRunde;
    private JLabel visitingRundeLabel, homeLabel, visitingLabel;


    public NeuesMatchKonfigurationsDialog(FreierTeamDurchgang durchgang, int rd) {

        this.durchgang = durchgang;
        this.runde = rd;
        // Needs durchgang and runde already set, because getVerfuegbareTeams reads both.
        verfuegbareTeams = getVerfuegbareTeams();

        setTitle(Movements.NEW_MATCH() + " / " + Movements.ROUND() + " " + runde);
        setAutoResizing(true);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        JPanel teamPanel = new JPanel(new GridBagLayout());
        homePanel = new TeamAuswahlPanel(verfuegbareTeams);
        visitingPanel = new TeamAuswahlPanel(verfuegbareTeams);
        // Presets a different team for the visiting side, so the default selection is not home
        // against itself.
        if (verfuegbareTeams.size() > 1) {
            visitingPanel.setTeam(verfuegbareTeams.get(1));
        }

        int maxVisitingRunde = durchgang.getRundenzahl();
        // The second half of a triangle match defaults to the next round, capped at the last
        // round. For example, round 5 of 5 gives 5, which makes it a short triangle in the same
        // round.
        int defaultVisitingRunde = Math.min(maxVisitingRunde, rd + 1);
        // The spinner cannot go below the current round, so the visiting half is never earlier
        // than the home half.
        visitingRunde = new IntSpinner(defaultVisitingRunde, rd, maxVisitingRunde);
        visitingRundeLabel = new JLabel(Movements.ROUND_OF_SECOND_HALF() + ":");
        JPanel visitingRundePanel = new JPanel(new FlowLayout());
        visitingRundePanel.add(visitingRundeLabel);
        visitingRundePanel.add(visitingRunde);
        visitingRundePanel.setVisible(false);
        sandkastenCheckBox = new JCheckBox(BridgeTerms.TRIANGLE_MATCH());
        sandkastenCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Triangle and bye exclude each other. Selecting one clears the other, and
                // clearing it fires that box's own listener.
                boolean isSandkastenMatch = sandkastenCheckBox.isSelected();
                if (isSandkastenMatch) {
                    byeCheckBox.setSelected(false);
                }
                configureTeamAuswahlPanel();
                visitingRundePanel.setVisible(isSandkastenMatch);
                // The last argument tells the segment panel whether both halves fall in the same
                // round, i.e. a short triangle.
                segmentPanel.vorbelegung(isSandkastenMatch, durchgang, runde, runde == visitingRunde.value());
            }
        });
        byeCheckBox = new JCheckBox(Movements.BYE());
        byeCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean isBye = byeCheckBox.isSelected();
                if (isBye) {
                    sandkastenCheckBox.setSelected(false);
                }
                // A bye needs only one team and no segments, so the visiting side and the segment
                // editor are hidden.
                Stream.of(
                        visitingPanel, homeLabel, visitingLabel, segmentScrollPane
                ).forEach(c -> c.setVisible(!isBye));
            }
        });
        visitingRunde.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The set of free triangle teams depends on the visiting round, so both team lists
                // are rebuilt whenever the spinner changes.
                configureTeamAuswahlPanel();
                if (sandkastenCheckBox.isSelected()) {
                    segmentPanel.vorbelegung(true, durchgang, runde, runde == visitingRunde.value());
                }
            }
        });

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 2;
        JPanel checkBoxPanel = new JPanel(new FlowLayout());
        checkBoxPanel.add(sandkastenCheckBox);
        checkBoxPanel.add(byeCheckBox);
        teamPanel.add(checkBoxPanel, c);

        c.gridy++;
        teamPanel.add(visitingRundePanel, c);

        c.anchor = GridBagConstraints.WEST;
        c.gridy++;
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 2;
        teamPanel.add(new JSeparator(), c);

        c.gridy++;
        c.gridwidth = 1;
        teamPanel.add(homeLabel = new JLabel(BridgeTerms.HOME() + ":"), c);
        c.gridy++;
        teamPanel.add(visitingLabel = new JLabel(BridgeTerms.VISITING() + ":"), c);
        c.gridx++;
        c.gridy--;
        teamPanel.add(homePanel, c);
        c.gridy++;
        teamPanel.add(visitingPanel, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
        teamPanel.add(new JSeparator(), c);

        mainPanel.add(teamPanel);

        Set<Integer> vergebeneTische = new HashSet<>();
        Set<Team> sandkastenTeams = new HashSet<>();
        int sandkastenKomplettTeams = 0;
        // Records the table this round's part of each match uses. For a match whose closed half is
        // in this round, that is the closed table.
        for (Match match : durchgang.getMatchesFuerRunde(runde)) {
            if (runde == match.getRundeOpen()) {
                vergebeneTische.add(match.getTischOpen());
            }
            else {
                assert runde == match.getRundeClosed();
                vergebeneTische.add(match.getTischClosed());
            }
            // A team seen twice among triangle matches already has both of its triangle games in
            // this round and counts as complete.
            if (match.isSandkastenMatch()) {
                if (!sandkastenTeams.add(match.getHomeTeam())) {
                    ++sandkastenKomplettTeams;
                }
                if (!sandkastenTeams.add(match.getVisitingTeam())) {
                    ++sandkastenKomplettTeams;
                }
            }
        }
        // Wie viele restliche Sandkasten-Teams gibt es insgesamt?
        int fehlendeSandkastenTische = sandkastenTeams.size() - sandkastenKomplettTeams;

        // Continuing that example with 10 teams in the group: 10 - 3 = 7 teams remain for normal
        // matches. That is odd, so a triangle is needed.
        int anzTeams = durchgang.getAnzahlTeams() - sandkastenTeams.size();
        boolean sandkastenErforderlich = anzTeams % 2 != 0;

        FreiesTeamDurchgangMovement movement = durchgang.getMovement();
        int offset = movement.getTischOffset(0);
        // Example: 7 / 2 + 2 + 3 + 2 = 10 tables. Two extra tables are reserved when a further
        // triangle is needed.
        int tischzahl = anzTeams / 2 + (sandkastenErforderlich ? 2 : 0) + sandkastenTeams.size() + fehlendeSandkastenTische;
        // Tables already in use that lie above the computed count still stay inside the range, so
        // the range always covers them.
        int maxTischzahl = Stream
                .concat(Stream.of(tischzahl + offset), vergebeneTische.stream())
                .max(Comparator.naturalOrder()).get();
        // Numbers from 1 + offset to the maximum, inclusive. With offset 0, a maximum of 10 and
        // tables {1,2} taken, the segment panel gets 3 through 10.
        List<Integer> verfuegbareTische = IntStream
                .rangeClosed(1 + offset, maxTischzahl)
                .collect(ArrayList::new, ArrayList::add, ArrayList::addAll);
        verfuegbareTische.removeAll(vergebeneTische);
        if (verfuegbareTische.isEmpty()) {
            PelmeTra.showError(Movements.ALL_TABLES_OCCUPIED(runde));
            return;
        }

        segmentPanel = new SegmentEinteilungsPanel(durchgang, runde, verfuegbareTische, sandkastenCheckBox.isSelected());
        segmentScrollPane = Utilities.createScrollPane(segmentPanel, 300, 300);
        segmentScrollPane.setBorder(null);
        mainPanel.add(segmentScrollPane);

        add(mainPanel, BorderLayout.CENTER);

        ButtonPanel buttonPanel = new ButtonPanel();
        JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                matchHinzufuegen();
            }
        });
        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel, BorderLayout.SOUTH);

        showCentered();
    }


    private void configureTeamAuswahlPanel() {
        boolean sandkasten = sandkastenCheckBox.isSelected();
        // Copied, so the two panels do not share the list they are given.
        List<Team> teams = new ArrayList<>(sandkasten ? getVerfuegbareSandkastenTeams() : verfuegbareTeams);
        homePanel.setTeams(teams);
        visitingPanel.setTeams(teams);
    }


    private List<Team> getVerfuegbareTeams() {
        // Starts from all teams in the group and drops those already playing or resting in this
        // round.
        List<Team> teams = new ArrayList<>(durchgang.getGruppe().getTeams());
        for (Match match : durchgang.getMatchesFuerRunde(runde)) {
            teams.remove(match.getHomeTeam());
            teams.remove(match.getVisitingTeam());
        }
        for (Bye bye : durchgang.getByesFuerRunde(runde)) {
            teams.remove(bye.getTeam());
        }
        return teams;
    }


    /**
     * A triangle team stays selectable in a round until it has appeared in two triangle matches
     * there. Teams in normal matches or byes are removed outright.
     */
    private List<Team> getVerfuegbareSandkastenTeams() {
        List<Team> teams = new ArrayList<>(durchgang.getGruppe().getTeams());

        {   // Erste Runde
            Set<Team> sandkasten = new HashSet<>();
            for (Match match : durchgang.getMatchesFuerRunde(runde)) {
                if (match.isSandkastenMatch()) {
                    if (!sandkasten.add(match.getHomeTeam())) {
                        teams.remove(match.getHomeTeam());
                    }
                    if (!sandkasten.add(match.getVisitingTeam())) {
                        teams.remove(match.getVisitingTeam());
                    }
                }
                else {
                    teams.remove(match.getHomeTeam());
                    teams.remove(match.getVisitingTeam());
                }
            }
            for (Bye bye : durchgang.getByesFuerRunde(runde)) {
                teams.remove(bye.getTeam());
            }
        }

        {   // Zweite Runde
            Set<Team> sandkasten = new HashSet<>();
            // Repeats the check for the round of the second half. If that is the same round, the
            // second pass removes nothing new.
            for (Match match : durchgang.getMatchesFuerRunde(visitingRunde.value())) {
                if (match.isSandkastenMatch()) {
                    if (!sandkasten.add(match.getHomeTeam())) {
                        teams.remove(match.getHomeTeam());
                    }
                    if (!sandkasten.add(match.getVisitingTeam())) {
                        teams.remove(match.getVisitingTeam());
                    }
                }
                else {
                    teams.remove(match.getHomeTeam());
                    teams.remove(match.getVisitingTeam());
                }
            }
            for (Bye bye : durchgang.getByesFuerRunde(visitingRunde.value())) {
                teams.remove(bye.getTeam());
            }
        }

        return teams;
    }


    private void matchHinzufuegen() {
        Team homeTeam = homePanel.getTeam();

        if (!byeCheckBox.isSelected()) {

            Team visitingTeam = visitingPanel.getTeam();
            // Both teams are needed unless this is a bye.
            if (homeTeam == null || visitingTeam == null) {
                PelmeTra.showError(Movements.SPECIFY_HOME_AND_VISITING());
                return;
            }
            if (homeTeam == visitingTeam) {
                PelmeTra.showError(Movements.HOME_EQUALS_VISITING());
                return;
            }

            int t = segmentPanel.getTisch();
            boolean sandkasten = sandkastenCheckBox.isSelected();
            boolean dupliziert = segmentPanel.isDupliziert();

            int rundeHome = runde;
            int rundeVisiting = sandkasten ? visitingRunde.value() : runde;

            // Rejects the table if any match already uses it for its open half in the home round
            // or for its closed half in the visiting round.
            for (Match match : durchgang.getMatches()) {
                if (match.getRundeOpen() == rundeHome && match.getTischOpen() == t) {
                    PelmeTra.showError(Movements.TABLE_OCCUPIED(t, rundeHome));
                    return;
                }
                else if (match.getRundeClosed() == rundeVisiting && match.getTischClosed() == t) {
                    PelmeTra.showError(Movements.TABLE_OCCUPIED(t, rundeVisiting));
                    return;
                }
            }

            List<Pair<Integer, Integer>> segmentBoardList = segmentPanel.getSegmente();
            int anzSegmente = segmentBoardList.size();
            // For example, home round 2 with the visiting round 4 and 3 segments is rejected,
            // while visiting round 3 allows any number of segments.
            if (sandkasten && rundeVisiting > rundeHome + 1 && anzSegmente % 2 != 0) {
                // Sandkasten über nicht aufeinanderfolgende Runden erfordert eine gerade Segmentzahl
                PelmeTra.showError(Movements.TRIANGLE_MATCH_EVEN_SEGMENTS());
                return;
            }

            List<List<Integer>> boards = new ArrayList<>();

            for (Pair<Integer, Integer> s : segmentBoardList) {
                // Every segment needs both a first and a last board before any match is created,
                // so no object exists yet when this error returns.
                if (s.first() == null || s.second() == null) {
                    PelmeTra.showError(Movements.SPECIFY_BOARDS_FOR_ALL_SEGMENTS());
                    return;
                }
                boards.add(new IntegerRange(s.first(), s.second()));
            }

            Match match;
            if (sandkasten && rundeHome == rundeVisiting) {
                // Kurzer Sandkasten
                match = new KurzSandkastenMatch(durchgang, homeTeam.getNummer(), visitingTeam.getNummer(), anzSegmente, rundeHome, t);
            }
            else {
                // Normales Full-Match / langer Sandkasten (rundeHome != rundeVisiting)
                FreiesTeamDurchgangMovement movement = durchgang.getMovement();
                // A normal match plays its closed half at the same table position shifted into the
                // second offset range, e.g. offsets 0 and 20 map table 3 to 23. A long triangle
                // keeps the same table number.
                int tc = sandkasten ? t : t - movement.getTischOffset(0) + movement.getTischOffset(1);
                match = new FullMatch(durchgang, homeTeam.getNummer(), visitingTeam.getNummer(), anzSegmente, rundeHome, rundeVisiting, t, tc);
            }

            // Gives one board series scope per segment. The loop below indexes this array with seg
            // - 1.
            MatchScopeKonfigurator konfigurator = new MatchScopeKonfigurator(durchgang, match, boards, dupliziert);
            BoardserienScope[] scopes = konfigurator.getScopes();
            // The match already exists at this point, so it is removed again before the error
            // returns.
            if (dupliziert && !Arrays.stream(scopes).allMatch(BoardserienScope::isDupliziert)) {
                PelmeTra.showError(Movements.DUPLICATED_NOT_POSSIBLE());
                match.remove();
                return;
            }

            // Segments are numbered from 1 for addBoard, while scopes and boards are indexed from
            // 0.
            for (int seg = 1; seg <= anzSegmente; seg++) {
                // An existing series with the same scope is reused, so boards already in it are
                // shared instead of created twice.
                Boardserie serie = durchgang.getBoardserie(scopes[seg - 1]);
                if (serie == null) {
                    serie = durchgang.createBoardserie(scopes[seg - 1]);
                }
                for (int boardNr : boards.get(seg - 1)) {
                    Board board = serie.getOrCreateBoard(boardNr);
                    match.addBoard(board, seg);
                }
            }
            // Sent once after all segments have their boards.
            durchgang.fireMovementGeaendert();
        }
        else if (homeTeam == null) {
            PelmeTra.showError(Movements.SPECIFY_TEAM());
            return;
        }
        else {
            // For a bye the home panel's team is the resting team.
            new Bye(durchgang, homeTeam.getNummer(), runde);
        }

        // Reached only after a match or bye was created. Every error above returns first and
        // leaves the dialog open.
        dispose();
    }
}
