/*
 * Lazily created singleton for the Barometer-Mitchell family. It supplies the allowed table range,
 * the range of regular rounds for a table count, the configuration panel and new movement
 * instances.
 */
package de.pelmetra.movement.paar;

public class BarometerMitchellMovementFamilie extends PaarEinzelMovementFamilie<BarometerMitchellMovement, BarometerMitchellMovementFamilie> {

    public static final int MIN_TISCHZAHL = 3;
    public static final int MAX_TISCHZAHL = 49;

    private static BarometerMitchellMovementFamilie instance;

    public static BarometerMitchellMovementFamilie getInstance() {
        if (instance == null) instance = new BarometerMitchellMovementFamilie();
        return instance;
    }

    private BarometerMitchellMovementFamilie() {
        super("Barometer-Mitchell");
    }

    @Override
    public int getMinimumTischzahl() {
        return MIN_TISCHZAHL;
    }

    @Override
    public int getMaximumTischzahl() {
        return MAX_TISCHZAHL;
    }

    @Override
    public int getMinimumRegulaereRunden(int tischzahl) {
        // Rounds up 60% of the table count using integer arithmetic. For example, 7 tables give
        // (42+9)/10 = 5, and 10 tables give 69/10 = 6.
        return (tischzahl * 6 + 9) / 10;
    }

    @Override
    public int getMaximumRegulaereRunden(int tischzahl) {
        // With as many rounds as tables, the east-west formula in the movement seats each
        // east-west pair once against each north-south pair, so the maximum and the optimum
        // coincide.
        return tischzahl;
    }

    @Override
    public int getOptimumRegulaereRunden(int tischzahl) {
        return tischzahl;
    }

    @Override
    public BarometerMitchellPanel createAbteilungKonfigurationsPanel() {
        return new BarometerMitchellPanel(this);
    }

    public BarometerMitchellMovement createMovement(int tischzahl, int regulaereRunden) {
        return new BarometerMitchellMovement(tischzahl, regulaereRunden);
    }
}
