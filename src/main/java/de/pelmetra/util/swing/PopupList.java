/*
 * Shows a list of suggestions for a text field in the root pane's popup layer, placed below or
 * above the field, and fills it from a background thread that calls getChoices with the field's
 * current text. A field is registered with connect, which adds a focus listener. Permanent focus
 * activates the field, adding key, document and hierarchy listeners, and losing that focus or no
 * longer showing deactivates it. Each text change interrupts the running ChoicesThread and starts
 * a new one, and the event thread applies a result only while its thread is still the latest. Up,
 * Down, Enter and Escape move the selection, accept it or hide the list, and moves made during a
 * lookup are queued until the results arrive.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.WeakCollection;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public abstract class PopupList<T> extends JScrollPane
{
  /**
   * Number of rows the popup asks for before showAt shrinks it to fit the space on screen.
   */
  public static final int DEFAULT_VISIBLE_ROW_COUNT = 8;

  private static final Color BACKGROUND_COLOR = new Color(255,255,215);

  /**
   * Field the popup currently serves, or null while inactive; setVisible does nothing while this
   * is null.
   */
  private JTextComponent textComponent;

  private final JList<T> list;

  private int defaultVisibleRowCount = DEFAULT_VISIBLE_ROW_COUNT;

  /**
   * Backing data for the list; it is replaced only on the event thread, from ChoicesThread
   * results.
   */
  private final SimpleListModel<T> model = new SimpleListModel<>(new ArrayList<T>());

  /**
   * Lookup still pending, or null when none is. While it is non-null, selection moves are queued
   * on it instead of run at once.
   */
  private ChoicesThread choicesThread;

  /**
   * Fields that carry focusListener; connect checks it so the listener is never added twice to one
   * field.
   */
  private final WeakCollection<JTextComponent> connected = new WeakCollection<>();


  public PopupList()
  {
    // Width is never smaller than the field (see showAt), so only vertical scrolling is allowed.
    super(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_NEVER);
    list = new JList<>(model);
    list.setBackground(BACKGROUND_COLOR);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setViewportView(list);

    // The list never takes focus, so typing stays in the text field, whose key listener drives the
    // selection.
    list.setFocusable(false);
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e)
      {
        if(e.getClickCount() == 2)
        {
          // locationToIndex returns -1 on an empty list, so a double click there accepts nothing.
          int index = list.locationToIndex(e.getPoint());
          if(index>=0)
          {
            selectionEnter();
          }
        }
      }
    });

    list.setCellRenderer(new ListCellRenderer<T>() {
      DefaultListCellRenderer renderer = new DefaultListCellRenderer();

      @Override
      public Component getListCellRendererComponent(JList<? extends T> list,
                                                    T value, int index,
                                                    boolean isSelected, boolean cellHasFocus)
      {
        // The cell shows getText's string rather than the raw value, and adds getIcon's icon when
        // the renderer component is a JLabel.
        String text = getText(value);

        Component comp = renderer.getListCellRendererComponent(list,
                                                               text,
                                                               index,
                                                               isSelected,
                                                               cellHasFocus);
        if(comp instanceof JLabel)
        {
          ((JLabel) comp).setIcon(getIcon(value));
        }

        return comp;
      }
    });
  }

  /**
   * Default display text; a null value shows as an empty string.
   */
  protected String getText(T value)
  {
    return Objects.toString(value, "");
  }

  protected Icon getIcon(T value)
  {
    return null;
  }

  public void setDefaultVisibleRowCount(int rows)
  {
    // Values below 1 are raised to 1, so 0 or -3 both become 1.
    if(rows<1)
    {
      rows = 1;
    }
    this.defaultVisibleRowCount = rows;
  }

  public int getDefaultVisibleRowCount()
  {
    return defaultVisibleRowCount;
  }

  public JTextComponent getTextComponent()
  {
    return this.textComponent;
  }

  private void adaptModel(boolean initial)
  {
    // The text is read on the calling thread before the lookup starts, so the thread works on a
    // fixed snapshot.
    String text = textComponent.getText();

    if(choicesThread != null)
    {
      // Interrupting only sets a flag, so an older thread may still finish getChoices, but its
      // result is dropped because choicesThread no longer refers to it.
      choicesThread.interrupt();
    }

    choicesThread = new ChoicesThread(text, initial);
    choicesThread.start();
  }


  /**
   * Each handled key is consumed so the field does not also process it.
   */
  private final KeyListener keyListener = new KeyAdapter() {
    public void keyPressed(KeyEvent e)
    {
      int keyCode = e.getKeyCode();
      if(keyCode==KeyEvent.VK_DOWN)
      {
        selectionDown();
        e.consume();
      } else if(keyCode==KeyEvent.VK_UP)
      {
        selectionUp();
        e.consume();
      } else if(keyCode==KeyEvent.VK_ENTER)
      {
        selectionEnter();
        e.consume();
      } else if(keyCode==KeyEvent.VK_ESCAPE)
      {
        // Escape hides the list but keeps the field active, so the next edit brings it back.
        setVisible(false);
        e.consume();
      }
    }
  };

  private final FocusListener focusListener = new FocusListener() {
    public void focusGained(FocusEvent e)
    {
      if(e.isTemporary())
      {
        return;
      }
      // The cast holds because focusListener is added only by connect, which takes a
      // JTextComponent.
      JTextComponent c = (JTextComponent) e.getComponent();

      activate(c);
    }


    public void focusLost(FocusEvent e)
    {
      JTextComponent c = (JTextComponent) e.getComponent();

      // Only a permanent loss of focus on the active field detaches the popup. Focus events from
      // other connected fields are ignored here.
      if(c==textComponent&&!e.isTemporary())
      {
        deactivate();
      }
    }
  };

  private final DocumentListener documentListener = new DocumentListener() {
    public void changedUpdate(DocumentEvent e)
    {
      adaptModel(false);
    }


    public void insertUpdate(DocumentEvent e)
    {
      adaptModel(false);
    }


    public void removeUpdate(DocumentEvent e)
    {
      adaptModel(false);
    }
  };

  private final HierarchyListener hierarchyListener = new HierarchyListener() {
    public void hierarchyChanged(HierarchyEvent e)
    {
      // Detaches when the active field stops showing, for example when its window is hidden or it
      // leaves the hierarchy.
      if(textComponent!=null&&!textComponent.isShowing())
      {
        deactivate();
      }
    }
  };

  public void activate(JTextComponent c)
  {
    // Activating the same field again returns early, which keeps its listeners from being added
    // twice.
    if(textComponent==c)
    {
      return;
    }
    if(textComponent!=null)
    {
      deactivate();
    }

    textComponent = c;
    textComponent.addKeyListener(keyListener);
    textComponent.getDocument().addDocumentListener(documentListener);
    textComponent.addHierarchyListener(hierarchyListener);

    // The first lookup for a newly activated field passes initial=true; document changes pass
    // false.
    adaptModel(true);
  }

  public void deactivate()
  {
    if(textComponent!=null)
    {
      textComponent.removeKeyListener(keyListener);
      textComponent.getDocument().removeDocumentListener(documentListener);
      textComponent.removeHierarchyListener(hierarchyListener);
      // Hiding must come before textComponent is cleared, because setVisible returns at once when
      // it is null.
      setVisible(false);
      if(choicesThread!=null)
      {
        choicesThread.interrupt();
        choicesThread = null;
      }
      this.textComponent = null;
    }
  }



  public boolean isConnected(JTextComponent c)
  {
    return connected.contains(c);
  }


  public void connect(JTextComponent c)
  {
    if(!isConnected(c))
    {
      connected.add(c);
      c.addFocusListener(focusListener);
      // A field that already has focus gets no focusGained event, so it is activated here
      // directly.
      if(c.isFocusOwner())
      {
        activate(c);
      }
    }
  }

  public void disconnect(JTextComponent c)
  {
    // Deactivating first removes the key, document and hierarchy listeners from the active field
    // before its focus listener goes.
    if(c==textComponent)
    {
      deactivate();
    }
    if(connected.remove(c))
    {
      c.removeFocusListener(focusListener);
    }
  }



  private void showAt(JLayeredPane layeredPane)
  {
    // Both screen positions are subtracted to get the field's position in the layered pane's
    // coordinates.
    Point p = textComponent.getLocationOnScreen();
    Point lp = layeredPane.getLocationOnScreen();
    Dimension lpSize = layeredPane.getSize();
    p.x = p.x - lp.x;
    p.y = p.y - lp.y;
    Dimension tSize = textComponent.getSize();
    list.setVisibleRowCount(defaultVisibleRowCount);
    Dimension prefSize = list.getPreferredScrollableViewportSize();
    prefSize.width += getInsets().left+getInsets().right;
    prefSize.height += getInsets().top+getInsets().bottom;

    int width = Math.max(prefSize.width, tSize.width);
    // Room below and above the field, keeping a 10 px margin. With a pane 600 high and a field at
    // y=500, 20 high, there is 70 below and 490 above, so a 150 px list goes above, 150 high, at
    // y=345.
    int platzUnten = lpSize.height-p.y-tSize.height-10;
    int platzOben = p.y-10;
    int height;
    int posY;
    if(platzUnten<prefSize.height&&platzUnten<platzOben)
    {
      height = Math.min(prefSize.height, platzOben);
      posY = p.y-height-5;
    } else
    {
      height = Math.min(prefSize.height, platzUnten);
      posY = p.y+tSize.height+5;
    }
    if(height<prefSize.height)
    {
      // Cuts the height down to whole rows of the first cell's height: 70 px with 16 px rows gives
      // 4 rows, and the height shrinks to that row count's viewport height. It needs at least one
      // row in the list.
      int rows = height/list.getCellBounds(0, 0).height;
      if(rows<1)
      {
        rows = 1;
      }
      list.setVisibleRowCount(rows);
      int h = list.getPreferredScrollableViewportSize().height;
      if(height>h)
      {
        height = h;
      }
    }

    int posX;
    // If the popup would overflow on the right, it is right-aligned with a 5 px margin; if that
    // leaves under 5 px on the left, it is pinned at 5 and narrowed to the pane width minus 10.
    if(p.x+width>lpSize.width)
    {
      posX = lpSize.width-width-5;
      if(posX<5)
      {
        posX = 5;
        width = lpSize.width-10;
      }
    } else
    {
      posX = p.x;
    }

    getViewport().setExtentSize(new Dimension(width, height));
    layeredPane.add(this, JLayeredPane.POPUP_LAYER);
    setBounds(posX, posY, width, height);
    layeredPane.validate();
    layeredPane.repaint();
  }

  @Override
  public void setVisible(boolean b)
  {
    if(textComponent==null)
    {
      return;
    }

    // Acts only when the requested state differs from the current one, so a repeated show neither
    // adds the popup again nor moves it.
    if(b^isShowing())
    {
      JRootPane rootPane = textComponent.getRootPane();
      if(rootPane==null)
      {
        return;
      }
      JLayeredPane layeredPane = rootPane.getLayeredPane();
      if(b)
      {
        // Showing is skipped while the field itself is not on screen, because showAt needs its
        // screen location.
        if(textComponent.isShowing())
        {
          showAt(layeredPane);
        }
      } else
      {
        layeredPane.remove(this);
        layeredPane.validate();
        layeredPane.repaint();
      }
    }
  }


  /**
   * Called on ChoicesThread, not the event thread. A null result leaves the list unchanged, and an
   * exception hides the popup.
   */
  protected abstract List<? extends T> getChoices(String text, boolean initial);


  protected void selectionDown()
  {
    Runnable runnable = new Runnable() {
      public void run()
      {
        if(!isShowing())
        {
          return;
        }
        // With nothing selected the index is -1, so Down selects row 0. At the last row it stays
        // put.
        int index = list.getSelectedIndex();
        index++;
        if(index<model.getSize())
        {
          list.setSelectedIndex(index);
          list.ensureIndexIsVisible(index);
        }
      }
    };

    // Queued while a lookup is pending so that the move applies to the new list rather than the
    // old one.
    if(choicesThread!=null)
    {
      choicesThread.runnables.add(runnable);
    } else
    {
      runnable.run();
    }

  }

  protected void selectionUp()
  {
    Runnable runnable = new Runnable() {
      public void run()
      {
        if(!isShowing())
          return;
        int index = list.getSelectedIndex();
        // Up stops at row 0; with nothing selected, -1 becomes -2 and nothing changes.
        index--;
        if(index>=0)
        {
          list.setSelectedIndex(index);
          list.ensureIndexIsVisible(index);
        }
      }
    };

    if(choicesThread!=null)
    {
      choicesThread.runnables.add(runnable);
    } else
    {
      runnable.run();
    }
  }

  protected void selectionEnter()
  {
    Runnable runnable = new Runnable() {
      public void run()
      {
        // Text is copied only while the popup shows; a null selection gives empty text through the
        // default getText.
        if(isShowing()&&textComponent!=null)
        {
          adaptSelection(list.getSelectedValue());
        }
        setVisible(false);

        // After hiding, focus moves on to the next component.
        if(textComponent!=null&&textComponent.isFocusOwner())
        {
          textComponent.transferFocus();
        }
      }
    };

    if(choicesThread!=null)
    {
      choicesThread.runnables.add(runnable);
    } else
    {
      runnable.run();
    }
  }

  protected void adaptSelection(T selectedValue)
  {
    // Replaces the whole field text with getText of the chosen value.
    assert textComponent!=null;
    String s = getText(selectedValue);
    textComponent.setText(s);
  }


  /**
   * Runs one getChoices call off the event thread. Its runnables are added by the selection
   * methods and run only in this thread's event-thread callbacks.
   */
  private class ChoicesThread extends Thread
  {
    private final String text;
    private final boolean initial;

    List<Runnable> runnables = new ArrayList<>();

    ChoicesThread(String text, boolean initial)
    {
      super("PopupList-Choice-Thread");
      this.text = text;
      this.initial = initial;
    }

    public void run()
    {
      try
      {
        final List<? extends T> newChoices = getChoices(text, initial);
        // An interrupted thread posts nothing, so its result can never reach the list.
        if(isInterrupted())
        {
          return;
        }

        // Captured so the callback can check that no newer lookup has replaced this one.
        final Thread choicesThreadCompleted = this;

        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run()
          {
            // only the most recently started thread may update the list
            if(choicesThread==choicesThreadCompleted)
            {
              if(newChoices!=null)
              {
                boolean changed = model.setData(newChoices);
                if(model.isEmpty())
                {
                  setVisible(false);
                } else
                {
                  // The first row is selected only when the data changed; otherwise the user's
                  // current selection stays.
                  if(changed)
                  {
                    list.setSelectedIndex(0);
                  }
                  setVisible(true);
                }
              }

              // Cleared before the queued actions run, so any selection call they make runs
              // directly instead of being queued on a finished thread.
              choicesThread = null;

              for(Runnable runnable: runnables)
              {
                runnable.run();
              }
            }
          }
        });
      } catch(Exception ex)
      {
        // On failure the popup is hidden and queued actions still run, so key presses made during
        // the lookup are not lost; the exception is then rethrown and ends the thread.
        final Thread choicesThreadFailed = this;
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run()
          {
            if(choicesThread==choicesThreadFailed)
            {
              setVisible(false);
              choicesThread = null;
              for(Runnable runnable: runnables)
              {
                runnable.run();
              }
            }
          }
        });
        throw ex;
      }
    }
  }
}
