/*
 * Installs only the shared defaults, without calling setLookAndFeel, and reports no font scaling,
 * the same behaviour as the base styler.
 */
package de.pelmetra.gui.laf.macosx;

import de.pelmetra.gui.laf.Styler;

import javax.swing.UIManager.LookAndFeelInfo;

public class MacOSXStyler extends Styler
{
	public MacOSXStyler(LookAndFeelInfo lafInfo)
	{
		super(lafInfo);
	}
	
	
	//==================================================================================================================
	// Installation:
	//==================================================================================================================

	@Override
	public void installLAF()
	{
		initBasicUIDefaults();
	}
	
	
	//==================================================================================================================
	// User experience:
	//==================================================================================================================
	
	@Override
	public boolean allowsFontScaling()
	{
		return false;
	}
}
