/*
 * An internal window that lists the matches of the navigator's current round in a table and lets
 * the user step between rounds. It registers itself with the MatchNavigator and forwards match,
 * segment and round changes to the TeamRundenTable. After a round change it also relabels the
 * round buttons, retitles itself and resizes. For a FreierTeamDurchgang, extra buttons generate
 * Swiss or Danish pairings for the current round and add or remove matches, each ending with a
 * table structure update. dispose() removes the listener again.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.PelmeTraInternalFrame;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.movement.math.TeamDanish;
import de.pelmetra.movement.math.TeamSwiss;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

public class TeamRundenFrame extends PelmeTraInternalFrame implements MatchNavigatorListener
{
  private final TeamRundenTable teamRundenTable;

  private final MatchNavigator navigator;

  /**
   * Height cap taken from the user's own resizing; Integer.MAX_VALUE means no cap, so round
   * changes resize to the full preferred height.
   */
  private int maxHeight = Integer.MAX_VALUE;

  private final Action naechsteRundeAction = new AbstractAction(">")
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      navigator.naechsteRunde();
    }
  };

  private final Action vorigeRundeAction = new AbstractAction("<")
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      navigator.vorigeRunde();
    }
  };

  private final Action swissAction = new AbstractAction(Movements.SWISS())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      swiss();
    }
  };

  private final Action danishAction = new AbstractAction(Movements.DANISH())
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      danish();
    }
  };

  private final Action matchHinzufuegenAction = new AbstractAction(BridgeTerms.MATCH()+" (+)")
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      matchHinzufuegen();
    }
  };

  private final Action matchEntfernenAction = new AbstractAction(BridgeTerms.MATCH()+" (-)")
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      matchEntfernen();
    }
  };

  public TeamRundenFrame(MatchNavigator navigator)
  {
    this.navigator = navigator;
    setResizable(true);
    setClosable(true);
    setFocusable(false);
    setMaximizable(false);
    setMaxMinSize(400, 150);

    navigator.addMatchNavigatorListener(this);

    teamRundenTable = new TeamRundenTable(navigator);
    // A header-row event means the table structure changed, so the whole frame is repacked;
    // changes to ordinary rows leave the size alone.
    teamRundenTable.getModel().addTableModelListener(e -> {
      // go for full resize
      if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
        pack();
    });

    JScrollPane scrollPane = Utilities.createScrollPane(teamRundenTable);
    getContentPane().add(scrollPane, BorderLayout.CENTER);
    JPanel navPanel = createNavigationsPanel();
    getContentPane().add(navPanel, BorderLayout.SOUTH);

    checkActions();
    updateTitle();
    pack();

    setVisible(true);

    addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentResized(ComponentEvent e)
      {
        int prefHeight = getPreferredSize().height;
        int height = getSize().height;
        // A manual resize below the preferred height or above the current cap becomes the new cap,
        // and resizing exactly to the preferred height clears it. Example: with a preferred height
        // of 300, dragging to 200 sets the cap to 200; dragging later to 300 (above the 200 cap
        // and equal to the preferred height) resets it to Integer.MAX_VALUE.
        if (height < prefHeight || height > maxHeight)
          maxHeight = height == prefHeight ? Integer.MAX_VALUE : height;
      }
    });
  }

  @Override
  public void dispose()
  {
    // Unregistering first means the navigator stops calling matchChanged, segmentChanged and
    // rundeChanged on a disposed frame.
    navigator.removeMatchNavigatorListener(this);
    super.dispose();
  }

  @Override
  public void pack()
  {
    // The table is adapted at once. The two super.pack() calls run in successive later event-queue
    // turns: the first lays out the new structure, and the second runs after the column widths are
    // fitted so the frame matches them.
    teamRundenTable.adaptTable();
    // def. layout und dimensionen anpassen
    SwingUtilities.invokeLater(() -> {
      super.pack();
      // danach spaltenbreiten anpassen und erneut packen
      SwingUtilities.invokeLater(() -> {
        teamRundenTable.adaptTableColumns();
        super.pack();
      });
    });
  }

  private void checkActions()
  {
    // Each button names the round it leads to. At round 1, or at the Durchgang's last round, the
    // button is disabled and shows an arrow instead of a number. Example: round 3 of 7 gives "<
    // ROUND 2" and "> ROUND 4".
    int aktuelleRunde = navigator.getAktuelleRunde();
    if (aktuelleRunde > 1)
    {
      vorigeRundeAction.setEnabled(true);
      vorigeRundeAction.putValue(Action.NAME, "< "+Movements.ROUND()+" "+(aktuelleRunde-1));
    }
    else
    {
      vorigeRundeAction.setEnabled(false);
      vorigeRundeAction.putValue(Action.NAME, "< "+Movements.ROUND()+" <");
    }
    if (aktuelleRunde < navigator.getDurchgang().getRundenzahl())
    {
      naechsteRundeAction.setEnabled(true);
      naechsteRundeAction.putValue(Action.NAME, "> "+Movements.ROUND()+" "+(aktuelleRunde+1));
    }
    else
    {
      naechsteRundeAction.setEnabled(false);
      naechsteRundeAction.putValue(Action.NAME, "> "+Movements.ROUND()+" >");
    }
  }


  private JPanel createNavigationsPanel()
  {
    JPanel navPanel = new JPanel(new GridLayout(1, 0));

    JButton vorigesButton = new JButton(vorigeRundeAction);
    vorigesButton.setFocusable(false);
    vorigesButton.setToolTipText(ScoreEdit.TO_PREVIOUS_ROUND());

    JButton naechstesButton = new JButton(naechsteRundeAction);
    naechstesButton.setFocusable(false);
    naechstesButton.setToolTipText(ScoreEdit.TO_NEXT_ROUND());

    navPanel.add(vorigesButton);
    navPanel.add(naechstesButton);

    // The pairing and match-editing buttons exist only for a FreierTeamDurchgang, because swiss(),
    // danish() and matchHinzufuegen() cast the Durchgang to that type.
    if (navigator.getDurchgang() instanceof FreierTeamDurchgang)
    {
      JButton swissButton = new JButton(swissAction);
      swissButton.setFocusable(false);
      JButton danishButton = new JButton(danishAction);
      danishButton.setFocusable(false);
      JButton matchHinzufuegenButton = new JButton(matchHinzufuegenAction);
      matchHinzufuegenButton.setFocusable(false);
      JButton matchEntfernenButton = new JButton(matchEntfernenAction);
      matchEntfernenButton.setFocusable(false);
      navPanel.add(swissButton);
      navPanel.add(danishButton);
      navPanel.add(matchHinzufuegenButton);
      navPanel.add(matchEntfernenButton);
    }

    return navPanel;
  }

  private void updateTitle()
  {
    setTitle(BridgeTerms.MATCH_LIST()+" - "+Movements.ROUND()+" "+navigator.getAktuelleRunde());
  }

  @Override
  public void matchChanged(MatchNavigationEvent event)
  {
    teamRundenTable.matchChanged(event);
  }

  @Override
  public void segmentChanged(MatchNavigationEvent event)
  {
    teamRundenTable.segmentChanged(event);
  }

  @Override
  public void rundeChanged(MatchNavigationEvent event)
  {
    // The width check is made before the table changes. A frame that sat at its preferred width
    // follows the new preferred width; otherwise the user's width is kept. The new height is the
    // preferred height, capped by maxHeight.
    boolean isPrefWidth = getSize().width == getPreferredSize().width;
    teamRundenTable.rundeChanged(event);
    checkActions();
    updateTitle();
    int width = isPrefWidth ? getPreferredSize().width : getSize().width;
    int height = Math.min(getPreferredSize().height, maxHeight);
    setSize(width, height);
  }

  private void swiss()
  {
    FreierTeamDurchgang durchgang = ((FreierTeamDurchgang)navigator.getDurchgang());
    new TeamSwiss(durchgang).generateMatches(navigator.getAktuelleRunde());
    // A Swiss pairing clears any Swiss reset mark on this round, while danish() sets one.
    durchgang.removeSwissResetRound(navigator.getAktuelleRunde());
    teamRundenTable.updateStructure();
  }

  private void danish()
  {
    FreierTeamDurchgang durchgang = ((FreierTeamDurchgang)navigator.getDurchgang());
    new TeamDanish(durchgang).generateMatches(navigator.getAktuelleRunde());
    // swiss reset auf diese runde
    durchgang.addSwissResetRound(navigator.getAktuelleRunde());
    teamRundenTable.updateStructure();
  }

  private void matchHinzufuegen()
  {
    FreierTeamDurchgang durchgang = ((FreierTeamDurchgang)navigator.getDurchgang());
    new NeuesMatchKonfigurationsDialog(durchgang, navigator.getAktuelleRunde());
    teamRundenTable.updateStructure();
  }

  private void matchEntfernen()
  {
    assert navigator.getDurchgang() instanceof FullMatchTeamDurchgang;
    Match match = navigator.getAktuellesMatch();
    // With no current match, the bye selected in the table is removed instead; if there is no bye
    // either, an error is shown and nothing changes.
    if (match == null)
    {
      Bye bye = teamRundenTable.getSelectedBye();
      if (bye == null)
      {
        PelmeTra.showError(Movements.SELECT_MATCH_TO_REMOVE());
        return;
      }
      bye.remove();
    }
    else
    {
      // bestätigung ggf nachfragen
      if (!match.isOhneScoreErfassung())
        if (ApplicationFrame.showConfirmDialog(Movements.REMOVE_MATCH_WITH_SCORES(), Movements.REMOVE_MATCH(), JOptionPane.YES_NO_OPTION,
          JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
          return;
      // index merken, nach entfernen match am gleichen index oder das letzte selektieren
      int index = navigator.getMatches().indexOf(match);
      // The Durchgang is read before remove() and used afterwards to fire the movement change.
      TeamDurchgang durchgang = match.getDurchgang();
      match.remove();
      durchgang.fireMovementGeaendert();

      List<Match> matches = navigator.getMatches();
      // Reselection examples. Removing index 2 of 4 matches leaves 3, so the new match at index 2
      // is selected. Removing index 2 of 3 leaves 2, so the last one (index 1) is selected. An
      // index of -1 also falls through to the last match, and an empty list clears the current
      // match.
      if (index >= 0 && matches.size() > index)
        navigator.setAktuellesMatch(matches.get(index));
      else if (!matches.isEmpty())
        navigator.setAktuellesMatch(matches.get(matches.size()-1));
      else
        navigator.setAktuellesMatch(null);
    }
    // Reached after removing either a bye or a match; the early returns skip it.
    teamRundenTable.updateStructure();
  }
}
