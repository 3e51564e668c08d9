/*
 * Presents one section of a Board as a Boardzettel of its own. Pairings and lookups by pair number
 * are limited to that section. Score edits, score groups, BoardListeners, bulk operations and
 * results are forwarded to the whole Board. The section keeps its own count of entered scores,
 * which the package updates through incrAnzahlScores and decrAnzahlScores. Each change, or a
 * listener registration that asks for it, sends a ProgressEvent with that count and the section's
 * pairing count.
 */
package de.pelmetra.scorezettel;

import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.i18n.Movements;
import de.pelmetra.score.Score;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.ProgressEvent;
import de.pelmetra.util.ProgressListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Repräsentiert eine Abteilung eines Boards.
 *
 */
public class BoardAbteilung implements Boardzettel {

    private final Board board;
    private final int abteilung;
    /**
     * Changed only by incrAnzahlScores and decrAnzahlScores, one step per call, each followed by a
     * progress event.
     */
    private int anzahlScores;
    /**
     * Copy-on-write lets listeners be added or removed while fireProgressChanged iterates, without
     * a ConcurrentModificationException.
     */
    private final List<ProgressListener> progressListenerList = new CopyOnWriteArrayList<>();

    BoardAbteilung(Board board, int abteilung) {
        // The section index must be non-negative; toString turns it into a letter when there is no
        // Durchgang.
        assert abteilung >= 0;
        this.board = board;
        this.abteilung = abteilung;
    }

    public Board getBoard() {
        return board;
    }

    @Override
    public Boardserie getBoardserie() {
        return board.getBoardserie();
    }

    @Override
    public Gruppe getGruppe() {
        return board.getGruppe();
    }

    @Override
    public Durchgang getDurchgang() {
        return board.getDurchgang();
    }

    @Override
    public int getNummer() {
        return board.getNummer();
    }

    public int getAbteilung() {
        return abteilung;
    }

    public int getAnzahlPaarungen() {
        return board.getAnzahlPaarungenInAbteilung(abteilung);
    }

    @Override
    public void addProgressListener(ProgressListener listener, boolean tellInitialState) {
        // Duplicate registrations are ignored, but tellInitialState still notifies every
        // registered listener, not only the new one.
        if (!progressListenerList.contains(listener)) {
            progressListenerList.add(listener);
        }
        if (tellInitialState) {
            fireProgressChanged();
        }
    }

    @Override
    public void removeProgressListener(ProgressListener listener) {
        progressListenerList.remove(listener);
    }

    void incrAnzahlScores() {
        anzahlScores += 1;
        fireProgressChanged();
    }

    void decrAnzahlScores() {
        anzahlScores -= 1;
        fireProgressChanged();
    }

    public void fireProgressChanged() {
        // One event is shared by all listeners; the total is read from the Board on each call, so
        // it reflects the section's current pairing count.
        final ProgressEvent e = new ProgressEvent(this, anzahlScores, getAnzahlPaarungen());
        for (ProgressListener listener : progressListenerList) {
            listener.progressChanged(e);
        }
    }

    @Override
    public List<Paarung> getPaarungen() {
        return board.getPaarungen(abteilung);
    }

    @Override
    public void setScoregruppe(Paarung paarung, int gruppe) {
        board.setScoregruppe(paarung, gruppe);
    }

    @Override
    public void wechsleScoregruppe(Paarung paarung) {
        board.wechsleScoregruppe(paarung);
    }

    @Override
    public void setScore(Paarung paarung, Score score) {
        board.setScore(paarung, score);
    }

    @Override
    public void resetScore(Paarung paarung) {
        board.resetScore(paarung);
    }

    @Override
    public void bestaetigeScore(Paarung paarung) {
        board.bestaetigeScore(paarung);
    }

    @Override
    public void checkScore(Paarung paarung) {
        board.checkScore(paarung);
    }

    @Override
    public boolean isGetauschtePaarnummer(int paarnummer) {
        return board.isGetauschtePaarnummer(paarnummer);
    }

    @Override
    public boolean isCompleted() {
        // An empty section counts as completed, because the loop finds no incomplete pairing.
        for (Paarung p : getPaarungen()) {
            if (!p.isCompleted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Liefert das Paar mit der Paarnummer.
     *
     * @param paarnummer Paarnummer
     * @return Paar mit der angegebenen Paarnummer
     */
    @Override
    public Paarung getPaarung(int paarnummer) {
        // Returns the first pairing in which the number plays either North-South or East-West, or
        // null if there is none.
        for (Paarung p : getPaarungen()) {
            if (p.getNordSued() == paarnummer || p.getOstWest() == paarnummer) {
                return p;
            }
        }
        return null;
    }

    /**
     * Liefert den Score des angegebenen Paares.
     *
     * @param paarnummer Paar
     * @return Score des angegebenen Paares
     */
    @Override
    public SingleScore getScore(int paarnummer) {
        Paarung p = getPaarung(paarnummer);
        if (p == null) {
            return null;
        }
        // The side is chosen by the North-South number, so if a pairing held the same number on
        // both sides, the North-South score would be returned.
        if (p.getNordSued() == paarnummer) {
            return p.getNordSuedScore();
        } else {
            return p.getOstWestScore();
        }
    }

    @Override
    public void addBoardListener(BoardListener listener) {
        // Listeners and bulk operations belong to the whole Board, so they cover every section of
        // it.
        board.addBoardListener(listener);
    }

    @Override
    public void removeBoardListener(BoardListener listener) {
        board.removeBoardListener(listener);
    }

    @Override
    public void beginBulkOperation() {
        board.beginBulkOperation();
    }

    @Override
    public void endBulkOperation() {
        board.endBulkOperation();
    }

    @Override
    public int getScoregruppe(Paarung paarung) {
        return board.getScoregruppe(paarung);
    }

    @Override
    public int getAnzahlScoregruppen() {
        return board.getAnzahlScoregruppen();
    }

    @Override
    public void tauschePaarnummern(int paar1, int paar2) {
        board.tauschePaarnummern(paar1, paar2);
    }

    @Override
    public Map<Integer, FixedDecimal> getTeamErgebnis() {
        // Results are those of the whole Board and are not filtered to this section.
        return board.getTeamErgebnis();
    }

    @Override
    public Map<Integer, Wertung> getPaarErgebnis() {
        return board.getPaarErgebnis();
    }

    @Override
    public Vulnerability getGefahrenlage() {
        return board.getGefahrenlage();
    }

    @Override
    public void setGefahrenlage(Vulnerability gefahrenlage) {
        board.setGefahrenlage(gefahrenlage);
    }

    @Override
    public Direction getTeiler() {
        return board.getTeiler();
    }

    public void removeAllListener() {
        // Clears only progress listeners; BoardListeners stay registered on the Board.
        progressListenerList.clear();
    }

    @Override
    public String toString() {
        final Durchgang dg = getDurchgang();
        final String abt;
        // With a Durchgang the group supplies the section name; without one the index becomes a
        // letter, e.g. 2 gives 'C'.
        if (dg != null) {
            abt = dg.getGruppe().getAbteilungsname(dg.getNummer(), abteilung);
        } else {
            abt = Character.toString((char) ('A' + abteilung));
        }
        return Movements.BOARD() + ' ' + getNummer() + " - " + abt + " - " + getTeiler() + " / " + board.getGefahrenlagenText();
    }

}
