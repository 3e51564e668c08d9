/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. Registry behind IExtraKategorie.
 */
package de.bridge_verband.turnier;

import de.bridge_verband.MinTur;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class ExtraKategorien {
	/** A subcategory read from the server. */
	static final class Geladen implements IExtraKategorie {
		final MinTur.Kategorie kategorie;
		final String name;
		final boolean standard;

		Geladen(MinTur.Kategorie kategorie, String name, boolean standard) {
			this.kategorie = kategorie;
			this.name = name;
			this.standard = standard;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Geladen g && g.kategorie == kategorie && g.name.equals(name);
		}

		@Override
		public int hashCode() {
			return Objects.hash(kategorie, name);
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private static final List<Geladen> geladen = new ArrayList<>();

	private ExtraKategorien() {
	}

	static synchronized void setGeladen(List<Geladen> neu) {
		geladen.clear();
		geladen.addAll(neu);
	}

	static synchronized List<IExtraKategorie> getForKategorie(MinTur.Kategorie kategorie) {
		List<IExtraKategorie> result = new ArrayList<>(List.of(ExtraKategorie.values()));
		geladen.stream().filter(g -> g.kategorie == kategorie).forEach(result::add);
		return result;
	}

	static synchronized IExtraKategorie getDefaultForKategorie(MinTur.Kategorie kategorie) {
		return geladen.stream().filter(g -> g.kategorie == kategorie && g.standard).findFirst()
				.map(IExtraKategorie.class::cast).orElse(ExtraKategorie.Standard);
	}

	static synchronized IExtraKategorie getByPlainName(String name) {
		for (ExtraKategorie k : ExtraKategorie.values())
			if (k.toString().equals(name))
				return k;
		return geladen.stream().filter(g -> g.name.equals(name)).findFirst().orElse(null);
	}
}
