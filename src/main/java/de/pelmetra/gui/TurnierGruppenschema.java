package de.pelmetra.gui;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.util.Utilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum TurnierGruppenschema {
	PIK_COEUR_KARO(4) {
		@Override
		public List<String> getBezeichner(int anz) {
			List<String> lst = new ArrayList<>();
			// Each check consumes one slot, so at most four suits are returned however large anz
			// is; anz 2 gives spades and hearts.
			if (anz-- > 0) lst.add(Denomination.SPADES.getName());
			if (anz-- > 0) lst.add(Denomination.HEARTS.getName());
			if (anz-- > 0) lst.add(Denomination.DIAMONDS.getName());
			if (anz-- > 0) lst.add(Denomination.CLUBS.getName());
			return lst;
		}
	},
	M_PIK_COEUR(5) {
		@Override
		public List<String> getBezeichner(int anz) {
			List<String> lst = new ArrayList<>();
			if (anz-- > 0) lst.add("M");
			// anz has already been reduced by the "M" slot, so anz 3 gives M, spades, hearts.
			if (anz > 0) lst.addAll(PIK_COEUR_KARO.getBezeichner(anz));
			return lst;
		}
	},
	M_MA_A(14) {
		@Override
		public List<String> getBezeichner(int anz) {
			List<String> lst = new ArrayList<>();
			if (anz-- > 0) lst.add("M");
			if (anz-- > 0) lst.add("MA");
			// Two slots are already used by M and MA, so anz 4 gives M, MA, A, B.
			if (anz > 0) lst.addAll(A_B_C.getBezeichner(anz));
			return lst;
		}
	},
	M_A_B(13) {
		@Override
		public List<String> getBezeichner(int anz) {
			List<String> lst = new ArrayList<>();
			if (anz-- > 0) lst.add("M");
			if (anz > 0) lst.addAll(A_B_C.getBezeichner(anz));
			return lst;
		}
	},
	A_B_C(26) {
		@Override
		public List<String> getBezeichner(int anz) {
			List<String> lst = new ArrayList<>();
			char bez = 'A';
			// Letters count up from A, one per group; anz 3 gives A, B, C.
			while (anz-- > 0) {
				lst.add(Character.toString(bez));
				++bez;
			}
			return lst;
		}
	},
	NUMMER(99) {
		@Override
		public List<String> getBezeichner(int anz) {
			List<String> lst = new ArrayList<>();
			int bez = 1;
			while (anz-- > 0) {
				lst.add(Integer.toString(bez));
				++bez;
			}
			return lst;
		}
	};
	
	// maximale Anzahl der Gruppen in diesem Schema
	private int max;
	
	private TurnierGruppenschema(int max) {
		this.max = max;
	}
	
	/**
	 * Gibt die maximale Anzahl der Gruppen in diesem Schema zurück
	 * 
	 * @see #getBezeichner(int)
	 */
	public int getMax() {
		return max;
	}
	
	/**
	 * Gibt die Bezeichner für die anzahl Gruppen zurück. Die zurückgegebene Liste
	 * enthält also die Bezeichner von 1 - anz
	 * 
	 * @see #getMax()
	 */
	public abstract List<String> getBezeichner(int anz);
	
	public String getText(int anz, boolean mitQuali) {
		// With a qualification one slot goes to the qualifier abbreviation in front. For anz 2,
		// getBezeichner(1) gives [A], then [Q, A], then [Q, FINAL, A], and the subList below keeps
		// only Q-FINAL.
		List<String> bezeichner = getBezeichner(mitQuali ? anz - 1 : anz);
		if (mitQuali) {
			bezeichner.add(0, Qualification.QUALIFIER_ABBREVIATION());
			if (anz == 2) bezeichner.add(1, Qualification.FINAL());
		}
		// Capped because a schema may return fewer names than asked, such as four suits at most.
		anz = Math.min(anz, bezeichner.size());
		// Above ten entries only the first nine are joined, then an arrow and the last one: NUMMER
		// with 12 gives 1-2-…-9->12. Exactly ten are all shown.
		int max = anz > 10 ? 9 : anz;
		String bez = Utilities.concatWithDelimiter(bezeichner.subList(0, max), "-");
		if (anz > max) bez += "->" + bezeichner.get(anz - 1);
		return bez;
	}
	
	/**
	 * Gibt eine Liste der Schemas zurück, die zur Anzahl Gruppen passen. Schemas,
	 * die identische Bezeichnungen verwenden, werden nur mit einem Eintrag in der
	 * Liste zurückgegeben. Will man also feststellen, ob es für einen bestimmte
	 * Anzahl Gruppen ein anderes Schema als NUMMER gibt, so reicht aus, die
	 * Listengröße der zurückgegebenen Liste zu ermitteln.
	 */
	public static List<TurnierGruppenschema> getSchemata(int anz, boolean mitQuali) {
		List<TurnierGruppenschema> schemata = new ArrayList<>();
		Set<String> bezeichner = new HashSet<>();
		for (TurnierGruppenschema schema : values()) {
			// Duplicate texts are dropped, keeping the first schema in declaration order. With anz
			// 1, M_MA_A and M_A_B both give "M" and only M_PIK_COEUR is kept, so reordering the
			// constants changes the result.
			if (schema.getMax() >= anz && bezeichner.add(schema.getText(anz, mitQuali))) {
				schemata.add(schema);
			}
		}
		return schemata;
	}
}
