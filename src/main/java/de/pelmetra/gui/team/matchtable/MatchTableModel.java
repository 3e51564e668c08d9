/*
 * Defines the columns and rows of the match table. Columns mirror each other around the middle:
 * board number, open-room score group, optional contract and lead, open plus and minus scores and
 * open team match points, then the closed-room counterparts in reverse order. Rows are the board
 * infos of the table's current match and segment.
 */
package de.pelmetra.gui.team.matchtable;

import de.pelmetra.gui.scoretable.AbstractScoreTableModel;
import de.pelmetra.gui.scoretable.AusspielColumn;
import de.pelmetra.gui.scoretable.BoardNrColumn;
import de.pelmetra.gui.scoretable.KontraktErgebnisColumn;
import de.pelmetra.gui.scoretable.MatchTableTeamMatchpunktColumn;
import de.pelmetra.gui.scoretable.PaarungScoreTableColumn;
import de.pelmetra.gui.scoretable.ScoreColumn;
import de.pelmetra.gui.scoretable.ScoregruppeColumn;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.util.Collections;
import java.util.List;
import java.util.function.IntSupplier;

public class MatchTableModel
extends AbstractScoreTableModel<MatchBoardInfo, MatchTable>
{

	public MatchTableModel(MatchTable table) {
		super(table);
	}

	@Override
	protected void initColumns() {
		Gruppe gruppe = getTable().getGruppe();
		// Evaluated on every call, so the displayed decimal places follow the group's current team
		// scoring setting; the group must be a TeamturnierGruppe for the cast.
		IntSupplier teamAnzScale = () -> ((TeamturnierGruppe) gruppe).getTeamScoreverfahren()
						.getSekundaerAnzeigeNachkommastellen();
		addColumn(new BoardNrColumn(true));
		addColumn(new ScoregruppeColumn(PaarungScoreTableColumn.Mode.OPEN));
		if (gruppe.sollKontraktAnzeigen())
		{
			addColumn(new KontraktErgebnisColumn(PaarungScoreTableColumn.Mode.OPEN));
			// The lead column appears only together with the contract column.
			if (gruppe.sollAusspielAnzeigen())
			{
				addColumn(new AusspielColumn(PaarungScoreTableColumn.Mode.OPEN));
			}
		}
		// true marks the north-south column, which the controller uses as plus column; false gives
		// the minus column.
		addColumn(new ScoreColumn(PaarungScoreTableColumn.Mode.OPEN, true));
		addColumn(new ScoreColumn(PaarungScoreTableColumn.Mode.OPEN, false));
		addColumn(new MatchTableTeamMatchpunktColumn(PaarungScoreTableColumn.Mode.OPEN, teamAnzScale));
		addColumn(new MatchTableTeamMatchpunktColumn(PaarungScoreTableColumn.Mode.CLOSED, teamAnzScale));
		addColumn(new ScoreColumn(PaarungScoreTableColumn.Mode.CLOSED, true));
		addColumn(new ScoreColumn(PaarungScoreTableColumn.Mode.CLOSED, false));
		if (gruppe.sollKontraktAnzeigen())
		{
			addColumn(new KontraktErgebnisColumn(PaarungScoreTableColumn.Mode.CLOSED));
			if (gruppe.sollAusspielAnzeigen())
			{
				addColumn(new AusspielColumn(PaarungScoreTableColumn.Mode.CLOSED));
			}
		}
		addColumn(new ScoregruppeColumn(PaarungScoreTableColumn.Mode.CLOSED));
	}

	@Override
	public List<? extends MatchBoardInfo> getRowObjects() {
		// Without a match there are no rows, so the controller's row loops do nothing.
		return table.match != null
				? table.match.getMatchBoardInfos(table.segmentNr)
				: Collections.emptyList();
	}
}
