/*
 * Lists the tournament kinds. Each constant creates a new tournament of its own kind through
 * createTurnier, and its toString returns a localized label from BridgeTerms.
 */
package de.pelmetra.turnier;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.team.Teamturnier;

public enum Turnierart {

	PAAR() {
		@Override
		public Paarturnier createTurnier() {
			return new Paarturnier(false);
		}

		@Override
		public String toString() {
			return BridgeTerms.PAIR();
		}
	},

	TEAM() {
		@Override
		public Teamturnier createTurnier() {
			return new Teamturnier(false);
		}

		@Override
		public String toString() {
			return BridgeTerms.TEAM();
		}
	},

	INDIVIDUAL() {
		@Override
		public Turnier createTurnier() {
			return new Individualturnier(false);
		}

		@Override
		public String toString() {
			return BridgeTerms.INDIVIDUAL();
		}
	};

	public abstract Turnier createTurnier();

}
