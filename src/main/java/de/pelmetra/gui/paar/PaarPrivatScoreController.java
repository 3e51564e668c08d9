/*
 * Holds the choices for a private-score report of one group and turns them into an HTML generator.
 * The choices are a durchgang, a round range, and either one pair or none. Callers set these, and
 * createGenerator reads them through getPrivatScore, which picks either the whole-durchgang score
 * or the round-range score. It then builds one value per pair: with a pair set, only that pair is
 * covered, and with none, every pair that has a score. copyInto carries the same three settings to
 * another controller.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.generation.paar.PaarPrivatScoreHTMLGenerator;
import de.pelmetra.generation.paar.value.PaarPrivatScoreValue;
import de.pelmetra.generation.paar.value.PaarPrivatScoreValueFactory;
import de.pelmetra.generation.style.PaarPrivatScoreStyle;
import de.pelmetra.gui.HTMLController;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.rating.RatingAuswertung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.DurchgangPrivatScore;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.ArrayList;
import java.util.List;

public class PaarPrivatScoreController
        extends HTMLController<Gruppe, PaarPrivatScoreStyle> {

    /**
     * Durchgang number that the report refers to; it starts at 1.
     */
    private int durchgang = 1;

    private int abRunde = 1;
    /**
     * The constructor sets this from the round count of durchgang 1. setDurchgang alone leaves it
     * unchanged, so a caller switching durchgang also calls setRunden or uses
     * setDurchgangKomplett.
     */
    private int bisRunde;

    /**
     * Null selects all pairs of the group, both for the title and for createGenerator.
     */
    private Paar paar;

    public PaarPrivatScoreController(Gruppe gruppe) {
        super(gruppe);
        bisRunde = gruppe.getDurchgang(durchgang).getRundenzahl();
    }

    public void setRunden(int abRunde, int bisRunde) {
        this.abRunde = abRunde;
        this.bisRunde = bisRunde;
    }

    public int getDurchgang() {
        return durchgang;
    }

    public void setDurchgang(int durchgang) {
        this.durchgang = durchgang;
    }

    public void setDurchgangKomplett(int durchgang) {
        setDurchgang(durchgang);
        setRunden(1, gruppe.getDurchgang(durchgang).getRundenzahl());
    }

    public void setPaar(Paar paar) {
        this.paar = paar;
    }

    /**
     * True only for the range 1 to the round count of the current durchgang. With 7 rounds, 1-7 is
     * full, while 1-5 or 2-7 is not.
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
        // The plural term is used when no pair is set, because the report then covers every pair.
        sb.append(paar == null ? Result.PRIVATE_SCORES() : Result.PRIVATE_SCORE());
        sb.append(this.getGruppenSuffix());
        sb.append(this.getDgSuffix(durchgang));
        if (paar != null) {
            sb.append(" " + BridgeTerms.PAIR() + " ");
            sb.append(paar.getNummer());
        }
        // A partial range is appended as "a-b"; for example, rounds 2 to 5 add the ROUNDS term
        // followed by "2-5".
        if (!isVollerDurchgang()) {
            sb.append(" " + Movements.ROUNDS() + " ");
            sb.append(abRunde);
            sb.append("-");
            sb.append(bisRunde);
        }
        return sb.toString();
    }

    @Override
    public PaarPrivatScoreHTMLGenerator createGenerator(boolean fileMode) {
        // The rating evaluation reaches the value factory only for a whole durchgang; for a round
        // range it is null.
        RatingAuswertung<?> auswertung = isVollerDurchgang()
                ? gruppe.getRatingAuswertung()
                : null;

        PaarPrivatScoreStyle style = getStyle(fileMode);

        HTMLDocumentWriter writer = new HTMLDocumentWriter();

        if (paar != null) {
            DurchgangPrivatScore privatScore = getPrivatScore(paar.getNummer());
            // Without a score for the chosen pair there is nothing to generate, so the caller gets
            // null.
            if (privatScore == null) {
                return null;
            }

            PaarPrivatScoreValue value = new PaarPrivatScoreValueFactory(fileMode)
                    .create(privatScore, auswertung, style.sortierungNachRunden);

            return new PaarPrivatScoreHTMLGenerator(value, style, writer, fileMode);
        }
        else {
            List<PaarPrivatScoreValue> values = new ArrayList<>();

            // Pairs are handled in sorted number order, and pairs without a score are skipped. If
            // none remain, the result is null.
            for (int paarNr : gruppe.getSortedPaarnummern()) {
                DurchgangPrivatScore privatScore = getPrivatScore(paarNr);
                if (privatScore != null) {
                    values.add(new PaarPrivatScoreValueFactory(fileMode)
                            .create(privatScore,
                                    auswertung,
                                    style.sortierungNachRunden));
                }
            }

            if (!values.isEmpty()) {
                return new PaarPrivatScoreHTMLGenerator(values,
                                                        style,
                                                        writer,
                                                        fileMode);
            }
            else {
                return null;
            }
        }
    }

    private DurchgangPrivatScore getPrivatScore(int paarNr) {
        Durchgang dg = gruppe.getDurchgang(durchgang);

        // Uses the same test as the title to choose between the whole-durchgang score and the one
        // limited to abRunde..bisRunde.
        return isVollerDurchgang() ? dg.getPrivatScore(paarNr)
                : dg.getPrivatScore(paarNr, abRunde, bisRunde);
    }

    @Override
    protected PaarPrivatScoreStyle getStyle(boolean fileMode) {
        // fileMode is not consulted, so screen and file output share the default style.
        return PaarPrivatScoreStyle.getDefault();
    }

    @Override
    protected PageMargin getMargin() {
        return PaarPrivatScoreStyle.getDefault().margin;
    }

    public void copyInto(PaarPrivatScoreController controller) {
        controller.setDurchgang(durchgang);
        controller.setRunden(abRunde, bisRunde);
        controller.setPaar(paar);
    }
}
