/*
 * Defines what external scoring needs from a session section: its encounters, boards, deals,
 * pairs, slips and completion state, along with the rules for narrowing it to a round range
 * through constrain. A default method finds the first unfinished round, and SetSpielerBuffer pairs
 * up seat assignments until both partners are known.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface PelmeTraScoreSection {

	public Paar getPaar(int paarNr, int table, int runde, boolean nordSued);

	public void setSpieler(int paarNr, int table, Direction direction, Spieler spieler);

	public boolean getTeamLfdNrModus();

	public Collection<Begegnung> getBegegnungen();

	public Set<Boardserie> getBoardserien();

	public Boardserie getBoardserie(int boardNr);

	public Collection<Deal> getDeals();

	public List<Integer> getBoardnummern();

	public boolean isUniqueForBoardNr();

	public Paarung getPaarung(int boardNr, int table, int runde, int nordSued, int ostWest);

	public Durchgang getDurchgang();

	public int getMaxExternRunde();

	public int getAbExternRunde();

	public int getBisExternRunde();

	public PelmeTraScoreSection getPreviousSection();

	public boolean isStartUnmittelbarGeplant();

	public boolean isCompleted();

	public boolean isEmpty();

	public boolean isEingabeSpielernummernFreischaltbar();

	public Map<String, String> getValues();

	public String getScoregruppe(int tisch);

	public boolean isUniqueScoregruppe();

	public void reInit();

	public PelmeTraScoreSection constrain(Integer abRunde, Integer bisRunde);

	/**
	 * Each round is tested on its own through constrain(runde, runde). For example, if rounds 1
	 * and 2 are complete and round 3 is not, the result is 3. If every round is complete, or there
	 * are none, the result is 1.
	 */
	public default int getDefaultAbExternRunde() {
		int maxRunde = this.getMaxExternRunde();
		for (int runde = 1; runde <= maxRunde; runde++) {
			if (!this.constrain(runde, runde).isCompleted()) {
				return runde;
			}
		}
		return 1;
	}

	/**
	 * Holds a seat's player until the player for the partner seat, given by getPartner, arrives
	 * for the same pair number and table.
	 */
	public static class SetSpielerBuffer {

		public static record Param(int paarNr, int table, Direction direction) {
		}

		private final Map<Param, Spieler> spielerMap = new HashMap<>();

		public Pair<Spieler, Spieler> add(int paarNr, int table, Direction direction, Spieler spieler) {
			Param partnerParam = new Param(paarNr, table, direction.getPartner());
			if (this.spielerMap.containsKey(partnerParam)) {
				Spieler partner = this.spielerMap.remove(partnerParam);
				// Once the partner is known, its entry is removed and both players are returned
				// with the North or East player first. Until then, null is returned.
				return ((direction == Direction.SOUTH) || (direction == Direction.WEST)) ? new Pair<>(partner, spieler) : new Pair<>(spieler, partner);
			} else {
				// A second add for the same seat replaces the earlier player.
				this.spielerMap.put(new Param(paarNr, table, direction), spieler);
				return null;
			}
		}

		public Map<Param, Spieler> getMap() {
			// The live map is returned, holding the seats that are still waiting for their
			// partner.
			return this.spielerMap;
		}

	}

}
