/*
 * Reads a delimited text file, decoded as ISO-8859-1, into the string table that analyze()
 * expects, with the first line as the header.
 */
package de.pelmetra.util.generation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CSVImporter extends AbstractImporter {

	private final String separator;

	private final File file;

	public CSVImporter(File file, String separator) {
		this.file = file;
		this.separator = separator;
	}

	@Override
	public String[][] read() throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"))) {

			String s = reader.readLine();
			if (s == null) {
				// An empty file yields null, not an empty table.
				return null;
			}
			// The separator is a regular expression; the header's field count fixes the width of
			// every row, and split drops trailing empty header fields.
			String[] z = s.split(separator);
			int cols = z.length;
			List<String[]> zeilen = new ArrayList<String[]>();
			zeilen.add(z);

			while (reader.ready()) {
				s = reader.readLine();
				if (s == null) {
					break;
				}
				// The limit keeps extra separators inside the last column, and shorter lines are
				// padded with empty strings, e.g. with three columns "a;b" becomes a, b, "".
				z = s.split(separator, cols);
				if (z.length < cols) {
					String[] zz = new String[cols];
					System.arraycopy(z, 0, zz, 0, z.length);
					Arrays.fill(zz, z.length, cols, "");
					z = zz;
				}
				zeilen.add(z);
			}

			// Anführungsstriche entfernen und Leerzeichenmuell
			for (String[] zz : zeilen) {
				for (int i = 0; i < cols; i++) {
					if (zz[i] != null) {
						if (zz[i].length() > 1 && (zz[i].startsWith("\"") && zz[i].endsWith("\"") ||
								zz[i].startsWith("'") && zz[i].endsWith("'"))) {
							zz[i] = zz[i].substring(1, zz[i].length() - 1);
						}
						zz[i] = zz[i].trim();
					}
				}
			}
			return zeilen.toArray(new String[zeilen.size()][cols]);
		}
	}
}
