/*
 * Builds a grid that assigns session letters to manageable score sections, one row per section.
 * Each row has a letter combo box, one label per header and, when the section has more than one
 * round, a from/to round range. The constructor fills the letter list, preselects letters, then
 * calls updatePanel once. updatePanel hides rows whose section is not immediately planned unless
 * all sections are to be shown. It enables the OK and recover actions only when at least one
 * letter is chosen and no letter is chosen twice. getSelection turns the boxes into a
 * letter-to-section map and restricts each section to the chosen round range.
 */
package de.pelmetra.external.score.gui;

import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraSandkastenSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.gui.GruppenView;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.team.ExtendedFullTeamDurchgangMovement;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.SimpleComboBoxModel;
import de.pelmetra.util.swing.WarningBorderListCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ScoreSectionAuswahlPanel extends JPanel
{
    /**
     * Sentinel for "no letter", placed first in every combo model; it never counts as a chosen
     * letter or as a duplicate.
     */
    private static final Character KEINE_AUSWAHL = '-';

    /**
     * A LinkedHashMap keeps row order, so validation and getSelection walk the rows top to bottom;
     * both spinners are null when the section has at most one round.
     */
    private final Map<JComboBox<Character>, Triple<PelmeTraScoreSection, IntSpinner, IntSpinner>> auswahl = new LinkedHashMap<>();
    /**
     * Filled once in the constructor before any combo model is created, because
     * createComboBoxModel copies from it.
     */
    private final List<Character> letterList = new ArrayList<>();
    /**
     * Boxes, labels and spinners of sections that are not immediately planned; updatePanel shows
     * or hides them together.
     */
    private final List<JComponent> nichtAktuelleComponents = new ArrayList<>();

    private boolean alleSektionenAnzeigen;
    private boolean sektionenAuswaehlbar;

    private final ItemListener cbListener = new ItemListener()
    {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
            // Deselection events are ignored. Hidden boxes are skipped because updatePanel hides a
            // box before resetting it to KEINE_AUSWAHL, which keeps that reset from re-entering
            // updatePanel.
            if (e.getStateChange() == ItemEvent.SELECTED && ((JComponent)e.getSource()).isVisible())
            {
                updatePanel();
            }
        }
    };

    /**
     * Flags duplicates. In the open list, an item warns if any box already holds it; the shown
     * selection warns only if at least two boxes hold it, e.g. boxes A, A, B warn on A but not on
     * B.
     */
    private final ListCellRenderer<Object> renderer = new WarningBorderListCellRenderer()
    {
        @Override
        protected boolean shouldWarnForSelectableItem(Object value)
        {
            if (KEINE_AUSWAHL.equals(value))
            {
                return false;
            }

            for (JComboBox<Character> cb : auswahl.keySet())
            {
                if (value.equals(cb.getSelectedItem()))
                {
                    return true;
                }
            }

            return false;
        }

        @Override
        protected boolean shouldWarnForSelectedItem(Object value)
        {
            if (KEINE_AUSWAHL.equals(value))
            {
                return false;
            }

            // The first matching box may be the one being rendered, so only a second match proves
            // a duplicate.
            boolean found = false;

            for (JComboBox<Character> cb : auswahl.keySet())
            {
                if (value.equals(cb.getSelectedItem()))
                {
                    if (found)
                    {
                        return true;
                    }
                    else
                    {
                        found = true;
                    }
                }
            }

            return false;
        }
    };

    private final Action okAction;
    private final Action recoverAction;

    public ScoreSectionAuswahlPanel(ExternalScoreSession session, Action recoverAction, Action okAction,
        Map<Character, PelmeTraScoreSection> preSelection)
    {
        this.okAction = okAction;
        this.recoverAction = recoverAction;

        List<? extends PelmeTraScoreSection> sections = session.getManageableScoreSections();
        List<String> headers = ExternalScoreSession.getHeadersR7SS(sections);
        Map<PelmeTraScoreSection, Character> completedSectionMap = new HashMap<>();

        // A letter is offered when the session has no section under it or that section is
        // completed; completed letters remember their score section so a following section can
        // reuse the letter.
        for (char c = 'A'; c <= 'Z'; c++)
        {
            ExternalScoreSection s = session.getSection(c);

            if (s == null || s.isCompleted())
            {
                letterList.add(c);

                if (s != null)
                {
                    completedSectionMap.put(s.getPelmeTraScoreSection(), c);
                }
            }
        }

        setBackground(Color.WHITE);

        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(10, 10, 10, 10);
        // Headers go in row 0 starting at column 1, because column 0 of each section row holds the
        // combo box.
        c.gridy = 0;
        c.gridx = 1;

        if (!sections.isEmpty())
        {
            sektionenAuswaehlbar = true;

            for (String s : headers)
            {
                JLabel label = new JLabel(s);
                label.setFont(label.getFont().deriveFont(Font.BOLD));
                c.anchor = GridBagConstraints.WEST;
                add(label, c);
                c.gridx++;
            }
        }
        else
        {
            // No rows follow, so auswahl stays empty and updatePanel disables both actions.
            sektionenAuswaehlbar = false;

            JLabel label = new JLabel(Bridgemate.NO_BM_SECTIONS_AVAILABLE());
            label.setForeground(Color.RED);
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            c.anchor = GridBagConstraints.CENTER;
            c.fill = GridBagConstraints.NONE;
            add(label, c);
        }

        boolean aktuellesTurnierGefunden = false;
        Map<PelmeTraScoreSection, Character> nextSectionMap = new HashMap<>();

        // Without a preselection, a current section whose previous section sits under a completed
        // letter gets that letter, e.g. previous section completed under C gives the current
        // section C.
        if (preSelection == null)
        {
            for (PelmeTraScoreSection r7Section : sections)
            {
                if (r7Section.isStartUnmittelbarGeplant())
                {
                    PelmeTraScoreSection previous = r7Section.getPreviousSection();

                    if (previous != null)
                    {
                        Character ch = completedSectionMap.get(previous);

                        if (ch != null && letterList.contains(ch))
                        {
                            nextSectionMap.put(r7Section, ch);
                        }
                    }
                }
            }
        }

        // Shared across all rows, so each current section without a reserved letter takes the next
        // free letter, skipping those in nextSectionMap. With letters A, B, C and A reserved, the
        // first such row gets B and the second gets C.
        Iterator<Character> vorbelegungIter = letterList.iterator();

        for (PelmeTraScoreSection r7Section : sections)
        {
            c.gridy++;
            c.gridx = 0;
            boolean aktuell = r7Section.isStartUnmittelbarGeplant();

            if (aktuell)
            {
                aktuellesTurnierGefunden = true;
            }

            JComboBox<Character> letterBox = new JComboBox<>(createComboBoxModel());

            if (preSelection != null)
            {
                Map<String, String> values = r7Section.getValues();

                for (Map.Entry<Character, PelmeTraScoreSection> entry : preSelection.entrySet())
                {
                    // Preselections are matched by equal value maps, not by identity; the first
                    // match ends the search, and its letter is applied only if it is still
                    // offered.
                    if (entry.getValue().getValues().equals(values))
                    {
                        if (letterList.contains(entry.getKey()))
                        {
                            letterBox.setSelectedItem(entry.getKey());
                        }

                        break;
                    }
                }
            }
            else
            {
                Character ch = nextSectionMap.get(r7Section);

                if (ch != null)
                {
                    letterBox.setSelectedItem(ch);
                }
                else if (aktuell)
                {
                    // check if an enabled GruppenView is available
                    Gruppe gruppe = r7Section.getDurchgang().getGruppe();
                    GruppenView gruppenView = gruppe.getView();

                    if (gruppe.getTurnier().getView().indexOfComponent(gruppenView) >= 0)
                    {
                        while (vorbelegungIter.hasNext())
                        {
                            Character vorbelegung = vorbelegungIter.next();

                            if (!nextSectionMap.values().contains(vorbelegung))
                            {
                                letterBox.setSelectedItem(vorbelegung);
                                break;
                            }
                        }
                    }
                }
            }

            // Added after preselection so the setSelectedItem calls above do not each trigger
            // updatePanel; the single call at the end of the constructor validates everything.
            letterBox.addItemListener(cbListener);
            letterBox.setRenderer(renderer);

            // ab Runde und Bis Runde Spinner nur hinzufügen, falls eine Einschränkung möglich ist (zwei Runden)
            IntSpinner abRunde;
            IntSpinner bisRunde;

            int maxRunde = r7Section.getMaxExternRunde();

            if (maxRunde > 1)
            {
                // The range runs from 1 to maxRunde, starting from the section's stored from/to
                // rounds, after which the from value is set to its default.
                Pair<IntSpinner, IntSpinner> rundenSpinner = IntSpinner.range(r7Section.getAbExternRunde(),
                    r7Section.getBisExternRunde(), 1, maxRunde, 2);

                abRunde = rundenSpinner.first();
                bisRunde = rundenSpinner.second();
                abRunde.setValue(r7Section.getDefaultAbExternRunde());
            }
            else
            {
                bisRunde = abRunde = null;
            }

            // Rows of sections not immediately planned are collected so updatePanel can hide them.
            if (!aktuell)
            {
                nichtAktuelleComponents.add(letterBox);

                if (abRunde != null)
                {
                    nichtAktuelleComponents.add(abRunde);
                    nichtAktuelleComponents.add(bisRunde);
                }
            }

            c.anchor = GridBagConstraints.CENTER;
            c.gridwidth = 1;
            c.fill = GridBagConstraints.NONE;
            add(letterBox, c);
            // The Triple keeps null spinners for single-round sections; getSelection tests only
            // the second element for null.
            auswahl.put(letterBox, new Triple<>(r7Section, abRunde, bisRunde));
            c.gridx++;

            Map<String, String> values = r7Section.getValues();

            for (String s : headers)
            {
                JLabel label = new JLabel(values.get(s));

                if (!aktuell)
                {
                    nichtAktuelleComponents.add(label);
                }

                c.anchor = GridBagConstraints.WEST;
                add(label, c);
                c.gridx++;
            }

            if (abRunde != null)
            {
                Insets oldInsets = c.insets;
                // Narrower insets around the label, spinners and dash keep the range visually
                // together; the old insets are restored so the next row again uses 10-pixel
                // spacing.
                c.insets = new Insets(10, 10, 10, 2);
                c.anchor = GridBagConstraints.WEST;
                JLabel label = new JLabel(getRundenbezeichner(r7Section));
                add(label, c);
                c.gridx++;
                c.insets = new Insets(10, 2, 10, 2);
                c.anchor = GridBagConstraints.CENTER;
                add(abRunde, c);
                c.gridx++;
                JLabel bisLabel = new JLabel("-");
                add(bisLabel, c);
                c.gridx++;
                add(bisRunde, c);
                c.insets = oldInsets;

                if (!aktuell)
                {
                    nichtAktuelleComponents.add(label);
                    nichtAktuelleComponents.add(bisLabel);
                }
            }
        }

        // When no section is immediately planned, every row would otherwise be hidden, so all
        // sections are shown.
        if (!aktuellesTurnierGefunden && !alleSektionenAnzeigen)
        {
            alleSektionenAnzeigen = true;
        }

        updatePanel();
    }

    /**
     * Returns the column label for the round range: segment wording for sandbox sections, prefixed
     * with "½-" when their extended team movement splits segments, and round wording otherwise.
     */
    private String getRundenbezeichner(PelmeTraScoreSection r7Section)
    {
        if (r7Section instanceof PelmeTraSandkastenSection)
        {
            DurchgangMovement movement;

            if ((movement = r7Section.getDurchgang().getMovement()) instanceof ExtendedFullTeamDurchgangMovement)
            {
                ExtendedFullTeamDurchgangMovement eftdm = (ExtendedFullTeamDurchgangMovement)movement;

                if (eftdm.isSegmenteImSandkastenSplitten())
                {
                    return "½-" + BridgeTerms.SEGMENTS();
                }
            }

            return BridgeTerms.SEGMENTS();
        }
        else
        {
            return Movements.ROUNDS();
        }
    }

    /**
     * Rows left at KEINE_AUSWAHL or with no selection are skipped; if two rows share a letter, the
     * later row replaces the earlier entry.
     */
    public Map<Character, PelmeTraScoreSection> getSelection()
    {
        Map<Character, PelmeTraScoreSection> selection = new LinkedHashMap<>();

        for (Map.Entry<JComboBox<Character>, Triple<PelmeTraScoreSection, IntSpinner, IntSpinner>> entry : auswahl
            .entrySet())
        {
            Character c = (Character)(entry.getKey()).getSelectedItem();

            if (c != null && !c.equals(KEINE_AUSWAHL))
            {
                PelmeTraScoreSection r7Section = entry.getValue().first();
                IntSpinner abRunde = entry.getValue().second();

                if (abRunde != null)
                {
                    IntSpinner bisRunde = entry.getValue().third();
                    // Replaces the section with one restricted to the chosen from/to rounds.
                    r7Section = r7Section.constrain(abRunde.value(), bisRunde.value());
                }

                selection.put(c, r7Section);
            }
        }

        return selection;
    }

    /**
     * Rerunning updatePanel applies the flag at once; turning it off also resets the hidden boxes
     * to KEINE_AUSWAHL.
     */
    public void setAlleSektionenAnzeigen(boolean flag)
    {
        this.alleSektionenAnzeigen = flag;
        updatePanel();
    }

    public boolean getAlleSektionenAnzeigen()
    {
        return alleSektionenAnzeigen;
    }

    /**
     * True when at least one row belongs to a section that is not immediately planned.
     */
    public boolean getNichtAktuelleSektionenVorhanden()
    {
        return !nichtAktuelleComponents.isEmpty();
    }

    public boolean getAuswaehlbareSektionenVorhanden()
    {
        return sektionenAuswaehlbar;
    }

    private ComboBoxModel<Character> createComboBoxModel()
    {
        // Each box gets its own model: KEINE_AUSWAHL first, then the offered letters in A to Z
        // order.
        SimpleComboBoxModel<Character> model = new SimpleComboBoxModel<>(new Character[] { KEINE_AUSWAHL });
        model.addAllElements(letterList);
        return model;
    }

    private void updatePanel()
    {
        // show nicht aktuelle Turniere only when flag is set
        for (JComponent comp : nichtAktuelleComponents)
        {
            comp.setVisible(alleSektionenAnzeigen);

            // Hidden rows are reset so they add no letter to validation or to getSelection.
            if (comp instanceof JComboBox && !alleSektionenAnzeigen)
            {
                ((JComboBox<?>)comp).setSelectedItem(KEINE_AUSWAHL);
            }
        }

        // validate selection
        Set<Object> items = new HashSet<>();

        // Both actions start enabled and are disabled below on a duplicate or on an empty
        // selection.
        okAction.setEnabled(true);
        recoverAction.setEnabled(true);

        for (JComboBox<Character> cb : auswahl.keySet())
        {
            Object item = cb.getSelectedItem();

            // A HashSet add that returns false means a second box holds the same letter, so
            // validation stops there.
            if (!KEINE_AUSWAHL.equals(item) && !items.add(item))
            {
                okAction.setEnabled(false);
                recoverAction.setEnabled(false);
                break;
            }
        }

        // When no box holds a letter, nothing can be confirmed.
        if (items.isEmpty())
        {
            okAction.setEnabled(false);
            recoverAction.setEnabled(false);
        }

        repaint();
    }
}
