/*
 * Produces the HTML start list for one Gruppe, optionally limited to one DurchgangRunde set
 * through setDurchgangRunde before a generator is created. The title, the generated content and
 * the page orientation all depend on whether such a round is set. copyInto passes only this round
 * choice on to another controller, and style and margin always come from the default
 * StartlisteStyle.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.StartlisteHTMLGenerator;
import de.pelmetra.generation.style.StartlisteStyle;
import de.pelmetra.generation.value.StartlisteValue;
import de.pelmetra.generation.value.StartlisteValueFactory;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class StartlisteController extends HTMLController<Gruppe, StartlisteStyle>
{
    private DurchgangRunde dgRunde;

    public StartlisteController(Gruppe gruppe)
    {
        super(gruppe);
    }

    public void setDurchgangRunde(DurchgangRunde dgRunde)
    {
        this.dgRunde = dgRunde;
    }

    @Override
    public String getBezeichnung()
    {
        var sb = new StringBuilder();
        sb.append(Movements.START_POSITIONS());
        sb.append(getGruppenSuffix());

        if (dgRunde != null)
        {
            sb.append(getDgSuffix(dgRunde.durchgang()));
            // The round number is added only from round 2 on, so round 1 shows just the Durchgang
            // suffix.
            if (dgRunde.runde() > 1)
                sb.append("").append(dgRunde.runde());
        }

        return sb.toString();
    }

    @Override
    public StartlisteHTMLGenerator createGenerator(boolean fileMode)
    {
        StartlisteStyle style = getStyle(fileMode);
        StartlisteValue value = new StartlisteValueFactory(fileMode).create(gruppe, dgRunde, style.teamnamen);
        // Each generator gets a new writer, and the value is built using the style's teamnamen
        // setting.
        var writer = new HTMLDocumentWriter();
        return new StartlisteHTMLGenerator(value, style, writer, fileMode);
    }

    @Override
    protected StartlisteStyle getStyle(boolean fileMode)
    {
        return StartlisteStyle.getDefault();
    }

    @Override
    protected PageMargin getMargin()
    {
        return StartlisteStyle.getDefault().margin;
    }

    @Override
    protected boolean isLandscape()
    {
        // Landscape only for a group with more than one Durchgang listed without a chosen round,
        // and only if the default style asks for it.
        return !gruppe.isEinzeldurchgang() && dgRunde == null && StartlisteStyle.getDefault().landscape;
    }

    public void copyInto(StartlisteController controller)
    {
        controller.setDurchgangRunde(dgRunde);
    }
}
