/*
 * Settings dialog for the entry list: it fills widgets from a MeldelisteStyle, lays them out, and
 * writes them back when the user accepts or prints. The constructor's pair carries whether the
 * event is a team tournament and the print action. init reads both and builds either a team-name
 * font panel or a sit-out checkbox, never both, so the other stays null and adapt and createPanel
 * test for it. The OK button is turned into a print button that saves the settings before it runs
 * the print action.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Sample;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MeldelisteStyleSelectionDialog extends
		LayoutStyleSelectionDialog<MeldelisteStyle,Pair<Boolean,Action>>
{

	/**
	 * Every widget is created in init, which the superclass constructor calls; none has a field
	 * initializer, because one would run afterwards and overwrite it.
	 */
	private FontSelectionPanel fontPanel;
	private FontSelectionPanel ratingFontPanel;
	private FontSelectionPanel turnierFontPanel;
	private FontSelectionPanel paarFontPanel;
	private FontSelectionPanel teamFontPanel;
	private FontSelectionPanel ueberschriftFontPanel;
	private FontSelectionPanel gruppennameFontPanel;
	private JCheckBox stretchCheckBox;
	private JCheckBox ortUndDatumZeileCheckBox;
	private JCheckBox ratingCheckBox;
	private JCheckBox fehlpaareCheckBox;
	private PageMarginSelectionPanel marginPanel;
	private IntSpinner abstand;
	/**
	 * Print action taken from the constructor pair and run by the print button.
	 */
	private Action druckenAction;

	public MeldelisteStyleSelectionDialog(MeldelisteStyle style,
			boolean teamturnier, Action druckAction)
	{
		super(style,new Pair<>(teamturnier,druckAction));
	}

	@Override
	protected void adapt(MeldelisteStyle style)
	{
		// Copies every widget back into the style; the team font and the sit-out flag are copied
		// only when their widget exists, so the style keeps its previous value for whichever one
		// was not shown.
		style.fontInfo=fontPanel.getFontInfo();
		style.ratingFontInfo=ratingFontPanel.getFontInfo();
		style.turnierFontInfo=turnierFontPanel.getFontInfo();
		style.paarFontInfo=paarFontPanel.getFontInfo();
		style.gruppennameFontInfo=gruppennameFontPanel.getFontInfo();
		style.ortUndDatumZeile=ortUndDatumZeileCheckBox.isSelected();
		style.ueberschriftFontInfo=ueberschriftFontPanel.getFontInfo();
		style.rating=ratingCheckBox.isSelected();
		if (fehlpaareCheckBox!=null)
			style.fehlpaare=fehlpaareCheckBox.isSelected();
		style.margin=marginPanel.getMargin();
		style.abstand=abstand.value();
		style.stretch=stretchCheckBox.isSelected();

		if (teamFontPanel!=null)
			style.teamFontInfo=teamFontPanel.getFontInfo();
	}

	@Override
	protected void adaptButtonPanel(ButtonPanel buttonPanel)
	{
		// The order matters: the style is updated and saved before printing, so the print action
		// sees the new settings, and the dialog closes only after that call returns.
		Action adaptDruckenDisposeAction=
				new AbstractAction(Basic.PRINT())
				{

					@Override
					public void actionPerformed(ActionEvent e)
					{
						adapt(getStyle());
						getStyle().writeToPreferences();
						druckenAction.actionPerformed(e);
						dispose();
					}
				};

		// The first button is expected to be OK, and replacing its action turns it into Print; if
		// the first component is not a button, a separate Print button is appended instead, and
		// the assertion checks this only when assertions are enabled.
		Component c=buttonPanel.getComponent(0);
		assert (c instanceof JButton)&&Basic.OK().equals(((JButton)c).getText());
		if (c instanceof JButton)
			((JButton)c).setAction(adaptDruckenDisposeAction);
		else
			buttonPanel.add(new JButton(adaptDruckenDisposeAction));
	}

	@Override
	protected JPanel createPanel()
	{
		// Labels go in column 0 anchored east and widgets in column 1 anchored west, with one row
		// per gridy step.
		JPanel panel=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(2,2,2,2);
		
		c.gridy=0;
		
		// -----------------------------------------
		
		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.BASE()+":"),c);

		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		panel.add(fontPanel,c);

		// -----------------------------------------
		
		c.gridy++;
		
		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.TITLE()+":"),c);
		
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		panel.add(ueberschriftFontPanel,c);

		// -----------------------------------------
		
		c.gridy++;

		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		panel.add(new JLabel(Event.TOURNAMENT()+":"),c);
		
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		panel.add(turnierFontPanel,c);

		// -----------------------------------------
		
		c.gridx=1;

		// Checkbox rows stay in column 1 and keep the west anchor from the previous row.
		c.gridy++;
		panel.add(ortUndDatumZeileCheckBox,c);
		
		// -----------------------------------------
		
		c.gridy++;
		// A pair event puts the sit-out box on row 4 and steps on, so flight lands on row 5; a
		// team event leaves row 4 empty and puts flight there, and the extra team-name row evens
		// the count, so both put the margins on row 9.
		if (fehlpaareCheckBox!=null)
		{
			panel.add(fehlpaareCheckBox,c);
			c.gridy++;
		}

		// -----------------------------------------
		
		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		panel.add(new JLabel(Event.FLIGHT()+":"),c);
		
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		panel.add(gruppennameFontPanel,c);

		// -----------------------------------------

		c.gridy++;
		
		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		panel.add(new JLabel(Players.PLAYER_NAMES()+":"),c);
		
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		panel.add(paarFontPanel,c);

		// -----------------------------------------
		
		if (teamFontPanel!=null)
		{
			c.gridy++;
			
			c.gridx=0;
			c.anchor=GridBagConstraints.EAST;
			panel.add(new JLabel(BridgeTerms.TEAM_NAMES()+":"),c);
			
			c.gridx++;
			c.anchor=GridBagConstraints.WEST;
			panel.add(teamFontPanel,c);
		}

		// -----------------------------------------

		c.gridy++;

		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		panel.add(new JLabel(Rating.RATING()+":"),c);
		
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		panel.add(ratingFontPanel,c);

		// -----------------------------------------
		
		c.gridx=1;

		c.gridy++;
		panel.add(ratingCheckBox,c);
		
		// -----------------------------------------

		c.gridy++;
		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM()+":"),c);

		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		// Margins and spacing share one cell: a left-aligned flow holding the margin panel and a
		// small grid with the spacing label and spinner, with the stretch checkbox below them
		// across both columns.
		JPanel marginAbstandPanel=
				new JPanel(new FlowLayout(FlowLayout.LEFT,10,5));
		marginAbstandPanel.add(marginPanel);
		JPanel abstandPanel=new JPanel(new GridBagLayout());
		GridBagConstraints absc=new GridBagConstraints();
		absc.insets=new Insets(2,2,2,2);
		absc.gridy=0;
		absc.gridx=0;
		absc.anchor=GridBagConstraints.EAST;
		abstandPanel.add(new JLabel(Layout.LINE_SPACING()+":"),absc);
		absc.gridx++;
		absc.anchor=GridBagConstraints.WEST;
		abstandPanel.add(abstand,absc);
		absc.gridx=0;
		absc.gridy++;
		absc.gridwidth=2;
		abstandPanel.add(stretchCheckBox,absc);
		marginAbstandPanel.add(abstandPanel);
		panel.add(marginAbstandPanel,c);

		// -----------------------------------------

		register(fontPanel,"12");
		// The rating sample is a number formatted with two decimals.
		register(ratingFontPanel,new FixedDecimal(52.78,2).toString());
		register(ueberschriftFontPanel,Players.ENTRY_LIST());
		register(turnierFontPanel,Sample.SAMPLE_TOURNAMENT());
		register(paarFontPanel,Sample.SAMPLE_PLAYER1());
		register(gruppennameFontPanel,
				Event.FLIGHT()+" "+Denomination.SPADES.getName());
		if (teamFontPanel!=null)
			register(teamFontPanel,BridgeTerms.TEAM()+" "+Sample.SAMPLE_PLAYER1());

		return panel;
	}

	@Override
	protected void init(MeldelisteStyle style, Pair<Boolean,Action> param)
	{
		setTitle(Players.ENTRY_LIST_SETTINGS());
		
		// This is read on every init, also after a reset, so the print button always uses the
		// action passed to the constructor.
		druckenAction=param.second();
		
		fontPanel=new FontSelectionPanel(style.fontInfo);
		ratingFontPanel=new FontSelectionPanel(style.ratingFontInfo);

		turnierFontPanel=new FontSelectionPanel(style.turnierFontInfo);
		paarFontPanel=new FontSelectionPanel(style.paarFontInfo);
		gruppennameFontPanel=new FontSelectionPanel(style.gruppennameFontInfo);
		ueberschriftFontPanel=new FontSelectionPanel(style.ueberschriftFontInfo);
		ortUndDatumZeileCheckBox=
				new JCheckBox(Layout.LOCATION_DATE_EXTRA_LINE());
		ortUndDatumZeileCheckBox.setSelected(style.ortUndDatumZeile);
		ratingCheckBox=new JCheckBox(Rating.SHOW_RATING());
		ratingCheckBox.setSelected(style.rating);
		stretchCheckBox=new JCheckBox(Layout.STRETCH_PAGE());
		stretchCheckBox.setSelected(style.stretch);

		// True for a team tournament, which gets a team font panel instead of the sit-out
		// checkbox.
		if (param.first())
			teamFontPanel=new FontSelectionPanel(style.teamFontInfo);
		else
		{
			fehlpaareCheckBox=new JCheckBox(Layout.SHOW_SITOUT_PAIRS());
			fehlpaareCheckBox.setSelected(style.fehlpaare);
		}
		
		marginPanel=new PageMarginSelectionPanel(style.margin);
		// The spacing spinner is bounded to 0–99 and starts at the stored value.
		abstand=new IntSpinner(style.abstand,0,99);
	}

}
