package de.pelmetra.util;

/**
 * This is the listener interface for receiving progress events
 * 
 * @see ProgressEvent
 */
public interface ProgressListener {

    /**
     * Invoked when the progress has changed.
     *
     * @param pe the progress event
     *
     * @see ProgressEvent
     */
    public void progressChanged(ProgressEvent pe);
}
