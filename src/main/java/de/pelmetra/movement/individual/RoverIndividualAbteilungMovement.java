/*
 * Extends an encounter-based division movement by one extra player, the rover. The rover takes the
 * highest starter number and, from roverAbRunde on, sits in the seat of one replaced player in
 * each round. The encounters are derived from those of the base movement: the rover is substituted
 * in, and the two lines are swapped in the scramble rounds. Rover layers can be stacked, each one
 * wrapping the previous. The static create tries replacement sequences from an
 * IndividualRoverIterator, optimizes the scramble rounds for each with a LocalScrambleBalancer and
 * keeps the best-balanced result.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.bridge.Direction;
import de.pelmetra.movement.balance.LocalScrambleBalancer;
import de.pelmetra.movement.balance.MovementBalanceFunction;
import de.pelmetra.movement.math.IndividualRoverIterator;
import de.pelmetra.movement.math.ScrambleList;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.concurrent.ThreadUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RoverIndividualAbteilungMovement extends IndividualBegegnungAbteilungMovement
{
    /**
     * The wrapped movement, which may itself be a rover movement; it is not final because clone
     * replaces it with a copy.
     */
    private IndividualBegegnungAbteilungMovement basisMovement;
    private final int rover;
    private final int roverAbRunde;
    /**
     * Entry i names the player who is replaced in round roverAbRunde + i.
     */
    private List<Integer> ersetztePaarNr;
    /**
     * Rounds in which the north-south and east-west lines are exchanged.
     */
    private List<Integer> scramble;


    public RoverIndividualAbteilungMovement(IndividualBegegnungAbteilungMovement basisMovement, int roverAbRunde, List<Integer> ersetztePaarNr, List<Integer> scramble)
    {
        // One more starter than the base movement, so with a base of 12 starters the rover becomes
        // starter 13.
        super(basisMovement.getMovementFamilie(), basisMovement.getAnzahlStarter() + 1);
        this.basisMovement = basisMovement;

        // The super calls copy the base's settings without the overrides below writing the same
        // values back into the base.
        super.setAbteilung(basisMovement.getAbteilung());
        super.setErsteRunde(basisMovement.getErsteRunde());
        super.setLetzteRunde(basisMovement.getLetzteRunde());
        super.setBoardsProRunde(basisMovement.getBoardsProRunde());
        super.setMinBoardnummer(basisMovement.getMinBoardnummer());
        this.ersetztePaarNr = new ArrayList<>(ersetztePaarNr);
        this.scramble = new ArrayList<>(scramble);
        this.roverAbRunde = roverAbRunde;
        // der Rover erhält die höchste Starternummer
        this.rover = getAnzahlStarter();
    }

    @Override
    public void setAbteilung(int abteilung)
    {
        // Each setter also updates the base, so the base stays in step with this movement's
        // settings.
        super.setAbteilung(abteilung);
        basisMovement.setAbteilung(abteilung);
    }

    @Override
    public void setBoardsProRunde(int anz)
    {
        super.setBoardsProRunde(anz);
        basisMovement.setBoardsProRunde(anz);
    }

    @Override
    public void setErsteRunde(int ersteRunde)
    {
        super.setErsteRunde(ersteRunde);
        basisMovement.setErsteRunde(ersteRunde);
    }

    @Override
    public void setLetzteRunde(int letzteRunde)
    {
        super.setLetzteRunde(letzteRunde);
        basisMovement.setLetzteRunde(letzteRunde);
    }

    @Override
    public void setMinBoardnummer(int minBoardnummer)
    {
        super.setMinBoardnummer(minBoardnummer);
        basisMovement.setMinBoardnummer(minBoardnummer);
    }

    @Override
    public void setBoardsaetze(List<Integer> boardsaetze)
    {
        super.setBoardsaetze(boardsaetze);
        basisMovement.setBoardsaetze(boardsaetze);
    }

    public int getRoverNr()
    {
        return rover;
    }

    public int getRoverAbRunde()
    {
        return roverAbRunde;
    }

    public List<Integer> getErsetztePaarNr()
    {
        return Collections.unmodifiableList(ersetztePaarNr);
    }

    public List<Integer> getScrambleRunden()
    {
        return Collections.unmodifiableList(scramble);
    }

    public IndividualBegegnungAbteilungMovement getBasisMovement()
    {
        return basisMovement;
    }

    public IndividualAbteilungMovement getRootMovement()
    {
        // Follows basisMovement down through any stacked rover layers to the first movement that
        // is not a rover movement.
        return getRootMovement(basisMovement);
    }

    @Override
    protected void berechneSchemaBegegnungen()
    {
        // ersetztePaarNr needs an entry for every round from roverAbRunde to the last round of the
        // base. With roverAbRunde 3, round 5 uses ersetztePaarNr.get(2). Before roverAbRunde,
        // ersetzt is 0 and no one is meant to be replaced.
        for (SchemaIndividualBegegnung b : basisMovement.getSchemaBegegnungen())
        {
            final int runde = b.getRunde();
            // ab roverAbRunde nimmt der Rover den Platz des in dieser Runde ersetzten Spielers ein
            final int ersetzt = (runde < roverAbRunde) ? 0 : ersetztePaarNr.get(runde - roverAbRunde);
            int nord = b.getNord();
            int sued = b.getSued();
            int ost = b.getOst();
            int west = b.getWest();

            // The replacement comes before the swap, so in a scramble round the rover moves
            // together with the seat it took.
            if (nord == ersetzt)
                nord = rover;
            if (sued == ersetzt)
                sued = rover;
            if (ost == ersetzt)
                ost = rover;
            if (west == ersetzt)
                west = rover;
            // A scramble round exchanges north with east and south with west, so both players of
            // each line move to the other line.
            if (scramble.contains(runde))
            {
                int temp = nord;
                nord = ost;
                ost = temp;

                temp = sued;
                sued = west;
                west = temp;
            }
            add(runde, b.getTisch(), nord, sued, ost, west, b.getBoardsatz());
        }
    }

    @Override
    public int getRegulaereRundenzahl()
    {
        return basisMovement.getRegulaereRundenzahl();
    }

    @Override
    public String getName()
    {
        // For example, a root movement with 12 starters under two rover layers (14 starters) is
        // named with its root name followed by " +2".
        return getRootMovement().getName() + " +" + getAnzahlExtraPaare();
    }


    public int getAnzahlExtraPaare()
    {
        // Each stacked layer adds one starter, so this counts the rover layers down to the root.
        return getAnzahlStarter() - getRootMovement().getAnzahlStarter();
    }

    @Override
    public RoverIndividualAbteilungMovement clone()
    {
        RoverIndividualAbteilungMovement ram =  (RoverIndividualAbteilungMovement) super.clone();
        // The base is cloned too. Setter calls on the copy reach only the copy's base and leave
        // the original's base unchanged.
        ram.basisMovement = basisMovement.clone();
        if (ersetztePaarNr != null)
            ram.ersetztePaarNr = new ArrayList<>(ersetztePaarNr);
        if (scramble != null)
            ram.scramble = new ArrayList<>(scramble);
        return ram;
    }

    public static RoverIndividualAbteilungMovement create(IndividualBegegnungAbteilungMovement movement, int roverAbRunde)
    {
        double best = 0.0;
        RoverIndividualAbteilungMovement ram = null;
        // At most limit candidates are tried per table and direction, and never fewer than 1. With
        // a quick-mode limit of 1000 and 5 tables, that is 1000 / 20 = 50.
        int limit = Math.max(1, MovementPreferences.getRoverQuickModeLimit() / (4 * movement.getTischzahl()));

        // die Bedingungen werden schrittweise gelockert, um Lösungen zu finden:

        int minAbstandAussetzrunden = movement.getRundenzahl()/3;
        // The first spacing level is a third of the rounds when that exceeds 2. So 12 rounds give
        // the levels 4, 2, 0, while 7 rounds give only 2, 0.
        final int[] aussetzrundenMindestabstaende;
        if (minAbstandAussetzrunden > 2)
            aussetzrundenMindestabstaende = new int[]{minAbstandAussetzrunden, 2, 0};
        else
            aussetzrundenMindestabstaende = new int[]{2, 0};
        // The loops relax from the outside in. The minimum sit-out rule is dropped only after
        // every spacing level has failed with both board-sharing settings.
        final boolean[] mindestAussetzrundenBeachten = new boolean[]{true, false};
        for (boolean mindestAussetzrundenBeachtenLocal : mindestAussetzrundenBeachten)
        {
            for (int minAbstandAussetzrundenLocal : aussetzrundenMindestabstaende)
            {
                for (boolean boardsharing : new boolean[]{false, true})
                {
                    // The targeted search comes first, over the tables from highest to lowest and
                    // over every direction.
                    for (int tisch = movement.getTischzahl(); tisch > 0; --tisch)
                    {
                        for (Direction dir : Direction.VALUES)
                        {
                            IndividualRoverIterator rIter = new IndividualRoverIterator(movement, tisch, dir, roverAbRunde, boardsharing, minAbstandAussetzrundenLocal, mindestAussetzrundenBeachtenLocal, true);
                            int zaehler = limit;
                            while (rIter.hasNext() && zaehler-- > 0)
                            {
                                List<Integer> ersetztePaarNr = rIter.next();
                                Pair<Double, RoverIndividualAbteilungMovement> p = create(movement, ersetztePaarNr, roverAbRunde);
                                // Because best starts at 0.0, only candidates with a balance above
                                // 0 are ever kept.
                                if (p.first() > best)
                                {
                                    best = p.first();
                                    ram = p.second();
                                }
                                // A soft interrupt abandons the search and returns null, even if a
                                // candidate was already found.
                                if (ThreadUtilities.isSoftInterrupted())
                                    return null;
                            }
                        }
                    }
                    // The first relaxation level that yields any candidate ends the search, so ram
                    // is still null at the start of every later level.
                    if (ram != null)
                    {
                        return ram;
                    }
                    // The broad search uses table 0 and no direction, and it gets the full
                    // quick-mode limit rather than the per-table share.
                    IndividualRoverIterator rIter = new IndividualRoverIterator(movement, 0, null, roverAbRunde, boardsharing, minAbstandAussetzrundenLocal, mindestAussetzrundenBeachtenLocal, true);
                    int zaehler = MovementPreferences.getRoverQuickModeLimit();
                    while (rIter.hasNext() && zaehler-- > 0)
                    {
                        List<Integer> ersetztePaarNr = rIter.next();
                        Pair<Double, RoverIndividualAbteilungMovement> p = create(movement, ersetztePaarNr, roverAbRunde);
                        if (p.first() > best)
                        {
                            best = p.first();
                            ram = p.second();
                        }
                        if (ThreadUtilities.isSoftInterrupted())
                            return null;
                    }
                    if (ram != null)
                    {
                        return ram;
                    }
                }
            }
        }
        // Null when no relaxation level produced a candidate.
        return null;
    }

    public static IndividualAbteilungMovement getRootMovement(IndividualAbteilungMovement movement)
    {
        return movement instanceof RoverIndividualAbteilungMovement ? ((RoverIndividualAbteilungMovement) movement).getRootMovement() : movement;
    }

    private static Pair<Double, RoverIndividualAbteilungMovement> create(IndividualBegegnungAbteilungMovement movement, List<Integer> ersetztePaarNr, int roverAbRunde)
    {
        MovementBalanceFunction func = MovementPreferences.getRoverBalanceFunction();
        // Only the rover's rounds can be scrambled. With 10 rounds and roverAbRunde 4, the
        // balancer gets 7 flags in its single row.
        int runden = movement.getRundenzahl() - roverAbRunde + 1;
        LocalScrambleBalancer<RoverIndividualAbteilungMovement> lsb = new LocalScrambleBalancer<RoverIndividualAbteilungMovement>(1, runden, func)
        {
            @Override
            protected RoverIndividualAbteilungMovement createMovement(boolean[][] scrambleFlags)
            {
                // Each set of candidate flags from the balancer becomes the scramble round list,
                // which ScrambleList builds from the flag row and roverAbRunde.
                List<Integer> scramble = new ScrambleList(scrambleFlags[0], roverAbRunde);
                return new RoverIndividualAbteilungMovement(movement, roverAbRunde, ersetztePaarNr, scramble);
            }
        };
        RoverIndividualAbteilungMovement ram = lsb.optimiere();
        // The optimized movement is scored once more with the same function, and that score is
        // what the caller compares.
        double best = func.getBalance(ram);
        return new Pair<Double, RoverIndividualAbteilungMovement>(best, ram);
    }

    public static List<Integer> getExtraPaareAbRunde(IndividualAbteilungMovement movement)
    {
        // Recurses to the innermost layer first and appends each layer's start round on the way
        // back out, so the list runs innermost first. Layers added at rounds 1 and then 5 give [1,
        // 5]. A movement that is not a rover movement gives an empty list that can be modified.
        if (movement instanceof RoverIndividualAbteilungMovement)
        {
            RoverIndividualAbteilungMovement ram = (RoverIndividualAbteilungMovement) movement;
            List<Integer> result = getExtraPaareAbRunde(ram.getBasisMovement());
            result.add(ram.getRoverAbRunde());
            return result;
        }
        return new ArrayList<Integer>();
    }

    public static List<RoverIndividualAbteilungMovement> getRoverMovements(IndividualAbteilungMovement movement)
    {
        List<RoverIndividualAbteilungMovement> rams = new LinkedList<>();
        // Walks from the outermost layer inward and inserts each layer at the front, so the result
        // runs innermost first, in the same order as getExtraPaareAbRunde. A movement that is not
        // a rover movement gives an empty list.
        while (movement instanceof RoverIndividualAbteilungMovement)
        {
            RoverIndividualAbteilungMovement ram = (RoverIndividualAbteilungMovement) movement;
            rams.add(0, ram);
            movement = ram.getBasisMovement();
        }
        return rams;
    }
}
