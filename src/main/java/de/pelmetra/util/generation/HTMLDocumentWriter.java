package de.pelmetra.util.generation;

import de.pelmetra.util.HTMLUtilities;

import javax.swing.text.html.HTMLDocument;

/**
 * CodeWriter, dessen gesammelter Inhalt als HTML-Dokument bereitgestellt wird.
 */
public class HTMLDocumentWriter extends StringBuilderCodeWriter {
	
	/**
	 * Erzeugt ein Dokument aus dem bisher geschriebenen Inhalt.
	 * @return Ein Document mit den html-Daten.
	 */
	public HTMLDocument createDocument() {
		return HTMLUtilities.createDocument(getContent().toString());
	}
	
	/**
	 * Skalierungsfaktor, nicht unbedingt ganzzahlig.
	 * @return Skalierungsempfehlung, 1 default.
	 */
	public double getPreferredScale() {
		return scale;
	}
	
	/**
	 * Skalierungsfaktor, nicht unbedingt ganzzahlig.
	 * @param scale Default 1.
	 */
	public void setPreferredScale(double scale) {
		this.scale = scale;
	}
	
	private double scale = 1.0;

}
