/*
 * Pair tournament: it reports its kind as a pair tournament and builds groups by name and pair
 * participants by number. It takes its rating order from the rating manager reached through the
 * application class.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.turnier.AbstractNichtTeamTurnier;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnierart;

import java.util.Comparator;

public class Paarturnier
                extends AbstractNichtTeamTurnier<PaarturnierGruppe, Paar> {

    public Paarturnier(boolean inLoadMode) {
        super(inLoadMode);
    }

    @Override
    public Turnierart getArt() {
        return Turnierart.PAAR;
    }

    @Override
    protected PaarturnierGruppe createGruppe(String name) {
        return new PaarturnierGruppe(name, this);
    }

    @Override
    public Paar createTeilnehmer(int paarnummer) {
        return new Paar(paarnummer);
    }

    @Override
    protected Comparator<Paar> getRatingComparator() {
        // The comparator is fetched on every call and is given this tournament.
        return PelmeTra.getRatingManager().getPaarRatingComparator(this);
    }
}
