/*
 * Dispatches rating lists to the XML factory for their concrete type. Only PelmeTraRatingliste is
 * handled when writing, and any other list type raises a RuntimeException. Reading goes through
 * the supertype factory, which is given a PelmeTraRatinglisteXMLFactory.
 */
package de.pelmetra.xml.rating;

import de.pelmetra.rating.Ratingliste;
import de.pelmetra.rating.PelmeTraRatingliste;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

public class RatinglisteXMLFactory extends SuperTypeXMLFactory<Ratingliste<?>> {

	public static final String _ROOT = "_Ratingliste";

	public static void writeXML(XMLCodeGenerator cg, Ratingliste<?> ratingliste) {
		if (ratingliste instanceof PelmeTraRatingliste) {
			PelmeTraRatinglisteXMLFactory.writeXML(cg, (PelmeTraRatingliste) ratingliste);
			return;
		}
		// Hier muss ggf. eine Unterfabrik hinzugefügt werden.
		throw new RuntimeException("Keine XML-Unterstützung für " + ratingliste);
	}

	public RatinglisteXMLFactory() {
		super(_ROOT, new PelmeTraRatinglisteXMLFactory());
		// Hier muss ggf. eine Unterfabrik hinzugefügt werden.
	}

}
