/*
 * Settings window for TabScore. init copies every current value from TabScorePreferences and
 * ExternalScorePreferences into Swing controls, and getPanel arranges those controls in titled
 * MigLayout groups. The OK action writes the values back through einstellungenSpeichern and then
 * disposes; Cancel disposes without writing, so preferences change only on OK. Listeners tie
 * dependent controls to a master checkbox, and the save step skips some values whose control is
 * disabled so the stored value is kept. Timer and deletion settings are converted between the
 * stored seconds or days and the units the spinners show.
 */
package de.pelmetra.tabscore.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.TabScore;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.FixedDecimalSpinner;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TabScoreEinstellungenDialog extends CenteredDialog
{

	private JCheckBox ergebnisseAnzeigen;
	private JCheckBox ergebnisseAnzeigenTeam;
	private JCheckBox ergebnisInProzentAnzeigen;
	private JCheckBox ausspielEingeben;
	private JCheckBox ausspielValidieren;
	private JCheckBox verteilungEingeben;
	private JCheckBox teamLfdNrModus;
	private JCheckBox teamErsatzspieler;
	private JCheckBox anzeigeVerteilungenErmoeglichen;
	private JCheckBox externalUpdate;
	private JCheckBox anzeigeDrehen;
	private JCheckBox timerAnzeigen;
	private JCheckBox autoLoeschen;
	private JRadioButton tabletProTisch;
	private JRadioButton tabletProSpieler;
	private JRadioButton uebersticheNotation;		// Übersticheingabe statt Gesamtstiche
	private JRadioButton gesamtsticheNotation;		// Gesamtstichingabe
	private JRadioButton verbandsNrModus;
	private JRadioButton spielerNrModus;
	private IntSpinner loeschfrist;
	private JComboBox<TabScorePreferences.BM2RankingMode> zwischenstand;
	private JTextField tssTextField;
	private FixedDecimalSpinner minutenProBoard;
	private FixedDecimalSpinner extraMinutenProRunde;
	
	// Buttons
	private JButton tssButton;
	
	private JComboBox<String> abrufIntervall;
	/**
	 * Poll intervals in milliseconds, index-aligned with the labels of abrufIntervall: index 0 is
	 * the half-second entry with 500 and index 3 the five-second entry with 5000. Both must change
	 * together, because the selected combo index is used to look up the value that gets saved.
	 */
	private final List<Integer> abrufIntervallList = Arrays.asList(500,1000,2000,5000);
	
	public TabScoreEinstellungenDialog()
	{
		super();
		setAutoResizing(true);
		setTitle(de.pelmetra.i18n.TabScore.TABSCORE_SETTINGS());
		// init must run before getPanel below, because getPanel adds the controls that init
		// creates. The dialog is shown only at the end, once the content and the buttons are in
		// place.
		init();
		setLayout(new BorderLayout());
		
		add(Utilities.createScrollPane(getPanel()),BorderLayout.CENTER);
		
		ButtonPanel buttonPanel=new ButtonPanel();
		
		JButton okButton=new JButton(new AbstractAction(Basic.OK()) {
			public void actionPerformed(ActionEvent e)
			{
				// Saving happens before dispose and only in this action, so Cancel leaves every
				// preference untouched.
				einstellungenSpeichern();
				dispose();
			}
		});
		buttonPanel.add(okButton);
		
		JButton closeButton=new JButton(new AbstractAction(Basic.CANCEL()) {
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		// Lets a click on Cancel go through even when the focused field's input verifier would
		// reject its current value, so the user can still leave the dialog.
		closeButton.setVerifyInputWhenFocusTarget(false);
		buttonPanel.add(closeButton);
		
		add(buttonPanel,BorderLayout.SOUTH);
		
		showCentered();
	}

	/**
	 * Initialisiere die Komponenten des Dialogs
	 */
	private void init()
	{
		tssButton=new JButton(new AbstractAction(de.pelmetra.i18n.TabScore.TSS()+":") {
			public void actionPerformed(ActionEvent e)
			{
				// Updates the stored TSS path through the preferences, then refreshes the
				// read-only field from what was stored, so the field shows the path that was
				// actually kept.
				TabScorePreferences.readTSSPath();
				updateTSSTextField();
			}
		});
		tssTextField=new JTextField();
		tssTextField.setEditable(false);
		updateTSSTextField();
		abrufIntervall=new JComboBox<String>(new String[] {"\u00BD "+Terms.SEC(),"1 "+Terms.SEC(),"2 "+Terms.SEC(),"5 "+Terms.SEC()});
		// indexOf returns -1 for a stored interval that is not in the list; the combo then keeps
		// its first entry, the half-second option, and saving would write 500. Example: a stored
		// 2000 gives index 2, the two-second label.
		int index=abrufIntervallList.indexOf(TabScorePreferences.getAbrufIntervall());
		if (index>=0)
		{
			abrufIntervall.setSelectedIndex(index);
		}
		externalUpdate=new JCheckBox(de.pelmetra.i18n.TabScore.EXTERNAL_UPDATE(),TabScorePreferences.getExternalUpdate());
		
		ButtonGroup tabletMode=new ButtonGroup();
		tabletProSpieler=new JRadioButton(de.pelmetra.i18n.TabScore.PERSONAL_MODE(),TabScorePreferences.getTabletsMove());
		tabletProTisch=new JRadioButton(de.pelmetra.i18n.TabScore.TABLE_MODE(),!tabletProSpieler.isSelected());
		tabletMode.add(tabletProTisch);
		tabletMode.add(tabletProSpieler);
		
		ergebnisseAnzeigen=new JCheckBox(de.pelmetra.i18n.TabScore.SHOW_RESULTS(),TabScorePreferences.getShowResults());
		ergebnisseAnzeigenTeam=new JCheckBox(de.pelmetra.i18n.TabScore.SHOW_RESULTS_TEAM(),TabScorePreferences.getShowResultsTeam());
		// Team results can be chosen only while results are shown. The listener reacts only to
		// changes, so the next line sets the initial enabled state.
		ergebnisseAnzeigen.addItemListener(e -> ergebnisseAnzeigenTeam.setEnabled(ergebnisseAnzeigen.isSelected()));
		if (!ergebnisseAnzeigen.isSelected()) ergebnisseAnzeigenTeam.setEnabled(false);
		ergebnisInProzentAnzeigen=new JCheckBox(de.pelmetra.i18n.TabScore.SHOW_PERCENTAGE(),TabScorePreferences.getShowPercentage());
		anzeigeVerteilungenErmoeglichen=new JCheckBox(de.pelmetra.i18n.TabScore.VIEW_HAND_RECORD(),TabScorePreferences.getBM2ViewHandRecord());
		anzeigeDrehen=new JCheckBox(de.pelmetra.i18n.TabScore.TURN_HAND_RECORD(),TabScorePreferences.getHandRecordReversePerspective());
		zwischenstand=new JComboBox<>(TabScorePreferences.BM2RankingMode.values());
		zwischenstand.setSelectedItem(TabScorePreferences.getBM2Ranking());
		
		ButtonGroup notation=new ButtonGroup();
		// 0 selects over/under-trick entry and 1 total-trick entry; on save, any state other than
		// the over/under button being selected stores 1.
		int resultsMethod=TabScorePreferences.getEnterResultsMethod();
		uebersticheNotation=new JRadioButton(de.pelmetra.i18n.TabScore.RESULTS_METHOD_OVER_UNDER_TRICKS(),resultsMethod==0);
		gesamtsticheNotation=new JRadioButton(de.pelmetra.i18n.TabScore.RESULTS_METHOD_GAINED_TRICKS(),resultsMethod==1);
		notation.add(uebersticheNotation);
		notation.add(gesamtsticheNotation);
		ausspielEingeben=new JCheckBox(de.pelmetra.i18n.TabScore.LEAD_CARD(),TabScorePreferences.getLeadCard());
		ausspielValidieren=new JCheckBox(de.pelmetra.i18n.TabScore.VALIDATE_LEAD_CARD(),TabScorePreferences.getBM2ValidateLeadCard());
		// The validation box follows the lead-card box. Its value is saved only while it is
		// enabled, so switching lead entry off keeps the earlier validation choice.
		ausspielEingeben.addItemListener(e -> ausspielValidieren.setEnabled(ausspielEingeben.isSelected()));
		ausspielValidieren.setEnabled(ausspielEingeben.isSelected());
		verteilungEingeben=new JCheckBox(de.pelmetra.i18n.TabScore.ENTER_HAND_RECORD(),TabScorePreferences.getBM2EnterHandRecord());
		
		timerAnzeigen=new JCheckBox(de.pelmetra.i18n.TabScore.SHOW_TIMER(),TabScorePreferences.getShowTimer());
		// Maps a count of half-minutes to minutes with one decimal. Stored seconds are divided by
		// 30 first, so 150 seconds give 5 and then 2.5 minutes; integer division truncates, so 165
		// seconds also show as 2.5.
		IntFunction<FixedDecimal> minFunc=(sec)-> new FixedDecimal(sec,1).divide(2L);
		FixedDecimal val = minFunc.apply(TabScorePreferences.getSecondsPerBoard()/30);
		// Allowed values run from 6 to 24 half-minutes, that is 3.0 to 12.0 minutes in steps of
		// 0.5.
		minutenProBoard=new FixedDecimalSpinner(val,IntStream.rangeClosed(6,24).mapToObj(minFunc).toList(),
					new FixedDecimal(0.5,1),4);
		minutenProBoard.setDecimals(1);
		val = minFunc.apply(TabScorePreferences.getAdditionalSecondsPerRound()/30);
		// Extra time per round spans 0 to 20 half-minutes, that is 0.0 to 10.0 minutes.
		extraMinutenProRunde=new FixedDecimalSpinner(val,IntStream.rangeClosed(0,20).mapToObj(minFunc).toList(),
					new FixedDecimal(0.5,1),4);
		extraMinutenProRunde.setDecimals(1);
		// Both timer spinners are enabled only while the timer is on. The save step uses that
		// enabled state to decide whether to write the seconds.
		timerAnzeigen.addItemListener(e -> {
			minutenProBoard.setEnabled(timerAnzeigen.isSelected());
			extraMinutenProRunde.setEnabled(timerAnzeigen.isSelected());
		});
		minutenProBoard.setEnabled(timerAnzeigen.isSelected());
		extraMinutenProRunde.setEnabled(timerAnzeigen.isSelected());
		
		// The association-number option takes its label from the country settings. The
		// player-number option starts selected whenever association mode is off, so exactly one of
		// the two is chosen.
		verbandsNrModus=new JRadioButton(PelmeTra.getLaendereinstellung().getVerbandsnrBez(),ExternalScorePreferences.getVerbandsnummerModus());
		spielerNrModus=new JRadioButton(de.pelmetra.i18n.TabScore.PLAYER_NUMBER(),!verbandsNrModus.isSelected());
		ButtonGroup bg=new ButtonGroup();
		bg.add(verbandsNrModus);
		bg.add(spielerNrModus);
		teamLfdNrModus=new JCheckBox(Utilities.toHTML(de.pelmetra.i18n.TabScore.TEAM_PLAYER_NUMBER()),ExternalScorePreferences.getTeamLfdNrModus());
		teamErsatzspieler=new JCheckBox(Utilities.toHTML(de.pelmetra.i18n.TabScore.TEAM_ADDING_SUBSTITUTE_PLAYERS()),ExternalScorePreferences.getTeamErsatzspielerErgaenzung());
		
		int tage=TabScorePreferences.getLoeschfristTage();
		autoLoeschen=new JCheckBox(de.pelmetra.i18n.Bridgemate.AUTO_DELETE_1(),tage>0);
		// A positive stored period turns auto-delete on and is clamped to the spinner range of 30
		// to 999, so 10 days shows as 30 and 1500 as 999. Zero or less leaves auto-delete off and
		// proposes 90 days.
		loeschfrist=new IntSpinner(tage>0?Math.min(Math.max(tage,30),999):90,30,999);
		loeschfrist.setStepSize(30);
		loeschfrist.setEnabled(autoLoeschen.isSelected());
		autoLoeschen.addItemListener(e->loeschfrist.setEnabled(autoLoeschen.isSelected()));
	}

	private JPanel getPanel()
	{
		// The layout has two fill columns. The configuration group spans both. Results stacked
		// over the entry method fill the left cell, and deal options stacked over the timer fill
		// the right, because each flowy split 2 puts the next group into the same cell. The
		// member-number options span the last row.
		JPanel mainPanel=new JPanel(new MigLayout("wrap 2","[fill][fill]","[fill]0"));

		JPanel panel=new JPanel(new MigLayout("wrap 3, fill","[]rel[]unrel[grow]"));
		panel.setBorder(BorderFactory.createTitledBorder(Terms.CONFIGURATION()));
		
		// The TSS button and its path field share one row across all three columns, with the field
		// taking the remaining width.
		panel.add(tssButton,"span 3, split 2");
		panel.add(tssTextField,"growx");
		
		panel.add(new JLabel(de.pelmetra.i18n.TabScore.FREQUENCY()));
		panel.add(abrufIntervall);
		panel.add(externalUpdate);
		
		// Checkbox, day spinner and trailing label read as one sentence on a single row.
		panel.add(autoLoeschen,"span, split 3");
		panel.add(loeschfrist);
		panel.add(new JLabel(Bridgemate.AUTO_DELETE_2()));
		
		panel.add(tabletProTisch,"span, split 2, alignx center");
		panel.add(tabletProSpieler);
		mainPanel.add(panel,"span");

		panel=new JPanel(new MigLayout("wrap 1"));
		panel.setBorder(BorderFactory.createTitledBorder(Result.RESULTS()));
		panel.add(ergebnisseAnzeigen);
		panel.add(ergebnisseAnzeigenTeam);
		panel.add(ergebnisInProzentAnzeigen);
		panel.add(new JLabel(Result.INTERMEDIATE_RESULT()),"split 2");
		panel.add(zwischenstand);
		mainPanel.add(panel,"spany 2, split 2, flowy");

		panel=new JPanel(new MigLayout("wrap 2"));
		panel.setBorder(BorderFactory.createTitledBorder(de.pelmetra.i18n.TabScore.ENTER_RESULTS_METHOD()));
		panel.add(uebersticheNotation);
		panel.add(gesamtsticheNotation);
		panel.add(ausspielEingeben);
		panel.add(ausspielValidieren);
		mainPanel.add(panel);		
		
		panel=new JPanel(new MigLayout("wrap 1"));
		panel.setBorder(BorderFactory.createTitledBorder(Deals.DEALS()));
		panel.add(verteilungEingeben);
		panel.add(anzeigeVerteilungenErmoeglichen);
		panel.add(anzeigeDrehen);
		mainPanel.add(panel,"spany 2, split 2, flowy");
		
		panel=new JPanel(new MigLayout("wrap 2","[]rel[]"));
		panel.setBorder(BorderFactory.createTitledBorder(de.pelmetra.i18n.TabScore.BRIDGE_TIMER()));
		panel.add(timerAnzeigen,"span");
		panel.add(new JLabel(de.pelmetra.i18n.TabScore.MINUTES_PER_BOARD()));
		panel.add(minutenProBoard);
		panel.add(new JLabel(de.pelmetra.i18n.TabScore.ADDITIONAL_MINUTES_PER_ROUND()));
		panel.add(extraMinutenProRunde);
		mainPanel.add(panel,"wrap");		

		panel=new JPanel(new MigLayout("wrap 1, fill","[grow]"));
		panel.setBorder(BorderFactory.createTitledBorder(Bridgemate.MEMBER_NUMBERS()));
		panel.add(verbandsNrModus,"split 2, alignx center");
		panel.add(spielerNrModus);
		panel.add(teamLfdNrModus);
		panel.add(teamErsatzspieler);
		mainPanel.add(panel,"span, wrap");
		
		
		panel=new JPanel(new FlowLayout());
		mainPanel.add(panel,"span");
		
		return mainPanel;
	}
	
	private void updateTSSTextField()
	{
		File tssFile=TabScorePreferences.getTSSPath();
		// An unset path shows as an empty field.
		tssTextField.setText(tssFile!=null?tssFile.getAbsolutePath():"");
	}

	
	private void einstellungenSpeichern()
	{
		TabScorePreferences.setShowResults(ergebnisseAnzeigen.isSelected());
		TabScorePreferences.setShowResultsTeam(ergebnisseAnzeigenTeam.isSelected());
		TabScorePreferences.setShowPercentage(ergebnisInProzentAnzeigen.isSelected());
		TabScorePreferences.setLeadCard(ausspielEingeben.isSelected());
		if (ausspielValidieren.isEnabled()) TabScorePreferences.setBM2ValidateLeadCard(ausspielValidieren.isSelected());
		TabScorePreferences.setBM2ViewHandRecord(anzeigeVerteilungenErmoeglichen.isSelected());
		if (anzeigeDrehen.isEnabled()) TabScorePreferences.setHandRecordReversePerspective(anzeigeDrehen.isSelected());
		TabScorePreferences.setBM2EnterHandRecord(verteilungEingeben.isSelected());
		TabScorePreferences.setTabletsMove(tabletProSpieler.isSelected());
		// Also stores total-trick mode when neither notation button was selected at load.
		TabScorePreferences.setEnterResultsMethod(uebersticheNotation.isSelected()?0:1);
		// Converts the chosen label back to milliseconds through the index-aligned list.
		TabScorePreferences.setAbrufIntervall(abrufIntervallList.get(abrufIntervall.getSelectedIndex()));
		TabScorePreferences.setExternalUpdate(externalUpdate.isSelected());
		TabScorePreferences.setBM2Ranking((TabScorePreferences.BM2RankingMode)zwischenstand.getSelectedItem());
		TabScorePreferences.setShowTimer(timerAnzeigen.isSelected());
		if (minutenProBoard.isEnabled())
		{
			// Minutes times 60 gives whole seconds, the reverse of the load conversion: 2.5
			// minutes become 150. Both values are guarded by the per-board spinner's state,
			// because the two spinners are enabled together.
			TabScorePreferences.setSecondsPerBoard(minutenProBoard.getValue().multiply(60L).intValue());
			TabScorePreferences.setAdditionalSecondsPerRound(extraMinutenProRunde.getValue().multiply(60L).intValue());
		}
		// Storing 0 records auto-delete as off.
		TabScorePreferences.setLoeschfristTage(autoLoeschen.isSelected()?loeschfrist.value():0);
		ExternalScorePreferences.setTeamLfdNrModus(teamLfdNrModus.isSelected());
		ExternalScorePreferences.setTeamErsatzspielerErgaenzung(teamErsatzspieler.isSelected());
		ExternalScorePreferences.setVerbandsnummerModus(verbandsNrModus.isSelected());
	}

}
