package de.pelmetra.gui.scoretable;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Result;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;

import java.util.function.IntSupplier;

/**
 * Teamergebnis in der Matchabrechnung: die Spalte des offenen Raums zeigt das Heimteam, die des
 * geschlossenen Raums das Gastteam.
 */
public class MatchTableTeamMatchpunktColumn extends TeamMatchpunktColumn {

	public MatchTableTeamMatchpunktColumn(Mode mode, IntSupplier teamAnzScale) {
		super(mode, true, teamAnzScale);
	}

	@Override
	protected int getTeamNr(Paarung p) {
		// The match is found through the row whose open or closed pairing is p.
		for (Object row : getTable().getRowObjects()) {
			MatchBoardInfo mbinfo = (MatchBoardInfo) row;
			if (mbinfo.getOpen() == p || mbinfo.getClosed() == p) {
				Match match = mbinfo.getMatch();
				return getMode() == Mode.CLOSED ? match.getVisitingTeamNr() : match.getHomeTeamNr();
			}
		}
		return super.getTeamNr(p);
	}

	@Override
	protected String headerTooltip() {
		return Result.TEAM_RESULT() + " " + (getMode() == Mode.CLOSED ? BridgeTerms.VISITING() : BridgeTerms.HOME()); //$NON-NLS-1$
	}
}
