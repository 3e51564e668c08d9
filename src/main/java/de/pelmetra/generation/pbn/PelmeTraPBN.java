package de.pelmetra.generation.pbn;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.bridge.generation.PBNCodeGenerator;
import de.pelmetra.bridge.generation.PBNRecord;
import de.pelmetra.i18n.Movements;
import de.pelmetra.score.ErspielterScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.score.method.ButlerScoreMethode;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.team.method.BoardAMatchScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.verwaltung.Spieler;

/**
 * Writes tournaments, sessions or deal sets as PBN. The single record is reused for every written
 * game. Fields are filled from tournament down to pairing, so each level's values are in place
 * before cg.write.
 */
public class PelmeTraPBN {
	
	/** Bridge-Informationen für PBNCodeGenerator. */
	private final PBNRecord record = new PBNRecord();

	/**
	 * Serialisiert ein Turnier als PBN-Code.
	 * @param cg
	 *        {@link PBNCodeGenerator}, welcher das Turnier serialisieren soll.
	 * @param turnier
	 *        Turnier, welches serialisiert werden soll.
	 */
	public void writeTurnier(PBNCodeGenerator cg, Turnier turnier) {
		// The header must come before any record. It is written only if the generator is still at
		// line 0.
		writeHeader(cg);
		fill(turnier);
		for (Gruppe gruppe : turnier.getGruppen()) {
			fill(gruppe);
			for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++) {
				Durchgang durchgang = gruppe.getDurchgang(i);
				_writeDurchgang(cg, durchgang);
			}
		}
	}

	/**
	 * Serialisiert einen Durchgang als PBN-Code.
	 * @param cg
	 *        {@link PBNCodeGenerator}, welcher das Turnier serialisieren soll.
	 * @param durchgang
	 *        Durchgang, welches serialisiert werden soll.
	 */
	public void writeDurchgang(PBNCodeGenerator cg, Durchgang durchgang) {
		writeHeader(cg);
		Gruppe gruppe = durchgang.getGruppe();
		Turnier turnier = gruppe.getTurnier();
		fill(turnier);
		fill(gruppe);
		_writeDurchgang(cg, durchgang);
	}

	/**
	 * Serialisiert ein {@link DealSet} als PBN-Code.
	 * @param cg
	 *        {@link PBNCodeGenerator}, welcher das Turnier serialisieren soll.
	 * @param dealSet
	 *        {@link DealSet}, welches serialisiert werden soll.
	 */
	public void writeDealSet(PBNCodeGenerator cg, DealSet dealSet) {
		// Tournament data comes from the first board series. Group and stage are filled only when
		// all series belong to the same session. With no series, neither is filled.
		writeHeader(cg);
		Durchgang durchgang = null;
		for (Boardserie boardserie: dealSet.getBoardserien()) {
			Durchgang dg = boardserie.getDurchgang();
			if (durchgang == null) {
				durchgang = dg;
				fill(dg.getGruppe().getTurnier());
			} else if (durchgang != dg) {
				durchgang = null;
				break;
			}
		}
		if (durchgang != null) {
			fill(durchgang.getGruppe());
			fill(durchgang);
		}
		for (Deal deal: dealSet.getDeals()) {
			record.setDeal(deal);
			cg.write(record);
		}
	}

	/**
	 * Serialisiert einen Durchgang als PBN-Code.
	 * @param cg
	 *        {@link PBNCodeGenerator}, welcher das Turnier serialisieren soll.
	 * @param durchgang
	 *        Durchgang, welches serialisiert werden soll.
	 */
	private void _writeDurchgang(PBNCodeGenerator cg, Durchgang durchgang) {
		fill(durchgang);
		for (Board board : durchgang.getBoards()) {
			fill(board);
			for (Paarung p : board.getPaarungen()) {
				fill(p);
				cg.write(record);
			}
		}
	}

	/**
	 * Belegt die Turnierinformationen des PBN-Codes.
	 * @param turnier
	 *        Turnier, welches serialisiert werden soll.
	 */
	private void fill(Turnier turnier) {

		switch (turnier.getArt()) {
		case PAAR:
			record.setCompetition("Pairs");
			break;
		case TEAM:
			record.setCompetition("Teams");
			break;
		case INDIVIDUAL:
			record.setCompetition("Individuals");
			break;
		default:
			break;
		}

		record.setEvent(turnier.getName());
		record.setSite(turnier.getOrt());
		record.setDate(turnier.getDatum());
		record.setScoring(getScoring(turnier));
	}

	/**
	 * Belegt die Gruppeninformationen des PBN-Codes.
	 * @param gruppe
	 *        Gruppe, welche serialisiert werden soll.
	 */
	private void fill(Gruppe gruppe) {

		Turnier turnier = gruppe.getTurnier();

		// Set to null for a single group, so a section from an earlier group does not remain.
		if (turnier.getAnzahlGruppen() > 1) {
			record.setSection(gruppe.getName());
		} else {
			record.setSection(null);
		}
	}

	/**
	 * Belegt die Durchgangsinformationen des PBN-Codes.
	 * @param durchgang
	 *        Durchgang, welches serialisiert werden soll.
	 */
	private void fill(Durchgang durchgang) {

		Gruppe gruppe = durchgang.getGruppe();

		// Stage reads "<session> <nr>" only when the group has several sessions.
		if (gruppe.getAnzahlDurchgaenge() > 1) {
			record.setStage(Movements.SESSION() + " " + durchgang.getNummer());
		} else {
			record.setStage(null);
		}
	}

	/**
	 * Belegt die Boardinformationen des PBN-Codes.
	 * @param board
	 *        Board, welches serialisiert werden soll.
	 */
	private void fill(Board board) {

		Deal deal = board.getTeilung();
		Vulnerability v = board.getGefahrenlage();

		// When no deal is stored, a deal with only number, dealer and vulnerability is written.
		if (deal == null) {
			deal = new Deal();
			deal.setBoardNr(board.getNummer());
			deal.setDealer(board.getTeiler());
			deal.setVulnerability(v);
		} else if (deal.getVulnerability() != v) {
			deal = deal.clone();
			deal.setVulnerability(v);
		}
		record.setDeal(deal);
	}

	/**
	 * Belegt die Paarungsinformationen des PBN-Codes.
	 * @param p
	 *        Paarung, welches serialisiert werden soll.
	 */
	private void fill(Paarung p) {
		
		Board board = p.getBoard();
		Durchgang durchgang = board.getDurchgang();
		Gruppe gruppe = durchgang.getGruppe();
		
		PlayedContract kontrakt = p.getKontrakt();
		
		int ns = p.getNordSued();
		int ow = p.getOstWest();
		
		// In individual events, each seat is looked up on its own through
		// Individualturnier.nr1/nr2 of the pairing number. Only the first player of each entry is
		// used.
		if (gruppe instanceof IndividualturnierGruppe) {
			Paar nord = gruppe.getPaar(Individualturnier.nr1(ns));
			Paar sued = gruppe.getPaar(Individualturnier.nr2(ns));
			Paar ost = gruppe.getPaar(Individualturnier.nr1(ow));
			Paar west = gruppe.getPaar(Individualturnier.nr2(ow));

			// A missing entry clears that seat's name in the record.
			record.setNorth(nord!=null ? getName(nord.getSpieler1()) : null);
			record.setSouth(sued!=null ? getName(sued.getSpieler1()) : null);
			record.setEast(ost!=null ? getName(ost.getSpieler1()) : null);
			record.setWest(west!=null ? getName(west.getSpieler1()) : null);
		} else {
			Paar nordSued = gruppe.getPaar(ns);
			Paar ostWest = gruppe.getPaar(ow);

			if (nordSued!=null) {
				record.setNorth(getName(nordSued.getSpieler1()));
				record.setSouth(getName(nordSued.getSpieler2()));
			} else {
				record.setNorth(null);
				record.setSouth(null);
			}
			if (ostWest!=null) {
				record.setEast(getName(ostWest.getSpieler1()));
				record.setWest(getName(ostWest.getSpieler2()));
			} else {
				record.setEast(null);
				record.setWest(null);
			}
		}

		record.setPlayedContract(kontrakt);
		Score s = p.getScore();
		if (s instanceof SpielpunktScore) {
			record.setScore(Integer.valueOf(((SpielpunktScore)s).getResultat()));
		} else if (s instanceof SplitScore) {
			ErspielterScore nsScore = ((SplitScore)s).getNordSuedScore();
			ErspielterScore ewScore = ((SplitScore)s).getOstWestScore();
			if ( nsScore instanceof SpielpunktScore && ewScore instanceof SpielpunktScore ) {
				// The East-West result is passed negated. Example: NS 420 and EW 400 give
				// setScore(420, -400).
				record.setScore(((SpielpunktScore)nsScore).getResultat(), -((SpielpunktScore)ewScore).getResultat());
			} else {
				// A split with a non-Spielpunkt side, and any other score type, clear the score.
				record.setScore((Integer)null);
			}
		} else {
			record.setScore((Integer)null);
		}
		Card ausspiel = p.getAusspiel();
		record.setLeadCard(ausspiel);
	}
	
	/**
	 * Liefert den vollständigen Namen eines Spielers zurück.
	 * @param s
	 *        Spieler, von welchem der Name ermittelt werden soll
	 * @return Vollständiger Name des Spielers im Format 'Grad Nachname, Vorname'.
	 */
	private String getName(Spieler s) {
		
		// Builds "Grad Nachname, Vorname". The comma appears only when both names are non-empty.
		// The three getters must not return null.
		if (s == null) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		
		String grad = s.getGrad();
		String name = s.getNachnameMitZusatz();
		String vorname = s.getVorname();
		
		if (!grad.isEmpty()) {
			sb.append(grad);
			sb.append(' ');
		}
		sb.append(name);
		if (!vorname.isEmpty()) {
			if (!name.isEmpty()) { sb.append(", "); }
			sb.append(vorname);
		}
		return sb.toString();
	}
	
	/**
	 * Liefert die Wertungsmethode des Turnieres als PBN-Code zurück.
	 * @param turnier
	 *        Turnier, von welchem die Wertungsmethode ermittelt werden soll
	 * @return Wertungsmethode des Turnieres als PBN-Code.
	 */
	private String getScoring(Turnier turnier) {
		if (turnier instanceof Paarturnier) {
			PaarScoreMethode scoreMethode = turnier.getScoreMethode();
			// Only a method equal to a default MatchpunktScoreMethode counts as MP.
			if (scoreMethode.equals(new MatchpunktScoreMethode())) {
				return "MP";
			} else if (scoreMethode instanceof ImpsScoreMethode) {
				// Normalised IMPs map to "Cross2", others to "Cross". Butler with discarded
				// results maps to "Butler-2".
				if (((ImpsScoreMethode) scoreMethode).isNormiert()) {
					return "Cross2";
				} else {
					return "Cross";
				}

			} else if (scoreMethode instanceof ButlerScoreMethode) {
				if (((ButlerScoreMethode) scoreMethode).isStreichResultate()) {
					return "Butler-2";
				} else {
					return "Butler";
				}
			} else {
				// Pair methods without a PBN equivalent, and unknown tournament types, give an
				// empty string.
				return "";
			}
		} else if (turnier instanceof Teamturnier) {
			TeamScoreMethode scoreMethode = ((Teamturnier) turnier)
					.getTeamScoreMethode();
			// Every team method except Board-a-Match is written as "IMP".
			if (scoreMethode instanceof BoardAMatchScoreMethode) {
				return "BAM";
			} else {
				return "IMP";
			}
		} else {
			return "";
		}
	}
	
	/**
	 * Schreibt den PBN-Header, sofern noch keine Zeile geschrieben wurde.
	 * @param cg
	 *        {@link PBNCodeGenerator}, welcher einen Header erhalten soll.
	 */
	private void writeHeader(PBNCodeGenerator cg) {
		// Writing several parts into the same generator yields only one header.
		if (cg.getLineNumber() == 0) {
			cg.version();
			cg.escape("generated by " + PelmeTra.NAME);
			cg.escape("http://www.turnierprogramm.example");
		}
	}	
}
