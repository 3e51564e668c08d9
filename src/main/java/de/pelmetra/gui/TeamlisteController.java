/*
 * Builds the team list of a team-tournament group as HTML: createGenerator turns the group and the
 * chosen numbering mode into a value object and hands it, with the default style and a fresh
 * writer, to the HTML generator. The numbering mode is the only state of its own, set by the panel
 * and carried over by copyInto.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.style.TeamlisteStyle;
import de.pelmetra.generation.team.TeamlisteHTMLGenerator;
import de.pelmetra.generation.team.value.TeamlisteValue;
import de.pelmetra.generation.team.value.TeamlisteValueFactory;
import de.pelmetra.i18n.Event;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class TeamlisteController extends HTMLController<Gruppe, TeamlisteStyle> {

	/**
	 * Numbering mode used by the next generation, starting as LFD_NR until the panel sets another
	 * one.
	 */
	private TeamlisteValueFactory.NummerModus nrmodus = TeamlisteValueFactory.NummerModus.LFD_NR;

	public TeamlisteController(Gruppe gruppe) {
		super(gruppe);
	}

	@Override
	public String getBezeichnung() {
		return Event.TEAM_LIST() + getGruppenSuffix();
	}

	@Override
	public TeamlisteHTMLGenerator createGenerator(boolean fileMode) {
		final TeamlisteValue value = new TeamlisteValueFactory(fileMode)
				.create( (TeamturnierGruppe) gruppe, nrmodus);
		final HTMLDocumentWriter writer = new HTMLDocumentWriter();
		return new TeamlisteHTMLGenerator(value, getStyle(fileMode), writer, fileMode);
	}

	@Override
	protected TeamlisteStyle getStyle(boolean fileMode) {
		// fileMode is ignored; screen and file output use the same default style.
		return TeamlisteStyle.getDefault();
	}

	@Override
	protected PageMargin getMargin() {
		// Margin comes from the default team list style.
		return TeamlisteStyle.getDefault().margin;
	}

	public void setNummerModus(TeamlisteValueFactory.NummerModus nrmodus) {
		this.nrmodus = nrmodus;
	}

	public TeamlisteValueFactory.NummerModus getNummerModus() {
		return nrmodus;
	}

	/**
	 * Only the numbering mode is copied into the target controller.
	 */
	public void copyInto(TeamlisteController controller) {
		controller.setNummerModus(this.nrmodus);
	}

}
