/*
 * Holds which session (durchgang) and up to which round (bisRunde) a group's result document
 * shows, for use by the concrete result controllers. Both values stay zero until a setter runs.
 * setDurchgangBisZurLetztenRunde sets them together, and isVollerDurchgang compares the round
 * against the session's round count.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.generation.style.ErgebnisStyle;
import de.pelmetra.gui.HTMLController;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.PageMargin;

/**
 * Controller für Ergebnislisten bei Durchgängen.
 */
public abstract class PaarturnierGruppenErgebnisController extends
	HTMLController<NichtTeamGruppe, ErgebnisStyle> {

    private int durchgang;

    private int bisRunde;

    protected PaarturnierGruppenErgebnisController(NichtTeamGruppe gruppe) {
	super(gruppe);
    }

    public void setBisRunde(int bisRunde) {
	this.bisRunde = bisRunde;
    }

    public void setDurchgang(int durchgang) {
	this.durchgang = durchgang;
    }

    /**
     * The session must be set first, since its round count becomes the last round shown.
     */
    public void setDurchgangBisZurLetztenRunde(int durchgang) {
	setDurchgang(durchgang);
	setBisRunde(gruppe.getDurchgang(durchgang).getRundenzahl());
    }

    /**
     * Selects the group's last session, taking its number from the session count.
     */
    public void setLetzterDurchgangBisZurLetztenRunde() {
	setDurchgangBisZurLetztenRunde(gruppe.getAnzahlDurchgaenge());
    }

    protected int getBisRunde() {
	return bisRunde;
    }

    protected int getDurchgang() {
	return durchgang;
    }

    /**
     * @return ja, wenn der Durchgang aktuell ganz dargestellt wird
     */
    public boolean isVollerDurchgang() {
	// The session counts as full only when the chosen round equals its round count; a lower round
	// means a partial result.
	if (bisRunde == gruppe.getDurchgang(durchgang).getRundenzahl())
	    return true;
	else
	    return false;
    }

    /**
     * Exportiert das aktuelle Ergebnis des Dokuments nach Excel.
     */
    public abstract void excelExport();

    @Override
    protected ErgebnisStyle getStyle(boolean fileMode) {
	ErgebnisStyle style = ErgebnisStyle.getDefault();

	// For file output, stretching is turned off on the style returned by getDefault.
	if (fileMode)
	    style.stretch = false;

	return style;
    }

    @Override
    protected PageMargin getMargin() {
	return ErgebnisStyle.getDefault().margin;
    }

    /**
     * Copies session and round into another controller so it shows the same section.
     */
    public void copyInto(PaarturnierGruppenErgebnisController controller) {
	controller.setDurchgang(durchgang);
	controller.setBisRunde(bisRunde);
    }
}
