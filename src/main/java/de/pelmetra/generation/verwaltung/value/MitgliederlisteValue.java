/*
 * Holds a member list already formatted for output: the reference date, the club, and one entry
 * per member made of display strings plus two flags.
 */
package de.pelmetra.generation.verwaltung.value;

public class MitgliederlisteValue
{
	
	public String							stichtag;
	public String							club;
	
	public MitgliedValue[]					mitglieder;
	
	// ==========================================================================
	
	public static class MitgliedValue
	{
		
		public String	lfdNr;
		public String	anrede;
		public String	name;
		public String	verbandsnummer;
		public boolean	mpSammler;
		public boolean	erstmitglied;
		public String	adresse;
		public String	telefon;
		public String	eMail;
		public String	geburtsdatum;
		public String	mitgliedschaftsdauer;
		
	}
	
}
