/*
 * Defines the German tournament rules as a Reglement. It chooses the tie-breakers, the scorer for
 * unplayed team matches and the board scoring strategy, and fixes several rule constants. It also
 * enforces club-point minimum board counts. checkMovement and checkTurnierkategorie both look up
 * the minimum for the club-point factor. They compare it with the movement's boards plus any
 * qualification boards, and on a shortfall ask the user to confirm through a dialog; anything but
 * Yes returns false.
 */
package de.pelmetra.locale.de;

import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.locale.Reglement;
import de.pelmetra.masterpunkte.Turnierkategorie;
import de.pelmetra.masterpunkte.de.CPTurnier;
import de.pelmetra.masterpunkte.de.Clubpunkte;
import de.pelmetra.movement.Movement;
import de.pelmetra.score.DefaultBoardScorerStrategy;
import de.pelmetra.score.PaarBoardScorer;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamTieBreaker;
import de.pelmetra.turnier.team.TeamKampflosScorer;
import de.pelmetra.turnier.team.TeamTieBreaker;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.swing.ApplicationFrame;

import javax.swing.JOptionPane;

public abstract class Turnierordnung_DE implements Reglement {

	@Override
	public NichtTeamTieBreaker getNichtTeamTieBreaker(boolean optional) {
		// Without the optional flag there is no non-team tie-breaker; null is returned.
		if(optional)
			return new NichtTeamTieBreaker_DE();
		else
			return null;
	}
	
	@Override
	public TeamTieBreaker getTeamTieBreaker(boolean optional) {
		// The optional rule compares against other rank blocks (TeamTieBreaker2_DE); the default
		// uses mutual matches (TeamTieBreaker1_DE).
		if(optional)
			return new TeamTieBreaker2_DE();
		else
			return new TeamTieBreaker1_DE();
	}
	
	@Override
	public TeamKampflosScorer getTeamKampflosScorer() {
		return new TeamKampflosScorer_DE();
	}

	@Override
	public PaarBoardScorer.BoardScorerStrategy getBoardScorerStrategy(Gruppe gruppe, Board board, boolean hochrechnung) {
		PaarScoreverfahren svf = gruppe.getScoreverfahren();
		// && binds before ||, so team groups always get the default strategy. Pair groups get it
		// only for an unfouled board with hochrechnung. A fouled board, or an unfouled one without
		// hochrechnung, in a pair group uses the 2016 fouled-board strategy.
		if (!board.isVerfaelscht() && hochrechnung || gruppe instanceof TeamturnierGruppe)
			return new DefaultBoardScorerStrategy(svf);
		return new FouledBoardScorerStrategy_DE2016(svf);
	}
	@Override
	public double get10ProzentAequivalent() {
		return 2.0;
	}
	@Override
	public boolean impsUsesNeuberg() {
		return true;
	}
	
	@Override
	public CrossImpsSelbstvergleichMode crossImpsSelbstvergleich() {
		return CrossImpsSelbstvergleichMode.ON; 
	}
	
	@Override
	public Durchschnittberechnungsscope getDurchschnittberechnungsscope() {
		return Durchschnittberechnungsscope.DURCHGAENGE;
	}
	
	@Override
	public boolean checkMovement(Gruppe gruppe, Movement movement) {
		// Without a master-point tournament there is nothing to check and the movement is
		// accepted. The cast requires that tournament to be a CPTurnier.
		return gruppe.getTurnier().getMPTurnier().map(mpTurnier -> {
			Clubpunkte.Faktor faktor = ((CPTurnier)mpTurnier).getTurnierkategorie().getFaktor();
			int qualifikationsBoards = getQualifikationsBoardAnzahl(gruppe);
			int mindestAnzahlBoardsNichtErfuellt = checkCP(faktor, movement, qualifikationsBoards);
			if(mindestAnzahlBoardsNichtErfuellt > 0) {
				// Both No and closing the dialog reject the movement.
				if(ApplicationFrame.showConfirmDialog(Locale_DE.CP_WARNING_MIN_BOARDS(faktor.toString(), mindestAnzahlBoardsNichtErfuellt) + "\n" + Locale_DE.ASK_CONFIRM_MOVEMENT(), Locale_DE.CP_WARNING(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
					return false;
			}
			return true;
		}).orElse(true);
	}
	
	@Override
	public boolean checkTurnierkategorie(Turnier turnier, Turnierkategorie mpTurnierkategorie) {
		// The category must be a Clubpunkte.Kategorie or the cast throws.
		Clubpunkte.Faktor faktor = ((Clubpunkte.Kategorie) mpTurnierkategorie).getFaktor();
		for(Gruppe gruppe : turnier.getGruppen()) {
			Movement movement = gruppe.getMovement();
			// Groups without a movement have no board count to check.
			if(movement == null)
				continue;
			
			int qualifikationsBoards = getQualifikationsBoardAnzahl(gruppe);
			int mindestAnzahlBoardsNichtErfuellt = checkCP(faktor, movement, qualifikationsBoards);
			if(mindestAnzahlBoardsNichtErfuellt > 0) {
				if(ApplicationFrame.showConfirmDialog(Locale_DE.CP_WARNING_MIN_BOARDS(faktor.toString(), mindestAnzahlBoardsNichtErfuellt) + "\n" + Locale_DE.ASK_CONFIRM_FACTOR(), Locale_DE.CP_WARNING(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
					return false;
				// After the first confirmed shortfall the loop stops, so the user sees at most one
				// dialog.
				break;
			}
		}
		return true;
	}
	
	private int getQualifikationsBoardAnzahl(Gruppe gruppe) {
		// Qualification boards are counted only for non-team groups that have a qualification; all
		// others add 0.
		if(gruppe instanceof NichtTeamGruppe && ((NichtTeamGruppe) gruppe).mitQualifikation())
			return ((NichtTeamGruppe) gruppe).getQualifikationsergebnis().getAnzahlQualifikationsWertungen();
		return 0;
	}

	/**
	 * @param zusatzboards Qualifikationsrunden, die nicht im Movement enthalten sind.
	 */
	private int checkCP(Clubpunkte.Faktor faktor, Movement movement, int zusatzboards) {
			// Returns the required minimum itself, not the missing amount, or 0 when met. Example:
			// DOPPELT needs 30, and 24 movement boards plus 4 qualification boards give 28, so 30
			// is returned.
			int minBoards = getMindestanzahlBoards(faktor);
			if(minBoards > 0) {
				if(movement.getAnzahlZuSpielendeBoards() + zusatzboards < minBoards)
					return minBoards;
			}
			return 0;
	}

	private int getMindestanzahlBoards(Clubpunkte.Faktor faktor) {
		// A missing factor imposes no minimum.
		if (faktor == null)
			return 0;
		else switch (faktor) {
			case HALBE:
			case EINFACH:
				return 18;
			case DOPPELT:
			case DREIFACH:
				return 30;
			case FUENFFACH:
				return 40;
			case ACHTFACH:
				return 60;
			case ZEHNFACH:
				return 78;
			// Factors not listed impose no minimum, so checkCP reports no shortfall for them.
			default:
				return 0;
		}
	}
}
