/*
 * Immutable record of one match between a home and a visiting team at a table in a round. equals
 * and hashCode use all four numbers, while the natural order sorts by round, then by table.
 */
package de.pelmetra.movement.team;

import de.pelmetra.i18n.Movements;

public class SchemaMatch implements Comparable<SchemaMatch>
{

	private final int runde;
	
	private final int tisch;
	
	private final int home;
	
	private final int visiting;
	
	/**
	 * Notiert einen Kampf zweier Teams an einem Tisch in einer Runde
	 * 
	 * @param runde Runde
	 * @param tisch Tischnummer
	 * @param home Heim-Team
	 * @param visiting Gast-Team
	 */
	public SchemaMatch(int runde, int tisch, int home, int visiting)
	{
		this.runde = runde;
		this.tisch = tisch;
		this.home = home;
		this.visiting = visiting;
	}

	
	public int getRunde()
	{
		return runde;
	}

	
	public int getTisch()
	{
		return tisch;
	}

	
	public int getHome()
	{
		return home;
	}

	
	public int getVisiting()
	{
		return visiting;
	}


	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + runde;
		result = prime * result + tisch;
		result = prime * result + home;
		result = prime * result + visiting;
		return result;
	}


	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SchemaMatch b = (SchemaMatch) obj;
		if (runde != b.runde)
			return false;
		if (tisch != b.tisch)
			return false;
		if (home != b.home)
			return false;
		if (visiting != b.visiting)
			return false;
		return true;
	}

	
	@Override
	public String toString()
	{
		// Joins the localized round and table words with the numbers, then home and visiting
		// separated by a hyphen.
		return Movements.ROUND() + " " + runde + " / " + Movements.TABLE() + " " + tisch + ": " + home + "-" + visiting;
	}


	@Override
	public int compareTo(SchemaMatch b) {
		
		if (this == b) {
			return 0;
		}
		int val = this.runde - b.runde;
		if (val != 0) {
			return val;
		}
		return this.tisch - b.tisch;
	}
	
}
