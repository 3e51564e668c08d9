/*
 * Provides the player-specific message texts for the withdrawal dialog of an individual tournament
 * group; the inherited dialog obtains them through these overrides.
 */
package de.pelmetra.gui.individual;

import de.pelmetra.gui.NichtTeamAusscheidenDialog;
import de.pelmetra.i18n.Withdrawal;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;

public class IndividualAusscheidenDialog extends NichtTeamAusscheidenDialog
{
    public IndividualAusscheidenDialog(IndividualturnierGruppe grp)
    {
        super(grp, Withdrawal.WITHDRAWAL_PLAYER());
    }

    @Override
    protected String getRueckgaengigMessage()
    {
        // Joins the undo text and its remark with a newline.
        return Withdrawal.UNDO_WITHDRAWAL_PLAYER() + "\n" + Withdrawal.UNDO_WITHDRAWAL_REMARK();
    }

    @Override
    protected String getAusscheidenMitStreichungMessage()
    {
        return Withdrawal.WITHDRAWAL_PLAYER_SCORES_CLEARED();
    }

    @Override
    protected String getAusscheidenMitWertungFrage(DurchgangRunde dgRd)
    {
        // The opening sentence depends on the session. From session 2 on it says the player did
        // not miss a full session, and in session 1 it says half of the boards were played. The
        // ranking question and the partner note always follow.
        return (dgRd.durchgang() > 1 ? Withdrawal.WITHDRAWAL_PLAYER_DIDNT_MISS_FULL_SESSION()
                : Withdrawal.WITHDRAWAL_PLAYER_PLAYED_HALF_OF_BOARDS()) + "\n"
                + Withdrawal.WITHDRAWAL_PLAYER_ASK_RANKED() + "\n" + Withdrawal.WITHDRAWAL_PLAYER_PARTNER_INFORMATION();
    }

    @Override
    protected String getAusscheidenOhneStreichungMessage()
    {
        return Withdrawal.WITHDRAWAL_PLAYER_NOT_RANKED_SCORES_STAY() + "\n"
                + Withdrawal.WITHDRAWAL_PLAYER_PARTNER_INFORMATION();
    }

}
