/*
 * Shows a pair group's interim standings up to one round for one axis. The model takes the group
 * and round number from the given round, reads the group result for that round and lists the
 * entries of the chosen axis. The table's result listener is registered on the group, so result
 * changes there reach the table.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.paar.PaarErgebnis;

import java.util.List;

public class PaarGruppeZwischenstandTable extends PaarZwischenstandTable {

	public PaarGruppeZwischenstandTable(NichtTeamDurchgang durchgang, int achse) {
		// The superclass creates the model through createModel, so the axis can only be set after
		// this call.
		super(durchgang);
		((GruppeZwischenstandTableModel) getModel()).setAchse(achse);
	}

	@Override
	protected GruppeZwischenstandTableModel createModel(Durchgang durchgang) {
		return new GruppeZwischenstandTableModel(((NichtTeamDurchgang) durchgang).getGruppe(), durchgang.getNummer());
	}

	protected class GruppeZwischenstandTableModel extends ZwischenstandTableModel {

		private final NichtTeamGruppe gruppe;
		/**
		 * Fixed at construction, so the table always shows standings up to the round it was built
		 * for.
		 */
		private final int bisDurchgang;
		private int achse;

		GruppeZwischenstandTableModel(NichtTeamGruppe gruppe, int bisDurchgang) {
			this.gruppe = gruppe;
			this.bisDurchgang = bisDurchgang;
			// Rows are loaded here with achse still 0.
			update(false);
		}

		void setAchse(int achse) {
			// The comparison avoids a reload when the axis is unchanged, e.g. when the table is
			// created for axis 0.
			if (this.achse != achse) {
				this.achse = achse;
				update(false);
			}
		}

		@Override
		protected List<? extends PaarErgebnis> getSortierteErgebnisListe() {
			NichtTeamturnierGruppenErgebnis ergebnis = gruppe.getErgebnis(bisDurchgang);
			return ergebnis.getErgebnisListe(achse);
		}

		@Override
		protected void registerErgebnisListener(ErgebnisListener ergebnisListener) {
			gruppe.addErgebnisListener(ergebnisListener);
		}

		@Override
		protected void unregisterErgebnisListener(ErgebnisListener ergebnisListener) {
			gruppe.removeErgebnisListener(ergebnisListener);
		}

	}

}
