/*
 * Lists the artificial average scores a board can receive, each with a provisional percentage and
 * the correction applied later. The plain average's label and correction depend on whether the
 * rules upgrade averages, while the other constants use fixed values. Every constant counts as
 * plausible for any vulnerability and formats as its toString.
 */
package de.pelmetra.score;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.locale.Reglement;
import de.pelmetra.score.Wertung.Korrektur;

public enum AvgScore implements SingleScore {

  PLUSDURCHSCHNITT(60, Korrektur.PLUS) {
    @Override
    public String toString() {
      return "60+%";
    }

    @Override
    public String getName() {
      return "Plusdurchschnitt";
    }
  },
  MINUSDURCHSCHNITT(40, Korrektur.MINUS) {
    @Override
    public String toString() {
      return "40-%";
    }

    @Override
    public String getName() {
      return "Minusdurchschnitt";
    }
  },
  DURCHSCHNITT(50, Korrektur.KEINE) {
    @Override
    public String toString() {
      // Reads the rules from the global country setting, passing null, so the label follows the
      // current configuration.
      if (PelmeTra.getLaendereinstellung().getReglement(null).getDurchschnittWirdAufgewertet()) {
        return "50+%";
      } else {
        return "50%";
      }
    }

    @Override
    public String getName() {
      return "Durchschnitt";
    }

    // When averages are upgraded, a plain average is treated like a plus average; otherwise the
    // constructor's KEINE applies.
    @Override
    public Korrektur getKorrektur(Reglement reglement) {
      if (reglement.getDurchschnittWirdAufgewertet()) {
        return Korrektur.PLUS;
      } else {
        return super.getKorrektur(reglement);
      }
    }
  },
  /**
   * Shares the provisional percentage of 50, but its correction is SCHNITT rather than a fixed
   * plus or minus.
   */
  DURCHGANGSSCHNITT(50, Korrektur.SCHNITT) {
    @Override
    public String toString() {
      return "---";
    }

    @Override
    public String getName() {
      return "Durchgangsschnitt";
    }
  };

  private int vorlaeufigerProzentsatz;
  private Korrektur korrektur;

  AvgScore(int vorlaeufigerProzentsatz, Korrektur korrektur) {
    this.vorlaeufigerProzentsatz = vorlaeufigerProzentsatz;
    this.korrektur = korrektur;
  }

  public int getVorlaeufigerProzentsatz() {
    return vorlaeufigerProzentsatz;
  }

  /**
   * Ignores the rules; only DURCHSCHNITT overrides this.
   */
  public Korrektur getKorrektur(Reglement reglement) {
    return korrektur;
  }

  @Override
  public boolean isPlausibel(Vulnerability gefahrenlage) {
    return true;
  }

  public abstract String getName();

  @Override
  public String formatted() {
    return toString();
  }

}
