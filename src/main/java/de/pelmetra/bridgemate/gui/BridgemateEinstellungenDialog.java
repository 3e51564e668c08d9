/*
 * Shows a settings dialog for Bridgemate scoring devices: current values are read from
 * BridgematePreferences and ExternalScorePreferences into checkboxes, radio groups, spinners and
 * combo boxes, and they are written back only when OK is pressed. The first tab is always present.
 * The second tab is added or removed by configureBridgemateIIPanel whenever the operation-mode
 * combo selects a new item, and it is absent for BRIDGEMATE_PRO. einstellungenSpeichern uses the
 * tab count to decide whether the second-tab settings are stored, so hidden settings keep their
 * previous values. The constructor must build both panels before configureBridgemateIIPanel runs,
 * because that method touches components from both.
 */
package de.pelmetra.bridgemate.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.preferences.BridgematePreferences.BM2EnterHandRecordMode;
import de.pelmetra.preferences.BridgematePreferences.BM2RankingMode;
import de.pelmetra.preferences.BridgematePreferences.BM2ResultsOverviewMode;
import de.pelmetra.preferences.BridgematePreferences.BM2ShowPlayerNamesMode;
import de.pelmetra.preferences.BridgematePreferences.BM2SummaryPointsMode;
import de.pelmetra.preferences.BridgematePreferences.OperationMode;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * All controls are fields because the panel builders, the listeners and einstellungenSpeichern
 * share them; each is assigned once, in getBridgematePanel or getBridgemateIIPanel, both of which
 * the constructor runs before anything reads the fields.
 */
public class BridgemateEinstellungenDialog extends CenteredDialog
{
  /**
   * Master switch for the team, own-result and repeat checkboxes. They are disabled while it is
   * unchecked, but their values are still saved.
   */
  private JCheckBox ergebnisseAnzeigen;
  private JCheckBox ergebnisseAnzeigenTeam;
  private JCheckBox eigenesErgebnisAnzeigen;
  private JCheckBox ergebnisseWiederholen;
  private JCheckBox ergebnisInProzentAnzeigen;
  private JCheckBox boardReihenfolge;
  private JCheckBox ausspielEingeben;
  private JCheckBox ausspielValidieren;
  private JCheckBox mitgliedsnummernEingeben;
  /**
   * Only enabled while mitgliedsnummernEingeben is checked, and only written on save while
   * enabled.
   */
  private JCheckBox mitgliedsnummernObligatorisch;
  private JCheckBox teamLfdNrModus;
  private JCheckBox teamErsatzspieler;
  /**
   * autoShutDownBCS and cleanUpServer share one listener that keeps them from being ticked
   * together by a click.
   */
  private JCheckBox autoShutDownBCS;
  private JCheckBox cleanUpServer;
  private JCheckBox boardAuslassenBestaetigen;
  private JCheckBox verbleibendeBoardsAnzeigen;
  private JCheckBox wechselAnzeigen;
  private JCheckBox anzeigeScoresErmoeglichen;
  private JCheckBox korrekturScoresErmoeglichen;
  private JCheckBox boardnummerVorbelegen;
  private JCheckBox manuelleEingabeErstesBoard;
  private JCheckBox automatischeAnzeigeScores;
  private JCheckBox anzeigeVerteilungenErmoeglichen;
  private JCheckBox privatscoreAnzeigen;
  private JCheckBox externalUpdate;
  private JCheckBox resetErmoeglichen;
  private JCheckBox autoLoeschen;
  /**
   * The three result-method radios map to the stored values 0, 1 and 2, in declaration order.
   */
  private JRadioButton uebersticheNotation;
  private JRadioButton gesamtsticheNotation;
  private JRadioButton amerikanischeNotation;
  private JRadioButton symboleNotation;
  private JRadioButton buchstabenNotation;
  private JRadioButton nordSuedNotation;
  private JRadioButton alleinspielerNotation;
  private JRadioButton verbandsNrModus, spielerNrModus;
  private JRadioButton privatscoreMatchpoints, privatscoreProzent;
  private IntSpinner autoPowerOff;
  private IntSpinner bestaetigung;
  private IntSpinner loeschfrist;
  private BM2PINCodeField pinCode;
  private JButton pinCodeAnzeigen;
  /**
   * Drives which tabs exist; see configureBridgemateIIPanel.
   */
  private JComboBox<OperationMode> operationMode;
  private JComboBox<BM2ResultsOverviewMode> scoreanzeige;
  private JComboBox<BM2ShowPlayerNamesMode> namensanzeige;
  private JComboBox<BM2RankingMode> zwischenstand;
  private JComboBox<BM2EnterHandRecordMode> eingabeVerteilungen;
  /**
   * Labels are matched to abrufIntervallList by position, not by parsing the text.
   */
  private JComboBox<String> abrufIntervall;

  /**
   * Its tab count doubles as the flag for whether the second-tab settings are in use.
   */
  private final JTabbedPane tabbedPane;
  private final JScrollPane bmScrollPanel;
  /**
   * Built even when not shown, so switching mode can add it without rebuilding, and its controls
   * always exist when saved or read by listeners.
   */
  private final JScrollPane bm2ScrollPanel;
  private JTextField bcsTextField;

  /**
   * Interval values in milliseconds, index-aligned with the abrufIntervall labels: index 0 holds
   * 500 for the half-second entry, index 3 holds 5000 for five seconds.
   */
  private final List<Integer> abrufIntervallList = Arrays.asList(500, 1000, 2000, 5000);

  public BridgemateEinstellungenDialog()
  {
    super();
    setAutoResizing(true);
    setTitle(Bridgemate.BRIDGEMATE_SETTINGS());

    // Main panel with tabbed pane and buttons
    setLayout(new BorderLayout());
    tabbedPane = new JTabbedPane();
    add(tabbedPane, BorderLayout.CENTER);
    
    // Bridgemate
    bmScrollPanel = Utilities.createScrollPane(getBridgematePanel());
    // By this point getBridgematePanel has created operationMode, ausspielValidieren and every
    // other first-tab field. This tab is added unconditionally, so it always sits at index 0.
    tabbedPane.add(Bridgemate.BRIDGEMATE(), bmScrollPanel);
    
    // Bridgemate II
    bm2ScrollPanel = Utilities.createScrollPane(getBridgemateIIPanel());

    // Buttons
    ButtonPanel buttonPanel = new ButtonPanel();
    // Saves first, then disposes, then re-reads the operation mode from the preferences, so the
    // follow-up dialog is created only when the mode just saved is BRIDGEMATE_II.
    JButton okButton = new JButton(new AbstractAction(Basic.OK())
    {
      public void actionPerformed(ActionEvent e)
      {
        einstellungenSpeichern();
        dispose();
        if(BridgematePreferences.getOperationMode() == OperationMode.BRIDGEMATE_II)
          new BridgemateEinstellungenUebernehmenDialog();
      }
    });
    buttonPanel.add(okButton);
    
    // Closes without calling einstellungenSpeichern, so the control values set in the dialog are
    // discarded.
    JButton closeButton = new JButton(new AbstractAction(Basic.CANCEL())
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    // Lets Cancel take focus and fire even when the focused component's InputVerifier rejects its
    // content, so invalid input never blocks closing.
    closeButton.setVerifyInputWhenFocusTarget(false);
    buttonPanel.add(closeButton);
    add(buttonPanel, BorderLayout.SOUTH);
    
    // Panelzusammenstellung der Betriebsart
    configureBridgemateIIPanel();

    // Anzeigen
    showCentered();
  }

  /**
   * Shows the second tab and the lead-card validation checkbox for every mode except
   * BRIDGEMATE_PRO, and hides both for that mode. It is called once from the constructor and again
   * from the operationMode listener for each newly selected item.
   */
  private void configureBridgemateIIPanel()
  {
    if(operationMode.getSelectedItem() != OperationMode.BRIDGEMATE_PRO)
    {
      // Since the first tab is always present, a count below two means the second tab is missing;
      // the check keeps it from being added twice when switching between two non-PRO modes.
      if(tabbedPane.getTabCount() < 2)
        tabbedPane.add(Bridgemate.BRIDGEMATE2(), bm2ScrollPanel);
      ausspielValidieren.setVisible(true);
    }
    else
    {
      // ausspielValidieren sits on the first tab, so only its visibility changes there, and the
      // first panel is laid out and repainted again to close the gap.
      tabbedPane.remove(bm2ScrollPanel);
      ausspielValidieren.setVisible(false);
      bmScrollPanel.revalidate();
      bmScrollPanel.repaint();
    }
  }

  /**
   * Builds the first tab as a two-column GridBagLayout. The configuration section spans both
   * columns in row 0, results and notation share row 1, and board order, member numbers and
   * display time each span both columns in the following rows.
   */
  private JPanel getBridgematePanel()
  {
    // Tab panel with GridBagLayout
    JPanel panel;
    JPanel tabPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0; c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER;
    
    
    // Konfiguration
    c.gridy = 0; c.gridx = 0;
    // Spans both columns; the results section resets this to 1 so that it and the notation section
    // sit side by side.
    c.gridwidth = 2;
    panel = new JPanel(new GridBagLayout());
    GridBagConstraints c1 = new GridBagConstraints();
    c1.gridy = 0; c1.gridx = 0;
    c1.fill = GridBagConstraints.HORIZONTAL;
    panel.setBorder(BorderFactory.createTitledBorder(Terms.CONFIGURATION()));
    
    JPanel innerPanel = new JPanel(new FlowLayout());
    innerPanel.add(new JLabel(Bridgemate.BRIDGEMATE_SYSTEM()));
    operationMode = new JComboBox<>(OperationMode.values());
    operationMode.setSelectedItem(BridgematePreferences.getOperationMode());
    // The listener is attached after the stored mode is preselected, so the preselection does not
    // call configureBridgemateIIPanel while bm2ScrollPanel is still unassigned. Reacting only to
    // SELECTED avoids a second call for the DESELECTED event of the previous item.
    operationMode.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        if(e.getStateChange() == ItemEvent.SELECTED)
          configureBridgemateIIPanel();
      }
    });
    innerPanel.add(operationMode);
    innerPanel.add(Box.createHorizontalStrut(20));
    innerPanel.add(new JLabel(Bridgemate.FREQUENCY()));
    abrufIntervall = new JComboBox<>(new String[]
    { ("\u00BD " + Terms.SEC()), ("1 " + Terms.SEC()), ("2 " + Terms.SEC()), ("5 " + Terms.SEC()) });
    // A stored 2000 gives index 2 and shows the two-second entry. A value not in the list gives
    // -1, so the combo keeps its first entry and saving would then store 500.
    int index = abrufIntervallList.indexOf(BridgematePreferences.getAbrufIntervall());
    if(index >= 0)
      abrufIntervall.setSelectedIndex(index);
    innerPanel.add(abrufIntervall);
    panel.add(innerPanel, c1);
    c1.gridy ++;
    c1.fill = GridBagConstraints.NONE;
    c1.anchor = GridBagConstraints.WEST;
    innerPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c2 = new GridBagConstraints();
    c2.insets = new Insets(5, 5, 5, 5);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.WEST;
    c2.gridy = 0; c2.gridx = 0;
    // Re-reads the BCS path through the preferences and refreshes the read-only field, which is
    // the only way the shown path changes.
    JButton bcsButton = new JButton(new AbstractAction(Bridgemate.BCS() + ":")
    {
      public void actionPerformed(ActionEvent e)
      {
        BridgematePreferences.readBCSPath();
        updateBCSTextField();
      }
    });
    innerPanel.add(bcsButton, c2);
    c2.gridx ++;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.weightx = 1;
    bcsTextField = new JTextField();
    bcsTextField.setEditable(false);
    updateBCSTextField();
    innerPanel.add(bcsTextField, c2);
    panel.add(innerPanel, c1);
    c1.gridy ++;
    autoShutDownBCS = new JCheckBox(Bridgemate.AUTOSHUTDOWN(), BridgematePreferences.getAutoShutDownBCS());
    panel.add(autoShutDownBCS, c1);
    c1.gridy ++;
    cleanUpServer = new JCheckBox(Bridgemate.CLEANUP_SERVER(), BridgematePreferences.getCleanUpServer());
    panel.add(cleanUpServer, c1);
    ItemListener shutDownItemListener = new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        if(e.getStateChange() == ItemEvent.SELECTED)
        {
          // Selecting either checkbox clears the other, so a click never leaves both ticked; both
          // may be unchecked. Clearing the other fires a DESELECTED event, which this listener
          // ignores, so there is no feedback loop.
          JCheckBox checkbox = (e.getSource() == autoShutDownBCS) ? cleanUpServer : autoShutDownBCS;
          checkbox.setSelected(false);
        }
      }
    };
    autoShutDownBCS.addItemListener(shutDownItemListener);
    cleanUpServer.addItemListener(shutDownItemListener);
    c1.gridy ++;
    externalUpdate = new JCheckBox(Bridgemate.EXTERNAL_UPDATE(), BridgematePreferences.getExternalUpdate());
    panel.add(externalUpdate, c1);
    
    c1.gridy ++;
    innerPanel = new JPanel(new MigLayout("ins 0"));
    int tage = BridgematePreferences.getLoeschfristTage();
    // A stored value of 0 or less means automatic deletion is off.
    autoLoeschen = new JCheckBox(Bridgemate.AUTO_DELETE_1(), tage > 0);
    // Clamps a stored value into 30..999, so 10 becomes 30 and 1500 becomes 999. When deletion is
    // off, the spinner starts at 90 and is disabled.
    loeschfrist = new IntSpinner(tage > 0 ? Math.min(Math.max(tage, 30), 999) : 90, 30, 999);
    loeschfrist.setStepSize(30);
    loeschfrist.setEnabled(autoLoeschen.isSelected());
    // Saving takes the spinner value only while this checkbox is ticked and writes 0 otherwise.
    autoLoeschen.addItemListener(e -> loeschfrist.setEnabled(autoLoeschen.isSelected()));
    innerPanel.add(autoLoeschen);
    innerPanel.add(loeschfrist);
    innerPanel.add(new JLabel(Bridgemate.AUTO_DELETE_2()));
    panel.add(innerPanel, c1);
    
    tabPanel.add(panel, c);
    
    // Results panel
    c.gridy ++;
    c.gridwidth = 1;
    panel = new JPanel();
    {
      // Setup para ergebnisPanel
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.setBorder(BorderFactory.createTitledBorder(Result.RESULTS()));

      ergebnisseAnzeigen = new JCheckBox(Bridgemate.SHOW_RESULTS(), BridgematePreferences.getShowResults());
      panel.add(ergebnisseAnzeigen);

      ergebnisseAnzeigenTeam = new JCheckBox(Bridgemate.SHOW_RESULTS_TEAM(),
          BridgematePreferences.getShowResultsTeam());
      panel.add(ergebnisseAnzeigenTeam);

      eigenesErgebnisAnzeigen = new JCheckBox(Bridgemate.SHOW_OWN_RESULT(), BridgematePreferences.getShowOwnResult());
      panel.add(eigenesErgebnisAnzeigen);

      ergebnisseWiederholen = new JCheckBox(Bridgemate.REPEAT_RESULTS(), BridgematePreferences.getRepeatResults());
      panel.add(ergebnisseWiederholen);

      // Listener to enable/disable related checkbox's next to 'Show results'
      ergebnisseAnzeigen.addItemListener(new ItemListener()
      {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
          ergebnisseAnzeigenTeam.setEnabled(ergebnisseAnzeigen.isSelected());
          eigenesErgebnisAnzeigen.setEnabled(ergebnisseAnzeigen.isSelected());
          ergebnisseWiederholen.setEnabled(ergebnisseAnzeigen.isSelected());
        }
      });
      // The listener above reacts only to later changes, so the initial enabled state is set here
      // from the preselected value. Disabled checkboxes keep their values and
      // einstellungenSpeichern still writes them.
      if(!ergebnisseAnzeigen.isSelected())
      {
        ergebnisseAnzeigenTeam.setEnabled(false);
        eigenesErgebnisAnzeigen.setEnabled(false);
        ergebnisseWiederholen.setEnabled(false);
      }

      ergebnisInProzentAnzeigen = new JCheckBox(Bridgemate.SHOW_PERCENTAGE(), BridgematePreferences.getShowPercentage());
      panel.add(ergebnisInProzentAnzeigen);
    }
    tabPanel.add(panel, c);

    // Notation panel
    panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    // c2 is carried over from the configuration section, so its insets, fill, anchor and grid
    // position are reset before the notation grid is laid out.
    c2.gridx = 0; c2.gridy = 0;
    c2.fill = GridBagConstraints.NONE;
    c2.insets = new Insets(0, 0, 0, 5);
    c2.anchor = GridBagConstraints.WEST;
    panel.setBorder(BorderFactory.createTitledBorder(Bridgemate.ENTER_RESULTS_METHOD()));
    ButtonGroup notation = new ButtonGroup();
    int resultsMethod = BridgematePreferences.getEnterResultsMethod();
    // A stored value outside 0..2 leaves all three unselected. einstellungenSpeichern then stores
    // 2, because neither of the first two buttons is selected.
    uebersticheNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_OVER_UNDER_TRICKS(), resultsMethod == 0);
    gesamtsticheNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_GAINED_TRICKS(), resultsMethod == 1);
    amerikanischeNotation = new JRadioButton(Bridgemate.RESULTS_METHOD_AMERICAN(), resultsMethod == 2);
    notation.add(uebersticheNotation);
    notation.add(gesamtsticheNotation);
    notation.add(amerikanischeNotation);
    panel.add(uebersticheNotation, c2);
    c2.gridx ++;
    panel.add(gesamtsticheNotation, c2);
    c2.gridx ++;
    panel.add(amerikanischeNotation, c2);
    c2.gridy ++;
    c2.gridx = 0;
    ButtonGroup symbole = new ButtonGroup();
    // Only a stored 0 selects symbols and any other value selects letters; saving maps the pair
    // back to 0 or 1.
    symboleNotation = new JRadioButton(Bridgemate.SUIT_SYMBOLS(), BridgematePreferences.getShowContract() == 0);
    buchstabenNotation = new JRadioButton(Bridgemate.LETTERS(), !symboleNotation.isSelected());
    symbole.add(symboleNotation);
    symbole.add(buchstabenNotation);
    panel.add(symboleNotation, c2);
    c2.gridx ++;
    panel.add(buchstabenNotation, c2);
    c2.gridy ++;
    c2.gridx = 0;
    ButtonGroup scoreSicht = new ButtonGroup();
    // Same scheme as the contract notation: a stored 0 means North-South, anything else means
    // declarer, saved back as 0 or 1.
    nordSuedNotation = new JRadioButton(Bridgemate.SCORE_POINTS_NORTH_SOUTH(),
        BridgematePreferences.getScorePoints() == 0);
    alleinspielerNotation = new JRadioButton(Bridgemate.SCORE_POINTS_DECLARER(), !nordSuedNotation.isSelected());
    scoreSicht.add(nordSuedNotation);
    scoreSicht.add(alleinspielerNotation);
    c2.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Bridgemate.SCORE_POINTS() + ":"), c2);
    c2.gridx ++;
    c2.anchor = GridBagConstraints.WEST;
    panel.add(nordSuedNotation, c2);
    c2.gridx ++;
    panel.add(alleinspielerNotation, c2);
    c2.gridy ++;
    c2.gridx = 0;
    ausspielEingeben = new JCheckBox(Bridgemate.LEAD_CARD(), BridgematePreferences.getLeadCard());
    panel.add(ausspielEingeben, c2);
    c2.gridx ++;
    // Placed on this tab but stored as a second-tab setting, so configureBridgemateIIPanel hides
    // it for BRIDGEMATE_PRO and einstellungenSpeichern writes it only while the second tab is
    // present.
    ausspielValidieren = new JCheckBox(Bridgemate.VALIDATE_LEAD_CARD(), BridgematePreferences.getBM2ValidateLeadCard());
    panel.add(ausspielValidieren, c2);
    ausspielEingeben.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        ausspielValidieren.setEnabled(ausspielEingeben.isSelected());
      }
    });
    // Initial enabled state, since the listener above only runs on later changes.
    ausspielValidieren.setEnabled(ausspielEingeben.isSelected());
    c.gridx = 1;
    tabPanel.add(panel, c);

    // Boardreihenfolge
    c.gridx = 0;
    c.gridwidth = 2;
    panel = new JPanel(new FlowLayout());
    panel.setBorder(BorderFactory.createTitledBorder(Bridgemate.BOARD_ORDER()));
    boardReihenfolge = new JCheckBox(Bridgemate.BOARD_ORDER_VERIFICATION(),
        BridgematePreferences.getBoardOrderVerification());
    panel.add(boardReihenfolge);
    c.gridy ++;
    tabPanel.add(panel, c);

    // Mitgliedsnummern/Quartettmodus
    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createTitledBorder(Bridgemate.MEMBER_NUMBERS()));

    JPanel enterPanel = new JPanel();
    mitgliedsnummernEingeben = new JCheckBox(Bridgemate.ENTER_MEMBER_NUMBERS(),
        BridgematePreferences.getMemberNumbers());
    enterPanel.add(mitgliedsnummernEingeben);
    // Created unselected; its state is set below from the stored preference, and only while member
    // numbers are entered.
    mitgliedsnummernObligatorisch = new JCheckBox(Bridgemate.ENTER_MEMBER_NUMBERS_MANDATORY());
    enterPanel.add(mitgliedsnummernObligatorisch);
    panel.add(enterPanel);

    JPanel modePanel = new JPanel();
    // The label comes from the current country setting. This radio is selected when the stored
    // mode is true, and spielerNrModus otherwise.
    verbandsNrModus = new JRadioButton(PelmeTra.getLaendereinstellung().getVerbandsnrBez(),
        ExternalScorePreferences.getVerbandsnummerModus());
    spielerNrModus = new JRadioButton(Bridgemate.PLAYER_NUMBER(), !verbandsNrModus.isSelected());
    modePanel.add(verbandsNrModus);
    modePanel.add(spielerNrModus);
    ButtonGroup bg = new ButtonGroup();
    bg.add(verbandsNrModus);
    bg.add(spielerNrModus);
    panel.add(modePanel);

    teamLfdNrModus = new JCheckBox(Utilities.toHTML(Bridgemate.TEAM_PLAYER_NUMBER()),
        ExternalScorePreferences.getTeamLfdNrModus());
    panel.add(teamLfdNrModus);

    teamErsatzspieler = new JCheckBox(Utilities.toHTML(Bridgemate.TEAM_ADDING_SUBSTITUTE_PLAYERS()),
        ExternalScorePreferences.getTeamErsatzspielerErgaenzung());
    panel.add(teamErsatzspieler);
    c.gridy ++;
    tabPanel.add(panel, c);

    // Listener to enable/disable mitgliedsnummerModus
    mitgliedsnummernEingeben.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        // Re-ticking restores the stored mandatory preference rather than a choice made earlier in
        // this dialog, because that preference is only written on save.
        boolean flag = mitgliedsnummernEingeben.isSelected();
        verbandsNrModus.setEnabled(flag);
        spielerNrModus.setEnabled(flag);
        teamLfdNrModus.setEnabled(flag);
        teamErsatzspieler.setEnabled(flag);
        mitgliedsnummernObligatorisch.setEnabled(flag);
        mitgliedsnummernObligatorisch.setSelected(flag && BridgematePreferences.getMemberNumbersNoBlankEntry());
      }
    });
    // Applies the same state once for the preselected value, since the listener only fires on
    // later changes.
    boolean flag = mitgliedsnummernEingeben.isSelected();
    verbandsNrModus.setEnabled(flag);
    spielerNrModus.setEnabled(flag);
    teamLfdNrModus.setEnabled(flag);
    teamErsatzspieler.setEnabled(flag);
    mitgliedsnummernObligatorisch.setEnabled(flag);
    mitgliedsnummernObligatorisch.setSelected(flag && BridgematePreferences.getMemberNumbersNoBlankEntry());

    // Display time
    panel = new JPanel(new FlowLayout());
    panel.setBorder(BorderFactory.createTitledBorder(Bridgemate.DISPLAY_TIME()));
    // Starts at the stored value, limited to 5..60 and stepped by 5.
    autoPowerOff = new IntSpinner(BridgematePreferences.getAutopoweroffTime(), 5, 60, 2);
    autoPowerOff.setStepSize(5);
    // Starts at the stored value, limited to 1..7.
    bestaetigung = new IntSpinner(BridgematePreferences.getVerificationTime(), 1, 7, 1);
    panel.add(new JLabel(Bridgemate.AUTO_POWER_OFF_TIME()));
    panel.add(autoPowerOff);
    panel.add(new JLabel(Terms.SECONDS()));
    panel.add(Box.createHorizontalStrut(30));
    panel.add(new JLabel(Bridgemate.VERIFICATION_TIME()));
    panel.add(bestaetigung);
    panel.add(new JLabel(Terms.SECONDS()));
    c.gridy ++;
    tabPanel.add(panel, c);
    
    return tabPanel;
  }

  /**
   * Builds the second tab. Security spans both columns in row 0 and display spans both in row 1,
   * while input and intermediate result share row 2. It is built even when the tab stays hidden,
   * so every second-tab field exists for einstellungenSpeichern and the listeners.
   */
  private JPanel getBridgemateIIPanel()
  {
    // Panel for the 2nd Bridgemate tab
    JPanel tabPanel = new JPanel();
    tabPanel.setLayout(new GridBagLayout());
    GridBagConstraints cc = new GridBagConstraints();
    cc.fill = GridBagConstraints.BOTH;
    cc.anchor = GridBagConstraints.WEST;
    JPanel panel;
    // Security
    panel = new JPanel(new GridBagLayout());
    // One constraints object serves all four sections. Each section resets gridx and gridy, but
    // weightx and gridwidth carry over from the previous section unless they are set again.
    GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(5, 5, 5, 5);
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.weightx = 1;
      c.gridy = 0; c.gridx = 0;
    panel.setBorder(BorderFactory.createTitledBorder(Bridgemate.SECURITY()));
      pinCode = new BM2PINCodeField();
      pinCode.setText(BridgematePreferences.getBM2PINCode());
      // The show button belongs to the PIN field itself and is only placed next to it here.
      pinCodeAnzeigen = pinCode.getShowButton();
      JPanel p = new JPanel(new FlowLayout());
      p.add(new JLabel(Bridgemate.PIN_CODE()));
      p.add(pinCode);
      p.add(Box.createHorizontalStrut(20));
      p.add(pinCodeAnzeigen);
      panel.add(p, c);
      c.gridy ++;
      boardAuslassenBestaetigen = new JCheckBox(Bridgemate.CONFIRM_NOT_PLAYED(), BridgematePreferences.getBM2ConfirmNP());
      panel.add(boardAuslassenBestaetigen, c);
      c.gridy ++;
      anzeigeScoresErmoeglichen = new JCheckBox(Bridgemate.SCORE_RECAP(), BridgematePreferences.getBM2ScoreRecap());
      panel.add(anzeigeScoresErmoeglichen, c);
      c.gridy ++;
      automatischeAnzeigeScores = new JCheckBox(Bridgemate.AUTO_SHOW_SCORE(), BridgematePreferences.getBM2AutoShowScoreRecap());
      panel.add(automatischeAnzeigeScores, c);
      c.gridy ++;
      korrekturScoresErmoeglichen = new JCheckBox(Bridgemate.SCORE_CORRECTION(), BridgematePreferences.getBM2ScoreCorrection());
      panel.add(korrekturScoresErmoeglichen, c);
      c.gridy ++;
      anzeigeVerteilungenErmoeglichen = new JCheckBox(Bridgemate.VIEW_HAND_RECORD(), BridgematePreferences.getBM2ViewHandrecord());
      panel.add(anzeigeVerteilungenErmoeglichen, c);
      c.gridy ++;
      resetErmoeglichen = new JCheckBox(Bridgemate.ENABLE_RESET(), BridgematePreferences.getBM2ResetFunctionKey());
      panel.add(resetErmoeglichen, c);
    cc.gridy = 0; cc.gridx = 0;
    cc.gridwidth = 2;
    tabPanel.add(panel, cc);
    // Anzeige
    panel = new JPanel(new GridBagLayout());
    // Labels get weightx 0 and the combo columns weightx 1, so the combos take the extra width.
    c.gridy = 0; c.gridx = 0;
    c.weightx = 0;
    panel.setBorder(BorderFactory.createTitledBorder(Bridgemate.DISPLAY()));
      scoreanzeige = new JComboBox<>(BM2ResultsOverviewMode.values());
      scoreanzeige.setSelectedItem(BridgematePreferences.getBM2ResultsOverview());
      panel.add(new JLabel(Result.RESULTS()), c);
      c.gridx ++;
      c.weightx = 1;
      panel.add(scoreanzeige, c);
      c.gridx ++;
      verbleibendeBoardsAnzeigen = new JCheckBox(Bridgemate.REMAINING_BOARDS(), BridgematePreferences.getBM2RemainingBoards());
      panel.add(verbleibendeBoardsAnzeigen, c);
      c.gridy ++; c.gridx = 0;
      c.weightx = 0;
      namensanzeige = new JComboBox<>(BM2ShowPlayerNamesMode.values());
      namensanzeige.setSelectedItem(BridgematePreferences.getBM2ShowPlayerNames());
      panel.add(new JLabel(Bridgemate.SHOW_PLAYER_NAMES()), c);
      c.gridx ++;
      c.weightx = 1;
      panel.add(namensanzeige, c);
      c.gridx ++;
      wechselAnzeigen = new JCheckBox(Bridgemate.NEXT_SEATINGS(), BridgematePreferences.getBM2NextSeatings());
      panel.add(wechselAnzeigen, c);
    cc.gridy ++;
    tabPanel.add(panel, cc);
    // Eingabe
    panel = new JPanel(new GridBagLayout());
    c.gridy = 0; c.gridx = 0;
    // The two checkboxes span the label and combo columns of the row below.
    c.gridwidth = 2;
    panel.setBorder(BorderFactory.createTitledBorder(Terms.INPUT()));
      boardnummerVorbelegen = new JCheckBox(Bridgemate.AUTO_BOARD_NUMBER(), BridgematePreferences.getBM2AutoBoardNumber());
      panel.add(boardnummerVorbelegen, c);
      c.gridy ++;
      manuelleEingabeErstesBoard = new JCheckBox(Bridgemate.FIRST_BOARD_MANUALLY(), BridgematePreferences.getBM2FirstBoardManually());
      panel.add(manuelleEingabeErstesBoard, c);
      // Initial enabled state for the preselected value; the listener covers later changes.
      manuelleEingabeErstesBoard.setEnabled(boardnummerVorbelegen.isSelected());
      boardnummerVorbelegen.addItemListener(new ItemListener()
      {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
          manuelleEingabeErstesBoard.setEnabled(boardnummerVorbelegen.isSelected());
        }
      });
      c.gridy ++;
      // Back to one column, so the hand-record label and combo sit side by side.
      c.gridwidth = 1;
      c.gridx = 0;
      c.weightx = 0;
      eingabeVerteilungen = new JComboBox<>(BM2EnterHandRecordMode.values());
      eingabeVerteilungen.setSelectedItem(BridgematePreferences.getBM2EnterHandRecordMode());
      panel.add(new JLabel(Bridgemate.ENTER_HAND_RECORD()), c);
      c.gridx ++;
      c.weightx = 1;
      panel.add(eingabeVerteilungen, c);
    cc.gridy ++;
    cc.gridx = 0;
    // One column, so the intermediate-result section can sit next to this one in the same row.
    cc.gridwidth = 1;
    tabPanel.add(panel, cc);
    // Zwischenstand
    panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(Result.INTERMEDIATE_RESULT()));
    // Inherits gridwidth 1 and weightx 1 from the input section.
    c.gridy = 0; c.gridx = 0;
      p = new JPanel(new FlowLayout());
      p.add(new JLabel(Bridgemate.DISPLAY()));
      zwischenstand = new JComboBox<>(BM2RankingMode.values());
      zwischenstand.setSelectedItem(BridgematePreferences.getBM2Ranking());
      p.add(zwischenstand);
      panel.add(p, c);
      c.gridy ++;
      privatscoreAnzeigen = new JCheckBox(Bridgemate.GAME_SUMMARY(), BridgematePreferences.getBM2GameSummary());
      panel.add(privatscoreAnzeigen, c);
      c.gridy ++;
      p = new JPanel(new FlowLayout());
      ButtonGroup privatscoreButtonGroup = new ButtonGroup();
      // Each radio is selected only if the stored mode matches it exactly. On save, PERCENTAGE is
      // stored whenever matchpoints is not selected.
      privatscoreMatchpoints = new JRadioButton(Scoring.MATCHPOINTS(),
          BM2SummaryPointsMode.MATCHPOINTS == BridgematePreferences.getBM2SummaryPoints());
      privatscoreProzent = new JRadioButton(Scoring.PERCENTAGE(),
          BM2SummaryPointsMode.PERCENTAGE == BridgematePreferences.getBM2SummaryPoints());
      privatscoreButtonGroup.add(privatscoreMatchpoints);
      privatscoreButtonGroup.add(privatscoreProzent);
      p.add(privatscoreMatchpoints);
      p.add(privatscoreProzent);
      // Listeners
      zwischenstand.addItemListener(new ItemListener()
      {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
          // A combo change fires both a DESELECTED and a SELECTED event, so this runs twice. Each
          // time it reads the current selection, so the outcome is the same.
          updatePrivatscore();
        }
      });
      privatscoreAnzeigen.addItemListener(new ItemListener()
      {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
          // Ticking the summary while ranking is NONE switches the ranking to END_OF_SESSION. That
          // fires the combo listener above, which re-enables the summary controls.
          if(privatscoreAnzeigen.isSelected() && zwischenstand.getSelectedItem() == BM2RankingMode.NONE)
            zwischenstand.setSelectedItem(BM2RankingMode.END_OF_SESSION);
        }
      });
      // Initial state for the preselected ranking, since the listeners only react to later
      // changes.
      updatePrivatscore();
      panel.add(p, c);
    // Places the intermediate-result section in the second column, next to the input section.
    cc.gridx ++;
    tabPanel.add(panel, cc);
    
    return tabPanel;
  }

  /** Updates the check box for the game summary in the 'Bridgemate II' tab */
  private void updatePrivatscore()
  {
    // With ranking NONE the summary checkbox is unticked as well as disabled, so it is never saved
    // as on in that case. The radio buttons are only disabled and keep their choice.
    boolean enabled = (zwischenstand.getSelectedItem() != BM2RankingMode.NONE);
    if(!enabled)
      privatscoreAnzeigen.setSelected(false);
    privatscoreAnzeigen.setEnabled(enabled);
    privatscoreMatchpoints.setEnabled(enabled);
    privatscoreProzent.setEnabled(enabled);
  }

  /** Update the BCS text field */
  private void updateBCSTextField()
  {
    File bcsFile = BridgematePreferences.getBCSPath();
    // A null path shows as an empty field.
    bcsTextField.setText(bcsFile != null ? bcsFile.getAbsolutePath() : "");
  }
  
  /** Speichert die Einstellungen in das Preferences-Objekt. */
  private void einstellungenSpeichern()
  {
    // Called only from the OK action. First-tab values are always written, whatever the mode.
    BridgematePreferences.setShowResults(ergebnisseAnzeigen.isSelected());
    BridgematePreferences.setShowResultsTeam(ergebnisseAnzeigenTeam.isSelected());
    BridgematePreferences.setShowOwnResult(eigenesErgebnisAnzeigen.isSelected());
    BridgematePreferences.setRepeatResults(ergebnisseWiederholen.isSelected());
    // This call and the setGroupSections, setShowPairNumbers and setIntermediateResults calls
    // below have no control in this dialog, so every save overwrites them with these fixed values.
    BridgematePreferences.setMaximumResults(0);
    BridgematePreferences.setShowPercentage(ergebnisInProzentAnzeigen.isSelected());
    BridgematePreferences.setGroupSections(false);
    BridgematePreferences.setScorePoints(nordSuedNotation.isSelected() ? 0 : 1);
    // Maps the radio group back to 0, 1 or 2; with none selected, the nested test falls through to
    // 2.
    BridgematePreferences.setEnterResultsMethod(uebersticheNotation.isSelected() ? 0 : (gesamtsticheNotation.isSelected() ? 1 : 2));
    BridgematePreferences.setShowPairNumbers(true);
    BridgematePreferences.setIntermediateResults(false);
    BridgematePreferences.setAutopoweroffTime(autoPowerOff.value());
    BridgematePreferences.setVerificationTime(bestaetigung.value());
    BridgematePreferences.setShowContract(symboleNotation.isSelected() ? 0 : 1);
    BridgematePreferences.setLeadCard(ausspielEingeben.isSelected());
    BridgematePreferences.setMemberNumbers(mitgliedsnummernEingeben.isSelected());
    // Enabled only while member numbers are entered, so when they are off the stored mandatory
    // setting stays as it was.
    if(mitgliedsnummernObligatorisch.isEnabled())
      BridgematePreferences.setMemberNumbersNoBlankEntry(mitgliedsnummernObligatorisch.isSelected());
    BridgematePreferences.setBoardOrderVerification(boardReihenfolge.isSelected());
    // Saved here, before the OK action re-reads it to decide on the follow-up dialog.
    BridgematePreferences.setOperationMode((OperationMode) operationMode.getSelectedItem());
    // The combo always has a selection, so the index is never -1; index 1, for example, stores
    // 1000.
    BridgematePreferences.setAbrufIntervall(abrufIntervallList.get(abrufIntervall.getSelectedIndex()));
    BridgematePreferences.setAutoShutDownBCS(autoShutDownBCS.isSelected());
    BridgematePreferences.setCleanUpServer(cleanUpServer.isSelected());
    BridgematePreferences.setExternalUpdate(externalUpdate.isSelected());
    // 0 stands for deletion switched off, matching the tage > 0 test used when the dialog opens.
    BridgematePreferences.setLoeschfristTage(autoLoeschen.isSelected() ? loeschfrist.value() : 0);
    // set mode, add-on options for team events and member numbers
    ExternalScorePreferences.setTeamLfdNrModus(teamLfdNrModus.isSelected());
    ExternalScorePreferences.setTeamErsatzspielerErgaenzung(teamErsatzspieler.isSelected());
    ExternalScorePreferences.setVerbandsnummerModus(verbandsNrModus.isSelected());
    // Second-tab settings, including ausspielValidieren from the first tab, are only written while
    // that tab is present; for BRIDGEMATE_PRO they keep their stored values.
    if(tabbedPane.getTabCount() > 1)
    {
      BridgematePreferences.setBM2ConfirmNP(boardAuslassenBestaetigen.isSelected());
      BridgematePreferences.setBM2NextSeatings(wechselAnzeigen.isSelected());
      // getPassword returns a char array, which is turned into a String for the preferences.
      BridgematePreferences.setBM2PINCode(String.valueOf(pinCode.getPassword()));
      BridgematePreferences.setBM2RemainingBoards(verbleibendeBoardsAnzeigen.isSelected());
      BridgematePreferences.setBM2ResultsOverview((BM2ResultsOverviewMode) scoreanzeige.getSelectedItem());
      BridgematePreferences.setBM2ScoreCorrection(korrekturScoresErmoeglichen.isSelected());
      BridgematePreferences.setBM2ScoreRecap(anzeigeScoresErmoeglichen.isSelected());
      BridgematePreferences.setBM2AutoShowScoreRecap(automatischeAnzeigeScores.isSelected());
      BridgematePreferences.setBM2ShowPlayerNames((BM2ShowPlayerNamesMode) namensanzeige.getSelectedItem());
      BridgematePreferences.setBM2AutoBoardNumber(boardnummerVorbelegen.isSelected());
      BridgematePreferences.setBM2FirstBoardManually(manuelleEingabeErstesBoard.isSelected());
      BridgematePreferences.setBM2ViewHandrecord(anzeigeVerteilungenErmoeglichen.isSelected());
      BridgematePreferences.setBM2EnterHandRecordMode((BM2EnterHandRecordMode) eingabeVerteilungen.getSelectedItem());
      BridgematePreferences.setBM2ResetFunctionKey(resetErmoeglichen.isSelected());
      BridgematePreferences.setBM2Ranking((BM2RankingMode) zwischenstand.getSelectedItem());
      BridgematePreferences.setBM2GameSummary(privatscoreAnzeigen.isSelected());
      BridgematePreferences.setBM2SummaryPoints(privatscoreMatchpoints.isSelected() ? BM2SummaryPointsMode.MATCHPOINTS : BM2SummaryPointsMode.PERCENTAGE);
      BridgematePreferences.setBM2ValidateLeadCard(ausspielValidieren.isSelected());
    }
  }
}
