package de.pelmetra.masterpunkte.ch.verwaltung;

import de.pelmetra.i18n.Locale_CH;
import de.pelmetra.masterpunkte.MPVerwaltung;

import java.lang.ref.WeakReference;

import javax.swing.JPanel;

/**
 * Diese Klasse stellt einen Wrapper um das {@link PVVerwaltungPanel} bereit.
 */
public class PVVerwaltung implements MPVerwaltung {
	/*
	 * Hält das aktuelle Panel im WeakReference-Objekt, das bedeutet, dass alte Panels, die nicht in Gebrauch sind,
	 * von GarbageCollection eingesammelt werden können.
	 */
	private static WeakReference<PVVerwaltungPanel> pvVerwaltungPanelRef;

	@Override
	public String getVerwaltungspanelMenuName() {
		return Locale_CH.PV_MANAGEMENT();
	}

	@Override
	public JPanel createVerwaltungspanel() {
		PVVerwaltungPanel panel = new PVVerwaltungPanel();
		setAktivesVerwaltungspanel(panel);
		return panel;
	}
	
	/**
	 * Liefert das aktuelle {@link PVVerwaltungPanel} zurück, falls eines vorhanden und angezeigt ist, andernfalls null.
	 * @return das aktuelle {@link PVVerwaltungPanel}, falls eines vorhanden und angezeigt ist, andernfalls null
	 */
	public PVVerwaltungPanel getAktivesVerwaltungspanel() {
		if (pvVerwaltungPanelRef != null) {
			PVVerwaltungPanel panel = pvVerwaltungPanelRef.get();
			if (panel != null && panel.getParent() != null) return panel;
			else pvVerwaltungPanelRef = null;
		}
		return null;
	}
	
	private static void setAktivesVerwaltungspanel(PVVerwaltungPanel panel) {
		pvVerwaltungPanelRef = new WeakReference<PVVerwaltungPanel>(panel);
	}
}
