/*
 * Group (flight) of a pair tournament. It derives the table count from the pair count and creates
 * each session from the movement's session movement at that index. When fine logging is on, it
 * logs movement changes together with a balance matrix. It creates its view lazily, and when a
 * Mitchell-mode switch affects a two-axis movement it recalculates every session and resets its
 * desktop.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.gui.paar.PaarturnierGruppenView;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.movement.balance.MovementBalance;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.turnier.AbstractNichtTeamGruppe;
import de.pelmetra.turnier.Paar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PaarturnierGruppe
                extends
                AbstractNichtTeamGruppe<Paarturnier, PaarDurchgang, PaarMovement, Paar> {

    private PaarturnierGruppenView view;

    public PaarturnierGruppe(String name, Paarturnier paarturnier) {
        super(name, paarturnier);
    }

    @Override
    public BigDecimal getAnzahlTische() {
        // Two pairs share a table, so the count is half the pair count, rounded half-up to one
        // decimal: 13 pairs give 6.5 tables and 14 give 7.0.
        return new BigDecimal(getAnzahlPaare(false) * 0.5).setScale(1,
                        RoundingMode.HALF_UP);
    }

    @Override
    protected PaarDurchgang createDurchgang(int index) {
        // The session movement at this index builds the session for this group.
        return getMovement().getDurchgangMovement(index)
                        .createDurchgang(this);
    }

    @Override
    public void resetMovement(PaarMovement neuesMovement) {
        super.resetMovement(neuesMovement);

        Logger log = PelmeTraLogging.getLogger();
        // The balance matrix is built only when FINE messages would actually be logged, which
        // avoids its cost otherwise.
        if (log.isLoggable(Level.FINE)) {
            log.fine("Flight " + getName() + ", Movement changed: "
                            + neuesMovement);
            new MovementBalance(neuesMovement, null).logMatrix();
        }
    }

    @Override
    public PaarturnierGruppenView getView() {
        if (this.view == null) {
            this.view = new PaarturnierGruppenView(this);
        }
        return this.view;
    }

    public void setMitchellModeEnabled(boolean mitchellModeEnabled) {
        if (getMovement().isMitchellModeEnabled() != mitchellModeEnabled) {
            getMovement().setMitchellModeEnabled(mitchellModeEnabled);
            if (getMovement().isZweiAchsenMovement()) {
                // Durchgaenge neu berechnen und Durchgangsdesktops
                // zuruecksetzen
                int anz = getAnzahlDurchgaenge();
                for (int i = 1; i <= anz; i++) {
                    PaarDurchgang durchgang = getDurchgang(i);
                    durchgang.neuBerechnen();
                    DurchgangDesktop desktop = durchgang.getDesktop();
                    if (desktop != null) {
                        desktop.reset();
                    }
                }
            }
        }
    }
}
