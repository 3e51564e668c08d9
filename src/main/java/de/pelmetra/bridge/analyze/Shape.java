package de.pelmetra.bridge.analyze;

import java.util.Arrays;

/**
 * A Shape describes the suit lengths of a hand in descending order,
 * regardless of which suit has which length.
 */
public class Shape {

    private final int[] suitLength;

    /**
     * Constructor of a Shape object given by four suit lengths.
     *
     * Note that the values are sorted in descending order after construction.
     * @param len1 number of cards in the first suit
     * @param len2 number of cards in the second suit
     * @param len3 number of cards in the third suit
     * @param len4 number of cards in the fourth suit
     */
    public Shape(int len1, int len2, int len3, int len4) {
        // Only negative lengths are rejected. Neither a 13-card total nor a per-suit maximum is
        // checked.
        if ((len1 < 0) || (len2 < 0) || (len3 < 0) || (len4 < 0)) { throw new IllegalArgumentException("negative values are not allowed"); }

        int[] suitLength = new int[4];
        suitLength[0] = len1;
        suitLength[1] = len2;
        suitLength[2] = len3;
        suitLength[3] = len4;
        // lets arrange the suitLength
        for (int i = 0; i < 3; i++) {
            // This exchange sort puts the lengths in descending order, e.g. 1,5,3,4 becomes
            // 5,4,3,1, and the suit identity is lost.
            for (int j = i + 1; j < 4; j++) {
                if (suitLength[i] < suitLength[j]) {
                    int val = suitLength[i];
                    suitLength[i] = suitLength[j];
                    suitLength[j] = val;
                }
            }
        }
        this.suitLength = suitLength;
    }

    @Override
    public int hashCode() { return Arrays.hashCode(suitLength); }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Unlike Distribution, equality requires exactly the same class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Shape other = (Shape) obj;
        return Arrays.equals(suitLength, other.suitLength);
    }

    public int[] getLengths() { return Arrays.copyOf(suitLength, suitLength.length); }

    public int longest() { return suitLength[0]; }

    public int shortest() { return suitLength[3]; }

    /**
     * Returns the number of cards for this shape.
     *
     * @return number of cards.
     */
    public int getCount() {
        return suitLength[0] + suitLength[1] + suitLength[2] + suitLength[3];
    }

    /**
     * Test if a distribution matches this Shape.
     *
     * @param distribution the Distribution to test.
     * @return true if this shape matches the given Distribution value
     */
    public boolean matches(Distribution distribution) {
        // Sorted lengths are compared, so 3-4-3-3 and 3-3-3-4 both match shape 4333.
        return distribution.getShape().equals(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Lengths are joined without separators, e.g. "5431".
        sb.append(suitLength[0]).append(suitLength[1]).append(suitLength[2]).append(suitLength[3]);
        return sb.toString();
    }

}
