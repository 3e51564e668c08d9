/*
 * The application's main window. It holds a PelmeTraPanel and passes tournament and panel calls on
 * to it. It also shows the first pending application message in a clickable label, which runs that
 * message's action. Depending on the Styler, the label sits in a toolbar of its own or is handed
 * to the panel's menu update. Error messages blink through a daemon timer, and each message update
 * cancels the previous blink task. Closing the window exits the application.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraException;
import de.pelmetra.PelmeTraMessage;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.preferences.FrameSettings;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class PelmeTraFrame extends ApplicationFrame {

	private final PelmeTraPanel panel;
	private JLabel messageLabel;
	private Runnable messageAction;
	private Timer blinkTimer;
	private TimerTask blinkTimerTask;

	public PelmeTraFrame() {
		super();
		setIconImages(IconManager.getImages(
				"PelmeTra16.png", "PelmeTra20.png", "PelmeTra24.png", "PelmeTra32.png", "PelmeTra40.png", "PelmeTra48.png"));
		setLayout(new BorderLayout());
		panel = new PelmeTraPanel();
		add(panel, BorderLayout.CENTER);
		// gespeicherte Maximierung des Fensters übernehmen
		if(FrameSettings.getPelmeTra().isMaximized()) {
			setExtendedState(Frame.MAXIMIZED_BOTH);	
		}
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The minimum size is 90% of the screen, capped at 1000×750. For example, a 1280×720
		// screen gives min(1152, 1000) × min(648, 750) = 1000×648.
		setMinimumSize(
				new Dimension(
						Math.min(9 * screenSize.width / 10, 1000),
						Math.min(9 * screenSize.height / 10, 750)));
		messageLabel = new JLabel();
		// A JLabel is not opaque by default, and without this the level colour set as background
		// would not be painted.
		messageLabel.setOpaque(true);
		messageLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if(messageAction != null) {
					messageAction.run();
				}
			}
		});
		if(!Styler.get().embedMessagesInMenuBar()) {
			JToolBar toolBar = new JToolBar();
			toolBar.setFloatable(false);
			// The glue pushes the message label to the right end of the toolbar.
			toolBar.add(Box.createHorizontalGlue());
			toolBar.add(messageLabel);
			toolBar.add(Box.createHorizontalStrut(5));
			add(toolBar, BorderLayout.NORTH);
		}
		updateMenu();
	}

	@Override
	protected void closing() {
		PelmeTra.exit();
	}
	
	@Override
	protected void performMenuUpdate() {
		panel.updateMenu(getMenu(), (Styler.get().embedMessagesInMenuBar()) ? messageLabel : null);
	}
	
	@Override
	protected void performMessageUpdate() {
		// The old task is cancelled and the field cleared. Any updates it has already queued then
		// fail the identity check in its run method and leave the label alone.
		if(blinkTimerTask != null) {
			blinkTimerTask.cancel();
			blinkTimerTask = null;
		}
		List<PelmeTraMessage> newsList = PelmeTra.getMessages();
		if(!newsList.isEmpty()) {
			// Only the first message is shown. The padding spaces keep the text off the edges of
			// the coloured background.
			PelmeTraMessage news = newsList.get(0);
			messageLabel.setText(" " + news.message() + " ");
			messageLabel.setBackground(switch(news.level()) {
				case ERROR -> Styler.get().getRedBackground();
				case WARNING -> Styler.get().getYellowBackground();
				case INFO -> Styler.get().getGreenBackground();
			});
			// Reset to black, because an earlier blink may have left the text transparent.
			messageLabel.setForeground(Color.BLACK);
			messageLabel.setVisible(true);
			messageAction = news.action();
			if(news.level() == PelmeTraMessage.Level.ERROR) {
				if(blinkTimer == null) {
					// A daemon timer does not keep the JVM alive. It is created once and then
					// reused for later error messages.
					blinkTimer = new Timer(true);
				}
				blinkTimerTask = new TimerTask() {
					// Fully transparent. Each tick swaps the text between black and this colour,
					// so the text blinks.
					private final Color unvisible = new Color(0, 0, 0, 0);
					@Override
					public void run() {
						// Runs on the timer's own thread, not the Swing event thread, so the label is
						// changed on the event thread and only while this task is still the current one.
						TimerTask task = this;
						SwingUtilities.invokeLater(() -> {
							if(blinkTimerTask == task) {
								messageLabel.setForeground(messageLabel.getForeground().equals(unvisible) ? Color.BLACK : unvisible);
							}
						});
					}
				};
				// First toggle after one second, then one toggle every second until the task is
				// cancelled.
				blinkTimer.schedule(blinkTimerTask, 1000, 1000);
			}
		}
		else {
			messageLabel.setText("");
			// With no messages the label is hidden and its action cleared, so clicks on it do
			// nothing.
			messageLabel.setBackground(null);
			messageLabel.setForeground(Color.BLACK);
			messageLabel.setVisible(false);
			messageAction = null;
		}
	}

	/**
	 * This method and the ones up to getSelectedComponent pass their arguments unchanged to the
	 * panel.
	 */
	public TurnierView getTurnierView(Turnier turnier) {
		return panel.getTurnierView(turnier);
	}

	public void neuesTurnier() {
		panel.neuesTurnier();
	}

	public void turnierInitialisiert(Turnier turnier, TurnierGrunddatenInitPanel initPanel) {
		panel.turnierInitialisiert(turnier, initPanel);
	}

	public void turnierOeffnen(Turnier turnier) {
		panel.turnierOeffnen(turnier);
	}

	public void turnierSchliessen(Turnier turnier) {
		panel.turnierSchliessen(turnier, false);
	}

	public void setAktivesTurnier(Turnier turnier) {
		panel.setAktivesTurnier(turnier);
	}

	public Turnier getAktivesTurnier() {
		return panel.getAktivesTurnier();
	}

	public void turnierNameGeaendert(Turnier turnier) {
		panel.turnierNameGeaendert(turnier);
	}

	public void showSpielerkartei() {
		panel.showSpielerkartei();
	}
	
	public void showEinstellungenPanel() {
		panel.showEinstellungenPanel();
	}
	
	public void showAboutPanel() {
		panel.showAboutPanel();
	}

	public void showBridgematePanel() {
		panel.showBridgematePanel();
	}

	public void showBridgeScorerPanel() {
		panel.showBridgeScorerPanel();
	}

	public void showBridgePhonePanel() {
		panel.showBridgePhonePanel();
	}

	public void showTabScorePanel() {
		panel.showTabScorePanel();
	}

	public void showBridgematePanelForRecovery(Map<Character, PelmeTraScoreSection> sections) {
		panel.showBridgematePanelForRecovery(sections);
	}

	public void showBridgeScorerPanelForRecovery(Map<Character, PelmeTraScoreSection> sections) {
		panel.showBridgeScorerPanelForRecovery(sections);
	}

	public void showBridgePhonePanelForRecovery(Map<Character, PelmeTraScoreSection> sections) {
		panel.showBridgePhonePanelForRecovery(sections);
	}

	public void showTabScorePanelForRecovery(Map<Character, PelmeTraScoreSection> sections) {
		panel.showTabScorePanelForRecovery(sections);
	}

	public Component getSelectedComponent() {
		return panel.getSelectedComponent();
	}

	@Override
	protected void _showError(Throwable t) {
		// PelmeTraException is shown with its message and cause; every other throwable goes to the
		// default handling.
		if(t instanceof PelmeTraException) {
			showError(t.getMessage(), t.getCause());
		}
		else {
			super._showError(t);
		}
	}

}
