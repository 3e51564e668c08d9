/*
 * Builds the participant list of a group as HTML: createGenerator fetches the default style once
 * and uses it both to build the value object from the group and to configure the generator. Page
 * margin and orientation for printing come from the defaults as well.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.TeilnehmerlisteHTMLGenerator;
import de.pelmetra.generation.style.TeilnehmerlisteStyle;
import de.pelmetra.generation.value.TeilnehmerlisteValue;
import de.pelmetra.generation.value.TeilnehmerlisteValueFactory;
import de.pelmetra.i18n.Event;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class TeilnehmerlisteController extends HTMLController<Gruppe, TeilnehmerlisteStyle> {

	public TeilnehmerlisteController(Gruppe gruppe) {
		super(gruppe);
	}

	@Override
	public String getBezeichnung() {
		return Event.CONTESTANTS() + getGruppenSuffix();
	}

	@Override
	public TeilnehmerlisteHTMLGenerator createGenerator(boolean fileMode) {
		// The same style instance drives the value factory and the generator, so content and
		// layout match.
		final TeilnehmerlisteStyle style = getStyle(fileMode);
		final TeilnehmerlisteValue value = new TeilnehmerlisteValueFactory(fileMode)
				.create(gruppe, style);
		final HTMLDocumentWriter writer = new HTMLDocumentWriter();
		return new TeilnehmerlisteHTMLGenerator(value, style, writer, fileMode);
	}

	@Override
	protected TeilnehmerlisteStyle getStyle(boolean fileMode) {
		return TeilnehmerlisteStyle.getDefault();
	}

	@Override
	protected PageMargin getMargin() {
		// Uses the general default margin rather than one taken from the style; only orientation
		// follows the style.
		return PageMargin.getDefaultMargin();
	}

	@Override
	protected boolean isLandscape() {
		return TeilnehmerlisteStyle.getDefault().landscape;
	}

}
