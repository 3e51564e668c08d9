/*
 * Shows the players of the current Abrechnung in three lists: main collectors, guest collectors
 * and other players. Arrow buttons between the lists move the selected players. Each move changes
 * the player's role in the Abrechnung, calls sortAndRefresh on the owning MPVerwaltungPanel, and
 * then reselects the moved players in their new list. The list models only wrap the lists they are
 * given, so refresh must run after the Abrechnung changes for the views to repaint. While the
 * Abrechnung is abgeschlossen, refresh disables all four move actions.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class SammlerlistePanel extends JPanel {

    /**
     * List model that reads the list it was given on every call and keeps no copy, so it does not
     * notice changes by itself and needs refresh to tell the JList.
     */
    private static class SammlerlistModel extends AbstractListModel<Spieler> {

        private final List<? extends Spieler> spieler;

        SammlerlistModel(List<? extends Spieler> spieler) {
            this.spieler = spieler;
        }

        @Override
        public Spieler getElementAt(int index) {
            return spieler.get(index);
        }

        @Override
        public int getSize() {
            return spieler.size();
        }

        public void refresh() {
            // Reports the whole range as changed. On an empty list this becomes the range 0 to -1.
            fireContentsChanged(this, 0, spieler.size() - 1);
        }

        /**
         * Returns -1 when the player is not in this list, and the move actions check for that
         * before selecting.
         */
        public int getIndex(Spieler s) {
            return spieler.indexOf(s);
        }

    }

    private final MPVerwaltungPanel cpPanel;
    private JList<Spieler> weiteresammlerList, // ListView fuer verfuegbare Spieler
	hauptsammlerList, // ListView fuer Sammler
	gastsammlerList; // ListView fuer Gastsammler
    private Action hauptsammlerAddAction, // ListView verwaltung und -aktionen
	hauptsammlerRemoveAction,
	gastsammlerAddAction,
	gastsammlerRemoveAction;
    private JButton druckenButton;

    /**
     * One renderer shared by all three lists. It shows "Nachname, Vorname" and marks players who
     * are not Punktesammler in red: as a red background when selected, otherwise as red text.
     */
    private final ListCellRenderer<Object> spielerRenderer = new DefaultListCellRenderer() {

	@Override
	public Component getListCellRendererComponent(JList<?> list,
	    Object value, int index, boolean isSelected,
	    boolean cellHasFocus) {
	    JLabel label = (JLabel) super.getListCellRendererComponent(
	        list, ((Spieler) value).toNachnameVornameString(), index,
	        isSelected, cellHasFocus);
	    if (!((Spieler) value).isPunktesammler()) {
		if (isSelected) {
		    label.setBackground(Color.RED);
		} else {
		    label.setForeground(Color.RED);
		}
	    }
	    return label;
	}

    };

    public SammlerlistePanel(MPVerwaltungPanel cpPanel) {
	this.cpPanel = cpPanel;
	hauptsammlerList = new JList<Spieler>();
	gastsammlerList = new JList<Spieler>();
	weiteresammlerList = new JList<Spieler>();
	// Each list gets the matching list from the Abrechnung once. Later changes show up only
	// through refresh and are never swapped in.
	hauptsammlerList.setModel(new SammlerlistModel(
	    cpPanel.getAbrechnung().getHauptsammler()));
	gastsammlerList.setModel(new SammlerlistModel(
	    cpPanel.getAbrechnung().getGastsammler()));
	weiteresammlerList.setModel(new SammlerlistModel(
	    cpPanel.getAbrechnung().getWeitereSammler()));
	hauptsammlerList.setCellRenderer(spielerRenderer);
	gastsammlerList.setCellRenderer(spielerRenderer);
	weiteresammlerList.setCellRenderer(spielerRenderer);

	// These two flags pick the column titles, the arrow directions and which lists are laid out at
	// all.
	final boolean isBridgereise = cpPanel.getAbrechnung()
	    .isBridgereise();
	final boolean isGastsammlerSeparat = cpPanel.getAbrechnung()
	    .isGastsammlerSeparat();
	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	JScrollPane hauptsammlerScrollPane = new JScrollPane(hauptsammlerList),
	    gastsammlerScrollPane = new JScrollPane(gastsammlerList),
	    nichtsammlerScrollPane = new JScrollPane(weiteresammlerList);
	// With separate guest collectors the main list is titled as main collectors, otherwise just as
	// collectors. On a Bridgereise the guest list is titled as participants.
	JLabel hauptsammlerLabel = new JLabel(
	    isGastsammlerSeparat ? Masterpoints.MAIN_COLLECTORS()
		: Masterpoints.COLLECTORS()),
	    gastsammlerLabel = new JLabel(
	        isBridgereise ? Masterpoints.PARTICIPANTS()
		    : Masterpoints.GUEST_COLLECTORS()),
	    nichtsammlerLabel = new JLabel(Masterpoints.OTHER_PLAYERS());
	hauptsammlerLabel.setFont(MPVerwaltungPanel.boldFont);
	nichtsammlerLabel.setFont(MPVerwaltungPanel.boldFont);
	gastsammlerLabel.setFont(MPVerwaltungPanel.boldFont);
	hauptsammlerScrollPane.setColumnHeaderView(hauptsammlerLabel);
	gastsammlerScrollPane.setColumnHeaderView(gastsammlerLabel);
	nichtsammlerScrollPane.setColumnHeaderView(nichtsammlerLabel);
	JButton hauptsammlerRemoveButton = new JButton(), hauptsammlerButton = new JButton();
	hauptsammlerButton.setAlignmentX(Component.CENTER_ALIGNMENT);
	hauptsammlerRemoveButton.setAlignmentX(Component.CENTER_ALIGNMENT);
	JButton gastsammlerRemoveButton = new JButton(), gastsammlerButton = new JButton();
	gastsammlerButton.setAlignmentX(Component.CENTER_ALIGNMENT);
	gastsammlerRemoveButton.setAlignmentX(Component.CENTER_ALIGNMENT);
	Box hauptsammlerBox = new Box(BoxLayout.Y_AXIS);
	hauptsammlerBox.add(Box.createGlue());
	hauptsammlerBox.add(hauptsammlerButton);
	hauptsammlerBox.add(Box.createGlue());
	hauptsammlerBox.add(hauptsammlerRemoveButton);
	hauptsammlerBox.add(Box.createGlue());
	// The guest box puts the remove button above the add button, which is the opposite order to
	// the main box.
	Box gastsammlerBox = new Box(BoxLayout.Y_AXIS);
	gastsammlerBox.add(Box.createGlue());
	gastsammlerBox.add(gastsammlerRemoveButton);
	gastsammlerBox.add(Box.createGlue());
	gastsammlerBox.add(gastsammlerButton);
	gastsammlerBox.add(Box.createGlue());
	// On a Bridgereise the main list and its buttons are never added, so the layout is guest list,
	// buttons, other players. Otherwise it is main list, buttons, other players, and the guest
	// buttons and list follow on the right only when guest collectors are separate.
	if (isBridgereise) {
	    add(gastsammlerScrollPane);
	    add(gastsammlerBox);
	    add(nichtsammlerScrollPane);
	} else {
	    add(hauptsammlerScrollPane);
	    add(hauptsammlerBox);
	    add(nichtsammlerScrollPane);
	    if (isGastsammlerSeparat) {
		add(gastsammlerBox);
		add(gastsammlerScrollPane);
	    }
	}
	// "<<" because the main list sits to the left of the other players. It moves the selected
	// other players into the main collectors.
	hauptsammlerAddAction = new AbstractAction("<<") {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// The selection is captured before the Abrechnung changes, so the same Spieler objects can
		// be found again in the target list afterwards.
		List<Spieler> spieler = weiteresammlerList
		    .getSelectedValuesList();
		if (spieler.isEmpty())
		    return;
		for (Spieler s : spieler)
		    SammlerlistePanel.this.cpPanel.getAbrechnung()
		        .setHauptsammler(s);
		// Indices are looked up only after sortAndRefresh, because the target list's order may
		// change there.
		SammlerlistePanel.this.cpPanel.sortAndRefresh();
		for (Spieler s : spieler) {
		    // For example, a moved player who ends up at index 3 of the main list gets row 3 added
		    // to the selection and scrolled into view. Several moved players add several
		    // intervals.
		    int index = ((SammlerlistModel) hauptsammlerList
			.getModel()).getIndex(s);
		    // A player who is not found in the target list (index -1) is skipped instead of being
		    // selected.
		    if (index >= 0) {
			hauptsammlerList.addSelectionInterval(index, index);
			hauptsammlerList
			    .scrollRectToVisible(hauptsammlerList
				.getCellBounds(index, index));
		    }
		}
	    }

	};
	hauptsammlerButton.setAction(hauptsammlerAddAction);
	// Moves selected main collectors back to the other players and reselects them there.
	hauptsammlerRemoveAction = new AbstractAction(">>") {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		List<Spieler> spieler = hauptsammlerList
		    .getSelectedValuesList();
		if (spieler.isEmpty())
		    return;
		for (Spieler s : spieler)
		    SammlerlistePanel.this.cpPanel.getAbrechnung()
		        .setNichtsammler(s);
		SammlerlistePanel.this.cpPanel.sortAndRefresh();
		for (Spieler s : spieler) {
		    int index = ((SammlerlistModel) weiteresammlerList
			.getModel()).getIndex(s);
		    if (index >= 0) {
			weiteresammlerList.addSelectionInterval(index,
			    index);
			weiteresammlerList
			    .scrollRectToVisible(weiteresammlerList
				.getCellBounds(index, index));
		    }
		}
	    }

	};
	hauptsammlerRemoveButton.setAction(hauptsammlerRemoveAction);
	// The arrow follows the layout. On a Bridgereise the guest list is on the left, so adding uses
	// "<<". Otherwise it is on the right, so adding uses ">>".
	gastsammlerAddAction = new AbstractAction(isBridgereise ? "<<"
	    : ">>") {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		List<Spieler> spieler = weiteresammlerList
		    .getSelectedValuesList();
		if (spieler.isEmpty())
		    return;
		for (Spieler s : spieler)
		    SammlerlistePanel.this.cpPanel.getAbrechnung()
		        .setGastsammler(s);
		SammlerlistePanel.this.cpPanel.sortAndRefresh();
		for (Spieler s : spieler) {
		    int index = ((SammlerlistModel) gastsammlerList
			.getModel()).getIndex(s);
		    if (index >= 0) {
			gastsammlerList.addSelectionInterval(index, index);
			gastsammlerList
			    .scrollRectToVisible(gastsammlerList
				.getCellBounds(index, index));
		    }
		}
	    }

	};
	gastsammlerButton.setAction(gastsammlerAddAction);
	// Mirrors the add arrow: ">>" on a Bridgereise and "<<" otherwise. The moved players go back
	// to the other players.
	gastsammlerRemoveAction = new AbstractAction(isBridgereise ? ">>"
	    : "<<") {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		List<Spieler> spieler = gastsammlerList.getSelectedValuesList();
		if (spieler.isEmpty())
		    return;
		for (Spieler s : spieler)
		    SammlerlistePanel.this.cpPanel.getAbrechnung()
		        .setNichtsammler(s);
		SammlerlistePanel.this.cpPanel.sortAndRefresh();
		for (Spieler s : spieler) {
		    int index = ((SammlerlistModel) weiteresammlerList
			.getModel()).getIndex(s);
		    if (index >= 0) {
			weiteresammlerList.addSelectionInterval(index,
			    index);
			weiteresammlerList
			    .scrollRectToVisible(weiteresammlerList
				.getCellBounds(index, index));
		    }
		}
	    }
	};
	gastsammlerRemoveButton.setAction(gastsammlerRemoveAction);

	// This button is not part of this panel's layout. It is only placed through updateButtonPanel.
	druckenButton = new JButton(new AbstractAction(Basic.PRINT()) {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		SammlerlistePanel.this.cpPanel.drucken(null);
	    }

	});
    }

    /**
     * Selections are cleared before the models fire, so old selection indices do not point at rows
     * that have moved.
     */
    public void refresh() {
	hauptsammlerList.clearSelection();
	gastsammlerList.clearSelection();
	weiteresammlerList.clearSelection();
	((SammlerlistModel) hauptsammlerList.getModel()).refresh();
	((SammlerlistModel) gastsammlerList.getModel()).refresh();
	((SammlerlistModel) weiteresammlerList.getModel()).refresh();
	// Until refresh first runs, the actions keep the enabled default of AbstractAction.
	boolean enabled = !cpPanel.getAbrechnung().isAbgeschlossen();
	hauptsammlerAddAction.setEnabled(enabled);
	hauptsammlerRemoveAction.setEnabled(enabled);
	gastsammlerAddAction.setEnabled(enabled);
	gastsammlerRemoveAction.setEnabled(enabled);
    }

    public void updateButtonPanel(ButtonPanel buttonPanel) {
	buttonPanel.add(druckenButton);
    }
}
