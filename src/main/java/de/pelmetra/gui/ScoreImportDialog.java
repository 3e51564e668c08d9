/*
 * Imports played scores into the boards of this dialog's group, either from a Bridgemate .bws
 * database or from a saved tournament file. The constructor asks for a file and picks the reader
 * by file extension. Each reader first shows this same dialog to let the user pick what to import:
 * sections for .bws, a session for tournament files. OK stores the target session in the durchgang
 * field; cancel leaves it null, and the reader then stops. Both readers turn their rows into
 * ImportedScore values and pass them to importScores, which matches each one to an existing
 * pairing through getPaarung.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.Score;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualDurchgang;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.paar.PaarDurchgang;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.SelectionPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class ScoreImportDialog extends CenteredDialog {
	private final Gruppe gruppe;
	private Durchgang durchgang;
	
	/**
	 * One incoming result, in the same shape for both sources. The score is null when the source
	 * carries none.
	 */
	private record ImportedScore(int boardNr, int tisch, int runde, int nordSued, int ostWest, PlayedContract kontrakt, Card ausspiel, Score score){}
	
	public ScoreImportDialog(Gruppe gruppe) {
		super();
		this.gruppe = gruppe;
		setTitle(ScoreEdit.IMPORT_SCORES());
		
		// A cancelled chooser or any extension other than .bws or .r7t imports nothing. The
		// display refresh below still runs in every case.
		File file = chooseFile();
		if(file != null) {
			String filename = file.getName();
			if(filename.endsWith(".bws")) {
				//Bridgemate-Datei
				importBWS(file);
			} else if(filename.endsWith(".r7t")) {
				importR7t(file);
			}
		}
		gruppe.initKontraktUndAusspielAnzeigen();
	}
	
	private File chooseFile() {
		JFileChooser chooser = new JFileChooser(PelmeTra.getBridgemateDir());
		FileFilter bwsFilter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				if(file.isDirectory() || file.getName().endsWith(".bws"))
					return true;
				else
					return false;
			}
			@Override
			public String getDescription() {
				return Bridgemate.BRIDGEMATE() + " (*.bws)";
			}
		};
		FileFilter r7tFilter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				if(file.getName().endsWith(".r7t") || file.isDirectory())
					return true;
				else
					return false;
			}
			@Override
			public String getDescription() {
				return Event.PELMETRA_TOURNAMENT_FILES();
			}
		};
		chooser.setFileFilter(bwsFilter);
		chooser.addChoosableFileFilter(r7tFilter);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setMultiSelectionEnabled(false);
		// Switches the start folder when the user changes filters, but only if the chooser still
		// shows the old filter's default folder. A folder the user browsed to by hand is kept.
		chooser.addPropertyChangeListener(JFileChooser.FILE_FILTER_CHANGED_PROPERTY, new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(chooser.getCurrentDirectory().equals(getDefaultDirectory((FileFilter) evt.getOldValue()))) {
					File newDirectory = getDefaultDirectory((FileFilter) evt.getNewValue());
					if(newDirectory != null)
						chooser.setCurrentDirectory(newDirectory);
				}				
			}

			// Gives the default folder for each of the two filters and null for any other filter.
			// A null result leaves the current folder unchanged.
			private File getDefaultDirectory(FileFilter filter) {
				if(bwsFilter.equals(filter)) {
					return PelmeTra.getBridgemateDir();
				} else if(r7tFilter.equals(filter)) {
					return PelmeTra.getTurniereDir();
				} else {
					return null;
				}
			}
			
		});
		if(chooser.showOpenDialog(ApplicationFrame.getActiveFrame()) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}

	
	/**
	 * Builds this dialog as a section picker and returns the chosen section ids, in the selection
	 * panel's order. The list is filled only by the OK action. The caller must test durchgang
	 * after this returns, because an empty list alone does not tell cancel from OK.
	 */
	private List<Integer> selectSections(Map<String, Integer> sectionMap) {
		List<Integer> sections = new ArrayList<>();
		setLayout(new BorderLayout());
		// The session spinner is shown only when the group has more than one session. Otherwise it
		// stays at 1, which OK then uses.
		IntSpinner durchgangSpinner = new IntSpinner(1, 1, gruppe.getAnzahlDurchgaenge());
		SelectionPanel<String> sectionSelectionPanel = new SelectionPanel<>(sectionMap.keySet(), true);
		
		if(gruppe.getAnzahlDurchgaenge() > 1) {
			JPanel panel = new JPanel();
			panel.add(new JLabel(Movements.SESSION() + ":"));
			panel.add(durchgangSpinner);
			add(panel, BorderLayout.NORTH);
		}
		
		JPanel selectionAndTitle = new JPanel();
		selectionAndTitle.setLayout(new BorderLayout());
		JLabel title = new JLabel(Bridgemate.BM_SECTION_SELECTION() + ":");
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		selectionAndTitle.add(title, BorderLayout.NORTH);
		selectionAndTitle.add(sectionSelectionPanel, BorderLayout.CENTER);
		add(selectionAndTitle, BorderLayout.CENTER);
		
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				durchgang = gruppe.getDurchgang(durchgangSpinner.value());
				// Maps each selected section letter back to the id read from the Section table.
				sectionSelectionPanel.getSelectedObjectsAsList().stream().map(sectionMap::get).forEach(sections::add);
				ScoreImportDialog.this.dispose();
			}
		});
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				durchgang = null;
				ScoreImportDialog.this.dispose();
			}
		});
		// OK starts disabled and is enabled by the item listener once at least one section is
		// ticked.
		okButton.setEnabled(false);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
		
		sectionSelectionPanel.addItemListener(e -> 
				okButton.setEnabled(!sectionSelectionPanel.getSelectedObjectsAsList().isEmpty()));
		
		// With zero or one section there is nothing to choose, so everything is preselected.
		if(sectionMap.size() < 2) {
			sectionSelectionPanel.setSelectedAll(true);
		}
		
		showCentered();
		
		return sections;
	}
	
	/**
	 * Offers every session of the loaded tournament as a single-choice list and returns the
	 * selected one. OK separately sets durchgang from this group's spinner. The returned session
	 * is the import source and durchgang is the target.
	 */
	private Durchgang selectDurchgang(List<Durchgang> durchgaenge) {
		setLayout(new BorderLayout());
		IntSpinner durchgangSpinner = new IntSpinner(1, 1, gruppe.getAnzahlDurchgaenge());
		SelectionPanel<Durchgang> dgSelectionPanel = new SelectionPanel<Durchgang>(durchgaenge, false, (button, dg) -> {
			Gruppe g = dg.getGruppe();
			// Single-session groups show only the group name, for example "A". Others add the
			// session label and number.
			button.setText(g.getName() + (g.isEinzeldurchgang()?"":(" - " + Movements.SESSION_X(dg.getNummer()))));
		});

		
		if(gruppe.getAnzahlDurchgaenge() > 1) {
			JPanel panel = new JPanel();
			panel.add(new JLabel(Movements.SESSION() + ":"));
			panel.add(durchgangSpinner);
			add(panel, BorderLayout.NORTH);
		}
		
		add(dgSelectionPanel, BorderLayout.CENTER);
		
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				durchgang = gruppe.getDurchgang(durchgangSpinner.value());
				ScoreImportDialog.this.dispose();
			}
		});
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				durchgang = null;
				ScoreImportDialog.this.dispose();
			}
		});
		okButton.setEnabled(false);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
		
		dgSelectionPanel.addItemListener(e -> 
				okButton.setEnabled(!dgSelectionPanel.getSelectedObjectsAsList().isEmpty()));
		
		if(durchgaenge.size() < 2) {
			dgSelectionPanel.setSelectedAll(true);
		}
		
		showCentered();
		
		return dgSelectionPanel.getSelectedObject();
	}
	
	/**
	 * Collects every session of every group in the loaded tournament. Only pairings marked
	 * completed in the chosen session are turned into ImportedScores.
	 */
	private void importR7t(File r7tFile) {
		Turnier turnier = PelmeTra.getTurnierManager().turnierLaden(r7tFile);
		List<Durchgang> durchgaenge = new ArrayList<>();
		for(Gruppe gruppe : turnier.getGruppen()) {
			for(int i=1; i<=gruppe.getAnzahlDurchgaenge(); i++) {
				durchgaenge.add(gruppe.getDurchgang(i));
			}
		}
		Durchgang importDurchgang = selectDurchgang(durchgaenge);
		// durchgang is null only when the dialog was cancelled or closed without OK, since the
		// field starts out null.
		if(durchgang == null) {
			return;
		}
		List<ImportedScore> scores = new ArrayList<>();
		for(Board board : importDurchgang.getBoards()) {
			for(Paarung p : board.getPaarungen()) {
				if(p.isCompleted()) {
					scores.add(new ImportedScore(board.getNummer(), p.getTisch(), p.getRunde(), p.getNordSued(), p.getOstWest(), p.getKontrakt(), p.getAusspiel(), p.getScore()));					
				}
			}
		}
		importScores(scores);
	}
	
	private void importBWS(File bwsFile) {
		// The .bws file is read as a database through JDBC. The driver is registered before the
		// connection is opened.
		String url = de.pelmetra.bridgemate.Bridgemate.getURL(bwsFile, false);

		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			de.pelmetra.jdbcodbc.JdbcOdbcDriver.register();
			con = DriverManager.getConnection(url);
			stmt = con.createStatement();
			rs = stmt.executeQuery("Select ID, Letter from Section;");
			// LinkedHashMap keeps the section order the query returns for the picker. If a letter
			// appears twice, the later id replaces the earlier one.
			Map<String, Integer> sectionMap = new LinkedHashMap<>();
			while(rs.next()) {
				int id = rs.getInt(1);
				String letter = rs.getString(2);
				sectionMap.put(letter, id);
			}
			rs.close();
			
			
			List<Integer> sections = selectSections(sectionMap);
			if(durchgang == null) {
				return;
			}
			
			List<ImportedScore> scores = new ArrayList<>();
			for(Integer section : sections) {
				// For each table, round and board key, this keeps the id of the last erased row
				// read for that key. Later non-erased rows with a higher id still count.
				Map<Triple<Integer, Integer, Integer>, Integer> erased = new HashMap<>();
				// Table and NS/EW are quoted because Table is an SQL keyword and the slash is not
				// allowed in a plain identifier.
				rs = stmt.executeQuery("select ID, \"Table\", Round, Board from ReceivedData where Section = " + Integer.toString(section) + " and Erased = true");
				while(rs.next()) {
					int id = rs.getInt(1);
					int table = rs.getInt(2);
					int round = rs.getInt(3);
					int board = rs.getInt(4);
					erased.put(new Triple<>(table, round, board), id);
				}
				rs.close();
				
				rs = stmt.executeQuery("select ID, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks from ReceivedData where Section = " + Integer.toString(section) + " and Erased = false");
				
				while(rs.next()) {
					int id = rs.getInt(1);
					int table = rs.getInt(2);
					int round = rs.getInt(3);
					int board = rs.getInt(4);
					int pairNS = rs.getInt(5);
					int pairEW = rs.getInt(6);
					String nsew = rs.getString(7);
					String contract = rs.getString(8);
					String result = rs.getString(9);
					String leadCard = rs.getString(10);
					String remarks = rs.getString(11);
					
					Integer erasedId = erased.get(new Triple<>(table, round, board));
					// Drops results entered before an erase. Example: with an erased row of id 12
					// at table 3, round 2, board 5, a row of id 10 there is skipped and a row of
					// id 14 is kept.
					if(erasedId != null && id <= erasedId) {
						continue;
					}
					// Remarks may carry an artificial score. When they do not, the score stays
					// null and only contract and lead are imported.
					KuenstlicherScore kScore = de.pelmetra.bridgemate.Bridgemate.parseRemarks(remarks);
					PlayedContract kontrakt = de.pelmetra.bridgemate.Bridgemate.parse(nsew, contract, result);
					Card ausspiel = de.pelmetra.bridgemate.Bridgemate.parseLeadCard(leadCard);
					scores.add(new ImportedScore(board, table, round, pairNS, pairEW, kontrakt, ausspiel, kScore));
				}
				rs.close();
			}
			// Resources are closed in finally, so an SQLException or an early return after cancel
			// still releases them. rs is reassigned per query, and only the last one is left for
			// finally.
			importScores(scores);
		} catch (SQLException e) {
			PelmeTra.showError(e);
		} finally {
			Utilities.close(rs);
			Utilities.close(stmt);
			Utilities.close(con);
		}
	}
	
	/**
	 * Only fills pairings that have no score yet. Existing scores are counted as present and never
	 * overwritten. Unmatched results are logged and counted. The three counts are shown to the
	 * user at the end.
	 */
	private void importScores(List<ImportedScore> scores) {
		int scoresPresent = 0;
		int scoresImported = 0;
		int scoresUnmatched = 0;
		
		for(ImportedScore score : scores) {
			Paarung p = getPaarung(score.boardNr(), score.tisch(), score.runde(), score.nordSued(), score.ostWest());
			if(p != null) {
				if(p.getScore() == null) {
					Board b = p.getBoard();
					// Contract and lead are written even when null, which clears whatever the
					// pairing had for them.
					b.setKontrakt(p, score.kontrakt());
					b.setAusspiel(p, score.ausspiel());
					if(score.score() != null) {
						b.setScore(p, score.score());						
					} else {
						// A result with no contract, no lead and no score is applied as an
						// explicit null score.
						if(score.kontrakt() == null && score.ausspiel() == null) {
							//weder Kontrakt noch Ausspiel: Score entfernen
							b.setScore(p, null);
						}
					}
					scoresImported++;
					PelmeTraLogging.getLogger().info(Bridgemate.SCORE_ADDED() + " " + Movements.BOARD() + " " + score.boardNr() + " " + Movements.ROUND() + " " + score.runde() +  ": " + score.nordSued() + "-" + score.ostWest());
				} else {
					scoresPresent++;
				}			
			} else {
				scoresUnmatched++;
				PelmeTraLogging.getLogger().info(Movements.BOARD() + " " + score.boardNr() + " " + Movements.ROUND() + " " + score.runde() + ": " + score.nordSued() + "-" + score.ostWest() + " " + Bridgemate.DOESNT_FIT_TRAVELLER());
			}
		}
		PelmeTra.showInfo(ScoreEdit.SCORES_ADDED() + ": " + scoresImported + "\n" + ScoreEdit.SCORES_PRESENT() + ": " + scoresPresent + "\n" + ScoreEdit.SCORES_UNMATCHED() + ": " + scoresUnmatched, ScoreEdit.IMPORT_SCORES());
	
		
	}

	/**
	 * Finds the target pairing in durchgang, trying each board series that holds the board number,
	 * with a rule that depends on the session type. It returns null when nothing fits or the
	 * session is of another type.
	 */
	private Paarung getPaarung(int boardNr, int table, int runde, int nordSued, int ostWest) {
		if(durchgang instanceof PaarDurchgang) {
			for(Boardserie boardserie : durchgang.getBoardserien()) {
				Board b = boardserie.getBoard(boardNr);
				if(b != null) {
					// The first try uses the numbers as sent: the North-South pair's pairing on
					// that board must have the same East-West pair.
					Paarung p = b.getPaarung(nordSued);
					if(p != null && p.getOstWest() == ostWest) {
						return p;
					} else {
						// Next the numbers are translated with getOriginalePaarnummer. If neither
						// number changes, the first try already covered this case and the next
						// series is tried.
						int origNordSued = b.getOriginalePaarnummer(nordSued);
						int origOstWest = b.getOriginalePaarnummer(ostWest);
						if(nordSued == origNordSued && ostWest == origOstWest) {
							//mit oberer Methode bereits gescheitert
							continue;
						}
						// The pairing is looked up again only when the North-South number changed.
						// If only East-West changed, the pairing from the first lookup is compared
						// with the translated East-West number.
						if(nordSued != origNordSued) {
							p = b.getPaarung(origNordSued);
						}
						if(p != null && p.getOstWest() == origOstWest) {
							return p;
						} else {
							continue;
						}
					}
				}
			}
			return null;
		} else if(durchgang instanceof IndividualDurchgang) {
			for(Boardserie boardserie : durchgang.getBoardserien()) {
				Board b = boardserie.getBoard(boardNr);
				if(b != null) {
					Paarung p = b.getPaarung(nordSued);
					// Here ostWest is compared with Individualturnier.nr1 of the pairing's
					// East-West number, not with the stored number itself.
					if(p != null && Individualturnier.nr1(p.getOstWest()) == ostWest) {
						return p;
					}
				}
			}
			return null;
		} else if(durchgang instanceof TeamDurchgang) {
			// Team matching uses numbers modulo 100, for example 103 and 3 count as the same team.
			// Table and round must also match, because the same two teams can meet more than once
			// on a board.
			int teamNS = nordSued%100; 
			int teamOW = ostWest%100; 
			for(Boardserie boardserie : durchgang.getBoardserien()) {
				Board b = boardserie.getBoard(boardNr);
				if(b != null) {
					Paarung p;
					for(Paarung pa : b.getPaarungen()) {
						p = pa;
						if(p.getNordSued()%100 == teamNS 
								&& p.getOstWest()%100 == teamOW
								&& p.getTisch() == table
								&& p.getRunde() == runde) {
							return p;
						}
					}
				}
			}
			return null;
		}
		return null;
	}
	
}
