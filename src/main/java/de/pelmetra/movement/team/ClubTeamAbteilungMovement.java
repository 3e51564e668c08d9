/*
 * Builds the seating schedules for team matches in one section. The Option enum holds the movement
 * variants. getOptions decides which variants a team count allows, and the constructor fixes the
 * variant and whether North-South stays seated. berechneSchemaBegegnungen dispatches on that
 * option either to a formula-based generator (Mitchell, shifted Mitchell, stagger, Thurner,
 * interwoven) or to fixed tables. Each generator records the pairings through add as round, table,
 * North-South, East-West and board set, and reads the option and nsStationaer fields set in the
 * constructor.
 */
package de.pelmetra.movement.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.MovementNames;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.Belegung;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class ClubTeamAbteilungMovement extends TeamBegegnungAbteilungMovement {
	/**
	 * Team-count bounds: the constructor throws outside them and getOptions returns an empty list.
	 */
	public static final int MIN_TEAMZAHL = 2;
	public static final int MAX_TEAMZAHL = 17;

	// Varianten des Movements:
	// - Anzeigename und Movement-Name
	// - feste NS-Stationierung (null = frei wählbar)
	// - ob mit Vollkämpfen gespielt wird
	public enum Option {
		/**
		 * STAGGER and the fixed small-count variants force North-South seated, INTERWOVEN forbids
		 * it, and the others leave it to the constructor argument; only ZWEI_TEAMS_VOLL and
		 * VOLLKAEMPFE double the round count.
		 */
		MITCHELL(MovementNames::MITCHELL, MovementNames::TEAM_MITCHELL, null, false),
		VERSATZ_MITCHELL(MovementNames::DISPLACEMENT_MITCHELL, MovementNames::DISPLACEMENT_MITCHELL, null, false),
		STAGGER(MovementNames::STAGGER, MovementNames::STAGGER, true, false),
		THURNER(MovementNames::THURNER, MovementNames::THURNER, null, false),
		INTERWOVEN(MovementNames::INTERWOVEN, MovementNames::INTERWOVEN_TEAM, false, false),
		ZWEI_TEAMS_VOLL(() -> Terms.WITH() + " " + Terms.CHANGE(), 
				() -> BridgeTerms.MATCH() + " " + Terms.WITH() + " " + Terms.CHANGE(), true, true),
		ZWEI_TEAMS_HALB(() -> Terms.WITHOUT() + " " + Terms.CHANGE(), 
				() -> BridgeTerms.MATCH() + " " + Terms.WITHOUT() + " " + Terms.CHANGE(), true, false),
		VIER_TEAMS_HALB(MovementNames::HALF_MATCHES, () -> "4 " + BridgeTerms.TEAMS(), true, false),
		DREI_TEAMS_HALB(MovementNames::HALF_MATCHES, MovementNames::TEAM_MITCHELL, true, false), 
		VOLLKAEMPFE(MovementNames::FULL_MATCHES, MovementNames::FULL_MATCHES, null, true);

		/**
		 * Suppliers rather than strings, so the text is looked up each time toString or
		 * getMovementName is called, not once when the enum is initialized.
		 */
		private Supplier<String> name;
		private Supplier<String> movementName;
		/**
		 * Three-way value: TRUE or FALSE overrides the nsStationaer constructor argument, and null
		 * lets the caller's value through.
		 */
		private Boolean nordSuedStationaer;
		/**
		 * Doubles the regular round count in getRegulaereRundenzahl.
		 */
		private boolean vollkampf;

		private Option(Supplier<String> name, Supplier<String> movementName, Boolean nordSuedStationaer, 
				boolean vollkampf) {
			this.name = name;
			this.movementName = movementName;
			this.nordSuedStationaer = nordSuedStationaer;
			this.vollkampf = vollkampf;
		}

		public Boolean getNordSuedStationaer() {
			return nordSuedStationaer;
		}

		@Override
		public String toString() {
			return name.get();
		}
		

		public String getMovementName() {
			return movementName.get();
		}

		public boolean isVollkampf() {
			return vollkampf;
		}
	}

	/**
	 * Resolved variant, set in the constructor and read by berechneSchemaBegegnungen, getName and
	 * getRegulaereRundenzahl.
	 */
	private Option option;
	/**
	 * Effective seating flag: the option's fixed value if it has one, otherwise the constructor
	 * argument; the Mitchell and Thurner generators use it to choose the table number, and
	 * VOLLKAEMPFE uses it to choose between its two fixed table sets.
	 */
	private boolean nsStationaer;

	/**
	 * @param anzTeams      Anzahl der Teams
	 */
	public ClubTeamAbteilungMovement(int anzTeams, int boardsProMatch, Option option, boolean nsStationaer) {
		super(anzTeams);
		// A count of 1 or 18 throws IllegalArgumentException, though by then the superclass
		// constructor has already run.
		if (anzTeams < MIN_TEAMZAHL || anzTeams > MAX_TEAMZAHL)
			throw new IllegalArgumentException();
		setBoardsProRunde(boardsProMatch);

		// A null option selects the first entry of getOptions. That list is never empty for a
		// count that passed the range check: 2, 3 and 4 teams get dedicated entries, odd counts
		// get the Mitchell variants and even counts from 6 always get STAGGER. For 5 teams the
		// default is VOLLKAEMPFE.
		if (option == null) {
			List<Option> optionen = getOptions(anzTeams);
			this.option = optionen.get(0);
		} else {
			// This membership check runs only when assertions are enabled.
			assert getOptions(anzTeams).contains(option);
			this.option = option;
		}
		// Example: STAGGER forces true, so passing false has no effect; MITCHELL holds null, so
		// the argument decides.
		if (this.option.getNordSuedStationaer() != null)
			this.nsStationaer = this.option.getNordSuedStationaer();
		else 
			this.nsStationaer = nsStationaer;
		
		assert isTeamfaehig();
	}

	@Override
	public final ClubTeamDurchgangMovement createDurchgangMovement() {
		// Hands this object to the round movement; being final, subclasses cannot swap the
		// returned type.
		return new ClubTeamDurchgangMovement(this);
	}

	@Override
	public int getRegulaereRundenzahl() {
		// Full matches meet every other table twice and half matches once. For example, 4 tables
		// with VOLLKAEMPFE give 2 × 3 = 6 rounds, matching the six rounds in the fixed 4-table
		// schedule, and 7 tables with MITCHELL give 6.
		return (option.isVollkampf() ? 2 : 1) * (getTischzahl() - 1);
	}

	/**
	 * Lists the variants for a team count, and the first entry becomes the constructor's default.
	 * Examples: 5 teams give VOLLKAEMPFE, VERSATZ_MITCHELL, MITCHELL; 6 give VOLLKAEMPFE, THURNER,
	 * STAGGER; 10 give INTERWOVEN, STAGGER; 17 give VERSATZ_MITCHELL, MITCHELL.
	 */
	public static List<Option> getOptions(int anzTeams) {
		if (anzTeams < MIN_TEAMZAHL || anzTeams > MAX_TEAMZAHL)
			return Collections.emptyList();
		List<Option> optionen = new ArrayList<>();
		if (anzTeams == 2) {
			optionen.add(Option.ZWEI_TEAMS_VOLL);
			optionen.add(Option.ZWEI_TEAMS_HALB);
		} else {
			if (anzTeams <= 6)
				optionen.add(Option.VOLLKAEMPFE);
			if (anzTeams == 3)
				optionen.add(Option.DREI_TEAMS_HALB);
			else if (anzTeams == 4)
				optionen.add(Option.VIER_TEAMS_HALB);
			else if (anzTeams % 2 != 0) {
				optionen.add(Option.VERSATZ_MITCHELL);
				optionen.add(Option.MITCHELL);
			} else {
				// THURNER is offered only for the counts that getThurnerStartPositionen has
				// layouts for, and INTERWOVEN only for the even counts 8 to 16 that
				// getInterwovenStartPositionen covers.
				if (anzTeams == 6 || anzTeams == 8 || anzTeams == 12 || anzTeams == 14)
					optionen.add(Option.THURNER);
				if (anzTeams >= 8 && anzTeams <= 16)
					optionen.add(Option.INTERWOVEN);
				optionen.add(Option.STAGGER);
			}
		}
		return optionen;
	}

	@Override
	public String getName() {
		// Uses the option's movement name, not the display name that toString returns.
		return option.getMovementName();
	}

	public Option getOption() {
		return option;
	}

	public boolean isNordSuedStationaer() {
		return nsStationaer;
	}

	@Override
	public ClubTeamAbteilungMovement clone() {
		// Narrows the return type of the superclass clone.
		return (ClubTeamAbteilungMovement) super.clone();
	}

	@Override
	protected void berechneSchemaBegegnungen() {
		// Each generator receives the table count as its size parameter; the fixed-size cases
		// assert the count they were written for.
		int tische = getTischzahl();
		switch (option) {
		case MITCHELL:
			berechneMitchell(tische);
			break;
		case VERSATZ_MITCHELL:
			berechneVersatzMitchell(tische);
			break;
		case STAGGER:
			berechneStagger(tische);
			break;
		case THURNER:
			berechneThurner(tische);
			break;
		case INTERWOVEN:
			berechneInterwovenHowell(tische);
			break;
		case ZWEI_TEAMS_VOLL:
			assert tische == 2;
			berechneVollkaempfe(2);
			break;
		case ZWEI_TEAMS_HALB:
			assert tische == 2;
			berechneZweiTeamsHalb();
			break;
		case VIER_TEAMS_HALB:
			assert tische == 4;
			berechneVierTeams();
			break;
		case DREI_TEAMS_HALB:
			assert tische == 3;
			// Three teams reuse the plain Mitchell formula; the option forces North-South seated,
			// so the North-South team gives the table number.
			berechneMitchell(3); // Mitchell 3 Tische
			break;
		case VOLLKAEMPFE:
			// The seated variant uses separate fixed tables, in which table 1 has number 1 in the
			// North-South position in every round.
			if (nsStationaer)
				berechneVollkaempfeMitSitzpaar(tische); 
			else
				berechneVollkaempfe(tische);
			break;
		default:
			break;
		}
	}

	/**
	 * Mitchell with a shifted start. North-South teams are 1..n and East-West teams are
	 * 101..100+n. In round r the East-West team lies (2r + 2·korr − 2 − offset) mod n places after
	 * the North-South team. For n = 7, offset drops from 3 to 2 and korr switches on from round 2,
	 * so the rounds give distances 5, 2, 4, 6, 1, 3: each opponent once, and never zero.
	 */
	private void berechneVersatzMitchell(int anzTeams) {
		assert (anzTeams % 2 != 0);
		int offset = anzTeams / 2;
		if (anzTeams % 4 == 3)
			offset--;

		int korr = 0;
		for (int runde = 1; runde < anzTeams; ++runde) {
			// korr only ever changes from 0 to 1. Without the jump, round 2 for n = 7 would give
			// distance 0, a team meeting itself, which the assertion below guards against.
			if (runde > offset / 2)
				korr = 1;
			for (int tisch = 1; tisch <= anzTeams; ++tisch) {
				int ns = (tisch + offset - runde - korr + anzTeams) % anzTeams + 1;
				int ow = (tisch + runde + korr - 2) % anzTeams + 101;
				assert ns != ow - 100;
				// With North-South seated, the table is named after the North-South team;
				// otherwise after the physical table. The board set always equals the physical
				// table.
				add(runde, nsStationaer ? ns : tisch, ns, ow, tisch);
			}
		}
	}

	/**
	 * Same formula with offset 0, so korr is 1 from round 1 and the distance is 2r mod n. For odd
	 * n that is never 0 and differs in each of the n − 1 rounds. Example for n = 3, round 1: the
	 * tables show 3–102, 1–103 and 2–101.
	 */
	private void berechneMitchell(int anzTeams) {
		assert (anzTeams % 2 != 0);
		int offset = 0;
		int korr = 0;
		for (int runde = 1; runde < anzTeams; ++runde) {
			if (runde > offset / 2)
				korr = 1;
			for (int tisch = 1; tisch <= anzTeams; ++tisch) {
				int ns = (tisch + offset - runde - korr + anzTeams) % anzTeams + 1;
				int ow = (tisch + runde + korr - 2) % anzTeams + 101;
				assert ns != ow - 100;
				add(runde, nsStationaer ? ns : tisch, ns, ow, tisch);
			}
		}
	}

	/**
	 * North-South stays at its table number, and East-West lies 2r + korr places after it. The
	 * first half of the rounds uses the even distances, then korr adds 1 for the odd ones: for n =
	 * 6 the distances are 2, 4, 1, 3, 5.
	 */
	private void berechneStagger(int anzTeams) {
		assert (anzTeams % 2 == 0);
		int korr = 0;
		for (int runde = 1; runde < anzTeams; ++runde) {
			if (runde >= anzTeams / 2)
				korr = 1;
			for (int tisch = 1; tisch <= anzTeams; ++tisch) {
				int ns = tisch;
				int ow = (tisch + 2 * runde + korr - 1) % anzTeams + 101;
				assert ns != ow - 100;
				// Board sets come from 1..n/2 before korr switches and from n/2+1..n after it. For
				// n = 6, table 1 plays set 1 in round 1 and set 4 in round 3, since (1 + 3 + 1 −
				// 2) mod 3 + 1 + 3 = 4.
				int boards = (tisch + runde + korr - 2) % (anzTeams / 2) + 1 + korr * (anzTeams / 2);
				add(runde, tisch, ns, ow, boards);
			}
		}
	}

	/**
	 * Records the start layout, then advances it after each round. Every value cycles through
	 * 1..n−1, because reaching n resets it to 1. Two values are never advanced: the North-South
	 * value at index 0 and the East-West value at index 1. East-West is shifted by 100 when it is
	 * recorded.
	 */
	private void berechneThurner(int anzTeams) {
		assert (anzTeams % 2 == 0);
		// The array and its entries are built fresh on each call, so advancing them in place does
		// not carry over into later schedules.
		Belegung[] pos = getThurnerStartPositionen(anzTeams);

		for (int i = 1; i < anzTeams; ++i) {
			for (int j = 0; j < anzTeams; ++j)
				add(i, nsStationaer ? pos[j].nordSued : j + 1, pos[j].nordSued, pos[j].ostWest + 100,
						pos[j].boardsatz);
			for (int j = 0; j < anzTeams; ++j) {
				// Board sets rotate at every table; with n = 6, set 5 is followed by set 1.
				if (++pos[j].boardsatz == anzTeams)
					pos[j].boardsatz = 1;
				if (j > 0 && ++pos[j].nordSued == anzTeams)
					pos[j].nordSued = 1;
				if (j != 1 && ++pos[j].ostWest == anzTeams)
					pos[j].ostWest = 1;
			}
		}

	}

	/**
	 * Start layouts exist for 6, 8, 12 and 14 tables only; any other size leaves every entry null.
	 */
	private Belegung[] getThurnerStartPositionen(int anzTeams) {
		Belegung[] pos = new Belegung[anzTeams];
		switch (anzTeams) {
		case 6:
			pos[0] = new Belegung(6, 1, 1);
			pos[1] = new Belegung(1, 6, 1);
			pos[2] = new Belegung(5, 4, 2);
			pos[3] = new Belegung(4, 2, 3);
			pos[4] = new Belegung(3, 5, 4);
			pos[5] = new Belegung(2, 3, 5);
			break;
		case 8:
			pos[0] = new Belegung(8, 1, 1);
			pos[1] = new Belegung(1, 8, 1);
			pos[2] = new Belegung(7, 4, 2);
			pos[3] = new Belegung(6, 7, 3);
			pos[4] = new Belegung(5, 3, 4);
			pos[5] = new Belegung(4, 6, 5);
			pos[6] = new Belegung(3, 2, 6);
			pos[7] = new Belegung(2, 5, 7);
			break;
		case 12:
			pos[0] = new Belegung(12, 1, 1);
			pos[1] = new Belegung(1, 12, 1);
			pos[2] = new Belegung(8, 7, 2);
			pos[3] = new Belegung(4, 2, 3);
			pos[4] = new Belegung(11, 8, 4);
			pos[5] = new Belegung(7, 3, 5);
			pos[6] = new Belegung(3, 9, 6);
			pos[7] = new Belegung(10, 4, 7);
			pos[8] = new Belegung(6, 10, 8);
			pos[9] = new Belegung(2, 5, 9);
			pos[10] = new Belegung(9, 11, 10);
			pos[11] = new Belegung(5, 6, 11);
			break;
		case 14:
			pos[0] = new Belegung(14, 1, 1);
			pos[1] = new Belegung(1, 14, 1);
			pos[2] = new Belegung(7, 10, 2);
			pos[3] = new Belegung(13, 6, 3);
			pos[4] = new Belegung(6, 2, 4);
			pos[5] = new Belegung(12, 11, 5);
			pos[6] = new Belegung(5, 7, 6);
			pos[7] = new Belegung(11, 3, 7);
			pos[8] = new Belegung(4, 12, 8);
			pos[9] = new Belegung(10, 8, 9);
			pos[10] = new Belegung(3, 4, 10);
			pos[11] = new Belegung(9, 13, 11);
			pos[12] = new Belegung(2, 9, 12);
			pos[13] = new Belegung(8, 5, 13);
			break;
		default:
			break;
		}
		return pos;
	}

	/**
	 * The table number is always the index plus one, whatever the seating flag. The start values
	 * already carry the 100 offset where needed, so East-West is recorded unchanged.
	 */
	private void berechneInterwovenHowell(int anzTeams) {
		Belegung[] pos = getInterwovenStartPositionen(anzTeams);

		for (int i = 1; i < anzTeams; ++i) {
			for (int j = 0; j < anzTeams; ++j)
				add(i, j + 1, pos[j].nordSued, pos[j].ostWest, pos[j].boardsatz);
			for (int j = 0; j < anzTeams; ++j) {
				if (++pos[j].boardsatz == anzTeams)
					pos[j].boardsatz = 1;
				// A value is advanced only while its part below 100 is smaller than n, and it
				// wraps by subtracting n − 1, which keeps it within its own hundred. For n = 8,
				// 107 is advanced to 108, hits n and becomes 101. A start value whose part below
				// 100 equals n, such as 8 or 108, fails the first test and stays put.
				if (pos[j].nordSued % 100 < anzTeams && ++pos[j].nordSued % 100 == anzTeams)
					pos[j].nordSued -= anzTeams - 1;
				if (pos[j].ostWest % 100 < anzTeams && ++pos[j].ostWest % 100 == anzTeams)
					pos[j].ostWest -= anzTeams - 1;
			}
		}
	}

	/**
	 * Start layouts for 8, 10, 12, 14 and 16 tables, in the same encoding that add receives; with
	 * no default case, any other size yields an array of nulls.
	 */
	private Belegung[] getInterwovenStartPositionen(int anzTeams) {
		Belegung[] pos = new Belegung[anzTeams];
		switch (anzTeams) {
		case 8:
			pos[0] = new Belegung(8, 1, 1);
			pos[1] = new Belegung(101, 108, 1);
			pos[2] = new Belegung(6, 5, 2);
			pos[3] = new Belegung(4, 2, 3);
			pos[4] = new Belegung(102, 106, 4);
			pos[5] = new Belegung(7, 3, 5);
			pos[6] = new Belegung(105, 107, 6);
			pos[7] = new Belegung(103, 104, 7);
			break;
		case 10:
			pos[0] = new Belegung(102, 109, 1);
			pos[1] = new Belegung(7, 3, 1);
			pos[2] = new Belegung(5, 2, 2);
			pos[3] = new Belegung(10, 1, 3);
			pos[4] = new Belegung(9, 8, 4);
			pos[5] = new Belegung(4, 6, 5);
			pos[6] = new Belegung(108, 103, 6);
			pos[7] = new Belegung(107, 101, 7);
			pos[8] = new Belegung(106, 110, 8);
			pos[9] = new Belegung(104, 105, 9);
			break;
		case 12:
			pos[0] = new Belegung(12, 1, 1);
			pos[1] = new Belegung(101, 112, 1);
			pos[2] = new Belegung(11, 4, 2);
			pos[3] = new Belegung(110, 107, 3);
			pos[4] = new Belegung(9, 10, 4);
			pos[5] = new Belegung(8, 2, 5);
			pos[6] = new Belegung(7, 5, 6);
			pos[7] = new Belegung(106, 108, 7);
			pos[8] = new Belegung(105, 111, 8);
			pos[9] = new Belegung(104, 103, 9);
			pos[10] = new Belegung(3, 6, 10);
			pos[11] = new Belegung(102, 109, 11);
			break;
		case 14:
			pos[0] = new Belegung(14, 1, 1);
			pos[1] = new Belegung(101, 114, 1);
			pos[2] = new Belegung(13, 4, 2);
			pos[3] = new Belegung(12, 7, 3);
			pos[4] = new Belegung(11, 10, 4);
			pos[5] = new Belegung(110, 113, 5);
			pos[6] = new Belegung(9, 3, 6);
			pos[7] = new Belegung(8, 6, 7);
			pos[8] = new Belegung(107, 109, 8);
			pos[9] = new Belegung(106, 112, 9);
			pos[10] = new Belegung(5, 2, 10);
			pos[11] = new Belegung(104, 105, 11);
			pos[12] = new Belegung(103, 108, 12);
			pos[13] = new Belegung(102, 111, 13);
			break;
		case 16:
			pos[0] = new Belegung(16, 1, 1);
			pos[1] = new Belegung(101, 116, 1);
			pos[2] = new Belegung(14, 4, 2);
			pos[3] = new Belegung(8, 10, 3);
			pos[4] = new Belegung(12, 5, 4);
			pos[5] = new Belegung(104, 108, 5);
			pos[6] = new Belegung(107, 114, 6);
			pos[7] = new Belegung(111, 105, 7);
			pos[8] = new Belegung(115, 113, 8);
			pos[9] = new Belegung(3, 15, 9);
			pos[10] = new Belegung(13, 9, 10);
			pos[11] = new Belegung(7, 6, 11);
			pos[12] = new Belegung(103, 106, 12);
			pos[13] = new Belegung(11, 2, 13);
			pos[14] = new Belegung(109, 110, 14);
			pos[15] = new Belegung(102, 112, 15);
			break;
		}
		return pos;
	}

	/**
	 * One round on two tables, both playing board set 1.
	 */
	private void berechneZweiTeamsHalb() {
		add(1, 1, 1, 102, 1);
		add(1, 2, 2, 101, 1);
	}

	/**
	 * Three rounds. In the first two, board sets 1 and 2 are split between pairs of tables; in the
	 * third, set 3 is on all four tables. This matches the three rounds getRegulaereRundenzahl
	 * gives for four tables.
	 */
	private void berechneVierTeams() {
		add(1, 1, 1, 102, 1);
		add(1, 2, 2, 103, 2);
		add(1, 3, 3, 104, 1);
		add(1, 4, 4, 101, 2);
		add(2, 1, 1, 104, 2);
		add(2, 2, 2, 101, 1);
		add(2, 3, 3, 102, 2);
		add(2, 4, 4, 103, 1);
		add(3, 1, 1, 103, 3);
		add(3, 2, 2, 104, 3);
		add(3, 3, 3, 101, 3);
		add(3, 4, 4, 102, 3);
	}

	/**
	 * Trägt die Begegnungen für Vollkämpfe aus festen Tabellen ein.
	 * 
	 * @param tische Anzahl der Tische, muss zwischen 2 und 6 liegen
	 */
	private void berechneVollkaempfe(int tische) {
		// Each size holds exactly 2·(tische − 1) rounds, for example 8 rounds for 5 tables, which
		// is the count getRegulaereRundenzahl returns for full matches. Sizes outside 2..6 record
		// nothing.
		if (tische == 2) {
			// With two tables, both tables play the same board set in each round.
			add(1, 1, 1, 102, 1);
			add(1, 2, 2, 101, 1);
			add(2, 1, 1, 2, 2);
			add(2, 2, 102, 101, 2);
		} else if (tische == 3) {
			add(1, 1, 1, 102, 1);
			add(1, 2, 2, 103, 3);
			add(1, 3, 3, 101, 5);
			add(2, 1, 102, 101, 2);
			add(2, 2, 2, 3, 4);
			add(2, 3, 1, 103, 5);
			add(3, 1, 1, 2, 2);
			add(3, 2, 3, 102, 3);
			add(3, 3, 101, 103, 6);
			add(4, 1, 2, 101, 1);
			add(4, 2, 103, 102, 4);
			add(4, 3, 3, 1, 6);
		} else if (tische == 4) {
			add(1, 1, 1, 102, 1);
			add(1, 2, 2, 103, 2);
			add(1, 3, 3, 4, 4);
			add(1, 4, 104, 101, 5);
			add(2, 1, 2, 101, 1);
			add(2, 2, 3, 102, 2);
			add(2, 3, 104, 103, 4);
			add(2, 4, 1, 4, 5);
			add(3, 1, 4, 103, 1);
			add(3, 2, 3, 101, 3);
			add(3, 3, 1, 2, 4);
			add(3, 4, 102, 104, 6);
			add(4, 1, 3, 104, 1);
			add(4, 2, 1, 103, 3);
			add(4, 3, 102, 101, 4);
			add(4, 4, 4, 2, 6);
			add(5, 1, 1, 104, 2);
			add(5, 2, 4, 102, 3);
			add(5, 3, 2, 3, 5);
			add(5, 4, 103, 101, 6);
			add(6, 1, 4, 101, 2);
			add(6, 2, 2, 104, 3);
			add(6, 3, 103, 102, 5);
			add(6, 4, 1, 3, 6);
		} else if (tische == 5) {
			add(1, 1, 5, 101, 1);
			add(1, 2, 1, 102, 3);
			add(1, 3, 2, 104, 5);
			add(1, 4, 4, 103, 7);
			add(1, 5, 3, 105, 9);
			add(2, 1, 101, 105, 2);
			add(2, 2, 1, 2, 4);
			add(2, 3, 4, 102, 5);
			add(2, 4, 3, 104, 7);
			add(2, 5, 5, 103, 9);
			add(3, 1, 5, 1, 2);
			add(3, 2, 2, 101, 3);
			add(3, 3, 104, 102, 6);
			add(3, 4, 4, 3, 8);
			add(3, 5, 105, 103, 10);
			add(4, 1, 1, 105, 1);
			add(4, 2, 102, 101, 4);
			add(4, 3, 2, 4, 6);
			add(4, 4, 103, 104, 8);
			add(4, 5, 3, 5, 10);
			add(5, 1, 2, 103, 1);
			add(5, 2, 4, 105, 3);
			add(5, 3, 3, 101, 5);
			add(5, 4, 5, 102, 7);
			add(5, 5, 1, 104, 9);
			add(6, 1, 103, 102, 2);
			add(6, 2, 5, 104, 3);
			add(6, 3, 3, 1, 6);
			add(6, 4, 2, 105, 7);
			add(6, 5, 4, 101, 9);
			add(7, 1, 2, 3, 2);
			add(7, 2, 4, 5, 4);
			add(7, 3, 1, 103, 5);
			add(7, 4, 102, 105, 8);
			add(7, 5, 104, 101, 10);
			add(8, 1, 3, 102, 1);
			add(8, 2, 105, 104, 4);
			add(8, 3, 101, 103, 6);
			add(8, 4, 5, 2, 8);
			add(8, 5, 1, 4, 10);
		} else if (tische == 6) {
			add(1, 1, 1, 2, 2);
			add(1, 2, 102, 103, 10);
			add(1, 3, 3, 106, 7);
			add(1, 4, 4, 101, 5);
			add(1, 5, 5, 104, 9);
			add(1, 6, 6, 105, 1);
			add(2, 1, 1, 103, 3);
			add(2, 2, 2, 101, 1);
			add(2, 3, 105, 106, 2);
			add(2, 4, 104, 102, 8);
			add(2, 5, 5, 3, 6);
			add(2, 6, 6, 4, 4);
			add(3, 1, 1, 4, 6);
			add(3, 2, 2, 104, 7);
			add(3, 3, 3, 105, 5);
			add(3, 4, 103, 106, 8);
			add(3, 5, 5, 102, 3);
			add(3, 6, 6, 101, 9);
			add(4, 1, 1, 3, 4);
			add(4, 2, 2, 103, 9);
			add(4, 3, 102, 106, 6);
			add(4, 4, 105, 101, 8);
			add(4, 5, 5, 4, 10);
			add(4, 6, 6, 104, 3);
			add(5, 1, 105, 102, 4);
			add(5, 2, 2, 106, 5);
			add(5, 3, 3, 104, 1);
			add(5, 4, 4, 103, 1);
			add(5, 5, 5, 101, 7);
			add(5, 6, 6, 1, 10);
			add(6, 1, 1, 105, 7);
			add(6, 2, 2, 5, 4);
			add(6, 3, 103, 104, 2);
			add(6, 4, 4, 3, 2);
			add(6, 5, 101, 106, 10);
			add(6, 6, 6, 102, 5);
			add(7, 1, 1, 5, 8);
			add(7, 2, 103, 101, 4);
			add(7, 3, 3, 102, 9);
			add(7, 4, 4, 106, 3);
			add(7, 5, 104, 105, 10);
			add(7, 6, 6, 2, 6);
			add(8, 1, 1, 106, 9);
			add(8, 2, 2, 105, 3);
			add(8, 3, 104, 101, 6);
			add(8, 4, 4, 102, 7);
			add(8, 5, 5, 103, 5);
			add(8, 6, 6, 3, 8);
			add(9, 1, 1, 102, 1);
			add(9, 2, 2, 4, 8);
			add(9, 3, 3, 101, 3);
			add(9, 4, 104, 106, 4);
			add(9, 5, 103, 105, 6);
			add(9, 6, 6, 5, 2);
			add(10, 1, 1, 104, 5);
			add(10, 2, 102, 101, 2);
			add(10, 3, 3, 2, 10);
			add(10, 4, 4, 105, 9);
			add(10, 5, 5, 106, 1);
			add(10, 6, 6, 103, 7);
		}
	}

	/**
	 * Trägt die Begegnungen für Vollkämpfe bei stationärem Nord-Süd aus festen Tabellen ein.
	 * 
	 * @param tische Anzahl der Tische, muss zwischen 3 und 6 liegen
	 */
	private void berechneVollkaempfeMitSitzpaar(int tische) {
		// Same round counts as berechneVollkaempfe. There is no 2-table layout, so a call with 2
		// tables records nothing.
		if (tische == 3) {
			add(1, 1, 1, 102, 1);
			add(1, 2, 2, 103, 3);
			add(1, 3, 3, 101, 5);
			add(2, 1, 1, 103, 5);
			add(2, 2, 2, 3, 4);
			add(2, 3, 102, 101, 2);
			add(3, 1, 1, 2, 2);
			add(3, 2, 103, 101, 6);
			add(3, 3, 3, 102, 3);
			add(4, 1, 1, 3, 6);
			add(4, 2, 2, 101, 1);
			add(4, 3, 103, 102, 4);
		} else if (tische == 4) {
			add(1, 1, 1, 102, 1);
			add(1, 2, 2, 103, 2);
			add(1, 3, 3, 4, 4);
			add(1, 4, 104, 101, 5);
			add(2, 1, 1, 4, 5);
			add(2, 2, 2, 101, 1);
			add(2, 3, 3, 102, 2);
			add(2, 4, 104, 103, 4);
			add(3, 1, 1, 2, 4);
			add(3, 2, 102, 104, 6);
			add(3, 3, 3, 101, 3);
			add(3, 4, 4, 103, 1);
			add(4, 1, 1, 103, 3);
			add(4, 2, 102, 101, 4);
			add(4, 3, 3, 104, 1);
			add(4, 4, 4, 2, 6);
			add(5, 1, 1, 104, 2);
			add(5, 2, 2, 3, 5);
			add(5, 3, 103, 101, 6);
			add(5, 4, 4, 102, 3);
			add(6, 1, 1, 3, 6);
			add(6, 2, 2, 104, 3);
			add(6, 3, 103, 102, 5);
			add(6, 4, 4, 101, 2);
		} else if (tische == 5) {
			add(1, 1, 1, 102, 3);
			add(1, 2, 2, 104, 5);
			add(1, 3, 3, 105, 9);
			add(1, 4, 4, 103, 7);
			add(1, 5, 5, 101, 1);
			add(2, 1, 1, 2, 4);
			add(2, 2, 105, 101, 2);
			add(2, 3, 3, 104, 7);
			add(2, 4, 4, 102, 5);
			add(2, 5, 5, 103, 9);
			add(3, 1, 1, 5, 2);
			add(3, 2, 2, 101, 3);
			add(3, 3, 102, 104, 6);
			add(3, 4, 4, 3, 8);
			add(3, 5, 105, 103, 10);
			add(4, 1, 1, 105, 1);
			add(4, 2, 102, 101, 4);
			add(4, 3, 3, 5, 10);
			add(4, 4, 4, 2, 6);
			add(4, 5, 103, 104, 8);
			add(5, 1, 1, 104, 9);
			add(5, 2, 2, 103, 1);
			add(5, 3, 3, 101, 5);
			add(5, 4, 4, 105, 3);
			add(5, 5, 5, 102, 7);
			add(6, 1, 1, 3, 6);
			add(6, 2, 2, 105, 7);
			add(6, 3, 102, 103, 2);
			add(6, 4, 4, 101, 9);
			add(6, 5, 5, 104, 3);
			add(7, 1, 1, 103, 5);
			add(7, 2, 102, 105, 8);
			add(7, 3, 3, 2, 2);
			add(7, 4, 4, 5, 4);
			add(7, 5, 104, 101, 10);
			add(8, 1, 1, 4, 10);
			add(8, 2, 105, 104, 4);
			add(8, 3, 3, 102, 1);
			add(8, 4, 103, 101, 6);
			add(8, 5, 5, 2, 8);
		} else if (tische == 6) {
			add(1, 1, 1, 2, 2);
			add(1, 2, 103, 102, 10);
			add(1, 3, 3, 106, 7);
			add(1, 4, 4, 101, 5);
			add(1, 5, 5, 104, 9);
			add(1, 6, 6, 105, 1);
			add(2, 1, 1, 103, 3);
			add(2, 2, 2, 101, 1);
			add(2, 3, 105, 106, 2);
			add(2, 4, 104, 102, 8);
			add(2, 5, 5, 3, 6);
			add(2, 6, 6, 4, 4);
			add(3, 1, 1, 4, 6);
			add(3, 2, 2, 104, 7);
			add(3, 3, 3, 105, 5);
			add(3, 4, 103, 106, 8);
			add(3, 5, 5, 102, 3);
			add(3, 6, 6, 101, 9);
			add(4, 1, 1, 3, 4);
			add(4, 2, 2, 103, 9);
			add(4, 3, 102, 106, 6);
			add(4, 4, 4, 5, 10);
			add(4, 5, 105, 101, 8);
			add(4, 6, 6, 104, 3);
			add(5, 1, 1, 6, 10);
			add(5, 2, 2, 106, 5);
			add(5, 3, 3, 104, 1);
			add(5, 4, 4, 103, 1);
			add(5, 5, 5, 101, 7);
			add(5, 6, 105, 102, 4);
			add(6, 1, 1, 105, 7);
			add(6, 2, 2, 5, 4);
			add(6, 3, 103, 104, 2);
			add(6, 4, 4, 3, 2);
			add(6, 5, 106, 101, 10);
			add(6, 6, 6, 102, 5);
			add(7, 1, 1, 5, 8);
			add(7, 2, 103, 101, 4);
			add(7, 3, 3, 102, 9);
			add(7, 4, 4, 106, 3);
			add(7, 5, 105, 104, 10);
			add(7, 6, 6, 2, 6);
			add(8, 1, 1, 106, 9);
			add(8, 2, 2, 105, 3);
			add(8, 3, 104, 101, 6);
			add(8, 4, 4, 102, 7);
			add(8, 5, 5, 103, 5);
			add(8, 6, 6, 3, 8);
			add(9, 1, 1, 102, 1);
			add(9, 2, 2, 4, 8);
			add(9, 3, 3, 101, 3);
			add(9, 4, 104, 106, 4);
			add(9, 5, 103, 105, 6);
			add(9, 6, 6, 5, 2);
			add(10, 1, 1, 104, 5);
			add(10, 2, 2, 3, 10);
			add(10, 3, 102, 101, 2);
			add(10, 4, 4, 105, 9);
			add(10, 5, 5, 106, 1);
			add(10, 6, 6, 103, 7);
		}
	}
}
