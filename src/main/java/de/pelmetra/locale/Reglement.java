/*
 * Defines one dated set of tournament rules: its start date, tie breakers, result and walkover
 * scorers, averaging scope, movement and category checks, and decimal places. The defaults supply
 * the standard factories and scorers, and they take decimal places from the scoring method. Each
 * display precision falls back to the matching computed precision, so an implementation that
 * overrides only the computed value changes both.
 */
package de.pelmetra.locale;

import de.pelmetra.masterpunkte.Turnierkategorie;
import de.pelmetra.movement.Movement;
import de.pelmetra.score.KuenstlicherScoreRestrictor;
import de.pelmetra.score.PaarBoardScorer;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.nichtteam.DefaultNichtTeamturnierErgebnisFactory;
import de.pelmetra.turnier.nichtteam.NichtTeamTieBreaker;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierErgebnisFactory;
import de.pelmetra.turnier.team.DefaultTeamKampflosScorer;
import de.pelmetra.turnier.team.TeamKampflosScorer;
import de.pelmetra.turnier.team.TeamTieBreaker;

import java.time.LocalDate;

public interface Reglement {

	/**
	 * Laendereinstellung_DE.getReglement picks the first rule in its list whose date is on or
	 * before the requested day, so this value must be the first day the rules apply.
	 */
	LocalDate getGueltigAb();

	default NichtTeamturnierErgebnisFactory getNichtTeamturnierErgebnisFactory() {
		return new DefaultNichtTeamturnierErgebnisFactory();
	}
	
	NichtTeamTieBreaker getNichtTeamTieBreaker(boolean ohneFeinwertung);

	TeamTieBreaker getTeamTieBreaker(boolean ohneFeinwertung);
	
	default TeamKampflosScorer getTeamKampflosScorer() {
		return new DefaultTeamKampflosScorer();
	}
	
	/**
	 * The default is false.
	 */
	default boolean getDurchschnittWirdAufgewertet() {
		return false;
	}
	
	enum Durchschnittberechnungsscope {
		TURNIER, DURCHGAENGE, DURCHGANG
	}
	
	Durchschnittberechnungsscope getDurchschnittberechnungsscope();
	
	/**
	 * The default is null, so callers must handle a missing restrictor.
	 */
	default KuenstlicherScoreRestrictor getKuenstlicherScoreRestrictor() {
		return null;
	}

	double get10ProzentAequivalent();
	
	default TeamBoardScorer getTeamBoardScorer(TeamScoreverfahren svf) {
		return svf.createDefaultTeamBoardScorer();
	}
	
	default int getBoardSummiertNachkommastellen(PaarScoreverfahren svf) {
		return svf.getDefaultBoardSummiertNachkommastellen();
	}
	
	default int getErgebnisSummiertNachkommastellen(PaarScoreverfahren svf) {
		return svf.getDefaultErgebnisSummiertNachkommastellen();
	}
	
	/**
	 * This delegates to the overridable getter, not to the scoring method directly, so an override
	 * of the computed precision also reaches the display.
	 */
	default int getBoardSummiertAnzeigeNachkommastellen(PaarScoreverfahren svf) {
		return getBoardSummiertNachkommastellen(svf);
	}
	
	default int getErgebnisSummiertAnzeigeNachkommastellen(PaarScoreverfahren svf) {
		return getErgebnisSummiertNachkommastellen(svf);
	}
	
	default int getTeamNachkommastellen(TeamScoreverfahren svf) {
		return svf.getDefaultNachkommastellen();
	}
	
	default int getTeamSekundaerNachkommastellen(TeamScoreverfahren svf) {
		return svf.getDefaultSekundaerNachkommastellen();
	}
	
	default int getTeamAnzeigeNachkommastellen(TeamScoreverfahren svf) {
		return getTeamNachkommastellen(svf);
	}
	
	default int getTeamSekundaerAnzeigeNachkommastellen(TeamScoreverfahren svf) {
		return getTeamSekundaerNachkommastellen(svf);
	}
	
	boolean impsUsesNeuberg();
	
	enum CrossImpsSelbstvergleichMode {OFF, REGULAERE_SCORES, ON};
	
	CrossImpsSelbstvergleichMode crossImpsSelbstvergleich();
	
	PaarBoardScorer.BoardScorerStrategy getBoardScorerStrategy(Gruppe gruppe, Board board, boolean impsUseRoundOverNever);
	
	/**
	 * By default every movement is accepted.
	 */
	default boolean checkMovement(Gruppe gruppe, Movement movement) {
		return true;
	}
	
	/**
	 * By default every tournament category is accepted.
	 */
	default boolean checkTurnierkategorie(Turnier turnier, Turnierkategorie mpTurnierkategorie) {
		return true;
	}
}
