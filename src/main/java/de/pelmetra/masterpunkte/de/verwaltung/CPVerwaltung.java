package de.pelmetra.masterpunkte.de.verwaltung;

import de.pelmetra.i18n.Terms;
import de.pelmetra.masterpunkte.MPVerwaltung;

import java.lang.ref.WeakReference;

import javax.swing.JPanel;

/**
 * Diese Klasse stellt einen Wrapper um das {@link ClubpunktVerwaltungPanel} bereit.
 */
public class CPVerwaltung implements MPVerwaltung {
	/*
	 * Hält das aktuelle Panel im WeakReference-Objekt, das bedeutet, dass alte Panels, die nicht in Gebrauch sind,
	 * von GarbageCollection eingesammelt werden können.
	 */
	private static WeakReference<ClubpunktVerwaltungPanel> cpVerwaltungPanelRef;

	@Override
	public String getVerwaltungspanelMenuName() {
		return "Clubpunkt-" + Terms.MANAGEMENT();
	}

	@Override
	public JPanel createVerwaltungspanel() {
		ClubpunktVerwaltungPanel panel = new ClubpunktVerwaltungPanel();
		setAktivesVerwaltungspanel(panel);
		return panel;
	}
	
	/**
	 * Liefert das aktuelle {@link ClubpunktVerwaltungPanel} zurück, falls eines vorhanden und angezeigt ist, andernfalls null.
	 * @return das aktuelle {@link ClubpunktVerwaltungPanel}, falls eines vorhanden und angezeigt ist, andernfalls null
	 */
	public ClubpunktVerwaltungPanel getAktivesVerwaltungspanel() {
		if (cpVerwaltungPanelRef != null) {
			ClubpunktVerwaltungPanel panel = cpVerwaltungPanelRef.get();
			if (panel != null && panel.getParent() != null) return panel;
			else cpVerwaltungPanelRef = null;
		}
		return null;
	}
	
	private static void setAktivesVerwaltungspanel(ClubpunktVerwaltungPanel panel) {
		cpVerwaltungPanelRef = new WeakReference<ClubpunktVerwaltungPanel>(panel);
	}
}
