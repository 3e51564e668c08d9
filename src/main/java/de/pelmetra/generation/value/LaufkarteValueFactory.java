/*
 * Builds LaufkarteValue objects, the per-participant round cards of one session, either from a
 * group or from a bare movement with placeholder pairs. Every public create overload collects a
 * pair list and hands it to the private create. That method fills the session-wide header strings
 * and then adds one PaarValue per pair that is not absent. Encounter-based sessions go through
 * getLaufkarte, which also finds the tables a participant may swap boards with. Any other session
 * is read as a full-match team session from its score sections. Participants outside every
 * section, and teams that meet no one, get no card.
 */
package de.pelmetra.generation.value;

import de.pelmetra.external.score.PelmeTraSandkastenSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSections;
import de.pelmetra.generation.value.LaufkarteValue.PaarValue;
import de.pelmetra.generation.value.LaufkarteValue.RundenValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.BegegnungAbteilungMovement;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.Movement;
import de.pelmetra.movement.individual.IndividualDurchgangMovement;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LaufkarteValueFactory extends ValueFactory {

	/**
	 * Optional order for the cards; null keeps the order in which the pair list was built.
	 */
	private final Comparator<Paar> comparator;


	public LaufkarteValueFactory(boolean publish) {
		this(publish, null);
	}

	public LaufkarteValueFactory(boolean publish, Comparator<Paar> comparator) {
		super(publish);
		this.comparator = comparator;
	}

	public LaufkarteValue create(Gruppe gruppe, int durchgang, Paar paar) {
		return create(gruppe.getMovement(), durchgang, Collections.singletonList(paar), gruppe);
	}

	/**
	 * Cards for the pairs from getPaare(Gruppe), in Paar's natural order unless a comparator
	 * reorders them.
	 */
	public LaufkarteValue create(Gruppe gruppe, int durchgang) {
		return create(gruppe.getMovement(), durchgang, getPaare(gruppe), gruppe);
	}

	/**
	 * Limits the cards to regular pairs seated in the listed sections of that session.
	 */
	public LaufkarteValue create(NichtTeamGruppe gruppe, int durchgang, List<Integer> abteilungen) {
		return create(gruppe.getMovement(), durchgang, getPaare(gruppe, durchgang, abteilungen), gruppe);
	}

	/**
	 * Card for a pair number on its own, with no player data and no group.
	 */
	public LaufkarteValue create(Movement movement, int durchgang, int paarnummer) {
		Paar paar = new Paar(paarnummer, null, null);
		return create(movement, durchgang, Collections.singletonList(paar), null);
	}

	/**
	 * One card per participant number the session's movement lists, each without player data.
	 */
	public LaufkarteValue create(Movement movement, int durchgang) {
		List<Paar> paare = new ArrayList<>();
		for (int paarnummer : movement.getDurchgangMovement(durchgang).getTeilnehmernummern()) {
			paare.add(new Paar(paarnummer, null, null));
		}
		return create(movement, durchgang, paare, null);
	}


	/**
	 * Header values are set first, then each pair's card is appended. Null cards from the helpers
	 * are dropped, so value.paare may be shorter than paare.
	 */
	private LaufkarteValue create(Movement movement, int dg, List<Paar> paare, Gruppe gruppe) {
		final DurchgangMovement dgMovement = movement.getDurchgangMovement(dg);
		// Paare sortieren
		if (comparator != null) {
			// Sorts in place the list handed in by the caller.
			paare.sort(comparator);
		}
		// Set aller Fehlpaare
		final Set<Integer> fehlpaare = new HashSet<>();
		// Absent-pair numbers come from the whole group, not only from paare, so sit-out rounds
		// are found even when a card is made for a single pair.
		if (gruppe != null) {
			for (Paar paar : gruppe.getPaare()) {
				if (paar.isFehlpaar()) {
					fehlpaare.add(paar.getNummer());
				}
			}
		}
		// Einzelne Werte
		final LaufkarteValue value = new LaufkarteValue();
		// The group name shows only when the tournament has several groups.
		value.gruppe = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";
		value.isIndividualturnier = dgMovement instanceof IndividualDurchgangMovement;
		value.movement = movement.getName();
		final int anzDurchgaenge = movement.getAnzahlDurchgaenge();
		// With a single session, the session number and the session count both stay empty strings.
		if (anzDurchgaenge > 1) {
			value.durchgang = Integer.toString(dg);
			value.anzahlDurchgaenge = Integer.toString(anzDurchgaenge);
		} else {
			value.anzahlDurchgaenge = value.durchgang = "";
		}
		// Empty when rounds differ in board count, since no single number fits.
		value.boardsProRunde = dgMovement.isBoardsProRundeEinheitlich()
				? Integer.toString(dgMovement.getBoardsProRunde()) : "";
		value.rundenzahl = Integer.toString(dgMovement.getRundenzahl());
		value.tischzahl = Integer.toString(dgMovement.getTischzahl());
		// Paar-Werte
		List<PaarValue> paarValues = new ArrayList<>();
		for (Paar paar : paare) {
			// Absent pairs get no card of their own; their opponents see that round as a sit-out
			// instead.
			if (paar.isFehlpaar()) {
				continue;
			}
			PaarValue paarValue;
			// Encounter-based movements use the table and round schedule. Any other movement is
			// taken as a full-match team session, and the cast throws ClassCastException if the
			// group's session has another type.
			if (dgMovement instanceof BegegnungDurchgangMovement) {
				BegegnungDurchgangMovement bdgMovement = (BegegnungDurchgangMovement) dgMovement;
				paarValue = laufkarte(gruppe, dg, bdgMovement, paar, fehlpaare);
			}
			else {
				paarValue = laufkarte((FullMatchTeamDurchgang) gruppe.getDurchgang(dg), paar);
			}
			if (paarValue != null) {
				paarValues.add(paarValue);
			}
		}
		value.paare = paarValues.toArray(new PaarValue[paarValues.size()]);
		return value;
	}


	/**
	 * Builds a team's card from the score sections of a full-match team session, with one
	 * RundenValue per encounter of the team, labelled round.segment. Returns null when the team
	 * meets no one.
	 */
	private PaarValue laufkarte(FullMatchTeamDurchgang durchgang, Paar paar) {
		final FullTeamDurchgangMovement dgMovement = durchgang.getMovement();
		final int rundenzahl = dgMovement.getRundenzahl();
		final PaarValue pval = new PaarValue();
		final int paarnummer = paar.getNummer();
		pval.abteilung = "";
		pval.movement = dgMovement.getName();
		pval.rundenzahl = Integer.toString(dgMovement.getRundenzahl());
		pval.boardsProRunde = Integer.toString(dgMovement.getBoardsProRunde());
		pval.tischzahl = Integer.toString(dgMovement.getTischzahl());
		pval.paarnummer = Integer.toString(paarnummer);
		final Pair<Spieler, Spieler> p = paar.getSpieler();
		pval.spieler1 = spieler(p.first());
		pval.spieler2 = spieler(p.second());
		final List<RundenValue> rundenValues = new ArrayList<>();
		final int anzSegmenteImSandkasten = dgMovement.getAnzahlSegmenteImSandkasten();
		final boolean mitAbteilung = dgMovement.isAbteilungsbezeichnungErforderlich();
		final TeamturnierGruppe gruppe = durchgang.getGruppe();
		for (PelmeTraScoreSection section : PelmeTraScoreSections.getScoreSections(durchgang)) {
			// Runde
			final Map<String,String> values = section.getValues();
			final String runde = values.get(Movements.ROUND());
			assert runde != null;
			// Segment
			final String segment = section instanceof PelmeTraSandkastenSection ? null : values.get(BridgeTerms.SEGMENT());
			// Abteilung
			final String raum = values.get(BridgeTerms.ROOM());
			// The room is prefixed, with a trailing space, only when the movement needs section
			// labels and the room is exactly the open or closed term.
			final String abteilung = !mitAbteilung || (!BridgeTerms.OPEN().equals(raum) && !BridgeTerms.CLOSED().equals(raum)) ? ""
					: raum + " ";
			// Sandkasten
			final boolean standardSandkasten = section instanceof PelmeTraSandkastenSection
					? ((PelmeTraSandkastenSection) section).hasStandardSegmentanzahl() : false;
			// The short and split flags can only be true for sandbox sections with the standard
			// segment count. A sandbox counts as split when it is short or holds twice the
			// session's segments, giving two encounter rounds per segment.
			final boolean kurzSandkasten = standardSandkasten
					? ((PelmeTraSandkastenSection) section).isKurzSandkasten() : false;
			final boolean splittedSandkasten = standardSandkasten
					? (kurzSandkasten || anzSegmenteImSandkasten == 2 * dgMovement.getAnzahlSegmente()) : false;
			// Begegnungen
			final List<Begegnung> begegnungen = new ArrayList<>();
			// Keeps only encounters where this team sits N/S or E/W; sorting uses Begegnung's
			// natural order.
			for (Begegnung b : section.getBegegnungen()) {
				if (b.getNordSued() != paarnummer && b.getOstWest() != paarnummer) {
					continue;
				}
				begegnungen.add(b);
			}
			Collections.sort(begegnungen);
			for (Begegnung b : begegnungen) {
				final RundenValue rval = new RundenValue();
				// Runde
				if (segment != null) {
					// Explizites Segment
					rval.runde = runde + "." + segment;
				}
				else if (splittedSandkasten) {
					// Geteilter Sandkasten: Segment mit Kennung a/b
					if (kurzSandkasten || b.getRunde() <= anzSegmenteImSandkasten) {
						// Two encounter rounds share one segment. With four sandbox segments and
						// round label 3, encounter rounds 1 and 2 give 3.1 and rounds 3 and 4 give
						// 3.2. Past the sandbox, round 5 gives 4.1, and round labels must parse as
						// integers.
						rval.runde = runde + "." + Integer.toString((b.getRunde() + 1) / 2);
					}
					else {
						rval.runde = Integer.toString(Integer.parseInt(runde) + 1) + "."
								+ Integer.toString((b.getRunde() - anzSegmenteImSandkasten + 1) / 2);
					}
					// Odd encounter rounds get suffix a and even ones b, e.g. 3.1a and 3.1b.
					rval.runde += b.getRunde() % 2 != 0 ? "a" : "b";
				}
				else if (standardSandkasten && b.getRunde() > anzSegmenteImSandkasten // Sandkasten
						&& Integer.parseInt(runde) < rundenzahl) { // nicht über die letzte Runde hinaus
					// Encounters past the sandbox's segments move into the next round, unless this
					// is already the last round. With two sandbox segments and round 2 of 4,
					// encounter round 3 becomes 3.1.
					rval.runde = Integer.toString(Integer.parseInt(runde) + 1) + "."
							+ Integer.toString(b.getRunde() - anzSegmenteImSandkasten);
				}
				else {
					// Segment = Runde
					rval.runde = runde + "." + Integer.toString(b.getRunde());
				}
				// Abteilung
				rval.abteilung = abteilung;
				// Tisch
				rval.tisch = Integer.toString(b.getTisch());
				// Achse
				final boolean ns = b.getNordSued() == paarnummer;
				// The opponent is whichever side the team does not occupy.
				final int gegner = ns ? b.getOstWest() : b.getNordSued();
				rval.achse = ns ? BridgeTerms.NORTH_SOUTH_ABBREVIATION() : BridgeTerms.EAST_WEST_ABBREVIATION();
				rval.gegnernummer = Integer.toString(gegner);
				// The opposing team is looked up via its team number. gegner2 is filled only for
				// individual events.
				rval.gegner1 = team(gruppe.getTeam(gruppe.getTeamNr(gegner)));
				rval.gegner2 = null; // nur bei Individualmovements
				// Boards
				final List<Integer> boards = b.getBoardnummern();
				// From and to boards are set only for a contiguous block; otherwise only the full
				// board string is set.
				if (b.hatFortlaufendeBoardnummern()) {
					rval.boardsAb = Integer.toString(boards.get(0));
					rval.boardsBis = Integer.toString(boards.get(boards.size() - 1));
				}
				else {
					rval.boardsAb = rval.boardsBis = "";
				}
				rval.boards = b.getBoardnummernAsString();
				// Tausch
				rval.tausch = new String[0];
				// Neue Runde hinzufügen
				rundenValues.add(rval);
			}
		}
		// Keine Begegnungen: keine Laufkarte
		if (rundenValues.isEmpty()) {
			// A team missing from every section's encounters gets no card.
			return null;
		}
		pval.runden = rundenValues.toArray(new RundenValue[rundenValues.size()]);
		return pval;
	}


	/**
	 * Builds the card of one pair or individual player for an encounter-based session. The runden
	 * array has one slot per round of the participant's own section. Rounds without an encounter
	 * get placeholders that hold only the round number.
	 */
	private PaarValue laufkarte(Gruppe gruppe, int durchgang, BegegnungDurchgangMovement dgMovement,
			Paar paar, Set<Integer> fehlpaare) {
		final boolean isIndividual = dgMovement instanceof IndividualDurchgangMovement;
		final PaarValue pval = new PaarValue();
		final int paarnummer = paar.getNummer();
		// Abteilungsdaten
		final int abt = dgMovement.getAbteilungFuer(paarnummer);
		if (abt < 0) { // keiner Abteilung zugeordnet
			return null;
		}
		// Section name shows only when the session has several sections.
		pval.abteilung = dgMovement.getAnzahlAbteilungen() > 1 ? gruppe.getAbteilungsname(durchgang, abt) : "";
		final BegegnungAbteilungMovement abtMov = dgMovement.getAbteilungMovement(abt);
		pval.movement = abtMov.getName();
		// Daten für alle Runden
		pval.runden = new RundenValue[abtMov.getRundenzahl()];
		pval.rundenzahl = Integer.toString(abtMov.getRundenzahl());
		pval.boardsProRunde = Integer.toString(abtMov.getBoardsProRunde());
		pval.tischzahl = Integer.toString(abtMov.getTischzahl());
		pval.spielerzahl = Integer.toString(abtMov.getAnzahlStarter());
		pval.paarnummer = Integer.toString(paarnummer);
		final Pair<Spieler, Spieler> sp = paar.getSpieler();
		pval.spieler1 = spieler(sp.first());
		pval.spieler2 = spieler(sp.second());
		// Laufkarte holen
		final List<Pair<Begegnung,List<Integer>>> laufkarte = getLaufkarte(dgMovement, paarnummer, fehlpaare);
		final boolean mehrereAbteilungen = dgMovement.getAnzahlAbteilungen() > 1;
		// Last round filled so far. Gap filling relies on getLaufkarte delivering encounters in
		// ascending rounds with at most one per round. A first encounter in round 3 creates
		// placeholders for rounds 1 and 2, then fills slot 3.
		int vorigeRunde = 0;
		for (Pair<Begegnung,List<Integer>> p : laufkarte) {
			final Begegnung b = p.first();
			final int runde = b.getRunde();
			// Platzhalter für Runden ohne Begegnung
			while (++vorigeRunde < runde) {
				RundenValue rval = pval.runden[vorigeRunde-1] = new RundenValue();
				rval.runde = Integer.toString(vorigeRunde);
			}
			// Runde bearbeiten
			RundenValue rval = pval.runden[runde-1] = new RundenValue();
			rval.runde = Integer.toString(runde);
			rval.tisch = Integer.toString(b.getTisch());
			// Abteilung nur anzeigen, wenn sie von der eigenen abweicht
			rval.abteilung = mehrereAbteilungen && b.getAbteilung() != abt
					? gruppe.getAbteilungsname(durchgang, b.getAbteilung()) : "";
			// Tauschen
			final List<Integer> tausch = p.second();
			// Boards
			final List<Integer> boards = b.getBoardnummern();
			if (b.hatFortlaufendeBoardnummern()) {
				rval.boardsAb = Integer.toString(boards.get(0));
				rval.boardsBis = Integer.toString(boards.get(boards.size() - 1));
			}
			else {
				rval.boardsAb = rval.boardsBis = "";
			}
			rval.boards = b.getBoardnummernAsString();
			// Liste der Tische, bei denen mit den Boards getauscht werden kann
			if (dgMovement.isBarometer() || tausch.isEmpty()) {
				rval.tausch = new String[0];
			}
			else {
				// Tables are copied as strings. tauschVorhanden marks that at least one round on
				// the card has swap tables. Barometer sessions never get any.
				rval.tausch = new String[tausch.size()];
				for (int i = 0 ; i < rval.tausch.length ; ++i) {
					rval.tausch[i] = tausch.get(i).toString();
				}
				pval.tauschVorhanden = true;
			}
			// Partner, Gegner, Achse
			if (isIndividual) {
				// Individualturnier-Paarungen
				final int n = Individualturnier.nr1(b.getNordSued());
				// Individualturnier.nr1 and nr2 split each side's combined number into two player
				// numbers: north and south for N/S, east and west for E/W.
				final int s = Individualturnier.nr2(b.getNordSued());
				final int o = Individualturnier.nr1(b.getOstWest());
				final int w = Individualturnier.nr2(b.getOstWest());
				// The axis comes from which seat number equals the participant's number. The other
				// seat on that side is the partner, and both seats of the other side are
				// opponents.
				if (paarnummer == n || paarnummer == s) {
					// Nord/Süd
					if (paarnummer == n) {
						rval.achse = BridgeTerms.NORTH_ABBREVIATION();
						rval.partnernummer = Integer.toString(s);
						rval.partner = paar(gruppe.getPaar(s));
					}
					else {
						rval.achse = BridgeTerms.SOUTH_ABBREVIATION();
						rval.partnernummer = Integer.toString(n);
						rval.partner = paar(gruppe.getPaar(n));
					}
					rval.gegnernummer = o + ", " + w;
					rval.gegner1 = paar(gruppe.getPaar(o));
					rval.gegner2 = paar(gruppe.getPaar(w));
				}
				else {
					// Ost/West
					if (paarnummer == o) {
						rval.achse = BridgeTerms.EAST_ABBREVIATION();
						rval.partnernummer = Integer.toString(w);
						rval.partner = paar(gruppe.getPaar(w));
					}
					else {
						assert paarnummer == w;
						rval.achse = BridgeTerms.WEST_ABBREVIATION();
						rval.partnernummer = Integer.toString(o);
						rval.partner = paar(gruppe.getPaar(o));
					}
					// Opponent numbers read like "north, south". The round is a sit-out if any of
					// the four seats belongs to an absent player.
					rval.gegnernummer = n + ", " + s;
					rval.gegner1 = paar(gruppe.getPaar(n));
					rval.gegner2 = paar(gruppe.getPaar(s));
				}
				// Sitzrunde
				rval.sitzrunde = fehlpaare.contains(n) || fehlpaare.contains(s)
						|| fehlpaare.contains(o) || fehlpaare.contains(w);
			}
			else {
				// Paarturnier-Paarungen
				final boolean ns = b.getNordSued() == paarnummer;
				final int gegner = ns ? b.getOstWest() : b.getNordSued();
				rval.achse = ns ? BridgeTerms.NORTH_SOUTH_ABBREVIATION() : BridgeTerms.EAST_WEST_ABBREVIATION();
				rval.gegnernummer = Integer.toString(gegner);
				final Paar gegnerpaar = gruppe.getPaar(gegner);
				// No pair under that number means a bye, so both opponent names stay empty.
				if (gegnerpaar != null) {
					rval.gegner1 = spieler(gegnerpaar.getSpieler1());
					rval.gegner2 = spieler(gegnerpaar.getSpieler2());
				}
				else { // Freilos
					rval.gegner2 = rval.gegner1 = "";
				}
				// Sitzrunde
				rval.sitzrunde = fehlpaare.contains(gegner);
			}
		}
		// Platzhalter-Runden bis zum Ende füllen
		while (++vorigeRunde <= abtMov.getRundenzahl()) {
			// After the last encounter, the remaining rounds up to the section's round count get
			// placeholders, so no slot of runden stays null.
			RundenValue rval = pval.runden[vorigeRunde-1] = new RundenValue();
			rval.runde = Integer.toString(vorigeRunde);
		}
		return pval;
	}

	
	/**
	 * Copies the group's pairs from getPaare(true, false) and sorts the copy by Paar's natural
	 * order. It is sorted again later if a comparator is set.
	 */
	private List<Paar> getPaare(Gruppe gruppe) {
		final List<Paar> paare = new ArrayList<>(gruppe.getPaare(true, false));
		Collections.sort(paare);
		return paare;
	}

	/**
	 * Returns an empty list if the session does not exist, and skips sections missing from the
	 * movement. Keeps only regular pairs found in the group, in the order of the sections given,
	 * then each section's pair numbers. A section listed twice adds its pairs twice.
	 */
	private List<Paar> getPaare(NichtTeamGruppe gruppe, int durchgang, List<Integer> abteilungen) {
		final List<Paar> paare = new ArrayList<>();
		final NichtTeamDurchgang dg = gruppe.getDurchgang(durchgang);
		if (dg == null) {
			return paare;
		}
		for (int abt : abteilungen) {
			final BegegnungAbteilungMovement abtMov = dg.getMovement().getAbteilungMovement(abt);
			if (abtMov == null) {
				continue;
			}
			for (int paarNr : abtMov.getPaarnummern()) {
				final Paar paar = gruppe.getPaar(paarNr);
				if (paar != null && paar.isRegulaer()) {
					paare.add(paar);
				}
			}
		}
		return paare;
	}

	
	/**
	 * Erzeugt die Daten für einen Durchgang für einen einzelnen Teilnehmer
	 * 
	 * @param dgMovement	DurchgangMovement
	 * @param nr			Nummer des Teilnehmers
	 * @param fehlpaare		Liste der nicht spielenden Teilnehmer
	 * @return				Begegnungen des Teilnehmers mit den Tischen, bei denen getauscht werden kann
	 */
	private List<Pair<Begegnung, List<Integer>>> getLaufkarte(BegegnungDurchgangMovement dgMovement,
			int nr, Set<Integer> fehlpaare) {
		// Individual sessions combine two player numbers per side, so membership and sit-outs are
		// checked per seat.
		final boolean isIndividual = dgMovement instanceof IndividualDurchgangMovement;
		final List<Pair<Begegnung,List<Integer>>> laufkarte = new ArrayList<>();
		// Encounters with equal keys of round, board list and section share one list. It collects
		// the tables where others play those same boards in that round.
		final Map<Triple<Integer,List<Integer>,Integer>,List<Integer>> rundeBoardsAbteilungTischMap
				= new HashMap<>();
		for (Begegnung b : dgMovement.getBegegnungen()) {
			final Triple<Integer,List<Integer>,Integer> t = new Triple<>(b.getRunde(), b.getBoardnummern(),
					b.getAbteilung());
			boolean sitzrunde;
			boolean relevant;
			if (isIndividual) {
				final int n = Individualturnier.nr1(b.getNordSued());
				final int s = Individualturnier.nr2(b.getNordSued());
				final int o = Individualturnier.nr1(b.getOstWest());
				final int w = Individualturnier.nr2(b.getOstWest());
				sitzrunde = fehlpaare.contains(n) || fehlpaare.contains(s)
						|| fehlpaare.contains(o) || fehlpaare.contains(w);
				relevant = nr == n || nr == s || nr == o || nr == w;
			}
			else {
				final int ns = b.getNordSued();
				final int ow = b.getOstWest();
				sitzrunde = fehlpaare.contains(ns) || fehlpaare.contains(ow);
				relevant = nr == ns || nr == ow;
			}
			List<Integer> tische = rundeBoardsAbteilungTischMap.get(t);
			if (tische == null) {
				tische = new ArrayList<>();
				rundeBoardsAbteilungTischMap.put(t, tische);
			}
			// The participant's entry holds the shared list itself, so tables from encounters
			// processed after it are still added. Example: round 1, boards 1–2, played at tables 1
			// and 5, participant at table 1; the entry ends with [5].
			if (relevant) {				// Wir sind dabei
				if (sitzrunde) {		// aber Sitzrunde für uns
					// A fresh empty list means a sit-out shows no swap tables, and it leaves the
					// shared list untouched.
					tische = new ArrayList<>(); // keine Tische, bei denen Sitzrunde gespielt wird
				}
				laufkarte.add(new Pair<Begegnung,List<Integer>>(b, tische));
			}
			else if (!sitzrunde) {		// wir nicht dabei, aber gespielt wird denoch
				// Tables with an absent participant are left out, since no boards are played
				// there.
				tische.add(b.getTisch());
			}
		}
		return laufkarte;
	}
}
