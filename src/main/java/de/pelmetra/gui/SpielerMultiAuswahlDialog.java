/*
 * Shows a dialog in which the user picks, from a list of players, those to add to the player
 * register, and returns the picked players. The constructor builds one row per player: a check
 * box, ticked at first, and, only for players with no gender, two radio buttons. Each control
 * keeps its player under the client property "player", which is how the OK action and the shared
 * gender listeners find the player behind the control that fired. Choosing a radio button writes
 * the gender into the player at once, so it stays set even if the dialog is cancelled.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Players;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class SpielerMultiAuswahlDialog extends CenteredDialog 
{
    /**
     * Stays null unless the OK action ran; then it holds the ticked players in list order, which
     * may be an empty list.
     */
    private List<Spieler>   result;
    
    private SpielerMultiAuswahlDialog (List<Spieler> spielerListe)
    {
        setTitle (Players.INCLUSION_TO_PLAYER_REGISTER ());
        setLayout (new BorderLayout ());
        
        // Kept in list order so that the OK action returns the ticked players in the order of
        // spielerListe.
        final JCheckBox[]   checkBoxes = new JCheckBox [spielerListe.size ()];
        JPanel              selectionPanel = new JPanel (new GridBagLayout ());
        // One constraints object is reused for every cell: gridy moves one row per player, and
        // gridx is reset to 0 for the check box, then becomes 1 and 2 for the radio buttons.
        GridBagConstraints  c = new GridBagConstraints ();
        c.insets = new Insets (2, 0, 3, 5);
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        int index = 0;
        // Only two listeners serve all rows; each reads the player from the client property of the
        // button that fired.
        ItemListener frauListener = new GeschlechtItemListener (Geschlecht.WEIBLICH);
        ItemListener herrListener = new GeschlechtItemListener (Geschlecht.MAENNLICH);
        
        for (Spieler spieler : spielerListe)
        {
            c.gridx = 0;
            JCheckBox checkBox = new JCheckBox (spieler.getDarstellung ());
            checkBoxes [index++] = checkBox;
            checkBox.setSelected (true);
            checkBox.putClientProperty ("player", spieler);
            selectionPanel.add (checkBox, c);
            Geschlecht  g = spieler.getGeschlecht ();
            // Players whose gender is already known get no radio buttons. Both buttons start
            // unselected, so the gender stays null until the user picks one.
            if (g == null)
            {
                // A separate group per player, so that choosing a gender in one row does not clear
                // the choice in another.
                ButtonGroup buttonGroup = new ButtonGroup ();
                JRadioButton    frauButton = new JRadioButton (Geschlecht.WEIBLICH.getNamenspraefix ());
                JRadioButton    herrButton = new JRadioButton (Geschlecht.MAENNLICH.getNamenspraefix ());
                buttonGroup.add (frauButton);
                buttonGroup.add (herrButton);
                frauButton.putClientProperty ("player", spieler);
                frauButton.addItemListener (frauListener);
                herrButton.putClientProperty ("player", spieler);
                herrButton.addItemListener (herrListener);
                c.gridx++;
                selectionPanel.add (frauButton, c);
                c.gridx++;
                selectionPanel.add (herrButton, c);
            }
            c.gridy++;
        }

        JScrollPane sp = Utilities.createScrollPane (
            selectionPanel, 500, 600, 250, 100,
            20);
        add (sp, BorderLayout.CENTER);
        
        ButtonPanel bp = new ButtonPanel ();
        JButton okButton = new JButton (new AbstractAction (Basic.OK ())
        {
            @Override
            public void actionPerformed (ActionEvent e)
            {
                // A new list is built on each press, holding every check box still ticked;
                // unticked players are left out.
                result = new ArrayList<> ();
                for (JCheckBox checkBox : checkBoxes)
                    if (checkBox.isSelected ())
                        result.add ((Spieler)checkBox.getClientProperty ("player"));
                dispose ();
            }
            
        });
        JButton cancelButton = new JButton (new AbstractAction(Basic.CANCEL ())
            {
                @Override
                public void actionPerformed (ActionEvent e)
                {
                    // Closes without touching result, so getSelection returns null.
                    dispose ();
                }
                
            });
        JButton leerenButton = new JButton (new AbstractAction (Util.CLEAR_SELECTION ())
            {
                @Override
                public void actionPerformed (ActionEvent e)
                {
                    for (JCheckBox checkBox : checkBoxes)
                        checkBox.setSelected (false);
                }
            });
        JButton alleAuswaehlenButton = new JButton (new AbstractAction (Util.SELECT_ALL ())
            {
                @Override
                public void actionPerformed (ActionEvent e)
                {
                    for (JCheckBox checkBox : checkBoxes)
                        checkBox.setSelected (true);
                }
            });
        bp.add (okButton);
        bp.add (cancelButton);
        bp.add (leerenButton);
        bp.add (alleAuswaehlenButton);
        add (bp, BorderLayout.SOUTH);
        
        showCentered ();
    }
    
    private static class GeschlechtItemListener implements ItemListener
    {
        private final Geschlecht geschlecht;

        GeschlechtItemListener(Geschlecht geschlecht)
        {
            this.geschlecht = geschlecht;
        }
        
        @Override
        public void itemStateChanged (ItemEvent e)
        {
            // Only the newly selected button acts; the DESELECTED event that the group sends to
            // the other button is ignored.
            if (e.getStateChange () == ItemEvent.SELECTED)
            {
                Spieler s = (Spieler) ((JRadioButton)e.getSource ()).getClientProperty ("player");
                s.setGeschlecht (geschlecht);
            }
        }
    }
    
    /**
     * Returns the players ticked when OK was pressed, or null if OK was not pressed. Genders
     * chosen in the dialog have already been written into the players.
     */
    public static List<Spieler> getSelection (List<Spieler> spielerListe)
    {
        SpielerMultiAuswahlDialog   dlg = new SpielerMultiAuswahlDialog (spielerListe);
        // Reads result right after the constructor, which ends with showCentered.
        return dlg.result;
    }
}
