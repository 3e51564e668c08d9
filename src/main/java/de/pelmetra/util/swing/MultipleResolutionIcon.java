/*
 * An Icon that draws a MultipleResolutionImage at a nominal size multiplied by a scale factor,
 * which is read from an optional supplier on every call. getIconWidth, getIconHeight and
 * getMultiResolutionImage round the scaled size up. paintIcon instead scales the graphics, so the
 * drawn image chooses its own variant.
 */
package de.pelmetra.util.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleSupplier;

import javax.swing.Icon;

public class MultipleResolutionIcon implements Icon {

	/**
	 * Source images kept apart from the image, so toSize can build a fresh icon from them.
	 */
	private final List<Image> images = new ArrayList<>();
	private MultipleResolutionImage image;
	private int width;
	private int height;
	/**
	 * Null means a scale of 1.
	 */
	private DoubleSupplier scaler;

	public MultipleResolutionIcon(List<? extends Image> images) {
		this(-1, -1, images);
	}

	public MultipleResolutionIcon(int width, int height, List<? extends Image> images) {
		super();
		this.image = new MultipleResolutionImage(images, width, height);
		this.images.addAll(images);
		// A negative width or height takes both from the image, as the one-argument constructor
		// does with -1, -1.
		if (width < 0 || height < 0) {
			this.width = image.getWidth(null);
			this.height = image.getHeight(null);
		} else {
			this.width = width;
			this.height = height;
		}
	}

	public double getScale() {
		return scaler != null ? scaler.getAsDouble() : 1d;
	}

	public Image getMultiResolutionImage() {
		// Rounds up, e.g. scale 1.25 and width 15 give 18.75, so 19.
		int scaledWidth = (int) Math.ceil(getScale() * width);
		int scaledHeight = (int) Math.ceil(getScale() * height);
		return image.toSize(scaledWidth, scaledHeight);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Works on a copy of the graphics so the translate and scale do not leak to the caller;
		// the copy is disposed in finally.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(x, y);
		double scale = getScale();
		g2.scale(scale, scale);
		try {
			g2.drawImage(image, 0, 0, c);
		} finally {
			g2.dispose();
		}
	}

	@Override
	public int getIconWidth() {
		return (int) Math.ceil(getScale() * width);
	}

	@Override
	public int getIconHeight() {
		return (int) Math.ceil(getScale() * height);
	}

	public MultipleResolutionIcon toSize(int width, int height) {
		// The new icon starts without a scaler.
		return new MultipleResolutionIcon(width, height, images);
	}
	
	public void setScaler(DoubleSupplier scaler) {
		this.scaler = scaler;
	}
	
	public DoubleSupplier getScaler() {
		return scaler;
	}

}
