package de.pelmetra.gui;

import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.FramedPanel;

import java.awt.Color;

/**
 * Abstrakte Basisklasse für Panels, die je nach übergebenen Gruppe
 * die Farbe an die der Gruppe anpassen.
 *
 */
public abstract class GruppeFramedPanel  extends FramedPanel {
	private final Gruppe gruppe;
	
	/**
	 * Erzeugt ein neues {@link GruppeFramedPanel}
	 * 
	 * @param gruppe Gruppe, deren Farbe verwendet wird, oder null.
	 */
	public GruppeFramedPanel(Gruppe gruppe) {
		this.gruppe = gruppe;
	}
	
	@Override
	public Color getBackground() {
		// The group colour is used only when the tournament has more than one group; otherwise the
		// normal background applies.
		if (gruppe != null && gruppe.getTurnier().getAnzahlGruppen() > 1)
			return gruppe.getColor(1, 0);
		return super.getBackground();
	}
	
	protected Gruppe getGruppe() {
		return gruppe;
	}
}
