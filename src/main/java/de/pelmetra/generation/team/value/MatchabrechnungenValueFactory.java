/*
 * Builds a MatchabrechnungenValue for one team group over an inclusive range of rounds. create
 * fills the header and stores the group's formatters in instance fields. It then walks finished
 * rounds, their non-empty matches, those matches' non-empty segments and each segment's boards,
 * with one builder method per level. The builders read the formatter fields and so only work after
 * create has set them; because these fields are overwritten per call, one instance should not
 * build two groups at the same time. The report-wide kontrakt and ausspiel flags are OR-ed in
 * while boards are processed.
 */
package de.pelmetra.generation.team.value;

import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.Wertung;
import de.pelmetra.score.team.TeamBoardScoreFormatter;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MatchabrechnungenValueFactory extends ValueFactory {

    /**
     * Per-call state, assigned at the start of every create from the group's scoring methods and
     * read by all the private builders.
     */
    private FixedDecimal.Formatter teamFormatter;
    private FixedDecimal.Formatter teamSekundaerFormatter;
    private FixedDecimal.Formatter paarFormatter;
    /**
     * Derived from teamSekundaerFormatter inside create, so it always uses the formatter of the
     * group being built.
     */
    private FixedDecimal.Formatter boardScoreHandleZeroFormatter;
    private TeamBoardScoreFormatter boardScoreFormatter;

    public MatchabrechnungenValueFactory(boolean publish) {
        super(publish);
    }

    public MatchabrechnungenValue create(TeamturnierGruppe gruppe, int abRunde, int bisRunde) {
        MatchabrechnungenValue value = new MatchabrechnungenValue();
        Turnier turnier = gruppe.getTurnier();
        value.turnier = turnier.getName();
        value.ort = turnier.getOrt();
        value.datum = turnier.getDatumVonBis();
        // The group name is printed only when the tournament has more than one group; with a
        // single group the field is empty.
        value.gruppe = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";
        value.abRunde = abRunde;
        value.bisRunde = bisRunde;
        teamFormatter = gruppe.getTeamScoreverfahren().getFormatter();
        teamSekundaerFormatter = gruppe.getTeamScoreverfahren().getSekundaerFormatter();
        boardScoreFormatter = gruppe.getTeamScoreverfahren().getBoardScoreFormatter();
        // An exact zero board result prints as "---" instead of a formatted zero; null and nonzero
        // values go to the secondary formatter.
        boardScoreHandleZeroFormatter = fd -> fd != null && fd.signum() == 0 ?
                "---" : teamSekundaerFormatter.format(fd);
        paarFormatter = gruppe.getScoreverfahren().getBoardSummiertFormatter();
        List<MatchabrechnungenValue.RundenValue> rundenValues = new ArrayList<>();
        // Inclusive range: abRunde 3, bisRunde 5 tries rounds 3, 4 and 5. A null round is skipped,
        // so runden can be shorter than the range, and it is empty when abRunde > bisRunde.
        for (int r = abRunde; r <= bisRunde; r++) {
            MatchabrechnungenValue.RundenValue rundenValue = createRundenValue(gruppe, r, value);
            if (rundenValue != null) rundenValues.add(rundenValue);
        }
        value.runden = rundenValues.toArray(new MatchabrechnungenValue.RundenValue[rundenValues.size()]);
        return value;
    }

    private MatchabrechnungenValue.RundenValue createRundenValue(TeamturnierGruppe gruppe, int runde, MatchabrechnungenValue value) {
        MatchabrechnungenValue.RundenValue rval = new MatchabrechnungenValue.RundenValue();
        rval.runde = runde;
        List<Match> matches = gruppe.getDurchgang().getMatchesBeendetInRunde(runde);
        // Empty matches are removed first so the array below is sized to exactly the matches that
        // get rendered.
        Iterator<Match> iter = matches.iterator();
        while (iter.hasNext()) if (iter.next().isEmpty()) iter.remove();
        // A null return tells create to leave this round out of the report.
        if (matches.isEmpty()) return null;
        rval.matches = new MatchabrechnungenValue.MatchValue[matches.size()];
        int i = 0;
        for (Match match : matches) rval.matches[i++] = createMatchValue(match, value);
        return rval;
    }

    private MatchabrechnungenValue.MatchValue createMatchValue(Match match, MatchabrechnungenValue value) {
        MatchabrechnungenValue.MatchValue mval = new MatchabrechnungenValue.MatchValue();
        mval.homeTeamNr = Integer.toString(match.getHomeTeamNr());
        mval.homeTeam = team(match.getHomeTeam());
        mval.visitingTeamNr = Integer.toString(match.getVisitingTeamNr());
        mval.visitingTeam = team(match.getVisitingTeam());
        MatchResultat resultat = match.getResultat();
        MatchBoardErgebnissumme summe = match.getErgebnissumme();
        mval.homeSiegpunkte = teamFormatter.format(resultat.getSiegpunkteHome());
        mval.visitingSiegpunkte = teamFormatter.format(resultat.getSiegpunkteVisiting());
        mval.homePluspunkte = teamSekundaerFormatter.format(summe.getPlusPunkte());
        mval.homeMinuspunkte = teamSekundaerFormatter.format(summe.getMinusPunkte());
        // The visiting side's split values are read from the reversed sum; when the sum is not
        // split they stay null.
        if (summe.isSplitted()) {
            mval.splitVisitingPluspunkte = teamSekundaerFormatter.format(summe.reverse().getPlusPunkte());
            mval.splitVisitingMinuspunkte = teamSekundaerFormatter.format(summe.reverse().getMinusPunkte());
        }
        if (match.hasCarryOver()) {
            FixedDecimal coHome = match.getCarryOverHome();
            FixedDecimal coVisiting = match.getCarryOverVisiting();
            // If only one side has a carry-over, the other is printed as zero so both columns are
            // filled.
            if (coHome == null) coHome = new FixedDecimal(0, 0);
            if (coVisiting == null) coVisiting = new FixedDecimal(0, 0);
            mval.carryOverHome = teamSekundaerFormatter.format(coHome);
            mval.carryOverVisiting = teamSekundaerFormatter.format(coVisiting);
        }
        List<Match.Segment> segmente = new ArrayList<>();
        // Segments are numbered from 1 to getAnzahlSegmente inclusive; empty ones are skipped, so
        // a segment's array index can differ from its number.
        for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
            Match.Segment segment = match.getSegment(i);
            if (!segment.isEmpty()) segmente.add(segment);
        }
        mval.segmente = new MatchabrechnungenValue.SegmentValue[segmente.size()];
        int i = 0;
        for (Match.Segment segment : segmente)
            mval.segmente[i++] = createSegmentValue(segment, value);
        return mval;
    }

    private MatchabrechnungenValue.SegmentValue createSegmentValue(Match.Segment segment, MatchabrechnungenValue value) {
        MatchabrechnungenValue.SegmentValue sval = new MatchabrechnungenValue.SegmentValue();
        Match.Segment.LineUp lineUp = segment.getLineUp();
        sval.homeNord = spieler(lineUp.getHomeNord());
        sval.homeSued = spieler(lineUp.getHomeSued());
        sval.homeOst = spieler(lineUp.getHomeOst());
        sval.homeWest = spieler(lineUp.getHomeWest());
        sval.visitingNord = spieler(lineUp.getVisitingNord());
        sval.visitingSued = spieler(lineUp.getVisitingSued());
        sval.visitingOst = spieler(lineUp.getVisitingOst());
        sval.visitingWest = spieler(lineUp.getVisitingWest());
        MatchBoardErgebnissumme summe = segment.getErgebnissumme();
        sval.gewerteteBoards = Integer.toString(summe.getAnzahlGewerteteBoards());
        sval.homePluspunkte = teamSekundaerFormatter.format(summe.getPlusPunkte());
        sval.homeMinuspunkte = teamSekundaerFormatter.format(summe.getMinusPunkte());
        if (summe.isSplitted()) {
            sval.splitVisitingPluspunkte = teamSekundaerFormatter.format(summe.reverse().getPlusPunkte());
            sval.splitVisitingMinuspunkte = teamSekundaerFormatter.format(summe.reverse().getMinusPunkte());
        }
        if (segment.isKorrekturGesetzt()) {
            sval.korrekturHome = teamSekundaerFormatter.format(segment.getKorrekturHome());
            sval.korrekturVisiting = teamSekundaerFormatter.format(segment.getKorrekturVisiting());
        }
        sval.segmentNr = Integer.toString(segment.getNr());
        // Every board gets an element. When the match has no board info for it, only the board
        // number is set and all other strings stay null.
        sval.boards = new MatchabrechnungenValue.BoardValue[segment.getAnzahlBoards()];
        int i = 0;
        for (Board board : segment.getBoards()) {
            MatchabrechnungenValue.BoardValue bval = sval.boards[i++] = new MatchabrechnungenValue.BoardValue();
            bval.board = Integer.toString(board.getNummer());
            MatchBoardInfo mbinfo = segment.getMatch().getMatchBoardInfo(board);
            if (mbinfo != null) {
                Paarung open = mbinfo.getOpen();
                Paarung closed = mbinfo.getClosed();
                // The flags only ever go from false to true here, so they reflect every board of
                // every match built so far.
                value.kontrakt |= (open.getKontrakt() != null || closed.getKontrakt() != null);
                value.ausspiel |= (open.getAusspiel() != null || closed.getAusspiel() != null);
                // True when the home pair was not north-south at the open table. Non-empty score
                // and contract are then bracketed, e.g. "420" becomes "<420>"; the lead is left as
                // is.
                boolean vertauscht = !mbinfo.isOpenHomeNordSued();
                bval.openScore = open.getScore() != null ? open.getScore().formatted() : "";
                bval.openKontrakt = open.getKontrakt() != null ? open.getKontrakt().toSymbolString() : "";
                bval.openAusspiel = open.getAusspiel() != null ? open.getAusspiel().toSymbolString() : "";
                if (vertauscht && !bval.openScore.isEmpty()) bval.openScore = "<" + bval.openScore + ">";
                if (vertauscht && !bval.openKontrakt.isEmpty()) bval.openKontrakt = "<" + bval.openKontrakt + ">";
                // When vertauscht, the pair columns swap: the NS column takes the east-west pair's
                // result and the OW column the north-south pair's. A missing result gives null,
                // not "".
                Wertung res = board.getPaarErgebnis().get(vertauscht ? open.getOstWest() : open.getNordSued());
                bval.openNSPaarwertung = res != null ? paarFormatter.format(res.getPunkte()) : null;
                res = board.getPaarErgebnis().get(vertauscht ? open.getNordSued() : open.getOstWest());
                bval.openOWPaarwertung = res != null ? paarFormatter.format(res.getPunkte()) : null;
                // The closed table repeats the same rules, but its flag is based on whether the
                // visiting pair sat north-south there.
                vertauscht = !mbinfo.isClosedVisitingNordSued();
                bval.closedScore = closed.getScore() != null ? closed.getScore().formatted() : "";
                bval.closedKontrakt = closed.getKontrakt() != null ? closed.getKontrakt().toSymbolString() : "";
                bval.closedAusspiel = closed.getAusspiel() != null ? closed.getAusspiel().toSymbolString() : "";
                if (vertauscht && !bval.closedScore.isEmpty()) bval.closedScore = "<" + bval.closedScore + ">";
                if (vertauscht && !bval.closedKontrakt.isEmpty()) bval.closedKontrakt = "<" + bval.closedKontrakt + ">";
                res = board.getPaarErgebnis().get(vertauscht ? closed.getOstWest() : closed.getNordSued());
                bval.closedNSPaarwertung = res != null ? paarFormatter.format(res.getPunkte()) : null;
                res = board.getPaarErgebnis().get(vertauscht ? closed.getNordSued() : closed.getOstWest());
                bval.closedOWPaarwertung = res != null ? paarFormatter.format(res.getPunkte()) : null;
                // Team results for the board are looked up by team number, so they belong to the
                // home and visiting team of this segment's match.
                FixedDecimal pHome = board.getTeamErgebnis().get(segment.getMatch().getHomeTeamNr());
                FixedDecimal pVisiting = board.getTeamErgebnis().get(segment.getMatch().getVisitingTeamNr());
                // isShown is asked with the two values in each order, so each side is shown or
                // hidden on its own; a hidden side gives "", and a shown zero gives "---".
                bval.homePlusPunkte = boardScoreFormatter.isShown(pHome, pVisiting) ? boardScoreHandleZeroFormatter.format(pHome) : "";
                bval.visitingPlusPunkte = boardScoreFormatter.isShown(pVisiting, pHome) ? boardScoreHandleZeroFormatter.format(pVisiting) : "";
            }
        }
        return sval;
    }
}
