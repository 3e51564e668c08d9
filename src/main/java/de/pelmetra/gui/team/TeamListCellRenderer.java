package de.pelmetra.gui.team;

import de.pelmetra.turnier.team.Team;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * {@link javax.swing.ListCellRenderer}, der Mannschaften mit ihrem Icon anzeigt.
 */
public class TeamListCellRenderer extends DefaultListCellRenderer
{
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// The renderer paints every entry, so the icon is set or cleared on each call.
		setIcon(value instanceof Team team ? team.getIcon() : null);
		return this;
	}
}
