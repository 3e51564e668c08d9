package de.pelmetra.external.score;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.score.KuenstlicherScore;

/**
 * Repräsentiert das Ergebnis einer bestimmten Spielrunde eines Teilturniers. Um
 * das Ergebnis speichern zu können, benötigt man die Tisch-Nummer, die Über-
 * sicht eines Einzelertrages sowie den Kontrakt und seinen Ausspiel.
 */

public class ExternalScoreEvent extends AbstractExternalScoreSectionEvent {
    private final int table;
    private final int round;
    private final int board;
    private final int pairNS;
    private final int pairEW;
    /**
     * When kScore, kontrakt and ausspiel are all null, the board result was removed.
     * retrievedScore logs such an event as removed.
     */
    private final KuenstlicherScore kScore;
    private final PlayedContract kontrakt;
    private final Card ausspiel;

    /**
     * 
     * @param table
     *            die Nummer des Tisches
     * @param round
     *            die Nummer der Runde
     * @param board
     *            die Nummer des Boards
     * @param pairNS
     *            die Nummer des Nord/Süd-Paares
     * @param pairEW
     *            die Nummer des Ost/West-Paares
     * @param kScore
     *            das Ergebnis eines Einzelertrages des Boards
     * @param kontrakt
     *            der Kontrakt
     * @param ausspiel
     *            der Ausspiel
     */
    public ExternalScoreEvent(ExternalScoreSession session, int section, int table, int round, int board, int pairNS, int pairEW, KuenstlicherScore kScore,
            PlayedContract kontrakt, Card ausspiel) {
        super(session, section);
        this.table = table;
        this.round = round;
        this.board = board;
        this.pairNS = pairNS;
        this.pairEW = pairEW;
        this.kScore = kScore;
        this.kontrakt = kontrakt;
        this.ausspiel = ausspiel;
    }

    @Override
    public void dispatchOnEDT(ExternalScoreSection section) {
        section.scoreRead(table, round, board, pairNS, pairEW, kScore, kontrakt, ausspiel);
    }
}
