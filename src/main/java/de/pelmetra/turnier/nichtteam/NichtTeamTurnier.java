/*
 * Declares a non-team tournament's view of its pairs, its groups narrowed to non-team groups, and
 * its handicap settings: a flag with setter and getter, plus the handicap method.
 */
package de.pelmetra.turnier.nichtteam;

import de.pelmetra.turnier.Handicapverfahren;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;

import java.util.List;
import java.util.Set;

/**
 * 
 * Representing a "Nicht-Team" Turnier (Paare, Einzel, ggf nicht-stationaer).
 *
 */
public interface NichtTeamTurnier extends Turnier
{

	public Set<? extends Paar> getPaare();

	@Override
	public List<? extends NichtTeamGruppe> getGruppen();

	
	public void setHandicap(boolean handicap);

	public boolean isHandicap();
	
	public Handicapverfahren getHandicapverfahren();
	
}
