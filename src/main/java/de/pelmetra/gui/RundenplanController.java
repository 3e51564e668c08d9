/*
 * Holds the Durchgang and round range of a Gruppe's playing schedule, and turns them into a title
 * and an HTML generator. It starts at Durchgang 1 with all of its rounds. A panel pushes its
 * selection in through setDurchgang and setRunden before output is built. copyInto transfers this
 * state to another controller.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.RundenplanHTMLGenerator;
import de.pelmetra.generation.style.RundenplanStyle;
import de.pelmetra.generation.style.TeamRundenergebnisseStyle;
import de.pelmetra.generation.value.RundenplanValue;
import de.pelmetra.generation.value.RundenplanValueFactory;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class RundenplanController extends HTMLController<Gruppe, RundenplanStyle> {

    private int durchgang = 1;
    private int abRunde = 1;
    private int bisRunde;

    public RundenplanController(Gruppe gruppe) {
        super(gruppe);
        // The default range is every round of Durchgang 1.
        bisRunde = gruppe.getDurchgang(durchgang).getRundenzahl();
    }

    public void setRunden(int abRunde, int bisRunde) {
        this.abRunde = abRunde;
        this.bisRunde = bisRunde;
    }

    /**
     * The round range is not reset here, so callers also need to call setRunden for the new
     * Durchgang.
     */
    public void setDurchgang(int durchgang) {
        this.durchgang = durchgang;
    }

    public boolean isVollerDurchgang() {
        // Uses the round count of the currently set Durchgang.
        if (abRunde == 1 && bisRunde == gruppe.getDurchgang(durchgang).getRundenzahl()) {
            return true;
        }
        return false;
    }
    
    @Override
    public String getBezeichnung() {
        StringBuilder sb = new StringBuilder();
        sb.append(Movements.PLAYING_SCHEDULE());
        sb.append(getGruppenSuffix());
        sb.append(getDgSuffix(durchgang));
        // A full Durchgang adds no round suffix. Rounds 3 to 3 append the singular term and " 3",
        // and rounds 2 to 5 append the plural term and " 2-5".
        if (!isVollerDurchgang()) {
            if (abRunde == bisRunde) {
                sb.append(" " + Movements.ROUND() + " ");
                sb.append(abRunde);
            } else {
                sb.append(" " + Movements.ROUNDS() + " ");
                sb.append(abRunde);
                sb.append("-");
                sb.append(bisRunde);
            }
        }
        return sb.toString();
    }
    
    @Override
    public RundenplanHTMLGenerator createGenerator(boolean fileMode) {
        // A new value and generator is built on each call from the current Durchgang and range.
        // fileMode is passed to both.
        RundenplanValue value = new RundenplanValueFactory(fileMode).create(gruppe, durchgang, abRunde, bisRunde);
        HTMLDocumentWriter writer = new HTMLDocumentWriter();
        return new RundenplanHTMLGenerator(value, RundenplanStyle.getDefault(), writer, fileMode);
    }

    @Override
    protected RundenplanStyle getStyle(boolean fileMode) {
        return RundenplanStyle.getDefault();
    }

    @Override
    protected PageMargin getMargin() {
        // The page margin comes from the default team round results style, not from the schedule
        // style.
        return TeamRundenergebnisseStyle.getDefault().margin;
    }

    public void copyInto(RundenplanController controller) {
        controller.setDurchgang(durchgang);
        controller.setRunden(abRunde, bisRunde);
    }
}
