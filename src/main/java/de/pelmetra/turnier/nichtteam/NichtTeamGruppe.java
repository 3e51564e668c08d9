package de.pelmetra.turnier.nichtteam;

import de.pelmetra.movement.NichtTeamMovement;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Handicapverfahren;
import de.pelmetra.util.Pair;

import java.util.Set;

/**
 * Repräsentiert eine Gruppe in einem Nicht-Team-Turnier.
 */
public interface NichtTeamGruppe extends Gruppe
{
	@Override
	public NichtTeamTurnier getTurnier();

	/**
	 * Round 1 results read this only when mitQualifikation returns true.
	 */
	public NichtTeamQualifikation getQualifikationsergebnis();

	public boolean mitQualifikation();

	public Handicapverfahren getHandicapverfahren();


	@Override
	public NichtTeamMovement getMovement();

	@Override
	public NichtTeamDurchgang getDurchgang(int nummer);

	/**
	 * Tells whether the pair has left without a score by the given round.
	 */
	public boolean isAusgeschiedenOhneWertung(int paarNr, int runde);

	public NichtTeamturnierGruppenErgebnis getErgebnis();

	public NichtTeamturnierGruppenErgebnis getErgebnis(int bisDg);

	public NichtTeamturnierGruppenErgebnis getErgebnisBisRunde(int nummer, int bisRunde);

	/**
	 * Gives two sets of pair numbers for the given round number.
	 */
	public Pair<Set<Integer>, Set<Integer>> getPaarnummernFuerWertung(int durchgang);
	

	public Set<Integer> getStationaerePaarnummern();

	/**
	 * 
	 * @param paarnummer das Paar, dessen Ausscheiden gesucht ist
	 * @return die AusscheidenInfo des Paars
	 */
	public AusscheidenInfo getAusscheidenInfo(int paarnummer);

	/**
	 * 
	 * @param paarnummer das ausscheidende Paar
	 * @param mitWertung mit oder ohne Wertung im letzten Durchgang?
	 * @param ausscheidenInfo Angaben zum Ausscheiden des Paars
	 */
	public void ausscheiden(int paarnummer, boolean mitWertung, AusscheidenInfo ausscheidenInfo);

	/**
	 * Undoes ausscheiden for the pair.
	 */
	public void resetAusscheiden(int paarnummer);
	
	/**
	 * Both return the latest elimination point of the pair as a round within a Durchgang.
	 */
	public DurchgangRunde getSpaetestesAusscheidenMitScoreAnnullierung(int paarnummer);
	
	public DurchgangRunde getSpaetestesAusscheidenOhneWertung(int paarnummer);
	
}
