package de.pelmetra.util;

/**
 * A Runnable whose run may throw a checked exception.
 */
@FunctionalInterface
public interface ThrowingRunnable {

    void run() throws Exception;

}
