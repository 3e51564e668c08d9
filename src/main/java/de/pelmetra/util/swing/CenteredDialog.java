/*
 * A JDialog that is application-modal, disposes itself on close, and is packed to a preferred size
 * capped by Utilities.getMaxDialogSize before being centered over its owner and shown. Every
 * constructor ends in init, so each instance starts with auto-resizing off and user resizing on.
 * With auto-resizing switched on, the custom root pane re-packs the dialog after each validation.
 * If the size changed and location keeping is off, it also re-centers the dialog.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.Utilities;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JRootPane;

public class CenteredDialog extends JDialog
{
	//~ Instance Variables -----------------------------------------------------------------------
	/**
	 * indicates, if the dialog keeps its location
	 * when its size has changed during automatic pack()
	 */
	private boolean keepingLocationWhenAutoResizing = true;
	
	/**
	 * Read by the root pane's validate; change it only through setAutoResizing so that the
	 * resizable flag stays its inverse.
	 */
	private boolean autoResizing = false;

	//~ Constructors -----------------------------------------------------------------------------
	public CenteredDialog()
	{
		// The owner is whatever ApplicationFrame.getActiveFrame returns; the title variant below
		// uses the same owner.
		this(ApplicationFrame.getActiveFrame());
	}

	public CenteredDialog(Frame owner)
	{
		super(owner);
		init();
	}

	public CenteredDialog(Dialog owner)
	{
		super(owner);
		init();
	}

	public CenteredDialog(Window owner)
	{
		super(owner);
		init();
	}

	public CenteredDialog(String title)
	{
		this(ApplicationFrame.getActiveFrame(), title);
	}

	public CenteredDialog(Frame owner, String title)
	{
		super(owner, title);
		init();
	}

	public CenteredDialog(Dialog owner, String title)
	{
		super(owner, title);
		init();
	}

	public CenteredDialog(Window owner, String title)
	{
		super(owner, title);
		init();
	}

	private void init()
	{
		setLocationByPlatform(false);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Called with false, so this also makes the dialog user-resizable.
		setAutoResizing(false);
	}
	
	public boolean isKeepingLocationWhenAutoResizing()
	{
		return keepingLocationWhenAutoResizing;
	}

	public void setKeepingLocationWhenAutoResizing(boolean keepingLocationWhenAutoResizing)
	{
		this.keepingLocationWhenAutoResizing = keepingLocationWhenAutoResizing;
	}

	public boolean isAutoResizing()
	{
		return autoResizing;
	}

	/**
	 * @param autoResizing the auto resizing state to set
	 */
	public void setAutoResizing(boolean autoResizing)
	{
		this.autoResizing = autoResizing;
		// Only a dialog that is not auto-resizing may be resized by the user, since the next
		// validation would pack away any manual size.
		setResizable(!autoResizing);
	}
	
	public void showCentered()
	{
		showCentered(null);
	}
	
	public void showCentered(Component firstFocusOwner)
	{
		// Packing before centering makes setLocationRelativeTo work with the final size. Focus is
		// requested before setVisible because on a modal dialog setVisible blocks until the dialog
		// closes.
		pack();
		center();
		if (firstFocusOwner!=null)
			firstFocusOwner.requestFocusInWindow();
		setVisible(true);
	}
	
	public void center()
	{
		// With a null or hidden owner, setLocationRelativeTo centers on the screen.
		setLocationRelativeTo(getOwner());
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Dialog#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize()
	{
		// Each dimension is capped on its own: a preferred 900x400 with a maximum of 800x600
		// yields 800x400. Because pack uses this size, the cap applies both to showCentered and to
		// auto-resizing.
		Dimension prefSize = super.getPreferredSize();

		Dimension maxSize = Utilities.getMaxDialogSize();
		if (maxSize.width<prefSize.width) 
			prefSize.width = maxSize.width;
		if (maxSize.height<prefSize.height) 
			prefSize.height = maxSize.height;

		return prefSize;
	}
	
	//~ Methods ----------------------------------------------------------------------------------

	@Override
	protected JRootPane createRootPane()
	{
		return new JRootPane()
		{
			// Guard against recursion: pack validates the root pane again, which would re-enter
			// this method without the flag.
			private boolean packing = false;
			{
				setOpaque(true);
			}
		
			/* (non-Javadoc)
			 * @see javax.swing.JRootPane#validate()
			 */
			@Override
			public void validate()
			{
				super.validate();
				
				if (autoResizing && !packing)
				{
					packing = true;
					try
					{
						// Size before packing, compared afterwards so that re-centering happens
						// only on a real size change.
						Dimension dim = getSize();
						pack();
						if (!keepingLocationWhenAutoResizing && !dim.equals(getSize()))
							setLocationRelativeTo(getOwner());
					}
					finally
					{
						// Reset in finally so that an exception from pack does not leave
						// auto-resizing disabled for good.
						packing = false;
					}
				}
			}
		};
	}
}
