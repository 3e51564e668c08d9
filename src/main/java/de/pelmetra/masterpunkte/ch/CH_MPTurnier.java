/*
 * Links a tournament to this points system. It builds one point-group object per tournament group,
 * chosen by the group's type. On save, it writes the tournament's point result to a file named
 * after the tournament and tells the active admin panel about the change. A result is produced
 * only when the category awards points, at least one group exists, every group is completed and at
 * least one group yields entries. Otherwise any existing file is deleted.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.masterpunkte.AbstractMPTurnier;
import de.pelmetra.masterpunkte.ch.preferences.PointsVertsPreferences;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGruppenErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVVerwaltungPanel;
import de.pelmetra.masterpunkte.ch.xml.PVTurnierErgebnisXMLFactory;
import de.pelmetra.masterpunkte.ch.xml.PointsVertsXMLFactory;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class CH_MPTurnier extends AbstractMPTurnier<CH_MPTurnier, CH_MPSystem, CH_MPGruppe<?>> {

	public CH_MPTurnier(Turnier turnier, CH_MPSystem mpSystem) {
		super(turnier, mpSystem);
	}
	
	@Override
	protected CH_MPGruppe<?> createMPGruppe(Gruppe gruppe) {
		if (gruppe instanceof PaarturnierGruppe) 
			return new CH_MPGruppePaar(this, (PaarturnierGruppe)gruppe);
		if (gruppe instanceof TeamturnierGruppe)
			return new CH_MPGruppeTeam(this, (TeamturnierGruppe)gruppe);
		return new CH_MPGruppeIndividual(this, (IndividualturnierGruppe)gruppe);
	}

	@Override
	public CH_MPKategorie getTurnierkategorie() {
		return (CH_MPKategorie)super.getTurnierkategorie();
	}

	@Override
	public void speichern() throws IOException {
		PVVerwaltungPanel pvVerwaltungPanel = getMasterpunktsystem().getVerwaltung().getAktivesVerwaltungspanel();
		File pvFile = getMPFile();
		// The file name comes from the tournament's toString, so a rename changes it; the file
		// saved under the old name is removed so that no stale second result remains.
		if (lastSaved != null && !lastSaved.equals(pvFile)) {
			if (lastSaved.exists()) {
				try {
					// A failed delete is turned into an exception only so that it is logged as a
					// warning; saving continues either way.
					if (!lastSaved.delete())
						throw new IllegalStateException();
				} catch (Exception e) {
					PelmeTraLogging.getLogger().warning("Old PV file couldn't be deleted: " + lastSaved.getAbsolutePath());
				}
				// The panel is told that the old file now holds no result.
				if (pvVerwaltungPanel != null)
					pvVerwaltungPanel.turnierErgebnisGeaendert(lastSaved, null);
				lastSaved = null;
			}
		}
		
		Date von = PointsVertsPreferences.getAktuelleAbrechnungBeginn();
		// Files are written or removed only when the tournament end passes the range check against
		// the current accounting-period start, with no upper bound.
		if (Utilities.isDatumInZeitraum(von, null, getTurnier().getTurnierende())) {
			PVTurnierErgebnis pvTurnierErgebnis = getPVErgebnis();
			if (pvTurnierErgebnis != null) {
				PVTurnierErgebnisXMLFactory.save(pvTurnierErgebnis, pvFile);
				lastSaved = pvFile;
			} else if (pvFile.exists())
				pvFile.delete();
			
			if (pvVerwaltungPanel != null)
				pvVerwaltungPanel.turnierErgebnisGeaendert(pvFile, pvTurnierErgebnis);
		}
	}
	
	private PVTurnierErgebnis getPVErgebnis() {
		if (getTurnierkategorie() == CH_MPKategorie.KEINE_PUNKTE)
			return null;
		
		List<? extends Gruppe> gruppen = getTurnier().getGruppen();
		if (gruppen.isEmpty())
			return null;
		
		PVTurnierErgebnis pvTurnierErgebnis = new PVTurnierErgebnis(getTurnier().getName(), getTurnier().getTurnierende(), false);
		for (Gruppe g : gruppen) {
			// One unfinished group aborts the whole result, so partial standings are never saved.
			if (!g.isCompleted())
				return null;
			getMPGruppe(g).ifPresent(pvg -> pvg.berechnePVErgebnis(pvTurnierErgebnis));
		}
		// If every group produced an empty list, no result is returned.
		return pvTurnierErgebnis.getGruppenErgebnisse().stream()
				.map(PVGruppenErgebnis::getErgebnisse)
				.allMatch(Collection::isEmpty)
		?			null
		:			pvTurnierErgebnis;
	}

	@Override
	public void writeXML(XMLCodeGenerator cg) {
		PointsVertsXMLFactory.writeXML(cg, this);
	}
	
	@Override
	protected File getMPFile() {
		String pvFileName = Utilities.convertToFileName(getTurnier().toString()) + ".r7pv";
		return new File(CH_MPSystem.getPointsVertsDir(), pvFileName);
	}
	
}
