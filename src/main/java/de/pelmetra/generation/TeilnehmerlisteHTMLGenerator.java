/*
 * Writes a participant list as a paginated HTML document. content() joins tournament, an optional
 * place and the date into one caption and writes the head with embedded CSS. It then writes a
 * caption heading and a table for each page: the header row comes from the style's column list,
 * and the body has a fixed number of rows. Rows after the last participant hold blank cells, so
 * every page has the same height.
 */
package de.pelmetra.generation;

import de.pelmetra.generation.style.TeilnehmerlisteStyle;
import de.pelmetra.generation.value.TeilnehmerlisteValue;
import de.pelmetra.i18n.Event;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.awt.Font;

/**
 * Generator für die Teilnehmerliste als HTML-Dokument.
 */
public class TeilnehmerlisteHTMLGenerator extends PelmeTraHTMLCodeGenerator {

	private final TeilnehmerlisteValue value;
	private final TeilnehmerlisteStyle style;

	/**
	 * Initialisiert den Generator mit den angegebenen Parametern.
	 * @param value Inhalt des Teilnehmerliste.
	 * @param style Stil (Layout) des Teilnehmerliste.
	 * @param writer Stream, auf den der Code geschrieben wird.
	 * @param fileMode Gibt an, ob das Dokument für einen Ausdruck oder die Datei optimiert werden soll.
	 */
	public TeilnehmerlisteHTMLGenerator(TeilnehmerlisteValue value, TeilnehmerlisteStyle style, HTMLDocumentWriter writer, boolean fileMode) {
		super(writer, fileMode);
		this.value = value;
		this.style = style;
	}

	@Override
	public void content() {
		String turnier = value.turnier;			
		if (!value.ort.isEmpty()) {
			turnier += " - " + value.ort;
		}			
		// The place is skipped when empty but the date is always added: tournament "A", an empty
		// place and date "D" give "A - D".
		turnier += " - " + value.datum;
		
		String description =  turnier + " - " + Event.CONTESTANTS();
		
		printlnTag("html");
		printlnTag("head");
		printlnPelmeTraMeta(description);		
		printlnTitle(Event.CONTESTANTS() + " - " + turnier);
		printlnTag("style", attributes("type", "text/css"));
		println("td {font-family: serif; font-size: 12pt;}");
		println("th {font-family: serif; font-size: 10pt; font-weight: normal; text-align: center;}");
		println("td, th {border-width: 1px; border-style: solid; border-color: gray; border-spacing: 0pt; padding: 0pt; padding-left: 4pt; padding-right: 4pt;}");
		println("h3 {font-family: serif; font-size: 10pt; font-weight: bold; text-align: center; margin-top: 0pt; margin-bottom: 0pt;}");
		println("sub, sup, .sub, .sup {position: relative; bottom: 1ex; font-size: 80%;}");
		printlnTagEnd("style");
		printlnTagEnd("head");
		
		printlnTag("body");
		int anzSpalten = style.spaltenInfo.length;

		// The number of rows per page depends only on orientation and is not measured from the
		// content.
		int proSeite = style.landscape ? 22 : 34;
		// Ceiling division: 35 participants at 34 per page give (35 + 33) / 34 = 2 pages. No
		// participants give 0 pages, so the body has no table.
		int seiten = (value.teilnehmer.length + proSeite - 1) / proSeite;
			
		for (int seite = 0, offset = 0; seite < seiten; seite++, offset += proSeite) {
			println("h3", goodbreak(), turnier);
			printlnTag("table", style.stretch ? attributes("width", "100%") : null);
			
			// Headerzeile
			printTag("tr");
			for (TeilnehmerlisteStyle.SpaltenInfo spaltenInfo : style.spaltenInfo) {
				String header = spaltenInfo.header;
				print("th", getWidth(spaltenInfo.width), formatHeader(header));
			}
			printTagEnd("tr");
			
			for (int i = 0; i < proSeite; i++) {
				int index = offset + i;
				// An index past the end yields null, and the cell loop below turns that into blank
				// cells.
				TeilnehmerlisteValue.TeilnehmerValue tval = index < value.teilnehmer.length ? value.teilnehmer[index] : null;
				
				printTag("tr");
				for (int j = 0; j < anzSpalten; j++) {
					// Each participant's values array needs at least as many entries as there are
					// columns, in column order.
					print("td", tval != null ? nobreak(tval.values[j]) : emsp());
				}
				printTagEnd("tr");				
			}
			
			printTagEnd("table");
		}		
		printTagEnd("body");
		printTagEnd("html");
	}

	// Breite der Spalte
	private String getWidth(Integer width) {
		// File mode keeps the width in millimetres. Otherwise width * 720 / 254 converts
		// millimetres to 1/72-inch units, so 20 mm gives 14400 / 254 = 56 after integer division.
		// A null width yields null, which means no width attribute.
		return width != null ? attributes("width", (isFileMode()) ? width + "mm" : Integer.toString(width * 720 / 254)) : null;
	}
	
	// Teilt den Spaltentitel ggf. so, dass er horizontal mittig ist
	private String formatHeader(String header) {
		if (header != null) {
			Font font = new Font("SansSerif", Font.PLAIN, 12);

			int breakIndex = Utilities.getCenteredBreakIndex(font, header);
			// A negative index means there is no break point. Otherwise the character at the index
			// stays outside both no-break parts, so the header can wrap only there.
			return (breakIndex < 0) ? 
					nobreak(header) : 
					nobreak(header.substring(0, breakIndex)) + header.charAt(breakIndex) + nobreak(header.substring(breakIndex + 1));		
		} else {
			return "";
		}
	}
}
