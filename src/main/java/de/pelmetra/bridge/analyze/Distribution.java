package de.pelmetra.bridge.analyze;

import de.pelmetra.bridge.Suit;

import java.util.Arrays;

/**
 * A <b>Distribution</b> describes the numbers of cards in the suits
 * spades, hearts, diamonds and clubs.
 */
public class Distribution {

    /**
     * Slots hold spades, hearts, diamonds and clubs in that order. No range or total is enforced
     * here.
     */
    private final int[] suitLength;

    /**
     * Constructor of a distribution object given by the length of spades,
     * hearts, diamonds and clubs.
     *
     * @param spades number of cards in suit spades
     * @param hearts number of cards in suit hearts
     * @param diamonds number of cards in suit diamonds
     * @param clubs number of cards in suit clubs
     */
    public Distribution(int spades, int hearts, int diamonds, int clubs) {
        int[] suitLength = new int[4];
        suitLength[0] = spades;
        suitLength[1] = hearts;
        suitLength[2] = diamonds;
        suitLength[3] = clubs;
        this.suitLength = suitLength;
    }

    /**
     * Protected constructor of a distribution object by copying from another one.
     *
     * @param d instance to be copied
     */
    protected Distribution(Distribution d) {
        int[] suitLength = new int[4];
        System.arraycopy(d.suitLength, 0, suitLength, 0, 4);
        this.suitLength = suitLength;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(suitLength);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // instanceof lets a subclass such as CombinedDistribution equal a plain Distribution with
        // the same lengths. DealGenerator looks up combined entries with plain keys and depends on
        // this.
        if (!(obj instanceof Distribution))
            return false;
        Distribution other = (Distribution) obj;
        return Arrays.equals(suitLength, other.suitLength);
    }

    /**
     * Returns the number of cards in suit spades.
     *
     * @return the number of cards in suit spades.
     */
    public int spades() { return suitLength[0]; }

    /**
     * Returns the number of cards in suit hearts.
     *
     * @return the number of cards in suit hearts.
     */
    public int hearts() { return suitLength[1]; }

    /**
     * Returns the number of cards in suit diamonds.
     *
     * @return the number of cards in suit diamonds.
     */
    public int diamonds() { return suitLength[2]; }

    /**
     * Returns the number of cards in suit clubs.
     *
     * @return the number of cards in suit clubs.
     */
    public int clubs() { return suitLength[3]; }

    /**
     * Returns the length of a suit.
     *
     * @param suit the queried suit
     * @return the length of the given suit
     */
    public int getLength(Suit suit) { return suitLength[3 - suit.ordinal()]; }

    /**
     * Returns a copy of the suit lengths in the order spades, hearts, diamonds, clubs.
     *
     * @return the suit lengths
     */
    public int[] getLengths() { return Arrays.copyOf(suitLength, suitLength.length); }

    /**
     * Returns the number of cards for this distribution.
     *
     * @return number of cards.
     */
    public int getCount() {
        return suitLength[0] + suitLength[1] + suitLength[2] + suitLength[3];
    }

    /**
     * Returns the shape for this distribution. The shape of a hand is the grouping of the suit
     * lengths in descending order, regardless of the suits.
     *
     * @return shape for this distribution.
     */
    public Shape getShape() {
        // Shape rejects negative lengths, so this throws for a distribution with a negative suit.
        return new Shape(suitLength[0], suitLength[1], suitLength[2], suitLength[3]);
    }

    /**
     * Adds the suit lengths of the given distribution.
     *
     * @param distribution the distribution to add
     * @return the sum, or null if a suit would exceed 13 cards
     */
    public Distribution add(Distribution distribution) {
        int s = this.suitLength[0] + distribution.suitLength[0];
        int h = this.suitLength[1] + distribution.suitLength[1];
        int d = this.suitLength[2] + distribution.suitLength[2];
        int c = this.suitLength[3] + distribution.suitLength[3];
        // Returns null rather than throwing, and callers use null to drop impossible combinations.
        // Example: 8-2-2-1 plus 6-3-2-2 gives 14 spades, so the result is null.
        if ((s > 13) || (h > 13) || (d > 13) || (c > 13)) { return null; }
        return new Distribution(s, h, d, c);
    }

    /**
     * Subtracts the suit lengths of the given distribution.
     *
     * @param distribution the distribution to subtract
     * @return the difference, or null if a suit would become negative
     */
    public Distribution subtract(Distribution distribution) {
        int s = this.suitLength[0] - distribution.suitLength[0];
        int h = this.suitLength[1] - distribution.suitLength[1];
        int d = this.suitLength[2] - distribution.suitLength[2];
        int c = this.suitLength[3] - distribution.suitLength[3];
        // Example: 5-4-3-1 minus 2-0-0-2 gives −1 clubs, so the result is null.
        if ((s < 0) || (h < 0) || (d < 0) || (c < 0)) { return null; }
        return new Distribution(s, h, d, c);
    }

    @Override
    public String toString() {
        // Example output is "5-4-3-1", in spades-hearts-diamonds-clubs order.
        return suitLength[0] + "-" + suitLength[1] + "-" + suitLength[2] + "-" + suitLength[3];
    }

}
