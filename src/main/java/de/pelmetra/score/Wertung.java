/*
 * Holds one score as points plus a correction level and a Korrektur mode, so that a corrected
 * value can be taken relative to an average. getPunkte(schnitt) returns the raw points at level 0
 * and otherwise lets the Korrektur constant compute the value from points and average. The
 * toString variants share one private renderer that takes a formatting supplier and adds a marker
 * for the mode. Equality and hashing use level, mode and points together.
 */
package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

import java.util.Objects;
import java.util.function.Supplier;

public class Wertung {

	protected FixedDecimal punkte;
	protected int level;
	protected Korrektur korrektur;
	
	public Wertung(FixedDecimal punkte) {
		this(punkte, 0, Korrektur.KEINE);
	}
	
	public Wertung(FixedDecimal punkte, int level, Korrektur korrektur) {
		// Allowed levels are 0 to 2, and any mode other than KEINE needs a level above 0; this is
		// checked only when assertions are enabled, while a null korrektur always throws at the
		// next assignment.
		assert(level >= 0 && level < 3 && (Korrektur.KEINE == korrektur || level > 0));
		this.punkte = punkte;
		this.level = level;
		this.korrektur = Objects.requireNonNull(korrektur);
	}
	
	public FixedDecimal getPunkte() {
		return punkte;
	}
	
	/**
	 * Example: level 1, PLUS, punkte 4, schnitt 6 gives 6, and MINUS gives 4; at level 0 the mode
	 * is never consulted.
	 */
	public FixedDecimal getPunkte(FixedDecimal schnitt) {
		if (level == 0) {
			return punkte;
		}
		return korrektur.korr(punkte, schnitt);
	}
	
	public int getLevel() {
		return level;
	}
	
	public Korrektur getKorrektur() {
		return korrektur;
	}

	@Override
	public boolean equals(Object o) {
		// Accepts o only when it is an instance of this object's runtime class, subclasses
		// included; a null o fails this check and returns false.
		if (!getClass().isInstance(o)) {
			return false;
		}
		Wertung mp = (Wertung) o;
		if (mp != null && level == mp.level && korrektur == mp.korrektur && punkte.equals(mp.punkte)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(level, korrektur, punkte);
	}

	@Override
	public String toString() {
		return toString(false);
	}
	
	public String toString(boolean stripTrailingZeros) {
		return toString(() -> getPunkte().formatted(stripTrailingZeros));
	}

	public String toString(int anzeigeScale) {
		return toString(() -> getPunkte().formatted(anzeigeScale, anzeigeScale));
	}

	/**
	 * For SCHNITT and UNBEKANNT the points are not printed and the supplier is never called; the
	 * other modes print the formatted points, with a suffix for PLUS and MINUS.
	 */
	private String toString(Supplier<String> punkteFormatter) {
		switch (korrektur) {
			case KEINE:
				return punkteFormatter.get();

			case PLUS:
				return punkteFormatter.get() + "(+)";

			case MINUS:
				return punkteFormatter.get() + "(-)";

			case SCHNITT:
				return "(AVG)";

			case UNBEKANNT:
				return "(?)";
			default:
				throw new IllegalStateException();
		}
	}

	public enum Korrektur {
		KEINE {
			@Override
			public FixedDecimal korr(FixedDecimal punkte, FixedDecimal schnitt) {
				return punkte;
			}
		},
		PLUS {
			@Override
			public FixedDecimal korr(FixedDecimal punkte, FixedDecimal schnitt) {
				// With no average (null schnitt) every mode leaves the points unchanged.
				return (schnitt != null ? punkte.max(schnitt) : punkte);
			}
		},
		MINUS {
			@Override
			public FixedDecimal korr(FixedDecimal punkte, FixedDecimal schnitt) {
				return (schnitt != null ? punkte.min(schnitt) : punkte);
			}
		},
		SCHNITT {
			@Override
			public FixedDecimal korr(FixedDecimal punkte, FixedDecimal schnitt) {
				return (schnitt != null ? schnitt : punkte);
			}
		},
		UNBEKANNT {
			@Override
			public FixedDecimal korr(FixedDecimal punkte, FixedDecimal schnitt) {
				return punkte;
			}
		};
		
		public abstract FixedDecimal korr(FixedDecimal punkte, FixedDecimal schnitt);
	}
	
}
