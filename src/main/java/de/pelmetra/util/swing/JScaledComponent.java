package de.pelmetra.util.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Eine Komponente, die ihr einziges Kind skaliert darstellt.
 */
public class JScaledComponent extends JComponent {

	private double scale;

	/** Creates a scaling component without a child and with scale 1 */
	public JScaledComponent() {
		this(1.0);
	}

	/** another empty scaling component which has no child ({@link #getComponent}) */
	public JScaledComponent(double scale) {
		setScale(scale);
	}

	/** a scaling component with a paint child ({@link #getComponent}) */
	public JScaledComponent(JComponent comp) {
		this(1.0, comp);
	}

	/** Creates a scaling component with the given scale and child. */
	public JScaledComponent(double scale, JComponent comp) {
		this(scale);
		add(comp);
		comp.setVisible(true);
	}

	/** Sets the factor by which the child is scaled. */
	public void setScale(double scale) {
		this.scale = scale;
	}

	public double getScale() {
		return scale;
	}

	/**
	 * @return the child of {@link JScaledComponent}, or <i>null</i> if there is none
	 */
	public Component getComponent() {
		return getComponentCount() > 0 ? getComponent(0) : null;
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// if someone tries to add another Component manually, the old one will be removed:
		removeAll();
		// Only one child is kept: any add replaces the previous child, and the index is forced to
		// 0.
		super.addImpl(comp, constraints, 0);
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		// Clips in unscaled coordinates before scaling, so the child cannot paint outside this
		// component.
		g2.clipRect(0, 0, getWidth(), getHeight());
		g2.scale(scale, scale);
		Component c = getComponent();
		try {
			if (c != null) c.paint(g2);
		} finally {
			g2.dispose();
		}
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		Component c = getComponent();
		if (c == null) {
			return super.getPreferredSize();
		}
		Dimension dim = c.getPreferredSize();
		// The compound assignment truncates to int: a 100x50 child at scale 1.5 gives 150x75.
		dim.height *= scale;
		dim.width *= scale;
		return dim;
	}

	@Override
	public void doLayout() {
		Component c = getComponent();
		if (c != null) {
			Dimension dim = getSize();
			// The child is laid out at the size divided by scale, so after scaling it fills the
			// component: 150 / 1.5 = 100.
			c.setBounds(0, 0, (int)(dim.width / scale), (int)(dim.height / scale));
		}
	}

}
