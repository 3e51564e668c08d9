package de.pelmetra.bridge.dds;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Risk;
import de.pelmetra.bridge.dds.jna.DoubleDummySolver;
import de.pelmetra.bridge.dds.jna.DoubleDummyTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The result of a DDS calculation for a {@code deal}.
 */
public class DoubleDummy {
    /**
     * The deal is cloned on the way in and on the way out, so later changes by a caller cannot
     * desynchronise it from the cached trick table and par result.
     */
    private final Deal deal;
    private final DoubleDummyTable ddt;
    private List<PlayedContract> parContracts;
    private int parScore;

    public DoubleDummy(final Deal deal) {
        this.deal = deal.clone();
        ddt = new DoubleDummySolver().calcTable(deal);
    }

    /**
     * Creates a double dummy result object from the given deal and the double dummy table.
     *
     * @param deal the deal
     * @param tricks the double dummy tricks table
     */
    public DoubleDummy(final Deal deal, final int[] tricks) {
        this.deal = deal.clone();
        ddt = new DoubleDummyTable(tricks);
    }

    public Deal getDeal() {
        return deal.clone();
    }

    public boolean isValid(final Deal deal) {
        return this.deal.equals(deal);
    }

    public int getTricks(final Direction direction, final Denomination denomination) {
        return ddt.getTricks(direction, denomination);
    }

    /**
     * The par score for this double dummy result.
     *
     * @return the par score.
     */
    public int getParScore() {
        calcParContract();
        return parScore;
    }

    public List<PlayedContract> getParContracts() {
        calcParContract();
        return Collections.unmodifiableList(parContracts);
    }

    /**
     * @return the Double Dummy Table as an int array.
     */
    public int[] getTricks() {
        return ddt.asArray();
    }


    /**
     * Calculates the par contracts and the par score.
     */
    private void calcParContract() {
        // The par result is computed at most once per object; a non-null list marks it as done.
        if (parContracts != null)
            return;

        parContracts = new ArrayList<>();
        // The passed-out deal (no declarer, score 0) is the starting par and stays the only entry
        // when no contract beats zero for either side.
        parContracts.add(new PlayedContract(null, 0, null, null, 0));
        parScore = 0;

        Direction declarer = deal.getDealer();

        // iterate through all possible contracts range [1...7]
        for (int levelNeeded = 1; levelNeeded < 8; levelNeeded++) {
            for (Denomination denom : Denomination.VALUES) {
                do {
                    // Stepping to the right-hand opponent from the dealer visits all four seats
                    // per denomination and always ends on the dealer, so the loop condition holds
                    // again for the next denomination.
                    declarer = declarer.getRHO(); // use new declarer

                    int tricks = ddt.getTricks(declarer, denom);

                    // contracts that go down are assumed to be doubled
                    Risk risk = tricks >= levelNeeded + 6 ? Risk.UNDOUBLED : Risk.DOUBLED;
                    PlayedContract contract = new PlayedContract(declarer, levelNeeded, denom, risk, tricks);
                    int contractScore = contract.score(deal.getVulnerability());
                    // North-South improve the score upwards, East-West downwards
                    if (declarer.isNorthSouth() ? contractScore >= parScore : contractScore <= parScore) {
                        // Levels ascend, so if this declarer and strain already reached the par
                        // score, the lower level is kept and this one is skipped; continue jumps
                        // to the loop condition.
                        if (contractScore == parScore) {
                            boolean contains = false;
                            for (PlayedContract pc : parContracts) {
                                if (pc.getDeclarer() == declarer && pc.getDenomination() == denom) {
                                    contains = true;
                                    break;
                                }
                            }
                            if (contains)
                                continue;
                        }
                        else {
                            // A strictly better score for the declaring side drops all earlier par
                            // contracts.
                            parScore = contractScore;
                            parContracts.clear();
                        }
                        parContracts.add(contract);
                    }
                } while (declarer != deal.getDealer());
            }   // next denomination
        } // next level
    }
}
