/*
 * Reads a Swiss member register line by line into players, with member number, salutation,
 * surname, first name and optional clubs and handicap columns. importFile creates the handicap map
 * before handing over to the inherited import. readLine stores each valid handicap in that map,
 * keyed by the player object it returns, and getHandicaps exposes the map read-only.
 */
package de.pelmetra.locale.ch;

import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Verbandskartei;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Verbandskartei_CH extends Verbandskartei
{
	/**
	 * Holds only handicaps from 0 to 5; it is created in importFile, so getHandicaps needs an
	 * import to have run first.
	 */
	private Map<Spieler, Integer> handicaps;

	public Verbandskartei_CH(String fileName) throws IOException
	{
		super(fileName);
	}

	@Override
	public void importFile(File file) throws IOException
	{
		// Recreating the map before the inherited import means handicaps from an earlier file do
		// not carry over.
		handicaps = new HashMap<>();
		super.importFile(file);
	}

	@Override
	protected Spieler readLine(String[] line)
	{
		// Rows with fewer than four columns or a blank member number yield null instead of a
		// player.
		if (line.length < 4)
			return null;

		String verbandsnr = line[0];
		if (Utilities.isEmptyTrimString(verbandsnr))
			return null;

		String ges = line[1];
		Geschlecht geschlecht = null;
		if (ges != null)
			switch (ges)
			{
			// French and German salutations map to the same genders; any other value, or a missing
			// column value, leaves the gender null.
			case "Mme":
			case "Frau":
				geschlecht = Geschlecht.WEIBLICH;
				break;
			case "M.":
			case "Herr":
				geschlecht = Geschlecht.MAENNLICH;
				break;
			}

		String vorname = line[3];
		String nachname = line[2];

		// The clubs column is optional and is passed through unchanged.
		String clubs = null;
		if (line.length > 4)
			clubs = line[4];

		Spieler spieler = new Spieler(null, nachname, vorname, null, null, false,
									  geschlecht, null, verbandsnr, clubs,
									  true, null, null);

		if (line.length > 5)
		{
			try
			{
				int handicap = Integer.parseInt(line[5]);
				// A handicap outside 0–5 or one that is not an integer is dropped, but the player
				// is still returned.
				if ((handicap >= 0) && (handicap <= 5))
					handicaps.put(spieler, handicap);
			}
			catch (NumberFormatException e)
			{
				// keine Zahl
			}
		}

		return spieler;
	}

	public Map<Spieler, Integer> getHandicaps()
	{
		return Collections.unmodifiableMap(handicaps);
	}
}
