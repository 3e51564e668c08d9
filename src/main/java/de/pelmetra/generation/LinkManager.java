/*
 * Collects the file names of generated result pages as each page's controller registers itself,
 * and later turns those entries into HTML links or buttons for other pages. Each map is keyed by a
 * group key plus, where needed, the session number, the board-series scope id or the deal set
 * name. Every link method falls back to the plain text when no file was registered, no generator
 * was set, or the generator is not in file mode. So the register calls and setGenerator must come
 * before any link is built. The qualification lookups and the per-group button lists also need the
 * Turnier given to the constructor.
 */
package de.pelmetra.generation;

import de.pelmetra.gui.BoardzettelController;
import de.pelmetra.gui.VerteilungenController;
import de.pelmetra.gui.paar.PaarPrivatScoreController;
import de.pelmetra.gui.paar.PaarturnierGruppenGesamtErgebnisController;
import de.pelmetra.gui.team.TeamScoreController;
import de.pelmetra.gui.team.TeamturnierGruppenErgebnisController;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Teilnehmer;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LinkManager {

	/**
	 * Stays null until setGenerator is called, and while it is null every link method returns only
	 * its text.
	 */
	private PelmeTraHTMLCodeGenerator generator;
	
	/**
	 * A LinkedHashMap keeps registration order, so getAndereGruppenergebnisse lists the group
	 * buttons in the order the result pages registered. In this map and the others, a second
	 * registration under the same key replaces the earlier file name.
	 */
	private Map<String, String> ergebnisse = new LinkedHashMap<>();
	/**
	 * Keyed by group key and session number.
	 */
	private Map<Pair<String, Integer>, String> privatscore = new HashMap<>();
	private Map<String, String> teamscore = new HashMap<>();
	/**
	 * Keyed by group key, session number and board-series scope id.
	 */
	private Map<Triple<String, Integer, String>, String> boardzettel = new HashMap<>();
	/**
	 * Keyed by group key and deal set name.
	 */
	private Map<Pair<String, String>, String> verteilungen = new HashMap<>();

	private final Turnier turnier;
	
	/**
	 * Without a tournament, getGruppe and getQualifikation return null, so the qualification links
	 * return their text and the traveller and deal button lists stay empty.
	 */
	public LinkManager() {
		this(null);
	}

	public LinkManager(Turnier turnier) {
		this.turnier = turnier;
	}
	
	public void setGenerator(PelmeTraHTMLCodeGenerator generator) {
		this.generator = generator;
	}
	
	public void register(PaarturnierGruppenGesamtErgebnisController controller) {
		String ref = controller.getFile().getName();
		Gruppe gruppe = controller.getGruppe();
		// The group key is the group name only in multi-group tournaments and "" otherwise. Every
		// lookup must pass a key built the same way.
		String grp = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";
		ergebnisse.put(grp, ref);
	}

	public void register(TeamturnierGruppenErgebnisController controller) {
		String ref = controller.getFile().getName();
		Gruppe gruppe = controller.getGruppe();
		String grp = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";
		ergebnisse.put(grp, ref);
	}

	public void register(PaarPrivatScoreController controller) {
		String ref = controller.getFile().getName();
		Gruppe gruppe = controller.getGruppe();
		String grp = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";
		privatscore.put(new Pair<>(grp, controller.getDurchgang()), ref);
	}

	public void register(TeamScoreController controller) {
		String ref = controller.getFile().getName();
		Gruppe gruppe = controller.getGruppe();
		String grp = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";
		teamscore.put(grp, ref);
	}

	public void register(BoardzettelController controller) {
		String ref = controller.getFile().getName();
		Gruppe gruppe = controller.getGruppe();
		String grp = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";
		// The key pairs the controller's session with the scope id of its board series, which
		// matches what getBoardzettel(String) looks up per duplicated scope.
		boardzettel.put(new Triple<>(grp, controller.getDurchgang(), controller.getBoardserie().getScope().getId()), ref);
	}

	public void register(VerteilungenController controller) {
		String ref = controller.getFile().getName();
		Gruppe gruppe = controller.getGruppe();
		String grp = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";
		verteilungen.put(new Pair<>(grp, controller.getDealSet().getName()), ref);
	}
	
	/**
	 * The anchor is the localized pair term, an underscore and the pair number, for example that
	 * term followed by "_7" for pair 7.
	 */
	public String getPrivatScore(String gruppe, int durchgang, String text, String paarnr) {
		String ref = privatscore.get(new Pair<>(gruppe, durchgang));
		return toLink(ref, BridgeTerms.PAIR() + "_" + paarnr, text);
	}
	
	/**
	 * Looks for the same participant in a qualification group and links to that group's private
	 * score for session 1 under its number there. If no match is found, the text comes back
	 * unlinked.
	 */
	public String getPrivatScoreQualifikation(String gruppe, String text, String paarnr) {
		Pair<Gruppe, Integer> qualPaar = getQualifikation(gruppe, paarnr);
		if(qualPaar != null) {
			Gruppe qualGruppe = qualPaar.first();
			String qualNr = qualPaar.second().toString();
			return getPrivatScore(qualGruppe.getName(), 1, text, qualNr);
		} else {
			return text;
		}
	}
	
	public String getTeamScore(String gruppe, String text, String teamnr) {
		String ref = teamscore.get(gruppe);
		return toLink(ref, BridgeTerms.TEAM() + "_" + teamnr, text);
	}
	
	/**
	 * Works like the pair variant, but links to the qualification group's team score page.
	 */
	public String getTeamScoreQualifikation(String gruppe, String text, String teamnr) {
		Pair<Gruppe, Integer> qualTeam = getQualifikation(gruppe, teamnr);
		if(qualTeam != null) {
			Gruppe qualGruppe = qualTeam.first();
			String qualNr = qualTeam.second().toString();
			return getTeamScore(qualGruppe.getName(), text, qualNr);
		} else {
			return text;
		}
	}
	
	public String getBoardzettel(String gruppe, int durchgang, String boardserie, String text, String boardnr) {
		// Session 0 is treated as session 1, so callers without a session reach the first
		// session's traveller file.
		if(durchgang == 0) {
			durchgang = 1;
		}
		String ref = boardzettel.get(new Triple<>(gruppe, durchgang, boardserie));
		return toLink(ref, Movements.BOARD() + "_" + boardnr, text);
	}
	
	public List<String> getAndereGruppenergebnisse(String gruppe) {
		// With fewer than two registered result pages there is no other group to link to.
		// Otherwise each other group gets a button labelled with its group key.
		if(ergebnisse.size() < 2) {
			return Collections.emptyList();
		}
		return ergebnisse.entrySet().stream()
		  .filter(e -> !e.getKey().equals(gruppe))
		  .map(e -> toButton(e.getValue(), e.getKey()))
		  .toList();
	}
	
	/**
	 * Gives one button per registered traveller file of each duplicated scope, session by session.
	 * A session-wide scope has an empty label and other scopes use their text. Groups with several
	 * sessions add the session, and only the first button gets the travellers term in front. In a
	 * two-session group with session-wide scopes, the labels are the travellers term plus
	 * SESSION_X(1), then SESSION_X(2) alone.
	 */
	public List<String> getBoardzettel(String gruppe) {
		List<String> result = new ArrayList<>();
		
		Gruppe grp = getGruppe(gruppe);
		if(grp != null) {
		
			for(int dg = 1; dg <= grp.getAnzahlDurchgaenge(); dg++) {
				Durchgang durchgang = grp.getDurchgang(dg);
				for(BoardserienScope scope : durchgang.getBoardserienScopes()) {
					if(scope.isDupliziert()) {
						String ref = boardzettel.get(new Triple<>(gruppe, dg, scope.getId()));
						if(ref != null) {
							String text = scope instanceof DurchgangsBoardserienScope ? "" : scope.toString();
							if(!grp.isEinzeldurchgang()) {
								text = text.isEmpty() ? Movements.SESSION_X(dg) : Movements.SESSION_ABBREVIATION_X(dg) + " " + text;
							}
							if(result.isEmpty()) {
								text = BridgeTerms.TRAVELLERS() + (text.isEmpty() ? "" : " " + text);
							} 
							result.add(toButton(ref, text));
						}
					}
				}
			}	
		}

		return result;
	}
	
	public List<String> getVerteilungen(String gruppe) {
		List<String> result = new ArrayList<>();
		
		// The set admits a deal set only once, because add returns false on a repeat. So a deal
		// set used by several series or sessions yields one button.
		Set<DealSet> dealSets = new HashSet<>();
		
		Gruppe grp = getGruppe(gruppe);
		if(grp != null) {
		
			for(int dg = 1; dg <= grp.getAnzahlDurchgaenge(); dg++) {
				Durchgang durchgang = grp.getDurchgang(dg);
				for(Boardserie serie : durchgang.getBoardserien()) {
					DealSet dealSet = serie.getDealSet();
					if(dealSet != null && dealSets.add(dealSet)) {
						String ref = verteilungen.get(new Pair<>(gruppe, dealSet.getName()));
						if(ref != null) {
							// The group-specific scope text is the label, with the deal set name
							// as the fallback.
							String text = dealSet.getScope(grp);
							if(text == null) {
								text = dealSet.getName();
							}
							if(result.isEmpty()) {
								// Only the first button carries the deals term. If its label
								// equals the plain session term, the deals term alone is shown.
								text = Deals.DEALS() + (Movements.SESSION().equals(text) ? "" : " " + text);
							} 
							result.add(toButton(ref, text));
						}
					}
				}
			}	
		}

		return result;
	}

	/**
	 * Returns the matching participant's group and number from the first qualification group whose
	 * participants match. It returns null when there is no tournament, the number is not numeric,
	 * the group or participant is unknown, or nothing matches.
	 */
	private Pair<Gruppe, Integer> getQualifikation(String gruppe, String teilnehmernr) {
		if(turnier != null) {
			try {
				int nr = Integer.parseInt(teilnehmernr);
				Gruppe grp = getGruppe(gruppe);
				if(grp != null) {
					Teilnehmer teilnehmer = grp.getTeilnehmer(nr);
					if(teilnehmer != null) {
						// The list is a copy, so removing this group and reversing entries leaves
						// the tournament's own list untouched.
						List<? extends Gruppe> gruppen = new ArrayList<>(turnier.getGruppen());
						gruppen.remove(grp);
						int index = grp.getIndex();
						// Reverses the first grp.getIndex() entries of the remaining list, so
						// those groups are searched in reverse order before the rest.
						Collections.reverse(gruppen.subList(0, index));
						for(Gruppe g : gruppen) {
							if(g.isQualifikation()) {
								Teilnehmer t = g.getTeilnehmer().stream()
													.filter(teilnehmer::matches)
													.findFirst()
													.orElse(null);
								if(t != null) {
									return new Pair<>(g, t.getNummer());
								}
							}
						}
					}
				}
			} catch(NumberFormatException nfe) {
				// ignorieren
			}
		}
		return null;
	}
	
	private Gruppe getGruppe(String gruppe) {
		if(turnier != null) {
			// An empty name resolves to the only group of a single-group tournament. Any other
			// name must match exactly, giving null if none does.
			if(gruppe.isEmpty() && turnier.getAnzahlGruppen() == 1) {
				return turnier.getGruppen().get(0);
			} else {
				return turnier.getGruppen().stream()
							  .filter(g -> g.getName().equals(gruppe))
							  .findFirst()
							  .orElse(null);
			}
		}
		return null;
	}
	
	private String toLink(String ref, String anker, String text) {
		return toLink(ref, anker, text, false);
	}
	
	private String toLink(String ref, String anker, String text, boolean asButton) {
		if(ref != null && generator != null && generator.isFileMode()) {
			// Buttons are ordinary anchors that also carry class="button".
			String attributes = asButton ? generator.attributes("class", "button") : null;
			return generator.tagged("a", generator.attributes(attributes, "href", toTarget(ref, anker)), text);
		} else {
			return text;
		}
	}
	
	private String toButton(String ref, String text) {
		return toButton(ref, null, text);
	}
	
	private String toButton(String ref, String anker, String text) {
		return toLink(ref, anker, text, true);
	}
	
	/**
	 * Appends "#anchor" only for a non-empty anchor. With ref "a.html" and anchor "b_3" the result
	 * is "a.html#b_3", and a button with a null anchor links to the plain file.
	 */
	private String toTarget(String ref, String anker) {
		StringBuilder sb = new StringBuilder(ref);
		if(!Utilities.isEmptyString(anker)) {
			sb.append('#');
			sb.append(anker);
		}
		return sb.toString();
	}
}
