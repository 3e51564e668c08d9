/*
 * Shows one team match from a MatchNavigator as an internal frame: a MatchTablePanel in the
 * centre, a top strip of lineups and result sums aligned to the table's columns, and a bottom row
 * with a segment spinner and navigation buttons. setMatch is the hub for every match switch. It
 * detaches matchListener from the old match and fires one edit-done event if that match changed
 * meanwhile. It then attaches to the new match and builds the child panels once, on the first
 * non-null match. Navigator events and the spinner choose what is shown, and maxHeight keeps a
 * height the user set across automatic resizes.
 */
package de.pelmetra.gui.team;

import de.pelmetra.gui.IconManager;
import de.pelmetra.gui.PelmeTraInternalFrame;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.team.matchtable.MatchTablePanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchEvent;
import de.pelmetra.turnier.team.MatchListener;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Eine Spielergebniseingabemaske.
 */
public class MatchEingabeFrame extends PelmeTraInternalFrame implements MatchNavigatorListener {
	
	/**
	 * Hintergrundfarbe für die Mannschaft virtuelle Heim.
	 */
	public static final Color HOME = UIProperties.BG_YELLOW;
	
	/**
	 * Hintergrundfarbe für die Mannschaft virtuelle Fremd.
	 */
	public static final Color VISITING = UIProperties.BG_BLUE;
	
	/**
	 * Abgedunkelte Hintergrundfarbe für die Mannschaft virtuelle Heim im
	 * ausgewählten Zustand.
	 */
	public static final Color HOME_SELECTED = Utilities.getDimmedColor(HOME);
	
	/**
	 * Abgedunkelte Hintergrundfarbe für die Mannschaft virtuelle Fremd im
	 * ausgewählten Zustand.
	 */
	public static final Color VISITING_SELECTED = Utilities.getDimmedColor(VISITING);
	
	/**
	 * Source of the current match and segment; the constructor registers this frame with it and
	 * dispose removes it again.
	 */
	private final MatchNavigator navigator;
	/**
	 * Iteration in fireMatchEditDone runs over a snapshot, so a listener may add or remove
	 * listeners while it is being notified.
	 */
	private final List<MatchChangeListener> matchChangeListenerList = new CopyOnWriteArrayList<>();
	/**
	 * Set by any event on the shown match and cleared whenever setMatch leaves that match, so
	 * listeners get at most one edit-done event per stay on a match.
	 */
	private boolean changeFlag;
	/**
	 * Stays null until the first non-null match arrives; several methods use it as the sign that
	 * the UI has been built.
	 */
	private MatchTablePanel panel;
	private MatchTableTopPanel topPanel;
	/**
	 * A value of 0 selects the whole-match view in update(); positive values name a segment, up to
	 * the segment count that setMatch sets as maximum.
	 */
	private IntSpinner segmentSpinner;
	private JLabel segmentSpinnerLabel;
	private Match match;
	
	/**
	 * Upper bound on the height chosen when the frame resizes itself after a match or segment
	 * switch; MAX_VALUE means no bound.
	 */
	private int maxHeight = Integer.MAX_VALUE;
	
	// MEMBER
	private final MatchListener matchListener = new MatchListener() {
		@Override
		public void changed(MatchEvent e) {
			// Because the flag is set first, a structural change makes the setMatch below fire an
			// edit-done event for the current match at once and rebuild the table for the new
			// structure.
			changeFlag = true;
			if (e.isStrukturGeaendert()) {
				setMatch(e.getMatch());
			}
			topPanel.update();
		}
	};
	
	// AUFBAU
	
	public MatchEingabeFrame(MatchNavigator navigator) {
		this.navigator = navigator;
		setResizable(true);
		setClosable(true);
		setMaximizable(false);
		// The current match is read before registering, and setMatch builds the child panels only
		// if it is non-null.
		Match initialMatch = navigator.getAktuellesMatch();
		navigator.addMatchNavigatorListener(this);
		setMatch(initialMatch);
		pack();
		// With no current match the frame stays hidden; setMatch shows it once the first match
		// arrives.
		setVisible(panel != null);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				int prefHeight = getPreferredSize().height;
				int height = getSize().height;
				// A height below the preferred height or above the current bound becomes the new
				// bound; a resize to exactly the preferred height removes it. Example: preferred
				// 400, user drags to 300, so later switches use min(pref, 300).
				if (height < prefHeight || height > maxHeight)
					maxHeight = height == prefHeight ? Integer.MAX_VALUE : height;
			}
		});
	}
	
	/**
	 * Interne Referenzen freigeben.
	 */
	@Override
	public void dispose() {
		// Deregisters first. setMatch(null) then detaches matchListener, fires any pending
		// edit-done event and empties the table before the frame goes away.
		navigator.removeMatchNavigatorListener(this);
		setMatch(null);
		super.dispose();
	}
	
	// MATCH LISTENER
	
	@Override
	public void matchChanged(MatchNavigationEvent event) {
		// If the width matched the preferred width, it follows the new preferred width; otherwise
		// the user's width is kept. The height is the preferred height capped by maxHeight, e.g.
		// min(520, 300) = 300.
		boolean isPrefWidth = getSize().width == getPreferredSize().width;
		setMatch(navigator.getAktuellesMatch());
		int width = isPrefWidth ? getPreferredSize().width : getSize().width;
		int height = Math.min(getPreferredSize().height, maxHeight);
		setSize(width, height);
	}
	
	@Override
	public void rundeChanged(MatchNavigationEvent event) {
		// A round change is handled exactly like a match change.
		matchChanged(event);
	}
	
	@Override
	public void segmentChanged(MatchNavigationEvent event) {
		assert match.equals(navigator.getAktuellesMatch());
		// The spinner follows the navigator only while a single segment is shown; the whole-match
		// view (0) is left as it is.
		if (segmentSpinner.value() != 0)
			segmentSpinner.setValueWithinLimits(navigator.getAktuellesSegment());
	}
	
	// MATCH EDIT LISTENER
	
	/**
	 * Lauscher hinzufügen.
	 */
	public void addMatchChangeListener(MatchChangeListener lsnr) {
		// Duplicates are ignored, so each listener is notified once per event.
		if (!matchChangeListenerList.contains(lsnr))
			matchChangeListenerList.add(lsnr);
	}
	
	/**
	 * Lauscher entfernen.
	 */
	public void removeMatchChangeListener(MatchChangeListener lsnr) {
		matchChangeListenerList.remove(lsnr);
	}
	
	/**
	 * "Edit Done" Events an alle Listener rausschicken.
	 */
	private void fireMatchEditDone() {
		// Called from setMatch before the match field is reassigned, so the event names the match
		// being left.
		MatchChangeEvent event = new MatchChangeEvent(match);
		for (MatchChangeListener lsnr : matchChangeListenerList) {
			lsnr.changed(event);
		}
	}
	
	/**
	 * Ein Match verwalten.
	 */
	private void setMatch(Match match) {
		if (panel != null) {
			// Runs while the old match still has matchListener attached, so any event stopEdit
			// causes on it is still counted in changeFlag.
			panel.stopEdit();
		}
		if (this.match != null) {
			this.match.removeMatchListener(matchListener);
			if (changeFlag) fireMatchEditDone();
			changeFlag = false;
		}
		
		this.match = match;
		if (this.match != null) {
			this.match.addMatchListener(matchListener);
			// Order matters: createNavigationsPanel reads actions from panel and creates the
			// segment spinner used just below, and the top panel's layout reads panel's column
			// widths.
			if (panel == null) {
				panel = new MatchTablePanel(this.match, 1);
				panel.setNavigator(navigator);
				JPanel navPanel = createNavigationsPanel();
				topPanel = new MatchTableTopPanel();
				getContentPane().add(panel, BorderLayout.CENTER);
				getContentPane().add(navPanel, BorderLayout.SOUTH);
				getContentPane().add(topPanel, BorderLayout.NORTH);
				pack();
				setVisible(true);
			}
			// The spinner range follows the new match's segment count. A segment view switches to
			// the navigator's segment, while the whole-match view (0) is kept.
			segmentSpinner.setMaximum(match.getAnzahlSegmente());
			if (segmentSpinner.value() > 0)
				segmentSpinner.setValueWithinLimits(navigator.getAktuellesSegment());
			// The spinner and its label appear only for matches with more than one segment.
			segmentSpinner.setVisible(segmentSpinner.maximum() > 1);
			segmentSpinnerLabel.setVisible(segmentSpinner.isVisible());
			panel.setMatch(match, segmentSpinner.value());
		} else {
			if (panel != null)
				panel.setMatch(null, 0);
		}
		if (topPanel != null)
			topPanel.update();
		setTitle();
	}
	
	private void setSegment(int segment) {
		if (panel != null) {
			// Uses the same width and height rule as matchChanged, so a segment switch resizes the
			// frame the same way.
			boolean isPrefWidth = getSize().width == getPreferredSize().width;
			segmentSpinner.setValue(segment);
			panel.setMatch(match, segmentSpinner.value());
			topPanel.update();
			int width = isPrefWidth ? getPreferredSize().width : getSize().width;
			int height = Math.min(getPreferredSize().height, maxHeight);
			setSize(width, height);
		}
	}
	
	private void setTitle() {
		setTitle(match != null ? match.toString() : Movements.NO_MATCH_SELECTED());
	}
	
	/**
	 * Veranlasst, daß der Fokus dieses Frame erhält.
	 */
	public void activateFocus() {
		try {
			setSelected(true);
		} catch (PropertyVetoException ex) {}
		if (panel != null)
			panel.requestFocus();
	}
	
	/**
	 * Passt die Spaltenbreite an.
	 */
	public void spaltenAnpassen() {
		if (panel != null) {
			panel.spaltenAnpassen();
			pack();
		}
	}
	
	@Override
	public void pack() {
		// Refreshes the top strip's texts and visibility first, so the layout is computed from
		// current content.
		if (topPanel != null) {
			topPanel.update();
		}
		super.pack();
	}
	
	/**
	 * Must only be called once panel exists, because the PAS and special buttons take their
	 * actions from it; it also assigns segmentSpinner and its label.
	 */
	private JPanel createNavigationsPanel() {
		JPanel navButtonPanel = new JPanel(new GridLayout(1, 0));
		JButton vorigesButton = new JButton("<");
		vorigesButton.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigator.vorigesMatch();
			}
		});
		vorigesButton.setFocusable(false);
		vorigesButton.setToolTipText(ScoreEdit.TO_PREVIOUS_MATCH());
		
		JButton naechstesButton = new JButton(">");
		naechstesButton.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigator.naechstesMatch();
			}
		});
		naechstesButton.setFocusable(false);
		naechstesButton.setToolTipText(ScoreEdit.TO_NEXT_MATCH());
		
		JButton passButton = new JButton(panel.getRundpassAction());
		passButton.setText("PAS");
		passButton.setFocusable(false);
		
		JButton spezialButton = new JButton(panel.getSpezialScoreAction());
		spezialButton.setText("\u00A7\u00A7...");
		spezialButton.setFocusable(false);
		
		JButton auswahlButton = new JButton("#");
		auswahlButton.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Match match = new MatchAuswahlDialog(MatchEingabeFrame.this.match).getResult();
				// Null means nothing was chosen. A chosen match is shown directly, without telling
				// the navigator.
				if (match != null)
					setMatch(match);
			}
		});
		auswahlButton.setFocusable(false);
		auswahlButton.setToolTipText(ScoreEdit.SELECTION_MATCH());
		
		navButtonPanel.add(vorigesButton);
		navButtonPanel.add(passButton);
		navButtonPanel.add(spezialButton);
		navButtonPanel.add(naechstesButton);
		navButtonPanel.add(auswahlButton);
		
		JPanel navPanel = new JPanel(new GridBagLayout());
		segmentSpinner = new IntSpinner(1, 0, 1);
		segmentSpinner.setFocusable(false);
		segmentSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int segment = segmentSpinner.value();
				setSegment(segment);
				// Only a concrete segment is passed to the navigator; the whole-match view (0) is
				// kept local to this frame.
				if (segment > 0)
					navigator.setAktuellesSegment(segment);
				panel.requestFocusInWindow();
			}
		});
		segmentSpinnerLabel = new JLabel(BridgeTerms.SEGMENT_ABBREVIATION() + " ");
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridy = 0;
		constraints.gridx = 0;
		navPanel.add(segmentSpinnerLabel, constraints);
		constraints.gridx++;
		navPanel.add(segmentSpinner, constraints);
		constraints.gridx++;
		// The button row takes all spare width, while the label and spinner keep their preferred
		// sizes.
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		navPanel.add(navButtonPanel, constraints);
		
		return navPanel;
	}
	
	/**
	 * Top strip with a null layout: doLayout places each cell over a span of the table's columns,
	 * so it must run after panel exists.
	 */
	private class MatchTableTopPanel extends JPanel {
		
		JLabel openNS;
		JLabel openOW;
		JLabel closedNS;
		JLabel closedOW;
		JLabel ergebnis;
		JLabel gesamt;
		JButton ergebnisButton;
		JButton lineUpButton;
		JButton detailButton;
		
		MatchTableTopPanel() {
			setLayout(null);
			
			openNS = new JLabel();
			openOW = new JLabel();
			closedNS = new JLabel();
			closedOW = new JLabel();
			ergebnis = new JLabel();
			gesamt = new JLabel();
			ergebnisButton = new JButton();
			lineUpButton = new JButton(IconManager.getImageIcon("players.png"));
			detailButton = new JButton(IconManager.getImageIcon("edit.png"));
			
			openNS.setOpaque(true);
			openOW.setOpaque(true);
			closedNS.setOpaque(true);
			closedOW.setOpaque(true);
			// The home team's colour sits on the open-room North-South and closed-room East-West
			// cells, and the visiting colour on the other two.
			openNS.setBackground(HOME);
			closedOW.setBackground(HOME);
			openOW.setBackground(VISITING);
			closedNS.setBackground(VISITING);
			gesamt.setForeground(Color.RED.darker());
			ergebnis.setForeground(Color.BLACK);
			ergebnisButton.setBackground(Color.WHITE);
			
			gesamt.setFont(gesamt.getFont().deriveFont(Font.BOLD));
			ergebnis.setFont(ergebnis.getFont().deriveFont(Font.BOLD));
			
			gesamt.setBorder(null);
			ergebnis.setBorder(null);
			
			ergebnisButton.setFocusable(false);
			lineUpButton.setFocusable(false);
			detailButton.setFocusable(false);
			
			// AKTIONEN
			lineUpButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					lineUp();
				}
			});
			detailButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showDetails();
				}
			});
			ergebnisButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showResults();
				}
			});
			
			// The button shows two stacked lines: ergebnis on top and gesamt below.
			ergebnisButton.setLayout(new GridLayout(2, 1));
			ergebnisButton.add(ergebnis);
			ergebnisButton.add(gesamt);
			
			add(openNS);
			add(openOW);
			add(closedNS);
			add(closedOW);
			add(ergebnisButton);
			add(lineUpButton);
			add(detailButton);
		}
		
		@Override
		public void doLayout() {
			int[] widths = panel.getSpaltenbreiten();
			int homeWidth = widths[0];
			int homeOpenWidth = 0;
			int homeClosedWidth = 0;
			int visitingClosedWidth = 0;
			int middle = widths.length / 2;
			// Column 0 goes to the button column, columns 1 to middle-1 to the open span, middle
			// and middle+1 to the centre span held in homeClosedWidth, and the rest to the closed
			// span. Example with 8 columns: middle 4, so columns 1-3 are open, 4-5 centre and 6-7
			// closed.
			for (int i = 1; i < widths.length; i++) {
				if (i < middle) {
					homeOpenWidth += widths[i];
				} else if (i > middle + 1) {
					visitingClosedWidth += widths[i];
				} else {
					homeClosedWidth += widths[i];
				}
			}
			
			// Ergebnisspalte bei Bedarf verbreitern, zu gleichen Teilen auf Kosten der Nachbarspalten
			int ergWidth = ergebnisButton.getPreferredSize().width + 4;
			if (ergWidth > homeClosedWidth) {
				// Rounding up keeps the centre at least ergWidth wide. Example: ergWidth 90 and
				// centre 75 give diff (15+1)/2 = 8, so the centre is 91 and each neighbour loses
				// 8.
				int diff = (ergWidth - homeClosedWidth + 1) / 2;
				homeClosedWidth += 2 * diff;
				homeOpenWidth -= diff;
				visitingClosedWidth -= diff;
			}
			
			// Offsetting by the table panel's left inset lines the cells up with its columns.
			int xOff = panel.getInsets().left;
			int fullHeight = getHeight();
			// The lower row gets the remainder, e.g. 41 pixels split into 20 on top and 21 below.
			int halfHeight = fullHeight / 2;
			
			lineUpButton.setBounds(xOff, 0, homeWidth, halfHeight);
			detailButton.setBounds(xOff, halfHeight, homeWidth, fullHeight - halfHeight);
			openNS.setBounds(xOff + homeWidth, 0, homeOpenWidth, halfHeight);
			openOW.setBounds(xOff + homeWidth, halfHeight, homeOpenWidth, fullHeight - halfHeight);
			ergebnisButton.setBounds(xOff + homeWidth + homeOpenWidth, 0, homeClosedWidth, fullHeight);
			// Lays out the two inner labels at once for the new bounds.
			ergebnisButton.doLayout();
			closedNS.setBounds(xOff + homeWidth + homeOpenWidth + homeClosedWidth, 0, visitingClosedWidth, halfHeight);
			closedOW.setBounds(xOff + homeWidth + homeOpenWidth + homeClosedWidth, halfHeight, visitingClosedWidth, fullHeight - halfHeight);
		}
		
		private int preferredHeight() {
			// Each of the two rows must fit the total label or either icon plus 2 pixels.
			return 2 * Utilities.max(gesamt.getPreferredSize().height, lineUpButton.getIcon().getIconHeight() + 2, detailButton.getIcon().getIconHeight() + 2);
		}
		
		@Override
		public Dimension getPreferredSize() {
			// The width follows the table panel, so the strip spans exactly the columns it covers.
			int width = panel.getPreferredSize().width;
			int height = preferredHeight();
			return new Dimension(width, height);
		}
		
		void update() {
			if (match == null) {
				setVisible(false);
			} else {
				setVisible(true);
				String gesamtErgebnis;
				String ergSplit;
				String gesSplit;
				TeamScoreverfahren tsvf = match.getDurchgang().getGruppe().getTeamScoreverfahren();
				// The match group's scoring method sets how many decimal places the sums show.
				int anzScale = tsvf.getSekundaerAnzeigeNachkommastellen();
				MatchBoardErgebnissumme gesSum = match.getErgebnissumme().scale(anzScale);
				// A split sum shows both directions; the separator chosen here is later used by
				// centerLabel to centre the text.
				if (gesSum.isSplitted()) {
					gesamtErgebnis = gesSum.toString() + " / " + gesSum.reverseString();
					gesSplit = "/";
				} else {
					gesamtErgebnis = gesSum.toString();
					gesSplit = ":";
				}
				// Team names appear in the whole-match view of a multi-segment match. Otherwise a
				// segment's lineup is shown; max(…, 1) makes a single-segment match at value 0 use
				// segment 1.
				if (segmentSpinner.value() <= 0 && segmentSpinner.maximum() != 1) {
					openNS.setText(match.getHomeTeam().toString());
					openOW.setText(match.getVisitingTeam().toString());
					closedNS.setText(match.getVisitingTeam().toString());
					closedOW.setText(match.getHomeTeam().toString());
				} else {
					Match.Segment seg = match.getSegment(Math.max(segmentSpinner.value(), 1));
					Match.Segment.LineUp lineUp = seg.getLineUp();
					openNS.setText(lineUp.getHomeNordSued().toString());
					closedOW.setText(lineUp.getHomeOstWest().toString());
					closedNS.setText(lineUp.getVisitingNordSued().toString());
					openOW.setText(lineUp.getVisitingOstWest().toString());
				}
				// In a segment view the top line shows the segment sum and the bottom line the
				// match total. The border is red when the segment's sum is set and green when only
				// a correction is set.
				if (segmentSpinner.value() > 0 && segmentSpinner.maximum() > 1) {
					Match.Segment seg = match.getSegment(segmentSpinner.value());
					MatchBoardErgebnissumme ergSum = seg.getErgebnissumme();
					if (ergSum.isSplitted()) {
						ergebnis.setText(ergSum.scale(anzScale).toString() + " / " + ergSum.reverse().scale(anzScale).toString());
						ergSplit = "/";
					} else {
						ergebnis.setText(ergSum.scale(anzScale).toString());
						ergSplit = ":";
					}
					gesamt.setText(gesamtErgebnis);
					if (seg.isErgebnissummeGesetzt())
						ergebnisButton.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
					else if (seg.isKorrekturGesetzt())
						ergebnisButton.setBorder(BorderFactory.createLineBorder(Color.GREEN, 2));
					else
						ergebnisButton.setBorder(null);
				} else {
					// In the whole-match view the top line shows the match total and the bottom
					// line shows getResultat(), centred on "-".
					ergebnis.setText(gesamtErgebnis);
					ergSplit = gesSplit;
					gesamt.setText(match.getResultat().toString());
					gesSplit = "-";
					if (match.isErgebnissummeGesetzt() || match.isSegmentErgebnissummeGesetzt()) {
						ergebnisButton.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
					} else {
						ergebnisButton.setBorder(null);
					}
				}
				
				Icon homeIcon = match.getHomeTeam().getIcon();
				Icon visitingIcon = match.getVisitingTeam().getIcon();
				
				openNS.setIcon(homeIcon);
				openOW.setIcon(visitingIcon);
				closedNS.setIcon(visitingIcon);
				closedOW.setIcon(homeIcon);
				openNS.setToolTipText(openNS.getText());
				openOW.setToolTipText(openOW.getText());
				closedNS.setToolTipText(closedNS.getText());
				closedOW.setToolTipText(closedOW.getText());
				
				Utilities.centerLabel(gesamt, gesSplit);
				Utilities.centerLabel(ergebnis, ergSplit);
				// The lineup dialog needs a concrete segment, except for single-segment matches.
				lineUpButton.setEnabled(segmentSpinner.value() > 0 || segmentSpinner.maximum() == 1);
				detailButton.setEnabled(match instanceof FullMatch);
			}
		}
		
		private void lineUp() {
			// The segment value can be 0 here only for a single-segment match, because update()
			// disables the button otherwise.
			new MatchLineUpDialog(match, segmentSpinner.value());
		}
		
		private void showDetails() {
			if (match instanceof FullMatch) {
				// While the detail dialog exists, edits to the match don't reach changed() and only
				// set changeFlag. The following setMatch registers the listener again and reloads
				// the view.
				match.removeMatchListener(matchListener);
				MatchListener flagListener = new MatchListener() {
					@Override
					public void changed(MatchEvent e) {
						changeFlag = true;
					}
				};
				match.addMatchListener(flagListener);
				new MatchDetailDialog((FullMatch) match);
				// The flag listener comes off first. setMatch then removes matchListener (already
				// off), fires edit-done if the dialog changed anything, and attaches matchListener
				// again.
				match.removeMatchListener(flagListener);
				setMatch(match);
			}
		}
		
		private void showResults() {
			new MatchResultDialog(match);
		}
		
	}
	
}
