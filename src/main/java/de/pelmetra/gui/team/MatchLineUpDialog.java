/*
 * Lets the user assign the home and visiting players of one match segment to the four seats N, S,
 * E and W, and writes that line-up back to the segment. The constructor copies the segment's
 * line-up into two four-slot arrays, merges each team's roster with any players already seated,
 * and adds free-entry SpielerFields for players not on the roster. configureSpielerPanel builds
 * one grid per team, with a row of four seat buttons for each roster player or field. Seat buttons
 * and field listeners edit the slot arrays in place, and updateButtons repaints the buttons from
 * them. OK hands the slots to lineUpUebernehmen, which stores them, notifies the Durchgang and
 * closes the dialog.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.SpielerField;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamBegegnungDurchgang;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.PlainButton;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MatchLineUpDialog extends CenteredDialog
{
    private final Match          match;
    /**
     * Segment whose line-up is edited, looked up once from the segment number given to the
     * constructor.
     */
    private final Match.Segment  segment;

    /**
     * Home roster shown as fixed rows: a copy of the team's players, extended by abgleichen with
     * any seated player not on it, so its entries are the same objects that sit in homeLineUp.
     */
    private final List<Spieler>  homeSpieler;

    /**
     * Same as homeSpieler, for the visiting team.
     */
    private final List<Spieler>  visitingSpieler;

    /**
     * Free-entry fields for players not on a roster; the field object itself is put into a seat
     * slot, so the seat follows whatever player the field holds.
     */
    private final List<SpielerField> homeSpielerFields;
    private final List<SpielerField> visitingSpielerFields;

    /**
     * Grid rebuilt from scratch by configureSpielerPanel; updateButtons finds the seat buttons
     * among its children.
     */
    private final JPanel         homePanel;

    private final JPanel         visitingPanel;

    /**
     * Button captions indexed by seat position; the order N, S, E, W must match the slot order of
     * homeLineUp and visitingLineUp.
     */
    private final String[]       positionen = new String[] { BridgeTerms.NORTH_ABBREVIATION(), BridgeTerms.SOUTH_ABBREVIATION(),
            BridgeTerms.EAST_ABBREVIATION(), BridgeTerms.WEST_ABBREVIATION() };

    /**
     * <code>[0]</code> : Nord <code>[1]</code> : Süd
     * <code>[2]</code> : Ost <code>[3]</code> : West
     */
    private final Object[]       homeLineUp;

    /**
     * Same slot order as homeLineUp; each slot holds a Spieler, a SpielerField standing for the
     * player typed into it, or null for an empty seat.
     */
    private final Object[]       visitingLineUp;

    /**
     * Its armed state is checked when a field change would rebuild a panel, so a press already in
     * progress can finish first.
     */
    private final JButton        okButton;

    private final JButton        cancelButton;

    /**
     * Builds and shows the dialog; segmentNr is passed unchanged to match.getSegment.
     */
    public MatchLineUpDialog(Match match, int segmentNr)
    {
        this.setTitle(BridgeTerms.LINE_UPS() + ": " + match);
        this.match = match;
        segment = match.getSegment(segmentNr);
        homeLineUp = new Object[4];
        visitingLineUp = new Object[4];
        Match.Segment.LineUp lineUp = segment.getLineUp();
        // Seats are copied out of the stored line-up so edits stay local until OK; the stored
        // LineUp object is kept and later passed on as the old line-up.
        homeLineUp[0] = lineUp.getHomeNord();
        homeLineUp[1] = lineUp.getHomeSued();
        homeLineUp[2] = lineUp.getHomeOst();
        homeLineUp[3] = lineUp.getHomeWest();
        visitingLineUp[0] = lineUp.getVisitingNord();
        visitingLineUp[1] = lineUp.getVisitingSued();
        visitingLineUp[2] = lineUp.getVisitingOst();
        visitingLineUp[3] = lineUp.getVisitingWest();
        homeSpieler = new ArrayList<Spieler>(match.getHomeTeam().getSpieler());
        visitingSpieler = new ArrayList<Spieler>(match.getVisitingTeam().getSpieler());
        // Must run before fields and panels are built: it makes seated players the same objects as
        // roster entries, which the == tests on seat buttons rely on.
        this.abgleichen(homeLineUp, homeSpieler);
        this.abgleichen(visitingLineUp, visitingSpieler);
        homeSpielerFields = new ArrayList<SpielerField>();
        visitingSpielerFields = new ArrayList<SpielerField>();
        // Adds enough empty fields to reach four rows in all, but at least one; with 2 roster
        // players this makes 2 fields, with 5 it makes 1.
        for (int i = Math.max(1, 4 - homeSpieler.size()); i > 0; i--)
            this.createSpielerField(true);
        for (int i = Math.max(1, 4 - visitingSpieler.size()); i > 0; i--)
            this.createSpielerField(false);
        homePanel = new JPanel(new GridBagLayout());
        homePanel.setBackground(MatchEingabeFrame.HOME);
        visitingPanel = new JPanel(new GridBagLayout());
        visitingPanel.setBackground(MatchEingabeFrame.VISITING);
        // A default GridLayout gives one row with a cell per team, so the two grids sit side by
        // side at equal width.
        JPanel centerPanel = new JPanel(new GridLayout());
        centerPanel.add(Utilities.createScrollPane(homePanel));
        centerPanel.add(Utilities.createScrollPane(visitingPanel));
        this.add(centerPanel, BorderLayout.CENTER);
        this.configureSpielerPanel(true);
        this.configureSpielerPanel(false);
        ButtonPanel buttonPanel = new ButtonPanel();
        // Passes the original LineUp captured above, not the edited arrays, as the old line-up.
        okButton = new JButton(new AbstractAction(Basic.OK()) {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                lineUpUebernehmen(lineUp);
            }
        });
        buttonPanel.add(okButton);
        cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        buttonPanel.add(cancelButton);
        this.add(buttonPanel, BorderLayout.SOUTH);
        this.setAutoResizing(true);
        this.showCentered();
    }

    /**
     * Replaces each seated Spieler with the roster entry Spieler.getIdentischenSpieler returns, or
     * appends it to the roster if none is returned, so every seated player gets a row and matches
     * that row's buttons by reference; null slots are skipped.
     */
    private void abgleichen(Object[] lineUp, List<Spieler> spielerListe)
    {
        for (int i = 0; i < lineUp.length; i++)
        {
            Object s = lineUp[i];
            if (s instanceof Spieler)
            {
                Spieler t = Spieler.getIdentischenSpieler(spielerListe, (Spieler) s);
                if (t != null) lineUp[i] = t;
                else
                    spielerListe.add((Spieler) s);
            }
        }
    }

    /**
     * Turns each field slot into the player that field holds, which is null for a blank field, so
     * all eight slots are Spieler or null before they are cast and stored.
     */
    private void lineUpUebernehmen(Match.Segment.LineUp altesLineUp)
    {
        for (int i = 0; i < 4; i++)
        {
            Object s;
            if ((s = homeLineUp[i]) instanceof SpielerField) homeLineUp[i] = ((SpielerField) s).getSpieler();
            if ((s = visitingLineUp[i]) instanceof SpielerField) visitingLineUp[i] = ((SpielerField) s).getSpieler();
        }
        // Slots go in N, S, E, W order for home, then for visiting.
        segment.lineUp((Spieler) homeLineUp[0], (Spieler) homeLineUp[1], (Spieler) homeLineUp[2], (Spieler) homeLineUp[3], (Spieler) visitingLineUp[0],
                (Spieler) visitingLineUp[1], (Spieler) visitingLineUp[2], (Spieler) visitingLineUp[3]);
        this.dispose();
        TeamDurchgang durchgang;
        // Only a TeamBegegnungDurchgang is told of the change, with the segment and the line-up it
        // had before.
        if ((durchgang = match.getDurchgang()) instanceof TeamBegegnungDurchgang)
        {
            TeamBegegnungDurchgang tbdg = (TeamBegegnungDurchgang) durchgang;
            tbdg.userChangedLineUp(segment, altesLineUp);
        }
        match.getDurchgang().getDesktop().packFrames();
    }

    /**
     * Rebuilds one team's grid: a header row, then one row per roster player and one per field,
     * each with a name or field in column 0 and seat buttons N, S, E, W in columns 1 to 4.
     */
    private void configureSpielerPanel(boolean home)
    {
        JPanel panel = home ? homePanel : visitingPanel;
        panel.removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        JLabel teamLabel = new JLabel((home ? match.getHomeTeam() : match.getVisitingTeam()).toString());
        teamLabel.setFont(teamLabel.getFont().deriveFont(Font.BOLD));
        teamLabel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
        teamLabel.setIcon((home ? match.getHomeTeam() : match.getVisitingTeam()).getIcon());
        panel.add(teamLabel, c);
        // Columns 1–2 hold N and S, columns 3–4 hold E and W, so OPEN sits over N/S for home and
        // over E/W for visiting, with CLOSED over the other pair.
        c.gridx = home ? 1 : 3;
        c.gridwidth = 2;
        JLabel openLabel = new JLabel(BridgeTerms.OPEN().toUpperCase());
        openLabel.setHorizontalAlignment(SwingConstants.CENTER);
        openLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        panel.add(openLabel, c);
        c.gridx = home ? 3 : 1;
        JLabel closedLabel = new JLabel(BridgeTerms.CLOSED().toUpperCase());
        closedLabel.setHorizontalAlignment(SwingConstants.CENTER);
        closedLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        panel.add(closedLabel, c);
        c.gridwidth = 1;
        c.gridy++;
        int buttonWidth = 0;
        int buttonHeight = 0;
        for (Spieler s : home ? homeSpieler : visitingSpieler)
        {
            c.gridx = 0;
            // The name column takes all extra width while the buttons keep their size.
            c.weightx = 1;
            c.insets = new Insets(0, 5, 0, 10);
            JLabel label = new JLabel(s.getDarstellung());
            panel.add(label, c);
            c.insets = new Insets(0, 0, 0, 0);
            c.weightx = 0;
            for (int i = 0; i < 4; i++)
            {
                c.gridx++;
                JButton button = this.createButton(s, home, i);
                panel.add(button, c);
                Dimension prefSize = button.getPreferredSize();
                buttonWidth = Math.max(buttonWidth, prefSize.width);
                buttonHeight = Math.max(buttonHeight, prefSize.height);
            }
            c.gridy++;
        }
        // With a NORTH anchor and weighty 1 only on the last field row, that row absorbs spare
        // height and the rows stay packed at the top.
        c.anchor = GridBagConstraints.NORTH;
        for (Iterator<SpielerField> iter = (home ? homeSpielerFields : visitingSpielerFields).iterator(); iter.hasNext();)
        {
            SpielerField f = iter.next();
            c.gridx = 0;
            c.weightx = 1;
            c.weighty = iter.hasNext() ? 0 : 1;
            c.insets = new Insets(0, 5, 0, 10);
            panel.add(f, c);
            c.insets = new Insets(0, 0, 0, 0);
            c.weightx = 0;
            for (int i = 0; i < 4; i++)
            {
                c.gridx++;
                JButton button = this.createButton(f, home, i);
                panel.add(button, c);
                Dimension prefSize = button.getPreferredSize();
                buttonWidth = Math.max(buttonWidth, prefSize.width);
                buttonHeight = Math.max(buttonHeight, prefSize.height);
            }
            c.gridy++;
        }
        // Every seat button gets the widest and tallest size seen, plus one pixel of width, so the
        // button columns line up.
        Dimension prefSize = new Dimension(buttonWidth + 1, buttonHeight);
        for (Component comp : panel.getComponents())
            if (comp instanceof JButton) comp.setPreferredSize(prefSize);
        // The new buttons start uncoloured, so seat colours are applied after each rebuild.
        this.updateButtons(home);
        panel.revalidate();
    }

    /**
     * spieler is a Spieler or a SpielerField; it and the seat index are stored as client
     * properties so the listener and updateButtons can read them back from the button.
     */
    private JButton createButton(final Object spieler, final boolean home, int position)
    {
        JButton button;
        button = new PlainButton(positionen[position]);
        button.setFocusable(false);
        button.putClientProperty("player", spieler);
        button.putClientProperty("position", position);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                JButton b = (JButton) e.getSource();
                Object spieler = b.getClientProperty("player");
                int position = (Integer) b.getClientProperty("position");
                Object[] lineUp = home ? homeLineUp : visitingLineUp;
                // Seating a player moves them: if they already sit elsewhere, that seat gets the
                // target seat's current occupant, so the two swap; slots [A, B, null, null] become
                // [B, A, null, null] when B's N button is clicked. Clicking a seat the player
                // already holds empties it.
                if (lineUp[position] != spieler)
                {
                    for (int i = 0; i < 4; i++)
                        if (lineUp[i] == spieler) lineUp[i] = lineUp[position];
                    lineUp[position] = spieler;
                }
                else
                {
                    lineUp[position] = null;
                }
                updateButtons(home);
            }
        });
        return button;
    }

    /**
     * Marks in red each button whose player sits in its seat, compared by reference, and resets
     * every other button to the default background.
     */
    private void updateButtons(boolean home)
    {
        Object[] lineUp = home ? homeLineUp : visitingLineUp;
        for (Component comp : (home ? homePanel : visitingPanel).getComponents())
            if (comp instanceof JButton)
            {
                JButton button = (JButton) comp;
                Object spieler = button.getClientProperty("player");
                int position = (Integer) button.getClientProperty("position");
                button.setBackground(lineUp[position] == spieler ? Color.RED : null);
            }
    }

    /**
     * Registers the new field in its team's list and returns it; outside the constructor,
     * configureSpielerPanel must run afterwards for the field to appear.
     */
    private SpielerField createSpielerField(boolean home)
    {
        SpielerField spielerField = new SpielerField();
        spielerField.setColumns(15);
        spielerField.enablePopup(match.getDurchgang().getGruppe().getTurnier());
        (home ? homeSpielerFields : visitingSpielerFields).add(spielerField);
        spielerField.setChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                SpielerField field = (SpielerField) e.getSource();
                Spieler spieler = field.getSpieler();
                if (spieler != null)
                {
                    // Widens the field to fit the chosen player's text: with 200 px of text and a
                    // 10 px column width, cols is 21, so 15 columns grow to 21; the field never
                    // shrinks.
                    FontMetrics fm = field.getFontMetrics(field.getFont());
                    char[] text = field.getText().toCharArray();
                    int cols = (fm.charsWidth(text, 0, text.length) / field.getColumnWidth()) + 1;
                    if (cols > field.getColumns()) field.setColumns(cols);
                    // Also records whether another field of this team is still blank, which
                    // decides below whether a new field is added.
                    boolean leeresFeldGefunden = false;
                    // Prüfe, ob Spieler noch nicht eingetragen wurde.
                    for (SpielerField f : home ? homeSpielerFields : visitingSpielerFields)
                    {
                        // The field itself is skipped, so re-entering the same player in it is not
                        // a duplicate.
                        if (f == field) continue;
                        Spieler s = f.getSpieler();
                        if (s == null)
                        {
                            leeresFeldGefunden = true;
                            continue;
                        }
                        if (s.isIdentisch(spieler))
                        {
                            showBereitsErfasstError(field);
                            return;
                        }
                    }
                    for (Spieler s : home ? homeSpieler : visitingSpieler)
                    {
                        if (s.isIdentisch(spieler))
                        {
                            showBereitsErfasstError(field);
                            return;
                        }
                    }
                    // The other team's fields and roster are checked too, so no player can be
                    // entered for both teams.
                    for (SpielerField f : home ? visitingSpielerFields : homeSpielerFields)
                    {
                        Spieler s = f.getSpieler();
                        if (spieler.isIdentisch(s))
                        {
                            showBereitsErfasstError(field);
                            return;
                        }
                    }
                    for (Spieler s : home ? visitingSpieler : homeSpieler)
                        if (s.isIdentisch(spieler))
                        {
                            showBereitsErfasstError(field);
                            return;
                        }
                    // Puts the field into the lowest empty seat unless it already has one;
                    // scanning from W down to N leaves pos at the lowest null index, e.g. 1 for
                    // [A, null, B, null], while finding the field itself resets pos to -1 and
                    // stops.
                    Object[] lineUp = home ? homeLineUp : visitingLineUp;
                    int pos = -1;
                    for (int i = 3; i >= 0; i--)
                        if (lineUp[i] == field)
                        {
                            pos = -1;
                            break;
                        }
                        else if (lineUp[i] == null) pos = i;
                    if (pos >= 0) lineUp[pos] = field;
                    // A new blank field is added only when every other field is filled and the
                    // team has fewer than four fields.
                    if (!leeresFeldGefunden && (home ? homeSpielerFields : visitingSpielerFields).size() < 4)
                    {
                        Runnable createNewSpielerFieldRunnable = new Runnable() {
                            @Override
                            public void run()
                            {
                                SpielerField f = createSpielerField(home);
                                configureSpielerPanel(home);
                                f.requestFocusInWindow();
                            }
                        };
                        // If OK or Cancel is armed, the change arrived while that button is being
                        // pressed; the rebuild then waits until the button disarms, and is skipped
                        // if the dialog is no longer showing by then.
                        ButtonModel buttonModel = okButton.getModel();
                        if (!buttonModel.isArmed() && !(buttonModel = cancelButton.getModel()).isArmed()) buttonModel = null;
                        if (buttonModel != null)
                        {
                            buttonModel.addChangeListener(new ChangeListener() {
                                @Override
                                public void stateChanged(ChangeEvent e)
                                {
                                    ButtonModel buttonModel = (ButtonModel) e.getSource();
                                    if (!buttonModel.isArmed())
                                    {
                                        buttonModel.removeChangeListener(this);
                                        if (isShowing()) createNewSpielerFieldRunnable.run();
                                    }
                                }
                            });
                        }
                        else createNewSpielerFieldRunnable.run();
                        // The rebuild calls updateButtons itself, so the direct call below only
                        // covers the case without a new field.
                        return;
                    }
                    else if (pos >= 0)
                        updateButtons(home);
                }
            }
        });
        return spielerField;
    }

    /**
     * Reports the duplicate, clears the field and returns focus to it; any seat the field holds
     * stays assigned to the field.
     */
    private void showBereitsErfasstError(SpielerField field)
    {
        PelmeTra.showError(Event.PLAYER_NOT_UNIQUE());
        field.setSpieler(null);
        field.requestFocusInWindow();
    }
}
