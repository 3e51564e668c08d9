/*
 * Binds a SpielerTable to a Spielerkartei, showing its players and reloading them whenever the
 * kartei reports a change while the table is on screen. A hierarchy listener subscribes to the
 * kartei when the table becomes visible, reloading at once, and unsubscribes when it is hidden.
 * Bursts of change events are merged into one reload on the event thread. The inherited setters
 * become public here, and the player number setter refuses numbers the kartei already uses.
 */
package de.pelmetra.gui;

import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpielerkarteiTable extends SpielerTable
{
    private final Spielerkartei kartei;

    public SpielerkarteiTable(Spielerkartei kartei)
    {
        // The superclass constructor calls createModel before kartei is assigned; the model reads
        // kartei only inside listeners, which fire later.
        super(kartei.getSpieler());
        this.kartei = kartei;
    }

    @Override
    protected SpielerTableModel createModel()
    {
        return new SpielerkarteiTableModel();
    }

    /**
     * These overrides only widen access from protected to public; the behaviour is SpielerTable's.
     */
    @Override
    public void setSelectedSpielerGeschlecht(Spieler s, Geschlecht g)
    {
        super.setSelectedSpielerGeschlecht(s, g);
    }

    @Override
    public void setSelectedSpielerGrad(Spieler s, String grad)
    {
        super.setSelectedSpielerGrad(s, grad);
    }

    @Override
    public void setSelectedSpielerNachname(Spieler s, String nachname)
    {
        super.setSelectedSpielerNachname(s, nachname);
    }

    @Override
    public void setSelectedSpielerVorname(Spieler s, String vorname)
    {
        super.setSelectedSpielerVorname(s, vorname);
    }

    @Override
    public void setSelectedSpielerZusatz(Spieler s, String zusatz)
    {
        super.setSelectedSpielerZusatz(s, zusatz);
    }

    @Override
    public void setSelectedSpielerZusatzIstAnrede(Spieler s, boolean value)
    {
        super.setSelectedSpielerZusatzIstAnrede(s, value);
    }

    @Override
    public void setSelectedSpielerNummer(Spieler s, String nummer)
    {
        super.setSelectedSpielerNummer(s, nummer);
    }

    @Override
    public void setSelectedSpielerVerbandsnummer(Spieler s, String verbandsnummer)
    {
        super.setSelectedSpielerVerbandsnummer(s, verbandsnummer);
    }

    @Override
    public void setSelectedSpielerClub(Spieler s, String club)
    {
        super.setSelectedSpielerClub(s, club);
    }

    @Override
    public void setSelectedCpSammler(Spieler s, boolean cpSammler)
    {
        super.setSelectedCpSammler(s, cpSammler);
    }

    @Override
    public void setSelectedSpielerOeffentlicherName(Spieler s, String oeffentlicherName)
    {
        super.setSelectedSpielerOeffentlicherName(s, oeffentlicherName);
    }

    @Override
    public void setSelectedSpielerVornamenModus(Spieler s, NamenPreferences.VornamenModus vornamenModus)
    {
        super.setSelectedSpielerVornamenModus(s, vornamenModus);
    }


    private class SpielerkarteiTableModel extends SpielerTableModel
    {
        ChangeListener changeListener = new ChangeListener()
        {
            // Set while a reload is pending, so further events before it runs add no second
            // reload; cleared before reloading, so a change during the reload schedules a new one.
            private boolean queued;

            @Override
            public void stateChanged(ChangeEvent e)
            {
                if (!queued)
                {
                    queued = true;

                    SwingUtilities.invokeLater(() ->
                    {
                        queued = false;
                        initListe(kartei.getSpieler());
                    });
                }
            }
        };

        public SpielerkarteiTableModel()
        {
            super();

            // Registered on the enclosing table, whose isShowing decides whether the model listens
            // to the kartei.
            addHierarchyListener(new HierarchyListener()
            {
                boolean angemeldet;

                @Override
                public void hierarchyChanged(HierarchyEvent e)
                {
                    if (isShowing())
                    {
                        if (!angemeldet)
                        {
                            angemeldet = true;
                            kartei.addChangeListener(changeListener);
                            // Reload right away, since changes made while unsubscribed raised no
                            // event here.
                            changeListener.stateChanged(null);
                        }
                    }
                    else if (angemeldet)
                    {
                        angemeldet = false;
                        kartei.removeChangeListener(changeListener);
                    }
                }
            });
        }

        @Override
        protected void setSpielerNummer(Spieler s, String nummer)
        {
            if (s != null && !Objects.equals(s.getNummer(), nummer))
            {
                // Checked only when the number differs from the player's own; a number already in
                // the kartei raises IllegalArgumentException and leaves the player unchanged.
                if (kartei.isNummerVergeben(nummer))
                    throw new IllegalArgumentException();
                else
                    super.setSpielerNummer(s, nummer);
            }
        }
    }
}
