/*
 * Swing panel for entering a team tournament group's qualification results: a top row edits the
 * weighting and the number of matches, and each team gets a row with its number, name and points
 * field. The constructor builds the fixed frame, and init rebuilds the team rows into panelMap.
 * resizeComponents pins every label and row to the largest size found. reLayout spreads the rows
 * over columns of innerBox to fit the current size, using the movement's lines. Focus-lost
 * listeners write edits straight into the TeamQualifikation, and removing the panel fires a
 * result-changed event on the group.
 */
package de.pelmetra.gui.team;

import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.gui.GruppeFramedPanel;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamQualifikation;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseButton;
import de.pelmetra.util.swing.FixedDecimalField;
import de.pelmetra.util.swing.FixedScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * GUI für die Eingabe der Ergebnisse der Qualifikationsrunde eines Teamturniers
 */
public class TeamQualifikationsPanel extends GruppeFramedPanel
{
	private final TeamturnierGruppe gruppe;
	private TeamQualifikation qualifikation;
	/**
	 * Keyed by team number; each row panel holds exactly three children in the order number label,
	 * team label, points field, and resizeComponents and updateErgebnis address them by index 0, 1
	 * and 2.
	 */
	private Map<Integer, JPanel> panelMap;

	/**
	 * Largest row width and height seen so far; these are only ever raised, never lowered.
	 */
	private int width;
	private int height;
	/**
	 * Panel size at the last completed relayout; reLayout returns early while the size is
	 * unchanged, and setting this to null forces the next call through.
	 */
	private Dimension layoutCache;

	private final Box innerBox = new Box(BoxLayout.X_AXIS);
	private final JPanel mainPanel = new JPanel(new BorderLayout());
	private final ButtonPanel buttonPanel = new ButtonPanel();
	private final JPanel topPanel = new JPanel(new FlowLayout());

	private JScrollPane innerScrollPane;
	private FixedDecimalField gewichtungsField;
	private FixedDecimalField anzWertungen;

	private static final int xGap = 8;
	private static final int yGap = 2;

	/**
	 * Team count of each line of the movement; reLayout turns it into a column layout and fills it
	 * with teams in getTeams order.
	 */
	private int[] linien;

	/**
	 * Liefert ein Panel, das alle Teams zeigt, von denen einige Ergebnisse in der
	 * Qualifikationsrunde angegeben werden können
	 * 
	 * @param gruppe die Gruppe, für die das Qualifikationsergebnis eigegeben wird
	 */
	public TeamQualifikationsPanel(TeamturnierGruppe gruppe)
	{
		super(gruppe);
		this.gruppe = gruppe;
		qualifikation = gruppe.getQualifikationsergebnis();
		panelMap = new HashMap<>();
		JButton closeButton = new CloseButton();
		closeButton.setText(Basic.OK());
		buttonPanel.add(closeButton);
		JButton clearButton = new JButton(Actions.CLEAR());
		clearButton.addActionListener(e -> {
			qualifikation.clear();
			refresh();
		});
		buttonPanel.add(clearButton);
		topPanel.add(new JLabel(Terms.WEIGHTING()));
		gewichtungsField = new FixedDecimalField(6);
		gewichtungsField.setDecimals(4);
		gewichtungsField.setSelectAllOnEnter(true);
		gewichtungsField.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				if (e.isTemporary())
					return;
				FixedDecimalField f = (FixedDecimalField)e.getSource();
				FixedDecimal val = f.getValue();
				// Only 0 < value <= 1 is accepted; an empty or out-of-range entry beeps and
				// restores the stored weighting.
				if (val == null || val.signum() <= 0 || val.compareTo(new FixedDecimal(1, 0)) > 0)
				{
					Utilities.beep();
					f.setValue(qualifikation.getGewichtung());
				} else
					qualifikation.setGewichtung(val);
			}
		});
		topPanel.add(gewichtungsField);
		topPanel.add(Box.createHorizontalStrut(20));
		topPanel.add(new JLabel(BridgeTerms.MATCHES()));
		anzWertungen = new FixedDecimalField(6);
		anzWertungen.setDecimals(4);
		anzWertungen.setNonNegative(true);
		anzWertungen.setSelectAllOnEnter(true);
		anzWertungen.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				if (e.isTemporary())
					return;
				FixedDecimalField f = (FixedDecimalField)e.getSource();
				FixedDecimal val = f.getValue();
				// The field already rejects negatives, but zero is also refused here, so the
				// stored count stays strictly positive.
				if (val == null || val.signum() <= 0)
				{
					Utilities.beep();
					f.setValue(qualifikation.getAnzahlWertungen());
				} else
					qualifikation.setAnzahlWertungen(val);
			}
		});
		topPanel.add(anzWertungen);
		mainPanel.add(topPanel, BorderLayout.NORTH);
		innerScrollPane = new FixedScrollPane(innerBox);
		innerScrollPane.getVerticalScrollBar().setUnitIncrement(20);
		mainPanel.add(innerScrollPane, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		showScrollPane(false);
		setFramedComponent(mainPanel);
		// Runs once, on the first showing: it removes itself so the resize listener is not
		// attached twice. It then hooks the grandparent container, which requires at least two
		// ancestor levels, so that resizing it triggers a relayout.
		addHierarchyListener(new HierarchyListener()
		{
			public void hierarchyChanged(HierarchyEvent e)
			{
				if (isShowing())
				{
					removeHierarchyListener(this);
					getParent().getParent().addComponentListener(relayoutListener);
					reLayout(true);
				}
			}
		});
		// Tracks visibility in flag, deferring the check with invokeLater so isShowing reflects
		// the finished hierarchy change. Hiding packs the frames of every round's desktop, and
		// showing again rebuilds the rows from the stored qualification data.
		addHierarchyListener(new HierarchyListener()
		{
			private boolean flag = true;

			@Override
			public void hierarchyChanged(HierarchyEvent e)
			{
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							if (isShowing())
							{
								if (!flag)
								{
									flag = true;
									refresh();
								}
							} else if (flag)
							{
								// Rounds are numbered from 1 to getAnzahlDurchgaenge inclusive.
								for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++)
								{
									DurchgangDesktop desktop = gruppe.getDurchgang(i).getDesktop();
									if (desktop != null)
										desktop.packFrames();
								}
								flag = false;
							}
						}
					});
				}
			}
		});
		init();
	}

	/**
	 * Reloads both top fields and discards all old row panels before building new ones; clearing
	 * layoutCache keeps the next reLayout from being skipped as unchanged.
	 */
	private void init()
	{
		gewichtungsField.setValue(qualifikation.getGewichtung());
		anzWertungen.setValue(qualifikation.getAnzahlWertungen());
		linien = gruppe.getMovement().getLinien();
		panelMap.clear();
		int spDecimals = gruppe.getTeamScoreverfahren().getNachkommastellen();
		for (Team team : gruppe.getTeams())
		{
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, yGap));
			JLabel nrLabel = new JLabel(Integer.toString(team.getNummer()) + ": ", SwingConstants.TRAILING);
			JLabel teamLabel = new JLabel(team.toString());
			teamLabel.setIcon(team.getIcon());
			// Column count leaves four characters beyond the score's decimals, e.g. 2 decimals
			// give a 6-column field.
			FixedDecimalField punkteField = new FixedDecimalField(spDecimals + 4);
			punkteField.setDecimals(spDecimals);
			punkteField.setValue(qualifikation.getErgebnis(team));
			punkteField.addFocusListener(new PunkteFocusListener(team));
			panel.add(nrLabel);
			panel.add(teamLabel);
			panel.add(punkteField);
			panelMap.put(team.getNummer(), panel);
		}
		gewichtungsField.requestFocusInWindow();
		layoutCache = null;
		resizeComponents();
	}

	/**
	 * Three passes: measure natural label sizes and take the maxima, pin every label to them and
	 * measure each row, then pin all rows to width by height. Returns true if any row's natural
	 * preferred size differs from its previously pinned one, so reLayout knows the column
	 * arithmetic is stale.
	 */
	private boolean resizeComponents()
	{
		boolean changed = false;
		int nrLabelWidth = 0;
		int nrLabelHeight = 0;
		int teamLabelWidth = 0;
		int teamLabelHeight = 0;

		// Bestimme die Größe der beiden JLabels
		for (JPanel panel : panelMap.values())
		{
			Component c = panel.getComponent(0);
			// Pinned sizes must be cleared first, otherwise getPreferredSize would just return the
			// old pinned value instead of the label's natural size.
			c.setPreferredSize(null);
			c.setMinimumSize(null);
			c.setMaximumSize(null);
			Dimension dim = c.getPreferredSize();
			if (dim.width > nrLabelWidth)
				nrLabelWidth = dim.width;
			if (dim.height > nrLabelHeight)
				nrLabelHeight = dim.height;
			c = panel.getComponent(1);
			c.setPreferredSize(null);
			c.setMinimumSize(null);
			c.setMaximumSize(null);
			dim = c.getPreferredSize();
			if (dim.width > teamLabelWidth)
				teamLabelWidth = dim.width;
			if (dim.height > teamLabelHeight)
				teamLabelHeight = dim.height;
		}
		Dimension nrDim = new Dimension(nrLabelWidth, nrLabelHeight);
		Dimension teamDim = new Dimension(teamLabelWidth, teamLabelHeight);

		// Setze diese neuen Größen in alle gleichen JLabels
		for (JPanel panel : panelMap.values())
		{
			Component c = panel.getComponent(0);
			c.setPreferredSize(nrDim);
			c.setMinimumSize(nrDim);
			c.setMaximumSize(nrDim);
			c = panel.getComponent(1);
			c.setPreferredSize(teamDim);
			c.setMinimumSize(teamDim);
			c.setMaximumSize(teamDim);
			Dimension oldPref;
			// A row that was never pinned yields oldPref null, so on the first pass every row
			// counts as changed.
			if (panel.isPreferredSizeSet())
			{
				oldPref = panel.getPreferredSize();
				panel.setPreferredSize(null);
				panel.setMinimumSize(null);
				panel.setMaximumSize(null);
			} else
				oldPref = null;

			// und überprüfe, ob die Breite / Höhe eines Panels sich vergrößert hat
			Dimension dim = panel.getPreferredSize();
			if (dim.width > width)
				width = dim.width;
			if (dim.height > height)
				height = dim.height;
			changed |= !dim.equals(oldPref);
		}

		// Setze alle Panels auf die größte Größe
		Dimension dim = new Dimension(width, height);
		for (JPanel panel : panelMap.values())
		{
			panel.setPreferredSize(dim);
			panel.setMinimumSize(dim);
			panel.setMaximumSize(dim);
		}
		return changed;
	}

	/**
	 * Erzeugt das Layout neu.
	 */
	public void refresh()
	{
		init();
		reLayout(true);
	}

	/**
	 * Ordnet die Team-Panels passend zur aktuellen Größe neu an
	 */
	@Override
	public void doLayout()
	{
		reLayout(true);
		super.doLayout();
	}

	/**
	 * repeat allows exactly one corrective second pass when row sizes change, so the recursion
	 * cannot continue further.
	 */
	private void reLayout(boolean repeat)
	{
		KeyboardFocusManager kbManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Component focusOwner = kbManager.getFocusOwner();
		// The focus owner is captured before innerBox.removeAll, and focus is requested back for
		// it after rebuilding.
		boolean focusParent = focusOwner != null && isAncestorOf(focusOwner);
		Dimension size = getSize();
		// Before the panel is realized its size is zero; returning without touching layoutCache
		// lets the first real call proceed.
		if (size.width == 0 || size.height == 0)
			return;
		if (size.equals(layoutCache))
			return;
		layoutCache = new Dimension(size);

		// Anzahl der Spalten und Zeilen bestimmen
		int availableWidth = size.width - 20;
		int availableHeight = size.height - buttonPanel.getPreferredSize().height
				- topPanel.getPreferredSize().height - 20;
		// Example: availableWidth 500, width 120 gives 4 columns, but 4*120 + 3*8 = 504 exceeds
		// 500, so cols becomes 3. Math.max avoids dividing by zero before any row was measured.
		int cols = availableWidth / Math.max(width, 1);
		if (availableWidth < cols * width + (cols - 1) * xGap)
			cols--;
		if (cols < 1)
			cols = 1;
		// Example: availableHeight 298, height 30 gives (298+2)/(30+2) = 9 rows, which need 9*30 +
		// 8*2 = 286 pixels.
		int rows = (availableHeight + yGap) / (height + yGap);
		if (availableHeight < rows * height + (rows - 1) * yGap)
			rows--;
		if (rows < 1)
			rows = 1;

		// Bestimme die Anzahl der Zeilen und Spalten bei voller Darstellung aller Teams
		int prefRows = 0;
		for (int linie : linien)
			if (linie > prefRows)
				prefRows = linie;
		int prefCols = linien.length;

		// Bestimme, wie viele Zeilen und Spalten wir maximal mit den Panels füllen
		// wollen
		// und wie wir diese dann aufbauen
		int[] spalten;
		// If every line fits vertically but there are too many lines for the width, adjacent lines
		// are stacked in pairs when two fit. For example, lines {4,4,4} with 10 rows and 2 columns
		// become {8,4}. Otherwise each line keeps its own column.
		if (prefRows <= rows)
		{
			if (prefCols > cols && 2 * prefRows <= rows)
			{
				// versuche Spalten aufzufüllen
				spalten = new int[(linien.length + 1) / 2];
				int j = 0;
				for (int k = 0; k < spalten.length; k++)
				{
					spalten[k] = linien[j++];
					if (j < linien.length)
						spalten[k] += linien[j++];
				}
			} else
				spalten = linien;
		} else
		{
			// Lines taller than the view are cut into chunks of rows, and rows is raised until the
			// chunk count fits into cols. For example, {8,8} with 5 rows and 4 columns gives
			// {5,3,5,3}. The loop ends at the latest when rows reaches the longest line, since sp
			// then equals prefCols.
			if (prefCols <= cols)
			{
				int sp;
				do
				{
					sp = 0;
					for (int z : linien)
						sp += (z - 1) / rows + 1;
					if (sp <= cols)
					{
						int col = 0;
						spalten = new int[sp];
						for (int z : linien)
						{
							for (int j = z; j > 0; j -= rows)
								spalten[col++] = j > rows ? rows : j;
						}
						break;
					}
					rows++;
				} while (true);
			} else
			{
				spalten = linien;
			}
		}

		// Jetzt stelle das Layout entsprechend der Vorgaben her
		innerBox.removeAll();
		// Panels are handed out in getTeams order; next() throws NoSuchElementException if spalten
		// asks for more rows than there are teams.
		Iterator<Integer> teamnummernIterator = gruppe.getTeams().stream().map(Team::getNummer).iterator();
		int zeilen = 0;
		for (int value : spalten)
			if (value > zeilen)
				zeilen = value;
		for (int k = 0; k < spalten.length; k++)
		{
			if (k > 0)
				innerBox.add(Box.createHorizontalStrut(xGap));
			Box spaltenBox = new Box(BoxLayout.Y_AXIS);
			for (int j = 0; j < spalten[k]; j++)
			{
				if (j > 0)
					spaltenBox.add(Box.createVerticalStrut(yGap));
				JPanel panel = panelMap.get(teamnummernIterator.next());
				spaltenBox.add(panel);
			}
			// The glue takes up leftover height so shorter columns stay aligned to the top.
			spaltenBox.add(Box.createVerticalGlue());
			innerBox.add(spaltenBox);
		}
		innerBox.revalidate();
		if (focusParent)
			focusOwner.requestFocusInWindow();
		// Pinning sizes after the rebuild can change width or height. If it does, the cache is
		// dropped and one more non-repeating pass recomputes the columns.
		if (resizeComponents() && repeat)
		{
			// Größe der Panels hat sich geändert; korrigiere Layout
			layoutCache = null;
			reLayout(false);
		}
	}

	/**
	 * Selects the whole points text when focus arrives and stores the value when focus leaves;
	 * temporary focus changes, such as switching windows, are ignored.
	 */
	private class PunkteFocusListener implements FocusListener
	{
		private Team team;

		PunkteFocusListener(Team team)
		{
			this.team = team;
		}

		@Override
		public void focusGained(FocusEvent e)
		{
			if (e.isTemporary())
				return;
			((JTextField)e.getSource()).selectAll();
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			if (e.isTemporary())
				return;
			updateErgebnis(team);
		}
	}

	/**
	 * An emptied field removes the team's result rather than storing zero; index 2 is the points
	 * field set up in init.
	 */
	private void updateErgebnis(Team team)
	{
		JPanel panel = panelMap.get(team.getNummer());
		if (panel != null)
		{
			FixedDecimalField punkteField = (FixedDecimalField)panel.getComponent(2);
			FixedDecimal punkte = punkteField.getValue();
			if (punkte == null)
				qualifikation.removeErgebnis(team);
			else
				qualifikation.setErgebnis(team, punkte);
		}
	}

	/**
	 * Once the panel leaves the component hierarchy, the group is told its results changed.
	 */
	@Override
	public void removeNotify()
	{
		super.removeNotify();
		gruppe.fireErgebnisGeaendert();
	}

	/**
	 * Attached to the grandparent on first showing, so resizing that container re-runs the column
	 * layout.
	 */
	private final ComponentListener relayoutListener = new ComponentAdapter()
	{
		@Override
		public void componentResized(ComponentEvent e)
		{
			reLayout(true);
		}
	};

}
