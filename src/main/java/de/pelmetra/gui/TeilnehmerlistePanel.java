/*
 * Participant list panel without extra controls: it only names its auto-scrolling key, drops
 * print-all and opens the style dialog. It has no selection state, so there is nothing to pass on
 * or copy.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.style.TeilnehmerlisteStyle;
import de.pelmetra.generation.style.TeilnehmerlisteStyleSelectionDialog;
import de.pelmetra.turnier.Gruppe;

import java.util.List;

import javax.swing.Action;

public class TeilnehmerlistePanel extends HTMLBasedPanel<Gruppe, TeilnehmerlisteStyle, TeilnehmerlisteController> {

	public TeilnehmerlistePanel(Gruppe gruppe) {
		super(new TeilnehmerlisteController(gruppe));
		initAutoScrolling("contestants");
	}

	@Override
	protected List<Action> getActions() {
		final List<Action> actions = super.getActions();
		actions.remove(printAllAction);
		printAllAction = null;
		return actions;
	}

	@Override
	protected void selectStyle() {
		new TeilnehmerlisteStyleSelectionDialog(TeilnehmerlisteStyle.getDefault());
	}

	@Override
	protected void updateController() {
	}

	@Override
	public TeilnehmerlistePanel createCopy() {
		// A fresh panel for the same group is a full copy, since no state exists beyond the group.
		return new TeilnehmerlistePanel(gruppe);
	}
}
