/*
 * Builds the guide-card HTML generator for a group, for one round (Durchgang) and one of three
 * scopes: a single pair, a subset of that round's sections, or the whole group. The setters keep
 * at most one of pair and section set active, and changing the round drops the sections, because
 * their indices were checked against the old round. createGenerator reads this state to pick a
 * LaufkarteValueFactory call, and can order pairs by a start list. getBezeichnung builds the
 * matching title. copyInto replays the state through the setters in an order that passes their
 * checks.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.LaufkartenHTMLGenerator;
import de.pelmetra.generation.style.LaufkarteStyle;
import de.pelmetra.generation.value.LaufkarteValue;
import de.pelmetra.generation.value.LaufkarteValueFactory;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Erzeugt Laufkarten (HTML) auf Basis einer <code>{@link Gruppe}</code>.
 */
public class LaufkartenController extends HTMLController<Gruppe, LaufkarteStyle> {

	/**
	 * Round whose cards are built. The section indices are also checked against this round.
	 */
	private int durchgang = 1;

	/**
	 * When non-null, cards are built for this pair only, and any section set is ignored.
	 */
	private Paar paar;

	/**
	 * Null means every section. Otherwise this holds the sorted, duplicate-free indices of the
	 * chosen sections, each with 0 <= index < section count of the current round.
	 */
	private Set<Integer> abteilungen;

	/**
	 * Round whose start list orders the pairs. Null means the factory's own order.
	 */
	private DurchgangRunde sortierungRunde;

	/**
	 * Erzeugt einen Controller für die angegebene Gruppe.
	 *
	 * @param gruppe
	 *            die Gruppe.
	 */
	public LaufkartenController(Gruppe gruppe) {
		super(gruppe);
	}

	public void setDurchgang(int durchgang) {
		this.durchgang = durchgang;
		// Indices validated for the old round may not exist in the new one, so the section choice
		// is discarded.
		abteilungen = null;
	}

	public void setPaar(Paar paar) {
		this.paar = paar;
		// A null pair leaves the sections untouched. A non-null pair clears them so only one scope
		// is active.
		if (paar != null) {
			abteilungen = null;
		}
	}

	public void setAbteilungen(Collection<Integer> abteilungen) {
		// An empty collection is treated like null, so the whole group is printed.
		if (abteilungen == null || abteilungen.isEmpty()) {
			this.abteilungen = null;
			return;
		}
		// Nur gültige Abteilungen erlauben
		this.abteilungen = new TreeSet<>();
		// The check uses the current round, so setDurchgang must run before this method. For
		// example, with 3 sections the input {2, 0, 2} is stored as {0, 2}, while 3 or -1 throws.
		int anzAbt = gruppe.getDurchgang(durchgang).getAnzahlAbteilungen();
		for (Integer abteilung : abteilungen) {
			if (abteilung == null || abteilung < 0
					|| abteilung >= anzAbt) {
				throw new IllegalArgumentException("0 <= value < " + anzAbt
						+ ", value = " + abteilung);
			}
			this.abteilungen.add(abteilung);
		}
		// Falls Paar verwendet wird, dieses entfernen.
		paar = null;
	}

	public void setSortierung(DurchgangRunde sortierungRunde) {
		this.sortierungRunde = sortierungRunde;
	}

	public boolean isKompletteGruppe() {
		// Entries are distinct and in range, so a set as large as the section count covers every
		// section. With 2 sections, {0, 1} counts as complete.
		if (abteilungen != null && gruppe.getDurchgang(durchgang)
				.getAnzahlAbteilungen() != abteilungen.size()) {
			return false;
		}
		return true;
	}

	// ///////////////////
	// PRINTABLE
	// ///////////////////

	@Override
	public String getBezeichnung() {
		StringBuilder sb = new StringBuilder();
		sb.append(GuideCard.GUIDE_CARD()).append(getGruppenSuffix())
				.append(getDgSuffix(durchgang));
		if (paar != null) {
			sb.append(' ').append(BridgeTerms.PAIR()).append(' ').append(paar.getNummer());
		} else if (!isKompletteGruppe()) {
			sb.append(' ').append(Movements.SECTION_ABBREVIATION().replace(".", ""));
			for (Integer abteilung : abteilungen) {
				sb.append(' ').append(gruppe.getAbteilungsname(durchgang,
						abteilung));
			}
		}
		return sb.toString();
	}

	@Override
	public LaufkartenHTMLGenerator createGenerator(boolean fileMode) {
		LaufkarteValue value;
		if (paar != null) {
			value = new LaufkarteValueFactory(fileMode).create(gruppe, durchgang,
					paar);
		} else {
			Comparator<Paar> comparator = null;
			DurchgangMovement movement;
			// Sorting applies only outside file mode and only when the sort round's movement is a
			// BegegnungDurchgangMovement. The sort round may differ from the printed round. Pair
			// numbers are then compared by that round's start-list comparator.
			if (!fileMode && sortierungRunde != null
					&& (movement = gruppe.getDurchgang(sortierungRunde
							.durchgang()).getMovement()) instanceof BegegnungDurchgangMovement) {
				final BegegnungDurchgangMovement bdgMov = (BegegnungDurchgangMovement) movement;
				comparator = Comparator.comparing(
						Paar::getNummer, bdgMov.getStartlisteComparator(sortierungRunde
								.runde())
				);
			}
			LaufkarteValueFactory factory = new LaufkarteValueFactory(fileMode, comparator);
			if (isKompletteGruppe()) {
				value = factory.create(gruppe, durchgang);
			} else {
				// A partial section set requires the group to be a NichtTeamGruppe because of this
				// cast.
				value = factory.create((NichtTeamGruppe) gruppe, durchgang,
						new ArrayList<>(abteilungen));
			}
		}
		HTMLDocumentWriter writer = new HTMLDocumentWriter();
		return new LaufkartenHTMLGenerator(value, getStyle(fileMode), writer, fileMode);
	}

	@Override
	protected PageMargin getMargin() {
		// Margin and style both come from the global default, and the fileMode flag does not
		// change the style.
		return LaufkarteStyle.getDefault().margin;
	}

	@Override
	protected LaufkarteStyle getStyle(boolean fileMode) {
		return LaufkarteStyle.getDefault();
	}

	/**
	 * Kopiert die relevanten Daten (also außer Gruppe und Style) dieses
	 * Controllers in den übergebenen Controller.
	 *
	 * @param controller
	 *            der Ziel-Controller.
	 */
	public void copyInto(LaufkartenController controller) {
		// The round is set first because setAbteilungen validates against it and setDurchgang
		// clears sections. At most one of pair and sections is non-null here, so neither setter
		// undoes the other.
		controller.setDurchgang(durchgang);
		controller.setPaar(paar);
		controller.setAbteilungen(abteilungen);
		controller.setSortierung(sortierungRunde);
	}
}
