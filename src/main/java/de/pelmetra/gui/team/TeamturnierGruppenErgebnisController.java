/*
 * Holds the round range a group's team result is shown for and builds the HTML generator, title
 * and Excel file from it. The range starts as all rounds of the group's Durchgang. When it spans
 * the whole Durchgang the group's stored result, pair scoring and rating evaluation are used; any
 * narrower range has both results computed for those rounds and leaves out the rating.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.ErgebnisStyle;
import de.pelmetra.generation.team.TeamturnierGruppenErgebnisExcelPort;
import de.pelmetra.generation.team.TeamturnierGruppenErgebnisHTMLGenerator;
import de.pelmetra.generation.team.value.TeamturnierErgebnisValue;
import de.pelmetra.generation.team.value.TeamturnierErgebnisValueFactory;
import de.pelmetra.gui.HTMLController;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.rating.RatingAuswertung;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class TeamturnierGruppenErgebnisController extends HTMLController<TeamturnierGruppe, ErgebnisStyle> {
	/**
	 * First and last round of the evaluated range; equal values mean a single round.
	 */
	private int abRunde;
	private int bisRunde;

	public TeamturnierGruppenErgebnisController(TeamturnierGruppe gruppe) {
		super(gruppe);
		// Called here so that a new controller always starts on the full range.
		setAlleRunden();
	}

	public void setRunden(int abRunde, int bisRunde) {
		this.abRunde = abRunde;
		this.bisRunde = bisRunde;
	}

	public void setAlleRunden() {
		setRunden(1, gruppe.getDurchgang().getRundenzahl());
	}

	public boolean isVollerDurchgang() {
		// With 7 rounds, setRunden(1, 7) counts as full while setRunden(2, 7) or setRunden(1, 6)
		// does not.
		if (abRunde == 1 && bisRunde == gruppe.getDurchgang().getRundenzahl()) {
			return true;
		}
		return false;
	}

	@Override
	public String getBezeichnung() {
		StringBuilder sb = new StringBuilder();
		sb.append(Result.RESULT());
		sb.append(getGruppenSuffix());
		if (!isVollerDurchgang()) {
			// A full range adds no suffix; rounds 3 to 5 append " " + ROUNDS + " 3 " + TO_RANGE +
			// " 5", and a single round 4 appends " " + ROUND + " 4".
			if (abRunde == bisRunde) {
				sb.append(" " + Movements.ROUND() + " ");
				sb.append(abRunde);
			} else {
				sb.append(" " + Movements.ROUNDS() + " ");
				sb.append(abRunde);
				sb.append(" " + Terms.TO_RANGE() + " ");
				sb.append(bisRunde);
			}
		}
		return sb.toString();
	}

	@Override
	public TeamturnierGruppenErgebnisHTMLGenerator createGenerator(boolean fileMode) {
		TeamturnierGruppenErgebnis ergebnis = getErgebnis();
		NichtTeamDurchgangErgebnis paarwertung = isVollerDurchgang() ? gruppe.getDurchgang().getErgebnis()
				: gruppe.getDurchgang().getErgebnis(abRunde, bisRunde);
		// The rating evaluation only exists for the whole Durchgang, so a partial range passes
		// null to the value factory.
		RatingAuswertung<?> auswertung = isVollerDurchgang() ? gruppe.getRatingAuswertung() : null;
		TeamturnierErgebnisValue value = new TeamturnierErgebnisValueFactory(fileMode).create(ergebnis, paarwertung,
				auswertung);
		HTMLDocumentWriter writer = new HTMLDocumentWriter();
		return new TeamturnierGruppenErgebnisHTMLGenerator(value, getStyle(fileMode), writer, fileMode);
	}

	public void excelExport() {
		TeamturnierGruppenErgebnisExcelPort.createExcelFile(getErgebnis(), PelmeTra.getExcelDir(), getName());
	}

	protected TeamturnierGruppenErgebnis getErgebnis() {
		// Shared by the HTML generator, the Excel export and the panel's tie-break handling, so
		// all of them see the same range.
		return isVollerDurchgang() ? gruppe.getErgebnis() : gruppe.getErgebnis(abRunde, bisRunde, true);
	}

	@Override
	protected ErgebnisStyle getStyle(boolean fileMode) {
		ErgebnisStyle style = ErgebnisStyle.getDefault();
		if (fileMode) {
			// For file output stretching is switched off on the style object that getDefault
			// returns.
			style.stretch = false;
		}
		return style;
	}

	@Override
	protected PageMargin getMargin() {
		return ErgebnisStyle.getDefault().margin;
	}

	public void copyInto(TeamturnierGruppenErgebnisController controller) {
		// Only the round range is carried over to the other controller.
		controller.setRunden(abRunde, bisRunde);
	}
}
