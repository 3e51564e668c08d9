/*
 * Declares one operation that resolves ties among a non-team group's pairs for a given round,
 * using the group's result.
 */
package de.pelmetra.turnier.nichtteam;

import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TieBreakResult;

import java.util.Collection;

public interface NichtTeamTieBreaker
{
	Collection<TieBreakResult<Paar>> tiebreak(NichtTeamGruppe teilnehmer, NichtTeamturnierGruppenErgebnis turnierErgebnis, int runde);	
	
}
