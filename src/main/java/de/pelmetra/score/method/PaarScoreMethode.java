/*
 * Base for pair scoring methods: subclasses build the scoring procedure for a group and name their
 * factory, while each pair's standing uses DefaultPunktstand.
 */
package de.pelmetra.score.method;

import de.pelmetra.score.DefaultPunktstand;
import de.pelmetra.score.Punktstand;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;

public abstract class PaarScoreMethode extends ScoreMethode {

  public abstract PaarScoreverfahren create(Gruppe gruppe);

  @Override
  public abstract PaarScoreMethodeFactory<? extends PaarScoreMethode> getFactory();

  public Punktstand createPunktstand(Durchgang durchgang, int paarNr) {
    return new DefaultPunktstand(paarNr, durchgang);
  }

  /**
   * Counts the boards from round abRunde to bisRunde, capped at the boards still to play. Rounds 2
   * to 4 with 3 boards per round give 9. A bisRunde of zero or less means all boards.
   */
  public int getAnzahlWertungen(Durchgang durchgang, int abRunde, int bisRunde) {
    int maxWertungen = durchgang.getAnzahlZuSpielendeBoards();
    if (bisRunde > 0) {
      int anzWertungenRegulaer = (bisRunde - abRunde + 1) * durchgang.getMovement().getBoardsProRunde();
      return Math.min(anzWertungenRegulaer, maxWertungen);
    }
    return maxWertungen;
  }

}
