/*
 * A registration pairs a participant with an optional group assignment and a note; AbstractTurnier
 * keeps these in an ordered list. The participant is required at construction. The assignment may
 * be null, and a null note becomes the empty string.
 */
package de.pelmetra.turnier;

import java.util.Objects;

public class Anmeldung<T extends AbstractGruppe<? extends AbstractTurnier<T, S>, S>, S extends Teilnehmer> {

    private S teilnehmer;
    private Zuordnung<T> zuordnung;
    private String anmerkung = "";

    public Anmeldung(S teilnehmer) {
        this.teilnehmer = Objects.requireNonNull(teilnehmer);
    }

    public Anmeldung(S teilnehmer, Zuordnung<T> zuordnung) {
        this(teilnehmer);
        setZuordnung(zuordnung);
    }

    public Anmeldung(S teilnehmer, Zuordnung<T> zuordnung, String anmerkung) {
        this(teilnehmer, zuordnung);
        setAnmerkung(anmerkung);
    }

    public S getTeilnehmer() {
        return teilnehmer;
    }

    public void setTeilnehmer(S teilnehmer) {
        this.teilnehmer = teilnehmer;
    }

    public Zuordnung<T> getZuordnung() {
        return zuordnung;
    }

    public void setZuordnung(Zuordnung<T> zuordnung) {
        this.zuordnung = zuordnung;
    }

    public String getAnmerkung() {
        return anmerkung;
    }

    public void setAnmerkung(String anmerkung) {
        this.anmerkung = (anmerkung != null) ? anmerkung : "";
    }

    @Override
    public int hashCode() {
        return Objects.hash(teilnehmer, zuordnung, anmerkung);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and the hash use all three fields. The participant is compared with equals
        // here, whereas AbstractTurnier finds registrations through Teilnehmer.matches.
        return ((obj instanceof Anmeldung anmeldung)
                && teilnehmer.equals(anmeldung.getTeilnehmer())
                && Objects.equals(zuordnung, anmeldung.getZuordnung())
                && Objects.equals(anmerkung, anmeldung.getAnmerkung()));
    }

}
