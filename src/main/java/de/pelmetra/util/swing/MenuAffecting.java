package de.pelmetra.util.swing;

import javax.swing.JMenu;

/**
 * Represents a type of component that affects the menu bar of a frame.
 */
public interface MenuAffecting {

	/**
	 * Returns the menu elements that are affected by this component.
	 * 
	 * @return the affected menu elements
	 */
	JMenu[] getMenus();

}
