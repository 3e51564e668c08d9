/*
 * Finds the name of a movement family in an XML file without fully parsing it, by scanning lines
 * for the opening Movement-Familie tag that has a Name attribute. The file is read as UTF-8 first.
 * The first non-empty line is stripped of a byte order mark. If that line is an XML declaration
 * naming ISO-8859-1, the file is reopened in that encoding and scanned from the start.
 */
package de.pelmetra.xml.movement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MovementFamilieXMLFilePeek
{
	public static final String ROOT = "Movement-Familie";
	public static final String NAME = "Name";



	private MovementFamilieXMLFilePeek() {

	}

	public static String getMovementFamilienName(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		boolean detectCodingMode = true;
		// The match works only when the tag and its Name attribute are on one line and Name is the
		// first attribute.
		Pattern p = Pattern.compile("\\s*<" + ROOT + "\\s+" + NAME + "\\s*=\\s*\"(.*?)\"\\s*>");
		try {
			while(reader.ready()) {
				String line = reader.readLine();
				if (line == null)
					break;
				if (line.isEmpty())
					continue;
				if (detectCodingMode)
				{
					detectCodingMode = false;
					if (line.charAt(0) == '\uFEFF')
						line = line.substring(1);
					if (line.startsWith("<?xml") && line.contains("ISO-8859-1")) {
						reader.close();
						reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
						continue;
					}
				}

				Matcher m = p.matcher(line);
				if (m.find()) {
					String name = m.group(1);
					// &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
					name = name.replaceAll("&apos;", "'");
					name = name.replaceAll("&quot;", "\"");
					name = name.replaceAll("&gt;", ">");
					name = name.replaceAll("&lt;", "<");
					name = name.replaceAll("&amp;", "&");
					return name;
				}
			}
		} finally {
			reader.close();
		}
		// Reached when the input ends without a matching tag.
		throw new IllegalStateException("Keinen Namen gefunden: " + file.getName());
	}

}
