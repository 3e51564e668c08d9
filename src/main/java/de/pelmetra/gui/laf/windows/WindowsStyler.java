/*
 * Configures Swing defaults for a Windows look and feel. It installs the look and feel named by
 * lafInfo, then applies the base and scaled-font defaults, bolds the button fonts, colours the
 * text of selected tabs red and builds the internal-frame icon from eleven sizes of the same
 * image. The icon is a BaseMultiResolutionImage, so Swing can pick the variant that best fits the
 * pixel size it needs. The class also allows font scaling and gives the main button panel a gray
 * background.
 */
package de.pelmetra.gui.laf.windows;

import de.pelmetra.gui.IconManager;
import de.pelmetra.gui.laf.Styler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BaseMultiResolutionImage;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;

public class WindowsStyler extends Styler {

	public WindowsStyler(UIManager.LookAndFeelInfo lafInfo) {
		super(lafInfo);
	}

	@Override
	public boolean allowsFontScaling() {
		return true;
	}

	@Override
	public Color getMainButtonPanelBackground() {
		return Color.GRAY;
	}

	@Override
	public void installLAF() {
		try {
			UIManager.setLookAndFeel(lafInfo.getClassName());
		} catch (Exception ignore) {} // using default laf
		// These defaults run even when setLookAndFeel threw, so they apply to whichever look and
		// feel UIManager then has active.
		initBasicUIDefaults();
		// don't scale InternalFrame.titleFont
		initScaledFontsUIDefaults(obj -> !obj.equals("InternalFrame.titleFont"));
		UIDefaults def = UIManager.getDefaults();
		// This runs after initScaledFontsUIDefaults, so the bold fonts are derived from whatever
		// fonts that call left in place.
		Stream.of("PlainButton.font", "Button.font", "ToggleButton.font", "OptionPane.buttonFont")
			.forEach(key -> {
				Font font = def.getFont(key);
				// A key missing from the defaults gives null and is skipped. The FontUIResource
				// wrapper marks the font as a look-and-feel default rather than a value set by the
				// application.
				if (font != null)
					// bold button fonts
					def.put(key, new FontUIResource(font.deriveFont(Font.BOLD)));
			});
		// color for selected tabs
		def.put("TabbedPane.selectedForeground", new Color(220, 0, 0));
		// frame icons
		def.put("InternalFrame.frameIcon", new IconUIResource(new ImageIcon(
				new BaseMultiResolutionImage(new Image[] {
					IconManager.getImage("PelmeTra14.png"),
					IconManager.getImage("PelmeTra16.png"),
					IconManager.getImage("PelmeTra18.png"),
					IconManager.getImage("PelmeTra20.png"),
					IconManager.getImage("PelmeTra21.png"),
					IconManager.getImage("PelmeTra24.png"),
					IconManager.getImage("PelmeTra25.png"),
					IconManager.getImage("PelmeTra28.png"),
					IconManager.getImage("PelmeTra32.png"),
					IconManager.getImage("PelmeTra40.png"),
					IconManager.getImage("PelmeTra48.png"),
				})
		)));
	}
}
