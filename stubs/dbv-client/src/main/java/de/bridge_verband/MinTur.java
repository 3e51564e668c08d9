/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. The enums of a tournament head.
 */
package de.bridge_verband;

public class MinTur {
	public enum Kategorie {
		CLUBTURNIER("Clubturnier"), RV_TURNIER("Regionalverbandsturnier"), DBV_TURNIER("DBV-Turnier"),
		NATIONAL("Nationales Turnier"), REISE("Reiseturnier"), INTERNATIONAL("Internationales Turnier"),
		SONSTIGE("Sonstiges Turnier");

		private final String name;

		Kategorie(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** Result visibility: 0 public, 1 DBV members, 2 club members and participants, 3 participants. */
	public enum Security {
		PUBLIC, DBV_MEMBERS, CLUB_MEMBERS, PARTICIPANTS;

		public static Security getByByte(byte b) {
			return values()[b];
		}
	}

	public enum Art {
		PAAR, TEAM, INDIVIDUAL
	}

	public enum Status {
		NochNichtGestartet, Aktiv, Pausiert, Beendet
	}
}
