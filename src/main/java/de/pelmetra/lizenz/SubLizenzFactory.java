/*
 * Writes signed .r7l licence files in XML form for sublicences and user licences, limited by the
 * running licence held in Lizenz's static state. The seven-argument generiereLizenz checks the
 * request against the issuer's own dates, modules and table limit, signs the fields with RSA using
 * the master key, and writes the file. The two-argument variant does one of two things: when the
 * Master module is present it delegates to the seven-argument method with the issuer's own
 * modules, otherwise it copies the issuer's data with a signature from Lizenz.generiereSignatur.
 * Both variants reload the written file as a Lizenz, delete it if that throws LizenzException, and
 * then offer to open its folder.
 */
package de.pelmetra.lizenz;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.RSAPrivateKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

/** Erzeugt Lizenzdateien für Sublizenzen und Anwenderlizenzen. */
public class SubLizenzFactory
{
  /**
   * Generiert eine Lizenzdatei für eine Sublizenz oder einen Anwender.
   * Diese Methode kann nur aufgerufen werden, wenn diese Lizenz das Modul Master enthält.
   * 
   * @param lizenzNehmer Name des Lizenzinhabers.
   * @param anwender Identifikation des Anwenders oder <code>null</code> im Fall einer Sublizenz.
   * @param vollversion <code>true</code> für eine Vollversion, <code>false</code> für eine Testversion.
   * @param modulListe Liste der verfügbaren Module.
   * @param gueltigAbDate Beginn des Gültigkeitszeitraums oder <code>null</code>.
   * @param gueltigBisDate Ende des Gültigkeitszeitraums oder <code>null</code>.
   * @param maxTische Maximale Anzahl von Tischen oder 0 für unbeschränkte Anzahl.
   * @throws LizenzException Es besteht keine Berechtigung, Lizenzen zu generieren.
   * @throws IllegalArgumentException Fehlerhafte Lizenzdaten.
   * @throws Exception Allgemeiner Fehler.
   */
  public void generiereLizenz(String lizenzNehmer, String anwender, boolean vollversion, List<String> modulListe,
                              Date gueltigAbDate, Date gueltigBisDate, int maxTische) throws Exception
  {
    // Issuing rights are checked first: the running licence needs the Master module and, below,
    // must not itself be a user licence.
    Lizenz.checkModul("Master");

    if (Lizenz.getAnwender() != null)
      throw new LizenzException(Licence.FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE(),
                                Licence.FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE_MESSAGE());

    if (lizenzNehmer.isEmpty())
      throw new IllegalArgumentException(Terms.MANDATORY_FIELD() + ": " + Licence.LICENCEE());

    // A test or demo licence may only issue test licences.
    if (vollversion && (Lizenz.isTestversion() || Lizenz.isDemoversion()))
      throw new IllegalArgumentException(Licence.GENERATE_TEST_LICENCES_ONLY());

    Date maxGueltigBis = Lizenz.getGueltigBis();   // Spätestes Ende des Gültigkeitszeitraums, das dieser Lizenzgeber vergeben darf
    // A test licence ends no later than the end of the same calendar day six months on
    // (23:59:59.000), or earlier if the issuer's own licence ends earlier.
    if (!vollversion)
    {
      Calendar cal = Calendar.getInstance();
      cal.add(Calendar.MONTH, 6);
      cal.set(Calendar.HOUR_OF_DAY, 23);
      cal.set(Calendar.MINUTE, 59);
      cal.set(Calendar.SECOND, 59);
      cal.set(Calendar.MILLISECOND, 0);

      Date date = cal.getTime();
      if ((maxGueltigBis == null) || (date.compareTo(maxGueltigBis) < 0))
        // Tagesende in sechs Monaten
        maxGueltigBis = date;
    }

    // When the issuer has a start date, the new start date is required and must not precede it;
    // with no issuer start, any value including null passes.
    if ((Lizenz.getGueltigAb() != null) && ((gueltigAbDate == null) || (gueltigAbDate.compareTo(Lizenz.getGueltigAb()) < 0)))
      throw new IllegalArgumentException(Terms.VALID_FROM() + " >= " + Utilities.getDatumString(Lizenz.getGueltigAb()));

    // Likewise, once there is a cap, an end date is required and may not lie after it.
    if ((maxGueltigBis != null) && ((gueltigBisDate == null) || (gueltigBisDate.compareTo(maxGueltigBis) > 0)))
      throw new IllegalArgumentException(Terms.VALID_THROUGH() + " <= " + Utilities.getDatumString(maxGueltigBis));

    // 0 means unlimited, so a table-limited issuer cannot grant it; e.g. with an own limit of 10,
    // requests of 0 or 12 are rejected and 8 passes.
    if ((Lizenz.getMaxTische() != null) && ((maxTische == 0) || (maxTische > Lizenz.getMaxTische().intValue())))
      throw new IllegalArgumentException(Licence.MAX_TABLES() + ": " + Lizenz.getMaxTische());

    // Signatur berechnen

    String privateKey   = Lizenz.getMasterKey().substring(0, 256);
    String signatur     = Lizenz.getMasterKey().substring(256, 512);
    String publicKey    = Lizenz.getMasterKey().substring(512, 768);
    String publicExponent = Lizenz.getMasterKey().substring(768);

    // The master key is one hex string: characters 0–255 are the private exponent, 256–511 the
    // issuer's own signature, 512–767 the modulus, and the rest the public exponent. 256 hex
    // digits give 1024 bits each.
    Signature sig = Signature.getInstance("SHA1withRSA");

    KeyFactory keyFactory = KeyFactory.getInstance("RSA");

    // The signing key is built from the modulus and the private exponent slices.
    PrivateKey key = keyFactory.generatePrivate(new RSAPrivateKeySpec(
                                                new BigInteger(publicKey, 16), new BigInteger(privateKey, 16)));

    sig.initSign(key);

    String format = Lizenz.getFormat();
    String art    = vollversion ? "Vollversion" : "Testversion";
    // Each requested module is checked against the issuer's own licence via checkModul before any
    // field is signed.
    for (String modul : modulListe)
      Lizenz.checkModul(modul);
    String module = Utilities.concatWithDelimiter(modulListe, ", ");
    String version = Lizenz.getVersion();

    String gueltigAb = Utilities.getDatumString(gueltigAbDate);

    String gueltigBis = Utilities.getDatumString(gueltigBisDate);

    String updatesBis = Utilities.getDatumString(Lizenz.getUpdatesBis());

    boolean neuesFormat = (format != null);  // Im neuen Format werden leere Elemente durch einen Bindestrich ersetzt.

    // Nur die Elemente signieren, die nicht null sind

    if (neuesFormat)
      sig.update(format.getBytes());

    // The signed byte sequence is, in this fixed order: format (new format only), licensee, kind,
    // module list, version if present, the three dates, and the table limit if positive. Any
    // verification has to rebuild exactly this sequence, and getBytes uses the platform default
    // charset.
    sig.update(lizenzNehmer.getBytes());
    sig.update(art.getBytes());
    sig.update(module.getBytes());

    if (version != null)
      sig.update(version.getBytes());

    // In the new format each empty date still adds a single '-' byte to the signed data; in the
    // old format it adds nothing.
    byte[] subst = neuesFormat ? new byte[]{'-'} : new byte[0];   // ersetzen leerer Elemente bei aktuellem Format

    sig.update(gueltigAb.isEmpty() ? subst : gueltigAb.getBytes());

    sig.update(gueltigBis.isEmpty() ? subst : gueltigBis.getBytes());

    sig.update(updatesBis.isEmpty() ? subst : updatesBis.getBytes());

    // A limit of 0 (unlimited) is left out of the signature, just as the Max_Tische element is
    // omitted below.
    if (maxTische > 0)
      sig.update(Integer.toString(maxTische).getBytes());

    byte[] bytes = sig.sign();

    Lizenz.encode(bytes, anwender, gueltigBis, Charset.defaultCharset());

    String signatur2 = Utilities.toHexString(bytes);

    // Initialisiere Dateinamen-String für Lizenzdatei

    String name = (anwender != null) ? anwender : lizenzNehmer;

    String filename = Utilities.convertToFileName(name);
    // Test licences get the first four letters of the kind appended, so a converted name X becomes
    // "X (Test).r7l", while a full version gives "X.r7l".
    if (!vollversion)  // Beschränkte Lizenz
      filename += (" (" + art.substring(0,4) + ")");
    filename += ".r7l";

    // Generiere Lizenzdatei
    File lizenzDir = PelmeTra.getLizenzenDir();
    // Files go into a subfolder of the licences directory named after the licensee, so all
    // licences for one licensee share a folder.
    File file = new File(new File(lizenzDir, Utilities.convertToFileName(lizenzNehmer)), filename);
    FileCodeWriter fcw = new FileCodeWriter(file);
    fcw.setBackupCopy(true);

    XMLCodeGenerator cg = new XMLCodeGenerator(fcw);

    cg.printComment("PelmeTra-Lizenzdaten");
    cg.printlnTag("PelmeTra-Lizenz");

    cg.println("Lizenznehmer", lizenzNehmer);
    cg.println("Aussteller", Lizenz.getLizenznehmer());  // Eigener Lizenzinhaber als Aussteller

    // The Anwender element marks a user licence; sublicences omit it.
    if (anwender != null)
      cg.println("Anwender", anwender);
    cg.println("Art", art);
    cg.println("Module", module);
    if (format != null)
      cg.println("Format", format);
    if (version != null)
      cg.println("Version", version);
    if (!gueltigAb.isEmpty())
      cg.println("Gueltig_Ab", gueltigAb);
    if (!gueltigBis.isEmpty())
    {
      cg.println("Gueltig_Bis", gueltigBis);
      // Only user licences repeat the end date as Lizenz_Bis.
      if (anwender != null)
        cg.println("Lizenz_Bis", gueltigBis);
    }
    if (!updatesBis.isEmpty())
      cg.println("Updates_Bis", updatesBis);
    if (maxTische > 0)
      cg.println("Max_Tische", Integer.toString(maxTische));

    // The Signatur element is the new signature in hex, followed by the issuer's own signature,
    // modulus and public exponent slices from the master key.
    cg.println("Signatur", signatur2 + signatur + publicKey + publicExponent);
    cg.printlnTagEnd("PelmeTra-Lizenz");

    cg.printComment("ACHTUNG!!! Veränderungen an dieser Datei führen dazu, dass PelmeTra nicht mehr funktioniert!");

    cg.done();
    fcw.writeFile();   // Datei schreiben

    try
    {
      // Loading the file back checks it. If the Lizenz constructor rejects it with
      // LizenzException, the file is deleted without any message; other exceptions propagate to
      // the caller.
      Lizenz lizenz = new Lizenz(file);

      PelmeTraLogging.getLogger().info((anwender != null ? "User Licence" : "Sublicence") + " generated: " + lizenz.toString());
      showSuccessMessage(file);
    }
    catch(LizenzException e)
    {
      file.delete();
    }
  }


  /**
   * Generiert eine Lizenzdatei für einen Anwender. Diese Methode ist für Anwenderlizenzen
   * nicht verfügbar.
   *
   * @param anwender Name des Anwenders.
   * @param gueltigBisDate Enddatum der Gültigkeit.
   * @throws LizenzException Es besteht keine Berechtigung, Lizenzen zu generieren.
   * @throws IllegalArgumentException Fehlerhafte Lizenzdaten.
   * @throws Exception Allgemeiner Fehler.
   */
  public void generiereLizenz(String anwender, Date gueltigBisDate) throws Exception
  {
    // A user licence may not issue further user licences.
    if (Lizenz.getAnwender() != null)
      throw new LizenzException(Licence.FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE(), Licence.FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE_MESSAGE());

    String gueltigBis;

    if (anwender.isEmpty())
      throw new IllegalArgumentException(Terms.MANDATORY_FIELD() + ": " + Licence.USER());

    // When the issuer has an end date, the requested end is required and may not be later.
    if (Lizenz.getGueltigBis() != null)
    {
      if ((gueltigBisDate == null) || (gueltigBisDate.compareTo(Lizenz.getGueltigBis()) > 0))
        throw new IllegalArgumentException(Terms.VALID_THROUGH() + " <= " + Utilities.getDatumString(Lizenz.getGueltigBis()));
    }

    // The new licence is a full version only when the issuer's own licence is neither test nor
    // demo.
    boolean vollversion = !Lizenz.isTestversion() && !Lizenz.isDemoversion();

    // Master holders get a freshly signed licence from the seven-argument method, with every entry
    // of Lizenz.MODULE the issuer holds plus the issuer's start date and table limit; the return
    // skips the copying path below.
    if (Lizenz.hasModul("Master"))
    {
      // Bei einer Master-Lizenz wird eine neu signierte Lizenz mit allen verfügbaren Modulen erzeugt.

      List<String> module = new ArrayList<String>();
      for (String modul : Lizenz.MODULE)
        if (Lizenz.hasModul(modul))
          module.add(modul);
      int maxTische = Utilities._int(Lizenz.getMaxTische());

      generiereLizenz(Lizenz.getLizenznehmer(), anwender, vollversion, module,
                      Lizenz.getGueltigAb(), gueltigBisDate, maxTische);
      return;
    }
    else
    {
      // If no date is given and getDatumString yields an empty string, no Gueltig_Bis element is
      // written below.
      gueltigBis = Utilities.getDatumString(gueltigBisDate);
    }
    // Generiere eine Lizenzdatei für einen Anwender auf Basis der eigenen Lizenzdaten

    String filename = Utilities.convertToFileName(Lizenz.getLizenznehmer() + " [" + anwender + "]");
    // The name combines issuer and user as "<licensee> [<user>]", plus a suffix from the first
    // four letters of the issuer's kind for non-full versions; the file goes directly into the
    // licences directory.
    if (!vollversion)  // Beschränkte Lizenz
      filename += (" (" + Lizenz.getArt().substring(0,4) + ")");
    filename += ".r7l";

    File lizenzDir = PelmeTra.getLizenzenDir();
    File file = new File(lizenzDir, filename);

    FileCodeWriter fcw = new FileCodeWriter(file);
    fcw.setBackupCopy(true);

    XMLCodeGenerator cg = new XMLCodeGenerator(fcw);

    cg.printComment("PelmeTra-Lizenzdaten");
    cg.printlnTag("PelmeTra-Lizenz");

    // The remaining elements copy the issuer's own licence; only Anwender and Gueltig_Bis come
    // from the request.
    cg.println("Lizenznehmer", Lizenz.getLizenznehmer());

    if (Lizenz.getAussteller() != null)
      cg.println("Aussteller", Lizenz.getAussteller());

    cg.println("Anwender", anwender);
    cg.println("Art", Lizenz.getArt());
    cg.println("Module", Lizenz.getModule());
    if (Lizenz.getFormat() != null)
      cg.println("Format", Lizenz.getFormat());

    if (Lizenz.getVersion() != null)
      cg.println("Version", Lizenz.getVersion());

    if (Lizenz.getGueltigAb() != null)
      cg.println("Gueltig_Ab", Utilities.getDatumString(Lizenz.getGueltigAb()));

    String lizenzBis = Utilities.getDatumString(Lizenz.getGueltigBis());

    if (!gueltigBis.isEmpty())
      cg.println("Gueltig_Bis", gueltigBis);
    // Lizenz_Bis carries the issuer's own end date, separate from the user's Gueltig_Bis.
    if (!lizenzBis.isEmpty())
      cg.println("Lizenz_Bis", lizenzBis);
    if (Lizenz.getUpdatesBis() != null)
      cg.println("Updates_Bis", Utilities.getDatumString(Lizenz.getUpdatesBis()));
    if (Lizenz.getMaxTische() != null)
      cg.println("Max_Tische", Integer.toString(Lizenz.getMaxTische().intValue()));
    // The signature is computed by Lizenz.generiereSignatur over the user and the end-date string,
    // so both must match the Anwender and Gueltig_Bis written above.
    cg.println("Signatur", Lizenz.generiereSignatur(anwender, gueltigBis));
    cg.printlnTagEnd("PelmeTra-Lizenz");

    cg.printComment("ACHTUNG!!! Veränderungen an dieser Datei führen dazu, dass PelmeTra nicht mehr funktioniert!");

    cg.done();
    fcw.writeFile();  // Datei schreiben

    try
    {
      Lizenz lizenz = new Lizenz(file);

      PelmeTraLogging.getLogger().info("User licence generated: " + lizenz.toString());
      showSuccessMessage(file);
    }
    catch(LizenzException e)
    {
      file.delete();
    }
  }


  /**
   * Shows the path of the new file and, when the desktop can open folders, offers to open its
   * parent folder after a warning; without that desktop support, nothing is shown at all.
   */
  private void showSuccessMessage(File file)
  {
    String message = Licence.LICENCE_FILE_GENERATED() + "\n" + Terms.FILE() + ": " + file.getAbsolutePath();

    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
    {
      int value = ApplicationFrame.showConfirmDialog(message + "\n" + Licence.SHOW_DIRECTORY(),
                                                     file.getName(), JOptionPane.YES_NO_OPTION);
      if (value == JOptionPane.YES_OPTION)
        try
        {
          ApplicationFrame.showMessageDialog(Licence.SHOW_DIRECTORY_MESSAGE(),
                                             Licence.GENERATED_LICENCE_FILE(),
                                             JOptionPane.WARNING_MESSAGE);
          // Opens the containing folder, not the licence file itself.
          Desktop.getDesktop().open(file.getParentFile());
        }
        catch(IOException e)
        {
          // A failure to open the folder is reported but not rethrown; the generated file stays in
          // place.
          ApplicationFrame.showError(Licence.SHOW_DIRECTORY_ERROR(), e);
        }
    }
  }
}
