/*
 * Lets the user pick one match of a round by choosing two teams and then one of the matches
 * between them. The constructor takes the round from the given match and presets both team panels
 * to its home and visiting team. It then fills the round combo box once through sucheMatches, and
 * every later change in either team panel reruns that search. OK stores the selected match in
 * result and Cancel stores null; both close the dialog, and getResult then gives the choice to the
 * caller.
 */
package de.pelmetra.gui.team;

import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.SimpleComboBoxModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Dialog zur Auswahl eines Match in einem Durchgang. */
public class MatchAuswahlDialog extends CenteredDialog {
	private TeamDurchgang durchgang;
	
	private TeamAuswahlPanel team1Panel;
	private TeamAuswahlPanel team2Panel;
	private JPanel rundenPanel;
	
	private JComboBox<Object> rundenComboBox;
	private JButton okButton;
	
	/**
	 * Matches between the two chosen teams, rebuilt on each search; holds a single null entry when
	 * none were found.
	 */
	private List<Match> matches;
	
	/**
	 * Match confirmed with OK; stays null after Cancel or when the dialog is closed without a
	 * choice.
	 */
	private Match result;
	
	/**
	 * Erstellt einen neuen MatchAuswahlDialog für die Suche eines Match
	 * in durchgang.
	 * 
	 * @param match Ein Match aus dem Durchgang. Setzt die Standardwerte
	 *            im Suchdialog.
	 */
	public MatchAuswahlDialog(final Match match) {
		this.durchgang = match.getDurchgang();
		
		this.setTitle(ScoreEdit.SELECTION_MATCH());
		
		this.setAutoResizing(true);
		
		TeamturnierGruppe gruppe = durchgang.getGruppe();
		team1Panel = new TeamAuswahlPanel(gruppe);
		team2Panel = new TeamAuswahlPanel(gruppe);
		
		team1Panel.setTeam(match.getHomeTeam());
		team2Panel.setTeam(match.getVisitingTeam());
		
		rundenPanel = new JPanel();
		
		rundenComboBox = new JComboBox<Object>();
		rundenComboBox.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(
					final JList<?> list, Object value, int index,
					final boolean isSelected, final boolean cellHasFocus) {
					// The null placeholder from sucheMatches is shown as the no-match text.
					if(value == null) {
						value = ScoreEdit.NO_MATCH();
					} else if(value instanceof Match) {
						Match match = (Match) value;
						// A match is labelled by its open and closed round: open 3 and closed 3
						// gives "3. " plus the round word, while open 3 and closed 4 gives "3./4.
						// " plus the round word.
						int rundeHome = match.getRundeOpen();
						int rundeVisiting = match.getRundeClosed();
						StringBuilder sb = new StringBuilder();
						sb.append(rundeHome);
						sb.append(".");
						if(rundeVisiting != rundeHome) {
							sb.append("/");
							sb.append(rundeVisiting);
							sb.append(".");
						}
						sb.append(" " + Movements.ROUND());
						value = sb.toString();
					}
					return super.
						getListCellRendererComponent(list, value, index,
						                             isSelected, cellHasFocus);
				}
			});
			// Sizes the combo box for a two-round label.
			rundenComboBox.setPrototypeDisplayValue("10./11. "
				+ Movements.ROUND());
			rundenPanel.add(rundenComboBox);
		
		this.setLayout(new BorderLayout());
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
			mainPanel.add(team1Panel);
			mainPanel.add(team2Panel);
			mainPanel.add(rundenPanel);
		
		this.add(mainPanel, BorderLayout.CENTER);
		
		ButtonPanel buttonPanel = new ButtonPanel();
				okButton = new JButton(new AbstractAction(Basic.OK()) {
					public void actionPerformed(final ActionEvent e) {
						// OK is enabled only when the search found at least one match.
						result = (Match) rundenComboBox.getSelectedItem();
						MatchAuswahlDialog.this.accept();
					}
				});
				
				JButton cancelButton = new JButton(
					new AbstractAction(Basic.CANCEL()) {
					public void actionPerformed(final ActionEvent e) {
						result = null;
						dispose();
					}
				});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		this.add(buttonPanel, BorderLayout.SOUTH);
		
		// Listeners are attached only after okButton and rundenComboBox exist, because
		// sucheMatches uses both. The preset teams above were set before any listener was
		// registered, so the first search is run explicitly below.
		ChangeListener changeListener = new ChangeListener() {
				public void stateChanged(final ChangeEvent e) {
					sucheMatches();
				}
			};
		team1Panel.addChangeListener(changeListener);
		team2Panel.addChangeListener(changeListener);
		
		sucheMatches();
		
		this.showCentered();
	}
	
	public Match getResult() {
		return result;
	}
	
	private void accept() {
		this.dispose();
	}
	
	private void sucheMatches() {
		matches = new ArrayList<Match>();
		
		Team team1 = team1Panel.getTeam();
		Team team2 = team2Panel.getTeam();
		
		if(team1 != null && team2 != null) {
			// Es wurden zwei Teams angegeben
			for(Match m : durchgang.getMatches()) {
				// Teams are compared by identity and in both orientations, so a match counts
				// whichever of the two teams plays at home.
				if((m.getHomeTeam() == team1 && m.getVisitingTeam() == team2)
					|| (m.getHomeTeam() == team2
					&& m.getVisitingTeam() == team1)) {
					matches.add(m);
				}
			}
		}
		
		Collections.sort(matches);
		
		okButton.setEnabled(! matches.isEmpty());
		
		// An empty result gets a null entry so that the combo box shows the no-match text. The
		// combo box is enabled only with two or more entries, since a single entry leaves nothing
		// to choose.
		if(matches.isEmpty()) {
			matches.add(null);
		}
		rundenComboBox.setModel(new SimpleComboBoxModel<Object>(matches));
		rundenComboBox.setEnabled(matches.size() > 1);
	}
}
