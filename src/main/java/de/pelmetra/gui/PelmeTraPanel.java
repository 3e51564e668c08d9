/*
 * Builds the main window's content: a tabbed pane that holds one tab per open tournament plus tool
 * tabs such as the registers, scoring-device panels, settings and movement editors. When no tab is
 * open, a start button bar and a splash image with licence text are shown. The actions stored as
 * fields are shared by that button bar and by the menus that updateMenu rebuilds. A tab-change
 * listener derives the active tournament from the selected tab, enables the tournament-only
 * actions and refreshes the menu. The player and member register tabs mirror each other's
 * selection through one shared listener.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraAboutDialog;
import de.pelmetra.bridgemate.BridgemateSession;
import de.pelmetra.bridgemate.gui.BridgematePanel;
import de.pelmetra.bridgephone.BridgePhoneSession;
import de.pelmetra.bridgephone.gui.BridgePhonePanel;
import de.pelmetra.bridgescorer.BridgeScorerSession;
import de.pelmetra.bridgescorer.gui.BridgeScorerPanel;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.gui.individual.IndividualMovementEditor;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.gui.paar.PaarMovementEditor;
import de.pelmetra.gui.team.ClubTeamMovementEditor;
import de.pelmetra.gui.team.TeamLigaMovementEditor;
import de.pelmetra.i18n.AutoUpdate;
import de.pelmetra.i18n.BridgePhone;
import de.pelmetra.i18n.BridgeScorer;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.TabScore;
import de.pelmetra.i18n.Terms;
import de.pelmetra.lizenz.AnwenderLizenzFactoryDialog;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.lizenz.LizenzUpdater;
import de.pelmetra.lizenz.SubLizenzFactoryDialog;
import de.pelmetra.masterpunkte.MPVerwaltung;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.rating.RatinglistenPanel;
import de.pelmetra.statistik.gui.TurnierStatistikPanel;
import de.pelmetra.tabscore.TabScoreSession;
import de.pelmetra.tabscore.gui.TabScorePanel;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.VersionManager;
import de.pelmetra.util.logging.Logging;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseableTabbedPaneEvent;
import de.pelmetra.util.swing.CloseableTabbedPaneListener;
import de.pelmetra.util.swing.MenuAffecting;
import de.pelmetra.util.swing.OptionalTabbedPane;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tool tabs are found again by their title through selectTab and indexOfTab, so each tool title
 * must stay unique among open tabs. A show method that finds no tab with its title builds a new
 * panel.
 */
public class PelmeTraPanel extends OptionalTabbedPane
{
  /* Turnierverwaltung */
  private Turnier aktivesTurnier;

  /**
   * Start bar with five buttons, assigned in the constructor. It is visible only while no tab is
   * open, and paintComponent draws the splash only while it is showing.
   */
  private final JPanel buttonPanel;

  /* PelmeTra bedienen */;

  private final Action exitAction = new AbstractAction(Terms.EXIT_PROGRAM())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      PelmeTra.exit();
    }
  };

  /**
   * Shared by the start bar and the File menu, so enabling or disabling it affects both.
   */
  private final Action neuesTurnierAction = new AbstractAction(Event.NEW_TOURNAMENT())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      PelmeTra.getTurnierManager().neuesTurnier();
    }
  };

  private final Action turnierLadenAction = new AbstractAction(Event.OPEN_TOURNAMENT())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      PelmeTra.getTurnierManager().turniereLaden();
    }
  };

  /**
   * Acts on whichever tournament is active when it fires; setAktivesTurnier keeps it disabled
   * while none is.
   */
  private final Action turnierSpeichernAction = new AbstractAction(Event.SAVE_TOURNAMENT())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      PelmeTra.getTurnierManager().turnierSpeichern(aktivesTurnier);
    }
  };

  private final Action turnierSpeichernUnterAction = new AbstractAction(Event.SAVE_TOURNAMENT_AS())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      PelmeTra.getTurnierManager().turnierSpeichernUnter(aktivesTurnier);
    }
  };

  /**
   * Closes only when the save reported success, and passes false so no second save question is
   * asked after the save just made.
   */
  private final Action turnierSpeichernUndSchliessenAction = new AbstractAction(Event.SAVE_AND_CLOSE_TOURNAMENT())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      if (PelmeTra.getTurnierManager().turnierSpeichern(aktivesTurnier))
      {
        PelmeTra.getTurnierManager().turnierSchliessen(aktivesTurnier, false);
      }
    }
  };

  private final Action turnierSchliessenAction = new AbstractAction(Event.CLOSE_TOURNAMENT())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Passes true, so the manager may ask whether to save before closing.
      PelmeTra.getTurnierManager().turnierSchliessen(aktivesTurnier, true);
    }
  };

  private final Action turnierPBNAction = new AbstractAction(Event.EXPORT_TOURNAMENT_PBN())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      PelmeTra.getTurnierManager().pbnExport(aktivesTurnier);
    }
  };

  private final Action turnierExcelAction = new AbstractAction(Event.EXPORT_TOURNAMENT_EXCEL())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      PelmeTra.getTurnierManager().excelExport(aktivesTurnier);
    }
  };

  /**
   * Its label is a fixed literal rather than an i18n text, and its menu item is added only when
   * isJSONEnabled returns true.
   */
  private final Action turnierJSONAction = new AbstractAction("Turnier als JSON-Datei exportieren")
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      PelmeTra.getTurnierManager().jsonExport(aktivesTurnier);
    }
  };

  private final Action turniereArchivierenLoeschenAction = new AbstractAction(Event.ARCHIVE_OR_DELETE_TOURNAMENTS())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      new TurnierArchivierenDialog();
    }
  };

  private final Action sicherungLadenAction = new AbstractAction(Event.OPEN_BACKUP())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      PelmeTra.getTurnierManager().sicherungLaden();
    }
  };

  private final Action turnierstatistikAction = new AbstractAction(Event.CALCULATE_STATISTICS())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showStatistikPanel();
    }
  };

  /**
   * Opening the deals tab while tournaments are loaded needs a YES to the warning; NO or closing
   * the dialog returns without opening it.
   */
  private final Action verteilungenAction = new AbstractAction(Deals.DEALS())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      if (!PelmeTra.getTurnierManager().getTurniere().isEmpty())
      {
        if (ApplicationFrame.showConfirmDialog(Deals.LOADED_TOURNAMENTS_DEALS_WARNING(), Deals.DEALS(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
        {
          return;
        }
      }
      showVerteilungenPanel();
    }
  };

  private final Action spielerkarteiAction = new AbstractAction(Players.PLAYER_REGISTER())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showSpielerkartei();
    }
  };

  private final Action verbandskarteiAction = new AbstractAction(Players.FEDERATION_REGISTER())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showVerbandskartei();
    }
  };

  private final Action mitgliederVerwaltungAction = new AbstractAction(Players.MEMBER_REGISTER())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showMitgliederverwaltung();
    }
  };

  /**
   * Menu action whose label and enabled state depend on the current masterpoint system. update()
   * must run before createPanel, because it caches the system that createPanel uses.
   */
  private class MPVerwaltungAction extends AbstractAction
  {
    private Masterpunktsystem mpSystem;

    @Override
    public void actionPerformed(ActionEvent e)
    {
      showMasterpunktVerwaltung();
    }

    public void update()
    {
      // An empty Optional becomes null, which leads to the disabled fallback branch below.
      mpSystem = PelmeTra.getMasterpunktsystem().orElse(null);
      MPVerwaltung mpVerwaltung = mpSystem != null ? mpSystem.getVerwaltung() : null;

      if (mpVerwaltung != null)
      {
        // The administration supplies the menu text, and showMasterpunktVerwaltung also uses that
        // text as the tab title.
        putValue(Action.NAME, mpVerwaltung.getVerwaltungspanelMenuName());
        setEnabled(true);
      }
      else
      {
        // With no administration available, the item gets a generic name and is disabled, so
        // updateMenu leaves it out of the menu.
        putValue(Action.NAME, Masterpoints.MASTERPOINTS());
        setEnabled(false);
      }
    }

    /**
     * Uses the system cached by the last update() call, not a fresh lookup.
     */
    public JPanel createPanel()
    {
      return mpSystem.getVerwaltung().createVerwaltungspanel();
    }

    /**
     * Returns the current Action.NAME, which is the text set by the latest update().
     */
    public String getName()
    {
      return (String)getValue(Action.NAME);
    }
  }

  /**
   * A single instance keeps the name from update() between menu rebuilds and tab lookups.
   */
  private final MPVerwaltungAction mpVerwaltungAction = new MPVerwaltungAction();

  private final Action bridgemateAction = new AbstractAction(Bridgemate.BRIDGEMATE())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showBridgematePanel();
    }
  };

  private final Action bridgeScorerAction = new AbstractAction(BridgeScorer.BRIDGESCORER())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showBridgeScorerPanel();
    }
  };

  private final Action tabScoreAction = new AbstractAction(TabScore.TABSCORE())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showTabScorePanel();
    }
  };

  private final Action bridgePhoneAction = new AbstractAction(BridgePhone.BRIDGEPHONE())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showBridgePhonePanel();
    }
  };

  private final Action ratingAction = new AbstractAction(Rating.RATINGLIST())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showRatinglistenPanel();
    }
  };

  private final Action lizenzAction = new AbstractAction(Licence.LICENCE())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showLizenzInfo();
    }
  };

  private final Action lizenzBedingungenAction = new AbstractAction(Licence.TERMS_OF_LICENCE())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showLizenzbedingungen();
    }
  };

  private final Action anwenderlizenzAction = new AbstractAction(Licence.CREATE_USER_LICENCE())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showAnwenderlizenzErzeugen();
    }
  };

  private final Action sublizenzAction = new AbstractAction(Licence.CREATE_SUBLICENCE())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showSublizenzErzeugen();
    }
  };

  private final Action einstellungenAction = new AbstractAction(Terms.SETTINGS())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showEinstellungenPanel();
    }
  };

  private final Action paarMovementBearbeitenAction = new AbstractAction(Movements.EDIT_PAIR_MOVEMENT())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showPaarMovementBearbeitenPanel();
    }
  };

  private final Action teamLigaMovementBearbeitenAction = new AbstractAction(Movements.EDIT_TEAM_LEAGUE_MOVEMENT())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showTeamLigaMovementBearbeitenPanel();
    }
  };

  private final Action clubTeamMovementBearbeitenAction = new AbstractAction(Movements.EDIT_CLUB_TEAM_MOVEMENT())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showClubTeamMovementBearbeitenPanel();
    }
  };

  private final Action individualMovementBearbeitenAction = new AbstractAction(Movements.EDIT_INDIVIDUAL_MOVEMENT())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showIndividualMovementBearbeitenPanel();
    }
  };

  private final Action updateAction = new AbstractAction(AutoUpdate.CHECK_FOR_UPDATE())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      checkForUpdate();
    }
  };

  private final Action updateLizenzAction = new AbstractAction(Licence.UPDATE_LICENCE())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      lizenzUpdate();
    }
  };

  private final Action showLogAction = new AbstractAction(Terms.SHOW_LOG())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      new LogDialog();
    }
  };

  private final Action showLogVerzeichnisAction = new AbstractAction(Terms.LOG_DIRECTORY())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Without desktop support for opening folders, the action silently does nothing.
      if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
        return;
      try
      {
        // An IOException while opening the folder is swallowed, so the user gets no feedback in
        // that case.
        Desktop.getDesktop().open(Logging.getLogDir());
      }
      catch (IOException ioe)
      {
        /* Fehler ignorieren */
      }
    }
  };

  private final Action showDatenverzeichnisAction = new AbstractAction(Terms.DATA_DIRECTORY())
  {
    {
      // Copies the label into the tooltip, because the constructor clears the button text and
      // shows only an icon.
      putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
        return;
      try
      {
        Desktop.getDesktop().open(PelmeTra.getBaseDir());
      }
      catch (IOException ioe)
      {
        /* Fehler ignorieren */
      }
    }
  };

  private final Action aboutPelmeTraAction = new AbstractAction(Terms.ABOUT_PELMETRA())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      showAboutPanel();
    }
  };

  /**
   * One instance is handed to both register panels as their ChangeListener, so both share the last
   * selected key.
   */
  private final SpielerSynchronizer spielerSynchronizer = new SpielerSynchronizer();

  /**
   * Mirrors selection between the player register and the member register by key. A selection in
   * one tab stores its key, then selects the matching entry in the other tab if that tab is open.
   */
  private class SpielerSynchronizer implements ChangeListener
  {
    private Spieler.Key key;

    @Override
    public void stateChanged(ChangeEvent e)
    {
      // Both panels are looked up by tab title; a register that is not open yields null and is
      // simply never matched against the event source.
      SpielerkarteiPanel spielerkarteiPanel = getSpielerkarteiPanel();
      MitgliederkarteiPanel mitgliederkarteiPanel = getMitgliederkarteiPanel();

      if (e.getSource().equals(spielerkarteiPanel))
      {
        Spieler s = spielerkarteiPanel.getSelectedSpieler();

        // Selections without a key are ignored, so the stored key and the other panel's selection
        // stay unchanged.
        if ((s != null) && (s.getKey() != null))
        {
          key = s.getKey();
          synchronizeMitgliederkarteiPanel();
        }
      }
      else if (e.getSource().equals(mitgliederkarteiPanel))
      {
        Mitglied m = mitgliederkarteiPanel.getSelectedMitglied();

        if ((m != null) && (m.getKey() != null))
        {
          // A member's key has the same Spieler.Key type as a player's, which is what lets one key
          // address both registers.
          key = m.getKey();
          synchronizeSpielerkarteiPanel();
        }
      }
    }

    public void synchronizeSpielerkarteiPanel()
    {
      SpielerkarteiPanel spielerkarteiPanel = getSpielerkarteiPanel();

      if (spielerkarteiPanel != null)
      {
        // With no stored key yet, null is passed to the panel instead of looking anything up.
        Spieler s = (key != null) ? PelmeTra.getDefaultSpielerkartei().getSpieler(key) : null;

        spielerkarteiPanel.selectSpieler(s);
      }
    }

    public void synchronizeMitgliederkarteiPanel()
    {
      MitgliederkarteiPanel mitgliederkarteiPanel = getMitgliederkarteiPanel();

      if (mitgliederkarteiPanel != null)
      {
        // Looks up the member for the key last chosen in the player register; with no key, null is
        // passed.
        Mitglied m = (key != null) ? PelmeTra.getDefaultMitgliederkartei().getMitglied(key) : null;

        mitgliederkarteiPanel.selectMitglied(m);
      }
    }
  }

  /**
   * Initialisiert das Panel.
   * 
   */
  public PelmeTraPanel()
  {
    setAutomaticTabLayoutLimit(10);
    setAutoSelectNewTab(true);

    // No tournament is active at construction, so every action that needs aktivesTurnier starts
    // disabled until setAktivesTurnier enables it.
    turnierSpeichernAction.setEnabled(false);
    turnierSpeichernUnterAction.setEnabled(false);
    turnierSpeichernUndSchliessenAction.setEnabled(false);
    turnierSchliessenAction.setEnabled(false);
    turnierPBNAction.setEnabled(false);
    turnierExcelAction.setEnabled(false);
    turnierJSONAction.setEnabled(false);

    setVisible(true);

    // Runs on every change of tab selection, including adding and removing tabs. It recomputes the
    // active tournament, asks for a menu refresh and shows the start bar only when the tab count
    // is zero.
    addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        int selectedIndex = getSelectedIndex();

        if ((selectedIndex >= 0) && (getSelectedComponent() instanceof TurnierView v))
        {
          // When the selection moves to another tournament, setAktivesTurnier also autosaves the
          // one being left.
          setAktivesTurnier(v.getTurnier());
        }
        else
        {
          setAktivesTurnier(null);
        }

        // The menu is refreshed after the active tournament changes, so enabled states and
        // panel-specific menus follow the new selection.
        PelmeTra.updateMenu();

        if (getTabCount() > 0)
        {
          if (buttonPanel.isVisible())
          {
            buttonPanel.setVisible(false);
          }
        }
        else
        {
          if (!buttonPanel.isVisible())
          {
            buttonPanel.setVisible(true);
            // When the last tab closes, focus goes to the first start button, which creates a new
            // tournament.
            buttonPanel.getComponent(0).requestFocusInWindow();
          }
        }
      }
    });

    // GridBag layout: the start bar gets weightx 1 and takes the spare width, while the directory
    // button panel gets weightx 0 and keeps its natural size at the right.
    JPanel southPanel = new JPanel();

    southPanel.setBorder(BorderFactory.createEmptyBorder());
    southPanel.setBackground(Styler.get().getMainButtonPanelBackground());
    southPanel.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();

    buttonPanel = new ButtonPanel();

    buttonPanel.add(new JButton(neuesTurnierAction));
    buttonPanel.add(new JButton(turnierLadenAction));
    buttonPanel.add(new JButton(sicherungLadenAction));
    buttonPanel.add(new JButton(spielerkarteiAction));
    buttonPanel.add(new JButton(einstellungenAction));

    buttonPanel.setBackground(Styler.get().getMainButtonPanelBackground());
    c.weightx = 1;
    southPanel.add(buttonPanel, c);

    /* Verzeichnis-Button rechts unten anfügen */
    JButton datenverzeichnisButton = new JButton(showDatenverzeichnisAction);

    // The text is cleared so that only the icon shows; the tooltip set in the action's initializer
    // still carries the label.
    datenverzeichnisButton.setText("");
    datenverzeichnisButton.setIcon(IconManager.getImageIcon("binder.png"));

    /* Eigenes Panel mit Hintergrundfarbe um den Verzeichnis-Button */
    JPanel southEastPanel = new JPanel();

    southEastPanel.setBackground(Styler.get().getMainButtonPanelBackground());
    southEastPanel.add(datenverzeichnisButton);

    c.weightx = 0;
    southPanel.add(southEastPanel, c);

    add(southPanel, BorderLayout.SOUTH);

    // Decides whether a tab may close by returning true or false. Tournament tabs always veto the
    // close and go through turnierSchliessen, which removes the tab itself only if the manager
    // agrees. A deals tab closes only if its checkSave returns true.
    addCloseableTabbedPaneListener(new CloseableTabbedPaneListener()
    {
      @Override
      public boolean tabClosing(CloseableTabbedPaneEvent e)
      {
        if (e.getClosingComponent() instanceof TurnierView)
        {
          turnierSchliessen(((TurnierView)e.getClosingComponent()).getTurnier(), true);
          // False stops the pane from removing the tab a second time, and it also keeps the tab
          // when the user cancels the save question.
          return false;
        }
        else if (e.getClosingComponent() instanceof FreieVerteilungenPanel)
        {
          return ((FreieVerteilungenPanel)e.getClosingComponent()).checkSave();
        }
        return true;
      }
    });
  }

  /**
   * Scans all tabs and compares tournaments by identity, not equals; it returns null when the
   * tournament has no open view.
   */
  public TurnierView getTurnierView(Turnier turnier)
  {
    int tabCount = getTabCount();

    for (int i = 0; i < tabCount; ++i)
    {
      Component c = getComponentAt(i);

      if ((c instanceof TurnierView) && (((TurnierView)c).getTurnier() == turnier))
      {
        return (TurnierView)c;
      }
    }
    return null;
  }

  /**
   * Shows a setup panel under the "new tournament" title; turnierInitialisiert later replaces or
   * removes that tab.
   */
  public void neuesTurnier()
  {
    TurnierGrunddatenInitPanel initPanel = new TurnierGrunddatenInitPanel();

    addTab(Event.NEW_TOURNAMENT(), initPanel);
    setSelectedComponent(initPanel);
  }

  /**
   * Called once setup has finished. It requires the setup panel still to be a tab, which is what
   * the assert checks. A tournament replaces the panel at the same index, so the tab keeps its
   * position. A null tournament means setup was abandoned, and the tab is removed.
   */
  public void turnierInitialisiert(Turnier turnier, TurnierGrunddatenInitPanel initPanel)
  {
    int index = indexOfComponent(initPanel);

    assert (index >= 0);

    if (turnier != null)
    {
      TurnierView turnierView = new TurnierView(turnier);

      setComponentAt(index, turnierView);
      // Makes the name unique and replaces the tab's "new tournament" title with the tournament's
      // own title.
      turnierNameGeaendert(turnier);

      setAktivesTurnier(turnier);
    }
    else
    {
      removeTab(initPanel);
    }
  }

  public void turnierOeffnen(Turnier turnier)
  {
    TurnierView turnierView = new TurnierView(turnier);

    // The tab is titled with toString(), the same text turnierNameGeaendert uses when it updates
    // titles later.
    addTab(turnier.toString(), turnierView);
    validate();

    // setAktivesTurnier selects the tab through turnier.getView(), not through the local view
    // variable.
    setAktivesTurnier(turnier);
  }

  public void turnierSchliessen(Turnier turnier, boolean mitSpeicherFrage)
  {
    // The manager decides whether closing goes ahead, asking about saving when mitSpeicherFrage is
    // true. Only on true is the tab removed; otherwise it stays open.
    if (PelmeTra.getTurnierManager().turnierSchliessen(turnier, mitSpeicherFrage))
    {
      TurnierView turnierView = getTurnierView(turnier);

      if (turnierView != null)
        removeTab(turnierView);
    }
  }

  /**
   * Makes the name unique among loaded tournaments by numbering it, then updates the tab title. A
   * trailing " (n)" is split off and counting starts from n. For example, "Club (2)" gives base
   * "Club" and version 2; if it clashes, the next try is "Club (3)". A plain "Club" starts at 1,
   * so its first retry is "Club (2)".
   */
  public void turnierNameGeaendert(Turnier turnier)
  {
    TurnierView turnierView = getTurnierView(turnier);

    if (turnierView == null)
      return;

    /*
     * Ist der Turniername noch eindeutig?
     */
    Pattern pattern = Pattern.compile("(.*?)\\s*\\((\\d+)\\)");
    Matcher matcher = pattern.matcher(turnier.getName());

    String name;
    int version;

    if (matcher.matches())
    {
      name = matcher.group(1);
      // A digit run too long for an int makes parseInt throw NumberFormatException.
      version = Integer.parseInt(matcher.group(2));
    }
    else
    {
      name = turnier.getName();
      version = 1;
    }

    // The name is changed on the tournament itself each round, until the manager reports it
    // unique.
    while (!PelmeTra.getTurnierManager().isTurnierNameEindeutig(turnier))
    {
      version++;
      turnier.setName(name + " (" + Integer.toString(version) + ")");
    }

    int index = indexOfComponent(turnierView);

    // The comparison uses getName() but the title is set from toString(), so the title is
    // rewritten whenever those differ.
    if ((index >= 0) && (!turnier.getName().equals(getTitleAt(index))))
    {
      setTitleAt(index, turnier.toString());
    }
  }

  /**
   * Switching the active tournament autosaves the previous one first. The tournament-only actions
   * are then enabled or disabled, and the tournament's view is selected. Passing the tournament
   * that is already active returns at once, without autosave or reselection.
   */
  public void setAktivesTurnier(Turnier turnier)
  {
    if (aktivesTurnier != null)
    {
      if (aktivesTurnier.equals(turnier))
        return;

      PelmeTra.getAutoSaveManager().autoSave(aktivesTurnier, true);
    }

    // Assigned before the tab is selected below. The tab listener then calls back with the same
    // tournament and returns at the equals check, so there is no loop.
    aktivesTurnier = turnier;

    boolean enabled = aktivesTurnier != null;

    turnierSpeichernAction.setEnabled(enabled);
    turnierSpeichernUnterAction.setEnabled(enabled);
    turnierSpeichernUndSchliessenAction.setEnabled(enabled);
    turnierSchliessenAction.setEnabled(enabled);
    turnierPBNAction.setEnabled(enabled);
    turnierExcelAction.setEnabled(enabled);
    turnierJSONAction.setEnabled(enabled);

    if (enabled)
    {
      setSelectedComponent(aktivesTurnier.getView());
    }
  }

  public Turnier getAktivesTurnier()
  {
    return aktivesTurnier;
  }

  /**
   * Opens the player register only if no tab with that title exists. The finally block restores
   * the idle cursor even if building the panel fails. The new panel is then moved to the key last
   * chosen in the member register.
   */
  public void showSpielerkartei()
  {
    if (!selectTab(Players.PLAYER_REGISTER()))
    {
      ApplicationFrame.showBusy();

      try
      {
        addTab(Players.PLAYER_REGISTER(), new SpielerkarteiPanel(PelmeTra.getDefaultSpielerkartei(), spielerSynchronizer));
        spielerSynchronizer.synchronizeSpielerkarteiPanel();
      }
      finally
      {
        ApplicationFrame.showIdle();
      }
    }
  }

  private SpielerkarteiPanel getSpielerkarteiPanel()
  {
    int index = indexOfTab(Players.PLAYER_REGISTER());

    // The cast assumes the tab with this title holds a SpielerkarteiPanel.
    if (index < 0)
      return null;
    else
      return (SpielerkarteiPanel)getComponentAt(index);
  }

  public void showVerbandskartei()
  {
    if (!selectTab(Players.FEDERATION_REGISTER()))
    {
      ApplicationFrame.showBusy();

      try
      {
        addTab(Players.FEDERATION_REGISTER(), new VerbandskarteiPanel());
      }
      finally
      {
        ApplicationFrame.showIdle();
      }
    }
  }

  /**
   * The club-licence check runs before the busy cursor is shown, so a LizenzException leaves
   * without an unmatched showBusy/showIdle pair.
   */
  public void showMitgliederverwaltung()
  {
    if (!selectTab(Players.MEMBER_REGISTER()))
    {
      try
      {
        Lizenz.checkClubversion();

        ApplicationFrame.showBusy();

        try
        {
          addTab(Players.MEMBER_REGISTER(), new MitgliederkarteiPanel(PelmeTra.getDefaultMitgliederkartei(), spielerSynchronizer));
          // Moves the new panel to the key last chosen in the player register.
          spielerSynchronizer.synchronizeMitgliederkarteiPanel();
        }
        finally
        {
          ApplicationFrame.showIdle();
        }
      }
      catch (LizenzException e)
      {
        /* Keine passende Lizenz, Tab wird nicht geöffnet */
      }
    }
  }

  private MitgliederkarteiPanel getMitgliederkarteiPanel()
  {
    int index = indexOfTab(Players.MEMBER_REGISTER());

    if (index < 0)
      return null;
    else
      return (MitgliederkarteiPanel)getComponentAt(index);
  }

  /**
   * The tab title comes from the masterpoint action's current name, so one title is used both to
   * find an existing tab and to create a new one.
   */
  public void showMasterpunktVerwaltung()
  {
    /*
     * Titel des Tab abhängig vom Verwaltungsmenuname
     */
    String tabName = mpVerwaltungAction.getName();

    if (!selectTab(tabName))
    {
      try
      {
        Lizenz.checkClubversion();
        // Uses the system cached by the last mpVerwaltungAction.update(), which updateMenu
        // performs.
        addTab(tabName, mpVerwaltungAction.createPanel());
      }
      catch (LizenzException e)
      {
        /* Keine passende Lizenz, Tab wird nicht geöffnet */
      }
    }
  }

  /**
   * Needs the "Bridgemate" module. The panel is always built, but it becomes a tab only when a BCS
   * file is known. The score selection dialog is offered when the session has no sections yet but
   * has manageable score sections, whether or not the tab was added.
   */
  public void showBridgematePanel()
  {
    if (!selectTab(Bridgemate.BRIDGEMATE()))
    {
      try
      {
        Lizenz.checkModul("Bridgemate");

        BridgematePanel bridgematePanel = new BridgematePanel();

        if (de.pelmetra.bridgemate.Bridgemate.getBCSFile() != null)
        {
          addTab(Bridgemate.BRIDGEMATE(), bridgematePanel);
        }

        /* Direkt nach Verzeichnis fragen */
        if (BridgemateSession.getSession().getSections().isEmpty() && !BridgemateSession.getSession().getManageableScoreSections().isEmpty())
        {
          bridgematePanel.showScoreSelectionDialog();
        }
      }
      catch (LizenzException e)
      {
        /* Keine passende Lizenz, Tab wird nicht geöffnet */
      }
    }
  }

  /**
   * Recovery path that hands the given sections to the score selection dialog. Without a BCS file
   * it returns before showing anything. If the tab already exists, selectTab has just selected it,
   * so the selected component is cast to the panel.
   */
  public void showBridgematePanelForRecovery(Map<Character, PelmeTraScoreSection> sections)
  {
    if (!selectTab(Bridgemate.BRIDGEMATE()))
    {
      try
      {
        Lizenz.checkModul("Bridgemate");

        BridgematePanel bridgematePanel = new BridgematePanel();

        if (de.pelmetra.bridgemate.Bridgemate.getBCSFile() != null)
        {
          addTab(Bridgemate.BRIDGEMATE(), bridgematePanel);
        }
        else
        {
          /* Keine Bridgemate-Session aktiv */
          return;
        }

        /* Direkt nach Verzeichnis fragen */
        bridgematePanel.showScoreSelectionDialog(sections, true, false);
      }
      catch (LizenzException e)
      {
        /* Keine passende Lizenz, Tab wird nicht geöffnet */
      }
    }
    else
    {
      // This cast relies on selectTab having made the Bridgemate tab the selected one.
      BridgematePanel bridgematePanel = (BridgematePanel)getSelectedComponent();

      /* Direkt nach Verzeichnis fragen */
      bridgematePanel.showScoreSelectionDialog(sections, true, false);
    }
  }

  /**
   * Same flow as the Bridgemate panel, with the BSC file and the BridgeScorer session. The licence
   * check also tests the "Bridgemate" module.
   */
  public void showBridgeScorerPanel()
  {
    if (!selectTab(BridgeScorer.BRIDGESCORER()))
    {
      try
      {
        Lizenz.checkModul("Bridgemate");

        BridgeScorerPanel bridgeScorerPanel = new BridgeScorerPanel();

        if (de.pelmetra.bridgescorer.BridgeScorer.getBSCFile() != null)
        {
          addTab(BridgeScorer.BRIDGESCORER(), bridgeScorerPanel);
        }

        /* Direkt nach Verzeichnis fragen */
        if (BridgeScorerSession.getSession().getSections().isEmpty() && !BridgeScorerSession.getSession().getManageableScoreSections().isEmpty())
        {
          bridgeScorerPanel.showScoreSelectionDialog();
        }
      }
      catch (LizenzException e)
      {
        /* Keine passende Lizenz, Tab wird nicht geöffnet */
      }
    }
  }

  /**
   * Recovery variant for BridgeScorer. It returns early without a BSC file and reuses the open tab
   * when there is one.
   */
  public void showBridgeScorerPanelForRecovery(Map<Character, PelmeTraScoreSection> sections)
  {
    if (!selectTab(BridgeScorer.BRIDGESCORER()))
    {
      try
      {
        Lizenz.checkModul("Bridgemate");

        BridgeScorerPanel bridgeScorerPanel = new BridgeScorerPanel();

        if (de.pelmetra.bridgescorer.BridgeScorer.getBSCFile() != null)
        {
          addTab(BridgeScorer.BRIDGESCORER(), bridgeScorerPanel);
        }
        else
        {
          /*
           * Keine BridgeScorer-Session aktiv.
           */
          return;
        }

        /* Direkt nach Verzeichnis fragen */
        bridgeScorerPanel.showScoreSelectionDialog(sections, true, false);
      }
      catch (LizenzException e)
      {
        /* Keine passende Lizenz, Tab wird nicht geöffnet */
      }
    }
    else
    {
      BridgeScorerPanel bridgeScorerPanel = (BridgeScorerPanel)getSelectedComponent();

      /* Direkt nach Verzeichnis fragen */
      bridgeScorerPanel.showScoreSelectionDialog(sections, true, false);
    }
  }

  /**
   * Same flow with the TSS file and the TabScore session, also gated by the "Bridgemate" module.
   */
  public void showTabScorePanel()
  {
    if (!selectTab(TabScore.TABSCORE()))
    {
      try
      {
        Lizenz.checkModul("Bridgemate");

        TabScorePanel tabScorePanel = new TabScorePanel();

        if (de.pelmetra.tabscore.TabScore.getTSSFile() != null)
        {
          addTab(TabScore.TABSCORE(), tabScorePanel);
        }

        /* Direkt nach Verzeichnis fragen */
        if (TabScoreSession.getSession().getSections().isEmpty() && !TabScoreSession.getSession().getManageableScoreSections().isEmpty())
        {
          tabScorePanel.showScoreSelectionDialog();
        }
      }
      catch (LizenzException e)
      {
        /* Keine passende Lizenz, Tab wird nicht geöffnet */
      }
    }
  }

  /**
   * Recovery variant for TabScore. It returns early without a TSS file and reuses the open tab
   * when there is one.
   */
  public void showTabScorePanelForRecovery(Map<Character, PelmeTraScoreSection> sections)
  {
    if (!selectTab(TabScore.TABSCORE()))
    {
      try
      {
        Lizenz.checkModul("Bridgemate");

        TabScorePanel tabScorePanel = new TabScorePanel();

        if (de.pelmetra.tabscore.TabScore.getTSSFile() != null)
        {
          addTab(TabScore.TABSCORE(), tabScorePanel);
        }
        else
        {
          /*
           * Keine TabScore-Session aktiv.
           */
          return;
        }

        /* Direkt nach Verzeichnis fragen */
        tabScorePanel.showScoreSelectionDialog(sections, true, false);
      }
      catch (LizenzException e)
      {
        /* Keine passende Lizenz, Tab wird nicht geöffnet */
      }
    }
    else
    {
      TabScorePanel tabScorePanel = (TabScorePanel)getSelectedComponent();

      /* Direkt nach Verzeichnis fragen */
      tabScorePanel.showScoreSelectionDialog(sections, true, false);
    }
  }

  /**
   * Same flow with the BP file and the BridgePhone session, also gated by the "Bridgemate" module.
   */
  public void showBridgePhonePanel()
  {
    if (!selectTab(BridgePhone.BRIDGEPHONE()))
    {
      try
      {
        Lizenz.checkModul("Bridgemate");

        BridgePhonePanel bridgePhonePanel = new BridgePhonePanel();

        if (de.pelmetra.bridgephone.BridgePhone.getBPFile() != null)
        {
          addTab(BridgePhone.BRIDGEPHONE(), bridgePhonePanel);
        }

        /* Direkt nach Verzeichnis fragen */
        if (BridgePhoneSession.getSession().getSections().isEmpty() && !BridgePhoneSession.getSession().getManageableScoreSections().isEmpty())
        {
          bridgePhonePanel.showScoreSelectionDialog();
        }
      }
      catch (LizenzException e)
      {
        /* Keine passende Lizenz, Tab wird nicht geöffnet */
      }
    }
  }

  /**
   * Recovery variant for BridgePhone. It returns early without a BP file and reuses the open tab
   * when there is one.
   */
  public void showBridgePhonePanelForRecovery(Map<Character, PelmeTraScoreSection> sections)
  {
    if (!selectTab(BridgePhone.BRIDGEPHONE()))
    {
      try
      {
        Lizenz.checkModul("Bridgemate");

        BridgePhonePanel bridgePhonePanel = new BridgePhonePanel();

        if (de.pelmetra.bridgephone.BridgePhone.getBPFile() != null)
        {
          addTab(BridgePhone.BRIDGEPHONE(), bridgePhonePanel);
        }
        else
        {
          /* Keine BridgePhone-Session aktiv */
          return;
        }

        /* Direkt nach Verzeichnis fragen */
        bridgePhonePanel.showScoreSelectionDialog(sections, true, false);
      }
      catch (LizenzException e)
      {
        /* Keine passende Lizenz, Tab wird nicht geöffnet */
      }
    }
    else
    {
      BridgePhonePanel bridgePhonePanel = (BridgePhonePanel)getSelectedComponent();

      /* Direkt nach Verzeichnis fragen */
      bridgePhonePanel.showScoreSelectionDialog(sections, true, false);
    }
  }

  public void showRatinglistenPanel()
  {
    // Opens at most one rating list tab, and only when the licence has the "Rating" module.
    if (!selectTab(Rating.RATINGLIST()))
    {
      try
      {
        Lizenz.checkModul("Rating");

        addTab(Rating.RATINGLIST(), new RatinglistenPanel());
      }
      catch (LizenzException e)
      {
        /* Keine passende Lizenz, Tab wird nicht geöffnet */
      }
    }
  }

  /**
   * After the licence dialog, the window title is refreshed. Demo versions then get the demo
   * message, and all other licences get the check for approaching expiry.
   */
  public void showLizenzInfo()
  {
    Lizenz.showLizenzInfo();
    PelmeTra.showTitle();

    if (Lizenz.isDemoversion())
    {
      PelmeTra.showDemoMessage();
    }
    else
    {
      PelmeTra.checkNahenderLizenzAblauf();
    }
  }

  public void showLizenzbedingungen()
  {
    Lizenz.showLizenzbedingungen();
  }

  public void showAnwenderlizenzErzeugen()
  {
    new AnwenderLizenzFactoryDialog();
  }

  public void showSublizenzErzeugen()
  {
    new SubLizenzFactoryDialog();
  }

  public void showEinstellungenPanel()
  {
    // Like the other tool tabs, settings opens once and is reselected afterwards by its title.
    if (!selectTab(Terms.SETTINGS()))
    {
      addTab(Terms.SETTINGS(), new EinstellungenPanel());
    }
  }

  public void showAboutPanel()
  {
    new PelmeTraAboutDialog();
  }

  public void showPaarMovementBearbeitenPanel()
  {
    if (!selectTab(Movements.EDIT_PAIR_MOVEMENT()))
    {
      addTab(Movements.EDIT_PAIR_MOVEMENT(), new PaarMovementEditor());
    }
  }

  public void showTeamLigaMovementBearbeitenPanel()
  {
    if (!selectTab(Movements.EDIT_TEAM_LEAGUE_MOVEMENT()))
    {
      addTab(Movements.EDIT_TEAM_LEAGUE_MOVEMENT(), new TeamLigaMovementEditor());
    }
  }

  public void showClubTeamMovementBearbeitenPanel()
  {
    if (!selectTab(Movements.EDIT_CLUB_TEAM_MOVEMENT()))
    {
      addTab(Movements.EDIT_CLUB_TEAM_MOVEMENT(), new ClubTeamMovementEditor());
    }
  }

  public void showIndividualMovementBearbeitenPanel()
  {
    if (!selectTab(Movements.EDIT_INDIVIDUAL_MOVEMENT()))
    {
      addTab(Movements.EDIT_INDIVIDUAL_MOVEMENT(), new IndividualMovementEditor());
    }
  }

  public void showVerteilungenPanel()
  {
    if (!selectTab(Deals.DEALS()))
    {
      addTab(Deals.DEALS(), new FreieVerteilungenPanel());
    }
  }

  public void showStatistikPanel()
  {
    if (!selectTab(Event.STATISTICS()))
    {
      addTab(Event.STATISTICS(), new TurnierStatistikPanel());
    }
  }

  public void checkForUpdate()
  {
    VersionManager versionManager = VersionManager.getInstance();

    versionManager.checkForUpdate();
  }

  public void lizenzUpdate()
  {
    new LizenzUpdater().updateLizenz(Lizenz.getLizenz(), true);
  }

  /**
   * Baut das <i>Menü</i> auf.
   * 
   * @param menuBar
   *          Leiste, die mit dem Menü gefüllt werden soll.
   * @param messageLabel
   *          Optionales Zusatzfeld rechts in der Menüleiste, darf <code>null</code> sein.
   * 
   * @see JMenuBar
   */
  public void updateMenu(JMenuBar menuBar, JLabel messageLabel)
  {
    // Clearing first keeps repeated calls from stacking duplicate menus.
    menuBar.removeAll();

    // ****************************** Menü Datei ***************************
    JMenu datei = new JMenu(Terms.FILE());

    datei.add(new JMenuItem(neuesTurnierAction));
    datei.add(new JMenuItem(turnierLadenAction));
    datei.add(new JSeparator());

    datei.add(new JMenuItem(turnierSpeichernAction));
    datei.add(new JMenuItem(turnierSpeichernUnterAction));
    datei.add(new JMenuItem(turnierSpeichernUndSchliessenAction));
    datei.add(new JMenuItem(turnierSchliessenAction));
    datei.add(new JSeparator());

    datei.add(new JMenuItem(turnierPBNAction));
    datei.add(new JMenuItem(turnierExcelAction));

    if (isJSONEnabled())
    {
      datei.add(new JMenuItem(turnierJSONAction));
    }

    datei.add(new JSeparator());

    datei.add(new JMenuItem(sicherungLadenAction));

    datei.add(new JSeparator());
    datei.add(new JMenuItem(turniereArchivierenLoeschenAction));

    datei.add(new JSeparator());
    datei.add(new JMenuItem(turnierstatistikAction));

    datei.add(new JSeparator());

    datei.add(new JMenuItem(verteilungenAction));

    datei.add(new JSeparator());

    // Country-specific actions are added directly; their separator appears only if there is at
    // least one such action.
    List<? extends Action> laenderActions = PelmeTra.getLaendereinstellung().getDateiActions();

    if (!laenderActions.isEmpty())
    {
      laenderActions.forEach(datei::add);

      datei.add(new JSeparator());
    }

    // The About item is added only when the desktop does not offer its own About entry.
    if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT))
    {
      datei.add(new JMenuItem(aboutPelmeTraAction));
    }

    datei.add(new JMenuItem(exitAction));

    menuBar.add(datei);

    // ****************************** Menü Verwaltung ***************************
    JMenu verwaltung = new JMenu(Terms.MANAGEMENT());

    verwaltung.add(new JMenuItem(spielerkarteiAction));

    if (UIPreferences.getMitgliederverwaltungEnabled())
    {
      verwaltung.add(new JMenuItem(mitgliederVerwaltungAction));
    }

    // The federation register appears when the preference allows it and the register is enabled,
    // or when the country setting wants the item even for an empty register.
    if (UIPreferences.getVerbandskarteiEnabled() && (PelmeTra.getVerbandskarteiEnabled() || PelmeTra.getLaendereinstellung().getMenuBeiLeererVerbandskartei()))
    {
      verwaltung.add(new JMenuItem(verbandskarteiAction));
    }

    // Refreshes the name and enabled state before they decide whether the item is added.
    mpVerwaltungAction.update();

    if (mpVerwaltungAction.isEnabled())
    {
      verwaltung.add(new JMenuItem(mpVerwaltungAction));
    }

    if (UIPreferences.getRatingEnabled())
    {
      verwaltung.add(new JMenuItem(ratingAction));
    }

    verwaltung.add(new JSeparator());

    // Tracks whether any scoring-device item was added, so that no empty pair of separators
    // appears.
    boolean sepFlag = false;

    if (UIPreferences.getBridgemateEnabled())
    {
      verwaltung.add(new JMenuItem(bridgemateAction));
      sepFlag = true;
    }

    if (UIPreferences.getBridgeScorerEnabled())
    {
      verwaltung.add(new JMenuItem(bridgeScorerAction));
      sepFlag = true;
    }

    if (UIPreferences.getTabScoreEnabled())
    {
      verwaltung.add(new JMenuItem(tabScoreAction));
      sepFlag = true;
    }

    if (UIPreferences.getBridgePhoneEnabled())
    {
      verwaltung.add(new JMenuItem(bridgePhoneAction));
      sepFlag = true;
    }

    if (sepFlag)
    {
      verwaltung.add(new JSeparator());
    }

    verwaltung.add(new JMenuItem(lizenzAction));
    verwaltung.add(new JMenuItem(lizenzBedingungenAction));

    // Licence-creation items appear only for a club version with sublicences allowed and no user
    // licence set. A sublicence also needs the "Master" module, and user licences are excluded for
    // test and demo versions.
    if (Lizenz.isClubversion() && UIPreferences.getSublizenzEnabled())
    {
      if (Lizenz.getAnwender() == null)
      {
        if (Lizenz.hasModul("Master"))
        {
          // JMenu.add(Action) builds the menu item from the action.
          verwaltung.add(sublizenzAction);
        }

        if (!Lizenz.isTestversion() && !Lizenz.isDemoversion())
        {
          verwaltung.add(anwenderlizenzAction);
        }
      }
    }

    if (!Lizenz.isDemoversion())
    {
      verwaltung.add(new JMenuItem(updateLizenzAction));
    }

    verwaltung.add(new JSeparator());

    verwaltung.add(new JMenuItem(einstellungenAction));

    verwaltung.add(new JSeparator());

    if (UIPreferences.getMovementEditorEnabled())
    {
      verwaltung.add(new JMenuItem(paarMovementBearbeitenAction));
      verwaltung.add(new JMenuItem(clubTeamMovementBearbeitenAction));

      if (Lizenz.isClubversion())
      {
        verwaltung.add(new JMenuItem(teamLigaMovementBearbeitenAction));
      }

      verwaltung.add(new JMenuItem(individualMovementBearbeitenAction));

      verwaltung.add(new JSeparator());
    }

    verwaltung.add(new JMenuItem(updateAction));

    verwaltung.add(new JMenuItem(showLogAction));
    verwaltung.add(new JMenuItem(showLogVerzeichnisAction));

    /* Panelspezifische Menüs ergänzen. Vor Verwaltung. */
    Component c = getSelectedComponent();

    if (c instanceof MenuAffecting)
    {
      for (JMenu menu : ((MenuAffecting)c).getMenus())
      {
        menuBar.add(menu);
      }
    }

    menuBar.add(verwaltung);

    if (messageLabel != null)
    {
      // The glue pushes the label to the right edge, and the strut keeps a 5-pixel gap after it.
      menuBar.add(Box.createHorizontalGlue());
      menuBar.add(messageLabel);
      menuBar.add(Box.createHorizontalStrut(5));
    }
  }

  /**
   * JSON export is offered only for a non-demo club version that has a "JSON" directory under the
   * base directory. Any exception during these checks counts as disabled.
   */
  private boolean isJSONEnabled()
  {
    try
    {
      return Lizenz.isClubversion() && !Lizenz.isDemoversion() && new File(PelmeTra.getBaseDir(), "JSON").isDirectory();
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * Draws the splash only while the start bar is showing, which means no tab is open. Offsets are
   * computed in device pixels from the current transform's scale. For example, at scale 1.5 a
   * 900-unit-wide panel is 1350 pixels wide, so an image 1000 pixels wide gives x = 175.
   */
  @Override
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    if (buttonPanel.isShowing())
    {
      // A copy is used, so the scale and translate calls below do not affect the Graphics passed
      // in.
      Graphics2D g2 = (Graphics2D)g.create();
      AffineTransform transform = g2.getTransform();
      double scaleX = transform.getScaleX();
      double scaleY = transform.getScaleY();
      Image splashImage = PelmeTraSplashScreen.getImage(scaleX, scaleY);

      /*
       * Zentrieren
       */
      int x = ((int)(scaleX * getWidth()) - splashImage.getWidth(null)) / 2;
      // The height excludes the start bar, so the image is centred in the area above it.
      int y = ((int)(scaleY * (getHeight() - buttonPanel.getHeight())) - splashImage.getHeight(null)) / 2;

      // When the image is larger than the area, an offset turns negative and nothing is drawn.
      if ((x >= 0) && (y >= 0))
      {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        // x and y were computed in device pixels, so the scale is undone to draw the splash image
        // 1:1. The image comes pre-sized for this scale from PelmeTraSplashScreen and must not be
        // scaled a second time.
        g2.scale(1.0 / scaleX, 1.0 / scaleY);
        g2.drawImage(splashImage, x, y, null);

        // Licence text is drawn only when a licensee is known. The issuer line appears only when
        // it differs from the licensee, and the baselines depend on whether both the issuer and
        // user lines are present.
        if (Lizenz.getLizenznehmer() != null)
        {
          boolean showAussteller = (Lizenz.getAussteller() != null) && !Lizenz.getAussteller().equals(Lizenz.getLizenznehmer());
          boolean showAusstellerAndAnwender = showAussteller && (Lizenz.getAnwender() != null);

          // The origin moves to the image's top-left corner in device pixels, then the scale is
          // restored. From here on, coordinates are logical units relative to the image.
          g2.translate(x, y);
          g2.scale(scaleX, scaleY);

          Font font = new Font("SansSerif", Font.PLAIN, 20);

          g2.setFont(font);

          // A vertical gradient runs from y 0 to y 300 in image-relative units.
          GradientPaint gp = new GradientPaint(0.0f, 0.0f, new Color(255, 153, 0), 0.0f, 300.0f, new Color(200, 120, 0));

          g2.setPaint(gp);

          // Because of how the ternary binds, a demo version shows only the demo text without the
          // licensee; test and full licences show their label, ": ", and the licensee.
          String text = (Lizenz.isDemoversion()) ? Licence.DEMO_VERSION() : ((Lizenz.isTestversion()) ? Licence.TEST_LICENCE() : Licence.LICENCE()) + ": " + Lizenz.getLizenznehmer();

          Rectangle2D bounds = g2.getFontMetrics(font).getStringBounds(text, g2);

          int width = (int)bounds.getWidth();
          int height = (int)bounds.getHeight();
          // Centres the text vertically on y 254 when both the issuer and user lines follow,
          // otherwise on 260; subtracting the descent turns that centre into a baseline.
          int textY = ((showAusstellerAndAnwender) ? 254 : 260) + height / 2 - g2.getFontMetrics(font).getDescent();
          // Centres the text horizontally within 640 units measured from the image's left edge.
          int textX = (640 - width) / 2;

          g2.drawString(text, textX, textY);

          if (showAussteller)
          {
            // Issuer line, bold 14 point, centred on y 290 when the user line is also shown,
            // otherwise on 286.
            font = font.deriveFont(Font.BOLD, 14.0f);
            g2.setFont(font);

            text = Lizenz.getAussteller();

            bounds = g2.getFontMetrics(font).getStringBounds(text, g2);

            width = (int)bounds.getWidth();
            height = (int)bounds.getHeight();
            textY = ((showAusstellerAndAnwender) ? 290 : 286) + height / 2 - g2.getFontMetrics(font).getDescent();
            textX = (640 - width) / 2;

            g2.drawString(text, textX, textY);
          }

          if (Lizenz.getAnwender() != null)
          {
            // Same bold 14-point font as the issuer line. The user line is centred on y 274
            // between the main and issuer lines when both are present, otherwise on 286.
            font = font.deriveFont(Font.BOLD, 14.0f);

            g2.setFont(font);
            text = Licence.USER() + ": " + Lizenz.getAnwender();

            bounds = g2.getFontMetrics(font).getStringBounds(text, g2);
            height = (int)bounds.getHeight();
            width = (int)bounds.getWidth();
            textX = (640 - width) / 2;
            textY = ((showAusstellerAndAnwender) ? 274 : 286) + height / 2 - g2.getFontMetrics(font).getDescent();

            g2.drawString(text, textX, textY);
          }
        }
      }
      // Releases the copy made at the start; it is created and disposed only when the splash
      // branch runs.
      g2.dispose();
    }
  }
}
