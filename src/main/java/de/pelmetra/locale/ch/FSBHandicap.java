/*
 * Keeps per-player integer handicaps for matchpoint scoring and adds them to a pair's result. Two
 * maps are filled lazily on first use from the default association register, but only when that
 * register is a Verbandskartei_CH. fsbHandicaps keeps the register values, and handicaps starts as
 * a copy of them and takes manual overrides. A pair's handicap is the sum of its players' current
 * values, and the handicapped result is the normalized score plus that sum, clamped for matchpoint
 * methods.
 */
package de.pelmetra.locale.ch;

import de.pelmetra.PelmeTra;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.score.method.MatchpunktScoreverfahren;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Handicapverfahren;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;
import de.pelmetra.verwaltung.Verbandskartei;

import java.util.Objects;
import java.util.Optional;

/**
 * Handicapverfahren nach FSB-Richtlinien
 */
public class FSBHandicap implements Handicapverfahren {

	/**
	 * handicaps holds the current, possibly edited values, and fsbHandicaps holds the register
	 * values used to detect and undo edits; both stay null until initHandicaps runs.
	 */
	private SpielerMap<Integer> handicaps, fsbHandicaps;

	@Override
	public boolean isSupported(PaarScoreMethode scoreMethode) {
		// Only matchpoint methods are accepted, which matches getHandicapPunkte throwing for any
		// other scoring method.
		return scoreMethode instanceof MatchpunktScoreMethode;
	}

	@Override
	public FixedDecimal getHandicap(NichtTeamGruppe gruppe, int paarNr) {
		Paar paar = gruppe.getPaar(paarNr);
		int sum = 0;
		if (paar != null) {
			for (Spieler spieler : paar) {
				// Empty seats and players without a value add nothing, so players with 3 and with
				// no value give a pair total of 3.
				if (spieler != null)
					sum += getHandicap(spieler).orElse(0);
			}
		}
		return new FixedDecimal(sum, 0);
	}

	public Optional<Integer> getHandicap(Spieler spieler) {
		initHandicaps();
		// A player missing from the map, or mapped to null, gives an empty Optional.
		return Optional.ofNullable(handicaps.get(spieler));
	}

	public void setHandicap(Spieler spieler, Integer h) {
		initHandicaps();
		handicaps.put(spieler, h);
	}

	public boolean isFSBHandicap(Spieler spieler) {
		initHandicaps();
		// Also true when both maps hold null, so a player with no register value and no manual
		// value counts as unchanged.
		return Objects.equals(handicaps.get(spieler), fsbHandicaps.get(spieler));
	}

	public boolean hasFSBHandicap(Spieler spieler) {
		initHandicaps();
		if (fsbHandicaps.get(spieler) != null)
			return true;
		return false;
	}

	public void resetHandicap(Spieler spieler) {
		initHandicaps();
		// If the register has no value this stores null, and getHandicap then returns empty for
		// the player.
		setHandicap(spieler, fsbHandicaps.get(spieler));
	}

	/**
	 * Umrechnung Handicap-Score in Handicap-Punkte
	 */
	protected FixedDecimal getHandicapPunkte(PaarScoreverfahren svf, FixedDecimal handicap) {
		// For matchpoint methods the handicap points are the handicap itself, only passed through
		// setScale(2).
		if (svf instanceof MatchpunktScoreverfahren)
			return handicap.setScale(2);
		throw new IllegalArgumentException();
	}

	@Override
	public FixedDecimal getHandicapErgebnis(PaarScoreverfahren svf, FixedDecimal ergebnisNormiert, FixedDecimal handicap) {
		FixedDecimal ergebnis = ergebnisNormiert.add(getHandicapPunkte(svf, handicap));
		if (svf instanceof MatchpunktScoreverfahren)
			ergebnis = ergebnis.min(new FixedDecimal(100, 2)).max(new FixedDecimal(0, 2));
		return ergebnis;
	}

	private void initHandicaps() {
		// Both maps are assigned in this one block, so after the first call neither is null.
		if (handicaps == null) {
			handicaps = new SpielerMap<>();
			fsbHandicaps = new SpielerMap<>();
			Verbandskartei verbandskartei = PelmeTra.getDefaultVerbandskartei();
			// With any other register both maps stay empty, so every player starts without a
			// handicap and each pair gets zero.
			if (verbandskartei instanceof Verbandskartei_CH) {
				fsbHandicaps.putAll(((Verbandskartei_CH) verbandskartei).getHandicaps());
				handicaps.putAll(fsbHandicaps);
			}
		}
	}

}
