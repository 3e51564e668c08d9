/*
 * Event carrying a progress value, its maximum and an optional context object.
 */
package de.pelmetra.util;

import java.util.EventObject;

/**
 *
 * @see ProgressListener
 */

public class ProgressEvent extends EventObject {
    
    private int value;
    private int maximum;
    
    private Object context;

    public ProgressEvent(Object source, int value, int maximum) {
        this(source, value, maximum, null);
    }

    public ProgressEvent(Object source, int value, int maximum, Object context) {
        super(source);
        // Checked only when assertions are enabled; otherwise a value above maximum is stored as
        // given.
        assert value <= maximum;
        this.value = value;
        this.maximum = maximum;
        this.context = context;
    }

    public int getValue() {
        return value;
    }
    
    public int getMaximum() {
        return maximum;
    }
    
    public double getPercentage() {
        // Example: value 3 of maximum 8 gives 300 / 8.0 = 37.5; a maximum of 0 returns 0.0 instead
        // of dividing.
        return (maximum == 0) ? 0.0 : ((100 * this.value) / ((double) this.maximum));
    }
    
    public Object getContext() {
        return context;
    }
}
