/*
 * A panel that shows a group's round results as HTML, with a round-range selector above the page.
 * Each change in the selector triggers updateHauptPanel, and updateController passes the chosen
 * range to the TeamRundenergebnisseController. In display mode the selector row is hidden.
 * createCopy builds a fresh panel for the same group carrying the same range.
 */
package de.pelmetra.gui.team;

import de.pelmetra.generation.style.TeamRundenergebnisseStyle;
import de.pelmetra.generation.style.TeamRundenergebnisseStyleSelectionDialog;
import de.pelmetra.gui.DurchgangRundenbereichAuswahlPanel;
import de.pelmetra.gui.HTMLBasedPanel;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TeamRundenergebnissePanel
  extends HTMLBasedPanel<TeamturnierGruppe, TeamRundenergebnisseStyle, TeamRundenergebnisseController>
{
  private final DurchgangRundenbereichAuswahlPanel rundenAuswahl;

  private final JPanel topPanel;

  @Override
  protected List<Action> getActions()
  {
    // The inherited print-all action is dropped from the list and the field is nulled, so this
    // panel offers no print-all.
    List<Action> actions = super.getActions();
    actions.remove(printAllAction);
    printAllAction = null;
    return actions;
  }

  public TeamRundenergebnissePanel(TeamturnierGruppe gruppe)
  {
    super(new TeamRundenergebnisseController(gruppe));
    initAutoScrolling("round-results");

    rundenAuswahl = new DurchgangRundenbereichAuswahlPanel(gruppe, true);
    // Every change of range or selection rebuilds the main panel.
    rundenAuswahl.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        updateHauptPanel();
      }
    });

    topPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(3, 3, 3, 3);
    c.weightx = 1;
    c.anchor = GridBagConstraints.CENTER;
    c.gridx = 0;
    topPanel.add(rundenAuswahl, c);

    add(topPanel, BorderLayout.NORTH);
  }

  @Override
  protected void selectStyle()
  {
    // The dialog edits the default style, the same one the controller returns from getStyle for
    // every page.
    new TeamRundenergebnisseStyleSelectionDialog(TeamRundenergebnisseStyle.getDefault());
  }

  @Override
  protected void updateController()
  {
    controller.setRunden(rundenAuswahl.getAbRunde(), rundenAuswahl.getBisRunde());
  }

  @Override
  public void setMode(Mode mode)
  {
    super.setMode(mode);
    // In display mode only the HTML shows; the range selector appears in every other mode.
    topPanel.setVisible(!isDisplayMode());
  }

  @Override
  public TeamRundenergebnissePanel createCopy()
  {
    TeamRundenergebnissePanel panel = new TeamRundenergebnissePanel(gruppe);
    // Both the controller and the selector are copied, so the copy's selector shows the same range
    // its controller renders.
    controller.copyInto(panel.getController());
    rundenAuswahl.copyInto(panel.rundenAuswahl);
    return panel;
  }
}
