/*
 * Internal frame for entering scores on one PaarFormular at a time, driven by a
 * PaarFormularNavigator. Whenever the navigator moves to another pair, the frame swaps the form
 * shown in its PaarFormularEingabePanel and moves its form listener to the new form. If the form
 * it leaves was edited, it notifies its PaarFormularChangeListeners first. The same happens on
 * dispose. A button row below the panel steps to the previous or next pair, or to the previous or
 * next incomplete one, and offers the panel's pass and special-score actions. The frame's height
 * follows the current form's preferred height, up to a limit set by resizing.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Terms;
import de.pelmetra.scorezettel.PaarFormular;
import de.pelmetra.scorezettel.PaarFormularChangeEvent;
import de.pelmetra.scorezettel.PaarFormularChangeListener;
import de.pelmetra.scorezettel.PaarFormularEvent;
import de.pelmetra.scorezettel.PaarFormularListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

public class PaarFormularEingabeFrame extends PelmeTraInternalFrame implements PaarFormularNavigatorListener
{
  private PaarFormular ps;
  private final PaarFormularEingabePanel panel;
  private final PaarFormularNavigator navigator;
  /**
   * A copy-on-write list, so listeners may deregister while an edit-done event is being delivered.
   */
  private final List<PaarFormularChangeListener> psChangeListenerList = new CopyOnWriteArrayList<>();
  /**
   * Set by any change event from the current form and cleared whenever the form is swapped or the
   * frame is disposed; it decides whether an edit-done event is sent.
   */
  private boolean changeFlag;
  /**
   * Upper bound for the height used when switching pairs; it stays at Integer.MAX_VALUE until the
   * user resizes the frame.
   */
  private int maxHeight = Integer.MAX_VALUE;

  private final PaarFormularListener paarFormularListener = new PaarFormularListener()
  {  
    @Override
    public void changed(PaarFormularEvent e)
    {
      changeFlag = true;
      if (e.isStrukturGeaendert())
        setTitle();
    }
  };

  public PaarFormularEingabeFrame(PaarFormularNavigator navigator)
  {
    this.navigator = navigator;
    // The initial form is fetched before this frame registers as listener, so a first-pair
    // selection triggered by this call does not call back into a frame that is not yet built.
    PaarFormular initialPaarFormular = navigator.getAktuellesPaarFormular();
    navigator.addPaarFormularNavigatorListener(this);
    setResizable(true);
    setClosable(true);
    setFocusable(false);
    setMaximizable(false);
    setMinMaxSize(800, 150);

    panel = new PaarFormularEingabePanel(initialPaarFormular, false);
    panel.setNavigator(navigator);
    JPanel navPanel = createNavigationsPanel();

    getContentPane().add(panel, BorderLayout.CENTER);
    getContentPane().add(navPanel, BorderLayout.SOUTH);

    // The panel already shows this form; the call attaches the form listener and sets the title,
    // and changeFlag stays false because there is no previous form.
    setPaarFormular(initialPaarFormular);
    pack();
    setVisible(true);

    addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentResized(ComponentEvent e)
      {
        // If the frame is resized below its preferred height, or above the recorded limit, the new
        // height becomes the limit. Example: preferred 400, dragged to 300, limit 300; a later
        // pair preferring 450 is shown at 300, one preferring 250 at 250; dragging to 500 raises
        // the limit to 500.
        if ((getSize().height < getPreferredSize().height) || (getSize().height > maxHeight))
          maxHeight = getSize().height;
      }
    });
  }

  @Override
  public void dispose()
  {
    // Listeners are removed before edit-done is fired, so nothing reacting to that event reaches
    // this frame again.
    navigator.removePaarFormularNavigatorListener(this);
    ps.removePaarFormularListener(paarFormularListener);
    if (changeFlag)
    {
      firePaarFormularEditDone(ps);
    }
    changeFlag = false;
    super.dispose();
  }

  @Override
  public void abteilungChanged(PaarFormularNavigationEvent event)
  {
    // Same form, but the panel contents and title are rebuilt for the new Abteilung, and pack
    // resizes the frame to fit them.
    aktualisierePaarFormular();
    pack();
  }

  @Override
  public void paarFormularChanged(PaarFormularNavigationEvent event)
  {
    // The width is only re-fitted to the new form if the frame was at its preferred width before;
    // a width set by the user is kept. The height is always the preferred height, capped by
    // maxHeight.
    boolean isPrefWidth = (getSize().width == getPreferredSize().width);
    setPaarFormular(navigator.getAktuellesPaarFormular());
    int width = isPrefWidth ? getPreferredSize().width : getSize().width;
    int height = Math.min(getPreferredSize().height, maxHeight);
    setSize(width, height);
  }

  private void setPaarFormular(PaarFormular ps)
  {
    // Selecting the pair that is already shown does nothing, so changeFlag and the listeners stay
    // as they are.
    if (!ps.equals(this.ps))
    {
      PaarFormular old = this.ps;
      this.ps = ps;
      aktualisierePaarFormular();
      // The listener moves from the old form to the new one. Edit-done goes to the old form only
      // if it was changed, and the flag is then cleared so edits to the new form start from false.
      this.ps.addPaarFormularListener(paarFormularListener); 
      if (old != null)
      {
        old.removePaarFormularListener(paarFormularListener);
        if (changeFlag)
        {
          firePaarFormularEditDone(old);
        }
        changeFlag = false;
      }
      // Each real change of pair re-selects the frame and puts keyboard focus on the entry panel.
      activateFocus();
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
      // A veto of the selection is ignored; focus is requested on the panel either way.
      setSelected(true);
    }
    catch (PropertyVetoException e)
    {
    }
    panel.requestFocus();
  }

  private void setTitle()
  {
    // Called again on structure changes of the form, so the title stays in step with
    // ps.toString().
    setTitle(Terms.INPUT() + " - " + ps.toString());
  }

  public PaarFormular getPaarFormular()
  {
    return ps;
  }

  public void addPaarFormularChangeListener(PaarFormularChangeListener listener)
  {
    if (!psChangeListenerList.contains(listener))
      psChangeListenerList.add(listener);
  }

  public void removePaarFormularChangeListener(PaarFormularChangeListener listener)
  {
    psChangeListenerList.remove(listener);
  }

  private void firePaarFormularEditDone(PaarFormular ps)
  {
    PaarFormularChangeEvent event = new PaarFormularChangeEvent(ps);
    for (PaarFormularChangeListener listener : psChangeListenerList)
      listener.changed(event);
  }
  
  private JPanel createNavigationsPanel()
  {
    JPanel navPanel = new JPanel(new GridLayout(1, 0));

    JButton vorigerUnkompletterButton = new JButton("<<");
    vorigerUnkompletterButton.addActionListener(new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Both navigation calls stay within the current Abteilung when one is set, and the second
        // argument forces a plain step to the previous pair when no incomplete pair is found.
        navigator.vorigesUnkomplettesPaarFormular(true, true);
      }
    });
    // None of the buttons can take keyboard focus, so clicking them leaves focus in the entry
    // panel.
    vorigerUnkompletterButton.setFocusable(false);
    vorigerUnkompletterButton.setToolTipText(ScoreEdit.TO_PREVIOUS_INCOMPLETE_PAIR());

    JButton vorigerButton = new JButton("<");
    vorigerButton.addActionListener(new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        navigator.vorigesPaarFormular(true);
      }
    });
    vorigerButton.setFocusable(false);
    vorigerButton.setToolTipText(ScoreEdit.TO_PREVIOUS_PAIR());
    
    JButton naechsterButton = new JButton(">");
    naechsterButton.addActionListener(new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        navigator.naechstesPaarFormular(true);
      }
    });
    naechsterButton.setFocusable(false);
    naechsterButton.setToolTipText(ScoreEdit.TO_NEXT_PAIR());

    JButton naechsterUnkompletterButton = new JButton(">>");
    naechsterUnkompletterButton.addActionListener(new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        navigator.naechstesUnkomplettesPaarFormular(true, true);
      }
    });
    naechsterUnkompletterButton.setFocusable(false);
    naechsterUnkompletterButton.setToolTipText(ScoreEdit.TO_NEXT_INCOMPLETE_PAIR());
    
    // Pass and special-score buttons share their Action objects with the panel, so enabled state
    // and behaviour come from the panel; only the button text is set here.
    JButton passButton = new JButton(panel.getRundpassAction());
    passButton.setText("PAS");
    passButton.setFocusable(false);
    
    JButton spezialButton = new JButton(panel.getSpezialScoreAction());
    spezialButton.setText("§§...");
    spezialButton.setFocusable(false);
    
    navPanel.add(vorigerUnkompletterButton);
    navPanel.add(vorigerButton);
    navPanel.add(passButton);
    navPanel.add(spezialButton);
    navPanel.add(naechsterButton);
    navPanel.add(naechsterUnkompletterButton);
    
    return navPanel;
  }
}
