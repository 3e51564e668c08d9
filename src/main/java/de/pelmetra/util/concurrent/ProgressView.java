/*
 * Contract for a progress display: numeric bounds and value, single steps, a main and a detail
 * text, and done, which the dialog implementation uses to dispose its window.
 */
package de.pelmetra.util.concurrent;

public interface ProgressView {
	public abstract void setBounds(int minimum, int maximum);
	public abstract void setValue(int value);
	public abstract void step();
	public abstract void setMainText(String text);
	public abstract void setDetailText(String text);
	public abstract void done();
}
