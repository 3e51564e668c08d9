/*
 * Internal frame showing one PaarFormular in a PaarFormularEingabePanel for verification, with no
 * navigator and no edit-done notification. Its form listener only refreshes the title on structure
 * changes, and setPaarFormular moves that listener when another form is shown.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Terms;
import de.pelmetra.scorezettel.PaarFormular;
import de.pelmetra.scorezettel.PaarFormularEvent;
import de.pelmetra.scorezettel.PaarFormularListener;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;

public class PaarFormularKontrollFrame extends PelmeTraInternalFrame
{
  private PaarFormular ps;
  private final PaarFormularEingabePanel panel;
  private int maxHeight = Integer.MAX_VALUE;
  
  private final PaarFormularListener paarFormularListener = new PaarFormularListener()
  {
    @Override
    public void changed(PaarFormularEvent e)
    {
      if (e.isStrukturGeaendert())
        setTitle();
    }
  };

  public PaarFormularKontrollFrame(PaarFormular ps)
  {
    setResizable(true);
    setClosable(true);
    setFocusable(false);
    setMaximizable(false);
    setMinMaxSize(800, 150);
    panel = new PaarFormularEingabePanel(ps, false);

    getContentPane().add(panel, BorderLayout.CENTER);

    setPaarFormular(ps);
    pack();
    setVisible(true);

    addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentResized(ComponentEvent e)
      {
        // Same height rule as the input frame: a resize below the preferred height or above the
        // recorded value becomes the new maxHeight.
        if ((getSize().height < getPreferredSize().height) || (getSize().height > maxHeight))
          maxHeight = getSize().height;
      }
    });
  }

  public void setPaarFormular(PaarFormular ps)
  {
    // Showing the same form again does nothing. Otherwise the listener is removed from the old
    // form before it is attached to the new one, so only one form updates this title.
    if (!ps.equals(this.ps))
    {
      if (this.ps != null)
        this.ps.removePaarFormularListener(paarFormularListener);
      this.ps = ps;
      this.ps.addPaarFormularListener(paarFormularListener); 
      aktualisierePaarFormular();
    }
  }

  private void aktualisierePaarFormular()
  {
    panel.setPaarFormular(ps);
    setTitle();
  }

  public void spaltenAnpassen()
  {
    panel.spaltenAnpassen();
    pack();
  }

  public void activateFocus()
  {
    try
    {
      // A veto of the selection is ignored; focus is still requested on the panel.
      setSelected(true);
    }
    catch (PropertyVetoException e)
    {
    }
    panel.requestFocus();
  }

  private void setTitle()
  {
    setTitle(Terms.VERIFICATION() + " - " + ps.toString());
  }

  public PaarFormular getPaarFormular()
  {
    return ps;
  }
}
