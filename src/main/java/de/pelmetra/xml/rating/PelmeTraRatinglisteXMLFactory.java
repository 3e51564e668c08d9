/*
 * Converts a whole PelmeTra rating list to and from XML. Writing puts Stand as an attribute of the
 * root, then Grundlage, then an empty Manuell marker when the list is manual, and then one rating
 * element per player through PelmeTraRatingXMLFactory. Reading registers those tags in init.
 * getResult builds the list from Stand, Grundlage and the presence of Manuell, and then adds each
 * collected rating pair.
 */
package de.pelmetra.xml.rating;

import de.pelmetra.rating.PelmeTraRatingliste;
import de.pelmetra.rating.PelmeTraRatingzahl;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;

import java.util.List;

public class PelmeTraRatinglisteXMLFactory extends XMLFactory<PelmeTraRatingliste> {

	public static final String ROOT = "PelmeTra-Ratingliste";

	public static final String STAND = "Stand";
	public static final String GRUNDLAGE = "Grundlage";
	public static final String MANUELL = "Manuell";

	public static void writeXML(XMLCodeGenerator cg, PelmeTraRatingliste pelmeTraRatingliste) {
		cg.printlnTag(ROOT, cg.attributes(STAND, pelmeTraRatingliste.getStand()));
		cg.println(GRUNDLAGE, pelmeTraRatingliste.getGrundlage());
		// Manuell carries no value, and only its presence matters; this matches the containsKey
		// test on reading.
		if (pelmeTraRatingliste.isManuell()) {
			cg.println(cg.tagged(MANUELL));
		}
		// Ratings are written in alphabetical player order, so the same list always produces the
		// same element order.
		List<Pair<Spieler, PelmeTraRatingzahl>> ratings = pelmeTraRatingliste.getRatingsNachAlphabet();
		for (Pair<Spieler, PelmeTraRatingzahl> rating : ratings) {
			PelmeTraRatingXMLFactory.writeXML(cg, rating);
		}
		cg.printlnTagEnd(ROOT);
	}

	public PelmeTraRatinglisteXMLFactory() {
		super(ROOT);
	}

	@Override
	protected PelmeTraRatingliste getResult(StateMap stateMap, String text, Object parent) {
		String stand = (String) stateMap.getState(STAND);
		String grundlage = (String) stateMap.getState(GRUNDLAGE);
		// A Manuell element in the input makes the list manual, whatever text it holds.
		boolean manuell = stateMap.containsKey(MANUELL);
		PelmeTraRatingliste pelmeTraRatingliste = new PelmeTraRatingliste(stand, grundlage, manuell);
		// tagMulti collects the rating elements under the PelmeTraRatingXMLFactory root name. If
		// no rating element was read, the list stays empty.
		@SuppressWarnings("unchecked")
		List<Pair<Spieler, PelmeTraRatingzahl>> ratings = (List<Pair<Spieler, PelmeTraRatingzahl>>) stateMap
						.getState(PelmeTraRatingXMLFactory.ROOT);
		// A null here means no rating element was stored, and the list is returned without any
		// ratings.
		if (ratings != null) {
			for (Pair<Spieler, PelmeTraRatingzahl> rating : ratings) {
				// Each pair is added in the order it was read, so a player who appears twice is
				// passed to setRating twice.
				pelmeTraRatingliste.setRating(rating.first(), rating.second());
			}
			return pelmeTraRatingliste;
		}
		return pelmeTraRatingliste;
	}

	@Override
	protected void init() {
		tagMulti(new PelmeTraRatingXMLFactory());
		tag(STAND);
		tag(GRUNDLAGE);
		tag(MANUELL);
	}

}
