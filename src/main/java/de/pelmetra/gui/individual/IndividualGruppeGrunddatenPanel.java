/*
 * Basic-data panel for an individual tournament group that offers a pair scoring-method selector.
 * createScoreMethodeConfigurator adds the label and builds the selector. scoreverfahrenAnpassen
 * writes the selected method to the group or to the whole tournament. adaptScoringPanel puts the
 * group's current method back into the selector.
 */
package de.pelmetra.gui.individual;

import de.pelmetra.gui.NichtTeamGruppeGrunddatenPanel;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreMethodeFactory;
import de.pelmetra.score.method.PaarScoreMethodeSelector;
import de.pelmetra.score.method.ParamConfigurator;
import de.pelmetra.score.method.ScoreMethode;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

public class IndividualGruppeGrunddatenPanel extends NichtTeamGruppeGrunddatenPanel<IndividualturnierGruppe>
{
    private PaarScoreMethodeSelector scoreMethodeSelector;

    public IndividualGruppeGrunddatenPanel(IndividualturnierGruppe gruppe)
    {
        super(gruppe);
    }

    @Override
    protected ParamConfigurator<? extends ScoreMethode> createScoreMethodeConfigurator()
    {
        // The label goes into cell 0,0, right-aligned, with 5-pixel insets on every side.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.gridy = 0;
        c.gridx = 0;

        JLabel scoreverfahrenLabel = new JLabel(Scoring.SCORING_METHOD() + ":");
        c.anchor = GridBagConstraints.EAST;
        scoreverfahrenPanel.add(scoreverfahrenLabel, c);

        c.gridx++;
        // The selector is not added here; the constraints for column 1 are left on the panel under
        // the selector class as key.
        scoreverfahrenPanel.putClientProperty(PaarScoreMethodeSelector.class, c);
        // Offers every pair scoring method from the factory, preselecting the group's current one.
        scoreMethodeSelector = new PaarScoreMethodeSelector(PaarScoreMethodeFactory.values(), gruppe.getScoreMethode(),
                true, false);

        return scoreMethodeSelector;
    }

    @Override
    protected void scoreverfahrenAnpassen()
    {
        PaarScoreMethode scoreMethode = (PaarScoreMethode) getSelectedScoreMethode();

        // With several groups the method is set for this group only. With a single group it is set
        // on the tournament instead.
        if (gruppe.getTurnier().getAnzahlGruppen() > 1) {
            gruppe.setScoreMethode(scoreMethode);
        }
        else {
            gruppe.getTurnier().setScoreMethode(scoreMethode);
        }
    }

    @Override
    protected void adaptScoringPanel()
    {
        // The selector is synchronised with the group before the inherited adaptation runs.
        scoreMethodeSelector.setValue(gruppe.getScoreMethode());
        super.adaptScoringPanel();
    }

}
