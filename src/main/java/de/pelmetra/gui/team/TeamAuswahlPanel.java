/*
 * Selects one team from a list, either by typing its number or through a combo box, and keeps both
 * in step. The combo box's item listener is the point that updates the team field and notifies
 * ChangeListeners. A valid typed number only selects the matching item, which then goes through
 * that listener. Teams are held as a sorted copy, so the caller's collection is not reordered and
 * the first sorted team is the default.
 */
package de.pelmetra.gui.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.swing.IntegerField;
import de.pelmetra.util.swing.SimpleComboBoxModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class TeamAuswahlPanel extends JPanel {

  /**
   * Current selection; null when the panel holds no teams.
   */
  private Team team;
  private IntegerField teamNrTextField;
  private JComboBox<Team> teamComboBox;
  /**
   * Duplicate listeners are ignored on add. Firing iterates over a copy, so listeners may add or
   * remove listeners while being notified.
   */
  private final List<ChangeListener> changeListenerList = new CopyOnWriteArrayList<>();
  private List<Team> teams;

  public TeamAuswahlPanel(TeamturnierGruppe gruppe) {
    this(gruppe.getTeams());
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  public TeamAuswahlPanel(Collection<? extends Team> teams) {
    super();
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 2, 0, 2);
    c.anchor = GridBagConstraints.WEST;
    c.gridy = 0;
    c.gridx = 0;
    c.weightx = 0.0;
    this.teams = new ArrayList<>(teams);
    Collections.sort(this.teams);
    add(new JLabel(BridgeTerms.TEAM_NR()), c);
    teamNrTextField = new IntegerField(4) {
      @Override
      protected void textChanged(String s) {
        // Looks up the typed number on every text change. No number or no matching team turns the
        // field red; a different matching team is selected in the combo box, whose listener then
        // notifies.
        Integer teamNr = getValue();
        if (teamNr != null) {
          Team neuesTeam = null;
          for (Team t : TeamAuswahlPanel.this.teams) {
            if (t.getNummer() == teamNr) {
              neuesTeam = t;
              break;
            }
          }
          if (neuesTeam != null) {
            setBackground(Color.WHITE);
            if (!neuesTeam.equals(team)) {
              team = neuesTeam;
              teamComboBox.setSelectedItem(team);
            }
          } else {
            setBackground(Color.RED);
          }
        } else {
          setBackground(Color.RED);
        }
      }
    };
    teamNrTextField.setNonNegative(true);
    teamNrTextField.setSelectAllOnEnter(true);
    // Leaving the field restores the selected team's number, or clears it when no team is
    // selected, and discards invalid input.
    teamNrTextField.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        if (team != null) {
          teamNrTextField.setValue(team.getNummer());
        } else {
          teamNrTextField.setText("");
        }
        teamNrTextField.setBackground(Color.WHITE);
      }
    });
    // Keeps GridBagLayout from shrinking the field below its preferred width when space is short.
    teamNrTextField.setMinimumSize(teamNrTextField.getPreferredSize());
    c.gridx++;
    add(teamNrTextField, c);
    teamComboBox = new JComboBox<>(new SimpleComboBoxModel(this.teams));
    teamComboBox.setRenderer(new TeamListCellRenderer());
    teamComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // The combo box reports a deselect of the old item and a select of the new one; handling
        // only the select gives one notification per change.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          return;
        }
        team = (Team) teamComboBox.getSelectedItem();
        String text = Integer.toString(team.getNummer());
        // Rewrites the field only when the text differs, so a selection made while the user types
        // does not reset the text.
        if (!text.equals(teamNrTextField.getText())) {
          teamNrTextField.setText(text);
        }
        TeamAuswahlPanel.this.fireStateChanged();
      }
    });
    c.gridx++;
    c.weightx = 1.0;
    add(teamComboBox, c);
    // Preselects the first sorted team and sets the field directly, so the field shows the number
    // even if that selection raised no item event.
    team = this.teams.isEmpty() ? null : this.teams.get(0);
    setTeam(team);
    if (team != null) {
      teamNrTextField.setValue(team.getNummer());
    } else {
      teamNrTextField.setText("");
    }
  }

  public void addChangeListener(ChangeListener listener) {
    if (!changeListenerList.contains(listener)) {
      changeListenerList.add(listener);
    }
  }

  public void removeChangeListener(ChangeListener listener) {
    changeListenerList.remove(listener);
  }

  private void fireStateChanged() {
    ChangeEvent evt = new ChangeEvent(this);
    for (ChangeListener listener : new ArrayList<>(changeListenerList)) {
      listener.stateChanged(evt);
    }
  }

  public Team getTeam() {
    return team;
  }


  /**
   * Listeners hear of this only through the combo box's item event, that is, when the selection
   * actually changes.
   */
  public void setTeam(Team team) {
    teamComboBox.setSelectedItem(team);
  }


  public void setTeams(Collection<? extends Team> teams) {
    Object selected = teamComboBox.getSelectedItem();
    this.teams = new ArrayList<>(teams);
    Collections.sort(this.teams);
    teamComboBox.setModel(new SimpleComboBoxModel<>(this.teams));
    // Keeps the previous selection when it is still in the new collection.
    if (teams.contains(selected)) {
      teamComboBox.setSelectedItem(selected);
    } else if (teams.isEmpty()) {
      // An empty list raises no item event, so the team and field are cleared and listeners
      // notified here.
      team = null;
      teamNrTextField.setText("");
      fireStateChanged();
    } else {
      // Selecting null first makes the next selection a real change, so the item listener runs and
      // notifies even if the first team was already selected.
      teamComboBox.setSelectedItem(null);
      teamComboBox.setSelectedItem(this.teams.get(0));
    }
  }


  public void copyInto(TeamAuswahlPanel panel) {
    // The other panel's own listeners run if its selection changes.
    panel.setTeam(getTeam());
  }

}
