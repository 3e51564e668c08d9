/*
 * Holds the settings for laying out pair round result lists in public mutable fields: seven
 * FontInfo values, a page margin, a spacing value and three flags. Each field starts from a
 * matching private static default, so a freshly constructed instance already carries usable
 * values. loadFromPreferences replaces each field with the value stored under a fixed key, passing
 * the static default as the fallback argument. writeToPreferences stores the fields under the same
 * keys, and the selection dialog reads and assigns the fields directly.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.FontInfo.FontStyle;
import de.pelmetra.util.FontInfo.FontWeight;
import de.pelmetra.util.PageMargin;

/**
 * Stellt die Einstellungen für die Layout-Generierung von Paar-Rundenlisten bereit.
 *
 */
public class PaarRundenergebnisseStyle extends LayoutStyle {

  /**
   * All instances share these static defaults, and the public fields below initially refer to
   * these same FontInfo objects rather than to copies.
   */
  private static final FontInfo defaultTurnierFontInfo = new FontInfo("Serif", 16, FontStyle.NORMAL, FontWeight.BOLD);
  private static final FontInfo defaultRundenFontInfo = new FontInfo("Serif", 11, FontStyle.NORMAL, FontWeight.BOLD);
  private static final FontInfo defaultGruppennameFontInfo = new FontInfo("Serif", 11, FontStyle.NORMAL,
      FontWeight.BOLD);
  private static final FontInfo defaultSpaltenUeberschriftFontInfo = new FontInfo("Serif", 9, FontStyle.NORMAL,
      FontWeight.NORMAL);
  private static final FontInfo defaultPaarNrFontInfo = new FontInfo("Serif", 11, FontStyle.NORMAL, FontWeight.NORMAL);
  private static final FontInfo defaultPaarFontInfo = new FontInfo("Serif", 11, FontStyle.NORMAL, FontWeight.BOLD);

  private static final FontInfo defaultErgebnisFontInfo = new FontInfo("Serif", 11, FontStyle.NORMAL, FontWeight.BOLD);

  /**
   * The default margin is taken from PageMargin.getDefaultMargin() once, when the class is
   * initialised.
   */
  private static final PageMargin defaultMargin = PageMargin.getDefaultMargin();
  private static final int defaultAbstand = 0;
  private static final boolean defaultStretch = false;
  private static final boolean defaultOrtUndDatumZeile = false;
  private static final boolean defaultZentriert = true;

  public FontInfo turnierFontInfo = defaultTurnierFontInfo;
  public FontInfo rundenFontInfo = defaultRundenFontInfo;
  public FontInfo gruppennameFontInfo = defaultGruppennameFontInfo;
  public FontInfo spaltenUeberschriftFontInfo = defaultSpaltenUeberschriftFontInfo;
  public FontInfo paarNrFontInfo = defaultPaarNrFontInfo;
  public FontInfo paarFontInfo = defaultPaarFontInfo;
  public FontInfo ergebnisFontInfo = defaultErgebnisFontInfo;
  public PageMargin margin = defaultMargin;
  /**
   * The dialog's spinner offers 0 to 99 for abstand, but this class places no bound on it.
   */
  public int abstand = defaultAbstand;
  public boolean stretch = defaultStretch;
  public boolean ortUndDatumZeile = defaultOrtUndDatumZeile;
  public boolean zentriert = defaultZentriert;

  /**
   * Erzeugt einen neuen Stil mit dem Default-Key
   */
  public PaarRundenergebnisseStyle() {
    // Every instance passes the same fixed key, paarRundenergebnisse, to LayoutStyle.
    super("paarRundenergebnisse");
  }

  /**
   * Liefert einen Stil mit allen Parametern auf dem Default-Wert.
   *
   * @return der Default-Stil
   */
  public static PaarRundenergebnisseStyle getDefault() {
    // Unlike the bare constructor, this also calls loadDefault on the new instance before
    // returning it.
    PaarRundenergebnisseStyle style = new PaarRundenergebnisseStyle();
    style.loadDefault();
    return style;
  }

  @Override
  public void loadFromPreferences() {
    // Each key must stay identical to the one in writeToPreferences, or a value is stored under
    // one name and never read back under the other.
    turnierFontInfo = getFontInfo("turnierFont", defaultTurnierFontInfo);
    rundenFontInfo = getFontInfo("rundenFont", defaultRundenFontInfo);
    gruppennameFontInfo = getFontInfo("gruppennameFont", defaultGruppennameFontInfo);
    spaltenUeberschriftFontInfo = getFontInfo("spaltenUeberschriftFont", defaultSpaltenUeberschriftFontInfo);
    paarNrFontInfo = getFontInfo("paarNrFont", defaultPaarNrFontInfo);
    paarFontInfo = getFontInfo("paarFont", defaultPaarFontInfo);
    ergebnisFontInfo = getFontInfo("ergebnisFont", defaultErgebnisFontInfo);
    // getPageMargin takes neither a key nor a default, unlike the other getters here.
    margin = getPageMargin();
    abstand = getInt("abstand", defaultAbstand);
    stretch = getBoolean("stretch", defaultStretch);
    ortUndDatumZeile = getBoolean("ortUndDatumZeile", defaultOrtUndDatumZeile);
    zentriert = getBoolean("zentriert", defaultZentriert);

  }

  @Override
  public void writeToPreferences() {
    // The keys mirror loadFromPreferences one for one, so a new field needs an entry in both
    // methods.
    setFontInfo("turnierFont", turnierFontInfo);
    setFontInfo("rundenFont", rundenFontInfo);
    setFontInfo("gruppennameFont", gruppennameFontInfo);
    setFontInfo("spaltenUeberschriftFont", spaltenUeberschriftFontInfo);
    setFontInfo("paarNrFont", paarNrFontInfo);
    setFontInfo("paarFont", paarFontInfo);
    setFontInfo("ergebnisFont", ergebnisFontInfo);
    setPageMargin(margin);
    setInt("abstand", abstand);
    setBoolean("stretch", stretch);
    setBoolean("ortUndDatumZeile", ortUndDatumZeile);
    setBoolean("zentriert", zentriert);
  }

}
