/*
 * Builds the Roy René result file (a bracket-tagged text file with the extension .pbn) from a pair
 * tournament and can then upload it to the Roy René server. generate checks that every flight is
 * complete, asks for club number, event number and the Ecole flag in RoyReneDialog, then runs the
 * private constructor on a worker thread; the constructor writes the header, then one section per
 * flight with its boards and pairs, through the inherited print methods into a FileCodeWriter.
 * After the file is written, the user is asked whether to send it, and sendFile posts it as
 * multipart form data and scans the server reply for error lines. Creating an instance is the
 * whole generation, so the constructor has no use beyond that.
 */
package de.pelmetra.generation.paar.royrene;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Contract;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.RoyRene;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.preferences.RoyRenePreferences;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.ErspielterScore;
import de.pelmetra.score.GewichteterScore;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.paar.PaarDurchgang;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.InterruptionMode;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.generation.CodeGenerator;
import de.pelmetra.util.generation.CodeWriter;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.DigitField;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The only entry point is generate; the constructor is private and writes the complete document as
 * a side effect.
 */
public class RoyReneGenerator extends CodeGenerator {

	private static Logger getLogger() {
		return PelmeTraLogging.getRoyReneLogger();
	}
	
	/**
	 * Generiert das Roy-Rene-Dokument für das übergebene Paarturnier.
	 */
	public static void generate(Paarturnier turnier) {
		// check has already shown the reason to the user, so this only returns.
		if (!check(turnier)) {
			return;
		}
		
		RoyReneDialog dlg = new RoyReneDialog(turnier);
		// The club number is left empty unless OK passed validation, so an empty value here means
		// the dialog was closed without a valid OK.
		if (dlg.clubNr.isEmpty()) {
			// "Cancel" gewählt
			return;
		}

		// Runs on a worker thread and writes to BaseDir/"Roy Rene" or "Ecole du Roy
		// Rene"/<tournament date>/<club number>.pbn, so a second run for the same club and date
		// replaces the earlier file.
		Callable<File> mrrGenCallable = new Callable<File>() {
			@Override
			public File call() throws IOException {
				Date date = turnier.getDatum();
				String dateString = Utilities.yyyy_MM_dd(date);
				String filename = dlg.clubNr + ".pbn";
				File dir = new File(new File(PelmeTra.getBaseDir(), dlg.ecole ? "Ecole du Roy Rene" : "Roy Rene"), dateString);
				File file = new File(dir, filename);

				// The result of mkdirs is ignored; an existing directory is fine, and a failed
				// creation surfaces when the writer writes the file.
				dir.mkdirs();
				FileCodeWriter fcw = new FileCodeWriter(file);
				fcw.setBackupCopy(false);
				// The Sender tag carries the country code followed by the club number, while the
				// file name and the upload use the club number alone.
				String clubId = dlg.land + dlg.clubNr;
				// All lines are produced inside the constructor; writeFile then puts the collected
				// text on disk, so it must come afterwards.
				new RoyReneGenerator(turnier, clubId, dlg.turnierNr, dlg.ecole, fcw);
				fcw.writeFile();
				
				return file;
			}
		};
		
		File file;
		try {
			// IllegalStateException is thrown by printBoard for weighted or complex split scores
			// with a message meant for the user, so it is shown as is; any other failure is logged
			// and replaced by a generic message.
			file = ThreadUtilities.invokeAndWaitProgress(mrrGenCallable, 1000L, Messages.GENERATING_FILES(), Terms.FILE_GENERATOR());
		} catch (IllegalStateException e) {
			PelmeTra.showError(e.getMessage());
			return;
		} catch (Exception e) {
			getLogger().log(Level.SEVERE, "Error generating Roy Rene file", e);
			PelmeTra.showError(Messages.FILE_GENERATION_ERROR());
			return;
		}
		
		int sendenJn = ApplicationFrame.showConfirmDialog(RoyRene.RR_MESSAGE() + "\n\n" + 
				file.getAbsolutePath() + "\n\n" + RoyRene.SEND_FILE_MESSAGE() + "\n\n" + 
				RoyRene.SEND_FILE_QUESTION(), RoyRene.ROY_RENE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Only an explicit Yes sends the file; the written file stays on disk either way.
		if (sendenJn == JOptionPane.YES_OPTION) {
			sendFile(file, dlg.turnierNr, dlg.clubNr, dlg.ecole);
		}
	}

	/**
	 * Uploads the generated file and reports the outcome to the user; server-side validation
	 * errors arrive as a ValidationException from the worker.
	 */
	private static void sendFile(File file, String turnierNr, String clubNr, boolean ecole) {
		Callable<Void> mrrSendCallable = new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				HttpURLConnection urlConn = null;
				ThreadUtilities.dontWaitForInterruptWhenSoftInterrupted();
				ThreadUtilities.signalInterruptWhenSoftInterrupted(true);
				try {
					// The server base comes from the property de.pelmetra.royrene.server with a
					// fixed default. Example: event number "07", Ecole off and club 1234567 give
					// rep=RRN07&w=S&cl=1234567; with Ecole on, rep=EBR07&w=E.
					URL url = new URL(PelmeTra.getProperty("de.pelmetra.royrene.server", "https://trf.bridgeplus.com") + "/validation_post.php?" + "rep=" + (ecole ? "EBR" : "RRN") + turnierNr + "&w=" + (ecole ? "E" : "S")
							+ "&cl=" + clubNr);
					String boundary = "-----BridgePlus";
					String crlf = "\r\n";
					urlConn = (HttpURLConnection) url.openConnection();
					urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					urlConn.setRequestProperty("Accept", "*/*");
					urlConn.setRequestMethod("POST");
					urlConn.setDoOutput(true);
					urlConn.setUseCaches(false);
					urlConn.setDefaultUseCaches(false);

					// The body holds a single form part named fichier, then the file's lines, then
					// the closing delimiter "--" + boundary + "--"; every delimiter line is "--"
					// plus the boundary, as multipart requires.
					try (OutputStream os = urlConn.getOutputStream()) {
						String data = "--" + boundary + crlf
								+ "Content-Disposition: form-data; name=\"fichier\"; filename=\"" + file.getName() + "\"" + crlf + "Content-type: text" + crlf + crlf;
						// getBytes and FileReader use the platform default charset, so the bytes
						// sent follow that charset, not a declared one.
						os.write(data.getBytes());

						try (BufferedReader r = new BufferedReader(new FileReader(file))) {
							// Each line is resent with CRLF whatever line ending the file had;
							// reading stops when the reader reports no ready data or readLine
							// returns null.
							while (r.ready()) {
								String s = r.readLine();
								if (s == null) {
									break;
								}

								os.write(s.getBytes());
								os.write(crlf.getBytes());
							}
						}

						data = "--" + boundary + "--" + crlf;
						os.write(data.getBytes());
						os.flush();
					}

					// A non-200 status becomes an IllegalStateException, which the generic handler
					// below shows as a transfer error.
					int responseCode = urlConn.getResponseCode();
					if (responseCode != HttpURLConnection.HTTP_OK) {
						throw new IllegalStateException("Response-Code: " + responseCode + " " + urlConn.getResponseMessage());
					}
					
					// Reply lines are trimmed and blank lines skipped. Collection starts at the
					// first line beginning with '*' or '!'; after that, lines beginning with a
					// letter or digit are collected too, and other lines are dropped. Example: "*
					// Seance", "! Board 3", "wrong score" are all collected, and the '!' makes the
					// reply a failure.
					try (BufferedReader r = new BufferedReader(new InputStreamReader(urlConn.getInputStream()))) {
						String line;
						boolean zeileBegonnen = false;
						boolean fehler = false;
						StringBuilder sb = new StringBuilder();
						while ((line = r.readLine()) != null) {
							line = line.trim();
							if (line.isEmpty()) {
								continue;
							}
							
							char c = line.charAt(0);
							if (c == '*' || c == '!' || zeileBegonnen && Character.isLetterOrDigit(c)) {
								zeileBegonnen = true;
								sb.append(line);
								sb.append('\n');
								if (c == '!') {
									fehler = true;
								}
							}
						}
						
						// Any '!' line fails the whole upload, and the user sees all collected
						// lines, not only the error ones.
						if (fehler) {
							throw new ValidationException(sb.toString());
						}
					}
				} finally {
					// The connection is released on every path, including exceptions thrown while
					// writing or reading.
					if (urlConn != null) {
						urlConn.disconnect();
					}
				}
				return null;
			}
		};

		try {
			// A cancel from the progress dialog ends as InterruptedException and is reported as
			// abandoned, not as an error.
			ThreadUtilities.invokeAndWaitProgress(mrrSendCallable, 0L, InterruptionMode.INTERRUPT_TARGET_AND_EXIT, RoyRene.TRANSFERRING_FILE(), RoyRene.ROY_RENE());
		} catch (InterruptedException e) {
			PelmeTra.showInfo(Messages.FILE_TRANSFER_ABANDONED(), RoyRene.ROY_RENE());
			return;
		} catch (ValidationException e) {
			// The server's lines are shown in a read-only text area inside a 600 by 400 scroll
			// pane, since the reply can be longer than a dialog message.
			JTextArea meldung = new JTextArea(e.getMessage());
			meldung.setEditable(false);
			JScrollPane scrollPane = Utilities.createScrollPane(meldung, 600, 400);
			ApplicationFrame.showMessageDialog(new Object[] { RoyRene.ROY_RENE_ERROR() + "\n", scrollPane }, RoyRene.ROY_RENE(), JOptionPane.ERROR_MESSAGE);
			return;
		} catch (Exception e) {
			getLogger().log(Level.SEVERE, "Error transferring Roy Rene file", e);
			PelmeTra.showError(Messages.FILE_TRANSFER_ERROR(), e);
			return;
		}

		PelmeTra.showInfo(RoyRene.FILE_TRANSFERRED(), RoyRene.ROY_RENE());
	}

	/**
	 * Stops at the first flight whose scores are incomplete or that has a pair with incomplete
	 * names; the flight name is added to the message only when there is more than one flight.
	 */
	private static boolean check(Paarturnier turnier) {
		for (PaarturnierGruppe gruppe : turnier.getGruppen()) {
			if (!gruppe.isCompleted()) {
				PelmeTra.showInfo(Event.COMPLETE_SCORES() + "\n" + (turnier.getAnzahlGruppen() > 1 ? Event.FLIGHT_INCOMPLETE(gruppe.getName()) : " "), RoyRene.ROY_RENE());
				return false;
			}
			for (Paar p : gruppe.getPaare()) {
				if (!p.isVollstaendig()) {
					PelmeTra.showInfo(Event.COMPLETE_NAMES() + "\n" + (turnier.getAnzahlGruppen() > 1 ? Event.FLIGHT_INCOMPLETE(gruppe.getName()) : " "),
							RoyRene.ROY_RENE());
					return false;
				}
			}
		}
		return true;
	}

	// ---------- Nicht-statischer Teil ---------------------------------
	
	private final Paarturnier turnier;
	
	private final String clubId;
	private final String turnierNr;
	private final boolean ecole;
	/**
	 * Contract columns are printed whenever any flight shows contracts or leads.
	 */
	private final boolean kontrakt;
	/**
	 * Lead column is printed only when some flight shows leads; it implies the contract columns
	 * too.
	 */
	private final boolean ausspiel;

	private RoyReneGenerator(Paarturnier turnier, String clubId, String turnierNr, boolean ecole, CodeWriter writer) {
		super(writer);
		
		this.turnier = turnier;
		this.clubId = clubId;
		this.turnierNr = turnierNr;
		this.ecole = ecole;
		this.ausspiel = turnier.getGruppen().stream().anyMatch(Gruppe::sollAusspielAnzeigen);
		// Because ausspiel forces kontrakt, the lead column never appears without the contract and
		// declarer columns it follows.
		this.kontrakt = ausspiel || turnier.getGruppen().stream().anyMatch(Gruppe::sollKontraktAnzeigen);
		printHeader();

		// Sections are numbered 1, 2, … in the order getGruppen returns the flights.
		int section = 0;
		for (PaarturnierGruppe gruppe : turnier.getGruppen()) {
			++section;
			printGruppe(gruppe, section);
		}
		
		done();
	}

	private void printHeader() {
		println("[Program \"PelmeTra\"]");
		println("[ProgramVersion \"" + PelmeTra.VERSION + "\"]");
		String event = ecole ? "Ecole de Bridge du Roy Ren\u00e9" : "Simultan\u00e9s Roy Ren\u00e9";
		println("[Event \"" + event + "\"]");
		Date date = turnier.getDatum();
		println("[EventDate \"" + new SimpleDateFormat("yyyy.MM.dd").format(date) + "\"]");
		println("[Sender \"" + clubId + "\"]");
		println("[Seance \"" + turnierNr + "\"]");
		// Since ausspiel implies kontrakt, this tests kontrakt alone; the tag says BM1 when the
		// Bridgemate mode is BRIDGEMATE_PRO, otherwise BM2.
		if (ausspiel || kontrakt) {
			boolean bm1 = BridgematePreferences.OperationMode.BRIDGEMATE_PRO == BridgematePreferences.getOperationMode(); 
			println("[Bridgemate \"" + (bm1 ? "BM1" : "BM2") + "\"]");
		}
		// The column list must match the field order printBoard writes. Example with contracts and
		// leads: Group;Pair_NS;Pair_EW;Score_NS;Score_EW;Contract;Declarer;Lead;Result.
		StringBuilder scoreTable = new StringBuilder("Group;Pair_NS;Pair_EW;Score_NS;Score_EW");
		if (kontrakt) {
			scoreTable.append(";Contract;Declarer");
			if (ausspiel) {
				scoreTable.append(";Lead");
			}
			scoreTable.append(";Result");
		}
		println("[ScoreTable \"" + scoreTable.toString() + "\"]");
	}

	private void printGruppe(PaarturnierGruppe gruppe, int section) {
		// Pair numbers are renumbered for the file. In Mitchell mode North-South pairs get 101,
		// 102, … and East-West pairs 201, 202, … in sorted order; otherwise 1, 2, … Example: pairs
		// 1 to 4 with North-South {1, 3} map 1→101, 2→201, 3→102, 4→202.
		Map<Integer, Integer> paarnummernMap = new HashMap<>();
		if (gruppe.getMovement().isMitchellMode()) {
			Set<Integer> nordSuedPaarnummern = gruppe.getMovement().getNordSuedPaarnummern();
			int ns = 101;
			int ow = 201;
			for (int paarnummer : gruppe.getSortedPaarnummern()) {
				if (nordSuedPaarnummern.contains(paarnummer)) {
					paarnummernMap.put(paarnummer, ns++);
				} else {
					paarnummernMap.put(paarnummer, ow++);
				}
			}
		} else {
			int nr = 1;
			for (int paarnummer : gruppe.getSortedPaarnummern()) {
				paarnummernMap.put(paarnummer, nr++);
			}
		}
		println("[Section \"" + section + "\"]");

		// Es wird die Boardliste des 1. Durchgangs gedruckt.
		PaarDurchgang dg = gruppe.getDurchgang(1);
		// The same map is used for boards and for the Pairs table, so both refer to identical
		// numbers.
		for (Board board : dg.getBoards()) {
			printBoard(board, paarnummernMap);
		}
		
		printPaare(gruppe, paarnummernMap);
	}

	private void printBoard(Board board, Map<Integer, Integer> paarnummernMap) {
		println("[Board \"" + board.getNummer() + "\"]");
		for (Paarung p : board.getPaarungen()) {
			// Each line starts with the score group and the renumbered North-South and East-West
			// pairs, separated by spaces.
			print(Integer.toString(p.getScoregruppe()) + " ");
			print(Integer.toString(paarnummernMap.get(p.getNordSued())) + " ");
			print(Integer.toString(paarnummernMap.get(p.getOstWest())) + " ");
			Score s = p.getScore();
			if (s == null) {
				print("- -");
			} else if (s instanceof SpielpunktScore) {
				// The value is divided by ten with integer division, and its sign picks the
				// column. Example: 4200 prints "420 -", and -1000 prints "- 100".
				int resultat = ((SpielpunktScore)s).getResultat() / 10;
				if (resultat >= 0) {
					print(Integer.toString(resultat) + " -");
				} else {
					print("- " + Integer.toString(-resultat));
				}
			} else if (s instanceof KuenstlicherScore) {
				AvgScore nordSuedScore = ((KuenstlicherScore)s).getNordSuedScore();
				AvgScore ostWestScore = ((KuenstlicherScore)s).getOstWestScore();
				// When North-South received the round average, both columns are written as "- -"
				// and the East-West value is not looked at.
				if (nordSuedScore == AvgScore.DURCHGANGSSCHNITT) {
					print("- -");
				} else {
					printAvgScore(nordSuedScore);
					print(" ");
					printAvgScore(ostWestScore);
				}
			} else if (s instanceof SplitScore) {
				ErspielterScore nordSuedScore = ((SplitScore)s).getNordSuedScore();
				ErspielterScore ostWestScore = ((SplitScore)s).getOstWestScore();
				printSplittedScore(nordSuedScore, board);
				print(" ");
				printSplittedScore(ostWestScore, board);
			} else if (s instanceof GewichteterScore) {
				// A weighted score aborts the whole file; the message names flight and board and
				// is shown by generate.
				throw new IllegalStateException(Event.FLIGHT() + ": " + board.getGruppe().getName() + " " + 
						Movements.BOARD() + ": " + board.getNummer() + ":" + RoyRene.NO_WEIGHTED_SCORES());
				
			}
			
			if (kontrakt) {
				print(" ");
				PlayedContract pc = p.getKontrakt();
				if (pc != null) {
					Contract c = pc.getContract();
					// A passed-out board writes "Pass -", filling the contract and declarer
					// columns.
					if (c.isPass()) {
						print("Pass -");
					} else {
						// Contract is level, denomination and risk joined without spaces, in their
						// German forms, then the declarer abbreviation as its own column.
						print(Integer.toString(c.getLevel()));
						print(c.getDenomination().toString(Locale.GERMAN));
						print(c.getRisk().toString(Locale.GERMAN));
						print(" ");
						print(c.getDeclarer().getAbbrevation(Locale.GERMAN));
					}
				} else {
					print("- -");
				}
				if (ausspiel) {
					print(" ");
					Card lead = p.getAusspiel();
					if (lead != null) {
						print(lead.getSuit().toString(Locale.GERMAN));
						print(lead.getRank().getAbbrevation(Locale.GERMAN));
					} else {
						print("-");
					}
				}
				print(" ");
				// Result column: overtricks as +n, undertricks as the negative number, "=" for
				// exactly made, and "-" when there is no contract or it was passed.
				if (pc != null && !pc.isPass()) {
					int extraTricks = pc.getExtraTricks();
					if (extraTricks > 0) {
						print("+");
						print(Integer.toString(extraTricks));
					} else if (extraTricks < 0) {
						print(Integer.toString(extraTricks));
					} else {
						print("=");
					}
				} else {
					print("-");
				}
			}
			
			println();
		}
	}
	
	/**
	 * PLUSDURCHSCHNITT prints A+, MINUSDURCHSCHNITT prints A-, and every other average prints A50.
	 */
	private void printAvgScore(AvgScore avgScore) {
		switch (avgScore) {
		case PLUSDURCHSCHNITT: print("A+"); break;
		case MINUSDURCHSCHNITT: print("A-"); break;
		default: print("A50");
		}
	}
	
	private void printSplittedScore(ErspielterScore score, Board board) {
		if (score instanceof SpielpunktScore) {
			int res =  ((SpielpunktScore)score).getResultat() / 10;
			print("S" +res);
		} else {
			throw new IllegalStateException(Event.FLIGHT() + ": " + board.getGruppe().getName() + " " + 
					Movements.BOARD() + ": " + board.getNummer() + ":" + RoyRene.NO_COMPLEX_SPLITSCORES());
		}
	}

	private void printPaare(PaarturnierGruppe gruppe, Map<Integer, Integer> paarnummernMap) {
		// Penalties are read from the result of round 1, matching the boards taken from round 1.
		NichtTeamturnierGruppenErgebnis erg = gruppe.getErgebnis(1);
		println("[Pairs \"Pair_Number;Penalty;Sex1;Title1;Name1;First_Name1;License1;Sex2;Title2;Name2;First_Name2;License2\"]");
		for (Paar paar : gruppe.getPaare(false, false)) {
			print(Integer.toString(paarnummernMap.get(paar.getNummer())) + " ");
			FixedDecimal korr = erg.getErgebnis(paar.getNummer()).getKorrekturpunktSumme();
			// Only a negative sum of correction points is written as a penalty; zero or positive
			// prints 0.
			if (korr.signum() < 0) {
				FixedDecimal top = gruppe.getScoreverfahren().getTopValue();
				int anzBoards = gruppe.getDurchgang(1).getAnzahlZuSpielendeBoards();
				// Penalty equals -korr times 10000, divided by top times boards to play, scaled to
				// zero decimals. Example: korr -6, top 12, 25 boards gives 60000 / 300 = 200.
				int korrProz = korr.multiply(-10000L).divide(top.multiply(anzBoards)).setScale(0).intValue();
				print(Integer.toString(korrProz) + " ");
			} else {
				print("0 ");
			}
			Pair<Spieler, Spieler> spieler = paar.getSpieler();
			printSpieler(spieler.first());
			print(" ");
			printSpieler(spieler.second());
			println();
		}
	}

	/**
	 * Writes Sex, Title, Name, First_Name and License for one player: Mrs or Mr, the title or "-",
	 * both names in quotes, and "-" for the licence. A null player writes nothing, leaving those
	 * columns empty.
	 */
	private void printSpieler(Spieler sp) {
		if (sp != null) {
			if (sp.getGeschlecht() == Geschlecht.WEIBLICH) {
				print("Mrs ");
			} else {
				print("Mr ");
			}
			String grad = sp.getGrad();
			print((grad.isEmpty() ? "-" : grad.toString()) + " ");
			print("\"" + sp.getNachnameMitZusatz() + "\" ");
			print("\"" + sp.getVorname() + "\" ");
			print("-");
		}
	}
	
	/**
	 * Carries the collected server reply lines so sendFile can show them in full.
	 */
	private static class ValidationException extends Exception {
		
		ValidationException(String message) {
			super(message);
		}
		
	}
	
	/**
	 * Fields are read by generate after the dialog closes; clubNr stays empty unless OK passed
	 * validation.
	 */
	static class RoyReneDialog extends CenteredDialog {
		DigitField clubNrField;
		DigitField turnierNrField;
		JCheckBox ecoleCheckBox;
		String clubNr = "";
		String turnierNr = "";
		boolean ecole = false;
		/**
		 * The country code is shown read-only and later prefixed to the club number for the Sender
		 * tag.
		 */
		String land = PelmeTra.getLaendereinstellung().getKuerzel();
		
		RoyReneDialog(Paarturnier turnier) {
			super();
			
			setTitle(RoyRene.ROY_RENE());
			setLayout(new BorderLayout());

			JPanel mainPanel = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			mainPanel.setBorder(BorderFactory.createEtchedBorder());

			c.insets = new Insets(2, 2, 2, 2);

			c.gridy = 0;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			mainPanel.add(new JLabel(Event.CLUBNUMBER() + ": "), c);
			
			JTextField countryField = new JTextField(land);
			countryField.setEditable(false);
			countryField.setFocusable(false);
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			mainPanel.add(countryField, c);
			clubNrField = new DigitField(7);
			clubNrField.setAutoFill(true);
			clubNrField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					String text = clubNrField.getText();
					if (text.isEmpty()) {
						clubNrField.setText(RoyRenePreferences.getClubnummer());
					}
				}
			});
			clubNrField.setToolTipText(Utilities.toHTML(RoyRene.CLUBNUMBER_TOOLTIP()));
			clubNrField.setText(RoyRenePreferences.getClubnummer());
			// Placing the caret at the end and moving it to 0 selects the prefilled number, so
			// typing replaces it.
			clubNrField.setCaretPosition(clubNrField.getText().length());
			clubNrField.moveCaretPosition(0);
			c.gridx++;
			mainPanel.add(clubNrField, c);
			
			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			mainPanel.add(new JLabel(RoyRene.ECOLE() + ": "), c);
			
			ecoleCheckBox = new JCheckBox();
			ecoleCheckBox.setSelected(RoyRenePreferences.isEcole());
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			mainPanel.add(ecoleCheckBox, c);
			
			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			mainPanel.add(new JLabel(Event.EVENT_NUMBER() + ": "), c);

			turnierNrField = new DigitField(2);
			turnierNrField.setAutoFill(true);
			turnierNrField.setToolTipText(Utilities.toHTML(RoyRene.ROY_RENE_EVENT_NUMBER_TOOLTIP()));
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			mainPanel.add(turnierNrField, c);

			add(mainPanel, BorderLayout.CENTER);
			
			ButtonPanel buttonPanel = new ButtonPanel();
			JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Event number is checked before club number; a failed check keeps the dialog
					// open with focus on the faulty field.
					turnierNr = turnierNrField.getText();
					if (turnierNr.isEmpty()) {
						PelmeTra.showInfo(PelmeTra.oneLine(Messages.ENTER_NUMBER(), Messages.EVENT()));
						turnierNrField.grabFocus();
						return;
					}
					clubNr = clubNrField.getText();
					// A club number of "0" counts as missing, and clubNr is reset to empty so
					// closing the dialog afterwards still counts as cancel.
					if (clubNr.equals("0") || clubNr.isEmpty()) {
						clubNr = "";
						PelmeTra.showInfo(Messages.ENTER_NUMBER() + "\n" + Event.CLUBNUMBER());
						clubNrField.grabFocus();
						return;
					}
					ecole = ecoleCheckBox.isSelected();
					
					// For the stored club number only a changed Ecole flag is saved; for a
					// different number the user is asked whether to store it as the default
					// together with the flag.
					if (Utilities.equals(clubNrField.getText(), RoyRenePreferences.getClubnummer())) {
						if (ecole != RoyRenePreferences.isEcole()) {
							RoyRenePreferences.setEcole(ecole);
						}						
					} else {
						if (ApplicationFrame.showConfirmDialog(RoyRene.DEFAULT_CLUBNUMBER(), RoyRene.ROY_RENE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
							RoyRenePreferences.setClubNrAndEcole(clubNr, ecole);
						}
					}
					
					dispose();
				}
			});
			buttonPanel.add(okButton);
			
			JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Clearing both numbers makes generate treat the dialog as cancelled.
					turnierNr = "";
					clubNr = "";
					dispose();
				}
			});
			buttonPanel.add(cancelButton);
			
			add(buttonPanel, BorderLayout.SOUTH);

			// Focus starts on the club field when no number is stored, otherwise on OK so Enter
			// accepts the stored values.
			Component firstFocusComponent = clubNrField.getText().isEmpty() ? clubNrField : okButton;
			showCentered(firstFocusComponent);
		}
		
	}

}
