/*
 * Models a team as a sorted list of regular pairs plus two fixed placeholder pairs, with an
 * optional name and Land. Pair numbers encode the team: regular pairs are teamnummer + k*100 below
 * UNBEKANNT_OFFSET, placeholders are 9800 + teamnummer (NS) and 9900 + teamnummer (OW), so for
 * teams numbered below 100 a pair number % 100 gives the team. Adding a pair maps its players onto
 * the team's existing Spieler objects and re-sorts the list, and getPaar searches regular pairs
 * before the placeholders. tauschen swaps pairs, name and Land between two teams, and toString
 * derives a display name when none is set.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.turnier.Land;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Teilnehmer;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class Team implements Teilnehmer, Comparable<Team> {

	// offset for the numbers of the placeholder pairs:
	// NS pair is 9800 + team number, OW pair is 9900 + team number
	public static final int UNBEKANNT_OFFSET = 9800;

	/**
	 * container for a team number and the index of a player in that team,
	 * decoded from a combined player number
	 */
	public static record TeamSpielerNummer(int teamnummer, int spielerIndex) {

		/**
		 * Decodes a combined number: team number from the tens and hundreds digits, player index
		 * from the thousands digit upward joined with the units digit, e.g. 1234 gives team 23 and
		 * index 1*10 + 4 = 14.
		 */
		public TeamSpielerNummer(int teamSpielerNr) {
			this(
					(teamSpielerNr / 10) % 100,
					(teamSpielerNr / 1000) * 10 + (teamSpielerNr % 10));
		}

		/**
		 * Inverse of the decoding constructor: for team 23 and index 14, overflow is 1 and 990 +
		 * 230 + 14 gives 1234 back.
		 */
		public int getNr() {
			// overflow*990 + teamnummer*10 + spielerIndex
			int overflow = spielerIndex / 10;
			return overflow * 990 + teamnummer * 10 + spielerIndex;
		}

	}

	/**
	 * Starts a team with two empty pairs numbered teamnummer and teamnummer + 100 (e.g. 5 and
	 * 105), added through addPaar(Paar) so they are checked and sorted like any other pair.
	 */
	public static Team create(int teamnummer) {
		Team team = new Team(teamnummer);
		team.addPaar(new Paar(teamnummer, (Spieler) null, null));
		team.addPaar(new Paar(teamnummer + 100, (Spieler) null, null));
		return team;
	}

	private final int teamnummer;
	private String name;
	private Land land;
	/**
	 * Re-sorted after every add; the placeholder pairs are never stored here.
	 */
	private final List<Paar> paare = new ArrayList<>();
	private final Paar unbekanntNordSued;
	private final Paar unbekanntOstWest;

	/**
	 * teamnummer must be assigned before the placeholders are built, because the UnbekanntesPaar
	 * constructor reads Team.this.getNummer().
	 */
	public Team(int teamnummer) {
		this.teamnummer = teamnummer;
		unbekanntNordSued = new UnbekanntesPaar(true);
		unbekanntOstWest = new UnbekanntesPaar(false);
	}

	@Override
	public int getNummer() {
		return teamnummer;
	}

	/**
	 * Collects distinct players over all pairs, skipping empty seats; the identity check keeps a
	 * player who sits in two pairs from being listed twice.
	 */
	public List<Spieler> getSpieler() {
		List<Spieler> spieler = new ArrayList<>();
		for (Paar paar : paare) {
			for (Spieler s : paar) {
				if (s == null) {
					continue;
				} else if (!Spieler.containsIdentischenSpieler(spieler, s)) {
					spieler.add(s);
				}
			}
		}
		return spieler;
	}

	public boolean containsSpieler(Spieler spieler) {
		return paare.stream().anyMatch(paar -> paar.containsSpieler(spieler));
	}

	/**
	 * Takes the first free number in the sorted list: for team 7 with pairs 7, 107 and 307, 7 and
	 * 107 match and 207 differs from 307, so the new pair gets 207.
	 */
	public Paar addPaar(Spieler s1, Spieler s2) {
		int paarnummer = teamnummer;
		for (Paar paar : paare) {
			if (paar.getNummer() != paarnummer)
				break;
			paarnummer += 100;
		}
		// Numbers above the offset would collide with the placeholder pairs.
		if (paarnummer > UNBEKANNT_OFFSET)
			throw new IllegalStateException();
		var paar = new Paar(paarnummer, s1, s2);
		addPaar(paar);
		Collections.sort(paare);
		return paar;
	}

	public void addPaar(Paar p) {
		assert !p.isFehlpaar();
		assert p.getNummer() % 100 == teamnummer && p.getNummer() < UNBEKANNT_OFFSET;

		// Each player of the new pair is passed through Spieler.adaptSpieler against the team's
		// current players, and the pair's players are replaced only when a different object came
		// back.
		List<Spieler> spieler = getSpieler();
		Spieler s0 = Spieler.adaptSpieler(spieler, p.getSpieler1());
		Spieler s1 = Spieler.adaptSpieler(spieler, p.getSpieler2());
		if (s0 != p.getSpieler1() || s1 != p.getSpieler2()) {
			p.setSpieler(s0, s1);
		}

		// The contains check lets a pair already in the team be passed again without being listed
		// twice.
		if (!paare.contains(p))
			paare.add(p);
		Collections.sort(paare);
	}

	public void removePaar(Paar p) {
		paare.remove(p);
	}

	/**
	 * Regular pairs win over the placeholders; null means the number belongs to neither.
	 */
	public Paar getPaar(int paarnummer) {
		for (Paar p : paare) {
			if (p.getNummer() == paarnummer)
				return p;
		}
		// fall back to the placeholder pairs
		if (unbekanntNordSued != null
				&& unbekanntNordSued.getNummer() == paarnummer)
			return unbekanntNordSued;
		if (unbekanntOstWest != null
				&& unbekanntOstWest.getNummer() == paarnummer)
			return unbekanntOstWest;
		return null;
	}

	public Paar getUnbekanntesNordSuedPaar() {
		return unbekanntNordSued;
	}

	public Paar getUnbekanntesOstWestPaar() {
		return unbekanntOstWest;
	}

	/**
	 * Read-only view; changes must go through addPaar and removePaar so numbering and sorting stay
	 * intact.
	 */
	public List<Paar> getPaare() {
		return Collections.unmodifiableList(paare);
	}

	@Override
	public int compareTo(Team team) {
		return teamnummer - team.getNummer();
	}

	/**
	 * Swaps pairs by index up to the shorter list, moves the surplus pairs of the longer team to
	 * the other one, then swaps name and Land.
	 */
	public void tauschen(Team team) {
		int minPaare = Math.min(paare.size(), team.paare.size());
		for (int i = 0; i < minPaare; i++) {
			paare.get(i).tauschen(team.paare.get(i));
		}
		if (paare.size() > minPaare) {
			// Copied first because subList is a view that removePaar would change while it is
			// being iterated.
			List<Paar> pList = new ArrayList<>();
			pList.addAll(paare.subList(minPaare, paare.size()));
			for (Paar p : pList) {
				removePaar(p);
				// The moved pair is recreated in the other team with the next free number there,
				// not its old one.
				team.addPaar(p.getSpieler1(), p.getSpieler2());
			}
		} else if (team.paare.size() > minPaare) {
			List<Paar> pList = new ArrayList<>();
			pList.addAll(team.paare.subList(minPaare, team.paare.size()));
			for (Paar p : pList) {
				team.removePaar(p);
				addPaar(p.getSpieler1(), p.getSpieler2());
			}
		}

		String teamname = team.getName();
		team.setName(name);
		setName(teamname);

		Land teamland = team.getLand();
		team.setLand(land);
		setLand(teamland);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Empty names are stored as null so toString falls back to the player or number form.
		this.name = Utilities.isEmptyString(name) ? null : name;
	}

	public Land getLand() {
		return land;
	}

	public void setLand(Land land) {
		this.land = land;
	}

	public Icon getIcon() {
		if (land != null) {
			return land.getIcon();
		}
		return null;
	}

	@Override
	public boolean isUnbenannt() {
		// A team with no pairs counts as without players, so it is unnamed when it also has no
		// name.
		if (Utilities.isEmptyString(name) && isOhneSpieler())
			return true;
		return false;
	}

	public boolean isOhneSpieler() {
		for (Paar paar : paare) {
			if (!paar.isUnbenannt()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean matches(Teilnehmer t) {
		if (t == this) {
			return true;
		} else if (!isUnbenannt() && !t.isUnbenannt()) {
			// Two named teams match when their display texts are equal, even if they are different
			// objects.
			if (t instanceof Team && this.toString().equals(t.toString()))
				return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Falls back from the name to the first player of the first pair, then to the team number,
		// and to an empty string for number 0 or less.
		if (name != null) {
			return name;
		} else if (!paare.isEmpty()) {
			Spieler s = paare.get(0).getSpieler1();
			if (s != null) {
				return BridgeTerms.TEAM() + " " + s.getDarstellung();
			}
		}
		if (teamnummer > 0) {
			return BridgeTerms.TEAM() + " " + Integer.toString(teamnummer);
		}
		return "";
	}

	public String toLongString() {
		return (teamnummer > 0 ? Integer.toString(teamnummer) + ": " : "") + this.toString();
	}

	/**
	 * Placeholder pair that always stands without rating and is never regular; it takes no
	 * players, cannot be a Fehlpaar or be swapped, and shows the team's name.
	 */
	public class UnbekanntesPaar extends Paar {

		private UnbekanntesPaar(boolean nordSued) {
			// NS: offset + team number, OW: offset + 100 + team number
			super((nordSued ? 0 : 100) + UNBEKANNT_OFFSET + Team.this.getNummer(),
					(Spieler) null, null);
		}

		@Override
		public boolean isOhneRatingWertung() {
			return true;
		}

		@Override
		public boolean isRegulaer() {
			return false;
		}

		@Override
		public void setFehlpaar(boolean val) {
			// Only false is accepted, keeping the placeholder from ever being a Fehlpaar.
			if (val) {
				throw new IllegalArgumentException();
			}
		}

		@Override
		public void setOhneRatingWertung(boolean val) {
			if (!val) {
				throw new IllegalArgumentException();
			}
		}

		@Override
		public void setSpieler(Spieler spieler1, Spieler spieler2) {
			// Clearing both players is a no-op; assigning any player is rejected.
			if (spieler1 == null && spieler2 == null) {
				return;
			}
			throw new IllegalArgumentException();
		}

		@Override
		public void tauschen(Paar paar) {
			throw new UnsupportedOperationException();
		}

		@Override
		public String toString(boolean vollerName) {
			return Team.this.toString();
		}

	}

}
