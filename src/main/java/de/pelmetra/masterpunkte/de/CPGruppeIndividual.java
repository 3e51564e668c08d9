/*
 * Computes club points for one group of a tournament played on an individual basis. berechne turns
 * each pair's rank range into a point value, either from an explicitly set scale or from
 * table-count formulas, using the qualification variant when the tournament is a final tournament.
 * berechneClubpunktGewinne reads the awards already stored in the group result and records one
 * gain per player. The group's own table count assumes four players' pairs per table, rounded up.
 */
package de.pelmetra.masterpunkte.de;

import de.pelmetra.masterpunkte.MPGruppenKonfiguration;
import de.pelmetra.masterpunkte.MPTeamErgebnis;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGewinnIntern;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGruppenErgebnis;
import de.pelmetra.masterpunkte.de.xml.CPGruppeNichtTeamXMLFactory;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.verwaltung.Spieler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clubpunktrechner für Gruppen von Turnieren auf Individualbasis.
 */
public class CPGruppeIndividual extends CPGruppe<IndividualturnierGruppe> {

	/**
	 * Konstruktor des Clubpunkteinrechners für Turniere auf Individualbasis.
	 * 
	 * @param cpTurnier CP-Turnier
	 * @param gruppe Gruppe eines Turnieres
	 */
	public CPGruppeIndividual(CPTurnier cpTurnier, IndividualturnierGruppe gruppe) {
		super(cpTurnier, gruppe);
	}
	
	@Override
	public void berechneClubpunktGewinne(ClubpunktGruppenErgebnis cpGruppenErgebnis) {
		NichtTeamturnierGruppenErgebnis ergebnis = gruppe.getErgebnis(); 
		List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getErgebnisListe();

		for (NichtTeamturnierGruppenErgebnis.Ergebnis erg: ergebnisse) {
			// Entries without a stored award are skipped, so only ranked pairs with points produce
			// gains.
			if ((erg.getMP() != null)) {
				for (Spieler spieler: erg.getPaar()) 
					if (spieler != null) { //Ghost-Condition wg. Swiss
						// Each non-null player of the pair gets a separate gain with the same rank
						// range and the same CP value; the object is not kept here, so its effect
						// comes from its constructor receiving cpGruppenErgebnis.
						new ClubpunktGewinnIntern(cpGruppenErgebnis, spieler, erg.getMpRangAb(), erg.getMpRangBis(), (CP) erg.getMP());
					}
			}			
		}
	}

	@Override
	public Map<Paar, CP> berechne(NichtTeamturnierGruppenErgebnis ergebnis) {
		Map<Paar, CP> cpMap = new HashMap<>();		
			
		// A factor of 0 yields no awards at all, which matches the empty abbreviation returned by
		// getKuerzel in that case.
		if (getCpFaktor() == 0.0F) return cpMap; // Faktor = 0 => leere Wertungen
		
		int tischzahl = getCpTischzahl();
		int eigeneTische = getCpTischzahlInEigenerGruppe();
		int uebergeordneteTische = getTischzahlInUebergeordnetenGruppen(); // == tischzahl-eigeneTische, aber gleichrangige Qualifikationsrunden erlauben dies nicht
		
		Map<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getErgebnisse(); 
		for (Map.Entry<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> entry: ergebnisse.entrySet()) {
			NichtTeamturnierGruppenErgebnis.Ergebnis erg = entry.getValue();
			int cp;
			// An explicitly set scale takes precedence over the table-count formulas, and it
			// ignores whether the tournament is a final tournament.
			if (cpSkala == null) {
				if (cpTurnier.isFinalturnier()) 
					cp = Clubpunkte.getCpIndividualMitQualifikation(tischzahl, eigeneTische, uebergeordneteTische, erg.getMpRangAb(), erg.getMpRangBis(), getCpFaktor());
				else
					cp = Clubpunkte.getCpIndividual(tischzahl, eigeneTische, erg.getMpRangAb(), erg.getMpRangBis(), getCpFaktor());
			}
			else
				cp = Clubpunkte.getCp(cpSkala, erg.getMpRangAb(), erg.getMpRangBis(), getCpFaktor());
			// Values of zero or below get no entry, so the map contains only pairs with a positive
			// award.
			if (cp > 0)
				cpMap.put(entry.getKey(), new CP(cp));
		}
		
		return cpMap;
	}
	
	@Override
	public Map<Team, ? extends MPTeamErgebnis> berechne(TeamturnierGruppenErgebnis teamergebnis) {
		assert false;
		return null;
	}

	@Override
	public char getCpTurnierart() {
		// This code is handed on as the art of the group result when berechneClubpunktErgebnis
		// builds it.
		return 'I';
	}
	
	@Override
	public int getCpTischzahlInEigenerGruppe() {
		// Example: 10 pairs give (10 + 3) / 4 = 3 tables, while 12 pairs give exactly 3 as well.
		return (gruppe.getAnzahlPaare(false) + 3)/4; //ganzzahlige Division mit Aufrundung
	}

	@Override
	public MPGruppenKonfiguration getKonfiguration() {
		return new CPGruppenKonfiguration<>(this);
	}

	@Override
	public void writeXML(XMLCodeGenerator cg) {
		CPGruppeNichtTeamXMLFactory.writeXML(cg, this);
	}

}
