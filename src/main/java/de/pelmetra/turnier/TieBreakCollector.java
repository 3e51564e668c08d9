/*
 * Collects participants under their score value and turns the scores into shared rank ranges that
 * start at a given rank. add groups participants whose keys are equal. getResult sorts the keys
 * best-first with the reversed comparator and merges keys that the comparator treats as equal.
 * Every participant in a merged band then gets the same inclusive range.
 */
package de.pelmetra.turnier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TieBreakCollector<T, V> {

  protected final Map<V, List<T>> map = new HashMap<>();

  protected final Comparator<? super V> reverseComparator;

  protected final int rang;

  /**
   * A null comparator makes the reversed order fall back to reverse natural ordering, so V must
   * then be Comparable.
   */
  public TieBreakCollector(int rang, Comparator<? super V> comparator) {
    this.rang = rang;
    this.reverseComparator = Collections.reverseOrder(comparator);
  }

  public TieBreakCollector(int rang) {
    this(rang, null);
  }

  public void add(T teilnehmer, V wertung) {
    List<T> liste = map.get(wertung);
    if (liste == null) {
      liste = new ArrayList<T>();
      map.put(wertung, liste);
    }
    liste.add(teilnehmer);
  }

  public List<TieBreakResult<T>> getResult() {
    // With fewer than two distinct scores there is nothing to separate, so an empty list is
    // returned.
    if (map.keySet().size() < 2)
      return Collections.emptyList();
    List<TieBreakResult<T>> result = new ArrayList<TieBreakResult<T>>();
    List<List<V>> wertungen = getSortedWertungen();
    int zaehler = 0;
    for (List<V> liste : wertungen) {
      List<T> gleichstandTeilnehmer = new ArrayList<T>();
      for (V wertung : liste) {
        gleichstandTeilnehmer.addAll(map.get(wertung));
      }
      for (T teilnehmer : gleichstandTeilnehmer) {
        // Example: rang 3, score 10 for A and B, 7 for C; A and B get 3 to 4, and C gets 5 to 5.
        int rangAb = rang + zaehler;
        int rangBis = rangAb + gleichstandTeilnehmer.size() - 1;
        result.add(new TieBreakResult<T>(teilnehmer, rangAb, rangBis));
      }
      zaehler += gleichstandTeilnehmer.size();
    }
    return result;
  }

  protected List<List<V>> getSortedWertungen() {
    List<V> wertungen = new ArrayList<V>(map.keySet());
    Comparator<? super V> revComp = getReverseComparator();
    Collections.sort(wertungen, revComp);
    List<List<V>> sortedWertungen = new ArrayList<List<V>>();
    List<V> gleichrangig = null;
    V wertung = null;
    for (V value : wertungen) {
      if (wertung == null || revComp.compare(wertung, value) != 0) {
        wertung = value;
        gleichrangig = new ArrayList<V>();
        sortedWertungen.add(gleichrangig);
      }
      gleichrangig.add(value);
    }
    return sortedWertungen;
  }

  protected Comparator<? super V> getReverseComparator() {
    return reverseComparator;
  }

}
