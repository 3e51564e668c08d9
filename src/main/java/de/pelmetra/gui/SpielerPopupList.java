/*
 * Fills a pop-up list of player suggestions and picks the text shown for each suggestion, so that
 * players with the same display name can be told apart. Each getChoices call rebuilds the
 * player-to-text map that getText then reads. Picking an entry fills a SpielerField, or marks it
 * as a sit-out pair when the entry is null.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.util.swing.PopupList;
import de.pelmetra.verwaltung.Spieler;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.JTextComponent;

public abstract class SpielerPopupList extends PopupList<Spieler>
{
    /**
     * Holds only the players from the most recent getChoices call, because that call clears the
     * map first.
     */
    private final Map<Spieler,String>   darstellungen;
    
    public SpielerPopupList ()
    {
        darstellungen = new HashMap<> ();
    }

    protected abstract List<Spieler> getChoices (String token);

    @Override
    protected List<Spieler> getChoices (String prefix, boolean initial)
    {
        darstellungen.clear ();
        // On the initial call with text already typed, no suggestions are offered.
        if ((initial) && (prefix.length () > 0))
            return Collections.emptyList ();
        List<Spieler>   choices = getChoices (prefix);
        if (choices != null)
        {
            // Immer noch abflachen, es können durchaus doppelte Namen in der Liste sein!
            Map<String,Spieler> darstellungVon = new HashMap<> ();
            for (Spieler spieler : choices)
            {
                // Null entries are left out of the map, so getText shows them as a sit-out pair.
                if (spieler != null)
                {
                    String darstellung = spieler.getDarstellung ();
                    if (darstellungVon.containsKey (darstellung))
                    {
                        Spieler s = darstellungVon.get (darstellung);
                        if (s != null)
                        {
                            darstellungVon.put (darstellung, null);
                            darstellungen.put (s, s.getErweiterteDarstellung (false));
                        }
                        darstellungen.put (spieler, spieler.getErweiterteDarstellung (false));
                    } else
                    {
                        darstellungVon.put (darstellung, spieler);
                        darstellungen.put (spieler, darstellung);
                    }
                }
            }
        }
        return choices;
    }

    @Override
    protected String getText (Spieler value)
    {
        String  text = darstellungen.get (value);
        // Players not found in the map fall back to their plain display name.
        if (text == null)
        {
            if (value != null)
                text = value.getDarstellung ();
            else
                text = BridgeTerms.SITOUT_PAIR ();
        }
        return text;
    }

    @Override
    protected void adaptSelection (Spieler selectedValue)
    {
        JTextComponent comp = getTextComponent ();
        if (comp instanceof SpielerField)
        {
            SpielerField field = (SpielerField)comp;
            // A chosen player is set only if the field's check returns a player, and then the
            // player it returns is set, not the one chosen. A null entry marks the field as a
            // sit-out pair.
            if (selectedValue != null)
            {
                Spieler s = field.check (selectedValue);
                if (s != null)
                    field.setSpieler (s);
            } else
                field.setFehlpaar (true);
            // Focus moves on only if the field had it, so a pick made with the mouse elsewhere
            // does not move focus.
            if (comp.isFocusOwner ())
                comp.transferFocus ();
        } else
            super.adaptSelection (selectedValue);
    }
}
