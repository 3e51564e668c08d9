/*
 * Adds a Swiss German locale "de_CH_auto" to resource bundle lookup. For a de_CH request it
 * inserts that locale into the candidate list, and a leading custom format loads only that locale:
 * a properties bundle if present, otherwise a SwissGermanAutoResourceBundle.
 */
package de.pelmetra.util.i18n;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceBundleControl extends ResourceBundle.Control {
  private static final List<String> FORMATS;

  private static final String SWISS_GERMAN_AUTO_FORMAT = "de.pelmetra.ch_auto";
  private static final Locale SWISS_GERMAN = new Locale("de", "CH");
  private static final Locale SWISS_GERMAN_AUTO = new Locale("de", "CH", "auto");

  static {
    List<String> formats = new ArrayList<String>();
    // The custom format comes first, so it is tried for each candidate before the standard class
    // and properties formats.
    formats.add(SWISS_GERMAN_AUTO_FORMAT);
    formats.addAll(FORMAT_DEFAULT);
    FORMATS = Collections.unmodifiableList(formats);
  }

  private static final ResourceBundleControl instance =
      new ResourceBundleControl();

  public static final ResourceBundleControl getControl() {
    return instance;
  }

  @Override
  public List<String> getFormats(String baseName) {
    if (baseName == null) {
      throw new NullPointerException();
    }
    return FORMATS;
  }

  @Override
  public List<Locale> getCandidateLocales(String baseName, Locale locale) {
    List<Locale> candidateLocales = super.getCandidateLocales(baseName, locale);
    if (candidateLocales.contains(SWISS_GERMAN) && !candidateLocales.contains(SWISS_GERMAN_AUTO)) {
      // Inserted before "de", so for de_CH the candidates become de_CH, de_CH_auto, de, root.
      int index = candidateLocales.indexOf(Locale.GERMAN);
      if (index >= 0) {
        candidateLocales.add(index, SWISS_GERMAN_AUTO);
      }
    }
    return candidateLocales;
  }

  @Override
  public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload) throws IllegalAccessException, InstantiationException, IOException {
    if (SWISS_GERMAN_AUTO_FORMAT.equals(format)) {
      if (SWISS_GERMAN_AUTO.equals(locale)) {
        ResourceBundle bundle = super.newBundle(baseName, locale, "java.properties", loader, reload);
        if (bundle == null) {
          bundle = new SwissGermanAutoResourceBundle();
        }
        return bundle;
      }
    } else {
      return super.newBundle(baseName, locale, format, loader, reload);
    }
    // Any other locale in the custom format yields null, so lookup moves on to the standard
    // formats.
    return null;
  }
}
