/*
 * Holds the tournament header fields and the rows of a participant list, each row an array of
 * strings indexed by column position.
 */
package de.pelmetra.generation.value;

public class TeilnehmerlisteValue {

    public String turnier;
    public String ort;
    public String datum;
    public String wochentag;
    public String gruppe;

    public TeilnehmerValue[] teilnehmer;

    public static class TeilnehmerValue {

        public final String[] values;

        public TeilnehmerValue(int length) {
            values = new String[length];
        }
    }
}
