/*
 * An AWT multi-resolution image built from a flat list of variants, with nested multi-resolution
 * images unpacked into it. For a requested size it picks the best-scoring variant; when that
 * variant's size differs, it makes a smoothly scaled copy and adds it to the list, so a later
 * request for the same size finds an exact match. An optional fixed width and height overrides the
 * reported size and makes getSource deliver pixels at that size. Private helpers block on an
 * ImageObserver until the Toolkit reports the image's dimensions or its full load.
 */
package de.pelmetra.util.swing;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.AbstractMultiResolutionImage;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MultiResolutionImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class MultipleResolutionImage extends AbstractMultiResolutionImage implements Cloneable {

	/**
	 * The first entry is the base image, so the list needs at least one image; scaled variants are
	 * appended as they are requested.
	 */
	private final List<Image> baseImages;
	/**
	 * -1 means unset; getWidth and getHeight then fill these lazily from the base image.
	 */
	private int width = -1;
	private int height = -1;

	public MultipleResolutionImage(Image baseImage, Image... variants) {
		// The base image goes first so that getBaseImage returns it.
		this(Stream.concat(Stream.of(baseImage), Arrays.stream(variants)));
	}

	public MultipleResolutionImage(List<? extends Image> images) {
		this(images.stream());
	}

	public MultipleResolutionImage(List<? extends Image> images, int width, int height) {
		this(images);
		this.width = width;
		this.height = height;
	}

	public MultipleResolutionImage(Image image, int width, int height) {
		this(Collections.singletonList(image), width, height);
	}

	public MultipleResolutionImage(Stream<? extends Image> imageStream) {
		this.baseImages = new ArrayList<>();
		imageStream.forEach(this::addImage);
	}

	private void addImage(Image image) {
		// Recurses, so nested multi-resolution images contribute their variants rather than
		// themselves.
		if (image instanceof MultiResolutionImage) {
			((MultiResolutionImage) image).getResolutionVariants().forEach(this::addImage);
		} else {
			baseImages.add(image);
		}
	}

	@Override
	public Image getResolutionVariant(double destImageWidth, double destImageHeight) {
		Image img = baseImages.stream().max(Comparator.comparingDouble(
				image -> getQuality(image, destImageWidth, destImageHeight))).orElseGet(this::getBaseImage);
		
		// Fractional sizes round up, e.g. 15.2 becomes 16.
		int destWidth = (int) Math.ceil(destImageWidth);
		int destHeight = (int) Math.ceil(destImageHeight);

		if (img.getWidth(null) == destWidth && img.getHeight(null) == destHeight) {
			loadImage(img);
			return img;
		} else {
			// The scaled copy joins the list; later requests for this size score it 1 and return
			// it from the branch above.
			Image scaledImage = img.getScaledInstance(destWidth, destHeight, Image.SCALE_SMOOTH);
			addImage(scaledImage);
			loadImage(scaledImage);
			return scaledImage;
		}
	}

	@Override
	public List<Image> getResolutionVariants() {
		// Blocks until every variant has finished loading, working on them in parallel.
		baseImages.parallelStream().forEach(this::loadImage);
		return Collections.unmodifiableList(baseImages);
	}

	@Override
	public int getWidth(ImageObserver observer) {
		// Stays negative, and is retried on the next call, while the base image reports no size
		// yet.
		if (width < 0) {
			width = super.getWidth(observer);
		}
		return width;
	}

	@Override
	public int getHeight(ImageObserver observer) {
		if (height < 0) {
			height = super.getHeight(observer);
		}
		return height;
	}

	public MultipleResolutionImage toSize(int width, int height) {
		MultipleResolutionImage resizedImage;
		try {
			// A shallow copy, so the resized image shares baseImages and cached scaled variants
			// with this one.
			resizedImage = (MultipleResolutionImage) this.clone();
		} catch (CloneNotSupportedException e) {
			resizedImage = new MultipleResolutionImage(baseImages);
		}
		resizedImage.width = width;
		resizedImage.height = height;
		return resizedImage;
	}

	@Override
	protected final Image getBaseImage() {
		return this.baseImages.get(0);
	}

	@Override
	public ImageProducer getSource() {
		// With a fixed size that differs from the base image, pixels come from the best variant
		// for that size, scaled again when its size is not exact.
		if (width > 0 && height > 0) {
			loadImage(this.getBaseImage());
			int baseWidth = this.getBaseImage().getWidth(null);
			int baseHeight = this.getBaseImage().getHeight(null);
			if (width != baseWidth || height != baseHeight) {
				Image image = this.getResolutionVariant(width, height);
				loadImage(image);
				if (width == image.getWidth(null) && height == image.getHeight(null)) {
					return image.getSource();
				} else {
					return image.getScaledInstance(width, height, Image.SCALE_SMOOTH).getSource();
				}
			}
		}
		return this.getBaseImage().getSource();
	}

	/**
	 * Scores exact or smaller images by their ratio, and larger ones by 0.9 raised to
	 * log(dim)/log(dest), which stays below 1 for dest above 1. For a 24-pixel request, a 16-pixel
	 * image gets 0.667 and a 32-pixel image gets about 0.89, so after squaring for both dimensions
	 * the 32-pixel variant wins.
	 */
	protected double getDimQuality(int dim, double destImageDim) {
		if (destImageDim >= dim) {
			return dim / destImageDim;
		} else {
			return Math.pow(0.9, Math.log(dim) / Math.log(destImageDim));
		}
	}

	protected double getQuality(double widthQuality, double heightQuality) {
		return widthQuality * heightQuality;
	}

	protected double getQuality(Image image, double destImageWidth, double destImageHeight) {
		Dimension dim = getDimension(image);
		// Zero ranks an image without a usable size below every loadable variant, whose scores are
		// positive.
		if (dim == null)
			return 0;

		double widthQuality = getDimQuality(dim.width, destImageWidth);
		double heightQuality = getDimQuality(dim.height, destImageHeight);
		return getQuality(widthQuality, heightQuality);
	}

	private Dimension getDimension(Image image) {
		final Dimension dim = new Dimension();
		// wait until image is fully loaded (width and height are determined)
		ImageObserver observer = new ImageObserver() {
			@Override
			public synchronized boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
				// Both flags mean the size is known; error or abort records 0 by 0. Returning
				// false stops further updates.
				if ((infoflags & ImageObserver.WIDTH) != 0 && (infoflags & ImageObserver.HEIGHT) != 0) {
					dim.setSize(width, height);
					this.notify();
					return false;
				} else if ((infoflags & ImageObserver.ERROR) != 0 || (infoflags & ImageObserver.ABORT) != 0) {
					dim.setSize(0, 0);
					this.notify();
					return false;
				} else {
					return true;
				}
			}
		};
		// Taking the observer's lock before querying means its synchronized imageUpdate cannot
		// notify before wait releases the lock, so no wake-up is lost.
		synchronized (observer) {
			dim.width = image.getWidth(observer);
			dim.height = image.getHeight(observer);
			// An interrupt ends waiting with the size still unknown, which yields null.
			while (dim.width < 0 && dim.height < 0) {
				try {
					observer.wait();
				} catch (InterruptedException e) {
					break;
				}
			}
			if (dim.width > 0 && dim.height > 0) {
				return dim;
			} else {
				return null;
			}
		}
	}

	private void loadImage(Image image) {
		// wait until image is fully loaded
		ImageObserver observer = new ImageObserver() {
			@Override
			public synchronized boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
				if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT | ImageObserver.ERROR)) != 0) {
					this.notify();
					return false;
				} else {
					return true;
				}
			}
		};
		synchronized (observer) {
			// prepareImage returns true when the image is already fully loaded. Otherwise the loop
			// rechecks the status after each wake-up, until it is loaded, aborted or failed.
			if (!Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, observer)) {
				while ((Toolkit.getDefaultToolkit().checkImage(image, -1, -1, null)
						& (ImageObserver.ALLBITS | ImageObserver.ABORT | ImageObserver.ERROR)) == 0) {
					try {
						observer.wait();
					} catch (InterruptedException e) {
						// ignore
						break;
					}
				}
			}
		}
	}

}
