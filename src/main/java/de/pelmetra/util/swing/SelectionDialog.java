/*
 * Dialog that lets the user pick a subset of options in a SelectionPanel, pre-marking the items of
 * vorauswahl. OK only disposes the dialog, so the current selection becomes the result. Cancel and
 * closing the window first clear the selection, so both give an empty result. showAndGetResult
 * reads the panel's selection right after showCentered returns. The shorter constructors pass an
 * empty vorauswahl or a null button configurator to the full one.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class SelectionDialog<T> extends CenteredDialog
{
  protected final SelectionPanel<T> selectionPanel;

  protected final ButtonPanel buttonPanel;

  protected final JButton alleAuswaehlenButton;

  protected final JButton leerenButton;

  protected final JButton okButton;

  protected final JButton cancelButton;


  public SelectionDialog(String title, Collection<? extends T> options)
  {
    this(title, options, Collections.<T>emptyList());
  }


  public SelectionDialog(String title, Collection<? extends T> options, SelectionPanel.ButtonConfigurator<? super T> buttonConfigurator)
  {
    this(title, options, Collections.<T>emptyList(), buttonConfigurator);
  }


  public SelectionDialog(String title, Collection<? extends T> options, Collection<? extends T> vorauswahl)
  {
    this(title, options, vorauswahl, null);
  }


  public SelectionDialog(String title, Collection<? extends T> options, Collection<? extends T> vorauswahl, SelectionPanel.ButtonConfigurator<? super T> buttonConfigurator)
  {
    super(title);

    selectionPanel = new SelectionPanel<>(options, true, buttonConfigurator);
    // Every item of vorauswahl is marked selected; the collection must not be null.
    for(T option: vorauswahl)
    {
      selectionPanel.setSelected(option, true);
    }


    buttonPanel = new ButtonPanel();

    alleAuswaehlenButton = new JButton(new AbstractAction(Util.SELECT_ALL()) {
      public void actionPerformed(ActionEvent e)
      {
        selectionPanel.setSelectedAll(true);
      }
    });

    Action leerenAction = new AbstractAction(Util.CLEAR_SELECTION()) {
      public void actionPerformed(ActionEvent e)
      {
        selectionPanel.setSelectedAll(false);
      }
    };
    leerenButton = new JButton(leerenAction);

    okButton = new JButton(new AbstractAction(Basic.OK()) {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
      public void actionPerformed(ActionEvent e)
      {
        // Cancel reuses the clear action, so cancelling yields an empty selection.
        leerenAction.actionPerformed(e);
        dispose();
      }
    });

    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(leerenButton);
    buttonPanel.add(alleAuswaehlenButton);

    // Closing the window counts as cancelling and clears the selection.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e)
      {
        selectionPanel.setSelectedAll(false);
      }
    });

    // Runs after all buttons exist. An override in a subclass runs before that subclass's own
    // fields are initialized.
    initLayout();
  }


  protected void initLayout()
  {
    this.setAutoResizing(true);
    setLayout(new BorderLayout());
    initMainLayout();
    add(buttonPanel, BorderLayout.SOUTH);
  }


  protected void initMainLayout()
  {
    final Dimension dim = Utilities.getScreenSize();
    final int maxWidth = dim.width*85/100;
    // The scroll area is capped at 85% of the screen: 1920x1080 gives 1632x918.
    final int maxHeight = dim.height*85/100;


    final int scrollbarWidth = new JScrollBar().getPreferredSize().width;

    // The panel's width limit leaves room for a vertical scrollbar within maxWidth.
    selectionPanel.setMaximumWidth(maxWidth-scrollbarWidth);
    final JScrollPane scrollPane = Utilities.createScrollPane(selectionPanel, maxWidth, maxHeight);
    add(scrollPane, BorderLayout.CENTER);
  }


  public SelectionPanel<T> getSelectionPanel()
  {
    return selectionPanel;
  }


  public List<? extends T> showAndGetResult()
  {
    showCentered();
    return getResult();
  }


  public List<? extends T> getResult()
  {
    return selectionPanel.getSelectedObjectsAsList();
  }
}
