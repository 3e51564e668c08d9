package de.pelmetra.turnier.team;

import de.pelmetra.util.FixedDecimal;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Qualifikationsdaten der Teams einer Gruppe.
 */
public class TeamQualifikation {

    /**
     * Teams without an entry count as having no result. Storing null as points also reads as
     * missing for getErgebnis and isComplete, yet isEmpty then returns false.
     */
    private final Map<Team, FixedDecimal> ergebnisse = new HashMap<>();
    private final TeamturnierGruppe gruppe;


    private FixedDecimal gewichtung = new FixedDecimal(1, 1);

    private FixedDecimal anzahlWertungen = new FixedDecimal(1, 0);

    public TeamQualifikation(TeamturnierGruppe gruppe) {
        this.gruppe = gruppe;
    }

    /**
     * Liefert das gewichtete Ergebnis des angegebenen Teams zu einer Qualifikation.
     *
     * @param team Team
     * @return Gewichtete Qualifikationspunkte (= Punkte * Gewichtung), oder <code>null</code> wenn keine
     * Punkte hinterlegt.
     */
    public FixedDecimal getGewichtetePunkte(Team team) {
        FixedDecimal punkte = getErgebnis(team);
        // Missing points stay null instead of becoming zero, so callers can tell an absent result
        // from a score of 0.
        return punkte != null ? punkte.multiply(gewichtung) : null;
    }

    /**
     * Gewichtung, mit der dieses Qualifikationsergebnis im aktuellen Turnier zu bewerten ist.
     *
     * @param gewichtung Gewichtung (> 0)
     */
    public void setGewichtung(FixedDecimal gewichtung) {
        // The check only runs with assertions enabled; otherwise a zero or negative weight is
        // stored as given.
        assert gewichtung.signum() > 0;
        this.gewichtung = gewichtung;
    }

    /**
     * Liefert die Gewichtung, mit der dieses Qualifikationsergebnis im aktuellen Turnier zu bewerten ist.
     *
     * @return Gewichtung
     */
    public FixedDecimal getGewichtung() {
        return gewichtung;
    }

    public FixedDecimal getAnzahlWertungen() {
        return anzahlWertungen;
    }

    public void setAnzahlWertungen(FixedDecimal anzahlWertungen) {
        this.anzahlWertungen = anzahlWertungen;
    }

    /**
     * Setzt ein Qualifikationsergebnis.
     *
     * @param team    Team
     * @param punkte  Qualifikationspunkte
     */
    public void setErgebnis(Team team, FixedDecimal punkte) {
        ergebnisse.put(team, punkte);
    }

    /**
     * Liefert das Ergebnis des angegebenen Teams zu einer Qualifikation.
     *
     * @param team Team
     * @return Qualifikationspunkte des Teams, oder <code>null</code> wenn keine
     * Punkte hinterlegt.
     */
    public FixedDecimal getErgebnis(Team team) {
        return ergebnisse.get(team);
    }

    /**
     * Entfernt das Ergebnis des Teams aus der Qualifikation.
     *
     * @param team Team des Ergebnisses
     */
    public void removeErgebnis(Team team) {
        ergebnisse.remove(team);
    }


    /**
     * Entfernt alle Ergebnisse aus der Qualifikation.
     */
    public void clear() {
        ergebnisse.clear();
    }

    /**
     * Bestimmt ob die Qualifikation vollständig ist (= Daten für alle Teams der Gruppe der Qualifikation).
     */
    public boolean isComplete() {
        // Only teams of the group are checked, so entries for other teams do not matter. A group
        // without teams counts as complete.
        return gruppe.getTeams().stream()
                .map(this::getErgebnis)
                .allMatch(Objects::nonNull);
    }

    /**
     * Liefert <code>true</code>, wenn die Qualifikation keine Ergebnisse enthält.
     */
    public boolean isEmpty() {
        return ergebnisse.isEmpty();
    }

    public double getGewichteteAnzahlQualifikationsWertungen() {
        // Weight times number of Wertungen in double precision, e.g. weight 0.5 and 4 Wertungen
        // give 2.0.
        return gewichtung.doubleValue() * anzahlWertungen.doubleValue();
    }

}
