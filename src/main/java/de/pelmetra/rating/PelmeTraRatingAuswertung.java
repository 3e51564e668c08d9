package de.pelmetra.rating;

import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.paar.PaarErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PelmeTraRatingAuswertung implements RatingAuswertung<PelmeTraRatingzahl>
{
  private static Logger getLogger()
  {
    return PelmeTraLogging.getRatingLogger();
  }

  /**
   * Mindeständerung des Erfolgs, ab der die Iteration fortgesetzt wird.
   */
  private static final double RATING_ITER_STOP = 0.0005;

  /**
   * Die Gruppe, für die die Auswertung ermittelt wird.
   */
  private final Gruppe gruppe;
  
  /**
   * Datum der Auswertung.
   */
  private final Date datum;
  
  /**
   * Das anzuwendende Ratingverfahren.
   */
  private final PelmeTraRating ratingverfahren;
  
  /**
   * Die aktuelle Ratingliste vor der Auswertung,
   * aus der die Spielerratings abgefragt werden
   */
  private final PelmeTraRatingliste ratingliste;

  /**
   * Beschreibung des Gruppenergebnisses in Paar- oder Spielerbalance.
   */
  private final RatingBalance balance;
  
  /**
   * Das Turnierniveau N.
   */
  private double niveau;

  /**
   * Die Ergebniskorrektur V (Prozentanteil).
   */
  private double ergebnisKorrektur;

  /**
   * Zwischenergebnisse der einzelnen Paare. Schlüssel: Paarnummer.
   */
  private Map<Integer, PaarInfo> paarInfos;

  /**
   * Zwischenergebnisse der einzelnen Spieler. Schlüssel: Spieler.
   */
  private SpielerMap<SpielerInfo> spielerInfos;

  /**
   * Obergrenze der gewerteten Boards bei der Berechnung der Dynamik.
   */
  private final int maxGewerteteBoards;
  
  /**
   * Erzeugt die Auswertung für jeweils eine Gruppe.
   *
   * @param pelmeTraRating das Ratingverfahren
   * @param gruppe Gruppe
   * @param ratingliste die Ratingliste
   */
  public PelmeTraRatingAuswertung(PelmeTraRating pelmeTraRating, Gruppe gruppe, PelmeTraRatingliste ratingliste)
  {
    this.ratingverfahren = pelmeTraRating;
    this.gruppe = gruppe;
    this.ratingliste = ratingliste;
    Turnier turnier = gruppe.getTurnier();
    this.datum = turnier.getDatum();
    
    this.maxGewerteteBoards = pelmeTraRating.getMaximumGewerteteBoards();

    this.balance = new RatingBalance(gruppe, false);

    // Everything is computed eagerly here. The getters rely on spielerInfos being filled.
    auswerten();
  }


  // implementation of RatingAuswertung

  @Override
  public Gruppe getGruppe()
  {
    return gruppe;
  }

  @Override
  public PelmeTraRatingzahl getNeueRatingzahl(Spieler spieler)
  {
    SpielerInfo spielerInfo = spielerInfos.get(spieler);
    // Players without a new rating, including partnerships excluded from rating, get no entry.
    if (spielerInfo == null || spielerInfo.neuesRating == null)
      return null;
    
    // The new entry counts this evaluation and adds this group's boards uncapped. The cap only
    // applies through effGewertet.
    int auswertungen = spielerInfo.auswertungen + 1;
    int gewerteteBoards = spielerInfo.gewerteteBoards + spielerInfo.anzBoards;
    FixedDecimal rating = new FixedDecimal(spielerInfo.neuesRating.doubleValue(), 2);
    return new PelmeTraRatingzahl(rating, auswertungen, gewerteteBoards, datum);
  }

  @Override
  public String getErfolg(Spieler spieler)
  {
    SpielerInfo spielerInfo = spielerInfos.get(spieler);
    if (spielerInfo == null || spielerInfo.neuesRating == null)
      return "---";
    
    FixedDecimal rating = new FixedDecimal(spielerInfo.neuesRating.doubleValue(), 2);
    PelmeTraRatingzahl altesRating = ratingliste.getRating(spieler);
    String diff;
    if (altesRating != null)
    {
      FixedDecimal d = rating.subtract(altesRating.getRating());
      // The plus sign is added only for zero or a positive difference.
      diff = (d.signum() >= 0 ? "+" : "") + d.formatted();
    }
    else
      diff = rating.formatted();
    return diff;
  }


  // Auswertung
  
  /**
   * Führt die eigentliche Auswertung durch.
   */
  private void auswerten()
  {
    Turnier turnier = gruppe.getTurnier();
    getLogger().fine("PelmeTraRating calculation: " + turnier + (turnier.getAnzahlGruppen() > 1 ? " / Flight " + gruppe.getName() : ""));
    
    init();
    getLogger().fine(String.format("Niveau %5.2f", niveau));
    getLogger().fine(String.format("Result correction %+5.2f", ergebnisKorrektur));

    boolean changed = false;
    final boolean modes[] = new boolean[] {false, true};
    // The first pass uses the nonlinear rating formula. Only if it does not converge are the
    // iteration ratings reset and the linear formula tried. If neither converges, the start
    // ratings are used.
    for (boolean linear : modes)
    {
      getLogger().finer(String.format("------ %s Precalculation -------", (linear ? "Linear" : "Nonlinear")));
      int iteration = 1;
      do 
      {
        getLogger().finer("Iteration " + iteration);
        berechnePrognose(linear, Level.FINER);
        changed = berechneIterErfolg(iteration);
        berechneIterRatings(iteration);
      }
      while (changed && iteration++ < 100);
      if (changed)
      {
        getLogger().finer("---- no convergence -----");
        for (PaarInfo paarInfo : paarInfos.values())
          paarInfo.iterRating = paarInfo.startRating;
      }
      else
        break;
    }

    getLogger().finer("---- Nonlinear TARGET calculation ----");
    // The final prognosis always uses the nonlinear formula. It runs on the converged iteration
    // ratings, or on the start ratings if no mode converged.
    berechnePrognose(false, Level.FINE);

    getLogger().finer("------------ RESULT ---------------");
    berechneErfolg();
    berechneNeueRatings();
    getLogger().finer("-------------------------------------");
 }
  
  /**
   * Berechnet Niveau und Ergebniskorrektur und legt die Startratings fest.
   */
  private void init()
  {
    paarInfos = new TreeMap<Integer, PaarInfo>();
    spielerInfos = new SpielerMap<SpielerInfo>();
    
    for (Map.Entry<? extends Paar, ? extends PaarErgebnis> entry : gruppe.getPaarErgebnisse().entrySet()) 
    {
      Paar paar = entry.getKey();
      PaarErgebnis erg = entry.getValue(); 
      // Pairs without scores or without counted boards get no PaarInfo. Atoms involving them are
      // skipped in berechnePrognose.
      if (erg.getAnzahlWertungen() == 0)
        continue; // ohne Wertungen
      // The pair number must be in balance.getPaarnummern(). Otherwise indexOf yields -1 and the
      // array access throws.
      int anz = balance.getAnzahlBoards()[balance.getPaarnummern().indexOf(paar.getNummer())];
      if (anz == 0)
        continue;  // ohne gewertete Boards
      PaarInfo paarInfo = new PaarInfo(paar, erg.getBereinigtesBoardErgebnis().doubleValue(), anz);
      paarInfos.put(paar.getNummer(), paarInfo);
    }

    // With no pairs the average is 50, so the correction is 0. Example: an average result of 48
    // gives a correction of +2.
    double avg = paarInfos.values().stream().mapToDouble(p -> p.prozentErgebnis).average().orElse(50.0);
    ergebnisKorrektur = 50 - avg;
    
    // niveau = average(rt) + 50 - average(ER)
    double ergMitRatingSum = 0;
    double ratingSum = 0;
    double ratingAnz = 0;
    for (PaarInfo paarInfo : paarInfos.values())
      if (paarInfo.rating != null)
      {
        // Pairs are weighted with 1 - dynamik, so a pair with little history relative to this
        // group counts less toward the level. Pairs without a rating are left out entirely.
        double faktor = 1 - paarInfo.iterDynamik;
        ratingAnz += faktor;
        ergMitRatingSum += faktor * (paarInfo.prozentErgebnis + ergebnisKorrektur);
        ratingSum += faktor * paarInfo.rating;
      }
    if (ratingAnz == 0)   // keine Paarratings: einzelne Spielerratings verwenden
    {
      for (PaarInfo paarInfo : paarInfos.values())
      {
        Double rating = paarInfo.paarSpieler1.spielerInfo.rating;
        if (rating == null)
          rating = paarInfo.paarSpieler2.spielerInfo.rating;
        if (rating != null)
        {
          ratingAnz += 1;
          ergMitRatingSum += paarInfo.prozentErgebnis + ergebnisKorrektur;
          ratingSum += rating;
        }
      }
    }
    if (ratingAnz > 0)
    {
      double ratingDurchschnitt = ratingSum/ratingAnz; 
      double ergMitRating = ergMitRatingSum/ratingAnz;
      // Example: a weighted average rating of 52 and a weighted average corrected result of 50
      // give niveau 52.
      this.niveau = (ratingDurchschnitt + 50.0) - ergMitRating;
    }
    else
    {
      Turnier turnier = gruppe.getTurnier();
      if (turnier.isGruppenGleichrangig())
        niveau = 50.0;
      else  // Abstufung durch die Gruppen
      {
        int anzGruppen = turnier.getAnzahlGruppen();
        int index = gruppe.getIndex();
        // Steps of 3 around 50 by group position. With three groups, index 0, 1 and 2 give 56, 50
        // and 44.
        niveau = 50.0 + (anzGruppen - 2 * index - 1) * 3.0;
      }
    }
    
    for (PaarInfo paarInfo : paarInfos.values())
    {
      if (paarInfo.rating != null)
        paarInfo.startRating = paarInfo.rating;
      else if (paarInfo.paarSpieler1.spielerInfo.rating != null)
        paarInfo.startRating = paarInfo.paarSpieler1.spielerInfo.rating;
      else if (paarInfo.paarSpieler2.spielerInfo.rating != null)
        paarInfo.startRating = paarInfo.paarSpieler2.spielerInfo.rating;
      else
        paarInfo.startRating = niveau;
      paarInfo.iterRating = paarInfo.startRating;
      paarInfo.berechneSpielerDynamik();
    }
  }

  /**
   * Führt eine Prognoserechnung durch.
   * @param linear die Prognoserechnung erfolgt nach der linearen Formel statt nach dem Ratingverfahren
   * @param level bei diesem Loglevel werden Zeilen für die Paare ausgegeben 
   */
  private void berechnePrognose(boolean linear, Level level)
  {
    // Je Paar: Summe der Faktoren, faktorgewichtete Summe der Prognosen
    // und faktorgewichtete Summe der Gegnerniveaus.
    Map<Integer, double[]> stand = new HashMap<Integer, double[]>();
    // Per pair the array holds the sum of factors, the factor-weighted prognoses and the
    // factor-weighted opponent levels.
    for (Integer nr : paarInfos.keySet())
      stand.put(nr, new double[3]);
    List<? extends RatingBalance.RatingAtom> atome = balance.getRatingAtome();
    if (balance.isIndividual())
      for (RatingBalance.RatingAtom atom : atome)
      {
        int ns1 = atom.getNordSued1();
        int ow1 = atom.getOstWest1();
        int ns2 = atom.getNordSued2();
        int ow2 = atom.getOstWest2();
        int n1 = Individualturnier.nr1(ns1);
        int s1 = Individualturnier.nr2(ns1);
        int o1 = Individualturnier.nr1(ow1);
        int w1 = Individualturnier.nr2(ow1);
        int n2 = Individualturnier.nr1(ns2);
        int s2 = Individualturnier.nr2(ns2);
        int o2 = Individualturnier.nr1(ow2);
        int w2 = Individualturnier.nr2(ow2);
        PaarInfo infoN1 = paarInfos.get(n1);
        if (infoN1 == null)
          continue;
        PaarInfo infoS1 = paarInfos.get(s1);
        if (infoS1 == null)
          continue;
        PaarInfo infoO1 = paarInfos.get(o1);
        if (infoO1 == null)
          continue;
        PaarInfo infoW1 = paarInfos.get(w1);
        if (infoW1 == null)
          continue;
        PaarInfo infoN2 = paarInfos.get(n2);
        if (infoN2 == null)
          continue;
        PaarInfo infoS2 = paarInfos.get(s2);
        if (infoS2 == null)
          continue;
        PaarInfo infoO2 = paarInfos.get(o2);
        if (infoO2 == null)
          continue;
        PaarInfo infoW2 = paarInfos.get(w2);
        if (infoW2 == null)
          continue;  // alle ok

        double p = linear ? getLinearPrognose(infoN1.iterRating, infoS1.iterRating, infoO1.iterRating, infoW1.iterRating, 
            infoN2.iterRating, infoS2.iterRating, infoO2.iterRating, infoW2.iterRating) :
          ratingverfahren.getPrognose(infoN1.iterRating, infoS1.iterRating, infoO1.iterRating, infoW1.iterRating, 
              infoN2.iterRating, infoS2.iterRating, infoO2.iterRating, infoW2.iterRating);
        double faktor = atom.getFaktor();

        double[] dn1 = stand.get(n1);
        double[] ds1 = stand.get(s1);
        double[] do1 = stand.get(o1);
        double[] dw1 = stand.get(w1);
        double[] dn2 = stand.get(n2);
        double[] ds2 = stand.get(s2);
        double[] do2 = stand.get(o2);
        double[] dw2 = stand.get(w2);

        dn1[0] += faktor;
        dn1[1] += faktor * p;    
        // Sum of the opponents minus the teammate on the same side. Under the linear formula this
        // is the rating at which the prognosis would be exactly 50.
        dn1[2] += faktor * (infoO1.iterRating + infoW1.iterRating + infoN2.iterRating + infoS2.iterRating 
            - infoO2.iterRating - infoW2.iterRating - infoS1.iterRating);
        ds1[0] += faktor;
        ds1[1] += faktor * p;    
        ds1[2] += faktor * (infoO1.iterRating + infoW1.iterRating + infoN2.iterRating + infoS2.iterRating 
            - infoO2.iterRating - infoW2.iterRating - infoN1.iterRating);
        do2[0] += faktor;
        do2[1] += faktor * p;    
        do2[2] += faktor * (infoO1.iterRating + infoW1.iterRating + infoN2.iterRating + infoS2.iterRating 
            - infoN1.iterRating - infoS1.iterRating - infoW2.iterRating);
        dw2[0] += faktor;
        dw2[1] += faktor * p;    
        dw2[2] += faktor * (infoO1.iterRating + infoW1.iterRating + infoN2.iterRating + infoS2.iterRating 
            - infoN1.iterRating - infoS1.iterRating - infoO2.iterRating);

        do1[0] += faktor;
        do1[1] += faktor * (100 - p);    
        do1[2] += faktor * (infoN1.iterRating + infoS1.iterRating + infoO2.iterRating + infoW2.iterRating 
            - infoN2.iterRating - infoS2.iterRating - infoW1.iterRating);
        dw1[0] += faktor;
        dw1[1] += faktor * (100 - p);    
        dw1[2] += faktor * (infoN1.iterRating + infoS1.iterRating + infoO2.iterRating + infoW2.iterRating 
            - infoN2.iterRating - infoS2.iterRating - infoO1.iterRating);
        dn2[0] += faktor;
        dn2[1] += faktor * (100 - p);    
        dn2[2] += faktor * (infoN1.iterRating + infoS1.iterRating + infoO2.iterRating + infoW2.iterRating 
            - infoO1.iterRating - infoW1.iterRating - infoS2.iterRating);
        ds2[0] += faktor;
        ds2[1] += faktor * (100 - p);    
        ds2[2] += faktor * (infoN1.iterRating + infoS1.iterRating + infoO2.iterRating + infoW2.iterRating 
            - infoO1.iterRating - infoW1.iterRating - infoN2.iterRating);
      }
    else  // Paarturnier
    {
      for (RatingBalance.RatingAtom atom : atome)
      {
        int ns1 = atom.getNordSued1();
        int ow1 = atom.getOstWest1();
        int ns2 = atom.getNordSued2();
        int ow2 = atom.getOstWest2();
        PaarInfo infoNS1 = paarInfos.get(ns1);
        if (infoNS1 == null)
          continue;
        PaarInfo infoOW1 = paarInfos.get(ow1);
        if (infoOW1 == null)
          continue;
        PaarInfo infoNS2 = paarInfos.get(ns2);
        if (infoNS2 == null)
          continue;
        PaarInfo infoOW2 = paarInfos.get(ow2);
        if (infoOW2 == null)
          continue;  // alle ok
        
        double p = linear ? getLinearPrognose(infoNS1.iterRating, infoOW1.iterRating, infoNS2.iterRating, infoOW2.iterRating) :
          ratingverfahren.getPrognose(infoNS1.iterRating, infoOW1.iterRating, infoNS2.iterRating, infoOW2.iterRating);
        double faktor = atom.getFaktor();
        
        double[] dns1 = stand.get(ns1);
        double[] dow1 = stand.get(ow1);
        double[] dns2 = stand.get(ns2);
        double[] dow2 = stand.get(ow2);

        // NS1 and OW2 score together with p. OW1 and NS2 receive the complement 100 - p, matching
        // the signs in getLinearPrognose.
        dns1[0] += faktor;
        dns1[1] += faktor * p;    
        // Opponent level of NS1: the opponents OW1 and NS2 minus the teammate OW2.
        dns1[2] += faktor * (infoOW1.iterRating + infoNS2.iterRating - infoOW2.iterRating);
        dow2[0] += faktor;
        dow2[1] += faktor * p;
        dow2[2] += faktor * (infoOW1.iterRating + infoNS2.iterRating - infoNS1.iterRating);

        dow1[0] += faktor;
        dow1[1] += faktor * (100 - p);    
        dow1[2] += faktor * (infoNS1.iterRating + infoOW2.iterRating - infoNS2.iterRating);
        dns2[0] += faktor;
        dns2[1] += faktor * (100 - p);
        dns2[2] += faktor * (infoNS1.iterRating + infoOW2.iterRating - infoOW1.iterRating);
      }
    }
    
    // Prognose = Summe_Prognosen / Summe_Gewichtung [%],  Gegnerniveau = Summe_Gegnerniveaus / Summe_Gewichtung
    for (PaarInfo paarInfo : paarInfos.values())
    {
      double[] p = stand.get(paarInfo.paar.getNummer());
      // A pair that took part in no usable atom keeps its previous iterPrognose. That value is 0.0
      // on the first run.
      if (p[0] == 0)
        continue;  // keine Gewichtung
      paarInfo.iterPrognose = p[1]/p[0];
      paarInfo.iterGegnerNiveau = p[2]/p[0]; 
    }
    
    if (getLogger().isLoggable(level))
      for (PaarInfo paarInfo : paarInfos.values())
        getLogger().log(level, String.format("Nr. %3d Ra: %5.2f Rb: %5.2f RD: %+6.2f N: %5.2f ES: %5.2f EI: %5.2f ED: %+6.2f Diff: %+6.2f %s", 
            paarInfo.paar.getNummer(), paarInfo.startRating, paarInfo.iterRating, paarInfo.iterRating-paarInfo.startRating, 
            paarInfo.iterGegnerNiveau, paarInfo.iterPrognose, paarInfo.prozentErgebnis, 
            paarInfo.prozentErgebnis + ergebnisKorrektur - paarInfo.iterPrognose, 
            paarInfo.prozentErgebnis + ergebnisKorrektur - paarInfo.iterPrognose + paarInfo.iterRating-paarInfo.startRating, 
            paarInfo.paar));
  }

  private boolean berechneIterErfolg(int iteration)
  {
    boolean changed = false;
    for (PaarInfo paarInfo : paarInfos.values())
      changed |= paarInfo.berechneIterErfolg();
    return changed;
  }

  private void berechneErfolg()
  {
    for (PaarInfo paarInfo : paarInfos.values())
      paarInfo.berechneErfolg();
  }
  
  private void berechneIterRatings(int iteration)
  {
    for (PaarInfo paarInfo : paarInfos.values())
      paarInfo.berechneIterRating();

    if (getLogger().isLoggable(Level.FINEST))
    {
      double sumIterRatings = 0;
      for (PaarInfo paarInfo : paarInfos.values())
      {
        sumIterRatings += paarInfo.iterRating; 
        getLogger().finest(String.format("Nr. %3d %s %s = %5.2f Success: %5.2f -> %5.2f   %s - %s", paarInfo.paar.getNummer(), 
            fRating(paarInfo.paarSpieler1), fRating(paarInfo.paarSpieler2), paarInfo.startRating, 
            paarInfo.erfolg, paarInfo.iterRating, paarInfo.paar.getSpieler1(), paarInfo.paar.getSpieler2()));
      }
      // Used for logging only. With no pairs this divides by zero and logs NaN.
      double iterNiveau = sumIterRatings / paarInfos.size();
      getLogger().finest(String.format("Niveau Iteration %d: %5.2f", iteration, iterNiveau));
    }
  }
  
  private void berechneNeueRatings()
  {
    for (SpielerInfo spielerInfo : spielerInfos.values())
      spielerInfo.berechneNeuesRating();

    if (getLogger().isLoggable(Level.FINE))
    {
      for (PaarInfo paarInfo : paarInfos.values())
        getLogger().fine(String.format("Nr. %3d %s %s Success: %5.2f (%5.2f / %5.2f) -> %s / %s [%5.2f / %5.2f]   %s - %s", paarInfo.paar.getNummer(), 
            fRating(paarInfo.paarSpieler1), fRating(paarInfo.paarSpieler2), paarInfo.erfolg, paarInfo.paarSpieler1.erfolg, paarInfo.paarSpieler2.erfolg, 
            fDiff(paarInfo.paarSpieler1), fDiff(paarInfo.paarSpieler2), paarInfo.paarSpieler1.spielerInfo.neuesRating, paarInfo.paarSpieler2.spielerInfo.neuesRating, 
            paarInfo.paar.getSpieler1(), paarInfo.paar.getSpieler2()));
    }
  }

  
  /**
   * Berechnet das erwartete Ergebnis für Nordsüd in Prozent.
   * @param rNS1 Rating des ersten Nordsüd-Spielers
   * @param rOW1 Rating des ersten Ostwest-Spielers
   * @param rNS2 Rating des zweiten Nordsüd-Spielers
   * @param rOW2 Rating des zweiten Ostwest-Spielers
   * @return erwartetes Ergebnis in Prozent [0...100]
   */
  private double getLinearPrognose(double rNS1, double rOW1, double rNS2, double rOW2)
  {
    double diff = rNS1 + rOW2- rOW1 - rNS2;
    return Math.max(Math.min(50 + diff, 100.0), 0.0);
  }

  
  /**
   * Berechnet das erwartete Ergebnis für Nordsüd in Prozent.
   * @param rN1 Rating des ersten Norderspielers
   * @param rS1 Rating des ersten Süderspielers
   * @param rO1 Rating des ersten Osterspielers
   * @param rW1 Rating des ersten Westerspielers
   * @param rN2 Rating des zweiten Norderspielers
   * @param rS2 Rating des zweiten Süderspielers
   * @param rO2 Rating des zweitem Osterspielers
   * @param rW2 Rating des zweiten Westerspielers
   * @return erwartetes Ergebnis in Prozent [0...100]
   */
  private double getLinearPrognose(double rN1, double rS1, double rO1, double rW1,
      double rN2, double rS2, double rO2, double rW2)
  {
    double r1 = (rN1 + rS1)/2;
    double r2 = (rO1 + rW1)/2;
    double r3 = (rN2 + rS2)/2;
    double r4 = (rO2 + rW2)/2;
    return getLinearPrognose(r1, r2, r3, r4);
  }
  
  
  // Formatierungen für Logging
  
  private String fRating(PaarSpieler paarSpieler)
  {
    Double rating = paarSpieler.spielerInfo.rating;
    if (rating == null)
      return "---------";

    String s = String.format("%5.2f", rating);
    int gewertet = paarSpieler.spielerInfo.gewerteteBoards;
    // The board count is shown only while the player is below the counting cap.
    s += gewertet < ratingverfahren.getMaximumGewerteteBoards() ? 
        String.format("#%03d", gewertet) : "    ";
    return s;
  }
  
  private String fDiff(PaarSpieler paarSpieler)
  {
    Double diff = paarSpieler.spielerInfo.getDiff();
    // Shows "--NEW--" when there is no previous or no new rating.
    return diff == null ? "--NEW-- " : String.format("%+5.2f", diff);
  }
  

  /**
   * Sammelt alle Informationen und Zwischenergebnisse zu einem Paar.
   */
  private class PaarInfo
  {
    PaarInfo(Paar paar, double ergebnis, int anzahlBoards)
    {
      this.paar = paar;
      prozentErgebnis = ratingverfahren.getScoreConverter().umrechnenInProzente(gruppe, ergebnis);
      this.anzahlBoards = anzahlBoards;
      
      Spieler s1 = paar.getSpieler1(); 
      Spieler s2 = paar.getSpieler2();   // kann null sein bei Individualturnier
      // Both players' SpielerInfo are created before the pair rating, since it needs their list
      // ratings.
      SpielerInfo spielerInfo1 = getOrCreateSpielerInfo(s1);
      SpielerInfo spielerInfo2 = getOrCreateSpielerInfo(s2);
      
      paarSpieler1 = spielerInfo1.addPartnerschaft(this);
      if (spielerInfo2 != null)
      {
        paarSpieler2 = spielerInfo2.addPartnerschaft(this);
        
        if (spielerInfo1.rating != null && spielerInfo2.rating != null)
        {
          this.rating = (spielerInfo1.rating + spielerInfo2.rating)/2;
          int gewertet = Math.min(spielerInfo1.effGewertet, spielerInfo2.effGewertet);
          // The pair dynamic uses the smaller history of the two players. Example: 20 boards here
          // and 80 counted boards give 20/100 = 0.2.
          iterDynamik = (double)anzahlBoards/(gewertet + anzahlBoards);
        }
        else
        {
          rating = null;
          iterDynamik = 1.0;
        }
      }
      else
      {
        // In individual play both slots refer to the same partnership. berechneErfolg then runs
        // twice on it with the same result.
        paarSpieler2 = paarSpieler1;
        if (spielerInfo1.rating != null)
        {
          rating = spielerInfo1.rating;
          iterDynamik = (double)anzahlBoards/(spielerInfo1.effGewertet + anzahlBoards);
        }
        else
        {
          rating = null;
          iterDynamik = 1.0;
        }
      }
    }

    // Dynamiken der zwei Spieler wurden ermittelt
    void berechneSpielerDynamik()
    {
      // Aufteilung des Paarerfolgs auf beide Spieler:
      // Die Dämpfung wächst mit der Zahl der Boards der Spieler; der Spieler mit
      // weniger Boards erhält den größeren Anteil. Beide Anteile ergeben zusammen 2.
      int g1 = paarSpieler1.spielerInfo.effGewertet;
      int a1 = paarSpieler1.spielerInfo.anzBoards;
      int n1 = g1 + a1;

      int g2 = paarSpieler2.spielerInfo.effGewertet;
      int a2 = paarSpieler2.spielerInfo.anzBoards;
      int n2 = g2 + a2;

      // Split of the pair success between the two players. The damping grows with the larger of
      // the two board totals (history plus this group). The player with fewer boards gets the
      // larger share, and both shares always add up to 2. Example with maxGewerteteBoards 200:
      // g1=0, a1=20, g2=100, a2=20 give n1=20 and n2=120. Then daempfung = 120/220 = 0.545 and
      // split = 0.545*2*120/140 + 0.455 = 1.39, so player 2 gets 0.61.
      double daempfung = (double)Math.max(n1, n2) / (maxGewerteteBoards + Math.max(a1, a2));
      double split = daempfung * 2 * n2 / (n1 + n2) + 1 - daempfung; 
      // In an individual tournament paarSpieler1 and paarSpieler2 are the same object. Then n1
      // equals n2, split is 1, and 2 - split is also 1, so the second assignment leaves it
      // unchanged.
      paarSpieler1.split = split;
      paarSpieler2.split = 2 - split;
    }
  
    SpielerInfo getOrCreateSpielerInfo(Spieler s)
    {
      if (s == null)
      {
        // A missing second player is only expected in individual tournaments.
        assert gruppe.getTurnier().getArt() == Turnierart.INDIVIDUAL;
        return null;
      }
      SpielerInfo spielerInfo = spielerInfos.get(s);
      if (spielerInfo == null)
      {
        spielerInfo = new SpielerInfo(s);
        spielerInfos.put(s, spielerInfo);
      }
      return spielerInfo;
    }
    
    void berechneIterRating()
    {
      // Blend of start rating and success. Example: dynamik 0.2, startRating 50 and erfolg 60 give
      // 52. A pair without rating has dynamik 1.0 and takes the success unchanged.
      iterRating = (1 - iterDynamik) * startRating + iterDynamik * erfolg;
    }
    
    void berechneErfolg()
    {
      berechneIterErfolg(false);
      paarSpieler1.berechneErfolg();
      paarSpieler2.berechneErfolg();
    }
  
    boolean berechneIterErfolg()
    {
      return berechneIterErfolg(true);
    }

    private boolean berechneIterErfolg(boolean preCalc)
    {
      // The clamp to 30..70 applies only during the iteration. It keeps extreme results from
      // driving the iteration ratings apart. The final success uses the unclamped corrected
      // result.
      double ergebnis = prozentErgebnis + ergebnisKorrektur;
      if (preCalc)
        ergebnis = Math.max(Math.min(ergebnis, 70.0), 30.0);
      double erfolgNeu = iterRating + ergebnis - iterPrognose;
      // erfolg starts at 0, so the first iteration reports a change for practically every pair.
      boolean changed = Math.abs(erfolgNeu - erfolg) > RATING_ITER_STOP;
      this.erfolg = erfolgNeu;
      return changed;
    }

    /** Das Paar */
    final Paar paar;
    /** Spielerinfo des ersten Spielers */
    final PaarSpieler paarSpieler1;
    /** Spielerinfo des zweiten Spielers */
    final PaarSpieler paarSpieler2;
    /** 
     * Ergebnis des Paares, prozentual bezogen auf das Gruppenergebnis [0...100].
     * Enthält nicht die Ergebniskorrektur.
     */
    final double prozentErgebnis;
    
    /** Anzahl Paarboards */
    final int anzahlBoards;
    /** 
     * Bisheriges Paarrating (Mittel der Spielerratings) oder null,
     * wenn ein Spieler noch kein Rating hat.
     */
    final Double rating;
    /** Dynamik [0...1] für die aktuelle Iteration / Gruppe */
    final double iterDynamik;
    /** 
     * Startrating des Paares: Paarrating, sonst Spielerrating, sonst Turnierniveau.
     */
    double startRating;
    /** 
     * Rating der Iterationsrechnung. Anfangs gesetzt durch Startrating. 
     * Wird überschrieben durch ((1 - iterDynamik) * startRating + iterDynamik * erfolg).
     */
    double iterRating;
    /** Prognose des Paares in der aktuellen Iteration */
    double iterPrognose;
    /** Durchschnittsniveaus der Gegner in der aktuellen Iteration */
    double iterGegnerNiveau;
    /** Erfolg = iterRating + Ergebnis + V - Prognose */
    double erfolg;
  }
  
  /**
   * Sammelt die Informationen zu einem Spieler über die aktuelle Gruppe.
   */
  private class SpielerInfo
  {
    SpielerInfo(Spieler spieler)
    {
      PelmeTraRatingzahl ratingzahl = ratingliste.getRating(spieler);

      if (ratingzahl != null)
      {
        this.rating = ratingzahl.getRating().doubleValue();
        this.gewerteteBoards = ratingzahl.getGewerteteBoards();
        this.auswertungen = ratingzahl.getAuswertungen();
        // Capping the history limits how much an experienced player's dynamic can shrink.
        this.effGewertet = Math.min(gewerteteBoards, maxGewerteteBoards);
      }
      else
      {
        this.rating = null;
        this.auswertungen = 0;
        this.effGewertet = 0;
        this.gewerteteBoards = 0;
      }
    }

    PaarSpieler addPartnerschaft(PaarInfo paarInfo)
    {
      PaarSpieler paarSpieler = new PaarSpieler(this, paarInfo);
      partnerschaften.add(paarSpieler);
      this.anzBoards += paarInfo.anzahlBoards;
      // Recomputed on each added partnership, so the final value reflects all boards of this
      // group.
      this.dynamik = (double)anzBoards / (effGewertet + anzBoards);
      return paarSpieler;
    }
    
    /**
     * Berechnet das neue Rating des Spielers für die Ratingliste.
     * Ist eine Partnerschaft ohne Ratingwertung, erhält der Spieler kein neues Rating.
     */
    void berechneNeuesRating()
    {
      erfolg = 0;
      boolean ohneWertung = false;
      for (PaarSpieler paarSpieler : partnerschaften)
      {
        // Board-weighted mean over all partnerships. The weights add up to 1 because anzBoards is
        // their board total. Example: 20 boards at 55 and 10 at 49 give 53.
        erfolg += paarSpieler.erfolg * paarSpieler.paarInfo.anzahlBoards / anzBoards;
        if (paarSpieler.paarInfo.paar.isOhneRatingWertung())
          ohneWertung = true;
      }
      // A single partnership without rating counting withholds the new rating completely. A player
      // without a previous rating gets the success directly.
      if (ohneWertung)
        neuesRating = null;
      else if (rating == null)
        neuesRating = erfolg;  // re-rating ohne Dynamik 
      else 
        neuesRating = (1 - dynamik) * rating + dynamik * erfolg;
    }
    
    Double getDiff()
    {
      return 
        rating == null || neuesRating == null 
          ? null 
          : neuesRating - rating;
    }

    // alle diese Informationen werden über die Partnerschaften aufgesammelt:
    
    final Collection<PaarSpieler> partnerschaften = new ArrayList<PaarSpieler>();
    int anzBoards;

    // Infos aus der bisherigen Ratingliste (falls verfügbar):
    
    /** Anzahl Auswertungen bis zum Stand der letzten Gruppe */
    final int auswertungen;
    /** Anzahl gewerteter Boards bis zum Stand der letzten Gruppe */
    final int gewerteteBoards;
    /** Gewertete Boards, maximal maxGewerteteBoards */
    final int effGewertet;
    /** 
     * Das Spielerrating gemäß der aktuellen Ratingliste.
     * Wenn der Wert null ist, schätzen wir den Spieler in der Ratingrechnung
     * mit dem Paarrating ein und geben ihm danach das geschätzte Rating.
     */
    final Double rating;
    
    // ermittelt über die Partnerschaften und in berechneNeuesRating:
    
    /** Dynamik [0...1] des Spielers in dieser Gruppe */
    double dynamik;
    /** Erfolg des Spielers, das neue Rating ohne Dynamik */
    double erfolg;
    /** neues Rating des Spielers */
    Double neuesRating;
  }     
  
  /**
   * Informationen zu einer Partnerschaft.
   */
  private class PaarSpieler
  {
    PaarSpieler(SpielerInfo spielerInfo, PaarInfo paarInfo)
    {
      this.spielerInfo = spielerInfo;
      this.paarInfo = paarInfo;
    }
    
    void berechneErfolg()
    {
      // The player success is the player's own rating plus the split share of the pair's gain.
      // Example: split 1.39 and a pair gain of +3 give +4.17.
      double erfolgsDiff = paarInfo.erfolg - paarInfo.startRating;
      erfolg = getStartRating() + split * erfolgsDiff;
    }

    /**
     * Rating des Spielers; wenn unbekannt das Startrating des Paares.
     * @return Rating des Spielers; wenn unbekannt das Startrating des Paares.
     */
    double getStartRating()
    {
      // A player without a rating is measured against the pair start rating, consistent with the
      // success computation.
      return 
        spielerInfo.rating != null ? spielerInfo.rating : paarInfo.startRating;
    }

    final SpielerInfo spielerInfo;
    final PaarInfo paarInfo;
    
    /** 
     * Anteil am Paarerfolg, der dem Spieler zugeschlagen wird.
     * Wird vor der Iteration (in berechneSpielerDynamik) errechnet.
     */
    double split;
    
    /** 
     * Paarerfolg mit Splitrechnung. 
     * Wird am Ende (in berechneErfolg) ermittelt.
     */
    double erfolg;
  }

}
