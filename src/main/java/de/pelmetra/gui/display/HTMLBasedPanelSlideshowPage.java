/*
 * Wraps a copy of an HTML-based panel as a slideshow page. The copy is switched to display mode
 * and supplies the page title. The page counts as invalid once its group has a negative index or
 * its tournament is no longer held by the tournament manager.
 */
package de.pelmetra.gui.display;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.HTMLBasedPanel;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.turnier.Gruppe;

public class HTMLBasedPanelSlideshowPage extends SlideshowPage
{
    public HTMLBasedPanelSlideshowPage(HTMLBasedPanel<?, ?, ?> htmlBasedPanel, int displaySeconds)
    {
        super(htmlBasedPanel.createCopy(), displaySeconds);
        getComponent().setMode(HTMLBasedPanel.Mode.DISPLAY);
    }

    public HTMLBasedPanelSlideshowPage(HTMLBasedPanel<?, ?, ?> htmlBasedPanel)
    {
        // Uses the slideshow page-change interval from the UI preferences as the display time in
        // seconds.
        this(htmlBasedPanel, UIPreferences.getSlideshowPageChange());
    }

    @Override
    public String getBezeichnung()
    {
        return getComponent().getBezeichnung();
    }

    @Override
    public boolean isValid()
    {
        Gruppe gruppe = getComponent().getGruppe();
        // SlideshowFrame.nextPage drops a page when this returns false, for example after the
        // page's tournament has been removed.
        return (gruppe.getIndex() >= 0 && PelmeTra.getTurnierManager().getTurniere().contains(gruppe.getTurnier()));
    }

    @Override
    public HTMLBasedPanel<?, ?, ?> getComponent()
    {
        return (HTMLBasedPanel<?, ?, ?>) super.getComponent();
    }

}
