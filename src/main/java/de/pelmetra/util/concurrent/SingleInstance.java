/*
 * Callback run with program arguments and told whether this is the first launch or arguments
 * forwarded from a later one.
 */
package de.pelmetra.util.concurrent;

public interface SingleInstance {
	public abstract void run(boolean firstLaunch, String... args);
}
