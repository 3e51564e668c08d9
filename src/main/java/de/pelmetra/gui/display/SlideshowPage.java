/*
 * Base class for slideshow pages. It holds the component to show, its display time in seconds and
 * a random UUID string that SlideshowFrame uses as the card name. Subclasses supply the title and
 * may override isValid, which here always returns true.
 */
package de.pelmetra.gui.display;

import java.awt.Component;
import java.util.UUID;

public abstract class SlideshowPage
{
    private final Component component;
    private int             displaySeconds;
    private final String    id;

    public SlideshowPage(Component component, int displaySeconds)
    {
        // Only the constructor rejects negative values; zero is accepted.
        if (displaySeconds < 0) {
            throw new IllegalArgumentException("negative displaySeconds not allowed");
        }
        this.component = component;
        this.displaySeconds = displaySeconds;
        this.id = UUID.randomUUID().toString();
    }

    public int getDisplaySeconds()
    {
        return displaySeconds;
    }

    public void setDisplaySeconds(int displaySeconds)
    {
        this.displaySeconds = displaySeconds;
    }

    public Component getComponent()
    {
        return component;
    }

    public boolean isValid()
    {
        return true;
    }

    public abstract String getBezeichnung();

    public String getId()
    {
        return id;
    }

}
