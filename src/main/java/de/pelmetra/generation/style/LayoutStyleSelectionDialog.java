/*
 * Base for a dialog that edits one LayoutStyle: the constructor stores the style, lets the
 * subclass build its widgets in init, wraps the subclass panel in a scroll pane inside a
 * MultiFontSelectionPanel, and shows the dialog centered. Accept copies the widget values into the
 * style through adapt and saves them, cancel only closes, and reset clears the preferences, runs
 * init again and swaps in a fresh panel.
 */
package de.pelmetra.generation.style;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class LayoutStyleSelectionDialog<T extends LayoutStyle,P> extends CenteredDialog
{

	private T style;

	private MultiFontSelectionPanel mfsp;
	private JScrollPane scrollPane;

	protected LayoutStyleSelectionDialog(T initialStyle, P initParam)
	{
		style=initialStyle;
		// init runs inside this constructor, before any subclass field initializers, so a subclass
		// must not give initial values to the fields that init sets.
		init(style,initParam);

		final Box box=Box.createVerticalBox();
		mfsp=new MultiFontSelectionPanel()
		{

			@Override
			protected void accept()
			{
				adapt(style);
				style.writeToPreferences();
				dispose();
			}

			@Override
			protected void cancel()
			{
				dispose();
			}

			@Override
			protected void reset()
			{
				style.resetPreferences();
				init(style,initParam);
				scrollPane.setViewportView(createPanel());
			}

			@Override
			protected JComponent createMainComponent()
			{
				return box;
			}

			@Override
			protected ButtonPanel createButtonPanel()
			{
				ButtonPanel buttonPanel=super.createButtonPanel();
				adaptButtonPanel(buttonPanel);
				return buttonPanel;
			}
		};

		Dimension frameSize=PelmeTra.getFrame().getSize();
		// The scroll pane gets the frame width and the frame height less 50 and less the preview
		// panel's preferred height, e.g. 600 − 50 − 120 = 430.
		scrollPane=Utilities.createScrollPane(createPanel(),
				frameSize.width,frameSize.height-50-mfsp.getPreferredSize().height);
		box.add(scrollPane);
		add(mfsp);

		setAutoResizing(true);

		showCentered();
	}

	public T getStyle()
	{
		return style;
	}

	protected void register(FontSelectionPanel fsp, String text)
	{
		mfsp.register(fsp,text);
	}

	protected void showPreview(FontSelectionPanel fsp, String text)
	{
		mfsp.showPreview(fsp,text);
	}

	protected void hidePreview()
	{
		mfsp.hidePreview();
	}

	protected void adaptButtonPanel(ButtonPanel buttonPanel)
	{ /* may be overridden */ }

	protected abstract void init(T style, P param);

	protected abstract void adapt(T style);

	protected abstract JPanel createPanel();

}
