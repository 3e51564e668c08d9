/*
 * Dialog that lists the log files in the logging directory, one button per file, and shows a
 * chosen file read-only in a wrapped text area. File names must match PATTERN exactly. The two
 * digits give both the sort order and the button label. Every file button shares buttonAction,
 * which finds its file through the button's "file" client property. Home and End are rebound to
 * jump to the start and end of the whole text, and further buttons close the dialog or open
 * LogLevelDialog.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.logging.Logging;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import java.awt.event.KeyEvent;

/** Zeigt Logging-Dateien an. */
public class LogDialog extends CenteredDialog {

	/**
	 * Matches names like PelmeTra1.2.log, with exactly one digit on each side of the dot.
	 */
	private static final String PATTERN = "PelmeTra(\\d)\\.(\\d)\\.log";

	/**
	 * Works only for buttons that carry a File under the "file" client property, as the loop in
	 * the constructor sets.
	 */
	private final Action buttonAction = new AbstractAction() {

		@Override
		public void actionPerformed(ActionEvent e) {
			final JComponent comp = (JComponent) e.getSource();
			File file = (File) comp.getClientProperty("file");
			showFile(file);
		}
	};

	private final JTextArea textArea = new JTextArea();

	private JScrollPane scrollPane;

	/**
	 * Startet einen Dialog, in dem alle Logging-Dateien aufgelistet und
	 * angezeigt werden.
	 */
	public LogDialog() {
		setLayout(new BorderLayout());
		setTitle(Terms.LOG_FILES());

		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		scrollPane = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(scrollPane, BorderLayout.CENTER);

		// Dateien zusammensuchen
		File logDir = Logging.getLogDir();
		ButtonPanel buttonPanel = new ButtonPanel();
		// String.matches requires the whole name to match, so names like "xPelmeTra0.1.log" or
		// "PelmeTra10.1.log" are skipped.
		File[] logFiles = logDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.matches(PATTERN);
			}
		});
		// Sorts by name. With single digits this equals numeric order, so PelmeTra0.0.log comes
		// first and is the file shown initially.
		Arrays.sort(logFiles);
		// The compiled pattern is used only to extract the two digits. matches() must run before
		// group(), and it always succeeds here because the filter used the same pattern.
		Pattern pattern = Pattern.compile(PATTERN);
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPanel.add(okButton);
		JButton logLevelButton = new JButton(new AbstractAction("Level...") {

			@Override
			public void actionPerformed(ActionEvent e) {
				new LogLevelDialog();
			}
		});
		buttonPanel.add(logLevelButton);
		// Buttons für Dateien erzeugen
		for (File file : logFiles) {
			Matcher matcher = pattern.matcher(file.getName());
			matcher.matches();
			String buttonText;
			// A leading 0 is dropped from the label. PelmeTra0.3.log becomes "3", while
			// PelmeTra1.2.log becomes "1.2".
			if (!matcher.group(1).equals("0")) {
				buttonText = matcher.group(1) + "." + matcher.group(2);
			} else {
				buttonText = matcher.group(2);
			}
			JButton button = new JButton(buttonAction);
			button.setText(buttonText);
			// Only single-digit labels get a mnemonic, so files named PelmeTra0.x.log can be
			// chosen with their digit key.
			if (buttonText.length() == 1) {
				button.setMnemonic(buttonText.charAt(0));
			}
			button.putClientProperty("file", file);
			button.setToolTipText(file.getName() + " - "
					+ Utilities.getDatumString(new Date(file.lastModified())));
			buttonPanel.add(button);
		}
		add(buttonPanel, BorderLayout.SOUTH);

		// showFile puts the caret at the start, and the next line moves it to the end. The dialog
		// therefore opens at the last lines of the first file, while later button clicks open at
		// the top.
		if (logFiles.length > 0) {
			showFile(logFiles[0]);

			textArea.setCaretPosition(textArea.getText().length());
		}

		// Pos1 an den Anfang und Ende an das Ende des Textes
		InputMap im = textArea.getInputMap();
		InputMap imAnc = textArea
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		for (KeyStroke ks : im.allKeys()) {
			imAnc.put(ks, im.get(ks));
		}
		Action endAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				textArea.setCaretPosition(textArea.getText().length());
			}
		};
		Action pos1Action = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				textArea.setCaretPosition(0);
			}
		};
		ActionMap acMap = textArea.getActionMap();
		acMap.put("endAction", endAction);
		acMap.put("pos1Action", pos1Action);
		// Home and End are bound in both maps, so they go to the start or end of the whole text
		// rather than the current line.
		imAnc.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "endAction");
		imAnc.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "pos1Action");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "endAction");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "pos1Action");

		// Mindestgröße
		Dimension ownerMinSize = getOwner().getMinimumSize();
		setMinimumSize(new Dimension(Math.min(ownerMinSize.width, 600), Math
				.min(ownerMinSize.height, 400)));
		// Maximale Größe
		Dimension dim = Utilities.getMaxDialogSize();
		dim.height = Math.min(800, dim.height);
		dim.width = Math.min(dim.width, getOwner().getSize().width);
		setPreferredSize(dim);
		showCentered();
	}

	@Override
	public void center() {
		// Auf dem Bildschirm zentrieren, nicht am Hauptfenster
		setLocationRelativeTo(null);
	}

	/**
	 * Reads the file line by line while the reader reports ready, decoding with the platform
	 * default charset and ending each line with a newline. On an IOException the error marker is
	 * appended after whatever was already read.
	 */
	private void showFile(File file) {
		StringBuilder sb = new StringBuilder();
		try {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)))) {
				while (r.ready()) {
					String s = r.readLine();
					if (s == null) {
						break;
					}
					sb.append(s).append("\n");
				}
			}
		} catch (IOException e) {
			sb.append("***** " + Messages.LOG_FILE_ERROR() + ": " + file.getName()
					+ " *****");
		}
		textArea.setText(sb.toString());
		textArea.setCaretPosition(0);
	}

}
