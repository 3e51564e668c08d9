package de.pelmetra.turnier.nichtteam;

/**
 * Builds a group result covering the rounds up to bisDurchgang and bisRunde.
 */
public interface NichtTeamturnierErgebnisFactory {

    /**
     * Erzeugt das Gruppenergebnis bis zum angegebenen Durchgang und zur angegebenen Runde.
     */
    NichtTeamturnierGruppenErgebnis create(NichtTeamGruppe gruppe, int bisDurchgang, int bisRunde);

}
