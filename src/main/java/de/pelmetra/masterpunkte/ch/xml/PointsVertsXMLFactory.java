/*
 * Adds the Swiss master-point category to a tournament's XML and reads it back. writeXML emits
 * only the category code. On reading, the category is set on the parent tournament's existing
 * master-point object instead of building a new one.
 */
package de.pelmetra.masterpunkte.ch.xml;

import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.masterpunkte.Turnierkategorie;
import de.pelmetra.masterpunkte.ch.CH_MPKategorie;
import de.pelmetra.masterpunkte.ch.CH_MPTurnier;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class PointsVertsXMLFactory extends XMLFactory<CH_MPTurnier> {
	
	public static final String ROOT = "_CH_MP";
	public static final String KATEGORIE = "Kategorie";
	
	public PointsVertsXMLFactory() {
		super(ROOT);
	}

	public static void writeXML(XMLCodeGenerator cg, CH_MPTurnier turnier) {
		cg.println(KATEGORIE, turnier.getTurnierkategorie().getKuerzel());
	}
	
	@Override
	protected CH_MPTurnier getResult(StateMap stateMap, String text, Object parent) {
		// The parent is the Turnier created by the "Turnier" creator set in init. If it has no
		// master-point object, or that object is not a CH_MPTurnier, nothing is set and null is
		// returned.
		Turnier turnier = (Turnier)parent;
		MPTurnier mpTurnier = turnier.getMPTurnier().orElse(null);
		if (mpTurnier instanceof CH_MPTurnier) {
			mpTurnier.setTurnierkategorie((Turnierkategorie)stateMap.getState(KATEGORIE));
			return (CH_MPTurnier)mpTurnier;
		}
		return null;
	}

	@Override
	protected void init() {
		creator("Turnier");
		
		// The code is matched exactly against each category's code. An unknown or missing code
		// falls back to KEINE_PUNKTE, so parsing never yields a null category.
		tagConvert(KATEGORIE, new Converter<CH_MPKategorie>() {
			@Override public CH_MPKategorie convert(String s) {
				for (CH_MPKategorie kategorie : CH_MPKategorie.values()) {
					if (kategorie.getKuerzel().equals(s)) return kategorie;
				}
				return CH_MPKategorie.KEINE_PUNKTE;
			}
		});
	}
	
}
