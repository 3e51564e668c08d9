package de.pelmetra.turnier.team;

import de.pelmetra.turnier.TieBreakResult;

import java.util.List;

/**
 * TieBreaker auf Teamebene
 */
public interface TeamTieBreaker {

    /**
     * Bestimmt die Sortierreihenfolge der Teams in der Gruppe bei Gleichheit.
     *
     * @param gruppe         Gruppe, deren Teams zu sortieren sind
     * @param ergebnis       Teamergebnis, im Bezug auf das die Sortierung gewünscht ist
     * @param serialRunde    Runde
     * @return Sortierung
     */
    List<TieBreakResult<Team>> tiebreak(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int serialRunde);

}
