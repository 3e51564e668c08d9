package de.pelmetra.locale;

import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.turnier.Handicapverfahren;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.generation.AbstractImporter;
import de.pelmetra.verwaltung.MitgliedMetaAccess;
import de.pelmetra.verwaltung.Verbandskartei;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * Länderspezifische Einstellungen
 *
 */
public abstract class Laendereinstellung {
	
	/** Konfigurationspanel des Landes */
	public static abstract class KonfigurationsPanel extends JPanel {
		/** Speichert die Einstellungen des Panels */
		public abstract void einstellungenSpeichern();
	}
	
	/** Alle Ländereinstellungen */
	public static Laendereinstellung[] values() {
		// Each call creates fresh instances; they still compare equal to earlier ones because
		// equals and hashCode go by class only.
		return new Laendereinstellung[]{
				new Laendereinstellung_DE(),
				new Laendereinstellung_CH(),
			};
	}
	
	/** Gibt zu einem Ländereinstellungs-Kürzel die entsprechende Ländereinstellung zurück */
	public static Laendereinstellung getLaendereinstellung(String kuerzel) {
		// Returns null for an unknown or null abbreviation.
		for (Laendereinstellung land : values()) {
			if (land.getKuerzel().equals(kuerzel)) {
				return land;
			}
		}
		return null;
	}
	
	/**
	 * Package-private, so only subclasses in this package can exist.
	 */
	Laendereinstellung() {
	}
	
	/** Sprache und Länderspezifische Formate (z.B. für Datum usw.) */
	public abstract Locale getLocale();

	/** Kürzel */
	public abstract String getKuerzel();
	
	/** Masterpunktsystem */
	public abstract Masterpunktsystem getMasterpunktsystem();
	
	/** Verbands-Kürzel */
	public abstract String getVerbandskuerzel();
	
	/** Bezeichnung für die Verbands-Nummer */
	public String getVerbandsnrBez() {
		// By default the number label is just the association abbreviation.
		return getVerbandskuerzel();
	}
	
	/** Gibt das Turnierreglement für das gegebene Datum zurück */
	public abstract Reglement getReglement(Date datum);
	
	/** Panel für Konfigurationseinstellungen */
	public KonfigurationsPanel getKonfigurationsPanel() {
		return null;
	}
	
	/** Zeigt das Hauptmenu auch bei leerer Verbandskartei an */
	public boolean getMenuBeiLeererVerbandskartei() {
		return false;
	}
	
	/** Verbandskartei */
	public abstract Verbandskartei getVerbandskartei();
	
	/** True, wenn ein Verband ein vorgegebenes Handicapverfahren besitzt. */
	public boolean hasHandicapverfahren() {
		// Builds a procedure only to test for it. Both the default UnsupportedOperationException
		// and a null result count as no procedure.
		try{
			if (createHandicapverfahren() != null) {
				return true;
			}
			return false;
		} catch (UnsupportedOperationException e) {
			return false;
		}
	}
	
	/** Handicapverfahren erzeugen (nicht persistent) */
	public Handicapverfahren createHandicapverfahren() {
		throw new UnsupportedOperationException();
	}
	
	/** Ändert den Import der Mitgliederkartei, z.B. für spezifische Import-Formate des Verbands */
	public void adaptMitgliederkarteiImport(AbstractImporter.ImportData importData) {
	}
	
	/** Format für den Import der Mitgliederkartei */
	public Map<String, MitgliedMetaAccess.MitgliedMetaColumn> getMitgliederkarteiImportZuordnung() {
		// The default empty collections here and below are immutable; callers must not add to
		// them.
		return Collections.emptyMap();
	}
	
	/** Aktionen auf der Hauptebene (Datei) */
	public List<? extends Action> getDateiActions() {
		return Collections.emptyList();
	}
	
	/** Aktionen auf der Turnierebene */
	public List<? extends Action> getTurnierActions(final Turnier turnier) {
		return Collections.emptyList();
	}
	
	/** Aktionen auf Paar-Gruppen-Ebene */
	public List<? extends Action> getPaarturnierActions(final PaarturnierGruppe gruppe) {
		return Collections.emptyList();
	}
	
	/** Aktionen auf Individual-Gruppen-Ebene */
	public List<? extends Action> getIndividualturnierActions(final IndividualturnierGruppe gruppe) {
		return Collections.emptyList();
	}
	
	/** Aktionen auf Team-Gruppen-Ebene */
	public List<? extends Action> getTeamturnierActions(final TeamturnierGruppe gruppe) {
		return Collections.emptyList();
	}
	
	/** Spaltenkopf beim Meldelistenimport */
	public abstract String[] getMeldelistenImportHeader();
	
	/**
	 * Consistent with equals: all instances of one concrete class share a hash code.
	 */
	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || ! getClass().equals(obj.getClass())) {
			return false;
		}
		return true; // Einzelne Objekte dieser Klasse sind equal
	}
	
}
