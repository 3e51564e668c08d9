/*
 * Per-group masterpoint logic: a short code, a settings panel, score calculation for both result
 * kinds, XML output and a hook for movement changes.
 */
package de.pelmetra.masterpunkte;

import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.generation.XMLCodeGenerator;

import java.util.Map;

public interface MPGruppe
{
    String getKuerzel();

    void movementChanged();

    MPGruppenKonfiguration getKonfiguration();

    /**
     * For non-team results each pair maps to one score; the team overload below maps each team to
     * an MPTeamErgebnis.
     */
    Map<Paar, ? extends MPWertung> berechne(NichtTeamturnierGruppenErgebnis ergebnis);

    Map<Team, ? extends MPTeamErgebnis> berechne(TeamturnierGruppenErgebnis ergebnis);

    void writeXML(XMLCodeGenerator out);
}
