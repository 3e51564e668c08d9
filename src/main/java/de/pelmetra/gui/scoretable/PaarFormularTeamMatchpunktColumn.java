/*
 * Shows, on a pair's form, the team result of the team to which the form's owning pair belongs,
 * resolving that team through the board's team tournament group.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.gui.PaarFormularTable;
import de.pelmetra.i18n.Result;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.util.function.IntSupplier;

/**
 * Teamergebnis des Teams, dem das Paar des Paarformulars angehoert.
 */
public class PaarFormularTeamMatchpunktColumn extends TeamMatchpunktColumn {

	public PaarFormularTeamMatchpunktColumn(IntSupplier teamAnzScale) {
		super(true, teamAnzScale);
	}

	@Override
	protected int getTeamNr(Paarung p) {
		// The cast assumes a team tournament group, and each row uses the form owner's pair number
		// rather than a pair from that row's pairing.
		TeamturnierGruppe g = (TeamturnierGruppe) p.getBoard().getGruppe();
		return g.getTeamNr(((PaarFormularTable) getTable()).getScorezettel().getPaarNr());
	}

	@Override
	protected String headerTooltip() {
		return Result.TEAM_RESULT();
	}
}
