/*
 * Shows one button per board of the navigator's current series as a grid floating inside its
 * parent. Each button is coloured by the progress reported for its board, or for the selected
 * Abteilung of that board, and the current board is framed in blue. Clicking a button makes that
 * board current in the BoardNavigator and passes a generic event to one optional ActionListener.
 * Navigator events in turn rebuild the buttons, re-register progress listeners or move the frame.
 * Once the panel is showing, each resize of its parent runs reLayout, which picks row and column
 * counts and places the panel in the chosen corner.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Layout;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardAbteilung;
import de.pelmetra.scorezettel.Boardzettel;
import de.pelmetra.util.ProgressEvent;
import de.pelmetra.util.ProgressListener;
import de.pelmetra.util.swing.GridOrientationLayout;
import de.pelmetra.util.swing.PlainButton;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Listens to the navigator, which says which series, Abteilung and board are current, and to
 * progress sources, which say how far each board is filled in.
 */
public class BoardButtonPanel extends JPanel
    implements
        ProgressListener,
        BoardNavigatorListener
{
    /**
     * Corner of the parent's area, inside the fixed insets, where reLayout places the panel.
     */
    public enum Position
    {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT;
    }

    /**
     * Button backgrounds picked by progressChanged: index 0 for no progress, 1 to 4 for rising
     * percentages, and 5 for a source whose maximum is zero. initButtonProgress also uses index 5
     * for boards without the selected Abteilung, and 5 is the only index that leaves a button
     * disabled.
     */
    private static final Color[]  colors     = new Color[] {
        Color.RED,
        new Color(255, 160, 0),
        new Color(255, 240, 0),
        new Color(200, 255, 0),
        Color.GREEN,
        Color.LIGHT_GRAY                    };

    /**
     * Margins kept free between the parent's edges and the panel; reLayout subtracts them from the
     * parent's size and adds them back when setting the location.
     */
    private static final int   TOP_INSET   = 10;

    private static final int   BOTTOM_INSET    = 10;

    private static final int   LEFT_INSET        = 10;

    private static final int   RIGHT_INSET        = 10;

    /**
     * Buttons keyed by board number and rebuilt by init; the order of the add calls, not this map,
     * decides the order in the grid.
     */
    private final Map<Integer, JButton>   buttons      = new HashMap<Integer, JButton>();

    /**
     * Largest preferred button height and width seen by init, used by reLayout as the size of one
     * grid cell when counting how many rows and columns fit.
     */
    private int   buttonMaxPrefHeight;

    private int   buttonMaxPrefWidth;

    /**
     * Selected Abteilung index taken from the navigator; a negative value makes initButtonProgress
     * track whole boards instead of one Abteilung.
     */
    private int   abteilung     = -1;

    /**
     * Preferred number of buttons per row (row-wise) or per column (column-wise); the layout
     * methods also treat it as a lower bound for that count, as far as the space allows.
     */
    private final int   boardsetSize;

    private Position   location;

    private boolean   rowOriented;

    private final BoardNavigator   navigator;

    /**
     * Button currently framed in blue, together with the border it had before, so umrahme can put
     * that border back.
     */
    private JButton   umrahmt;

    private Border   alterBorder;

    private final Action   closeAction;

    private ActionListener actionListener;

    /**
     * Every progress source this panel is registered with; weak references, so this list alone
     * does not keep a Boardzettel reachable.
     */
    private final List<WeakReference<Boardzettel>>   progressSourceList;

    /**
     * Added to the parent only once the panel is showing, and removed again in destroy.
     */
    private final ComponentListener   relayoutListener =
                                                         new ComponentAdapter()
                                                         {

                                                             @Override
                                                             public void componentResized(
                                                                     ComponentEvent e)
                                                             {
                                                                 reLayout();
                                                             }

                                                         };

    /**
     * Shared by all buttons; the board number is read back from the button's client property.
     */
    private final ActionListener   buttonListener =
                                                    new ActionListener()
                                                    {

                                                        @Override
                                                        public void actionPerformed(
                                                                ActionEvent e)
                                                        {
                                                            Integer boardNummer =
                                                                    getNummer((JButton) e
                                                                            .getSource());
                                                            navigator.setAktuellesBoard(navigator
                                                                    .getBoard(boardNummer));
                                                            // The outside listener gets a new event whose source
                                                            // is this panel, with id 0 and command
                                                            // buttonClicked, not the button's own event.
                                                            if (actionListener != null)
                                                            {
                                                                actionListener
                                                                        .actionPerformed(new ActionEvent(
                                                                                BoardButtonPanel.this,
                                                                                0,
                                                                                "buttonClicked"));
                                                            }
                                                        }

                                                    };

    /**
     * Each placement action keeps the current orientation; the action for the current corner is
     * kept disabled by the constructor and by position.
     */
    private final Action   topLeftAction =
                                           new AbstractAction(
                                                   Layout
                                                           .PLACE_TOP_LEFT())
                                           {

                                               @Override
                                               public void actionPerformed(
                                                       ActionEvent e)
                                               {
                                                   position(
                                                           Position.TOP_LEFT,
                                                           rowOriented);
                                               }

                                           };

    private final Action   topRightAction =
                                            new AbstractAction(
                                                    Layout
                                                            .PLACE_TOP_RIGHT())
                                            {

                                                @Override
                                                public void actionPerformed(
                                                        ActionEvent e)
                                                {
                                                    position(
                                                            Position.TOP_RIGHT,
                                                            rowOriented);
                                                }

                                            };

    private final Action   bottomLeftAction =
                                              new AbstractAction(
                                                      Layout
                                                              .PLACE_BOTTOM_LEFT())
                                              {

                                                  @Override
                                                  public void actionPerformed(
                                                          ActionEvent e)
                                                  {
                                                      position(
                                                              Position.BOTTOM_LEFT,
                                                              rowOriented);
                                                  }

                                              };

    private final Action   bottomRightAction =
                                               new AbstractAction(
                                                       Layout
                                                               .PLACE_BOTTOM_RIGHT())
                                               {

                                                   @Override
                                                   public void actionPerformed(
                                                           ActionEvent e)
                                                   {
                                                       position(
                                                               Position.BOTTOM_RIGHT,
                                                               rowOriented);
                                                   }

                                               };

    /**
     * The orientation actions keep the current corner and change only the direction in which the
     * grid is filled.
     */
    private final Action   rowOrientedAction     = new AbstractAction(
                                                         Layout.LAYOUT_ROWWISE())
                                                 {
                                                     @Override
                                                     public void actionPerformed(
                                                             ActionEvent e)
                                                     {
                                                         position(
                                                                 location,
                                                                 true);
                                                     }
                                                 };

    private final Action   columnOrientedAction    =
                                                        new AbstractAction(
                                                                Layout
                                                                        .LAYOUT_COLUMNWISE())
                                                        {
                                                            @Override
                                                            public void actionPerformed(
                                                                    ActionEvent e)
                                                            {
                                                                position(
                                                                        location,
                                                                        false);
                                                            }
                                                        };

    /**
     * Registered on the panel and on every button, so a right-click anywhere on the grid opens the
     * menu; other mouse buttons are ignored.
     */
    private final MouseListener   mouseListener =
                                                  new MouseAdapter()
                                                  {
                                                      @Override
                                                      public void mouseReleased(
                                                              MouseEvent e)
                                                      {
                                                          if (SwingUtilities
                                                                  .isRightMouseButton(e))
                                                          {
                                                              // A new popup is built for each click, but the
                                                              // actions are shared fields, so their enabled state
                                                              // marks the current corner and orientation.
                                                              JPopupMenu popup =
                                                                      new JPopupMenu();
                                                              popup.add(topLeftAction);
                                                              popup.add(topRightAction);
                                                              popup.add(bottomLeftAction);
                                                              popup.add(bottomRightAction);
                                                              popup.addSeparator();
                                                              popup.add(rowOrientedAction);
                                                              popup.add(columnOrientedAction);
                                                              // The close action is used unchanged; only this menu
                                                              // item's text is replaced with the hide label.
                                                              JMenuItem closeItem =
                                                                      new JMenuItem(
                                                                              closeAction);
                                                              closeItem
                                                                      .setText(Actions.HIDE());
                                                              popup.addSeparator();
                                                              popup.add(closeItem);
                                                              popup.show(e
                                                                      .getComponent(),
                                                                      e.getX(),
                                                                      e.getY());
                                                          }
                                                      }
                                                  };

    /**
     * Maps a corner to its action. The exception is reached only for a constant the switch does
     * not handle; a null pos already fails at the switch.
     */
    private Action getAction(Position pos)
    {
        switch (pos)
        {
            case TOP_LEFT :
                return topLeftAction;
            case TOP_RIGHT :
                return topRightAction;
            case BOTTOM_LEFT :
                return bottomLeftAction;
            case BOTTOM_RIGHT :
                return bottomRightAction;
        }
        throw new IllegalStateException();
    }

    private Action getAction(boolean rowOriented)
    {
        return rowOriented ? rowOrientedAction : columnOrientedAction;
    }

    /**
     * Registers with the navigator at once, so events may arrive before the panel is shown;
     * reLayout ignores them while there is no parent.
     */
    public BoardButtonPanel(
            BoardNavigator navigator,
            int boardsetSize,
            Action closeAction)
    {
        this.navigator = navigator;
        this.boardsetSize = boardsetSize;
        this.closeAction = closeAction;
        progressSourceList = new ArrayList<WeakReference<Boardzettel>>();
        navigator.addBoardNavigatorListener(this);
        // One-shot: on the first hierarchy change that leaves the panel showing, the listener
        // removes itself, hooks the resize listener onto the parent and lays out once. isShowing
        // ensures getParent() has a value here.
        addHierarchyListener(new HierarchyListener()
        {

            @Override
            public void hierarchyChanged(HierarchyEvent e)
            {
                if (isShowing())
                {
                    removeHierarchyListener(this);
                    getParent().addComponentListener(relayoutListener);
                    reLayout();
                }
            }
        });

        this.addMouseListener(mouseListener);
        // The initial state is top-left and row-wise, so those two actions start disabled to match
        // the state that position expects.
        location = Position.TOP_LEFT;
        topLeftAction.setEnabled(false);
        rowOriented = true;
        rowOrientedAction.setEnabled(false);

        // Starts with 0 rows and boardsetSize columns, the same setting that position applies for
        // row-wise filling.
        this.setLayout(new GridOrientationLayout(0, boardsetSize));
        this.setOpaque(false);
        init();
    }

    /**
     * Rebuilds everything from the navigator: it drops the old buttons and progress registrations,
     * then creates a button for each board number from min to max that has a Board, skipping gaps.
     * setAbteilung then registers for progress and colours the buttons, and umrahme frames the
     * current board.
     */
    private void init()
    {
        this.removeAll();
        buttons.clear();
        removeAllProgressListenerRegistrations();
        for (int boardNummer = navigator.getMinBoardnummer(); boardNummer <= navigator
                .getMaxBoardnummer(); boardNummer++)
        {
            Board board = navigator.getBoard(boardNummer);
            if (board != null)
            {
                JButton button =
                        new PlainButton(Integer.toString(boardNummer));
                button.addActionListener(buttonListener);
                button.addMouseListener(mouseListener);
                button.setFocusable(false);
                button.putClientProperty("boardnumber", boardNummer);
                buttons.put(boardNummer, button);
                this.add(button);
                Dimension prefSize = button.getPreferredSize();
                // The maxima are only raised here and never reset, so after a new series they
                // still include the sizes of earlier buttons.
                buttonMaxPrefHeight =
                        Math.max(buttonMaxPrefHeight, prefSize.height);
                buttonMaxPrefWidth =
                        Math.max(buttonMaxPrefWidth, prefSize.width);
            }
        }
        // Must follow the loop, since initButtonProgress and umrahme look buttons up in the map.
        setAbteilung(navigator.getAktuelleAbteilung());
        umrahme(navigator.getAktuellesBoard());
    }

    private void removeAllProgressListenerRegistrations()
    {
        //remove all progress listener registrations (each time the set of visible boardabteilungen changes and when destroying the panel)
        Iterator<WeakReference<Boardzettel>> iter =
                progressSourceList.iterator();
        // Every entry is removed whether or not its referent has been collected; a cleared
        // reference needs no deregistration.
        while (iter.hasNext())
        {
            Boardzettel boardzettel = iter.next().get();
            if (boardzettel != null)
            {
                boardzettel.removeProgressListener(this);
            }
            iter.remove();
        }
    }

    private Integer getNummer(JButton b)
    {
        return (Integer) b.getClientProperty("boardnumber");
    }

    /**
     * Must run while the panel still has its parent, because the resize listener is removed via
     * getParent().
     */
    public void destroy()
    {
        this.getParent().removeComponentListener(relayoutListener);
        navigator.removeBoardNavigatorListener(this);
        removeAllProgressListenerRegistrations();
    }

    /**
     * Runs after the old registrations were dropped. With an Abteilung selected, each board's
     * BoardAbteilung of that index is the progress source, and a board without one is greyed,
     * disabled and gets no listener. With none selected, the Board itself is the source.
     */
    private void initButtonProgress()
    {
        for (Map.Entry<Integer, JButton> entry : buttons.entrySet())
        {
            Board b = navigator.getBoard(entry.getKey());
            if (abteilung >= 0)
            {
                BoardAbteilung boardAbteilung =
                        b.getBoardabteilung(abteilung);
                if (boardAbteilung != null)
                {
                    entry.getValue().setEnabled(true);
                    progressSourceList
                            .add(new WeakReference<Boardzettel>(
                                    boardAbteilung));
                    boardAbteilung.addProgressListener(this, true);
                }
                else
                {
                    entry.getValue().setBackground(colors[5]);
                    entry.getValue().setEnabled(false);
                }
            }
            else
            {
                entry.getValue().setEnabled(true);
                progressSourceList
                        .add(new WeakReference<Boardzettel>(b));
                b.addProgressListener(this, true);
            }
        }
    }

    /**
     * Order matters: the old registrations go before new ones are made, or the panel would keep
     * hearing from the previous Abteilung.
     */
    public void setAbteilung(int abteilung)
    {
        this.abteilung = abteilung;
        removeAllProgressListenerRegistrations();
        initButtonProgress();
    }

    /**
     * Stores the new state first and does the rest only if the corner or the orientation actually
     * changed.
     */
    public void position(Position pos, boolean rowOriented)
    {
        Position oldLocation = location;
        location = pos;
        boolean oldRowOriented = this.rowOriented;
        this.rowOriented = rowOriented;
        if ((oldLocation != location)
                || (oldRowOriented != rowOriented))
        {
            // Each old action is enabled before the new one is disabled. When only one of the two
            // settings changes, the unchanged action is enabled and at once disabled again, so it
            // stays disabled.
            getAction(oldLocation).setEnabled(true);
            getAction(location).setEnabled(false);
            getAction(oldRowOriented).setEnabled(true);
            getAction(rowOriented).setEnabled(false);
            // toggle columns and rows
            if (rowOriented)
            {
                ((GridOrientationLayout) this.getLayout())
                        .setColumns(boardsetSize);
                ((GridOrientationLayout) this.getLayout()).setRows(0);
            }
            else
            {
                ((GridOrientationLayout) this.getLayout())
                        .setRows(boardsetSize);
                ((GridOrientationLayout) this.getLayout()).setColumns(0);
            }
            ((GridOrientationLayout) this.getLayout())
                    .setRowOriented(rowOriented);
            // The grid counts just set are provisional; reLayout recomputes them from the parent's
            // size.
            reLayout();
        }
    }

    /**
     * Restores the previous frame first, so at most one button is framed. A null board, or a
     * number without a button, leaves no button framed.
     */
    public void umrahme(Board b)
    {
        if (umrahmt != null)
        {
            umrahmt.setBorder(alterBorder);
            umrahmt = null;
        }
        if (b != null)
        {
            umrahmt = buttons.get(b.getNummer());
            if (umrahmt != null)
            {
                alterBorder = umrahmt.getBorder();
                Insets insets = umrahmt.getInsets();
                // The line width is the smallest of the button's four insets, e.g. insets of 4, 6,
                // 4, 6 give a 4-pixel line. This way no side of the new border is thicker than the
                // thinnest side of the current insets.
                int i =
                        Math.min(insets.bottom, insets.top);
                i =
                        Math
                                .min(i, insets.left);
                i =
                        Math
                                .min(
                                        i,
                                        insets.right);
                umrahmt.setBorder(new LineBorder(
                        Color.BLUE,
                        i,
                        false));
            }
        }
    }

    /**
     * Re-reads the Abteilung from the navigator rather than from the event, then re-registers and
     * recolours.
     */
    @Override
    public void abteilungChanged(BoardNavigationEvent event)
    {
        setAbteilung(navigator.getAktuelleAbteilung());
    }

    @Override
    public void boardChanged(BoardNavigationEvent event)
    {
        umrahme(navigator.getAktuellesBoard());
    }

    /**
     * A new series can change which boards exist, so the buttons are rebuilt and the grid is
     * recomputed.
     */
    @Override
    public void boardserieChanged(BoardNavigationEvent event)
    {
        init();
        reLayout();
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null stops the forwarding.
     */
    public void setActionListener(ActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    /**
     * Returns early without a parent or without buttons. With no buttons, the cell size would be
     * zero on the first build and the divisions below would fail.
     */
    private void reLayout()
    {
        Container parent = this.getParent();
        if (parent == null)
            return;
        Dimension size = parent.getSize();
        if (size == null)
            return;
        if (buttons.isEmpty())
            return;
        // Space left for the grid: e.g. a 400x300 parent leaves 380x280, and with 40x25 cells that
        // fits 9 columns and 11 rows. Both counts are raised to at least 1, so a tiny parent still
        // gets a one-cell grid.
        int maxHeight = size.height - TOP_INSET - BOTTOM_INSET;
        int maxWidth =
                size.width - LEFT_INSET - RIGHT_INSET;
        int maxCols = maxWidth / buttonMaxPrefWidth;
        if (maxCols < 1)
            maxCols = 1;
        int maxRows = maxHeight / buttonMaxPrefHeight;
        if (maxRows < 1)
            maxRows = 1;
        if (rowOriented)
        {
            layoutRowOriented(maxCols, maxRows);
        }
        else
        {
            layoutColumnOriented(maxCols, maxRows);
        }
        // Space left over after the panel took its preferred size; adding it moves the panel to
        // the right or bottom edge. The offsets are clamped at 0, so a grid larger than the space
        // stays at the left and top insets.
        int x_offset = Math.max(maxWidth - this.getBounds().width, 0);
        int y_offset = Math.max(maxHeight - this.getBounds().height, 0);
        switch (location)
        {
            case TOP_LEFT :
                this.setLocation(LEFT_INSET, TOP_INSET);
                break;
            case TOP_RIGHT :
                this.setLocation(LEFT_INSET + x_offset, TOP_INSET);
                break;
            case BOTTOM_LEFT :
                this.setLocation(LEFT_INSET, TOP_INSET + y_offset);
                break;
            case BOTTOM_RIGHT :
                this.setLocation(LEFT_INSET + x_offset, TOP_INSET
                        + y_offset);
                break;
        }
        // Lays out the buttons within the size just set by the layout method.
        this.doLayout();
    }

    /**
     * Mirrors layoutRowOriented with rows and columns swapped, and sets only the row count. E.g.
     * 10 buttons, boardsetSize 8, maxRows 20, maxCols 5: minRows=9/5+1=2, rows=min(20,max(8,2))=8,
     * cols=9/8+1=2, then rows=9/2+1=5, giving 5 rows of 2.
     */
    private void layoutColumnOriented(int maxCols, int maxRows)
    {
        int minRows = ((buttons.size() - 1) / maxCols) + 1;
        int rows =
                Math.min(maxRows, Math.max(boardsetSize, minRows));
        int cols = ((buttons.size() - 1) / rows) + 1;
        rows = ((buttons.size() - 1) / cols) + 1;
        int aktRows =
                ((GridOrientationLayout) this.getLayout()).getRows();
        if (aktRows != rows)
        {
            ((GridOrientationLayout) this.getLayout()).setRows(rows);
        }
        this.setSize(this.getLayout().preferredLayoutSize(this));
    }

    /**
     * (n-1)/k+1 is the ceiling of n/k for n of at least 1. minCols is the fewest columns that stay
     * within maxRows, and cols prefers boardsetSize but never exceeds maxCols. Rows and columns
     * are then recomputed to even out the grid. E.g. 10 buttons, boardsetSize 8, maxRows 5,
     * maxCols 20: minCols=2, cols=8, rows=9/8+1=2, then cols=9/2+1=5, giving 2 rows of 5 instead
     * of 8 plus 2.
     */
    private void layoutRowOriented(int maxCols, int maxRows)
    {
        int minCols = ((buttons.size() - 1) / maxRows) + 1;
        int cols =
                Math.min(maxCols, Math.max(boardsetSize, minCols));
        int rows = ((buttons.size() - 1) / cols) + 1;
        cols = ((buttons.size() - 1) / rows) + 1;
        int aktCols =
                ((GridOrientationLayout) this.getLayout()).getColumns();
        if (aktCols != cols)
        {
            ((GridOrientationLayout) this.getLayout()).setColumns(cols);
            ((GridOrientationLayout) this.getLayout()).setRows(0);
        }
        // The panel takes the layout's preferred size, and reLayout then uses these bounds to
        // compute the corner offsets.
        this.setSize(this.getLayout().preferredLayoutSize(this));
    }

    /**
     * The colour index is red (0) for a zero value, or grey (5) if the maximum is also zero.
     * Otherwise it is 1 plus the percentage scaled over three steps: 50% gives 1+(int)1.5=2, 99%
     * gives 3 and 100% gives 4. Only grey disables the button.
     */
    @Override
    public void progressChanged(ProgressEvent e)
    {
        Integer nummer = ((Boardzettel) e.getSource()).getNummer();
        double prozent = e.getPercentage();
        int colorIndex =
                (e.getValue() == 0) ? ((e.getMaximum() == 0) ? 5 : 0)
                        : 1 + (int) ((prozent / 100.0)
                                * (colors.length - 3));
        JButton button = buttons.get(nummer);
        if (button != null)
        {
            button.setBackground(colors[colorIndex]);
            button.setEnabled(colorIndex < 5);
        }
        else
        {
            // With assertions enabled, an event for a board number without a button fails here;
            // otherwise the event is ignored.
            assert false : nummer;
        }

    }
}
