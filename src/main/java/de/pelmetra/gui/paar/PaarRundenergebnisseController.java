/*
 * Keeps the durchgang and round range for the round-results report of a pair group, and builds its
 * HTML generator. The range starts as all rounds of durchgang 1. The panel sets durchgang and
 * rounds separately, getBezeichnung derives the title from them, and createGenerator passes them
 * unchanged to the value factory. copyInto transfers both settings to another controller.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.generation.paar.PaarRundenergebnisseHTMLGenerator;
import de.pelmetra.generation.paar.value.PaarRundenergebnisseValue;
import de.pelmetra.generation.paar.value.PaarRundenergebnisseValueFactory;
import de.pelmetra.generation.style.PaarRundenergebnisseStyle;
import de.pelmetra.gui.HTMLController;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class PaarRundenergebnisseController
        extends HTMLController<PaarturnierGruppe, PaarRundenergebnisseStyle> {

    private int durchgang = 1;

    private int abRunde = 1;
    private int bisRunde;

    public PaarRundenergebnisseController(PaarturnierGruppe gruppe) {
        super(gruppe);
        // Only durchgang 1's round count is used here. After a later setDurchgang, bisRunde keeps
        // this value until setRunden is called.
        bisRunde = gruppe.getDurchgang(durchgang).getRundenzahl();
    }

    public void setRunden(int abRunde, int bisRunde) {
        this.abRunde = abRunde;
        this.bisRunde = bisRunde;
    }

    public void setDurchgang(int durchgang) {
        this.durchgang = durchgang;
    }

    /**
     * Full means rounds 1 to the round count of the current durchgang; for example, 1-6 of 6
     * rounds.
     */
    public boolean isVollerDurchgang() {
        if (abRunde == 1
             && bisRunde == gruppe.getDurchgang(durchgang).getRundenzahl()) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public String getBezeichnung() {
        StringBuilder sb = new StringBuilder();
        sb.append(Result.ROUND_RESULTS());
        sb.append(this.getGruppenSuffix());
        sb.append(this.getDgSuffix(durchgang));
        if (!isVollerDurchgang()) {
            // A single round is named alone, so 4-4 gives the ROUND term and 4. A span such as 2-5
            // gives the ROUNDS term, 2, the TO_RANGE term and 5.
            if (abRunde == bisRunde) {
                sb.append(" " + Movements.ROUND() + " ");
                sb.append(abRunde);
            }
            else {
                sb.append(" " + Movements.ROUNDS() + " ");
                sb.append(abRunde);
                sb.append(" " + Terms.TO_RANGE() + " ");
                sb.append(bisRunde);
            }
        }
        return sb.toString();
    }

    @Override
    public PaarRundenergebnisseHTMLGenerator createGenerator(boolean fileMode) {
        // Unlike the private-score report, the round range is passed to the factory whether or not
        // it covers the whole durchgang.
        PaarRundenergebnisseValue value = new PaarRundenergebnisseValueFactory(fileMode)
                .create(gruppe,
                        durchgang,
                        abRunde,
                        bisRunde);
        HTMLDocumentWriter writer = new HTMLDocumentWriter();
        return new PaarRundenergebnisseHTMLGenerator(value,
                                                     getStyle(fileMode),
                                                     writer,
                                                     fileMode);
    }

    @Override
    protected PaarRundenergebnisseStyle getStyle(boolean fileMode) {
        // fileMode is not consulted; the default style serves both screen and file output.
        return PaarRundenergebnisseStyle.getDefault();
    }

    @Override
    protected PageMargin getMargin() {
        return PaarRundenergebnisseStyle.getDefault().margin;
    }

    public void copyInto(PaarRundenergebnisseController controller) {
        controller.setDurchgang(durchgang);
        controller.setRunden(abRunde, bisRunde);
    }
}
