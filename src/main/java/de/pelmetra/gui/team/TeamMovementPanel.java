/*
 * Lets the user pick a team movement family from a combo box and configure it through that
 * family's own configuration panel. Choosing a family replaces the centre configuration panel and
 * the extra buttons it contributes, while the caller's buttons stay. The family list is filtered
 * by selectability and user preferences. `getMovement` validates and confirms through the current
 * configuration panel before building the movement.
 */
package de.pelmetra.gui.team;

import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.MovementFamilie;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.movement.team.TeamMovementFactory;
import de.pelmetra.movement.team.TeamMovementFamilie;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.SimpleComboBoxModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TeamMovementPanel extends JPanel {

   private TeamMovementFactory.MovementKonfigurationsPanel konfPanel;
   private final JComboBox<TeamMovementFamilie> movementComboBox;
   private final ButtonPanel buttonPanel;
   /**
    * Buttons contributed by the current configuration panel; they are removed on each family
    * change, unlike the caller's buttons, which are not in this list.
    */
   private final List<JButton> tempButtons = new ArrayList<>();
   private final Action okAction;
   private final TeamMovement initialMovement;
   private final int initialeTischzahl;

   /**
    * Deselection events are ignored, so each change of family rebuilds the configuration panel
    * only once, on the selection event.
    */
   private final ItemListener movementListener = new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == ItemEvent.DESELECTED) {
            return;
         }
         konfigurationsPanelAnpassen((TeamMovementFamilie) movementComboBox.getSelectedItem());
      }
   };

   public TeamMovementPanel(int initialeTischzahl, Action[] buttonActions) {
      this(null, initialeTischzahl, buttonActions);
   }

   public TeamMovementPanel(TeamMovement initialMovement, Action[] buttonActions) {
      this(initialMovement, 0, buttonActions);
   }

   /**
    * When `initialMovement` is null, `initialeTischzahl` seeds the configuration panel instead.
    */
   public TeamMovementPanel(TeamMovement initialMovement, int initialeTischzahl, Action[] buttonActions) {
      super();
      this.initialMovement = initialMovement;
      this.initialeTischzahl = initialeTischzahl;
      // `buttonActions` must have at least one element; the first is passed to every configuration
      // panel as its OK action.
      this.okAction = buttonActions[0];

      setLayout(new BorderLayout());

      movementComboBox = new JComboBox<>();
      JPanel topPanel = new JPanel(new FlowLayout());
      topPanel.add(new JLabel(Movements.MOVEMENT() + ": "));
      topPanel.add(movementComboBox);
      add(topPanel, BorderLayout.NORTH);

      buttonPanel = new ButtonPanel();
      for (Action action : buttonActions) {
         buttonPanel.add(new JButton(action));
      }
      add(buttonPanel, BorderLayout.SOUTH);

      // The listener is attached at the end of the rebuild, so a selection change here builds the
      // matching configuration panel. Selecting index 0 requires the list to contain at least one
      // family.
      initComboBoxMovements();
      movementComboBox.setSelectedIndex(0);
      if (initialMovement != null) {
         TeamMovementFamilie tmf = initialMovement.getMovementFamilie();
         @SuppressWarnings("unchecked")
         SimpleComboBoxModel<TeamMovementFamilie> model = (SimpleComboBoxModel<TeamMovementFamilie>) movementComboBox.getModel();
         // The current family may be hidden by preferences or filtered out, so it is added to keep
         // the existing movement selectable.
         if (model.getIndexOf(tmf) < 0) {
            model.addElement(tmf);
         }
         movementComboBox.setSelectedItem(tmf);
      }
   }

   private void konfigurationsPanelAnpassen(TeamMovementFamilie pmf) {
      if (konfPanel != null) {
         remove(konfPanel);
      }

      // A fresh panel is created on every change; an initial movement takes priority over the
      // table count.
      konfPanel = pmf.createKonfigurationsPanel();
      if (initialMovement != null) {
         konfPanel.setInitialMovement(initialMovement);
      } else {
         konfPanel.setInitialeTischzahl(initialeTischzahl);
      }
      konfPanel.registerOKAction(okAction);
      add(konfPanel, BorderLayout.CENTER);

      // Removes the previous panel's extra buttons before the new panel's actions are added.
      Iterator<JButton> iter = tempButtons.iterator();
      while (iter.hasNext()) {
         buttonPanel.remove(iter.next());
         iter.remove();
      }
      Action[] panelActions = konfPanel.getActions();
      if (panelActions != null) {
         for (Action action : panelActions) {
            JButton button = new JButton(action);
            buttonPanel.add(button);
            tempButtons.add(button);
         }
      }

      konfPanel.revalidate();
   }

   private void initComboBoxMovements() {
      // The listener is removed while the model is swapped, so the rebuild does not trigger
      // configuration panel changes, and it is re-added at the end.
      movementComboBox.removeItemListener(movementListener);

      Object selected = movementComboBox.getSelectedItem();
      List<TeamMovementFamilie> movements = new ArrayList<>();
      Map<String, Integer> movementAuswahl = MovementPreferences.getTeamMovementauswahl();
      for (TeamMovementFamilie tmf : TeamMovementFactory.getFactory().getMovementList()) {
         if (!tmf.istAuswaehlbar()) {
            continue;
         }
         // A family is kept when the preference has no entry or the value 0; any other value hides
         // it.
         Integer val = movementAuswahl.get(tmf.getName());
         if (val != null && val.intValue() != 0) {
            continue;
         }
         movements.add(tmf);
      }
      // If preferences hide everything, the first selectable family is used as the only entry.
      if (movements.isEmpty()) {
         TeamMovementFactory.getFactory().getMovementList().stream().filter(MovementFamilie::istAuswaehlbar).findFirst()
               .ifPresent(movements::add);
      }
      movementComboBox.setModel(new SimpleComboBoxModel<>(movements));
      // Restores the previous selection; during construction it is null.
      movementComboBox.setSelectedItem(selected);
      movementComboBox.addItemListener(movementListener);
   }

   public TeamMovement getMovement() {
      TeamMovement movement;
      // Yields null when no configuration panel exists, the input check fails, or the confirmation
      // is declined.
      if (konfPanel != null && konfPanel.checkInput()) {
         if (konfPanel.confirm()) {
            movement = konfPanel.createMovement();
         } else {
            movement = null;
         }
      } else {
         movement = null;
      }
      return movement;
   }
}
