/*
 * Handles a session of an individual event, where every seat is one player and a partnership is
 * one number that packs two player numbers (see Individualturnier.paarNr). Each method unpacks
 * these numbers with nr1 and nr2 to find where a player sat on a board. getBoardsGegen and
 * isNordSued check which side holds a player. getTauschPaarungenFuerZyklus maps each seat through
 * a player swap cycle and repacks the sides. getBoardPrivatScore finds the player's seat, partner
 * and both opponents and bundles them with the scoring method's category and percentage into an
 * IndividualBoardPrivatScore.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.bridge.Direction;
import de.pelmetra.gui.individual.IndividualDesktop;
import de.pelmetra.movement.individual.IndividualDurchgangMovement;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.AbstractNichtTeamDurchgang;
import de.pelmetra.turnier.DurchgangPrivatScore;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractIndividualDurchgang<T extends IndividualDurchgangMovement> extends AbstractNichtTeamDurchgang<T> implements IndividualDurchgang {

	protected AbstractIndividualDurchgang(Class<T> durchgangMovementClass, IndividualturnierGruppe gruppe) {
		super(durchgangMovementClass, gruppe);
	}
	
	@Override
	protected IndividualDesktop createDesktop() {	
		// Until the board series exists there is nothing to show, so callers must handle a null
		// desktop.
		if (boardserie == null) {
			return null;
		}
		return new IndividualDesktop(this);
	}
	
	@Override
	public IndividualturnierGruppe getGruppe() {
		return (IndividualturnierGruppe) super.getGruppe();
	}

	@Override
	public List<Board> getBoardsGegen(int paarNr, int gegnerNr) {
		List<Board> boards = new ArrayList<>();
		for (Board board: getBoards()) {
			// A null pairing means the player has no entry on this board, so the board is skipped.
			Paarung p = board.getPaarung(paarNr);
			if (p != null && (
					(Individualturnier.isSpieler(paarNr, p.getNordSued()) && Individualturnier.isSpieler(gegnerNr, p.getOstWest())) || 
					(Individualturnier.isSpieler(paarNr, p.getOstWest()) && Individualturnier.isSpieler(gegnerNr, p.getNordSued())))) {
				boards.add(board);
			}
		}
		return boards;
	}

	@Override
	protected List<Paarung> getTauschPaarungenFuerZyklus(Board board, Map<Integer, Integer> zyklus) {
		List<Paarung> tauschPaarungen = new ArrayList<>();
		for (Paarung p: board.getPaarungen()) {
			int ns = p.getNordSued();
			int ow = p.getOstWest();
			int nord = Individualturnier.nr1(ns);
			int sued = Individualturnier.nr2(ns);
			int ost = Individualturnier.nr1(ow);
			int west = Individualturnier.nr2(ow);
			boolean getauscht = false;
			if (zyklus.containsKey(nord)) {
				nord = zyklus.get(nord);
				getauscht = true;
			}
			if (zyklus.containsKey(sued)) {
				sued = zyklus.get(sued);
				getauscht = true;
			}
			if (zyklus.containsKey(ost)) {
				ost = zyklus.get(ost);
				getauscht = true;
			}
			if (zyklus.containsKey(west)) {
				west = zyklus.get(west);
				getauscht = true;
			}
			if (getauscht) {
				ns = Individualturnier.paarNr(nord, sued);
				ow = Individualturnier.paarNr(ost, west);
				Paarung pNeu = new Paarung(ns, ow, p.getAbteilung(), p.getRunde(), p.getTisch());
				tauschPaarungen.add(pNeu);
			}
		}
		return tauschPaarungen;
	}

	@Override
	protected DurchgangPrivatScore.BoardPrivatScore getBoardPrivatScore(Board board, int paarNr, FixedDecimal punkte, NichtTeamDurchgangErgebnis dgErg) {
		PaarScoreverfahren svf = getGruppe().getScoreverfahren();
		Paarung p = board.getPaarung(paarNr);
		
		Direction direction;
		int partnerNr;
		// Seats are tested in the order North, South, East, West. The last branch is reached by
		// elimination, and its assert is only checked when assertions are enabled, so a player on
		// no seat would be reported as West.
		if (Individualturnier.nr1(p.getNordSued()) == paarNr) {
			direction = Direction.NORTH;
			partnerNr = Individualturnier.nr2(p.getNordSued());
		} else if (Individualturnier.nr2(p.getNordSued()) == paarNr) {
			direction = Direction.SOUTH;
			partnerNr = Individualturnier.nr1(p.getNordSued());
		} else if (Individualturnier.nr1(p.getOstWest()) == paarNr) {
			direction = Direction.EAST;
			partnerNr = Individualturnier.nr2(p.getOstWest());
		} else {
			assert Individualturnier.nr2(p.getOstWest()) == paarNr;
			direction = Direction.WEST;
			partnerNr = Individualturnier.nr1(p.getOstWest());
		}
		// The opponents' combined number is the other side's pairing number, which is then split
		// into the two opponent players.
		int gegnerNr = direction.isNorthSouth() ? p.getOstWest() : p.getNordSued();
		int gegner1Nr = Individualturnier.nr1(gegnerNr);
		int gegner2Nr = Individualturnier.nr2(gegnerNr);
		
		Paar partner = getGruppe().getPaar(partnerNr);
		Paar gegner1 = getGruppe().getPaar(gegner1Nr);
		Paar gegner2 = getGruppe().getPaar(gegner2Nr);
		
		NichtTeamDurchgangErgebnis.Ergebnis erg = dgErg.getErgebnis(partnerNr);
		// A player with no session result gets a null result rather than a failure, and consumers
		// must allow for that.
		FixedDecimal partnerErgebnis = erg != null ? erg.getErgebnis() : null;
		erg = dgErg.getErgebnis(gegner1Nr);
		FixedDecimal gegner1Ergebnis = erg != null ? erg.getErgebnis() : null;
		erg = dgErg.getErgebnis(gegner2Nr);
		FixedDecimal gegner2Ergebnis = erg != null ? erg.getErgebnis() : null;
		
		// The score is taken from the player's own side, so East-West players see the East-West
		// view of the board.
		SingleScore score = direction.isNorthSouth() ? p.getNordSuedScore() : p.getOstWestScore();
		PaarScoreverfahren.Kategorie kategorie = svf.getKategorie(punkte);
		FixedDecimal prozent = svf.getProzent(punkte);
		
		return new IndividualBoardPrivatScore(p.getRunde(), board, partner, partnerErgebnis, gegner1, gegner1Ergebnis, gegner2, gegner2Ergebnis, direction, score, punkte, prozent, kategorie, p.getKontrakt(), p.getAusspiel());
	}

	@Override
	protected boolean isNordSued(Paarung paarung, int paarNr) {
		// True when the player is either half of the North-South number.
		return Individualturnier.isSpieler(paarNr, paarung.getNordSued());
	}

}
