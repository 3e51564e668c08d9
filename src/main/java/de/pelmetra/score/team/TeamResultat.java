package de.pelmetra.score.team;

import de.pelmetra.score.DirektTeamKorrekturpunkte;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.StandardKorrekturpunkte;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.team.KurzSandkastenMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.IntStream;

/**
 * Verwaltet die Resultate eines Teams in einem Durchgang eines Teamturniers.
 */
public class TeamResultat
{
    /**
     * anzahlBoards, siegpunkte and sekundaerpunkte are running totals over matchResultate and
     * byeResultate. setMatch and setBye keep them in step by subtracting the old value before
     * adding the new one.
     */
    private int anzahlBoards;
    private final Map<Match,MatchResultat> matchResultate = new HashMap<>();
    /**
     * Resultate von Spiel-freien Runden (Bye)
     */
    private final Map<Integer,MatchWertung> byeResultate = new HashMap<>();

    private FixedDecimal siegpunkte,sekundaerpunkte;
    private List<Korrekturpunkte> korrekturpunkte;
    private final TeamDurchgang durchgang;
    /**
     * Number of stored KurzSandkastenMatch entries.
     */
    private int anzKurzsandkaesten;


    /**
     * Erzeugt ein neues Resultat.
     *
     * @param durchgang Durchgang, für den das Resultat gedacht ist.
     */
    public TeamResultat(final TeamDurchgang durchgang)
    {
        // Must be set before reset(), which reads the score method from the group. korrekturpunkte
        // is still null here, so nothing is adapted yet.
        this.durchgang = durchgang;
        reset();
    }

    /**
     * Erfragt die Gesamtzahl der gespielten Boards.
     *
     * @return Anzahl der gespielten Boards
     */
    public int getAnzahlBoards()
    {
        return anzahlBoards;
    }

    /**
     * Erfragt die Gesamtzahl der gewerteten Matches.
     *
     * @return Anzahl der gewerteten Matches
     */
    public int getAnzahlMatches()
    {
        // Two KurzSandkastenMatch entries count as one match, and integer division drops an odd
        // one. Example: 5 stored matches including 2 of that kind plus 1 bye give 5 - 1 + 1 = 5.
        return matchResultate.size() - anzKurzsandkaesten/2 + byeResultate.size();
    }

    /**
     * Erfragt die Gesamtzahl der gewerteten Bye-Runden.
     *
     * @return Anzahl der gewerteten Bye-Runden
     */
    public int getAnzahlByes()
    {
        return byeResultate.size();
    }

    /**
     * Erfragt alle Matches, für die ein Resultat hinterlegt ist.
     *
     * @return Set mit allen zugehörigen Matches
     */
    public Set<Match> getMatches()
    {
        // Read-only view that reflects later changes.
        return Collections.unmodifiableSet(matchResultate.keySet());
    }

    /**
     * Erfragt das Resultat des angegebenen Match.
     *
     * @param match Das interessierende Match
     *
     * @return Das Resultat des Match. {@code null}, falls das Match nicht Teil dieses Resultat ist. 
     */
    public MatchResultat getResultat(final Match match)
    {
        return matchResultate.get(match);
    }

    public FixedDecimal getSiegpunkte()
    {
        return siegpunkte;
    }

    public FixedDecimal getSekundaerpunkte()
    {
        return sekundaerpunkte;
    }

    /**
     * Setzt alle gespeicherten Resultate zurück.
     */
    public void reset()
    {
        Iterator<Match> iter = matchResultate.keySet().iterator();
        while (iter.hasNext())
        {
            Match m = iter.next();
            // Each match resets its results before its entry is removed.
            m.resetResults();
            iter.remove();
        }
        byeResultate.clear();
        TeamScoreverfahren scoreverfahren = durchgang.getGruppe().getTeamScoreverfahren();
        // Fresh zeros carry the scales of the current score method.
        siegpunkte = new FixedDecimal(0,scoreverfahren.getNachkommastellen());
        sekundaerpunkte = new FixedDecimal(0,scoreverfahren.getSekundaerNachkommastellen());
        anzahlBoards = 0;
        anzKurzsandkaesten = 0;
        // Korrekturpunkte survive a reset but are adapted again. With no matches left,
        // round-specific board counts fall back to boards per segment.
        if (korrekturpunkte != null)
        {
            korrekturpunkte.forEach(this::adaptKorrekturpunkte);
        }
    }

    /**
     * Hinterlegt das Resultat für ein Match.
     *
     * @param match Das Match, für das das Resultat hinterlegt wird
     * @param resultat Das Resultat des Match
     *
     * @return {@code true}, falls das Speichern des {@code resultat} eine Änderung des Scores
     * erwirkt.
     *
     * @see Objects#equals(Object,Object)
     */
    public boolean setMatch(final Match match, final MatchResultat resultat)
    {
        // The old result's board count and points are subtracted so the totals stay consistent.
        // Only the home side of a result is counted.
        MatchResultat bisher = matchResultate.put(match,resultat);
        if (bisher != null)
        {
            anzahlBoards -= bisher.getAnzahlBoards();
            siegpunkte = siegpunkte.subtract(bisher.getHomeResultat().getSiegpunkte());
            sekundaerpunkte = sekundaerpunkte.subtract(bisher.getHomeResultat().getSekundaerpunkte());
        }
        else if (match instanceof KurzSandkastenMatch)
            anzKurzsandkaesten++;
        if (resultat != null)
        {
            anzahlBoards += resultat.getAnzahlBoards();
            siegpunkte = siegpunkte.add(resultat.getHomeResultat().getSiegpunkte());
            sekundaerpunkte = sekundaerpunkte.add(resultat.getHomeResultat().getSekundaerpunkte());
        }
        else
        {
            // put() stored the null, so it is removed again. The counter was raised above only for
            // a new KurzSandkastenMatch, so the decrement evens out in both cases.
            matchResultate.remove(match);
            if (match instanceof KurzSandkastenMatch)
                anzKurzsandkaesten--;
        }
        // Also true on the first store. Storing an equal result again returns false, although the
        // totals are recomputed.
        return !Objects.equals(bisher,resultat);
    }

    /**
     * Hinterlegt das Resultat für eine Bye-Runde.
     *
     * @param runde Die Runde mit Bye, für die das Resultat hinterlegt wird
     * @param resultat Das Resultat für die Bye-Runde
     *
     * @return {@code true}, falls das Speichern des {@code resultat} eine Änderung des Scores
     * erwirkt.
     *
     * @see Objects#equals(Object,Object)
     */
    public boolean setBye(final int runde, final MatchWertung resultat)
    {
        // One bye per round: a new value replaces the old one, and null removes it.
        MatchWertung bisher = byeResultate.put(runde,resultat);
        if (bisher != null)
        {
            anzahlBoards -= bisher.getAnzahlBoards();
            siegpunkte = siegpunkte.subtract(bisher.getSiegpunkte());
            sekundaerpunkte = sekundaerpunkte.subtract(bisher.getSekundaerpunkte());
        }
        if (resultat != null)
        {
            anzahlBoards += resultat.getAnzahlBoards();
            siegpunkte = siegpunkte.add(resultat.getSiegpunkte());
            sekundaerpunkte = sekundaerpunkte.add(resultat.getSekundaerpunkte());
        }
        else
            byeResultate.remove(runde);

        return !Objects.equals(bisher,resultat);
    }


    /**
     * Fügt Korrekturpunkte für das Team hinzu. Ggf. entsprechen diese jedoch nicht den faktisch
     * dahinterstehenden Punkten, da eigentlich eine Angleichung an die bisher benutzte
     * Scoring-Vorgehensweise vorgenommen wird.
     *
     * @param kp Zusätzliche Korrekturpunkte
     */
    public void addKorrekturpunkte(final Korrekturpunkte kp)
    {
        if (korrekturpunkte == null)
            korrekturpunkte = new ArrayList<>();
        // Adapted against the current matches before being stored.
        adaptKorrekturpunkte(kp);
        korrekturpunkte.add(kp);
    }
    
    private void adaptKorrekturpunkte(final Korrekturpunkte kp)
    {
        // Other kinds are left unchanged.
        if (kp.getArt() == Korrekturpunkte.Korrekturpunktart.STANDARD)
        {
            TeamScoreverfahren tsvf = durchgang.getGruppe().getTeamScoreverfahren();
            FixedDecimal strafmass;
            // When the standard penalty counts toward secondary points, the primary penalty is
            // zero at the primary scale.
            if (tsvf.isStandardStrafmassSekundaer())
                strafmass = new FixedDecimal(0,tsvf.getNachkommastellen());
            else
            {
                int bps = getAnzahlBoardsFuerStandardStrafmass(kp);
                strafmass = tsvf.getStandardStrafmass(bps);
            }
            ((StandardKorrekturpunkte)kp).setStandardStrafmass(strafmass);
        }
        else if (kp.getArt() == Korrekturpunkte.Korrekturpunktart.DIREKT)
        {
            int bps = getAnzahlBoardsFuerStandardStrafmass(kp);
            ((DirektTeamKorrekturpunkte)kp).adapt(durchgang.getGruppe(),bps);
        }
    }

    private int getAnzahlBoardsFuerStandardStrafmass(final Korrekturpunkte kp)
    {
        int bps = durchgang.getMovement().getBoardsProSegment();
        int runde = kp.getRunde();
        // A round of 0 or less has no round to inspect.
        if (runde > 0)
        {
            // Es gibt eine passende Runde, so daß gemäß gespielter Segmente in der betreffenden Runde
            // der Korrekturpunktewert bestimmt wird. Bei unterschiedlichen Boardzahlen gilt der Standardwert.
            
            return getMatches().stream()
                    .filter(match -> match.spieltInRunde(runde))
                    .flatMap(match -> IntStream.rangeClosed(1,match.getAnzahlSegmente())
                             .mapToObj(match::getSegment))
                    .filter(Objects::nonNull)
                    .filter(seg -> seg.spieltInRunde(runde))
                    .mapToInt(seg -> seg.getAnzahlBoards())
                    .distinct()
                    .limit(2)
                    .reduce((a,b) -> bps)
                    .orElse(bps);
        }
        return bps;
    }

    /**
     * Entfernt die angegebenen Korrekturpunkte.
     *
     * @param kp Zu entfernende Korrekturpunkte
     */
    public void removeKorrekturpunkte(final Korrekturpunkte kp)
    {
        if (korrekturpunkte != null)
        {
            // Going back to null lets getKorrekturpunkte and reset treat an empty list like none.
            // Removal does not undo the adaptation on kp.
            if (korrekturpunkte.remove(kp) && korrekturpunkte.isEmpty())
                korrekturpunkte = null;
        }
    }

    /**
     * Erfragt alle hinterlegten Korrekturpunkte. Die Korrekturpunkte entsprechen 
     * jedoch nicht unbedingt den faktisch dahinterstehenden Punkten, da diese 
     * an die bisher benutzte Scoring-Vorgehensweise angeglichen wurden.
     *
     * @return Hinterlegte Korrekturpunkte
     */
    public List<Korrekturpunkte> getKorrekturpunkte()
    {
        return korrekturpunkte == null ? Collections.emptyList() : Collections.unmodifiableList(korrekturpunkte);
    }

    public FixedDecimal getByeSiegpunkte()
    {
        // Returns null, not zero, when there are no byes.
        return byeResultate.values().stream()
                .map(MatchWertung::getSiegpunkte)
                .reduce(FixedDecimal::add).orElse(null);
    }
    public FixedDecimal getByeSekundaerpunkte()
    {
        return byeResultate.values().stream()
                .map(MatchWertung::getSekundaerpunkte)
                .reduce(FixedDecimal::add).orElse(null);
    }
}
