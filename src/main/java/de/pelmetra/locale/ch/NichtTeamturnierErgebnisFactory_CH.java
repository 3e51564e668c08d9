/*
 * Chooses which group result class ranks a non-team group. Non-Mitchell movements always get the
 * plain result. Mitchell movements follow the Swiss preference for Mitchell ranking: two axes, one
 * combined axis, or serpentine ranking, which needs a count of serpentine ranks computed from the
 * group's pair count.
 */
package de.pelmetra.locale.ch;

import de.pelmetra.preferences.locale.CH_Preferences;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierErgebnisFactory;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenMitchellErgebnis;
import de.pelmetra.turnier.nichtteam.SerpentinenMitchellErgebnis;

public class NichtTeamturnierErgebnisFactory_CH implements NichtTeamturnierErgebnisFactory
{
	@Override
	public NichtTeamturnierGruppenErgebnis create(NichtTeamGruppe gruppe, int bisDurchgang, int bisRunde)
	{
		if (gruppe.getMovement().isMitchellMode())
		{
			switch (CH_Preferences.getMitchellMode())
			{
				// Any preference value not listed below falls through to the two-axis Mitchell
				// result.
				default:
				case ZWEI_ACHSEN:
					return new NichtTeamturnierGruppenMitchellErgebnis(gruppe, bisDurchgang, bisRunde);
				case EINE_ACHSE:
					return new NichtTeamturnierGruppenErgebnis(gruppe, bisDurchgang, bisRunde);
				case SERPENTINE_FSB:
					{
						// Three serpentine ranks up to 69 pairs; above that, one more per 20 pairs
						// counted from 50, with integer division. Example: 70 pairs gives 3 +
						// 20/20 = 4, 89 gives 3 + 39/20 = 4, and 90 gives 3 + 40/20 = 5.
						int serpentinenRaenge = 3;
						int anzPaare = gruppe.getPaare(false, false).size();
						if (anzPaare > 69)
							serpentinenRaenge += (anzPaare - 50) / 20;
						return new SerpentinenMitchellErgebnis(gruppe, bisDurchgang, bisRunde, serpentinenRaenge);
					}
				case SERPENTINE_VOLLSTAENDIG:
					{
						// Full serpentine covers half the pairs, rounded up: 15 pairs give 16/2 =
						// 8 ranks, 14 pairs give 15/2 = 7.
						int serpentinenRaenge = (gruppe.getPaare(false, false).size() + 1) / 2;
						return new SerpentinenMitchellErgebnis(gruppe, bisDurchgang, bisRunde, serpentinenRaenge);
					}
			}
		}
		else
		{
			return new NichtTeamturnierGruppenErgebnis(gruppe, bisDurchgang, bisRunde);
		}
	}
}
