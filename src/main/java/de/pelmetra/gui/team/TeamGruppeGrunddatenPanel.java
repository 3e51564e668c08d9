/*
 * Edits a team tournament group's base data: it lays out the scoring-method labels, supplies a
 * team scoring-method selector, writes the chosen method back, and reloads the selector from the
 * group.
 */
package de.pelmetra.gui.team;

import de.pelmetra.gui.GruppeGrunddatenPanel;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.method.ParamConfigurator;
import de.pelmetra.score.method.ScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethodeFactory;
import de.pelmetra.score.team.method.TeamScoreMethodeSelector;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

public class TeamGruppeGrunddatenPanel
extends GruppeGrunddatenPanel<TeamturnierGruppe>
{
    private TeamScoreMethodeSelector scoreMethodeSelector;
    
    public TeamGruppeGrunddatenPanel(TeamturnierGruppe gruppe) {
        super(gruppe);
    }

    @Override
    protected ParamConfigurator<? extends ScoreMethode> createScoreMethodeConfigurator() {
        // Column 0 gets the scoring-method label in row 0 and the pair-result label in row 1; the
        // constraints then move back to row 0, column 1, beside the first label.
        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.gridy = 0;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        scoreverfahrenPanel.add(new JLabel(Scoring.SCORING_METHOD() + ":"), c);
        
        c.gridy++;
        scoreverfahrenPanel.add(new JLabel(Result.PAIR_RESULT()), c);
        
        c.gridy--;
        c.gridx++;
        // The constraints are stored on the panel under the selector's class as the key.
        scoreverfahrenPanel.putClientProperty(TeamScoreMethodeSelector.class, c);
        scoreMethodeSelector = new TeamScoreMethodeSelector(TeamScoreMethodeFactory.getSelectableValues(), gruppe.getTeamScoreMethode(), true);
        return scoreMethodeSelector;
    }

    @Override
    protected void scoreverfahrenAnpassen() {
        final TeamScoreMethode tsm = (TeamScoreMethode)getSelectedScoreMethode();

        // With more than one group the method is set on this group alone; otherwise it is set on
        // the whole tournament.
        if (gruppe.getTurnier().getAnzahlGruppen() > 1) 
            gruppe.setTeamScoreMethode(tsm);
        else
            gruppe.getTurnier().setTeamScoreMethode(tsm);
    }

    @Override
    protected void adaptScoringPanel() {
        // Resets the selector to the method currently stored on the group.
        scoreMethodeSelector.setValue(gruppe.getTeamScoreMethode());
    }

}
