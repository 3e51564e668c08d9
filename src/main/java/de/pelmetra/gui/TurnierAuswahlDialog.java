/*
 * Turns the selected tournament files into Turnier objects and can open each one in the tournament
 * manager as it goes. Subclasses narrow the result through the confirmSelection and check hooks
 * and the cancelOnError flag.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierFileInfo;

import java.util.ArrayList;
import java.util.List;

public class TurnierAuswahlDialog extends AbstractTurnierAuswahlDialog<List<? extends Turnier>> {

	protected boolean cancelOnError;
	protected boolean turnierOeffnen;
	
	public TurnierAuswahlDialog(String title, Verzeichnis verzeichnis, TurnierFileTable.SelectionMode selectionMode, boolean turnierOeffnen) {
		super(title, verzeichnis, selectionMode);
		this.turnierOeffnen = turnierOeffnen;
	}
	
	@Override
	protected List<Turnier> calculateResult() {
		List<Turnier> turniere = new ArrayList<Turnier>();

		// Returning null instead of a list means no result was produced when the hook declines.
		if (!confirmSelection())
			return null;
		
		for (TurnierFileInfo fileInfo : selectedTurnierFileInfos) {
			Turnier turnier = getTurnier(fileInfo);
			if (turnier == null) {
				// cancelOnError stays false unless a subclass sets it. When true, one unloadable
				// file discards the whole result, though tournaments opened before it remain open.
				if (cancelOnError)
					return null;
				else
					continue;
			}
			
			// Only tournaments passing check are collected and, if requested, opened.
			if (check(turnier)) {
				turniere.add(turnier);
				if (turnierOeffnen)
					PelmeTra.getTurnierManager().turnierOeffnen(turnier);
			}
		}
		
		return turniere;
	}
	
	protected boolean confirmSelection() {
		return true;
	}
	
	@Override
	protected boolean confirmResult(List<? extends Turnier> result) {
		// An empty list, for example when check rejected every tournament, is not accepted as a
		// result.
		return !result.isEmpty();
	}
	
	protected boolean check(Turnier turnier) {
		return true;
	}
}
