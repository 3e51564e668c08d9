/*
 * Reads and writes the name-display settings kept in the 'namen' preferences node, and formats a
 * person's name from a first name, a surname and an extra part (zusatz) placed before the surname.
 * Male and Female turn the stored salutation choice into localized text. DarstellungModus builds
 * the displayed name and can be swapped by a VornamenModus for an initials or full-first-name
 * variant. When no current value is stored, the getters fall back to the text keys 'frau', 'herr'
 * and 'vornamen'. All state lives in the preferences node; the class itself holds only that
 * handle.
 */
package de.pelmetra.preferences;

import de.pelmetra.i18n.Players;

import java.util.Arrays;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

public class NamenPreferences {

	/**
	 * Steers DarstellungModus.apply: DEFAULT keeps the mode, INITIALE turns the surname-only modes
	 * into their initials form, and AUSGESCHRIEBEN turns initials and surname-only modes into
	 * their full-first-name form.
	 */
	public static enum VornamenModus {
		DEFAULT,
		INITIALE,
		AUSGESCHRIEBEN,
	}

	/**
	 * toString gives the localized salutation. setMale stores the ordinal, and the getMale
	 * fallback hard-codes SHORT as 1 and NONE as 2, so the order LONG, SHORT, NONE must stay
	 * fixed.
	 */
	public static enum Male {
		LONG {
			@Override
			public String toString() {
				return Players.MR();
			}
		},
		SHORT {
			@Override
			public String toString() {
				return Players.MR_ABBREVIATION();
			}
		},
		NONE {
			@Override
			public String toString() {
				return "";
			}
		},
	}

	/**
	 * Only getDarstellungModus reads this, and it turns a match into the DarstellungModus with the
	 * same ordinal: OHNE gives NACHNAME, MIT gives VORNAME_NACHNAME, INITIALEN gives INITIALEN,
	 * NACHGESTELLT gives NACHNAME_KOMMA_VORNAME. Both declaration orders must therefore stay
	 * aligned.
	 */
	private static enum Legacy_VornamenModus {
		OHNE("ohne"),
		MIT("mit"),
		INITIALEN("initialen"),
		NACHGESTELLT("nachgestellt");

		private final String name;

		private Legacy_VornamenModus(String name) {
			this.name = name;
		}

		/**
		 * Compared with the text under the 'vornamen' key by exact, case-sensitive equals.
		 */
		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Same layout as Male. setFemale stores the ordinal, and the getFemale fallback relies on
	 * SHORT being 1 and NONE being 2.
	 */
	public static enum Female {
		LONG {
			@Override
			public String toString() {
				return Players.MRS();
			}
		},
		SHORT {
			@Override
			public String toString() {
				return Players.MRS_ABBREVIATION();
			}
		},
		NONE {
			@Override
			public String toString() {
				return "";
			}
		},
	}

	/**
	 * Each constant formats a name with format and shows a localized label of the same pattern
	 * through toString. The constructor text is what setDarstellungModus saves under
	 * 'darstellung', so changing that text makes stored choices stop matching and fall back.
	 */
	public static enum DarstellungModus {
		NACHNAME("Nachname") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				// With an empty zusatz only the surname remains, because append drops the
				// separator.
				return append(zusatz, " ", nachname);
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				// Only the two surname-only modes, NACHNAME and XNACHNAME, react to INITIALE.
				// Modes that already show a first name or initials return themselves, or their
				// full-first-name counterpart for AUSGESCHRIEBEN.
				switch (vornamenModus) {
					case INITIALE: {
						return INITIALEN;
					}
					case AUSGESCHRIEBEN: {
						return VORNAME_NACHNAME;
					}
					case DEFAULT: {
						return this;
					}
				}
				// Reached only when no case matches; the compiler requires a return after a switch
				// statement on an enum. A null argument throws NullPointerException at the switch.
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME();
			}
		},
		VORNAME_NACHNAME("Vorname Nachname") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				// Example: ("Anna", "Schmidt", "von") gives "Anna von Schmidt"; an empty first
				// name leaves "von Schmidt".
				return append(vorname, " ", append(zusatz, " ", nachname));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				return this;
			}

			@Override
			public String toString() {
				return Players.FIRST_NAME() + " " + Players.LAST_NAME();
			}
		},
		INITIALEN ("V. Nachname") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				// Example: ("Hans-Peter", "Schmidt", "") gives "H.-P. Schmidt".
				return append(getInitialen(vorname), " ", append(zusatz, " ", nachname));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				// INITIALE leaves an initials mode as it is; only AUSGESCHRIEBEN changes it.
				if (vornamenModus == VornamenModus.AUSGESCHRIEBEN) {
					return VORNAME_NACHNAME;
				}
				return this;
			}

			@Override
			public String toString() {
				return getInitialen(Players.FIRST_NAME()) + " " + Players.LAST_NAME();
			}
		},
		NACHNAME_KOMMA_VORNAME("Nachname, Vorname") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				// Example: ("Anna", "Schmidt", "von") gives "von Schmidt, Anna"; with an empty
				// first name the comma is dropped and "von Schmidt" remains.
				return append(append(zusatz, " ", nachname), ", ", vorname);
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME() + ", " + Players.FIRST_NAME();
			}
		},
		NACHNAME_KOMMA_INITIALEN ("Nachname, V.") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(append(zusatz, " ", nachname), ", ", getInitialen(vorname));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				if (vornamenModus == VornamenModus.AUSGESCHRIEBEN) {
					return NACHNAME_KOMMA_VORNAME;
				}
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME() + ", " + getInitialen(Players.FIRST_NAME());
			}
		},
		NACHNAME_VORNAME("Nachname Vorname") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(append(zusatz, " ", nachname), " ", vorname);
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME() + " " + Players.FIRST_NAME();
			}
		},
		NACHNAME_INITIALEN ("Nachname V.") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(append(zusatz, " ", nachname), " ", getInitialen(vorname));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				if (vornamenModus == VornamenModus.AUSGESCHRIEBEN) {
					return NACHNAME_VORNAME;
				}
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME() + " " + getInitialen(Players.FIRST_NAME());
			}
		},
		XNACHNAME("NACHNAME") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				// String.toUpperCase() follows the default locale, so the case mapping depends on
				// the system settings; zusatz keeps its case.
				return append(zusatz, " ", nachname.toUpperCase());
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				switch (vornamenModus) {
					case INITIALE: {
						return INITIALEN_XNACHNAME;
					}
					case AUSGESCHRIEBEN: {
						return VORNAME_XNACHNAME;
					}
					case DEFAULT: {
						return this;
					}
				}
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME().toUpperCase();
			}
		},
		VORNAME_XNACHNAME("Vorname NACHNAME") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(vorname, " ", append(zusatz, " ", nachname.toUpperCase()));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				return this;
			}

			@Override
			public String toString() {
				return Players.FIRST_NAME() + " " + Players.LAST_NAME().toUpperCase();
			}
		},
		INITIALEN_XNACHNAME("V. NACHNAME") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(getInitialen(vorname), " ", append(zusatz, " ", nachname.toUpperCase()));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				if (vornamenModus == VornamenModus.AUSGESCHRIEBEN) {
					return VORNAME_XNACHNAME;
				}
				return this;
			}

			@Override
			public String toString() {
				return getInitialen(Players.FIRST_NAME()) + " " + Players.LAST_NAME().toUpperCase();
			}
		},
		XNACHNAME_VORNAME("NACHNAME Vorname") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(append(zusatz, " ", nachname.toUpperCase()), " ", vorname);
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME().toUpperCase() + " " + Players.FIRST_NAME();
			}
		},
		XNACHNAME_INITIALEN ("NACHNAME V.") {
			@Override
			public String format(String vorname, String nachname, String zusatz) {
				return append(append(zusatz, " ", nachname.toUpperCase()), " ", getInitialen(vorname));
			}

			@Override
			public DarstellungModus apply(VornamenModus vornamenModus) {
				if (vornamenModus == VornamenModus.AUSGESCHRIEBEN) {
					return XNACHNAME_VORNAME;
				}
				return this;
			}

			@Override
			public String toString() {
				return Players.LAST_NAME().toUpperCase() + " " + getInitialen(Players.FIRST_NAME());
			}
		};

		private final String name;

		private DarstellungModus(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}


		/**
		 * True only for the four modes that put the first name or initials after the surname,
		 * separated by a space. The comma modes NACHNAME_KOMMA_VORNAME and
		 * NACHNAME_KOMMA_INITIALEN are not counted.
		 */
		public boolean isInversedOrder() {
			return (NACHNAME_VORNAME == this) || (NACHNAME_INITIALEN == this) || (XNACHNAME_VORNAME == this) || (XNACHNAME_INITIALEN == this);
		}

		/**
		 * True for the five X-prefixed modes, whose format upper-cases the surname.
		 */
		public boolean isUppercaseSurname() {
			return (VORNAME_XNACHNAME == this) || (INITIALEN_XNACHNAME == this) || (XNACHNAME_VORNAME == this) || (XNACHNAME_INITIALEN == this) || (XNACHNAME == this);
		}
		
		public abstract String format(String vorname, String nachname, String zusatz);
		
		public abstract DarstellungModus apply(VornamenModus vornamenModus);
		
		/**
		 * Joins two parts and omits the separator when either part is empty: ("von", " ",
		 * "Schmidt") gives "von Schmidt", ("", " ", "Schmidt") gives "Schmidt". A null part throws
		 * NullPointerException.
		 */
		protected String append(String s1, String separator, String s2) {
			return s1.isEmpty() ? s2 : (s2.isEmpty() ? s1 : s1 + separator + s2);
		}

		/**
		 * Splits on hyphens first, then on whitespace inside each piece, and keeps the first char
		 * of each word plus a dot. "Hans-Peter" gives "H.-P.", "Anna Maria" gives "A. M." and "
		 * Jean - Luc " gives "J.-L.". An empty or blank name gives "", so append then drops its
		 * separator.
		 */
		protected String getInitialen(String vorname) {
			return Arrays.stream(vorname.trim().split("-"))
					.filter(t -> !t.isEmpty())
					.map(s -> Arrays.stream(s.trim().split("\\s+"))
							.filter(x -> !x.isEmpty())
							.map(y -> y.substring(0, 1) + ".")
							.collect(Collectors.joining(" ")))
					.collect(Collectors.joining("-"));
		}
	}

	/**
	 * Every getter and setter below reads and writes this one node.
	 */
	private static final Preferences preferences = PelmeTraPreferences.node("namen");

	/**
	 * Also serves as the default for the 'frau' text key read in getFemale.
	 */
	public static String getFrauDefault() {
		return Players.MRS_ABBREVIATION();
	}

	public static String getFrau() {
		return getFemale().toString();
	}

	public static String getHerrDefault() {
		return Players.MR_ABBREVIATION();
	}

	public static String getHerr() {
		return getMale().toString();
	}

	public static Female getFemale() {
		// -1 stands for a missing value; any negative stored value also sends the read into the
		// text fallback.
		int index = preferences.getInt("female", -1);
		if (index < 0) {
			// fall back to the legacy text setting
			switch(preferences.get("frau", getFrauDefault())) {
				case "Fr.":
					index = 1;
					break;
				case "":
					index = 2;
					break;
				default:
					index = 0;
					break;
			}
		}
		Female[] vals = Female.values();
		// An ordinal beyond the enum, such as 5, is read as LONG.
		if (index >= vals.length) { index = 0; }
		return vals[index];
	}

	public static void setFemale(Female value) {
		// Once an ordinal is stored, getFemale no longer consults the 'frau' text.
		preferences.putInt("female", value.ordinal());
	}

	public static Male getMale() {
		int index = preferences.getInt("male", -1);
		if (index < 0) {
			// fall back to the legacy text setting
			switch(preferences.get("herr", getHerrDefault())) {
				case "Hr.":
					index = 1;
					break;
				case "":
					index = 2;
					break;
				default:
					index = 0;
					break;
			}
		}
		Male[] vals = Male.values();
		if (index >= vals.length) { index = 0; }
		return vals[index];
	}

	public static void setMale(Male value) {
		preferences.putInt("male", value.ordinal());
	}

	public static DarstellungModus getDarstellungModus() {
		// The default "ohne" matches no DarstellungModus text, so a missing 'darstellung' key
		// always reaches the fallback. If 'vornamen' is missing too, its own "ohne" default yields
		// OHNE and therefore NACHNAME.
		String name = preferences.get("darstellung", "ohne");
		for (DarstellungModus modus: DarstellungModus.values()) {
			if (name.equals(modus.getName())) {
				return modus;
			}
		}
		Legacy_VornamenModus vornamenModus = getVornamenModus();
		if (vornamenModus != null) {
			// Example: 'vornamen' = "initialen" is ordinal 2, which gives
			// DarstellungModus.INITIALEN.
			return DarstellungModus.values()[vornamenModus.ordinal()]; 
		}
		// Reached when 'vornamen' holds a text that none of the four names match.
		return DarstellungModus.NACHNAME;
	}
	
	public static void setDarstellungModus(DarstellungModus modus) {
		// Stores the constructor text, not the ordinal, so reordering constants keeps saved
		// choices, while renaming the text does not.
		preferences.put("darstellung", modus.getName());
	}

	private static Legacy_VornamenModus getVornamenModus() {
		String name = preferences.get("vornamen", "ohne");
		for (Legacy_VornamenModus modus: Legacy_VornamenModus.values()) {
			if (name.equals(modus.getName())) {
				return modus;
			}
		}
		return null;
	}

	/**
	 * The key name differs from the method name; the getter and setter must both use
	 * 'vollerNameHochrechnung'. Defaults to true.
	 */
	public static boolean isVollerNameZwischenstand() {
		return preferences.getBoolean("vollerNameHochrechnung", true);
	}
	
	public static void setVollerNameZwischenstand(boolean value) {
		preferences.putBoolean("vollerNameHochrechnung", value);
	}

	public static boolean getPaareSortiertDarstellen() {
		return preferences.getBoolean("paareSortiert", true);
	}
	
	public static void setPaareSortiertDarstellen(boolean value) {
		preferences.putBoolean("paareSortiert", value);
	}
	
	/**
	 * Defaults to false when unset.
	 */
	public static boolean getClubDarstellen() {
		return preferences.getBoolean("club", false);
	}
	
	public static void setClubDarstellen(boolean value) {
		preferences.putBoolean("club", value);
	}
	
	/**
	 * Holds only static members, so no instances are made.
	 */
	private NamenPreferences() {}

}
