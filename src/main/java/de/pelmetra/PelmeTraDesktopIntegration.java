package de.pelmetra;

import de.pelmetra.lizenz.Lizenz;

import java.awt.Desktop;
import java.io.File;

/**
 * Verbindet PelmeTra mit den Programm-Menues des Betriebssystems (z.B. macOS):
 * "Ueber", "Einstellungen", "Beenden" und das Oeffnen von Dateien. Es werden nur
 * die Aktionen belegt, die die Plattform unterstuetzt; unter Linux und Windows
 * ist das meist keine.
 */
public final class PelmeTraDesktopIntegration {

    private PelmeTraDesktopIntegration() {
    }

    // Desktop-Handler installieren, soweit unterstuetzt
    public static void install() {
        if (!Desktop.isDesktopSupported())
            return;

        Desktop desktop = Desktop.getDesktop();

        // PelmeTraPanel laesst den Menuepunkt weg, sobald APP_ABOUT unterstuetzt wird
        if (desktop.isSupported(Desktop.Action.APP_ABOUT))
            desktop.setAboutHandler(e -> new PelmeTraAboutDialog());

        if (desktop.isSupported(Desktop.Action.APP_PREFERENCES))
            desktop.setPreferencesHandler(e -> PelmeTra.getFrame().showEinstellungenPanel());

        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER))
            desktop.setQuitHandler((e, response) -> {
                if (PelmeTra.confirmExit())
                    response.performQuit();
                else
                    response.cancelQuit();
            });

        // Dateien wie Programmaufrufparameter behandeln
        if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE))
            desktop.setOpenFileHandler(e -> {
                PelmeTra.waitForInit();
                for (File f : e.getFiles()) {
                    String name = f.getName().toLowerCase();
                    if (name.endsWith(".r7l"))
                        Lizenz.readNeueLizenz(f);
                    else if (name.endsWith(".r7t"))
                        PelmeTra.getTurnierManager().turnierOeffnen(f);
                }
            });
    }
}
