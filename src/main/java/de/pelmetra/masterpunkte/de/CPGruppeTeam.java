/*
 * Computes club points (CP) for the teams and players of one team-tournament group, either from a
 * fixed number of points per won match or from a placement value taken from a scale or from the
 * table-count formulas in Clubpunkte. berechne walks the sorted group result and, for each team,
 * asks getCpTeamResult which players are eligible and how the points split among them. Eligibility
 * means playing at least half of the counted boards, tallied per player via addToSpielerIntegerMap
 * and filtered by getCpBerechtigte. berechneClubpunktGewinne later turns the per-player values
 * stored in the group result into ClubpunktGewinnIntern entries.
 */
package de.pelmetra.masterpunkte.de;

import de.pelmetra.masterpunkte.MPGruppenKonfiguration;
import de.pelmetra.masterpunkte.MPTeamErgebnis;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGewinnIntern;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGruppenErgebnis;
import de.pelmetra.masterpunkte.de.xml.CPGruppeTeamXMLFactory;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.score.team.method.VPTeamScoreverfahren;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CPGruppeTeam extends CPGruppe<TeamturnierGruppe> {

	/**
	 * Fixed CP awarded per won match; 0 switches berechne to placement-based CP and changes how
	 * getCpTeamResult counts boards.
	 */
	private int cpProSieg;
	/**
	 * When true, every eligible player of a won match receives the full cpProSieg; otherwise it is
	 * divided among them.
	 */
	private boolean isCpProSiegProSpieler;

	public CPGruppeTeam(CPTurnier cpTurnier, TeamturnierGruppe gruppe) {
		super(cpTurnier, gruppe);
	}

	/**
	 * Creates one ClubpunktGewinnIntern per MP-eligible player of each placed team, handing it
	 * cpGruppenErgebnis and the team's rank range; teams without an MP value are skipped, and each
	 * player's value is cast to CP.
	 */
	@Override
	public void berechneClubpunktGewinne(ClubpunktGruppenErgebnis cpGruppenErgebnis) {
		TeamturnierGruppenErgebnis ergebnis = gruppe.getErgebnis();
		for (TeamturnierGruppenErgebnis.Ergebnis erg : ergebnis.getSortierteErgebnisListe()) {
			if (erg.getMP() != null) {
				for (Spieler spieler : erg.getMPBerechtigte()) {
					new ClubpunktGewinnIntern(cpGruppenErgebnis, spieler, erg.getMpRangAb(), erg.getMpRangBis(), (CP)erg.getMPFuerSpieler(spieler));
				}
			}
		}
	}

	/**
	 * Returns CP only for teams that earn more than 0; teams with no points are left out of the
	 * map, so callers must treat a missing team as zero.
	 */
	@Override
	public Map<Team, MPTeamErgebnis> berechne(TeamturnierGruppenErgebnis ergebnis) {
		final Map<Team, MPTeamErgebnis> cpMap = new HashMap<>();
		
		// A factor of 0 disables CP for the group entirely, so the table counts are not even
		// queried.
		if (getCpFaktor() == 0.0f)
			return cpMap;

		int tischzahl = getCpTischzahl();
		int eigeneTische = getCpTischzahlInEigenerGruppe();
		int uebergeordneteTische = getTischzahlInUebergeordnetenGruppen();

		for (TeamturnierGruppenErgebnis.Ergebnis erg : ergebnis.getSortierteErgebnisListe()) {
			Team team = erg.getTeam();
			SpielerMap<CP> cpSpielerMap = new SpielerMap<>();

			// Fixed-per-win mode: getCpTeamResult already yields both the team total and the
			// per-player amounts, so the placement formulas below are bypassed.
			if (getCpProSieg() > 0) {
				// feste Clubpunkte für jeden Sieg
				
				Pair<Integer, SpielerMap<Integer>> cpRes = getCpTeamResult(team);
				int cp = cpRes.first();
				if (cp > 0) {
					MPTeamErgebnis mpTeamErgebnis = new MPTeamErgebnis();
					mpTeamErgebnis.setMpWertung(new CP(cp));
					for (Map.Entry<Spieler, Integer> entry : cpRes.second().entrySet()) {
						cpSpielerMap.put(entry.getKey(), new CP(entry.getValue()));
					}
					mpTeamErgebnis.setMpSpielerMap(cpSpielerMap);
					cpMap.put(team, mpTeamErgebnis);
				}
				// Skips the placement branch even when the team won nothing.
				continue;
			}

			int cp;
			// A special scale set on the group overrides the table-count formulas; final
			// tournaments also weigh the tables of the superordinate groups.
			if (cpSkala == null) {
				if (cpTurnier.isFinalturnier()) {
					cp = Clubpunkte.getCpTeamMitQualifikation(tischzahl, eigeneTische, uebergeordneteTische,
							erg.getMpRangAb(), erg.getMpRangBis(), getCpFaktor());
				} else {
					cp = Clubpunkte.getCpTeam(tischzahl, eigeneTische, erg.getMpRangAb(), erg.getMpRangBis(),
							getCpFaktor());
				}
			} else {
				cp = Clubpunkte.getCp(cpSkala, erg.getMpRangAb(), erg.getMpRangBis(), getCpFaktor());
			}

			if (cp > 0) {
				MPTeamErgebnis mpTeamErgebnis = new MPTeamErgebnis();
				mpTeamErgebnis.setMpWertung(new CP(cp));
				// With cpProSieg at 0, getCpTeamResult returns a team value of 0 and uses the map
				// only to list eligible players, all with value 0, so only its key set matters
				// here.
				Pair<Integer, SpielerMap<Integer>> cpRes = getCpTeamResult(team);
				cpSpielerMap = new SpielerMap<>();
				Set<Spieler> cpBerechtigte = cpRes.second().keySet();
				int anzSpieler = cpBerechtigte.size();
				if (anzSpieler > 0) {
					// Small teams are divided as if they had four players, so with 3 eligible
					// players in a 4-player team the points are split by 4 and one share is not
					// handed out; teams with more than 4 players divide by the real eligible
					// count.
					if (anzSpieler < 4 && team.getSpieler().size() <= 4)
						anzSpieler = 4;
					int cpProSpieler = Clubpunkte.divide(cp, anzSpieler);
					for (Spieler spieler : cpBerechtigte) {
						cpSpielerMap.put(spieler, new CP(cpProSpieler));
					}
					mpTeamErgebnis.setMpSpielerMap(cpSpielerMap);
					mpTeamErgebnis.setMpWertungProSpieler(new CP(cpProSpieler));
				}
				cpMap.put(team, mpTeamErgebnis);
			}
		}
		return cpMap;
	}

	/**
	 * Only non-team results should reach this group type; the assert fires when assertions are
	 * enabled, otherwise null is returned.
	 */
	@Override
	public Map<Paar, CP> berechne(NichtTeamturnierGruppenErgebnis ergebnis) {
		assert (false);
		return null;
	}

	@Override
	public char getCpTurnierart() {
		return 'T';
	}

	@Override
	public int getCpTischzahlInEigenerGruppe() {
		return gruppe.getAnzahlTeams();
	}

	/**
	 * Notifies group listeners only on a real change, so setting the same values again causes no
	 * recalculation.
	 */
	public final void setCpProSieg(int cpProSieg, boolean isCpProSiegProSpieler) {
		if (this.cpProSieg != cpProSieg || this.isCpProSiegProSpieler != isCpProSiegProSpieler) {
			this.cpProSieg = cpProSieg;
			this.isCpProSiegProSpieler = isCpProSiegProSpieler;
			gruppe.fireErgebnisGeaendert();
		}
	}

	public final int getCpProSieg() {
		return cpProSieg;
	}

	public boolean isCpProSiegProSpieler() {
		return isCpProSiegProSpieler;
	}

	/**
	 * Returns the team's CP total plus a per-player map; in fixed-per-win mode the map holds
	 * earned points, in placement mode it holds just the eligible players mapped to 0.
	 */
	public Pair<Integer, SpielerMap<Integer>> getCpTeamResult(Team team) {
		SpielerMap<Integer> cpIntMap = new SpielerMap<>();
		int cpTeam = 0;

		int anzBoards = 0;
		SpielerMap<Integer> anzMap = null;

		// In placement mode board counts accumulate over all matches into one map, created once
		// here; in fixed-per-win mode the map is recreated for each won match below.
		if (cpProSieg == 0) {
			anzMap = new SpielerMap<>();
		}

		final List<Spieler> teamSpieler = team.getSpieler();

		for (Match match : gruppe.getDurchgang().getMatchesFuerTeam(team)) {
			boolean home = (match.getHomeTeam() == team);

			int cpFuerMatch = cpProSieg;

			// Unfinished and forfeited matches count neither for boards nor for points.
			if (match.isCompleted() && !match.isKampflos()) {

				if (cpFuerMatch > 0) {
					// anzMap nur in Team-Turnieren in einem Durchlauf erfassen
					MatchResultat tmr = match.getResultat();
					MatchWertung tmtr = home ? tmr.getHomeResultat() : tmr.getVisitingResultat();
					Clubpunkte.Matchwertung cpMatchwertung = getMatchwertung(tmtr);
					switch (cpMatchwertung) {
					case NIEDERLAGE:
						// A lost match adds no boards either, because the board tally belongs to
						// the awarding of that match only.
						continue;
					case UNENTSCHIEDEN:
						// A draw gets half the points rounded up, e.g. 5 becomes (5+1)/2 = 3.
						cpFuerMatch = (cpFuerMatch + 1) / 2;
						break;
					default:
						break;
					}
					// Reset per match, so eligibility in fixed-per-win mode means playing at least
					// half of that single match's boards.
					anzMap = new SpielerMap<>();
					anzBoards = 0;
				}

				// With more than four players, only those seated in each segment's line-up are
				// credited with its boards; null seats are ignored by addToSpielerIntegerMap.
				if (teamSpieler.size() > 4) {
					// Teams mit mehr als 4 Spielern: Spieler nach Segmentaufstellung erfassen
					for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
						Match.Segment segment = match.getSegment(i);
						int anz = segment.getAnzahlBoards();
						anzBoards += anz;
						Match.Segment.LineUp lineUp = segment.getLineUp();
						List<Spieler> spieler = new ArrayList<>();
						if (home) {
							spieler.add(lineUp.getHomeNord());
							spieler.add(lineUp.getHomeSued());
							spieler.add(lineUp.getHomeOst());
							spieler.add(lineUp.getHomeWest());
						} else {
							spieler.add(lineUp.getVisitingNord());
							spieler.add(lineUp.getVisitingSued());
							spieler.add(lineUp.getVisitingOst());
							spieler.add(lineUp.getVisitingWest());
						}
						addToSpielerIntegerMap(anzMap, spieler, anz);
					}
				} else {
					// With at most four players, every team member is assumed to have played all
					// boards of the match.
					int anz = match.getAnzahlBoards();
					anzBoards += anz;
					addToSpielerIntegerMap(anzMap, teamSpieler, anz);
				}

				if (cpFuerMatch > 0) {
					List<Spieler> berechtigte = getCpBerechtigte(anzMap, anzBoards); 
					if (! berechtigte.isEmpty()) {
						// Example: 6 points with 3 eligible players gives 6 each in per-player
						// mode, or Clubpunkte.divide(6, 3) each otherwise.
						int cpProSpieler = isCpProSiegProSpieler ? cpFuerMatch : Clubpunkte.divide(cpFuerMatch, berechtigte.size());
						addToSpielerIntegerMap(cpIntMap, berechtigte, cpProSpieler);
					}
					
					// The team total mirrors the per-player mode: 6 points with 3 eligible players
					// adds 18 per player, but only 6 otherwise.
					if (isCpProSiegProSpieler) {
						cpTeam += cpFuerMatch * berechtigte.size();
					} else {
						cpTeam += cpFuerMatch;
					}
				}
			}
		}

		// Placement mode also credits boards played in the tournament's other groups, by a team
		// with the same display name that shares at least one player with this team.
		if (cpProSieg == 0) {
			// anzMap, anzBoards hier nur in Liga-Turnieren komplett

			if (! team.isOhneSpieler()) {
				
				// Gruppenrunde durchsuchen nach Ergebnissen desselben Teams mit nicht vollständiger Besetzung
				for (TeamturnierGruppe g : gruppe.getTurnier().getGruppen()) {
					if (g == gruppe)
						continue;
					
					// Matches on toString equality plus a shared player; the first such team in
					// each other group is used.
					Team gTeam = g.getTeams().stream()
							.filter(t -> team.toString().equals(t.toString())
									&& team.getSpieler().stream()
									.anyMatch(t::containsSpieler))
							.findFirst().orElse(null); 
					if (gTeam == null)
						continue;
					
					for (Match match : g.getDurchgang().getMatchesFuerTeam(gTeam)) {
						boolean home = (match.getHomeTeam() == gTeam);
						
						if (match.isCompleted() && !match.isKampflos()) {
							if (gTeam.getSpieler().size() > 4) {
								// Teams mit mehr als 4 Spielern: Spieler nach Segmentaufstellung erfassen
								for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
									Match.Segment segment = match.getSegment(i);
									int anz = segment.getAnzahlBoards();
									anzBoards += anz;
									Match.Segment.LineUp lineUp = segment.getLineUp();
									List<Spieler> spieler = new ArrayList<>();
									if (home) {
										spieler.add(lineUp.getHomeNord());
										spieler.add(lineUp.getHomeSued());
										spieler.add(lineUp.getHomeOst());
										spieler.add(lineUp.getHomeWest());
									} else {
										spieler.add(lineUp.getVisitingNord());
										spieler.add(lineUp.getVisitingSued());
										spieler.add(lineUp.getVisitingOst());
										spieler.add(lineUp.getVisitingWest());
									}
									addToSpielerIntegerMap(anzMap, spieler, anz);
								}
							} else {
								int anz = match.getAnzahlBoards();
								anzBoards += anz;
								addToSpielerIntegerMap(anzMap, gTeam.getSpieler(), anz);
							}
						}
					}
				}
				
			}
			
			List<Spieler> berechtigte = getCpBerechtigte(anzMap, anzBoards); 
			// Adds eligible players with value 0 so the caller can read the eligible set from the
			// key set.
			addToSpielerIntegerMap(cpIntMap, berechtigte, 0);
		}

		return new Pair<>(cpTeam, cpIntMap);
	}

	/**
	 * Adds val to each non-null player's running total, starting at val for a player not yet in
	 * the map.
	 */
	private void addToSpielerIntegerMap(SpielerMap<Integer> map, List<Spieler> spieler, int val) {
		for (Spieler s : spieler) {
			if (s != null) {
				Integer spielerVal = map.get(s);
				if (spielerVal == null) {
					map.put(s, Integer.valueOf(val));
				} else {
					map.put(s, Integer.valueOf(spielerVal + val));
				}
			}
		}
	}

	/**
	 * Threshold is half the boards rounded up: 28 boards need 14, 27 boards also need 14; with 0
	 * boards every listed player qualifies.
	 */
	private List<Spieler> getCpBerechtigte(SpielerMap<Integer> anzMap, int anzBoards) {
		int cpGrenze = (anzBoards + 1) / 2;
		List<Spieler> spieler = new ArrayList<>();
		for (Map.Entry<Spieler, Integer> entry : anzMap.entrySet()) {
			if (entry.getValue() >= cpGrenze) {
				spieler.add(entry.getKey());
			}
		}
		return spieler;
	}

	/**
	 * A match is won when the victory points exceed the scoring method's average for that board
	 * count; only under VP scoring does a tie on victory points fall back to the sign of the
	 * secondary points.
	 */
	private Clubpunkte.Matchwertung getMatchwertung(MatchWertung resultat) {
		TeamScoreverfahren tsvf = gruppe.getTeamScoreverfahren();
		FixedDecimal durchschnitt = tsvf.getDurchschnitt(resultat.getAnzahlBoards());
		int signum = resultat.getSiegpunkte().subtract(durchschnitt).signum();
		if (signum == 0 && tsvf instanceof VPTeamScoreverfahren) {
			signum = resultat.getSekundaerpunkte().signum();
		}
		if (signum > 0) {
			return Clubpunkte.Matchwertung.SIEG;
		} else if (signum < 0) {
			return Clubpunkte.Matchwertung.NIEDERLAGE;
		} else {
			return Clubpunkte.Matchwertung.UNENTSCHIEDEN;
		}
	}

	/**
	 * Unlike the private overload, this always uses segment line-ups, counts boards from segment
	 * board lists, includes matches regardless of completion or forfeit, and looks only at this
	 * group.
	 */
	public List<Spieler> getCpBerechtigte(Team team) {
		int anzBoards = 0;
		SpielerMap<Integer> anzMap = new SpielerMap<>();

		for (Match match : gruppe.getDurchgang().getMatchesFuerTeam(team)) {
			boolean home = (match.getHomeTeam() == team);
			for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
				Match.Segment segment = match.getSegment(i);
				int anz = segment.getBoards().size();
				anzBoards += anz;
				Match.Segment.LineUp lineUp = segment.getLineUp();
				List<Spieler> spieler = new ArrayList<>();
				if (home) {
					spieler.add(lineUp.getHomeNord());
					spieler.add(lineUp.getHomeSued());
					spieler.add(lineUp.getHomeOst());
					spieler.add(lineUp.getHomeWest());
				} else {
					spieler.add(lineUp.getVisitingNord());
					spieler.add(lineUp.getVisitingSued());
					spieler.add(lineUp.getVisitingOst());
					spieler.add(lineUp.getVisitingWest());
				}

				for (Spieler s : spieler) {
					if (s != null) {
						Integer spielerAnz = anzMap.get(s);
						if (spielerAnz == null) {
							anzMap.put(s, Integer.valueOf(anz));
						} else {
							anzMap.put(s, Integer.valueOf(spielerAnz + anz));
						}
					}
				}
			}
		}

		List<Spieler> spieler = new ArrayList<>();
		// Same rounded-up half-of-boards threshold as getCpBerechtigte(SpielerMap, int).
		int cpGrenze = (anzBoards + 1) / 2;
		for (Map.Entry<Spieler, Integer> entry : anzMap.entrySet()) {
			if (entry.getValue() >= cpGrenze) {
				spieler.add(entry.getKey());
			}
		}

		return spieler;
	}

	@Override
	public MPGruppenKonfiguration getKonfiguration() {
		return new CPGruppenTeamKonfiguration(this);
	}

	@Override
	public void writeXML(XMLCodeGenerator cg) {
		CPGruppeTeamXMLFactory.writeXML(cg, this);
	}

}
