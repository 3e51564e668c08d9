package de.pelmetra.movement.math;

/**
 * One entry of a calculated round: a bye (one index), a match of home first() against visitors
 * second(), or a three-way sandkasten. The values are indexes into the ranking; -1 marks an
 * unused slot.
 */
public record Pairing(int first, int second, int third) {

    public Pairing(int bye) {
        this(bye, -1, -1);
    }

    public Pairing(int home, int visiting) {
        this(home, visiting, -1);
    }

    public boolean isBye() {
        return second < 0;
    }

    public boolean isSandkasten() {
        return third >= 0;
    }
}
