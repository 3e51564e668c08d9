/*
 * Builds a modal-style settings screen as a tab set (display, colours, movements, input, export,
 * functions, country, system), where every widget starts from the current preference value read
 * once in the constructor. Listeners keep dependent widgets consistent while the user edits, for
 * example min/max spinners, contract and lead boxes, and sound and update toggles. A few of them
 * write straight to the preferences on every toggle. The OK button runs einstellungenSpeichern,
 * which reads every widget field back into the preference stores, applies some values to running
 * services, shows info dialogs when needed and then closes the panel through closeAction.
 * configureLand swaps the country-specific sub-panel whenever the selected country changes, and
 * save delegates to that sub-panel and to the two movement-selection panels.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.individual.IndividualMovementauswahlPreferencesPanel;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.gui.paar.PaarMovementauswahlPreferencesPanel;
import de.pelmetra.i18n.AutoUpdate;
import de.pelmetra.i18n.BridgePhone;
import de.pelmetra.i18n.BridgeScorer;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.BridgeWebs;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Language;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.MovementNames;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.TabScore;
import de.pelmetra.i18n.Terms;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.locale.Sprache;
import de.pelmetra.movement.balance.DefaultMovementBalanceFunction;
import de.pelmetra.movement.balance.MovementBalanceFunction;
import de.pelmetra.movement.balance.Q4MovementBalanceFunction;
import de.pelmetra.movement.paar.PaarMovementFactory;
import de.pelmetra.movement.paar.PaarMovementFamilie;
import de.pelmetra.movement.paar.SchemaPaarMovementFamilie;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.logging.Logging;
import de.pelmetra.util.print.PrintMode;
import de.pelmetra.util.sound.Sound;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.FramedPanel;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.SimpleComboBoxModel;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/** 
 * Raster grundlegender Einstellungen
 */
public class EinstellungenPanel extends FramedPanel
{	
	/**
	 * Top-level tabs; the movement tab holds its own nested tab set in movementTabbedPane, so a
	 * movement page is added to the nested set and not here.
	 */
	private final JTabbedPane tabbedPane;
	private final JTabbedPane movementTabbedPane;
	private final JPanel mainPanel;
	/**
	 * The save loop treats every JComboBox child of this panel as a colour cell and reads its
	 * "flight" and "section" client properties, so any other combo box added here would break that
	 * loop.
	 */
	private final JPanel farbenPanel;
	private final JPanel movementPanel;
	private final JPanel darstellungsPanel;
	private final JPanel eingabePanel;
	private final JPanel exportPanel;
	/**
	 * BorderLayout host: the fixed country and language rows sit in NORTH, and configureLand puts
	 * the country's own configuration panel in CENTER.
	 */
	private final JPanel landPanel;
	private final JPanel funktionenPanel;
	private final JPanel systemPanel;
	private final JPanel movPaarPanel;
	private final JPanel movHowellPanel;
	private final JPanel movMitchellPanel;
	private final JPanel movRoverPanel;
	private final JPanel movTeamPanel;
	private final JPanel movIndividualPanel; 	
	/**
	 * Not final because configureLand replaces it on every country change; it stays null when the
	 * chosen country supplies no panel, and save only delegates to it when non-null.
	 */
	private Laendereinstellung.KonfigurationsPanel landKonfigurationsPanel; 
	
	/**
	 * These selection panels keep their own state and persist it through their own
	 * einstellungenSpeichern, which the save method calls after the other movement settings.
	 */
	private final MovementauswahlPreferencesPanel paarMovementauswahlPanel;
	private final MovementauswahlPreferencesPanel individualMovementauswahlPanel;
	
	private final JComboBox<String> lookAndFeel;
	private final JComboBox<PrintMode> printMode;
	/**
	 * Each entry pairs a female and a male prefix mode; the four presets can be followed by one
	 * extra entry holding a stored combination that is not among them.
	 */
	private final JComboBox<Pair<NamenPreferences.Female, NamenPreferences.Male>> abkuerzung;
	private final JComboBox<NamenPreferences.DarstellungModus> darstellung;
	/**
	 * Both lists hold names of schema-based pair movement families; only howellMovement2 has a
	 * leading empty entry, so only the alternative can be left blank.
	 */
	private final JComboBox<String> howellMovement1;
	private final JComboBox<String> howellMovement2;
	private final JComboBox<PelmeTraPreferences.FolderMode> htmlFileFolderMode;
	private final JComboBox<Laendereinstellung> land;
	private final JComboBox<Sprache> sprache;
	private final JComboBox<ExcelGenerator.ExcelFormat> excelFormat;
	private final JComboBox<MovementPreferences.RoverMitchellMode> roverMitchellMode;
	
	/**
	 * Spinner pairs for preferred board ranges (pair, team, individual); change listeners keep
	 * each pair's min no greater than its max.
	 */
	private final IntSpinner optimumBoardsMinSpinner;
	private final IntSpinner optimumBoardsMaxSpinner;
	private final IntSpinner teamOptimumBoardsMinSpinner;
	private final IntSpinner teamOptimumBoardsMaxSpinner;
	private final IntSpinner individualOptimumBoardsMinSpinner;
	private final IntSpinner individualOptimumBoardsMaxSpinner;
	/**
	 * Range depends on the stored size, see the constructor; it is disabled and forced to 12 while
	 * a look-and-feel without font scaling is selected.
	 */
	private final IntSpinner schriftgroesse;
	/**
	 * Holds a 1-based position into the instrument table, not the instrument value itself; save
	 * and the preview listener both convert it with instrumente[value - 1].
	 */
	private final IntSpinner klangfarbe;
	private final IntSpinner autosaveIntervall;
	private final IntSpinner slideshowSeitenwechsel;
	private final JCheckBox showPageBreak;
	private final JCheckBox paperSaveOption;
	private final JCheckBox enterBeendetEingabe;
	private final JCheckBox abschliessendeNull;
	private final JCheckBox automatischerWechsel;
	private final JCheckBox numLock;
	private final JCheckBox kontraktAnzeigen;
	private final JCheckBox ausspielAnzeigen;
	/**
	 * Unlike most boxes, this one writes its preference and the sound service on every toggle, so
	 * closing without OK does not undo it.
	 */
	private final JCheckBox soundEnabled;
	/**
	 * Also written to the preferences on every toggle, so Close does not undo it.
	 */
	private final JCheckBox autoScrollEnabled;
	private final JCheckBox autosaveEnabled;
	private final JCheckBox kaufmannsMinus;
	private final JCheckBox paareSortiertDarstellen;
	private final JCheckBox clubDarstellen;
	private final JCheckBox autoSpielerNr;
	/**
	 * Always created but only placed in the layout when the default federation register has
	 * players.
	 */
	private final JCheckBox verbandskarteiContentAssist;
	
	/**
	 * Mitchell presets, written unconditionally on save.
	 */
	private final JCheckBox mitchellScramble;
	private final JCheckBox mitchellRelais;
	private final JCheckBox mitchellRevanche;
	private final JCheckBox howellAlsMovementnamenVerwenden;
	
	/**
	 * Team movement preferences, one box per stored flag.
	 */
	private final JCheckBox teamMitchellBevorzugt;
	private final JCheckBox teamStaggerBevorzugt;
	private final JCheckBox teamInterwovenBevorzugt;
	private final JCheckBox teamNordSuedStationaer;
	private final JCheckBox teamPaar1SitztBeiVollkaempfen;
	
	private final JCheckBox htmlFileDatumPraefix;
	private final JCheckBox htmlFileAnzeigeFrage;
	private final JCheckBox htmlAutoSaveLinks;
	private final JCheckBox htmlAutoSaveErgebnis;
	private final JCheckBox htmlAutoSaveBoardzettel;
	private final JCheckBox htmlAutoSaveVerteilungen;
	private final JCheckBox htmlAutoSavePrivatscore;
	private final JCheckBox htmlAutoSaveTeamscore;
	private final JCheckBox bridgeWebsAutoSave;
	private final JCheckBox bridgeWebsTurniername;
	/**
	 * Feature switches; several are disabled depending on licence or on what the preferences
	 * report as enactable, yet save still writes the selected state of every one of them.
	 */
	private final JCheckBox bridgemateFunktion;
	private final JCheckBox bridgeScorerFunktion;
	private final JCheckBox bridgePhoneFunktion;
	private final JCheckBox tabScoreFunktion;
	private final JCheckBox verbandskarteiFunktion;
	private final JCheckBox mitgliederverwaltungFunktion;
	private final JCheckBox meldelisteFunktion;
	private final JCheckBox ratingFunktion;
	private final JCheckBox masterpunktFunktion;
	private final JCheckBox simultanturniereFunktion;
	private final JCheckBox movementEditorFunktion;
	private final JCheckBox sublizenzFunktion;
	private final JCheckBox bridgeWebsFunktion;
	private final JCheckBox autoUpdateSuche;
	private final JCheckBox autoUpdateDownload;
	
	/**
	 * Radio pairs, each in its own ButtonGroup; the second of a pair starts as the negation of the
	 * first so exactly one starts selected, and save reads only the first (or the standard rover
	 * button).
	 */
	private final JRadioButton mitchellHammelsprungNachHalberTischzahl;
	private final JRadioButton mitchellHammelsprungNachHalberRundenzahl;
	private final JRadioButton roverStandardberechnung;
	private final JRadioButton roverQ4Berechnung;
	private final JRadioButton verbandsNrModus;
	private final JRadioButton spielerNrModus;
	/**
	 * Used by the Close button and called at the very end of a successful save, so both paths
	 * leave the panel the same way.
	 */
	private final Action closeAction;
	
	// Auswahl der Instrumente für die Klangfarbe
	private final int[] instrumente = new int[]
	{
		 13,
		  0,
		  5,
		  6,
		  7,
		  8,
		  9,
		 10,
		 11,
		 12,
		 14,
		 15,
		 16,
		 17,
		 18,
		 19,
		 20,
		 21,
		 22,
        
		 23,
		 24,
		 25,
		 26,
		 27,
		 28,
		 31,
		 32,
		 33,
		 34,
		 35,
		 36,
        
		 40,
		 57,
		 58,
		 59,
		 60,
		 68,
		 71,
		 72,
		 75,
		 77,
		 78,
		 80,
		 81,
		 82,
		 84,
         
		 88,
                
		105,
		107,
		108,
		114,
		129,
		171,
		329,
	};
    
	/**
	 * Keeps the user's size while a non-scaling look-and-feel has forced the spinner to 12, so
	 * switching back to a scaling one can restore it.
	 */
	private int cachedFontSize; // zwischengespeicherte Größe der GUI-Schrift
	
	/**
	 * Builds every tab in order, reading each preference once, then adds the OK/Close button row
	 * and shows itself; later preference changes made elsewhere are not reflected in an open
	 * panel.
	 */
	public EinstellungenPanel()
	{
		closeAction = new CloseAction(this);
		
		mainPanel = new JPanel(new BorderLayout());
		tabbedPane = new JTabbedPane();
		
		/* Darstellung */
		darstellungsPanel = new JPanel();
		// Each tab is a vertical BoxLayout of titled sub-panels, which stack in the order they are
		// added.
		darstellungsPanel.setLayout(new BoxLayout(darstellungsPanel, BoxLayout.Y_AXIS));
		
		// I: Darstellung
		JPanel panelBox = new JPanel();
		panelBox.setLayout(new BoxLayout(panelBox, BoxLayout.Y_AXIS));
		panelBox.setBorder(BorderFactory.createTitledBorder(Terms.PRESENTATION()));
		
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(new JLabel(Terms.FONT_SIZE()));
		// The spinner range is widened to include the stored size, so an out-of-range stored value
		// is still accepted: stored 9 gives 9..48, stored 14 gives 11..48, stored 60 gives 11..60.
		int fontSize = UIPreferences.getFontSize();
		cachedFontSize = fontSize;
		schriftgroesse = new IntSpinner(fontSize, Math.min(fontSize, 11), Math.max(fontSize, 48));
		
		panel.add(schriftgroesse);
		
		panel.add(Box.createHorizontalStrut(20));
		panel.add(new JLabel(Terms.FONT_STYLE()));
		// Items are look-and-feel display names (strings); the listener maps a name back to an
		// installed look-and-feel to ask its Styler about font scaling.
		lookAndFeel = new JComboBox<>(UIProperties.getAvailableLookAndFeels());
		
		UIManager.LookAndFeelInfo lafInfo = UIProperties.getLookAndFeelInfo();
		
		// A non-scaling choice caches the current size, shows 12 and disables the spinner; a
		// scaling choice re-enables it and restores the cache. The isEnabled checks stop a second
		// non-scaling choice from caching 12 over the real value: size 16, pick non-scaling (cache
		// 16, shows 12), pick another non-scaling (no change), pick scaling (shows 16).
		lookAndFeel.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					Object lafName = e.getItem();
					// Matches by display name; if no installed look-and-feel has that name the
					// result is null and the spinner is left as it is.
					UIManager.LookAndFeelInfo laf = Arrays.stream(UIManager.getInstalledLookAndFeels())
							.filter(l -> l.getName().equals(lafName)).findFirst().orElse(null);
					
					if (laf != null)
					{
						if (Styler.getStyler(laf).allowsFontScaling())
						{
							if (!schriftgroesse.isEnabled())
							{
								schriftgroesse.setEnabled(true);
								schriftgroesse.setValue(cachedFontSize);
							}
						}
						else
						{
							if (schriftgroesse.isEnabled())
							{
								cachedFontSize = schriftgroesse.value();
								schriftgroesse.setValue(12);
								schriftgroesse.setEnabled(false);
							}
						}
					}
				}
			}
		});
		// The listener is registered before the stored look-and-feel is selected, so that
		// selection change runs through it and sets up the font spinner; a name missing from the
		// list leaves the combo box unchanged.
		if (lafInfo != null)
		{
			lookAndFeel.setSelectedItem(lafInfo.getName());
		}
		
		panel.add(lookAndFeel);
		panelBox.add(panel);
		
		panel = new JPanel(new FlowLayout());
		// The translated text is converted to HTML with "#1" still in it, and only then is "#1"
		// swapped for a bold division sign, so the inserted tags are added to already-converted
		// text.
		kaufmannsMinus = new JCheckBox(Utilities.toHTML(Layout.USE_AS_MINUS("#1")).replace("#1", "<b>\u00f7</b>"), 
				UIPreferences.getKaufmannsMinus());
		panel.add(kaufmannsMinus);
		panelBox.add(panel);
		
		darstellungsPanel.add(panelBox);
		
		// II: Drucken
		panelBox = new JPanel();
		panelBox.setLayout(new BoxLayout(panelBox, BoxLayout.Y_AXIS));
		panelBox.setBorder(BorderFactory.createTitledBorder(Basic.PRINT()));
		
		printMode = new JComboBox<>(PrintMode.values());
		// Preselects the stored print mode; the combo box holds every PrintMode value.
		printMode.setSelectedItem(PelmeTraPreferences.getPrintMode());
		
		panel = new JPanel(new FlowLayout());
		panel.add(new JLabel(Terms.PRINT_MODE()));
		panel.add(printMode);
		panelBox.add(panel);
		
		panel = new JPanel(new FlowLayout());
		paperSaveOption = new JCheckBox(Util.PAPER_SAVE_OPTION(), PelmeTraPreferences.getPaperSaveOption());
		panel.add(paperSaveOption);
		panelBox.add(panel);
		
		panel = new JPanel(new FlowLayout());
		// Stored through UIPreferences on save even though it sits on the print section of this
		// tab.
		showPageBreak = new JCheckBox(Layout.SHOW_PREDICTED_PAGE_BREAKS(), UIPreferences.getShowPageBreak());
		panel.add(showPageBreak);
		panelBox.add(panel);
		
		darstellungsPanel.add(panelBox);
		
		// III: Automatisches Scrollen
		panelBox = new JPanel();
		panelBox.setLayout(new BoxLayout(panelBox, BoxLayout.Y_AXIS));
		panelBox.setBorder(BorderFactory.createTitledBorder(Terms.SCROLL_AUTOMATIC()));
		
		panel = new JPanel(new FlowLayout());
		autoScrollEnabled = new JCheckBox(Terms.AUTO_SCROLL_INITIALLY(), UIPreferences.getAutoScrollEnabled());
		// Writes the preference immediately on each toggle rather than waiting for OK.
		autoScrollEnabled.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				UIPreferences.setAutoScrollEnabled(autoScrollEnabled.isSelected());
			}
		});
		panel.add(autoScrollEnabled);
		panelBox.add(panel);
		
		panel = new JPanel(new FlowLayout());
		// Created at 30 within 5..600 and then set to the stored value; the arrows move in steps
		// of 15 seconds, e.g. 30 to 45.
		slideshowSeitenwechsel = new IntSpinner(30, 5, 600);
		slideshowSeitenwechsel.setStepSize(15);
		slideshowSeitenwechsel.setValue(UIPreferences.getSlideshowPageChange());
		panel.add(new JLabel(Terms.SLIDESHOW_PAGE_CHANGE()));
		panel.add(slideshowSeitenwechsel);
		panel.add(new JLabel(Terms.SECONDS()));
		panelBox.add(panel);
		
		darstellungsPanel.add(panelBox);
		
		// IV: Namensauswahl
		panel = new JPanel(new GridBagLayout());
		// One constraints object is reused across many panels below; only the fields reset before
		// each use change, so anything else (insets, fill, gridwidth) carries over from the
		// earlier panel.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.gridy = 0;
		c.gridx = 0;
		
		panel.setBorder(BorderFactory.createTitledBorder(Terms.NAMES()));
		
		JPanel namesRow = new JPanel(new FlowLayout());
		// The raw Pair array needs the unchecked suppression because a generic array cannot be
		// created directly.
		@SuppressWarnings("unchecked")
		SimpleComboBoxModel<Pair<NamenPreferences.Female, NamenPreferences.Male>> model = new SimpleComboBoxModel<>(
				new Pair[] {
				new Pair<>(NamenPreferences.Female.SHORT, NamenPreferences.Male.SHORT),
				new Pair<>(NamenPreferences.Female.SHORT, NamenPreferences.Male.NONE),
				new Pair<>(NamenPreferences.Female.LONG, NamenPreferences.Male.LONG),
				new Pair<>(NamenPreferences.Female.NONE, NamenPreferences.Male.NONE)});
		abkuerzung = new JComboBox<>(model);
		Pair<NamenPreferences.Female, NamenPreferences.Male> abk = new Pair<>(
				NamenPreferences.getFemale(),
				NamenPreferences.getMale());
		// Relies on Pair equality: a stored combination not among the presets, e.g. LONG/NONE, is
		// appended as a fifth entry so it can still be selected and shown.
		if (model.getIndexOf(abk) < 0)
		{
			model.addElement(abk);
		}
		abkuerzung.setSelectedItem(abk);
		// Shows an entry as "first / second", with "---" for a side whose toString is empty.
		abkuerzung.setRenderer(new DefaultListCellRenderer()
		{
			@Override 
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				if (value instanceof Pair<?, ?>)
				{
					String s1 = ((Pair<?, ?>) value).first().toString();
					String s2 = ((Pair<?, ?>) value).second().toString();
					
					if (Utilities.isEmptyString(s1))
					{
						s1 = "---";
					}
					if (Utilities.isEmptyString(s2))
					{
						s2 = "---";
					}
					value = s1 + " / " + s2;
				}
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		});
		
		namesRow.add(new JLabel(Terms.ABBREVIATION()));
		namesRow.add(abkuerzung);
		
		namesRow.add(Box.createHorizontalStrut(20));
		namesRow.add(new JLabel(Terms.PRESENTATION()));
		darstellung = new JComboBox<>(NamenPreferences.DarstellungModus.values());
		darstellung.setSelectedItem(NamenPreferences.getDarstellungModus());
		namesRow.add(darstellung);
		
		clubDarstellen = new JCheckBox("(" + Event.CLUB() + ")", NamenPreferences.getClubDarstellen());
		namesRow.add(clubDarstellen, c);
		
		// The name row is grid row 0 and the sorted-pairs box goes on the row below it.
		panel.add(namesRow, c);
		c.gridy++;
		
		paareSortiertDarstellen = new JCheckBox(Players.PAIR_SORTED_PRESENTATION(), NamenPreferences.getPaareSortiertDarstellen());
		panel.add(paareSortiertDarstellen, c);
		
		darstellungsPanel.add(panel);
		                
		tabbedPane.add(Terms.PRESENTATION(), darstellungsPanel);
				
		/* Farben */
		farbenPanel = new JPanel(new GridBagLayout());
		// Grid layout: row 0 holds section headers in columns 1 to 4, column 0 holds flight labels
		// in rows 1 to 8, and the colour box for flight i and section j sits at column j, row i.
		// The insets still come from the names panel above.
		c.gridy = 0;
		farbenPanel.setBorder(BorderFactory.createTitledBorder(BridgeTerms.TRAVELLER_COLOURS()));
		
		// Sektionen: 1-4
		for (int i=1; i<=4; i++)
		{
			c.gridx = i;
			farbenPanel.add(new JLabel(Movements.SECTION_X(i)), c);
		}
		// Gruppen: 1-8
		c.gridx = 0;
		for (int i=1; i<=8; i++)
		{
			c.gridy = i;
			farbenPanel.add(new JLabel(Event.FLIGHT_X(i)), c);
		}
		// Farben
		for (int i=1; i<=8; i++)
		{
			for (int j=1; j<=4; j++)
			{
				// The flight and section numbers ride on the component as client properties, so
				// the save loop can map each box back without a separate lookup structure.
				FarbauswahlComboBox farbauswahl = new FarbauswahlComboBox();
				farbauswahl.putClientProperty("flight", i);
				farbauswahl.putClientProperty("section", j);
				// A negative stored value means no colour index was saved; the default colour is
				// then taken with zero-based indices, e.g. flight 1 section 1 uses getColor(0, 0).
				int farbe = UIPreferences.getFarbe(i, j);
				if (farbe >= 0)
				{
					farbauswahl.setSelectedIndex(farbe);
				}
				else
				{
					farbauswahl.setSelectedColor(UIProperties.getColor(i-1, j-1));
				}
				c.gridx = j;
				c.gridy = i;
				farbenPanel.add(farbauswahl, c);
			}
		}
		tabbedPane.add(Terms.COLOURS(), farbenPanel);
		
		/* Movement */
		movementPanel = new JPanel();
		movementPanel.setLayout(new BoxLayout(movementPanel, BoxLayout.Y_AXIS));
		movementTabbedPane = new JTabbedPane();
		movementPanel.add(movementTabbedPane);
		
		// I: Paar-Movement
		movPaarPanel = new JPanel();
		movPaarPanel.setLayout(new BoxLayout(movPaarPanel, BoxLayout.Y_AXIS));
		
		panel = new JPanel(new FlowLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Movements.PREFERRED_BOARD_COUNT()));
		
		// Each board spinner allows 10..99.
		Pair<Integer,Integer> optimumBoards = MovementPreferences.getOptimumBoards();
		optimumBoardsMinSpinner = new IntSpinner(optimumBoards.first().intValue(), 10, 99);
		optimumBoardsMaxSpinner = new IntSpinner(optimumBoards.second().intValue(), 10, 99);
		// Each listener pushes the other spinner when the pair is crossed: with 24..26, raising
		// min to 28 sets max to 28. That in turn fires the max listener, which finds min == max
		// and stops, so the two listeners do not loop.
		optimumBoardsMinSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				int min = optimumBoardsMinSpinner.value();
				int max = optimumBoardsMaxSpinner.value();
				if (min > max)
				{
					optimumBoardsMaxSpinner.setValue(min);
				}
			}
		});
		optimumBoardsMaxSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				int min = optimumBoardsMinSpinner.value();
				int max = optimumBoardsMaxSpinner.value();
				if (min > max)
				{
					optimumBoardsMinSpinner.setValue(max);
				}
			}
		});
		panel.add(optimumBoardsMinSpinner);
		panel.add(new JLabel(Terms.TO_RANGE()));
		panel.add(optimumBoardsMaxSpinner);
		panel.add(new JLabel(Movements.BOARDS_PER_SESSION()));
		movPaarPanel.add(panel);
			
		paarMovementauswahlPanel = new PaarMovementauswahlPreferencesPanel();
		// The selection panel can grow long, so it is wrapped in a scroll pane built with the
		// given dimensions.
		JScrollPane scrollPane = Utilities.createScrollPane(paarMovementauswahlPanel, 1000, 300);
		scrollPane.setBorder(BorderFactory.createTitledBorder(Movements.SELECTABLE_MOVEMENTS()));
		movPaarPanel.add(scrollPane);
		
		movementTabbedPane.addTab(BridgeTerms.PAIR(), movPaarPanel);
		
		// II: Howell
		movHowellPanel = new JPanel();
		movHowellPanel.setLayout(new BoxLayout(movHowellPanel, BoxLayout.Y_AXIS));
		
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MovementNames.HOWELL()));
		
		c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		JLabel vorrangigLabel = new JLabel(Terms.PREFERENTIAL_USE() + ":");
		JLabel alternativLabel = new JLabel(Terms.ALTERNATIVE_SOURCE() + ":");
		// Only schema-based families are offered for Howell, by name, in factory order.
		List<String> pmfList = new ArrayList<String>();
		for (PaarMovementFamilie pmf : PaarMovementFactory.getFactory().getMovementList())
		{
			if (pmf instanceof SchemaPaarMovementFamilie)
			{
				pmfList.add(pmf.getName());
			}
		}
		// The first combo box is built before the empty entry is inserted, so only the alternative
		// can be left blank. A stored name not in a list leaves that combo box on its first entry,
		// since a non-editable JComboBox ignores unknown items.
		howellMovement1 = new JComboBox<>(Utilities.asArray(pmfList, String.class));
		pmfList.add(0, "");
		howellMovement2 = new JComboBox<>(Utilities.asArray(pmfList, String.class));
		howellMovement1.setSelectedItem(MovementPreferences.getHowellMovementFamilie());
		howellMovement2.setSelectedItem(MovementPreferences.getHowellMovementAlternative());
		
		panel.add(vorrangigLabel, c);
		c.gridx++;
		panel.add(howellMovement1, c);
		
		c.gridx = 0;
		c.gridy++;
		panel.add(alternativLabel, c);
		c.gridx++;
		panel.add(howellMovement2, c);
		
		c.gridx = 1;
		c.gridy++;
		// The Howell name is quoted into the label, and the tooltip placeholders are replaced by
		// italic names after HTML conversion so the tags survive.
		howellAlsMovementnamenVerwenden = new JCheckBox(Movements.HOWELL_ON_GUIDE_CARDS("\"" + MovementNames.HOWELL() + "\""), 
				MovementPreferences.getHowellAlsMovementnamenVerwenden());
		howellAlsMovementnamenVerwenden.setToolTipText(Utilities.toHTML(
				Movements.HOWELL_ON_GUIDE_CARDS_TOOLTIP("#1", "#2")).replace("#1", "<i>" + MovementNames.HOWELL() + "</i>").replace("#2", "<i>" + MovementNames.HOWELL() + " (PelmeTra)</i>"));
		panel.add(howellAlsMovementnamenVerwenden, c);
		
		movHowellPanel.add(panel);
		
		movementTabbedPane.addTab(MovementNames.HOWELL(), movHowellPanel);
		
		// III: Mitchell
		movMitchellPanel = new JPanel();
		movMitchellPanel.setLayout(new BoxLayout(movMitchellPanel, BoxLayout.Y_AXIS));
		
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Terms.PRESETTINGS()));
		
		c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		mitchellScramble = new JCheckBox(Movements.SCRAMBLE_PRESET(), MovementPreferences.getMitchellScramble());
		mitchellRelais = new JCheckBox(Movements.RELAY_TABLE_INSTEAD_OF_SKIP(), MovementPreferences.getMitchellRelais());
		mitchellRevanche = new JCheckBox(Movements.ENABLE_REVENGE_ROUND(), MovementPreferences.getMitchellRevancheEnabled());
		panel.add(mitchellScramble, c);
		c.gridy++;
		panel.add(mitchellRelais, c);
		c.gridy++;
		panel.add(mitchellRevanche, c);
		
		movMitchellPanel.add(panel);
		// Wahl des Hammelsprungs
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Movements.MITCHELL_SKIP_ROUND()));
		
		// The second button starts as the negation of the first, and the group then keeps exactly
		// one selected; save stores only the first one's state.
		mitchellHammelsprungNachHalberTischzahl = new JRadioButton(Movements.SKIP_AFTER_HALF_OF_TABLES(), 
				MovementPreferences.getMitchellHammelsprungNachHalberTischzahl());
		mitchellHammelsprungNachHalberRundenzahl = new JRadioButton(Movements.SKIP_AFTER_HALF_OF_ROUNDS(), 
				!mitchellHammelsprungNachHalberTischzahl.isSelected());
		// Both tooltips use the same message with fixed example arguments; the ordinal that
		// differs between the two choices is bolded by plain text replacement.
		mitchellHammelsprungNachHalberTischzahl.setToolTipText(Utilities.toHTML(Movements.SKIP_OPTION_TOOLTIP(12, 10, 6)).replace("6.", "<b>6.</b>"));
		mitchellHammelsprungNachHalberRundenzahl.setToolTipText(Utilities.toHTML(Movements.SKIP_OPTION_TOOLTIP(12, 10, 5)).replace("5.", "<b>5.</b>"));
		// ButtonGroup erstellen
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(mitchellHammelsprungNachHalberTischzahl);
		buttonGroup.add(mitchellHammelsprungNachHalberRundenzahl);
		
		// gridy is not reset, so these buttons go on rows 2 and 3 of the new panel; empty GridBag
		// rows take no space, so the look is unchanged.
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(mitchellHammelsprungNachHalberTischzahl, c);
		c.gridy++;
		panel.add(mitchellHammelsprungNachHalberRundenzahl, c);
		
		movMitchellPanel.add(panel);
		
		movementTabbedPane.addTab(MovementNames.MITCHELL(), movMitchellPanel);
		
		// IV: Rover
		movRoverPanel = new JPanel();
		movRoverPanel.setLayout(new BoxLayout(movRoverPanel, BoxLayout.Y_AXIS));
		
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Movements.ROVER_PAIR_MITCHELL()));
		
		roverMitchellMode = new JComboBox<>(MovementPreferences.RoverMitchellMode.values());
		roverMitchellMode.setSelectedItem(MovementPreferences.getRoverMitchellMode());
		
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		
		panel.add(roverMitchellMode, c);
		
		movRoverPanel.add(panel);
		
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Movements.BALANCE_OPTIMIZING_MODE()));
		
		// The standard button is selected only when the stored function is a
		// DefaultMovementBalanceFunction; any other type selects Q4. Save creates a fresh instance
		// of the chosen type.
		MovementBalanceFunction balanceFunction = MovementPreferences.getRoverBalanceFunction();
		
		roverStandardberechnung = new JRadioButton(Movements.STANDARD_BALANCE_OPTIMIZING(), 
				balanceFunction instanceof DefaultMovementBalanceFunction);
		roverQ4Berechnung = new JRadioButton(Movements.Q4_BALANCE_OPTIMIZING(), 
				!roverStandardberechnung.isSelected());
		// ButtonGroup erstellen
		buttonGroup = new ButtonGroup();
		buttonGroup.add(roverStandardberechnung);
		buttonGroup.add(roverQ4Berechnung);
		
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(roverStandardberechnung, c);
		c.gridy++;
		panel.add(roverQ4Berechnung, c);
		movRoverPanel.add(panel);
		
		movementTabbedPane.addTab(Movements.ROVER(), movRoverPanel);
		
		// V: Team
		movTeamPanel = new JPanel();
		movTeamPanel.setLayout(new BoxLayout(movTeamPanel, BoxLayout.Y_AXIS));
		
		// Anzahl der Boards
		panel = new JPanel(new FlowLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Movements.PREFERRED_BOARD_COUNT()));
		
		Pair<Integer,Integer> teamOptimumBoards = MovementPreferences.getTeamOptimumBoards();
		teamOptimumBoardsMinSpinner = new IntSpinner(teamOptimumBoards.first().intValue(), 10, 99);
		teamOptimumBoardsMaxSpinner = new IntSpinner(teamOptimumBoards.second().intValue(), 10, 99);
		// Same min/max coupling as the pair spinners, applied to the team board range.
		teamOptimumBoardsMinSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				int min = teamOptimumBoardsMinSpinner.value();
				int max = teamOptimumBoardsMaxSpinner.value();
				if (min > max)
				{
					teamOptimumBoardsMaxSpinner.setValue(min);
				}
			}
		});
		teamOptimumBoardsMaxSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				int min = teamOptimumBoardsMinSpinner.value();
				int max = teamOptimumBoardsMaxSpinner.value();
				if (min > max)
				{
					teamOptimumBoardsMinSpinner.setValue(max);
				}
			}
		});
		panel.add(teamOptimumBoardsMinSpinner);
		panel.add(new JLabel(Terms.TO_RANGE()));
		panel.add(teamOptimumBoardsMaxSpinner);
		panel.add(new JLabel(Movements.BOARDS()));
		movTeamPanel.add(panel);
		
		// The constraints are reset here because the spinner row above uses FlowLayout and the
		// previous GridBag panel left gridy advanced.
		panel = new JPanel(new GridBagLayout());
		
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		panel.setBorder(BorderFactory.createTitledBorder(Movements.CLUB_TEAM_MOVEMENT()));
		
		teamMitchellBevorzugt = new JCheckBox(Movements.UNSHIFTED_MITCHELL_PREFERRED(), MovementPreferences.getTeamMitchellOhneVersatzBevorzugt());
		teamStaggerBevorzugt = new JCheckBox(Movements.STAGGER_PREFERRED(), MovementPreferences.getTeamStaggerBevorzugt());
		teamInterwovenBevorzugt = new JCheckBox(Movements.INTERWOVEN_TEAM_PREFERRED(), MovementPreferences.getTeamInterwovenBevorzugt());
		teamNordSuedStationaer = new JCheckBox(Movements.NS_STAY_PREFERRED(), MovementPreferences.getTeamNordSuedStationaer());
		teamPaar1SitztBeiVollkaempfen = new JCheckBox(Movements.FULL_MATCHES_PAIR_1_STAY_PREFERRED(), MovementPreferences.getTeamPaar1SitztBeiVollkaempfen());
		
		panel.add(teamMitchellBevorzugt, c);
		c.gridy++;
		panel.add(teamStaggerBevorzugt, c);
		c.gridy++;
		panel.add(teamInterwovenBevorzugt, c);
		c.gridy++;
		panel.add(teamNordSuedStationaer, c);
		c.gridy++;
		panel.add(teamPaar1SitztBeiVollkaempfen, c);
		
		movTeamPanel.add(panel);
		
		movementTabbedPane.addTab(BridgeTerms.TEAM(), movTeamPanel);
		
		// VI: Individual
		movIndividualPanel = new JPanel();
		movIndividualPanel.setLayout(new BoxLayout(movIndividualPanel, BoxLayout.Y_AXIS));
		
		panel = new JPanel(new FlowLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Movements.PREFERRED_BOARD_COUNT()));
		
		Pair<Integer,Integer> individualOptimumBoards = MovementPreferences.getIndividualOptimumBoards();
		individualOptimumBoardsMinSpinner = new IntSpinner(individualOptimumBoards.first().intValue(), 10, 99);
		individualOptimumBoardsMaxSpinner = new IntSpinner(individualOptimumBoards.second().intValue(), 10, 99);
		// Same min/max coupling again, for the individual board range.
		individualOptimumBoardsMinSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				int min = individualOptimumBoardsMinSpinner.value();
				int max = individualOptimumBoardsMaxSpinner.value();
				if (min > max)
				{
					individualOptimumBoardsMaxSpinner.setValue(min);
				}
			}
		});
		individualOptimumBoardsMaxSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				int min = individualOptimumBoardsMinSpinner.value();
				int max = individualOptimumBoardsMaxSpinner.value();
				if (min > max)
				{
					individualOptimumBoardsMinSpinner.setValue(max);
				}
			}
		});
		
		panel.add(individualOptimumBoardsMinSpinner);
		panel.add(new JLabel(Terms.TO_RANGE()));
		panel.add(individualOptimumBoardsMaxSpinner);
		panel.add(new JLabel(Movements.BOARDS_PER_SESSION()));
		movIndividualPanel.add(panel);
			
		individualMovementauswahlPanel = new IndividualMovementauswahlPreferencesPanel();
		scrollPane = Utilities.createScrollPane(individualMovementauswahlPanel, 1000, 300);
		scrollPane.setBorder(BorderFactory.createTitledBorder(Movements.SELECTABLE_MOVEMENTS()));
		movIndividualPanel.add(scrollPane);
		
		movementTabbedPane.addTab(BridgeTerms.INDIVIDUAL(), movIndividualPanel);
		
		tabbedPane.add(Movements.MOVEMENT(), movementPanel);
		                
		/* Eingabe */
		eingabePanel = new JPanel(new MigLayout("wrap 1, fill", "[fill, grow]", "[fill, grow]"));
		
		panel = new JPanel(new MigLayout("align 50% 50%, wrap 2"));
		panel.setBorder(BorderFactory.createTitledBorder(Terms.INPUT_MODE()));
		
		enterBeendetEingabe = new JCheckBox(ScoreEdit.ENTER_TO_COMPLETE_SCORE(), UIPreferences.getEnterBeendetEingabe());
		automatischerWechsel = new JCheckBox(ScoreEdit.AUTOMATIC_SWITCH_TO_NEXT_BOARD(), UIPreferences.getAutomatischerWechsel());
		abschliessendeNull = new JCheckBox(ScoreEdit.TYPE_TERMINATING_ZERO(), UIPreferences.getAbschliessendeNull());
		// The NumLock mode is an int where a negative value means off, so any value of 0 or more
		// shows as selected.
		numLock = new JCheckBox(ScoreEdit.AUTOMATIC_ENABLE_NUMPAD(), UIPreferences.getNumLockMode() >= 0);
		kontraktAnzeigen = new JCheckBox(ScoreEdit.SHOW_CONTRACT(), UIPreferences.getKontraktAnzeigen());
		ausspielAnzeigen = new JCheckBox(ScoreEdit.SHOW_LEAD(), UIPreferences.getAusspielAnzeigen());
		
		// Keeps the lead option from being on without the contract: unchecking contract clears
		// lead, and checking lead sets contract. Each change fires the other listener, but the
		// state checks stop a chain: clearing lead is a DESELECTED event, which the lead listener
		// ignores.
		kontraktAnzeigen.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					ausspielAnzeigen.setSelected(false);
				}
			}
		});
		ausspielAnzeigen.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					kontraktAnzeigen.setSelected(true);
				}
			}
		});
		
		panel.add(enterBeendetEingabe);
		panel.add(automatischerWechsel);
		panel.add(abschliessendeNull);
		// The NumLock box only appears where the mode is supported, and save reads it only under
		// the same check.
		if (UIPreferences.isNumLockModeSupported())
		{
			panel.add(numLock);
		}
		// The "newline" constraint starts contract and lead on a fresh row in the two-column grid.
		panel.add(kontraktAnzeigen, "newline");
		panel.add(ausspielAnzeigen);
		eingabePanel.add(panel);
		
		panel = new JPanel(new FlowLayout());
		panel.setBorder(BorderFactory.createTitledBorder(ScoreEdit.SOUND_TRIAD()));
		soundEnabled = new JCheckBox("", UIPreferences.getSoundEnabled());
		int instrument = UIPreferences.getInstrument();
		// Finds the stored instrument's index in the table; if it is absent the index stays 0, so
		// the first entry is shown. The spinner is 1-based: a value found at index 2 shows as 3.
		int instrumentIndex = 0;
		for (int i=0; i<instrumente.length; i++)
		{
			if (instrumente[i] == instrument)
			{
				instrumentIndex = i;
				break;
			}
		}
		klangfarbe = new IntSpinner(instrumentIndex + 1, 1, instrumente.length);
		klangfarbe.setEnabled(soundEnabled.isSelected());
		// Every spinner change plays the selected instrument at once as a preview; the stored
		// value only changes on OK.
		klangfarbe.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				int instrument = instrumente[klangfarbe.value() - 1];
				Sound.testplayInstrument(instrument);
			}
		});
		// Applies the switch immediately to both the preference and the running sound service, and
		// ties the instrument spinner's enabled state to it.
		soundEnabled.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				boolean val = soundEnabled.isSelected();
				UIPreferences.setSoundEnabled(val);
				Sound.setSoundEnabled(val);
				klangfarbe.setEnabled(val);
			}
		});
		panel.add(soundEnabled);
		panel.add(new JLabel(ScoreEdit.TONE_COLOUR()));
		panel.add(klangfarbe);
		eingabePanel.add(panel);
		
		panel = new JPanel(new GridBagLayout());
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		panel.setBorder(BorderFactory.createTitledBorder(Players.PLAYER()));
		// The first radio's label comes from the current country setting; the pair is grouped
		// below so exactly one stays selected.
		verbandsNrModus = new JRadioButton(PelmeTra.getLaendereinstellung().getVerbandsnrBez(), UIPreferences.getVerbandsnummerModus());
		spielerNrModus = new JRadioButton(Bridgemate.PLAYER_NUMBER(), !verbandsNrModus.isSelected());
		
		panel.add(new JLabel(ScoreEdit.DIGITS_AS_NAME() + ":"), c);
		c.gridx++;
		panel.add(verbandsNrModus, c);
		c.gridx++;
		panel.add(spielerNrModus, c);
		// ButtonGroup erstellen
		buttonGroup = new ButtonGroup();
		buttonGroup.add(verbandsNrModus);
		buttonGroup.add(spielerNrModus);
		
		c.gridy++;
		c.gridx = 0;
		// The sub-panel spans all three columns of the row above; gridwidth is set back to 1
		// straight after so later panels reusing c are not affected.
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.CENTER;
		JPanel subpanel = new JPanel(new GridBagLayout());
		GridBagConstraints subConstraints = new GridBagConstraints(); 
		subConstraints.gridy = 0;
		subConstraints.gridx = 0;
		subConstraints.anchor = GridBagConstraints.WEST;
		subConstraints.fill = GridBagConstraints.NONE;
		subConstraints.insets = new Insets(5, 5, 5, 5);
		autoSpielerNr = new JCheckBox(Players.AUTOMATIC_PLAYER_NUMBER(), PelmeTraPreferences.isAutomatischeSpielernummern());
		subpanel.add(autoSpielerNr, subConstraints);
		
		verbandskarteiContentAssist = new JCheckBox(Players.USE_FEDERATION_FILE_FOR_NAME_COMPLETION(), 
				PelmeTraPreferences.isVerbandskarteiContentAssist());
		// The content-assist option is only placed when the default federation register holds
		// players.
		if (!PelmeTra.getDefaultVerbandskartei().getSpieler().isEmpty())
		{
			subConstraints.gridy++;
			subpanel.add(verbandskarteiContentAssist, subConstraints);
		}
		
		panel.add(subpanel, c);
		c.gridwidth = 1;
				
		eingabePanel.add(panel);
		
		tabbedPane.add(Terms.INPUT(), eingabePanel);
		
		/* Export */
		exportPanel = new JPanel();
		exportPanel.setLayout(new BoxLayout(exportPanel, BoxLayout.Y_AXIS));
		
		// I: HTML-Save-Optionen
		panel = new JPanel(new GridBagLayout());
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		panel.setBorder(BorderFactory.createTitledBorder(Data.HTML_SAVE_OPTIONS()));
		
		htmlFileDatumPraefix = new JCheckBox(Data.FILE_NAME_INCLUDES_DATE(), PelmeTraPreferences.getHTMLFileDatePrefix());
		// Lists every FolderMode value and preselects the stored one.
		htmlFileFolderMode = new JComboBox<>(PelmeTraPreferences.FolderMode.values());
		htmlFileFolderMode.setSelectedItem(PelmeTraPreferences.getHTMLFileFolderMode());
		htmlFileAnzeigeFrage = new JCheckBox(Data.ASK_FOR_IMMEDIATE_DISPLAY(), PelmeTraPreferences.getHTMLAskForImmediateDisplay());
		
		panel.add(htmlFileDatumPraefix, c);
		c.gridy++;
		panel.add(htmlFileFolderMode, c);
		c.gridy++;
		panel.add(htmlFileAnzeigeFrage, c);
		
		exportPanel.add(panel);
		
		// II: Automatisches Speichern
		JPanel autoSavePanel = new JPanel(new GridBagLayout());
		autoSavePanel.setBorder(BorderFactory.createTitledBorder(Terms.AUTO_SAVE()));
		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		
		panel = new JPanel(new FlowLayout());
		// Two columns with rows added as needed and gaps of 10 and 2 pixels, so six boxes form
		// three rows.
		JPanel htmlPanel = new JPanel(new GridLayout(0, 2, 10, 2));
		htmlAutoSaveErgebnis = new JCheckBox(Result.RESULTS(), PelmeTraPreferences.getHTMLAutoSaveErgebnis());
		htmlAutoSaveBoardzettel = new JCheckBox(BridgeTerms.TRAVELLERS(), PelmeTraPreferences.getHTMLAutoSaveBoardzettel());
		htmlAutoSaveVerteilungen = new JCheckBox(Deals.DEALS(), PelmeTraPreferences.getHTMLAutoSaveVerteilungen());
		htmlAutoSavePrivatscore = new JCheckBox(Result.PRIVATE_SCORES(), 
				PelmeTraPreferences.getHTMLAutoSavePrivatscore());
		htmlAutoSaveTeamscore = new JCheckBox(Result.TEAM_SCORES(), PelmeTraPreferences.getHTMLAutoSaveTeamscore());
		htmlAutoSaveLinks = new JCheckBox(Terms.WITH_LINKS(), PelmeTraPreferences.getHTMLAutoSaveLinks());
		bridgeWebsAutoSave = new JCheckBox(BridgeWebs.BRIDGEWEBS(), PelmeTraPreferences.getBridgeWebsAutoSave());
		
		htmlPanel.add(htmlAutoSaveErgebnis);
		htmlPanel.add(htmlAutoSaveBoardzettel);
		htmlPanel.add(htmlAutoSaveVerteilungen);
		htmlPanel.add(htmlAutoSavePrivatscore);
		htmlPanel.add(htmlAutoSaveTeamscore);
		htmlPanel.add(htmlAutoSaveLinks);
		htmlPanel.setBorder(BorderFactory.createTitledBorder(Data.HTML_CONTENTS()));
		panel.add(htmlPanel);
		panel.add(bridgeWebsAutoSave);
		autoSavePanel.add(panel, c);
		
		exportPanel.add(autoSavePanel);
			
		// III: BridgeWebs 
		panel = new JPanel(new GridBagLayout());
		// Only the grid position is reset; insets and the CENTER anchor carry over from the
		// auto-save panel.
		c.gridy = 0;
		c.gridx = 0;
		panel.setBorder(BorderFactory.createTitledBorder(Data.BRIDGEWEBS_OPTIONS()));
		
		bridgeWebsTurniername = new JCheckBox(Data.FILE_NAME_INCLUDES_TOURNAMENT(), PelmeTraPreferences.getBridgeWebsTurniernamePrefix());
		panel.add(bridgeWebsTurniername, c);
		exportPanel.add(panel);
		
		// IV: Excel-Format
		panel = new JPanel(new GridBagLayout());
		c.gridy = 0;
		c.gridx = 0;
		panel.setBorder(BorderFactory.createTitledBorder(Terms.EXCEL_FORMAT()));
		
		excelFormat = new JComboBox<>(ExcelGenerator.ExcelFormat.values());
		excelFormat.setSelectedItem(PelmeTraPreferences.getExcelFormat());
		
		panel.add(new JLabel(Data.PREFERRED_EXCEL_FORMAT()), c);
		c.gridx++;
		panel.add(excelFormat, c);
		exportPanel.add(panel);
		
		tabbedPane.add(Terms.EXPORT(), exportPanel);
		
		/* Funktionen */
		funktionenPanel = new JPanel();
		funktionenPanel.setLayout(new BoxLayout(funktionenPanel, BoxLayout.Y_AXIS));
		
		// I: grundlegende Funktionen
		JPanel funkPanel = new JPanel(new GridBagLayout());
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.gridy = 0;
		c.gridx = 0;
		
		// Three-column grid; the feature boxes fill it row by row in the order added.
		panel = new JPanel(new GridLayout(0, 3));
		
		funkPanel.setBorder(BorderFactory.createTitledBorder(Terms.ENABLE_DISABLE_FUNCTIONS()));
		
		// Several switches are only editable with a club licence; a disabled box still keeps its
		// stored state and is written back unchanged on save.
		verbandskarteiFunktion = new JCheckBox(Players.FEDERATION_REGISTER(), UIPreferences.getVerbandskarteiEnabled());
		verbandskarteiFunktion.setEnabled(Lizenz.isClubversion());
		panel.add(verbandskarteiFunktion);
		
		mitgliederverwaltungFunktion = new JCheckBox(Players.MEMBER_REGISTER(), UIPreferences.getMitgliederverwaltungEnabled());
		mitgliederverwaltungFunktion.setEnabled(Lizenz.isClubversion());
		panel.add(mitgliederverwaltungFunktion, c);
		
		masterpunktFunktion = new JCheckBox(Masterpoints.MASTERPOINTS(), UIPreferences.getMasterpunktEnabled());
		masterpunktFunktion.setEnabled(Lizenz.isClubversion());
		panel.add(masterpunktFunktion, c);
		
		meldelisteFunktion = new JCheckBox(Players.ENTRY_LIST(), UIPreferences.getMeldelisteEnabled());
		meldelisteFunktion.setEnabled(Lizenz.isClubversion());
		panel.add(meldelisteFunktion, c);
		
		simultanturniereFunktion = new JCheckBox(Event.SIMULTANEOUS_EVENTS(), UIPreferences.getSimultanturniereEnabled());
		simultanturniereFunktion.setEnabled(Lizenz.isClubversion());
		panel.add(simultanturniereFunktion, c);
		
		movementEditorFunktion = new JCheckBox(Movements.MOVEMENT_EDITOR(), UIPreferences.getMovementEditorEnabled());
		panel.add(movementEditorFunktion, c);
		
		bridgemateFunktion = new JCheckBox(Bridgemate.BRIDGEMATE(), UIPreferences.getBridgemateEnabled());
		bridgemateFunktion.setEnabled(UIPreferences.isBridgemateEnactable());
		panel.add(bridgemateFunktion, c);
		
		bridgeScorerFunktion = new JCheckBox(BridgeScorer.BRIDGESCORER(), UIPreferences.getBridgeScorerEnabled());
		bridgeScorerFunktion.setEnabled(UIPreferences.isBridgeScorerEnactable());
		panel.add(bridgeScorerFunktion, c);
		
		tabScoreFunktion = new JCheckBox(TabScore.TABSCORE(), UIPreferences.getTabScoreEnabled());
		tabScoreFunktion.setEnabled(UIPreferences.isTabScoreEnactable());
		panel.add(tabScoreFunktion, c);
		
		bridgePhoneFunktion = new JCheckBox(BridgePhone.BRIDGEPHONE(), UIPreferences.getBridgePhoneEnabled());
		bridgePhoneFunktion.setEnabled(UIPreferences.isBridgePhoneEnactable());
		panel.add(bridgePhoneFunktion, c);
		
		bridgeWebsFunktion = new JCheckBox(BridgeWebs.BRIDGEWEBS(), UIPreferences.getBridgeWebsEnabled());
		bridgeWebsFunktion.setEnabled(Lizenz.isClubversion());
		panel.add(bridgeWebsFunktion, c);
		
		ratingFunktion = new JCheckBox(Rating.RATING(), UIPreferences.getRatingEnabled());
		// Editable only when the licence has the "Rating" module.
		ratingFunktion.setEnabled(Lizenz.hasModul("Rating"));
		panel.add(ratingFunktion, c);
		
		sublizenzFunktion = new JCheckBox(Licence.CREATE_USER_LICENCE(), UIPreferences.getSublizenzEnabled());
		// The same box is relabelled as a sub-licence option when the licence has the "Master"
		// module; its stored flag does not depend on the label.
		if (Lizenz.hasModul("Master"))
		{
			sublizenzFunktion.setText(Licence.CREATE_SUBLICENCE());
		}
		sublizenzFunktion.setEnabled(UIPreferences.isSublizenzEnactable());
		panel.add(sublizenzFunktion, c);
		
		funkPanel.add(panel, c);
		
		funktionenPanel.add(funkPanel);
		
		// II: Programmaktualisierungen
		panel = new JPanel(new GridBagLayout());
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		panel.setBorder(BorderFactory.createTitledBorder(AutoUpdate.PROGRAM_UPDATES()));
		// Created selected, listener attached, and only then set to the stored value: if search is
		// stored off, the change event disables the download box; if stored on, no event fires and
		// the download box stays enabled.
		autoUpdateSuche = new JCheckBox(AutoUpdate.AUTO_SEARCH(), true);
		autoUpdateDownload = new JCheckBox(AutoUpdate.AUTO_DOWNLOAD(), PelmeTraPreferences.isAutoUpdateDownload());
		autoUpdateSuche.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				autoUpdateDownload.setEnabled(autoUpdateSuche.isSelected());
			}
		});
		autoUpdateSuche.setSelected(PelmeTraPreferences.isAutoUpdateSearch());
		
		panel.add(autoUpdateSuche, c);
		c.gridy++;
		panel.add(autoUpdateDownload, c);
		
		funktionenPanel.add(panel);
		
		tabbedPane.add(Terms.FUNCTIONS(), funktionenPanel);
		
		/* Land */
		landPanel = new JPanel(new BorderLayout());
		landPanel.setBorder(BorderFactory.createTitledBorder(Terms.COUNTRY_SPECIFIC_SETTINGS()));
		
		// allgemeine Landeinstellungen
		panel = new JPanel(new GridBagLayout());
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		
		land = new JComboBox<>(Laendereinstellung.values());
		land.setSelectedItem(PelmeTraPreferences.getLand());
		panel.add(new JLabel(Terms.LAND() + ":"), c);
		c.gridx++;
		panel.add(land, c);
		c.gridy++;
		c.gridx = 0;
		
		sprache = new JComboBox<>(Sprache.values());
		sprache.setSelectedItem(PelmeTraPreferences.getSprache());
		panel.add(new JLabel(Language.LANGUAGE() + ":"), c);
		c.gridx++;
		panel.add(sprache, c);
		
		landPanel.add(panel, BorderLayout.NORTH);
		
		// Registered after the stored country was preselected, so the initial panel comes from the
		// explicit configureLand call below rather than from this listener.
		land.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// A combo box change fires a DESELECTED event for the old item and a SELECTED one
				// for the new; ignoring the first rebuilds the country panel once per change.
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					return;
				}
				configureLand();
			}
		});
		
		tabbedPane.add(Terms.LAND(), landPanel);
		configureLand();
		
		/* System */
		systemPanel = new JPanel();
		systemPanel.setLayout(new BoxLayout(systemPanel, BoxLayout.Y_AXIS));
		
		// Verzeichnisse
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Terms.DIRECTORIES()));
		
		c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		// Opens the folder in the system file browser; an IOException is swallowed, so a failure
		// shows nothing. The path field next to it is read-only and repeats the full path as
		// tooltip.
		JButton programmverzeichnisButton = new JButton(new AbstractAction(Terms.PROGRAM_DIRECTORY() + ":")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					Desktop.getDesktop().open(PelmeTra.getProgExeDir());
				}
				catch (IOException ex) { }
			}
		});
		panel.add(programmverzeichnisButton, c);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		JTextField field = new JTextField(PelmeTra.getProgExeDir().getAbsolutePath(), 40);
		field.setEditable(false);
		field.setToolTipText(field.getText());
		panel.add(field, c);
		c.gridy++;
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		JButton datenverzeichnisButton = new JButton(new AbstractAction(Terms.DATA_DIRECTORY() + ":")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					Desktop.getDesktop().open(PelmeTra.getBaseDir());
				}
				catch (IOException ex) { }
			}
		});
		panel.add(datenverzeichnisButton, c);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		field = new JTextField(PelmeTra.getBaseDir().getAbsolutePath(), 40);
		field.setEditable(false);
		field.setToolTipText(field.getText());
		panel.add(field, c);
		
		// After confirmation, the data directory is reset and the VM exits with status 0, but only
		// if prepareExit returns true; otherwise nothing changes and the program keeps running.
		JButton resetButton = new JButton(new AbstractAction(Terms.RESET_DATA_DIRECTORY())
		{
			public void actionPerformed(ActionEvent e)
			{
				int value = JOptionPane.showConfirmDialog(EinstellungenPanel.this, Messages.CONFIRM_RESET_DATA_DIRECTORY(), 
						Terms.RESET_DATA_DIRECTORY(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (value == JOptionPane.YES_OPTION)
				{
					if (PelmeTra.prepareExit())
					{
						PelmeTraPreferences.resetDataDirectory();
						System.exit(0);
					}
				}
			}
		});
		c.gridy++;
		panel.add(resetButton, c);
		
		c.gridy++;
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		JButton logverzeichnisButton = new JButton(new AbstractAction(Terms.LOG_DIRECTORY() + ":")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					Desktop.getDesktop().open(Logging.getLogDir());
				}
				catch (IOException ex) { }
			}
		});
		panel.add(logverzeichnisButton, c);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		field = new JTextField(Logging.getLogDir().getAbsolutePath(), 40);
		field.setEditable(false);
		field.setToolTipText(field.getText());
		panel.add(field, c);
		
		JButton showLogButton = new JButton(new AbstractAction(Terms.SHOW_LOG())
		{
			public void actionPerformed(ActionEvent e)
			{
				new LogDialog();
			}
		});
		c.gridy++;
		panel.add(showLogButton, c);
		
		systemPanel.add(panel);
		
		// automatischer Backup
		panel = new JPanel(new FlowLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Terms.AUTOMATIC_BACKUP()));
		autosaveEnabled = new JCheckBox("", PelmeTraPreferences.isAutoSaveEnabled());
		// Interval in seconds, 15..900 in steps of 15; the spinner is only editable while backup
		// is enabled, and both values take effect on OK.
		autosaveIntervall = new IntSpinner(PelmeTraPreferences.getAutoSaveInterval(), 15, 900);
		autosaveIntervall.setStepSize(15);
		autosaveIntervall.setEnabled(autosaveEnabled.isSelected());
		autosaveEnabled.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				autosaveIntervall.setEnabled(autosaveEnabled.isSelected());
			}
		});
		panel.add(autosaveEnabled);
		panel.add(new JLabel(Messages.AUTOSAVE_INTERVAL_IN_SEC()));
		panel.add(autosaveIntervall);
		
		systemPanel.add(panel);
		
		// Java
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Java"));
		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		panel.add(new JLabel("Java Runtime Version:"), c);
		c.gridx++;
		// Read straight from JVM system properties at construction time.
		panel.add(new JLabel(System.getProperty("java.runtime.version")), c);
		c.gridy++;
		c.gridx = 0;
		panel.add(new JLabel("VM Version:"), c);
		c.gridx++;
		panel.add(new JLabel(System.getProperty("java.vm.version")), c);
		c.gridy++;
		c.gridx = 0;
		panel.add(new JLabel(Terms.OPERATING_SYSTEM() + ":"), c);
		c.gridx++;
		panel.add(new JLabel(System.getProperty("os.name") + " " + System.getProperty("os.version")), c);
		c.gridy++;
		c.gridx = 0;
		panel.add(new JLabel(Terms.JAVA_DIRECTORY() + ":"), c);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		// A preferred width of 1 stops a long Java path from widening the whole panel; the weight
		// and horizontal fill then give the label the remaining width, and the tooltip shows the
		// full path.
		c.weightx = 1;
		JLabel javaHomeLabel = new JLabel(System.getProperty("java.home"));
		javaHomeLabel.setToolTipText(javaHomeLabel.getText());
		Dimension preferredSize = javaHomeLabel.getPreferredSize();
		preferredSize.width = 1;
		javaHomeLabel.setPreferredSize(preferredSize);
		panel.add(javaHomeLabel, c);
		
		systemPanel.add(panel);
		
		tabbedPane.add(Terms.SYSTEM(), systemPanel);
				                
		mainPanel.add(tabbedPane, BorderLayout.CENTER);
                            
		JButton closeButton = new JButton(closeAction);
		ButtonPanel buttonPanel = new ButtonPanel();
		// OK saves and then closes; Close only closes, so only the settings written immediately by
		// listeners survive it.
		JButton okButton = new JButton(new AbstractAction(Basic.OK())
		{
			public void actionPerformed(ActionEvent e)
			{
				einstellungenSpeichern();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(closeButton);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		// The assembled panel is handed to the frame wrapper before being made visible.
		setFramedComponent(mainPanel);
		setVisible(true);
	}

	/**
	 * Swaps the country-specific sub-panel: removes the current one, asks the selected country for
	 * its panel, which may be null, and adds it to CENTER. revalidate and repaint are needed
	 * because the layout changes after the panel is already on screen.
	 */
	private void configureLand()
	{
		if (landKonfigurationsPanel != null)
		{
			landPanel.remove(landKonfigurationsPanel);
		}
		Laendereinstellung landValue = (Laendereinstellung) land.getSelectedItem();
		landKonfigurationsPanel = landValue.getKonfigurationsPanel();
		if (landKonfigurationsPanel != null)
		{
			landPanel.add(landKonfigurationsPanel, BorderLayout.CENTER);
		}
		landPanel.revalidate();
		landPanel.repaint();
	}
	
	/**
	 * Writes every widget back to the preference stores. Values that trigger side effects (font,
	 * look-and-feel, player numbers, country and language, name display) are compared with the
	 * stored ones first, and the rest are written unconditionally. Ends by closing the panel.
	 */
	private void einstellungenSpeichern()
	{
		// Set when font size or look-and-feel change, so one info dialog covers both.
		boolean meldungFlag = false; // Meldung notwendig?
		
		// Darstellung
		boolean kfmMinus = kaufmannsMinus.isSelected();
		if (kfmMinus != UIPreferences.getKaufmannsMinus())
		{
			UIPreferences.setKaufmannsMinus(kfmMinus);
		}
		
		int schrift = schriftgroesse.value();
		if (schrift != UIPreferences.getFontSize())
		{
			UIPreferences.setFontSize(schrift);
			meldungFlag = true;
		}
		
		String laf = lookAndFeel.getSelectedItem().toString();
		if (!laf.equals(UIPreferences.getLookAndFeel()))
		{
			UIPreferences.setLookAndFeel(laf);
			meldungFlag = true;
		}
		// Each colour box is written with the combo box's selected index, which may be -1 if
		// nothing was selected.
		for (Component comp : farbenPanel.getComponents())
		{
			if (comp instanceof JComboBox)
			{
				// The client properties were stored as Integers in the constructor, so the cast
				// unboxes them.
				int gruppe = (int) ((JComboBox<?>) comp).getClientProperty("flight");
				int abteilung = (int) ((JComboBox<?>) comp).getClientProperty("section");
				int farbe = ((JComboBox<?>) comp).getSelectedIndex();
				UIPreferences.setFarbe(gruppe, abteilung, farbe);
			}
		}
		// Refreshes the derived colour values after all cells are stored; windows already open
		// keep their old colours.
		UIProperties.updateColorProperties(); // Farbwerte anpassen für zukünftig oeffnende Fenster

		// Movement
		MovementPreferences.setOptimumBoards(optimumBoardsMinSpinner.value(), optimumBoardsMaxSpinner.value());
		MovementPreferences.setTeamOptimumBoards(teamOptimumBoardsMinSpinner.value(), teamOptimumBoardsMaxSpinner.value());
		MovementPreferences.setIndividualOptimumBoards(individualOptimumBoardsMinSpinner.value(), individualOptimumBoardsMaxSpinner.value());
		MovementPreferences.setHowellAlsMovementnamenVerwenden(howellAlsMovementnamenVerwenden.isSelected());
		MovementPreferences.setHowellMovementFamilie(howellMovement1.getSelectedItem().toString());
		MovementPreferences.setHowellMovementAlternative(howellMovement2.getSelectedItem().toString());
		MovementPreferences.setMitchellScramble(mitchellScramble.isSelected());
		MovementPreferences.setMitchellRelais(mitchellRelais.isSelected());
		MovementPreferences.setMitchellRevancheEnabled(mitchellRevanche.isSelected());
		MovementPreferences.setMitchellHammelsprungNachHalberTischzahl(mitchellHammelsprungNachHalberTischzahl.isSelected());
		MovementPreferences.setRoverMitchellMode((MovementPreferences.RoverMitchellMode) roverMitchellMode.getSelectedItem());
		// A new balance function instance is stored on every save, matching the selected radio.
		MovementPreferences.setRoverBalanceFunction(roverStandardberechnung.isSelected() ? 
				new DefaultMovementBalanceFunction() : new Q4MovementBalanceFunction());
		MovementPreferences.setTeamMitchellOhneVersatzBevorzugt(teamMitchellBevorzugt.isSelected());
		MovementPreferences.setTeamStaggerBevorzugt(teamStaggerBevorzugt.isSelected());
		MovementPreferences.setTeamInterwovenBevorzugt(teamInterwovenBevorzugt.isSelected());
		MovementPreferences.setTeamNordSuedStationaer(teamNordSuedStationaer.isSelected());
		MovementPreferences.setTeamPaar1SitztBeiVollkaempfen(teamPaar1SitztBeiVollkaempfen.isSelected());
		
		paarMovementauswahlPanel.einstellungenSpeichern();
		individualMovementauswahlPanel.einstellungenSpeichern();
		
		// Eingabe
		UIPreferences.setEnterBeendetEingabe(enterBeendetEingabe.isSelected());
		UIPreferences.setAutomatischerWechsel(automatischerWechsel.isSelected());
		UIPreferences.setAbschliessendeNull(abschliessendeNull.isSelected());
		UIPreferences.setKontraktAnzeigen(kontraktAnzeigen.isSelected());
		UIPreferences.setAusspielAnzeigen(ausspielAnzeigen.isSelected());
		// With NumLock selected and a negative stored mode, the mode becomes 0 and the system
		// property is set to "true"; an existing non-negative mode is kept as it is. Deselecting
		// stores -1 and sets the property to "false".
		if (UIPreferences.isNumLockModeSupported())
		{
			if (numLock.isSelected())
			{
				if (UIPreferences.getNumLockMode() < 0)
				{
					UIPreferences.setNumLockMode(0);
					System.setProperty("autoEnableNumLock", "true");
				}
			}
			else
			{
				UIPreferences.setNumLockMode(-1);
				System.setProperty("autoEnableNumLock", "false");
			}
		}
		UIPreferences.setVerbandsnummerModus(verbandsNrModus.isSelected());
		// Converts the 1-based spinner position back to the stored instrument value and applies it
		// to the running sound service too.
		int instrument = instrumente[klangfarbe.value() - 1];
		UIPreferences.setInstrument(instrument);
		Sound.setInstrument(instrument);
		
		// Export
		UIPreferences.setShowPageBreak(showPageBreak.isSelected());
		UIPreferences.setBridgemateEnabled(bridgemateFunktion.isSelected());
		UIPreferences.setBridgeScorerEnabled(bridgeScorerFunktion.isSelected());
		UIPreferences.setTabScoreEnabled(tabScoreFunktion.isSelected());
		UIPreferences.setBridgePhoneEnabled(bridgePhoneFunktion.isSelected());
		UIPreferences.setBridgeWebsEnabled(bridgeWebsFunktion.isSelected());
		UIPreferences.setVerbandskarteiEnabled(verbandskarteiFunktion.isSelected());
		UIPreferences.setMitgliederverwaltungEnabled(mitgliederverwaltungFunktion.isSelected());
		UIPreferences.setMeldelisteEnabled(meldelisteFunktion.isSelected());
		UIPreferences.setRatingEnabled(ratingFunktion.isSelected());
		UIPreferences.setMasterpunktEnabled(masterpunktFunktion.isSelected());
		UIPreferences.setSimultanturniereEnabled(simultanturniereFunktion.isSelected());
		UIPreferences.setMovementEditorEnabled(movementEditorFunktion.isSelected());
		UIPreferences.setSublizenzEnabled(sublizenzFunktion.isSelected());
		UIPreferences.setSlideshowPageChange(slideshowSeitenwechsel.value());
		PelmeTraPreferences.setHTMLFileDatePrefix(htmlFileDatumPraefix.isSelected());
		PelmeTraPreferences.setHTMLFileFolderMode((PelmeTraPreferences.FolderMode) htmlFileFolderMode.getSelectedItem());
		PelmeTraPreferences.setHTMLAskForImmediateDisplay(htmlFileAnzeigeFrage.isSelected());
		PelmeTraPreferences.setHTMLAutoSaveErgebnis(htmlAutoSaveErgebnis.isSelected());
		PelmeTraPreferences.setHTMLAutoSaveBoardzettel(htmlAutoSaveBoardzettel.isSelected());
		PelmeTraPreferences.setHTMLAutoSaveVerteilungen(htmlAutoSaveVerteilungen.isSelected());
		PelmeTraPreferences.setHTMLAutoSavePrivatscore(htmlAutoSavePrivatscore.isSelected());
		PelmeTraPreferences.setHTMLAutoSaveTeamscore(htmlAutoSaveTeamscore.isSelected());
		PelmeTraPreferences.setHTMLAutoSaveLinks(htmlAutoSaveLinks.isSelected());
		PelmeTraPreferences.setBridgeWebsAutoSave(bridgeWebsAutoSave.isSelected());
		PelmeTraPreferences.setBridgeWebsTurniernamePrefix(bridgeWebsTurniername.isSelected());
		PelmeTraPreferences.setExcelFormat((ExcelGenerator.ExcelFormat) excelFormat.getSelectedItem());
		PelmeTraPreferences.setPrintMode((PrintMode) printMode.getSelectedItem());
		PelmeTraPreferences.setPaperSaveOption(paperSaveOption.isSelected());
		// XOR is true only when the box differs from the stored flag. Turning numbering on
		// collects players with an empty number and, after a yes, gives each the register's next
		// number in turn and then shows the register. Turning it off only stores the flag.
		boolean autoSpielerNrGeaendert = (autoSpielerNr.isSelected() ^ PelmeTraPreferences.isAutomatischeSpielernummern());
		if (autoSpielerNrGeaendert)
		{
			PelmeTraPreferences.setAutomatischeSpielernummern(autoSpielerNr.isSelected());
			if (autoSpielerNr.isSelected())
			{
				List<Spieler> spielerOhneNr = new ArrayList<>();
				for (Spieler spieler : PelmeTra.getDefaultSpielerkartei().getSpieler())
				{
					if (Utilities.isEmptyString(spieler.getNummer()))
					{
						spielerOhneNr.add(spieler);
					}
				}
				if (!spielerOhneNr.isEmpty())
				{
					int value = ApplicationFrame.showOptionDialog(Players.CONFIRM_GENERATE_PLAYER_NUMBERS(), 
							Players.MODIFICATION_PLAYER_REGISTER(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
					if (value == JOptionPane.YES_OPTION)
					{
						for (Spieler spieler : spielerOhneNr)
						{
							spieler.setNummer(PelmeTra.getDefaultSpielerkartei().getNextNummer());
						}
						PelmeTra.getFrame().showSpielerkartei();
					}
				}
			}
		}
		if (verbandskarteiContentAssist.isVisible())
		{
			PelmeTraPreferences.setVerbandskarteiContentAssist(verbandskarteiContentAssist.isSelected());
		}
		
		// System
		PelmeTraPreferences.setAutoSaveInterval(autosaveIntervall.value());
		PelmeTraPreferences.setAutoSaveEnabled(autosaveEnabled.isSelected());
		PelmeTra.getAutoSaveManager().setAutoSaveInterval(autosaveIntervall.value());
		PelmeTra.getAutoSaveManager().setAutoSaveEnabled(autosaveEnabled.isSelected());
		PelmeTraPreferences.setAutoUpdateSearch(autoUpdateSuche.isSelected());
		PelmeTraPreferences.setAutoUpdateDownload(autoUpdateDownload.isSelected());
		
		// Benutzermitteilungen
		if (meldungFlag)
		{
			JOptionPane.showMessageDialog(this, Messages.MODIFICATION_FONT_SIZE_OR_STYLE_MESSAGE(), 
					Messages.MODIFICATION_OF_SETTINGS(), JOptionPane.INFORMATION_MESSAGE);
		}
		
		// Land
		Laendereinstellung landValue = (Laendereinstellung) land.getSelectedItem();
		Sprache spracheValue = (Sprache) sprache.getSelectedItem();
		// Country and language are stored together when either differs. The notice is built in the
		// new language; if that text differs from the current-language text, the current one is
		// appended after a blank line. The titles are joined with " / " only when both messages
		// and titles differ.
		if (!PelmeTraPreferences.getLand().equals(landValue) || !PelmeTraPreferences.getSprache().equals(spracheValue))
		{
			PelmeTraPreferences.setLand(landValue);
			PelmeTraPreferences.setSprache(spracheValue);
			
			String message = Messages.MODIFICATION_COUNTRY_SETTING_MESSAGE(spracheValue.getDefaultLocale());
			String title = Messages.MODIFICATION_OF_SETTINGS(spracheValue.getDefaultLocale());
			String message2 = Messages.MODIFICATION_COUNTRY_SETTING_MESSAGE();
			
			if (!message.equals(message2))
			{
				message = message + "\n\n" + message2;
				
				String title2 = Messages.MODIFICATION_OF_SETTINGS();
				if (!title.equals(title2))
				{
					title = title + " / " + title2;
				}
			}
			JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
		}
		
		// The country panel persists its own fields; it runs after the country itself has been
		// stored.
		if (landKonfigurationsPanel != null)
		{
			landKonfigurationsPanel.einstellungenSpeichern();
		}
		
		// Namen
		NamenPreferences.setPaareSortiertDarstellen(paareSortiertDarstellen.isSelected());
		Object abk = abkuerzung.getSelectedItem();
		boolean prefixGeaendert;
		// The selection is normally a Pair; otherwise the stored prefixes are kept and no change
		// is recorded.
		if (abk instanceof Pair<?,?>)
		{
			NamenPreferences.Female altPrefixFrau = NamenPreferences.getFemale();
			NamenPreferences.Male altPrefixHerr = NamenPreferences.getMale();
			NamenPreferences.Female neuPrefixFrau = (NamenPreferences.Female) ((Pair<?,?>) abk).first();
			NamenPreferences.Male neuPrefixHerr = (NamenPreferences.Male) ((Pair<?,?>) abk).second();
			// The prefixes are only written when either the female or the male mode differs from
			// the stored one.
			prefixGeaendert = !altPrefixFrau.equals(neuPrefixFrau) || !altPrefixHerr.equals(neuPrefixHerr);
			if (prefixGeaendert)
			{
				NamenPreferences.setFemale(neuPrefixFrau);
				NamenPreferences.setMale(neuPrefixHerr);
			}
		}
		else
		{
			prefixGeaendert = false; // übernehme alten Wert
		}
		NamenPreferences.DarstellungModus altDarstellungModus = NamenPreferences.getDarstellungModus();
		NamenPreferences.DarstellungModus darstellungModus = getDarstellungModus();
		boolean darstellungGeaendert = !altDarstellungModus.equals(darstellungModus);
		if (darstellungGeaendert)
		{
			NamenPreferences.setDarstellungModus(darstellungModus);
		}
		boolean altClubDarstellung = NamenPreferences.getClubDarstellen();
		boolean clubDarstellung = clubDarstellen.isSelected();
		// XOR flags a change in the club display setting.
		boolean clubDarstellungGeaendert = altClubDarstellung ^ clubDarstellung;
		if (clubDarstellungGeaendert)
		{
			NamenPreferences.setClubDarstellen(clubDarstellung);
		}
		
		// Player display text is rebuilt once if any of the three name settings changed, and not
		// at all otherwise.
		if (prefixGeaendert || darstellungGeaendert || clubDarstellungGeaendert)
		{
			Spieler.updateDarstellung();	
		}

		// Closes the panel after saving; the action is invoked with a null event.
		closeAction.actionPerformed(null);
	}
	
	/**
	 * Returns the selected display mode, falling back to the stored one when the selection is null
	 * or of another type, so the comparison in save finds no change.
	 */
	private NamenPreferences.DarstellungModus getDarstellungModus()
	{
		Object item = darstellung.getSelectedItem();
		if (item instanceof NamenPreferences.DarstellungModus)
		{
			return (NamenPreferences.DarstellungModus) item;
		}
		else
		{
			return NamenPreferences.getDarstellungModus();
		}
	}
}
