package de.pelmetra.gui.scoretable;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.individual.Individualturnier;

/**
 * Spalte fuer die Spielernummer eines Spielers (Nord, Sued, Ost oder West) im Individualturnier.
 */
public class IndividualPaarnummerColumn extends PaarnummerColumn {

	private final boolean erster; // true=Nord/Ost false=Sued/West

	public IndividualPaarnummerColumn(boolean nordSued, boolean erster) {
		this(nordSued, erster, false);
	}

	/**
	 * @param nordSued  Achse
	 * @param erster  erster (Nord bzw. Ost) oder zweiter Spieler (Sued bzw. West) der Achse
	 * @param tauschZeigen  ob getauschte Nummern hervorgehoben werden
	 */
	public IndividualPaarnummerColumn(boolean nordSued, boolean erster, boolean tauschZeigen) {
		super(nordSued, tauschZeigen);
		this.erster = erster;
	}

	@Override
	public Object getValue(Paarung p) {
		int paarNr = getPaarNr(p);
		return erster ? Individualturnier.nr1(paarNr) : Individualturnier.nr2(paarNr);
	}

	@Override
	protected String headerValue() {
		if (nordSued) {
			return erster ? BridgeTerms.NORTH_ABBREVIATION() : BridgeTerms.SOUTH_ABBREVIATION();
		}
		return erster ? BridgeTerms.EAST_ABBREVIATION() : BridgeTerms.WEST_ABBREVIATION();
	}

	@Override
	protected String headerTooltip() {
		return BridgeTerms.PLAYER_NUMBER() + " " + headerValue(); //$NON-NLS-1$
	}
}
