/*
 * Tracks which PaarFormular of one Durchgang is current and steps through the sorted pair numbers.
 * It can step across all pairs or only those of the current Abteilung, and it can skip completed
 * forms, wrapping at both ends of the list. Only the current pair number is stored, and the form
 * is looked up in the Durchgang each time. Listeners are told through paarFormularChanged whenever
 * that number changes.
 */
package de.pelmetra.gui;

import de.pelmetra.scorezettel.PaarFormular;
import de.pelmetra.turnier.Durchgang;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaarFormularNavigator
{
  private final Durchgang durchgang;
  /**
   * -1 stands for no Abteilung; the step methods then ignore their inAbteilung flag.
   */
  private int aktAbteilung = -1;
  /**
   * Pair number of the current form; 0 means none is chosen yet, and the next
   * getAktuellesPaarFormular call then picks the first pair.
   */
  private int aktPaarFormularParam;
  
  private final List<PaarFormularNavigatorListener> paarFormularNavigatorListener = new CopyOnWriteArrayList<>();
  private final PaarFormularNavigationEvent paarFormularNavigationEvent = new PaarFormularNavigationEvent(this);
  
  public PaarFormularNavigator(Durchgang durchgang)
  {
    this.durchgang = durchgang;
  }
  
  public void reset()
  {
    // Clears the current pair and notifies listeners; those that ask for the current form then get
    // the first pair again, which raises a further change event if its number is not 0.
    aktPaarFormularParam = 0;
    fireAktuellesPaarFormularChanged();
  }
  
  public Durchgang getDurchgang()
  {
    return durchgang;
  }

  public int getAktuelleAbteilung()
  {
    return aktAbteilung;
  }

  public void setAktuelleAbteilung(int abteilung)
  {
    if (aktAbteilung != abteilung)
    {
      aktAbteilung = abteilung;
    }
  }

  public void addPaarFormularNavigatorListener(PaarFormularNavigatorListener listener)
  {
    paarFormularNavigatorListener.add(listener);
  }

  public void removePaarFormularNavigatorListener(PaarFormularNavigatorListener listener)
  {
    paarFormularNavigatorListener.remove(listener);
  }

  public PaarFormular getAktuellesPaarFormular()
  {
    // Lazily picks the first pair, within the current Abteilung if one is set, so the result
    // reflects whatever list the Durchgang has now.
    if (aktPaarFormularParam == 0)
      erstesPaarFormular(true);
    return getPaarFormular(aktPaarFormularParam);
  }

  public int getMaxPaarNr()
  {
    List<Integer> nummern = durchgang.getSortedPaarnummern(-1);
    // The numbers come back sorted, so the last entry is the largest pair number.
    return nummern.get(nummern.size() - 1);
  }
  
  public PaarFormular getPaarFormular(int paarNr)
  {
    return durchgang.getPaarFormular(paarNr);
  }
  
  private List<Integer> getPaarnummern(boolean inAbteilung)
  {
    return durchgang.getSortedPaarnummern(inAbteilung ? getAktuelleAbteilung() : -1);
  }
    
  private PaarFormular getNaechstesPaarFormular(boolean inAbteilung, PaarFormular ps)
  {
    if (getAktuelleAbteilung() < 0)
      inAbteilung = false;

    List<Integer> nummern = getPaarnummern(inAbteilung);
    if (nummern.isEmpty())
      return ps;

    // Wraps around the list. With numbers [3, 5, 8], pair 8 has index 2, the step gives 3, which
    // equals the size, so index 0 and pair 3 follow. A null form or one not in the list starts
    // from -1 and gives the first pair.
    int index = -1;
    if (ps != null)
    {
      for (int i = 0; i < nummern.size(); i++)
      {
        if (nummern.get(i) == ps.getPaarNr())
        {
          index = i;
          break;
        }
      }
    }
    index++;
    if (index == nummern.size())
      index = 0;

    return getPaarFormular(nummern.get(index));
  }

  public void naechstesPaarFormular(boolean inAbteilung)
  {
    setAktuellesPaarFormular(getNaechstesPaarFormular(inAbteilung, getAktuellesPaarFormular()));
  }
  
  private PaarFormular getVorigesPaarFormular(boolean inAbteilung, PaarFormular ps)
  {
    if (getAktuelleAbteilung() < 0)
      inAbteilung = false;

    List<Integer> nummern =  getPaarnummern(inAbteilung);
    if (nummern.isEmpty())
      return ps;

    // Mirror of the step above. With [3, 5, 8], pair 3 has index 0, the step gives -1, which wraps
    // to 2, so pair 8 follows. A null form or an unknown form starts from size and gives the last
    // pair.
    int index = nummern.size();
    if (ps != null)
    {
      for (int i = 0; i < nummern.size(); i++)
      {
        if (nummern.get(i) == ps.getPaarNr())
        {
          index = i;
          break;
        }
      }
    }
    index--;
    if (index < 0)
      index = nummern.size() - 1;

    return getPaarFormular(nummern.get(index));
  }

  public void vorigesPaarFormular(boolean inAbteilung)
  {
    setAktuellesPaarFormular(getVorigesPaarFormular(inAbteilung, getAktuellesPaarFormular()));
  }
  
  public void naechstesUnkomplettesPaarFormular(boolean inAbteilung, boolean wechselZwingend)
  {
    if (getAktuelleAbteilung() < 0)
      inAbteilung = false;

    PaarFormular ps = getAktuellesPaarFormular();
    int paarNr = ps.getPaarNr();
    // At most anzahl steps are taken, so the loop also ends when the start pair is not in the
    // filtered list and would never be reached again. Example: [3, 5, 8] starting at 5, with all
    // forms complete, visits 8, 3, then 5 and stops. wechselZwingend then still moves one plain
    // step.
    int anzahl = getPaarnummern(inAbteilung).size();
    int schritte = 0;
    do
    {
      ps = getNaechstesPaarFormular(inAbteilung, ps);
      if (!ps.isCompleted())
      {
        setAktuellesPaarFormular(ps);
        return;
      }
    }
    while (ps.getPaarNr() != paarNr && ++schritte < anzahl);

    if (wechselZwingend)
      naechstesPaarFormular(inAbteilung);
  }

  public void vorigesUnkomplettesPaarFormular(boolean inAbteilung, boolean wechselZwingend)
  {
    if (getAktuelleAbteilung() < 0)
      inAbteilung = false;

    PaarFormular ps = getAktuellesPaarFormular();
    int paarNr = ps.getPaarNr();
    int anzahl = getPaarnummern(inAbteilung).size();
    int schritte = 0;
    do
    {
      // Same bounded walk backwards. An incomplete form found on the way becomes current at once
      // and the method returns.
      ps = getVorigesPaarFormular(inAbteilung, ps);
      if (!ps.isCompleted())
      {
        setAktuellesPaarFormular(ps);
        return;
      }
    }
    while (ps.getPaarNr() != paarNr && ++schritte < anzahl);

    if (wechselZwingend)
      vorigesPaarFormular(inAbteilung);
  }

  public void erstesPaarFormular(boolean inAbteilung)
  {
    List<Integer> nummern = getPaarnummern(inAbteilung);
    // An empty list leaves the current pair unchanged.
    if (!nummern.isEmpty())
      setAktuellesPaarFormular(getPaarFormular(nummern.get(0)));
  }
  
  public void letztesPaarFormular(boolean inAbteilung)
  {
    List<Integer> nummern = getPaarnummern(inAbteilung);
    if (!nummern.isEmpty())
      setAktuellesPaarFormular(getPaarFormular(nummern.get(nummern.size() - 1)));
  }
  
  public void setAktuellesPaarFormular(PaarFormular ps)
  {
    // Listeners are only notified when the pair number actually changes; choosing the current pair
    // again is silent.
    assert ps != null;

    if (ps.getPaarNr() != aktPaarFormularParam)
    {
      aktPaarFormularParam = ps.getPaarNr();
      fireAktuellesPaarFormularChanged();
    }
  }
  
  private void fireAktuellesPaarFormularChanged()
  {
    // The copy-on-write list lets listeners add or remove themselves during notification; all
    // listeners share the same event instance.
    for (PaarFormularNavigatorListener listener : paarFormularNavigatorListener)
      listener.paarFormularChanged(paarFormularNavigationEvent);
  }
}
