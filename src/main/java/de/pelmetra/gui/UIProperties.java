/*
 * Holds the application's static UI settings: a fixed eight-colour palette with localized names,
 * sample display values, and settings that readProperties copies from UIPreferences into static
 * fields. The getters only return those fields, so they give the built-in defaults (or null for
 * the scaler) until readProperties has run. The board colour table starts as a rotated copy of the
 * palette and is then overwritten from preferences by updateColorProperties. The name and index
 * lookups pair DEFAULT_COLORS with getDefaultColorNames position by position, so both arrays must
 * keep the same order and length.
 */
package de.pelmetra.gui;

import com.sun.jna.Platform;

import de.pelmetra.i18n.Colours;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.score.Wertung;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.swing.AutoScrollPane;
import de.pelmetra.util.swing.CloseableTabbedPane;

import java.awt.Color;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.DoubleSupplier;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

public class UIProperties {

	public static final int ROW_HEIGHT_PAD = 2;

	public static final Color BG_WHITE = new Color(255, 255, 255);
	public static final Color BG_GREY =	new Color(240, 240, 240);

	public static final Color BG_RED = new Color(0xFF, 0xD7, 0xD7); // red
	public static final Color BG_BLUE = new Color(0xE6, 0xE6, 0xFF); // blue
	public static final Color BG_ORANGE = new Color(0xFF, 0xE6, 0xC8); // linen
	public static final Color BG_GREEN = new Color(0xD7, 0xFF, 0xD7); // green
	public static final Color BG_YELLOW = new Color(0xFF, 0xFF, 0xC8); // yellow
	public static final Color BG_PINK = new Color(0xFF, 0xD7, 0xFF); // magenta

	/**
	 * The position in this array is the colour index stored in preferences and resolved by
	 * getColorForIndex, and it is also the position of the matching name in getDefaultColorNames.
	 */
	static final Color[] DEFAULT_COLORS =
			new Color[] {BG_RED,
			BG_GREEN, BG_BLUE, BG_WHITE,
			BG_YELLOW, BG_ORANGE, BG_PINK, BG_GREY};
	/**
	 * A new array of localized names is built on each call, in exactly the order of
	 * DEFAULT_COLORS.
	 */
	static String[] getDefaultColorNames() {
		return new String[] {Colours.RED(),
				Colours.GREEN(), Colours.BLUE(), Colours.WHITE(),
				Colours.YELLOW(), Colours.ORANGE(), Colours.PINK(), Colours.GREY()};
	}

	public static final String PROTOTYPE_SCORE = "+2220";
	public static final Wertung PROTOTYPE_MP = new Wertung(new FixedDecimal("999.9"), 1, Wertung.Korrektur.PLUS);
	public static final FixedDecimal PROTOTYPE_TEAM_MP = new FixedDecimal("-99.9");
	public static final int PROTOTYPE_PAARNUMMER = 9999;
	public static final int PROTOTYPE_TEAMNUMMER = 99;
	public static final int PROTOTYPE_RANG = 199;
	public static final int PROTOTYPE_SCOREGRUPPE = 23;
	public static final int PROTOTYPE_BOARD_NR = 99;
	public static final int PROTOTYPE_RUNDEN_NR = 99;
	public static final String PROTOTYPE_NAME = "Frau Prof. Schneidewohl-Squeezenie";
	public static final String PROTOTYPE_NAMEN = "Frau Prof. Schneidewohl-Squeezenie - Frau Prof. Doppelsqueeze-Überstich";
	public static final String PROTOTYPE_TEAMNAME = "Team Prof. Schneidewohl-Squeezenie";
	public static final String PROTOTYPE_ERGEBNIS = "-999,99";
	public static final int PROTOTYPE_BASIS = 99;
	public static final String PROTOTYPE_KORR_GRUND = "unsportliches Verhalten und Systemunkenntnis";

	/**
	 * Defaults that stay in effect until readProperties replaces them with preference values.
	 */
	private static Color BACKGROUND = new Color(0, 130, 0);
	private static int DRAG_MODE = JDesktopPane.OUTLINE_DRAG_MODE;
	private static int FONT_SIZE = 12;
	
	/**
	 * Eight groups by four departments, indexed from zero here, although preferences number them
	 * from one.
	 */
	private static Color[][] BOARDZETTEL_COLORS = new Color[8][4];
	static {
		// Each cell [i][j] gets DEFAULT_COLORS[(i + j) % 8], so every row is the palette shifted
		// by one; for example, row 1 is GREEN, BLUE, WHITE, YELLOW.
		for (int i = 0; i<BOARDZETTEL_COLORS.length; i++) {
			Color[] colors = BOARDZETTEL_COLORS[i];
			for (int j = 0; j<colors.length; j++)
				colors[j] = DEFAULT_COLORS [(i + j) % DEFAULT_COLORS.length];
		}
	}
	
	/**
	 * A negative value means the width has not been measured yet; getScrollBarWidth fills it on
	 * first use.
	 */
	private static int SCROLLBAR_WIDTH = -1;
	private static DoubleSupplier SCALER;
	private static float PLATFORM_SCALE;
	private static boolean UISCALE_ENABLED;

	public static Color getBackgroundColor() {
		return BACKGROUND;
	}
	
	public static int getDragMode() {
		return DRAG_MODE;
	}
	
	public static int getFontSize() {
		return FONT_SIZE;
	}

	public static DoubleSupplier getScaler() {
		return SCALER;
	}

	// Verhältnis der Bildschirmauflösung zur Standardauflösung der Plattform
	public static float getPlatformScale() {
		return PLATFORM_SCALE;
	}

	public static boolean isUIScaleEnabledInCurrentSession() {
		return UISCALE_ENABLED;
	}

	public static int getInstrument() {
		return UIPreferences.getInstrument();
	}

	/**
	 * Tries three candidates in turn: the look and feel name stored in preferences, then "FlatLaf
	 * Light", then the installed entry whose class is the system look and feel. The assert is
	 * checked only when assertions are enabled, so otherwise null can come back if nothing
	 * matches.
	 */
	public static LookAndFeelInfo getLookAndFeelInfo() {
		String lafName = UIPreferences.getLookAndFeel();
		LookAndFeelInfo result = getLookAndFeelInfo(lafInfo -> lafInfo.getName().equals(lafName));
		if (result == null) {
			String defaultLafName = "FlatLaf Light";
			result = getLookAndFeelInfo(lafInfo -> lafInfo.getName().equals(defaultLafName));
		}
		if (result == null) {
			String systemLaf = UIManager.getSystemLookAndFeelClassName();
			result = getLookAndFeelInfo(lafInfo -> lafInfo.getClassName().equals(systemLaf));
		}
		assert result != null;
		return result;
	}

	/**
	 * Returns the first installed look and feel that the predicate accepts, or null when none
	 * does.
	 */
	private static LookAndFeelInfo getLookAndFeelInfo(Predicate<LookAndFeelInfo> lafCondition) {
		return Arrays.stream(UIManager.getInstalledLookAndFeels()).filter(lafCondition).findFirst().orElse(null);
	}

	/**
	 * Offers only Windows, Nimbus, FlatLaf Light and the system look and feel, in the order
	 * UIManager lists them as installed; every other installed entry is skipped.
	 */
	public static String[] getAvailableLookAndFeels() {
		String systemLaf = UIManager.getSystemLookAndFeelClassName();
		List<String> lafNames = new ArrayList<String>();
		for (LookAndFeelInfo lafInfo : UIManager.getInstalledLookAndFeels()) {
			String name = lafInfo.getName();
			if (
				!name.equals("Windows") && !name.equals("Nimbus")
				&& !name.equals("FlatLaf Light")
				&& !lafInfo.getClassName().equals(systemLaf)
			) {
				// focus on nicest LaFs:
				continue;
			}
			lafNames.add(name);
		}
		return lafNames.toArray(new String[lafNames.size()]);
	}

	/**
	 * Both indices wrap, so group 9 and department 5 select cell [1][1]. Both arguments must be
	 * non-negative, because Java's % keeps the sign.
	 */
	public static Color getColor(int gruppe, int abteilung) {
		return BOARDZETTEL_COLORS[gruppe % BOARDZETTEL_COLORS.length][abteilung % 4];
	}
	
	/**
	 * Matching ignores case and uses the current localized names. A null or unknown name gives
	 * null.
	 */
	public static Color getColorForName(String name) {
		String[] defColNames = getDefaultColorNames();
		for (int i = 0; i<DEFAULT_COLORS.length; i++)
			if (defColNames[i].equalsIgnoreCase(name))
				return  DEFAULT_COLORS[i];
		return null;
	}

	/**
	 * Color.equals compares RGB and alpha, so only exact palette colours are named; any other
	 * colour gives null.
	 */
	public static String getNameForColor(Color color) {
		String[] defColNames = getDefaultColorNames();
		for (int i = 0; i<DEFAULT_COLORS.length; i++)
			if (DEFAULT_COLORS[i].equals(color))
				return  defColNames[i];
		return null;
	}

	/**
	 * An out-of-range index gives null, and updateColorProperties treats that as "keep the current
	 * colour".
	 */
	public static Color getColorForIndex(int index) {
		if (index < 0 || index >= DEFAULT_COLORS.length)
			return  null;
		return DEFAULT_COLORS[index];
	}
	
	public static int getIndexForColor(Color color) {
		for (int i = 0; i < DEFAULT_COLORS.length; i++) {
			if (DEFAULT_COLORS[i].equals(color)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Preferences are read one-based (i+1, j+1). A stored index outside the palette leaves the
	 * cell unchanged, so the rotated defaults, or earlier values, survive.
	 */
	public static void updateColorProperties() {
		for (int i = 0; i<BOARDZETTEL_COLORS.length; i++) {
			for (int j = 0; j<BOARDZETTEL_COLORS[i].length; j++) {
				int farbe = UIPreferences.getFarbe(i+1,j+1);
				Color c = getColorForIndex(farbe);
				if (c != null)
					BOARDZETTEL_COLORS[i][j] = c;
			}
		}
	}
	
	/**
	 * The width is measured once, on the first call, from a fresh JScrollBar under the look and
	 * feel active at that moment, and then cached.
	 */
	public static int getScrollBarWidth() {
		if(SCROLLBAR_WIDTH < 0) {
			SCROLLBAR_WIDTH = new JScrollBar().getPreferredSize().width;
		}
		return SCROLLBAR_WIDTH;
	}
	
	private UIProperties() {
	}

	/**
	 * Copies all UI preferences into the static fields and pushes defaults into the shared helper
	 * components. Call it again to apply changed preferences.
	 */
	public static void readProperties() {
		UISCALE_ENABLED = UIPreferences.isUIScaleEnabled();
		// With scaling disabled, Java2D is forced to a scale of 1.0; this takes effect only if set
		// before Java2D reads the property.
		if (!UISCALE_ENABLED) {
			System.setProperty("sun.java2d.uiScale", "1.0");
		}
			
		BACKGROUND = UIPreferences.getHintergrund();
		if (UIPreferences.getLiveDragMode())
			DRAG_MODE = JDesktopPane.LIVE_DRAG_MODE;
		else
			DRAG_MODE = JDesktopPane.OUTLINE_DRAG_MODE;

		// Base resolution is 96 dpi on Windows and 72 dpi elsewhere. If the platform check throws,
		// the value stays at 96. Example: a 144 dpi screen on Windows gives a platform scale of
		// 1.5.
		float defRes = 96; // windows
		try {
			if (!Platform.isWindows())
					defRes = 72; // linux & mac
		} catch (Exception e) {
			// nop
		}
		PLATFORM_SCALE	= Toolkit.getDefaultToolkit().getScreenResolution() / defRes;

		// platform scale is only applied when uiScale is disabled:
		FONT_SIZE = Math.round((UISCALE_ENABLED ? 1 : PLATFORM_SCALE) * UIPreferences.getFontSize());
		
		// The value is captured once, so the supplier keeps returning it until readProperties runs
		// again.
		final double userScale = UIPreferences.getUserScale();
		SCALER = () -> userScale;
		
		updateColorProperties();
		AutoScrollPane.setDefaultAutoScrollingEnabled(UIPreferences.getAutoScrollEnabled());
		FixedDecimal.setMinusSymbol(UIPreferences.getMinusSymbol());
		Icon defaultNormalCloseIcon = IconManager.getImageIcon("close-hollow.png");
		Icon defaultSelectedCloseIcon = IconManager.getImageIcon("close-white-on-red.png");
		Icon defaultPressedCloseIcon = IconManager.getImageIcon("close.png");
		// The red selected icon is passed as both the second and the third argument.
		CloseableTabbedPane.setDefaultCloseIcons(defaultNormalCloseIcon,
				defaultSelectedCloseIcon, defaultSelectedCloseIcon, defaultPressedCloseIcon);
	}
}
