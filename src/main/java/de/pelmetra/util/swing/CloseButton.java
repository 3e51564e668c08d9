/*
 * A button whose action closes the tab that contains the button, through a CloseAction bound to
 * itself.
 */
package de.pelmetra.util.swing;

import javax.swing.JButton;

public class CloseButton extends JButton
{
	public CloseButton()
	{
		super.setAction(new CloseAction(this));
	}
}
