/*
 * Supplies the pair-specific texts for the shared withdrawal dialog. Each override returns a
 * localized Withdrawal message, and some messages are joined with a newline.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.gui.NichtTeamAusscheidenDialog;
import de.pelmetra.i18n.Withdrawal;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

public class PaarAusscheidenDialog extends NichtTeamAusscheidenDialog {

	public PaarAusscheidenDialog(PaarturnierGruppe grp) {
		super(grp, Withdrawal.WITHDRAWAL_PAIR());
	}

	@Override
	protected String getRueckgaengigMessage() {
		return Withdrawal.UNDO_WITHDRAWAL_PAIR() + "\n" + Withdrawal.UNDO_WITHDRAWAL_REMARK();
	}

	@Override
	protected String getAusscheidenMitStreichungMessage() {
		return Withdrawal.WITHDRAWAL_PAIR_SCORES_CLEARED();
	}

	@Override
	protected String getAusscheidenMitWertungFrage(DurchgangRunde dgRd) {
		// From the second session on (durchgang > 1), the text says the pair didn't miss a full
		// session. In session 1 it says the pair played half of the boards. Either sentence is
		// followed by the question about ranking the pair.
		final String teamScore = (dgRd.durchgang() > 1 ?
				Withdrawal.WITHDRAWAL_PAIR_DIDNT_MISS_FULL_SESSION() :
				Withdrawal.WITHDRAWAL_PAIR_PLAYED_HALF_OF_BOARDS());
		return teamScore + "\n" + Withdrawal.WITHDRAWAL_PAIR_ASK_RANKED();
	}

	@Override
	protected String getAusscheidenOhneStreichungMessage() {
		return Withdrawal.WITHDRAWAL_PAIR_NOT_RANKED_SCORES_STAY();
	}
}
