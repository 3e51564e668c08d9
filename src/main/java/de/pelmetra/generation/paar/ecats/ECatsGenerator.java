/*
 * Exports a completed pair tournament to ECatsBridge text files and optionally uploads them by
 * FTP. generate first checks that every group has full scores and names, then asks for club and
 * session data in ECatsDialog. It then writes C.txt, P.txt, R.txt and E.txt into a dated directory
 * on a progress thread, by constructing ECatsGenerator, whose constructor writes all four files in
 * that order. If the user agrees, sendFile uploads the four files under a common name prefix.
 */
package de.pelmetra.generation.paar.ecats;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.ECats;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.movement.paar.PaarDurchgangMovement;
import de.pelmetra.preferences.ECatsPreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.FtpUploader;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.InterruptionMode;
import de.pelmetra.util.concurrent.ProgressViewManager;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.generation.CodeGenerator;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.DigitField;
import de.pelmetra.util.swing.RestrictedLengthField;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ECatsGenerator extends CodeGenerator
{
	private static Logger getLogger()
	{
		return PelmeTraLogging.getECatsLogger();
	}

	/**
	 * Entry point: returns silently when check fails or the dialog is cancelled; generation errors
	 * are reported to the user rather than thrown.
	 */
	public static void generate(Paarturnier turnier)
	{
		if (!check(turnier))
			return;

		final ECatsDialog dlg = new ECatsDialog();
		// sessionId keeps its initial -1 unless OK was pressed, so -1 here means the dialog was
		// cancelled or closed.
		if (dlg.sessionId < 0)
			return;

		final Callable<File> eCatsGenCallable = new Callable<File>()
		{
			@Override
			public File call() throws IOException
			{
				final Date date = turnier.getDatum();
				final String dateString = Utilities.yyyy_MM_dd(date);
				// Files go to <base dir>/ECats/<date>, one directory per tournament date, so a
				// later export for the same date writes into the same directory.
				final File dir = new File(new File(PelmeTra.getBaseDir(), "ECats"), dateString);
				dir.mkdirs();
				final FileCodeWriter fcw = new FileCodeWriter(dir);
				fcw.setBackupCopy(false);

				// All work happens in the constructor; the instance itself is not kept.
				new ECatsGenerator(turnier, dlg.sessionId, dlg.club, dlg.land, dlg.telefon, dlg.kontakt, dlg.fax,
						dlg.eMail, fcw);

				return dir;
			}
		};

		final File dir;
		try
		{
			dir = ThreadUtilities.invokeAndWaitProgress(eCatsGenCallable, 1000L, Messages.GENERATING_FILES(),
					Terms.FILE_GENERATOR());
		}
		catch (final IllegalStateException e)
		{
			PelmeTra.showError(e.getMessage());
			return;
		}
		catch (final Exception e)
		{
			getLogger().log(Level.SEVERE, "Error generating ECatsBridge files", e);
			PelmeTra.showError(Messages.FILE_GENERATION_ERROR());
			return;
		}

		// Shows the output directory and offers the upload; answering No leaves the files on disk
		// only.
		if (ApplicationFrame.showConfirmDialog(ECats.ECATS_MESSAGE() + "\n\n" + Terms.DIRECTORY() + ": "
				+ dir.getAbsolutePath() + "\n\n" + ECats.SEND_FILES_MESSAGE() + "\n\n" + ECats.SEND_FILES_QUESTION(),
				ECats.ECATS_BRIDGE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
		{
			sendFile(dir, dlg.sessionId, dlg.club, dlg.telefon);
		}
	}

	/**
	 * Uploads the four generated files in a progress thread that the user can interrupt; an
	 * interruption shows an "abandoned" notice instead of an error.
	 */
	private static void sendFile(final File dir, final int sessionId, final String club, final String telefon)
	{
		final Callable<Void> eCatsSendCallable = new Callable<Void>()
		{
			@Override
			public Void call() throws Exception
			{
				// Configures soft interruption for this worker so that a user cancel during the
				// transfer surfaces as InterruptedException, handled below.
				ThreadUtilities.dontWaitForInterruptWhenSoftInterrupted();
				ThreadUtilities.signalInterruptWhenSoftInterrupted(true);

				// Builds the remote name prefix: session id zero-padded to six digits, then only
				// the letters and digits of club and phone. Example: session 42, club "BC Nord",
				// phone "040-123" gives "000042BCNord040123", so C.txt is stored as
				// "000042BCNord040123C.txt".
				final StringBuilder sb = new StringBuilder();
				final String s = Integer.toString(sessionId);
				// Ids with six or more digits are appended unpadded.
				for (int i = s.length(); i < 6; i++)
					sb.append('0');
				sb.append(s);
				for (final char c : club.toCharArray())
					if (Character.isLetterOrDigit(c))
						sb.append(c);
				for (final char c : telefon.toCharArray())
					if (Character.isLetterOrDigit(c))
						sb.append(c);
				final String prefix = sb.toString();

				final FtpUploader ftp = new FtpUploader();
				try
				{
					// Host and port can be overridden through application properties; the defaults
					// are used otherwise.
					ftp.connect(PelmeTra.getProperty("de.pelmetra.ecats.ftp-host", "sims.ecats.co.uk"), PelmeTra.getIntProperty("de.pelmetra.ecats.ftp-port", 21), "FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER");
					ftp.cwd("/sims");
					// Binary mode keeps the CRLF line ends written by printCRLF unchanged.
					ftp.bin();

					ProgressViewManager.setDetailText(ECats.SEND_CLUB_INFORMATION() + ": \"C.txt\"");
					ftp.stor(new File(dir, "C.txt"), prefix + "C.txt");

					ProgressViewManager.setDetailText(ECats.SEND_CONTESTANTS() + ": \"P.txt\"");
					ftp.stor(new File(dir, "P.txt"), prefix + "P.txt");

					ProgressViewManager.setDetailText(ECats.SEND_RESULT() + ": \"R.txt\"");
					ftp.stor(new File(dir, "R.txt"), prefix + "R.txt");

					// E.txt is sent last, after the club, contestant and result files.
					ProgressViewManager.setDetailText(ECats.SEND_CONFIRMATION() + ": \"E.txt\"");
					ftp.stor(new File(dir, "E.txt"), prefix + "E.txt");
				}
				finally
				{
					// Disconnects even when a transfer fails, so the exception reaches the catch
					// blocks below without leaving the connection open.
					ftp.disconnect();
				}
				return null;
			}
		};

		try
		{
			// A 0 ms delay shows the progress view at once, unlike the 1000 ms used for
			// generation.
			ThreadUtilities.invokeAndWaitProgress(eCatsSendCallable, 0L, InterruptionMode.INTERRUPT_TARGET_AND_EXIT,
					ECats.TRANSFERRING_FILES(), ECats.ECATS_BRIDGE());
		}
		catch (final InterruptedException e)
		{
			PelmeTra.showInfo(Messages.FILE_TRANSFER_ABANDONED(), ECats.ECATS_BRIDGE());
			return;
		}
		catch (final Exception e)
		{
			getLogger().log(Level.SEVERE, "Error transferring ECatsBridge files", e);
			PelmeTra.showError(Messages.FILE_TRANSFER_ERROR(), e);
			return;
		}
		PelmeTra.showInfo(ECats.FILES_TRANSFERRED(), ECats.ECATS_BRIDGE());
	}

	/**
	 * Returns false at the first group that is not completed or that has a pair with incomplete
	 * names, after telling the user which check failed; the group name is added only when the
	 * tournament has more than one group.
	 */
	private static boolean check(Paarturnier turnier)
	{
		for (final PaarturnierGruppe gruppe : turnier.getGruppen())
		{
			if (!gruppe.isCompleted())
			{
				PelmeTra.showInfo(Event.COMPLETE_SCORES()
						+ "\n"
						+ (turnier.getAnzahlGruppen() > 1 ? Event.FLIGHT_INCOMPLETE(gruppe.getName())
								: " "), ECats.ECATS_BRIDGE());
				return false;
			}
			for (final Paar p : gruppe.getPaare())
				if (!p.isVollstaendig())
				{
					PelmeTra.showInfo(Event.COMPLETE_NAMES()
							+ "\n"
							+ (turnier.getAnzahlGruppen() > 1 ? Event.FLIGHT_INCOMPLETE(gruppe.getName())
									: " "), ECats.ECATS_BRIDGE());
					return false;
				}
		}
		return true;
	}

	private final Paarturnier turnier;

	private final int sessionId;
	private final String club;
	private final String land;
	private final String telefon;
	private final String kontakt;
	private final String fax;
	private final String eMail;

	/**
	 * True only when every group's movement reports Mitchell mode; it decides the section flag in
	 * C.txt and whether pairs get NS or EW in P.txt.
	 */
	private boolean mitchellMode;

	/**
	 * Validates club and phone, works out mitchellMode, then writes the four files; any
	 * IOException or IllegalStateException propagates to generate.
	 */
	private ECatsGenerator(final Paarturnier turnier, final int sessionId, final String club, final String land,
			final String telefon, final String kontakt, final String fax, final String eMail,
			final FileCodeWriter writer) throws IOException
	{
		super(writer);
		this.turnier = turnier;

		this.sessionId = sessionId;
		this.club = club;
		this.land = land;
		this.telefon = telefon;
		this.kontakt = kontakt;
		this.fax = fax;
		this.eMail = eMail;

		// These checks come before any file is written, so a missing club or phone produces no
		// output at all.
		if (club.isEmpty())
			throw new IllegalStateException(ECats.CLUBNAME_MISSING());
		if (telefon.isEmpty())
			throw new IllegalStateException(ECats.PHONE_MISSING());

		writer.setBackupCopy(false);

		mitchellMode = true;
		for (final PaarturnierGruppe g : turnier.getGruppen())
			if (!g.getMovement().isMitchellMode())
			{
				mitchellMode = false;
				break;
			}

		// Each generate method selects its file, prints, calls done() and writes it, so the order
		// fixes the order of files on disk, not their content.
		generateClubFile(writer);
		generatePairFile(writer);
		generateResultFile(writer);
		generateEndFile(writer);
	}

	/**
	 * Writes one tab-separated record; every field is preceded by a tab, so the line itself starts
	 * with a tab, and it ends with CRLF.
	 */
	private void generateClubFile(final FileCodeWriter writer) throws IOException
	{
		writer.setFile(new File("C.txt"));
		printTab();
		print("1"); // register
		printTab();
		// The section flag is the quoted word "true" or "false" taken from mitchellMode.
		print(quoted(mitchellMode ? "true" : "false")); // section1
		printTab();
		print("0"); // section2
		printTab();
		print("0"); // section3
		printTab();
		print(quoted("false")); // tournament
		printTab();
		print(quoted(club)); // club
		printTab();
		print(quoted(""));
		printTab();
		print(quoted(""));
		printTab();
		print(quoted(land)); // country
		printTab();
		print(quoted(kontakt)); // contact
		printTab();
		print(quoted(telefon)); // telephone
		printTab();
		print(quoted(fax)); // fax
		printTab();
		print(quoted(eMail)); // e_mail
		printTab();
		print(quoted("false")); // masterpoints
		printTab();
		print(Integer.toString(sessionId)); // session
		printTab();
		print(quoted(""));
		printTab();
		final Date date = turnier.getDatum();
		// The date uses day/month/year with slashes, unlike the year-first directory name.
		final String dateString = new SimpleDateFormat("dd/MM/yyyy").format(date);
		print(quoted(dateString)); // date
		printTab();
		print(quoted(turnier.getName())); // title
		printCRLF();
		done();
		writer.writeFile();
	}

	/**
	 * Writes one line per real pair; pairs flagged as Fehlpaar are skipped. Pair numbers are
	 * shifted by 1000 per group so that entries from different groups stay distinct: pair 3 of the
	 * second group becomes entry 1003.
	 */
	private void generatePairFile(final FileCodeWriter writer) throws IOException
	{
		writer.setFile("P.txt");
		int offset = 0;
		for (final PaarturnierGruppe g : turnier.getGruppen())
		{
			Set<Integer> nordSuedNummern = null;
			if (mitchellMode)
			{
				// In Mitchell mode the N/S pair numbers of round 1 decide each pair's direction
				// for the whole file.
				final PaarDurchgangMovement dgMovement = g.getMovement().getDurchgangMovement(1);
				nordSuedNummern = dgMovement.getNordSuedPaarnummern();
			}

			for (final Paar p : g.getPaare())
			{
				if (p.isFehlpaar())
					continue;
				printTab();
				print("0"); // index
				printTab();
				print("0"); // place
				printTab();
				print(Integer.toString(p.getNummer() + offset)); // entry
				printTab();
				print(quoted(p.toString())); // name
				printTab();
				final Pair<Spieler, Spieler> s = p.getSpieler();
				print(quoted(s.first().getDarstellung())); // first_member
				printTab();
				print(quoted(s.second().getDarstellung())); // second_member
				printTab();
				// nordSuedNummern is non-null whenever mitchellMode is true, so the contains call
				// is reached only in that case; outside Mitchell mode every pair is written as NS.
				if (!mitchellMode || nordSuedNummern.contains(p.getNummer()))
					print(quoted("NS")); // direction
				else
					print(quoted("EW")); // direction
				printCRLF();
			}
			// Must step in the same group order and by the same 1000 as in generateResultFile, or
			// the entry ids in R.txt would not match those in P.txt.
			offset += 1000;
		}
		done();
		writer.writeFile();
	}

	/**
	 * Writes one line per played table result of round 1 of each group, using the same per-group
	 * offset as P.txt for the NS and EW entry ids.
	 */
	private void generateResultFile(final FileCodeWriter writer) throws IOException
	{
		writer.setFile("R.txt");
		int offset = 0;
		for (final PaarturnierGruppe g : turnier.getGruppen())
		{
			for (final Board b : g.getDurchgang(1).getBoards())
			{
				for (final Paarung p : b.getPaarungen())
				{
					final Score s = p.getScore();
					// Session-average scores are not written.
					if (s == null || s.equals(KuenstlicherScore.K_DURCHGANGSSCHNITT)) continue;

					// A split score stops the export with a message naming group and board;
					// generate shows it and no further files are written.
					if (s instanceof SplitScore)
						throw new IllegalStateException(Event.FLIGHT() + ": " + b.getGruppe().getName() + " "
								+ Movements.BOARD() + ": " + b.getNummer() + ": " + ECats.NO_SPLITSCORES());

					printTab();
					print("0"); // result
					printTab();
					print(quoted("")); // row_string
					printTab();
					print(quoted("")); // col_string
					printTab();
					print(Integer.toString(b.getNummer())); // brd_no
					printTab();
					print(Integer.toString(p.getNordSued() + offset)); // ns_entry_id
					printTab();
					print(Integer.toString(p.getOstWest() + offset)); // ew_entry_id
					printTab();
					int resNS = 0;
					int resOW = 0;
					// Only SpielpunktScore carries points; the positive side gets the value and
					// the other side gets 0. Example: result 420 gives NS 420, EW 0; result -100
					// gives NS 0, EW 100. Other score types write 0 and 0.
					if (s instanceof SpielpunktScore)
					{
						final int res = ((SpielpunktScore) s).getResultat();
						resNS = (res >= 0) ? res : 0;
						resOW = resNS - res;
					}
					print(Integer.toString(resNS)); // ns_points
					printTab();
					print(Integer.toString(resOW)); // ew_points
					printTab();
					print("0"); // ns_art_points
					printTab();
					print(quoted("")); // ns_art_percent
					printTab();
					print(quoted("")); // ew_art_points
					printTab();
					print(quoted("")); // ew_art_percent
					printTab();
					print("0"); // ns_mps
					printTab();
					print("0"); // ew_mps
					printTab();
					// Artificial scores are written as "A" followed by the NS and then the EW
					// provisional percentage, concatenated without a separator.
					if (s instanceof KuenstlicherScore)
					{
						final KuenstlicherScore k = (KuenstlicherScore) s;
						print(quoted("A" + k.getNordSuedScore().getVorlaeufigerProzentsatz()
								+ k.getOstWestScore().getVorlaeufigerProzentsatz()));
					}
					else
					{
						// A non-artificial score in a non-zero score group gets the fixed marker
						// "A6060"; otherwise the field is left as an empty quoted string.
						if (p.getScoregruppe() != 0)
							print(quoted("A6060"));
						else
							print(quoted(""));
					}
					printTab();
					print("1"); // scored
					printTab();
					print("0"); // disp_ns
					printTab();
					print("0"); // disp_ew
					printCRLF();
				}
			}
			offset += 1000;
		}
		done();
		writer.writeFile();
	}

	/**
	 * The end file holds only the word "End", without a line end.
	 */
	private void generateEndFile(final FileCodeWriter writer) throws IOException
	{
		writer.setFile("E.txt");
		print("End");
		done();
		writer.writeFile();
	}

	private void printTab()
	{
		print("\t");
	}

	private void printCRLF()
	{
		print("\r\n");
	}

	/**
	 * Adds no escaping, so a value that contains a double quote is written as is inside the
	 * quotes.
	 */
	private String quoted(final String s)
	{
		return "\"" + s + "\"";
	}

	/**
	 * Modal-style input dialog whose plain fields hold the entered values after OK; generate reads
	 * them right after the constructor returns. Fields start from the stored ECatsPreferences
	 * values, and OK writes them back.
	 */
	static class ECatsDialog extends CenteredDialog
	{
		DigitField sessionField;
		RestrictedLengthField clubField;
		RestrictedLengthField landField;
		RestrictedLengthField telefonField;
		RestrictedLengthField kontaktField;
		RestrictedLengthField faxField;
		RestrictedLengthField eMailField;

		/**
		 * Stays -1 unless OK is pressed; generate treats -1 as cancel.
		 */
		int sessionId = -1;
		String club;
		String land;
		String telefon;
		String kontakt;
		String fax;
		String eMail;

		ECatsDialog()
		{
			setTitle(ECats.ECATS_BRIDGE());
			setLayout(new BorderLayout());

			final JPanel mainPanel = new JPanel(new GridBagLayout());
			final GridBagConstraints c = new GridBagConstraints();
			mainPanel.setBorder(BorderFactory.createEtchedBorder());
			c.insets = new Insets(2, 2, 2, 2);

			c.gridy = 0;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			mainPanel.add(new JLabel(Event.CLUB() + ": "), c);
			clubField = new RestrictedLengthField(50);
			// Leaving the club field blank restores the stored preference value; the country and
			// phone fields behave the same way, while contact, fax and e-mail may stay empty.
			clubField.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(final FocusEvent e)
				{
					final String text = clubField.getText();
					if (Utilities.isEmptyTrimString(text))
						clubField.setText(ECatsPreferences.getClub());
				}
			});
			clubField.setText(ECatsPreferences.getClub());
			clubField.selectAll();
			c.gridx++;
			mainPanel.add(clubField, c);

			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			mainPanel.add(new JLabel(Terms.LAND() + ": "), c);
			landField = new RestrictedLengthField(50);
			landField.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(final FocusEvent e)
				{
					final String text = landField.getText();
					if (Utilities.isEmptyTrimString(text))
						landField.setText(ECatsPreferences.getLand());
				}
			});
			landField.setText(ECatsPreferences.getLand());
			landField.selectAll();
			c.gridx++;
			mainPanel.add(landField, c);

			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			mainPanel.add(new JLabel(ECats.CONTACT_PERSON() + ": "), c);
			kontaktField = new RestrictedLengthField(50);
			kontaktField.setText(ECatsPreferences.getKontaktperson());
			kontaktField.selectAll();
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			mainPanel.add(kontaktField, c);

			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			mainPanel.add(new JLabel(Terms.PHONE() + ": "), c);
			telefonField = new RestrictedLengthField(50);
			telefonField.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(final FocusEvent e)
				{
					final String text = telefonField.getText();
					if (Utilities.isEmptyTrimString(text))
						telefonField.setText(ECatsPreferences.getTelefon());
				}
			});
			telefonField.setText(ECatsPreferences.getTelefon());
			telefonField.selectAll();
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			mainPanel.add(telefonField, c);

			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			mainPanel.add(new JLabel(Terms.FAX() + ": "), c);
			faxField = new RestrictedLengthField(50);
			faxField.setText(ECatsPreferences.getFax());
			faxField.selectAll();
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			mainPanel.add(faxField, c);

			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			mainPanel.add(new JLabel(Terms.E_MAIL() + ": "), c);
			eMailField = new RestrictedLengthField(50);
			eMailField.setText(ECatsPreferences.getEMail());
			eMailField.selectAll();
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			mainPanel.add(eMailField, c);

			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			mainPanel.add(new JLabel(Event.EVENT_NUMBER() + ": "), c);
			sessionField = new DigitField(6);
			// A blank or zero session number is reset to the default 9999 when the field loses
			// focus, so the number parsed on OK is normally positive.
			sessionField.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(final FocusEvent e)
				{
					final String text = sessionField.getText();
					if (Utilities.isEmptyTrimString(text) || (Integer.parseInt(text) == 0))
						sessionField.setText("9999");
				}
			});
			sessionField.setText("9999");
			sessionField.selectAll();
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			mainPanel.add(sessionField, c);

			add(mainPanel, BorderLayout.CENTER);

			final ButtonPanel buttonPanel = new ButtonPanel();
			final JButton okButton = new JButton(new AbstractAction(Basic.OK())
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					try
					{
						// The asserts document what the focus listeners aim to ensure; with
						// assertions off, empty values pass through, and the constructor later
						// rejects an empty club or phone.
						sessionId = Integer.parseInt(sessionField.getText());
						assert sessionId > 0;
						club = clubField.getText();
						assert club != null && !club.isEmpty();
						land = landField.getText();
						assert land != null && !land.isEmpty();
						telefon = telefonField.getText();
						assert telefon != null && !telefon.isEmpty();
						kontakt = kontaktField.getText();
						assert kontakt != null && !kontakt.isEmpty();
						fax = faxField.getText();
						eMail = eMailField.getText();

						// Store field states to preferences.
						ECatsPreferences.setClub(club);
						ECatsPreferences.setLand(land);
						ECatsPreferences.setKontaktperson(kontakt);
						ECatsPreferences.setTelefon(telefon);
						ECatsPreferences.setFax(fax);
						ECatsPreferences.setEMail(eMail);
					}
					catch (final NumberFormatException ex)
					{
						assert false;
						sessionId = 9999;
					}

					dispose();
				}
			});
			buttonPanel.add(okButton);
			final JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					dispose();
				}
			});
			buttonPanel.add(cancelButton);
			add(buttonPanel, BorderLayout.SOUTH);

			// Focus starts in the first empty required field (club, then phone); when both are
			// filled, it starts in the session field.
			Component firstFocusOwner;
			if (clubField.getText().isEmpty())
				firstFocusOwner = clubField;
			else if (telefonField.getText().isEmpty())
				firstFocusOwner = telefonField;
			else
				firstFocusOwner = sessionField;
			showCentered(firstFocusOwner);
		}
	}
}
