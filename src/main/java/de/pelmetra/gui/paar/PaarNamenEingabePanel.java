/*
 * Supplies the name-entry fields for a pair group: each pair gets two player fields, created
 * together by SpielerField.create against this panel's group.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.gui.NichtTeamNamenEingabePanel;
import de.pelmetra.gui.SpielerField;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.Pair;

public class PaarNamenEingabePanel extends NichtTeamNamenEingabePanel {

    public PaarNamenEingabePanel(PaarturnierGruppe grp) {
        super(grp);
    }

    /**
     * Returns the first and the second field of the created pair in that order, so the base panel
     * shows them as the pair's two players.
     */
    @Override
    protected SpielerField[] createFields(Paar paar, Turnier turnier) {
        Pair<SpielerField, SpielerField> fields = SpielerField.create(paar,
                                                                      getGruppe());
        return new SpielerField[]{fields.first(),
                                  fields.second()
        };
    }

}
