/*
 * Edits a MitgliederlisteStyle in a dialog. init builds one widget per style setting and preloads
 * it from the style. createPanel arranges those widgets in a grid and wires up the name-layout
 * preview, and adapt copies the widget state back into a style. createPanel and adapt use only
 * fields that init creates, so init has to run before either of them. The Void type argument and
 * the null given to the base constructor mean no extra init parameter is used, and init ignores
 * it.
 */
package de.pelmetra.generation.style;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Sample;
import de.pelmetra.i18n.Terms;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MitgliederlisteStyleSelectionDialog extends LayoutStyleSelectionDialog<MitgliederlisteStyle, Void>
{
	private FontSelectionPanel fontPanel;
	private FontSelectionPanel clubFontPanel;
	private FontSelectionPanel ueberschriftFontPanel;

	private PageMarginSelectionPanel marginPanel;
	private IntSpinner abstand;
	private JComboBox<MitgliederlisteStyle.Sortierung> sortierung;
	private JComboBox<MitgliederlisteStyle.Namensdarstellung> namensdarstellung;

	private JCheckBox stretchCheckBox;
	private JCheckBox spalteLfdNrCheckBox;
	private JCheckBox spalteAnredeCheckBox;
	private JCheckBox spalteVerbandsnummerCheckBox;
	private JCheckBox spalteMPSammlerCheckBox;
	private JCheckBox spalteErstmitgliedCheckBox;
	private JCheckBox spalteAnschriftCheckBox;
	private JCheckBox spalteTelefonCheckBox;
	private JCheckBox spalteEMailCheckBox;
	private JCheckBox spalteGeburtsdatumCheckBox;
	private JCheckBox spalteMitgliedsdatenCheckBox;

	public MitgliederlisteStyleSelectionDialog(MitgliederlisteStyle style)
	{
		super (style, null);
	}

	@Override
	protected void adapt(MitgliederlisteStyle style)
	{
		// Copies every widget back into the given style without further checks. abstand comes from
		// the spinner that init creates with the bounds 0 and 99.
		style.fontInfo = fontPanel.getFontInfo();
		style.clubFontInfo = clubFontPanel.getFontInfo();
		style.ueberschriftFontInfo = ueberschriftFontPanel.getFontInfo();
		style.margin = marginPanel.getMargin();
		style.abstand = abstand.value();
		style.stretch = stretchCheckBox.isSelected();

		style.spalteLfdNr = spalteLfdNrCheckBox.isSelected();
		style.spalteAnrede = spalteAnredeCheckBox.isSelected();
		style.spalteVerbandsnummer = spalteVerbandsnummerCheckBox.isSelected();
		style.spalteMPSammler = spalteMPSammlerCheckBox.isSelected();
		style.spalteErstmitglied = spalteErstmitgliedCheckBox.isSelected();
		style.spalteAnschrift = spalteAnschriftCheckBox.isSelected();
		style.spalteTelefon = spalteTelefonCheckBox.isSelected();
		style.spalteEMail = spalteEMailCheckBox.isSelected();
		style.spalteGeburtsdatum = spalteGeburtsdatumCheckBox.isSelected();
		style.spalteMitgliedsdaten = spalteMitgliedsdatenCheckBox.isSelected();

		// getSelectedItem returns Object, so these casts rely on init having filled each combo box
		// only with constants of its own enum.
		style.sortierung = (MitgliederlisteStyle.Sortierung) sortierung.getSelectedItem();
		style.namensdarstellung = (MitgliederlisteStyle.Namensdarstellung) namensdarstellung.getSelectedItem();
	}

	@Override
	protected JPanel createPanel()
	{
		// Column 0 holds right-aligned labels, and columns 1 and 2 hold widgets. Font panels and
		// the margin row span both widget columns, while the checkboxes sit two per row.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.BASE() + ":"), c);
		c.gridx++;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		panel.add(fontPanel, c);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Event.CLUB() + ":"), c);
		c.gridx++;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		panel.add(clubFontPanel, c);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.TITLE() + ":"), c);
		c.gridx++;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		panel.add(ueberschriftFontPanel, c);

		// gridwidth goes back to 1 because the font rows left it at 2. anchor stays WEST from the
		// last font row, so the checkbox pairs are left aligned and column 0 stays empty in these
		// rows.
		c.gridx = 1;
		c.gridy++;
		c.gridwidth = 1;
		panel.add(spalteLfdNrCheckBox, c);
		c.gridx++;
		panel.add(spalteVerbandsnummerCheckBox, c);

		c.gridy++;
		c.gridx = 1;
		panel.add(spalteMPSammlerCheckBox, c);
		c.gridx++;
		panel.add(spalteErstmitgliedCheckBox, c);

		c.gridy++;
		c.gridx = 1;
		panel.add(spalteAnredeCheckBox, c);
		c.gridx++;
		panel.add(spalteAnschriftCheckBox, c);

		c.gridy++;
		c.gridx = 1;
		panel.add(spalteGeburtsdatumCheckBox, c);
		c.gridx++;
		panel.add(spalteTelefonCheckBox, c);

		c.gridy++;
		c.gridx = 1;
		panel.add(spalteEMailCheckBox, c);
		c.gridx++;
		panel.add(spalteMitgliedsdatenCheckBox, c);

		// These two rows keep gridwidth 1, so each combo box takes only column 1.
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Players.NAME_PRESENTATION() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(namensdarstellung, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.ORDER() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(sortierung, c);

		// In the last row, the margin panel and a small nested grid share a left-flowing panel
		// that spans columns 1 and 2. The nested grid holds the line-spacing spinner above the
		// stretch checkbox.
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
		c.gridx++;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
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
		absc.gridwidth = 2;
		abstandPanel.add(stretchCheckBox, absc);
		marginAbstandPanel.add(abstandPanel);

		panel.add(marginAbstandPanel, c);

		// The heading font gets a sample made of the member-list term plus a fixed date string, so
		// its preview looks like a real heading.
		register (fontPanel, Sample.SAMPLE_PLAYER1());
		register (clubFontPanel,  Sample.SAMPLE_CLUB());
		register (ueberschriftFontPanel, Players.MEMBER_LIST() + " 01.01.2008");
		
		// A JComboBox fires an ItemEvent for the deselected item and another for the newly
		// selected one, so the preview is rebuilt twice per change. Both runs read the current
		// selection, so they show the same text.
		namensdarstellung.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				showPreviewNamensdarstellung();
			}
		});

		// Refreshes the preview when the box only gains focus, so the sample for the current
		// layout shows without a change being needed.
		namensdarstellung.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				showPreviewNamensdarstellung();
			}
		});

		return panel;
	}

	/**
	 * Builds a sample name in the selected order and passes it to showPreview with the base font
	 * panel. Empty sample parts are dropped before joining with spaces, so a missing degree or
	 * affix leaves no double space. The last-name element always carries its comma, so it is never
	 * empty and always kept. With degree "", first "A", affix "" and last "B",
	 * NACHNAME_GRAD_VORNAME_ZUSATZ gives "B, A" and GRAD_VORNAME_ZUSATZ_NACHNAME gives "A B".
	 */
	private void showPreviewNamensdarstellung() {
		MitgliederlisteStyle.Namensdarstellung darstellung = (MitgliederlisteStyle.Namensdarstellung) namensdarstellung.getSelectedItem();

		final String previewText;
		// A null selection gives an empty preview rather than reaching the switch, which would
		// throw on null.
		if (darstellung == null) {
			previewText = "";
		}
		else {
			switch (darstellung) {
			case NACHNAME_GRAD_VORNAME_ZUSATZ:
				previewText = Stream.of(
						Sample.SAMPLE_LAST_NAME() + ",",
						Sample.SAMPLE_DEGREE(),
						Sample.SAMPLE_FIRST_NAME(),
						Sample.SAMPLE_NAME_AFFIX())
						.filter(s -> !s.isEmpty())
						.collect(Collectors.joining(" "))
						;
				break;
			case GRAD_VORNAME_ZUSATZ_NACHNAME:
				previewText = Stream.of(
						Sample.SAMPLE_DEGREE(),
						Sample.SAMPLE_FIRST_NAME(),
						Sample.SAMPLE_NAME_AFFIX(),
						Sample.SAMPLE_LAST_NAME())
						.filter(s -> !s.isEmpty())
						.collect(Collectors.joining(" "))
						;
				break;
			// Covers GRAD_ZUSATZ_NACHNAME_VORNAME: degree, affix, last name with comma, then first
			// name. With the sample values above it also gives "B, A".
			default:
				previewText = Stream.of(
						Sample.SAMPLE_DEGREE(),
						Sample.SAMPLE_NAME_AFFIX(),
						Sample.SAMPLE_LAST_NAME() + ",",
						Sample.SAMPLE_FIRST_NAME())
						.filter(s -> !s.isEmpty())
						.collect(Collectors.joining(" "))
						;
			}
		}
		
		showPreview(fontPanel, previewText);
	}

	@Override
	protected void init(MitgliederlisteStyle style, Void initParam)
	{
		// The country setting supplies the label of the Verbandsnummer checkbox, the same text
		// that Sortierung.VERBANDSNUMMER displays.
		Laendereinstellung land = PelmeTra.getLaendereinstellung();
		setTitle(Players.MEMBER_LIST_PRINT_SETTINGS());
		fontPanel = new FontSelectionPanel(style.fontInfo);
		clubFontPanel = new FontSelectionPanel(style.clubFontInfo);
		ueberschriftFontPanel = new FontSelectionPanel(style.ueberschriftFontInfo);
		marginPanel = new PageMarginSelectionPanel(style.margin);
		// The line-spacing spinner is created from the stored value with the bounds 0 and 99.
		abstand = new IntSpinner(style.abstand, 0, 99);
		stretchCheckBox = new JCheckBox(Layout.STRETCH_PAGE());
		stretchCheckBox.setSelected(style.stretch);

		spalteLfdNrCheckBox = new JCheckBox(Terms.RUNNING_NR());
		spalteLfdNrCheckBox.setSelected(style.spalteLfdNr);
		spalteAnredeCheckBox = new JCheckBox(Players.FORM_OF_ADDRESS());
		spalteAnredeCheckBox.setSelected(style.spalteAnrede);
		spalteVerbandsnummerCheckBox = new JCheckBox(land.getVerbandsnrBez());
		spalteVerbandsnummerCheckBox.setSelected(style.spalteVerbandsnummer);
		spalteMPSammlerCheckBox = new JCheckBox(Players.MASTERPOINT_COLLECTOR());
		spalteMPSammlerCheckBox.setSelected(style.spalteMPSammler);
		spalteErstmitgliedCheckBox = new JCheckBox(Players.PRIMARY_SECONDARY_MEMBER());
		spalteErstmitgliedCheckBox.setSelected(style.spalteErstmitglied);
		spalteAnschriftCheckBox = new JCheckBox(Players.ADDRESS());
		spalteAnschriftCheckBox.setSelected(style.spalteAnschrift);
		spalteTelefonCheckBox = new JCheckBox(Terms.PHONE());
		spalteTelefonCheckBox.setSelected(style.spalteTelefon);
		spalteEMailCheckBox = new JCheckBox(Terms.E_MAIL());
		spalteEMailCheckBox.setSelected(style.spalteEMail);
		spalteGeburtsdatumCheckBox = new JCheckBox(Players.DATE_OF_BIRTH());
		spalteGeburtsdatumCheckBox.setSelected(style.spalteGeburtsdatum);
		spalteMitgliedsdatenCheckBox = new JCheckBox(Players.BEGIN_END_MEMBERSHIP());
		spalteMitgliedsdatenCheckBox.setSelected(style.spalteMitgliedsdaten);
		
		// The combo items are the enum constants themselves, and their overridden toString gives
		// the localized text shown in the list. setSelectedItem then preselects the value the
		// style currently holds.
		sortierung = new JComboBox<>(MitgliederlisteStyle.Sortierung.values());
		sortierung.setSelectedItem(style.sortierung);
		
		namensdarstellung = new JComboBox<>(MitgliederlisteStyle.Namensdarstellung.values());
		namensdarstellung.setSelectedItem(style.namensdarstellung);
	}
}
