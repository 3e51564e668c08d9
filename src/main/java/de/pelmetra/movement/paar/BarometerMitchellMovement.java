/*
 * Builds a Mitchell-style barometer schedule. North-south pairs 1..tische stay at their table, and
 * east-west pairs tische+1..2*tische move up one table each round. The round number is passed
 * again as the last value of every encounter, so it is the same at all tables in a round. runden
 * can be smaller than the table count, and then only that many rounds are generated.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

public class BarometerMitchellMovement extends PaarBegegnungAbteilungMovement {

    public static final int MIN_TISCHZAHL = 3;
    public static final int MAX_TISCHZAHL = 49;

    private final int runden;

    public BarometerMitchellMovement(int tische, int runden) {
        super(BarometerMitchellMovementFamilie.getInstance(), tische);
        this.runden = runden;
    }

    @Override
    public String getName() {
        return MovementNames.BAROMETER_MITCHELL();
    }

    @Override
    public int getRegulaereRundenzahl() {
        return runden;
    }

    @Override
    public int[] getAchsen() {
        return new int[] { getTischzahl(), getTischzahl() };
    }

    @Override
    protected void berechneSchemaBegegnungen() {
        int tische = getTischzahl();
        for (int runde = 1; runde <= runden; ++runde) {
            for (int tisch = 1; tisch <= tische; ++tisch) {
                int nordSued = tisch;
                // Worked example with tische = 5: in round 1 at table 1 the value is 5+1-1+1 = 6;
                // in round 3 at table 1 it is 4, which is ≤ 5 and so becomes 9. Pair 6 therefore
                // sits at table 3 in round 3.
                int ostWest = tische + tisch - runde + 1;
                if (ostWest <= tische) ostWest += tische;
                add(runde, tisch, nordSued, ostWest, runde);
            }
        }
    }

    @Override
    public BarometerMitchellMovement clone() {
        return (BarometerMitchellMovement)super.clone();
    }
}
