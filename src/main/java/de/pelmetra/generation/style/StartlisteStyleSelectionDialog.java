/*
 * Lets the user edit a StartlisteStyle in a dialog. init builds one widget per setting, seeded
 * from the style's current values and from Param. createPanel arranges those widgets in a
 * two-column label/control grid and links each font panel to a sample text. adapt copies the
 * widget values back into a style. Both createPanel and adapt dereference fields that only init
 * assigns, so init must run before either of them.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Sample;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The landscape and team-name check boxes are optional and stay null unless Param asks for them;
 * every other widget field is always set by init.
 */
public class StartlisteStyleSelectionDialog extends LayoutStyleSelectionDialog<StartlisteStyle, StartlisteStyleSelectionDialog.Param> {
	private FontSelectionPanel fontPanel;
	private FontSelectionPanel turnierFontPanel;
	private FontSelectionPanel paarFontPanel;
	private FontSelectionPanel ueberschriftFontPanel;
	private FontSelectionPanel spaltenUeberschriftFontPanel;
	private FontSelectionPanel durchgangUeberschriftFontPanel;
	private PageMarginSelectionPanel marginPanel;
	private IntSpinner abstand;
	private JCheckBox stretchCheckBox;
    private JCheckBox landscapeCheckBox;
	private JCheckBox fehlpaareCheckBox;
	private JCheckBox teamnamenCheckBox;

	/**
	 * mitLandscape decides whether the landscape option is offered, and team decides whether the
	 * team-names option is offered; both are read only in init.
	 */
	public record Param(boolean mitLandscape, boolean team) {}
	
	public StartlisteStyleSelectionDialog(StartlisteStyle style, Param param) {
		super(style, param);
	}
	
	/**
	 * Each style field is overwritten from its widget, except teamnamen and landscape, which keep
	 * their previous values when their check box was never created because the matching Param flag
	 * was false.
	 */
	@Override
	protected void adapt(StartlisteStyle style) {
		style.fontInfo = fontPanel.getFontInfo();
        style.turnierFontInfo = turnierFontPanel.getFontInfo();
        style.paarFontInfo = paarFontPanel.getFontInfo();
        style.ueberschriftFontInfo = ueberschriftFontPanel.getFontInfo();
        style.spaltenUeberschriftFontInfo = spaltenUeberschriftFontPanel.getFontInfo();
        style.durchgangUeberschriftFontInfo = durchgangUeberschriftFontPanel.getFontInfo();
		style.margin = marginPanel.getMargin();
		style.abstand = abstand.value();
		style.stretch = stretchCheckBox.isSelected();
		style.fehlpaare = fehlpaareCheckBox.isSelected();
		if (teamnamenCheckBox!=null)
            style.teamnamen = teamnamenCheckBox.isSelected();
        if (landscapeCheckBox!=null)
            style.landscape = landscapeCheckBox.isSelected();
	}

	/**
	 * Rows are built by advancing c.gridy and resetting c.gridx to 0, with an east-anchored label
	 * in column 0 and a west-anchored control in column 1.
	 */
	@Override
	protected JPanel createPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets( 2,2, 2,2 );
        
        c.gridy = 0;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.BASE()+":"),c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(fontPanel,c);
        
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Event.TOURNAMENT()+":"),c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(turnierFontPanel,c);
        
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.TITLE()+":"),c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(ueberschriftFontPanel,c);
        
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.COLUMN_HEADERS()+":"),c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(spaltenUeberschriftFontPanel,c);
        
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.SESSION_TITLES()+":"),c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(durchgangUeberschriftFontPanel,c);
        
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Players.PLAYER_NAMES()+":"),c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(paarFontPanel,c);
        
        // gridx is still 1 and the anchor is still WEST here, so the sit-out check box, and the
        // team-names box when present, sit under the font panels with no label beside them.
        c.gridy++;
        panel.add(fehlpaareCheckBox,c);
        c.gridy++;
        // gridy advances only when the team-names box is added, so the margins row follows
        // directly on the next free row either way.
        if (teamnamenCheckBox!=null) {
            panel.add(teamnamenCheckBox,c);
            c.gridy++;
        }
        
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM()+":"),c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;

        // Margins and the line-spacing block share one grid cell through this flow panel, so they
        // appear side by side in the margins row.
        JPanel marginAbstandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,10,5));
        marginAbstandPanel.add(marginPanel);
        JPanel abstandPanel = new JPanel(new GridBagLayout());
        GridBagConstraints absc = new GridBagConstraints();
        absc.insets = new Insets( 2,2, 2,2 );
        absc.gridy = 0;
        absc.gridx = 0;
        absc.anchor = GridBagConstraints.EAST;
        abstandPanel.add(new JLabel(Layout.LINE_SPACING()+":"),absc);
        absc.gridx++;
        absc.anchor = GridBagConstraints.WEST;
        abstandPanel.add(abstand,absc);
        absc.gridx = 0;
        absc.gridy++;
        // gridwidth 2 lets the stretch and landscape check boxes span both the label and spinner
        // columns of the spacing sub-grid.
        absc.gridwidth = 2;
        abstandPanel.add(stretchCheckBox,absc);
        if (landscapeCheckBox!=null) {
            absc.gridy++;
            abstandPanel.add(landscapeCheckBox,absc);
        }
        marginAbstandPanel.add(abstandPanel);
        panel.add(marginAbstandPanel,c);
        
		// Each font panel is registered with its own fixed text, built from localized terms, that
		// is typical of what that font will print.
		register(fontPanel,"A 11 "+ BridgeTerms.EAST_ABBREVIATION()+"-"+ BridgeTerms.WEST_ABBREVIATION());
		register(turnierFontPanel, Sample.SAMPLE_TOURNAMENT());
		register(paarFontPanel, Sample.SAMPLE_PLAYER1()+" - "+Sample.SAMPLE_PLAYER2());
		register(ueberschriftFontPanel, Movements.START_POSITIONS()+" "+Movements.SESSION_X(1)+
                " - "+Event.FLIGHT()+" "+Denomination.SPADES.getName());
		register(spaltenUeberschriftFontPanel, Terms.NR()+" "+" "+ BridgeTerms.PAIR()+" "+" "+ BridgeTerms.START_TABLE());
		register(durchgangUeberschriftFontPanel, Movements.SESSION_ABBREVIATION_X(1));
		
		
		return panel;
	}

	@Override
	protected void init(StartlisteStyle style, Param param) {
		setTitle(Layout.START_LIST_SETTINGS());
		fontPanel = new FontSelectionPanel(style.fontInfo);
		turnierFontPanel = new FontSelectionPanel(style.turnierFontInfo);
		paarFontPanel = new FontSelectionPanel(style.paarFontInfo);
		ueberschriftFontPanel = new FontSelectionPanel(style.ueberschriftFontInfo);
		spaltenUeberschriftFontPanel = new FontSelectionPanel(style.spaltenUeberschriftFontInfo);
		durchgangUeberschriftFontPanel = new FontSelectionPanel(style.durchgangUeberschriftFontInfo);
		fehlpaareCheckBox = new JCheckBox(Layout.SHOW_SITOUT_PAIRS());
		fehlpaareCheckBox.setSelected(style.fehlpaare);
		marginPanel = new PageMarginSelectionPanel(style.margin);
		// Line spacing is limited to the range 0 to 99.
		abstand = new IntSpinner(style.abstand,0,99);
		stretchCheckBox = new JCheckBox(Layout.STRETCH_PAGE());
		stretchCheckBox.setSelected(style.stretch);
		// These two check boxes are created only when their Param flag is true; adapt and
		// createPanel test them for null and skip them when the flag was false.
		if (param.mitLandscape) {
            landscapeCheckBox = new JCheckBox(Layout.LANDSCAPE());
            landscapeCheckBox.setSelected(style.landscape);
        }
		if (param.team) {
            teamnamenCheckBox = new JCheckBox(Layout.SHOW_TEAM_NAMES());
            teamnamenCheckBox.setSelected(style.teamnamen);
        }
	}

}
