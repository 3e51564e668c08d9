/*
 * Adds a Clubpunkt Excel export menu entry whose action opens a ClubpunktExportDialog for the
 * chosen tournament.
 */
package de.pelmetra.masterpunkte.de.zertifikat;

import de.pelmetra.i18n.Terms;
import de.pelmetra.masterpunkte.MPExport;
import de.pelmetra.turnier.Turnier;

public class CPExport
implements MPExport
{
	@Override
	public String getExportMenuName()
	{
		return "Clubpunkt-Excel-" + Terms.EXPORT();
	}

	@Override
	public void showExportDialog(Turnier turnier)
	{
		new ClubpunktExportDialog(turnier);
	}
}
