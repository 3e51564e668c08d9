package de.pelmetra.gui.display;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered pages of a slideshow.
 */
public class Slideshow
{
    private final List<SlideshowPage> pages = new ArrayList<>();

    public void addPage(SlideshowPage page)
    {
        pages.add(page);
    }

    public boolean removePage(SlideshowPage page)
    {
        return pages.remove(page);
    }

    public List<SlideshowPage> getPages()
    {
        return pages;
    }

    public int getPageCount()
    {
        return pages.size();
    }

    /**
     * Null for an index out of range; SlideshowFrame ends the show on it.
     */
    public SlideshowPage getPage(int index)
    {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }
}
