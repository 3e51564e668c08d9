/*
 * Hosts the score entry and verification windows for one Durchgang as internal frames on a desktop
 * pane. There are input frames for travellers (board), slips and pair score forms, each of which
 * can have a verification frame, plus an intermediate result frame and a board button panel. Menu
 * check box items fire Actions that open or close frames, using null fields as the closed state.
 * Opening a frame wires listeners so edits in an input frame update its verification frame and
 * trigger autosave. Which frames are open, and where they sit, is stored in DesktopSettings keyed
 * by this desktop's name and each frame's name. setBounds fits frames into the pane and remembers
 * auto-shrinking in client properties.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.i18n.Tools;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.preferences.DesktopSettings;
import de.pelmetra.preferences.FrameSettings;
import de.pelmetra.scorezettel.Boardzettel;
import de.pelmetra.scorezettel.BoardzettelChangeEvent;
import de.pelmetra.scorezettel.BoardzettelChangeListener;
import de.pelmetra.scorezettel.PaarFormular;
import de.pelmetra.scorezettel.PaarFormularChangeEvent;
import de.pelmetra.scorezettel.PaarFormularChangeListener;
import de.pelmetra.scorezettel.Slip;
import de.pelmetra.scorezettel.SlipChangeEvent;
import de.pelmetra.scorezettel.SlipChangeListener;
import de.pelmetra.tools.RandomPlayerPicker;
import de.pelmetra.tools.ScoreGenerator;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.MenuAffecting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyVetoException;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public abstract class DurchgangDesktop extends JPanel implements MenuAffecting
{
    /**
     * Key passed to DesktopSettings.get, so desktops with the same name share stored frame
     * settings.
     */
    protected final String name;
    protected final DesktopSettings settings;
    protected Durchgang durchgang;

    /**
     * Holds every internal frame and, on layer -1, the board button panel.
     */
    protected JDesktopPane pane;
    /**
     * Hidden from construction on; subclasses may fill and show it through initButtonPanel.
     */
    protected ButtonPanel buttonPanel;

    /**
     * Each frame field is null while that frame is closed; the actions and create/close methods
     * test these nulls to decide whether to open or close.
     */
    protected BoardEingabeFrame boardEingabeFrame;
    protected BoardKontrollFrame boardKontrollFrame;
    protected SlipEingabeFrame slipEingabeFrame;
    protected SlipKontrollFrame slipKontrollFrame;
    protected PaarFormularEingabeFrame paarFormularEingabeFrame;
    protected PaarFormularKontrollFrame paarFormularKontrollFrame;
    protected PelmeTraInternalFrame zwischenstandFrame;
    /**
     * Created lazily by initBoardButtonPanel and rebuilt by reset.
     */
    protected BoardButtonPanel boardButtonPanel;

    protected JMenu menu = new JMenu(Terms.VIEWS());
    protected JMenu toolsMenu;
    /**
     * Marks where the section entries begin in the view menu, so updateMenuAbteilungen can cut
     * from here to the end; null when no section entries exist.
     */
    private Component abteilungMenuSeparator;

    /**
     * The board navigator is shared by the board input frame and the board button panel, so
     * selecting a board on either moves both.
     */
    protected BoardNavigator boardNavigator;
    protected SlipNavigator slipNavigator;
    protected PaarFormularNavigator paarFormularNavigator;
    
    /**
     * Any of these items may stay null if the subclass's initMenu does not add it, which is why
     * all updates go through the null-tolerant setSelected.
     */
    protected JCheckBoxMenuItem kontrollFrameCheckBoxMenuItem;
    protected JCheckBoxMenuItem zwischenstandFrameCheckBoxMenuItem;
    protected JCheckBoxMenuItem boardButtonPanelCheckBoxMenuItem;
    protected JCheckBoxMenuItem boardEingabeFrameCheckBoxMenuItem;
    protected JCheckBoxMenuItem slipEingabeFrameCheckBoxMenuItem;
    protected JCheckBoxMenuItem paarFormularEingabeFrameCheckBoxMenuItem;

    protected Action kontrollFrameAction;
    protected Action boardEingabeFrameAction;
    protected Action slipEingabeFrameAction;
    protected Action paarFormularEingabeFrameAction;
    protected Action zwischenstandFrameAction;
    protected Action boardButtonPanelAction;
    /**
     * True while a packFramesImmediately run is queued, so repeated packFrames calls collapse into
     * one.
     */
    private boolean packFramesQueued;

    /**
     * Attached in showFrame and detached in removeFrame. Moves are persisted through frameMoved.
     * Resizes are fitted again into the pane at the frame's current location.
     */
    private final ComponentListener xySettingsMoveListener = new ComponentAdapter()
    {
        @Override
        public void componentMoved(final ComponentEvent e)
        {
            JInternalFrame frame = (JInternalFrame)e.getComponent();
            frameMoved(frame);
        }

        @Override
        public void componentResized(final ComponentEvent e)
        {
            JInternalFrame frame = (JInternalFrame)e.getComponent();
            // setBounds ends with frame.setBounds, which can fire this listener again;
            // frameMoved's comparison with the stored autoBounds keeps such self-caused events
            // from being saved.
            setBounds(frame, frame.getLocation());
        }
    };

    /**
     * Title made of the intermediate result and session terms, available to subclasses.
     */
    protected final String zwischenstandDurchgang = Result.INTERMEDIATE_RESULT() + " (" + Movements.SESSION() + ")";

    public DurchgangDesktop(final String name, final Durchgang durchgang)
    {
        super();
        this.name = name;
        this.durchgang = durchgang;

        this.pane = new JDesktopPane();
        this.buttonPanel = new ButtonPanel();

        setLayout(new BorderLayout());
        add(pane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        // Stays hidden unless a subclass's initButtonPanel shows it.
        buttonPanel.setVisible(false);

        settings = DesktopSettings.get(name);

        // Starts the board navigator on the first Boardserie, or on null when the Durchgang has
        // none; reset repeats this choice.
        Boardserie boardserie = durchgang.getBoardserien().isEmpty() ? null : durchgang.getBoardserien().iterator().next();
        boardNavigator = new BoardNavigator(boardserie);
        slipNavigator = new SlipNavigator(durchgang);
        paarFormularNavigator = new PaarFormularNavigator(durchgang);

        pane.setDragMode(UIProperties.getDragMode());
        pane.setBackground(UIProperties.getBackgroundColor());
        setFocusable(false);
        
        // Actions must exist before initMenu, because the check box items are built from them.
        // initMenu is overridable and runs inside this constructor, so a subclass's own field
        // initializers have not run yet when it executes.
        initActions();
        initMenu();
        initToolsMenu();
        initButtonPanel();

        // Each time the panel becomes showing, focus is moved into an input frame. The move is
        // deferred so it runs after the current event has finished.
        addHierarchyListener(new HierarchyListener()
        {
            @Override
            public void hierarchyChanged(final HierarchyEvent e)
            {
                if((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            initFocus();
                        }
                    });
            }
        });

        // Resizing the panel recomputes every frame's stored location against the new size.
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(final ComponentEvent e)
            {
                reLayout();
            }
        });

        // leider muss dies so spät wie nur irgend möglich gemacht werden,
        // da auch die gespeicherten Positionen im Bezug zu einer bereits
        // funktionierenden Komponentengröße stehen
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                initFrames();
            }
        });
    }

    /**
     * The board action is created before the verification action and the others. This order is not
     * required at this point, because kontrollFrameAction reads boardEingabeFrameAction only when
     * it fires.
     */
    protected void initActions()
    {
        initKontrollFrameAction();
        initBoardEingabeFrameAction();
        initSlipEingabeFrameAction();
        initPaarFormularEingabeFrameAction();
        initZwischenstandFrameAction();
        initBoardButtonPanelAction();
    }

    /**
     * Toggles the board button panel and mirrors the state on its menu item. It needs
     * boardButtonPanel to exist, which initFrames and reset ensure. The same action is also handed
     * to the panel itself in initBoardButtonPanel.
     */
    protected void initBoardButtonPanelAction()
    {
        boardButtonPanelAction = new AbstractAction(BridgeTerms.BOARD_SELECTION_PANEL())
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                if(boardButtonPanel.isVisible())
                {
                    boardButtonPanel.setVisible(false);
                    setSelected(boardButtonPanelCheckBoxMenuItem, false);
                } else
                {
                    boardButtonPanel.setVisible(true);
                    setSelected(boardButtonPanelCheckBoxMenuItem, true);
                }
            }
        };
    }

    /**
     * Opens the intermediate result frame when it is null, and otherwise closes it. The frame's
     * own closing listener calls this action too, so closing from the title bar follows the same
     * close path. On opening, createZwischenstandFrame already marks the setting and the menu
     * item.
     */
    protected void initZwischenstandFrameAction()
    {
        zwischenstandFrameAction = new AbstractAction(Result.INTERMEDIATE_RESULT())
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                if(zwischenstandFrame == null)
                {
                    createZwischenstandFrame();
                    zwischenstandFrame.toFront();
                    reLayout();
                } else
                {
                    // removeFrame detaches the move listener, so no location is saved for the
                    // disposed frame.
                    zwischenstandFrame.dispose();
                    removeFrame(zwischenstandFrame);
                    setSelected(zwischenstandFrameCheckBoxMenuItem, false);
                    settings.setEnabled(Result.INTERMEDIATE_RESULT(), false);
                    zwischenstandFrame = null;
                }
            }
        };
    }

    /**
     * Opens or closes the pair score input frame. createPaarFormularEingabeFrame does not write
     * the setting, so it is recorded here.
     */
    private void initPaarFormularEingabeFrameAction()
    {
        paarFormularEingabeFrameAction = new AbstractAction(BridgeTerms.PAIR_SCORE())
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                if(paarFormularEingabeFrame == null)
                {
                    createPaarFormularEingabeFrame();
                    try
                    {
                        // Selecting the new frame gives it focus; if the selection is vetoed, the
                        // frame stays open but unselected.
                        paarFormularEingabeFrame.setSelected(true);
                    } catch(PropertyVetoException ex)
                    {}
                    settings.setEnabled(BridgeTerms.PAIR_SCORE(), true);
                    reLayout();
                } else
                {
                    closePaarFormularEingabeFrame();
                    settings.setEnabled(BridgeTerms.PAIR_SCORE(), false);
                }
            }
        };
    }

    /**
     * Same open/close toggle for the slip input frame. The setting is written here because
     * createSlipEingabeFrame does not write it.
     */
    protected void initSlipEingabeFrameAction()
    {
        slipEingabeFrameAction = new AbstractAction(BridgeTerms.SLIP())
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                if(slipEingabeFrame == null)
                {
                    createSlipEingabeFrame();
                    try
                    {
                        slipEingabeFrame.setSelected(true);
                    } catch(PropertyVetoException ex)
                    {}
                    settings.setEnabled(BridgeTerms.SLIP(), true);
                    reLayout();
                } else
                {
                    closeSlipEingabeFrame();
                    settings.setEnabled(BridgeTerms.SLIP(), false);
                }
            }
        };
    }

    /**
     * Toggle for the traveller input frame. Here createBoardEingabeFrame and
     * closeBoardEingabeFrame write the setting themselves.
     */
    protected void initBoardEingabeFrameAction()
    {
        boardEingabeFrameAction = new AbstractAction(BridgeTerms.TRAVELLERS())
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                if(boardEingabeFrame == null)
                {
                    createBoardEingabeFrame();
                    try
                    {
                        boardEingabeFrame.setSelected(true);
                    } catch(PropertyVetoException ex)
                    {}
                    reLayout();
                } else
                {
                    closeBoardEingabeFrame();
                }
            }
        };
    }

    /**
     * Driven by the verification menu item's state, which Swing has already flipped when the item
     * fires this action. Turning it on opens a verification frame for each open input frame that
     * lacks one. Turning it off disposes all three verification frames.
     */
    protected void initKontrollFrameAction()
    {
        kontrollFrameAction = new AbstractAction(Terms.VERIFICATION())
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                if(kontrollFrameCheckBoxMenuItem.isSelected())
                {
                    // With no input frame open there would be nothing to verify, so the traveller
                    // input frame is opened first; the checks below then give it a verification
                    // frame.
                    if(boardEingabeFrame == null && slipEingabeFrame == null && paarFormularEingabeFrame == null)
                        boardEingabeFrameAction.actionPerformed(e);

                    if(boardEingabeFrame != null && boardKontrollFrame == null)
                    {
                        createBoardKontrollFrame();
                        boardKontrollFrame.toFront();
                    }

                    if(slipEingabeFrame != null && slipKontrollFrame == null)
                    {
                        createSlipKontrollFrame();
                        slipKontrollFrame.toFront();
                    }

                    if(paarFormularEingabeFrame != null && paarFormularKontrollFrame == null)
                    {
                        createPaarFormularKontrollFrame();
                        paarFormularKontrollFrame.toFront();
                    }

                    settings.setEnabled(Terms.VERIFICATION(), true);
                    reLayout();
                } else
                {
                    if(boardKontrollFrame != null)
                    {
                        boardKontrollFrame.dispose();
                        boardKontrollFrame = null;
                    }

                    if(slipKontrollFrame != null)
                    {
                        slipKontrollFrame.dispose();
                        slipKontrollFrame = null;
                    }

                    if(paarFormularKontrollFrame != null)
                    {
                        paarFormularKontrollFrame.dispose();
                        paarFormularKontrollFrame = null;
                    }

                    settings.setEnabled(Terms.VERIFICATION(), false);
                }
            }
        };
    }

    /**
     * Subclasses fill the view menu, usually through the addMenu helpers below. It runs during
     * construction, after initActions.
     */
    protected abstract void initMenu();

    /**
     * Both tool actions work on the current durchgang; filling in random player names changes
     * frame content, so the frames are re-packed afterwards.
     */
    protected void initToolsMenu()
    {
        // The tools menu exists only when the de.pelmetra.tools.enabled property is true, with
        // false as the default. getMenus then includes it.
        if(PelmeTra.getBoolProperty("de.pelmetra.tools.enabled", false))
        {
            toolsMenu = new JMenu(Tools.TOOLS());
            toolsMenu.add(new JMenuItem(new AbstractAction(Tools.GENERATE_RESULTS())
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    new ScoreGenerator(durchgang).show();
                }
            }));
            toolsMenu.add(new JMenuItem(new AbstractAction(Tools.RANDOM_PLAYERS())
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    new RandomPlayerPicker(durchgang.getGruppe()).fillUpNames();
                    packFrames();
                }
            }));
        }
    }
    
    /**
     * Hook for subclasses; the base desktop leaves buttonPanel empty and hidden.
     */
    protected void initButtonPanel()
    {}

    protected void addMenuBoardEingabeFrame()
    {
        boardEingabeFrameCheckBoxMenuItem = new JCheckBoxMenuItem(boardEingabeFrameAction);
        menu.add(boardEingabeFrameCheckBoxMenuItem);
    }

    protected void addMenuSlipEingabeFrame()
    {
        slipEingabeFrameCheckBoxMenuItem = new JCheckBoxMenuItem(slipEingabeFrameAction);
        menu.add(slipEingabeFrameCheckBoxMenuItem);
    }

    protected void addMenuKontrollFrame()
    {
        kontrollFrameCheckBoxMenuItem = new JCheckBoxMenuItem(kontrollFrameAction);
        menu.add(kontrollFrameCheckBoxMenuItem);
    }

    protected void addMenuZwischenstandFrame()
    {
        zwischenstandFrameCheckBoxMenuItem = new JCheckBoxMenuItem(zwischenstandFrameAction);
        menu.add(zwischenstandFrameCheckBoxMenuItem);
    }

    protected void addMenuPaarFormularEingabeFrame()
    {
        paarFormularEingabeFrameCheckBoxMenuItem = new JCheckBoxMenuItem(paarFormularEingabeFrameAction);
        menu.add(paarFormularEingabeFrameCheckBoxMenuItem);
    }

    protected void addMenuBoardButtonPanel()
    {
        boardButtonPanelCheckBoxMenuItem = new JCheckBoxMenuItem(boardButtonPanelAction);
        // Starts selected because initBoardButtonPanel always shows the panel.
        boardButtonPanelCheckBoxMenuItem.setSelected(true);
        menu.add(boardButtonPanelCheckBoxMenuItem);
    }

    /**
     * Adds the section choice only when there are at least two sections. Example with 3 sections:
     * separator, radio items for indices 0, 1 and 2, separator, then "all sections", which is
     * preselected and maps to -1. All items share one ButtonGroup, so exactly one stays selected.
     */
    protected void addMenuAbteilungen()
    {
        int anzAbteilungen = durchgang.getAnzahlAbteilungen();

        if(anzAbteilungen > 1)
        {
            final ButtonGroup buttonGroup = new ButtonGroup();
            menu.addSeparator();
            // The separator just added is the last menu component; remembering it lets
            // updateMenuAbteilungen find where the section block starts.
            abteilungMenuSeparator = menu.getMenuComponent(menu.getMenuComponentCount() - 1);
            for(int i = 0; i < anzAbteilungen; i++)
            {
                String name = durchgang.getGruppe().getAbteilungsname(durchgang.getNummer(), i);
                final JRadioButtonMenuItem item = new JRadioButtonMenuItem(new AbstractAction(Movements.SECTION() + " " + name)
                {
                    public void actionPerformed(final ActionEvent e)
                    {
                        // The section index is read from the action at click time; it is stored
                        // under "section" just after the item is built.
                        setAktuelleAbteilung((Integer)getValue("section"));
                    }
                });
                item.getAction().putValue("section", i);
                buttonGroup.add(item);
                menu.add(item);
            }
            menu.addSeparator();
            final JRadioButtonMenuItem item = new JRadioButtonMenuItem(new AbstractAction(Movements.ALL_SECTIONS())
            {
                public void actionPerformed(final ActionEvent e)
                {
                    setAktuelleAbteilung(-1);
                }
            });
            buttonGroup.add(item);
            menu.add(item);
            item.setSelected(true);
        }
    }

    /**
     * Removes the section block and rebuilds it, for example after the section count changes. This
     * relies on the section entries being the last ones in the menu. Example: 4 view items,
     * separator at index 4, two sections, separator, "all" gives 9 components, and indices 8 down
     * to 4 are removed. Removal runs from the end so earlier indices stay valid. If the separator
     * is not found, index equals the length and nothing is removed.
     */
    protected void updateMenuAbteilungen()
    {
        if(abteilungMenuSeparator != null)
        {
            Component[] components = menu.getMenuComponents();
            int index = 0;
            for(; index < components.length && components[index] != abteilungMenuSeparator; index++)
                ;
            for(int i = components.length - 1; i >= index; i--)
                menu.remove(i);

            abteilungMenuSeparator = null;
            menu.validate();
        }
        addMenuAbteilungen();
    }

    /**
     * Passes the section filter to all three navigators; -1 stands for all sections, as used by
     * the "all sections" item and by reset.
     */
    protected void setAktuelleAbteilung(final int abteilung)
    {
        if(boardNavigator != null)
            boardNavigator.setAktuelleAbteilung(abteilung);
        if(slipNavigator != null)
            slipNavigator.setAktuelleAbteilung(abteilung);
        if(paarFormularNavigator != null)
            paarFormularNavigator.setAktuelleAbteilung(abteilung);
    }

    /**
     * Runs deferred from the constructor, so the panel has a size and saved locations can be
     * resolved against it. The verification flag defaults to true and is set on its menu item
     * before any frame opens. Each verification frame is then created only together with its input
     * frame.
     */
    protected void initFrames()
    {
        initZwischenstandFrame();

        boolean kontrollFrame = settings.isEnabled(Terms.VERIFICATION(), true);
        setSelected(kontrollFrameCheckBoxMenuItem, kontrollFrame);

        initSlipFrame(kontrollFrame);

        initBoardFrame(kontrollFrame);

        initPaarFormularFrame(kontrollFrame);

        // Created last so it is added after the frames; it sits on its own lower layer anyway.
        initBoardButtonPanel();
    }

    private void initZwischenstandFrame()
    {
        if(settings.isEnabled(Result.INTERMEDIATE_RESULT()))
        {
            setSelected(zwischenstandFrameCheckBoxMenuItem, true);
            createZwischenstandFrame();
        } else if(zwischenstandFrameCheckBoxMenuItem != null)
            setSelected(zwischenstandFrameCheckBoxMenuItem, false);
    }

    private void initBoardFrame(boolean kontrollFrame)
    {
        // Unlike slip and pair score, the traveller frame is opened by default when nothing is
        // stored.
        if(settings.isEnabled(BridgeTerms.TRAVELLER(), true))
        {
            createBoardEingabeFrame();
            if(kontrollFrame)
                createBoardKontrollFrame();
        } else if(boardEingabeFrameCheckBoxMenuItem != null)
            setSelected(boardEingabeFrameCheckBoxMenuItem, false);
    }

    private void initSlipFrame(boolean kontrollFrame)
    {
        if(settings.isEnabled(BridgeTerms.SLIP()))
        {
            createSlipEingabeFrame();
            if(kontrollFrame)
                createSlipKontrollFrame();
        } else if(slipEingabeFrameCheckBoxMenuItem != null)
            setSelected(slipEingabeFrameCheckBoxMenuItem, false);
    }

    private void initPaarFormularFrame(boolean kontrollFrame)
    {
        if(settings.isEnabled(BridgeTerms.PAIR_SCORE()))
        {
            createPaarFormularEingabeFrame();
            if(kontrollFrame)
                createPaarFormularKontrollFrame();
        } else if(paarFormularEingabeFrameCheckBoxMenuItem != null)
            setSelected(paarFormularEingabeFrameCheckBoxMenuItem, false);
    }

    /**
     * The traveller input frame takes focus first, then the slip frame; the pair score frame is
     * never focused here.
     */
    protected void initFocus()
    {
        if(boardEingabeFrame != null)
            boardEingabeFrame.activateFocus();
        else if(slipEingabeFrame != null)
            slipEingabeFrame.activateFocus();
    }

    /**
     * The frame's current x and y serve as the fallback location when the stored settings have
     * none for its name.
     */
    protected void reLayout()
    {
        for(JInternalFrame frame : pane.getAllFrames())
        {
            Point p = settings.frame(frame.getName()).getLocation(frame.getSize(), getSize(), frame.getX(), frame.getY());
            setBounds(frame, p);
        }
    }

    /**
     * Fits a frame into the pane, starting at p with its current size. If the pane is too small,
     * the frame is shrunk and its shrunk size is stored as "autoShrunken". On later calls with
     * more room, it grows back toward its preferred size. The final bounds are stored as
     * "autoBounds" so frameMoved can tell these placements from user moves.
     */
    protected void setBounds(final JInternalFrame frame, final Point p)
    {
        Dimension dim = pane.getSize();
        Rectangle bounds = new Rectangle(p, frame.getSize());
        Dimension minSize = frame.getMinimumSize();
        bounds.height = Math.max(bounds.height, minSize.height);

        boolean autoShrunken = false;
        // Size the frame had when it was last shrunk automatically, or null.
        Dimension autoShrunkenDim = (Dimension)frame.getClientProperty("autoShrunken");

        // If the frame is now smaller than its shrunk size in either dimension, the user has
        // shrunk it further, so no growing back is attempted.
        if(autoShrunkenDim != null && (bounds.width < autoShrunkenDim.width || bounds.height < autoShrunkenDim.height))
        {
            frame.putClientProperty("autoShrunken", null);
            autoShrunkenDim = null;
        }

        // Too low: move up. If the frame is taller than the pane, pin it to the top at pane height
        // (at least its minimum height). Example: pane height 600, frame y 50, height 700 gives y
        // = -100, which becomes y 0 and height 600.
        if(bounds.y + bounds.height > dim.height)
        {
            bounds.y = dim.height - bounds.height;
            if(bounds.y < 0)
            {
                bounds.y = 0;
                bounds.height = Math.max(dim.height, minSize.height);
                autoShrunken = true;
                // Done before width is clamped to the minimum, so a frame cut vertically gets room
                // for a vertical scroll bar.
                minSize.width += UIProperties.getScrollBarWidth();
            }
        }
        bounds.width = Math.max(bounds.width, minSize.width);

        // The same rule horizontally: move left, or pin to x 0 at pane width (at least the minimum
        // width).
        if(bounds.x + bounds.width > dim.width)
        {
            bounds.x = dim.width - bounds.width;
            if(bounds.x < 0)
            {
                bounds.x = 0;
                bounds.width = Math.max(dim.width, minSize.width);
                autoShrunken = true;
            }
        }

        if(autoShrunken)
            frame.putClientProperty("autoShrunken", bounds.getSize());

        // Frame was shrunk before but fits now: widen or heighten it to its preferred size where
        // it fits at the current position. Otherwise move it toward the far edge (but not below 1)
        // and fill up to that edge, which still counts as shrunk. Example: pane 800x900 with frame
        // at y 50, height 600 and preferred height 700: 50 + 700 fits, so height becomes 700 and
        // the marker is cleared.
        if(!autoShrunken && autoShrunkenDim != null)
        {
            Dimension prefSize = frame.getPreferredSize();
            if(bounds.width < prefSize.width)
            {
                if(bounds.x + prefSize.width <= dim.width)
                    bounds.width = prefSize.width;
                else
                {
                    bounds.x = Math.max(1, dim.width - prefSize.width);
                    bounds.width = Math.max(bounds.width, dim.width - bounds.x);
                    autoShrunken = true;
                }
            }
            if(bounds.height < prefSize.height)
            {
                if(bounds.y + prefSize.height <= dim.height)
                    bounds.height = prefSize.height;
                else
                {
                    bounds.y = Math.max(1, dim.height - prefSize.height);
                    bounds.height = Math.max(bounds.height, dim.height - bounds.y);
                    autoShrunken = true;
                }
            }
            
            if(!autoShrunken)
                frame.putClientProperty("autoShrunken", null);
        }

        frame.putClientProperty("autoBounds", bounds);
        frame.setBounds(bounds);
    }

    /**
     * The stored location is looked up by frame name, so callers must set the name first. defaultX
     * and defaultY go to FrameSettings.getLocation as the fallback. Bounds are set before the move
     * listener is attached, so the initial placement is not saved as a user move.
     */
    protected void showFrame(final JInternalFrame frame, final int defaultX, final int defaultY)
    {
        Point p = settings.frame(frame.getName()).getLocation(frame.getSize(), getSize(), defaultX, defaultY);
        setBounds(frame, p);
        pane.add(frame);
        frame.addComponentListener(xySettingsMoveListener);
        frame.toFront();
    }

    /**
     * Detaches the move listener first, so later events from the removed frame do not write
     * settings.
     */
    protected void removeFrame(final JInternalFrame frame)
    {
        frame.removeComponentListener(xySettingsMoveListener);
        pane.remove(frame);
    }

    /**
     * Nothing is saved while FrameSettings is protected. Only bounds that differ from the last
     * automatic placement, meaning a real user move, are stored relative to the panel size.
     */
    protected void frameMoved(final JInternalFrame frame)
    {
        if(!FrameSettings.isProtected())
        {
            Rectangle bounds = (Rectangle)frame.getClientProperty("autoBounds");
            if(!frame.getBounds().equals(bounds))
                settings.frame(frame.getName()).setLocation(frame.getBounds(), getSize());
        }
    }

    /**
     * Null-tolerant because subclasses choose which menu items exist.
     */
    protected void setSelected(final JCheckBoxMenuItem item, final boolean selected)
    {
        if(item != null)
            item.setSelected(selected);
    }

    protected void signalAutoSaveEvent()
    {
        PelmeTra.signalAutoSaveEvent(durchgang.getGruppe().getTurnier());
    }

    /**
     * Verification counts as on while any verification frame remains, keeping the menu item and
     * the stored setting in step after single frames close.
     */
    private void updateKontrolle()
    {
        boolean kontrolle = boardKontrollFrame != null || slipKontrollFrame != null || paarFormularKontrollFrame != null;
        setSelected(kontrollFrameCheckBoxMenuItem, kontrolle);
        settings.setEnabled(Terms.VERIFICATION(), kontrolle);
    }

    /**
     * Requires the traveller input frame to be closed. Every changed Boardzettel is forwarded to
     * the verification frame, if open, so both show the same board, and an autosave is signalled.
     * Closing the frame from its title bar runs closeBoardEingabeFrame, so its verification frame
     * closes with it.
     */
    private void createBoardEingabeFrame()
    {
        assert boardEingabeFrame == null;
        boardEingabeFrame = new BoardEingabeFrame(boardNavigator);
        boardEingabeFrame.setName(Movements.BOARD() + "-" + Terms.INPUT());
        showFrame(boardEingabeFrame, 992000, 995000);
        setSelected(boardEingabeFrameCheckBoxMenuItem, true);
        boardEingabeFrame.addBoardzettelChangeListener(new BoardzettelChangeListener()
        {
            public void changed(BoardzettelChangeEvent event)
            {
                if(boardKontrollFrame != null)
                {
                    Boardzettel boardzettel = event.getBoardzettel();
                    boardKontrollFrame.setBoardzettel(boardzettel);
                }
                signalAutoSaveEvent();
            }
        });
        boardEingabeFrame.addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e)
            {
                closeBoardEingabeFrame();
            }
        });
        settings.setEnabled(BridgeTerms.TRAVELLER(), true);
    }

    /**
     * The verification frame is disposed before its input frame. Null checks let this run when
     * either frame is already closed. The verification state is recomputed afterwards.
     */
    private void closeBoardEingabeFrame()
    {
        if(boardKontrollFrame != null)
        {
            boardKontrollFrame.dispose();
            boardKontrollFrame = null;
        }
        if(boardEingabeFrame != null)
        {
            boardEingabeFrame.dispose();
            boardEingabeFrame = null;
        }

        settings.setEnabled(BridgeTerms.TRAVELLER(), false);
        setSelected(boardEingabeFrameCheckBoxMenuItem, false);
        updateKontrolle();
    }

    /**
     * Requires an open traveller input frame, whose current Boardzettel it starts from. Closing it
     * alone only clears the field and recomputes the verification state, leaving the input frame
     * open.
     */
    private void createBoardKontrollFrame()
    {
        assert boardKontrollFrame == null;
        boardKontrollFrame = new BoardKontrollFrame(boardEingabeFrame.getBoardzettel());
        boardKontrollFrame.setName(Movements.BOARD() + "-" + Terms.VERIFICATION());
        showFrame(boardKontrollFrame, 998000, 995000);
        boardKontrollFrame.addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e)
            {
                boardKontrollFrame = null;
                updateKontrolle();
            }
        });
    }

    /**
     * Mirrors createBoardEingabeFrame but does not write the slip setting; the slip action does
     * that. At startup it is only called when the setting is already on.
     */
    private void createSlipEingabeFrame()
    {
        assert slipEingabeFrame == null;
        slipEingabeFrame = new SlipEingabeFrame(slipNavigator);
        slipEingabeFrame.setName(BridgeTerms.SLIP() + "-" + Terms.INPUT());
        showFrame(slipEingabeFrame, 992000, 997000);
        setSelected(slipEingabeFrameCheckBoxMenuItem, true);
        slipEingabeFrame.addSlipChangeListener(new SlipChangeListener()
        {
            public void changed(SlipChangeEvent event)
            {
                if(slipKontrollFrame != null)
                {
                    Slip slip = event.getSlip();
                    slipKontrollFrame.setSlip(slip);
                }
                signalAutoSaveEvent();
            }
        });
        slipEingabeFrame.addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e)
            {
                closeSlipEingabeFrame();
            }
        });
    }

    /**
     * Verification frame first, then the input frame; writes the setting off and recomputes the
     * verification state.
     */
    private void closeSlipEingabeFrame()
    {
        if(slipKontrollFrame != null)
        {
            slipKontrollFrame.dispose();
            slipKontrollFrame = null;
        }
        if(slipEingabeFrame != null)
        {
            slipEingabeFrame.dispose();
            slipEingabeFrame = null;
        }

        settings.setEnabled(BridgeTerms.SLIP(), false);
        setSelected(slipEingabeFrameCheckBoxMenuItem, false);
        updateKontrolle();
    }

    /**
     * Starts on the slip currently shown by the slip input frame, which must be open.
     */
    private void createSlipKontrollFrame()
    {
        assert slipKontrollFrame == null;
        slipKontrollFrame = new SlipKontrollFrame(slipEingabeFrame.getSlip());
        slipKontrollFrame.setName(BridgeTerms.SLIP() + "-" + Terms.VERIFICATION());
        showFrame(slipKontrollFrame, 998000, 997000);
        slipKontrollFrame.addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e)
            {
                slipKontrollFrame = null;
                updateKontrolle();
            }
        });
    }

    /**
     * Same wiring as the slip input frame: changes reach the pair score verification frame and
     * signal autosave, and closing routes through closePaarFormularEingabeFrame.
     */
    private void createPaarFormularEingabeFrame()
    {
        assert paarFormularEingabeFrame == null;
        paarFormularEingabeFrame = new PaarFormularEingabeFrame(paarFormularNavigator);
        paarFormularEingabeFrame.setName(BridgeTerms.PAIR_SCORE() + "-" + Terms.INPUT());
        showFrame(paarFormularEingabeFrame, -100, -100);
        setSelected(paarFormularEingabeFrameCheckBoxMenuItem, true);
        paarFormularEingabeFrame.addPaarFormularChangeListener(new PaarFormularChangeListener()
        {
            public void changed(PaarFormularChangeEvent event)
            {
                if(paarFormularKontrollFrame != null)
                {
                    PaarFormular paarFormular = event.getPaarFormular();
                    paarFormularKontrollFrame.setPaarFormular(paarFormular);
                }
                signalAutoSaveEvent();
            }
        });
        paarFormularEingabeFrame.addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e)
            {
                closePaarFormularEingabeFrame();
            }
        });
    }

    private void closePaarFormularEingabeFrame()
    {
        if(paarFormularKontrollFrame != null)
        {
            paarFormularKontrollFrame.dispose();
            paarFormularKontrollFrame = null;
        }
        if(paarFormularEingabeFrame != null)
        {
            paarFormularEingabeFrame.dispose();
            paarFormularEingabeFrame = null;
        }

        settings.setEnabled(BridgeTerms.PAIR_SCORE(), false);
        setSelected(paarFormularEingabeFrameCheckBoxMenuItem, false);
        updateKontrolle();
    }

    /**
     * Starts on the pair score form currently shown by the input frame, which must be open.
     */
    private void createPaarFormularKontrollFrame()
    {
        assert paarFormularKontrollFrame == null;
        paarFormularKontrollFrame = new PaarFormularKontrollFrame(paarFormularEingabeFrame.getPaarFormular());
        paarFormularKontrollFrame.setName(BridgeTerms.PAIR_SCORE() + "-" + Terms.VERIFICATION());
        showFrame(paarFormularKontrollFrame, -200, -200);
        paarFormularKontrollFrame.addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e)
            {
                paarFormularKontrollFrame = null;
                updateKontrolle();
            }
        });
    }

    /**
     * The subclass supplies the frame. Closing it from the title bar fires the toggle action;
     * because the field is still set at that point, the action takes its close branch. The name is
     * set before showFrame because it is the settings key.
     */
    private void createZwischenstandFrame()
    {
        assert zwischenstandFrame == null;
        zwischenstandFrame = createZwischenstandFrameInstance();
        zwischenstandFrame.addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e)
            {
                zwischenstandFrameAction.actionPerformed(new ActionEvent(zwischenstandFrame, ActionEvent.ACTION_PERFORMED, "closing"));
            }
        });
        zwischenstandFrame.setName(Result.INTERMEDIATE_RESULT());
        setSelected(zwischenstandFrameCheckBoxMenuItem, true);
        settings.setEnabled(Result.INTERMEDIATE_RESULT(), true);
        showFrame(zwischenstandFrame, -20, -20);
    }

    protected abstract PelmeTraInternalFrame createZwischenstandFrameInstance();

    /**
     * Only builds a panel when none exists, so reset must clear the field first. The number of
     * boards per set comes from the segment size for team movements, and from boards per round
     * otherwise. Added on layer -1, below the internal frames on the default layer. Clicking a
     * board opens the traveller input frame if it is closed.
     */
    private void initBoardButtonPanel()
    {
        if(boardButtonPanel == null)
        {
            DurchgangMovement movement = durchgang.getMovement();
            int boardsetSize = movement instanceof TeamDurchgangMovement ? ((TeamDurchgangMovement)movement).getBoardsProSegment()
                    : movement.getBoardsProRunde();
            boardButtonPanel = new BoardButtonPanel(boardNavigator, boardsetSize, boardButtonPanelAction);
            boardButtonPanel.setVisible(true);
            boardButtonPanel.setBounds(10, 10, boardButtonPanel.getPreferredSize().width, boardButtonPanel.getPreferredSize().height);
            boardButtonPanel.setActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    if(boardEingabeFrame == null)
                        createBoardEingabeFrame();
                }
            });
            pane.add(boardButtonPanel, Integer.valueOf(-1));
        }
    }

    public Durchgang getDurchgang()
    {
        return durchgang;
    }

    /**
     * The view menu is always returned; the tools menu is included only when initToolsMenu created
     * it.
     */
    @Override
    public JMenu[] getMenus()
    {
        Stream.Builder<JMenu> builder = Stream.builder();
        builder.accept(menu);
        if(toolsMenu != null)
            builder.accept(toolsMenu);
        return builder.build().toArray(i -> new JMenu[i]);
    }

    /**
     * Collapses any number of calls before the next event-queue run into one pack. The flag is
     * cleared before packing, so calls made during packing queue a further run.
     */
    public final void packFrames()
    {
        if(!packFramesQueued)
        {
            packFramesQueued = true;
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    packFramesQueued = false;
                    packFramesImmediately();
                }
            });
        }
    }

    /**
     * Packs each open frame to its preferred size, verification frames only alongside their input
     * frame, then calls reLayout to fit them back into the pane.
     */
    protected void packFramesImmediately()
    {
        if(zwischenstandFrame != null)
            zwischenstandFrame.pack();
        if(boardEingabeFrame != null)
        {
            boardEingabeFrame.pack();
            if(boardKontrollFrame != null)
                boardKontrollFrame.pack();
        }
        if(slipEingabeFrame != null)
        {
            slipEingabeFrame.pack();
            if(slipKontrollFrame != null)
                slipKontrollFrame.pack();
        }
        if(paarFormularEingabeFrame != null)
            paarFormularEingabeFrame.pack();
        reLayout();
    }

    /**
     * Brings the desktop back to a fresh state for the current Durchgang. The board button panel
     * is destroyed and rebuilt because the board set size may differ. The board navigator returns
     * to the first Boardserie or null, the section filter to all (-1), and the other navigators
     * reset. Open verification frames are pointed at what their input frames now show.
     */
    public void reset()
    {
        if(boardButtonPanel != null)
        {
            boardButtonPanel.destroy();
            pane.remove(boardButtonPanel);
            boardButtonPanel = null;
        }
        if(boardNavigator != null)
        {
            if(durchgang.getBoardserien().isEmpty())
                boardNavigator.setAktuelleBoardserie(null);
            else
            {
                Boardserie boardserie = durchgang.getBoardserien().iterator().next();
                boardNavigator.setAktuelleBoardserie(boardserie);
            }
        }
        setAktuelleAbteilung(-1);
        initBoardButtonPanel();
        slipNavigator.reset();
        paarFormularNavigator.reset();
        if(boardEingabeFrame != null && boardKontrollFrame != null)
            boardKontrollFrame.setBoardzettel(boardEingabeFrame.getBoardzettel());
        if(slipEingabeFrame != null && slipKontrollFrame != null)
            slipKontrollFrame.setSlip(slipEingabeFrame.getSlip());
    }

    /**
     * Empty hook for subclasses that react to a movement change.
     */
    public void movementGeaendert()
    {}

    /**
     * Passes the column adjustment to every open input frame and its verification frame.
     */
    public void spaltenAnpassen()
    {
        if(boardEingabeFrame != null)
        {
            boardEingabeFrame.spaltenAnpassen();
            if(boardKontrollFrame != null)
                boardKontrollFrame.spaltenAnpassen();
        }
        if(slipEingabeFrame != null)
        {
            slipEingabeFrame.spaltenAnpassen();
            if(slipKontrollFrame != null)
                slipKontrollFrame.spaltenAnpassen();
        }
        if(paarFormularEingabeFrame != null)
            paarFormularEingabeFrame.spaltenAnpassen();
    }

    /**
     * Empty hook for subclasses that react to a scoring method change.
     */
    public void scoreverfahrenGeaendert()
    {}

    /**
     * Only the traveller frames receive the colour change.
     */
    public void farbeGeaendert()
    {
        if(boardEingabeFrame != null)
        {
            boardEingabeFrame.farbeGeaendert();
            if(boardKontrollFrame != null)
                boardKontrollFrame.farbeGeaendert();
        }
    }

}
