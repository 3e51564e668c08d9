package de.pelmetra.movement.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.movement.Abteilung;

/** Eine Abteilung eines <code>TeamMovement</code>.
 * 
 */

public class TeamAbteilung implements Abteilung {

	private final boolean openRoom;
	private final int tische;
	private final int tischOffset;

	/** Konstruktor.
	 * 
	 * @param tische Anzahl der Tische in der Abteilung.
	 * @param tischOffset Tischnummer-Offset der Abteilung.
	 * @param openRoom <b><code>true</code></b> bedeutet Offene Abteilung, <b><code>false</code></b> Geschlossene Abteilung.
	 */
	public TeamAbteilung(int tische, int tischOffset, boolean openRoom) {
		this.tische = tische;
		this.tischOffset = tischOffset;
		this.openRoom = openRoom;
	}

	@Override
	public int getAbteilung() {
		// 0 for the open room and 1 for the closed room, the same order as the table offsets 0
		// (open) and 1 (closed) set by the configuration panel.
		return openRoom ? 0 : 1;
	}

	@Override
	public String getName() {
		return openRoom ? BridgeTerms.OPEN() : BridgeTerms.CLOSED();
	}

	@Override
	public int getTischzahl() {
		return tische;
	}

	@Override
	public int getTischOffset() {
		return tischOffset;
	}

	
	@Override
	public String toString() {
		return getName();
	}
}
