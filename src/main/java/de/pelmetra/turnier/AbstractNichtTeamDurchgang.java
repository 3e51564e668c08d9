/*
 * Keeps the scoring of a non-team Durchgang that plays a single Boardserie in step with changes.
 * After init it drops correction points that point at boards the pair did not play. Adding or
 * removing correction points, pulling a pair out from a given round on, or undoing that each
 * change board scores or pair standings and then call updateErgebnis. Subclasses decide through
 * isNordSued which side of a Paarung a pair sits on, and the Reglement's scope decides whether
 * averages include the earlier Durchgang.
 */
package de.pelmetra.turnier;

import de.pelmetra.locale.Reglement;
import de.pelmetra.movement.NichtTeamDurchgangMovement;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.PlusDurchschnittKorrekturpunkte;
import de.pelmetra.score.Punktstand;
import de.pelmetra.score.Score;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractNichtTeamDurchgang<T extends NichtTeamDurchgangMovement> extends AbstractDurchgang<T> implements NichtTeamDurchgang {
	/**
	 * Null after clearBoardserien; getBoards then gives an empty set, but postInit reads it
	 * directly, so it must be set before postInit runs.
	 */
	protected Boardserie boardserie;
	/**
	 * Read only when the Reglement scope is neither TURNIER nor DURCHGANG; the other two scopes
	 * fix the answer.
	 */
	protected boolean berechnungMitVordurchgang; 
	
	protected AbstractNichtTeamDurchgang(Class<T> durchgangMovementClass, NichtTeamGruppe gruppe) {
		super(durchgangMovementClass, gruppe);
	}
	
	@Override
	public Boardserie getBoardserie() {
		return boardserie;
	}
	@Override
	protected void clearBoardserien() {
		super.clearBoardserien();
		boardserie = null;
	}
	@Override
	protected void postInit() {
		super.postInit();
		for (Map.Entry<Integer, Punktstand> entry : durchgangsPaarwertungen.entrySet()) {
			// Nach jedem Entfernen wird die Liste erneut von vorne durchlaufen
			boolean entfernt;
			// Removing from the list while a for-each walks over it could break the iteration, so
			// the scan stops at each removal and restarts until a full pass removes nothing.
			do {
				entfernt = false;
				for (Korrekturpunkte kp : entry.getValue().getKorrekturpunktListe()) {
					if (kp instanceof PlusDurchschnittKorrekturpunkte) {
						// Bei Board-Durchschnitt-Korrekturpunkten muss auch die richtige Paarung existieren,
						// sonst ungueltig
						Board board = boardserie.getBoard(((PlusDurchschnittKorrekturpunkte)kp).getBoardnummer());
						// The map key is the pair number; the entry is dropped if the board is not
						// in the series or the pair has no Paarung on it.
						if (board == null || board.getPaarung(entry.getKey()) == null) {
							entry.getValue().removeKorrekturpunkte(kp);
							entfernt = true;
							break;
						}
					}
				}
			} while (entfernt);
		}
	}

	@Override
	public NichtTeamGruppe getGruppe() {
		return (NichtTeamGruppe) super.getGruppe();
	}
	@Override
	public Collection<Board> getBoards() {
		return boardserie != null ? boardserie.getBoards() : Collections.<Board> emptySet();
	}
	@Override
	public boolean addKorrekturpunkte(Paar paar, Korrekturpunkte kp) {
		// The result is recomputed only when the standing reports the correction points as added,
		// whereas removal below always recomputes.
		if (getPunktstand(paar.getNummer()).addKorrekturpunkte(kp)) {
			updateErgebnis();
			return true;
		} else {
			return false;
		}
	}
	@Override
	public void removeKorrekturpunkte(Paar paar, Korrekturpunkte kp) {
		getPunktstand(paar.getNummer()).removeKorrekturpunkte(kp);
		updateErgebnis();
	}
	@Override
	public List<Korrekturpunkte> getKorrekturpunkte(Paar paar) {
		return getPunktstand(paar.getNummer()).getKorrekturpunktListe();
	}
	
	@Override
	public DurchgangPrivatScore getPrivatScore(int paarNr)
	{
		DurchgangPrivatScore indScore = super.getPrivatScore(paarNr);
		if (indScore != null)
		{
			// Totals come from the group result for this Durchgang's number; if the pair has no
			// entry there, the private score is returned without them.
			NichtTeamturnierGruppenErgebnis pge = getGruppe().getErgebnis(getNummer());
			NichtTeamturnierGruppenErgebnis.Ergebnis gesErg = pge.getErgebnis(paarNr);
			if (gesErg != null)
			{
				indScore.setGesamtRang(gesErg.getRangAb());
				indScore.setGesamtPunkte(gesErg.getGesamtpunkte());
				indScore.setGesamtErgebnis(gesErg.getErgebnis());
				indScore.setGesamtBoardErgebnis(gesErg.getBoardErgebnis());
			}
		}
		return indScore;
	}
	
	@Override
	public void ausscheiden(int paarNr, int abRunde) {
		for (Board board : getBoards()) {
			Paarung p = board.getPaarung(paarNr);
			// Only Paarungen from round abRunde onward are changed; earlier rounds keep their
			// scores.
			if (p != null && p.getRunde() >= abRunde) {
				Score s = p.getScore();
				// An existing artificial score keeps the opponent's half and sets only this pair's
				// half to MINUSDURCHSCHNITT; any other score is replaced by one of two fixed
				// artificial scores chosen by the pair's side.
				if (s instanceof KuenstlicherScore)
				{
					if (isNordSued(p, paarNr)) {
						board.setScore(p, new KuenstlicherScore(AvgScore.MINUSDURCHSCHNITT, ((KuenstlicherScore)s).getOstWestScore()));
					} else {
						board.setScore(p, new KuenstlicherScore(((KuenstlicherScore)s).getNordSuedScore(), AvgScore.MINUSDURCHSCHNITT));
					}
				}
				else
				{
					if (isNordSued(p, paarNr)) {
						board.setScore(p, KuenstlicherScore.K4060);
					} else {
						board.setScore(p, KuenstlicherScore.K6040);
					}
				}
			}
		}
		// Listeners hear of the movement change before the result is recomputed.
		fireMovementGeaendert();
		updateErgebnis();
	}
	@Override
	public void resetAusscheiden(int paarNr, int abRunde) {
		for (Board board : getBoards()) {
			Paarung p = board.getPaarung(paarNr);
			if (p != null && p.getRunde() >= abRunde) {
				Score s = p.getScore();
				if (s instanceof KuenstlicherScore)
				{
					// Only scores whose half for this pair is MINUSDURCHSCHNITT are undone, and
					// non-artificial scores are left alone; K4040 goes back to the fixed score
					// ausscheiden would set, anything else is cleared to null.
					if (isNordSued(p, paarNr)) {
						if (AvgScore.MINUSDURCHSCHNITT.equals(s.getNordSuedScore())) {
							if (s.equals(KuenstlicherScore.K4040)) {
								board.setScore(p, KuenstlicherScore.K6040);
							} else {
								board.setScore(p, null);
							}
						}
					} else {
						if (AvgScore.MINUSDURCHSCHNITT.equals(s.getOstWestScore())) {
							if (s.equals(KuenstlicherScore.K4040)) {
								board.setScore(p, KuenstlicherScore.K4060);
							} else {
								board.setScore(p, null);
							}
						}
					}
				}
			}
		}
		fireMovementGeaendert();
		updateErgebnis();
	}
	protected abstract boolean isNordSued(Paarung paarung, int paarNr);
	
	
	@Override
	public boolean isOhneDurchgangswertung(Paar paar) {
		// A pair gets no ranking for this Durchgang when the movement does not list its number.
		return !getMovement().getPaarnummern().contains(paar.getNummer());
	}
	@Override
	protected boolean isAusfall(Paar paar) {
		return getGruppe().isAusgeschiedenOhneWertung(paar.getNummer(), getNummer());
	}

	@Override
	public List<Integer> getSortedPaarnummern(int abteilung)
	{
		// A negative abteilung means the whole group. The list is copied so that removing nulls
		// and sorting leave the source untouched.
		List<Integer> nummern = new ArrayList<Integer>(abteilung < 0 ? getGruppe().getSortedPaarnummern() : getMovement().getAbteilungMovement(abteilung).getStartnummern());
		// Sanity: Loesche alle null-Werte
		{
			Iterator<Integer> iter = nummern.iterator();
			while (iter.hasNext()) {
				if (iter.next() == null) {
					iter.remove();
				}
			}
		}
		Collections.sort(nummern);
		return nummern;
	}
	
	@Override
	public boolean berechnungMitVordurchgang(){
		// TURNIER always counts the earlier Durchgang and DURCHGANG never does; any other scope
		// uses the stored flag.
		switch (getGruppe().getTurnier().getReglement().getDurchschnittberechnungsscope()) {
		case TURNIER:
			return true;
		case DURCHGANG:
			return false;
		default:
			return berechnungMitVordurchgang;
		}
	}
	
	@Override
	public void setBerechnungMitVordurchgang(boolean value){
		// Allowed only after the first Durchgang and only under the DURCHGAENGE scope, as the
		// assert in the else branch enforces.
		assert getNummer() > 1;
		if (getGruppe().getTurnier().getReglement().getDurchschnittberechnungsscope() == Reglement.Durchschnittberechnungsscope.DURCHGAENGE) {
			// When the value changes, the result is recomputed once with the old flag and once
			// with the new one.
			if (value != berechnungMitVordurchgang) {
				updateErgebnis();
				berechnungMitVordurchgang = value;
				updateErgebnis();
			}
		} else {
			assert false;
		}
	}

}
