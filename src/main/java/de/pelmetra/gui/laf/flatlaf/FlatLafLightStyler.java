/*
 * Sets up the FlatLaf light theme, using the Mac variant when Utilities.isMac reports true, after
 * writing the system properties and defaults source that FlatLaf reads during setup, and then adds
 * the shared defaults. Spinners are colored on the spinner component itself, and their default
 * colors come from the Spinner keys rather than the TextField keys.
 */
package de.pelmetra.gui.laf.flatlaf;

import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.formdev.flatlaf.themes.FlatMacLightLaf;
import com.formdev.flatlaf.ui.FlatBorder;

import de.pelmetra.gui.laf.Styler;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.util.Utilities;

import java.awt.Color;

import javax.swing.JSpinner;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

public class FlatLafLightStyler extends Styler
{
	public FlatLafLightStyler(LookAndFeelInfo lafInfo)
	{
		super(lafInfo);
	}
	
	
	//==================================================================================================================
	// Installation:
	//==================================================================================================================

	@Override
	public void installLAF()
	{
		// These properties are set before setup so that FlatLaf sees them when it initializes; the
		// user scale from the preferences becomes its UI scale.
		System.setProperty("flatlaf.updateUIOnSystemFontChange", "false");
		System.setProperty("flatlaf.uiScale", Double.toString(UIPreferences.getUserScale()));

		// Registered before setup so that property files in this package are included when the
		// theme loads.
		FlatLaf.registerCustomDefaultsSource("de.pelmetra.gui.laf.flatlaf");

		if (Utilities.isMac())
			FlatMacLightLaf.setup();
		else FlatLightLaf.setup();

		// Runs after setup so these entries land in FlatLaf's defaults rather than those of the
		// previous look and feel.
		initBasicUIDefaults();
	}
	
	
	//==================================================================================================================
	// User experience:
	//==================================================================================================================
	
	@Override
	public boolean allowsFontScaling()
	{
		return true;
	}
	

	//==================================================================================================================
	// Style:
	//==================================================================================================================

	@Override
	public Border getDefaultBorder()
	{
		return new FlatBorder();
	}

	@Override
	protected void styleColor(JSpinner comp, Color bg, Color fg, Color selBg, Color selFg)
	{
		// Background and foreground go on the spinner, not on its editor field; selection colors
		// still go on the text field.
		comp.setBackground(bg);
		comp.setForeground(fg);
		
		if (getEditorField(comp) instanceof JTextComponent tcomp)
		{
			tcomp.setSelectionColor(selBg);
			tcomp.setSelectedTextColor(selFg);
		}
	}
	
	@Override
	protected Color getDefaultBackground(JSpinner comp)
	{
		return UIManager.getColor("Spinner.background");
	}
	
	@Override
	protected Color getDefaultForeground(JSpinner comp)
	{
		return UIManager.getColor("Spinner.foreground");
	}
}
