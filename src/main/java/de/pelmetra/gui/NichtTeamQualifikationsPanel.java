/*
 * Lets the user enter a qualification result for each pair of a NichtTeamGruppe and writes it into
 * the group's NichtTeamQualifikation whenever an input field permanently loses focus. A result is
 * points, number of scores, and number of boards or rounds. init builds one row panel per pair in
 * panelMap, resizeComponents gives every row one common size kept in width and height, and
 * reLayout arranges the rows into columns of innerBox to fit the current panel size and the
 * movement's lines. Resizes of the grandparent container, showing the panel and doLayout all lead
 * to reLayout, and layoutCache skips work while the size is unchanged. Removing the panel tells
 * the group that its results changed.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamQualifikation;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseButton;
import de.pelmetra.util.swing.FixedDecimalField;
import de.pelmetra.util.swing.FixedScrollPane;
import de.pelmetra.util.swing.IntegerField;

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
 * GUI-Komponente, die die Eingabe der Qualifikationsergebnisse fuer eine NichtTeamGruppe ermoeglicht
 */
@SuppressWarnings("serial")
public class NichtTeamQualifikationsPanel extends GruppeFramedPanel {

	private final NichtTeamGruppe gruppe;
	/**
	 * Result object being edited; the clear button and the weighting field act on it directly.
	 */
	private NichtTeamQualifikation qualifikation;

	/**
	 * Row panels keyed by pair number; each row holds its children in a fixed order: 0 number
	 * label, 1 pair label, 2 points, 3 number of scores, 4 number of boards. updateErgebnis and
	 * the focus listeners read the fields by these indices.
	 */
	private Map<Integer,JPanel> panelMap;
	/**
	 * Largest preferred row size measured so far; resizeComponents only ever raises these, and
	 * reLayout divides by them.
	 */
	private int width, height;
	/**
	 * Panel size of the last arrangement; null forces the next reLayout to rebuild the columns.
	 */
	private Dimension layoutCache;

	private final Box innerBox = new Box(BoxLayout.X_AXIS);
	private final JPanel mainPanel = new JPanel(new BorderLayout());
	private final ButtonPanel buttonPanel = new ButtonPanel();
	private final JPanel topPanel = new JPanel(new FlowLayout());
	private JScrollPane innerScrollPane;
	private FixedDecimalField gewichtungsField;

	/**
	 * yGap is also the vertical gap inside each row's FlowLayout.
	 */
	private static final int xGap = 8, yGap = 2;

	/**
	 * Number of pairs per line of the movement; each entry is the preferred height of one column.
	 */
	private int[] linien;
	/**
	 * Default offered when a count field is entered while empty; replaced by the last valid values
	 * stored in updateErgebnis.
	 */
	private int anzahlWertungenDefault;
	private int anzahlAnschriftenDefault;

	/**
	 * Registered on the grandparent container once the panel is first shown.
	 */
	private final ComponentListener relayoutListener = new ComponentAdapter() {
		@Override
		public void componentResized(ComponentEvent e) {
			reLayout(true);
		}
	};

	/**
	 * Instanziiert das Panel fuer die NichtTeamGruppe <code>grp</code>
	 * @param grp die NichtTeamGruppe, innerhalb derer die Eingabe stattfindet
	 */
	public NichtTeamQualifikationsPanel(NichtTeamGruppe grp) {
		super(grp);

		gruppe = grp;
		qualifikation = gruppe.getQualifikationsergebnis();

		anzahlWertungenDefault = qualifikation.getAnzahlQualifikationsWertungen();
		// Without a stored count, the number of boards to play in round 1 is proposed.
		if (anzahlWertungenDefault == 0)  anzahlWertungenDefault = gruppe.getDurchgang(1).getAnzahlZuSpielendeBoards();
		anzahlAnschriftenDefault = gruppe.getMaximaleAnzahlAnschriften();

		panelMap = new HashMap<Integer,JPanel>();

		JButton closeButton = new CloseButton();
		closeButton.setText(Basic.OK());
		buttonPanel.add(closeButton);
		JButton clearButton = new JButton(Actions.CLEAR());
		// After clearing, refresh rebuilds the rows so that the fields show the emptied model.
		clearButton.addActionListener(e -> { qualifikation.clear();  refresh(); });
		buttonPanel.add(clearButton);
		topPanel.add(new JLabel(Terms.WEIGHTING()));
		gewichtungsField = new FixedDecimalField(6);
		gewichtungsField.setDecimals(4);
		gewichtungsField.setToolTipText(Utilities.toHTML(Qualification.QUALIFICATION_WEIGHTING_TOOLTIP()));
		gewichtungsField.setSelectAllOnEnter(true);
		gewichtungsField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus loss, for example when the window is deactivated, is ignored;
				// only a permanent loss validates.
				if (e.isTemporary())  return;
				FixedDecimalField f = (FixedDecimalField)e.getSource();
				FixedDecimal val = f.getValue();
				// Weighting must lie in (0, 1]: 0.5 is stored, while 0, an empty field or 1.2
				// beeps and restores the stored value.
				if (val == null || val.signum()<=0 || (val.compareTo(new FixedDecimal(1,0))>0))  { Utilities.beep();  f.setValue(qualifikation.getGewichtung()); }
				else qualifikation.setGewichtung(val);
			}
		});
		topPanel.add(gewichtungsField);
		mainPanel.add(topPanel, BorderLayout.NORTH);
		innerScrollPane = new FixedScrollPane(innerBox);
		innerScrollPane.getVerticalScrollBar().setUnitIncrement(20);
		mainPanel.add(innerScrollPane, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		showScrollPane(false);

		setFramedComponent(mainPanel);

		// The first time the panel is showing, it starts listening for resizes of the grandparent
		// and lays out once; it removes itself so this registration happens only once.
		addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if (isShowing()) {
					removeHierarchyListener(this);
					getParent().getParent().addComponentListener(relayoutListener);
					reLayout(true);
				}
			}
		});

		// Tracks hiding and showing: on hiding, the frames of each round's desktop are packed
		// once; on showing again, the rows are rebuilt from the model. invokeLater lets isShowing
		// report the settled state, and flag starting true avoids a refresh on the first showing,
		// since the constructor already ran init.
		addHierarchyListener(new HierarchyListener() {
			private boolean flag = true;
			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags()&HierarchyEvent.SHOWING_CHANGED) != 0) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							if (isShowing()) {
								if (!flag)  { flag = true;  refresh(); }
							}
							else if (flag) {
								for (int i=1; i<=gruppe.getAnzahlDurchgaenge(); i++) {
									DurchgangDesktop desktop = gruppe.getDurchgang(i).getDesktop();
									if (desktop != null)  desktop.packFrames();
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
	 * Reloads the weighting and lines and rebuilds every row from the model; also called via
	 * refresh. Clearing layoutCache makes the next reLayout put the new panels into the box.
	 */
	private void init() {
		gewichtungsField.setValue(qualifikation.getGewichtung());
		linien = gruppe.getMovement().getLinien();
		panelMap.clear();
		for (Paar paar : gruppe.getPaare()) {
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, yGap));
			JLabel nrLabel = new JLabel(Integer.toString(paar.getNummer())+": ", SwingConstants.TRAILING);
			JLabel paarLabel = new JLabel(paar.toString());
			int decimals = gruppe.getScoreverfahren().getErgebnisSummiertNachkommastellen();
			// Room for the digits before the decimal point plus the configured decimals.
			FixedDecimalField punkteField = new FixedDecimalField(7+decimals);
			punkteField.setDecimals(decimals);
			punkteField.setToolTipText(Utilities.toHTML(Qualification.QUALIFICATION_POINTS_TOOLTIP()));
			IntegerField anzAnschriftenField = new IntegerField(3);
			anzAnschriftenField.setNonNegative(true);
			// The formula is appended inside the HTML tooltip by replacing its closing tag.
			anzAnschriftenField.setToolTipText(Utilities.toHTML(Qualification.QUALIFICATION_NUMBER_OF_SCORES_TOOLTIP())
											   .replace("</html>", "<br><p align=center>"+Terms.COUNT()+" = ("+Scoring.TOP()+" / 2) + 1</html>"));
			IntegerField anzWertungenField = new IntegerField(3);
			anzWertungenField.setNonNegative(true);
			if(gruppe.getScoreverfahren().isRundenBasiert())    anzWertungenField.setToolTipText(Utilities.toHTML(Qualification.QUALIFICATION_NUMBER_OF_ROUNDS_TOOLTIP()));
			else                                                anzWertungenField.setToolTipText(Utilities.toHTML(Qualification.QUALIFICATION_NUMBER_OF_BOARDS_TOOLTIP()));
			// Only regular pairs get values and listeners; the fields of other pairs are read-only
			// and skipped by focus traversal.
			if (paar.isRegulaer()) {
				NichtTeamQualifikation.Ergebnis erg = qualifikation.getErgebnis(paar);
				if (erg != null) {
					punkteField.setValue(erg.punkte);
					anzAnschriftenField.setValue(erg.anzahlAnschriften);
					anzWertungenField.setValue(erg.anzahlWertungen);
				}
				punkteField.addFocusListener(new PunkteFocusListener(paar));
				anzAnschriftenField.addFocusListener(new AnschriftenFocusListener(paar));
				anzWertungenField.addFocusListener(new BoardsFocusListener(paar));
			}
			else {
				punkteField.setEditable(false);
				anzAnschriftenField.setEditable(false);
				anzWertungenField.setEditable(false);
				punkteField.setFocusable(false);
				anzAnschriftenField.setFocusable(false);
				anzWertungenField.setFocusable(false);
			}
			panel.add(nrLabel);
			panel.add(paarLabel);
			panel.add(punkteField);
			panel.add(anzAnschriftenField);
			panel.add(anzWertungenField);
			panelMap.put(paar.getNummer(), panel);
		}
		gewichtungsField.requestFocusInWindow();
		layoutCache = null;
		resizeComponents();
	}


	/**
	 * Adjustiere die Groessenangaben der einzelnen Panels in der Klasse.
	 * @return true, wenn sich die bevorzugte Groesse eines Panels geaendert hat
	 */
	private boolean resizeComponents() {
		boolean changed = false;

		int nrLabelWidth = 0, nrLabelHeight = 0, paarLabelWidth = 0, paarLabelHeight = 0;
		for (JPanel panel : panelMap.values()) {
			Component c = panel.getComponent(0);                 //Label mit Nummer
			// Sizes are cleared first so getPreferredSize reports the natural size rather than an
			// earlier pinned one.
			c.setPreferredSize(null);
			c.setMinimumSize(null);
			c.setMaximumSize(null);
			Dimension dim = c.getPreferredSize();
			if (dim.width > nrLabelWidth)      nrLabelWidth = dim.width;
			if (dim.height > nrLabelHeight)    nrLabelHeight = dim.height;
			c = panel.getComponent(1);                 //Label mit Paarnamen
			c.setPreferredSize(null);
			c.setMinimumSize(null);
			c.setMaximumSize(null);
			dim = c.getPreferredSize();
			if (dim.width > paarLabelWidth)      paarLabelWidth = dim.width;
			if (dim.height > paarLabelHeight)    paarLabelHeight = dim.height;
		}
		Dimension nrDim = new Dimension(nrLabelWidth, nrLabelHeight);
		Dimension teamDim = new Dimension(paarLabelWidth, paarLabelHeight);

		for (JPanel panel : panelMap.values()) {
			Component c = panel.getComponent(0);        //Label mit Nummer
			c.setPreferredSize(nrDim);
			c.setMinimumSize(nrDim);
			c.setMaximumSize(nrDim);
			c = panel.getComponent(1);                  //Label mit Paarnamen
			c.setPreferredSize(teamDim);
			c.setMinimumSize(teamDim);
			c.setMaximumSize(teamDim);

			Dimension oldPref;
			// A previously pinned row is unpinned to measure it; the old pinned size is kept to
			// detect a change.
			if (panel.isPreferredSizeSet()) {
				oldPref = panel.getPreferredSize();
				panel.setPreferredSize(null);
				panel.setMinimumSize(null);
				panel.setMaximumSize(null);
			} else  oldPref = null;
			Dimension dim = panel.getPreferredSize();
			// width and height only grow, so they hold the maximum over all calls.
			if (dim.width > width)        width = dim.width;
			if (dim.height > height)      height = dim.height;
			changed |= !dim.equals(oldPref);
		}

		Dimension dim = new Dimension(width, height);
		for (JPanel panel : panelMap.values()) {
			panel.setPreferredSize(dim);
			panel.setMinimumSize(dim);
			panel.setMaximumSize(dim);
		}

		return changed;
	}


	/**
	 * Aktualisiere die Ansicht
	 */
	public void refresh() {
		init();
		reLayout(true);
	}


	/**
	 * Ein Relayout wird ausgeloest.
	 */
	@Override
	public void doLayout() {
		// Every layout pass first rearranges the rows; unchanged sizes return early via
		// layoutCache.
		reLayout(true);  super.doLayout();
	}

	/**
	 * Relayout mit expliziten Groessenveraenderungen und setzen der Spalten und Zeilen neu.
	 * @param repeat falls nach Aenderung der Groesse der einzelnen Komponenten abermals
	 * Layoutaenderungen noetig werden, wird beim Uebergabeparameter <code>true</code> ein Relayout
	 * rekursiv mit <code>false</code> aufgerufen
	 */
	private void reLayout(boolean repeat) {
		//erstmal checken (fuer das scrollpane), ob eine Komponente des Panels den Fokus hat:
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// removeAll below takes the focused field out of the box, so the focus is restored after
		// rebuilding.
		boolean focusParent = (focusOwner == null || !isAncestorOf(focusOwner))  ?  false  :  true;
		Dimension size = getSize();
		//falls die Groesse (0,0) ist, wurde das Panel noch nicht angezeigt
		if (size.width==0 || size.height==0)  return;
		// A new size is recorded before arranging so that nested layout calls during the rebuild
		// return early.
		if (size.equals(layoutCache))  return;
		else layoutCache = new Dimension(size);
		// 20 pixels of margin in each direction; the height also excludes the top panel and the
		// button panel.
		int availableWidth = size.width - 20;
		int availableHeight = size.height - buttonPanel.getPreferredSize().height - topPanel.getPreferredSize().height - 20;
		//zweckmaessige Anzahl von Zeilen und Spalten ausrechnen
		int cols = availableWidth / width;
		if (availableWidth < cols*width + (cols-1)*xGap)  --cols;
		if (cols < 1)  cols = 1;
		int rows = availableHeight / height;
		if (availableHeight < rows*height + (rows-1)*yGap)  --rows;
		if (rows < 1)  rows = 1;
		int[] spalten;
		// prefRows is the longest line and prefCols the number of lines.
		int prefRows = 0;  for (int anzahl : linien)  if (anzahl > prefRows)  prefRows = anzahl;
		int prefCols = linien.length;
		// If the longest line fits vertically, each line becomes one column when all fit side by
		// side or when two lines stacked would not fit; otherwise adjacent lines are merged
		// pairwise. Example: linien {5,5,4}, rows 12 and cols 2 give spalten {10,4}.
		if (prefRows <= rows) {
			if (prefCols<=cols || 2*prefRows>rows) {
				spalten = linien;
			}
			else {
				spalten = new int[(linien.length+1)/2];
				int j=0;
				for (int i=0; i<spalten.length; i++) {
					spalten[i] = linien[j++];
					if (j<linien.length)  spalten[i] += linien[j++];
				}
			}
		}
		else {
			// If the longest line is too tall and there are more lines than columns, one column
			// per line is kept and the scroll pane takes the overflow.
			if (prefCols>cols) {
				spalten = linien;
			}
			else {
				// Each line is split into chunks of at most rows pairs, and rows grows until the
				// chunk count fits cols. Example: linien {10,10}, rows 4, cols 4: 3+3=6 chunks,
				// then rows 5 gives 2+2=4, so spalten {5,5,5,5}.
				while (true) {
					int sp=0;  for (int anzahl : linien)  sp += (anzahl-1)/rows+1;
					if (sp <= cols)  break;
					else rows++;
				}
				int sp=0;  for (int anzahl : linien)  sp += (anzahl-1)/rows+1;
				spalten = new int[sp];
				int i=0;  for (int anzahl : linien)  for (int j=anzahl; j>0; j-=rows)  spalten[i++] = j>rows ? rows : j;
			}
		}
		innerBox.removeAll();
		// Columns are filled top to bottom, left to right, in sorted pair-number order.
		Iterator<Integer> paarnummernIterator = gruppe.getSortedPaarnummern().iterator();
		int zeilen=0;  for (int value : spalten)  if (value > zeilen)  zeilen = value;
		for (int i=0; i<spalten.length; i++) {
			if (i>0)  innerBox.add(Box.createHorizontalStrut(xGap));
			Box spaltenBox = new Box(BoxLayout.Y_AXIS);
			for (int j=0; j<spalten[i]; j++) {
				if (j>0)  spaltenBox.add(Box.createVerticalStrut(yGap));
				JPanel panel = panelMap.get(paarnummernIterator.next());
				spaltenBox.add(panel);
			}
			// Glue keeps the rows of shorter columns at the top.
			spaltenBox.add(Box.createVerticalGlue());
			innerBox.add(spaltenBox);
		}
		innerBox.revalidate();
		// Clearing the preferred size makes the scroll pane size itself from the new content.
		innerScrollPane.setPreferredSize(null);
		if (focusParent)  focusOwner.requestFocusInWindow();
		// If pinning changed the row sizes, the arrangement was computed with outdated width or
		// height, so it is redone once with the cache cleared; passing false stops further
		// recursion.
		if (resizeComponents() && repeat) {
			layoutCache = null;  reLayout(false);
		}
	}


	/**
	 * Reads the three fields of the pair's row and stores the result only when points are present,
	 * the number of scores is at least 2 and the number of boards is at least 1; otherwise the
	 * pair's result is removed. Stored counts become the new defaults for later empty fields.
	 */
	private void updateErgebnis(Paar paar) {
		JPanel panel = panelMap.get(paar.getNummer());
		if (panel != null) {
			FixedDecimalField punkteField = (FixedDecimalField)panel.getComponent(2);
			IntegerField anschriftenField = (IntegerField)panel.getComponent(3);
			IntegerField boardsField = (IntegerField)panel.getComponent(4);
			FixedDecimal punkte = punkteField.getValue();
			Integer anzAnschriften = anschriftenField.getValue();
			Integer anzBoards = boardsField.getValue();
			if (punkte==null || anzAnschriften==null || anzAnschriften<2 || anzBoards==null || anzBoards<=0)  qualifikation.removeErgebnis(paar);
			else {
				qualifikation.setErgebnis(paar, punkte, anzAnschriften, anzBoards);
				anzahlAnschriftenDefault = anzAnschriften;
				anzahlWertungenDefault = anzBoards;
			}
		}
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		gruppe.fireErgebnisGeaendert();
	}


	/**
	 * Selects the whole text on focus gain and stores the pair's result on permanent focus loss.
	 */
	private class PunkteFocusListener implements FocusListener {
		Paar paar;
		PunkteFocusListener(Paar paar) { this.paar = paar; }

		@Override
		public void focusGained(FocusEvent e) {
			if (e.isTemporary())  return;
			((JTextField)e.getSource()).selectAll();
		}
		@Override
		public void focusLost(FocusEvent e) {
			if (e.isTemporary())  return;
			updateErgebnis(paar);
		}
	}

	/**
	 * When entered while empty and points are already typed, it proposes the last used number of
	 * scores.
	 */
	private class AnschriftenFocusListener implements FocusListener {
		Paar paar;
		AnschriftenFocusListener(Paar paar) { this.paar = paar; }

		@Override
		public void focusGained(FocusEvent e) {
			if (e.isTemporary())  return;
			IntegerField f = (IntegerField)e.getSource();
			if (f.getText().isEmpty()) {
				JPanel panel = panelMap.get(paar.getNummer());
				if (panel != null) {
					FixedDecimalField punkteField = (FixedDecimalField)panel.getComponent(2);
					if (!punkteField.getText().isEmpty())  f.setValue(anzahlAnschriftenDefault);
				}
			}
			f.selectAll();
		}

		@Override
		public void focusLost(FocusEvent e) {
			if (e.isTemporary())  return;
			IntegerField f = (IntegerField)e.getSource();
			if (!f.getText().isEmpty()) {
				Integer val = f.getValue();
				// Values below 2 beep and empty the field, so updateErgebnis then removes the
				// pair's result.
				if (val == null || val < 2)  { Utilities.beep();  f.setText(""); }
			}
			updateErgebnis(paar);
		}
	}

	/**
	 * Same as the scores listener, but proposes the last used number of boards or rounds.
	 */
	private class BoardsFocusListener implements FocusListener {
		Paar paar;
		BoardsFocusListener(Paar paar) { this.paar = paar; }

		@Override
		public void focusGained(FocusEvent e) {
			if (e.isTemporary())  return;
			IntegerField f = (IntegerField)e.getSource();
			if (f.getText().isEmpty()) {
				JPanel panel = panelMap.get(paar.getNummer());
				if (panel != null) {
					FixedDecimalField punkteField = (FixedDecimalField)panel.getComponent(2);
					if (!punkteField.getText().isEmpty())  f.setValue(anzahlWertungenDefault);
				}
			}
			f.selectAll();
		}

		@Override
		public void focusLost(FocusEvent e) {
			if (e.isTemporary())  return;
			IntegerField f = (IntegerField)e.getSource();
			if (!f.getText().isEmpty()) {
				Integer val = f.getValue();
				// Values below 1 beep and empty the field, which removes the pair's result.
				if (val == null || val < 1)  { Utilities.beep();  f.setText(""); }
			}
			updateErgebnis(paar);
		}
	}

}
