/*
 * Defines the individual event type, which creates individual groups and one-player participants
 * and ranks them by the rating manager's individual comparator. Its static helpers pack two player
 * numbers into one partnership number and split it again; the rest of the package relies on them.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.PelmeTra;
import de.pelmetra.turnier.AbstractNichtTeamTurnier;
import de.pelmetra.turnier.Turnierart;

import java.util.Comparator;

public class Individualturnier extends AbstractNichtTeamTurnier<IndividualturnierGruppe, IndividualSpieler> {

	public Individualturnier(boolean inLoadMode) {
		super(inLoadMode);
	}		

	@Override
	public Turnierart getArt() {
		return Turnierart.INDIVIDUAL;
	}
	
	@Override
	protected IndividualturnierGruppe createGruppe(String name) {
		return new IndividualturnierGruppe(name, this);
	}

	@Override
	public IndividualSpieler createTeilnehmer(int paarnummer) {
		return new IndividualSpieler(paarnummer);
	}

	@Override
	protected Comparator<IndividualSpieler> getRatingComparator() {
		return PelmeTra.getRatingManager().getIndividualRatingComparator(this);
	}
	
	/**
	 * Packs the first number into the thousands. Example: players 12 and 7 give 12007. This can be
	 * undone only while the second number stays between 0 and 999.
	 */
	public static int paarNr(int spielerNr1, int spielerNr2) {
		return spielerNr1 * 1000 + spielerNr2;
	}
	
	/**
	 * Example: 12007 / 1000 gives 12.
	 */
	public static int nr1(int paarNr) {
		return paarNr / 1000;
	}
	
	/**
	 * Example: 12007 % 1000 gives 7.
	 */
	public static int nr2(int paarNr) {
		return paarNr % 1000;
	}
	
	public static boolean isSpieler(int spielerNr, int paarNr) {
		// Matches either half, so it does not tell which seat the player held.
		if (nr1(paarNr) == spielerNr || nr2(paarNr) == spielerNr) {
			return true;
		} 
    	return false;		
	}
	
}
