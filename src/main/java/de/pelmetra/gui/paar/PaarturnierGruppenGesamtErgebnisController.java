/*
 * Builds the overall standings of a pair tournament group, optionally cut off at a chosen
 * durchgang and round. getErgebnis picks either the full result of the chosen durchgang or the
 * result up to the chosen round. The HTML generator, the title and the Excel export all draw on
 * that selection.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.nichtteam.NichtTeamturnierGruppenErgebnisExcelPort;
import de.pelmetra.generation.nichtteam.NichtTeamturnierGruppenErgebnisHTMLGenerator;
import de.pelmetra.generation.nichtteam.value.NichtTeamturnierErgebnisValue;
import de.pelmetra.generation.nichtteam.value.NichtTeamturnierErgebnisValueFactory;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.rating.RatingAuswertung;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class PaarturnierGruppenGesamtErgebnisController extends PaarturnierGruppenErgebnisController {

	public PaarturnierGruppenGesamtErgebnisController( NichtTeamGruppe gruppe ) {
		super( gruppe );
		setLetzterDurchgangBisZurLetztenRunde();
	}

	@Override
	public String getBezeichnung() {
		final StringBuilder sb = new StringBuilder();
		sb.append( Result.RESULT() );
		sb.append( getGruppenSuffix() );
		// A cut-off view appends the durchgang suffix and the round, so a cut after round 3 ends
		// in the durchgang suffix followed by the round label and 3.
		if ( !isVollerDurchgang() ) {
			sb.append( getDgSuffix( getDurchgang() ) );
			sb.append( " " + Movements.ROUND() + " " );
			sb.append( getBisRunde() );
		}
		return sb.toString();
	}

	@Override
	public NichtTeamturnierGruppenErgebnisHTMLGenerator createGenerator( final boolean fileMode ) {
		// A rating evaluation is passed only for a full durchgang; a cut-off view passes null
		// instead.
		RatingAuswertung<?> auswertung = isVollerDurchgang() ? gruppe.getRatingAuswertung() : null;
		NichtTeamturnierErgebnisValue value = new NichtTeamturnierErgebnisValueFactory( fileMode ).create( getErgebnis(), auswertung );
		final HTMLDocumentWriter writer = new HTMLDocumentWriter();
		return new NichtTeamturnierGruppenErgebnisHTMLGenerator( value, getStyle( fileMode ), writer, fileMode );
	}

	@Override
	public void excelExport() {
		NichtTeamturnierGruppenErgebnisExcelPort.createExcelFile( getErgebnis(), PelmeTra.getExcelDir(), getName() );
	}

	public NichtTeamturnierGruppenErgebnis getErgebnis() {
		// A full durchgang takes the group's result for that durchgang; otherwise the group is
		// asked for the result up to getBisRunde.
		return isVollerDurchgang() ? gruppe.getErgebnis( getDurchgang() )
				: gruppe.getErgebnisBisRunde( getDurchgang(), getBisRunde() );
	}

}
