/*
 * Stores an individual-tournament encounter as a pair-based schema encounter.
 * Individualturnier.paarNr folds the four player numbers into a north-south number and an
 * east-west number, and the getters recover each player from those two stored numbers with nr1 and
 * nr2.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.turnier.individual.Individualturnier;

public class SchemaIndividualBegegnung extends SchemaBegegnung
{
	public SchemaIndividualBegegnung(final int runde, final int tisch, final int nord, final int sued, final int ost,
			final int west, final int boardsatz)
	{
		// Combines north with south and east with west, then delegates to the pair-number
		// constructor.
		this(runde, tisch, Individualturnier.paarNr(nord, sued), Individualturnier.paarNr(ost, west), boardsatz);
	}

	public SchemaIndividualBegegnung(final int runde, final int tisch, final int nordSued, final int ostWest,
			final int boardsatz)
	{
		super(runde, tisch, nordSued, ostWest, boardsatz);
	}

	public int getNord()
	{
		return Individualturnier.nr1(getNordSued());
	}

	public int getSued()
	{
		return Individualturnier.nr2(getNordSued());
	}

	public int getOst()
	{
		return Individualturnier.nr1(getOstWest());
	}

	public int getWest()
	{
		return Individualturnier.nr2(getOstWest());
	}

	@Override
	public String toString()
	{
		return Movements.ROUND() + " " + getRunde() + " / " + Movements.TABLE() + " " + getTisch() + ": " + getNord()
				+ "/" + getSued() + "-" + getOst() + "/" + getWest() + " (" + getBoardsatz() + ")";
	}
}
