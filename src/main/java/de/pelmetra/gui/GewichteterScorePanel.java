/*
 * Swing panel for entering a score made of weighted parts, one row per part with a score field, a
 * weight spinner and a percentage label. The constructor turns the prefill into parts, and
 * anpassen then builds one row per part. Losing focus in a score field or changing a spinner calls
 * scoreBerechnen. That method rebuilds the parts from the filled rows, removes gaps left by empty
 * rows, refreshes the percentages and stores the result. The three row lists share their index
 * with the grid row, and getScore recalculates before it returns.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Terms;
import de.pelmetra.score.ErspielterScore;
import de.pelmetra.score.GewichteterScore;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel zur Eingabe von gewichteten Scores.
 *
 */
public class GewichteterScorePanel extends JPanel {
	/**
	 * Stays null when no prefill applies or no row is filled; otherwise it holds a single
	 * SpielpunktScore or a GewichteterScore.
	 */
	private ErspielterScore score;
	/**
	 * After construction this holds the prefilled parts that anpassen turns into rows; after
	 * scoreBerechnen it holds only the filled rows, in row order.
	 */
	private List<Pair<SpielpunktScore, Integer>> anteile = new ArrayList<>();
	/**
	 * scoreFelder, anteilSpinner and prozentLabels are parallel: index i is the row at gridy i, in
	 * columns 0, 1 and 2.
	 */
	private List<IntegerField> scoreFelder = new ArrayList<>();
	private List<IntSpinner> anteilSpinner = new ArrayList<>();
	private List<JLabel> prozentLabels = new ArrayList<>();
	private FocusListener scoreFeldListener;
	private ChangeListener anteilSpinnerListener;
	private KeyListener keyListener;
	private JPanel mainPanel;
	private GridBagLayout gbl;
	private JButton hinzufuegenButton;
	private JButton extraButton;
	
	/**
	 * Erzeugt ein neues {@link GewichteterScorePanel}.
	 * 
	 * @param vorbelegung Score für den Vorbelegung der Eingabefelder.
	 */
	public GewichteterScorePanel(final SingleScore vorbelegung, final Action extraAction) {
		setLayout(new BorderLayout());
		mainPanel = new JPanel();
		mainPanel.setLayout(gbl = new GridBagLayout());
		JScrollPane scrollPane = Utilities.createScrollPane(mainPanel, 400, 200);
		add(scrollPane, BorderLayout.CENTER);
		
		JLabel prozentPrototype = new JLabel("100,00 %");
		// Gives the percentage column a minimum width of the sample text plus 10 pixels, so the
		// layout keeps its shape when the label text changes or is cleared.
		gbl.columnWidths = new int[3];
		gbl.columnWidths[2] = prozentPrototype.getPreferredSize().width + 10;
		
		if (vorbelegung != null) {
			if (vorbelegung instanceof GewichteterScore) {
				for (Triple<SpielpunktScore, Integer, ?> anteil :
					((GewichteterScore)vorbelegung).getAnteile()) {
					anteile.add(new Pair<SpielpunktScore, Integer>(anteil.first(), anteil.second()));
				}
				score = (GewichteterScore)vorbelegung;
			}
			else if (vorbelegung instanceof SpielpunktScore) {
				// A single SpielpunktScore becomes one part with weight 1.
				anteile.add(new Pair<SpielpunktScore, Integer>((SpielpunktScore)vorbelegung, 1));
				score = (SpielpunktScore)vorbelegung;
			}
		}

		scoreFeldListener = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// A temporary focus loss, such as switching windows, does not trigger a
				// recalculation.
				if (e.isTemporary()) return;
				scoreBerechnen();
			}
		};
		anteilSpinnerListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				scoreBerechnen();
			}
		};
		keyListener = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					JComponent comp = (JComponent)e.getSource();
					// The field's gridy is also its index in scoreFelder, because scoreBerechnen
					// keeps the rows free of gaps.
					int i = gbl.getConstraints(comp).gridy;
					if (i < scoreFelder.size() - 1) {
						final IntegerField field = scoreFelder.get(i+1);
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// By the time this runs, the field may already have been taken out
								// of the panel by gap removal.
								if (field.isShowing())
									field.requestFocusInWindow();
							}
						});
					}
					else
						feldHinzufuegen(null);

					// Moving focus away fires the focus listener, so the row just edited is
					// recalculated. The queued request above runs afterwards, so it decides which
					// field ends up focused.
					comp.transferFocus();
				}
			}
		};
		hinzufuegenButton = new JButton(new AbstractAction(Terms.ADD_PART()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				feldHinzufuegen(null);
			}
		});
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(hinzufuegenButton);
		if(extraAction != null){
			extraButton = new JButton(extraAction);
			buttonPanel.add(extraButton);
		}
		add(buttonPanel, BorderLayout.SOUTH);
		
		// Without a usable prefill, the panel starts with two empty rows.
		if(score == null){
			feldHinzufuegen(null);
			feldHinzufuegen(null);
		}
		anpassen();
		
		// Wenn nur ein Anteil vorhanden, Feld fuer neuen Anteil hinzufuegen ...
		if (anteile.size() == 1)
			feldHinzufuegen(null);
	}

	/**
	 * Prüft die Eingaben in den Score-Felder und berechnet den Gesamt-Score.
	 */
	private void scoreBerechnen() {
		int oldSize = scoreFelder.size();
		anteile.clear();
		
		// Holds the index of the first empty row in the current run of empty rows, or -1 when
		// there is none.
		int leerIndexMerker = -1;
		for (int i = 0; i < scoreFelder.size(); i++) {
			IntegerField scoreFeld = scoreFelder.get(i);
			
			if (scoreFeld.getValue() == null) {
				if (leerIndexMerker < 0)
					leerIndexMerker = i;
			}
			else {
				if (leerIndexMerker >= 0) {
					// Lücke entfernen !!
					for (int j = i - 1; j >= leerIndexMerker; j--) {
						// Removes from the highest index down so the lower indices stay valid. For
						// example, with rows 1 and 2 empty and row 3 filled, at i=3 it removes
						// rows 2 and then 1, and rows from gridy 3 on move up by 2.
						mainPanel.remove(scoreFelder.remove(j));
						mainPanel.remove(anteilSpinner.remove(j));
						mainPanel.remove(prozentLabels.remove(j));
					}
					
					// Layout anpassen
					for (Component component : mainPanel.getComponents()) {
						GridBagConstraints gbc= gbl.getConstraints(component);
						if (gbc != null && gbc.gridy >= i)
							gbc.gridy -= (i-leerIndexMerker);
						gbl.setConstraints(component, gbc);
					}
					// Das nachgerückte Feld erneut prüfen
					i = leerIndexMerker - 1;
					leerIndexMerker = -1;
					continue;
				}
				
				IntSpinner gewichtSpinner = anteilSpinner.get(i);
				anteile.add(new Pair<SpielpunktScore, Integer>(
						SpielpunktScore.get(scoreFeld.getValue().intValue()),
						gewichtSpinner.value()));
			}
		}
		
		prozentAngabenAnpassen();
		
		// No filled row gives null. One row gives that row's score without any weight. Several
		// rows give a GewichteterScore.
		if (anteile.isEmpty())
			score = null;
		else if (anteile.size() == 1) {
			score = anteile.get(0).first();
		}
		else {
			score = new GewichteterScore(anteile);
		}
		// Runs only if rows were removed, so focus can be reset.
		if (oldSize != scoreFelder.size())
			anpassen();
	}
	
	/**
	 * Passt Größe der GUI-Elemente an und setzt die Eingabefokus.
	 */
	private void anpassen() {
		// Adds rows only during construction; after scoreBerechnen, anteile never has more entries
		// than there are rows.
		while (scoreFelder.size() < anteile.size()) 
			feldHinzufuegen(anteile.get(scoreFelder.size()));
		
		// Focus is moved only if no visible component owns it. It goes to the first empty field,
		// or else to the add button.
		Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (comp != null && comp.isShowing()) {
			// Fokus bereits gesetzt und sichtbar --> nichts machen ...
		}
		else {
			for (IntegerField field : scoreFelder) {
				if (field.getValue() == null) {
					field.requestFocusInWindow();
					return;
				}
			}

			hinzufuegenButton.requestFocusInWindow();
		}
	}
	
	/**
	 * Passt die Prozentangaben der Anteile an.
	 */
	private void prozentAngabenAnpassen() {
		// Gesamtprozentsumme berechnen
		int anteilSumme = 0;
		for (int i = 0; i < scoreFelder.size(); i++) {
			if (scoreFelder.get(i).getValue() != null)
				anteilSumme += anteilSpinner.get(i).value();
		}
		
		for (int i = 0; i < scoreFelder.size(); i++) {
			if (scoreFelder.get(i).getValue() != null) {
				// Only filled rows count toward the total. For example, weights 1 and 3 give 25.00
				// % and 75.00 %, with the decimal separator taken from the default locale.
				double prozent = 100.0 * anteilSpinner.get(i).value() / anteilSumme;
				prozentLabels.get(i).setText(String.format("%5.2f %%", prozent));
			}
			else
				prozentLabels.get(i).setText("");
		}
	}
	
	/**
	 * Fügt eine neue Eingabezeile hinzu.
	 * 
	 * @param anteil Anteil, der mit SpielpunktScore vorbelegt werden soll.
	 */
	private void feldHinzufuegen(Pair<SpielpunktScore, Integer> anteil) {
		IntegerField scoreFeld = new IntegerField(5);
		scoreFeld.setSelectAllOnEnter(true);
		scoreFelder.add(scoreFeld);
		IntSpinner gewichtSpinner = new IntSpinner(1, 1, 999);
		anteilSpinner.add(gewichtSpinner);
		JLabel prozentLabel = new JLabel();
		prozentLabels.add(prozentLabel);

		if(anteil != null){
			// Runs before the listeners are attached, so filling in the values does not trigger
			// scoreBerechnen.
			scoreFeld.setValue(anteil.first().getResultat());
			gewichtSpinner.setValue(anteil.second());
			prozentAngabenAnpassen();
		}

		scoreFeld.addFocusListener(scoreFeldListener);
		scoreFeld.addKeyListener(keyListener);
		gewichtSpinner.addChangeListener(anteilSpinnerListener);

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		
		c.gridx = 0;
		// The new row's gridy equals its index in the parallel lists.
		c.gridy = scoreFelder.size()-1;
		mainPanel.add(scoreFeld, c);
		c.gridx++;
		mainPanel.add(gewichtSpinner, c);
		c.gridx++;
		mainPanel.add(prozentLabel, c);
		
		{
			// "Hinzufügen" - Button in nächste Zeile verschieben.
			c = gbl.getConstraints(hinzufuegenButton);
			c.gridy++;
			gbl.setConstraints(hinzufuegenButton, c);
			
			if (extraButton != null) {
				c = gbl.getConstraints(extraButton);
				c.gridy++;
				gbl.setConstraints(extraButton, c);	
			}
		}
		scoreFeld.requestFocusInWindow();
		// Lays the panel out again so the new row appears.
		mainPanel.revalidate();
	}

	/**
	 * 
	 * @return Erspielter Score oder null, wenn kein Score eingetragen wurde.
	 */
	public ErspielterScore getScore() {
		// Recalculates first, so a value typed into a field that still has focus is included.
		scoreBerechnen();
		return score;
	}

}
