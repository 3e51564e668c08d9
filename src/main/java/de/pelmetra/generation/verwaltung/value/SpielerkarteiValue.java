/*
 * Holds the player index ready for output: the creation date and one entry per player of display
 * strings and a flag.
 */
package de.pelmetra.generation.verwaltung.value;

public class SpielerkarteiValue
{
	
	public String			datum;
	
	public SpielerValue[]	spieler;
	
	// ==========================================================================
	
	public static class SpielerValue
	{
		
		public String	anrede;
		public String	name;
		public String	nummer;
		public String	verbandsnummer;
		public boolean	mpSammler;
		
	}
	
}
