/*
 * Builds the ranked list of player suggestions for a SpielerField as the user types, drawing on
 * the partner's earlier partners, the tournament's player index and, if enabled, the federation
 * index. getChoices ranks hits in four tiers, from partner matches down to substring hits in the
 * display name, and widens the search only while the visible rows are not yet filled.
 * isAuswahlErlaubt filters out players already placed elsewhere in the tournament, and a null
 * entry at the top stands for the sit-out pair.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.util.UnionCollection;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Popuplist für die Spielerauswahl
 */
public class NamenEingabePopupList extends SpielerPopupList {

	private final Turnier turnier;
	private final Gruppe gruppe;
	private final Spielerkartei kartei;
	private final boolean fehlpaarErlaubt;
	/**
	 * Lower-cased sit-out term; any input that is a prefix of it offers the sit-out pair.
	 */
	private final String FEHLPAAR = BridgeTerms.SITOUT_PAIR().toLowerCase();

	public NamenEingabePopupList(Turnier turnier, Gruppe gruppe, boolean fehlpaarErlaubt) {
		this.turnier = turnier;
		this.gruppe = gruppe;
		// Without a tournament the default player index is searched instead.
		kartei = turnier != null ? turnier.getSpielerkartei() : PelmeTra.getDefaultSpielerkartei();
		this.fehlpaarErlaubt = fehlpaarErlaubt;
	}

	@Override
	protected List<Spieler> getChoices(String text) {
		SpielerField f = (SpielerField) getTextComponent();
		if (f == null)
			return Collections.emptyList();
		Spieler spielerAlt = f.getSpieler();
		Team team = f.getTeam();
		SpielerField fp = f.getPartnerField();
		Spieler partner = fp != null ? fp.getSpieler() : null;

		// An empty input still yields suggestions if a partner is set, namely that partner's
		// previous partners.
		if (text.isEmpty() && partner == null)
			return Collections.emptyList();
		// Spieler, die mit dem Partner starten
		List<Spieler> choices = new ArrayList<>();
		// Spieler, deren Nachname oder Darstellung dem Suchbegriff entspricht
		List<Spieler> secondChoices = new ArrayList<>();
		// Spieler, die mit dem Start des Nachnamens beginnen
		List<Spieler> thirdChoices = new ArrayList<>();
		// Spieler, die an einer beliebigen Stelle den String in der Darstellung enthalten
		List<Spieler> fourthChoices = new ArrayList<>();
		// Spielerliste des Partners
		List<Spieler> pList = partner != null ? kartei.getPartner(partner) : Collections.emptyList();
		String normed = normalize(text);
		String firstUpper = Utilities.firstToUpperCase(normed);
		// The search level caps how loose the later matching may be: one typed character gives 2
		// (exact surname or display name only), two give 3 (adds surname substring), three or more
		// give 4 (adds display-name substring).
		int searchLevel = Math.min(4, text.length() + 1);

		// Partner mit übergeben, dann alle Spieler, die mit dem Partner starten und zum Suchbegriff passen
		for (Spieler s : pList) {
			// Returns null rather than a list when the thread is interrupted, so a superseded
			// search stops early.
			if (Thread.currentThread().isInterrupted())
				return null;
			if (isAuswahlErlaubt(s, spielerAlt, team)) {
				// firstUpper is matched against the umlaut-converted surname, so umlauts typed as
				// their two-letter forms still match.
				if (Utilities.convertUmlaute(s.getNachname()).contains(firstUpper))
					choices.add(s);
				else if (normalize(s.getDarstellung()).contains(normed)) {
					secondChoices.add(s);
				}
			}
		}
		Collections.sort(choices, Spieler.getNachnameVornameComparator());
		Collections.sort(secondChoices, Spieler.getNachnameVornameComparator());
		choices.addAll(secondChoices);
		secondChoices.clear();
		// Zähler für gefundene Spieler. Wenn eine Stufe erreicht ist, werden die folgenden nicht mehr durchsucht
		int t1 = choices.size();
		int t2 = 0;
		int t3 = 0;
		// If the partner hits alone fill the visible rows, only exact matches are collected from
		// the indexes.
		if (t1 >= getDefaultVisibleRowCount())
			searchLevel = 2;
		/*
		 * Wenn Fehlpaar erlaubt ist und die Eingabe dazu passt, Fehlpaar als erste Auswahl anbieten
		 */
		boolean fehlpaar = false;
		if (fehlpaarErlaubt && !text.isEmpty()) {
			String lower = text.toLowerCase();
			if (FEHLPAAR.startsWith(lower) || "s".equals(lower) || "-".equals(lower)) {
				// The sit-out entry uses one slot, so it counts toward t1 and toward the row
				// limit.
				t1++;
				fehlpaar = true;
			}
		}
		if (!text.isEmpty()) {
			// Alle Spieler der Kartei nach dem Suchbegriff durchsuchen
			for (Spieler s : kartei.getSpieler()) {
				if (Thread.currentThread().isInterrupted())
					return null;
				String normDarstellung;
				// Players from the partner list were already handled above and are skipped so they
				// don't appear twice.
				if (isAuswahlErlaubt(s, spielerAlt, team) && (!s.equals(partner)) && (!pList.contains(s))) {
					// When the surname check fails, the second operand runs and assigns
					// normDarstellung, so the fourth-tier branch below always sees it assigned.
					if (normalize(s.getNachname()).equals(normed) || (normDarstellung = normalize(s.getDarstellung())).equals(normed)) {
						secondChoices.add(s);
						t2++;
						// Once exact hits fill the visible rows, later players can only add
						// further exact hits.
						if (t2 + t1 >= getDefaultVisibleRowCount())
							searchLevel = 2;
					}
					else if (searchLevel > 2 && Utilities.convertUmlaute(s.getNachname()).contains(firstUpper)) {
						thirdChoices.add(s);
						t3++;
						if (t3 + t2 + t1 >= getDefaultVisibleRowCount()) 
							searchLevel = 3;
					}
					else if (searchLevel > 3 && normDarstellung.contains(normed)) {
						fourthChoices.add(s);
					}
				}
			}
			Collection<Spieler> allChoices = new UnionCollection<>(choices, secondChoices, thirdChoices, fourthChoices);
			// The federation index is only searched when the gathered hits don't fill the visible
			// rows.
			if (PelmeTraPreferences.isVerbandskarteiContentAssist() 
					&& allChoices.size() < getDefaultVisibleRowCount()) {
				// Zum Auffüllen die Verbandskartei nutzen
				for (Spieler s : PelmeTra.getDefaultVerbandskartei().getSpieler()) {
					if (Thread.currentThread().isInterrupted())
						return null;
					String normDarstellung;
					if (isAuswahlErlaubt(s, spielerAlt, team) && (!s.equals(partner))) {
						String verbandsnummer = s.getVerbandsnummer();
						// A federation entry whose Verbandsnummer is already in the tournament
						// index is skipped, since that player was considered above.
						if (kartei.getSpielerFuerVerbandsnummer(verbandsnummer) != null)
							continue;
						if (normalize(s.getNachname()).equals(normed) || (normDarstellung = normalize(s.getDarstellung())).equals(normed)) {
							if (!Spieler.containsIdentischenSpieler(allChoices,  s)) {
								secondChoices.add(s);
								t2++;
								if (t2 + t1 >= getDefaultVisibleRowCount()) 
									searchLevel = 2;
							}
						}
						else if (searchLevel > 2 && Utilities.convertUmlaute(s.getNachname()).contains(firstUpper)) {
							if (!Spieler.containsIdentischenSpieler(allChoices,  s)) {
								thirdChoices.add(s);
								t3++;
								if (t3 + t2 + t1 >= getDefaultVisibleRowCount()) 
									searchLevel = 3;
							}
						}
						else if (searchLevel > 3 && normDarstellung.contains(normed)) {
							if (!Spieler.containsIdentischenSpieler(allChoices,  s))
								fourthChoices.add(s);
						}
					}
				}
			}
		}
		Collections.sort(secondChoices, Spieler.getNachnameVornameComparator());
		choices.addAll(secondChoices);
		// Looser tiers are appended only while the counted tighter hits leave free rows; with 8
		// visible rows and t1 + t2 = 8, the third and fourth tiers are dropped.
		if (t1 + t2 < getDefaultVisibleRowCount()) {
			Collections.sort(thirdChoices, Spieler.getNachnameVornameComparator());
			choices.addAll(thirdChoices);
			if (t1 + t2 + t3 < getDefaultVisibleRowCount()) {
				Collections.sort(fourthChoices, Spieler.getNachnameVornameComparator());
				choices.addAll(fourthChoices);
			}
		}
		if (fehlpaar)
			choices.add(0, null);
		return choices;
	}

	/**
	 * Allowed are: any player when there is no tournament, the player already in the field, and
	 * members of the field's team. In a qualification group the player must not already be in this
	 * group; in any other group every group the player is in must be a qualification group, so a
	 * player in no group passes. Without a group, the player must not already play in the
	 * tournament.
	 */
	protected boolean isAuswahlErlaubt(Spieler spieler, Spieler spielerAlt, Team team) {
		if (turnier == null || spieler.isIdentisch(spielerAlt))
			return true;
		if (team != null && team.containsSpieler(spieler))
			return true;
		if (gruppe != null) {
			if (gruppe.isQualifikation())
				return !gruppe.isSpieler(spieler);
			else {
				List<? extends Gruppe> gruppen = turnier.getGruppenFuerSpieler(spieler);
				return gruppen.stream().allMatch(g -> g.isQualifikation());
			}
		}
		else
			return !turnier.isSpieler(spieler);
	}
	
	private String normalize(String s) {
		return Utilities.convertUmlaute(s.toLowerCase());
	}
	

}
