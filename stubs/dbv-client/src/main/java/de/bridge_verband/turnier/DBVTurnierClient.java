/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. Reads the subcategory list and a tournament's class IDs from the stand-in
 * server (no login needed).
 */
package de.bridge_verband.turnier;

import de.bridge_verband.ConnectionManager;
import de.bridge_verband.DBVException;
import de.bridge_verband.MinTur;
import de.bridge_verband.turnier.upload.IKlasse;
import de.bridge_verband.turnier.upload.UplTurnier;

import java.util.ArrayList;
import java.util.List;

public final class DBVTurnierClient {
	private DBVTurnierClient() {
	}

	public static void initExtraKategorien() throws DBVException {
		ConnectionManager cm = ConnectionManager.open();
		try {
			List<String> reply = cm.request("EXTRAKAT", null);
			List<ExtraKategorien.Geladen> geladen = new ArrayList<>();
			for (String line : reply.subList(1, reply.size())) {
				String[] f = line.split(";", -1);
				try {
					geladen.add(new ExtraKategorien.Geladen(MinTur.Kategorie.valueOf(f[0].trim()), f[1].trim(),
							f.length > 2 && Boolean.parseBoolean(f[2].trim())));
				} catch (RuntimeException e) {
					// unknown category: skipped
				}
			}
			ExtraKategorien.setGeladen(geladen);
		} finally {
			cm.closeConnSafely();
		}
	}

	/** Fills target with the classes (number, ID, flag) of tournament turId; on failure it stays empty. */
	public static void InitTurIDs(UplTurnier target, long turId) {
		List<long[]> klassen = new ArrayList<>();
		try {
			ConnectionManager cm = ConnectionManager.open();
			try {
				List<String> reply = cm.request("CLASSES " + turId, null);
				for (String line : reply.subList(1, reply.size())) {
					String[] f = line.split(";");
					klassen.add(new long[] { Integer.parseInt(f[0]), Long.parseLong(f[1]), Integer.parseInt(f[2]) });
				}
			} finally {
				cm.closeConnSafely();
			}
		} catch (DBVException | RuntimeException e) {
			return;
		}
		for (long[] k : klassen) {
			IKlasse klasse = target.createKlasse((int) k[0]);
			klasse.setID(k[1]);
			klasse.setFlag((int) k[2]);
		}
	}
}
