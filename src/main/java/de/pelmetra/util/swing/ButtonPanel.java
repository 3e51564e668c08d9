package de.pelmetra.util.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This panel is designed for buttons. It is made for button text which is to long for the button
 * (when the font size is not changeble). By changeing the font size of the button text it is
 * possible to get the hole text into the button.
 */
public class ButtonPanel extends JPanel {
	/**
	 * Fonts are never shrunk below this size. Components already at or below it are left alone.
	 */
	private static final int MIN_FONT_SIZE = 9;
	private static final String PREFERRED_FONT = "preferredFont";
	private boolean recalcNeeded;

//-----------------------------------------------------------------------

	private static ComponentListener resizer = new ComponentAdapter() {
		@Override
		public void componentResized(ComponentEvent e) { ((ButtonPanel)e.getSource()).resized(); }
	};

//-----------------------------------------------------------------------

	private static ContainerListener containerListener = new ContainerListener()
	{
		@Override
		public void componentAdded(ContainerEvent e) { changed(e); }
		@Override
		public void componentRemoved(ContainerEvent e) { changed(e); }
		private void changed(ContainerEvent e)
		{
			final ButtonPanel panel = (ButtonPanel)e.getSource();
			panel.invalidate();
		}
    };

//-----------------------------------------------------------------------

    private Dimension preferredSize;


    public ButtonPanel()
    {
    	setLayout(new FlowLayout(FlowLayout.CENTER));
    	addComponentListener(resizer);
    	addContainerListener(containerListener);
    }


    @Override
	public void invalidate()
    {
    	// Marks that the next getPreferredSize must restore the fonts and remeasure.
    	recalcNeeded = true;
    	super.invalidate();
    }


    @Override
	public Dimension getPreferredSize()
    {
    	if (recalcNeeded) recalcLayout();
    	return preferredSize != null ? preferredSize : super.getPreferredSize();
    }


    private void resized()
    {
    	recalcNeeded = false;

    	// If the buttons fit, fonts grow back toward their stored originals. Otherwise they
    	// shrink.
    	if (fits()) grow();
    	else shrink();
    }

//-----------------------------------------------------------------------

    /**
     * Recalculate the layout.
     */
    private void recalcLayout()
    {
        recalcNeeded = false;

    	//first restore the preferred fonts, if they were changed
    	for (Component c : getComponents())
    	{
    		if (!(c instanceof JComponent)) continue;
    		JComponent comp = (JComponent)c;
    		// While a component is shrunk, this property holds its original font. It is null at
    		// full size.
    		Font font = (Font)comp.getClientProperty(PREFERRED_FONT);
    		if (font != null)
    		{
        		comp.setFont(font);
        		comp.putClientProperty(PREFERRED_FONT, null);
        		recalcNeeded = true;
    		}
    	}

        // Measured with the original fonts, so the panel asks for enough space for full-size text.
        // resized() then refits the fonts to the actual width.
        preferredSize = super.getPreferredSize();

        if (recalcNeeded) resized();
    }


    private boolean fits()
    {
    	// Compares the actual width with the layout's preferred width at the current fonts.
    	if (getSize().width >= super.getPreferredSize().width) return true;
    	return false;
    }

//-----------------------------------------------------------------------

    /**
     * Shrink the text size, until it fits.
     */
    private void shrink()
    {
    	while (shrinkOneStep() && !fits());
    	//expand again
		if (!fits())
		{
			// Reached only when even the minimum sizes do not fit. Fonts grow until the preferred
			// width rises above this width, then step back once.
			int width = super.getPreferredSize().width;
			do { if (!growOneStep()) break; }
			while (width >= super.getPreferredSize().width);
			shrinkOneStep();
		}
    }


    private boolean shrinkOneStep()
    {
    	boolean shrinked = false;

		for (Component c : getComponents())
		{
			if (!(c instanceof JComponent)) continue;

			JComponent comp = (JComponent)c;
			Font f = comp.getFont();
			int fontSize = f.getSize();

			if (fontSize > MIN_FONT_SIZE)
			{
				Object obj = comp.getClientProperty(PREFERRED_FONT);
				// The original font is stored only on the first shrink step and is never
				// overwritten by a smaller one.
				if (obj == null) comp.putClientProperty(PREFERRED_FONT, f);

				// Each step lowers every shrinkable component by one point together.
				Font newFont = f.deriveFont(fontSize - 1.0F);
				comp.setFont(newFont);

				shrinked = true;
			}
		}

		return shrinked;
    }

//-----------------------------------------------------------------------

    /**
     * Grow the font size, as long as it fits or not more space is avaliable
     * and set the last texted shoed to be still fitting.
     */
    private void grow()
    {
   		// Stops when nothing can grow. Otherwise it grows until the text no longer fits, then
   		// steps back once.
   		do { if (!growOneStep()) return; }
   		while (fits());
   		shrinkOneStep();
    }


    private boolean growOneStep()
    {
    	boolean grown = false;

		for (Component c : getComponents())
		{
			if (!(c instanceof JComponent)) continue;
			JComponent comp = (JComponent)c;
			Font font = (Font)comp.getClientProperty(PREFERRED_FONT);
			if (font == null) continue;

			Font f = comp.getFont();
			int fontSize = f.getSize();

			if (fontSize < font.getSize())
			{
				Font newFont;
				// The final step restores the stored font object and clears the property, so the
				// component returns to its exact original font.
				if (fontSize+1 < font.getSize())
				{
					newFont = f.deriveFont(fontSize + 1.0F);
					comp.setFont(newFont);
				}
				else
				{
					comp.setFont(font);
					comp.putClientProperty(PREFERRED_FONT, null);
				}

				grown = true;
			}
		}

		return grown;
    }

}
