/*
 * Shows the pages of a Slideshow as cards in a CardLayout and advances them on a background daemon
 * thread. setSlideshow stops any running show and rebuilds the cards, naming each by its page id.
 * startShow then starts the thread, which sleeps for the current page's display seconds and calls
 * nextPage on the event dispatch thread. nextPage skips and removes invalid pages. The thread ends
 * when no page can be shown, and the frame disposes itself if no card is left. stopShow and
 * dispose interrupt the thread.
 */
package de.pelmetra.gui.display;

import java.awt.CardLayout;
import java.awt.GraphicsDevice;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class SlideshowFrame extends JFrame
{
    private CardLayout layout;
    private ShowThread  showThread;
    private Slideshow   slideshow;
    /**
     * Position of the shown page in slideshow; setSlideshow resets it to 0.
     */
    private int         index;

    public SlideshowFrame()
    {
        this.layout = new CardLayout();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(layout);
    }

    public Slideshow getSlideshow()
    {
        return slideshow;
    }

    public void setSlideshow(Slideshow slideshow)
    {
        stopShow();
        getContentPane().removeAll();
        this.slideshow = slideshow;
        for (SlideshowPage page : slideshow.getPages()) {
            getContentPane().add(page.getComponent(), page.getId());
        }
        index = 0;
        // The title comes from the first page, or is null for an empty slideshow.
        setTitle(slideshow.getPageCount() > 0 ? slideshow.getPage(0).getBezeichnung() : null);
    }

    public void showFullScreen(GraphicsDevice device)
    {
        setUndecorated(true);
        setResizable(false);
        setAlwaysOnTop(true);
        device.setFullScreenWindow(this);
    }

    public void startShow()
    {
        // Does nothing while a thread is running or when there are no cards.
        if (showThread == null && getContentPane().getComponentCount() > 0) {
            showThread = new ShowThread();
            showThread.start();
        }
    }

    public boolean stopShow()
    {
        if (showThread != null) {
            // The interrupt wakes the sleeping thread so run leaves its loop. Clearing the field
            // lets a later startShow create a new thread.
            showThread.interrupt();
            showThread = null;
            return true;
        }
        else {
            return false;
        }
    }

    private boolean nextPage()
    {
        // Wraps around; with 3 pages, index 2 becomes 0.
        if (++index >= slideshow.getPageCount()) {
            index = 0;
        }
        SlideshowPage page = slideshow.getPage(index);
        // An invalid page is removed from both the slideshow and the card layout. The index is
        // decremented so the recursive call's increment lands on the page that moved into the
        // freed slot. With pages A, B, C and B invalid at index 1, B is removed, index becomes 0
        // and the recursion shows C.
        if (page != null && !page.isValid()) {
            slideshow.removePage(page);
            getContentPane().remove(page.getComponent());
            index--;
            return nextPage();
        }
        if (page != null) {
            layout.show(getContentPane(), page.getId());
            setTitle(page.getBezeichnung());
            // Validation is queued to run after the current event, once the new card is showing.
            SwingUtilities.invokeLater(SlideshowFrame.this::validate);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void dispose()
    {
        stopShow();
        super.dispose();
    }

    private class ShowThread extends Thread
    {
        private volatile int displayTime;

        private ShowThread()
        {
            setDaemon(true);
            setPriority(MIN_PRIORITY);
        }

        @Override
        public void run()
        {
            do {
                try {
                    // The current page's seconds are converted to milliseconds before sleeping; 5
                    // seconds sleeps 5000 ms, and 0 advances at once.
                    displayTime = slideshow.getPage(index).getDisplaySeconds();
                    Thread.sleep(1000 * displayTime);
                    // invokeAndWait keeps this thread blocked while nextPage changes index on the
                    // event thread. When no page can be shown, interrupt() ends this ShowThread's
                    // loop.
                    SwingUtilities.invokeAndWait(() -> {
                        if (!nextPage()) {
                            if (getContentPane().getComponentCount() == 0) {
                                dispose();
                            }
                            interrupt();
                        }
                    });
                }
                catch (InterruptedException | InvocationTargetException e) {
                    break;
                }
            }
            while (!isInterrupted());
        }
    }
}
