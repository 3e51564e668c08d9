/*
 * Sets Nimbus as the look and feel, then overrides its colors, fonts, table and internal-frame
 * defaults before adding the shared ones. For spinners, the first styleColor call on an editor
 * saves its original selection colors in a "colors" client property. The default selection getters
 * return those saved colors, so resetting after an alert or error restores them. Until styleColor
 * has run, the getters read the editor's current colors.
 */
package de.pelmetra.gui.laf.nimbus;

import de.pelmetra.gui.IconManager;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.Styler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.nimbus.AbstractRegionPainter;
import javax.swing.text.JTextComponent;

public class NimbusStyler extends Styler
{
	public NimbusStyler(LookAndFeelInfo lafInfo)
	{
		super(lafInfo);
	}
	
	
	//==================================================================================================================
	// Installation:
	//==================================================================================================================
	
	@Override
	public void installLAF()
	{
		try
		{
			// Any failure is ignored, and the entries below are then written into whichever look
			// and feel is active.
			UIManager.setLookAndFeel(lafInfo.getClassName());
		}
		catch (Exception e) {}
		
		// Put through UIManager.put, unlike the entries below, which go straight into the
		// look-and-feel defaults.
		UIManager.put("nimbusBase", new ColorUIResource(0x3D, 0x6C, 0x96));
		
		UIDefaults lafdef = UIManager.getLookAndFeelDefaults();
		
		// The configured size drives the title and default fonts, while the slider font stays
		// fixed at 12.
		int fontSize = UIProperties.getFontSize();
		lafdef.put("TabbedPane.selectedForeground", new Color(0xDC, 0x00, 0x00));
		lafdef.put("control", new ColorUIResource(230, 230, 230));
		// A null value removes the key from UIDefaults, so the desktop pane gets no background
		// painter; the same applies to the alternate row color below.
		lafdef.put("DesktopPane[Enabled].backgroundPainter", null);
		lafdef.put("InternalFrame.titleFont", new FontUIResource("Segoe UI", Font.BOLD, fontSize));
		lafdef.put("InternalFrame:InternalFrameTitlePane.font", new FontUIResource("Segoe UI", Font.BOLD, fontSize));
		lafdef.put("InternalFrame:InternalFrameTitlePane[Enabled].textForeground", new ColorUIResource(80, 80, 80));
		lafdef.put("Slider.font", new FontUIResource("sans", Font.PLAIN, 12));
		lafdef.put("defaultFont", new FontUIResource("Segoe UI", Font.PLAIN, fontSize));
		lafdef.put("Table.showGrid", Boolean.TRUE);
		lafdef.put("Table.intercellSpacing", new DimensionUIResource(1, 1));
		lafdef.put("Table.alternateRowColor", null);
		
		lafdef.put("InternalFrame.frameIcon", IconManager.getImageIcon("PelmeTra16.png"));
		
		lafdef.put("FileChooser.readOnly", true);
		lafdef.put("AutoScrollPane.smoothScrolling", true);
		
		// Fills the whole frame area light gray; the same painter serves the enabled and focused
		// states, so focus does not change the background.
		AbstractRegionPainter painter = new AbstractRegionPainter()
		{
			@Override
			protected PaintContext getPaintContext()
			{
				return null;
			}

			@Override
			protected void doPaint(Graphics2D g, JComponent c, int width, int height, Object[] extendedCacheKeys)
			{
				g.setColor(Color.LIGHT_GRAY);
				g.fillRect(0, 0, width, height);
			}
		};
		lafdef.put("InternalFrame[Enabled].backgroundPainter", painter);
		lafdef.put("InternalFrame[Enabled+WindowFocused].backgroundPainter", painter);
		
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
	protected void styleColor(JSpinner comp, Color bg, Color fg, Color selBg, Color selFg)
	{
		JComponent editor = getEditorField(comp);
		// Saved only once, so later calls made with alert or error colors do not overwrite the
		// original selection colors.
		if (editor.getClientProperty("colors") == null && editor instanceof JTextComponent tcomp)
			editor.putClientProperty("colors", new Color[] { tcomp.getSelectionColor(), tcomp.getSelectedTextColor() });

		super.styleColor(comp, bg, fg, selBg, selFg);
	}
	
	@Override
	protected Color getDefaultSelectionBackground(JSpinner comp)
	{
		JComponent editor = getEditorField(comp);
		// Index 0 of the saved array holds the selection background, and index 1 the selected text
		// color.
		if (editor.getClientProperty("colors") instanceof Color[] colors)
			return colors[0];

		// Before any styleColor call, falls back to the editor's current selection color, or null
		// for a non-text editor.
		if (editor instanceof JTextComponent tcomp)
			return tcomp.getSelectionColor();

		return null;
	}

	@Override
	protected Color getDefaultSelectionForeground(JSpinner comp)
	{
		JComponent editor = getEditorField(comp);
		if (editor.getClientProperty("colors") instanceof Color[] colors)
			return colors[1];
		
		if (editor instanceof JTextComponent tcomp)
			return tcomp.getSelectedTextColor();
		
		return null;
	}
}
