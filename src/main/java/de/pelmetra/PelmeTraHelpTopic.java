package de.pelmetra;

/**
 * Topic names for PelmeTraHelp.show. Each resolves to HTML/<name>.htm in the help directory, and
 * "#anchor" may be appended.
 */
public interface PelmeTraHelpTopic {
	// Hilfe-Dateinamen (modifiziert), nicht modifizierte Namen sind html-Dateinamen
	String DLG_TURNIER_GRUNDDATEN = "dlg_turnier_grunddaten";
	String DLG_QUALIFIKATION_AUSWAHL = "dlg_qualifikation_auswahl";
	String DLG_QUALIFIKATION = "dlg_qualifikation";
	String DLG_TURNIER_IMPORTIEREN_AUSWAHL = "dlg_turnier_importieren_auswahl";
	String DLG_GRUPPEN_IMPORTIEREN =  "dlg_gruppen_importieren";
	String DLG_PAAR_GRUPPEN_ZUSAMMENFASSEN = "dlg_paar_gruppen_zusammenfassen";
	String DLG_INDI_GRUPPEN_ZUSAMMENFASSEN = "dlg_indi_gruppen_zusammenfassen";
	String DLG_MASTERS_ROY_RENE = "dlg_masters_roy_rene";
	String DLG_ECATS = "dlg_ecats";
	String DLG_PAAR_MELDELISTE = "dlg_paar_meldeliste";
	String DLG_TEAM_MELDELISTE = "dlg_team_meldeliste";
	String DLG_INDI_MELDELISTE = "dlg_indi_meldeliste";
	String DLG_PAAR_MOVEMENT = "dlg_paar_movement";
	String DLG_ZUSATZPAARE = "dlg_zusatzpaare";
}
