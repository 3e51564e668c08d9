/*
 * Pair intermediate-result table fed by one session. Its model reads the sorted result list of the
 * given Durchgang and registers its result listener there. The rest of the table's behaviour comes
 * from PaarZwischenstandTable.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.paar.PaarErgebnis;

import java.util.List;

public class PaarDurchgangZwischenstandTable extends PaarZwischenstandTable {

	public PaarDurchgangZwischenstandTable(Durchgang durchgang) {
		super(durchgang);
	}

	@Override
	protected DurchgangZwischenstandTableModel createModel(Durchgang durchgang) {
		return new DurchgangZwischenstandTableModel(durchgang);
	}

	protected class DurchgangZwischenstandTableModel extends ZwischenstandTableModel {

		private Durchgang durchgang;

		DurchgangZwischenstandTableModel(Durchgang durchgang) {
			this.durchgang = durchgang;
			// durchgang is set before update(false), which may call the overrides below that read
			// it.
			update(false);
		}

		@Override
		protected List<? extends PaarErgebnis> getSortierteErgebnisListe() {
			return durchgang.getErgebnis().getSortierteErgebnisListe();
		}

		@Override
		protected void registerErgebnisListener(ErgebnisListener ergebnisListener) {
			durchgang.addErgebnisListener(ergebnisListener);
		}

		@Override
		protected void unregisterErgebnisListener(ErgebnisListener ergebnisListener) {
			durchgang.removeErgebnisListener(ergebnisListener);
		}
	}
}
