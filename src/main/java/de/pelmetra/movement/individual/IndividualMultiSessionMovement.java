/*
 * Builds a freely combined individual movement one session at a time. addDurchgang first commits
 * any open session. It then keeps an encounter-based session open in aktDgMov so addAbteilung can
 * add divisions to it; any other session is added at once. done() must be called after the last
 * session so an open one is not lost. addAbteilung needs an open encounter-based session, because
 * aktDgMov is null otherwise.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.i18n.MovementNames;

import java.util.List;

public class IndividualMultiSessionMovement extends IndividualMovement
{
    private IndividualBegegnungDurchgangMovement aktDgMov;

    @Override
    public IndividualMovementFamilie getMovementFamilie()
    {
        return IndividualMultiSessionMovementFamilie.getInstance();
    }

    public void addDurchgang(IndividualDurchgangMovement durchgang)
    {
        done();
        if (durchgang instanceof IndividualBegegnungDurchgangMovement)
            aktDgMov = (IndividualBegegnungDurchgangMovement) durchgang;
        else
            addDurchgangMovement(durchgang);
    }

    public void done()
    {
        if (aktDgMov != null)
        {
            addDurchgangMovement(aktDgMov);
            aktDgMov = null;
        }
    }

    public void addAbteilung(IndividualAbteilungMovement abtMov, List<Integer> paarnummernListe)
    {
        aktDgMov.addAbteilungMovement(abtMov, paarnummernListe);
    }

    @Override
    public String getName()
    {
        return MovementNames.COMBI();
    }

    @Override
    public IndividualMultiSessionMovement clone()
    {
        IndividualMultiSessionMovement movement = (IndividualMultiSessionMovement) super.clone();
        // A clone starts with no open session, so it cannot add divisions to the session still
        // open in the original.
        movement.aktDgMov = null;
        return movement;
    }
}
