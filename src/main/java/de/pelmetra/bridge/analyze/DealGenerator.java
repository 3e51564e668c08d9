package de.pelmetra.bridge.analyze;

import de.pelmetra.bridge.BridgeMath;
import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Suit;
import de.pelmetra.util.BitField64;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * <p>Provides functionality to generate bridge deals based on specific rules and conditions.</p>
 *
 * <p><b>Overview:</b></p>
 * This class supports setting predefined cards (predeal) and
 * filtering possible distributions for each player or partnership using custom rules.
 * It allows for generating random deals, counting the possible deals and calculating
 * the probability and frequency of such deals.
 *
 * <p><b>Key Features:</b></p>
 * <ul>
 *   <li>Predealing hands (fixed cards for some or all players),</li>
 *   <li>Filtering possible card distributions using custom predicates,</li>
 *   <li>Generating random deals,</li>
 *   <li>Calculating possible and total deals, as well as probabilities for these distributions.</li>
 * </ul>
 *
 * <p><b>Example:</b></p>
 * <pre>
 * DealGenerator generator = new DealGenerator();
 *
 * // North must have at least 5 spades
 * generator.setDistributionFilter(Direction.NORTH, distribution -&gt; distribution.spades() &gt;= 5);
 *
 * Deal filteredDeal = generator.generateDeal();
 * BigInteger possibleDeals = generator.getNumberOfPossibleDeals();
 * double probability = generator.getProbability(false);
 * BigInteger frequency = generator.getFrequence(false);
 * </pre>
 */
public class DealGenerator {

    /**
     * A preset list containing all possible distributions of 13 cards among 4 suits.
     */
    private static final List<Distribution> ALL_DISTRIBUTIONS;

    static {
        // Enumerates every suit-length quadruple summing to 13, from 13-0-0-0 down to 0-0-0-13:
        // C(16,3) = 560 entries. Player filters are evaluated against this list.
        List<Distribution> allDistributions = new ArrayList<>();
        for (int spades = 13; spades >= 0; spades--) {
            for (int hearts = 13 - spades; hearts >= 0; hearts--) {
                for (int diamonds = 13 - spades - hearts; diamonds >= 0; diamonds--) {
                    int clubs = 13 - spades - hearts - diamonds;
                    allDistributions.add(new Distribution(spades, hearts, diamonds, clubs));
                }
            }
        }
        ALL_DISTRIBUTIONS = Collections.unmodifiableList(allDistributions);
    }

    private final Random random;
    private boolean isPrepared;
    private Deal predeal;
    private Distribution toDeal;
    private CardSet cardsToDeal;

    /**
     * Constructor of the generator. Uses the default random generator.
     */
    public DealGenerator() {
        this(new Random());
    }

    /**
     * Constructor of the generator.
     *
     * @param random must not be null
     */
    public DealGenerator(Random random) {
        this.random = random;
    }

    /**
     * <p>Sets a predeal to configure the generator with specific cards assigned to given players
     * before generating the full bridge deal. The predeal specifies a partial or complete assignment
     * of cards to players, leaving the remaining cards to be dealt randomly.</p>
     *
     * <p>If an empty {@code Deal} is passed or the argument is {@code null}, the generator will
     * operate without any predealing, effectively functioning as a random deal generator.</p>
     *
     * @param deal Predeal configuration containing fixed cards (optional). Can be {@code null} or
     *             an empty {@code Deal} for fully random deals.
     */
    public void setPredeal(Deal deal) {
        this.predeal = (deal != null && !deal.isEmpty()) ? deal.clone() : null;
        // An empty deal is stored as null, so prepare() treats it exactly like no predeal.
        // Clearing isPrepared makes the next query rebuild all cached tables.
        this.isPrepared = false;
    }

    /**
     * <p>
     *     Sets a filter for the distribution of cards so that a player gets only hands
     *     whose distribution fulfills the given filter.
     * </p>
     *
     * <p>Example:</p>
     * <pre>
     * DealGenerator generator = new DealGenerator();
     * generator.setDistributionFilter(Direction.NORTH, (d) -&gt; ((5 &gt;= d.spades()) &amp;&amp; (d.spades() &gt;= d.hearts())
     *      &amp;&amp; (d.hearts() &gt;= d.diamonds()) &amp;&amp; (d.diamonds() &gt;= d.clubs())))
     * </pre>
     *
     * @param direction the player the filter applies to
     * @param distFilter the filter, or null to remove it
     */
    public void setDistributionFilter(Direction direction, Predicate<Distribution> distFilter) {
        // A null value is stored and reads back as no filter.
        distributionFilter.put(direction, distFilter);
        this.isPrepared = false;
    }

    /**
     * Sets a filter for the combined distributions of north (first argument) and south (second argument).
     *
     * @param distFilter the filter, or null to remove it
     */
    public void setNorthSouthDistributionFilter(BiPredicate<Distribution, Distribution> distFilter) {
        this.northSouthFilter = distFilter;
        this.isPrepared = false;
    }

    /**
     * Sets a filter for the combined distributions of east (first argument) and west (second argument).
     *
     * @param distFilter the filter, or null to remove it
     */
    public void setEastWestDistributionFilter(BiPredicate<Distribution, Distribution> distFilter) {
        this.eastWestFilter = distFilter;
        this.isPrepared = false;
    }

    private final Map<Direction, Distribution> predealtDistributions = new EnumMap<>(Direction.class);
    private final Map<Direction, List<Distribution>> possibleDistributions = new EnumMap<>(Direction.class);
    private List<DealDistribution> possibleDealDistributions;
    private BigInteger noOfPossibleDeals;

    private final Map<Direction, Predicate<Distribution>> distributionFilter = new EnumMap<>(Direction.class);
    private BiPredicate<Distribution, Distribution> northSouthFilter;
    private BiPredicate<Distribution, Distribution> eastWestFilter;

    /**
     * Generates all possible combinations of two players (partnerships).
     *
     * @param dir1 the first player in the partnership
     * @param dir2 the second player in the partnership
     * @param filter the additional filter for the partnership
     * @return the combined distributions, or null if the first player has no restriction
     */
    private Map<Distribution, CombinedDistribution> calculateCombinedDistributions(Direction dir1, Direction dir2,
                                                                                   BiPredicate<Distribution, Distribution> filter){
        // Retrieve the possible distributions for both players
        List<Distribution> hand1Distributions = possibleDistributions.get(dir1);
        // prepare() gives a player all distributions whenever the partner or the partnership is
        // filtered. So the first list is null only for an unrestricted partnership, and then the
        // second list is null too.
        if (hand1Distributions == null) {
            return null; // no filter set
        }
        List<Distribution> hand2Distributions = possibleDistributions.get(dir2);

        // Retrieve any predealt distributions, if present
        Distribution predealt1 = predealtDistributions.get(dir1);
        Distribution predealt2 = predealtDistributions.get(dir2);

        Map<Distribution, CombinedDistribution> combinedDistributions = new HashMap<>();
        // Loop through all possible combinations of the two hands
        for (Distribution d1 : hand1Distributions) {
            // if it is predealt we subtract it  which can result in null in which case this distribution is impossible
            Distribution dRest1 = d1.subtract(predealt1);
            if (dRest1 != null) {
                for (Distribution d2 : hand2Distributions) {
                    // again subtracting if predealt
                    Distribution dRest2 = d2.subtract(predealt2);
                    // check that the overall values does not exceed 13 and pass the filter
                    if ((dRest2 != null) && (d1.add(d2) != null) && ((filter == null) || filter.test(d1, d2))) {
                        // d1.add(d2) limits the two whole hands to 13 per suit together. The key
                        // is the sum of the undealt parts, so pairs with equal remaining totals
                        // share one entry.
                        CombinedDistribution cd = new CombinedDistribution(dRest1.add(dRest2));
                        // we do not want duplicates so get a possibly existing instance
                        CombinedDistribution c = combinedDistributions.get(cd);
                        // Lookup works by suit totals alone, since equality comes from
                        // Distribution.
                        if (c == null) {
                            // we add the previous not generated
                            c = cd;
                            combinedDistributions.put(c, c);
                        }
                        // For a fixed key each d1 pairs with at most one d2, so a first-player
                        // distribution is added to an entry only once.
                        c.addPossible(dRest1);
                    }
                }
            }
        }
        return combinedDistributions;
    }

    private void prepare() {
        if (isPrepared) {
            return;
        }

        // The lists hold whole 13-card hand distributions, and predealt cards are subtracted
        // later. A player without an own filter still gets all distributions when the partner or
        // the partnership is filtered, so both hands can be paired.
        for (Direction direction : Direction.VALUES) {
            // Retrieve the filter specific to this player, if present
            Predicate<Distribution> filter = distributionFilter.get(direction);
            List<Distribution> distributions;
            if (filter != null) {
                distributions = ALL_DISTRIBUTIONS.stream().filter(filter).collect(Collectors.toList());
            } else if (
                (distributionFilter.get(direction.getPartner()) != null) ||
                    ((direction.isNorthSouth() ? northSouthFilter : eastWestFilter) != null)) {
                distributions = ALL_DISTRIBUTIONS;
            } else {
                // we do not have any filter so we remember for this position to null for later optimization
                distributions = null;
            }

            // Store the filtered distributions in the map
            possibleDistributions.put(direction, distributions);

            // Fill possible predealt Distributions
            Distribution predealt;
            // Without a predeal the zero distribution is used, so subtracting it leaves hand
            // distributions unchanged.
            if (predeal != null) {
                // Map predealt hand
                predealt = predeal.getHand(direction).getDistribution();
            } else {
                // If nothing predealt
                predealt = new Distribution(0,0,0,0);
            }
            predealtDistributions.put(direction, predealt);
        }
        // the cards that have to be allocated
        toDeal = new Distribution(13,13,13,13);
        // toDeal counts, per suit, the cards not predealt. Example: two predealt spades leave
        // 11-13-13-13.
        if (predeal != null) {
            // Subtract predealt cards
            Distribution nsPreDist = predealtDistributions.get(Direction.NORTH).add(predealtDistributions.get(Direction.SOUTH));
            Distribution ewPreDist = predealtDistributions.get(Direction.EAST).add(predealtDistributions.get(Direction.WEST));
            toDeal = toDeal.subtract(nsPreDist).subtract(ewPreDist);
        } else {
            // If nothing predealt
            Distribution ewPreDist = new Distribution(0,0,0,0);
        }

        // combine the distributions of each partnership; null means the partnership is unrestricted
        Map<Distribution, CombinedDistribution> northSouthCombinedDistributions = calculateCombinedDistributions(
            Direction.NORTH, Direction.SOUTH, northSouthFilter);
        Map<Distribution, CombinedDistribution> eastWestCombinedDistributions = calculateCombinedDistributions(
            Direction.EAST, Direction.WEST, eastWestFilter);

        possibleDealDistributions = new ArrayList<>();

        // Each DealDistribution starts at the sum of the counts before it, and the final value is
        // the number of possible deals.
        BigInteger offset = BigInteger.ZERO;

        // now calculate all combinations of the partnership distributions,
        // each deal distribution covers an interval starting at its offset
        if (northSouthCombinedDistributions != null) {
            // in this case we have to iterate over the northSouth distributions
            // get number of cards that will be given to east hand
            int eastHandToDeal = 13 - predealtDistributions.get(Direction.EAST).getCount();
            for (CombinedDistribution ns: northSouthCombinedDistributions.values()) {
                // calculate the rest of the distributions that have to be combined
                // to deal all cards to north, south, east and west
                Distribution rest = toDeal.subtract(ns);
                // null means these north-south totals exceed the undealt cards in some suit
                if (rest == null) continue;

                // if no eastWest filter, we simply give an instance representing all possible combinations
                CombinedDistribution ew = (eastWestCombinedDistributions == null) ?
                    // if there is no east-west filter we will return an instance of the AllCombinedDistribution giving all
                    // possible combinations depending on direction
                    new AllCombinedDistribution(rest, eastHandToDeal) :
                    // otherwise look up the east west combination for the rest
                    eastWestCombinedDistributions.get(rest);

                // ew is null when no east-west combination leaves exactly rest; such north-south
                // totals add no deals.
                if (ew != null) {
                    // we found a deal distribution
                    DealDistribution dd = new DealDistribution(ns, ew, offset);
                    // increase the offset
                    offset = offset.add(dd.getCount());
                    // lets add it to the list of all combined distributions
                    possibleDealDistributions.add(dd);
                }
            }
        } else if (eastWestCombinedDistributions != null) {
            // in this case we have to iterate over the eastWest distributions
            // get number of cards that will be given to north hand
            int northHandToDeal = 13 - predealtDistributions.get(Direction.NORTH).getCount();

            // for each east-west combination all north-south combinations of the rest are possible
            for (CombinedDistribution ew: eastWestCombinedDistributions.values()) {
                // calculate the rest of the distributions that have to be combined
                // to deal all cards to north, south, east and west
                Distribution rest = toDeal.subtract(ew);
                // null means these east-west totals exceed the undealt cards in some suit
                if (rest == null) continue;
                // we will return an instance of the AllCombinedDistribution giving all possible combinations depending on direction
                CombinedDistribution ns = new AllCombinedDistribution(rest, northHandToDeal);
                // we found a deal distribution
                DealDistribution dd = new DealDistribution(ns, ew,  offset);
                // increase the offset
                offset = offset.add(dd.getCount());
                // lets add it to the list of all combined distributions
                possibleDealDistributions.add(dd);
            }
        } else {
            // in this case we simply can generate a deal for all players
            DealDistribution dd = new AllDealDistribution();
            // increase the offset
            offset = offset.add(dd.getCount());
            // lets add it to the list of all combined distributions
            possibleDealDistributions.add(dd);
        }
        // in order to avoid multiple calculations keep the number of possible deals
        noOfPossibleDeals = offset;

        // the cards to deal all cards set
        cardsToDeal = new CardSet(4503599627370495L);
        // remove what is predealt
        if (predeal != null) {
            // the cardSet of predealt cards
            for (CardSet hand: predeal.getHands().values()) {
                // removing them
                cardsToDeal.removeAll(hand);
            }
        }

        // we are done
        isPrepared = true;
    }

    /**
     * An instance covers one pair of partnership totals. It owns the indices from offset to offset
     * + count − 1, where count = cardSplitCount × north-south combinations × east-west
     * combinations. It reads toDeal, so it may only be created after prepare() has set toDeal.
     */
    private class DealDistribution {
        private final BigInteger offsetBase;
        private BigInteger count;
        private CombinedDistribution northSouth;
        private CombinedDistribution eastWest;
        private long cardSplitCount;

        /**
         * cardSplitCount is the product over suits of C(toDeal, ns). Example with nothing predealt
         * and north-south totals 7-6-7-6: C(13,7)·C(13,6)·C(13,7)·C(13,6) = 1716^4 ≈ 8.7·10^12,
         * which fits into a long.
         */
        public DealDistribution(CombinedDistribution northSouth, CombinedDistribution eastWest, BigInteger offset) {
            this(offset);
            this.northSouth = northSouth;
            this.eastWest = eastWest;
            // in how many ways we can deal the toDeal cards to north South
            this.cardSplitCount = combinations(toDeal, northSouth);
            long fak1 = northSouth.getCombinations();
            long fak2 = eastWest.getCombinations();
            // we want to combine everything
            this.count = BigInteger.valueOf(cardSplitCount).multiply(BigInteger.valueOf(fak1)).multiply(BigInteger.valueOf(fak2));
        }

        protected DealDistribution(BigInteger offset) { this.offsetBase = offset; }

        public BigInteger getOffset() { return offsetBase; }

        public BigInteger getCount() { return count; }

        public Deal fillDeal(Deal deal, long bits, BigInteger rand) {
            // get the index in the given offset
            BigInteger index = rand.subtract(offsetBase);

            // split twice, first by number of possible card splits between the partnerships,
            // then by the east west combinations to get the indices to split each hand from its cards
            BigInteger[] cardSplit = index.divideAndRemainder(BigInteger.valueOf(cardSplitCount));
            // The index splits into three digits. index % cardSplitCount chooses which undealt
            // cards go to north-south. Of the quotient, % east-west combinations chooses east's
            // cards and / chooses north's cards. The last quotient stays below the north-south
            // combinations because count is the product of all three.
            BigInteger[] divAndRemainder = cardSplit[0].divideAndRemainder(BigInteger.valueOf(eastWest.getCombinations()));

            // we use the bits as known cards
            BitField64 cards = new BitField64(52, bits);

            // first split north south
            BitField64 northSouthCards = splitCards(northSouth, toDeal, cards, cardSplit[1].longValue());
            // After the first split, cards has lost the north-south cards, so the rest is exactly
            // the east-west share. North-south must therefore be split off first.
            BitField64 eastWestCards = cards;

            // now split north from south and east from west
            BitField64 northCards = northSouth.split(northSouthCards, divAndRemainder[0].longValue());
            // split() removes north's cards from northSouthCards, leaving south's.
            BitField64 southCards = northSouthCards;
            BitField64 eastCards = eastWest.split(eastWestCards, divAndRemainder[1].longValue());
            BitField64 westCards = eastWestCards;

            // and fill the deal
            return fillDeal(deal, northCards, southCards, eastCards, westCards);
        }

        /**
         * The hands keep their predealt cards, and the new cards are added to them.
         */
        protected Deal fillDeal(Deal deal, BitField64 north, BitField64 south, BitField64 east, BitField64 west) {
            // we simply fill the CardSet by cards given by BitField64
            deal.getHand(Direction.NORTH).getBitField().addAll(north);
            deal.getHand(Direction.SOUTH).getBitField().addAll(south);
            deal.getHand(Direction.EAST).getBitField().addAll(east);
            deal.getHand(Direction.WEST).getBitField().addAll(west);
            return deal;
        }
    }

    /**
     * Used only when no filter is set at all. The undealt cards are split directly into four hands
     * of the sizes left by the predeal.
     */
    private class AllDealDistribution extends DealDistribution {
        private final int northHandCount;
        private final int southHandCount;
        private final int eastHandCount;
        private final int westHandCount;
        private final int handCount;
        private final long northHandCombinations;
        private final long southHandCombinations;

        public AllDealDistribution() {
            super(BigInteger.ZERO);

            northHandCount = 13 - predealtDistributions.get(Direction.NORTH).getCount();
            southHandCount = 13 - predealtDistributions.get(Direction.SOUTH).getCount();
            eastHandCount = 13 - predealtDistributions.get(Direction.EAST).getCount();
            westHandCount = 13 - predealtDistributions.get(Direction.WEST).getCount();

            // Example with nothing predealt: handCount is 52, northHandCombinations is C(52,13) =
            // 635,013,559,600 and southHandCombinations is C(39,13) = 8,122,425,444.
            handCount = northHandCount + southHandCount + eastHandCount + westHandCount;

            northHandCombinations = BridgeMath.choose(handCount, northHandCount);
            southHandCombinations = BridgeMath.choose(handCount - northHandCount, southHandCount);
        }

        @Override
        public BigInteger getCount() {
            return combinationsForDeal(northHandCount, southHandCount, eastHandCount, westHandCount);
        }

        @Override
        public Deal fillDeal(Deal deal, long bits, BigInteger rand) {
            // first count of handCards
            int n = handCount;

            // split on north
            BigInteger[] cardSplit = rand.divideAndRemainder(BigInteger.valueOf(northHandCombinations));
            // After dividing by C(handCount, north), the quotient is below C(rest, south)·C(rest −
            // south, east). With a full deck that is C(39,13)·C(26,13) ≈ 8.4·10^16, so it fits
            // into a long.
            BitField64 cards = new BitField64(52, bits);
            BitField64 northCards = splitCards(cards, n, northHandCount, cardSplit[1].longValue());
            // reduce n
            n -= northHandCount;

            // get next index
            long index = cardSplit[0].longValue();

            // split on south
            long newIndex = index / southHandCombinations;
            long remainder = index % southHandCombinations;
            BitField64 southCards = splitCards(cards, n, southHandCount, remainder);
            // reduce n
            n -= southHandCount;

            // split on east, west gets the remaining cards
            BitField64 eastCards = splitCards(cards, n, eastHandCount, newIndex);
            // West gets what remains after the three splits, so no index digit is needed for it.
            BitField64 westCards = cards;

            return fillDeal(deal, northCards, southCards, eastCards, westCards);
        }
    }

    /**
     * Aggregated distribution of a partnership together with the possible distributions
     * of the first player's hand and their cumulated combinations.
     */
    private class CombinedDistribution extends Distribution {
        /**
         * Entries of possibleDistributions are the first player's hands without the predealt
         * cards. offsets[i] is the cumulative count of card choices up to and including entry i.
         * equals and hashCode come from Distribution and use only the suit totals. So the lists
         * may grow while the instance is a map key, and a plain Distribution still finds it.
         */
        private final List<Distribution> possibleDistributions = new ArrayList<>();
        private final List<Long> offsets = new ArrayList<>();

        public CombinedDistribution(int spades, int hearts, int diamonds, int clubs) {
            super(spades, hearts, diamonds, clubs);
        }

        public CombinedDistribution(Distribution d) {
            super(d);
        }

        public void addPossible(Distribution distribution) {
            // we save the distribution with its offset which is the offset of the
            // last distribution + the combination value of the current distribution
            long c = combinations(this, distribution);
            // Example: partnership totals 8-7-6-5 and first hand 4-3-3-3 give
            // C(8,4)·C(7,3)·C(6,3)·C(5,3) = 70·35·20·10 = 490000. Skipping c == 0 keeps offsets
            // strictly increasing, which getIndex needs.
            if (c > 0) {
                possibleDistributions.add(distribution);
                long offset = getCombinations() + c;
                offsets.add(offset);
            }
        }

        public long getCombinations() {
            return offsets.isEmpty() ? 0 : offsets.get(offsets.size() - 1);
        }

        /**
         * Returns the first index whose cumulative offset exceeds rand, and rand must be below
         * getCombinations(). Example with offsets [3, 5, 9]: rand 0–2 gives 0, 3–4 gives 1 and 5–8
         * gives 2.
         */
        private int getIndex(long rand) {
            int lower = 0;
            int upper = offsets.size() - 1;

            // binary search
            while (lower < upper) {
                int index = (upper + lower) / 2;
                if (offsets.get(index) <= rand) {
                    lower = index + 1;
                } else {
                    upper = index;
                }
            }
            // return the found index
            return lower;
        }

        /**
         * Removes the first player's cards from cards and returns them, leaving the partner's
         * cards in cards.
         */
        public BitField64 split(BitField64 cards, long rand) {

            // first form the list of offsets locate the interval in which our random
            // value lies and so we have to distribute from cards we hand to our destination list
            int index = getIndex(rand);
            // With offsets [3, 5, 9] and rand 4, index is 1 and the local index is 4 − 3 = 1.
            Distribution d = possibleDistributions.get(index);
            // now for relative calculation we need the positions in the interval
            // The interval starts at the offset of the previous index, unless index is 0
            // and ends before the offset at the current index
            long offset = (index > 0) ? offsets.get(index - 1) : 0;
            // now this is resolved down to the distribution to split
            long dIndex = rand - offset;
            return splitCards(d, this, cards, dIndex);
        }

    }

    /**
     * Aggregated distribution for two players without restrictions, where the first gets
     * any {@code handCount} of the cards and the second the remaining cards.
     */
    private class AllCombinedDistribution extends CombinedDistribution {
        /**
         * handCount is the number of cards the first player still needs, and getCount() is the
         * number both players share. The overrides ignore the per-distribution lists, which stay
         * empty.
         */
        private final int handCount;

        public AllCombinedDistribution(Distribution d, int handCount) {
            super(d);
            this.handCount = handCount;
        }

        @Override
        public void addPossible(Distribution distribution) { throw new UnsupportedOperationException(); }

        @Override
        public long getCombinations() {
            // Example: 26 undealt cards with 13 for the first player give C(26,13) = 10,400,600.
            return BridgeMath.choose(getCount(), handCount);
        }

        @Override
        public BitField64 split(BitField64 cards, long rand) {
            return splitCards(cards, getCount(), handCount, rand);
        }

    }

    /**
     * Returns the number of ways the cards of {@code distribution} can be chosen from
     * the cards of {@code available}.
     *
     * @return the number of combinations, 0 if not possible
     */
    private long combinations(Distribution available, Distribution distribution) {
        // A distribution with zero in every suit yields the empty product 1. Skipping n == 0 is
        // harmless, because k must then be 0 and C(0,0) = 1.
        long result = 1;
        for (Suit suit: Suit.VALUES) {
            // how many cards are required in this suit
            int k = distribution.getLength(suit);
            // how many cards are available in this suit
            int n = available.getLength(suit);
            // if more cards required than available it is impossible so return 0
            if (k > n) { return 0; }
            // if there is at least one card, update the combinations value
            if (n > 0) { result *= BridgeMath.choose(n, k); }
        }
        return result;
    }

    /**
     * Splits the cards given by {@code BitField64 cards} into a BitField64 where just the cards given by
     * the {@code Distribution d}. Remaining cards will be kept in the parameter cards.
     *
     * @param d the distribution describing the cards to be split off the given bit field.
     * @param source the distribution from which we will split.
     * @param cards the given cards for the distribution
     * @param index the index of the combination to pick
     * @return a bit field with the cards given by the distribution d
     */
    private BitField64 splitCards(Distribution d, Distribution source, BitField64 cards, long index) {
        // the resulting bit field to return
        BitField64 picked = cards.clone();
        // The index is decoded suit by suit as a mixed-radix number: each suit uses index % C(n,
        // k) and passes index / C(n, k) on. So index must stay below the product of C(n, k) over
        // all suits. The picked cards are cleared from cards, which the caller keeps as the
        // remainder.
        long rIndex = index;
        // we start at bit 0
        int suitStart = 0;
        // retrieve lengths of all suits
        int[] lengths = d.getLengths();
        // The loop runs from slot 3 (clubs) at bits 0 to 12 up to slot 0 (spades) at bits 39 to
        // 51. sourceLengths must equal the number of set bits in each 13-bit block, because the
        // walk inside a suit relies on n to stay in its block. Within a suit the cards are chosen
        // exactly as in the plain splitCards below.
        int[] sourceLengths = source.getLengths();
        // for each suit
        for (int suit = 4; --suit >= 0; suitStart += 13) {
            // retrieve number containing cards in this suit
            int k = lengths[suit];
            // if there is at least 1 card in this suit
            if (k > 0) {
                // the begin index of cards to walk through
                int bitIndex = cards.nextSetBit(suitStart);

                // extract number of available cards in this suit
                int n = sourceLengths[suit];
                // how many possibilities
                long count = BridgeMath.choose(n, k);
                // divide top target and rest
                long newIndex = rIndex / count;
                // get index to determine the dealt cards in this suit
                long sIndex = rIndex % count;
                // update rndIndex
                rIndex = newIndex;
                // now fill by iterating slots through the available cards
                for (;;) {
                    // calculate possibilities containing this slot
                    long countContained = BridgeMath.choose(n - 1, k - 1);
                    // if in
                    if (sIndex < countContained) {
                        // take the card from the available cards
                        cards.clear(bitIndex);
                        // reduce number to set
                        k--;
                        // if done, stop
                        if (k == 0) break;
                    } else {
                        // skip the combinations containing this slot
                        sIndex -= countContained;
                    }
                    // goto next slot
                    bitIndex = cards.nextSetBit(bitIndex + 1);
                    // reduce number of available cards
                    n--;
                }
            }
            // now cards contains the remaining cards
        }
        // the picked cards are those no longer contained in the available cards
        picked.andNot(cards);
        // return the picked cards
        return picked;
    }

    /**
     * Splits k cards from the n given cards; the remaining cards are kept in the parameter cards.
     *
     * @param cards the available cards
     * @param n the number of available cards
     * @param k the number of cards to pick
     * @param index the index of the combination to pick
     * @return the picked cards
     */
    private BitField64 splitCards(BitField64 cards, int n, int k, long index) {
        // we calculate the combinations for this substitution
        BitField64 picked = cards.clone();
        // This is lexicographic unranking over the set bits in ascending order. A card is taken
        // while index is below C(n−1, k−1), the number of remaining combinations that contain it;
        // otherwise those combinations are skipped. Example with n=4, k=2, index 3: card 0 is
        // skipped (3 ≥ 3, index becomes 0), then cards 1 and 2 are taken. That is the fourth
        // combination after {0,1}, {0,2} and {0,3}. Index must be below C(n, k), and n must equal
        // the number of set bits in cards.
        long rIndex = index;
        int bitIndex = cards.nextSetBit(0);

        // With k == 0 nothing is picked, cards stays unchanged and an empty field is returned.
        if (k > 0) {
            // now fill by iterating slots through the available cards
            for (;;) {
                // calculate possibilities containing this slot
                long countContained = BridgeMath.choose(n - 1, k - 1);
                // if in
                if (rIndex < countContained) {
                    // take the card from the available cards
                    cards.clear(bitIndex);
                    // reduce number to set
                    k--;
                    // if done, stop
                    if (k == 0) break;
                } else {
                    // skip the combinations containing this slot
                    rIndex -= countContained;
                }
                // goto next slot
                bitIndex = cards.nextSetBit(bitIndex + 1);
                // reduce number of available cards
                n--;
            }
        }
        // the picked cards are those no longer contained in the available cards
        picked.andNot(cards);
        // cards now holds only the unpicked cards, and callers rely on this in-place change.
        return picked;
    }

    /**
     * Returns the dealDistribution describing the deal with the index {@code BigInteger index}
     * in the number of possible deals.
     *
     * @param index the index of the deal
     * @return the deal distribution containing the index
     */
    private DealDistribution getByIndex(BigInteger index) {
        // look up the index using binary search
        int lower = 0;
        // Offsets in possibleDealDistributions ascend, and each entry owns the range from offset
        // to offset + count.
        int upper = possibleDealDistributions.size() - 1;
        while (lower < upper) {
            // Rounding the midpoint up keeps lower = i from looping forever. The search returns
            // the last entry whose offset is not above index. An entry with count 0 shares its
            // offset with the next entry, or lies at the total, so it is never chosen.
            int i = (upper + lower + 1) / 2;
            BigInteger offset = possibleDealDistributions.get(i).getOffset();
            if (offset.compareTo(index) > 0) {
                upper = i - 1;
            } else {
                lower = i;
            }
        }
        return possibleDealDistributions.get(lower);
    }

    /**
     * Generates a random deal considering all filters and the predeal settings.
     *
     * @return the generated deal
     */
    private Deal generate() {
        // unfortunately the index can be very large, so here we use big integers
        // we want a rand uniformly distributed between 0 and noOfPossibleDeals (excluding)
        int bits = noOfPossibleDeals.bitLength();
        BigInteger rand;

        // This is rejection sampling. 2^bits is above noOfPossibleDeals but at most twice it, so
        // each try succeeds with probability above one half. Example with 5 deals: bits is 3,
        // values run 0 to 7, and 5 of 8 are accepted. With zero deals bits is 0 and rand is always
        // 0, so the loop would never end; callers must check isPossible() first.
        do {
            rand = new BigInteger(bits, random);
        } while (rand.compareTo(noOfPossibleDeals) >= 0);
        // get the matching deal distribution for this index
        DealDistribution dealDistribution = getByIndex(rand);

        // now create a new deal if no pre-deal given
        Deal deal = (this.predeal != null) ? this.predeal.clone() : new Deal();

        // now fill the deal starting from the DealDistribution grouped by north south and east west
        // to the north, south, east and west grouped combined distributions
        // and finally by single distribution for the shape when distributing by BitField64
        return dealDistribution.fillDeal(deal, this.cardsToDeal.getBits(), rand);
    }

    /**
     * Generates a deal regarding the distribution filter and the predeal settings.
     *
     * @return a deal or null if the configuration has no solution
     */
    public Deal generateDeal() {
        // This guard is required because the sampling loop in generate() does not terminate when
        // no deal is possible.
        if (!isPossible()) return null;
        return generate();
    }

    /**
     * Returns the number of all possible deals regarding set filter and predeal.
     *
     * @return a non negative number
     */
    public BigInteger getNumberOfPossibleDeals() {
        // Counts are cached per preparation, and after any setter the next call recomputes them.
        prepare();
        return noOfPossibleDeals;
    }

    /**
     * Returns whether there is at least one possible deal regarding set filter and predeal.
     *
     * @return true if a deal can be generated
     */
    public boolean isPossible() {
        prepare();
        if (noOfPossibleDeals.signum() > 0) return true;
        return false;
    }

    /**
     * This is the multinomial C(n,k1)·C(n−k1,k2)·C(n−k1−k2,k3); the fourth factor C(k4,k4) is 1. A
     * full deck gives C(52,13)·C(39,13)·C(26,13) ≈ 5.36·10^28. That needs BigInteger, even though
     * each factor fits into a long.
     */
    private BigInteger combinationsForDeal(int k1, int k2, int k3, int k4) {
        // the number of all cards to deal
        int n = k1 + k2 + k3 + k4;
        // the resulting combinations are given by the combinations for the first hand
        // multiplied by those of the second hand from the remaining cards and then
        // by those of the third hand; the fourth hand gets the rest
        return (BigInteger.valueOf(BridgeMath.choose(n, k1)))
            .multiply(BigInteger.valueOf(BridgeMath.choose(n - k1, k2))
                .multiply(BigInteger.valueOf(BridgeMath.choose(n - k1 - k2, k3))));
    }

    /**
     * Returns the number of all deals, optionally dealing only the cards that are not predealt.
     *
     * @param considerPredeal whether the predeal is considered.
     * @return the total number of deals.
     */
    public BigInteger getTotalNumberOfDeals(boolean considerPredeal) {
        int k1, k2, k3, k4;
        // The result is symmetric in the four sizes, so the order N, E, S, W equals N, S, E, W.
        // Without considerPredeal the full-deck count is used, so the ratio treats the predeal
        // itself as part of the condition.
        if (considerPredeal && (predeal != null)) {
            // only the cards missing in the predealt hands
            k1 = 13 - predeal.getHand(Direction.NORTH).size();
            k2 = 13 - predeal.getHand(Direction.EAST).size();
            k3 = 13 - predeal.getHand(Direction.SOUTH).size();
            k4 = 13 - predeal.getHand(Direction.WEST).size();
        } else {
            // when calculating the total number of deals we take all cards of a deck
            k1 = k2 = k3 = k4 = 13;
        }

        return combinationsForDeal(k1,k2,k3,k4);
    }

    /**
     * Returns the probability of a deal fulfilling the filters and the predeal among all deals.
     *
     * @param considerPredeal whether the total number of deals considers the predeal.
     * @return the probability, 0 if no deal is possible.
     */
    public double getProbability(boolean considerPredeal) {
        if (!isPossible()) return 0.0;
        BigInteger total = getTotalNumberOfDeals(considerPredeal);
        // DECIMAL64 keeps 16 significant digits before the conversion to double.
        BigDecimal result = new BigDecimal(noOfPossibleDeals).divide(new BigDecimal(total), MathContext.DECIMAL64);
        return result.doubleValue();
    }

    /**
     * Returns the rounded ratio of all deals to the possible deals, i.e. one in how many deals
     * fulfills the filters and the predeal.
     *
     * @param considerPredeal whether the total number of deals considers the predeal.
     * @return the frequency, null if no deal is possible.
     */
    public BigInteger getFrequence(boolean considerPredeal) {
        if (!isPossible()) return null;
        // The division is rounded: total 10 and 4 possible deals give (10 + 2) / 4 = 3, so halves
        // round up.
        BigInteger total = getTotalNumberOfDeals(considerPredeal);
        // rounded division: (total + numberOfPossibleDeals/2) / numberOfPossibleDeals
        return total.add(noOfPossibleDeals.shiftRight(1))
            .divide(noOfPossibleDeals);
    }

}
