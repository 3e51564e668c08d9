package de.pelmetra.util.swing;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Ein {@link OptionalTabbedPane}, das auch eine Menüstruktur beeinflussen kann.
 * <p>
 * Tabs, deren Titel einem Eintrag im Menü entspricht,
 * werden in der Reihenfolge der Menüeinträge angeordnet.
 */
public class JMenuTabbedPane extends OptionalTabbedPane implements MenuAffecting {

	/** the menu, hidden, if the menu is empty */
	private JMenu menu;

	public JMenuTabbedPane(String menuTitle) {
		createMenu(menuTitle);
	}

	/**
	 * Liefert den Index, an dem ein Tab mit dem Titel eingefügt wird.
	 * Gibt es einen Menüeintrag mit diesem Titel, so wird der Tab
	 * entsprechend der Reihenfolge der Menüeinträge eingeordnet,
	 * ansonsten am Ende angefügt.
	 */
	@Override
	protected int getIndexForAdd(String title, Component component) {
		int menuIndex = getMenuIndex(title);
		return getIndexForAdd(menuIndex);
	}
	/**
	 * Implementation of {@link #getIndexForAdd(String, Component)}.
	 *
	 * @param menuIndex der Index des Menüeintrags, oder negativ, falls es keinen gibt
	 */
	protected final int getIndexForAdd(int menuIndex) {
		// A tab without a menu entry goes to the end.
		if (menuIndex < 0) {
			return getTabCount();
		}
		// nach dem letzten Tab mit kleinerem Menüindex einfügen
		int maxMenuIndex = -1;
		// Tabs without a menu entry do not affect placement. The new tab goes before the first tab
		// with a larger menu index, or else after the last tab that has one. Example: menu order
		// A, B, C and tabs [A, X, C]; adding B returns 2.
		for (int i = 0; i < getTabCount(); i++) {
			String s = getTitleAt(i);
			int sIndex = getMenuIndex(s);
			if (sIndex > menuIndex) {
				return i;
			} else if (sIndex >= 0) {
				maxMenuIndex = i;
			}
		}
		return maxMenuIndex + 1;
	}

	/**
	 * Liefert das eigene Menü.
	 * <p>
	 * Handelt es sich beim gewählten Tab um ein {@link MenuAffecting},
	 * so werden auch dessen Menüs angehängt.
	 */
	@Override
	public JMenu[] getMenus() {
		Component c = getSelectedComponent();
		if (c instanceof MenuAffecting) {
			JMenu[] subMenus = ((MenuAffecting) c).getMenus();
			// add own menu first
			return concatMenus(getMenu(), subMenus);
		} else {
			if (menu != null) {
				return new JMenu[] { menu };
			} else {
				return null;
			}
		}
	}
	protected JMenu[] concatMenus(JMenu masterMenu, JMenu[] subMenus) {
		if (masterMenu == null) {
			return subMenus;
		} else if (subMenus == null) {
			return new JMenu[] { masterMenu };
		}
		JMenu[] concattedMenus = new JMenu[subMenus.length + 1];
		concattedMenus[0] = masterMenu;
		System.arraycopy(subMenus, 0, concattedMenus, 1, subMenus.length);
		return concattedMenus;
	}

	public JMenu getMenu() {
		return menu;
	}

	/**
	 * Creates the {@link #menu}.
	 * Once having a non-separator component in it,
	 * the menu is shown.
	 * If there are only separators left, the menu will be hidden.
	 *
	 * @param menuTitle the title of the menu
	 */
	protected void createMenu(String menuTitle) {
		// The menu is just showed once having inserted a JMenuItem.
		// If there are no JMenuItem's left (ie. only JSeparator's), the menu will be hidden.
		menu = new JMenu(menuTitle);
		menu.setVisible(false);
		menu.getPopupMenu().addContainerListener(new ContainerListener() {
			@Override
			public void componentAdded(ContainerEvent e) {
				// Separators alone never make the menu visible.
				if (!menu.isVisible() && !(e.getChild() instanceof JSeparator)) {
					menu.setVisible(true);
				}
			}
			@Override
			public void componentRemoved(ContainerEvent e) {
				if (menu.isVisible() && !(e.getChild() instanceof JSeparator)) {
					// The removed child is already gone, so only the remaining components are
					// checked.
					for (int i = menu.getMenuComponentCount(); --i >= 0; ) {
						if (!(menu.getMenuComponent(i) instanceof JSeparator)) {
							return; // other JMenuItem left
						}
					}
					menu.setVisible(false); // already empty
				}
			}
		});
	}

	private int getMenuIndex(String title) {
		// The index counts separators too, which keeps the menu order intact.
		for (int i = 0; i < menu.getMenuComponentCount(); i++) {
			Component c = menu.getMenuComponent(i);
			if (c instanceof JMenuItem && title.equals(((JMenuItem) c).getText())) {
				return i;
			}
		}
		return -1;
	}
}
