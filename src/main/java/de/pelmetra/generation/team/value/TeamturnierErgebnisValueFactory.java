/*
 * Builds the display value for one team-tournament group result. create reads the group, its
 * tournament and both scoring methods, stores their formatters in the three fields, and then fills
 * one GruppenValue: team rows, pair rows, two cross tables, dropouts and correction points. The
 * helpers team, paar and kreuztabellen read those formatter fields, so they give correct output
 * only after create has set them for the current group.
 */
package de.pelmetra.generation.team.value;

import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.i18n.Result;
import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.rating.RatingAuswertung;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class TeamturnierErgebnisValueFactory extends ValueFactory
{
	/**
	 * Reassigned on every create call from the group's team scoring method. formatter formats
	 * primary (victory) points and sekundaerFormatter formats secondary points; paarFormatter
	 * formats summed pair results.
	 */
	private FixedDecimal.Formatter formatter;
	private FixedDecimal.Formatter sekundaerFormatter;
	private FixedDecimal.Formatter paarFormatter;

	public TeamturnierErgebnisValueFactory(boolean publish)
	{
		super(publish);
	}

	/**
	 * auswertung may be null. In that case mitRatingErfolg is false and paar leaves the rating
	 * fields of each pair at their defaults.
	 */
	public TeamturnierErgebnisValue create(TeamturnierGruppenErgebnis ergebnis, NichtTeamDurchgangErgebnis paarWertung,
		RatingAuswertung<?> auswertung)
	{
		TeamturnierGruppe gruppe = ergebnis.getGruppe();
		Turnier turnier = gruppe.getTurnier();
		// A group without an MP group yields an empty mpKuerzel further down.
		MPGruppe mpGruppe = gruppe.getMPGruppe().orElse(null);
		PaarScoreverfahren scoreverfahren = gruppe.getScoreverfahren();
		// All three formatters must be set here, before teams, paare and kreuztabellen are called
		// below, because those helpers read the fields.
		paarFormatter = scoreverfahren.getErgebnisSummiertFormatter();

		TeamScoreverfahren tsvf = gruppe.getTeamScoreverfahren();
		formatter = tsvf.getFormatter();
		sekundaerFormatter = tsvf.getSekundaerFormatter();

		TeamturnierErgebnisValue value = turnier(turnier);
		value.endOderZwischenstand = ergebnis.isZwischenstand() ? Result.INTERMEDIATE_RESULT() : Result.RESULT();
		value.mitRatingErfolg = auswertung != null;
		value.turnierleitung = turnier.getTurnierleitung();

		// The value always carries exactly one group: the one this result belongs to.
		value.gruppen = new TeamturnierErgebnisValue.GruppenValue[1];

		TeamturnierErgebnisValue.GruppenValue gval = value.gruppen[0] = gruppe(gruppe);
		gval.gruppenleitung = gruppe.getGruppenleitung();
		if (gval.gruppenleitung == null)
			gval.gruppenleitung = "";
		gval.mpKuerzel = mpGruppe != null ? mpGruppe.getKuerzel() : "";
		gval.teams = teams(ergebnis.getSortierteErgebnisListe());
		gval.paare = paare(paarWertung.getSortierteErgebnisListe(), auswertung);
		gval.abRunde = ergebnis.getAbRunde();
		gval.bisRunde = ergebnis.getBisRunde();
		gval.mitQualifikation = ergebnis.mitQualifikation();

		// Collects the numbers of last-placed teams, so pairs can be flagged below. Also sets the
		// group flag mpProSpieler if any team has a non-empty per-player MP entry.
		Set<String> teamNummernLetzter = new HashSet<>();
		for (TeamturnierErgebnisValue.TeamValue tval : gval.teams)
		{
			if (tval.letzter)
				teamNummernLetzter.add(tval.teamnummer);
			gval.mpProSpieler |= !tval.mpProSpieler.isEmpty();
		}
		// Takes the trailing one or two digits of a pair number, without a leading zero, as the
		// team number. The lazy prefix leaves as much as possible to the group. For example, "312"
		// gives "12", "304" gives "4" (the group cannot begin with 0), and "7" gives "7".
		Pattern pattern = Pattern.compile(".*?([1-9]?[0-9])$");
		for (TeamturnierErgebnisValue.PaarValue pval : gval.paare)
		{
			Matcher matcher = pattern.matcher(pval.paarnummer);
			if (matcher.matches())
			{
				String teamnummer = matcher.group(1);
				// A pair counts as last when the team whose number matches its trailing digits was
				// flagged last in the team rows.
				pval.letzter = teamNummernLetzter.contains(teamnummer);
			}
			else
				assert (false);
		}

		// first is ordered by team, second by rank. Both share their match-cell objects; see
		// kreuztabellen.
		Pair<TeamturnierErgebnisValue.KreuztabellenValue, TeamturnierErgebnisValue.KreuztabellenValue>  kreuztabellen =
			kreuztabellen(ergebnis);
		gval.kreuztabelle = kreuztabellen.first();
		gval.sortierteKreuztabelle = kreuztabellen.second();

		// Works on a copy. Teams whose AusscheidenInfo reports a klassenwechsel are dropped from
		// the listed dropouts; all others remain.
		List<Team> ausfaelle = new ArrayList<>(ergebnis.getAusfaelle());
		ausfaelle.removeIf(team ->
		{
			AusscheidenInfo ausscheidenInfo = gruppe.getAusscheidenInfo(team.getNummer());
			if (ausscheidenInfo != null && ausscheidenInfo.klassenwechsel())
				return true;
			else
				return false;
		});
		gval.ausfaelle = ausfaelle(ausfaelle);

		// Korrekturpunkte
		List<TeamturnierErgebnisValue.KorrekturpunkteValue> korrekturpunkte = new ArrayList<>();
		// Walks the teams in group order and adds one entry for each non-zero correction. A
		// positive value gets an explicit "+"; otherwise the formatted value is used as is. The
		// round is left empty when the correction is not tied to a round.
		for (Team team : gruppe.getTeams())
		{
			TeamturnierGruppenErgebnis.Ergebnis erg = ergebnis.getErgebnis(team.getNummer());
			if (erg != null)
			{
				for (Korrekturpunkte kp : erg.getKorrekturpunkte())
				{
					if (kp.getPunkte().signum() == 0)
						continue;
					TeamturnierErgebnisValue.KorrekturpunkteValue kval = new TeamturnierErgebnisValue.KorrekturpunkteValue();
					kval.punkte = (kp.getPunkte().signum() > 0 ? "+" : "") + kp.getPunkte().formatted();
					kval.grund = kp.getGrund();
					kval.runde = kp.isRunde() ? Integer.toString(kp.getRunde()) : "";
					kval.teamnummer = Integer.toString(team.getNummer());
					korrekturpunkte.add(kval);
				}
			}
		}
		gval.korrekturpunkte = korrekturpunkte.toArray(new TeamturnierErgebnisValue.KorrekturpunkteValue[korrekturpunkte.size()]);

		return value;
	}

	private TeamturnierErgebnisValue turnier(Turnier turnier)
	{
		TeamturnierErgebnisValue value = new TeamturnierErgebnisValue();
		value.turnier = turnier.getName();
		value.ort = turnier.getOrt();
		value.datum = turnier.getDatumVonBis();
		// The weekday is filled only for a single-day tournament, meaning a start date and no end
		// date. It is formatted with the default locale.
		value.wochentag = turnier.getDatum() != null && turnier.getBisDatum() == null
			? (new SimpleDateFormat("EEEE")).format(turnier.getDatum())
			: "";
		return value;
	}

	private TeamturnierErgebnisValue.GruppenValue gruppe(TeamturnierGruppe gruppe)
	{
		TeamturnierErgebnisValue.GruppenValue gval = new TeamturnierErgebnisValue.GruppenValue();
		// The group name is shown only when the tournament has more than one group.
		gval.gruppe = gruppe.getTurnier().getAnzahlGruppen() > 1 ? gruppe.getName() : "";

		TeamScoreverfahren tsvf = gruppe.getTeamScoreverfahren();
		gval.einheit = tsvf.getEinheit();
		gval.sekundaerEinheit = tsvf.getSekundaerEinheit();

		PaarScoreverfahren svf = gruppe.getScoreverfahren();
		gval.paarEinheit1 = svf.getErgebnisEinheitSummiert();
		gval.paarEinheit2 = svf.getErgebnisEinheitNormiert();

		return gval;
	}

	/**
	 * Keeps the ranking order of the result list. The total count is passed so team can decide
	 * whether a row is last.
	 */
	private TeamturnierErgebnisValue.TeamValue[] teams(List<TeamturnierGruppenErgebnis.Ergebnis> ergebnisListe)
	{
		TeamturnierErgebnisValue.TeamValue[] teams = new TeamturnierErgebnisValue.TeamValue[ergebnisListe.size()];
		int i = 0;
		for (TeamturnierGruppenErgebnis.Ergebnis erg : ergebnisListe)
			teams[i++] = team(erg, ergebnisListe.size());
		return teams;
	}

	/**
	 * Returns two cross tables. first has rows and columns in the natural order of Team, with
	 * dropouts appended in sorted order. second has rows and columns in rank order, with dropouts
	 * appended. The match matrix is indexed by position in getTeams(). For example, with teams
	 * [3,1,2], dropout 2 and ranking 3 then 1: by number the order is [1,3,2] and by rank it is
	 * [3,1,2]. Team 3 therefore fills row 1 of first and row 0 of second, and reads matrix row 0.
	 */
	private Pair<TeamturnierErgebnisValue.KreuztabellenValue, TeamturnierErgebnisValue.KreuztabellenValue>
		kreuztabellen(TeamturnierGruppenErgebnis ergebnis)
	{
		List<? extends Team> teams = ergebnis.getGruppe().getTeams();
		List<Team> teamsNachNummern = new ArrayList<>(teams);
		List<Team> ausfaelle = new ArrayList<>(ergebnis.getAusfaelle());
		Collections.sort(ausfaelle);
		teamsNachNummern.removeAll(ausfaelle);
		Collections.sort(teamsNachNummern);
		teamsNachNummern.addAll(ausfaelle);

		List<TeamturnierGruppenErgebnis.Ergebnis> sortierteErgebnisse = ergebnis.getSortierteErgebnisListe();
		List<Team> teamsNachRang = sortierteErgebnisse.stream().map(TeamturnierGruppenErgebnis.Ergebnis::getTeam)
			.collect(Collectors.toCollection(ArrayList::new));
		teamsNachRang.addAll(ausfaelle);

		TeamturnierErgebnisValue.KreuztabellenValue kval = new TeamturnierErgebnisValue.KreuztabellenValue();
		TeamturnierErgebnisValue.KreuztabellenValue sortkval = new TeamturnierErgebnisValue.KreuztabellenValue();

		MatchResultat[][] matchResultate = ergebnis.getKreuztabelle();

		// Both tables get one row per ranked team plus one per dropout.
		kval.zeilen = new TeamturnierErgebnisValue.KreuztabellenZeileValue[teamsNachRang.size()];
		sortkval.zeilen = new TeamturnierErgebnisValue.KreuztabellenZeileValue[teamsNachRang.size()];

		sortkval.korrekturVorhanden = false;
		kval.korrekturVorhanden = false;

		// Fills the rows of ranked teams. Each row is written into both tables at the team's
		// position in each ordering.
		for (int i = 0; i < sortierteErgebnisse.size(); ++i)
		{
			TeamturnierErgebnisValue.KreuztabellenZeileValue sortkzval = sortkval.zeilen[i]
				= new TeamturnierErgebnisValue.KreuztabellenZeileValue();
			TeamturnierGruppenErgebnis.Ergebnis erg = sortierteErgebnisse.get(i);
			Team team = erg.getTeam();
			int teamnummer = team.getNummer();
			int teamIndex = teams.indexOf(team);
			TeamturnierErgebnisValue.KreuztabellenZeileValue kzval = kval.zeilen[teamsNachNummern
				.indexOf(team)] = new TeamturnierErgebnisValue.KreuztabellenZeileValue();
			kzval.teamnummer = sortkzval.teamnummer = Integer.toString(teamnummer);
			kzval.punkte = sortkzval.punkte = formatter.format(erg.getGesamtSiegpunkte());

			// Each Vorhanden flag on a table turns true as soon as any row has that kind of value.
			// A template can use it to show or hide the column.
			if (erg.getKorrekturpunkte().isEmpty())
				sortkzval.korrekturpunkte = kzval.korrekturpunkte = "";
			else
			{
				sortkval.korrekturVorhanden = true;
				kval.korrekturVorhanden = true;
				kzval.korrekturpunkte = sortkzval.korrekturpunkte = formatter.format(erg.getKorrekturpunktSumme());
			}

			if (erg.getQualifikationsErgebnis() == null)
				sortkzval.qualifikation = kzval.qualifikation = "";
			else
			{
				sortkval.qualifikationVorhanden = true;
				kval.qualifikationVorhanden = true;
				kzval.qualifikation = sortkzval.qualifikation = formatter.format(erg.getQualifikationsErgebnis());
			}

			FixedDecimal byePunkte = erg.getByeSiegpunkte();
			if (byePunkte == null)
				sortkzval.byePunkte = kzval.byePunkte = sortkzval.byeSekundaerPunkte = kzval.byeSekundaerPunkte = "";
			else
			{
				sortkval.byeVorhanden = true;
				kval.byeVorhanden = true;
				kzval.byePunkte = sortkzval.byePunkte = formatter.format(byePunkte);
				kzval.byeSekundaerPunkte = sortkzval.byeSekundaerPunkte = sekundaerFormatter.format(erg.getByeSekundaerpunkte());
			}

			kzval.matches = new TeamturnierErgebnisValue.KreuztabellenEintragValue[teamsNachRang.size()];
			sortkzval.matches = new TeamturnierErgebnisValue.KreuztabellenEintragValue[teamsNachRang.size()];
			// Columns follow the rank order. A null matrix cell, such as a team's own diagonal or
			// an unplayed match, leaves the cell null in both tables.
			for (int j = 0; j < teamsNachRang.size(); ++j)
			{
				Team gegnerTeam = teamsNachRang.get(j);
				int gegnerIndex = teams.indexOf(gegnerTeam);
				MatchResultat match = matchResultate[teamIndex][gegnerIndex];
				if (match == null)
					continue;
				// One entry object is stored in both tables, at the opponent's number-order column
				// and at rank column j. Filling it through keval therefore fills both tables.
				kzval.matches[teamsNachNummern.indexOf(gegnerTeam)] = sortkzval.matches[j]
					= new TeamturnierErgebnisValue.KreuztabellenEintragValue();
				TeamturnierErgebnisValue.KreuztabellenEintragValue keval = kzval.matches[teamsNachNummern
					.indexOf(gegnerTeam)];
				// Home values belong to the row team and visiting values to the column team.
				// Secondary points are the plus and minus totals of the board results.
				keval.punkte = formatter.format(match.getSiegpunkteHome());
				keval.sekundaerPunkte = sekundaerFormatter.format(match.getBoardErgebnissumme().getPlusPunkte());
				keval.gegnerPunkte = formatter.format(match.getSiegpunkteVisiting());
				keval.gegnerSekundaerPunkte = sekundaerFormatter.format(match.getBoardErgebnissumme().getMinusPunkte());
			}
		}

		// Dropout rows get only a team number. Their points, flags and matches stay at their
		// defaults.
		for (int i = sortierteErgebnisse.size(); i < teamsNachRang.size(); ++i)
		{
			TeamturnierErgebnisValue.KreuztabellenZeileValue sortkzval = sortkval.zeilen[i]
				= new TeamturnierErgebnisValue.KreuztabellenZeileValue();
			TeamturnierErgebnisValue.KreuztabellenZeileValue kzval = kval.zeilen[i]
				= new TeamturnierErgebnisValue.KreuztabellenZeileValue();
			int teamnummer = teamsNachRang.get(i).getNummer();
			kzval.teamnummer = sortkzval.teamnummer = Integer.toString(teamnummer);
		}

		return new Pair<>(kval, sortkval);
	}

	/**
	 * A team is last when its rank range reaches the team count, unless it starts at rank 1. For
	 * example, with 5 teams, a tie for ranks 4–5 is last. If all teams tie at ranks 1–5, none is
	 * last.
	 */
	private TeamturnierErgebnisValue.TeamValue team(TeamturnierGruppenErgebnis.Ergebnis erg, int anzahl)
	{
		Team team = erg.getTeam();
		TeamturnierErgebnisValue.TeamValue tval = new TeamturnierErgebnisValue.TeamValue();
		tval.rangAb = erg.getRangAb();
		tval.rangBis = erg.getRangBis();
		tval.letzter = erg.getRangBis() == anzahl && erg.getRangAb() != 1;
		tval.teamnummer = Integer.toString(team.getNummer());
		tval.teamname = team(team);
		List<Spieler> spieler = team.getSpieler();
		tval.spielernamen = new String[spieler.size()];
		tval.mp = new String[spieler.size()];
		int i = 0;
		// spielernamen and mp are parallel arrays: index i holds the name and master points of the
		// same player, or an empty string when that player has no MP.
		for (Spieler s : spieler)
		{
			tval.spielernamen[i] = spieler(s);
			MPWertung mp = erg.getMPFuerSpieler(s);
			tval.mp[i++] = mp != null ? mp.toString() : "";
		}
		i = 0;
		tval.punkte = formatter.format(erg.getSiegpunkte());
		tval.qualifikation = formatter.format(erg.getQualifikationsErgebnis());
		tval.gesamtPunkte = formatter.format(erg.getGesamtSiegpunkte());
		tval.sekundaerPunkte = sekundaerFormatter.format(erg.getSekundaerpunkte());
		tval.anzMatches = Integer.toString(erg.getAnzahlMatches());
		// Team-wide MP and per-player MP are separate entries, and each is empty when missing.
		// create sets the group's mpProSpieler flag from a non-empty per-player value.
		MPWertung mp = erg.getMP();
		tval.mpTeam = mp != null ? Integer.toString(mp.getPunkte()) : "";
		tval.mpKuerzel = mp != null ? mp.getKuerzel() : "";
		MPWertung mps = erg.getMPProSpieler();
		tval.mpProSpieler = mps != null ? Integer.toString(mps.getPunkte()) : "";
		return tval;
	}

	/**
	 * Keeps the order of the pair result list, so the array follows the pair ranking.
	 */
	private TeamturnierErgebnisValue.PaarValue[] paare(List<NichtTeamDurchgangErgebnis.Ergebnis> ergebnisListe,
		RatingAuswertung<?> auswertung)
	{
		TeamturnierErgebnisValue.PaarValue[] paare = new TeamturnierErgebnisValue.PaarValue[ergebnisListe.size()];
		int i = 0;
		for (NichtTeamDurchgangErgebnis.Ergebnis erg : ergebnisListe)
			paare[i++] = paar(erg, auswertung);
		return paare;
	}

	private TeamturnierErgebnisValue.PaarValue paar(NichtTeamDurchgangErgebnis.Ergebnis erg,
		RatingAuswertung<?> auswertung)
	{
		TeamturnierErgebnisValue.PaarValue pval = new TeamturnierErgebnisValue.PaarValue();
		pval.rangAb = erg.getRangAb();
		pval.rangBis = erg.getRangBis();
		Paar paar = erg.getPaar();
		pval.paarnummer = Integer.toString(paar.getNummer());
		Pair<Spieler, Spieler> sp = paar.getSpieler();
		pval.spieler1 = spieler(sp.first());
		pval.spieler2 = spieler(sp.second());
		pval.punkte1 = paarFormatter.format(erg.getGesamtpunkte());
		pval.punkte2 = erg.getErgebnis().formatted();
		pval.anzWertungen = Integer.toString(erg.getAnzahlWertungen());
		// Rating success is looked up only for players that are present. A missing partner gets an
		// empty string.
		if (auswertung != null)
		{
			pval.ratingErfolg1 = sp.first() != null ? auswertung.getErfolg(sp.first()) : "";
			pval.ratingErfolg2 = sp.second() != null ? auswertung.getErfolg(sp.second()) : "";
		}
		return pval;
	}

	/**
	 * Sorts a copy, so the caller's collection stays untouched and dropouts appear in Team's
	 * natural order, each with its team name and player names.
	 */
	private TeamturnierErgebnisValue.AusfallValue[] ausfaelle(Collection<Team> ausfaelle)
	{
		List<Team> ausfallListe = new ArrayList<>(ausfaelle);
		Collections.sort(ausfallListe);
		TeamturnierErgebnisValue.AusfallValue[] avals = new TeamturnierErgebnisValue.AusfallValue[ausfallListe.size()];
		int i = 0;
		for (Team team : ausfallListe)
		{
			avals[i] = new TeamturnierErgebnisValue.AusfallValue();
			avals[i].teamnummer = Integer.toString(team.getNummer());
			avals[i].teamname = team(team);
			List<Spieler> spieler = team.getSpieler();
			avals[i].spielernamen = new String[spieler.size()];
			int j = 0;
			for (Spieler s : spieler)
				avals[i].spielernamen[j++] = spieler(s);
			++i;
		}
		return avals;
	}
}
