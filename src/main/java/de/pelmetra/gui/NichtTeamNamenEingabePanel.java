/*
 * Shows one row of name-entry fields per pair of a non-team group and arranges the rows in columns
 * that follow the movement's lines, re-flowing them when the panel's size changes. Subclasses
 * supply the fields for each pair. init builds and sizes the rows, reLayout places them into the
 * scrolling box, and refresh runs both and then focuses the first empty editable field. The panel
 * refreshes when it first becomes visible and packs each round's score frames when it is hidden.
 * After removal it may ask whether the one unnamed pair is a sit-out.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseButton;
import de.pelmetra.util.swing.FixedScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public abstract class NichtTeamNamenEingabePanel extends GruppeFramedPanel {
	private final NichtTeamGruppe gruppe;
	/**
	 * Maps each pair number to its row panel; init rebuilds it, and reLayout looks rows up by
	 * sorted pair number.
	 */
	private final Map<Integer, JPanel> panelMap;
	/**
	 * Largest preferred row size seen so far; init gives every row this size.
	 */
	private int width, height;
	/**
	 * Panel size at the last rebuild; null forces the next reLayout to rebuild even if the size is
	 * unchanged.
	 */
	private Dimension layoutCache;
	private final JPanel innerPanel;
	private final JScrollPane innerScrollPane;
	private final Box innerBox;
	private static final int xGap = 8, yGap = 2;
	/**
	 * Each entry is a count of rows, read by reLayout as the default height of one column.
	 */
	private int[] linien;
	private final ButtonPanel buttonPanel;
	private final SpielerField.KarteiUebernahmeAction inKarteiUebernehmenAction;

	public NichtTeamNamenEingabePanel(NichtTeamGruppe grp) {
		super(grp);
		innerPanel = new JPanel(new BorderLayout());
		innerBox = new Box(BoxLayout.X_AXIS);
		gruppe = grp;
		panelMap = new HashMap<Integer, JPanel>();
		buttonPanel = new ButtonPanel();
		final JButton closeButton = new CloseButton();
		closeButton.setText(Basic.OK());
		buttonPanel.add(closeButton);
		// One action is shared by every field and is reset on each init.
		inKarteiUebernehmenAction = new SpielerField.KarteiUebernahmeAction();
		final JButton uebernehmenButton = new JButton(inKarteiUebernehmenAction);
		buttonPanel.add(uebernehmenButton);
		final Action switchPairNumbers = new AbstractAction(Event.SWITCH_PAIR_NUMBERS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				new PaarnummerntauschDialog(gruppe);
				// Rebuilds rows and layout afterwards, so the grid reflects the numbers as they
				// now stand.
				refresh();
			}
		};
		final JButton tauschButton = new JButton(switchPairNumbers);
		buttonPanel.add(tauschButton);
		innerScrollPane = new FixedScrollPane(innerBox);
		innerScrollPane.getVerticalScrollBar().setUnitIncrement(20);
		innerPanel.add(innerScrollPane, BorderLayout.CENTER);
		innerPanel.add(buttonPanel, BorderLayout.SOUTH);
		showScrollPane(false);
		setFramedComponent(innerPanel);
		addHierarchyListener(new HierarchyListener() {
			// True while the panel counts as shown, so refresh runs once per showing and frame
			// packing runs once per hiding.
			private boolean flag = false;

			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					// Deferred to the event queue; isShowing is read when the task runs, not from
					// the event.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							if (isShowing()) {
								if (!flag) {
									flag = true;
									refresh();
								}
							} else {
								if (flag) {
									// Alle Scoreblätter packen
									for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++) {
										DurchgangDesktop desktop = gruppe.getDurchgang(i).getDesktop();
										if (desktop != null)
											desktop.packFrames();
									}
									flag = false;
								}
							}
						}
					});
				}
			}
		});
		// Builds the rows so they exist before the first layout pass; the returned focus field is
		// not used here.
		init();
	}

	/**
	 * @return das erste leere, editierbare Feld oder null
	 */
	private Component init() {
		linien = gruppe.getMovement().getLinien();
		panelMap.clear();
		inKarteiUebernehmenAction.reset();
		JComponent initialFocusOwner = null;
		final Set<Integer> stationaerePaarnummern = gruppe.getStationaerePaarnummern();
		Turnier turnier = gruppe.getTurnier();
		for (Paar paar : gruppe.getPaare(true, false)) {
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 2, 2));
			JLabel paarnummerLabel = new JLabel(Integer.toString(paar.getNummer()));
			boolean stationaer = stationaerePaarnummern.contains(paar.getNummer());
			// Stationary pairs have their number drawn in red.
			if (stationaer)
				paarnummerLabel.setForeground(Color.RED);
			panel.add(paarnummerLabel);

			for (SpielerField field : createFields(paar, turnier)) {
				field.setKarteiUebernahmeAction(inKarteiUebernehmenAction);
				// Picks the first field, in pair order, that is empty and editable.
				if ((initialFocusOwner == null) && (field.getText().isEmpty()) && (field.isEditable()))
					initialFocusOwner = field;
				panel.add(field);
			}
			Dimension dim = panel.getPreferredSize();
			if (dim.width > width)
				width = dim.width;
			if (dim.height > height)
				height = dim.height;
			panelMap.put(paar.getNummer(), panel);
		}
		// Setting preferred, minimum and maximum to one size stops BoxLayout from stretching rows,
		// so all columns line up.
		Dimension dim = new Dimension(width, height);
		for (JPanel panel : panelMap.values()) {
			panel.setPreferredSize(dim);
			panel.setMinimumSize(dim);
			panel.setMaximumSize(dim);
		}
		return initialFocusOwner;
	}

	protected abstract SpielerField[] createFields(Paar paar, Turnier turnier);

	public void refresh() {
		Component initialFocusOwner = init();
		// Clearing the cache makes reLayout rebuild even when the size has not changed.
		layoutCache = null;
		// If reLayout put focus back on a component inside this panel, that focus is kept;
		// otherwise the first empty field gets focus later and its parent scrolls to show it.
		if (!reLayout()) {
			if (initialFocusOwner != null) {
				final Component focusOwner = initialFocusOwner;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						focusOwner.requestFocusInWindow();
						((JComponent) focusOwner.getParent()).scrollRectToVisible(focusOwner.getBounds());
					}
				});
			}
		}
	}

	@Override
	public void doLayout() {
		// Rebuilds the columns before the normal layout, so the new boxes are laid out in the same
		// pass; the size cache makes repeat passes at the same size return early.
		reLayout();
		super.doLayout();
	}

	/**
	 * @return true, wenn neu gelayoutet und der Fokus wiederhergestellt wurde
	 */
	private boolean reLayout() {
		// The focus owner is captured before removeAll takes the rows out of the box.
		final Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		final boolean focusParent = focusOwner != null && isAncestorOf(focusOwner);
		Dimension size = getSize();
		if ((size.width == 0) || (size.height == 0))
			return false;
		if (size.equals(layoutCache))
			return false;
		layoutCache = new Dimension(size);
		// Leaves a 20-pixel margin; the height also excludes the button row.
		int availableWidth = size.width - 20;
		int availableHeight = size.height - buttonPanel.getPreferredSize().height - 20;

		// Column count must include the gaps between columns, e.g. availableWidth 500, width 120,
		// xGap 8: 4*120 + 3*8 = 504 > 500, so 3 columns.
		int cols = (availableWidth + xGap) / (width + xGap);
		if (availableWidth < (cols * width + (cols - 1) * xGap))
			--cols;
		if (cols < 1)
			cols = 1;

		int rows = (availableHeight + yGap) / (height + yGap);
		if (availableHeight < (rows * height + (rows - 1) * yGap))
			--rows;
		if (rows < 1)
			rows = 1;

		int prefRows = 0;
		for (int zahl : linien)
			if (zahl > prefRows)
				prefRows = zahl;
		// prefRows is the longest line and prefCols the number of lines.
		int prefCols = linien.length;

		int[] spalten;
		if (prefRows <= rows) {
			// When the lines fit in height but not in width, adjacent lines are stacked in pairs,
			// e.g. linien {3,3,3}, rows 7, cols 2 gives spalten {6,3}.
			if ((prefCols > cols) && (2 * prefRows <= rows)) {
				spalten = new int[(linien.length + 1) / 2];
				for (int i = 0, j = 0; i < spalten.length; ++i) {
					spalten[i] = linien[j++];
					if (j < linien.length)
						spalten[i] += linien[j++];
				}
			} else {
				spalten = linien;
			}
		} else {
			// Lines too tall but few enough: rows grows until the split pieces fit the width, e.g.
			// linien {6,6}, rows 4, cols 4: sp 2+2 = 4, so spalten {4,2,4,2}.
			if (prefCols <= cols) {
				boolean fertig = false;
				while (!fertig) {
					int sp = 0;
					for (int zahl : linien) {
						// Ceiling division: a line of zahl rows needs this many columns of height
						// rows.
						int zeilen = (zahl - 1) / rows + 1;
						sp += zeilen;
					}
					if (sp > cols)
						++rows;
					else {
						cols = sp;
						fertig = true;
					}
				}
				spalten = new int[cols];
				for (int i = 0, zahl = 0; zahl < linien.length; ++zahl) {
					int z = linien[zahl];
					while (z > 0) {
						spalten[i++] = z > rows ? rows : z;
						z -= rows;
					}
				}
			} else {
				// Too tall and too wide: each line stays one column and the scroll pane takes the
				// overflow.
				spalten = linien;
			}
		}

		innerBox.removeAll();
		// Slots are filled in sorted pair-number order, so the spalten entries must add up to no
		// more than the number of sorted pair numbers.
		final Iterator<Integer> paarnummernIterator = gruppe.getSortedPaarnummern().iterator();
		int zeilen = 0;
		for (int zahl : spalten)
			if (zahl > zeilen)
				zeilen = zahl;
		for (int i = 0; i < spalten.length; ++i) {
			if (i > 0)
				innerBox.add(Box.createHorizontalStrut(xGap));
			Box spaltenBox = new Box(BoxLayout.Y_AXIS);
			for (int j = 0; j < spalten[i]; ++j) {
				if (j > 0)
					spaltenBox.add(Box.createVerticalStrut(yGap));
				JPanel panel = panelMap.get(paarnummernIterator.next());
				spaltenBox.add(panel);
			}
			// Glue keeps shorter columns aligned to the top.
			spaltenBox.add(Box.createVerticalGlue());
			innerBox.add(spaltenBox);
		}
		innerBox.revalidate();
		// Clearing the preferred size makes the scroll pane size itself from the new content.
		innerScrollPane.setPreferredSize(null);
		if (focusParent) {
			focusOwner.requestFocusInWindow();
			return true;
		}
		return false;
	}

	private boolean fehlpaarKandidatFrageQueued = false;

	@Override
	public void removeNotify() {
		super.removeNotify();
		// Coalesces repeated removeNotify calls into a single queued check.
		if (!fehlpaarKandidatFrageQueued) {
			fehlpaarKandidatFrageQueued = true;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					fehlpaarKandidatFrageQueued = false;
					// Asks only when the group view is still shown and this panel has not been
					// shown again.
					if (!gruppe.getView().isShowing())
						return;
					if (isShowing())
						return;
					Paar fehlpaarKandidat = null;
					// Stops if any pair is already a sit-out or if more than one pair is unnamed.
					for (Paar paar : gruppe.getPaare(true, false)) {
						if (paar.isFehlpaar())
							return;
						if (paar.isUnbenannt()) {
							if (fehlpaarKandidat != null)
								return;
							fehlpaarKandidat = paar;
						}
					}
					// Asks only when the single unnamed pair has no score entry; confirming marks
					// it as a sit-out and reinitialises the group.
					if ((fehlpaarKandidat != null) && (gruppe.isOhneScoreErfassung(fehlpaarKandidat))) {
						if (ApplicationFrame.showConfirmDialog(Movements.POSSIBLE_SITOUT(fehlpaarKandidat.toString()),
								BridgeTerms.SITOUT_PAIR() + "?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
							fehlpaarKandidat.setFehlpaar(true);
							gruppe.reInit();
						}
					}
				}
			});
		}
	}
}
