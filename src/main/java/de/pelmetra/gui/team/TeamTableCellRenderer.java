package de.pelmetra.gui.team;

import de.pelmetra.turnier.team.Team;
import de.pelmetra.util.swing.TableCellAlignRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * {@link javax.swing.table.TableCellRenderer}, der Icons von Mannschaften anzeigt.
 *
 */
public class TeamTableCellRenderer extends TableCellAlignRenderer
{
	/**
	 * Konstruktor.
	 * @param alignment {@link SwingConstants#CENTER}, {@link SwingConstants#LEFT} oder {@link SwingConstants#RIGHT}
	 */
	public TeamTableCellRenderer(int alignment)
	{
		super(alignment);
	}

	/**
	 * Konstruktor.
	 * @param alignment {@link SwingConstants#CENTER}, {@link SwingConstants#LEFT} oder {@link SwingConstants#RIGHT}
	 * @param borderSize Größe des Rahmens um den Text
	 */
	public TeamTableCellRenderer(int alignment, int borderSize)
	{
		super(alignment, borderSize);
	}

	/**
	 * Konstruktor.
	 * @param renderer {@link javax.swing.table.TableCellRenderer} für jede Zelle
	 * @param alignment {@link SwingConstants#CENTER}, {@link SwingConstants#LEFT} oder {@link SwingConstants#RIGHT}
	 */
	public TeamTableCellRenderer(TableCellRenderer renderer, int alignment)
	{
		super(renderer, alignment);
	}

	/**
	 * Konstruktor.
	 * @param renderer {@link javax.swing.table.TableCellRenderer} für jede Zelle
	 * @param alignment {@link SwingConstants#CENTER}, {@link SwingConstants#LEFT} oder {@link SwingConstants#RIGHT}
	 * @param borderSize Größe des Rahmens um den Text
	 */
	public TeamTableCellRenderer(TableCellRenderer renderer, int alignment, int borderSize)
	{
		super(renderer, alignment, borderSize);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The component returned by the superclass may be reused for every cell, so the icon must
		// be set or cleared on each call.
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Components that are not labels are returned unchanged and get no icon.
		if (comp instanceof JLabel label)
		{
			if (value instanceof Team team)
			{
				label.setIcon(team.getIcon());
			}
			else
			{
				// Without clearing, a non-team cell would keep the icon of the team painted before
				// it.
				label.setIcon(null);
			}
		}
		return comp;
	}
}
