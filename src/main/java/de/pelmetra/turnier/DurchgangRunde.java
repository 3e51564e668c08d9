/*
 * Identifies a round within a session as a value pair, ordered first by session number and then by
 * round; the one-argument constructor defaults to round 1.
 */
package de.pelmetra.turnier;

public record DurchgangRunde(int durchgang, int runde) implements Comparable<DurchgangRunde>
{
    public DurchgangRunde(int durchgang)
    {
        this(durchgang, 1);
    }

    public DurchgangRunde
    {
        // Checked only when assertions are enabled; without them, zero or negative numbers are
        // accepted.
        assert durchgang > 0 && runde > 0;
    }

    @Override
    public int compareTo(DurchgangRunde dr)
    {
        // Subtraction cannot overflow for the positive values that the assertion expects.
        int result = durchgang - dr.durchgang;
        if (result == 0)
        {
            result = runde - dr.runde;
        }
        return result;
    }
}
