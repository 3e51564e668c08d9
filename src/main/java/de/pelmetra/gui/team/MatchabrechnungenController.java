/*
 * Supplies the title and the HTML generator for the match score sheets of one team group, limited
 * to a range of rounds. The range starts as every round of the group's durchgang. setRunden
 * changes it, and getBezeichnung and createGenerator both read the current range.
 */
package de.pelmetra.gui.team;

import de.pelmetra.generation.style.TeamScoreStyle;
import de.pelmetra.generation.team.MatchabrechnungenHTMLGenerator;
import de.pelmetra.generation.team.value.MatchabrechnungenValue;
import de.pelmetra.generation.team.value.MatchabrechnungenValueFactory;
import de.pelmetra.gui.HTMLController;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

/**
 * Represents a HTML-based controller for the match score sheets of a range of rounds.
 */
public class MatchabrechnungenController extends HTMLController<TeamturnierGruppe, TeamScoreStyle> {

    private int abRunde = 1;
    /**
     * Set in the constructor to the durchgang's round count, so a new controller covers rounds 1
     * to the last round.
     */
    private int bisRunde;

    public MatchabrechnungenController(TeamturnierGruppe gruppe) {
        super(gruppe);
        this.bisRunde = gruppe.getDurchgang().getRundenzahl();
    }

    /**
     * Both bounds are stored as given, with no check that abRunde is at most bisRunde or that
     * either lies within the durchgang.
     */
    public void setRunden(int abRunde, int bisRunde) {
        this.abRunde  = abRunde;
        this.bisRunde = bisRunde;
    }

    /**
     * True only when the range runs exactly from round 1 to the durchgang's last round;
     * getBezeichnung then omits any round suffix.
     */
    public boolean isVollerDurchgang() {
        if (this.abRunde == 1 && this.bisRunde == this.gruppe.getDurchgang().getRundenzahl()) {
            return true;
        }
        return false;
    }

    @Override
    public String getBezeichnung() {
        StringBuilder sb = new StringBuilder();
        sb.append(Result.MATCH_SCORE_SHEETS());
        sb.append(this.getGruppenSuffix());
        // Example with 7 rounds: range 4..4 appends the ROUND term and 4; range 3..5 appends the
        // ROUNDS term, 3, the TO_RANGE term and 5; range 1..7 appends nothing.
        if (!this.isVollerDurchgang()) {
            if (this.abRunde == this.bisRunde) {
                sb.append(" " + Movements.ROUND() + " ");
                sb.append(this.abRunde);
            } else {
                sb.append(" " + Movements.ROUNDS() + " ");
                sb.append(this.abRunde);
                sb.append(" " + Terms.TO_RANGE() + " ");
                sb.append(this.bisRunde);
            }
        }
        return sb.toString();
    }

    @Override
    public MatchabrechnungenHTMLGenerator createGenerator(boolean fileMode) {
        // The value factory gets fileMode, while the generator is always built with the default
        // score style, whatever the mode.
        MatchabrechnungenValue ergebnis = new MatchabrechnungenValueFactory(fileMode).create(this.gruppe, this.abRunde, this.bisRunde);
        HTMLDocumentWriter dwriter = new HTMLDocumentWriter();
        return new MatchabrechnungenHTMLGenerator(ergebnis, TeamScoreStyle.getDefault(), dwriter, false);
    }

    @Override
    protected TeamScoreStyle getStyle(boolean fileMode) {
        return TeamScoreStyle.getDefault();
    }

    @Override
    protected PageMargin getMargin() {
        return TeamScoreStyle.getDefault().margin;
    }

    /**
     * Transfers only the round range; the target keeps its own group.
     */
    public void copyInto(MatchabrechnungenController controller) {
        controller.setRunden(this.abRunde, this.bisRunde);
    }
}
