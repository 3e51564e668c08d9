/*
 * Defines the contract for a tournament group: its name and leadership, its scoring method and
 * scorers, its pairs and participants, its sessions and movement, and display settings per grid
 * cell. Result and movement changes reach registered listeners through the fire methods. The init,
 * reInit and neuBerechnen methods cover setup and recalculation, and a set of ranks tracks ties
 * that still have to be resolved. Groups can be compared, so collections of them can be sorted.
 * The only method with a body derives the group's master-point record from the tournament.
 */
package de.pelmetra.turnier;

import de.pelmetra.gui.GruppenView;
import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.Movement;
import de.pelmetra.movement.MovementEvent;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.rating.RatingAuswertung;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.score.PaarBoardScorer;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.paar.PaarErgebnis;
import de.pelmetra.util.Properties;
import de.pelmetra.verwaltung.Partnerschaft;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface Gruppe extends Comparable<Gruppe>
{
    void destroy();

    String getName();

    void setName(String name);

    void setGruppenleitung(String s);

    String getGruppenleitung();

    Turnier getTurnier();

    boolean isQualifikation();

    void setQualifikation(boolean qualifikation);

    int getIndex();

    void setIndex(int index);

    PaarScoreMethode getScoreMethode();

    void setScoreMethode(PaarScoreMethode scoreMethode);

    PaarScoreverfahren getScoreverfahren();

    PaarBoardScorer getPaarBoardScorer();

    int getMaximaleAnzahlAnschriften();

    void reInitMaximaleAnschriften();

    void addErgebnisListener(ErgebnisListener listener);

    void removeErgebnisListener(ErgebnisListener listener);

    /**
     * Notifies the listeners registered through addErgebnisListener.
     */
    void fireErgebnisGeaendert();

    void addMovementListener(MovementListener listener);

    void removeMovementListener(MovementListener listener);

    void fireMovementGeaendert();

    /**
     * The overload without arguments leaves the choice of event to the implementation.
     */
    void fireMovementGeaendert(MovementEvent e);

    void paarGeaendert(Paar paar);

    void init();

    void reInit();

    void neuBerechnen();

    /**
     * Works together with beiGleichstandAufzuloesenderRang, which adds a rank, and
     * resetAufzuloesendeRaengeBeiGleichstand, which clears them.
     */
    Set<Integer> getAufzuloesendeRaengeBeiGleichstand();

    void beiGleichstandAufzuloesenderRang(int rang);

    void resetAufzuloesendeRaengeBeiGleichstand();

    boolean isSpieler(Spieler spieler);

    boolean removeSpieler(Spieler spieler);

    List<Partnerschaft> getPartnerschaften();

    List<? extends Paar> getPaare();

    /**
     * The flags choose whether the list is sorted and whether the filler pair is left out; the
     * parameterless overload leaves this choice to the implementation.
     */
    List<? extends Paar> getPaare(boolean sortiert, boolean ohneFehlpaar);

    List<Integer> getSortedPaarnummern();

    List<Integer> getSortedPaarnummern(boolean sortiert, boolean ohneFehlpaar);

    Paar getPaar(int paarnummer);

    List<? extends Teilnehmer> getTeilnehmer();

    Teilnehmer getTeilnehmer(int nummer);

    BigDecimal getAnzahlTische();

    TeamBoardScorer getTeamBoardScorer();

    GruppenView getView();

    int getAnzahlDurchgaenge();

    Movement getMovement();

    Durchgang getDurchgang(int durchgangNummer);

    Paarung createPaarung(Begegnung begegnung);

    boolean isAusgeschieden(int durchgangNummer, int rundenNummer, int paarnummer);

    double getAnzahlWertungenMitGewichteterQualifikation();

    Map<? extends Paar, ? extends PaarErgebnis> getPaarErgebnisse();

    boolean isEinzeldurchgang();

    boolean isInitialisiert();

    boolean isInLoadMode();

    boolean isCompleted();

    boolean isOhneScoreErfassung(boolean ohneFehlpaar);

    boolean isNamenErfasst();

    boolean isOhneEinsatz(Paar paar);

    boolean isOhneScoreErfassung(Paar paar);

    boolean isFehlpaar(int paarnummer);

    /**
     * Colors and section names are addressed by column and row of a grid.
     */
    Color getColor(int spalte, int zeile);

    void setColor(int spalte, int zeile, Color color);

    String getAbteilungsname(int spalte, int zeile);

    void setAbteilungsname(int spalte, int zeile, String abteilungsname);

    void initKontraktUndAusspielAnzeigen();

    boolean sollKontraktAnzeigen();

    boolean sollAusspielAnzeigen();

    void setKontraktAnzeigen(boolean contract);

    void setAusspielAnzeigen(boolean lead);

    RatingAuswertung<?> getRatingAuswertung();

    Map<Integer, Integer> getZuordnung();

    void setZuordnung(Map<Integer, Integer> zuordnung);

    boolean isZuordnungKanonisch();

    Properties getProperties();

    /**
     * Returns empty when the tournament has no master-point record or that record has no entry for
     * this group, because flatMap passes the empty case through.
     */
    default Optional<MPGruppe> getMPGruppe()
    {
        return getTurnier().getMPTurnier().flatMap(mpTurnier -> mpTurnier.getMPGruppe(this));
    }
}
