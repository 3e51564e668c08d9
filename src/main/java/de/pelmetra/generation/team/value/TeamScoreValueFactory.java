/*
 * Converts one `TeamScore` into a `TeamScoreValue` for output. `create` first takes the team and
 * pair formatters from the group's scoring methods into fields. It then walks matches, their
 * segments and each segment's boards, building the nested arrays in list order. Correction points
 * come last. The formatter fields are overwritten on each `create` call.
 */
package de.pelmetra.generation.team.value;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamScore;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;

import java.util.List;

public class TeamScoreValueFactory extends ValueFactory {

    /**
     * Formats win points and correction points.
     */
    private FixedDecimal.Formatter formatter;
    /**
     * Formats match, segment, carry-over and board points.
     */
    private FixedDecimal.Formatter sekundaerFormatter;
    /**
     * Formats per-board pair scores, using the pair scoring method's summed-board formatter.
     */
    private FixedDecimal.Formatter paarFormatter;

    public TeamScoreValueFactory(final boolean publish) {
        super(publish);
    }

    public TeamScoreValue create(final TeamScore teamScore) {
        final TeamScoreValue value = new TeamScoreValue();
        final Team team = teamScore.getTeam();
        value.teamnummer = Integer.toString(team.getNummer());
        value.teamname = team(team);
        final TeamDurchgang durchgang = teamScore.getDurchgang();
        final TeamturnierGruppe gruppe = durchgang.getGruppe();
        final Turnier turnier = gruppe.getTurnier();
        final TeamScoreverfahren tsvf = gruppe.getTeamScoreverfahren();
        this.formatter = tsvf.getFormatter();
        this.sekundaerFormatter = tsvf.getSekundaerFormatter();

        PaarScoreverfahren svf = gruppe.getScoreverfahren();
        paarFormatter = svf.getBoardSummiertFormatter();

        value.turnier = turnier.getName();
        value.ort = turnier.getOrt();
        value.datum = turnier.getDatumVonBis();
        value.gruppe = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";
        // Round bounds are shown only when positive. Zero or a negative value yields an empty
        // string.
        value.abRunde = (teamScore.getAbRunde() > 0) ? Integer.toString(teamScore.getAbRunde()) : "";
        value.bisRunde = (teamScore.getBisRunde() > 0) ? Integer.toString(teamScore.getBisRunde()) : "";
        // The rank is kept only when the range starts at round 1 or earlier. Otherwise it is 0.
        value.rang = (teamScore.getAbRunde() <= 1) ? teamScore.getRang() : 0;
        value.punkte = formatter.format(teamScore.getSiegpunkte());
        value.sekundaerPunkte = sekundaerFormatter.format(teamScore.getSekundaerpunkte());
        value.einheit = tsvf.getEinheit();
        value.sekundaerEinheit = tsvf.getSekundaerEinheit();
        value.paarEinheit = svf.getBoardEinheitSummiert();
        value.kontrakt = gruppe.sollKontraktAnzeigen();
        // The opening lead is shown only when contracts are shown and the group asks for leads.
        value.ausspiel = value.kontrakt && gruppe.sollAusspielAnzeigen();
        final List<TeamScore.MatchScore> matchScores = teamScore.getMatchScores();
        value.matches = new TeamScoreValue.MatchValue[matchScores.size()];
        int i = 0;
        for (final TeamScore.MatchScore matchScore : matchScores) {
            final TeamScoreValue.MatchValue mval = value.matches[i++] = new TeamScoreValue.MatchValue();
            mval.gegnerTeamname = team(matchScore.getGegner());
            mval.gegnerTeamnummer = Integer.toString(matchScore.getGegner().getNummer());
            mval.siegpunkte = formatter.format(matchScore.getSiegpunkte());
            mval.gegnerSiegpunkte = formatter.format(matchScore.getGegnerSiegpunkte());
            mval.punkte = sekundaerFormatter.format(matchScore.getPunkte());
            // Only the opponent's match points have trailing fractional zeros stripped before
            // formatting.
            mval.gegnerPunkte = sekundaerFormatter.format(matchScore.getGegnerPunkte().stripTrailingFractionalZeros());
            mval.segmente = new TeamScoreValue.SegmentValue[matchScore.getSegmentScores().size()];
            FixedDecimal co = matchScore.getCarryOver();
            FixedDecimal gegnerCo = matchScore.getGegnerCarryOver();
            // Carry-over is written only when at least one side has it. A missing side becomes
            // zero so both fields are filled.
            if (co != null || gegnerCo != null) {
                if (co == null) {
                    co = new FixedDecimal(0, 0);
                }
                if (gegnerCo == null) {
                    gegnerCo = new FixedDecimal(0, 0);
                }
                mval.carryOver = sekundaerFormatter.format(co);
                mval.gegnerCarryOver = sekundaerFormatter.format(gegnerCo);
            }
            int j = 0;
            for (final TeamScore.SegmentScore segmentScore : matchScore.getSegmentScores()) {
                final TeamScoreValue.SegmentValue sval = mval.segmente[j++] = new TeamScoreValue.SegmentValue();
                sval.punkte = sekundaerFormatter.format(segmentScore.getPunkte());
                sval.gegnerPunkte = sekundaerFormatter.format(segmentScore.getGegnerPunkte());
                Paar paar = segmentScore.getNordSuedPaar();
                // Player 1 fills north or east and player 2 fills south or west. A missing pair
                // gives empty names for both seats.
                sval.wirNord = (paar != null) ? spieler(paar.getSpieler1()) : "";
                sval.wirSued = (paar != null) ? spieler(paar.getSpieler2()) : "";
                paar = segmentScore.getOstWestPaar();
                sval.wirOst = (paar != null) ? spieler(paar.getSpieler1()) : "";
                sval.wirWest = (paar != null) ? spieler(paar.getSpieler2()) : "";
                paar = segmentScore.getGegnerNordSued();
                sval.gegnerNord = (paar != null) ? spieler(paar.getSpieler1()) : "";
                sval.gegnerSued = (paar != null) ? spieler(paar.getSpieler2()) : "";
                paar = segmentScore.getGegnerOstWest();
                sval.gegnerOst = (paar != null) ? spieler(paar.getSpieler1()) : "";
                sval.gegnerWest = (paar != null) ? spieler(paar.getSpieler2()) : "";
                FixedDecimal kpPlus = segmentScore.getKorrekturPlus();
                FixedDecimal kpMinus = segmentScore.getKorrekturMinus();
                // The correction fields are set only when at least one of plus or minus correction
                // exists.
                if (kpPlus != null || kpMinus != null) {
                    sval.korrekturPlus = sekundaerFormatter.format(kpPlus);
                    sval.korrekturMinus = sekundaerFormatter.format(kpMinus);
                }
                final List<TeamScore.BoardScore> boardScores = segmentScore.getBoardScores();
                sval.boards = new TeamScoreValue.BoardValue[boardScores.size()];
                int k = 0;
                for (final TeamScore.BoardScore boardScore : boardScores) {
                    final TeamScoreValue.BoardValue bval = sval.boards[k++] = new TeamScoreValue.BoardValue();
                    bval.board = Integer.toString(boardScore.getBoardnummer());
                    bval.boardserie = boardScore.getScope().getId();
                    bval.nordSuedVertauscht = boardScore.isNordSuedVertauscht();
                    bval.ostWestVertauscht = boardScore.isOstWestVertauscht();
                    FixedDecimal punkte = boardScore.getPunkte();
                    // Null points count as zero. With -3, plus becomes empty and minus gets the
                    // formatted 3. With zero, plus is empty and minus stays unset.
                    int signum = (punkte != null) ? punkte.signum() : 0;
                    if (signum > 0) {
                        bval.wirPlusPunkte = sekundaerFormatter.format(punkte);
                        bval.wirMinusPunkte = "";
                    } else {
                        bval.wirPlusPunkte = "";
                        if (signum < 0) {
                            bval.wirMinusPunkte = sekundaerFormatter.format(punkte.abs());
                        }
                    }
                    SingleScore score = boardScore.getNordSuedScore();
                    // With a north-south score, the contract and lead are each empty when absent.
                    // Without a score, all four fields are set empty.
                    if (score != null) {
                        bval.wirNordSuedScore = score.formatted();
                        PlayedContract kontrakt = boardScore.getNordSuedKontrakt();
                        bval.wirNordSuedKontrakt = (kontrakt != null) ? kontrakt.toSymbolString() : "";
                        Card ausspiel = boardScore.getNordSuedAusspiel();
                        bval.wirNordSuedAusspiel = (ausspiel != null) ? ausspiel.toSymbolString() : "";
                        bval.wirNordSuedPaarwertung = paarFormatter.format(boardScore.getNordSuedPaarwertung());
                    } else {
                        bval.wirNordSuedPaarwertung = "";
                        bval.wirNordSuedAusspiel = "";
                        bval.wirNordSuedKontrakt = "";
                        bval.wirNordSuedScore = "";
                    }
                    score = boardScore.getOstWestScore();
                    if (score != null) {
                        bval.wirOstWestScore = score.formatted();
                        PlayedContract kontrakt = boardScore.getOstWestKontrakt();
                        bval.wirOstWestKontrakt = (kontrakt != null) ? kontrakt.toSymbolString() : "";
                        Card ausspiel = boardScore.getOstWestAusspiel();
                        bval.wirOstWestAusspiel = (ausspiel != null) ? ausspiel.toSymbolString() : "";
                        bval.wirOstWestPaarwertung = paarFormatter.format(boardScore.getOstWestPaarwertung());
                    } else {
                        bval.wirOstWestPaarwertung = "";
                        bval.wirOstWestAusspiel = "";
                        bval.wirOstWestKontrakt = "";
                        bval.wirOstWestScore = "";
                    }
                }
            }
        }
        value.korrekturpunkte = new TeamScoreValue.KorrekturpunkteValue[teamScore.getKorrekturpunkte().size()];
        i = 0;
        for (final Korrekturpunkte kp : teamScore.getKorrekturpunkte()) {
            final TeamScoreValue.KorrekturpunkteValue kval = value.korrekturpunkte[i++] = new TeamScoreValue.KorrekturpunkteValue();
            kval.punkte = formatter.format(kp.getPunkte());
            // Negative points count as a malus, while zero and positive count as a bonus. An empty
            // reason is replaced by a default term, so -2 with no reason yields malus with penalty
            // points.
            final boolean abzug = kp.getPunkte().signum() < 0;
            kval.abzugOderBonus = abzug ? BridgeTerms.MALUS() : BridgeTerms.BONUS();
            kval.grund = kp.getGrund().isEmpty() ? (abzug ? BridgeTerms.PENALTY_POINTS() : BridgeTerms.EXTRA_POINTS()) : kp.getGrund();
        }
        return value;
    }
}
