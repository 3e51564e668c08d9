/*
 * Offers a drop-down of the default colours, storing each entry as its index into
 * UIProperties.DEFAULT_COLORS. A custom renderer paints each entry as its colour name on that
 * colour's background, inside a wrapper panel that gets a dashed border when selected. The
 * selection is read and written as a Color by mapping between that index and the colour table.
 */
package de.pelmetra.gui;

import de.pelmetra.util.swing.DashedBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.stream.IntStream;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public class FarbauswahlComboBox extends JComboBox<Integer>
{
	/**
	 * Names are looked up by the same index as the colours; an index with no name falls back to
	 * plain rendering.
	 */
	private final String[]               defaultColorNames = UIProperties.getDefaultColorNames();

	private final ListCellRenderer<Object> farbenRenderer    = new DefaultListCellRenderer() {

		                                                          // One wrapper panel serves every cell; overriding
		                                                          // setBounds to validate lays the wrapped label out
		                                                          // to the new cell size each time the panel is
		                                                          // positioned for painting.
		                                                          private final JPanel panel      = new JPanel(new GridLayout(1, 1)) {

			                                                          @Override
			                                                          public void setBounds(int x, int y, int w, int h)
			                                                          {
				                                                          super.setBounds(x, y, w, h);
				                                                          validate();
			                                                          }
		                                                          };
		                                                          private final Border dashedBorder = new DashedBorder(Color.BLACK);

		                                                          @Override
		                                                          public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		                                                          {
			                                                          int colorIndex = (value instanceof Integer) ? ((Integer) value).intValue() : -1;
			                                                          if (colorIndex >= 0 && colorIndex < defaultColorNames.length)
			                                                          {
				                                                          Color color = UIProperties.DEFAULT_COLORS[colorIndex];
				                                                          String colorName = defaultColorNames[colorIndex];
				                                                          // The colour name, not the index, is passed as the
				                                                          // value so the label shows text.
				                                                          Component c = super.getListCellRendererComponent(list, colorName, index, isSelected, cellHasFocus);
				                                                          c.setBackground(color);
				                                                          // Red text marks the selected entry besides the
				                                                          // dashed border.
				                                                          c.setForeground(isSelected ? Color.RED : Color.BLACK);
				                                                          // The label is removed and re-added on each call
				                                                          // because the same wrapper is reused for all cells.
				                                                          panel.removeAll();
				                                                          panel.add(c);
				                                                          panel.setBorder(isSelected ? dashedBorder : null);
				                                                          return panel;
			                                                          }
			                                                          else
			                                                          {
				                                                          // Anything other than a valid index must be null, as
				                                                          // when the combo box has no selection.
				                                                          assert (value == null) : value;
				                                                          return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			                                                          }

		                                                          }
	                                                          };

	public FarbauswahlComboBox()
	{
		// Items are 0 to length-1 in order, so an item's list position equals its colour index;
		// the getter and setter below rely on that.
		super(IntStream.range(0, UIProperties.DEFAULT_COLORS.length) //
		               .mapToObj(Integer::valueOf) //
		               .toArray(Integer[]::new));

		this.setRenderer(farbenRenderer);
	}

	public Color getSelectedColor()
	{
		int index = this.getSelectedIndex();
		// An index of -1 means no selection and yields null.
		return (index < 0 ? null : UIProperties.DEFAULT_COLORS[index]);
	}

	public void setSelectedColor(Color color)
	{
		int index = UIProperties.getIndexForColor(color);
		// An index of -1 clears the selection; JComboBox rejects any other index outside the list
		// with an IllegalArgumentException.
		setSelectedIndex(index);
	}
}
