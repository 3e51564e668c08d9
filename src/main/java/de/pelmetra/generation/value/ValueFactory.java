/*
 * Base for the value factories, turning players, pairs and teams into display strings. With
 * publish set, a player's public name from the default player card file is used when one is
 * stored, and pair and team labels are built from those names. Otherwise each object's own text is
 * used. A null argument yields an empty string in all three methods.
 */
package de.pelmetra.generation.value;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.individual.IndividualSpieler;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

public abstract class ValueFactory {

    protected boolean publish;

    /**
     * Leaves publish false, so subclasses built this way always show plain names.
     */
    protected ValueFactory() {
    }

    protected ValueFactory(boolean publish) {
        this.publish = publish;
    }

    protected String spieler(Spieler spieler) {
        if (spieler == null) {
            return "";
        }

        if (publish) {
            Spieler karteiSpieler = PelmeTra.getDefaultSpielerkartei().getSpieler(spieler, false);
            if (karteiSpieler != null) {
                String s = karteiSpieler.getOeffentlicherName();
                if (!Utilities.isEmptyString(s)) {
                    return s;
                }
            }
        }

        return spieler.getDarstellung();
    }

    protected String paar(Paar paar) {
        if (paar == null) {
            return "";
        }
        if (publish) {
            if (paar.isFehlpaar() || paar.isUnbenannt()) {
                return paar.toString();
            }
            if (paar instanceof IndividualSpieler) {
                return spieler(paar.getSpieler1());
            }
            Pair<Spieler, Spieler> sp = paar.getSpieler();
            // A missing partner appears as N.N. on its side of the dash.
            String str1 = sp.first() != null ? spieler(sp.first()) : "N.N.";
            String str2 = sp.second() != null ? spieler(sp.second()) : "N.N.";
            return str1 + " - " + str2;
        }
        return paar.toString();
    }

    protected String team(Team team) {
        if (team == null) {
            return "";
        }
        if (publish) {
            // Named teams and teams without pairs keep their own text; otherwise the label is the
            // team term followed by the first pair's first player.
            if (team.getName() != null || team.getPaare().isEmpty()) {
                return team.toString();
            }
            Spieler s = team.getPaare().get(0).getSpieler1();
            if (s == null) {
                return team.toString();
            }
            return BridgeTerms.TEAM() + " " + spieler(s);
        }
        return team.toString();
    }

}
