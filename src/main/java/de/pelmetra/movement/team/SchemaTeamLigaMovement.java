/*
 * Wraps a single SchemaTeamLigaDurchgangMovement as a team movement and passes the board, segment,
 * table offset and Sandkasten settings straight through to it, so all of this state lives in that
 * inner object. getSchema, getRundenzahl and hasSandkasten read the same schema the inner movement
 * uses for pairing. validate checks the schema against the team count before use: how often each
 * pair meets, that no team is placed twice in a round, and the extra rules for three-team
 * Sandkasten blocks. It reports the first violation it finds as a SchemaTeamMovementException.
 */
package de.pelmetra.movement.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.MovementException;
import de.pelmetra.turnier.Boardserienfolge;

public class SchemaTeamLigaMovement extends TeamMovement {

    public SchemaTeamLigaMovement(SchemaTeamLigaDurchgangMovement durchgangMovement) {
        super(durchgangMovement);
    }

    public SchemaTeamLigaMovement(final SchemaTeamLigaMovementFamilie tmf, final int tische, final TeamLigaSchema vorlage) {
        // Builds a fresh inner movement from the family, table count and schema and hands it to
        // the wrapping constructor.
        this(new SchemaTeamLigaDurchgangMovement(tmf, tische, vorlage));
    }

    @Override
    public SchemaTeamLigaMovementFamilie getMovementFamilie() {
        return getDurchgangMovement().getMovementFamilie();
    }

    public SchemaTeamLigaDurchgangMovement getDurchgangMovement() {
        // The inner movement is the one the superclass keeps under index 1; the cast relies on the
        // constructors having stored a SchemaTeamLigaDurchgangMovement there.
        return (SchemaTeamLigaDurchgangMovement) super.getDurchgangMovement(1);
    }

    @Override
    public String getName() {
        return getDurchgangMovement().getName();
    }

    public TeamLigaSchema getSchema() {
        return this.getDurchgangMovement().getSchema();
    }

    public int getBoardsProMatch() {
        // One match spans one round, so the boards per round are the boards per match.
        return getDurchgangMovement().getBoardsProRunde();
    }

    public int getAnzahlSegmente() {
        return getDurchgangMovement().getAnzahlSegmente();
    }

    public void setAnzahlSegmente(int anzSegmente) {
        getDurchgangMovement().setAnzahlSegmente(anzSegmente);
    }

    public int getBoardsProSegment() {
        return getDurchgangMovement().getBoardsProSegment();
    }

    public void setBoardsProSegment(int anzBoardsProSegment) {
        getDurchgangMovement().setBoardsProSegment(anzBoardsProSegment);
    }

    public int getMaximumBoardnummer() {
        return getDurchgangMovement().getMaximumBoardnummer();
    }

    public int getMaximumSandkastenBoardnummer() {
        return getDurchgangMovement().getMaximumSandkastenBoardnummer();
    }

    public int getMinimumBoardnummer() {
        return getDurchgangMovement().getMinimumBoardnummer();
    }

    public int getMinimumSandkastenBoardnummer() {
        return getDurchgangMovement().getMinimumSandkastenBoardnummer();
    }

    public Boardserienfolge getBoardserienfolge() {
        return getDurchgangMovement().getBoardserienfolge();
    }

    public Boardserienfolge getSandkastenBoardserienfolge() {
        return getDurchgangMovement().getSandkastenBoardserienfolge();
    }

    public int getTischOffset(int abteilung) {
        return getDurchgangMovement().getTischOffset(abteilung);
    }

    public boolean isDuplizierteBoards() {
        return getDurchgangMovement().isDuplizierteBoards();
    }

    public boolean isDuplizierteBoardsImSandkasten() {
        return getDurchgangMovement().isDuplizierteBoardsImSandkasten();
    }

    public boolean isEinheitlicheBoardnummern() {
        return getDurchgangMovement().isEinheitlicheBoardnummern();
    }

    public boolean isEinheitlicheBoardnummernImSandkasten() {
        return getDurchgangMovement().isEinheitlicheBoardnummernImSandkasten();
    }

    public boolean isSegmenteImSandkastenSplitten() {
        return getDurchgangMovement().isSegmenteImSandkastenSplitten();
    }

    public boolean isSandkastenAchsenwechsel() {
        return getDurchgangMovement().isSandkastenAchsenwechsel();
    }

    public void setDuplizierteBoards(boolean duplizierteBoards) {
        getDurchgangMovement().setDuplizierteBoards(duplizierteBoards);
    }

    public void setDuplizierteBoardsImSandkasten(boolean duplizierteBoardsImSandkasten) {
        getDurchgangMovement().setDuplizierteBoardsImSandkasten(duplizierteBoardsImSandkasten);
    }

    public void setEinheitlicheBoardnummern(boolean einheitlicheBoardnummern) {
        getDurchgangMovement().setEinheitlicheBoardnummern(einheitlicheBoardnummern);
    }

    public void setEinheitlicheBoardnummernImSandkasten(boolean einheitlicheBoardnummernImSandkasten) {
        getDurchgangMovement().setEinheitlicheBoardnummernImSandkasten(einheitlicheBoardnummernImSandkasten);
    }

    public void setSegmenteImSandkastenSplitten(boolean split) {
        getDurchgangMovement().setSegmenteImSandkastenSplitten(split);
    }

    public void setSandkastenAchsenwechsel(boolean sandkastenAchsenwechsel) {
        getDurchgangMovement().setSandkastenAchsenwechsel(sandkastenAchsenwechsel);
    }

    public void setMaximumBoardnummer(int maxBoardNr) {
        getDurchgangMovement().setMaximumBoardnummer(maxBoardNr);
    }

    public void setMaximumSandkastenBoardnummer(int maxSandkastenBoardNr) {
        getDurchgangMovement().setMaximumSandkastenBoardnummer(maxSandkastenBoardNr);
    }

    public void setMinimumBoardnummer(int minBoardNr) {
        getDurchgangMovement().setMinimumBoardnummer(minBoardNr);
    }

    public void setMinimumSandkastenBoardnummer(int minSandkastenBoardNr) {
        getDurchgangMovement().setMinimumSandkastenBoardnummer(minSandkastenBoardNr);
    }

    public void setBoardserienfolge(Boardserienfolge boardserienfolge) {
        getDurchgangMovement().setBoardserienfolge(boardserienfolge);
    }

    public void setSandkastenBoardserienfolge(Boardserienfolge boardserienfolge) {
        getDurchgangMovement().setSandkastenBoardserienfolge(boardserienfolge);
    }

    public void setTischOffsets(int tischOffsetOpen, int tischOffsetClosed) {
        getDurchgangMovement().setTischOffsets(tischOffsetOpen, tischOffsetClosed);
    }

    /**
     * @see de.pelmetra.movement.team.SchemaTeamLigaDurchgangMovement#hasSandkasten()
     */
    public boolean hasSandkasten() {
        return getDurchgangMovement().hasSandkasten();
    }

    /**
     * Returns the inner movement's count, which may be derived from the schema's matches and
     * Sandkaesten, while validate sizes its arrays with schema.getRundenzahl().
     */
    public int getRundenzahl() {
        return this.getDurchgangMovement().getRundenzahl();
    }

    /**
     * @see de.pelmetra.movement.team.TeamMovement#clone()
     */
    @Override
    public SchemaTeamLigaMovement clone() {
        return (SchemaTeamLigaMovement) super.clone();
    }

    @Override
    public String toString() {
        // Produces the name followed by the team count and the localized word for teams in
        // parentheses; every exception message starts with this text.
        return getName() + " (" + getAnzahlTeams() + " " + BridgeTerms.TEAMS() + ")";
    }

    @SuppressWarnings("boxing")
    public void validate() throws SchemaTeamMovementException {
        TeamLigaSchema schema = getSchema();
        int anzTeams = getAnzahlTeams();
        // A single round robin needs anzTeams rounds for an odd team count without Sandkasten,
        // because each team sits out once, and anzTeams-1 otherwise, e.g. 7 teams give 7 rounds, 7
        // teams with Sandkasten give 6, and 8 teams give 7.
        int roundRobinRunden = (anzTeams % 2) != 0 && schema.getSandkaesten().isEmpty() ? anzTeams : anzTeams - 1;
        // If the schema has more rounds than one round robin, each pair may meet twice, e.g. 8
        // teams with 14 rounds allow 2 meetings per pair, while 7 rounds allow only 1.
        boolean doppelrundig = schema.getRundenzahl() > roundRobinRunden;
        int anzMatches = doppelrundig ? 2 : 1;
        // Sind die Matches plausibel? Kommt ein Match zu oft vor?
        int[][] match = new int[anzTeams][anzTeams];
        // Welches Team ist in welcher Runde bereits eingesetzt?
        boolean[][] teamRunde = new boolean[anzTeams][schema.getRundenzahl()];
        // Team numbers and rounds are 1-based and used as index-1; a team outside 1..anzTeams or a
        // round outside the schema's round count ends in an array index exception rather than a
        // SchemaTeamMovementException.
        for (SchemaMatch m : schema.getMatches()) {
            // Both directions of the pair are counted, so home and away meetings share one tally;
            // the || stops after the first count that exceeds the limit, and the method throws in
            // that case anyway.
            if ((++match[m.getHome() - 1][m.getVisiting() - 1]) > anzMatches || (++match[m.getVisiting() - 1][m.getHome() - 1]) > anzMatches)
                throw new SchemaTeamMovementException(this, m, Movements.REDUNDANT_MATCH());
            // The double-entry checks come after the pair count, so a match that is both redundant
            // and a double entry is reported as redundant.
            if (teamRunde[m.getHome() - 1][m.getRunde() - 1]) {
                throw new SchemaTeamMovementException(this, m, Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.TEAM() + " " + m.getHome() + " / "
                        + Movements.ROUND() + " " + m.getRunde());
            }
            if (teamRunde[m.getVisiting() - 1][m.getRunde() - 1]) {
                throw new SchemaTeamMovementException(this, m, Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.TEAM() + " " + m.getVisiting() + " / "
                        + Movements.ROUND() + " " + m.getRunde());
            }
            // Home and visiting team are marked for the round only after both checks pass.
            teamRunde[m.getHome() - 1][m.getRunde() - 1] = teamRunde[m.getVisiting() - 1][m.getRunde() - 1] = true;
        }
        // This check runs after all regular matches, so a match error is reported before a
        // Sandkasten with an even team count.
        if (!schema.getSandkaesten().isEmpty() && anzTeams % 2 == 0) {
            throw new SchemaTeamMovementException(this, Movements.TRIANGLE_MATCH_AT_EVEN_TEAM_COUNT());
        }
        for (SchemaSandkasten s : schema.getSandkaesten()) {
            // A Sandkasten must start in an odd round, e.g. rounds 1-2 or 3-4, never 2-3.
            if (s.getStartrunde() % 2 == 0) {
                throw new SchemaTeamMovementException(this, s, Movements.TRIANGLE_MATCH_AT_EVEN_ROUND());
            }
            // Each of the three pairings inside the Sandkasten counts as one meeting of that pair,
            // using the same symmetric tally as regular matches.
            if (++match[s.getTeam1() - 1][s.getTeam2() - 1] > anzMatches || ++match[s.getTeam2() - 1][s.getTeam1() - 1] > anzMatches) {
                throw new SchemaTeamMovementException(this, s, Movements.REDUNDANT_MATCH() + " " + s.getTeam1() + " - " + s.getTeam2());
            }
            if (++match[s.getTeam2() - 1][s.getTeam3() - 1] > anzMatches || ++match[s.getTeam3() - 1][s.getTeam2() - 1] > anzMatches) {
                throw new SchemaTeamMovementException(this, s, Movements.REDUNDANT_MATCH() + " " + s.getTeam2() + " - " + s.getTeam3());
            }
            if (++match[s.getTeam1() - 1][s.getTeam3() - 1] > anzMatches || ++match[s.getTeam3() - 1][s.getTeam1() - 1] > anzMatches) {
                throw new SchemaTeamMovementException(this, s, Movements.REDUNDANT_MATCH() + " " + s.getTeam3() + " - " + s.getTeam1());
            }
            // Each of the three teams must be free in the start round (index startrunde-1) and in
            // the following round (index startrunde); a start round equal to the schema's last
            // round leaves index startrunde outside teamRunde and fails with an array index
            // exception.
            if (teamRunde[s.getTeam1() - 1][s.getStartrunde() - 1])
                throw new SchemaTeamMovementException(this, s, Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.TEAM() + " " + s.getTeam1() + " / "
                        + Movements.ROUND() + " " + s.getStartrunde());
            if (teamRunde[s.getTeam1() - 1][s.getStartrunde()])
                throw new SchemaTeamMovementException(this, s, Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.TEAM() + " " + s.getTeam1() + " / "
                        + Movements.ROUND() + " " + (s.getStartrunde() + 1));
            if (teamRunde[s.getTeam2() - 1][s.getStartrunde() - 1])
                throw new SchemaTeamMovementException(this, s, Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.TEAM() + " " + s.getTeam2() + " / "
                        + Movements.ROUND() + " " + s.getStartrunde());
            if (teamRunde[s.getTeam2() - 1][s.getStartrunde()])
                throw new SchemaTeamMovementException(this, s, Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.TEAM() + " " + s.getTeam2() + " / "
                        + Movements.ROUND() + " " + (s.getStartrunde() + 1));
            if (teamRunde[s.getTeam3() - 1][s.getStartrunde() - 1])
                throw new SchemaTeamMovementException(this, s, Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.TEAM() + " " + s.getTeam3() + " / "
                        + Movements.ROUND() + " " + s.getStartrunde());
            if (teamRunde[s.getTeam3() - 1][s.getStartrunde()])
                throw new SchemaTeamMovementException(this, s, Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.TEAM() + " " + s.getTeam3() + " / "
                        + Movements.ROUND() + " " + (s.getStartrunde() + 1));
            // All six slots are marked only after every check has passed, so any later Sandkasten
            // or lookup sees these two rounds as taken for all three teams.
            teamRunde[s.getTeam1() - 1][s.getStartrunde() - 1] = teamRunde[s.getTeam1() - 1][s.getStartrunde()] = teamRunde[s.getTeam2() - 1][s
                    .getStartrunde() - 1] = teamRunde[s.getTeam2() - 1][s.getStartrunde()] = teamRunde[s.getTeam3() - 1][s.getStartrunde() - 1] = teamRunde[s
                            .getTeam3() - 1][s.getStartrunde()] = true;
        }
    }

    @SuppressWarnings("serial")
    public static class SchemaTeamMovementException extends MovementException {
        /**
         * The message is the movement's toString, a newline, then the text; the other two
         * constructors put the offending match or Sandkasten in front of the text.
         */
        SchemaTeamMovementException(SchemaTeamLigaMovement mov, String msg) {
            super(mov + "\n" + msg);
        }

        SchemaTeamMovementException(SchemaTeamLigaMovement mov, SchemaMatch b, String msg) {
            this(mov, b + ":\n " + msg);
        }

        SchemaTeamMovementException(SchemaTeamLigaMovement mov, SchemaSandkasten b, String msg) {
            this(mov, b + ":\n " + msg);
        }
    }
}
