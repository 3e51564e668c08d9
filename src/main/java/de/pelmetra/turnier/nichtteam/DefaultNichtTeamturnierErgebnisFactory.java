/*
 * Picks the result class for a non-team group: a group whose movement is in Mitchell mode gets the
 * Mitchell result, and every other group gets the standard result, both built with the same
 * session and round bounds.
 */
package de.pelmetra.turnier.nichtteam;

public class DefaultNichtTeamturnierErgebnisFactory implements NichtTeamturnierErgebnisFactory {

    @Override
    public NichtTeamturnierGruppenErgebnis create(final NichtTeamGruppe gruppe, final int bisDurchgang,
            final int bisRunde) {
        // im Mitchell-Modus wird das Mitchell-Ergebnis instanziiert, ansonsten das Standard-Ergebnis
        if (gruppe.getMovement().isMitchellMode())
            return new NichtTeamturnierGruppenMitchellErgebnis(gruppe, bisDurchgang, bisRunde);

        return new NichtTeamturnierGruppenErgebnis(gruppe, bisDurchgang, bisRunde);
    }

}
