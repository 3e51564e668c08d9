/*
 * Asks the licence server for an updated licence and stores the reply as a file. The licence's
 * parameters travel as URL-encoded request headers and its signature as the POST body; an empty
 * 200 reply means the licence is already current. Every failure path shows a message to the user
 * and returns null.
 */
package de.pelmetra.lizenz;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.SocketException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.swing.JOptionPane;

public class LizenzUpdater {

	public File updateLizenz(final Lizenz lizenz, boolean showSuccessMessage) {
		try {
			Map<String,String> params = lizenz._getParams();
			// The signature is taken out of the map so it is sent only as the body and not also as
			// a header.
			String 	signatur = params.remove("signatur");

			String lizenzServer = PelmeTra.getProperty("de.pelmetra.licence.server", "http://licence-server.example:8080");
			HttpRequest.Builder builder = HttpRequest.newBuilder(new URI(lizenzServer + "/Lizenzserver/LizenzUpdate"));
			params.forEach((param,value) -> builder.header(param, URLEncoder.encode(value, StandardCharsets.UTF_8)));
			HttpRequest request = builder.POST(HttpRequest.BodyPublishers.ofString(signatur)).build();

			HttpResponse<String> response = HttpClient.newHttpClient().send(request,
					HttpResponse.BodyHandlers.ofString(Charset.forName("UTF-8")));

			if(response.statusCode() != 200) {
				// A 500 reply names the failure in an "error" header. A missing header becomes -1
				// and falls through to the generic message, and a non-numeric one throws
				// NumberFormatException, which the outer catch handles.
				if(response.statusCode() == 500) {
					// Server Error 500 meldet Fehler als Header error
					int errorCode = Integer.parseInt(response.headers().firstValue("error").orElse("-1"));
					String message;
					switch (errorCode) {
					case -2 :
						message = Licence.LICENCE_FILE_CORRUPT();
						break;
					case -3 :
						message = Licence.LICENCE_INFO_NOT_FOUND();
						break;
					default:
						message = Licence.LICENCE_GENERATE_ERROR();
					}

					PelmeTra.showError(message);
					return null;
				}
				// Any other status besides 200 is reported as the service being unavailable.
				PelmeTra.showError(Licence.LICENCE_SERVICE_NOT_AVAILABE());
				return null;
			}
			
			String lizenzString = response.body();
			if(lizenzString.isEmpty()) {
				PelmeTra.showInfo(Licence.LICENCE_UP_TO_DATE());
				return null;
			}

			String lizenznehmer = params.get("lizenznehmer");
			String anwender = params.get("anwender");
			// Licensee "Alpha" with user "Beta" becomes "Alpha [Beta]" before convertToFileName
			// and the ".r7l" suffix; test and demo installs also add the first four characters of
			// the licence type in parentheses.
			String rawFilename = lizenznehmer;
			if(! Utilities.isEmptyString(anwender))
				rawFilename += " [" + anwender + "]";

			String filename = Utilities.convertToFileName(rawFilename);
			if (Lizenz.isTestversion() || Lizenz.isDemoversion())
				filename += " (" + Lizenz.getArt().substring(0, 4) + ")";
			filename += ".r7l";


			File lizenzDir = PelmeTra.getLizenzenDir();
			File file = new File(lizenzDir, filename);
			FileCodeWriter fcw = new FileCodeWriter(file);
			fcw.setEncoding("UTF-8");
			// The reply body is fed in one line at a time and written as UTF-8, with backup copy
			// enabled.
			fcw.setBackupCopy(true);
			try (BufferedReader reader = new BufferedReader(new StringReader(lizenzString))) {
				String line;
				while ((line = reader.readLine()) != null) {
					fcw.write(line);
				}
			}
			fcw.writeFile();
			try {
				// Constructing a Lizenz from the written file validates it; on LizenzException the
				// file is deleted and the exception is shown.
				Lizenz neueLizenz = new Lizenz(file);
				PelmeTraLogging.getLogger().info("User licence generated: " + neueLizenz.toString());
				if (showSuccessMessage)
					showSuccessMessage(file, neueLizenz);
			} catch (LizenzException e) {
				file.delete();
				PelmeTra.showError(e);
			}
			return file;

		} catch (SocketException e) {
			PelmeTra.showError(Licence.LICENCE_SERVICE_NOT_AVAILABE());
			return null;
		} catch (Exception e) {
			PelmeTra.showError(e);
			return null;
		}

	}
	
	private void showSuccessMessage(File file, Lizenz neueLizenz) {
		// Shows the new licence's details, then, only where the desktop can open folders, offers
		// to open the directory that holds the file.
		neueLizenz._showLizenzInfo(false, true);	
		String message = Licence.LICENCE_FILE_GENERATED() + "\n" + Terms.FILE() + ": " + file.getAbsolutePath();
		if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			if(ApplicationFrame.showConfirmDialog(message + "\n" + Licence.SHOW_DIRECTORY(), 
					file.getName(),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				try {
					Desktop.getDesktop().open(file.getParentFile());
				} catch (IOException e) {
					ApplicationFrame.showError(Licence.SHOW_DIRECTORY_ERROR(), e);
				}
			}
		}
	}
}
