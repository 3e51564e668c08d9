/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. A subcategory of a tournament category; toString() is its plain name. The
 * registry holds the built-in ExtraKategorie values and those read by
 * DBVTurnierClient.initExtraKategorien().
 */
package de.bridge_verband.turnier;

import de.bridge_verband.MinTur;

import java.util.List;

public interface IExtraKategorie {
	/** Never empty: the built-in Standard comes first. */
	static List<IExtraKategorie> getForKategorie(MinTur.Kategorie kategorie) {
		return ExtraKategorien.getForKategorie(kategorie);
	}

	/** Never null: the server's default for the category, otherwise Standard. */
	static IExtraKategorie getDefaultForKategorie(MinTur.Kategorie kategorie) {
		return ExtraKategorien.getDefaultForKategorie(kategorie);
	}

	/** Null if the name is unknown. */
	static IExtraKategorie getByPlainName(String name) {
		return ExtraKategorien.getByPlainName(name);
	}
}
