/*
 * Chooses a look-and-feel-specific styler from the display name in a LookAndFeelInfo, keeps it in
 * a static field and runs its installLAF to write UIManager defaults. The rest of the program then
 * reads fonts, colors and borders through get(), which returns null until install has run.
 * Spinners are colored for alert or error by passing fixed palettes to styleColor. They are reset
 * through styleDefault, which takes its colors from overridable getters so that each subclass
 * decides what "default" means.
 */
package de.pelmetra.gui.laf;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.flatlaf.FlatLafLightStyler;
import de.pelmetra.gui.laf.macosx.MacOSXStyler;
import de.pelmetra.gui.laf.nimbus.NimbusStyler;
import de.pelmetra.gui.laf.windows.WindowsStyler;
import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource.CompoundBorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicBorders.MarginBorder;
import javax.swing.text.JTextComponent;

public class Styler
{
	/**
	 * Current styler, replaced on each install call and shared by all callers of get().
	 */
	private static Styler styler;
	
	protected final LookAndFeelInfo lafInfo;
	
	public Styler(LookAndFeelInfo lafInfo)
	{
		super();
		
		this.lafInfo = lafInfo;
	}
	
	public static void install(LookAndFeelInfo lafInfo)
	{
		styler = getStyler(lafInfo);
		styler.installLAF();
	}

	public static Styler get()
	{
		return styler;
	}

	public static Styler getStyler(LookAndFeelInfo lafInfo)
	{
		// Switches on the display name, not the class name; any unknown name falls back to the
		// base Styler, whose install only adds the shared defaults.
		switch (lafInfo.getName())
		{
		case "Windows":					return new WindowsStyler(lafInfo);
		case "Mac OS X":				return new MacOSXStyler(lafInfo);
		case "Nimbus":					return new NimbusStyler(lafInfo);
		case "FlatLaf Light":			return new FlatLafLightStyler(lafInfo);
		default:						return new Styler(lafInfo);
		}
	}
	
	
	
	//==================================================================================================================
	// Installation:
	//==================================================================================================================
	
	public void installLAF()
	{
		initBasicUIDefaults();
	}
	
	
	//==================================================================================================================
	// User experience:
	//==================================================================================================================
	
	public boolean allowsFontScaling()
	{
		// The base and Mac stylers report false here; the FlatLaf and Nimbus stylers override it
		// to true.
		return false;
	}
	
	public boolean embedMessagesInMenuBar()
	{
		// Negates Utilities.isMac, so menu-bar messages are off wherever that reports true.
		return !Utilities.isMac();
	}

	
	//==================================================================================================================
	// Style:
	//==================================================================================================================
	
	public Font getDefaultFont()
	{
		// Keeps the family and style of the panel font but takes the size from UIProperties; the
		// float cast matters because deriveFont(int) would set the style instead of the size.
		Font font = UIManager.getFont("Panel.font");
		if (font != null)
			return font.deriveFont((float)UIProperties.getFontSize());
		
		// Used only when the look and feel defines no panel font.
		return new Font("SansSerif", Font.PLAIN, UIProperties.getFontSize());
	}
	
	public Font getBoldFont()
	{
		// Each call builds a fresh default font and derives the bold variant from it.
		return getDefaultFont().deriveFont(Font.BOLD);
	}
	
	public Font getItalicFont()
	{
		return getDefaultFont().deriveFont(Font.ITALIC);
	}
	
	public Border getDefaultBorder()
	{
		return BorderFactory.createLineBorder(Color.DARK_GRAY);
	}
	
	public Color getRedForeground()
	{
		return Color.RED.darker();
	}
	
	public Color getGreenForeground()
	{
		return Color.GREEN.darker();
	}
	
	public Color getBlueForeground()
	{
		return Color.BLUE;
	}
	
	public Color getRedBackground()
	{
		return new Color(0xFF, 0x5A, 0x5A);
	}
	
	public Color getDimmedRedBackground()
	{
		return Utilities.getDimmedColor(getRedBackground());
	}
	
	public Color getYellowBackground()
	{
		return Color.YELLOW;
	}

	public Color getDimmedYellowBackground()
	{
		return Utilities.getDimmedColor(getYellowBackground());
	}

	public Color getOrangeBackground()
	{
		return Color.ORANGE;
	}
	
	public Color getDimmedOrangeBackground()
	{
		return Utilities.getDimmedColor(getOrangeBackground());
	}

	public Color getGreenBackground()
	{
		return Color.GREEN.brighter();
	}
	
	public Color getDimmedGreenBackground()
	{
		return Utilities.getDimmedColor(getGreenBackground());
	}

	public Color getMainButtonPanelBackground()
	{
		return Color.LIGHT_GRAY;
	}
	
	/**
	 * The text field of the spinner's editor, where it has one; otherwise the editor itself.
	 */
	protected static JComponent getEditorField(JSpinner comp)
	{
		JComponent editor = comp.getEditor();
		return editor instanceof JSpinner.DefaultEditor defEditor ? defEditor.getTextField() : editor;
	}
	
	protected void styleColor(JSpinner comp, Color bg, Color fg, Color selBg, Color selFg)
	{
		// Colors go on the editor's text field rather than on the spinner, so the visible text
		// area takes them.
		JComponent editor = getEditorField(comp);
		editor.setBackground(bg);
		editor.setForeground(fg);
		
		// A custom editor that is not a text component gets only background and foreground, no
		// selection colors.
		if (editor instanceof JTextComponent tcomp)
		{
			tcomp.setSelectionColor(selBg);
			tcomp.setSelectedTextColor(selFg);
		}
	}
	
	protected void styleDefault(JSpinner comp)
	{
		styleColor(comp, getDefaultBackground(comp), getDefaultForeground(comp),
						getDefaultSelectionBackground(comp), getDefaultSelectionForeground(comp));
	}
	
	protected Color getDefaultBackground(JSpinner comp)
	{
		return UIManager.getColor("TextField.background");
	}
	
	protected Color getDefaultForeground(JSpinner comp)
	{
		return UIManager.getColor("TextField.foreground");
	}
	
	protected Color getDefaultSelectionBackground(JSpinner comp)
	{
		return UIManager.getColor("TextField.selectionBackground");
	}

	protected Color getDefaultSelectionForeground(JSpinner comp)
	{
		return UIManager.getColor("TextField.selectionForeground");
	}

	/**
	 * For an alert, text is black on yellow and selections use the dimmed yellow; false restores
	 * the defaults.
	 */
	public void styleAlert(JSpinner comp, boolean alert)
	{
		if (alert)
			styleColor(comp, getYellowBackground(), Color.BLACK, getDimmedYellowBackground(), Color.BLACK);
		else styleDefault(comp);
	}

	public void styleError(JSpinner comp, boolean error)
	{
		// For an error, selected text is white on the dimmed red, while normal text stays black.
		if (error)
			styleColor(comp, getRedBackground(), Color.BLACK, getDimmedRedBackground(), Color.WHITE);
		else styleDefault(comp);
	}
	

	
	//==================================================================================================================
	// UIDefaults:
	//==================================================================================================================
	
	protected float getUnscaledBaseFontSize()
	{
		// Reads the look and feel's own text field size before any scaling, or 12 when that key
		// holds no font.
		Font baseFont = UIManager.getDefaults().getFont("TextField.font");
		return baseFont != null ? baseFont.getSize2D() : 12;
	}
	
	protected void initBasicUIDefaults()
	{
		UIManager.put("ToolTipManager.enableToolTipMode", "allWindows");
		
		// Goes into the look-and-feel defaults so that UIManager can map the "PlainButtonUI" class
		// ID to that class name.
		UIManager.getLookAndFeelDefaults().put("PlainButtonUI", "de.pelmetra.util.swing.PlainButtonUI");
		
		UIDefaults def = UIManager.getDefaults();
		
		// The line border is outside and the margin border inside, so the margin insets below pad
		// the button content.
		def.put("PlainButton.border", new CompoundBorderUIResource(BorderFactory.createLineBorder(Color.GRAY),
																	new MarginBorder()));
		def.put("PlainButton.margin", new InsetsUIResource(2, 14, 2, 14));
		// Copies the Button.font value present at this moment; a later change to Button.font does
		// not carry over.
		def.put("PlainButton.font", def.get("Button.font"));
		
		def.put("FileChooser.readOnly", true);
		def.put("AutoScrollPane.activeBackground", new ColorUIResource(Color.GREEN));
		def.put("AutoScrollPane.inactiveBackground", new ColorUIResource(Color.RED));
		def.put("AutoScrollPane.smoothScrolling", true);
	}
	
	protected void initScaledFontsUIDefaults(Predicate<Object> fontFilter)
	{
		UIDefaults def = UIManager.getDefaults();
		
		int fontSize = UIProperties.getFontSize();
		// For example, a configured size of 15 over a 12-point base gives a scale of 1.25.
		float scale = (float)fontSize / getUnscaledBaseFontSize();
		Map<Object, FontUIResource> fontMap = new HashMap<>();
		// New fonts are collected in a separate map and stored afterwards, so the defaults stay
		// unchanged while their key set is streamed.
		def.keySet().stream().filter(fontFilter).forEach(key ->
		{
			Font font = def.getFont(key);
			// The filter may pass keys whose value is not a font; getFont returns null for those
			// and they are skipped.
			if (font != null)
			{
				float oldSize = font.getSize2D();
				// Rounded to whole points: with scale 1.25, a 13-point font becomes round(16.25) =
				// 16.
				float newSize = Math.round(oldSize * scale);
				// Wrapped as a FontUIResource so the value stays marked as a UI resource.
				fontMap.put(key, new FontUIResource(font.deriveFont(newSize)));
			}
		});
		def.putAll(fontMap);
		
		// Always scaled by 1.5, independent of the font scale, and truncated to int; getInt yields
		// 0 for a missing key, and each further call multiplies again.
		def.put("Tree.rowHeight", (int)(1.5 * def.getInt("Tree.rowHeight")));
		
		// The places bar is dropped only above 14 points.
		if (fontSize > 14)
			def.put("FileChooser.noPlacesBar", true);
	}
}
