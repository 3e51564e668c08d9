/*
 * Supplies the per-board pairings for the inherited Balance computation from a planned movement
 * rather than from entered scores. Each constructor reduces its source to one collection of
 * encounters per round and drops every encounter involving a missing pair. It also removes that
 * pair from paarnummern and, for Mitchell movements, lowers achse by one per missing north-south
 * pair. getPaarungen then groups each round's encounters by board list and splits overlapping
 * lists so that the kept board lists of a round share no board.
 */
package de.pelmetra.movement.balance;

import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.BegegnungAbteilungMovement;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.NichtTeamDurchgangMovement;
import de.pelmetra.movement.NichtTeamMovement;
import de.pelmetra.movement.individual.IndividualAbteilungMovement;
import de.pelmetra.movement.individual.IndividualDurchgangMovement;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.paar.PaarDurchgangMovement;
import de.pelmetra.movement.paar.PaarMovement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Balance-Berechnung für ein geplantes Movement.
 *
 */
public class MovementBalance extends Balance {

  private final List<Collection<Begegnung>> begegnungen;
  private final boolean isIndividual;


  /**
   * Konstruktor.
   *
   * @param movement   Das Movement
   * @param fehlpaare Liste der Fehlpaare
   */
  public MovementBalance (NichtTeamMovement movement, List<Integer> fehlpaare) {
    begegnungen = new ArrayList<>();
    for (int i = 1; i <= movement.getAnzahlDurchgaenge(); i++) {
      NichtTeamDurchgangMovement dgMov = movement.getDurchgangMovement(i);
      begegnungen.add(filterFehlpaar(dgMov.getBegegnungen(), fehlpaare));
    }
    paarnummern = movement.getTeilnehmernummern();
    if (fehlpaare != null) {
      // A null fehlpaare list means no pair is missing, and paarnummern keeps every participant.
      paarnummern.removeAll(fehlpaare);
    }
    // In Mitchell mode the movement is cast to PaarMovement, so it must be a pair movement.
    // Example: 7 north-south pairs and missing pairs 3 and 12, with only 3 sitting north-south,
    // give achse 6.
    if (movement.isMitchellMode()) {
      achse = ((PaarMovement) movement).getNordSuedPaarnummern().size();
      if (fehlpaare != null) {
        for (Integer fehlpaar : fehlpaare) {
          if (((PaarMovement) movement).getNordSuedPaarnummern().contains(fehlpaar)) {
            achse--;
          }
        }
      }
    }
    isIndividual = movement instanceof IndividualMovement;
  }

  /**
   * Konstruktor für Teilbalance.
   *
   * @param dgMovement Teilmovement
   * @param fehlpaar  Paar, welches eigentlich fehlt (soll hier trotzdem nicht die Balance verfälschen)
   */
  public MovementBalance (BegegnungDurchgangMovement dgMovement, int fehlpaar) {
    // A fehlpaar below 1 stands for no missing pair, so filtering is skipped.
    List<Integer> fehlpaare = (fehlpaar < 1 ? null : Collections.singletonList(fehlpaar));
    begegnungen = Collections.singletonList(filterFehlpaar(dgMovement.getBegegnungen(), fehlpaare));
    paarnummern = new ArrayList<> (dgMovement.getPaarnummern());
    // The Integer cast makes remove take the pair number as a value rather than as a list index.
    paarnummern.remove((Integer) fehlpaar);
    if ((dgMovement instanceof PaarDurchgangMovement) && ((PaarDurchgangMovement) dgMovement).isMitchellMode()) {
      achse = ((PaarDurchgangMovement) dgMovement).getNordSuedPaarnummern().size();
      if (((PaarDurchgangMovement) dgMovement).getNordSuedPaarnummern().contains(fehlpaar)) {
        achse--;
      }

    }
    isIndividual = (dgMovement instanceof IndividualDurchgangMovement);
  }

  /**
   * Konstruktor für Teilbalance.
   *
   * @param abtMovement Teilmovement
   * @param fehlpaar  Paar, welches eigentlich fehlt (soll hier trotzdem nicht die Balance verfälschen)
   */
  public MovementBalance (BegegnungAbteilungMovement abtMovement, int fehlpaar) {
    this(abtMovement, 0, fehlpaar);
  }

  /**
   * Konstruktor für Teilbalance.
   *
   * @param abtMovement Teilmovement
   * @param achse       Achse
   * @param fehlpaar  Paar, welches eigentlich fehlt (soll hier trotzdem nicht die Balance verfälschen)
   */
  public MovementBalance (BegegnungAbteilungMovement abtMovement, int achse, int fehlpaar) {
    // Here achse comes from the caller and is not lowered for a missing north-south pair.
    this.achse = achse;
    List<Integer> fehlpaare = (fehlpaar < 1 ? null : Collections.singletonList(fehlpaar));
    begegnungen = Collections.singletonList(filterFehlpaar(abtMovement.getBegegnungen(), fehlpaare));
    paarnummern = new ArrayList<> (abtMovement.getPaarnummern());
    paarnummern.remove((Integer) fehlpaar);
    isIndividual = (abtMovement instanceof IndividualAbteilungMovement);
  }

  /**
   * Returns the given collection itself when no pair is missing. Otherwise it returns a new list
   * without any encounter whose north-south or east-west number is in fehlpaare, so a missing
   * pair's boards drop out entirely.
   */
  private static Collection<Begegnung> filterFehlpaar(Collection<Begegnung> begegnungen, List<Integer> fehlpaare) {
    if (fehlpaare == null || fehlpaare.isEmpty()) {
      return begegnungen;
    }

    Collection<Begegnung> filtered = new ArrayList<>();
    for (Begegnung b : begegnungen) {
      if (!fehlpaare.contains(b.getNordSued()) && !fehlpaare.contains(b.getOstWest())) {
        filtered.add(b);
      }
    }
    return filtered;

  }

  /**
   * Konstruktor für Teilbalance.
   *
   * @param begegnungen Begegnungnen
   * @param halfTop     HalfTop
   * @param paarnummern Paarnummern
   * @param achse       Achse
   * @param isIndividual Gibt an, ob Individualturnier
   */
  public MovementBalance (Collection<Begegnung> begegnungen, List<Integer> paarnummern, int halfTop, int achse, boolean isIndividual) {
    // The encounters form a single round, and paarnummern is kept as passed rather than copied, so
    // later changes by the caller show up here.
    this.begegnungen = Collections.singletonList(begegnungen);
    this.paarnummern = paarnummern;
    this.halfTop = halfTop;
    this.achse = achse;
    this.isIndividual = isIndividual;
  }

  @Override
  protected List<BoardPaarungen> getPaarungen() {

    List<BoardPaarungen> paarungen = new ArrayList<>();

    for (Collection<Begegnung> dgBegegnungen : begegnungen) {
      // Encounters with an equal board list (List.equals, so order matters) share one
      // BoardPaarungen, whose constructor receives the number of boards.
      Map<List<Integer>, BoardPaarungen> boardPaarungenMap = new HashMap<>();

      for (Begegnung b : dgBegegnungen) {
        BoardPaarungen bp = boardPaarungenMap.get(b.getBoardnummern());
        if (bp == null) {
          bp = new BoardPaarungen(b.getBoardnummern().size());
          boardPaarungenMap.put(b.getBoardnummern(), bp);
        }
        bp.add(b.getNordSued(), b.getOstWest());
      }

      // Each new board list pulls every stored group it shares a board with out of disjunktMap and
      // rebuilds them. Example: stored {1,2,3} with pairings A and new {3,4} with B become {1,2}
      // with A and faktor 2, {3} with A plus B, and {4} with B and faktor 1.
      Map<List<Integer>, BoardPaarungen> disjunktMap = new HashMap<>();
      for (Map.Entry<List<Integer>, BoardPaarungen> entry: boardPaarungenMap.entrySet()) {
        Map<List<Integer>, BoardPaarungen> tempMap = new HashMap<>();
        Iterator<Map.Entry<List<Integer>, BoardPaarungen>> iter = disjunktMap.entrySet().iterator();
        nextDisjunkt:
        while (iter.hasNext()) {
          Map.Entry<List<Integer>, BoardPaarungen> disjEntry = iter.next();
          for (Integer boardnummer : disjEntry.getKey()) {
            if (entry.getKey().contains(boardnummer)) {
              tempMap.put(disjEntry.getKey(), disjEntry.getValue());
              iter.remove();
              continue nextDisjunkt;
            }
          }
        }

        if (tempMap.isEmpty()) {
          disjunktMap.put(entry.getKey(), entry.getValue());
        } else {
          // boardnummern is a copy, so cutting shared boards leaves the map key intact. What
          // remains is the part of the new list that no stored group covers.
          List<Integer> boardnummern = new ArrayList<>(entry.getKey());
          for (Map.Entry<List<Integer>, BoardPaarungen> tempEntry: tempMap.entrySet()) {
            List<Integer> verbleibend = new ArrayList<>();
            List<Integer> schnittmenge = new ArrayList<>();
            for (Integer boardnummer : tempEntry.getKey()) {
              if (boardnummern.remove(boardnummer)) {
                schnittmenge.add(boardnummer);
              } else {
                verbleibend.add(boardnummer);
              }
            }

            // If every board of the stored group overlaps, that group survives only inside the
            // merged group.
            if (!verbleibend.isEmpty()) {
              disjunktMap.put(verbleibend, tempEntry.getValue());
              tempEntry.getValue().faktor = verbleibend.size();
            }
            // Overlapping boards are played by the pairings of both groups, so a fresh group holds
            // both pairing lists.
            BoardPaarungen bp = new BoardPaarungen(schnittmenge.size());
            bp.paarungen.addAll(tempEntry.getValue().paarungen);
            bp.paarungen.addAll(entry.getValue().paarungen);
            disjunktMap.put(schnittmenge, bp);
          }

          if (!boardnummern.isEmpty()) {
            disjunktMap.put(boardnummern, entry.getValue());
            entry.getValue().faktor = boardnummern.size();
          }
        }
      }

      paarungen.addAll(disjunktMap.values());
    }

    return paarungen;
  }

  @Override
  public boolean isIndividual() {
    return isIndividual;
  }
}
