/*
 * Shows one slip in a resizable, closable internal frame whose title follows that slip and whose
 * panel can be switched to another slip. The frame keeps a listener on the slip it currently
 * shows, moves that listener over when setSlip swaps slips, and removes it on dispose. A resize
 * listener records a height cap, and setSlip applies it so that switching slips keeps the frame
 * within a height the user chose by resizing.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Terms;
import de.pelmetra.scorezettel.Slip;
import de.pelmetra.scorezettel.SlipEvent;
import de.pelmetra.scorezettel.SlipListener;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class SlipKontrollFrame extends PelmeTraInternalFrame
{
  private final SlipPanel panel;
  private Slip slip;
  /**
   * Height cap used by setSlip; it stays Integer.MAX_VALUE until a resize leaves the frame lower
   * than its preferred height.
   */
  private int maxHeight = Integer.MAX_VALUE;

  private final SlipListener slipListener = new SlipListener()
  {
    @Override
    public void changed(SlipEvent e)
    {
      // Only structural changes refresh the title; other slip events leave it unchanged.
      if (e.isStrukturGeaendert())
      {
        setTitle();
      }
    }
  };

  public SlipKontrollFrame(Slip slip)
  {
    this.slip = slip;
    setResizable(true);
    setClosable(true);
    setMinMaxSize(800, 150);
    setTitle();

    panel = new SlipPanel(slip, true);

    slip.addSlipListener(slipListener);

    getContentPane().add(panel, java.awt.BorderLayout.CENTER);

    setLocation(400, 10);
    pack();
    setVisible(true);

    addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentResized(ComponentEvent e)
      {
        // Example: with preferred height 400, resizing to 300 sets the cap to 300, and a later
        // resize to 500 exceeds that cap and raises it to 500.
        if (getSize().height < getPreferredSize().height || getSize().height > maxHeight)
        {
          maxHeight = getSize().height;
        }
      }
    });
  }

  public void spaltenAnpassen()
  {
    panel.spaltenAnpassen();
    pack();
  }

  @Override
  public void dispose()
  {
    if (slip != null)
    {
      slip.removeSlipListener(slipListener);
    }
    super.dispose();
  }

  public void setSlip(Slip slip)
  {
    // Choosing the same slip again does nothing; the argument must not be null, since equals is
    // called on it.
    if (!slip.equals(this.slip))
    {
      if (this.slip != null)
        this.slip.removeSlipListener(slipListener);
      this.slip = slip;
      slip.addSlipListener(slipListener);

      // Read before the panel gets the new slip, because that can change the preferred size; a
      // frame at its preferred width follows the new preferred width, and any other width is kept.
      boolean isPrefWidth = getSize().width == getPreferredSize().width;
      setTitle();
      panel.setSlip(slip);
      // The height is the new preferred height limited by the cap, e.g. min(420, 300) gives 300.
      int width = isPrefWidth ? getPreferredSize().width : getSize().width, height = Math.min(getPreferredSize().height,
          maxHeight);
      setSize(width, height);
    }
  }

  private void setTitle()
  {
    setTitle(Terms.VERIFICATION() + " - " + slip.toString());
  }

}
