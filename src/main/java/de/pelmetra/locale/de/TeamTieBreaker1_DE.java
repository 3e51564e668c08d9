/*
 * Breaks a tie among teams sharing a rank using only the matches those teams played against each
 * other. For each tied team it counts wins, meaning victory points strictly above the group
 * average. It also sums victory and secondary points from these matches and records the team's
 * total secondary points from the whole group result. A collector ranks the records by wins, then
 * victory points, then secondary points, then total secondary points. If the tied teams played
 * different numbers of mutual matches, the collector switches to comparing total secondary points
 * only.
 */
package de.pelmetra.locale.de;

import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.TieBreakCollector;
import de.pelmetra.turnier.TieBreakResult;
import de.pelmetra.turnier.team.AbstractTeamTieBreaker;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TeamTieBreaker1_DE extends AbstractTeamTieBreaker {
	
	/**
	 * Acts as its own comparator, so the ordering it applies depends on nurImpVergleich. getResult
	 * recomputes that flag before delegating, so compare uses the mode for the current set of
	 * entries.
	 */
	private static class StichwertungTieBreakCollector extends TieBreakCollector<Team, Stichwertung> implements Comparator<Stichwertung> {

		/**
		 * Wird auf true gestellt, falls die Teams unterschiedlich viele Vergleiche gegen die anderen Teams der TieBreak-Gruppe haben: nur noch Vergleich über die gesamten Sekundärpunkte
		 */
		private boolean nurImpVergleich;
		
		public StichwertungTieBreakCollector(int rang) {
			super(rang);
		}

		@Override
		public List<TieBreakResult<Team>> getResult() {
			nurImpVergleich = false;
			// Every key's match count is checked against the first key's; one mismatch is enough.
			// Example: counts 2, 2, 1 set the flag. An empty map leaves it false.
			Iterator<Stichwertung> iter = map.keySet().iterator();
			if(iter.hasNext()) {
				int anzahlVergleiche = iter.next().anzahlVergleiche;
				while(iter.hasNext()) {
					if(anzahlVergleiche != iter.next().anzahlVergleiche) {
						nurImpVergleich = true;
						break;
					}
				}
			}
			return super.getResult();
		}

		@Override
		public int compare(Stichwertung s1, Stichwertung s2) {
			// Mismatched match counts make the mutual sums incomparable, so only the group-wide
			// secondary points decide.
			if(nurImpVergleich)
				return s1.sekundaerGesamt.compareTo(s2.sekundaerGesamt);
			return s1.compareTo(s2);
		}

		@Override
		protected Comparator<? super Stichwertung> getReverseComparator() {
			// Reversing this object keeps the reverse order in the same mode as compare.
			return reversed();
		}
		
	}
	
	/**
	 * Per-team tie-break record. anzahlVergleiche is not part of the ordering; it only drives the
	 * switch to the secondary-only comparison.
	 */
	private static class Stichwertung implements Comparable<Stichwertung> {
		
		public final int anzahlVergleiche, anzahlSiege;
		public final FixedDecimal siegpunkte, sekundaerpunkte, sekundaerGesamt;
		
		public Stichwertung(int anzahlVergleiche, int anzahlSiege, FixedDecimal siegpunkte, FixedDecimal sekundaerpunkte, FixedDecimal sekundaerGesamt) {
			this.anzahlVergleiche = anzahlVergleiche;
			this.anzahlSiege = anzahlSiege;
			this.siegpunkte = siegpunkte;
			this.sekundaerpunkte = sekundaerpunkte;
			this.sekundaerGesamt = sekundaerGesamt;
		}
		
		/**
		 * All comparisons are ascending and each applies only when all earlier criteria are equal.
		 */
		@Override
		public int compareTo(Stichwertung s) {
			// Nur innerhalb der von Siegen her gleichen Teams weiter verglichen.
			int res =Integer.compare(this.anzahlSiege, s.anzahlSiege);
			if (res == 0) {
				//     Dann nach Siegpunkten aufsteigend
				res = this.siegpunkte.compareTo(s.siegpunkte);
				if (res == 0) {
					//    Dann nach Sekundärpunkten aufsteigend
					res = this.sekundaerpunkte.compareTo(s.sekundaerpunkte);
					if(res == 0) {
						//    Dann nach gesamten Sekundärpunkten aufsteigend
						res = this.sekundaerGesamt.compareTo(s.sekundaerGesamt);
					}
				}
			}
			return res;
		}

		@Override
		public int hashCode() {
			// Covers all five fields, matching equals, so records equal in every field are equal
			// keys in the collector's map.
			return Objects.hash(anzahlVergleiche, anzahlSiege, siegpunkte, sekundaerpunkte, sekundaerGesamt);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Stichwertung other = (Stichwertung) obj;
			if (anzahlVergleiche != other.anzahlVergleiche)
				return false;
			if (anzahlSiege != other.anzahlSiege)
				return false;
			if (!Objects.equals(siegpunkte, other.siegpunkte))
				return false;
			if (!Objects.equals(sekundaerpunkte, other.sekundaerpunkte))
				return false;
			if (!Objects.equals(sekundaerGesamt, other.sekundaerGesamt))
				return false;
			return true;
		}
		
	}

	@Override
	protected List<TieBreakResult<Team>> tiebreak(TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis, int rang, List<Team> teams) {
		// Threshold for a win. A result exactly equal to the average is not counted as a win.
		// Example: with average 10, a result of 11 counts and 10 does not.
		FixedDecimal durchschnitt = getDurchschnitt(gruppe);
		Map<Team, TeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getErgebnisse();
		
		// Anzahl Siege im Subturnier untereinander, danach Siegpunkte.
		StichwertungTieBreakCollector collector = new StichwertungTieBreakCollector(rang);
		TeamScoreverfahren tsvf = gruppe.getTeamScoreverfahren();
		// Sums start at zero with the method's own decimal places, so the totals keep that
		// precision.
		int genauigkeit1 = tsvf.getNachkommastellen();
		int genauigkeit2 = tsvf.getSekundaerNachkommastellen();
		for (Team team : teams) {
			// Only matches against the other tied teams; the list's size becomes anzahlVergleiche.
			List<MatchWertung> resultate = getErgebnisseGegen(ergebnis, team, teams);
			
			int anzahlSiege = 0;
			FixedDecimal siegpunkte = new FixedDecimal(0, genauigkeit1);
			FixedDecimal sekundaerpunkte = new FixedDecimal(0, genauigkeit2);
			for (MatchWertung resultat : resultate) {
				if(resultat.getSiegpunkte().compareTo(durchschnitt) > 0) {
					anzahlSiege++;
				}
				siegpunkte = siegpunkte.add(resultat.getSiegpunkte());
				sekundaerpunkte = sekundaerpunkte.add(resultat.getSekundaerpunkte());
			}
			
			// ergebnisse must hold an entry for every tied team, or getSekundaerpunkte is called
			// on null.
			collector.add(team, new Stichwertung(resultate.size(), anzahlSiege, siegpunkte, sekundaerpunkte, ergebnisse.get(team).getSekundaerpunkte()));
		}
		
		return collector.getResult();
	}
	
}
