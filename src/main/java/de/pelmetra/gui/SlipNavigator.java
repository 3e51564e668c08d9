/*
 * Keeps a cursor on the slips of one Durchgang as a round, division and table number, and moves it
 * forward, backward, to the first or last slip, or to the next slip that is not completed. The
 * cursor is the triple aktSlipParam, changed only by setAktuellenSlip and cleared by reset, and
 * each change notifies the listeners with one shared event. Stepping advances tables first and
 * then divisions and rounds, wraps from the last round to the first at most once, and skips
 * positions for which the Durchgang returns no slip. A selected division (aktAbteilung zero or
 * more) can confine stepping to that division.
 */
package de.pelmetra.gui;

import de.pelmetra.movement.Abteilung;
import de.pelmetra.scorezettel.Slip;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.Triple;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Klasse, die es ermöglicht, die Slips eines Durchgangs zu durchsuchen, wobei es egal ist, ob der Slip schon existiert.
 *
 */
public class SlipNavigator
{
  private final Durchgang durchgang;
  /**
   * -1 means no division is selected; stepping then always ranges over all divisions.
   */
  private int aktAbteilung = -1;
  /**
   * Round, division and table of the current slip; null until a first slip is chosen, and again
   * after reset.
   */
  private Triple<Integer, Integer, Integer> aktSlipParam;
  /**
   * A copy-on-write list lets listeners add or remove themselves while fireSlipChanged is
   * iterating.
   */
  private final List<SlipNavigatorListener> slipNavigatorListener = new CopyOnWriteArrayList<>();
  /**
   * Created once and reused for every notification, because it carries nothing but this navigator.
   */
  private final SlipNavigationEvent slipNavigationEvent = new SlipNavigationEvent(this);

  public SlipNavigator(Durchgang durchgang)
  {
    this.durchgang = durchgang;
  }

  public Durchgang getDurchgang()
  {
    return durchgang;
  }

  public void reset()
  {
    // Listeners are notified right away, but the next slip is only chosen lazily by
    // getAktuellenSlip.
    aktSlipParam = null;
    fireSlipChanged();
  }

  public int getAktuelleAbteilung()
  {
    return aktAbteilung;
  }

  public void setAktuelleAbteilung(int abteilung)
  {
    // Changing the division neither moves the cursor nor notifies any listener.
    if (aktAbteilung != abteilung)
    {
      aktAbteilung = abteilung;
    }
  }

  public void addSlipNavigatorListener(SlipNavigatorListener listener)
  {
    slipNavigatorListener.add(listener);
  }

  public void removeSlipNavigatorListener(SlipNavigatorListener listener)
  {
    slipNavigatorListener.remove(listener);
  }

  public Slip getAktuellenSlip()
  {
    if (aktSlipParam == null)
    {
      // Without a cursor, moves to the first slip of the current division, which fires slipChanged
      // when a slip is found.
      ersterSlip(true);
    }
    Slip slip = null;
    // The cursor can still be null when no slip exists at all, because ersterSlip then leaves it
    // unset.
    if (aktSlipParam != null)
      slip = getSlip(aktSlipParam.first(), aktSlipParam.second(), aktSlipParam.third());
    if (slip == null)
    {
      // leeren Slip erzeugen, falls in dieser Abteilung/auf diesem Tisch keine
      // Partien stattfinden
      slip = new Slip(durchgang, Math.max(0, aktAbteilung), 1, 1, Collections.emptyList());
    }
    return slip;
  }

  public int getMaxRundenNr()
  {
    return durchgang.getRundenzahl();
  }

  public int getMaxTischFuerAbteilung(int abteilung)
  {
    // A division number past the last one has no tables and gets 0 as its upper bound; letzterSlip
    // relies on this.
    if (abteilung >= durchgang.getAnzahlAbteilungen())
    {
      return 0;
    }
    Abteilung abt = durchgang.getMovement().getAbteilung(abteilung);
    // Tables are numbered across divisions: offset 10 with 8 tables covers tables 11 to 18.
    return abt.getTischOffset() + abt.getTischzahl();
  }

  public int getMinTischFuerAbteilung(int abteilung)
  {
    if (abteilung >= durchgang.getAnzahlAbteilungen())
    {
      // Together with the 0 from getMaxTischFuerAbteilung, this gives an empty range 1..0 for an
      // unknown division.
      return 1;
    }
    return durchgang.getMovement().getAbteilung(abteilung).getTischOffset() + 1;
  }

  public Slip getSlip(int rundenNr, int abteilung, int tischNr)
  {
    return durchgang.getSlip(rundenNr, abteilung, tischNr);
  }

  /**
   * Bestimmt den Slip in lexikographischer Reihenfolge (Runden > Abteilungen > Tische) nach dem übergebenen Slip.
   * Wenn innabteilung==true, wechselt parameter "runde" zyklisch, sonst zyklisch jeweils "abteilung" und "runde". Wird
   * kein Slip gefunden, ist das Ergebnis null.
   *
   * @return der nächste Slip oder null, falls nach einem vollständigen Durchlauf kein Slip gefunden wurde
   */
  private Slip naechsterSlip(boolean inabteilung, int rundenNr, int abteilung, int tischNr)
  {
    // With no division selected, stepping cannot stay inside one division.
    if (getAktuelleAbteilung() < 0)
      inabteilung = false;
    // Set at the first wrap from the last round back to round 1; a second wrap means a full pass
    // found nothing, so null is returned.
    boolean roundtrip = false;
    Slip slip;
    do
    {
      // Arriving in the current division from another one restarts at its first table and keeps
      // the round.
      if (inabteilung && abteilung != getAktuelleAbteilung())
      {
        abteilung = getAktuelleAbteilung();
        tischNr = getMinTischFuerAbteilung(abteilung);
      }
      else
      {
        // Example with divisions covering tables 1-8 and 9-16 across all divisions: from round 1,
        // division 0, table 8 the next probe is division 1, table 9; from division 1, table 16 it
        // is round 2, division 0, table 1.
        if (tischNr < getMaxTischFuerAbteilung(abteilung))
        {
          tischNr++;
        }
        else
        {
          if (inabteilung)
          {
            if (rundenNr < getMaxRundenNr())
            {
              rundenNr++;
            }
            else
            {
              if (roundtrip)
              {
                return null;
              }
              else
              {
                roundtrip = true;
                rundenNr = 1;
              }
            }
          }
          else
          {
            if (abteilung < durchgang.getAnzahlAbteilungen() - 1)
            {
              abteilung++;
            }
            else
            {
              abteilung = 0;
              if (rundenNr < getMaxRundenNr())
              {
                rundenNr++;
              }
              else
              {
                if (roundtrip)
                {
                  return null;
                }
                else
                {
                  roundtrip = true;
                  rundenNr = 1;
                }
              }
            }
          }
          // After a change of round or division, the table restarts at the first table of the
          // division now in use.
          tischNr = getMinTischFuerAbteilung(abteilung);
        }
      }
      // Positions for which the Durchgang has no slip are skipped by repeating the loop.
      slip = durchgang.getSlip(rundenNr, abteilung, tischNr);
    }
    while (slip == null);
    return slip;
  }

  private Slip naechsterSlip(boolean inAbteilung, Slip slip)
  {
    int runde = slip.getRunde();
    int abteilung = slip.getAbteilung();
    int tischNr = slip.getTisch();
    return naechsterSlip(inAbteilung, runde, abteilung, tischNr);
  }

  public void naechsterSlip(boolean inAbteilung)
  {
    Slip slip = naechsterSlip(inAbteilung, getAktuellenSlip());
    // When no slip follows, null reaches setAktuellenSlip, which ignores it, so the cursor stays
    // where it was.
    setAktuellenSlip(slip);
  }

  public void naechsterUnkompletterSlip(boolean inAbteilung, boolean wechselZwingend)
  {
    Slip slip = getAktuellenSlip();
    Slip nextSlip = slip;
    // Stops at the first slip that is not completed, or after the walk comes back around to the
    // starting slip.
    do
    {
      nextSlip = naechsterSlip(inAbteilung, nextSlip);
      if (nextSlip == null)
        return;
      if (!nextSlip.isCompleted())
      {
        setAktuellenSlip(nextSlip);
        return;
      }
    }
    while (!slip.equals(nextSlip));
    // When every slip is completed, a forced change still moves one slip onward.
    if (wechselZwingend)
    {
      naechsterSlip(inAbteilung);
    }
  }

  public void ersterSlip(boolean inAbteilung)
  {
    // Table 0 comes before every table, so the first step probes table 1 of round 1 and the search
    // continues from there.
    Slip slip = naechsterSlip(inAbteilung, 1, aktAbteilung < 0 ? 0 : aktAbteilung, 0);
    setAktuellenSlip(slip);
  }

  /**
   * Bestimmt den Slip vor dem übergebenen Slip. Wenn inAbteilung==true, wechselt parameter "runde" zyklisch, sonst
   * zyklisch jeweils "abteilung" und "runde"
   * 
   * @return der vorige Slip oder null, falls nach einem vollständigen Durchlauf kein Slip gefunden wurde
   */
  private Slip vorigerSlip(boolean inAbteilung, int runde, int abteilung, int tischNr)
  {
    if (getAktuelleAbteilung() < 0)
      inAbteilung = false;
    boolean roundtrip = false;
    Slip slip;
    do
    {
      // Entering the current division while stepping backward starts at its last table.
      if (inAbteilung && abteilung != getAktuelleAbteilung())
      {
        abteilung = getAktuelleAbteilung();
        tischNr = getMaxTischFuerAbteilung(abteilung);
      }
      else
      {
        if (tischNr > getMinTischFuerAbteilung(abteilung))
        {
          tischNr--;
        }
        else
        {
          if (inAbteilung)
          {
            if (runde > 1)
            {
              runde--;
            }
            else
            {
              if (roundtrip)
              {
                return null;
              }
              else
              {
                roundtrip = true;
                runde = getMaxRundenNr();
              }
            }
          }
          else
          {
            if (abteilung > 0)
            {
              abteilung--;
            }
            else
            {
              // Stepping back before division 0 wraps to the last division and also moves back one
              // round.
              abteilung = durchgang.getAnzahlAbteilungen() - 1;
              if (runde > 1)
              {
                runde--;
              }
              else
              {
                if (roundtrip)
                {
                  return null;
                }
                else
                {
                  roundtrip = true;
                  runde = getMaxRundenNr();
                }
              }
            }
          }
          // After a change of round or division, the table restarts at the last table of that
          // division.
          tischNr = getMaxTischFuerAbteilung(abteilung);
        }
      }
      slip = durchgang.getSlip(runde, abteilung, tischNr);
    }
    while (slip == null);
    return slip;
  }

  private Slip vorigerSlip(boolean inabteilung, Slip slip)
  {
    int runde = slip.getRunde();
    int abteilung = slip.getAbteilung();
    int tischNr = slip.getTisch();
    return vorigerSlip(inabteilung, runde, abteilung, tischNr);
  }

  public void vorigerSlip(boolean inAbteilung)
  {
    Slip slip = vorigerSlip(inAbteilung, getAktuellenSlip());
    setAktuellenSlip(slip);
  }

  public void vorigerUnkompletterSlip(boolean inAbteilung, boolean wechselZwingend)
  {
    Slip slip = getAktuellenSlip();
    Slip prevSlip = slip;
    do
    {
      prevSlip = vorigerSlip(inAbteilung, prevSlip);
      if (prevSlip == null)
        return;
      if (!prevSlip.isCompleted())
      {
        setAktuellenSlip(prevSlip);
        return;
      }
    }
    while (!slip.equals(prevSlip));
    if (wechselZwingend)
    {
      vorigerSlip(inAbteilung);
    }
  }

  public void letzterSlip(boolean inAbteilung)
  {
    // With no division selected, the search starts past the last division, whose range is 1..0, so
    // the first step moves to the last division's last table; with a division selected, table
    // max+1 steps down to max. Either way, the first probe is the last table in the last round.
    int abteilung = aktAbteilung < 0 ? durchgang.getAnzahlAbteilungen() : aktAbteilung;
    Slip slip = vorigerSlip(inAbteilung, getMaxRundenNr(), abteilung, getMaxTischFuerAbteilung(abteilung) + 1);
    setAktuellenSlip(slip);
  }

  public void setAktuellenSlip(Slip slip)
  {
    if (slip != null)
    {
      // A null slip, or a slip at the same round, division and table, leaves the cursor and the
      // listeners untouched.
      if (aktSlipParam == null || aktSlipParam.first() != slip.getRunde() || aktSlipParam.second() != slip.getAbteilung()
          || aktSlipParam.third() != slip.getTisch())
      {
        aktSlipParam = new Triple<>(slip.getRunde(), slip.getAbteilung(), slip.getTisch());
        fireSlipChanged();
      }
    }
  }

  private void fireSlipChanged()
  {
    // Listeners are called in order of registration, on the calling thread.
    for (SlipNavigatorListener listener : slipNavigatorListener)
    {
      listener.slipChanged(slipNavigationEvent);
    }

  }

}
