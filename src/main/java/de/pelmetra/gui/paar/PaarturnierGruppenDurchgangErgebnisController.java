/*
 * Produces the result list of one session of a group, covering either the whole session or its
 * rounds from the first up to a chosen round. getErgebnis picks the full or the partial session
 * result from the inherited session and round settings. The HTML generator and the Excel export
 * both work from that result.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.nichtteam.NichtTeamDurchgangErgebnisHTMLGenerator;
import de.pelmetra.generation.nichtteam.NichtTeamturnierDurchgangErgebnisExcelPort;
import de.pelmetra.generation.nichtteam.value.NichtTeamturnierErgebnisValue;
import de.pelmetra.generation.nichtteam.value.NichtTeamturnierErgebnisValueFactory;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class PaarturnierGruppenDurchgangErgebnisController extends PaarturnierGruppenErgebnisController {

    public PaarturnierGruppenDurchgangErgebnisController(NichtTeamGruppe gruppe) {
	super(gruppe);
	// Starts with session 1 up to its last round, so a new controller shows a full session.
	setDurchgangBisZurLetztenRunde(1);
    }

    @Override
    public String getBezeichnung() {
	StringBuilder sb = new StringBuilder();
	sb.append(Result.RESULT());
	sb.append(getGruppenSuffix());
	sb.append(getDgSuffix(getDurchgang()));

	// For a partial session, the title gains the round label and the last round shown.
	if (!isVollerDurchgang()) {
	    sb.append(" " + Movements.ROUND() + " ");
	    sb.append(getBisRunde());
	}

	return sb.toString();
    }

    @Override
    public NichtTeamDurchgangErgebnisHTMLGenerator createGenerator(boolean fileMode) {
	// Converts the result into a value object first; fileMode is passed to the factory, the style
	// and the generator.
	NichtTeamturnierErgebnisValue value = new NichtTeamturnierErgebnisValueFactory(
		fileMode).create(getErgebnis());
	HTMLDocumentWriter writer = new HTMLDocumentWriter();

	return new NichtTeamDurchgangErgebnisHTMLGenerator(value,
		getStyle(fileMode), writer, fileMode);
    }

    @Override
    public void excelExport() {
	NichtTeamturnierDurchgangErgebnisExcelPort.createExcelFile(getErgebnis(), PelmeTra
		.getExcelDir(), getName());
    }

    public NichtTeamDurchgangErgebnis getErgebnis() {
	NichtTeamDurchgang dg = gruppe.getDurchgang(getDurchgang());

	// A partial result covers rounds 1 through bisRunde, for example rounds 1 to 4 of a 7-round
	// session.
	return isVollerDurchgang() ? dg.getErgebnis() : dg.getErgebnis(1,
		getBisRunde());
    }
}
