/*
 * Wraps a table header's default renderer with a renderer built by a caller-supplied factory, and
 * re-applies that wrapping after each look-and-feel change. install listens for the header's "UI"
 * property and decorates at once; each later UI change hands the header's current default renderer
 * to the factory. The result is set back inside a UIResource-marked wrapper.
 */
package de.pelmetra.util.swing;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.Objects;
import java.util.function.UnaryOperator;

import javax.swing.JTable;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class JTableHeaderDefaultRendererDecorator {

	/**
	 * One listener instance serves every header this decorator is installed on, since it reads the
	 * header from the event source.
	 */
	private final PropertyChangeListener uiChangeListener;
	private final UnaryOperator<TableCellRenderer> decoratorFactory;

	public JTableHeaderDefaultRendererDecorator(UnaryOperator<TableCellRenderer> decoratorFactory) {
		this.decoratorFactory = Objects.requireNonNull(decoratorFactory);
		// Created once and kept, so uninstall can remove exactly the listener that install added.
		uiChangeListener = evt -> uiChanged((JTableHeader) evt.getSource());
	}

	public void install(JTableHeader header) {
		header.addPropertyChangeListener("UI", uiChangeListener);
		// Decorates right away, because the listener only reacts to later UI changes.
		uiChanged(header);
	}

	public void uninstall(JTableHeader header) {
		// Only stops re-decoration; the renderer already set on the header stays in place.
		header.removePropertyChangeListener("UI", uiChangeListener);
	}

	private void uiChanged(JTableHeader header) {
		TableCellRenderer defaultRenderer = header.getDefaultRenderer();
		TableCellRenderer decoratedRenderer = decoratorFactory.apply(defaultRenderer);
		header.setDefaultRenderer(new TableCellRendererUIResource(decoratedRenderer));
	}

	/**
	 * Marks the decorated renderer as look-and-feel supplied, following the Swing UIResource
	 * convention, while delegating all painting to the wrapped renderer.
	 */
	private class TableCellRendererUIResource implements TableCellRenderer, UIResource {

		private final TableCellRenderer renderer;

		private TableCellRendererUIResource(TableCellRenderer renderer) {
			this.renderer = renderer;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
					column);
		}

	}

}
