/*
 * Swing panel for editing a player register. A table lists the players, and selecting a row loads
 * that player into detail fields below it and a partner list beside them. Edits in the detail
 * fields are written back through the table's setSelected… methods when a field loses focus or a
 * box changes state. Any change to the table model reloads the fields. A newly added player
 * carries a placeholder last name and is removed again if it is still unedited when the selection
 * moves, before saving, or when the panel is taken down. A button bar saves, adds and removes
 * players and partnerships, exports to Excel, imports, prints and closes, and the supplied
 * ChangeListener is told whenever the shown player changes.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.ExcelFileGenerator;
import de.pelmetra.generation.style.SpielerkarteiStyle;
import de.pelmetra.generation.style.SpielerkarteiStyleSelectionDialog;
import de.pelmetra.generation.verwaltung.SpielerkarteiHTMLGenerator;
import de.pelmetra.generation.verwaltung.SpielerkarteiImport;
import de.pelmetra.generation.verwaltung.value.SpielerkarteiValue;
import de.pelmetra.generation.verwaltung.value.SpielerkarteiValueFactory;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.preferences.NamenPreferences.DarstellungModus;
import de.pelmetra.preferences.NamenPreferences.VornamenModus;
import de.pelmetra.util.Pair;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.print.HTMLPrintable;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.StringAutoCompletionComboBox;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.GradFeldTyp;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

@SuppressWarnings("serial")
public class SpielerkarteiPanel extends JPanel
{
	/**
	 * Placeholder last name for a freshly added player, made from the localized "new" term in
	 * capitals between asterisks. The add action, the last-name focus handler and the cleanup
	 * methods recognise an unedited player by comparing its trimmed last name with this value.
	 */
	private final String NEU = "***" + Terms.NEW_().toUpperCase() + "***";
	
	/**
	 * Register shown in the table and queried for partnerships, number clashes and the placeholder
	 * player; it is saved by the save and close actions.
	 */
	private Spielerkartei kartei;
	
	private SpielerkarteiTable spielerTable;
	private JList<Spieler> partnerList;
	private SpielerField partnerField;
	
	private JTextField vornameTextField, nachnameTextField, zusatzTextField;
	private JTextField nameTextField;
	private JTextField nummerTextField;
	private JTextField verbandsnummerTextField;
	private JTextField clubTextField;
	private JTextField oeffentlicherNameTextField;
	
	private JComboBox<String> geschlComboBox, gradComboBox;
	private JCheckBox mpSammlerCheckBox;
	private JCheckBox zusatzErsetztAnredeCheckBox;
	private JCheckBox vornamenModusInitialeCheckBox, vornamenModusAusgeschriebenCheckBox;
	
	private JLabel mpSammlerLabel;
	
	/**
	 * Player currently loaded in the detail fields, or null when none is selected. It is set in
	 * setDetail and in removeNotify, and passed to every write-back call on the table.
	 */
	private Spieler spieler;
	private Action spielerEntfernenAction, partnerschaftEntfernenAction;
	
	/**
	 * Notified with this panel as source each time setDetail switches to a different player.
	 */
	private final ChangeListener changeListener;
	
	
	public SpielerkarteiPanel(Spielerkartei k, final ChangeListener changeListener)
	{
		super();
	
		this.kartei = k;
		this.changeListener = changeListener;
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		// This constraints object is reused for every component below, so each block sets only
		// what differs from before and any value not reset carries over.
		c.insets = new Insets(0, 0, 10, 0);
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		
		// Row 0 of the outer grid: the table gets all extra height (weighty 1), while the detail
		// area and button bar keep their preferred heights.
		spielerTable = new SpielerkarteiTable(kartei); 
		JScrollPane scrollPane = new JScrollPane(spielerTable);
		
		add(scrollPane, c);
		
		
		// Index 0 is a blank entry for no gender, 1 is female and 2 is male; the item listener and
		// updateDetailFields rely on this order.
		geschlComboBox = new JComboBox<String>(
				new String[]{ "", Geschlecht.WEIBLICH.getNamenspraefix(), Geschlecht.MAENNLICH.getNamenspraefix() });
		geschlComboBox.setEditable(false);
		
		String[] gradValues = new GradFeldTyp().getValues(); 
		// Prepends a blank entry so a degree can be cleared. For example, three degree values
		// become a four-element array with "" at index 0 and the values at 1 to 3.
		String[] gradValuesExtended = new String[gradValues.length + 1];
		gradValuesExtended[0] = "";
		System.arraycopy(gradValues, 0, gradValuesExtended, 1, gradValues.length);
		gradComboBox = new StringAutoCompletionComboBox(gradValuesExtended);
		
		mpSammlerCheckBox = new JCheckBox(Players.MASTERPOINT_COLLECTOR());

		zusatzErsetztAnredeCheckBox = new JCheckBox(Terms.WITHOUT() + " " + Players.MRS_ABBREVIATION() + "/" + Players.MR_ABBREVIATION());
		
		vornameTextField = new JTextField(15);
		
		nachnameTextField = new JTextField(15);
		
		zusatzTextField = new JTextField(15);
		
		nameTextField = new JTextField(30);
		// Shows the composed display name read-only; it is refreshed from the player and never
		// written back.
		nameTextField.setEditable(false);
		
		nummerTextField = new JTextField(5);
		
		verbandsnummerTextField = new JTextField(12);

		clubTextField = new JTextField(15);
		
		oeffentlicherNameTextField = new JTextField(30);
		
		vornamenModusInitialeCheckBox = new JCheckBox(Players.ALWAYS_WITH_FIRST_NAME_OR_INITIAL());
		vornamenModusAusgeschriebenCheckBox = new JCheckBox(Players.ALWAYS_WITH_FULL_FIRST_NAME());
		
		
		JPanel detailPanel = new JPanel();
		detailPanel.setLayout(new GridBagLayout());
		c.gridy = 1;
		c.weighty = 0;
		c.insets = new Insets(5, 5, 5, 5);
		add(detailPanel, c);
		
		
		JPanel detailFieldPanel = new JPanel();
		GridBagLayout detailFieldGbl = new GridBagLayout();
		detailFieldPanel.setLayout(detailFieldGbl);
		// Column 0 (form of address) does not grow; the five other columns share extra width
		// equally.
		detailFieldGbl.columnWeights = new double[]{ 0, 1, 1, 1, 1, 1 };
		c.insets = new Insets(5, 2, 2, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.weightx = 0;

		/////////////
		
		c.gridx = 0;
		// The detail grid alternates label rows (0, 2, 4) and field rows (1, 3, 5). All labels are
		// added first and the fields in a later block, which is why gridy jumps around.
		c.gridy = 0;
		JLabel label = new JLabel(Players.FORM_OF_ADDRESS());
		// Small labels use four fifths of the default size, e.g. 12 pt becomes 9.6 pt; this font
		// is reused for all small labels and check boxes.
		Font font = label.getFont().deriveFont(4 * label.getFont().getSize() / 5f);
		label.setFont(font);
		detailFieldPanel.add(label, c);

		c.gridx = 1;
		label = new JLabel(Players.ACADEMIC_DEGREE());
		label.setFont(font);
		detailFieldPanel.add(label, c);
		
		c.gridx = 2;
		label = new JLabel(Players.FIRST_NAME());
		label.setFont(font);
		detailFieldPanel.add(label, c);
		
		c.gridx = 3;
		label = new JLabel(Players.NAME_AFFIX_AND_PEERAGE());
		label.setFont(font);
		detailFieldPanel.add(label, c);
		
		// The last-name label and field, like the club and other-presentation entries, span
		// columns 4 and 5; gridwidth is reset before the next column-0 item.
		c.gridwidth = 2;
		c.gridx = 4;
		label = new JLabel(Players.LAST_NAME());
		label.setFont(font);
		detailFieldPanel.add(label, c);
		
		//////////////
		
		c.gridy = 2;
		c.gridx = 0;
		c.gridwidth = 1;
		label = new JLabel(Players.FORM_OF_ADDRESS());
		label.setFont(font);
		detailFieldPanel.add(label, c);
		
		c.gridx = 1;
		mpSammlerLabel = new JLabel(Masterpoints.MASTERPOINTS());
		mpSammlerLabel.setFont(font);
		detailFieldPanel.add(mpSammlerLabel, c);

		c.gridx = 2;
		label = new JLabel(Bridgemate.PLAYER_NUMBER());
		label.setFont(font);
		detailFieldPanel.add(label, c);
		
		c.gridx = 3;
		label = new JLabel(PelmeTra.getLaendereinstellung().getVerbandsnrBez());
		label.setFont(font);
		detailFieldPanel.add(label, c);

		c.gridx = 4;
		c.gridwidth = 2;
		label = new JLabel(Event.CLUB());
		label.setFont(font);
		detailFieldPanel.add(label, c);

		//////////////
		
		c.gridy = 4;
		c.gridx = 0;
		c.gridwidth = 3;
		label = new JLabel(Terms.PRESENTATION());
		label.setFont(font);
		detailFieldPanel.add(label, c);
		
		// The two first-name mode boxes are stacked in a two-row panel spanning rows 4 and 5 of
		// column 3; gridheight is set back to 1 right after.
		JPanel vornamenModusBox = new JPanel(new GridLayout(2, 1));
		vornamenModusBox.setBorder(null);
		vornamenModusInitialeCheckBox.setFont(font);
		vornamenModusAusgeschriebenCheckBox.setFont(font);
		vornamenModusInitialeCheckBox.setMargin(new Insets(0, 0, 0, 0));
		vornamenModusAusgeschriebenCheckBox.setMargin(new Insets(0, 0, 0, 0));
		vornamenModusBox.add(vornamenModusInitialeCheckBox);
		vornamenModusBox.add(vornamenModusAusgeschriebenCheckBox);
		c.gridx = 3;
		c.gridwidth = 1;
		c.gridheight = 2;
		detailFieldPanel.add(vornamenModusBox, c);
		
		c.gridheight = 1;
		c.gridwidth = 2;
		c.gridx = 4;
		label = new JLabel(Players.OTHER_PRESENTATION_FOR_HTML());
		label.setFont(font);
		detailFieldPanel.add(label, c);
		
		//////////////
		
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 2, 5, 2);
		detailFieldPanel.add(geschlComboBox, c);

		c.weightx = 1;
		c.gridx = 1;
		detailFieldPanel.add(gradComboBox, c);

		c.gridx = 2;
		detailFieldPanel.add(vornameTextField, c);
		
		c.gridx = 3;
		detailFieldPanel.add(zusatzTextField, c);
		
		c.gridx = 4;
		c.gridwidth = 2;
		detailFieldPanel.add(nachnameTextField, c);
		
		/////////////
		
		c.gridy = 3;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0;
		zusatzErsetztAnredeCheckBox.setFont(font);
		detailFieldPanel.add(zusatzErsetztAnredeCheckBox, c);
		
		c.weightx = 1;
		c.gridx = 1;
		mpSammlerCheckBox.setFont(font);
		detailFieldPanel.add(mpSammlerCheckBox, c);

		c.gridx = 2;
		detailFieldPanel.add(nummerTextField, c);
		
		c.gridx = 3;
		detailFieldPanel.add(verbandsnummerTextField, c);
		
		c.gridx = 4;
		c.gridwidth = 2;
		detailFieldPanel.add(clubTextField, c);
		
		/////////////
		
		c.gridy = 5;
		c.gridx = 0;
		c.gridwidth = 3;
		detailFieldPanel.add(nameTextField, c);

		c.gridx = 4;
		c.gridwidth = 2;
		detailFieldPanel.add(oeffentlicherNameTextField, c);
		
		/////////////
		
		c.insets = new Insets(0, 2, 5, 2);
		// Constraints are reset for the outer detail panel: the field grid goes to column 0 and
		// the partner panel to column 1.
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.gridwidth = 1;
		
		// Label and check box disappear together with the table's masterpoint collector column.
		if (!spielerTable.isMPSammlerColumnIncluded())
		{
			mpSammlerLabel.setVisible(false);
			mpSammlerCheckBox.setVisible(false);
		}
		
		detailPanel.add(detailFieldPanel, c);
		
		
		JPanel partnerPanel = new JPanel();
		partnerPanel.setLayout(new BorderLayout());
		
		partnerField = new SpielerField();
		partnerField.setAlignmentX(Component.LEFT_ALIGNMENT);
		Box partnerFieldBox = new Box(BoxLayout.PAGE_AXIS);
		label = new JLabel(BridgeTerms.PARTNERS() + " ");
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		label.setFont(font);
		partnerFieldBox.add(label);
		partnerFieldBox.add(partnerField);
		partnerPanel.add(partnerFieldBox, BorderLayout.NORTH);
		
		// While the user types into the partner field, the popup offers register players from
		// NichtPartnerPopupList.getChoices below.
		NichtPartnerPopupList popup = new NichtPartnerPopupList();
		popup.connect(partnerField);

		partnerField.addFocusListener
		(
			new FocusAdapter() 
			{
				public void focusLost(FocusEvent e) 
				{
					// A temporary focus loss, such as to the popup, must not commit a half-chosen
					// partner.
					if (e.isTemporary())
						return;
					
					if (spieler == null)
						return;
					
					Spieler partner = partnerField.getSpieler();
					// Only a chosen player with a key who is not the selected player is accepted;
					// anything else is cleared from the field.
					if (partner != null && !partner.equals(spieler) && partner.getKey() != null)
					{
						kartei.addPartnerschaft(spieler, partner);
						updatePartnerList();
						// After adding, the list selection is cleared and focus returns to the
						// field, so several partners can be entered in a row.
						partnerList.setSelectedValue(null, false);
						partnerField.requestFocus();
					}
					else
					{
						partnerField.setSpieler(null);
					}
				}
			}
		);
		
		partnerList = new JList<Spieler>();
		partnerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		partnerList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e) 
			{
				// Removing a partnership needs a selected entry in the partner list.
				partnerschaftEntfernenAction.setEnabled(partnerList.getSelectedValue() != null);
			}
		});
		// The prototype value fixes cell width and height from one long sample name instead of
		// measuring every entry.
		partnerList.setPrototypeCellValue(new Spieler("Frau Prof. Schneidewohl-Squeezenie"));
		JScrollPane partnerScrollPane = new JScrollPane(partnerList);
		partnerPanel.add(partnerScrollPane, BorderLayout.CENTER);
		
		c.gridx = 1;
		detailPanel.add(partnerPanel, c);
		
		
		JPanel buttonPanel = new ButtonPanel();
		
		Action hinzufuegenAction = new AbstractAction(Players.ADD_PLAYER())
		{
			public void actionPerformed(ActionEvent e)
			{
				// If a placeholder player from an earlier add is still found under the placeholder
				// name, it is reused rather than adding another.
				String name = NEU;
				Spieler s = kartei.getSpieler(name);
				if (s == null)
				{
					// Built with the placeholder and Spieler.getVoreinstellungMPSammler(), all
					// other arguments being null or false.
					s = new Spieler(null, NEU, null, null, null, false, null, null, null, null, Spieler.getVoreinstellungMPSammler(), null, null);
					kartei.addSpieler(s);
				}
				
				final Spieler neu = s; 
				// Selection and focus are deferred to a later event, after the add has been
				// handled; focus goes to the gender combo box, the first detail field.
				SwingUtilities.invokeLater(() -> {
					spielerTable.selectSpieler(neu);
					geschlComboBox.requestFocus();
				});
			}
		};
		
		spielerEntfernenAction = new AbstractAction(Players.REMOVE_PLAYER())
		{
			public void actionPerformed(ActionEvent e)
			{
				removeSpieler(true);
			}
		};
		// Stays disabled until setDetail has a player.
		spielerEntfernenAction.setEnabled(false);
		
		partnerschaftEntfernenAction = new AbstractAction(Players.REMOVE_PARTNERSHIP())
		{
			public void actionPerformed(ActionEvent e)
			{
				if (spieler != null)
				{
					Spieler partner = partnerList.getSelectedValue();
					if (partner != null)
					{
						kartei.removePartnerschaft(spieler, partner);
						updatePartnerList();
					}	
				}	
			}
		};
		partnerschaftEntfernenAction.setEnabled(false);
		
		Action excelExportAction = new AbstractAction(">> Excel")
		{
			public void actionPerformed(ActionEvent e)
			{
				createExcelFile();
			}
		};
		
		Action karteiImportAction = new AbstractAction(Actions.IMPORT())
		{
			public void actionPerformed(ActionEvent e)
			{
				new SpielerkarteiImport().importSpielerkartei();
			}
		};
		
		Action speichernAction = new AbstractAction(Basic.SAVE())
		{
			public void actionPerformed(ActionEvent e)
			{
				// An unedited placeholder player is dropped before saving so it is not written
				// with the register.
				removeUninitialisiertenSpieler();
				
				kartei.speichern(2);
				PelmeTra.getDefaultMitgliederkartei().speichern(0);
			}
		};
		
		Action druckenAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// This unnamed action is only handed to the style selection dialog below. It
					// prints with the default style's sorting, name presentation and margin.
					SpielerkarteiStyle s = SpielerkarteiStyle.getDefault();
					
					SpielerkarteiValue value = new SpielerkarteiValueFactory().create
					(
							kartei, s.sortierung, s.namensdarstellung
					);
					
					// The wait cursor is reset in finally, so it also goes away when generation or
					// printing throws.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					
					HTMLDocumentWriter writer = new HTMLDocumentWriter();
					new SpielerkarteiHTMLGenerator(value, s, writer).generate();
					
					PelmeTraUtilities.print(new HTMLPrintable(writer), Players.PLAYER_REGISTER(), s.margin);
				}
				finally
				{
					setCursor(null);
				}
			}
		};
		
		Action styleUndDruckenAction = new AbstractAction(Basic.PRINT())
		{
			public void actionPerformed(ActionEvent e)
			{
				new SpielerkarteiStyleSelectionDialog(SpielerkarteiStyle.getDefault(), druckenAction);
			}
		};
		
		Action okAction = new AbstractAction(Basic.CLOSE()) 
		{
			public void actionPerformed(ActionEvent e)
			{
				// Both registers are saved, then the panel is closed through CloseAction;
				// removeNotify then handles leftover placeholders.
				kartei.speichern(1);				
				PelmeTra.getDefaultMitgliederkartei().speichern(0);
				
				new CloseAction(SpielerkarteiPanel.this).close();
			}
		};

		// Ctrl+Plus triggers the add action whenever focus is anywhere inside this panel.
		getActionMap().put("add_player", hinzufuegenAction);
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put
		(
			KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, KeyEvent.CTRL_DOWN_MASK), 
			"add_player"
		);
		
		JButton speichernButton = new JButton(speichernAction);
		buttonPanel.add(speichernButton);
		
		JButton hinzufuegenButton = new JButton(hinzufuegenAction);
		buttonPanel.add(hinzufuegenButton);
		
		JButton spielerEntfernenButton = new JButton(spielerEntfernenAction);
		buttonPanel.add(spielerEntfernenButton);
		
		JButton partnerschaftEntfernenButton = new JButton(partnerschaftEntfernenAction);
		buttonPanel.add(partnerschaftEntfernenButton);
		
		JButton excelExportButton = new JButton(excelExportAction);
		buttonPanel.add(excelExportButton);
		
		JButton spielerKarteiImportButton = new JButton(karteiImportAction);
		buttonPanel.add(spielerKarteiImportButton);
		
		JButton styleUndDruckenButton = new JButton(styleUndDruckenAction);
		buttonPanel.add(styleUndDruckenButton);
		
		JButton okButton = new JButton(okAction);
		buttonPanel.add(okButton);
		
		// Caps the button bar at its preferred size so it does not stretch.
		buttonPanel.setMaximumSize(buttonPanel.getPreferredSize());
		
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(buttonPanel, c);
		
		
		spielerTable.getSelectionModel().addListSelectionListener
		(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// Deferred so setDetail reads the table selection after the selection event
					// has been fully dispatched.
					SwingUtilities.invokeLater
					(
						new Runnable()
						{
							public void run()
							{
								SpielerkarteiPanel.this.setDetail(spielerTable.getSelectedSpieler());
							}
						}
					);
				}
			}
		);
		
		spielerTable.getModel().addTableModelListener
		(
			new TableModelListener()
			{
				public void tableChanged(TableModelEvent e)
				{
					// Also fires after edits made through the setSelected… calls, so derived
					// fields such as the display name stay current.
					updateDetailFields();
				}
			}
		);
		
		geschlComboBox.addItemListener
		(
			new ItemListener() 
			{
				public void itemStateChanged(ItemEvent e)
				{
					// A change of item fires DESELECTED and then SELECTED; only SELECTED is
					// handled, so the gender is written once.
					if (e.getStateChange() == ItemEvent.DESELECTED)
						return;
					
					Geschlecht g;
					// Maps the index back: 1 female, 2 male, 0 or anything else no gender.
					switch (geschlComboBox.getSelectedIndex())
					{
						case 1:
							g = Geschlecht.WEIBLICH;
							break;
							
						case 2:
							g = Geschlecht.MAENNLICH;
							break;
							
						default:
							g = null;	
					}
					
					spielerTable.setSelectedSpielerGeschlecht(spieler, g);
				}
			}
		);
		
		gradComboBox.addItemListener
		(
			new ItemListener() 
			{
				public void itemStateChanged(ItemEvent e) 
				{
					String grad = (String) gradComboBox.getSelectedItem();
					
					// A non-empty degree is written only on SELECTED. A null or empty item is
					// written on any event, so clearing the degree also takes effect.
					if (grad == null || grad.isEmpty() || e.getStateChange() == ItemEvent.SELECTED)
					{	
						spielerTable.setSelectedSpielerGrad(spieler, grad);
					}	
				}
			}
		);
		
		zusatzErsetztAnredeCheckBox.addChangeListener
		(
			new ChangeListener() 
			{
				public void stateChanged(ChangeEvent e) 
				{
					// A ChangeListener fires on every model change of the box, including
					// setSelected calls in updateDetailFields.
					spielerTable.setSelectedSpielerZusatzIstAnrede(spieler, zusatzErsetztAnredeCheckBox.isSelected());
				}
			}
		);
		
		mpSammlerCheckBox.addChangeListener
		(
			new ChangeListener() 
			{
				public void stateChanged(ChangeEvent e) 
				{
					spielerTable.setSelectedCpSammler(spieler, mpSammlerCheckBox.isSelected());
				}
			}
		);
		
		vornamenModusInitialeCheckBox.addChangeListener
		(
			new ChangeListener() 
			{
				public void stateChanged(ChangeEvent e) 
				{
					// The box just changed wins. Checking it yields INITIALE even if the other box
					// is checked; unchecking it falls back to AUSGESCHRIEBEN when the other box is
					// checked, or to DEFAULT when neither is.
					VornamenModus modus = vornamenModusInitialeCheckBox.isSelected() ? VornamenModus.INITIALE 
							: vornamenModusAusgeschriebenCheckBox.isSelected() ? VornamenModus.AUSGESCHRIEBEN : VornamenModus.DEFAULT;
					spielerTable.setSelectedSpielerVornamenModus(spieler, modus);
				}
			}
		);

		vornamenModusAusgeschriebenCheckBox.addChangeListener
		(
			new ChangeListener() 
			{
				public void stateChanged(ChangeEvent e) 
				{
					// Mirror of the previous listener, with AUSGESCHRIEBEN taking precedence when
					// this box is checked.
					VornamenModus modus = vornamenModusAusgeschriebenCheckBox.isSelected() ? VornamenModus.AUSGESCHRIEBEN 
							: vornamenModusInitialeCheckBox.isSelected() ? VornamenModus.INITIALE : VornamenModus.DEFAULT;
					spielerTable.setSelectedSpielerVornamenModus(spieler, modus);
				}
			}
		);
		
		nachnameTextField.addFocusListener
		(
			new FocusAdapter() 
			{
				public void focusLost(FocusEvent e) 
				{
					String name = nachnameTextField.getText().trim();
					// An empty last name is refused: the field is restored from the player and a
					// beep sounds, so a blank last name never reaches the table from here.
					if (name.isEmpty())
					{
						name = spieler.getNachname();
						nachnameTextField.setText(name);
						
						Utilities.beep();
					}
					else	
					{
						spielerTable.setSelectedSpielerNachname(spieler, name);
					}
				}
				
				public void focusGained(FocusEvent e) 
				{
					if (e.isTemporary())
						return;
						
					// Selecting the whole placeholder lets the user overwrite it simply by typing.
					if (NEU.equals(nachnameTextField.getText().trim()))
							nachnameTextField.selectAll();
				}
			}
		);
		
		vornameTextField.addFocusListener
		(
			new FocusAdapter() 
			{
				public void focusLost(FocusEvent e) 
				{
					spielerTable.setSelectedSpielerVorname(spieler, vornameTextField.getText());
				}
			}
		);
		
		oeffentlicherNameTextField.addFocusListener
		(
			new FocusAdapter() 
			{
				public void focusLost(FocusEvent e) 
				{
					spielerTable.setSelectedSpielerOeffentlicherName(spieler, oeffentlicherNameTextField.getText());
				}
			}
		);
		
		zusatzTextField.addFocusListener
		(
			new FocusAdapter() 
			{
				public void focusLost(FocusEvent e) 
				{
					spielerTable.setSelectedSpielerZusatz(spieler, zusatzTextField.getText());
				}
			}
		);
		
		nummerTextField.addFocusListener
		(
			new FocusAdapter() 
			{
				public void focusLost(FocusEvent e) 
				{
					// Blank input is normalised to null so clearing the field removes the number.
					String nummer = nummerTextField.getText();
					if (nummer != null)
					{
						nummer = nummer.trim();
						if (nummer.isEmpty())
							nummer = null;	
					}
					
					// Player numbers must be unique. A free number is stored. If another player
					// holds it, the field and this player's number are cleared and an error names
					// the holder. If the selected player already holds it, nothing changes.
					Spieler s = kartei.getSpielerFuerNummer(nummer);
					if (s == null)
					{
						spielerTable.setSelectedSpielerNummer(spieler, nummer);
					}
					else 
					{
						if (s != spieler)
						{
							nummerTextField.setText(null);
							spielerTable.setSelectedSpielerNummer(spieler, null);
							
							PelmeTra.showError(Event.PLAYER_NUMBER_ALREADY_ASSIGNED(nummer) + ":\n" + s.getDarstellung());
						}
					}
				}
			}
		);
		
		verbandsnummerTextField.addFocusListener
		(
			new FocusAdapter() 
			{
				public void focusLost(FocusEvent e) 
				{
					String verbandsnummer = verbandsnummerTextField.getText();
					if (verbandsnummer != null)
					{
						verbandsnummer = verbandsnummer.trim();
						if (verbandsnummer.isEmpty())
							verbandsnummer = null;	
					}
					
					// Same uniqueness rule for federation numbers; a player already holding it is
					// the selected one and nothing changes.
					Spieler s = kartei.getSpielerFuerVerbandsnummer(verbandsnummer);
					if (s == spieler)
						return;
					
					if (s != null)
					{
						verbandsnummerTextField.setText(null);
						spielerTable.setSelectedSpielerVerbandsnummer(spieler, null);
						
						PelmeTra.showError(Event.FEDERATION_NUMBER_ALREADY_ASSIGNED(PelmeTra.getLaendereinstellung().getVerbandsnrBez(), verbandsnummer) + ":\n" + s.getDarstellung());
					}	
					else
					{
						Mitglied m = PelmeTra.getDefaultMitgliederkartei().getMitgliedByVerbandsnummer(verbandsnummer);
						
						// A member of the default member register with this number is accepted
						// only if it is the member already linked to the selected player; a number
						// registered for a different member is cleared and reported.
						if (m != null && m != spieler.getMitglied())
						{
							verbandsnummerTextField.setText(null);
							spielerTable.setSelectedSpielerVerbandsnummer(spieler, null);
							
							PelmeTra.showError(Event.FEDERATION_NUMBER_ALREADY_ASSIGNED(PelmeTra.getLaendereinstellung().getVerbandsnrBez(), verbandsnummer) + ":\n" + Players.MEMBER() + ": " + m);
						}				
						else
						{
							spielerTable.setSelectedSpielerVerbandsnummer(spieler, verbandsnummer);
						}
					}
				}
			}
		);
		
		clubTextField.addFocusListener
		(
			new FocusAdapter() 
			{
				public void focusLost(FocusEvent e) 
				{
					spielerTable.setSelectedSpielerClub(spieler, clubTextField.getText());
				}
			}
		);
		
		// Starts with no player, so all detail fields are empty and disabled.
		setDetail(null);
		setFocusable(false);
	}
	
	
	/**
	 * Returns the player shown in the detail fields. It lags the table selection until the
	 * deferred setDetail call has run.
	 */
	public Spieler getSelectedSpieler()
	{
		return spieler;
	}
	
	
	/**
	 * The detail fields follow through the table's selection listener, not directly.
	 */
	public void selectSpieler(Spieler s)
	{
		spielerTable.selectSpieler(s);
	}
	
	
	/**
	 * On a change of player, an unedited placeholder previous player is removed first and the
	 * listener notified. Fields, partner list and the remove action are refreshed in every case,
	 * even when the same player is passed again.
	 */
	private void setDetail(Spieler s)
	{
		if (spieler != s)
		{
			removeUninitialisiertenSpieler();	
			spieler = s;
			
			changeListener.stateChanged(new ChangeEvent(this));
		}
		
		updateDetailFields();
		updatePartnerList();
		spielerEntfernenAction.setEnabled(spieler != null);
	}
	
	
	/**
	 * With no player, every field is cleared and disabled; otherwise each field is loaded from the
	 * player and enabled, and the layout is validated at the end.
	 */
	private void updateDetailFields()
	{
		if (spieler == null)
		{
			gradComboBox.setSelectedItem(null);
			mpSammlerCheckBox.setSelected(false);
			zusatzErsetztAnredeCheckBox.setSelected(false);
			nachnameTextField.setText("");
			vornameTextField.setText("");
			nameTextField.setText("");
			zusatzTextField.setText("");
			nummerTextField.setText("");
			verbandsnummerTextField.setText("");
			clubTextField.setText("");
			oeffentlicherNameTextField.setText("");
			
			gradComboBox.setEnabled(false);
			gradComboBox.setEditable(false);
			mpSammlerCheckBox.setEnabled(false);
			zusatzErsetztAnredeCheckBox.setEnabled(false);
			nachnameTextField.setEnabled(false);
			vornameTextField.setEnabled(false);
			nameTextField.setEnabled(false);
			zusatzTextField.setEnabled(false);
			geschlComboBox.setEnabled(false);
			nummerTextField.setEnabled(false);
			verbandsnummerTextField.setEnabled(false);
			clubTextField.setEnabled(false);
			oeffentlicherNameTextField.setEnabled(false);
			vornamenModusInitialeCheckBox.setEnabled(false);
			vornamenModusAusgeschriebenCheckBox.setEnabled(false);
		}
		else
		{	
			Geschlecht g = spieler.getGeschlecht();
			// Inverse of the gender mapping: null gives 0, female 1, any other gender 2.
			geschlComboBox.setSelectedIndex(g == null ? 0 : (g == Geschlecht.WEIBLICH ? 1 : 2));
			gradComboBox.setSelectedItem(spieler.getGrad());
			mpSammlerCheckBox.setSelected(spieler.isPunktesammler());
			zusatzErsetztAnredeCheckBox.setSelected(spieler.zusatzIstAnrede());
			// Set only when the text differs, so a refresh during typing does not reset the text
			// and caret needlessly.
			if (!nachnameTextField.getText().equals(spieler.getNachname()))
				nachnameTextField.setText(spieler.getNachname());
			vornameTextField.setText(spieler.getVorname());
			nameTextField.setText(spieler.getDarstellung());
			zusatzTextField.setText(spieler.getZusatz());
			nummerTextField.setText(spieler.getNummer());
			verbandsnummerTextField.setText(spieler.getVerbandsnummer());
			clubTextField.setText(spieler.getClub());
			oeffentlicherNameTextField.setText(spieler.getOeffentlicherName());
			vornamenModusInitialeCheckBox.setSelected(spieler.getVornamenModus() == VornamenModus.INITIALE);
			vornamenModusAusgeschriebenCheckBox.setSelected(spieler.getVornamenModus() == VornamenModus.AUSGESCHRIEBEN);
			
			gradComboBox.setEnabled(true);
			// The degree combo is editable only while a player is loaded, so free text can be
			// typed.
			gradComboBox.setEditable(true);
			mpSammlerCheckBox.setEnabled(true);
			zusatzErsetztAnredeCheckBox.setEnabled(true);
			nachnameTextField.setEnabled(true);
			vornameTextField.setEnabled(true);
			nameTextField.setEnabled(true);
			zusatzTextField.setEnabled(true);
			geschlComboBox.setEnabled(true);
			nummerTextField.setEnabled(true);
			verbandsnummerTextField.setEnabled(true);
			clubTextField.setEnabled(true);
			oeffentlicherNameTextField.setEnabled(true);
			// A first-name mode box is enabled only if applying that mode changes the global
			// presentation mode; when the global mode already yields it, the box is disabled.
			DarstellungModus modus = NamenPreferences.getDarstellungModus();
			vornamenModusInitialeCheckBox.setEnabled(modus.apply(VornamenModus.INITIALE) != modus);
			vornamenModusAusgeschriebenCheckBox.setEnabled(modus.apply(VornamenModus.AUSGESCHRIEBEN) != modus);
		}	
		
		validate();
	}


	private void updatePartnerList() 
	{
		// With no player the list is empty. A new model reading the register's partner list is
		// installed on each call, so the JList shows the current partners.
		List<Spieler> partner = spieler != null ? kartei.getPartner(spieler) : Collections.emptyList();
		partnerList.setModel
		(
			new AbstractListModel<Spieler>() 
			{
				public Spieler getElementAt(int index) 
				{
					return partner.get(index);
				}

				public int getSize() 
				{
					return partner.size();
				}
			}
		);
		
		partnerschaftEntfernenAction.setEnabled(partnerList.getSelectedValue() != null);
		// Clears the partner input after each refresh.
		partnerField.setText("");
	}
	
	
	/**
	 * Removes the selected player from the register only while its trimmed last name still equals
	 * the placeholder; the spieler field keeps pointing at it.
	 */
	private void removeUninitialisiertenSpieler()
	{
		if (spieler != null)
		{
			if (NEU.equals(spieler.getNachname().trim()))
				kartei.removeSpieler(spieler);	
		}
	}


	/**
	 * Confirmation is skipped when not requested or for an unedited placeholder; otherwise the
	 * player is removed only on a Yes answer.
	 */
	private void removeSpieler(boolean mitRueckfrage) 
	{
		if (spieler != null)
		{	
			if (!mitRueckfrage 
					|| NEU.equals(spieler.getNachname().trim())
					|| JOptionPane.showConfirmDialog
					(
							this, 
							Players.CONFIRM_REMOVE_PLAYER(spieler.getDarstellung()), 
							Players.REMOVE_FROM_PLAYER_REGISTER(), 
							JOptionPane.YES_NO_OPTION, 
							JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
			{
				kartei.removeSpieler(spieler);	
			}
		}
	}
	
	
	public void addNotify()
	{
		super.addNotify();
		// Gives the table keyboard focus as soon as the panel is added to a displayed hierarchy.
		spielerTable.requestFocusInWindow();
	}
	
	
	public void removeNotify()
	{
		removeUninitialisiertenSpieler();
		
		// A placeholder may also exist under a name prefixed with the female form of address from
		// the name preferences. It is looked up and passed through the same check; trim drops the
		// leading space when that prefix is empty.
		spieler = kartei.getSpieler((NamenPreferences.getFrau() + " " + NEU).trim());
		removeUninitialisiertenSpieler();
		
		super.removeNotify();
	}
	
	
	/**
	 * Writes the table, as currently shown, to an Excel file in the administration directory named
	 * after the register.
	 */
	private void createExcelFile()
	{
		new ExcelFileGenerator(Players.PLAYER_REGISTER())
		{
			// Formatters are registered before createSheetFromTable. Model column constants are
			// converted to view indexes because table columns can be moved.
			protected File generate() 
			{
				// Anrede-Spalte als Namenspraefix ausgeben
				setCellFormatter
				(
						spielerTable.convertColumnIndexToView(SpielerTable.ANREDE_COL), 
						new ExcelGenerator.CellFormatter() 
						{
				
							@SuppressWarnings("rawtypes")
							public Object format(Object value) 
							{
								// The form-of-address cell holds a Pair whose first element is the
								// gender; that is written as its name prefix, and any other value
								// as null.
								if (value instanceof Pair)
								{
									Object g = ((Pair) value).first();
									if (g instanceof Geschlecht)
										return ((Geschlecht) g).getNamenspraefix();
								}
									
								return null;
							}
						}
				);	
				
				// Player and federation numbers use the named right-aligned style.
				ExcelGenerator.CellFormatter rightAlignFormatter = new ExcelGenerator.CellFormatter("RightAlignStyle");
				setCellFormatter(spielerTable.convertColumnIndexToView(SpielerTable.SPIELER_NUMMER_COL), rightAlignFormatter);
				setCellFormatter(spielerTable.convertColumnIndexToView(SpielerTable.VERBANDSNUMMER_COL), rightAlignFormatter);
				
				createSheetFromTable(spielerTable);
				
				return new File(PelmeTra.getVerwaltungDir(), Players.PLAYER_REGISTER() + getExcelFormat().getFileSuffix());
			}
		}.createExcelFile();
	}


	
	private class NichtPartnerPopupList extends SpielerPopupList
	{
		/**
		 * Ranks register players who are neither the selected player nor already partners into
		 * three tiers. Tier 1 is an exact last-name match or a case-insensitive display match,
		 * tier 2 a last name containing the text, and tier 3 a display name containing it ignoring
		 * case. Each tier is sorted by last and first name, and the tiers are joined in order.
		 */
		protected List<Spieler> getChoices(String text)
		{
			List<Spieler> choices = new ArrayList<Spieler>();
			if (spieler != null && text.length() > 0)
			{
				List<Spieler> secondChoices = new ArrayList<Spieler>();
				List<Spieler> thirdChoices = new ArrayList<Spieler>();
				String lower = text.toLowerCase();
				String firstUpper = Utilities.firstToUpperCase(lower);
				
				// Short input limits the tiers searched: one character checks only tier 1, two
				// characters tiers 1 and 2, and three or more all tiers.
				int searchLevel = Math.min(3, text.length());
				int t1 = 0, t2 = 0;
				
				for (Spieler s : kartei.getSpieler())
				{
					// Returns null as soon as the calling thread is interrupted.
					if (Thread.currentThread().isInterrupted())
						return null;
					
					if (s.equals(spieler))
						continue;
							
					if (kartei.containsPartnerschaft(s, spieler))
						continue;
					
					if (s.getNachname().equals(firstUpper) || s.getDarstellung().equalsIgnoreCase(text))
					{
						choices.add(s);
						t1++;
						
						// Once exact matches alone fill the popup's visible rows, lower tiers stop
						// collecting; likewise tier 3 stops once tiers 1 and 2 together fill them.
						if (t1 >= getDefaultVisibleRowCount())
							searchLevel = 1;
					}	
					else if (searchLevel > 1 && s.getNachname().contains(firstUpper))
					{
						secondChoices.add(s);
						t2++;
						
						if (t2 + t1 >= getDefaultVisibleRowCount())
							searchLevel = 2;
					}
					else if (searchLevel > 2 && s.getDarstellung().toLowerCase().contains(text.toLowerCase()))
					{
						thirdChoices.add(s);
					}
				}
				
				Collections.sort(choices, Spieler.getNachnameVornameComparator());
				Collections.sort(secondChoices, Spieler.getNachnameVornameComparator());
				choices.addAll(secondChoices);
				
				// Tier 3 is appended only when the first two tiers leave room. For example, with 8
				// visible rows, 3 exact and 4 contained matches make 7, so tier 3 follows.
				if (t1 + t2 < getDefaultVisibleRowCount())
				{
					Collections.sort(thirdChoices, Spieler.getNachnameVornameComparator());
					choices.addAll(thirdChoices);
				}	
			}	
			
			return choices;
		}
	}
}
