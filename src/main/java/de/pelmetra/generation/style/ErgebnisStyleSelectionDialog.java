/*
 * Builds a settings dialog for an ErgebnisStyle. init creates font panels, check boxes, a margin
 * panel and a spacing spinner, each seeded from the style. createPanel arranges them in a
 * two-column grid and registers a sample text for each font panel. adapt writes the widget values
 * back into a style. Widgets for team tournaments exist only when init received teamturnier true,
 * and createPanel and adapt use teamFontPanel != null to test for that mode. Both methods read
 * fields that only init assigns, so init has to run before either of them.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Sample;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Boolean type argument is the value that init receives as teamturnier. It decides whether the
 * team-only widgets are built.
 */
public class ErgebnisStyleSelectionDialog
	extends LayoutStyleSelectionDialog<ErgebnisStyle, Boolean>
{
	/**
	 * Font for the base text of the list. Its preview sample is a score followed by a percentage.
	 */
	private FontSelectionPanel fontPanel;

	private FontSelectionPanel turnierFontPanel;
	private FontSelectionPanel paarFontPanel;
	/**
	 * teamBesetzungFontPanel, teamFontPanel, tabellenFontPanel and matchFontPanel stay null unless
	 * init ran in team mode.
	 */
	private FontSelectionPanel teamBesetzungFontPanel;
	private FontSelectionPanel teamFontPanel;
	private FontSelectionPanel tabellenFontPanel;
	private FontSelectionPanel matchFontPanel;
	private FontSelectionPanel gruppennameFontPanel;
	private FontSelectionPanel spaltenUeberschriftFontPanel;
	private FontSelectionPanel korrekturpunkteFontPanel;
	private FontSelectionPanel ueberschriftFontPanel;
	private FontSelectionPanel turnierleitungFontPanel;

	private JCheckBox stretchCheckBox;
	private JCheckBox ortUndDatumZeileCheckBox;
	private JCheckBox turnierleitungCheckBox;
	private JCheckBox zentriertCheckBox;
	/**
	 * paarwertungCheckBox and the table and squad check boxes further down are likewise created
	 * only for team tournaments.
	 */
	private JCheckBox paarwertungCheckBox;
	private JCheckBox korrekturpunkteCheckBox;
	/**
	 * The masterpoint and rating boxes are always created and always read in adapt. They are only
	 * put on screen when the matching UIPreferences flag is on. A hidden box keeps the value init
	 * gave it, so adapt writes the style's old value back unchanged.
	 */
	private JCheckBox masterpunkteCheckBox;
	private JCheckBox tabelleCheckBox;
	private JCheckBox tabelleNachRangCheckBox;
	private JCheckBox tabelleGegnerSiegpunkteCheckBox;
	private JCheckBox teamBesetzungCheckBox;
	private JCheckBox letztenAnonymisierenCheckBox;
	private JCheckBox ratingCheckBox;

	private PageMarginSelectionPanel marginPanel;
	/**
	 * Line spacing control, placed next to the margin panel. adapt reads it through value().
	 */
	private IntSpinner abstand;

	/**
	 * The boolean is autoboxed to match the Boolean type argument of the base class.
	 */
	public ErgebnisStyleSelectionDialog(ErgebnisStyle style, boolean teamturnier)
	{
		super(style, teamturnier);
	}

	@Override
	protected void adapt(ErgebnisStyle style)
	{
		// Overwrites the fields of the given style in place. Each value is taken from the widget's
		// current state, whether or not the user touched it.
		style.fontInfo = fontPanel.getFontInfo();
		style.turnierFontInfo = turnierFontPanel.getFontInfo();
		style.turnierleitungFontInfo = turnierleitungFontPanel.getFontInfo();
		style.gruppennameFontInfo = gruppennameFontPanel.getFontInfo();
		style.paarFontInfo = paarFontPanel.getFontInfo();
		style.spaltenUeberschriftFontInfo = spaltenUeberschriftFontPanel.getFontInfo();
		style.korrekturpunkteFontInfo = korrekturpunkteFontPanel.getFontInfo();
		style.ueberschriftFontInfo = ueberschriftFontPanel.getFontInfo();
		style.ortUndDatumZeile = ortUndDatumZeileCheckBox.isSelected();
		style.turnierleitung = turnierleitungCheckBox.isSelected();
		style.zentriert = zentriertCheckBox.isSelected();
		style.letztenAnonymisieren = letztenAnonymisierenCheckBox.isSelected();
		style.rating = ratingCheckBox.isSelected();
		style.korrekturpunkte = korrekturpunkteCheckBox.isSelected();
		style.masterpunkte = masterpunkteCheckBox.isSelected();
		style.margin = marginPanel.getMargin();
		style.abstand = abstand.value();
		style.stretch = stretchCheckBox.isSelected();

		// In a pair tournament the team fields of the style are left untouched, so they keep
		// whatever values they had before.
		if (teamFontPanel != null)
		{
			style.teamFontInfo = teamFontPanel.getFontInfo();
			style.teamBesetzungFontInfo = teamBesetzungFontPanel.getFontInfo();
			style.tabellenFontInfo = tabellenFontPanel.getFontInfo();
			style.matchFontInfo = matchFontPanel.getFontInfo();
			style.tabelle = tabelleCheckBox.isSelected();
			style.tabelleNachRang = tabelleNachRangCheckBox.isSelected();
			style.tabelleGegnerSiegpunkte = tabelleGegnerSiegpunkteCheckBox.isSelected();
			style.paarwertung = paarwertungCheckBox.isSelected();
			style.teamBesetzung = teamBesetzungCheckBox.isSelected();
		}
	}

	@Override
	protected JPanel createPanel()
	{
		// The same constraints object is reused for every row. Column 0 holds right-anchored
		// labels and column 1 holds left-anchored controls. gridy goes up by one per row, so rows
		// appear in the order they are added. gridx and anchor must be set again for each row,
		// because leftover values would shift or misalign the next component.
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);

		c.gridy = 0;

		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.BASE() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(fontPanel, c);
		// Check-box rows under a control are placed at column 1 and keep the WEST anchor left over
		// from the row before.
		c.gridx = 1;
		c.gridy++;
		panel.add(zentriertCheckBox, c);
		c.gridy++;
		panel.add(ortUndDatumZeileCheckBox, c);
		c.gridy++;
		panel.add(letztenAnonymisierenCheckBox, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Event.TOURNAMENT() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(turnierFontPanel, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Event.FLIGHT() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(gruppennameFontPanel, c);

		c.gridy++;
		c.gridx = 1;
		panel.add(turnierleitungCheckBox, c);
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Event.TOURNAMENT_DIRECTOR() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(turnierleitungFontPanel, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.TITLES() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(ueberschriftFontPanel, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.COLUMN_HEADERS() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(spaltenUeberschriftFontPanel, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Players.PLAYER_NAMES() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(paarFontPanel, c);
		// The player row gathers correction points plus, in pair mode only, rating and
		// masterpoints. In team mode those two boxes go into paarwertungBox instead. A Swing
		// component can have only one parent, so adding them in both places would move them rather
		// than duplicate them.
		Box spielerBox = Box.createHorizontalBox();
		spielerBox.setBorder(BorderFactory.createEmptyBorder());
		spielerBox.add(korrekturpunkteCheckBox);
		if (teamFontPanel == null)
		{
			if (UIPreferences.getRatingEnabled())
			{
				spielerBox.add(Box.createHorizontalStrut(5));
				spielerBox.add(ratingCheckBox);
			}
			if (UIPreferences.getMasterpunktEnabled())
			{
				spielerBox.add(Box.createHorizontalStrut(5));
				spielerBox.add(masterpunkteCheckBox);
			}
		}
		// This row has no label. The box sits at column 1, directly under the player-name font
		// panel.
		c.gridy++;
		c.gridx = 1;
		panel.add(spielerBox, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(BridgeTerms.CORRECTION_POINTS() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(korrekturpunkteFontPanel, c);

		// Team-only rows are inserted between correction points and the margins, so the rows after
		// them move down accordingly.
		if (teamFontPanel != null)
		{
			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			panel.add(new JLabel(BridgeTerms.TEAM_NAMES() + ":"), c);
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			panel.add(teamFontPanel, c);
			c.gridx = 1;
			c.gridy++;
			panel.add(teamBesetzungCheckBox, c);

			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			panel.add(new JLabel(Layout.TEAM_SQUAD() + ":"), c);
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			panel.add(teamBesetzungFontPanel, c);

			c.gridy++;
			// Added at column 1 with the WEST anchor carried over from the team-squad row. Rating
			// and masterpoints appear here under the same preference checks as in pair mode.
			Box paarwertungBox = Box.createHorizontalBox();
			paarwertungBox.setBorder(BorderFactory.createEmptyBorder());
			paarwertungBox.add(paarwertungCheckBox);
			if (UIPreferences.getRatingEnabled())
			{
				paarwertungBox.add(Box.createHorizontalStrut(5));
				paarwertungBox.add(ratingCheckBox);
			}
			if (UIPreferences.getMasterpunktEnabled())
			{
				paarwertungBox.add(Box.createHorizontalStrut(5));
				paarwertungBox.add(masterpunkteCheckBox);
			}
			panel.add(paarwertungBox, c);

			c.gridy++;
			// By-rank and lost-VP modify the cross table. Their enabled state follows
			// tabelleCheckBox through the listener set up in init.
			Box tabellenBox = Box.createHorizontalBox();
			tabellenBox.setBorder(BorderFactory.createEmptyBorder());
			tabellenBox.add(tabelleCheckBox);
			tabellenBox.add(Box.createHorizontalStrut(5));
			tabellenBox.add(tabelleNachRangCheckBox);
			tabellenBox.add(Box.createHorizontalStrut(5));
			tabellenBox.add(tabelleGegnerSiegpunkteCheckBox);
			panel.add(tabellenBox, c);

			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			panel.add(new JLabel(Layout.TEAM_TABLE() + ":"), c);
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			panel.add(tabellenFontPanel, c);

			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			panel.add(new JLabel(Result.MATCH_RESULTS() + ":"), c);
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			panel.add(matchFontPanel, c);
		}

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		// A left-aligned FlowLayout with 10 px horizontal and 5 px vertical gaps puts the margin
		// panel and the spacing sub-panel side by side in a single grid cell.
		JPanel marginAbstandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		marginAbstandPanel.add(marginPanel);

		JPanel abstandPanel = new JPanel(new GridBagLayout());
		GridBagConstraints absc = new GridBagConstraints();
		absc.insets = new Insets(2, 2, 2, 2);
		absc.gridy = 0;
		absc.gridx = 0;
		absc.anchor = GridBagConstraints.EAST;
		abstandPanel.add(new JLabel(Layout.LINE_SPACING() + ":"), absc);
		absc.gridx++;
		absc.anchor = GridBagConstraints.WEST;
		abstandPanel.add(abstand, absc);
		absc.gridx = 0;
		absc.gridy++;
		// A gridwidth of 2 lets the stretch box span both the label column and the spinner column
		// of the sub-grid.
		absc.gridwidth = 2;
		abstandPanel.add(stretchCheckBox, absc);

		marginAbstandPanel.add(abstandPanel);
		panel.add(marginAbstandPanel, c);

		// register pairs a font panel with the text used as its sample. In this format string, %%
		// becomes a literal percent sign after the second FixedDecimal.
		register(fontPanel,
				 String.format("%s %s   %s %%",
							   new FixedDecimal(313, 1),
							   Scoring.MATCHPOINTS_ABBREVIATION(),
							   new FixedDecimal(52.78, 2)));
		register(turnierFontPanel, Sample.SAMPLE_TOURNAMENT());
		register(turnierleitungFontPanel,
				 Event.TOURNAMENT_DIRECTOR() + ": " + Sample.SAMPLE_DIRECTOR());
		register(paarFontPanel,
				 Sample.SAMPLE_PLAYER1() + " - " + Sample.SAMPLE_PLAYER2());
		// The flight sample uses the spades name as an example flight name.
		register(gruppennameFontPanel, Event.FLIGHT() + " " + Denomination.SPADES.getName());

		// The correction-points sample depends on the mode. Team mode shows a team with victory
		// points; pair mode shows a pair with matchpoints and one decimal (-7.3).
		if (teamFontPanel != null)
		{
			register(teamFontPanel, BridgeTerms.TEAM() + " " + Sample.SAMPLE_PLAYER1());
			register(tabellenFontPanel, BridgeTerms.TEAM() + " 14");
			// A fixed sample for match results, registered only in team mode.
			register(matchFontPanel, "21-9  32:13");
			register(teamBesetzungFontPanel,
					 Sample.SAMPLE_PLAYER1() + " - " + Sample.SAMPLE_PLAYER2() + " - " + Sample.SAMPLE_PLAYER3() + " - " + Sample.SAMPLE_PLAYER4());
			register(korrekturpunkteFontPanel,
					 BridgeTerms.TEAM() + " 3  " + new FixedDecimal(-7, 1) + " " +
					 Scoring.VICTORY_POINTS_ABBREVIATION() + "   " + Sample.SAMPLE_REASON());
		}
		else
		{
			register(korrekturpunkteFontPanel,
					 BridgeTerms.PAIR() + " 3  " + new FixedDecimal(-7.3, 1) + " " +
					 Scoring.MATCHPOINTS_ABBREVIATION() + "    " + Sample.SAMPLE_REASON());
		}

		// Column headers are always previewed with pair and matchpoint wording, in team mode too.
		register(spaltenUeberschriftFontPanel,
				 Result.RANK() + " " + Terms.NR() + " " + BridgeTerms.PAIR() + " " + Scoring.MATCHPOINTS_ABBREVIATION());
		register(ueberschriftFontPanel, Result.RESULT());

		return panel;
	}

	@Override
	protected void init(ErgebnisStyle style, Boolean teamturnier)
	{
		// Creates every widget that createPanel and adapt use, each one starting from the matching
		// value of the given style.
		this.setTitle(Layout.RESULT_LIST_SETTINGS());

		this.fontPanel = new FontSelectionPanel(style.fontInfo);

		this.turnierFontPanel = new FontSelectionPanel(style.turnierFontInfo);
		this.turnierleitungFontPanel = new FontSelectionPanel(style.turnierleitungFontInfo);
		this.gruppennameFontPanel = new FontSelectionPanel(style.gruppennameFontInfo);
		this.paarFontPanel = new FontSelectionPanel(style.paarFontInfo);
		this.spaltenUeberschriftFontPanel = new FontSelectionPanel(style.spaltenUeberschriftFontInfo);
		this.korrekturpunkteFontPanel = new FontSelectionPanel(style.korrekturpunkteFontInfo);
		this.ueberschriftFontPanel = new FontSelectionPanel(style.ueberschriftFontInfo);
		this.ortUndDatumZeileCheckBox = new JCheckBox(Layout.LOCATION_DATE_EXTRA_LINE());
		this.ortUndDatumZeileCheckBox.setSelected(style.ortUndDatumZeile);
		this.turnierleitungCheckBox = new JCheckBox(Event.TOURNAMENT_DIRECTOR());
		this.turnierleitungCheckBox.setSelected(style.turnierleitung);
		this.zentriertCheckBox = new JCheckBox(Layout.CENTERED_LAYOUT());
		this.zentriertCheckBox.setSelected(style.zentriert);
		this.letztenAnonymisierenCheckBox = new JCheckBox(Layout.HIDE_LAST_RANK());
		this.letztenAnonymisierenCheckBox.setSelected(style.letztenAnonymisieren);
		this.ratingCheckBox = new JCheckBox(Rating.RATING());
		this.ratingCheckBox.setSelected(style.rating);
		this.korrekturpunkteCheckBox = new JCheckBox(BridgeTerms.CORRECTION_POINTS());
		this.korrekturpunkteCheckBox.setSelected(style.korrekturpunkte);
		this.masterpunkteCheckBox = new JCheckBox(Masterpoints.MASTERPOINTS());
		this.masterpunkteCheckBox.setSelected(style.masterpunkte);
		this.stretchCheckBox = new JCheckBox(Layout.STRETCH_PAGE());
		this.stretchCheckBox.setSelected(style.stretch);

		// The team-only widgets are built only here. When teamturnier is false they stay null, and
		// the null checks elsewhere rely on that.
		if (teamturnier)
		{
			paarwertungCheckBox = new JCheckBox(Result.PAIR_RESULT());
			paarwertungCheckBox.setSelected(style.paarwertung);
			this.teamFontPanel = new FontSelectionPanel(style.teamFontInfo);
			this.teamBesetzungFontPanel = new FontSelectionPanel(style.teamBesetzungFontInfo);
			this.tabellenFontPanel = new FontSelectionPanel(style.tabellenFontInfo);
			this.matchFontPanel = new FontSelectionPanel(style.matchFontInfo);
			tabelleCheckBox = new JCheckBox(Layout.CROSS_TABLE());
			tabelleCheckBox.setSelected(style.tabelle);
			tabelleNachRangCheckBox = new JCheckBox(Layout.BY_RANK());
			tabelleNachRangCheckBox.setSelected(style.tabelleNachRang);
			// The starting enabled state must be set here. The item listener only reacts to later
			// changes, so without this line the dependent boxes would be enabled even when the
			// style has no cross table.
			tabelleNachRangCheckBox.setEnabled(style.tabelle);
			tabelleGegnerSiegpunkteCheckBox = new JCheckBox(Layout.VP_LOST());
			tabelleGegnerSiegpunkteCheckBox.setSelected(style.tabelleGegnerSiegpunkte);
			tabelleGegnerSiegpunkteCheckBox.setEnabled(style.tabelle);
			// Keeps both dependent boxes enabled exactly while the cross table is selected. A
			// disabled box keeps its selection, and adapt still stores that selection.
			tabelleCheckBox.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					ErgebnisStyleSelectionDialog.this.tabelleNachRangCheckBox.setEnabled(tabelleCheckBox.isSelected());
					ErgebnisStyleSelectionDialog.this.tabelleGegnerSiegpunkteCheckBox.setEnabled(tabelleCheckBox.isSelected());
				}
			});
			teamBesetzungCheckBox = new JCheckBox(Layout.TEAM_SQUAD());
			teamBesetzungCheckBox.setSelected(style.teamBesetzung);
		}
		// Margins and spacing are created in both modes, because createPanel always adds them and
		// adapt always reads them.
		this.marginPanel = new PageMarginSelectionPanel(style.margin);
		// Seeded from the style's spacing, with 0 and 99 passed as bounds.
		this.abstand = new IntSpinner(style.abstand, 0, 99);
	}

}
