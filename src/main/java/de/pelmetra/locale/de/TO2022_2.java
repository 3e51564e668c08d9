/*
 * Later variant of TO2022 that differs only in its validity date and in switching cross-IMP self
 * comparison fully on. Its display name is the same as TO2022's.
 */
package de.pelmetra.locale.de;

import de.pelmetra.locale.Reglement;

import java.time.LocalDate;

public class TO2022_2 extends TO2022
{
    @Override
    public LocalDate getGueltigAb()
    {
        return LocalDate.of(2023, 6, 1);
    }

    @Override
    public Reglement.CrossImpsSelbstvergleichMode crossImpsSelbstvergleich()
    {
        return CrossImpsSelbstvergleichMode.ON;
    }

    @Override
    public String toString()
    {
        return "DBV - TO2022";
    }
}
