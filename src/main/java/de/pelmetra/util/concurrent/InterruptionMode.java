/*
 * Enumerates three interruption modes, which carry no data or behavior of their own.
 */
package de.pelmetra.util.concurrent;

public enum InterruptionMode {
	INTERRUPT_TARGET_AND_WAIT,
	INTERRUPT_TARGET_AND_EXIT,
	EXIT_IMMEDIATELY;
}
