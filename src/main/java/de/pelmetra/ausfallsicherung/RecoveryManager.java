/*
 * Writes a recovery XML file to the autosave directory and offers to restore its contents at
 * start. The file names each saved tournament's file and the state of that tournament's external
 * score sections. Save reports and change notices funnel into one deferred performUpdate on the
 * Swing event thread, which gathers data in getInfo and then writes or deletes the file.
 * checkRecoveryInformation reads the file back, reopens the tournaments and passes matching
 * section states to the four scoring-system sessions. Both paths share the updateScheduled flag.
 */
package de.pelmetra.ausfallsicherung;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgemate.BridgemateSection.BridgemateSectionRecoveryInfo;
import de.pelmetra.bridgemate.BridgemateSession;
import de.pelmetra.bridgephone.BridgePhoneSection.BridgePhoneSectionRecoveryInfo;
import de.pelmetra.bridgephone.BridgePhoneSession;
import de.pelmetra.bridgescorer.BridgeScorerSection.BridgeScorerSectionRecoveryInfo;
import de.pelmetra.bridgescorer.BridgeScorerSession;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSection.ExternalScoreSectionRecoveryInfo;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSections;
import de.pelmetra.i18n.Recovery;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.tabscore.TabScoreSection.TabScoreSectionRecoveryInfo;
import de.pelmetra.tabscore.TabScoreSession;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.xml.ausfallsicherung.RecoveryInfoXMLFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class RecoveryManager {
	public static class RecoveryInfo {
		public List<TurnierRecoveryInfo> turniere = new ArrayList<TurnierRecoveryInfo>();
	}

	/**
	 * fileName is the absolute path of the tournament's last save, and sections holds the states
	 * of its score sections.
	 */
	public static class TurnierRecoveryInfo {
		public String fileName;
		public List<ExternalScoreSectionRecoveryInfo> sections = new ArrayList<ExternalScoreSectionRecoveryInfo>();
	}

	private final File recoveryFile;

	/**
	 * True while a write is queued and throughout recover; while it is set,
	 * updateRecoveryInformation queues nothing.
	 */
	private boolean updateScheduled = false;
	
	/**
	 * Holds the last save file per tournament; the weak keys keep this map from holding
	 * tournaments alive.
	 */
	private final Map<Turnier, File> lastSavedFileMap = new WeakHashMap<Turnier, File>();
	
	public RecoveryManager() {
		recoveryFile = new File(PelmeTra.getAutoSaveDir(), "recovery.xml");
	}

	private File getLastSavedFile(Turnier turnier) {
		return lastSavedFileMap.get(turnier);
	}

	/**
	 * Map.put returns the previous file, so a write is requested only for a tournament new to the
	 * map or a changed path. The file must not be null because equals is called on it.
	 */
	public void lastSavedFile(Turnier turnier, File file) {
		// Aktualisierung updateRecoveryInformation() nur ausführen, wenn der Dateiname wechselt
		if (!file.equals(lastSavedFileMap.put(turnier, file))) {
			updateRecoveryInformation();
		}
	}

	/**
	 * Calls are coalesced: three calls made before the queued task runs produce a single
	 * performUpdate.
	 */
	public void updateRecoveryInformation() {
		if (!updateScheduled) {
			updateScheduled = true;

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The flag is cleared before writing, so a change reported during the write
					// queues a fresh run instead of being lost.
					updateScheduled = false;
					try {
						performUpdate();
					} catch (Exception e) {
						PelmeTraLogging.getXMLLogger().log(Level.SEVERE, "Recovery information write error", e);
					}
				}
			});
		}
	}

	public void deleteRecoveryInformation() {
		if (recoveryFile.exists()) {
			recoveryFile.delete();
		}
	}

	/**
	 * Reading the file and showing the dialog happen later on the event thread. Any exception
	 * while parsing or restoring is logged and shown to the user as a failed recovery.
	 */
	public void checkRecoveryInformation() {
		if (recoveryFile.exists()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						RecoveryInfoXMLFactory builder = new RecoveryInfoXMLFactory();
						RecoveryInfo info = builder.buildFromFile(recoveryFile);
						recover(info);
					} catch (Exception e) {
						PelmeTraLogging.getXMLLogger().log(Level.SEVERE, "Recovery information read error", e);
						PelmeTra.showError(Recovery.RECOVERY_MESSAGE() + "\n" + Recovery.RECOVERY_FAILURE());
					}
				}
			});
		}
	}

	private void recover(RecoveryInfo info) {
		if (ApplicationFrame.showConfirmDialog(Recovery.RECOVERY_MESSAGE() + "\n" + Recovery.RECOVERY_QUESTION(), Recovery.RECOVERY_TITLE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {

			// Verhindere Update-Zyklen
			updateScheduled = true;
			// Holding the flag means update requests caused by reopening tournaments and restoring
			// sessions queue no write. The finally block lowers it again even if a step throws.
			try {
				Map<PelmeTraScoreSection, ExternalScoreSectionRecoveryInfo> sectionMap = new LinkedHashMap<PelmeTraScoreSection, ExternalScoreSectionRecoveryInfo>();

				// Bisher noch nicht verarbeitete Tupel
				List<ExternalScoreSectionRecoveryInfo> sectionInfos = new ArrayList<ExternalScoreSectionRecoveryInfo>();
				for (TurnierRecoveryInfo turnierInfo : info.turniere) {
					File file = new File(turnierInfo.fileName);
					// If a tournament's file is missing or cannot be opened, all of that
					// tournament's section states are dropped.
					if (file.exists() && PelmeTra.getTurnierManager().turnierOeffnen(file) != null) {
						sectionInfos.addAll(turnierInfo.sections);
					}
				}

				// gültige Durchgänge
				List<? extends PelmeTraScoreSection> sections = PelmeTraScoreSections.getScoreSections();

				// Welche Tupel können zugeordnet werden?
				for (ExternalScoreSectionRecoveryInfo sectionInfo : sectionInfos) {
					// A stored state matches every uncompleted section whose values are equal to
					// its own. If several states match one section, the last one replaces the
					// earlier ones in the map.
					for (PelmeTraScoreSection section : sections) {
						if (sectionInfo.values.equals(section.getValues()) && !section.isCompleted()) {
							sectionMap.put(section, sectionInfo);
						}
					}
				}

				// Nutze die verschiedenen Recovery-Modi
				recoverBridgemate(sectionMap);
				recoverBridgeScorer(sectionMap);
				recoverTabScore(sectionMap);
				recoverBridgePhone(sectionMap);
			} finally {
				updateScheduled = false;
			}
		}
	}

	private void recoverBridgemate(Map<PelmeTraScoreSection, ExternalScoreSectionRecoveryInfo> sectionMap) {
		Map<PelmeTraScoreSection, BridgemateSectionRecoveryInfo> recoverInfoMap = filterRecoveryMap(sectionMap, BridgemateSectionRecoveryInfo.class);

		if (!recoverInfoMap.isEmpty()) {
			BridgemateSession.getSession().recover(recoverInfoMap);
		}
	}

	private void recoverBridgeScorer(Map<PelmeTraScoreSection, ExternalScoreSectionRecoveryInfo> sectionMap) {
		Map<PelmeTraScoreSection, BridgeScorerSectionRecoveryInfo> recoverInfoMap = filterRecoveryMap(sectionMap, BridgeScorerSectionRecoveryInfo.class);

		if (!recoverInfoMap.isEmpty()) {
			BridgeScorerSession.getSession().recover(recoverInfoMap);
		}
	}

	private void recoverTabScore(Map<PelmeTraScoreSection, ExternalScoreSectionRecoveryInfo> sectionMap) {
		Map<PelmeTraScoreSection, TabScoreSectionRecoveryInfo> recoverInfoMap = filterRecoveryMap(sectionMap, TabScoreSectionRecoveryInfo.class);

		if (!recoverInfoMap.isEmpty()) {
			TabScoreSession.getSession().recover(recoverInfoMap);
		}
	}

	private void recoverBridgePhone(Map<PelmeTraScoreSection, ExternalScoreSectionRecoveryInfo> sectionMap) {
		Map<PelmeTraScoreSection, BridgePhoneSectionRecoveryInfo> recoverInfoMap = filterRecoveryMap(sectionMap, BridgePhoneSectionRecoveryInfo.class);

		if (!recoverInfoMap.isEmpty()) {
			BridgePhoneSession.getSession().recover(recoverInfoMap);
		}
	}

	/**
	 * Keeps the entries whose value is an instance of the given class, subclasses included, and
	 * casts them. Null values drop out because isInstance(null) is false. Example: given
	 * A→Bridgemate state and B→TabScore state, filtering for the TabScore class returns just B.
	 */
	private <T extends ExternalScoreSectionRecoveryInfo> Map<PelmeTraScoreSection, T> filterRecoveryMap(Map<PelmeTraScoreSection, ExternalScoreSectionRecoveryInfo> map, Class<T> sectionRecoveryInfoClass) {
		Map<PelmeTraScoreSection, T> recoverInfoMap = new HashMap<PelmeTraScoreSection, T>();
		for (Map.Entry<PelmeTraScoreSection, ExternalScoreSectionRecoveryInfo> entry : map.entrySet()) {
			if (sectionRecoveryInfoClass.isInstance(entry.getValue())) {
				recoverInfoMap.put(entry.getKey(), sectionRecoveryInfoClass.cast(entry.getValue()));
			}
		}
		return recoverInfoMap;
	}

	private void performUpdate() throws IOException {
		RecoveryInfo info = getInfo();

		// With no saved tournament there is nothing to restore, so the file is removed.
		if (info.turniere.isEmpty()) {
			deleteRecoveryInformation();
		} else {
			// No backup of the old file is kept. The XML is generated into the writer, finished by
			// done(), and then written to disk.
			FileCodeWriter fcw = new FileCodeWriter(recoveryFile);
			fcw.setBackupCopy(false);
			XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
			RecoveryInfoXMLFactory.writeXML(cg, info);
			cg.done();
			fcw.writeFile();
		}
	}

	/**
	 * Only tournaments with a recorded save file get an entry. Each entry holds the sections whose
	 * round's group belongs to that same tournament object, compared by identity. For an unsaved
	 * tournament, signalAutoSaveEvent is called instead and the tournament is left out.
	 */
	private RecoveryInfo getInfo() {
		List<ExternalScoreSection> sections = ExternalScoreSession.getAllSections();

		RecoveryInfo info = new RecoveryInfo();

		TurnierManager tm = PelmeTra.getTurnierManager();
		for (Turnier turnier : tm.getTurniere()) {
			File file = getLastSavedFile(turnier);
			if (file != null) {
				TurnierRecoveryInfo turnierInfo = new TurnierRecoveryInfo();
				info.turniere.add(turnierInfo);
				turnierInfo.fileName = file.getAbsolutePath(); 
				for (ExternalScoreSection section : sections) {
					if (turnier == section.getDurchgang().getGruppe().getTurnier()) {
						ExternalScoreSectionRecoveryInfo sectionInfo = section.getRecoveryInfo();
						turnierInfo.sections.add(sectionInfo);
					}
				}
			} else {
				PelmeTra.signalAutoSaveEvent(turnier);
			}
		}

		return info;
	}
}
